/** Stand-in for the app's backend (test server, not the real one): server side of an RFC 6455 WebSocket. */
package ccserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class WebSocket {
	private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
	private static final int MAX_FRAME = 1 << 20;
	/** Drops sockets whose peer does not answer a close frame. */
	private static final ScheduledExecutorService CLOSER = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "ccserver-ws-close");
		t.setDaemon(true);
		return t;
	});

	final String token, host;
	private final Socket socket;
	private final InputStream in;
	private final OutputStream out;
	private boolean closeSent;
	private volatile boolean gone;

	WebSocket(Socket socket, InputStream in, OutputStream out, String token, String host) {
		this.socket = socket;
		this.in = in;
		this.out = out;
		this.token = token;
		this.host = host;
	}

	/** Answers the upgrade request with 101 and the Sec-WebSocket-Accept value. */
	static void handshake(OutputStream out, String key) throws IOException {
		String accept;
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			accept = Base64.getEncoder().encodeToString(sha1.digest((key.trim() + GUID).getBytes(StandardCharsets.ISO_8859_1)));
		} catch (Exception e) {
			throw new IOException(e);
		}
		String h = "HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
				+ "Sec-WebSocket-Accept: " + accept + "\r\n\r\n";
		out.write(h.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	boolean isOpen() {
		synchronized (this) {
			return !gone && !closeSent;
		}
	}

	/** Sends one text frame; false when the connection is closed or broken. */
	synchronized boolean sendText(String text) {
		if (gone || closeSent)
			return false;
		try {
			frame(0x1, text.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			kill();
			return false;
		}
	}

	/** Starts the closing handshake with a code and reason; the socket is dropped when the peer answers or after 3 s. */
	synchronized void close(int code, String reason) {
		if (gone || closeSent)
			return;
		closeSent = true;
		byte[] r = reason.getBytes(StandardCharsets.UTF_8);
		byte[] p = new byte[2 + r.length];
		p[0] = (byte) (code >> 8);
		p[1] = (byte) code;
		System.arraycopy(r, 0, p, 2, r.length);
		try {
			frame(0x8, p);
			CLOSER.schedule(this::kill, 3, TimeUnit.SECONDS);
		} catch (IOException e) {
			kill();
		}
	}

	/** Reads frames until the connection ends: answers pings and close frames, ignores data (the client sends none). */
	void readLoop() {
		try {
			socket.setSoTimeout(0);
			while (!gone) {
				int b0 = in.read(), b1 = in.read();
				if (b0 < 0 || b1 < 0)
					break;
				int op = b0 & 0x0f;
				long len = b1 & 0x7f;
				if (len == 126)
					len = (in.read() << 8) | in.read();
				else if (len == 127) {
					len = 0;
					for (int i = 0; i < 8; i++)
						len = (len << 8) | in.read();
				}
				if (len < 0 || len > MAX_FRAME) {
					close(1009, "too big");
					break;
				}
				byte[] mask = (b1 & 0x80) != 0 ? Http.readN(in, 4) : null;
				byte[] p = Http.readN(in, (int) len);
				if (mask != null)
					for (int i = 0; i < p.length; i++)
						p[i] ^= mask[i & 3];
				if (op == 0x8) { // close: echo the code unless we started it
					synchronized (this) {
						if (!closeSent) {
							closeSent = true;
							frame(0x8, p.length >= 2 ? new byte[] { p[0], p[1] } : new byte[0]);
						}
					}
					break;
				} else if (op == 0x9) {
					synchronized (this) {
						if (!closeSent)
							frame(0xA, p);
					}
				} // data frames are not part of the protocol: ignored
			}
		} catch (IOException e) {
			// peer gone or close timeout
		} finally {
			kill();
		}
	}

	private void frame(int op, byte[] p) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream(p.length + 10);
		b.write(0x80 | op);
		if (p.length < 126)
			b.write(p.length);
		else if (p.length < 65536) {
			b.write(126);
			b.write(p.length >> 8);
			b.write(p.length);
		} else {
			b.write(127);
			for (int i = 7; i >= 0; i--)
				b.write((int) ((long) p.length >> (8 * i)));
		}
		b.write(p);
		out.write(b.toByteArray());
		out.flush();
	}

	private void kill() {
		gone = true;
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
