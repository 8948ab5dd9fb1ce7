/*
 * Reads the picture named by the image-path extra and lets CropView hold a frame of the requested
 * aspect that the user slides over it. On Save the frame is cut out, scaled and written over the
 * same file. The frame is kept in bitmap pixels: CropView maps it to the screen only for drawing
 * and divides finger motion by the same fit scale, so the Save listener can pass the rect straight
 * to Bitmap.createBitmap. A picture that can't be decoded, Cancel, or a failed write ends with
 * RESULT_CANCELED.
 */
package com.bradano.mirrorslicephotoart.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bradano.mirrorslicephotoart.BitmapEncoder;
import com.bradano.mirrorslicephotoart.R;

import java.io.File;

/**
 * Crop screen: shows the picture at image-path with a frame of aspectX:aspectY that the user
 * drags; Save writes the framed part, scaled to outputX x outputY, back to image-path.
 */
public class CropImage extends Activity {
	private CropView cropView;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		path = getIntent().getStringExtra("image-path");
		// decodeFile gives null for a missing or undecodable file, and a null path is turned into
		// null here, so the one check below covers both.
		final Bitmap bm = path == null ? null : BitmapFactory.decodeFile(path);
		// A picture that can't be read leaves the caller with what it had
		if (bm == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		cropView = (CropView) findViewById(R.id.cropView);
		// The aspect extras default to the bitmap's own size, so without them the frame covers the
		// whole picture.
		cropView.setImage(bm, getIntent().getIntExtra("aspectX", bm.getWidth()), getIntent().getIntExtra("aspectY", bm.getHeight()));
		findViewById(R.id.cancelCropBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.saveCropBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RectF f = cropView.frame;
				// The float edges are truncated to ints. setImage and onTouchEvent keep the frame
				// inside the bitmap, which createBitmap needs. Example: 200x100 at 1:1 gives frame
				// (50,0)-(150,100) and a 100x100 part.
				Bitmap part = Bitmap.createBitmap(bm, (int) f.left, (int) f.top, (int) f.width(), (int) f.height());
				// Without outputX and outputY the part is saved at its own size; with both, the
				// output aspect can differ from the frame's, as 100x100 scaled to 150x120.
				Bitmap out = Bitmap.createScaledBitmap(part, getIntent().getIntExtra("outputX", part.getWidth()),
						getIntent().getIntExtra("outputY", part.getHeight()), true);
				// The crop replaces the source file, and the result hands back that same path.
				if (BitmapEncoder.saveImage(out, new File(path))) {
					setResult(RESULT_OK, new Intent().putExtra("image-path", path));
				} else {
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		});
	}

	/**
	 * The picture fitted and centred in the view, with the crop frame over it. The frame is kept
	 * in the picture's pixels and moves with the finger.
	 */
	public static class CropView extends View {
		private Bitmap bitmap;
		/**
		 * Package-private so the Save listener can read it; its units are bitmap pixels, not view
		 * pixels.
		 */
		final RectF frame = new RectF();
		private final Paint framePaint = new Paint();
		/**
		 * Rebuilt on every draw from the view's current size, so a resize needs no extra step.
		 */
		private final Matrix toView = new Matrix();
		/**
		 * View position of the previous touch event, turned into a delta on each MOVE.
		 */
		private float lastX, lastY;

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
			framePaint.setColor(Color.WHITE);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setStrokeWidth(4);
		}

		/*
		 * The largest frame of the aspect that fits, centred
		 */
		void setImage(Bitmap bm, int aspectX, int aspectY) {
			bitmap = bm;
			float w = bm.getWidth(), h = bm.getHeight();
			// Compares the two aspects by cross-multiplying: a wider picture keeps its full height
			// and narrows the width, otherwise the reverse. Example: 200x100 at 1:1 gives 200 >
			// 100, so w = 100, and the offset below is (50, 0).
			if (w * aspectY > h * aspectX) {
				w = h * aspectX / aspectY;
			} else {
				h = w * aspectY / aspectX;
			}
			frame.set(0, 0, w, h);
			frame.offset((bm.getWidth() - w) / 2, (bm.getHeight() - h) / 2);
			invalidate();
		}

		/**
		 * The fit factor that shows the whole picture with its aspect kept, the smaller axis
		 * ratio; a 400x400 view and a 200x100 bitmap give min(2, 4) = 2.
		 */
		private float scale() {
			return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (bitmap == null) {
				return;
			}
			float s = scale();
			toView.setScale(s, s);
			// Centres the scaled picture, so the margins are equal on the axis with room left.
			toView.postTranslate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
			canvas.drawBitmap(bitmap, toView, null);
			RectF shown = new RectF();
			// The frame goes through the same matrix, so its outline lies over the pixels it will
			// cut.
			toView.mapRect(shown, frame);
			canvas.drawRect(shown, framePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			if (bitmap == null) {
				return false;
			}
			// DOWN, UP and any other action only record the position; only MOVE shifts the frame.
			if (e.getAction() == MotionEvent.ACTION_MOVE) {
				float s = scale();
				// The finger delta is divided by the fit scale to get bitmap pixels, then clamped
				// so the frame stays inside and keeps its size. At scale 2 a 40 px move is 20
				// bitmap pixels; with the right edge at 150 of 200, dx is capped at 50.
				float dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, (e.getX() - lastX) / s));
				float dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, (e.getY() - lastY) / s));
				frame.offset(dx, dy);
				invalidate();
			}
			lastX = e.getX();
			lastY = e.getY();
			// Returning true claims the gesture, so the later MOVE events come to this view.
			return true;
		}
	}
}
