/*
 * Builds the art in stages on fixed-size ARGB_8888 canvases. sliceArt applies each photo's effect
 * and lays the results side by side into a widthPhoto by heigthPhoto bitmap. mirrorArt reloads a
 * picture from a file path and adds a flipped, fading copy beneath it. finalArt calls mirrorArt
 * and centres the result on a square sizeArt background, either a solid colour or a decoded image
 * with its own flipped floor strip and dark gradient, and can stamp a boxed text label in the
 * lower-right corner.
 */
package com.bradano.mirrorslicephotoart;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.IOException;
import java.io.InputStream;

public class ArtCreator {

	/*
	 * Create an art from some photos with different effect
	 */
	public static Bitmap sliceArt(String[] path,String[] efek){
		// path and efek are parallel arrays: photo i is decoded from path[i] and given effect
		// efek[i], so efek must be at least as long as path.
		Bitmap bm = Bitmap.createBitmap(HelperUI.widthPhoto, 
				HelperUI.heigthPhoto, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		// x is the left edge of the next slice, so each slice starts where the previous one ended;
		// for example, three slices 280 wide land at 0, 280 and 560 and fill the 840-wide canvas.
		int x = 0;
		for(int i=0;i<path.length;i++){
			Bitmap photo = BitmapFactory.decodeFile(path[i]);
			Bitmap photo_efek = PhotoEffect.getPhotoEffect(photo, efek[i]);
			canvas.drawBitmap(photo_efek, x, 0, null);
			x = x + photo_efek.getWidth();
			// drawBitmap has already copied the slice into bm, so its pixels can be released right
			// away.
			if( (photo_efek!=null)&&(!photo_efek.isRecycled()) ){
				photo_efek.recycle();
			}
		}
		return bm;
	}
	
	/*
	 * create the mirror art with a fading reflection below the photo
	 */
	private static Bitmap mirrorArt(String pathArtPhoto){
		// 400 extra rows hold the reflection, making the canvas 840 x 950 with the current sizes.
		Bitmap bm = Bitmap.createBitmap(HelperUI.widthPhoto, 
				   HelperUI.heigthPhoto+400, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		
		Bitmap model = BitmapFactory.decodeFile(pathArtPhoto);
	    Matrix matrix = new Matrix();
	    matrix.preScale(1.0f, -1.0f);
	    // The -1 y scale flips a 400-row band taken from row 150 down, so rows 150 to 549 appear
	    // upside down with row 549 on top. createBitmap throws if the band runs past the source's
	    // height.
	    Bitmap mirror = Bitmap.createBitmap(model, 0, 150, model.getWidth(), 400, matrix, false);
	    
	    canvas.drawBitmap(model, 0, 0, null);
        canvas.drawBitmap(mirror, 0, HelperUI.heigthPhoto, null);
	    
        Paint p = new Paint();
        LinearGradient shader = new LinearGradient(0f, HelperUI.heigthPhoto, 0f, 
        		         HelperUI.heigthPhoto+385, 0x80ffffff, 0x00ffffff, android.graphics.Shader.TileMode.CLAMP);
        p.setShader(shader);
        // DST_IN keeps the reflection pixels already drawn, scaled by the gradient's alpha. The
        // reflection starts near half opacity (0x80 of 0xff) and reaches zero 385 rows down. CLAMP
        // keeps the last 15 rows fully transparent.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, HelperUI.heigthPhoto, HelperUI.widthPhoto, HelperUI.heigthPhoto+400, p);
	    
	    if (model != null && !model.isRecycled()) {
	    	model.recycle();
		    }
	    return bm;
	}
	
	/*
	 * Put the mirror art into background colour
	 */
	public static Bitmap finalArt(String pathArt,int colorbg,String bgPath,Context context,boolean isAsset,boolean isWatermark){
		// mirrorArt runs first, so the mirrored picture is ready to draw over whichever background
		// is chosen.
		Bitmap art = Bitmap.createBitmap(HelperUI.sizeArt, 
				   HelperUI.sizeArt, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(art);
		Bitmap mirror = mirrorArt(pathArt);
		
		// A colorbg of 0 (fully transparent) selects the image background; any other value fills
		// the whole square with that colour.
		if(colorbg != 0){
		  Paint fill = new Paint();
          fill.setColor(colorbg);
          canvas.drawPaint(fill);
		}else{
		  AssetManager am = context.getAssets();
		  Bitmap bg = null;
		  if(isAsset)
		  {
			try {
				InputStream is = am.open(bgPath);
				bg = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		  }else{
			bg = BitmapFactory.decodeFile(bgPath);
		  }
		  Matrix matrix = new Matrix();
	      matrix.preScale(1.0f, -1.0f);
	      // Flipped 400-row band from row 200 of the background. It is cut before bg is recycled
	      // below, because it reads bg's pixels.
	      Bitmap bg_mirror = Bitmap.createBitmap(bg, 0, 200, bg.getWidth(), 400, matrix, false);
		  canvas.drawBitmap(bg, 0, 0, null);
		    if( (bg!=null)&&(!bg.isRecycled()) ){
		    	bg.recycle();
		    }
		  // Starts at 550 + 50 = 600 and so covers rows 600 to 999 of the 1000-pixel square.
		  canvas.drawBitmap(bg_mirror, 0, HelperUI.heigthPhoto+50, null);
			if( (bg_mirror!=null)&&(!bg_mirror.isRecycled()) ){
				bg_mirror.recycle();
			}
		  Paint p = new Paint();
		  // The gradient runs upward from the bottom edge at 1000 to y 580, from dark (alpha 0x90)
		  // to transparent, so the floor darkens most at the bottom.
		  LinearGradient shader = new LinearGradient(0f, HelperUI.sizeArt, 0f, 
				  HelperUI.heigthPhoto+30, 0x90000000, 0x00000000, android.graphics.Shader.TileMode.CLAMP);
	      p.setShader(shader);
	      canvas.drawRect(0, HelperUI.heigthPhoto+50, HelperUI.sizeArt, HelperUI.sizeArt, p);
		}
		
		// Centres horizontally at 1000/2 - 840/2 = 80 and 50 down, so the picture's own reflection
		// starts at 50 + 550 = 600, the same line as the background's reflection.
		canvas.drawBitmap(mirror, HelperUI.sizeArt/2-HelperUI.widthPhoto/2, 50, null);
		if( (mirror!=null)&&(!mirror.isRecycled()) ){
			mirror.recycle();
		}
		if(isWatermark)
		{
			// With 20 pixels of margin the box spans left 770 to 980 and top 916 to 980 on the
			// 1000 square.
			int w_wm = 210;
			int h_wm = 64;
	       	Rect rect = new Rect();
	       	rect.left = HelperUI.sizeArt-w_wm-20;
	       	rect.right = rect.left+w_wm;
	       	rect.top = HelperUI.sizeArt-h_wm-20;
	       	rect.bottom = rect.top+h_wm;
	       	Paint p_rect = new Paint();
	       	p_rect.setColor(Color.BLACK);
	       	p_rect.setAlpha(55);
	       	canvas.drawRect(rect, p_rect);
		
	       	TextPaint pText = new TextPaint();
	       	pText.setColor(Color.WHITE);
	       	pText.setStyle(Paint.Style.FILL);
	       	pText.setAntiAlias(true);
	       	pText.setTextSize(36f);
		 
	       	// Layout width equals the box width, so ALIGN_CENTER centres the text within the box.
	       	StaticLayout staticLayout = new StaticLayout("sampledev", pText, w_wm, 
	       		       Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

	       	// The leftover height is split evenly using integer division. translate moves the
	       	// origin to the box because StaticLayout draws at the origin; the canvas is not used
	       	// after this.
	       	float y_wm = rect.top + ((h_wm - staticLayout.getHeight()) / 2);
	       	float x_wm = rect.left;
	       	canvas.translate(x_wm, y_wm);
	       	staticLayout.draw(canvas);
		}

	    return art;
	}

}
