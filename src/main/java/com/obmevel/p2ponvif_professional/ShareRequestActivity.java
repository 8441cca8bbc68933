/*
 * Lists the camera-share requests sent to the saved account and lets the user answer each one. On
 * create it registers onC2sShareCallback on the shared PpviewClientInterface, shows a progress
 * dialog and requests the list with the stored user name and password. The list callback switches
 * to the UI thread, hides the progress dialog and, on 200, binds a new ShareRequestAdapter over
 * the returned list. Tapping a row opens a three-button dialog that sends a response for that
 * request, and a successful response runs the same reload.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.tool.ShareRequestDialog;
import com.obmevel.tool.ToastUtils;
import com.obmevel.view_more.SaveParammeter;

import java.util.ArrayList;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.item_share_reqs;
import vv.tool.gsonclass.item_sharelist;

public class ShareRequestActivity extends Activity {

	private String TAG=ShareRequestActivity.class.getSimpleName();
	private Context mContext=this;
	private ListView share_request_list;
	/**
	 * Set only when a list result of 200 arrives; the adapter and the row click listener are
	 * attached at that same point.
	 */
	private ArrayList<item_share_reqs> shareRequestList;
	private ShareRequestAdapter adapter;
    ShareRequestDialog shareDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_request);
		init();
	}
	@Override
	protected void onDestroy() {
		// Clears the library's share listener so results that arrive after destruction are no
		// longer delivered to this activity's callback.
		onvif_c2s.setOnC2sShareCallback(null);
		super.onDestroy();
	}
	private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	/**
	 * Account credentials sent with every list and response request.
	 */
	private SaveParammeter sp=SaveParammeter.getInstance();
	private void init() {
		findViewById(R.id.btn_return).setOnClickListener(onClickListener);
		share_request_list = (ListView) findViewById(R.id.share_request_list);
		
		onvif_c2s.setOnC2sShareCallback(onC2sShareCallback);

		ProgressDialogUtil.getInstance().showDialog(mContext,
				getString(R.string.get_share_list));
		onvif_c2s.c2s_share_getRequestShareCamList_fun(
				sp.getStrUserName(), sp.getStrUserPass());

	}
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_return:
				ShareRequestActivity.this.finish();
				break;
			}			
		}
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes straight into shareRequestList, in the same order the adapter uses.
			final item_share_reqs item =  shareRequestList.get(position);
			String titleString= item.cam_name+"("+item.cam_id+")"
			+"\n"+item.from_user+"("+item.from_nick+"):"+item.memo;
			// The three buttons send the same request id with the values 1, 0 and 2 in that order,
			// and each one dismisses the dialog without waiting for the result.
			shareDialog = new ShareRequestDialog(mContext, titleString,new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					onvif_c2s.c2s_share_ResponseCamShare_fun(sp.getStrUserName(), sp.getStrUserPass(),
							 item.reqid, 1);
					shareDialog.dismiss();
				}
			}, new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					onvif_c2s.c2s_share_ResponseCamShare_fun(sp.getStrUserName(), sp.getStrUserPass(),
							 item.reqid , 0);
					shareDialog.dismiss();
				}
			}, new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					onvif_c2s.c2s_share_ResponseCamShare_fun(sp.getStrUserName(), sp.getStrUserPass(),
							 item.reqid , 2);				
					shareDialog.dismiss();
				}
			});
			shareDialog.show();
		}
	};

	PpviewClientInterface.OnC2sShareCallback onC2sShareCallback = new PpviewClientInterface.OnC2sShareCallback() {		
		@Override
		public void on_c2s_set_cam_share_list(int nResult) {
			
		}		
		@Override
		public void on_c2s_response_cam_share(final int nResult,final String req_id) {
			// Views and toasts are touched only inside runOnUiThread, because the library calls
			// back outside these UI methods.
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					if (nResult == 200) {
						// On 200 it registers the callback again and reloads the whole list, so
						// the screen shows whatever the server returns next.
						onvif_c2s.setOnC2sShareCallback(onC2sShareCallback);
						ProgressDialogUtil.getInstance().showDialog(mContext,
								getString(R.string.get_share_list));
						onvif_c2s.c2s_share_getRequestShareCamList_fun(
								sp.getStrUserName(), sp.getStrUserPass());
					}else {
						// The result code is appended to the error text; e.g. 500 shows the
						// message followed by "500".
						ToastUtils.show(mContext, getString(R.string.get_share_response_error)+nResult);
					}
				}
			});

		}		
		@Override
		public void on_c2s_get_cam_share_list(int nResult,
				ArrayList<item_sharelist> shareList) {
		}
	
		@Override
		public void on_c2s_get_cam_requestshare_list(final int nResult,
				final ArrayList<item_share_reqs> requestShareList) {
			Log.e(TAG, "on_c2s_get_cam_requestshare_list "+nResult);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The progress dialog is dismissed for every result before the branch.
					ProgressDialogUtil.getInstance().cancleDialog();
					if (nResult == 200) {
						shareRequestList=requestShareList;
						// Each successful load creates a new adapter instead of updating the old
						// one.
						adapter = new ShareRequestAdapter();
						share_request_list.setAdapter(adapter);
						share_request_list.setOnItemClickListener(onItemClickListener);;
					}else {
						ToastUtils.show(mContext, getString(R.string.get_share_list_error)+nResult);						
					}
				}
			});
		}
		
		@Override
		public void on_c2s_disable_share_cam(int nResult, String dev_id,
				String cam_id) {
			
		}
	};

	
	private class ShareRequestAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shareRequestList.size();
		}

		@Override
		public Object getItem(int position) {
			return shareRequestList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			final item_share_reqs item = shareRequestList.get(position);
			Holder h = null;
			// Inflates a row only when no recycled view is given, and keeps its two TextViews in a
			// Holder stored as the view's tag.
			if (converView == null) {
				converView = View
						.inflate(mContext, R.layout.item_share_request, null);
				h = new Holder();
				h.title1 = (TextView) converView
						.findViewById(R.id.title1);
				h.title2 = (TextView) converView
						.findViewById(R.id.title2);
				converView.setTag(h);
			} else {
				h = (Holder) converView.getTag();
			}
			// Same text as the dialog title, split across two lines; both are rewritten on every
			// call, so a recycled row always shows the current item.
			String titleText1= item.cam_name+"("+item.cam_id+")";
			String titleText2 = item.from_user+"("+item.from_nick+"):"+item.memo; 
			h.title1.setText(titleText1 );
			h.title2.setText(titleText2 );
					
			return converView;
		}

		class Holder {
			public TextView title1;
			public TextView title2;
			
		}
	}
}
