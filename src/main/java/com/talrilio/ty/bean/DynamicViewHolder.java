/*
 * Caches the child views of one post row, found by resource id in the constructor, so a caller can
 * bind text, images and button handlers through the getters without repeated lookups. The
 * constructor fills ten of the eleven fields and leaves the video image view null until
 * setVideoImageView is called. Only the content setter does more than store its argument: it also
 * caps the text at two lines.
 */
package com.talrilio.ty.bean;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilio.ty.widget.CircleImageView;
import com.raltetra.cc.R;
import com.rockerhieu.emojicon.EmojiconTextView;

public class DynamicViewHolder {
	private TextView titleTextview;// 标题
	private TextView dateTextview;// 时间
	private TextView locationTextview;// 来自地点
	private EmojiconTextView contentTextview;// 微头条内容
	private Button commentBtn;// 评论按钮
	private Button praiseBtn;// 赞按钮
	/**
	 * The constructor does not look this view up, so getVideoImageView returns null unless a
	 * caller sets it.
	 */
	private ImageView videoImageView;
	private ImageView simplePhotoImgView;// 图片
	private Button shareBtn;// 分享按钮
	private CircleImageView headImgView;// 头像
	/**
	 * Separate from titleTextview: this one comes from title_tv and the other from title_textview,
	 * so both ids must exist in the layout for both getters to return views.
	 */
	private TextView titleTv;//用户名

	/**
	 * The head image is cast to CircleImageView and the content to EmojiconTextView. The layout
	 * must declare those types, or subclasses of them, or the cast throws ClassCastException.
	 */
	public DynamicViewHolder(View v) {
		setHeadImgView((CircleImageView) v.findViewById(R.id.head_img));// 头像
		setTitleTextview((TextView) v.findViewById(R.id.title_textview)); // 标题
		setContentTextview((EmojiconTextView) v.findViewById(R.id.content_textview));
		setCommentBtn((Button) v.findViewById(R.id.comment_btn));
		setPraiseBtn((Button) v.findViewById(R.id.praise_btn));
		setDateTextview((TextView) v.findViewById(R.id.time_textview));
		setLocationTextview((TextView) v.findViewById(R.id.location_textview));
		setSimplePhotoImgView((ImageView) v.findViewById(R.id.simple_photo));
		setShareBtn((Button) v.findViewById(R.id.share_btn));
		setTitleTv((TextView) v.findViewById(R.id.title_tv));
	}

	public TextView getTitleTextview() {
		return titleTextview;
	}

	public void setTitleTextview(TextView titleTextview) {
		this.titleTextview = titleTextview;
	}

	public CircleImageView getHeadImgView() {
		return headImgView;
	}

	public void setHeadImgView(CircleImageView headImgView) {
		this.headImgView = headImgView;
	}

	public TextView getContentTextview() {
		return contentTextview;
	}

	/**
	 * Calls setMaxLines on the argument, so passing null, or using a layout without
	 * content_textview, throws NullPointerException here. Every holder built by the constructor
	 * starts out showing at most two lines.
	 */
	public void setContentTextview(EmojiconTextView contentTextview) {
		this.contentTextview = contentTextview;
		contentTextview.setMaxLines(2);
	}

	public Button getCommentBtn() {
		return commentBtn;
	}

	public void setCommentBtn(Button commentBtn) {
		this.commentBtn = commentBtn;
	}

	public Button getPraiseBtn() {
		return praiseBtn;
	}

	public void setPraiseBtn(Button praiseBtn) {
		this.praiseBtn = praiseBtn;
	}

	public TextView getDateTextview() {
		return dateTextview;
	}

	public void setDateTextview(TextView dateTextview) {
		this.dateTextview = dateTextview;
	}

	public TextView getLocationTextview() {
		return locationTextview;
	}

	public void setLocationTextview(TextView locationTextview) {
		this.locationTextview = locationTextview;
	}

	public ImageView getSimplePhotoImgView() {
		return simplePhotoImgView;
	}

	public void setSimplePhotoImgView(ImageView simplePhotoImgView) {
		this.simplePhotoImgView = simplePhotoImgView;
	}

	public Button getShareBtn() {
		return shareBtn;
	}

	public void setShareBtn(Button shareBtn) {
		this.shareBtn = shareBtn;
	}

	public ImageView getVideoImageView() {
		return videoImageView;
	}

	public void setVideoImageView(ImageView videoImageView) {
		this.videoImageView = videoImageView;
	}

	public TextView getTitleTv() {
		return titleTv;
	}

	public void setTitleTv(TextView titleTv) {
		this.titleTv = titleTv;
	}

}
