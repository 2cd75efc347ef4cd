/*
 * Feeds a ListView with chat messages, building each row from one of two layouts chosen by the
 * message's isChatFlag and filling it by message type. getView reuses a ChatViewHolder per row,
 * then sets the head image and send-state icon, the optional time label and one content block
 * (text, image, file or sound), hiding the others. Row state that must survive recycling lives in
 * shared fields: the isEnabled switch, the selected sound ID and the nowTime reference used to
 * group timestamps. Callers must run showTime() over the list before rows are bound for the time
 * labels to be right.
 */
package com.talrilio.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilio.comm.ConfigParam;
import com.talrilio.comm.InterMethod;
import com.talrilio.comm.Method;
import com.talrilio.dialog.CustomHinkDialog;
import com.talrilio.event.ChatToolOnclick;
import com.talrilio.event.ShowFileOnclick;
import com.talrilio.event.ShowImgOnclick;
import com.talrilio.event.ShowSoundOnclick;
import com.talrilio.gui.bean.ChatMessage;
import com.talrilio.gui.bean.ChatViewHolder;
import com.talrilio.gui.bean.ImageParams;
import com.talrilio.http.AsyncBitmapLoader;
import com.talrilio.http.BitmapLoader;
import com.raltetra.cc.R;
import com.quarolor.chuangchuan.util.FileHelper;
import com.quarolor.chuangchuan.util.MyDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * filename：ChatListAdapter.java
 * description: 聊天数据适配器
 */
public class ChatListAdapter extends BaseAdapter{

	/**聊天内容*/
	private List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
	
	/** 上次显示的时间，相隔超过一分钟再显示*/
	private long nowTime=System.currentTimeMillis();
	
	/**
	 * Send ID compared with each sound message in soundMessage; a match restarts the play
	 * animation when a recycled row is rebound, any other value stops it.
	 */
	private String selected = "";
	 
	/**
	 * Only stored and exposed through the accessors below; nothing in this class reads it.
	 */
	private AnimationDrawable soundDrawable;
	
	private MediaPlayer mediaPlayer;
	
	//参数对象
	private ImageParams imageParams;
	
	/**上下文对象*/
	private Activity context;
	
	/**ListView*/
	private ListView listView;
  
	//布局Inflater(实例化工具)
    private LayoutInflater mInflater;
    
    /**
     * Must equal the number of distinct values getItemViewType returns (0 and 1), or the
     * ListView's recycler may hand a row the wrong layout.
     */
    private static final int ITEMCOUNT = 2;
    
    /**
     * Window in milliseconds within which consecutive messages share one visible timestamp.
     */
    private static final long ONE_MINUTE = 60*1000;
	/** 聊天界面自己的头像地址*/
	private String mineHeadImgUrl;
	
	/**对方头像的访问地址*/
	private String otherHeadImgUrl;
	
	/**
	 * Only read and written through its accessors; row layout uses each message's own flag
	 * instead.
	 */
	private boolean isChatFlag;
	
	/**
	 * Applied to every interactive view on each bind, so changing it takes effect as rows are
	 * redrawn.
	 */
	private boolean isEnabled = true;
	
	/**
	 * The "clipboard" system service cast to the older android.text ClipboardManager.
	 */
	private ClipboardManager cmb;
	
	//删除消息回调
	public static interface DeleteMsg{  
		/**
		 * Called with the message to remove.
		 */
		void delete(ChatMessage message);
	} 
	
	/**
	 * Row view types returned by getItemViewType.
	 */
	public interface IMsgViewType {  
        int IMVT_COM_MSG = 0;  
        int IMVT_TO_MSG = 1;  
    } 
	
