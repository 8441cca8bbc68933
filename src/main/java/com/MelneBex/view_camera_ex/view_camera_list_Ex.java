/*
 * Builds and drives the camera list page. A ScrollView holds three "recent camera" tiles, an
 * in-scroll filter bar (layout_dong) and a ListView stretched to its full content height. A pinned
 * copy of the filter bar (layout_jing) is shown while the in-scroll copy is at or above it on
 * screen, so the filter stays visible. Touch events start a 5 ms polling loop that tracks
 * scrolling until it stops. Other code reaches the instance through the static parhandler, which
 * can recheck the pinned bar, remeasure or reload the list, or hide parts of the page. The
 * recent-camera list comes from cached JSON and is matched against the manager's current devices.
 */
package com.MelneBex.view_camera_ex;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.MelneBex.MainActivity_Ex;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.playback_tool.OnListViewListAdapterCallbackListener;
import com.obmevel.tool.tool_file;
import com.obmevel.view_camera.listview_group_item;
import com.obmevel.view_more.SaveParammeter;

import java.util.ArrayList;

public class view_camera_list_Ex implements OnListViewListAdapterCallbackListener
{
	/**
	 * Gson target for the cached recent-camera JSON, which is expected to hold a "list" array of
	 * items.
	 */
	public class recent_cam_list
	{
		public ArrayList<listview_group_item> list;
	}
	
	private com.obmevel.view_camera.ImageLoader mImageLoader;
	
	listview_list_adapter_Ex adapter;
	
	/**
	 * Recent cameras; play buttons 1 to 3 read indices 0 to 2. HostListAddNewItem keeps the newest
	 * entry first and caps the list at three.
	 */
	ArrayList<listview_group_item> m_hotlist;
	
	ImageView mHotImageView0;
	ImageView mHotImageView1;
	ImageView mHotImageView2;
	TextView mHotTv0;
	TextView mHotTv1;
	TextView mHotTv2;
	
	private Context m_Context;
	/**
	 * Static, so every new instance replaces the view that all instances see.
	 */
	private static View m_View;
	private listview_manager_local m_manager;
	SaveParammeter sp;
	private boolean ifOpen = false;
	private boolean mBusy = false;
	/**
	 * Height of the last measured row plus one divider, set by setListViewHeightBasedOnChildren
	 * and used by scrolltopos to turn a row index into a scroll offset.
	 */
	private int itemheight = 0;
	/**
	 * True while multi-select mode is on; the select-more button toggles it.
	 */
	private boolean ifSelecting = false;
	
	/**
	 * Reused by the scroll handler for on-screen positions, so nothing is allocated on each 5 ms
	 * tick.
	 */
	int[] location = new int[2];
	int[] location2 = new int[2];
	
	/**  自定义变量  */
	view_mycamera_Ex m_parent;
	
	LinearLayout view_list_ll_zero;
	LinearLayout view_list_ll_one;
	LinearLayout view_list_ll_two;
	
	RelativeLayout view_list_rl_zero;
	RelativeLayout view_list_rl_one;
	RelativeLayout view_list_rl_two;
	private LinearLayout view_list_ll_intop;
	private Button view_list_btn_play1;
	private Button view_list_btn_play2;
	private Button view_list_btn_play3;
	private ListView myListvivew;
	private ScrollView myScrowvew;
	private RelativeLayout layout_dong;
	private RelativeLayout layout_jing;
	private LinearLayout include_ll_jing;
	private LinearLayout include_ll_dong;
	private Button view_list_btn_selectmore1;
	private Button view_list_btn_selectmore2;
	private Button view_list_btn_all1;
	private Button view_list_btn_on_line1;
	private Button view_list_btn_off_line1;
	private Button view_list_btn_all2;
	private Button view_list_btn_on_line2;
	private Button view_list_btn_off_line2;
	private RelativeLayout view_list_bottom_rl;
	private TextView view_list_bottom_text;
	
