package com.jalrenix.bibicar.widgets.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Builds one banner page and binds its data.
 */
public interface ViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
