/*
 * Shows one or more camera streams and lets the user switch among them, steer the camera, zoom,
 * listen, talk, take snapshots, record and manage presets. The parameters of every channel live in
 * the CPlayParamsList singleton, and the list index is used as the slot number throughout. A
 * ViewPager holds four-slot grid pages first and then one page per channel. CPlayerScreensEx draws
 * each slot into one of two GLSurfaceViews and reports back through the OnPlayerCallbackListener
 * methods, which update CPlayParams and post Messages to playHandler or handler. Shared state
 * decides which path a touch or callback takes: viewId is the selected channel, view_id the grid
 * page, ifFull the single-page mode, and ifControl with m_bTerminated the camera-steering mode.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.MelneBex.view_camera_ex.listview_manager_local;
import com.MelneBex.view_camera_ex.view_camera_list_Ex;
import com.obmevel.play_tool.CJpgFileTool;
import com.obmevel.play_tool.CPlayParams;
import com.obmevel.play_tool.CPlayParamsList;
import com.obmevel.play_tool.CPlayerScreensEx;
import com.obmevel.play_tool.CViewPager;
import com.obmevel.play_tool.LinnerlayoutView;
import com.obmevel.play_tool.MyPagerAdapter;
import com.obmevel.play_tool.OneScreen;
import com.obmevel.play_tool.SfvView;
import com.obmevel.tool.FileUtils;
import com.obmevel.tool.GetThumbnailsUtils;
import com.obmevel.tool.Save_bitmap;
import com.obmevel.tool.SelectDialog;
import com.obmevel.tool.ToastUtils;
import com.obmevel.view_camera.ImageLoader;
import com.obmevel.view_camera.view_camera_group;
import com.obmevel.view_camera.view_camera_list;
import com.obmevel.view_more.SaveParammeter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import vv.android.params.CCStreamStatParams;
import vv.android.params.CCommonParams;
import vv.playlib.OnPlayerCallbackListener;
import vv.playlib.OnVoiceTalkCallbackListener;
import vv.playlib.VVAudio;
import vv.playlib.render.display_point;
import vv.playlib.vvaudioplay;
import vv.ppview.PpviewClientInterface;

/**
 * The player callbacks mostly record values in CPlayParams and post a Message; the view changes
 * that follow run in playHandler or handler, both of which are created on the activity's thread.
 */
