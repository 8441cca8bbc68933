package com.obmevel.playback_tool;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Float arithmetic in decimal, so 0.1f + 0.2f gives 0.3f; div rounds half up to scale decimals.
 */
public class Arithmetic {

	public static float add(float a, float b) {
		return dec(a).add(dec(b)).floatValue();
	}

	public static float sub(float a, float b) {
		return dec(a).subtract(dec(b)).floatValue();
	}

	public static float div(float a, float b, int scale) {
		return dec(a).divide(dec(b), scale, RoundingMode.HALF_UP).floatValue();
	}

	private static BigDecimal dec(float f) {
		return new BigDecimal(Float.toString(f));
	}
}
