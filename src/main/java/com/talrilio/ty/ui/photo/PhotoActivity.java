/*
 * Shows one album's photos in a grid and returns the chosen ones. The "type" extra selects the
 * mode: types 6 and 7 allow multi-select with a finish button, and other types open a tapped photo
 * through Method.sendIntent. Selections live in the shared CCSystemParams choose map. A listener
 * on the shared InterMethod instance posts SET_PHOTO_NUM so the button count is redrawn on the
 * main thread. Results from photos opened here pass straight back to this screen's caller, and
 * scroll callbacks start or stop bitmap loading for visible cells.
 */
package com.talrilio.ty.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talrilio.ty.adapter.PhotoAdappter;
import com.talrilio.ty.bean.PhotoAibum;
import com.talrilio.ty.bean.PhotoItem;
import com.talrilio.ty.inter.InterMethod;
import com.talrilio.ty.inter.ScrollListener;
import com.talrilio.ty.ui.common.CommonScrollActivity;
import com.talrilio.ty.util.BitmapLoader;
import com.talrilio.ty.util.CCSystemParams;
import com.talrilio.ty.util.Method;
import com.raltetra.cc.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoActivity extends CommonScrollActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener,ScrollListener {
	private GridView gv;
	private PhotoAibum aibum;

	private int type;
	/**
	 * Selection cap: 9 for type 6, 15 for type 7, otherwise 0.
	 */
	private int num;
	private InterMethod interMethod;
	private CCSystemParams params;
	private PhotoAdappter adapter;

	protected static final int SET_PHOTO_NUM = 0;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_PHOTO_NUM:
				setImageNum();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoalbum_gridview);
		params=CCSystemParams.getParams();
		interMethod=InterMethod.getInstance();
		setScrollListener(this);
		initIntent();
		initTop();
		initUI();
		initData();
		initInter();
	}

	private void initIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// type defaults to 4 when the extra is absent.
			type = intent.getIntExtra("type", 4);
			aibum = (PhotoAibum) intent.getExtras().get("aibum");
			if (type == 6) {
				num = 9;
			}else if (type == 7) {
				num = 15;
			}
		}
	}

	private void initUI() {
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
		titleTv.setText(getString(R.string.photo));
		// Only the multi-select types 6 and 7 show the finish button.
		if (type==6||type==7) {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setOnClickListener(this);
			setImageNum();
		}else {
			rightBtn.setVisibility(View.GONE);
		}
		
		gv = (GridView) findViewById(R.id.photo_gridview);
		gv.setOnItemClickListener(this);
		gv.setOnScrollListener(this);
	}

	private void initData() {
		adapter = new PhotoAdappter(this, aibum, gv,type);
		gv.setAdapter(adapter);

	}

	private void initInter() {
		// Stored on the shared InterMethod instance; setNum only posts a message, so the label
		// update runs on the handler's thread whichever thread calls it.
		interMethod.photoNumLister=new InterMethod.PhotoNumLister() {
			
			@Override
			public void setNum() {
				handler.sendEmptyMessage(SET_PHOTO_NUM);
			}
		};
		
	}

	private void setImageNum() {
		int choosePhotoNum = params.getChoosePhotoMap().size();
		if (choosePhotoNum > 0) {
			// The label shows the chosen count over the remaining cap; 3 chosen, num 9 and 2
			// already chosen give finish text + "(3/7)".
			rightBtn.setText(new StringBuilder().append(getString(R.string.finish)).append("(").append(choosePhotoNum).append("/").append((num-params.getAlreadyChooseNum())).append(")").toString());
			rightBtn.setEnabled(true);
		}else {
			rightBtn.setEnabled(false);
			rightBtn.setText(R.string.finish);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped cell maps to the same index in the album's bitList; its path and the mode are
		// handed to sendIntent.
		String imagePath = ((PhotoItem) aibum.getBitList().get(position)).getPath();
		Method.sendIntent(this, imagePath, type);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
			List<PhotoItem> list = new ArrayList<PhotoItem>();
			Map<Integer, PhotoItem> choosePhotoMap = params.getChoosePhotoMap();
			Set<Integer> keySet = choosePhotoMap.keySet();
			Iterator<Integer> iterator = keySet.iterator();
			// The list follows the choose map's key iteration order.
			while (iterator.hasNext()) {
				Integer key = iterator.next();
				PhotoItem photoItem = choosePhotoMap.get(key);
				list.add(photoItem);
			}
			Intent data = new Intent();
			data.putExtra("list", (Serializable) list);
			setResult(RESULT_OK, data);
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for request codes 4, 6, 7 and 8 are forwarded unchanged to this activity's
		// caller, closing the grid as well.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 4:
			case 6:
			case 7:
			case 8:
				setResult(RESULT_OK, data);
				finish();
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void show() {
		if (adapter!=null) {
			// firstItemIndex and visibleItem come from CommonScrollActivity; the adapter loads
			// images for that visible range.
			adapter.showImage(firstItemIndex, visibleItem);
		}
	}

	@Override
	public void fling() {
		// During a fling the loader's thread pool is shut down, stopping image loads while the
		// grid moves fast.
		BitmapLoader.getBitmapLoader(this).shutDownThreadPool();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BitmapLoader.getBitmapLoader(this).clear();
		// Clearing the shared listener keeps later setNum calls from reaching this destroyed
		// activity.
		interMethod.photoNumLister=null;
	}

}
