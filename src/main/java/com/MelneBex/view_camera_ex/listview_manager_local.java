/*
 * Holds one in-memory camera list in three linked forms: the object parsed from JSON
 * (g_camlist_class), a map from camera id to cam_item, and the display list in my_channel_array.
 * set_camlist_json_str rebuilds the map and the display list from a JSON string. The rename,
 * delete and password callbacks then edit entries in place, and save or getCurJsonStr turn the
 * parsed object back into JSON. The first successful parse in the process with non-null data also
 * writes that string to a backup file. A failed parse retries from the backup, and if that fails
 * too it deletes both files. add_cam_item and the password and delete callbacks need
 * set_camlist_json_str to have run first, because g_camlist_class starts null.
 */
package com.MelneBex.view_camera_ex;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.play_tool.CJpgFileTool;
import com.obmevel.view_camera.listview_group_array;
import com.obmevel.view_camera.listview_group_item;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import vv.tool.gsonclass.cam_item;
import vv.tool.gsonclass.s2c_get_cam_list_sp;

public class listview_manager_local {
	/**
	 * Parsed form of the last JSON given to set_camlist_json_str. Its cams list holds the same
	 * cam_item objects that g_cam_map points to, so edits made through the map show up when it is
	 * serialized again.
	 */
	private s2c_get_cam_list_sp g_camlist_class;
	public String m_strJson;
	private listview_group_array my_channel_array = null;
	/**
	 * Sequence number copied from the parsed list. setsn clamps negative values to 0.
	 */
	private short g_sn = 0;
	private Context myContext = null;
	private static listview_manager_local instance = null;
	private boolean bListedInited = false;
	private static final String FileName = "noAccount.txt";
	private static final String FileName_bak = "noAccount_bak.txt";
	/**
	 * Static, so only the first successful non-null parse in the whole process writes the backup
	 * file.
	 */
	private static int ifFirst = 0;
	CJpgFileTool cft = CJpgFileTool.getInstance();
	
	/**
	 * Name of the file last read by readFile or readFile_bak. After a parse failure it decides
	 * between trying the backup and deleting both files. It starts empty, so a failure on a string
	 * from any other source tries the backup first.
	 */
	private static String fileName = "";
	
	
    /**
     * Its keys decide whether a camera counts as already added.
     */
    private HashMap<String, cam_item> g_cam_map = null;
    
    /**
     * The context from the first call is kept for the singleton's lifetime, and contexts passed
     * later are ignored.
     */
    public static synchronized listview_manager_local getInstance(Context context){
    	if(instance == null)
			instance = new listview_manager_local(context);
		return instance;
    }
    
    /**
     * The photo flag changes only when the id is both in the map and in the display list;
     * otherwise the call does nothing.
     */
    public void setCamPicState(String cameraid,boolean state)
    {
           
    	 if(cameraid!=null)
    	 {
	    	  cam_item curitem = g_cam_map.get(cameraid);
	          if(curitem!=null)
	          {
	        	   listview_group_item item = my_channel_array.getitem(cameraid);
	        	    if(item!=null)
	        	    {
	        	    	item.ifPhoto=state;
	        	    }
	          }
    	 }
    	
    }
    
    /**
     * With g_sn of 7 this yields an empty cams list with sn 7, so falling back to it in
     * set_camlist_json_str keeps the current sequence number.
     */
    public String getEmptyJson() {
    	s2c_get_cam_list_sp cur_class = new s2c_get_cam_list_sp();
    	cur_class.cams = new  ArrayList<cam_item>();
    	cur_class.sn=g_sn;
    	Gson gson = new GsonBuilder().create();
    	String jsonstr = gson.toJson(cur_class);
    	return jsonstr;
    }
    
    public String getCurJsonStr(){
    	Gson gson = new GsonBuilder().create();
    	String jsonstr = gson.toJson(g_camlist_class);
    	return jsonstr;
    }
    
    /**
     * Before any parse g_camlist_class is null, and Gson writes the JSON null, which a later parse
     * turns into an empty list.
     */
    public void save(){
    	Gson gson = new GsonBuilder().create();
    	String jsonstr = gson.toJson(g_camlist_class);
    	saveFile(jsonstr);
    }
    
