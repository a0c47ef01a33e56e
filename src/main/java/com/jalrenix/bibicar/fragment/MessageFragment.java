/*
 * Shows push messages as a paged list inside a pull-to-refresh layout. A refresh loads page 0 and
 * replaces the list. A load-more gesture requests the page after mCurrentPage and appends it, but
 * only while the last response reported more pages. All three server callbacks share mCurrentPage,
 * mHadMore, mAdapter and the lazily built emptyView, and they dereference mAdapter, so initAdapter
 * has to run before any response arrives. Tapping an item's child view opens either a car detail
 * page or an order detail page, depending on the message type.
 */
package com.jalrenix.bibicar.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.adapter.MessageAdapter;
import com.jalrenix.bibicar.bean.CarModelBean;
import com.jalrenix.bibicar.bean.MessageBean;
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

public class MessageFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {
    TextView tvTool;
    ImageView iv_ToolKefu;
    RecyclerView mRvMessage;
    private MessageAdapter mAdapter;

    private EmptyView emptyView;
    /**
     * Last page that loaded successfully. It changes only on success, so a failed load-more
     * retries the same page: after page 2 loads, load-more asks for 3, and if that fails it asks
     * for 3 again.
     */
    private int mCurrentPage;
    /**
     * Copied from the has_more flag of the last successful response (1 means more); onLoadmore
     * checks it before requesting.
     */
    private boolean mHadMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void onViewCreated(View rootView) {
        setViewsOnClickListener();
        tvTool = rootView.findViewById(R.id.tv_toolbar);
        iv_ToolKefu = rootView.findViewById(R.id.iv_toolbar);
        iv_ToolKefu.setVisibility(View.VISIBLE);
        mRvMessage = rootView.findViewById(R.id.rv_message);
        setViewsOnClickListener(R.id.iv_toolbar);

        mCurrentPage = 0;
        SmartRefreshLayout smartRefreshLayout = fv(R.id.smartRefreshLayout);
        // Starts the first load through the refresh path, which requests page 0.
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadmoreListener(this);
    }

    @Override
    public void updateUIText() {
        tvTool.setText("消息推送");
        initAdapter();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_toolbar) {
            showCallPhoneDialog();
        }
    }

    /**
     * Each call builds a fresh adapter and binds it to the list, replacing any previous adapter
     * and its data.
     */
    public void initAdapter() {
        mAdapter = new MessageAdapter();
        mAdapter.bindToRecyclerView(mRvMessage);
        mRvMessage.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                MessageBean item = mAdapter.getItem(i);
                // Messages without a related id ignore the tap.
                if (!TextUtils.isEmpty(item.getRelated_id())) {
                    //车辆
                    if (item.getType() == 1) {
                        // For type 1 the related id is a car id, wrapped in a CarModelBean and
                        // passed under "base_bean".
                        CarModelBean carModelBean = new CarModelBean();
                        carModelBean.setCar_id(item.getRelated_id());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("base_bean", carModelBean);
                        gotoPager(CarDetailFragment.class, bundle);
                    } else { //订单
                        // Any other type is treated as an order whose related id must parse as an
                        // int, for example "57" gives 57. A non-numeric id throws, and the empty
                        // catch means the tap does nothing.
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putInt("id", Integer.parseInt(item.getRelated_id()));
                            gotoPager(OrderDetailFragment.class, bundle);
                        } catch (Exception e) {

                        }
                    }

                }
            }
        });
    }

    /**
     * Requests one page using the device id and the session id. The refreshlayout passed in is the
     * one that started the request, so its spinner is finished whichever gesture triggered it.
     */
    private void getPushList(final int page, final RefreshLayout refreshlayout) {
        HttpMethods.getInstance().getPushList(
                DataManager.getInstance().getDeviceIdentifier() ,
                DataManager.getInstance().getMyUserInfo().getSession_id(),page, new ProgressSubscriber<>(new SubscriberOnNextListener<PageDateBean<MessageBean>>() {
                    @Override
                    public void onNext(PageDateBean<MessageBean> baseBean) {
                        // The response can arrive after the view is gone; returning early avoids
                        // touching destroyed views.
                        if (getView() == null) {
                            return;
                        }
                        // The same callback serves both refresh and load-more, so both spinners
                        // are stopped.
                        refreshlayout.finishRefresh();
                        refreshlayout.finishLoadmore();
                        mCurrentPage = page;
                        mHadMore = baseBean.getHas_more() == 1;
                        // Turns off the load-more gesture once the server reports no further
                        // pages.
                        refreshlayout.setEnableLoadmore(mHadMore);

                        if (page == 0) {
                            mAdapter.setNewData(baseBean.getList());
                        } else {
                            mAdapter.addData(baseBean.getList());
                        }
                        // The empty view is created once and reused, and it is only set when
                        // nothing is shown.
                        if (mAdapter.getItemCount() == 0) {
                            if (emptyView == null) {
                                emptyView = new EmptyView(mRvMessage);
                            }
                            mAdapter.setEmptyView(emptyView.getEmptyView("暂无推送消息！"));
                        }
                    }
                }, getActivity(), false, new OnHttpErrorListener() {
                    @Override
                    public void onConnectError(Throwable e) {
                        if (getView() == null) {
                            return;
                        }
                        refreshlayout.finishRefresh();
                        refreshlayout.finishLoadmore();

                        // On failure the list already shown stays, and the page state is left
                        // unchanged.
                        if (mAdapter.getItemCount() == 0) {
                            if (emptyView == null) {
                                emptyView = new EmptyView(mRvMessage);
                            }
                            mAdapter.setEmptyView(emptyView.getEmptyView("暂无推送消息！"));
                        }
                        ((BaseActivity) getActivity()).onConnectError(e);
                    }

                    @Override
                    public void onServerError(int code, String error) {
                        if (getView() == null) {
                            return;
                        }
                        refreshlayout.finishRefresh();
                        refreshlayout.finishLoadmore();

                        if (mAdapter.getItemCount() == 0) {
                            if (emptyView == null) {
                                emptyView = new EmptyView(mRvMessage);
                            }
                            mAdapter.setEmptyView(emptyView.getEmptyView("暂无推送消息！"));
                        }
                        ((BaseActivity) getActivity()).onServerError(code, error);
                    }
                })

        );
    }


    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // With no more pages, the spinner is ended without a request.
        if (mHadMore) {
            getPushList(mCurrentPage + 1, refreshlayout);
        } else {
            refreshlayout.finishLoadmore();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh always restarts from page 0.
        getPushList(0, refreshlayout);
    }
}