	/**
	 * The context must be an Activity, because SetImgSize casts it to reach the window manager.
	 */
	public view_camera_list_Ex(Context context,view_mycamera_Ex vc)
	{
		m_Context = context;
		m_parent = vc;
		sp = SaveParammeter.getInstance(m_Context);
		mImageLoader = com.obmevel.view_camera.ImageLoader.getInstance(m_Context);
		m_manager = listview_manager_local.getInstance(m_Context);
		m_View = LayoutInflater.from(m_Context).inflate(R.layout.view_list, null);
		
		m_hotlist = new ArrayList<listview_group_item>();
		m_hotlist.clear();
		mHotImageView0 = (ImageView)m_View.findViewById(R.id.view_list_image1);
		mHotImageView1 = (ImageView)m_View.findViewById(R.id.view_list_image2);
		mHotImageView2 = (ImageView)m_View.findViewById(R.id.view_list_image3);
		mHotTv0 = (TextView)m_View.findViewById(R.id.hot_tv_0);
		mHotTv1 = (TextView)m_View.findViewById(R.id.hot_tv_1);
		mHotTv2 = (TextView)m_View.findViewById(R.id.hot_tv_2);
		
		view_list_ll_zero = (LinearLayout)m_View.findViewById(R.id.view_list_ll_zero);
		view_list_ll_one = (LinearLayout)m_View.findViewById(R.id.view_list_ll_one);
		view_list_ll_two = (LinearLayout)m_View.findViewById(R.id.view_list_ll_two);
		view_list_rl_zero = (RelativeLayout)m_View.findViewById(R.id.view_list_rl_zero);
		view_list_rl_one = (RelativeLayout)m_View.findViewById(R.id.view_list_rl_one);
		view_list_rl_two = (RelativeLayout)m_View.findViewById(R.id.view_list_rl_two);
		// Sizes the three recent tiles to a third of the screen width each, before their rows are
		// hidden.
		SetImgSize(view_list_rl_zero);
		SetImgSize(view_list_rl_one);
		SetImgSize(view_list_rl_two);
		view_list_ll_zero.setVisibility(View.GONE);
		view_list_ll_one.setVisibility(View.GONE);
		view_list_ll_two.setVisibility(View.GONE);
		view_list_ll_intop = (LinearLayout)m_View.findViewById(R.id.view_list_ll_intop);
		view_list_btn_play1 = (Button)m_View.findViewById(R.id.view_list_btn_play1);
		view_list_btn_play1.setOnClickListener(BtnPlayOnClick);
		view_list_btn_play2 = (Button)m_View.findViewById(R.id.view_list_btn_play2);
		view_list_btn_play2.setOnClickListener(BtnPlayOnClick);
		view_list_btn_play3 = (Button)m_View.findViewById(R.id.view_list_btn_play3);
		view_list_btn_play3.setOnClickListener(BtnPlayOnClick);

		myListvivew = (ListView)m_View.findViewById(R.id.view_list_listview);
		myScrowvew = (ScrollView)m_View.findViewById(R.id.view_list_scroll);
		layout_dong = (RelativeLayout)m_View.findViewById(R.id.view_list_rl_center);
		layout_jing = (RelativeLayout)m_View.findViewById(R.id.view_list_rl_top);
		// The pinned bar starts hidden; the scroll handler and message 100 show it once the
		// in-scroll bar reaches it.
		layout_jing.setVisibility(View.GONE);
		include_ll_jing = (LinearLayout)m_View.findViewById(R.id.include_ll_jing);
		include_ll_dong = (LinearLayout)m_View.findViewById(R.id.include_ll_dong);
		
		/*	全部、在线、闲置 按钮	*/
		view_list_btn_selectmore1 = (Button)include_ll_jing.findViewById(R.id.view_btn_selectmore);
		view_list_btn_selectmore1.setOnClickListener(buttonOnClickListener);
		view_list_btn_selectmore2 = (Button)include_ll_dong.findViewById(R.id.view_btn_selectmore);
		view_list_btn_selectmore2.setOnClickListener(buttonOnClickListener);
		
		view_list_btn_all1 = (Button)include_ll_jing.findViewById(R.id.view_btn_all);
		view_list_btn_all1.setOnClickListener(buttonOnClickListener);
		view_list_btn_on_line1 = (Button)include_ll_jing.findViewById(R.id.view_btn_on_line);
		view_list_btn_on_line1.setOnClickListener(buttonOnClickListener);
		view_list_btn_off_line1 = (Button)include_ll_jing.findViewById(R.id.view_btn_off_line);
		view_list_btn_off_line1.setOnClickListener(buttonOnClickListener);
		
		view_list_btn_all2 = (Button)include_ll_dong.findViewById(R.id.view_btn_all);
		view_list_btn_all2.setOnClickListener(buttonOnClickListener);
		view_list_btn_on_line2 = (Button)include_ll_dong.findViewById(R.id.view_btn_on_line);
		view_list_btn_on_line2.setOnClickListener(buttonOnClickListener);
		view_list_btn_off_line2 = (Button)include_ll_dong.findViewById(R.id.view_btn_off_line);
		view_list_btn_off_line2.setOnClickListener(buttonOnClickListener);
		
		view_list_bottom_rl = (RelativeLayout)m_View.findViewById(R.id.view_list_bottom_rl);
		// The bottom bar appears only in multi-select mode (see isSearch and noSearch).
		view_list_bottom_rl.setVisibility(View.GONE);
		view_list_bottom_rl.setOnClickListener(buttonOnClickListener);
		view_list_bottom_text = (TextView)m_View.findViewById(R.id.view_list_bottom_text);
		
		
		adapter = new listview_list_adapter_Ex(context, this, this);
		adapter.ResetList(null, 0);
		
		myListvivew.setAdapter(adapter);
		// The ListView sits inside a ScrollView, so it is stretched to show every row and the
		// ScrollView scrolls the whole page.
		setListViewHeightBasedOnChildren(myListvivew);
		
		myScrowvew.smoothScrollTo(0, 20);
		myScrowvew.setOnTouchListener(new View.OnTouchListener() {
			// lastY is the last scroll Y seen; touchEventId is the message code the handler
			// listens for.
			private int lastY = 0;
			private int touchEventId = 10000;
			/** 滚动结束事件，处理逻辑 */
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == touchEventId) {
						// While the scroll position keeps changing, including during a fling after
						// the finger lifts, the message reposts itself every 5 ms. Polling stops
						// once two reads in a row match.
						if (lastY != myScrowvew.getScrollY()) {
							handler.sendMessageDelayed(
									handler.obtainMessage(touchEventId, myScrowvew), 5);
							lastY = myScrowvew.getScrollY();
							
							layout_dong.getLocationOnScreen(location);// 控件在屏幕中的坐标
							layout_jing.getLocationOnScreen(location2);
							// When the in-scroll bar's top is at or above the pinned bar's top,
							// the pinned copy is shown. For example, dong at y=150 and jing at
							// y=200 gives VISIBLE; dong at y=260 gives GONE.
							if (location[1] <= location2[1]) {
								layout_jing.setVisibility(View.VISIBLE);
								if (ifOpen) {
								}
							} else {
								layout_jing.setVisibility(View.GONE);
							}
						}
					}
				}
			};
			/** 监听触摸事件 */
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:

