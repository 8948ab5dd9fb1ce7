/*
 * Feeds a GridView from a list of image names and loads each into its cell with Picasso. isAsset
 * decides whether the names are read from the app's assets or from the save folder on external
 * storage. Each inflated cell keeps its ImageView as its tag, so recycled cells skip the lookup.
 * The cell at position selected gets a highlight background.
 */
package com.bradano.mirrorslicephotoart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class GridViewAdapter extends ArrayAdapter{
	private Context context;
	private int layoutResourceId;
	private ArrayList data = new ArrayList();
	private boolean isAsset = false;
	/**
	 * Position to highlight; -1 matches no position, so nothing is highlighted.
	 */
	public int selected = -1;

	public GridViewAdapter(Context context, int layoutResourceId,
				ArrayList data,boolean isAsset) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;
			this.isAsset = isAsset;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
		ImageView iv;

		if (convertView == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			v = inflater.inflate(layoutResourceId, parent, false);
			// The two layouts name their ImageView differently; any layout other than
			// grid_item_layout is expected to hold gridBigImageView.
			if(layoutResourceId == R.layout.grid_item_layout){
			    iv = (ImageView)v.findViewById(R.id.gridImageView);
			}else{
				iv = (ImageView)v.findViewById(R.id.gridBigImageView);
			}
			v.setTag(iv);
		} else {
			iv = (ImageView) v.getTag();
		}
		
		// Both branches set the background because a recycled cell may still carry the highlight
		// from an earlier position.
		if(position == selected){
			iv.setBackgroundColor(Color.parseColor("#04b510"));
		}else{
			iv.setBackgroundColor(Color.TRANSPARENT);
		}
		
		String file_name = (String) data.get(position);
		if(isAsset){
			Picasso.with(context).load("file:///android_asset/"+file_name).into(iv);			
		}else{
	    	File f = new File(Environment.getExternalStorageDirectory(),HelperUI.folderSave+"/"+file_name);
	        Picasso.with(context).load(f).into(iv);			
		}
		return v;
	}
}
