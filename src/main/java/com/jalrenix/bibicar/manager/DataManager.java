/*
 * Lazy singleton that gives each saved item its own key in one private preferences file. Strings,
 * booleans and ints are stored directly, and objects and lists go through read and write as Gson
 * JSON. A new session or logout clears the push-token flag, and logout also clears the unread
 * flag. Every call reaches the file through BaseApplication's context, so the application's
 * onCreate must have run first.
 */
package com.jalrenix.bibicar.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrenix.bibicar.BaseApplication;
import com.jalrenix.bibicar.bean.CarBrandBean;
import com.jalrenix.bibicar.bean.CarSeriesBean;
import com.jalrenix.bibicar.bean.UserInfoBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's saved state, kept in SharedPreferences (objects as Gson JSON) so that it lasts from
 * one launch to the next.
 */
public class DataManager {

    /**
     * The file name and keys locate data saved by earlier launches; renaming any of them makes
     * that data unreadable.
     */
    private static final String PREFS = "bibicar";
    private static final String DEVICE_IDENTIFIER = "device_identifier";
    private static final String USER_INFO = "user_info";
    private static final String SEARCH_CONTENT = "search_content";
    private static final String START_IMGS = "start_imgs";
    private static final String HOME_PAGE_CAR_SERIES = "home_page_car_series";
    private static final String BRAND_LIST = "brand_list";
    private static final String SEND_PUSH_TOKEN = "send_push_token";
    private static final String HAS_READ = "has_read";

    private static DataManager sInstance;
    private final Gson mGson = new Gson();

    public static synchronized DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    /**
     * getSharedPreferences returns the same cached instance for a name, so fetching it on each
     * call does not reread the file.
     */
    private SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private <T> T read(String key, Type type) {
        // A missing key gives null, not an empty object.
        String json = prefs().getString(key, null);
        return json == null ? null : mGson.<T>fromJson(json, type);
    }

    private void write(String key, Object value) {
        // A null value stores null, which the editor treats as removing the key. apply updates
        // memory at once and writes to disk in the background.
        prefs().edit().putString(key, value == null ? null : mGson.toJson(value)).apply();
    }

    public String getDeviceIdentifier() {
        // An empty string until setDeviceIdentifier has run.
        return prefs().getString(DEVICE_IDENTIFIER, "");
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        prefs().edit().putString(DEVICE_IDENTIFIER, deviceIdentifier).apply();
    }

    public boolean isLogin() {
        // True whenever a user record is stored; the session itself is not checked.
        return getMyUserInfo() != null;
    }

    public UserInfoBean getMyUserInfo() {
        return read(USER_INFO, UserInfoBean.class);
    }

    /** A new session is a new login state: the push token is to be sent again. */
    public void saveMyUserInfo(UserInfoBean userInfo) {
        UserInfoBean saved = getMyUserInfo();
        // Saved session s1 and new s2 clear the flag; the same session keeps it.
        if (saved == null || !saved.getSession_id().equals(userInfo.getSession_id())) {
            setSendPushToken(false);
        }
        write(USER_INFO, userInfo);
    }

    public void logout() {
        // One edit removes the user and the unread flag together.
        prefs().edit().remove(USER_INFO).remove(HAS_READ).apply();
        setSendPushToken(false);
    }

    public ArrayList<String> getSearchContent() {
        ArrayList<String> list = read(SEARCH_CONTENT, new TypeToken<ArrayList<String>>() { }.getType());
        // Never null: missing history becomes a new empty list the caller can fill and pass to
        // saveSearchContent.
        return list == null ? new ArrayList<String>() : list;
    }

    public void saveSearchContent(ArrayList<String> searchContent) {
        write(SEARCH_CONTENT, searchContent);
    }

    public ArrayList<String> getStartImgs() {
        // Unlike getSearchContent, returns null when nothing is saved.
        return read(START_IMGS, new TypeToken<ArrayList<String>>() { }.getType());
    }

    public void setStartImgs(ArrayList<String> startImgs) {
        write(START_IMGS, startImgs);
    }

    public ArrayList<CarSeriesBean> getHomePageCarSeries() {
        // The TypeToken keeps the element type; a raw class would give a list of Gson maps instead
        // of CarSeriesBean.
        return read(HOME_PAGE_CAR_SERIES, new TypeToken<ArrayList<CarSeriesBean>>() { }.getType());
    }

    public void setHomePageCarSeries(ArrayList<CarSeriesBean> series) {
        write(HOME_PAGE_CAR_SERIES, series);
    }

    public List<CarBrandBean> getBrandList() {
        return read(BRAND_LIST, new TypeToken<ArrayList<CarBrandBean>>() { }.getType());
    }

    public void saveBrandList(ArrayList<CarBrandBean> brandList) {
        write(BRAND_LIST, brandList);
    }

    public boolean isSendPushToken() {
        // False until set, so a fresh install treats the token as not sent.
        return prefs().getBoolean(SEND_PUSH_TOKEN, false);
    }

    public void setSendPushToken(boolean sent) {
        prefs().edit().putBoolean(SEND_PUSH_TOKEN, sent).apply();
    }

    /** has_read as the server gives it; 1 marks unread messages. */
    public void setHasRead(int hasRead) {
        prefs().edit().putInt(HAS_READ, hasRead).apply();
    }

    public boolean isHasRead() {
        // True only for a stored 1, the unread mark; nothing stored reads as 0 and gives false.
        return prefs().getInt(HAS_READ, 0) == 1;
    }
}
