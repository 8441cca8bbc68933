/*
 * Builds the "my camera" screen by inflating the layout, placing the camera list page in a
 * ViewFlipper, hiding the list and group buttons, and wiring a search box whose chosen suggestion
 * scrolls the list. The static mycamera_handler takes messages posted from elsewhere. It shows
 * error toasts for result codes, starts the player or talk activity, or applies a newly received
 * camera list JSON through the shared listview_manager_local. The public methods below getView
 * forward to the list page, apart from updateHotImageview.
 */
package com.MelneBex.view_camera_ex;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.obmevel.p2ponvif_professional.PlayerActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.p2ponvif_professional.TalkActivity;
import com.obmevel.tool.VDataCache;
import com.obmevel.tool.tool_file;
import com.obmevel.view_camera.listview_group_item;

import vv.ppview.PpviewClientInterface;

public class view_mycamera_Ex {

	/**
	 * Static, so each new instance replaces the view held by earlier ones.
	 */
	private static View m_View = null;
	PpviewClientInterface onvif_c2s = null;
	VDataCache vData = VDataCache.getInstance();
	private Context m_Context = null;
	private AutoCompleteTextView autoCompleteTextView = null;
	private AutoCompleteTextView_local_adapter autoCompleteTextView_adapter = null;
	private int curMode = 0;
	ViewFlipper viewPager;
	view_camera_list_Ex my_pager_list;
	listview_manager_local m_list_manager;
	View view_pager_list;
	private Button mList_button;
	private Button mGroup_button;
	private boolean running = false;
	tool_file myjpgfile;
	/**
	 * Static so other classes can post to it. Each new view_mycamera_Ex replaces it with a handler
	 * bound to its own context and list manager.
	 */
	public static Handler mycamera_handler = null;
	private Thread platformThread = null;

	public view_mycamera_Ex(Context context) {
		onvif_c2s = PpviewClientInterface.getInstance();
		m_Context = context;
		myjpgfile = tool_file.getInstance(m_Context);
		m_list_manager = listview_manager_local.getInstance(m_Context);
		m_View = LayoutInflater.from(m_Context).inflate(R.layout.view_mycamera,null);
		viewPager = (ViewFlipper) m_View.findViewById(R.id.mycamera_vf);
		my_pager_list = new view_camera_list_Ex(context,this);
		view_pager_list = my_pager_list.getView();
		viewPager.addView(view_pager_list);
		mList_button = (Button) m_View.findViewById(R.id.mycamera_btn_list);
		mList_button.setVisibility(View.GONE);
		mGroup_button = (Button) m_View.findViewById(R.id.mycamera_btn_group);
		mGroup_button.setVisibility(View.GONE);
		autoCompleteTextView = (AutoCompleteTextView) m_View.findViewById(R.id.mycamera_edit_search);
		initAutoComplete();
		autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// The list position comes from the clicked view's id rather than the position
				// argument.
				TextView tv = (TextView)view;
				int pos = tv.getId();
				String title = tv.getText().toString();
				autoCompleteTextView.setText(title);
				autoCompleteTextView.clearFocus();
			    InputMethodManager imm = (InputMethodManager)m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
			    // Text is set, focus dropped and the keyboard hidden before the list scrolls.
			    imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0); //强制隐藏键盘
				// The list scrolls only in mode 0.
				if (curMode == 0)
					my_pager_list.scrolltopos(pos);
		
			}
			
		});
		mycamera_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String	message = "";
				int		result = msg.arg1;
				switch (msg.what) {
				case 100:
				case 101:
				case 102:
				case 103:
				case 200:
				case 201:
				case 202:
					// Show the error text matching the result code
					if (result == -2) {
						message = m_Context.getResources().getString(R.string.connect_server_failed);
						showMessage(message);
					}
					else if (result == -1) {
						message = m_Context.getResources().getString(R.string.param_error);
						showMessage(message);
					}
					else if (result == 400) {
						message = m_Context.getResources().getString(R.string.bad_request);
						showMessage(message);
					}
					else if (result == 408) {
						message = m_Context.getResources().getString(R.string.timestamp_err);
						showMessage(message);
					}
					else if (result == 203) {
						message = m_Context.getResources().getString(R.string.authentication_failure);
						showMessage(message);
					}
					else if (result == 403) {
						message = m_Context.getResources().getString(R.string.server_operation_failed);
						showMessage(message);
					}
					else if (result == 405) {
						message = m_Context.getResources().getString(R.string.no_authentication);
						showMessage(message);
					}
					else if (result == 406) {
						message = m_Context.getResources().getString(R.string.no_authentication_sharedgroup);
						showMessage(message);
					}
					else if (result == 410) {
						message = m_Context.getResources().getString(R.string.sn_err);
						showMessage(message);
					}
					break;
				case 1001:	// 跳转到PlayerActivity
					Intent intent_play = new Intent();
					intent_play.setClass(m_Context, PlayerActivity.class);
					m_Context.startActivity(intent_play);
					break;
				case 3001: // 跳转到TalkActivity
					Intent intent_talk = new Intent();
					intent_talk.setClass(m_Context, TalkActivity.class);
					m_Context.startActivity(intent_talk);
					break;
				case 3010: 
					// arg1 holds the sequence number that was current when the list was requested.
					// If sn was 5 then but is now 6, this reply is dropped instead of overwriting
					// the newer list.
					short pre_sn = (short) msg.arg1;
					String camlist = (String) msg.obj;
					// Locks the class object, which is the same monitor the static synchronized
					// getInstance uses.
					synchronized (listview_manager_local.class) {
						short sn = m_list_manager.getcursn();
					    if (pre_sn == sn) {
					    	m_list_manager.set_camlist_json_str(camlist);
					    	// The cache takes the sn from the newly parsed list, and the list page
					    	// is then sent message 200.
					    	VDataCache.getInstance().m_sn=m_list_manager.getcursn();
					    	view_camera_list_Ex.parhandler.sendEmptyMessage(200);

					    }
					}
					break;
				}
				// Every message, handled or not, is also passed to the base Handler.
				super.handleMessage(msg);
			}
		};
	}

	private void showMessage(String str) {
		Toast.makeText(m_Context, str, Toast.LENGTH_SHORT).show();
	}
	
	private void initAutoComplete() {
		autoCompleteTextView_adapter = new AutoCompleteTextView_local_adapter(m_Context);
		autoCompleteTextView.setAdapter(autoCompleteTextView_adapter);
		// Suggestions open on focus only when the box already has text. An empty box shows none
		// until typing starts.
		autoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				String input = autoCompleteTextView.getText().toString();
				if (hasFocus && input.length() > 0) {
					view.showDropDown();
				}

			}
		});
	}

	
	public View getView()
	{
		return m_View;
	}
	
	
	public void updateHotImageview() {
		
	}
	
	
	/**
	 * Forwards to the list page; nothing in this class's own state changes.
	 */
	public void HostListAddNewItem(listview_group_item item)
	{
		my_pager_list.HostListAddNewItem(item);
	}
	
  public void resetDevPassword(String devid, String dev_password){
	 my_pager_list.resetDevPassword(devid,dev_password);
  }
  
  
	/**
	 * Delegates to the list page's loadRecentCamera.
	 */
	public void LoadHotList() {
		my_pager_list.loadRecentCamera();
	}
	
	public void ResetAdapter()
	{
		my_pager_list.ResetAdapter();
	}
	
	public String getJson () {
		return my_pager_list.getJson();
	}
	
	public void saveJson(String strJson) {
		my_pager_list.saveJson(strJson);
	}

	public void get_devList() {
		my_pager_list.get_devList();
	}
	
	
}
