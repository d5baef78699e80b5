/*
 * A LinearLayout that builds its step indicator in both constructors, so it works from code or
 * XML, and forwards setStep, onResume and onPause to an InitStepView.
 */
package com.garnelio.qsmem.object.step;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StepView extends LinearLayout {

	private InitStepView handler;

	public StepView(Context context) {
		super(context);
		init(context);
	}
	public StepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(Context context) {
		handler = new InitStepView();
		handler.init(context, this);
	}
	public void setStep(int step) {
		handler.setStep(step);
	}
	public void onResume() {
		handler.onResume();
	}
	public void onPause() {
		handler.onPause();
	}
	
}
