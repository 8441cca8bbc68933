package com.obmevel.tool;

import java.util.ArrayList;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;

/**
 * A title over a list of choices; a tap calls the listener with the position. No choice is
 * marked (callers pass checkedIndex -1). The listener closes the dialog itself.
 */
public class SelectDialog extends Dialog {
	private final String title;
	private final ArrayList<String> items;
	private final AdapterView.OnItemClickListener listener;

	public SelectDialog(Context context, String title, ArrayList<String> items, int checkedIndex,
			AdapterView.OnItemClickListener listener) {
		super(context);
		this.title = title;
		this.items = items;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_select);
		((TextView) findViewById(R.id.dlg_select_title)).setText(title);
		ListView list = (ListView) findViewById(R.id.dlg_select_list);
		list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(listener);
	}
}
