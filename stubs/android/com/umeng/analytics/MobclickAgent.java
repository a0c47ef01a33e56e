/* Stand-in for Umeng analytics (com.umeng.analytics): a plain stand-in, pages are not reported anywhere. */
package com.umeng.analytics;

public class MobclickAgent {
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
