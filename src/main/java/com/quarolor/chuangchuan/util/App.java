package com.quarolor.chuangchuan.util;

/**
 * Process-wide app state.
 */
public class App {
	/** Whether a user session is open; cleared on logout. */
	public static boolean isOpen;
}
