package com.cydator.panel;

import android.view.View;

import com.cydator.dialog.BaseDialogFragment;
import com.valnonor.sdk.util.MResource;

/**
 * A toolbox panel; finds its views by id name.
 */
public abstract class GmtPanel extends BaseDialogFragment {

    public View findView(String name) {
        return rootView.findViewById(MResource.getViewId(context, name));
    }
}
