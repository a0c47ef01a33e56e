package com.jalrenix.bibicar.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Loads an image URL into the view; defaultResId (0 for none) shows while it loads, when it
     * fails and when the URL is empty.
     */
    public static void loadImage(int defaultResId, String url, ImageView iv) {
        load(defaultResId, url == null || url.isEmpty() ? null : url, iv);
    }

    /** Loads a local file, such as a frame of a video file, into the view. */
    public static void loadImage(int defaultResId, Uri uri, ImageView iv) {
        load(defaultResId, uri, iv);
    }

    private static void load(int defaultResId, Object model, ImageView iv) {
        if (model == null) {
            Glide.clear(iv);
            iv.setImageResource(defaultResId);
            return;
        }
        DrawableRequestBuilder<Object> request = Glide.with(iv.getContext().getApplicationContext()).load(model);
        if (defaultResId != 0) {
            request = request.placeholder(defaultResId).error(defaultResId);
        }
        request.into(iv);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A money value (in units of 10,000 yuan) as a plain number with two decimals, cut, not rounded. */
    public static String getMoneyValue2(double value) {
        return new BigDecimal(value).setScale(2, RoundingMode.DOWN).toPlainString();
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String getTimeDate(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String stampToDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String stampToDate2(long millis) {
        return format("yyyy年MM月dd日", millis);
    }

    public static String stampToDateOrder(long millis) {
        return format("MM-dd HH:mm", millis);
    }

    /** Path of a file in the app's cache folder for videos. */
    public static String getSaveFilePath(Context context, String fileName) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(new File(dir, "video"), fileName).getPath();
    }

    /** MD5 of the bytes as lower-case hex. */
    public static String getMessageDigest(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
