/*
 * One login outcome. In the tests, state 0 comes with token info, while an unknown token gives
 * state 11001, a message and null token info.
 */
package com.selvanix.sdk.entities;

public class LoginResult {
    private int state;
    private String message;
    private TokenInfo tokenInfo;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public void setTokenInfo(TokenInfo tokenInfo) {
        this.tokenInfo = tokenInfo;
    }
}