    public boolean getInitState() {
    	return bListedInited;
    }

	listview_manager_local(Context context) {
		myContext = context;
		my_channel_array = new listview_group_array();
		g_cam_map = new HashMap<String, cam_item>();
		bListedInited = false;
	}

	/**
	 * Keeps g_camlist_class, so save still writes the cameras from before the clear.
	 */
	public void release() {
		my_channel_array.clear();
		g_cam_map.clear();
	}
	
	public int getListSize() {
		return my_channel_array != null?my_channel_array.getCount() : 0;
	}

	public listview_group_item getHotItem(String id) {
		return my_channel_array.getitem(id);
	}

	/**
	 * Returns true when the id is already in the map, and callers add a camera only when it
	 * returns false.
	 */
	public boolean isItemEmpty(String id){
		return	g_cam_map.containsKey(id);
	}


	/**
	 * Used while rebuilding from parsed JSON, where the item is already in g_camlist_class.cams,
	 * so unlike add_cam_item it does not append there. An id already present is skipped, and an
	 * empty pic_sn is passed on as null.
	 */
	private void self_add_cam_item(cam_item cur_cam_item, String parent_id) {
		if (!isItemEmpty(cur_cam_item.id)) {
			String pic_sn = null;
			if (cur_cam_item.pic_sn != null && cur_cam_item.pic_sn.length() > 0) {
				pic_sn = cur_cam_item.pic_sn;
			}
		    my_channel_array.addItem_cam(cur_cam_item.id, cur_cam_item.name,
							 cur_cam_item.type, cur_cam_item.devid, cur_cam_item.chlid,
		    		 pic_sn, cur_cam_item.dev_user,
		    		 cur_cam_item.dev_pass, cur_cam_item.streams,
		    		 parent_id, cur_cam_item.shared,
		    		 cur_cam_item.state, cur_cam_item.alert_status,
		    		 cur_cam_item.ptz, cur_cam_item.voicetalk_type, cur_cam_item.play_type, cur_cam_item.private_status, cur_cam_item.alert_event, cur_cam_item.fisheyetype);
		    		 g_cam_map.put(cur_cam_item.id, cur_cam_item);
		}
}
	
	/**
	 * Copies only streams and state onto the display item and leaves the map and parsed list
	 * alone. camId must already be in the display list.
	 */
	public void set_cam_item(String camId,cam_item cur_cam_item,String parent_id){
		 listview_group_item item =my_channel_array.getitem(camId);
		 item.m_streamarray=cur_cam_item.streams;
		 item.m_state=cur_cam_item.state;
	}
	
	/**
	 * Adds the camera to the display list, the map and the parsed list, so save includes it.
	 */
	public void add_cam_item(cam_item cur_cam_item, String parent_id) {
		if (!isItemEmpty(cur_cam_item.id)) {
			String pic_sn = null;
			if (cur_cam_item.pic_sn != null && cur_cam_item.pic_sn.length() > 0) {
				pic_sn = cur_cam_item.pic_sn;
			}
		    my_channel_array.addItem_cam(cur_cam_item.id, cur_cam_item.name,
							 cur_cam_item.type, cur_cam_item.devid, cur_cam_item.chlid,
		    		 pic_sn, cur_cam_item.dev_user,
		    		 cur_cam_item.dev_pass, cur_cam_item.streams,
		    		 parent_id, cur_cam_item.shared,
		    		 cur_cam_item.state, cur_cam_item.alert_status,
		    		 cur_cam_item.ptz, cur_cam_item.voicetalk_type, cur_cam_item.play_type, cur_cam_item.private_status, cur_cam_item.alert_event, cur_cam_item.fisheyetype);
		    		 g_cam_map.put(cur_cam_item.id, cur_cam_item);
		    		 g_camlist_class.cams.add(cur_cam_item);
		}
	}

