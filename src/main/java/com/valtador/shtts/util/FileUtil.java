/*
 * Copies a bundled asset into the app cache directory, replacing any earlier copy, and returns the
 * cached file's path.
 */
package com.valtador.shtts.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	// Copies an asset into the cache directory and returns the cached file's path
	public static String getAssetsCacheFile(Context context, String fileName) {
		File cacheFile = new File(context.getCacheDir(), fileName);
		try (InputStream inputStream = context.getAssets().open(fileName);
			 FileOutputStream outputStream = new FileOutputStream(cacheFile)) {
			byte buf[] = new byte[1024];
			int len;
			// read returns -1 at end of stream, so the loop copies up to 1024 bytes at a time
			// until then.
			while ((len = inputStream.read(buf)) > 0) {
				outputStream.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is returned even if the copy failed, so the file there may be missing or
		// partial.
		return cacheFile.getAbsolutePath();
	}

}
