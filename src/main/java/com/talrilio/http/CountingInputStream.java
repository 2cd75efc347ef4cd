package com.talrilio.http;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An InputStream that reports the number of bytes read so far to a ProgressListener after each
 * read that returned data.
 */
public class CountingInputStream extends FilterInputStream {
	private final ProgressListener listener;
	private long transferred;

	public CountingInputStream(InputStream in, ProgressListener listener) {
		super(in);
		this.listener = listener;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b != -1) {
			count(1);
		}
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int n = super.read(buffer, offset, length);
		if (n > 0) {
			count(n);
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = super.skip(n);
		if (skipped > 0) {
			count(skipped);
		}
		return skipped;
	}

	private void count(long n) {
		transferred += n;
		if (listener != null) {
			listener.transferred(transferred);
		}
	}
}
