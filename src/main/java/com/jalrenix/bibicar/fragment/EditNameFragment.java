/*
 * Lets a signed-in user change their nickname. The current nick arrives in the arguments and fills
 * the field in advance. Complete sends the text to the profile endpoint with the nickname edit
 * type. Success shows a toast and leaves the page; a failure shows a toast and then passes the
 * error to the hosting BaseActivity's handlers. Each callback returns at once if the view is
 * already gone.
 */
package com.jalrenix.bibicar.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.bean.EditType;
import com.jalrenix.bibicar.bean.UserInfoBean;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.OnHttpErrorListener;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;

public class EditNameFragment extends BaseFragment {
    ImageView btnBack;
    TextView tvComplete ,tvTool;
    EditText edtNick;
    private String nickStr;

    @Override
    protected void onViewCreated(View view) {
        setViewsOnClickListener(R.id.btn_back, R.id.btn_complete, R.id.btn_clear);
        tvTool = view.findViewById(R.id.tv_toolbar);
        btnBack = view.findViewById(R.id.btn_back);
        tvComplete = view.findViewById(R.id.btn_complete);
        edtNick = view.findViewById(R.id.edt_user_nick);
        // The "nick" argument may be absent; then the field starts empty.
        nickStr = getArguments().getString("nick");
        if (!TextUtils.isEmpty(nickStr)) {
            setText(R.id.edt_user_nick, nickStr);
        }
    }

    @Override
    public void updateUIText() {
        tvTool.setText("设置名称");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                goBack();
                break;
            case R.id.btn_clear:
                edtNick.setText("");
                break;
            case R.id.btn_complete:
                // The check runs on the raw text, so a nickname made only of spaces passes and is
                // sent as typed.
                if (TextUtils.isEmpty(edtNick.getText().toString())) {
                    showToast("请输入昵称！");
                    return;
                }
                editUserNick(edtNick.getText().toString());
                break;
            default:
                break;
        }
    }

    public void editUserNick(final String nick) {
        // A guest's tap does nothing and shows no message.
        if (!DataManager.getInstance().isLogin()) {
            return;
        }

        String session_id = DataManager.getInstance().getMyUserInfo().getSession_id();
        HttpMethods.getInstance().editProfile(
                DataManager.getInstance().getDeviceIdentifier(),
                session_id,
                EditType.NICKNAME.getName(),
                nick,
                new ProgressSubscriber<>(new SubscriberOnNextListener<UserInfoBean>() {
                    @Override
                    public void onNext(UserInfoBean body) {
                        if (getView() == null) {
                            return;
                        }
                        showToast("修改成功!");
                        goBack();
                    }
                }, getActivity(), false, new OnHttpErrorListener() {
                    @Override
                    public void onConnectError(Throwable e) {
                        if (getView() == null) {
                            return;
                        }
                        showToast("修改失败!");
                        ((BaseActivity) getActivity()).onConnectError(e);
                    }

					@Override
					public void onServerError(int code, String msg) {
						if (getView() == null) {
                            return;
                        }
                        showToast("上传失败!"+msg);
                        ((BaseActivity) getActivity()).onServerError(code,msg);
						
					}
                }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_name;
    }
}
