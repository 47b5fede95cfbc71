/*
 * Lets a download stop mid-stream: both read methods return -1, as if at end of stream, once the
 * Cancellable reports cancellation, and skip falls back to that checked single-byte read when the
 * inner skip makes no progress.
 */
package jp.quatenex.common.android.image;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream 에 대한 차단 해제(cancellation) 기능을 구현한다
 */
public final class CancellableInputStream extends FilterInputStream {

	/**
	 * Null turns the check off, so every read goes straight to the wrapped stream.
	 */
	private Cancellable cancellable;
	
	public CancellableInputStream(InputStream inputStream, Cancellable cancellable) {
		super(inputStream);
		this.cancellable = cancellable;
	}

	@Override
	public final int read() throws IOException {
		int data;
		if (cancellable != null && cancellable.isCancelled()) {
			data = -1;
			if (ImageLogger.isDebugEnabled()) {
				ImageLogger.debug(String.format("stop read() since task(%s) is cancelled.", cancellable));
			}
		} else {
			data = super.read();
		}
		return data;
	}

	@Override
	public final int read(byte[] buffer, int offset, int length) throws IOException {
		int readCount;
		if (cancellable != null && cancellable.isCancelled()) {
			readCount = -1;
			if (ImageLogger.isDebugEnabled()) {
				ImageLogger.debug(String.format("stop read() since task(%s) is cancelled.", cancellable));
			}
		} else {
			readCount = super.read(buffer, offset, length);
		}
		return readCount;
	}

	@Override
	public final long skip(final long byteCount) throws IOException {
		long skipped = 0L;
		long skippedTemp;

		while (skipped < byteCount) {
			skippedTemp = in.skip(byteCount - skipped);
			// Zero from the inner skip does not prove end of stream, so one byte is read to
			// decide; skip(10) then advances byte by byte until 10 or -1.
			if (skippedTemp == 0L) {
				if (read() < 0) {
					break; // EOF
				} else {
					skippedTemp = 1L; // skipped one byte
				}
			}
			skipped += skippedTemp;
		}
		return skipped;
	}
}
