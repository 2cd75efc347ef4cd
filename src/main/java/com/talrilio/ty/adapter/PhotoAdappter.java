/*
 * Shows the photos of one PhotoAibum in a GridView. Each cell holds an ImageView tagged with the
 * photo id and a choose button that appears only in modes 6 and 7. getView fills the image only
 * from BitmapLoader's cache, with a dark color as placeholder. showImage takes a visible range,
 * finds cells by their id tag and asks the loader for thumbnails, passing this adapter's handler.
 * In selection modes each item's selected flag is rebuilt from the CCSystemParams choose-photo map
 * on every bind. Button clicks go to a ChoosePhotoClick that receives the item, this adapter and
 * the type.
 */
package com.talrilio.ty.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.talrilio.ty.bean.PhotoAibum;
import com.talrilio.ty.bean.PhotoItem;
import com.talrilio.ty.event.ChoosePhotoClick;
import com.talrilio.ty.util.BitmapLoader;
import com.talrilio.ty.util.CCSystemParams;
import com.raltetra.cc.R;

public class PhotoAdappter extends BaseAdapter {
	private Context context;

	private PhotoAibum aibum;

	/**
	 * The holder is a field, but it is reassigned at the start of every getView call and is only
	 * meaningful within that call.
	 */
	private ViewHolder holder;
	// 显示图片的高品质缩略图
	private BitmapLoader bitmapThumbnail;
	private Handler handler = new Handler();

	// 相簿中显示图片
	private GridView gridView;

	private int type;

	private CCSystemParams params;

	// type 为 6、7 时为多选模式，显示选择按钮
	public PhotoAdappter(Activity context, PhotoAibum aibum, GridView gridView,
			int type) {
		this.context = context;
		this.aibum = aibum;
		this.type = type;
		bitmapThumbnail = BitmapLoader.getBitmapLoader(context);

		this.gridView = gridView;

		params = CCSystemParams.getParams();
	}

	@Override
	public int getCount() {
		return aibum.getBitList().size();
	}

	@Override
	public Object getItem(int position) {
		return aibum.getBitList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.photoalbum_gridview_item, null);

			holder = new ViewHolder();

			holder.iv = (ImageView) convertView.findViewById(R.id.photo_img_view);
			holder.chooseBtn = (Button)convertView.findViewById(R.id.photo_choose_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhotoItem photoItem = (PhotoItem) aibum.getBitList().get(position);
		// This id tag is the key showImage uses with findViewWithTag to reach the cell again.
		holder.iv.setTag(photoItem.getId());

		bitmapThumbnail.getBitmapFromCache(holder.iv,
				String.valueOf(photoItem.getId()), R.color.C282828);
		if(type == 6 || type == 7){
			holder.chooseBtn.setVisibility(View.VISIBLE);
			holder.chooseBtn.setOnClickListener(new ChoosePhotoClick(photoItem, PhotoAdappter.this, type));
			// The shared map decides selection rather than the item's previous flag: an id present
			// in the map gets the selected icon, an absent id the normal one.
			if(params.getChoosePhotoMap().get(photoItem.getId())!=null){
				photoItem.setSelect(true);
			}else{
				photoItem.setSelect(false);
			}
			if(photoItem.isSelect()){
				holder.chooseBtn.setBackgroundResource(R.drawable.photo_selected_icon);
			}else{
				
				holder.chooseBtn.setBackgroundResource(R.drawable.photo_normal_icon);
			}
		}else{
			// Other modes hide the button and remove its listener, so a hidden button never
			// carries a click handler.
			holder.chooseBtn.setVisibility(View.GONE);
			holder.chooseBtn.setOnClickListener(null);
		}

		return convertView;
	}

	public void showImage(int firstVisibleItem, int visibleItemCount) {

		PhotoItem photoItem;

		ImageView iv;

		// The range is not clamped, so firstVisibleItem + visibleItemCount must not exceed the
		// album size, because get is called for every index in it.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			photoItem = (PhotoItem) aibum.getBitList().get(i);
			// Null entries are skipped rather than looked up in the grid.
			if (photoItem == null) {
				continue;
			}
			iv = (ImageView) gridView.findViewWithTag(photoItem.getId());
			bitmapThumbnail
					.getPhotoThumbnail(context, photoItem, iv, handler);

		}
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	static class ViewHolder {
		ImageView iv;
		Button chooseBtn;
	}
}
