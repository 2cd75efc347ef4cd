/*
 * Hosts the app's four tabs. An ActivityGroup starts four child activities through its
 * LocalActivityManager and places their decor views as pages in a ViewPager, while
 * BottomNavLinearLay follows swipes and drives page changes. The static view list feeds the pager
 * adapter; initlistView rebuilds it and onDestroy clears it. The page index is saved to
 * SystemParams on pause and read back into the bottom bar on resume. Unread message counts reach
 * the bar from the database at creation and later through a listener registered on InterMethod.
 * The back key sends the user to the home screen instead of closing the activity.
 */
package com.talrilio.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.nuonuo.db.DbSqlMessage;
import com.talrilio.activity.chat.MessageActivity;
import com.talrilio.comm.InterMethod;
import com.talrilio.comm.SystemParams;
import com.talrilio.fragment.FragmentMainFrameActivity;
import com.talrilio.ty.ui.activity.ActivityMain;
import com.talrilio.ty.ui.channel.ChannelMainActivity;
import com.talrilio.widget.BottomNavLinearLay;
import com.raltetra.cc.R;
import com.quarolor.talrilio.TalriLioApp;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActivityGroup implements BottomNavLinearLay.InterfaceNavStateChangedListener {

	/**
	 * Static, so it outlives any one instance; initlistView and onDestroy both clear it so pages
	 * are not added twice.
	 */
	static List<View> mListViews = new ArrayList<View>();

	BottomNavLinearLay mBottomNavLinearLay = null;

	private FragmentManager fragManager = null;
	private ViewPager mainPager = null;

	LocalActivityManager manager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatus();
		setContentView(R.layout.main_lay);

		mBottomNavLinearLay = (BottomNavLinearLay) findViewById(R.id.bottomNavLinearLay);
		mainPager = (ViewPager) findViewById(R.id.maincontent);
		mBottomNavLinearLay.setmCheckChanger(this);
		mBottomNavLinearLay.setmNavListener(navLister);
		// The saved state reaches the manager before initlistView starts the child activities.
		manager = getLocalActivityManager();
        manager.dispatchCreate(savedInstanceState);
		initlistView();
		// Page 0 is stored before the pager is set up, so a resume straight after creation selects
		// the first tab.
		SystemParams.getParams().saveViewPageNum(this, 0);
		mainPager.setAdapter(new MyPagerAdapter(mListViews));
		mainPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int num) {
				// Keeps the bottom bar in step with swipes. Coming back to page 0 marks the child
				// with id "1" as freshly entered when it is an ActivityMain.
				mBottomNavLinearLay.setDefaultIndex(num);
				if(num == 0)
				{
					Activity a = manager.getActivity("1");
					if(a instanceof ActivityMain)
						((ActivityMain)a).setFirstEnter(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Gives the InterMethod singleton a way to push unread counts to the bar; onDestroy sets
		// it back to null so the singleton stops referring to this activity.
		InterMethod.getInstance().mainActivityLister = new InterMethod.MainActivityLister() {

			@Override
			public void sendMainNum(int num) {
				mBottomNavLinearLay.setMessageNum(num);
			}
		};

		mBottomNavLinearLay.setMessageNum(DbSqlMessage.getDbMessageSql(this).getUnReadCurrentUser());
		// A limit of 4 with only four pages keeps every page attached, so swiping does not
		// normally reach destroyItem.
		mainPager.setOffscreenPageLimit(4);
	}

	public void setStatus() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// enable status bar tint
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.green);
		}
	}

	/**
	 * Maps the bar's items to page indices: function 0, community 1, message 2, me 3. This must
	 * match the order in initlistView.
	 */
	private BottomNavLinearLay.InterfaceNavListener navLister = new BottomNavLinearLay.InterfaceNavListener() {

		@Override
		public void activeMessage() {
			mainPager.setCurrentItem(2);
		}

		@Override
		public void activeMe() {
			mainPager.setCurrentItem(3);
		}

		@Override
		public void activeFunction() {
			mainPager.setCurrentItem(0);
			
			
		}

		@Override
		public void activeCommunnity() {
			mainPager.setCurrentItem(1);
		}
	};

	@Override
	public void changed(String title) {

	}

	class mainContentAdapter extends FragmentPagerAdapter {
		private List<Fragment> listView = null;

		public mainContentAdapter(FragmentManager fm,List<Fragment> fragments) {
			super(fm);
			listView = fragments;
		}

		@Override
		public int getCount() {
			return listView.size();
		}

		@Override
		public Fragment getItem(int position) {
			return listView.get(position);
		}
	
	}
	
	/**
	 * The pages are the fixed views built by initlistView; nothing is inflated or cached here.
	 */
	public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;  
        
        public MyPagerAdapter(List<View> mListViews) {  
            this.mListViews = mListViews;  
        }  
  
        @Override  
        public void destroyItem(View arg0, int arg1, Object arg2) {  
            ((ViewPager) arg0).removeView(mListViews.get(arg1));  
        }  
  
        @Override  
        public void finishUpdate(View arg0) {  
        }  
  
        @Override  
        public int getCount() {  
            return mListViews.size();  
        }  
  
        @Override  
        public Object instantiateItem(View arg0, int arg1) {  
            ((ViewPager) arg0).addView(mListViews.get(arg1), 0);  
            return mListViews.get(arg1);  
        }  
  
        @Override  
        public boolean isViewFromObject(View arg0, Object arg1) {  
            // Compares by identity, which matches because instantiateItem returns the view itself.
            return arg0 == (arg1);  
        }  
  
        @Override  
        public void restoreState(Parcelable arg0, ClassLoader arg1) {  
        }  
  
        @Override  
        public Parcelable saveState() {  
            // Returns null, so the pager keeps no state of its own across restarts.
            return null;  
        }  
  
        @Override  
        public void startUpdate(View arg0) {  
        }  
    }  
	
	/**
	 * Destroys any previous children and clears the list first, so repeated calls leave exactly
	 * four pages. The ids "1" to "4" and the order of adds set the page indices; the fourth page
	 * is FragmentMainFrameActivity with frameType 1.
	 */
	public void initlistView() {
		manager.removeAllActivities();
		mListViews.clear();
		mListViews.add(manager.startActivity("1", new Intent(this, ActivityMain.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))  
		        .getDecorView());
		mListViews.add(manager.startActivity("2", new Intent(this, ChannelMainActivity.class))  
		        .getDecorView());
		mListViews.add(manager.startActivity("3", new Intent(this, MessageActivity.class)
				)  
		        .getDecorView());
		mListViews.add(manager.startActivity("4", new Intent(this, FragmentMainFrameActivity.class).
				putExtra("frameType", 1))  
		        .getDecorView());
		
	}
	
	@Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on ACTION_DOWN. It starts the home screen and returns true, so the activity
        // stays alive in the background.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
        		&& event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent home = new Intent(Intent.ACTION_MAIN);  
            home.addCategory(Intent.CATEGORY_HOME);  
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            startActivity(home); 
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pager's views and clears the shared list before the child activities are
		// destroyed, then unregisters the listener and calls TalriLioApp.exit.
		mainPager.removeAllViews();
		mListViews.clear();
		manager.removeAllActivities();
		InterMethod.getInstance().mainActivityLister = null;
		TalriLioApp.exit();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saves the page in view so onResume can restore it.
		SystemParams.getParams().saveViewPageNum(getApplicationContext(), mainPager.getCurrentItem());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Sets only the bar's index from the saved value; the pager is not moved here.
		mBottomNavLinearLay.setDefaultIndex(SystemParams.getParams().getViewPageNum(getApplicationContext()));
	}
}
