/*
 * Drives a list of camera groups and cameras. Each group's rows come from the listview_manager
 * singleton, can be filtered so that cameras must match one state, and are drawn as a group row or
 * a camera row per position. Opening a group adds a breadcrumb TextView to m_stack and to
 * myViewContainer. Tapping a crumb pops the crumbs above it and reloads that group. Each
 * notifyDataSetChanged also sends the ids of online cameras to PpviewClientInterface for
 * pre-connection, and play actions fill the shared CPlayParamsList before starting a player
 * activity.
 */
package com.obmevel.view_camera;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevel.p2ponvif_professional.GroupSetActivity;
import com.obmevel.p2ponvif_professional.PlayAlarmActivity;
import com.obmevel.p2ponvif_professional.PlayerActivity;
import com.obmevel.p2ponvif_professional.PlayerActivityNewEx;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.p2ponvif_professional.SetCameraActivity;
import com.obmevel.p2ponvif_professional.TalkActivity;
import com.obmevel.p2ponvif_professional.VideoPlayBackActivity;
import com.obmevel.play_tool.CPlayParams;
import com.obmevel.play_tool.CPlayParamsList;
import com.obmevel.playback_tool.OnListViewListAdapterCallbackListener;
import com.obmevel.tool.VDataCache;
import com.obmevel.tool.VTemporaryCache;
import com.obmevel.view_message.CameraEventActivity;
import com.obmevel.view_message.EventWebActivity;
import com.obmevel.view_more.SaveParammeter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.c2d_setPreConnectUUID;
import vv.tool.gsonclass.uuid_item;

@SuppressLint("ResourceAsColor")
public class listview_group_adapter extends BaseAdapter {

    /**
     * Context used for inflating rows, building intents and starting every activity this adapter
     * opens.
     */
    Context m_Context;
    public int list_mode = 0; // 默认为查看模式0，选择模式1
    public int selected_count = 0;
    /**
     * Shared singleton play list; the play methods clear and refill it before ToPlay starts the
     * player, so whatever a player activity reads from it comes from the latest play call.
     */
    public CPlayParamsList cList = CPlayParamsList.get_instance();
    /**
     * Rows of the group shown now, taken from the manager and replaced on each reload; a row with
     * m_item_type 0 is a group, other types are cameras, and entries may be null.
     */
    ArrayList<listview_group_item> m_group_list;
    Dialog SetDialog = null, importDialog = null;
    View SetView = null, importView = null;
    PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
    /**
     * Source of every group's rows and of the group tree; most reload methods ask it again rather
     * than trusting m_group_list.
     */
    listview_manager manager;
    SaveParammeter sp;
    private OnListViewListAdapterCallbackListener callback = null;
    String phoneInfo = Build.VERSION.RELEASE;
    /**
     * The major number of Build.VERSION.RELEASE is parsed. A release string starting with
     * a non-digit throws here when the adapter is created.
     */
    int in = Integer.parseInt(phoneInfo.split("\\.")[0]);
    /**
     * Host view that owns the toolbar, top bar, host list and the all-group view that these
     * methods show or hide.
     */
    private view_camera_group parent;
    /**
     * Holds one TextView per crumb on m_stack, in push order, so the two must be changed together.
     */
    private LinearLayout myViewContainer;
    /**
     * Crumb stack of stack_group_item entries; each entry keeps the index it was pushed with,
     * which JumpCurView compares to decide how far to pop.
     */
    private listview_group_StackX m_stack;
    /**
     * Id of the group the list shows; reload and refresh methods read it to fetch rows again.
     */
    private String cur_group_id = "";
    public String get_cur_groupid() {
        return this.cur_group_id;
    }
    public void set_cur_groupid(String groupid) {
        this.cur_group_id = groupid;
    }

    private ImageLoader mImageLoader;
    private boolean mBusy = false;
    /**
     * Rows kept by the state filter, rebuilt from m_group_list on each filter change; it is read
     * only while m_filter_state is 0 or more.
     */
    ArrayList<listview_group_item> m_filter_list;
    /**
     * A negative value turns filtering off, and getCount, getView and toNextFloor then read
     * m_group_list directly.
     */
    private int m_filter_state = -1;
    /**
     * Group rows always stay in the filtered list and camera rows stay only when m_state equals
     * the state. For example, with state 1 and rows [group, camera state 1, camera state 0], the
     * filtered list holds the first two. A negative state leaves m_filter_list as it was, but it
     * is then ignored.
     */
    public void filter_state_change(int state) {
        m_filter_state = state;
        if(m_filter_state >= 0) {
            m_filter_list.clear();
            for (Iterator<listview_group_item> it = m_group_list.iterator(); it.hasNext(); ) {
                listview_group_item cur_cam_item = it.next();
                if(cur_cam_item != null) {
                    // Groups are kept whatever their state, so folders stay reachable while
                    // cameras are filtered.
                    if (cur_cam_item.m_item_type == 0) {
                        m_filter_list.add(cur_cam_item);
                    } else {
                        if(cur_cam_item.m_state == m_filter_state) {
                            m_filter_list.add(cur_cam_item);
                        }
                    }
                }
            }
        }
        // Refreshes the list in both cases, which also resends the pre-connect ids and updates the
        // top bar through the override below.
        notifyDataSetChanged();
    }
    /**
     * Camera rows picked in select mode, in the order they were tapped; toPlaySelectChannel plays
     * them in this order.
     */
    private ArrayList<listview_group_item> selected_items = null;
    /**
     * Only stores collaborators and creates empty lists; m_group_list stays null until
     * ResetGroupList or a refresh method loads a group, so getCount must not run before that.
     */
    public listview_group_adapter(Context context, LinearLayout myViewContainer_, view_camera_group parent_,
                                  OnListViewListAdapterCallbackListener callback_) {
        m_Context = context;
        parent = parent_;
        this.myViewContainer = myViewContainer_;

        sp = SaveParammeter.getInstance(m_Context);

        mImageLoader = ImageLoader.getInstance(context);
        manager = listview_manager.getInstance(context);

        m_stack = new listview_group_StackX();

        selected_items = new ArrayList<listview_group_item>();

        m_filter_list = new ArrayList<listview_group_item>();

        this.callback = callback_;
    }

