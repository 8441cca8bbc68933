package com.obmevel.find;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.obmevel.p2ponvif_professional.R;
import com.vveye.T2u;

public class ViewFind {
	private static final String TAG = ViewFind.class.getSimpleName();
	private Activity mContext;
	private View mView = null;
	private ImageButton backButton;
	private ImageButton refreshButton;

	private WebView findWebView;
	/**
	 * Zero or less means no mapping; a failed mapping stores the non-positive result, so the next
	 * refresh tries again.
	 */
	int t2uport;

	public ViewFind(Activity context) {
		mContext = context;
		init();
	}

	private void init() {
		mView = View.inflate(mContext, R.layout.view_find, null);
		backButton = (ImageButton) mView.findViewById(R.id.btn_return);
		refreshButton = (ImageButton) mView.findViewById(R.id.btn_refresh);
		findWebView = (WebView) mView.findViewById(R.id.find_web);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findWebView.goBack();
			}
		});

		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once a port is mapped, refresh reloads whatever page is shown instead of going
				// back to the local address.
				if (t2uport > 0) {
					findWebView.reload();
				} else {
					startT2u();
					if (t2uport > 0) {
						findWebView.loadUrl("http://127.0.0.1:" + t2uport);
					}
				}
			}
		});
		findWebView.loadUrl(mContext.getString(R.string.find_page_url));
		WebSettings webSettings = findWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// Setting a WebViewClient keeps link navigation inside this WebView; the overrides only
		// defer to the base class, whose shouldOverrideUrlLoading returns false.
		findWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

		});

		findWebView.setWebChromeClient(new WebChromeClient());
	}

	public View getView() {
		return mView != null ? mView : null;
	}

	private void startT2u() {
		// Checks once. It returns without mapping when Status() does not report 1.
		if (T2u.Status() != 1) // the T2u service is not ready yet
		{
			Toast.makeText(mContext, "T2u还未初始化!", Toast.LENGTH_SHORT).show();
			return;
		}
		// map the remote port 8080 to a local port
		t2uport = T2u.AddPortEx("YJTEST0001", "127.0.0.1", (char) 8080, '\0');
		if (t2uport > 0) {
			Toast.makeText(mContext, "端口映射成功!" + t2uport, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "端口映射失败!" + t2uport, Toast.LENGTH_SHORT).show();
		}
	}
}
