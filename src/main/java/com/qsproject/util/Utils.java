/*
 * Gathers static Android helpers: a permission request that asks only for what is not yet granted,
 * dp-to-pixel conversion, a URL prefix check, network queries, a device identifier cached in
 * shared preferences, a root check, and a StrictMode setup. getMacUUID concatenates Wi-Fi,
 * Bluetooth, settings, build and GSF values, strips colons, hashes the result with MD5 and stores
 * the hex digest, so later calls return the cached value without recomputing. The version helpers
 * all return true, so every branch they guard takes the guarded path.
 */
package com.qsproject.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.project.util.resolution.SetResolution;

import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Utils {
	public static final int REQUEST_ACCESS_COARSE_LOCATION = 0;
	private static final String UUIDPrefsType = "MdbsUUID";
	private static final String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f] ";
	private SharedPreferences mPrefs;

	/**
	 * Tests each permission against the fragment's context and sends one request under requestCode
	 * for only the ones not granted. If every permission is granted it returns without requesting.
	 * Example: A granted and B denied gives a request for {B}.
	 */
	public static void sendCheckPermissionEnable(Fragment context, int requestCode, String... permissions) {

		boolean isCheckPermissionEnable = true;
		List<String> permissionNotAgree = new ArrayList<String>();

		for (int i = 0; i < permissions.length; i++) {
			String permission = permissions[i];
			boolean permissionOk = ContextCompat.checkSelfPermission(context.getContext(), permission) == PackageManager.PERMISSION_GRANTED;

			if (!permissionOk) {
				isCheckPermissionEnable = false;
				permissionNotAgree.add(permission);
			}
			// 過去に拒否している場合の対進コード
			if (permissionOk || context.shouldShowRequestPermissionRationale(permission)) {

			}
		}
		if (isCheckPermissionEnable) {

			return;
		}

		// requestPermissions takes an array, so the collected list is copied into one of the same
		// size.
		String[] requestPermissions = new String[permissionNotAgree.size()];
		permissionNotAgree.toArray(requestPermissions);

		context.requestPermissions(requestPermissions, requestCode);

	}

	/**
	 * Multiplies dp by the display density and truncates toward zero: 10 dp at density 2.75 gives
	 * 27.5, returned as 27.
	 */
	public static int convertDpToPixel(float dp, Context context) {
		float px = dp * getDensity(context);
		return (int) px;
	}

	private static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 透過するサイトを選別する.
	 */
	public static boolean checkHtml(String str) {
		// Only the prefix is tested, so "http" and "https" URLs both pass; a null str throws
		// NullPointerException.
		boolean b = false;
		if (str.startsWith("http")) {
			b = true;
		}
		return b;
	}

	/**
	 * Walks the interfaces in enumeration order and returns the first non-loopback IPv4 address,
	 * skipping IPv6. Returns the empty string if none is found or any exception occurs.
	 */
	public String getIPAddress() {
		String ip = "";
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						if (addr instanceof Inet4Address) {
							ip = addr.getHostAddress().toString();
							return ip;
						}
					}
				}
			}
		} catch (Exception ex) {
			return ip;
		}
		return ip;
	}

	/**
	 * MACアドレス等から端末固有のIDを生成して取得.
	 */
	@SuppressLint("MissingPermission")
	public String getMacUUID(final Context context) {
		// Recomputes only when the cached value is empty or equals one specific stored value;
		// otherwise the cached digest is returned as is.
		SharedPreferences pref = context.getSharedPreferences(SetResolution.UserData, Context.MODE_PRIVATE);
		String strId = pref.getString(UUIDPrefsType, "");
		if ("".equals(strId) || "MDI6MDA6MDA6MDA6MDA6MDA=".equals(strId)) {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();
			String macUUID = info.getMacAddress();
			strId = "";
			// The Wi-Fi MAC is appended only when present and not 02:00:00:00:00:00, a fixed value
			// some Android versions report instead of the real address.
			if (macUUID != null && !"02:00:00:00:00:00".equals(macUUID)) {
				strId += macUUID;
			}

			// BT MAC
			if (hasM()) {
				// Because hasM returns true, this branch always runs. A null setting is appended
				// as the text "null" by string concatenation, and the same holds for androidId.
				String bdAddressUUID = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
				strId += bdAddressUUID;
			} else {
				final BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
				strId += ba.getAddress();
			}

			// ANDROID_ID
			final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			strId += androidId;

			// SERIAL
			strId += Build.SERIAL;

			// GSF ID
			final Cursor c = context.getContentResolver().query(GSF_URI, null, null, new String[]{GSF_ID_KEY}, null);

			try {
				// Requires at least two columns; column 1 is parsed as a decimal long and appended
				// in hex, so "255" becomes "ff". A non-numeric value throws NumberFormatException
				// after the finally block closes the cursor.
				if (c != null && c.moveToFirst() && c.getColumnCount() >= 2) {

					final String gsfIdHex = Long.toHexString(Long.parseLong(c.getString(1)));
					strId += gsfIdHex;
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
			// Colons from the addresses are removed before hashing. commit writes synchronously,
			// so the next call finds the cached digest.
			strId = strId.replace(":", "");
			strId = MD5(strId);

			SharedPreferences.Editor editor = pref.edit();
			editor.putString(UUIDPrefsType, strId);
			editor.commit();
		}

		return strId;
	}

	// 常見的 su 位置
	private static final String[] SU_PATHS = {
			"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/su",
			"/system/bin/failsafe/su", "/system/sd/xbin/su", "/system/usr/we-need-root/su",
			"/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/vendor/bin/su",
			"/cache/su", "/dev/su", "/system/app/Superuser.apk"};

	/**
	 * 檢查裝置是否已 root: 系統以 test-keys 簽署, 或常見位置有 su 程式.
	 */
	public static boolean isRooted() {
		// A build signed with test keys counts as rooted without checking files.
		String tags = Build.TAGS;
		if (tags != null && tags.contains("test-keys")) {
			return true;
		}
		// Any listed path that exists counts as rooted; a SecurityException is treated as the file
		// being absent.
		for (String path : SU_PATHS) {
			try {
				if (new java.io.File(path).exists()) {
					return true;
				}
			} catch (SecurityException e) {
				// 無權限讀取時視為不存在
			}
		}
		return false;
	}

	/**
	 * True only when an active network exists, is connected and is of mobile type, so Wi-Fi gives
	 * false.
	 */
	public boolean isConnectSIM(Context context){
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if ( (info != null) && (info.isConnected()) && (info.getType() == ConnectivityManager.TYPE_MOBILE) ) {
			result = true;
		}
		return result;
	}

	private static final String GSF_ID_KEY = "android_id";
	private static final Uri GSF_URI = Uri.parse("content://com.google.android.gsf.gservices");

	private void saveUUID(String uuid) {
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(UUIDPrefsType, uuid);
		editor.commit();
	}

	/**
	 * BigInteger drops leading zeros, so the hex string is left-padded to 32 characters: a digest
	 * starting with byte 0x0a first yields 31 characters, then gains one '0'. Returns null if MD5
	 * is unavailable.
	 */
	private static String MD5(String toEncrypt) {
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(toEncrypt.getBytes(), 0, toEncrypt.length());
			String hashtext = new BigInteger(1, digest.digest()).toString(16);
			while (hashtext.length() < 32) {
				hashtext = '0' + hashtext;
			}
			return hashtext;
		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each of these version checks returns true unconditionally.
	 */
	public static boolean hasFroyo() {
		return true;
	}

	public static boolean hasGingerbread() {
		return true;
	}

	public static boolean hasHoneycomb() {
		return true;
	}

	public static boolean hasHoneycombMR1() {
		return true;
	}

	public static boolean hasIceCreamSandwich() {
		return true;
	}

	public static boolean hasJellyBean() {
		return true;
	}

	public static boolean hasKitKat() {
		return true;
	}

	public static boolean hasLollipop() {
		return true;
	}

	public static boolean hasM() { return true;}

	public static boolean hasLOLLIPOP_MR1() {
		return true;
	}

	/**
	 * Enables strict mode. This should only be called when debugging the
	 * application and is useful for finding some potential bugs or best
	 * practice violations.
	 */
	@TargetApi(11)
	public static void enableStrictMode() {
		// Both guards return true, so both policies are always installed, logging every detected
		// violation, and thread violations also flash the screen.
		if (Utils.hasGingerbread()) {
			StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder()
					.detectAll()
					.penaltyLog();
			StrictMode.VmPolicy.Builder vmPolicyBuilder =
					new StrictMode.VmPolicy.Builder()
							.detectAll()
							.penaltyLog();

			if (Utils.hasHoneycomb()) {
				threadPolicyBuilder.penaltyFlashScreen();
			}
			StrictMode.setThreadPolicy(threadPolicyBuilder.build());
			StrictMode.setVmPolicy(vmPolicyBuilder.build());
		}
	}

}
