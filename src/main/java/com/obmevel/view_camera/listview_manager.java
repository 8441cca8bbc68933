/*
 * Keeps one shared in-memory copy of the camera and group tree that Gson parses from a camera-list
 * JSON string, plus lookup tables built from that tree. set_camlist_json_str clears every table,
 * walks root cameras and then nested groups depth-first, and fills a flat camera list, id maps and
 * the group hierarchy in all_group_item_list. The on_*_callback methods then edit the parsed tree
 * in place and patch the matching table entries, except moving a group, which serializes the
 * edited tree and parses it again. Most readers and callbacks dereference m_root_item, so
 * set_camlist_json_str must have parsed a list first. Picture serials from the previous parse are
 * compared per camera, so stale cached snapshots get deleted.
 */
package com.obmevel.view_camera;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.tool_file;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import vv.playlib.FishEyeInfo;
import vv.tool.gsonclass.cam_item;
import vv.tool.gsonclass.group_item;
import vv.tool.gsonclass.s2c_get_cam_list;

public class listview_manager {
    /**
     * Created by the first getInstance call; the Context passed then is kept for the life of the
     * process.
     */
    private static listview_manager instance = null;
    private Context myContext;
    /**
     * Flat list of every camera in the tree, whatever group it sits in, each tagged with its
     * parent group id.
     */
    private listview_group_array my_channel_array = null;
    /**
     * Reusable buffer refilled by each getGroup_ArrayListByTag call with one group's direct
     * cameras and subgroups.
     */
    private listview_group_array my_group_array = null;
    private all_group_item_list my_all_group_list = all_group_item_list.getInstance();
    /**
     * Serial copied from the parsed list; setsn may overwrite it.
     */
    private short g_sn = 0;
    private s2c_get_cam_list g_camlist_class;
    /**
     * Synthetic root node whose cams and groups lists are the same objects as those in
     * g_camlist_class, so in-place edits reach later serialization.
     */
    private group_item m_root_item = null;
    /**
     * Group id to tree node for every group below the root; the root itself is matched through
     * m_root_item.
     */
    private HashMap<String, group_item> g_group_map;
    private HashMap<String, cam_item> g_cam_map;
    /**
     * Camera id to non-empty picture serial, collected during the current parse.
     */
    private HashMap<String, String> g_new_pic_map;
    /**
     * Serials from the previous parse or from init_pic_map, used to detect changed pictures.
     */
    private HashMap<String, String> g_old_pic_map;
    /**
     * Last JSON text passed to set_camlist_json_str, including the text re-serialized after a
     * group move.
     */
    public String m_strJson;
    private boolean bListedInited = false;

    tool_file tf;

    listview_manager(Context c) {
        myContext = c;
        tf = tool_file.getInstance(myContext);
        my_channel_array = new listview_group_array();
        my_group_array = new listview_group_array();
        g_group_map = new HashMap<String, group_item>();
        g_cam_map = new HashMap<String, cam_item>();
        g_new_pic_map = new HashMap<String, String>();

        bListedInited = false;
    }

    /**
     * Synchronized so concurrent first calls cannot create two managers; later calls ignore their
     * Context argument.
     */
    public static synchronized listview_manager getInstance(Context c) {
        if (instance == null) {
            instance = new listview_manager(c);
        }
        return instance;
    }

    public ArrayList<pre_stack_group_item> get_inherit(String groupid) {
        return my_all_group_list.get_inherit(groupid);
    }

    public boolean getInitState() {
        return bListedInited;
    }

    /**
     * Empties the lookup tables but leaves m_root_item, g_camlist_class and the init flag as they
     * were, so getrootid and getInitState still report the last parse.
     */
    public void release() {
        my_channel_array.clear();
        g_cam_map.clear();
        g_group_map.clear();
        my_all_group_list.clear();
        g_new_pic_map.clear();
    }

