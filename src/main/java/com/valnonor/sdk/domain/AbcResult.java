package com.valnonor.sdk.domain;

/**
 * Answer of a reservation: a is 1 when the reservation was toggled.
 */
public class AbcResult {
    private int a;

    public int getA() {
        return a;
    }
}
