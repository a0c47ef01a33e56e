/*
 * Base class for this app's fragments: onCreateView inflates the layout from getLayoutId(), then
 * onViewCreated(View, Bundle) runs the subclass's onViewCreated(View) followed by updateUIText(),
 * in that order. It offers helpers that find views by id under getView(), keyboard control through
 * a lazily cached InputMethodManager, and screen metrics. Navigation and the loading dialog are
 * passed on to the host activity cast to BaseActivity, so the host must be one. onResume and
 * onPause report page start and end to MobclickAgent and record this fragment as the application's
 * current one. It also builds call, photo and share dialogs and popups.
 */
package com.jalrenix.bibicar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrenix.bibicar.BaseApplication;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Description:提供一些通用方法
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Created on first use by getInputMethodManager and reused afterwards; read it through that
     * getter rather than directly.
     */
    private InputMethodManager mInputMethodManager;
    /**
     * Filled once by the first getDisplaymetrics call; later calls return these cached values
     * without querying the display again.
     */
    private DisplayMetrics mDisplaymetrics;

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * getView() is dereferenced directly, so this needs the fragment's view to exist and the id to
     * resolve to an EditText; a null hint becomes an empty one.
     */
    protected void setEditTextHint(int id, String s) {
        EditText tv = getView().findViewById(id);
        if (s == null)
            s = "";
        tv.setHint(s);
    }

    /**
     * Null shows as empty text; for an EditText with non-empty text the cursor moves to the end,
     * e.g. "abc" puts the selection at 3.
     */
    protected void setText(TextView tv, String s) {
        if (s == null)
            s = "";
        tv.setText(s);
        if (tv instanceof EditText) {
            if (!TextUtils.isEmpty(s))
                ((EditText) tv).setSelection(s.length());
        }
    }

    /**
     * Same as the TextView overload, but looks the view up by id under getView(), so the view must
     * exist and the id must resolve to a TextView.
     */
    protected void setText(int id, String s) {
        TextView tv = getView().findViewById(id);
        if (s == null)
            s = "";
        tv.setText(s);
        if (tv instanceof EditText) {
            if (!TextUtils.isEmpty(s))
                ((EditText) tv).setSelection(s.length());
        }
    }

    protected void setTextColor(int id, int color) {
        TextView tv = getView().findViewById(id);
        tv.setTextColor(color);
    }

    protected void setImage(int id, int resId) {
        ImageView iv = getView().findViewById(id);
        iv.setImageResource(resId);
    }

    /**
     * Fetched from the host activity on the first call and cached, so getActivity() must be
     * non-null on that call.
     */
    protected InputMethodManager getInputMethodManager() {
        if (mInputMethodManager == null)
            mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        return mInputMethodManager;
    }


    /**
     * Returns the text with outer whitespace removed, so "  ab " yields "ab".
     */
    protected String getTextById(int id) {
        TextView tv = getView().findViewById(id);
        return tv.getText().toString().trim();
    }

    /**
     * Unlike the single-id helpers, this tolerates a missing root view and skips ids that are not
     * found; setViewGone and setViewInvisible follow the same pattern.
     */
    protected void setViewVisible(int... ids) {
        if (ids == null || getView() == null)
            return;
        for (int id : ids) {
            View view = getView().findViewById(id);
            if (view != null)
                view.setVisibility(View.VISIBLE);
        }
    }

    protected void setViewGone(int... ids) {
        if (ids == null || getView() == null)
            return;
        for (int id : ids) {
            View view = getView().findViewById(id);
            if (view != null)
                view.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE keeps the view's space in the layout, while setViewGone gives that space up.
     */
    protected void setViewInvisible(int... ids) {
        if (ids == null || getView() == null)
            return;
        for (int id : ids) {
            View view = getView().findViewById(id);
            if (view != null)
                view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces every existing input filter on the field with this single length filter rather than
     * adding to them.
     */
    protected void setEditTextMaxLength(int id, int length) {
        EditText et = getView().findViewById(id);
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * Hides the keyboard through the window token of the focused view; with no host or no focused
     * view nothing happens.
     */
    public void hideKeyBoard() {
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            getInputMethodManager().hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showKeyBoard() {
        if (getActivity() != null) {
            // toggleSoftInput flips the keyboard's state, so it is called only when the manager
            // does not report itself active.
            if (!getInputMethodManager().isActive()) {
                getInputMethodManager().toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Casts without a type check, so the host must be a BaseActivity; gotoPager checks with
     * instanceof instead.
     */
    public void hideLoadingDialog() {
        ((BaseActivity) getActivity()).hideLoadingDialog();
    }

    public void showLoadingDialog() {
        ((BaseActivity) getActivity()).showLoadingDialog();
    }

    /**
     * The caller's expected type is not verified here, so a wrong type fails with
     * ClassCastException at the call site.
     */
    protected <VT extends View> VT fv(View parent, int id) {
        // The generic return lets callers assign without a cast, e.g. TextView t = fv(root,
        // R.id.x).
        return parent.findViewById(id);
    }

    protected <VT extends View> VT fv(int id) {
        // Searches under getView(), so it only works while the fragment's view exists.
        return getView().findViewById(id);
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * A fresh two-element array receives the screen x at index 0 and y at index 1.
     */
    public int[] getInScreen(View parent) {
        int[] pos = new int[2];
        parent.getLocationOnScreen(pos);
        return pos;
    }

    /**
     * 跳转界面
     *
     * @param pClass 需要跳转的界面
     * @param bundle 传递的参数
     */
    public void gotoPager(Class<?> pClass, Bundle bundle) {
        // Does nothing when the host is not a BaseActivity.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).gotoPager(pClass, bundle);
        }
    }

    /**
     * 后退
     */
    public void goBack() {
        // The keyboard is hidden before the activity goes back, so it does not stay open after
        // this screen leaves.
        hideKeyBoard();
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).goBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The result of super is discarded; the view comes only from getLayoutId(), inflated with
        // no parent.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclass setup runs first, so updateUIText can rely on the views prepared in
        // onViewCreated(View).
        onViewCreated(view);

        updateUIText();
    }

    /**
     * 设置通用视图监听器
     */
    public void setViewsOnClickListener(int... viewIds) {
        View v = null;
        // The assignment inside the condition keeps getView() in v for the loop; a null array or
        // missing root returns early, and ids not found are skipped.
        if (viewIds == null || (v = getView()) == null) {
            return;
        }
        for (int id : viewIds) {
            View view = v.findViewById(id);
            if (view != null) {
                // Clicks go to this fragment's onClick, which each subclass supplies through
                // View.OnClickListener.
                view.setOnClickListener(this);
            }
        }
    }

    public void onDestroyView() {
        super.onDestroyView();

    }


    public void onStop() {
        super.onStop();
    }

    public void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();
        // Pages are tracked under the concrete subclass name, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getName());
        // Registers this fragment only when none is set or the current one is of a different
        // class; a second instance of the same class leaves the earlier instance registered.
        if (BaseApplication.getCurFragment() == null || !BaseApplication.getCurFragment().getClass().getName().equals(getClass().getName())) {
            BaseApplication.setCurFragment(this);
        }

    }

    public void onPause() {
        // The page is ended before super.onPause, mirroring onResume where it starts after super.
        MobclickAgent.onPageEnd(getClass().getName());
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public DisplayMetrics getDisplaymetrics() {
        if (mDisplaymetrics == null) {
            mDisplaymetrics = new DisplayMetrics();
            ((WindowManager) getActivity().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(mDisplaymetrics);
        }
        return mDisplaymetrics;
    }


    // 收到Activity返回的数据
    public void onReturnResult(int returnCode, int resultCode, Intent intent) {
    }

    public void onEditKeyListener(EditText mEdit) {
        // Consumes key-down events for the four D-pad arrows so default handling of them is
        // skipped; all other keys and every key-up return false and proceed normally.
        mEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                            || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                            || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                            || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void onBackKeyClick() {

    }

    public void stopLoad() {
        View view = getView();
        if (view == null) {
            return;
        }
    }

    public void showToast(String toast) {
        Toast.makeText(getActivity(), toast, Toast.LENGTH_LONG).show();
    }

    public void showToast(int resId) {
        Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_LONG).show();
    }

    /**
     * 获取布局id
     */
    protected abstract int getLayoutId();

    /**
     * 控件初始化完毕后在此调用 加载数据
     */
    protected abstract void onViewCreated(View view);

    /**
     * 更新文本
     */
    public abstract void updateUIText();

    /**
     * 显示打电话对话框
     */
    public void showCallPhoneDialog() {
        final MyDialogFragment dialogFragment = new MyDialogFragment();
        dialogFragment.setLayout(R.layout.layout_two_btn_dialog);
        dialogFragment.setOnMyDialogListener(new MyDialogFragment.OnMyDialogListener() {
            @Override
            public void initView(View view) {
                view.findViewById(R.id.tv1).setVisibility(View.GONE);
                TextView tv2 = view.findViewById(R.id.tv2);
                tv2.setText(getString(R.string.bibi_car_phone));
                TextView btn1 = view.findViewById(R.id.btn1);
                btn1.setText(getString(R.string.cancel));
                TextView btn2 = view.findViewById(R.id.btn2);
                btn2.setText(getString(R.string.call));
                // Only btn1 and btn2 get click handling, and onViewClick acts only on btn2.
                dialogFragment.setDialogViewsOnClickListener(view, R.id.btn1, R.id.btn2);
            }

            @Override
            public void onViewClick(int viewId) {
                if (viewId == R.id.btn2) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with the number from R.string.phone filled in;
                    // it does not place the call itself.
                    Uri data = Uri.parse("tel:" + getString(R.string.phone));
                    intent.setData(data);
                    startActivity(intent);
                }

            }
        });
        dialogFragment.show(getActivity().getSupportFragmentManager(), "MyDialogFragment");
    }

    /**
     * 展示大图
     *
     * @param imageUrl 图片路径
     */
    public void showPhotoDialog(final String imageUrl) {
        final MyDialogFragment dialogFragment = new MyDialogFragment();
        dialogFragment.setLayout(R.layout.layout_image);
        dialogFragment.setOnMyDialogListener(new MyDialogFragment.OnMyDialogListener() {
            @Override
            public void initView(View view) {

                ImageView iv_picture = view.findViewById(R.id.iv_picture);
                Utils.loadImage(0, imageUrl, iv_picture);
                // Only R.id.rl is registered for clicks, and onViewClick does nothing with them.
                dialogFragment.setDialogViewsOnClickListener(view, R.id.rl);
            }

            @Override
            public void onViewClick(int viewId) {

            }
        });
        dialogFragment.show(getActivity().getSupportFragmentManager(), "MyDialogFragment");
    }


    /**
     * 展示分享弹出窗
     */
    protected void showSharePopupWindowView(View v, final String title, final String url, final String content, final String img) {
        // The popup appears at the bottom of the window that v belongs to and dims the activity
        // window to 0.7 alpha until it closes; each share button shares and then dismisses it.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        //获取弹出的view
        final LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.layout_share, null, false);
        //创建一个PopupWinndow对象
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置popWindow的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置popWindow是否能被点击
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // 显示popWindow的位置
        popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        //设置屏幕透明度
        backgroundAlpha(0.7f);
        //popWindow消失监听方法
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Restores full opacity whenever the popup closes, whether through a share button
                // or an outside touch.
                backgroundAlpha(1f);
            }
        });

        TextView tv_wechat = contentView.findViewById(R.id.tv_wechat);
        tv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three buttons passes its own SHARE_MEDIA constant to share and then
                // closes the popup.
                share(SHARE_MEDIA.WEIXIN, title, url, content, img);
                popupWindow.dismiss();
            }
        });
        TextView tv_weibo = contentView.findViewById(R.id.tv_weibo);
        tv_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.SINA, title, url, content, img);
                popupWindow.dismiss();
            }
        });

        TextView tv_wechat_moment = contentView.findViewById(R.id.tv_wechat_moment);
        tv_wechat_moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SHARE_MEDIA.WEIXIN_CIRCLE, title, url, content, img);
                popupWindow.dismiss();
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets touches carry on to the child views.
                return false;
            }
        });
    }

    /**
     * 分享
     *
     * @param img       本地图片路径或者网络url
     */
    private void share(SHARE_MEDIA shareType, String title, String url, String content, String img) {
        // The url is shared as a web link carrying the given title and description.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        new ShareAction(getActivity()).setPlatform(shareType).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Each outcome of the share shows a long toast; onStart does nothing.
                showToast(" 分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                showToast(" 分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                showToast(" 分享取消");

            }
        }).share();
    }

    /**
     * 设置屏幕透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, e.g. 0.7 dims everything behind the
        // popup to 70 percent opacity, and 1f restores it.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }
}