    /**
     * Counts cameras across all groups, since my_channel_array holds the whole tree flattened.
     */
    public int getListSize() {
        return my_channel_array != null ? my_channel_array.getCount() : 0;
    }

    /**
     * Only replaces g_old_pic_map when tool_file returns a non-empty string; to affect the first
     * parse it must run before set_camlist_json_str, which overwrites the map at its end.
     */
    public void init_pic_map() {
        String pic_str = tf.getJsonString(1, 0);
        if (pic_str != null && pic_str.length() > 0) {
            Log.e("DEBUG", "init_pic_map,  pic_str=" + pic_str);

            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            g_old_pic_map = gson.fromJson(pic_str, type);
        }
    }

    /**
     * Writes the id-to-serial map of the current parse as JSON; an empty map still serializes to a
     * non-empty string and is saved.
     */
    public void save_pic_map() {
        if (g_new_pic_map != null) {
            Gson gson = new Gson();
            String pic_str = gson.toJson(g_new_pic_map);
            if (pic_str != null && pic_str.length() > 0) {
                tf.SaveJsonString(pic_str, 1);
            }
        }
    }

    /**
     * Looks the id up in the flat camera list, so it finds cameras at any depth.
     */
    public listview_group_item getHotItem(String id) {
        return my_channel_array.getitem(id);
    }

    /**
     * Returns true when the id is a camera known from the last parse or later callbacks, false
     * otherwise.
     */
    public boolean isItemEmpty(String id){
        return g_cam_map.containsKey(id);
    }

    public boolean isRootGroup(String id) {
        Log.e("DEBUG", "m_root_item.id " + m_root_item.id + "     curid " + id);
        if (id == null || m_root_item.id == null) {
            return false;
        }
        return m_root_item.id.equals(id);
    }

    /**
     * Registers one camera in the flat list, g_cam_map and g_new_pic_map under the given parent,
     * then drops its cached picture if the serial changed.
     */
    private void self_add_cam_item(cam_item cur_cam_item, String parent_id) {
        String pic_sn = null;
        // An empty serial is treated like a missing one, so it is neither stored nor passed to the
        // flat list.
        if (cur_cam_item.pic_sn != null && cur_cam_item.pic_sn.length() > 0) {
            pic_sn = cur_cam_item.pic_sn;
        }

        my_channel_array.addItem_cam(cur_cam_item.id, cur_cam_item.name, cur_cam_item.type, cur_cam_item.devid,
                cur_cam_item.chlid, pic_sn, cur_cam_item.dev_user, cur_cam_item.dev_pass, cur_cam_item.streams,
                parent_id, cur_cam_item.shared, cur_cam_item.state, cur_cam_item.alert_status, cur_cam_item.ptz,
                cur_cam_item.voicetalk_type, cur_cam_item.play_type, cur_cam_item.private_status, cur_cam_item.alert_event,cur_cam_item.fisheyetype);

        g_cam_map.put(cur_cam_item.id, cur_cam_item);

        if (pic_sn != null) {
            g_new_pic_map.put(cur_cam_item.id, cur_cam_item.pic_sn);
        }

        // A changed picture serial means the cached snapshot is stale
        if (g_old_pic_map != null && g_old_pic_map.size() > 0) {
            String old_pic_sn = g_old_pic_map.get(cur_cam_item.id);
            // Example: old serial "5" and new "6" delete the picture; a camera with no old entry
            // keeps its file, and an old entry with a now missing serial also deletes it.
            if (old_pic_sn != null && old_pic_sn.equals(cur_cam_item.pic_sn) == false) {
                tf.DeletePic(cur_cam_item.id);
            }
        }
    }

