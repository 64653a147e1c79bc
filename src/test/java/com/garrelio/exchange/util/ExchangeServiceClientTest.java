/*
 * Checks that ExchangeRequest and ExchangeResponse keep text and bytes intact: text with non-ASCII
 * characters must come back unchanged and encode as UTF-8, and a 100000-byte stream must be read
 * back whole by both writeTo and openInputStream.
 */
package com.garrelio.exchange.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.garrelio.exchange.util.ExchangeServiceClient.ExchangeRequest;
import com.garrelio.exchange.util.ExchangeServiceClient.ExchangeResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ExchangeServiceClientTest {

	/**
	 * Mixes Latin-1 letters with characters outside Latin-1, so any conversion through an
	 * ISO-8859-1 default charset would corrupt it.
	 */
	private static final String TEXT = "<m:Subject>Grüße aus Zürich – 東京</m:Subject>";

	@Test
	public void requestFromStringRoundTripsNonAsciiText() throws Exception {
		// The tests run with ISO-8859-1 as the default charset (see pom.xml).
		ExchangeRequest request = new ExchangeRequest(TEXT);
		assertEquals(TEXT, request.asString());
		assertArrayEquals(TEXT.getBytes(StandardCharsets.UTF_8), request.asBytes());
		assertEquals(TEXT.getBytes(StandardCharsets.UTF_8).length, request.getContentLength());
	}

	@Test
	public void requestFromStreamIsReadBackWhole() throws Exception {
		byte[] big = new byte[100000];
		for (int i = 0; i < big.length; i++) {
			// Because 31 is odd, i * 31 cycles through all 256 byte values, so the data is not
			// only text.
			big[i] = (byte) (i * 31);
		}
		ExchangeRequest request = new ExchangeRequest(new ByteArrayInputStream(big));
		assertEquals(big.length, request.getContentLength());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		request.writeTo(out);
		assertArrayEquals(big, out.toByteArray());
		InputStream in = request.openInputStream();
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0) {
			again.write(b);
		}
		assertArrayEquals(big, again.toByteArray());
	}

	@Test
	public void responseFromStringRoundTripsNonAsciiText() throws Exception {
		ExchangeResponse response = new ExchangeResponse(200, "OK", TEXT);
		// The status line is built from the code and reason text with the HTTP/1.1 prefix.
		assertEquals("HTTP/1.1 200 OK", response.getStatusLine());
		assertEquals(TEXT, response.asString());
	}
}
