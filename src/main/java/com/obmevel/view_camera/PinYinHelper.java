package com.obmevel.view_camera;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of titles for the search box: each Chinese character becomes its (first) pinyin in lower
 * case without tones, other characters stay. "" for null.
 */
public class PinYinHelper {
	private static final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
	static {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/** "客厅Cam1" gives "ketingCam1". */
	public static String getPingYin(String src) {
		return convert(src, false);
	}

	/** "客厅Cam1" gives "ktCam1". */
	public static String getPinYinHeadChar(String src) {
		return convert(src, true);
	}

	private static String convert(String src, boolean headOnly) {
		if (src == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			if (py != null && py.length > 0) {
				sb.append(headOnly ? py[0].substring(0, 1) : py[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
