package com.obmevel.view_message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obmevel.p2ponvif_professional.R;

/**
 * Shows the page at extra "URL": an event page (extras EVENTID, FISHEYEINFO; the fisheye
 * correction is in the URL the server made) or, with "isXFJD", a camera's parameter page. It is
 * started with REORDER_TO_FRONT, so a new URL can also arrive in onNewIntent.
 */
public class EventWebActivity extends Activity {
	private WebView webView;
	private CharSequence defaultTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_web);
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.event_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		defaultTitle = ((TextView) findViewById(R.id.title)).getText();
		load(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		load(intent);
	}

	private void load(Intent intent) {
		if (intent.getBooleanExtra("isXFJD", false))
			((TextView) findViewById(R.id.title)).setText(R.string.main_web_parameters);
		else
			((TextView) findViewById(R.id.title)).setText(defaultTitle);
		webView.loadUrl(intent.getStringExtra("URL"));
	}
}
