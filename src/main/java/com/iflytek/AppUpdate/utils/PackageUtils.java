/*
 * Static helpers returning the app's version name and a file's MD5 as lowercase hex. Both return
 * an empty string on any exception.
 */
package com.iflytek.AppUpdate.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 版本名与文件MD5
 */
public class PackageUtils {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getFileMD5(File file) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				// Reads up to 8192 bytes at a time; a read returning 0 or -1 ends the loop.
				for (int n; (n = in.read(buf)) > 0; ) {
					digest.update(buf, 0, n);
				}
			} finally {
				in.close();
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// Masking turns a negative byte such as -1 into 255, which prints as ff. Each byte
				// becomes two hex digits, 32 digits for the whole digest.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