    /**
     * Rebuilds all state from a full list: cameras directly under the root first, then each
     * top-level group recursively.
     */
    public void set_camlist_json_str(String data) {
        // Set before parsing, so getInitState reports true once any list has been offered.
        bListedInited = true;

        m_strJson = data;

        Gson gson = new GsonBuilder().create();
        g_camlist_class = gson.fromJson(m_strJson, s2c_get_cam_list.class);

        if (g_camlist_class != null) {
            g_sn = g_camlist_class.sn;

            // Clearing every table first keeps a re-parse (from on_move_group_callback too) from
            // leaving duplicates or entries for removed items.
            my_channel_array.clear();
            g_cam_map.clear();
            g_group_map.clear();
            my_all_group_list.clear();
            g_new_pic_map.clear();

            ArrayList<cam_item> tmparray = g_camlist_class.cams;
            if (tmparray != null) {
                for (Iterator<cam_item> it = tmparray.iterator(); it.hasNext(); ) {
                    cam_item cur_cam_item = it.next();

                    if (cur_cam_item != null) {
                        self_add_cam_item(cur_cam_item, g_camlist_class.id);
                    }
                }
            }
            // The root is a fresh node each parse; it reuses the parsed lists by reference rather
            // than copying them.
            m_root_item = new group_item();
            m_root_item.id = g_camlist_class.id;
            m_root_item.name = myContext.getString(R.string.first_page);
            m_root_item.type = 0;
            m_root_item.cams = g_camlist_class.cams;
            m_root_item.groups = g_camlist_class.groups;

            // Root goes into the hierarchy at level 0 with an empty parent id.
            my_all_group_list.addItem(m_root_item.id, m_root_item.name, 0, "", g_camlist_class.shared);

            ArrayList<group_item> tmparray_group = g_camlist_class.groups;
            if (tmparray_group != null) {
                for (Iterator<group_item> it = tmparray_group.iterator(); it.hasNext(); ) {
                    group_item cur_group_item = it.next();

                    if (cur_group_item != null) {
                        // Children are parsed before their parent is added, so my_all_group_list
                        // receives groups bottom-up: for root to A to B, B is added at level 2
                        // before A at level 1.
                        parse_groupitem(cur_group_item, 1);

                        g_group_map.put(cur_group_item.id, cur_group_item);
                        my_all_group_list.addItem(cur_group_item.id, cur_group_item.name, 1, m_root_item.id, cur_group_item.shared);
                    }
                }
            }

            // Copies the new serials so the next parse compares against this one.
            g_old_pic_map = new HashMap<String, String>(g_new_pic_map);
        }
    }

    /**
     * Depth-first walk of one group: registers its cameras under its id, then recurses into
     * subgroups with level + 1 before adding each subgroup to the maps.
     */
    private void parse_groupitem(group_item item, int level) {
        if (item == null)
            return;
        int mylevel = level + 1;

        group_item my_group_item = (group_item) item;

        ArrayList<cam_item> tmparray_channel = my_group_item.cams;
        if (tmparray_channel != null) {
            for (Iterator<cam_item> it = tmparray_channel.iterator(); it.hasNext(); ) {
                cam_item cur_cam_item = it.next();

                if (cur_cam_item != null) {
                    self_add_cam_item(cur_cam_item, my_group_item.id);
                }
            }
        }

        ArrayList<group_item> tmparray_group = my_group_item.groups;
        if (tmparray_group != null) {
            for (Iterator<group_item> it = tmparray_group.iterator(); it.hasNext(); ) {
                group_item cur_group_item = it.next();

                if (cur_group_item != null) {
                    parse_groupitem(cur_group_item, mylevel);

                    g_group_map.put(cur_group_item.id, cur_group_item);
                    my_all_group_list.addItem(cur_group_item.id, cur_group_item.name, mylevel, my_group_item.id, cur_group_item.shared);
                }
            }
        }
    }

    public short getcursn() {
        return g_sn;
    }

    public String getrootid() {
        return g_camlist_class == null ? null : g_camlist_class.id;
    }

    /**
     * Negative serials clamp to zero: setsn(-3) leaves g_sn at 0.
     */
    public void setsn(short sn) {
        g_sn = sn;
        if (g_sn < 0)
            g_sn = 0;
    }

