/*
 * Supplies the rows of the camera list, reading cameras from the list shared by listview_manager
 * and optionally showing only those whose m_state equals a filter value. Status, alert and refresh
 * calls re-fetch that shared reference, update matching items and redraw. In select mode, row
 * buttons toggle items into selected_items and report the count through the callback. The play
 * methods turn items into CPlayParams in the shared CPlayParamsList before starting a player
 * activity. Playback, parameter page, rename and move actions are also started from here, through
 * dialogs, intents and shared singletons.
 */
package com.obmevel.view_camera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevel.p2ponvif_professional.PlayerActivity;
import com.obmevel.p2ponvif_professional.PlayerActivityNewEx;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.p2ponvif_professional.SetCameraActivity;
import com.obmevel.p2ponvif_professional.VideoPlayBackActivity;
import com.obmevel.play_tool.CPlayParams;
import com.obmevel.play_tool.CPlayParamsList;
import com.obmevel.playback_tool.OnListViewListAdapterCallbackListener;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.tool.VDataCache;
import com.obmevel.tool.VTemporaryCache;
import com.obmevel.view_message.EventWebActivity;
import com.obmevel.view_more.SaveParammeter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import vv.ppview.PpviewClientInterface;

public class listview_list_adapter extends BaseAdapter {
    private static final String TAG = listview_list_adapter.class.getSimpleName();
    /**
     * list_mode holds MODE_NORMAL or MODE_SELECT. Each item's state_mode holds STATE_UNCHECK or
     * STATE_CHECKED, except that set_list_mode writes 0 when it returns to normal mode.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SELECT = 1;
    public static final int STATE_UNCHECK = 1;
    public static final int STATE_CHECKED = 2;
    public static final int SRATE_CLICKPLAY = 0;
    public int list_mode = 0;
    /**
     * Kept equal to selected_items.size() by the select button handler, and set back to zero
     * together with that list by set_list_mode.
     */
    public int selected_count = 0;
    /**
     * Singleton play list. toPlayCam and toPlaySelectChannel clear it and refill it before ToPlay
     * checks its size.
     */
    public CPlayParamsList cList = CPlayParamsList.get_instance();
    ArrayList<listview_group_item> m_list;
    view_camera_list m_parent;
    View SetView = null;
    Dialog importDialog = null;
    View importView = null;
    SaveParammeter sp;
    PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
    String phoneInfo = android.os.Build.VERSION.RELEASE;
    /**
     * The major number of the release string is parsed, so "4.4.2" gives 4. ToPlay picks
     * the player activity from this value.
     */
    int in = Integer.parseInt(phoneInfo.split("\\.")[0]);
    /**
     * -1 means no filter. Any value of 0 or more makes getCount and getView read m_filter_list
     * instead of m_list.
     */
    private int m_filter_state = -1;
    private Context m_Context;
    private ImageLoader mImageLoader;
    private boolean mBusy = false;
    /**
     * Holds the items checked in select mode, in the order they were checked; toPlaySelectChannel
     * plays them in this order.
     */
    private ArrayList<listview_group_item> selected_items = null;
    private OnListViewListAdapterCallbackListener callback = null;
    /**
     * A snapshot rebuilt only by filter_state_change, so it must be rebuilt whenever m_list
     * changes while a filter is set.
     */
    ArrayList<listview_group_item> m_filter_list;
    listview_manager manager;

    /**
     * m_list is left null here. ResetList, RefereshListView or a status call must run before the
     * list view asks for getCount, because that method reads m_list.size().
     */
    public listview_list_adapter(Context context, view_camera_list parent, OnListViewListAdapterCallbackListener listener) {
        this.m_Context = context;
        this.m_parent = parent;
        sp = SaveParammeter.getInstance(context);
        mImageLoader = ImageLoader.getInstance(context);
        manager = listview_manager.getInstance(context);
        selected_items = new ArrayList<>();
        m_filter_list = new ArrayList<>();
        callback = listener;
    }

