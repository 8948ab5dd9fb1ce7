/*
 * Shows the .jpg files in the save folder on external storage as a grid and opens a tapped one in
 * an overlay with close, set-as, share and delete buttons. getListItem reads the file names once
 * in onCreate, and that same list backs the adapter. fileSelect records the file opened in the
 * overlay, and the set-as, share and delete handlers act on it. The overlay's visibility is the
 * shared state: a tap opens a picture only while the overlay is hidden, and the back key closes
 * the overlay before offering to leave.
 */
package com.bradano.mirrorslicephotoart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class CollectionActivity extends Activity {
	
	/**
	 * Overlay holding the enlarged picture and its buttons; GONE means no picture is open.
	 */
	private RelativeLayout collection_layout;
	private GridView collectionGV;
	private GridViewAdapter gridCollection;
	/**
	 * File names, not paths; the adapter was built on this same list, so both see any removal.
	 */
	private ArrayList<String> list_files;
	private ImageButton close_colbtn;
	private ImageButton set_colbtn;
	private ImageButton share_colbtn;
	private ImageButton del_colbtn;
	private ImageView coliv;
	/**
	 * Set on each grid tap; the set-as, share and delete handlers use it, so they assume a picture
	 * has been opened.
	 */
	private File fileSelect;
	
	private View.OnClickListener clickClose = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			collection_layout.setVisibility(View.GONE);	
		}
	};
	
	private View.OnClickListener clickSetAs = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// ACTION_ATTACH_DATA with an image type offers apps that can use the picture, for
			// example as wallpaper; the chooser title comes from the set_as string.
			Intent set_intent = new Intent(Intent.ACTION_ATTACH_DATA);
        	set_intent.addCategory(Intent.CATEGORY_DEFAULT);
        	Uri uri_set = Uri.fromFile(fileSelect);
        	set_intent.setDataAndType(uri_set, "image/*");
        	set_intent.putExtra("mimeType", "image/*");
        	String text_set = getResources().getString(R.string.set_as);
        	startActivity(Intent.createChooser(set_intent, text_set));
		}
	};
	
	private View.OnClickListener clickShare = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The file goes in EXTRA_STREAM, so the app the user picks in the chooser receives the
			// picture itself.
			Intent share_intent = new Intent(android.content.Intent.ACTION_SEND);
        	share_intent.setType("image/*");
        	Uri uri_share = Uri.fromFile(fileSelect);
        	share_intent.putExtra(Intent.EXTRA_STREAM, uri_share);
        	String share_text = getResources().getString(R.string.share);
        	startActivity(Intent.createChooser(share_intent, share_text));
		}
	};
	
	private View.OnClickListener clickDel = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(CollectionActivity.this);
			builder.setMessage(getResources().getString(R.string.delete_picture) + " " + fileSelect.getName() +"?");
			builder.setCancelable(true);
			builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The grid changes only if the file was really deleted; on failure only a
					// toast is shown and the picture stays open.
					boolean isDel = fileSelect.delete();
					if(isDel){
						gridCollection.remove(fileSelect);
						collection_layout.setVisibility(View.GONE);
						// Removing the name here also updates the adapter's data, since both share
						// this list; notifyDataSetChanged then redraws the grid.
						list_files.remove(fileSelect.getName());							
						gridCollection.notifyDataSetChanged();								
						Toast.makeText(CollectionActivity.this, R.string.picture_deleted, Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(CollectionActivity.this, R.string.picture_not_deleted, Toast.LENGTH_SHORT).show();
					}
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.no), null);			
			AlertDialog dialog = builder.create();
			dialog.show();			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.collection_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		AdView mAdView = (AdView) findViewById(R.id.collectionAdView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
		
		collectionGV = (GridView) findViewById(R.id.collectionGridView);	
		collection_layout = (RelativeLayout) findViewById(R.id.collectionLayoutView);
		
		coliv = (ImageView) findViewById(R.id.collectionIV);
		close_colbtn = (ImageButton) findViewById(R.id.closeColBtn);
		close_colbtn.setOnClickListener(clickClose);
		
		set_colbtn = (ImageButton) findViewById(R.id.setAsColBtn);
		set_colbtn.setOnClickListener(clickSetAs);

		share_colbtn = (ImageButton) findViewById(R.id.shareColBtn);
		share_colbtn.setOnClickListener(clickShare);

		del_colbtn = (ImageButton) findViewById(R.id.delColBtn);
		del_colbtn.setOnClickListener(clickDel);

		
		// Built once, so pictures saved while this screen is open appear only when it is created
		// again.
		list_files = getListItem();
		
		// false makes the adapter load each name from the save folder instead of the assets.
		gridCollection = new GridViewAdapter(this,R.layout.grid_item_big,list_files,false);
		collectionGV.setAdapter(gridCollection);
		collectionGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {				
				// Taps are ignored while a picture is open, so fileSelect cannot change under the
				// overlay's buttons.
				if(collection_layout.getVisibility() == View.GONE){
					collection_layout.setVisibility(View.VISIBLE);
				
					String file_name = list_files.get(pos);
	    	    	// The path is built from the name the same way the adapter builds it, so it is
	    	    	// the tapped thumbnail's file.
	    	    	fileSelect = new File(Environment.getExternalStorageDirectory(),HelperUI.folderSave+"/"+file_name);
	    	        Picasso.with(CollectionActivity.this).load(fileSelect).into(coliv);
				}
			}
			
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open picture; only from the plain grid does it ask to go home, and
		// yes then finishes this activity.
		if(collection_layout.getVisibility() == View.VISIBLE){
			collection_layout.setVisibility(View.GONE);		
		}else{
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(getResources().getString(R.string.back_home));
	        builder.setCancelable(true);
	        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                finish();
	            }
	        });
	        builder.setNegativeButton(getResources().getString(R.string.no), null);
	        AlertDialog dialog = builder.create();
	        dialog.show();
		}
	}
	
	private ArrayList<String> getListItem()
	{
		ArrayList<String> list_item = new ArrayList<String>();
		File folder = new File(Environment.getExternalStorageDirectory(),HelperUI.folderSave);
		File [] files = folder.listFiles();
		// the folder may be missing or unreadable
		if(files == null)
		{
			return list_item;
		}
		for(int i=0; i < files.length ; i++)
		{
			// Keeps names ending in .jpg in any letter case, e.g. ART.JPG but not art.png; the
			// order is whatever listFiles returns.
			if(files[i].getName().toLowerCase().endsWith(".jpg"))
			{
				list_item.add(files[i].getName());
			}
		}
		return list_item;
	}
}
