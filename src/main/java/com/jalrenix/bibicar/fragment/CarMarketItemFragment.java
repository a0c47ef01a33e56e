/*
 * Plays a long, auto-scrolling vertical feed of car series videos. The series list comes from the
 * home-page data cached in DataManager, or from getHomePageCars when that cache is empty.
 * initRecycleView repeats each series that has a video into mList, which the adapter and the
 * visibility calculator both read. Once the list exists, startScrollRecycleView jumps into it,
 * lets the calculator pick the active item and starts mHandler, which scrolls a little at a time
 * and re-posts itself until the view is gone. One shared video player manager serves every item
 * and is reset in onDestroyView.
 */
package com.jalrenix.bibicar.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.adapter.VideoRecyclerViewAdapter;
import com.jalrenix.bibicar.adapter.items.BaseVideoItem;
import com.jalrenix.bibicar.adapter.items.ItemFactory;
import com.jalrenix.bibicar.bean.CarSeriesBean;
import com.jalrenix.bibicar.bean.PageDateBean;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;
import com.jalrenix.bibicar.utils.Constants;
import com.jalrenix.bibicar.utils.Utils;
import com.volokh.danylo.video_player_manager.manager.PlayerItemChangeListener;
import com.volokh.danylo.video_player_manager.manager.SingleVideoPlayerManager;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.visibility_utils.calculator.DefaultSingleItemCalculatorCallback;
import com.volokh.danylo.visibility_utils.calculator.ListItemsVisibilityCalculator;
import com.volokh.danylo.visibility_utils.calculator.SingleListViewItemActiveCalculator;
import com.volokh.danylo.visibility_utils.scroll_utils.ItemsPositionGetter;
import com.volokh.danylo.visibility_utils.scroll_utils.RecyclerViewItemPositionGetter;

import java.util.ArrayList;

public class CarMarketItemFragment extends BaseFragment {
    /**
     * Set once the first auto-scroll has started; later starts only resume playback through
     * playNewVideo, instead of jumping again and starting a second handler loop.
     */
    private boolean mIsHandleStart;
    private RecyclerView mRecyclerView;
    private ItemsPositionGetter mItemsPositionGetter;
    private LinearLayoutManager mLayoutManager;
    private VideoRecyclerViewAdapter mVideoRecyclerViewAdapter;

    /**
     * Backing list shared by the adapter and the visibility calculator; it is filled in place, so
     * both always see the same items.
     */
    private final ArrayList<BaseVideoItem> mList = new ArrayList<>();
    private final ListItemsVisibilityCalculator mVideoVisibilityCalculator = new SingleListViewItemActiveCalculator(new DefaultSingleItemCalculatorCallback(), mList);
    /**
     * Target length of the feed; once the series have been used once, the remaining positions up
     * to this count reuse earlier items.
     */
    private final int mTotalVideo = Constants.CAR_SERIES_INFO.length * 1000;

    private final VideoPlayerManager<MetaData> mVideoPlayerManager = new SingleVideoPlayerManager(new PlayerItemChangeListener() {
        @Override
        public void onPlayerItemChanged(MetaData metaData) {

        }
    });

    /**
     * Last scroll state, passed to the calculator from onScrolled; the auto-scroll handler sets it
     * to dragging so its programmatic scrolls are handled like user drags.
     */
    private int mScrollState = RecyclerView.SCROLL_STATE_IDLE;

    @Override
    protected void onViewCreated(View rootView) {
        mIsHandleStart = false;
        ArrayList<CarSeriesBean> series = DataManager.getInstance().getHomePageCarSeries();
        // With no cached series there is nothing to show yet; onStart then sees an empty list and
        // fetches.
        if (series == null || series.isEmpty()) {
            return;
        }

        initRecycleView(getView(), series);
        // Refreshes the cache; the callback builds the list only while mList is still empty, so a
        // feed that already exists is not rebuilt.
        getHomePageCars();
    }