    /**
     * Returns the live list object; it is cleared and refilled in place by every parse.
     */
    public ArrayList<listview_group_item> getReference_cameralist() {
        return my_channel_array.m_List;
    }

    public listview_group_array getReference_cameraarray() {
        return my_channel_array;
    }

    /**
     * Same list object that getGroup_ArrayListByTag refills, so its contents change on each such
     * call.
     */
    public ArrayList<listview_group_item> getReference_grouplist() {
        return my_group_array.m_List;
    }

    /**
     * Builds new items on each call for the direct cameras of one group only, without subgroups;
     * returns null for a null or unknown id or a group whose cams list is null.
     */
    public ArrayList<listview_group_item> getGroup_CameraListByTag(String groupid) {
        ArrayList<listview_group_item> cam_array = null;

        if (groupid == null)
            return null;
        group_item curitem = null;
        if (m_root_item.id.equals(groupid)) {
            curitem = m_root_item;
        } else {
            curitem = g_group_map.get(groupid);
        }

        if (curitem == null) {
            return null;
        }

        ArrayList<cam_item> tmparray_channel = curitem.cams;
        if (tmparray_channel != null) {
            cam_array = new ArrayList<listview_group_item>();
            cam_array.clear();

            for (Iterator<cam_item> it = tmparray_channel.iterator(); it.hasNext(); ) {
                cam_item cur_cam_item = it.next();

                if (cur_cam_item != null) {
                    listview_group_item item = new listview_group_item(1, cur_cam_item.id, cur_cam_item.name, cur_cam_item.type, curitem.id, cur_cam_item.shared);
                    FishEyeInfo fishEyeInfo = new FishEyeInfo();
                    fishEyeInfo.fishType = cur_cam_item.fisheyetype;
                    item.set_caminfo(cur_cam_item.devid, cur_cam_item.chlid, cur_cam_item.id, cur_cam_item.dev_user, cur_cam_item.dev_pass, cur_cam_item.streams,
                            cur_cam_item.state, cur_cam_item.alert_status, cur_cam_item.ptz, cur_cam_item.voicetalk_type, cur_cam_item.play_type, cur_cam_item.private_status, cur_cam_item.alert_event,fishEyeInfo);

                    cam_array.add(item);
                }
            }
        }
        return cam_array;
    }

    /**
     * Fills the shared my_group_array with the group's direct cameras first and then its direct
     * subgroups; a null or unknown id yields the emptied list rather than null.
     */
    public ArrayList<listview_group_item> getGroup_ArrayListByTag(String groupid) {
        my_group_array.clear();
        if (groupid == null)
            return my_group_array.m_List;

        group_item curitem = null;
        if (m_root_item.id.equals(groupid)) {
            curitem = m_root_item;
        } else {
            curitem = g_group_map.get(groupid);
        }

        if (curitem == null) {
            return my_group_array.m_List;
        }

        ArrayList<cam_item> tmparray_channel = curitem.cams;
        if (tmparray_channel != null) {
            for (Iterator<cam_item> it = tmparray_channel.iterator(); it.hasNext(); ) {
                cam_item cur_cam_item = it.next();
                String picid = null;
                if (cur_cam_item.pic_sn != null && cur_cam_item.pic_sn.length() > 0) {
                    picid = cur_cam_item.pic_sn;
                }

                if (cur_cam_item != null) {
                    my_group_array.addItem_cam(cur_cam_item.id, cur_cam_item.name, cur_cam_item.type, cur_cam_item.devid,
                            cur_cam_item.chlid, picid, cur_cam_item.dev_user, cur_cam_item.dev_pass,
                            cur_cam_item.streams, curitem.id, cur_cam_item.shared, cur_cam_item.state, cur_cam_item.alert_status, cur_cam_item.ptz,
                            cur_cam_item.voicetalk_type, cur_cam_item.play_type, cur_cam_item.private_status, cur_cam_item.alert_event,cur_cam_item.fisheyetype);
                }
            }
        }

        ArrayList<group_item> tmparray_group = curitem.groups;
        if (tmparray_group != null) {
            for (Iterator<group_item> it = tmparray_group.iterator(); it.hasNext(); ) {
                group_item cur_group_item = it.next();
                if (cur_group_item != null) {
                    my_group_array.addItem_group(cur_group_item.id, cur_group_item.name, cur_group_item.type, curitem.id, cur_group_item.shared);
                }
            }
        }

        return my_group_array.m_List;
    }

