/*
 * Tests the car detail page and the pages it leads to. Each test starts from launch and reaches a
 * car through openCar, which goes through the brand house to the first series and then its first
 * model. The assertions read views the app fills from server replies, and server-side state such
 * as a user's collect list or the stored orders. A page that needs a login is first shown to be
 * requested with requestedPage, then followed with openedPage and loginHere. loginHere's settle
 * returns to the page below, so the same click can be repeated while logged in.
 */
package com.jalrenix.bibicar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.activity.HomeActivity;
import com.jalrenix.bibicar.widgets.banner.BannerView;
import com.umeng.socialize.ShareAction;

import org.junit.Test;

public class CarTest extends AppTest {

    /**
     * Reads one cell of a table built from nested layouts. rows holds the rows and each row holds
     * cells; a cell's first child holds the value and its second child holds the label, as the
     * emission-standard check below reads.
     */
    private static String cellValue(LinearLayout rows, int row, int cell) {
        return ((TextView) ((ViewGroup) ((ViewGroup) rows.getChildAt(row)).getChildAt(cell)).getChildAt(0)).getText().toString();
    }

    @Test
    public void carDetailShowsTheCarConfigAndPhotos() throws Exception {
        launch();
        BaseActivity car = openCar();
        assertEquals("法拉利F8 2020款 3.9T 标准型", text(R.id.tv_model_name));
        assertEquals("268.80万", text(R.id.tv_model_price));
        assertEquals("备注：现车，支持全国上牌", text(R.id.tv_car_intro));
        assertEquals(3, ((BannerView) car.findViewById(R.id.banner)).getViewPager().getAdapter().getCount());
        LinearLayout basic = (LinearLayout) car.findViewById(R.id.ll_basic_pz);
        assertEquals("3.9T", cellValue(basic, 0, 0));
        assertEquals("国VI", cellValue(basic, 1, 2));
        assertEquals("排放标准", ((TextView) ((ViewGroup) ((ViewGroup) basic.getChildAt(1)).getChildAt(2)).getChildAt(1)).getText().toString());
        LinearLayout extras = (LinearLayout) car.findViewById(R.id.ll_pz_xx);
        assertEquals(2, extras.getChildCount());
        assertEquals("座椅加热", ((TextView) ((ViewGroup) extras.getChildAt(0)).getChildAt(2)).getText().toString());
        LinearLayout photos = (LinearLayout) car.findViewById(R.id.ll_all_photo);
        assertEquals(3, photos.getChildCount());
        // Clicks the image inside the second thumbnail. The photo shows in the fragment tagged
        // MyDialogFragment, and dialog waits for that fragment before it returns the window's
        // view.
        click(((ViewGroup) photos.getChildAt(1)).getChildAt(0));
        assertTrue(dialog(car).findViewById(R.id.iv_picture).isShown());
    }

    @Test
    public void collectTogglesAfterLogin() throws Exception {
        launch();
        openCar();
        // Before login, the collect tap only asks for LoginFragment. peekNextStartedActivity
        // leaves that intent queued, so openedPage can then follow it.
        click(R.id.ll_collect);
        assertEquals("LoginFragment", requestedPage());
        openedPage();
        String mobile = loginHere();
        click(R.id.ll_collect);
        // Each click flips the collect state, so the user's collect array on the server goes to
        // one entry and then back to none.
        waitFor(() -> server.user(mobile).getAsJsonArray("collect").size() == 1);
        waitFor(() -> "收藏成功".equals(lastToast()));
        click(R.id.ll_collect);
        waitFor(() -> server.user(mobile).getAsJsonArray("collect").size() == 0);
        waitFor(() -> "已取消收藏".equals(lastToast()));
    }

