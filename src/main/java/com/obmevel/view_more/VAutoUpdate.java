/*
 * Checks a server for a newer app version and, once the user agrees, downloads the APK with a
 * progress dialog and then opens the package installer. CheckVer starts a background thread that
 * reads a JSON array from the update URL and compares the first entry's vercode with the cached
 * version code. The result code goes both to the caller's optional handler and to the internal
 * handler. The internal handler runs on the thread that built the object and does all dialog and
 * toast work. The download thread saves to external storage when it is mounted, else to a private
 * app directory, and checks interceptFlag after each chunk it writes.
 */
package com.obmevel.view_more;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.p2ponvif_professional.VVApplication;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实现检测版本更新,如果有更新，彈出對話框提示更新！
 **/
@SuppressWarnings("deprecation")
public class VAutoUpdate {

	/**
	 * Set by the progress dialog's cancel listener and cleared in DownloadApk just before the
	 * download thread starts; the write loop stops once it is true, and then the installer is not
	 * launched.
	 */
	private boolean interceptFlag = false; // 是否中斷下載

	ProgressDialog m_DownloadDlg = null;
	SweetAlertDialog updataDialog;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Reads m_UpdateInfo, which the check thread fills before it posts this code; a prompt
			// still on screen is dismissed so only one is shown.
			case NEED_UPDATE:
				VVApplication	app = (VVApplication)m_Context.getApplicationContext();
				app.isUpdata = true;
				// 提示版本
				String strMsg = m_Context.getString(R.string.str_new_version)
						+ m_UpdateInfo.strVerName + "\n\n"
						+ m_UpdateInfo.strDescription;
				
