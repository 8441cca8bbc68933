/*
 * Shows the channels held in CPlayParamsList, either as pages of four slots in a ViewPager or,
 * after a double tap, as one enlarged channel per page. It also lets the user steer the selected
 * camera, toggle its audio, talk back, switch between main and sub stream and take snapshots.
 * onCreate builds one SfvView slot per position, padded up to a multiple of four, and registers
 * each GLSurfaceView with CPlayerScreens, which starts and stops streams and reports back through
 * the OnPlayerCallbackListener methods. Those callbacks, and the connect, talk and debug callbacks
 * of the client library, become Messages for handler or the static playHandler, and their cases
 * change the views and layouts. viewId (selected channel), view_id (current page), ifFull
 * (enlarged) and ifLand (landscape) are shared across the methods, and a CPtzThread shares cState
 * and m_nPtzGoTick with the touch handlers. onStart starts playback, and onPause stops it and
 * finishes the activity.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obmevel.play_tool.CPlayerScreens;
import com.obmevel.play_tool.LinnerlayoutView;
import com.obmevel.play_tool.MyPagerAdapter;
import com.obmevel.play_tool.MyViewpager;
import com.obmevel.play_tool.OneScreen;
import com.obmevel.play_tool.SfvView;
import com.obmevel.tool.MyImageView;
import com.obmevel.tool.Save_bitmap;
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

import vv.android.params.CCommonParams;
import vv.playlib.OnPlayerCallbackListener;
import vv.playlib.OnVoiceTalkCallbackListener;
import vv.playlib.VVAudio;
import vv.playlib.vvaudioplay;
import vv.ppview.PpviewClientInterface;

/**
 * CPlayerScreens is constructed with this activity as its listener, so play status, frame size,
 * audio and capture events arrive through the overrides at the end of the class. Each of them
 * hands its UI work to handler or playHandler as a Message instead of touching views directly.
 */
public class PlayerActivity extends Activity implements OnPlayerCallbackListener {

	/**
	 * Message codes for playHandler. FOUR_SCREEN is posted by a double tap while in the grid and
	 * switches to one enlarged channel per pager page; ONE_SCREEN is posted when leaving that mode
	 * and restores pages of four. The VIEWTO codes request a relayout for portrait or landscape,
	 * half or full size, and TIMER_CANCEL hides the bars after the landscape timeout.
	 */
	public static final int FOUR_SCREEN = 2000;
	public static final int ONE_SCREEN = 2001;
	public static final int VIEWTOSTANDHALF = 3000;
	public static final int VIEWTOSTANDFULL = 3001;
	public static final int VIEWTOLANDHALF = 3002;
	public static final int VIEWTOLANDFULL = 3003;
	public static final int TIMER_CANCEL = 1000;
	private static final String TAG = "PlayerActivity";

	private MyPagerAdapter m_pager_adapter;

	/**
	 * The slot arrays below are sized view_count * 4, so they also cover padding slots past the
	 * last channel. Those padding slots are laid out but never get listeners or streams.
	 */
	private Button[] btns;
	private GLSurfaceView[] views;
	private ProgressBar[] pbr_wait;
	private RelativeLayout[] lay_wait;
	private   SfvView[] sfvv;
	private   OneScreen[] oneSc;
	private   boolean[] ifAgain;
	/**
	 * Last nStatus delivered to handler case 0 for each slot. It starts at 0, and
	 * OnPlayStatusChanged reads it to allow one silent restart.
	 */
	private int[] ifPlayOk;
	private LinearLayout linearLayout1;
	private RelativeLayout relativeLayout1;
	private ImageButton btn_return;
	private TextView txt_title;
	private ImageButton player_ImageButton_sound;
	private ImageButton player_imageButton_speak;
	private LinearLayout play_talk_ll;
	private LinearLayout play_talk_btn;
	private TextView play_text_speak;

	private ImageButton player_ImageButton_camera;
	private ImageButton player_ImageButton_screen;
	private LinearLayout play_ll_viewId;
	/**
	 * One LinnerlayoutView per page of four. The array is sized by the channel count, but only the
	 * first view_count entries are filled.
	 */
	private LinnerlayoutView[] m_lv;
	private ImageButton player_ImageButton_control;
	private LinearLayout play_ll_controlBtn;
	private Button player_Button_blowup;
	private Button play_btn_showControl,play_btn_showControl2;
	private Button player_Button_up;
	private Button player_Button_shirk;
	private Button player_Button_left;
	private Button player_Button_down;
	private Button player_Button_right;
	private MyViewpager play_viewpager;
	private LinearLayout play_ll_buttonId;
	private ScrollView play_sc;
	private Button play_btn_show;
	private TextView play_text_info;
	/**
	 * Set by startControl and cleared by stopControl. Because it is static, its value carries over
	 * to the next instance of the activity.
	 */
	private static boolean ifControl = false;
	/**
	 * Shared client singleton used for direction commands, connections and callbacks. The connect
	 * callback is registered in onCreate and removed in onPause.
	 */
	PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

	/**
	 * Channel count taken from CPlayParamsList in onCreate; view_count is the number of pages of
	 * four.
	 */
	private int SCREEN_COUNT = 1;
	private int view_count = 1;
	/**
	 * view_id is the pager page shown in grid mode, while viewId is the selected channel index; in
	 * enlarged mode the page index equals viewId.
	 */
	private int view_id = 0;
	private int viewId = 0;
	private ImageView play_talk_gone;
	private CPlayerScreens screens = null;
	private boolean ifFull = false;
	List<View> viewList = new ArrayList<View>();
	List<View> viewListSfv = new ArrayList<View>();
	private boolean ifTalk = false;
	/**
	 * When set, the enlarged landscape surface fills the whole screen instead of keeping the
	 * frame's aspect ratio; doScreenZoom toggles it.
	 */
	private boolean ifCoveredScreen = false;
	float density;
	private SaveParammeter sp;
	private GestureDetector gestureDetector;
	private int directionId;
	String phoneInfo = Build.VERSION.RELEASE;
	/**
	 * Parses only the first character of the release string, so "4.4" gives 4 and "10" gives 1.
	 */
	int in = Integer.parseInt(phoneInfo.substring(0, 1));

	public int getViewId() {
		return viewId;
	}

	/**
	 * Selects a channel and refreshes the title bar from its CPlayParams. The quality button reads
	 * high or fluency depending on whether rtsp_id equals main_id or sub_id, and the sound icon
	 * comes from ifAudio. The audioStatu check runs after that branch, so its orange icon wins
	 * when audio was switched on. list.get throws for an index outside the list; the null check
	 * only covers null entries.
	 */
	public void setViewId(int viewId) {
		this.viewId = viewId;
		CPlayParams params = CPlayParamsList.get_instance().get_list()
				.get(viewId);
		if (params != null) {
			txt_title.setText("" + params.chl_name);
			if(params.rtsp_id==params.main_id){
				player_btn_information.setText(getResources().getString(R.string.play_high));
			}else if(params.rtsp_id==params.sub_id){
				player_btn_information.setText(getResources().getString(R.string.play_fluency));
			}
			if(params.ifAudio==1){
				audioToSpeak();
			}else{
				audioToNospeak();
			}
			if(params.audioStatu==1){
				audioTospeaking();
			}
			setTalkStatus(params.ifp2ptalk, params.ifTalk);
		}
	}

	public int getView_id() {
		return view_id;
	}

	public void setView_id(int view_id) {
		this.view_id = view_id;
	}

