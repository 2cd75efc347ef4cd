package com.talrilio.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilio.comm.SystemParams;
import com.talrilio.gui.bean.ChatMessage;
import com.talrilio.gui.bean.ImageParams;
import com.talrilio.http.AsyncBitmapLoader;
import com.talrilio.model.CachUserData;
import com.talrilio.model.CachUserDataHelper;
import com.raltetra.cc.R;
import com.quarolor.chuangchuan.util.MyDate;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

/**
 * Adapter for the conversation list: one row per ChatMessage, with head image, nickname,
 * last-message preview, time, unread count and draft marker. The list is held by reference, so
 * after changing it or the selection the caller must call notifyDataSetChanged.
 */
public class ChatNodeAdapter extends BaseAdapter {
    /**
     * -1 means no row is highlighted. Any value outside 0..getCount()-1 has the same effect.
     */
    private int selected = -1;//人物列表选中行数
    private Handler handler = new Handler();
    private Context context;//上下文对象
    private List<ChatMessage> lastMessages;//聊天列表数据数组
    private SystemParams params;//系统信息类
    
    private CachUserDataHelper cach_user_data;
    private ImageParams imageParams;

    public ChatNodeAdapter(Context context, List<ChatMessage> lastMessages) {
        super();
        this.context = context;
        this.lastMessages = lastMessages;
        this.params = SystemParams.getParams();
        // Built once and shared by every row, so all head images load with the same settings and
        // placeholder.
        imageParams = new ImageParams(120, true, R.drawable.user_terry, handler);
        cach_user_data = new CachUserDataHelper(context);
    }

    @Override
    public int getCount() {
        return lastMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return lastMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatMessage lastMessage = lastMessages.get(position);
        ViewControl viewControl;
        // Recycled rows keep their ViewControl in the tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.quarolor_msg_item, null);
            viewControl = new ViewControl();

            viewControl.setImageView((ImageView) convertView.findViewById(R.id.user_pic));
            viewControl.setChatNameText((TextView) convertView.findViewById(R.id.user_name));
            viewControl.setChatRecordText((EmojiconTextView) convertView.findViewById(R.id.msgc));
            viewControl.setChatTimeText((TextView) convertView.findViewById(R.id.msgtime));
            viewControl.setChatRecordNumText((TextView) convertView.findViewById(R.id.newmsg));
            viewControl.setDraftImageView((ImageView) convertView.findViewById(R.id.draft_icon));
            convertView.setTag(viewControl);
        } else {
            viewControl = (ViewControl) convertView.getTag();
        }
        
         // A row whose other ID is "1000000" always shows the launcher icon. Every other row shows
         // the peer's head image. getOtherID must not return null here.
         if (!lastMessage.getOtherID().equals("1000000")) {
             // With no head URL on the message, the URL comes from the cached user data through an
             // asynchronous lookup.
             if (!TextUtils.isEmpty(lastMessage.getOtherHeadImgUrl())) {
                 setHeadImgView(lastMessage.getOtherHeadImgUrl(), viewControl.getImageView());
             } else {
                 final ViewControl vc = viewControl;
                 cach_user_data.getAsynIdCachUserData(lastMessage.getOtherID(), new CachUserDataHelper.GetOtherInfoCallback() {
                     @Override
                     public void succeed(final CachUserData data) {
                         // Posting to the view runs setHeadImgView on that view's UI thread,
                         // whatever thread the callback arrives on.
                         vc.getImageView().post(new Runnable() {
                             public void run() {
                                 setHeadImgView(data.getIco(), vc.getImageView());
                             }
                         });
                     }
                 });
             }
         } else {
             viewControl.getImageView().setImageResource(R.drawable.ic_launcher);
         }

        viewControl.getChatNameText().setText(lastMessage.getOtherNickName());
        // The preview set here is the text setDraft either keeps or replaces, so setDraft must run
        // after this.
        setMsgType(lastMessage, viewControl.getChatRecordText());
        viewControl.getChatTimeText().setText(MyDate.getTime(lastMessage.getLastTime(), context));

        // Both branches set visibility because a recycled row still carries the previous row's
        // badge state.
        if (lastMessage.getUnReadNum() != 0) {
            viewControl.getChatRecordNumText().setText(lastMessage.getUnReadNum() + "");
            viewControl.getChatRecordNumText().setVisibility(View.VISIBLE);
        } else {
            viewControl.getChatRecordNumText().setVisibility(View.GONE);
        }

