/*
 * Shows a three-step progress indicator. init has LayoutStepView inflate the views and store them
 * in a ClassVariable, and setStep restyles those views for the current step.
 */
package com.garnelio.qsmem.object.step;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.garnelio.qsmem.R;

public class InitStepView {
	
	private ClassVariable variable;
	private LayoutStepView layout;
	
	void init(Context mContext, StepView mStepView) {
		variable = new ClassVariable();
		variable.mContext = mContext;
		variable.mStepView = mStepView;
		
		layout = new LayoutStepView();
		layout.setView(variable);
	}
	
	void onResume() {
		
		
	}
	
	void onPause() {
		
	}
	
	/**
	 * Steps before the current one get step_checked, the current one its _blue drawable and later
	 * ones their _gray drawable. Labels up to and including the current step take #2374FF and
	 * later ones #5F5F5F. Each connecting line takes #2374FF once the step after it is reached.
	 * For example, at step 1 the left line is #2374FF and the right line is #D9D9D9. Values
	 * outside 0 to 2 leave the views unchanged.
	 */
	void setStep(int step) {
		switch (step) {
		case 0:
			variable.mViewOne.setBackgroundResource(R.drawable.step_one_blue);
			variable.mViewTwo.setBackgroundResource(R.drawable.step_two_gray);
			variable.mViewThree.setBackgroundResource(R.drawable.step_three_gray);		
			variable.mTextViewOne.setTextColor(Color.parseColor("#2374FF"));
			variable.mTextViewTwo.setTextColor(Color.parseColor("#5F5F5F"));
			variable.mTextViewThree.setTextColor(Color.parseColor("#5F5F5F"));		
			variable.mStepLineLeft.setBackgroundColor(Color.parseColor("#D9D9D9"));
			variable.mStepLineRight.setBackgroundColor(Color.parseColor("#D9D9D9"));

			break;
		case 1:
			variable.mViewOne.setBackgroundResource(R.drawable.step_checked);
			variable.mViewTwo.setBackgroundResource(R.drawable.step_two_blue);
			variable.mViewThree.setBackgroundResource(R.drawable.step_three_gray);		
			variable.mTextViewOne.setTextColor(Color.parseColor("#2374FF"));
			variable.mTextViewTwo.setTextColor(Color.parseColor("#2374FF"));
			variable.mTextViewThree.setTextColor(Color.parseColor("#5F5F5F"));		
			variable.mStepLineLeft.setBackgroundColor(Color.parseColor("#2374FF"));
			variable.mStepLineRight.setBackgroundColor(Color.parseColor("#D9D9D9"));

			break;
		case 2:
			variable.mViewOne.setBackgroundResource(R.drawable.step_checked);
			variable.mViewTwo.setBackgroundResource(R.drawable.step_checked);
			variable.mViewThree.setBackgroundResource(R.drawable.step_three_blue);		
			variable.mTextViewOne.setTextColor(Color.parseColor("#2374FF"));
			variable.mTextViewTwo.setTextColor(Color.parseColor("#2374FF"));
			variable.mTextViewThree.setTextColor(Color.parseColor("#2374FF"));		
			variable.mStepLineLeft.setBackgroundColor(Color.parseColor("#2374FF"));
			variable.mStepLineRight.setBackgroundColor(Color.parseColor("#2374FF"));

			break;
		}
	}
	
	/**
	 * Shared holder filled by LayoutStepView.setView; its view fields are null until then.
	 */
	class ClassVariable {
		Context mContext;
		StepView mStepView;
		View mViewOne, mViewTwo, mViewThree;
		TextView mTextViewOne, mTextViewTwo, mTextViewThree;
		View mStepLineLeft, mStepLineRight;
	}
	
}
