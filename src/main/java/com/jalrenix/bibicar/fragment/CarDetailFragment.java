/*
 * Shows the full details of one car model and lets the user buy it, collect it, call service, view
 * all configuration items or share the page. onViewCreated reads the model from the arguments and
 * starts an automatic refresh; onRefresh calls getCarDetails, whose success callback stores
 * mCarDetail and the share fields and then redraws the header, collect state, basic configuration
 * rows, photo list, banner and configuration grid. mCarDetail is the shared state for all of
 * these: it stays null until the first successful load, and most click handlers and resetBasicPz
 * check for that. Collecting goes through deleteOrCollectCar, which flips the local collect flag
 * only after the server call succeeds.
 */
package com.jalrenix.bibicar.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.bean.BaseBean;
import com.jalrenix.bibicar.bean.BasicResponse;
import com.jalrenix.bibicar.bean.CarDetailBean;
import com.jalrenix.bibicar.bean.CarExtraInfo;
import com.jalrenix.bibicar.bean.CarModelBean;
import com.jalrenix.bibicar.bean.PageDateBean;
import com.jalrenix.bibicar.bean.UserInfoBean;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.OnHttpErrorListener;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;
import com.jalrenix.bibicar.utils.Utils;
import com.jalrenix.bibicar.widgets.banner.BannerView;
import com.jalrenix.bibicar.widgets.banner.holder.HolderCreator;
import com.jalrenix.bibicar.widgets.banner.holder.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class CarDetailFragment extends BaseFragment implements OnRefreshListener{

    /**
     * Model passed in under the argument key "base_bean"; only its car id is used, as the key for
     * the detail request.
     */
    private CarModelBean mCarModel;
    /**
     * Null until the first successful load; the buy, collect and service clicks return early while
     * it is null, and resetBasicPz fills its cells with "--".
     */
    private CarDetailBean mCarDetail;

    /**
     * The four share fields are copied from each detail response; the share button does nothing
     * while mShareUrl is empty.
     */
    private String mShareTitle;
    private String mShareUrl;
    private String mShareContent;
    private String mShareImg;

    @Override
    protected void onViewCreated(View parent) {
        // Without a model there is nothing to load, so the page closes before any click listener
        // or refresh is set up.
        mCarModel =(CarModelBean)getArguments().getSerializable("base_bean");
        if(mCarModel == null){
            goBack();
            return;
        }
        setViewsOnClickListener(R.id.iv_buy_car,R.id.ll_collect,R.id.ll_service,R.id.tv_look_all,R.id.iv_toolbar);
        LinearLayout linearLayout =parent.findViewById(R.id.toobar);
        linearLayout.getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
        setText(R.id.tv_toolbar,"");
        setViewVisible(R.id.iv_toolbar);
        setImage(R.id.iv_toolbar,R.drawable.share);

        SmartRefreshLayout smartRefreshLayout = fv(R.id.smartRefreshLayout);
        // The first data load goes through this automatic refresh and onRefresh; load-more is
        // disabled because the page holds a single record.
        smartRefreshLayout.autoRefresh();
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setEnableLoadmore(false);
    }

    @Override
    public void updateUIText() {
        // Only the basic configuration block is rebuilt, because it is the one whose titles come
        // from string resources looked up by name.
        resetBasicPz();
    }

    /**
     * 基础配置
     */
    private void resetBasicPz(){
        // Hides every existing row and then shows or inflates exactly two, so rows from earlier
        // calls are reused. Each row holds three cells, and each cell is a LinearLayout with the
        // value at child 0 and the title at child 1.
        LinearLayout llBasicPz = fv(R.id.ll_basic_pz);
        int llChildCount =llBasicPz.getChildCount();
        for(int i =0; i< llChildCount;i++){
            llBasicPz.getChildAt(i).setVisibility(View.GONE);
        }

        Resources resources = getResources();
        int basicSize =2;
        int i, resId;
        String strId, pre = "basic_";
        LinearLayout basicLine;
        TextView basicChildTvTitle, basicChildTvValue, basicChildTvHint;
        for(i=0;i< basicSize;i++){
            if(i< llBasicPz.getChildCount()) {
                basicLine = (LinearLayout)llBasicPz.getChildAt(i);
                basicLine.setVisibility(View.VISIBLE);
            }else{
                // Rows inflated here stay in the container, so later calls reuse them instead of
                // inflating again.
                basicLine = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.item_basic_pz,null);
                llBasicPz.addView(basicLine);
            }

            //first item
            resId =1+i*3;
            // Row i uses the titles basic_(1+3i), basic_(2+3i) and basic_(3+3i): row 0 gets
            // basic_1 to basic_3, row 1 gets basic_4 to basic_6. All six names must exist as
            // string resources, because getIdentifier returns 0 for a missing name.
            strId = pre+ resId;
            resId = resources.getIdentifier(strId, "string", getActivity().getPackageName());
            basicChildTvTitle =(TextView)((LinearLayout)basicLine.getChildAt(0)).getChildAt(1);
            basicChildTvTitle.setText(getString(resId));

            resId=2+i*3;
            strId = pre+ resId;
            resId = resources.getIdentifier(strId, "string", getActivity().getPackageName());
            basicChildTvTitle =(TextView)((LinearLayout)basicLine.getChildAt(1)).getChildAt(1);
            basicChildTvTitle.setText(getString(resId));

            resId=3+i*3;
            strId = pre+ resId;
            resId = resources.getIdentifier(strId, "string", getActivity().getPackageName());
            basicChildTvTitle =(TextView)((LinearLayout)basicLine.getChildAt(2)).getChildAt(1);
            basicChildTvTitle.setText(getString(resId));

            // From here the three variables hold the value views of cells 0, 1 and 2;
            // basicChildTvTitle is reused for the third cell's value.
            basicChildTvValue = (TextView)((LinearLayout)basicLine.getChildAt(0)).getChildAt(0);
            basicChildTvHint = (TextView)((LinearLayout)basicLine.getChildAt(1)).getChildAt(0);
            basicChildTvTitle = (TextView)((LinearLayout)basicLine.getChildAt(2)).getChildAt(0);

            // Before the detail arrives the titles are still set, but every value shows "--".
            if(mCarDetail == null){
                basicChildTvValue.setText("--");
                basicChildTvHint.setText("--");
                basicChildTvTitle.setText("--");
                continue;
            }

            // Row 0 shows exhaust, level and forward gear count; row 1 shows horsepower, structure
            // and emission standard. A null or empty field shows "--".
            if(i==0){
                basicChildTvValue.setText(TextUtils.isEmpty(mCarDetail.getEngine_ExhaustForFloat())?"--":mCarDetail.getEngine_ExhaustForFloat());
                basicChildTvHint.setText(TextUtils.isEmpty(mCarDetail.getCar_Level())?"--":mCarDetail.getCar_Level());
                basicChildTvTitle.setText(TextUtils.isEmpty(mCarDetail.getUnderPan_ForwardGearNum())?"--": mCarDetail.getUnderPan_ForwardGearNum());
            }else{
                basicChildTvValue.setText(TextUtils.isEmpty(mCarDetail.getEngine_horsepower())?"--":mCarDetail.getEngine_horsepower());
                basicChildTvHint.setText(TextUtils.isEmpty(mCarDetail.getCar_Structure())?"--":mCarDetail.getCar_Structure());
                basicChildTvTitle.setText(TextUtils.isEmpty(mCarDetail.getEngine_EnvirStandard())?"--": mCarDetail.getEngine_EnvirStandard());
            }
        }
    }

    /**
     * Lays the configuration names out three to a row, reusing rows left from earlier calls. A
     * null or empty list leaves every row hidden.
     */
    private void resetPzxx( ArrayList<CarExtraInfo.BaseExtra> pzxxs){
        LinearLayout llPzxxMain = fv(R.id.ll_pz_xx);
        int llChildCount = llPzxxMain.getChildCount();
        for (int i = 0; i < llChildCount; i++) {
            llPzxxMain.getChildAt(i).setVisibility(View.GONE);
        }
        if (pzxxs == null || pzxxs.isEmpty()) {
            return;
        }

        int pzxxSize = pzxxs.size();
        int rowSize;
        // Rounds up, so a partial last row is still shown: 7 items give 7/3 = 2 with remainder 1,
        // so 3 rows.
        if (pzxxSize % 3 == 0) {
            rowSize = pzxxSize / 3;
        } else {
            rowSize = pzxxSize / 3 +1;
        }

        int i, j, index;
        LinearLayout pzxxLine;
        TextView tvPzxxChild1, tvPzxxChild2, tvPzxxChild3;
        for (i = 0; i < rowSize; i++) {
            if (i < llPzxxMain.getChildCount()) {
                pzxxLine = (LinearLayout) llPzxxMain.getChildAt(i);
                pzxxLine.setVisibility(View.VISIBLE);
            } else {
                pzxxLine = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_pz_xx, null);
                llPzxxMain.addView(pzxxLine);
            }
            tvPzxxChild1 = (TextView) pzxxLine.getChildAt(0);
            tvPzxxChild2 = (TextView) pzxxLine.getChildAt(1);
            tvPzxxChild3 = (TextView) pzxxLine.getChildAt(2);

            // A reused row may still hold text from an earlier list, so all three cells are
            // cleared before filling.
            tvPzxxChild1.setText("");
            tvPzxxChild2.setText("");
            tvPzxxChild3.setText("");

            j = 3 * i;
            // The bounds checks let the last row be partial: with 7 items, row 2 has j = 6, so
            // only its first cell gets a name.
            if (j < pzxxSize) {
                tvPzxxChild1.setText(pzxxs.get(j).getName());
            }

            index = j + 1;
            if (index < pzxxSize) {
                tvPzxxChild2.setText(pzxxs.get(index).getName());
            }

            index = j + 2;
            if (index < pzxxSize) {
                tvPzxxChild3.setText(pzxxs.get(index).getName());
            }
        }
    }

    /**
     * Shows one photo row per picture, reusing rows from earlier calls and inflating more as
     * needed. Extra rows stay hidden when the new list is shorter.
     */
    private void resetPhotos(ArrayList<CarDetailBean.CarFile> pictures){
        LinearLayout llPhotoMain = fv(R.id.ll_all_photo);
        int llChildCount = llPhotoMain.getChildCount();
        for (int i = 0; i < llChildCount; i++) {
            llPhotoMain.getChildAt(i).setVisibility(View.GONE);
        }

        if(pictures == null || pictures.isEmpty()){
            return ;
        }

        LinearLayout carModel;
        ImageView ivCarPicture;
        for(int i=0;i< pictures.size();i++){
            if(i< llPhotoMain.getChildCount()) {
                carModel = (LinearLayout)llPhotoMain.getChildAt(i);
                carModel.setVisibility(View.VISIBLE);
            }else{
                carModel = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.item_car_model_photo,null);
                llPhotoMain.addView(carModel);
            }
            ivCarPicture = (ImageView)carModel.getChildAt(0);
            // The URL goes in the view's tag, so the click handler opens the picture of the view
            // actually tapped rather than relying on the loop index.
            ivCarPicture.setTag(R.id.tag,pictures.get(i).getFile_url());
            Utils.loadImage(0, pictures.get(i).getFile_url(), ivCarPicture);
            ivCarPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoDialog((String) v.getTag(R.id.tag));
                }
            });
        }
    }

    /**
     * Reads mCarDetail without a null check, so it may run only after a detail has been stored, as
     * in getCarDetails' success callback.
     */
    private void resetCarInfo(){
        setText(R.id.tv_model_name, mCarDetail.getCar_name());
        setText(R.id.tv_model_des, getString(R.string.car_look, mCarDetail.getExterior(), mCarDetail.getInterior(),""));
        setText(R.id.tv_model_price, getString(R.string.car_price, Utils.getMoneyValue2(mCarDetail.getPrice())));
        setText(R.id.tv_model_ban, mCarDetail.getVersion());
        // The intro line is hidden when the intro is null or empty; otherwise it is shown with the
        // beizhu string as a prefix.
        if(TextUtils.isEmpty(mCarDetail.getCar_intro())){
            setViewGone(R.id.tv_car_intro);
        }else{
            setViewVisible(R.id.tv_car_intro);
            setText(R.id.tv_car_intro, getString(R.string.beizhu) + mCarDetail.getCar_intro());
        }
    }

    /**
     * 车型详情
     */
    public void getCarDetails(final RefreshLayout refreshlayout) {
        // A user who is not logged in sends an empty session id; the device identifier is always
        // sent along with the car id.
        UserInfoBean userInfoBean = DataManager.getInstance().getMyUserInfo();
        String sessionId = "";
        if(userInfoBean != null){
            sessionId = userInfoBean.getSession_id();
        }
        HttpMethods.getInstance().getCarDetail(DataManager.getInstance().getDeviceIdentifier(),sessionId, mCarModel.getCar_id(), new ProgressSubscriber<>(new SubscriberOnNextListener<PageDateBean<CarDetailBean>>() {
            @Override
            public void onNext(PageDateBean<CarDetailBean> bean) {
                // The view may have been destroyed while the request was in flight; the callback
                // then skips every UI update, including finishing the refresh.
                if(getView() == null){
                    return ;
                }
                // Each outcome, success or either error, finishes the refresh so the spinner
                // stops.
                refreshlayout.finishRefresh();
                // mCarDetail is stored before the reset calls below because resetCarInfo,
                // resetCollectView and resetBasicPz read it instead of taking it as an argument.
                mCarDetail = bean.getCar_info();

                mShareTitle = bean.getShare_title();
                mShareUrl = bean.getShare_url();
                mShareContent = bean.getShare_txt();
                mShareImg = bean.getShare_img();

                resetCarInfo();
                resetCollectView();
                resetBasicPz();
                resetPhotos(mCarDetail.getFiles());
                resetBannerCarFiles(mCarDetail.getFiles());
                resetPzxx(mCarDetail.getCar_extra_info());
            }
        }, getActivity(), false,new OnHttpErrorListener() {
            @Override
            public void onConnectError(Throwable e) {
                // Error handling is passed to the host activity, which must be a BaseActivity for
                // this cast to work.
                if(getView() == null){
                    return ;
                }
                refreshlayout.finishRefresh();
                ((BaseActivity) getActivity()).onConnectError(e);
            }
            @Override
            public void onServerError(int code, String errorMsg) {
                if(getView() == null){
                    return ;
                }
                refreshlayout.finishRefresh();
                ((BaseActivity) getActivity()).onServerError(code, errorMsg);
            }
        }));
    }

    @Override
    public void onClick(View view) {
        // Buying and collecting need both a loaded detail and a logged-in user; without a login
        // they open LoginFragment and stop there.
        switch (view.getId()) {
            case R.id.iv_buy_car:{
                if (mCarDetail == null) {
                    return;
                }

                if(!DataManager.getInstance().isLogin()){
                    gotoPager(LoginFragment.class, null);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("base_bean", mCarDetail);
                gotoPager(SubmitFragment.class, bundle);
                break;
            }
            case R.id.ll_collect:{
                if (mCarDetail == null) {
                    return;
                }

                if(!DataManager.getInstance().isLogin()){
                    gotoPager(LoginFragment.class, null);
                    return;
                }
                deleteOrCollectCar();
                break;
            }
            case R.id.ll_service:{
                if (mCarDetail == null) {
                    return;
                }
                showCallPhoneDialog();
                break;
            }
            // The current detail is passed on as is; before the first load that value is null.
            case R.id.tv_look_all:{
                Bundle bundle = new Bundle();
                bundle.putSerializable("base_bean", mCarDetail);
                gotoPager(ConfigDetailFragment.class, bundle);
                break;
            }
            case R.id.iv_toolbar:{
                // Sharing uses the title, URL, text and image from the last detail response.
                if(TextUtils.isEmpty(mShareUrl)){
                    return;
                }
                showSharePopupWindowView(getView(), mShareTitle, mShareUrl, mShareContent, mShareImg);
                break;
            }
        }
    }

    private void resetCollectView(){
        // An is_collect value of 1 means collected; any other value is drawn as not collected.
        setImage(R.id.iv_collect, mCarDetail.getIs_collect() ==1? R.drawable.collected : R.drawable.un_collect);
        setTextColor(R.id.tv_collect, getResources().getColor(mCarDetail.getIs_collect() ==1?R.color.color_DD_A7_53:R.color.color_53_53_53));
    }

    /**
     * 收藏或取消收藏车型
     */
    private void deleteOrCollectCar() {
        // The flag is flipped locally only after the server call succeeds: 1 becomes 2, any other
        // value becomes 1. For example, flag 2 sends createCollect, and on success the flag
        // becomes 1 and the had_collect toast is shown. Errors go to the host activity, passed as
        // the error listener.
        ProgressSubscriber<BasicResponse> subscribe = new ProgressSubscriber<>(new SubscriberOnNextListener<BaseBean>() {
            @Override
            public void onNext(BaseBean model) {
                if(getView() == null){
                    return ;
                }
                mCarDetail.setIs_collect(mCarDetail.getIs_collect() != 1? 1 : 2);
                showToast(getString(mCarDetail.getIs_collect() != 1?R.string.cancel_collect:R.string.had_collect));
                resetCollectView();
            }
        }, getActivity(), false, (BaseActivity)getActivity());
        // The user info is read without a null check; onClick only calls this method after isLogin
        // has returned true.
        UserInfoBean myUserInfo =DataManager.getInstance().getMyUserInfo();
        if (mCarDetail.getIs_collect() != 1) {
            HttpMethods.getInstance().createCollect(DataManager.getInstance().getDeviceIdentifier(),myUserInfo.getSession_id(), mCarDetail.getCar_id(), subscribe);
        } else {
            HttpMethods.getInstance().deleteCollection(DataManager.getInstance().getDeviceIdentifier(),myUserInfo.getSession_id(), mCarDetail.getCar_id(), subscribe);
        }
    }

    /**
     * Each holder keeps the single ImageView made in createView, so createView must run before
     * onBind, which loads that page's picture into it.
     */
    public class BannerViewHolder implements ViewHolder<CarDetailBean.CarFile> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            //ui渲染
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, CarDetailBean.CarFile data) {
            Utils.loadImage(0,data.getFile_url(), mImageView);
        }
    }

    private void resetBannerCarFiles(ArrayList<CarDetailBean.CarFile> pictures) {
        BannerView bannerView =fv(R.id.banner);
        // The indicator is turned on even for an empty list; in that case the banner's pages are
        // left as they were.
        bannerView.setIndicatorVisible(true);
        if(pictures == null || pictures.isEmpty()){
            return;
        }
        // The creator returns a new holder on every call, so no ImageView is shared between
        // holders.
        bannerView.setPages(pictures, new HolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car_detail;
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Each automatic or pull-down refresh reloads the whole detail from the server.
        getCarDetails(refreshlayout);
    }
}
