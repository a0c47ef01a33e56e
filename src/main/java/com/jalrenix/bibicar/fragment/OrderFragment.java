/*
 * Hosts the order screen: a toolbar whose icon opens a phone-call dialog, and a five-tab pager
 * whose page at position i is an OrderListFragment created with pid i. onViewCreated finds the
 * views, and updateUIText then sets the title and builds the pager, so it depends on those views
 * already being found. The tabs are bound to the pager first and then given fixed titles.
 */
package com.jalrenix.bibicar.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrenix.bibicar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单 fragment
 */

public class OrderFragment extends BaseFragment {


    private ViewPager mViewpager;

    private TabLayout mTabLayout;

    ImageView iv_ToolKefu;

    TextView tvTool;

    ArrayList<Fragment> fragments;

    @Override
    protected void onViewCreated(View view) {
        // Routes taps on the toolbar icon to onClick below, which opens the call dialog.
        setViewsOnClickListener(R.id.iv_toolbar);
        mViewpager = view.findViewById(R.id.viewpager);
        mTabLayout = view.findViewById(R.id.tvtablayout);
        tvTool=view.findViewById(R.id.tv_toolbar);
        iv_ToolKefu=view.findViewById(R.id.iv_toolbar);
        iv_ToolKefu.setVisibility(View.VISIBLE);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void updateUIText() {
        tvTool.setText("我的订单");
        // Each call builds a fresh set of five list fragments and a new adapter.
        initViewPager();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar:
                showCallPhoneDialog();
                break;

        }
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(OrderListFragment.newInstance(0, ""));
        fragments.add(OrderListFragment.newInstance(1, ""));
        fragments.add(OrderListFragment.newInstance(2, ""));
        fragments.add(OrderListFragment.newInstance(3, ""));
        fragments.add(OrderListFragment.newInstance(4, ""));

        // The child fragment manager keeps the list pages owned by this fragment rather than by
        // the host activity.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        mViewpager.setAdapter(adapter);

        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        // setupWithViewPager rebuilds the tabs from the adapter, which supplies no page titles, so
        // the titles have to be set after this call or the tabs would be left blank.
        mTabLayout.setupWithViewPager(mViewpager);

        mTabLayout.getTabAt(0).setText("全部");
        mTabLayout.getTabAt(1).setText("待签约");
        mTabLayout.getTabAt(2).setText("运输中");
        mTabLayout.getTabAt(3).setText("已到店");
        mTabLayout.getTabAt(4).setText("订单关闭");
    }

    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> mFragmentList;

        /**
         * Has to be called before the adapter is set on the pager, because getCount and getItem
         * read this list and would fail on null.
         */
        public void setFragments(ArrayList<Fragment> fragmentList) {
            mFragmentList = fragmentList;
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {

            return mFragmentList.size();
        }
    }

}
