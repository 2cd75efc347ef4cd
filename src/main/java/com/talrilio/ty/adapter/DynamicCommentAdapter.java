/*
 * Shows DynamicComment rows, each with a head image, a name line, the comment text and a relative
 * time. getView caches the four views in a ViewHolder on first inflation and requests the head
 * image from AsyncBitmapLoader right away. It builds the name line from the commenter's name and,
 * for replies, the replied-to name. The list starts empty and is replaced as a whole by
 * setComments.
 */
package com.talrilio.ty.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrilio.ty.bean.DynamicComment;
import com.talrilio.ty.bean.ImageParams;
import com.talrilio.ty.util.AsyncBitmapLoader;
import com.talrilio.ty.util.Method;
import com.talrilio.ty.util.MyDate;
import com.talrilio.ty.widget.CircleImageView;
import com.raltetra.cc.R;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class DynamicCommentAdapter extends BaseAdapter {
    private Activity context;
    private List<DynamicComment> comments;
    private ForegroundColorSpan BlackSpan;
    /**
     * A plain Handler bound to the constructing thread's Looper and given to ImageParams; nothing
     * in this class handles its messages.
     */
    private Handler mHandler = new Handler();

    private ImageParams imageParams = new ImageParams(120,R.drawable.user_terry, mHandler);

    public DynamicCommentAdapter(Activity context ){
        super();
        this.context = context;
        comments = new ArrayList<DynamicComment>();
        // One black color span is created once and reused for every row's reply text.
        BlackSpan = new ForegroundColorSpan(Color.BLACK);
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
        return position;
    }

    public List<DynamicComment> getComments() {
        return comments;
    }

    public void setComments(List<DynamicComment> comments) {
        this.comments = comments;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up by id only once per inflated row; recycled rows reuse the holder
        // stored as the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_comment_item, null);
            holder = new ViewHolder();

            holder.setHeadImageView((CircleImageView)convertView.findViewById(R.id.user_pic));
            holder.setNameTextView((TextView) convertView.findViewById(R.id.user_name));
            holder.setContentTextView((EmojiconTextView)convertView.findViewById(R.id.msgc));
            holder.setDateTextView( (TextView) convertView.findViewById(R.id.msgtime));
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final DynamicComment comment = comments.get(position);

        AsyncBitmapLoader.getBitmapLoader().loadBitmap(imageParams, comment.getHeadImgUrl(), holder.getHeadImageView());
        String replyName = comment.getCommentUserName();
        String name = comment.getUserName();
        // A non-empty reply target gives name + reply + replyName, with only the middle reply text
        // colored black. With name "Ann" and a five-character reply string, the span runs from
        // index 3 to 8. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
        // Otherwise the name is shown alone.
        if (replyName != null && !replyName.equals("")) {

            SpannableStringBuilder builder = new SpannableStringBuilder();
            String reply = context.getResources().getString(R.string.reply);
            builder.append(name+reply+replyName);
            // 设置颜色
            builder.setSpan(BlackSpan, name.length(), name.length()+reply.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.getNameTextView().setText(builder);
        } else {
            holder.getNameTextView().setText( name);
        }

        // Null content becomes an empty string so a recycled row does not keep the previous
        // comment's text.
        if (comment.getContent() != null) {
            holder.getContentTextView().setText(comment.getContent());
        } else {
            holder.getContentTextView().setText("");
        }
        holder.getDateTextView().setText(MyDate.getDynamicTime(MyDate.changeDate(comment.getDate()), context));

        // The listener is recreated on each bind and captures this row's comment. A null user id
        // makes the head image ignore clicks.
        holder.getHeadImageView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(comment.getUserId() != null){
					Method.sendUserIntent(comment.getUserId(), context);
				}
				
			}
		});
        return convertView;
    }
    /**
     * view批处理
     */
    static class ViewHolder{
        private CircleImageView headImageView;
        private TextView nameTextView;
        private EmojiconTextView contentTextView;
        private TextView dateTextView ;
        public CircleImageView getHeadImageView() {
            return headImageView;
        }
        public void setHeadImageView(CircleImageView headImageView) {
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
