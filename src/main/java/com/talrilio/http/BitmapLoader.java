/*
 * Loads images for ImageViews and for ReturnImage callbacks. Decoded bitmaps are kept in two LRU
 * caches bounded by byte size, and file decoding and HTTP downloads run on fixed thread pools.
 * Each view request first records in a weak map which key that view wants now. It then either
 * shows a cache hit at once or queues a task. Tasks post their result through the caller's
 * Handler, and the view is updated only if its recorded key still matches. Downloads are written
 * to local files and then decoded, so local paths often act as cache keys. getBitmapLoader hands
 * out one shared instance, and its pools are created lazily and can be shut down and created
 * again.
 */
package com.talrilio.http;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.talrilio.comm.ConfigParam;
import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.ty.bean.Media;
import com.talrilio.ty.bean.PhotoItem;
import com.talrilio.ty.util.ImageTools;
import com.talrilio.ty.util.MD5Util;
import com.raltetra.cc.R;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.util.ByteArrayBuffer;

public class BitmapLoader {

    /**
     * Shared instance set by the first getBitmapLoader call. Later calls reuse it whatever
     * Activity they pass.
     */
    public static BitmapLoader bitmapThumbnail = null;
    /**
     * Latest requested key per ImageView. The weak keys let views be collected, and the
     * synchronized wrapper puts caller-thread puts and posted-runnable reads behind one lock.
     */
    private Map<ImageView, String> imageViews;
    /**
     * Main cache of about 3 MB, keyed by caller key, photo id string or local file path. Used by
     * the view and setImage paths and emptied by clear.
     */
    private LruCache<String, Bitmap> mMemoryCache = null;
    /**
     * Separate 1 MB cache for downThImage thumbnails, keyed by the map's "url" value. Emptied by
     * clearMemoryCache.
     */
    private LruCache<String, Bitmap> memoryCache = null;
    private ExecutorService imgThreadPools = null;
    private ExecutorService gifThreadPools = null;
    private boolean isSDcard;
    /**
     * Codes passed as the type argument of ReturnImage.result. GIF_IMAGE and LONG_IMAGE always
     * come with a null bitmap.
     */
    public static final int GIF_IMAGE = 0;
    public static final int COMMON_IMAGE = 1;
    public static final int LONG_IMAGE = 2;
    /**
     * Screen size in pixels, used by ImageTask as the decode bound.
     */
    private int width, height;

