/*
 * Compound view showing pushed image-and-text messages. Every constructor inflates the layout
 * through init. addData replaces the held messages and calls loadData. loadData fills either the
 * single card (title, brief, stored dateTime and image) or a list adapter. Tapping either the card
 * or a list row opens WebActivity with the message's title and link. setDateTime must be called
 * before addData for the date to appear, because loadData reads dateTime only while binding.
 */
package com.talrilio.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilio.adapter.PushPicTextAdapter;
import com.talrilio.model.PictureAndTextMessage;
import com.talrilio.ty.ui.web.WebActivity;
import com.raltetra.cc.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装的图文消息Widget
 */
public class PictureTextWidget extends RelativeLayout{
	/**
	 * One message shows the single-card layout, and more than one shows the list. An empty list
	 * detaches the list's adapter and changes no other views.
	 */
	private View onFirstPic = null;
	private ListView PictureMessageListView = null;
	private TextView titleTv = null;
	private TextView dateTv = null;
	private TextView briefTv = null;    
	private TextView viewAll = null;
	private ImageView picIv = null;
	/**
	 * Shown only on the single card, and read at bind time, so a later change appears only after
	 * the next addData.
	 */
	private String dateTime="";
	/**
	 * itemClick reads the tapped entry from this list by row position.
	 */
	private List<PictureAndTextMessage> dataList = new ArrayList<PictureAndTextMessage>();    
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	
	public PictureTextWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	public PictureTextWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public PictureTextWidget(Context context) {
		super(context);
		init();
	}
	public void addData(List<PictureAndTextMessage> data) {
		// Clearing first makes each call replace the previous messages; data must not be null, as
		// ArrayList.addAll throws on null.
		clear();  
		dataList.addAll(data);
		if (dataList.isEmpty()) {
			PictureMessageListView.setAdapter(null);
		}
		loadData();
	}
	private void init() {
		// Passing this as root attaches the layout's children directly, which every findViewById
		// below depends on.
		View.inflate(getContext(), R.layout.push_picture_message_item, this);
		onFirstPic = findViewById(R.id.firt_pic_message);
		titleTv = (TextView) findViewById(R.id.title);
		dateTv = (TextView) findViewById(R.id.date_time);
		briefTv = (TextView) findViewById(R.id.brief);
		picIv = (ImageView) findViewById(R.id.pic);
		viewAll = (TextView) findViewById(R.id.view_all_content);
		PictureMessageListView = (ListView) findViewById(
				R.id.other_pic_message_list);
		PictureMessageListView.setCacheColorHint(android.R.color.transparent);
		PictureMessageListView.setSelector(R.drawable.list_item_bg);
		PictureMessageListView.setDividerHeight(1);
		// Set once here; it reads dataList at tap time, so it always reflects the latest addData.
		PictureMessageListView.setOnItemClickListener(itemClick);    	
	}
	public void clear(){
		dataList.clear();
	}
	/**
	 * Only toggles visibility by message count, rebinding no text or adapter; with zero messages
	 * it changes nothing.
	 */
	public void refresh() {
		if (dataList.size() > 1) {
			onFirstPic.setVisibility(View.GONE);
			PictureMessageListView.setVisibility(View.VISIBLE);
		}
		if(dataList.size()==1){
			onFirstPic.setVisibility(View.VISIBLE);
			PictureMessageListView.setVisibility(View.GONE);
		}
	}
	public void loadData() {
		if (dataList.size() > 1) {
			onFirstPic.setVisibility(View.GONE);
			PictureMessageListView.setVisibility(View.VISIBLE);    			
			// A new adapter is created on each load, over the same dataList instance.
			PictureMessageListView.setAdapter(new PushPicTextAdapter(dataList,
					getContext()));
		}
		if (dataList.size() == 1) {
			PictureMessageListView.setVisibility(View.GONE);
			onFirstPic.setVisibility(View.VISIBLE);
			// Final so the click listener below captures this message.
			final PictureAndTextMessage  data = dataList.get(0);
			titleTv.setText(data.getTitle());
			briefTv.setText(data.getBrief());
			dateTv.setText(dateTime);
			ImageLoader.getInstance().displayImage(data.getPic(), picIv);
			// Replaced on each load, so the card opens the message currently shown.
			onFirstPic.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getContext(), WebActivity.class);
					intent.putExtra("title",data.getTitle());
					intent.putExtra("http", data.getLink());
					getContext().startActivity(intent);
				}
			});
			
		}
	}
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.setClass(getContext(), WebActivity.class);
			// The row position indexes dataList directly, so rows must appear in list order.
			intent.putExtra("title",dataList.get(position).getTitle());
			intent.putExtra("http", dataList.get(position).getLink());
			getContext().startActivity(intent);
		}
	};
}
