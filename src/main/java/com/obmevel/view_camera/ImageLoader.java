package com.obmevel.view_camera;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vv.ppview.PpviewClientInterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obmevel.p2ponvif_professional.R;
import com.obmevel.tool.tool_file;

/**
 * Camera and event thumbnails. Bitmaps are kept in memory by picture id (a camera's picture serial,
 * or its id when it has none). Each camera also has one file (tool_file.getPicFile), written when
 * a snapshot is fetched from the cloud or taken by the player; tool_file.DeletePic drops it when
 * the serial changes. Loads run on worker threads and show the placeholder until they end.
 */
public class ImageLoader {
	private static ImageLoader instance = null;
	private final tool_file files;
	private final LruCache<String, Bitmap> cache;
	/** camera id to the memory key its thumbnail was last loaded under */
	private final Map<String, String> camKeys = new ConcurrentHashMap<String, String>();
	/** keys being loaded (main thread only) */
	private final HashSet<String> loading = new HashSet<String>();
	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	private ImageLoader(Context context) {
		files = tool_file.getInstance(context);
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public Bitmap getBitmapFromCache(String picId) {
		return picId == null ? null : cache.get(picId);
	}

	/** The camera's thumbnail file, or null if it has none. */
	public Bitmap getBitmapByPath(String camId, int kind) throws FileNotFoundException {
		return readPic(camId);
	}

	private Bitmap readPic(String camId) {
		File f = files.getPicFile(camId);
		return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	/**
	 * Stores a fresh snapshot as the camera's thumbnail file and drops the camera's bitmaps from
	 * memory, so the next load reads the file (the players recycle their bitmap later).
	 */
	public void saveBitmap(Bitmap bm, String camId) {
		if (bm == null) {
			return;
		}
		try {
			OutputStream out = new FileOutputStream(files.getPicFile(camId));
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		cache.remove(camId);
		String key = camKeys.get(camId);
		if (key != null) {
			cache.remove(key);
		}
	}

	/** Account mode: the camera's file, else its snapshot picId from the cloud. */
	public void loadImage(String user, String pass, String camId, String picId, BaseAdapter adapter, ImageView iv) {
		load(picId != null ? picId : camId, camId, null, user, pass, picId, adapter, iv);
	}

	/** Local mode: the camera's file only. */
	public void loadImage(String camId, ImageView iv) {
		load(camId, camId, null, null, null, null, null, iv);
	}

	/** An event's picture from the cloud, kept in memory only. */
	public void loadEventImage(String user, String pass, String eventId, String eventPicId, BaseAdapter adapter, ImageView iv) {
		load(eventPicId != null ? eventPicId : eventId, null, eventId, user, pass, eventPicId, adapter, iv);
	}

	/**
	 * Shows the cached bitmap, else the placeholder, and starts one load per key. When it ends the
	 * bitmap is cached first, then set on the view if the view still shows that key; if the view
	 * was reused for another row, the adapter is told instead, and its next bind finds the cache
	 * (so a notify never starts another load). A failed load leaves the placeholder.
	 */
	private void load(final String key, final String camId, final String eventId, final String user,
			final String pass, final String picId, final BaseAdapter adapter, final ImageView iv) {
		iv.setTag(key);
		Bitmap bm = getBitmapFromCache(key);
		if (bm != null) {
			iv.setImageBitmap(bm);
			return;
		}
		iv.setImageResource(R.drawable.png_carempic);
		if (key == null || !loading.add(key)) {
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap result = fetch(camId, eventId, user, pass, picId);
				handler.post(new Runnable() {
					@Override
					public void run() {
						loading.remove(key);
						if (result == null) {
							return;
						}
						cache.put(key, result);
						if (camId != null) {
							camKeys.put(camId, key);
						}
						if (key.equals(iv.getTag())) {
							iv.setImageBitmap(result);
						} else if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		});
	}

	/** Runs on a worker thread. */
	private Bitmap fetch(String camId, String eventId, String user, String pass, String picId) {
		if (camId != null) {
			Bitmap bm = readPic(camId);
			if (bm != null) {
				return bm;
			}
		}
		if (user == null) {
			return null;
		}
		PpviewClientInterface c2s = PpviewClientInterface.getInstance();
		byte[] data = eventId != null ? c2s.c2s_get_event_pic_fun(user, pass, eventId, picId)
				: c2s.c2s_get_cam_pic_fun(user, pass, camId, picId);
		if (data == null) {
			return null;
		}
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bm != null && camId != null) {
			try {
				OutputStream out = new FileOutputStream(files.getPicFile(camId));
				try {
					out.write(data);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bm;
	}
}
