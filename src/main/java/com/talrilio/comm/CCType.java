/*
 * Integer codes in groups: send states, message and activity kinds, and login or auth failures.
 * Values repeat across groups, so a code is distinct only within its own group.
 */
package com.talrilio.comm;

public class CCType {
	/**
	 * Send status codes 0 to 2. SEND_FAIL shares 1 with PUSH_MESSAGE and SEND_LOAD shares 2 with
	 * ONE_COMMON_MESSAGE, so compare only against values known to hold a send status.
	 */
	public static final int SEND_SUCCESS = 0;
	public static final int SEND_FAIL = 1;
	public static final int SEND_LOAD = 2;

	public static final int PUSH_MESSAGE = 1;
	public static final int ONE_COMMON_MESSAGE = 2;
	
	public static final int ONE_IMAGE_MESSAGE = 9;
	public static final int ONE_VIDEO_MESSAGE = 10;
	public static final int DYNAMIC_COMMENT_REPLY = 11;
	public static final int ONE_SOUND_MESSAGE = 8;
	public static final int SEND_DYNAMIC_TO_FANS = 12;

	public static final int BOOK_MESSAGE = 13;
	public static final int ONE_FILE_MESSAGE = 15;

	public static final int ADD_FANS = 19;
	public static final int ACTIVITY_JUMP_LABEL = 16;
	public static final int ACTIVITY_JUMP_LINK = 17;
	public static final int DYNAMIC_VIDEO = 18;
	public static final int EXTRUSION_LINE = -2;

	public static final int LOGIN_FAIL = -9;
	public static final int AUTH_FAIL = -3;
	
	public static final int UPLOAD_PHOTO=6;

}
