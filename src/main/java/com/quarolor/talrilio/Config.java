/*
 * Holds one compile-time switch, DEVELOPER_MODE, fixed at false.
 */
package com.quarolor.talrilio;

public class Config {

	public static final boolean DEVELOPER_MODE = false;

}
