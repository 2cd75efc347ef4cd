/*
 * The Application class holds session state in static fields and tracks live activities through
 * its own lifecycle callbacks. onCreate registers those callbacks, builds InitData, records the
 * application context, loads the last message id from the message database, and starts location,
 * the image loader, the alarm watcher and the crash handler. The create and destroy callbacks keep
 * the activity list, the latest activity and its fragment manager current, and getContext and
 * getFragmentManager expose them. exit and exit2 finish tracked activities, stop the message
 * service and clear image caches.
 */
package com.quarolor.talrilio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.android.nuonuo.db.DbSqlMessage;
import com.talrilio.comm.Method;
import com.talrilio.model.User;
import com.talrilio.util.AlarmWatcher;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.quarolor.chuangchuan.util.GPositionUtil;

import java.util.LinkedList;

public class TalriLioApp extends Application implements Application.ActivityLifecycleCallbacks {
	static FragmentManager fm = null ;
    /**
     * Activities in creation order: added on create and removed on destroy. It is a plain
     * LinkedList changed from lifecycle callbacks, which Android runs on the main thread.
     */
    private static LinkedList<Activity> activityManager = new LinkedList<Activity>();
    
    /**
     * Volatile, so a value written by one thread is visible to reads on other threads.
     */
    public static volatile String user_id = null;
    /**
     * Stays "0" until onCreate reads the stored value from the message database.
     */
    public static volatile String lastMessageId = "0";
    
    public static volatile boolean isLogin = false;
    
    
    public static FragmentManager getFragmentManager() {
		return fm;
	}
    
    public static String getLastMessageId() {
		return lastMessageId;
	}


	public static void setLastMessageId(String lastMessageId) {
		TalriLioApp.lastMessageId = lastMessageId;
	}


	public static boolean isLogin() {
		return isLogin;
	}
	


	public static void setLogin(boolean isLogin) {
		TalriLioApp.isLogin = isLogin;
	}





	public static void setUser_id(String uid) {
		user_id = uid;
	}
	
	public static String getUserId_2() {
		return user_id;
	}
	
	static Context context = null;
	static Context appContext = null;
	
	 public static Context getAppContext() {
		return appContext;
	}
	 
    /**
     * Returns the most recently created activity while it lives, otherwise the application. After
     * that activity is destroyed it falls back to the application even if older activities remain,
     * because no earlier one is restored.
     */
    public static Context getContext() {
    	if (context==null) {
			return appContext;
		}else {
	        return context;
		}

    }
    
    
    public static void setContext(Context context) {
		TalriLioApp.context = context;
	}

	public User getAppUser() {
		return appUser;
	}


	public void setAppUser(User appUser) {
		this.appUser = appUser;
	}


	private User appUser = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered first, so every activity created after startup passes through the callbacks
		// below.
		this.registerActivityLifecycleCallbacks(this);
        InitData.getInstance();
        // Must be set before the CrashHandler init below, which reads getAppContext().
        appContext =this;
        lastMessageId = DbSqlMessage.getDbMessageSql(this).getLastMessageId();

		GPositionUtil.getInstans().getPosition(this,true);
		initImageLoader();
		AlarmWatcher.getInstance(this).init();
		CrashHandler.getInstance().init(getAppContext());

	    }

         private void initImageLoader(){
        	 // By default, images are cached both in memory and on disk.
        	 DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        	 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
        	 .defaultDisplayImageOptions(defaultOptions)
        	 .threadPriority(Thread.NORM_PRIORITY - 2)
        	 .denyCacheImageMultipleSizesInMemory()
        	 .discCacheFileNameGenerator(new Md5FileNameGenerator())
        	 .tasksProcessingOrder(QueueProcessingType.LIFO)
        	 .build();

        	 ImageLoader.getInstance().init(config);
        	 
         }
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	    	      // Only a FragmentActivity has a support fragment manager; for other activities,
	    	      // fm keeps its previous value.
	    	      if (activity instanceof FragmentActivity) {
				     fm = ((FragmentActivity)activity).getSupportFragmentManager();
		          }   
	    	     context = activity;

	    	      activityManager.add(activity);


		}
		@Override
		public void onActivityStarted(Activity activity) {

		}
		@Override
		public void onActivityResumed(Activity activity) {

		}
		@Override
		public void onActivityPaused(Activity activity) {

			
		}
		@Override
		public void onActivityStopped(Activity activity) {
			
		}
		@Override
		public void onActivitySaveInstanceState(Activity activity,
				Bundle outState) {
			
		}
		@Override
		public void onActivityDestroyed(Activity activity) {
			// Clears fm and context only when they still belong to this activity, so a newer
			// activity's values survive.
			if (activity instanceof FragmentActivity && fm == ((FragmentActivity)activity).getSupportFragmentManager()) {
				fm = null ;
			}
			if (context == activity) {
				context = null;
			}
			activityManager.remove(activity);
		}
		
		@Override
		public void onTerminate() {
			super.onTerminate();
	        android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);		
		}
		
		
		/** Finishes every tracked activity except the most recently created one. */
		public static void exit2() {
			// The size is taken once. With 3 activities, m runs 0 and 1, so index 2, the newest,
			// keeps running. finish() only requests destruction, so the list is unchanged during
			// the loop.
			final int length=activityManager.size();  
			int m =0;
			while (m<length-1) {
				Activity activity=(Activity) activityManager.get(m);  
				activity.finish();
				m++;
			}
		    Method.stopMessageService();
	        ImageLoader.getInstance().clearMemoryCache();
	        ImageLoader.getInstance().clearDiscCache();
		}
		
		
		    public static void exit() {
		        // finish() only requests destruction, and removal happens later in
		        // onActivityDestroyed, after this loop ends.
		        for (Activity activity : activityManager) {
		            activity.finish();
		        }
		         
		        
		        // Unlike exit2, this also releases the alarm watcher and clears the login flag.
		        AlarmWatcher.getInstance(appContext).release();
		        setLogin(false);
		        Method.stopMessageService();
		        ImageLoader.getInstance().clearMemoryCache();
		        ImageLoader.getInstance().clearDiscCache();
		    }
}
