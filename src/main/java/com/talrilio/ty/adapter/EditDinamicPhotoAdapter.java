/*
 * Shows locally chosen Media as scaled bitmaps for editing a post, with one sentinel item standing
 * for the add button. Each bind decodes the file through ImageTools.narrowBitmap at photoSize. It
 * falls back to a failure image when the path is null or no usable bitmap comes back.
 */
package com.talrilio.ty.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrilio.ty.bean.Media;
import com.talrilio.ty.util.ImageTools;
import com.talrilio.ty.util.Method;
import com.raltetra.cc.R;

import java.util.List;

public class EditDinamicPhotoAdapter extends BaseAdapter {
	private List<Media> mMedias = null;
	private Context context = null;
	private LayoutInflater myInflater = null;
	private int photoSize;
	public EditDinamicPhotoAdapter(Context context,List<Media> medias){
		this.context = context;
		mMedias = medias;
		// Computed once from Method.dipChangePx and passed as both size arguments of narrowBitmap.
		photoSize =  Method.dipChangePx(120, context);
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mMedias == null ?0:mMedias.size();
	}

	@Override
	public Object getItem(int pos) {
		return mMedias.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder = null;
		if( null == convertView){
			myInflater = LayoutInflater.from(context);
			convertView = myInflater.inflate(R.layout.dynamic_public_image, null);
			viewHoder = new ViewHoder();
			viewHoder.photo = (ImageView)convertView.findViewById(R.id.image);
			viewHoder.gifImageView = (ImageView)convertView.findViewById(R.id.gif_icon);
			convertView.setTag(viewHoder);
		}else{
			viewHoder = (ViewHoder)convertView.getTag();
		}
		Media media = mMedias.get(position);
		if(null != media.getFileUrl()){
			// The exact string "ADD_DYNALIC" marks the add-button item, which shows a fixed
			// drawable and no GIF badge.
			if(media.getFileUrl().equals("ADD_DYNALIC")){//添加按钮
				viewHoder.gifImageView.setVisibility(View.GONE);
				viewHoder.photo.setImageResource(R.drawable.add_dynamic_photo_btn_bg);
			}else{
				Bitmap bitmap = ImageTools.narrowBitmap(media.getFileUrl(), context,photoSize,photoSize);
				// A null or recycled bitmap is treated as missing and replaced by the failure
				// image. Every branch sets the badge visibility because rows are recycled.
				if(null != bitmap&&!bitmap.isRecycled()){
					viewHoder.photo.setImageBitmap(bitmap);
					if(media.getFileUrl()!=null&&media.getFileUrl().endsWith(".gif")){
						viewHoder.gifImageView.setVisibility(View.VISIBLE);
					}else{
						viewHoder.gifImageView.setVisibility(View.GONE);;
					}
				}else{//图片出现缺失
					viewHoder.gifImageView.setVisibility(View.GONE);
					viewHoder.photo.setImageResource(R.drawable.url_image_failed);
				}
			}
		}else{
			viewHoder.gifImageView.setVisibility(View.GONE);
			viewHoder.photo.setImageResource(R.drawable.url_image_failed);
		}

		return convertView;
	}
	static class ViewHoder{
		ImageView photo;
		ImageView gifImageView;
	}
}
