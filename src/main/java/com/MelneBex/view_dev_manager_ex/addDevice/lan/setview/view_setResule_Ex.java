/*
 * Shows the result of adding a device. The view starts on a waiting panel, and messages to the
 * static add3_handler switch it to failure or success. Message 1000 shows a failure whose code in
 * arg1 goes through showFailMessage, and 1002 shows a connect failure through showConnectMessage.
 * Message 1001 shows success and, 2 seconds later, sends message 0 to
 * Activity_Set_Network_Ex.handler_set_network, the same message both back buttons send.
 */
package com.MelneBex.view_dev_manager_ex.addDevice.lan.setview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;

import java.util.Timer;
import java.util.TimerTask;

public class view_setResule_Ex {

    private Context myContext = null;
    private View m_view = null;

    private Button view_add3_back = null;
    private Button view_add3_btn = null;

    private TextView view_add3_text = null;
    private RelativeLayout view_add3_rl_fail = null;
    private RelativeLayout view_add3_rl_wait = null;
    private RelativeLayout view_add3_rl_ok = null;
    private TextView view_add3_tv_title = null;

    /**
     * Static and reassigned by each constructor, so messages reach only the most recently built
     * instance. It runs on the looper of the thread that built it.
     */
    public static Handler add3_handler = null;

    /**
     * Hold the latest one-shot timer and task scheduled by message 1001.
     */
    Timer timer = null;
    TimerTask task = null;

