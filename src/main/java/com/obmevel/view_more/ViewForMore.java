/*
 * Builds a vertical white panel in code, puts a centered gray "setup" title at its top, and adds
 * the panel to this layout so it fills it. All three constructors run the same setup.
 */
package com.obmevel.view_more;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;

public class ViewForMore extends LinearLayout {

	private LinearLayout ll_all;
	public ViewForMore(Context context) {
		super(context);
		
		initLinnerlayout(context);
	}

	@SuppressLint("NewApi")
	public ViewForMore(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		initLinnerlayout(context);
	}

	public ViewForMore(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initLinnerlayout(context);
	}

	/**
	 * ll_all must exist before addTop runs, since the title is added into it; the panel is
	 * attached to this view last.
	 */
	private void initLinnerlayout(Context context)
	{
		ll_all = new LinearLayout(context);
		ll_all.setGravity(Gravity.CENTER_VERTICAL);
		ll_all.setOrientation(LinearLayout.VERTICAL);
		ll_all.setBackgroundResource(R.color.white);
		LinearLayout.LayoutParams ll_all_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT);
		
		addTop(context);
		
		addView(ll_all,ll_all_lp);
	}
	
	private void addTop(Context context){
		TextView tv_name = new TextView(context);
		tv_name.setGravity(Gravity.CENTER);
		tv_name.setText(R.string.setup);
		tv_name.setTextColor(context.getResources().getColor(R.color.text_gray));
		
		// The 44 is taken as raw pixels, so the title's height changes with screen density.
		LinearLayout.LayoutParams tv_name_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				44);
		
		ll_all.addView(tv_name,tv_name_lp);

	}
	
	/**
	 * Builds a gray, full-width, wrap-content vertical section and appends it to ll_all, so ll_all
	 * must already be set up.
	 */
	private void addll1(Context context)
	{
		LinearLayout ll_update = new LinearLayout(context);
		ll_update.setOrientation(LinearLayout.VERTICAL);
		ll_update.setBackgroundResource(R.drawable.linearlayout_background_gray);

		
		LinearLayout.LayoutParams ll_update_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		RelativeLayout rl = new RelativeLayout(context);

		ll_all.addView(ll_update,ll_update_lp);
	}
}
