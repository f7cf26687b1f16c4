/*
 * Robolectric tests of MainWindow's five tabs and their panels against the stub server: tab
 * selection and visibility, opening on a sub-page, the activity lists and the WebWindow's link
 * handling, vouchers, server openings with paging, tips and calendar reservations. Views are
 * looked up by resource name through MResource, and tab states are written as strings of 1s and 0s
 * in tab order so that one assertion checks them all. Most steps end in settle(), so server
 * answers and posted work finish before anything is checked.
 */
package com.valnonor.sdk;

import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.WRITE_CALENDAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.CalendarContract;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.sdk.adapter.ScheduleAdapter;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.MainWindow;
import com.valnonor.sdk.window.ServerTipsWindow;
import com.valnonor.sdk.window.WebWindow;

import org.junit.After;
import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The main window and its tabs.
 */
public class MainWindowTest extends SdkTestBase {

    @After
    public void showAllTabs() {
        // showwindow is static and tests change it, so every test ends with all five tabs enabled
        // again.
        UConstants.showwindow = Arrays.asList(1, 1, 1, 1, 1);
    }

    @Test
    public void tabsSwitchThePanelAndBackSlidesAway() {
        // The fourth flag is 0, so re_4 is hidden while the other tabs stay shown.
        UConstants.showwindow = Arrays.asList(1, 1, 1, 0, 1);
        MainWindow main = openMainWindow();
        assertEquals(View.GONE, main.findView("re_4").getVisibility());
        // Without a sub-page the window opens on tv_user, the last of the five tabs.
        assertEquals("00001", selected(main));
        assertSame(main.userPage.getContentView(), page(main));
        // The welfare, rebate and message tabs show the very panel instances the window keeps in
        // fields.
        assertSame(tab(main, "tv_wel"), main.welcomePage.getContentView());
        assertSame(tab(main, "tv_fanli"), main.fanliPage.getContentView());
        assertSame(tab(main, "tv_message"), main.imageWindow.getContentView());
        assertTrue(texts(tab(main, "tv_deal")).contains("开服通知："));
        tab(main, "tv_user");
        assertEquals("00001", selected(main));

        main.findView("iv_back").performClick();
        // Back first starts a TranslateAnimation on ll_window; after settle the stack is empty and
        // the icon returns.
        assertTrue(main.findView("ll_window").getAnimation() instanceof TranslateAnimation);
        settle();
        assertTrue(UConstants.windows.isEmpty());
        await(() -> icon().getVisibility() == View.VISIBLE);
    }

    @Test
    public void subPagesOpenTheirTabAndFlaggedPanelTab() {
        installApp();
        // Each entry is the selected main tabs, a space, then tv_1 and tv_2 of the shown panel:
        // sub 2 opens rebate on vouchers, 3 openings on tv_1, 4 rebate on its activities, 5
        // openings on its activities.
        String[] tabs = {"01000 01", "00010 10", "01000 10", "00010 01"};
        String[] shown = {"新人代金券", "开服通知：", "首充返利50%", "新区攻略"};
        for (int sub = 2; sub <= 5; sub++) {
            MainWindow main = new MainWindow(game, sub);
            settle();
            assertEquals(tabs[sub - 2], selected(main) + " " + tabs(page(main), "tv_1", "tv_2"));
            assertTrue(texts(page(main)).contains(shown[sub - 2]));
        }
        // Sub-page 6 stays on the user tab and launches the installed app with page extra 9;
        // installApp makes that launch resolvable.
        MainWindow main = new MainWindow(game, 6);
        assertEquals("00001", selected(main));
        assertSame(main.userPage.getContentView(), page(main));
        assertEquals(9, app().getNextStartedActivity().getIntExtra("page", 0));
    }

