/*
 * Shows car brands in one RecyclerView and the series of the selected brand in another. Brands
 * first come from the list cached in DataManager; getCarBrand fetches fresh ones from the server,
 * stores them back in DataManager, selects the first and loads its series. Tapping a brand marks
 * it selected and reloads the series list from the server, and tapping a series opens
 * CarModelRecommendFragment with that series. Both adapters are created lazily and kept on the
 * fragment.
 */
package com.jalrenix.bibicar.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.adapter.CarBrandAdapter;
import com.jalrenix.bibicar.adapter.CarSeriesAdapter;
import com.jalrenix.bibicar.bean.CarBrandBean;
import com.jalrenix.bibicar.bean.CarSeriesBean;
import com.jalrenix.bibicar.bean.PageDateBean;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;

import java.util.ArrayList;

/**
 * 品牌系列
 */

public class CarBrandHouseFragment extends BaseFragment {
    private CarBrandAdapter mCarBrandAdapter;//品牌
    private CarSeriesAdapter mCarSeriesAdapter;//系列

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car_brand_house;
    }

    @Override
    protected void onViewCreated(View view) {
        RecyclerView rv_brand = view.findViewById(R.id.recycleview1);
        rv_brand.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Binding comes before setNewData so the adapter draws into this RecyclerView.
        getCarBrandAdapter().bindToRecyclerView(rv_brand);
        getCarBrandAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                getCarBrandAdapter().setSelectedIndex(position);
                getCarSeries(getCarBrandAdapter().getItem(position).getBrand_id());
            }
        });
        getCarBrandAdapter().setNewData(DataManager.getInstance().getBrandList());
        // Marks the first cached brand as selected without requesting its series; series appear
        // after a brand tap or after getCarBrand succeeds.
        getCarBrandAdapter().setSelectedIndex(0);


        RecyclerView rv_series = view.findViewById(R.id.recycleview2);
        rv_series.setLayoutManager(new LinearLayoutManager(getActivity()));
        getCarSeriesAdapter().bindToRecyclerView(rv_series);
        getCarSeriesAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The tapped series bean is passed as a Serializable under the key "base_bean".
                bundle.putSerializable("base_bean", getCarSeriesAdapter().getItem(position));
                gotoPager(CarModelRecommendFragment.class, bundle);
            }
        });
    }

    @Override
    public void updateUIText() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取车系
     *
     * @param carBrandId 车品牌id
     */
    private void getCarSeries(int carBrandId) {
        // Clears the list before the request so the previous brand's series are not shown while
        // loading; it stays empty unless onNext runs.
        getCarSeriesAdapter().setNewData(null);
        HttpMethods.getInstance().getCarSeries(DataManager.getInstance().getDeviceIdentifier(), carBrandId, new ProgressSubscriber<PageDateBean<CarSeriesBean>>(new SubscriberOnNextListener<PageDateBean<CarSeriesBean>>() {
            @Override
            public void onNext(PageDateBean<CarSeriesBean> carSeriesBeanPageDateBean) {
                getCarSeriesAdapter().setNewData(carSeriesBeanPageDateBean.getSeries_list());
            }
        }, getActivity(), false, (BaseActivity) getActivity()));
    }

    /**
     * 获取车品牌
     */
    public void getCarBrand() {
        // The session id is sent only when a user is logged in; otherwise an empty string is sent.
        HttpMethods.getInstance().getCarBrand(DataManager.getInstance().getDeviceIdentifier(), DataManager.getInstance().isLogin() ? DataManager.getInstance().getMyUserInfo().getSession_id() : "", new ProgressSubscriber<PageDateBean<CarBrandBean>>(new SubscriberOnNextListener<PageDateBean<CarBrandBean>>() {
            @Override
            public void onNext(PageDateBean<CarBrandBean> carBrandBeanPageDateBean) {
                // Skips the update if the view was destroyed before the response arrived.
                if (getView() == null)
                    return;
                //获取品牌
                ArrayList<CarBrandBean> brandBeanList = carBrandBeanPageDateBean.getBrand_list();
                getCarBrandAdapter().setNewData(brandBeanList);
                DataManager.getInstance().saveBrandList(brandBeanList);
                // With an empty list nothing is selected and no series request is made.
                if (!brandBeanList.isEmpty()) {
                    getCarBrandAdapter().setSelectedIndex(0);
                    getCarSeries(brandBeanList.get(0).getBrand_id());
                }
            }
        }, getActivity(), false, (BaseActivity) getActivity()));
    }


    /**
     * Created on first use, so the adapter exists whether onViewCreated or a network callback
     * reaches it first.
     */
    private CarBrandAdapter getCarBrandAdapter() {
        if (mCarBrandAdapter == null) {
            mCarBrandAdapter = new CarBrandAdapter(getActivity());
        }
        return mCarBrandAdapter;
    }

    private CarSeriesAdapter getCarSeriesAdapter() {
        if (mCarSeriesAdapter == null) {
            mCarSeriesAdapter = new CarSeriesAdapter(getActivity());
        }
        return mCarSeriesAdapter;
    }
}
