/*
 * Feeds a list of FragmentNearly.ItemData into a list view using two row layouts: a person row and
 * a group row. getItemViewType picks the layout from the adapter-wide type code and, for some
 * codes, from the item's sex field. getView then hands the row to personSet or tuantiSet, which
 * inflate or reuse a view, cache its children in a holder, and bind name, brief, distance and
 * avatar. Avatars go through the ImageLoader singleton with one options object built in the
 * constructor. A static listener fades in each URL only the first time it finishes loading.
 */
package com.talrilio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilio.fragment.FragmentNearly;
import com.talrilio.gui.bean.ImageParams;
import com.talrilio.ty.util.Method;
import com.talrilio.widget.SexWidget;
import com.raltetra.cc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.quarolor.chuangchuan.util.ConverterUtil;
import com.quarolor.chuangchuan.util.DateUtil;
import com.quarolor.chuangchuan.util.Tool;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NearlyInfoAdapter extends BaseAdapter{
	// 显示项类型
	private int type = 0;
	/**
	 * The caller's list is used directly, so changes the caller makes show up on the next
	 * notifyDataSetChanged.
	 */
	private List<FragmentNearly.ItemData> itemList = null;
	private Context mContext = null;
	ImageParams imageParame = null;
	private Handler handler = new Handler();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public NearlyInfoAdapter(int type,Context context , List<FragmentNearly.ItemData> itemList){
		this.type = type;
		this.itemList = itemList;
		this.mContext = context;
		
		// A stub drawable shows while loading, and the default head drawable shows for an empty
		// URI or a failure. Bitmaps are cached in memory and on disc. SimpleBitmapDisplayer adds
		// no animation, so any fade comes from animateFirstListener.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_head_loading)
		.showImageForEmptyUri(R.drawable.ic__head_default)
		.showImageOnFail(R.drawable.ic__head_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new SimpleBitmapDisplayer())
		.build();
		
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * The list is static, so it is shared by every adapter instance and lasts for the process.
		 * URLs are only ever added, so an image fades in once per process, not once per row.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains on a LinkedList walks every URL recorded so far.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The 500 ms fade runs only for a non-null bitmap whose URL has not been
					// recorded yet.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public int getCount() {
		
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	/**
	 * View的类型：0 个人，1 团体
	 * @param position
	 * @return
	 */
	@Override
	public int getItemViewType(int position) {
		FragmentNearly.ItemData data = itemList.get(position);
		// Codes 0, 1, 2 and 7 always give the person layout. Codes 5, 6, 8, 9 and 10 decide by the
		// item's sex. Code 3 always gives the group layout, and any other code falls through to 0;
		// for example, type 5 with sex "3" gives 1, type 5 with sex "1" gives 0, and type 4 gives
		// 0.
		if(type==0 ||
				type==1 ||
				type==2 ||
				type==5 ||
				type==6 ||
				type==8 ||
				type==10 ||
				type==9 ||
				type==7){
			if(type==0 ||
					type==1 ||
					type==2 ||
					type==7){
				return 0;
			}else{
				// A sex value of 3 or higher marks the item as a group.
				if(ConverterUtil.convertStringInt(data.sex)>=3){
					return 1;
				}else{
					return 0;
				}
			}
		}
		if(type==3){
			return 1;
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// This count must cover both values 0 and 1 that getItemViewType returns. The list then
		// recycles a convertView only into a row of the same layout, which keeps the holder casts
		// in personSet and tuantiSet consistent.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FragmentNearly.ItemData data = itemList.get(position);
		// getItemViewType returns only 0 or 1, so exactly one of the two branches runs.
		if(getItemViewType(position)==0){
			convertView = personSet(convertView,data,0);
		}
		if(getItemViewType(position)==1){
			convertView = tuantiSet(convertView,data,1);
		}
		return convertView;
	}
	
	class Holder{
		ImageView head;
		TextView name;
		TextView distance;
		SexWidget sex;
		TextView hobby;
		TextView brief;
		String id;
	}
	
	public View personSet(View convertView,FragmentNearly.ItemData data,int type){
		
		Holder holder = null;
		// getView always passes 0. The holder is created or read back only inside this branch.
		if(type==0){
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.message_item, null);
				holder.head = (ImageView) convertView
						.findViewById(R.id.register_head_img);
				holder.name = (TextView) convertView
						.findViewById(R.id.name);
				holder.distance = (TextView) convertView
						.findViewById(R.id.distance);
				holder.sex = (SexWidget) convertView
						.findViewById(R.id.sex_age);
				holder.hobby = (TextView) convertView.findViewById(R.id.mainhobby);
				holder.brief = (TextView) convertView.findViewById(R.id.brief2);
				
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
		}
		
		
		holder.name.setText(Tool.filterNull(data.named));
		holder.brief.setText(Tool.filterNull(data.brief));
		//设置距离
		if(TextUtils.isEmpty(Tool.filterNull(data.distance)))
			holder.distance.setText("未知");
		else {
			// The parsed value is discarded. The call only makes a non-numeric distance throw
			// NumberFormatException before it is formatted.
			Float.parseFloat(data.distance);
			holder.distance.setText(Method.formatDistance(data.distance));
		}
		holder.hobby.setText(data.hobby);
		if (!TextUtils.isEmpty(Tool.filterNull(data.birthday))) {
			// 年龄
			long age = 0;
			java.util.Date date = ConverterUtil.getDateTimeByMillisecond2(data.birthday);
			age = DateUtil.getAge2(date);
			holder.sex.setSexAndAge(ConverterUtil.convertStringInt(data.sex), (int) age);
		} else {
			holder.sex.setSexAndAge(ConverterUtil.convertStringInt(data.sex), 0);
		}
		System.out.println("data name +"+data.named  + "data.ico" + data.ico);
		// Uses the shared options and the fade-once listener, so a recycled row shows the stub
		// until the new avatar arrives.
		ImageLoader.getInstance().displayImage(data.ico, holder.head, options, animateFirstListener);
		return convertView;
	}
	
	class HolderTuanTi{
		ImageView head;
		TextView name;
		TextView distance;
		ImageView vip;
		TextView brief;
		
	}
	
	/**
	 * getView always passes 1 here, and the holder is built or read back only when type is 1.
	 */
	public View tuantiSet(View convertView,FragmentNearly.ItemData data,int type){
		HolderTuanTi holder = null;
		if (convertView == null && type==1) {
				holder = new HolderTuanTi();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.message_commnunicate_item, null);
				holder.head = (ImageView) convertView
						.findViewById(R.id.register_head_img);
				holder.name = (TextView) convertView
						.findViewById(R.id.name);
				holder.distance = (TextView) convertView
						.findViewById(R.id.distance);
				holder.brief = (TextView) convertView.findViewById(R.id.brief);
				holder.vip = (ImageView) convertView.findViewById(R.id.imageViewVip);
				
				convertView.setTag(holder);
			 
		}else if(type == 1)
		{
			holder = (HolderTuanTi) convertView.getTag();
		}
		
		
			holder.name.setText(Tool.filterNull(data.named));
			holder.brief.setText(Tool.filterNull(data.brief));
			// The VIP badge shows only for a sex of exactly "3". A value such as "4" still picks
			// this layout but leaves the badge hidden. INVISIBLE keeps the badge's space in the
			// row.
			if(!TextUtils.isEmpty(data.sex)&&"3".equals(data.sex)){
				holder.vip.setVisibility(View.VISIBLE);
			}else{
				holder.vip.setVisibility(View.INVISIBLE);
			}
				
			
					//设置距离
					if(TextUtils.isEmpty(data.distance))
						holder.distance.setText("未知");
					else {
						// As in personSet, parsing only makes a non-numeric distance throw before
						// formatting. Unlike the person row, distance is not passed through
						// Tool.filterNull first.
						Float.parseFloat(data.distance);
						holder.distance.setText(Method.formatDistance(data.distance));
					}
					System.out.println("data name +"+data.named  + "data.ico" + data.ico);
					ImageLoader.getInstance().displayImage(data.ico, holder.head, options, animateFirstListener);
			
					return convertView;
	}
	
}
