package com.jalrenix.bibicar.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bottom dialog with two choices (taking a photo, choosing one from the album) and a cancel.
 */
public class UpLoadDialog extends Dialog {

    public interface MyClickListenerInterface {
        void doCamera();

        void doGallery();
    }

    private MyClickListenerInterface mListener;

    public UpLoadDialog(Context context, String firstOption, String secondOption) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(option(context, firstOption, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.doCamera();
            }
        }));
        root.addView(option(context, secondOption, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.doGallery();
            }
        }));
        root.addView(option(context, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private static TextView option(Context context, String text, View.OnClickListener listener) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        tv.setOnClickListener(listener);
        return tv;
    }

    public void setListener(MyClickListenerInterface listener) {
        mListener = listener;
    }
}
