/*
 * Backs a camera list view with rows taken from the manager's camera list, optionally narrowed to
 * cameras whose m_state equals a filter value. Each row shows a title, an online state and a
 * thumbnail, along with a settings button that opens a dialog for rename, playback and talk, a
 * play button, and a selection button used in select mode. Live view fills the shared
 * CPlayParamsList with one CPlayParams per camera, tells the parent about each item, then starts a
 * player activity chosen by the platform's major version. Selection lives both on each item's
 * state_mode and in selected_items and selected_count, which set_list_mode resets together.
 * ResetList or RefereshListView must bind m_list before the list view asks for counts or rows.
 */
package com.MelneBex.view_camera_ex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevel.p2ponvif_professional.PlayerActivity;
import com.obmevel.p2ponvif_professional.PlayerActivityEx;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.p2ponvif_professional.TalkActivity;
import com.obmevel.p2ponvif_professional.VideoPlayBackActivity;
import com.obmevel.play_tool.CPlayParams;
import com.obmevel.play_tool.CPlayParamsList;
import com.obmevel.playback_tool.OnListViewListAdapterCallbackListener;
import com.obmevel.view_camera.listview_group_item;
import com.obmevel.view_camera.listview_holder;
import com.obmevel.view_more.SaveParammeter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Row data comes from m_list, or from m_filter_list when m_filter_state is zero or more. getItem
 * and getItemId return fixed values, so callers cannot look up a camera through the adapter.
 */
public class listview_list_adapter_Ex extends BaseAdapter {
	/**
	 * Values of list_mode: normal mode shows the play button on online rows, and select mode shows
	 * the selection button instead.
	 */
	public final static int MODE_NORMAL = 0;
	public final static int MODE_SELECT = 1;

	/**
	 * Values held in each item's state_mode during select mode; getView draws the checked
	 * background only for STATE_CHECKED.
	 */
	public final static int STATE_UNCHECK = 1;
	public final static int STATE_CHECKED = 2;
	/** 点击播放. **/
	public final static int SRATE_CLICKPLAY = 0;
	/**
	 * Used for inflating rows, building dialogs, reading colours and starting activities.
	 */
	Context m_Context;
	/**
	 * Set to whatever manager.getReference_cameralist returns; it stays null until ResetList or
	 * RefereshListView runs, and getCount, getView and set_list_mode read it directly.
	 */
	ArrayList<listview_group_item> m_list;
	/**
	 * Items of m_list whose m_state equals m_filter_state; only filter_state_change rebuilds it,
	 * so it goes stale if m_list changes without that call.
	 */
	ArrayList<listview_group_item> m_filter_list;
	private com.obmevel.view_camera.ImageLoader mImageLoader;
	listview_manager_local manager;
	view_camera_list_Ex m_parent;
	SaveParammeter sp;
	/**
	 * Public, but set_list_mode is what resets selections and refreshes the rows when it changes.
	 */
	public int list_mode = MODE_NORMAL;
	/**
	 * Number of checked items, kept in step with selected_items and reported to callback after
	 * each change.
	 */
	public int selected_count = 0;
	private final static String TAG="listview_list_adapter_Ex";


	/**
	 * Settings dialog from the last tap on a row's settings button; each tap replaces it, and
	 * closeSetDlg cancels whichever one it holds.
	 */
	Dialog SetDialog = null;
	View SetView = null;
	/**
	 * Rename dialog, replaced on each rename in the same way and cancelled through closeImportDlg.
	 */
	Dialog importDialog = null;
	View importView = null;
	
  
	/**
	 * Read once when the adapter is created; the parse on the next field depends on it.
	 */
	String phoneInfo = Build.VERSION.RELEASE;
	/**
	 * The major number of the release string is parsed, so "4.4.2" gives 4. ToPlay
	 * compares this value against 4 to choose the player activity. A release string that does not
	 * start with a digit makes the parse throw while the adapter is being built.
	 */
	int in = Integer.parseInt(phoneInfo.split("\\.")[0]);
	//1. >=ICS ? PlayerActivityEx:PlayerActivity

