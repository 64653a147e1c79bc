package com.garrelio.exchange.ws;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 *	A growable store of bytes that holds the content of a request or response message, so it can
 *	be read more than once. Bytes are only ever appended; every input stream reads from the start. 
 */
class ByteBufferCache
{

	/**
	 *	An input stream over the bytes of a cache, from the first byte to the size the cache has
	 *	when each read is made. 
	 */
	public static class BufferInputStream extends InputStream
	{
	
		private final ByteBufferCache cache;
		/**
		 * Never passes the cache size, because bytes are only appended and every move is capped at
		 * the size.
		 */
		private int position;
		/**
		 * Starts at 0, so reset without a mark goes back to the first byte.
		 */
		private int mark;
		
		BufferInputStream(ByteBufferCache cache)
		{
			this.cache = cache;
		}
		
		/**
		 *	Returns the cache this stream reads from.
		 */
		public ByteBufferCache getCache()
		{
			return cache;
		}
		
		/**
		 *	Returns the number of bytes in the cache, whatever has been read.
		 */
		public int getSize()
		{
			return cache.getSize();
		}
		
		/**
		 *	{@inheritDoc}
		 */
		@Override
		public int read()
		{
			synchronized(cache)
			{
				// A later append makes more bytes readable, so -1 only means the end has been
				// reached for now.
				if(position >= cache.size) return -1;
				return cache.buffer[position++] & 0xff;
			}
		}
		
		/**
		 *	{@inheritDoc}
		 */
		@Override
		public int read(byte[] b, int off, int len)
		{
			if(off < 0 || len < 0 || len > b.length - off)
				throw new IndexOutOfBoundsException();
			synchronized(cache)
			{
				// A zero-length read returns 0 even at the end, as the InputStream contract
				// requires.
				if(position >= cache.size) return len == 0 ? 0 : -1;
				int count = Math.min(len, cache.size - position);
				System.arraycopy(cache.buffer, position, b, off, count);
				position += count;
				return count;
			}
		}
		
		/**
		 *	{@inheritDoc}
		 */
		@Override
		public long skip(long n)
		{
			synchronized(cache)
			{
				if(n <= 0) return 0;
				// The long is capped at the bytes left before the int cast, so a skip of
				// Long.MAX_VALUE cannot overflow.
				int count = (int) Math.min(n, cache.size - position);
				position += count;
				return count;
			}
		}
		
		/**
		 *	{@inheritDoc}
		 */
		@Override
		public int available()
		{
			synchronized(cache)
			{
				return Math.max(0, cache.size - position);
			}
		}
		
		/**
		 *	Returns true: the stream can go back to a mark, whatever the read limit.
		 */
		@Override
		public boolean markSupported()
		{
			return true;
		}
		
		/**
		 *	{@inheritDoc}
		 */
		@Override
		public void mark(int readLimit)
		{
			// The read limit is ignored: every byte stays in the cache, so a mark stays valid
			// however far the stream reads.
			mark = position;
		}
		
		/**
		 *	{@inheritDoc}
		 */
		@Override
		public void reset()
		{
			position = mark;
		}
	
	}
	
	/**
	 *	An output stream that appends what is written to a cache. 
	 */
	public static class BufferOutputStream extends OutputStream
	{
	
		private final ByteBufferCache cache;
		
		/**
		 *	Creates a stream that appends to the cache.
		 *
		 *	@param		cache		The cache to append to.
		 */
		public BufferOutputStream(ByteBufferCache cache)
		{
			this.cache = cache;
		}
		
		/**
		 *	Creates a stream that appends to a new, empty cache.
		 *
		 *	@param		initialSize		The number of bytes the new cache makes room for at first.
		 */
		public BufferOutputStream(int initialSize)
		{
			this(new ByteBufferCache(initialSize));
		}
		
		/**
		 *	Returns the cache this stream appends to.
		 */
		public ByteBufferCache getCache()
		{
			return cache;
		}
		
