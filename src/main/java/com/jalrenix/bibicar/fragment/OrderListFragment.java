/*
 * Shows one paged, pull-to-refresh list of the user's orders, filtered by a status chosen from the
 * pid argument given to newInstance. onCreate reads pid, and onViewCreated finds the list and
 * refresh views. updateUIText then creates the adapter, fixes the status and starts an automatic
 * refresh, which reaches onRefresh and requests page 0. Load-more requests the page after
 * mCurrentPage, and each successful response records that page and the has-more flag, then
 * replaces the list for page 0 or appends to it otherwise. Tapping a row opens the order detail
 * page with that order's id.
 */
package com.jalrenix.bibicar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.activity.HomeActivity;
import com.jalrenix.bibicar.adapter.OrderAdapter;
import com.jalrenix.bibicar.bean.OrderBean;
import com.jalrenix.bibicar.bean.PageDateBean;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.OnHttpErrorListener;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;
import com.jalrenix.bibicar.widgets.EmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class OrderListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, OnLoadmoreListener {
    private RecyclerView mRvOrder;
    private List<OrderBean> mBeanList;
    private OrderAdapter mAdapter;

    /**
     * Status sent with every request; it stays 1 unless updateUIText maps a pid from 0 to 4 onto
     * it.
     */
    private Integer mOrderStatus = 1;

    SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Last page that loaded successfully; only the success callback advances it, so a failed
     * load-more asks for the same next page again.
     */
    private int mCurrentPage = 0;
    private boolean mHadMore = false;
    EmptyView mEmptyView;

    int mPid;

    /**
     * 创建一个id为pid 携带消息为message的OrderListFragment对象
     *
     * @param pid 子模块的id
     * @return 相应的fragment对象
     */
    public static final OrderListFragment newInstance(int pid, String message) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pid", pid);
        bundle.putString("message", message);
        // The arguments are kept in a Bundle, so pid is still available in onCreate after the
        // system recreates the fragment.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance.
        mPid = getArguments().getInt("pid");
    }

    @Override
    protected void onViewCreated(View view) {
        mRvOrder = view.findViewById(R.id.rv_order);
        mRvOrder.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The empty-state view is attached only when a response comes back with no orders; its
        // button returns to the home screen.
        mEmptyView = new EmptyView(mRvOrder);
        mEmptyView.setEmptyButtonClickListener("随便逛逛", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),HomeActivity.class);
                // Activities above an existing HomeActivity are closed instead of a new copy being
                // stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        mSmartRefreshLayout = view.findViewById(R.id.refreshLayout);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadmoreListener(this);


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void updateUIText() {
        // A new adapter is bound on every call, discarding any rows shown before.
        initAdapter();
        // pid maps one-to-one onto the status; any other value keeps the previous status, which
        // starts at 1.
        switch (mPid) {
            case 0:
                mOrderStatus = 0;
                break;
            case 1:
                mOrderStatus = 1;
                break;
            case 2:
                mOrderStatus = 2;
                break;
            case 3:
                mOrderStatus = 3;
                break;
            case 4:
                mOrderStatus = 4;
                break;
        }
        mCurrentPage = 0;
        // autoRefresh fires onRefresh, so the first request asks for page 0.
        mSmartRefreshLayout.autoRefresh();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void initAdapter() {
        mAdapter = new OrderAdapter();
        mAdapter.bindToRecyclerView(mRvOrder);
        mAdapter.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            Bundle bundle = new Bundle();
            // The position indexes the adapter's data, so it must match the list as it is
            // currently displayed; the order id is passed under the key id.
            bundle.putInt("id", mAdapter.getData().get(position).getOrder_id());
            gotoPager(OrderDetailFragment.class, bundle);
        } catch (Exception e) {
        }

    }

    /**
     * Finishes both the refresh and the load-more spinner when it completes, because it serves
     * both gestures and does not know which one started it.
     */
    private void getOrderList(final int page, int status) {

        // With no device id or login, nothing is sent and the refresh spinner is finished at once.
        if (TextUtils.isEmpty(DataManager.getInstance().getDeviceIdentifier())) {
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadmore();
            return;
        }
        // The same early exit happens when the user is not logged in, since the request needs the
        // session id of the stored user.
        if (!DataManager.getInstance().isLogin()) {
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadmore();
            return;
        }

        HttpMethods.getInstance().getMyOrderList(DataManager.getInstance().getDeviceIdentifier(),
                DataManager.getInstance().getMyUserInfo().getSession_id(), page, status, new
                        ProgressSubscriber<PageDateBean<OrderBean>>(new SubscriberOnNextListener<PageDateBean<OrderBean>>() {
                            @Override
                            public void onNext(PageDateBean<OrderBean> bean) {
                                // The response can arrive after the view is destroyed; touching
                                // the refresh layout or the adapter then would fail, so the result
                                // is dropped.
                                if (getView() == null) {
                                    return;
                                }
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadmore();
                                mCurrentPage = page;
                                // Example: has_more 1 keeps pull-up loading enabled; any other
                                // value disables it until the next refresh.
                                mHadMore = bean.getHas_more() == 1;
                                mSmartRefreshLayout.setEnableLoadmore(mHadMore);
                                // An empty page sets the empty view on the adapter, and an empty
                                // page 0 also clears the list below.
                                if (bean.getList().size() == 0) {
                                    mAdapter.setEmptyView(mEmptyView.getEmptyView("暂无此类型订单"));
                                }

                                if (page == 0) {
                                    //刷新
                                    mAdapter.setNewData(bean.getList());
                                } else {
                                    //加载更多
                                    mAdapter.addData(bean.getList());
                                }
                            }
                        }, getActivity(), false, new OnHttpErrorListener() {
                            @Override
                            public void onConnectError(Throwable e) {
                                if (getView() == null) {
                                    return;
                                }
                                // Errors are shown by the host activity, which has to be a
                                // BaseActivity for the cast below.
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadmore();
                                ((BaseActivity) getActivity()).onConnectError(e);

                            }

                            @Override
                            public void onServerError(int code, String message) {
                                if (getView() == null) {
                                    return;
                                }
                                mSmartRefreshLayout.finishRefresh();
                                mSmartRefreshLayout.finishLoadmore();
                                ((BaseActivity) getActivity()).onServerError(code, message);

                            }
                        }));
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getOrderList(0, mOrderStatus);

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Load-more asks for the page after the last one that succeeded, for example page 2 after
        // pages 0 and 1 have loaded.
        getOrderList(mCurrentPage + 1, mOrderStatus);

    }
}
