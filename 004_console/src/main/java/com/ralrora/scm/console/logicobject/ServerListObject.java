/*
 * Console model for a server list policy, held in the inherited policy field as a SemServerList.
 * It builds new lists, wraps the ordered server blocks as ServerBlockObjects, and reorders blocks
 * one step at a time. It also edits the list's description, HTTPS-only and name-verification
 * settings, with setters returning whether anything changed so callers can tell a real edit from a
 * no-op. It further serves as a three-column table row and reports where the first IP literal
 * appears among the hosts.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemServerBlock;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.IPAddressUtil;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ServerListObject extends PolicyObjectBase implements TableRow
{
    /**
     * Set only through the two-argument constructor and carried into clones; ServerListPool marks
     * each site's default list with true.
     */
    private boolean isDefaultList;

    public ServerListObject(SemServerList sl)
    {
        super(sl);
    }

    public ServerListObject(SemServerList sl, boolean isDefault)
    {
        super(sl);
        isDefaultList = isDefault;
    }

    /**
     * A new list gets a freshly generated GUID as its id and an empty name.
     */
    public ServerListObject()
    {
        super(new SemServerList());
        ((SemServerList) policy).setId(new GUIDGenerator().getGUIDString());
        ((SemServerList) policy).setName("");
    }

    public void addServerBlock(ServerBlockObject bObj)
    {
        ((SemServerList) policy)
                .addSemServerBlock(bObj.getSemServerBlock());
    }

    public void moveDownOnePosition(ServerBlockObject bObj)
    {
        // Blocks are found by identity, not equality, so bObj must wrap the very SemServerBlock
        // instance stored in this list; otherwise nothing moves.
        SemServerBlock curBlock = bObj.getSemServerBlock();
        int index = -1;
        Vector<SemServerBlock> allBlocks = ((SemServerList) policy)
                .getSemServerBlock();

        for (int i = 0; i < allBlocks.size(); i++)
        {
            if (allBlocks.get(i) == curBlock)
            {
                index = i;

                break;
            }
        }

        if (index != -1)
        {
            // The last block cannot move down. For blocks A, B, C with bObj on B at index 1,
            // removal leaves A, C and reinsertion at index 2 gives A, C, B; the wrapper's priority
            // then rises from 1 to 2.
            if (index < allBlocks.size() - 1)
            {
                ((SemServerList) policy).removeSemServerBlock(curBlock);
                ((SemServerList) policy).addSemServerBlock(index + 1,
                        curBlock);
                // Keeps the moved wrapper's displayed position in step with the list.
                bObj.increaseIndex();
            }
        }
    }

    public void moveUpOnePosition(ServerBlockObject bObj)
    {
        SemServerBlock curBlock = bObj.getSemServerBlock();
        int index = -1;
        Vector<SemServerBlock> allBlocks = ((SemServerList) policy)
                .getSemServerBlock();

        for (int i = 0; i < allBlocks.size(); i++)
        {
            if (allBlocks.get(i) == curBlock)
            {
                index = i;

                break;
            }
        }

        if (index != -1)
        {
            // The first block cannot move up. For A, B, C with bObj on C at index 2, removal
            // leaves A, B and reinsertion at index 1 gives A, C, B.
            if (index > 0)
            {
                ((SemServerList) policy).removeSemServerBlock(curBlock);
                ((SemServerList) policy).addSemServerBlock(index - 1,
                        curBlock);
                bObj.decreaseIndex();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.logicobject.PolicyObjectBase#createPolicyObject(com.ralrora.scm.common.configobject.TopLevelObject)
     */
    protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj)
            throws ConsoleException
    {
        // Rejects anything but a SemServerList with INVALID_OBJECT_TYPE, before the cast below
        // could fail.
        if( !(policyObj instanceof SemServerList) )
        {
            throw new ConsoleException( ErrorCode.INVALID_OBJECT_TYPE, 32 );
        }

        return new ServerListObject((SemServerList) policyObj);
    }

    /**
     * Gets the semServerList attribute of the ServerListObject object
     *
     * @return The semServerList value
     */
    public SemServerList getSemServerList()
    {
        return (SemServerList) policy;
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.logicobject.PolicyObjectBase#getCreator()
     */
    public String getCreator()
    {
        // No creator is tracked for server lists, and setCreator discards its argument.
        return null;
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.logicobject.PolicyObjectBase#setCreator(java.lang.String)
     */
    public void setCreator(String creator)
    {
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.logicobject.PolicyObjectBase#getTargetType()
     */
    public String getTargetType()
    {
        // Fixed identifiers reported to PolicyObjectBase; getTargetName below returns an empty
        // string for server lists.
        return "SemServerList";
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.logicobject.PolicyObjectBase#getTargetName()
     */
    public String getTargetName()
    {
        return "";
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.logicobject.PolicyObjectBase#getRefTargetName()
     */
    public String getRefTargetName()
    {
        return "SuspendedSemServerListLink";
    }

    /**
     * Gets the typeDesc attribute of the ServerListObject object
     *
     * @return The typeDesc value
     */
    public String getTypeDesc()
    {
        return MessageResources.getInstance()
                .getString(
                        "com.ralrora.scm.console.logicobject.logicobject",
                        "ServerListObject.PolicyManagerListDescription");
    }

    /**
     * Sets the description attribute of the ServerList object
     *
     * @param newValue
     *            The new description value
     * @return true if the description changed
     */
    public boolean setDescription(String newValue)
    {
        String oldValue = getDescription();

        // Two nulls, or equal strings, count as no change and return false without touching the
        // policy. Going from null to text, or from text to null, counts as a change.
        if (oldValue == null && newValue == null
                || (oldValue != null && oldValue.equals(newValue)))
        {
            return false;
        }

        ((SemServerList) policy).setOptDescription(newValue);

        return true;
    }

    public ServerBlockObject[] getAllServers()
    {
        Vector<SemServerBlock> allServers = ((SemServerList) policy)
                .getSemServerBlock();
        // Creates a new wrapper per block on each call, with the block's array index as its
        // priority, so positions start at 0 in list order.
        ServerBlockObject[] allObjs = new ServerBlockObject[allServers.size()];

        for (int i = 0; i < allObjs.length; i++)
        {
            allObjs[i] = new ServerBlockObject(allServers.get(i), i);
        }

        return allObjs;
    }

    /**
     * Gets the clone attribute of the ServerListObject object
     *
     * @return The clone value
     */
    public ServerListObject getClone() throws ConsoleException
    {
        // The copy keeps the default-list flag; a ConsoleException from the copy propagates.
        SemServerList newServerList = (SemServerList) PolicyHandler
                .getCopyOfObj(policy);

        return new ServerListObject(newServerList, isDefaultList);
    }

    public void setSemServerList(ServerListObject newObj)
    {
        // Replaces the wrapped policy with the other wrapper's SemServerList, the same instance
        // that its getSemServerList returns.
        this.policy = newObj.getSemServerList();
    }

    public void setSemServerList(SemServerList list)
    {
        this.policy = list;
    }

    /**
     * Item type code of server lists.
     */
    public int getItemType()
    {
        // Same type code that ServerListPool passes to its superclass.
        return 60;
    }

    /**
     * @return Returns the isDefaultList.
     */
    public boolean isDefaultList()
    {
        return isDefaultList;
    }

    public boolean isPreferredComSecuirtyUsesHttps()
    {
        // Reads the site-wide preferred communication security from SemConfigRoot, not this list's
        // own setting. The result stays false when that setting is unset, or when
        // DataobjectManager throws a ConsoleException, which is logged.
        boolean preferredCommSecuirtyPortocolUseHttps = false;

        try
        {
            DataobjectManager data = DataobjectManager.getInstance();
            SemConfigRoot semConfigRoot = data.getSemConfigRoot();
            if (semConfigRoot.getOptPrefferedCommSecurity() == null)
            {
                System.out
                        .println("This should not happen from 14.0 onwards, the preferred communication protocol in db should not be null");
                preferredCommSecuirtyPortocolUseHttps = false;
            }
            else
            {
                preferredCommSecuirtyPortocolUseHttps = semConfigRoot.getOptPrefferedCommSecurity().equals(SemConfigRoot.HTTPS_ONLY);
            }
        }
        catch (ConsoleException ex)
        {
            System.out.println(ex.getMessage());
            LoggerUtilities.logException(ex);
        }

        return preferredCommSecuirtyPortocolUseHttps;
    }

    public boolean hasServer()
    {
        // A list counts as having servers only if some block holds at least one host address, so a
        // list with two empty blocks returns false.
        int count = ((SemServerList) policy).getSemServerBlockCount();

        if (count == 0)
        {
            return false;
        }

        Vector<SemServerBlock> allBlock = ((SemServerList) policy).getSemServerBlock();

        Iterator<SemServerBlock> it = allBlock.iterator();

        while (it.hasNext())
        {
            SemServerBlock block = it.next();

            if (block.getHostAddressCount() > 0)
            {
                return true;
            }
        }

        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrora.scm.console.logicobject.TableRow#setValueAt(java.lang.Object, int)
     */
    public void setValueAt(Object value, int col)
    {
        // Edits through the table are ignored, so every column is read-only.
        switch (col)
        {
        case 0:
        default:
            break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrora.scm.console.logicobject.TableRow#getValueAt(int)
     */
    public Object getValueAt(int col)
    {
        // The columns are name, description and an empty third column; any other index returns
        // null, as does getValueTypeAt.
        switch (col)
        {
        case 0:
            return getName();
        case 1:
            return getDescription();
        case 2:
            return "";
        default:
            return null;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralrora.scm.console.logicobject.TableRow#getValueTypeAt(int)
     */
    public Class<String> getValueTypeAt(int col)
    {
        switch (col)
        {
        case 0:
            return String.class;
        case 1:
            return String.class;
        case 2:
            return String.class;
        default:
            return null;
        }
    }

    public boolean getOnlyHttps()
    {
        // An unset comm security value counts as not HTTPS-only.
        Integer commSecurity = ((SemServerList) policy).getOptCommSecurity();
        if (commSecurity != null) {
            return commSecurity.equals(SemServerList.HTTPS_ONLY);
        }
        return false;
    }


    public boolean setOnlyHttps(boolean newValue)
    {
        boolean oldValue = getOnlyHttps();
        if ( oldValue == newValue ) {
            return false;
        }

        // Turning HTTPS-only off stores ANY rather than clearing the value, so a changed setting
        // leaves an explicit value.
        if (newValue)
        {
            ((SemServerList) policy).setOptCommSecurity(SemServerList.HTTPS_ONLY);
        }
        else
        {
            ((SemServerList) policy).setOptCommSecurity(SemServerList.ANY);
        }
        return true;
    }

    public boolean getVerifyName()
    {
        Boolean verifyName = ((SemServerList) policy).getOptVerifyHttpsUrlName();
        // The list's own value wins; the default from SemServerList is used only when the list has
        // none.
        if ( verifyName == null )
        {
            // if not set, use the default value
            verifyName = ((SemServerList) policy).getDefVerifyHttpsUrlName();
        }

        return verifyName;
    }

    public boolean setVerifyName( boolean newValue )
    {
        // The comparison uses the effective value, so setting the default value on an unset list
        // returns false and stores nothing.
        boolean oldValue = getVerifyName();
        if ( oldValue == newValue )
        {
            return false;
        }

        ( (SemServerList)policy ).setOptVerifyHttpsUrlName(newValue);
        return true;
    }

    /**
     * Gets the first occurrence of IP
     *
     * @return block index and server index of the first IP address, -1 if none
     */
    public int[] getFirstIpPos()
    {
        // Both entries start at -1 and stay that way when no host is an IP literal.
        int[] ret = new int[2];
        ret[0] = -1;
        ret[1] = -1;

        int bCnt = 0;
        int sCnt = 0;

        List<SemServerBlock> blocks = ((SemServerList) policy).getSemServerBlock();
        Iterator<SemServerBlock> itBlock = blocks.iterator();
        while (itBlock.hasNext())
        {
            SemServerBlock sBlock = itBlock.next();
            List<HostAddress> servers = sBlock.getHostAddress();
            Iterator<HostAddress> itServer = servers.iterator();
            // sCnt restarts for each block, so ret[1] is the host's position within its block, not
            // across the list.
            sCnt = 0;
            while (itServer.hasNext())
            {
                HostAddress host = itServer.next();
                String address = host.getContent();
                // Only the first match is recorded: later IP literals still advance the counters
                // but fail the ret[0] check, and hostnames are passed over. For example, if block
                // 0 holds one hostname and block 1 holds a hostname then an IPv4 literal, the
                // result is {1, 1}.
                if ( ret[0] == -1 && ( IPAddressUtil.isIPv4LiteralAddress( address ) || IPAddressUtil.isIPv6LiteralAddress( address ) ) )
                {
                    ret[0] = bCnt;
                    ret[1] = sCnt;
                }
                sCnt++;
            }
            bCnt++;
        }

        return ret;
    }
}
