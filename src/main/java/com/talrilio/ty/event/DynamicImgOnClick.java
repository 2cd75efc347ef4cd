/*
 * Opens the image pager for one Media when it and its URL are non-null. It wraps that single item
 * in a new list and passes its URL as the image to show.
 */
package com.talrilio.ty.event;

import android.content.Context;
import android.view.View;

import com.talrilio.ty.bean.Media;
import com.talrilio.ty.util.Method;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态图片点击
 *
 */
public class DynamicImgOnClick implements View.OnClickListener {

	private Context context;
	private Media media;
	
	
	
	public DynamicImgOnClick(Context context, Media media) {
		super();
		this.context = context;
		this.media = media;
	}



	@Override
	public void onClick(View v) {
		if (media!=null&&media.getUrl()!=null) {
			// The pager receives a one-element list, so it has only this image.
			List<Media> mMedias=new ArrayList<Media>();
			mMedias.add(media);
			Method.startImagePagerActivity(media.getUrl(), mMedias, context);
		}
	}

}
