/*
 * Browses the capture folder on two levels that share one list and adapter. When day is null the
 * list holds day folders; otherwise it holds the matching files of one folder. showDay is the only
 * place that switches level: it refills files, sorts them and notifies the adapter. The adapter,
 * the click handler, Back and the title all branch on day. Deleting in the dialog removes the
 * file, and for a recording its snapshot too, then reloads the current day.
 */
package com.obmevel.p2ponvif_professional;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevel.play_tool.CJpgFileTool;
import com.obmevel.tool.GetThumbnailsUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * The screenshots and recordings the players saved, by day: the day folders (yyyy.MM.dd) of the
 * picture folder, then the files of one day, pictures "*_jpg.jpg" and recordings "*_video.vveye"
 * (shown by their snapshot "*_video.jpg"). A file opens in a dialog that can delete it.
 */
public class FileListActivity extends Activity {
	/**
	 * The suffixes decide which files are listed. For a recording they also give the snapshot
	 * path, with VIDEO replaced by VIDEO_PIC.
	 */
	private static final String PICTURE = "_jpg.jpg", VIDEO = "_video.vveye", VIDEO_PIC = "_video.jpg";
	/** The day folder shown, null for the list of days. */
	private File day = null;
	private final ArrayList<File> files = new ArrayList<File>();
	/**
	 * Uses the device's default locale and time zone for the times shown.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private TextView txt_title;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_list);
		txt_title = (TextView) findViewById(R.id.txt_title);
		findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return files.size();
			}

			@Override
			public Object getItem(int position) {
				return files.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_file_list, parent, false);
				}
				File f = files.get(position);
				ImageView img = (ImageView) convertView.findViewById(R.id.file_img);
				// Thumbnails appear only on the file level; the day list shows names alone.
				img.setVisibility(day == null ? View.GONE : View.VISIBLE);
				if (day != null) {
					// Every bind decodes the thumbnail again, on the UI thread.
					img.setImageBitmap(GetThumbnailsUtils.getImageThumbnail(picturePath(f), 160, 120));
				}
				((TextView) convertView.findViewById(R.id.file_name)).setText(day == null ? f.getName() : describe(f));
				return convertView;
			}
		};
		ListView file_list = (ListView) findViewById(R.id.file_list);
		file_list.setEmptyView(findViewById(R.id.file_empty));
		file_list.setAdapter(adapter);
		file_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (day == null) {
					showDay(files.get(position));
				} else {
					openFile(files.get(position));
				}
			}
		});
		showDay(null);
	}

	@Override
	public void onBackPressed() {
		// Back from a day returns to the day list instead of leaving. btn_return goes through here
		// as well.
		if (day != null) {
			showDay(null);
		} else {
			super.onBackPressed();
		}
	}

	/** Lists the files of that day folder, or the day folders for null; newest first. */
	private void showDay(File d) {
		day = d;
		files.clear();
		// On the file level the day folder itself is listed. listFiles gives null for a missing or
		// unreadable folder, which leaves the list empty.
		File[] list = (d == null ? new File(CJpgFileTool.getInstance().getCatchPicturePath()) : d).listFiles();
		if (list != null) {
			for (File f : list) {
				String name = f.getName();
				// A day folder's name must be four digits, a dot, two digits, a dot and two
				// digits; other folders and loose files are skipped. Inside a day only pictures
				// and recordings match, never the snapshots, so each recording appears once.
				if (d == null ? f.isDirectory() && name.matches("\\d{4}\\.\\d{2}\\.\\d{2}")
						: name.endsWith(PICTURE) || name.endsWith(VIDEO)) {
					files.add(f);
				}
			}
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Reads day, which showDay has already set. Day names sort by date as plain
				// strings, so reverse string order puts the newest first. Files sort by
				// modification time, newest first.
				return day == null ? b.getName().compareTo(a.getName()) : Long.valueOf(b.lastModified()).compareTo(a.lastModified());
			}
		});
		txt_title.setText(d == null ? getString(R.string.filelist_title) : d.getName());
		adapter.notifyDataSetChanged();
	}

	private static boolean isVideo(File f) {
		return f.getName().endsWith(VIDEO);
	}

	/** The picture itself, or the snapshot of a recording. */
	private static String picturePath(File f) {
		String path = f.getPath();
		// For example, cam1_video.vveye becomes cam1_video.jpg in the same folder. A picture's
		// path is returned unchanged.
		return isVideo(f) ? path.substring(0, path.length() - VIDEO.length()) + VIDEO_PIC : path;
	}

	private String describe(File f) {
		String time = timeFormat.format(new Date(f.lastModified()));
		// Recording size is in whole KiB, truncated: 1,536,000 bytes gives 1500.
		return isVideo(f) ? getString(R.string.filelist_video, time, (int) (f.length() / 1024))
				: getString(R.string.filelist_picture, time);
	}

	private void openFile(final File f) {
		ImageView img = new ImageView(this);
		img.setAdjustViewBounds(true);
		// Decodes the picture or snapshot at full size. A missing snapshot gives a null bitmap and
		// an empty image.
		img.setImageBitmap(BitmapFactory.decodeFile(picturePath(f)));
		new AlertDialog.Builder(this).setTitle(describe(f)).setView(img).setPositiveButton(R.string.ok, null)
				.setNegativeButton(R.string.delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The results of the deletes are not checked. showDay(day) rereads the
						// folder, so the list shows what is actually left.
						f.delete();
						if (isVideo(f)) {
							new File(picturePath(f)).delete();
						}
						showDay(day);
					}
				}).show();
	}
}
