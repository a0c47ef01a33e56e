/*
 * Profile page that shows the user's mobile, nickname and avatar and lets the user replace the
 * avatar. onStart fetches the profile and initDetail draws it, while updateUIText sets the title
 * and fetches an upload token into qiniuToken ahead of time. A photo pick runs through
 * PictureSelector to onActivityResult, which keeps the cropped path in uri. It then uploads with
 * the cached token, or fetches a token and uploads in that callback. The hash from a successful
 * upload goes to editUserHead, whose reply initDetail draws again; selectList, uri and qiniuToken
 * carry the state between these steps.
 */
package com.jalrenix.bibicar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.bean.EditType;
import com.jalrenix.bibicar.bean.QiniuTokenBean;
import com.jalrenix.bibicar.bean.UploadBean;
import com.jalrenix.bibicar.bean.UserInfoBean;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.OnHttpErrorListener;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;
import com.jalrenix.bibicar.utils.Utils;
import com.jalrenix.bibicar.widgets.UpLoadDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfoFragment extends BaseFragment {

    /**
     * Kept from onViewCreated so that updateUIText and initDetail can write to them directly.
     */
    TextView tvTool;
    TextView tvNickName;
    TextView tvMobile;
    ImageView ivHead;

    @Override
    protected void onViewCreated(View view) {
        setViewsOnClickListener(R.id.btn_user_head, R.id.btn_user_name, R.id.btn_seeting_logout);
        tvTool = view.findViewById(R.id.tv_toolbar);
        tvNickName = view.findViewById(R.id.tv_user_nick);
        tvMobile = view.findViewById(R.id.tv_user_mobile);
        ivHead = view.findViewById(R.id.iv_user_head);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_user_head:
                // Each of the dialog's two callbacks starts the picker and then dismisses the
                // dialog.
                final UpLoadDialog upLoadDialog = new UpLoadDialog(getActivity(), "拍照", "从手机相册选择");
                upLoadDialog.setListener(new UpLoadDialog.MyClickListenerInterface() {

                    @Override
                    public void doCamera() {
                        // Camera route: one image, cropped with a round mask and compressed, comes
                        // back to this fragment's onActivityResult under CHOOSE_REQUEST. Passing
                        // selectList marks the last pick as already chosen.
                        PictureSelector.create(UserInfoFragment.this)
                                .openCamera(PictureMimeType.ofImage())
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(true)// 是否可预览图片
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .enableCrop(true)// 是否裁剪
                                .compress(true)// 是否压缩
                                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                                .isGif(false)// 是否显示gif图片
                                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                                .circleDimmedLayer(true)// 是否圆形裁剪
                                .selectionMedia(selectList)// 是否传入已选图片
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        if (upLoadDialog != null) {
                            upLoadDialog.dismiss();
                        }
                    }

                    @Override
                    public void doGallery() {
                        // Gallery route with the same crop and compress settings, except that the
                        // grid has no camera button and the crop image can be scaled.
                        PictureSelector.create(UserInfoFragment.this)
                                .openGallery(PictureMimeType.ofImage())
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(true)// 是否可预览图片
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .isCamera(false)// 是否显示拍照按钮
                                .enableCrop(true)// 是否裁剪
                                .compress(true)// 是否压缩
                                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                                .isGif(false)// 是否显示gif图片
                                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                                .circleDimmedLayer(true)// 是否圆形裁剪
                                .selectionMedia(selectList)// 是否传入已选图片
                                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                                .forResult(PictureConfig.CHOOSE_REQUEST);

                        if (upLoadDialog != null) {
                            upLoadDialog.dismiss();
                        }
                    }
                });
                upLoadDialog.show();
                break;
            case R.id.btn_user_name:
                Bundle bundle = new Bundle();
                // The nickname now on screen is handed to the edit page under the key nick.
                bundle.putString("nick", tvNickName.getText().toString());
                gotoPager(EditNameFragment.class, bundle);

                break;

            case R.id.btn_seeting_logout:
                // Logout here is local only; no server request is made before leaving.
                DataManager.getInstance().logout();
                goBack();
                break;

            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The profile is fetched on every onStart, not just once, so the page is redrawn each time
        // it starts again.
        getUserInfo();
    }

    @Override
    public void updateUIText() {
        tvTool.setText("用户信息");
        // A null uri only caches the token; no upload follows.
        getQiniutoken(null);
    }

    /**
     * Loads the user profile. It does nothing when not logged in.
     */
    public void getUserInfo() {
        // The session id is read only after the login check, so nothing is requested while logged
        // out.
        if (!DataManager.getInstance().isLogin()) {
            return;
        }
        String session_id = DataManager.getInstance().getMyUserInfo().getSession_id();

        HttpMethods.getInstance().getUserInfo(
                DataManager.getInstance().getDeviceIdentifier(),
                session_id,
                new ProgressSubscriber<UserInfoBean>(new SubscriberOnNextListener<UserInfoBean>() {
                    @Override
                    public void onNext(UserInfoBean response) {
                        // The reply can outlive the view; initDetail writes to views, so it is
                        // skipped then.
                        if (getView() == null) {
                            return;
                        }
                        initDetail(response);
                    }
                }, getActivity(), false, (BaseActivity) getActivity()));
    }

    /**
     * selectList is handed back to the picker and replaced by each result. uri is the cropped path
     * of the latest pick, and qiniuToken caches the upload token, where an empty string means none
     * is held.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private String uri = "";
    private String qiniuToken = "";

    /**
     * Fetches an upload token into qiniuToken and, when uri is neither null nor empty, uploads
     * that file straight away with it. The uri parameter hides the field of the same name.
     */
    public void getQiniutoken(final String uri) {
        if (!DataManager.getInstance().isLogin()) {
            return;
        }
        String session_id = DataManager.getInstance().getMyUserInfo().getSession_id();

        HttpMethods.getInstance().getQiNiu(
                DataManager.getInstance().getDeviceIdentifier(),
                session_id,
                new ProgressSubscriber<QiniuTokenBean>(new SubscriberOnNextListener<QiniuTokenBean>() {
                    @Override
                    public void onNext(QiniuTokenBean response) {
                        if (getView() == null) {
                            return;
                        }
                        qiniuToken = response.getUpload_token();

                        if (!TextUtils.isEmpty(uri)) {
                            upload(uri, qiniuToken);
                        }
                    }
                }, getActivity(), false, (BaseActivity) getActivity()));
    }

    /**
     * Draws the profile. A null reply or null user_info leaves the page as it is, an empty mobile
     * or nickname shows the placeholder 暂无, and a null profile leaves nickname and avatar
     * unchanged. Any exception while drawing is swallowed, which keeps whatever was set before it.
     */
    private void initDetail(UserInfoBean response) {
        if (response == null) {
            return;
        }
        UserInfoBean.UserBasicInfosBean bean = response.getUser_info();
        if (bean == null) {
            return;
        }
        if (response == null) {
            return;
        }

        try {
            tvMobile.setText(TextUtils.isEmpty(bean.getMobile()) ? "暂无" : bean.getMobile());
            if (bean.getProfile() != null) {
                tvNickName.setText(TextUtils.isEmpty(bean.getProfile().getNickname()) ? "暂无" : bean.getProfile().getNickname());
                Utils.loadImage(R.drawable.avatar_default, bean.getProfile().getAvatar(), ivHead);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result other than RESULT_OK, so nothing is uploaded.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // The loop leaves uri at the last item's crop path; an empty list keeps the
                    // previous uri.
                    for (int i = 0; i < selectList.size(); i++) {
                        uri = selectList.get(i).getCutPath();
                    }

                    // A cached token is reused; without one, getQiniutoken(uri) fetches it and
                    // uploads in its callback.
                    if (!TextUtils.isEmpty(qiniuToken)) {
                        upload(uri, qiniuToken);
                    } else {
                        getQiniutoken(uri);
                    }

                    break;
            }
        }
    }


    // 上传七牛云上传
    public void upload(String path, String token) {
        // Uploads the file to Qiniu storage in the fixed zone0 region, with its file name as the
        // key; completion runs in the handler below.
        File file = new File(path);
        Configuration config = new Configuration.Builder().zone(FixedZone.zone0).build();
        UploadManager uploadManager = new UploadManager(config);
        uploadManager.put(file, file.getName(), token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // Only a successful response goes on to the profile update. A failure drops the
                // cached token, which may have expired, so the next pick fetches a new one.
                if (info.isOK()) {
                    // The JSON reply is read as an UploadBean, and the hash in its data becomes
                    // the new avatar value.
                    UploadBean bean = new Gson().fromJson(res.toString(), UploadBean.class);

                    if (bean != null) {
                        editUserHead(bean.getData().getHash());
                    }
                } else {
                    qiniuToken = "";
                    if (getView() != null) {
                        showToast("上传失败!");
                    }
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }
        }, null));
    }

    // 换头像
    public void editUserHead(String hash) {
        // Sends the hash as an AVATAR profile edit, and on success the returned profile is
        // redrawn. Errors show a toast and are then passed to the activity's own handlers.
        if (!DataManager.getInstance().isLogin()) {
            return;
        }
        String session_id = DataManager.getInstance().getMyUserInfo().getSession_id();

        HttpMethods.getInstance().editProfile(
                DataManager.getInstance().getDeviceIdentifier(),
                session_id, EditType.AVATAR.getName(), hash,
                new ProgressSubscriber<UserInfoBean>(new SubscriberOnNextListener<UserInfoBean>() {
                    @Override
                    public void onNext(UserInfoBean response) {
                        if (getView() == null) {
                            return;
                        }
                        showToast("上传成功!");
                        initDetail(response);
                    }
                }, getActivity(), false, new OnHttpErrorListener() {
                    @Override
                    public void onConnectError(Throwable t) {
                        // Toasts need a live view, so errors that arrive after it is gone are
                        // ignored entirely.
                        if (getView() == null) {
                            return;
                        }
                        showToast("上传失败!");
                        ((BaseActivity) getActivity()).onConnectError(t);
                    }

                    @Override
                    public void onServerError(int errcode, String errmsg) {
                        if (getView() == null) {
                            return;
                        }
                        showToast("上传失败!" + errmsg);
                        ((BaseActivity) getActivity()).onServerError(errcode, errmsg);
                    }
                }));
    }
}
