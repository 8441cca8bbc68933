/*
 * Holds references to the child views of one camera list row, so that a recycled row can be bound
 * again without repeated view lookups. listview_list_adapter stores one holder as the row view's
 * tag when it inflates the row. It reads the holder back when Android passes that row in again as
 * a convert view.
 */
package com.obmevel.view_camera;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class listview_holder {
    public ImageView imgView;
    public TextView tv_title;
    public TextView tv_state;
    public ImageView tv_alert_status;
    public ImageView share_image;
    public RelativeLayout alarmLayout;

    public LinearLayout menu_liner;
    public Button button_next_group;
    public Button group_menu_button;
    public LinearLayout layout_set;
    public LinearLayout item_list_ll_playback;
    public LinearLayout item_list_ll_sound;
    public LinearLayout item_group_ll_updata;
    public LinearLayout item_group_ll_delete;
    public LinearLayout item_group_ll_playall;
    public LinearLayout item_group_ll_move;
    public int position;
    public int type;
    public ImageView item_list_btn_set;
    /**
     * The adapter also stores the holder as this button's own tag. The button's click handler can
     * then reach the holder, and so the button, from the clicked view alone.
     */
    public Button item_list_btn_select;
    public Button item_list_btn_play;
    public ImageView group_image1;
    public ImageView group_image2;
    public ImageView group_image3;
    public ImageView group_image4;
    public TextView tv_devid;
}
