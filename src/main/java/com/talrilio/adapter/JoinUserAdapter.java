/*
 * Binds participant entries of type JoinActivityViewAcitivity.ItemData to rows showing a head
 * image, name, brief and, depending on the type fixed at construction, a phone number and sign-in
 * control. Type 0 hides the phone container and the sign-in label; type 1 shows the phone and
 * either a clickable "签到" label or a non-clickable "已签到" label. A click on an unsigned entry
 * passes its uid to the InterfaceSighned callback, which can be set at any time because it is read
 * only when the click happens.
 */
package com.talrilio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilio.activity.JoinActivityViewAcitivity;
import com.talrilio.gui.bean.ImageParams;
import com.talrilio.widget.SexWidget;
import com.raltetra.cc.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class JoinUserAdapter extends BaseAdapter {
	/**
	 * Only 0 and 1 change visibility in getView; any other value leaves the phone and sign-in
	 * views as inflated or as left by a recycled row.
	 */
	private int type = 0;//根据需要修改
	private List<JoinActivityViewAcitivity.ItemData> itemList = null;
	private Context mContext = null;
	ImageParams imageParame = null ;
	
	/**
	 * Receives the uid of the participant whose sign-in label was tapped.
	 */
	public interface InterfaceSighned {
		public void signde(String uid);
	}
	
	InterfaceSighned mSignedCallBack = null;
	public void setmSignedCallBack(InterfaceSighned mCallBack) {
		this.mSignedCallBack = mCallBack;
	}
	
	class Holder {
		ImageView head;//头像
		TextView name;//名字
		TextView sighn;
		SexWidget sex;//性别
		TextView brief;//签名
		TextView phone;
		
		String id;
		LinearLayout phonecontainer;
	}
	
	class tagdata{
		public String pid;
		public String uid;
	}
	
	public JoinUserAdapter(int type , Context context , List<JoinActivityViewAcitivity.ItemData> mlist){
		this.type = type;
		itemList = mlist;
		mContext = context;
		imageParame = new ImageParams(120, true, false);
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 Holder holder;
		 if (convertView == null) {
			 holder = new Holder();
			 convertView = LayoutInflater.from(mContext).inflate(R.layout.join_exercise_item, null);
			 
			 holder.head = (ImageView) convertView.findViewById(R.id.register_head_img);
			 holder.name = (TextView) convertView.findViewById(R.id.name);			 
			 holder.sex = (SexWidget) convertView.findViewById(R.id.sex_age);
			 holder.brief = (TextView) convertView.findViewById(R.id.brief);
			 holder.phone = (TextView) convertView.findViewById(R.id.phone);
			 holder.sighn = (TextView) convertView.findViewById(R.id.TxtSigned);
			 holder.phonecontainer = (LinearLayout) convertView.findViewById(R.id.phonelay);
			 
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
			
		} 
		
			final JoinActivityViewAcitivity.ItemData data = itemList.get(position);
			holder.name.setText(data.named);
			holder.brief.setText(data.brief);
			// Rows without an ico URL start no image load; they cancel any pending load for the
			// recycled view and show the default head.
			if (!TextUtils.isEmpty(data.ico)) {
				ImageLoader.getInstance().displayImage(data.ico, holder.head);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(holder.head);
				holder.head.setImageResource(R.drawable.ic__head_default);
			}
			if (type == 0) {
				holder.phonecontainer.setVisibility(View.GONE);
				holder.sighn.setVisibility(View.GONE);//没有签到
			}
			if (type == 1) {
				
				holder.phonecontainer.setVisibility(View.VISIBLE);//有签到
				holder.phone.setText(data.cell);
				
				// Comparing from the constant means a null arrive does not throw; null or any
				// value other than "0" is shown as signed in.
				if ("0".equals(data.arrive)) {//没签到
					holder.sighn.setText("签到");
					holder.sighn.setClickable(true);
					holder.sighn.setOnClickListener(new View.OnClickListener() { 
						@Override
						public void onClick(View v) {
							// The field is read at click time, so a callback set after rows are
							// bound still receives the click.
							if (mSignedCallBack != null)
								mSignedCallBack.signde(data.uid);
						}
					});
				} else {//已签到
					holder.sighn.setText("已签到");
					// A listener from an earlier bind may still be attached to a recycled label,
					// but clearing clickable keeps taps from reaching it.
					holder.sighn.setClickable(false);
				}
			}
		
		return convertView;
	}

}
