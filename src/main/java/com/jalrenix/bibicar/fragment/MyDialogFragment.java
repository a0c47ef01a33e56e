/*
 * Call setLayout and setOnMyDialogListener before the dialog is shown, since onCreateView reads
 * both. initView is where the caller fills views and passes the clickable ids to
 * setDialogViewsOnClickListener.
 */
package com.jalrenix.bibicar.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog built from a layout. The listener fills the views and hears clicks on the views
 * registered with setDialogViewsOnClickListener; such a click also closes the dialog, unless
 * setClickDismiss(false), which also keeps taps outside from closing it.
 */
public class MyDialogFragment extends DialogFragment {

    public interface OnMyDialogListener {
        void initView(View root);

        void onViewClick(int viewId);
    }

    /**
     * 0 until setLayout; a 0 id cannot be inflated.
     */
    private int mLayoutResId;
    private OnMyDialogListener mListener;
    /**
     * True by default: clicks and outside taps both close the dialog.
     */
    private boolean mClickDismiss = true;

    public void setLayout(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    public void setOnMyDialogListener(OnMyDialogListener listener) {
        mListener = listener;
    }

    public void setClickDismiss(boolean clickDismiss) {
        mClickDismiss = clickDismiss;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the title area; theme 0 keeps the default theme for that style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once here, so calling setClickDismiss after the view exists changes click handling
        // but not outside taps.
        getDialog().setCanceledOnTouchOutside(mClickDismiss);
        View root = inflater.inflate(mLayoutResId, container, false);
        // Without a listener the layout shows as inflated, with no views filled.
        if (mListener != null) {
            mListener.initView(root);
        }
        return root;
    }

    /**
     * Ids not found under root are skipped. Registering the same id twice replaces its earlier
     * click listener.
     */
    public void setDialogViewsOnClickListener(View root, int... ids) {
        for (final int id : ids) {
            View view = root.findViewById(id);
            if (view == null) continue;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The listener runs before the dismiss below, so it still sees the dialog
                        // attached.
                        mListener.onViewClick(id);
                    }
                    // mClickDismiss is read at click time, not at registration.
                    if (mClickDismiss) {
                        dismiss();
                    }
                }
            });
        }
    }
}
