/*
 * Builds the event-message screen: it inflates the layout, binds a list view to a shared static
 * event list through an adapter, and registers result callbacks with the client interface. Server
 * results arrive on those callbacks and are forwarded as messages to the static message_handler,
 * which decodes the JSON, refreshes the adapter, hides the progress bar and clears the in-flight
 * flag. Scrolling to the last row while idle requests the next 10 events after the last held id.
 * getEventListClick and getEventListResume request the first page with id "0", and decoding that
 * page replaces the list. Tapping a row opens the event page and marks the event read, and new
 * pushed events are added at the top.
 */
package com.obmevel.view_message;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_more.SaveParammeter;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import vv.playlib.FishEyeInfo;
import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.EventListItem;

public class view_message {

	private Context m_Context = null;
	/**
	 * Static, so it holds the view inflated by the most recently constructed instance.
	 */
	private static View m_View = null;
	public static Handler message_handler = null;


	
	private ProgressBar loadProgressBar; 
	private ListView myListvivew;
	private TextView setAllReaded;
	
	private listview_event_adapter adapter;
	/**
	 * Static, so the list outlives any one instance and is shared by every adapter built from it.
	 */
	public static EventListArray eventListArray = new EventListArray();
	
	private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	private SaveParammeter sp;
	
	/**
	 * Set by onScroll to the index of the last visible row, then compared with the last adapter
	 * index to detect that the bottom has been reached.
	 */
	private int visibleLastIndex = 0;
    private int visibleItemCount; 
    
    /**
     * Set when a paging request is sent and cleared on either result, so at most one
     * scroll-triggered request is in flight.
     */
    private boolean isGetEvent = false;
    
    public static final int GET_EVENT_LIST		= 0x001;
    public static final int GET_EVENT_FAILED	= 0x002;
    public static final int ADD_EVENT_ITEM		= 0x003;
    public static final int SET_EVENT_ALLREADED = 0x004;
    public static final int UPDATA_PIC 			= 0x005;
    
    private int notifyID = 0;
    private MediaPlayer mp;
    
    /**
     * A non-200 result only posts GET_EVENT_FAILED; a success carries both the JSON and event_id,
     * so decoding can tell a first page ("0") from a page appended after an existing id.
     */
    PpviewClientInterface.OnC2sGetEventListCallback onC2sGetEventListCallback = new PpviewClientInterface.OnC2sGetEventListCallback() {
		
		@Override
		public void on_c2s_get_event_list(int nResult, String strEventList,
				String event_id) {
			if(nResult != 200){
				message_handler.sendEmptyMessage(GET_EVENT_FAILED);
			}else{
				Message msg = new Message();
				msg.what = GET_EVENT_LIST;
				Bundle bundle = new Bundle();
				bundle.putString("event_id", event_id);
				bundle.putString("json_string", strEventList);
				msg.setData(bundle);
				message_handler.sendMessage(msg);
			}
		}
	};
	
    public view_message(Context c){
		this.m_Context = c;
		m_View = LayoutInflater.from(m_Context).inflate(R.layout.view_message, null);
		sp = SaveParammeter.getInstance(c);
		loadProgressBar = (ProgressBar)m_View.findViewById(R.id.load_progress);
		myListvivew = (ListView) m_View.findViewById(R.id.view_event_list);
		setAllReaded = (TextView)m_View.findViewById(R.id.view_message_set_allreaded);
		
		adapter = new listview_event_adapter(m_Context, eventListArray);
		myListvivew.setAdapter(adapter);
		
		onvif_c2s.SetOnC2sGetEventListCallback(onC2sGetEventListCallback);
		onvif_c2s.SetOnC2sSetAllEventsReadedCallback(new PpviewClientInterface.OnC2sSetAllEventsReadedCallback() {
			@Override
			public void on_c2s_set_all_events_readed(int nResult) {
				if (nResult == 200)
					message_handler.sendEmptyMessage(SET_EVENT_ALLREADED);
			}
		});
        
        /*
         * 设置滑动监听
         */
        myListvivew.setOnScrollListener(new AbsListView.OnScrollListener() { 
           public void onScrollStateChanged(AbsListView view, int scrollState) {                
               // Example: with 25 rows and rows 18 to 24 on screen, visibleLastIndex is 24, which
               // equals lastIndex 24, so a fetch starts once scrolling stops.
               int itemsLastIndex = adapter.getCount() - 1;    //数据集最后一项的索引
               int lastIndex = itemsLastIndex;
               
               if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {                   
                       //加载数据代码               
            		if (isGetEvent == false && eventListArray.getCount() > 0){
            		isGetEvent = true;
            		onvif_c2s.c2s_get_event_list(sp.getStrUserName(), sp.getStrUserPass(), eventListArray.getLastEventId(), 10);
            		loadProgressBar.setVisibility(View.VISIBLE);
            		} 
               }
           }
        
           public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemcount, int totalItemCount) {                
        	   visibleItemCount = visibleItemcount;
        	   visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
           }
        });
     	/*
     	 * listviewItem点击事件处理
     	 */
     	myListvivew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				
				// The row position is used directly as an index into m_List, so rows must map
				// one-to-one onto list entries.
				EventListItem eventListItem = eventListArray.m_List.get(position);
				