					// A move checks at once; lifting the finger starts checks 5 ms later, to
					// follow the fling.
					handler.sendEmptyMessage(touchEventId);
					break;
				case MotionEvent.ACTION_UP:
					handler.sendEmptyMessageDelayed(touchEventId, 5);

					break;
				default:
					break;
				}
				// Returns false so the ScrollView still receives and handles the touch itself.
				return false;
			}
		});
		
        // Static and created on the constructing thread, so the most recent instance handles all
        // posted codes. 100 rechecks the pinned bar, 200 remeasures the list, 210 hides parts of
        // the page and 3009 refreshes the adapter and its height.
        parhandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                
                
                if(msg.what == 100)
                {
                	int[] dong_location = new int[2];
                	int[] jing_location = new int[2];
                	layout_dong.getLocationOnScreen(dong_location);// 控件在屏幕中的坐标
                	layout_jing.getLocationOnScreen(jing_location);
					if (dong_location[1] <= jing_location[1]) 
					{
						layout_jing.setVisibility(View.VISIBLE);
					}
					else
					{
						layout_jing.setVisibility(View.GONE);
					}
                }
                else if (msg.what == 200)
                {
        			setListViewHeightBasedOnChildren(myListvivew);

                }
                else if(msg.what == 210)
                {
                	// arg1 0 hides the recent-camera container; any other value hides only the
                	// pinned filter bar.
                	int isLocation = msg.arg1;
                	if(isLocation == 0)
                	{
                		llToGone();
                	}
                	else
                	{
                		layout_jing.setVisibility(View.GONE);
                	}
                }
                else if(msg.what == 3009)
                {
                	ResetAdapter();
                }
            }
        };
	}
	
	/**
	 * Tile width is (screenWidth-60)/3 and height is width/4*3, in integer maths. For a 1080 px
	 * screen: 1020/3 = 340 wide, 340/4 = 85, times 3 = 255 high. The view must already have layout
	 * params.
	 */
	private void SetImgSize(View v)
	{
		if(v != null)
		{
			DisplayMetrics dm = new DisplayMetrics();
			((Activity)m_Context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			ViewGroup.LayoutParams vlp = v.getLayoutParams();
			vlp.width = (screenWidth-60)/3;
			vlp.height = vlp.width/4*3;
			v.setLayoutParams(vlp);
		}
	}
	
	/**
	 * Same as SetImgSize but without the 60 px deduction: on 1080 px, 360 wide and 270 high.
	 */
	private void SetImgSizeLl(View v)
	{
		if(v != null)
		{
			DisplayMetrics dm = new DisplayMetrics();
			((Activity)m_Context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			ViewGroup.LayoutParams vlp = v.getLayoutParams();
			vlp.width = screenWidth/3;
			vlp.height = vlp.width/4*3;
			v.setLayoutParams(vlp);
		}
	}
	
	
	public static Handler parhandler = null;
	
	public void DealMsg200()
	{
		adapter.RefereshListView();
	}
	
	/**
	 * Offset = itemheight*pos + top of the in-scroll bar; for example, 120*3 + 400 = 760. This
	 * needs itemheight set by an earlier remeasure. It then posts 100 so the pinned bar matches
	 * the new position.
	 */
	public void scrolltopos(int pos)
	{
		int top_dong = layout_dong.getTop();
		
		int totalheight = itemheight*pos+top_dong;
		myScrowvew.smoothScrollTo(0, totalheight);
		parhandler.sendEmptyMessage(100);
	}
	
	/**
	 * Puts item first, then copies earlier entries that have a different m_id, stopping at three.
	 * For example, [A,B,C] plus B gives [B,A,C], and [A,B,C] plus D gives [D,A,B]. A null item
	 * leaves the list unchanged.
	 */
	public void HostListAddNewItem(listview_group_item item)
	{
		if(item != null)
		{
			// Shallow copy, so the loop reads the old order while m_hotlist is cleared and
			// rebuilt.
			ArrayList<listview_group_item> m_hotlist_back =  (ArrayList<listview_group_item>) m_hotlist.clone();
			if(m_hotlist_back!= null)
			{
				m_hotlist.clear();
				m_hotlist.add(item);
				for(int i=0;i<m_hotlist_back.size();i++)
				{
					if(m_hotlist.size() > 2)
					{
						break;
					}
					listview_group_item curitem = m_hotlist_back.get(i);
					if(curitem != null)
					{
						if( !(curitem.m_id.equals(item.m_id)))
						{
							m_hotlist.add(curitem);
						}
					}
				}
				m_hotlist_back.clear();
			}
		}
	}
	
    /**
     * Each play button n starts the camera at recent index n-1 if it exists; otherwise it shows a
     * toast.
     */
    View.OnClickListener BtnPlayOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.view_list_btn_play1:   //播放窗口第一栏
                	if(m_hotlist.size() >= 1)
                	{
                		adapter.toPlayCam(m_hotlist.get(0));
                	}
                	else
                	{
                		showMessage(m_Context.getResources().getString(R.string.play_bust));
                	}
                    break;
                case R.id.view_list_btn_play2:   //播放窗口第二栏
                	if(m_hotlist.size() >= 2)
                	{
                		adapter.toPlayCam(m_hotlist.get(1));
                	}
                	else
                	{
                		showMessage(m_Context.getResources().getString(R.string.play_bust));
                	}
                    break;
                case R.id.view_list_btn_play3:   //播放窗口第三栏
                	if(m_hotlist.size() >= 3)
                	{
                		adapter.toPlayCam(m_hotlist.get(2));
                	}
                	else
                	{
                		showMessage(m_Context.getResources().getString(R.string.play_bust));
                	}
                    break;
                default:
                    break;
            }
        }
    };
    
    View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch(view.getId())
			{
			// The all, online and offline buttons pass -1, 1 and 0 to the adapter's filter. The
			// list is remeasured each time because the row count changes.
			case R.id.view_btn_all:
				selectAll();
				adapter.filter_state_change(-1);
				setListViewHeightBasedOnChildren(myListvivew);
				break;
			case R.id.view_btn_on_line:
				selectOnline();
				adapter.filter_state_change(1);
				setListViewHeightBasedOnChildren(myListvivew);
				break;
			case R.id.view_btn_off_line:
				selectOffline();
				adapter.filter_state_change(0);
				setListViewHeightBasedOnChildren(myListvivew);
				break;
			case R.id.view_btn_selectmore:
				if(ifSelecting)
				{
					noSearch();
				}
				else
				{
					isSearch();
				}
				break;
			// Plays the selected channels only when at least one is selected, then always leaves
			// multi-select mode.
			case R.id.view_list_bottom_rl:
				if(adapter.selected_count > 0)
				{
					adapter.toPlaySelectChannel();
				}
				noSearch();
				break;
			default:
				
				break;
			}
			
		}
	};
    
    /**
     * Enters multi-select mode: highlights both select-more copies, switches the adapter to mode
     * 1, shows the bottom bar and sends 222 to the main activity's handler, which must already
     * exist.
     */
    private void isSearch()
    {
    	ifSelecting = true;
    	view_list_btn_selectmore1.setBackgroundResource(R.drawable.linearlayout_background_orange_nostroke);
    	view_list_btn_selectmore1.setTextColor(m_Context.getResources().getColor(R.color.white));
    	view_list_btn_selectmore2.setBackgroundResource(R.drawable.linearlayout_background_orange_nostroke);
    	view_list_btn_selectmore2.setTextColor(m_Context.getResources().getColor(R.color.white));
    	adapter.set_list_mode(1);
    	view_list_bottom_rl.setVisibility(View.VISIBLE);
    	MainActivity_Ex.mainHandler.sendEmptyMessage(222);
    }
    
    /**
     * Leaves multi-select mode, the reverse of isSearch. It sends 221 and resets the counter text
     * to "(0)".
     */
    private void noSearch()
    {
    	ifSelecting = false;
    	view_list_btn_selectmore1.setBackgroundResource(R.drawable.linearlayout_background_black_nostroke);
    	view_list_btn_selectmore1.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
    	view_list_btn_selectmore2.setBackgroundResource(R.drawable.linearlayout_background_black_nostroke);
    	view_list_btn_selectmore2.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
    	adapter.set_list_mode(0);
    	MainActivity_Ex.mainHandler.sendEmptyMessage(221);
    	view_list_bottom_text.setText("("+""+"0"+")");
    	view_list_bottom_rl.setVisibility(View.GONE);
    }
    
    /**
     * Both bar copies are styled the same so the pinned and in-scroll bars always match. The end
     * buttons use left and right orange drawables; the middle button uses a plain color.
     */
    private void selectAll()
    {
    	view_list_btn_all1.setBackgroundResource(R.drawable.png_btn_background_orange_l);
    	view_list_btn_all1.setTextColor(m_Context.getResources().getColor(R.color.white));
    	view_list_btn_on_line1.setBackgroundColor(m_Context.getResources().getColor(R.color.no_color));
    	view_list_btn_on_line1.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
    	view_list_btn_off_line1.setBackgroundColor(m_Context.getResources().getColor(R.color.no_color));
    	view_list_btn_off_line1.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
    	
    	view_list_btn_all2.setBackgroundResource(R.drawable.png_btn_background_orange_l);
    	view_list_btn_all2.setTextColor(m_Context.getResources().getColor(R.color.white));
    	view_list_btn_on_line2.setBackgroundColor(m_Context.getResources().getColor(R.color.no_color));
    	view_list_btn_on_line2.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
    	view_list_btn_off_line2.setBackgroundColor(m_Context.getResources().getColor(R.color.no_color));
    	view_list_btn_off_line2.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
    }
    
    private void selectOnline()
    {
    	view_list_btn_all1.setBackgroundColor(m_Context.getResources().getColor(R.color.no_color));
    	view_list_btn_all1.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
    	view_list_btn_on_line1.setBackgroundColor(m_Context.getResources().getColor(R.color.orange));
    	view_list_btn_on_line1.setTextColor(m_Context.getResources().getColor(R.color.white));
    	view_list_btn_off_line1.setBackgroundColor(m_Context.getResources().getColor(R.color.no_color));
    	view_list_btn_off_line1.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
    	
    	view_list_btn_all2.setBackgroundColor(m_Context.getResources().getColor(R.color.no_color));
    	view_list_btn_all2.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
    	view_list_btn_on_line2.setBackgroundColor(m_Context.getResources().getColor(R.color.orange));
    	view_list_btn_on_line2.setTextColor(m_Context.getResources().getColor(R.color.white));
    	view_list_btn_off_line2.setBackgroundColor(m_Context.getResources().getColor(R.color.no_color));
    	view_list_btn_off_line2.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
    }
    
    private void selectOffline()
    {
    	view_list_btn_all1.setBackgroundColor(m_Context.getResources().getColor(R.color.no_color));
    	view_list_btn_all1.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
    	view_list_btn_on_line1.setBackgroundColor(m_Context.getResources().getColor(R.color.no_color));
    	view_list_btn_on_line1.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
    	view_list_btn_off_line1.setBackgroundResource(R.drawable.png_btn_background_orange_r);
    	view_list_btn_off_line1.setTextColor(m_Context.getResources().getColor(R.color.white));
    	
    	view_list_btn_all2.setBackgroundColor(m_Context.getResources().getColor(R.color.no_color));
    	view_list_btn_all2.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
    	view_list_btn_on_line2.setBackgroundColor(m_Context.getResources().getColor(R.color.no_color));
    	view_list_btn_on_line2.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
    	view_list_btn_off_line2.setBackgroundResource(R.drawable.png_btn_background_orange_r);
    	view_list_btn_off_line2.setTextColor(m_Context.getResources().getColor(R.color.white));
    }
	
	public void llToVisible()
	{
		view_list_ll_intop.setVisibility(View.VISIBLE);
	}
	
	public void llToGone()
	{
		view_list_ll_intop.setVisibility(View.GONE);
	}
	
	private void showMessage(String str)
	{
		Toast.makeText(m_Context, str, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Passes the new password to the manager, then refreshes the list so rows reflect it.
	 */
	public void  resetDevPassword(String devid,String dev_password)
	{
		m_manager.on_resetpassword_camera_callback(devid, dev_password);
		ResetAdapter();
	}
	
	public View getView()
	{
		return m_View;
	}
	
	/**
	 * Refresh must come first, because the height is measured from the adapter's current rows.
	 */
	public void ResetAdapter()
	{
		adapter.RefereshListView();
		setListViewHeightBasedOnChildren(myListvivew);
	}
	
	/**
	 * Measures each row unconstrained (measure(0,0) is UNSPECIFIED in both directions), sums the
	 * heights and adds count-1 dividers. For example, 4 rows of 100 px with 2 px dividers give
	 * 406. The params must be MarginLayoutParams for the cast.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
        // 获取ListView对应的Adapter  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
        int totalHeight = 0;  
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目  
            // A null convertView means each row is built fresh just for measuring.
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0); // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
            // Overwritten on every pass, so the value kept is the last row's height, which treats
            // all rows as one height.
            itemheight = listItem.getMeasuredHeight();
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度   
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)params;
        mlp.setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params);  
        itemheight += listView.getDividerHeight();
    }  
	
	@Override
	public void OnItemSelectedCountChanged(int selected_count) 
	{
		// Called by the adapter when the selection changes; shows the count as "(n)" on the bottom
		// bar.
		view_list_bottom_text.setText("("+""+selected_count+")");
	}
	
	/**
	 * Drops recent entries whose id the manager no longer returns. They are gathered first and
	 * removed afterwards, because removing inside the for-each loop would throw
	 * ConcurrentModificationException.
	 */
	public void changeRecentCamera()
	{
		if(m_hotlist.size() > 0)
		{
			ArrayList<listview_group_item> tmplist = new ArrayList<listview_group_item>();
			tmplist.clear();		
			
			for(listview_group_item cur_cam_item:m_hotlist)
			{
				if(cur_cam_item != null)
				{
					listview_group_item tmp_cam_item = m_manager.getHotItem(cur_cam_item.m_id);
					if(tmp_cam_item == null) 
					{
						tmplist.add(cur_cam_item);
					}
				}
			}
			
			if(tmplist.size() > 0)
			{
				// removeAll matches by equals, so any duplicate copies of a dropped entry go too.
				m_hotlist.removeAll(tmplist);
			}
			
		}

	}
	
	/**
	 * Rebuilds the recent list from the cached JSON. It keeps only ids the manager still knows
	 * whose current state is 1, and stores the manager's object rather than the parsed one. This
	 * path does not cap the list at three, and an empty or null string clears the list but leaves
	 * the container's visibility unchanged.
	 */
	public void loadRecentCamera()
	{
		m_hotlist.clear();
		String jsonstr = tool_file.getInstance(m_Context).getJsonString(2,0);
		Log.i("info","view_camera_list_Ex     json="+jsonstr);
        if (jsonstr != null && jsonstr.length() > 0) 
        {
            Gson gson;
            gson = new GsonBuilder().create();
            recent_cam_list mylist = gson.fromJson(jsonstr, recent_cam_list.class);
            // Shows the container when the cached list has entries, even if every entry is then
            // filtered out.
            if (mylist != null &&  mylist.list.size() > 0) 
            {
            	llToVisible();
            	ArrayList<listview_group_item> tmplist = mylist.list;
            	for(listview_group_item cur_cam_item:tmplist)
            	{
            		if(cur_cam_item != null)
            		{
            			listview_group_item cur_hot_cam_item = m_manager.getHotItem(cur_cam_item.m_id);
            			if(cur_hot_cam_item != null)
            			{
            				// 只加入在线的设备
            				if(cur_hot_cam_item.m_state == 1)
            				{
            					m_hotlist.add(cur_hot_cam_item);
            				}
            			}
            		}
            	}
            }
            else
            {
            	llToGone();
            }
        }
	}
	
	/*********************************************************
	 *
	 *                数据缓冲文件操作
	 ********************************************************/
	
	public String getJson()
	{
		return m_manager.getCurJsonStr();
	}
	
	public void saveJson(String str)
	{
		m_manager.saveFile(str);
	}
	
	

	public void get_devList()
	{
		// Reloads the device list from the manager's file into the manager, then refreshes and
		// remeasures the ListView.
		m_manager.set_camlist_json_str(m_manager.readFile());
		ResetAdapter();
	}
	
}
