// Stand-in for the Emojicon library (not the library's code), written from the app's callers.
package com.rockerhieu.emojicon;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Stand-in for the Emojicon library's keyboard fragment (not the library's code): layout emojicons, a tab bar
 * (recents + five categories) over a pager of emoji grids, and a backspace key. A tapped emoji goes to the host
 * activity's EmojiconGridFragment.OnEmojiconClickedListener and into the recents (kept in shared preferences),
 * the backspace key to its OnEmojiconBackspaceClickedListener. The hosts then call input/backspace.
 */
public class EmojiconsFragment extends Fragment {
	private static final String ARG_SYSTEM_DEFAULT = "useSystemDefault";
	private static final String PREFS = "emojicon";
	private static final String PREF_RECENTS = "recents";
	private static final int MAX_RECENTS = 40;

	// The pages after recents; code points (ranges inclusive), each with an emoji_<hex> drawable.
	private static final String[] CATEGORIES = {
		// people
		"1f600-1f640 1f645-1f64f 263a 261d 270a-270c 1f440 1f442-1f451 1f466-1f46a 1f46c-1f478 1f47a-1f47d"
				+ " 1f47f-1f482 1f484-1f487 1f48b 1f48f 1f491 1f4a9 1f4aa",
		// nature
		"2600 2601 2614 26a1 26c4 26c5 2744 1f42d-1f431 1f434-1f43d 1f490 1f525 1f4a7 1f4a6 1f4a8",
		// objects
		"1f452-1f45d 1f45f-1f462 1f489 1f48a 1f48c-1f48e 1f4a3 1f4b0 1f4e2 1f302 231b 23f0 23f3 2702 26bd 26be"
				+ " 1f354-1f357 1f35c 1f35f 1f366-1f369 1f36d-1f370 1f372-1f379 1f37b 1f37c 1f380-1f385 1f388-1f38a"
				+ " 1f38c 1f38e",
		// places and vehicles
		"1f680-1f689 1f690-1f699 1f6b4 1f6bf 2708 26f5 26ea 2668 1f492",
		// symbols
		"2764 1f493-1f498 1f49a-1f49e 2728 2b50 26a0 2122 1f4a4 1f4a5" };
	private static final int[] TAB_IDS = { R.id.emojis_tab_0_recents, R.id.emojis_tab_1_people,
			R.id.emojis_tab_2_nature, R.id.emojis_tab_3_objects, R.id.emojis_tab_4_cars, R.id.emojis_tab_5_punctuation };

	private final List<Emojicon> recents = new ArrayList<Emojicon>();
	private final View[] tabs = new View[TAB_IDS.length];
	private EmojiconGridFragment.EmojiAdapter recentsAdapter;
	private boolean useSystemDefault;

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	public static EmojiconsFragment newInstance(boolean useSystemDefault) {
		EmojiconsFragment f = new EmojiconsFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_SYSTEM_DEFAULT, useSystemDefault);
		f.setArguments(args);
		return f;
	}

	/** Replaces the selection of editText (or inserts at its cursor) with the emoji. */
	public static void input(EditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null) {
			return;
		}
		String emoji = emojicon.getEmoji();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		Editable text = editText.getText();
		if (start < 0 || end < 0) {
			editText.append(emoji);
		} else {
			int from = Math.min(start, end);
			text.replace(from, Math.max(start, end), emoji, 0, emoji.length());
			editText.setSelection(from + emoji.length());
		}
	}

	/** Deletes one character (code point) before the cursor as the DEL key does. */
	public static void backspace(EditText editText) {
		KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
		editText.dispatchKeyEvent(event);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		useSystemDefault = getArguments() != null && getArguments().getBoolean(ARG_SYSTEM_DEFAULT);
		loadRecents();
		View root = inflater.inflate(R.layout.emojicons, container, false);
		final ViewPager pager = (ViewPager) root.findViewById(R.id.emojis_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return TAB_IDS.length;
			}

			@Override
			public Object instantiateItem(ViewGroup parent, int position) {
				List<Emojicon> emojis = position == 0 ? recents : parse(CATEGORIES[position - 1]);
				View grid = EmojiconGridFragment.createGrid(inflater, parent, emojis, useSystemDefault, clickListener);
				if (position == 0) {
					recentsAdapter = (EmojiconGridFragment.EmojiAdapter) ((android.widget.GridView) grid).getAdapter();
				}
				parent.addView(grid);
				return grid;
			}

			@Override
			public void destroyItem(ViewGroup parent, int position, Object object) {
				if (position == 0) {
					recentsAdapter = null;
				}
				parent.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		for (int i = 0; i < TAB_IDS.length; i++) {
			final int page = i;
			tabs[i] = root.findViewById(TAB_IDS[i]);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
		}
		root.findViewById(R.id.emojis_backspace).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = getActivity();
				if (activity instanceof OnEmojiconBackspaceClickedListener) {
					((OnEmojiconBackspaceClickedListener) activity).onEmojiconBackspaceClicked(v);
				}
			}
		});
		int first = recents.isEmpty() ? 1 : 0;
		pager.setCurrentItem(first, false);
		selectTab(first);
		return root;
	}

	private final EmojiconGridFragment.OnEmojiconClickedListener clickListener = new EmojiconGridFragment.OnEmojiconClickedListener() {
		@Override
		public void onEmojiconClicked(Emojicon emojicon) {
			addRecent(emojicon);
			Activity activity = getActivity();
			if (activity instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
				((EmojiconGridFragment.OnEmojiconClickedListener) activity).onEmojiconClicked(emojicon);
			}
		}
	};

	private void selectTab(int page) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == page);
		}
		// The recents page is brought up to date when it is shown, not while it is tapped on.
		if (page == 0 && recentsAdapter != null) {
			recentsAdapter.setEmojis(recents);
		}
	}

	private void addRecent(Emojicon emojicon) {
		recents.remove(emojicon);
		recents.add(0, emojicon);
		while (recents.size() > MAX_RECENTS) {
			recents.remove(recents.size() - 1);
		}
		StringBuilder sb = new StringBuilder();
		for (Emojicon e : recents) {
			sb.append(sb.length() == 0 ? "" : " ").append(Integer.toHexString(e.getEmoji().codePointAt(0)));
		}
		prefs().edit().putString(PREF_RECENTS, sb.toString()).commit();
	}

	private void loadRecents() {
		recents.clear();
		recents.addAll(parse(prefs().getString(PREF_RECENTS, "")));
	}

	private SharedPreferences prefs() {
		return getActivity().getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
	}

	/** Emojis of a list like "263a 1f600-1f602"; code points without a drawable are left out. */
	private static List<Emojicon> parse(String spec) {
		List<Emojicon> list = new ArrayList<Emojicon>();
		for (String part : spec.trim().split("\\s+")) {
			if (part.length() == 0) {
				continue;
			}
			try {
				int dash = part.indexOf('-');
				int from = Integer.parseInt(dash < 0 ? part : part.substring(0, dash), 16);
				int to = dash < 0 ? from : Integer.parseInt(part.substring(dash + 1), 16);
				for (int cp = from; cp <= to; cp++) {
					if (EmojiconHandler.iconOf(cp) != 0) {
						list.add(Emojicon.fromCodePoint(cp));
					}
				}
			} catch (NumberFormatException e) {
				// skip a damaged entry
			}
		}
		return list;
	}
}