	public void set_camlist_json_str(String data){
	  
	  
		try {
		
		// Set before parsing, so it stays true even if this parse fails.
		bListedInited = true;
		m_strJson = data;
		Gson gson = new GsonBuilder().create();
		g_camlist_class= gson.fromJson(m_strJson, s2c_get_cam_list_sp.class);
		// Gson returns null for null input. Swapping in the empty object keeps the rest of the
		// method working on a non-null list.
		if(g_camlist_class==null){
		String tmpjson=getEmptyJson();
		g_camlist_class= gson.fromJson(tmpjson, s2c_get_cam_list_sp.class);
		}
		g_sn= g_camlist_class.sn;
		
		my_channel_array.clear();
		g_cam_map.clear();
		ArrayList<cam_item> tmparray=g_camlist_class.cams;
		if(tmparray!=null){
			for (Iterator<cam_item> it = tmparray.iterator(); it.hasNext();) {
				cam_item  cur_cam_item = it.next();
				if (cur_cam_item != null) {
					{
						
						// Resets state to 0 whatever the JSON said. Because the map and cams share
						// the object, the parsed list changes too.
						cur_cam_item.state=0;
				    // With ids A, A in the JSON, the display list and map keep the first A, while
				    // the parsed list still holds both.
				    self_add_cam_item(cur_cam_item, "");
					}
					
				}
			}
		}
	
		if (ifFirst == 0 && data != null) {
			ifFirst++;
			saveFile_bak(data);
		}
		} catch (Exception e) {
			// Fall back to the backup file once; if the backup is broken too, drop both files
			if (FileName_bak.equals(fileName)) {
				// Reached when the failing content came from the backup. After both files are
				// deleted, the retry with null gives an empty list and writes no backup, because
				// data is null.
				deleteFile();
				set_camlist_json_str(null);
			}
			else {
				// readFile_bak sets fileName to the backup name, so a second failure takes the
				// delete branch. A missing backup returns null and gives an empty list.
				set_camlist_json_str(readFile_bak());
			}
		}
	
	}

	public short getcursn() {
		return g_sn;
	}
	
	   public void setsn(short sn){
			g_sn = sn;
			if (g_sn < 0) {
				g_sn = 0;
			}
				
	    }
	
	public  ArrayList<listview_group_item> getReference_cameralist() {
		return	my_channel_array.m_List;
	}
	
	public void item_state_change_bydeviid(String devid,int state) {
		my_channel_array.item_state_change_bydeviid(devid, state);
	}

	/**
	 * Returns true whenever both arguments are non-null, whether or not any camera matched.
	 */
	public boolean on_resetpassword_camera_callback(String devid, String dev_password) { 
		if (devid == null || dev_password == null)
			return false;

		/* 更新HashMap */
		for (Map.Entry<String, cam_item> entry : g_cam_map.entrySet()) {
			// The map loop stops at the first match. The cams loop below reaches every entry with
			// this devid, and those are the same objects the map holds.
			if (entry.getValue().devid.equals(devid)) {
				g_cam_map.get(entry.getKey()).dev_pass = dev_password;
				break;
			}
		}

		/* 更新列表 */
		listview_group_item item = my_channel_array.getitemFromDevid(devid);
		if (item != null)
		{
			item.m_dev_pass = dev_password;
		}

		for (int i = 0; i < g_camlist_class.cams.size(); i++)
		{
			if (g_camlist_class.cams.get(i).devid.equals(devid))
			{
				g_camlist_class.cams.get(i).dev_pass = dev_password;
			}
		}

		return true;
	}

	/**
	 * Because curitem is also the object in g_camlist_class.cams, save writes the new name as
	 * well.
	 */
	public boolean on_rename_camera_callback(String cameraid, String name) {
		boolean result = false;
		if ( cameraid == null || name == null) {
			return result;
		}
		cam_item curitem = g_cam_map.get(cameraid);
		if (curitem != null) {
			curitem.name = name;
			listview_group_item item =my_channel_array.getitem(cameraid);
			if (item != null) {
				item.m_title = name;
			}
			result = true;
		}
		return result;
	}

