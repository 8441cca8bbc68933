/*
 * Keeps one shared cache of the signed-in user's relations from PpviewClientInterface and splits
 * it into a friends list and a blacklist. Server replies come in through friendCallback. Each
 * reply is turned into a Message and posted to myhandler, which runs on the main looper, so every
 * change to allList and every rebuild happens on that thread. After each change, initList rebuilds
 * the two lists from allList and notifies the DoRefreshCallback and MainActivity. A Context must
 * reach getInstance(Context) before the instance is first built, because the constructor uses it.
 */
package com.obmevel.friend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obmevel.p2ponvif_professional.MainActivity;
import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.tool.ToastUtils;
import com.obmevel.view_more.SaveParammeter;

import java.util.ArrayList;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.item_relations;

public class FriendArray
{
	/**
	 * Static and shared by every caller. It is set by the first getInstance(Context) or by
	 * setContext, and is used for toasts, strings and the handler's looper.
	 */
	private static Context mContext;

	private static final String TAG = FriendArray.class.getSimpleName();

	private static final String RELATION_USER = "relation_user";

	private static final String RELATION_STATUS = "relation_status";

	private static final String RELATION_MEMO = "relation_memo";

	private static final int GET_FRIEND_LIST = 1;
	private static final int ADD_FRIEND = 2;
	private static final int MODIFY_FRIEND = 3;
	private static final int REMOVE_FRIEND = 4;

	/**
	 * Public, unlike the other message codes. For a PUSH message myhandler reads arg1 as the event
	 * type, arg2 as the relation status and obj as the user name.
	 */
	public static final int PUSH = 10;

	private static SaveParammeter sp;
	private static PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
	private static FriendArray instance = null;
	public Handler myhandler = null;
	/**
	 * The master list that the server and push events write to. friendsList and blackList are
	 * derived from it and stay null until initList first runs.
	 */
	private ArrayList<item_relations> allList;
	private ArrayList<item_relations> friendsList;
	private ArrayList<item_relations> blackList;

	private DoRefreshCallback doRefreshCallback = null;

	public static synchronized FriendArray getInstance()
	{
		if (instance == null)
			instance = new FriendArray();
		return instance;
	}

	/**
	 * The context is stored only when no instance exists yet; on later calls the argument is
	 * ignored.
	 */
	public static synchronized FriendArray getInstance(Context context)
	{
		if (instance == null) {
			mContext = context;
			instance = new FriendArray();
		}
		return instance;
	}
	/**
	 * Returns true as soon as any relation in allList has status 0, and false for an empty list.
	 */
	public boolean isUnaudited(){
		if(allList != null) {
			for (int i = 0; i < allList.size(); i++) {
				if (allList.get(i).status == 0) {
					return true;
				}
			}
			return false;
		}
			return false;

	}
	public void setContext(Activity context)
	{
		mContext = context;
	}
	PpviewClientInterface.OnC2sFriendCallback friendCallback = new PpviewClientInterface.OnC2sFriendCallback()
	{

		@Override
		public void on_c2s_getfriendList(int res, ArrayList<item_relations> friendList)
		{
			// A failed or empty fetch is dropped here, so it never reaches myhandler and shows no
			// error toast.
			if (res == 200 && friendList != null) {
				Log.i(TAG, "on_c2s_getfriendList     arg0=" + res + "   size=" + friendList.size());
				Message m = Message.obtain();
				m.what = GET_FRIEND_LIST;
				m.arg1 = res;
				m.obj = friendList;
				myhandler.sendMessage(m);
			}
		}

		@Override
		public void on_c2s_addfriendRelation(int nResult, String relation_user, int relation_type)
		{
			Log.i(TAG, "on_c2s_addfriendRelation     arg0=" + nResult + "   relation_user=" + relation_user + "   relation_typ=" + relation_type);
			// The other three callbacks forward every result, successful or not, and leave the
			// success check to myhandler.
			Message m = Message.obtain();
			m.what = ADD_FRIEND;
			m.arg1 = nResult;
			m.arg2 = relation_type;
			m.obj = relation_user;
			myhandler.sendMessage(m);

		}

		@Override
		public void on_c2s_modifyfriendRelation(int nResult, String relation_user, int relation_type, String memo)
		{
			Log.i(TAG, "on_c2s_modifyfriendRelation     arg0=" + nResult + "    relation_user=" + relation_user + "     relation_type=" + relation_type + "    memo=" + memo);
			Message m = Message.obtain();
			m.what = MODIFY_FRIEND;
			m.arg1 = nResult;
			// A Bundle is used because this reply carries three values besides the result code.
			Bundle b = new Bundle();
			b.putString(RELATION_USER, relation_user);
			b.putInt(RELATION_STATUS, relation_type);
			b.putString(RELATION_MEMO, memo);
			m.setData(b);
			myhandler.sendMessage(m);
		}

		@Override
		public void on_c2s_removefriendRelation(int nResult, String relation_user)
		{
			Log.i(TAG, "on_c2s_removefriendRelation     arg0=" + nResult + "      relation_user=" + relation_user);
			Message m = Message.obtain();
			m.what = REMOVE_FRIEND;
			m.arg1 = nResult;
			m.obj = relation_user;
			myhandler.sendMessage(m);
		}
	};

