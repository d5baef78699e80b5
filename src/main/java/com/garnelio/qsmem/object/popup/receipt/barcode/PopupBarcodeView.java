/*
 * Shows a popup with the member's invoice number drawn as a Code 128 barcode. The number is read
 * from the member_invoice preference and encoded with ZXing on a worker thread. The result is then
 * handed to a Runnable posted through a Handler, which sets the image and text. The bitmap is
 * cached after the first successful encode, so later shows reuse it without reading the preference
 * again.
 */
package com.garnelio.qsmem.object.popup.receipt.barcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;

import java.util.EnumMap;
import java.util.Map;

public class PopupBarcodeView extends LayoutHolder{

    /**
     * Fields are assigned before setLayout because inflation needs mContext, and initListener
     * comes after because it needs closeBtn from setLayout.
     */
    public PopupBarcodeView(Context mContext, View contentView){
        this.mContext = mContext;
        this.contentView = contentView;
        this.mPrefs = mContext.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);

        setLayout();
        initListener();
    }
    //**************************************************************************************************
    //*** Variable for init to Popup object
    //**************************************************************************************************

    private Handler handler = new Handler();

    //**************************************************************************************************
    //*** Variable for others
    //**************************************************************************************************

    private String numBarcode;
    /**
     * Stays null until an encode succeeds; show uses null to decide whether to build the barcode
     * or redisplay the cached one.
     */
    private Bitmap bitmapBarcode;

    //**************************************************************************************************
    //*** Init Layout Listener
    //**************************************************************************************************

    private void initListener(){
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    //**************************************************************************************************
    //*** Public Method to show and close Popup
    //**************************************************************************************************

    public void show(){
        // If the popup is already showing or the Activity is finishing, nothing happens. mContext
        // must be an Activity for the cast.
        if(!isShowing() && !((Activity) mContext).isFinishing()) {
            showAtLocation(contentView, Gravity.CENTER, 0, 0);

            if(bitmapBarcode==null) {
                threadCreate();
            } else
                handler.post(runnable);
        }
    }

    //**************************************************************************************************
    //*** Thread Method to create Receipt Barcode
    //**************************************************************************************************

    private void threadCreate(){
        new Thread(){
            public void run() {
                //**************************************************************************************************
                //*** init Thread variable
                //**************************************************************************************************

                numBarcode = mPrefs.getString("member_invoice", "");
                if("".equals(numBarcode)) {
                    return;
                }
                // The barcode is 250 by 100 dp converted to pixels, and the same width and height
                // size both the matrix and the bitmap, so every matrix cell maps to one pixel.
                int width = Utils.convertDpToPixel(250,mContext);
                int height = Utils.convertDpToPixel(100,mContext);

                MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
                Map<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);
                hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");

                //**************************************************************************************************
                //*** start to create Receipt Barcode(128)
                //**************************************************************************************************

                try{
                    hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                    // If encoding throws, the catch only prints the trace, and bitmapBarcode stays
                    // null.
                    BitMatrix bitMatrix = multiFormatWriter.encode(numBarcode, BarcodeFormat.CODE_128,width,height, hintMap);
                    Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
                    // i walks rows (y) and j walks columns (x). A set module becomes opaque black,
                    // 0xff000000 in ARGB, and an unset one becomes fully transparent 0.
                    for(int i=0;i<height;i++){
                        for(int j=0;j<width;j++){
                            if(bitmap!=null && !bitmap.isRecycled())
                                bitmap.setPixel(j, i, bitMatrix.get(j, i)? 0xff000000 : 0);
                        }
                    }
                    bitmapBarcode = bitmap;
                    // Posted through the Handler created with this object, so the view updates run
                    // on that Handler's thread instead of the worker thread.
                    handler.post(runnable);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private Runnable runnable = new Runnable(){
        @Override
        public void run() {
            // The check lets the Runnable be posted safely even when no barcode has been built.
            if(bitmapBarcode !=null) {
                barcodeImage.setImageBitmap(bitmapBarcode);
                receiptText.setText(numBarcode);
            }
        }
    };

    public void close(){
        if(isShowing() && !((Activity) mContext).isFinishing())
            dismiss();
    }
}
