package com.jalrenix.bibicar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.activity.HomeActivity;
import com.jalrenix.bibicar.widgets.flingswipe.SwipeFlingAdapterView;

import org.junit.Test;

public class AccountTest extends AppTest {

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void followedBrandsListAndUnfollow() throws Exception {
        HomeActivity home = launch();
        String mobile = login(home);
        request((session, subscriber) -> http().createFocus(device(), session, 85, subscriber));
        request((session, subscriber) -> http().createFocus(device(), session, 91, subscriber));
        click(R.id.btn_to_attention);
        openedPage();
        RecyclerView list = (RecyclerView) top().findViewById(R.id.rv_attention);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("宾利", rowText(row(list, 0), R.id.tv_attention_name));
        click(row(list, 0).findViewById(R.id.iv_attention_delete));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("取消关注成功！", lastToast());
        assertEquals("[91]", server.user(mobile).get("focus").toString());
        assertEquals("法拉利", rowText(row(list, 0), R.id.tv_attention_name));
        request((session, subscriber) -> http().deleteFocus(device(), session, 91, subscriber));
        drag(top().findViewById(R.id.smartRefreshLayout), 100, 100, 100, 400);
        waitFor(() -> row(list, 0).findViewById(R.id.tv_msg) != null);
        assertEquals("暂无关注", rowText(row(list, 0), R.id.tv_msg));
    }

