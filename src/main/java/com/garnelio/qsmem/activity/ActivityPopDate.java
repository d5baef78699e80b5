/*
 * A date-range picker that returns its result to the calling activity. Start and end strings
 * arrive in the date_format2 pattern, are shown as text, and are parsed into two calendars set to
 * midnight. Tapping either text opens a year-month-day picker. Its listener accepts only dates
 * from the last two years and updates both the calendar and the string. The OK button reads those
 * shared fields, picks a range type or an inclusive day count, and returns both dates with
 * RESULT_OK. Tapping the outer layout closes the screen without setting a result.
 */
package com.garnelio.qsmem.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.project.util.AlertDialog;
import com.garnelio.qsmem.R;
import com.garnelio.qsmem.object.record.receipt.date.InitDateView;
import com.garnelio.qsmem.utils.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ActivityPopDate extends BaseActivity {
	private Activity mActivity;
	private RelativeLayout layout_2;
	private TextView fromText, toText;
	private Button ok;

	private String startTime, endTime;
	/**
	 * Defaults to the current moment. If parsing throws, the calendars keep today's time of day,
	 * and a failure on the start date also skips parsing the end date.
	 */
	private Calendar startCalendar = Calendar.getInstance();
	private Calendar endCalendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.pop_date);
		startTime = getIntent().getStringExtra("start_time");
		endTime = getIntent().getStringExtra("end_time");

		layout_2 = (RelativeLayout) findViewById(R.id.popup_date_layout);
		fromText = (TextView) findViewById(R.id.popup_date_from_date);
		toText = (TextView) findViewById(R.id.popup_date_to_date);
		ok = (Button) findViewById(R.id.popup_date_ok);
		initListener();

		// The same pattern formats picked dates back into startTime and endTime, so the strings
		// returned keep the format they came in with.
		String mDateFormat = mActivity.getString(R.string.date_format2);
		SimpleDateFormat mFormatter = new SimpleDateFormat(mDateFormat);
		try {
			startCalendar.setTime(mFormatter.parse(startTime));
			// Clearing the time of day means the OK handler's millisecond difference divides into
			// whole days.
			startCalendar.set(Calendar.HOUR_OF_DAY, 0);
			startCalendar.set(Calendar.MINUTE, 0);
			startCalendar.set(Calendar.SECOND, 0);

			endCalendar.setTime(mFormatter.parse(endTime));
			endCalendar.set(Calendar.HOUR_OF_DAY, 0);
			endCalendar.set(Calendar.MINUTE, 0);
			endCalendar.set(Calendar.SECOND, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		fromText.setText(startTime);
		toText.setText(endTime);
	}

	private void initListener() {
		fromText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFromPicker();
			}
		});
		toText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showToPicker();
			}
		});
		// Finishes without calling setResult, so the caller receives Android's default
		// RESULT_CANCELED.
		layout_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();

				// The month check runs first and the quarterly check second; only when both fail
				// does gap become a day count.
				int gap = InitDateView.TYPE.NONO;
				if (checkMonth()) {
					gap = InitDateView.TYPE.MONTH;

					intent.putExtra("start_time", startTime);
					intent.putExtra("end_time", endTime);
				} else if (checkQuarterly()) {
					gap = InitDateView.TYPE.QUARTERLY;

					intent.putExtra("start_time", startTime);
					intent.putExtra("end_time", endTime);
				} else {
					// Adding the zone and DST offsets turns each instant into local wall-clock
					// milliseconds, so a daylight-saving change between the two dates does not
					// shorten the day count.
					long fromMilliesSecond = startCalendar.getTimeInMillis() + startCalendar.get(Calendar.ZONE_OFFSET) + startCalendar.get(Calendar.DST_OFFSET);
					long toMilliesSecond = endCalendar.getTimeInMillis() + endCalendar.get(Calendar.ZONE_OFFSET) + endCalendar.get(Calendar.DST_OFFSET);
					// Inclusive number of days; the range is swapped when start is after end
					if (fromMilliesSecond <= toMilliesSecond) {
						// For example, start on the 1st and end on the 3rd gives 2 days of
						// difference plus 1, so gap is 3.
						gap = (int) ((toMilliesSecond - fromMilliesSecond)/1000/(24*60*60)) + 1;
						intent.putExtra("start_time", startTime);
						intent.putExtra("end_time", endTime);
					} else if (fromMilliesSecond > toMilliesSecond) {
						// For example, start on the 10th and end on the 8th gives gap 3, and the
						// two dates are returned swapped so start_time still holds the earlier
						// date.
						gap= (int) ((fromMilliesSecond - toMilliesSecond) /1000/(24*60*60)) + 1;
						intent.putExtra("start_time", endTime);
						intent.putExtra("end_time", startTime);
					}
					
				}
					
				intent.putExtra("gap", gap);
				ActivityPopDate.this.setResult(RESULT_OK, intent);
				mActivity.finish();
			}
		});
	}

	private TimePickerView.OnTimeSelectListener toListener = new TimePickerView.OnTimeSelectListener() {

		@Override
		public void onTimeSelect(Date date) {
			// A rejected date leaves endCalendar and the text unchanged. The alert's OK button
			// reopens this picker.
			boolean check = checkTwoYear(date);

			if (check) {
				endCalendar.setTime(date);

				String mDateFormat = mActivity.getString(R.string.date_format2);
				SimpleDateFormat mFormatter = new SimpleDateFormat(mDateFormat);
				// endTime is re-derived from the picked date, so the text, the string returned by
				// OK and the calendar used for day counts stay consistent.
				endTime = mFormatter.format(endCalendar.getTime());
				toText.setText(endTime);
			} else {
				new AlertDialog().showAlartDialog(
						mActivity,
						mActivity.getString(R.string.alert_button_ok),
						new AlertDialog.OnAlertClickListener() {

							@Override
							public void onClick(Dialog dlg) {
								dlg.dismiss();
								showToPicker();
							}
						},
						null,
						null,
						mActivity.getString(R.string.alert_title_system),
						mActivity
								.getString(R.string.popup_date_check_year));
			}
		}
	};

	private TimePickerView.OnTimeSelectListener fromListener = new TimePickerView.OnTimeSelectListener() {

		@Override
		public void onTimeSelect(Date date) {
			// Mirrors toListener but updates the start fields and reopens the start picker after a
			// rejection.
			boolean check = checkTwoYear(date);
			
			if (check) {
				startCalendar.setTime(date);

				String mDateFormat = mActivity.getString(R.string.date_format2);
				SimpleDateFormat mFormatter = new SimpleDateFormat(mDateFormat);
				startTime = mFormatter.format(startCalendar.getTime());
				fromText.setText(startTime);
			} else {
				new AlertDialog().showAlartDialog(
						mActivity,
						mActivity.getString(R.string.alert_button_ok),
						new AlertDialog.OnAlertClickListener() {

							@Override
							public void onClick(Dialog dlg) {
								dlg.dismiss();
								showFromPicker();
							}
						},
						null,
						null,
						mActivity.getString(R.string.alert_title_system),
						mActivity
								.getString(R.string.popup_date_check_year));
			}
		}
	};

	private void showToPicker() {
		// A new picker is built each time it is opened, so no picker state carries over between
		// openings.
		TimePickerView pvTime = new TimePickerView(mActivity,
				TimePickerView.Type.YEAR_MONTH_DAY);
		pvTime.setOnTimeSelectListener(toListener);
		pvTime.show();
	}

	private void showFromPicker() {
		TimePickerView pvTime = new TimePickerView(mActivity,
				TimePickerView.Type.YEAR_MONTH_DAY);
		pvTime.setOnTimeSelectListener(fromListener);
		pvTime.show();
	}

	// Accepts only dates between two years ago and today
	private boolean checkTwoYear(Date date) {
		// The upper bound is today at midnight, and the lower bound is that same moment two years
		// earlier. Both bounds are inclusive and compared in whole seconds.
		Calendar mCalendar = Calendar.getInstance();
		
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 0);
		
		long currentSecond = mCalendar.getTimeInMillis() / 1000;
		
		mCalendar.add(Calendar.YEAR, -2);
		
		long beforeSecond = mCalendar.getTimeInMillis() / 1000;
		mCalendar.setTime(date);
		long sectSecond = mCalendar.getTimeInMillis() / 1000;
		
		if (sectSecond >= beforeSecond && sectSecond <= currentSecond) {
			return true;
		} else {
			return false;
		}
	}

	private boolean checkQuarterly() {
		boolean isQuarterly = false;

		return isQuarterly;
	}

	// True when the range starts on the first day of a month and ends on that month's last day
	private boolean checkMonth() {
		boolean isMonth = false;
		
		// Start and end must lie in the same month of the same year.
		int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
		int startMonth = startCalendar.get(Calendar.MONTH);
		int endMonth = endCalendar.get(Calendar.MONTH);
		// A clone is used so that adding a day does not move endCalendar itself.
		Calendar nextDay = (Calendar) endCalendar.clone();
		nextDay.add(Calendar.DAY_OF_MONTH, 1);
		
		// The end date is its month's last day when the next day falls in another month. For
		// example, start 1 March and end 31 March gives a next day of 1 April, so the range counts
		// as a month; an end of 30 March does not.
		if((endMonth != nextDay.get(Calendar.MONTH)) && (startDay == 1) && (startMonth == endMonth)
				&& (startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR))) {
			isMonth = true;
		}

		return isMonth;
	}
}
