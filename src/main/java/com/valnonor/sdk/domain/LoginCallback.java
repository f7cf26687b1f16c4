package com.valnonor.sdk.domain;

/**
 * The user the game is told of after a switch.
 */
public class LoginCallback {
    public String username;
    public String loginTime;
    public String sign;
}
