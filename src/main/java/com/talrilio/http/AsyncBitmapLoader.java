/*
 * Loads images by URL into ImageViews from three tiers in turn: an access-ordered memory cache of
 * up to 15 bitmaps, then a file on external storage named by the MD5 of the URL, then a download
 * on a four-thread pool. Bitmaps evicted from memory move into a smaller weak-reference map of 5,
 * but lookups here only read imageCache. imageViews keeps the last URL asked for each view, so a
 * late download is not drawn into a view that was reused for another URL. Each result goes either
 * to the view, posted through the params' Handler, or to the params' callback when isBack() is
 * true.
 */
package com.talrilio.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.talrilio.comm.Method;
import com.talrilio.comm.SystemParams;
import com.talrilio.gui.bean.ImageParams;
import com.quarolor.chuangchuan.util.BitmapUtil;
import com.talrilio.ty.util.MD5Util;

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
    private static  final  int MAX_CAPACITY = 15;
    private static final int MIN_CAPACITY = 5;
    public static AsyncBitmapLoader bitmapLoader = null;
    private ExecutorService threadPools = null;
    /**
     * Worked out once when the loader is built; checkException rebuilds it after an ENOENT
     * failure.
     */
    private String path = Method.createImgDir().toString() + "/";
    /**
     * Read once; when false, downLoad does nothing, so a missing image leaves the view as it was.
     */
    private boolean isSDcard = Method.isSdcard(); 
    
    /**
     * 单例
     * @return
     */
    public static AsyncBitmapLoader getBitmapLoader(){
    	if(bitmapLoader == null){
    		bitmapLoader = new AsyncBitmapLoader();
    	}
    	return bitmapLoader;
    }
    
    /**
     * 获取线程池
     * @return
     */
    public ExecutorService getThreadPool(){
    	// Double-checked creation locked on ExecutorService.class; since shutDownThreadPool sets
    	// the field back to null, the next call builds a fresh pool.
    	if(threadPools == null){
    		 synchronized (ExecutorService.class) {
    	        if (threadPools == null) { 
    	        	threadPools = Executors.newFixedThreadPool(4);
    	        }
    		 }
    	}
    	return threadPools;
    }
    
    /**
     * 关闭线程池
     */
    public void shutDownThreadPool(){
        if(threadPools != null){
            // Interrupts running downloads and drops queued ones.
            threadPools.shutdownNow();
            threadPools = null;
        }
    }
    
    public void closeThreadPool(){
    	shutDownThreadPool();
    }
    
    /* 业务逻辑：
     * 1、设置默认显示的图片资源
     * 2、先去缓存中取，缓存中取不到，去sd卡取
     * 3、如果sd卡没有，开启一线程去网络取
     */
    
    //imageView缓存
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    //图片缓存(本地)
    private Map<String, Bitmap> imageCache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(MAX_CAPACITY, 0.75F, true){
		// 当条目数超过15的时候，会将最老的移除，到弱引用缓存中
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			// Access order is on, so each get() moves its key to the end and eldest is the least
			// recently used entry; the 16th put pushes eldest into the weak map and removes it,
			// keeping 15.
			if(this.size() > MAX_CAPACITY){
				weakBitmapCache.put(eldest.getKey(), new WeakReference<Bitmap>(eldest.getValue()));
				return true;
			}
			return false;
		}
    });
    //弱引用缓存(本地缓存)
    private Map<String, WeakReference<Bitmap>> weakBitmapCache = Collections.synchronizedMap(new LinkedHashMap<String, WeakReference<Bitmap>>(MIN_CAPACITY, 0.75F, true){
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, WeakReference<Bitmap>> eldest) {
			// Keeps at most 5 weak references, dropping the least recently accessed one first.
			if(this.size() > MIN_CAPACITY){
				return true;
			}
			return false;
		}
    });
    
	//设置bitmap
	public void setBitmap(final ImageParams params, final String imgUrl, final ImageView imageView){
		if(imageView == null){
			return;
		}
		// The view's URL is recorded before the empty check, so even a view reset to the default
		// image no longer matches any older pending download.
		imageViews.put(imageView, imgUrl);
		if(imgUrl == null || imgUrl.equals("")){
			imageView.setImageResource(params.getDefaultImage());
			return;
		}		
		// Only the memory cache is consulted; a miss shows the default image and never reaches
		// disk or network.
		Bitmap bitmap = imageCache.get(imgUrl);
		if(!checkBitmap(bitmap)){
			//取默认
			imageView.setImageResource(params.getDefaultImage());
		}else{
			imageView.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * imageView may be null, for loads whose result goes only to the callback.
	 */
	public void loadBitmap(final ImageParams params, final String imgUrl, final ImageView imageView){
		//提供一个回调接口，当加载完成后回调
		if(imageView != null){
			imageViews.put(imageView, imgUrl);
		}
		if(imgUrl == null || imgUrl.equals("")){
			return;
		}
		//通过imgUrl取bitmap
		Bitmap bitmap = imageCache.get(imgUrl);
		if(!checkBitmap(bitmap)){
            getBitmap(params, imgUrl, imageView);
		}else{
			if(!params.isBack()){
				if(imageView!=null){
					imageView.setImageBitmap(bitmap);
				}
			}else{
				if(params.getCallBack()!=null){
					params.getCallBack().imageLoad(imageView, bitmap);
				}
			}
		}
	}
	
	//缓存中没有，先到本地取，本地没有则网络下载，压缩转换
	private void getBitmap(final ImageParams params, final String imgUrl, final ImageView imageView){
		try{
			// The same URL always maps to the same file name, so the disk tier survives restarts.
			String imgName = MD5Util.getMD5String(imgUrl);
			String imgPath = path + imgName;
			//先到本地取，没有去网络取
			Bitmap bitmap = getLocalBitmap(params, imgPath);
			//如果本地不存在网络加载
			if(checkBitmap(bitmap)){
				imageCache.put(imgUrl, bitmap);
				if(!params.isBack()){
					if(imageView!=null){
						imageView.setImageBitmap(bitmap);  
					}
				}else{
					if(params.getCallBack()!=null){
						params.getCallBack().imageLoad(imageView, bitmap);
					}
				}
			}
			else{
				// Returns at once; the image arrives later from the pool.
				downLoad(params, imgUrl, imageView, imgPath);
			}
		}catch(Exception e){
			// Failures are only printed; the view keeps whatever it showed.
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	/*本地处理*/
	public Bitmap getLocalBitmap(final ImageParams params, final String imgPath) throws Exception, OutOfMemoryError {
		File imgFile;
		// A positive imgSize reads the resized file that narrowBitmap writes at imgPath; otherwise
		// it reads the raw download, for example ".../<md5>_primary".
		if(params.getImgSize() > 0){
			imgFile = new File(imgPath);
		}else{
			imgFile = new File(imgPath+"_primary");
		}
		Bitmap bitmap = null;
		if(imgFile.exists()){
			bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		}
		return bitmap;
	}
			
	//本地没有，网络下载
	private void downLoad(final ImageParams params, final String imgUrl, final ImageView imageView, final String imgPath){
		
	   if(isSDcard){
		   
			getThreadPool().execute(new Runnable() {
				@Override
				public void run() {				
					
					try {											
						//单点同步  
						synchronized(imgUrl.intern()){ 
							String pImgPath = writeFileStream(imgUrl, imgPath);
							if(params.getImgSize() > 0){
								//压缩bitmap
								narrowBitmap(imgUrl, imgPath, params, imageView);
							}else{
								Bitmap bitmap = BitmapFactory.decodeFile(pImgPath);
								if(checkBitmap(bitmap)){
									imageCache.put(imgUrl, bitmap);
									if(!params.isBack()){
										post(params, bitmap, imageView, imgUrl);
									}else{
										if(params.getCallBack()!=null){
											// The callback runs on the pool thread here, not on
											// the Handler's thread.
											params.getCallBack().imageLoad(imageView, bitmap);
										}
									}
								}	
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						checkException(e, params.getHandler());
					}
					catch (OutOfMemoryError e) {
						e.printStackTrace();
						// On OutOfMemoryError the loader only asks SystemParams to clear memory;
						// nothing is drawn.
						SystemParams.getParams().SystemClear();
					}
				}
			});
	   }		
	}
	
	//检查bitmap
	private boolean checkBitmap(Bitmap bitmap){
		return bitmap != null && !bitmap.isRecycled();
	}
	
	/*网络处理*/
	//下载写入本地sd卡，返回文件路径
	public String writeFileStream(String imgUrl, String imgPath) throws IOException {
		URL url = new URL(imgUrl); 
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The raw bytes always go to the "_primary" file; it is deleted on an IOException so a
        // partial file is not decoded later as a cached image.
        File file = new File(imgPath+"_primary");
        if(!file.exists()){
        	file.createNewFile();
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = conn.getInputStream();
            fos = new FileOutputStream(file);
            //按照流写到本地
            byte[] buff = new byte[1024*10];
            int count;
            // read() returns -1 at end of stream, which ends the loop; each pass copies at most
            // 10240 bytes.
            while((count = is.read(buff)) > 0 ){
            	fos.write(buff, 0 , count);
            }
            fos.flush();
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            // Nested finally blocks close the output, then the input, then disconnect, so a
            // failing close still lets the later steps run.
            try {
                if(fos != null){
                    fos.close();
                }
            } finally {
                try {
                    if(is != null){
                        is.close();
                    }
                } finally {
                    conn.disconnect();
                }
            }
        }
		return file.getAbsolutePath();
	}
	
	//按尺寸压缩解码原图，缓存并写回本地
	private void narrowBitmap(final String imgUrl, final String imgPath, ImageParams params, ImageView imageView){
		BitmapFactory.Options options = new BitmapFactory.Options();  
		Bitmap bitmap = null;
		Bitmap oBitmap = null;
		int size = params.getImgSize();
		//让其从新定义，开始压缩
		options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = false;
        options.inPurgeable = true;
        // This first decode only fills outWidth and outHeight; getInSampleSize then picks a factor
        // against size by size before the real decode below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath+"_primary", options);
        options.inSampleSize = Method.getInSampleSize(options, size, size);
        options.inJustDecodeBounds = false;
        try {
	        oBitmap = BitmapFactory.decodeFile(imgPath+"_primary", options);
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if(params.isRound()){
			//获取圆形的图片
			bitmap = BitmapUtil.getRoundBitmap(oBitmap);
		}else if(params.isScale()){
			if(checkBitmap(oBitmap)){
				//放大图片，适应整个屏幕
				int w = oBitmap.getWidth();
				int h = oBitmap.getHeight();
				// Both sides are doubled, e.g. a 300x200 decoded image becomes 600x400; the
				// smaller one is recycled when a new bitmap was made.
				w = w*2;
				h = h*2;
				bitmap = Bitmap.createScaledBitmap(oBitmap, w, h, false);
				if(oBitmap != null && oBitmap != bitmap){
					oBitmap.recycle();
				}
			}	
		}else{
			bitmap = oBitmap;
		}
		
		if(checkBitmap(bitmap)){
			imageCache.put(imgUrl, bitmap);
			if(!params.isBack()){
				post(params, bitmap, imageView, imgUrl);
			}else{
				if(params.getCallBack()!=null){
					params.getCallBack().imageLoad(imageView, bitmap);
				}
			}
		}
		// Written without the "_primary" suffix, which is the path getLocalBitmap reads when
		// imgSize is positive.
		Method.writeToSd(bitmap, imgPath, Bitmap.CompressFormat.PNG);
	
	}
	
	private void post(final ImageParams params, final Bitmap bitmap, final ImageView imageView, final String imgUrl){
		params.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Runs on the Handler's thread and skips the view when it now maps to a different
				// URL or its entry is gone.
				if(imageView!=null&&!imageViewReused(imageView, imgUrl)){
					
					if(checkBitmap(bitmap)){
						imageView.setImageBitmap(bitmap);
					}else{
						imageView.setImageResource(params.getDefaultImage());
					}
				}
			}
		});
	}
	
	//检查imageView是否已被复用到其他图片
	private boolean imageViewReused(ImageView imageView, String imageUrl) {
		String imgUrl = imageViews.get(imageView);
		// A missing entry counts as reused, so nothing is drawn.
		if(imgUrl == null || !imgUrl.equals(imageUrl)){
			return true;
		}else{
			return false;
		}
	}
	
	//检查异常
	private void checkException(Exception e, Handler handler){
		if(e instanceof java.io.IOException){
        	if(e.getMessage() != null){
        		// The message is matched as exact text; ENOSPC only posts an empty task, while
        		// ENOENT recomputes path from Method.createImgDir() for later downloads.
        		if(e.getMessage().equals("open failed: ENOSPC (No space left on device)")){
        			handler.post(new Runnable() {
						@Override
						public void run() {
						}
					});
        		}else if(e.getMessage().equals("open failed: ENOENT (No such file or directory)")){
        			path = Method.createImgDir().toString() + "/";
        		}
        	}
        }
	}
}
