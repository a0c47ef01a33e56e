package com.jalrenix.bibicar;

import android.app.Application;
import android.content.Context;

import com.jalrenix.bibicar.fragment.BaseFragment;

/**
 * The application: keeps the application context for code that has none at hand, and the last
 * resumed page.
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate, so getAppContext returns null until the application has been created.
     */
    private static Context sAppContext;
    /**
     * Holds whatever setCurFragment last set; null until the first call.
     */
    private static BaseFragment sCurFragment;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static BaseFragment getCurFragment() {
        return sCurFragment;
    }

    public static void setCurFragment(BaseFragment fragment) {
        sCurFragment = fragment;
    }
}
