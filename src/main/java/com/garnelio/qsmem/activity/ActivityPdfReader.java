/*
 * Downloads a PDF and shows it in an embedded viewer, with a progress dialog while it loads and a
 * system alert if the download fails. onCreate takes the address from the intent, lets a passed
 * item override it, and starts a PdfUtils download. The download answers through loadingListener,
 * which either loads the file into the PDFView or posts the alert. If the viewer cannot decode the
 * file, errorExceptionListener starts a second download with the retry flag set. For one kind of
 * item, a GiftSecUtils helper is created and receives the activity's resume and pause calls.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.joanzapata.pdfview.DecodingAsyncTask;
import com.joanzapata.pdfview.PDFView;
import com.project.util.AlertDialog;
import com.garnelio.qsmem.AppApplication;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.domain.ItemDM;
import com.garnelio.qsmem.object.title.TitleView;
import com.garnelio.qsmem.utils.BaseActivity;
import com.garnelio.qsmem.utils.GiftSecUtils;
import com.garnelio.qsmem.utils.PdfUtils;

import java.io.File;

public class ActivityPdfReader extends BaseActivity {

	Activity mActivity;
    String pdfUrl;
    ItemDM itemDM;
    TitleView mTitleView;
    PDFView mPDFView;
    ProgressDialog mProgress;
    
    private GiftSecUtils giftUtils;
    
	Handler handler = new Handler();
	/**
	 * Shows a system alert whose close button only dismisses it. The Handler is created when the
	 * activity is constructed, so posting this runnable runs it on that thread's looper.
	 */
	private Runnable dialogRunn = new Runnable() {
		@Override
		public void run() {
			new AlertDialog().showAlartDialog(
					mActivity,
					mActivity.getString(R.string.button_close),
					new AlertDialog.OnAlertClickListener() {

						@Override
						public void onClick(Dialog dlg) {
							dlg.dismiss();
						}
					}, null, null,
					mActivity.getString(R.string.alert_title_system),
					mActivity.getString(R.string.alert_pdf_error));
		}
	};
	
	// Retries the download when the PDF view fails to decode the file
	private DecodingAsyncTask.OnErrorExceptionListener errorExceptionListener = new DecodingAsyncTask.OnErrorExceptionListener() {
		
		@Override
		public void onException() {
			
			// Shows the same progress dialog again and downloads with the third argument true,
			// where onCreate passes false. The result comes back through the same loadingListener.
			mProgress.show();
			// The custom layout is set after show() because ProgressDialog builds its own layout
			// when it is first shown; setting it earlier would let that layout replace it.
			mProgress.setContentView(R.layout.view_progress);
			PdfUtils utils = new PdfUtils();
			utils.setOnLoadingListener(loadingListener);
			utils.tryDownloadingPDF(mActivity, pdfUrl, true);
			
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        mActivity = this;
        setContentView(R.layout.activity_pdf_reader);
        
        AppApplication.logEvent("首頁", "首頁", "首頁_線上DM");

		// The address is chosen in this order: the item's file if it is not empty, else the item's
		// link if it is not empty, else the pdf_url extra. For example, file "" and link "x" give
		// "x".
		pdfUrl = getIntent().getStringExtra("pdf_url");
		
		ItemDM mDM = (ItemDM) getIntent().getSerializableExtra("item_data");
		itemDM = mDM;
		
		if(itemDM != null) {
			if(!"".equals(itemDM.file)) {
				pdfUrl = itemDM.file;
			}
			else {
				if(!"".equals(itemDM.link)) {
					pdfUrl = itemDM.link;
				}
			}
			
			
			// The gift helper exists only when event_type is "1" and is_receive is "0". Otherwise
			// it stays null, and onResume and onPause check for that.
			if("1".equals(itemDM.event_type)) {
				if("0".equals(itemDM.is_receive)) {
					giftUtils = new GiftSecUtils(mActivity, itemDM);
				}
			}
			
		}
        
		// Finishes before any view lookup, so with no address the views and mProgress are never
		// set. onResume and onPause do not touch them.
		if (pdfUrl == null || "".equals(pdfUrl)) {
			mActivity.finish();
			return;
		}
        
        mTitleView = (TitleView) findViewById(R.id.activity_pad_reader_title);
        mPDFView = (PDFView) findViewById(R.id.activity_pdfview);
        mPDFView.setOnErrorExceptionListener(errorExceptionListener);
        
        mProgress = new ProgressDialog(mActivity, R.style.progressStyle);
        
		mTitleView.setTitle("", true);

        
		// The user cannot cancel the dialog; only the loadingListener callbacks dismiss it.
		mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        
        mProgress.show();
        mProgress.setContentView(R.layout.view_progress);
        
        PdfUtils utils = new PdfUtils();
		utils.setOnLoadingListener(loadingListener);
		utils.tryDownloadingPDF(mActivity, pdfUrl, false);


    }
    
    private PdfUtils.OnLoadingListener loadingListener = new PdfUtils.OnLoadingListener() {
		
		@Override
		public void onFished(File file) {
			// On success, the file is opened at page 1 with vertical swiping, the minimap and
			// double-tap enabled.
			mProgress.dismiss();
	        
	        mPDFView.fromFile(file)
	                .defaultPage(1)
	                .showMinimap(true)
	                .enableDoubletap(true)
	                .enableSwipe(true)
	                .swipeVertical(true)
	                .load();
		}
		
		@Override
		public void onError() {
			// The alert is posted through the handler instead of being shown directly from the
			// callback.
			mProgress.dismiss();
			handler.post(dialogRunn);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		
        // Forwarded only when the gift helper was created in onCreate.
        if(giftUtils != null) {
        	giftUtils.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
        if(giftUtils != null) {
        	giftUtils.onPause();
		}
	}
}
