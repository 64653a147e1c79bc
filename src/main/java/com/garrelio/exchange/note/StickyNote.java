package com.garrelio.exchange.note;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.item.ExchangeItem;

/*
 * Represents a Sticky Note.  
 */
public interface StickyNote extends ExchangeItem {
	
	/**
	 * Sets the Note content.
	 * @param content The content of the note.
	 */
	public void setContent(String content) throws ExchangeServiceException;
	
	/**
	 * Gets the Note content.
	 * @return The content of the note.
	 */
	public String getContent() throws ExchangeServiceException;
	
	/**
	 * Gets the Sticky Note color.
	 * @return The color of the sticky note.
	 */
	public NoteColor getColor() throws ExchangeServiceException;
	
	/**
	 * Sets the Sticky Note color.
	 * @param color The Sticky Note color to set.
	 */
	public void setColor(NoteColor color) throws ExchangeServiceException;
	
	/**
	 * Gets the note color value.
	 * @return The note color value.
	 */
	public int getColorValue() throws ExchangeServiceException;
	
	/**
	 * Sets the note color value (from 0 to 4).
	 * @param value The color value; should be from 0 to 4.
	 */
	public void setColorValue(int value) throws ExchangeServiceException;
	
	/**
	 * Gets the Left value coordinate of the note.
	 * @return  The left value coordinate of the note.
	 */
	public int getLeft() throws ExchangeServiceException;
	
	/**
	 * Sets the Left value coordinate of the note.
	 * @param left The left coordinate to set.
	 */
	public void setLeft(int left) throws ExchangeServiceException;
	
	/**
	 * Gets the top value coordinate of the note.
	 * @return The top coordinate of the note.
	 */
	public int getTop() throws ExchangeServiceException;
	
	/**
	 * Sets the Top coordinate of the note.
	 * @param top The top value of the note.
	 */
	public void setTop(int top) throws ExchangeServiceException;
	
	/**
	 * Gets the width of the note.
	 * @return Returns the width of the note.
	 */
	public int getWidth() throws ExchangeServiceException;
	
	/**
	 * Sets the Width of the note.
	 * @param width The width of the note.
	 */
	public void setWidth(int width) throws ExchangeServiceException;
	
	/**
	 * Gets the Height of the note.
	 * @return The height of the note.
	 */
	public int getHeight() throws ExchangeServiceException;
	
	/**
	 * Sets the Height of the note.
	 * @param height The height of the sticky note.
	 */
	public void setHeight(int height) throws ExchangeServiceException;

}
