package com.garrelio.exchange.item;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.search.Restriction;
import com.garrelio.exchange.util.ExchangeCollection;

import java.util.Date;

/**
 * restrict and sortBy return an ItemsCollection. The load setters at the end return void and act
 * on this collection itself.
 */
public interface ItemsCollection extends ExchangeCollection<ExchangeItem>
{
  /** Restrict this collection to return only items that comply with the passed Restriction */
  public ItemsCollection restrict(Restriction restriction) throws ExchangeServiceException;

  /** Return a new collection with items sorted by Subject, ReceivedDate etc...*/
  public ItemsCollection sortBy(ExchangeItemField property);

  /** 
    * Return a new collection with items sorted by Subject, ReceivedDate etc...
    * @param ascending true sorts in ascending order; false, descending
    */
  public ItemsCollection sortBy(ExchangeItemField property, boolean ascending);

  /**
   * Returns the collection's ItemsIterator. The ItemsIterator returns ExchangeItem objects.
   */
  public ItemsIterator iterator();

  /** 
   * Returns an ItemsIterator that can be used to retrieve items from the collection 
   * starting at the passed index.
   */
  public ItemsIterator iteratorFromIndex(int startIndex) throws ExchangeServiceException;

  /** 
   * Returns an ItemsIterator that can be used to retrieve items from the collection 
   * starting at the passed index and returning the passed number of entries. 
   */
  public ItemsIterator iteratorFromIndex(int startIndex, int count) throws ExchangeServiceException;

  /** 
   * Returns an ItemsIterator that can be used to retrieve calendar entries in the passed date range 
   */
  public ItemsIterator iteratorForCalendar(Date startDate, Date endDate) throws ExchangeServiceException;

  /** 
   * Returns an ItemsIterator that can be used to retrieve a limited number of calendar entries in the passed date range.
   */
  public ItemsIterator iteratorForCalendar(Date startDate, Date endDate, int maxLoadedItems) throws ExchangeServiceException;

  /** 
   * Returns an Iterable interface over the collection 
   */
  public Iterable<ExchangeItem> iterableFromIndex(int startIndex) throws ExchangeServiceException;

  /** 
   * Returns an Iterable interface over the collection 
   */
  public Iterable<ExchangeItem> iterableFromIndex(int startIndex, int maxNbItems) throws ExchangeServiceException;

  /** 
   * Returns an Iterable interface over the collection 
   */
  public Iterable<ExchangeItem> iterableForCalendar(Date startDate, Date endDate) throws ExchangeServiceException;

  /** 
   * Returns an Iterable interface over the calendar entries in the specified date interval.
   * @param maxLoadedItems The maximum number of entries that will be returned.
   */
  public Iterable<ExchangeItem> iterableForCalendar(Date startDate, Date endDate, int maxLoadedItems) throws ExchangeServiceException;

  /**
   * These change settings on this collection rather than returning a new one. They may conflict,
   * since both can be set true together.
   */
  public void setLoadOnlyItemId(boolean loadOnlyItemId);
  public void setLoadAllProperties(boolean loadAllProperties);
}