    /**
     * Adds an empty group under an existing parent in the tree, g_group_map and the hierarchy;
     * returns false when the parent is unknown.
     */
    public boolean on_new_group_callback(String group_id, String group_name, int group_type, String parentid) {
        boolean result = false;

        if (group_id == null || parentid == null)
            return result;

        String parent_id = parentid;
        group_item curitem = null;
        if (m_root_item.id.equals(parent_id)) {
            curitem = m_root_item;
        } else {
            curitem = g_group_map.get(parent_id);
        }

        if (curitem == null) {
            return result;
        }

        if (curitem.groups == null) {
            curitem.groups = new ArrayList();
            curitem.groups.clear();
            // The root's list must also be stored in g_camlist_class, or a later re-serialization
            // in on_move_group_callback would lose the new group.
            if (curitem == m_root_item) {
                g_camlist_class.groups = curitem.groups;
            }
        }

        group_item new_item = new group_item();
        new_item.id = group_id;
        new_item.name = group_name;
        new_item.type = group_type;
        // Empty child lists let later moves and group creations add to the new group without null
        // checks.
        new_item.groups = new ArrayList();
        new_item.groups.clear();
        new_item.cams = new ArrayList();
        new_item.cams.clear();

        curitem.groups.add(new_item);
        g_group_map.put(new_item.id, new_item);
        my_all_group_list.new_group(group_id, group_name, curitem.id);

        result = true;
        return result;
    }

    /**
     * Creates a group of type 0 under the given parent, then moves the camera into it; the result
     * is the move's, and the group stays even if the move fails.
     */
    public boolean on_move_cam_new_group_callback(String new_group_id, String new_group_name, String new_group_parent,
                                                  String move_cam_id) {
        boolean result = false;

        if (new_group_id == null || new_group_parent == null || move_cam_id == null)
            return result;

        String parent_id = new_group_parent;
        group_item curitem = null;
        if (m_root_item.id.equals(parent_id)) {
            curitem = m_root_item;
        } else {
            curitem = g_group_map.get(parent_id);
        }

        if (curitem == null) {
            return result;
        }

        if (curitem.groups == null) {
            curitem.groups = new ArrayList();
            curitem.groups.clear();
            if (curitem == m_root_item) {
                g_camlist_class.groups = curitem.groups;
            }
        }

        group_item new_item = new group_item();
        new_item.id = new_group_id;
        new_item.name = new_group_name;
        new_item.type = 0;
        new_item.groups = new ArrayList();
        new_item.groups.clear();
        new_item.cams = new ArrayList();
        new_item.cams.clear();

        curitem.groups.add(new_item);
        g_group_map.put(new_item.id, new_item);
        my_all_group_list.new_group(new_group_id, new_group_name, curitem.id);

        result = on_move_camera_callback(move_cam_id, new_group_id);

        return result;
    }

