/*
 * Shows a composed art image built from the user's sliced photos over a background, and lets the
 * user change the photos, change the background, save the result or share it. The current choices
 * are kept in fields: the photo and effect arrays, the variation, the art path, the colour, the
 * background path and whether that path is an asset. These fields come from the launching intent,
 * are overridden by saved state, and are handed to SlicePhotoActivity or to ArtCreator.finalArt.
 * Each slow job runs in an AsyncTask, and the visibility of the loading label acts as a busy flag:
 * the buttons act only while it is GONE, and each task shows it before starting and hides it when
 * done. onResume redraws the art each time the screen returns, and finish deletes the working
 * files.
 */
package com.bradano.mirrorslicephotoart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bradano.mirrorslicephotoart.crop.CropImage;
import com.bradano.mirrorslicephotoart.warna.AmbilWarnaDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MainActivity extends Activity 
{
	
	/**
	 * Keys for intent extras and the saved-state bundle; onCreate, onSaveInstanceState and the
	 * result from SlicePhotoActivity all use these same strings.
	 */
	public static final String id_colorBackground = "colorBackground";
	public static final String id_backgroundPath = "backgroundAsset";
	public static final String id_isAsset = "isAsset";
	public static final String id_pathArtPhoto = "pathArtPhoto";
	/**
	 * Request codes for onActivityResult; REQ_CROP has no case of its own there and is handled by
	 * the default branch.
	 */
	private static final int REQ_PHOTO = 1, REQ_GALLERY = 2, REQ_CROP = 3 ;
	
	
	/**
	 * The photo and effect arrays round-trip through SlicePhotoActivity; pathArtPhoto is the input
	 * given to ArtCreator.finalArt for each redraw, save and share.
	 */
	private String pathPhoto[], efekPhoto[], variationEffect, pathArtPhoto;
	private int colorBackground = Color.BLACK;
	/**
	 * Path in the same big-image form that a picked thumbnail is mapped to; it is read as an asset
	 * path while isAsset is true, otherwise as a file path from the cropper.
	 */
	private String backgroundPath = "01/big/01.jpg";
	
	private boolean isAsset = true;
	private ImageButton photobtn, backgroundbtn, savebtn, sharebtn;
	private TextView phototv, backgroundtv, savetv, sharetv, loadingtv;
	private ImageView mainIV;
	private HorizontalListView backgroundhlv;
	private Dialog background_dialog;
	InterstitialAd mInterstitialAd;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//Admob
		AdView mAdView = (AdView) findViewById(R.id.adMainView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    
	    
	    mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId(HelperUI.interstial_id);
	    // Loading a fresh ad after each close lets the next successful save find one ready.
	    mInterstitialAd.setAdListener(new AdListener()
	    {
	    	public void onAdClosed()
	    	{
	    		requestNewInterstitial();
	    	}
	    });
	    
	    requestNewInterstitial();
		
		photobtn = (ImageButton)findViewById(R.id.photoButton);
		backgroundbtn = (ImageButton)findViewById(R.id.backgroundButton);
		savebtn = (ImageButton)findViewById(R.id.saveButton);
		sharebtn = (ImageButton)findViewById(R.id.shareButton);
		
		phototv = (TextView)findViewById(R.id.photoTextView);
		backgroundtv = (TextView)findViewById(R.id.backgroundTextView);
		savetv = (TextView)findViewById(R.id.saveTextView);
		sharetv = (TextView)findViewById(R.id.shareTextView);
		
		mainIV = (ImageView)findViewById(R.id.mainImageView);
		loadingtv = (TextView) findViewById(R.id.loadingTextView);
		backgroundhlv = (HorizontalListView)findViewById(R.id.backgroundHorizontallistView);
		
		background_dialog = new Dialog(this);
		
		photobtn.setOnClickListener(clickPhoto);
		phototv.setOnClickListener(clickPhoto);
		backgroundbtn.setOnClickListener(clickBackground);
		backgroundtv.setOnClickListener(clickBackground);
		savebtn.setOnClickListener(clickSave);
		savetv.setOnClickListener(clickSave);
		sharebtn.setOnClickListener(clickShare);
		sharetv.setOnClickListener(clickShare);
		
		// A Bundle returns 0, false or null for a missing key, so extras that lack a key replace
		// the defaults above with those values.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			pathPhoto = extras.getStringArray(SlicePhotoActivity.id_pathPhoto);
			efekPhoto = extras.getStringArray(SlicePhotoActivity.id_efekPhoto);
			variationEffect = extras.getString(SlicePhotoActivity.id_variationEffect);
			pathArtPhoto = extras.getString(id_pathArtPhoto);
			colorBackground = extras.getInt(id_colorBackground);
			backgroundPath = extras.getString(id_backgroundPath);
			isAsset = extras.getBoolean(id_isAsset);
		}
		
		// Read after the extras so that, after recreation, the user's latest choices win over the
		// values in the launching intent.
		if (savedInstanceState != null)
		{
			pathPhoto = savedInstanceState.getStringArray(SlicePhotoActivity.id_pathPhoto);
			efekPhoto = savedInstanceState.getStringArray(SlicePhotoActivity.id_efekPhoto);
			variationEffect = savedInstanceState.getString(SlicePhotoActivity.id_variationEffect);
			pathArtPhoto = savedInstanceState.getString(id_pathArtPhoto);
			colorBackground = savedInstanceState.getInt(id_colorBackground);
			backgroundPath = savedInstanceState.getString(id_backgroundPath);
			isAsset = savedInstanceState.getBoolean(id_isAsset);
		}
		
	}
	
	private void requestNewInterstitial()
	{
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mInterstitialAd.loadAd(adRequest);
	}
	
	/**
	 * The keys match the ones read in onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putStringArray(SlicePhotoActivity.id_pathPhoto, pathPhoto);
		outState.putStringArray(SlicePhotoActivity.id_efekPhoto, efekPhoto);
		outState.putString(SlicePhotoActivity.id_variationEffect, variationEffect);
		outState.putString(id_pathArtPhoto, pathArtPhoto);
		outState.putInt(id_colorBackground, colorBackground);
		outState.putString(id_backgroundPath, backgroundPath);
		outState.putBoolean(id_isAsset, isAsset);
	}
	
	/**
	 * Sends the current slices to SlicePhotoActivity to be edited again, starting from slice 0;
	 * the result arrives under REQ_PHOTO.
	 */
	private OnClickListener clickPhoto = new OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			if (loadingtv.getVisibility() == View.GONE)
			{			
				backgroundhlv.setVisibility(View.GONE);
				Intent i_photo = new Intent(MainActivity.this, SlicePhotoActivity.class);
				i_photo.putExtra(SlicePhotoActivity.id_pathPhoto, pathPhoto);
				i_photo.putExtra(SlicePhotoActivity.id_efekPhoto, efekPhoto);
				i_photo.putExtra(SlicePhotoActivity.id_variationEffect, variationEffect);
				i_photo.putExtra(SlicePhotoActivity.id_isNew, false);
				i_photo.putExtra(SlicePhotoActivity.id_isMultiChange, true);
				i_photo.putExtra(SlicePhotoActivity.id_selectedSlice, 0);
				startActivityForResult(i_photo, REQ_PHOTO);
			}
		}
	};
	
	/**
	 * Offers three background sources in a list dialog; the list order fixes the indexes the
	 * switch below relies on: 0 colour, 1 picture, 2 gallery.
	 */
	private OnClickListener clickBackground = new OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			if (loadingtv.getVisibility() == View.GONE)
			{
				backgroundhlv.setVisibility(View.GONE);
				ArrayList<CustomOption> list_co = new ArrayList<CustomOption>();
				CustomOption co1 = new CustomOption();
				co1.title = getResources().getString(R.string.background_color);
				co1.icon = ContextCompat.getDrawable(MainActivity.this,R.drawable.bg_color);
				list_co.add(co1);
				CustomOption co2 = new CustomOption();
				co2.title = getResources().getString(R.string.background_picture);
				co2.icon = ContextCompat.getDrawable(MainActivity.this,R.drawable.bg_picture);
				list_co.add(co2);
				CustomOption co3 = new CustomOption();
				co3.title = getResources().getString(R.string.background_gallery);
				co3.icon = ContextCompat.getDrawable(MainActivity.this, R.drawable.bg_gallery);
				list_co.add(co3);
				
				CustomOptionAdapter adapter = new CustomOptionAdapter(getApplicationContext(), list_co);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			    builder.setTitle(R.string.background);
			    builder.setAdapter(adapter, new DialogInterface.OnClickListener()
		    	{
			        public void onClick(DialogInterface dialog, int which) 
			        {
			            // which is the tapped row index; row 0 falls to default and opens the
			            // colour picker.
			            switch (which)
						{
						case 1:
							// Lists the asset folder named category, then shows the category grid
							// dialog.
							new TaskBackgroundImageCategory().execute("category");
							break;
						case 2:
							Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
							photoPickerIntent.setType("image/*");
							startActivityForResult(photoPickerIntent, REQ_GALLERY);
							break;
						default:
							AmbilWarnaDialog aw = new AmbilWarnaDialog(MainActivity.this, colorBackground, new AmbilWarnaDialog.OnAmbilWarnaListener() 
							{
						        public void onCancel(AmbilWarnaDialog dialog) 
						        {
						        	
						        }
						
						        public void onOk(AmbilWarnaDialog dialog, int color) 
						        {
						        	colorBackground = color;
						        	// Redraws directly here because the picker is a dialog, so no
						        	// onResume follows to trigger it.
						        	new TaskArt(mainIV).execute(pathArtPhoto);						        	
						        }
						    });
							aw.show();
							break;
						}
			        }
			    });
			    AlertDialog alert = builder.create();
			    alert.show();
			}	
		}
	};
	
	private OnClickListener clickSave = new OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			if (loadingtv.getVisibility() == View.GONE)
			{
				backgroundhlv.setVisibility(View.GONE);
				// Saving reads pathArtPhoto and the background fields when the worker thread calls
				// fileSave.
				new TaskSaving().execute(pathArtPhoto);
			}
		}
	};
	
	private OnClickListener clickShare = new OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			if (loadingtv.getVisibility() == View.GONE)
			{
				// Unlike the other actions, sharing leaves the background strip visible.
				new TaskSharing().execute(pathArtPhoto);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Results other than RESULT_OK change no state; in either case, onResume still runs
	    // afterwards and redraws the art.
	    if (resultCode == Activity.RESULT_OK) {
	        switch (requestCode) {
	        case REQ_PHOTO:
	        	// Stores the edited slices and the new art path; the redraw comes from onResume,
	        	// which follows onActivityResult.
	        	Bundle extras = data.getExtras();
	        	pathPhoto = extras.getStringArray(SlicePhotoActivity.id_pathPhoto);
	        	efekPhoto = extras.getStringArray(SlicePhotoActivity.id_efekPhoto);
	        	variationEffect = extras.getString(SlicePhotoActivity.id_variationEffect);
	        	pathArtPhoto = extras.getString(id_pathArtPhoto);
	            break;
	            
	        // Copies the picked image to a temp file, on external storage when mounted and
	        // otherwise in app files, then asks the cropper for a 10:6 crop with output width
	        // HelperUI.sizeArt and height 600; if the copy fails, nothing more happens.
	        case REQ_GALLERY:
	        	String state = Environment.getExternalStorageState();
				File fTemp;
				if ( Environment.MEDIA_MOUNTED.equals(state) )
				{
				   fTemp = new File(Environment.getExternalStorageDirectory(), HelperUI.tmp_bg);
				}
				else
				{
				   fTemp = new File(getFilesDir(), HelperUI.tmp_bg);
				}
				
	        	
	        	if (BitmapEncoder.saveImageUri(getApplicationContext(), data.getData(), fTemp))
				{
					Intent i_crop = new Intent(this, CropImage.class);
			        i_crop.putExtra("image-path", fTemp.getPath());
			        i_crop.putExtra("scale", true);
			        i_crop.putExtra("aspectX", 10);
			        i_crop.putExtra("aspectY", 6);
			        i_crop.putExtra("scaleUpIfNeeded", true);
			        i_crop.putExtra("outputX", HelperUI.sizeArt);
			        i_crop.putExtra("outputY", 600);
			        startActivityForResult(i_crop, REQ_CROP);
				}
			
	            break;
	        // Reached by REQ_CROP: the cropped file becomes the background, the colour is set to 0
	        // and isAsset is cleared, so the art is later built from a file rather than an asset.
	        default:
	        	colorBackground = 0;
	        	backgroundPath = data.getStringExtra("image-path");
	        	isAsset = false;
	        	break;
	        }
	    }
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Redraws on every resume, which also covers the return from each child activity.
		new TaskArt(mainIV).execute(pathArtPhoto);
	}
	
	/**
	 * Builds the art off the UI thread from the current field values; the weak reference keeps a
	 * pending task from holding the ImageView alive.
	 */
	private class TaskArt extends AsyncTask<String, Void, Bitmap>
	{
		private final WeakReference<ImageView> ivRef;
		
		public TaskArt(ImageView iv_task)
		{
			ivRef = new WeakReference<ImageView> (iv_task);
		}
		
		@Override
		protected void onPreExecute()
		{			
			loadingtv.setText(R.string.applying);
			loadingtv.setVisibility(View.VISIBLE);
		}

		@Override
		protected Bitmap doInBackground(String... params)
		{
			// The last argument is false here and true in fileSave; the two calls differ only in
			// that flag.
			return ArtCreator.finalArt(params[0], colorBackground, backgroundPath, MainActivity.this, isAsset, false);
		}
		
		@Override
		protected void onPostExecute(Bitmap result)
		{
			// The label is hidden even when rendering returns null, so the buttons work again.
			loadingtv.setVisibility(View.GONE);
			if (result != null)
			{
				ImageView imV =  ivRef.get();
				if (imV != null)
				{
					imV.setImageBitmap(result);
				}
				
			}
		}	
	}
	
	/**
	 * Back first closes the category dialog, then the background strip, and only then asks whether
	 * to leave.
	 */
	@Override
	public void onBackPressed()
	{
		if (background_dialog.isShowing())
		{
			background_dialog.dismiss();
		}
		else
		{
			if (backgroundhlv.getVisibility() == View.VISIBLE)
			{
				backgroundhlv.setVisibility(View.GONE);
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getResources().getString(R.string.back_home));
				builder.setCancelable(true);
				builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.no), null);
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	}
	
	/**
	 * Deletes each working photo, plus the temp photo and temp background in both external and
	 * internal storage, because earlier code writes them to either place depending on storage
	 * state; each file is checked for existence before deletion.
	 */
	@Override
	public void finish()
	{
		// Remove the working photos and temporary files before leaving
		for (int i = 0; i < pathPhoto.length; i++)
		{
			File fPhoto = new File(pathPhoto[i]);		
			if (fPhoto.exists())
			{
				fPhoto.delete();
			}
		}
		File f_tmp_photo_ext = new File(Environment.getExternalStorageDirectory(), HelperUI.tmp_photo);
		if (f_tmp_photo_ext.exists())
		{
			f_tmp_photo_ext.delete();
		}
		
		File f_tmp_photo_int = new File(getFilesDir(), HelperUI.tmp_photo);
		if (f_tmp_photo_int.exists())
		{
			f_tmp_photo_int.delete();
		}

		File ftemp_bg_ext = new File(Environment.getExternalStorageDirectory(), HelperUI.tmp_bg);
		if (ftemp_bg_ext.exists())
		{
			ftemp_bg_ext.delete();
		}
		
		File ftemp_bg_int = new File(getFilesDir(), HelperUI.tmp_bg);
		if (ftemp_bg_int.exists())
		{
			ftemp_bg_int.delete();
		}	

		super.finish();
	}
	
	/**
	 * Loads the thumbnails of one background folder into the horizontal strip, then shows the
	 * strip and makes each item a background choice.
	 */
	private class TaskBackgroundImage extends AsyncTask<String, Void, BaseAdapter>
	{
		private final WeakReference<HorizontalListView> hlvRef;

		public TaskBackgroundImage(HorizontalListView hlv_ref)
		{
			hlvRef = new WeakReference<HorizontalListView>(hlv_ref);
		}
		
		@Override
		protected void onPreExecute()
		{
			loadingtv.setText(R.string.preparing_bg_image);
			loadingtv.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected BaseAdapter doInBackground(String... params)
		{			
			// The list and its bitmaps are built on the worker thread; the adapter only indexes
			// into this list.
			final ArrayList<GridItem> list_gi = HelperUI.listAssetImage(params[0], MainActivity.this);
			BaseAdapter bgAdapter = new BaseAdapter()
			{
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent)
				{
					View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem, null);
		    		ImageView iv_item = (ImageView) v.findViewById(R.id.itemImageView);
		    		GridItem item = list_gi.get(position);
		    		iv_item.setImageBitmap(item.gbr);
					return v;
				}
				
				@Override
				public long getItemId(int position)
				{
					// Every item reports id 0; the click handler uses the position instead.
					return 0;
				}
				
				@Override
				public Object getItem(int position)
				{
					return list_gi.get(position);
				}
				
				@Override
				public int getCount()
				{
					return list_gi.size();
				}
			};
			return bgAdapter;
		}
		
		@Override
		protected void onPostExecute(final BaseAdapter result)
		{
			if (result != null)
			{
				HorizontalListView hlv = hlvRef.get();
				if (hlv != null)
				{
					hlv.setAdapter(result);
					hlv.setOnItemClickListener(new OnItemClickListener()
					{
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
							GridItem gi = (GridItem)result.getItem(position);
							// Thumbnail path maps to the full-size image path
							String bg_path = gi.text.replace("thumb", "big");
							// Picking the current background again, compared without regard to
							// case, skips the redraw.
							if (!(bg_path.equalsIgnoreCase(backgroundPath)))
							{
								backgroundPath = bg_path;
								colorBackground = 0;
								isAsset = true;
								new TaskArt(mainIV).execute(pathArtPhoto);
							}
						}
					});
					backgroundhlv.setVisibility(View.VISIBLE);
					loadingtv.setVisibility(View.GONE);					
				}	
			}		
		}	
	}
	
	/**
	 * Fills the shared background dialog with a grid of category images; tapping one closes the
	 * dialog and starts TaskBackgroundImage for that category's thumbnail folder.
	 */
	private class TaskBackgroundImageCategory extends AsyncTask<String, Void, Boolean>
	{
		private GridView gv;
		
		@Override
		protected void onPreExecute()
		{
			loadingtv.setText(R.string.preparing_background_category);
			loadingtv.setVisibility(View.VISIBLE);
			
			// Done on the UI thread before the work starts, so gv exists when doInBackground gives
			// it an adapter.
			background_dialog.setContentView(R.layout.background_image_layout);
			gv = (GridView)background_dialog.findViewById(R.id.backgroundImageGridView);
			background_dialog.setTitle(R.string.background_image_category);
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			ArrayList<String> list_category = HelperUI.listAssetFiles(params[0], MainActivity.this);
			final GridViewAdapter adapter = new GridViewAdapter(MainActivity.this, R.layout.grid_item_layout, list_category, true);
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(new OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// Category image file maps to its thumbnail folder
					String dir_bg = (((String)adapter.getItem(position)).replace("category/", "")).replace(".jpg", "/thumb");
					background_dialog.dismiss();
					new TaskBackgroundImage(backgroundhlv).execute(dir_bg);			
				}
	        });
			// Only true is returned, so onPostExecute always hides the label and shows the dialog.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (result != null)
			{
				if (result)
				{					
					loadingtv.setVisibility(View.GONE);	
					background_dialog.show();
				}
			}			
		}
		
	}
	
	/**
	 * Ensures the save folder exists, renders the art with the full flag set, and writes it as a
	 * JPEG; returns null when encoding fails.
	 */
	private File fileSave(String pathPhotoArt) 
	{	
		File dir = new File(Environment.getExternalStorageDirectory(), HelperUI.folderSave);
		if (!dir.exists())
		{
	    	dir.mkdir();                               
	    }
	    else
	    {
	        if (!dir.isDirectory())
	        {
	            dir.mkdir();                        
	        }
	    }
	    // The millisecond timestamp gives each save or share its own name, of the form
	    // sampledev_<millis>.jpg, so earlier files are not overwritten.
	    String file_name = "sampledev_" + Long.toString(System.currentTimeMillis()) + ".jpg";
	    File f = new File(Environment.getExternalStorageDirectory(), HelperUI.folderSave + "/" + file_name);
	    
	    Bitmap bm_art = ArtCreator.finalArt(pathPhotoArt, colorBackground, backgroundPath, MainActivity.this, isAsset, true);
	    if (!BitmapEncoder.saveImage(bm_art, f))
	    {
	    	f = null;
	    }
	    return f;
	}
	
	
	/**
	 * Saves the art to the public folder and reports success with a dialog; closing that dialog
	 * shows the interstitial ad if one is loaded.
	 */
	private class TaskSaving extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected void onPreExecute()
		{
			loadingtv.setText(R.string.saving_image);
			loadingtv.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			
			File f = fileSave(params[0]);
			
			if (f != null)
			{
				// The media scan broadcast lets gallery apps see the new file.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		        mediaScanIntent.setData(Uri.fromFile(f));
		        sendBroadcast(mediaScanIntent);
			}	
			
			return f != null;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// On failure only the loading label is hidden and no dialog is shown.
			loadingtv.setVisibility(View.GONE);
			if (result)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle(R.string.success);
				builder.setMessage(getResources().getString(R.string.file_saved));
				builder.setCancelable(true);
				builder.setIcon(R.drawable.saved);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
					{
						// cancel rather than dismiss, so the cancel listener below runs and the ad
						// shows for OK as well as for back or an outside tap.
						dialog.cancel();
					}
				});
				builder.setOnCancelListener(new OnCancelListener()
				{
					public void onCancel(DialogInterface dialog)
					{
						if (mInterstitialAd.isLoaded())
						{
							mInterstitialAd.show();
						}
					}
				});

				AlertDialog dialog_sukses = builder.create();
				dialog_sukses.show();
			}			
		}
	}
	
	/**
	 * Each share first saves a new timestamped file, then offers it to a chooser as a file Uri; if
	 * saving fails, only the loading label is hidden.
	 */
	private class TaskSharing extends AsyncTask<String, Void, File>
	{

		@Override
		protected void onPreExecute()
		{
			loadingtv.setText(R.string.prepare_sharing);
			loadingtv.setVisibility(View.VISIBLE);
		}

		@Override
		protected File doInBackground(String... params)
		{
			File f = fileSave(params[0]);
			
			if (f != null)
			{
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		        mediaScanIntent.setData(Uri.fromFile(f));
		        sendBroadcast(mediaScanIntent);
			}			
			
			return f;
		}

		@Override
		protected void onPostExecute(File result)
		{
			loadingtv.setVisibility(View.GONE);
			if (result != null)
			{
				Intent share_intent = new Intent(Intent.ACTION_SEND);
				share_intent.setType("image/*");
				Uri uri_share= Uri.fromFile(result);
				share_intent.putExtra(Intent.EXTRA_STREAM, uri_share);
				String share_text = getResources().getString(R.string.share);
				startActivity(Intent.createChooser(share_intent, share_text));
			}		
		}		
		
	}
}
