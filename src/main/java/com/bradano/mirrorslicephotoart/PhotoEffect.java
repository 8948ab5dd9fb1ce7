/*
 * Maps effect names to bitmap filters and builds a preview list of the filters applied to one
 * sample image. getPhotoEffect compares a name against the constants, ignoring case, and hands the
 * bitmap to one BitmapEncoder call with fixed arguments. getListEffectItem decodes a sample asset
 * once. It then feeds that same decoded bitmap to getPhotoEffect once per effect, in a fixed
 * order, and pairs each result with its name in a GridItem. The six public arrays group the names
 * into sets of six for other code to pick from.
 */
package com.bradano.mirrorslicephotoart;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PhotoEffect {
    /**
     * Each value is both the display text stored in GridItem and the key getPhotoEffect matches
     * on; matching ignores case, so INVERT's lowercase value still selects its branch.
     */
    public static final String EMBOSS = "EMBOSS";
    public static final String INVERT_GREYSCALE = "INVERT GREYSCALE";
    public static final String INVERT = "invert";
    public static final String GOTHIC = "GOTHIC";
    public static final String TINT = "TINT";
    public static final String DEEP_YELLOW = "DEEP YELLOW";
    public static final String POLAROID = "POLAROID";
    public static final String GREYSCALE = "GREYSCALE";
    public static final String CONTRAS = "CONTRAS";
    /**
     * The three SHINE_ constants hold only the second word, so their previews show OVERLAY, SCREEN
     * and SOFT as text.
     */
    public static final String SHINE_OVERLAY = "OVERLAY";
    public static final String SHINE_SCREEN = "SCREEN";
    public static final String SHINE_SOFT = "SOFT";
    public static final String NORMAL = "NORMAL";
    public static final String SWAP = "SWAP";
    public static final String WARM_BLUE = "WARM BLUE";
    public static final String WARM_RED = "WARM RED";
    public static final String WARM_GREEN = "WARM GREEN";
    public static final String SEPIA_RED = "SEPIA_RED";
    public static final String SEPIA_BLUE = "SEPIA_BLUE";
    public static final String SEPIA_YELLOW = "SEPIA_YELLOW";

    /**
     * NORMAL appears in all six arrays, first in every one except varSepia, where it is last; a
     * name may sit in several arrays, e.g. GREYSCALE is in four.
     */
    public static final String[] VarColorfull = {NORMAL,WARM_BLUE,WARM_RED,WARM_GREEN,DEEP_YELLOW,SEPIA_YELLOW};
    public static final String[] varChrome = {NORMAL,GREYSCALE,CONTRAS,INVERT,INVERT_GREYSCALE,EMBOSS};
    public static final String[] varSepia = {CONTRAS,GREYSCALE,SEPIA_YELLOW,SEPIA_RED,SEPIA_BLUE,NORMAL};
    public static final String[] varShine = {NORMAL,SHINE_SOFT,SHINE_OVERLAY,SHINE_SCREEN,GREYSCALE,CONTRAS};
    public static final String[] varPolaroid = {NORMAL,POLAROID,SWAP,TINT,DEEP_YELLOW,SEPIA_YELLOW};
    public static final String[] varUnique = {NORMAL,GOTHIC,EMBOSS,SHINE_OVERLAY,SHINE_SCREEN,GREYSCALE};


    /**
     * A null name becomes NORMAL. NORMAL has no branch of its own, so it and any unrecognised name
     * fall through and return bm itself rather than a new bitmap.
     */
    public static Bitmap getPhotoEffect(Bitmap bm, String efek){
        if (efek==null){
            efek=NORMAL;
        }
        if (efek.equalsIgnoreCase(SHINE_OVERLAY)){
            bm=BitmapEncoder.shineOverlay(bm);
        }else if(efek.equalsIgnoreCase(SHINE_SCREEN)){
            bm=BitmapEncoder.shineScreen(bm);
        }else if(efek.equalsIgnoreCase(SHINE_SOFT)){
            bm=BitmapEncoder.shineSoft(bm);
        }else if(efek.equalsIgnoreCase(GREYSCALE)){
            bm=BitmapEncoder.greyscaleBitmap(bm);
        }else if(efek.equalsIgnoreCase(CONTRAS)){
            // The numeric arguments in these branches are fixed per effect name, so changing one
            // changes every preview and every caller that uses that name.
            bm=BitmapEncoder.doContrast(bm,80);
        }else if(efek.equalsIgnoreCase(SEPIA_RED)){
            // The three sepia variants share one toning call and differ only in their four
            // numbers, e.g. SEPIA_RED passes 60 with 0.6, 0.2 and 0.1, while SEPIA_BLUE passes 80
            // with 0.4, 0.3 and 0.8.
            bm=BitmapEncoder.createSepiaToningEffect(bm, 60,0.6,0.2,0.1);
        }else if(efek.equalsIgnoreCase(SEPIA_BLUE)){
            bm=BitmapEncoder.createSepiaToningEffect(bm, 80,0.4,0.3,0.8);
        }else if(efek.equalsIgnoreCase(SEPIA_YELLOW)){
            bm=BitmapEncoder.createSepiaToningEffect(bm, 70,0.6,0.4,0.1);
        }else if(efek.equalsIgnoreCase(SWAP)){
            bm=BitmapEncoder.rgbTobgrBitmap(bm);
        }else if(efek.equalsIgnoreCase(WARM_RED)){
            // WARM_RED, WARM_GREEN and WARM_BLUE pass selectors 1, 2 and 3, with amounts 0.2, 0.2
            // and 0.4 respectively.
            bm=BitmapEncoder.boost(bm,1,0.2f);
        }else if(efek.equalsIgnoreCase(WARM_GREEN)){
            bm=BitmapEncoder.boost(bm,2,0.2f);
        }else if(efek.equalsIgnoreCase(WARM_BLUE)){
            bm=BitmapEncoder.boost(bm,3,0.4f);
        }else if(efek.equalsIgnoreCase(POLAROID)){
            bm=BitmapEncoder.polaroidBitmap(bm);
        }else if(efek.equalsIgnoreCase(DEEP_YELLOW)){
            bm=BitmapEncoder.deepYellow(bm);
        }else if(efek.equalsIgnoreCase(INVERT)){
            bm=BitmapEncoder.invertPhoto(bm);
        }else if(efek.equalsIgnoreCase(INVERT_GREYSCALE)){
            bm=BitmapEncoder.invertGreyscale(bm);
        }else if(efek.equalsIgnoreCase(EMBOSS)){
            bm=BitmapEncoder.emboss(bm);
        }else if(efek.equalsIgnoreCase(TINT)){
            bm=BitmapEncoder.tintImage(bm, 190);
        }else if(efek.equalsIgnoreCase(GOTHIC)){
            bm=BitmapEncoder.gothica(bm);
        }
        return bm;
    }

    /**
     * Returns 20 items: NORMAL first, then 19 effect names once each, in the order of the add
     * calls below.
     */
    public static ArrayList<GridItem> getListEffectItem(Context c, String pathSample){
        ArrayList<GridItem> list_item=new ArrayList<>();
        AssetManager am=c.getAssets();
        InputStream is;
        // If opening the asset throws, the catch only prints the trace, and the code below still
        // runs with bm left null.
        Bitmap bm=null;
        try {
            is = am.open(pathSample);
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        GridItem i1=new GridItem();
        i1.text= NORMAL;
        // NORMAL goes through Bitmap.createBitmap instead of getPhotoEffect, which would return bm
        // unchanged for that name.
        i1.gbr= Bitmap.createBitmap(bm);
        list_item.add(i1);

        GridItem i2=new GridItem();
        i2.text=SHINE_OVERLAY;
        // Every later effect receives this same bm, so the previews stay independent of each other
        // only while each BitmapEncoder call leaves its input unmodified.
        i2.gbr=PhotoEffect.getPhotoEffect(bm, SHINE_OVERLAY);
        list_item.add(i2);

        GridItem i3=new GridItem();
        i3.text=SHINE_SCREEN;
        i3.gbr=PhotoEffect.getPhotoEffect(bm, SHINE_SCREEN);
        list_item.add(i3);

        GridItem i4=new GridItem();
        i4.text=SHINE_SOFT;
        i4.gbr=PhotoEffect.getPhotoEffect(bm, SHINE_SOFT);
        list_item.add(i4);

        // From here the list order does not follow any of the six arrays; callers that map a grid
        // position to an effect must use the item's text rather than an array index.
        GridItem i15=new GridItem();
        i15.text=GREYSCALE;
        i15.gbr=PhotoEffect.getPhotoEffect(bm, GREYSCALE);
        list_item.add(i15);

        GridItem i16=new GridItem();
        i16.text=CONTRAS;
        i16.gbr=PhotoEffect.getPhotoEffect(bm, CONTRAS);
        list_item.add(i16);

        GridItem i17=new GridItem();
        i17.text=POLAROID;
        i17.gbr=PhotoEffect.getPhotoEffect(bm, POLAROID);
        list_item.add(i17);

        GridItem i18=new GridItem();
        i18.text=SEPIA_RED;
        i18.gbr=PhotoEffect.getPhotoEffect(bm, SEPIA_RED);
        list_item.add(i18);

        GridItem i19=new GridItem();
        i19.text=SEPIA_BLUE;
        i19.gbr=PhotoEffect.getPhotoEffect(bm, SEPIA_BLUE);
        list_item.add(i19);

        GridItem i20=new GridItem();
        i20.text=SEPIA_YELLOW;
        i20.gbr=PhotoEffect.getPhotoEffect(bm, SEPIA_YELLOW);
        list_item.add(i20);

        GridItem i21=new GridItem();
        i21.text=SWAP;
        i21.gbr=PhotoEffect.getPhotoEffect(bm, SWAP);
        list_item.add(i21);

        GridItem i22=new GridItem();
        i22.text=WARM_RED;
        i22.gbr=PhotoEffect.getPhotoEffect(bm, WARM_RED);
        list_item.add(i22);

        GridItem i23=new GridItem();
        i23.text=WARM_GREEN;
        i23.gbr=PhotoEffect.getPhotoEffect(bm, WARM_GREEN);
        list_item.add(i23);

        GridItem i24=new GridItem();
        i24.text=WARM_BLUE;
        i24.gbr=PhotoEffect.getPhotoEffect(bm, WARM_BLUE);
        list_item.add(i24);

        GridItem i25=new GridItem();
        i25.text=DEEP_YELLOW;
        i25.gbr=PhotoEffect.getPhotoEffect(bm, DEEP_YELLOW);
        list_item.add(i25);

        GridItem i26=new GridItem();
        i26.text=INVERT;
        i26.gbr=PhotoEffect.getPhotoEffect(bm, INVERT);
        list_item.add(i26);

        GridItem i27=new GridItem();
        i27.text=INVERT_GREYSCALE;
        i27.gbr=PhotoEffect.getPhotoEffect(bm, INVERT_GREYSCALE);
        list_item.add(i27);

        GridItem i28=new GridItem();
        i28.text=EMBOSS;
        i28.gbr=PhotoEffect.getPhotoEffect(bm, EMBOSS);
        list_item.add(i28);

        GridItem i29=new GridItem();
        i29.text=TINT;
        i29.gbr=PhotoEffect.getPhotoEffect(bm, TINT);
        list_item.add(i29);

        GridItem i30=new GridItem();
        i30.text=GOTHIC;
        i30.gbr=PhotoEffect.getPhotoEffect(bm, GOTHIC);
        list_item.add(i30);
        // Each item's text holds the constant's value, e.g. OVERLAY rather than SHINE_OVERLAY,
        // which getPhotoEffect accepts back as a name.
        return list_item;
    }

}
