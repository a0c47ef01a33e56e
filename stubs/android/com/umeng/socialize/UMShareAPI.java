/*
 * Stand-in for Umeng social's UMShareAPI (com.umeng.socialize): a plain stand-in for WeChat and
 * Weibo sign-in. It answers with the account set through setAccount (by a test), or, failing that,
 * the system property "umeng.account.<PLATFORM>" ("key=value,key=value"); with neither it answers
 * onError. isInstall asks the PackageManager for the platform's app.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final Map<SHARE_MEDIA, Map<String, String>> ACCOUNTS = new HashMap<>();
    private static UMShareAPI sInstance;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) sInstance = new UMShareAPI();
        return sInstance;
    }

    public static void setAccount(SHARE_MEDIA platform, Map<String, String> account) {
        ACCOUNTS.put(platform, account);
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, listener);
    }

    public void release() {
    }

    private static Map<String, String> account(SHARE_MEDIA platform) {
        Map<String, String> account = ACCOUNTS.get(platform);
        String setting = System.getProperty("umeng.account." + platform.name());
        if (account == null && setting != null) {
            account = new HashMap<>();
            for (String pair : setting.split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) account.put(kv[0], kv[1]);
            }
        }
        return account;
    }

    private static void answer(final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> account = account(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    listener.onError(platform, 0, new IllegalStateException("no " + platform + " account"));
                } else {
                    listener.onComplete(platform, 0, new HashMap<>(account));
                }
            }
        });
    }
}
