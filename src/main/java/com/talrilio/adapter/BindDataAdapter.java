/*
 * Binds database cursor rows to list rows that show an icon, the item text and a bind flag. The
 * type string picks the icon column: "1" reads icon_src, and any other value, including the
 * default "0" from the first constructor, reads icon_src2. newView inflates each row once and
 * stores its views in a holder, and bindView fills them for each cursor position.
 */
package com.talrilio.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetra.cc.R;

/**
 * 数据适配器
 */
public class BindDataAdapter extends CursorAdapter {

	private Context context;
	private String type = "0";

	public BindDataAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		this.context = context;
	}

	public BindDataAdapter(Context context, Cursor c, String type) {
		super(context, c);
		this.context = context;
		this.type = type;
	}

	@Override
	public void bindView(View view, Context ctx, Cursor cursor) {
		// The holder was attached in newView, so no view lookups happen per row.
		ViewHoder h = (ViewHoder) view.getTag();
		String src;
		if (type.equals("1")) {
			src = cursor.getString(cursor.getColumnIndex("icon_src"));
		} else {
			src = cursor.getString(cursor.getColumnIndex("icon_src2"));
		}
		if (!TextUtils.isEmpty(src)) {
			// getIdentifier returns 0 when no drawable has that name, so the check below leaves
			// the image unchanged for unknown names.
			int resouceid = context.getResources().getIdentifier(src,
					"drawable", context.getPackageName());
			if (resouceid > 0) {
				h.icon.setImageResource(resouceid);
			}

		}
		h.item_content.setText(cursor
				.getString(cursor.getColumnIndex("item_data")));
		h.item_bind.setText(cursor.getString(cursor.getColumnIndex("is_bind")));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		ViewHoder hoder = new ViewHoder();
		// mContext is the context CursorAdapter stored from the constructor; the row is inflated
		// without a parent.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.common_item_bind_data, null);
		hoder.icon = (ImageView) v.findViewById(R.id.icon_left);
		hoder.item_content = (TextView) v.findViewById(R.id.tvContent);
		hoder.item_bind = (TextView) v.findViewById(R.id.bindflag);
		v.setTag(hoder);
		return v;
	}

	/**
	 * Caches the row's three views for bindView.
	 */
	static class ViewHoder {
		ImageView icon;
		TextView item_content;
		TextView item_bind;
	}

}