				if(updataDialog != null){
					updataDialog.dismiss();
				}
				updataDialog = new SweetAlertDialog(m_Context, SweetAlertDialog.WARNING_TYPE)
				.setTitleText(m_Context.getString(R.string.str_update))
				.setContentText(strMsg)
				.setCancelText(m_Context.getString(R.string.cancel))
				.setConfirmText(m_Context.getString(R.string.ok))
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();
					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {
						// Confirming starts the download, which builds and shows its own progress
						// dialog.
						DownloadApk();
						sDialog.dismiss();
					}
				});
				if(!updataDialog.isShowing()){
					updataDialog.show();		
				}
				break;

			// arg1 is the byte count read so far; the bar's maximum was set to the content length
			// by DOWNLOAD_MAXLENGTH, so 102400 of 512000 bytes shows 20%.
			case DOWNLOAD_PROGRESS:

				m_DownloadDlg.setProgress(msg.arg1);
				break;

			// The download cases use m_DownloadDlg, which DownloadApk creates before it starts the
			// thread that sends these codes.
			case DOWNLOAD_OVER:
				m_DownloadDlg.setProgress(0);
				m_DownloadDlg.dismiss();
				break;

			case DOWNLOAD_MAXLENGTH:
				m_DownloadDlg.setMax(msg.arg1); // 设置进度条的最大值
				break;

			case DOWNLOAD_INTERCEPT:
				m_DownloadDlg.setProgress(0);
				m_DownloadDlg.dismiss();
				break;

			// A failed check shows nothing here; the caller's handler, if one was given, gets the
			// same code.
			case GET_INFO_FAILED:
				break;

			case DOWNLOAD_FAILED:
				m_DownloadDlg.setProgress(0);
				m_DownloadDlg.dismiss();
				Toast stoast = Toast.makeText(m_Context,
						R.string.str_download_failed, Toast.LENGTH_LONG);
				stoast.setGravity(Gravity.CENTER, 0, 0);
				stoast.show();
				break;

			case DOWNLOAD_MKDIR_FAILED:
				m_DownloadDlg.dismiss();
				Toast abc = Toast
						.makeText(
								m_Context,
								R.string.vautoupdate_SDCard_failed_to_create_directory,
								Toast.LENGTH_LONG);
				abc.setGravity(Gravity.CENTER, 0, 0);
				abc.show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private static VAutoUpdate instance = null;

	/**
	 * The save path is fixed here from the card state at construction: a folder on external
	 * storage if it is mounted, else a private "p2ponvif" app directory.
	 */
	public VAutoUpdate(Context context) {
		m_Context = context;
		m_DataCache = SaveParammeter.getInstance(m_Context);
		m_UpdateInfo = new CUpdateInfo();

		// 获取存储路径
		b_SDOk = IsSDOK();
		if (b_SDOk) {
			m_SdPath = Environment.getExternalStorageDirectory().toString()
					+ "/p2ponvif/";
		} else {
			File dir = m_Context.getDir("p2ponvif", Context.MODE_PRIVATE);
			m_SdPath = dir.getPath() + "/";
		}

		m_UpdateUrl = m_Context.getString(R.string.str_update_url);
	}

	// 检测SD卡是否插入
	public boolean IsSDOK() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	// 获取实例对象
	public static synchronized VAutoUpdate getInstance(Context context) {
		if (instance == null) {
			instance = new VAutoUpdate(context);
		}

		instance = new VAutoUpdate(context);
		return instance;
	}

	// 检测版本
	public void CheckVer(Context context, Handler handler) {
		// Replaces the stored context and caller handler; the handler may be null, and then only
		// the internal handler gets the result.
		m_Context = context;
		m_hCheckVer = handler;
		new Thread(new CCheckVerThread()).start();
	}

	private Context m_Context;
	private String m_UpdateUrl;
	private Handler m_hCheckVer;
	private SaveParammeter m_DataCache;
	private CUpdateInfo m_UpdateInfo;
	private String m_SdPath;
	private boolean b_SDOk = false;

	// 下载Apk
	private void DownloadApk() {

		// 启动进度条对话框
		m_DownloadDlg = new ProgressDialog(m_Context);
		m_DownloadDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_DownloadDlg.setIcon(R.drawable.item_img_update);
		m_DownloadDlg.setMessage(m_Context.getString(R.string.str_updating));
		m_DownloadDlg.setMax(100);
		m_DownloadDlg.setProgress(0);
		m_DownloadDlg.setIndeterminate(false);
		m_DownloadDlg.setCancelable(false);
		m_DownloadDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			// 中斷下載
			public void onCancel(DialogInterface arg0) {
				interceptFlag = true;
			}
		});
		m_DownloadDlg.setProgress(0);
		m_DownloadDlg.show();
		// Cleared after the dialog is shown so that a cancel from an earlier download does not
		// stop this one.
		interceptFlag = false;

		new Thread(new CDownloadThread()).start();
	}

	/**
	 * Free space is available blocks times block size, e.g. 1000 blocks of 4096 bytes gives
	 * 4096000 bytes; it returns 0 when external storage is not mounted.
	 */
	long GetSDCardFreeSpace() {
		long lsize = 0;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			lsize = availCount * blockSize;
		}
		return lsize;
	}

	/**
	 * Same block arithmetic as above, applied to the system root partition.
	 */
	long GetSystemFreeSpace() {
		File root = Environment.getRootDirectory();
		StatFs sf = new StatFs(root.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		long lsize = availCount * blockSize;
		return lsize;
	}

	// 检测版本线程
	class CCheckVerThread implements Runnable {
		public void run() {
			HttpURLConnection conn = null;
			BufferedReader reader = null;
			try {
				// 连接
				URL url = new URL(m_UpdateUrl);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(3000);
				conn.connect();

				// The reply is read in chunks of up to 10240 chars and appended until end of
				// stream.
				char[] b = new char[10 * 1024];
				InputStream is = conn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

				// 提取数据
				StringBuilder sb = new StringBuilder();
				int nRead;
				while ((nRead = reader.read(b)) != -1) {
					sb.append(b, 0, nRead);
				}

				String verjson = sb.toString();
				// The body must be a JSON array; anything else throws and ends in the outer catch,
				// which reports GET_INFO_FAILED, while an empty array sends no message at all.
				JSONArray array = new JSONArray(verjson);

				Log.i("UPDATA", "CCheckVerThread     verjson=" + verjson);
				if (array.length() > 0) {
					JSONObject obj = array.getJSONObject(0);

					try {
						// vercode arrives as a string; a value that is not a number, or any
						// missing key, lands in the inner catch.
						int newVerCode = Integer.parseInt(obj
								.getString("vercode"));
						String newVerName = obj.getString("vername");
						String dlurl = obj.getString("url");
						String description = obj.getString("description");

						// 检测版本
						if (newVerCode <= m_DataCache.m_nVersionCode) {
							// 不需要升级
							if (null != m_hCheckVer) {
								// An equal code counts as current, e.g. server 12 against cached
								// 12 sends NEEDNT_UPDATE.
								m_hCheckVer.sendEmptyMessage(NEEDNT_UPDATE);
							}
							handler.sendEmptyMessage(NEEDNT_UPDATE);
						} else {
							if (null != m_hCheckVer) {
								m_hCheckVer.sendEmptyMessage(NEED_UPDATE);
							}

							// Filled before the internal NEED_UPDATE is posted because the handler
							// builds its prompt from these fields.
							m_UpdateInfo.nVerCode = newVerCode;
							m_UpdateInfo.strVerName = newVerName;
							m_UpdateInfo.strDownloadUrl = dlurl;
							m_UpdateInfo.strDescription = description;
							handler.sendEmptyMessage(NEED_UPDATE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (null != m_hCheckVer) {
							m_hCheckVer.sendEmptyMessage(GET_INFO_FAILED);
						}
						handler.sendEmptyMessage(GET_INFO_FAILED);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (null != m_hCheckVer) {
					m_hCheckVer.sendEmptyMessage(GET_INFO_FAILED);
				}
				handler.sendEmptyMessage(GET_INFO_FAILED);
			} finally {
				// Runs on every path, so the reader and connection are released even after a parse
				// failure.
				closeQuietly(reader);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	// 下载线程
	class CDownloadThread implements Runnable {
		@SuppressWarnings("static-access")
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// 判断SD卡是否存在
				if (b_SDOk) {
					// 创建下载目录
					File file = new File(m_SdPath);
					// mkdir creates only the last folder in the path; the second exists check
					// reports failure if it could not be made.
					if (!file.exists()) {
						file.mkdir();
					}

					if (!file.exists()) {
						handler.sendEmptyMessage(DOWNLOAD_MKDIR_FAILED);
						return;
					}
				}

				URL url = new URL(m_UpdateInfo.strDownloadUrl);
				conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5000);
				conn.connect();
				// getContentLength gives -1 when the size is unknown, which goes to the
				// DOWNLOAD_FAILED branch.
				int length = conn.getContentLength();
				// 设置最大值
				if (length > 0) {
					Message msg = new Message();
					msg.what = DOWNLOAD_MAXLENGTH;
					msg.arg1 = length;
					handler.sendMessage(msg);

					is = conn.getInputStream();
					// A fixed file name, so each download overwrites the previous APK.
					String ApkFileName = m_SdPath + "p2pview_android.apk";
					File ApkFile = new File(ApkFileName);
					fos = new FileOutputStream(ApkFile);

					int count = 0;
					byte buf[] = new byte[1024];
					// 循环写入
					int tick = 0;
					// Every 50th read posts the running count and sleeps 100 ms; a read of 0 or -1
					// posts DOWNLOAD_OVER and leaves the loop before writing.
					do {
						int numread = 0;
						numread = is.read(buf);
						count += numread;
						tick++;
						if (tick % 50 == 0) {
							Message msg1 = new Message();
							msg1.what = DOWNLOAD_PROGRESS;
							msg1.arg1 = count;
							handler.sendMessage(msg1);
							// 更新进度条
							Thread.currentThread().sleep(100);
						}

						if (numread <= 0) {
							handler.sendEmptyMessage(DOWNLOAD_OVER);
							// 更新进度条
							Thread.currentThread().sleep(100);
							break;
						}

						fos.write(buf, 0, numread);
					} while (!interceptFlag); // 判断是否中斷下載
					
					// Closed here so the file is complete before install; the finally block's
					// closeQuietly calls then close them again.
					fos.close();
					is.close();

					// 更改權限
					if (!b_SDOk) {
						// A file in the private directory gets mode 644, which lets processes
						// outside the app read it.
						try {
							ProcessBuilder builder;
							builder = new ProcessBuilder("chmod", "644", ApkFileName);
							builder.start();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Only a download that was not cancelled launches the VIEW intent with the APK
					// MIME type and a file URI.
					if (!interceptFlag) { // 未中斷下載，執行動作
						// 执行安装
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setDataAndType(Uri.fromFile(ApkFile),
								"application/vnd.android.package-archive");
						m_Context.startActivity(intent);
					} else { // 中斷下載
						handler.sendEmptyMessage(DOWNLOAD_INTERCEPT);
					}
				} else { // 下載長度無效
					handler.sendEmptyMessage(DOWNLOAD_FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception in setup, transfer or launch is reported as a plain download
				// failure.
				handler.sendEmptyMessage(DOWNLOAD_FAILED); // 下載失敗
			} finally {
				closeQuietly(fos);
				closeQuietly(is);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * Accepts null and only logs a failing close, so cleanup never throws.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds the fields of the first server entry for the prompt and the download thread.
	 */
	class CUpdateInfo {
		int nVerCode;
		String strVerName;
		String strDownloadUrl;
		String strDescription;
	}

	/**
	 * Result codes shared by the internal handler and the caller's handler; both worker threads
	 * send them.
	 */
	static final int NEEDNT_UPDATE = 0;
	static final int NEED_UPDATE = 1;
	static final int GET_INFO_FAILED = 2;

	static final int DOWNLOAD_PROGRESS = 3;
	static final int DOWNLOAD_OVER = 4;
	static final int DOWNLOAD_FAILED = 5;
	static final int DOWNLOAD_INTERCEPT = 6;
	static final int DOWNLOAD_MAXLENGTH = 7;
	static final int DOWNLOAD_MKDIR_FAILED = 8;
}