		/**
		 *	{@inheritDoc}
		 */
		@Override
		public void write(int b)
		{
			cache.append(new byte[] { (byte) b }, 0, 1);
		}
		
		/**
		 *	{@inheritDoc}
		 */
		@Override
		public void write(byte[] b, int off, int len)
		{
			cache.append(b, off, len);
		}
	
	}
	
	private byte[] buffer;
	private int size;
	
	/**
	 *	Creates an empty cache.
	 *
	 *	@param		initialSize		The number of bytes to make room for at first; it grows as needed.
	 */
	ByteBufferCache(int initialSize)
	{
		// At least 16 bytes, so a zero or negative initial size still gives a usable buffer.
		buffer = new byte[Math.max(16, initialSize)];
	}
	
	/**
	 *	Returns the number of bytes in the cache.
	 */
	synchronized int getSize()
	{
		return size;
	}
	
	/**
	 *	Makes room for at least the given total number of bytes.
	 */
	private void ensureCapacity(long needed)
	{
		// The long argument lets size plus len go past the int range without wrapping; the limit
		// stays 8 below Integer.MAX_VALUE, as many JVMs cannot allocate arrays closer to it.
		if(needed > Integer.MAX_VALUE - 8)
			throw new OutOfMemoryError("Message too large for the cache");
		if(needed <= buffer.length) return;
		// Doubles, or jumps straight to the needed size when that is larger: a 16-byte buffer
		// asked for 20 grows to 32, asked for 100 grows to 100.
		long grown = Math.max(needed, Math.min((long) buffer.length * 2, Integer.MAX_VALUE - 8));
		buffer = Arrays.copyOf(buffer, (int) grown);
	}
	
	/**
	 *	Appends bytes to the cache.
	 */
	synchronized void append(byte[] b, int off, int len)
	{
		if(off < 0 || len < 0 || len > b.length - off)
			throw new IndexOutOfBoundsException();
		// Widened to long so that a huge len is rejected rather than wrapping negative.
		ensureCapacity((long) size + len);
		System.arraycopy(b, off, buffer, size, len);
		size += len;
	}
	
	/**
	 *	Appends the bytes of another cache (or of this one) to this cache.
	 */
	void append(ByteBufferCache other)
	{
		byte[] bytes;
		int length;
		// Only the array and size are taken under the other cache's lock; appending afterwards
		// under this lock means both locks are never held together, and appending a cache to
		// itself works.
		synchronized(other)
		{
			bytes = other.buffer;
			length = other.size;
		}
		// Bytes below the size never change once written, so the array can be read unlocked; a
		// grown cache gets a new array and leaves this one as it was.
		append(bytes, 0, length);
	}
	
	/**
	 *	Reads the stream to its end into the cache. The stream is not closed.
	 *
	 *	@throws		IOException		if reading failed.
	 */
	void readFrom(InputStream in) throws IOException
	{
		byte[] chunk = new byte[8192];
		int count;
		// A zero-length read loops again; only a negative count ends the stream.
		while((count = in.read(chunk)) >= 0)
		{
			if(count > 0)
				append(chunk, 0, count);
		}
	}
	
	/**
	 *	Writes the bytes of the cache, at most maxLength of them, to the stream.
	 *
	 *	@throws		IOException		if writing failed.
	 */
	void writeTo(OutputStream out, int maxLength) throws IOException
	{
		byte[] bytes;
		int length;
		synchronized(this)
		{
			bytes = buffer;
			// A negative maxLength writes nothing; the write happens outside the lock so a slow
			// stream does not block appends.
			length = Math.min(size, Math.max(0, maxLength));
		}
		out.write(bytes, 0, length);
	}
	
	/**
	 *	Returns a new input stream over the bytes of the cache, from the first one.
	 */
	BufferInputStream getInputStream()
	{
		return new BufferInputStream(this);
	}

}
