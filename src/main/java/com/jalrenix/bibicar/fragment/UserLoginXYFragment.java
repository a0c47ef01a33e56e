/*
 * Static page on the fragment_user_login_xy layout that only sets its toolbar title from
 * label_user_login_xy; its click and view-setup hooks are empty.
 */
package com.jalrenix.bibicar.fragment;

import android.view.View;

import com.jalrenix.bibicar.R;

public class UserLoginXYFragment extends BaseFragment {


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onViewCreated(View view) {

    }

    @Override
    public void updateUIText() {
        setText(R.id.tv_toolbar, getString(R.string.label_user_login_xy));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_login_xy;
    }
}