	private int m_filter_state = -1;
	
	/**
	 * Items in the order they were checked; toPlaySelectChannel opens them in that order.
	 */
	private ArrayList<listview_group_item> selected_items = null;
	/**
	 * Receives the new selected_count after every toggle, and 0 when normal mode returns.
	 */
	private OnListViewListAdapterCallbackListener callback = null;
	/**
	 * Only gathers the singletons and creates empty lists; m_list stays unset here.
	 */
	public listview_list_adapter_Ex(Context context, view_camera_list_Ex parent,
			OnListViewListAdapterCallbackListener l){
		m_Context = context;
		m_parent = parent;
		sp = SaveParammeter.getInstance(context);
		mImageLoader = com.obmevel.view_camera.ImageLoader.getInstance(context);
		manager = listview_manager_local.getInstance(context);
		this.selected_items = new ArrayList<listview_group_item>();
		m_filter_list = new ArrayList<listview_group_item>();
		this.callback = l;
	}

	/** 设备名称列表状态. **/
	public void filter_state_change(int state) {
		// A negative state turns filtering off, so getCount and getView read m_list again and
		// m_filter_list keeps its old contents unused.
		m_filter_state = state;
		if(m_filter_state >=0) {
			m_filter_list.clear();
			// Example: for m_state values 1, 0, 1 and a filter of 1, m_filter_list gets the first
			// and third items in that order; null entries are skipped.
			for (listview_group_item cur_cam_item: m_list) {
				if (cur_cam_item != null && cur_cam_item.m_state == m_filter_state) {
					m_filter_list.add(cur_cam_item);
				}
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Ignores both arguments and only rebinds m_list, without refreshing the rows.
	 */
	public void ResetList(String tag,int state){
		m_list= manager.getReference_cameralist() ;
	}
	
	/**
	 * Rebinds m_list and, while a filter is active, rebuilds m_filter_list from the fresh list
	 * before refreshing.
	 */
	public void RefereshListView(){
		System.out.println("listview_list_adapter,  RefereshListView="+ m_filter_state);
		m_list= manager.getReference_cameralist();
		if(m_filter_state>=0){
			filter_state_change(m_filter_state);
		}else{
			notifyDataSetChanged();
		}
	}

	
	/**
	 * Follows the same filter switch as getView, so positions always index into the list being
	 * counted.
	 */
	@Override
	public int getCount() {
		int icout = 0;
		if(m_filter_state >=0) {
			icout = m_filter_list.size();
		}
		else {
			icout = m_list.size();
		}
		return icout;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Returns null when the entry at position is null, since view is assigned only for a non-null
	 * item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View view = null;
		final listview_group_item tmp_item;
		if(m_filter_state >=0) {
			tmp_item = m_filter_list.get(position);
		}
		else {
			tmp_item = m_list.get(position);
		}
		if (tmp_item != null) {
			final listview_group_item item = tmp_item;
			final listview_holder viewHolder; 
			// Inflates and looks up child views only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(m_Context).inflate(R.layout.item_list, null);
				viewHolder = new listview_holder();
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.item_list_text_place);
				viewHolder.tv_state = (TextView) convertView.findViewById(R.id.item_list_text_state);
				viewHolder.imgView = (ImageView) convertView.findViewById(R.id.item_list_image);
				viewHolder.item_list_btn_set = (ImageView) convertView.findViewById(R.id.item_list_btn_set);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (listview_holder) convertView.getTag();
			}
			// Listeners are set again on every bind, not only on inflation, so a recycled row acts
			// on its current item, which each closure captures as item.
			viewHolder.item_list_btn_set.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new dialog is built on every tap, so the options always reflect the item
					// of the row that was tapped.
					SetDialog=new Dialog(m_Context, R.style.style_dlg_groupnodes);
					SetView=View.inflate(m_Context, R.layout.dlg_set, null);
					final TextView dlg_set_text_place = (TextView) SetView.findViewById(R.id.dlg_set_text_place);
					dlg_set_text_place.setText(item.m_title);
					Button dlg_set_btn_close =(Button) SetView.findViewById(R.id.dlg_set_btn_close);
					dlg_set_btn_close.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(SetDialog!=null){SetDialog.cancel();}
						}
					});
					
