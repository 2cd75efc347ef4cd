/** Stand-in for the WeChat SDK (not the vendor's code): the app's handle on WeChat. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	/** Reads a response from the intent and gives it to the handler; false when the intent has none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
