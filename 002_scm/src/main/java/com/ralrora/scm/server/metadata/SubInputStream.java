/*
 * Limits reads from another stream to a window of length bytes, tracking position from offset up
 * to end. The constructor does not skip, so the wrapped stream must already be at offset; reset
 * rewinds it and skips forward to offset again.
 */
package com.ralrora.scm.server.metadata;

import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;

public class SubInputStream extends InputStream {
	private InputStream in = null;
	
	private int offset = 0;
	private int end = 0;

	private int position = 0;

	public SubInputStream(InputStream in, int offset, int length) {
		this.in = in;
		
		this.offset = offset;
		this.position = offset;

		this.end = offset + length;
	}

	public int read() throws IOException {

		if( available() > 0 ) {
			
			position++;
			return in.read();
		}

		return -1;
	}
	
	public synchronized void reset() throws IOException {
		
		in.reset();

		// In case that skip(long n) returns some value, it means the length that has been skipped.
		long actOffset = 0;
		long skipped;
		while( actOffset < this.offset && (skipped = in.skip(this.offset - actOffset)) > 0 ) {
			actOffset += skipped;
		}
		if( actOffset <= 0 ) {
			
			ServerLogger.log(Level.FINEST, "Stream has reached the end. Or length is 0. RET = " + actOffset);
		}
		
		position = this.offset;
	}
	
	public int available() throws IOException {
		
		// With offset 10 and length 5, end is 15, so five reads succeed before read returns -1.
		return end - position;
	}
}
