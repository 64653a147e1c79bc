package com.garrelio.exchange.util;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.ws.ImplExchangeUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ExchangeServiceClient interface defines abstract methods for implementing
 * custom communication mechanisms for messaging requests to the Exchange Server.
 */
public interface ExchangeServiceClient {
	
	/**
	 * Abstracts a request message made to an endpoint.
	 * Since messages can be any size, the content is stored in a cache
	 * managed by {@link ImplExchangeUtil}.
	 */
	public final static class ExchangeRequest {
	    private Map<String, List<String>> parameters;
		/**
		 * Size hint handed to storeToCache; the stream-only constructor replaces it with the
		 * cached size.
		 */
		private int contentLength = -1;
		private InputStream stream;
		private Object cacheHandle;
		/**
		 * Guards the one-time move of the stream into the cache so concurrent readers store it
		 * only once.
		 */
		private Object lock = new Object();
		
		/**
		 * The stream is not read here; it is cached on the first write or read, with contentLength
		 * as the size hint.
		 */
		public ExchangeRequest(InputStream stream, int contentLength) {
			this.stream = stream;
			this.contentLength = contentLength;
		}
		
		/**
		 * Caches at once while contentLength is still -1, then takes the length from the cache, so
		 * the stream is consumed and closed before returning.
		 */
		public ExchangeRequest(InputStream stream) throws IOException {
			this.stream = stream;
			
			contentLength = ImplExchangeUtil.readCacheSize(storeInCache());
		}
		
		public ExchangeRequest(String request) {
			this(request.getBytes(StandardCharsets.UTF_8));
		}
		
		/**
		 * The array is wrapped, not copied, so changes to it before the first read alter the
		 * request body.
		 */
		public ExchangeRequest(byte[] request) {
            contentLength = request.length;
            stream = new ByteArrayInputStream(request);
		}
		
		public int getContentLength() {
			return contentLength;
		}

		/**
		 * Runs its body at most once: copies the stream into the cache, closes it and drops it;
		 * later calls return the same handle. All read paths go through here.
		 */
		private Object storeInCache() throws IOException {
            synchronized (lock) {
                if (cacheHandle == null) {
                    cacheHandle = ImplExchangeUtil.storeToCache(stream, contentLength);
                    // Closed only after the cache holds the content; stream is null from here on,
                    // so nothing may read it directly.
                    stream.close();
                    stream = null;
                }
                return cacheHandle;
            }
		}
		
		/**
		 * Write this request to the given {@link OutputStream}.
		 * 
		 * @param stream the {@link OutputStream} to write the message contents to. 
		 * @throws IOException if an I/O error occurs.
		 */
		public void writeTo(OutputStream stream) throws IOException {
            writeToWithLimit(stream, Integer.MAX_VALUE);
		}
		
		private void writeToWithLimit(OutputStream stream, int maxCount) throws IOException {
			ImplExchangeUtil.writeFromCache(storeInCache(), stream, maxCount);
		}
		
		/**
		 * Retrieve this message as an {@link InputStream}.
		 * 
		 * @return an {@link InputStream} that reads from the message content. 
		 * @throws IOException if an I/O error occurs.
		 */
		public InputStream openInputStream() throws IOException {
		    return ImplExchangeUtil.readFromCache(storeInCache());
		}
		
		/**
		 * Retrieve this message as a string. 
		 * 
		 * @return an {@link String} that represents the message content. 
		 */		
		public String asString() {
		    byte [] b = asBytes();
            try {
                return new String(b, "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                return new String(b);
            }
		}
		
		/**
		 * Retrieve this message as a byte array.
		 * 
		 * @return an array of bytes that represent the message content, or null if it could not be read. 
		 */
		public byte [] asBytes() {
		    // I/O errors are swallowed and null is returned, unlike ExchangeResponse.asBytes,
		    // which throws.
		    try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                writeTo(baos);
                return baos.toByteArray();
            }
            catch (IOException e) {
                return null;
            }
		}

