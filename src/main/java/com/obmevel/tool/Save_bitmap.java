/*
 * Saves images in two ways: writeImageToDisk writes raw bytes into a per-day folder and then
 * broadcasts a media-scan request so the file gets indexed, while saveBitmapFromBm hands a Bitmap
 * straight to the MediaStore. Both rely on the Context given to the constructor.
 */
package com.obmevel.tool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

public class Save_bitmap {
	String phoneInfo = android.os.Build.VERSION.RELEASE;	
	int in = Integer.parseInt(phoneInfo.substring(0,1));
	
	public Save_bitmap(Context c){
		my_context = c;
	}
	
	private Context my_context;
	public boolean IsSDCardOK() {
		
		
		boolean bOk = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		
		return bOk;
	}
	
	/**
	 * Builds the path by plain concatenation, so filepath must end with a separator: "/x/" with
	 * fileName "cam1" gives "/x/<yyyy.MM.dd>/cam1_jpg.jpg". Any exception is caught and logged,
	 * and the scan broadcast runs only after a complete write.
	 */
	public void writeImageToDisk(byte[] img, String filepath,String fileName)
	{
		try {
			String date;
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy.MM.dd");
		date=sdf.format(new java.util.Date());
		Log.i("info", "sb     ----1     date="+date);
			
			String file_path=filepath+date+"/"+fileName+ "_jpg.jpg";
		     File file = new File(file_path);  
		        if (!file.exists()) { 
		                 File dir = new File(file.getParent());  
		                 dir.mkdirs();  
		                 file.createNewFile();
		        } 
		        
		        FileOutputStream fops= new FileOutputStream(file);
		try {
		fops.write(img);
		fops.flush();
		} finally {
		// Closes the stream even when write or flush throws.
		fops.close();
		}
		Log.i("info", "sb     ----2");
		doRefresh(file_path);
		
		
		} catch (Exception e) {
			Log.i("info", "sb     ----0");
			e.printStackTrace();
		}
	}
	
	private void sendHandler(int i)
	{
		Log.i("info", "sb     -----sendhandler="+i);
	}

	public void saveBitmapFromBm(Bitmap bm) {
		Log.i("info","sb     ----bm="+bm);
		String bm_uri;
		if(bm!=null)
		{	
			// Title and description are empty; the returned URI string, null on failure, is only
			// logged.
			bm_uri = MediaStore.Images.Media.insertImage(my_context.getContentResolver(),bm,"","");	
			Log.i("info", "sb      -----bm_uri="+bm_uri);
		}
		return;
	}
	
	
	private void doRefresh(String filepath) {
		Log.i("info", "sb     ----refresh");
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		
		Uri uri = Uri.fromFile(new File(filepath));    
		intent.setData(uri);    
		my_context.sendBroadcast(intent);
		
		sendHandler(4001); 
		
	}
		
	
	
}