    @Test
    public void messagesPageAndOpenTheirCarOrOrder() throws Exception {
        HomeActivity home = launch();
        login(home);
        int order = placeOrder("1005");
        placeOrder("1006");
        placeOrder("1007");
        server.setOrderStatus(order, 2);
        server.setOrderStatus(order, 3);
        click(R.id.btn_to_notice);
        BaseActivity messages = openedPage();
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.rv_message);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        list.scrollToPosition(4);
        idleFor(100);
        drag(messages.findViewById(R.id.smartRefreshLayout), 100, 300, 100, 100);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("新车上架", rowText(row(list, 5), R.id.tv_message_title));
        click(row(list, 5).findViewById(R.id.ll));
        assertEquals("1001", ((com.jalrenix.bibicar.bean.CarModelBean) shadowOf(messages).getNextStartedActivity()
                .getBundleExtra(BaseActivity.EXTRA_ARGS).getSerializable("base_bean")).getCar_id());
        assertEquals("订单状态更新", rowText(row(list, 0), R.id.tv_message_title));
        click(row(list, 0).findViewById(R.id.ll));
        openedPage();
        waitFor(() -> text(R.id.tv_order_detail_qianyue).equals("已到店"));
    }

    private RecyclerView orderList(ViewPager pager, int tab) throws Exception {
        pager.setCurrentItem(tab);
        idleFor(100);
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return (RecyclerView) page.findViewById(R.id.rv_order);
    }

    @Test
    public void ordersListByStatusAndOpenTheOrder() throws Exception {
        HomeActivity home = launch();
        login(home);
        int signing = placeOrder("1001");
        int shipping = placeOrder("1002");
        int closed = placeOrder("1003");
        server.setOrderStatus(shipping, 2);
        server.setOrderStatus(closed, 4);
        click(R.id.btn_to_order);
        BaseActivity orders = openedPage();
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager);
        RecyclerView all = orderList(pager, 0);
        waitFor(() -> all.getAdapter().getItemCount() == 3);
        assertEquals("订单关闭", rowText(row(all, 0), R.id.tv_order_stauts));
        RecyclerView shippingList = orderList(pager, 2);
        waitFor(() -> shippingList.getAdapter().getItemCount() == 1);
        assertEquals("法拉利F8 2020款 3.9T Spider", rowText(row(shippingList, 0), R.id.tv_order_description));
        assertEquals("车辆已从天津港发出", rowText(row(shippingList, 0), R.id.tv_order_arrievd));
        RecyclerView arrived = orderList(pager, 3);
        waitFor(() -> arrived.getAdapter().getItemCount() == 1 && row(arrived, 0).findViewById(R.id.btn_click) != null);
        assertEquals("暂无此类型订单", rowText(row(arrived, 0), R.id.tv_msg));
        click(row(arrived, 0).findViewById(R.id.btn_click));
        Intent home2 = shadowOf(orders).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home2.getComponent().getClassName());
        assertTrue((home2.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        RecyclerView signingList = orderList(pager, 1);
        waitFor(() -> signingList.getAdapter().getItemCount() == 1);
        click(row(signingList, 0));
        assertEquals(signing, shadowOf(orders).getNextStartedActivity().getBundleExtra(BaseActivity.EXTRA_ARGS).getInt("id"));
    }

    private String timeline(RecyclerView log) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < log.getAdapter().getItemCount(); i++) {
            sb.append(rowText(row(log, i), R.id.itemMsg)).append('|');
        }
        return sb.toString();
    }

    @Test
    public void orderDetailTimelineCopyPhotoRefreshAndCall() throws Exception {
        HomeActivity home = launch();
        login(home);
        int order = placeOrder("1004");
        click(R.id.rb_home_me);
        click(R.id.btn_to_seeting);
        openedPage().finish();
        settle();
        waitFor(() -> top().findViewById(R.id.view_me_order).getVisibility() == View.VISIBLE);
        click(R.id.view_me_order);
        BaseActivity detail = openedPage();
        RecyclerView log = (RecyclerView) detail.findViewById(R.id.rv_log);
        waitFor(() -> log.getAdapter().getItemCount() == 1);
        assertEquals("待签约|", timeline(log));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_hit_copy).getVisibility());

        server.setOrderStatus(order, 2);
        click(R.id.iv_toolbar_refresh);
        waitFor(() -> log.getAdapter().getItemCount() == 3);
        assertEquals("车辆已从天津港发出|运输中|待签约|", timeline(log));
        click(R.id.tv_hit_copy);
        String logNum = server.orders().get(0).getAsJsonObject().getAsJsonObject("order_info").get("log_num").getAsString();
        assertEquals(logNum, ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制到剪贴板", lastToast());
        click(row(log, 0).findViewById(R.id.iv_wuliu_pic));
        assertTrue(dialog(detail).findViewById(R.id.iv_picture).isShown());
        ((android.support.v4.app.DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("MyDialogFragment")).dismiss();
        idleFor(10);

        server.setOrderStatus(order, 4);
        click(R.id.iv_toolbar_refresh);
        waitFor(() -> log.getAdapter().getItemCount() == 5);
        assertEquals("订单关闭|车辆已到达门店|车辆已从天津港发出|运输中|待签约|", timeline(log));

        click(R.id.iv_toolbar);
        assertEquals(View.GONE, dialog(detail).findViewById(R.id.tv1).getVisibility());
    }

    @Test
    public void collectionStackSwipesDeletesAndOpensTheCar() throws Exception {
        HomeActivity home = launch();
        String mobile = login(home);
        for (String car : new String[]{"1001", "1008", "1011"}) {
            request((session, subscriber) -> http().createCollect(device(), session, car, subscriber));
        }
        click(R.id.btn_to_collection);
        BaseActivity collection = openedPage();
        SwipeFlingAdapterView stack = (SwipeFlingAdapterView) collection.findViewById(R.id.swipe_view);
        waitFor(() -> stack.getAdapter().getCount() == 3);
        idleFor(50);
        assertEquals("迈凯伦720S 2019款 4.0T Coupe", text(R.id.tv_collection_name));
        drag(stack.getSelectedView(), 10, 10, 10 - stack.getWidth(), 10);
        idleFor(500);
        assertEquals("劳斯莱斯库里南 2021款 6.75T 标准版", text(R.id.tv_collection_name));
        click(R.id.iv_toolbar_delete);
        waitFor(() -> server.user(mobile).getAsJsonArray("collect").size() == 2);
        idleFor(50);
        assertEquals("法拉利F8 2020款 3.9T 标准型", text(R.id.tv_collection_name));
        drag(stack.getSelectedView(), 10, 10, 10, 10);
        assertEquals("1001", ((com.jalrenix.bibicar.bean.CarModelBean) shadowOf(collection)
                .getNextStartedActivity().getBundleExtra(BaseActivity.EXTRA_ARGS).getSerializable("base_bean")).getCar_id());
        request((session, subscriber) -> http().cancelCollection(device(), session, "1001", subscriber));
        assertEquals("[\"1011\"]", server.user(mobile).getAsJsonArray("collect").toString());
    }
}
