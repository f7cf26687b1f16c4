/*
 * Shows a paged, three-tab list of game server schedules, lets the user reserve or unreserve a
 * server, and mirrors each reservation as a calendar reminder. The constructor builds the list,
 * wires the tab buttons and the tips row, selects the first tab (which loads page 1), fetches the
 * tips banner and caches whether calendar read and write access are both granted. Schedule pages
 * come from ApiClient.getServerList, keyed by the shared page and selectedTab fields. Tapping a
 * reserve check box calls reserveServer, flips that entry's reservation flag and then calls
 * setReservationNotice to add or remove the matching calendar event.
 */
package com.valnonor.sdk.window.panels;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.adapter.ScheduleAdapter;
import com.valnonor.sdk.adapter.ScheduleAdapterBase;
import com.valnonor.sdk.domain.AbcResult;
import com.valnonor.sdk.domain.OnDataChangeListener;
import com.valnonor.sdk.domain.ScheduleBean;
import com.valnonor.sdk.domain.ScheduleResult;
import com.valnonor.sdk.domain.ServerTipsResult;
import com.valnonor.sdk.ui.BaseView;
import com.valnonor.sdk.util.ApiCallback;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.CalendarUtil;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.window.ServerTipsWindow;

import java.util.ArrayList;
import java.util.List;

public class ReservationView extends BaseView {
    /**
     * Next page to request. When it is 1, the next answer replaces the list; each successful load
     * increments it.
     */
    public int page = 1;
    public ScheduleAdapter adapter;
    /**
     * Last tips answer, handed to ServerTipsWindow when the tips row is tapped. It is null until
     * loadServerTips succeeds.
     */
    public ServerTipsResult tips;
    public TextView tipText;
    /**
     * Server list type sent with each request: tv1 maps to 1, tv2 to 0 and tv3 to 2, as set in
     * selectTab.
     */
    public int selectedTab = 1;
    /**
     * Set while a reserveServer call is in flight, so further check-box taps are ignored until
     * that call succeeds or fails.
     */
    public boolean reserving = false;
    /**
     * Cached result of both the READ_CALENDAR and WRITE_CALENDAR checks; setReservationNotice
     * refreshes it.
     */
    public boolean calendarGranted = false;

