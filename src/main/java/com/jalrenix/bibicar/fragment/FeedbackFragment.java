/*
 * Sends free-text feedback for a signed-in user and leaves the page once the server accepts it.
 */
package com.jalrenix.bibicar.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.bean.FeedBean;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;

/**
 * @ClassName: FeedbackFragment
 * @Description: 反馈
 *
 */
public class FeedbackFragment extends BaseFragment {
    private TextView tvTool;
    EditText edtContent;

    @Override
    protected void onViewCreated(View view) {
        setViewsOnClickListener(R.id.btn_submit);
        edtContent = view.findViewById(R.id.edt_feedback_content);
        tvTool =  view.findViewById(R.id.tv_toolbar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                feedBack();
                break;
        }
    }
    private void feedBack() {

        // Login is checked before the content, so a guest's tap is ignored without a message, even
        // with an empty field.
        if (!DataManager.getInstance().isLogin()) {
            return;
        }
        String session_id = DataManager.getInstance().getMyUserInfo().getSession_id();

        // The text is trimmed, so blank feedback is refused.
        String content = edtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入您的意见或建议");
            return;
        }
        // Only the success callback closes the page; errors go to the hosting activity, which is
        // passed as the error listener.
        HttpMethods.getInstance().sendFeedback(DataManager.getInstance().getDeviceIdentifier(), session_id,
                content, new ProgressSubscriber<>(new SubscriberOnNextListener<FeedBean>() {
                    public void onNext(FeedBean body) {
                        if (getView() == null) {
                            return;
                        }
                        showToast("反馈成功！");
                        goBack();
                    }
                }, getActivity(), false, (BaseActivity) getActivity()));
    }
	@Override
	public void updateUIText() {
		tvTool.setText("问题反馈");
	}
}
