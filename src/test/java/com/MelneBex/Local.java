package com.MelneBex;

import com.MelneBex.view_camera_ex.listview_manager_local;
import com.MelneBex.view_dev_manager_ex.dev_list_manager_Ex;
import com.obmevel.p2ponvif_professional.Host;
import com.obmevel.p2ponvif_professional.LoginActivity;
import com.obmevel.play_tool.CJpgFileTool;
import com.obmevel.view_more.SaveParammeter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;

/** What the local-mode tests share: the files an earlier local session saved, the start. */
public class Local {
	/** Device VV0000001 of the roster (stubs/devices.json) and its camera, as the add screen saves them. */
	public static final String[] FRONT_DOOR = dev("VV0000001", "123456", "IPC-P100", "Front door", 1);
	public static final String[] GARDEN = dev("VV0000002", "888888", "IPC-P200", "Garden", 4);
	/** Device VV0000003 with its first camera, which has no talk. */
	public static final String[] SHOP = dev("VV0000003", "", "NVR-4", "Shop door", 0);
	/** Device VV0000002 saved with a password the device does not take: it stays offline. */
	public static final String[] GARDEN_WRONG_PASS = dev("VV0000002", "111111", "IPC-P200", "Garden", 4);

	static String[] dev(String id, String pass, String model, String cam, int talk) {
		String streams = "";
		for (int s = 0; s < 2; s++)
			streams += (s == 0 ? "" : ",") + "{\"stream_id\":" + s + ",\"stream_url\":\"rtsp://127.0.0.1/" + id + "/0/" + s
					+ "\",\"width\":" + (s == 0 ? 1280 : 640) + ",\"height\":" + (s == 0 ? 720 : 360) + ",\"frame_rate\":15}";
		return new String[] { "{\"id\":\"" + id + "\",\"name\":\"" + id + "\",\"vendor\":\"VV\",\"model\":\"" + model + "\",\"dev_user\":\"admin\",\"dev_pass\":\""
				+ pass + "\",\"channels\":[\"" + id + "_0\"],\"status_cam\":1}",
				"{\"id\":\"" + id + "_0\",\"name\":\"" + cam + "\",\"devid\":\"" + id + "\",\"chlid\":0,\"dev_user\":\"admin\",\"dev_pass\":\"" + pass
						+ "\",\"voicetalk_type\":" + talk + ",\"streams\":[" + streams + "]}" };
	}

	/** Writes the device and camera files of the local mode, holding the given devices. */
	public static void saved(String[]... devices) throws IOException {
		StringBuilder devs = new StringBuilder(), cams = new StringBuilder();
		for (String[] d : devices) {
			devs.append(devs.length() == 0 ? "" : ",").append(d[0]);
			cams.append(cams.length() == 0 ? "" : ",").append(d[1]);
		}
		write("noAccount_devs.txt", "{\"devs\":[" + devs + "]}");
		write("noAccount.txt", "{\"sn\":1,\"cams\":[" + cams + "]}");
	}

	private static void write(String name, String text) throws IOException {
		try (FileOutputStream out = new FileOutputStream(CJpgFileTool.getInstance().getPath() + name)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	/** Starts the app as after a session in the local mode (the saved files as given): it goes straight to MainActivity_Ex. */
	public static MainActivity_Ex start(String[]... devices) throws Exception {
		saved(devices);
		SaveParammeter.getInstance(RuntimeEnvironment.getApplication()).setAccount(false);
		Robolectric.buildActivity(LoginActivity.class).setup();
		return Host.next(MainActivity_Ex.class);
	}

	/** The saved device list and camera list, as the next start reads them. */
	public static String savedDevices() {
		return dev_list_manager_Ex.getInstance().readFile();
	}

	public static String savedCameras() {
		return listview_manager_local.getInstance(null).readFile();
	}
}
