/*
 * Shows the signed-in user's friend list and block list in two ListViews, fed by lists taken from
 * the FriendArray singleton at creation and swapped out whenever its refresh callback fires.
 * Friend rows with status 0 are pending requests, with agree and disagree buttons. These send
 * modify or remove relation calls through PpviewClientInterface using the stored user name and
 * password. Other friend rows show name and memo, and those with status 1 open FriendInfoActivity
 * when tapped. Block-list rows carry a delete icon that asks for confirmation before removing the
 * relation, and both add buttons open FriendAddActivity with a flag choosing the target list.
 */
package com.obmevel.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.obmevel.tool.BottomDialog;
import com.obmevel.tool.ProgressDialogUtil;
import com.obmevel.view_more.SaveParammeter;

import java.util.ArrayList;

import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.item_relations;

public class FriendManageActivity extends Activity {

    private Context mContext = this;
    private ImageButton btn_back;
    private ListView friendList,blackList;
    /**
     * Both adapters read these fields directly, so assigning a new list in refreshCallback is
     * enough to change what each ListView shows.
     */
    private ArrayList<item_relations> friendArray;
    private ArrayList<item_relations> blackArray;
    private FriendAdapter friendAdapter;
    private BlackAdapter blackAdapter;

    private ImageView addFriend, addBlack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        // Taken before init so the adapters built there have data on their first layout pass.
        friendArray = FriendArray.getInstance().getFriendsList();
        blackArray = FriendArray.getInstance().getBlackList();
        init();
    }

    private void init(){
        btn_back = (ImageButton) findViewById(R.id.btn_return);
        friendList = (ListView) findViewById(R.id.friend_list);
        blackList = (ListView) findViewById(R.id.friend_blacklist);
        friendAdapter = new FriendAdapter();
        blackAdapter = new BlackAdapter();
        friendList.setAdapter(friendAdapter);
        blackList.setAdapter(blackAdapter);

        btn_back.setOnClickListener(onClickListener);
        findViewById(R.id.friend_add).setOnClickListener(onClickListener);
        findViewById(R.id.black_add).setOnClickListener(onClickListener);

        friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes friendArray directly, which matches the adapter
                // because getItem and getItemId map position i to the same list index.
                final item_relations item = friendArray.get(i);
                // only accepted friends open the info screen
                if (item.status == 1){
                    Intent intent = new Intent(mContext,FriendInfoActivity.class);
                    // FriendReNickActivity reads this extra back with getSerializableExtra, so the
                    // item travels as a Serializable copy rather than the shared list element.
                    intent.putExtra("item_relations",item);
                    mContext.startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the singleton's refreshes reach this screen's lists each time it
        // returns to the foreground, for example after coming back from FriendAddActivity.
        FriendArray.getInstance().setDoRefreshCallback(refreshCallback);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.btn_return:
                    finish();
                    break;
                case R.id.friend_add:
                    intent.setClass(mContext,FriendAddActivity.class);
                    // ISADDBLACK false makes FriendAddActivity add a friend, and the true value
                    // below makes it add a blocked user.
                    intent.putExtra("ISADDBLACK",false);
                    startActivity(intent);
                    break;
                case R.id.black_add:
                    intent.setClass(mContext,FriendAddActivity.class);
                    intent.putExtra("ISADDBLACK",true);
                    startActivity(intent);
                    break;

            }
        }
    };





    /**
     * getView ignores convertView and inflates a fresh row on each call. The adapter reports a
     * single view type, so a recycled view could carry the other of the two row layouts.
     */
    private class FriendAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return friendArray.size();
        }

        @Override
        public Object getItem(int i) {
            return friendArray.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final item_relations item = friendArray.get(i);
            view_holder viewHolder;
            // status 0 is a pending friend request
            if (item.status == 0){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_request,null);
                viewHolder = new view_holder();
                viewHolder.title1 =(TextView) convertView.findViewById(R.id.title1);
                viewHolder.agree =(TextView) convertView.findViewById(R.id.agree);
                viewHolder.disagree =(TextView) convertView.findViewById(R.id.disagree);
                viewHolder.title1.setText( getString(R.string.share_list_new_request) + item.user);
                viewHolder.agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Accepting sends status 1 and keeps any existing memo, sending "" when it
                        // is null or empty. The row itself is not changed here, and the list only
                        // changes when new lists arrive through refreshCallback.
                        onvif_c2s.c2s_modify_user_relation_fun(sp.getStrUserName(),sp.getStrUserPass(),item.user,1,TextUtils.isEmpty(item.memo)?"":item.memo);
                    }
                });
                viewHolder.disagree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Declining removes the relation entirely instead of setting another
                        // status.
                        onvif_c2s.c2s_remove_user_relation_fun(sp.getStrUserName(),sp.getStrUserPass(),item.user);
                    }
                });

            }else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend,null);
                viewHolder = new view_holder();
                viewHolder.title1 =(TextView) convertView.findViewById(R.id.title1);
                viewHolder.title2 =(TextView) convertView.findViewById(R.id.title2);
                viewHolder.title1.setText( getString(R.string.share_list_name1) + item.user);
                // The null memo is replaced on the shared item itself, so the label reads the
                // name2 text followed by nothing rather than "null", and later readers of the same
                // object also see "".
                if (item.memo == null)item.memo = "";
                viewHolder.title2.setText( getString(R.string.share_list_name2) + item.memo);
            }
            return convertView;
        }
        public  class  view_holder {
            TextView title1,title2;
            TextView agree,disagree;
        }
    }

    /**
     * Block-list rows share one layout, so recycled views are reused safely through the holder
     * stored as the view tag.
     */
    private class BlackAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return blackArray.size();
        }

        @Override
        public Object getItem(int i) {
            return blackArray.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final item_relations item = blackArray.get(i);
            view_holder viewHolder;
            if (convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_blackname,null);
                viewHolder = new view_holder();
                viewHolder.title1 =(TextView) convertView.findViewById(R.id.title1);
                viewHolder.title2 =(TextView) convertView.findViewById(R.id.title2);
                viewHolder.del = (ImageView)convertView.findViewById(R.id.del) ;
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (view_holder)convertView.getTag();
            }
            // Text is set on every bind, new or recycled, so a reused row never keeps the previous
            // user's name or memo.
            viewHolder.title1.setText( getString(R.string.share_list_name1) + item.user);
            if (item.memo == null)item.memo = "";
            viewHolder.title2.setText( getString(R.string.share_list_name2) + item.memo);
            // The listener is replaced on each bind so that a recycled row's delete icon targets
            // the user it now shows, not the one it was first created for.
            viewHolder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delBlackName(item.user);
                }
            });
            return convertView;
        }

        public  class  view_holder {
            TextView title1,title2;
            ImageView del;
        }
    }

    FriendArray.DoRefreshCallback refreshCallback = new FriendArray.DoRefreshCallback() {
        @Override
        public void doRsfresh(final ArrayList<item_relations> fList ,final ArrayList<item_relations> bList) {
            // Both list swaps and the adapter notifications are posted to the UI thread, because
            // getView reads these fields there and adapters must be notified on that thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    friendArray = fList;
                    blackArray = bList;
                    friendAdapter.notifyDataSetChanged();
                    blackAdapter.notifyDataSetChanged();
                }
            });

        }
    };

    /**
     * Kept as a field so the dialog's own button listeners can dismiss it; each delBlackName call
     * replaces it.
     */
    BottomDialog delDialog;
    /**
     * The confirm button shows the progress dialog, sends the remove-relation call for user, then
     * closes the sheet; cancel only closes it.
     */
    private void delBlackName(final String user) {
        delDialog = new BottomDialog(mContext, getString(R.string.friend_black_del_hint), getString(R.string.friend_black_del), getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProgressDialogUtil.getInstance().showDialog(mContext,getString(R.string.doing));
                        onvif_c2s.c2s_remove_user_relation_fun(sp.getStrUserName(),sp.getStrUserPass(),user);
                        delDialog.dismiss();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delDialog.dismiss();
            }
        });
        delDialog.show();
    }

    /**
     * Field initializers run before onCreate, so these singletons are ready for every listener
     * above even though they are declared last.
     */
    private PpviewClientInterface onvif_c2s = PpviewClientInterface.getInstance();
    private SaveParammeter sp = SaveParammeter.getInstance();
}
