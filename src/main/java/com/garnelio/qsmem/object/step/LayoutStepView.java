/*
 * Inflates view_step_layout into the StepView and stores its three step icons, three labels and
 * two connecting lines in the shared ClassVariable for setStep to restyle.
 */
package com.garnelio.qsmem.object.step;

import android.view.View;
import android.widget.TextView;

import com.garnelio.qsmem.R;

public class LayoutStepView {
	
	void setView(InitStepView.ClassVariable variable) {
		// Inflated with no parent and then added, so the layout's root becomes the StepView's
		// single child.
		View view = View.inflate(variable.mContext, R.layout.view_step_layout, null);
		variable.mStepView.addView(view);
		variable.mViewOne = view.findViewById(R.id.step_one);
		variable.mViewTwo = view.findViewById(R.id.step_two);
		variable.mViewThree = view.findViewById(R.id.step_three);		
		variable.mTextViewOne = (TextView) view.findViewById(R.id.tv_one);
		variable.mTextViewTwo = (TextView) view.findViewById(R.id.tv_two);
		variable.mTextViewThree = (TextView) view.findViewById(R.id.tv_three);
		variable.mStepLineLeft = view.findViewById(R.id.step_line_left);
		variable.mStepLineRight = view.findViewById(R.id.step_line_right);
	}
	
}
