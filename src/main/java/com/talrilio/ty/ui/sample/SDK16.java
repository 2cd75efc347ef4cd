package com.talrilio.ty.ui.sample;

import android.annotation.TargetApi;
import android.view.View;

// This class should only be referenced by devices running API 16 or newer
@TargetApi(16)
public class SDK16 {
  /**
   * View.postOnAnimation exists only from API 16, so callers must check the level first.
   */
  public static void postOnAnimation(View view, Runnable runnable) {
	  view.postOnAnimation(runnable);
  }
}
