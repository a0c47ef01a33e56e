/*
 * Shows a list of CarBrandBean rows fetched for the logged-in user, and lets a click on a row's
 * child view send a cancel request for that row's brand id. onViewCreated finds the views,
 * updateUIText sets the toolbar title and calls initAdapter, which builds the adapter and starts a
 * refresh. Each refresh reaches getAttentionData, which stores the reply in mAttentionBean and
 * fills the adapter from its list. A child click saves its position in mPos and calls cancelFocus,
 * whose success handler removes the row at mPos. Every network callback first checks that the view
 * still exists.
 */
package com.jalrenix.bibicar.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.adapter.AttentionAdapter;
import com.jalrenix.bibicar.bean.BaseBean;
import com.jalrenix.bibicar.bean.CarBrandBean;
import com.jalrenix.bibicar.bean.PageDateBean;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.OnHttpErrorListener;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;
import com.jalrenix.bibicar.widgets.EmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/*
 * @describe   关注页面
 */
public class AttentionFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * These view fields are null until onViewCreated runs, and updateUIText and initAdapter
     * dereference them, so those must run after it.
     */
    RecyclerView mRvAttention;

    SmartRefreshLayout mSmartRefreshLayout;

    TextView tvTool;

    /**
     * Replaced by a new instance on each initAdapter call, so a second call drops the rows and
     * listeners of the first.
     */
    AttentionAdapter mAdapter;
    EmptyView mEmptyView;
    //点击position
    private int mPos = 0;
    //我的关注返回
    private PageDateBean<CarBrandBean> mAttentionBean;


    @Override
    protected void onViewCreated(View view) {
        tvTool = view.findViewById(R.id.tv_toolbar);
        mRvAttention = view.findViewById(R.id.rv_attention);
        mRvAttention.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSmartRefreshLayout =  view.findViewById(R.id.smartRefreshLayout);
    }

    @Override
    public void updateUIText() {
        tvTool.setText("我的关注");
        initAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention;
    }

    /**
     * bindToRecyclerView attaches the adapter to the list, and EmptyView is built on the same
     * RecyclerView so its empty layout can later be handed to the adapter.
     */
    public void initAdapter(){
        mAdapter = new AttentionAdapter();
        mAdapter.bindToRecyclerView(mRvAttention);
        mEmptyView = new EmptyView(mRvAttention);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);
        mSmartRefreshLayout.autoRefresh();
        mSmartRefreshLayout.setOnRefreshListener(this);
    }


    // 取消关注
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows are filled only from mAttentionBean's list, so position indexes that same list;
        // mPos is stored first because cancelFocus's success handler removes that row once the
        // request returns.
        mPos =position;
        cancelFocus(mAttentionBean.getList().get(position).getBrand_id());

    }


    @Override
    public void onClick(View view) {
    }

    //刷新
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getAttentionData();
    }


    /**
     * Nothing is requested without a device identifier or a login; the refresh is then finished at
     * once. The user id is sent as a string.
     */
    private void getAttentionData() {
        // 获取deviceiD
        if (TextUtils.isEmpty(DataManager.getInstance().getDeviceIdentifier())){
            // finishRefresh is still needed on this early return, or the refresh indicator keeps
            // spinning.
            mSmartRefreshLayout.finishRefresh();
            return;
        }
        //登陆Check
        if (!DataManager.getInstance().isLogin()){
            mSmartRefreshLayout.finishRefresh();
            return;
        }
        // getMyUserInfo is read only after isLogin passed, so it is expected to hold the session
        // and the user.
        String session_id = DataManager.getInstance().getMyUserInfo().getSession_id();
        int user_id = DataManager.getInstance().getMyUserInfo().getUser_info().getUser_id();
        HttpMethods.getInstance().getMyAttentionList(DataManager.getInstance().getDeviceIdentifier()
                , session_id, user_id + "",
                new ProgressSubscriber<PageDateBean<CarBrandBean>>(new SubscriberOnNextListener<PageDateBean<CarBrandBean>>() {
                    @Override
                    public void onNext(PageDateBean<CarBrandBean> bean) {
                        // The reply can arrive after the fragment's view is gone, and returning
                        // here keeps the callback from touching destroyed views.
                        if (getView() == null) {
                            return;
                        }
                        // The refresh is finished before the null check, so a null reply still
                        // stops the indicator while the rows stay as they were.
                        mSmartRefreshLayout.finishRefresh();
                        mAttentionBean = bean;
                        if (mAttentionBean == null) {
                            return;
                        }
                        // With an empty list the old rows are cleared, so the empty view shows.
                        if (mAttentionBean.getList().size() > 0) {
                            mAdapter.setNewData(mAttentionBean.getList());
                        } else {
                            mAdapter.setEmptyView(mEmptyView.getEmptyView("暂无关注"));
                            mAdapter.setNewData(null);
                        }
                    }
                }, getActivity(), false, new OnHttpErrorListener() {
                    @Override
                    public void onConnectError(Throwable e) {
                        if (getView() == null) {
                            return;
                        }
                        showToast("onConnectError" + e.getMessage());
                        mSmartRefreshLayout.finishRefresh();
                        // The error text becomes the empty view's message and the rows are
                        // cleared, so the list shows the error instead of old data; the host
                        // activity is then cast to BaseActivity, so this fragment needs such a
                        // host.
                        mAdapter.setEmptyView(mEmptyView.getEmptyView(e.getMessage()));
                        mAdapter.setNewData(null);
                        ((BaseActivity) getActivity()).onConnectError(e);
                    }

                    @Override
                    public void onServerError(int code, String message) {
                        if (getView() == null) {
                            return;
                        }
                        showToast("onServerError" + message);
                        mSmartRefreshLayout.finishRefresh();
                        mAdapter.setEmptyView(mEmptyView.getEmptyView(message));
                        mAdapter.setNewData(null);
                        ((BaseActivity) getActivity()).onServerError(code, message);
                    }
                }));
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
       // 取消关注
    public void cancelFocus(int brandId) {
        //登陆Check
        if (!DataManager.getInstance().isLogin()){
            // Without a login nothing is sent, so the row stays and no toast appears.
            return;
        }
        String session_id = DataManager.getInstance().getMyUserInfo().getSession_id();
        // The brand id is sent as text with the stored session id, such as 42 becoming "42".
        HttpMethods.getInstance().cancelAttention(DataManager.getInstance().getDeviceIdentifier(),
                session_id, brandId + "",
                new ProgressSubscriber<BaseBean>(new SubscriberOnNextListener<BaseBean>() {
                    @Override
                    public void onNext(BaseBean bean) {
                        if (getView() == null) {
                            return;
                        }
                        mSmartRefreshLayout.finishRefresh();
                        showToast("取消关注成功！");
                        // Removes the row clicked in onItemChildClick, using the position saved in
                        // mPos before the request.
                        mAdapter.remove(mPos);
                    }
                }, getActivity(), false, new OnHttpErrorListener() {
                    @Override
                    public void onConnectError(Throwable e) {
                        if (getView() == null) {
                            return;
                        }
                        // On either error the row stays in the list; only the toast, the refresh
                        // finish and the host activity's handler run.
                        showToast("onConnectError" + e.getMessage());
                        mSmartRefreshLayout.finishRefresh();
                        ((BaseActivity) getActivity()).onConnectError(e);
                    }

                    @Override
                    public void onServerError(int code, String message) {
                        if (getView() == null) {
                            return;
                        }
                        showToast("onServerError" + message);
                        mSmartRefreshLayout.finishRefresh();
                        ((BaseActivity) getActivity()).onServerError(code, message);
                    }
                }));
    }
}
