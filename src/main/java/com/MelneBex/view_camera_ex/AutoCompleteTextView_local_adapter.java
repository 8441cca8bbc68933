/*
 * Offers camera items to a text-completion view through a filter. The constructor takes its source
 * list from the listview_manager_local singleton. Each filter pass builds a new list of matching
 * items and tags each match with its source index, and publishResults swaps that list in for
 * display. getView then renders the title and carries the index as the view id.
 */
package com.MelneBex.view_camera_ex;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obmevel.view_camera.PinYinHelper;
import com.obmevel.view_camera.listview_group_item;

import java.util.ArrayList;

//自动提示框adapter
public class AutoCompleteTextView_local_adapter extends BaseAdapter implements Filterable
{
	
	

	/*
	 * 列表成员Item
	 * */
	
	listview_manager_local manager;
	/**
	 * List currently displayed; starts empty, so getCount is 0 until the first filter pass
	 * replaces it.
	 */
	public ArrayList<listview_group_item>  m_dstlist_camera;
	/**
	 * Source list fetched once in the constructor and scanned on every filter pass.
	 */
	ArrayList<listview_group_item>  m_sourcelist_list_camera;
	
	private Context mContext;
	
	
	void setMode(int mode)
	{
	}
	
	
	public AutoCompleteTextView_local_adapter(Context context)
	{
		manager=listview_manager_local.getInstance(mContext);
		mContext = context;
		m_dstlist_camera=new ArrayList<listview_group_item>();
		m_sourcelist_list_camera=manager.getReference_cameralist();
	}
	
	@Override
	public int getCount()
	{
		return( (m_dstlist_camera==null) ? 0 : m_dstlist_camera.size() );
	}
	@Override
	public Object getItem(int position)
	{
		return ((m_dstlist_camera==null) ? null : m_dstlist_camera.get(position));
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Only a freshly created view gets black text at size 20; recycled views keep their
		// styling.
		if(convertView==null)
		{
			convertView=new TextView(mContext);
			((TextView)convertView).setTextColor(Color.BLACK);
			((TextView)convertView).setTextSize(20);
		}
		
		TextView txt=(TextView)convertView;
		txt.setText(m_dstlist_camera.get(position).m_title);
		// The id is the item's index in the source list, written by the latest filter pass that
		// matched it.
		txt.setId(m_dstlist_camera.get(position).m_pos);
		
		return convertView;
	}
	
	
	private MyFilter mFilter;
	@Override
	public Filter getFilter()
	{
		// One filter instance is created lazily and reused for every query.
		if(mFilter==null)
			mFilter = new MyFilter();
		return mFilter;
	}
	//过滤规则
	private class MyFilter extends Filter
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			String seq = null;
			// The cast requires a String; any other CharSequence throws ClassCastException.
			String tmpstr = (String) constraint;
			
			// Lowercasing means matches only work if the stored pinyin fields are lowercase too.
			// An empty seq matches every non-null item, because startsWith("") is always true.
			seq=PinYinHelper.getPingYin(tmpstr).toLowerCase();

			FilterResults results = new FilterResults();
			// 我们需要一个集合来存放过滤出来的结果
			ArrayList<listview_group_item> filtered = new ArrayList<listview_group_item>();
			
			 String findstr="";
			
			 for (int i = 0; i < m_sourcelist_list_camera.size(); i++)
			 {
				 listview_group_item curitem=m_sourcelist_list_camera.get(i);
				 if(curitem==null)
					 continue;
				 
				 // Example: for a title with pinyin "qianmen" and initials "qm", typing "qian"
				 // matches on the full pinyin and "qm" matches on the initials.
				 findstr=curitem.m_title_pinyin;
				 
				 // match either the full pinyin or the pinyin initials
				 if(findstr.startsWith(seq) || curitem.m_title_pinyin_headchar.startsWith(seq))
				 {
					 // This writes the index into the shared item itself, on the filter's worker
					 // thread.
					 curitem.m_pos=i;
					 filtered.add(curitem);
				 }
			 }

			// 设置过滤结果
			results.values = filtered;
			results.count = filtered.size();
			return results;
		}
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			// 刷新列表
			@SuppressWarnings("unchecked")
			ArrayList<listview_group_item> published = (ArrayList<listview_group_item>) results.values;
			m_dstlist_camera = published;
			// An empty result invalidates the data set rather than reporting a change.
			if (results.count > 0)
			{
				notifyDataSetChanged();
			} else
			{
				notifyDataSetInvalidated();
			}
		}
	}
}
