/*
 * Lists ActBean activities in one of two row layouts picked by type. Each row binds title, time,
 * address with label, a joined/capacity count and a state badge through a JoinActViewHolder. The
 * join button starts the join screen via Method.sendJoinIntentSelfStart, and the cancel button
 * hands the bean id to an optional CancelActLister. Images take two routes: getView calls
 * setBitmap for every bound row, and showImage walks a visible range given by the caller, finds
 * each ImageView by its URL tag and calls loadBitmap.
 */
package com.talrilio.ty.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.talrilio.ty.bean.ActBean;
import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.bean.JoinActViewHolder;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.Method;
import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.List;

public class JoinActAdapter extends BaseAdapter {
	private Context context;

	private ListView listView;

	private List<ActBean> actBeans;

	private int type;

	private ImageParams imageParams;

	private CancelActLister cancelActLister;

	public JoinActAdapter(Context context, Handler handler, ListView listView,
			int type) {
		super();
		this.context = context;
		this.listView = listView;
		// getView's layout switch handles only 1, which uses the join layout, and 2, which uses
		// the publish layout.
		this.type = type;
		actBeans = new ArrayList<ActBean>();

		// The handler argument is used only here, inside the image parameters shared by setBitmap
		// and loadBitmap.
		imageParams = new ImageParams(R.color.F0F0F0, handler);
	}

	@Override
	public int getCount() {
		return actBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return actBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		JoinActViewHolder holder;
		if (v == null) {
			// The layout is chosen only when a row is first inflated; recycled rows keep theirs,
			// which matches because type is fixed for the adapter's life.
			switch (type) {
			case 1:
				v = LayoutInflater.from(context).inflate(
						R.layout.join_activity_main_item, null);
				break;
			case 2:
				v = LayoutInflater.from(context).inflate(
						R.layout.publish_activity_main_item, null);
				break;
			}
			holder = new JoinActViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (JoinActViewHolder) v.getTag();
		}

		final ActBean actBean = actBeans.get(position);
		holder.getTitleTextview().setText(actBean.getTitle());

		holder.getActivityTimeTv().setText(actBean.getActTime());

		holder.getActivityAddressTv().setText(
				actBean.getAddress() + " • " + actBean.getLabel());

		// Renders the label, a tab, then joined/total, for example 3 joined of 10 shows as "3/10".
		holder.getActivityPeonumTv().setText(
				context.getString(R.string.peo_nums) + "\t"
						+ actBean.getJoinPeoNum() + "/"
						+ actBean.getActPeoNum());
		// The URL tag is what showImage later passes to findViewWithTag to reach this row's image
		// view.
		holder.getActPhotoImgView().setTag(actBean.getActImgUrl());

		setActState(holder, actBean);

		// Listeners are set again on every bind so each closure captures this position's bean
		// rather than the bean a recycled view was first bound to.
		holder.getJoinActBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转至参加同成页
				Method.sendJoinIntentSelfStart(context, actBean.getId(),
						actBean.getUserID(),
						context.getString(R.string.join_peo));

			}
		});

		holder.getCancelActBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener registered, cancel clicks are ignored.
				if (cancelActLister != null) {
					cancelActLister.cancel(actBean.getId());

				}
			}
		});

		AsyncBitmapLoader.getBitmapLoader().setBitmap(imageParams,
				actBean.getActImgUrl(), holder.getActPhotoImgView());

		return v;
	}

	/**
	 * Publish state 1 always shows the examine badge. Otherwise the badge compares begin and end
	 * against serviceTime: service 100, begin 150 gives the publish icon; begin 50, end 200 gives
	 * the in-progress icon; begin 50, end 80 gives the finish icon. If any of the three times is
	 * zero or negative, the badge is hidden.
	 */
	private void setActState(JoinActViewHolder holder, ActBean actBean) {
		if (actBean.getPublishState() == 1) {
			holder.getActStateIv().setVisibility(View.VISIBLE);
			holder.getActStateIv().setBackgroundResource(
					R.drawable.act_examine_icon);
		} else {
			if (actBean.getServiceTime() > 0 && actBean.getBeginTime() > 0
					&& actBean.getEndTime() > 0) {
				holder.getActStateIv().setVisibility(View.VISIBLE);
				if (actBean.getBeginTime() > actBean.getServiceTime()) {
					holder.getActStateIv().setBackgroundResource(
							R.drawable.act_publish_icon);

				} else if (actBean.getBeginTime() <= actBean.getServiceTime()
						&& actBean.getEndTime() > actBean.getServiceTime()) {
					holder.getActStateIv().setBackgroundResource(
							R.drawable.act_ing_icon);
				} else {
					holder.getActStateIv().setBackgroundResource(
							R.drawable.act_finish_icon);
				}
			} else {
				holder.getActStateIv().setVisibility(View.GONE);
			}
		}

	}

	public void showImage(int firstVisibleItem, int visibleItemCount) {
		int EndIndex = firstVisibleItem + visibleItemCount;

		// Clamps the range to the list, for example first 8, count 5, size 10 ends the loop at
		// index 10 instead of 13.
		if (actBeans.size() < EndIndex) {
			EndIndex = actBeans.size();
		}

		ImageView imageView;
		for (int i = firstVisibleItem; i < EndIndex; i++) {
			ActBean actBean = actBeans.get(i);
			if (actBean != null) {
				imageView = (ImageView) listView.findViewWithTag(actBean
						.getActImgUrl());
				AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams,
						actBean.getActImgUrl(), imageView);
			}
		}
	}

	public List<ActBean> getActBeans() {
		return actBeans;
	}

	/**
	 * Replaces the list reference; getActBeans returns the same live list that getCount and
	 * getView read.
	 */
	public void setActBeans(List<ActBean> actBeans) {
		this.actBeans = actBeans;
	}

	public CancelActLister getCancelActLister() {
		return cancelActLister;
	}

	public void setCancelActLister(CancelActLister cancelActLister) {
		this.cancelActLister = cancelActLister;
	}

	/**
	 * Receives the id of the activity whose cancel button was clicked.
	 */
	public interface CancelActLister {
		void cancel(String id);
	}
}