				FishEyeInfo fishEyeInfo = new FishEyeInfo();
				fishEyeInfo.fishType = eventListItem.fisheyetype;
				// Offsets are copied only for fisheye events; for type 0 the FishEyeInfo offsets
				// keep their defaults.
				if (fishEyeInfo.fishType != 0) {
					fishEyeInfo.main_x1_offsize = eventListItem.fisheye_params.l;
					fishEyeInfo.main_x2_offsize = eventListItem.fisheye_params.r;
					fishEyeInfo.main_y1_offsize = eventListItem.fisheye_params.t;
					fishEyeInfo.main_y2_offsize = eventListItem.fisheye_params.b;
				}
				
				
				String url;
				url = onvif_c2s.c2s_get_page_event_url(eventListItem.event_id, sp.getStrUserName(),
						sp.getStrUserPass(), fishEyeInfo);
				
				Log.e("DEBUG", "URL   "+url);
				Intent intent1=new Intent(m_Context,EventWebActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);                                                                   
            	intent1.putExtra("URL", url);
            	intent1.putExtra("EVENTID", eventListItem.event_id);
            	intent1.putExtra("FISHEYEINFO", fishEyeInfo);
            	m_Context.startActivity(intent1);
            	
            	// Only the first opening of an unread event flips it to read and posts what 223
            	// with arg1 2 to MainActivity; opening an already read event posts nothing.
            	if (eventListItem.readed == false){
            		eventListItem.readed = true;
            		eventListArray.m_List.set(position, eventListItem);
            		
            		Message msg = new Message();
    				msg.what = 223;
    				msg.arg1 = 2;
    				MainActivity.mainHandler.sendMessage(msg);
            		adapter.notifyDataSetChanged();
            	}
            		
			}});
     	setAllReaded.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				onvif_c2s.c2s_set_all_events_readed(sp.getStrUserName(),
						sp.getStrUserPass());	
			}});
     	
     	// A no-argument Handler binds to the Looper of the thread running this constructor, so
     	// list and view updates posted from the callbacks run on that thread.
     	message_handler  = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch (msg.what)
				{
				
				case UPDATA_PIC:
					adapter.notifyDataSetChanged();
					break;	
				case GET_EVENT_LIST:
					String json_string = msg.getData().getString("json_string");
					String event_id = msg.getData().getString("event_id");
					
					// The list is rebuilt first and only then handed to the adapter, so the
					// adapter never sees a half-decoded page.
					decodeGetEventListJson(json_string, event_id);
					adapter.updataList(eventListArray);
					loadProgressBar.setVisibility(View.GONE);
					isGetEvent = false;
					break;
					
				case GET_EVENT_FAILED:
					loadProgressBar.setVisibility(View.GONE);
					isGetEvent = false;
					break;
					
				// msg.obj must be an EventListItem. Example: if the first entry has time 1000, an
				// incoming item with time 1000 is dropped and one with time 1001 goes on top; with
				// an empty list any item is added.
				case ADD_EVENT_ITEM:
					EventListItem item = (EventListItem) msg.obj;
					// only add events newer than the current first entry
					if (eventListArray.m_List.isEmpty() == false){
						EventListItem firstItem = eventListArray.m_List.getFirst();
						if (firstItem.time >= item.time)
							break;
					}
					eventListArray.addItemFirst(item.event_id, item.cam_id, item.cam_name, item.event_pic_id, item.title, item.memo,
							item.time, item.event_type, item.readed, item.rec_duration, item.fisheyetype, item.fisheye_params);
					adapter.updataList(eventListArray);
					Message unreadmsg = new Message();
					unreadmsg.what = 223;
					unreadmsg.arg1 = 1;
					MainActivity.mainHandler.sendMessage(unreadmsg);
					// The sound plays only when the alarm-bell preference is on, which defaults to
					// true.
					if (sp.isIfAlarmBell()){
						playMessageRing();
					}
				
					break;
									
				case SET_EVENT_ALLREADED:
					// Runs only after the server answered 200, so the local read flags follow the
					// server state.
					eventListArray.setAllReaded();
					adapter.updataList(eventListArray);
					Message msg1 = new Message();
					msg1.what = 223;
					msg1.arg1 = 3;
					MainActivity.mainHandler.sendMessage(msg1);
					Toast.makeText(m_Context, R.string.message_set_readed_suc, Toast.LENGTH_SHORT).show();
					break;	
					
				default:
					break;
				}
			}
		};
	}
	
	public View getView(){
		return m_View;
	}
	
	public void getEventListClick(){
		
		// Fetches the first page only while fewer than 10 events are held, so an already filled
		// list is not reset on every click.
		if (eventListArray.m_List.size() < 10)
			onvif_c2s.c2s_get_event_list(sp.getStrUserName(), sp.getStrUserPass(), "0", 10);
	}
	
	public void getEventListResume(){
		Log.e("DEBUG", "getEventListResumegetEventListResumegetEventListResumegetEventListResume");
		// Unlike getEventListClick, this always requests the first page, so the list is replaced
		// on each resume.
		onvif_c2s.c2s_get_event_list(sp.getStrUserName(), sp.getStrUserPass(), "0", 10);
	}
	
	private void decodeGetEventListJson(String jsonstring, String event_id){
		
		// Id "0" marks a first-page result, so the old list is cleared before appending; any other
		// id appends after the existing entries.
		if (event_id.equals("0")){
			eventListArray.clear();
		}
		try {
	    	 	JSONObject person=(JSONObject)new JSONTokener(jsonstring).nextValue();
	    	 	JSONArray list = person.getJSONArray("events");
	    	 	for (int i=0 ;i < list.length(); i++){
	    	 		Gson gson = new GsonBuilder().create();
	    	 		
	                // A null item ends the loop and the remaining elements are skipped. A
	                // JSONException also stops decoding, but items already appended stay in the
	                // list, and after a "0" page the clear has already happened.
	                EventListItem eventItem = gson.fromJson(list.get(i).toString(), EventListItem.class);
	                if (eventItem == null)
	                	break;
	                else{
	                	eventListArray.addItemLast(eventItem.event_id, eventItem.cam_id, eventItem.cam_name, eventItem.event_pic_id, eventItem.title, eventItem.memo,
							eventItem.time, eventItem.event_type, eventItem.readed, eventItem.rec_duration, eventItem.fisheyetype, eventItem.fisheye_params);
	                }
	    	 	}
	     }catch (JSONException e) {
	      e.printStackTrace();
	     }
	}
	
	private void playMessageRing(){
		
		Uri rawuri;
		
		try
        {
			// Any previous player is stopped and released before a new one is made, so repeated
			// alerts restart the sound instead of overlapping.
			if (mp != null){
				mp.stop();
				mp.release();
				mp = null;
			}
			
			mp = new MediaPlayer();
			mp.reset();
			int MessageRingtoneType = 2;
			rawuri = RingtoneManager.getDefaultUri(MessageRingtoneType);
			mp.setDataSource(this.m_Context, rawuri);
			mp.prepare();
			mp.start();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
