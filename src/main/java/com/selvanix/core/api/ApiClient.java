/*
 * Issues GET requests through the api2 client and hands results back in three forms: a parsed
 * ApiResponse, the raw content stream, or the body as text. getResponse folds most network and
 * parsing errors into failed ApiResponse objects and lets only auth expiry escape. The stream
 * variant returns null on a few errors, and the text variant lets its errors propagate. Token
 * refresh, OAuth update and credential clearing go to the same requester, so every call shares its
 * device id and credential state.
 */
package com.selvanix.core.api;

import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpStatusCodes;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selvanix.core.util.GsonFactory;
import com.selvanix.core.util.LogUtil;
import com.selvanix.core.util.StringUtils;
import com.selvanix.core.exceptions.AuthExpiredException;
import com.selvanix.core.exceptions.ResponseErrorException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Wraps api2.ApiClient GET calls and turns most failures into failed ApiResponse objects carrying
 * user-facing Chinese messages; only auth expiry escapes as an exception.
 */
public class ApiClient {

    /**
     * Compared against the server's message text, not its state code, to detect a revoked grant.
     */
    public static final String ERR_INVALID_GRANT = "invalid_grant";

	public static final String NETWORK_ERROR_DEFAULT = "数据加载错误";
	public static final String NETWORK_ERROR_REQUEST_FAILED = "请求网络失败";
	public static final String NETWORK_ERROR_REQUEST_TIMEOUT = "请求超时";
	public static final String NETWORK_ERROR_RESPONSE_EXCEPTION = "服务器响应异常";
	public static final String NETWORK_ERROR_HTTP_STATUS_CODE = "http status code";


	private Gson gson = GsonFactory.createGson();
    /**
     * Package-visible delegate that does the HTTP work and holds device id, token and credential
     * state; every method here routes through this one instance.
     */
    com.selvanix.core.api2.ApiClient requester = new com.selvanix.core.api2.ApiClient();

    public void setDeviceId(String id) {
        requester.setDeviceId(id);
    }

    public void setShowInvalideSongs(boolean isShow) {
        requester.setShowInvalideSongs(isShow);
    }


    /**
     * 取得接口数据
     */
    public ApiResponse getResponse(String path, Map<String, Object> params) throws IOException, AuthExpiredException {
        // Declared outside the try so the finally block can close the body stream on every exit
        // path, including thrown exceptions; a failure while closing surfaces as IOException.
        InputStream in = null;
        try {
            HttpResponse apiResponse = requester.request(path, params, "GET", null);
            Reader r = null;
            ApiResponse response = null;
            // Any non-200 status skips parsing and leaves response null, so it ends as a failed
            // response with the server-exception message rather than an error.
            if (apiResponse.getStatusCode() == HttpStatusCodes.STATUS_CODE_OK) {
                if ((in = apiResponse.getContent()) != null) {
                    r = new InputStreamReader(in);
                    // Gson returns null for an empty body, which the null check below also maps to
                    // a failed response.
                    response = gson.fromJson(r, ApiResponse.class);
                }
            }
            if (response == null) {
                return ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
            }
            // Checks run in a fixed order: invalid_grant first, then an all-English message, then
            // state codes. So a failure with state 12006 and an English message returns the
            // generic server-exception message without refreshing the token.
            if (!response.isSuccess()) {
                if (ERR_INVALID_GRANT.equals(response.getMessage())) {
                    throw new AuthExpiredException();
                }
                if (StringUtils.isAllEnglish(response.getMessage())) {
                    return ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
                }
                // state 12006: refresh the token and report a timeout
                if (12006 == response.getState()) {
                    requester.refreshToken();
                    return ApiResponse.getFailedResponse(NETWORK_ERROR_REQUEST_TIMEOUT);
                }
                // State 12004 is handled like invalid_grant and escapes as AuthExpiredException.
                if (12004 == response.getState()) {
                    throw new AuthExpiredException();
                }
            }
            return response;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(e);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_REQUEST_FAILED);
        } catch (SocketTimeoutException e) {
            LogUtil.w("SocketTimeoutException:" + path);
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_REQUEST_TIMEOUT);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
        } catch (IOException e) {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_RESPONSE_EXCEPTION);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_DEFAULT);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_DEFAULT);
        } catch (AuthExpiredException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            return ApiResponse.getFailedResponse(NETWORK_ERROR_DEFAULT);
        } finally {
            if (in != null) in.close();
        }
    }

    /**
     * Returns the body stream unparsed and without checking the status code; the caller owns the
     * stream and must close it. Only the four caught exceptions become null, while any other
     * IOException or AuthExpiredException propagates.
     */
    public InputStream getResponseWithInputStream(String path, Map<String, Object> params) throws IOException, AuthExpiredException {
        try {
            HttpResponse apiResponse = requester.request(path, params, "GET", null);
            return apiResponse.getContent();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        } catch (SocketTimeoutException e) {
            LogUtil.w("SocketTimeoutException:" + path);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取Json字符串
     *
     * @throws ResponseErrorException
     */
    public String getResponseJsonString(String path, Map<String, Object> params)
            throws NoSuchAlgorithmException, IOException,
            AuthExpiredException, ResponseErrorException {
        InputStream in = null;
        String jsonText = null;
        try {
            HttpResponse apiResponse = requester.request(path, params, "GET", null);
            if (apiResponse.getStatusCode() == HttpStatusCodes.STATUS_CODE_OK) {

                in = apiResponse.getContent();
                if (in != null) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // readLine strips line terminators and each line gets a single \n appended, so
                    // CRLF bodies come back with \n endings and any non-empty body ends with a
                    // newline; e.g. "a\r\nb" yields "a\nb\n".
                    while ((line = br.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    jsonText = sb.toString();
                }
                return jsonText;

            } else {
                // Non-200 statuses become a checked exception, e.g. a 404 gives the message "http
                // status code:404"; nothing here is turned into a failed ApiResponse.
                throw new ResponseErrorException("http status code:" + apiResponse.getStatusCode());
            }

        } finally {
            if (in != null) in.close();
        }
    }

    public void updateOAuth(String userId) {
        requester.updateOAuth(userId);
    }

    public void clearCredential() {
        requester.clearCredential();
    }
}
