/*
 * Loads bitmaps for image views and media callbacks, keeping decoded images in a 3 MB LRU cache
 * keyed by local file path or photo id. Cache misses go to a two-thread pool for static images and
 * album thumbnails, or to a one-thread pool for GIFs. Workers download the remote URL to the local
 * path with writeFileStream when the local file can't be used, then decode it and report through
 * ReturnImage or post to a Handler. A weak map records the latest key each ImageView asked for, so
 * a late thumbnail is dropped if the view has been rebound. One shared instance comes from
 * getBitmapLoader.
 */
package com.talrilio.ty.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talrilio.ty.bean.Media;
import com.talrilio.ty.bean.PhotoItem;
import com.raltetra.cc.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 所有bitmap操作工具类方法(建议用过就释放)
 */
public class BitmapLoader {

  /**
   * Type codes passed to ReturnImage.result. GIF and long images are reported with a null bitmap,
   * so the caller must load them from the local file itself.
   */
  public static final int GIF_IMAGE = 0;           //GIF图片
  public static final int COMMON_IMAGE = 1;        //普通图片可压缩显示
  public static final int LONG_IMAGE = 2;          //长图

  /**
   * Read once when the instance is built. ImageTask passes these to narrowBitmap as the decode
   * bound.
   */
  private int width;               //imageView最大显示宽
  private int height;              //imageView最大显示高
  private ExecutorService imgThreadPools = null;
  private ExecutorService gifThreadPools = null;

  /**
   * Weak keys let discarded views be collected. The synchronized wrapper is needed because puts
   * come from callers and reads come from runnables posted to the handler.
   */
  private Map<ImageView, String> imageViews;

  public static BitmapLoader bitmapThumbnail;
  private LruCache<String, Bitmap> mMemoryCache;
  private LruCache<String, Bitmap> memoryCache;

