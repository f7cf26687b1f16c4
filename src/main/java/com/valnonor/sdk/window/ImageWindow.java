/*
 * Builds a small panel from a layout chosen by name and does all its wiring once in the
 * constructor. MainWindow creates a single instance and reuses it for its third tab.
 */
package com.valnonor.sdk.window;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import com.valnonor.sdk.ui.BaseView;
import com.valnonor.sdk.util.IntentUtil;
import com.valnonor.sdk.util.MResource;

/**
 * Shows the fixed valnonor_image_p drawable. The tv_jump link opens page 3.
 */
public class ImageWindow extends BaseView {

	public ImageView imageView;
	public boolean portrait;
	public ImageWindow(final Activity activity) {
		super(activity);
		imageView = findView("image");
		// The orientation is read from the activity's current configuration when the panel is
		// built.
		portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		findView("tv_jump").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.openPage(activity, 3);
			}
		});
		portrait=true;
		// The drawable's id is looked up through MResource by type and name, the same way findView
		// finds views by string.
		imageView.setImageResource(MResource.getIdByName(activity, "drawable", "valnonor_image_p"));
	}

	@Override
	public String getLayoutName() {
		return "valnonor_window_image";
	}

}
