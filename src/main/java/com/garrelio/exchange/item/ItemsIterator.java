package com.garrelio.exchange.item;

import com.garrelio.exchange.ExchangeServiceException;

import java.util.Iterator;

/**
 * Iterator.next() cannot declare checked exceptions. nextItem() exposes ExchangeServiceException
 * directly for callers that want to handle it.
 */
public interface ItemsIterator extends Iterator<ExchangeItem>
{
  public boolean hasNext();
  /** Returns the next item in the iterator */
  public ExchangeItem next();
  /** Returns the next item in the iterator */
  public ExchangeItem nextItem() throws ExchangeServiceException;
  /** Removes the last item accessed through a call to next() from the underlying collection */
  public void remove();
}
