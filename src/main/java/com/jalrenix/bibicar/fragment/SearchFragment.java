/*
 * Searches car models by keyword and keeps a most-recent-first history of at most ten terms in
 * DataManager. A search can start from the keyboard's search action, from tapping a history row or
 * from tapping one of six preset text views. Each of these moves the term to the front of the
 * history, saves it and loads page 0 of the results. The keyboard path goes through autoRefresh
 * and onRefresh, while the other two call searchByKeyword directly. mSearchText and mCurrentPage
 * carry the term and the last loaded page into later refresh and load-more gestures, and the
 * history list appears while the soft keyboard is shown.
 */
package com.jalrenix.bibicar.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.adapter.CarModelAdapter;
import com.jalrenix.bibicar.adapter.SearchHistoryAdapter;
import com.jalrenix.bibicar.bean.CarModelBean;
import com.jalrenix.bibicar.bean.PageDateBean;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;
import com.jalrenix.bibicar.utils.SoftKeyBoardListener;
import com.jalrenix.bibicar.utils.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 搜索fragment
 */
public class SearchFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {
    /**
     * Cap on stored history terms; inserting a new term first drops entries from the end until
     * fewer than this remain.
     */
    private static final int MAX_SEARCH_HISTORY = 10;
    private SearchHistoryAdapter mAdapter;
    private CarModelAdapter mCarModelAdapter;
    private String mSearchText;
    private int mCurrentPage;
    private boolean mHadMore = false;

