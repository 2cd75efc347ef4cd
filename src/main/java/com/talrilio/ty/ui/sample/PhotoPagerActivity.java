/*
 * Shows a swipeable gallery of the Media items passed in the launching Intent. It opens on the
 * item whose file URL matches a given name and keeps a "current / total" counter in step with the
 * pager. The inner adapter builds each page on demand and asks the shared BitmapLoader for its
 * image. When the loader calls back, it posts to the main-thread handler to stop the loading
 * animation and attach a view chosen by the returned status. A button opens a save popup whose
 * save action copies the current page's local file into the save directory, and onDestroy clears
 * the loader and shuts down both of its thread pools.
 */
package com.talrilio.ty.ui.sample;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilio.ty.bean.Media;
import com.talrilio.ty.ui.common.CommonActivity;
import com.talrilio.ty.util.BitmapLoader;
import com.talrilio.ty.util.Method;
import com.talrilio.widget.RegionImageView;
import com.talrilio.common.popup.CustomSavePopup;
import com.raltetra.cc.R;

import java.io.File;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 显示图片+放大
 */
public class PhotoPagerActivity extends CommonActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	/**
	 * Media list read from the Intent backs the adapter count and the save action; when the extra
	 * is missing it stays null and no adapter is ever set.
	 */
	private List<Media> sDrawables;
	private TextView currentText,allText;
	private HackyViewPager mViewPager;
	private Button goeButton;
	private CustomSavePopup savePopup;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * loader callbacks can post view work through it.
	 */
	private Handler handler = new Handler();
	/**
	 * Index of the starting page; it stays 0 when no file URL matches showImgName.
	 */
	private int currentPosition;
	private Media media;
	private String showImgName;// 要显示的图片的fileUrl;
	private BitmapLoader bitmapLoader;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callery);
		// The loader must exist before initData attaches the adapter, because instantiateItem
		// calls it for every page.
		bitmapLoader = BitmapLoader.getBitmapLoader(this);
		initUI();
		initData();
	}
	

	private void initUI(){
		mViewPager=(HackyViewPager)findViewById(R.id.viewer);
		currentText=(TextView)findViewById(R.id.current_text);
		allText=(TextView)findViewById(R.id.all_text);
		goeButton=(Button)findViewById(R.id.goe_btn);
		goeButton.setOnClickListener(this);
	}
	
	
	private void initData(){
		Intent intent=getIntent();
		if(intent!=null){
			showImgName=intent.getStringExtra("showImgName");
			sDrawables=(List<Media>) intent.getSerializableExtra("sDrawables");
			if(sDrawables!=null){
				// The loop never breaks, so the last match wins: with file URLs a, b, a and
				// showImgName a, currentPosition ends at 2 and the counter reads 3.
				if(showImgName!=null && !showImgName.equals("")){
					for(int i=0;i<sDrawables.size();i++){
						Media media=sDrawables.get(i);
						String fileName=media.getFileUrl();
						if(fileName!=null && fileName.equals(showImgName)){
							currentPosition=i;
						}
					}
				}
				
				// The counters are filled only for a non-empty list, but the adapter is still
				// attached with a count of 0 for an empty one.
				if(sDrawables.size()>0){
					allText.setText(String.valueOf(sDrawables.size()));
					currentText.setText(String.valueOf(currentPosition+1));
				}
				mViewPager.setAdapter(new SamplePagerAdapter());
				mViewPager.setOnPageChangeListener(this);
				// The counter was already set above, so it is right even when selecting page 0
				// fires no page-selected callback.
				mViewPager.setCurrentItem(currentPosition);
			}
		}
	}
	
	
	@Override
	public void onPageScrollStateChanged(int position) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		// Pager positions are zero-based, so position 0 displays 1.
		currentText.setText(String.valueOf(position+1));
	}
	
	
	/**
	 * Inflates a new page view per position and uses that view itself as the key object, which
	 * destroyItem removes and isViewFromObject compares by identity.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return sDrawables.size();
		}
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			final Context context=container.getContext();
			final Media media=sDrawables.get(position);
			final String path=media.getFileUrl();
			View v=LayoutInflater.from(PhotoPagerActivity.this).inflate(R.layout.show_image_layout, null);
			final RelativeLayout layout=(RelativeLayout) v.findViewById(R.id.main_layout);
			
			final ImageView loadImageView=(ImageView) v.findViewById(R.id.load_imageview);
			// The cast means load_imageview in show_image_layout must carry an animation-list
			// drawable.
			final AnimationDrawable drawable=(AnimationDrawable) loadImageView.getDrawable();
			showLoadImageView(loadImageView, drawable);
			// The loader may call back off the main thread, so all view changes are posted to
			// handler.
			bitmapLoader.setImage(media, new BitmapLoader.ReturnImage() {
				@Override
				public void result(final int status, final Bitmap bitmap) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							hideLoadImageView(loadImageView, drawable);
							// The layout's tag holds the image view already added for this page,
							// so a second callback for the same page reuses it instead of stacking
							// another view.
							ImageView photoView=(ImageView) layout.getTag();
							// status picks the view: 0 plays the file at path as a GIF, 1
							// shows the decoded bitmap, 2 builds a RegionImageView from screen
							// height, width, status bar height and path. Any other value adds
							// nothing.
							switch (status) {
							case BitmapLoader.GIF_IMAGE:
								if(photoView==null){
									photoView=new GifImageView(context);
								}
								photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
								playGif(photoView, path);
								break;
							case BitmapLoader.COMMON_IMAGE:
								if(photoView==null){
									photoView=new PhotoView(context);
								}
								photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
								photoView.setImageBitmap(bitmap);
								break;
							case BitmapLoader.LONG_IMAGE:
								if(photoView==null){
									photoView=new RegionImageView(context, 
											ccParams.getHeight(PhotoPagerActivity.this), 
											ccParams.getWidth(PhotoPagerActivity.this), 
											Method.getStatusBarHeight(PhotoPagerActivity.this), path);
								}
								photoView.setImageBitmap(null);
								break;
							default:
								break;
							}
							// Adding happens only while the tag is empty; later callbacks only
							// update the tagged view.
							if(photoView!=null && layout.getTag()==null){
								layout.setTag(photoView);
								layout.addView(photoView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
							}
						}
					});
				}
			});

			// The page is added before its image arrives, so the loading animation shows until the
			// posted callback runs.
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	
	/**
	 * 显示加载视图
	 * @param loadImageView
	 * @param drawable
	 * */
	private void showLoadImageView(ImageView loadImageView, AnimationDrawable drawable){
		// Both checks make repeated calls harmless: an already visible view or a running animation
		// is left as it is.
		if(loadImageView.getVisibility()==View.GONE){
			loadImageView.setVisibility(View.VISIBLE);
		}
		if(drawable!=null && !drawable.isRunning()){
			drawable.start();
		}
	}
	/**
	 * Reverses showLoadImageView; the null check covers a loading image whose drawable is not an
	 * animation.
	 */
	private void hideLoadImageView(ImageView loadImageView, AnimationDrawable drawable){
		if(loadImageView.getVisibility()==View.VISIBLE){
			loadImageView.setVisibility(View.GONE);
		}
		if(drawable!=null && drawable.isRunning()){
			drawable.stop();
		}
	}
	/**
	 * 显示gif图片
	 * @param imageView
	 * @param path
	 * */
	private void playGif(ImageView imageView, String path) {
		// Building a GifDrawable from the file at path can throw, for example for a missing file;
		// the exception is printed and the view keeps its previous content.
		try {
			GifDrawable drawable = new GifDrawable(path);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageDrawable(drawable);
			drawable.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.goe_btn:
			savePopup=new CustomSavePopup(v, this);
			// Anchored at the bottom centre of main_layout; each press creates a new popup and
			// replaces the savePopup reference.
			savePopup.showAtLocation((View) findViewById(R.id.main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// cancel_btn and save_btn are handled here alongside goe_btn; both paths close the popup.
		case R.id.cancel_btn:
			closePopup();
			break;
		case R.id.save_btn:
			// Uses the pager's current item, since currentPosition holds only the starting page.
			media=sDrawables.get(mViewPager.getCurrentItem());
			if(media!=null){
				String path=media.getFileUrl();
				String url=media.getUrl();
				save(path,url);
			}
			
			break;
		}
	}
	
	private void save(String path,String url) {
		closePopup();
		try {
			String photoPostfix=".png";
			File file=new File(path);
			// A missing or zero-length local file only shows a toast and nothing is copied.
			if(!file.exists() || file.length()<=0){
				Method.showToast(getString(R.string.save_image_not_exist), PhotoPagerActivity.this);
			}else{
				if(url!=null){
					// The suffix runs from the last dot of url to its end, so a url ending in
					// pic.jpg gives .jpg; without a url it stays .png.
					photoPostfix=url.substring(url.lastIndexOf("."),url.length());//文件后缀(httpUrl截取的)
				}else{
					photoPostfix=".png";
				}
					
				// The new file is named by the current time in milliseconds plus the suffix, so
				// saves made in different milliseconds do not overwrite each other.
				File saveFile=new File(Method.createSaveDir(),System.currentTimeMillis()+photoPostfix);
				Method.writeToSd(file, saveFile);
				Method.uploadFileSD(PhotoPagerActivity.this, 
						saveFile.getAbsolutePath(), R.string.save_photo);
			}
		} catch (Exception e) {
			// Any failure while copying or cutting the suffix is only printed, with no message to
			// the user.
			e.printStackTrace();
		}
	}
	
	
	private void closePopup(){
		if(savePopup!=null && savePopup.isShowing()){
			savePopup.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the loader's cache and both thread pools once the activity is gone.
		bitmapLoader.clear();
		bitmapLoader.shutDownThreadPool();
		bitmapLoader.shutDownGifThreadPool();
	}
	
}
