/*
 * Tests the market tab. It covers the series video list, which downloads its videos, scrolls by
 * itself and plays a visible row, and the brand house with its brands and series, following a
 * brand by long press, and the series page. Each test starts from launch; brandHouse and
 * openedPage carry it from the tab into the pages it opens.
 */
package com.jalrenix.bibicar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrenix.bibicar.activity.HomeActivity;
import com.jalrenix.bibicar.utils.Utils;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class MarketTest extends AppTest {

    @Test
    public void seriesVideosScrollDownloadPlayAndOpenTheirSeries() throws Exception {
        // Gives every media source a 60-second duration, so ShadowMediaPlayer has media info for
        // whatever source a row sets.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        HomeActivity home = launch();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // The video directory is taken as the parent of the path Utils gives for a file named x.
        // Nine files are awaited there, and names still ending in .part are not counted.
        File videos = new File(Utils.getSaveFilePath(home, "x")).getParentFile();
        waitFor(() -> videos.list((dir, name) -> !name.endsWith(".part")).length == 9);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        int first = layout.findFirstVisibleItemPosition();
        // Fifteen seconds of looper time must move the first visible row forward. A playing row
        // hides its cover as INVISIBLE, so at least one cover in that state is expected.
        idleFor(15000);
        assertTrue(layout.findFirstVisibleItemPosition() > first);
        boolean playing = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            playing |= list.getChildAt(i).findViewById(R.id.iv_cover).getVisibility() == View.INVISIBLE;
        }
        assertTrue("the most visible row plays", playing);
        View row = list.getChildAt(0);
        String title = ((android.widget.TextView) row.findViewById(R.id.tv_title)).getText().toString();
        click(row.findViewById(R.id.player));
        openedPage();
        waitFor(() -> text(R.id.tv_car_model_name).equals(title));
    }

    @Test
    public void brandHouseListsBrandsAndTheChosenBrandsSeries() throws Exception {
        launch();
        RecyclerView series = brandHouse();
        RecyclerView brands = (RecyclerView) top().findViewById(R.id.recycleview1);
        // The first brand has two series. Choosing the third brand, index 2, loads its own two
        // series, and the first of those opens its series page.
        assertEquals(6, brands.getAdapter().getItemCount());
        assertEquals(2, series.getAdapter().getItemCount());
        click(row(brands, 2).findViewById(R.id.ll));
        waitFor(() -> series.getAdapter().getItemCount() == 2 && row(series, 0) != null);
        click(row(series, 0).findViewById(R.id.ll));
        openedPage();
        waitFor(() -> text(R.id.tv_car_model_name).equals("劳斯莱斯古思特"));
    }

    @Test
    public void longPressFollowsAndUnfollowsABrandAfterLogin() throws Exception {
        HomeActivity home = launch();
        brandHouse();
        RecyclerView brands = (RecyclerView) home.findViewById(R.id.recycleview1);
        // Before login, a long press only queues an intent whose page extra names LoginFragment.
        // login leaves the Me tab showing, so the market tab is selected again before the brand
        // rows are used.
        row(brands, 0).findViewById(R.id.ll).performLongClick();
        assertEquals("com.jalrenix.bibicar.fragment.LoginFragment",
                shadowOf(home).getNextStartedActivity().getStringExtra("page"));
        String mobile = login(home);
        click(R.id.rb_car_market);
        row(brands, 0).findViewById(R.id.ll).performLongClick();
        // Each long press flips the follow state, so the user's focus array goes to one entry and
        // then back to none.
        waitFor(() -> server.user(mobile).getAsJsonArray("focus").size() == 1);
        waitFor(() -> ("已关注法拉利").equals(lastToast()));
        row(brands, 0).findViewById(R.id.ll).performLongClick();
        waitFor(() -> server.user(mobile).getAsJsonArray("focus").size() == 0);
        waitFor(() -> ("已取消关注法拉利").equals(lastToast()));
    }

    @Test
    public void seriesPageShowsInfoModelsDescriptionAndShares() throws Exception {
        launch();
        click(row(brandHouse(), 0).findViewById(R.id.ll));
        openedPage();
        LinearLayout models = (LinearLayout) top().findViewById(R.id.ll_car_models);
        waitFor(() -> models.getChildCount() == 2);
        assertEquals("法拉利F8", text(R.id.tv_car_model_name));
        assertEquals("530kW", text(R.id.tv_car_model_des1_2));
        assertEquals("裸车价：268.80万", ((android.widget.TextView) models.getChildAt(0).findViewById(R.id.tv_model_price)).getText().toString());
        click(R.id.ll_car_des);
        // The description opens in the MyDialogFragment dialog, and its share button opens the
        // share popup. The WEIXIN entry recorded in ShareAction.SHARED carries the series title.
        View des = dialog((android.support.v4.app.FragmentActivity) top());
        assertEquals("中置后驱V8超跑，百公里加速2.9秒", ((android.widget.TextView) des.findViewById(R.id.tv_car_model_des2_1)).getText().toString());
        click(des.findViewById(R.id.iv_share));
        View share = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(share.findViewById(R.id.tv_wechat));
        waitFor(() -> " 分享成功".equals(lastToast()));
        assertTrue(ShareAction.SHARED.get(ShareAction.SHARED.size() - 1).startsWith("WEIXIN|法拉利F8|"));
        click(models.getChildAt(1));
        openedPage();
        waitFor(() -> text(R.id.tv_model_name).equals("法拉利F8 2020款 3.9T Spider"));
    }
}
