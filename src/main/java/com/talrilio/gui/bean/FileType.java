/*
 * Size units and integer file-category codes as constants. KB is 1024 and each larger unit shifts
 * left by 10 bits, giving M = 1,048,576 and G = 1,073,741,824, computed in long so nothing
 * overflows.
 */
package com.talrilio.gui.bean;

public class FileType {
	/**
	 * 千字节
	 */
	public static final long KB = 1024;
	/**
	 * 兆字节
	 */
	public static final long M = KB << 10;
	/**
	 * G字节
	 */
	public static final long G = M << 10;

	/**
	 * 语音
	 */
	public static final int AUDIO = 0;
	/**
	 * 视频
	 */
	public static final int VIDEO = 1;
	/**
	 * 图片
	 */
	public static final int IMAGE = 2;
	/**
	 * 文档
	 */
	public static final int DOC = 3;
	/**
	 * 压缩包
	 */
	public static final int ZIP = 4;
	/**
	 * 安装包
	 */
	public static final int APK = 5;
	/**
	 * 其他
	 */
	public static final int OTHER = 6;
}
