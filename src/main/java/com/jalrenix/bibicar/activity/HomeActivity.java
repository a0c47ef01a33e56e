/*
 * Hosts the car market and me tabs in one container and switches between them from a radio group.
 * On create it builds both fragments, shows the market tab, and runs a start-image banner that
 * hides itself after a few seconds. The banner's image URLs come from DataManager's cache, or from
 * a server request that fills that cache. On start it sends the push registration id once a user
 * exists and clears notifications; each resume refreshes the read state shown by the me tab. A new
 * intent returns to the market tab and calls its toBrandHouse.
 */
package com.jalrenix.bibicar.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.bean.BaseBean;
import com.jalrenix.bibicar.bean.StartImgBean;
import com.jalrenix.bibicar.bean.UserInfoBean;
import com.jalrenix.bibicar.fragment.BaseFragment;
import com.jalrenix.bibicar.fragment.CarMarketFragment;
import com.jalrenix.bibicar.fragment.MeFragment;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.OnHttpErrorListener;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;
import com.jalrenix.bibicar.utils.Utils;
import com.jalrenix.bibicar.widgets.banner.BannerView;
import com.jalrenix.bibicar.widgets.banner.holder.HolderCreator;
import com.jalrenix.bibicar.widgets.banner.holder.ViewHolder;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private CarMarketFragment mCarMarketFragment;
    private MeFragment mMeFragment;
    /**
     * The fragment now shown in R.id.fl; it is null until the first switchFragment call.
     */
    private BaseFragment mCurrentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        JPushInterface.init(getApplicationContext());
        // The tabs' fragments are built anew below, so saved ones are not restored beside them; the
        // restored radio button then shows the tab that was chosen.
        super.onCreate(null);
        setContentView(R.layout.activity_home);
        mCarMarketFragment = new CarMarketFragment();
        mMeFragment = new MeFragment();
        // The market tab is shown before the listener is set, so no change event fires; with
        // mCurrentFragment still null, only an add is committed.
        switchFragment(mCarMarketFragment);
        RadioGroup radioGroup = findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        ArrayList<String> imgs = DataManager.getInstance().getStartImgs();
        // A null or empty cache triggers a fetch, which on success caches the URLs and builds the
        // banner from them.
        if (imgs == null || imgs.isEmpty()) {
            getStartImg();
        } else {
            resetBannerData(imgs);
        }
    }

    private void getStartImg(){
        HttpMethods.getInstance().getStartImg(
                new ProgressSubscriber<>(new SubscriberOnNextListener<StartImgBean>() {
                    @Override
                    public void onNext(StartImgBean startImgBean) {
                        DataManager.getInstance().setStartImgs(startImgBean.getUrl());
                        resetBannerData(startImgBean.getUrl());
                    }
                }, this, false, new OnHttpErrorListener() {
                    @Override
                    public void onServerError(int code, String error) {
                        // On either kind of error the banner and skip button are hidden at once,
                        // through the empty-input path of resetBannerData.
                        resetBannerData(null);
                    }

                    @Override
                    public void onConnectError(Throwable e) {
                        resetBannerData(null);
                    }
                }));
    }

    /**
     * Shows the banner and skip button only for a non-empty URL list, and hides both when skip is
     * tapped or after totalCount milliseconds. Null or empty input hides both at once. The views
     * are looked up again on each call.
     */
    private void resetBannerData(final ArrayList<String> imgs) {
        // Time in milliseconds before the banner is hidden on its own: 6000 is six seconds.
        int totalCount = 6000;
        final BannerView bannerView = findViewById(R.id.banner);
        final TextView tvSkip = findViewById(R.id.tv_skip);
        bannerView.setIndicatorVisible(true);
        // The skip listener is set even when the banner is about to be hidden, so tapping skip
        // always hides both views.
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerView.setVisibility(View.GONE);
                tvSkip.setVisibility(View.GONE);
            }
        });
        if (imgs != null && !imgs.isEmpty()) {
            bannerView.setVisibility(View.VISIBLE);
            tvSkip.setVisibility(View.VISIBLE);
            bannerView.setPages(imgs,
                    new HolderCreator<BannerViewHolder>() {
                        @Override
                        public BannerViewHolder createViewHolder() {
                            // Each page gets its own holder, which carries the URL count.
                            return new BannerViewHolder(imgs.size());
                        }
                    });
            bannerView.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            bannerView.start();
            bannerView.setDelayedTime(1000);
            bannerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bannerView.setVisibility(View.GONE);
                    tvSkip.setVisibility(View.GONE);
                }
            }, totalCount);
        } else {
            bannerView.setVisibility(View.GONE);
            tvSkip.setVisibility(View.GONE);
        }
    }

    /**
     * One holder per banner page; createView inflates banner_item and keeps its ImageView, so it
     * must run before onBind loads that page's URL into it.
     */
    public class BannerViewHolder implements ViewHolder<String> {

        private ImageView mImageView;
        private int mUrlSize;

        public BannerViewHolder(int urlSize) {
            mUrlSize = urlSize;
        }

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = view.findViewById(R.id.banner_image);

            return view;
        }

        @Override
        public void onBind(Context context, final int position, String data) {
            Utils.loadImage(0, data, mImageView);
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Nothing is shown yet, so there is no tab to switch.
        if (mCurrentFragment == null) return;
        if (mCurrentFragment instanceof MeFragment) {
            // Checking the market button also fires onCheckedChanged, whose switchFragment call
            // does nothing because the market tab is already current.
            switchFragment(mCarMarketFragment);
            ((RadioButton) findViewById(R.id.rb_car_market)).setChecked(true);
        }
        mCarMarketFragment.toBrandHouse();
    }

    @Override
    public void onStart() {
        super.onStart();
        UserInfoBean userInfoBean = DataManager.getInstance().getMyUserInfo();
        // The token is sent only when it has not been sent and a user exists. The flag is set only
        // on success, so a failed send is tried again on a later onStart; an empty registration id
        // skips the request.
        if (!DataManager.getInstance().isSendPushToken() && userInfoBean != null) {
            String pushToken = JPushInterface.getRegistrationID(getApplicationContext());
            if (!TextUtils.isEmpty(pushToken)) {
                HttpMethods.getInstance().pushtoken(DataManager.getInstance().getDeviceIdentifier(), userInfoBean
                        .getSession_id(), pushToken, new ProgressSubscriber<>(
                        new SubscriberOnNextListener<BaseBean>() {
                            @Override
                            public void onNext(BaseBean baseBean) {
                                DataManager.getInstance().setSendPushToken(true);
                            }
                        }, this, false, this));
            }
        }
        //清除通知栏中的所有通知
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // All of the app's notifications are cleared on every start, not only the first.
        nm.cancelAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfoBean userInfoBean = DataManager.getInstance().getMyUserInfo();
        // Without a stored user no homepage request is made. With one, each reply stores has_read,
        // then the me tab redraws its text.
        if (userInfoBean != null) {
            HttpMethods.getInstance().homepage(DataManager.getInstance().getDeviceIdentifier(), userInfoBean
                    .getSession_id(), new ProgressSubscriber<>(
                    new SubscriberOnNextListener<BaseBean>() {
                        @Override
                        public void onNext(BaseBean baseBean) {
                            DataManager.getInstance().setHasRead(baseBean.getHas_read());
                            mMeFragment.updateUIText();
                        }
                    }, this, false, this));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two tab buttons are ignored.
        switch (checkedId) {
            case R.id.rb_car_market:
                switchFragment(mCarMarketFragment);
                break;
            case R.id.rb_home_me:
                switchFragment(mMeFragment);
                break;
        }
    }

    /**
     * Hides the current fragment, then adds the target to R.id.fl the first time or shows it
     * later. Fragments are never removed, so each keeps its state across switches. If the target
     * is already current, no transaction is committed.
     */
    private void switchFragment(BaseFragment targetFragment) {
        if (mCurrentFragment != targetFragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (!targetFragment.isAdded()) {
                if (mCurrentFragment != null) {
                    ft.hide(mCurrentFragment);
                }
                ft.add(R.id.fl, targetFragment).commit();
            } else {
                if (mCurrentFragment != null) {
                    ft.hide(mCurrentFragment);
                }
                ft.show(targetFragment).commit();
            }

        }
        mCurrentFragment = targetFragment;
    }
}
