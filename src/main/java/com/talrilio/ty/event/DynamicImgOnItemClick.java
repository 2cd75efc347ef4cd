/*
 * Item-click listener that reads the clicked Media from the AdapterView and, if it has a URL,
 * opens the image pager with that URL and the full list given at construction.
 */
package com.talrilio.ty.event;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.talrilio.ty.bean.Media;
import com.talrilio.ty.util.Method;

import java.util.List;

public class DynamicImgOnItemClick implements AdapterView.OnItemClickListener {

	private Context context;
	private List<Media> mMedias;
	
	
	
	public DynamicImgOnItemClick(Context context, List<Media> mMedias) {
		super();
		this.context = context;
		this.mMedias = mMedias;
	}



	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The item comes from the view's adapter, not from mMedias; mMedias is only passed on to
		// the pager.
		Media media=(Media) adapterView.getItemAtPosition(position);
		if (media!=null&&media.getUrl()!=null) {
			Method.startImagePagerActivity(media.getUrl(), mMedias, context);
		}
	}

}
