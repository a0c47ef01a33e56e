/*
 * Shows one car series and its car models, loaded from the server through a pull-to-refresh
 * layout. The series bean arrives in the arguments under "base_bean". Each refresh calls
 * getCarList, whose success callback stores the share fields, rebuilds the model rows and fills
 * the series header. The header row keeps the loaded series and brand beans as view tags, which
 * onClick reads to build a details dialog. The toolbar icon and the dialog's share button both
 * open the share popup once a share URL has loaded, and tapping a model row opens
 * CarDetailFragment with that model.
 */
package com.jalrenix.bibicar.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.bean.CarBrandBean;
import com.jalrenix.bibicar.bean.CarModelBean;
import com.jalrenix.bibicar.bean.CarSeriesBean;
import com.jalrenix.bibicar.bean.PageDateBean;
import com.jalrenix.bibicar.bean.SeriesInfo;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.OnHttpErrorListener;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;
import com.jalrenix.bibicar.utils.Utils;
import com.jalrenix.bibicar.widgets.MyTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class CarModelRecommendFragment extends BaseFragment implements OnRefreshListener {
    private CarSeriesBean mCarSeries;
    private String mShareTitle;
    private String mShareUrl;
    private String mShareContent;
    private String mShareImg;

    @Override
    protected void onViewCreated(View rootView) {
        // Without a series there is nothing to load, so the fragment leaves before any view setup.
        mCarSeries = (CarSeriesBean) getArguments().getSerializable("base_bean");
        if (mCarSeries == null) {
            goBack();
            return;
        }
        setText(R.id.tv_toolbar, "");
        setViewVisible(R.id.iv_toolbar);
        setImage(R.id.iv_toolbar, R.drawable.share);
        // Both views are handled in onClick below, by view id.
        setViewsOnClickListener(R.id.iv_toolbar, R.id.ll_car_des);

        SmartRefreshLayout smartRefreshLayout = fv(R.id.smartRefreshLayout);
        // The first load goes through the refresh layout and onRefresh, not through a direct call
        // to getCarList; loading more is turned off because the request takes no page argument.
        smartRefreshLayout.autoRefresh();//开始刷新
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setEnableLoadmore(false);
    }

    private void getCarList(final RefreshLayout refreshLayout) {
        // Anonymous users send an empty session id; a logged-in user sends their own session id.
        String session_id = "";
        if (DataManager.getInstance().getMyUserInfo() != null) {
            session_id = DataManager.getInstance().getMyUserInfo().getSession_id();
        }
        HttpMethods.getInstance().getCarList(
                DataManager.getInstance().getDeviceIdentifier(),
                session_id,
                mCarSeries.getSeries_id(),
                new ProgressSubscriber<>(new SubscriberOnNextListener<PageDateBean<CarModelBean>>() {
                    @Override
                    public void onNext(PageDateBean<CarModelBean> pageDateBean) {
                        // The response can arrive after the view is destroyed, and then nothing is
                        // touched, not even the refresh layout.
                        if (getView() == null) {
                            return;
                        }
                        mShareTitle = pageDateBean.getShare_title();
                        mShareUrl = pageDateBean.getShare_url();
                        mShareContent = pageDateBean.getShare_txt();
                        mShareImg = pageDateBean.getShare_img();

                        // Ends the refresh spinner before the views are rebuilt.
                        refreshLayout.finishRefresh();

                        resetCarModels(pageDateBean.getCar_list());
                        resetCarInfo(pageDateBean.getSeries_info(), pageDateBean.getBrand_info());
                    }
                }, getActivity(), false, new OnHttpErrorListener() {
                    @Override
                    public void onConnectError(Throwable e) {
                        if (getView() == null) {
                            return;
                        }
                        // Error paths also end the refresh, so the layout does not stay in the
                        // refreshing state, then pass the error to the hosting activity's
                        // handlers.
                        refreshLayout.finishRefresh();
                        ((BaseActivity) getActivity()).onConnectError(e);
                    }

                    @Override
                    public void onServerError(int errorCode, String msg) {
                        if (getView() == null) {
                            return;
                        }
                        // Same as the connect-error path: end the refresh first, then forward the
                        // code and message to the activity.
                        refreshLayout.finishRefresh();
                        ((BaseActivity) getActivity()).onServerError(errorCode, msg);
                    }
                }));
    }

    /**
     * Fills the series header and stores seriesInfo as the plain tag and the brand under R.id.tag
     * on ll_car_des; onClick needs both of these tags to build the details dialog.
     */
    private void resetCarInfo(SeriesInfo seriesInfo, CarBrandBean carBrandBean) {
        fv(R.id.ll_car_des).setTag(seriesInfo);
        fv(R.id.ll_car_des).setTag(R.id.tag, carBrandBean);
        setText(R.id.tv_car_model_name, seriesInfo.getSeries_name());
        setText(R.id.tv_car_model_des1_1, getString(R.string.max_gl));
        setText(R.id.tv_car_model_des1_2, seriesInfo.getMax_power());
        setText(R.id.tv_car_model_des2_1, seriesInfo.getSeries_info());

        Utils.loadImage(0, carBrandBean.getBrand_url2(), fv(R.id.iv_car_model));
        Utils.loadImage(0, seriesInfo.getBrand_series_url2(), fv(R.id.iv_recommend_car));

        int[] colors = {getResources().getColor(R.color.color_FF_FF_FF),
                getResources().getColor(R.color.color_97_97_97)};
        ((MyTextView) fv(R.id.tv_car_model_name)).setStartEndColor(colors);
        ((MyTextView) fv(R.id.tv_car_model_des1_2)).setStartEndColor(colors);
    }

    /**
     * Rebuilds the model rows while reusing child views: all rows are hidden first, then reused in
     * order, and new ones are inflated only beyond the current child count. With 3 existing rows
     * and 5 models, rows 0 to 2 are shown again and 2 rows are added; with 2 models, row 2 stays
     * hidden.
     */
    private void resetCarModels(ArrayList<CarModelBean> models) {
        LinearLayout ll_car_models = fv(R.id.ll_car_models);
        int childCount = ll_car_models.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ll_car_models.getChildAt(i).setVisibility(View.GONE);
        }
        // A null or empty model list hides the whole recommendation section.
        if (models == null || models.isEmpty()) {
            fv(R.id.ll_car_model_recommend).setVisibility(View.GONE);
            return;
        }
        fv(R.id.ll_car_model_recommend).setVisibility(View.VISIBLE);
        for (int i = 0; i < models.size(); i++) {
            View item_car_model;
            if (i < ll_car_models.getChildCount()) {
                item_car_model = ll_car_models.getChildAt(i);
                item_car_model.setVisibility(View.VISIBLE);
            } else {
                item_car_model = LayoutInflater.from(getActivity()).inflate(R.layout.item_car_model, null);
                ll_car_models.addView(item_car_model);
            }
            CarModelBean carModelBean = models.get(i);
            // The row's tag holds its current model, and the click listener reads the tag at click
            // time, so a reused row opens the model it shows now.
            item_car_model.setTag(carModelBean);
            Utils.loadImage(0, carModelBean.getImage(), item_car_model.findViewById(R.id.iv_car_model));
            ((TextView) item_car_model.findViewById(R.id.tv_model_name)).setText(carModelBean.getModel_name());
            ((TextView) item_car_model.findViewById(R.id.tv_model_des))
                    .setText(getString(R.string.car_look, carModelBean.getExterior(), carModelBean.getInterior(), carModelBean.getVersion()));
            ((TextView) item_car_model.findViewById(R.id.tv_model_price))
                    .setText(getString(R.string.lcj) + getString(R.string.car_price_2, Utils.getMoneyValue2(carModelBean.getPrice())));

            item_car_model.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("base_bean", (CarModelBean) v.getTag());
                    // Uses the same "base_bean" key that this fragment reads, here carrying a
                    // CarModelBean.
                    gotoPager(CarDetailFragment.class, bundle);
                }
            });
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car_model_recommend;
    }

    @Override
    public void updateUIText() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar:
                // Sharing is ignored until a load has supplied a share URL.
                if (TextUtils.isEmpty(mShareUrl)) {
                    return;
                }
                showSharePopupWindowView(getView(), mShareTitle, mShareUrl, mShareContent, mShareImg);
                break;
            case R.id.ll_car_des:
                // The tag is only set after the first successful load, so taps before that open
                // nothing.
                if (v.getTag() == null) {
                    return;
                }
                final SeriesInfo seriesInfo = (SeriesInfo) v.getTag();
                final CarBrandBean brandBean = (CarBrandBean) v.getTag(R.id.tag);
                // The dialog content is filled in initView from the captured beans, in the same
                // way as the header.
                final MyDialogFragment dialogFragment = new MyDialogFragment();
                dialogFragment.setLayout(R.layout.layout_car_des);
                dialogFragment.setClickDismiss(false);
                dialogFragment.setOnMyDialogListener(new MyDialogFragment.OnMyDialogListener() {
                    @Override
                    public void initView(View rootView) {
                        ((TextView) rootView.findViewById(R.id.tv_car_model_name)).setText(seriesInfo.getSeries_name());
                        ((TextView) rootView.findViewById(R.id.tv_car_model_des1_1)).setText(getString(R.string.max_gl));
                        ((TextView) rootView.findViewById(R.id.tv_car_model_des1_2)).setText(seriesInfo.getMax_power());
                        ((TextView) rootView.findViewById(R.id.tv_car_model_des2_1)).setText(seriesInfo.getSeries_info());

                        Utils.loadImage(0, brandBean.getBrand_url2(), rootView.findViewById(R.id.iv_car_model));
                        Utils.loadImage(0, seriesInfo.getBrand_series_url2(), rootView.findViewById(R.id.iv_recommend_car));

                        // Only the close and share buttons are wired; their taps come back through
                        // onViewClick.
                        dialogFragment.setDialogViewsOnClickListener(rootView, R.id.iv_close, R.id.iv_share);
                    }

                    @Override
                    public void onViewClick(int viewId) {
                        switch (viewId) {
                            case R.id.iv_close:
                                dialogFragment.dismiss();
                                break;
                            case R.id.iv_share:
                                // With no share URL the dialog stays open and nothing happens.
                                if (TextUtils.isEmpty(mShareUrl)) {
                                    return;
                                }
                                // Dismisses the dialog first, then opens the share popup over the
                                // fragment's view.
                                dialogFragment.dismiss();
                                showSharePopupWindowView(getView(), mShareTitle, mShareUrl, mShareContent, mShareImg);
                                break;
                        }
                    }
                });
                dialogFragment.show(getActivity().getSupportFragmentManager(), "MyDialogFragment");
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Each pull reloads the whole list and passes the layout on, so that the callbacks can end
        // the refresh.
        getCarList(refreshLayout);
    }
}