    /**
     * Loads a group's rows. With bFirstPage it first pushes a crumb titled with the first_page
     * string for that id. The toolbar stays visible while a filter is on; otherwise it is hidden
     * when the list is empty or starts with a group row, and shown when it starts with a camera.
     */
    public void ResetGroupList(String groupid, boolean bFirstPage) {
        cur_group_id = groupid;
        // On the first page the list is not refreshed here when no filter is on, so the caller is
        // left to trigger the first draw.
        if (bFirstPage) {
            String title = m_Context.getResources().getString(R.string.first_page);
            PushView(groupid, title);
        }
        // Must run after cur_group_id is set, since later refreshes reload by that id.
        m_group_list = manager.getGroup_ArrayListByTag(groupid);

        // The filter path shows the toolbar and refreshes through filter_state_change, whatever
        // the first row is.
        if(m_filter_state >= 0) {
            filter_state_change(m_filter_state);
            parent.setToolbarVisable(true);
        } else {
            // Same toolbar rule as the other reload methods: an empty list or a first group row
            // hides it.
            int size_ = m_group_list.size();
            if (size_ > 0) {
                listview_group_item firstitem = m_group_list.get(0);
                if (firstitem != null && firstitem.m_item_type == 0) {
                    parent.setToolbarVisable(false);
                } else {
                    parent.setToolbarVisable(true);
                }
            } else {
                parent.setToolbarVisable(false);
            }
            // A crumb tap or toNextFloor passes false and needs the refresh here to redraw the new
            // group.
            if (!bFirstPage) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets m_state on every row of the current group whose device id equals dev_id, so rows that
     * share a device all change. A status of -1 changes nothing, but the list is still reloaded
     * and redrawn.
     */
    public void list_status_change(String dev_id, int status) {
        // Reloads from the manager first, so the state is written to the manager's row objects and
        // not to a stale copy.
        m_group_list = manager.getGroup_ArrayListByTag(cur_group_id);
        for (int i = 0; i < m_group_list.size(); i++) {
            if(m_group_list.get(i) == null)
                continue;

            if (m_group_list.get(i).m_devid != null && m_group_list.get(i).m_devid.equals(dev_id) && status != -1) {
                m_group_list.get(i).m_state = status;
            }
        }

        // Reapplies the filter so a camera whose state changed moves in or out of the filtered
        // list.
        if(m_filter_state >= 0) {
            filter_state_change(m_filter_state);
        } else {
            int size_ = m_group_list.size();
            if (size_ > 0) {
                listview_group_item firstitem = m_group_list.get(0);
                if (firstitem != null && firstitem.m_item_type == 0) {
                    parent.setToolbarVisable(false);
                } else {
                    parent.setToolbarVisable(true);
                }
            } else {
                parent.setToolbarVisable(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Matches rows by m_id rather than device id and stores state in alarmStatus, which getView
     * uses to show or hide the alarm area; 0 hides it. Then it refreshes with the same toolbar
     * rule as the other reload methods.
     */
    public void setAlarmState(String camid, int state) {
        m_group_list = manager.getGroup_ArrayListByTag(cur_group_id);
        for (int i = 0; i < m_group_list.size(); i++) {
            if(m_group_list.get(i) == null)
                continue;

            if (m_group_list.get(i).m_devid != null && m_group_list.get(i).m_id.equals(camid)) {
                m_group_list.get(i).alarmStatus = state;

                Log.e("DEBUG", "setAlarmState  " + m_group_list.get(i).alarmStatus);

                // Fetches the group's rows again so the second log reads the same index from a
                // fresh manager list.
                ArrayList<listview_group_item> list = manager.getGroup_ArrayListByTag(cur_group_id);

                Log.e("DEBUG", "setAlarmState  " + list.get(i).alarmStatus);
            }
        }

        if(m_filter_state >= 0) {
            filter_state_change(m_filter_state);
        } else {
            int size_ = m_group_list.size();
            if (size_ > 0) {
                listview_group_item firstitem = m_group_list.get(0);
                if (firstitem != null && firstitem.m_item_type == 0) {
                    parent.setToolbarVisable(false);
                } else {
                    parent.setToolbarVisable(true);
                }
            } else {
                parent.setToolbarVisable(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Stores privateStatus on rows matching cam_id by m_id; -1 is ignored. In getView a
     * privateStatus of 1 on an online camera shows the sleep text and hides the play button.
     */
    public void list_private_change(String cam_id, int privateStatus) {
        m_group_list = manager.getGroup_ArrayListByTag(cur_group_id);
        for (int i = 0; i < m_group_list.size(); i++) {
            if(m_group_list.get(i) == null)
                continue;

            if (m_group_list.get(i).m_devid != null &&
                    m_group_list.get(i).m_id.equals(cam_id) && privateStatus != -1) {
                m_group_list.get(i).privateStatus = privateStatus;
            }
        }

        if(m_filter_state >= 0) {
            filter_state_change(m_filter_state);
        } else {
            int size_ = m_group_list.size();
            if (size_ > 0) {
                listview_group_item firstitem = m_group_list.get(0);
                if (firstitem != null && firstitem.m_item_type == 0) {
                    parent.setToolbarVisable(false);
                } else {
                    parent.setToolbarVisable(true);
                }
            } else {
                parent.setToolbarVisable(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Sets m_alert_status on rows matching cam_id by m_id, ignoring -1; getView shows the alert
     * icon only when this value is 1.
     */
    public void alert_status_change(String cam_id, int status) {
        m_group_list = manager.getGroup_ArrayListByTag(cur_group_id);
        for (int i = 0; i < m_group_list.size(); i++) {
            if(m_group_list.get(i) == null)
                continue;

            if (m_group_list.get(i).m_devid != null &&
                            m_group_list.get(i).m_id.equals(cam_id) && status != -1) {
                Log.e("DEBUG", cam_id +"          "+status);
                m_group_list.get(i).m_alert_status = status;
            }
        }

        // Only logs each camera row's alert status and changes nothing.
        for (int i = 0; i < m_group_list.size(); i++) {
            if(m_group_list.get(i) == null)
                continue;

            if (m_group_list.get(i).m_devid != null) {
                Log.e("DEBUG", "alart: " + m_group_list.get(i).m_id +"          "+m_group_list.get(i).m_alert_status);
            }
        }

        if(m_filter_state >= 0) {
            filter_state_change(m_filter_state);
        } else {
            int size_ = m_group_list.size();
            if (size_ > 0) {
                listview_group_item firstitem = m_group_list.get(0);
                if (firstitem != null && firstitem.m_item_type == 0) {
                    parent.setToolbarVisable(false);
                } else {
                    parent.setToolbarVisable(true);
                }
            } else {
                parent.setToolbarVisable(false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Refreshes the current group from the manager, falling back to the manager's root id when no
     * group id is set.
     */
    public void RefereshListView() {
        // A null id would make the row lookup below fail to name a group, so the root is used
        // instead.
        if (cur_group_id == null) {
			Log.e("DEBUG","manager.getrootid()   " + cur_group_id);
            cur_group_id = manager.getrootid();
        }

        m_group_list = manager.getGroup_ArrayListByTag(cur_group_id);

        if(m_filter_state >= 0) {
            filter_state_change(m_filter_state);
        } else {
            int size_ = m_group_list.size();
            if (size_ > 0) {
                listview_group_item firstitem = m_group_list.get(0);
                if (firstitem != null && firstitem.m_item_type == 0) {
                    parent.setToolbarVisable(false);
                } else {
                    parent.setToolbarVisable(true);
                }
            } else {
                parent.setToolbarVisable(false);
            }
            notifyDataSetChanged();
        }
    }

    //去除重复
    public static void removeDuplicate(ArrayList<uuid_item> list) {
        //先将arraylist中的重复元素去除
        for (int i = 0; i < list.size() - 1; i++) {
            // Removes later entries whose uuid equals an earlier one and keeps the first. j runs
            // backward so a removal does not shift entries still to be checked. Example:
            // [a,b,a,c,b] loses the a at index 2 while i is 0, then the last b while i is 1,
            // leaving [a,b,c]. An empty or one-entry list is left as it is.
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).uuid.equals(list.get(i).uuid)) {
                    list.remove(j);
                }
            }
        }

    }

    /**
     * Rebuilds the crumb trail for cur_group_id from manager.get_inherit. Every crumb view is
     * removed and the stack emptied, then crumbs are pushed from the list's last entry to its
     * first, so the last entry becomes the bottom crumb. Nothing changes when that list is null or
     * empty.
     */
    public void reset_stack() {
        String groupid = cur_group_id;
        ArrayList<pre_stack_group_item> curlist = manager.get_inherit(groupid);
        if (curlist != null && curlist.size() > 0) {
            // The size is read once, because popping shrinks the stack while the loop runs.
            int size_ = m_stack.size();
            for (int i = 0; i < size_; i++) {
                stack_group_item curitem = (stack_group_item) m_stack.peek();
                curitem = (stack_group_item) m_stack.pop();
                myViewContainer.removeView(curitem.m_tv);
            }
            m_stack.clear();
            size_ = curlist.size();
            // Walks backward so the crumb indexes come out in push order; the first one pushed
            // gets index -1.
            for (int i = size_; i > 0; i--) {
                pre_stack_group_item curitem = curlist.get(i - 1);
                if (curitem != null) {
                    PushView(curitem.m_id, curitem.m_title);
                }
            }
        }
    }

    /**
     * Each crumb's index is the stack size minus one before the push. Pushing root, A and B gives
     * -1, 0 and 1. Only the bottom crumb lacks the "< " prefix.
     */
    public void PushView(String groupid, String title) {
        // Final so the click listener can capture it; it is the value JumpCurView keeps down to.
        final int iNum = m_stack.size() - 1;
        final stack_group_item curitem = new stack_group_item(groupid, title, iNum);
        TextView tv = new TextView(m_Context);
        tv.setTag(curitem);
        if (iNum < 0) {
            tv.setText(title);
        } else {
            tv.setText("< " + title);
        }
        tv.setTextSize(16.0f);
        tv.setPadding(5, 5, 5, 5);
        tv.setGravity(Gravity.LEFT);
        curitem.setTextView(tv);

        // Pops every crumb above this one, then loads its group without pushing a new crumb, since
        // this crumb is still on the stack.
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpCurView(iNum);
                ResetGroupList(curitem.m_id, false);
            }
        });
        m_stack.push(curitem);
        myViewContainer.addView(tv);
    }

    /**
     * Pops crumbs and removes their views until the top crumb's index is at most index. With
     * crumbs -1, 0 and 1, JumpCurView(0) removes only the crumb with index 1. Passing -1 leaves
     * just the bottom crumb.
     */
    public void JumpCurView(int index) {
        int curViewIndex = index;

        while (true) {
            stack_group_item curitem = (stack_group_item) m_stack.peek();
            // The loop only stops here, so it relies on a crumb with an index no greater than the
            // target being on the stack.
            if (curitem.m_index <= curViewIndex) {
                return;
            }
            curitem = (stack_group_item) m_stack.pop();
            myViewContainer.removeView(curitem.m_tv);
        }
    }

    /**
     * Follows the filter switch, so positions in getView and toNextFloor index the same list this
     * count comes from.
     */
    @Override
    public int getCount() {
        if(m_filter_state >= 0) {
            return m_filter_list.size();
        }
        return m_group_list.size();
    }

    /**
     * Rows are reached by position through the two lists, not through getItem or getItemId.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * i is a position in whichever list getCount is using, so with a filter on it indexes
     * m_filter_list. The list switches to the child group before its crumb is pushed; a camera
     * row is no floor.
     */
    public void toNextFloor(int i) {
        listview_group_item item = null;
        if(m_filter_state >= 0) {
            item = m_filter_list.get(i);
        } else {
            item = m_group_list.get(i);
        }
        if (item != null && item.m_item_type == 0) {
            ResetGroupList(item.m_id, false);
            PushView(item.m_id, item.m_title);
            this.notifyDataSetChanged();
        }
    }

    /**
     * After the base refresh, the devids of every camera in manager.getReference_cameralist with
     * m_state 1 are sent to PpviewClientInterface. Each uuid is sent once, with an empty p2pass.
     * The top bar is then hidden at the root group and shown elsewhere. This runs on every refresh
     * in this adapter, including filter changes.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // This list is the manager's reference camera list, not only the rows of the group on
        // screen.
        ArrayList<listview_group_item> list = manager.getReference_cameralist();
        c2d_setPreConnectUUID uuidArrary = new c2d_setPreConnectUUID();
        uuidArrary.uuids = new ArrayList<uuid_item>();
        for (int i = 0; i < list.size(); i++) {
            listview_group_item item = list.get(i);
            if (item.m_state == 1) {
                uuid_item uuid = new uuid_item();
                uuid.uuid = item.m_devid;
                uuid.p2pass = "";
                uuidArrary.uuids.add(uuid);
            }
        }
        // Several channel rows can share one device id, so duplicates are removed before the list
        // is sent.
        removeDuplicate(uuidArrary.uuids);

        onvif_c2s.setPreConnectUUIDs(uuidArrary);
        if (manager.isRootGroup(cur_group_id)) {
            parent.setTopToGone();
        } else {
            parent.setTopVisible();
        }
    }

    /**
     * Builds the row at position from whichever list getCount uses. Each call inflates a new view
     * and ignores convertView, so every listener set here is bound to this call's item. A null
     * entry returns null instead of a view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        listview_group_item tmp_item = null;
        if(m_filter_state >= 0) {
            tmp_item = m_filter_list.get(position);// 得到指定下标数据对象
        } else {
            tmp_item = m_group_list.get(position);// 得到指定下标数据对象
        }
        if (tmp_item == null) {
            return null;
        }
        final View view;
        listview_holder viewHolder = new listview_holder();
        final listview_group_item item = tmp_item;
        // Records the row's position on the item; toNextFloor uses it from the group button, and
        // the play methods copy it into chl_port.
        item.m_pos = position;

        // Type 0 rows are groups and use item_group; every other type uses the camera layout.
        if (item.m_item_type == 0) { // floor

            view = LayoutInflater.from(m_Context).inflate(R.layout.item_group, null);
            viewHolder.tv_title = (TextView) view.findViewById(R.id.item_group_text_groupname);
            viewHolder.button_next_group = (Button) view.findViewById(R.id.item_group_btn_right);
            viewHolder.group_menu_button = (Button) view.findViewById(R.id.item_group_btn_right);
            viewHolder.menu_liner = (LinearLayout) view.findViewById(R.id.item_group_ll_bottom);
            viewHolder.group_image1 = (ImageView) view.findViewById(R.id.item_image1);
            viewHolder.group_image2 = (ImageView) view.findViewById(R.id.item_image2);
            viewHolder.group_image3 = (ImageView) view.findViewById(R.id.item_image3);
            viewHolder.group_image4 = (ImageView) view.findViewById(R.id.item_image4);
            view.setTag(viewHolder);

            viewHolder.type = item.m_item_type;
            viewHolder.tv_title.setText(item.m_title);

            viewHolder.menu_liner.setVisibility(View.GONE);
            viewHolder.button_next_group.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toNextFloor(item.m_pos);
                }
            });

            listview_manager manager = listview_manager.getInstance(m_Context);
            ArrayList<listview_group_item> group_cam_list = manager.getGroup_CameraListByTag(item.m_id);
            if (group_cam_list != null) {
                // Shows previews of at most four cameras in the group. A group with six cameras
                // fills all four images from its first four, and one with two leaves the last two
                // images untouched.
                int image_count = group_cam_list.size();
                if (image_count > 4) {
                    image_count = 4;
                }

                for (int i = 0; i < image_count; i++) {
                    switch (i) {
                        case 0:
                            loadImage(viewHolder.group_image1, group_cam_list.get(i));
                            break;
                        case 1:
                            loadImage(viewHolder.group_image2, group_cam_list.get(i));
                            break;
                        case 2:
                            loadImage(viewHolder.group_image3, group_cam_list.get(i));
                            break;
                        case 3:
                            loadImage(viewHolder.group_image4, group_cam_list.get(i));
                            break;
                    }
                }
            }

            // Opens GroupSetActivity with the whole row serialized under "cam_item".
            viewHolder.group_menu_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(m_Context, GroupSetActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cam_item", item);
                    intent.putExtras(bundle);
                    m_Context.startActivity(intent);
                }
            });

        } else { // cam
            // Camera row. Its play button opens the player for type 1 and the talk screen for type
            // 2, and its status text and select button follow m_state, privateStatus, state_mode
            // and list_mode.
            view = LayoutInflater.from(m_Context).inflate(R.layout.item_list, null);

            viewHolder.type = item.m_item_type;
            viewHolder.tv_title = (TextView) view.findViewById(R.id.item_list_text_place);
            viewHolder.tv_devid = (TextView) view.findViewById(R.id.item_list_text_id);
            viewHolder.tv_state = (TextView) view.findViewById(R.id.item_list_text_state);
            viewHolder.tv_alert_status = (ImageView) view.findViewById(R.id.item_list_alert_state);
            viewHolder.imgView = (ImageView) view.findViewById(R.id.item_list_image);
            viewHolder.share_image = (ImageView) view.findViewById(R.id.share_image);
            viewHolder.layout_set = (LinearLayout) view.findViewById(R.id.item_list_layout_set);
            viewHolder.alarmLayout = (RelativeLayout) view.findViewById(R.id.item_list_alarm_layout);
            // Opens SetCameraActivity with the row serialized under "cam_item".
            viewHolder.layout_set.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(m_Context, SetCameraActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cam_item", item);
                    intent.putExtras(bundle);
                    m_Context.startActivity(intent);
                }
            });
            viewHolder.item_list_btn_play = (Button) view.findViewById(R.id.item_list_btn_play);
            viewHolder.item_list_btn_select = (Button) view.findViewById(R.id.item_list_btn_select);
            viewHolder.item_list_btn_select.setTag(viewHolder);
            // Toggles selection: state_mode 1 becomes 2 and the item joins selected_items,
            // anything else becomes 1 and it leaves. selected_count follows each toggle, and the
            // callback receives the new count each time.
            viewHolder.item_list_btn_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listview_holder lh = (listview_holder) v.getTag();
                    // The holder is read back from the button's tag to reach the button whose
                    // background changes.
                    if (item.state_mode == 1) {
                        item.state_mode = 2;
                        selected_count++;
                        selected_items.add(item);
                        lh.item_list_btn_select.setBackgroundResource(R.drawable.png_btn_counter);
                    } else {
                        item.state_mode = 1;
                        selected_count--;
                        selected_items.remove(item);
                        lh.item_list_btn_select.setBackgroundResource(R.drawable.png_nocheck);
                    }
                    // The callback is called without a null check, so the adapter needs a non-null
                    // listener once rows can be tapped.
                    callback.OnItemSelectedCountChanged(selected_count);
                }
            });

            view.setTag(viewHolder);

            // m_type 0 hides the share marker; any other value shows it.
            if (item.m_type == 0) {
                viewHolder.share_image.setVisibility(View.GONE);
            } else {
                viewHolder.share_image.setVisibility(View.VISIBLE);
            }

            // Only type 1 cameras load a preview through loadImage; type 2 shows a fixed picture.
            if (viewHolder.type == 1) {
                loadImage(viewHolder.imgView, item);
                viewHolder.item_list_btn_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancels SetDialog when one is open, then plays this one camera.
                        closeSetDlg();
                        toPlayCam(item);
                    }
                });
            } else if (viewHolder.type == 2) {
                // Type 2 rows use this fixed image and open the talk screen instead of the player.
                viewHolder.imgView.setImageResource(R.drawable.png_alarmpic);
                viewHolder.item_list_btn_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toTalk(item);
                    }
                });
            }

            // Offline wins over private: a camera with m_state 0 always shows offline. A
            // privateStatus of 1 shows the sleep text only for cameras that are not offline.
            if (item.m_state == 0) {
                viewHolder.tv_state.setText(R.string.off_line);
                viewHolder.tv_state.setTextColor(m_Context.getResources().getColor(R.color.light_gray));
                viewHolder.item_list_btn_play.setVisibility(View.GONE);
            } else if(item.privateStatus == 1){
                viewHolder.tv_state.setText(R.string.on_sleep);
                viewHolder.tv_state.setTextColor(m_Context.getResources().getColor(R.color.light_gray));
                viewHolder.item_list_btn_play.setVisibility(View.GONE);
            } else {
                viewHolder.tv_state.setText(R.string.on_line);
                viewHolder.tv_state.setTextColor(m_Context.getResources().getColor(R.color.orange));
                viewHolder.item_list_btn_play.setVisibility(View.VISIBLE);
            }

            // state_mode 2 means selected; the background is set on every draw so a redraw keeps
            // the tick.
            if (item.state_mode == 2) {
                viewHolder.item_list_btn_select.setBackgroundResource(R.drawable.png_btn_counter);
            } else {
                viewHolder.item_list_btn_select.setBackgroundResource(R.drawable.png_nocheck);
            }
            // Select mode shows the select button of online cameras in place of play, as the list page does.
            if (list_mode == 1) {
                viewHolder.item_list_btn_select.setVisibility(item.m_state == 0 ? View.GONE : View.VISIBLE);
                viewHolder.item_list_btn_play.setVisibility(View.GONE);
            }

            // Any non-zero alarmStatus shows the alarm area. Tapping it clears the state through
            // setAlarmState before CameraEventActivity opens.
            if (item.alarmStatus != 0) {
                viewHolder.alarmLayout.setVisibility(View.VISIBLE);

                viewHolder.alarmLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toEventActivity(item);
                    }
                });

            } else {
                // The listener is removed too, so a hidden area cannot open the event screen.
                viewHolder.alarmLayout.setVisibility(View.GONE);
                viewHolder.alarmLayout.setOnClickListener(null);
            }

            // Title and device id are set last, after the mode and status branches, for both
            // camera types.
            viewHolder.tv_title.setText(item.m_title);
            viewHolder.tv_devid.setText(item.m_devid);

            if(item.m_alert_status == 1) {
                viewHolder.tv_alert_status.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_alert_status.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * When mBusy is false the loader is given the account name and password from SaveParammeter,
     * the camera id, the picture id, this adapter and the view. Otherwise only the cache is asked
     * by picture id, and the default camera image is used on a miss.
     */
    private void loadImage(ImageView view, listview_group_item item) {
        if (!mBusy)
            mImageLoader.loadImage(sp.getStrUserName(), sp.getStrUserPass(), item.m_id, item.m_picid, this, view);
        else {
            Bitmap bitmap = mImageLoader.getBitmapFromCache(item.m_picid);
            if (bitmap != null)
                view.setImageBitmap(bitmap);
            else
                view.setImageResource(R.drawable.png_carempic);
        }
    }

    /**
     * setAlarmState(m_id, 0) runs first, so the row's alarm area is gone when the user comes back.
     * The event screen gets cam_id and dev_id and is opened single-top.
     */
    public void toEventActivity(listview_group_item item) {

        setAlarmState(item.m_id, 0);
        Intent intent = new Intent(m_Context, CameraEventActivity.class);
        intent.putExtra("cam_id", item.m_id);
        intent.putExtra("dev_id", item.m_devid);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        m_Context.startActivity(intent);
    }

    /**
     * Plays one camera. The shared list is cleared, one CPlayParams is filled from the row and its
     * streams, the camera is added to the host list and the hot image is updated, then ToPlay
     * starts the player. If either stream is missing after processing, it stops with the list
     * still empty.
     */
    public void toPlayCam(listview_group_item item) {
        if (item != null) {
            // Clearing first makes the player get exactly this camera and not what an earlier play
            // call left behind.
            cList.get_list().clear();
            CPlayParams params = new CPlayParams();
            params.dev_id = item.m_devid;
            params.user = item.m_dev_user;
            params.pass = item.m_dev_pass;
            params.chl_name = item.m_title;
            params.chl_id = item.m_chlid;
            // chl_port gets the row position stored by getView, not a value taken from the camera.
            params.chl_port = item.m_pos;

            // Streams are built from the item once; later calls reuse main_stream and sub_stream
            // while is_stream_process is set.
            if (!item.is_stream_process) {
                item.process_stream();
            }

            // The method stops here when either stream is missing, and the toast it shows has
            // empty text.
            if (item.main_stream == null || item.sub_stream == null) {
                showMessage("");
                return;
            } else {
                params.mainstream = item.main_stream.stream_url;
                params.substream = item.sub_stream.stream_url;
                params.main_id = item.main_stream.stream_id;
                params.sub_id = item.sub_stream.stream_id;
                params.main_frame_rate = item.main_stream.frame_rate;
                params.sub_frame_rate = item.sub_stream.frame_rate;
                params.shared = item.m_shared;
                params.cloudId = item.m_ptz;
                // The rtsp fields copy the sub stream's url, id and frame rate, not the main
                // stream's.
                params.rtsp_url = item.sub_stream.stream_url;
                params.rtsp_id = item.sub_stream.stream_id;
                params.frame_rate = item.sub_stream.frame_rate;
                params.uid = item.m_id;
                params.ifp2ptalk = item.voicetalk_type;
                params.play_type = item.play_type;
                params.fishEyeInfo = item.fishEyeInfo;
            }


            // Only reached when both streams exist; the host list and hot image are updated before
            // the player opens.
            cList.get_list().add(params);
            parent.HostListAddNewItem(item);
            parent.updateHotImageview();
            ToPlay();
        }
    }

    /**
     * Builds the same CPlayParams as toPlayCam but leaves the shared list untouched. The params go
     * straight to PlayAlarmActivity with the time and alarmTime passed in as PlayTime and
     * AlarmTime.
     */
    public void toAlarmPlayCam(listview_group_item item, long time, int alarmTime) {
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

            if (item.main_stream == null || item.sub_stream == null) {
                showMessage("");
                return;
            } else {
                params.mainstream = item.main_stream.stream_url;
                params.substream = item.sub_stream.stream_url;
                params.main_id = item.main_stream.stream_id;
                params.sub_id = item.sub_stream.stream_id;
                params.main_frame_rate = item.main_stream.frame_rate;
                params.sub_frame_rate = item.sub_stream.frame_rate;
                params.shared = item.m_shared;
                params.cloudId = item.m_ptz;
                params.rtsp_url = item.sub_stream.stream_url;
                params.rtsp_id = item.sub_stream.stream_id;
                params.frame_rate = item.sub_stream.frame_rate;
                params.uid = item.m_id;
                params.ifp2ptalk = item.voicetalk_type;
                params.play_type = item.play_type;
                params.fishEyeInfo = item.fishEyeInfo;
            }

            Intent intent = new Intent(m_Context, PlayAlarmActivity.class);
            intent.putExtra("CPlayParams", params);
            intent.putExtra("PlayTime", time);
            intent.putExtra("AlarmTime", alarmTime);

            m_Context.startActivity(intent);
        }
    }

    /**
     * Plays every selected camera in the order they were tapped. The shared list is cleared only
     * when the selection is not empty. Items without both streams are skipped, so with three
     * selected and one lacking a sub stream, two are queued. ToPlay starts nothing if none were
     * added.
     */
    public void toPlaySelectChannel() {
        if (selected_items != null && selected_items.size() > 0) {
            cList.get_list().clear();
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
                // A skipped item is neither added to the play list nor recorded in the host list.
                if (item.main_stream == null || item.sub_stream == null) continue;

                params.mainstream = item.main_stream.stream_url;
                params.substream = item.sub_stream.stream_url;
                params.main_id = item.main_stream.stream_id;
                params.sub_id = item.sub_stream.stream_id;
                params.main_frame_rate = item.main_stream.frame_rate;
                params.sub_frame_rate = item.sub_stream.frame_rate;
                params.shared = item.m_shared;
                params.cloudId = item.m_ptz;
                params.rtsp_url = item.sub_stream.stream_url;
                params.rtsp_id = item.sub_stream.stream_id;
                params.frame_rate = item.sub_stream.frame_rate;
                params.uid = item.m_id;
                params.ifp2ptalk = item.voicetalk_type;
                params.play_type = item.play_type;
                params.fishEyeInfo = item.fishEyeInfo;

                cList.get_list().add(params);
                parent.HostListAddNewItem(item);
                parent.updateHotImageview();
            }
            // One call after the loop, so a single player opens for all queued cameras.
            ToPlay();
        }
    }

    /**
     * Queues the online cameras (m_state 1) of group g_item from the manager, skipping any that
     * lack a stream, then starts the player once. When the group has no cameras the shared list is
     * not cleared and nothing opens.
     */
    public void ToPlayAll(listview_group_item g_item) {
        ArrayList<listview_group_item> mList = manager.getGroup_CameraListByTag(g_item.m_id);
        if (mList != null && mList.size() > 0) {
            cList.get_list().clear();
            Log.i("info", "group_adapter     mlist.size=" + mList.size());
            for (int i1 = 0; i1 < mList.size(); i1++) {
                listview_group_item item = mList.get(i1);

                // Offline cameras are left out before their streams are processed.
                if (item.m_state == 1) {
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
                    params.sub_id = item.sub_stream.stream_id;
                    params.main_frame_rate = item.main_stream.frame_rate;
                    params.sub_frame_rate = item.sub_stream.frame_rate;
                    params.shared = item.m_shared;
                    params.cloudId = item.m_ptz;
                    params.rtsp_url = item.sub_stream.stream_url;
                    params.rtsp_id = item.sub_stream.stream_id;
                    params.frame_rate = item.sub_stream.frame_rate;
                    params.uid = item.m_id;
                    params.ifp2ptalk = item.voicetalk_type;
                    params.play_type = item.play_type;
                    params.fishEyeInfo = item.fishEyeInfo;

                    cList.get_list().add(params);
                    parent.HostListAddNewItem(item);
                    parent.updateHotImageview();
                }
            }
            ToPlay();
        }
    }

    /**
     * Starts a player only when the shared list holds at least one entry. The chosen activity
     * reads the list on its own, since no params are put in the intent.
     */
    private void ToPlay() {
        if (cList.get_list().size() > 0) {
            Log.i("info", "-----ToPlay");
            // in holds the major number of the Android release. A value below 4 opens
            // PlayerActivity, any other value PlayerActivityNewEx.
            if (in < 4) {
                Intent intent = new Intent(m_Context, PlayerActivity.class);

                m_Context.startActivity(intent);
            } else {
                Intent intent = new Intent(m_Context, PlayerActivityNewEx.class);

                m_Context.startActivity(intent);
            }
        }
    }

    /**
     * Opens playback only for online cameras (m_state 1) that have both streams. The params go in
     * the intent under "item", and the shared play list is not touched.
     */
    public void toPlayBack(listview_group_item item) {
        if (item != null && item.m_state == 1) {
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
            // Returns without a message, unlike toPlayCam.
            if (item.main_stream == null || item.sub_stream == null) return;

            params.mainstream = item.main_stream.stream_url;
            params.substream = item.sub_stream.stream_url;
            params.main_id = item.main_stream.stream_id;
            params.sub_id = item.sub_stream.stream_id;
            params.main_frame_rate = item.main_stream.frame_rate;
            params.sub_frame_rate = item.sub_stream.frame_rate;
            params.shared = item.m_shared;
            params.cloudId = item.m_ptz;
            params.rtsp_url = item.sub_stream.stream_url;
            params.rtsp_id = item.sub_stream.stream_id;
            params.frame_rate = item.sub_stream.frame_rate;
            params.uid = item.m_id;
            params.ifp2ptalk = item.voicetalk_type;
            params.play_type = item.play_type;
            params.fishEyeInfo = item.fishEyeInfo;


            Intent intent_playback = new Intent();
            intent_playback.setClass(m_Context, VideoPlayBackActivity.class);
            intent_playback.putExtra("item", params);
            m_Context.startActivity(intent_playback);
        }
    }

    /**
     * Asks PpviewClientInterface for a URL built from the camera id and the account name and
     * password, then opens it in EventWebActivity, single-top, with isXFJD set to true.
     */
    public void toGeneratoParameter(listview_group_item item) {

        String url = onvif_c2s.c2s_get_generat_parameter_url(item.m_id, sp.getStrUserName(), sp.getStrUserPass());
        Intent i = new Intent(m_Context, EventWebActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("URL", url);
        i.putExtra("isXFJD", true);
        m_Context.startActivity(i);
    }

    /**
     * Does nothing when the mode is unchanged. Both modes clear the selection and set state_mode
     * on the camera rows of the current group only: 0 in view mode and 1 in select mode. Only view
     * mode reports a count of 0 to the callback. Any other mode value is stored and refreshes the
     * list.
     */
    public void set_list_mode(int mode) {
        if (list_mode != mode) {
            list_mode = mode;
            if (list_mode == 0) {

                selected_count = 0;
                selected_items.clear();
                // Assumes m_group_list is loaded and has no null entries.
                for (int i = 0; i < m_group_list.size(); i++) {
                    if (m_group_list.get(i).m_item_type == 1)
                        m_group_list.get(i).state_mode = 0;
                }
                callback.OnItemSelectedCountChanged(0);
            }
            if (list_mode == 1) {
                selected_count = 0;
                selected_items.clear();
                for (int i = 0; i < m_group_list.size(); i++) {
                    if (m_group_list.get(i).m_item_type == 1)
                        m_group_list.get(i).state_mode = 1;
                }
            }
            // Redraws so the select buttons and play buttons follow the new mode.
            notifyDataSetChanged();
        }
    }

    /**
     * Shows a rename dialog filled with the camera's title. OK trims the text, ignores an empty
     * name and keeps the dialog open. Otherwise it hides the keyboard, closes the dialog and sends
     * the rename with the new name, the camera id and VDataCache's m_sn.
     */
    private void cam_rename(final listview_group_item cam_item) {

        // importDialog and importView are shared with group_rename and group_add, so
        // closeImportDlg cancels whichever of them was opened last.
        importDialog = new Dialog(m_Context, R.style.style_dlg_groupnodes);
        importView = View.inflate(m_Context, R.layout.dlg_rename, null);
        final EditText dlg_rename_et = (EditText) importView.findViewById(R.id.dlg_rename_et);
        dlg_rename_et.setText("" + cam_item.m_title);

        TextView dlg_rename_title = (TextView) importView.findViewById(R.id.dlg_rename_title);
        dlg_rename_title.setText(R.string.input_newname);
        Button dlg_rename_btn_ok = (Button) importView.findViewById(R.id.dlg_rename_btn_ok);
        dlg_rename_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getTag();

                String strName = dlg_rename_et.getText().toString().trim();
                // Whitespace-only input trims to empty and is ignored the same way.
                if (strName != null && !"".equals(strName)) {

                    closeKeybroud(dlg_rename_et);
                    closeImportDlg();
                    // The list itself is not changed here; only the request is sent.
                    onvif_c2s.c2s_rename_cam_fun(sp.getStrUserName(), sp.getStrUserPass(),
                            VDataCache.getInstance().m_sn, strName, cam_item.m_id, strName);
                }

            }
        });
        Button dlg_rename_btn_cancle = (Button) importView.findViewById(R.id.dlg_rename_btn_cancle);
        dlg_rename_btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeImportDlg();
            }
        });

        importDialog.setContentView(importView);
        importDialog.setCanceledOnTouchOutside(true);
        importDialog.show();
    }

    /**
     * Works like cam_rename but sends a group rename. It adds a button that clears the text field
     * and opens the keyboard 300 ms after the dialog shows.
     */
    private void group_rename(final listview_group_item cam_item) {

        importDialog = new Dialog(m_Context, R.style.style_dlg_groupnodes);
        importView = View.inflate(m_Context, R.layout.dlg_rename, null);
        final EditText dlg_rename_et = (EditText) importView.findViewById(R.id.dlg_rename_et);
        dlg_rename_et.setText("" + cam_item.m_title);

        TextView dlg_rename_title = (TextView) importView.findViewById(R.id.dlg_rename_title);
        dlg_rename_title.setText(R.string.input_newname);

        Button dlg_rename_btn_ok = (Button) importView.findViewById(R.id.dlg_rename_btn_ok);
        dlg_rename_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getTag();

                String strName = dlg_rename_et.getText().toString().trim();
                if (strName != null && !"".equals(strName)) {

                    closeKeybroud(dlg_rename_et);
                    closeImportDlg();
                    onvif_c2s.c2s_rename_group_fun(sp.getStrUserName(), sp.getStrUserPass(),
                            VDataCache.getInstance().m_sn, strName, cam_item.m_id, strName);
                }

            }
        });
        Button dlg_rename_btn_cancle = (Button) importView.findViewById(R.id.dlg_rename_btn_cancle);
        dlg_rename_btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeImportDlg();
            }
        });
        // Empties the field without closing the dialog.
        Button dlg_rename_btn_error = (Button) importView.findViewById(R.id.dlg_rename_btn_error);
        dlg_rename_btn_error.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dlg_rename_et.setText("");
            }
        });

        importDialog.setContentView(importView);
        importDialog.setCanceledOnTouchOutside(true);
        importDialog.show();
        // A one-shot Timer that cancels itself after its single run, so it makes no more calls
        // after opening the keyboard.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                openKeybroud(dlg_rename_et);
                timer.cancel();
            }
        }, 300);

    }

    /**
     * Stores the moved camera's id, old parent, item type, type and title in the VTemporaryCache
     * singleton. It blocks the camera's current parent as a target and then shows the all-group
     * view, which works from these cached values.
     */
    private void cam_move(final listview_group_item cam_item) {
        VTemporaryCache.getInstance().moveId = cam_item.m_id;
        VTemporaryCache.getInstance().old_groupid = cam_item.m_parentid;
        VTemporaryCache.getInstance().m_item_type = cam_item.m_item_type;
        VTemporaryCache.getInstance().m_type = cam_item.m_type;
        VTemporaryCache.getInstance().m_title = cam_item.m_title;
        // The camera's own parent group is passed here, unlike group_move, which passes the
        // group's own id.
        all_group_item_list.getInstance().movecamera_disable_set(cam_item.m_parentid);
        parent.display_all_group_view();
    }

    /**
     * Same cache setup as cam_move, but the group's own id goes to movegroup_disable_set before
     * the all-group view opens.
     */
    private void group_move(final listview_group_item cam_item) {
        VTemporaryCache.getInstance().moveId = cam_item.m_id;
        VTemporaryCache.getInstance().old_groupid = cam_item.m_parentid;
        VTemporaryCache.getInstance().m_item_type = cam_item.m_item_type;
        VTemporaryCache.getInstance().m_type = cam_item.m_type;
        VTemporaryCache.getInstance().m_title = cam_item.m_title;
        all_group_item_list.getInstance().movegroup_disable_set(cam_item.m_id);
        parent.display_all_group_view();
    }

    /**
     * Asks for confirmation first; only OK sends the delete with the group id and its parent id,
     * and cancel does nothing.
     */
    private void group_delete(final listview_group_item cam_item) {

        new AlertDialog.Builder(m_Context).setTitle(R.string.ensure_delete) // 提示框标题
                .setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(m_Context.getText(android.R.string.ok), // 提示框的确定按钮和事件
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onvif_c2s.c2s_delete_group_fun(sp.getStrUserName(), sp.getStrUserPass(),
                                VDataCache.getInstance().m_sn, cam_item.m_id, cam_item.m_parentid, null);

                    }
                }).setNegativeButton(m_Context.getText(android.R.string.cancel), null).show();
    }

    /**
     * Shows the name dialog for a new group. A non-blank name closes it and sends
     * c2s_new_group_fun with m_id passed through as is. It shares the clear button, the delayed
     * keyboard and importDialog with group_rename.
     */
    public void group_add(String m_id) {
        importDialog = new Dialog(m_Context, R.style.style_dlg_groupnodes);
        importView = View.inflate(m_Context, R.layout.dlg_rename, null);
        final EditText dlg_rename_et = (EditText) importView.findViewById(R.id.dlg_rename_et);

        TextView dlg_rename_title = (TextView) importView.findViewById(R.id.dlg_rename_title);
        dlg_rename_title.setText(R.string.input_group_name);

        Button dlg_rename_btn_ok = (Button) importView.findViewById(R.id.dlg_rename_btn_ok);
        final String item_id = m_id;
        dlg_rename_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getTag();

                String strName = dlg_rename_et.getText().toString().trim();
                if (strName != null && !"".equals(strName)) {

                    closeKeybroud(dlg_rename_et);
                    closeImportDlg();
                    onvif_c2s.c2s_new_group_fun(sp.getStrUserName(), sp.getStrUserPass(),
                            VDataCache.getInstance().m_sn, strName, item_id, strName);
                }

            }
        });
        Button dlg_rename_btn_cancle = (Button) importView.findViewById(R.id.dlg_rename_btn_cancle);
        dlg_rename_btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeImportDlg();
            }
        });
        Button dlg_rename_btn_error = (Button) importView.findViewById(R.id.dlg_rename_btn_error);
        dlg_rename_btn_error.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dlg_rename_et.setText("");
            }
        });

        importDialog.setContentView(importView);
        importDialog.setCanceledOnTouchOutside(true);
        importDialog.show();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                openKeybroud(dlg_rename_et);
                timer.cancel();
            }
        }, 300);
    }

    /**
     * SetDialog is cancelled only when it has been set; toPlayCam's play button calls this first.
     */
    public void closeSetDlg() {
        if (SetDialog != null) {
            SetDialog.cancel();
        }
    }

    /**
     * Cancels the dialog last stored in importDialog, if any.
     */
    public void closeImportDlg() {
        if (importDialog != null) {
            importDialog.cancel();
        }
    }

    /**
     * Hides the soft keyboard for v's window, and only while the input method is active.
     */
    private void closeKeybroud(View v) {
        InputMethodManager imm = (InputMethodManager) m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Called from the dialog timers to show the keyboard for the text field after the dialog
     * opens.
     */
    private void openKeybroud(View v) {

        InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(v, 0);

    }

    /**
     * Short toast on m_Context; the play methods call it when streams are missing.
     */
    private void showMessage(String str) {
        Toast.makeText(m_Context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens TalkActivity with the device id, user, password, channel id and talk type as extras;
     * the row's state is not checked here.
     */
    public void toTalk(listview_group_item item) {
        Intent intent_talk = new Intent();
        intent_talk.putExtra("devId", item.m_devid);
        intent_talk.putExtra("devUser", item.m_dev_user);
        intent_talk.putExtra("devPass", item.m_dev_pass);
        intent_talk.putExtra("chlId", item.m_chlid);
        intent_talk.putExtra("talkType", item.voicetalk_type);
        intent_talk.setClass(m_Context, TalkActivity.class);
        m_Context.startActivity(intent_talk);
    }
}