    public BitmapLoader(Activity activity) {
        isSDcard = Method.isSdcard();
        SystemParams p = SystemParams.getParams();
        width = p.getWidth(activity);
        height = p.getHeight(activity);
        imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
        // 3 * 1024 * 1024 = 3,145,728. Because sizeOf returns bytes, this limit is in bytes, not
        // entries.
        int size = 1024 * 1024 * 3;
        mMemoryCache = new LruCache<String, Bitmap>(size) {

            // Bytes held by the bitmap. A 200x100 ARGB_8888 bitmap has 800 row bytes, giving
            // 80,000, so about 39 of them fit in 3 MB before the least recently used is evicted.
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }

        };
        // 1,048,576 bytes, so about 13 of the 80,000-byte bitmaps above fit.
        int cacheSize = 1024 * 1024;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {

            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }

        };
    }

    /**
     * The activity only supplies the screen size when the instance is first built.
     */
    public static BitmapLoader getBitmapLoader(Activity activity) {
        if (bitmapThumbnail == null) {
            bitmapThumbnail = new BitmapLoader(activity);
        }
        return bitmapThumbnail;
    }

    /**
     * Only looks in the cache and never starts a load. On a miss the view gets resId.
     */
    public void getBitmapFromCache(ImageView imageView, String key, int resId) {
        if (imageView != null) {
            // Recorded before the lookup so any pending task for this view with an older key drops
            // its result.
            imageViews.put(imageView, key);
            Bitmap bitmap = mMemoryCache.get(key);
            if (checkBitmap(bitmap)) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(resId);
            }
        }
    }

    public void getPhotoThumbnail(Context context, PhotoItem photoItem, ImageView imageView, Handler handler) {
        if (imageView != null) {
            // The photo id as a string is both the view tag and the cache key. On a miss the view
            // is left as is until the task posts.
            imageViews.put(imageView, String.valueOf(photoItem.getId()));
            Bitmap bitmap = mMemoryCache.get(String.valueOf(photoItem.getId()));
            if (checkBitmap(bitmap)) {
                imageView.setImageBitmap(bitmap);
            } else {
                getImgThreadPool().execute(new PhotoThumbnailThread(context, photoItem, imageView, handler));
            }
        }
    }

    /**
     * Returns true when the view has no recorded key or a different one, meaning a finished task
     * is stale. Example: a recycled row asks for "a.jpg" and then "b.jpg". The "a.jpg" task sees
     * tag "b.jpg", gets true and skips the view.
     */
    private boolean imageViewReused(ImageView imageView, String defaultTag) {
        String tag = imageViews.get(imageView);
        if (tag == null || !tag.equals(defaultTag)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 读取文件缩略图
     *
     * @param filePath
     * @param imageView
     * @param handler
     */
    public void getFileThumbnail(String filePath, ImageView imageView, Handler handler) {
        if (imageView != null) {
            // The file path is both the view tag and the cache key.
            imageViews.put(imageView, filePath);
            Bitmap bitmap = mMemoryCache.get(filePath);
            if (checkBitmap(bitmap)) {
                imageView.setImageBitmap(bitmap);
            } else {
                // Placeholder shown while the thumbnail is decoded on the pool.
                imageView.setImageResource(R.drawable.fdd);
                getImgThreadPool().execute(new FileThumbnailThread(filePath, imageView, handler));
            }
        }
    }

    private class FileThumbnailThread extends Thread {
        private String path;
        private Bitmap bitmap = null;
        private ImageView imageView;
        private Handler handler;

        public FileThumbnailThread(String path, ImageView imageView, Handler handler) {
            this.path = path;
            this.imageView = imageView;
            this.handler = handler;
        }

        public void run() {
            // Decoding runs on the pool thread, bounded to ConfigParam.file_thumbnail_size in both
            // dimensions. Only the view update runs on the handler's thread.
            bitmap = ImageTools.narrowBitmap(path, ConfigParam.file_thumbnail_size, ConfigParam.file_thumbnail_size);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A stale result is neither shown nor cached.
                    if (!imageViewReused(imageView, path)) {
                        if (checkBitmap(bitmap)) {
                            imageView.setImageBitmap(bitmap);
                            mMemoryCache.put(path, bitmap);
                        } else {
                            imageView.setImageResource(R.drawable.fdd);
                        }
                    }
                }
            });
        }
    }

    /**
     * 缩率图
     *
     * @param context
     * @param bitMap
     * @param path
     * @param length
     * @param isCorner
     * @throws Exception
     */
    public static void setThumbnailMethod(Context context, Bitmap bitMap, String path, int length, boolean isCorner) throws Exception {
        // Does nothing for a null or recycled source. Otherwise writes a square PNG, with rounded
        // corners if isCorner is set, into the directory from Method.createIdImgDir. Write errors
        // propagate to the caller.
        if (Method.checkBitmap(bitMap)) {
            // Example: path "abc" gives the file name "abc_thumbnail.png".
            String th_path = path + "_thumbnail" + ".png";
            // length is treated as dp and converted to pixels for both sides of the square.
            length = Method.dipChangePx(length, context);
            Bitmap bitmap = ImageTools.zoomBitmap(bitMap, length, length, false);
            if (isCorner) {
                int pX = Method.dipChangePx(10, context);
                bitmap = ImageTools.getRoundedCornerBitmap(bitmap, pX);
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // The pixels are copied into b before recycle, so recycling the scaled bitmap
            // afterwards does not lose the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, b);
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            byte[] cache = b.toByteArray();
            File file = new File(Method.createIdImgDir(context), th_path);
            Method.writeToSd(file, cache);
            b.close();
        }
    }

    /**
     * GIF URLs only make sure the file exists locally and report GIF_IMAGE, leaving the caller to
     * read fileUrl itself. Other images use the cache or ImageTask. The callback runs on the
     * calling thread for a hit or a present GIF, and on a pool thread otherwise.
     */
    public void setImage(Media media, ReturnImage imageResult) {
        String fileUrl = media.getFileUrl();
        String path = media.getUrl();
        if (path != null && path.endsWith(".gif")) {
            File file = new File(fileUrl);
            // A missing or zero-length file counts as not downloaded. The single-thread GIF pool
            // runs these downloads one at a time.
            if (!file.exists() || file.length() <= 0) {
                getGifThreadPool().execute(new GifTask(path, fileUrl, imageResult));
            } else {
                imageResult.result(GIF_IMAGE, null);
            }
        } else {
            // Keyed by the local file path, the same key ImageTask.showBitmap stores under.
            Bitmap bitmap = mMemoryCache.get(fileUrl);
            if (checkBitmap(bitmap)) {
                imageResult.result(COMMON_IMAGE, bitmap);
            } else {
                getImgThreadPool().execute(new ImageTask(path, fileUrl, imageResult));
            }
        }
    }

    public interface ReturnImage {
        void result(int type, Bitmap bitmap);
    }

    /**
     * On a failed or skipped download the callback is never called.
     */
    class GifTask extends Thread {
        private String imgUrl, path;
        private ReturnImage result;

        public GifTask(String imgUrl, String fileUrl, ReturnImage result) {
            this.path = fileUrl;
            this.imgUrl = imgUrl;
            this.result = result;
        }

        public void run() {
            // A null or empty URL means no download and no callback.
            if (imgUrl != null && !imgUrl.equals("")) {
                try {
                    writeFileStream(imgUrl, path);
                    result.result(GIF_IMAGE, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tries the local file first. If needed it downloads once and then retries the decode without
     * downloading again.
     */
    class ImageTask extends Thread {
        private String imgUrl, path;
        private Bitmap bitmap = null;
        private ReturnImage result;

        public ImageTask(String imgUrl, String fileUrl, ReturnImage result) {
            this.path = fileUrl;
            this.imgUrl = imgUrl;
            this.result = result;
        }

        public void run() {
            getBitmap(true);
        }

        /**
         * The flag allows a download only on the first pass. downLoad calls back with false, so
         * there are at most two decode attempts. isLongImg gives three cases: null leads to a
         * download, true reports LONG_IMAGE, and false decodes within the screen size.
         */
        private void getBitmap(boolean flag) {
            Boolean isLong = ImageTools.isLongImg(path);
            if (isLong == null) {
                if (flag) {
                    downLoad();
                }
            } else if (isLong) {
                result.result(LONG_IMAGE, null);
            } else {
                bitmap = ImageTools.narrowBitmap(path, width, height);
                if (checkBitmap(bitmap)) {
                    showBitmap();
                } else {
                    // If the decode still fails after the download, nothing is reported.
                    if (flag) {
                        downLoad();
                    }
                }
            }
        }

        private void showBitmap() {
            // Cached under the local path so a later setImage for the same fileUrl is a hit.
            mMemoryCache.put(path, bitmap);
            result.result(COMMON_IMAGE, bitmap);
        }

        /**
         * Exceptions are printed and swallowed, so the callback is not called.
         */
        public void downLoad() {
            if (imgUrl != null && !imgUrl.equals("")) {
                try {
                    writeFileStream(imgUrl, path);
                    getBitmap(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the body of the URL in path into the local file sdpath, 8 KB at a time. Any exception
     * still propagates after the finally block cleans up.
     */
    public void writeFileStream(String path, String sdpath) throws Exception {
        File file = new File(sdpath);
        // The file is created before connecting. If the transfer then fails, the finally block
        // removes it again.
        if (!file.exists()) {
            file.createNewFile();
        }
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream inSream = null;
        FileOutputStream fos = null;
        boolean complete = false;
        try {
            inSream = conn.getInputStream();
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len = 0;
            while ((len = inSream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            // Closed and nulled here so closeQuietly does not close it twice. complete is set only
            // after flush and close succeed.
            fos.close();
            fos = null;
            complete = true;
        } finally {
            closeQuietly(fos);
            closeQuietly(inSream);
            conn.disconnect();
            // Removes a partial file so setImage's exists-and-length check cannot take it as a
            // finished GIF.
            if (!complete) {
                file.delete();
            }
        }
    }

    /**
     * 缩率图
     *
     * @param context
     * @param downMap
     * @param imageView
     * @param handler
     */
    public void downThImage(Context context, Map<String, Object> downMap, ImageView imageView, Handler handler) {
        // downMap must hold "url" (String or null), "isChatFlag" (Boolean) and "defaultImage"
        // (Integer). A missing flag or id fails on unboxing. The path goes through the URL cache,
        // then a synchronous decode of the local file, then a background download for non-chat
        // images.
        if (imageView != null) {
            String path = (String) downMap.get("url");
            boolean isChatFlag = (boolean) downMap.get("isChatFlag");
            int resId = (int) downMap.get("defaultImage");
            if (path == null) {
                imageView.setImageResource(resId);
            } else {
                Bitmap bitmap;
                imageViews.put(imageView, path);
                bitmap = memoryCache.get(path);
                if (checkBitmap(bitmap)) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    String picPath;
                    if (!isChatFlag) {
                        // For non-chat images path is a remote URL, mapped to its local thumbnail
                        // file. For chat images path is already a local file.
                        picPath = Method.getOThImageFile(context, path);
                    } else {
                        picPath = path;
                    }
                    try {
                        // Decoded on the calling thread. On OutOfMemoryError SystemClear is called
                        // and bitmap stays null, so the placeholder branch below runs.
                        bitmap = BitmapFactory.decodeFile(picPath);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        SystemParams p = SystemParams.getParams();
                        p.SystemClear();
                    }
                    if (checkBitmap(bitmap)) {
                        imageView.setImageBitmap(bitmap);
                        memoryCache.put(path, bitmap);
                    } else {
                        // Only non-chat images are downloaded. Chat images that fail to decode
                        // just keep the default image.
                        if (!isChatFlag) {
                            imageView.setImageResource(resId);
                            getImgThreadPool().execute(new DownLoadThread(downMap, context, imageView, handler));
                        } else {
                            imageView.setImageResource(resId);

                        }
                    }
                }
            }
        }
    }

    /**
     * Downloads a thumbnail and stores it under the MD5 of its URL. It also needs the "size" key
     * in downMap, which is treated as dp.
     */
    class DownLoadThread extends Thread {

        private Context context;
        private String imageUrl;
        private File dir;
        private String fileName;
        private Handler handler;
        private ImageView imageView;
        private Bitmap bitmap;
        private int size;

        public DownLoadThread(Map<String, Object> downMap, Context context, ImageView imageView, Handler handler) {
            imageUrl = (String) downMap.get("url");
            dir = Method.createIdImgDir(context);
            fileName = MD5Util.getMD5String(imageUrl);
            size = (int) downMap.get("size");
            this.context = context;
            this.handler = handler;
            this.imageView = imageView;
        }

        public void run() {
            // Without an SD card or directory the task does nothing: no post and no caching, so
            // the placeholder stays.
            if (isSDcard && dir != null) {
                File file = new File(dir, fileName);
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fOut = null;
                try {
                    URL url = new URL(imageUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // 40-second connect and read timeouts.
                    conn.setConnectTimeout(40 * 1000);
                    conn.setReadTimeout(40 * 1000);
                    conn.connect();
                    is = conn.getInputStream();
                    // available() only gives the initial capacity. The buffer grows as data is
                    // appended.
                    ByteArrayBuffer baf = new ByteArrayBuffer(is.available());
                    fOut = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int numread = 0;
                    while ((numread = is.read(buffer)) != -1) {
                        baf.append(buffer, 0, numread);
                    }
                    byte[] data = baf.toByteArray();
                    // The file holds the scaled, rounded PNG, not the original bytes. The bitmap
                    // is decoded from those same bytes.
                    data = narrowImage(size, data, context);
                    fOut.write(data);
                    fOut.flush();
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    is.close();
                    fOut.close();
                    baf.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(fOut);
                    closeQuietly(is);
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // Runs after failures too. post ignores a null bitmap, so the placeholder
                    // stays. The cache put below happens even when the view has moved on.
                    post(handler, bitmap, imageView, imageUrl);
                    if (checkBitmap(bitmap)) {
                        memoryCache.put(imageUrl, bitmap);
                    }
                }
            }
        }

        /**
         * Scales to a square whose side is size converted by Method.dipChangePx, rounds the
         * corners by 10 dp, and re-encodes as PNG. If decoding fails or anything throws, the
         * original bytes are returned.
         */
        private byte[] narrowImage(int size, byte[] data, Context context) {
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (checkBitmap(bitmap)) {
                    int px = Method.dipChangePx(size, context);
                    bitmap = ImageTools.zoomBitmap(bitmap, px, px, true);
                    int pX = Method.dipChangePx(10, context);
                    bitmap = ImageTools.getRoundedCornerBitmap(bitmap, pX);
                    if (checkBitmap(bitmap)) {
                        ByteArrayOutputStream b = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, b);
                        data = b.toByteArray();
                    }
                    // Only the encoded bytes are needed, so the scaled bitmap is recycled at once.
                    if (checkBitmap(bitmap)) {
                        bitmap.recycle();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        private void post(Handler handler, final Bitmap bitmap, final ImageView imageView, final String imageUrl) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Skips views whose key changed, and null bitmaps.
                    if (!imageViewReused(imageView, imageUrl)) {
                        if (checkBitmap(bitmap)) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        }
    }

    /**
     * Null or recycled bitmaps are unusable. The recycled check matters because clear and
     * clearMemoryCache recycle bitmaps that may still be referenced.
     */
    private boolean checkBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        return true;
    }

    /**
     * Close failures are printed, not thrown, so the finally blocks go on to the next cleanup
     * step.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Two worker threads for decode and download tasks, created on first use. After
     * shutDownThreadPool the next call builds a new pool.
     */
    public ExecutorService getImgThreadPool() {
        if (imgThreadPools == null) {
            synchronized (ExecutorService.class) {
                if (imgThreadPools == null) {
                    imgThreadPools = Executors.newFixedThreadPool(2);
                }
            }
        }
        return imgThreadPools;
    }

    /**
     * One thread, so GIF downloads run one after another.
     */
    public ExecutorService getGifThreadPool() {
        if (gifThreadPools == null) {
            synchronized (ExecutorService.class) {
                if (gifThreadPools == null) {
                    gifThreadPools = Executors.newFixedThreadPool(1);
                }
            }
        }
        return gifThreadPools;
    }

    public void shutDownThreadPool() {
        if (imgThreadPools != null) {
            // shutdownNow drops queued tasks and interrupts running ones. Nulling the field lets
            // getImgThreadPool build a fresh pool later.
            imgThreadPools.shutdownNow();
            imgThreadPools = null;
        }
    }

    public void shutDownGifThreadPool() {
        if (gifThreadPools != null) {
            // shutdown lets queued GIF downloads finish but accepts no new ones.
            gifThreadPools.shutdown();
            gifThreadPools = null;
        }
    }

    /**
     * Decodes a gallery photo thumbnail off the handler thread and posts it to the view, cached
     * under the photo id.
     */
    class PhotoThumbnailThread extends Thread {
        private Context context;
        private PhotoItem photoItem;
        private Bitmap bitmap;
        private ImageView imageView;
        private Handler handler;

        public PhotoThumbnailThread(Context context, PhotoItem photoItem, ImageView imageView, Handler handler) {
            this.context = context;
            this.photoItem = photoItem;
            this.imageView = imageView;
            this.handler = handler;
        }

        public void run() {
            bitmap = ImageTools.narrowBitmap(context, photoItem);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!imageViewReused(imageView, String.valueOf(photoItem.getId()))) {
                        if (checkBitmap(bitmap)) {
                            mMemoryCache.put(String.valueOf(photoItem.getId()), bitmap);
                            imageView.setImageBitmap(bitmap);
                        } else {
                            // On failure a color resource is shown in place of an image.
                            imageView.setImageResource(R.color.C282828);
                        }
                    }
                }
            });
        }
    }

    /**
     * 清空内存图片缓存
     */
    public void clear() {
        // Iterates over a snapshot so removing entries does not disturb the loop. Entries whose
        // bitmap is already recycled are left in the cache.
        if (mMemoryCache.size() > 0) {
            Map<String, Bitmap> bit = mMemoryCache.snapshot();
            for (Iterator<String> iterator = bit.keySet().iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                Bitmap bitmap = bit.get(key);
                if (checkBitmap(bitmap)) {
                    bitmap.recycle();
                    mMemoryCache.remove(key);
                }
            }
        }
    }

    public void clearMemoryCache() {
        // Same scheme as clear, applied to the downThImage cache.
        if (memoryCache.size() > 0) {
            Map<String, Bitmap> bit = memoryCache.snapshot();
            for (Iterator<String> iterator = bit.keySet().iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                Bitmap bitmap = bit.get(key);
                if (checkBitmap(bitmap)) {
                    bitmap.recycle();
                    memoryCache.remove(key);
                }
            }
        }
    }
}
