/*
 * Screen for one camera group: it shows the group's name and offers rename, move and delete.
 * Rename and move open other screens with the group passed along, while delete asks for
 * confirmation and then sends the request through the client interface. Results arrive as messages
 * on the static groupSetHandler: what is DEL_GROUP, RE_NAME or MOVE_GROUP, arg1 of 200 means
 * success, and obj carries the new title or parent id. The handler updates the shown group or
 * closes the screen to match.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevel.tool.BottomDialog;
import com.obmevel.tool.HandlerUtils;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.tool.ToastUtils;
import com.obmevel.tool.VDataCache;
import com.obmevel.tool.VTemporaryCache;
import com.obmevel.view_camera.all_group_item_list;
import com.obmevel.view_camera.listview_group_item;
import com.obmevel.view_more.SaveParammeter;

import vv.ppview.PpviewClientInterface;

public class GroupSetActivity extends Activity
{
	private Context mContext = this;
	/**
	 * Message codes for groupSetHandler; senders must put one of these in msg.what for the handler
	 * to act on it.
	 */
	final static public int DEL_GROUP = 1;
	final static public int RE_NAME = 2;
	final static public  int MOVE_GROUP = 3;
	/**
	 * Static so that other screens or callbacks can post results here. Each onCreate replaces it,
	 * so it points at the most recently created instance until that instance is destroyed.
	 */
	public static Handler groupSetHandler = null;
	private Handler mHandler = null;
	private  PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	private SaveParammeter sp = SaveParammeter.getInstance();	
    private ImageButton btn_back = null;
	private TextView groupName = null; 
    private RelativeLayout nameLayout = null;
    private RelativeLayout ownerLayout = null; 
    private listview_group_item cam_item = null;
    BottomDialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_group);
		// The launching intent must carry a "cam_item" extra. It has to be read before init(),
		// which shows its title.
		cam_item = (listview_group_item)getIntent().getExtras().getSerializable("cam_item");
        init();
        // The handler is created after init(), so the views it updates already exist.
        groupSetHandler = mHandler = new Handler(){
            @SuppressWarnings("incomplete-switch")
			@Override
            public void handleMessage(Message msg)
            {
               super.handleMessage(msg);
               // Every incoming message closes the progress dialog, whatever its code, so one
               // shown before a request is ended by any reply.
               ProgressDialogUtil.getInstance().cancleDialog();
               switch(msg.what)
               {
            	   case RE_NAME:
            		   if(msg.arg1 == 200)
            		   {
            			   // On success obj must be the new title String; the local copy is
            			   // updated so a later move or delete uses the new name.
            			   cam_item.m_title = (String) msg.obj;
            			   groupName.setText(cam_item.m_title);
            		   }
            		   else
            		   {
            			   ToastUtils.show(mContext, getString(R.string.group_rename_err));
            		   }
            		   break;
            	   case DEL_GROUP:
            		   if(msg.arg1 == 200)
            		   {
            			   // A deleted group has nothing left to edit, so the screen closes.
            			   finish();
            		   }
            		   else
            		   {
            			   ToastUtils.show(mContext, getString(R.string.group_del_err));
            		   }
            		   break;
            	   case MOVE_GROUP:	
            		   
            		   if(msg.arg1 == 200)
            		   {
            			   // Only success is handled; a failed move is silent. The new parent id
            			   // is kept because deleteGroup passes m_parentid to the server.
            			   cam_item.m_parentid = (String)msg.obj;
            		   }
            		   break;
            		   
               }
            }
        };
        
        
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		groupSetHandler = HandlerUtils.release(groupSetHandler, mHandler);
	}
    private void  init()
    {
        findViewById(R.id.group_dellayout).setOnClickListener(onClickListener);
        btn_back = (ImageButton)findViewById(R.id.btn_return);
        groupName = (TextView)findViewById(R.id.group_name);
        nameLayout = (RelativeLayout)findViewById(R.id.group_name_layout);
        ownerLayout = (RelativeLayout)findViewById(R.id.group_owner_layout);
        nameLayout.setOnClickListener(onClickListener);
        ownerLayout.setOnClickListener(onClickListener);
        btn_back.setOnClickListener(onClickListener);
        groupName.setText(cam_item.m_title);	
    }
	/**
	 * One listener is shared by the four clickable views and dispatches on the view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v) 
		{
            switch((v.getId()))
            {
            case R.id.btn_return:
                finish();
                break;
            
            case R.id.group_name_layout:
            	renameGroup();
            	break;
            case  R.id.group_owner_layout:
            	moveGroup();
            	break;
            case R.id.group_dellayout:
            	deleteGroup();
            	break;
            }
		}
	};
	/**
	 * The group is passed by serialization, so the rename screen works on its own copy; this
	 * screen's title changes only through a RE_NAME message.
	 */
	private void renameGroup()
	{
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        intent.setClass(mContext, GroupRenameActivity.class);
        bd.putSerializable("cam_item", cam_item);
        intent.putExtras(bd);
        mContext.startActivity(intent);
	}
	private void moveGroup()
	{
		// remember the group being moved for the move screen
		VTemporaryCache.getInstance().moveId = cam_item.m_id;
		VTemporaryCache.getInstance().old_groupid = cam_item.m_parentid;
		VTemporaryCache.getInstance().m_item_type = cam_item.m_item_type;
		VTemporaryCache.getInstance().m_type = cam_item.m_type;
		VTemporaryCache.getInstance().m_title = cam_item.m_title;
		// Logs the id and parent before the move.
		Log.e("DEBUG", cam_item.m_id + "    " + cam_item.m_parentid);
		// Called with the moved group's own id before the move screen starts.
		all_group_item_list.getInstance().movegroup_disable_set(cam_item.m_id);
		Intent intent = new Intent(mContext,GroupMoveActivity.class);
		intent.putExtra("cam_item", cam_item);
		mContext.startActivity(intent);
	}
	private void deleteGroup()
	{
            dialog = new BottomDialog(mContext,
                    getString(R.string.group_del_hint),
                    getString(R.string.group_del),
                    getString(R.string.cancel), 
                    new View.OnClickListener(){
                        @Override
                        public void onClick(View v)
                        {
       	                	// This dialog stays up until the handler receives a reply.
       	                	ProgressDialogUtil.getInstance().showDialog(mContext, getString(R.string.group_deleting));
                        	// The request uses the saved account credentials, the device serial
                        	// from VDataCache, and the group's id and parent. The result is
                        	// expected as a DEL_GROUP message, not as a return value.
                        	onvif_c2s.c2s_delete_group_fun(sp.getStrUserName(), sp.getStrUserPass(), VDataCache.getInstance().m_sn, cam_item.m_id, cam_item.m_parentid,null);
                            // The confirmation dialog closes as soon as the request is issued, not
                            // when the reply arrives.
                            dialog.dismiss();
                        }
                        
                    },
                    new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        
	}
	

}
