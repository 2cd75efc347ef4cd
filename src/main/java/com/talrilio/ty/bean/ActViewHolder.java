/*
 * Looks up five child views of one activity row by resource id and keeps them in fields, so a
 * caller can fill the row through the getters instead of calling findViewById again each time.
 * Each setter only replaces the stored reference.
 */
package com.talrilio.ty.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetra.cc.R;

public class ActViewHolder {
	private TextView titleTextview;// 标题
	private TextView locationTextview;// 来自地点
	private TextView activityAddressTv;// 活动地址
	private TextView activityTypeTv;// 活动类型
	private ImageView actPhotoImgView;// 活动图片

	/**
	 * Expects the inflated row view, not null. If an id is missing from that layout, findViewById
	 * returns null and the casts pass it through, so the matching getter then returns null.
	 */
	public ActViewHolder(View v) {
		setTitleTextview((TextView) v.findViewById(R.id.activity_title_tv)); // 标题
		setLocationTextview((TextView) v.findViewById(R.id.location_textview));// 来自地点
		setActPhotoImgView((ImageView) v.findViewById(R.id.activity_iv));// 活动图片
		setActivityAddressTv((TextView) v.findViewById(R.id.activity_address_tv));// 活动地点
		setActivityTypeTv((TextView) v.findViewById(R.id.activity_type_tv));// 活动类型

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

	public TextView getActivityTypeTv() {
		return activityTypeTv;
	}

	public void setActivityTypeTv(TextView activityTypeTv) {
		this.activityTypeTv = activityTypeTv;
	}

}
