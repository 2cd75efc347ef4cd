package com.raltetra.cc;

import com.amap.api.StandIn;
import com.android.nuonuo.db.DbSqlMessage;
import com.quarolor.talrilio.TalriLioApp;
import com.talrilio.comm.InterMethod;
import com.talrilio.service.MessageService;
import com.talrilio.service.ReceiverMessDealService;
import com.talrilio.util.AlarmWatcher;

/** The app's Application as the host runs it. Robolectric runs every test in one JVM with a new Application,
 *  but the app's process-wide singletons would survive from the test before (holding its Context and session):
 *  a device starts each process with them empty, and so does this. Robolectric also calls onTerminate after every
 *  test, which a device never does, and TalriLioApp.onTerminate ends the process (the test JVM). */
public class HostApp extends TalriLioApp {
	@Override
	public void onCreate() {
		clearStatic(DbSqlMessage.class, "dbSqlMessage", null);
		clearStatic(com.android.nuonuo.alarm.data.CachMsg.class, "cachMsg", null);
		clearStatic(com.talrilio.http.DownLoadSoundFile.class, "downLoadSoundFile", null);
		clearStatic(com.talrilio.http.BitmapLoader.class, "bitmapThumbnail", null);
		clearStatic(com.talrilio.ty.util.BitmapLoader.class, "bitmapThumbnail", null);
		clearStatic(com.talrilio.http.AsyncBitmapLoader.class, "bitmapLoader", null);
		clearStatic(AlarmWatcher.class, "instance", null);
		clearStatic(ReceiverMessDealService.class, "userData", null);
		clearStatic(MessageService.class, "is_connect", false);
		clearStatic(InterMethod.class, "interMethod", null);
		clearStatic(com.talrilio.ty.util.CCSystemParams.class, "params", null);
		clearStatic(TalriLioApp.class, "isLogin", false);
		clearStatic(TalriLioApp.class, "context", null);
		StandIn.reset();
		super.onCreate();
	}

	@Override
	public void onTerminate() {
	}

	private static void clearStatic(Class<?> cls, String field, Object value) {
		try {
			java.lang.reflect.Field f = cls.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