    @Override
    protected void onViewCreated(View view) {
        // The six preset views are handled in onClick, which searches for the text they show.
        setViewsOnClickListener(R.id.tv_cancel, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6);

        SmartRefreshLayout smartRefreshLayout = fv(R.id.smartRefreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadmoreListener(this);

        EditText et = view.findViewById(R.id.et_search);
        // Gives the keyboard a search key, so the editor action below fires on submit.
        et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The text is trimmed, so a query of only spaces counts as empty and shows a toast
                // instead of searching.
                mSearchText = getTextById(R.id.et_search).trim();
                if (TextUtils.isEmpty(mSearchText)) {
                    showToast(R.string.please_input_search_content);
                } else {
                    ArrayList<String> search = DataManager.getInstance().getSearchContent();
                    // Example with ten stored terms and a new one: the last term is dropped,
                    // leaving nine, then the new term goes first, giving ten again. A term that is
                    // already stored is only moved to the front, so [a, b, c] with c becomes [c,
                    // a, b].
                    if (!search.contains(mSearchText)) {
                        while (search.size() >= MAX_SEARCH_HISTORY) {
                            search.remove(search.size() - 1);
                        }

                        search.add(0, mSearchText);
                    } else {
                        search.remove(mSearchText);
                        search.add(0, mSearchText);
                    }

                    DataManager.getInstance().saveSearchContent(search);
                    // Hides the history list; results load through autoRefresh, which calls
                    // onRefresh with page 0 and the term saved above.
                    setViewGone(R.id.recycleview);
                    mCurrentPage = 0;
                    smartRefreshLayout.autoRefresh();
                    hideKeyBoard();
                }

                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        RecyclerView rView = view.findViewById(R.id.recycleview);
        rView.setLayoutManager(new LinearLayoutManager(getActivity()));
        getAdapter().bindToRecyclerView(rView);
        getAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a history row updates the history the same way as a typed search does
                // and puts the term into the search box.
                String text = getAdapter().getItem(position);
                setViewGone(R.id.recycleview);
                ArrayList<String> search = DataManager.getInstance().getSearchContent();
                if (!search.contains(text)) {
                    while (search.size() >= MAX_SEARCH_HISTORY) {
                        search.remove(search.size() - 1);
                    }

                    search.add(0, text);
                } else {
                    search.remove(text);
                    search.add(0, text);
                }

                DataManager.getInstance().saveSearchContent(search);
                setText(R.id.et_search, text);
                mSearchText = text;
                // Starts page 0 directly instead of through autoRefresh; mSearchText is set first
                // so that later refresh and load-more gestures use this term.
                searchByKeyword(0, text, smartRefreshLayout);

                hideKeyBoard();
            }
        });

        RecyclerView crView = view.findViewById(R.id.car_recycleview);
        crView.setLayoutManager(new LinearLayoutManager(getActivity()));
        getCarModelAdapter().bindToRecyclerView(crView);
        getCarModelAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The bean is passed whole under the key base_bean, so CarModelBean has to be
                // Serializable.
                bundle.putSerializable("base_bean", getCarModelAdapter().getItem(position));
                gotoPager(CarDetailFragment.class, bundle);
            }
        });

        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // The history list is shown only when at least one term is stored.
                ArrayList<String> list = DataManager.getInstance().getSearchContent();
                int count = list.size();
                if (count > 0) {
                    RecyclerView rv = fv(R.id.recycleview);
                    rv.setVisibility(View.VISIBLE);
                    getAdapter().setNewData(list);
                    RelativeLayout.LayoutParams params = (RelativeLayout
                            .LayoutParams) rv.getLayoutParams();
                    // The height fits at most three rows of 60dp each, so two terms give 120dp and
                    // five terms give 180dp. The cast requires the list's parent to be a
                    // RelativeLayout.
                    params.height = Utils.dip2px(getActivity(), 60 * (count > 3 ? 3 : count));
                    rv.setLayoutParams(params);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                setViewGone(R.id.recycleview);
            }
        });
    }

    private void searchByKeyword(final int page, String text, final RefreshLayout refreshlayout) {
        hideKeyBoard();

        // The page number is sent as a string. Errors go to the host activity, passed as the error
        // listener, which has to be a BaseActivity.
        HttpMethods.getInstance().search(DataManager.getInstance().getDeviceIdentifier(), String
                .valueOf(page), text, new
                ProgressSubscriber<PageDateBean<CarModelBean>>(new SubscriberOnNextListener<PageDateBean<CarModelBean>>() {
                    @Override
                    public void onNext(PageDateBean<CarModelBean> bean) {
                        if (getView() == null) {
                            return;
                        }
                        refreshlayout.finishRefresh();
                        refreshlayout.finishLoadmore();
                        // Recorded only after success, so a failed load-more retries the same page
                        // next time.
                        mCurrentPage = page;
                        mHadMore = bean.getHas_more() == 1;
                        refreshlayout.setEnableLoadmore(mHadMore);
                        // Page 0 replaces the results and warns when nothing matched; later pages
                        // are appended.
                        if (page == 0) {
                            //刷新
                            if (bean.getCar_list() == null || bean.getCar_list().isEmpty()) {
                                showToast(getString(R.string.search_none_car));
                            }
                            getCarModelAdapter().setNewData(bean.getCar_list());
                        } else {
                            //加载更多
                            getCarModelAdapter().addData(bean.getCar_list());
                        }

                        // Shows the result list whenever it holds any rows; otherwise it brings
                        // back the views that the list covers, tv, ll1 and ll2.
                        if (getCarModelAdapter().getItemCount() > 0) {
                            setViewVisible(R.id.smartRefreshLayout);
                            setViewGone(R.id.tv, R.id.ll1, R.id.ll2);
                        } else {

                            setViewGone(R.id.smartRefreshLayout);
                            setViewVisible(R.id.tv, R.id.ll1, R.id.ll2);
                        }
                    }
                }, getActivity(), false, ((BaseActivity) getActivity())));
    }

    /**
     * Created on first use and then reused, so every caller works with the adapter that was bound
     * to the history list.
     */
    private SearchHistoryAdapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = new SearchHistoryAdapter(getActivity());
        }
        return mAdapter;
    }

    private CarModelAdapter getCarModelAdapter() {
        if (mCarModelAdapter == null) {
            mCarModelAdapter = new CarModelAdapter(getActivity());
        }
        return mCarModelAdapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel://取消
                goBack();
                break;

            case R.id.tv1:
            case R.id.tv2:
            case R.id.tv3:
            case R.id.tv4:
            case R.id.tv5:
            case R.id.tv6:
                // The search term is the text shown on the tapped preset view.
                String text = getTextById(v.getId());
                // Same history update and direct page-0 search as a tapped history row.
                ArrayList<String> search = DataManager.getInstance().getSearchContent();
                if (!search.contains(text)) {
                    while (search.size() >= MAX_SEARCH_HISTORY) {
                        search.remove(search.size() - 1);
                    }

                    search.add(0, text);
                } else {
                    search.remove(text);
                    search.add(0, text);
                }

                DataManager.getInstance().saveSearchContent(search);
                setText(R.id.et_search, text);
                mSearchText = text;
                searchByKeyword(0, text, fv(R.id.smartRefreshLayout));
                hideKeyBoard();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void updateUIText() {

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        searchByKeyword(0, mSearchText, refreshlayout);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // When there is no further page, or before any search has set the flag, the load-more
        // spinner is just stopped.
        if (mHadMore) {
            searchByKeyword(mCurrentPage + 1, mSearchText, refreshlayout);
        } else {
            refreshlayout.finishLoadmore();//完成加载
        }
    }

}
