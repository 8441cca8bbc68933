/*
 * Serializable row model for either a group or a camera, holding the title with its pinyin forms
 * plus camera device, stream and status fields. The constructor fills the shared fields and the
 * pinyin, and set_caminfo adds the camera fields and resets the stream flag. process_stream then
 * picks the main and sub streams once and writes fisheye offsets into fishEyeInfo.
 */
package com.obmevel.view_camera;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import vv.playlib.FishEyeInfo;
import vv.tool.gsonclass.stream_item;

public class listview_group_item  implements Serializable {

	/**
	 * An explicit id, so serialization does not rely on a computed class hash.
	 */
	private static final long serialVersionUID = 6880533281047080431L;
	private static final String TAG = listview_group_item.class.getSimpleName();
    
    public boolean ifPhoto = false;
    
    public int m_item_type;//0 分组, 1 摄像机
    public String m_id;
    public String m_title;
    public int m_alert_status;
	public int m_type;
	public String m_parentid;;
	public int m_state;
	public int m_chlid;
	public int m_ptz;
	public int state_mode;
	public int voicetalk_type;
	public int play_type;
	public int privateStatus;
	public String m_picid;
	public String m_devid;
	public String m_dev_user;
	public String m_dev_pass;
	public ArrayList<stream_item> m_streamarray;
	public boolean m_shared;
	public int alarmStatus=0;
	public String m_title_pinyin;
	public String m_title_pinyin_headchar;
	public int m_pos;
	
	public stream_item main_stream=null;
	public stream_item sub_stream=null;
	public boolean is_stream_process=false;
	
	public FishEyeInfo fishEyeInfo;
	
	@SuppressLint("DefaultLocale")
	public listview_group_item(int item_type,String id,String title,int type,String parentid,boolean shared)
	{
		m_item_type = item_type;
		m_id = id;
		m_shared = shared;
		m_title = title;
		m_type = type;
		m_parentid = parentid;
		
		// Pinyin is stored in lower case; when the conversion returns null the pinyin title is
		// empty.
		String tmpTitile = PinYinHelper.getPingYin(m_title);
		if(null != tmpTitile)
			m_title_pinyin = PinYinHelper.getPingYin(m_title).toLowerCase();
		else
			m_title_pinyin = "";
		m_title_pinyin_headchar = PinYinHelper.getPinYinHeadChar(m_title).toLowerCase();
	}
	/**
	 * Also clears is_stream_process, so the next process_stream call works from the new stream
	 * list.
	 */
	public void set_caminfo(String devid, final int chlid, String picid, String devuser, String devpass,ArrayList<stream_item> streamarray,final int state,int alert_status,int ptz,int talk_type,int play_type,int private_Status,int alarm_state,FishEyeInfo fishEyeInfo)
	{
		this.m_devid = devid;
		this.m_chlid = chlid;
		this.m_picid = picid;
		this.m_dev_user = devuser;
		this.m_dev_pass = devpass;
		this.m_streamarray = streamarray;
		this.m_state = state;
		
		this.m_alert_status = alert_status;
		this.m_ptz = ptz;
		this.is_stream_process = false;
		this.voicetalk_type = talk_type;
		this.privateStatus = private_Status;
		
		this.alarmStatus = alarm_state;
		this.play_type=play_type;
		this.fishEyeInfo=fishEyeInfo;
	}
	
	/**
	 * Does work only on the first call after construction or set_caminfo, since the flag then
	 * short-circuits. Starting from the first entry, main_stream ends as the widest stream, with
	 * ties going to the higher frame rate, and sub_stream as the narrowest, with ties going to the
	 * lower frame rate. With 1920 at 25 fps, 640 at 15 and 640 at 25, main is the 1920 stream and
	 * sub the 640 at 15. A null or empty list still sets the flag and leaves both streams
	 * unchanged.
	 */
	public void process_stream()
	{
		if(!is_stream_process)
		{
			is_stream_process=true;
			if(this.m_streamarray!=null&&this.m_streamarray.size()>0)
			{
				int main_pre_size = this.m_streamarray.get(0).width;
				int main_framerate = this.m_streamarray.get(0).frame_rate;
				int sub_pre_size = main_pre_size;
				int sub_framerate = main_framerate;
				main_stream = this.m_streamarray.get(0);
				sub_stream = main_stream;
				for (Iterator<stream_item> it = m_streamarray.iterator(); it.hasNext();)
				{
					stream_item cur_item = it.next();
					if(cur_item==null)
					{
						continue;
					}
					int cur_size = cur_item.width;
					int cur_framerate = cur_item.frame_rate;
					if(main_pre_size<cur_size)
					{
						main_stream = cur_item;
						main_pre_size = cur_size;
						main_framerate = cur_framerate;
						Log.i(TAG, "process_stream      main_stream="+main_stream.width+"     streamid="+main_stream.stream_id);
					}
					if(sub_pre_size>cur_size)
					{
						sub_stream = cur_item;
						sub_pre_size = cur_size;
						sub_framerate = cur_framerate;
						Log.i(TAG, "process_stream      sub_stream="+sub_stream.width+"     streamid="+sub_stream.stream_id);
					}
					if(main_pre_size==cur_size)
					{
						if(main_framerate<cur_framerate)
						{
							main_stream = cur_item;
							main_pre_size = cur_size;
							main_framerate = cur_framerate;
							Log.i(TAG, "process_stream      main_stream="+main_stream.width+"     streamid="+main_stream.stream_id);
						}
					}
					if(sub_pre_size==cur_size)
					{
						if(sub_framerate>cur_framerate)
						{
							sub_stream = cur_item;
							sub_pre_size = cur_size;
							sub_framerate = cur_framerate;
							Log.i(TAG, "process_stream      sub_stream="+sub_stream.width+"     streamid="+sub_stream.stream_id);
						}
					}
				}
				// fishEyeInfo must already be set here; set_caminfo supplies it.
				if(main_stream!=null)
					
				{
					// l and r become the x offsets and t and b the y offsets.
					if(main_stream.fisheye_params!=null)
					{
						fishEyeInfo.main_x1_offsize=main_stream.fisheye_params.l;
						fishEyeInfo.main_x2_offsize=main_stream.fisheye_params.r;
						fishEyeInfo.main_y1_offsize=main_stream.fisheye_params.t;
						fishEyeInfo.main_y2_offsize=main_stream.fisheye_params.b;
					}
					else
					{
						// Without params the width beyond the height is split evenly across both
						// sides, so 1920 by 1080 gives 420 each; the y offsets keep their earlier
						// values.
						fishEyeInfo.main_x1_offsize=(main_stream.width-main_stream.height)/2.0F;
						fishEyeInfo.main_x2_offsize=(main_stream.width-main_stream.height)/2.0F;
					}
				}
				if(sub_stream!=null)
					
				{
					if(sub_stream.fisheye_params!=null)
					{
						fishEyeInfo.sub_x1_offsize=sub_stream.fisheye_params.l;
						fishEyeInfo.sub_y1_offsize=sub_stream.fisheye_params.t;
						fishEyeInfo.sub_x2_offsize=sub_stream.fisheye_params.r;
						fishEyeInfo.sub_y2_offsize=sub_stream.fisheye_params.b;
					}
					else
					{
						// Same fallback for the sub stream: 640 by 360 gives 140 on each side.
						fishEyeInfo.sub_x1_offsize=(sub_stream.width-sub_stream.height)/2.0F;
						fishEyeInfo.sub_x2_offsize=(sub_stream.width-sub_stream.height)/2.0F;
					}
				}
			}
		}
		
	}

}
