/*
 * Adapts an EventListArray to list rows, each inflated from the item_event_alarmlist layout and
 * cached through a viewholder tag, so recycled rows skip the findViewById lookups. getView fills a
 * row from the EventListItem at that position: camera name, a type text supplied by the
 * application, title, memo, read state, a formatted local time, and an image loaded through the
 * shared ImageLoader with the saved user name and password. The row's two buttons post messages
 * carrying the camera id to view_camera_group's static handler. updataList swaps the whole backing
 * array and refreshReaded marks one item read; each then calls notifyDataSetChanged so visible
 * rows are rebuilt.
 */
package com.obmevel.view_message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.p2ponvif_professional.VVApplication;
import com.obmevel.view_camera.ImageLoader;
import com.obmevel.view_camera.view_camera_group;
import com.obmevel.view_more.SaveParammeter;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import vv.tool.gsonclass.EventListItem;

public class  listview_event_adapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Backing data: getCount and getView read it, and updataList replaces the reference.
	 */
	private EventListArray mEventListArray;
	private ImageLoader mImageLoader;
	/**
	 * Supplies the stored credentials passed with each image load.
	 */
	private SaveParammeter	sp;
	

	public listview_event_adapter(Context context, EventListArray eventListArray)
	{
		mContext = context;
		mImageLoader = ImageLoader.getInstance(mContext);
		sp = SaveParammeter.getInstance(mContext);
		mEventListArray = eventListArray;
	}
	
	@Override
	public int getCount() {
		// The count comes from the array's own getCount, while getView indexes m_List directly, so
		// the two must agree or get(position) throws.
		return mEventListArray.getCount();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	/**
	 * Stores the given reference rather than a copy, then asks the list to redraw.
	 */
	public void updataList(EventListArray eventListArray)
	{
		mEventListArray = eventListArray;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final EventListItem cur_item = mEventListArray.m_List.get(position);
		if(cur_item == null)
			return null;
		viewholder holder = new viewholder();
		// Inflation and view lookups happen only for a new row; a recycled convertView already
		// carries its viewholder as its tag.
		if(convertView == null)
		{
			holder = new viewholder();
	        convertView = LayoutInflater.from(mContext).inflate(
	                R.layout.item_event_alarmlist, null);
	        holder.event_alarmLayout = (RelativeLayout)convertView.findViewById(R.id.alarm_layout);
			holder.event_msgLayout = (LinearLayout)convertView.findViewById(R.id.msg_layout);
	        holder.event_name = (TextView)convertView.findViewById(R.id.event_cam_name);
	        holder.event_type = (TextView)convertView.findViewById(R.id.event_type);
	        holder.event_readed = (TextView)convertView.findViewById(R.id.event_readed);
	        holder.event_time = (TextView)convertView.findViewById(R.id.event_time_text);
	        holder.event_image = (ImageView)convertView.findViewById(R.id.event_image);
	        holder.event_title = (TextView)convertView.findViewById(R.id.event_title);
	        holder.event_memo = (TextView)convertView.findViewById(R.id.event_memo);
	        holder.event_start_cam = (TextView)convertView.findViewById(R.id.event_start_cam);
	        holder.event_start_alarm = (TextView)convertView.findViewById(R.id.event_start_rec);
	        
	        convertView.setTag(holder);
		}else
		{
			holder = (viewholder)convertView.getTag();
		}
		holder.event_name.setText(cur_item.cam_name);
		// Type 1 shows the message layout with title and memo; any other type shows the alarm
		// layout.
		if(cur_item.event_type != 1)
		{
			holder.event_alarmLayout.setVisibility(View.VISIBLE);
			holder.event_msgLayout.setVisibility(View.GONE);
		}else
		{
			holder.event_alarmLayout.setVisibility(View.GONE);
			holder.event_msgLayout.setVisibility(View.VISIBLE);
		}
		// Types above 50000 hide the camera button: 50001 hides it, while 50000 keeps it.
		if(cur_item.event_type > 50000)
		{
			holder.event_start_cam.setVisibility(View.GONE);
		}else
		{
			holder.event_start_cam.setVisibility(View.VISIBLE);
		}
		// The cast requires mContext to belong to a VVApplication, which maps the numeric type to
		// display text.
		VVApplication app = (VVApplication)mContext.getApplicationContext();
		String typeString = app.getEventTypeString(cur_item.event_type);

		holder.event_type.setText(typeString);
		holder.event_title.setText(cur_item.title);
		holder.event_memo.setText(cur_item.memo);
		// INVISIBLE hides a read item's label but keeps its space; unread items show the unread
		// string resource.
		if(cur_item.readed == true)
		{
			holder.event_readed.setText("已读");
			holder.event_readed.setVisibility(View.INVISIBLE);
		}else
		{
			holder.event_readed.setText(R.string.message_unread);
			holder.event_readed.setVisibility(View.VISIBLE);
		}	
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		sdf.setTimeZone(TimeZone.getDefault());
		
		// The event time is in seconds, so multiplying by 1000L gives epoch milliseconds (1
		// becomes 1000), formatted in the device's default time zone.
		String time = sdf.format(cur_item.time*1000L);
		holder.event_time.setText(time);
		
		///加载图片显示
    	mImageLoader.loadEventImage(sp.getStrUserName(), sp.getStrUserPass(), cur_item.event_id, cur_item.event_pic_id, this, holder.event_image);
		// The listener is set again on every bind, so a recycled row always posts the current
		// item's camera id with code 203.
		holder.event_start_cam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				msg.what = 203;
				msg.obj = cur_item.cam_id;
				Log.e("DEBUG",cur_item.cam_id + ":" + cur_item.cam_name + "    " + cur_item.rec_duration);
				view_camera_group.group_gandler.sendMessage(msg);
			}
		});
		// With no recording duration, the play button loses its listener and shows the disabled
		// icon. setBounds is needed because setCompoundDrawables draws with the bounds already set
		// on the drawable.
		if(cur_item.rec_duration <= 0)///设置播放录像按钮
		{
			holder.event_start_alarm.setOnClickListener(null);
			Drawable drawable= mContext.getResources().getDrawable(R.drawable.png_play_alarm_dis);  
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
	        holder.event_start_alarm.setCompoundDrawables(drawable, null, null, null);  
		}else
		{
			Drawable drawable= mContext.getResources().getDrawable(R.drawable.png_play_alarm);  
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
	        holder.event_start_alarm.setCompoundDrawables(drawable, null, null, null);  
			// Posts code 204 with the camera id, the event time in arg1 and the recording duration
			// in arg2.
			holder.event_start_alarm.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) {
					Message msg = new Message();
					msg.what = 204;
					msg.obj = cur_item.cam_id;
					msg.arg1 = (int)cur_item.time;
					msg.arg2 = cur_item.rec_duration;
					Log.e("DEBUG",cur_item.cam_id + ":" + cur_item.cam_name + "    " + cur_item.rec_duration);
					view_camera_group.group_gandler.sendMessage(msg);
				}
			});
		}
		
		
		return convertView;
	}
	/**
	 * Holds one row's child views; it is stored as that row's tag.
	 */
	public class viewholder{
		public RelativeLayout event_alarmLayout;
		public LinearLayout event_msgLayout;
		public TextView event_name;
		public TextView event_type;
		public TextView event_readed;
		public TextView event_time;
		public ImageView event_image;
		public TextView event_start_cam;
		public TextView event_start_alarm;
		public TextView event_title;
		public TextView event_memo;
		
	}
	
	/**
	 * Acts only on an unread item: it marks the item read, writes it back at position, posts code
	 * 223 with arg1 2 to the main handler, then refreshes. A second call for the same item does
	 * nothing.
	 */
	public void refreshReaded(EventListItem eventListItem, int position)
	{
		if(eventListItem.readed == false)
		{
			eventListItem.readed = true;
			mEventListArray.m_List.set(position, eventListItem);
			Message unreadmsg = new Message();
			unreadmsg.what = 223;
			unreadmsg.arg1 = 2;
			MainActivity.mainHandler.sendMessage(unreadmsg);
			this.notifyDataSetChanged();
		}
		
	}
}
