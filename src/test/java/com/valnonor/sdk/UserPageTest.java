/*
 * Drives the SDK's user page under Robolectric. Each test reaches the page through openMainWindow,
 * taps views looked up by resource name, and checks the resulting windows, dialogs, toasts,
 * started intents and the shared UConstants fields. View names are turned into ids with MResource
 * at run time, so every name used here must exist in the app's resources. Server-side state that
 * the UI does not show, such as unread counts and order pages, is read back over plain HTTP from
 * server.url(). Several tests blank a text view before an action, so its text coming back proves
 * the action reloaded the user info.
 */
package com.valnonor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valnonor.example.ExampleGameActivity;
import com.valnonor.sdk.ui.DialogView;
import com.valnonor.sdk.ui.WebPayActivity;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.window.AuthWindow;
import com.valnonor.sdk.window.FloatWindow;
import com.valnonor.sdk.window.MessageWindow;
import com.valnonor.sdk.window.MoneyWindow;
import com.valnonor.sdk.window.PayWindow;
import com.valnonor.sdk.window.TagView;
import com.valnonor.sdk.window.TrumpetWindow;
import com.valnonor.sdk.window.panels.PtbPayWindow;
import com.valnonor.sdk.window.panels.UserInfoView;
import com.valnonor.sdk.window.panels.UserPanelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The user's page and every entry in it, from the floating icon.
 */
public class UserPageTest extends SdkTestBase {

    @Test
    public void userInfoVipTabAndSwitchAccountOffACloudPhone() {
        UserPanelView panel = openMainWindow().userPage;
        View info = panel.userView.getContentView();
        // Both texts are awaited together because the UID line is read right after and must come
        // from the same load.
        await(() -> text(info, "tv_name").equals("星河旅人") && text(info, "tv_message").equals("版本更新公告（1）"));
        assertEquals("UID: 10001", text(info, "tv_id"));
        assertEquals(View.VISIBLE, find(info, "tv_switch").getVisibility());
        panel.tabTwo.performClick();
        // After tab two the container's first child is the VIP page, and its web view is looked up
        // inside it.
        WebView vip = find(panel.container.getChildAt(0), "wv");
        assertEquals("https://www.shop.example/dist/new-vip", shadowOf(vip).getLastLoadedUrl());
        // A wancopy link is consumed by the client rather than loaded (true), and the text after
        // "?" is toasted as-is, here "100%".
        assertTrue(shadowOf(vip).getWebViewClient().shouldOverrideUrlLoading(vip, "wancopy://?100%"));
        assertEquals("100%", ShadowToast.getTextOfLatestToast());
        panel.tabOne.performClick();
        // Switching back to tab one puts a new view in the container, so the name is awaited on
        // that view rather than on the one read earlier.
        View fresh = panel.container.getChildAt(0);
        await(() -> text(fresh, "tv_name").equals("星河旅人"));
    }

    @Test
    public void messagesPageMarkOnlyUnreadOnesReadAndGoBack() throws Exception {
        userInfo().findView("lin_message").performClick();
        MessageWindow window = (MessageWindow) top();
        ListView list = window.findView("lv");
        await(() -> list.getChildCount() > 1);
        // Row 1 is flagged read on the client before it is tapped, so tapping it must not count as
        // a new read; only row 0's read is expected to reach the server.
        window.messageAdapter.getItem(1).setIsRead(true);
        list.getChildAt(1).performClick();
        list.getChildAt(0).performClick();
        await(() -> window.messageAdapter.getItem(0).isIsRead());
        settle();
        assertEquals(View.GONE, find(list.getChildAt(0), "unread").getVisibility());
        // A direct GET of windows-num checks the server's unread count after the read,
        // independently of what the list shows.
        assertTrue(get(server.url() + "/api/windows-num?username=demo_user_one").contains("\"systemMsgNum\":\"17\""));
        assertEquals(View.VISIBLE, window.contentLayout.getVisibility());
        // The content pane now shows the page of the last row tapped, row 0.
        assertEquals(server.url() + "/page?msg=1&os=ios&sdkos=ios", shadowOf(window.webView).getLastLoadedUrl());

        await(() -> {
            // Scrolling to the last row inside the polled condition repeats on every check, so
            // further pages keep loading until all 23 messages are in the adapter.
            list.setSelection(list.getCount() - 1);
            return window.messageAdapter.getCount() == 23;
        });
        // The first back only closes the message content; the second closes the window, leaving
        // one entry in UConstants.windows.
        window.findView("tv_back").performClick();
        assertEquals(View.GONE, window.contentLayout.getVisibility());
        window.findView("tv_back").performClick();
        settle();
        assertEquals(1, UConstants.windows.size());
    }

