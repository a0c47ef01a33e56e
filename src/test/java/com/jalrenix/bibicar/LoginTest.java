/*
 * Tests the login page reached from the Me tab. It covers phone login with a code the server
 * sends, the refusals for missing or wrong input, the agreement page, and third-party login
 * through UMShareAPI with accounts the test sets. Each test starts from launch in openLogin. Phone
 * codes are read back from what the server recorded for the number.
 */
package com.jalrenix.bibicar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.jalrenix.bibicar.manager.DataManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class LoginTest extends AppTest {

    private void openLogin() throws Exception {
        launch();
        click(R.id.rb_home_me);
        click(R.id.btn_to_login);
        openedPage();
    }

    @Test
    public void phoneLoginSendsACodeCountsDownAndLogsIn() throws Exception {
        openLogin();
        String mobile = newMobile();
        type(R.id.edt_login_username, mobile);
        click(R.id.btn_send_code);
        // The send button is disabled at once, before any reply, and then shows the remaining
        // seconds. Seeing 59 shows the countdown has ticked.
        assertFalse(top().findViewById(R.id.btn_send_code).isEnabled());
        waitFor(() -> server.sentCode(mobile) != null);
        waitFor(() -> text(R.id.btn_send_code).equals("59"));
        type(R.id.edt_login_password, server.sentCode(mobile));
        click(R.id.btn_login);
        waitFor(() -> top().isFinishing());
        assertEquals("登录成功！", lastToast());
        assertEquals(mobile, DataManager.getInstance().getMyUserInfo().getUser_info().getMobile());
        settle();
        // The default user name is a prefix plus the last four digits of the number: 13900123005
        // gives substring(7) = 3005.
        waitFor(() -> text(R.id.tv_user_name).equals("用户" + mobile.substring(7)));
    }

    @Test
    public void emptyPhoneOrCodeAndAWrongCodeAreRefused() throws Exception {
        openLogin();
        // With no number typed, both buttons stop at the phone check. With a number but no code,
        // the login button stops at the code check.
        click(R.id.btn_send_code);
        assertEquals("请输入手机号", lastToast());
        click(R.id.btn_login);
        assertEquals("请输入手机号", lastToast());
        String mobile = newMobile();
        type(R.id.edt_login_username, mobile);
        click(R.id.btn_login);
        assertEquals("请输入验证码", lastToast());
        click(R.id.btn_send_code);
        waitFor(() -> server.sentCode(mobile) != null);
        // The code typed always differs from the one sent: 1111 if the server sent 0000, otherwise
        // 0000. After the refusal the server holds no user for the number.
        type(R.id.edt_login_password, server.sentCode(mobile).equals("0000") ? "1111" : "0000");
        click(R.id.btn_login);
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertFalse(DataManager.getInstance().isLogin());
        assertNull(server.user(mobile));
    }

    @Test
    public void userAgreementPage() throws Exception {
        openLogin();
        click(R.id.tv_user_login_xieyi);
        openedPage();
        assertEquals("用户协议", text(R.id.tv_toolbar));
    }

    @Test
    public void weChatLoginNeedsTheAppThenSignsInThroughTheServer() throws Exception {
        openLogin();
        click(R.id.btn_login_wx);
        assertEquals("您未安装微信！", lastToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The first click only toasts. Installing a package under that name in the shadow package
        // manager lets the second click go on to the account set on UMShareAPI.
        shadowOf(top().getPackageManager()).installPackage(weChat);
        Map<String, String> account = new HashMap<>();
        account.put("openid", "wx-" + newMobile());
        account.put("screen_name", "微信用户");
        account.put("iconurl", server.baseUrl() + "media/wx.png");
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, account);
        click(R.id.btn_login_wx);
        waitFor(() -> DataManager.getInstance().isLogin());
        assertEquals("微信用户", server.user(account.get("openid")).getAsJsonObject("user_info")
                .getAsJsonObject("profile").get("nickname").getAsString());
        assertTrue(top().isFinishing());
    }

    @Test
    public void weiboLoginFailsWithoutAnAccountAndSignsInWithOne() throws Exception {
        openLogin();
        // A null SINA account makes the login fail with the toast checked below. Once an account
        // is set, the server counts one session for its uid.
        UMShareAPI.setAccount(SHARE_MEDIA.SINA, null);
        click(R.id.btn_login_wb);
        waitFor(() -> "no SINA account".equals(lastToast()));
        Map<String, String> account = new HashMap<>();
        account.put("uid", "wb-" + newMobile());
        account.put("screen_name", "微博用户");
        account.put("iconurl", "");
        UMShareAPI.setAccount(SHARE_MEDIA.SINA, account);
        click(R.id.btn_login_wb);
        waitFor(() -> DataManager.getInstance().isLogin());
        assertEquals(1, server.user(account.get("uid")).get("sessions").getAsInt());
    }
}
