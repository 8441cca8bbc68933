/*
 * Shows the alert events of one camera, loading them from the ppview client ten at a time into a
 * static EventListArray that the list adapter also holds. On create it reads cam_id and dev_id
 * from the intent, asks the client to disable alert events for that camera, registers the
 * event-list callback and requests the first page with event id "0". The callback turns each reply
 * into a message on cam_message_handler, which decodes the JSON into the array and refreshes the
 * adapter. Scrolling to the last row requests the next page from the last stored event id, and
 * tapping a row opens EventWebActivity with a page URL and fisheye settings.
 */
package com.obmevel.view_message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.view_more.SaveParammeter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import vv.playlib.FishEyeInfo;
import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.EventListItem;

public class CameraEventActivity extends Activity {
    private Context m_Context=this;
    private SaveParammeter sp;
    private String devId;
    private ListView myListvivew;
    private PpviewClientInterface onvif_c2s=PpviewClientInterface.getInstance();
    public static final int GET_CAM_EVENT_LIST=1;
    public static final int GET_CAM_EVENT_FAILED=2;
    public static Handler cam_message_handler=null;
    private Handler m_handler;
    /**
     * Static, so the loaded events outlive this activity and are shared with any other user of the
     * class; only a first-page reply clears it.
     */
    public static EventListArray cam_eventListArray=new EventListArray();
    private listview_event_adapter adapter;
    /**
     * Index of the last row on screen, kept up to date by onScroll and read when scrolling stops.
     */
    private int visibleLastIndex = 0;
    private String camId;
    private int visibleItemCount;
    private ProgressBar loadProgressBar;
    /**
     * Blocks a second page request while one is pending; both the success and failure messages
     * clear it.
     */
    private boolean isGetEvent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_message);
        sp=SaveParammeter.getInstance(m_Context);
        camId=getIntent().getStringExtra("cam_id");
        devId = getIntent().getStringExtra("dev_id");

        // Runs before any list is loaded, with the saved account credentials and both ids from the
        // intent.
        onvif_c2s.c2s_disable_cam_alert_event_fun(sp.getStrUserName(), sp.getStrUserPass(), devId, camId);
        loadProgressBar=(ProgressBar)findViewById(R.id.load_progress);
        myListvivew=(ListView)findViewById(R.id.view_event_list);
        adapter = new listview_event_adapter(this,cam_eventListArray);
        myListvivew.setAdapter(adapter);
        onvif_c2s.SetOnC2sGetCamEventListCallback(onC2sGetCamEventListCallback);

        myListvivew.setOnScrollListener(new AbsListView.OnScrollListener(){

            @Override  
            public void onScrollStateChanged(AbsListView view, int scrollState) {  
                // 滚动到达底部  
                int itemsLastIndex = adapter.getCount() - 1;     // 数据集最后一项的索引  
                int lastIndex = itemsLastIndex;  
                // Loads more only when scrolling has stopped with the last row visible, no request
                // is pending and the array holds at least one event, because getLastEventId needs
                // a non-empty list.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE   
                        && visibleLastIndex == lastIndex&&!isGetEvent&&cam_eventListArray.getCount()>0)
                {  
                    isGetEvent = true;
                    // Passes the last stored event id as the starting point and 10 as the count;
                    // the decoded reply is appended to the shared array.
                    onvif_c2s.c2s_get_cam_event_list(sp.getStrUserName(), 
                            sp.getStrUserPass(),camId,cam_eventListArray.getLastEventId(),10);
                    loadProgressBar.setVisibility(View.VISIBLE);
                }  
            }  

            @Override  
            public void onScroll(AbsListView view,
                   int firstVisibleItem, int visibleItemcount, int totalItemCount){  
                visibleItemCount = visibleItemcount;   
                // For example, with first visible row 20 and 8 rows visible, the result is 27,
                // which equals lastIndex when the adapter holds 28 rows.
                visibleLastIndex = visibleItemCount + firstVisibleItem - 1;  
            }     
        });  
        
        myListvivew.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                   int position, long arg3){
               // The row position is used as an index into the shared array, so adapter rows must
               // stay in array order.
               EventListItem eventListItem = cam_eventListArray.m_List.get(position);
               FishEyeInfo fishEyeInfo = new FishEyeInfo();
               fishEyeInfo.fishType = eventListItem.fisheyetype;
               // Type 0 leaves the offsets at their defaults; any other type copies the left,
               // right, top and bottom values from the event.
               if (fishEyeInfo.fishType != 0){
                   fishEyeInfo.main_x1_offsize = eventListItem.fisheye_params.l;
                   fishEyeInfo.main_x2_offsize = eventListItem.fisheye_params.r;
                   fishEyeInfo.main_y1_offsize = eventListItem.fisheye_params.t;
                   fishEyeInfo.main_y2_offsize = eventListItem.fisheye_params.b;
               }
               String url = onvif_c2s.c2s_get_page_event_url(eventListItem.event_id, 
                       sp.getStrUserName(), sp.getStrUserPass(),fishEyeInfo);
               
               // 打开EventWebActivity展示页面
               Intent intent = new Intent(m_Context,EventWebActivity.class);  
               intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  
               intent.putExtra("URL",url);
               intent.putExtra("EVENTID",eventListItem.event_id);
               intent.putExtra("FISHEYEINFO",fishEyeInfo);
               m_Context.startActivity(intent);
               
               // The item is marked read after the web activity is started, using both the item
               // and its position.
               adapter.refreshReaded(eventListItem,position);
            }
          });
        
        // The handler is kept in the static field for the callback and in m_handler, so onDestroy
        // can tell whether the static field still points at this instance.
        cam_message_handler=m_handler=new Handler(){
            @Override

            public void handleMessage(Message msg) {
               super.handleMessage(msg);
               switch(msg.what){
                case GET_CAM_EVENT_LIST:
                     String jsonString=msg.getData().getString("json_string");
                     String eventId = msg.getData().getString("event_id");
                     decodeGetEventListJson(jsonString,eventId);
                     // The adapter gets the same shared array after decoding; the loading flag and
                     // spinner are reset only after that.
                     adapter.updataList(cam_eventListArray);
                     isGetEvent = false;
                     loadProgressBar.setVisibility(View.GONE);
                    break;
                case GET_CAM_EVENT_FAILED:
                   Toast.makeText(m_Context,R.string.get_event_error, Toast.LENGTH_SHORT).show();
                   isGetEvent = false;
                   loadProgressBar.setVisibility(View.GONE);
                 break;
               }
            }

         };
         // The first page uses event id "0", which makes decodeGetEventListJson clear the array
         // before adding.
         onvif_c2s.c2s_get_cam_event_list(sp.getStrUserName(), 
                 sp.getStrUserPass(),camId,"0",10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(m_handler!=null){
            // The callback and static handler are cleared only if no newer instance has replaced
            // them, so closing an old screen does not cut off a current one.
            if(cam_message_handler==m_handler){
                onvif_c2s.SetOnC2sGetCamEventListCallback(null);
                cam_message_handler=null;
            }
            m_handler.removeCallbacksAndMessages(null);
        }
    }
    PpviewClientInterface.OnC2sGetCamEventListCallback onC2sGetCamEventListCallback=new PpviewClientInterface.OnC2sGetCamEventListCallback(){

        @Override
        public void on_c2s_get_cam_event_list(int nResult, String json,String eventId) {
            // Reads the static handler once, so the null check and the send use the same object;
            // with no handler registered, the reply is dropped.
            Handler handler=cam_message_handler;
            if(handler==null){
                return;
            }
            // Any result other than 200 becomes a failure message with no payload.
            if(nResult!=200){
                handler.sendEmptyMessage(GET_CAM_EVENT_FAILED);
            }
            else {


                // The JSON and the requested event id travel together in a Bundle, because the
                // handler needs both to decide whether to clear before adding.
                Message msg = new Message();
                msg.what=GET_CAM_EVENT_LIST;
                Bundle bundle = new Bundle();
                bundle.putString("event_id", eventId);
                bundle.putString("json_string", json);
                msg.setData(bundle);
                Log.e("DEBUG",json);
                handler.sendMessage(msg);
            }
        }
    };
    private void decodeGetEventListJson(String jsonString,String eventId){
        // "0" marks a first-page request, so earlier events are dropped; any other id appends
        // after the current tail.
        if(eventId.equals("0")){
            cam_eventListArray.clear();
        }
        JSONTokener jsonTokener = new JSONTokener(jsonString);
        JSONObject person = null;
        try {
            person = (JSONObject) jsonTokener.nextValue();
            JSONArray list = person.getJSONArray("events");
            // Each element of the events array is parsed by Gson into an EventListItem and copied
            // field by field into the shared array.
            for(int i=0;i<list.length();i++){
                Gson gson = new GsonBuilder().create();
                EventListItem eventItem = gson.fromJson(list.get(i).toString(),EventListItem.class);
                // A null item ends decoding early, and events already added from this reply are
                // kept.
                if(eventItem == null){
                    return;
                }
                cam_eventListArray.addItemLast(eventItem.event_id,eventItem.cam_id,eventItem.cam_name,eventItem.event_pic_id,
                        eventItem.title,eventItem.memo,eventItem.time,eventItem.event_type,eventItem.readed,eventItem.rec_duration,
                        eventItem.fisheyetype,eventItem.fisheye_params);

            }
        } catch (JSONException e) {
            // A malformed reply is only printed; events added before the error stay in the array.
            e.printStackTrace();
        }

    }
}
