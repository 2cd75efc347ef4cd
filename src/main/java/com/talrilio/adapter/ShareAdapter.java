/*
 * Backs a share-target grid with a fixed list of MoreFunction entries built in the constructor.
 * Each entry comes from two parallel id arrays from ExpressUtil, one for icons and one for caption
 * string resources. Each cell in the share_image layout shows an icon and a caption. setMores can
 * swap in a different list afterwards.
 */
package com.talrilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilio.gui.bean.MoreFunction;
import com.talrilio.util.ExpressUtil;
import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends BaseAdapter {
	private int[] shareImgId;
	private int[] shareImgTextId;
	private List<MoreFunction> mores;
	private LayoutInflater inflater;
	
	public ShareAdapter(Context context) {
		super();
		inflater = LayoutInflater.from(context);
		mores = new ArrayList<MoreFunction>();
		
		//图片资源id
		shareImgId = ExpressUtil.shareImageId();
		//图片文字资源id
		shareImgTextId = ExpressUtil.shareImageId_Text();
		
		//为MoreFunction对象添加数据
		for (int i = 0; i < shareImgId.length; i++) {
			// The arrays are paired by index, and the loop runs over the icon array's length, so
			// the caption array must be at least as long.
			MoreFunction more = new MoreFunction();
			more.setImageId(shareImgId[i]);
			// The caption is read into a String once, here, not on each bind.
			more.setImageIdIntroduced(context.getResources().getString(shareImgTextId[i]));
			// Stores the entry's index in the original arrays.
			more.setPosition(i);
			
			mores.add(more);
		}
	}
	
	@Override
	public int getCount() {
		return mores.size();
	}

	@Override
	public Object getItem(int positon) {
		return mores.get(positon);
	}

	@Override
	public long getItemId(int positon) {
		return positon;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		
		final MoreFunction more = mores.get(position);

		if(view == null){
			view = inflater.inflate(R.layout.share_image, null);
			viewHolder = new ViewHolder();
			viewHolder.setImage((ImageView)view.findViewById(R.id.image));
			viewHolder.setText((TextView)view.findViewById(R.id.image_introduced));
			view.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)view.getTag();
		}
		
		// The icon is applied as the view's background, not its image source.
		viewHolder.getImage().setBackgroundResource(more.getImageId());
		viewHolder.getText().setText(more.getImageIdIntroduced());
		
		return view;
	}

	static class ViewHolder{
		private ImageView image;
		private TextView text;
		/**
		 * @return the image
		 */
		public ImageView getImage() {
			return image;
		}
		/**
		 * @param image the image to set
		 */
		public void setImage(ImageView image) {
			this.image = image;
		}
		/**
		 * @return the text
		 */
		public TextView getText() {
			return text;
		}
		/**
		 * @param text the text to set
		 */
		public void setText(TextView text) {
			this.text = text;
		}
		
	}

	/**
	 * @return the mores
	 */
	public List<MoreFunction> getMores() {
		return mores;
	}

	/**
	 * @param mores the mores to set
	 */
	public void setMores(List<MoreFunction> mores) {
		// Replaces the list reference without notifying the view, so callers must call
		// notifyDataSetChanged themselves.
		this.mores = mores;
	}

}
