/*
 * A one-character box that shows a dash placeholder, blinks between a dash and empty while it is
 * the active position, and turns any other character into an asterisk half a second after it
 * appears. One Handler drives both timers: runnable toggles the placeholder every 500 ms, and
 * runnable2, scheduled by the text watcher, masks the character. startFlicker checks isRun, so
 * repeated starts do not queue a second blink loop.
 */
package com.garnelio.qsmem.utils;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

public class CodeTextView extends TextView {

	/**
	 * True while a blink loop is pending; cleared by stopFlicker or when the loop finds text other
	 * than a dash or empty.
	 */
	private boolean isRun = false;
	
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Each tick swaps dash and empty and reschedules itself; any other text (a digit or an
			// asterisk) ends the loop and clears isRun so startFlicker can start it again later.
			if("-".equals(getText().toString())){
				setText("");
				handler.postDelayed(runnable, 500);
			}else if("".equals(getText().toString())){
				setText("-");
				handler.postDelayed(runnable, 500);
			}else{
				isRun = false;
			}
		}
	};
	private Runnable runnable2 = new Runnable() {
		
		@Override
		public void run() {
			setText("*");
		}
	};
	
	public CodeTextView(Context context) {
		super(context);
		init();
		initListener();
	}
	
	public CodeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		initListener();
	}
	
	private void init(){
		clearText();
	}
	
	private void initListener(){
		addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change cancels a pending mask, so only the latest character is masked;
				// placeholders and the asterisk itself are skipped, which keeps setText("*") from
				// scheduling another mask.
				handler.removeCallbacks(runnable2);
				if(!"".equals(s.toString()) && !"-".equals(s.toString()) && !"*".equals(s.toString())){
					handler.postDelayed(runnable2, 500);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	public void startFlicker(){
		if(!isRun){
			isRun = true;
			handler.postDelayed(runnable, 500);
		}
	}
	
	public void stopFlicker(){
		isRun = false;
		handler.removeCallbacks(runnable);
	}
	
	public void clearText(){
		setText("-");
	}
}
