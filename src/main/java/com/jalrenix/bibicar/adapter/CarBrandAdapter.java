/*
 * Shows car brand logos with a followed dot and a selection tick. A long press toggles following
 * through the server, with createFocus when is_focus is not 1 and deleteFocus when it is. On
 * success it flips the local state and shows a toast. The context is cast to BaseActivity for the
 * login page, the subscriber's error listener and the toast.
 */
package com.jalrenix.bibicar.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.bean.BaseBean;
import com.jalrenix.bibicar.bean.BasicResponse;
import com.jalrenix.bibicar.bean.CarBrandBean;
import com.jalrenix.bibicar.fragment.LoginFragment;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;
import com.jalrenix.bibicar.utils.Utils;

public class CarBrandAdapter extends BaseQuickAdapter<CarBrandBean, BaseViewHolder> {

    /**
     * Must be a BaseActivity, since the follow flow casts it.
     */
    private Context mContext;

    public CarBrandAdapter(Context context) {
        super(R.layout.item_car_brand);
        this.mContext = context;
    }

    /**
     * Selects only the row at index; an index outside the list, such as -1, clears every tick.
     * Every row is then redrawn.
     */
    public void setSelectedIndex(int index) {
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).setSelected(i == index);
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CarBrandBean item) {
        // An is_focus of 1 gets the collected dot; any other value gets the uncollect dot.
        helper.setBackgroundRes(R.id.view_colllect, (item.getIs_focus() == 1) ? R.drawable
                .bg_dot_collected : R.drawable.bg_dot_uncollect)
                .setVisible(R.id.iv_select, item.isSelected())
                .addOnClickListener(R.id.ll);
        Utils.loadImage(0, item.getBrand_url(), helper.getView(R.id.iv_car_brand));
        // The listener is set again on each bind, so it always acts on the brand this holder shows
        // now. Returning true consumes the long press.
        helper.getView(R.id.ll).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteOrCollectBrand(item);
                return true;
            }
        });
    }

    private void deleteOrCollectBrand(final CarBrandBean brandBean) {
        // Without a login no request is sent; the login page opens instead.
        if (!DataManager.getInstance().isLogin()) {
            ((BaseActivity) mContext).gotoPager(LoginFragment.class, null);
            return;
        }
        // isLogin is taken to mean a stored user exists here.
        String session_id = DataManager.getInstance().getMyUserInfo().getSession_id();
        SubscriberOnNextListener<BaseBean> subscriberOnNextListener = new SubscriberOnNextListener<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                // The state flips between 1 and 2 only after the server confirms, and the rows are
                // redrawn, since the holder may show another brand by now.
                brandBean.setIs_focus((brandBean.getIs_focus() == 1) ? 2 : 1);
                notifyDataSetChanged();
                if (brandBean.getIs_focus() == 1) {
                    ((BaseActivity) mContext).getVisibleFragment().showToast(mContext.getString(R
                            .string.guanzhu_suc, brandBean.getBrand_name()));
                } else {
                    ((BaseActivity) mContext).getVisibleFragment().showToast(mContext.getString(R
                            .string.quxiao_guanzhu_suc, brandBean.getBrand_name()));
                }
            }
        };
        ProgressSubscriber<BasicResponse> subscriber = new ProgressSubscriber<BasicResponse>
                (subscriberOnNextListener, mContext, false, (BaseActivity) mContext);
        // Example: is_focus 2 (or 0) calls createFocus and turns into 1 on success; is_focus 1
        // calls deleteFocus and turns into 2.
        if (brandBean.getIs_focus() != 1) {
           HttpMethods.getInstance().createFocus(DataManager.getInstance()
                   .getDeviceIdentifier(), session_id, brandBean.getBrand_id(), subscriber);
        } else {
            HttpMethods.getInstance().deleteFocus(DataManager.getInstance()
                    .getDeviceIdentifier(), session_id, brandBean.getBrand_id(), subscriber);
        }
    }

    /**
     * Maps a brand id to a bundled logo drawable; any id not listed, including 82, gets the
     * porsche drawable.
     */
    private int getCarBrandResById(int brand_id) {
        int carImgId = R.drawable.porsche;
        switch (brand_id) {
            case 80:
                carImgId = R.drawable.rolls_royce;
                break;
            case 82:
                break;
            case 85:
                carImgId = R.drawable.bentley;
                break;
            case 86:
                carImgId = R.drawable.lamborghini;
                break;
            case 183:
                carImgId = R.drawable.mclaren;
                break;
            case 185:
                carImgId = R.drawable.pagani;
                break;
            case 88:
                carImgId = R.drawable.maibahe;
                break;
            case 95:
                carImgId = R.drawable.linken;
                break;
            case 91:
                carImgId = R.drawable.ferrari;
                break;
            case 135:
                carImgId = R.drawable.bugatti;
                break;
        }
        return carImgId;
    }
}
