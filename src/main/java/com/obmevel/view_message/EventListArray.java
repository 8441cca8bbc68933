/*
 * Holds camera events in a LinkedList that list screens read and index directly through the public
 * m_List. Items are built from separate field values and added at either end, so later pages go to
 * the tail, and getLastEventId gives the tail's event id for the next request.
 */
package com.obmevel.view_message;

import java.util.LinkedList;

import vv.tool.gsonclass.EventListItem;
import vv.tool.gsonclass.fisheye_params_item;

public class EventListArray {
    public LinkedList<EventListItem> m_List=new LinkedList<EventListItem>();
    public EventListArray(){
        m_List.clear();
    }
    public void clear()
    {
        m_List.clear();
    }
    public int getCount() {
        return m_List.size();
    }

    /**
     * Copies each argument into a new EventListItem; fisheye_params is stored as the same
     * reference, not a copy.
     */
    public void addItemLast(String event_id,String cam_id,String cam_name,String event_pic_id, String title,String memo,long time,int event_type,boolean readed,int rec_duration,
                            int fisheyetype,fisheye_params_item fisheye_params) {
        EventListItem    eventListItem = new EventListItem();
        eventListItem.event_id = event_id;
        eventListItem.cam_id = cam_id;
        eventListItem.cam_name = cam_name;
        eventListItem.event_pic_id = event_pic_id;
        eventListItem.time = time;
        eventListItem.event_type = event_type;
        eventListItem.readed = readed;
        eventListItem.title = title;
        eventListItem.rec_duration = rec_duration;;
        eventListItem.memo = memo;
        eventListItem.fisheyetype = fisheyetype;
        eventListItem.fisheye_params = fisheye_params;

        m_List.addLast(eventListItem);
    }

    /**
     * Does the same copying as addItemLast but inserts at the head, so the new event becomes index
     * 0 and every existing index shifts up by one.
     */
    public void addItemFirst(String event_id,String cam_id,String cam_name,String event_pic_id, String title,String memo,long time,int event_type,boolean readed,int rec_duration,
                             int fisheyetype,fisheye_params_item fisheye_params) {
        EventListItem    eventListItem = new EventListItem();
        eventListItem.event_id = event_id;
        eventListItem.cam_id = cam_id;
        eventListItem.cam_name = cam_name;
        eventListItem.event_pic_id = event_pic_id;
        eventListItem.time = time;
        eventListItem.event_type = event_type;
        eventListItem.readed = readed;
        eventListItem.title = title;
        eventListItem.rec_duration = rec_duration;;
        eventListItem.memo = memo;
        eventListItem.fisheyetype = fisheyetype;
        eventListItem.fisheye_params = fisheye_params;
        m_List.addFirst(eventListItem);
    }

    /**
     * Sets readed on every stored item in place; the set call writes back the same object.
     */
    public void setAllReaded(){
        for(int i=0;i<m_List.size();i++){
            EventListItem eventListItem= m_List.get(i);
            eventListItem.readed = true;
            m_List.set(i,eventListItem);
        }
    }
    public String getLastEventId(){
         // LinkedList.getLast throws NoSuchElementException on an empty list, so callers must
         // check getCount first.
         return m_List.getLast().event_id;
    }
}
