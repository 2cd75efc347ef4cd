/*
 * Backs a grid of a user's photos from a list of Media. Each cell tags its ImageView with the
 * photo URL. showImage later uses that tag to find the visible cells through the GridView and asks
 * AsyncBitmapLoader to load them. getView only calls setBitmap. The delete button is shown only
 * when isMine is true, and a click passes that cell's Media to the DeletePhotoListener if one is
 * set.
 */
package com.talrilio.adapter;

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

import com.talrilio.gui.bean.ImageParams;
import com.talrilio.http.AsyncBitmapLoader;
import com.talrilio.ty.bean.Media;
import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置或查看个人照片适配器
 */
public class UserPhotoAdapter extends BaseAdapter {
	private List<Media> medias;
	private Context context;
	/**
	 * Kept as a field but reassigned on every getView call, so it only ever holds the holder of
	 * the row being bound.
	 */
	private ViewHolder holder;
	
	private GridView gridView;
	private ImageParams ip ;
	private Handler handler = new Handler();
	private boolean isMine;
	
	private DeletePhotoListener deletePhotoListener;
	public UserPhotoAdapter(Activity context,GridView gridView,boolean isMine) {
		super();
		this.context = context;
		this.gridView = gridView;
		this.isMine = isMine;
		medias = new ArrayList<Media>();
		// One ImageParams, holding a Handler on the thread that built the adapter, is shared by
		// every load this adapter starts.
		ip = new ImageParams(150, R.color.C282828,handler);
	}

	@Override
	public int getCount() {
		return medias.size();
	}

	@Override
	public Object getItem(int position) {
		return medias.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position,View convertView,
			ViewGroup parent) {
		
		
		if(null==convertView){
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_gridview_item, null);
			holder = new ViewHolder();
			holder.iv=(ImageView) convertView.findViewById(R.id.photo_img_view);
			holder.deleteBtn=(Button)convertView.findViewById(R.id.photo_delete_btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final Media media  = medias.get(position);
		// Tagging with the URL on every bind re-tags recycled cells, so findViewWithTag in
		// showImage finds the cell now showing that photo.
		holder.iv.setTag(media.getUrl());
		AsyncBitmapLoader.getBitmapLoader().setBitmap(ip,media.getUrl(),holder.iv);
		
		
		// A new listener is attached on each bind and captures this position's Media, so a
		// recycled button deletes the photo it currently shows.
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the click does nothing.
				if(null!=deletePhotoListener){
					deletePhotoListener.delete(media);
				}
				
			}
		});
		if(isMine){
			holder.deleteBtn.setVisibility(View.VISIBLE);
		}else{
			holder.deleteBtn.setVisibility(View.GONE);
		}
		
		
		
		return convertView;
	}
	
	

	/**
	 * 查看图片
	 */
	public void showImage(int firstVisibleItem,int visibleItemCount){
		// Clamps the range to the list size. For example, firstVisibleItem 4 and visibleItemCount
		// 6 give lastVisibleItem 10; with 8 photos, count is 8 and i runs from 4 to 7.
		int lastVisibleItem = firstVisibleItem +visibleItemCount;
		int count = (medias.size() >= lastVisibleItem) ? lastVisibleItem
				: medias.size();
		for (int i = firstVisibleItem; i < count; i++) {
			Media media = (Media) medias.get(i);
			if(null!=media){
				// findViewWithTag returns null when no cell in the grid carries that URL.
				ImageView iv = (ImageView)gridView.findViewWithTag(media.getUrl());
				AsyncBitmapLoader.getBitmapLoader().loadBitmap(ip,media.getUrl(), iv);
			}
		}
	}
	
	

	/**
	 * 获取上下文
	 * @return
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * 设置上下文
	 * @param context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public List<Media> getMedias() {
		return medias;
	}

	/**
	 * Replaces the list reference without notifying the view. getMedias returns the list itself,
	 * so callers can change it in place.
	 */
	public void setMedias(List<Media> medias) {
		this.medias = medias;
	}
	
	public interface DeletePhotoListener{
		public void delete(Media media);
	}

	public DeletePhotoListener getDeletePhotoListener() {
		return deletePhotoListener;
	}

	public void setDeletePhotoListener(DeletePhotoListener deletePhotoListener) {
		this.deletePhotoListener = deletePhotoListener;
	}
	static class ViewHolder{
		ImageView iv;
		Button deleteBtn;
	}
	
}
