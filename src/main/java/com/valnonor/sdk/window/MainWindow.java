/*
 * Hosts a tabbed window in which a row of five tabs swaps panel views in and out of one
 * FrameLayout container. initViews builds the tab list, shows the user panel and starts a
 * window-count request. onClick then replaces the container's content whenever a different tab is
 * tapped, keeping currentTab and each tab's selected state in step. The second constructor opens
 * straight onto a chosen sub-page. The welcome and fanli panels share refreshListener so they can
 * trigger loadWindowNum again.
 */
package com.valnonor.sdk.window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.domain.WindowsNumResult;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.IntentUtil;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.panels.DealPanelView;
import com.valnonor.sdk.window.panels.FanliPanelView;
import com.valnonor.sdk.window.panels.UserPanelView;
import com.valnonor.sdk.window.panels.WelcomePanelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs 0 to 4 are tv_wel, tv_fanli, tv_message, tv_deal and tv_user. Tab 4 is the starting tab,
 * matching userPage in initViews.
 */
public class MainWindow extends BaseWindow implements View.OnClickListener {

	public List<TextView> tabViews;
	public FrameLayout container;
	/**
	 * This is an index into tabViews. onClick compares a tapped tab against it, so tapping the tab
	 * already shown rebuilds nothing.
	 */
	public int currentTab = 4;
	public FanliPanelView fanliPage;
	public DealPanelView dealPage;
	public WelcomePanelView welcomePage;
	public UserPanelView userPage;
	public ImageWindow imageWindow;
	public OnDataChangeListener refreshListener;

	public MainWindow(Context context) {
		super(context);
	}

	/**
	 * This constructor needs container, tabViews, userPage and refreshListener, which initViews
	 * sets. subPage 2 and 4 open tab 1, and 3 and 5 open tab 3, each pair with opposite flags.
	 */
	public MainWindow(Context context, int subPage) {
		super(context);
		// Removes the user panel that initViews added, so the chosen sub-page panel takes its
		// place.
		container.removeAllViews();
		switch (subPage) {
		case 2:
			currentTab = 1;
			fanliPage = new FanliPanelView((Activity) this.context, refreshListener, false);
			container.addView(fanliPage.getContentView());
			break;
		case 3:
			currentTab = 3;
			dealPage = new DealPanelView((Activity) this.context, true);
			container.addView(dealPage.getContentView());
			break;
		case 4:
			currentTab = 1;
			fanliPage = new FanliPanelView((Activity) this.context, refreshListener, true);
			container.addView(fanliPage.getContentView());
			break;
		case 5:
			currentTab = 3;
			dealPage = new DealPanelView((Activity) this.context, false);
			container.addView(dealPage.getContentView());
			break;
		case 6:
			currentTab = 4;
			container.addView(userPage.getContentView());
			// currentTab is already 4 here, so this click reaches onClick with page 4 equal to
			// currentTab and rebuilds no panel.
			tabViews.get(4).performClick();
			// Opens page 9 on top of the user tab.
			IntentUtil.openPage(this.context, 9);
			break;
		default:
			break;
		}
		// For any subPage outside 2 to 6, the container stays empty after the removeAllViews
		// above, while tab 4 stays highlighted.
		tabViews.get(0).setSelected(currentTab == 0);
		tabViews.get(1).setSelected(currentTab == 1);
		tabViews.get(2).setSelected(currentTab == 2);
		tabViews.get(3).setSelected(currentTab == 3);
		tabViews.get(4).setSelected(currentTab == 4);
	}

	@Override
	public String getLayoutName() {
		return "valnonor_window_main";
	}

	@Override
	public void initViews() {
		// showwindow entries 1 to 4 each control one of re_2 to re_5. A value of 1 shows the row
		// and any other value hides it, so the list needs at least five entries.
		findView("re_2").setVisibility(UConstants.showwindow.get(1)==1?View.VISIBLE:View.GONE);
		findView("re_3").setVisibility(UConstants.showwindow.get(2)==1?View.VISIBLE:View.GONE);
		findView("re_4").setVisibility(UConstants.showwindow.get(3)==1?View.VISIBLE:View.GONE);
		findView("re_5").setVisibility(UConstants.showwindow.get(4)==1?View.VISIBLE:View.GONE);
		tabViews = new ArrayList<TextView>();
		tabViews.add(findView("tv_wel"));
		tabViews.add(findView("tv_fanli"));
		tabViews.add(findView("tv_message"));
		tabViews.add(findView("tv_deal"));
		tabViews.add(findView("tv_user"));
		// Every tab shares this window as its listener, and onClick finds the tapped tab's index
		// by reference.
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setOnClickListener(this);
		}
		// This initial highlight matches the currentTab default of 4.
		tabViews.get(4).setSelected(true);

		container = findView("container");

		// Panels that change data call this to rerun loadWindowNum.
		refreshListener = new OnDataChangeListener() {
			@Override
			public void onChange() {
				loadWindowNum();
			}
		};
		// A change reported by the user panel closes the whole window.
		userPage = new UserPanelView((Activity) context, new OnDataChangeListener() {
			@Override
			public void onChange() {
				dismiss();
			}
		});
		container.addView(userPage.getContentView());
		loadWindowNum();
	}

	public final void loadWindowNum() {
		ApiClient.getInstance().getWindowsNum(new ApiCallback<WindowsNumResult>() {

			@Override
			public void onFailure(Exception e) {
				Logger.msg(e.getLocalizedMessage());
			}

			@Override
			public void onSuccess(WindowsNumResult result) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// If v matches no tab, page stays 0 and the welcome tab opens.
		int page = 0;
		for (int i = 0; i < tabViews.size(); i++) {
			if (v == tabViews.get(i)) {
				page = i;
			}
		}
		// Taps on the tab already open fall through and nothing changes.
		if (page != currentTab) {
			currentTab = page;
			tabViews.get(0).setSelected(currentTab == 0);
			tabViews.get(1).setSelected(currentTab == 1);
			tabViews.get(2).setSelected(currentTab == 2);
			tabViews.get(3).setSelected(currentTab == 3);
			tabViews.get(4).setSelected(currentTab == 4);
			// Every tab except tab 2 gets a newly built panel on each switch.
			container.removeAllViews();
			switch (page) {
			case 0:
				welcomePage = new WelcomePanelView((Activity) context, refreshListener);
				container.addView(welcomePage.getContentView());
				break;
			case 1:
				fanliPage = new FanliPanelView((Activity) context, refreshListener);
				container.addView(fanliPage.getContentView());
				break;
			case 2:
				// The ImageWindow is created on the first visit and reused on later visits to tab
				// 2.
				if (imageWindow == null) {
					imageWindow = new ImageWindow((Activity) context);
				}
				container.addView(imageWindow.getContentView());
				break;
			case 3:
				// The deal panel is built with flag true, as subPage 3 does in the constructor.
				container.addView(new DealPanelView((Activity) context, true).getContentView());
				break;
			case 4:
				// A new user panel is built here instead of reusing the userPage field.
				UserPanelView userPanel = new UserPanelView((Activity) context, new OnDataChangeListener() {

					@Override
					public void onChange() {
						dismiss();
					}
				});
				container.addView(userPanel.getContentView());
				break;
			}
		}
	}

}
