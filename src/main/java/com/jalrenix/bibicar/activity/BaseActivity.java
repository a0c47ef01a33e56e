/*
 * Hosts one page per activity instance: gotoPager starts a new BaseActivity carrying a fragment
 * class name and optional arguments, and onCreate instantiates that fragment into the content
 * view. The activity also serves as the OnHttpErrorListener handed to ProgressSubscriber, turning
 * server messages or a fixed connection-failure text into toasts. It owns the loading dialog that
 * ProgressSubscriber shows and hides. getDeviceIdentifier posts the device's id, screen size and
 * OS release, then stores the returned identifier through DataManager.
 */
package com.jalrenix.bibicar.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.jalrenix.bibicar.bean.DeviceInfoBean;
import com.jalrenix.bibicar.fragment.BaseFragment;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.OnHttpErrorListener;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;

import java.util.List;

/**
 * Base of the app's activities. Started by gotoPager, it is itself the host of one page: the
 * fragment named by EXTRA_PAGE, with EXTRA_ARGS as its arguments.
 */
public class BaseActivity extends FragmentActivity implements OnHttpErrorListener {

    /**
     * EXTRA_PAGE holds a fully qualified Fragment class name and EXTRA_ARGS that fragment's
     * arguments Bundle.
     */
    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_ARGS = "args";
    /** device_type posted to app/register for Android. */
    private static final int DEVICE_TYPE_ANDROID = 1;

    /**
     * Created by the first showLoadingDialog and reused after that; null until then.
     */
    private ProgressDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String page = getIntent().getStringExtra(EXTRA_PAGE);
        // Only on a fresh start: after recreation the fragment manager restores the page itself,
        // so adding it again would stack a second copy. Without EXTRA_PAGE nothing is added.
        if (page != null && savedInstanceState == null) {
            // Fragment.instantiate builds the class by reflection, so the page needs a public
            // no-argument constructor; the arguments may be null.
            Fragment fragment = Fragment.instantiate(this, page, getIntent().getBundleExtra(EXTRA_ARGS));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /**
     * Always launches BaseActivity itself, whose onCreate instantiates pageClass as a Fragment.
     */
    public void gotoPager(Class<?> pageClass, Bundle bundle) {
        Intent intent = new Intent(this, BaseActivity.class);
        intent.putExtra(EXTRA_PAGE, pageClass.getName());
        // With a null bundle EXTRA_ARGS stays absent, getBundleExtra returns null and the fragment
        // gets no arguments.
        if (bundle != null) {
            intent.putExtra(EXTRA_ARGS, bundle);
        }
        startActivity(intent);
    }

    public void goBack() {
        finish();
    }

    /**
     * The page on screen: the last visible BaseFragment of this activity.
     */
    public BaseFragment getVisibleFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            // Walks from the last entry, so the latest visible one wins: with [A visible, B
            // hidden, C visible] it returns C.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof BaseFragment && fragment.isVisible()) {
                    return (BaseFragment) fragment;
                }
            }
        }
        // Null when the list is missing or no BaseFragment is visible.
        return null;
    }

    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage("加载中...");
        }
        mLoadingDialog.show();
    }

    public void hideLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Registers this device with the server and keeps the identifier that every request sends.
     */
    void getDeviceIdentifier() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // ANDROID_ID can be null; an empty string is sent in its place.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Resolution goes as width*height in pixels, e.g. 1080*1920. The false keeps the loading
        // dialog hidden, and this activity receives any error.
        HttpMethods.getInstance().appRegister(deviceId == null ? "" : deviceId,
                metrics.widthPixels + "*" + metrics.heightPixels, Build.VERSION.RELEASE, DEVICE_TYPE_ANDROID,
                new ProgressSubscriber<DeviceInfoBean>(new SubscriberOnNextListener<DeviceInfoBean>() {
                    @Override
                    public void onNext(DeviceInfoBean deviceInfoBean) {
                        DataManager.getInstance().setDeviceIdentifier(deviceInfoBean.getDevice_identifier());
                    }
                }, this, false, this));
    }

    /**
     * Shows the server's msg as a toast; the code is not displayed.
     */
    @Override
    public void onServerError(int code, String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectError(Throwable e) {
        // The Throwable is not shown; the user sees one fixed message for every connection
        // failure.
        Toast.makeText(getApplicationContext(), "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
