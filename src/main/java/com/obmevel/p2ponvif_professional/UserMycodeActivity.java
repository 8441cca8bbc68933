/*
 * Shows the stored user name both as text and as a 320-pixel QR code encoding that same string.
 * The return button closes the screen.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.obmevel.view_more.SaveParammeter;
import com.zxing.encoding.EncodingHandler;

/**
 * "My QR code": the user name as a QR code, which a friend's FriendAddActivity scans into its
 * name field.
 */
public class UserMycodeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_mycode);
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The text and the QR code are made from this one value.
		String name = SaveParammeter.getInstance(this).getStrUserName();
		((TextView) findViewById(R.id.userinfo_name)).setText(name);
		try {
			Bitmap bm = EncodingHandler.createQRCode(name, 320);
			((ImageView) findViewById(R.id.code_img)).setImageBitmap(bm);
		} catch (WriterException e) {
			// If encoding fails, the image stays empty while the name text is still shown.
			e.printStackTrace();
		}
	}
}
