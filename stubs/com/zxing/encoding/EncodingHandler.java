/*
 * Stand-in, not the vendor's code: the QR encoder of the scanner library, on zxing core.
 */
package com.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class EncodingHandler {
	/** A size x size black-on-white QR code of the text. */
	public static Bitmap createQRCode(String str, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix m = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hints);
		int w = m.getWidth(), h = m.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				pixels[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.setPixels(pixels, 0, w, 0, 0, w, h);
		return bm;
	}
}