    public ReservationView(final Activity activity) {
        super(activity);
        // initList must run before selectTab, because selectTab clears the adapter that initList
        // creates.
        initList();
        bindClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(v);
            }
        }, "tv1", "tv2", "tv3");
        findView("lin_tips").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The window gets the current tips, which is still null if the tips request has
                // not answered yet. Its change callback does nothing.
                new ServerTipsWindow(activity, new OnDataChangeListener() {
                    @Override
                    public void onChange() {

                    }
                }, tips);

            }
        });
        tipText = findView("tv_tip");
        // Selecting tv1 marks it selected, resets paging and starts the first schedule load.
        selectTab(findView("tv1"));
        loadServerTips();
        calendarGranted = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    public final void selectTab(View clicked) {
        // Any view other than tv1 or tv2 falls through to type 2, so tv3 maps to 2. For example,
        // clicking tv2 gives selectedTab 0, and only tv2 ends up selected.
        selectedTab = clicked == findView("tv1") ? 1 : (clicked == findView("tv2") ? 0 : 2);
        findView("tv1").setSelected(selectedTab == 1);
        findView("tv2").setSelected(selectedTab == 0);
        findView("tv3").setSelected(selectedTab == 2);
        // Resetting page to 1 and emptying the adapter makes the next answer replace the list. The
        // stale check in loadSchedules then drops answers still pending for the old tab.
        page = 1;
        adapter.setData(null);
        loadSchedules();
    }

    /**
     * cancel true removes the calendar event and false adds one. While permission is missing and the
     * "rili" prompt flag is unset, this only requests permission and adds or removes nothing.
     */
    public void setReservationNotice(final boolean cancel, String serverName, String gameName, String time) {
        // Without permission and before any prompt, the call only prompts and changes no event.
        // Once the rili flag is set, later calls re-check permission, so a grant made in the
        // system dialog or in settings takes effect without another prompt.
        if (!calendarGranted && !activity.getSharedPreferences("SDKSetting", Context.MODE_PRIVATE).getBoolean("rili", false)) {
            requestCalendarPermissions(activity);
        } else {
            calendarGranted = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;

            // Permission is still missing after the one prompt, so a toast sends the user to the
            // system settings instead of asking again.
            if (!calendarGranted) {
                Toast.makeText(activity, "需要日历权限,才可开启预约提醒,可前往设置权限管理中开启。", Toast.LENGTH_SHORT).show();
            } else if (cancel) {
                boolean result = CalendarUtil.deleteEvent(activity, gameName, serverName);
                // Only a true result from CalendarUtil shows a toast; a false result is silent.
                if (result) {
                    Toast.makeText(activity, "日历预约提醒已取消", Toast.LENGTH_SHORT).show();
                }

            } else {
                boolean result = CalendarUtil.addEvent(activity, gameName, serverName, time);
                if (result) {
                    Toast.makeText(activity, "已预约，开服前15分钟将日历提醒您。", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }


    // Asks for calendar access only once; the "rili" flag records that the prompt was shown.
    public static void requestCalendarPermissions(Activity activity) {
        // Prompts only when at least one of the two permissions is missing and the flag is not yet
        // set.
        if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)
                && !activity.getSharedPreferences("SDKSetting", Context.MODE_PRIVATE).getBoolean("rili", false)) {
            // The flag is written with commit before any request is made. While it stays set,
            // later calls skip the prompt, even when the rationale branch below made no request.
            activity.getSharedPreferences("SDKSetting", Context.MODE_PRIVATE).edit().putBoolean("rili", true).commit();
            // When the system reports that a rationale should be shown for either permission, no
            // request is made. The system dialog appears only when neither permission needs a
            // rationale.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CALENDAR)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_CALENDAR)) {
            } else {
                // Request code 1 identifies this request in the activity's permission result
                // callback.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, 1);
            }
        }
    }

    @Override
    public String getLayoutName() {
        return "valnonor_winview_server";
    }

    public final void loadSchedules() {
        // Page and tab are captured at call time so the callback can tell whether the view has
        // moved on meanwhile.
        final int requestPage = page;
        final int requestTab = selectedTab;
        ApiClient.getInstance().getServerList(this.page, this.selectedTab, new ApiCallback<ScheduleResult>() {
            @Override
            public void onSuccess(ScheduleResult data) {
                // An answer for another tab, or for a page already taken, is stale and dropped.
                if (requestPage != page || requestTab != selectedTab) {
                    return;
                }
                // Two consecutive entries share one list row.
                List<ScheduleBean> rows = new ArrayList<>();
                // For 5 entries the loop builds rows (0,1), (2,3) and (4,null), which is 3 rows. A
                // null second entry also leaves that slot empty.
                if (!data.getData().isEmpty()) {
                    for (int i = 0; i < data.getData().size(); i += 2) {
                        if (data.getData().size() > i + 1 && data.getData().get(i + 1) != null) {
                            rows.add(new ScheduleBean(data.getData().get(i), data.getData().get(i + 1)));
                        } else {
                            rows.add(new ScheduleBean(data.getData().get(i), null));
                        }
                    }
                }
                // Page still equals the requested page here, so page 1 replaces the adapter
                // contents and later pages are appended.
                if (ReservationView.this.page == 1) {
                    ReservationView.this.adapter.setData(rows);
                } else {
                    ReservationView.this.adapter.addData(rows);
                }

                page++;
                // If the server reports the current page as the last, the adapter stops offering
                // more loads. Otherwise it ends the loading state so the next refresh calls
                // loadSchedules again.
                if (data.getCurrent_page() >= data.getLast_page()) {
                    ReservationView.this.adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }

            public void onFailure(Exception e) {
                showError(e);
                // Page is not incremented on failure, so the next load retries the same page.
                ReservationView.this.adapter.loadMoreFail();
            }
        });
    }

    public void loadServerTips() {
        ApiClient.getInstance().getServerTips(new ApiCallback<ServerTipsResult>() {
            @Override
            public void onSuccess(ServerTipsResult result) {
                tips = result;
                // Only the first tip entry is shown: the game name in brackets, then one label
                // when isServerType is "1" and the other label otherwise, each followed by the
                // server time.
                if (result.getList() != null && result.getList().size() > 0) {
                    tipText.setText("【" + result.getList().get(0).getGameName() + "】" + (result.getList().get(0).getIsServerType().equals("1") ? "开服时间:" + result.getList().get(0).getServerTime() : "关服时间:" + result.getList().get(0).getServerTime()));
                    tipText.requestFocus();
                }
            }

            // Tip failures are ignored; tips stays null and the banner keeps its layout text.
            public void onFailure(Exception e) {
            }
        });
    }


    public final void initList() {
        ListView list = findView("lv");
        this.adapter = new ScheduleAdapter();
        list.setAdapter(this.adapter);
        // The refresh listener asks for the page currently held in page, which is the next one
        // after each successful load.
        adapter.setOnRefreshListener(list, new ScheduleAdapterBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSchedules();
            }
        });
        // Each row holds two entries. check1 acts on the first entry (getId) and check2 on the
        // second (getId2).
        adapter.addChildClickViewIds("check1", "check2");
        adapter.setOnItemChildClickListener(new ScheduleAdapterBase.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(ScheduleAdapterBase adapter, final View view, final int position) {
                if (!reserving) {
                    reserving = true;
                    ApiClient.getInstance().reserveServer(view.getId() == MResource.getViewId(activity, "check1") ? ReservationView.this.adapter.getItem(position).getId() : ReservationView.this.adapter.getItem(position).getId2(), new ApiCallback<AbcResult>() {
                        public void onSuccess(AbcResult result) {
                            // A value of 1 counts as success; any other value leaves the row
                            // unchanged.
                            if (result.getA() == 1) {
                                if (view.getId() == MResource.getViewId(activity, "check1")) {
                                    // The flag toggles between "1" and "0", and after the toggle
                                    // "0" is passed as cancel. For example, "1" becomes "0" and
                                    // the calendar event is deleted; "0" becomes "1" and an event
                                    // is added.
                                    ReservationView.this.adapter.getItem(position).setIsReservated(ReservationView.this.adapter.getItem(position).getIsReservated().equals("1") ? "0" : "1");
                                    setReservationNotice(ReservationView.this.adapter.getItem(position).getIsReservated().equals("0"), ReservationView.this.adapter.getItem(position).getName(), ReservationView.this.adapter.getItem(position).getGamename(), ReservationView.this.adapter.getItem(position).getTime());
                                } else {
                                    ReservationView.this.adapter.getItem(position).setIsReservated2(ReservationView.this.adapter.getItem(position).getIsReservated2().equals("1") ? "0" : "1");
                                    setReservationNotice(ReservationView.this.adapter.getItem(position).getIsReservated2().equals("0"), ReservationView.this.adapter.getItem(position).getName2(), ReservationView.this.adapter.getItem(position).getGamename2(), ReservationView.this.adapter.getItem(position).getTime2());
                                }
                                ReservationView.this.adapter.notifyDataSetChanged();
                            }
                            // Reserving is cleared on both the success and failure paths, so the
                            // next tap can go through.
                            reserving = false;
                        }

                        public void onFailure(Exception e) {
                            reserving = false;
                        }
                    });
                }
            }
        });
    }
}
