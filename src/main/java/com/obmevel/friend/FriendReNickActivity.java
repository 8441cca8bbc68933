/*
 * Edits the memo shown as a friend's nickname for one relation, which is passed in as the
 * "item_relations" extra. Confirming shows a progress dialog and sends a modify-relation call with
 * the item's current status and the trimmed new text. It then writes that text into the local
 * item. Completion arrives as a FRIEND_RENICK message on the static handler, which cancels the
 * progress dialog, forwards the updated item to FriendInfoActivity.handler with what 2, and closes
 * the screen.
 */
package com.obmevel.friend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.HandlerUtils;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.view_more.SaveParammeter;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.item_relations;

public class FriendReNickActivity extends Activity {
    private Context mContext = this;
    private ImageButton btn_back;
    private TextView btn_sure, title;
    private EditText et_name;
    private item_relations m_item;
    /**
     * Static so code holding no reference to this activity can post FRIEND_RENICK here; it is
     * assigned in onCreate and passed to HandlerUtils.release in onDestroy.
     */
    public   static   Handler handler;
    private Handler mHandler;
    public   final  static  int  FRIEND_RENICK  = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_cam_rename);

        // init reads m_item.memo immediately, so this extra must be present when the activity
        // starts.
        m_item  = (item_relations) getIntent().getSerializableExtra("item_relations");
        init();
        // Both fields hold the same instance; mHandler is kept so onDestroy can hand this exact
        // handler to HandlerUtils.release alongside the static one.
        handler = mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // The progress dialog is cancelled for any incoming message, before the switch
                // decides what else to do.
                ProgressDialogUtil.getInstance().cancleDialog();
                super.handleMessage(msg);
                switch (msg.what){
                    case FRIEND_RENICK:
                        // pass the renamed item back to the info screen
                        if (FriendInfoActivity.handler != null){
                            Message m =  new Message();
                            m.what  = 2;
                            // m_item already holds the new memo, written in the confirm click
                            // right after the request was sent.
                            m.obj = m_item;
                            FriendInfoActivity.handler.sendMessage(m);
                        }
                        finish();

                        break;

                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        handler = HandlerUtils.release(handler, mHandler);
        super.onDestroy();
    }

    private void init() {
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.userinfo_renick);
        btn_back = (ImageButton) findViewById(R.id.btn_return);
        btn_sure = (TextView) findViewById(R.id.btn_sure);
        et_name = (EditText) findViewById(R.id.cam_rename_et);
        btn_back.setOnClickListener(onClickListener);
        btn_sure.setOnClickListener(onClickListener);
        et_name.setText(""+m_item.memo);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_return:
                    finish();
                    break;
                case R.id.btn_sure:
                    String strName = et_name.getText().toString().trim();
                    if (strName != null) {
                        ProgressDialogUtil.getInstance().showDialog(mContext,getString(R.string.doing));
                        // Status is passed back unchanged so only the memo changes; for an
                        // accepted friend status 1 stays 1.
                        onvif_c2s.c2s_modify_user_relation_fun(sp.getStrUserName(),sp.getStrUserPass(),m_item.user,m_item.status,strName);
                        // Updated locally without waiting for the reply, so the item later
                        // forwarded to FriendInfoActivity shows the new name.
                        m_item.memo = strName;
                    }
                    break;

            }
        }
    };


    private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
    private SaveParammeter sp = SaveParammeter.getInstance();
}