	VVAudio vvAudio;
	/**
	 * Binds every control, builds the slot views and pages, creates CPlayerScreens and
	 * playHandler, selects channel 0 and adjusts the auto-rotate setting. Playback itself starts
	 * later in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		myAudioPlayer  = vvaudioplay.getInstance();
		m_image_loader = ImageLoader.getInstance(this);
		m_imageLoader = ImageLoader.getInstance(this);
		m_list_cam_manager = listview_manager_local.getInstance(null);
		sp = SaveParammeter.getInstance(this);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		play_ll_viewId = (LinearLayout) findViewById(R.id.play_ll_viewId);
		play_ll_buttonId = (LinearLayout) findViewById(R.id.play_ll_buttonId);
		player_btn_information = (Button) findViewById(R.id.player_btn_information);
		player_btn_information.setOnClickListener(BtnInformationClick);

		// Size of the small page-indicator dots added to play_ll_viewId.
		LinearLayout.LayoutParams iv_viewpl = new LinearLayout.LayoutParams(8, 8);
		iv_viewpl.setMargins(2, 2, 2, 2);

		txt_title = (TextView) findViewById(R.id.txt_title);

		player_ImageButton_control = (ImageButton) findViewById(R.id.player_ImageButton_control);
		player_ImageButton_control.setOnClickListener(BtnControlClick);
		player_ImageButton_control.setVisibility(View.GONE);

		play_ll_controlBtn = (LinearLayout) findViewById(R.id.play_ll_controlBtn);
		play_ll_controlBtn.setVisibility(View.GONE);
		play_btn_showControl = (Button) findViewById(R.id.play_btn_showControl);
		play_btn_showControl.setOnClickListener(BtnShowControlBtn);
		play_btn_showControl.setVisibility(View.GONE);
		play_btn_showControl2 = (Button) findViewById(R.id.play_btn_showControl2);
		play_btn_showControl2.setOnClickListener(BtnShowControlBtn);
		play_btn_showControl2.setVisibility(View.GONE);
		player_Button_blowup = (Button) findViewById(R.id.player_Button_blowup);
		player_Button_blowup.setOnTouchListener(BtnOntouch);
		player_Button_up = (Button) findViewById(R.id.player_Button_up);
		player_Button_up.setOnTouchListener(BtnOntouch);
		player_Button_shirk = (Button) findViewById(R.id.player_Button_shirk);
		player_Button_shirk.setOnTouchListener(BtnOntouch);
		player_Button_left = (Button) findViewById(R.id.player_Button_left);
		player_Button_left.setOnTouchListener(BtnOntouch);
		player_Button_down = (Button) findViewById(R.id.player_Button_down);
		player_Button_down.setOnTouchListener(BtnOntouch);
		player_Button_right = (Button) findViewById(R.id.player_Button_right);
		player_Button_right.setOnTouchListener(BtnOntouch);

		player_ImageButton_sound = (ImageButton) findViewById(R.id.player_ImageButton_sound);
		player_ImageButton_sound.setOnClickListener(BtnAudioClick);
		vvAudio = VVAudio.getInstance();
		vvAudio.setVoiceTalkCallback(ctCallback);
		player_imageButton_speak = (ImageButton) findViewById(R.id.player_imageButton_speak);
		player_imageButton_speak.setOnClickListener(TalkClick);
		play_talk_ll = (LinearLayout) findViewById(R.id.play_talk_ll);
		play_talk_btn=(LinearLayout)findViewById(R.id.play_talk_btn);
		play_talk_gone = (ImageView) findViewById(R.id.play_talk_gone);
		play_talk_gone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				talkLlToGone();
			}
		});
		play_text_speak = (TextView) findViewById(R.id.play_text_speak);
		player_ImageButton_camera = (ImageButton) findViewById(R.id.player_ImageButton_camera);
		player_ImageButton_camera.setOnClickListener(BtnPhotoClick);
		sb = new Save_bitmap(this);
		player_ImageButton_screen = (ImageButton) findViewById(R.id.player_ImageButton_screen);
		player_ImageButton_screen.setOnClickListener(BtnScreenClick);

		// Rounds up to whole pages: 5 channels give 5 / 4 = 1, plus 1 for the remainder, so 2
		// pages and 8 slots.
		SCREEN_COUNT = CPlayParamsList.get_instance().get_list().size();
		view_count = SCREEN_COUNT / 4 + (SCREEN_COUNT % 4 == 0 ? 0 : 1);
		views = new GLSurfaceView[view_count * 4];
		lay_wait = new RelativeLayout[view_count * 4];
		pbr_wait = new ProgressBar[view_count * 4];
		sfvv = new SfvView[view_count * 4];
		btns = new Button[view_count * 4];
		oneSc =new OneScreen[view_count * 4];
		ifAgain = new boolean[view_count * 4];
		ifPlayOk = new int[view_count * 4];
		m_lv = new LinnerlayoutView[SCREEN_COUNT];
		for (int j = 0; j < view_count; j++) {
			m_lv[j] = new LinnerlayoutView(this);
			for (int i = j * 4; i < (j + 1) * 4; i++) {
				sfvv[i] = new SfvView(this);

				lay_wait[i] = sfvv[i].getRl();
				views[i] = sfvv[i].getSfv();
				oneSc[i]=new OneScreen(this);
				pbr_wait[i] = sfvv[i].getPb();
				btns[i] = sfvv[i].getBtn();
				ifAgain[i] = true;
				ifPlayOk[i] = 0;

				// Only slots that map to a real channel get a tag, click and touch listeners and
				// an indicator dot. id_view holds 32 entries, so this loop needs at most 32
				// channels.
				if (i < SCREEN_COUNT) {
					views[i].setTag(i);
					views[i].setOnClickListener(sfvClick);
					views[i].setOnTouchListener(new sfvOntouch());
					btns[i].setTag(i);
					btns[i].setOnClickListener(btnClick);
					id_view[i] = new View(this);
					id_view[i].setBackgroundResource(R.color.gray);
					// In grid mode one dot stands for one page, so dots at index view_count and
					// above are hidden. With 5 channels, dots 0 and 1 stay visible and dots 2 to 4
					// are gone.
					if (i >= view_count) {
						id_view[i].setVisibility(View.GONE);
					}
					play_ll_viewId.addView(id_view[i], iv_viewpl);
				}
				// Every slot, padding included, starts at the portrait half-width size;
				// toStandHalf resizes the surface only for real channels.
				toStandHalf(lay_wait[i], views[i],i);
				m_lv[j].addRl(i, sfvv[i]);

			}
			viewList.add(m_lv[j]);
		}
		play_viewpager = (MyViewpager) findViewById(R.id.play_viewpager1);
		m_pager_adapter = new MyPagerAdapter(viewList);
		play_viewpager.setAdapter(m_pager_adapter);

		play_viewpager.setOnPageChangeListener(new MyPageListener());

		// Each slot's surface is registered by index, so screens.start_play(i, ...) renders into
		// views[i]. When FOUR_SCREEN or ONE_SCREEN replace a surface, they call setRender to point
		// the slot at the new view.
		if (screens == null) {
			screens = new CPlayerScreens(this, view_count * 4, this);
			for (int i = 0; i < view_count * 4; i++) {
				screens.set_surface_view(i, views[i]);
			}
		}

		btn_return = (ImageButton) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

		// Audio playback is started once per activity here and stopped in onDestroy.
		myAudioPlayer.AudioPlayStart();
		// playHandler is static, so the handler of the most recently created activity receives
		// messages posted through it, including those from the hide timer and the player
		// callbacks.
		playHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Entering enlarged mode. The other channels on the current page stop, but the
				// selected one keeps playing. Each channel's surface is replaced by a fresh
				// GLSurfaceView wrapped in its own OneScreen, and the pager switches to
				// viewListSfv at page viewId.
				case FOUR_SCREEN:
					// The range covers the slots of the current page, capped at the channel count:
					// with 6 channels on page 1 it is 4 and 5.
					for (int index = getView_id() * 4; index < ((getView_id() + 1) * 4 < SCREEN_COUNT ? (getView_id() + 1) * 4
							: SCREEN_COUNT); index++) {
						if (getViewId() != index) {
							sfvStop(index);
						}
					}
					for (int j = 0; j < viewList.size(); j++) {
						LinnerlayoutView tmpview = (LinnerlayoutView) viewList
								.get(j);
						tmpview.delRl();
					}
					viewListSfv.clear();
					
					// Only real channels go into viewListSfv, so a page index there equals the
					// channel index that onPageSelected receives.
					for (int i = 0; i < SCREEN_COUNT; i++) {
						sfvv[i].llRemoveSfv(views[i]);
						views[i]=new GLSurfaceView(PlayerActivity.this);
						sfvv[i].llAddSfv(views[i]);
						views[i].setTag(i);
						views[i].setOnClickListener(sfvClick);
						views[i].setOnTouchListener(new sfvOntouch());
						oneSc[i].llAddView(sfvv[i]);
						viewListSfv.add(i, oneSc[i]);
						screens.setRender(i, views[i]);
					}

					if (ifLand) {
						viewToLandFull();
						
					} else {
						viewToStandFull();
						
					}
					for (int i = 0; i < SCREEN_COUNT; i++) {
						id_view[i].setVisibility(View.VISIBLE);
					}
					id_viewToShow(getViewId());
					// A channel whose last status was -1 shows its retry button again in the
					// enlarged view.
					if (ifPlayOk[getViewId()] == -1) {
						btns[getViewId()].setVisibility(View.VISIBLE);
					}
					m_pager_adapter = new MyPagerAdapter(viewListSfv);
					play_viewpager.setAdapter(m_pager_adapter);

					play_viewpager.setCurrentItem(getViewId());
					rlToSelect(lay_wait[getViewId()]);
					setViewId(getViewId());
					break;
				// Leaving enlarged mode, the reverse of FOUR_SCREEN. Each OneScreen releases its
				// slot, every slot including padding gets a new surface inside its page view,
				// layouts return to half size, and the dots go back to one per page. Finally the
				// other channels of page view_id are restarted, because the selected one never
				// stopped.
				case ONE_SCREEN:

					for (int i = 0; i < viewListSfv.size(); i++) {
						((OneScreen)viewListSfv.get(i)).llRemoveView();
						
					}
					// Padding slots are rebuilt as well, so each page still holds four positions.
					for (int j = 0; j < viewList.size(); j++) {
						for (int i = j * 4; i < (j + 1) * 4; i++) {
							sfvv[i].llRemoveSfv(views[i]);
							views[i] = new GLSurfaceView(
									PlayerActivity.this);
							sfvv[i].llAddSfv(views[i]);
							if (i < SCREEN_COUNT) {
								views[i].setTag(i);
								views[i].setOnClickListener(sfvClick);
								views[i].setOnTouchListener(new sfvOntouch());
							}
							LinnerlayoutView tmpview = (LinnerlayoutView) viewList
									.get(j);
							tmpview.addRl(i, sfvv[i]);
							screens.setRender(i, views[i]);
						}
					}
					if (ifLand) {
						viewToLandHalf();
					} else {
						viewToStandHalf();
					}
					for (int i = 0; i < SCREEN_COUNT; i++) {
						if (i >= view_count) {
							id_view[i].setVisibility(View.GONE);
						}
					}
					id_viewToShow(getView_id());
					m_pager_adapter = new MyPagerAdapter(viewList);
					play_viewpager.setAdapter(m_pager_adapter);
					Log.i("info", "getview_id=" + getView_id());
					play_viewpager.setCurrentItem(getView_id());
					rlToSelect(lay_wait[getViewId()]);

					setViewId(getViewId());

					for (int index = getView_id() * 4; index < ((getView_id() + 1) * 4 < SCREEN_COUNT ? (getView_id() + 1) * 4
							: SCREEN_COUNT); index++) {
						if (getViewId() != index) {
							sfvStartPlay(index);
						}
					}
					if (ifPlayOk[getViewId()] == -1) {
						btns[getViewId()].setVisibility(View.VISIBLE);
					}

					break;
				// Posted by the TimerTask in topAndBottomToShow 3000 ms after the bars were shown.
				case TIMER_CANCEL:
					timer.cancel();
					viewToHide();
					break;
				// Relayout requests from GetWidthAndHeight and onConfigurationChanged. The
				// full-size cases resize only the selected channel, while the half-size cases
				// resize every slot.
				case VIEWTOSTANDHALF: {
					viewToStandHalf();
				}
				break;
				case VIEWTOSTANDFULL: {
					viewToStandFull(getViewId());
				}
				break;
				case VIEWTOLANDHALF: {
					viewToLandHalf();
				}
				break;
				case VIEWTOLANDFULL: {
					viewToLandFull(getViewId());
				}
				break;
				// Posted when a channel is found to support camera control. The control button
				// appears only in enlarged mode, and with a single channel, control starts at
				// once.
				case 3010:
					if(ifFull){
						player_ImageButton_control.setVisibility(View.VISIBLE);
					}
					if(SCREEN_COUNT==1){
						startControl();
					}
					break;
				// Posted by OnAudiosStatusChanged after ifAudio is stored. With one channel,
				// audioStatu is set to 1 and audio starts if the stream has it; otherwise the
				// no-sound icon is shown. With several channels, only the selected one is touched,
				// and audioChangeToStart resumes it only if the user had audio on.
				case 3020:
					int idx = msg.arg1;
					CPlayParams param2 = CPlayParamsList.get_instance().get_list().get(idx);
					if(SCREEN_COUNT==1){
						if(param2.ifAudio==1){
							param2.audioStatu=1;
							startAudio(getViewId(), param2.audioStatu);
						}else{
							param2.audioStatu=1;
							audioToNospeak();
						}
					}else{
						if(getViewId() == idx){
							if(param2.ifAudio==1)
							audioChangeToStart(idx);
						}
					}
					break;
				case 4001:// 保存图片成功
					cancleWaitDialog();
					cancleImportDialog();
					showMessage(getResources().getString(R.string.save_ok));
					break;
				case 4002:// 保存图片失败
					cancleWaitDialog();
					cancleImportDialog();
					showMessage(getResources().getString(R.string.photot_fail));
					break;
				case 4003:// 生成图片文件
					cancleWaitDialog();
					SaveOrDeletePic((String) msg.obj);
					break;
				// Appends a debug line; the first message starts the text. There is no break, so
				// it falls through to default, which only breaks.
				case 4020:
					if(strInfo==null){
						strInfo=(String) msg.obj;
					}else{
						strInfo+="\n"+(String) msg.obj;
					}
					play_text_info.setText(strInfo);
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};

		// Touch events that sfvOntouch does not consume are passed to this detector.
		gestureDetector = new GestureDetector(this, new sfvGestrue());
		setViewId(0);
		rlToSelect(lay_wait[0]);
		// Reads the auto-rotate setting. If it is off, or missing so viewFlag stays 0, it is
		// switched on here, and onPause writes 0 back.
		try {
			viewFlag = Settings.System.getInt(this.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		Log.i("info", "------viewflag=" + viewFlag);
		if (viewFlag == 0) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 1);
		}
		onvif_c2s.setOndevConnectCallback(onMessageCallback);

		//获得手机的像素密度  
		DisplayMetrics dm = new DisplayMetrics();
		// density converts pixel distances in sfvOntouch into density-independent units: at
		// density 2.0, a 20 px move counts as 10.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		onvif_c2s.setOnDebugMsgCallback(odmc);
		play_text_info=(TextView)findViewById(R.id.play_text_info);
		play_sc=(ScrollView)findViewById(R.id.play_sc);
		play_sc.setVisibility(View.GONE);
		play_btn_show=(Button)findViewById(R.id.play_btn_show);

		// The debug log panel and its toggle button exist only when debug mode is saved in
		// SaveParammeter.
		if(sp.isIfDebug()){
			play_btn_show.setVisibility(View.VISIBLE);
			play_btn_show.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(play_sc.getVisibility()==View.VISIBLE){
						play_btn_show.setBackgroundResource(R.drawable.linearlayout_background_black_nostroke);
						play_sc.setVisibility(View.GONE);
					}else{
						play_btn_show.setBackgroundResource(R.drawable.linearlayout_background_orange_nostroke);
						play_sc.setVisibility(View.VISIBLE);
					}
				}
			});
		}else{ 
			play_btn_show.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Enters camera-control mode for the selected channel. myParams must be set here before
	 * BtnOntouch or sfvOntouch send commands. Pager swiping is locked so one-finger drags reach
	 * sfvOntouch. m_bTerminated is cleared before CPtzThread starts, so its loop runs, and a
	 * thread that is still alive is reused.
	 */
	private void startControl(){
		myParams=CPlayParamsList.get_instance().get_list().get(getViewId());
		ifControl = true;
		m_bTerminated = false;
		stopToChangeViewpager();
		player_ImageButton_control.setImageResource(R.drawable.png_control_yellow);
		play_btn_showControl.setVisibility(View.VISIBLE);
		play_btn_showControl2.setVisibility(View.GONE);
		play_ll_controlBtn.setVisibility(View.GONE);
		if(m_PtzThread==null||!m_PtzThread.isAlive()){
			m_PtzThread = new Thread(new CPtzThread());  
			m_PtzThread.start() ;  
		}
	}
	/**
	 * Setting m_bTerminated ends the CPtzThread loop after its current 20 ms sleep, and pager
	 * swiping is released.
	 */
	private void stopControl(){
		ifControl = false;
		m_bTerminated = true;
		startToChangeViewpager();
		player_ImageButton_control.setImageResource(R.drawable.png_control);
		play_btn_showControl.setVisibility(View.GONE);
		play_btn_showControl2.setVisibility(View.GONE);
		play_ll_controlBtn.setVisibility(View.GONE);
	}
	/**
	 * Called with false while control or talk mode needs the drags, and with true when that mode
	 * ends.
	 */
	private void stopToChangeViewpager(){
		play_viewpager.setTouchIntercept(false);
	}
	private void startToChangeViewpager(){
		play_viewpager.setTouchIntercept(true);
	}
	/**
	 * Passes the new status to the player for slot i and only swaps the icon. The saved audioStatu
	 * is left as it is.
	 */
	private void stopAudio(int i,int status){
		screens.Setaudiostatus(i, status);
		audioToSpeak();
	}
	private void startAudio(int i,int status){
		screens.Setaudiostatus(i, status);
		audioTospeaking();
	}
	/**
	 * Acts only when the stream carries audio and the user had it on. audioChangeToStop leaves
	 * audioStatu at 1, so switching back to that channel later restarts its audio here.
	 */
	private void audioChangeToStart(int index){
		CPlayParams param2 = CPlayParamsList.get_instance().get_list().get(index);
		if(param2.ifAudio==1&&param2.audioStatu==1){
			startAudio(index, 1);
		}
	}
	private void audioChangeToStop(int index){
		CPlayParams param2 = CPlayParamsList.get_instance().get_list().get(index);
		if(param2.ifAudio==1&&param2.audioStatu==1){
			stopAudio(index, 0);
		}
	}
	private void audioToNospeak(){
		player_ImageButton_sound.setImageResource(R.drawable.png_nosound);
	}
	private void audioToSpeak(){
		player_ImageButton_sound.setImageResource(R.drawable.png_sound1);
	}
	private void audioTospeaking(){
		player_ImageButton_sound.setImageResource(R.drawable.png_sound1_orange); 
	}

