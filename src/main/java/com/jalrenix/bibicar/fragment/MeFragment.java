/*
 * Shows the profile screen: the signed-in user's nickname and avatar, the first order from the
 * order list in a summary card, a red-dot indicator, and buttons that open other pages. onStart
 * refreshes this each time the fragment starts. When logged in it fetches user info and orders
 * through HttpMethods; otherwise it resets the views to the logged-out state. Every click first
 * checks login and sends a logged-out user to LoginFragment instead. The order card carries its
 * OrderBean as a view tag, which initOrderData sets and onClick reads to open the order detail.
 */
package com.jalrenix.bibicar.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.adapter.OrderType;
import com.jalrenix.bibicar.bean.OrderBean;
import com.jalrenix.bibicar.bean.PageDateBean;
import com.jalrenix.bibicar.bean.UserInfoBean;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;
import com.jalrenix.bibicar.utils.Utils;

public class MeFragment extends BaseFragment {

	/**
	 * View references bound in onViewCreated; the mTvOrder and mIvOrder fields fill the order
	 * summary card mViewOrder.
	 */
	TextView mTvUsername;
	ImageView mIvHead;
	LinearLayout mViewOrder;
	TextView mTvOrderNo;
	TextView mTvOrderStatus;
	TextView mTvOrderName;
	TextView mTvOrderTime;
	TextView mTvOrderAddress;
	ImageView mIvOrderLogo;
	TextView mTvOrderPrize;

