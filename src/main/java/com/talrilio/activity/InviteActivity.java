/*
 * Shows the device's phone-book and SIM contacts as an alphabetized list where each row has a
 * button that opens the SMS app to invite that contact. In onCreate the contacts are read into the
 * adapter's list, sorted by pinyin, and then indexed by first letter. The letter side bar jumps
 * the list to a letter's first row using that index. It also shows the letter in a floating
 * overlay that a delayed runnable on the shared handler hides again.
 */
package com.talrilio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilio.gui.bean.PhoneInfo;
import com.talrilio.widget.MyLetterListView;
import com.raltetra.cc.R;
import com.quarolor.chuangchuan.util.CimUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteActivity extends Activity implements View.OnClickListener {

	Handler mHandler = new Handler();
	private ListView listView;
	public ContactsAdapter chatAdapter = null;
	/**
	 * Filled by setAlphaIndexer after sorting; maps each letter key to the position of the first
	 * contact with that key.
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	/**
	 * Indexed by list position: a slot holds a key only where a new letter group starts, and stays
	 * null elsewhere.
	 */
	private String[] sections;// 存放存在的汉语拼音首字母
	private MyLetterListView letterListView;
	private WindowManager mWindowManager;
	private TextView mDialogText;
	/**
	 * A single reused runnable, so removeCallbacks can cancel a pending hide before a new one is
	 * scheduled.
	 */
	private RemoveWindow mRemoveWindow = new RemoveWindow();

	/**
	 * Column order must match the *_INDEX constants below, because rows are read by position and
	 * not by column name.
	 */
	private static final String[] PHONES_PROJECTION = new String[] {
		Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID
	};

	/**  联系人显示名称 **/
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;

	/** 电话号码  **/
	private static final int PHONES_NUMBER_INDEX = 1;

	public ContactsAdapter getChatAdapter() {
		return chatAdapter;
	}

	public void setChatAdapter(ContactsAdapter chatAdapter) {
		this.chatAdapter = chatAdapter;
	}

	/**
	 * Assumes infos is already sorted so that contacts sharing a key are adjacent. A key is
	 * recorded only where it differs from the previous row's key. For example, keys k1, k1, k2
	 * give {k1:0, k2:2}. The first row is compared against " ", so it always starts a group.
	 */
	private void setAlphaIndexer(List<PhoneInfo> infos) {
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[infos.size()];
		for (int i = 0; i < infos.size(); i++) {
			String currentStr = CimUtils.getAlpha(CimUtils
					.getPinYin(infos.get(i).getTitle()));
			String previewStr = (i - 1) >= 0 ? CimUtils
					.getAlpha(CimUtils.getPinYin(infos.get(i - 1).getTitle()))
					: " ";
			if (!previewStr.equals(currentStr)) {
				String name = CimUtils.getAlpha((CimUtils.getPinYin(infos
						.get(i).getTitle())));
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}
	}

	private void removeWindow() {
		mDialogText.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invite_view);
		mWindowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		listView = (ListView) findViewById(R.id.contactListview);
		chatAdapter = createListView(listView);
		TextView topTile = (TextView) findViewById(R.id.tv_title);
		topTile.setText(getString(R.string.tell_friend));
		Button backButton = (Button) findViewById(R.id.mx_topleft);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, because it is added to the WindowManager as its own window
		// rather than to the activity layout.
		mDialogText = (TextView) inflater.inflate(R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		// Deferred to the message queue so the overlay window is added after onCreate returns, not
		// while the activity window is still being set up.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Floating letter overlay that neither takes focus nor touches
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);
				mWindowManager.addView(mDialogText, lp);
			}
		});
		// Order matters: both sources are appended first, then the combined list is sorted, then
		// indexed. getView and setAlphaIndexer both rely on that sorted order to find where a
		// group starts. Rows are added during onCreate, and no notify call is made.
		getPhoneContacts();
		getSIMContacts();
		CimUtils.sortByPinYin(chatAdapter.getInfos());
		setAlphaIndexer(chatAdapter.getInfos());
		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		letterListView
				.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(final String s) {
						mDialogText.setVisibility(View.VISIBLE);
						mDialogText.setText(s);
						// Cancelling the pending hide before posting a new one restarts the
						// 2-second timer. For example, touching A and then B within 2s keeps the
						// overlay up until 2s after B.
						mHandler.removeCallbacks(mRemoveWindow);
						mHandler.postDelayed(mRemoveWindow, 2000);
						// Letters with no contacts have no entry, so touching them only shows the
						// overlay and does not scroll.
						if (alphaIndexer.get(s) != null) {
							int position = (Integer) alphaIndexer.get(s);
							listView.setSelection(position);
						}
					}
				});
	}

	private final class RemoveWindow implements Runnable {
		public void run() {
			removeWindow();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the overlay so it is not left visible after the activity is paused.
		removeWindow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The overlay was added straight to the WindowManager, so it has to be removed explicitly
		// here.
		mWindowManager.removeView(mDialogText);
	}

	public ContactsAdapter createListView(ListView listView) {
		ContactsAdapter listAdapter = new ContactsAdapter(this);
		listView.setAdapter(listAdapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		return listAdapter;
	}

	@SuppressLint("DefaultLocale")
	public class ContactsAdapter extends BaseAdapter {
		private List<PhoneInfo> infos = new ArrayList<PhoneInfo>();
		private Context context = null;

		public ContactsAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return infos.size();
		}

		public Object getItem(int position) {
			return infos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the view-holder pattern: rows are inflated once and then recycled through the tag.
		 * Because of recycling, every field and the click listener are set again for each
		 * position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			TreeViewHolder holder;
			if (convertView == null) {
				convertView = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.invite_item, null);
				holder = new TreeViewHolder();
				holder.alphaText = (TextView) convertView
						.findViewById(R.id.alpha);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.title);
				holder.infoText = (TextView) convertView
						.findViewById(R.id.info);
				holder.inviteButton = (Button) convertView
						.findViewById(R.id.invite_button);
				convertView.setPadding(0, 0, 0, 0);
				convertView.setTag(holder);
			} else {
				holder = (TreeViewHolder) convertView.getTag();
			}
			final PhoneInfo node = infos.get(position);
			holder.titleText.setText(node.getTitle());
			holder.infoText.setText(node.getDescription());
			String currentStr = CimUtils.getAlpha(CimUtils.getPinYin(node
					.getTitle()));
			String previewStr = (position - 1) >= 0 ? CimUtils
					.getAlpha(CimUtils.getPinYin(infos.get(position - 1)
							.getTitle())) : " ";
			// A letter header is shown only on the first row of each group, using the same
			// previous-row comparison as setAlphaIndexer. It is hidden with GONE so it takes up no
			// space on the other rows.
			if (!previewStr.equals(currentStr)) {

				holder.alphaText.setVisibility(View.VISIBLE);
				currentStr = currentStr.toUpperCase();
				holder.alphaText.setText(currentStr);

			} else {

				holder.alphaText.setVisibility(View.GONE);
			}

			holder.inviteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Builds an smsto: URI from the stored number and pre-fills the body as
					// "<name>,<sms_body text>". For example, a contact named Li gets "Li,"
					// followed by the resource string.
					Uri uri = Uri.parse("smsto:" + node.getDescription());
					Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
					String title=node.getTitle();
					StringBuilder smb=new StringBuilder(String.valueOf(title));
					smb.append(",");
					smb.append(getResources().getString(R.string.sms_body));
					sendIntent.putExtra("sms_body", smb.toString());
					startActivity(sendIntent);
				}
			});
			return convertView;

		}

		public final class TreeViewHolder {
			private TextView alphaText;
			private TextView titleText;
			private TextView infoText;
			private Button inviteButton;
		}

		public List<PhoneInfo> getInfos() {
			return infos;
		}

		public void setInfos(List<PhoneInfo> infos) {
			this.infos = infos;
		}
	}

	/**
	 * Reads every phone-number row from the contacts provider. A contact with several numbers
	 * therefore becomes several entries. Rows with a null or empty number are skipped, and a
	 * missing name is replaced with the unknown string.
	 */
	public void getPhoneContacts() {
		ContentResolver resolver = getContentResolver();

		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION,null,
				null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {

				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);

				if (TextUtils.isEmpty(phoneNumber))
					continue;

				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);
				if(contactName==null||contactName.equals("")){
					contactName=getString(R.string.unknown);
				}

				if (phoneNumber != null) {
					final PhoneInfo node = new PhoneInfo();
					node.setDescription(phoneNumber);
					node.setTitle(contactName);
					chatAdapter.getInfos().add(node);
				}

			}
			phoneCursor.close();
		}
	}

	public void getSIMContacts() {
		ContentResolver resolver = getContentResolver();

		Uri uri = Uri.parse("content://icc/adn");

		Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null,
				null);

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {

				String phoneNumber = phoneCursor
						.getString(PHONES_NUMBER_INDEX);

				if (TextUtils.isEmpty(phoneNumber))
					continue;

				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);
				if(contactName==null||contactName.equals("")){
					contactName=getString(R.string.unknown);
				}

				if (phoneNumber != null) {
					final PhoneInfo node = new PhoneInfo();
					node.setDescription(phoneNumber);
					node.setTitle(contactName);
					chatAdapter.getInfos().add(node);
				}

			}

			phoneCursor.close();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.mx_topleft:

			finish();

			break;

		default:
			break;
		}

	}
}
