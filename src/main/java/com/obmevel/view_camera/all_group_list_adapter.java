/*
 * Android list adapter that draws the visible rows of the shared group tree and sends move
 * requests for a group or a camera. getView reads each row by position from the tree, indents it
 * by level, picks the arrow and checkbox images, and hides the checkbox for ids in the disabled
 * set. Tapping a row toggles its expansion and redraws the list. reset_disable_set fills that set
 * before a move, getCurItemType and getCurItemId read it back, and the Move methods pass the saved
 * user name and password, the cached serial and the cached move id to the client interface.
 */
package com.obmevel.view_camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.VDataCache;
import com.obmevel.tool.VTemporaryCache;
import com.obmevel.view_more.SaveParammeter;

import vv.ppview.PpviewClientInterface;

public class all_group_list_adapter extends BaseAdapter {
	Context m_Context;
	/**
	 * Shared singleton, so changes made elsewhere appear on the next notifyDataSetChanged.
	 */
	all_group_item_list m_ListInfo = all_group_item_list.getInstance();

	public class view_holder {
		TextView lbl_name;
		TextView lbl_style;
		ImageView img_icon;
		ImageView item_checkbox;
		Button item_movegroup_btn_right;
		LinearLayout item_movegroup_ll_move;
		LinearLayout item_menu_layout;
		int position;
	}

	public all_group_list_adapter(Context context) {
		m_Context = context;
		sp = SaveParammeter.getInstance(m_Context);
	}

	public void RefereshListView() {
		notifyDataSetChanged();
	}
	
