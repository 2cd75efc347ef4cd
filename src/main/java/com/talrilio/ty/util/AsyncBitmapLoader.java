/*
 * Loads images into ImageViews through three tiers: an in-memory LRU map of at most 15 bitmaps,
 * files in the image directory named by the MD5 of the URL, and an HTTP download run on a
 * four-thread pool. loadBitmap checks memory and shows the default image, then getBitmap tries the
 * disk and falls back to downLoad. downLoad saves the raw file with a _primary suffix, then either
 * decodes it whole or has narrowBitmap scale it. Results go to a callback from ImageParams or,
 * through the params Handler, to the view. imageViews records each view's latest URL, so a late
 * result is dropped once the view has moved on.
 */
package com.talrilio.ty.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.talrilio.ty.bean.ImageParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncBitmapLoader {

	private final static int MIN_CAPACITY = 5;
	private final static int MAX_CAPACITY = 15;
	public static AsyncBitmapLoader bitmapLoader;
	private ExecutorService threadPools = null;
	/**
	 * Directory prefix with a trailing slash, computed at construction and recomputed by
	 * checkException.
	 */
	private String path = Method.createImgDir().toString() + "/";
	/**
	 * Read once in the constructor; when false, downLoad does nothing, so uncached images keep
	 * their default.
	 */
	private boolean isSDcard;
	/**
	 * Weak keys let a view that has been collected leave the map on its own; the map is
	 * synchronized because caller and handler threads both use it.
	 */
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	// 存放加载好的图片
	private Map<String, Bitmap> imageCache;
	// 存储强引用bitmap链表超过限量之后，依次替换添加进入的弱引用集合
	private Map<String, WeakReference<Bitmap>> weakBitmapCache;

	// 创建基于内存的对象
	@SuppressWarnings("serial")
	public AsyncBitmapLoader() {
		isSDcard = Method.isSdcard();
		// 初始化accessOrder 为true的bitmap缓存链表，这个用来管理bitmap对象的强引用
		imageCache = Collections
				.synchronizedMap(new LinkedHashMap<String, Bitmap>(
						MAX_CAPACITY, 0.75f, true) {
					// With accessOrder true, get moves an entry to the tail, so the eldest is the
					// least recently used. Once a put pushes size past 15, that eldest bitmap is
					// kept only weakly in weakBitmapCache and removed here. weakBitmapCache is
					// assigned below this point, which works because eviction only runs on a later
					// put.
					protected boolean removeEldestEntry(
							Map.Entry<String, Bitmap> eldest) {
						if (size() > MAX_CAPACITY) {
							weakBitmapCache.put(eldest.getKey(),
									new WeakReference<Bitmap>(eldest.getValue()));
							return true;
						}
						return false;
					}
				});
		// 初始化accessOrder 为true的bitmap弱引用缓存链表，当强引用集合超出最大数量把最老的bitmap对象放入次数据集合
		weakBitmapCache = Collections
				.synchronizedMap(new LinkedHashMap<String, WeakReference<Bitmap>>(
						MIN_CAPACITY, 0.75f, true) {
					// Keeps at most five weak entries, dropping the least recently used one beyond
					// that.
					protected boolean removeEldestEntry(
							Map.Entry<String, WeakReference<Bitmap>> eldest) {
						if (size() > MIN_CAPACITY) {
							return true;
						}
						return false;
					}
				});

	}

	/**
	 * @Title: getBitmapLoader
	 * @Description: 提供静态方法 单例无参获取当前类资源
	 * @return AsyncBitmapLoader
	 */
	public static AsyncBitmapLoader getBitmapLoader() {
		if (bitmapLoader == null) {
			bitmapLoader = new AsyncBitmapLoader();
		}
		return bitmapLoader;
	}

	/**
	 * @Title:getThreadPool
	 * @Description: 获取提供的线程池对象
	 * @return ExecutorService
	 */
	public ExecutorService getThreadPool() {
		// The outer test skips locking once the pool exists; the inner test stops two threads that
		// both saw null from each creating a pool.
		if (threadPools == null) {
			synchronized (ExecutorService.class) {
				if (threadPools == null) {
					// 为了下载图片更加高效，创建4个线程，不浪费资源
					threadPools = Executors.newFixedThreadPool(4);
				}
			}
		}
		return threadPools;
	}

	// 关闭并释放线程池
	public void shutDownThreadPool() {
		if (threadPools != null) {
			// shutdownNow interrupts running downloads and drops queued ones; clearing the field
			// lets the next getThreadPool build a fresh pool.
			threadPools.shutdownNow();
			threadPools = null;
		}
	}

	// 提供给调用者
	public void closeThreadPool() {
		shutDownThreadPool();
	}

	/**
	 * @param imageView
	 * @param imgUrl
	 * @描述:提供给外部使用的设置bitmap对象方法
	 * @return void
	 */
	public void setBitmap(ImageParams params, String imgUrl,
			ImageView imageView) {
		// Memory-only lookup: unlike loadBitmap, it never reads the disk or downloads, so a cache
		// miss just shows the default image.
		if (imageView == null) {
			return;
		}
		// Recorded before the lookup, so any pending post of an older URL for this view will be
		// skipped.
		imageViews.put(imageView, imgUrl);
		if (imgUrl != null && !imgUrl.equals("")) {
			Bitmap bitmap = imageCache.get(imgUrl);
			if (!checkBitmap(bitmap)) {
				showDefaultImage(imageView, params);
				return;
			}
			imageView.setImageBitmap(bitmap);
		} else {
			showDefaultImage(imageView, params);
		}
	}

	private void showDefaultImage(ImageView imageView, ImageParams params) {
		if (imageView == null)
			return;
		// With no default resource set, the view keeps whatever it already shows.
		if (params.getDefaultImage() == null)
			return;
		imageView.setImageResource(params.getDefaultImage());
	}

	public void loadBitmap(ImageParams params, String imgUrl,
			ImageView imageView) {
		// A null view is accepted here, for a caller that only wants the callback.
		if (imageView != null) {
			imageViews.put(imageView, imgUrl);
		}
		if (imgUrl != null && !imgUrl.equals("")) {
			Bitmap bitmap = imageCache.get(imgUrl);
			if (!checkBitmap(bitmap)) {
				showDefaultImage(imageView, params);
				getBitmap(params, imgUrl, imageView);
			} else {
				// isBack selects delivery: the callback when true, skipped if none is set,
				// otherwise the view directly.
				if (params.isBack()) {
					if (params.getCallBack() != null) {
						params.getCallBack().imageLoad(imageView, bitmap);
					}
				} else {
					if (imageView != null) {
						imageView.setImageBitmap(bitmap);
					}

				}
			}
		} else {
			showDefaultImage(imageView, params);
		}
	}

	private void getBitmap(final ImageParams params, final String imgUrl,
			final ImageView imageView) {
		try {
			// The URL's MD5 names the disk entry: imgPath holds the resized copy and imgPath +
			// "_primary" holds the raw download.
			String imgPath = path + MD5Util.getMD5String(imgUrl);
			Bitmap bitmap = getLocalBitmap(params, imgPath);
			if (checkBitmap(bitmap)) {
				// A disk hit is promoted to memory and delivered on the calling thread.
				imageCache.put(imgUrl, bitmap);
				if (params.isBack()) {
					if (params.getCallBack() != null) {
						params.getCallBack().imageLoad(imageView, bitmap);
					}
				} else {
					if (imageView != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			} else {
				downLoad(params, imgUrl, imageView, imgPath);
			}
		} catch (Exception e) {
			// Failures here are only logged; the view keeps the default image already shown.
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	public Bitmap getLocalBitmap(ImageParams params, String imgPath)
			throws Exception, OutOfMemoryError {
		File file;
		Bitmap imgBitmap = null;
		// A positive imgSize reads the resized file, and zero or less reads the raw _primary file;
		// a missing file returns null, which getBitmap treats as a miss.
		if (params.getImgSize() > 0) {
			file = new File(imgPath);
		} else {
			file = new File(imgPath + "_primary");
		}
		if (file.exists()) {
			imgBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		return imgBitmap;
	}

	/**
	 * @Title: downLoad
	 * @Description:线程池异步加载图片,运行于子线程，且不改变UI
	 * @param imgPath
	 * @param params
	 * @param imgUrl
	 * @param imageView
	 */
	private void downLoad(final ImageParams params, final String imgUrl,
			final ImageView imageView, final String imgPath) {
		if (isSDcard) {
			getThreadPool().execute(new Runnable() {

				@Override
				public void run() {
					try {
						// Locks on the interned URL, so tasks for the same URL run one at a time
						// while different URLs proceed in parallel.
						synchronized (imgUrl.intern()) {
							String pImgPath = writeFileStream(imgUrl, imgPath);
							// Sized requests go to narrowBitmap; otherwise the raw file is decoded
							// at full size.
							if (params.getImgSize() > 0) {
								narrowBitmap(imgUrl, imgPath, params, imageView);
							} else {
								Bitmap bitmap = BitmapFactory
										.decodeFile(pImgPath);
								if (checkBitmap(bitmap)) {
									imageCache.put(imgUrl, bitmap);
									// The non-callback path posts to the params Handler, while the
									// callback path calls imageLoad on this worker thread.
									if (!params.isBack()) {
										// 异步向主线程传递数据
										post(params, bitmap, imageView, imgUrl);
									} else {
										if (params.getCallBack() != null) {
											params.getCallBack().imageLoad(
													imageView, bitmap);
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// An IOException may make checkException recompute the image directory for
						// later downloads.
						checkException(e, params.getHandler());
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private boolean checkBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled())
			return false;
		return true;
	}

	public String writeFileStream(String imgUrl, String imgPath)
			throws IOException {
		URL url = new URL(imgUrl);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// The raw download always goes to the _primary file, whatever imgSize is.
		File file = new File(imgPath + "_primary");
		if (!file.exists()) {
			file.createNewFile();
		}
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = connection.getInputStream();
			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024 * 10];
			int temp = 0;
			// Copies in 10 KB chunks until read returns no more bytes.
			while ((temp = is.read(buffer)) > 0) {
				fos.write(buffer, 0, temp);
			}
			fos.flush();
		} catch (IOException e) {
			// The partial file is deleted, so a truncated image is not left on disk for
			// getLocalBitmap to decode; the exception is then rethrown to the task.
			file.delete();
			throw e;
		} finally {
			// 关闭流
			try {
				// Nested finally blocks close the input stream and the connection even if closing
				// the output stream throws.
				if (fos != null)
					fos.close();
			} finally {
				try {
					if (is != null)
						is.close();
				} finally {
					connection.disconnect();
				}
			}
		}
		return file.getAbsolutePath();
	}

	// 生成缩略图
	private void narrowBitmap(String imgUrl, String imgPath,
			ImageParams params, ImageView imageView) throws OutOfMemoryError {
		int size = params.getImgSize();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving the decoded
		// size.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = false;
		// 当开辟的内存不再使用时，自动释放
		options.inPurgeable = true;
		// This first pass only fills the image bounds, so Method.getInSampleSize can choose a
		// sample size for a size by size target; the second pass decodes with it.
		options.inJustDecodeBounds = true;
		// 生成缩略图的SimpleSize大小
		BitmapFactory.decodeFile(imgPath + "_primary", options);
		options.inSampleSize = Method.getInSampleSize(options, size, size);
		options.inJustDecodeBounds = false;
		Bitmap oBitmap = BitmapFactory.decodeFile(imgPath + "_primary", options);
		if (checkBitmap(oBitmap)) {
			imageCache.put(imgUrl, oBitmap);
			// 异步向主线程传递数据
			if (!params.isBack()) {
				post(params, oBitmap, imageView, imgUrl);
			} else {
				if (params.getCallBack() != null) {
					params.getCallBack().imageLoad(imageView, oBitmap);
				}
			}
		}
		// A sample size above 1 hands the smaller bitmap to Method.writeToSd with imgPath;
		// otherwise the raw file itself is renamed to imgPath, the name getLocalBitmap reads when
		// imgSize is positive.
		if (options.inSampleSize > 1) {
			// 生成压缩小图片并写入本地sd卡
			Method.writeToSd(oBitmap, imgPath, Bitmap.CompressFormat.PNG);
		} else {
			File file = new File(imgPath + "_primary");
			// 如果图片大小小于阀值就直接将本地bitmap写入
			file.renameTo(new File(imgPath));
		}
	}

	// 异步向主线程post数据
	private void post(final ImageParams params, final Bitmap bitmap,
			final ImageView imageView, final String imgUrl) {
		// The Handler from params must be non-null here, and the runnable runs on that Handler's
		// thread.
		Handler handler = params.getHandler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (imageView == null) {
					return;
				} else {
					// Skips the update when the view's latest URL differs, for example when a list
					// row was reused for another item after this download began.
					if (imageViewReused(imageView, imgUrl)) {
						return;
					}
				}
				// 再次判断此bitmap对象是否已经被回收
				if (checkBitmap(bitmap)) {
					imageView.setImageBitmap(bitmap);
				} else {
					showDefaultImage(imageView, params);
				}
			}
		});
	}

	private boolean imageViewReused(ImageView imageView, String imageUrl) {
		String tag = imageViews.get(imageView);
		// A missing entry also counts as reused, so a view that is no longer in the map never gets
		// this image.
		if (tag == null || !tag.equals(imageUrl))
			return true;
		return false;
	}

	// 图片目录不存在时重新创建目录
	private void checkException(Exception e, Handler handler) {
		// Only IOExceptions matter: ENOSPC is ignored, while ENOENT means the directory is gone,
		// so path is recomputed from Method.createImgDir for later downloads.
		if (e instanceof IOException) {
			if (e.getMessage() != null
					&& !e.getMessage().equals(
							"open failed: ENOSPC (No space left on device)")) {
				if (e.getMessage().equals(
						"open failed: ENOENT (No such file or directory)")) {
					path = Method.createImgDir().toString() + "/";
				}
			}
		}
	}
}
