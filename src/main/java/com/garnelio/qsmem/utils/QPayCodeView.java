/*
 * A six-digit code entry made of a transparent, cursorless EditText laid over a row of six
 * CodeTextView boxes. The text watcher copies each typed digit into its box, which then masks
 * itself. It blinks the first empty box and resets the rest, and when the sixth digit arrives it
 * hides the keyboard and calls onFinish with the full code. Focusing the field while input is off
 * calls onSelect, clears the code and enables input. enable, onResume and onPause keep the blink
 * and keyboard in step with isEnable. init builds the views before attaching listeners because
 * initListener uses edit.
 */
package com.garnelio.qsmem.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.project.util.resolution.SetResolution;
import com.qsproject.util.Utils;
import com.garnelio.qsmem.R;

public class QPayCodeView extends RelativeLayout {
	private Context mContext;
	private EditText edit;
	private LinearLayout pwdLayout;
	private OnFinishListener finishListener;
	private SharedPreferences mPrefs;
	
	private boolean isEnable = false;
	/**
	 * Index of the first empty box after the last text change, or -1 when all six are filled or no
	 * change has happened yet; enable and onResume restart the blink there.
	 */
	private int intPosition = -1;
	
	private Handler handler = new Handler();
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			intPosition = -1;
			char[] arrays = s.toString().toCharArray();
			for (int n = 0; n < pwdLayout.getChildCount(); n++) {
				CodeTextView tv = (CodeTextView) pwdLayout.getChildAt(n);
				
				// Boxes already showing an asterisk keep it, so only new digits are written; e.g.
				// typing a third digit writes box 2 and leaves the masked boxes 0 and 1 alone.
				if (arrays.length > n) {
					if (!"*".equals(tv.getText().toString())) {
						tv.setText(String.valueOf(arrays[n]));
					}
					
					// Completion runs on the last box of a change that reaches six characters,
					// after every earlier box has been updated.
					if(arrays.length == 6 && n == (pwdLayout.getChildCount() - 1)){
						//關閉鍵盤
						InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
						
						if(finishListener != null){
							finishListener.onFinish(edit.getText().toString());
						}
					}
				}else{
					// The first box past the typed text becomes the blinking cursor, later boxes
					// stop blinking, and every such box is reset to a dash; e.g. with two digits
					// box 2 blinks while boxes 3 to 5 show a still dash.
					if(intPosition == -1){
						intPosition = n;
						tv.startFlicker();
					}else{
						tv.stopFlicker();
					}
					
					tv.clearText();
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};

	public QPayCodeView(Context context) {
		super(context);
		init(context);
	}
	
	public QPayCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public String getTextData(){
		return edit.getText().toString();
	}
	
	public void setOnFinishListener(OnFinishListener listener){
		finishListener = listener;
	}
	
	private void init(Context context){
		mContext = context;
		mPrefs =  context.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
		setLayout();
		initListener();
	}
	
	private void initListener(){
		edit.addTextChangedListener(textWatcher);
		edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only a focus gained while input is disabled triggers this, so focus changes
				// during typing do not wipe the code.
				if(!isEnable && hasFocus){
					if(finishListener != null){
						finishListener.onSelect();
					}
					
					// Clearing comes before enable so the watcher can reset the boxes and
					// intPosition before enable chooses which box blinks.
					clearText();
					
					enable();
				}
			}
		});
	}
	
	/**
	 * Stops every blink and turns any box left empty mid-blink back into a dash; digits and
	 * asterisks stay.
	 */
	public void disable(){
		isEnable = false;
		
		for(int n=0;n<pwdLayout.getChildCount();n++){
			CodeTextView tv = (CodeTextView) pwdLayout.getChildAt(n);
			tv.stopFlicker();
			if("".equals(tv.getText().toString())){
				tv.clearText();
			}
		}
	}
	
	public void enable(){
		// A complete code is left as it is: no focus request, blink or keyboard.
		if(edit.getText().toString().length() == 6){
			return;
		}
		
		isEnable = true;
		edit.setFocusable(true);
		edit.setFocusableInTouchMode(true);
		edit.requestFocus();
		if(intPosition == -1){
			((CodeTextView)pwdLayout.getChildAt(0)).startFlicker();
		}else{
			((CodeTextView)pwdLayout.getChildAt(intPosition)).startFlicker();
			}
		
		// The keyboard is requested 100 ms after the focus request rather than in the same pass.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(edit, 0);
			}
		}, 100);
	}
	
	public void clearText(){
		edit.setText("");
	}
	
	public void onResume(){
		// The blink resumes only if input was enabled before the pause and the code is not complete.
		if(!isEnable || edit.getText().toString().length() == 6){
			return;
		}
		
		//設定閃爍
		if(intPosition == -1){
			((CodeTextView)pwdLayout.getChildAt(0)).startFlicker();
		}else{
			((CodeTextView)pwdLayout.getChildAt(intPosition)).startFlicker();
		}
	}
	
	public void onPause(){
		// isEnable is not changed here, which lets onResume bring the blink back if input was
		// active.
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		//停止閃爍
		for (int n = 0; n < pwdLayout.getChildCount(); n++) {
			CodeTextView tv = (CodeTextView) pwdLayout.getChildAt(n);
			tv.stopFlicker();
		}
	}
	
	private void setLayout(){
		pwdLayout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(pwdLayout, params);
		pwdLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// Each box gets equal weight and a 2 dp side margin; the EditText is added after the row,
		// so it sits on top of the boxes at full size.
		for (int n = 0; n < 6; n++) {
			CodeTextView tv = new CodeTextView(mContext);
			android.widget.LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params2.setMargins(Utils.convertDpToPixel(2, mContext), 0, Utils.convertDpToPixel(2, mContext), 0);
			params2.weight = 1;
			pwdLayout.addView(tv, params2);
			tv.setTag(n);
			tv.setSingleLine(true);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(1)});
			tv.setInputType(InputType.TYPE_CLASS_PHONE);
			tv.setBackgroundResource(R.drawable.bg_frame_black3);
		}
		
		edit = new EditText(mContext);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(edit, params3);
		edit.setSingleLine(true);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The six-character limit matches the six boxes and the completion check in the watcher.
		edit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(6)});
		edit.setBackgroundColor(Color.TRANSPARENT);
		edit.setTextColor(Color.TRANSPARENT);
		edit.setCursorVisible(false);
		edit.setSingleLine(true);
	}
	
	public interface OnFinishListener {
		public void onFinish(String password);
		public void onSelect();
	}
}