    @Test
    public void serviceCallShareAndLookAll() throws Exception {
        launch();
        BaseActivity car = openCar();
        click(R.id.ll_service);
        View call = dialog(car);
        assertEquals("客服电话：400-800-1234", ((TextView) call.findViewById(R.id.tv2)).getText().toString());
        // btn2 of the service dialog starts a dial intent whose tel URI holds only the digits of
        // the number shown, without its dashes.
        click(call.findViewById(R.id.btn2));
        Intent dial = shadowOf(car).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        click(R.id.iv_toolbar);
        // The share menu is a popup window, so it is found through the application shadow's latest
        // popup rather than through a fragment.
        View share = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(share.findViewById(R.id.tv_weibo));
        waitFor(() -> " 分享成功".equals(lastToast()));
        // ShareAction.SHARED records each share as text that begins with the medium and the title,
        // separated by bars; only the last entry is checked.
        assertTrue(ShareAction.SHARED.get(ShareAction.SHARED.size() - 1).startsWith("SINA|法拉利F8 2020款 3.9T 标准型|"));
        click(R.id.tv_look_all);
        assertEquals("ConfigDetailFragment", requestedPage());
    }

    @Test
    public void configDetailListsEachSectionAndBuysAfterLogin() throws Exception {
        launch();
        openCar();
        click(R.id.tv_look_all);
        BaseActivity config = openedPage();
        TabLayout tabs = (TabLayout) config.findViewById(R.id.tvtablayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("发动机", tabs.getTabAt(2).getText().toString());
        ViewPager pager = (ViewPager) config.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("发动机", text(R.id.tv_config_title));
        StringBuilder lists = new StringBuilder();
        // The pager holds only the pages it has created. The loop reads the first row of each of
        // those pages, and the check passes if any of them holds the displacement row with 3.9.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View first = row((RecyclerView) pager.getChildAt(i).findViewById(R.id.rv_config), 0);
            lists.append(((TextView) first.findViewById(R.id.tv_config)).getText()).append('=')
                    .append(((TextView) first.findViewById(R.id.tv_canshu)).getText()).append(';');
        }
        assertTrue(lists.toString(), lists.toString().contains("排量(L)=3.9;"));
        click(R.id.btn_buy_car);
        assertEquals("LoginFragment", requestedPage());
        openedPage();
        loginHere();
        // After loginHere settles back to the config page, the same buy button opens the order
        // page instead of the login page.
        click(R.id.btn_buy_car);
        openedPage();
        assertEquals("法拉利F8 2020款 3.9T 标准型", text(R.id.tv_car_name));
    }

    @Test
    public void submitRefusesEmptyContactsThenCreatesTheOrder() throws Exception {
        HomeActivity home = launch();
        // Logging in first lets the buy button open the order form directly. login leaves the Me
        // tab showing, so the market tab is selected again before openCar.
        login(home);
        click(R.id.rb_car_market);
        openCar();
        click(R.id.iv_buy_car);
        BaseActivity submit = openedPage();
        RecyclerView options = (RecyclerView) submit.findViewById(R.id.recyclerView);
        assertEquals(3, options.getAdapter().getItemCount());
        View second = row(options, 1);
        // For the second option, 30% of 268.80 gives the 80.64 deposit shown, next to a total of
        // 262.08.
        assertEquals("定金30%：80.64万", ((TextView) second.findViewById(R.id.tv_submit_deposit)).getText().toString());
        assertEquals("262.08万", ((TextView) second.findViewById(R.id.tv_price_2)).getText().toString());
        click(second);
        click(R.id.btn_submit);
        assertEquals("请输入姓名", lastToast());
        type(R.id.tv_contact_name, "张三");
        // A phone made only of spaces gets the same toast as an empty one, and neither refusal
        // opens a page.
        type(R.id.tv_contact_phone, "  ");
        click(R.id.btn_submit);
        assertEquals("请输入手机号", lastToast());
        assertNull(shadowOf(submit).peekNextStartedActivity());
        type(R.id.tv_contact_phone, "13912345678");
        click(R.id.btn_submit);
        waitFor(() -> submit.isFinishing());
        // The stored order keeps 268.80 as its amount and the 80.64 deposit as sub_fee. Its order
        // number is then expected on the order detail page, which is reached through the result
        // page's look-order button.
        JsonObject order = server.orders().get(0).getAsJsonObject().getAsJsonObject("order_info");
        assertEquals("268.80", order.get("order_amount").getAsString());
        assertEquals("80.64", order.get("sub_fee").getAsString());
        assertEquals("张三", order.get("contact_name").getAsString());
        openedPage();
        click(R.id.iv_look_order);
        openedPage();
        waitFor(() -> text(R.id.tv_order_sn).equals("订单编号:" + order.get("order_sn").getAsString()));
    }
}
