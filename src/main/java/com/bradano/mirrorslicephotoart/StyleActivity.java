/*
 * Lets the user pick a slice count from 3 to 6 by touching one quadrant of a style image. A
 * gallery photo is then copied to a temp file and cropped to the shape of one slice.
 * SlicePhotoActivity is started with every slice using the cropped photo and the matching entry of
 * the colorful effect set, and this activity closes.
 */
package com.bradano.mirrorslicephotoart;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.bradano.mirrorslicephotoart.crop.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class StyleActivity extends Activity {
	private static final String id_slices = "slice";
	private static final int REQ_GALLERY = 1;
	private static final int REQ_CROP = 2;
	private ImageView styleIV;
	/**
	 * Starts at 3 and is kept across recreation, because the crop result needs it after returning
	 * from two other screens.
	 */
	private int slices = 3;
	private File mFileTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.style_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//INIT
		styleIV = (ImageView) findViewById(R.id.styleImageView); 
		styleIV.setOnTouchListener(touchStyle);
		if(savedInstanceState!=null){
			slices = savedInstanceState.getInt(id_slices);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(id_slices,  slices);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQ_GALLERY:
				final String state = Environment.getExternalStorageState();
				if (Environment.MEDIA_MOUNTED.equals(state))
					mFileTemp = new File(Environment.getExternalStorageDirectory(), "tmp_bradano0.jpg");
				else
					mFileTemp = new File(getFilesDir(), "tmp_bradano0.jpg");
				// Cropping starts only when the picked image was copied.
				try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
						FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
					final byte[] buffer = new byte[1024];
					int bytesRead;
					// Copies in 1 KB chunks until read returns -1. If the copy fails, the catch
					// breaks out of the switch and no crop starts.
					while ((bytesRead = inputStream.read(buffer)) != -1) {
						fileOutputStream.write(buffer, 0, bytesRead);
					}
				} catch(Exception ex) {
					break;
				}
				Intent i_crop = new Intent(StyleActivity.this, CropImage.class);
				i_crop.putExtra("image-path", mFileTemp.getPath());
				i_crop.putExtra("scale", true);
				// The crop is one slice wide and the full height, using integer division; for
				// example, a width of 600 and 4 slices gives 150.
				i_crop.putExtra("aspectX", HelperUI.widthPhoto/slices);
				i_crop.putExtra("aspectY", HelperUI.heigthPhoto);
				i_crop.putExtra("scaleUpIfNeeded", true);
				i_crop.putExtra("outputX", HelperUI.widthPhoto/slices);
				i_crop.putExtra("outputY", HelperUI.heigthPhoto);
				startActivityForResult(i_crop, REQ_CROP);
				break;

			default://REQ_CROP
				String path = data.getStringExtra("image-path");
				String path_photo[] = new String[slices];
				String efek_photo[] = new String[slices];
				for (int i = 0; i < slices; i++) {
					path_photo[i] = path;
					// Slice i takes entry i of the colorful set, so that array needs at least as
					// many entries as the largest slice count, 6.
					efek_photo[i] = PhotoEffect.VarColorfull[i];
				}
				Intent i_photo = new Intent(StyleActivity.this,SlicePhotoActivity.class);
				i_photo.putExtra(SlicePhotoActivity.id_pathPhoto, path_photo);
				i_photo.putExtra(SlicePhotoActivity.id_efekPhoto, efek_photo);
				i_photo.putExtra(SlicePhotoActivity.id_variationEffect, getResources().getString(R.string.colorful));
				i_photo.putExtra(SlicePhotoActivity.id_isMultiChange, true);
				i_photo.putExtra(SlicePhotoActivity.id_selectedSlice, 0);
				i_photo.putExtra(SlicePhotoActivity.id_isNew, true);
				startActivity(i_photo);
				// Closes this screen, so going back from the editor skips the style chooser.
				finish();
				break;
			}		
		}
	}
	private OnTouchListener touchStyle = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float xy[] = BitmapEncoder.getPointerCoords(styleIV, event);
			if(xy[0]>0 && xy[0]<HelperUI.styleArea && xy[1]>0 && xy[1]<HelperUI.styleArea){
				// Quadrants: top-left gives 3, top-right 4, bottom-left 5, bottom-right 6. With a
				// styleArea of 400, the point (300, 100) fails the first test because x is not
				// below 200, and matches the second, giving 4.
				if(xy[0]<HelperUI.styleArea/2 && xy[1]<HelperUI.styleArea/2){
					slices=3;
				}else if(xy[0]<HelperUI.styleArea && xy[1]<HelperUI.styleArea/2){
					slices = 4;
				}else if(xy[0]<HelperUI.styleArea/2 && xy[1]<HelperUI.styleArea){
					slices = 5;
				}else if(xy[0]<HelperUI.styleArea && xy[1]<HelperUI.styleArea){
					slices = 6;
				}
				//GET PHOTO
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, REQ_GALLERY);
			}
			return false;
		}
	};
}
