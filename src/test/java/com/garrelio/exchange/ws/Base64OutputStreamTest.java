package com.garrelio.exchange.ws;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * The base64 stream that MIME content read from a stream goes through.
 */
public class Base64OutputStreamTest {

	@Test
	public void finishThenCloseWritesThePaddedGroupOnce() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Base64OutputStream base64 = new Base64OutputStream(out);
		base64.write(new byte[] { 'M', 'a' });
		// "Ma" is two bytes, one short group, so "TWE=" ends in a single pad; close() after
		// finishEncoding() must not add it again.
		base64.finishEncoding();
		base64.close();
		assertEquals("TWE=", out.toString("US-ASCII"));
	}
}
