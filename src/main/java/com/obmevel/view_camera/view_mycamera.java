/*
 * Builds the camera page, which holds a list view and a group view in a ViewFlipper, and keeps
 * their shared camera list in step with the server. Server replies arrive on PpviewClientInterface
 * callbacks. These either update listview_manager under a lock on listview_manager.class, or post
 * coded messages to the static mycamera_handler. The handler shows error toasts, starts activities
 * and forwards refresh codes to the list and group pages. A background poll thread sends a
 * sequence-number request whenever bCheckAtonce is set, and the reply decides whether to fetch the
 * full camera list. Local edits are applied only when a reply's pre_sn matches the manager's
 * current sn, and then sn is advanced by one.
 */
package com.obmevel.view_camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.obmevel.add_device.AddDeviceActivity2;
import com.obmevel.p2ponvif_professional.AllGroupActivity;
import com.obmevel.p2ponvif_professional.GroupMoveActivity;
import com.obmevel.p2ponvif_professional.GroupMoveAddActivity;
import com.obmevel.p2ponvif_professional.GroupSetActivity;
import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.MultiPlaySelectActivity;
import com.obmevel.p2ponvif_professional.PlayerActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.p2ponvif_professional.SetCameraActivity;
import com.obmevel.p2ponvif_professional.ShareRequestActivity;
import com.obmevel.p2ponvif_professional.TalkActivity;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.tool.ToastUtils;
import com.obmevel.tool.VDataCache;
import com.obmevel.tool.tool_file;
import com.obmevel.view_more.SaveParammeter;

import java.util.ArrayList;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.item_cams;

public class view_mycamera {
    /**
     * Set from callback and UI threads and read by the poll thread in devlistcheck, hence
     * volatile. Setting it to true asks for an sn check on the next poll tick.
     */
    public volatile boolean bCheckAtonce = false;
    PpviewClientInterface onvif_c2s = null;
    VDataCache vData = VDataCache.getInstance();
    SaveParammeter myins = null;

    /**
     * Runs only when nResult is 200. It posts the share request count to the handler as code 3014
     * with the count in arg1. The handler hides the badge for 0 and shows the number otherwise.
     */
    PpviewClientInterface.OnC2sGetCamShareReqCountCallback onC2sGetCamShareReqCountCallback = new PpviewClientInterface.OnC2sGetCamShareReqCountCallback() {
        @Override
        public void c2s_get_cam_share_req_count(int nResult, int count) {
            if (nResult == 200) {
                Message msg = new Message();
                msg.what = 3014;
                msg.arg1 = count;
                mycamera_handler.sendMessage(msg);
            }
        }
    };

