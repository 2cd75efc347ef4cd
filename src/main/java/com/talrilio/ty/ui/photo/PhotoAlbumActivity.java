/*
 * Lists the device's external images as albums, one per folder, and passes the user's pick back to
 * the caller. onCreate reads the type extra, sets up the title bar and starts an asynchronous
 * MediaStore query. When the query completes, getPhotoAlbum groups the rows by bucket into
 * aibumList, which then feeds the list adapter. Tapping an album opens PhotoActivity with that
 * album and the type. An OK result for request code 4, 6, 7 or 8 is handed straight back to this
 * activity's caller, and the activity then finishes.
 */
package com.talrilio.ty.ui.photo;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrilio.ty.adapter.PhotoAibumAdapter;
import com.talrilio.ty.bean.PhotoAibum;
import com.talrilio.ty.bean.PhotoItem;
import com.talrilio.ty.ui.common.CommonActivity;
import com.raltetra.cc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("InlinedApi")
public class PhotoAlbumActivity extends CommonActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The column order here fixes the cursor indices read in getPhotoAlbum: 0 is the id, 1 the
	 * bucket id, 2 the bucket name, 3 the file path and 4 the orientation.
	 */
	private static final String[] STORE_IMAGES = { MediaStore.Images.Media._ID,
			MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION };
	private QueryHandler queryHandler;
	private ListView aibumGV;
	/**
	 * Stays null until the query completes; the item click listener is attached only after this is
	 * set, so onItemClick never sees it null.
	 */
	private List<PhotoAibum> aibumList;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_album);
		
		initIntent();
		initTop();
		initUI();
		initData();
	}
	
	private void initIntent(){
		Intent intent = getIntent();
		if (intent != null) {
			// Without the extra, type falls back to 4; it is forwarded unchanged to PhotoActivity.
			type = intent.getIntExtra("type", 4);
		}
	}

	private void initUI() {
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
		titleTv.setText(getString(R.string.photo));
		rightBtn.setVisibility(View.GONE);
		
		aibumGV = (ListView) findViewById(R.id.album_gridview);
	}

	private void initData() {
		queryHandler = new QueryHandler(this.getContentResolver());
		// Rows come back newest first by date taken, so the first row seen for each bucket is its
		// newest image.
		queryHandler.startQuery(0, null,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES,
				null, null, "datetaken desc");
	}

	private List<PhotoAibum> getPhotoAlbum(Cursor cursor) {
		List<PhotoAibum> aibumList = new ArrayList<PhotoAibum>();

		if (cursor != null) {
			// 利用HashMap存储图片
			Map<String, PhotoAibum> countMap = new HashMap<String, PhotoAibum>();
			// 将图片对象存储到HashMap中
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				String bucketId = cursor.getString(1);
				String dir = cursor.getString(2);
				String path = cursor.getString(3);
				int direction = cursor.getInt(4);

				// HashMap按文件夹分类图片
				if (!countMap.containsKey(bucketId)) {
					PhotoAibum photoAibum = new PhotoAibum();
					photoAibum.setName(dir);
					photoAibum.setCoverImageId(Integer.parseInt(id));
					photoAibum.setCount("1");
					photoAibum.setDirection(direction);

					PhotoItem photoItem = new PhotoItem();
					photoItem.setId(Integer.valueOf(id));
					photoItem.setDirection(direction);
					photoItem.setPath(path);
					photoAibum.getBitList().add(photoItem);

					countMap.put(bucketId, photoAibum);
				} else {
					PhotoAibum photoAibum = countMap.get(bucketId);
					// The count is kept as a string, so each extra row parses it and writes it
					// back: a bucket with three images goes "1", "2", "3".
					photoAibum.setCount(String.valueOf(Integer
							.parseInt(photoAibum.getCount()) + 1));

					PhotoItem photoItem = new PhotoItem();
					photoItem.setId(Integer.valueOf(id));
					photoItem.setDirection(direction);
					photoItem.setPath(path);
					photoAibum.getBitList().add(photoItem);
				}
			}
			// The cursor is closed once fully read; a null cursor skips all of this and yields an
			// empty list.
			cursor.close();

			// 将HashMap 中的PhotoAibum转换成List<PhotoAibum>
			Set<String> keys = countMap.keySet();
			for (String key : keys) {
				aibumList.add(countMap.get(key));
			}

			return aibumList;
		}
		return aibumList;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, PhotoActivity.class);
		intent.putExtra("aibum", aibumList.get(position));
		intent.putExtra("type", type);
		startActivityForResult(intent, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 4:
			case 6:
			case 7:
			case 8:
				setResult(RESULT_OK, data);
				finish();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared photo-choice map in ccParams when this screen is destroyed.
		ccParams.getChoosePhotoMap().clear();
	}

	private class QueryHandler extends AsyncQueryHandler {

		public QueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			aibumList = getPhotoAlbum(cursor);
			aibumGV.setAdapter(new PhotoAibumAdapter(aibumList,
					PhotoAlbumActivity.this));
			aibumGV.setOnItemClickListener(PhotoAlbumActivity.this);
		}
	}
}
