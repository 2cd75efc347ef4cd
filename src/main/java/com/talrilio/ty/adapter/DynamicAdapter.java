/*
 * Binds a list of Dynamic entries to ListView rows in two phases. getView fills a recycled
 * DynamicViewHolder with text, counts, a praise icon, click listeners and image requests.
 * showImage later asks AsyncBitmapLoader to load the head and content images of a visible range.
 * The two phases meet through view tags: the head image is tagged with the entry id and the
 * content image with its image key, and showImage finds them again with ListView.findViewWithTag.
 */
package com.talrilio.ty.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.talrilio.comm.SystemParams;
import com.talrilio.ty.bean.Dynamic;
import com.talrilio.ty.bean.DynamicViewHolder;
import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.event.CommentOnclick;
import com.talrilio.ty.event.PraiseOnclick;
import com.talrilio.ty.event.ShareDynamicOnclick;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.util.MyDate;
import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class DynamicAdapter extends BaseAdapter {
	private Activity context;
	private List<Dynamic> dynamics;
	private boolean isCollect;
	private ListView listView;
	/**
	 * Created without a Looper argument, so it binds to the constructing thread's Looper, normally
	 * the UI thread. Only what 65 is acted on, re-running getView for the visible rows through
	 * notifyDataSetChanged; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 65:
				DynamicAdapter.this.notifyDataSetChanged();
				break;
			}
		}
	};

	private Map<Integer, DynamicPhotoAdapter> map;

	/**
	 * Field initializers run in textual order, so mHandler is already set here; moving these above
	 * it would hand null to ImageParams.
	 */
	private ImageParams imageParams = new ImageParams(120,
			R.drawable.user_terry, mHandler);
	private ImageParams simpleImageParams = new ImageParams(600,
			R.color.F0F0F0, mHandler);

	public DynamicAdapter(Activity context, ListView listView) {
		super();
		this.context = context;
		dynamics = new ArrayList<Dynamic>();
		this.listView = listView;
		map = new HashMap<Integer, DynamicPhotoAdapter>();
	}

	@Override
	public int getCount() {
		return dynamics.size();
	}

	@Override
	public Object getItem(int position) {
		return dynamics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DynamicViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dynamic_item, null);
			holder = new DynamicViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DynamicViewHolder) convertView.getTag();
		}
		holder.getContentTextview().setMovementMethod(
				LinkMovementMethod.getInstance());
		final Dynamic dynamic = dynamics.get(position);
		setContent(dynamic, holder);
		holder.getTitleTextview().setText(dynamic.getUserName());
		holder.getPraiseBtn().setText(String.valueOf(dynamic.getPraiseNum()));
		holder.getDateTextview().setText(
				MyDate.getDynamicTime(MyDate.changeDate(dynamic.getTime()),
						context));
		holder.getCommentBtn()
				.setText(String.valueOf(dynamic.getCommentNum()));

		// Listeners below are rebuilt on every bind so a recycled row always acts on its current
		// entry.
		holder.getPraiseBtn().setCompoundDrawables(
				returnPraiseIcon(dynamic.isPraise()), null, null, null);

		map.put(dynamic.getId(), getPhotoAdapter(dynamic, holder));

		holder.getPraiseBtn().setOnClickListener(
				new PraiseOnclick(dynamic, this));

		holder.getCommentBtn().setOnClickListener(
				new CommentOnclick(dynamic, this));

		// The Integer id tag must be set before the load request, because showImage finds this
		// view by the same id, and findViewWithTag compares tags with equals.
		holder.getHeadImgView().setTag(dynamic.getId());
		AsyncBitmapLoader.getBitmapLoader().setBitmap(imageParams,
				dynamic.getHeadImgUrl(), holder.getHeadImgView());
		holder.getShareBtn().setOnClickListener(
				new ShareDynamicOnclick(context, dynamic));
		setPosition(dynamic, holder);
		setTitle(dynamic.getTitle(), holder);
		headClick(holder, dynamic);
		return convertView;
	}

	private void setTitle(String title, DynamicViewHolder holder) {

		// The title view is collapsed with GONE when Method.checkStr rejects the title, so a
		// recycled row never shows an old title.
		if (Method.checkStr(title)) {
			holder.getTitleTv().setVisibility(View.VISIBLE);
			holder.getTitleTv().setText(title);
		} else {
			holder.getTitleTv().setVisibility(View.GONE);
		}
	}

	private void headClick(DynamicViewHolder holder,final Dynamic dynamic) {
		holder.getHeadImgView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(dynamic.getUserId() != null){
				Method.sendUserIntent(dynamic.getUserId(), context);
				}
			}
		});
	}

	/**
	 * 显示内容
	 */
	private void setContent(Dynamic dynamic, DynamicViewHolder holder) {
		if (dynamic.getContent() != null) {
			holder.getContentTextview().setText(dynamic.getContent());
		} else {
			holder.getContentTextview().setText("");
		}
	}

	/**
	 * 设置photo
	 */
	private DynamicPhotoAdapter getPhotoAdapter(Dynamic dynamic,
			DynamicViewHolder holder) {
		DynamicPhotoAdapter adapter = null;

		// The content image gets its image key as tag before loading so showImage can find it
		// again.
		if (Method.checkStr(dynamic.getImg())) {
			String key = dynamic.getImg();
			holder.getSimplePhotoImgView().setTag(key);
			holder.getSimplePhotoImgView().setVisibility(View.VISIBLE);
			AsyncBitmapLoader.getBitmapLoader().setBitmap(simpleImageParams,
					key, holder.getSimplePhotoImgView());

		} else {
			holder.getSimplePhotoImgView().setVisibility(View.GONE);
		}

		return adapter;

	}

	/**
	 * Distance runs from the user's stored position to the entry's, longitude first in both pairs.
	 * An empty location counts as null. Location "Park" with distance text d gives "Park   " + d,
	 * and no location gives d alone. Only when both are null is the text left unchanged.
	 */
	private void setPosition(Dynamic dynamic, DynamicViewHolder holder) {
		String distance = Method.formatDistanceBetween(SystemParams.getParams()
				.getLongitude(context), SystemParams.getParams().getLatitude(
				context), dynamic.getLon(), dynamic.getLat());
		String position = dynamic.getLocation();
		if (position != null && position.equals("")) {
			position = null;
		}
		if (position != null) {
			position = position + "   " + distance;
		} else {
			position = distance;
		}
		if (position != null) {
			holder.getLocationTextview().setText(position);
		}
	}

	/**
	 * 设置赞按钮图片
	 */
	private Drawable returnPraiseIcon(boolean ispraise) {
		Drawable drawable;
		if (ispraise) {
			drawable = context.getResources().getDrawable(
					R.drawable.already_praise_icon);
		} else {
			drawable = context.getResources().getDrawable(
					R.drawable.praise_icon);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so without this the icon
		// would have zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		return drawable;
	}

	/**
	 * 加载可见条目的头像和图片
	 */
	public void showImage(int position, int count) {
		// Clamps the range to the list: position 8 and count 5 on a list of 10 gives end 10, so
		// only indices 8 and 9 are visited. Null entries are skipped.
		int end = position + count;
		if (dynamics.size() < end) {
			end = dynamics.size();
		}
		for (int i = position; i < end; i++) {
			Dynamic dynamic = dynamics.get(i);
			if (dynamic == null) {
				continue;
			}

			ImageView headImageView = (ImageView) listView.findViewWithTag(dynamic.getId());

			AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams,
					dynamic.getHeadImgUrl(), headImageView);
			String key = dynamic.getImg();
			ImageView iv = (ImageView) listView.findViewWithTag(key);
			AsyncBitmapLoader.getBitmapLoader().loadBitmap(simpleImageParams,
					key, iv);

		}

	}

	/**
	 * Returns the adapter's own list, so changes made through it appear only after
	 * notifyDataSetChanged. setDynamics swaps the reference without notifying.
	 */
	public List<Dynamic> getDynamics() {
		return dynamics;
	}

	public void setDynamics(List<Dynamic> dynamics) {
		this.dynamics = dynamics;
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public interface FilterBarListener {
		public void onClick(boolean ischeck);
	}

}
