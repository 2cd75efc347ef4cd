/*
 * Plays a voice message when its bubble is tapped. One playback state is shared through the
 * adapter: the selected send ID, which side that bubble sits on, the MediaPlayer and the running
 * AnimationDrawable. A tap starts playback when nothing plays, switches when another message
 * plays, and stops when this one plays. Received audio is checked against the file directory and
 * downloaded when absent, and completion or failure resets the icon and releases the player
 * through stopSound.
 */
package com.talrilio.event;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.talrilio.adapter.ChatListAdapter;
import com.talrilio.comm.Method;
import com.talrilio.gui.bean.ChatMessage;
import com.talrilio.http.DownLoadSoundFile;
import com.raltetra.cc.R;

import java.io.File;
import java.io.IOException;

/**
 * 语音播放点击事件
 */
public class ShowSoundOnclick implements View.OnClickListener{

	private TextView textView;
	private ChatListAdapter adapter;
	private Context context;
	private String path;
	private ChatMessage chatMessage;
	
	public ShowSoundOnclick(ChatListAdapter adapter,final ChatMessage chatMessage,
			final TextView textView) {
		this.adapter = adapter;
		this.context = adapter.getContext();
		this.chatMessage = chatMessage;
		this.textView = textView;
	}
	
	@Override
	public void onClick(View v) {
		if(adapter.getMediaPlayer() == null){
			prepareSound();
		}else if(!isCurrent()){
			stopOtherSoundAnimation();
			stopSound();
			prepareSound();
		}else{
			stopSoundAnimation();
			stopSound();
		}
	}
	
	private boolean isCurrent(){
		return adapter.getSelected().equals(chatMessage.getSendID());
	}
	
	/**
	 * 点击播放准备工作
	 * 1 文件已下载 直接播放
	 * 2 文件未下载 下载文件
	 */
	private void prepareSound(){
		// Marking the selection before any download lets the download callback tell whether the
		// user has since tapped elsewhere.
		adapter.setSelected(chatMessage.getSendID());
		// Recorded so that a later tap on another bubble knows which side's static icon to restore
		// here.
		adapter.setChatFlag(chatMessage.isChatFlag());
		if(!chatMessage.isChatFlag()){
			if(!isInDir(Method.createIdFileDir(context), chatMessage.getFileName())){
				// Clears the selection so the next tap tries to play again instead of stopping.
				adapter.setSelected("");
				Method.showToast(R.string.download_sound_file_fail, context);
				return;
			}
			final File file = new File(Method.createIdFileDir(context), chatMessage.getFileName());
			if(file.exists()){
				path = file.getAbsolutePath();
				playSound();
			}else{
				downFile(file);
			}
		}else{
			path = chatMessage.getOriginalFile();
			playSound();
		}
	}
	
	private static boolean isInDir(Object dir, String name){
		if(name == null) return false;
		try {
			File base = new File(String.valueOf(dir)).getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			return target.getPath().startsWith(base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	private void downFile(final File file){
		DownLoadSoundFile.getDown().downLoad(file.getAbsolutePath(),
				chatMessage.getOriginalFile(), new DownLoadSoundFile.DownloadFinish() {
			
			@Override
			public void finish(final boolean isSuccess) {
				// The UI work is posted to the adapter's handler instead of running directly
				// inside the download callback.
				adapter.handler.post(new Runnable() {
					@Override
					public void run() {
						if(isSuccess){
							// Playback starts only if this message is still the selected one.
							if(isCurrent()){
								path = file.getAbsolutePath();
								playSound();
							}
						}else{
							if(isCurrent()){
								// The selection is cleared only while it belongs to this message,
								// so another message's selection is left intact.
								adapter.setSelected("");
							}
							Method.showToast(R.string.download_sound_file_fail, context);
						}
					}
				});
			}
		});
	}
	
	/**
	 * 播放
	 */
	private void playSound(){
		try {
			adapter.setMediaPlayer(new MediaPlayer());
			adapter.getMediaPlayer().setDataSource(path);
			// prepare() is synchronous, so a bad or unreadable path throws here and falls into the
			// catch below.
			adapter.getMediaPlayer().prepare();
			adapter.getMediaPlayer().start();
			adapter.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopSoundAnimation();
					stopSound();
				}
			});
			// The animation starts only after start() has returned without error.
			playSoundAnimation();
		} catch (Exception e) {
			stopSoundAnimation();
			stopSound();
			Method.showToast(R.string.not_sound_file, context);
			e.printStackTrace();
		}
	}
	
	
	private void stopSound(){
		// After this, isCurrent is false, so the next tap on the same bubble starts playback
		// again.
		adapter.setSelected("");
		if(adapter.getSoundDrawable() != null && adapter.getSoundDrawable().isRunning()){
			adapter.getSoundDrawable().stop();
		}
		if(adapter.getMediaPlayer() != null ){
			try {
				// stop() throws IllegalStateException when the player never reached a prepared or
				// started state, for example when prepare failed; release still runs after it.
				adapter.getMediaPlayer().stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			adapter.getMediaPlayer().release();
			adapter.setMediaPlayer(null);
		}
    }
	
	public void playSoundAnimation(){
		if(chatMessage == null || textView == null)return;
		if(chatMessage.isChatFlag()){
			// With isChatFlag true the animated icon goes on the right; otherwise it goes on the
			// left.
			Drawable rightDrawable = context.getResources().getDrawable(R.anim.sound_right_gif); 
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());  
			textView.setCompoundDrawables(null, null, rightDrawable, null);  
		}else{
			Drawable leftDrawable = context.getResources().getDrawable(R.anim.sound_left_gif); 
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());  
			textView.setCompoundDrawables(leftDrawable, null, null, null); 
		}
		Drawable[] drawables = textView.getCompoundDrawables();
        // Only one compound drawable is set above, so that one is stored as the shared animation
        // and started; the cast expects the anim resource to be an AnimationDrawable.
        for (Drawable  drawable : drawables) {
            if (drawable != null) {
            	adapter.setSoundDrawable((AnimationDrawable) drawable);
            	adapter.getSoundDrawable().start();
            }
        }
	}

	public void stopSoundAnimation(){
		if(chatMessage == null || textView == null)return;
		if(chatMessage.isChatFlag()){
			Drawable rightDrawable = context.getResources().getDrawable(R.drawable.gxs);  
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
			textView.setCompoundDrawables(null, null, rightDrawable, null);
		}else{
			Drawable leftDrawable = context.getResources().getDrawable(R.drawable.gxt); 
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			textView.setCompoundDrawables(leftDrawable, null, null, null);
		}
	}
	
	
	public void stopOtherSoundAnimation(){
		if(!adapter.getSelected().equals("")){
			// Looks up the playing bubble by a view tag equal to the selected send ID; when no
			// such view is found, nothing changes.
			TextView textView = (TextView)adapter.getListView().findViewWithTag(adapter.getSelected());
			if(textView != null){
				// Uses the side recorded for the playing message, not this one's, to pick the icon
				// to restore.
				if(adapter.isChatFlag()){
					Drawable rightDrawable = context.getResources().getDrawable(R.drawable.gxs);  
					rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
					textView.setCompoundDrawables(null, null, rightDrawable, null);
				}else{
					Drawable leftDrawable = context.getResources().getDrawable(R.drawable.gxt); 
					leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
					textView.setCompoundDrawables(leftDrawable, null, null, null);
				}
			}
		}
	}
	
	
}
