/*
 * Measures an Activity's display, derives width and height scale factors against a design size set
 * beforehand plus the diagonal in inches, and saves these to SharedPreferences. The static isPad
 * and checkPhonePad later read that store and treat a diagonal above 6.5 inches as a pad; static
 * switches can force the answer. The preference file and key names are static and can be switched
 * process-wide to a second set, which every later reader then uses.
 */
package com.project.util.resolution;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

public class SetResolution {


	public final static boolean IsMDBS = false;
	public final static boolean IsWEI = true;
	/**
	 * When true, isPad returns Always_Pad directly and never reads the stored diagonal.
	 */
	private static boolean PAD_Enable = false;
	private static boolean Always_Pad = false;

	public final static String IsPad = "is_pad";



	private static final float limit = 6.5f;

	public static String UserData = "MdbsUserData";
	public static String PixelX = "MdbsPixel_x";
	public static String PixelY = "MdbsPixel_y";
	public static String PixelDpi = "MdbsPixelDpi";
	public static String RateX = "MdbsRateX";
	public static String RateY = "MdbsRateY";
	public static String RateDpi = "MdbsRateDpi";
	public static String Inch = "MdbsInch";


	private int defX = -1;
	private int defY = -1;
	private int defDpi = -1;

	private float pixelX;
	private float pixelY;

	private float rateX;
	private float rateY;
	private float rateDpi;

	private double inch;
	
	public void setDefXY(int x,int y){
		defX = x;
		defY = y;
	}

	public void setDefDpi(int dpi){
		defDpi = dpi;
	}

	public static void setAlwaysPad(boolean on){
		Always_Pad = on;
	}

	/**
	 * Stores the inverse of the argument, so passing false makes isPad ignore the stored diagonal.
	 */
	public static void setPADEnable(boolean off){
		PAD_Enable = !off;
	}

	public static boolean isPad(Context context){

		if(PAD_Enable)
			return Always_Pad ? true : false;
		else if(Always_Pad){
			return true;
		}else {
			// Reads the diagonal saved by getResolution; it defaults to 0 before any measurement,
			// which gives false.
			return context.getSharedPreferences(UserData, Context.MODE_PRIVATE).getFloat(Inch, 0) > limit;
		}

	}
	
	public void getResolution(Context context,boolean isPhone){

		// Both design dimensions must have been set through setDefXY; otherwise nothing is
		// measured or saved.
		if(defX == -1 || defY == -1)
			return;

		// Renames the static file and keys, which also changes what isPad and checkPhonePad read
		// from then on.
		if(isPhone)
			setVariable();

		DisplayMetrics dm = new DisplayMetrics();

		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		pixelX = dm.widthPixels;
		pixelY = dm.heightPixels;

		float pixeldpi = dm.densityDpi;

		// For example, 1080 px wide over a design width of 360 gives 3.0.
		rateX = pixelX / defX;
		rateY = pixelY / defY;
		if(defDpi != -1)
			rateDpi = pixeldpi / defDpi;

		double x = Math.pow((double)pixelX,2.0);
		double y = Math.pow((double)pixelY,2.0);
		// The pixel diagonal over density: 1080x1920 at 480 dpi gives about 2203 / 480 ≈ 4.59
		// inches, under the limit.
		inch = Math.pow((double)(x + y),0.5) / pixeldpi;

		SharedPreferences pre = ((Activity)context).getSharedPreferences(UserData, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		edit.putFloat(PixelX,pixelX);
		edit.putFloat(PixelY,pixelY);
		edit.putFloat(PixelDpi,pixeldpi);
		edit.putFloat(RateX,rateX);
		edit.putFloat(RateY,rateY);
		if(defDpi != -1)
			edit.putFloat(RateDpi,rateDpi);
		edit.putFloat(Inch,Float.valueOf(String.valueOf(inch)));
		if(inch > limit) {
			edit.putBoolean(IsPad,true);
		}else{
			edit.putBoolean(IsPad,false);
		}
		edit.commit();

	}

	private void setVariable(){

		UserData = "WeiUserData";
		PixelX = "WeiPixel_x";
		PixelY = "WeiPixel_y";
		PixelDpi = "WeiPixelDpi";
		RateX = "WeiRateX";
		RateY = "WeiRateY";
		RateDpi = "WeiRateDpi";
		Inch = "WeiInch";

	}

	/**
	 * True when the stored IsPad flag matches the current display's class; with no flag stored,
	 * true only for screens of 6.5 inches or less.
	 */
	public static boolean checkPhonePad(Activity act){

		DisplayMetrics dm = new DisplayMetrics();

		act.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int x = dm.widthPixels;
		int y = dm.heightPixels;

		float dpi = dm.densityDpi;

		double dx = Math.pow(x, 2.0);
		double dy = Math.pow(y, 2.0);
		double iInch = Math.pow(dx + dy, 0.5) / dpi;

		SharedPreferences pre = act.getSharedPreferences(UserData,Context.MODE_PRIVATE);

		if(iInch > limit){

			return pre.getBoolean(IsPad,false);

		}else{

			return !pre.getBoolean(IsPad,false);

		}
	}

}
