/*
 * Builds a fixed folder tree under the external storage directory: a root with camera, incoming
 * and audio subfolders. It hands out their paths and a free file name within a folder. prepare
 * creates the tree with mkdirs, so it can run again safely; the path getters only build strings
 * and don't check that the folders exist.
 */
package com.elnetro.tousu.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class SdcardManager {

	public static boolean isSDCARDReadyReadWrite() {

		String status = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			return true;
		} else {
			return false;
		}
	}

	public static void prepare() {
		File rootFile = new File(Environment.getExternalStorageDirectory()
				+ "/51complaint");
		rootFile.mkdirs();
		
		File cameraFile = new File(rootFile, "camera");
		cameraFile.mkdirs();
		
		File incomingFile = new File(rootFile, "incoming");
		incomingFile.mkdirs();

		File audioFile = new File(rootFile, "audio");
		audioFile.mkdirs();
	}

	public static String getRootFilePath() {
		return Environment.getExternalStorageDirectory() + "/51complaint";
	}

	public static String getCameraFilePath() {
		return getRootFilePath() + "/camera";
	}

	public static String getIncomingFilePath() {
		return getRootFilePath() + "/incoming";
	}

	public static String getAudioFilePath() {
		return getRootFilePath() + "/audio";
	}

	public static String getUniqueFileName(String rootDir, String fileName) {

		if (!TextUtils.isEmpty(fileName)) {
			int i = 1;
			// Each try numbers the given name afresh: "a(2).jpg" after "a(1).jpg", not "a(1)(2).jpg".
			final String baseName = fileName;
			while (true) {
				File file = new File(rootDir + "/" + fileName);
				if (!file.exists()) {
					break;
				}
			
				// The suffix starts at the first dot, so "a.tar.gz" becomes "a(1).tar.gz".
				int potindex = baseName.indexOf(".");
				if (-1 == potindex) {
					//has no suffix
					fileName = baseName + "(" + String.valueOf(i) + ")";
				} else {
					fileName = baseName.substring(0, potindex) + "("
							+ String.valueOf(i) + ")" + baseName.substring(potindex);
				}
				i++;
			}
		} else {
			// A null or empty name gives the current time in milliseconds, without any existence
			// check.
			return String.valueOf(System.currentTimeMillis());
		}

		return fileName;
	}

	public static String getCacheDir(Context context) {
		File cacheDir = context.getCacheDir();
		return cacheDir.getAbsolutePath();
	}
}
