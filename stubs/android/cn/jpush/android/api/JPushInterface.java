/*
 * Stand-in for the JPush SDK (cn.jpush.android.api): a plain stand-in for a push service. init()
 * registers the app and gives it a registration id; before that, getRegistrationID is empty.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {

    private static String sRegistrationId = "";

    /**
     * Assigns the id at once, unlike JPush, which registers asynchronously.
     */
    public static void init(Context context) {
        if (sRegistrationId.isEmpty()) {
            sRegistrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
        }
    }

    public static String getRegistrationID(Context context) {
        return sRegistrationId;
    }
}
