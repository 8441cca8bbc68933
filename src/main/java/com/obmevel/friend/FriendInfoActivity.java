/*
 * Shows one relation, passed in the intent extra "item_relations", and lets the user rename it,
 * blacklist it or delete it. Delete and blacklist send requests through PpviewClientInterface, and
 * their results come back through FriendArray. FriendArray posts RETURN to the static handler to
 * close this screen after a successful add or remove. onCreate installs that handler and onDestroy
 * replaces it.
 */
package com.obmevel.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.BottomDialog;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.view_more.SaveParammeter;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.item_relations;

public class FriendInfoActivity extends Activity
{
	BottomDialog bottomDialog;
	private Context mContext = this;
	private TextView friend_name, friend_nick;
	public static final int RETURN = 1;
	public static final int REFRESH_ITEM = 2;
	private ImageButton btn_back;
	private item_relations m_item;
	/**
	 * Static so that FriendArray can reach the screen that is currently open. A REFRESH_ITEM
	 * message must carry an item_relations in obj.
	 */
	public static Handler handler;
	/**
	 * Remembers which handler this instance installed, so onDestroy replaces it only if a newer
	 * screen has not already taken the static field.
	 */
	private Handler ownHandler;
	private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	private SaveParammeter sp = SaveParammeter.getInstance();

	View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			switch (v.getId()) {
				case R.id.friend_nick_layout :
					intent.setClass(mContext, FriendReNickActivity.class);
					intent.putExtra("item_relations", m_item);
					startActivity(intent);
					break;
				case R.id.friend_add_black_layout :
					moveBlackName();
					break;
				case R.id.friend_del :
					delFriend();
					break;
				case R.id.btn_return :
					finish();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendinfo);
		// The extra must be present, because init reads m_item.user and m_item.memo right away.
		m_item = (item_relations) getIntent().getSerializableExtra("item_relations");
		init();
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Closes the progress dialog that delete or blacklist opened.
				ProgressDialogUtil.getInstance().cancleDialog();
				switch (msg.what) {
					case RETURN :
						finish();
						break;
					case REFRESH_ITEM :
						m_item = (item_relations) msg.obj;
						friend_name.setText(m_item.user);
						friend_nick.setText(m_item.memo);
						break;
				}
			}
		};
		ownHandler = handler;
	}

	@Override
	protected void onDestroy()
	{
		// Swap in a plain handler so the static field no longer holds this screen.
		if (handler == ownHandler)
		{
			// Drops pending messages first, so a queued RETURN or REFRESH_ITEM cannot reach this
			// destroyed screen.
			handler.removeCallbacksAndMessages(null);
			handler = new Handler();
		}
		ownHandler = null;
		super.onDestroy();
	}

	private void init()
	{

		btn_back = (ImageButton) findViewById(R.id.btn_return);
		btn_back.setOnClickListener(onClickListener);
		friend_name = (TextView) findViewById(R.id.friend_name);
		friend_nick = (TextView) findViewById(R.id.friend_nick);
		findViewById(R.id.friend_nick_layout).setOnClickListener(onClickListener);
		findViewById(R.id.friend_add_black_layout).setOnClickListener(onClickListener);
		findViewById(R.id.friend_set_share_layout).setOnClickListener(onClickListener);
		findViewById(R.id.friend_del).setOnClickListener(onClickListener);

		friend_name.setText(m_item.user);
		friend_nick.setText(m_item.memo);
	}

	private void delFriend()
	{
		bottomDialog = new BottomDialog(mContext, getString(R.string.friend_del_hint), getString(R.string.friend_del),
				getString(R.string.cancel), new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ProgressDialogUtil.getInstance().showDialog(mContext, getString(R.string.doing));
				 onvif_c2s.c2s_remove_user_relation_fun(sp.getStrUserName(), sp.getStrUserPass(),
						m_item.user);
				bottomDialog.dismiss();
				// The screen closes without waiting for the server. The removal's outcome is
				// handled in FriendArray.
				finish();
			}
		}, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				bottomDialog.dismiss();
			}
		});
		bottomDialog.show();
	}

	private void moveBlackName()
	{
		bottomDialog = new BottomDialog(mContext, m_item.user + getString(R.string.friend_moveblack_hint),
				getString(R.string.ok), getString(R.string.cancel), new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ProgressDialogUtil.getInstance().showDialog(mContext, getString(R.string.doing));
				// relation type 2 puts the user on the blacklist
                onvif_c2s.c2s_add_user_relation_fun(sp.getStrUserName(), sp.getStrUserPass(),
						m_item.user, 2);
				// The screen stays open until FriendArray sends RETURN after a 200 result. On
				// failure only the progress dialog closes.
				bottomDialog.dismiss();
			}
		}, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				bottomDialog.dismiss();
			}
		});
		bottomDialog.show();
	}
}
