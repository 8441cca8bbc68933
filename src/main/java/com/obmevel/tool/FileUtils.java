package com.obmevel.tool;

import java.io.File;

import android.content.Context;

public class FileUtils {

	/** Deletes the file. The context is not needed for files of the app. */
	public static void deleteFile(String path, Context context) {
		new File(path).delete();
	}

	/** Creates the folder and its parents; true if it was made. */
	public static boolean makeFolders(String path) {
		return new File(path).mkdirs();
	}
}
