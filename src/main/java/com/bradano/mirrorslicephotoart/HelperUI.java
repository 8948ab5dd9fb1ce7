/*
 * Shared constants and static helpers. The constants give the canvas sizes used by the art
 * builders and the names of the save folder and temporary files. The helpers list asset files,
 * decode asset images into GridItems and show a warning dialog, including one raised when external
 * storage is not mounted.
 */
package com.bradano.mirrorslicephotoart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HelperUI {
	public static final int styleArea = 800;
	/**
	 * Side of the square final picture in pixels.
	 */
	public static final int sizeArt = 1000;
	public static final String folderSave = "sampledev mirror art";
	public static final String tmp_photo = "tmp_photo_sampledev.jpg";
	public static final String tmp_bg = "tmp_sampledev_bg.jpg";
	public static final String tmp_crop = "tmp_sampledev";
	public static final String interstial_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
    //art size and distance Position
    public static final int widthPhoto = 840;
    public static final int heigthPhoto = 550;
	
	
	/*
	 * Return list path File Asset
	 */
	public static ArrayList<String> listAssetFiles(String folderPath,Context c) 
	{
	     ArrayList <String> listF = new ArrayList <String> ();
	     AssetManager am = c.getResources().getAssets();

	     try 
	     {
	           // am.list returns bare names, so each gets the folder prefix to form an openable
	           // path. On IOException the error is logged and whatever was collected, possibly
	           // nothing, is returned.
	           String [] files = am.list(folderPath);
	           for(int i=0; i < files.length ; i++)
	           {
	        	  listF.add(folderPath+"/"+files[i]);
	           }
	           return listF;
	     } catch (IOException e) {
	     	e.printStackTrace();
	     }
	     return listF;
	}
	
	/*
	 * Return list drawable File Asset
	 */
	public static ArrayList<GridItem> listAssetImage(String path,Context c){
		ArrayList<GridItem> listGi = new ArrayList<GridItem> ();
		AssetManager am = c.getResources().getAssets();
		InputStream is = null;
		try 
		{
			 
			 String [] files = am.list(path);
		     for(int i=0; i < files.length ; i++){
				  is = am.open(path+"/"+files[i]);
		      	  GridItem gi = new GridItem();
		      	  gi.gbr = BitmapFactory.decodeStream(is);
		      	  is.close();
		      	  gi.text = path+"/"+files[i];
		      	  listGi.add(gi);
		     }
		      return listGi;
		 } catch (IOException e) {
		      e.printStackTrace();
		 }
	     return listGi;
	}
	
	/**
	 * msg is a string resource id; the single OK button only dismisses the dialog.
	 */
	public static void setWarningMessage(int msg,Context c)
	{
		AlertDialog.Builder warning = new AlertDialog.Builder(c);
    	warning.setTitle(R.string.warning);
    	warning.setMessage(msg);
    	warning.setCancelable(true);
    	warning.setIcon(R.drawable.warning);
    	warning.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.cancel();
	        }
	    });
    	AlertDialog alert_warning = warning.create();
    	alert_warning.show();
	}
	
	/**
	 * Returns true after showing a warning when the storage state is anything but MEDIA_MOUNTED,
	 * for example unmounted or mounted read-only; false means it can be read and written.
	 */
	public static boolean getSDCardWarning(Context c)
	{
		    String state = Environment.getExternalStorageState();
			boolean isWarned = false;
		    if(Environment.MEDIA_MOUNTED.equals(state)) {
		        isWarned = false;
		    } else {
		    	setWarningMessage(R.string.warning_sdcard,c);
		    	isWarned = true;
		    }
		    return isWarned;
	}
}
