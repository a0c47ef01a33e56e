/*
 * Drives the account tab, the user-info page and the settings page of the running app against the
 * test server held by AppTest, and checks both the screens and the server's stored user record.
 * Each test launches HomeActivity, logs in through the shared helper and then walks from page to
 * page, so every text() or click() acts on whatever activity is on top at that moment. Effects on
 * the server (avatar URL, nickname, push flag, feedback, session count) are read back through
 * server, and login state on the client through the DataManager singleton.
 */
package com.jalrenix.bibicar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.activity.HomeActivity;
import com.jalrenix.bibicar.manager.DataManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class MeTest extends AppTest {

    /**
     * Reads the profile object of the user with this mobile from the server's JSON record, where
     * it sits under user_info.
     */
    private JsonObject profile(String mobile) {
        return server.user(mobile).getAsJsonObject("user_info").getAsJsonObject("profile");
    }

    @Test
    public void meTabAsksForLoginThenShowsTheUserAndTheLatestOrder() throws Exception {
        HomeActivity home = launch();
        click(R.id.rb_home_me);
        assertEquals("请登录", text(R.id.tv_user_name));
        // While logged out, every entry of the tab, customer service included, must lead to the
        // login page; draining the started activity after each click keeps the next check from
        // reading the previous intent.
        for (int entry : new int[]{R.id.btn_to_order, R.id.btn_to_collection, R.id.btn_to_attention,
                R.id.btn_to_notice, R.id.btn_to_seeting, R.id.btn_to_kefu}) {
            click(entry);
            assertEquals("LoginFragment", requestedPage());
            shadowOf(home).getNextStartedActivity();
        }
        // login returns the mobile number it used, which later checks compare with the shown name
        // and look up on the server.
        String mobile = login(home);
        assertEquals(View.GONE, home.findViewById(R.id.view_me_order).getVisibility());
        // placeOrder returns the new order's id, which is compared below with the id the card
        // hands to the order page.
        int orderId = placeOrder("1003");
        home.getWindow();
        // The order was placed after the tab was drawn, so the page is covered and uncovered
        // before the test waits for the order card.
        settleAfterCover();
        waitFor(() -> home.findViewById(R.id.view_me_order).getVisibility() == View.VISIBLE);
        assertEquals("法拉利罗马 2021款 3.9T V8", text(R.id.tv_me_order_name));
        assertEquals("待签约", text(R.id.tv_me_order_stauts));
        assertEquals("100.00万元", text(R.id.tv_me_order_prize));
        // The default name is 用户 followed by the mobile from index 7 on; for an 11-digit number
        // such as 13800001234 that is its last four digits, giving 用户1234.
        assertEquals("用户" + mobile.substring(7), text(R.id.tv_user_name));
        click(R.id.view_me_order);
        // Peeks instead of taking the intent, so it can be checked here and drained on the next
        // line.
        assertEquals(orderId, shadowOf(home).peekNextStartedActivity().getBundleExtra(BaseActivity.EXTRA_ARGS).getInt("id"));
        shadowOf(home).getNextStartedActivity();
        click(R.id.btn_to_kefu);
        // Now that a user is logged in, customer service opens a dialog instead of the login page,
        // and its btn2 must start a dial intent for the service number.
        click(dialog(home).findViewById(R.id.btn2));
        assertEquals("tel:4008001234", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /** Covers the top activity with another page and returns, as any page of the app would. */
    private void settleAfterCover() {
        Activity top = top();
        click(R.id.btn_to_seeting);
        openedPage().finish();
        settle();
        // The original activity must be on top again, so later lookups through top() reach it.
        assertEquals(top, top());
    }

    @Test
    public void userInfoChangesTheAvatarAndTheNicknameAndLogsOut() throws Exception {
        HomeActivity home = launch();
        String mobile = login(home);
        click(R.id.btn_to_login);
        BaseActivity info = openedPage();
        // The info page fills in the mobile once its data arrives, so the test waits instead of
        // reading it at once.
        waitFor(() -> text(R.id.tv_user_mobile).equals(mobile));
        click(R.id.btn_user_head);
        View choices = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(withText(choices, "从手机相册选择"));
        // Choosing the gallery must start a GET_CONTENT request for a result, which the test then
        // answers itself with a file Uri.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(info.getFilesDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write("my avatar picture".getBytes("UTF-8"));
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> "上传成功!".equals(lastToast()));
        // Success is confirmed on the server too: the stored avatar URL must point under
        // /media/upload/.
        assertTrue(profile(mobile).get("avatar").getAsString().contains("/media/upload/"));

        click(R.id.btn_user_name);
        openedPage();
        assertEquals("用户" + mobile.substring(7), text(R.id.edt_user_nick));
        // Clearing the field first checks that an empty nickname is refused with a toast.
        click(R.id.btn_clear);
        click(R.id.btn_complete);
        assertEquals("请输入昵称！", lastToast());
        type(R.id.edt_user_nick, "车迷老王");
        click(R.id.btn_complete);
        // Completing closes the nickname page; by the time it is finishing the server must already
        // hold the new name.
        waitFor(() -> top().isFinishing());
        assertEquals("车迷老王", profile(mobile).get("nickname").getAsString());
        settle();
        // Back on the info page, its nickname label has to catch up with the server.
        waitFor(() -> text(R.id.tv_user_nick).equals("车迷老王"));

        click(R.id.btn_seeting_logout);
        assertFalse(DataManager.getInstance().isLogin());
        assertTrue(info.isFinishing());
    }

    @Test
    public void settingsClearTheCacheShowTheVersionSwitchPushSendFeedbackAndLogOut() throws Exception {
        HomeActivity home = launch();
        String mobile = login(home);
        File cached = new File(home.getCacheDir(), "cached.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes in the cache dir make the shown cache size non-zero before it is cleared.
            out.write(new byte[2048]);
        }
        click(R.id.btn_to_seeting);
        BaseActivity settings = openedPage();
        assertEquals("V1.2.0", text(R.id.tv_setting_version));
        assertNotEquals("0B", text(R.id.tv_setting_cache));
        click(R.id.btn_setting_cache);
        // Confirming the dialog must both reset the shown size to 0B and delete the file.
        click(dialog(settings).findViewById(R.id.btn2));
        assertEquals("0B", text(R.id.tv_setting_cache));
        assertFalse(cached.exists());

        // is_close starts at 1; the switch turns it to 2, first on the server and then in the
        // local user info, and the icon must then come from switch_off.
        assertEquals(1, DataManager.getInstance().getMyUserInfo().getIs_close());
        click(R.id.iv_push_switch);
        waitFor(() -> server.user(mobile).get("is_close").getAsInt() == 2);
        waitFor(() -> DataManager.getInstance().getMyUserInfo().getIs_close() == 2);
        assertEquals(R.drawable.switch_off, shadowOf(((android.widget.ImageView) settings.findViewById(R.id.iv_push_switch)).getDrawable()).getCreatedFromResId());

        click(R.id.btn_seeting_feedback);
        openedPage();
        type(R.id.edt_feedback_content, "希望增加更多车型");
        click(R.id.btn_submit);
        waitFor(() -> top().isFinishing());
        // The newest feedback entry must end with a colon and the typed text; whatever comes
        // before the colon is not checked.
        assertTrue(server.feedback().get(server.feedback().size() - 1).endsWith(":希望增加更多车型"));
        settle();

        click(R.id.btn_seeting_logout);
        assertFalse(DataManager.getInstance().isLogin());
        // Logging out must also end the user's server sessions, counting them down to 0.
        waitFor(() -> server.user(mobile).get("sessions").getAsInt() == 0);
    }
}
