/*
 * Plays the channels held in the shared CPlayParamsList and lets the user switch between a 2x2
 * grid and one channel at a time, with sound, talkback, snapshots, recording, stream choice,
 * preset points, PTZ and digital zoom for the selected channel. initPlay builds two sets of
 * surfaces per slot, grid cells (only when there are several channels) and single-channel pages,
 * registers both with one CPlayerScreensEx, and puts every page in a single pager with the grid
 * pages first. Playback results arrive through onPlayerCallbackListener and are kept in the
 * per-slot arrays ifPlayOk and ifAgain, while pager1_id and curCPlayParams track the selected
 * channel that most controls act on. onResume starts playback, onPause stops the slots of the
 * current grid page and finishes the activity, and onStop releases the long and talk connections
 * held in each channel's params. Touches on a surface go through sfvOntouch to a gesture detector
 * (double tap, scroll, single tap) and a scale detector (pinch).
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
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
import android.widget.TextView;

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
import com.obmevel.tool.ProgressDialogUtil;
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
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import vv.android.params.CCStreamStatParams;
import vv.android.params.CCommonParams;
import vv.playlib.FishEyeInfo;
import vv.playlib.OnPlayerCallbackListener;
import vv.playlib.OnVoiceTalkCallbackListener;
import vv.playlib.VVAudio;
import vv.playlib.render.display_point;
import vv.ppview.PpviewClientInterface;

public class PlayerActivityNewEx extends Activity {
    private static final String TAG = PlayerActivityNewEx.class.getSimpleName();
    /**
     * Zoom factor applied by a double tap in single-channel mode; setMultiple2 also clamps pinch
     * zoom to the range 1 to 3, so this is the upper bound as well.
     */
    private static final float MULTIPLE =3;

    private Context mContext = this;
    /**
     * Client used for device connections, PTZ commands, recording, stream statistics and the
     * connect callback; the same instance is unregistered in onStop.
     */
    private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();

    private CJpgFileTool cft = CJpgFileTool.getInstance();// 对拍照结果得处理类
    /**
     * Pages of the pager in order: grid pages first (only when there is more than one channel),
     * then one single-channel page per channel. fourToOne relies on this order when it jumps to
     * page pager1_id + pager4_count.
     */
    List<View> viewList = new ArrayList<View>(); //左右封装类
    /**
     * Set in initPlay to the size of the shared params list; it is the number of real channels,
     * while the slot arrays may be longer.
     */
    private int SCREEN_COUNT = 1;

    /**
     * Number of 4-cell grid pages, the channel count divided by 4 and rounded up; every per-slot
     * array is sized pager4_count * 4.
     */
    private int pager4_count = 1;
    /**
     * Grid page in use; slots from pager4_id * 4 up to the smaller of (pager4_id + 1) * 4 and
     * SCREEN_COUNT are started and stopped together.
     */
    private int pager4_id = 0;
    /**
     * Index of the selected channel; sound, talk, snapshot, recording, stream and preset actions
     * all read the params at this index.
     */
    private int pager1_id = 0;

    /* 画面空间数组 */
    private GLSurfaceView[] views;
    private RelativeLayout[] lay_wait;
    private ProgressBar[] pbr_wait;
    /**
     * One SfvView per grid slot; views, lay_wait, pbr_wait and btns hold that view's parts at the
     * same index. These are only filled when SCREEN_COUNT > 1, which is why setSvfViewState,
     * FourToHalf and FourToFull check that first.
     */
    private SfvView[] sfvv;
    private Button[] btns;
    private LinnerlayoutView[] fourScreen;

    /**
     * Single-channel counterparts of the grid arrays; unlike the grid set they are filled for
     * every slot, even with one channel.
     */
    private OneScreen[] oneSc;
    private GLSurfaceView[] views2;
    private RelativeLayout[] lay_wait2;
    private ProgressBar[] pbr_wait2;
    private SfvView[] sfvv2;
    private Button[] btns2;

    /**
     * Page indicator squares indexed by channel, so the array caps the number of channels that can
     * get a square at 32.
     */
    private View[] id_view = new View[32];

    private RelativeLayout topButtonLayout;
    private LinearLayout bottomButtonLayout;
    private LinearLayout bottomButtonLayout2;

    private LinearLayout linearLayoutSpeed;
    private TextView textNowSpeed;
    private TextView textAllFlow;

    private LinearLayout linearLayoutSpeed2;
    private TextView textNowSpeed2;
    private TextView textAllFlow2;

    /**
     * Audio singleton for talkback; ctCallback is registered on it in initPlay and removed in
     * onDestroy.
     */
    private VVAudio VVAudio_2;

    /**
     * Copied from the channel's ifp2ptalk when talk starts; the value 4 selects the press-to-talk
     * mode driven by BottomTouch.
     */
    private int talkType;//对讲类型

    private LinearLayout play_talk_ll;
    private LinearLayout play_talk_btn;
    private ImageView play_talk_gone;
    private TextView play_text_speak;

      /* 全屏down状态下左边可选view */
    private ImageView play_btn_select_preset;

    private ImageView play_btn_select_video;

    private ImageView play_btn_cruise;
    private LinearLayout play_ll_viewId;

    private ImageButton btn_return;
    private ImageButton player_ImageButton_sound;
    private ImageButton player_imageButton_speak;
    private ImageButton player_ImageButton_camera;
    private ImageButton player_ImageButton_record;
    private TextView record_text;
    private TextView idText;

    /**
     * Holds grid and single-channel pages; swiping is turned off in initPlay, so pages change only
     * through setCurrentItem in oneToFour and fourToOne.
     */
    private CViewPager play_viewpager_4;

    private MyPagerAdapter m_pager_adapter1;

    /**
     * Params of the channel at pager1_id, refreshed only by setCurPager1_Id; recording, PTZ and
     * the flow timer read it.
     */
    private CPlayParams curCPlayParams;


    /**
     * Per slot; holds 1 once the player reported status 1 for that slot, otherwise 0 as
     * initialised. The preset popup opens only when the selected slot holds 1.
     */
    private int[] ifPlayOk;//播放状态
    /**
     * True while one channel fills the screen and false in grid mode; it decides the play flag (1
     * or 4) used before every start and gates talk, PTZ scrolling and zoom touches.
     */
    private boolean isFull;//全屏半屏状态 默认半屏
    private boolean isLand;//是否横屏

    /**
     * Per slot; true allows one automatic restart after a failure status. Only the grid set-up
     * loop sets it, so with a single channel it stays false and a failure goes straight to the
     * retry button.
     */
    private boolean[] ifAgain;

    /* 描述屏幕的宽度和高度 */
    private DisplayMetrics dm;
    private float density;

    /**
     * Created once in initPlay; owns both surfaces of every slot, receives the play flag before
     * each start and reports back through onPlayerCallbackListener.
     */
    private CPlayerScreensEx screens = null;

    /**
     * True while the talk panel is open; startToTalk and stopToTalk do nothing without it.
     */
    private boolean ifTalk = false;

    /**
     * The popup content and window are shared by the stream and preset popups, so each new popup
     * replaces the previous references.
     */
    private View popView;//popupwindow的View
    private PopupWindow popupWindow;
    private int  onTouchCount = 0;


    /**
     * Player callbacks keyed by slot index; every change to views or to the state arrays is posted
     * with runOnUiThread.
     */
    OnPlayerCallbackListener onPlayerCallbackListener = new OnPlayerCallbackListener() {
        @Override
        public void OnPlayStatusChanged(final int index, final int status, String img_url, int statistics) {
            // Status 1 is success, -99 restarts the slot at once, and every other value is treated
            // as a failure.
            switch (status) {
                case 1:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ifPlayOk[index] = status;
                            CPlayParams cpp = CPlayParamsList.get_instance().get_list().get(index);
                            setSvfViewState(1, index);
                            // For talk-capable channels (ifp2ptalk 1, 2 or 4) whose talk has not
                            // been confirmed yet, a fresh talk connection is opened on each
                            // successful start; devConnectCallbackListener sets ifTalk when this
                            // connector reports success.
                            if ((cpp.ifp2ptalk == 2 || cpp.ifp2ptalk == 4 || cpp.ifp2ptalk == 1)
                                    && !cpp.ifTalk) {
                                if (cpp.longTalk != 0) {
                                    // The old handle is released first so a channel keeps at most
                                    // one talk connection from this path.
                                    onvif_c2s.releaseConnect(cpp.longTalk);
                                }
                                cpp.longTalk = onvif_c2s.createConnect(cpp.dev_id, cpp.user, cpp.pass);
                            }
                        }
                    });
                    break;
                case -99:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // sfvStop puts the slot into the waiting state and stops the player
                            // before sfvStartPlay issues a new uuid and starts it again.
                            Log.e(TAG,"play restart");
                            sfvStop(index);
                            sfvStartPlay(index);
                        }
                    });
                    break;
                default:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only one automatic restart per slot: ifAgain is cleared before
                            // retrying, and a slot that already played (ifPlayOk 1) gets none.
                            // The play flag for the current mode is applied again before
                            // restarting. Otherwise the slot shows its retry button.
                            if (ifAgain[index] && ifPlayOk[index] != 1) {
                                ifAgain[index] = false;
                                if (isFull) {
                                    screens.setPlayFlag(index, 1);
                                } else {
                                    screens.setPlayFlag(index, 4);
                                }
                                sfvStartPlay(index);
                            } else {
                                setSvfViewState(3, index);
                            }
                        }
                    });
            }
        }

        @Override
        public void GetWidthAndHeight(final int index, int width, int height) {
            // The decoded frame size is stored so ChangeSfvWidthAndHeight_port can fit the surface
            // to the stream's aspect ratio.
            CPlayParams cpp = CPlayParamsList.get_instance().get_list().get(index);
            cpp.chl_width = width;
            cpp.chl_height = height;
            // A cloud channel (cloudId 1) with play_type 0 opens a long connection once, guarded
            // by longConnect <= 0, and onStop releases it; with play_type 1 it is marked ifCloud
            // here, which devConnectCallbackListener otherwise does when the long connection
            // reports success.
            if (cpp.cloudId == 1 && cpp.longConnect <= 0 && cpp.play_type == 0) {
                cpp.longConnect = onvif_c2s.createConnect(cpp.dev_id, cpp.user, cpp.pass);
            }else if(cpp.cloudId == 1 && cpp.play_type == 1){//用户在线
                cpp.ifCloud = true;
            }
            PlayerActivityNewEx.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Re-sizes the single-channel views now that the frame size is known; in grid
                    // mode nothing is re-sized.
                    if (isFull) {
                        if (isLand) {
                            OneToFull();
                        } else {
                            OneTohalf();
                        }
                    }
                }
            });
        }

        @Override
        public void OnAudiosStatusChanged(int index, int audio_status, int p2ptalk_status, int playHandler, int sendSize) {
            final CPlayParams cpp = CPlayParamsList.get_instance().get_list().get(index);
            if (cpp != null) {
                cpp.ifAudio = audio_status;
                cpp.playHandler = playHandler;
                cpp.sendSize = sendSize;
                final int i = index;
                PlayerActivityNewEx.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With one channel, sound always starts muted: audioStatu is reset to 0
                        // and the icon shows muted, and the player is told status 0 only when
                        // audio is available. With several channels, sound is switched back on
                        // only for the selected channel whose audio is available and was switched
                        // on by the user.
                        if (SCREEN_COUNT == 1) {
                            if (cpp.ifAudio == 1) {
                                cpp.audioStatu = 0;
                                screens.Setaudiostatus(i, cpp.audioStatu);
                                setSoundImage(0);
                            } else {
                                cpp.audioStatu = 0;
                                setSoundImage(0);
                            }

                        } else {
                            if ((pager1_id == i)&&(cpp.ifAudio == 1) && (cpp.audioStatu == 1)) {
                                screens.Setaudiostatus(i, 1);
                                setSoundImage(1);
                            }
                        }
                    }
                });
            }
        }

        // The first time a channel can capture (ifPhoto still false), a one-shot snapshot is
        // scheduled one second later for the camera list thumbnail; ifPhoto prevents any repeat
        // for that channel.
        @Override
        public void OnCaptureEnable(int index) {
            final CPlayParams cpp = CPlayParamsList.get_instance().get_list().get(index);
            if (!cpp.ifPhoto) {
                cpp.ifPhoto = true;
                // The timer cancels itself inside its task, so it runs exactly once; get_cam_pic
                // therefore runs on the timer thread, not the UI thread.
                final Timer get_picTimer = new Timer();
                final int i = index;
                get_picTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        get_cam_pic(cpp.uid, i);
                        // Marks in the list manager that this camera uid now has a saved picture.
                        m_list_cam_manager.setCamPicState(cpp.uid, true);
                        get_picTimer.cancel();
                    }
                }, 1 * 1000);
            }
        }
    };

    /**
     * The tag is the slot index set in initPlay; tapping a surface selects that channel.
     */
    View.OnClickListener sfvClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int tag = (int) view.getTag();
            switchChannel(tag);
        }
    };

    /**
     * Selects the channel and restarts it with the play flag matching the current mode (1 single,
     * 4 grid), the same as the automatic retry in the failure branch.
     */
    View.OnClickListener retryBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int tag = (int) view.getTag();
            switchChannel(tag);
            if (isFull) {
                screens.setPlayFlag(tag, 1);
            } else {
                screens.setPlayFlag(tag, 4);
            }
            sfvStartPlay(tag);
        }
    };

    private View.OnClickListener topButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_return:
                    finish();
                    break;
                case R.id.play_btn_select_video://切换码流
                    showStreamPopView();
                    break;
                case R.id.play_btn_select_preset://设置预置位点
                    // The preset popup opens only after the selected slot has played successfully.
                    if (ifPlayOk[pager1_id] == 1) {
                        showPopWatcher();
                    }
                    break;
                case R.id.play_btn_cruise:
                    // Cruise sends LEFT_RIGHT at speed 50 with a last argument of 1, and only for
                    // play_type 1; ptzState is updated so that a later STOP from ptzCtrl is seen
                    // as a change and sent.
                    if (curCPlayParams != null) {
                        ptzState = LEFT_RIGHT;
                        if (curCPlayParams.play_type == 1) {
                            onvif_c2s.PlayerPtz(curCPlayParams.dev_id, curCPlayParams.chl_id, curCPlayParams.rtsp_id, ptzState,
                                    50, 1);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 拍照录屏，声音/对讲   view设置点击事件
     */
    private View.OnClickListener bottomButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.player_ImageButton_sound:
                    CPlayParams cpp = CPlayParamsList.get_instance().get_list().get(pager1_id);
                    if (cpp != null) {
                        // Toggling works only when the channel reports audio (ifAudio 1);
                        // audioStatu keeps the user's choice so switchChannel and the audio
                        // callback can restore it later.
                        if (cpp.ifAudio == 1) {
                            if (cpp.audioStatu == 1) {
                                cpp.audioStatu = 0;
                                setAudioStatus(pager1_id, 0);
                            } else {
                                cpp.audioStatu = 1;
                                setAudioStatus(pager1_id, 1);
                            }
                        } else {
                            setSoundImage(0);
                        }
                    }
                    break;
                case R.id.player_imageButton_speak:
                    // The talk panel can only be opened in single-channel mode.
                    if (isFull) {
                        talkLlToVisible();
                    }
                    break;
                case R.id.player_ImageButton_camera:
                    doScreenshot();
                    break;
                case R.id.player_ImageButton_record:
                    // Recording toggles on the ifVideo flag of the selected channel.
                    if (curCPlayParams != null) {
                        if (curCPlayParams.ifVideo) {
                            doStopVideo(curCPlayParams);
                        } else {
                            doStartVideo(curCPlayParams);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * 预置点缩略图得点击事件
     */
    View.OnClickListener imgWatcherClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // getWatcher returns 0 for a view it does not know, which is ignored. Slot WATCHER0
            // moves to the preset position, the others move to a watch point, and the popup closes
            // after the command.
            int watcher = getWatcher(view);
            if (watcher != 0) {
                if (watcher == WATCHER0) {
                    setWatcher(watcher, MOVE_TO_PRESET);
                } else {
                    setWatcher(watcher, MOVE_TO_WATCHER);
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        }
    };
    /**
     * 预置点单张图片信息得点击事件
     */
    View.OnClickListener textWatcherClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens a dialog for one preset slot with three entries at positions 0 (cover), 1
            // (delete) and 2 (cancel); the title depends on whether it is the preset slot
            // WATCHER0.
            final int myWatcher = getWatcher(view);
            if (myWatcher != 0) {
                String name = null;
                if (myWatcher == WATCHER0) {
                    name = getString(R.string.set_preset);
                } else {
                    name = getString(R.string.set_watch);
                }
                ArrayList<String> arrTitles = new ArrayList<String>();
                arrTitles.add(getString(R.string.cover));
                arrTitles.add(getString(R.string.delete));
                arrTitles.add(getString(R.string.cancel));

                // Kept in a field so the item listener can dismiss the dialog it belongs to.
                selectDialog = new SelectDialog(mContext, name,
                        arrTitles, -1, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        switch (position) {
                            // 覆盖
                            case 0:
                                // doWatcherScreen captures on a worker thread, so the set command
                                // below is sent while the thumbnail capture may still be running.
                                doWatcherScreen(getWatcherPath(myWatcher), myWatcher);
                                if (myWatcher == WATCHER0) {
                                    setWatcher(myWatcher, SET_PRESET);
                                } else {
                                    setWatcher(myWatcher, SET_WATCHER);
                                }
                                selectDialog.dismiss();
                                break;

                            case 1:
                                // The thumbnail file is deleted and the popup refreshed first,
                                // then the device is told to delete the point.
                                delWathcerImage(myWatcher);
                                if (myWatcher == WATCHER0) {
                                    setWatcher(myWatcher, DEL_PRESET);
                                } else {
                                    setWatcher(myWatcher, DEL_WATCHER);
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

    /**
     * 按住说话，按钮的点击事件
     */
    View.OnTouchListener BottomTouch = new View.OnTouchListener() {
        // Installed only by ctCallback when talkType is 4: pressing turns the button green and
        // sets talk mode 1, releasing turns it gray and sets mode 2. Returning true keeps the
        // ACTION_UP coming to this listener.
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (talkType == 4) {
                        play_talk_btn
                                .setBackgroundResource(R.color.talk_green);
                        VVAudio_2.setTalkMode(1);
                        play_text_speak.setText(mContext.getResources().getString(R.string.stop_talk));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (talkType == 4) {
                        play_talk_btn
                                .setBackgroundResource(R.color.talk_gray);
                        VVAudio_2.setTalkMode(2);
                        play_text_speak.setText(mContext.getResources().getString(R.string.press_to_talk));
                    }
                    break;
                default:
                    break;
            }
            // Consumes every event so the press and release are always both delivered.
            return true;
        }
    };


    /* 对讲成功失败回调函数 */
    OnVoiceTalkCallbackListener ctCallback = new OnVoiceTalkCallbackListener() {
        // Talk start result: status 1 means the talk session opened. Press-to-talk (talkType 4)
        // installs BottomTouch; other types show the talking text and remove any touch listener.
        @Override
        public void OnVoiceTalkCallback(final int ct_status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ct_status == 1) {
                        if (talkType == 4) {
                            play_text_speak.setText(mContext.getResources().getString(R.string.press_to_talk));
                            play_talk_btn.setOnTouchListener(BottomTouch);
                        } else {
                            play_text_speak.setText(mContext.getResources().getString(R.string.talking));
                            play_talk_btn.setOnTouchListener(null);
                        }
                    } else {
                        // On failure press-to-talk is set to mode 3 and the failure text shows the
                        // status code, for example a status of 5 shows the failure text followed
                        // by ":5".
                        if (talkType == 4) {
                            VVAudio_2.setTalkMode(3);
                        }
                        play_text_speak.setText(mContext.getResources().getString(R.string.talkback_fail) + ":" + ct_status);

                    }
                }
            });
        }
    };

    /**
     * initPlay must run first because it builds the views, the player and the listeners that the
     * flow timer and gesture detectors rely on; the detectors are only used once touch events
     * arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_4);
        Log.e(TAG,"onCreate");
        initPlay();
        startFlowTimer();
        mGestureDetector = new GestureDetector(this,new sfvGestrue());
        mScaleGesture = new ScaleGestureDetector(this,sfvScaleGestrue);//放大缩小
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the screen on during playback when the saved preference asks for it.
        if (sp.isIfWakeLock()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    /**
     * With exactly one channel the activity goes straight to single mode with play flag 1; a
     * fisheye channel (fishType not 0) is switched to its main stream and its preset, stream and
     * cruise buttons are hidden. With several channels the slots of the first grid page are
     * started with flag 4.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CPlayParamsList list = CPlayParamsList.get_instance();
        if(list.get_list().size()>0){
            id_view[0].setBackgroundResource(R.color.background_green);
        }
        // With an empty list neither branch starts anything: the loop bound is 0.
        if (list.get_list().size() == 1) {
            isFull = true;
            lay_wait2[0].setBackgroundResource(R.color.background_green);
            screens.setPlayFlag(0, 1);
            final CPlayParams cpp = CPlayParamsList.get_instance().get_list().get(0);
            if(cpp.fishEyeInfo.fishType != 0){
                cpp.rtsp_url = cpp.mainstream;
                cpp.rtsp_id = cpp.main_id;
                cpp.frame_rate = cpp.main_frame_rate;
                play_btn_select_preset.setVisibility(View.GONE);
                play_btn_select_video.setVisibility(View.GONE);
                play_btn_cruise.setVisibility(View.GONE);
            }
            sfvStartPlay(0);
        } else {
            // The bound is the smaller of (pager4_id + 1) * 4 and SCREEN_COUNT; with 6 channels
            // and pager4_id 0 this starts slots 0 to 3.
            for (int i = 0; i < ((pager4_id + 1) * 4 < SCREEN_COUNT ? (pager4_id + 1) * 4 : SCREEN_COUNT); i++) {
                screens.setPlayFlag(i, 4);
                sfvStartPlay(i);
            }
        }

    }


    /**
     * Stops the stats timer and the slots of the current grid page, then finishes the activity, so
     * leaving the screen always ends it and onResume never resumes an old session. For pager4_id 1
     * with 6 channels the loop stops slots 4 and 5.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cancleFlowTimer();
        for (int i = pager4_id * 4; i < ((pager4_id + 1) * 4 < SCREEN_COUNT ? (pager4_id + 1) * 4 : SCREEN_COUNT); i++) {
            sfvStop(i);
        }
        finish();//直接结束这个界面
    }
    /**
     * Unregisters the connect callback, stops talk and releases, per channel, the long connection
     * of a cloud channel played with play_type 0 and any talk connection of a talk-capable
     * channel.
     */
    @Override
    protected void onStop() {
        super.onStop();
        onvif_c2s.removeOndevConnectCallback(devConnectCallbackListener);
        VVAudio_2.VVTalkStop();
        for (int i = 0; i < CPlayParamsList.get_instance().get_list().size(); i++) {
            CPlayParams cpp = CPlayParamsList.get_instance().get_list()
                    .get(i);
            if (cpp.longConnect != 0 && cpp.cloudId == 1 && cpp.play_type == 0) {
                onvif_c2s.releaseConnect(cpp.longConnect);
            }
            if (cpp.longTalk != 0) {
                if (cpp.ifp2ptalk == 2 ||
                        cpp.ifp2ptalk == 1 || cpp.ifp2ptalk == 4) {
                    onvif_c2s.releaseConnect(cpp.longTalk);
                }
            }
        }
        // When a thumbnail was saved (isSnap), the camera list screens are notified through their
        // static handlers; which handlers depend on account mode.
        if (isSnap) {
            if (sp.isAccount()) {
                view_camera_list.parhandler.sendEmptyMessage(200);
                view_camera_group.group_gandler.sendEmptyMessage(200);

            }else {
                view_camera_list_Ex.parhandler.sendEmptyMessage(3009);
            }
        }
    }

    /**
     * The talk callback is cleared on the shared audio instance so it stops referring to this
     * activity's listener.
     */
    @Override
    protected void onDestroy() {
        VVAudio_2.setVoiceTalkCallback(null);
        super.onDestroy();
    }



    /**
     * 屏幕翻转监听
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

       // Rotation is handled here without recreating the activity: landscape hides the bars, sizes
       // grid cells to half the screen each way and single views to the whole screen, and turns on
       // the full-screen flag; portrait reverses each step.
       super.onConfigurationChanged(newConfig);
       // The size helpers read the display size directly, so isLand is only updated at the end for
       // the code that reads it later.
       if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {

            ctrlViewToHide();
            FourToFull();
            OneToFull();
            setWindowFullScreen();
            visibleLandSpeed();
            isLand = true;

        } else if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            ctrlViewToShow();
            FourToHalf();
            OneTohalf();
            quitWindowFullScreen();
            visiblePortSpeed();
            isLand = false;

        }
    }


    /**
     * Saved settings, fetched in initPlay; read for the wake lock preference and for account mode.
     */
    private SaveParammeter sp;

    /**
     * 用于初始化播放画面
     */
    private void initPlay() {
        // Both loader fields are fetched here; get_cam_pic picks one of them by account mode.
        m_image_loader = ImageLoader.getInstance(this);

        m_imageLoader = ImageLoader.getInstance(this);

        sp = SaveParammeter.getInstance(this);

        m_list_cam_manager = listview_manager_local.getInstance(null);

        // Registered here and removed in onStop; it marks cloud and talk connections as ready.
        onvif_c2s.setOndevConnectCallback(devConnectCallbackListener);

        topButtonLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        bottomButtonLayout2 = (LinearLayout) findViewById(R.id.play_ll_buttonId);
        play_ll_viewId = (LinearLayout) findViewById(R.id.play_ll_viewId);

        play_btn_select_preset = (ImageView) findViewById(R.id.play_btn_select_preset);
        play_btn_select_video = (ImageView) findViewById(R.id.play_btn_select_video);
        play_btn_cruise = (ImageView) findViewById(R.id.play_btn_cruise);

        btn_return = (ImageButton) findViewById(R.id.btn_return);

        btn_return.setOnClickListener(topButtonClickListener);
        play_btn_select_video.setOnClickListener(topButtonClickListener);
        play_btn_cruise.setOnClickListener(topButtonClickListener);
        play_btn_select_preset.setOnClickListener(topButtonClickListener);

        player_ImageButton_sound = (ImageButton) findViewById(R.id.player_ImageButton_sound);
        player_imageButton_speak = (ImageButton) findViewById(R.id.player_imageButton_speak);
        player_ImageButton_camera = (ImageButton) findViewById(R.id.player_ImageButton_camera);
        player_ImageButton_record = (ImageButton) findViewById(R.id.player_ImageButton_record);

        player_ImageButton_record.setOnClickListener(bottomButtonClickListener);
        player_ImageButton_sound.setOnClickListener(bottomButtonClickListener);
        player_imageButton_speak.setOnClickListener(bottomButtonClickListener);
        player_ImageButton_camera.setOnClickListener(bottomButtonClickListener);

        record_text = (TextView) findViewById(R.id.record_text);
        record_text.setVisibility(View.GONE);

        idText = (TextView) findViewById(R.id.play_id_text);

        linearLayoutSpeed = (LinearLayout) findViewById(R.id.linear_speed);
        textNowSpeed = (TextView) findViewById(R.id.now_speed);
        textAllFlow = (TextView) findViewById(R.id.all_flow);
        // While the total-flow text is held down, the device id text is shown; returning false
        // lets other handling of the touch continue.
        textAllFlow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        idText.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        idText.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Not consuming the event leaves any other touch handling of this view in place.
                return false;
            }
        });


        linearLayoutSpeed2 = (LinearLayout) findViewById(R.id.linear_speed2);
        textNowSpeed2 = (TextView) findViewById(R.id.now_speed2);
        textAllFlow2 = (TextView) findViewById(R.id.all_flow2);


        // The talk result callback is attached before any talk can start from the talk panel.
        VVAudio_2 = VVAudio.getInstance();
        VVAudio_2.setVoiceTalkCallback(ctCallback);

        play_talk_ll = (LinearLayout) findViewById(R.id.play_talk_ll);
        play_talk_btn = (LinearLayout) findViewById(R.id.play_talk_btn);
        play_talk_gone = (ImageView) findViewById(R.id.play_talk_gone);
        play_text_speak = (TextView) findViewById(R.id.play_text_speak);

        play_talk_gone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                talkLlToGone();
            }
        });

        // Channel count and page count drive every array below; for example 6 channels give 6 / 4
        // + 1 = 2 pages and arrays of 8 slots, where slots 6 and 7 are padding.
        SCREEN_COUNT = CPlayParamsList.get_instance().get_list().size();
        pager4_count = SCREEN_COUNT / 4 + (SCREEN_COUNT % 4 == 0 ? 0 : 1);
        fourScreen = new LinnerlayoutView[pager4_count];

        views = new GLSurfaceView[pager4_count*4];
        lay_wait = new RelativeLayout[pager4_count*4];
        pbr_wait = new ProgressBar[pager4_count*4];
        sfvv = new SfvView[pager4_count*4];
        btns = new Button[pager4_count*4];

        oneSc = new OneScreen[pager4_count*4];;
        views2 = new GLSurfaceView[pager4_count*4];
        lay_wait2 = new RelativeLayout[pager4_count*4];
        pbr_wait2 = new ProgressBar[pager4_count*4];
        sfvv2 = new SfvView[pager4_count*4];
        btns2 = new Button[pager4_count*4];
        ifAgain = new boolean[pager4_count*4];
        ifPlayOk = new int[pager4_count*4];

        // The grid is built only for more than one channel; every slot of a page gets an SfvView
        // so the 2x2 page stays full, but only real channels get tags, listeners and a hidden
        // retry button.
        if(SCREEN_COUNT>1){//多画面界面初始化
            for (int j = 0; j < pager4_count; j++) {
                fourScreen[j] = new LinnerlayoutView(this);
                    for(int index=j*4;index<(j+1)*4;index++){
                        sfvv[index] = new SfvView(this);
                        lay_wait[index] = sfvv[index].getRl();
                        views[index] = sfvv[index].getSfv();
                        pbr_wait[index] = sfvv[index].getPb();
                        btns[index] = sfvv[index].getBtn();
                        // Allows one automatic restart per grid slot and clears the play state.
                        ifAgain[index] = true;
                        ifPlayOk[index] = 0;
                        // Padding slots past the last channel get no tag or listener, so tapping
                        // them does nothing.
                        if(index<SCREEN_COUNT){
                            views[index].setTag(index);
                            views[index].setOnClickListener(sfvClick);
                            views[index].setOnTouchListener(new sfvOntouch());
                            btns[index].setTag(index);
                            btns[index].setOnClickListener(retryBtnClick);
                            btns[index].setVisibility(View.GONE);
                        }
                        // Each grid cell is half the screen width with a 4:3 height.
                        toStandHalf(lay_wait[index], views[index],  index);
                        fourScreen[j].addRl(index,sfvv[index]);

                    }
                    viewList.add(fourScreen[j]);
                }
        }

        // Single-channel pages are built for every slot, but only real channels are added to
        // viewList, so with grid pages present channel i sits at page pager4_count + i.
        for (int j = 0; j < pager4_count; j++) {
            for(int index=j*4;index<(j+1)*4;index++){
                oneSc[index] = new OneScreen(this);
                sfvv2[index] = new SfvView(this);
                lay_wait2[index] = sfvv2[index].getRl();
                views2[index] = sfvv2[index].getSfv();
                pbr_wait2[index] = sfvv2[index].getPb();
                btns2[index] = sfvv2[index].getBtn();

                // Each real channel also gets its tap, touch and retry listeners and one indicator
                // square.
                if(index<SCREEN_COUNT){
                    views2[index].setTag(index);
                    views2[index].setOnClickListener(sfvClick);
                    CPlayParams cpp = CPlayParamsList.get_instance().get_list().get(index);
                        views2[index].setOnTouchListener(new sfvOntouch());

                    btns2[index].setTag(index);
                    btns2[index].setOnClickListener(retryBtnClick);

                    // One 8 by 8 pixel square with 2 pixel margins per channel, added to the
                    // indicator row.
                    id_view[index] = new View(this);
                    id_view[index].setBackgroundResource(R.color.gray);
                    // At start only the first pager4_count squares are shown, one per grid page;
                    // fourToOne later shows one per channel. With 6 channels and 2 pages, squares
                    // 0 and 1 are visible.
                    if (index >= pager4_count){
                        id_view[index].setVisibility(View.GONE); //全屏时视图底部的方块
                    }else {
                        id_view[index].setVisibility(View.VISIBLE);
                    }
                    LinearLayout.LayoutParams iv_viewpl = new LinearLayout.LayoutParams(8,8);
                    iv_viewpl.setMargins(2, 2, 2, 2);
                    play_ll_viewId.addView(id_view[index],iv_viewpl);
                }
                // Every single-channel container is sized to the screen width with a 4:3 height
                // before the frame size is known.
                toStandFull(lay_wait2[index],  views2[index],  index);

                // Only real channels get a single-channel page; padding slots stay out of the
                // pager.
                if(index<SCREEN_COUNT){
                    oneSc[index].llAddView(sfvv2[index]);
                    viewList.add(oneSc[index]);
                }
            }
        }

        // 初始化视频画面
        if(screens == null){
           // Every slot defaults to fisheye type 0; only when there is exactly one channel is its
           // own fisheye info passed, so fisheye handling applies only to single-channel playback.
           ArrayList<FishEyeInfo> fisheyeList = new ArrayList<FishEyeInfo>();
           for (int i = 0;i<pager4_count*4;i++){
               FishEyeInfo fishEyeInfo= new FishEyeInfo();
               fishEyeInfo.fishType = 0;
               fisheyeList.add(fishEyeInfo);
           }
           if(CPlayParamsList.get_instance().get_list().size()==1) {
               for (int i = 0; i < SCREEN_COUNT; i++) {
                   FishEyeInfo fishEyeInfo = CPlayParamsList.get_instance().get_list().get(i).fishEyeInfo;
                   fisheyeList.set(i, fishEyeInfo);
               }
           }
            screens = new CPlayerScreensEx(PlayerActivityNewEx.this, pager4_count*4,
                    onPlayerCallbackListener,fisheyeList);
            // Both surfaces of every slot are handed to the player; the play flag, 1 in single
            // mode and 4 in grid mode, is set before every start.
            for (int j = 0; j < pager4_count*4; j++) {//这地方是把view存在一起，播放的时候按需要播放即可
                screens.set_surface_view4(j, views[j]);
                screens.set_surface_view1(j, views2[j]);
            }
        }

        play_viewpager_4 = (CViewPager) findViewById(R.id.play_viewpager1);
        play_viewpager_4.setOnPageChangeListener(new MyPageListener());
        // Boundary flags for the pager: the last grid page (pager4_count - 1) and the first single
        // page (pager4_count); touch interception and swiping are both turned off.
        play_viewpager_4.setfourscreenRightViewFlag(pager4_count - 1);
        play_viewpager_4.setonescreenleftViewFlag(pager4_count);
        play_viewpager_4.setTouchIntercept(false);
        play_viewpager_4.setScrollble(false);
        m_pager_adapter1 = new MyPagerAdapter(viewList);
        play_viewpager_4.setAdapter(m_pager_adapter1);

        // Channel 0 is selected and its cells highlighted; with one channel lay_wait[0] is null,
        // which viewLayoutToSelect tolerates because it uses the grid view only when SCREEN_COUNT
        // > 1.
        setCurPager1_Id(0);//当前播放画面的ID

        // 设置选中状态，第一个画面时默认选中，让用户明白该画面是
        // 可以操作的。
        viewLayoutToSelect(lay_wait[0], lay_wait2[0]);


        // 获取手机屏幕的宽度和高度
        dm = new DisplayMetrics();
        // The metrics and density are reused for popup offsets and for the scroll threshold in dp.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;

    }

    /**
     * Updates the selected channel and its params, then the sound icon (orange only when the user
     * switched sound on) and the talk icon.
     */
    private void setCurPager1_Id(int viewId) {
        pager1_id = viewId;
        curCPlayParams = CPlayParamsList.get_instance().get_list()
                .get(viewId);
        if (curCPlayParams != null) {
            if (curCPlayParams.ifAudio == 1) {
                setSoundImage(0);
            } else {
                setSoundImage(0);
            }
            if (curCPlayParams.audioStatu == 1) {
                setSoundImage(1);
            }
            Log.e("DEBUG", "UUID "+curCPlayParams.dev_id
                    +"    TalkType "+curCPlayParams.ifp2ptalk
                    +"   CanTalk "+curCPlayParams.ifTalk);
            setTalkStatus(curCPlayParams.ifp2ptalk,curCPlayParams.ifTalk);

        }
    }

    private void setCurPager4_Id(int view_id) {
        pager4_id = view_id;
    }

    private void viewLayoutToSelect(View v, View v2) {
        // All backgrounds are reset to white before the chosen cell is painted green; the grid
        // part runs only with several channels because lay_wait is empty otherwise.
        if (SCREEN_COUNT > 1) {
            for (int i = 0; i < pager4_count*4; i++) {
                lay_wait[i].setBackgroundResource(R.color.white);
            }
            v.setBackgroundResource(R.color.background_green);
        }
        for (int i = 0; i < SCREEN_COUNT; i++) {
            lay_wait2[i].setBackgroundResource(R.color.white);
        }
        v2.setBackgroundResource(R.color.background_green);
    }
    private void ChangeSfvWidthAndHeight2(View v, int myWidth, int myHeight) {
        // The surface is made 2 pixels narrower and shorter than the given size; the selection
        // color is the container's background.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = myWidth - 2;
        lp.height = myHeight - 2;
        v.setLayoutParams(lp);
    }
    private void toLandHalf(View v, View sfvV, int i) {
        // Landscape grid cell: half the screen each way, so 1920x1080 gives 960x540 and a surface
        // of 958x538; padding slots keep their surface size.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = getWindowManager().getDefaultDisplay().getWidth() / 2;
        lp.height = getWindowManager().getDefaultDisplay().getHeight() / 2;
        v.setLayoutParams(lp);
        if (i < CPlayParamsList.get_instance().get_list().size()){
           ChangeSfvWidthAndHeight2(sfvV, lp.width, lp.height);
        }
    }

    private void toStandHalf(View v, View sfvV, int i) {
        // Portrait grid cell: half the width with a 4:3 height, so a 1080 pixel wide screen gives
        // 540x405 and a surface of 538x403.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = getWindowManager().getDefaultDisplay().getWidth() / 2;
        lp.height = (int) (lp.width * 3f / 4f);
        v.setLayoutParams(lp);
        if (i < CPlayParamsList.get_instance().get_list().size()){
           ChangeSfvWidthAndHeight2(sfvV, lp.width, lp.height);
        }
    }

    private void toStandFullLl_add_height(View v, int m_wifth, int m_height) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = m_wifth;
        lp.height = m_height;
        v.setLayoutParams(lp);
    }

    private void ChangeSfvWidthAndHeight_port(View v, int i,int myWidth, int myHeight) {
        // Fits the surface to the stream's aspect ratio inside the given width; until the frame
        // size is known (0) the container size is used instead, which leaves the ratio at 4:3.
        CPlayParams cpp = CPlayParamsList.get_instance().get_list().get(i);
        if(cpp != null){
            int sfvWidth = cpp.chl_width;
            int sfvHeight = cpp.chl_height;
            // A zero size would otherwise divide by zero in the ratio below.
            if( sfvWidth == 0 ||sfvHeight ==0){
                sfvWidth = myWidth;
                sfvHeight = myHeight;
            }
            // Wider than 4:3: height is width divided by the ratio and the container grows to
            // match; for a 1080x810 container and a 1920x1080 stream, 1078 / 1.778 gives 606, and
            // the container becomes 1080x608.
            if (4f / 3f < (float)sfvWidth / sfvHeight ){
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.width = myWidth-2;
                lp.height = (int) (lp.width / ((float)sfvWidth / sfvHeight));
                toStandFullLl_add_height(lay_wait2[i],lp.width+2, lp.height+2);
                v.setLayoutParams(lp);
            }else if(4f / 3f > (float)sfvWidth / sfvHeight ) {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.width = myWidth-2;
                lp.height = (int) ((float)myWidth / myHeight / ((float)sfvWidth / sfvHeight) *myHeight);
                toStandFullLl_add_height(lay_wait2[i], lp.width+2, lp.height+2);
                v.setLayoutParams(lp);
            }else {
                // Exactly 4:3: only the surface is shrunk by 2 pixels and the container keeps its
                // size.
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.width = myWidth-2;
                lp.height = myHeight-2;
                v.setLayoutParams(lp);
            }
        }
    }
    private void toStandFull(View v, View sfvV, int i) {
        // Portrait single-channel view: screen width with a 4:3 height, then fitted to the stream.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        lp.height = (int) (lp.width * 3f / 4f);
        v.setLayoutParams(lp);
        if (i < CPlayParamsList.get_instance().get_list().size()){
           ChangeSfvWidthAndHeight_port(sfvV,i,lp.width, lp.height);
        }
    }
    private void toStandFullSquare(View v, View sfvV, int i) {
        // Square container of screen width, used in portrait for fisheye types 1 and 2.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        lp.height = getWindowManager().getDefaultDisplay().getWidth();
        v.setLayoutParams(lp);
        if (i < CPlayParamsList.get_instance().get_list().size()){
            ChangeSfvWidthAndHeight_land(sfvV,i,lp.width, lp.height);
        }
    }
    private void ChangeSfvWidthAndHeight_land(View v, int i,int myWidth, int myHeight) {
        // The surface takes the given size less 2 pixels, whatever the stream's size.
        CPlayParams cpp = CPlayParamsList.get_instance().get_list().get(i);
        if(cpp != null){
            int sfvWidth = cpp.chl_width;
            int sfvHeight = cpp.chl_height;
            ChangeSfvWidthAndHeight2(v, myWidth, myHeight); //sfvView的宽高
        }
    }
    private void toLandSquare(View v, View sfvV, int i) {
        // Container fills the screen while the surface is given the width for both sides.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        lp.height = getWindowManager().getDefaultDisplay().getHeight();
        v.setLayoutParams(lp);
        if (i < CPlayParamsList.get_instance().get_list().size()){
            ChangeSfvWidthAndHeight_land(sfvV,i,lp.width, lp.width);
        }
    }
    private void toLandFull(View v, View sfvV, int i) {
        // Landscape single-channel view filling the whole display.
        ViewGroup.LayoutParams lp = v.getLayoutParams();

        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        lp.height = getWindowManager().getDefaultDisplay().getHeight();
        v.setLayoutParams(lp);
        if (i < CPlayParamsList.get_instance().get_list().size()){
            ChangeSfvWidthAndHeight_land(sfvV,i,lp.width, lp.height);
        }
    }

    private void OneTohalf() {
        // Portrait sizing: a single fisheye channel of type 1 or 2 gets the square layout;
        // everything else is 4:3 and fitted to its stream.
        if (SCREEN_COUNT == 1) {
            CPlayParams cpp = CPlayParamsList.get_instance().get_list().get(0);
            if(cpp.fishEyeInfo.fishType == 1||cpp.fishEyeInfo.fishType == 2){
                toStandFullSquare(lay_wait2[0],views2[0], 0);
            }else {
                toStandFull(lay_wait2[0], views2[0], 0);
            }
        } else {
            for (int i = 0; i < SCREEN_COUNT; i++) {
                toStandFull(lay_wait2[i], views2[i], i);
            }
        }
    }
    private void OneToFull() {
        // Landscape sizing: only fisheye type 2 uses toLandSquare with one channel; all other
        // cases fill the screen.
        if (SCREEN_COUNT == 1) {
            CPlayParams cpp = CPlayParamsList.get_instance().get_list().get(0);
            if(cpp.fishEyeInfo.fishType == 2){
                toLandSquare(lay_wait2[0], views2[0], 0);
            }else {
                toLandFull(lay_wait2[0], views2[0], 0);
            }
        } else {
            for (int i = 0; i < SCREEN_COUNT; i++) {
                toLandFull(lay_wait2[i], views2[i], i);
            }
        }
    }

    /**
     * 开始播放
     * @param position
     */
    private void sfvStartPlay(int position) {
        // Each start gets a new random uuid, passed to start_play with the stream parameters.
        CPlayParams cpp = CPlayParamsList.get_instance().get_list().get(position);
        cpp.uuid = UUID.randomUUID().toString();
        setSvfViewState(0, position);
        // Since && binds tighter than ||, this reads (play_type 0 with a non-blank rtsp_url) or
        // play_type 1; anything else goes to the failure state without calling the player.
        if (cpp.play_type == 0 && cpp.rtsp_url != null
                && !"".equals(cpp.rtsp_url.trim())
                || cpp.play_type == 1 ) {
            // The id text shows the device of the slot started most recently.
            idText.setText(cpp.dev_id);
            screens.start_play(position, cpp.rtsp_url, cpp.dev_id,
                    cpp.user, cpp.pass, cpp.frame_rate, cpp.play_type,
                    cpp.chl_id, cpp.rtsp_id, cpp.uuid);

        } else {
            setSvfViewState(3, position);
        }
    }

    /**
     * 停止播放
     * @param position
     */
    private void sfvStop(int position) {
        // The slot is put into the waiting state before the player is stopped.
        setSvfViewState(2,
                position);
        screens.stop_play(position);

    }

    private void setSvfViewState(int state, int position) {
        // States: 0 prepare and 2 stop both show the spinner with the surface hidden; 1 shows the
        // surface; 3 and any other value show the retry button. Surfaces are set INVISIBLE rather
        // than GONE so they keep their layout size.
        switch (state) {
            case 0:// prepare
            {
                if (SCREEN_COUNT > 1) {
                    btns[position].setVisibility(View.GONE);
                    views[position].setVisibility(View.INVISIBLE);
                    pbr_wait[position].setVisibility(View.VISIBLE);
                }
                btns2[position].setVisibility(View.GONE);
                views2[position].setVisibility(View.INVISIBLE);
                pbr_wait2[position].setVisibility(View.VISIBLE);
            }
            break;
            case 1:// 成功
            {
                if (SCREEN_COUNT > 1) {
                    btns[position].setVisibility(View.GONE);
                    views[position].setVisibility(View.VISIBLE);
                    pbr_wait[position].setVisibility(View.GONE);
                }
                btns2[position].setVisibility(View.GONE);
                views2[position].setVisibility(View.VISIBLE);
                pbr_wait2[position].setVisibility(View.GONE);
            }
            break;
            case 2:// stop
            {
                if (SCREEN_COUNT > 1) {
                    btns[position].setVisibility(View.GONE);
                    views[position].setVisibility(View.INVISIBLE);
                    pbr_wait[position].setVisibility(View.VISIBLE);
                }
                btns2[position].setVisibility(View.GONE);
                views2[position].setVisibility(View.INVISIBLE);
                pbr_wait2[position].setVisibility(View.VISIBLE);
            }
            break;
            case 3:// fail
            {
                if (SCREEN_COUNT > 1) {
                    btns[position].setVisibility(View.VISIBLE);
                    views[position].setVisibility(View.INVISIBLE);
                    pbr_wait[position].setVisibility(View.GONE);
                }
                btns2[position].setVisibility(View.VISIBLE);
                views2[position].setVisibility(View.INVISIBLE);
                pbr_wait2[position].setVisibility(View.GONE);
            }
            break;
            default:
            {
                if (SCREEN_COUNT > 1) {
                    btns[position].setVisibility(View.VISIBLE);
                    views[position].setVisibility(View.INVISIBLE);
                    pbr_wait[position].setVisibility(View.GONE);
                }
                btns2[position].setVisibility(View.VISIBLE);
                views2[position].setVisibility(View.INVISIBLE);
                pbr_wait2[position].setVisibility(View.GONE);
            }
            break;
        }
    }

    /**
     * 切换通道
     * @param i
     */
    private void switchChannel(int i) {
        // Sound follows the selection: the previous channel is muted and the new one unmuted if
        // its sound was switched on, but only on an actual change.
        if (pager1_id != i) {
            // Mutes the player and icon only; the old channel's audioStatu is kept, so
            // changeAudioStatus can restore it when that channel is selected again.
            setAudioStatus(pager1_id, 0);
            changeAudioStatus(i, 1);
        }
        viewLayoutToSelect(lay_wait[i], lay_wait2[i]);
        setCurPager1_Id(i);
    }

    private void id_viewToShow(int id_v) {
        // Grays every square and highlights one; grid mode passes the page index, single mode the
        // channel index.
        for (int j = 0; j < SCREEN_COUNT; j++) {
            id_view[j].setBackgroundResource(R.color.gray);
        }
        id_view[id_v].setBackgroundResource(R.color.background_green);
    }

    private void setAllViewId(int i) {
        int page;
        if (i > 3) {
            page = i / 4;
            if(page> pager4_id && page <=pager4_count){
                pager4_id =page;
            }
        } else {
            pager4_id = 0;
        }
    }
    //切换为四画面
    private void oneToFour() {
        // Posted to the UI thread. The selected channel keeps playing with flag 4, the grid page
        // pager4_id is shown, squares beyond the page count are hidden, the cells are sized for
        // the orientation, and the other slots of the page are started.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                screens.setPlayFlag(pager1_id, 4);
                viewLayoutToSelect(lay_wait[pager1_id], lay_wait2[pager1_id]);
                play_viewpager_4.setCurrentItem(pager4_id);
                for (int i = 0; i < SCREEN_COUNT; i++) {
                    if(i>=pager4_count){
                        id_view[i].setVisibility(View.GONE);
                    }
                }
                id_viewToShow(pager4_id);
                if (isLand) {
                    FourToFull();
                } else {
                    FourToHalf();
                }
                // With pager4_id 1 and 6 channels this covers slots 4 and 5, skipping the selected
                // slot that is already playing.
                for (int i = pager4_id * 4; i < ((pager4_id + 1) * 4 < SCREEN_COUNT ? (pager4_id + 1) * 4 : SCREEN_COUNT); i++) {
                    if (pager1_id != i) {
                        screens.setPlayFlag(i, 4);
                        sfvStartPlay(i);
                    }
                }
                // Cleared last so the starts above do not see single mode.
                isFull = false;
            }
        });
    }
    //切换为全屏时背景
    private void fourToOne() {
        // Posted to the UI thread. The selected channel is switched to flag 1 and the other slots
        // of the page are stopped, so only one stream stays open in single mode.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                screens.setPlayFlag(pager1_id, 1);
                // Same slot bounds as in oneToFour, so the slots started there are stopped here.
                for (int i = pager4_id * 4; i < ((pager4_id + 1) * 4 < SCREEN_COUNT ? (pager4_id + 1) * 4 : SCREEN_COUNT); i++) {
                    if (pager1_id != i) {
                        sfvStop(i);
                    }
                }
                // Single pages follow the grid pages: with 6 channels (2 grid pages) and channel 5
                // selected this shows page 7.
                play_viewpager_4.setCurrentItem(pager1_id + pager4_count);
                for (int i = 0; i < SCREEN_COUNT; i++) {//设置底部视图
                    id_view[i].setVisibility(View.VISIBLE);
                }
                id_viewToShow(pager1_id);
                if (isLand) {
                    OneToFull();
                } else {
                    OneTohalf();
                }
                if (ifPlayOk[pager1_id] == -1) {
                    btns[pager1_id].setVisibility(View.VISIBLE);
                }
                viewLayoutToSelect(lay_wait[pager1_id], lay_wait2[pager1_id]);
                setCurPager1_Id(pager1_id);
                isFull = true;
            }
        });
    }

    /**
     * 切换控制码流窗口
     */
    private void showStreamPopView() {
        // Shows a popup choosing the main or sub stream of the selected channel; the mark shows
        // which one rtsp_id currently equals.
        final CPlayParams params = CPlayParamsList
                .get_instance().get_list().get(pager1_id);
        Log.e("DEBUG","params.main_id  " + params.main_id);
        Log.e("DEBUG","params.sub_id  " + params.sub_id);
        popView = View.inflate(this, R.layout.pop_btn, null);
        LinearLayout rbLow = (LinearLayout) popView
                .findViewById(R.id.play_fluency_layout);
        LinearLayout rbHigh = (LinearLayout) popView
                .findViewById(R.id.play_high_layout);
        ImageView image_low = (ImageView) popView.findViewById(R.id.play_fluency_image);
        ImageView image_high = (ImageView) popView.findViewById(R.id.play_high_image);
        if (params.rtsp_id == params.main_id) {
            image_high.setVisibility(View.VISIBLE);
            image_low.setVisibility(View.INVISIBLE);
        } else if (params.rtsp_id == params.sub_id) {
            image_high.setVisibility(View.INVISIBLE);
            image_low.setVisibility(View.VISIBLE);
        }

        rbLow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only acts when the other stream is active: url, id and frame rate are swapped
                // and the channel restarted; tapping the active stream leaves the popup open.
                if (params.rtsp_id == params.main_id) {
                    params.rtsp_url = params.substream;
                    params.rtsp_id = params.sub_id;
                    params.frame_rate = params.sub_frame_rate;
                    sfvStop(pager1_id);
                    sfvStartPlay(pager1_id);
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
                    params.frame_rate = params.main_frame_rate;
                    sfvStop(pager1_id);
                    sfvStartPlay(pager1_id);
                    popupWindow.dismiss();
                }
            }
        });

        // Refreshes the metrics in case the orientation changed since initPlay.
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

        // A newly created window is not showing, so this branch shows it; in landscape it is
        // shifted right by 10 dp.
        if (!popupWindow.isShowing()) {
            if (isLand) {
                popupWindow.showAsDropDown(play_btn_select_video,
                        (int) (10 * density) + 0, 0);
            } else {
                popupWindow.showAsDropDown(play_btn_select_video, 0, 0);
            }
        } else {
            popupWindow.dismiss();
        }
    }
    // 预置点窗口
    private void showPopWatcher() {

        // Shows the six preset slots under the preset button with their thumbnails, replacing any
        // previous popup content.
        popView = View.inflate(this, R.layout.pop_setpreset, null);
        initPopWatcher();
        int[] location = new int[2];
        play_btn_select_preset.getLocationOnScreen(location);
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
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
            if (isLand) {
                popupWindow.showAsDropDown(play_btn_select_preset, 0
                        - (int) (44 * density), 0);
            } else {

                // Portrait offset moves the popup left by a fifth of the screen width and back by
                // 20 dp; with 1080 pixels and density 3 this is -216 + 60 = -156 pixels. Landscape
                // uses -44 dp, which is -132 pixels at density 3.
                popupWindow.showAsDropDown(play_btn_select_preset, 0
                        - (dm.widthPixels / 5)
                        + (int) (20 * density), 0);
            }

        } else {
            popupWindow.dismiss();
        }
    }

    private void initPopWatcher() {
        // Does nothing without inflated content; the slot views are looked up again for each new
        // popup.
        if (popView != null) {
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

            watcher_la_0 = (LinearLayout) popView.findViewById(R.id.watcher_la_0);
            watcher_la_1 = (LinearLayout) popView.findViewById(R.id.watcher_la_1);
            watcher_la_2 = (LinearLayout) popView.findViewById(R.id.watcher_la_2);
            watcher_la_3 = (LinearLayout) popView.findViewById(R.id.watcher_la_3);
            watcher_la_4 = (LinearLayout) popView.findViewById(R.id.watcher_la_4);
            watcher_la_5 = (LinearLayout) popView.findViewById(R.id.watcher_la_5);

            // Tapping a slot's whole layout moves the camera to that point.
            watcher_la_1.setOnClickListener(imgWatcherClick);
            watcher_la_2.setOnClickListener(imgWatcherClick);
            watcher_la_3.setOnClickListener(imgWatcherClick);
            watcher_la_4.setOnClickListener(imgWatcherClick);
            watcher_la_5.setOnClickListener(imgWatcherClick);
            watcher_la_0.setOnClickListener(imgWatcherClick);


            // Tapping a slot's small image opens the cover/delete dialog.
            watcher_tv_0.setOnClickListener(textWatcherClick);
            watcher_tv_1.setOnClickListener(textWatcherClick);
            watcher_tv_2.setOnClickListener(textWatcherClick);
            watcher_tv_3.setOnClickListener(textWatcherClick);
            watcher_tv_4.setOnClickListener(textWatcherClick);
            watcher_tv_5.setOnClickListener(textWatcherClick);

            // Thumbnails are loaded at 64x48 from each slot's file; a slot without a file keeps
            // the layout's default image.
            Bitmap bm = GetThumbnailsUtils.getImageThumbnail(getWatcherPath(WATCHER0), 64, 48);
            if (bm != null) {
                watcher_iv_0.setImageBitmap(bm);
            }
            bm = GetThumbnailsUtils.getImageThumbnail(getWatcherPath(WATCHER1), 64, 48);
            if (bm != null) {
                watcher_iv_1.setImageBitmap(bm);
            }

            bm = GetThumbnailsUtils.getImageThumbnail(getWatcherPath(WATCHER2), 64, 48);
            if (bm != null) {
                watcher_iv_2.setImageBitmap(bm);
            }

            bm = GetThumbnailsUtils.getImageThumbnail(getWatcherPath(WATCHER3), 64, 48);
            if (bm != null) {
                watcher_iv_3.setImageBitmap(bm);
            }

            bm = GetThumbnailsUtils.getImageThumbnail(getWatcherPath(WATCHER4), 64, 48);
            if (bm != null) {
                watcher_iv_4.setImageBitmap(bm);
            }

            bm = GetThumbnailsUtils.getImageThumbnail(getWatcherPath(WATCHER5), 64, 48);
            if (bm != null) {
                watcher_iv_5.setImageBitmap(bm);
            }
        }

    }

    /**
     * 设置预置位点  直接监控数据部分
     *
     * @param iWatch
     * @param command
     */
    private void setWatcher(int iWatch, int command) {
        // Maps the slot constant to a point number and sends it with the command via PlayerPtz,
        // last argument 0; an unknown slot leaves 0 and nothing is sent.
        int watcher = 0;
        CPlayParams cp = CPlayParamsList.get_instance().get_list().get(pager1_id);
        if (cp != null) {
            switch (iWatch) {
                case WATCHER0:
                    watcher = 1;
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
            // Commands are only sent for a recognised slot.
            if (watcher != 0) {
                int myCommand = command;
                Log.e("DEBUG","PlayerPtz  "+ cp.dev_id+  "     "  + myCommand+ "    "+ watcher);
                onvif_c2s.PlayerPtz(cp.dev_id, cp.chl_id, cp.rtsp_id, myCommand, watcher, 0);

            }
        }
    }
    /**
     * 获得预置点图片路径
     */
    private String getWatcherPath(int index) {
        // One file per device, channel and slot: capture folder, dev_id, chl_id and the slot
        // constant, so channel 1 and WATCHER2 end in "1112_jpg.jpg"; the slot constants are all
        // three digits, so the parts do not overlap.
        CPlayParams cp = CPlayParamsList.get_instance().get_list().get(pager1_id);
        String filePath = cft.getCatchPicturePath() + cp.dev_id + cp.chl_id + index + "_jpg.jpg";
        return filePath;
    }

    private int getWatcher(View v) {
        // Layout, image and text ids of one slot all map to the same slot constant; any other id
        // gives 0.
        int watcher = 0;
        switch (v.getId()) {
            case R.id.watcher_la_0:
            case R.id.watcher_iv_0:
            case R.id.watcher_tv_0:
                watcher = WATCHER0;
                break;

            case R.id.watcher_la_1:
            case R.id.watcher_iv_1:
            case R.id.watcher_tv_1:
                watcher = WATCHER1;
                break;

            case R.id.watcher_la_2:
            case R.id.watcher_iv_2:
            case R.id.watcher_tv_2:
                watcher = WATCHER2;
                break;

            case R.id.watcher_la_3:
            case R.id.watcher_iv_3:
            case R.id.watcher_tv_3:
                watcher = WATCHER3;
                break;

            case R.id.watcher_la_4:
            case R.id.watcher_iv_4:
            case R.id.watcher_tv_4:
                watcher = WATCHER4;
                break;

            case R.id.watcher_la_5:
            case R.id.watcher_iv_5:
            case R.id.watcher_tv_5:
                watcher = WATCHER5;
                break;
        }
        return watcher;
    }

    /**
     * 刷新预置点
     */
    private void refreshWatcherPic(final int index) {
        // Runs on the UI thread after a capture or delete; it closes the progress dialog and
        // redraws the slot only while the popup is showing.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ProgressDialogUtil.getInstance().cancleDialog();
                final String path = getWatcherPath(index);
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        // A missing file gives null and the slot falls back to the default camera
                        // picture.
                        snapBmp = GetThumbnailsUtils.getImageThumbnail(path, 64, 48);
                        if (snapBmp != null) {
                            switch (index) {
                                case WATCHER0:
                                    watcher_iv_0.setImageBitmap(snapBmp);
                                    break;
                                case WATCHER1:
                                    watcher_iv_1.setImageBitmap(snapBmp);
                                    break;

                                case WATCHER2:
                                    watcher_iv_2.setImageBitmap(snapBmp);
                                    break;

                                case WATCHER3:
                                    watcher_iv_3.setImageBitmap(snapBmp);
                                    break;

                                case WATCHER4:
                                    watcher_iv_4.setImageBitmap(snapBmp);
                                    break;

                                case WATCHER5:
                                    watcher_iv_5.setImageBitmap(snapBmp);
                                    break;
                            }
                        } else {
                            switch (index) {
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
            }
        });
    }
    /**
     * 删除缩略图
     *
     * @param index
     */
    private void delWathcerImage(int index) {
        // Removes the slot's file and redraws its thumbnail, which then shows the default picture.
        String delPath = getWatcherPath(index);
        if (!delPath.equals("")) {
            FileUtils.deleteFile(delPath, mContext);
            refreshWatcherPic(index);
        }
    }

    /**
     * 截取预置点画面并刷新缩略图
     */
    private void doWatcherScreen(final String picName, final int index) {
        // Makes sure the capture folder exists; a failure is only printed and the capture is still
        // attempted.
        String picPath = CJpgFileTool.getInstance().getCatchPicturePath();
        File dir = new File(picPath);
        if (!dir.exists()) { // 判断目标文件所在的目录是否存在
            if (!dir.mkdirs()) {// 如果目标文件所在的目录不存在，则创建父目录
                System.out.println("创建目标文件所在目录失败！");
            }
        }
        // Without usable storage only a toast is shown.
        if (cft.IsCanUseSdCard()) {
            ProgressDialogUtil.getInstance().showDialog(mContext, getString(R.string.get_picture));
            if (!TextUtils.isEmpty(picName)) {
                // The capture runs on a worker thread; doGetBitmap closes the progress dialog
                // itself on failure, and refreshWatcherPic closes it on success.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (doGetBitmap(320, picName)) {
                            refreshWatcherPic(index);
                        }
                    }
                }).start();
            }
        } else {
            ToastUtils.show(mContext, getString(R.string.sdcard_not_use));
        }
    }

    // 播放时声音图标的设置
    private void setSoundImage(int state) {
        // State 0 shows the plain icon and 1 the orange one; any other value leaves the icon as it
        // is.
        switch (state) {
            case 0:
                player_ImageButton_sound
                        .setImageResource(R.drawable.png_sound1);
                break;
            case 1:
                player_ImageButton_sound
                        .setImageResource(R.drawable.png_sound1_orange);
                break;
        }
    }
    // 开启对讲
    private void startToTalk(CPlayParams cpp) {
        // Only with the talk panel open and for talk types 2 or 4.
        if (ifTalk &&(cpp.ifp2ptalk == 2 ||cpp.ifp2ptalk == 4)) {
            if (cpp.ifTalk && cpp.longTalk > 0) {
                talkType = cpp.ifp2ptalk;
                if (cpp.ifp2ptalk == 4) {
                    VVAudio_2.setTalkMode(2);
                }
                VVAudio_2.VVTalkStart(cpp.longTalk, cpp.chl_id,
                        cpp.user, cpp.pass);
            }else if( !cpp.ifTalk || cpp.longTalk == 0){
                // Without a ready talk connection it shows the failure text and opens a new
                // connection; the connect callback then sets ifTalk, and the user has to start
                // talk again.
                play_text_speak.setText(mContext.getString(R.string.talkback_fail));
                cpp.longTalk = onvif_c2s.createConnect(cpp.dev_id,
                        cpp.user, cpp.pass);

            }
        }
    }
    //停止对讲
    private void stopToTalk(CPlayParams cpp) {
        // Stops a session started by startToTalk; press-to-talk also gets mode 3 and loses its
        // touch listener so pressing no longer talks.
        if (ifTalk && (cpp.ifp2ptalk == 2 ||cpp.ifp2ptalk==4) && cpp.ifTalk) {
            VVAudio_2.VVTalkStop();
            if( cpp.ifp2ptalk == 4){
                VVAudio_2.setTalkMode(3);
                play_talk_btn.setOnTouchListener(null);
            }
        }
    }
    // 播放时对讲LinerLayout是否可见 ,点击说话出现的view
    private void talkLlToVisible() {
        // Opens the talk panel only for a talk-capable channel whose talk connection has been
        // confirmed, then starts talk.
        CPlayParams cpp = CPlayParamsList.get_instance().get_list().get(pager1_id);
        if (cpp.ifp2ptalk != 0 && cpp.ifTalk) {
            ifTalk = true;
            play_talk_ll.setVisibility(View.VISIBLE);
            bottomButtonLayout2.setVisibility(View.GONE);
            play_text_speak.setText(mContext.getResources().getString(R.string.ctalk_connecting));
            startToTalk(cpp);
        }
    }

    private void talkLlToGone() {
        // Talk is stopped before ifTalk is cleared, because stopToTalk requires it to be true.
        CPlayParams cpp = CPlayParamsList.get_instance().get_list().get(pager1_id);
        stopToTalk(cpp);
        ifTalk = false;
        play_talk_ll.setVisibility(View.GONE);
        bottomButtonLayout2.setVisibility(View.VISIBLE);
    }

    private void setTalkStatus(int talk_type, boolean ifCanTalk) {
        // The talk icon is greyed when the channel has no talk type or its talk connection is not
        // yet confirmed.
        if (talk_type == 0 || !ifCanTalk) { // 不支持对讲
            player_imageButton_speak
                    .setImageResource(R.drawable.png_nospeak);
        } else {
            player_imageButton_speak
                    .setImageResource(R.drawable.png_speak);
        }
    }

    /**
     * 声音状态设置
     * @param i
     * @param status 0 关闭，1 开启
     */
    private void setAudioStatus(int i, int status) {
        // Sets the player's sound and the icon without touching audioStatu, so the user's choice
        // outlives a channel switch.
        screens.Setaudiostatus(i, status);
        setSoundImage(status);
    }

    private void changeAudioStatus(int i, int status) {
        // Sound comes back only when the channel has audio and the user had switched it on.
        final CPlayParams cpp = CPlayParamsList.get_instance().get_list()
                .get(i);

        if ((cpp.ifAudio == 1) && (cpp.audioStatu == 1)) {
            setAudioStatus(i, 1);
        }
    }


    /**
     * ptz控制
     * @param ptzstate
     */
    private void ptzCtrl(int ptzstate) {
        // A command is sent only when the direction changes, so a long scroll sends one command
        // per direction; ptzState starts at -1 so the first one is always sent.
        if (ptzState != ptzstate) {
            ptzState = ptzstate;
            // play_type 1 goes through PlayerPtz with speed 50; other channels go through their
            // long connection with speed 50.
            if (curCPlayParams.play_type ==1 ) {
                onvif_c2s.PlayerPtz(curCPlayParams.dev_id, curCPlayParams.chl_id, curCPlayParams.rtsp_id, ptzState,
                        50, 0);
            }else {
                onvif_c2s.ptzCtrl(curCPlayParams.longConnect, curCPlayParams.chl_id, 1, ptzState, 50);
            }
        }
    }


    /**
     * Last decoded bitmap, shared by the snapshot preview, the preset thumbnails and the list
     * thumbnail; cancleImportDialog recycles it.
     */
    private Bitmap snapBmp = null;
    /**
     * 主要是为了看板类列表保存截图，得出bitmap保存
     *
     * @param camid
     * @param index
     */
    private void get_cam_pic(String camid, int index) {
        // Runs on a Timer thread. Decoding is subsampled toward 128 pixels wide, based on the
        // captured channel's chl_width. For example, 1920 / 128 = 15, which the decoder rounds
        // down to a power of two, 8, giving 240 pixels. A width of 0 or below 256 gives scale 1.
        CCommonParams cp = screens.get_capture(index);
        // Nothing is saved when the player has no capture for the slot.
        if (cp != null) {
            CPlayParams ly = CPlayParamsList.get_instance().get_list()
                    .get(index);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            int scale = ly.chl_width / 128;
            if (scale <= 1) {
                scale = 1;
            }
            opts.inSampleSize = scale;
            snapBmp = BitmapFactory.decodeByteArray(cp.data, 0, cp.len, opts);
            // Saved under the camera uid by one of the two loaders depending on account mode.
            if (sp.isAccount()) {
                m_imageLoader.saveBitmap(snapBmp, camid);
            }else {
                m_image_loader.saveBitmap(snapBmp, camid);
            }
            // Makes onStop notify the camera list screens to reload thumbnails.
            isSnap = true;
        }
    }

    /**
     * 获取图片
     * @param height
     * @param fileName
     * @return
     */
    private boolean doGetBitmap(int height, String fileName) {
        // Called from worker threads. Asks the player to write the selected channel's frame to the
        // file, then decodes it subsampled; it returns true only when both steps work.
        boolean retBl = false;
        // Any non-zero code is treated as failure; the progress dialog is closed and a toast shown
        // on the UI thread.
        int errorCode = screens.get_capture_file(pager1_id, fileName);
        if (errorCode != 0) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ProgressDialogUtil.getInstance().cancleDialog();
                    cancleImportDialog();
                    ToastUtils.show(mContext, getString(R.string.photot_fail));
                }
            });
        } else {
            CPlayParams ly = CPlayParamsList.get_instance().get_list()
                    .get(pager1_id);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The scale is channel width over the requested width; for example 1280 / 320 = 4
            // decodes a quarter-size image, and widths up to 639 give scale 1.
            int scale = ly.chl_width / height;
            if (scale <= 1) {
                scale = 1;
            }
            opts.inSampleSize = scale;
            snapBmp = BitmapFactory.decodeFile(fileName, opts);
            // A file that cannot be decoded is reported the same way as a failed capture.
            if (snapBmp == null) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ProgressDialogUtil.getInstance().cancleDialog();
                        cancleImportDialog();
                        ToastUtils.show(mContext,
                                getString(R.string.photot_fail));

                    }
                });
            } else {
                retBl = true;
            }
        }
        return retBl;
    }

    private void doScreenshot() {
        // Requires usable storage; the capture and decode run on a worker thread and the preview
        // dialog is shown on the UI thread.
        if (cft.IsCanUseSdCard()) {

            ProgressDialogUtil.getInstance().showDialog(mContext,
                    getString(R.string.get_picture));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Snapshots go into a folder per day named in yyyy.MM.dd form.
                    String strdate = new SimpleDateFormat("yyyy.MM.dd")
                            .format(new Date());
                    File f = new File(cft.getCatchPicturePath() + strdate + "/");
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    String bitId = "" + System.currentTimeMillis();
                    CPlayParams cpp = CPlayParamsList.get_instance().get_list().get(pager1_id);
                    // The file name carries the fisheye type and four offsets before the
                    // timestamp; type 0 with zero offsets gives "0_0_0_0_0_" followed by the
                    // milliseconds and "_jpg.jpg".
                    final String filePath = cft.getCatchPicturePath() + strdate
                            + "/"
                            +cpp.fishEyeInfo.fishType
                            +"_"+cpp.fishEyeInfo.main_x1_offsize
                            +"_"+cpp.fishEyeInfo.main_x2_offsize
                            +"_"+cpp.fishEyeInfo.main_y1_offsize
                            +"_"+cpp.fishEyeInfo.main_y2_offsize
                            + "_"+ bitId
                            + "_jpg.jpg";
                    // On success the file is already written; the dialog only decides whether it
                    // is kept.
                    if (doGetBitmap(320, filePath)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogUtil.getInstance().cancleDialog();
                                SaveOrDeletePic(filePath);
                            }
                        });
                    }
                }
            }).start();
        } else {
            ToastUtils.show(mContext, getString(R.string.sdcard_not_use));
        }
    }
    // 截图预览图
    private void SaveOrDeletePic(String filepath) {
        // Preview of a saved snapshot that the user must keep or discard, since touching outside
        // does not close it.
        final String filePath = filepath;
        importDialog = new Dialog(this, R.style.style_dlg_groupnodes);
        importView = View.inflate(this, R.layout.dlg_photo, null);
        ImageView dlg_photo_img = (ImageView) importView
                .findViewById(R.id.dlg_photo_img);
        dlg_photo_img.setImageBitmap(snapBmp);
        Button dlg_rename_btn_ok = (Button) importView
                .findViewById(R.id.dlg_rename_btn_ok);
        dlg_rename_btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancleImportDialog();
                // Keeping the file broadcasts a media scan request for it so gallery apps pick it
                // up.
                Intent intent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(filePath));
                intent.setData(uri);
                sendBroadcast(intent);

                ToastUtils.show(mContext, getString(R.string.save_ok));
            }
        });
        Button dlg_rename_btn_cancle = (Button) importView
                .findViewById(R.id.dlg_rename_btn_cancle);
        dlg_rename_btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Discarding deletes the file that doGetBitmap already wrote.
                File my_file = new File(filePath);
                if (my_file.exists()) {
                    my_file.delete();
                }
                cancleImportDialog();
            }
        });

        importDialog.setContentView(importView);
        // Touching outside cannot close the dialog, so the file is always kept or deleted by one
        // of the two buttons.
        importDialog.setCanceledOnTouchOutside(false);
        importDialog.show();
    }

    private void cancleImportDialog() {
        // Both checks allow calling this when no preview dialog exists, as doGetBitmap's failure
        // paths do.
        if (snapBmp != null && !snapBmp.isRecycled()) {
            snapBmp.recycle();
        }
        if (importDialog != null) {
            importDialog.cancel();
        }
    }

    private void doStartVideo(CPlayParams cpp) {
        // Starts recording the given channel into the daily folder, with a video file and a
        // snapshot sharing one timestamp and the fisheye prefix used for snapshots.
        if (cpp != null) {
            int errorCode = 0;

            String strdate = new SimpleDateFormat("yyyy.MM.dd")
                    .format(new Date());
            String videoPath = cft.getCatchPicturePath() + strdate + "/";
            if (FileUtils.makeFolders(videoPath)) {
            }


            String rec_fileName = null;
            String rec_snapshotName = null;

            long strdate2 = System.currentTimeMillis();

            rec_fileName = videoPath
                    +cpp.fishEyeInfo.fishType
                    +"_"+cpp.fishEyeInfo.main_x1_offsize
                    +"_"+cpp.fishEyeInfo.main_x2_offsize
                    +"_"+cpp.fishEyeInfo.main_y1_offsize
                    +"_"+cpp.fishEyeInfo.main_y2_offsize
                    + "_"+ strdate2
                    +"_video.vveye";
            rec_snapshotName = videoPath
                    +cpp.fishEyeInfo.fishType
                    +"_"+cpp.fishEyeInfo.main_x1_offsize
                    +"_"+cpp.fishEyeInfo.main_x2_offsize
                    +"_"+cpp.fishEyeInfo.main_y1_offsize
                    +"_"+cpp.fishEyeInfo.main_y2_offsize
                    + "_"+ strdate2
                    +"_video.jpg";

            // Code 0 means recording started: ifVideo is set and the blinking label shown; any
            // other code only shows a toast.
            errorCode = onvif_c2s.playerStartRec(cpp.dev_id, cpp.chl_id, rec_fileName,
                    rec_snapshotName, 0);
            if (errorCode == 0) {
                cpp.ifVideo = true;

                setBtnDoVideo();
            } else {
                ToastUtils.show(mContext,
                        getString(R.string.video_record_start_faild));
            }
        }

    }

    private void doStopVideo(CPlayParams cpp) {
        if (cpp != null) {
            // Asks the client whether recording is running (1); otherwise only ifVideo is cleared
            // and the icon left as it is.
            int videoState = getVideoState(cpp);
            if (videoState == 1) {//video IsRecord
                int errorCode = 0;
                errorCode = onvif_c2s.playerStopRec(cpp.dev_id, cpp.chl_id);
                if (errorCode == 0) {
                    cpp.ifVideo = false;
                    setBtnUnVideo();
                } else {
                    ToastUtils.show(mContext,
                            getString(R.string.video_record_stop_faild));
                }
            } else {
                cpp.ifVideo = false;
            }

        }
    }

    private int getVideoState(CPlayParams cpp) {
        // Returns -1 for a null argument, otherwise the state the client reports; doStopVideo
        // treats 1 as recording.
        int videoState = -1;
        if (cpp == null) {
            videoState = -1;
        } else {
            videoState = onvif_c2s.playerIsRecording(curCPlayParams.dev_id,
                    curCPlayParams.chl_id);
        }
        return videoState;
    }

    private void setBtnUnVideo() {
        // Restores the record icon and hides and stops the blinking label.
        player_ImageButton_record
                .setImageResource(R.drawable.png_cam_white);
        record_text.clearAnimation();
        record_text.setVisibility(View.GONE);
    }

    private void setBtnDoVideo() {
        player_ImageButton_record
                .setImageResource(R.drawable.png_playback_stop2);
        // The label blinks for as long as recording runs.
        Animation animation= AnimationUtils.loadAnimation(PlayerActivityNewEx.this, R.anim.blin_action);
        record_text.startAnimation(animation);
        record_text.setVisibility(View.VISIBLE);
    }
    private void visiblePortSpeed() {
        // Portrait speed row visible, landscape row hidden.
        linearLayoutSpeed.setVisibility(View.VISIBLE);
        linearLayoutSpeed2.setVisibility(View.GONE);

    }
    private void visibleLandSpeed() {
        // The portrait row becomes INVISIBLE rather than GONE, keeping its space.
        linearLayoutSpeed.setVisibility(View.INVISIBLE);
        linearLayoutSpeed2.setVisibility(View.VISIBLE);

    }

    private void upddateSpeed(String nowSpeed, String allFlow) {
        if (!isLand) {
            // Values arrive already formatted; units are added here, KB/S for the speed and MB for
            // the total.
            textNowSpeed.setText(getResources().getString(R.string.now_speed) + nowSpeed + " KB/S");
            textAllFlow.setText(getResources().getString(R.string.all_flow) + allFlow + " MB");

        } else {
            textNowSpeed2.setText(getResources().getString(R.string.now_speed) + nowSpeed + " KB/S");
            textAllFlow2.setText(getResources().getString(R.string.all_flow) + allFlow + " MB");
        }
    }

    /**
     * When false, the stats timer is not started or rescheduled.
     */
    private boolean ifGetFlow = true;

    private void startFlowTimer() {
        // A one-shot timer that the tick reschedules instead of a repeating one; the null check
        // keeps only one chain running, and cancleFlowTimer ends it.
        if ((mFlowTimer == null) && ifGetFlow) {
            mFlowTimer = new Timer();
            mFlowTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    PlayerActivityNewEx.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Single fisheye channel: once playing, its frame time is shown as an
                            // on-screen clock.
                            if (SCREEN_COUNT == 1) {
                                CPlayParams cpp = CPlayParamsList.get_instance().get_list().get(0);
                                if (cpp.fishEyeInfo.fishType != 0){
                                    if(ifPlayOk[0]==1){
                                        long dateLong = screens.getFrameDateTime(0);  // 获取帧时间
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Log.e("DEBUG","dateTime  "+dateLong);
                                        // Frame time is seconds; times 1000 gives milliseconds,
                                        // minus the zone's raw offset so the default-zone
                                        // formatter shows the value read as UTC. Frame time 0 at
                                        // UTC+8 gives -28,800,000 ms, shown with time 00:00:00;
                                        // daylight saving is not in the raw offset.
                                        String dateStr = sdf.format(dateLong*1000 - TimeZone.getDefault().getRawOffset());
                                        sfvv2[0].getFishOSD().setText(dateStr);
                                        sfvv2[0].getFishOSD().setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            // Stats come from the player handle of the selected channel's device
                            // and channel.
                            if (curCPlayParams != null) {
                                CCStreamStatParams bean = onvif_c2s
                                        .playerGetStreamStat(
                                                onvif_c2s.getPlayHandler(
                                                        curCPlayParams.dev_id,
                                                        curCPlayParams.chl_id));
                                if (bean != null) {
                                    // avg and total are divided down to KB and MB with two
                                    // decimals; avg 51200 shows as "50.00".
                                    upddateSpeed(String.format("%.2f", bean.avg / 1024.0), String.format("%.2f", bean.total / 1024.0 / 1024.0));
                                }
                            }
                            // The old timer is cancelled and cleared first so startFlowTimer's
                            // null check lets it schedule the next tick.
                            cancleFlowTimer();
                            if (ifGetFlow) {
                                startFlowTimer();
                            }
                        }
                    });
                }
            }, 1000);
        }
    }

    private void cancleFlowTimer() {
        // Clearing the field is what allows startFlowTimer to create a new timer.
        if (mFlowTimer != null) {
            mFlowTimer.cancel();
            mFlowTimer = null;
        }
    }
    /**
     * 横屏时顶部和底部可以隐藏显示
     */
    private void topAndBottomToShow() {
        // Landscape only: a single tap toggles the top and bottom bars together.
        if (isLand) {
            if (topButtonLayout.getVisibility() == View.VISIBLE) {
                topButtonLayout.setVisibility(View.GONE);
                bottomButtonLayout.setVisibility(View.GONE);
            } else {
                topButtonLayout.setVisibility(View.VISIBLE);
                bottomButtonLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    private void ctrlViewToHide() {
        topButtonLayout.setVisibility(View.GONE);
        // Bars become partly see-through (155 of 255) because in landscape they appear over the
        // video.
        topButtonLayout.getBackground().setAlpha(155);//设置透明度
        bottomButtonLayout.setVisibility(View.GONE);
        bottomButtonLayout2.getBackground().setAlpha(155);//设置透明度
    }
    private void ctrlViewToShow() {
        topButtonLayout.setVisibility(View.VISIBLE);
        topButtonLayout.getBackground().setAlpha(255);//设置透明度
        bottomButtonLayout.setVisibility(View.VISIBLE);
        bottomButtonLayout2.getBackground().setAlpha(255);//设置透明度
    }
    private void FourToHalf() {
        // Grid cells, padding slots included, get the portrait half-screen size; nothing happens
        // with one channel.
        if (SCREEN_COUNT > 1) {
            for (int i = 0; i < pager4_count*4; i++) {
                toStandHalf(lay_wait[i], views[i], i);
            }
        }
    }
    private void FourToFull() {
        // Grid cells, padding slots included, get the landscape half-screen size.
        if (SCREEN_COUNT > 1) {
            for (int i = 0; i < pager4_count*4; i++) {
                toLandHalf(lay_wait[i], views[i], i);
            }
        }
    }
    private void setWindowFullScreen() {
        // Hides the status bar in landscape.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    private void quitWindowFullScreen() {
        // The full-screen flag is removed from the window attributes and the no-limits layout flag
        // cleared, giving back the status bar.
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attr);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }



    private GestureDetector mGestureDetector ;
    private ScaleGestureDetector mScaleGesture ;
    /**
     * Zoom limits: m_x is the player's maximum x offset and m_y is 1; both bound the display
     * rectangle corners.
     */
    private static float m_x =0;
    private static float m_y =1f;
    /**
     * Size in pixels of the zoomed surface, read when zoom starts; the zoom centre is kept in
     * these pixels.
     */
    private static float sfv_width = 0;
    private static float sfv_height =  0;
    /**
     * True while digital zoom is on; only a single channel can zoom.
     */
    boolean isZoom = false;//是否处于放大状态
        /**
         * Double tap switches grid and single mode when there are several channels; with one
         * channel it zooms x3 at the tap point or restores the full view.
         */
        class sfvGestrue extends GestureDetector.SimpleOnGestureListener{
            @Override
            public boolean onDoubleTap(MotionEvent e) { //双击放大，多画面时切换画面
                if(SCREEN_COUNT>1){
                    if(isFull){
                        oneToFour();
                    }else {
                        fourToOne();
                    }
                }else {// single window
                    if(!isZoom){
                        StartZoom();
                        screensToMultiple(e.getX(),e.getY());
                    }else {
                        StopZoom();
                    }
                }

                return super.onDoubleTap(e);
            }

            /**
             * 放大时滑动移动画面，否则发送ptz方向控制
             * @param e1
             * @param e2
             * @param distanceX
             * @param distanceY
             * @return
             */
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                //不是全屏的话，不响应ptz
                if(isFull){
                    // Scrolling only acts in single mode: without zoom it drives PTZ, with zoom it
                    // pans.
                    if(!isZoom){
                        // The larger axis wins, and the step must exceed 2 dp; at density 3 a 9
                        // pixel step is 3 dp and counts.
                        if(Math.abs(distanceX) > Math.abs(distanceY)) {
                            // distanceX is the previous position minus the new one, so a finger
                            // moving left gives a positive value and the RIGHT command.
                            if(Math.abs(distanceX)/density > 2){
                                if(distanceX>0){
                                    ptzCtrl(RIGHT);
                                }else {
                                    ptzCtrl(LEFT);
                                }
                            }

                        }else{
                            if(Math.abs(distanceY)/density > 2){
                                if(distanceY>0){
                                    ptzCtrl(DOWN);
                                }else {
                                    ptzCtrl(UP);
                                }

                            }

                        }
                    }else{
                        // While zoomed the finger moves the zoom window instead of the camera.
                        setMultipleMove( e2.getX(), e2.getY());
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A single tap toggles the landscape bars.
                topAndBottomToShow();
                return super.onSingleTapUp(e);
            }
        }
    /**
     * In single mode it records the press position for panning, sends STOP when the finger lifts
     * and feeds the pinch detector; grid mode only reaches the gesture detector.
     */
    class sfvOntouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // STOP on lift pairs with ptzCtrl's change check, so the next drag always sends its
            // direction again.
            if(isFull){
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if(isZoom){ //记下按压时的坐标
                            d_x = event.getX();
                            d_y = event.getY();
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        //停止ptz
                        ptzCtrl(STOP);
                        break;
                    default:
                        break;
                }

                // Only single mode feeds the pinch detector, so pinch zoom never runs in grid
                // mode.
                mScaleGesture.onTouchEvent(event);
            }

            // Multi-finger events skip the gesture detector so a pinch is not read as a scroll or
            // double tap.
            if(event.getPointerCount() == 1){// 监听单操作，避免双指操作无法触发缩放
                return mGestureDetector.onTouchEvent(event);
            }
            return true;
        }
    }

    /**
     * Direction and zoom codes passed as ptzState; STOP ends the current movement.
     */
    private static final int STOP		= 0;
    private static final int DOWN		= 1;
    private static final int UP		= 2;
    private static final int LEFT		= 3;
    private static final int RIGHT	= 4;
    private static final int BLOW_UP	= 5;
    private static final int SHRINK	= 6;
    private static final int ZOOMING	= 3;
    /**
     * Cruise code, sent from the cruise button.
     */
    private static final int LEFT_RIGHT	= 20;
    private static final int CRUIES_UP_DOWN	= 21;




    /**
     * Last PTZ code sent; -1 initially so the first command differs and is sent.
     */
    int ptzState = -1;

    /**
     * Command codes for setWatcher: set, move and delete for watch points and for the preset slot.
     */
    private static final int SET_WATCHER = 10;
    private static final int MOVE_TO_WATCHER = 11;
    private static final int DEL_WATCHER = 12;
    private static final int SET_PRESET	= 13;
    private static final int MOVE_TO_PRESET = 14;
    private static final int DEL_PRESET = 16;
    private static final int CATCH_WATCHER_PIC = 109;
    /**
     * Slot constants for the six preset points; they also form part of each thumbnail file name.
     */
    private static final int WATCHER0	= 110;
    private static final int WATCHER1	= 111;
    private static final int WATCHER2	= 112;
    private static final int WATCHER3	= 113;
    private static final int WATCHER4	= 114;
    private static final int WATCHER5	= 115;

    private static final int MOVE_SPEED = 50;

    /**
     * Current digital zoom factor, between 1 and 3.
     */
    private static float m_Multiple = 1f;
    /**
     * Last finger position, used as the start point of each pan step.
     */
    private static float d_x = 0;
    private static float d_y = 0;
    /**
     * Zoom centre in surface pixels, kept at least half a zoom window from every edge.
     */
    private static float m_d_x = 0;
    private static float m_d_y = 0;
    /**
     * Scale factor seen on the previous pinch event, so each event adds only its change.
     */
    private static float last_multiple = 0;

    /**
     * Corners of the display rectangle in normalised coordinates, sent to the player by
     * DisplayChange; created on the first zoom.
     */
    private static display_point m_Point;
    private void StartZoom(){
        //单通道模式
        if(SCREEN_COUNT == 1){
            // Reads the limits and surface size before zoom is marked on, so setM has valid
            // values.
            getMaxWidthAndHeight();
            isZoom = true;
            if(m_Point == null){
                m_Point = new display_point();
            }
        }
    }
    /**
     * Only with one channel: the full view is restored and the press position cleared.
     */
    private void StopZoom(){//恢复屏幕显示
        if(SCREEN_COUNT == 1){//单通道才有
            screensToRestore();
            isZoom =false;
            d_x = 0;
            d_y = 0;
        }
    }
    /**
     * Limits and sizes are read from the selected channel's single surface at zoom start.
     */
    private void getMaxWidthAndHeight(){
        m_x = screens.getMaxXoffset(pager1_id);
        m_y = 1f;
        sfv_width = views2[pager1_id].getWidth();
        sfv_height =  views2[pager1_id].getHeight();
    }


    /**
     * Pinch handling; when not zoomed it also sends PTZ zoom commands, which ptzCtrl sends once
     * per direction.
     */
    ScaleGestureDetector.OnScaleGestureListener sfvScaleGestrue = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // Returning false below means the detector keeps measuring from the gesture start, so
            // this factor accumulates during one pinch.
            float sf = detector.getScaleFactor();
            if(!isZoom){//非放大状态，发送ptz缩放
                if(sf > 1){
                    ptzCtrl(BLOW_UP);
                }else if(sf<1){
                    ptzCtrl(SHRINK);
                }
            }
            // Applies the pinch to digital zoom; it does nothing when not zoomed.
            setMultiple2(sf);
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Starting value for the change computed in setMultiple2.
            last_multiple = detector.getScaleFactor();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };

    /**
     * Centres a x3 zoom on the tap point, sends the rectangle, then clamps the centre so pans
     * start in range. With a 1080 pixel surface the half window is 180 pixels, so a tap at x 100
     * gives a left corner of -80 / 1080, clamped to 0, and a centre of 180.
     */
    private void screensToMultiple(float f_x,float f_y){ //视频放大操作
        m_d_x = f_x;
        m_d_y = f_y;
        m_Multiple = MULTIPLE;
        setM(m_d_x,m_d_y);
        screens.DisplayChange(pager1_id,m_Point);
        setM_d_x();
        setM_d_y();
    }
    /**
     * Keeps the centre half a window from the left and right edges: for a 1080 pixel surface at x3
     * that is 180 to 900.
     */
    private void setM_d_x(){
        if(m_d_x<sfv_width/(m_Multiple*2)){
            m_d_x = sfv_width/(m_Multiple*2);
        }else if(m_d_x>sfv_width-sfv_width/(m_Multiple*2)){
            m_d_x = sfv_width-sfv_width/(m_Multiple*2);
        }
    }
    /**
     * Same clamp vertically: for an 810 pixel surface at x3 the centre stays between 135 and 675.
     */
    private void setM_d_y(){
        if(m_d_y<sfv_height/(m_Multiple*2)){
            m_d_y = sfv_height/(m_Multiple*2);
        }else if(m_d_y>sfv_height-sfv_height/(m_Multiple*2)){
            m_d_y = sfv_height-sfv_height/(m_Multiple*2);
        }
    }
    /**
     * Builds the rectangle around the centre: x corners are centre minus and plus half the window
     * over the width. y corners 0 and 3 are the lower edge, centre plus half, and 1 and 2 the
     * upper. For height 810 at x3 and y 405: 540 / 810 = 0.667 and 270 / 810 = 0.333.
     */
    private void setM(float f_x,float f_y){

        float tmp_width = sfv_width/(m_Multiple*2);
        m_Point.point0_x = (f_x-tmp_width)/ sfv_width;
        m_Point.point1_x = m_Point.point0_x;
        m_Point.point2_x = (f_x+tmp_width)/ sfv_width;
        m_Point.point3_x = m_Point.point2_x;

        setPointX0();
        setPointX1();
        setPointX2();
        setPointX3();

        float tmp_height = sfv_height/(m_Multiple*2);
        m_Point.point0_y = (f_y+tmp_height)/ sfv_height;
        m_Point.point1_y = (f_y-tmp_height)/ sfv_height;
        m_Point.point2_y = m_Point.point1_y;
        m_Point.point3_y = m_Point.point0_y;

        setPointY0();
        setPointY1();
        setPointY2();
        setPointY3();
    }
    /**
     * Pans the zoom window opposite to the finger so the picture follows it; moves of 5 pixels or
     * less on both axes are ignored.
     */
    private void setMultipleMove( float f_x,float f_y){

        float move_x = f_x - d_x;
        float move_y = f_y - d_y;

        // With the centre at 540 and the finger going from 600 to 620 the move is 20, giving a new
        // centre of 520, inside 180 to 900, so it is applied.
        if(Math.abs(move_x)>5 ||Math.abs(move_y)>5){
            float m_m_x = m_d_x - move_x;
            boolean x_change = false;
            // An axis moves only if its new centre stays in range; otherwise that axis keeps its
            // centre.
            if((m_m_x<sfv_width/(m_Multiple*2))||(m_m_x>sfv_width-sfv_width/(m_Multiple*2))){

            }else {
                x_change = true;
                m_d_x = m_d_x - move_x;
            }

            float m_m_y = m_d_y - move_y;
            boolean y_chang = false;
            if((m_m_y<sfv_height/(m_Multiple*2))||(m_m_y>sfv_height-sfv_height/(m_Multiple*2))){

            }else {
                y_chang = true;
                m_d_y = m_d_y-move_y;
            }

            // The last finger position is updated even when no axis moved, so the next step is
            // measured from here.
            setM(m_d_x,m_d_y);
            d_x = f_x;
            d_y = f_y;
            // The player is only updated when at least one axis moved.
            if(x_change ||y_chang){
                screens.DisplayChange(pager1_id,m_Point);
            }
            setM_d_x();
            setM_d_y();
        }
    }
    /**
     * Clamps for the corners: left x corners stay between 0 and m_x - m_x / factor, right x
     * corners between m_x / factor and m_x; at x3 with m_x 1 that is 0 to 0.667 and 0.333 to 1.
     */
    private void setPointX0(){
        if(m_Point.point0_x<0){
            m_Point.point0_x = 0;
        }else if(m_Point.point0_x>m_x-m_x/m_Multiple){
            m_Point.point0_x = m_x-m_x/m_Multiple;
        }
    }
    private void setPointX1(){
        if(m_Point.point1_x<0){
            m_Point.point1_x = 0;
        }else if(m_Point.point1_x>m_x-m_x/m_Multiple){
            m_Point.point1_x = m_x-m_x/m_Multiple;
        }
    }
    private void setPointX2(){
        if(m_Point.point2_x<m_x/m_Multiple){
            m_Point.point2_x = m_x/m_Multiple;
        }else if(m_Point.point2_x>m_x){
            m_Point.point2_x = m_x;
        }
    }
    private void setPointX3(){
        if(m_Point.point3_x<m_x/m_Multiple){
            m_Point.point3_x = m_x/m_Multiple;
        }else if(m_Point.point3_x>m_x){
            m_Point.point3_x = m_x;
        }
    }
    /**
     * Lower y corners stay between m_y / factor and m_y, upper ones between 0 and m_y - m_y /
     * factor, so the window never leaves the picture.
     */
    private void setPointY0(){
        if(m_Point.point0_y<m_y/m_Multiple){
            m_Point.point0_y = m_y/m_Multiple;
        }else if(m_Point.point0_y>m_y){
            m_Point.point0_y = m_y;
        }
    }
    private void setPointY1(){
        if(m_Point.point1_y<0){
            m_Point.point1_y = 0;
        }else if(m_Point.point1_y>m_y-m_y/m_Multiple){
            m_Point.point1_y = m_y-m_y/m_Multiple;
        }
    }
    private void setPointY2(){
        if(m_Point.point2_y<0){
            m_Point.point2_y = 0;
        }else if(m_Point.point2_y>m_y-m_y/m_Multiple){
            m_Point.point2_y = m_y-m_y/m_Multiple;
        }
    }
    private void setPointY3(){
        if(m_Point.point3_y<m_y/m_Multiple){
            m_Point.point3_y = m_y/m_Multiple;
        }else if(m_Point.point3_y>m_y){
            m_Point.point3_y = m_y;
        }
    }

    /**
     * Factor back to 1 and corners set to the full picture, x 0 to m_x and y 0 to 1.
     */
    private void screensToRestore(){//恢复屏幕显示，视频恢复按钮
        m_Multiple = 1;
        m_Point.point0_x = 0;
        m_Point.point1_x =0;
        m_Point.point2_x = m_x;
        m_Point.point3_x = m_x;

        m_Point.point0_y = 1f;
        m_Point.point1_y = 0;
        m_Point.point2_y = 0;
        m_Point.point3_y = m_y;

        screens.DisplayChange(pager1_id,m_Point);
    }
    /**
     * Digital pinch zoom, single channel only; each event adds the change in scale since the
     * previous event. A pinch from 1.0 to 1.2 then 1.5 moves the factor from 1 to 1.2 then 1.5.
     */
    private void setMultiple2(float m_multiple){
        if(isZoom && SCREEN_COUNT == 1){
            // When pinching out from no zoom, the centre starts at the last press position.
            if(m_multiple>1 && m_Multiple == 1){
                m_d_x =  d_x;
                m_d_y =  d_y;
            }
            // Clamped to 1 to 3 below, the same limits as double-tap zoom.
            m_Multiple = m_Multiple + ( m_multiple - last_multiple );
            if(m_Multiple<1){
                m_Multiple = 1;
            }else if(m_Multiple>3){
                m_Multiple = 3;
            }
            setM(m_d_x,m_d_y);
            screens.DisplayChange(pager1_id,m_Point);
            last_multiple = m_multiple;
            setM_d_x();
            setM_d_y();
        }
    }



    /**
     * Handles only message id 256 with result 1; the connector is matched against every channel's
     * long and talk connections.
     */
    PpviewClientInterface.OnDevConnectCallbackListener devConnectCallbackListener =
            new PpviewClientInterface.OnDevConnectCallbackListener(){
                @Override
                public void on_connect_callback(final int msgid, final long connector, final int result) {
                    if((result==1)&&(msgid==256)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CPlayParams cpp;
                                for (int i=0; i<CPlayParamsList.get_instance().get_list().size();i++){
                                    cpp = CPlayParamsList.get_instance().get_list().get(i);
                                    // Its long connection is ready, so the channel is marked
                                    // ifCloud.
                                    if((cpp.longConnect == connector)){
                                        cpp.ifCloud = true;
                                    }
                                    // A confirmed talk connection enables talk, and the talk icon
                                    // is refreshed when it is the selected channel.
                                    if((cpp.longTalk == connector)&&!cpp.ifTalk){
                                        cpp.ifTalk = true;
                                        if(pager1_id==i){
                                            Log.e("DEBUG", "Connect UUID "+cpp.dev_id
                                                    +"    TalkType "+cpp.ifp2ptalk
                                                    +"   CanTalk "+curCPlayParams.ifTalk);
                                            setTalkStatus(cpp.ifp2ptalk,cpp.ifTalk);
                                            }
                                    }
                                }
                            }
                        });
                    }
                }
            };
    /**
     * The running one-shot stats timer, or null when none is scheduled.
     */
    Timer mFlowTimer = null;






    class MyPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

    }

    /**
     * Loader used for thumbnails in account mode.
     */
    private ImageLoader m_imageLoader = null;

    /**
     * Set by get_cam_pic; onStop then tells the camera list screens to refresh.
     */
    private boolean isSnap = false;


    /**
     * Loader used for thumbnails when not in account mode.
     */
    private ImageLoader m_image_loader = null;
    private listview_manager_local m_list_cam_manager = null;

    /**
     * Snapshot preview dialog and its content, kept so cancleImportDialog can close it from any
     * path.
     */
    private Dialog importDialog = null;
    private View importView = null;

    /**
     * For each of the six preset slots, the iv view shows the thumbnail and the tv view opens the
     * edit dialog.
     */
    private ImageView watcher_iv_0, watcher_tv_0, watcher_iv_1, watcher_tv_1, watcher_iv_2, watcher_tv_2, watcher_iv_3, watcher_tv_3, watcher_iv_4, watcher_tv_4, watcher_iv_5, watcher_tv_5;//视图
    private LinearLayout watcher_la_0, watcher_la_1, watcher_la_2, watcher_la_3, watcher_la_4, watcher_la_5;
    /**
     * Last edit dialog for a preset slot, kept so its item listener can dismiss it.
     */
    SelectDialog selectDialog;

}
