/*
 * Order-confirmation page built from an OrderDetailBean passed under base_bean. It blanks the
 * toolbar title and routes four clicks, two of which open the call dialog.
 */
package com.jalrenix.bibicar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.HomeActivity;
import com.jalrenix.bibicar.bean.OrderDetailBean;

/**
 * 提交成功
 */
public class SubmitSucFragment extends BaseFragment {
    private OrderDetailBean mOrderBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_submit_suc;
    }

    @Override
    protected void onViewCreated(View view) {
        setViewVisible(R.id.iv_toolbar);
        setViewsOnClickListener(R.id.iv_toolbar, R.id.tv_car_phone, R.id.iv_look_order, R.id.iv_back_to_home);
        // Read only when the order button is tapped.
        mOrderBean = (OrderDetailBean) getArguments().getSerializable("base_bean");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_toolbar:
            case R.id.tv_car_phone:
                showCallPhoneDialog();
                break;
            case R.id.iv_look_order:
                Bundle bundle = new Bundle();
                // The order id goes to OrderDetailFragment under the key id, and this page is then
                // closed.
                bundle.putInt("id", mOrderBean.getOrder_info().getOrder_id());
                gotoPager(OrderDetailFragment.class, bundle);
                goBack();
                break;
            case R.id.iv_back_to_home:
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP makes Android finish every activity above an existing
                // HomeActivity in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void updateUIText() {
        setText(R.id.tv_toolbar, "");
    }
}
