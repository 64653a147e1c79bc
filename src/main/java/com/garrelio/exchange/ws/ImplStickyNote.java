package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.item.ExtendedPropertyInfo;
import com.garrelio.exchange.item.ExtendedPropertyType;
import com.garrelio.exchange.item.ItemType;
import com.garrelio.exchange.note.NoteColor;
import com.garrelio.exchange.note.StickyNote;
import com.garrelio.xml.IXMLElement;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 *	A {@link StickyNote}: an item of class IPM.StickyNote whose content is its body. Its color and
 *	place are the note's MAPI named properties, all Integer, in the property set PSETID_Note
 *	{0006200E-0000-0000-C000-000000000046}: 0x8B00 the color (0 blue, 1 green, 2 pink, 3 yellow,
 *	4 white), 0x8B02 the width, 0x8B03 the height, 0x8B04 the left and 0x8B05 the top, in pixels.
 *	They are loaded together on first use and sent as extended properties with the next save; an
 *	unset one reads as -1 (the color as null).
 */
class ImplStickyNote extends ImplItem implements StickyNote
{

	/**
	 * The PSETID_Note set, in GUID form without braces.
	 */
	private static final String NOTE_SET = "0006200E-0000-0000-C000-000000000046";
	
	private static final int COLOR = 0, WIDTH = 1, HEIGHT = 2, LEFT = 3, TOP = 4;
	
	/**
	 * Indexed by COLOR to TOP, so this order must match those constants: 0x8B00 color, 0x8B02
	 * width, 0x8B03 height, 0x8B04 left, 0x8B05 top.
	 */
	private static final int[] IDS = { 0x8B00, 0x8B02, 0x8B03, 0x8B04, 0x8B05 };
	
	/**
	 *	The values by index (COLOR to TOP), or null until loaded. 
	 */
	private int[] values;
	
	ImplStickyNote(ImplExchange exchange, IXMLElement element, boolean complete) throws ParseException
	{
		super(exchange, element.getName(), new EwsItem(element, true), element, complete);
	}
	
	/**
	 *	A new note in the folder. 
	 */
	ImplStickyNote(ImplFolder folder, String elementName, String itemClass)
	{
		super(folder, elementName, new EwsItem(TimeZone.getDefault()));
		item.setItemClass(itemClass);
	}
	
	private static ExtendedPropertyInfo info(int index)
	{
		return new ExtendedPropertyInfo(ExtendedPropertyType.Integer, NOTE_SET, IDS[index]);
	}
	
	private int get(int index) throws ExchangeServiceException
	{
		// All five are loaded in one call on first use; the result is read by position, in the
		// order of infos.
		if(values == null)
		{
			List<ExtendedPropertyInfo> infos = new ArrayList<ExtendedPropertyInfo>();
			for(int i = 0; i < IDS.length; i++)
				infos.add(info(i));
			List<Object> loaded = getExtendedProperties().loadProperties(infos);
			int[] read = new int[IDS.length];
			for(int i = 0; i < read.length; i++)
				read[i] = loaded.get(i) == null ? -1 : ((Integer) loaded.get(i)).intValue();
			values = read;
		}
		return values[index];
	}
	
	private void set(int index, int value) throws ExchangeServiceException
	{
		get(index);
		// The property goes with the next save; the cached value is updated at once so a read
		// before then sees it.
		getExtendedProperties().setProperty(info(index), value);
		values[index] = value;
	}
	
	/**
	 *	Saves the note; its properties are loaded again on their next use. 
	 */
	@Override
	public void save(boolean updateContentType) throws ExchangeServiceException
	{
		super.save(updateContentType);
		// Dropped so the next read loads the values the server kept.
		values = null;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	@Override
	public ItemType getItemType()
	{
		return ItemType.StickyNote;
	}
	
	/**
	 *	Sets the body, as text. 
	 */
	public void setContent(String content) throws ExchangeServiceException
	{
		setBody(content);
	}
	
	/**
	 *	Returns the body. 
	 */
	public String getContent() throws ExchangeServiceException
	{
		return getBody();
	}
	
	/**
	 *	Returns the color, or null when it is unset or unknown. 
	 */
	public NoteColor getColor() throws ExchangeServiceException
	{
		int value = getColorValue();
		for(NoteColor color : NoteColor.values())
		{
			if(color.getValue() == value)
				return color;
		}
		// An unset color (-1) or a value no NoteColor has gives null.
		return null;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setColor(NoteColor color) throws ExchangeServiceException
	{
		// A null color throws NullPointerException.
		setColorValue(color.getValue());
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int getColorValue() throws ExchangeServiceException
	{
		return get(COLOR);
	}
	
	/**
	 *	Sets the color value.
	 *
	 *	@throws		IllegalArgumentException	if it is not 0 to 4.
	 */
	public void setColorValue(int value) throws ExchangeServiceException
	{
		// Only 0 to 4 name a color: blue, green, pink, yellow, white.
		if(value < 0 || value > 4)
			throw new IllegalArgumentException("Invalid note color " + value);
		set(COLOR, value);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int getLeft() throws ExchangeServiceException
	{
		return get(LEFT);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setLeft(int left) throws ExchangeServiceException
	{
		set(LEFT, left);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int getTop() throws ExchangeServiceException
	{
		return get(TOP);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setTop(int top) throws ExchangeServiceException
	{
		set(TOP, top);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int getWidth() throws ExchangeServiceException
	{
		return get(WIDTH);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setWidth(int width) throws ExchangeServiceException
	{
		set(WIDTH, width);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int getHeight() throws ExchangeServiceException
	{
		return get(HEIGHT);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public void setHeight(int height) throws ExchangeServiceException
	{
		set(HEIGHT, height);
	}

}
