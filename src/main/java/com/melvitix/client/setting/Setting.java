/*
 * Holds process-wide mutable settings as static fields: server and web addresses, a debug switch
 * that LogUtil reads before each log call, and a user id.
 */
package com.melvitix.client.setting;

public class Setting {
	
	public static String MainUrl = "";
	
	public static String ImageUrl = "http://203.0.113.22:80/";
	
	public static boolean IsDebugModel = false;	/** 为true时LogUtil输出日志 **/

	public static String UserId = "";
	
	public static boolean isoldInitialization = true;

	public static String WebUrl = "https://web.bank.example/mobile/index.html#/";
	
	public static final String appId = "";
	
	public static final String hostUrl = "https://ida.webank.com/";
}