    /**
     * A negative state turns filtering off and leaves m_filter_list as it was. For example, state
     * 1 over items with m_state 0, 1 and 1 gives a filter list of two items.
     */
    public void filter_state_change(int state) {
        m_filter_state = state;
        if (m_filter_state >= 0) {
            m_filter_list.clear();
            Iterator<listview_group_item> iterator = m_list.iterator();
            while (iterator.hasNext()) {
                listview_group_item cur_cam_item = iterator.next();
                // Null entries in the shared list are skipped, so they never appear in a filtered
                // view.
                if (cur_cam_item != null)
                    if (cur_cam_item.m_state == m_filter_state)
                        m_filter_list.add(cur_cam_item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Neither argument is read; the method only re-fetches the manager's list reference.
     */
    public void ResetList(String groupid, int camera_type) {
        m_list = manager.getReference_cameralist();
    }

    /**
     * Every item with the given m_devid is updated, so all channels of one device change together.
     * A status of -1 leaves them as they are. An item whose m_streamarray is empty is set to 0,
     * which getView shows as offline, whatever status arrives.
     */
    public void list_status_change(String dev_id, int status) {
        m_list = manager.getReference_cameralist();
        for (int i = 0; i < m_list.size(); i++) {
            if (m_list.get(i).m_devid.equals(dev_id)) {
                if (status != -1) {
                    if (m_list.get(i).m_streamarray.size() == 0) {
                        m_list.get(i).m_state = 0;
                    } else {
                        m_list.get(i).m_state = status;
                    }
                }
            }
        }
        // Goes through RefereshListView, so an active filter is rebuilt with the new states.
        RefereshListView();
    }

    /**
     * Matches on m_id, a single camera, not on the device id. A status of 1 makes getView show the
     * alert icon, and -1 is ignored.
     */
    public void alert_status_change(String cam_id, int status) {
        m_list = manager.getReference_cameralist();
        for (int i = 0; i < m_list.size(); i++) {
            if (m_list.get(i).m_id.equals(cam_id)) {
                if (status != -1)
                    m_list.get(i).m_alert_status = status;
            }
        }
        RefereshListView();
    }

    /**
     * Re-reading the reference lets changes made to the manager's list show up. Re-filtering is
     * needed because m_filter_list keeps only a copy of the matches.
     */
    public void RefereshListView() {
        m_list = manager.getReference_cameralist();
        if (m_filter_state >= 0)
            filter_state_change(m_filter_state);
        else
            notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int icout;
        if (m_filter_state >= 0)
            icout = m_filter_list.size();
        else
            icout = m_list.size();
        return icout;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null when the item at this position is null.
        View view = null;
        listview_group_item tmp_item = null;
        if (m_filter_state >= 0)
            tmp_item = m_filter_list.get(position);
        else
            tmp_item = m_list.get(position);
        if (tmp_item != null) {
            final listview_group_item item = tmp_item;
            listview_holder viewHolder = null;
            // Only a newly inflated row gets a holder. A recycled row reuses the holder saved in
            // its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(m_Context).inflate(R.layout.item_list, null);

                viewHolder = new listview_holder();
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.item_list_text_place);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.item_list_text_state);
                viewHolder.tv_alert_status = (ImageView) convertView.findViewById(R.id.item_list_alert_state);
                viewHolder.imgView = (ImageView) convertView.findViewById(R.id.item_list_image);
                viewHolder.item_list_btn_set = (ImageView) convertView.findViewById(R.id.item_list_btn_set);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (listview_holder) convertView.getTag();
            }

            // Listeners are set on every bind, not once per row, because a recycled row shows a
            // different item each time. Opens SetCameraActivity with the item serialized under
            // "cam_item".
            viewHolder.item_list_btn_set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(m_Context, SetCameraActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cam_item", item);
                    intent.putExtras(bundle);
                    m_Context.startActivity(intent);
                }
            });

            // This button is looked up on every bind. Its tag is pointed at the holder so that the
            // handler changes this row's button.
            viewHolder.item_list_btn_select = (Button) convertView.findViewById(R.id.item_list_btn_select);
            viewHolder.item_list_btn_select.setTag(viewHolder);
            viewHolder.item_list_btn_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listview_holder lh = (listview_holder) v.getTag();
                    // Toggles the item between checked and unchecked and keeps the count and list
                    // in step. For example, with two items checked, checking a third reports 3 to
                    // the callback.
                    if (item.state_mode == STATE_UNCHECK) {
                        item.state_mode = STATE_CHECKED;
                        selected_count++;
                        selected_items.add(item);
                        lh.item_list_btn_select.setBackgroundResource(R.drawable.png_btn_counter);
                    } else {
                        item.state_mode = STATE_UNCHECK;
                        selected_count--;
                        selected_items.remove(item);
                        lh.item_list_btn_select.setBackgroundResource(R.drawable.png_nocheck);
                    }
                    callback.OnItemSelectedCountChanged(selected_count);
                }
            });

            viewHolder.item_list_btn_play = (Button) convertView.findViewById(R.id.item_list_btn_play);
            viewHolder.item_list_btn_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSetDlg();
                    toPlayCam(item);
                }
            });

            // An m_state of 0 counts as offline: the state text turns grey and the play button is
            // hidden. Any other value shows it as online.
            if (item.m_state == 0) {
                viewHolder.tv_state.setText(R.string.off_line);
                viewHolder.tv_state.setTextColor(m_Context.getResources().getColor(R.color.light_gray));
                viewHolder.item_list_btn_play.setVisibility(View.GONE);
            } else {
                viewHolder.tv_state.setText(R.string.on_line);
                viewHolder.tv_state.setTextColor(m_Context.getResources().getColor(R.color.orange));
                viewHolder.item_list_btn_play.setVisibility(View.VISIBLE);
            }

            if (item.state_mode == STATE_CHECKED)
                viewHolder.item_list_btn_select.setBackgroundResource(R.drawable.png_btn_counter);
            else
                viewHolder.item_list_btn_select.setBackgroundResource(R.drawable.png_nocheck);

            // Normal mode hides the select button. Select mode hides the play button and shows the
            // select button only for items that are not offline.
            if (list_mode == MODE_NORMAL) {
                viewHolder.item_list_btn_select.setVisibility(View.GONE);
                if (item.m_state == 0)
                    viewHolder.item_list_btn_play.setVisibility(View.GONE);
                else
                    viewHolder.item_list_btn_play.setVisibility(View.VISIBLE);
            } else {
                if (item.m_state == 0)
                    viewHolder.item_list_btn_select.setVisibility(View.GONE);
                else
                    viewHolder.item_list_btn_select.setVisibility(View.VISIBLE);
                viewHolder.item_list_btn_play.setVisibility(View.GONE);
            }

            // The adapter itself is passed along with the stored account name and password and the
            // item's m_id and m_picid.
            mImageLoader.loadImage(sp.getStrUserName(), sp.getStrUserPass(), item.m_id, item.m_picid, this, viewHolder.imgView);

            viewHolder.tv_title.setText(item.m_title);

            // Only an alert status of exactly 1 shows the icon; any other value hides it.
            if (item.m_alert_status == 1) {
                viewHolder.tv_alert_status.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_alert_status.setVisibility(View.GONE);
            }
            view = convertView;
        }
        return view;
    }

    /**
     * Does nothing if the mode is unchanged. Entering either mode empties the selection and resets
     * the state_mode of every m_list item. Only a return to normal mode reports a count of 0 to
     * the callback.
     */
    public void set_list_mode(int mode) {
        if (list_mode != mode) {
            list_mode = mode;
            if (list_mode == MODE_NORMAL) {
                selected_count = 0;
                selected_items.clear();
                for (int i = 0; i < m_list.size(); i++) {
                    m_list.get(i).state_mode = 0;
                }
                callback.OnItemSelectedCountChanged(0);
            }
            if (list_mode == MODE_SELECT) {
                selected_count = 0;
                selected_items.clear();
                for (int i = 0; i < m_list.size(); i++) {
                    m_list.get(i).state_mode = STATE_UNCHECK;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Items are turned into play parameters in selection order. process_stream runs only for an
     * item that has not been processed. An item lacking a main or sub stream is skipped without
     * being added, so ToPlay starts a player only if at least one selected item had both streams.
     */
    public void toPlaySelectChannel() {
        if (selected_items != null) {
            if (selected_items.size() > 0) {
                cList.get_list().clear();
                m_parent.llToVisible();
                for (int i = 0; i < selected_items.size(); i++) {
                    listview_group_item item = selected_items.get(i);
                    CPlayParams params = new CPlayParams();
                    params.dev_id = item.m_devid;
                    params.user = item.m_dev_user;
                    params.pass = item.m_dev_pass;
                    params.chl_name = item.m_title;
                    params.chl_id = item.m_chlid;
                    params.chl_port = item.m_pos;

                    if (!item.is_stream_process) {
                        item.process_stream();
                    }
                    if (item.main_stream == null || item.sub_stream == null) continue;

                    params.mainstream = item.main_stream.stream_url;
                    params.substream = item.sub_stream.stream_url;
                    params.main_id = item.main_stream.stream_id;
                    params.main_frame_rate = item.main_stream.frame_rate;
                    params.sub_frame_rate = item.sub_stream.frame_rate;
                    params.sub_id = item.sub_stream.stream_id;
                    params.shared = item.m_shared;
                    params.cloudId = item.m_ptz;
                    // 用substream做播放地址
                    params.rtsp_url = item.sub_stream.stream_url;
                    params.rtsp_id = item.sub_stream.stream_id;
                    params.frame_rate = item.sub_stream.frame_rate;
                    params.uid = item.m_id;
                    params.ifp2ptalk = item.voicetalk_type;
                    params.play_type = item.play_type;

                    cList.get_list().add(params);
                    // Each played item is also passed to the parent's HostListAddNewItem, after
                    // which updateHotImageview is called.
                    m_parent.HostListAddNewItem(item);
                    m_parent.updateHotImageview();
                }
                ToPlay();
            }
        }
    }

    /**
     * Acts only for an item whose m_state is exactly 1. The shared play list is cleared first, so
     * exactly one camera is played.
     */
    public void toPlayCam(listview_group_item item) {
        if (item != null && item.m_state == 1) {
            m_parent.llToVisible();
            cList.get_list().clear();
            CPlayParams params = new CPlayParams();
            params.dev_id = item.m_devid;
            params.user = item.m_dev_user;
            params.pass = item.m_dev_pass;
            params.chl_name = item.m_title;
            params.chl_id = item.m_chlid;
            params.chl_port = item.m_pos;

            if (!item.is_stream_process) {
                item.process_stream();
            }
            // A toast is shown only when neither stream exists; otherwise the parameters are
            // filled in and the player is started.
            if (item.main_stream == null && item.sub_stream == null) {
                showMessage("");
            } else {
                params.mainstream = item.main_stream.stream_url;
                params.substream = item.sub_stream.stream_url;
                params.main_id = item.main_stream.stream_id;
                params.sub_id = item.sub_stream.stream_id;
                params.main_frame_rate = item.main_stream.frame_rate;
                params.sub_frame_rate = item.sub_stream.frame_rate;
                params.shared = item.m_shared;
                params.cloudId = item.m_ptz;
                // 用substream做播放地址
                params.rtsp_url = item.sub_stream.stream_url;
                params.rtsp_id = item.sub_stream.stream_id;
                params.frame_rate = item.sub_stream.frame_rate;
                params.uid = item.m_id;
                params.ifp2ptalk = item.voicetalk_type;
                params.play_type = item.play_type;
                cList.get_list().add(params);
                m_parent.HostListAddNewItem(item);
                m_parent.updateHotImageview();
                ToPlay();
            }
        }
    }

    /**
     * Does not touch the shared play list. The parameters, including fishEyeInfo, travel as the
     * "item" extra to VideoPlayBackActivity. Returns without doing anything if either stream is
     * missing after processing.
     */
    public void toPlayBack(listview_group_item item) {
        if (item != null) {
            CPlayParams params = new CPlayParams();
            params.dev_id = item.m_devid;
            params.user = item.m_dev_user;
            params.pass = item.m_dev_pass;
            params.chl_name = item.m_title;
            params.chl_id = item.m_chlid;
            params.chl_port = item.m_pos;
            if (!item.is_stream_process) {
                item.process_stream();
            }
            if (item.main_stream == null || item.sub_stream == null) return;

            params.mainstream = item.main_stream.stream_url;
            params.substream = item.sub_stream.stream_url;
            params.main_id = item.main_stream.stream_id;
            params.sub_id = item.sub_stream.stream_id;
            params.main_frame_rate = item.main_stream.frame_rate;
            params.sub_frame_rate = item.sub_stream.frame_rate;
            params.shared = item.m_shared;
            params.cloudId = item.m_ptz;
            // 用substream做播放地址
            params.rtsp_url = item.sub_stream.stream_url;
            params.rtsp_id = item.sub_stream.stream_id;
            params.frame_rate = item.sub_stream.frame_rate;
            params.uid = item.m_id;
            params.ifp2ptalk = item.voicetalk_type;
            params.play_type = item.play_type;
            params.fishEyeInfo = item.fishEyeInfo;
            Intent intent_playback = new Intent();
            intent_playback.setClass(this.m_Context, VideoPlayBackActivity.class);
            intent_playback.putExtra("item", params);
            this.m_Context.startActivity(intent_playback);
        }
    }

    /**
     * The page URL comes from PpviewClientInterface, built from the camera's m_id and the stored
     * account. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing EventWebActivity forward instead
     * of stacking a new one. The extras "URL" and "isXFJD" go with it.
     */
    public void toGeneratoParameter(listview_group_item item) {
        String url = onvif_c2s.c2s_get_generat_parameter_url(item.m_id, sp.getStrUserName(), sp.getStrUserPass());
        Intent intent = new Intent(m_Context, EventWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("URL", url);
        intent.putExtra("isXFJD", true);
        m_Context.startActivity(intent);
    }

    /**
     * Chooses the player by the Android major version in the field in. For example, release
     * "2.3.7" gives 2 and opens PlayerActivity, while "7.0" opens PlayerActivityNewEx. No extras
     * are attached; callers fill cList before calling this.
     */
    private void ToPlay() {
        if (cList.get_list().size() > 0) {
            //不同的版本不同的处理
            if (in < 4) {
                Intent intent = new Intent(m_Context, PlayerActivity.class);
                m_Context.startActivity(intent);
            } else {
                Intent intent = new Intent(m_Context, PlayerActivityNewEx.class);
                m_Context.startActivity(intent);
            }
        }
    }

    Dialog SetDialog = null;

    /**
     * Cancels the settings dialog if one is held. toPlayCam's button handler calls it before
     * starting playback.
     */
    public void closeSetDlg() {
        if (SetDialog != null)
            SetDialog.cancel();
    }

    //隐藏对话框
    public void closeImportDlg() {
        if (importDialog != null)
            importDialog.cancel();
    }

    /**
     * Hides the soft keyboard only while the input method is active, using the window token of the
     * given view.
     */
    private void closeKeybroud(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private void openKeybroud(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        imm.showSoftInput(v, 0);
    }

    /**
     * Shows a rename dialog filled with the current title. The request is sent under the name
     * typed by the user, with the serial number stored in VDataCache.
     */
    private void cam_rename(final listview_group_item cam_item) {
        importDialog = new Dialog(m_Context, R.style.style_dlg_groupnodes);
        importView = View.inflate(m_Context, R.layout.dlg_rename, null);
        final EditText dlg_rename_et = (EditText) importView.findViewById(R.id.dlg_rename_et);
        dlg_rename_et.setText("" + cam_item.m_title);
        TextView dlg_rename_title = (TextView) importView.findViewById(R.id.dlg_rename_title);
        dlg_rename_title.setText(R.string.input_newname);

        final Button dlg_rename_btn_ok = (Button) importView.findViewById(R.id.dlg_rename_btn_ok);
        dlg_rename_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getTag();
                // Surrounding spaces are trimmed. A name that is empty after trimming keeps the
                // dialog open and sends nothing.
                String strName = dlg_rename_et.getText().toString().trim();
                if (strName == null || "".equals(strName)) {
                    return;
                }
                // The keyboard is hidden while the edit field is still attached, before the dialog
                // is cancelled.
                closeKeybroud(dlg_rename_et);
                closeImportDlg();
                // The progress dialog is shown before the rename request goes out through
                // PpviewClientInterface.
                ProgressDialogUtil.getInstance().showDialog(m_Context, m_Context.getResources().getString(R.string.cam_rename));
                onvif_c2s.c2s_rename_cam_fun(sp.getStrUserName(), sp.getStrUserPass(), VDataCache.getInstance().m_sn, strName, cam_item.m_id, strName);
            }
        });

        Button dlg_rename_btn_cancle = (Button) importView.findViewById(R.id.dlg_rename_btn_cancle);
        dlg_rename_btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeImportDlg();
            }
        });

        // Clears the typed text and leaves the dialog open.
        final Button dlg_rename_btn_error = (Button) importView.findViewById(R.id.dlg_rename_btn_error);
        dlg_rename_btn_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg_rename_et.setText("");
            }
        });

        importDialog.setContentView(importView);
        importDialog.setCanceledOnTouchOutside(true);
        importDialog.show();

        // Waits 300 ms after show() so the dialog's edit field can take the keyboard. The task
        // cancels its Timer after one run, so the timer thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                openKeybroud(dlg_rename_et);
                timer.cancel();
            }
        }, 300);
    }

    /**
     * Stores the camera's id, old group, item type, type and title in the VTemporaryCache
     * singleton for the group view that follows. It marks the camera's current parent group
     * through movecamera_disable_set before asking the parent to show all groups.
     */
    private void cam_move(listview_group_item cam_item) {
        VTemporaryCache.getInstance().moveId = cam_item.m_id;
        VTemporaryCache.getInstance().old_groupid = cam_item.m_parentid;
        VTemporaryCache.getInstance().m_item_type = cam_item.m_item_type;
        VTemporaryCache.getInstance().m_type = cam_item.m_type;
        VTemporaryCache.getInstance().m_title = cam_item.m_title;
        all_group_item_list.getInstance().movecamera_disable_set(cam_item.m_parentid);
        m_parent.display_all_group_view();
    }

    /**
     * Shows a short toast in this adapter's context.
     */
    private void showMessage(String str) {
        Toast.makeText(m_Context, str, Toast.LENGTH_SHORT).show();
    }
}
