/*
 * Lets the user pick a target group for a camera or group passed in as "cam_item", then asks the
 * shared group adapter to move it there. Tapping a row records the adapter's id and type for that
 * position. Confirming sends them while a progress dialog is shown. The handler published in the
 * static groupMoveHandler closes that dialog, then finishes on code 1000 or shows a failure toast
 * on 1001. The add-group button instead copies the item's fields into VTemporaryCache for
 * GroupMoveAddActivity and closes this screen.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevel.tool.HandlerUtils;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.tool.VTemporaryCache;
import com.obmevel.view_camera.all_group_item;
import com.obmevel.view_camera.all_group_item_list;
import com.obmevel.view_camera.all_group_list_adapter;
import com.obmevel.view_camera.listview_group_item;

public class GroupMoveActivity extends Activity{
	
	private Context mContext = this;
	
	public static Handler groupMoveHandler = null;
	private Handler ownMoveHandler = null;
	private String moveId="";               //分组Id或摄像机SN
	private int moveType = 0;               //移动类型
	
	private all_group_list_adapter adapter;
	private listview_group_item cam_item;
	
	private all_group_item_list m_list = null;
	private ListView groupList;
	private ImageButton btn_back;
	private TextView btn_sure;
	/**
	 * Set only after a valid row is tapped; until then the confirm button does nothing, so moveId
	 * and moveType are not sent at their defaults.
	 */
	private boolean isChanged = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_cam_group);
		Intent intent = getIntent();
		cam_item = (listview_group_item)intent.getSerializableExtra("cam_item");
		init_view();
	}

	private void init_view() {
		findViewById(R.id.cam_addgroup).setOnClickListener(onClickListener);
		btn_back = (ImageButton)findViewById(R.id.btn_return);
		btn_sure = (TextView)findViewById(R.id.btn_sure);
		groupList = (ListView)findViewById(R.id.movegroup_list);
		
		btn_back.setOnClickListener(onClickListener);
		btn_sure.setOnClickListener(onClickListener);
		
		adapter = new all_group_list_adapter(mContext);
		groupList.setAdapter(adapter);
		groupList.setOnItemClickListener(ListOnItemClickListener);
		
		m_list = all_group_item_list.getInstance();
		// The group list is a shared singleton, so checks left by an earlier screen are cleared
		// before this one shows it.
		m_list.clearChecked();
		
		// Published statically so other code can deliver the move result here; the private copy is
		// kept so onDestroy can pass both references to HandlerUtils.release.
		groupMoveHandler = ownMoveHandler = new Handler(){
			public void handleMessage(Message msg) {
				// Every message, including unknown codes, dismisses the progress dialog shown by
				// the confirm button before the code is examined.
				ProgressDialogUtil.getInstance().cancleDialog();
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
			// Rows that are missing, shared or flagged disabled are ignored, leaving the previous
			// selection, moveId, moveType and isChanged unchanged.
			all_group_item item = m_list.getItem(position);
			if( item == null )
				return;
			
			boolean isShared = item.isShared();
			if( isShared == true )
				return;
			
			boolean isItemDisable = m_list.isItemDisable(item.getId());
			if(isItemDisable == true){
				return;
			}
			isChanged = true;
			m_list.setChecked(position);
			moveId = adapter.getMoveItemId(position);
			moveType = adapter.getMoveItemType(position);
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
				if( isChanged ){
					ProgressDialogUtil.getInstance().showDialog(mContext, getString(R.string.doing_set));
					adapter.MoveGroup(moveId,moveType);
				}
				break;
				
			//点击新建分组
			case R.id.cam_addgroup:
				Intent intent = new Intent(mContext, GroupMoveAddActivity.class);
				// GroupMoveAddActivity gets no intent extras, so it reads the moved item from this
				// cache; there, m_item_type decides between a group move and a camera move.
				VTemporaryCache.getInstance().moveId = cam_item.m_id;
				VTemporaryCache.getInstance().old_groupid = cam_item.m_parentid;

				VTemporaryCache.getInstance().m_item_type = cam_item.m_item_type;
				VTemporaryCache.getInstance().m_type = cam_item.m_type;
				VTemporaryCache.getInstance().m_title = cam_item.m_title;
				
				Log.e("DEBUG", cam_item.m_id+"    "+cam_item.m_parentid);
				
				// For item type 0 the list marks items disabled based on this id, so taps on them
				// are skipped in the next screen; for other types any leftover disable flags are
				// cleared.
				if(cam_item.m_item_type == 0){
					all_group_item_list.getInstance().movegroup_disable_set(cam_item.m_id);
				}else{
					all_group_item_list.getInstance().clean_disable_flag();
				}
				
				mContext.startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		groupMoveHandler = HandlerUtils.release(groupMoveHandler, ownMoveHandler);
		super.onDestroy();
	}
	
	private void showMessage(String text){
		Toast.makeText(GroupMoveActivity.this, text, Toast.LENGTH_SHORT).show();
	}
}