    /**
     * Creates a group of type 0 under the given parent, then moves an existing group into it
     * through on_move_group_callback, which also rejects a null old parent.
     */
    public boolean on_move_group_new_group_callback(String new_group_id, String new_group_name, String new_group_parent,
                                                    String old_group_parent, String move_group_id) {
        boolean result = false;

        if (new_group_id == null || new_group_parent == null || move_group_id == null)
            return result;

        String parent_id = new_group_parent;
        group_item curitem = null;
        if (m_root_item.id.equals(parent_id)) {
            curitem = m_root_item;
        } else {
            curitem = g_group_map.get(parent_id);
        }

        if (curitem == null) {
            return result;
        }

        if (curitem.groups == null) {
            curitem.groups = new ArrayList();
            curitem.groups.clear();
            if (curitem == m_root_item) {
                g_camlist_class.groups = curitem.groups;
            }
        }

        group_item new_item = new group_item();
        new_item.id = new_group_id;
        new_item.name = new_group_name;
        new_item.type = 0;
        new_item.groups = new ArrayList();
        new_item.groups.clear();
        new_item.cams = new ArrayList();
        new_item.cams.clear();

        curitem.groups.add(new_item);
        g_group_map.put(new_item.id, new_item);
        my_all_group_list.new_group(new_group_id, new_group_name, curitem.id);

        result = on_move_group_callback(move_group_id, new_group_id, old_group_parent);

        return result;
    }


    /**
     * Renames the tree node and the hierarchy entry; camera items in the flat list keep only their
     * parent id, so they need no change.
     */
    public boolean on_rename_group_callback(String groupid, String name) {
        boolean result = false;

        if (groupid == null || name == null)
            return result;

        group_item curitem = null;
        if (m_root_item.id.equals(groupid)) {
            curitem = m_root_item;
        } else {
            curitem = g_group_map.get(groupid);
        }

        if (curitem == null) {
            return result;
        }

        curitem.name = name;
        my_all_group_list.rename_group(groupid, name);
        result = true;
        return result;
    }

    /**
     * Moves a group node between parents, then re-serializes and re-parses the whole list so
     * levels, parent ids and the flat camera list match the new position.
     */
    public boolean on_move_group_callback(String groupid, String new_parent_groupid, String old_parent_groupid) {
        boolean result = false;

        if (groupid == null || new_parent_groupid == null || old_parent_groupid == null)
            return result;

        group_item new_par_item = null;
        if (new_parent_groupid.equals(m_root_item.id)) {
            new_par_item = m_root_item;
        } else {
            new_par_item = g_group_map.get(new_parent_groupid);
        }

        if (new_par_item == null) {
            return result;
        }

        group_item old_par_item = null;
        if (old_parent_groupid.equals(m_root_item.id)) {
            old_par_item = m_root_item;
        } else {
            old_par_item = g_group_map.get(old_parent_groupid);
        }

        if (old_par_item == null) {
            return result;
        }

        // Only groups below the root are found here, so the root can never be the moved group.
        group_item curitem = g_group_map.get(groupid);
        if (curitem == null) {
            return result;
        }

        if (new_par_item.groups == null) {
            new_par_item.groups = new ArrayList();
            new_par_item.groups.clear();
        }

        // Added to the new parent before removal from the old one, so the node stays reachable
        // from the tree throughout.
        new_par_item.groups.add(curitem);
        old_par_item.groups.remove(curitem);

        // Rebuild all lookup tables from the modified tree
        Gson gson = new GsonBuilder().create();
        String jsonstr = gson.toJson(g_camlist_class);
        if (jsonstr != null) {
            // The re-parse rebuilds every table, replaces m_root_item and updates m_strJson;
            // serials are unchanged, so no cached picture is deleted.
            set_camlist_json_str(jsonstr);

            result = true;
        }

        return result;

    }

    /**
     * Updates the name in both the parsed camera and its flat-list item, so list views and any
     * re-serialization agree.
     */
    public boolean on_rename_camera_callback(String cameraid, String name) {
        boolean result = false;

        if (cameraid == null || name == null)
            return result;

        cam_item curitem = g_cam_map.get(cameraid);
        if (curitem == null) {
            return result;
        }

        curitem.name = name;

        listview_group_item item = my_channel_array.getitem(cameraid);
        if (item != null) {
            item.m_title = name;
        }

        result = true;
        return result;

    }

