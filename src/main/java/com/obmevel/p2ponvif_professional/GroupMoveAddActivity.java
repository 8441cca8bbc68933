/*
 * Collects a new group name and an optional row from the shared group list, then asks the adapter
 * to move an item into a newly named group. The item being moved is not passed in the intent.
 * Instead, moveCamOrGroup reads its type from VTemporaryCache, which GroupMoveActivity fills
 * before starting this screen. Results arrive on the static groupMoveHandler: code 1000 closes the
 * screen and 1001 shows a failure toast.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevel.tool.HandlerUtils;
import com.obmevel.tool.ToastUtils;
import com.obmevel.tool.VTemporaryCache;
import com.obmevel.view_camera.all_group_item;
import com.obmevel.view_camera.all_group_item_list;
import com.obmevel.view_camera.all_group_list_adapter;

public class GroupMoveAddActivity  extends Activity{

	private Context mContext = this;
	
	public static Handler groupMoveHandler = null;
	private Handler ownMoveHandler = null;
	/**
	 * Holds the tapped list position, not an id; it stays 0 when no row is tapped, so position 0
	 * is then sent.
	 */
	private int moveId = 0;              //选中条目的位置
	
	private all_group_list_adapter adapter;
	
	private all_group_item_list m_list = null;
	private ListView groupList;
	private EditText et_groupname;
	private ImageButton btn_back;
	private TextView btn_sure;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_cam_add_group);
		init_view();
	}

	@Override
	protected void onDestroy() {
		groupMoveHandler = HandlerUtils.release(groupMoveHandler, ownMoveHandler);
		super.onDestroy();
	}

	private void init_view() {
		btn_back = (ImageButton)findViewById(R.id.btn_return);
		btn_sure = (TextView)findViewById(R.id.btn_sure);	
		groupList = (ListView)findViewById(R.id.movegroup_list);
		et_groupname = (EditText)findViewById(R.id.cam_group_name);
		
		btn_back.setOnClickListener(onClickListener);
		btn_sure.setOnClickListener(onClickListener);
		
		adapter = new all_group_list_adapter(mContext);
		groupList.setAdapter(adapter);
		groupList.setOnItemClickListener(ListOnItemClickListener);
		
		m_list = all_group_item_list.getInstance();
		// Clears checks held in the shared list singleton from the previous screen, so only taps
		// made here count.
		m_list.clearChecked();
		
		// Exposed statically for whoever reports the result; the private copy is what onDestroy
		// hands to HandlerUtils.release alongside the static field.
		groupMoveHandler = ownMoveHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// 移动成功
					case 1000:
						finish();
						break;
					// 移动失败
					case 1001:
						String message = mContext.getResources().getString(R.string.operation_failed);
						showMessage(message);
						break;	
					default:
						break;
				}
				super.handleMessage(msg);
			}
			
		};
	}
	
	AdapterView.OnItemClickListener ListOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			all_group_item item = m_list.getItem(position);
			if( item == null )
				return;
			boolean isShared = item.isShared();
			if( isShared == true )
				return;
			// 当某条目被标为disable时也应该返回
			boolean isItemDisable = m_list.isItemDisable(item.getId());
			if(isItemDisable == true){
				return;
			}
			m_list.setChecked(position);
			moveId = position;
			//update
			adapter.RefereshListView();
		}
	};
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			
			//点击返回键
			case R.id.btn_return:
				
				finish();
				break;
				
			//点击确定
			case R.id.btn_sure:
				moveCamOrGroup();
				break;
				
			default:
				break;
			}
		}

	};
	
	private void moveCamOrGroup() {
		// The name is trimmed, so a name of only spaces counts as empty and only triggers the
		// toast, with no adapter call.
		String new_group_name = et_groupname.getText().toString().trim();
		if (new_group_name.equals("")) {
			ToastUtils.show(mContext, getString(R.string.groupname_not_null));
		} else {
			// Type 0 is copied from GroupMoveActivity's item and selects a group move; any other
			// value moves a camera. Both calls take the row position and the new name.
			if (VTemporaryCache.getInstance().m_item_type == 0) {
				adapter.MoveGroupToNewGroup(moveId, new_group_name);
			}else{
				adapter.MoveCamToNewGroup(moveId, new_group_name);
			}
		}
	}
	
	private void showMessage(String text){
		Toast.makeText(GroupMoveAddActivity.this, text, Toast.LENGTH_SHORT).show();
	}
}