        /**
         * Return a string representation of this message, limited to its first 8192 bytes.
         */
		@Override
		public String toString() {
            // Capped at 8192 bytes to keep output bounded; a UTF-8 character split at the cap
            // decodes as a replacement character. I/O failure yields an empty string.
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                writeToWithLimit(baos, 8192);
                byte [] b = baos.toByteArray();
                try {
                    return new String(b, "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    return new String(b);
                }
            }
            catch (IOException e) {
                return "";
            }
		}
		
		/**
		 * Set the http parameters for this message.
		 * 
		 * @param parameters a Map containing name/value pairs specifying http parameters.
		 */
		public void setParameters(Map<String, List<String>> parameters) {
		    // Keeps the caller's map itself; addParameter later mutates that same map.
		    this.parameters = parameters;
		}
		
		/**
		 * Check if this message has associated http parameters.
		 * 
		 * @return true if the message has http parameters. 
		 */
		public boolean hasParameters() {
		    // A null map and an empty map both count as having no parameters.
		    return parameters != null && parameters.size() > 0;
		}
		
		/**
		 * Retrieve the http parameters for this message.
		 * 
		 * @return a Map containing name/value pairs specifying http parameters.
		 */
		public Map<String, List<String>> getParameters() {
		    // Created lazily so callers can add to the returned map, which is live rather than a
		    // copy.
		    if (parameters == null) {
		        parameters = new HashMap<String, List<String>>();
		    }
            return parameters;
		}
		
        /**
         * Add an http parameter to this message.
         * 
         * @param name the http parameter name.
         * @param value the http parameter value.
         */
		public void addParameter(String name, String value) {
		    // Values for a repeated name accumulate in insertion order; duplicates are kept.
		    List<String> v = getParameters().get(name);
		    if (v == null) {
		        v = new ArrayList<String>();
		        getParameters().put(name, v);
		    }
		    
		    v.add(value);
		}
	}
	
	/**
	 * Abstracts a response message returned from an endpoint.
	 * Since messages can be any size, the content is stored in a cache
	 * managed by {@link ImplExchangeUtil}.
	 */	
	public final static class ExchangeResponse {
	    private Map<String, List<String>> parameters;
	    private String statusLine;
		private InputStream stream;
		/**
		 * -1 means the size is unknown; passed to storeToCache as the size hint.
		 */
		private int cacheSize = -1;
		private Object cacheHandle;
		private Object lock = new Object();
		
		/**
		 * Stream constructors cache immediately, so the caller's stream is fully read and closed
		 * before the constructor returns.
		 */
		public ExchangeResponse(String statusLine, InputStream stream) throws IOException {
			this.statusLine = statusLine;
			this.stream = stream;
			storeInCache();
		}
		
        public ExchangeResponse(String statusLine, InputStream stream, int cacheSize) throws IOException {
            this.statusLine = statusLine;
            this.stream = stream;
            this.cacheSize = cacheSize;
            storeInCache();
        }

