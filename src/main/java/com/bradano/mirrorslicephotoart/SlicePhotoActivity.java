/*
 * Shows one picture built from vertical slices, where slice i is drawn from pathPhoto[i] with the
 * effect named in efekPhoto[i]; the two arrays are parallel and their length is the slice count.
 * They arrive as intent extras or from saved state. Changes come from a variation preset, a
 * per-slice filter, or a new gallery photo that is cropped. Each change is rendered off the main
 * thread by TaskPhoto through ArtCreator.sliceArt. While applyTV is visible a task is running, and
 * touch, variation and finish input is ignored. Finishing renders once more, saves to a file, and
 * then either opens MainActivity or returns the result to the caller.
 */
package com.bradano.mirrorslicephotoart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bradano.mirrorslicephotoart.crop.CropImage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SlicePhotoActivity extends Activity {
	/**
	 * Request codes that onActivityResult uses to tell the gallery pick apart from the crop that
	 * follows it.
	 */
	private static final int REQ_GALLERY = 3;
	private static final int REQ_CROP = 4;
	//KEYS
	public static final String id_pathPhoto = "pathPhoto";
	public static final String id_efekPhoto = "efekPhoto";
	public static final String id_variationEffect = "variationEffect";
	public static final String id_isMultiChange = "isMultiChange";
	public static final String id_selectedSlice = "selectedSlice";
	public static final String id_isNew = "isNew";
	//COMPONENT
	private ImageView photoIV; 
	private ImageButton variationbtn, finishbtn;
	private TextView applyTV,variationtv,selectedtv,finishtv;
	private HorizontalListView effectHLV;
	/**
	 * Parallel arrays indexed by slice; the touch mapping and the crop size both take the slice
	 * count from pathPhoto.length.
	 */
	private String[] pathPhoto,efekPhoto;
	private String variationEffect;
	/**
	 * Decides whether a cropped photo replaces every slice (true) or only selectedSlice (false).
	 */
	private boolean isMultiChange = true;
	private int selectedSlice = 0;
	/**
	 * When true, finishing starts MainActivity; otherwise the result goes back to the activity
	 * that started this one.
	 */
	private boolean isNew = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slice_photo_editor);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//ADS
		AdView mAdView = (AdView) findViewById(R.id.adSlicePhoto);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		//INIT
		photoIV = (ImageView)findViewById(R.id.photoImageView);
		variationbtn = (ImageButton) findViewById(R.id.variationBtn);
		finishbtn = (ImageButton) findViewById(R.id.finishBtn); 
		applyTV = (TextView)findViewById(R.id.applyTextView);
		variationtv = (TextView)findViewById(R.id.variationTextView);
		selectedtv = (TextView)findViewById(R.id.selectedTextView);
		finishtv = (TextView)findViewById(R.id.finishTextView);
		effectHLV = (HorizontalListView)findViewById(R.id.effectHorizontallistView);
		//SET LISTENER
		variationbtn.setOnClickListener(clickVariation);
		variationtv.setOnClickListener(clickVariation);
		finishbtn.setOnClickListener(clickFinish);
		finishtv.setOnClickListener(clickFinish);
		photoIV.setOnTouchListener(touchPhoto);
		//GET DATA
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			pathPhoto = extras.getStringArray(id_pathPhoto);
			efekPhoto = extras.getStringArray(id_efekPhoto);
			variationEffect = extras.getString(id_variationEffect);
			isMultiChange = extras.getBoolean(id_isMultiChange);
			selectedSlice = extras.getInt(id_selectedSlice);
			isNew = extras.getBoolean(id_isNew);
		}
		// Runs after the extras are read, so on recreation the saved values replace whatever the
		// intent carried.
		if(savedInstanceState!=null){
			pathPhoto = savedInstanceState.getStringArray(id_pathPhoto);
			efekPhoto = savedInstanceState.getStringArray(id_efekPhoto);
			variationEffect = savedInstanceState.getString(id_variationEffect);
			isMultiChange = savedInstanceState.getBoolean(id_isMultiChange);
			selectedSlice = savedInstanceState.getInt(id_selectedSlice);
			isNew = savedInstanceState.getBoolean(id_isNew);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArray(id_pathPhoto,pathPhoto);
		outState.putStringArray(id_efekPhoto,efekPhoto);
		outState.putString(id_variationEffect, variationEffect);
		outState.putBoolean(id_isMultiChange, isMultiChange);
		outState.putInt(id_selectedSlice, selectedSlice);
		outState.putBoolean(id_isNew, isNew);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case REQ_GALLERY:
					final String state = Environment.getExternalStorageState();
					// The temp file name carries the slice index, and a single-slice pick gets a name
					// of its own, so it does not overwrite the file that all slices start on.
					String file_name = "tmp_bradano"+(isMultiChange ? "" : "_single")+Integer.toString(selectedSlice)+".jpg";
					File fTemp;
					// Uses external storage when it is mounted, and the app's private files
					// directory otherwise.
					if (Environment.MEDIA_MOUNTED.equals(state))
						fTemp = new File(Environment.getExternalStorageDirectory(), file_name);
					else
						fTemp = new File(getFilesDir(), file_name);
					// Cropping starts only if the picked image was copied to fTemp. The crop shape
					// is one slice wide and the full photo high, using integer division; for
					// example, a width of 600 and 3 slices gives 200.
					if(BitmapEncoder.saveImageUri(getApplicationContext(), data.getData(), fTemp)){
						Intent i_crop = new Intent(SlicePhotoActivity.this, CropImage.class);
						i_crop.putExtra("image-path", fTemp.getPath());
						i_crop.putExtra("scale", true);
						i_crop.putExtra("aspectX", HelperUI.widthPhoto/pathPhoto.length);
						i_crop.putExtra("aspectY", HelperUI.heigthPhoto);
						i_crop.putExtra("scaleUpIfNeeded", true);
						i_crop.putExtra("outputX", HelperUI.widthPhoto/pathPhoto.length);
						i_crop.putExtra("outputY", HelperUI.heigthPhoto);
						startActivityForResult(i_crop, REQ_CROP);
					}
					break;
				// Every code other than REQ_GALLERY is handled as the crop result.
				default://REQ_CROP
					String path = data.getStringExtra("image-path");
					// Only the path array changes here. onResume runs after this callback and
					// redraws with the new paths.
					if(isMultiChange){
						for (int i = 0; i < pathPhoto.length; i++) {
							pathPhoto[i] = path;
						}
					}else{
						pathPhoto[selectedSlice] = path;
					}
					break;
			}		
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		TaskPhoto tp = new TaskPhoto(photoIV);
		tp.execute(pathPhoto);
	}
	private OnClickListener clickVariation = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides the filter strip. The preset menu opens only when no task is running.
			effectHLV.setVisibility(View.GONE);
			if(applyTV.getVisibility()==View.GONE){
				ArrayList<CustomOption> list_co = new ArrayList<CustomOption>();
				Drawable icon_co = ContextCompat.getDrawable(SlicePhotoActivity.this, R.drawable.dot);
				//ITEM 1
				CustomOption co = new CustomOption();
				co.title = getResources().getString(R.string.colorful);
				co.icon = icon_co;
				list_co.add(co);
				//ITEM 2
				co = new CustomOption();
				co.title = getResources().getString(R.string.chrome);
				co.icon = icon_co;
				list_co.add(co);
				//ITEM 3
				co = new CustomOption();
				co.title = getResources().getString(R.string.sephia);
				co.icon = icon_co;
				list_co.add(co);
				//ITEM 4
				co = new CustomOption();
				co.title = getResources().getString(R.string.shine);
				co.icon = icon_co;
				list_co.add(co);
				//ITEM 5
				co = new CustomOption();
				co.title = getResources().getString(R.string.polar);
				co.icon = icon_co;
				list_co.add(co);
				//ITEM 6
				co = new CustomOption();
				co.title = getResources().getString(R.string.unique);
				co.icon = icon_co;
				list_co.add(co);
				//SHOW MENU
				CustomOptionAdapter adapter = new CustomOptionAdapter(getApplicationContext(), list_co);
				AlertDialog.Builder builder = new AlertDialog.Builder(SlicePhotoActivity.this);
				builder.setTitle(R.string.variation);
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The indexes follow the order in which the six items were added to
						// list_co: 0 is colorful (the default branch), then chrome, sepia, shine,
						// polaroid and unique. Reordering the items means changing this switch
						// too.
						switch(which){
							case 1://CHROME
								// Points at the shared preset array itself, not a copy. This is
								// why the filter handler clones before it writes.
								efekPhoto = PhotoEffect.varChrome;
								variationEffect = getResources().getString(R.string.chrome);
								break;
							case 2://SEPHIA
								efekPhoto = PhotoEffect.varSepia;
								variationEffect = getResources().getString(R.string.sephia);
								break;
							case 3://SHINE
								efekPhoto = PhotoEffect.varShine;
								variationEffect = getResources().getString(R.string.shine);
								break;
							case 4://Polaroid
								efekPhoto = PhotoEffect.varPolaroid;
								variationEffect = getResources().getString(R.string.polar);
								break;
							case 5://UNIQUE
								efekPhoto = PhotoEffect.varUnique;
								variationEffect = getResources().getString(R.string.unique);
								break;
							default://COLORFULL
								efekPhoto = PhotoEffect.VarColorfull;
								variationEffect = getResources().getString(R.string.colorful);
								break;
						}
						TaskPhoto tp = new TaskPhoto(photoIV);
						tp.execute(pathPhoto);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	};
	private OnClickListener clickFinish = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Saving starts only when no render is running, so the arrays are not read while a
			// task is using them.
			if(applyTV.getVisibility()==View.GONE){
				TaskFinish tf = new TaskFinish();
				tf.execute(HelperUI.tmp_photo);
			}
		}
	};
	/**
	 * Maps the touch's x coordinate to a slice. With a width of 600 and 3 slices, w_slices is 200,
	 * and x = 450 matches i = 3 (400 < 450 < 600), so selectedSlice becomes 2. A point exactly on
	 * a boundary, such as 400, matches no slice and leaves selectedSlice unchanged. Returning
	 * false leaves the event unconsumed.
	 */
	private OnTouchListener touchPhoto = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			effectHLV.setVisibility(View.GONE);
			float xy[] = BitmapEncoder.getPointerCoords(photoIV, event);
			if(xy[0]>0 && xy[0]<HelperUI.widthPhoto && xy[1]>0 && xy[1]<HelperUI.heigthPhoto && applyTV.getVisibility()==View.GONE){
				int slices = pathPhoto.length;
				float w_slices = (float) HelperUI.widthPhoto/slices;
				for (int i = slices; i>0; i--) {
					float max_slices = i * w_slices;
					if(xy[0]>(max_slices-w_slices) && xy[0]<max_slices){
						selectedSlice = i-1;
						break;
					}
				}
				setMenuPhoto(selectedSlice);
			}
			return false;
		}
	};
	//TASK
	private class TaskPhoto extends AsyncTask<String, Void, Bitmap>{
		private final WeakReference<ImageView> ivRef;
	    public TaskPhoto(ImageView ivTask) {
	        ivRef = new WeakReference<ImageView>(ivTask);
	    }
	    @Override
	    protected void onPreExecute(){
	    	applyTV.setText(R.string.applying);
	    	applyTV.setVisibility(View.VISIBLE);
	    }
		@Override
		protected Bitmap doInBackground(String... param) {
			return ArtCreator.sliceArt(param, efekPhoto);
		}
		@Override
		protected void onPostExecute(Bitmap result){
			applyTV.setVisibility(View.GONE);
			// A null bitmap leaves the current image and label unchanged.
			if(result!=null && ivRef!=null){
				ImageView imV = ivRef.get();
				if(imV!=null){
					imV.setImageBitmap(result);
					selectedtv.setText(variationEffect);
				}
			}
		}
	}
	/**
	 * Renders and saves the final image to the file name passed in, HelperUI.tmp_photo, in the
	 * same storage location the gallery copy uses. fPhoto keeps that file so its path can be
	 * passed on after saving.
	 */
	private class TaskFinish extends AsyncTask<String, Void, Boolean>{
		private File fPhoto;
		@Override
		protected void onPreExecute(){
			applyTV.setText(R.string.applying);
			applyTV.setVisibility(View.VISIBLE);
		}
		@Override
		protected Boolean doInBackground(String... params) {
			final String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state))
				fPhoto = new File(Environment.getExternalStorageDirectory(), params[0]);
			else
				fPhoto = new File(getFilesDir(), params[0]);
			return BitmapEncoder.saveImage(ArtCreator.sliceArt(pathPhoto, efekPhoto), fPhoto);
		}
		@Override
		protected void onPostExecute(Boolean result){
			applyTV.setVisibility(View.GONE);
			// A false or null result means the save failed; the screen stays open and a warning is
			// shown.
			if(result!=null && result){
				if(isNew){
					Intent i_main = new Intent(SlicePhotoActivity.this,MainActivity.class);
					i_main.putExtra(id_pathPhoto, pathPhoto);
					i_main.putExtra(id_efekPhoto, efekPhoto);
					i_main.putExtra(id_variationEffect, variationEffect);
					i_main.putExtra(MainActivity.id_pathArtPhoto, fPhoto.getPath());
					// The art comes with a black background, and the isAsset flag is set.
					i_main.putExtra(MainActivity.id_colorBackground, Color.BLACK);
					i_main.putExtra(MainActivity.id_isAsset, true);
					startActivity(i_main);
				}else{
					Intent resultIntent = new Intent();
					resultIntent.putExtra(id_pathPhoto, pathPhoto);
					resultIntent.putExtra(id_efekPhoto, efekPhoto);
					resultIntent.putExtra(id_variationEffect, variationEffect);
					resultIntent.putExtra(MainActivity.id_pathArtPhoto, fPhoto.getPath());
					setResult(RESULT_OK, resultIntent);
				}
				finish();
			}else{
				HelperUI.setWarningMessage(R.string.warning_sdcard, SlicePhotoActivity.this);
			}
		}
	}
	/**
	 * Builds the filter strip for one slice. The previews come from "sample.jpg", not from that
	 * slice's photo, and the execute argument is not read. indexPhoto fixes which slice a tap on
	 * the strip will change.
	 */
	private class TaskPhotoFilter extends AsyncTask<String, Void, BaseAdapter>{
		private final WeakReference<HorizontalListView> hlvRef;
		private int indexPhoto = 0;
	    public TaskPhotoFilter(HorizontalListView hlv, int indexPhoto) {
	        hlvRef = new WeakReference<HorizontalListView>(hlv);
	        this.indexPhoto = indexPhoto;
	    }
	    @Override
	    protected void onPreExecute(){
	    	applyTV.setText(R.string.prepare_photo_filter);
	    	applyTV.setVisibility(View.VISIBLE);
	    }
		@Override
		protected BaseAdapter doInBackground(String... param) {
			final ArrayList<GridItem> list_gi = PhotoEffect.getListEffectItem(SlicePhotoActivity.this, "sample.jpg");
			BaseAdapter filterAdapter = new BaseAdapter() {
				@Override
				public int getCount() {
					return list_gi.size();
				}
				@Override
				public Object getItem(int position) {
					return list_gi.get(position);
				}
				@Override
				public long getItemId(int position) {
					return 0;
				}
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem, null);
					ImageView iv_item = (ImageView) v.findViewById(R.id.itemImageView);
					GridItem item = list_gi.get(position);
					iv_item.setImageBitmap(item.gbr);
					return v;
				}
			};
			return filterAdapter;
		}
		@Override
		protected void onPostExecute(final BaseAdapter result){
			applyTV.setVisibility(View.GONE);
			if(result!=null && hlvRef!=null){
				HorizontalListView hlv = hlvRef.get();
				if(hlv!=null){
					hlv.setAdapter(result);
					hlv.setVisibility(View.VISIBLE);
					hlv.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							GridItem item = (GridItem) result.getItem(position);
							// Skips re-rendering when the tapped effect is already on this slice
							// (compared case-insensitively) or when a task is running.
							if(!item.text.equalsIgnoreCase(efekPhoto[indexPhoto]) && applyTV.getVisibility()==View.GONE){
								// A copy, so the shared effect sets of PhotoEffect stay as they are
								efekPhoto = efekPhoto.clone();
								efekPhoto[indexPhoto] = item.text;
								// A single-slice edit no longer matches any preset, so the label
								// changes to the custom name.
								variationEffect = getResources().getString(R.string.custom);
								TaskPhoto tp = new TaskPhoto(photoIV);
								tp.execute(pathPhoto);
							}
						}
					});
				}
			}
		}
	}
	//OTHER
	private void changePhoto(boolean isMulti, int indexPath){
		isMultiChange = isMulti;
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQ_GALLERY);
	}
	/**
	 * Shows the per-slice menu for index_path. The switch follows the order in which the items
	 * were added: 0 is filter, 1 replaces all photos, 2 replaces this photo.
	 */
	private void setMenuPhoto(final int index_path){
		ArrayList<CustomOption> list_co = new ArrayList<CustomOption>();
		//ITEM 1
		CustomOption co = new CustomOption();
		co.title = getResources().getString(R.string.photo_filter);
		co.icon = ContextCompat.getDrawable(this, R.drawable.photo_effect);
		list_co.add(co);
		//ITEM 2
		co = new CustomOption();
		co.title = getResources().getString(R.string.change_all_photo);
		co.icon = ContextCompat.getDrawable(this, R.drawable.change_photo_multi);
		list_co.add(co);
		//ITEM 3
		co = new CustomOption();
		co.title = getResources().getString(R.string.change_this_photo);
		co.icon = ContextCompat.getDrawable(this, R.drawable.change_photo_single);
		list_co.add(co);
		//SHOW MENU
		CustomOptionAdapter adapter = new CustomOptionAdapter(getApplicationContext(), list_co);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.photo);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch(which){
					case 1: 	//ALL PHOTOS
						changePhoto(true, index_path);
						break;
					case 2: 	//SINGLE PHOTO
						changePhoto(false, index_path);
						break;
					default: 	//PHOTO FILTER
						TaskPhotoFilter tpf = new TaskPhotoFilter(effectHLV, index_path);
						tpf.execute("sample.jpg");
						break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
