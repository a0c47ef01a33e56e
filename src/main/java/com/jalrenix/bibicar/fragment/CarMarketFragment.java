/*
 * Market tab that hosts two child fragments in the fl_item container: a car list and a brand
 * house. The brand icon, or toBrandHouse, switches between them and updates the header icon and
 * title to match. Both children are created once and then hidden or shown rather than replaced, so
 * their views and data survive switching. The brand list is requested again on each switch to the
 * brand house.
 */
package com.jalrenix.bibicar.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.jalrenix.bibicar.R;

public class CarMarketFragment extends BaseFragment {

    /**
     * The child currently shown; null only before the first switchFragment call in onViewCreated.
     */
    private BaseFragment mCurrentFragment;
    private CarMarketItemFragment mCarMarketItemFragment;
    private CarBrandHouseFragment mCarBrandHouseFragment;

    @Override
    protected void onViewCreated(View parent) {
        setViewsOnClickListener(R.id.iv_pinpai_guan,R.id.tv_car_market,R.id.rl_search);
        mCarMarketItemFragment = new CarMarketItemFragment();
        mCarBrandHouseFragment = new CarBrandHouseFragment();
        switchFragment(mCarMarketItemFragment);
    }

    /**
     * Does something only when the car list is showing; it then repeats the first branch of the
     * brand icon click, and returns early if the children do not exist yet.
     */
    public void toBrandHouse(){
        if(mCurrentFragment == null){
            return;
        }
        if (mCurrentFragment instanceof CarMarketItemFragment) {
            setImage(R.id.iv_pinpai_guan,R.drawable.pinpai_guan_open);
            setText(R.id.tv_car_market,getString(R.string.brand_house));
            mCarBrandHouseFragment.getCarBrand();
            switchFragment(mCarBrandHouseFragment);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pinpai_guan:{
                if (mCurrentFragment instanceof CarMarketItemFragment) {
                    ((ImageView)view).setImageResource(R.drawable.pinpai_guan_open);
                    setText(R.id.tv_car_market,getString(R.string.brand_house));
                    mCarBrandHouseFragment.getCarBrand();
                    switchFragment(mCarBrandHouseFragment);
                } else {
                    ((ImageView)view).setImageResource(R.drawable.pinpai_guan);
                    // Switching back to the list restores the header title to the app name.
                    switchFragment(mCarMarketItemFragment);
                    setText(R.id.tv_car_market,getString(R.string.app_name));
                }
                break;
            }
            case R.id.rl_search: {
                gotoPager(SearchFragment.class, null);
                break;
            }
        }
    }

    /**
     * A child is added to the container the first time and only shown after that, and the previous
     * child is hidden in the same transaction. Passing the child already shown skips the
     * transaction entirely.
     */
    private void switchFragment(BaseFragment fragment) {
        if (mCurrentFragment != fragment) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (!fragment.isAdded()) { // 先判断是否被add过
                if(mCurrentFragment != null) {
                    transaction.hide(mCurrentFragment);
                }
                transaction.add(R.id.fl_item, fragment).commit(); // 隐藏当前的fragment，add下一个
            } else {
                if(mCurrentFragment != null) {
                    transaction.hide(mCurrentFragment);
                }
                transaction.show(fragment).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
        mCurrentFragment = fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car_market;
    }

    @Override
    public void updateUIText() {

    }
}
