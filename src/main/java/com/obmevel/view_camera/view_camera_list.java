/*
 * Builds and runs a camera list screen from the view_list layout: a top strip of up to three
 * recent cameras with play buttons, two copies of a filter bar, and a ListView inside a ScrollView
 * that is stretched to its full content height. The copy in layout_jing is shown only when
 * layout_dong has scrolled up to or past it on screen. This is checked by polling after touch
 * events and again on message 100. Other code drives refreshes, status changes and playback by
 * posting to the static parhandler, and the adapter reports selection counts back through
 * OnItemSelectedCountChanged. The recent list m_hotlist is saved to and restored from JSON slot 0
 * through tool_file with Gson.
 */
package com.obmevel.view_camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.playback_tool.OnListViewListAdapterCallbackListener;
import com.obmevel.tool.tool_file;
import com.obmevel.view_more.SaveParammeter;

import java.util.ArrayList;
import java.util.Iterator;

public class view_camera_list implements OnListViewListAdapterCallbackListener{
	
	/**
	 * Static so that other classes can post to whichever instance was built last; each constructor
	 * call replaces it. Because it uses the no-argument Handler constructor, it is bound to the
	 * constructing thread's looper.
	 */
	public static Handler parhandler=null;
	/**
	 * Static, so building a new instance replaces the root view held for any earlier one.
	 */
	private static View m_View=null;
	/**
	 * Reusable buffers for the scroll-polling handler: location gets layout_dong's screen position
	 * and location2 gets layout_jing's, with index 1 holding the y value.
	 */
	int[] location=new int[2]; 
	int[] location2=new int[2];
	/**
	 * Each play button maps to a fixed index 0, 1 or 2 of m_hotlist. If the list is too short for
	 * that index, a play_bust toast is shown instead of playing.
	 */
	View.OnClickListener BtnPlayOnClick=new View.OnClickListener() {
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.view_list_btn_play1:
				if(m_hotlist.size()>=1){
					adapter.toPlayCam(m_hotlist.get(0));	
				}else{
					showMessage(m_Context.getResources().getString(R.string.play_bust));
				}				
				break;
			case R.id.view_list_btn_play2:
				if(m_hotlist.size()>=2){
					adapter.toPlayCam(m_hotlist.get(1));	
				}else{
					showMessage(m_Context.getResources().getString(R.string.play_bust));
				}	
				break;
			case R.id.view_list_btn_play3:
				if(m_hotlist.size()>=3){
					adapter.toPlayCam(m_hotlist.get(2));	
				}else{
					showMessage(m_Context.getResources().getString(R.string.play_bust));
				}	
				break;
			default:
				break;
			}		
		}
	};
	private Context m_Context=null;
	private boolean ifOpen=false;
    /**
     * When true, updateHotImageview only uses cached bitmaps and starts no loads.
     */
    private boolean mBusy = false;
    /**
     * One row's height plus the divider, taken from the last row measured in
     * setListViewHeightBasedOnChildren; scrolltopos multiplies it by a row index.
     */
    private int itemheight=0;
    /**
     * Tracks multi-select mode, which either selectmore button toggles.
     */
    private boolean ifSelecting=false;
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
	private ImageLoader mImageLoader;
	listview_list_adapter adapter;
	SaveParammeter sp;
	view_mycamera m_parent;
	
	ImageView mHotImageView0;
	ImageView mHotImageView1;
	ImageView mHotImageView2;
	TextView mHotTv0;
	TextView mHotTv1;
	TextView mHotTv2;
	LinearLayout view_list_ll_zero;
	LinearLayout view_list_ll_one;
	LinearLayout view_list_ll_two;	
	RelativeLayout view_list_rl_zero;
	RelativeLayout view_list_rl_one;
	RelativeLayout view_list_rl_two;		
	private listview_manager m_manager=null;
	/**
	 * Recent cameras in display order; entry i feeds tile i of the top strip.
	 */
	ArrayList<listview_group_item> m_hotlist;
	/**
	 * The context must be an Activity, because SetImgSize casts it to reach the window manager.
	 */
	public view_camera_list(Context context,view_mycamera vc) {		
		this.m_Context=context;
		m_parent=vc;
		sp=SaveParammeter.getInstance(m_Context);
		mImageLoader=ImageLoader.getInstance(m_Context);
		m_manager=listview_manager.getInstance(m_Context);
		m_View=LayoutInflater.from(m_Context).inflate(R.layout.view_list, null);		
		m_hotlist = new ArrayList<listview_group_item>();
		m_hotlist.clear();
		mHotImageView0=(ImageView) m_View.findViewById(R.id.view_list_image1);
		mHotImageView1=(ImageView) m_View.findViewById(R.id.view_list_image2);
		mHotImageView2=(ImageView) m_View.findViewById(R.id.view_list_image3);
		mHotTv0=(TextView)m_View.findViewById(R.id.hot_tv_0);
		mHotTv1=(TextView)m_View.findViewById(R.id.hot_tv_1);
		mHotTv2=(TextView)m_View.findViewById(R.id.hot_tv_2);
		view_list_ll_zero=(LinearLayout) m_View.findViewById(R.id.view_list_ll_zero);
		view_list_ll_one=(LinearLayout) m_View.findViewById(R.id.view_list_ll_one);
		view_list_ll_two=(LinearLayout) m_View.findViewById(R.id.view_list_ll_two);
		view_list_rl_zero=(RelativeLayout) m_View.findViewById(R.id.view_list_rl_zero);
		view_list_rl_one=(RelativeLayout) m_View.findViewById(R.id.view_list_rl_one);
		view_list_rl_two=(RelativeLayout) m_View.findViewById(R.id.view_list_rl_two);
		
		// Sizes the three tile containers from the screen width before they are first shown.
		SetImgSize(view_list_rl_zero);
		SetImgSize(view_list_rl_one);
		SetImgSize(view_list_rl_two);
		
		// Tiles stay hidden until updateHotImageview assigns an item to each.
		view_list_ll_zero.setVisibility(View.GONE);
		view_list_ll_one.setVisibility(View.GONE);
		view_list_ll_two.setVisibility(View.GONE);
		view_list_ll_intop=(LinearLayout) m_View.findViewById(R.id.view_list_ll_intop);
		view_list_btn_play1=(Button) m_View.findViewById(R.id.view_list_btn_play1);
		view_list_btn_play1.setOnClickListener(BtnPlayOnClick);
		view_list_btn_play2=(Button) m_View.findViewById(R.id.view_list_btn_play2);
		view_list_btn_play2.setOnClickListener(BtnPlayOnClick);
		view_list_btn_play3=(Button) m_View.findViewById(R.id.view_list_btn_play3);
		view_list_btn_play3.setOnClickListener(BtnPlayOnClick);
		myListvivew=(ListView) m_View.findViewById(R.id.view_list_listview);
		myScrowvew =(ScrollView) m_View.findViewById(R.id.view_list_scroll);
		layout_dong=(RelativeLayout) m_View.findViewById(R.id.view_list_rl_center);
		layout_jing=(RelativeLayout) m_View.findViewById(R.id.view_list_rl_top);
		// Starts hidden; only the position checks in the touch handler and message 100 show it.
		layout_jing.setVisibility(View.GONE);
		
		include_ll_jing=(LinearLayout) m_View.findViewById(R.id.include_ll_jing);
		include_ll_dong=(LinearLayout) m_View.findViewById(R.id.include_ll_dong);
		
		// Both included filter bars use the same button ids, so each button is looked up inside
		// its own container. Both copies share buttonOnClickListener, which switches on those ids
		// and so treats the two copies alike.
		view_list_btn_selectmore1=(Button) include_ll_jing.findViewById(R.id.view_btn_selectmore);
		view_list_btn_selectmore1.setOnClickListener(buttonOnClickListener);
		view_list_btn_selectmore2=(Button) include_ll_dong.findViewById(R.id.view_btn_selectmore);
		view_list_btn_selectmore2.setOnClickListener(buttonOnClickListener);
		
		view_list_btn_all1=(Button)include_ll_jing.findViewById(R.id.view_btn_all);
		view_list_btn_all1.setOnClickListener(buttonOnClickListener);
		view_list_btn_on_line1=(Button)include_ll_jing.findViewById(R.id.view_btn_on_line);
		view_list_btn_on_line1.setOnClickListener(buttonOnClickListener);
		view_list_btn_off_line1=(Button)include_ll_jing.findViewById(R.id.view_btn_off_line);
		view_list_btn_off_line1.setOnClickListener(buttonOnClickListener);
		
		view_list_btn_all2=(Button)include_ll_dong.findViewById(R.id.view_btn_all);
		view_list_btn_all2.setOnClickListener(buttonOnClickListener);
		view_list_btn_on_line2=(Button)include_ll_dong.findViewById(R.id.view_btn_on_line);
		view_list_btn_on_line2.setOnClickListener(buttonOnClickListener);
		view_list_btn_off_line2=(Button)include_ll_dong.findViewById(R.id.view_btn_off_line);
		view_list_btn_off_line2.setOnClickListener(buttonOnClickListener);
		
		view_list_bottom_rl=(RelativeLayout)m_View.findViewById(R.id.view_list_bottom_rl);
		// The bottom bar appears only in multi-select mode.
		view_list_bottom_rl.setVisibility(View.GONE);
		view_list_bottom_rl.setOnClickListener(buttonOnClickListener);
		view_list_bottom_text=(TextView)m_View.findViewById(R.id.view_list_bottom_text);		
		
		adapter=new listview_list_adapter(m_Context, this,this);
		adapter.ResetList(null,0);
		myListvivew.setAdapter(adapter);
		// Measured at once so the ScrollView holds every row from the start.
		setListViewHeightBasedOnChildren(myListvivew);		
		myScrowvew.smoothScrollTo(0,20);
		// ACTION_MOVE checks at once and ACTION_UP after 5 ms. The handler then reposts itself
		// every 5 ms while scrollY keeps changing, so the check follows a fling and stops once
		// scrolling settles. Returning false leaves normal scrolling to the ScrollView.
		myScrowvew.setOnTouchListener(new View.OnTouchListener() {
			private int lastY=0;
			private int touchEventId = 10000;
			
			Handler handler= new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if(msg.what==touchEventId){
						// lastY starts at 0, so a check while still at scroll 0 neither reposts
						// nor updates the bar.
						if (lastY != myScrowvew.getScrollY()) {
						handler.sendMessageDelayed(handler.obtainMessage(touchEventId,myScrowvew), 5);
						int scrollY=myScrowvew.getScrollY(); 
						lastY=scrollY;
						layout_dong.getLocationOnScreen(location); 
						layout_jing.getLocationOnScreen(location2);
						// A screen y for layout_dong at or above layout_jing's means the in-list
						// bar has scrolled under the fixed one, so the fixed copy is shown in its
						// place.
						if(location[1]<=location2[1]){
							layout_jing.setVisibility(View.VISIBLE);
							if(ifOpen){
								
							}
						}else{
							layout_jing.setVisibility(View.GONE);
						}
					}				
					}
				}};
			
			public boolean onTouch(View v, MotionEvent event) {				
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					handler.sendEmptyMessageDelayed(touchEventId, 5);
					break;
				case MotionEvent.ACTION_MOVE:

					handler.sendEmptyMessage(touchEventId);
					break;
				default:
					break;
				}
				return false;
			}
		});
		// Message codes: 100 rechecks which filter bar to show; 200 refreshes the tiles and list
		// and re-measures; 201 forwards a status change (arg2 0) or an alert change (arg2 1) for
		// camera id obj with value arg1; 202 plays the camera with id obj; 210 hides the strip
		// when arg1 is 0, otherwise hides layout_jing and refreshes the tiles.
		parhandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==100){
					int[] dong_location=new int[2];
					int[] jing_location=new int[2];
					layout_dong.getLocationOnScreen(dong_location); 
					layout_jing.getLocationOnScreen(jing_location);
					if(dong_location[1]<=jing_location[1]){
						layout_jing.setVisibility(View.VISIBLE);
					}else{
						layout_jing.setVisibility(View.GONE);
					}
				}else if(msg.what==200){
					updateHotImageview();
					adapter.RefereshListView();
					// The row count can change on refresh, so the height must be recomputed or the
					// ScrollView would clip rows or leave a gap.
					setListViewHeightBasedOnChildren(myListvivew);
				}else if(msg.what==201){
					if(msg.arg2==0){
						//equal listview list state
						adapter.list_status_change((String)msg.obj,msg.arg1);
					}else if(msg.arg2==1){
						//equal listview list alert
						adapter.alert_status_change((String)msg.obj,msg.arg1);
					}
				}else if(msg.what==202){
					String cam_id=(String) msg.obj;				
					listview_group_array array=m_manager.getReference_cameraarray();
					// The camera is looked up by id in the manager's full camera array, not in
					// m_hotlist.
					adapter.toPlayCam(array.getitem(cam_id));
				}else if(msg.what == 210){
					int i=msg.arg1;
					if(i == 0){
						llToGone();
					}else{
						layout_jing.setVisibility(View.GONE);
						updateHotImageview();
					}
				}				
			}
		};
	}
	
	/**
	 * Each tile gets a third of the screen width after a 60 px allowance, at a 4:3 ratio. For
	 * example, 1080 px gives (1080-60)/3 = 340 wide and (340/4)*3 = 255 high; the integer division
	 * floors before multiplying.
	 */
	private void SetImgSize(View v) {
		if (v != null) {
			DisplayMetrics dm = new DisplayMetrics();
	        ((Activity)m_Context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int wid = dm.widthPixels;
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			lp.width = (wid - 60) / 3;
			lp.height = (lp.width / 4) * 3;
			v.setLayoutParams(lp);
		}
	}
	/**
	 * Same as SetImgSize but with no 60 px allowance: 1080 px gives 360 wide and (360/4)*3 = 270
	 * high.
	 */
	private void SetImgSizeLl(View v) {
		if (v != null) {
			DisplayMetrics dm = new DisplayMetrics();
	        ((Activity)m_Context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int wid = dm.widthPixels;
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			lp.width = (wid ) / 3;
			lp.height = (lp.width / 4) * 3;
			v.setLayoutParams(lp);
		}
	}
	/**
	 * Same refresh as message 200, but without re-measuring the list height.
	 */
	public void DealMsg200(){
		updateHotImageview();
		adapter.RefereshListView();
	}
	/**
	 * The target is layout_dong's top plus pos rows of itemheight. For example, a top of 400,
	 * itemheight 120 and pos 3 give 760. This needs itemheight to have been set by
	 * setListViewHeightBasedOnChildren first; message 100 then rechecks the filter bars.
	 */
	public void scrolltopos(int pos) {
		int top_dong= layout_dong.getTop();
		int totalheight=itemheight*pos+top_dong;		
		myScrowvew.smoothScrollTo(0,totalheight);	
		parhandler.sendEmptyMessage(100);
	}
	
	/**
	 * The strip shows only when sp.isIfLook() is true and the adapter has at least 4 rows. Each
	 * loop step makes tile i visible and hides the later tiles, so only as many tiles as there are
	 * items stay shown.
	 */
	public void updateHotImageview() {
		if(!sp.isIfLook()){
			llToGone();
		}else{
			if(adapter.getCount()<4)
			{
				llToGone();
			}else{
				llToVisible();
				for(int i=0;i<m_hotlist.size();i++){
					listview_group_item curitem=m_hotlist.get(i);
					if(curitem!=null){
						ImageView tmpImg=null;
						TextView tmptv=null;
						LinearLayout tmpll=null;
						if(i==0){
							tmpImg=mHotImageView0;
							tmptv=mHotTv0;
							tmpll=view_list_ll_zero;
							view_list_ll_zero.setVisibility(View.VISIBLE);
							view_list_ll_one.setVisibility(View.GONE);
							view_list_ll_two.setVisibility(View.GONE);
						}else if(i==1){
							tmpImg=mHotImageView1;
							tmptv=mHotTv1;
							tmpll=view_list_ll_one;
							view_list_ll_one.setVisibility(View.VISIBLE);
							view_list_ll_two.setVisibility(View.GONE);
						}else if(i==2){
							tmpImg=mHotImageView2;
							tmptv=mHotTv2;
							tmpll=view_list_ll_two;
							view_list_ll_two.setVisibility(View.VISIBLE);
						}
						// An item is dropped when m_manager.isItemEmpty returns false for its id.
						// Removing at i and then decrementing i lets the next item move into the
						// same tile on the next pass. The strip is hidden once the list becomes
						// empty.
						if(!(m_manager.isItemEmpty(curitem.m_id))){
							m_hotlist.remove(i);
							tmptv.setText("");
							tmpImg.setImageResource(R.drawable.png_carempic);
							tmpll.setVisibility(View.GONE);
							i--;
							if (m_hotlist.size()==0){
								llToGone();
							}						
						}else{
							tmpll.setVisibility(View.VISIBLE);
							if(curitem.m_title!=null){
								tmptv.setText(""+curitem.m_title);
							}							
							if(curitem.m_picid!=null&&curitem.m_picid.length()>0){															
								// Loads the image by user name, password, camera id and picture
								// id; otherwise only a cached bitmap or the placeholder is used.
								if(!mBusy){
									mImageLoader.loadImage(sp.getStrUserName(), sp.getStrUserPass(),curitem.m_id,curitem.m_picid,null,tmpImg);
								}else{
									Bitmap bitmap=mImageLoader.getBitmapFromCache(curitem.m_picid);
									if(bitmap!=null){
										tmpImg.setImageBitmap(bitmap);										
									}else{
										tmpImg.setImageResource(R.drawable.png_carempic);										
									}									
								}
							}else{
								tmpImg.setImageResource(R.drawable.png_carempic);								
							}
						}									
					}
				}				
			}
		}		
	}
	
	/**
	 * Puts item first, then copies the earlier entries in order, skipping any with the same m_id,
	 * and stops at three. For example, [A,B,C] plus B gives [B,A,C], and [A,B,C] plus D gives
	 * [D,A,B]. A null item changes nothing.
	 */
	public void HostListAddNewItem(listview_group_item item){		
		if(item!=null){
			@SuppressWarnings("unchecked")
			ArrayList<listview_group_item> m_hotlist_back = (ArrayList<listview_group_item>) m_hotlist.clone();
			if (m_hotlist_back!=null) {
				m_hotlist.clear();
				m_hotlist.add(item);	
				for (int i = 0; i < m_hotlist_back.size(); i++) {
					if(m_hotlist.size()>2){
						break;
					}
					listview_group_item curitem = m_hotlist_back.get(i);
					if(curitem!=null){
						if(!curitem.m_id.equals(item.m_id)){
							m_hotlist.add(curitem);
						}
					}					
				}				
				m_hotlist_back.clear();
			}
			
		}			
	}
	
	/**
	 * Highlights both selectmore buttons, switches the adapter to mode 1, shows the bottom bar and
	 * posts 222 to MainActivity.mainHandler; noSearch reverses each step.
	 */
	private void isSearch(){
		ifSelecting=true;
		view_list_btn_selectmore1.setBackgroundResource(R.drawable.linearlayout_background_orange_nostroke);
		view_list_btn_selectmore1.setTextColor(m_Context.getResources().getColor(R.color.white));
		view_list_btn_selectmore2.setBackgroundResource(R.drawable.linearlayout_background_orange_nostroke);
		view_list_btn_selectmore2.setTextColor(m_Context.getResources().getColor(R.color.white));
		adapter.set_list_mode(1);
		view_list_bottom_rl.setVisibility(View.VISIBLE);
		MainActivity.mainHandler.sendEmptyMessage(222);
	}
	/**
	 * Leaves multi-select, resets the shown count to "(0)" and tells MainActivity (221).
	 */
	public void noSearch(){
		ifSelecting=false;
		view_list_btn_selectmore1.setBackgroundResource(R.drawable.linearlayout_background_black_nostroke);
		view_list_btn_selectmore1.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
		view_list_btn_selectmore2.setBackgroundResource(R.drawable.linearlayout_background_black_nostroke);
		view_list_btn_selectmore2.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
		adapter.set_list_mode(0);
		view_list_bottom_text.setText("(0)");		
		view_list_bottom_rl.setVisibility(View.GONE);
		MainActivity.mainHandler.sendEmptyMessage(221);
	}
	/**
	 * selectAll, selectOnline and selectOffline restyle both filter bars identically so the two
	 * copies stay in sync. The end buttons get the left or right orange drawables, and the middle
	 * button gets a plain color.
	 */
	private void selectAll(){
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
	private void selectOnline(){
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
	private void selectOffline(){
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
	
	/**
	 * Filter values passed to the adapter are -1 for all, 1 for online and 0 for offline; the
	 * height is re-measured because the row count changes. The bottom bar plays the selection only
	 * when its count is above zero, and it always leaves multi-select.
	 */
	View.OnClickListener buttonOnClickListener=new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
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
				if(ifSelecting){
					noSearch();
				}else{
					isSearch();
				}
				break;
			case R.id.view_list_bottom_rl:
				if(adapter.selected_count>0){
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
	 * Shows or hides the whole recent-camera strip container; the individual tiles are managed in
	 * updateHotImageview.
	 */
	public void llToVisible(){	
		view_list_ll_intop.setVisibility(View.VISIBLE);				
	}
	public void llToGone(){
		view_list_ll_intop.setVisibility(View.GONE);
	}
	private void showMessage(String str){
		Toast.makeText(m_Context, str, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 获取view
	 */
	public View getView(){
		return m_View;
	}

	/**
	 * Builds and measures every row through the adapter with unspecified specs (0,0), then sums
	 * the heights plus the dividers between rows. For example, 5 rows of 120 with 2 px dividers
	 * give 600 + 4*2 = 608. A ListView inside a ScrollView needs this fixed height to show all its
	 * rows.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) { 
		// 获取listview的adapter  
		ListAdapter listAdapter = listView.getAdapter();  
		if (listAdapter == null) {  
			return;  
		}  

		int totalHeight = 0;  
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目  
			View listItem = listAdapter.getView(i, null, listView);   
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
			itemheight=listItem.getMeasuredHeight();// 获得子项的高度  
		}  
		ViewGroup.LayoutParams params = listView.getLayoutParams();  
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
		// listView.getDividerHeight()获取子项间分隔符占用的高度  
		// params.height最后得到整个ListView完整显示需要的高度  
		((ViewGroup.MarginLayoutParams) params).setMargins(0,0,0,0);
		listView.setLayoutParams(params); 
		// Adding the divider makes itemheight the distance between row tops, which scrolltopos
		// relies on.
		itemheight += listView.getDividerHeight();
	}

	/**
	 * The adapter calls this on each selection change; the count is shown in the bottom bar as
	 * "(n)".
	 */
	@Override
	public void OnItemSelectedCountChanged(int selected_count) {
		
		view_list_bottom_text.setText("("+selected_count+")");
	}
	
	
	
	/**
	 * Collects entries whose id m_manager.getHotItem no longer returns, then removes them together
	 * so the iterator never sees a modified list. The tiles are refreshed only when something was
	 * removed.
	 */
	public void changeRecentCamera()
	{
		if (m_hotlist.size()>0) {
			ArrayList<listview_group_item> tmplist=new ArrayList<listview_group_item>();
			tmplist.clear();
			Iterator<listview_group_item> it=m_hotlist.iterator();
			while (it.hasNext()) {
				listview_group_item cur_cam_item=it.next();
				if(cur_cam_item!=null){
					listview_group_item tmp_cam_item=m_manager.getHotItem(cur_cam_item.m_id);
					if(tmp_cam_item==null){
						tmplist.add(cur_cam_item);
					}
				}
			}
			if(tmplist.size()>0){
				m_hotlist.removeAll(tmplist);
				updateHotImageview();
			}
		}
	}

	//保存近期访问设备
	public void saveRecentCamera(){
		// Wrapping the list makes Gson write an object with a single list field into slot 0, the
		// same slot loadRecentCamera reads.
		recent_cam_list mylist=new recent_cam_list();
		mylist.list=m_hotlist;
		Gson gson = new GsonBuilder().create();
		String strjson=gson.toJson(mylist);	
		tool_file.getInstance(m_Context).SaveJsonString(strjson, 0);
		
	}
	/**
	 * Saved entries serve only as ids: each is replaced by the manager's current item and kept
	 * only when its m_state is 1. The strip is shown before this filtering, and updateHotImageview
	 * may then hide it. Missing or empty JSON leaves the list empty and the strip as it was.
	 */
	public void loadRecentCamera(){
		m_hotlist.clear();
		String jsonstr=tool_file.getInstance(m_Context).getJsonString(0,0);
		if(jsonstr!=null && jsonstr.length()>0){
			recent_cam_list mylist=null;
			Gson gson = new GsonBuilder().create();
			mylist=gson.fromJson(jsonstr, recent_cam_list.class);			
			if(mylist!=null && mylist.list.size()>0){
				llToVisible();
				ArrayList<listview_group_item> tmplist=mylist.list;
				Iterator<listview_group_item> it=tmplist.iterator();
				while (it.hasNext()) {
					listview_group_item cur_cam_item=it.next();
					if(cur_cam_item!=null){
						listview_group_item cur_hot_cam_item=m_manager.getHotItem(cur_cam_item.m_id);
						if (cur_hot_cam_item!=null && cur_hot_cam_item.m_state==1) {
							m_hotlist.add(cur_hot_cam_item);
						}
					}
				}				
				updateHotImageview();
			}else{
				llToGone();
			}			
		}
	}
	/**
	 * Passes the request on to the parent view_mycamera.
	 */
	public void display_all_group_view(){
		m_parent.display_all_group_view();
	}
	
	/**
	 * Holder used as the JSON root for saving and loading m_hotlist.
	 */
	public class recent_cam_list{
		public ArrayList<listview_group_item> list;
	}
}
