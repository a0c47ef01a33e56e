/*
 * Shows the full specification of one car, passed in under "base_bean", as five tabbed pages, with
 * the car's name, version and price above them and a buy button. onViewCreated leaves at once when
 * the bean is missing. updateUIText builds one ConfigListFragment per spec group from the bean's
 * model detail, links the tabs to the pager, and keeps a title view in step with the current page.
 * Buying requires login and passes the same bean on to the order page.
 */
package com.jalrenix.bibicar.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.bean.CarDetailBean;
import com.jalrenix.bibicar.manager.DataManager;
import com.jalrenix.bibicar.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ConfigDetailFragment
 * @Description: 参数详情
 *
 */
public class ConfigDetailFragment extends BaseFragment {

    private CarDetailBean mCarDetail;

    private TabLayout mTabLayout;
    private ViewPager mViewpager;

    @Override
    protected void onViewCreated(View view) {
        // A missing bean closes the page before any view is looked up.
        mCarDetail = (CarDetailBean) getArguments().getSerializable("base_bean");
        if (mCarDetail == null) {
            goBack();
            return;
        }
        setViewsOnClickListener(R.id.btn_buy_car);
        mViewpager = view.findViewById(R.id.viewpager);
        mTabLayout = view.findViewById(R.id.tvtablayout);
    }

    @Override
    public void updateUIText() {
        initViewPager();
        setText(R.id.tv_toolbar, getString(R.string.pzcs));
        setText(R.id.tv_car_name, mCarDetail.getCar_name());
        setText(R.id.tv_vision, mCarDetail.getVersion());
        setText(R.id.tv_price, "￥" + getString(R.string.car_price, Utils.getMoneyValue2(mCarDetail.getPrice())));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_config_detail;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_buy_car:
                if (!DataManager.getInstance().isLogin()) {
                    gotoPager(LoginFragment.class, null);
                } else {
                    Bundle bundle = new Bundle();
                    // The whole detail bean goes to SubmitFragment under the same key it arrived
                    // with.
                    bundle.putSerializable("base_bean", mCarDetail);
                    gotoPager(SubmitFragment.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    ArrayList<Fragment> fragments;

    private void initViewPager() {

        fragments = new ArrayList<>();

        // Each page index selects the config_array_<index> resource that ConfigListFragment reads
        // its labels from, so this order must match the order of the tab titles set below.
        fragments.add(ConfigListFragment.newInstance(0, mCarDetail.getModel_detail().getBase()));
        fragments.add(ConfigListFragment.newInstance(1, mCarDetail.getModel_detail().getCar()));
        fragments.add(ConfigListFragment.newInstance(2, mCarDetail.getModel_detail().getEngine()));
        fragments.add(ConfigListFragment.newInstance(3, mCarDetail.getModel_detail().getTrans()));
        fragments.add(ConfigListFragment.newInstance(4, mCarDetail.getModel_detail().getOther()));

        //设置VIewpager
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewpager.setAdapter(pagerAdapter);

        //mTabLayout不设置字符串时
        for (int i = 0; i < 5; i++)
        {
            mTabLayout.addTab(mTabLayout.newTab());
        }

        //设置关联
        mTabLayout.setupWithViewPager(mViewpager);
        // setupWithViewPager rebuilds the tabs from the adapter, which supplies no page titles, so
        // the titles are set by index only after the linking.
        mTabLayout.getTabAt(0).setText(getString(R.string.basic_pz));
        mTabLayout.getTabAt(1).setText(getString(R.string.cheshen));
        mTabLayout.getTabAt(2).setText(getString(R.string.fadongji));
        mTabLayout.getTabAt(3).setText(getString(R.string.biansuxiang));
        mTabLayout.getTabAt(4).setText(getString(R.string.qita));

        // The title starts from the current page, 0 on a fresh pager, and the listener below
        // updates it on each page change.
        setText(R.id.tv_config_title, mTabLayout.getTabAt(mViewpager.getCurrentItem()).getText().toString());
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                setText(R.id.tv_config_title, mTabLayout.getTabAt(position).getText().toString());
            }
        });

    }

    /**
     * Serves pages from a list passed to setFragments, which must be called before the adapter is
     * attached because getCount reads that list.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mFragmentList;

        public void setFragments(ArrayList<Fragment> fragments) {
            this.mFragmentList = fragments;
        }


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);//显示第几个页面
        }

        @Override
        public int getCount() {

            return mFragmentList.size();
        }


    }


}