	/**
	 * Redraws only when the set was filled; a null or unknown id returns 0 and leaves the earlier
	 * set as it was.
	 */
	public void reset_disable_set(String groupid)
	{
		int icount = m_ListInfo.movegroup_disable_set(groupid);
		if(icount>0)
		{
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		int count = m_ListInfo.getCount();
		return count;
	}

	/**
	 * Returns the position itself; callers fetch the group through m_ListInfo.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		view_holder viewHolder;
		
		System.out.println("position====="+position);
		// A position with no visible row yields a null view.
		final all_group_item item = m_ListInfo.getItem(position);
		if(item==null)
		{
			return null;
		}
		final int mPos = position;
		if (convertView == null) {
			convertView = LayoutInflater.from(m_Context).inflate(
					R.layout.item_all_group, null);
			viewHolder = new view_holder();
			viewHolder.lbl_name = (TextView) convertView
					.findViewById(R.id.item_movegroup_text_groupname);
			viewHolder.img_icon = (ImageView) convertView
					.findViewById(R.id.item_movegroup_btn_menu);
			viewHolder.item_menu_layout = (LinearLayout) convertView
					.findViewById(R.id.item_movegroup_ll_menu);
			viewHolder.item_checkbox = (ImageView) convertView.findViewById(R.id.item_movegroup_checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (view_holder) convertView.getTag();
		}
		
		viewHolder.lbl_name.setText(item.name);
		// Indents 50 pixels per level, so a level 2 group is padded 100 pixels from the left.
		int nLeft = item.getLevel() * 50;
		viewHolder.item_menu_layout.setPadding(nLeft, 0, 0, 0);
		// A new listener is attached on every bind so that a recycled view toggles the row it now
		// shows; the toggle changes the visible list, so the whole list is redrawn.
		viewHolder.item_menu_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_ListInfo.SetItemExpandState(mPos, !item.isExpanded());
				notifyDataSetChanged();
				
			}
		});
		
		if (item.isHasChild()) {
			if (item.isExpanded()) {
				viewHolder.img_icon
						.setBackgroundResource(R.drawable.png_down_black);
			} else {
				viewHolder.img_icon
						.setBackgroundResource(R.drawable.png_right_gray);
			}
		} else {
			viewHolder.img_icon.setBackgroundResource(0);
		}
		
		
		if(item.isChecked())
			viewHolder.item_checkbox.setImageResource(R.drawable.png_checkbox_on);
		else
			viewHolder.item_checkbox.setImageResource(R.drawable.png_checkbox_off);
		
		if(m_ListInfo.isItemDisable(item.getId()))
		{
			viewHolder.item_checkbox.setVisibility(View.INVISIBLE);
		}
		else
		{
			viewHolder.item_checkbox.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	SaveParammeter sp;

	public void MoveGroup(int i) {
		MoveGroupOrCam(m_ListInfo.getItem(i).getId(),
				m_ListInfo.getItem(i).type);
	}
	
	public String getMoveItemId(int i)
	{
		return m_ListInfo.getItem(i).getId();
	}
	
	/**
	 * Returns the type of the first visible row whose id is in the disabled set, or -1 when no
	 * visible row is disabled.
	 */
	public int getCurItemType()
	{
		int temp =0;
		for(int i = 0; i< m_ListInfo.getCount(); i++)
		{
			
			if(m_ListInfo.isItemDisable(m_ListInfo.getItem(i).getId()))
			{
				temp = m_ListInfo.getItem(i).type;
				return temp;
			}
		}
		return -1;
	}
	
	/**
	 * Same scan as getCurItemType but returns the id, or an empty string when nothing matches.
	 */
	public String getCurItemId()
	{
		for(int i = 0; i< m_ListInfo.getCount(); i++)
		{
			if(m_ListInfo.isItemDisable(m_ListInfo.getItem(i).getId()))
			{
				return m_ListInfo.getItem(i).getId();
			}
		}
		return "";
	}
	
	public int getMoveItemType(int i)
	{
		return m_ListInfo.getItem(i).type;
	}

	public void MoveGroup(String id, int type) {
		MoveGroupOrCam(id, type);
	}

	/**
	 * VTemporaryCache.m_item_type picks the request: 0 calls c2s_move_group_fun with the cached
	 * old group id, 1 calls c2s_move_cam_fun with the cached m_type, and any other value sends
	 * nothing. The given id is passed right after the cached moveId.
	 */
	private void MoveGroupOrCam(String id, int type) {
		
		System.out.println("MoveGroupOrCam.....0");
		if (VTemporaryCache.getInstance().m_item_type == 0) {// 移动分组
			System.out.println("MoveGroupOrCam.....1");
			PpviewClientInterface.getInstance().c2s_move_group_fun(
					sp.getStrUserName(), sp.getStrUserPass(),
					VDataCache.getInstance().m_sn,
					VTemporaryCache.getInstance().moveId, id,
					VTemporaryCache.getInstance().old_groupid, "");
		} else if (VTemporaryCache.getInstance().m_item_type == 1) {// 移动摄像机
			System.out.println("MoveGroupOrCam.....2");
			PpviewClientInterface.getInstance().c2s_move_cam_fun(
					sp.getStrUserName(), sp.getStrUserPass(),
					VDataCache.getInstance().m_sn,
					VTemporaryCache.getInstance().moveId, id, "",
					VTemporaryCache.getInstance().m_type);
		}
	}

	/**
	 * Sends only when m_item_type is 1, passing the new group name and the id of the row at i;
	 * otherwise it does nothing.
	 */
	public void MoveCamToNewGroup(int i, String new_group_name) {
		all_group_item item = m_ListInfo.getItem(i);
		if (VTemporaryCache.getInstance().m_item_type == 1) {// 移动摄像机到新组
			PpviewClientInterface.getInstance().c2s_move_cam_new_group_fun(
					sp.getStrUserName(), sp.getStrUserPass(),
					VDataCache.getInstance().m_sn, new_group_name,
					item.getId(), VTemporaryCache.getInstance().moveId);
		}
	}

	/**
	 * Sends only when m_item_type is 0, and also passes the cached old group id.
	 */
	public void MoveGroupToNewGroup(int i, String new_group_name) {
		all_group_item item = m_ListInfo.getItem(i);
		if (VTemporaryCache.getInstance().m_item_type == 0) {// 移动分组到新组
			PpviewClientInterface.getInstance().c2s_move_group_new_group_fun(
					sp.getStrUserName(), sp.getStrUserPass(),
					VDataCache.getInstance().m_sn, new_group_name,
					item.getId(), VTemporaryCache.getInstance().old_groupid,
					VTemporaryCache.getInstance().moveId);
		}
	}

}
