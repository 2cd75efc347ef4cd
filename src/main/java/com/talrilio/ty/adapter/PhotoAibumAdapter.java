package com.talrilio.ty.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilio.ty.bean.PhotoAibum;
import com.talrilio.ty.util.BitmapLoader;
import com.raltetra.cc.R;

import java.util.List;

/**
 * Gallery albums (layout photoalbum_item): the thumbnail of the album's newest image and
 * "name (count)". Thumbnails are decoded off the main thread by BitmapLoader.
 */
public class PhotoAibumAdapter extends BaseAdapter {
	private List<PhotoAibum> aibumList;
	private Context context;
	private BitmapLoader bitmapLoader;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * context must be an Activity (BitmapLoader sizes itself from it).
	 */
	public PhotoAibumAdapter(List<PhotoAibum> aibumList, Context context) {
		this.aibumList = aibumList;
		this.context = context;
		bitmapLoader = BitmapLoader.getBitmapLoader((Activity) context);
	}

	@Override
	public int getCount() {
		return aibumList == null ? 0 : aibumList.size();
	}

	@Override
	public Object getItem(int position) {
		return aibumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photoalbum_item, null);
			holder = new ViewHolder();
			holder.coverIv = (ImageView) convertView.findViewById(R.id.photoalbum_item_image);
			holder.nameTv = (TextView) convertView.findViewById(R.id.photoalbum_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoAibum aibum = aibumList.get(position);
		holder.nameTv.setText(aibum.getName() + " (" + aibum.getCount() + ")");
		// The first item is the album's newest image, the one the album was created with.
		if (aibum.getBitList().size() > 0) {
			bitmapLoader.getPhotoThumbnail(context, aibum.getBitList().get(0), holder.coverIv, handler);
		} else {
			holder.coverIv.setImageResource(R.color.C282828);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView coverIv;
		TextView nameTv;
	}
}
