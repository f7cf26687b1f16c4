package com.valnonor.sdk.domain;

/**
 * Plain answer: status (1 = done), z (1 = passed) and the text b.
 */
public class Result {
    private String b;
    private int z;
    private int status;

    public String getB() {
        return b;
    }

    public int getZ() {
        return z;
    }

    public int getStatus() {
        return status;
    }
}
