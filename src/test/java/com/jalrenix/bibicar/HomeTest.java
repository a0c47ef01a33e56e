/*
 * Checks the home screen from launch onward: device registration with the server, the start banner
 * that turns and hides on a timer, the two tabs through recreation and a new intent, and the push
 * id sent after login. Timed steps use idleFor, which advances the main looper's clock without
 * real waiting, so the banner's seconds pass at once.
 */
package com.jalrenix.bibicar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalrenix.bibicar.activity.HomeActivity;
import com.jalrenix.bibicar.manager.DataManager;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

public class HomeTest extends AppTest {

    @Test
    public void launchRegistersTheDeviceAndOpensHome() throws Exception {
        HomeActivity home = launch();
        assertFalse(DataManager.getInstance().getDeviceIdentifier().isEmpty());
        assertFalse(home.isFinishing());
    }

    @Test
    public void theDeviceIsRegisteredOnlyOnce() throws Exception {
        // A second launch must end with the same device identifier and must add no registration on
        // the server.
        launch();
        String identifier = DataManager.getInstance().getDeviceIdentifier();
        int registrations = server.registrations();
        launch();
        assertEquals(identifier, DataManager.getInstance().getDeviceIdentifier());
        assertEquals(registrations, server.registrations());
    }

    @Test
    public void bannerShowsStartImagesTurnsAndHidesAfterSixSeconds() throws Exception {
        HomeActivity home = launch();
        View banner = home.findViewById(R.id.banner);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        ViewPager pager = ((com.jalrenix.bibicar.widgets.banner.BannerView) banner).getViewPager();
        assertEquals(3, pager.getAdapter().getCount());
        // After one second the pager has reached item 1. Five more seconds, six in all, hide both
        // the banner and its skip label.
        idleFor(1000);
        assertEquals(1, pager.getCurrentItem());
        idleFor(5000);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_skip).getVisibility());
    }

    @Test
    public void skipHidesTheBannerAtOnce() throws Exception {
        HomeActivity home = launch();
        waitFor(() -> home.findViewById(R.id.tv_skip).getVisibility() == View.VISIBLE);
        click(R.id.tv_skip);
        assertEquals(View.GONE, home.findViewById(R.id.banner).getVisibility());
    }

    @Test
    public void tabsSwitchAndANewIntentOpensTheBrandHouse() throws Exception {
        HomeActivity home = launch();
        click(R.id.rb_home_me);
        assertTrue(home.findViewById(R.id.btn_to_login).isShown());
        assertFalse(home.findViewById(R.id.fl_item).isShown());
        // After recreate rebuilds the activity from saved state, exactly two fragments are added
        // rather than a second set, and the Me tab is still the one shown.
        HomeActivity again = (HomeActivity) recreate();
        int tabs = 0;
        for (android.support.v4.app.Fragment tab : again.getSupportFragmentManager().getFragments()) {
            if (tab != null && tab.isAdded()) tabs++;
        }
        assertEquals(2, tabs);
        assertTrue(again.findViewById(R.id.btn_to_login).isShown());
        assertFalse(again.findViewById(R.id.fl_item).isShown());
        click(R.id.rb_car_market);
        assertTrue(again.findViewById(R.id.fl_item).isShown());
        click(R.id.rb_home_me);
        // While the Me tab shows, a new intent with CLEAR_TOP switches to the market tab and opens
        // the brand house. The brand-house label then replaces the market title.
        again.onNewIntent(new Intent(home, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        waitFor(() -> again.findViewById(R.id.recycleview1) != null && again.findViewById(R.id.recycleview1).isShown());
        assertTrue(again.findViewById(R.id.fl_item).isShown());
        assertEquals(home.getString(R.string.brand_house), text(R.id.tv_car_market));
    }

    @Test
    public void afterLoginThePushIdIsSentOnceAndTheUnreadDotShows() throws Exception {
        HomeActivity home = launch();
        String mobile = login(home);
        waitFor(() -> DataManager.getInstance().isSendPushToken());
        assertEquals(JPushInterface.getRegistrationID(home), server.user(mobile).get("push_token").getAsString());
        click(R.id.btn_to_seeting);
        // Opening and closing the settings page pauses and resumes HomeActivity again, and the
        // server must still count only one push token send.
        openedPage().finish();
        settle();
        assertEquals(1, server.user(mobile).get("push_token_sends").getAsInt());
        waitFor(() -> home.findViewById(R.id.iv_reddot).getVisibility() == View.VISIBLE);
    }
}