	@Override
	protected void onViewCreated(View view) {
		setViewsOnClickListener(R.id.btn_to_login, R.id.btn_to_seeting, R.id.btn_to_attention, R.id.btn_to_notice,
				R.id.btn_to_order, R.id.btn_to_collection, R.id.btn_to_kefu,R.id.view_me_order);
		mTvUsername = view.findViewById(R.id.tv_user_name);
		mIvHead = view.findViewById(R.id.iv_user_head);
		mViewOrder = view.findViewById(R.id.view_me_order);
		mTvOrderNo = view.findViewById(R.id.tv_me_order_no);
		mTvOrderStatus = view.findViewById(R.id.tv_me_order_stauts);
		mTvOrderName = view.findViewById(R.id.tv_me_order_name);
		mTvOrderTime = view.findViewById(R.id.tv_me_order_wuliu_date);
		mTvOrderAddress = view.findViewById(R.id.tv_me_order_address);
		mIvOrderLogo = view.findViewById(R.id.iv_me_order_car_logo);
		mTvOrderPrize = view.findViewById(R.id.tv_me_order_prize);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Any exception from the refresh is caught, so onStart still completes.
		try {
			if (DataManager.getInstance().isLogin()) {
				getUserInfo();
				getOrderList();
			} else {
				// Logged-out state: a placeholder name, the default avatar with an empty URL, and
				// the order card hidden.
				mTvUsername.setText("请登录");
				Utils.loadImage(R.drawable.avatar_default, "", mIvHead);
				mViewOrder.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void updateUIText() {
		if (getView() == null) {
			return;
		}

		boolean hasRead = DataManager.getInstance().isHasRead();
		// The dot shows only when user info is stored and isHasRead returns true; in every other
		// case it is hidden.
		if ((DataManager.getInstance().getMyUserInfo() != null) && hasRead) {
			fv(R.id.iv_reddot).setVisibility(View.VISIBLE);
		} else {
			fv(R.id.iv_reddot).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// This check runs before the switch, so while logged out every button, including the order
		// card, leads to login.
		if (!DataManager.getInstance().isLogin()) {
			gotoPager(LoginFragment.class, null);
			return;
		}

		switch (v.getId()) {
		case R.id.btn_to_login:// 用户信息
			gotoPager(UserInfoFragment.class, null);
			break;
		case R.id.btn_to_seeting:// 设置
			gotoPager(SeetingFragment.class, null);
			break;
		case R.id.btn_to_attention:// 关注
			gotoPager(AttentionFragment.class, null);
			break;
		case R.id.btn_to_notice:// 通知
			gotoPager(MessageFragment.class, null);
			break;
		case R.id.btn_to_order:// 我的订单
			gotoPager(OrderFragment.class, null);
			break;
		case R.id.btn_to_collection:// 收藏
			gotoPager(CollectionFragment.class, null);
			break;
		case R.id.btn_to_kefu:// 联系客服
			showCallPhoneDialog();
			break;
		case R.id.view_me_order:// 订单详情
			// The tag is set in initOrderData, and the card only becomes visible after an order
			// has been loaded into it.
			OrderBean bean = (OrderBean) v.getTag(R.id.tag);
			Bundle data = new Bundle();
			data.putInt("id", bean.getOrder_id());
			gotoPager(OrderDetailFragment.class, data);
			break;
		default:
			break;
		}
	}

	@Override
	public void showCallPhoneDialog() {
		// Two-button dialog: the title view is hidden, tv2 shows R.string.bibi_car_phone, and btn2
		// dials a different resource, R.string.phone.
		final MyDialogFragment dialogFragment = new MyDialogFragment();
		dialogFragment.setLayout(R.layout.layout_two_btn_dialog);
		dialogFragment.setOnMyDialogListener(new MyDialogFragment.OnMyDialogListener() {

			@Override
			public void initView(View view) {
				view.findViewById(R.id.tv1).setVisibility(View.GONE);
				((TextView) view.findViewById(R.id.tv2)).setText(getString(R.string.bibi_car_phone));
				((TextView) view.findViewById(R.id.btn1)).setText(getString(R.string.cancel));
				((TextView) view.findViewById(R.id.btn2)).setText(getString(R.string.call));
				dialogFragment.setDialogViewsOnClickListener(view, R.id.btn1, R.id.btn2);
			}

			@Override
			public void onViewClick(int viewId) {
				switch (viewId) {
				// Only btn2 has an action. ACTION_DIAL opens the dialer with the number filled in,
				// so the user still places the call.
				case R.id.btn2:
					Intent intent = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + getString(R.string.phone));
					intent.setData(data);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
		dialogFragment.show(getActivity().getSupportFragmentManager(), "MyDialogFragment");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_me;
	}

	private void getOrderList() {
		if (TextUtils.isEmpty(DataManager.getInstance().getDeviceIdentifier())) {
			return;
		}
		if (!DataManager.getInstance().isLogin()) {
			return;
		}
		// Sends the stored session id; the two 0 arguments are passed as they stand.
		HttpMethods.getInstance().getMyOrderList(DataManager.getInstance().getDeviceIdentifier(),
				DataManager.getInstance().getMyUserInfo().getSession_id(), 0, 0,
				new ProgressSubscriber<PageDateBean<OrderBean>>(new SubscriberOnNextListener<PageDateBean<OrderBean>>() {

					@Override
					public void onNext(PageDateBean<OrderBean> bean) {
						if (getView() == null) {
							return;
						}

						// Only the first entry is shown; a missing or empty list hides the card.
						if (bean.getList() == null || bean.getList().size() <= 0) {
							mViewOrder.setVisibility(View.GONE);
						} else {
							initOrderData(bean.getList().get(0));
							mViewOrder.setVisibility(View.VISIBLE);
						}

					}
				}, getActivity(), false, (BaseActivity) getActivity()));
	}

	private void initOrderData(OrderBean orderBean) {
		// Stores the bean on the card so onClick can read its order id.
		mViewOrder.setTag(R.id.tag, orderBean);
		mTvOrderNo.setText("订单编号：" + orderBean.getOrder_sn());
		mTvOrderStatus.setText(OrderType.getName(orderBean.getOrder_status()));
		mTvOrderName.setText(orderBean.getCar_name());
		Utils.loadImage(0, orderBean.getImage(), mIvOrderLogo);
		// created_at is treated as seconds; multiplying by 1000L in long arithmetic gives
		// milliseconds without int overflow. For example, 1,500,000,000 s becomes
		// 1,500,000,000,000 ms, far above the int maximum of 2,147,483,647. Time and address both
		// come from the first log entry, or stay empty when the log is missing or empty.
		mTvOrderTime.setText((orderBean.getOrder_log() != null && orderBean.getOrder_log().size() > 0)
				? Utils.stampToDate(orderBean.getOrder_log().get(0).getCreated_at() * 1000L) : "");
		mTvOrderAddress.setText((orderBean.getOrder_log() != null && orderBean.getOrder_log().size() > 0)
				? orderBean.getOrder_log().get(0).getAddress() : "");
		// The amount is shown as returned, followed by the 万元 unit suffix, with no formatting.
		mTvOrderPrize.setText(orderBean.getOrder_amount() + "万元");
	}

	/**
	 * 获取用户信息
	 */
	public void getUserInfo() {
		// Returns early when logged out, so getMyUserInfo is only read after isLogin has passed.
		if (!DataManager.getInstance().isLogin()) {
			return;
		}
		String session_id = DataManager.getInstance().getMyUserInfo().getSession_id();
		HttpMethods.getInstance().getUserInfo(DataManager.getInstance().getDeviceIdentifier(), session_id,
				new ProgressSubscriber<UserInfoBean>(new SubscriberOnNextListener<UserInfoBean>() {
					@Override
					public void onNext(UserInfoBean bean) {
						if (getView() == null) {
							return;
						}

						// If any level of the response is missing, the current name and avatar
						// stay as they are.
						if (bean == null || bean.getUser_info() == null || bean.getUser_info().getProfile() == null) {
							return;
						}

						mTvUsername.setText(bean.getUser_info().getProfile().getNickname());
						Utils.loadImage(R.drawable.avatar_default, bean.getUser_info().getProfile().getAvatar(),
								mIvHead);
					}
				}, getActivity(), false, (BaseActivity) getActivity()));
	}
}
