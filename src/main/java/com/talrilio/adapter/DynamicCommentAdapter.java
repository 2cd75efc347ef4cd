/*
 * Binds a list of DynamicComment objects to list rows, each showing a head image, a name line, the
 * comment text and a time label. getView inflates a row once, keeps its four views in a ViewHolder
 * stored as the row's tag, and rebinds every field on each call so recycled rows never keep an
 * earlier comment's values. The list starts empty and is replaced by reference through
 * setComments, which does not notify the attached view. Tapping the head image passes the
 * commenter's id to Method.sendUserIntent unless it matches the id from SystemParams.
 */
package com.talrilio.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.ty.bean.DynamicComment;
import com.talrilio.gui.bean.ImageParams;
import com.talrilio.http.AsyncBitmapLoader;
import com.raltetra.cc.R;
import com.quarolor.chuangchuan.util.MyDate;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class DynamicCommentAdapter extends BaseAdapter {
    
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the adapter; it is handed to imageParams, which every row shares.
     */
    private Handler mHandler = new Handler();
    private ImageParams imageParams = new ImageParams(120, true, R.drawable.user_terry, mHandler);
    
    private Context context;
    private List<DynamicComment> comments;
    /**
     * One span instance is applied to each new builder, so it is not allocated per row.
     */
    private ForegroundColorSpan blackSpan;
    
    public DynamicCommentAdapter(Context context) {
        this.context = context;
        comments = new ArrayList<DynamicComment>();
        blackSpan = new ForegroundColorSpan(android.graphics.Color.BLACK);
    }
    
    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means no row is available to recycle; otherwise the holder saved in
        // the tag skips the findViewById lookups.
        if(v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.dynamic_comment_item, null);
            holder = new ViewHolder();
            
            holder.setHeadImageView((ImageView) v.findViewById(R.id.user_pic));
            holder.setNameTextView((TextView) v.findViewById(R.id.user_name));
            holder.setContentTextView((EmojiconTextView) v.findViewById(R.id.msgc));
            holder.setDateTextView((TextView) v.findViewById(R.id.msgtime));
            
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        
        // Declared final so the click listener captures this row's comment; the listener is
        // replaced on every bind, so a recycled row never opens a previous user.
        final DynamicComment comment = comments.get(position);

        AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams, comment.getHeadImgUrl(), holder.getHeadImageView());
        String commentUserName = comment.getCommentUserName();
        String userName = comment.getUserName();
        // With a reply target the text is userName + reply + commentUserName; for "Ann" and "Bob"
        // the span covers indices 3 to 3 + reply.length(), so only the reply text is black.
        if (commentUserName != null && !commentUserName.equals("")) {
            String reply = context.getResources().getString(R.string.reply);
            SpannableStringBuilder builder = new SpannableStringBuilder(userName + reply + commentUserName);  
            builder.setSpan(blackSpan, userName.length(), userName.length() + reply.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
            holder.getNameTextView().setText(builder);
        } else {
            holder.getNameTextView().setText(userName);
        }
        
        // Both branches set text so a recycled row never shows stale content.
        if(comment.getContent() != null) {
            holder.getContentTextView().setText(comment.getContent());
        } else {
            holder.getContentTextView().setText("");
        }
        holder.getDateTextView().setText(MyDate.getDynamicTime(MyDate.changeDate(comment.getDate()), context));
        
        holder.getHeadImageView().setOnClickListener(new View.OnClickListener(){

        	@Override
        	public void onClick(View v) {
        		// Taps on the current user's own comments, or on comments with no user id, do
        		// nothing.
        		if(comment.getUserId() != null && !comment.getUserId().equals(SystemParams.getParams().getID(context))) {
        		    Method.sendUserIntent(comment.getUserId(), context);
        		}
        	}
        });
        
        return v;
    }

    public List<DynamicComment> getComments() {
        return comments;
    }

    /**
     * Stores the caller's list without copying it, and getComments returns that same list, so
     * outside changes show up on the next getView.
     */
    public void setComments(List<DynamicComment> comments) {
        this.comments = comments;
    }

    static class ViewHolder {
        private ImageView headImageView;
        private TextView nameTextView;
        private EmojiconTextView contentTextView;
        private TextView dateTextView;

        public ImageView getHeadImageView() {
            return headImageView;
        }

        public void setHeadImageView(ImageView headImageView) {
            this.headImageView = headImageView;
        }

        public TextView getNameTextView() {
            return nameTextView;
        }

        public void setNameTextView(TextView nameTextView) {
            this.nameTextView = nameTextView;
        }

        public TextView getContentTextView() {
            return contentTextView;
        }

        public void setContentTextView(EmojiconTextView contentTextView) {
            this.contentTextView = contentTextView;
        }

        public TextView getDateTextView() {
            return dateTextView;
        }

        public void setDateTextView(TextView dateTextView) {
            this.dateTextView = dateTextView;
        }
    }
}
