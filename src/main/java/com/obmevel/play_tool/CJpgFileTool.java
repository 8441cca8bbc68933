package com.obmevel.play_tool;

import android.content.Context;

import java.io.File;

/**
 * The app's folders in its own storage: getPath() for the local-mode lists, getCatchPicturePath()
 * for screenshots and recordings. Both end with "/"; init must run first.
 */
public class CJpgFileTool {
	private static CJpgFileTool instance;
	private String path;

	private CJpgFileTool() {
	}

	public static synchronized CJpgFileTool getInstance() {
		if (instance == null)
			instance = new CJpgFileTool();
		return instance;
	}

	public void init(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null)
			dir = context.getFilesDir();
		path = dir.getAbsolutePath() + "/";
	}

	public String getPath() {
		return path;
	}

	public String getCatchPicturePath() {
		return path + "picture/";
	}

	/** Whether the picture folder exists or can be made. */
	public boolean IsCanUseSdCard() {
		File dir = new File(getCatchPicturePath());
		return dir.isDirectory() || dir.mkdirs();
	}
}
