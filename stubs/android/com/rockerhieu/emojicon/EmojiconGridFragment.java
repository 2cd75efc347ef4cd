// Stand-in for the Emojicon library (not the library's code), written from the app's callers.
package com.rockerhieu.emojicon;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Stand-in for the Emojicon library's grid page (not the library's code): the click listener the host activities
 * implement, and the grid of emoji icons (layout emojicon_grid, one emojicon_item each) that EmojiconsFragment puts
 * into its pager as plain views (support r7 has no child fragments).
 */
public class EmojiconGridFragment extends Fragment {
	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}

	/** Inflates emojicon_grid showing the given emojis; a tap on one goes to the listener. */
	static GridView createGrid(LayoutInflater inflater, ViewGroup parent, List<Emojicon> emojis,
			boolean useSystemDefault, final OnEmojiconClickedListener listener) {
		GridView grid = (GridView) inflater.inflate(R.layout.emojicon_grid, parent, false).findViewById(R.id.Emoji_GridView);
		final EmojiAdapter adapter = new EmojiAdapter(inflater, emojis, useSystemDefault);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onEmojiconClicked(adapter.getItem(position));
			}
		});
		return grid;
	}

	/** The grid's adapter; setEmojis replaces its content (used for the recents page). */
	static final class EmojiAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private final List<Emojicon> emojis;
		private final boolean useSystemDefault;

		EmojiAdapter(LayoutInflater inflater, List<Emojicon> emojis, boolean useSystemDefault) {
			this.inflater = inflater;
			this.emojis = new ArrayList<Emojicon>(emojis);
			this.useSystemDefault = useSystemDefault;
		}

		void setEmojis(List<Emojicon> list) {
			emojis.clear();
			emojis.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return emojis.size();
		}

		@Override
		public Emojicon getItem(int position) {
			return emojis.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView != null ? convertView : inflater.inflate(R.layout.emojicon_item, parent, false);
			TextView icon = (TextView) v.findViewById(R.id.emojicon_icon);
			String emoji = getItem(position).getEmoji();
			if (useSystemDefault) {
				icon.setText(emoji);
			} else {
				SpannableStringBuilder text = new SpannableStringBuilder(emoji);
				EmojiconHandler.addEmojis(icon.getContext(), text, (int) icon.getTextSize(), 0, -1);
				icon.setText(text);
			}
			return v;
		}
	}
}
