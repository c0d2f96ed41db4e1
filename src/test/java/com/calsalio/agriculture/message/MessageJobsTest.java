/*
 * Drives the message, warning, SDK message, friend and share screens under Robolectric against an
 * in-process Backend whose Store tables each test seeds and then reads back. A test logs in, adds
 * rows, builds activities from the intents earlier screens recorded, clicks views, runs the main
 * looper with idle(), and asserts on both the views and the stored rows. The backend is static and
 * shared, so rows one test adds stay for later tests; ids carry System.nanoTime and warnings carry
 * far-future times so each test still finds its own rows. Where a screen must be up before an
 * answer arrives, the RxJava IO scheduler is pointed at the main looper and set back to
 * Schedulers.immediate() in a finally block.
 */
package com.calsalio.agriculture.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalio.agriculture.bean.WebParamsBean;
import com.calsalio.agriculture.helper.CompanySelectHelper;
import com.calsalio.agriculture.helper.ThirdAppTokenHelper;
import com.calsalio.agriculture.login.vm.CompanyListViewModel;
import com.calsalio.agriculture.message.page.MessageCenterActivity;
import com.calsalio.agriculture.message.page.WarningMsgActivity;
import com.calsalio.agriculture.page.WebCommonActivity;
import com.calsalio.agriculture.service.IMessageService;
import com.calsalio.agriculture.testing.TestApp;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.callback.IH5UiCallBack;
import com.calsalio.hetfriendlibrary.ui.friend.HetFriendAddActivity;
import com.calsalio.hetfriendlibrary.ui.friend.HetFriendListActivity;
import com.calsalio.hetfriendlibrary.ui.friend.HetUserDetailActivity;
import com.calsalio.hetfriendlibrary.ui.share.HetShareDeviceListActivity;
import com.calsalio.hetloginbizsdk.api.account.HetUserApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.message.sdk.constant.MessageConstant;
import com.calsalio.message.sdk.ui.base.MsgWebViewActivity;
import com.calsalio.message.sdk.ui.messageMain.HetMsgMainActivity;
import com.calsalio.message.sdk.ui.messageTypeList.device.HetMsgDeviceActivity;
import com.calsalio.message.sdk.ui.messageTypeList.device.HetMsgDeviceInviteActivity;
import com.calsalio.message.sdk.ui.messageTypeList.friends.HetMsgFriendActivity;
import com.calsalio.message.sdk.ui.messageTypeList.invitation.HetMsgInvitationActivity;
import com.calsalio.message.sdk.ui.messageTypeList.system.HetMsgSysActivity;
import com.calsalio.share.dialog.CommonShareDialog;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stub.backend.Backend;
import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages, friends and sharing: the message centre, warning messages, the message
 * library's centre with invitations, friends and the web page share dialog with no
 * social app installed, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * Phone numbers passed to login. The tests treat store user id 10001 as ZHANGSAN and 10002 as
     * WANGWU: rows for one account are written with that id and then read on that account's
     * screens.
     */
    private static final String ZHANGSAN = "13800000001";
    private static final String WANGWU = "13800000002";

    /**
     * Set once for the class and shared by every test. Only the extra user in the sex-icon test is
     * removed again, so other rows pile up across tests.
     */
    private static Backend backend;

    @BeforeClass
    public static void startBackend() {
        backend = TestApp.backend();
    }

    // ---------------------------------------------------------------- message centre

    @Test
    public void messageCentreShowsUnreadWarningsAndMarkAllReadClearsThem() {
        // The company chain also checks role type 2 and the B token, so a failure there stops the
        // test before any message screen is built.
        loginWithCompanies(ZHANGSAN);
        // newest() puts this warning ahead of any earlier one, so it is the one the warning
        // category row shows.
        addWarning("L1-" + System.nanoTime(), "L1 告警", newest());
        IMessageService service = ARouter.getInstance().navigation(IMessageService.class);
        // The count is taken after the warning is added, so it is at least one for this test's own
        // unread row.
        int before = service.getMessageCount().toBlocking().first().getAllMsgCount();
        assertTrue("the stand-in holds unread warnings", before > 0);

        // the home bell goes through the message service
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric the start is only recorded on home. The centre is then built from that
        // recorded intent so it gets the same extras.
        service.startMessageCenter(home);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), next.getComponent().getClassName());
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, next).setup().get();

        RecyclerView list = centre.findViewById(R.id.recycler_view);
        View row = rowWithText(list, "L1 告警");
        assertNotNull("the newest warning heads the warning category: " + texts(list), row);
        // service_tips is the category's unread mark, checked again after mark-all-read.
        assertEquals(View.VISIBLE, row.findViewById(R.id.service_tips).getVisibility());
        View markAll = centre.findViewById(R.id.already_read);
        assertEquals(View.VISIBLE, markAll.getVisibility());

        // Mark all read first asks in a dialog. The work only runs once its confirm button is
        // clicked and the looper is idled.
        markAll.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(com.calsalio.ui.sdk.R.id.tv_common_dialog_confirm).performClick();
        idle();

        assertEquals("mark all read clears the badge count", 0,
                service.getMessageCount().toBlocking().first().getAllMsgCount());
        // rowWithText lays the list out again after the adapter change, so the row is looked up
        // afresh instead of reusing the earlier view.
        row = rowWithText(list, "L1 告警");
        assertNotNull(row);
        assertEquals("the category's unread mark goes", View.GONE, row.findViewById(R.id.service_tips).getVisibility());
    }

    // ---------------------------------------------------------------- warning messages

    @Test
    public void readingAWarningLowersTheUnreadCount() {
        loginWithCompanies(ZHANGSAN);
        String id = "L2-" + System.nanoTime();
        addWarning(id, "L2 电压过低", newest());
        IMessageService service = ARouter.getInstance().navigation(IMessageService.class);
        // Kept so the assertion below can expect exactly one fewer unread after this warning is
        // read.
        int before = service.getMessageCount().toBlocking().first().getAllMsgCount();

        // category 1 of the message centre opens the warning list
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        View category = rowWithText(centre.findViewById(R.id.recycler_view), "L2 电压过低");
        assertNotNull("warning category: " + texts(centre.findViewById(R.id.recycler_view)), category);
        category.performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(WarningMsgActivity.class.getName(), next.getComponent().getClassName());
        // the presenter asks for the first page while the screen is being created; the answer comes
        // back after the views are up, as it does over the network
        WarningMsgActivity warnings;
        // With IO work posted to the main looper, the first page arrives only at idle(), after
        // setup() has created the views.
        RxJavaHooks.setOnIOScheduler(s -> AndroidSchedulers.from(Looper.getMainLooper()));
        try {
            warnings = Robolectric.buildActivity(WarningMsgActivity.class, next).setup().get();
            idle();
        } finally {
            // Runs even if setup throws, so later tests see synchronous Rx again.
            RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        }

        RecyclerView list = warnings.findViewById(R.id.warning_msg_list);
        View row = rowWithText(list, "L2 电压过低");
        assertNotNull("the warning is listed: " + texts(list), row);
        assertEquals(View.VISIBLE, row.findViewById(R.id.msg_tips).getVisibility());
        row.performClick();
        idle();

        assertEquals("reading one warning lowers the count by one", before - 1,
                service.getMessageCount().toBlocking().first().getAllMsgCount());
        // readStatus defaults to 0 when absent; 1 means this warning row was marked read.
        assertEquals(1, Store.num(backend.store().find("messages", "msgId", id), "readStatus", 0));
        row = rowWithText(list, "L2 电压过低");
        assertEquals("the row's unread mark goes", View.GONE, row.findViewById(R.id.msg_tips).getVisibility());
    }

    // ---------------------------------------------------------------- SDK message centre

    @Test
    public void sdkMessageCentreCountsTypesAndAcceptingADeviceInvitationHandlesIt() {
        login(ZHANGSAN);
        // 王五 shares his greenhouse with 张三: a device of his and the waiting invitation message
        String deviceId = "D9" + (System.nanoTime() % 1000000000L);
        // Owned by user 10002 and not yet shared, so the device only reaches ZHANGSAN's list
        // through accepting the invitation.
        backend.store().table("devices").add(Store.obj("deviceId", deviceId, "macAddress", "A9A9A9A9A9A9",
                "deviceName", "王五的大棚", "productId", 11368, "bindTime", "1700000000000", "onlineStatus", 1,
                "roomId", 0, "roomName", "", "_userId", "10002"));
        // Type 2 is the device-message type, the one counted below by unreadOfType(2). The
        // business parameter carries the device id.
        long messageId = addSdkMessage("10001", 2, "王五", "王五 邀请您控制设备 王五的大棚", deviceId);

        HetMsgMainActivity main = Robolectric.buildActivity(HetMsgMainActivity.class).setup().get();
        RecyclerView types = main.findViewById(com.calsalio.message.sdk.R.id.rv_message_main);
        View system = rowWithText(types, "系统消息");
        assertNotNull("system messages are a category", system);
        View device = rowWithText(types, "设备消息");
        assertNotNull("device messages are a category", device);
        TextView unread = device.findViewById(com.calsalio.message.sdk.R.id.tv_unread);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // The badge is compared with a count read from the store, because earlier tests may have
        // left further unread type-2 rows for user 10001.
        assertEquals(String.valueOf(unreadOfType(2)), unread.getText().toString());

        // the device list, then the invitation
        device.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HetMsgDeviceActivity.class.getName(), next.getComponent().getClassName());
        HetMsgDeviceActivity deviceList = Robolectric.buildActivity(HetMsgDeviceActivity.class, next).setup().get();
        View invitation = rowWithText(deviceList.findViewById(com.calsalio.message.sdk.R.id.swipeMenuRecyclerView), "王五");
        assertNotNull("the invitation is listed", invitation);

        // the device detail answers after the invitation screen is up, as it does over the network
        RxJavaHooks.setOnIOScheduler(s -> AndroidSchedulers.from(Looper.getMainLooper()));
        // The controller is kept so the screen can be destroyed later in this test.
        org.robolectric.android.controller.ActivityController<HetMsgDeviceInviteActivity> inviteScreen;
        HetMsgDeviceInviteActivity invite;
        try {
            invitation.performClick();
            next = shadowOf(deviceList).getNextStartedActivity();
            assertEquals(HetMsgDeviceInviteActivity.class.getName(), next.getComponent().getClassName());
            inviteScreen = Robolectric.buildActivity(HetMsgDeviceInviteActivity.class, next).setup();
            invite = inviteScreen.get();
            idle();
        } finally {
            RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        }
        // Opening the invitation alone marks the message read, before any button is pressed.
        assertEquals("opened: read", 1, Store.num(sdkMessage(messageId), "readed", 0));
        // The name shown differs from the stored deviceName, so this checks the value that came
        // from the device detail answer.
        assertEquals("智慧大棚", ((TextView) invite.findViewById(com.calsalio.message.sdk.R.id.tv_device_name)).getText().toString());
        View agree = invite.findViewById(com.calsalio.message.sdk.R.id.btn_invite_agree);
        assertEquals(View.VISIBLE, agree.getVisibility());
        agree.performClick();
        idle();

        assertEquals("accepted: the agree button gives way to the detail", View.GONE, agree.getVisibility());
        assertEquals(View.VISIBLE, invite.findViewById(com.calsalio.message.sdk.R.id.tv_device_detail).getVisibility());
        // addSdkMessage stores status 1 for a waiting message; 2 means it has been handled.
        assertEquals("the message is handled", 2, Store.num(sdkMessage(messageId), "status", 0));
        assertFalse("the device is shared with 张三", backend.store().where("deviceShares",
                s -> deviceId.equals(Store.str(s, "deviceId")) && "10001".equals(Store.str(s, "_userId"))).isEmpty());
        // on 张三's device list with its IMEI, which its page asks for the readings with
        assertTrue(new com.calsalio.agriculture.device.model.DeviceModel().getDevicePage(1, 20).toBlocking().first()
                .getList().stream().anyMatch(d -> "A9A9A9A9A9A9".equals(d.getImei())));

        // left, the screen hears no later device detail
        inviteScreen.pause().stop().destroy();
        com.calsalio.message.sdk.bean.DeviceDetailBean other = new com.calsalio.message.sdk.bean.DeviceDetailBean();
        other.setProductName("别的设备");
        other.setProductIcon("http://127.0.0.1/icon.png");
        com.calsalio.basic.base.RxManage.getInstance().post("het_event_msg_get_device_detail", other);
        idle();
        assertEquals("智慧大棚", ((TextView) invite.findViewById(com.calsalio.message.sdk.R.id.tv_device_name)).getText().toString());
    }

    @Test
    public void readingASystemMessageClearsItsUnreadCount() {
        login(ZHANGSAN);
        String text = "今晚停电检修 " + System.nanoTime();
        // Type 0 rows are the ones listed on the system message screen. The empty business
        // parameter gives no page to open.
        long messageId = addSdkMessage("10001", 0, "系统消息", text, "");
        HetMsgSysActivity sys = Robolectric.buildActivity(HetMsgSysActivity.class).setup().get();
        View row = rowWithText(sys.findViewById(com.calsalio.message.sdk.R.id.swipeMenuRecyclerView), text);
        assertNotNull("the message is listed", row);
        row.performClick();
        idle();
        assertEquals("read", 1, Store.num(sdkMessage(messageId), "readed", 0));
    }

    @Test
    public void backOnASystemMessagePageGoesBackInThePageBeforeClosingIt() {
        login(ZHANGSAN);
        // The modulo keeps the suffix to at most five digits while still telling runs apart.
        String title = "村务公开" + System.nanoTime() % 100000;
        long messageId = addSdkMessage("10001", 0, title, "本月收支已公布", "http://127.0.0.1/h5/notice");
        // Set on the stored row after it is added, so the list reads readonly 1 for this message.
        sdkMessage(messageId).addProperty("readonly", 1);
        HetMsgSysActivity sys = Robolectric.buildActivity(HetMsgSysActivity.class).setup().get();
        rowWithText(sys.findViewById(com.calsalio.message.sdk.R.id.swipeMenuRecyclerView), title).performClick();
        idle();
        Intent next = shadowOf(sys).getNextStartedActivity();
        assertEquals(MsgWebViewActivity.class.getName(), next.getComponent().getClassName());
        MsgWebViewActivity page = Robolectric.buildActivity(MsgWebViewActivity.class, next).setup().get();
        WebView web = webViewIn(page.getWindow().getDecorView());
        // startsWith is used because the loaded URL may carry extra query parameters after the
        // page address.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1/h5/notice"));

        // a link inside the page opens a second page
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/h5/notice");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/h5/notice/1");
        page.onBackPressed();
        assertFalse("back returns to the first page and the screen stays", page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        page.onBackPressed();
        assertTrue("back on the first page closes the screen", page.isFinishing());
    }

    /** A link in a message page opens only on the app's own host, marked as opened in the app. */
    @Test
    public void messagePageLinksStayOnTheAppHost() {
        login(ZHANGSAN);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MsgWebViewActivity.class)
                .putExtra(MessageConstant.WebView.URL, "http://127.0.0.1/h5/notice");
        MsgWebViewActivity page = Robolectric.buildActivity(MsgWebViewActivity.class, open).setup().get();
        WebView web = webViewIn(page.getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A different host is not loaded, so the last loaded URL stays the first page.
        client.shouldOverrideUrlLoading(web, "http://elsewhere.example/ad?id=1");
        assertEquals("http://127.0.0.1/h5/notice", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "http://127.0.0.1/h5/notice/2?id=1");
        // The URL already has a query, so the marker is appended with & rather than ?.
        assertEquals("http://127.0.0.1/h5/notice/2?id=1&isapp=true", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void emptyInvitationListShowsTheEmptyView() {
        login(ZHANGSAN);
        HetMsgInvitationActivity invitations = Robolectric.buildActivity(HetMsgInvitationActivity.class).setup().get();
        // With no invitation rows the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, invitations.findViewById(com.calsalio.message.sdk.R.id.ll_nomsg).getVisibility());
        assertEquals(View.GONE, invitations.findViewById(com.calsalio.message.sdk.R.id.swipeMenuRecyclerView).getVisibility());
    }

    // ---------------------------------------------------------------- friends

    @Test
    public void friendIsAddedByAccountAgreedAndListed() {
        login(ZHANGSAN);
        HetFriendListActivity friends = Robolectric.buildActivity(HetFriendListActivity.class).setup().get();
        // assertNull is the local wrapper defined at the end of the class.
        assertNull(rowWithText(friends.findViewById(com.calsalio.hetfriendlibrary.R.id.swipeMenuRecyclerView), "王五"));

        // adding yourself is refused with the library's own message
        HetUserDetailActivity self = userDetailFor(ZHANGSAN);
        self.findViewById(com.calsalio.hetfriendlibrary.R.id.friend_detail_add).performClick();
        idle();
        // latestToastText also reads toasts that use a custom view instead of plain text.
        assertEquals(self.getString(com.calsalio.hetfriendlibrary.R.string.common_message_not_add_yourself), latestToastText());

        // 王五 found by his phone, then asked
        HetUserDetailActivity other = userDetailFor(WANGWU);
        assertEquals("王五", ((TextView) other.findViewById(com.calsalio.hetfriendlibrary.R.id.friend_detail_nickname)).getText().toString());
        other.findViewById(com.calsalio.hetfriendlibrary.R.id.friend_detail_add).performClick();
        idle();
        assertTrue("the detail closes after sending", other.isFinishing());
        // A waiting request is a type 1 row addressed to user 10002, naming user 10001 as business
        // parameter, with status 1.
        List<JsonObject> requests = backend.store().where("sdkMessages", m -> "10002".equals(Store.str(m, "_userId"))
                && Store.num(m, "messageType", -1) == 1 && "10001".equals(Store.str(m, "businessParam"))
                && Store.num(m, "status", 0) == 1);
        assertEquals("王五 has a waiting friend request", 1, requests.size());

        // 王五 agrees in his friend messages
        login(WANGWU);
        HetMsgFriendActivity msgs = Robolectric.buildActivity(HetMsgFriendActivity.class).setup().get();
        View row = rowWithText(msgs.findViewById(com.calsalio.message.sdk.R.id.swipeMenuRecyclerView), "好友请求");
        assertNotNull("the request is listed", row);
        TextView accept = row.findViewById(com.calsalio.message.sdk.R.id.tv_accept);
        assertEquals(msgs.getString(com.calsalio.message.sdk.R.string.common_msg_accept), accept.getText().toString());
        accept.performClick();
        idle();
        assertEquals("the request is handled", 2, Store.num(requests.get(0), "status", 0));
        assertEquals("accepted: read", 1, Store.num(requests.get(0), "readed", 0));
        row = rowWithText(msgs.findViewById(com.calsalio.message.sdk.R.id.swipeMenuRecyclerView), "好友请求");
        // After accepting, the same button shows the already-accepted text instead of the accept
        // text.
        assertEquals(msgs.getString(com.calsalio.message.sdk.R.string.common_msg_already_accept),
                ((TextView) row.findViewById(com.calsalio.message.sdk.R.id.tv_accept)).getText().toString());

        // now 张三's friends list holds 王五
        login(ZHANGSAN);
        friends = Robolectric.buildActivity(HetFriendListActivity.class).setup().get();
        assertNotNull("王五 is a friend", rowWithText(friends.findViewById(com.calsalio.hetfriendlibrary.R.id.swipeMenuRecyclerView), "王五"));
    }

    @Test
    public void oneSharedDeviceIsRevokedThenTheFriendIsDeleted() {
        // The friendship is stored in both directions, and two devices are shared with user 10002.
        backend.store().table("friends").add(Store.obj("_userId", "10001", "friendId", "10002"));
        backend.store().table("friends").add(Store.obj("_userId", "10002", "friendId", "10001"));
        for (String device : new String[] {"D3C1C2C3C4C5C6", "D5E1E2E3E4E5E6"}) {
            backend.store().table("deviceShares").add(Store.obj("deviceId", device, "_userId", "10002", "authTime", "2024-01-01 10:00:00"));
        }
        login(ZHANGSAN);
        // revoking one of the two devices shared with 王五 takes back that one only
        HetShareDeviceListActivity shared = Robolectric.buildActivity(HetShareDeviceListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HetShareDeviceListActivity.class).putExtra("HetFriendId", "10002").putExtra("AuthDeviceCount", "2")).setup().get();
        // The assertion below expects the row named 一号水肥机 to be the D5E1E2E3E4E5E6 share, the only
        // one revoked.
        rowWithText(shared.findViewById(com.calsalio.hetfriendlibrary.R.id.rv_share_device_main), "一号水肥机")
                .findViewById(com.calsalio.hetfriendlibrary.R.id.btDelete).performClick();
        idle();
        List<String> left = backend.store().where("deviceShares", x -> "10002".equals(Store.str(x, "_userId")))
                .stream().map(x -> Store.str(x, "deviceId")).collect(java.util.stream.Collectors.toList());
        assertTrue(left.toString(), left.contains("D3C1C2C3C4C5C6") && !left.contains("D5E1E2E3E4E5E6"));
        HetFriendListActivity friends = Robolectric.buildActivity(HetFriendListActivity.class).setup().get();
        View row = rowWithText(friends.findViewById(com.calsalio.hetfriendlibrary.R.id.swipeMenuRecyclerView), "王五");
        assertNotNull("王五 is listed", row);
        assertEquals("删除", ((TextView) row.findViewById(com.calsalio.hetfriendlibrary.R.id.btDelete)).getText().toString());
        row.findViewById(com.calsalio.hetfriendlibrary.R.id.btDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("the delete question", confirm);
        // The friend library's own confirm button id is used here, not the UI SDK's one used in
        // the message centre test.
        confirm.findViewById(com.calsalio.hetfriendlibrary.R.id.tv_common_dialog_confirm).performClick();
        idle();
        // Only the 10001 to 10002 direction is checked after deleting.
        assertTrue("no longer friends", backend.store().where("friends", f -> "10001".equals(Store.str(f, "_userId"))
                && "10002".equals(Store.str(f, "friendId"))).isEmpty());
    }

    @Test
    public void userWithoutASexInTheProfileOpensWithTheSexIconHidden() {
        // The profile has no sex field, which the screen must handle.
        JsonObject u = Store.obj("id", 99, "userId", "10099", "userName", "赵六", "phone", "13800000099",
                "avatar", "", "city", "深圳市");
        backend.store().table("users").add(u);
        try {
            login(ZHANGSAN);
            HetUserDetailActivity detail = userDetailFor("13800000099");
            assertEquals("赵六", ((TextView) detail.findViewById(com.calsalio.hetfriendlibrary.R.id.friend_detail_nickname)).getText().toString());
            // INVISIBLE rather than GONE: the icon is hidden but keeps its place in the layout.
            assertEquals(View.INVISIBLE, detail.findViewById(com.calsalio.hetfriendlibrary.R.id.imageView_UserDetailSex).getVisibility());
        } finally {
            // Removed in finally so searches in later tests never find this extra user.
            backend.store().table("users").remove(u);
        }
    }

    /** The add screen's search for an account, ending on the user detail screen it opens. */
    private HetUserDetailActivity userDetailFor(String account) {
        // Each call builds a fresh add screen, so earlier searches leave no text in the field.
        HetFriendAddActivity add = Robolectric.buildActivity(HetFriendAddActivity.class).setup().get();
        ((TextView) add.findViewById(com.calsalio.hetfriendlibrary.R.id.edt_add_friend)).setText(account);
        add.findViewById(com.calsalio.hetfriendlibrary.R.id.btn_add_friend_search).performClick();
        idle();
        Intent next = shadowOf(add).getNextStartedActivity();
        // A null intent means the search did not reach the detail screen, for example because the
        // account was not found.
        assertNotNull("the search opens the user detail", next);
        assertEquals(HetUserDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HetUserDetailActivity.class, next).setup().get();
    }

    // ---------------------------------------------------------------- share dialog

    @Test
    public void shareDialogAnswersNotInstalledForWeChatQqAndWeibo() {
        login(ZHANGSAN);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // launch only records the start on home. The web screen is built from that recorded
        // intent.
        WebCommonActivity.launch(home, new WebParamsBean.Builder().setTitle("分享页").setUrl(backend.url() + "/h5/share/7").build());
        WebCommonActivity web = Robolectric.buildActivity(WebCommonActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        List<String> failures = new ArrayList<>();
        IH5UiCallBack page = new IH5UiCallBack() {
            @Override
            public void onSucess(String message) {
                failures.add("success " + message);
            }

            @Override
            public void onFailed(String message) {
                failures.add(message);
            }

            @Override
            public void onComplete(String message) {
            }
        };

        // Platform labels are read from the share library's resources, so the exact-text search in
        // shareTo matches the sheet.
        String wechat = web.getString(com.calsalio.share.R.string.share_plat_wechat);
        shareTo(web, page, wechat);
        // WeChat is answered with the share library's own message, while QQ and Weibo show the
        // SDK's text, checked by substring.
        assertEquals("WeChat: the code's own not-installed message",
                web.getString(com.calsalio.share.R.string.share_not_supported), ShadowToast.getTextOfLatestToast());

        String qq = web.getString(com.calsalio.share.R.string.share_plat_qq);
        shareTo(web, page, qq);
        assertTrue("QQ: the SDK's not-installed error is shown: " + ShadowToast.getTextOfLatestToast(),
                String.valueOf(ShadowToast.getTextOfLatestToast()).contains("未安装QQ"));

        // Weibo first asks for authorisation, which the user gives; the share then needs the client
        String weibo = web.getString(com.calsalio.share.R.string.share_plat_sina);
        shareTo(web, page, weibo);
        assertTrue("Weibo: the SDK's not-installed error is shown: " + ShadowToast.getTextOfLatestToast(),
                String.valueOf(ShadowToast.getTextOfLatestToast()).contains("未安装微博客户端"));
    }

    /** Opens the share sheet as the page's showShareActionSheet call does and taps one platform. */
    private void shareTo(WebCommonActivity web, IH5UiCallBack page, String platform) {
        // Cleared so the latest toast read afterwards comes from this tap only.
        ShadowToast.reset();
        web.showShareActionSheet("分享页", "数字乡村", true, backend.url() + "/h5/share/7", page);
        // The sheet just shown is read from the dialog class's static field.
        CommonShareDialog dialog = CommonShareDialog.mShareDialog;
        assertTrue(dialog.isShowing());
        idle();
        View item = viewWithText(dialog.getWindow().getDecorView(), platform, true);
        // A non-empty visible rectangle shows the label is really on screen, not only present in
        // the view tree.
        assertTrue("the sheet shows " + platform, item != null && item.getGlobalVisibleRect(new Rect()));
        // The label itself may have no click listener, so the loop climbs to the nearest ancestor
        // that has one. It stops at the root, whose parent is not a View.
        while (!item.hasOnClickListeners() && item.getParent() instanceof View) {
            item = (View) item.getParent();
        }
        item.performClick();
        idle();
    }

    // ---------------------------------------------------------------- helpers

    /** SMS login through the login SDK, keeping token and user as the login presenter does. */
    private static void login(String phone) {
        // Each call replaces the stored user model, which is how tests switch accounts partway
        // through.
        TestApp.login(phone);
        // A plain activity serves only as the context HetUserApi needs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApiResult<HetUserInfoBean> user = new HetUserApi(activity).getUserInfo().toBlocking().first();
        HetUserManager.getInstance().setUserModel(user.getData());
    }

    /**
     * Login followed by the company/third-token/role chain of the login screen, as the company (B)
     * identity: the elderly-care entry carries the B token for an account with an organisation role.
     */
    private static void loginWithCompanies(String phone) {
        login(phone);
        // Clearing the cache first means the token checked below comes from this login, not from
        // an earlier test.
        ThirdAppTokenHelper.clearCache();
        CompanySelectHelper.saveSelectCompanyType(CompanySelectHelper.COMPANY_TYPE);
        CompanyListViewModel vm = new CompanyListViewModel();
        vm.loadCompanyPage(1, true, phone);
        // loadCompanyPage must set role type 2 by the time it returns; the test reads the value
        // straight away.
        assertEquals(Integer.valueOf(2), vm.getRoleType2().getValue());
        assertFalse("the elderly-care token came with the login", ThirdAppTokenHelper.getYangLaoTokenB().isEmpty());
    }

    private static void addWarning(String id, String title, String time) {
        // readStatus 0 makes the warning unread. It is addressed to ZHANGSAN both by phone and by
        // receiver id 10001.
        backend.store().table("messages").add(Store.obj("msgId", id, "msgTitle", title, "msgContent", title,
                "type", "1", "senderPhone", "", "receverPhone", ZHANGSAN, "createTime", time, "readStatus", 0,
                "receverId", 10001, "deviceName", "一号虫情灯"));
    }

    private static long addSdkMessage(String userId, int type, String title, String text, String businessParam) {
        // nextId gives a messageId not yet used in the table, so rows from earlier tests cannot
        // collide.
        long id = backend.store().nextId("sdkMessages", "messageId");
        long now = System.currentTimeMillis();
        // Every row starts with readed 0 and status 1; tests later expect readed 1 and status 2
        // after acting on it.
        backend.store().table("sdkMessages").add(Store.obj("messageId", id, "_userId", userId,
                "title", title, "description", text, "content", text, "messageType", type,
                "readed", 0, "status", 1, "createTime", now, "sender", "", "icon", "", "pictureUrl", "",
                "summary", text, "businessParam", businessParam, "contentType", 0, "level2", 0,
                "readonly", 0, "createTimeString", "2030-01-01"));
        return id;
    }

    private static JsonObject sdkMessage(long id) {
        // The id is looked up in string form.
        return backend.store().find("sdkMessages", "messageId", String.valueOf(id));
    }

    private static long unreadOfType(int type) {
        // Counts the rows for user 10001 of the given type that are still unread; a missing readed
        // field counts as unread.
        return backend.store().where("sdkMessages", m -> "10001".equals(Store.str(m, "_userId"))
                && Store.num(m, "messageType", -1) == type && Store.num(m, "readed", 0) == 0).size();
    }

    /** A creation time after every warning stored so far (the stand-in lists the newest first). */
    private static String newest() {
        // 100L makes the sum long: 365*24*3600*1000 is 31,536,000,000, beyond int, and times 100
        // gives 3,153,600,000,000 ms, about a century ahead. Later calls give later times, so each
        // new warning outranks the earlier ones.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                .format(new java.util.Date(System.currentTimeMillis() + 100L * 365 * 24 * 3600 * 1000));
    }

    /**
     * Flattens every TextView's text into brackets, used only in assertion messages.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return "[" + ((TextView) v).getText() + "]";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    private static void idle() {
        // Runs every task on the main looper that is due now, including posts made while running.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestToastText() {
        // Plain text is null for a toast built on a custom view, so the fallback reads its
        // toast_text view.
        CharSequence plain = ShadowToast.getTextOfLatestToast();
        if (plain != null) {
            return plain.toString();
        }
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("a toast was shown", toast);
        TextView tv = toast.getView().findViewById(com.calsalio.ui.sdk.R.id.toast_text);
        return tv.getText().toString();
    }

    /** The list's child row that shows text (the list is laid out first). */
    private static View rowWithText(View listView, String text) {
        RecyclerView list = (RecyclerView) listView;
        idle();
        // A fixed 1080 by 4000 layout makes the list create its rows. Only rows laid out within
        // that height are searched, so a row further down returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Returns the top-level row rather than the matching TextView, so callers can find the
        // row's other views by id.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (viewWithText(child, text, false) != null) {
                return child;
            }
        }
        return null;
    }

    private static View viewWithText(View v, String text, boolean exact) {
        String shown = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : null;
        // isShown skips hidden matches. exact needs the whole text, otherwise a substring is
        // enough.
        if (shown != null && (exact ? shown.equals(text) : shown.contains(text)) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = viewWithText(g.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search; the first WebView found is returned, or null when there is none.
     */
    private static WebView webViewIn(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Wrapper for JUnit's assertNull, which is not among the static imports.
     */
    private static void assertNull(Object o) {
        org.junit.Assert.assertNull(o);
    }
}
