/*
 * Shows the signed-in user's saved cars as a swipeable card stack, with the top card's name, look
 * and price repeated in text views above it. updateUIText wires the stack to a fresh InnerAdapter
 * and then requests the list. The reply refills the adapter and keeps mCollectionBeans as the full
 * list. Swiped cards leave the adapter from index 0, and when the stack runs low the full list is
 * appended again, so cards cycle and one car can sit in the stack more than once. The toolbar
 * delete button removes the top car on the server, then removes every local copy of it, and shows
 * the empty view when nothing is left.
 */
package com.jalrenix.bibicar.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrenix.bibicar.R;
import com.jalrenix.bibicar.activity.BaseActivity;
import com.jalrenix.bibicar.bean.BaseBean;
import com.jalrenix.bibicar.bean.BasicResponse;
import com.jalrenix.bibicar.bean.CarModelBean;
import com.jalrenix.bibicar.bean.CollectionBean;
import com.jalrenix.bibicar.bean.PageDateBean;
import com.jalrenix.bibicar.bean.UserInfoBean;
import com.jalrenix.bibicar.http.HttpMethods;
import com.jalrenix.bibicar.http.ProgressSubscriber;
import com.jalrenix.bibicar.http.SubscriberOnNextListener;
import com.jalrenix.bibicar.manager.DataManager;
import com.jalrenix.bibicar.utils.Utils;
import com.jalrenix.bibicar.widgets.flingswipe.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionFragment extends BaseFragment implements SwipeFlingAdapterView.onFlingListener, SwipeFlingAdapterView.OnItemClickListener ,View.OnClickListener{
	private SwipeFlingAdapterView swipeView;
	private InnerAdapter adapter;
	private TextView tvDescription,tvName,tvPrize,tvTool;
	View mEmptyView;
	/**
	 * Last list returned by the server and the source for refilling the stack; it stays null until
	 * the first reply arrives.
	 */
	private List<CollectionBean> mCollectionBeans;

	/**
	 * Called by the swipe view after the top card is flung away; index 0 is always the card on
	 * top, and remove ignores an out-of-range index, so an empty adapter is left as it is.
	 */
	@Override
	public void removeFirstObjectInAdapter() {
		// this is the simplest way to delete an object from the Adapter
		// (/AdapterView)
		adapter.remove(0);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLeftCardExit(Object dataObject) {
	}

	@Override
	public void onRightCardExit(Object dataObject) {
	}

	/**
	 * Appends the whole saved list behind the cards that remain, so swiping never runs out; with
	 * five saved cars and two left, the stack grows to seven and holds duplicates.
	 */
	@Override
	public void onAdapterAboutToEmpty(int itemsInAdapter) {
		// Ask for more data here
		if (mCollectionBeans != null) {
			adapter.addAll(mCollectionBeans);
		}
	}

	@Override
	public void onScroll(float scrollProgressPercent) {
			
	}

	@Override
	protected void onViewCreated(View view) {
		tvTool = view.findViewById(R.id.tv_toolbar);
		ImageView ivDel = view.findViewById(R.id.iv_toolbar_delete);
		ivDel.setVisibility(View.VISIBLE);
		swipeView = view.findViewById(R.id.swipe_view);
		mEmptyView = view.findViewById(R.id.ll_empty_view);
		setText(R.id.tv_msg, "暂无收藏车辆");
		// The empty view stays hidden until a reply reports no cars, so the empty message does not
		// flash while loading.
		mEmptyView.setVisibility(View.GONE);
		setViewGone(R.id.btn_click);
		tvName = view.findViewById(R.id.tv_collection_name);
		tvDescription = view.findViewById(R.id.tv_collection_type);
		tvPrize = view.findViewById(R.id.tv_collection_prize);
		// Blanks the header so no stale car is shown before the list loads.
		setData(null);
		//删除信息
		setViewsOnClickListener(R.id.iv_toolbar_delete);
	}

	@Override
	public void updateUIText() {
		tvTool.setText("我的收藏");
		// initView must run before getCollectionData because the reply callback writes into
		// adapter; each call builds a new adapter, dropping cards from an earlier load.
		initView();
		getCollectionData();
	}

	private void initView() {
		if (swipeView != null) {
			swipeView.setFlingListener(this);
			swipeView.setOnItemClickListener(this);
			adapter = new InnerAdapter();
			swipeView.setAdapter(adapter);
		}
	}
	  @Override
	    protected int getLayoutId() {
	        return R.layout.fragment_collection;
	    }
	  @Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			//删除当前车辆
			case R.id.iv_toolbar_delete:
				// Guarded so a tap on an empty stack sends no request.
				if (adapter != null && adapter.getCount()>0) {
					deleteCar();					
				}
				break;
			default:
				break;
			}
		}
	  //删除收藏车辆
	  private void deleteCar(){
		  // The request targets the top card as it is at click time, and the success callback
		  // below removes that car, wherever the stack has moved it since.
		  final CollectionBean bean = adapter.getItem(0);
		  if (bean == null) {
			return;
		}
		  
		  ProgressSubscriber<BasicResponse> subscriber = new ProgressSubscriber<BasicResponse>(new SubscriberOnNextListener<BaseBean>() {

			@Override
			public void onNext(BaseBean baseBean) {
				// The reply can arrive after the fragment's view is gone; touching views then
				// would fail, so the reply is dropped.
				if (getView() == null) {
					return;
				}

				// The saved list is trimmed too, so later refills from onAdapterAboutToEmpty no
				// longer bring the deleted car back.
				mCollectionBeans.remove(bean);
				//处理重复数据
				adapter.removeAllObj(bean);
				// The empty state is shown only after a server-confirmed delete leaves no cards;
				// otherwise getView for the new top card refreshes the header.
				if (adapter.getCount() == 0) {
					setData(null);
					//隐藏当前车辆
					getView().findViewById(R.id.rl_collection).setVisibility(View.GONE);
					//显示空数据
					mEmptyView.setVisibility(View.VISIBLE);
				}
			}
		}, getActivity(), false, (BaseActivity) getActivity());

		  	UserInfoBean userinfo = DataManager.getInstance().getMyUserInfo();
			HttpMethods.getInstance().deleteCollection(DataManager.getInstance().getDeviceIdentifier(),userinfo.getSession_id(),bean.getCar_id(), subscriber);
	  }
	  
	@Override
	public void onItemClicked(int itemPosition, Object dataObject) {
		// 跳转到车详情
		if (!DataManager.getInstance().isLogin()) {
			gotoPager(LoginFragment.class,null);
		}else {			
			CollectionBean collectionBean = (CollectionBean)dataObject;
			// The detail page gets a CarModelBean that carries only the car id, under the key
			// "base_bean".
			CarModelBean bean = new CarModelBean();
			bean.setCar_id(collectionBean.getCar_id());
			Bundle bundle = new Bundle();
			bundle.putSerializable("base_bean", bean);
			gotoPager(CarDetailFragment.class,bundle);
		}
	}

	private static class ViewHolder {
		public ImageView portraitView;
		public View bgView;
	}

	/**
	 * Backing store for the card stack: objs is never null, position 0 is the top card, and every
	 * mutator notifies the swipe view.
	 */
	private class InnerAdapter extends BaseAdapter {

		ArrayList<CollectionBean> objs = new ArrayList<>();

		public InnerAdapter() {
		}

		public void addAll(Collection<CollectionBean> items) {
			this.objs.addAll(items);
			notifyDataSetChanged();
		}

		public void clear() {
			this.objs.clear();
			notifyDataSetChanged();
		}

		public CollectionBean remove(int index) {
			CollectionBean t = null;
			if (index > -1 && index < this.objs.size()) {
				t = this.objs.remove(index);
			} else {
				return t;
			}
			notifyDataSetChanged();
			return t;
		}
		public void removeAllObj(CollectionBean collectionBean){
			int i=0;
			while (i<objs.size()) {
				// The index advances only on a mismatch, since a removal shifts later items down
				// into the current slot.
				if (objs.get(i).getCollect_id() == collectionBean.getCollect_id()) {
					objs.remove(collectionBean);	
				}else {
					i++;
				}
			}
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return this.objs.size();
		}

		@Override
		public CollectionBean getItem(int position) {
			// Returns null for an empty list so callers such as deleteCar can stop early; a
			// non-empty list with a bad position still throws from ArrayList.get.
			if (this.objs == null || this.objs.size() == 0)
				return null;
			return this.objs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CollectionBean item = getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.card_new_item, parent, false);
				holder = new ViewHolder();

				convertView.setTag(holder);
				holder.portraitView = convertView
						.findViewById(R.id.portrait);
				holder.bgView = convertView.findViewById(R.id.viewBg);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Utils.loadImage(0, item.getImage(), holder.portraitView);
			// Drawing position 0 also pushes that car into the header, so the header follows
			// whichever card is on top. Lower cards fade to 0.5 and then 0.3. Both alphas are set
			// on every call because a recycled view keeps the alpha of the card it last showed.
			if (position == 0) {
				setData(item);
				holder.bgView.setAlpha(1);
				holder.portraitView.setAlpha(1f);
			} else if (position == 1) {
				holder.bgView.setAlpha(0.5f);
				holder.portraitView.setAlpha(0.5f);
			} else {
				holder.bgView.setAlpha(0.3f);
				holder.portraitView.setAlpha(0.3f);
			}

			return convertView;
		}
	}

	// 获取最新收藏的车
	private void getCollectionData() {
		// 设备唯一码
		if (TextUtils.isEmpty(DataManager.getInstance().getDeviceIdentifier()))
			return;
		// 用户信息
		if (DataManager.getInstance().getMyUserInfo() == null)
			return;
		// Without a device identifier or user info, no request is made and the stack stays as it
		// was.
		String session_id = DataManager.getInstance().getMyUserInfo()
				.getSession_id();
		if (DataManager.getInstance().getMyUserInfo() == null)
			return;

		ProgressSubscriber<PageDateBean<CollectionBean>> subscriber = new ProgressSubscriber<PageDateBean<CollectionBean>>(
				new SubscriberOnNextListener<PageDateBean<CollectionBean>>() {
					public void onNext(PageDateBean<CollectionBean> body) {
						if (getView() == null) {
							return;
						}
						// Clearing first makes each reply replace the stack instead of adding to
						// cards left from refills.
						adapter.clear();
						mCollectionBeans = body.getList();
						if (mCollectionBeans != null && !mCollectionBeans.isEmpty()) {
							adapter.addAll(mCollectionBeans);
							// Fills the header at once instead of waiting for the swipe view to
							// lay out card 0.
							setData(adapter.getItem(0));
							getView().findViewById(R.id.rl_collection).setVisibility(View.VISIBLE);
							mEmptyView.setVisibility(View.GONE);
						}else {	
							getView().findViewById(R.id.rl_collection).setVisibility(View.GONE);
							mEmptyView.setVisibility(View.VISIBLE);
						}
					}
				}, getActivity(), false, (BaseActivity) getActivity());

		HttpMethods.getInstance().getMyCollectionList(
				DataManager.getInstance().getDeviceIdentifier(), session_id,subscriber);

	}
	//设置数据
	private void setData(CollectionBean collectionBean){
		// A null bean blanks all three fields. The price is formatted by Utils.getMoneyValue2 and
		// followed by the unit string.
		if (collectionBean != null) {
			tvName.setText(collectionBean.getCar_name());
			tvDescription.setText(getString(R.string.car_look
					, collectionBean.getExterior()
					, collectionBean.getInterior()
					, collectionBean.getVersion()));
			tvPrize.setText(Utils.getMoneyValue2(collectionBean.getPrice()) + "万元");
		}else {
			tvName.setText("");
			tvDescription.setText("");
			tvPrize.setText("");
		}
		
	}

}
