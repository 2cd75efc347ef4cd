/*
 * Lets the user enter a name, a brief and a logo for a new channel, send them to the server, and
 * keep unfinished input as a local draft. onCreate builds the views and then refills them from any
 * saved draft. The logo comes back from ChannelLogoActivity through onActivityResult. create sends
 * the fields through ccParams.createChannel with the handler, and handlerMsg reacts to result
 * codes 0, 1 and 145. Leaving by the back key or the left button goes through isSaveDraft, which
 * either asks whether to save a draft or deletes the stored one.
 */
package com.talrilio.ty.ui.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talrilio.ty.bean.Channel;
import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.ui.common.CommonActivity;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.widget.CustomHintDialog;
import com.talrilio.ty.widget.CustomLoadDialog;
import com.raltetra.cc.R;
import com.talrilio.util.TextFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建频道
 * 
 */
public class ChannelCreateActivity extends CommonActivity {

	private EditText channelNameEt;
	private EditText channelBriefEt;

	private ImageView channelLogoIv;
	private Button channelCreateBtn;

	/**
	 * Icon value taken from a draft or from ChannelLogoActivity; it stays null until one arrives
	 * and is still sent as "ico" when null.
	 */
	private String logo;

	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int LOGO_RESULT = 1;
	private CustomHintDialog hinkDialog;

	private ImageParams imageParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_create_layout);
		// Built before addDraft because loading the draft's logo needs this ImageParams and its
		// handler.
		this.imageParams = new ImageParams(R.drawable.channel_icon_bg, handler);
		initTop();
		initUI();
		// Must run after initUI, since it writes into the edit texts and the image view found
		// there.
		addDraft();
	}

	@Override
	protected void initTop() {
		super.initTop();
		leftBtn.setBackgroundResource(R.drawable.back_button_bg);
		titleTv.setText(getString(R.string.create_channel));
	}

	private void initUI() {
		channelLogoIv = (ImageView) findViewById(R.id.channel_logo_iv);
		channelLogoIv.setOnClickListener(this);

		channelNameEt = (EditText) findViewById(R.id.channel_name_et);
		// TextFilter caps the name at 20 and the brief at 400 in whatever unit it counts.
		channelNameEt.setFilters(new InputFilter[] { new TextFilter(20) });

		channelBriefEt = (EditText) findViewById(R.id.channel_brief_et);
		channelBriefEt.setFilters(new InputFilter[] { new TextFilter(400) });

		channelCreateBtn = (Button) findViewById(R.id.channel_create_btn);
		channelCreateBtn.setOnClickListener(this);
	}

	private void addDraft() {
		// The saved draft, or null when none is stored; each field is copied only when checkStr
		// accepts it.
		Channel channel = this.params.getChannel(this);
		if (channel != null) {
			if (Method.checkStr(channel.getcIcon())) {
				this.logo = channel.getcIcon();
				AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams,
						logo, channelLogoIv);
			}
			if (Method.checkStr(channel.getcBreif())) {
				this.channelBriefEt.setText(channel.getcBreif());
			}
			if (Method.checkStr(channel.getcName())) {
				this.channelNameEt.setText(channel.getcName());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.channel_logo_iv:
			this.startActivityForResult(new Intent().setClass(this,
					ChannelLogoActivity.class), LOGO_RESULT);
			break;
		case R.id.channel_create_btn:
			create();
			break;
		case R.id.left_btn:
			// Finishes at once only when no dialog was shown; otherwise the dialog's buttons
			// decide.
			if (!isSaveDraft()) {
				finish();
			}
			break;
		}

	}

	private void create() {
		String cName = channelNameEt.getText().toString();
		String cBrief = channelBriefEt.getText().toString();
		
		// Only the name is required; an empty brief and a null logo are sent as they are.
		if(!Method.checkStr(cName)){
			Method.showToast(R.string.channel_name_not_null, this);
		}else{
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("label", cName);
			map.put("brief", cBrief);
			map.put("ico", logo);
			map.put("auth", params.getAuth(this));

			// The dialog stays up until handlerMsg closes it on code 0, 1 or 145.
			loadDialog = new CustomLoadDialog(this, getString(R.string.now_create));
			ccParams.createChannel(map, handler);
		}
	}

	@Override
	protected void handlerMsg(Message msg) {
		super.handlerMsg(msg);
		switch (msg.what) {
		// On success the draft is deleted before finishing, so the next visit starts blank.
		case 0:
			Method.closeLoadDialog(loadDialog);
			Method.showToast(R.string.channel_create_success, this);
			cancelDraft();
			finish();
			break;
		case 1:
			Method.closeLoadDialog(loadDialog);
			Method.showToast(R.string.create_fail, this);
			break;
		// The input is kept so the user can pick another name.
		case 145:
			Method.closeLoadDialog(loadDialog);
			Method.showToast(R.string.channel_already_exit, this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the current logo unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case LOGO_RESULT:
				logo = data.getStringExtra("logo");
				AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams,
						logo, channelLogoIv);
				break;

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first event of a held key; returning without
		// super.onKeyDown keeps the activity open while the dialog is up.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isSaveDraft()) {
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true when the save prompt is shown: confirm saves and finishes, cancel deletes the
	 * draft and finishes. With no input at all it deletes any old draft and returns false.
	 */
	private boolean isSaveDraft() {
		if (isSave()) {
			hinkDialog = new CustomHintDialog(this, null,
					getResources().getString(R.string.is_save_draft));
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
			return true;
		} else {
			cancelDraft();
			return false;
		}
	}

	private boolean isSave() {
		String clName = channelNameEt.getText().toString();
		String clBrief = channelBriefEt.getText().toString();
		// Any single non-empty value counts, so choosing only a logo still triggers the prompt.
		return (Method.checkStr(logo) || Method.checkStr(clName) || Method
				.checkStr(clBrief));
	}

	protected void saveDraft() {
		String clName = channelNameEt.getText().toString();
		String clBrief = channelBriefEt.getText().toString();
		// A fresh Channel gets only the fields that pass checkStr; saveDraft then finishes the
		// activity itself.
		Channel channel = new Channel();
		if (Method.checkStr(clName)) {
			channel.setcName(clName);
		}
		if (Method.checkStr(clBrief)) {
			channel.setcBreif(clBrief);
		}
		if (Method.checkStr(logo)) {
			channel.setcIcon(logo);
		}
		this.params.saveChannel(this, channel);
		finish();
	}

	private void cancelDraft() {
		this.params.delChannel(this);
	}

}
