/*
 * Builds the grid of extra chat functions from parallel icon and text arrays in ExpressUtil, one
 * item per icon, and renders each item with a cached image and caption view.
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

/**
 * fileName:ChatMoreAdapter.java
 * description:聊天模块中更多按键数据的适配器
 *
 */
public class ChatMoreAdapter extends BaseAdapter {
    //图片，文本介绍的集合
	private List<MoreFunction> mores;
	//布局填充器
	private LayoutInflater inflater;
	
	/**
	 * 初始化该适配器通过上下文构造该对象，以及从ExpressUtil
	 * 工具类中读取相应的资源设置到对应的对象，并添加于集合
	 * @param context
	 */
	public ChatMoreAdapter(Context context){
		inflater = LayoutInflater.from(context);
		mores = new ArrayList<MoreFunction>();
		// Indexes the text array by the icon array's position, so moreText() must be at least as
		// long as moreImageId(); each item's position records its index.
		for(int i = 0; i < ExpressUtil.moreImageId().length; i++){			
			MoreFunction more = new MoreFunction();
			//设置图片的资源的id
			more.setImageId(ExpressUtil.moreImageId()[i]);
			//通过资源标识符查询所对应的资源字符串
			more.setImageIdIntroduced(context.getResources().
					getString(ExpressUtil.moreText()[i]));
			
			more.setPosition(i);
			//添加到列表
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
	public View getView(int position, View convertView, ViewGroup parent) {
		MoreFunction more = mores.get(position);
		ViewHolder viewHolder;
		// A new cell is inflated and its two views cached in the tag; reused cells read them back.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.more_image, null);
			//添加到视图持有对象中
			viewHolder = new ViewHolder();
			viewHolder.setImage((ImageView)convertView.findViewById(R.id.image));
			viewHolder.setText((TextView)convertView.findViewById(R.id.image_introduced));
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The icon is set as the view's background, not its image content.
		viewHolder.getImage().setBackgroundResource(more.getImageId());
		viewHolder.getText().setText(more.getImageIdIntroduced());
		
		return convertView;
	}
	
	/**
	 * Holds the image and caption views of one cell so getView avoids repeated findViewById calls.
	 */
	static class ViewHolder{
		private ImageView image;
		private TextView text;
		
		public ImageView getImage() {
			return image;
		}
		public void setImage(ImageView image) {
			this.image = image;
		}
		public TextView getText() {
			return text;
		}
		public void setText(TextView text) {
			this.text = text;
		}
		
	}

}