    /**
     * Copies the new alert status into the parsed camera and its flat-list item; false when the id
     * is unknown.
     */
    public boolean on_alart_state_camera_callback(String cameraid, int state) {
        boolean result = false;

        if (cameraid == null)
            return result;

        cam_item curitem = g_cam_map.get(cameraid);
        if (curitem == null) {
            return result;
        }

        curitem.alert_status = state;


        listview_group_item item = my_channel_array.getitem(cameraid);
        if (item != null) {
            item.m_alert_status = state;
        }


        result = true;
        return result;

    }

    /**
     * Same pattern for the private status, stored as privateStatus on the flat-list item.
     */
    public boolean on_private_state_camera_callback(String cameraid, int state) {
        boolean result = false;

        if (cameraid == null)
            return result;

        cam_item curitem = g_cam_map.get(cameraid);
        if (curitem == null) {
            return result;
        }

        curitem.private_status = state;


        listview_group_item item = my_channel_array.getitem(cameraid);
        if (item != null) {
            item.privateStatus = state;
        }


        result = true;
        return result;

    }

    /**
     * Same pattern for the alert event, stored as alarmStatus on the flat-list item.
     */
    public boolean on_event_alarm_state_camera_callback(String cameraid, int state) {
        boolean result = false;

        if (cameraid == null)
            return result;

        cam_item curitem = g_cam_map.get(cameraid);
        if (curitem == null) {
            return result;
        }

        curitem.alert_event = state;


        listview_group_item item = my_channel_array.getitem(cameraid);
        if (item != null) {
            item.alarmStatus = state;
        }


        result = true;
        return result;

    }

    /**
     * Moves a camera to another group; the old parent comes from the flat-list item's m_parentid
     * rather than a tree search.
     */
    public boolean on_move_camera_callback(String cameraid, String newgroupid) {
        boolean result = false;

        if (cameraid == null || newgroupid == null)
            return result;

        listview_group_item camera_item = my_channel_array.getitem(cameraid);
        if (camera_item == null) {
            return result;
        }

        String oldgroupid = camera_item.m_parentid;

        group_item old_par_item = null;
        if (oldgroupid.equals(m_root_item.id)) {
            old_par_item = m_root_item;
        } else {
            old_par_item = g_group_map.get(oldgroupid);
        }

        if (old_par_item == null) {
            return result;
        }

        group_item new_par_item = null;
        if (newgroupid.equals(m_root_item.id)) {
            new_par_item = m_root_item;
        } else {
            new_par_item = g_group_map.get(newgroupid);
        }

        if (new_par_item == null) {
            return result;
        }

        if (new_par_item.cams == null) {
            new_par_item.cams = new ArrayList();
            new_par_item.cams.clear();
            // The root's new cams list must also be stored in g_camlist_class so serialization
            // sees the moved camera.
            if (new_par_item == m_root_item) {
                g_camlist_class.cams = new_par_item.cams;
            }
        }

        cam_item curitem = g_cam_map.get(cameraid);
        new_par_item.cams.add(curitem);
        old_par_item.cams.remove(curitem);

        // Updating the parent id keeps later moves and deletes pointed at the right group.
        camera_item.m_parentid = newgroupid;

        result = true;
        return result;

    }

    /**
     * Removes a camera from its parent's list, g_cam_map and the flat list; its entry in
     * g_new_pic_map stays until the next parse.
     */
    public boolean on_delete_camera_callback(String cameraid) {
        boolean result = false;

        if (cameraid == null)
            return result;

        listview_group_item camera_item = my_channel_array.getitem(cameraid);
        if (camera_item == null) {
            return result;
        }

        String groupid = camera_item.m_parentid;

        group_item old_par_item = null;
        if (groupid.equals(m_root_item.id)) {
            old_par_item = m_root_item;
        } else {
            old_par_item = g_group_map.get(groupid);
        }

        if (old_par_item == null) {
            return result;
        }

        cam_item curitem = g_cam_map.get(cameraid);
        old_par_item.cams.remove(curitem);
        g_cam_map.remove(cameraid);
        my_channel_array.removeitem(camera_item);

        result = true;
        return result;

    }
}
