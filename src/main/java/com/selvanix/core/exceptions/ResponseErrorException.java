/*
 * Carries the server's error text as the exception message.
 */
package com.selvanix.core.exceptions;

/**
 * 服务器响应错误
 */
public class ResponseErrorException extends Exception {
	public ResponseErrorException(String message) {
		super(message);
	}
}
