/*
 * Finds a firmware image in a local folder and loads it into an OTA object, reporting each step to
 * the callback. The calls go in order: initOSSClient sets the folder, then getOTAFiles, chkOTA and
 * downloadOTA run, and the file chosen by getOTAFiles reaches the other two through the found
 * field. The callback must be set before any step, because each step calls it without a null
 * check.
 */
package com.quadetec.ms.sdk.ota;

import android.content.Context;

import com.quadetec.ms.sdk.interfaces.AliyunCallbacks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The firmware store of the band maker (an Aliyun OSS bucket, whose SDK and account this app does
 * not have). The bucket is stood in for by the folder files/ota of the app: the newest *.bin file in
 * it is the firmware offered to the band.
 */
public class Aliyun {

	private final Context mContext;
	private final OTA ota;
	private AliyunCallbacks mCallback;
	private File bucket;
	private File found;

	public Aliyun(Context context, OTA ota) {
		this.mContext = context;
		this.ota = ota;
	}

	public void initOSSClient() {
		bucket = new File(mContext.getFilesDir(), "ota");
	}

	public void setCallback(AliyunCallbacks callback) {
		mCallback = callback;
	}

	/** Lists the bucket; reports whether it could be read. */
	public void getOTAFiles() {
		// listFiles gives null when initOSSClient was never called or the folder is missing or
		// unreadable. An empty folder gives an empty array, which still counts as read.
		File[] files = bucket == null ? null : bucket.listFiles((dir, name) -> name.endsWith(".bin"));
		found = null;
		if (files != null) {
			for (File f : files) {
				// Only a strictly newer file replaces the current one, so among files with the
				// same time the first one listed stays.
				if (found == null || f.lastModified() > found.lastModified()) found = f;
			}
		}
		mCallback.doOTASearched(files != null);
	}

	/** Reports whether a firmware file was found by getOTAFiles. */
	public void chkOTA() {
		mCallback.doOTAChecked(found != null);
	}

	/** Loads the firmware found into the OTA blocks. */
	public void downloadOTA() {
		boolean ok = false;
		if (found != null) {
			byte[] data = new byte[(int) found.length()];
			try (FileInputStream in = new FileInputStream(found)) {
				int n = 0;
				while (n < data.length) {
					// read may return fewer bytes than asked for, so the loop goes on until the
					// array is full or the stream ends early.
					int r = in.read(data, n, data.length - n);
					if (r < 0) break;
					n += r;
				}
				ota.setImage(data);
				ok = n == data.length;
			} catch (IOException e) {
				ok = false;
			}
		}
		mCallback.doOTADownloaded(ok);
	}
}