    public view_setResule_Ex(Context context) {
        myContext = context;
        LayoutInflater myinflater = LayoutInflater.from(myContext);
        m_view = myinflater.inflate(R.layout.view_add3, null);
        view_add3_back = (Button) m_view.findViewById(R.id.view_add3_back);
        view_add3_back.setOnClickListener(BtnBackClick);
        view_add3_btn = (Button) m_view.findViewById(R.id.view_add3_btn);
        view_add3_btn.setOnClickListener(BtnBackClick);
        view_add3_text = (TextView) m_view.findViewById(R.id.view_add3_text);
        view_add3_rl_wait = (RelativeLayout) m_view.findViewById(R.id.view_add3_rl_wait);
        view_add3_rl_fail = (RelativeLayout) m_view.findViewById(R.id.view_add3_rl_fail);
        view_add3_rl_ok = (RelativeLayout) m_view.findViewById(R.id.view_add3_rl_ok);
        view_add3_tv_title = (TextView) m_view.findViewById(R.id.view_add3_tv_title);

        view_add3_3 = (TextView) m_view.findViewById(R.id.view_add3_3);
        // This text view stays hidden, since nothing in this class makes it visible again.
        view_add3_3.setVisibility(View.GONE);

        // Shows the waiting panel before any message arrives.
        showWait();
        add3_handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        showFail();
                        showFailMessage(msg.arg1);
                        break;
                    case 1001:
                        showOk();

                        // The task cancels the local oneShot rather than the field, so a later
                        // 1001 that replaces timer cannot make an earlier task cancel the wrong
                        // timer. Cancelling after the run ends that timer's thread.
                        final Timer oneShot = new Timer();
                        timer = oneShot;
                        task = new TimerTask() {

                            @Override
                            public void run() {
                                Activity_Set_Network_Ex.handler_set_network.sendEmptyMessage(0);
                                oneShot.cancel();
                            }
                        };

                        timer.schedule(task, 2000); //automatically quit the add module after 2S
                        break;
                    case 1002:
                        showFail();
                        showConnectMessage(msg.arg1);
                        break;
                }
                // Any other what value changes nothing here.
                super.handleMessage(msg);
            }

        };
    }

    /**
     * Only 0, -1 and -2 have texts. Any other code leaves the previous text in place. doAdd sends
     * 1002 with arg1 of 0, which shows content_info0.
     */
    private void showConnectMessage(int connectCode) {
        if (connectCode == 0) {
            view_add3_text.setText(myContext.getResources().getString(R.string.content_info0));
        } else if (connectCode == -1) {
            view_add3_text.setText(myContext.getResources().getString(R.string.content_info_minus1));
        } else if (connectCode == -2) {
            view_add3_text.setText(myContext.getResources().getString(R.string.content_info_minus2));
        }
    }

    /**
     * The default text is the add_info_three prefix plus the code, for example 999 gives that
     * prefix followed by "999". Each listed code replaces it with its own string.
     */
    private void showFailMessage(int failCode) {
        String strinfo = "";
        strinfo = myContext.getResources().getString(R.string.add_info_three) + failCode;

        if (failCode == 203) {
            strinfo = myContext.getResources().getString(R.string.add_info_203);

        } else if (failCode == 404) {
            strinfo = myContext.getResources().getString(R.string.add_info_404);
        } else if (failCode == 407) {
            strinfo = myContext.getResources().getString(R.string.add_info_407);
        } else if (failCode == 410) {
            strinfo = myContext.getResources().getString(R.string.add_info_410);
        } else if (failCode == 413) {
            strinfo = myContext.getResources().getString(R.string.add_info_413);
        } else if (failCode == 414) {
            strinfo = myContext.getResources().getString(R.string.add_info_414);
        } else if (failCode == 500) {
            strinfo = myContext.getResources().getString(R.string.add_info_500);
        } else if (failCode == 501) {
            strinfo = myContext.getResources().getString(R.string.add_info_501);
        } else if (failCode == 502) {
            strinfo = myContext.getResources().getString(R.string.add_info_502);
        } else if (failCode == -1) {
            strinfo = myContext.getResources().getString(R.string.add_info_minus1);
        } else if (failCode == -2) {
            strinfo = myContext.getResources().getString(R.string.add_info_minus2);
        } else if (failCode == -3) {
            strinfo = myContext.getResources().getString(R.string.add_info_minus3);
        } else if (failCode == -4) {
            strinfo = myContext.getResources().getString(R.string.add_info_minus4);
        } else if (failCode == -5) {
            strinfo = myContext.getResources().getString(R.string.add_info_minus5);
        } else if (failCode == -6) {
            strinfo = myContext.getResources().getString(R.string.add_info_minus6);
        } else if (failCode == -7) {
            strinfo = myContext.getResources().getString(R.string.add_info_minus7);
        }
        view_add3_text.setText(strinfo);
    }

	/**
	 * Each of these three methods shows exactly one of the wait, fail and ok panels and hides the
	 * other two.
	 */
	private void showWait() {
		view_add3_tv_title.setText(myContext.getResources().getString(
				R.string.add_dev_now));
		view_add3_rl_fail.setVisibility(View.GONE);
		view_add3_rl_wait.setVisibility(View.VISIBLE);
		view_add3_rl_ok.setVisibility(View.GONE);
	}

	private void showFail() {
		view_add3_tv_title.setText(myContext.getResources().getString(
				R.string.bound_fail));
		view_add3_rl_ok.setVisibility(View.GONE);
		view_add3_rl_fail.setVisibility(View.VISIBLE);
		view_add3_rl_wait.setVisibility(View.GONE);
	}

	private void showOk() {
		view_add3_tv_title.setText(myContext.getResources().getString(
				R.string.bound_ok));
		view_add3_rl_fail.setVisibility(View.GONE);
		view_add3_rl_wait.setVisibility(View.GONE);
		view_add3_rl_ok.setVisibility(View.VISIBLE);
	}

    private TextView view_add3_3;

    /**
     * Shared by both back buttons. Either one asks Activity_Set_Network_Ex to go back with message
     * 0.
     */
    View.OnClickListener BtnBackClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Activity_Set_Network_Ex.handler_set_network.sendEmptyMessage(0);
        }
    };

    public View getView() {
        return m_view;
    }
}
