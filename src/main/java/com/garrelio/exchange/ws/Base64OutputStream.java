package com.garrelio.exchange.ws;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 *	An output stream that writes the data written to it in a base 64 encoded format. 
 */
class Base64OutputStream extends OutputStream
{

	private OutputStream out;
	private Writer writer;
	
	/**
	 * Holds the 64 output symbols in index order; the static block leaves it null only if UTF-8 is
	 * unsupported.
	 */
	private static byte[] base64Alphabet;
	
	static
	{
		try
		{
			base64Alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
		}
	}
	
	/* buffer we use to hold up to three bytes before encoding them */
	private byte buffer[] = new byte[3];
	
	/* how much do we have */
	private int bufferLength;
	
	/* number of total encoded bytes */
	private int encodedCount;
	
	/**
	 * Creates a base64 filter wrapper around the output stream.
	 * 
	 * @param out
	 *            the underlying output stream
	 */
	public Base64OutputStream(OutputStream out)
	{
		this.out = out;
	}
	
	/**
	 *	Writes a single byte. 
	 *
	 *	@throws		IOException	if an error occurred.
	 */
	private void writeByte(byte character) throws IOException
	{
		if(out != null)
			out.write(character);
		else if(writer != null)
			writer.write(character);
	}

	/**
	 * Write a single byte after converting it to Base 64.
	 * 
	 * @param oneByte
	 *            The single byte to write
	 * @throws IOException
	 *             if anything goes wrong
	 */
	@Override
	public synchronized void write(int oneByte) throws IOException
	{
		/* add the one byte to the buffer */
		buffer[bufferLength++] = (byte) oneByte;
		// Three input bytes make 24 bits, split into four 6-bit indexes. For example, bytes
		// 'M','a','n' give 0x4D616E, so the indexes are 19, 22, 5, 46, which encode as "TWFu".
		if (bufferLength == 3)
		{
			int num = (buffer[0] & 0xFF) << 16 | (buffer[1] & 0xFF) << 8
					| (buffer[2] & 0xFF);
			writeByte(base64Alphabet[num >> 18 & 0x3F]);
			writeByte(base64Alphabet[num >> 12 & 0x3F]);
			writeByte(base64Alphabet[num >> 6 & 0x3F]);
			writeByte(base64Alphabet[num & 0x3F]);
			encodedCount += 4;
			bufferLength = 0;
		}
	}
	
	/**
	 *	Finishes the base 64 encoding. 
	 *
	 *	@throws		IOException	if an error occurred.
	 */
	public synchronized void finishEncoding() throws IOException
	{
		if(bufferLength == 2)
		{
			int num = ((buffer[0] & 0xFF) << 16) | ((buffer[1] & 0xFF) << 8);
			
			writeByte(base64Alphabet[(num >> 18) & 0x3F]);
			writeByte(base64Alphabet[(num >> 12) & 0x3F]);
			writeByte(base64Alphabet[(num >> 6) & 0x3F]);
			writeByte((byte) '=');
			encodedCount += 4;
		}
		else if(bufferLength == 1)
		{
			int num = ((buffer[0] & 0xFF) << 16);
			
			writeByte(base64Alphabet[(num >> 18) & 0x3F]);
			writeByte(base64Alphabet[(num >> 12) & 0x3F]);
			writeByte((byte) '=');
			writeByte((byte) '=');
			encodedCount += 4;
		}
		bufferLength = 0;
	}
	
	/**
	 * Same as close but can optionally also close underlying stream.
	 * 
	 * @param shouldCloseTarget
	 *            If true we close up.
	 * @throws IOException
	 *             if anything goes wrong
	 */
	public synchronized void closeStream(boolean shouldCloseTarget) throws IOException
	{
		finishEncoding();
		if (shouldCloseTarget)
		{
			if(out != null)
				out.close();
			else if(writer != null)
				writer.close();
		}
	}

	/**
	 * Closes the base 64 encoding. This may add padding characters if the input
	 * was wrong length. It also closes the target.
	 * 
	 * @throws IOException
	 *             if anything goes wrong
	 */
	@Override
	public synchronized void close() throws IOException
	{
		closeStream(true);
	}

}
