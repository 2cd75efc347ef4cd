/*
 * Opens a chat file attachment in an external viewer chosen by MIME type. For a received message
 * it checks that the file name stays inside the app's file directory, then opens the local copy.
 * If that copy is missing and no download is flagged as running, it downloads the file with
 * FileDownLoadAsyncTask and opens it when done. A message with isChatFlag true opens straight from
 * its original path, and a missing file ends in a toast posted through the Handler.
 */
package com.talrilio.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
 * 展示文件按钮点击事件
 */
public class ShowFileOnclick implements View.OnClickListener{

	private Context context;
	private int fileType;
	protected static final int FILE_NOT_EXIST = 0x41;
	private String showFileName;
	private ChatMessage chatMessage;

	public ShowFileOnclick(ChatListAdapter adapter,ChatMessage chatMessage,int fileType) {
		this.context = adapter.getContext();
		this.chatMessage = chatMessage;
		this.fileType = fileType;
	}

	@Override
	public void onClick(View view) {
		String originalImgName = chatMessage.getOriginalFile();
		if(!chatMessage.isChatFlag()){
			// Rejects names that resolve outside the directory, such as ones containing "../",
			// before any path is built from them.
			if(!isInDir(Method.createIdFileDir(context), chatMessage.getFileName())){
				handler.sendEmptyMessage(FILE_NOT_EXIST);
				return;
			}
			showFileName = Method.getOFile(context, chatMessage.getFileName());
			File file = new File(showFileName);
			if(!file.exists()){
				// While another download is flagged as running, the click does nothing.
				if(!SystemParams.getParams().isDownLoad()){
					Map<String,Object> map = new HashMap<String, Object>();
					map.put("url", originalImgName);
					map.put("fileName", chatMessage.getFileName());
					map.put("dir", Method.createIdFileDir(context));
					FileDownLoadAsyncTask asyncTask = new FileDownLoadAsyncTask(context,chatMessage);
					asyncTask.execute(map);
					asyncTask.setDownLoadFinish(new FileDownLoadAsyncTask.DownLoadFinish() {
						@Override
						public void finish() {
							openFile(showFileName);
						}
					});
				}
			}else{
				openFile(showFileName);
			}
		}else{
			openFile(chatMessage.getOriginalFile());
		}
	}
	
	/**
	 * Both paths are made canonical and the target must sit strictly below the base: with base /d,
	 * the name a.txt gives /d/a.txt, which starts with "/d/" and passes, while "../x" becomes /x
	 * and fails. A null name or an IOException also gives false.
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
	
	private void openFile(String filePath){
		String type;
		switch (fileType) {
		case 0:
			type = "audio/*";
			break;
		case 1:
			type = "video/*";
			break;
		case 2:
			type = "image/*";
			break;
		case 3:
			type = "text/plain";
			break;
		case 5:
			type = "application/vnd.android.package-archive";
			break;
		default:
			type = "*/*";
			break;
		}
		Intent intent = new Intent();
		// startActivity from a context that is not an Activity needs a new task, and the adapter's
		// context may be such a context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		File file =new File(filePath);
		if(file.exists()){
			intent.setDataAndType(Uri.fromFile(file), type);
			context.startActivity(intent);
		}else{
			handler.sendEmptyMessage(FILE_NOT_EXIST);
		}
	}
	
	private	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FILE_NOT_EXIST:
				Method.showToast(R.string.file_not_exist, context);
				break;
			}
		}
	};
}
