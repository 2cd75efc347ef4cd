// Stand-in for the android-wheel library (not the library's code), written from the app's callers.
package kankan.wheel.widget.adapters;

import android.content.Context;

/** Stand-in for android-wheel's array adapter (not the library's code): one row per array element, shown by toString(). */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount() || items[index] == null) {
			return "";
		}
		return items[index].toString();
	}
}
