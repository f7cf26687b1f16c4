package com.cydator.sdk.common.base.inerface;

public interface GmtBoxViewListener {
    /**
     * Called when a panel is dismissed.
     */
    void onPanelDismiss();
}
