/*
 * Settings screen that shows the cache size, the app version and a push switch, and handles four
 * clicks: clear cache, logout, feedback and the switch. onViewCreated wires the listeners and
 * keeps the two text views that updateUIText later fills, so it must run first. updateUIText and
 * the switch handler both read the stored user from DataManager. The switch handler writes its
 * changed is_close value back there, so the icon and the saved user stay in step.
 */
package com.jalrenix.bibicar.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.bean.BaseBean;
import com.jalrenix.bibicar.bean.UserInfoBean;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.OnHttpErrorListener;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;
import com.jalrenix.bibicar.utils.CacheManager;
import com.jalrenix.bibicar.utils.Utils;

public class SeetingFragment extends BaseFragment {

    TextView textCache;
    TextView tvVersion;

    @Override
    protected void onViewCreated(View view) {
        setViewsOnClickListener(R.id.btn_setting_cache, R.id.btn_seeting_logout, R.id.btn_seeting_feedback, R.id.iv_push_switch);
        textCache = view.findViewById(R.id.tv_setting_cache);
        tvVersion = view.findViewById(R.id.tv_setting_version);
    }

    @Override
    public void updateUIText() {
        try {
            // The size lookup is in a try block so that a failure there only skips the cache
            // label, and the version text and switch icon below are still set.
            textCache.setText(CacheManager.getTotalCacheSize(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvVersion.setText("V" + Utils.getVersionName(getActivity()));
        // An is_close of 1 shows switch_on; any other value, such as 2, shows switch_off. The
        // switch handler uses the same mapping.
        setImage(R.id.iv_push_switch, DataManager.getInstance().getMyUserInfo().getIs_close() == 1 ? R.drawable.switch_on : R.drawable.switch_off);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_setting_cache:
                MyDialogFragment dialogFragment = new MyDialogFragment();
                dialogFragment.setLayout(R.layout.layout_two_btn_dialog);
                dialogFragment.setOnMyDialogListener(new MyDialogFragment.OnMyDialogListener() {
                    @Override
                    public void initView(View dialogView) {
                        dialogView.findViewById(R.id.tv1).setVisibility(View.GONE);
                        ((TextView) dialogView.findViewById(R.id.tv2)).setText(getString(R.string.clear_cache));
                        ((TextView) dialogView.findViewById(R.id.btn1)).setText(getString(R.string.cancel));
                        ((TextView) dialogView.findViewById(R.id.btn2)).setText(getString(R.string.ok));
                        // Both buttons report to onViewClick, but only btn2 has a branch there, so
                        // btn1 leaves the cache untouched.
                        dialogFragment.setDialogViewsOnClickListener(dialogView, R.id.btn1, R.id.btn2);
                    }

                    @Override
                    public void onViewClick(int id) {
                        if (id == R.id.btn2) {
                            CacheManager.clearAllCache(getActivity());
                            try {
                                showToast("清除成功!");
                                String totalCacheSize = CacheManager.getTotalCacheSize(getActivity());
                                // The size is read again after clearing; an empty result keeps the
                                // old label rather than blanking it.
                                if (!TextUtils.isEmpty(totalCacheSize)) {
                                    textCache.setText(totalCacheSize);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
                dialogFragment.show(getActivity().getSupportFragmentManager(), "MyDialogFragment");
                break;
            case R.id.btn_seeting_logout:
                // The server logout is sent with empty success and error handlers. The local
                // logout and goBack below run at once without waiting for it, so the screen closes
                // whatever the server replies.
                HttpMethods.getInstance().logout(
                        DataManager.getInstance().getDeviceIdentifier(),
                        DataManager.getInstance().getMyUserInfo().getSession_id(),

                        new ProgressSubscriber<BaseBean>(new SubscriberOnNextListener<BaseBean>() {
                            @Override
                            public void onNext(BaseBean response) {

                            }
                        }, getActivity(), new OnHttpErrorListener() {
                            @Override
                            public void onConnectError(Throwable t) {

                            }

                            @Override
                            public void onServerError(int errcode, String errmsg) {

                            }
                        }));

                DataManager.getInstance().logout();
                goBack();
                break;
            case R.id.btn_seeting_feedback:
                gotoPager(FeedbackFragment.class, null);
                break;
            case R.id.iv_push_switch:
                final UserInfoBean bean = DataManager.getInstance().getMyUserInfo();
                // The request asks for the opposite of the current state: is_close 1 sends 2, and
                // anything else sends 1.
                HttpMethods.getInstance().push(
                        DataManager.getInstance().getDeviceIdentifier(),
                        bean.getSession_id(),
                        bean.getIs_close() == 1 ? 2 : 1,
                        new ProgressSubscriber<BaseBean>(new SubscriberOnNextListener<BaseBean>() {
                            @Override
                            public void onNext(BaseBean response) {
                                // The local value is flipped, by the same rule, only once the
                                // server call succeeds, and it is saved so DataManager holds the
                                // new state.
                                bean.setIs_close(bean.getIs_close() == 1 ? 2 : 1);
                                DataManager.getInstance().saveMyUserInfo(bean);
                                // The reply can arrive after the view is gone; returning here
                                // still keeps the saved value but skips the icon update, which
                                // needs the view.
                                if (getView() == null) {
                                    return;
                                }
                                setImage(R.id.iv_push_switch, bean.getIs_close() == 1 ? R.drawable.switch_on : R.drawable.switch_off);
                            }
                        }, getActivity(), false, (BaseActivity) getActivity()));
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_seeting;
    }
}