        // Both branches set the background and every text colour, so a recycled highlighted row is
        // fully reset.
        if (selected == position) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.light_bule));
            viewControl.getChatNameText().setTextColor(context.getResources().getColor(R.color.white));
            viewControl.getChatRecordText().setTextColor(context.getResources().getColor(R.color.white));
            viewControl.getChatTimeText().setTextColor(context.getResources().getColor(R.color.white));
        } else {
            convertView.setBackgroundResource(R.drawable.list_item_bg);
            viewControl.getChatNameText().setTextColor(context.getResources().getColorStateList(R.color.user_name_font_color));
            viewControl.getChatRecordText().setTextColor(context.getResources().getColorStateList(R.color.user_name_font_color_off));
            viewControl.getChatTimeText().setTextColor(context.getResources().getColorStateList(R.color.user_name_font_color_off));
        }
        
        setDraft(viewControl, lastMessage);
        
        return convertView;
    }

    /**
     * Drafts live in the account SharedPreferences under the peer ID, and their save time under
     * "<id>_time". The draft replaces the preview only if it is at least as new as the last
     * message. With a draft time of 1500 and a last time of 1400 the draft shows; with a draft
     * time of 1300 the message text stays. The draft icon shows for any non-empty draft, even an
     * older one.
     */
    private void setDraft(ViewControl viewControl, ChatMessage lastMessage) {
        String draft = params.getAccountSp(context).getString(lastMessage.getOtherID(), "");
        if (draft != null && !draft.equals("")) {
            // A missing time reads as 0, so such a draft wins only when the last message time is 0
            // or less.
            long time = params.getAccountSp(context).getLong(lastMessage.getOtherID() + "_time", 0);
            String lastText = viewControl.getChatRecordText().getText().toString();
            if (time >= lastMessage.getLastTime()) {
                viewControl.getChatRecordText().setText(draft);
            } else {
                viewControl.getChatRecordText().setText(lastText);
            }
            viewControl.getDraftImageView().setVisibility(View.VISIBLE);
        } else {
            viewControl.getDraftImageView().setVisibility(View.GONE);
        }
    }
    
    private void setMsgType(ChatMessage lastMessage, TextView chatRecordText) {
        String msg = lastMessage.getLastMessageText();
        handleMsg(msg, lastMessage, chatRecordText);
    }
    
    /**
     * Sets the preview text by message type. Type 2 shows the message text itself. Types 8, 9, 10
     * and 15 show a fixed label from resources. Any other type leaves the view's current text as
     * it is.
     */
    private void handleMsg(String msg, ChatMessage lastMessage, TextView chatRecordText) {
        switch (lastMessage.getType()) {
        case 2:
            if (msg != null) {
                chatRecordText.setText(msg);
            }
            break;
        case 8:
            chatRecordText.setText(context.getString(R.string.sound_file));
            break;
        case 9:
            chatRecordText.setText(context.getString(R.string.photo_file));
            break;
        case 10:
            chatRecordText.setText(context.getString(R.string.video_file));
            break;
        case 15:
            chatRecordText.setText(context.getString(R.string.various_file));
            break;
        default:
            break;
        }
    }

    /**
     * 设置异步下载头像
     * 
     * @param heardImgUrl 头像URL地址
     * @param headImgView 头像视图
     */
    private void setHeadImgView(String heardImgUrl, ImageView headImgView) {
    	AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams, heardImgUrl, headImgView);
    }

    public int getSelected() {
        return selected;
    }

    /**
     * The highlight moves only after the caller calls notifyDataSetChanged.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    public List<ChatMessage> getLastMessages() {
        return lastMessages;
    }
    
    /**
     * The list is stored by reference and shows only after notifyDataSetChanged.
     */
    public void setLastMessages(List<ChatMessage> lastMessages) {
        this.lastMessages = lastMessages;
    }

    /**
     * Row view holder, stored in each row's tag.
     */
    static class ViewControl {
        private ImageView    imageView;
        private TextView     chatNameText;
        private TextView     chatTimeText;
        private EmojiconTextView chatRecordText;
        private TextView     chatRecordNumText;
        private ImageView    draftImageView;

        public ImageView getImageView() {
            return imageView;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public TextView getChatNameText() {
            return chatNameText;
        }

        public void setChatNameText(TextView chatNameText) {
            this.chatNameText = chatNameText;
        }

        public TextView getChatTimeText() {
            return chatTimeText;
        }

        public void setChatTimeText(TextView chatTimeText) {
            this.chatTimeText = chatTimeText;
        }

        public TextView getChatRecordText() {
            return chatRecordText;
        }

        public void setChatRecordText(EmojiconTextView chatRecordText) {
            this.chatRecordText = chatRecordText;
        }

        public TextView getChatRecordNumText() {
            return chatRecordNumText;
        }

        public void setChatRecordNumText(TextView chatRecordNumText) {
            this.chatRecordNumText = chatRecordNumText;
        }

        public ImageView getDraftImageView() {
            return draftImageView;
        }

        public void setDraftImageView(ImageView draftImageView) {
            this.draftImageView = draftImageView;
        }

    }

}
