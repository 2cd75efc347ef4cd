/** Stand-in for android-gif-drawable's GifDrawable (pure Java, for JVM runs), written from the app's callers (not the library's code). */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A GIF file shown as its first frame (decoded with BitmapFactory, no native code); start/stop only
 * track the running state.
 */
public class GifDrawable extends Drawable implements Animatable {
	private final Bitmap bitmap;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private boolean running;

	/** Throws FileNotFoundException when the file cannot be read, IOException when it is not an image. */
	public GifDrawable(String filePath) throws IOException {
		File file = new File(filePath);
		if (!file.isFile() || !file.canRead()) {
			throw new FileNotFoundException(filePath);
		}
		bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null) {
			throw new IOException("not an image: " + filePath);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, null, getBounds(), paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void start() {
		running = true;
		invalidateSelf();
	}

	@Override
	public void stop() {
		running = false;
	}

	@Override
	public boolean isRunning() {
		return running;
	}
}