  public BitmapLoader(Activity context) {
    width = CCSystemParams.getParams().getWidth(context);
    height = CCSystemParams.getParams().getHeight(context);

    imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    int mCacheSize = 3 * 1024 * 1024;
    // sizeOf counts pixel bytes as row bytes times height. For example, a 500x500 ARGB_8888 bitmap
    // is 2000 * 500 = 1,000,000 bytes, so about three fit before the oldest is evicted.
    mMemoryCache = new LruCache<String, Bitmap>(mCacheSize){
      @Override
      protected int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
      }
    };
    int maxSize = 1 * 1024 * 1024;
    // A second LRU with a 1 MB limit, sized the same way. clearMemoryCache recycles its entries.
    memoryCache = new LruCache<String, Bitmap>(maxSize) {
      @Override
      protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
      }
    };
  }

  /**
   * Lazy and without locking. The context matters only on the first call, which fixes width and
   * height for the life of the static instance.
   */
  public static BitmapLoader getBitmapLoader(Activity context) {
    if (bitmapThumbnail == null) {
      bitmapThumbnail = new BitmapLoader(context);
    }
    return bitmapThumbnail;
  }

  public interface ReturnImage {
    void result(int status, Bitmap bitmap);
  }

  //从缓存中获取图片，缓存中没有则从文件解码
  public Bitmap getBitmapFromCache(String path) {
    Bitmap bitmap = mMemoryCache.get(path);
    if (checkBitmap(bitmap)) return bitmap;
    else {
      try {
        // On a miss the whole file is decoded at full size and is not put into the cache.
        bitmap = BitmapFactory.decodeFile(path);
      } catch (OutOfMemoryError e) {
        e.printStackTrace();
      }
    }
    return bitmap;
  }

  /**
   * 根据图片路径从图片缓存中获取图片，没有则显示默认图片
   */
  public void getBitmapFromCache(ImageView imageView, String path, int defaultImage) {
    if (imageView != null) {
      // Registering the path marks the view as bound to it, so any pending thumbnail result for an
      // earlier photo id is discarded.
      imageViews.put(imageView, path);
      Bitmap bitmap;
      bitmap = mMemoryCache.get(path);
      if (checkBitmap(bitmap)) imageView.setImageBitmap(bitmap);
      else imageView.setImageResource(defaultImage);
    }
  }

  /**
   * 加载专辑缩略图到imageView
   */
  public void getPhotoThumbnail(Context context, PhotoItem photoItem, ImageView imageView, Handler mainHandler) {
    if (imageView != null) {
      // The photo id as a string is the key for both the view binding and the cache.
      imageViews.put(imageView, String.valueOf(photoItem.getId()));
      Bitmap bitmap = mMemoryCache.get(String.valueOf(photoItem.getId()));
      if (checkBitmap(bitmap)) imageView.setImageBitmap(bitmap);
      else {
        // On a miss nothing is set here; the view keeps its old content until the posted result
        // arrives.
        Runnable runnable = new PhotoThumbnailThread(context, photoItem, imageView, mainHandler);
        getImgThreadPool().execute(runnable);
      }
    }
  }

  private boolean imageViewReused(ImageView imageView, String path) {
    String path1 = imageViews.get(imageView);
    // Returns true when the view is now bound to another key or to none. For example, if a view
    // asked for id "7" and then "9", the result for "7" is dropped.
    return path1 == null || !path1.equals(path);
  }

  /**
   * 加载GIF图、普通图片和长图
   */
  public void setImage(Media media, ReturnImage returnImage) {
    String path = media.getFileUrl();
    String imgUrl = media.getUrl();
    // GIF detection only checks the remote URL suffix, and the check is case-sensitive, so a URL
    // ending in ".GIF" takes the static-image branch.
    if (imgUrl != null && imgUrl.endsWith(".gif")) {
      File file = new File(path);
      if (file.exists() && file.length() > 0) {
        // An existing non-empty local file is enough. Here the callback runs on the caller's
        // thread; after a download it runs on the GIF pool thread.
        returnImage.result(GIF_IMAGE, null);
      } else getGifThreadPool().execute(new GifTask(imgUrl, path, returnImage));
    } else {
      // LruCache rejects null keys with NullPointerException, so a null path becomes "".
      if (TextUtils.isEmpty(path)) path = "";
      Bitmap bitmap = mMemoryCache.get(path);
      // A hit answers synchronously; a miss answers later from a worker thread, not the main
      // thread.
      if (checkBitmap(bitmap)) returnImage.result(COMMON_IMAGE, bitmap);
      else getImgThreadPool().execute(new ImageTask(imgUrl, path, returnImage));
    }
  }

  /**
   * 将网络中的流写入本地文件
   */
  public void writeFileStream(String imgUrl, String imgPath) throws Exception {
    File file = new File(imgPath);
    HttpURLConnection urlConnection = null;
    InputStream is = null;
    FileOutputStream outs = null;
    try {
      if (!file.exists()) file.createNewFile();
      URL sourceUrl = new URL(imgUrl);
      urlConnection = (HttpURLConnection) sourceUrl.openConnection();
      is = urlConnection.getInputStream();
      outs = new FileOutputStream(file);
      // Streams the response into the file in 8 KB chunks. Exceptions are logged and swallowed
      // here, not rethrown.
      byte[] buffer = new byte[1024 * 8];
      int hasRead;
      while ((hasRead = is.read(buffer)) != -1) outs.write(buffer, 0, hasRead);
      outs.flush();
      outs.close();
      is.close();
      urlConnection.disconnect();
    } catch (Exception e) {
      e.printStackTrace();
      if (outs != null) try { outs.close(); } catch (Exception ignored) { }
      if (is != null) try { is.close(); } catch (Exception ignored) { }
      if (urlConnection != null) urlConnection.disconnect();
      // Deleting the file keeps a truncated download from passing the exists-and-non-empty check
      // in setImage.
      if (file != null) file.delete();
    }
  }

  /**
   * Scales the bitmap to a square of size dp converted by Method.dipChangePx, then writes it as
   * PNG to "thumbnail_" + userId under Method.createIdImgDir.
   */
  public static void setThumbnailMethod(Context context, Bitmap bitmap, String userId, int size) throws Exception {
    if (Method.checkBitmap(bitmap)) {
      String filName = "thumbnail_" + userId;
      int iconSize = Method.dipChangePx(size, context);
      bitmap = ImageTools.zoomBitmap(bitmap, iconSize, iconSize, false);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
      // Recycling is done after compress, because the PNG bytes are already in baos.
      if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
      byte[] bitmaps = baos.toByteArray();
      File tempFile = new File(Method.createIdImgDir(context), filName);
      Method.writeToSd(tempFile, bitmaps);
      baos.close();
    }
  }

  /**
   * 判断bitmap对象是否可用（非空且未回收）
   */
  private boolean checkBitmap(Bitmap bitmap) {
    return bitmap != null && !bitmap.isRecycled();
  }

  /**
   * 线程池
   */
  public ExecutorService getImgThreadPool() {
    if (imgThreadPools == null) {
      // Both getters lock on ExecutorService.class. Two threads limit how many decodes run at
      // once.
      synchronized (ExecutorService.class) {
        if (imgThreadPools == null) {
          imgThreadPools = Executors.newFixedThreadPool(2);
        }
      }
    }
    return imgThreadPools;
  }

  /**
   * 线程池
   */
  public ExecutorService getGifThreadPool() {
    if (gifThreadPools == null) {
      synchronized (ExecutorService.class) {
        if (gifThreadPools == null) {
          // A single thread makes GIF downloads run one after another.
          gifThreadPools = Executors.newFixedThreadPool(1);
        }
      }
    }
    return gifThreadPools;
  }

  public void shutDownThreadPool() {
    if (imgThreadPools != null) {
      // shutdownNow interrupts running tasks and drops queued ones. Setting the field to null lets
      // getImgThreadPool build a fresh pool later.
      imgThreadPools.shutdownNow();
      imgThreadPools = null;
    }
  }

  public void shutDownGifThreadPool() {
    if (gifThreadPools != null) {
      // Unlike the image pool, shutdown lets queued GIF downloads finish.
      gifThreadPools.shutdown();
      gifThreadPools = null;
    }
  }

  /**
   * 清除缓存
   */
  public void clear() {
    if (mMemoryCache.size() > 0) {
      // Iterating a snapshot keeps removals from touching the map being looped over. Entries whose
      // bitmap is already recycled are left in the cache.
      Map<String, Bitmap> bitmap = mMemoryCache.snapshot();
      Set<String> keys = bitmap.keySet();
      for (String key : keys) {
        Bitmap bit = bitmap.get(key);
        if (checkBitmap(bit)) {
          bit.recycle();
          mMemoryCache.remove(key);
        }
      }
    }
  }

  /**
   * 清除内存缓存
   */
  public void clearMemoryCache() {
    if (memoryCache.size() > 0) {
      Map<String, Bitmap> bitmap = memoryCache.snapshot();
      Set<String> keys = bitmap.keySet();
      for (String key : keys) {
        Bitmap bit = bitmap.get(key);
        if (checkBitmap(bit)) {
          bit.recycle();
          memoryCache.remove(key);
        }
      }
    }
  }

  /**
   * 这个是用来处理GIF图的操作
   */
  class GifTask extends Thread {

    private String path;
    private String imgUrl;
    private ReturnImage returnImage;

    public GifTask(String imgUrl, String path, ReturnImage returnImage) {
      this.path = path;
      this.imgUrl = imgUrl;
      this.returnImage = returnImage;
    }

    @Override
    public void run() {
      // With no URL there is nothing to fetch, and returnImage is never called.
      if (imgUrl == null || imgUrl.equals("")) return;
      try {
        writeFileStream(imgUrl, path);
        returnImage.result(GIF_IMAGE, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  //启动线程专门处理长图和短图
  class ImageTask extends Thread {
    private String path;
    private String imgUrl;
    private Bitmap bitmap = null;
    private ReturnImage returnImage;

    public ImageTask(String imgUrl, String path, ReturnImage returnImage) {
      this.path = path;
      this.imgUrl = imgUrl;
      this.returnImage = returnImage;
    }

    @Override
    public void run() {
      // The true flag allows one download. After it, getBitmap(false) runs, so a second failure
      // stops instead of downloading again.
      getBitmap(true);
    }

    private void getBitmap(boolean isDown) {
      // Three cases: null leads to a download if still allowed, true reports LONG_IMAGE without
      // decoding, and false decodes within width and height.
      Boolean isLong = ImageTools.isLongImg(path);
      if (isLong == null) {
        if (isDown) downLoad();
      } else if (isLong) returnImage.result(LONG_IMAGE, null);
      else {
        bitmap = ImageTools.narrowBitmap(path, width, height);
        if (checkBitmap(bitmap)) showBitmap();
        else if (isDown) downLoad();
      }
    }

    private void showBitmap() {
      // The key is the local path, the same key setImage looks up.
      mMemoryCache.put(path, bitmap);
      returnImage.result(COMMON_IMAGE, bitmap);
    }

    public void downLoad() {
      // With no URL the callback never fires for this request.
      if (imgUrl == null || imgUrl.equals("")) return;
      try {
        writeFileStream(imgUrl, path);
        getBitmap(false);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * 启动线程加载专辑缩略图
   */
  class PhotoThumbnailThread extends Thread {
    private Context context;
    private PhotoItem photoItem;
    private ImageView imageView;
    private Bitmap bitmap;
    private Handler handler;

    public PhotoThumbnailThread(Context context, PhotoItem photoItem, ImageView imageView, Handler handler) {
      this.context = context;
      this.photoItem = photoItem;
      this.imageView = imageView;
      this.handler = handler;
    }

    @Override
    public void run() {
      // Decoding runs on the pool thread, and view updates are posted to the handler the caller
      // passed in.
      bitmap = ImageTools.narrowBitmap(context, photoItem);
      handler.post(new Runnable() {
        @Override
        public void run() {
          // The binding is checked again at delivery time, so a view reused for another photo
          // keeps its newer content.
          if (!imageViewReused(imageView, String.valueOf(photoItem.getId())))
            if (checkBitmap(bitmap)) {
              mMemoryCache.put(String.valueOf(photoItem.getId()), bitmap);
              imageView.setImageBitmap(bitmap);
            } else imageView.setImageResource(R.color.C282828);
        }
      });
    }
  }
}
