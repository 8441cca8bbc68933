package com.obmevel.tool;

import java.io.File;

import android.content.Context;

public class FileUtils {

	/** Deletes the file; true if it is gone. The context is not needed for files of the app. */
	public static boolean deleteFile(String path, Context context) {
		File f = new File(path);
		return f.delete() || !f.exists();
	}

	/** Creates the folder and its parents; true if it exists afterwards. */
	public static boolean makeFolders(String path) {
		File f = new File(path);
		return f.mkdirs() || f.isDirectory();
	}
}
