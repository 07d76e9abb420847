/*
 * Collects the licenses that match a criteria string into a list and iterates over it read-only;
 * the constructor creates a native iterator through a new NativeLSP, which receives this object,
 * then starts the Java iterator.
 */
package com.lanretro.slic;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class LicenseIterator
{
    LicenseServiceProvider _lsp;
    LinkedList             _licenses;
    Iterator               _iterator;
    private long           _nativehndl;

    public LicenseIterator(String criteria) throws SlicException
    {
        _lsp = new NativeLSP();
        _licenses = new LinkedList();
        _nativehndl = _lsp.createLicenseIterator(this, criteria);
        startIterator();
    }

    long getNativeHandle()
    {
        return _nativehndl;
    }
    void addLicense( License license )
    {
        _licenses.add(license);
    }

    /**
     * The list iterator is fail-fast, so a license added after this call needs startIterator again
     * before hasNext or next.
     */
    void startIterator()
    {
        _iterator = Collections.unmodifiableList(_licenses).iterator();
    }
    public boolean hasNext()
    {
        return _iterator.hasNext();
    }
    public License next() throws NoSuchElementException
    {
        return (License)_iterator.next();
    }
}
