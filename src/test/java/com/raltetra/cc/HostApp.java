package com.raltetra.cc;

import com.quarolor.talrilio.TalriLioApp;

/** The app's Application as the host runs it: Robolectric calls onTerminate after every test, which a device
 *  never does, and TalriLioApp.onTerminate ends the process (the test JVM). */
public class HostApp extends TalriLioApp {
	@Override
	public void onTerminate() {
	}
}
