/* Stand-in for the list visibility utils' ItemsPositionGetter (com.volokh.danylo). */
package com.volokh.danylo.visibility_utils.scroll_utils;

import android.view.View;

public interface ItemsPositionGetter {
    View getChildAt(int position);

    int getChildCount();

    int getFirstVisiblePosition();
}