    /**
     * Builds the item list and wires the RecyclerView; returns without doing anything if no series
     * has a video URL.
     */
    private void initRecycleView(View rootView, ArrayList<CarSeriesBean> series) {
        if (series == null || series.isEmpty()) return;
        int i = 0;
        while (i < series.size()) {
            // Entries without a video are removed in place from the list passed in, so the
            // caller's list shrinks too; the index advances only when nothing was removed.
            if (TextUtils.isEmpty(series.get(i).getSeries_video())) {
                series.remove(i);
            } else {
                i++;
            }
        }
        if (series.isEmpty()) return;

        mList.clear();
        int size = series.size();
        for (i = 0; i < mTotalVideo; i++) {
            if (i < size) {
                CarSeriesBean seriesBean = series.get(i);
                if (!TextUtils.isEmpty(seriesBean.getSeries_video())) {
                    mList.add(ItemFactory.createItemFromPath(seriesBean.getSeries_name(),
                            seriesBean.getSeries_id(),
                            seriesBean.getSeries_video(),
                            seriesBean.getSeries_video_img(),
                            mVideoPlayerManager));
                }
            } else {
                // Wraps around the series: with 3 series, position 5 reuses mList.get(2), so the
                // same item object appears many times in the list.
                mList.add(mList.get(i % size));
            }
        }

        //预下载
        int count = mList.size() / 10 + 1;
        // Downloads ahead the size items that start just after position mList.size()/10, where
        // startScrollRecycleView jumps to; with 3000 items and 3 series this is positions 301 to
        // 303, which map to each distinct item once.
        for (i = count; i < count + size; i++) {
            mList.get(i).downloadVideo();
        }

        mRecyclerView = rootView.findViewById(R.id.recycleview);

        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mVideoRecyclerViewAdapter = new VideoRecyclerViewAdapter(mVideoPlayerManager, getActivity(), mList);
        mRecyclerView.setAdapter(mVideoRecyclerViewAdapter);//设置适配器


        //滚动时触发视频播放
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                mScrollState = scrollState;
                // When scrolling stops, the calculator chooses the single active item from the
                // visible range.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && !mList.isEmpty()) {
                    mVideoVisibilityCalculator.onScrollStateIdle(
                            mItemsPositionGetter,
                            mLayoutManager.findFirstVisibleItemPosition(),
                            mLayoutManager.findLastVisibleItemPosition());
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (!mList.isEmpty()) {
                    // The visible item count is derived from the first and last visible positions,
                    // e.g. 4 to 6 gives 3.
                    mVideoVisibilityCalculator.onScroll(
                            mItemsPositionGetter,
                            mLayoutManager.findFirstVisibleItemPosition(),
                            mLayoutManager.findLastVisibleItemPosition() - mLayoutManager.findFirstVisibleItemPosition() + 1,
                            mScrollState);
                }
            }
        });

        // Created after the listener is attached; the listener only reads it when scroll events
        // arrive.
        mItemsPositionGetter = new RecyclerViewItemPositionGetter(mLayoutManager, mRecyclerView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches when the list was never built; otherwise starts the auto-scroll or resumes it.
        if (mList.isEmpty()) {
            getHomePageCars();
        } else {
            startScrollRecycleView();
        }
    }

    private void startScrollRecycleView() {
        if (mIsHandleStart) {
            mVideoPlayerManager.playNewVideo();
            return;
        }
        mIsHandleStart = true;
        if (!mList.isEmpty()) {
            // At the top of the list, jumps a tenth of the way in (position 300 of 3000), so there
            // are items both above and below and the pre-downloaded items come next.
            if (mLayoutManager.findFirstVisibleItemPosition() <= 0) {
                mRecyclerView.scrollToPosition(mList.size() / 10);
            }
            mScrollState = RecyclerView.SCROLL_STATE_IDLE;
            // Posted so that it runs after the jump has been laid out and the visible positions
            // are current; it then activates the visible item, rebinds and starts the scroll loop.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mVideoVisibilityCalculator.onScrollStateIdle(
                            mItemsPositionGetter,
                            mLayoutManager.findFirstVisibleItemPosition(),
                            mLayoutManager.findLastVisibleItemPosition());
                    mVideoRecyclerViewAdapter.notifyDataSetChanged();
                    mHandler.sendEmptyMessage(0);
                }
            });
        }
    }

    /**
     * Auto-scroll loop: each message scrolls by 1 dp and schedules the next one 47 ms later, so it
     * keeps running until the view is gone or the list is empty.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (getView() == null || mList.isEmpty()) {
                return;
            }
            mScrollState = RecyclerView.SCROLL_STATE_DRAGGING;
            mRecyclerView.scrollBy(0, Utils.dip2px(getActivity(), 1));
            this.sendEmptyMessageDelayed(0, 47);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mScrollState = RecyclerView.SCROLL_STATE_IDLE;
        // Releases the shared player; once the view is gone, the handler loop stops at its next
        // message because getView() returns null.
        mVideoPlayerManager.resetMediaPlayer();
    }

    private void getHomePageCars() {
        HttpMethods.getInstance().getHomePageCars(DataManager.getInstance().getDeviceIdentifier(),
                new ProgressSubscriber<>(new SubscriberOnNextListener<PageDateBean<CarSeriesBean>>() {
                    @Override
                    public void onNext(PageDateBean<CarSeriesBean> pageDateBean) {
                        // Caches the fetched series even if the view is already gone, so a later
                        // onViewCreated can use them.
                        DataManager.getInstance().setHomePageCarSeries(pageDateBean.getList());
                        if (getView() == null) {
                            return;
                        }
                        // Only the first successful load builds the feed and starts the scrolling.
                        if (mList.isEmpty()) {
                            initRecycleView(getView(), pageDateBean.getList());
                            startScrollRecycleView();
                        }

                    }
                }, getActivity(), false, (BaseActivity) getActivity()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car_market_item;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void updateUIText() {

    }
}
