/*
 * writeTo sends the wrapped entity through a counting stream that hands the running byte total to
 * the listener after each write. All other entity calls go straight to the wrapped entity.
 */
package com.talrilio.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps a request entity and reports the number of bytes written so far to a ProgressListener
 * while it is sent.
 */
public class ProgressOutHttpEntity extends HttpEntityWrapper {
	private final ProgressListener listener;

	public ProgressOutHttpEntity(HttpEntity entity, ProgressListener listener) {
		super(entity);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// Each call makes a new stream with its own counter, so a repeated send reports from zero
		// again.
		wrappedEntity.writeTo(new CountingOutputStream(out));
	}

	private class CountingOutputStream extends FilterOutputStream {
		private long transferred;

		CountingOutputStream(OutputStream out) {
			super(out);
		}

		@Override
		public void write(int b) throws IOException {
			// Writes go directly to out. FilterOutputStream's array write would otherwise call
			// write(int) once per byte and count each byte twice.
			out.write(b);
			count(1);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			// A count is made only after the write returns, so bytes from a write that throws are
			// not reported.
			count(len);
		}

		private void count(long n) {
			transferred += n;
			if (listener != null) {
				listener.transferred(transferred);
			}
		}
	}
}
