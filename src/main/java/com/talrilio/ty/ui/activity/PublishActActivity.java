/*
 * Screen for composing and publishing an activity with a cover image, title, label, location, time
 * range, headcount, cost and a body that can embed images. On creation it restores any saved draft
 * through params and presets the begin time to now and the end time to three days later. Preview
 * and publish both run check() and then replaceImage(), which strips embedded image markers from
 * the body, collects their files after the cover, and records where each marker sat. Publish hands
 * a map to ccParams and waits for handler message 7 or 8; preview opens ActivityDetails with an
 * ActBean. Leaving after entering anything offers to save a draft, otherwise the draft is deleted.
 */
package com.talrilio.ty.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilio.ty.bean.ActBean;
import com.talrilio.ty.ui.common.CommonImageTextActivity;
import com.talrilio.ty.ui.map.MapLabel;
import com.talrilio.ty.util.ImageParser;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.util.MyDate;
import com.talrilio.ty.widget.CustomActFilterDialog;
import com.talrilio.ty.widget.CustomDateDialog;
import com.talrilio.ty.widget.CustomHintDialog;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布活动
 */
public class PublishActActivity extends CommonImageTextActivity implements
		TextWatcher {
	private EditText titleEt, peonumEt, moneyEt,addressEt;
	private TextView labelTv;
	private Button beginDateBtn, beginWeekBtn, endDateBtn, endWeekBtn,
			locationBtn, activityPublishBtn, activityPreviewBtn;
	private LinearLayout labelLayout, costLayout;
	private Button addDetailsImageIv;
	private ImageView addActImageIv;
	private EditText contentEditText;
	private Calendar calendar;
	/**
	 * Epoch milliseconds; check() requires beginTime after the current time and endTime after
	 * beginTime.
	 */
	private long beginTime, endTime;
	/**
	 * Cover image file path, from a draft or from a picked file when the inherited type is 8;
	 * check() refuses to proceed unless it passes Method.checkStr.
	 */
	private String actImgPath;
	private Bitmap actBitmap;
	/**
	 * Coordinates kept as strings, set from the map screen result or the draft, and sent or saved
	 * alongside the location text.
	 */
	private String lat, lon;
	private CustomHintDialog hinkDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_activity_layout);
		// filePath must be set before addDraft() and onActivityResult, which both build image
		// paths from it.
		filePath = Method.getIdSaveImgPath(this);
		calendar = Calendar.getInstance();
		initTop();
		initUI();
		initTime();
		// Runs after initTime() so the UI is fully bound; the draft does not restore begin or end
		// times, so these stay at the defaults.
		addDraft();
	}

	@Override
	protected void initTop() {
		super.initTop();
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
		titleTv.setText(getString(R.string.launch_activity));
	}

	private void initUI() {
		labelLayout = (LinearLayout) findViewById(R.id.label_layout);
		labelLayout.setOnClickListener(this);
		costLayout = (LinearLayout) findViewById(R.id.cost_layout);
		costLayout.setOnClickListener(this);
		addActImageIv = (ImageView) findViewById(R.id.add_act_image_iv);
		addActImageIv.setOnClickListener(this);
		addDetailsImageIv = (Button) findViewById(R.id.add_details_image_iv);
		addDetailsImageIv.setOnClickListener(this);
		contentEditText = (EditText) findViewById(R.id.content_editText);
		contentEditText.addTextChangedListener(this);
		labelTv = (TextView) findViewById(R.id.label_tv);
		activityPublishBtn = (Button) findViewById(R.id.activity_publish_btn);
		activityPublishBtn.setOnClickListener(this);
		activityPreviewBtn = (Button) findViewById(R.id.activity_preview_btn);
		activityPreviewBtn.setOnClickListener(this);
		titleEt = (EditText) findViewById(R.id.title_et);
		peonumEt = (EditText) findViewById(R.id.peonum_et);
		moneyEt = (EditText) findViewById(R.id.money_et);
		locationBtn = (Button) findViewById(R.id.location_btn);
		locationBtn.setOnClickListener(this);
		beginDateBtn = (Button) findViewById(R.id.begin_date_btn);
		beginDateBtn.setOnClickListener(this);
		beginWeekBtn = (Button) findViewById(R.id.begin_week_btn);
		endDateBtn = (Button) findViewById(R.id.end_date_btn);
		endDateBtn.setOnClickListener(this);
		endWeekBtn = (Button) findViewById(R.id.end_week_btn);
		addressEt=(EditText)findViewById(R.id.address_et);
	}

	private void initTime() {
		beginTime = System.currentTimeMillis();
		setBeginTime(beginTime);
		// 259200000 ms is 3 × 86,400,000, so the default end is exactly three days after the begin
		// time.
		endTime = beginTime + 259200000;
		setEndTime(endTime);
	}

	private void setBeginTime(long time) {
		calendar.setTimeInMillis(time);
		// Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 gives 0 for
		// Sunday through 6 for Saturday before MyDate.returnWeek turns it into text.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		String beginDate = MyDate.formatActDate(time);
		beginDateBtn.setText(beginDate);
		beginWeekBtn.setText(MyDate.returnWeek(dayOfWeek, this));
	}

	private void setEndTime(long time) {
		calendar.setTimeInMillis(time);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		String endDate = MyDate.formatActDate(time);
		endDateBtn.setText(endDate);
		endWeekBtn.setText(MyDate.returnWeek(dayOfWeek, this));
	}

	/**
	 * Copies each draft field into the form only when it passes Method.checkStr, so empty draft
	 * values leave the layout defaults in place.
	 */
	private void addDraft() {
		ActBean actBean = params.getActBean(this);
		if (actBean != null) {
			if (Method.checkStr(actBean.getActImg())) {
				actImgPath = actBean.getActImg();
				setActImg();
			}
			if (Method.checkStr(actBean.getTitle())) {
				titleEt.setText(actBean.getTitle());
			}
			if (Method.checkStr(actBean.getLabel())) {
				labelTv.setText(actBean.getLabel());
			}
			// lat and lon are restored only together with the address, matching saveDraft(), which
			// stores them only when a location was present.
			if (Method.checkStr(actBean.getAddress())) {
				locationBtn.setText(actBean.getAddress());
				lat = actBean.getLat();
				lon = actBean.getLon();
			}
			if (Method.checkStr(actBean.getCost())) {
				moneyEt.setText(actBean.getCost());
			}
			if (Method.checkStr(actBean.getActPeoNum())) {
				peonumEt.setText(actBean.getActPeoNum());
			}
			if (Method.checkStr(actBean.getContent())) {
				contentEditText.setText(actBean.getContent());
			}
			if (Method.checkStr(actBean.getDetailedAddress())) {
				addressEt.setText(actBean.getDetailedAddress());
			}
		}
	}

	private void setActImg() {
		actBitmap = BitmapFactory.decodeFile(actImgPath);
		addActImageIv.setImageBitmap(actBitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// isSaveDraft() returns true when it set up the save prompt; finishing is then left to
			// the prompt's buttons.
			if (!isSaveDraft()) {
				finish();
			}
			break;
		case R.id.add_details_image_iv:
			if (isMaxImageNum()) {
				Method.showToast(this, R.string.max_activity_image_num);
			} else {
				// type tells onActivityResult where a picked image goes: 4 inserts it into the
				// body, 8 makes it the cover.
				type = 4;
				showPhotoDialog();
			}
			break;
		case R.id.add_act_image_iv:
			type = 8;
			showPhotoDialog();
			break;
		case R.id.location_btn:
			// Request code 10 is matched in onActivityResult to read the address and coordinates.
			startActivityForResult(new Intent(this, MapLabel.class), 10);
			break;
		case R.id.label_layout:
			showLabelDialog();
			break;
		case R.id.begin_date_btn:
			showDateDialog(true, beginTime);
			break;
		case R.id.end_date_btn:
			showDateDialog(false, endTime);
			break;
		case R.id.activity_preview_btn:
			check(false);
			break;
		case R.id.activity_publish_btn:
			check(true);
			break;
		default:
			break;
		}
	}

	private void showDateDialog(final boolean isBegin, long time) {
		final CustomDateDialog dateDialog = new CustomDateDialog(this, time);
		dateDialog.show();
		// The chosen time is stored in the field at once, while the button text update is queued
		// on handler instead of being set inline.
		dateDialog.setQueryLister(new CustomDateDialog.QueryLister() {

			@Override
			public void query(final long date) {
				if (isBegin) {
					beginTime = date;
					handler.post(new Runnable() {

						@Override
						public void run() {
							setBeginTime(date);
						}
					});
				} else {
					endTime = date;
					handler.post(new Runnable() {

						@Override
						public void run() {
							setEndTime(date);
						}
					});
				}

			}
		});

	}

	/**
	 * Validates in a fixed order and shows only the first failure; label and cost are not
	 * required. The address checked here is the map location button text, not the detailed address
	 * field.
	 */
	private void check(boolean isUpload) {
		String title = titleEt.getText().toString();
		String address = locationBtn.getText().toString();
		String peoNum = peonumEt.getText().toString();
		String label = labelTv.getText().toString();
		String money = moneyEt.getText().toString();
		String content = contentEditText.getText().toString();
		if (!Method.checkStr(actImgPath)) {
			Method.showToast(this, R.string.must_upload_activity_image);
		} else if (!Method.checkStr(address)) {
			Method.showToast(this, R.string.activity_address_not_null);
		} else if (!Method.checkStr(title)) {
			Method.showToast(this, R.string.activity_title_not_null);
		} else if (!Method.checkStr(peoNum)) {
			Method.showToast(this, R.string.activity_peonum_not_null);
		} else if (beginTime <= System.currentTimeMillis()) {
			Method.showToast(this, R.string.more_than_now_time);
		} else if (endTime <= beginTime) {
			Method.showToast(this, R.string.end_time_later_than_start_time);
		} else if (!Method.checkStr(content)) {
			Method.showToast(this, R.string.activity_content_not_null);
		} else {
			// Receives the raw body; the final non-empty text check happens only after image
			// markers are removed.
			replaceImage(isUpload, title, label, address, peoNum, money, content);
		}
	}

	/**
	 * The cover path always comes first in pathList, so inline images start at position 1.
	 */
	private void replaceImage(boolean isUpload, String title, String label,
			String address, String peoNum, String money, String content) {
		List<String> pathList = new ArrayList<String>();
		// Comma-separated character offsets of the removed markers, each taken in the text after
		// earlier markers were already removed. For content "ab[x.jpg]cd[y.jpg]" with both files
		// present, the first offset is 2, rContent becomes "abcd[y.jpg]", the second offset is 4,
		// and indexs ends as "2,4," with a trailing comma.
		String indexs="";
		pathList.add(actImgPath);
		String rContent = new String(content);
		if (paths != null && paths.size() > 0) {
			List<String> imgs = ImageParser.replace(this, content);
			for (String key : imgs) {
				// Only markers also listed in the inherited paths and whose file exists under
				// filePath are stripped; others stay in the text as typed.
				if (paths.contains(key)) {
					String flieName = key.replace("[", "");
					flieName = flieName.replace("]", "");
					String path = filePath + flieName;
					File file = new File(path);
					if (file.exists()) {
						int index=rContent.indexOf(key);
						// String.replace removes every occurrence of the marker, while indexOf
						// recorded only the first.
						rContent = rContent.replace(key, "");
						pathList.add(path);
						indexs+=index+",";
					}
				}
			}
		}
		// A body made only of images fails here, because stripping the markers leaves nothing that
		// passes Method.checkStr.
		if (!Method.checkStr(rContent)) {
			Method.showToast(this, R.string.activity_content_must_add_text);
		} else {
			if (isUpload) {
				upload(title, label, address, peoNum, money, rContent, pathList,indexs);
			} else {
				show(title, label, address, peoNum, money, rContent, pathList,indexs);
			}
		}
	}

	private void upload(String title, String label, String address,
			String peoNum, String money, String content, List<String> pathList,String indexs) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", title);
		map.put("label", label);
		map.put("begin", beginTime);
		map.put("end", endTime);
		// The location text and the detailed address are joined with no separator.
		map.put("addr", address+addressEt.getText().toString());
		map.put("cost", money);
		map.put("total", peoNum);
		map.put("pathList", pathList);
		map.put("content", content);
		map.put("indexs", indexs);
		map.put("lat", lat);
		map.put("lon", lon);
		loadDialog = new CustomLoadDialog(this, getString(R.string.now_upload));
		// The result comes back through handler as message 7 or 8, handled in handlerMsg.
		ccParams.uploadActPhoto(map, handler);
	}

	private void show(String title, String label, String address,
			String peoNum, String money, String rContent, List<String> pathList,String indexs) {
		ActBean actBean = new ActBean();
		actBean.setTitle(title);
		actBean.setActPeoNum(peoNum);
		actBean.setJoinPeoNum("0");
		actBean.setAddress(address+addressEt.getText().toString());
		// An empty cost is shown as "0" in the preview; upload() sends it as entered.
		actBean.setCost(money.equals("") ? "0" : money);
		actBean.setContent(rContent);
		// The preview uses fixed starting counts, no joins and no praise, since the activity does
		// not exist yet.
		actBean.setActTime(MyDate.getActTime(beginTime, endTime));
		actBean.setLabel(label);
		actBean.setPraiseNum("0");
		actBean.setPraise(false);
		actBean.setIndexs(indexs);
		actBean.setPathList(pathList);
		startActivity(new Intent().setClass(this, ActivityDetails.class)
				.putExtra("actBean", actBean));
	}

	@Override
	protected void handlerMsg(Message msg) {
		super.handlerMsg(msg);
		switch (msg.what) {
		// 发布活动成功
		case 7:
			Method.closeLoadDialog(loadDialog);
			Method.showToast(this, R.string.upload_activity_success);
			// The draft is removed only after a successful publish; on failure (case 8) the form
			// and the draft stay so the user can retry.
			cancelDraft();
			finish();
			break;
		// 发布活动失败
		case 8:
			Method.closeLoadDialog(loadDialog);
			Method.showToast(this, R.string.upload_activity_fail);
			break;
		default:
			break;
		}
	}

	private void showLabelDialog() {
		CustomActFilterDialog actFilterDialog = new CustomActFilterDialog(this);
		// The chosen label text is applied through handler, the same way the date dialog updates
		// its buttons.
		actFilterDialog.setFilterLister(new CustomActFilterDialog.FilterLister() {
			
			@Override
			public void filter(final String filter) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						labelTv.setText(filter);
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// After a camera result the image is located by filePath plus the name from
				// ccParams, then passed on with request code 8.
				String path = filePath + ccParams.getImgName(this);
				Method.sendIntent(this, path, 8);
				break;
			case 3:
				if(intent!=null){
					String file = intent.getStringExtra("fileName");
					// type was set in onClick: 8 makes the returned file the cover, any other
					// value inserts it into the body.
					if (type == 8) {
						actImgPath = file;
						setActImg();
					}
					else {
						addPhotoToContent(file, contentEditText);
					}
				}
				break;
			case 4:
			case 8:
				if (intent != null) {
					String fileName = intent.getStringExtra("fileName");
					cropImg(fileName);
				}
				break;
			case 10:
				if (resultCode == RESULT_OK && intent != null) {
					String place_name = intent.getStringExtra("address");
					// Missing coordinates default to 0, which becomes the string "0.0".
					lat = String.valueOf(intent.getDoubleExtra("lat", 0));
					lon = String.valueOf(intent.getDoubleExtra("lon", 0));
					if (place_name != null) {
						locationBtn.setText(place_name);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// count == 0 means the change inserted no characters, i.e. a deletion, so removeImage gets
		// the whole current text.
		if (count == 0) {
			removeImage(contentEditText.getText().toString());
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is handled; repeats fall through to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (isSaveDraft()) {
				// Returning without calling super stops the default back handling, leaving the
				// prompt to decide.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true when content exists and the save prompt is prepared; confirming saves and
	 * finishes, cancelling deletes the draft and finishes. With nothing entered the draft is
	 * deleted at once and false is returned so the caller can finish.
	 */
	private boolean isSaveDraft() {
		boolean saved = false;
		if (isSave()) {
			hinkDialog = new CustomHintDialog(this, null, getResources()
					.getString(R.string.is_save_draft));
			hinkDialog.setHink(new CustomHintDialog.Hink() {

				@Override
				public void prompt() {
					saveDraft();
				}
			});
			hinkDialog.setCancel(new CustomHintDialog.Cancel() {

				@Override
				public void prompt() {
					cancelDraft();
					finish();
				}
			});
			saved = true;
		} else {
			cancelDraft();
			saved = false;
		}
		return saved;
	}

	/**
	 * True when any entered field passes Method.checkStr; the label is not checked, so a
	 * label-only change deletes the draft on exit.
	 */
	private boolean isSave() {
		String title = titleEt.getText().toString();
		String peonum = peonumEt.getText().toString();
		String money = moneyEt.getText().toString();
		String content = contentEditText.getText().toString();
		String location = locationBtn.getText().toString();
		String address=addressEt.getText().toString();
		return Method.checkStr(title) || Method.checkStr(peonum)
				|| Method.checkStr(money) || Method.checkStr(content)
				|| Method.checkStr(location) || Method.checkStr(actImgPath)||Method.checkStr(address);
	}

	protected void saveDraft() {
		String label = labelTv.getText().toString();
		String title = titleEt.getText().toString();
		String peonum = peonumEt.getText().toString();
		String money = moneyEt.getText().toString();
		String content = contentEditText.getText().toString();
		String location = locationBtn.getText().toString();
		String address = addressEt.getText().toString();
		ActBean actBean = new ActBean();
		if (Method.checkStr(label)) {
			actBean.setLabel(label);
		}
		if (Method.checkStr(title)) {
			actBean.setTitle(title);
		}
		if (Method.checkStr(peonum)) {
			actBean.setActPeoNum(peonum);
		}
		if (Method.checkStr(money)) {
			actBean.setCost(money);
		}
		if (Method.checkStr(content)) {
			actBean.setContent(content);
		}
		if (Method.checkStr(location)) {
			// lat and lon are saved only with a location, the same pairing addDraft() expects when
			// restoring.
			actBean.setAddress(location);
			actBean.setLat(lat);
			actBean.setLon(lon);
		}
		if(Method.checkStr(actImgPath)){
			actBean.setActImg(actImgPath);
		}
		if(Method.checkStr(address)){
			actBean.setDetailedAddress(address);
		}
		params.saveActBean(this, actBean);
		// Saving ends the screen, so the prompt's confirm action both stores the draft and closes.
		finish();
	}

	private void cancelDraft() {
		params.delActBean(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cover bitmap decoded in setActImg() is recycled only when Method.checkBitmap accepts
		// it.
		if (Method.checkBitmap(actBitmap)) {
			actBitmap.recycle();
		}
	}
}
