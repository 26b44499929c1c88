package com.selvanix.core.exceptions;

/**
 * 授权过期，需要重新登录
 */
public class AuthExpiredException extends Exception {
}