	/**
	 * 线程处理及消息 	
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	/**
	 * Stores the two head image URLs used for every row and builds the shared loading parameters
	 * and clipboard reference once.
	 */
	public ChatListAdapter(Activity context,ListView listView,String mineHeadImgUrl,String otherHeadImgUrl){
		 this.context = context;
		 this.listView = listView;
		 this.mineHeadImgUrl = mineHeadImgUrl;
		 this.otherHeadImgUrl = otherHeadImgUrl;
		 mInflater = LayoutInflater.from(context);
		 // One parameter object shared by every head image load in setHeadImg.
		 imageParams = new ImageParams(120, true, R.drawable.user_terry, handler);
		 cmb = (ClipboardManager) context.getSystemService("clipboard");
	}
	
	@Override
	public int getCount() {
		// Reads the list directly, so changes made through getChatMessages show on the next
		// redraw.
		return chatMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return chatMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    /**
     * Must match the layout choice in getView: isChatFlag true gives type 1 and the right-side
     * layout, false gives type 0 and the left-side layout, so a reused convertView always has the
     * expected views.
     */
    @Override
    public int getItemViewType(int position) {  
        ChatMessage entity = chatMessages.get(position); 
        if (!entity.isChatFlag()){ 
            return IMsgViewType.IMVT_COM_MSG;  
        }else{  
            return IMsgViewType.IMVT_TO_MSG;  
        }  
    }  
  
    @Override
    public int getViewTypeCount() {  
        return ITEMCOUNT;  
    }  

    @Override
    public View getView(int position, View convertView, ViewGroup parent) { 
        final ChatMessage entity = chatMessages.get(position); 
        ChatViewHolder viewHolder;
        // A new row inflates its layout once and caches the looked-up views in the tag; reused
        // rows skip inflation and read the holder back.
        if (convertView == null) { 
            if (entity.isChatFlag()){
            	convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
            }else{
            	convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);  
         }  
         	viewHolder = new ChatViewHolder(convertView);
        	convertView.setTag(viewHolder);  
        }else {  
        	viewHolder = (ChatViewHolder) convertView.getTag();
        }          
      //设置聊天头像
        setHeadImg(viewHolder,entity);
        
      //是否显示时间
        showTime(entity,viewHolder.getSendTime());
        
        // Types 2, 8, 9 and 15 each fill one content block; any other type leaves the reused row's
        // blocks as they were.
        switch (entity.getType()) {
        	case 2:
        		commonMessage(viewHolder,entity);
        		break;
        	case 8:
        		soundMessage(viewHolder,entity);
        		break;
        	case 9:
        		imgMessage(viewHolder,entity);
        		break;
        	case 15:
        		fileMessage(viewHolder,entity);
        		break;
        	default:;
        }
        return convertView;
    }  
    
    
    /**
     * @param entity 聊天对象
     * @param sendTimeText 发送时间控件
     * */
    private void showTime(ChatMessage entity,TextView sendTimeText){
    	// Only reads the flag; the flag itself is computed earlier by showTime() and setTime.
    	if(entity.isShowTime()){
    		sendTimeText.setVisibility(View.VISIBLE);
  		    sendTimeText.setText(MyDate.getChatTime(MyDate.changeDate(entity.getSendTime()),context));
    	}else{
    		sendTimeText.setVisibility(View.GONE);
    	}
    }
    
    
    /**
     * 是否显示时间
     * */
    public void showTime(){
	  		// Walks messages in list order, so grouping depends on the list being sorted by send
	  		// time.
	  		List<ChatMessage> chatMessages = getChatMessages();
	  		for(int i = 0; i < chatMessages.size(); i++){
	  			ChatMessage entity = chatMessages.get(i);
	  			setTime(entity);
	  			// The first message always shows its time, even when it falls within a minute of
	  			// the starting nowTime.
	  			if(i == 0&& entity != null && !entity.isShowTime()){
	  				entity.setShowTime(true);
	  			}
	  		}
    }
    
