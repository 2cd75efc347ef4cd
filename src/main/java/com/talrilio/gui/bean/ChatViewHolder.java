/*
 * Caches the child views of one chat row so an adapter can fill the row without repeating view
 * lookups. The constructor resolves each view once by resource id from the row view passed in and
 * stores it through its setter. After that the getters just return the stored references. The
 * fields cover emoji-capable text, avatar, send time, send-status icon, an image with progress
 * text, a file block with icon, name, size and progress bar, and a voice block.
 */
package com.talrilio.gui.bean;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetra.cc.R;
import com.rockerhieu.emojicon.EmojiconTextView;

public class ChatViewHolder {
	private EmojiconTextView chatContent;// 聊天内容
	private ImageView headImage;// 头像
	private TextView sendTime;//发送时间
	private ImageView functionImg;// 发送状态
	private ImageView chatImg;// 聊天图片
	private FrameLayout imageFrameLayout;//发送图片
	private TextView progressText;//进度文本
	private RelativeLayout relativeLayoutFile;//发送文件
	private ImageView fileIconImage;//文件图标
	private TextView fileNameText;//文件名
	private TextView fileSizeText;//文件大小
	private ProgressBar fileProgressbar;//文件进度条
	private FrameLayout soundFrameLayout;//语音
	private TextView chatsound;//语音
	
	/**
	 * Each lookup searches only the given view's subtree. Android's findViewById returns null for
	 * an id the layout lacks, so a holder built from a row without, say, the file block holds
	 * nulls there, and callers must check before use. A view with a matching id but another class
	 * makes its cast throw ClassCastException here.
	 */
	public ChatViewHolder(View view) {
		super();
		this.setHeadImage((ImageView) view.findViewById(R.id.iv_userhead));
		this.setChatContent((EmojiconTextView) view.findViewById(R.id.tv_chatcontent));
		this.setSendTime((TextView) view.findViewById(R.id.tv_sendtime));
		this.setFunctionImg((ImageView) view.findViewById(R.id.function_img));
		this.setChatImg((ImageView) view.findViewById(R.id.tv_chatimg));
		this.setImageFrameLayout((FrameLayout) view.findViewById(R.id.frame_layout_image));
		this.setProgressText((TextView) view.findViewById(R.id.progress_text));
		this.setFileIconImage((ImageView) view.findViewById(R.id.file_icon_image));
		this.setRelativeLayoutFile((RelativeLayout) view.findViewById(R.id.relative_layout_file));
		this.setFileNameText((TextView) view.findViewById(R.id.file_name_text));
		this.setFileSizeText((TextView) view.findViewById(R.id.file_size_text));
		this.setFileProgressbar((ProgressBar) view.findViewById(R.id.file_progressbar));
		this.setSoundFrameLayout((FrameLayout) view.findViewById(R.id.frame_layout_sound));
		this.setChatsound((TextView) view.findViewById(R.id.tv_chatsound));
	}

	public TextView getSendTime() {
		return sendTime;
	}

	public void setSendTime(TextView sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * Declared to return TextView even though the stored object is an EmojiconTextView; callers
	 * that need emoji-specific methods must cast it back.
	 */
	public TextView getChatContent() {
		return chatContent;
	}

	/**
	 * Accepts only EmojiconTextView, so the constructor's cast requires the layout to declare that
	 * class for tv_chatcontent.
	 */
	public void setChatContent(EmojiconTextView chatContent) {
		this.chatContent = chatContent;
	}

	public ImageView getHeadImage() {
		return headImage;
	}

	public void setHeadImage(ImageView headImage) {
		this.headImage = headImage;
	}

	public ImageView getFunctionImg() {
		return functionImg;
	}

	public void setFunctionImg(ImageView functionImg) {
		this.functionImg = functionImg;
	}

	public ImageView getChatImg() {
		return chatImg;
	}

	public void setChatImg(ImageView chatImg) {
		this.chatImg = chatImg;
	}

	public FrameLayout getImageFrameLayout() {
		return imageFrameLayout;
	}

	public void setImageFrameLayout(FrameLayout imageFrameLayout) {
		this.imageFrameLayout = imageFrameLayout;
	}

	public TextView getProgressText() {
		return progressText;
	}

	public void setProgressText(TextView progressText) {
		this.progressText = progressText;
	}

	public RelativeLayout getRelativeLayoutFile() {
		return relativeLayoutFile;
	}

	public void setRelativeLayoutFile(RelativeLayout relativeLayoutFile) {
		this.relativeLayoutFile = relativeLayoutFile;
	}

	public ImageView getFileIconImage() {
		return fileIconImage;
	}

	public void setFileIconImage(ImageView fileIconImage) {
		this.fileIconImage = fileIconImage;
	}

	public TextView getFileNameText() {
		return fileNameText;
	}

	public void setFileNameText(TextView fileNameText) {
		this.fileNameText = fileNameText;
	}

	public TextView getFileSizeText() {
		return fileSizeText;
	}

	public void setFileSizeText(TextView fileSizeText) {
		this.fileSizeText = fileSizeText;
	}

	public ProgressBar getFileProgressbar() {
		return fileProgressbar;
	}

	public void setFileProgressbar(ProgressBar fileProgressbar) {
		this.fileProgressbar = fileProgressbar;
	}

	public FrameLayout getSoundFrameLayout() {
		return soundFrameLayout;
	}

	public void setSoundFrameLayout(FrameLayout soundFrameLayout) {
		this.soundFrameLayout = soundFrameLayout;
	}

	public TextView getChatsound() {
		return chatsound;
	}

	public void setChatsound(TextView chatsound) {
		this.chatsound = chatsound;
	}

	

}