					LinearLayout dlg_set_ll_updata = (LinearLayout) SetView.findViewById(R.id.dlg_set_ll_updata);
					dlg_set_ll_updata.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							closeSetDlg();
							
							cam_rename(item);
						}
					});
					
					
					LinearLayout dlg_set_ll_move = (LinearLayout) SetView.findViewById(R.id.dlg_set_ll_move);
					final TextView dlg_set_tv_move = (TextView) SetView.findViewById(R.id.dlg_set_tv_move);
					// The move, alarm and alert entries are greyed out and get no listener here.
					dlg_set_tv_move.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
					
					
					TextView dlg_set_tv_alarm=(TextView) SetView.findViewById(R.id.dlg_set_tv_alarm);
					dlg_set_tv_alarm.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
					
					TextView dlg_set_alert_status_text=(TextView) SetView.findViewById(R.id.dlg_set_alert_status_text);
					dlg_set_alert_status_text.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
					
					////////////////////////////////////////////////////////////////////////////////////
					//PlayBack
					LinearLayout item_list_ll_playback = (LinearLayout) SetView.findViewById(R.id.item_list_ll_playback);
					item_list_ll_playback.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							closeSetDlg();
							toPlayBack(item);
						}
					});
					///////////////////////////////////////////////////////////////////////////////////
					//PlayBack END
					//Talk
					final TextView dlg_set_talk = (TextView) SetView.findViewById(R.id.dlg_set_talk);
					final LinearLayout item_list_ll_sound = (LinearLayout)SetView.findViewById(R.id.item_list_ll_sound);
					// voicetalk_type 0 greys out the talk entry and clears its listener; any other
					// value is passed to TalkActivity as talkType, along with the device
					// credentials and channel.
					if(item.voicetalk_type==0){
						dlg_set_talk.setTextColor(m_Context.getResources().getColor(R.color.text_gray));
						item_list_ll_sound.setOnClickListener(null);
					}
					else{
						dlg_set_talk.setTextColor(m_Context.getResources().getColor(R.color.orange));
						item_list_ll_sound.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							closeSetDlg();
							Intent intent_talk = new Intent();
							intent_talk.putExtra("devId", item.m_devid);
							intent_talk.putExtra("devUser",item.m_dev_user);
							intent_talk.putExtra("devPass", item.m_dev_pass);
							intent_talk.putExtra("chlId",item.m_chlid);
							intent_talk.putExtra("talkType",item.voicetalk_type);
							intent_talk.setClass(m_Context,TalkActivity.class);
							m_Context.startActivity(intent_talk);
							}
						});
					}
					//Talk End
					///////////////////////////////////////////////////////////////////////////////////////////
					
					SetDialog.setContentView(SetView);
					SetDialog.setCanceledOnTouchOutside(true);
					SetDialog. show();
				}
			});
			
			//////////////////
			viewHolder.item_list_btn_select = (Button) convertView.findViewById(R.id.item_list_btn_select);
			viewHolder.item_list_btn_select.setTag(viewHolder);
			viewHolder.item_list_btn_select.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listview_holder lh = (listview_holder) v.getTag();
					// Only STATE_UNCHECK moves to checked, and any other value moves to unchecked.
					// set_list_mode starts every item at STATE_UNCHECK in select mode, so two taps
					// return to the start, with the count back where it was.
					if (item.state_mode == STATE_UNCHECK) {
						item.state_mode = STATE_CHECKED;
						selected_count++;
						selected_items.add(item);
						lh.item_list_btn_select.setBackgroundResource(R.drawable.png_btn_counter);
					} 
					else {
						item.state_mode = STATE_UNCHECK;
						selected_count--;
						selected_items.remove(item);
						lh.item_list_btn_select.setBackgroundResource(R.drawable.png_nocheck);
					}
					callback.OnItemSelectedCountChanged(selected_count);
				}
			});
			
			viewHolder.item_list_btn_play = (Button) convertView.findViewById(R.id.item_list_btn_play);
			viewHolder.item_list_btn_play.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The settings dialog is cancelled first, in case one is still showing.
					closeSetDlg();
					toPlayCam(item);
				}
			});
			// m_state 0 means offline: the row says so and hides play; any other value counts as
			// online here.
			if (item.m_state == 0) {
				viewHolder.tv_state.setText(R.string.off_line);
				viewHolder.tv_state.setTextColor(m_Context.getResources().getColor(R.color.light_gray));
				viewHolder.item_list_btn_play.setVisibility(View.GONE);
			} else {
				viewHolder.tv_state.setText(R.string.on_line);
				viewHolder.tv_state.setTextColor(m_Context.getResources().getColor(R.color.orange));
				viewHolder.item_list_btn_play.setVisibility(View.VISIBLE);
			}
			if (item.state_mode == STATE_CHECKED) {
				viewHolder.item_list_btn_select.setBackgroundResource(R.drawable.png_btn_counter);
			}
			else {
				viewHolder.item_list_btn_select.setBackgroundResource(R.drawable.png_nocheck);
			}
			// The mode sets the final visibility. Normal mode hides selection and shows play only
			// when online. Select mode hides play and shows selection only for online cameras, so
			// offline ones cannot be picked.
			if (list_mode == MODE_NORMAL) {
				viewHolder.item_list_btn_select.setVisibility(View.GONE);
				if(item.m_state == 0){
					viewHolder.item_list_btn_play.setVisibility(View.GONE);
				}
				else{
					viewHolder.item_list_btn_play.setVisibility(View.VISIBLE);
				}
			}
			else {
				if(item.m_state == 0){
					viewHolder.item_list_btn_select.setVisibility(View.GONE);
				}
				else{
					viewHolder.item_list_btn_select.setVisibility(View.VISIBLE);
				}
				viewHolder.item_list_btn_play.setVisibility(View.GONE);
			}

			// Thumbnail is keyed by the item's m_id.
			mImageLoader.loadImage(item.m_id, viewHolder.imgView);
			viewHolder.tv_title.setText(item.m_title);
			// Only a non-null item yields a view.
			view = convertView;
		}
		return view;
	}
	
	/**
	 * Does nothing when the mode is unchanged. Leaving select mode sets every state_mode to
	 * SRATE_CLICKPLAY and reports 0, while entering it marks every item STATE_UNCHECK; both loops
	 * walk the full m_list, not the filtered list.
	 */
	public void set_list_mode(int mode){
		if(list_mode != mode){
			list_mode = mode;
			if(list_mode == MODE_NORMAL){
				selected_count = 0;
				selected_items.clear();
				for(int i=0; i<m_list.size(); ++i){
					m_list.get(i).state_mode = SRATE_CLICKPLAY;
				}
				callback.OnItemSelectedCountChanged(0);
			}
			if(list_mode == MODE_SELECT){
				selected_count = 0;
				selected_items.clear();
				for(int i=0; i<m_list.size(); ++i){
					m_list.get(i).state_mode = STATE_UNCHECK;
				}
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Shared list of channels to play; every live path clears it before adding entries and then
	 * calling ToPlay.
	 */
	public CPlayParamsList cList =CPlayParamsList.get_instance();
	/**
	 * An empty selection does nothing. Items whose streams cannot be resolved are skipped without
	 * a message; if all are skipped, ToPlay starts nothing, though llToVisible has already run.
	 */
	public void toPlaySelectChannel(){
		if(selected_items != null && selected_items.size()>0){
			cList.get_list().clear();
			m_parent.llToVisible();
			for(int i=0; i<selected_items.size(); ++i){
				listview_group_item item = selected_items.get(i);
				CPlayParams params = new CPlayParams();
				params.dev_id = item.m_devid;
				params.user = item.m_dev_user;
				params.pass = item.m_dev_pass;
				params.chl_name = item.m_title;
				params.chl_id = item.m_chlid;
				params.chl_port = item.m_pos;
				// Streams are resolved at most once per item, guarded by is_stream_process, and a
				// main or sub stream may still be null afterwards.
				if (!item.is_stream_process) {
					item.process_stream();
				}
				if (item.main_stream == null || item.sub_stream == null) continue;
				params.mainstream = item.main_stream.stream_url;
				params.main_frame_rate = item.main_stream.frame_rate;
				params.substream = item.sub_stream.stream_url;
				params.sub_frame_rate = item.sub_stream.frame_rate;
				// Playback starts at the sub stream's frame rate, and the RTSP URL and id below
				// are also taken from the sub stream.
				params.frame_rate = params.sub_frame_rate;
				params.main_id = item.main_stream.stream_id;
				params.sub_id = item.sub_stream.stream_id;
				if (item.m_shared) {
					params.shared = true;
				}
				else {
					params.shared = false;
				}
				params.cloudId=item.m_ptz;
				params.rtsp_url=item.sub_stream.stream_url;
				params.rtsp_id=item.sub_stream.stream_id;
				params.ifPhoto=item.ifPhoto;
				params.uid=item.m_id;
				params.ifp2ptalk=item.voicetalk_type;
				params.play_type=item.play_type;
				cList.get_list().add(params);
				// The parent is told about each item only after its params have been added.
				m_parent.HostListAddNewItem(item);
			}
			ToPlay();
		}
	}
	
	///////////////////////////////////////////切换界面
	/** 联网预览. **/
	public void toPlayCam(listview_group_item item) {
		// Only an item with m_state 1 starts; any other state, including 0 for offline, is
		// ignored. When ToPlay runs, the list holds exactly one entry.
		if (item != null && item.m_state == 1){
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
			// 获取不到码流地址时
			if (item.main_stream == null || item.sub_stream == null) {
				// The toast text is empty, and nothing is started in this case.
				showMessage("");
			} else {
				params.mainstream = item.main_stream.stream_url;
				params.main_frame_rate = item.main_stream.frame_rate;
				params.substream = item.sub_stream.stream_url;
				params.sub_frame_rate = item.sub_stream.frame_rate;
				params.frame_rate = params.sub_frame_rate;
				params.main_id = item.main_stream.stream_id;
				params.sub_id = item.sub_stream.stream_id;
				if (item.m_shared) {
					params.shared = true;
				} else {
					params.shared = false;
				}
				params.cloudId = item.m_ptz;
				params.rtsp_url = item.sub_stream.stream_url;
				params.rtsp_id = item.sub_stream.stream_id;
				params.ifPhoto = item.ifPhoto;
				params.uid = item.m_id;
				params.ifp2ptalk = item.voicetalk_type;
				params.play_type = item.play_type;
				cList.get_list().add(params);
				m_parent.HostListAddNewItem(item);
				ToPlay();
			}
		}
	}
	
	/**
	 * Starts nothing when cList is empty. Example: a release string starting with 3 gives in = 3
	 * and opens PlayerActivity, while one starting with 5 opens PlayerActivityEx; the intent
	 * carries no extras and the channels are left in cList.
	 */
	private void ToPlay() {
		if(cList.get_list().size()>0){
			Log.i("info", "-----ToPlay");
			if(in<4){
			    Intent intent = new Intent(m_Context,PlayerActivity.class);
				m_Context.startActivity(intent);
			}else{
				Intent intent =new Intent(m_Context,PlayerActivityEx.class);
				m_Context.startActivity(intent);
			}
		}
	}
	
	//回放
	public void toPlayBack(listview_group_item item) {
		// Unlike the live paths, this path neither checks m_state nor touches cList. The params
		// travel as the intent extra "item", and missing streams end the call without a message.
		Log.i("listview_list_adapter_Ex", "-----toPlayBack      0");
		if (item != null) {
			Log.i("listview_list_adapter_Ex", "-----toPlayBack      1");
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
			if (item.m_shared) {
				params.shared = true;
			}
			else {
				params.shared = false;
			}
			params.cloudId = item.m_ptz;
			params.rtsp_url = item.sub_stream.stream_url;
			params.rtsp_id = item.sub_stream.stream_id;
			params.frame_rate = item.sub_stream.frame_rate;
			params.uid = item.m_id;
			params.ifp2ptalk = item.voicetalk_type;
			params.play_type = item.play_type;
			
			Intent intent_playback = new Intent();
			intent_playback.setClass(m_Context, VideoPlayBackActivity.class);
			intent_playback.putExtra("item", params);
			m_Context.startActivity(intent_playback);
		}
	}
	///////////////////////////////////////////

	/** 修改设备名称. **/
	private void cam_rename(final listview_group_item cam_item) {
		// The dialog is rebuilt on every call and prefilled with the current title; the "" prefix
		// turns a null title into the text "null".
		importDialog = new Dialog(m_Context, R.style.style_dlg_groupnodes);
		importView = View.inflate(m_Context, R.layout.dlg_rename, null);
		final EditText dlg_rename_et = (EditText) importView.findViewById(R.id.dlg_rename_et);// 名称
		dlg_rename_et.setText("" + cam_item.m_title);
		TextView dlg_rename_title = (TextView) importView.findViewById(R.id.dlg_rename_title);// 标题
		dlg_rename_title.setText(R.string.input_newname);
		Button dlg_rename_btn_ok = (Button) importView.findViewById(R.id.dlg_rename_btn_ok);// OK
		dlg_rename_btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Object obj = v.getTag();
				// A blank or whitespace-only name leaves the dialog open and does nothing.
				String strName = dlg_rename_et.getText().toString().trim();
				if (strName == null || "".equals(strName))
					return;
				closeKeybroud(dlg_rename_et);
				closeImportDlg();
					// On success the manager's sequence number goes up by one; the cast to short
					// wraps 32767 + 1 to -32768.
					if (manager.on_rename_camera_callback(cam_item.m_id,strName)) {// 刷新数据库列表信息
					manager.setsn((short) (manager.getcursn() + 1));
					notifyDataSetChanged();
				}
			}
		});
		Button dlg_rename_btn_cancle = (Button) importView.findViewById(R.id.dlg_rename_btn_cancle);// CLOSE
		dlg_rename_btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeImportDlg();
			}
		});
		Button dlg_rename_btn_error = (Button) importView.findViewById(R.id.dlg_rename_btn_error);// CLEAR
		dlg_rename_btn_error.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg_rename_et.setText("");// 清空EXT
			}
		});
		importDialog.setContentView(importView);
		importDialog.setCanceledOnTouchOutside(true);
		importDialog.show();
		// 打开键盘
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				openKeybroud(dlg_rename_et);// 设备名称
				timer.cancel();
			}
		}, 300);
	}

	/** 删除设备. **/
	private void cam_delete(final listview_group_item cam_item) {
		// Only the OK button deletes, by m_id, then bumps the sequence number and refreshes as
		// rename does; cancel just closes the dialog.
		final String cam_id = cam_item.m_id;
		new AlertDialog.Builder(m_Context).setTitle(R.string.delete_dev).setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(m_Context.getText(android.R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (manager.on_delete_camera_callback(cam_id)) {
							manager.setsn((short) (manager.getcursn() + 1));
							notifyDataSetChanged();
						}
					}
				}).setNegativeButton(m_Context.getText(android.R.string.cancel), null).show();
	}
	
	/**
	 * Does nothing before the first settings dialog exists; otherwise cancels the last one built.
	 */
	public void closeSetDlg(){
		if(SetDialog!=null){SetDialog.cancel();}
	}
	public void closeImportDlg(){
		if(importDialog!=null){importDialog.cancel();}
	}
	
	/** 关闭键盘. **/
	private void closeKeybroud(View v) {
		// Hides the keyboard only when the input method reports it is active.
		InputMethodManager imm = (InputMethodManager) m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive())
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/** 显示键盘. **/
	private void openKeybroud(View v) {
		// Uses the view's own context, so the request goes to the window the EditText belongs to.
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, 0);
	}
	
	
	/**
	 * Short toast in the adapter's context.
	 */
	private void showMessage(String str) {
		Toast.makeText(m_Context, str, Toast.LENGTH_SHORT).show();
	}
}