    @Test
    public void subAccountsDefaultRenameAndAdd() {
        TrumpetWindow window = trumpet();
        // Row 0 starts as the default, so selecting it clears the default and toasts the cancel
        // message.
        select(window, 0, "iv_select");
        await(() -> window.subAdapter.getItem(0).getIsdefault() == 0);
        assertEquals("取消默认小号成功", ShadowToast.getTextOfLatestToast());
        select(window, 1, "iv_select");
        await(() -> window.subAdapter.getItem(1).getIsdefault() == 1);
        assertEquals("默认小号设置成功", ShadowToast.getTextOfLatestToast());

        select(window, 1, "iv_swname");
        DialogView rename = (DialogView) ShadowDialog.getLatestDialog();
        // An empty name is refused on the client with a toast, and the dialog must stay open for a
        // retry.
        rename.findView("btn_in").performClick();
        assertEquals("小号名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        ((EditText) rename.findView("et_nick")).setText("新名字");
        rename.findView("btn_in").performClick();
        await(() -> window.subAdapter.getItem(1).getName().equals("新名字"));
        // The rename of row 1, now the default, is also written to UConstants.SUB_NAME.
        assertEquals("新名字", UConstants.SUB_NAME);

        window.findView("btn_add").performClick();
        DialogView add = (DialogView) ShadowDialog.getLatestDialog();
        ((EditText) add.findView("et")).setText("三号");
        // The counter shows the two characters typed against 4.
        assertEquals("2/4", text(add, "name_size"));
        add.findView("btn").performClick();
        // The new sub-account is expected to be appended after the two existing rows, at index 2.
        await(() -> window.subAdapter.getCount() == 3 && window.subAdapter.getItem(2).getName().equals("三号"));
    }

    @Test
    public void switchingToASubAccountMakesItTheUser() {
        TrumpetWindow window = trumpet();
        select(window, 1, "iv_swuser");
        DialogView confirm = (DialogView) ShadowDialog.getLatestDialog();
        // The confirmation names row 1's sub-account.
        assertEquals("确定切换到账号小号二登录吗?", text(confirm, "message"));
        confirm.findView("confirm").performClick();
        // Switching makes the sub-account's username, 102, the current user, closes all SDK
        // windows and logs the switch in the game; the floating icon then comes back.
        await(() -> UConstants.USERNAME.equals("102"));
        assertTrue(UConstants.windows.isEmpty());
        assertTrue(logs().contains("switched to 102"));
        await(() -> icon().getVisibility() == View.VISIBLE);
    }

    @Test
    public void switchAccountLogsOut() {
        UserInfoView info = userInfo();
        // The long press first shows the tag view, so the null check on TagView.instance below
        // covers a tag that was actually created.
        info.findView("tv_switch").performLongClick();
        info.findView("tv_switch").performClick();
        DialogView confirm = (DialogView) ShadowDialog.getLatestDialog();
        assertEquals("切换账号", text(confirm, "title"));
        confirm.findView("confirm").performClick();
        // Logging out empties USERNAME and tears down the windows, the float window and the tag
        // view.
        await(() -> UConstants.USERNAME.isEmpty());
        settle();
        assertTrue(UConstants.windows.isEmpty());
        assertNull(FloatWindow.instance);
        assertNull(TagView.instance);
        assertTrue(logs().contains("logged out"));
    }

    @Test
    public void settingsRealNameCheckBothWaysThenReload() {
        UserInfoView info = userInfo();
        info.findView("tv_setting").performClick();
        // tv_setting opens a settings window, and its tv_auth entry opens the real-name window on
        // top of it.
        top().findView("tv_auth").performClick();
        AuthWindow auth = (AuthWindow) top();
        auth.findView("btn").performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        auth.nameEdit.setText("张三");
        auth.findView("btn").performClick();
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        // This number and the next share the same 17 digits, ending in check character 1 here and
        // X below; only the X one is accepted, and AUTH stays "0" after the rejection.
        auth.codeEdit.setText("110105194912310021");
        auth.findView("btn").performClick();
        await(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", UConstants.AUTH);
        auth.codeEdit.setText("11010519491231002X");
        auth.findView("btn").performClick();
        await(() -> "实名认证成功".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals("1", UConstants.AUTH);
        // On success the auth window closes, leaving the main and settings windows.
        assertEquals(2, UConstants.windows.size());

        // The name is blanked so that its return after backing out of settings proves the user
        // info was reloaded.
        info.setText("tv_name", "");
        top().findView("iv_back").performClick();
        await(() -> text(info.getContentView(), "tv_name").equals("星河旅人"));
    }

    @Test
    public void rechargeRefusesNoAmountAndOpensThePayPage() throws Exception {
        UserInfoView info = userInfo();
        // The recharge entry is tapped only after windowInfo has loaded.
        await(() -> info.windowInfo != null);
        info.findView("tv_pay").performClick();
        PtbPayWindow pay = ((PayWindow) top()).payView;
        // An empty amount, zero and a fraction are all refused on the client with the same toast,
        // which is reset each round so a stale toast can't pass.
        for (String amount : new String[]{"", "0", "12.5"}) {
            ShadowToast.reset();
            pay.amountInput.setText(amount);
            submit(pay);
            assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        }
        // tv3 picks a preset amount, which becomes order 1 for 68 yuan by Alipay.
        pay.findView("tv3").performClick();
        submit(pay);
        assertPayPage("alipay", "Order 1: 68 yuan by alipay");
        // A typed 50 with WeChat Pay selected becomes order 2; the intent's type is "wx" while the
        // server's order page names it "wxpay".
        pay.amountInput.setText("50");
        pay.findView("ll_wxpay").performClick();
        submit(pay);
        assertPayPage("wx", "Order 2: 50 yuan by wxpay");

        // After the pay page opens, a dialog offers a "充值成功" button whose tap reloads the user
        // info, as the blanked name shows.
        DialogView confirm = (DialogView) ShadowDialog.getLatestDialog();
        assertEquals("充值成功", text(confirm, "confirm"));
        info.setText("tv_name", "");
        confirm.findView("confirm").performClick();
        await(() -> text(info.getContentView(), "tv_name").equals("星河旅人"));
    }

    @Test
    public void vouchersList() {
        userInfo().findView("tv_money").performClick();
        MoneyWindow window = (MoneyWindow) top();
        // The voucher list is expected to hold 3 entries.
        await(() -> window.voucherView.voucherAdapter.getCount() == 3);
    }

    @Test
    public void appAndAppPagesNeedThePlatformsApp() {
        UserInfoView info = userInfo();
        info.findView("tv_app").performClick();
        assertEquals("请先安装平台APP", ShadowToast.getTextOfLatestToast());
        // Without the platform app installed, a toast is shown and no activity is started.
        assertNull(shadowOf(game).getNextStartedActivity());

        ComponentName app = new ComponentName(UConstants.APP_PACKAGE, "Main");
        // Registering a launcher activity under APP_PACKAGE makes the package manager report the
        // platform app as installed.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(app, filter);
        for (String entry : new String[]{"tv_app", "tv_server", "iv_yun"}) {
            info.findView(entry).performClick();
        }
        TrumpetWindow window = trumpet();
        window.findView("tv_sell").performClick();
        window.findView("tv_re").performClick();
        assertEquals(View.VISIBLE, window.findView("lin_jump").getVisibility());
        // The five taps above each start the platform app, in tap order tv_app, tv_server, iv_yun,
        // tv_sell, tv_re; -1 is getIntExtra's default, so tv_re's intent carries no page extra.
        for (int page : new int[]{10, 11, 13, 9, -1}) {
            Intent started = shadowOf(game).getNextStartedActivity();
            assertEquals(UConstants.APP_PACKAGE, started.getComponent().getPackageName());
            assertEquals(page, started.getIntExtra("page", -1));
        }
    }

    @Test
    public void longPressesShowAndHideTheTag() {
        UserInfoView info = userInfo();
        info.findView("tv_switch").performLongClick();
        assertTag("valnonor_tag_view1");
        info.findView("tv_setting").performLongClick();
        assertTag("valnonor_tag_view2");
        info.findView("tv_pay").performLongClick();
        assertEquals(View.GONE, TagView.instance.view.getVisibility());
    }

    private void assertTag(String image) {
        assertEquals(View.VISIBLE, TagView.instance.view.getVisibility());
        // The tag icon must have been created from the drawable resolved by this name.
        assertEquals(MResource.getIdByName(game, "drawable", image), shadowOf(TagView.instance.iconView.getDrawable()).getCreatedFromResId());
    }

    private UserInfoView userInfo() {
        return openMainWindow().userPage.userView;
    }

    private TrumpetWindow trumpet() {
        userInfo().findView("tv_tr_manager").performClick();
        TrumpetWindow window = (TrumpetWindow) top();
        // Opens the sub-account window and waits for its two starting rows, which the tests that
        // use it index as 0 and 1.
        await(() -> window.subAdapter.getCount() == 2);
        return window;
    }

    /** Taps a child of a sub account's row. */
    private void select(TrumpetWindow window, int position, String child) {
        // Passing null as convertView asks the adapter for a new row view, so the click goes to a
        // row built here rather than one on screen.
        find(window.subAdapter.getView(position, null, window.findView("lv")), child).performClick();
    }

    private <V extends View> V find(View root, String name) {
        // Names resolve to ids with MResource, so a name missing from the resources gives an id
        // that finds no view.
        return root.findViewById(MResource.getViewId(game, name));
    }

    private String text(View root, String name) {
        return ((TextView) find(root, name)).getText().toString();
    }

    private static String text(DialogView dialog, String name) {
        // Dialogs look their views up through DialogView.findView instead of a root view.
        return ((TextView) dialog.findView(name)).getText().toString();
    }

    private static String logs() {
        // Joins every log entry under the game's tag into one string, so a check matches any part
        // of any message.
        return ShadowLog.getLogsForTag(ExampleGameActivity.TAG).toString();
    }

    /** Taps btn a second or more after the last accepted tap. */
    private static void submit(PtbPayWindow pay) {
        // Clearing lastClickTime lets back-to-back submits pass the page's repeat-tap guard.
        pay.lastClickTime = 0;
        pay.findView("btn").performClick();
    }

    /** The pay page opened last: its type, and the order's page as the server shows it. */
    private void assertPayPage(String type, String order) throws Exception {
        // peek leaves the intent queued; getNextStartedActivity then consumes it, so the next
        // assertPayPage sees the following one.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(type, started.getStringExtra("type"));
        // The order page is fetched over HTTP from the intent's url and must name the order's
        // number, amount and pay type.
        assertTrue(get(started.getStringExtra("url")).contains(order));
    }

    private String get(String url) throws Exception {
        // Reads the whole body as UTF-8; try-with-resources closes the stream even when the read
        // fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
