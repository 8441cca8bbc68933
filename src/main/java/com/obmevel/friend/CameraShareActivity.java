/*
 * Lets the user pick which friends may share one camera. onCreate copies the friend list and drops
 * entries whose status is 0. It then reads the camera from the launching intent, registers the
 * share callback and asks the server for the camera's current share list; the reply pre-checks
 * matching friends. Tapping a row toggles its entry in checkList, which runs parallel to
 * friendArray by index, and confirm sends the checked names back. Server replies arrive on the
 * callback, which posts UI work with runOnUiThread, and onDestroy unregisters it.
 */
package com.obmevel.friend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.tool.ToastUtils;
import com.obmevel.view_camera.listview_group_item;
import com.obmevel.view_more.SaveParammeter;

import java.util.ArrayList;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.item_relations;
import vv.tool.gsonclass.user;

public class CameraShareActivity extends Activity {

	private Context mContext = this;
	private ImageButton btn_back;
	private TextView btn_sure;
	private ListView share_list;
	private ArrayList<item_relations> friendArray;
	/**
	 * Last share list returned by the server, or null until a successful reply; confirm reads
	 * group_id values from it.
	 */
	private ArrayList<user> m_user_list;
	/**
	 * One flag per row of friendArray at the same index; the adapter constructor refills it, so
	 * friendArray must not change size afterwards.
	 */
	private ArrayList<Boolean> checkList = new ArrayList<Boolean>();
	private ShareCamListAdapter adapter;
	private listview_group_item cam_item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_cam_share);
		friendArray = FriendArray.getInstance().getFriendsListClon();
		if (friendArray == null)
			friendArray = new ArrayList<item_relations>();
		for (int i = 0; i < friendArray.size(); i++) {
			if (friendArray.get(i).status == 0) {
				// Stepping i back after a removal keeps the element that slid into slot i from
				// being skipped: with statuses [0, 0, 1], index 0 is removed twice and the
				// status-1 entry stays.
				friendArray.remove(i);
				i--;
			}
		}
		// The activity must be started with extras holding a serializable cam_item; without extras
		// getExtras() returns null and this line throws.
		cam_item = (listview_group_item) getIntent().getExtras().getSerializable("cam_item");
		init();
		// The callback is set before the request is sent so the reply has a listener; the progress
		// dialog shown next is closed inside that callback.
		onvif_c2s.setOnC2sRequestShareCallback(requestShareCallback);
		ProgressDialogUtil.getInstance().showDialog(mContext, getString(R.string.get_cam_share_list));
		onvif_c2s.c2s_share_getCamSharedUserList_fun(sp.getStrUserName(), sp.getStrUserPass(), cam_item.m_devid,
				cam_item.m_id);
	}

	@Override
	protected void onDestroy() {
		onvif_c2s.setOnC2sRequestShareCallback(null);
		super.onDestroy();
	}

	private void init() {
		btn_back = (ImageButton) findViewById(R.id.btn_return);
		btn_sure = (TextView) findViewById(R.id.btn_sure);
		share_list = (ListView) findViewById(R.id.share_list);
		// Built after friendArray is filtered, because its constructor sizes checkList from it.
		adapter = new ShareCamListAdapter();
		share_list.setAdapter(adapter);
		share_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				checkList.set(position, !checkList.get(position));
				adapter.notifyDataSetChanged();
			}
		});

		btn_back.setOnClickListener(onClickListener);
		btn_sure.setOnClickListener(onClickListener);
	}

	private class ShareCamListAdapter extends BaseAdapter {

		public ShareCamListAdapter() {
			checkList.clear(); // init checkList
			for (int i = 0; i < friendArray.size(); i++) {
				checkList.add(false);
			}
		}

		@Override
		public int getCount() {
			return friendArray.size();
		}

		@Override
		public Object getItem(int position) {
			return friendArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final item_relations item = friendArray.get(position);
			view_holder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share_cam, null);
				viewHolder = new view_holder();
				viewHolder.title1 = (TextView) convertView.findViewById(R.id.title1);
				viewHolder.title2 = (TextView) convertView.findViewById(R.id.title2);
				viewHolder.check = (ImageView) convertView.findViewById(R.id.check_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (view_holder) convertView.getTag();
			}
			viewHolder.title1.setText(getString(R.string.share_list_name1) + item.user);
			viewHolder.title2.setText(getString(R.string.share_list_name2) + item.memo);
			if (checkList.get(position)) {
				viewHolder.check.setImageResource(R.drawable.png_checkbox_on);
			} else {
				viewHolder.check.setImageResource(R.drawable.png_checkbox_off);
			}
			return convertView;
		}

		public class view_holder {
			TextView title1;
			TextView title2;
			ImageView check;
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_return: {
				finish();
			}
				break;
			case R.id.btn_sure: {
				// Each checked friend becomes a user entry. Its group_id is copied from the
				// server's list when the name is found there and is empty otherwise, so a newly
				// checked friend missing from that list is sent with group_id "".
				ArrayList<user> userList = new ArrayList<user>();
				for (int i = 0; i < checkList.size(); i++) {
					if (checkList.get(i)) {
						user us = new user();
						us.user = friendArray.get(i).user;
						us.group_id = "";
						if (m_user_list != null) {
							for (int j = 0; j < m_user_list.size(); j++) {
								if (m_user_list.get(j).user.equals(us.user)) {
									us.group_id = m_user_list.get(j).group_id;
									break;
								}
							}
						}
						userList.add(us);
					}
				}
				ProgressDialogUtil.getInstance().showDialog(mContext, getString(R.string.set_cam_share_list));
				// Only checked friends are in userList; unchecked ones are simply absent from what
				// is sent for this camera.
				onvif_c2s.c2s_share_setCamSharedUserList_fun(sp.getStrUserName(), sp.getStrUserPass(),
						cam_item.m_devid, cam_item.m_id, userList);

			}
				break;
			}
		}
	};

	PpviewClientInterface.OnC2sRequestShareCallback requestShareCallback = new PpviewClientInterface.OnC2sRequestShareCallback() {

		// Only the two share-list callbacks are handled; the device share and owner callbacks do
		// nothing here.
		@Override
		public void on_c2s_req_dev_share(int nResult, String devid) {

		}

		@Override
		public void on_c2s_get_dev_owner(int nResult, String devid, String ownerid, String ownernick) {

		}

		@Override
		public void on_c2s_set_cam_shared_userlist(final int nResult, ArrayList<user> user_list) {
			// The dialog is cancelled on the callback's own thread before the toast is posted; 200
			// is the only result treated as success.
			ProgressDialogUtil.getInstance().cancleDialog();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (nResult == 200) {
						ToastUtils.show(mContext, getString(R.string.set_cam_share_list_succ));
					} else {
						ToastUtils.show(mContext, getString(R.string.set_cam_share_list_faild) + nResult);
					}
				}
			});

		}

		@Override
		public void on_c2s_get_cam_shared_userlist(final int nResult, final ArrayList<user> user_list) {
			ProgressDialogUtil.getInstance().cancleDialog();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (nResult == 200) {
						if (user_list != null) {
							m_user_list = user_list;
							// Matching only sets flags to true, so boxes the user ticked before
							// the reply arrived stay ticked and none are cleared.
							for (int i = 0; i < friendArray.size(); i++) {
								for (int j = 0; j < user_list.size(); j++) {
									if (friendArray.get(i).user.equals(user_list.get(j).user)) {
										checkList.set(i, true);
										break;
									}
								}
							}
						}
						adapter.notifyDataSetChanged();
					} else {
						ToastUtils.show(mContext, getString(R.string.get_cam_share_list_faild) + nResult);
					}
				}
			});
		}
	};
	
	 /**
	  * Field initializers run during construction, so both fields are set before onCreate even
	  * though they are declared last.
	  */
	 private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	 private SaveParammeter sp = SaveParammeter.getInstance();

}
