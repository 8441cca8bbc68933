/*
 * Shows the group list through all_group_list_adapter and lets the user pick a target group, then
 * move to it with the OK button. Tapping a row that is neither shared nor disabled in the
 * all_group_item_list singleton marks it checked, remembers its position, shows the "move to"
 * panel and hides the hint. OK then hands that position to the adapter's MoveGroup. The panel and
 * OK button start hidden, so a row must be chosen before OK can be pressed.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevel.tool.VTemporaryCache;
import com.obmevel.view_camera.all_group_item;
import com.obmevel.view_camera.all_group_item_list;
import com.obmevel.view_camera.all_group_list_adapter;

public class AllGroupActivity extends Activity {

	/**
	 * Shows the rows and also performs the move; RefereshListView redraws them after the checked
	 * row changes.
	 */
	all_group_list_adapter adapter;
	private ListView myListvivew;
	private Button view_movegroup_btn_back;

	/** 返回 */
	View.OnClickListener BtnBackOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	/** 确定 */
	View.OnClickListener BtnOkClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The label holds the tapped item's name, so a blank name means OK does nothing.
			String mGroup = view_movegroup_tv_move.getText().toString().trim();
			if (mGroup != null && !"".equals(mGroup)) {
				// moveId is the list position of the last tapped row, not the item's own id.
				adapter.MoveGroup(moveId);
			}
		}
	};

	private all_group_item_list m_list = null;
	private TextView view_movegroup_tv_title = null;
	private TextView view_movegroup_tv_move = null;
	private Button view_movegroup_btn_ok = null;
	private TextView view_movegroup_tv_hint = null;
	private RelativeLayout view_movegroup_ll_moveto = null;
	/**
	 * Stays 0 until a row is tapped, but the OK button that reads it is hidden until then.
	 */
	private int moveId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_movegroup);
		// 分组列表
		myListvivew = (ListView) findViewById(R.id.movegroup_list);
		adapter = new all_group_list_adapter(this);
		myListvivew.setAdapter(adapter);
		myListvivew.setOnItemClickListener(ListOnItemClickListener);

		// The click handler looks items up here by the same position the ListView reports.
		m_list = all_group_item_list.getInstance();
		view_movegroup_btn_back = (Button) findViewById(R.id.view_movegroup_btn_back);
		view_movegroup_btn_back.setOnClickListener(BtnBackOnClick);
		view_movegroup_tv_title = (TextView) findViewById(R.id.view_movegroup_tv_title);
		// Read once at creation, so later changes to the cached title are not shown.
		view_movegroup_tv_title.setText(VTemporaryCache.getInstance().m_title);
		// 搬到分组  xxx
		view_movegroup_tv_move = (TextView) findViewById(R.id.view_movegroup_tv_move);
		// 确定
		view_movegroup_btn_ok = (Button) findViewById(R.id.view_movegroup_btn_ok);
		view_movegroup_btn_ok.setOnClickListener(BtnOkClick); 
		// 点击相应分组后，进行搬移操作
		view_movegroup_tv_hint = (TextView) findViewById(R.id.view_movegroup_tv_hint);
		// 搬到分组  xxx  布局
		view_movegroup_ll_moveto = (RelativeLayout) findViewById(R.id.view_movegroup_ll_moveto);
		// 隐藏搬到分组  xxx
		SetMoveGone();
	}

	/**
	 * Taps on null, shared or disabled items change nothing, and any earlier choice stays in
	 * place.
	 */
	AdapterView.OnItemClickListener ListOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			all_group_item item = m_list.getItem(pos);
			if (null != item) {
				if (!item.isShared() && !m_list.isItemDisable(item.getId()))
				{
					SetMoveVisible();
					// Set before the refresh so the redrawn list shows the new check.
					m_list.setChecked(pos);
					view_movegroup_tv_move.setText(item.name);
					moveId = pos;
					adapter.RefereshListView();
				}
			}
		}
	};
	
	/**
	 * Mirror of SetMoveGone: the hint shows only while no target is chosen.
	 */
	private void  SetMoveVisible()
	{
		view_movegroup_ll_moveto.setVisibility(View.VISIBLE);
		view_movegroup_btn_ok.setVisibility(View.VISIBLE);
		view_movegroup_tv_hint.setVisibility(View.GONE);
	}
	
	private void  SetMoveGone()
	{
		view_movegroup_ll_moveto.setVisibility(View.GONE);
		view_movegroup_btn_ok.setVisibility(View.GONE);
		view_movegroup_tv_hint.setVisibility(View.VISIBLE);
	}
	private void showMessage(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
	
}
