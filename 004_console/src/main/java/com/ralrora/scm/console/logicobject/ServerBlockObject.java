/*
 * Wraps one SemServerBlock, a group of host addresses, together with its zero-based position in
 * the owning list. Host methods delegate to the block, getAllHosts wraps its current addresses,
 * delete detaches the block from its parent, and getPastedObject produces a duplicate for paste.
 * ServerListObject moves blocks and calls increaseIndex or decreaseIndex, so the position shown by
 * toString follows the move.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.SemServerBlock;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ServerBlockObject extends AbstractUIObject implements
        DeletableObjInt, CopitableObject
{
    /**
     * Zero-based position that toString shows one-based. It changes only through the index
     * methods, not through edits to the underlying list.
     */
    private int priority;
    private SemServerBlock _semServerBlock;

    public ServerBlockObject(SemServerBlock block, int idx)
    {
        _semServerBlock = block;
        this.priority = idx;
    }

    /**
     * Creates a new ServerBlockObject object.
     */
    public ServerBlockObject(SemServerBlock newAl)
    {
        _semServerBlock = newAl;
        // Defaults to position 0, which is what a pasted copy gets.
        this.priority = 0;
    }

    public ServerBlockObject(int idx)
    {
        _semServerBlock = new SemServerBlock();
        this.priority = idx;
    }

    public String toString()
    {
        // The message pattern gets priority plus one, so the first block, at priority 0, is
        // labeled 1.
        return MessageFormat.format(MessageResources.getInstance()
                .getString(
                        "com.ralrora.scm.console.logicobject.logicobject",
                        "ServerBlockObject.PriorityAndNumber"),
                new Object[] { Integer.valueOf(priority + 1)  });
    }

    public void addHostAddress(HostAddressObject hostObj)
    {
        _semServerBlock.addHostAddress(hostObj.getHostAddress());
    }

    public void addHostAddress(HostAddressObject hostObj, int index)
    {
        // Inserts at the given index in the block's address list instead of appending.
        _semServerBlock.addHostAddress(index, hostObj.getHostAddress());
    }

    public void delete()
    {
        _semServerBlock.getParent().removeChild(_semServerBlock);
    }

    public void removeHostAddress(HostAddressObject hObj)
    {
        _semServerBlock.removeHostAddress(hObj.getHostAddress());
    }

    public HostAddressObject[] getAllHosts()
    {
        // Builds a fresh array on each call from the block's current addresses, in order; an empty
        // block yields a zero-length array.
        Vector<com.ralrora.scm.common.configobject.schema.HostAddress> address = _semServerBlock
                .getHostAddress();
        HostAddressObject[] allObjs = new HostAddressObject[address.size()];

        for (int i = 0; i < allObjs.length; i++)
        {
            allObjs[i] = new HostAddressObject(address.get(i));
        }

        return allObjs;
    }

    /**
     * Gets the semServerBlock attribute of the ServerBlockObject object
     *
     * @return The semServerBlock value
     */
    public SemServerBlock getSemServerBlock()
    {
        return _semServerBlock;
    }

    public void increaseIndex()
    {
        priority++;
    }

    public void decreaseIndex()
    {
        priority--;
    }

    public CopitableObject getPastedObject() throws ConsoleException
    {
        try
        {
            WashIDHandler washer = new WashIDHandler();
            // Each paste passes a fresh, empty map to duplicateObject along with the block.
            Map<String, TopLevelObject> createdObj = new HashMap<>();
            SemServerBlock newAl = (SemServerBlock) washer.duplicateObject(_semServerBlock, createdObj);
            return new ServerBlockObject(newAl);
        }
        catch (Exception ex)
        {
            // Any failure, checked or not, is rethrown wrapped in a ConsoleException.
            throw new ConsoleException(ex);
        }
    }

    /** set idex */
    public void setIndex(int idex)
    {
        priority = idex;
    }

    public void setHostAddress(int index, HostAddress address)
    {
        _semServerBlock.setHostAddress(index, address);
    }
}
