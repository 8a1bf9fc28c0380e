/*
 * Reads this app's own version name, version code and package name through PackageManager, and
 * starts an install screen for an APK file. When the package lookup fails, the version name comes
 * back null and the version code 0.
 */
package cn.lanberen.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class PackageUtils {

	public static String getVersionName(Context ctx) {
		String versionName = null;
		PackageManager packageManager = ctx.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(),0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;

	}

	public static int getVersionCode(Context ctx) {
		int versionCode = 0;
		PackageManager manager = ctx.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static String getPackageName(Context context) {
		String pkName = "";
		PackageManager manager = context.getPackageManager();
		pkName = context.getPackageName();
		return pkName;
	}

	/**
	 * Hands the file to ActionUtils.startActionView with the APK MIME type so the system installer
	 * can open it.
	 */
	public static void startInstall(Context context, String filePath) {
		File file = new File(filePath);
		String mimeType = "application/vnd.android.package-archive";
		ActionUtils.startActionView(context, file, mimeType);
	}


}
