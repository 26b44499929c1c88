/*
 * Holds one decoded reply. A reply made by getFailedResponse instead gets state -1 and leaves data
 * null. isSuccess and isResponseValid both compare state with 0, so any other state, including -1,
 * counts as failure.
 */
package com.selvanix.core.api;

import com.google.gson.JsonElement;

/**
 * 接口返回：{"state": 0, "message": "...", "data": {...}}，state 为 0 表示成功；
 * data 保留为原始 JSON，由 JsonParser 解析为实体
 */
public class ApiResponse<T> {
	public static final int STATE_SUCCESS = 0;
	public static final int STATE_FAILED = -1;

	private int state;
	private String message;
	private JsonElement data;

	public static ApiResponse getFailedResponse(String message) {
		ApiResponse response = new ApiResponse();
		response.state = STATE_FAILED;
		response.message = message;
		return response;
	}

	public static ApiResponse getFailedResponse(Exception e) {
		// An exception without a message leaves message null.
		return getFailedResponse(e.getMessage());
	}

	public int getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public JsonElement getData() {
		return data;
	}

	public boolean isSuccess() {
		return state == STATE_SUCCESS;
	}

	public boolean isResponseValid() {
		return isSuccess();
	}
}