public class PlayerActivityEx extends Activity implements
		OnPlayerCallbackListener {
	private String bitId;
	private Context mContext=this;
	private static final String TAG = "PlayerActivityEx";
	
	/**
	 * Holds the last play status per slot, as stored by handler case 0: 0 until the first report,
	 * 1 once playing, and any other reported value after a failure. The preset button opens its
	 * popup only when this is 1.
	 */
	private int[] ifPlayOk;
	private Button[] btns;
	private Button[] btns2;
	/**
	 * Gives each slot one silent restart. The flag is set to true only inside the grid-building
	 * loop in onCreate, so with a single stream it stays false and the first failure goes straight
	 * to the retry button.
	 */
	private boolean[] ifAgain;
	/**
	 * Each suffix-free array belongs to the grid pages and each array ending in 2 belongs to the
	 * single-channel pages. All of them are indexed by slot and sized view_count * 4, so the last
	 * grid page can hold padding slots past SCREEN_COUNT.
	 */
	private SfvView[] sfvv;
	private SfvView[] sfvv2;
	private GLSurfaceView[] views;
	private GLSurfaceView[] views2;
	private RelativeLayout[] lay_wait;
	private RelativeLayout[] lay_wait2;
	private ProgressBar[] pbr_wait;
	private ProgressBar[] pbr_wait2;
	private LinnerlayoutView[] fourScreen;
	private OneScreen[] oneSc;
	/**
	 * Direction codes sent as the command to PlayerPtz or ptzCtrl and kept in cState. STOP halts a
	 * running move.
	 */
	private static final int STOP = 0;
	private static final int DOWN = 1;
	private static final int UP = 2;
	private static final int LEFT = 3;
	private static final int RIGHT = 4;
	private static final int LEFT_RIGHT=20;
	/**
	 * The cruise command that cruiseListener sends. cruiseListener also stores it in cState, so a
	 * repeated tap does not resend it.
	 */
	private static final int CRUISE_LEFT_RIGHT=20;
	private static final int CRUIES_UP_DOWN=21;
	/**
	 * Lens zoom commands sent on two-finger pinches while steering is on: BLOW_UP when the fingers
	 * spread and SHRINK when they close.
	 */
	private static final int BLOW_UP = 5;
	private static final int SHRINK = 6;
	private static final int ZOOMING = 3;
	private static final int MOVE_SPEED=50;
	private static final int DOUBLECLICK = 2;
	/**
	 * Both the factor used by a double tap on a single stream and the upper bound that
	 * setMultiple2 keeps the pinch zoom under.
	 */
	private static final float MULTIPLE = 3.0f;
	/**
	 * touchState values. SHOWPRESS is set by onShowPress and allows camera moves on short drags.
	 * UNSHOWPRESS is set when a drag is fast, and then a longer drag is needed.
	 */
	private static final int ACTIOV_UNSHOWPRESS = 11;
	private static final int ACTIOV_SHOWPRESS = 10;
	/**
	 * Preset command codes. The literals 10 to 16 that imgWatcherClick and textWatcherClick pass
	 * to setWatcher have the same values as these constants.
	 */
	private static final int DEL_WATCHER = 0x0c;
	private static final int MOVE_TO_WATCHER = 0x0b;
	private static final int SET_WATCHER = 0x0a;
	private static final int DEL_PRESET = 0x10;
	private static final int MOVE_TO_PRESET = 0x0e;
	private static final int SET_PRESET = 0x0d;
	/**
	 * Message code for handler: arg1 carries a WATCHER id and obj carries the thumbnail path,
	 * which is empty after a delete.
	 */
	private static final int CATCH_WATCHER_PIC=0x6d;
	/**
	 * Ids of the six rows in the preset popup. They go into arg1 of CATCH_WATCHER_PIC and into the
	 * thumbnail file name, and getWatcher returns 0 when a view belongs to none of the rows.
	 */
	private static final int WATCHER0=110;
	private static final int WATCHER1=111;
	private static final int WATCHER2=112;
	private static final int WATCHER3=113;
	private static final int WATCHER4=114;
	private static final int WATCHER5=115;
	/**
	 * Message codes for playHandler. FOUR_SCREEN opens the selected channel's single page,
	 * ONE_SCREEN returns to its grid page, and the VIEWTO codes relayout for an orientation.
	 */
	public static final int FOUR_SCREEN = 2000;
	public static final int ONE_SCREEN = 2001;
	public static final int TIMER_CANCEL = 1000;
	public static final int VIEWTOSTANDHALF = 3000;
	public static final int VIEWTOSTANDFULL = 3001;
	public static final int VIEWTOLANDHALF = 3002;
	public static final int VIEWTOLANDFULL = 3003;
	private SaveParammeter sp;
	/**
	 * Digital-zoom state. It is static, so it outlives a single activity instance. ifZoom allows
	 * pinch and pan only while steering is off and only with one stream.
	 */
	static boolean ifZoom = false;
	private static boolean ifSlide = true;
	/**
	 * Gesture phase. It is set to DOWN (1) on touch down, to 3 when a pinch begins and to
	 * DOUBLECLICK on a double tap. setMultipleMove pans only while it is DOWN.
	 */
	private static int DOING = 1;
	public static Handler playHandler;
	private static float m_Multiple = 1.0f;
	/**
	 * m_x and m_y are the largest horizontal and vertical texture coordinates of the frame. m_x
	 * comes from screens.getMaxXoffset and m_y is always 1. Every corner of m_Point is clamped
	 * against them.
	 */
	private static float m_x = 0.0f;
	private static float m_y = 1f;
	private static float sfv_width = 0.0f;
	private static float sfv_height = 0.0f;
	/**
	 * The four corners of the part of the frame being shown, in texture coordinates. DisplayChange
	 * sends it to the renderer, and it is created once in StartZoom.
	 */
	private static display_point m_Point;
	/**
	 * d_x and d_y hold the last finger position used for panning. m_d_x and m_d_y hold the zoom
	 * centre in surface pixels.
	 */
	private static float d_x = 0.0f;
	private static float d_y = 0.0f;
	private static float m_d_x = 0.0f;
	private static float m_d_y = 0.0f;
	private ScaleGestureDetector myScaleGesture;
	/**
	 * The scale factor seen on the previous pinch event. setMultiple2 adds only the change since
	 * that event to m_Multiple.
	 */
	private static float last_multiple = 0.0f;

	/**
	 * view_id is the grid page shown in grid mode. viewId is the selected channel, and it indexes
	 * CPlayParamsList, the slot arrays and screens.
	 */
	private int view_id=0;
	private int viewId = 0;
	/**
	 * Parameters of the selected channel, refreshed by setViewId. The flow timer and the record
	 * button read them.
	 */
	private CPlayParams myCPlayParams;

	private Button play_btn_show;
	

    private CViewPager play_viewpager_4; //四分屏
    private MyPagerAdapter m_pager_adapter1;
	private ImageButton prePageButton;
	private ImageButton nextPageButton;

	private ImageView play_btn_select_video;
	
	
	private ImageView play_btn_cruise;
	private ImageView play_btn_select_preset;
	private LinearLayout play_ll_buttonId;
	private LinearLayout play_ll_viewId;
	private ImageButton btnVideo;
	private ImageButton player_ImageButton_sound;

	private ImageButton player_ImageButton_camera;
	private ImageButton player_imageButton_speak;
	private LinearLayout play_talk_ll;
	private LinearLayout play_talk_btn;
	private ImageView play_talk_gone;
	private TextView play_text_speak;
	
	private TextView record_text;
	
	private LinearLayout linearLayoutSpeed,linearLayoutSpeed2;
	private TextView textNowSpeed,textAllFlow,textNowSpeed2,textAllFlow2;
	
    public int getViewId() {
		return viewId;
	}

	/**
	 * Sets the selected channel and redraws the audio and talk icons from its saved state. The
	 * index must be a valid channel index, because the list lookup comes first.
	 */
	public void setViewId(int viewId) {
		this.viewId = viewId;
		myCPlayParams=CPlayParamsList.get_instance().get_list().get(viewId);
		if(myCPlayParams!=null){
			if(myCPlayParams.ifAudio==1){		//能开音频
				audioToSpeak();
			}else{
				audioToNospeak();
			}
			if(myCPlayParams.audioStatu==1){	//音频在开着
				audioTospeaking();
			}
			
			setTalkStatus(myCPlayParams.ifp2ptalk, myCPlayParams.ifTalk);
		}
	}

	public int getView_id() {
		return view_id;
	}

	public void setView_id(int view_id) {
		this.view_id = view_id;
	}

	/**
	 * Pages below view_count are grid pages and the rest are single pages, so the arrows appear
	 * only on single pages. Example: 6 streams give view_count 2 and 8 pages. On page 2 only
	 * "next" shows, on page 7 only "previous", and on pages 0 and 1 neither.
	 */
	private void showPageButton() {
		
		  int start_id = view_count;
		  int end_id = viewList.size();
		  int cur_pos = play_viewpager_4.getCurrentItem();
		  
		  
		 
		  if(cur_pos==start_id){
			prePageButton.setVisibility(View.GONE);  
		  }else{
			  prePageButton.setVisibility(View.VISIBLE);
		  }
		  
		  if(cur_pos==end_id-1){
			nextPageButton.setVisibility(View.GONE);  
		  }else{
			  nextPageButton.setVisibility(View.VISIBLE);
		  }
		  
		  if(cur_pos<view_count){
			  nextPageButton.setVisibility(View.GONE);  
			  prePageButton.setVisibility(View.GONE);  
		  }
		  
		  Log.e("DEBUG", "  "+start_id+"  "+end_id+"    "+cur_pos);
		
	}
	
	private void gonePageButton() {
		prePageButton.setVisibility(View.GONE);
		nextPageButton.setVisibility(View.GONE);
		
	}
	
	
	private LinearLayout linearLayout1;
	private RelativeLayout relativeLayout1;
	private TextView play_text_info;
	private ScrollView play_sc;
	
	
	/**
	 * Builds every page and surface up front, creates the player and the two handlers, and
	 * registers the library callbacks. onResume then starts playback into these views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_4);
		myAudioPlayer = vvaudioplay.getInstance();
		m_image_loader = ImageLoader.getInstance(this);
		m_imageLoader = ImageLoader.getInstance(this);
		
		m_list_cam_manager  =  listview_manager_local.getInstance(null);

		
		sp = SaveParammeter.getInstance(this);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		play_ll_viewId= (LinearLayout) findViewById(R.id.play_ll_viewId);
		play_ll_buttonId= (LinearLayout) findViewById(R.id.play_ll_buttonId);
		// Size of each page-indicator dot (8 by 8 pixels with a 2-pixel margin), reused for every
		// dot added below.
		LinearLayout.LayoutParams iv_viewpl = new LinearLayout.LayoutParams(8, 8);
		iv_viewpl.setMargins(2, 2, 2, 2);
		

		play_btn_select_preset= (ImageView) findViewById(R.id.play_btn_select_preset);
		play_btn_select_preset.setOnClickListener(btnYuzhiweiClick);	//预值位
		
		play_btn_select_video= (ImageView) findViewById(R.id.play_btn_select_video);
		play_btn_select_video.setOnClickListener(BtnInformationClick2);	//流
		
		
		play_btn_cruise= (ImageView) findViewById(R.id.play_btn_cruise);
		play_btn_cruise.setOnClickListener(cruiseListener);	//巡航
		
		
		
		player_ImageButton_sound = (ImageButton) findViewById(R.id.player_ImageButton_sound);
		player_ImageButton_sound.setOnClickListener(BtnAudioClick);

		/* 语音对讲 */

		vvAudio = VVAudio.getInstance();
		vvAudio.setVoiceTalkCallback(ctCallback);
		player_imageButton_speak = (ImageButton) findViewById(R.id.player_imageButton_speak);
		player_imageButton_speak.setOnClickListener(TalkClick);

		play_talk_ll = (LinearLayout) findViewById(R.id.play_talk_ll);
		play_talk_btn = (LinearLayout) findViewById(R.id.play_talk_btn);

		play_talk_gone = (ImageView) findViewById(R.id.play_talk_gone);

		play_talk_gone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				talkLlToGone();// 语音对讲的交互界面隐藏
			}
		});

		play_text_speak = (TextView) findViewById(R.id.play_text_speak);

		player_ImageButton_camera = (ImageButton) findViewById(R.id.player_ImageButton_camera);
		player_ImageButton_camera.setOnClickListener(BtnPhotoClick);
		
		sb = new Save_bitmap(this);
		
		prePageButton =(ImageButton) findViewById(R.id.page_pre);
		nextPageButton = (ImageButton) findViewById(R.id.page_next);
		
		prePageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				play_viewpager_4.arrowScroll(View.FOCUS_BACKWARD);				
			}

		});
		
		nextPageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				play_viewpager_4.arrowScroll(View.FOCUS_FORWARD);
					
			}

		});
		 
		// One entry per channel. Every slot array and loop bound below depends on this count.
		SCREEN_COUNT = CPlayParamsList.get_instance().get_list().size();

		// Rounds up to whole grid pages. Example: 5 streams give 5 / 4 = 1 plus 1 for the
		// remainder, so 2 pages and 8 slots, 3 of them padding.
		view_count = SCREEN_COUNT / 4;
		view_count += SCREEN_COUNT % 4 == 0 ? 0 : 1;

		btnVideo=(ImageButton) findViewById(R.id.player_ImageButton_record);
		btnVideo.setOnClickListener(videoClick);
		record_text=(TextView) findViewById(R.id.record_text);
		record_text.setVisibility(View.GONE);

		linearLayoutSpeed=(LinearLayout) findViewById(R.id.linear_speed);
		textNowSpeed=(TextView) findViewById(R.id.now_speed);
		textAllFlow=(TextView) findViewById(R.id.all_flow);
		linearLayoutSpeed2=(LinearLayout) findViewById(R.id.linear_speed2);
		textNowSpeed2=(TextView) findViewById(R.id.now_speed2);
		textAllFlow2=(TextView) findViewById(R.id.all_flow2);
		
		fourScreen = new LinnerlayoutView[view_count];
		views = new GLSurfaceView[view_count * 4];
		lay_wait = new RelativeLayout[view_count * 4];
		pbr_wait = new ProgressBar[view_count * 4];
		sfvv = new SfvView[view_count * 4];
		btns = new Button[view_count * 4];
		
		oneSc = new OneScreen[view_count * 4];
		views2 = new GLSurfaceView[view_count * 4];
		lay_wait2 = new RelativeLayout[view_count * 4];
		pbr_wait2 = new ProgressBar[view_count * 4];
		sfvv2 = new SfvView[view_count * 4];
		btns2 = new Button[view_count * 4];
		ifAgain = new boolean[view_count * 4];
		ifPlayOk = new int[view_count * 4];
		// Grid pages exist only with more than one stream. With one stream the grid arrays hold
		// nulls, so every use of them further down sits behind a SCREEN_COUNT > 1 check.
		if (SCREEN_COUNT > 1) {
			for (int j = 0; j < view_count; j++) {
				fourScreen[j] = new LinnerlayoutView(this);
				for (int i = j * 4; i < (j + 1) * 4; i++) {
					sfvv[i] = new SfvView(this);
					lay_wait[i] = sfvv[i].getRl();
					views[i] = sfvv[i].getSfv();
					pbr_wait[i] = sfvv[i].getPb();
					btns[i] = sfvv[i].getBtn();

					ifAgain[i] = true;
					ifPlayOk[i] = 0;
					// Only real channels get a tag, a tap handler, a touch handler and a hidden
					// retry button. Padding slots stay inert placeholders on the last grid page.
					if (i < SCREEN_COUNT) {
						views[i].setTag(i);
						views[i].setOnClickListener(sfvClick);
						views[i].setOnTouchListener(new sfvOntouch());
						btns[i].setTag(i);
						btns[i].setOnClickListener(btnClick);
						btns[i].setVisibility(View.GONE);
					}
					// Starts in portrait grid size. onConfigurationChanged resizes the slots
					// later.
					toStandHalf(lay_wait[i], views[i], i);
					fourScreen[j].addRl(i, sfvv[i]);
				}
				// Adds each grid page before any single page, which keeps grid pages at indexes 0
				// to view_count - 1.
				viewList.add(fourScreen[j]);
			}
		}
		// Single-channel pages are built whatever the stream count. A padding slot gets a surface
		// but never a page.
		for (int j = 0; j < view_count; j++) {
			for (int i = j * 4; i < (j + 1) * 4; i++) {
				oneSc[i] = new OneScreen(this);
				sfvv2[i] = new SfvView(this);
				lay_wait2[i] = sfvv2[i].getRl();
				views2[i] = sfvv2[i].getSfv();
				pbr_wait2[i] = sfvv2[i].getPb();
				btns2[i] = sfvv2[i].getBtn();
				if (i < SCREEN_COUNT) {
					views2[i].setTag(i);
					views2[i].setOnClickListener(sfvClick);
					views2[i].setOnTouchListener(new sfvOntouch());
					btns2[i].setTag(i);
					btns2[i].setOnClickListener(btnClick);
					// Adds one indicator dot per channel to the 32-entry id_view array. In grid
					// mode only the first view_count dots show, one per grid page, so 6 streams
					// leave dots 0 and 1 visible.
					id_view[i] = new View(this);
					id_view[i].setBackgroundResource(R.color.gray);
					if (i >= view_count) {
						id_view[i].setVisibility(View.GONE);
					} else {
						id_view[i].setVisibility(View.VISIBLE);
					}
					play_ll_viewId.addView(id_view[i], iv_viewpl);
				}
				toStandFull(lay_wait2[i], views2[i], i);
				// Single pages follow the grid pages in channel order, so channel c sits at page
				// view_count + c. FOUR_SCREEN and onPageSelected rely on this layout.
				if (i < SCREEN_COUNT) {
					oneSc[i].llAddView(sfvv2[i]);
					viewList.add(oneSc[i]);
				}
			}

		}
		
        play_viewpager_4 = (CViewPager) findViewById(R.id.play_viewpager1);
        play_viewpager_4.setOnPageChangeListener(new MyPageListener());
        // Gives the pager the index of the last grid page and of the first single page.
        play_viewpager_4.setfourscreenRightViewFlag(view_count-1);
        play_viewpager_4.setonescreenleftViewFlag(view_count);
        m_pager_adapter1=new MyPagerAdapter(viewList);      
        play_viewpager_4.setAdapter(m_pager_adapter1);
        

		if (screens == null) {
			// Each slot gets both surfaces. setPlayFlag is later called with 4 while the grid
			// surface is in use and with 1 for the single-page surface.
			screens = new CPlayerScreensEx(this, view_count * 4, this);
			for (int i = 0; i < view_count * 4; i++) {
				screens.set_surface_view4(i, views[i]);
				screens.set_surface_view1(i, views2[i]);
			}
		}
		btn_return = (ImageButton) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Audio output starts here and is stopped again in onStop.
		myAudioPlayer.AudioPlayStart();

		// Static so that other code can post to it. Each onCreate replaces it, and it runs on the
		// activity's thread.
		playHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case VIEWTOSTANDHALF:
					FourToHalf();
					break;
				case VIEWTOSTANDFULL:
					FourToFull();
					break;
				case VIEWTOLANDHALF:
					OneTohalf();
					break;
				case VIEWTOLANDFULL:
					OneToFull();
					break;
				case TIMER_CANCEL:
					viewToHide();
					break;

				// Posted when a camera's cloud link is ready. With several streams steering starts
				// on entering single mode instead, so this case acts only for a lone stream.
				case 3010:
					if(SCREEN_COUNT==1){
						startControl();
					}
					break;

				// Audio availability changed for channel arg1. A lone stream has its audio
				// switched off. With several streams audio is restarted only when the changed
				// channel is the selected one and the user had it on.
				case 3020:  // 音频状态变化
                    
					int nCount = msg.arg1;
					CPlayParams cpp=CPlayParamsList.get_instance().get_list().get(nCount);
					
					if(SCREEN_COUNT==1){
						if(cpp.ifAudio==1){
							cpp.audioStatu=0;
							stopAudio(getViewId(), cpp.audioStatu);
						}else{
							cpp.audioStatu=0;
							audioToNospeak();
						}
					}else{
						if(getViewId()==nCount){
							if(cpp.ifAudio==1){
								audioChangeToStart(nCount);
							}
						}						
					}
					
					break;
					
				// Moves from the grid to the selected channel's page. The other slots of the
				// current grid page stop first. The loop runs up to min((view_id + 1) * 4,
				// SCREEN_COUNT), so with view_id 1 and 6 streams it covers slots 4 and 5.
				case FOUR_SCREEN:
					screens.setPlayFlag(getViewId(), 1);	
					for (int i = getView_id() * 4; i < (((getView_id() + 1) * 4 < SCREEN_COUNT) ? (getView_id() + 1) * 4 : SCREEN_COUNT); i++) {
						if(getViewId()!=i){
							sfvStop(i);						
						}
					}
					play_viewpager_4.setCurrentItem(getViewId()+view_count);
					for (int i = 0; i < SCREEN_COUNT; i++) {
						// All channel dots show in single mode, each standing for one channel
						// instead of one grid page.
						id_view[i].setVisibility(View.VISIBLE);
					}
					id_viewToShow(getViewId());
					if (ifLand) {
						OneToFull();
					} else {
						OneTohalf();
					}
					if (ifPlayOk[getViewId()] == -1) {
						btns[getViewId()].setVisibility(View.VISIBLE);
					}
					rlToSelect(lay_wait[getViewId()], lay_wait2[getViewId()]);
					setViewId(getViewId());
					// ifSlide goes back to true only after setCurrentItem. The page change that
					// call causes is therefore ignored by onPageSelected, which would otherwise
					// restart the stream.
					ifFull = true;
					ifSlide = true;
					startControl();
					showPageButton();
					break;
				// Returns to the grid page that holds the selected channel and restarts the other
				// slots of that page. Steering stops and swiping is allowed again.
				case ONE_SCREEN://一个切到四个
					screens.setPlayFlag(getViewId(), 4);
					rlToSelect(lay_wait[getViewId()], lay_wait2[getViewId()]);
					play_viewpager_4.setCurrentItem(getView_id());
					for (int i = 0; i < SCREEN_COUNT; i++) {
						if (i >= view_count) {
							id_view[i].setVisibility(View.GONE);
						}
					}
					id_viewToShow(getView_id());
					if (ifLand) {
						FourToFull();
					} else {
						FourToHalf();
					}
					for (int i = getView_id() * 4; i < (((getView_id() + 1) * 4 < SCREEN_COUNT) ? (getView_id() + 1) * 4
							: SCREEN_COUNT); i++) {
						if(getViewId()!=i){
							screens.setPlayFlag(i, 4);
							sfvStartPlay(i);
						}
					}
					
					ifFull = false;
					ifSlide = true;
					stopControl();
					gonePageButton();
					break;
				// Appends a library debug line to the on-screen log. The first line replaces the
				// null start value.
				case 4020:
					if (strInfo == null)
						strInfo = (String) msg.obj;
					else
						strInfo += ("\n" + (String) msg.obj);
					play_text_info.setText(strInfo);
					break;
				// Takes a frame of channel arg1 as its camera-list thumbnail, then marks the
				// camera in the list manager.
				case 10000:
				{
					int index = msg.arg1;
					String camid = (String) msg.obj;
					get_cam_pic(camid, index);
					m_list_cam_manager.setCamPicState(camid, true);

				}
					break;
					
					
					
				case 4001: //保存成功
				    cancleWaitDialog();
				    cancleImportDialog();
					showMessage(getResources().getString(R.string.save_ok));
					break;
                // A capture or decode failure from doGetBitmap. Both dialogs are closed so the
                // wait spinner does not stay up.
                case 4002:
					
					cancleWaitDialog();
					cancleImportDialog();
					showMessage(getResources().getString(R.string.photot_fail));
					break;
                // Capture succeeded and obj holds the file path. The user then chooses to keep or
                // discard the picture.
                case 4003:
					
					cancleWaitDialog();
					String filePath=(String)msg.obj;
					SaveOrDeletePic(filePath);
					break;
       
				}
				super.handleMessage(msg);
			}
		};
		// The scale detector exists only for a lone stream. sfvOntouch feeds it only when
		// SCREEN_COUNT is 1, so it may stay null otherwise.
		gestureDetector = new GestureDetector(this, new sfvGestrue());
		if (SCREEN_COUNT == 1) {
			myScaleGesture = new ScaleGestureDetector(this, listener);
		}
		// Selects channel 0 and highlights its frame before any page is shown. With one stream
		// lay_wait[0] is null, which rlToSelect ignores for that count.
		setViewId(0);
		rlToSelect(lay_wait[0], lay_wait2[0]);
		// Saves the system auto-rotate setting and turns it on if it was off, so the player can
		// change orientation. onPause writes 0 back when viewFlag is 0. A missing setting leaves
		// viewFlag at 0, so it is then treated as off.
		try {
			viewFlag = android.provider.Settings.System.getInt(
					getContentResolver(), "accelerometer_rotation");
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		if (viewFlag == 0) {
			android.provider.Settings.System.putInt(getContentResolver(),
					"accelerometer_rotation", 1);
		}
		onvif_c2s.setOndevConnectCallback(onMessageCallback);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		onvif_c2s.setOnDebugMsgCallback(odmc);
		play_text_info = (TextView) findViewById(R.id.play_text_info);
		play_sc = (ScrollView) findViewById(R.id.play_sc);
		play_sc.setVisibility(View.GONE);
		play_btn_show = (Button) findViewById(R.id.play_btn_show);
		// The debug log panel and its toggle button exist only when debug mode is saved in
		// preferences.
		if (sp.isIfDebug()) {
			play_btn_show.setVisibility(View.VISIBLE);
			play_btn_show.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (play_sc.getVisibility() == View.VISIBLE) {
						play_btn_show
								.setBackgroundResource(R.drawable.linearlayout_background_black_nostroke);
						play_sc.setVisibility(View.GONE);
					} else {
						play_btn_show
								.setBackgroundResource(R.drawable.linearlayout_background_orange_nostroke);
						play_sc.setVisibility(View.VISIBLE);
					}
				}
			});
		} else {
			play_btn_show.setVisibility(View.GONE);
		}
	}

	/**
	 * Push-to-talk for talk type 4: holding the button sets talk mode 1 and releasing it sets mode
	 * 2. Handler case 100 attaches this listener once the talk link reports status 1. It always
	 * returns true, so it keeps every touch.
	 */
	OnTouchListener BottomTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (myTalkType == 4) {
					play_talk_btn.setBackgroundResource(R.color.talk_green);
					vvAudio.setTalkMode(1);// 继续对讲
					play_text_speak.setText(getResources().getString(
							R.string.stop_talk));
				}
				break;
			case MotionEvent.ACTION_UP:
				if (myTalkType == 4) {
					play_talk_btn.setBackgroundResource(R.color.talk_gray);
					vvAudio.setTalkMode(2);// 暂停对讲
					play_text_speak.setText(getResources().getString(
							R.string.press_to_talk));
				}
				break;
			}
			return true;
		}
	};
	/**
	 * stopToTalk checks ifTalk, so it has to run before the flag is cleared, or the talk session
	 * would not be stopped.
	 */
	private void talkLlToGone(){
		stopToTalk();
		ifTalk = false;
		startToChangeViewpager();
		play_talk_ll.setVisibility(View.GONE);
		play_ll_buttonId.setVisibility(View.VISIBLE);
	}
	/**
	 * Opens the talk panel only when the channel supports talk and its talk link is marked ready.
	 * Swiping is locked while the panel is open. ifTalk is set before startToTalk because
	 * startToTalk checks it.
	 */
	private void talkLlToVisible(){
		CPlayParams params=CPlayParamsList.get_instance().get_list().get(getViewId());
		if(params.ifp2ptalk!=0){
			if(params.ifTalk){
				ifTalk = true;
				stopToChangeViewpager();
				play_talk_ll.setVisibility(View.VISIBLE);
				play_ll_buttonId.setVisibility(View.GONE);

				play_text_speak.setText(getResources().getString(R.string.ctalk_connecting));
				startToTalk();
			}
		}
		
	}
	private void setTalkStatus(int talk_type,boolean ifCanTalk)
	{
		if(talk_type == 0 || (ifCanTalk == false)){
			player_imageButton_speak.setImageResource(R.drawable.png_nospeak);
		}
		else{
			player_imageButton_speak.setImageResource(R.drawable.png_speak);
		}
	}

	/**
	 * Starts talk only for talk types 2 and 4 with a ready link. Type 4 starts in mode 2, paused
	 * until the button is held. Without a link it shows the failure text and opens a connection.
	 * on_connect_callback later sets ifTalk for that connection.
	 */
	private void startToTalk(){
		if (ifTalk&&ifFull) {
			CPlayParams params = CPlayParamsList.get_instance().get_list().get(getViewId());
			if (params.ifp2ptalk==2||params.ifp2ptalk==4) {
				if(params.ifTalk&&params.longTalk>0){
					myTalkType=params.ifp2ptalk;
					if(params.ifp2ptalk==4){
						vvAudio.setTalkMode(2);
					}
					vvAudio.VVTalkStart(params.longTalk, params.chl_id, params.user, params.pass);
				}else if(!params.ifTalk||params.longTalk==0){
					play_text_speak.setText(getString(R.string.talkback_fail));
					params.longTalk=onvif_c2s.createConnect(params.dev_id, params.user, params.pass);
				}
			}
		}
	}
	/**
	 * Undoes startToTalk. For talk type 4 it also sets mode 3 and detaches the push-to-talk
	 * listener, so later presses do nothing.
	 */
	private void stopToTalk(){
		if (ifTalk&&ifFull) {
			CPlayParams params = CPlayParamsList.get_instance().get_list().get(getViewId());
			if ((params.ifp2ptalk==2||params.ifp2ptalk==4)&&params.ifTalk) {
				vvAudio.VVTalkStop();
				if(params.ifp2ptalk==4){
					vvAudio.setTalkMode(3);
					play_talk_btn.setOnTouchListener(null);
				}
			}
		}
	}
	List<View> viewList = new ArrayList<View>();
	private LinearLayout watcher_la_0;
	private LinearLayout watcher_la_1;
	private LinearLayout watcher_la_2;
	private LinearLayout watcher_la_3;
	private LinearLayout watcher_la_4;
	private LinearLayout watcher_la_5;
	private ImageView watcher_tv_0;
	private ImageView watcher_tv_1;
	private ImageView watcher_tv_2;
	private ImageView watcher_tv_3;
	private ImageView watcher_tv_4;
	private ImageView watcher_tv_5;
	private ImageView watcher_iv_0;
	private ImageView watcher_iv_1;
	private ImageView watcher_iv_2;
	private ImageView watcher_iv_3;
	private ImageView watcher_iv_4;
	private ImageView watcher_iv_5;
	private ImageButton btn_return;
	/**
	 * Parameters of the channel being steered. startControl sets it before the steering thread
	 * starts, and the thread and the touch handler read it without checking for null.
	 */
	public CPlayParams myParams = null;
	public ProgressDialog m_LoginWaitDialog = null;

	private int view_count = 1;
	/**
	 * Loop condition of CPtzThread. startControl sets it false and stopControl and onDestroy set
	 * it true. Setting it true ends the thread within one 20 ms sleep.
	 */
	boolean m_bTerminated = true;
	/**
	 * Number of 20 ms thread ticks left before an automatic STOP, or -1 when none is pending. On
	 * release it is set to 2: the thread counts 2 down to 1, then 1 down to 0, and sends STOP on
	 * the third pass, about 40 ms later.
	 */
	int m_nPtzGoTick = -1;
	/**
	 * Start time and point of the current drag segment. onDown, onShowPress and each change of
	 * direction reset them.
	 */
	long t1 = 0;
	float x1 = 0;
	float y1 = 0;
	/**
	 * cState is the last steering command sent, or -1 when none has been sent since touch down.
	 * touchState records whether the press was slow enough for short drags to count.
	 */
	int cState = -1;
	int touchState = -1;
	PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	private CPlayerScreensEx screens = null;
	private Save_bitmap sb; 
	
	private int SCREEN_COUNT = 1;
	CJpgFileTool cft = CJpgFileTool.getInstance();
	float density;
	private GestureDetector gestureDetector;
	vvaudioplay myAudioPlayer = null;
	ImageLoader m_image_loader = null;
	listview_manager_local m_list_cam_manager = null;
	/**
	 * Set when a camera-list thumbnail is saved. onStop then tells the camera list screens to
	 * refresh.
	 */
	boolean  isSnap = false;
	ImageLoader m_imageLoader = null;

	private DisplayMetrics dm;
	/**
	 * Auto-rotate value read in onCreate. When it is 0, onPause switches rotation off again.
	 */
	int viewFlag = 0;

	/* 语音对讲 */
	VVAudio vvAudio;

	private static int myTalkType = 0;
	TimerTask task = null;

	/**
	 * When true, the landscape single view fills the whole area whatever the stream's aspect
	 * ratio. When false, ChangeSfvWidthAndHeight_land letterboxes the view.
	 */
	private boolean ifCoveredScreen = true;
	/**
	 * Toggles audio for the selected channel. audioStatu stores what the user chose, so
	 * switchChannel can bring it back later.
	 */
	OnClickListener BtnAudioClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CPlayParams params = CPlayParamsList.get_instance().get_list().get(getViewId());
			if (params != null) {
				if (params.ifAudio == 1) {
					if (params.audioStatu == 1) {
						params.audioStatu = 0;
						stopAudio(getViewId(), params.audioStatu);
					} else {
						params.audioStatu = 1;
						startAudio(getViewId(), params.audioStatu);
					}
				} else {
					// 不能开音频时的按钮所要显示的状态
					audioToNospeak();
				}
			}
		}
	};
	OnClickListener BtnPhotoClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			doScreenshot();
		}
	};
	/**
	 * A tap on a surface only selects that channel, moving the highlight, the icons and the audio.
	 * Playback is unchanged.
	 */
	OnClickListener sfvClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int i = (Integer) v.getTag();
			switchChannel(i);
		}
	};
	/**
	 * Forwards library debug text only in debug mode, through playHandler, because the text view
	 * may be updated only on the activity's thread.
	 */
	PpviewClientInterface.OnDebugMsgCallbackListener odmc = new PpviewClientInterface.OnDebugMsgCallbackListener() {
		@Override
		public void on_debugmsg_callback(String msg) {
			if (sp.isIfDebug()) {
				Message m = new Message();
				m.what = 4020;
				m.obj = msg;
				playHandler.sendMessage(m);
			}
		}
	};
	/**
	 * Each talk status change is passed to handler case 100, which updates the talk panel.
	 */
	OnVoiceTalkCallbackListener ctCallback = new OnVoiceTalkCallbackListener() {
		@Override
		public void OnVoiceTalkCallback(int status) {
			Message m = new Message();
			m.what = 100;
			m.arg1 = status;
			handler.sendMessage(m);
		}
	};
	private String strInfo = null;
	
	/**
	 * onScale returns false, so the detector keeps measuring from the start of the pinch.
	 * setMultiple2 then adds only the change since the last event. Example: start factor 1.0 and
	 * events 1.5 then 1.8 raise m_Multiple from 1 to 1.5 and then to 1.8.
	 */
	ScaleGestureDetector.OnScaleGestureListener listener = new ScaleGestureDetector.OnScaleGestureListener() {
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			DOING = 3;
			last_multiple = detector.getScaleFactor();
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float sf = detector.getScaleFactor();
			setMultiple2(sf);
			return false;
		}
	};

	/**
	 * Runs play status, talk status and preset thumbnail updates on the activity's thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Talk link status. 1 means connected: type 4 waits for the push-to-talk button and
			// the other types talk at once. Any other value is shown after the failure text.
			case 100:
				// 语音对讲
				int ct_status = (int) msg.arg1;
				if (ct_status == 1) {
					if (myTalkType == 4) {
						play_text_speak.setText(getResources().getString(
								R.string.press_to_talk));
						play_talk_btn.setOnTouchListener(BottomTouch);
					} else {
						play_text_speak.setText(getResources().getString(
								R.string.talking));
						play_talk_btn.setOnTouchListener(null);
					}
				} else {
					if (myTalkType == 4) {
						vvAudio.setTalkMode(3);
					}
					play_text_speak.setText(getResources().getString(
							R.string.talkback_fail)
							+ ":" + ct_status);
				}
				break;
			case 101:
				// 语音对讲
				int italk = (int) msg.arg1;
				boolean iTalk = (boolean) msg.obj;
				setTalkStatus(italk, iTalk);
				break;
			// Play status of slot arg1. Every report also starts the flow timer, which runs only
			// once at a time. On success the surface shows, and a talk-capable channel without a
			// ready talk link gets a new connection; any existing one is released first.
			case 0: {
				int index = msg.arg1;
				int status = (int) msg.arg2;
				ifPlayOk[index] = status;
				CPlayParams cppp=CPlayParamsList.get_instance().get_list().get(index);
				startFlowTimer();
				if(status == 1)
				{
					if(SCREEN_COUNT > 1)
					{
						btns[index].setVisibility(View.GONE);
						views[index].setVisibility(View.VISIBLE);
						pbr_wait[index].setVisibility(View.GONE);
					}
					btns2[index].setVisibility(View.GONE);
					views2[index].setVisibility(View.VISIBLE);
					pbr_wait2[index].setVisibility(View.GONE);
					if ((cppp.ifp2ptalk == 2 
							|| cppp.ifp2ptalk == 4 || cppp.ifp2ptalk == 1)
							&& !cppp.ifTalk) {
						if (cppp.longTalk != 0) {
							onvif_c2s.releaseConnect(cppp.longTalk);
						}
						cppp.longTalk = onvif_c2s.createConnect(cppp.dev_id, cppp.user, cppp.pass);
					}
				}else if(status == -99){
					sfvStop(index);
					sfvStartPlay(index);
				}
				else
				{
					// Failure reports carry the uuid of the start that produced them. Only a
					// report for the current start, set by sfvStartPlay, shows the retry button,
					// so a stale failure cannot cover a newer stream.
					if(cppp.uuid.equals((String) msg.obj))
					{
						if(SCREEN_COUNT > 1)
						{
							views[index].setVisibility(View.VISIBLE);
							pbr_wait[index].setVisibility(View.GONE);
							btns[index].setVisibility(View.VISIBLE);
					
						}
						views2[index].setVisibility(View.VISIBLE);
						pbr_wait2[index].setVisibility(View.GONE);
						btns2[index].setVisibility(View.VISIBLE);
						Log.e(TAG, "handler     -----end");
					}
					
					
				}
			}

				break;
			// Updates a preset thumbnail only while a popup is showing. A missing or deleted file
			// falls back to the default camera picture.
			case CATCH_WATCHER_PIC:
				cancleWaitDialog();
				if (popupWindow != null) {
					if (popupWindow.isShowing()) {
						int cIndex = msg.arg1;
						String filePath=(String)msg.obj;
						bm = GetThumbnailsUtils.getImageThumbnail(filePath,
								64, 48);
						if (bm != null) {
							switch (cIndex) {
							case WATCHER0:
								watcher_iv_0.setImageBitmap(bm);
								break;
							case WATCHER1:
								watcher_iv_1.setImageBitmap(bm);
								break;
							case WATCHER2:
								watcher_iv_2.setImageBitmap(bm);
								break;
							case WATCHER3:
								watcher_iv_3.setImageBitmap(bm);
								break;
							case WATCHER4:
								watcher_iv_4.setImageBitmap(bm);
								break;
							case WATCHER5:
								watcher_iv_5.setImageBitmap(bm);
								break;
							}
						} else {
							switch (cIndex) {
							case WATCHER0:
								watcher_iv_0.setImageResource(R.drawable.png_carempic);
								break;
							case WATCHER1:
								watcher_iv_1.setImageResource(R.drawable.png_carempic);
								break;
							case WATCHER2:
								watcher_iv_2.setImageResource(R.drawable.png_carempic);
								break;
							case WATCHER3:
								watcher_iv_3.setImageResource(R.drawable.png_carempic);
								break;
							case WATCHER4:
								watcher_iv_4.setImageResource(R.drawable.png_carempic);
								break;
							case WATCHER5:
								watcher_iv_5.setImageResource(R.drawable.png_carempic);
								break;
							}
						}
					}
				}
				break;
			}
		}
	};


	/**
	 * True while a single-channel page is active, which is always the case with one stream. Talk,
	 * steering and the page logic depend on it.
	 */
	private boolean ifFull = false;
	/**
	 * Retry button: selects the slot and restarts it on whichever surface the current mode uses.
	 */
	OnClickListener btnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int i = (Integer) v.getTag();
			switchChannel(i);
			if (ifFull) {
				screens.setPlayFlag(i, 1);
			} else {
				screens.setPlayFlag(i, 4);
			}
			sfvStartPlay(i);
		}
	};

	PpviewClientInterface.OnDevConnectCallbackListener onMessageCallback = new PpviewClientInterface.OnDevConnectCallbackListener() {
		@Override
		public void on_connect_callback(int msgid, long devid, int  result) {
			// Only a successful result for this message id is handled. A device id can match both
			// the steering connection and the talk connection of any channel, so every channel is
			// checked.
			if (result == 1 && msgid == 256) {
				for ( int i = 0; i <CPlayParamsList.get_instance().get_list().size();i++) {
					CPlayParams params = CPlayParamsList.get_instance().get_list().get(i);	
					if (params.longConnect == devid) {
						params.ifCloud = true;
						if (ifFull) {
							playHandler.sendEmptyMessage(3010);
						}
					}
					// Marks the talk link ready once. The icon is updated only if that channel is
					// the selected one.
					if (params.longTalk == devid && !params.ifTalk) {
						params.ifTalk = true;
						if (getViewId() == i) {
							Message m = Message.obtain();
							m.what = 101;
							m.arg1 = params.ifp2ptalk;
							m.obj = params.ifTalk;
							handler.sendMessage(m);
						}
					}
				}
			}

		}
	};

	OnClickListener TalkClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Talk is offered only on a single-channel page.
			if (ifFull) {
				talkLlToVisible();
			}
		}
	};

	private View popView;
	private boolean ifControl = false;
	private boolean ifTalk = false;
	private View[] id_view = new View[32];
	private boolean ifLand = false;
	private Thread m_PtzThread = null;
	OnClickListener cruiseListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(myParams!=null){
				// Sends the cruise command once, only for play_type 1, and stores it in cState so
				// a repeated tap does nothing until another command replaces it.
				if(cState!=CRUISE_LEFT_RIGHT){
					cState = CRUISE_LEFT_RIGHT;
					 if(myParams.play_type==1){
						 onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, MOVE_SPEED,1);
				}
			}
		  }
		}
	};
	
	
	/**
	 * Enters steering mode for the selected channel. myParams must be set before the thread
	 * starts, because the thread reads it. Swiping is locked so drags go to the camera, and a
	 * thread that is still alive is reused.
	 */
	private void startControl() {
		myParams = (CPlayParams) CPlayParamsList.get_instance().get_list()
				.get(getViewId());
		
		 ifControl = true;
		 m_bTerminated = false;
		if (SCREEN_COUNT == 1) {
			ifZoom = false;
		}
		stopToChangeViewpager();
		if (m_PtzThread == null || !m_PtzThread.isAlive()) {
			m_PtzThread = new Thread(new CPtzThread());
			m_PtzThread.start();
		}
	}

	/**
	 * The steering thread notices m_bTerminated and exits. A lone stream gets digital zoom back,
	 * and with several streams swiping is allowed again.
	 */
	private void stopControl() {
		
		 ifControl = false;
		 m_bTerminated = true;
		if (SCREEN_COUNT == 1) {
			ifZoom = true;
		} else {
			startToChangeViewpager();
		}
	}

	private void stopToChangeViewpager() {
		play_viewpager_4.setTouchIntercept(false);
	}

	private void startToChangeViewpager() {
		play_viewpager_4.setTouchIntercept(true);
	}

	private void stopAudio(int i, int status) {
		screens.Setaudiostatus(i, status);
		audioToSpeak();
	}

	private void startAudio(int i, int status) {
		screens.Setaudiostatus(i, status);
		audioTospeaking();
	}

	/**
	 * Brings audio back only when the channel can play it and the user had turned it on.
	 */
	private void audioChangeToStart(int i) {
		CPlayParams params = CPlayParamsList.get_instance().get_list().get(i);
		if (params.ifAudio == 1) {
			if (params.audioStatu == 1) {
				startAudio(i, 1);
			}
		}
	}

	/**
	 * Sends status 0 to the player but leaves audioStatu at 1, so returning to this channel turns
	 * its audio on again.
	 */
	private void audioChangeToStop(int i) {
		CPlayParams params = CPlayParamsList.get_instance().get_list().get(i);
		if (params.ifAudio == 1) {
			if (params.audioStatu == 1) {
				stopAudio(i, 0);
			}
		}
	}

	// 音频图标的显示
	private void audioToNospeak() {
		player_ImageButton_sound.setImageResource(R.drawable.png_sound1);
	}

	private void audioToSpeak() {
		player_ImageButton_sound.setImageResource(R.drawable.png_sound1);
	}

	private void audioTospeaking() {
		player_ImageButton_sound.setImageResource(R.drawable.png_sound1_orange);
	}

	class MyPageListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
			
		}

		@Override
		public void onPageSelected(int arg0)
		{
			// On single pages channel = page - view_count. A change caused by code is skipped
			// while ifSlide is false. Otherwise the old channel stops and the new one starts on
			// its single surface.
			if(ifFull)
			{
				
					if(ifSlide && (getViewId() != arg0 - view_count || arg0 == view_count )){
						sfvStop(getViewId());
						setViewId(arg0 - view_count);
						id_viewToShow(getViewId());
						setAllViewId(getViewId());
						rlToSelect(lay_wait[getViewId()], lay_wait2[getViewId()]);
						screens.setPlayFlag(getViewId(), 1);
						sfvStartPlay(getViewId());
					}
			
			}else
			{
				if(ifSlide)
				{
					Log.i("info", "---------nofull");
					// In grid mode a swipe onto a single page is ignored. Reaching one needs a
					// double tap.
					if (arg0 >= view_count)
					{
						   	return;
					}
					for (int i = getView_id() * 4; i < (((getView_id() + 1) * 4 < SCREEN_COUNT) ? (getView_id() + 1) * 4
								: SCREEN_COUNT); i++) {
		
							sfvStop(i);
						
					}
					// The first slot of the new page becomes the selected channel. Example: page 1
					// with 6 streams selects channel 4 and starts slots 4 and 5.
					setViewId(arg0*4);
					rlToSelect(lay_wait[getViewId()], lay_wait2[getViewId()]);
					setView_id(arg0);
					id_viewToShow(arg0);
					for (int i = getView_id() * 4; i < (((getView_id() + 1) * 4 < SCREEN_COUNT) ? (getView_id() + 1) * 4  : SCREEN_COUNT); i++) {
							screens.setPlayFlag(i, 4);
							sfvStartPlay(i);
					}
				}
			}
			showPageButton();		
		}
	}
	
	/**
	 * Runs off the activity's thread. The player writes a capture file, then the file is decoded
	 * with a sample size of the stream width / pixel, at least 1, so 1280 at 320 loads at a
	 * quarter of the size. The bitmap goes into bm, and any failure posts 4002.
	 */
	private boolean doGetBitmap(int pixel, String fileName) {
		boolean ifOk = false;
		String str = fileName;
		int rc = 0;
		rc = screens.get_capture_file(getViewId(), str); 
		
		if (rc != 0) {
			playHandler.sendEmptyMessage(4002);

		} else {
			CPlayParams params = CPlayParamsList.get_instance().get_list()
					.get(getViewId());
			BitmapFactory.Options options = new BitmapFactory.Options();
			int size = params.chl_width / pixel;
			if (size <= 1)
				size = 1;
			options.inSampleSize = size;
			bm = BitmapFactory.decodeFile(str, options);
			if (bm == null) {

				playHandler.sendEmptyMessage(4002);
			} else {
				ifOk = true;
			}
		}
		return ifOk;
	}
	
	/**
	 * Saves to <capture dir>/<yyyy.MM.dd>/<millis>_jpg.jpg on a background thread. The wait dialog
	 * stays until 4002 or 4003 arrives.
	 */
	private void doScreenshot() {
        if(cft.IsCanUseSdCard())
        {  
        	showWaitDialog();
            new Thread(new  Runnable()
            {
				@Override
				public void run() 
				{ 
					   String strdate= new SimpleDateFormat("yyyy.MM.dd").format(new Date());	
						File my_file = new File(cft.getCatchPicturePath()+strdate+"/");
						if (!my_file.exists()) {
							my_file.mkdirs();
						}							
					    bitId=System.currentTimeMillis()+"";
						String filePath=cft.getCatchPicturePath()+strdate+"/"+bitId+"_jpg.jpg";
						if (doGetBitmap(320, filePath)) {
							Message m = new Message();
							m.what = 4003;
							m.obj=filePath;
							playHandler.sendMessage(m);
						}
				}
            	
            }).start();
        }else{
        	showMessage(getResources().getString(R.string.sdcard_not_use));
        }
	}
	
	/**
	 * Shows the captured bm. Keep asks the media scanner to index the file and Discard deletes it.
	 * Both paths close the dialog through cancleImportDialog, which also recycles bm.
	 */
	private void SaveOrDeletePic(final String filepath) {
		importDialog = new Dialog(this, R.style.style_dlg_groupnodes);
		importView = View.inflate(this, R.layout.dlg_photo, null);
		ImageView dlg_photo_img=(ImageView) importView.findViewById(R.id.dlg_photo_img);
		dlg_photo_img.setImageBitmap(bm);
		
		Button dlg_rename_btn_ok = (Button) importView
				.findViewById(R.id.dlg_rename_btn_ok);
		dlg_rename_btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cancleImportDialog();
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); 
				File f = new File(filepath);  
				Uri contentUri = Uri.fromFile(f);  
			    mediaScanIntent.setData(contentUri); 
			    sendBroadcast(mediaScanIntent);
			    showMessage(getResources().getString(R.string.save_ok));
			}

		});
		Button dlg_rename_btn_cancle = (Button) importView
				.findViewById(R.id.dlg_rename_btn_cancle);
		dlg_rename_btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				File my_file = new File(filepath);
				if (my_file.exists()) {
					my_file.delete();
				}
				cancleImportDialog();
			}

		});

		importDialog.setContentView(importView);
		importDialog.setCanceledOnTouchOutside(false);
		importDialog.show();
	}
	
	private Bitmap bm = null;
	private Dialog importDialog = null;
	private View importView = null;
	private void showMessage(String strInfo) {
		Toast.makeText(PlayerActivityEx.this, strInfo, Toast.LENGTH_SHORT).show();
	}
	private void cancleImportDialog() {
		if (bm != null) {
			if (!bm.isRecycled()) {
				bm.recycle();
			}
		}
		if (importDialog != null) {
			importDialog.cancel();
		}

	}
	/**
	 * Creates the progress dialog once and reuses it for later captures.
	 */
	private void showWaitDialog()
	{
			if (m_LoginWaitDialog == null) {
				String message = getResources().getString(R.string.get_picture) ;

				m_LoginWaitDialog = new ProgressDialog(PlayerActivityEx.this);
				m_LoginWaitDialog.setMessage(message);
				
			}
			m_LoginWaitDialog.show();
	}
	private void cancleWaitDialog() {
		if (m_LoginWaitDialog != null) {
			m_LoginWaitDialog.cancel();
		}

	}
	


	/**
	 * A new uuid marks each start, so handler case 0 can tell failures of this start from older
	 * ones. && binds before ||: play_type 0 needs a non-blank URL, while play_type 1 always
	 * starts. Otherwise the retry button shows at once.
	 */
	private void sfvStartPlay(int i) {
		CPlayParams params = CPlayParamsList.get_instance().get_list().get(i);
		params.uuid = UUID.randomUUID().toString();
		Log.i("PlayerActivityEx", "      params.rtsp_url=" + params.rtsp_url
				+ "       params.dev_id=" + params.dev_id + "      params.user="
				+ params.user
				+ "       params.frame_rate=" + params.frame_rate
				+ "       params.play_type=" + params.play_type
				+ "      params.chl_id=" + params.chl_id + "     params.rtsp_id="
				+ params.rtsp_id);
		if (SCREEN_COUNT > 1) {
			btns[i].setVisibility(View.GONE);
			pbr_wait[i].setVisibility(View.VISIBLE);
		}
		btns2[i].setVisibility(View.GONE);
		pbr_wait2[i].setVisibility(View.VISIBLE);
		if (params.play_type == 0 && params.rtsp_url != null
				&& !"".equals(params.rtsp_url.trim()) || params.play_type == 1)
			{
			screens.start_play(i, params.rtsp_url, params.dev_id, params.user,
					params.pass, params.frame_rate, params.play_type,
					params.chl_id, params.rtsp_id,params.uuid);

		} else {
			if (SCREEN_COUNT > 1) {
				btns[i].setVisibility(View.VISIBLE);
				pbr_wait[i].setVisibility(View.GONE);
			}
			btns2[i].setVisibility(View.VISIBLE);
			pbr_wait2[i].setVisibility(View.GONE);
		}
	}

	/**
	 * Cancels the flow timer and hides the surface behind the spinner until the next success
	 * report makes it visible again.
	 */
	private void sfvStop(int i) {
		cancleFlowTimer();
		if (SCREEN_COUNT > 1) {
			views[i].setVisibility(View.INVISIBLE);
			pbr_wait[i].setVisibility(View.VISIBLE);
		}
		views2[i].setVisibility(View.INVISIBLE);
		pbr_wait2[i].setVisibility(View.VISIBLE);
		screens.stop_play(i);
	}

	/**
	 * Without cover mode the view is fitted to the stream aspect ratio. Example: area 1920x1080
	 * (1.78) and stream 704x576 (1.22); the area is wider, so height = 1080 - 2 = 1078 and width =
	 * 704 * 1080 / 576 - 2 = 1318. A size of 0 counts as the area's own ratio.
	 */
	private void ChangeSfvWidthAndHeight_land(View v, int i, int myWidth,
			int myHeight) {
		int pWidth = myWidth;
		int pHeight = myHeight;
		CPlayParams params = CPlayParamsList.get_instance().get_list().get(i);
		if (params != null) {
			int sfvWidth = params.chl_width;
			int sfvHeight = params.chl_height;
			if (sfvWidth == 0 || sfvHeight == 0) {
				sfvWidth = myWidth;
				sfvHeight = myHeight;
			}
			if (ifCoveredScreen) {
				ChangeSfvWidthAndHeight2(v, myWidth, myHeight);
			} else {
				if ((float) pWidth / pHeight < (float) sfvWidth / sfvHeight) {// 竖直
					ViewGroup.LayoutParams lp = v.getLayoutParams();
					float tmp_height = sfvHeight * pWidth / sfvWidth;
					lp.height = (int) ((float) sfvHeight * pWidth / sfvWidth) - 2;
					lp.width = myWidth - 2;
					v.setLayoutParams(lp);

				} else if ((float) pWidth / pHeight > (float) sfvWidth
						/ sfvHeight) {// 水平
					ViewGroup.LayoutParams lp = v.getLayoutParams();
					lp.height = myHeight - 2;
					lp.width = (int) (sfvWidth * ((float) pHeight / sfvHeight) - 2);
					v.setLayoutParams(lp);
				} else {
					ChangeSfvWidthAndHeight2(v, myWidth, myHeight);
				}
			}
		}
	}

	/**
	 * Fits the single view to a 4:3 box of width W. A 1280x720 stream at W = 1080 gets a height of
	 * 1078 / 1.778 = 606. A 704x576 stream gets 1080 * 576 / 704 = 883, taller than the box, so
	 * the container grows to match.
	 */
	private void ChangeSfvWidthAndHeight_port(View v, int i, int myWidth,
			int myHeight) {
		CPlayParams params = CPlayParamsList.get_instance().get_list().get(i);
		if (params != null) {
			int sfvWidth = params.chl_width;
			int sfvHeight = params.chl_height;
			if (sfvWidth == 0 || sfvHeight == 0) {
				sfvWidth = myWidth;
				sfvHeight = myHeight;
			}
			if ((4.0f / 3.0f) < (float) sfvWidth / sfvHeight) {// 水平
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				lp.width = myWidth - 2;
				lp.height = (int) (lp.width / ((float) sfvWidth / sfvHeight));
				toStandFullLl_add_height(lay_wait2[i], lp.width + 2,
						lp.height + 2);
				v.setLayoutParams(lp);

			} else if ((4.0f / 3.0f) > (float) sfvWidth / sfvHeight) {// 竖直
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				lp.width = myWidth - 2;
				lp.height = (int) (((float) myWidth / myHeight / ((float) sfvWidth / sfvHeight)) * myHeight);
				toStandFullLl_add_height(lay_wait2[i], lp.width + 2,
						lp.height + 2);
				v.setLayoutParams(lp);
			} else {
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				lp.width = myWidth - 2;
				lp.height = myHeight - 2;
				v.setLayoutParams(lp);
			}
		}
	}

	/**
	 * Resizes the frame container so it follows the fitted surface height instead of the 4:3 box.
	 */
	private void toStandFullLl_add_height(View v, int m_wifth, int m_height) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = m_wifth;
		lp.height = m_height;
		v.setLayoutParams(lp);
	}

	/**
	 * Fills the area but leaves 2 pixels, so the container's background shows as the frame that
	 * rlToSelect colours.
	 */
	private void ChangeSfvWidthAndHeight2(View v, int myWidth, int myHeight) {
		/**
		 * SurfaceView可以重新编排
		 */
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = myWidth - 2;
		lp.height = myHeight - 2;
		v.setLayoutParams(lp);
	}

	private float mCurrentLength, mOriginalLength;
	
	/**
	 * Portrait grid slot: half the display width at 4:3, so 1080 gives 540x405. Padding slots are
	 * resized but their surfaces are not.
	 */
	private void toStandHalf(View v, View sfvV, int i) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = getWindowManager().getDefaultDisplay().getWidth() / 2;
		lp.height = (int) ((lp.width * 3) / 4f);
		v.setLayoutParams(lp);
		if (i < CPlayParamsList.get_instance().get_list().size()) {
			ChangeSfvWidthAndHeight2(sfvV, lp.width, lp.height);
		}
	}

	/**
	 * Portrait single page: full display width at 4:3, so 1080 gives 1080x810, then the stream
	 * aspect ratio fits the surface.
	 */
	private void toStandFull(View v, View sfvV, int i) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		lp.height =  (int) ((lp.width * 3) / 4f);
		v.setLayoutParams(lp);
		if (i < CPlayParamsList.get_instance().get_list().size()) {
			ChangeSfvWidthAndHeight_port(sfvV, i, lp.width, lp.height);
		}
	}

	private void toLandFull(View v, View sfvV, int i) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		lp.height = getWindowManager().getDefaultDisplay().getHeight();
		v.setLayoutParams(lp);
		if (i < CPlayParamsList.get_instance().get_list().size()) {
			ChangeSfvWidthAndHeight_land(sfvV, i, lp.width, lp.height);
		}
	}

	private void toLandHalf(View v, View sfvV, int i) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = getWindowManager().getDefaultDisplay().getWidth() / 2;
		lp.height = getWindowManager().getDefaultDisplay().getHeight() / 2;
		v.setLayoutParams(lp);
		if (i < CPlayParamsList.get_instance().get_list().size()) {
			ChangeSfvWidthAndHeight2(sfvV, lp.width, lp.height);
		}
	}

	/**
	 * Audio follows the selection: it stops on the old channel and comes back on the new one if it
	 * was on there. Then the highlight and the icons move.
	 */
	private void switchChannel(int i) {
		if (getViewId() != i) {
		    audioChangeToStop(getViewId());
			audioChangeToStart(i);
		}
		rlToSelect(lay_wait[i], lay_wait2[i]);
		setViewId(i);
	}

	/**
	 * Tapping in landscape shows or hides the top and bottom bars. In portrait they always stay
	 * visible.
	 */
	private void topAndBottomToShow() {
		if (ifLand) {
			if (relativeLayout1.getVisibility() == View.VISIBLE) {
				relativeLayout1.setVisibility(View.GONE);
				linearLayout1.setVisibility(View.GONE);
			} else {
				relativeLayout1.setVisibility(View.VISIBLE);
				linearLayout1.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Every frame turns white and the selected one green. The grid loop covers padding slots too.
	 * The single-page loop covers only real channels.
	 */
	private void rlToSelect(View v, View v2) {
		if(SCREEN_COUNT > 1)
		{
			for (int i = 0; i < view_count * 4; i++) {
				lay_wait[i].setBackgroundResource(R.color.white);
			}
			v.setBackgroundResource(R.color.background_green);
		}
		for (int i = 0; i < SCREEN_COUNT; i++) {
			lay_wait2[i].setBackgroundResource(R.color.white);
		}
		v2.setBackgroundResource(R.color.background_green);
	}

	/**
	 * Double tap: with several streams it switches between grid and single pages through
	 * playHandler, with ifSlide false until the switch is done. With one stream it zooms 3x on the
	 * tap point or restores the full frame and resumes steering.
	 */
	class sfvGestrue extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if(SCREEN_COUNT>1)
			{
				ifSlide = false;
	
				if (ifFull) {
					playHandler.sendEmptyMessage(ONE_SCREEN);
					ifFull = false;
				} else {
		
					playHandler.sendEmptyMessage(FOUR_SCREEN);
					ifFull = true;
				}
			
			}
			DOING = DOUBLECLICK;

			if (SCREEN_COUNT == 1 && m_Multiple == 1.0f) {
				stopControl();
				getMaxWidthAndHeight();
				screensToMultiple(e.getX(), e.getY());
			} else if (SCREEN_COUNT == 1 && m_Multiple != 1.0f) {
				startControl();
				StopZoom();
			}
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {

			// Each press starts a new drag segment: no direction yet and no pending STOP.
			if (ifFull) {
				if (ifControl) {
					cState = -1;
					m_nPtzGoTick = -1;
					t1 = System.currentTimeMillis();
					x1 = e.getX();
					y1 = e.getY();
				}
			}
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			if (ifFull) {
				if (ifControl) {
					touchState = ACTIOV_SHOWPRESS;
					t1 = System.currentTimeMillis();
					x1 = e.getX();
					y1 = e.getY();
				}
			}
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling adds one tick before the STOP per 1000 px/s on its faster axis. It runs
			// after the release set the count to 2, so a 3500 px/s fling makes it 5, about 100 ms
			// of travel.
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				m_nPtzGoTick += (int) (Math.abs(velocityX) / 1000);
			} else {
				m_nPtzGoTick += (int) (Math.abs(velocityY) / 1000);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			topAndBottomToShow();
			return super.onSingleTapUp(e);
		}
	}

	/**
	 * Steering by touch on a single page: one finger pans or tilts along the axis with more
	 * movement, two fingers zoom the lens, and release schedules STOP through CPtzThread. Every
	 * event also reaches the gesture detector and, with one stream, the scale detector.
	 */
	class sfvOntouch implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float x2 = 0;
			float y2 = 0;
			long t2 = 0;
			if (ifFull) {
				if (ifControl) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						System.out.println("playerActivity   ACTION_UP" + ifFull + ifControl);
						if(!mIsFirst){
							mIsFirst = true;
						}
						if (ifFull) {
							if (ifControl) {
								// STOP is not sent here. The steering thread sends it when the
								// countdown runs out, so a fling can add to the time.
								cState = STOP;
								m_nPtzGoTick = 2;
							}
						}
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						if (event.getPointerCount() == 1) {
							if (cState == BLOW_UP || cState == SHRINK)
							{

							}else
							{
								// x1 and y1 are reset after every move, so x2 and y2 measure only
								// since the previous event, while t2 counts from the last press or
								// change of direction. x2 / density / t2 * 10 >= 5 means at least
								// 0.5 dp per ms, which marks the drag as fast.
								x2 = event.getX() - x1;
								y2 = event.getY() - y1;
								t2 = System.currentTimeMillis() - t1;
								if (Math.abs(x2) > Math.abs(y2)) {
									if (Math
											.abs((x2 / density / t2 * 10)) >= 5.0f) {
										touchState = ACTIOV_UNSHOWPRESS;
									}
									if (touchState == ACTIOV_SHOWPRESS) {
										// After a slow press a move starts once the step passes 2
										// dp. Changing direction takes more than 5 dp and first
										// sends STOP, then the new direction.
										if (Math
												.abs(x2) / density > 2.0f
												&& cState == -1) {
											if (x2 > 0) {
												cState = RIGHT;
											} else {
												cState = LEFT;
											}
											x1 = event.getX();
											y1 = event.getY();
											t1 = System.currentTimeMillis();
											if (myParams.play_type == 1) {
												onvif_c2s.PlayerPtz(
														myParams.dev_id,
														myParams.chl_id,
														myParams.rtsp_id,
														cState, 50, 0);
											} else {
												onvif_c2s.ptzCtrl(
														myParams.longConnect,
														myParams.chl_id, 1,
														cState, 50);
											}
										}
										else if (Math.abs(x2) / density > 5.0f) {
											if (x2 > 0) {
												if (cState != RIGHT) {
													if (cState != -1) {
														cState = STOP;
														if (myParams.play_type == 1) {
															onvif_c2s.PlayerPtz(
																	myParams.dev_id,
																	myParams.chl_id,
																	myParams.rtsp_id,
																	cState, 50, 0);
														} else {
															onvif_c2s.ptzCtrl(
																	myParams.longConnect,
																	myParams.chl_id,
																	1, cState,50);
														}
													}
													cState = RIGHT;
													x1 = event.getX();
													y1 = event.getY();
													t1 = System.currentTimeMillis();
													if (myParams.play_type == 1) {
														onvif_c2s.PlayerPtz(
																myParams.dev_id,
																myParams.chl_id,
																myParams.rtsp_id,
																cState, 50, 0);
													} else {
														onvif_c2s.ptzCtrl(
																myParams.longConnect,
																myParams.chl_id,
																1, cState,50);
													}
												}
											} else if (x2 < 0) {
												if (cState != LEFT) {
													if (cState != -1) {
														cState = STOP;
														if (myParams.play_type == 1) {
															onvif_c2s.PlayerPtz(
																	myParams.dev_id,
																	myParams.chl_id,
																	myParams.rtsp_id,
																	cState, 50, 0);
														} else {
															onvif_c2s.ptzCtrl(
																	myParams.longConnect,
																	myParams.chl_id,
																	1, cState,50);
														}
													}
													cState = LEFT;
													x1 = event.getX();
													y1 = event.getY();
													t1 = System.currentTimeMillis();
													if (myParams.play_type == 1) {
														onvif_c2s.PlayerPtz(
																myParams.dev_id,
																myParams.chl_id,
																myParams.rtsp_id,
																cState, 50, 0);
													} else {
														onvif_c2s.ptzCtrl(
																myParams.longConnect,
																myParams.chl_id,
																1, cState,50);
													}
												}
											}
										}
									} else {
										// Without a slow press a step of more than 10 dp is
										// needed, which keeps quick swipes from moving the camera
										// by accident.
										if (Math.abs(x2) / density > 10.0f ) {
											if (x2 > 0) {
												if (cState != RIGHT ) {
													if (cState != -1) {
														cState = STOP;
														x1 = event.getX();
														y1 = event.getY();
														t1 = System.currentTimeMillis();
														if (myParams.play_type == 1) {
															onvif_c2s.PlayerPtz(
																	myParams.dev_id,
																	myParams.chl_id,
																	myParams.rtsp_id,
																	cState, 50, 0);
														} else {
															onvif_c2s.ptzCtrl(
																	myParams.longConnect,
																	myParams.chl_id,
																	1, cState,50);
														}
													}
													cState = RIGHT;
													if (myParams.play_type == 1) {
														onvif_c2s.PlayerPtz(
																myParams.dev_id,
																myParams.chl_id,
																myParams.rtsp_id,
																cState, 50, 0);
													} else {
														onvif_c2s.ptzCtrl(
																myParams.longConnect,
																myParams.chl_id,
																1, cState,50);
													}
												}
											} else if (x2 < 0) {
												if (cState != LEFT ) {
													if (cState != -1) {
														cState = STOP;
														x1 = event.getX();
														y1 = event.getY();
														t1 = System.currentTimeMillis();
														if (myParams.play_type == 1) {
															onvif_c2s.PlayerPtz(
																	myParams.dev_id,
																	myParams.chl_id,
																	myParams.rtsp_id,
																	cState, 50, 0);
														} else {
															onvif_c2s.ptzCtrl(
																	myParams.longConnect,
																	myParams.chl_id,
																	1, cState,50);
														}
													}
													cState = LEFT;
													if (myParams.play_type == 1) {
														onvif_c2s.PlayerPtz(
																myParams.dev_id,
																myParams.chl_id,
																myParams.rtsp_id,
																cState, 50, 0);
													} else {
														onvif_c2s.ptzCtrl(
																myParams.longConnect,
																myParams.chl_id,
																1, cState,50);
													}
												}
											}
										}
									}
								} else {
									if (Math
											.abs((y2 / density / t2 * 10)) >= 5.0f) {
										touchState = ACTIOV_UNSHOWPRESS;
									}
									if (touchState == ACTIOV_SHOWPRESS) {
										if (Math
												.abs(y2) / density > 2.0f
												&& cState == -1) {
											if (y2 > 0) {
												cState = DOWN;
											} else {
												cState = UP;
											}
											x1 = event.getX();
											y1 = event.getY();
											t1 = System.currentTimeMillis();
											if (myParams.play_type == 1) {
												onvif_c2s.PlayerPtz(
														myParams.dev_id,
														myParams.chl_id,
														myParams.rtsp_id,
														cState, 50, 0);
											} else {
												onvif_c2s.ptzCtrl(
														myParams.longConnect,
														myParams.chl_id, 1,
														cState, 50);
											}
										}
										else if (Math.abs(y2) / density > 5.0f) {
											if (y2 > 0) {
												if (cState != DOWN) {
													if (cState != -1) {
														cState = STOP;
														if (myParams.play_type == 1) {
															onvif_c2s.PlayerPtz(
																	myParams.dev_id,
																	myParams.chl_id,
																	myParams.rtsp_id,
																	cState, 50, 0);
														} else {
															onvif_c2s.ptzCtrl(
																	myParams.longConnect,
																	myParams.chl_id,
																	1, cState,50);
														}
													}
													cState = DOWN;
													x1 = event.getX();
													y1 = event.getY();
													t1 = System.currentTimeMillis();
													if (myParams.play_type == 1) {
														onvif_c2s.PlayerPtz(
																myParams.dev_id,
																myParams.chl_id,
																myParams.rtsp_id,
																cState, 50, 0);
													} else {
														onvif_c2s.ptzCtrl(
																myParams.longConnect,
																myParams.chl_id,
																1, cState,50);
													}
												}
											} else if (y2 < 0) {
												if (cState != UP) {
													if (cState != -1) {
														cState = STOP;
														if (myParams.play_type == 1) {
															onvif_c2s.PlayerPtz(
																	myParams.dev_id,
																	myParams.chl_id,
																	myParams.rtsp_id,
																	cState, 50, 0);
														} else {
															onvif_c2s.ptzCtrl(
																	myParams.longConnect,
																	myParams.chl_id,
																	1, cState,50);
														}
													}
													cState = UP;
													x1 = event.getX();
													y1 = event.getY();
													t1 = System.currentTimeMillis();
													if (myParams.play_type == 1) {
														onvif_c2s.PlayerPtz(
																myParams.dev_id,
																myParams.chl_id,
																myParams.rtsp_id,
																cState, 50, 0);
													} else {
														onvif_c2s.ptzCtrl(
																myParams.longConnect,
																myParams.chl_id,
																1, cState,50);
													}
												}
											}
										}
									} else {
										if (Math.abs(y2) / density > 10.0f ) {
											if (y2 > 0) {
												if (cState != DOWN ) {
													if (cState != -1) {
														cState = STOP;
														x1 = event.getX();
														y1 = event.getY();
														t1 = System.currentTimeMillis();
														if (myParams.play_type == 1) {
															onvif_c2s.PlayerPtz(
																	myParams.dev_id,
																	myParams.chl_id,
																	myParams.rtsp_id,
																	cState, 50, 0);
														} else {
															onvif_c2s.ptzCtrl(
																	myParams.longConnect,
																	myParams.chl_id,
																	1, cState,50);
														}
													}
													cState = DOWN;
													if (myParams.play_type == 1) {
														onvif_c2s.PlayerPtz(
																myParams.dev_id,
																myParams.chl_id,
																myParams.rtsp_id,
																cState, 50, 0);
													} else {
														onvif_c2s.ptzCtrl(
																myParams.longConnect,
																myParams.chl_id,
																1, cState,50);
													}
												}
											} else if (y2 < 0) {
												if (cState != UP ) {
													if (cState != -1) {
														cState = STOP;
														x1 = event.getX();
														y1 = event.getY();
														t1 = System.currentTimeMillis();
														if (myParams.play_type == 1) {
															onvif_c2s.PlayerPtz(
																	myParams.dev_id,
																	myParams.chl_id,
																	myParams.rtsp_id,
																	cState, 50, 0);
														} else {
															onvif_c2s.ptzCtrl(
																	myParams.longConnect,
																	myParams.chl_id,
																	1, cState,50);
														}
													}
													cState = UP;
													if (myParams.play_type == 1) {
														onvif_c2s.PlayerPtz(
																myParams.dev_id,
																myParams.chl_id,
																myParams.rtsp_id,
																cState, 50, 0);
													} else {
														onvif_c2s.ptzCtrl(
																myParams.longConnect,
																myParams.chl_id,
																1, cState,50);
													}
												}
											}
										}
									}
								}
								x1 = event.getX();
								y1 = event.getY();
							}
						} else {
							// Two fingers: the first event records their distance and later events
							// compare against it. Each move sends BLOW_UP or SHRINK again.
							// mIsFirst is reset when a finger lifts.
							if (event.getPointerCount() == 2) {
								
								if (ifFull) {
									if (mIsFirst) {
										mOriginalLength = (float) (Math
												.sqrt(Math.pow(
														event.getX(0)
																- event.getX(1),
														2)
														+ Math.pow(
																event.getY(0)
																		- event.getY(1),
																2)));
										mIsFirst = false;
									} else {
										mCurrentLength = (float) (Math
												.sqrt(Math.pow(
														event.getX(0)
																- event.getX(1),
														2)
														+ Math.pow(
																event.getY(0)
																		- event.getY(1),
																2)));
										if (mCurrentLength > mOriginalLength) {
											if (ifControl) {
												cState = BLOW_UP;
												if (myParams.play_type == 1) {
													onvif_c2s.PlayerPtz(
															myParams.dev_id,
															myParams.chl_id,
															myParams.rtsp_id,
															cState, 50, 0);
												} else {
													onvif_c2s.ptzCtrl(
															myParams.longConnect,
															myParams.chl_id, 1,
															cState, 50);
												}
											}
										} else if (mCurrentLength < mOriginalLength) {
											cState = SHRINK;
											if (myParams.play_type == 1) {
												onvif_c2s.PlayerPtz(
														myParams.dev_id,
														myParams.chl_id,
														myParams.rtsp_id,
														cState, 50, 0);
											} else {
												onvif_c2s.ptzCtrl(
														myParams.longConnect,
														myParams.chl_id, 1,
														cState, 50);
											}
										}
									}

								}
							}
						}
					}
				}
			}
			// One stream with steering off: touch down stores the pan origin, and one-finger moves
			// pan the zoomed frame once it is zoomed in.
			if (ifZoom) {
				if (!ifControl) {
					if (SCREEN_COUNT == 1) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							getMaxWidthAndHeight();
							d_x = event.getX();
							d_y = event.getY();
							DOING = DOWN;

						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if(!mIsFirst){
								mIsFirst = true;
							}
						}
						if (event.getAction() == MotionEvent.ACTION_MOVE) {
							if (event.getPointerCount() == 1) {
								if (DOING == DOWN && m_Multiple != 1.0f) {
									setMultipleMove(event.getX(), event.getY());
								}
	
							}
						}
					}
				}
			}

			if (SCREEN_COUNT == 1) {
				return (gestureDetector.onTouchEvent(event) || myScaleGesture
						.onTouchEvent(event));
			} else {
				return gestureDetector.onTouchEvent(event);
			}
		}
	}

	/**
	 * Loads the bounds used by the zoom maths: m_x from the player, m_y fixed at 1, and the
	 * surface size in pixels.
	 */
	private void getMaxWidthAndHeight() {
		m_x = screens.getMaxXoffset(getViewId());
		m_y = 1;
		sfv_width = views2[getViewId()].getWidth();
		sfv_height = views2[getViewId()].getHeight();
	}

	/**
	 * Called for each play report that is not a silent retry, and acts only with one stream. It
	 * enables zoom, creates m_Point once and locks swiping.
	 */
	private void StartZoom() {
		if (SCREEN_COUNT == 1) {
			ifZoom = true;
			if (m_Point == null) {
				m_Point = new display_point();
			}
			stopToChangeViewpager();
		}

	}
	private void StopZoom() {

		screensToRestore();

	}
	/**
	 * Zooms 3x around the tap, then clamps the centre so the visible window stays inside the
	 * frame. With a width of 1080 the half window is 180, so a tap at x = 100 gives a centre of
	 * 180.
	 */
	private void screensToMultiple(float f_x, float f_y) {
		m_d_x = f_x;
		m_d_y = f_y;
		m_Multiple = MULTIPLE;

		setM(m_d_x, m_d_y);
		screens.DisplayChange(getViewId(), m_Point);
		setM_d_x();
		setM_d_y();
	}

	/**
	 * Keeps the centre at least half the visible window away from each edge, with the window being
	 * size / m_Multiple.
	 */
	private void setM_d_x() {
		if (m_d_x < sfv_width / (m_Multiple * 2)) {
			m_d_x = sfv_width / (m_Multiple * 2);
		} else if (m_d_x > sfv_width - sfv_width / (m_Multiple * 2)) {
			m_d_x = sfv_width - sfv_width / (m_Multiple * 2);
		}
	}

	private void setM_d_y() {
		if (m_d_y < sfv_height / (m_Multiple * 2)) {
			m_d_y = sfv_height / (m_Multiple * 2);
		} else if (m_d_y > sfv_height - sfv_height / (m_Multiple * 2)) {
			m_d_y = sfv_height - sfv_height / (m_Multiple * 2);
		}
	}

	/**
	 * Turns a centre in pixels into corners in texture coordinates. Points 0 and 1 share the left
	 * x, points 2 and 3 the right x, points 0 and 3 one y and points 1 and 2 the other. Example:
	 * width 1080, x 540, factor 3 give x values 360 / 1080 = 0.333 and 720 / 1080 = 0.667.
	 */
	private void setM(float f_x, float f_y) {
		float tmp_width = sfv_width / (m_Multiple * 2);
		m_Point.point0_x = (f_x - tmp_width) / sfv_width;
		m_Point.point1_x = m_Point.point0_x;
		m_Point.point2_x = (f_x + tmp_width) / sfv_width;
		m_Point.point3_x = m_Point.point2_x;

		setPointX0();
		setPointX1();
		setPointX2();
		setPointX3();
		float tmp_height = sfv_height / (m_Multiple * 2);
		m_Point.point0_y = (f_y + tmp_height) / sfv_height;
		m_Point.point1_y = (f_y - tmp_height) / sfv_height;
		m_Point.point2_y = m_Point.point1_y;
		m_Point.point3_y = m_Point.point0_y;

		setPointY0();
		setPointY1();
		setPointY2();
		setPointY3();
	}

	/**
	 * Moves of 5 px or less on both axes are ignored, and d_x and d_y are left as they are, so
	 * small steps add up. The centre moves against the finger, and each axis moves only if the new
	 * centre stays in bounds.
	 */
	private void setMultipleMove(float f_x, float f_y) {
		float move_x = f_x - d_x;
		float move_y = f_y - d_y;
		if (Math.abs(move_x) > 5 || Math.abs(move_y) > 5) {
			float m_m_x = m_d_x - move_x;
			boolean x_change = false;
			if (m_m_x < sfv_width / (m_Multiple * 2) || m_m_x > sfv_width - sfv_width / (m_Multiple * 2)) {

			} else {
				x_change = true;
				m_d_x -= move_x;

			}
			float m_m_y = m_d_y - move_y;
			boolean y_chang = false;
			if (m_m_y < sfv_height / (m_Multiple * 2)
					|| m_m_y > sfv_height - sfv_height / (m_Multiple * 2)) {

			} else {
				y_chang = true;
				m_d_y -= move_y;
			}
			setM(m_d_x, m_d_y);
			d_x = f_x;
			d_y = f_y;
			if (x_change || y_chang) {

				screens.DisplayChange(getViewId(), m_Point);
			}
			setM_d_x();
			setM_d_y();
		}
	}

	/**
	 * The left x stays between 0 and m_x - m_x / M, so with m_x 1 and M 3 it cannot pass 0.667.
	 */
	private void setPointX0() {
		if (m_Point.point0_x < 0) {
			m_Point.point0_x = 0;
		} else if (m_Point.point0_x > m_x - m_x / m_Multiple) {
			m_Point.point0_x = m_x - m_x / m_Multiple;
		}
	}

	private void setPointX1() {
		if (m_Point.point1_x < 0) {
			m_Point.point1_x = 0;
		} else if (m_Point.point1_x > m_x - m_x / m_Multiple) {
			m_Point.point1_x = m_x - m_x / m_Multiple;
		}
	}

	/**
	 * The right x stays between m_x / M and m_x, so with M 3 it is at least 0.333.
	 */
	private void setPointX2() {
		if (m_Point.point2_x < m_x / m_Multiple) {
			m_Point.point2_x = m_x / m_Multiple;
		} else if (m_Point.point2_x > m_x) {
			m_Point.point2_x = m_x;
		}
	}

	private void setPointX3() {
		if (m_Point.point3_x < m_x / m_Multiple) {
			m_Point.point3_x = m_x / m_Multiple;
		} else if (m_Point.point3_x > m_x) {
			m_Point.point3_x = m_x;
		}
	}

	/**
	 * The y of points 0 and 3 stays between m_y / M and m_y. The y of points 1 and 2 stays between
	 * 0 and m_y - m_y / M.
	 */
	private void setPointY0() {
		if (m_Point.point0_y < m_y / m_Multiple) {
			m_Point.point0_y = m_y / m_Multiple;
		} else if (m_Point.point0_y > m_y) {
			m_Point.point0_y = m_y;
		}
	}

	private void setPointY1() {
		if (m_Point.point1_y < 0) {
			m_Point.point1_y = 0;
		} else if (m_Point.point1_y > m_y - m_y / m_Multiple) {
			m_Point.point1_y = m_y - m_y / m_Multiple;
		}
	}

	private void setPointY2() {
		if (m_Point.point2_y < 0) {
			m_Point.point2_y = 0;
		} else if (m_Point.point2_y > m_y - m_y / m_Multiple) {
			m_Point.point2_y = m_y - m_y / m_Multiple;
		}
	}

	private void setPointY3() {
		if (m_Point.point3_y < m_y / m_Multiple) {
			m_Point.point3_y = m_y / m_Multiple;
		} else if (m_Point.point3_y > m_y) {
			m_Point.point3_y = m_y;
		}
	}

	/**
	 * Shows the whole frame again and resets the factor to 1. m_Point must already exist, which
	 * StartZoom ensures.
	 */
	private void screensToRestore() {
		m_Multiple = 1;
		m_Point.point0_x = 0;
		m_Point.point1_x = 0;
		m_Point.point2_x = m_x;
		m_Point.point3_x = m_x;
		m_Point.point0_y = 1;
		m_Point.point1_y = 0;
		m_Point.point2_y = 0;
		m_Point.point3_y = m_y;
		screens.DisplayChange(getViewId(), m_Point);
	}

	/**
	 * Pinch zoom for a lone stream with steering off. Starting from 1x it centres on the last
	 * touch down point. The factor changes by the pinch delta and stays between 1 and MULTIPLE.
	 */
	private void setMultiple2(float m_multiple) {
		if (ifZoom) {
			if (!ifControl) {
				if (SCREEN_COUNT == 1) {
					if (m_multiple > 1 && m_Multiple == 1.0f) {
						m_d_x = d_x;
						m_d_y = d_y;
					}
					m_Multiple += (m_multiple - last_multiple);
					if (m_Multiple < 1) {
						m_Multiple = 1.0f;

					} else if (m_Multiple > MULTIPLE) {
						m_Multiple = MULTIPLE;
					}
					setM(m_d_x, m_d_y);
					screens.DisplayChange(getViewId(), m_Point);
					last_multiple = m_multiple;
					setM_d_x();
					setM_d_y();
				}
			}
		}

	}

	protected void onStart() {
		super.onStart();
		// Keeps the screen on during playback when the user chose that option.
		if (sp.isIfWakeLock()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

	}

	private boolean ifGetFlow=true;

	/**
	 * Starts playback. A lone stream goes straight to single mode on surface flag 1. Otherwise the
	 * loop runs from slot 0 to the end of page view_id, which on a fresh activity means the first
	 * four channels on the grid.
	 */
	protected void onResume() {
		CPlayParamsList list = CPlayParamsList.get_instance();
		if (list.get_list().size() > 0) {
			id_view[0].setBackgroundResource(R.color.background_green);
		}
		if (list.get_list().size() == 1) {
			ifSlide = false;
			ifFull = true;
			lay_wait2[0].setBackgroundResource(R.color.background_green);
			screens.setPlayFlag(0, 1);
			sfvStartPlay(0);
		} else {
			ifSlide = true;
			for (int i = 0; i < (((getView_id() + 1) * 4 < SCREEN_COUNT) ? (getView_id() + 1) * 4
					: SCREEN_COUNT); i++) {
					screens.setPlayFlag(i, 4);
					sfvStartPlay(i);
			}
		}
		super.onResume();
	}

	/**
	 * Stops the current page, puts back the rotation setting changed in onCreate, and finishes.
	 * The activity therefore never comes back from the background.
	 */
	protected void onPause() {
		super.onPause();
		cancleFlowTimer();
		for (int i = getView_id() * 4; i < (((getView_id() + 1) * 4 < SCREEN_COUNT) ? (getView_id() + 1) * 4
				: SCREEN_COUNT); i++) {

				sfvStop(i);
		}
		if (viewFlag == 0 ) {
			android.provider.Settings.System.putInt(getContentResolver(),
					"accelerometer_rotation", 0);
		}
		finish();
	}


	/**
	 * Releases the cloud steering links of play_type 0 channels and every talk link. If a
	 * thumbnail was saved, it tells the account or local camera list to refresh.
	 */
	protected void onStop() {
		onvif_c2s.removeOndevConnectCallback(onMessageCallback);
		myAudioPlayer.AudioPlayStop();
		for (int i = 0; i < CPlayParamsList.get_instance().get_list().size(); i++) {
			CPlayParams params = CPlayParamsList.get_instance().get_list()
					.get(i);
			if (params.longConnect != 0 && params.cloudId == 1
					&& params.play_type == 0) {
				onvif_c2s.releaseConnect(params.longConnect);
			}
			if (params.longTalk != 0
					&& (params.ifp2ptalk == 2 || params.ifp2ptalk == 1 || params.ifp2ptalk == 4)) {
				onvif_c2s.releaseConnect(params.longTalk);
			}
		}
		if (isSnap) {
			if (sp.isAccount()) {
				view_camera_list.parhandler.sendEmptyMessage(200);
				view_camera_group.group_gandler.sendEmptyMessage(200);
			} else {
				view_camera_list_Ex.parhandler.sendEmptyMessage(3009);
			}
		}
		super.onStop();
	}
	@Override
	public void OnPlayStatusChanged(int index, int status, String tag,int progress) {
		
		// The first -1 for a slot triggers one silent restart, but only if that slot has not yet
		// reported success. ifAgain is never set back, so later failures, and a failure of a slot
		// that already played, go to the handler and show the retry button.
		if(status == -1 && ifAgain[index] && (ifPlayOk[index] == 0 || ifPlayOk[index] == -1)){
			
			ifAgain[index] = false;
			if (ifFull) {
				screens.setPlayFlag(index, 1);
			} else {
				screens.setPlayFlag(index, 4);
			}
			sfvStartPlay(index);
		}
		else
		{
			// Any report that is not a silent retry enables digital zoom (only for a lone stream)
			// and goes to handler case 0 with the start uuid in obj.
			StartZoom();
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = index;
			msg.arg2 = status;
			msg.obj = tag;
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Hides the bars and makes their backgrounds translucent, so they stay see-through when a
	 * landscape tap shows them over the video.
	 */
	private void viewToHide() {
		relativeLayout1.setVisibility(View.GONE);
		relativeLayout1.getBackground().setAlpha(155);
		linearLayout1.setVisibility(View.GONE);
		play_ll_buttonId.getBackground().setAlpha(155);
	}

	/**
	 * Portrait: bars visible and opaque.
	 */
	private void viewToShow() {
		relativeLayout1.setVisibility(View.VISIBLE);
		relativeLayout1.getBackground().setAlpha(255);
		linearLayout1.setVisibility(View.VISIBLE);
		play_ll_buttonId.getBackground().setAlpha(255);
	}

	/**
	 * Greys every dot and highlights dot id_v. In grid mode that is a page index and in single
	 * mode a channel index.
	 */
	private void id_viewToShow(int id_v) {

		for (int i = 0; i < SCREEN_COUNT; i++) {
			id_view[i].setBackgroundResource(R.color.gray);
		}
		id_view[id_v].setBackgroundResource(R.color.background_green);
	}

	/**
	 * Portrait layout for the grid slots. FourToFull below is the landscape one, with each slot a
	 * quarter of the screen.
	 */
	private void FourToHalf() {
		if (SCREEN_COUNT > 1) {
			for (int i = 0; i < view_count * 4; i++) {
				toStandHalf(lay_wait[i], views[i], i);
			}
		}
	}

	private void FourToFull() {
		if (SCREEN_COUNT > 1) {
			for (int i = 0; i < view_count * 4; i++) {

				toLandHalf(lay_wait[i], views[i], i);
			}
		}
	}

	/**
	 * Single pages in portrait (4:3 box) and, in OneToFull below, in landscape (full screen).
	 */
	private void OneTohalf() {
		for (int i = 0; i < SCREEN_COUNT; i++) {
			toStandFull(lay_wait2[i], views2[i], i);
		}
	}

	private void OneToFull() {
		for (int i = 0; i < SCREEN_COUNT; i++) {
			toLandFull(lay_wait2[i], views2[i], i);
		}
	}
	/**
	 * Both page sets are resized for the new orientation so that pages not on screen already fit
	 * when swiped in. Landscape also hides the bars, goes full screen and switches to the overlay
	 * speed panel.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			viewToHide();
			FourToFull();
			OneToFull();
			setFullScreen();// 设置全屏
			goneSpeed();
			ifLand = true;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			viewToShow();
			FourToHalf();
			OneTohalf();
			quitFullScreen();// 退出全屏
			visibleSpeed();
			ifLand = false;
		}
	}

	/**
	 * 全屏
	 */
	private void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 退出全屏
	 */
	private void quitFullScreen() {
		// Clears the full-screen flag through the window attributes, then clears the no-limits
		// flag.
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * Keeps the grid page in step with single-page moves. Channel i is on page i / 4, so channel 5
	 * is on page 1. Channels 0 to 3 reset it to page 0, and otherwise it only moves forward.
	 */
	private void setAllViewId(int i) {
		int count = 0;
		if (i > 3) {
			count = i / 4;
			if (count > getView_id() && count <= view_count) {
				setView_id(count);
			}
		} else {
			setView_id(0);
		}
	}

	@Override
	protected void onDestroy() {
		// Detaches the callbacks that reference this activity, and stops the steering thread loop.
		onvif_c2s.setOnDebugMsgCallback(null);
		vvAudio.setVoiceTalkCallback(null);
		m_bTerminated = true;
		super.onDestroy();
	}
	

	/**
	 * Makes a list thumbnail from the player's in-memory capture, decoded at a sample size of the
	 * stream width / 128, so 1280 gives 10. It is saved under camid, and isSnap makes onStop
	 * refresh the lists.
	 */
	private void get_cam_pic(final String camid, int index) {	
		
		CCommonParams cp = screens.get_capture(index);
	    
		if(cp != null){
			CPlayParams params = CPlayParamsList.get_instance().get_list().get(index);
			BitmapFactory.Options options = new BitmapFactory.Options();
			int size = params.chl_width / 128;
			if (size <= 1)
				size = 1;
			options.inSampleSize = size;
			bm = BitmapFactory.decodeByteArray(cp.data, 0, cp.len,  options);
			if( sp.isAccount() ){
				m_imageLoader.saveBitmap(bm, camid);
			}
			else{
				m_image_loader.saveBitmap(bm, camid);
			}
			isSnap = true;
			
		}
	}
	/**
	 * Stores the stream size that the layout code uses. For cloud channels, play_type 0 opens a
	 * steering link if there is none yet, and play_type 1 counts as ready at once. Only single
	 * pages are relaid out, because grid slots ignore the stream size.
	 */
	@Override
	public void GetWidthAndHeight(int i, int width, int height) {
		
		CPlayParams params = CPlayParamsList.get_instance()
				.get_list().get(i);
		params.chl_width = width;
		params.chl_height = height;
		if(params.cloudId==1&&params.longConnect<=0&&params.play_type==0){
			params.longConnect=onvif_c2s.createConnect(params.dev_id, params.user, params.pass);
		}else if(params.cloudId==1&&params.play_type==1){
			params.ifCloud=true;
			playHandler.sendEmptyMessage(3010);
		}
		if (ifFull) {
			if (ifLand) {
				playHandler.sendEmptyMessage(VIEWTOLANDFULL);
			} else {
				playHandler.sendEmptyMessage(VIEWTOLANDHALF);
			}
		}
	}
	/**
	 * Records audio capability and player data, then lets playHandler case 3020 update the icons
	 * on the activity's thread.
	 */
	@Override
	public void OnAudiosStatusChanged(int index, int audio_status,
			int p2ptalk_status, int playhandler, int sendSize) {
		CPlayParams params = CPlayParamsList.get_instance().get_list()
				.get(index);
		if (params != null) {
			params.ifAudio = audio_status;
			params.playHandler = playhandler;
			params.sendSize = sendSize;
			Message m = new Message();
			m.what = 3020;
			m.arg1 = index;
			playHandler.sendMessage(m);
		}

	}
	/**
	 * Takes the list thumbnail once per channel, 1 second after capture becomes possible. ifPhoto
	 * stops repeated requests.
	 */
	@Override
	public void OnCaptureEnable(int index) {
		CPlayParams params = CPlayParamsList.get_instance().get_list()
				.get(index);
		if (!params.ifPhoto) {
			Message m = new Message();
			m.what = 10000;
			m.arg1 = index;
			m.obj = params.uid;
			playHandler.sendMessageDelayed(m, 1000);
			params.ifPhoto = true;
		}

	}

	private boolean mIsFirst = true;

	
    
    // 预置位按钮点击
	OnClickListener btnYuzhiweiClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Presets can be managed only once the selected channel is actually playing.
			if (ifPlayOk[getViewId()] == 1) {
				showPopWatcher();
			}
		}
	};


	private PopupWindow popupWindow;

	/**
	 *    缩进图
	 */
	OnClickListener imgWatcherClick = new OnClickListener() {
		// Tapping a preset image moves the camera there: 14 for WATCHER0 and 11 for the other
		// rows. Taps outside a row give 0 and are ignored.
		@Override
		public void onClick(View v) {
			int myWatcher = getWatcher(v);
			if (myWatcher != 0) {
				
			    if(myWatcher==WATCHER0){
			      setWatcher(myWatcher, 14);  
				}else{
					setWatcher(myWatcher, 11);
				}
				
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		}
	
	};
	/**
	 * 流显示
	 */
	OnClickListener BtnInformationClick2=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showStreamPopView();
			}
		}; 
	/**
	 *    文字点击，覆盖或删除预置位
	 */
	OnClickListener textWatcherClick = new OnClickListener() {
		// Tapping a preset label offers to overwrite or delete it. Overwrite captures a new
		// thumbnail and sends 13 or 10. Delete removes the thumbnail and sends 16 or 12. The
		// WATCHER0 row uses the first code of each pair.
		@Override
		public void onClick(View v) {
			final int myWatcher = getWatcher(v);
			if (myWatcher != 0) {
			
				String title;
				if(myWatcher==WATCHER0){
					title=getString(R.string.set_preset);
				}else{
					title=getString(R.string.set_watch);
				}
				
				ArrayList<String> stringList = new ArrayList<String>();
				stringList.add(getString(R.string.cover));
				stringList.add(getString(R.string.delete));
				stringList.add(getString(R.string.cancel));
				selectDialog = new SelectDialog(mContext, title, stringList, -1, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (position) {
						case 0:
							doWatcherScreen(getWatcherPath(myWatcher),myWatcher);
							if (myWatcher == WATCHER0) {
								setWatcher(myWatcher, 13);
							} else {
								setWatcher(myWatcher, 10);
							}
							selectDialog.dismiss();

							break;
						case 1:
							delWathcerImage(myWatcher);
							
							if (myWatcher == WATCHER0) {
								setWatcher(myWatcher, 16);
							} else {
								setWatcher(myWatcher, 12);
							}
							selectDialog.dismiss();

							break;

						case 2:
							selectDialog.dismiss();
							break;
						}
					}
				});
				selectDialog.show();
			}
		}
	};
	
	SelectDialog selectDialog;

	/**
	 * Removes the saved thumbnail, then posts an empty path so the row falls back to the default
	 * picture.
	 */
	private void delWathcerImage(int index) {
		String path = getWatcherPath(index);
		if(!path.equals("")){
		FileUtils.deleteFile(path,mContext);
		Message m=new Message();
		m.what=CATCH_WATCHER_PIC;
		m.arg1=index;
		m.obj="";
		handler.sendMessage(m);
		}
	}
	/**
	 * 得到当前的图片名称
	 * @param index
	 * @return
	 */
	private String getWatcherPath(int index) {
		// Builds one file per device, channel and row: <capture dir><dev_id><chl_id><watcher
		// id>_jpg.jpg. Example: row WATCHER2 ends in "112_jpg.jpg". It always uses the selected
		// channel.
		CPlayParams params = CPlayParamsList.get_instance().get_list().get(getViewId());
		return cft.getCatchPicturePath() + params.dev_id  + params.chl_id + index + "_jpg.jpg";
	}
	/**
	 * 点击啊的预至位得到编号
	 * 
	 * @param v
	 * @return
	 */
	private int getWatcher(View v) {
		// Each row's layout, label and image map to the same WATCHER id, so any part of a row can
		// be tapped.
		int zIndex = 0;
		switch (v.getId()) {
		case R.id.watcher_tv_0:
		case R.id.watcher_la_0:
		case R.id.watcher_iv_0:
			zIndex = WATCHER0;
			break;
		case R.id.watcher_tv_1:
		case R.id.watcher_la_1:
		case R.id.watcher_iv_1:
			zIndex = WATCHER1;
			break;
		case R.id.watcher_tv_2:
		case R.id.watcher_la_2:
		case R.id.watcher_iv_2:
			zIndex = WATCHER2;
			break;
		case R.id.watcher_tv_3:
		case R.id.watcher_la_3:
		case R.id.watcher_iv_3:
			zIndex = WATCHER3;
			break;
		case R.id.watcher_tv_4:
		case R.id.watcher_la_4:
		case R.id.watcher_iv_4:
			zIndex = WATCHER4;
			break;
		case R.id.watcher_tv_5:
		case R.id.watcher_la_5:
		case R.id.watcher_iv_5:
			zIndex = WATCHER5;
			break;
		}
		return zIndex;
	}

	/**
	 * Makes sure the capture directory exists, then captures the selected channel into the
	 * preset's file on a background thread. The wait dialog closes on CATCH_WATCHER_PIC or on
	 * 4002.
	 */
	private void doWatcherScreen(final String picName,final int index){
		String strPath = CJpgFileTool.getInstance()
				.getCatchPicturePath();
		File destDir = new File(strPath);
		if (!destDir.exists()) {
			if (!destDir.mkdirs()) {
				System.out.println("创建目标文件所在目录失败！");
			}
		}
        if(cft.IsCanUseSdCard()){  
        showWaitDialog();
		if (!TextUtils.isEmpty(picName)) {
			new Thread(new Runnable(){

				@Override
				public void run() {
					if (doGetBitmap(320, picName)) {
						Message m = new Message();
						m.what =CATCH_WATCHER_PIC;
						m.arg1 = index;
						m.obj=picName;
						handler.sendMessage(m);
					}
				}
				
			}).start();
		}
	}else{
		showMessage(getResources().getString(R.string.sdcard_not_use));
	}
	}
	
	/**
	 * 设置缩进图机制置
	 * 
	 * @param iWatch
	 */
	private void setWatcher(int iWatch, int command) {
		// Maps the row to a preset number from 1 to 5. WATCHER0 and WATCHER1 both give 1 and are
		// told apart by the command codes their callers pass.
		CPlayParams cp = CPlayParamsList.get_instance().get_list()
				.get(getViewId());
		if (cp != null) {
			int watcher = 0;
			switch (iWatch) {
			case WATCHER0:
				watcher=1;
				break;
			case WATCHER1:
				watcher = 1;
				break;
			case WATCHER2:
				watcher = 2;
				break;
			case WATCHER3:
				watcher = 3;
				break;
			case WATCHER4:
				watcher = 4;
				break;
			case WATCHER5:
				watcher = 5;
				break;
			}
			if (watcher != 0) {
				int myCommand = command;
				Log.e("DEBUG","PlayerPtz  " +cp.dev_id+"     "+ myCommand+"    "+watcher);
				onvif_c2s.PlayerPtz(cp.dev_id, cp.chl_id, cp.rtsp_id,
						myCommand, watcher,0);
			}
		}
	}
	
	/**
	 * Shows a tick next to the stream in use and lets the user switch. A switch copies the other
	 * stream's URL, id and frame rate into the channel, then restarts it. Choosing the stream
	 * already in use does nothing.
	 */
	private void showStreamPopView(){
		
		final CPlayParams params = CPlayParamsList.get_instance().get_list().get(getViewId());
		Log.e("DEBUG", "params.main_id  "+params.main_id);
		Log.e("DEBUG", "params.sub_id  "+params.sub_id);
			popView = View.inflate(this, R.layout.pop_btn, null);
			final LinearLayout rbLow = (LinearLayout) popView.findViewById(R.id.play_fluency_layout);
			final LinearLayout rbHigh= (LinearLayout) popView.findViewById(R.id.play_high_layout);
			final ImageView image_low = (ImageView) popView.findViewById(R.id.play_fluency_image);
			final ImageView image_high = (ImageView) popView.findViewById(R.id.play_high_image);
			if(params.rtsp_id == params.main_id){
				image_high.setVisibility(View.VISIBLE);
				image_low.setVisibility(View.INVISIBLE);
			}else if (params.rtsp_id == params.sub_id) {
				image_high.setVisibility(View.INVISIBLE);
				image_low.setVisibility(View.VISIBLE);
			}
			rbLow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (params.rtsp_id == params.main_id) {
							params.rtsp_url = params.substream;
							params.rtsp_id = params.sub_id;
							params.frame_rate=params.sub_frame_rate;
							sfvStop(getViewId());
							sfvStartPlay(getViewId());
							popupWindow.dismiss();
					}
				}
			});
			rbHigh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (params.rtsp_id == params.sub_id) {
							params.rtsp_url = params.mainstream;
							params.rtsp_id = params.main_id;
							params.frame_rate=params.main_frame_rate;
							sfvStop(getViewId());
							sfvStartPlay(getViewId());
							popupWindow.dismiss();
					}
				}
			});
			int[] location = new int[2];
			play_ll_buttonId.getLocationOnScreen(location);
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// A background drawable is set so that touches outside the popup dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.update();
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
				}
			});

			if (!popupWindow.isShowing()) {
				if (ifLand) {
				popupWindow.showAsDropDown( play_btn_select_video ,(int) (10*density), 0);
				} else {
					popupWindow.showAsDropDown(play_btn_select_video, 0,0);
				}
			} else {
				popupWindow.dismiss();
			}
	}
	/**
	 * Places the preset popup under its button, 44 dp to the left in landscape. In portrait the
	 * offset is -width / 5 + 20 dp, so with 1080 px at density 3 it is -216 + 60 = -156 px.
	 */
	private void showPopWatcher() {
		popView = View.inflate(this, R.layout.pop_setpreset, null);
		initPopWatcher();
		int[] location = new int[2];
		play_btn_select_preset.getLocationOnScreen(location);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

		if (!popupWindow.isShowing()) {
			if (ifLand) {
				popupWindow.showAsDropDown(play_btn_select_preset, -(int) (44.0f * density), 0);
			} else {
				popupWindow.showAsDropDown(play_btn_select_preset, -dm.widthPixels/5
						+ (int) (20.0f * density), 0);
			}
		} else {
			popupWindow.dismiss();
		}
	}

	private void dismissPop() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * Connects the six rows to the image and label handlers, then loads each saved 64x48
	 * thumbnail. Rows without a file keep the image from the layout.
	 */
	private void initPopWatcher() {

		if (null != popView) {
			watcher_iv_0 = (ImageView) popView.findViewById(R.id.watcher_iv_0);
			watcher_tv_0 = (ImageView) popView.findViewById(R.id.watcher_tv_0);
			watcher_iv_1 = (ImageView) popView.findViewById(R.id.watcher_iv_1);
			watcher_tv_1 = (ImageView) popView.findViewById(R.id.watcher_tv_1);
			watcher_iv_2 = (ImageView) popView.findViewById(R.id.watcher_iv_2);
			watcher_tv_2 = (ImageView) popView.findViewById(R.id.watcher_tv_2);
			watcher_iv_3 = (ImageView) popView.findViewById(R.id.watcher_iv_3);
			watcher_tv_3 = (ImageView) popView.findViewById(R.id.watcher_tv_3);
			watcher_iv_4 = (ImageView) popView.findViewById(R.id.watcher_iv_4);
			watcher_tv_4 = (ImageView) popView.findViewById(R.id.watcher_tv_4);
			watcher_iv_5 = (ImageView) popView.findViewById(R.id.watcher_iv_5);
			watcher_tv_5 = (ImageView) popView.findViewById(R.id.watcher_tv_5);

			watcher_la_0 = (LinearLayout) popView
					.findViewById(R.id.watcher_la_0);
			watcher_la_1 = (LinearLayout) popView
					.findViewById(R.id.watcher_la_1);
			watcher_la_2 = (LinearLayout) popView
					.findViewById(R.id.watcher_la_2);
			watcher_la_3 = (LinearLayout) popView
					.findViewById(R.id.watcher_la_3);
			watcher_la_4 = (LinearLayout) popView
					.findViewById(R.id.watcher_la_4);
			watcher_la_5 = (LinearLayout) popView
					.findViewById(R.id.watcher_la_5);

			watcher_la_1.setOnClickListener(imgWatcherClick);
			watcher_la_2.setOnClickListener(imgWatcherClick);
			watcher_la_3.setOnClickListener(imgWatcherClick);
			watcher_la_4.setOnClickListener(imgWatcherClick);
			watcher_la_5.setOnClickListener(imgWatcherClick);
			watcher_la_0.setOnClickListener(imgWatcherClick);

			watcher_tv_0.setOnClickListener(textWatcherClick);
			watcher_tv_1.setOnClickListener(textWatcherClick);
			watcher_tv_2.setOnClickListener(textWatcherClick);
			watcher_tv_3.setOnClickListener(textWatcherClick);
			watcher_tv_4.setOnClickListener(textWatcherClick);
			watcher_tv_5.setOnClickListener(textWatcherClick);
			bm = GetThumbnailsUtils.getImageThumbnail(
					getWatcherPath(WATCHER0),64, 48);
			if (bm != null) {
				watcher_iv_0.setImageBitmap(bm);
			}
			bm = GetThumbnailsUtils.getImageThumbnail(
					getWatcherPath(WATCHER1), 64, 48);
			if (bm != null) {
				watcher_iv_1.setImageBitmap(bm);
			}
			bm = GetThumbnailsUtils.getImageThumbnail(
					getWatcherPath(WATCHER2), 64, 48);
			if (bm != null) {
				watcher_iv_2.setImageBitmap(bm);
			}
			bm = GetThumbnailsUtils.getImageThumbnail(
					getWatcherPath(WATCHER3), 64, 48);
			if (bm != null) {
				watcher_iv_3.setImageBitmap(bm);
			}
			bm = GetThumbnailsUtils.getImageThumbnail(
					getWatcherPath(WATCHER4), 64, 48);
			if (bm != null) {
				watcher_iv_4.setImageBitmap(bm);
			}
			bm = GetThumbnailsUtils.getImageThumbnail(
					getWatcherPath(WATCHER5), 64, 48);
			if (bm != null) {
				watcher_iv_5.setImageBitmap(bm);

			}

		}
	}
	
	/**
	 * Polls every 20 ms while m_bTerminated is false. It counts m_nPtzGoTick down and sends one
	 * STOP when it reaches 0, through PlayerPtz for play_type 1 and ptzCtrl otherwise, then drops
	 * to -1 and waits.
	 */
	class CPtzThread implements Runnable {

		@Override
		public void run() {
			while (!m_bTerminated) {
				if (m_nPtzGoTick > 0) {
					m_nPtzGoTick--;
				} else if (m_nPtzGoTick == 0) {
					m_nPtzGoTick--;

					cState = STOP;
					if (myParams.play_type == 1) {
						onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id,
								myParams.rtsp_id, cState, 50, 0);
					} else {
						onvif_c2s.ptzCtrl(myParams.longConnect,
								myParams.chl_id, 1, cState, 50);
					}
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}
    
	/**
	 * Holds at most one one-shot timer. startFlowTimer checks it for null, so repeated calls do
	 * not stack timers.
	 */
	Timer mFlowTimer = null;
	/**
	 * Portrait shows the speed panel under the video. Landscape shows the second panel instead and
	 * keeps the first one's space.
	 */
	private void visibleSpeed() {
		linearLayoutSpeed.setVisibility(View.VISIBLE);
		linearLayoutSpeed2.setVisibility(View.GONE);
	}
	private void goneSpeed() {
		linearLayoutSpeed.setVisibility(View.INVISIBLE);
		linearLayoutSpeed2.setVisibility(View.VISIBLE);
	}
	private void upddateSpeed(String nowSpeed,String allFlow) {
		if (!ifLand) {
			textNowSpeed.setText(getResources().getString(R.string.now_speed)+nowSpeed+" KB/S");			
			textAllFlow.setText(getResources().getString(R.string.all_flow)+allFlow+" MB");
		}else {
			textNowSpeed2.setText(getResources().getString(R.string.now_speed)+nowSpeed+" KB/S");			
			textAllFlow2.setText(getResources().getString(R.string.all_flow)+allFlow+" MB");
		}
	}
	/**
	 * Fires once after 1 second. On the activity's thread it reads the selected channel's stream
	 * stats, shows the current rate in KB/s and the total in MB, then replaces itself, giving one
	 * refresh per second. Example: curr 262144 shows "256.00" KB/S.
	 */
	private void startFlowTimer() {
		if(mFlowTimer == null && ifGetFlow)
		{
			mFlowTimer = new Timer();
			mFlowTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(myCPlayParams!=null){
								CCStreamStatParams paramter = onvif_c2s.playerGetStreamStat(onvif_c2s.getPlayHandler(myCPlayParams.dev_id, myCPlayParams.chl_id));
								if(paramter!=null){
									upddateSpeed(String.format("%.2f",paramter.curr / 1024.0), String.format("%.2f",paramter.total / 1024.0/1024.0));
								}
							}
							// 取消后重新启动定时器，每秒刷新一次流量
							cancleFlowTimer();
							if(ifGetFlow)
							{
								startFlowTimer();
							}
						}
					});
				}
			}, 1000);
		}
	}
	private void cancleFlowTimer() {
		if(mFlowTimer != null)
		{
			mFlowTimer.cancel();
			mFlowTimer = null;
		}
	}
	OnClickListener videoClick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The flag in CPlayParams decides whether the button starts or stops recording.
			if(myCPlayParams!=null){
				if(myCPlayParams.ifVideo){
					doStopVideo(myCPlayParams);
				}else{
					doStartVideo(myCPlayParams);
				}
			}
			
		}
	};

	/**
	 * Records into the day folder as <millis>_video.vveye together with a <millis>_video.jpg. A
	 * result of 0 means success, and only then do the flag and the button change.
	 */
	private void doStartVideo(CPlayParams cpp) {
		if(cpp!=null){ 	
	    String strdate= new SimpleDateFormat("yyyy.MM.dd").format(new Date());
		String filePath=cft.getCatchPicturePath()+strdate+"/";
		if (FileUtils.makeFolders(filePath)) {
		}
		long bitId = System.currentTimeMillis();
		int startResult = onvif_c2s.playerStartRec(cpp.dev_id, cpp.chl_id,
				filePath+bitId+"_video.vveye", filePath+bitId+"_video.jpg", 0);
		if (startResult == 0) {
			cpp.ifVideo = true;
			setBtnDoVideo();
		} else {
			ToastUtils.show(mContext, getString(R.string.video_record_start_faild));
		}
		}
	}
	/**
	 * Returns -1 without parameters. Otherwise it returns the player's recording state for the
	 * selected channel, where doStopVideo treats 1 as recording.
	 */
	private int getVideoState(CPlayParams cpp) {
		if (cpp != null) {
			int state =onvif_c2s.playerIsRecording(myCPlayParams.dev_id,myCPlayParams.chl_id);
			return state;
		}
		return -1;
	}
	/**
	 * If the player is not recording, only the flag is cleared and the button keeps its current
	 * image.
	 */
	private void doStopVideo(CPlayParams cpp) {
		if (cpp != null) {
			if (getVideoState(cpp) == 1) {
				int stopResult = onvif_c2s.playerStopRec(cpp.dev_id, cpp.chl_id);
				if (stopResult == 0) {
					cpp.ifVideo = false;
					setBtnUnVideo();
				} else {
					ToastUtils.show(mContext, getString(R.string.video_record_stop_faild));
				}
			} else {
				cpp.ifVideo = false;
			}
		}
	}
	
	private void setBtnUnVideo() {
		btnVideo.setImageResource(R.drawable.png_cam_white);
		record_text.clearAnimation();
		record_text.setVisibility(View.GONE);
	}

	/**
	 * The record button shows its stop image and the recording label blinks until setBtnUnVideo
	 * clears it.
	 */
	private void setBtnDoVideo() {
		btnVideo.setImageResource(R.drawable.png_playback_stop2);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.blin_action);
		record_text.startAnimation(anim);
		record_text.setVisibility(View.VISIBLE);
	}
}
