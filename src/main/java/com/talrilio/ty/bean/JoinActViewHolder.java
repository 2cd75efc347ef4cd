/*
 * Holds the nine child views of one activity row that has join and cancel buttons. Each view is
 * looked up once by resource id in the constructor, so a caller can bind data and click handlers
 * through the getters. Every setter only replaces the stored reference.
 */
package com.talrilio.ty.bean;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetra.cc.R;

public class JoinActViewHolder {
	private TextView titleTextview;// 标题
	private TextView locationTextview;// 来自地点
	private TextView activityAddressTv;// 活动地址
	private TextView activityTimeTv;// 活动时间
	private TextView activityPeonumTv;// 活动人数
	/**
	 * The two buttons are stored independently, and any toggling between cancel and join is left
	 * to the caller.
	 */
	private Button cancelActBtn;// 取消活动
	private Button joinActBtn;// 参加活动
	private ImageView actPhotoImgView;// 活动图片
	/**
	 * Only an ImageView reference is kept here; whoever binds the row decides which image it
	 * shows.
	 */
	private ImageView actStateIv;// 活动状态

	/**
	 * Uses the same four ids as ActViewHolder for title, location, photo and address, plus five
	 * more. Any id absent from the passed view leaves its field null, and a view of a different
	 * type at that id throws ClassCastException.
	 */
	public JoinActViewHolder(View v) {
		setTitleTextview((TextView) v.findViewById(R.id.activity_title_tv)); // 标题
		setLocationTextview((TextView) v.findViewById(R.id.location_textview));// 来自地点
		setActPhotoImgView((ImageView) v.findViewById(R.id.activity_iv));// 活动图片
		setActivityAddressTv((TextView) v
				.findViewById(R.id.activity_address_tv));// 活动地点
		setActivityTimeTv((TextView) v.findViewById(R.id.activity_time_tv));// 活动时间
		setActivityPeonumTv((TextView) v.findViewById(R.id.activity_peonum_tv));// 活动人数
		setCancelActBtn((Button)v.findViewById(R.id.cancel_act_btn)); //取消活动
		setJoinActBtn((Button)v.findViewById(R.id.join_act_btn));//参加活动
		setActStateIv((ImageView)v.findViewById(R.id.act_state_iv));
	}

	public TextView getTitleTextview() {
		return titleTextview;
	}

	public void setTitleTextview(TextView titleTextview) {
		this.titleTextview = titleTextview;
	}

	public TextView getLocationTextview() {
		return locationTextview;
	}

	public void setLocationTextview(TextView locationTextview) {
		this.locationTextview = locationTextview;
	}

	public ImageView getActPhotoImgView() {
		return actPhotoImgView;
	}

	public void setActPhotoImgView(ImageView actPhotoImgView) {
		this.actPhotoImgView = actPhotoImgView;
	}

	public TextView getActivityAddressTv() {
		return activityAddressTv;
	}

	public void setActivityAddressTv(TextView activityAddressTv) {
		this.activityAddressTv = activityAddressTv;
	}

	public TextView getActivityTimeTv() {
		return activityTimeTv;
	}

	public void setActivityTimeTv(TextView activityTimeTv) {
		this.activityTimeTv = activityTimeTv;
	}

	public TextView getActivityPeonumTv() {
		return activityPeonumTv;
	}

	public void setActivityPeonumTv(TextView activityPeonumTv) {
		this.activityPeonumTv = activityPeonumTv;
	}

	public Button getCancelActBtn() {
		return cancelActBtn;
	}

	public void setCancelActBtn(Button cancelActBtn) {
		this.cancelActBtn = cancelActBtn;
	}

	public Button getJoinActBtn() {
		return joinActBtn;
	}

	public void setJoinActBtn(Button joinActBtn) {
		this.joinActBtn = joinActBtn;
	}

	public ImageView getActStateIv() {
		return actStateIv;
	}

	public void setActStateIv(ImageView actStateIv) {
		this.actStateIv = actStateIv;
	}
}
