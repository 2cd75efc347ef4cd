/*
 * Shows a user's photos in a grid fetched through SystemParams.getPhoto, and for the owner
 * (isMine) allows adding and deleting photos. Every asynchronous result returns through the single
 * handler, keyed by msg.what. In that handler, 0 carries the photo list, 30 and 31 report a
 * delete, 4 and 6 carry per-photo results from PhotoThread, 7 reloads the list, and the other
 * codes stop the dialog and show a failure toast. To add photos, the top-right button opens a
 * dialog whose choose action starts the album picker with request 7. Each returned item gets its
 * own PhotoThread, and the results collect in pMedias until photoSize have arrived, then are
 * uploaded together. To delete, the adapter callback asks for confirmation, sends the request, and
 * on success removes the matching entry locally. progressDialog is replaced for each operation and
 * stopped when its result arrives.
 */
package com.android.quarolor.gui.main.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.nuonuo.gui.main.common.CommonScrollActivity;
import com.talrilio.adapter.UserPhotoAdapter;
import com.talrilio.comm.Method;
import com.talrilio.comm.ScrollListener;
import com.talrilio.comm.SystemParams;
import com.talrilio.http.AsyncBitmapLoader;
import com.talrilio.ty.bean.Media;
import com.talrilio.ty.bean.PhotoItem;
import com.talrilio.ty.ui.photo.PhotoAlbumActivity;
import com.talrilio.ty.util.CCSystemParams;
import com.talrilio.ty.widget.CustomHintDialog;
import com.talrilio.util.PhotoThread;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.talrilio.dialog.CustomPhotoDialog;
import com.raltetra.cc.R;
import com.quarolor.talrilio.Configuration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@Description: 个人相册界面
 **/

public class UserPhotoActivity extends CommonScrollActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ScrollListener {

