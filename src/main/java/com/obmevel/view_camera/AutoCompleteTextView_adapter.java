/*
 * Supplies matching rows to an auto-complete text box from one of two item lists taken from
 * listview_manager, chosen by curMode: 0 selects the camera list and any other value selects the
 * group list. The filter scans the chosen source list, keeps items whose pinyin title or
 * head-character string starts with the lowercased pinyin of the typed text, and copies them into
 * the matching m_dst list. getCount, getItem and getView read only that m_dst list.
 */
package com.obmevel.view_camera;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

public class AutoCompleteTextView_adapter extends BaseAdapter implements Filterable {

	/**
	 * Source lists are fetched from the manager once in the constructor; this class only reads
	 * them, apart from writing each matched item's m_pos.
	 */
	ArrayList<listview_group_item> m_sourcelist_list_camera;
	public ArrayList<listview_group_item> m_dstlist_camera;

	ArrayList<listview_group_item> m_sourcelist_group;
	public ArrayList<listview_group_item> m_dstlist_group;

	listview_manager manager;
	private Context mContext;

	private MyFilter mFilter;
	private int curMode;

	/**
	 * Switching mode does not refilter, so until the next filter run getCount and getView read
	 * whatever the other m_dst list last held.
	 */
	void setMode(int nmode) {
		curMode = nmode;
	}

	public AutoCompleteTextView_adapter(Context context) {
		manager = listview_manager.getInstance(mContext);
		curMode = 0;
		mContext = context;
			
		m_dstlist_camera = new ArrayList<listview_group_item>();
		m_sourcelist_list_camera = manager.getReference_cameralist();

		m_dstlist_group = new ArrayList<listview_group_item>();
		m_sourcelist_group = manager.getReference_grouplist();
	}

	@Override
	public int getCount() {
		if (curMode == 0) {
		if (m_dstlist_camera != null) {
			return m_dstlist_camera.size();
			}
		}
		else
		{
			if (m_dstlist_group != null) {
				return m_dstlist_group.size();
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (curMode == 0) {
			if (m_dstlist_camera != null) {
				return m_dstlist_camera.get(position);
			}
		}
		else
		{
			if (m_dstlist_group != null) {
				return m_dstlist_group.get(position);
			}
		}
		return null;
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView is cast straight to TextView, so every row must be a TextView built
	 * here; the view id is set to the item's source index.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			TextView tv = new TextView(mContext);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(20);
			convertView = tv;
		}

		TextView txt = (TextView) convertView;
		if (curMode == 0) {
		txt.setText(m_dstlist_camera.get(position).m_title);
		txt.setId(m_dstlist_camera.get(position).m_pos);
		}
		else {
			txt.setText(m_dstlist_group.get(position).m_title);
			txt.setId(m_dstlist_group.get(position).m_pos);	
		}
		return txt;
	}

	@Override  
	public Filter getFilter() {  
		if (mFilter == null) {  
			mFilter = new MyFilter();  
		}  
		return mFilter;
	}  

	private class MyFilter extends Filter {
		/**
		 * Android runs this on a worker thread, so it only builds a fresh list and leaves the
		 * shared m_dst lists for publishResults on the UI thread.
		 */
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			
			String tmpstr = constraint == null ? null : constraint.toString();
			String seq = PinYinHelper.getPingYin(tmpstr);
			seq = seq.toLowerCase();
			
			if (curMode == 0) {
			// collect new result
			ArrayList<listview_group_item> found = new ArrayList<listview_group_item>();
			for (int i = 0; i < m_sourcelist_list_camera.size(); i++) {
				listview_group_item curitem = m_sourcelist_list_camera.get(i);
				if (curitem != null) {
					// With seq "ab", an item whose m_title_pinyin is "abc" matches, as does one
					// whose m_title_pinyin_headchar is "ab"; an empty seq matches every non-null
					// item.
					if ((curitem.m_title_pinyin.startsWith(seq) || curitem.m_title_pinyin_headchar.startsWith(seq))) {
						// Records the index in the source list, not in found: a match at source
						// index 2 keeps m_pos 2 even when it is the first result.
						curitem.m_pos = i;
						found.add(curitem);
					}
				}
			}
			results.values = found;
			results.count = found.size();
			}
			else {
				// collect new result
				ArrayList<listview_group_item> found = new ArrayList<listview_group_item>();
				for (int i = 0; i < m_sourcelist_group.size(); i++) {
					listview_group_item curitem = m_sourcelist_group.get(i);
					if (curitem != null) {
						if ((curitem.m_title_pinyin.startsWith(seq) || curitem.m_title_pinyin_headchar.startsWith(seq))) {
							curitem.m_pos = i;
							found.add(curitem);
						}
					}
				}
				results.values = found;
				results.count = found.size();
			}
			return results;
		}

		protected void publishResults(CharSequence constraint, FilterResults results) {
			@SuppressWarnings("unchecked")
			ArrayList<listview_group_item> found = (ArrayList<listview_group_item>) results.values;
			if (curMode == 0) {
				m_dstlist_camera.clear();
				if (found != null)
					m_dstlist_camera.addAll(found);
			} else {
				m_dstlist_group.clear();
				if (found != null)
					m_dstlist_group.addAll(found);
			}
			// With no matches the list is already cleared, and the data set is marked invalid
			// instead of just changed.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
