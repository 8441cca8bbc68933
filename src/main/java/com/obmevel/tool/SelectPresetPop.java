/*
 * Shows a single shared "more" menu as a PopupWindow placed above, below or centred on a view, and
 * reports which of its four items was tapped. moreStyle inflates a fresh layout, wires every item
 * to one shared click listener, builds the window and shows it. A tap maps the item to a number
 * from 1 to 4, passes it to the registered callback and then closes the window. The same inflated
 * view can instead be placed in a modal Dialog.
 */
package com.obmevel.tool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.obmevel.p2ponvif_professional.R;

public class SelectPresetPop {

	private static final String TAG = SelectPresetPop.class.getSimpleName();

	public static final int WANTCHER_1 = 1;
	public static final int WANTCHER_2 = 2;
	public static final int WANTCHER_3 = 3;
	public static final int WANTCHER_4 = 4;
	public static final int WANTCHER_5 = 5;
	public static final int WANTCHER_NONE = 6;
	public static final int WANTCHER_CLOSE = 7;
	public static final int ALARM_PIC_1 = 11;
	public static final int ALARM_PIC_2 = 12;
	public static final int ALARM_PIC_3 = 13;

	public static final int CONTROL_1 = 21;
	public static final int CONTROL_2 = 22;
	public static final int CONTROL_3 = 23;
	public static final int CONTROL_4 = 24;

	public static final int SECOND_15 = 31;
	public static final int SECOND_30 = 32;
	public static final int SECOND_60 = 33;
	public static final int SECOND_120 = 34;

	public interface PopClickCallback {
		/**
		 * 
		 * @param click
		 *            返回用户点击的参数
		 */
		void doClick(int click);
	}

	public enum ShowPlace {
		TOP, BOTTOM, CENTER
	} 

	private PopClickCallback myCallback = null;
	private PopupWindow popupWindow;
	private View popView;
	private Dialog dlg = null;
	private Button btnRight;
	private Context myContext;
 	/**
 	 * getInstance creates this lazily on first call; the callback, context and views stored in it
 	 * persist between uses.
 	 */
 	private static SelectPresetPop instance = null;

	private SelectPresetPop() {
	}

	public static SelectPresetPop getInstance() {
		if (instance == null) {
			instance = new SelectPresetPop();
		}
		return instance;
	}

	private void initPop() {
		// Fixed width of 320 pixels, with the height fitted to the content.
		popupWindow = new PopupWindow(popView, 320, LayoutParams.WRAP_CONTENT);
		
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Setting a background drawable is what lets outside touches and the back key dismiss the
		// window on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.update();
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	private void showInCenter(View view) {
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		} else {
			popupWindow.dismiss();
		}
	}

	private void showInTop(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Measuring with unspecified size gives the height before the window is shown; y is the
		// anchor's top minus that height, e.g. anchor top 800 and height 300 give 500, so the
		// popup's bottom meets the anchor's top, aligned to the right.
		popupWindow.getContentView().measure(0, 0);
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0,
					location[1] - popupWindow.getContentView().getMeasuredHeight());

		} else {
			popupWindow.dismiss();
		}
	}

	private void showInBottom(View view) {
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(view);
		} else {
			popupWindow.dismiss();
		}
	}

	public void closePop() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

	private void initDialog() {
		// Builds the dialog only once; it is neither cancelable nor closed by outside taps, so
		// only closeDialog in this class dismisses it. It needs popView and myContext, which
		// moreStyle sets.
		if (dlg == null) {
			dlg = new Dialog(myContext, R.style.style_dlg_hint);
			dlg.setContentView(popView);
			dlg.setCanceledOnTouchOutside(false);
			dlg.setCancelable(false);
			dlg.show();
		}
	}

	public void closeDialog() {
		if (dlg != null) {
			dlg.dismiss();
			// Clearing the field lets the next initDialog build a fresh dialog.
			dlg = null;
		}
	}
	
	public void moreStyle(Context context, View parentView, ShowPlace sp) {
		myContext = context;

		popView = View.inflate(myContext, R.layout.pop_mycamlist_more, null);
		initMoreStyle();
		initPop();

		if (ShowPlace.TOP == sp) {
			showInTop(parentView);
		} else if (ShowPlace.CENTER == sp) {
			showInCenter(parentView);
		} else if (ShowPlace.BOTTOM == sp) {
			showInBottom(parentView);
		}
	}
	
	private void initMoreStyle() {

		popView.findViewById(R.id.more_all_alarm).setOnClickListener(onClick);
		popView.findViewById(R.id.more_all_unalarm).setOnClickListener(onClick);
		popView.findViewById(R.id.more_screens).setOnClickListener(onClick);
		popView.findViewById(R.id.more_groups_magment).setOnClickListener(onClick);
	}

	OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// A view id that matches no case leaves 0.
			int mClick = 0;

			switch (v.getId()) {
			case R.id.more_screens:
				mClick = 1;
				break;
			case R.id.more_all_alarm:
				mClick = 2;
				break;
			case R.id.more_all_unalarm:
				mClick = 3;
				break;
			case R.id.more_groups_magment:
				mClick = 4;
				break;
			}

			// Without a callback the tap does nothing and the window stays open.
			if (myCallback != null) {
				myCallback.doClick(mClick);
				closePop(); 
			}
		} 
	};

	public void setCallback(PopClickCallback callback) {
		myCallback = callback;
	}


}
