/*
 * Handles sign-in in two ways: by phone number plus verification code, or through the WEIXIN and
 * SINA platforms via UMShareAPI. Every successful path stores the returned UserInfoBean through
 * DataManager, shows a toast and goes back. The send-code button starts a one-second Timer whose
 * task hops onto the UI thread to run a 60-second cooldown on the button. The platform flows fetch
 * the user map, turn it into a bean with Gson and post it to the same thirdLogin endpoint.
 * mShareAPI is created in updateUIText, so that has to run before either platform button is
 * handled; it is released in onDestroy.
 */
package com.jalrenix.bibicar.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.bean.BaseBean;
import com.jalrenix.bibicar.bean.UserInfoBean;
import com.jalrenix.bibicar.bean.WbUserBean;
import com.jalrenix.bibicar.bean.WxUserBean;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginFragment extends BaseFragment{

	/**
	 * Seconds left in the resend cooldown; set to 60 on each send and lowered by one on each timer
	 * tick.
	 */
	private int mTotalTime;
	/**
	 * Drives the countdown; it is nulled when the countdown finishes, and onDestroyView uses that
	 * null to tell whether a cancel is still needed.
	 */
	private Timer mTimer;
	private TimerTask mTask;
	private UMShareAPI mShareAPI;
	
	protected void onViewCreated(View view) {	
		
		// Routes taps on send-code, login, the agreement link and the two platform buttons to
		// onClick.
		setViewsOnClickListener(R.id.btn_send_code, R.id.btn_login,
				R.id.tv_user_login_xieyi,R.id.btn_login_wx,R.id.btn_login_wb);
		
	}

	public void updateUIText() {
		UMShareConfig config = new UMShareConfig();
		// Makes getPlatformInfo go through authorization before it returns user data; loginWb
		// calls getPlatformInfo without a prior doOauthVerify.
		config.isNeedAuthOnGetUserInfo(true);
		mShareAPI = UMShareAPI.get(getActivity());
		mShareAPI.setShareConfig(config);
		
		setText(R.id.tv_toolbar,"");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_wx://微信登陆
			initUmLoginWx(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.btn_login_wb://微博登陆
			loginWb();
			break;	
		case R.id.tv_user_login_xieyi://用户协议
			gotoPager(UserLoginXYFragment.class,null);
			break;	
		case R.id.btn_send_code://发送验证码
			String username = getTextById(R.id.edt_login_username);
			if(TextUtils.isEmpty(username)){
				showToast(getString(R.string.input_user_phone));
				return;
			}
			
			// The button is disabled at once and the timer first fires after one second, so the
			// label runs 59, 58 and so on. After the 60th tick, about 60 s later, it shows the
			// resend text and is enabled again. The countdown starts before the request and does
			// not depend on its result.
			mTotalTime = 60;
			mTimer = new Timer();
			initTimerTask();
			mTimer.schedule(mTask,1000, 1000);
			fv(R.id.btn_send_code).setEnabled(false);		
			//调用获取验证码
			HttpMethods.getInstance().sendCode(DataManager.getInstance().getDeviceIdentifier(), username, 
					new ProgressSubscriber<BaseBean>(new SubscriberOnNextListener<BaseBean>() {
				
				// The response body is not used here.
				@Override
				public void onNext(BaseBean t) {
				}
			},getActivity(),false,(BaseActivity) getActivity()));	
			break;	
		case R.id.btn_login:
			String username1 = getTextById(R.id.edt_login_username);
			if(TextUtils.isEmpty(username1)){
				showToast(getString(R.string.input_user_phone));
				return;
			}
			
			String password = getTextById(R.id.edt_login_password);
			if(TextUtils.isEmpty(password)){
				showToast(getString(R.string.input_user_code));
				return;
			}
			
			userlogin(username1, password);
			break;
		default:
			break;
		}		
	}

	private void initUmLoginWx(final SHARE_MEDIA type) {
		// Only the WEIXIN app is checked, whatever type was passed; the sole caller passes WEIXIN.
		if(!mShareAPI.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)){
			showToast("您未安装微信！");
			return;
		}
		
		mShareAPI.doOauthVerify(getActivity(), type, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {}
			
			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				// A second request fetches the user profile once authorization completes; errors
				// and cancels in either step are dropped without feedback.
				mShareAPI.getPlatformInfo(getActivity(), type, new UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {}
					
					@Override
					public void onError(SHARE_MEDIA platform, int action, Throwable t) {
					}
					
					@Override
					public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
						if(data == null){
							return;
						}
						Gson gson = new Gson();
						// Serializing the map to JSON and parsing it back lets Gson fill the
						// WxUserBean fields whose names match the map keys.
						WxUserBean userBean = gson.fromJson(gson.toJson(data),WxUserBean.class);
						thirdLoginWx(userBean);
					}
					
					@Override
					public void onCancel(SHARE_MEDIA platform, int action) {}
				});
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {}
		});
	}
	
	private void initTimerTask() {
		// TimerTask.run executes on the Timer's background thread, so the view changes are posted
		// to the UI thread.
		mTask = new TimerTask() {
			@Override
			public void run() {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// A tick can arrive after the view is gone; it is skipped so no
								// released view is touched.
								if(getView() == null){
									return;
								}
								
								mTotalTime--;
								TextView tv = fv(R.id.btn_send_code);
								if(mTotalTime <= 0){
									tv.setTextColor(getResources().getColor(R.color.color_95_95_95));
									tv.setText(getString(R.string.resend_send_code));
									tv.setEnabled(true);
									// Cancelling stops further ticks, so the counter does not go
									// below zero.
									mTimer.cancel();
									mTimer = null;
								}else{
									tv.setTextColor(getResources().getColor(R.color.color_DD_A7_53));
									tv.setText(String.valueOf(mTotalTime));
									tv.setEnabled(false);
								}
							}
						});
			}
		};
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_login;
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the countdown together with the view, so no more ticks are posted for views that
		// no longer exist.
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	
	private void userlogin(String username,String password) {
		// Without a device identifier no request is made and the user gets no feedback.
		if(TextUtils.isEmpty(DataManager.getInstance().getDeviceIdentifier())){
			return;
		}
		
		HttpMethods.getInstance().userlogin(DataManager.getInstance().getDeviceIdentifier(),username,password, 
				new ProgressSubscriber<UserInfoBean>(new SubscriberOnNextListener<UserInfoBean>() {
			
			@Override
			public void onNext(UserInfoBean bean) {
				// The response can arrive after the view is destroyed; in that case nothing is
				// saved or shown.
				if(getView() == null){
					return;
				}
				
				// The toast and goBack run even when bean is null; only the save is skipped.
				if(bean != null){
					DataManager.getInstance().saveMyUserInfo(bean);
				}
				showToast("登录成功！");
				goBack();
			}
		},getActivity(),false,(BaseActivity) getActivity()));	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// mShareAPI stays null if updateUIText never ran.
		if (mShareAPI != null) {
			mShareAPI.release();
		}	
	}
	
	/**
	 * 第三方登陆
	 * @param userBean
	 */
	private void thirdLoginWx(WxUserBean userBean) {	
		if(userBean == null){
			return;
		}
		
		if(TextUtils.isEmpty(DataManager.getInstance().getDeviceIdentifier())){
			return;
		}
		
		// The WEIXIN openid goes in the first identifier slot and the second is left empty;
		// thirdLoginWB fills the opposite slot with the uid.
		HttpMethods.getInstance().thirdLogin(DataManager.getInstance().getDeviceIdentifier(),userBean.getOpenid(),"",
				userBean.getScreen_name(),userBean.getIconurl(), 
				new ProgressSubscriber<UserInfoBean>(new SubscriberOnNextListener<UserInfoBean>() {
			
			@Override
			public void onNext(UserInfoBean bean) {
				if(getView() == null){
					return;
				}
				
				if(bean != null){
					DataManager.getInstance().saveMyUserInfo(bean);
				}
				showToast("登录成功！");
				goBack();
			}
		},getActivity(),false,(BaseActivity) getActivity()));	
	}
	
	/**
	 * 微博登陆
	 */
	private void loginWb() {
		// Unlike the WEIXIN path there is no install check and no separate doOauthVerify here, and
		// errors are shown as a toast.
		mShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.SINA, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {}
			
			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				// Appending the empty string turns a null message into the text null.
				showToast(t.getMessage()+"");
			}
			
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				if(data == null){
					return;
				}
				Gson gson = new Gson();
				// The same JSON round trip maps the platform keys onto WbUserBean fields.
				WbUserBean userBean = gson.fromJson(gson.toJson(data),WbUserBean.class);
				thirdLoginWB(userBean);
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {}
		});
	}

	/**
	 * 微博登陆
	 * @param userBean
	 */
	private void thirdLoginWB(WbUserBean userBean) {
		if(userBean == null){
			return;
		}
		
		if(TextUtils.isEmpty(DataManager.getInstance().getDeviceIdentifier())){
			return;
		}
		// The first identifier slot is empty and the uid fills the second, the reverse of
		// thirdLoginWx.
		HttpMethods.getInstance().thirdLogin(DataManager.getInstance().getDeviceIdentifier(),"",userBean.getUid(),
				userBean.getScreen_name(),userBean.getIconurl(), 
				new ProgressSubscriber<UserInfoBean>(new SubscriberOnNextListener<UserInfoBean>() {
			
			@Override
			public void onNext(UserInfoBean bean) {
				if(getView() == null){
					return;
				}
				
				if(bean != null){
					DataManager.getInstance().saveMyUserInfo(bean);
				}
				showToast("登录成功！");
				goBack();
			}
		},getActivity(),false,(BaseActivity) getActivity()));	
	}
}
