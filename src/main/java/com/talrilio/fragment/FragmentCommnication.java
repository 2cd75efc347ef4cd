/*
 * Builds the list from the communicate model once the activity is created. CommunicateAdapter
 * draws each item as an entry row or an 8 dip gray gap according to its type. onItemClick launches
 * the intent URI of an entry row. The adapter and the click handler both index the same model list
 * by position, so a row and its click always refer to the same item.
 */
package com.talrilio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quarolor.chuangchuan.util.DensityUtil;
import com.quarolor.talrilio.InitData;
import com.raltetra.cc.R;
import com.talrilio.widget.UserInviteItem;

import java.net.URISyntaxException;
import java.util.List;

/**
 * The "communication" page: the entries of InitData's communicate model (latest dynamics, people
 * and groups nearby, feedback, yellow pages) as rows, with gray gaps between the groups. A tap on
 * a row starts the intent URI it carries. Layout chuang_communicate_fragment holds ListView
 * listview; rows are user_invite_item (UserInviteItem userInviteItem1).
 */
public class FragmentCommnication extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Held as the list InitData returned and never copied, so the adapter's count and positions
	 * follow that list.
	 */
	private List<InitData.ItemData> model;
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.chuang_communicate_fragment, container, false);
		listView = (ListView) v.findViewById(R.id.listview);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read here rather than in onCreateView; the adapter is attached only after it is set, so
		// getCount never sees a null model.
		model = InitData.getInstance().getCommunicateModel();
		listView.setCacheColorHint(android.R.color.transparent);
		listView.setDividerHeight(0);
		listView.setSelector(android.R.color.transparent);
		listView.setAdapter(new CommunicateAdapter());
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InitData.ItemData item = model.get(position);
		// Only entry rows whose text contains "#Intent" are launched; gap rows and other strings
		// are ignored.
		if (item.type == 0 && item.onClickIntent.contains("#Intent")) {
			try {
				// Flags 0 parses the text as an intent URI; text that does not parse is only
				// logged and nothing starts.
				startActivity(Intent.parseUri(item.onClickIntent, 0));
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	class CommunicateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return model.size();
		}

		@Override
		public Object getItem(int position) {
			return model.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Two types keep recycled views apart, so a gap view is never handed to an entry row or
		 * the reverse.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * 0 = entry row, 1 = gap.
		 */
		@Override
		public int getItemViewType(int position) {
			return model.get(position).type == 0 ? 0 : 1;
		}

		@Override
		public boolean isEnabled(int position) {
			// Gaps are disabled, so the list does not select or click them; onItemClick checks the
			// type as well.
			return model.get(position).type == 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InitData.ItemData item = model.get(position);
			if (item.type != 0) {
				// A recycled gap view already has its height and color, so they are set only when
				// it is first created.
				if (convertView == null) {
					convertView = new View(parent.getContext());
					convertView.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(parent.getContext(), 8)));
					convertView.setBackgroundColor(getResources().getColor(R.color.gray_light));
				}
				return convertView;
			}
			UserInviteItem row;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_invite_item, parent,
						false);
				row = (UserInviteItem) convertView.findViewById(R.id.userInviteItem1);
				// The row widget is kept in the tag so that reuse skips findViewById.
				convertView.setTag(row);
			} else {
				row = (UserInviteItem) convertView.getTag();
			}
			row.setmIconSrc(item.left_icon);
			row.setmContent(item.middle_content);
			row.setmDivibleLineIsVisible(item.isSeparationVisible);
			// Every entry row shows the right navigation mark.
			row.setmRightNav(true);
			return convertView;
		}
	}
}
