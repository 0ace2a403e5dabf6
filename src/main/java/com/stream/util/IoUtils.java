package com.stream.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * I/O utils
 */
public final class IoUtils {

	public interface ProgressCallback {
		/**
		 * Allows to stop long lasting copy operations.
		 * 
		 * @param length
		 *            The amount of bytes read so far.
		 * @param totalLength
		 *            The total size of the stream
		 * @return true if copying should continue
		 */
		boolean shouldContinue(int length, int totalLength);
	}

	// Kiểm tra copy streams
	public static boolean copyStream(InputStream is, OutputStream os,
			ProgressCallback callback, int bufferSize) throws IOException {
		// Copies until end of stream and returns true, or returns false once the callback asks to
		// stop. Neither stream is closed here.
		int current = 0;

		// available() only estimates the bytes readable without blocking. When it gives 0, 512000
		// stands in so the percentage in checkProgress never divides by zero.
		int total = is.available();
		if (total <= 0) {
			total = 512000;
		}

		byte[] bytes = new byte[bufferSize];

		// The callback is asked once before any read, so a copy can stop with nothing written.
		boolean isCutOff = checkProgress(callback, current, total);
		if (isCutOff) {
			return false;
		}

		int count;
		while ((count = is.read(bytes, 0, bufferSize)) != -1) {
			os.write(bytes, 0, count);
			current += count;
			isCutOff = checkProgress(callback, current, total);
			if (isCutOff) {
				return false;
			}
		}
		// Only a completed copy flushes; an early stop returns before this.
		os.flush();

		return true;
	}

	/**
	 * Returns true, meaning stop, only when the callback declines and under 75% is done. For
	 * example, 400000 of 512000 is 78%, so the request is ignored and copying goes on.
	 */
	private static boolean checkProgress(ProgressCallback callback, int current,
			int max) {

		boolean result = false;
		if (callback != null && !callback.shouldContinue(current, max)) {
			int cur = (int) (current * 100L / max);
			if (cur < 75) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Reads to the end and discards the data. Read errors are swallowed, and the stream is closed
	 * in every case.
	 */
	public static void drainStream(InputStream in) {
		try {
			byte[] buffer = new byte[32 * 1024];
			int len;
			do {
				len = in.read(buffer, 0, buffer.length);
			} while (len != -1);
		} catch (IOException e) {

		} finally {
			IoUtils.closeQuietly(in);
		}

	}

	/**
	 * A null stream is allowed, and any exception from close() is ignored.
	 */
	public static void closeQuietly(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (Exception ioe) {
		}
	}



}
