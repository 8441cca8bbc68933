/*
 * Stand-in, not the vendor's code: the camera QR scanner (a device). The camera frame is the
 * picture file named by the system property "vv.qr.picture"; its QR code is decoded with zxing
 * core and returned as the extra "result" (RESULT_OK), or RESULT_CANCELED without picture or code.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;
import java.io.IOException;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = System.getProperty("vv.qr.picture");
		Bitmap bm = null;
		if (path != null) {
			try (FileInputStream in = new FileInputStream(path)) {
				bm = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				Log.i("CaptureActivity", "no picture " + path);
			}
		}
		setResult(RESULT_CANCELED);
		if (bm != null) {
			int w = bm.getWidth(), h = bm.getHeight();
			int[] pixels = new int[w * h];
			bm.getPixels(pixels, 0, w, 0, 0, w, h);
			try {
				String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(w, h, pixels)))).getText();
				setResult(RESULT_OK, new Intent().putExtra("result", text));
			} catch (ReaderException e) {
				Log.i("CaptureActivity", "no QR code in " + path);
			}
		}
		finish();
	}
}
