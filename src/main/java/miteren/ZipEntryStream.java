/*
 * An input stream that forwards reads, skips, mark/reset and available to a wrapped stream. It
 * also holds the ZipFile that stream came from, so closing this stream closes the archive as well.
 */
package miteren;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

public final class ZipEntryStream extends InputStream {
	private InputStream stream;
	// used for close()
	private ZipFile zipFile;

	/**
	 * zipFile is closed by close(), so the wrapped stream stays readable only until then.
	 */
	public ZipEntryStream(InputStream stream, ZipFile zipFile) {
		this.stream = stream;
		this.zipFile = zipFile;
	}

	@Override
	public final int available() throws IOException {
		return stream.available();
	}

	@Override
	public final void close() throws IOException {
		// The finally block closes the zip file even when closing the entry stream throws; an
		// exception from zipFile.close() would then replace that first one.
		try {
			stream.close();
		} finally {
			zipFile.close();
		}
	}

	@Override
	public final void mark(int readlimit) {
		stream.mark(readlimit);
	}

	@Override
	public final boolean markSupported() {
		return stream.markSupported();
	}

	@Override
	public final int read() throws IOException {
		return stream.read();
	}

	@Override
	public final int read(byte[] b, int off, int len) throws IOException {
		return stream.read(b, off, len);
	}

	@Override
	public final int read(byte[] b) throws IOException {
		return stream.read(b);
	}

	@Override
	public final void reset() throws IOException {
		stream.reset();
	}

	@Override
	public final long skip(long n) throws IOException {
		return stream.skip(n);
	}
}
