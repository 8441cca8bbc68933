package com.obmevel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obmevel.p2ponvif_professional.VVApplication;

/**
 * Started by BootReceiver: registers the stored user for pushes. The push itself runs in
 * VVApplication; initVVPush does nothing when no log-in is stored.
 */
public class PushService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		((VVApplication) getApplication()).initVVPush();
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
