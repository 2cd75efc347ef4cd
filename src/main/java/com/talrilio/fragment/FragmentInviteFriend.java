/*
 * Lists invite entries from InitData's invite model and opens an entry's intent when it is tapped.
 * onActivityCreated stores the model in a static list, then attaches an inner BaseAdapter that
 * reads rows from it by position; onItemClick reads the same list. onAttach and onDetach keep the
 * host activity, which the adapter uses to inflate rows.
 */
package com.talrilio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talrilio.ty.util.CCSystemParams;
import com.talrilio.widget.UserInviteItem;
import com.raltetra.cc.R;
import com.quarolor.talrilio.TalriLioApp;
import com.quarolor.talrilio.InitData;

import java.net.URISyntaxException;
import java.util.List;

public class FragmentInviteFriend extends Fragment implements AdapterView.OnItemClickListener
{
	/**
	 * Static and reassigned in every onActivityCreated; the adapter and the click handler both
	 * need it non-null.
	 */
	static List<InitData.ItemData> mModel = null;
	private Activity parentActivity = null;
	private ListView mlv = null;
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		// Held only while attached; the adapter inflates rows through it.
		this.parentActivity = activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		this.parentActivity = null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.invite_listview, container, false);
		// The cast requires the root of invite_listview to be a ListView itself.
		mlv = (ListView) v;
		return v;
	}
	
	/**
	 * Row count and row content come straight from the static model, so the list shows whatever it
	 * holds at the time of drawing.
	 */
	class AdapterFriend extends BaseAdapter
	{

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
		public View getView(int position, View convertView, ViewGroup parent) {
			
			UserInviteItem item;
			// Recycled rows carry their UserInviteItem in the tag, so findViewById runs only when
			// a row is first inflated.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(FragmentInviteFriend.this.parentActivity).inflate(R.layout.user_invite_item,parent,false);
				item = (UserInviteItem) convertView.findViewById(R.id.userInviteItem1);
				convertView.setTag(item);
			}
			else
			{
				item = (UserInviteItem) convertView.getTag();
			}
			
			item.setmIconSrc(mModel.get(position).left_icon);
			item.setmContent(mModel.get(position).middle_content);
			// isSeparationVisible drives both the divider and the right navigation marker.
			item.setmDivibleLineIsVisible(mModel.get(position).isSeparationVisible);
			item.setmRightNav(mModel.get(position).isSeparationVisible);
			
			return convertView;
		}
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mModel = InitData.getInstance().getInviteModel();
		
		this.mlv.setCacheColorHint(android.R.color.transparent);
		this.mlv.setDividerHeight(0);
		this.mlv.setSelector(android.R.color.transparent);
		this.mlv.setAdapter(new AdapterFriend());
		this.mlv.setOnItemClickListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long i) 
	{
		// Only entries whose onClickIntent contains #Intent are handled; the tap is counted with
		// the entry's content as label before the URI is parsed, and a malformed URI is only
		// logged.
		if(mModel.get(pos).onClickIntent.contains("#Intent")){
			try 
			{
				
				CCSystemParams.getParams().countUM(TalriLioApp.getContext(), "MySelf_Click_Type", mModel.get(pos).middle_content);
				Intent in = Intent.parseUri(mModel.get(pos).onClickIntent,0);
				if(in != null){
					this.startActivity(in);
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

}
