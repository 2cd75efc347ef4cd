// Stand-in for the android-wheel library (not the library's code), written from the app's callers.
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Stand-in for android-wheel's WheelView (not the library's code): a vertical, non-cyclic picker. It is
 * visibleItems rows tall and draws the adapter's texts centred on the current item, the foreground drawable
 * behind the centre row and, when enabled, fading shadows at the top and bottom. A drag scrolls, a fling
 * decelerates, the release snaps to the nearest row, a tap on another row scrolls it to the centre. Every
 * change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {
	private static final int SNAP_DURATION = 250;
	private static final int[] SHADOW_COLORS = { 0xDDFFFFFF, 0x00FFFFFF };

	private WheelViewAdapter adapter;
	private int visibleItems = 5;
	private boolean drawShadows = true;
	private Drawable foreground = new ColorDrawable(0x3000A0E0);
	private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
	private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private final Scroller scroller;
	private final int touchSlop;
	private final int minFling;
	private final int maxFling;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private VelocityTracker velocity;
	private int currentItem;
	// Distance in pixels from item 0 to the row shown in the centre; a multiple of itemHeight when at rest.
	private int scrollPos;
	private float downY;
	private float lastY;
	private boolean dragging;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("deprecation")
	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		itemHeight = Math.max(1, Math.round(textPaint.getTextSize() * 2.2f));
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		maxFling = vc.getScaledMaximumFlingVelocity();
		if (getBackground() == null) {
			// Wheel background: grey at the edges, white in the middle.
			setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { 0xFFD0D0D0, 0xFFFFFFFF, 0xFFD0D0D0 }));
		}
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		adapter = viewAdapter;
		scroller.forceFinished(true);
		moveTo(clampItem(currentItem) * itemHeight);
		requestLayout();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setDrawShadows(boolean draw) {
		drawShadows = draw;
		invalidate();
	}

	/** Sets the drawable behind the centre row; a colour resource gives a plain band. */
	@SuppressWarnings("deprecation")
	public void setWheelForeground(int resource) {
		foreground = getResources().getDrawable(resource);
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Shows the given row (clamped to the adapter's range) in the centre at once. */
	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		// Indexes outside the adapter's range are clamped here to the first or last row, while
		// android-wheel's non-cyclic wheel ignores such an index and keeps its current item.
		moveTo(clampItem(index) * itemHeight);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private CharSequence text(int index) {
		CharSequence t = adapter.getItemText(index);
		return t == null ? "" : t;
	}

	private int clampItem(int index) {
		return Math.max(0, Math.min(index, count() - 1));
	}

	private void moveTo(int pos) {
		scrollPos = Math.max(0, Math.min(pos, clampItem(Integer.MAX_VALUE) * itemHeight));
		int item = clampItem(Math.round((float) scrollPos / itemHeight));
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, item);
			}
		}
		invalidate();
	}

	private void snapTo(int target) {
		scroller.forceFinished(true);
		if (target != scrollPos) {
			scroller.startScroll(0, scrollPos, 0, target - scrollPos, SNAP_DURATION);
		}
		invalidate();
	}

	private int nearestRow(int pos) {
		return clampItem(Math.round((float) pos / itemHeight)) * itemHeight;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			moveTo(scroller.getCurrY());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		for (int i = 0, n = count(); i < n; i++) {
			textWidth = Math.max(textWidth, textPaint.measureText(text(i).toString()));
		}
		int w = (int) Math.ceil(textWidth) + itemHeight + getPaddingLeft() + getPaddingRight();
		int h = visibleItems * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		int centre = (top + bottom) / 2;
		if (foreground != null) {
			foreground.setBounds(left, centre - itemHeight / 2, right, centre + itemHeight / 2);
			foreground.draw(canvas);
		}
		int n = count();
		if (n > 0) {
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			float x = (left + right) / 2f;
			float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
			int reach = (bottom - top) / itemHeight / 2 + 2;
			for (int i = Math.max(0, currentItem - reach); i <= Math.min(n - 1, currentItem + reach); i++) {
				float y = centre + i * itemHeight - scrollPos;
				textPaint.setColor(i == currentItem ? 0xFF202020 : 0xFF808080);
				CharSequence t = TextUtils.ellipsize(text(i), textPaint, Math.max(0, right - left), TextUtils.TruncateAt.END);
				canvas.drawText(t, 0, t.length(), x, y + baseline, textPaint);
			}
			canvas.restore();
		}
		if (drawShadows) {
			int h = Math.max(0, centre - itemHeight / 2 - top);
			topShadow.setBounds(left, top, right, top + h);
			topShadow.draw(canvas);
			bottomShadow.setBounds(left, bottom - h, right, bottom);
			bottomShadow.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0) {
			return false;
		}
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			downY = lastY = event.getY();
			dragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
				dragging = true;
				lastY = event.getY();
			}
			if (dragging) {
				moveTo(scrollPos - Math.round(event.getY() - lastY));
				lastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocity.computeCurrentVelocity(1000, maxFling);
				int vy = (int) velocity.getYVelocity();
				if (Math.abs(vy) > minFling) {
					scroller.fling(0, scrollPos, 0, -vy, 0, 0, 0, clampItem(Integer.MAX_VALUE) * itemHeight);
					// Make the fling end exactly on a row.
					scroller.setFinalY(nearestRow(scroller.getFinalY()));
					invalidate();
				} else {
					snapTo(nearestRow(scrollPos));
				}
			} else {
				// A tap: bring the tapped row to the centre.
				int centre = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
				int rows = Math.round((event.getY() - centre) / itemHeight);
				snapTo(clampItem(currentItem + rows) * itemHeight);
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			snapTo(nearestRow(scrollPos));
			endTouch();
			break;
		default:
			break;
		}
		return true;
	}

	private void endTouch() {
		dragging = false;
		if (velocity != null) {
			velocity.recycle();
			velocity = null;
		}
	}
}
