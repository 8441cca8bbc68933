package com.obmevel.add_device;

/**
 * Search modes. view_add1.SearchType is set to an int in AddDeviceActivity, not to this enum.
 */
public enum SearchType
{

	WIFI,// 搜索所有wifi

	AP; //搜索AP

}
