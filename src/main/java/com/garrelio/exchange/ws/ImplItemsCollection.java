package com.garrelio.exchange.ws;

import com.garrelio.exchange.ExchangeServiceException;
import com.garrelio.exchange.item.ExchangeItem;
import com.garrelio.exchange.item.ExchangeItemField;
import com.garrelio.exchange.item.ItemsCollection;
import com.garrelio.exchange.item.ItemsIterator;
import com.garrelio.exchange.search.Restriction;
import com.garrelio.xml.IXMLElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 *	The items of a folder, found with FindItem a page at a time as they are asked for, with the
 *	collection's restriction and sort order. The count is the TotalItemsInView of the last page found.
 */
class ImplItemsCollection implements ItemsCollection
{

	private static final int PAGE_SIZE = 100;
	
	private ImplFolder folder;
	private Restriction restriction;
	private ExchangeItemField sortField;
	private boolean ascending;
	private boolean loadOnlyItemId;
	private boolean loadAllProperties;
	
	/**
	 *	The range of a calendar view, which lists occurrences in place of recurring masters, and the
	 *	most items it gives; null for an indexed view. 
	 */
	private Date viewStart;
	private Date viewEnd;
	private int viewMax;
	
	/**
	 *	The number of items, or -1 until a page has been found. 
	 */
	private int count = -1;
	
	/**
	 *	The items last found, from the position pageOffset on; null when none are kept. 
	 */
	private List<ExchangeItem> page;
	private int pageOffset;
	
	ImplItemsCollection(ImplFolder folder)
	{
		this.folder = folder;
	}
	
	/**
	 * Only the query settings are copied. The view range, count and page stay unset, so the copy
	 * finds its own.
	 */
	private ImplItemsCollection copy()
	{
		ImplItemsCollection copy = new ImplItemsCollection(folder);
		copy.restriction = restriction;
		copy.sortField = sortField;
		copy.ascending = ascending;
		copy.loadOnlyItemId = loadOnlyItemId;
		copy.loadAllProperties = loadAllProperties;
		return copy;
	}
	
	/**
	 *	Finds up to max items from the position on with FindItem; with loadAllProperties they are then
	 *	loaded whole with one GetItem. 
	 */
	private void find(int offset, int max) throws ExchangeServiceException
	{
		ImplExchange exchange = folder.getExchange();
		IXMLElement request = ImplExchange.createRequest("FindItem");
		request.setAttribute("Traversal", "Shallow");
		// With loadAllProperties only the ids are found here, as GetItem then loads the items
		// whole.
		XmlUtil.writeString(XmlUtil.addChild(request, "m:ItemShape"), "BaseShape", loadOnlyItemId || loadAllProperties ? "IdOnly" : "AllProperties");
		IXMLElement view = XmlUtil.addChild(request, viewStart == null ? "m:IndexedPageItemView" : "m:CalendarView");
		if(viewStart != null)
		{
			// A calendar view has no offset. It always starts at 0 and gives at most viewMax
			// items, so the kept page covers the whole view.
			offset = 0;
			max = viewMax;
			view.setAttribute("StartDate", XmlUtil.formatDate(viewStart, null));
			view.setAttribute("EndDate", XmlUtil.formatDate(viewEnd, null));
		}
		else
		{
			view.setAttribute("Offset", Integer.toString(offset));
			view.setAttribute("BasePoint", "Beginning");
		}
		// Integer.MAX_VALUE stands for no limit, so the attribute is left out.
		if(max < Integer.MAX_VALUE)
			view.setAttribute("MaxEntriesReturned", Integer.toString(max));
		if(restriction != null)
			ImplRestriction.write(restriction, XmlUtil.addChild(request, "m:Restriction"));
		if(sortField != null)
		{
			IXMLElement order = XmlUtil.addChild(XmlUtil.addChild(request, "m:SortOrder"), "FieldOrder");
			order.setAttribute("Order", ascending ? "Ascending" : "Descending");
			ImplItem.writePath(order, sortField);
		}
		XmlUtil.writeObject(request, "m:ParentFolderIds", new FolderIdList(folder.getId()));
		IXMLElement root = XmlUtil.findChild(exchange.call(request).get(0).getElement(), "RootFolder");
		try
		{
			// A missing TotalItemsInView counts as 0 items.
			count = Integer.parseInt(root.getAttribute("TotalItemsInView", "0"));
		}
		catch(NumberFormatException e)
		{
			throw new ExchangeServiceException("Invalid TotalItemsInView: " + root.getAttribute("TotalItemsInView", null), e);
		}
		IXMLElement items = XmlUtil.findChild(root, "Items");
		List<ExchangeItem> found = new ArrayList<ExchangeItem>();
		// With no Items the page is an empty list, not null, so get() reports the position as out
		// of range.
		if(items != null && !items.getChildren().isEmpty())
		{
			if(loadAllProperties)
			{
				IXMLElement get = ImplItem.createGetItem("AllProperties");
				List<ItemIdEntry> ids = new ArrayList<ItemIdEntry>();
				for(IXMLElement item : items.getChildren())
					ids.add(new ItemIdEntry(XmlUtil.findChild(item, "ItemId")));
				ImplItem.writeItemIds(get, ids);
				// A response without an item is skipped, so the page can hold fewer items than
				// FindItem listed.
				for(ResponseMessage message : exchange.call(get))
				{
					IXMLElement item = ImplItem.firstItem(message);
					if(item != null)
						found.add(ImplItem.create(exchange, item, true));
				}
			}
			else
			{
				for(IXMLElement item : items.getChildren())
					found.add(ImplItem.create(exchange, item, false));
			}
		}
		page = found;
		pageOffset = offset;
	}
	