    /**
     * Receives the results of edits to the camera tree. The edit branches follow one pattern:
     * under the listview_manager.class lock, the edit is applied only if pre_sn equals the
     * manager's current sn. On success, sn goes up by one and vData.m_sn is copied from it, so
     * later replies are compared against the new value. A mismatch leaves the local list as it
     * was. Result 203 goes to MainActivity.mainHandler, and other results post an error code to
     * mycamera_handler with the result in arg1.
     */
    PpviewClientInterface.OnCamListChangeCallbackListener onCamListCallback = new PpviewClientInterface.OnCamListChangeCallbackListener() {
        @Override
        public void on_camlist_sn_callback(int nResult, short sn) {
            if (nResult == 200) {
                synchronized (listview_manager.class) {
                    System.out.println("  c2s_get_cam_list_fun.....sn=" + sn + ",  vData.m_sn="
                            + vData.m_sn);
                    // The local sn is reread from the manager before comparing, so vData.m_sn
                    // reflects any edit already applied. If the server reports 7 and the manager
                    // holds 5, the full list is fetched and 5 is sent with the request; equal
                    // values send nothing.
                    vData.m_sn = m_list_manager.getcursn();
                    if (sn != vData.m_sn) {
                        onvif_c2s.c2s_get_cam_list_fun(sp.getStrUserName(),
                                sp.getStrUserPass(), vData.m_sn);
                    }
                }
            } else if (nResult == 203) {
                Log.i("info", "view_mycamera      on_camlist_sn    203");
                MainActivity.mainHandler.sendEmptyMessage(203);
            }
        }

        @Override
        public void on_new_group_callback(int nResult, String group_id,
                                          String parentid, short pre_sn,String usrtag) {
            if (nResult == 200) {
                synchronized (listview_manager.class) {
                    short sn = m_list_manager.getcursn();
                    if (pre_sn == sn) {
                        if (m_list_manager.on_new_group_callback(group_id,
                                usrtag, 0, parentid)) {
                            // The cast wraps within the short range, so a local sn of 32767
                            // becomes -32768 after this step.
                            m_list_manager.setsn((short) (sn + 1));
                            vData.m_sn = m_list_manager.getcursn();
                            view_camera_group.group_gandler.sendEmptyMessage(1000);
                        }

                    }
                }
            } else if (nResult == 203) {
                MainActivity.mainHandler.sendEmptyMessage(203);
            } else {
                // Code 100 reaches the shared error switch in mycamera_handler, which turns known
                // result values into a toast and ignores the rest.
                Message message = new Message();
                message.what = 100;
                message.arg1 = nResult;
                mycamera_handler.sendMessage(message);
            }
        }

        @Override
        public void on_rename_group_callback(int nResult, String groupid,
                                             short pre_sn, String usertag) {
            if (nResult == 200) {
                synchronized (listview_manager.class) {
                    short sn = m_list_manager.getcursn();
                    if (pre_sn == sn) {
                        if (m_list_manager.on_rename_group_callback(groupid,
                                usertag)) {
                            m_list_manager.setsn((short) (sn + 1));
                            vData.m_sn = m_list_manager.getcursn();
                            view_camera_group.group_gandler.sendEmptyMessage(1000);
                        }
                    }
                }
            } else if (nResult == 203) {
                MainActivity.mainHandler.sendEmptyMessage(203);
            } else {
                Message message = new Message();
                message.what = 101;
                message.arg1 = nResult;
                mycamera_handler.sendMessage(message);
            }
            // Runs for every result, not only 200. An open GroupSetActivity gets code 2 with the
            // result and the requested name whether or not the rename succeeded.
            if (GroupSetActivity.groupSetHandler != null) {
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = nResult;
                msg.obj = usertag;
                GroupSetActivity.groupSetHandler.sendMessage(msg);
            }
        }

        @Override
        public void on_move_group_callback(int nResult, String groupid,
                                           String newgroupid, String oldgroupid, short pre_sn, String usertag) {
                Log.e("DEBUG","on_move_group_callback nResult   "+nResult);
            if (nResult == 200) {
                synchronized (listview_manager.class) {
                    short sn = m_list_manager.getcursn();
                    if (pre_sn == sn) {
                        if (m_list_manager.on_move_group_callback(groupid,
                                newgroupid, oldgroupid)) {
                            m_list_manager.setsn((short) (sn + 1));
                            vData.m_sn = m_list_manager.getcursn();
                            // The group page is pointed at the destination group before it is told
                            // to redraw with code 1001.
                            my_pager_group.set_cur_groupid(newgroupid);
                            view_camera_group.group_gandler.sendEmptyMessage(1001);
                            // GroupMoveActivity gets 1000 only after a successful local move. The
                            // 203 and failure branches below send it 1001 instead, and an sn
                            // mismatch sends it nothing.
                            if (GroupMoveActivity.groupMoveHandler != null) {
                                GroupMoveActivity.groupMoveHandler.sendEmptyMessage(1000);
                            }
                            if (GroupSetActivity.groupSetHandler != null) {
                                Message msg = new Message();
                                msg.obj = newgroupid;
                                msg.what = 3;
                                msg.arg1 = nResult;
                                GroupSetActivity.groupSetHandler.sendMessage(msg);
                            }
                        }

                    }
                }
            } else if (nResult == 203) {
                MainActivity.mainHandler.sendEmptyMessage(203);
                if (GroupMoveActivity.groupMoveHandler != null) {
                    GroupMoveActivity.groupMoveHandler.sendEmptyMessage(1001);
                }
            } else {
                Message message = new Message();
                message.what = 102;
                message.arg1 = nResult;
                mycamera_handler.sendMessage(message);
                if (GroupMoveActivity.groupMoveHandler != null) {
                    GroupMoveActivity.groupMoveHandler.sendEmptyMessage(1001);
                }
            }
        }

        @Override
        public void on_delete_group_callback(int nResult, String groupid,
                                             String parid, short pre_sn, String usertag) {
            if (nResult == 200) {
                // A delete is not applied locally. The next poll tick requests the sn instead, and
                // that reply triggers a full list fetch if the server's sn differs from the local
                // one.
                CheckDevlistAtonce();
            } else if (nResult == 203) {
                MainActivity.mainHandler.sendEmptyMessage(203);
            } else {
                Message message = new Message();
                message.what = 103;
                message.arg1 = nResult;
                mycamera_handler.sendMessage(message);
            }
            // As with rename, the group settings screen hears the result as code 1 for every
            // outcome, success or not.
            if (GroupSetActivity.groupSetHandler != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = nResult;
                GroupSetActivity.groupSetHandler.sendMessage(msg);
            }
        }

        @Override
        public void on_rename_camera_callback(int nResult, String cameraid,
                                              short pre_sn, String usertag) {
            // The progress dialog is closed first, whatever the result.
            ProgressDialogUtil.getInstance().cancleDialog();
            if (nResult == 200) {
                synchronized (listview_manager.class) {
                    short sn = m_list_manager.getcursn();
                    if (pre_sn == sn) {
                        if (m_list_manager.on_rename_camera_callback(cameraid,
                                usertag)) {
                            m_list_manager.setsn((short) (sn + 1));
                            vData.m_sn = m_list_manager.getcursn();
                            // A rename changes both pages, so the list page gets 200 and the group
                            // page 1000. SetCameraActivity, if open, gets code 0 with the new
                            // name.
                            view_camera_list.parhandler.sendEmptyMessage(200);
                            view_camera_group.group_gandler.sendEmptyMessage(1000);
                            if (SetCameraActivity.setCamHandler != null) {
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = usertag;
                                SetCameraActivity.setCamHandler.sendMessage(msg);
                            }
                        }
                    }
                }
            } else if (nResult == 203) {
                MainActivity.mainHandler.sendEmptyMessage(203);
            } else {
                Message message = new Message();
                message.what = 200;
                message.arg1 = nResult;
                mycamera_handler.sendMessage(message);
            }
        }

        @Override
        public void on_move_camera_callback(int nResult, String cameraid,
                                            String newgroupid, short pre_sn, String usertag) {
            Log.e("DEBUG","nResult  "+nResult+"    cameraid  "+cameraid+"    newgroupid   "+newgroupid);
            if (nResult == 200) {
                synchronized (listview_manager.class) {
                    short sn = m_list_manager.getcursn();
                    if (pre_sn == sn) {
                        if (m_list_manager.on_move_camera_callback(cameraid,
                                newgroupid)) {
                            // The sn bump and vData copy follow the same pattern as group moves.
                            // The camera's new group becomes the group page's current group, and
                            // SetCameraActivity gets code 1 with that group id.
                            m_list_manager.setsn((short) (sn + 1));
                            vData.m_sn = m_list_manager.getcursn();
                            my_pager_group.set_cur_groupid(newgroupid);
                            view_camera_group.group_gandler.sendEmptyMessage(1001);
                            if (GroupMoveActivity.groupMoveHandler != null) {
                                GroupMoveActivity.groupMoveHandler.sendEmptyMessage(1000);
                            }
                            if (SetCameraActivity.setCamHandler != null) {
                                Message msg = new Message();
                                msg.obj = newgroupid;
                                msg.what = 1;
                                msg.arg1 = nResult;
                                SetCameraActivity.setCamHandler.sendMessage(msg);
                            }
                        }
                    }
                }
            } else if (nResult == 203) {
                if (GroupMoveActivity.groupMoveHandler != null) {
                    GroupMoveActivity.groupMoveHandler.sendEmptyMessage(1001);
                }
                MainActivity.mainHandler.sendEmptyMessage(203);
            } else {
                // Failure code 201 goes to the shared error switch, and GroupMoveActivity still
                // receives 1001 afterwards.
                Message message = new Message();
                message.what = 201;
                message.arg1 = nResult;
                mycamera_handler.sendMessage(message);
                if (GroupMoveActivity.groupMoveHandler != null) {
                    GroupMoveActivity.groupMoveHandler.sendEmptyMessage(1001);
                }
            }
        }

        @Override
        public void on_move_group_new_group_callback(int nResult,
                                                     String new_group_id, String new_group_name,
                                                     String new_group_parent, String old_group_parent,
                                                     String move_group_id, short pre_sn) {
            if (nResult == 200) {
                synchronized (listview_manager.class) {
                    short sn = m_list_manager.getcursn();
                    if (pre_sn == sn) {
                        if (m_list_manager.on_move_group_new_group_callback(
                                new_group_id, new_group_name, new_group_parent,
                                old_group_parent, move_group_id)) {
                            m_list_manager.setsn((short) (sn + 1));
                            vData.m_sn = m_list_manager.getcursn();
                            my_pager_group.set_cur_groupid(new_group_id);
                            view_camera_group.group_gandler.sendEmptyMessage(1001);
                            if (GroupMoveAddActivity.groupMoveHandler != null) {
                                GroupMoveAddActivity.groupMoveHandler.sendEmptyMessage(1000);
                            }
                            if (GroupSetActivity.groupSetHandler != null) {
                                Message msg = new Message();
                                msg.obj = new_group_id;
                                msg.what = 3;
                                msg.arg1 = nResult;
                                GroupSetActivity.groupSetHandler.sendMessage(msg);
                            }
                        }
                    }
                }
            } else {
                // Unlike the other edit callbacks, any non-200 result, 203 included, only shows a
                // toast. The toast is the move_newgroup_faild text followed by the number, for
                // example that text then 410. runOnUiThread lets the toast show whichever thread
                // calls the callback.
                m_Context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(m_Context, m_Context.getString(R.string.move_newgroup_faild)+nResult);
                    }
                });
            }
        }

        @Override
        public void on_move_cam_new_group_callback(int nResult,
                                                   String new_group_id, String new_group_name,
                                                   String new_group_parent, String move_cam_id, short pre_sn) {
            if (nResult == 200) {
                synchronized (listview_manager.class) {
                    short sn = m_list_manager.getcursn();
                    if (pre_sn == sn) {
                        // Creates a group and moves the camera into it in one reply. On success
                        // the group page opens the new group, GroupMoveAddActivity gets 1000, and
                        // SetCameraActivity gets code 1 with the new group id.
                        if (m_list_manager.on_move_cam_new_group_callback(
                                new_group_id, new_group_name, new_group_parent,
                                move_cam_id)) {
                            m_list_manager.setsn((short) (sn + 1));
                            vData.m_sn = m_list_manager.getcursn();
                            my_pager_group.set_cur_groupid(new_group_id);
                            view_camera_group.group_gandler.sendEmptyMessage(1001);
                            if (GroupMoveAddActivity.groupMoveHandler != null) {
                                GroupMoveAddActivity.groupMoveHandler.sendEmptyMessage(1000);
                            }
                            if (SetCameraActivity.setCamHandler != null) {
                                Message msg = new Message();
                                msg.obj = new_group_id;
                                msg.what = 1;
                                msg.arg1 = nResult;
                                SetCameraActivity.setCamHandler.sendMessage(msg);
                            }
                        }
                    }
                }
            } else {
                m_Context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(m_Context, m_Context.getString(R.string.move_newgroup_faild)+nResult);
                    }
                });
            }
        }
    };

    /**
     * Full list replies are not parsed here. The JSON string and pre_sn are handed to the handler
     * as 3010, so the list is replaced on the handler's thread.
     */
    PpviewClientInterface.OnCamListCallbackListener onCamListGetCallback = new PpviewClientInterface.OnCamListCallbackListener() {
        @Override
        public void on_camlist_callback(int nResult, String camlist, short pre_sn) {
            if (nResult == 200) {
                Log.i("GET CAM LIST ", pre_sn + "      " + camlist);
                Message m = new Message();
                m.what = 3010;
                m.arg1 = pre_sn;
                m.obj = camlist;
                mycamera_handler.sendMessage(m);
            } else if (nResult == 203) {
                MainActivity.mainHandler.sendEmptyMessage(203);
            }
        }
    };

    PpviewClientInterface.OnC2sSetCamAlertStatusCallback onC2sSetCamAlertStatusCallback = new PpviewClientInterface.OnC2sSetCamAlertStatusCallback() {
        @Override
        public void on_c2s_set_cam_alert_status(int nResult, String camId, int alert_status) {
            // A single camera's new alert status goes to the handler as 3011, with the status in
            // arg1, 1 in arg2 and the camera id in obj. The handler copies it to both pages.
            if (nResult == 200) {
                Message message = new Message();
                message.what = 3011;
                message.arg1 = alert_status;
                message.arg2 = 1;
                message.obj = camId;
                mycamera_handler.sendMessage(message);
            }
        }

        @Override
        public void on_c2s_set_cams_alert_status(int nResult,
                                                 ArrayList<item_cams> cams, int status) {
        }
    };

    private Activity m_Context = null;
    private static View m_View = null;
    private AutoCompleteTextView_adapter autoCompleteTextView_adapter;
    /**
     * Holds 0 while the list page (flipper child 0) is shown and 1 for the group page (child 1).
     * It is also passed to the search adapter and decides which page a search hit scrolls.
     */
    private int curMode = 0;
    View.OnClickListener buttonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tapping the tab already shown returns early, so nothing is reset. Switching clears
            // the search on the page being left and retints both buttons.
            if (v.getId() == R.id.mycamera_btn_list) {
                if (curMode == 0)
                    return;
                viewPager.setDisplayedChild(0);
                curMode = 0;
                BackChangeColor();
                my_pager_group.noSearch();
            } else if (v.getId() == R.id.mycamera_btn_group) {
                if (curMode == 1)
                    return;
                viewPager.setDisplayedChild(1);
                curMode = 1;
                BackChangeColor2();
                my_pager_list.noSearch();
            }
            // The adapter is told the new mode so its suggestions follow the page now shown.
            autoCompleteTextView_adapter.setMode(curMode);
        }
    };
    RelativeLayout share_request_layout;
    TextView share_request_count;
    View.OnClickListener headOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_more:
                    // A new popup is built on every tap of the more button.
                    initMorePopuptWindow();
                    break;
                case R.id.image_add:
                    Intent intent = new Intent(m_Context, AddDeviceActivity2.class);
                    m_Context.startActivity(intent);
                    break;
                case R.id.share_request_layout:
                    Intent shareintent = new Intent(m_Context, ShareRequestActivity.class);
                    m_Context.startActivity(shareintent);
                    break;
                default:
                    break;
            }
        }
    };
    ViewFlipper viewPager;
    view_camera_list my_pager_list;
    view_camera_group my_pager_group;
    View view_pager_list, view_pager_group;
    private Button mList_button, mGroup_button;
    private AutoCompleteTextView autoCompleteTextView;
    private RelativeLayout headLayout;
    private PopupWindow moreWindow;
    View.OnClickListener morePopClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.multi_play_layout:
                    Intent intent = new Intent(m_Context, MultiPlaySelectActivity.class);
                    m_Context.startActivity(intent);
                    // Each handled item closes the popup after acting, and each bulk alarm item
                    // sends at most one request.
                    closeMorePopuptWindow();
                    break;
                case R.id.all_alarm_layout:
                    setAllAlarm();
                    closeMorePopuptWindow();
                    break;
                case R.id.all_disalarm_layout:
                    setAllUnlarm();
                    closeMorePopuptWindow();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static so that callbacks and other classes can post to it without a reference to this
     * object; each new view_mycamera replaces it. It is built with the no-argument Handler
     * constructor, so it runs messages on the looper of the thread running the constructor. That
     * thread must have a Looper, such as the main thread.
     */
    public static Handler mycamera_handler = null;

    public view_mycamera(Activity context) {
        myins = SaveParammeter.getInstance(context);
        onvif_c2s = PpviewClientInterface.getInstance();
        m_Context = context;
        sp = SaveParammeter.getInstance(context);
        myjpgfile = tool_file.getInstance(m_Context);
        m_list_manager = listview_manager.getInstance(m_Context);
        // The root layout is inflated without a parent; getView() returns it for the caller to
        // attach.
        m_View = LayoutInflater.from(m_Context).inflate(R.layout.view_mycamera, null);
        viewPager = (ViewFlipper) m_View.findViewById(R.id.mycamera_vf);

        share_request_layout = (RelativeLayout) m_View.findViewById(R.id.share_request_layout);
        share_request_count = (TextView) m_View.findViewById(R.id.share_request_count);

        // Both pages receive this object, and their views are added in order: child 0 is the list
        // page and child 1 the group page. curMode and every setDisplayedChild call rely on that
        // order.
        my_pager_list = new view_camera_list(context, this);
        my_pager_group = new view_camera_group(context, this);

        view_pager_list = my_pager_list.getView();
        view_pager_group = my_pager_group.getView();
        viewPager.addView(view_pager_list);
        viewPager.addView(view_pager_group);
        mList_button = (Button) m_View.findViewById(R.id.mycamera_btn_list);
        mGroup_button = (Button) m_View.findViewById(R.id.mycamera_btn_group);
        headLayout = (RelativeLayout) m_View.findViewById(R.id.head_layout);
        mList_button.setOnClickListener(buttonOnClickListener);
        mGroup_button.setOnClickListener(buttonOnClickListener);
        m_View.findViewById(R.id.image_more).setOnClickListener(headOnClickListener);
        m_View.findViewById(R.id.image_add).setOnClickListener(headOnClickListener);

        share_request_layout.setOnClickListener(headOnClickListener);
        autoCompleteTextView = (AutoCompleteTextView) m_View.findViewById(R.id.mycamera_edit_search);
        // Must run before the final setMode call at the end of the constructor, because it creates
        // autoCompleteTextView_adapter.
        initAutoComplete();
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long arg3) {
                // The row's view id, not the list position, is used as the index to scroll to. The
                // text is copied into the box, focus is dropped and the keyboard hidden before
                // scrolling the page chosen by curMode.
                TextView tv = (TextView) view;
                int pos = tv.getId();
                String title = tv.getText().toString();
                autoCompleteTextView.setText(title);
                autoCompleteTextView.clearFocus();
                InputMethodManager imm = (InputMethodManager)
                        m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);
                if (curMode == 0)
                    my_pager_list.scrolltopos(pos);
                else
                    my_pager_group.scrolltopos(pos);
            }
        });

        // These listeners route the shared PpviewClientInterface replies to this object, and the
        // poll thread starts right after.
        onvif_c2s.setOnCamListChangeCallback(onCamListCallback);
        onvif_c2s.setOnCamListCallback(onCamListGetCallback);
        onvif_c2s.SetOnC2sSetCamAlertStatusCallback(onC2sSetCamAlertStatusCallback);
        onvif_c2s.setOnC2sGetCamShareReqCountCallback(onC2sGetCamShareReqCountCallback);
        StartCheckThread();

        mycamera_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // arg1 holds the server result for the error codes, and a count, sn or status for
                // the others.
                int result = msg.arg1;
                switch (msg.what) {
                    // These codes share one mapping from result value to message. -2, -1, 400,
                    // 408, 203, 403, 405, 406 and 410 each show a string, and any other value
                    // shows nothing.
                    case 100:
                    case 101:
                    case 102:
                    case 103:
                    case 200:
                    case 201:
                    case 202:
                        String message;
                        if (result == -2) {
                            message = m_Context.getResources().getString(R.string.connect_server_failed);
                            showMessage(message);
                        } else if (result == -1) {
                            message = m_Context.getResources().getString(R.string.param_error);
                            showMessage(message);
                        } else if (result == 400) {
                            message = m_Context.getResources().getString(R.string.bad_request);
                            showMessage(message);
                        } else if (result == 408) {
                            message = m_Context.getResources().getString(R.string.timestamp_err);
                            showMessage(message);
                        } else if (result == 203) {
                            message = m_Context.getResources()
                                    .getString(R.string.authentication_failure);
                            showMessage(message);
                        } else if (result == 403) {
                            message = m_Context.getResources()
                                    .getString(R.string.server_operation_failed);
                            showMessage(message);
                        } else if (result == 405) {
                            message = m_Context.getResources().getString(R.string.no_authentication);
                            showMessage(message);
                        } else if (result == 406) {
                            message = m_Context.getResources().getString(R.string.no_authentication_sharedgroup);
                            showMessage(message);
                        } else if (result == 410) {
                            // For 410, the code requests a fresh sn check and also fetches the
                            // full list with the current local sn, then shows the sn_err text.
                            bCheckAtonce = true;
                            onvif_c2s.c2s_get_cam_list_fun(sp.getStrUserName(),
                                    sp.getStrUserPass(), vData.m_sn);
                            message = m_Context.getResources().getString(R.string.sn_err);
                            showMessage(message);
                        }
                        break;
                    case 1001:
                        Intent intent_play = new Intent();
                        intent_play.setClass(m_Context, PlayerActivity.class);
                        m_Context.startActivity(intent_play);
                        break;
                    case 3001:
                        Intent intent_talk = new Intent();
                        intent_talk.setClass(m_Context, TalkActivity.class);
                        m_Context.startActivity(intent_talk);
                        break;
                    case 3009:
                        CheckDevlistAtonce();
                        break;
                    case 3010:
                        // arg1 carried a short, so the cast restores it, negative values included:
                        // -1 comes back as -1. A list whose pre_sn matches the local sn, or is -1,
                        // replaces the stored list. Any other list is dropped, for example pre_sn
                        // 4 while the manager holds 6. After a replace, vData.m_sn is read back
                        // from the manager and both pages get 200 to redraw.
                        short pre_sn = (short) msg.arg1;
                        String camlist = (String) msg.obj;
                        synchronized (listview_manager.class) {
                            short sn = m_list_manager.getcursn();
                            if (pre_sn == sn || pre_sn == -1) {
                                m_list_manager.set_camlist_json_str(camlist);
                                VDataCache.getInstance().m_sn = m_list_manager.getcursn();
                                view_camera_list.parhandler.sendEmptyMessage(200);
                                view_camera_group.group_gandler.sendEmptyMessage(200);
                            }
                        }
                        break;
                    case 3011:
                        // Two Message objects are built because a Message can be queued only once;
                        // sending the same instance to both handlers would fail.
                        Message listMsg = new Message();
                        listMsg.what = 201;
                        listMsg.arg1 = msg.arg1;
                        listMsg.arg2 = msg.arg2;
                        listMsg.obj = msg.obj;
                        Message listMsg2 = new Message();
                        listMsg2.what = 201;
                        listMsg2.arg1 = msg.arg1;
                        listMsg2.arg2 = msg.arg2;
                        listMsg2.obj = msg.obj;
                        view_camera_list.parhandler.sendMessage(listMsg);
                        view_camera_group.group_gandler.sendMessage(listMsg2);
                        break;
                    case 3012:
                        // Fetches the full list only if the sn in arg1 differs from the manager's,
                        // for example 9 against 8. The local sn is sent with the request.
                        int cam_sn = msg.arg1;
                        vData.m_sn = m_list_manager.getcursn();
                        Log.e("DEBUG","cam_sn  "+cam_sn+"vData.m_sn  "+vData.m_sn);
                        if (cam_sn != vData.m_sn) {
                            onvif_c2s.c2s_get_cam_list_fun(sp.getStrUserName(),
                                    sp.getStrUserPass(), vData.m_sn);
                        }
                        break;
                    case 3013:
                        // Only the group page receives this, as code 202 with the same arguments.
                        Message privateMsg = new Message();
                        privateMsg.what = 202;
                        privateMsg.arg1 = msg.arg1;
                        privateMsg.arg2 = msg.arg2;
                        privateMsg.obj = msg.obj;
                        view_camera_group.group_gandler.sendMessage(privateMsg);
                        break;
                    case 3014:
                        // A count of 0 hides the share request badge; any other count shows it,
                        // with the number as its text.
                        if(msg.arg1==0){
                            share_request_layout.setVisibility(View.GONE);
                            break;
                        }
                        share_request_layout.setVisibility(View.VISIBLE);
                        share_request_count.setText(msg.arg1+"");
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // The page starts on the group view, with the same mode, tint and search clearing that a
        // tap on the group button would apply.
        viewPager.setDisplayedChild(1);
        curMode = 1;
        autoCompleteTextView_adapter.setMode(curMode);
        BackChangeColor2();
        my_pager_list.noSearch();
    }

    tool_file myjpgfile;
    /**
     * Shared singleton holding the camera tree and its sn. The callbacks read and change sn under
     * the listview_manager.class lock.
     */
    listview_manager m_list_manager;

    private void showMessage(String str) {
        Toast.makeText(m_Context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dropdown reopens on focus only when the box already holds text, so an empty box shows no
     * suggestions.
     */
    private void initAutoComplete() {
        autoCompleteTextView_adapter = new AutoCompleteTextView_adapter(m_Context);
        autoCompleteTextView.setAdapter(autoCompleteTextView_adapter);
        autoCompleteTextView
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        AutoCompleteTextView view = (AutoCompleteTextView) v;
                        String input = autoCompleteTextView.getText().toString();
                        if (hasFocus) {
                            if (input.length() > 0) {
                                view.showDropDown();
                            }
                        }
                    }
                });
    }

    public View getView() {
        return m_View;
    }

    public void updateHotImageview() {
        my_pager_list.updateHotImageview();
    }

    /**
     * 将指定的信息添加到热点列表
     */
    public void HostListAddNewItem(listview_group_item item) {
        my_pager_list.HostListAddNewItem(item);
    }

    /**
     * 显示所有群组列表
     */
    public void display_all_group_view() {
        Intent intent = new Intent();
        intent.setClass(m_Context, AllGroupActivity.class);
        m_Context.startActivity(intent);
    }

    /**
     * 点击按钮设置颜色
     */
    private void BackChangeColor() {
        mList_button.setBackgroundResource(R.drawable.png_btn_list_orange);
        mGroup_button.setBackgroundResource(R.drawable.png_btn_group_black);
    }

    private void BackChangeColor2() {
        mList_button.setBackgroundResource(R.drawable.png_btn_list_black);
        mGroup_button.setBackgroundResource(R.drawable.png_btn_group_orange);
    }

    /**
     * 保存最近观看的设备列表
     */
    public void SaveHotList() {
        my_pager_list.saveRecentCamera();
    }

    /**
     * 加载最近观看的设备列表
     */
    public void LoadHotList() {
        my_pager_list.loadRecentCamera();
    }

    public void CheckDevlistAtonce() {
        // Only sets the flag. The poll thread sends the request itself, at most one 500 ms tick
        // later.
        bCheckAtonce = true;
    }

    private volatile boolean running = false;
    private Thread platformThread = null;

    private void StartCheckThread() {
        // The loop runs until stop_checkThread clears running, and nothing else in this class ends
        // it.
        running = true;
        platformThread = new Thread(new Runnable() {
            public void run() {
                devlistcheck();
            }
        });
        platformThread.start(); // 启动被线程
    }

    /**
     * This polls every 500 ms while running is true, so an sn request goes out at most about half
     * a second after CheckDevlistAtonce(). The flag is cleared before the request is sent.
     */
    public void devlistcheck() {
        int nCount = 0;
        while (running) {
            if (bCheckAtonce == true) {
                // The flag is cleared before sending, so a CheckDevlistAtonce call made while this
                // request is in flight sets it again and gets its own check.
                bCheckAtonce = false;
                System.out
                        .println("view_mycamera    to  c2s_get_camlist_sn_fun.....");
                onvif_c2s.c2s_get_camlist_sn_fun(sp.getStrUserName(),
                        sp.getStrUserPass());
                nCount = 0;
            }
            nCount++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Supplies the user name and password sent with each server request made from this class.
     */
    SaveParammeter sp;

    public void stop_checkThread() {
        // Because running is volatile, the loop sees the change on its next check, up to 500 ms
        // later.
        running = false;
    }

    protected void initMorePopuptWindow() {
        View popView = LayoutInflater.from(m_Context).inflate(R.layout.dlg_more, null);
        popView.findViewById(R.id.multi_play_layout).setOnClickListener(morePopClickListener);
        popView.findViewById(R.id.all_alarm_layout).setOnClickListener(morePopClickListener);
        popView.findViewById(R.id.all_disalarm_layout).setOnClickListener(morePopClickListener);
        // The popup is focusable and outside-touchable, and the empty BitmapDrawable background
        // lets a touch outside it dismiss it. It drops down below the head layout.
        moreWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        moreWindow.setOutsideTouchable(true);
        moreWindow.setBackgroundDrawable(new BitmapDrawable());
        moreWindow.showAsDropDown(headLayout);
    }

    protected void closeMorePopuptWindow() {
        // Nulling the field after dismissing means the next tap builds a fresh popup. A call while
        // no popup is showing does nothing.
        if (moreWindow != null && moreWindow.isShowing()) {
            moreWindow.dismiss();
            moreWindow = null;
        }
    }

    /**
     * Collects each item with m_item_type 1, m_state 1, privateStatus 0 and m_type 0 whose alert
     * status is not already 1, and sets them all to 1 in one server call. With three such items,
     * one already at status 1, two are sent. If none qualify the progress dialog is cancelled; on
     * an empty list nothing happens at all.
     */
    public void setAllAlarm() {
        listview_manager manager = listview_manager.getInstance(m_Context);
        ArrayList<listview_group_item> m_list = manager.getReference_cameralist();
        int lSize = m_list.size();
        if (lSize > 0) {
            ArrayList<item_cams> setList = new ArrayList<item_cams>();
            for (int i = 0; i < lSize; i++) {
                listview_group_item lgi = m_list.get(i);
                if (lgi.m_item_type == 1) {
                    if (lgi.m_alert_status != 1 && lgi.m_state == 1 && lgi.privateStatus == 0) {
                        if (lgi.m_type == 0) {
                            item_cams ic = new item_cams();
                            ic.cam_id = lgi.m_id;
                            ic.dev_id = lgi.m_devid;
                            setList.add(ic);
                        }
                    }
                }
            }
            if (setList.size() > 0) {
                onvif_c2s.c2s_set_cams_alert_status_fun(sp.getStrUserName(), sp.getStrUserPass(), setList, 1);
            } else {
                ProgressDialogUtil.getInstance().cancleDialog();
            }
        }
    }

    /**
     * Uses the same filter as setAllAlarm, but picks items whose alert status is not 0 and sends
     * status 0. The empty-list and nothing-selected cases behave the same way.
     */
    public void setAllUnlarm() {
        listview_manager manager = listview_manager.getInstance(m_Context);
        ArrayList<listview_group_item> m_list = manager.getReference_cameralist();
        int lSize = m_list.size();
        if (lSize > 0) {
            ArrayList<item_cams> setList = new ArrayList<item_cams>();
            for (int i = 0; i < lSize; i++) {
                listview_group_item lgi = m_list.get(i);
                if (lgi.m_item_type == 1) {
                    if (lgi.m_alert_status != 0 && lgi.m_state == 1 && lgi.privateStatus == 0) {
                        if (lgi.m_type == 0) {
                            item_cams ic = new item_cams();
                            ic.cam_id = lgi.m_id;
                            ic.dev_id = lgi.m_devid;
                            setList.add(ic);
                        }
                    }
                }
            }
            if (setList.size() > 0) {
                onvif_c2s.c2s_set_cams_alert_status_fun(sp.getStrUserName(), sp.getStrUserPass(), setList, 0);
            } else {
                ProgressDialogUtil.getInstance().cancleDialog();
            }
        }
    }

}
