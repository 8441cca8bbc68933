/*
 * Renames a group. The item arrives as a serializable "cam_item" extra and its title prefills the
 * text field. Confirming sends the trimmed new name, with the saved user name and password and the
 * cached device SN, through PpviewClientInterface.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obmevel.tool.VDataCache;
import com.obmevel.view_camera.listview_group_item;
import com.obmevel.view_more.SaveParammeter;

import vv.ppview.PpviewClientInterface;

public class GroupRenameActivity extends Activity{

	private Context mContext = this;
	
	private listview_group_item cam_item;
	private PpviewClientInterface onvif_c2s=PpviewClientInterface.getInstance();
	private SaveParammeter sp= SaveParammeter.getInstance();
	
	private EditText et_name;
	private TextView btn_sure;
	private ImageButton btn_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_group_rename);
		Bundle bundle = getIntent().getExtras();
		// init reads this item's m_title right away, so the caller has to supply the cam_item
		// extra.
		cam_item = (listview_group_item)bundle.getSerializable("cam_item");
		init();
	}

	private void init() {
		btn_back = (ImageButton)findViewById(R.id.btn_return);
		btn_sure = (TextView)findViewById(R.id.btn_sure);
		et_name = (EditText)findViewById(R.id.group_rename_et);
		
		btn_back.setOnClickListener(onClickListener);
		btn_sure.setOnClickListener(onClickListener);
		et_name.setText(""+cam_item.m_title);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
                   String strName;
			switch (v.getId()) {
			case R.id.btn_return:
				finish();
				break;
			case R.id.btn_sure:
                    strName = et_name.getText().toString().trim();
                    // A blank or all-space name sends nothing, yet the screen still closes below
                    // either way; the new name fills two argument slots around the item id.
                    if(strName!=null && !"".equals(strName)){
                            onvif_c2s.c2s_rename_group_fun(sp.getStrUserName(), sp.getStrUserPass(), VDataCache.getInstance().m_sn, strName, cam_item.m_id,strName);
                    }
                  finish();
			default:
				break;
			}
		}
	};
}
