/*
 * Adapts a list of InitData.ItemData into two kinds of rows: items of type 1 become plain
 * separator rows, and all others become UserInviteItem rows showing an icon, text, a divider and a
 * right-side marker. getItemViewType and getViewTypeCount keep each kind recycled separately.
 */
package com.talrilio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrilio.widget.UserInviteItem;
import com.raltetra.cc.R;
import com.quarolor.talrilio.InitData;

import java.util.List;

public class AdapteCommon extends BaseAdapter {
	/**
	 * 上下文对象
	 */
	private Context context;
	private List<InitData.ItemData> mModel;

	public AdapteCommon(List<InitData.ItemData> model, Context context) {
		this.mModel = model;
		this.context = context;

	}

	@Override
	public int getCount() {
		return mModel.size();
	}

	@Override
	public Object getItem(int position) {
		return mModel.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		//返回当前的条目类型
		return mModel.get(position).type == 1 ? 1:0;
	}
	@Override
	public int getViewTypeCount() {
		//返回条目类型数：0 -条目、1  分割线
		return 2;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int mode = getItemViewType(position);
		if(mode==0){
			UserInviteItem inviteItem;
			// ListView passes back only views of the same view type, so the tag here is always the
			// UserInviteItem stored when the row was inflated.
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.user_invite_item, parent,false);
				inviteItem=(UserInviteItem)convertView.findViewById(R.id.userInviteItem1);
				convertView.setTag(inviteItem);
			}else{
				inviteItem=(UserInviteItem)convertView.getTag();
			}
			inviteItem.setmIconSrc(mModel.get(position).left_icon);
			inviteItem.setmContent(mModel.get(position).middle_content);
			inviteItem.setmDivibleLineIsVisible(mModel.get(position).isSeparationVisible);//分割线
			// The same isSeparationVisible flag drives both the divider and the right navigation
			// marker.
			inviteItem.setmRightNav(mModel.get(position).isSeparationVisible);
		}else if(mode==1){
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.sperator_view, parent,false);
				// Separator rows carry no data, so a recycled one is returned unchanged.
				convertView.setClickable(false);
			}
		}
		return convertView;
	}

}
