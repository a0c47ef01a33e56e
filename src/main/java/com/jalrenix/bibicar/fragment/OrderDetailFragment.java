/*
 * Shows one order's details, fetched by the id passed in the "id" argument. Pull-to-refresh and
 * the toolbar refresh icon both run onRefresh, which calls getOrderDetail. On success the response
 * is stored in mOrderDetailBean and initDetail fills the texts, an expandable configuration line
 * and a status timeline built from order_status. The stored bean is later read by the copy button,
 * which puts the logistics number on the clipboard. The toolbar phone icon opens a dialog that can
 * launch the dialer.
 */
package com.jalrenix.bibicar.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.adapter.OrderLogAdapter;
import com.jalrenix.bibicar.adapter.OrderType;
import com.jalrenix.bibicar.bean.OrderDetailBean;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.OnHttpErrorListener;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;
import com.jalrenix.bibicar.utils.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailFragment extends BaseFragment implements OnRefreshListener {
    OrderLogAdapter mLogAdapter;

    TextView tvTool;
    TextView tvCarName;
    TextView tvCarCreatDate;
    ImageView ivLogo;
    RecyclerView mRvLog;
    /**
     * Order id read from the arguments, converted to a string for each request.
     */
    private Integer mOrderId;
    /**
     * Last successfully loaded detail; until a load succeeds it is null and the copy tap is
     * ignored.
     */
    private OrderDetailBean mOrderDetailBean;
    /**
     * Set true only in onViewCreated and cleared by the first pre-draw check. Later reloads
     * therefore keep the expand state and click listener from the first load.
     */
    private boolean mFirstPreDraw;
    TextView tvQianYue;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_detail;
    }

    @Override
    protected void onViewCreated(View rootView) {
        setViewsOnClickListener(R.id.iv_toolbar, R.id.iv_toolbar_refresh, R.id.tv_hit_copy);

        tvTool = rootView.findViewById(R.id.tv_toolbar);
        tvCarName = rootView.findViewById(R.id.tv_order_detail_carname);
        tvCarCreatDate = rootView.findViewById(R.id.tv_order_detail_date);
        ivLogo = rootView.findViewById(R.id.iv_order_detail_logo);
        rootView.findViewById(R.id.iv_toolbar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.iv_toolbar_refresh).setVisibility(View.VISIBLE);
        tvQianYue = rootView.findViewById(R.id.tv_order_detail_qianyue);
        // Bundle.getInt gives 0 when the key is missing.
        mOrderId = getArguments().getInt("id");

        mRvLog = rootView.findViewById(R.id.rv_log);
        mRvLog.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (mOrderId == null) {
            goBack();
        } else {
            mFirstPreDraw = true;
            mLogAdapter = new OrderLogAdapter(getActivity());
            mLogAdapter.bindToRecyclerView(mRvLog);
            SmartRefreshLayout smartRefreshLayout = fv(R.id.smartRefreshLayout);
            // Only one record is shown, so load-more is disabled; autoRefresh starts the first
            // fetch.
            smartRefreshLayout.autoRefresh();
            smartRefreshLayout.setOnRefreshListener(this);
            smartRefreshLayout.setEnableLoadmore(false);
        }
    }

    @Override
    public void updateUIText() {
        tvTool.setText("订单详情");
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_toolbar:
                showCallPhoneDialog();
                break;
            case R.id.iv_toolbar_refresh:
                // Reuses the pull-to-refresh path, so the spinner and onRefresh run just as with a
                // pull.
                SmartRefreshLayout smartRefreshLayout = fv(R.id.smartRefreshLayout);
                smartRefreshLayout.autoRefresh();
                break;
            case R.id.tv_hit_copy:
                if (mOrderDetailBean == null) {
                    return;
                }
                    //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the same logistics number shown in tv_order_detail_wuLiuNo.
                cm.setText(mOrderDetailBean.getOrder_info().getLog_num());
                showToast(R.string.copy_suc);
                break;
        }

    }

    /**
     * Only runs when logged in, because the request needs the session id; otherwise it returns
     * without sending anything.
     */
    public void getOrderDetail(String id) {
        if (!DataManager.getInstance().isLogin()) {
            return;
        }
        String sessionId = DataManager.getInstance().getMyUserInfo().getSession_id();
        HttpMethods.getInstance().getMyOrderDetail(DataManager.getInstance().getDeviceIdentifier(), sessionId,
                id, new ProgressSubscriber<>(new SubscriberOnNextListener<OrderDetailBean>() {
                    @Override
                    public void onNext(OrderDetailBean base) {
                        if (getView() == null) {
                            return;
                        }
                        // Stored before the views are filled so the copy button has data once the
                        // number is visible.
                        mOrderDetailBean = base;
                        SmartRefreshLayout smartRefreshLayout = fv(R.id.smartRefreshLayout);
                        smartRefreshLayout.finishRefresh();
                        initDetail(base);
                    }
                }, getActivity(), false, new OnHttpErrorListener() {
                    @Override
                    public void onConnectError(Throwable e) {
                        if (getView() == null) {
                            return;
                        }
                        SmartRefreshLayout smartRefreshLayout = fv(R.id.smartRefreshLayout);
                        smartRefreshLayout.finishRefresh();
                        ((BaseActivity) getActivity()).onConnectError(e);
                    }

                    @Override
                    public void onServerError(int code, String error) {
                        if (getView() == null) {
                            return;
                        }
                        SmartRefreshLayout smartRefreshLayout = fv(R.id.smartRefreshLayout);
                        smartRefreshLayout.finishRefresh();
                        ((BaseActivity) getActivity()).onServerError(code, error);
                    }
                }));
    }


    /**
     * Fills every detail view from one response, with the order status choosing the status text,
     * the timeline entries and the adapter's mode.
     */
    private void initDetail(OrderDetailBean orderDetailBean) {
        int orderStatus = orderDetailBean.getOrder_info().getOrder_status();
        setText(R.id.tv_order_detail_arrived_date, getString(R.string.yjddsj));
        tvCarName.setText(orderDetailBean.getCar_info().getCar_name());
        // created_at is multiplied by 1000 to convert seconds to milliseconds. The L suffix keeps
        // the product in long, since for example 1,500,000,000 × 1000 would overflow an int.
        tvCarCreatDate.setText("创建时间：" + Utils.stampToDate(orderDetailBean.getOrder_info().getCreated_at() * 1000L));
        Utils.loadImage(0, orderDetailBean.getCar_info().getImage(), ivLogo);
        // Status 2 shows the arrival time when it is positive; every other case shows the status
        // name.
        if (orderStatus != 2) {
            tvQianYue.setText(OrderType.getName(orderStatus));
        } else {
            if (orderDetailBean.getOrder_info().getArrival_time() > 0L) {
                tvQianYue.setText(Utils.stampToDate2(orderDetailBean.getOrder_info().getArrival_time() * 1000L));
            } else {
                tvQianYue.setText(OrderType.getName(orderStatus));
            }
        }
        setText(R.id.tv_order_sn, "订单编号:" + orderDetailBean.getOrder_info().getOrder_sn());
        setText(R.id.tv_order_detail_wuLiuNo, getString(R.string.hywlh, orderDetailBean.getOrder_info().getLog_num()));
        setText(R.id.tv_hit_copy, getString(R.string.hit_copy));
        // The copy hint is hidden when there is no logistics number, so the copy tap only shows up
        // with something to copy.
        if (TextUtils.isEmpty(orderDetailBean.getOrder_info().getLog_num())) {
            setViewGone(R.id.tv_hit_copy);
        } else {
            setViewVisible(R.id.tv_hit_copy);
        }
        setText(R.id.tv_order_detail_cheJiaNo, getString(R.string.cjhhlw, orderDetailBean.getOrder_info().getCar_vin_no()));
        setText(R.id.tv_order_detail_desc, getString(R.string.car_color, orderDetailBean.getOrder_info().getExterior(),
                orderDetailBean.getOrder_info().getInterior(), orderDetailBean.getOrder_info().getVersion()));
        final TextView tv_peizhi = fv(R.id.tv_peizhi);
        tv_peizhi.setText(getString(R.string.car_peizhi, orderDetailBean.getOrder_info().getCar_config()));
        ViewTreeObserver vto = tv_peizhi.getViewTreeObserver();
        final ImageView iv_pulldown = fv(R.id.iv_pulldown);
        // The tag holds the expanded state as a Boolean. It is set to false only when absent, so
        // the state survives reloads.
        if (iv_pulldown.getTag() == null) {
            iv_pulldown.setTag(false);
        }
        // A new listener is added on every load and removes itself when it first runs; only the
        // first to run after mFirstPreDraw is set does any work. Line count is known only after layout,
        // which is why this check waits for pre-draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing first makes each listener run at most once.
                tv_peizhi.getViewTreeObserver().removeOnPreDrawListener(this);
                if (!mFirstPreDraw) {
                    return true;
                }
                mFirstPreDraw = false;
                int lineCount = tv_peizhi.getLineCount();
                boolean expand = (boolean) iv_pulldown.getTag();
                // Only a configuration that wraps past one line gets the arrow. Collapsed means
                // single line with the arrow at 0°, and expanded means wrapping with the arrow at
                // 180°.
                if (lineCount > 1) {
                    iv_pulldown.setVisibility(View.VISIBLE);
                    tv_peizhi.setSingleLine(!expand);
                    iv_pulldown.setRotation(expand ? 180 : 0);
                    fv(R.id.rl_peizhi).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips the stored state, for example false to true, giving
                            // setSingleLine(false) and rotation 180.
                            boolean expand = !(boolean) iv_pulldown.getTag();
                            iv_pulldown.setTag(expand);
                            tv_peizhi.setSingleLine(!expand);
                            iv_pulldown.setRotation(expand ? 180 : 0);
                        }
                    });

                } else {
                    // INVISIBLE rather than GONE keeps the arrow's space in the layout.
                    iv_pulldown.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });
        // The timeline is built from the latest entry down. Status 1 gives [signed]; status 2 or 3
        // gives [server logs…, car, signed]; status 4 puts the close entry in front. Any other
        // status leaves the list empty.
        List<OrderDetailBean.OrderLogBean> logListTemp = new ArrayList<>();
        List<OrderDetailBean.OrderLogBean> logList;
        OrderDetailBean.OrderLogBean orderLogBean;
        // Cases fall through on purpose: later statuses also include the earlier log entries
        switch (orderStatus) {
            case 4:
                orderLogBean = new OrderDetailBean.OrderLogBean();
                orderLogBean.setAddress(OrderType.getName(4));
                orderLogBean.setCreated_at(orderDetailBean.getOrder_info().getFinish_time());
                orderLogBean.setResId(R.drawable.icon_order_close);
                logListTemp.add(orderLogBean);
            case 2:
            case 3:
                logList = orderDetailBean.getOrder_log();
                orderLogBean = new OrderDetailBean.OrderLogBean();
                orderLogBean.setAddress(OrderType.getName(2));
                if (logList == null || logList.isEmpty()) {
                    orderLogBean.setCreated_at(orderDetailBean.getOrder_info().getCreated_at());
                } else {
                    // The first server entry gets the shop icon, and the car entry takes the time
                    // of the last server entry. With no server logs it falls back to the creation
                    // time.
                    logList.get(0).setResId(R.drawable.icon_log_shop);
                    logListTemp.addAll(logList);
                    orderLogBean.setCreated_at(logList.get(logList.size() - 1).getCreated_at());
                }
                orderLogBean.setResId(R.drawable.icon_log_car);
                logListTemp.add(orderLogBean);
            case 1:
                orderLogBean = new OrderDetailBean.OrderLogBean();
                orderLogBean.setAddress(OrderType.getName(1));
                orderLogBean.setCreated_at(orderDetailBean.getOrder_info().getCreated_at());
                orderLogBean.setResId(R.drawable.icon_log_qian);
                logListTemp.add(orderLogBean);
                break;
        }
        // The status is set before the data so the adapter can use it when rendering the new list.
        mLogAdapter.setOrderStatus(orderStatus);
        mLogAdapter.setNewData(logListTemp);
    }

    /**
     * Builds a two-button dialog: tv1 hidden, tv2 showing bibi_car_phone, and btn2 opening the
     * dialer. ACTION_DIAL only pre-fills R.string.phone and places no call, and that number comes
     * from a different resource than the displayed text.
     */
    @Override
    public void showCallPhoneDialog() {
            final MyDialogFragment dialogFragment = new MyDialogFragment();
            dialogFragment.setLayout(R.layout.layout_two_btn_dialog);
            dialogFragment.setOnMyDialogListener(new MyDialogFragment.OnMyDialogListener() {

                @Override
                public void initView(View view) {
                    view.findViewById(R.id.tv1).setVisibility(View.GONE);
                    ((TextView) view.findViewById(R.id.tv2)).setText(getString(R.string.bibi_car_phone));
                    ((TextView) view.findViewById(R.id.btn1)).setText(getString(R.string.cancel));
                    ((TextView) view.findViewById(R.id.btn2)).setText(getString(R.string.call));
                    dialogFragment.setDialogViewsOnClickListener(view, R.id.btn1, R.id.btn2);
                }

                @Override
                public void onViewClick(int viewId) {
                    switch (viewId) {
                        case R.id.btn1:
                            break;
                        case R.id.btn2:
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + getString(R.string.phone));
                            intent.setData(data);
                            startActivity(intent);
                            break;

                    }
                }
            });
            dialogFragment.show(getActivity().getSupportFragmentManager(), "MyDialogFragment");
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The int id is concatenated into the string that the request expects.
        getOrderDetail(mOrderId + "");

    }
}
