package com.obmevel.tool;

import java.math.BigInteger;

/**
 * Input checks of the account screens and the firmware version comparison.
 */
public class StringUtils {

	/** name@domain.tld, e.g. "a.b@mail.example.com". */
	public static boolean checkEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** A mobile number: 11 digits starting with 1, e.g. "13800138000". */
	public static boolean checkPhoneNumber(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 6 to 16 characters, no spaces. */
	public static boolean checkPassword(String pass) {
		return pass != null && pass.matches("\\S{6,16}");
	}

	/**
	 * Compares dotted versions part by part by their digits, a missing part counting as 0:
	 * ("1.2.10", "1.2.9") > 0, ("V2.0", "2") == 0. A null or empty version gives -1.
	 */
	public static int compareVersion(String newVer, String curVer) {
		if (newVer == null || newVer.length() == 0 || curVer == null || curVer.length() == 0) {
			return -1;
		}
		String[] a = newVer.split("\\.");
		String[] b = curVer.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int c = part(a, i).compareTo(part(b, i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private static BigInteger part(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.length() == 0 ? BigInteger.ZERO : new BigInteger(digits);
	}
}
