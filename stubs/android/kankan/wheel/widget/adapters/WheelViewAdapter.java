package kankan.wheel.widget.adapters;

/** Stand-in for android-wheel's adapter type (not the library's code): the rows a WheelView shows, as text. */
public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
