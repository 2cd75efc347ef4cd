/*
 * Plays a chat video attachment through Method.sendVideoPlayIntent. For received videos the file
 * name must stay inside the app's video directory. A local copy at least as long as the recorded
 * size is opened. Otherwise, when no download is flagged as running, the video is downloaded with
 * FileDownLoadAsyncTask and opened when that finishes. Videos with isChatFlag true open from their
 * original path.
 */
package com.talrilio.event;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talrilio.adapter.ChatListAdapter;
import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.gui.bean.ChatMessage;
import com.talrilio.http.FileDownLoadAsyncTask;
import com.raltetra.cc.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 展示视频按钮点击事件
 */
public class ShowVideoOnclick implements View.OnClickListener{

	private ChatMessage chatMessage;
	private Context context;
	protected static final int VIDEO_NOT_EXIST = 0x41;
	private String showFileName;

	public ShowVideoOnclick(ChatListAdapter adapter, ChatMessage chatMessage) {
		this.context = adapter.getContext();
		this.chatMessage = chatMessage;
	}

	@Override
	public void onClick(View view) {
		String originalVideoName = chatMessage.getOriginalFile();
		// Final so that the download callback can read it.
		final long size = chatMessage.getFileSize();
		if(!chatMessage.isChatFlag()){
			if(!isInDir(Method.createIdVideoDir(context), chatMessage.getFileName())){
				handler.sendEmptyMessage(VIDEO_NOT_EXIST);
				return;
			}
			showFileName = Method.getOVideoFile(context, chatMessage.getFileName());
			File file = new File(showFileName);
			// A recorded size of 5000 with a 3000-byte local file counts as incomplete and goes to
			// the download branch.
			if(file.exists() && file.length() >= size){
				openVideo(showFileName,size);
			}else{
				if(!SystemParams.getParams().isDownLoad()){
					Map<String,Object> map = new HashMap<String, Object>();
					map.put("url", originalVideoName);
					map.put("fileName", chatMessage.getFileName());
					map.put("dir", Method.createIdVideoDir(context));
					FileDownLoadAsyncTask asyncTask = new FileDownLoadAsyncTask(context,chatMessage);
					asyncTask.execute(map);
					asyncTask.setDownLoadFinish(new FileDownLoadAsyncTask.DownLoadFinish() {
						@Override
						public void finish() {
							openVideo(showFileName, size);
						}
					});
				}
			}
		}else{
			openVideo(originalVideoName,size);
		}
	}
	
	/**
	 * Resolves both paths canonically and requires the name to land strictly below the directory;
	 * a null name or an IOException gives false.
	 */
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
	
	private void openVideo(String videoPath,long videoSize){
		File file = new File(videoPath);
		if(file.exists()){
			// Plays only on an exact length match: a 6000-byte file against a recorded 5000 starts
			// no player and shows no toast.
			if(file.length() == videoSize){
				Method.sendVideoPlayIntent(context, videoPath, true);
			}
		}else{
			// Only a missing file produces the toast.
			handler.sendEmptyMessage(VIDEO_NOT_EXIST);
		}
	}

	private	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VIDEO_NOT_EXIST:
				Method.showToast(R.string.video_not_exist, context);
				break;
			}
		}
	};
	
}
