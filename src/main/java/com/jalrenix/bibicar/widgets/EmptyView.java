package com.jalrenix.bibicar.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalrenix.bibicar.R;

/**
 * Makes the view a list shows while it has no data: a message, and a button when one is set.
 */
public class EmptyView {

    private final RecyclerView mRecyclerView;
    private String mButtonText;
    private View.OnClickListener mButtonListener;

    public EmptyView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void setEmptyButtonClickListener(String buttonText, View.OnClickListener listener) {
        mButtonText = buttonText;
        mButtonListener = listener;
    }

    public View getEmptyView(String message) {
        View view = LayoutInflater.from(mRecyclerView.getContext()).inflate(R.layout.layout_empty, mRecyclerView, false);
        ((TextView) view.findViewById(R.id.tv_msg)).setText(message);
        TextView button = view.findViewById(R.id.btn_click);
        if (mButtonListener != null) {
            button.setText(mButtonText);
            button.setOnClickListener(mButtonListener);
        } else {
            button.setVisibility(View.GONE);
        }
        return view;
    }
}
