/*
 * Holds server action names as string constants, each ending in .do, with a comment giving each
 * one's purpose.
 */
package com.melvitix.client.setting;

public class TransAction {
	
	public static final String GetTransToken = "GetTransToken.do";						/** 获取令牌 **/
	
	public static final String TimeStampGet = "TimeStampGet.do";						/** 新时间戳获取 **/
	
	public static final String UserLoginNew = "UserLoginNew.do";						/** 客户登入 **/
	
	public static final String CheckUserInfoChannelBySdk = "CheckUserInfoChannelBySdk.do";  /**客户基础信息维护**/
	
}
