package kankan.wheel.widget;

/** Stand-in for android-wheel's change listener (not the library's code): told when the wheel's current item changes. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
