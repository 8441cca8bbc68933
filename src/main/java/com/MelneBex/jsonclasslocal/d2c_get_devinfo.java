/*
 * Plain holder of device details (model, vendor, status, firmware, dev_id) with the device's
 * channels as cam_item_local records.
 */
package com.MelneBex.jsonclasslocal;

import java.util.ArrayList;

public class d2c_get_devinfo
{
    public String model;
    public String vendor;
    public int status;
    public String firmware;
    public String dev_id;
    
    public ArrayList<cam_item_local> channels;
    
    
}