	/**
	 *	Returns the item at the position, finding up to max items from there when it is not kept. 
	 */
	private ExchangeItem get(int position, int max) throws ExchangeServiceException
	{
		if(position < 0)
			throw new IndexOutOfBoundsException("No item at " + position);
		// A position outside the kept page finds a new page starting at that position.
		if(page == null || position < pageOffset || position >= pageOffset + page.size())
			find(position, max);
		// A position still outside after a find is past the last item.
		if(position >= pageOffset + page.size())
			throw new IndexOutOfBoundsException("No item at " + position + " of " + count);
		return page.get(position - pageOffset);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public int getCount() throws ExchangeServiceException
	{
		if(count < 0)
			find(0, PAGE_SIZE);
		return count;
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ExchangeItem getAt(int position) throws ExchangeServiceException
	{
		return get(position, PAGE_SIZE);
	}
	
	/**
	 *	Returns a new collection with the items of this one that also comply with the restriction. 
	 */
	public ItemsCollection restrict(Restriction restriction) throws ExchangeServiceException
	{
		ImplItemsCollection restricted = copy();
		if(restriction != null)
			restricted.restriction = this.restriction == null ? restriction : this.restriction.and(restriction);
		return restricted;
	}
	
	/**
	 *	Returns a new collection with the items sorted by the field, ascending. 
	 */
	public ItemsCollection sortBy(ExchangeItemField property)
	{
		return sortBy(property, true);
	}
	
	/**
	 *	Returns a new collection with the items sorted by the field, in place of this one's order. 
	 */
	public ItemsCollection sortBy(ExchangeItemField property, boolean ascending)
	{
		ImplItemsCollection sorted = copy();
		sorted.sortField = property;
		sorted.ascending = ascending;
		return sorted;
	}
	
	/**
	 *	Iterates over all the items; next() throws an IllegalStateException when they cannot be found. 
	 */
	public ItemsIterator iterator()
	{
		return iterator(0, Integer.MAX_VALUE);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ItemsIterator iteratorFromIndex(int startIndex) throws ExchangeServiceException
	{
		return iterator(startIndex, Integer.MAX_VALUE);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public ItemsIterator iteratorFromIndex(int startIndex, int count) throws ExchangeServiceException
	{
		return iterator(startIndex, end(startIndex, count));
	}
	
	/**
	 *	Iterates over the calendar items and occurrences that overlap the range, by start. 
	 */
	public ItemsIterator iteratorForCalendar(Date startDate, Date endDate) throws ExchangeServiceException
	{
		return iteratorForCalendar(startDate, endDate, Integer.MAX_VALUE);
	}
	
	/**
	 *	Iterates over the first calendar items and occurrences that overlap the range, by start,
	 *	found with one FindItem. 
	 */
	public ItemsIterator iteratorForCalendar(Date startDate, Date endDate, int maxLoadedItems) throws ExchangeServiceException
	{
		return calendar(startDate, endDate, maxLoadedItems);
	}
	
	private ItemsIterator calendar(Date startDate, Date endDate, int maxLoadedItems)
	{
		ImplItemsCollection view = copy();
		view.viewStart = startDate;
		view.viewEnd = endDate;
		// A negative max becomes 0, which ends the iteration at once.
		view.viewMax = Math.max(0, maxLoadedItems);
		return view.iterator(0, view.viewMax);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Iterable<ExchangeItem> iterableFromIndex(int startIndex) throws ExchangeServiceException
	{
		// Subtracting the start keeps start plus count from passing Integer.MAX_VALUE.
		return iterableFromIndex(startIndex, Integer.MAX_VALUE - Math.max(0, startIndex));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Iterable<ExchangeItem> iterableFromIndex(final int startIndex, final int maxNbItems) throws ExchangeServiceException
	{
		return new Iterable<ExchangeItem>()
		{
			public Iterator<ExchangeItem> iterator()
			{
				// Each call gives a new iterator, but all of them share this collection's page and
				// count.
				return ImplItemsCollection.this.iterator(startIndex, end(startIndex, maxNbItems));
			}
		};
	}
	
	private static int end(int start, int count)
	{
		// The sum is taken as a long and capped. Start 10 with count Integer.MAX_VALUE gives
		// 2147483647 instead of a negative int. A negative count gives end equal to start, so
		// nothing is iterated.
		return (int) Math.min(Integer.MAX_VALUE, (long) start + Math.max(0, count));
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Iterable<ExchangeItem> iterableForCalendar(Date startDate, Date endDate) throws ExchangeServiceException
	{
		return iterableForCalendar(startDate, endDate, Integer.MAX_VALUE);
	}
	
	/**
	 *	{@inheritDoc}
	 */
	public Iterable<ExchangeItem> iterableForCalendar(final Date startDate, final Date endDate, final int maxLoadedItems) throws ExchangeServiceException
	{
		return new Iterable<ExchangeItem>()
		{
			public Iterator<ExchangeItem> iterator()
			{
				// Each call makes a new copy, so every iterator runs its own FindItem.
				return calendar(startDate, endDate, maxLoadedItems);
			}
		};
	}
	
	/**
	 *	Finds only the item ids; each item loads its fields on first use. 
	 */
	public void setLoadOnlyItemId(boolean loadOnlyItemId)
	{
		this.loadOnlyItemId = loadOnlyItemId;
		// The kept page no longer matches the item shape and is found again on next use. The count
		// is kept.
		page = null;
	}
	
	/**
	 *	Loads the found items whole with GetItem, one call a page; this wins over setLoadOnlyItemId. 
	 */
	public void setLoadAllProperties(boolean loadAllProperties)
	{
		this.loadAllProperties = loadAllProperties;
		// The kept page no longer matches the item shape and is found again on next use. The count
		// is kept.
		page = null;
	}
	
	/**
	 *	Iterates over the positions from start up to end (excluded), finding the items a page at a time.
	 *	remove() moves the last item into Deleted Items. 
	 */
	private ItemsIterator iterator(final int start, final int end)
	{
		return new ItemsIterator()
		{
			// A negative start begins at 0.
			private int index = Math.max(0, start);
			private ExchangeItem last;
			
			/**
			 *	Returns the count, finding the first page from this iterator's position when none is known. 
			 */
			private int total() throws ExchangeServiceException
			{
				// The first find starts at this iterator's position, so the page it keeps also
				// serves the first get().
				if(count < 0 && index < end)
					find(index, Math.min(PAGE_SIZE, end - index));
				return getCount();
			}
			
			public boolean hasNext()
			{
				try
				{
					return index < end && index < total();
				}
				catch(ExchangeServiceException e)
				{
					throw new IllegalStateException(e.getMessage(), e);
				}
			}
			
			public ExchangeItem next()
			{
				try
				{
					return nextItem();
				}
				catch(ExchangeServiceException e)
				{
					throw new IllegalStateException(e.getMessage(), e);
				}
			}
			
			public ExchangeItem nextItem() throws ExchangeServiceException
			{
				if(index >= end || index >= total())
					throw new NoSuchElementException();
				// The page asked for never reaches past end.
				last = get(index, Math.min(PAGE_SIZE, end - index));
				index++;
				return last;
			}
			
			public void remove()
			{
				if(last == null)
					throw new IllegalStateException("next() has not been called since the last remove()");
				try
				{
					last.delete(false);
				}
				catch(ExchangeServiceException e)
				{
					throw new IllegalStateException(e.getMessage(), e);
				}
				// The items after the deleted one move down a place, so the same index gives the
				// next item.
				index--;
				// The kept page drops the deleted item so its positions stay in line with the
				// server's. A page that does not cover it is dropped and found again.
				if(page != null && index >= pageOffset && index < pageOffset + page.size())
					page.remove(index - pageOffset);
				else
					page = null;
				count--;
				// Clearing last makes a second remove() without next() throw.
				last = null;
			}
		};
	}

}
