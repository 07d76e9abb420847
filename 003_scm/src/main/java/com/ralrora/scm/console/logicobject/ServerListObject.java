/*
 * Adapts a server list policy (SemServerList) for the console: it edits the ordered blocks of host
 * addresses, the HTTPS-only and name-verification settings and the description, and supplies three
 * String table columns through TableRow. The list lives in the inherited policy field and is cast
 * on each access, so setSemServerList swaps what every method acts on. Block wrappers from
 * getAllServers carry their position, which the move methods keep in step with the list. The
 * boolean setters return true only when the stored value actually changed.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.SemServerBlock;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerListObject extends PolicyObjectBase implements TableRow
{

    /**
     * Set only by the two-argument constructor and carried over by getClone; false otherwise.
     */
    private boolean isDefaultList;

    public ServerListObject(SemServerList sl)
    {
        super(sl);
    }

    public ServerListObject(SemServerList sl, boolean isDefault)
    {
        super(sl);
        this.isDefaultList = isDefault;
    }

    /**
     * A new list gets a fresh GUID and an empty name, and has no blocks.
     */
    public ServerListObject()
    {
        super(new SemServerList());
        ((SemServerList) policy).setId(new GUIDGenerator().getGUIDString());
        ((SemServerList) policy).setName("");
    }

    public void addServerBlock(ServerBlockObject bObj)
    {
        ((SemServerList) policy).addSemServerBlock(bObj.getSemServerBlock());
    }

    /**
     * Finds the block by identity, not equals, then removes it and reinserts it at index + 1 of
     * the shortened list, so with [A, B, C] moving A gives [B, A, C]. Nothing happens if the block
     * is absent or already last; when it does move, increaseIndex keeps the wrapper's stored
     * position in step.
     */
    public void moveDownOnePosition(ServerBlockObject bObj)
    {
        SemServerBlock curBlock = bObj.getSemServerBlock();
        int index = -1;
        Vector<SemServerBlock> allBlocks = ((SemServerList) policy).getSemServerBlock();

        for (int i = 0; i < allBlocks.size(); i++)
        {
            if (allBlocks.get(i) == curBlock)
            {
                index = i;
                break;
            }
        }

        if ((index != -1) && (index < allBlocks.size() - 1))
        {
            ((SemServerList) policy).removeSemServerBlock(curBlock);
            ((SemServerList) policy).addSemServerBlock(index + 1, curBlock);
            bObj.increaseIndex();
        }
    }

    /**
     * Mirror of moveDownOnePosition: with [A, B, C], moving C removes it to give [A, B] and
     * reinserts it at index 1, giving [A, C, B]; the first block or an unknown one stays where it
     * is.
     */
    public void moveUpOnePosition(ServerBlockObject bObj)
    {
        SemServerBlock curBlock = bObj.getSemServerBlock();
        int index = -1;
        Vector<SemServerBlock> allBlocks = ((SemServerList) policy).getSemServerBlock();

        for (int i = 0; i < allBlocks.size(); i++)
        {
            if (allBlocks.get(i) == curBlock)
            {
                index = i;
                break;
            }
        }

        if ((index != -1) && (index > 0))
        {
            ((SemServerList) policy).removeSemServerBlock(curBlock);
            ((SemServerList) policy).addSemServerBlock(index - 1, curBlock);
            bObj.decreaseIndex();
        }
    }

    @Override
    protected PolicyObjectBase createPolicyObject(TopLevelObject policyObj) throws ConsoleException
    {
        // Rejects any other top-level object type with a ConsoleException instead of letting the
        // cast throw ClassCastException.
        if (!(policyObj instanceof SemServerList))
        {
            throw new ConsoleException(302645248, 32);
        }
        return new ServerListObject((SemServerList) policyObj);
    }

    public SemServerList getSemServerList()
    {
        return (SemServerList) policy;
    }

    public String getCreator()
    {
        // not required
        return null;
    }

    public void setCreator(String creator)
    {
        // not required
    }

    public String getTargetType()
    {
        return "SemServerList";
    }

    public String getTargetName()
    {
        // not required
        return "";
    }

    public String getRefTargetName()
    {
        return "SuspendedSemServerListLink";
    }

    @Override
    public String getTypeDesc()
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
                "ServerListObject.PolicyManagerListDescription");
    }

    /**
     * Two nulls or equal strings count as unchanged; otherwise the new value, null included, is
     * written.
     */
    public boolean setDescription(String newValue)
    {
        String oldValue = getDescription();
        if ((oldValue == null && newValue == null) || (oldValue != null && oldValue.equals(newValue)))
        {
            // already same
            return false;
        }
        ((SemServerList) policy).setOptDescription(newValue);
        // changed
        return true;
    }

    /**
     * Builds fresh wrappers on each call, each holding its block and the block's position in the
     * list at the time of the call.
     */
    public ServerBlockObject[] getAllServers()
    {
        Vector<SemServerBlock> allServers = ((SemServerList) policy).getSemServerBlock();
        ServerBlockObject[] allObjs = new ServerBlockObject[allServers.size()];
        for (int i = 0; i < allObjs.length; i++)
        {
            allObjs[i] = new ServerBlockObject(allServers.get(i), i);
        }
        return allObjs;
    }

    public ServerListObject getClone() throws ConsoleException
    {
        SemServerList newServerList = (SemServerList) PolicyHandler.getCopyOfObj(this.policy);
        return new ServerListObject(newServerList, this.isDefaultList);
    }

    public void setSemServerList(ServerListObject newObj)
    {
        this.policy = newObj.getSemServerList();
    }

    public void setSemServerList(SemServerList list)
    {
        this.policy = list;
    }

    @Override
    public int getItemType()
    {
        return 60;
    }

    public boolean isDefaultList()
    {
        return this.isDefaultList;
    }

    /**
     * True only when some block holds at least one host address; a list whose blocks are all empty
     * still returns false.
     */
    public boolean hasServer()
    {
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

    @Override
    public void setValueAt(Object value, int index)
    {
    }

    /**
     * Column 0 is the name, 1 the description and 2 always an empty string; any other index gives
     * null.
     */
    @Override
    public Object getValueAt(int index)
    {
        switch (index)
        {
        case 0:
        {
            return getName();
        }

        case 1:
        {
            return getDescription();
        }

        case 2:
        {
            return "";
        }
        }

        return null;
    }

    /**
     * Every column is String; an index outside 0 to 2 returns null.
     */
    @Override
    public Class<String> getValueTypeAt(int index)
    {
        switch (index)
        {
        case 0:
        {
            return String.class;
        }

        case 1:
        {
            return String.class;
        }

        case 2:
        {
            return String.class;
        }
        }

        return null;
    }

    /**
     * An unset security setting reads as false rather than as a schema default, and any stored
     * value other than HTTPS_ONLY also reads as false.
     */
    public boolean getOnlyHttps()
    {
        Integer commSecurity = ((SemServerList) policy).getOptCommSecurity();
        if (commSecurity != null)
        {
            return commSecurity.equals(SemServerList.HTTPS_ONLY);
        }

        return false;
    }

    /**
     * Turning the setting off writes ANY rather than clearing it. When the setting is unset and
     * false is requested, nothing is written, because the getter already reports false.
     */
    public boolean setOnlyHttps(boolean newValue)
    {
        boolean oldValue = getOnlyHttps();
        if (oldValue == newValue)
        {
            // already same
            return false;
        }
        if (newValue)
        {
            ((SemServerList) policy).setOptCommSecurity(SemServerList.HTTPS_ONLY);
        }
        else
        {
            ((SemServerList) policy).setOptCommSecurity(SemServerList.ANY);
        }

        // changed
        return true;
    }

    /**
     * Falls back to the schema default when the value is unset; the Boolean is unboxed on return.
     */
    public boolean getVerifyName()
    {
        Boolean verifyName = ((SemServerList) policy).getOptVerifyHttpsUrlName();
        if (verifyName == null)
        {
            verifyName = ((SemServerList) policy).getDefVerifyHttpsUrlName();
        }
        return verifyName;
    }

    public boolean setVerifyName(boolean newValue)
    {
        boolean oldValue = getVerifyName();
        if (oldValue == newValue)
        {
            // already same
            return false;
        }
        ((SemServerList) policy).setOptVerifyHttpsUrlName(newValue);

        // changed
        return true;
    }

    /**
     * Returns {block index, host index} for the first host whose whole content is four
     * dot-separated digit runs, scanning blocks in order and hosts in order within each block;
     * returns {-1, -1} if none matches. The host index restarts at 0 for each block, so a match as
     * the first host of the second block gives {1, 0}. The digit values are not range-checked.
     */
    public int[] getFirstIpPos()
    {
        int[] ret = new int[2];
        ret[0] = -1;
        ret[1] = -1;
        int bCnt = 0;
        int sCnt = 0;
        List<SemServerBlock> blocks = ((SemServerList) policy).getSemServerBlock();
        Iterator<SemServerBlock> itBlock = blocks.iterator();

        Pattern pattern = Pattern.compile("(\\d)+\\.(\\d)+\\.(\\d)+\\.(\\d)+");

        while (itBlock.hasNext())
        {
            SemServerBlock sBlock = itBlock.next();
            List<HostAddress> servers = sBlock.getHostAddress();
            Iterator<HostAddress> itServer = servers.iterator();
            sCnt = 0;
            while (itServer.hasNext())
            {
                HostAddress host = itServer.next();
                String address = host.getContent();
                Matcher matcher = pattern.matcher(address);
                if (matcher.matches())
                {
                    ret[0] = bCnt;
                    ret[1] = sCnt;
                    return ret;
                }
                sCnt++;
            }
            bCnt++;
        }

        return ret;
    }

}
