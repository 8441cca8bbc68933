/*
 * Plain holder of public fields for one camera channel: its ids, name, type codes, a ptz value and
 * its stream_item list.
 */
package com.MelneBex.jsonclasslocal;

import java.util.ArrayList;

import vv.tool.gsonclass.stream_item;

public class cam_item_local
{
    public String                uid;
    public int                    chl_id;
    public String                name;
    public int                    play_type;
    public  int voicetalk_type;
    
    public int                     ptz;
    
    public ArrayList<stream_item> streams;
}
