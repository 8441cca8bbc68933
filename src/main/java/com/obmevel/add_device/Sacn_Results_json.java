/*
 * Holds the device id, user name and password that Gson reads from a scanned code.
 */
package com.obmevel.add_device;

public class Sacn_Results_json 
{
	/**
	 * 设备ID
	 */
	public String id;
	/**
	 * 设备用户名
	 */
	public String user;
	/**
	 * 设备登录密码
	 */
	public String pass;
}