	private FriendArray()
	{
		sp = SaveParammeter.getInstance(mContext);
		// The callback is registered before any request can be made, so replies to doGetList reach
		// this instance.
		onvif_c2s.setOnC2sFriendCallback(friendCallback);
		allList = new ArrayList<item_relations>();
		this.myhandler = new Handler(mContext.getMainLooper())
		{

			@Override
			public void handleMessage(Message msg)
			{

				// This runs for every message, push events included.
				ProgressDialogUtil.getInstance().cancleDialog();
				int gResult = msg.arg1;
				switch (msg.what) {
					case GET_FRIEND_LIST :
						if (gResult == 200 && msg.obj != null) {
							if (allList != null) {
								allList.clear();
								// The existing list is refilled in place rather than replaced, so
								// allList keeps the same object.
								allList.addAll((ArrayList<item_relations>) msg.obj);
								if (allList != null)
									initList();
							}
						}

						break;
					case ADD_FRIEND :
						if (gResult == 200) {
							if (FriendInfoActivity.handler != null)
								FriendInfoActivity.handler.sendEmptyMessage(FriendInfoActivity.RETURN);
							if (FriendAddActivity.handler != null)
								FriendAddActivity.handler.sendEmptyMessage(1);
							// The success toast appears only for relation type 1. A type-2 add,
							// such as blacklisting from FriendInfoActivity, closes that screen
							// without a toast. allList is not changed by this case.
							if (msg.arg2 == 1) {
								ToastUtils.show(mContext, R.string.add_friend_ok);
							}
						}
						break;
					case MODIFY_FRIEND :
						// The rename screen is signalled before the result is checked, so it also
						// hears about failed renames.
						if (FriendReNickActivity.handler != null)
							FriendReNickActivity.handler.sendEmptyMessage(1);
						if (gResult == 200) {
							Bundle b = msg.getData();
							if (b != null) {
								int aSize = allList.size();
								if (aSize > 0) {
									for (int i = 0; i < aSize; i++) {
										item_relations ir = allList.get(i);
										// The loop does not stop at the first match, so every
										// entry for that user gets the new memo and status.
										if (ir.user.equals(b.getString(RELATION_USER))) {
											ir.memo = b.getString(RELATION_MEMO);
											ir.status = b.getInt(RELATION_STATUS);
										}
									}
									initList();
								}
							}
						}
						break;
					case REMOVE_FRIEND :
						if (gResult == 200) {
							if (FriendInfoActivity.handler != null)
								FriendInfoActivity.handler.sendEmptyMessage(FriendInfoActivity.RETURN);
							String strUser = (String) msg.obj;
							if (!TextUtils.isEmpty(strUser)) {
								int aSize = allList.size();
								if (aSize > 0) {
									for (int i = 0; i < aSize; i++) {
										item_relations ir = allList.get(i);
										if (ir.user.equals(strUser)) {
											// Only the first match is removed. The break also
											// stops the loop before it reads past the shortened
											// list.
											allList.remove(ir);
											break;
										}
									}
									initList();
								}
							}
						}
						break;
					case PUSH :
						int doType = msg.arg1;
						int status = msg.arg2;
						String strUser = (String) msg.obj;
						if (!TextUtils.isEmpty(strUser)) {
							handlPush(doType, strUser, status);
						}
						break;
				}
				// push messages carry the event type in arg1, not a result code
				if (gResult != 200 && msg.what != PUSH)
					ToastUtils.show(mContext, mContext.getString(R.string.share_error) + gResult);
			}

		};
	}

	/**
	 * Returns the live list, which initList clears and refills in place, so a holder sees later
	 * changes.
	 */
	public ArrayList<item_relations> getFriendsList()
	{
		if (this.friendsList != null)
			return this.friendsList;
		return null;
	}

	public ArrayList<item_relations> getFriendsListClon()
	{
		// An ArrayList clone is shallow: the list is new, but the item_relations objects are
		// shared with the cache.
		if (this.friendsList != null)
			return (ArrayList<item_relations>) this.friendsList.clone();
		return null;
	}

	public ArrayList<item_relations> getBlackList()
	{
		if (this.blackList != null)
			return this.blackList;
		return null;
	}

