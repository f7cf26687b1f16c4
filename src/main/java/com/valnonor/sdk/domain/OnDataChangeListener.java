/*
 * Callback with no arguments, telling a listener that some data changed.
 */
package com.valnonor.sdk.domain;

public interface OnDataChangeListener {
    void onChange();
}
