/*
 * Opens the photo pager over every image message in the chat list, with the tapped one named as
 * the start. The clicked path and each entry's path follow the same rule. Messages with isChatFlag
 * true use the save image path plus the original name, and the others use Method.getOImageFile.
 */
package com.talrilio.event;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talrilio.adapter.ChatListAdapter;
import com.talrilio.comm.Method;
import com.talrilio.gui.bean.ChatMessage;
import com.talrilio.ty.bean.Media;
import com.talrilio.ty.ui.sample.PhotoPagerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 展示图片的事件
 */
public class ShowImgOnclick implements View.OnClickListener{

	private Context context;
	private ChatListAdapter adapter;
	private String showImgName;
	private ChatMessage chatMessage;
	
	public ShowImgOnclick(ChatListAdapter adapter, ChatMessage chatMessage) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.chatMessage = chatMessage;
	}

	@Override
	public void onClick(View view) {
		String originalImgName = chatMessage.getOriginalFile();
		if(!chatMessage.isChatFlag()){
			showImgName = Method.getOImageFile(context,originalImgName);
		}else{
			showImgName = Method.getSaveImgPath()+originalImgName;
			
		}
		show();
	}
	
	private void show(){
		List<Media> medias = new ArrayList<Media>();
		// Type 9 marks image messages, so the pager list holds only images, in list order.
		for (ChatMessage chatMessage : adapter.getChatMessages()) {
			// 类型 9 为图片消息
			if (chatMessage.getType() == 9) {
				Media media = new Media();
				if(chatMessage.isChatFlag()){
					media.setFileUrl(Method.getSaveImgPath()+chatMessage.getOriginalFile());
				}else{
					media.setFileUrl(Method.getOImageFile(context, chatMessage.getOriginalFile()));
					// Only received images carry the remote name as url; the others have just the
					// local path.
					media.setUrl(chatMessage.getOriginalFile());
				}
				medias.add(media);
			}
		}
		Intent intent = new Intent();
		intent.setClass(context, PhotoPagerActivity.class);
		intent.putExtra("sDrawables",(Serializable)medias);
		// Built by the same rule as the Media file URLs above, so it equals the clicked message's
		// entry.
		intent.putExtra("showImgName",showImgName);
		context.startActivity(intent);		
	}
}