		/**
		 * String and byte array constructors defer caching until first read; a string is encoded
		 * as UTF-8.
		 */
		public ExchangeResponse(String statusLine, String response) {
			this.statusLine = statusLine;
            stream = new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8));
		}
		
		public ExchangeResponse(String statusLine, byte[] response) {
		    this.statusLine = statusLine;
		    stream = new ByteArrayInputStream(response);
		}
		
        public ExchangeResponse(int statusCode, String statusText, InputStream stream) throws IOException {
            // e.g. status 200 with text "OK" gives "HTTP/1.1 200 OK".
            this.statusLine = "HTTP/1.1 " + statusCode + " " + statusText;
            this.stream = stream;
            storeInCache();
        }
            
        public ExchangeResponse(int statusCode, String statusText, InputStream stream, int cacheSize) throws IOException {
            this.statusLine = "HTTP/1.1 " + statusCode + " " + statusText;
            this.stream = stream;
            this.cacheSize = cacheSize;
            storeInCache();
        }

        public ExchangeResponse(int statusCode, String statusText, String response) {
            this.statusLine = "HTTP/1.1 " + statusCode + " " + statusText;
            stream = new ByteArrayInputStream(response.getBytes(StandardCharsets.UTF_8));
        }
        
        public ExchangeResponse(int statusCode, String statusText, byte[] response) {
            this.statusLine = "HTTP/1.1 " + statusCode + " " + statusText;
            stream = new ByteArrayInputStream(response);
        }

        public String getStatusLine() {
            return statusLine;
        }

		/**
		 * Same one-time caching as ExchangeRequest, using cacheSize as the hint.
		 */
		private Object storeInCache() throws IOException {
            synchronized (lock) {
                if (cacheHandle == null) {
                    cacheHandle = ImplExchangeUtil.storeToCache(stream, cacheSize);
                    stream.close();
                    stream = null;
                }
                return cacheHandle;
            }
        }

		/**
		 * Write this response to the given {@link OutputStream}.
		 * 
		 * @param stream the {@link OutputStream} to write the message contents to. 
		 * @throws IOException if an I/O error occurs.
		 */
		public void writeTo(OutputStream stream) throws IOException {
            writeToWithLimit(stream, Integer.MAX_VALUE);
		}
		
		private void writeToWithLimit(OutputStream stream, int maxCount) throws IOException {
			ImplExchangeUtil.writeFromCache(storeInCache(), stream, maxCount);
		}
		
        /**
         * Retrieve this message as an {@link InputStream}.
         * 
         * @return an {@link InputStream} that reads from the message content. 
         * @throws IOException if an I/O error occurs.
         */
		public InputStream openInputStream() throws IOException {
            return ImplExchangeUtil.readFromCache(storeInCache());
        }
		
        /**
         * Retrieve this message as a string. 
         * 
         * @return an {@link String} that represents the message content. 
         * @throws IOException if an I/O error occurs.
         */		
		public String asString() throws IOException {
		    byte [] b = asBytes();
            try {
                return new String(b, "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                return new String(b);
            }
        }

        /**
         * Retrieve this message as a byte array.
         * 
         * @return an array of bytes that represent the message content. 
         * @throws IOException if an I/O error occurs.
         */
		public byte [] asBytes() throws IOException {
            // Unlike the request, I/O errors propagate as IOException instead of becoming null.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            writeTo(baos);
            return baos.toByteArray();
		}
		
        /**
         * Return a string representation of this message, limited to its first 8192 bytes.
         */
		@Override
		public String toString() {
		    try {
		        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                writeToWithLimit(baos, 8192);
                byte [] b = baos.toByteArray();
                try {
                    return new String(b, "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    return new String(b);
                }
            }
		    catch (IOException e) {
		        return "";
		    }
		}	
		
        /**
         * Set the http parameters for this message.
         * 
         * @param parameters a Map containing name/value pairs specifying http parameters.
         */
		public void setParameters(Map<String, List<String>> parameters) {
            this.parameters = parameters;
        }
        
        /**
         * Check if this message has associated http parameters.
         * 
         * @return true if the message has http parameters. 
         */
		public boolean hasParameters() {
		    return parameters != null && parameters.size() > 0;
		}
		
        /**
         * Retrieve the http parameters for this message.
         * 
         * @return the name/value pairs specifying http parameters.
         */
		public Iterable<Map.Entry<String, List<String>>> getParameters() {
		    // Returns the live entry set; parameters can only be supplied through setParameters
		    // here.
		    if (parameters == null) {
		        parameters = new HashMap<String, List<String>>();
		    }

		    return parameters.entrySet();
		}
	}
	
	/**
	 * Send a request message to the server and return a response.
	 * 
	 * @param request is the message that is to be sent to the exchange server.
	 * @return the {@link ExchangeResponse} returned from the server.
	 * @throws ExchangeServiceException if an I/O related error occurs.
	 */
	public ExchangeResponse sendRequest(ExchangeRequest request) throws ExchangeServiceException;
}
