/*
 * Starts PushService for every broadcast this receiver gets, without checking the intent action.
 */
package com.obmevel.p2ponvif_professional;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmevel.service.PushService;

public class BootReceiver extends BroadcastReceiver { 
	@Override
	public void onReceive(Context context, Intent intent) {  
		//开机自动启动我们定制的Service服务
		Intent it = new Intent(context,PushService.class);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(it);   
	}
}