	private String strInfo=null;
	/**
	 * Library debug text is forwarded as message 4020 only in debug mode, so the TextView is
	 * updated from playHandler.
	 */
	PpviewClientInterface.OnDebugMsgCallbackListener odmc=new PpviewClientInterface.OnDebugMsgCallbackListener(){

		@Override
		public void on_debugmsg_callback(String msg) {
			if(sp.isIfDebug()){
				Message m=new Message();
				m.what=4020;
				m.obj=msg;
				playHandler.sendMessage(m);
			}
		}

	};
	/**
	 * Toggles audio for the selected channel by flipping audioStatu between 0 and 1. A stream
	 * without audio only shows the no-sound icon.
	 */
	OnClickListener BtnAudioClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CPlayParams param2 = CPlayParamsList.get_instance().get_list().get(getViewId());
			if (param2 != null) {
				if(param2.ifAudio==1){
					if(param2.audioStatu==1){
						param2.audioStatu=0;
						stopAudio(getViewId(), param2.audioStatu);
					}else{
						param2.audioStatu=1;
						startAudio(getViewId(), param2.audioStatu);
					}
				}else{
					audioToNospeak();
				}
			}
		}
	};

	OnClickListener BtnControlClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (ifControl) {
				stopControl();
			} else {
				startControl();
			}
		}
	};

	/**
	 * The two show-control buttons replace each other, and the direction pad is visible only while
	 * the second one shows.
	 */
	OnClickListener BtnShowControlBtn = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.play_btn_showControl:
				play_btn_showControl.setVisibility(View.GONE);
				play_btn_showControl2.setVisibility(View.VISIBLE);
				play_ll_controlBtn.setVisibility(View.VISIBLE);
				break;
			case R.id.play_btn_showControl2:
				play_btn_showControl2.setVisibility(View.GONE);
				play_btn_showControl.setVisibility(View.VISIBLE);
				play_ll_controlBtn.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Talk is offered only in enlarged mode; talkLlToVisible further requires talk support on the
	 * channel.
	 */
	OnClickListener TalkClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(ifFull){
				talkLlToVisible();
			}
		}
	};
	OnClickListener BtnPhotoClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			doScreenshot();

		}
	};
	private Save_bitmap sb;
	CJpgFileTool cft = CJpgFileTool.getInstance();
	private String bitId;
	private Bitmap bm = null;
	private Dialog importDialog = null;
	public ProgressDialog m_LoginWaitDialog = null;
	vvaudioplay myAudioPlayer = null;

	OnClickListener BtnScreenClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			doScreenZoom();
		}
	};
	private Button player_btn_information = null;

	/**
	 * Swaps the selected channel between main and sub stream by changing rtsp_url, rtsp_id and
	 * frame_rate together, then restarts that slot with the new URL. If rtsp_id matches neither
	 * id, only the restart happens. The stop comes first so the slot is released before start_play
	 * runs again.
	 */
	OnClickListener BtnInformationClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			CPlayParams param=CPlayParamsList.get_instance().get_list().get(getViewId());
			if(param.rtsp_id==param.main_id){
				param.rtsp_url=param.substream;
				param.rtsp_id=param.sub_id;
				param.frame_rate=param.sub_frame_rate;
				player_btn_information.setText(getResources().getString(R.string.play_fluency));
			}else if(param.rtsp_id==param.sub_id){
				param.rtsp_url=param.mainstream;
				param.rtsp_id=param.main_id;
				param.frame_rate=param.main_frame_rate;
				player_btn_information.setText(getResources().getString(R.string.play_high));
			}


			sfvStop(getViewId());
			sfvStartPlay(getViewId());
		}
	};
	View.OnClickListener sfvClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			switchChannel(index);
		}
	};

	/**
	 * Retry button shown after a failure: it selects the channel and starts it again.
	 */
	View.OnClickListener btnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			switchChannel(index);
			sfvStartPlay(index);
		}
	};
	/**
	 * Direction pad. Pressing sends the button's command once, and cState stops a repeat of the
	 * same command. m_bTerminated is set first so CPtzThread stops and cannot send its timed stop
	 * while the button is held. Releasing sends stop (0) and restarts the thread. The command
	 * codes match the constants below: down 1, up 2, left 3, right 4, zoom in 5, zoom out 6.
	 * play_type 1 addresses the device by dev_id through PlayerPtz, while other types use the
	 * longConnect handle with ptzCtrl.
	 */
	OnTouchListener BtnOntouch= new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				Log.i("info", "playActivity    btntouch     action_down");
				m_bTerminated = true;
				switch(v.getId()){
				case R.id.player_Button_blowup:
					if(cState!=5){
						cState=5;
						if(myParams.play_type==1){
							onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
						}else{
							onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
						}
					}
					break;
				case R.id.player_Button_up:
					if(cState!=2){
						cState=2;
						if(myParams.play_type==1){
							onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
						}else{
							onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
						}
					}
					break;
				case R.id.player_Button_shirk:
					if(cState!=6){
						cState=6;
						if(myParams.play_type==1){
							onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
						}else{
							onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
						}
					}
					break;
				case R.id.player_Button_left:
					if(cState!=3){
						cState=3;
						if(myParams.play_type==1){
							onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
						}else{
							onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
						}
					}
					break;
				case R.id.player_Button_down:
					if(cState!=1){
						cState=1;
						if(myParams.play_type==1){
							onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
						}else{
							onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
						}
					}
					break;
				case R.id.player_Button_right:
					if(cState!=4){
						cState=4;
						if(myParams.play_type==1){
							onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
						}else{
							onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
						}
					}
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.i("info", "playActivity    btntouch     action_up");
				cState=0;
				if(myParams.play_type==1){
					onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
				}else{
					onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
				}

				// m_PtzThread was created by startControl, which runs before the pad becomes
				// visible.
				if(!m_PtzThread.isAlive()){  
					m_bTerminated = false;
					m_PtzThread = new Thread(new CPtzThread());
					m_PtzThread.start() ;  
				}
				break;
			}
			return false;
		}
	};

	private boolean mIsFirst = true;
	private float mOriginalLength;
	private float mCurrentLength;
	private boolean m_bTerminated = false;
	/**
	 * Command codes sent as cState; STOP is 0, and -1 in cState means no command has been sent
	 * since the finger went down.
	 */
	private static final int STOP = 0;
	private static final int DOWN = 1;
	private static final int UP = 2;
	private static final int LEFT = 3;
	private static final int RIGHT = 4;
	private static final int BLOW_UP = 5;
	private static final int SHRINK = 6;
	/**
	 * touchState values: SHOWPRESS is set by onShowPress for a slow, deliberate drag, and
	 * UNSHOWPRESS by a fast move.
	 */
	private static final int ACTIOV_SHOWPRESS = 10;
	private static final int ACTIOV_UNSHOWPRESS = 11;
	private static final int MOVE_SPEED = 50;
	private static int myTalkType=0;
	/**
	 * Countdown in 20 ms ticks of CPtzThread before a stop is sent, with -1 meaning idle. On
	 * release, sfvOntouch sets it to 2 and onFling then adds velocity / 1000. A fling at 3000 px/s
	 * gives 5, so the loop counts 5 to 0 and sends stop on its sixth pass, about 120 ms later.
	 */
	int m_nPtzGoTick = 0;
	int m_nLastPtzCmd;
	// 判断滑动方向 用到的中间变量
	long t1 = 0;
	float x1 = 0;
	float y1 = 0;
	int speed1 = 0;

	// 发送PTZ命令变量
	int cState = -1;
	int touchState = -1;
	boolean m_bPtz;
	private Thread m_PtzThread = null;
	public CPlayParams myParams=null;

	/**
	 * Background loop for timed stops: every 20 ms it lowers m_nPtzGoTick and sends one stop
	 * command when the count reaches 0, then idles at -1. It runs until m_bTerminated is set.
	 */
	class CPtzThread implements Runnable {

		@Override
		public void run() {

			while (!m_bTerminated) {
				if (m_nPtzGoTick > 0) {
					--m_nPtzGoTick;
				} else if (m_nPtzGoTick == 0) {
					--m_nPtzGoTick;
					cState = 0;
					System.out.println("onvif_c2s.ptzCtrl------>" + cState);
					if(myParams.play_type==1){
						onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
					}else{
						onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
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
	 * Turns gestures on an enlarged surface into camera commands, but only in control mode. A
	 * one-finger move picks the dominant axis and measures speed as distance / density / ms * 10;
	 * 30 px in 20 ms at density 2 gives 7.5, and anything at 5 or more is a fast drag that needs
	 * more than 10 units per event. After a show-press, the first move over 2 units starts a
	 * command and a change of direction needs over 5. A finger moving right sends LEFT and moving
	 * down sends UP. A change of direction sends STOP before the new command.
	 */
	class sfvOntouch implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (ifFull&&ifControl) {
				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (mIsFirst == false) {
						mIsFirst = true;
					}
					if (ifFull&&ifControl) {
						cState=0;
						m_nPtzGoTick=2;
					}
				}
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// 当只有一个触点时，看成滑动事件；
					// 当有2触点时，看成双指放大缩小
					if (event.getPointerCount() == 1) {

						// No swipe commands are sent while a pinch zoom is in progress.
						if (cState!=BLOW_UP&&cState!=SHRINK) {
							float x2 = event.getX() - x1;
							float y2 = event.getY() - y1;
							// t2 can be 0 for a quick event. Float division then gives Infinity
							// rather than an exception, so the move counts as fast.
							long t2 = System.currentTimeMillis() - t1;
							if (Math.abs(x2) > Math.abs(y2)) {

								float speed = Math.abs((float) (x2 / density
										/ t2 * 10));

								if (speed >= 5.0f) {
									touchState = ACTIOV_UNSHOWPRESS;
								}
								if (touchState == ACTIOV_SHOWPRESS) {

									if ((Math.abs(x2) / density > 2.0f)
											&& cState == -1) {
										if (x2 > 0) {
											cState = LEFT;
										} else {
											cState = RIGHT;
										}
										x1 = event.getX();
										y1 = event.getY();
										t1 = System.currentTimeMillis();
										if(myParams.play_type==1){
											onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
										}else{
											onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
										}
									} else if (Math.abs(x2) / density > 5.0f) {
										if (x2 > 0) {
											if (cState != LEFT) {
												if (cState != -1) {
													cState = STOP;
													if(myParams.play_type==1){
														onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
													}else{
														onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
													}
												}
												cState = LEFT;
												x1 = event.getX();
												y1 = event.getY();
												t1 = System.currentTimeMillis();

												if(myParams.play_type==1){
													onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
												}else{
													onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
												}
											}
										} else {
											if (x2 < 0) {
												if (cState != RIGHT) {
													if (cState != -1) {
														cState = STOP;
														if(myParams.play_type==1){
															onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
														}else{
															onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
														}
													}
													cState = RIGHT;
													x1 = event.getX();
													y1 = event.getY();
													t1 = System.currentTimeMillis();
													if(myParams.play_type==1){
														onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
													}else{
														onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
													}
												}
											}
										}
									}
								} else {
									if ((Math.abs(x2) / density > 10.0f)) {
										if (x2 > 0) {
											if (cState != LEFT) {
												if (cState != -1) {
													cState = STOP;
													x1 = event.getX();
													y1 = event.getY();
													t1 = System.currentTimeMillis();
													if(myParams.play_type==1){
														onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
													}else{
														onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
													}
												}
												cState = LEFT;
												if(myParams.play_type==1){
													onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
												}else{
													onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
												}
											}
										} else {
											if (x2 < 0) {
												if (cState != RIGHT) {
													if (cState != -1) {
														cState = STOP;
														x1 = event.getX();
														y1 = event.getY();
														t1 = System.currentTimeMillis();
														if(myParams.play_type==1){
															onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
														}else{
															onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
														}
													}
													cState = RIGHT;
													
													if(myParams.play_type==1){
														onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
													}else{
														onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
													}
												}
											}
										}
									}
								}
							} else {
								float speed = Math.abs((float) (y2 / density
										/ t2 * 10));
								if (speed >= 5.0f) {
									touchState = ACTIOV_UNSHOWPRESS;
								}
								if (touchState == ACTIOV_SHOWPRESS) {

									if ((Math.abs(y2) / density > 2.0f)
											&& cState == -1) {
										if (y2 > 0) {
											cState = UP;
										} else {
											cState = DOWN;
										}
										x1 = event.getX();
										y1 = event.getY();
										t1 = System.currentTimeMillis();
										if(myParams.play_type==1){
											onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
										}else{
											onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
										}
									} else if (Math.abs(y2) / density > 5.0f) {
										if (y2 > 0) {
											if (cState != UP) {
												if (cState != -1) {
													cState = STOP;
													if(myParams.play_type==1){
														onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
													}else{
														onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
													}
												}
												cState = UP;
												x1 = event.getX();
												y1 = event.getY();
												t1 = System.currentTimeMillis();
												if(myParams.play_type==1){
													onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
												}else{
													onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
												}
											}
										} else {
											if (y2 < 0) {
												if (cState != DOWN) {
													if (cState != -1) {
														cState = STOP;
														if(myParams.play_type==1){
															onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
														}else{
															onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
														}
													}
													cState = DOWN;
													x1 = event.getX();
													y1 = event.getY();
													t1 = System.currentTimeMillis();
													if(myParams.play_type==1){
														onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
													}else{
														onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
													}
												}
											}
										}
									}
								} else {
									if ((Math.abs(y2) / density > 10.0f)) {
										if (y2 > 0) {
											if (cState != UP) {
												if (cState != -1) {
													cState = STOP;
													x1 = event.getX();
													y1 = event.getY();
													t1 = System.currentTimeMillis();
													System.out
													.println("onvif_c2s.ptzCtrl------>"
															+ cState);
													if(myParams.play_type==1){
														onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
													}else{
														onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
													}
												}
												cState = UP;
												
												if(myParams.play_type==1){
													onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
												}else{
													onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
												}
											}
										} else {
											if (y2 < 0) {
												if (cState != DOWN) {
													if (cState != -1) {
														cState = STOP;
														x1 = event.getX();
														y1 = event.getY();
														t1 = System.currentTimeMillis();
														if(myParams.play_type==1){
															onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
														}else{
															onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
														}
													}
													cState = DOWN;
													if(myParams.play_type==1){
														onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
													}else{
														onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
													}
												}
											}
										}
									}
								}

							}
							// x1 and y1 are reset on every move, so x2 and y2 measure a single
							// event's travel, while t1 resets only when a command is sent.
							x1 = event.getX();
							y1 = event.getY();
						}
					} else if (event.getPointerCount() == 2) {
						// The first two-finger move stores the pinch distance. Later moves compare
						// against it: wider sends zoom in and narrower sends zoom out. mIsFirst is
						// restored on release.
						if (ifFull) {
							// 第一个手指和第二个手指
							if (mIsFirst) {
								mOriginalLength = (float) Math.sqrt(Math.pow(
										event.getX(0) - event.getX(1), 2)
										+ Math.pow(event.getY(0) - event.getY(1), 2));
								mIsFirst = false;
							} else {
								mCurrentLength = (float) Math.sqrt(Math.pow(
										event.getX(0) - event.getX(1), 2)
										+ Math.pow(event.getY(0) - event.getY(1), 2));

								if (mCurrentLength > mOriginalLength) {
									cState = BLOW_UP;
									if(myParams.play_type==1){
										onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
									}else{
										onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
									}
								} else if (mCurrentLength < mOriginalLength) {
									cState = SHRINK;
									if(myParams.play_type==1){
										onvif_c2s.PlayerPtz(myParams.dev_id, myParams.chl_id, myParams.rtsp_id, cState, 50, 0);
									}else{
										onvif_c2s.ptzCtrl(myParams.longConnect, myParams.chl_id, 1, cState, 50);
									}
								}
							}
						}
						// Two-finger moves are consumed here, so the gesture detector never sees
						// them.
						return true;
					}
				}
			}
			return gestureDetector.onTouchEvent(event);
		}
	}

	/**
	 * With a single channel, the grid extras are hidden, the slot is sized full width and enlarged
	 * mode is on from the start. Otherwise every channel on the current page starts. The size
	 * check keeps id_view[0] from being read when the list is empty.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (sp.isIfWakeLock()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		CPlayParamsList list = CPlayParamsList.get_instance();

		if(list.get_list().size()>0){
		id_view[0].setBackgroundResource(R.color.background_green);}
		if (list.get_list().size() == 1) {
			m_lv[0].viewToGone();
			lay_wait[0]
					.setBackgroundResource(R.color.background_green);
			toStandFull(lay_wait[0], views[0],0);
			sfvStartPlay(0);
			ifFull = true;
		} else {
			for (int i = getView_id() * 4; i < ((getView_id() + 1) * 4 < SCREEN_COUNT ? (getView_id() + 1) * 4
					: SCREEN_COUNT); i++) {
				sfvStartPlay(i);
			}

		}

	}

	/**
	 * Stops the current page and restores auto-rotate if onCreate changed it. It then calls
	 * finish, so leaving the screen ends the activity instead of pausing it.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		play_viewpager.removeAllViews();
		for (int i = getView_id() * 4; i < ((getView_id() + 1) * 4 < SCREEN_COUNT ? (getView_id() + 1) * 4
				: SCREEN_COUNT); i++) {
			screens.stop_play(i);
		}
		if (viewFlag == 0) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
		}

		onvif_c2s.removeOndevConnectCallback(onMessageCallback);

		finish();
		
	}

	/**
	 * Instance handler for play status, thumbnails and talk events posted from the callbacks.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Play status for slot arg1. Success shows the video and, for talk types 1, 2 and 4
			// without talk ready, replaces any old talk connection with a new one. A failure is
			// shown only if msg.obj matches the slot's current uuid, so a status left over from an
			// earlier start attempt is ignored.
			case 0:

				int index = msg.arg1;
				int status = msg.arg2;
				ifPlayOk[index] = status;
				CPlayParams params = CPlayParamsList.get_instance().get_list().get(index);
				if (status == 1) {
					views[index].setVisibility(View.VISIBLE);
					btns[index].setVisibility(View.GONE);
					pbr_wait[index].setVisibility(View.GONE);
					if((params.ifp2ptalk==2||params.ifp2ptalk==4||params.ifp2ptalk==1)&&!params.ifTalk){
						if(params.longTalk!=0){
							onvif_c2s.releaseConnect(params.longTalk);
						}
						params.longTalk=onvif_c2s.createConnect(params.dev_id, params.user, params.pass);
					}
				} else {
					if (params.uuid.equals((String) msg.obj)) {
						views[index].setVisibility(View.VISIBLE);
						pbr_wait[index].setVisibility(View.GONE);
						btns[index].setVisibility(View.VISIBLE);
					}
				}
				break;
			case 256: {
				int idx = msg.arg1;
				String camid = (String) msg.obj;
				get_cam_pic(camid, idx);
				m_list_cam_manager.setCamPicState(camid, true);
			}
			break;
			// Talk result from ctCallback, where 1 means connected. Type 4 is push-to-talk and
			// gets BottomTouch on the talk button, while other types talk continuously. On
			// failure, type 4 goes back to mode 3 and the status code is shown.
			case 100:	
				int ct_status=msg.arg1;
				if(ct_status==1){
					if(myTalkType==4){
						play_text_speak.setText(getResources().getString(R.string.press_to_talk));
						play_talk_btn.setOnTouchListener(BottomTouch);
					}else{
						play_text_speak.setText(getResources().getString(R.string.talking));
						play_talk_btn.setOnTouchListener(null);
					}
				}else{
					if(myTalkType==4){
						vvAudio.setTalkMode(3);
					}
					play_text_speak.setText(getResources().getString(R.string.talkback_fail)+":"+ct_status);
				}
				break;
			case 101:
				int talkType = msg.arg1;
				boolean canTalk = (Boolean)msg.obj;
				setTalkStatus(talkType, canTalk);
				break;
			}

		}

	};
	/**
	 * For a successful message 256, each channel whose longConnect matches the connector is marked
	 * as cloud-capable, and 3010 is posted when enlarged. A matching longTalk marks talk as ready
	 * once, and if that channel is selected, message 101 refreshes its talk icon.
	 */
	PpviewClientInterface.OnDevConnectCallbackListener onMessageCallback = new PpviewClientInterface.OnDevConnectCallbackListener() {

		@Override
		public void on_connect_callback(int msgid, long connector, int result) {
			Log.i("info", "playerActivity    onmessagecallback   result="+result+"     msgid="+msgid +"    connect="+connector);
			if(result==1){
				if(msgid==256){
					for(int i=0;i<CPlayParamsList.get_instance().get_list().size();i++){
						CPlayParams param=CPlayParamsList.get_instance().get_list().get(i);
						if(param.longConnect==connector){
							param.ifCloud=true;
							if(ifFull){
								playHandler.sendEmptyMessage(3010);
							}
						}
						if(param.longTalk==connector){
							if(!param.ifTalk){
								param.ifTalk=true;
								if(getViewId()==i){
									Message m=new Message();
									m.what=101;
									m.arg1=param.ifp2ptalk;
									m.obj=param.ifTalk;
									handler.sendMessage(m);
								}
							}
						}
					}
				}
			}
		}

	};

	/**
	 * Alpha 155 out of 255 leaves the bar backgrounds about 61% opaque, so when a tap shows the
	 * bars in landscape they look translucent. viewToShow restores 255.
	 */
	private void viewToHide() {
		relativeLayout1.setVisibility(View.GONE);
		relativeLayout1.getBackground().setAlpha(155);
		linearLayout1.setVisibility(View.GONE);
		play_ll_buttonId.getBackground().setAlpha(155);

	}

	private void viewToShow() {

		relativeLayout1.setVisibility(View.VISIBLE);
		relativeLayout1.getBackground().setAlpha(255);
		linearLayout1.setVisibility(View.VISIBLE);
		play_ll_buttonId.getBackground().setAlpha(255);

	}

	/**
	 * id_v must be below SCREEN_COUNT; it is a channel index in enlarged mode and a page index in
	 * grid mode.
	 */
	private void id_viewToShow(int id_v) {
		for (int i = 0; i < SCREEN_COUNT; i++) {
			id_view[i].setBackgroundResource(R.color.gray);
		}
		id_view[id_v].setBackgroundResource(R.color.background_green);
	}

	/**
	 * These wrappers cover every slot, padding included. The to* methods resize the surface only
	 * for real channels.
	 */
	private void viewToStandHalf() {
		for (int i = 0; i < view_count * 4; i++) {
			toStandHalf(lay_wait[i], views[i],i);
		}
	}

	private void viewToStandFull() {
		for (int i = 0; i < view_count * 4; i++) {
			toStandFull(lay_wait[i], views[i],i);

		}

	}

	private void viewToStandFull(int index) {
		toStandFull(lay_wait[index], views[index],index);
	}

	private void viewToLandHalf() {
		for (int i = 0; i < view_count * 4; i++) {
			toLandHalf(lay_wait[i], views[i],i);
		}

	}

	private void viewToLandFull() {
		for (int i = 0; i < view_count * 4; i++) {

			toLandFull(lay_wait[i], views[i],i);
		}
	}

	private void viewToLandFull(int index) {
		toLandFull(lay_wait[index], views[index],index);
	}
	/**
	 * The zoom button is shown only in enlarged landscape; goneZoomScreen hides it in any other
	 * state.
	 */
	private void showZoomScreen(){
		if(ifFull&&ifLand){
			player_ImageButton_screen.setVisibility(View.VISIBLE);
		}
	}
	private void goneZoomScreen(){
		if(!(ifFull&&ifLand)){
			player_ImageButton_screen.setVisibility(View.GONE);
		}
	}

	private boolean ifLand = false;

	/**
	 * Landscape hides the bars, refits and sets the fullscreen flag. Portrait cancels the pending
	 * hide timer, shows the bars and clears fullscreen. Half layouts are posted to playHandler,
	 * while full layouts are applied at once.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 切换到横屏
			viewToHide();
			if (ifFull) {
				viewToLandFull();
			} else {
				playHandler.sendEmptyMessage(VIEWTOLANDHALF);
			}
			setFullScreen();
			ifLand=true;
			showZoomScreen();
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 切换到竖屏

			if (timer != null) {
				timer.cancel();
			}
			viewToShow();

			if (ifFull) {
				viewToStandFull();
			} else {

				playHandler.sendEmptyMessage(VIEWTOSTANDHALF);
			}
			quitFullScreen();
			ifLand=false;
			goneZoomScreen();
		}
	}

	private void setFullScreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Clears the fullscreen flag through the window attributes and also drops
	 * FLAG_LAYOUT_NO_LIMITS.
	 */
	private void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	/**
	 * Shows the snapshot held in bm for a keep or discard choice. Keeping broadcasts a
	 * media-scanner request for the file so the media library indexes it; discarding deletes the
	 * file. Both paths close the dialog, which recycles bm, and the dialog ignores outside
	 * touches.
	 */
	private void SaveOrDeletePic(final String filepath) {
		importDialog = new Dialog(this, R.style.style_dlg_groupnodes);
		final String filePath = filepath;
		importView = View.inflate(this, R.layout.dlg_photo, null);
		MyImageView dlg_photo_img = (MyImageView) importView
				.findViewById(R.id.dlg_photo_img);
		dlg_photo_img.setImageBitmap(bm);
		Button dlg_rename_btn_ok = (Button) importView
				.findViewById(R.id.dlg_rename_btn_ok);
		dlg_rename_btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancleImportDialog();
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(new File(filePath));
				intent.setData(uri);
				sendBroadcast(intent);
				showMessage(getResources().getString(R.string.save_ok));
			}
		});
		Button dlg_rename_btn_cancle = (Button) importView
				.findViewById(R.id.dlg_rename_btn_cancle);
		dlg_rename_btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				File my_file = new File(filePath);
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

	private View importView = null;

	private void showMessage(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * bm is the shared bitmap field that doGetBitmap and get_cam_pic also write, so it is recycled
	 * and cleared only once its dialog is done.
	 */
	private void cancleImportDialog() {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
			bm = null;
			System.gc();
		}
		if (importDialog != null) {
			importDialog.cancel();
			importDialog = null;
		}
	}

	/**
	 * The dialog is created once and reused, so the message given on later calls is not applied.
	 */
	private void showWaitDialog(String str) {
		if (m_LoginWaitDialog == null) {
			final String strMessage = str;

			m_LoginWaitDialog = new ProgressDialog(this);
			m_LoginWaitDialog = new ProgressDialog(this);
			m_LoginWaitDialog.setMessage(strMessage);

		}

		m_LoginWaitDialog.show();
	}

	private void cancleWaitDialog() {
		if (m_LoginWaitDialog != null) {
			m_LoginWaitDialog.dismiss();
		}
	}

	/**
	 * Captures the selected channel on a worker thread into <capture path><day
	 * folder>/<millis>_jpg.jpg, creating the folder if needed. On success, message 4003 carries
	 * the path to the preview dialog; failures post 4002 from doGetBitmap. Both close the wait
	 * dialog.
	 */
	private void doScreenshot() {

		if (cft.IsCanUseSdCard()) {
			showWaitDialog(getResources().getString(R.string.get_picture));
			new Thread(new Runnable() {

				@Override
				public void run() {
					String strdate = new SimpleDateFormat(
							"yyyy.MM.dd").format(new Date());
					File file = new File(cft.getCatchPicturePath()
							+ strdate + "/");
					if (file.exists() == false) {
						file.mkdirs();
					}
					bitId = "" + System.currentTimeMillis();
					String filePath = cft.getCatchPicturePath()
							+ strdate + "/" + bitId + "_jpg.jpg";
					if (doGetBitmap(320, filePath)) {
						Message m = new Message();
						m.what = 4003;
						m.obj = filePath;
						playHandler.sendMessage(m);

					}
				}
			}).start();

		} else {
			showMessage(getResources().getString(R.string.sdcard_not_use));
		}

	}

	/**
	 * Decodes the captured frame for slot idx at about 128 px wide, saves it as camid's thumbnail
	 * and sets isSnap so onDestroy notifies the list screens. For a 1280-wide stream inSampleSize
	 * is 10, which the decoder rounds down to the power of two 8, giving 160 px.
	 */
	private void get_cam_pic(String camid, int idx) {
		CCommonParams cp = screens.get_capture(idx);
		if (cp != null) {
			CPlayParams params = CPlayParamsList.get_instance().get_list().get(idx);
			BitmapFactory.Options options = new BitmapFactory.Options();
			int i = params.chl_width/128;
			options.inSampleSize = i > 1 ? i : 1;
			bm = BitmapFactory.decodeByteArray(cp.data, 0, cp.len, options);

			if(sp.isAccount()){
				m_imageLoader.saveBitmap(bm,camid);
			}else{
			m_image_loader.saveBitmap(bm, camid);}
			isSnap = true;
		}
	}

	/**
	 * A non-zero return from get_capture_file means the capture failed. The saved file is then
	 * decoded into bm at about iBitmapWidth: a 1920-wide stream gives 1920 / 320 = 6, rounded down
	 * to 4, so 480 px. Each failure posts 4002 before returning false.
	 */
	private boolean doGetBitmap(int iBitmapWidth, String strFileName) {
		int i = screens.get_capture_file(getViewId(), strFileName);
		if (i != 0) {
			playHandler.sendEmptyMessage(4002);
			return false;
		} else {
			CPlayParams params = CPlayParamsList.get_instance().get_list().get(getViewId());
			BitmapFactory.Options options = new BitmapFactory.Options();
			int j = params.chl_width / iBitmapWidth; // 以宽度为基准往小里压
			options.inSampleSize = j > 1 ? j : 1;
			bm = BitmapFactory.decodeFile(strFileName, options);
			if (bm == null) {
				playHandler.sendEmptyMessage(4002);
				return false;
			}
			return true;
		}
	}

	Timer timer = null;
	TimerTask task = null;

	/**
	 * A double tap with several channels toggles enlarged mode. ifFull changes right away, before
	 * the posted layout message runs. On entering, the control button appears only for a cloud
	 * channel with cloudId 1.
	 */
	class sfvGestrue extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			if (SCREEN_COUNT > 1) {
				if(ifFull){
					player_ImageButton_control.setVisibility(View.GONE);
					playHandler.sendEmptyMessage(ONE_SCREEN);
					ifFull = false;
					goneZoomScreen();
				}else{
					playHandler.sendEmptyMessage(FOUR_SCREEN);
					ifFull = true;
					showZoomScreen();
					CPlayParams param=CPlayParamsList.get_instance().get_list().get(getViewId());
					if(param.ifCloud&&param.cloudId==1){
						player_ImageButton_control.setVisibility(View.VISIBLE);
					}
				}
			}
			return super.onDoubleTap(e);
		}

		/**
		 * A new touch in control mode clears the last command and any pending timed stop, and
		 * records the start point.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			if (ifFull&&ifControl) {
				cState = -1;
				m_nPtzGoTick = -1;
				t1 = System.currentTimeMillis();
				x1 = e.getX();
				y1 = e.getY();
			}

			return false;
		}

		public void onShowPress(MotionEvent e) {
			if (ifFull&&ifControl) {
				t1 = System.currentTimeMillis();
				x1 = e.getX();
				y1 = e.getY();
				touchState = ACTIOV_SHOWPRESS;
			}
		}

		public void onLongPress(MotionEvent e) {
		}

		/**
		 * Lengthens the stop countdown by one 20 ms tick per 1000 px/s of the dominant velocity.
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (Math.abs(velocityX) > Math.abs(velocityY)) {
				m_nPtzGoTick += (int) (Math.abs(velocityX) / 1000);
			} else {
				m_nPtzGoTick += (int) (Math.abs(velocityY) / 1000);
			}

			return super.onFling(e1, e2, velocityX, velocityY);
		}

		public boolean onSingleTapUp(MotionEvent e) {

			topAndBottomToShow();

			return false;
		}

	}

	/**
	 * In landscape, a tap shows the bars and schedules them to hide after 3000 ms, or hides them
	 * at once if they are showing. Any earlier timer is cancelled first, so only one hide is
	 * pending.
	 */
	private void topAndBottomToShow() {
		if (ifLand) {
			if (timer != null) {
				timer.cancel();
			}
			if (relativeLayout1.getVisibility() != View.VISIBLE) {
				relativeLayout1.setVisibility(View.VISIBLE);
				linearLayout1.setVisibility(View.VISIBLE);
				timer = new Timer();
				task = new TimerTask() {

					@Override
					public void run() {
						playHandler.sendEmptyMessage(TIMER_CANCEL);
					}
				};
				timer.schedule(task, 3000);
			} else {
				relativeLayout1.setVisibility(View.GONE);
				linearLayout1.setVisibility(View.GONE);
			}
		}

	}

	public static Handler playHandler;

	
	/**
	 * Page-indicator dots, one per channel; the fixed size caps the channel count at 32.
	 */
	private View[] id_view = new View[32];

	/**
	 * Audio moves to the new channel only when the selection actually changes; the highlight and
	 * title bar are refreshed either way.
	 */
	private void switchChannel(int index) {
		Log.i("info", "   getview="+getViewId()+"    i="+index);

		if(getViewId()!=index){
			audioChangeToStop(getViewId());
			audioChangeToStart(index);
		}
		rlToSelect(lay_wait[index]);
		setViewId(index);

	}

	private void talkLlToGone(){
		stopToTalk();
		ifTalk = false;
		startToChangeViewpager();
		play_talk_ll.setVisibility(View.GONE);
		play_ll_buttonId.setVisibility(View.VISIBLE);
	}
	/**
	 * The talk panel opens only for a channel with a talk type and a ready talk connection. Pager
	 * swiping is locked while it is open.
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
	 * Talk types 2 and 4 start through VVAudio on longTalk, and type 4 sets mode 2 first. Without
	 * a ready connection it shows failure and requests a new connection instead. ifTalk is set
	 * later by the connect callback, so this call does not start talking.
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
	 * Push-to-talk for type 4: mode 1 while the button is held and mode 2 on release. Returning
	 * true keeps the whole touch sequence on this view.
	 */
	OnTouchListener BottomTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				if(myTalkType==4){
					play_talk_btn.setBackgroundResource(R.color.talk_green);
					vvAudio.setTalkMode(1);
					play_text_speak.setText(getResources().getString(R.string.stop_talk));
				}
				break;
			case MotionEvent.ACTION_UP:
				if(myTalkType==4){
					vvAudio.setTalkMode(2);
					play_talk_btn.setBackgroundResource(R.color.talk_gray);
					play_text_speak.setText(getResources().getString(R.string.press_to_talk));
				}
				break;
			}
			return true;
		}
	};
	/**
	 * Stops talk for types 2 and 4. Type 4 also returns to mode 3 and drops the push-to-talk
	 * listener.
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
	OnVoiceTalkCallbackListener ctCallback=new OnVoiceTalkCallbackListener() {

		@Override
		public void OnVoiceTalkCallback(int status) {
			Log.i("info", "PlayerActivity      ctCallback    status="+status);
			Message m=new Message();
			m.what=100;
			m.arg1=status;
			handler.sendMessage(m);
		}
	};

	@Override
	public void OnPlayStatusChanged(int id, int nStatus, String task_id, int nPress) {

		// Each slot gets one silent restart on its first -1 status while it has not yet played.
		// ifAgain is only set to true in onCreate, so later failures, and a failure of a slot
		// that already played, go to the handler and show the retry button.
		if (nStatus == -1 && ifAgain[id] && (ifPlayOk[id]==0||ifPlayOk[id]==-1)) {
			ifAgain[id] = false;
			sfvStop(id);
			sfvStartPlay(id);
		} else {
			// Success statuses and later failures go to handler case 0 with task_id, which is
			// compared there with the slot's uuid.
			Message msg = new Message();
			msg.what = 0;
			msg.arg1 = id;
			msg.arg2 = nStatus;
			msg.obj = task_id;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Only one slot container has the green background; all others, padding included, are set to
	 * white.
	 */
	private void  rlToSelect(View v){
		for(int i=0;i< view_count * 4;i++ ){
			lay_wait[i].setBackgroundResource(R.color.white);
		}
		v.setBackgroundResource(R.color.background_green);
	}
	/**
	 * Each start gets a new uuid, so a failure reported for an older attempt no longer matches.
	 * The condition reads as (play_type 0 with a non-blank URL) or play_type 1; anything else,
	 * such as play_type 0 with an URL of spaces, shows the retry button at once.
	 */
	private void sfvStartPlay(int id) {

		CPlayParams params = CPlayParamsList.get_instance().get_list().get(id);
		params.uuid = UUID.randomUUID().toString();
		btns[id].setVisibility(View.GONE);
		views[id].setVisibility(View.INVISIBLE);
		pbr_wait[id].setVisibility(View.VISIBLE);
		if(params.play_type==0&&(params.rtsp_url!=null&&!"".equals(params.rtsp_url.trim()))||params.play_type==1){
			screens.start_play(id, params.rtsp_url,params.dev_id,params.user,params.pass,params.frame_rate,params.play_type,params.chl_id,params.rtsp_id, params.uuid);
		}else{
			btns[id].setVisibility(View.VISIBLE);
			views[id].setVisibility(View.VISIBLE);
			pbr_wait[id].setVisibility(View.GONE);
		}
	}

	/**
	 * The spinner stays visible after a stop; the next sfvStartPlay or status message sets it
	 * again.
	 */
	private void sfvStop(int id) {
		screens.stop_play(id);
		views[id].setVisibility(View.INVISIBLE);

		pbr_wait[id].setVisibility(View.VISIBLE);
	}

	private void doScreenZoom(){
		if(ifFull&&ifLand){
			if(ifCoveredScreen){
				ifCoveredScreen=false;
				player_ImageButton_screen.setImageResource(R.drawable.png_screen2);
			}else{
				ifCoveredScreen=true;
				player_ImageButton_screen.setImageResource(R.drawable.png_screen1);
			}
			ChangeSfvWidthAndHeight_land(views[getViewId()], getViewId(), getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
		}	
	}

	/**
	 * Fits the surface to the landscape screen by aspect ratio; a frame size of zero falls back to
	 * the screen size, which makes the ratios equal and fills the screen. On 1920x1080 with a
	 * 1280x960 stream, the screen is wider, so height becomes 1078 and width 1078 * 1.333 = 1437.
	 * With a 2560x1080 stream, width is 1918 and height 1918 / 2.37 - 2 = 807.
	 */
	private void ChangeSfvWidthAndHeight_land(View v,int index,int myWidth,int myHeight){
		CPlayParams params = CPlayParamsList.get_instance().get_list().get(index);
		if(params!=null){
			int sfvWidth=params.chl_width;
			int sfvHeight=params.chl_height;
			if(sfvWidth==0||sfvHeight==0){
				sfvWidth=myWidth;
				sfvHeight=myHeight;
			}
			if(ifCoveredScreen){
				ChangeSfvWidthAndHeight2(v, myWidth, myHeight);
			}else{
				if((float)myWidth/myHeight<(float)sfvWidth/sfvHeight){

					ViewGroup.LayoutParams lp = v.getLayoutParams();
					lp.width = myWidth-2;
					lp.height=(int)((float)lp.width / ((float)sfvWidth / (float)sfvHeight)-2);
					v.setLayoutParams(lp);
				}else if((float)myWidth/myHeight>(float)sfvWidth/sfvHeight){
					ViewGroup.LayoutParams lp = v.getLayoutParams();
					lp.height = myHeight-2;
					lp.width = (int) ((float) lp.height * ((float)sfvWidth/(float)sfvHeight));
					v.setLayoutParams(lp);
				}else{
					ChangeSfvWidthAndHeight2(v, myWidth, myHeight);
				}
			}
		}
	}

	/**
	 * Fits the surface inside the 4:3 portrait container from toStandFull and resizes the
	 * container to match, 2 px larger. With a 1080-wide screen, 16:9 gives 1078x606 and a 1080x608
	 * container. A 1:1 stream gives height 1080 / 810 / 1 * 810 = 1080, so the container grows
	 * taller to 1080x1082.
	 */
	private void ChangeSfvWidthAndHeight_port(View v,int index,int myWidth,int myHeight){
		CPlayParams params = CPlayParamsList.get_instance().get_list().get(index);
		if(params!=null){
			int sfvWidth=params.chl_width;
			int sfvHeight=params.chl_height;
			if(sfvWidth==0||sfvHeight==0){
				sfvWidth=myWidth;
				sfvHeight=myHeight;
			}
			if((float)4/3<(float)sfvWidth/sfvHeight){

				ViewGroup.LayoutParams lp = v.getLayoutParams();
				lp.width = myWidth-2;
				lp.height=(int)((float)lp.width / ((float)sfvWidth / (float)sfvHeight));
				toStandFullLl_add_height(lay_wait[index], lp.width+2, lp.height+2);
				v.setLayoutParams(lp);
			}else if((float)4/3>(float)sfvWidth/sfvHeight){
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				lp.width = myWidth-2;
				lp.height = (int) ((float) myWidth /myHeight/((float)sfvWidth/sfvHeight)*myHeight);
				toStandFullLl_add_height(lay_wait[index], lp.width+2, lp.height+2);
				v.setLayoutParams(lp);
			}else{
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				lp.width = myWidth-2;
				lp.height = myHeight-2;
				v.setLayoutParams(lp);
			}
		}
	}

	private void toStandFullLl_add_height(View v,int m_wifth,int m_height){
		ViewGroup.LayoutParams lp = v.getLayoutParams();		
		lp.width = m_wifth;
		lp.height = m_height;
		v.setLayoutParams(lp);

	}
	/**
	 * Sizes the surface 2 px smaller than the given box, for example 538x403 inside a 540x405
	 * slot. The slot's own background is the colour that rlToSelect sets.
	 */
	private void ChangeSfvWidthAndHeight2(View v,int myWidth,int myHeight){
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = myWidth-2;
		lp.height = myHeight-2;
		v.setLayoutParams(lp);
	}
	/**
	 * Portrait grid slot: half the screen width at 4:3, so a 1080-wide screen gives 540x405.
	 */
	private void toStandHalf(View v,View sfvV,int index) {

		ViewGroup.LayoutParams lp = v.getLayoutParams();

		lp.width = getWindowManager().getDefaultDisplay().getWidth() / 2;
		lp.height = (int) ((float) lp.width * 3.0f / 4.0f);
		v.setLayoutParams(lp);
		if(index<CPlayParamsList.get_instance().get_list().size()){
			ChangeSfvWidthAndHeight2(sfvV, lp.width, lp.height);
		}
	}

	/**
	 * Portrait enlarged slot: full width at 4:3, 1080x810 on a 1080-wide screen, then the surface
	 * is fitted to the stream's ratio.
	 */
	private void toStandFull(View v,View sfvV,int index) {

		ViewGroup.LayoutParams lp = v.getLayoutParams();

		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		lp.height = (int) ((float) lp.width * 3.0f / 4.0f);
		v.setLayoutParams(lp);
		if(index<CPlayParamsList.get_instance().get_list().size()){
			ChangeSfvWidthAndHeight_port(sfvV, index, lp.width, lp.height);
		}
	}

	private void toLandFull(View v,View sfvV,int index) {
		Log.i("info", "-------land-full------");
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		lp.height = getWindowManager().getDefaultDisplay().getHeight();
		v.setLayoutParams(lp);
		if(index<CPlayParamsList.get_instance().get_list().size()){
			ChangeSfvWidthAndHeight_land(sfvV, index, lp.width, lp.height);
		}
	}

	/**
	 * Landscape grid slot: a quarter of the screen, half of each side.
	 */
	private void toLandHalf(View v,View sfvV,int index) {
		Log.i("info", "-------land-half------");
		ViewGroup.LayoutParams lp = v.getLayoutParams();

		lp.width = getWindowManager().getDefaultDisplay().getWidth() / 2;
		lp.height = getWindowManager().getDefaultDisplay().getHeight() / 2;
		v.setLayoutParams(lp);
		if(index<CPlayParamsList.get_instance().get_list().size()){
			ChangeSfvWidthAndHeight2(sfvV, lp.width, lp.height);
		}
	}

	private void toStandFullVp(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		lp.height =(int) (lp.width * 3.0f / 4.0f);
		v.setLayoutParams(lp);
	}

	private void toLandFullVp(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		lp.height = getWindowManager().getDefaultDisplay().getHeight();
		v.setLayoutParams(lp);
	}

	class MyPageListener implements ViewPager.OnPageChangeListener {

		public MyPageListener(){
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * In enlarged mode a page is a channel: the old channel stops, the new one is selected and
		 * started, and setAllViewId updates the page of four it belongs to. In grid mode, all
		 * channels of the old page stop, the first channel of the new page is selected and the
		 * whole new page starts.
		 */
		@Override
		public void onPageSelected(int arg0) {

			if (ifFull) {
				if (getViewId() != arg0) {
					sfvStop(getViewId());
					setViewId(arg0);
					player_ImageButton_control.setVisibility(View.GONE);
					id_viewToShow(getViewId());
					setAllViewId(getViewId());
					rlToSelect(lay_wait[getViewId()]);
					sfvStartPlay(getViewId());
				}
			} else {
				for (int index = getView_id() * 4; index < ((getView_id() + 1) * 4 < SCREEN_COUNT ? (getView_id() + 1) * 4
						: SCREEN_COUNT); index++) {
					sfvStop(index);
				}
				setViewId(arg0 * 4);
				rlToSelect(lay_wait[getViewId()]);
				setView_id(arg0);
				id_viewToShow(arg0);

				for (int index = getView_id() * 4; index < ((getView_id() + 1) * 4 < SCREEN_COUNT ? (getView_id() + 1) * 4
						: SCREEN_COUNT); index++) {
					sfvStartPlay(index);
				}
			}
			m_pager_adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Maps a channel to its page of four, but only moves view_id forward. Index 5 sets page 1 only
	 * if the current page is 0, and indices 0 to 3 always reset it to 0.
	 */
	private void setAllViewId(int index){
		if(index>3){
			int id=index/4;
			if(id>getView_id()&&(id<=view_count)){
				setView_id(id);
			}
		}else{
			setView_id(0);
		}
	}

	/**
	 * Auto-rotate setting read in onCreate; onPause writes 0 back only if it was 0.
	 */
	int viewFlag = 0;

	/**
	 * Ends the PTZ loop, drops the library callbacks and releases the connections this screen
	 * opened. These are longConnect for cloudId 1 with play_type 0 and longTalk for talk types 1,
	 * 2 and 4. If a thumbnail was saved, the camera list handlers receive a message code.
	 */
	@Override
	protected void onDestroy() {
		myAudioPlayer.AudioPlayStop();
		m_bTerminated = true;
		onvif_c2s.setOnDebugMsgCallback(null);
		vvAudio.setVoiceTalkCallback(null);
		for(int i=0;i<CPlayParamsList.get_instance().get_list().size();i++){
			CPlayParams param=CPlayParamsList.get_instance().get_list().get(i);
			if(param.longConnect!=0&&param.cloudId==1&&param.play_type==0){
				onvif_c2s.releaseConnect(param.longConnect);
			}
			if(param.longTalk!=0&&(param.ifp2ptalk==2||param.ifp2ptalk==1||param.ifp2ptalk==4)){
				onvif_c2s.releaseConnect(param.longTalk);
			}
		}
		if (isSnap) {
			if(sp.isAccount()){
				view_camera_list.parhandler.sendEmptyMessage(200);
				view_camera_group.group_gandler.sendEmptyMessage(200);
			}else{
			view_camera_list_Ex.parhandler.sendEmptyMessage(3009);}
		}
		super.onDestroy();
	}

	boolean isSnap = false;

	ImageLoader m_image_loader = null;
	listview_manager_local m_list_cam_manager = null;
	ImageLoader m_imageLoader=null;

	/**
	 * Stores the stream's frame size, which the fit methods and the snapshot sample size read. For
	 * cloudId 1, play_type 0 opens a control connection once, and play_type 1 is marked
	 * cloud-capable directly with 3010 posted. In enlarged mode the selected slot, not idx, is
	 * laid out again.
	 */
	@Override
	public void GetWidthAndHeight(int idx, int width, int height) {
		Log.i("info", "PlayerActivity    index="+idx+"     width="+width+"    height="+height);
		CPlayParams param=CPlayParamsList.get_instance().get_list().get(idx);
		param.chl_width=width;
		param.chl_height=height;
		if(param.cloudId==1&&param.longConnect<=0&&param.play_type==0){
		param.longConnect=onvif_c2s.createConnect(param.dev_id, param.user, param.pass);}
		else if(param.cloudId==1&&param.play_type==1){
			param.ifCloud=true;
			playHandler.sendEmptyMessage(3010);
		}
		if(ifFull){
			if(ifLand){
				playHandler.sendEmptyMessage(VIEWTOLANDFULL);
			}else{
				playHandler.sendEmptyMessage(VIEWTOSTANDFULL);
			}
		}
	}

	@Override
	public void OnAudiosStatusChanged(int index, int audioStatus,
			int audioTalkStatus, int audioIndex, int audioSize) {
		Log.i("info", "playerActivity    audio    index="+index+"    status="+audioStatus);
		CPlayParams params=CPlayParamsList.get_instance().get_list().get(index);
		if(params!=null){
			params.ifAudio = audioStatus;
			Message m=new Message();
			m.what=3020;
			m.arg1=index;
			playHandler.sendMessage(m);
		}
	}

	/**
	 * ifPhoto allows one thumbnail per channel; handler case 256 captures it using the channel's
	 * uid as the key.
	 */
	@Override
	public void OnCaptureEnable(int id) {
		CPlayParams params = CPlayParamsList.get_instance().get_list()
				.get(id);
		if (!params.ifPhoto) {
			Message m = new Message();
			m.what = 256;
			m.arg1 = id;
			m.obj = params.uid;
			handler.sendMessage(m);
			params.ifPhoto = true;

		}
	}
}
