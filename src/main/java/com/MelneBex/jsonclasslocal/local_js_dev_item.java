/*
 * Plain holder of one device's state: identity, vendor and model, h_connector, channel names, user
 * and password strings, connection state, a bGetDevInfo flag and last_connect_time.
 */
package com.MelneBex.jsonclasslocal;

import java.util.ArrayList;

public class local_js_dev_item
{
    public int    status;
    public String id;
    public String name;

    public String vendor;
    public String model;
    public long h_connector;
    public ArrayList<String> channels;

    public int    status_cam;
    public String dev_user;
    public String dev_pass;
    public int    connect_state;

    public boolean bGetDevInfo;

    public long last_connect_time;

}
