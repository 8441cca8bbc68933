package com.obmevel.tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;

/**
 * Files in the app's own storage (getFilesDir()): JSON slots (0 = recent cameras, 1 = camera id to
 * picture serial, 2 = recent cameras of the local mode) and one thumbnail per camera in "pic/".
 */
public class tool_file {
	private static tool_file instance = null;
	private final File root;

	public static synchronized tool_file getInstance(Context context) {
		if (instance == null) {
			instance = new tool_file(context.getApplicationContext());
		}
		return instance;
	}

	private tool_file(Context context) {
		root = context.getFilesDir();
	}

	/** Creates the thumbnail folder. */
	public void FileInit() {
		new File(root, "pic").mkdirs();
	}

	/** The thumbnail file of a camera, which ImageLoader reads and writes. */
	public File getPicFile(String camId) {
		return new File(new File(root, "pic"), camId + ".jpg");
	}

	public void DeletePic(String camId) {
		getPicFile(camId).delete();
	}

	public void SaveJsonString(String json, int slot) {
		try {
			OutputStream out = new FileOutputStream(slotFile(slot));
			try {
				out.write(json.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The JSON last saved in the slot, or null. The second argument is unused (callers pass 0). */
	public String getJsonString(int slot, int unused) {
		File f = slotFile(slot);
		if (!f.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(f);
			try {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				while ((n = in.read(b)) > 0) {
					buf.write(b, 0, n);
				}
				return buf.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private File slotFile(int slot) {
		return new File(root, "json_" + slot + ".txt");
	}
}