	/**
	 * Returns false with a toast if strUser is the own account or is already blacklisted. Until
	 * the lists are first built, blackList is null and true is returned without either check.
	 */
	public boolean checkIfAddBlack(String strUser)
	{
		if (blackList != null) {
			if (sp.getStrUserName().equals(strUser)) {
				ToastUtils.show(mContext, mContext.getString(R.string.not_add_self));
				return false;
			} else {
				int size = blackList.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						item_relations ir = blackList.get(i);
						if (ir.user.equals(strUser)) {
							ToastUtils.show(mContext, mContext.getString(R.string.user_is_added));
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Follows the same rules as checkIfAddBlack but checks friendsList. For example, "bob" already
	 * in friendsList gives false and a toast.
	 */
	public boolean checkIfAddFriend(String strUser)
	{
		if (friendsList != null) {
			if (sp.getStrUserName().equals(strUser)) {
				ToastUtils.show(mContext, mContext.getString(R.string.not_add_self));
				return false;
			} else {
				int size = friendsList.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						item_relations ir = friendsList.get(i);
						if (ir.user.equals(strUser)) {
							ToastUtils.show(mContext, mContext.getString(R.string.user_is_added));
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	public void doGetList()
	{
		// The reply arrives asynchronously through on_c2s_getfriendList.
		onvif_c2s.c2s_get_user_relations_fun(sp.getStrUserName(), sp.getStrUserPass());
	}

	// event_type: 1 = add, 2 = modify, 3 = remove
	private void handlPush(int event_type, String relation_user, int relation_type)
	{
		if (allList != null) {
			int aSize = allList.size();
			switch (event_type) {
				case 1 :
					Log.i(TAG, "handlPush    add    event_type=" + event_type);
					// If the user already exists, every matching entry gets the new status and
					// nothing is inserted. Otherwise a new entry with no memo goes to the front.
					// For example, (1, "bob", 2) for an existing friend bob moves him to the
					// blacklist when initList runs.
					boolean ifAdd = true;
					for (int i = 0; i < aSize; i++) {
						item_relations ir = allList.get(i);
						if (ir.user.equals(relation_user)) {
							ir.status = relation_type;
							ifAdd = false;
						}
					}
					if (ifAdd) {
						item_relations addIr = new item_relations();
						addIr.user = relation_user;
						addIr.status = relation_type;
						allList.add(0, addIr);
					}
					this.initList();
					break;
				case 2 :
					Log.i(TAG, "handlPush    modify    event_type=" + event_type + "   aSize=" + aSize);
					// A modify for a user not in allList changes nothing. With an empty allList,
					// initList is skipped entirely.
					if (aSize > 0) {
						for (int i = 0; i < aSize; i++) {
							item_relations ir = allList.get(i);
							if (ir.user.equals(relation_user)) {
								ir.status = relation_type;
							}
						}
						this.initList();
					}

					break;
				case 3 :
					Log.i(TAG, "handlPush    remove    event_type=" + event_type + "   aSize=" + aSize);
					if (aSize > 0) {
						for (int i = 0; i < aSize; i++) {
							item_relations ir = allList.get(i);
							if (ir.user.equals(relation_user)) {
								allList.remove(ir);
								break;
							}
						}
						this.initList();
					}
					break;

			}
		}
	}

	// status 2 is blacklisted, 0 and 1 are friends
	private void initList()
	{
		if (this.friendsList == null)
			this.friendsList = new ArrayList<item_relations>();
		else
			this.friendsList.clear();
		if (this.blackList == null)
			this.blackList = new ArrayList<item_relations>();
		else
			this.blackList.clear();
		// Entries whose status is not 0, 1 or 2 go into neither list but stay in allList.
		int aSize = allList.size();
		if (aSize > 0) {
			for (int i = 0; i < aSize; i++) {
				item_relations ir = allList.get(i);
				if (ir.status == 2) {
					blackList.add(ir);
				} else if (ir.status == 0 || ir.status == 1) {
					friendsList.add(ir);
				}
			}

			if (doRefreshCallback != null)
				doRefreshCallback.doRsfresh(friendsList, blackList);
		} else {
			// The callback also fires when allList is empty, so listeners receive the cleared
			// lists.
			if (doRefreshCallback != null)
				doRefreshCallback.doRsfresh(friendsList, blackList);
		}

		if(MainActivity.mainHandler!=null){
			MainActivity.mainHandler.sendEmptyMessage(224);
		}

	}

	public void setDoRefreshCallback(DoRefreshCallback callback)
	{
		this.doRefreshCallback = callback;
	}

	/**
	 * The implementer receives the live friendsList and blackList, not copies.
	 */
	public interface DoRefreshCallback
	{
		public void doRsfresh(ArrayList<item_relations> frends, ArrayList<item_relations> blacks);
	}
}
