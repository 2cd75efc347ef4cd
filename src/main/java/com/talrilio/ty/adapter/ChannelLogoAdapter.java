/*
 * Shows a list of logo URLs as a grid of image cells. Each cell starts its own image load every
 * time it is bound.
 */
package com.talrilio.ty.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of logo images to pick from (layout custom_logo_imageview: a RelativeLayout cell, which
 * the logo screens cast, holding ImageView logo). Items are the logo URLs.
 */
public class ChannelLogoAdapter extends BaseAdapter {
	private Context context;
	private List<String> logos;
	private ImageParams imageParams;

	public ChannelLogoAdapter(Context context, List<String> logos, Handler handler) {
		this.context = context;
		// A null list becomes an empty one. A given list is kept as is, so the caller's later
		// changes show up in getCount.
		this.logos = logos == null ? new ArrayList<String>() : logos;
		imageParams = new ImageParams(R.color.F0F0F0, handler);
	}

	@Override
	public int getCount() {
		return logos.size();
	}

	@Override
	public Object getItem(int position) {
		return logos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView logoIv;
		if (convertView == null) {
			// Inflating against parent without attaching keeps the cell's layout params from the
			// XML.
			convertView = LayoutInflater.from(context).inflate(R.layout.custom_logo_imageview, parent, false);
			logoIv = (ImageView) convertView.findViewById(R.id.logo);
			// The tag holds the ImageView itself rather than a holder, so a recycled cell needs no
			// findViewById.
			convertView.setTag(logoIv);
		} else {
			logoIv = (ImageView) convertView.getTag();
		}
		AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams, logos.get(position), logoIv);
		return convertView;
	}
}
