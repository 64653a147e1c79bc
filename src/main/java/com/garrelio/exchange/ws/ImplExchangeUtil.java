package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.xml.IXMLElement;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 *	Internal utility methods for use by the Exchange implementation. 
 */
public final class ImplExchangeUtil
{

	private ImplExchangeUtil()
	{
	}
	
	/**
	 *	Finds the string value of a property in an item's internal XML. This method is called with the
	 *	element names to follow, in order (as in "Item", "ItemId"); the last name may instead be the name of
	 *	an attribute of the element named before it (as in "Item", "ItemId", "Id").
	 *	This method uses XML element recursion to find the field, so nested tags will be searched as well, but only
	 *	the first instance of the tag will be returned.
	 *
	 *	@param		item		The item to search for the field in.
	 *	@param		fieldNames	The array of field to follow, in order.
	 *
	 *	@return		The field's string value, or null if not found.
	 *
	 *	@throws		ExchangeServiceException	if any other error occurred.
	 */
	public static String findProperty(ExchangeItem item, String... fieldNames) throws ExchangeServiceException
	{
		if(fieldNames == null || fieldNames.length == 0) return null;
		return findPropertyInItem(item, 0, fieldNames);
	}
	
	/**
	 * Only XML-backed items can be searched; any other item, or one with no XML, gives null. A stored
	 * item is loaded first, as its getters load it, when what it holds lacks the first name.
	 */
	private static String findPropertyInItem(ExchangeItem item, int index, String... fieldNames) throws ExchangeServiceException
	{
		if(item instanceof ImplItem)
			((ImplItem) item).need(fieldNames[0]);
		if(item instanceof XmlBackedItem)
		{
			ItemXmlHolder holder = ((XmlBackedItem) item).getXmlHolder();
			if(holder != null)
			{
				IXMLElement root = holder.getElement();
				if(root != null)
					return findPropertyInElement(root, index, fieldNames);
			}
		}
		
		return null;
	}
	
	/**
	 * At each level the named child is tried first. When it is next to last, the last name is
	 * tried as its attribute; when it is the last name, its content is returned; otherwise the
	 * search goes down one name. If that fails, each child is searched in order, depth first,
	 * starting from the same position, so a match at any nesting depth counts and the first one
	 * found wins.
	 */
	@SuppressWarnings("unchecked")
	private static String findPropertyInElement(IXMLElement element, int index, String... fieldNames)
	{
		if(index >= fieldNames.length)
			return null;
		
		String str;
		String name = fieldNames[index];
		IXMLElement nested = element.getFirstChildNamedWithoutNamespace(name);
		
		if(nested != null)
		{
			int next = index + 1;
			// For example, with "Item", "ItemId", "Id", the ItemId element's Id attribute is
			// returned when present; if it is absent, an element named Id is searched for below
			// ItemId.
			if(next == fieldNames.length - 1)
			{
				str = nested.getAttribute(fieldNames[next], null);
				if(str != null) return str;
			}
			
			if(index == fieldNames.length - 1)
			{
				return nested.convertContentToString();
			}
			str = findPropertyInElement(nested, next, fieldNames);
			if(str != null) return str;
		}
		
		Vector<IXMLElement> children = element.getChildren();
		if(children != null)
		{
			for(int i = 0; i < children.size(); i++)
			{
				element = children.get(i);
				if(element == null) continue;
				
				str = findPropertyInElement(element, index, fieldNames);
				if(str != null) return str;
			}
		}
		
		return null;
	}
	
	/**
	 *	Stores an input stream to an internal cache that can be redirected to an output stream.
	 *
	 *	@param		stream				The input stream to transfer.
	 *	@param		estimatedLength		An estimation of the input stream's length.
	 *
	 *	@return		The cache holding the input stream's contents.
	 *
	 *	@throws		IOException			if an I/O error occurred.
	 */
	public static Object storeToCache(InputStream stream, final int estimatedLength) throws IOException
	{
		// A stream that already reads from a cache returns that cache without copying.
		if(stream instanceof ByteBufferCache.BufferInputStream)
			return ((ByteBufferCache.BufferInputStream) stream).getCache();
			
		// A length of zero or less falls back to a starting size of 256.
		final ByteBufferCache cache = new ByteBufferCache(estimatedLength > 0 ? estimatedLength : 256);
		cache.readFrom(stream);
		return cache;
	}
	
	/**
	 *	Reads the cache's contents into an output stream. 
	 *
	 *	@param		cache		The cache to read from.
	 *	@param		out			The output stream to read into.
	 *	@param		maxLength	The maximum number of bytes to read to the output stream; zero or less means no limit.
	 *
	 *	@throws		IOException	if an I/O error occurred.
	 */
	public static void writeFromCache(Object cache, OutputStream out, final int maxLength) throws IOException
	{
		// When the target is a cache stream the whole cache is appended there and maxLength is not
		// applied.
		final int max = maxLength > 0 ? maxLength : Integer.MAX_VALUE;
		
		if(out instanceof ByteBufferCache.BufferOutputStream)
		{
			((ByteBufferCache.BufferOutputStream) out).getCache().append((ByteBufferCache) cache);
			return;
		}
		
		((ByteBufferCache) cache).writeTo(out, max);
	}
	
	/**
	 *	Opens an input stream over the cache's contents. 
	 *
	 *	@param		cache		The cache whose data to read.
	 *
	 *	@return		An input stream over the cache's data.
	 *
	 *	@throws		IOException	if an I/O error occurred.
	 */
	public static InputStream readFromCache(Object cache) throws IOException
	{
		return ((ByteBufferCache) cache).getInputStream();
	}
	
	/**
	 *	Checks the cache's total size. 
	 *
	 *	@param		cache		The cache whose size to read.
	 *
	 *	@return		The cache's total size.
	 */
	public static int readCacheSize(Object cache)
	{
		return ((ByteBufferCache) cache).getSize();
	}

}
