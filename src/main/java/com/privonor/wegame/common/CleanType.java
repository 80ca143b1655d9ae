/*
 * Lists the kinds of item a cleanup pass can target.
 */
package com.privonor.wegame.common;

/**
 *    枚举类型，清理对象的类型
 *
 */

public enum CleanType {
	
	AppCache,
	
	/**
	 *  指APK安装文件
	 */
	Apk,
	
	Log,
	
	EmptyFolder,
	
	ExpiredFile
}
