/*
 * Order form for one car: it reads a CarDetailBean from the arguments, shows its name, price and
 * first image, and offers three deposit options in a list. mDeposit is shared between the option
 * list, which sets it, and the submit click, which sends it with the price once name and phone are
 * filled in. On success the returned order is passed to SubmitSucFragment and this page is closed.
 * updateUIText reads mCarDetail, which onViewCreated sets.
 */
package com.jalrenix.bibicar.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.adapter.RechargeMoneyAdapter;
import com.jalrenix.bibicar.bean.CarDetailBean;
import com.jalrenix.bibicar.bean.OrderDetailBean;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;
import com.jalrenix.bibicar.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交订单
 */
public class SubmitFragment extends BaseFragment {
    private CarDetailBean mCarDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_submit;
    }

    @Override
    protected void onViewCreated(View view) {
        // The car arrives under the key base_bean; without it the page closes and skips the list
        // and click setup.
        mCarDetail = (CarDetailBean) getArguments().getSerializable("base_bean");
        if (mCarDetail == null) {
            goBack();
            return;
        }
        setViewVisible(R.id.iv_toolbar);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setViewsOnClickListener(R.id.iv_toolbar, R.id.btn_submit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_toolbar:
                showCallPhoneDialog();
                break;
            case R.id.btn_submit:
                // Both fields are trimmed first, so input of only spaces counts as empty and shows
                // the matching prompt.
                String name = getTextById(R.id.tv_contact_name).trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.input_name));
                    return;
                }
                String phoneNumber = getTextById(R.id.tv_contact_phone).trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToast(getString(R.string.input_user_phone));
                    return;
                }
                HttpMethods.getInstance().createOrder(
                        DataManager.getInstance().getDeviceIdentifier(),
                        DataManager.getInstance().getMyUserInfo().getSession_id(),
                        mCarDetail.getCar_id(),
                        name,
                        phoneNumber,
                        Utils.getMoneyValue2(mCarDetail.getPrice()),
                        Utils.getMoneyValue2(mDeposit),
                        new ProgressSubscriber<>(new SubscriberOnNextListener<OrderDetailBean>() {
                            @Override
                            public void onNext(OrderDetailBean response) {
                                // The order reply is passed on under the same base_bean key that
                                // SubmitSucFragment reads, and then this form is closed.
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("base_bean", response);
                                gotoPager(SubmitSucFragment.class, bundle);
                                goBack();
                            }
                        }, getActivity(), (BaseActivity) getActivity()));
                break;
        }
    }

    /**
     * Deposit in the same unit as the car price. It is set from option 0 in updateUIText, changed
     * by option clicks and read on submit.
     */
    private double mDeposit;

    @Override
    public void updateUIText() {
        setText(R.id.tv_toolbar, getString(R.string.submit_messsage));
        setText(R.id.tv_car_name, mCarDetail.getCar_name());
        setText(R.id.tv_price, getString(R.string.car_price_2, Utils.getMoneyValue2(mCarDetail.getPrice())));

        Utils.loadImage(0, mCarDetail.getFiles().isEmpty() ? "" : mCarDetail.getFiles().get(0).getFile_url(), fv(R.id.iv_car));

        final RechargeMoneyAdapter rechargeMoneyAdapter;
        // Each entry holds two numbers. Only index 0 is read in this class: the share of the price
        // taken as deposit, which is 10%, 30% or 50%.
        List<Double[]> list = new ArrayList<>();
        list.add(new Double[]{0.1, 0.01});
        list.add(new Double[]{0.3, 0.025});
        list.add(new Double[]{0.5, 0.04});

        // The default deposit is option 0 plus 0.0001, so a price of 200000 gives 20000.0001.
        mDeposit = mCarDetail.getPrice() * list.get(0)[0] + 0.0001;
        rechargeMoneyAdapter = new RechargeMoneyAdapter(list, getActivity(), mCarDetail.getPrice());
        ((RecyclerView) fv(R.id.recyclerView)).setAdapter(rechargeMoneyAdapter);
        // Marks option 0 as selected so it matches the mDeposit default set above.
        rechargeMoneyAdapter.changeState(0);
        rechargeMoneyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                rechargeMoneyAdapter.changeState(position);
                // Tapping an option recomputes the deposit from its share: at a price of 200000,
                // position 1 gives 60000.0001.
                mDeposit = mCarDetail.getPrice() * ((Double[]) adapter.getItem(position))[0] + 0.0001;
            }
        });
    }
}