	/**
	 * The result depends only on the display list. The map and parsed list are cleaned only when
	 * the id is also found in the map.
	 */
	public boolean on_delete_camera_callback(String cameraid) { 
		boolean result = false;
		if (cameraid == null) {
			return result;
		}
		listview_group_item camera_item = my_channel_array.getitem(cameraid);
		if (camera_item != null) {
			cam_item curmapitem = g_cam_map.get(cameraid);
			g_cam_map.remove(cameraid);
			my_channel_array.removeitem(camera_item);
			if(g_camlist_class.cams!=null&&curmapitem!=null)
			{
				//移除对应的元素
				 g_camlist_class.cams.remove(curmapitem);
			}
			result = true;
		}
		return result;
	}
		
	
	 /*   保存json文件方法
	  * @param toSaveString待保存的json格式的字符串
	  */
	     public void saveFile(String toSaveString) {

			// Existing content at this path is overwritten.
			String filePath = CJpgFileTool.getInstance().getPath() + FileName;

			try {

				File saveFile = new File(filePath);

				if (!saveFile.exists()) {

					File dir = new File(saveFile.getParent());

					dir.mkdirs();

					saveFile.createNewFile();

				}

				FileOutputStream outStream = new FileOutputStream(saveFile);

				// getBytes uses the platform default charset, the same one stream.toString uses in
				// readFile.
				outStream.write(toSaveString.getBytes());

				outStream.close();

			} catch (FileNotFoundException e) {

				// Errors are only printed, so the caller gets no sign that the save failed.
				e.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();

			}

		}

	 /*   * 读取json文件方法
	  */
	  	public String readFile() {	
	  		// Returns null when the file is missing or a read fails.
	  		String content = null;
			// Recorded so that a failed parse of this content falls back to the backup.
			fileName = FileName;
			
			String filePath =  CJpgFileTool.getInstance().getPath() +FileName; 

			try {

				File readFile = new File(filePath);

				if (readFile.exists()) {

				FileInputStream inStream =

				new FileInputStream(readFile);

				ByteArrayOutputStream stream =

				  new ByteArrayOutputStream();

				byte[] buffer = new byte[1024];

				int length = -1;

				while ((length = inStream.read(buffer)) != -1) {

				stream.write(buffer, 0, length);

				}

				String str =   stream.toString();

				stream.close();

				inStream.close();

				return str;

			}

			} catch (FileNotFoundException e) {

			e.printStackTrace();

			} catch (IOException e) {

			e.printStackTrace();

			}

	  		return content;

	  	}
	  	
	  	/**
	  	 * Same write steps as saveFile, but to the backup name. It is called only from
	  	 * set_camlist_json_str.
	  	 */
	  	private void saveFile_bak(String toSaveString) {
			String filePath = CJpgFileTool.getInstance().getPath() + FileName_bak;
			try {
				File saveFile = new File(filePath);
				if (!saveFile.exists()) {
					File dir = new File(saveFile.getParent());
					dir.mkdirs();
					saveFile.createNewFile();
				}
				FileOutputStream outStream = new FileOutputStream(saveFile);
				outStream.write(toSaveString.getBytes());
				outStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	  	
	  	/**
	  	 * fileName is set to the backup name even when the file is missing, so the next failed
	  	 * parse deletes both files instead of retrying.
	  	 */
	  	private String readFile_bak() {	
	  		String content = null;
			fileName = FileName_bak;
			String filePath =  CJpgFileTool.getInstance().getPath() + FileName_bak; 
			try {
				File readFile = new File(filePath);
				if (readFile.exists()) {
					FileInputStream inStream =new FileInputStream(readFile);
					ByteArrayOutputStream stream =new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int length = -1;
					while ((length = inStream.read(buffer)) != -1) {
						stream.write(buffer, 0, length);
					}
					String str =   stream.toString();
					stream.close();
					inStream.close();
					return str;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	  		return content;
	  	}
	  	
	  	/**
	  	 * After this, readFile and readFile_bak both return null until a new save.
	  	 */
	  	private void deleteFile() {
	  		String filePath = CJpgFileTool.getInstance().getPath() + FileName;
			File f = new File(filePath);
			if (f.exists()) {
				f.delete();
			}
			
			String filePath_bak = CJpgFileTool.getInstance().getPath() + FileName_bak;
			
			File f_bak = new File(filePath_bak);
			
			if (f_bak.exists()) {
				
				f_bak.delete();
				
			}

	    }
}