	private Button rightBtn;
	private CustomHintDialog hinkDialog;
	private UserPhotoAdapter adapter;
	private GridView gv;
	private String userId;
	private boolean isMine;// true个人相册
	private Uri uri;
	private CustomPhotoDialog photoDialog;
	private volatile CustomLoadDialog progressDialog;
	// 用户真实相册
	private List<Media> pMedias = new ArrayList<Media>();
	private SystemParams params;
	private LinearLayout notPhotoLayout;
	/**
	 * Number of photos in the current album batch; case 6 waits until pMedias reaches it.
	 */
	private int photoSize;
	/**
	 * Id of the photo being deleted, kept so the success message can find which grid entry to
	 * remove.
	 */
	private long deleteId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoalbum_user_gridview);
		params = SystemParams.getParams();
		setScrollListener(this);
		initIntent();
		initUI();
		initData();
		initListener();
	}

	private void initIntent() {
		Intent i = getIntent();
		if (i != null) {
			isMine = i.getBooleanExtra("isMine", false);
			userId = i.getStringExtra("user_id");
		}
	}

	private void initUI() {
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.mine_photo));

		Button leftBtn = (Button) findViewById(R.id.mx_topleft);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(this);

		rightBtn = (Button) findViewById(R.id.mx_topright);
		rightBtn.setBackgroundResource(R.drawable.photograph_btn_bg);
		rightBtn.setOnClickListener(this);

		gv = (GridView) findViewById(R.id.photo_gridview);
		adapter = new UserPhotoAdapter(this, gv, isMine);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
		gv.setOnScrollListener(this);
		notPhotoLayout = (LinearLayout) findViewById(R.id.not_photo);
		if (isMine) {
			rightBtn.setVisibility(View.VISIBLE);
		} else {
			rightBtn.setVisibility(View.GONE);
		}
	}

	private void initData() {
		progressDialog = new CustomLoadDialog(this, getString(R.string.now_load));
		// The reply comes back to handler as 0 with the list, or as 1 or 100 on failure.
		params.getPhoto(userId, this, handler);
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Method.stopProgressDialog(progressDialog);
				@SuppressWarnings("unchecked")
				List<Media> medias = (List<Media>) msg.obj;
				refurbshPhoto(medias);
				break;
			case 1:
				Method.stopProgressDialog(progressDialog);
				Method.showToast(R.string.get_user_photo_fail, UserPhotoActivity.this);
				break;
			case 31:
				Method.stopProgressDialog(progressDialog);
				Method.showToast(R.string.del_img_fail, UserPhotoActivity.this);
				break;
			case 30:
				Method.stopProgressDialog(progressDialog);
				params.saveIsUpatePersonInfo(getApplicationContext(), true);
				Method.showToast(R.string.del_img_success, UserPhotoActivity.this);
				// Only the local entry matching deleteId is dropped; the list is not refetched.
				replacePhoto();
				break;
			case 8:
				Method.stopProgressDialog(progressDialog);
				Method.showToast(R.string.upload_img_fail, UserPhotoActivity.this);
				break;
			case 100:
				Method.stopProgressDialog(progressDialog);
				Method.showToast(R.string.error_net, UserPhotoActivity.this);
				break;
			case 4:
				pMedias.add(addMedia(msg));
				updateImg(pMedias);
				break;
			case 6:
				pMedias.add(addMedia(msg));
				// PhotoThreads finish in any order, so results are held until the whole batch is
				// in, then sorted by the arg1 position each carried. For example, arrivals with
				// positions 2, 0, 1 become 0, 1, 2 and are uploaded in one request.
				if (pMedias.size() == photoSize) {
					Collections.sort(pMedias, new Comparator<Media>() {
						@Override
						public int compare(Media arg0, Media arg1) {
							return (arg0.getPosition() - arg1.getPosition());
						}
					});
					updateImg(pMedias);
				}
				break;
			case 7:
				params.getPhoto(userId, UserPhotoActivity.this, handler);
				params.saveIsUpatePersonInfo(getApplicationContext(), true);
				break;
			}
		}

	};

	private void refurbshPhoto(List<Media> medias) {
		if (medias != null && medias.size() > 0) {
			// Cleared first so a reload replaces the grid rather than appending. A null or empty
			// list leaves the old entries, but isShow still runs.
			if (adapter.getMedias().size() > 0) {
				adapter.getMedias().clear();
			}
			isFirstEnter = true;
			adapter.getMedias().addAll(medias);
			adapter.notifyDataSetChanged();
		}
		isShow();
	}

	private void isShow() {
		// Publishes the grid count to CCSystemParams as the already-chosen number, then swaps
		// between the empty-state layout and the grid.
		CCSystemParams.getParams().setAlreadyChooseNum(adapter.getCount());
		if (adapter.getCount() > 0) {
			notPhotoLayout.setVisibility(View.GONE);
			gv.setVisibility(View.VISIBLE);
		} else {
			notPhotoLayout.setVisibility(View.VISIBLE);
			gv.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		adapter.setDeletePhotoListener(new UserPhotoAdapter.DeletePhotoListener() {

			@Override
			public void delete(final Media media) {
				hinkDialog = new CustomHintDialog(UserPhotoActivity.this, null, getResources().getString(R.string.is_delete_photo));
				hinkDialog.setHink(new CustomHintDialog.Hink() {

					@Override
					public void prompt() {
						deletePhoto(media);
					}

				});
			}

		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Media media = (Media) adapterView.getItemAtPosition(position);
		if (media != null && media.getUrl() != null) {
			Method.startImagePagerActivity(media.getUrl(), adapter.getMedias(), this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mx_topleft:
			finish();
			break;
		case R.id.mx_topright:
			// At 20 or more photos, a toast is shown and the chooser dialog is not opened.
			if (adapter.getCount() >= 20) {
				Method.showToast(R.string.max_upload_photo_prompt, this);
				return;
			}
			photoDialog = new CustomPhotoDialog(this, R.layout.custom_dialog_photo, 3);
			photoDialog.setChoosePhotoLister(new CustomPhotoDialog.ChoosePhotoLister() {

				@Override
				public void choose() {
					params.setAlreadyChooseNum(adapter.getCount());
					startActivityForResult(new Intent().setClass(UserPhotoActivity.this, PhotoAlbumActivity.class).putExtra("type",
							7), 7);
				}

			});
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 7:
				// Emptied so results from an earlier batch do not count toward this batch's
				// photoSize.
				pMedias.clear();
				List<PhotoItem> list = new ArrayList<PhotoItem>();
				list.addAll((List<PhotoItem>) data.getSerializableExtra("list"));
				if (list != null && list.size() > 0) {
					// Set before any thread starts, so every case 6 message compares against this
					// batch's size.
					photoSize = list.size();
					openDialog();
					for (int i = 0; i < photoSize; i++) {
						new PhotoThread(list.get(i), 6, this, handler).start();
					}
				}

				break;
			case 1:
				pMedias.clear();
				// Rebuilds the file path from the save directory and the image name held in
				// params; this single photo uses code 4, so it is uploaded alone as soon as it is
				// ready.
				uri = Uri.fromFile(new File(Method.getIdSaveImgPath(this), params.getImgName(this)));
				openDialog();
				PhotoItem photoItem = new PhotoItem();
				photoItem.setPath(uri.getPath());
				new PhotoThread(photoItem, 4, this, handler).start();
				break;

			}
		}
	}

	private void openDialog() {
		progressDialog = new CustomLoadDialog(this, getString(R.string.now_upload));
	}

	/**
	 * File URLs are sent in list order, so the sorting in case 6 sets the upload order; an empty
	 * list sends an empty pathList.
	 */
	private void updateImg(List<Media> list) {
		List<String> pathList = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			for (Media item : list) {
				pathList.add(item.getFileUrl());
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("auth", params.getAuth(this));
		map.put("is", "7");
		map.put("pathList", pathList);
		params.uploadPersonPhoto(map, handler);
	}

	protected Media addMedia(Message msg) {
		Media media = new Media();
		// The photo thread's message carries the file URL in obj and the photo's position in arg1.
		media.setFileUrl((String) msg.obj);
		media.setPosition(msg.arg1);
		return media;
	}

	protected void deletePhoto(Media media) {
		progressDialog = new CustomLoadDialog(this, getString(R.string.now_load));
		deleteId = media.getId();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", media.getId());
		map.put("is", "4");
		map.put("auth", params.getAuth(this));
		params.deleteImg(map, Configuration.DeleteUserDataUrl, handler);
	}

	protected void replacePhoto() {
		// The loop breaks right after removal, because continuing to iterate a list changed in a
		// for-each loop would throw ConcurrentModificationException.
		for (Media m : adapter.getMedias()) {
			if (m.getId() == deleteId) {
				adapter.getMedias().remove(m);
				break;
			}
		}
		adapter.notifyDataSetChanged();
		isShow();
	}

	@Override
	public void show() {
		if (adapter != null) {
			// Called through ScrollListener; it asks the adapter to load images only for the
			// visible range, using the inherited firstItemIndex and visibleItem.
			adapter.showImage(firstItemIndex, visibleItem);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any load dialog still showing so it does not outlive the activity.
		if (progressDialog != null) {
			progressDialog.stopProgressDialog();
		}
	}

	@Override
	public void scroll() {
		// On scroll, the shared AsyncBitmapLoader thread pool is closed so pending image loads
		// stop.
		AsyncBitmapLoader.getBitmapLoader().closeThreadPool();
	}

}