    /**
     * Compares the message time with nowTime, the last shown time; e.g. nowTime 10:00:00 and a
     * message at 10:00:45 gives -45 s, inside ±60 s, so it is hidden; a message at 10:02:00 gives
     * -120 s, so it is shown and nowTime becomes 10:02:00. nowTime starts at construction time and
     * is never reset, so a second pass continues from the last shown time.
     */
    private void setTime(ChatMessage entity){
  		try {
  			 long nextTime = MyDate.changeDate(entity.getSendTime());
  			 if(nowTime-nextTime<=ONE_MINUTE&&nowTime-nextTime>=-ONE_MINUTE){
  				 entity.setShowTime(false);
  			 }else{
  				 nowTime = nextTime;
  				 entity.setShowTime(true);
  			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    private void commonMessage(ChatViewHolder viewHolder,ChatMessage entity){
    	 hideLayout(viewHolder,View.VISIBLE,
    			 View.GONE,View.GONE,View.GONE,View.GONE);
    	 
    	 String contentStr = entity.getChatContent();
    	 if(contentStr != null){
    		 viewHolder.getChatContent().setText(contentStr);
         }
    	 
    	 //设置text文本是否可长按
    	 viewHolder.getChatContent().setOnClickListener(null);
    	 viewHolder.getChatContent().setEnabled(isEnabled);
    	 
    	 //长按消息弹出工具菜单
    	 viewHolder.getChatContent().setOnLongClickListener(new ChatToolOnclick(entity,ChatListAdapter.this));
    }
    
    //设置图片消息
    private void imgMessage(ChatViewHolder viewHolder,ChatMessage entity){
    	// The thumbnail path is also set as the image view's tag.
    	String filePath = entity.getThumbnailFile();
        //隐藏布局
        hideLayout(viewHolder,View.GONE,View.VISIBLE,View.GONE,View.GONE,
        		View.GONE);
        viewHolder.getChatImg().setTag(filePath); 
        int progress = entity.getProgress();
    	// A progress of 0 hides the label; e.g. 45 shows "45%".
    	if(progress != 0){
    		viewHolder.getProgressText().setText(progress+"%");
    		viewHolder.getProgressText().setVisibility(View.VISIBLE);
    	}else{
    		viewHolder.getProgressText().setVisibility(View.GONE);
    	}
    	//设置缩略图
    	setThBitmap(entity, viewHolder.getChatImg());
    	
    	//设置文件是否可点击
    	viewHolder.getChatImg().setOnClickListener(new ShowImgOnclick(
    			ChatListAdapter.this,entity));
    	// Disabling the view blocks both the open-image click and the long-press menu while
    	// isEnabled is false.
    	viewHolder.getChatImg().setEnabled(isEnabled);
    	//长按消息弹出工具菜单
    	viewHolder.getChatImg().setOnLongClickListener(new ChatToolOnclick(entity,ChatListAdapter.this));
    }
    
    /**
     * Shows the file block with a progress bar that is hidden at 0, an icon picked from the file
     * name's category, the name and a formatted size.
     */
    private void fileMessage(ChatViewHolder viewHolder,ChatMessage entity){
        hideLayout(viewHolder,View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE);
        
    	int progress = entity.getProgress();
    	if(progress != 0){
    		viewHolder.getFileProgressbar().setProgress(progress);
    		viewHolder.getFileProgressbar().setVisibility(View.VISIBLE);
        }else{
        	viewHolder.getFileProgressbar().setVisibility(View.GONE);
        }
    	
    	/** 文件分类  */
    	int fileType = FileHelper.getCategoryFromPath(entity.getFileName());
    	
    	// The same category value is passed to ShowFileOnclick below, so the icon and the open
    	// action agree.
    	Method.setFileType(fileType,viewHolder.getFileIconImage(),
    			handler);
    	
    	/**文件名*/
    	viewHolder.getFileNameText().setText(entity.getFileName());
    	/**文件大小*/
    	viewHolder.getFileSizeText().setText(Method.formatFileSize(entity.getFileSize())); 
    	
    	//长按消息弹出工具菜单
    	viewHolder.getRelativeLayoutFile().setEnabled(isEnabled);
    	viewHolder.getRelativeLayoutFile().setOnLongClickListener(
    			new ChatToolOnclick(entity,ChatListAdapter.this));
    	//点击打开文件
    	viewHolder.getRelativeLayoutFile().setOnClickListener(new ShowFileOnclick(
    			ChatListAdapter.this,entity,fileType));
    }

    /**
     * Renders a voice message as a sound-length label whose width grows with its duration, plus
     * play and long-press handlers.
     */
    private void soundMessage(ChatViewHolder viewHolder,ChatMessage entity){
		//隐藏布局
        hideLayout(viewHolder,View.GONE,View.GONE,View.GONE,View.VISIBLE,
        		View.GONE);
    	
    	// The tag carries the send ID, the same key selected is compared against below.
    	viewHolder.getChatsound().setTag(entity.getSendID()); 
    	
    	// The duration mark sits after the number on own messages and before it on the other
    	// side's.
    	if(entity.isChatFlag()){
    		viewHolder.getChatsound().setText(entity.getSoundTime()+"”"); 
    	}else{
    		viewHolder.getChatsound().setText("”"+entity.getSoundTime()); 
    	}
    	// Width is 80 + 2 dip per unit of sound time, e.g. 10 gives 100 dip.
    	viewHolder.getChatsound().setWidth(Method.dipChangePx(
    			80+entity.getSoundTime()*2,context));
    	 
    	//长按消息弹出工具菜单
    	viewHolder.getSoundFrameLayout().setEnabled(isEnabled);
    	viewHolder.getSoundFrameLayout().setOnLongClickListener(new ChatToolOnclick(
    			entity,ChatListAdapter.this));
    	//点击播放声音
    	ShowSoundOnclick soundOnclick = new ShowSoundOnclick(ChatListAdapter.this,
    			entity,viewHolder.getChatsound());
		// Restores the play animation on the row whose sound is marked selected, since recycled
		// views lose it otherwise.
		if(selected.equals(entity.getSendID())){
			soundOnclick.playSoundAnimation();
		}else{
			soundOnclick.stopSoundAnimation();
		}
		viewHolder.getSoundFrameLayout().setOnClickListener(soundOnclick);
    }
    
    /**是否隐藏布局*/
    private void hideLayout(ChatViewHolder viewHolder,int isShow,int isShow1,
    		int isShow2,int isShow3,int isShow4){
    	// Each argument sets one content block's visibility; the caller passes VISIBLE for exactly
    	// one of them.
    	viewHolder.getChatContent().setVisibility(isShow);
        viewHolder.getImageFrameLayout().setVisibility(isShow1);
        viewHolder.getRelativeLayoutFile().setVisibility(isShow2);
        viewHolder.getSoundFrameLayout().setVisibility(isShow3);
    }
	
    /**
     * 图片缩略图的异步加载
     * @param message
     */
 	private void setThBitmap(ChatMessage message,ImageView chatImg){
    	//通过url的异步加载图片	
 		Map<String,Object> params = new HashMap<String,Object>();
 	    // Only types 9 and 10 add a size and default image; any other type sends just the URL and
 	    // side flag.
 	    params.put("url", message.getThumbnailFile());
 	    params.put("isChatFlag", message.isChatFlag());
 	    int type = message.getType();
 	    
 	    switch(type){
	 		case 9:
	 			params.put("size", ConfigParam.thumbnail_size);
	    		params.put("defaultImage", R.drawable.url_image_loading_round);
	    		break;
		    case 10:
		    	params.put("size", ConfigParam.video_thumbnail_size);
				params.put("defaultImage", R.drawable.url_video_loading);
				break;
	 	}
    	BitmapLoader.getBitmapLoader(context).downThImage(
    			context, params,chatImg, handler);
    }
 	 	
 	/**
 	 * 设置头像
 	 * @param viewHolder
 	 */
 	private void setHeadImg(ChatViewHolder viewHolder,final ChatMessage chatMessage){
	  	// Own messages show the send-state icon and have no head click; the other side's head
	  	// opens that user's details.
	  	if(chatMessage.isChatFlag()){
	        //设置自己的图标
	        //发送失败显示提示文件或progressbar，发送中显示progressbar
	  		sendMineState(chatMessage,viewHolder.getFunctionImg());
	        // Clearing the listener matters because a recycled view may still carry one.
	        viewHolder.getHeadImage().setOnClickListener(null);	  
	        AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams, 
	        		mineHeadImgUrl, viewHolder.getHeadImage());
	  	}else{//对方的头像
	  		// Messages whose other ID is "1000000" get the launcher icon and no loaded head image.
	  		if(!chatMessage.getOtherID().equals("1000000")){
	  			AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams,
	  					otherHeadImgUrl, viewHolder.getHeadImage());	
	  			viewHolder.getHeadImage().setEnabled(isEnabled);
	  			//跳转到好友详情
	  			viewHolder.getHeadImage().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!chatMessage.getOtherID().equals("1000000")){
							Method.sendUserIntent(chatMessage.getOtherID(),context);
						}
					}
				});
	  		}else{
	  			viewHolder.getHeadImage().setImageResource(R.drawable.ic_launcher);
	  		}
	  	}
    }
    
    /**
     * 设置聊天界面的发送状态
     * @param entity 聊天对象
     * @param imageView  状态图片控件
     * */
    private void sendMineState(final ChatMessage entity,ImageView imageView){
    	// Only states 0, 1 and 2 change the icon; any other value leaves it as the recycled view
    	// had it.
    	switch(entity.getSendState()){
			case 0:
				// Clearing the animation stops a spinner left over from a recycled row in state 2.
				imageView.clearAnimation();
				imageView.setVisibility(View.GONE);
				break;
			case 1:
				imageView.clearAnimation();
				imageView.setImageResource(R.drawable.msn_icon_alert);
				imageView.setVisibility(View.VISIBLE); 
				imageView.setEnabled(isEnabled);
				// Tapping the alert icon opens the resend confirmation for this message.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(entity);
					}
				});
				break;
			case 2:
				imageView.setImageResource(R.drawable.spinner_16_inner_holo);
		    	final Animation am_progress = AnimationUtils.loadAnimation
						(context, R.anim.retateleft_chat);
				imageView.startAnimation(am_progress);
				imageView.setVisibility(View.VISIBLE);
				break;
		}
    }

    /**
    * 显示对话
    * */
   public void showDialog(final ChatMessage entity){
    	// The prompt callback forwards the message to the registered repeat listener and does
    	// nothing when none is registered.
    	CustomHinkDialog customHinkDialog = new CustomHinkDialog(
 				context,context.getString(R.string.repeat), 
 				context.getString(R.string.is_repeat));
 		customHinkDialog.setHink(new CustomHinkDialog.Hink() {
 			@Override 
 			public void prompt() {
 				//发送重复消息
 				if(InterMethod.getInstance().repeatMsgLister != null){
 					InterMethod.getInstance().repeatMsgLister.sendRepeatMsg(entity);
 				}
 			} 
 		}); 
    }

 	public List<ChatMessage> getChatMessages() {
		return chatMessages;
	}

	/**
	 * Keeps the given list itself, so later edits to it change the adapter's contents.
	 */
	public void setChatMessages(List<ChatMessage> chatMessages) {
		this.chatMessages = chatMessages;
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

 	public String getSelected() {
 		return selected;
 	}

 	public void setSelected(String selected) {
 		this.selected = selected;
 	}
	
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public AnimationDrawable getSoundDrawable() {
		return soundDrawable;
	}

	public void setSoundDrawable(AnimationDrawable soundDrawable) {
		this.soundDrawable = soundDrawable;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public boolean isChatFlag() {
		return isChatFlag;
	}

	public void setChatFlag(boolean isChatFlag) {
		this.isChatFlag = isChatFlag;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public ClipboardManager getCmb() {
		return cmb;
	}

	public void setCmb(ClipboardManager cmb) {
		this.cmb = cmb;
	}  
}