    @Test
    public void activitiesOfEachTypeOpenTheWebWindow() {
        MainWindow main = openMainWindow();
        // The stub gives three welfare and four rebate activities; the openings panel's tv_2 lists
        // two type-2 ones.
        int welfare = ((ListView) find(tab(main, "tv_wel"), "lv")).getCount();
        int rebate = ((ListView) find(tab(main, "tv_fanli"), "lv")).getCount();
        click(tab(main, "tv_deal"), "tv_2");
        ListView list = find(page(main), "lv");
        assertEquals("3 4 新区攻略|职业搭配指南|", welfare + " " + rebate + " " + texts(list));
        list.getChildAt(1).performClick();
        WebWindow web = (WebWindow) top();
        assertEquals("职业搭配指南", text(web.getRootView(), "tv_title"));
        // The second row opens a WebWindow titled with its name, loading the server's /page with
        // the activity id and sdkos=ios.
        assertEquals(server.url() + "/page?activity=9&sdkos=ios", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void webWindowLinkSchemes() {
        MainWindow main = openMainWindow();
        ((ListView) find(tab(main, "tv_wel"), "lv")).getChildAt(0).performClick();
        WebView view = ((WebWindow) top()).webView;
        WebViewClient client = shadowOf(view).getWebViewClient();
        // wancopy links are handled in the page: the query, URL-decoded with plus as space, goes
        // to both the clipboard and a toast.
        assertTrue(client.shouldOverrideUrlLoading(view, "wancopy://?%E9%82%80%E8%AF%B7%E7%A0%81+A1"));
        assertEquals("邀请码 A1 邀请码 A1", game.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText() + " " + ShadowToast.getTextOfLatestToast());
        // A query that is not a valid escape, such as 50%, is used as it stands.
        assertTrue(client.shouldOverrideUrlLoading(view, "wancopy://?50%"));
        assertEquals("50%", ShadowToast.getTextOfLatestToast());
        // Plain web links return false, so the WebView loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/a"));
        // Other app-scheme links go out as ACTION_VIEW intents with the link as data.
        assertTrue(client.shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?appId=1"));
        Intent sent = app().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " alipays://platformapi/startapp?appId=1", sent.getAction() + " " + sent.getData());
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://dl/business"));
        assertEquals("weixin://dl/business", app().getNextStartedActivity().getDataString());
        // From here Robolectric throws for starts that no activity resolves, so the handler shows
        // its install prompt toast instead.
        app().checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://dl/business"));
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voucherTabsShowTheirStatus() {
        MainWindow main = openMainWindow();
        click(tab(main, "tv_fanli"), "tv_2");
        ListView list = find(page(main), "lv");
        // The voucher page opens on tv1 with three vouchers; tv2 lists two.
        assertEquals("10 3", tabs(page(main), "tv1", "tv2") + " " + list.getCount());
        assertTrue(texts(list).startsWith("¥10|新人代金券|满100可用|有效期至 2027-01-31|"));
        find(page(main), "tv1").performClick();
        click(page(main), "tv2");
        assertEquals("01 2", tabs(page(main), "tv1", "tv2") + " " + list.getCount());
        assertTrue(texts(list).startsWith("¥20|开服代金券|"));
    }

    @Test
    public void openingsTabsTipAndTipsWindow() {
        MainWindow main = openMainWindow();
        View view = tab(main, "tv_deal");
        ScheduleAdapter adapter = (ScheduleAdapter) ((ListView) find(view, "lv")).getAdapter();
        assertEquals("【山海奇缘】开服时间:2026-12-18 10:00", text(view, "tv_tip"));
        String[] names = {"tv1", "tv2", "tv3"};
        // Each of the three tabs reloads the list; the first row's two ids show which data came
        // back.
        assertEquals("100 505 506", tabs(view, names) + " " + ids(adapter, 0));
        click(view, "tv2");
        assertEquals("010 501 502", tabs(view, names) + " " + ids(adapter, 0));
        find(view, "tv1").performClick();
        click(view, "tv3");
        assertEquals("001 518 519", tabs(view, names) + " " + ids(adapter, 0));

        click(view, "lin_tips");
        ServerTipsWindow tips = (ServerTipsWindow) top();
        ListView list = tips.findView("lv");
        assertEquals("开服通知|山海奇缘双线105服开服|新服首日登录送好礼|开服时间:2026-12-18 10:00|", texts(list.getChildAt(0)));
        list.getChildAt(1).performClick();
        // A row shows its notice page in contentLayout; back first hides it and blanks the
        // WebView, and only a second back closes the window.
        assertEquals(View.VISIBLE, tips.contentLayout.getVisibility());
        assertEquals(server.url() + "/page?notice=2", shadowOf(tips.webView).getLastLoadedUrl());
        tips.findView("tv_back").performClick();
        assertEquals(View.GONE, tips.contentLayout.getVisibility());
        assertEquals("about:blank", shadowOf(tips.webView).getLastLoadedUrl());
        tips.findView("tv_back").performClick();
        settle();
        assertSame(main, top());
    }

    @Test
    public void messageTabImageAndJump() {
        installApp();
        View view = tab(openMainWindow(), "tv_message");
        ImageView image = find(view, "image");
        // The image is the bundled valnonor_image_p drawable, checked by the resource it was
        // created from.
        assertEquals(R.drawable.valnonor_image_p, shadowOf(image.getDrawable()).getCreatedFromResId());
        click(view, "tv_jump");
        Intent sent = app().getNextStartedActivity();
        assertEquals(UConstants.APP_PACKAGE + " 3", sent.getComponent().getPackageName() + " " + sent.getIntExtra("page", 0));
    }

    @Test
    public void openingsPagingInPairs() {
        View view = tab(openMainWindow(), "tv_deal");
        ListView list = find(view, "lv");
        ScheduleAdapter adapter = (ScheduleAdapter) list.getAdapter();
        // The first page holds five rows; each row pairs two openings through id and id2.
        assertEquals(5, adapter.getCount());
        // With an unreachable host the next page fails: a failure toast, and the count stays 5.
        UConstants.API_HOST = "http://127.0.0.1:1";
        scrollToEnd(list);
        assertEquals("请求失败，请稍后再试 5", ShadowToast.getTextOfLatestToast() + " " + adapter.getCount());
        UConstants.API_HOST = server.url();
        scrollToEnd(list);
        // The next page adds two rows; the last holds only 517, so its id2 is null.
        assertEquals("7 515 516 517 null", adapter.getCount() + " " + ids(adapter, 5) + " " + ids(adapter, 6));

        ShadowToast.reset();
        UConstants.API_HOST = "http://127.0.0.1:1";
        // Reaching the end again shows no toast even with the unreachable host, and the last row
        // hides lin2, the half with no second opening.
        scrollToEnd(list);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, find(list.getChildAt(list.getChildCount() - 1), "lin2").getVisibility());
        UConstants.API_HOST = server.url();
        click(view, "tv2");
        // Switching tab starts the list over from its own first page.
        assertEquals("2 501 502", adapter.getCount() + " " + ids(adapter, 0));
    }

    @Test
    public void reservationToggleAndCalendar() {
        View row = ((ListView) find(tab(openMainWindow(), "tv_deal"), "lv")).getChildAt(0);
        // Without calendar permission the toggle still reserves, stores the rili flag and requests
        // calendar permissions, WRITE_CALENDAR second; the next toggle cancels with the permission
        // toast.
        find(row, "check1").performClick();
        click(row, "check1");
        assertEquals("已预约", text(row, "check1"));
        assertTrue(game.getSharedPreferences("SDKSetting", Context.MODE_PRIVATE).getBoolean("rili", false));
        assertEquals(WRITE_CALENDAR, shadowOf(game).getLastRequestedPermission().requestedPermissions[1]);
        click(row, "check1");
        assertEquals("预约", text(row, "check1"));
        assertEquals("需要日历权限,才可开启预约提醒,可前往设置权限管理中开启。", ShadowToast.getTextOfLatestToast());
        ShadowContentResolver resolver = shadowOf(game.getContentResolver());

        RoboCursor calendars = new RoboCursor();
        // The calendars query answers one row with id 3, which the inserted event uses as
        // calendar_id.
        calendars.setResults(new Object[][]{{3L}});
        resolver.setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        app().grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
        click(row, "check2");
        assertEquals("已预约", text(row, "check2"));
        assertEquals("已预约，开服前15分钟将日历提醒您。", ShadowToast.getTextOfLatestToast());
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        // With permission granted, the event is inserted under the opening's title with a reminder
        // 15 minutes before; cancelling deletes by that title.
        assertEquals("【剑影江湖】双线106服 开服 3 15", inserts.get(0).getContentValues().get("title") + " "
                + inserts.get(0).getContentValues().get("calendar_id") + " " + inserts.get(1).getContentValues().get("minutes"));
        click(row, "check2");
        assertEquals("日历预约提醒已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("【剑影江湖】双线106服 开服", resolver.getDeleteStatements().get(0).getSelectionArgs()[0]);
    }

    private <V extends View> V find(View root, String name) {
        // Finds a view by name under the given root, through MResource's id lookup.
        return root.findViewById(MResource.getViewId(game, name));
    }

    private String text(View root, String name) {
        return ((TextView) find(root, name)).getText().toString();
    }

    private void click(View root, String name) {
        find(root, name).performClick();
        // Settles after every tap so the loads and posted work it starts can finish.
        settle();
    }

    /** Taps a tab of the main window and returns the panel it shows. */
    private View tab(MainWindow main, String name) {
        click(main.getRootView(), name);
        return page(main);
    }

    private static View page(MainWindow main) {
        // A tab's panel is the container's single child; this fails if none or two are shown.
        assertEquals(1, main.container.getChildCount());
        return main.container.getChildAt(0);
    }

    private String tabs(View root, String... names) {
        String selected = "";
        for (String name : names) {
            // Appends 1 for a selected view and 0 otherwise, in the order given, so 010 means only
            // the second is selected.
            selected += find(root, name).isSelected() ? 1 : 0;
        }
        return selected;
    }

    private String selected(MainWindow main) {
        // The tab order of every five-character state string in these tests.
        return tabs(main.getRootView(), "tv_wel", "tv_fanli", "tv_message", "tv_deal", "tv_user");
    }

    private static String ids(ScheduleAdapter adapter, int row) {
        // Row content as id and id2; id2 prints null when the row holds only one opening.
        return adapter.getItem(row).getId() + " " + adapter.getItem(row).getId2();
    }

    private void scrollToEnd(ListView list) {
        // Selecting the last row reaches the list's end, which in these tests loads the next page;
        // settle lets it arrive.
        list.setSelection(list.getCount() - 1);
        settle();
    }

    private ShadowApplication app() {
        // Shadow of the game's application, which records started activities and permission
        // grants.
        return shadowOf(game.getApplication());
    }

    private void installApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = UConstants.APP_PACKAGE;
        info.activityInfo.name = "Main";
        // Registers a launcher activity for APP_PACKAGE so a launch intent for it resolves in
        // Robolectric's package manager.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(UConstants.APP_PACKAGE), info);
    }
}
