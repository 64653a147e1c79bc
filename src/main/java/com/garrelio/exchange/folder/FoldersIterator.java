/*
 * Folder iterator whose standard Iterator methods declare no checked exception, whereas nextFolder
 * declares ExchangeServiceException.
 */
package com.garrelio.exchange.folder;

import com.garrelio.exchange.ExchangeServiceException;

import java.util.Iterator;

public interface FoldersIterator extends Iterator<ExchangeFolder> {

    public boolean hasNext();

    public ExchangeFolder next();

    public void remove();

    public ExchangeFolder nextFolder()
            throws ExchangeServiceException;

}
