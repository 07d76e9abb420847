/*
 * Wraps a LuContentSourceInfo schema object for the console's policy UI. Each getter reads a
 * setting's optional override or, when that is null, the schema default, and setters write the
 * user's choices back as overrides. Both constructors make sure HTTP and FTP proxy entries exist
 * in the schema object before wrapping them, so building this object can add those entries to it.
 * The boolean use-flags are written as null when they match the default, while most numeric
 * setters skip a write only when the value already equals the stored override. setCentralLuServers
 * reconciles the schema's server list with an edited list of wrappers, matching entries by their
 * getI() value.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.schema.CentralLuServer;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuFtpProxy;
import com.ralrora.scm.common.configobject.schema.LuHttpProxy;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class LuContentSourceInfoObject extends AbstractUIObject
{
    // the schema object
    protected LuContentSourceInfo sourceInfo;
    /**
     * Built once in the constructor around the schema's proxy entries; the getters hand out these
     * same instances.
     */
    private LuHttpProxyObject httpProxyObj;
    private LuFtpProxyObject ftpProxyObj;

    /**
     * sourceInfo must be assigned first because the proxy getters read it and may change it; a
     * missing proxy entry is created in SYSTEM mode and stored into the given object.
     */
    public LuContentSourceInfoObject(LuContentSourceInfo sourceInfo)
    {
        this.sourceInfo = sourceInfo;
        this.httpProxyObj = new LuHttpProxyObject(getLuHttpProxy()); 
        this.ftpProxyObj = new LuFtpProxyObject(getLuFtpProxy());
    }

    public LuContentSourceInfoObject()
    {
        // Starts from a new schema object with no proxy entries, so both proxy entries are created
        // and attached here.
        this.sourceInfo = getSourceInfo();
        this.httpProxyObj = new LuHttpProxyObject(getLuHttpProxy()); 
        this.ftpProxyObj = new LuFtpProxyObject(getLuFtpProxy());
    }

    /**
     * Returns the existing HTTP proxy entry, or creates one in SYSTEM mode and attaches it so that
     * later calls return that same object.
     */
    protected LuHttpProxy getLuHttpProxy()
    {
        LuHttpProxy http = sourceInfo.getOptLuHttpProxy();
        if ( http == null )
        {
            http = new LuHttpProxy();
            http.setMode(LuHttpProxy.SYSTEM);
            sourceInfo.setOptLuHttpProxy(http);
        }
        return http;
    }

    /**
     * Same lazy create-and-attach rule as getLuHttpProxy, for the FTP proxy entry.
     */
    protected LuFtpProxy getLuFtpProxy()
    {
        LuFtpProxy ftp = sourceInfo.getOptLuFtpProxy();
        if ( ftp == null )
        {
            ftp = new LuFtpProxy();
            ftp.setMode(LuFtpProxy.SYSTEM);
            sourceInfo.setOptLuFtpProxy(ftp);
        }
        return ftp;
    }

    private LuContentSourceInfo getSourceInfo()
    {
        return new LuContentSourceInfo();
    }

    public LuContentSourceInfo getSchemaObject()
    {
    	return sourceInfo;
    }

    public boolean isUseManagementServer()
    {
        return Utility.getBooleanValue(sourceInfo.getOptUseManagementServer(), sourceInfo.getDefUseManagementServer());
    }

    public boolean isUseLiveUpdateServer()
    {
        return Utility.getBooleanValue(sourceInfo.getOptUseLiveUpdateServer(), sourceInfo.getDefUseLiveUpdateServer());
    }

    public boolean isUseSymantecServerType()
    {
    	Integer serverType = sourceInfo.getOptLiveUpdateServerType();
    	// A null server type counts as the default type constant, which is the same fallback
    	// getLiveUpdateServerType uses.
    	return (serverType == null || serverType.intValue() == LuContentSourceInfo.SYMANTEC.intValue());
    }
    
    public Integer getLiveUpdateServerType()
    {
    	Integer serverType = sourceInfo.getOptLiveUpdateServerType();
    	if ( serverType == null )
    		serverType = LuContentSourceInfo.SYMANTEC;
    	return serverType;
    }

    public boolean isUseMasterClient()
    {
        return Utility.getBooleanValue(sourceInfo.getOptUseMasterClient(), sourceInfo.getDefUseMasterClient());
    }

    public String getMasterClientHost()
    {
        String host = sourceInfo.getOptMasterClientHost();
        // A missing host reads as an empty string, and setMasterClientHost compares against this
        // value.
        return host == null ? "" : host;
    }

    public String getMasterClientPort()
    {
        String port = sourceInfo.getOptMasterClientPort();
        // A missing port reads as a fixed default port string; setMasterClientPort compares
        // against the raw stored value instead, so saving that default while nothing is stored
        // still writes it.
        return port == null ? "2967" : port;
    }

    public Vector<CentralLuServerObject> getCentralServers()
    {
        // Builds a new Vector with a new wrapper for each schema entry on every call, in schema
        // order.
        Vector<CentralLuServerObject> servers = new Vector<CentralLuServerObject>();
        for ( int index = 0; index < sourceInfo.getCentralLuServerCount(); index++ )
            servers.add(new CentralLuServerObject(sourceInfo.getCentralLuServer(index)));
        return servers;
    }

    public LuHttpProxyObject getHttpProxyObject()
    {
    	return httpProxyObj;
    }

    public LuFtpProxyObject getFtpProxyObject()
    {
    	return ftpProxyObj;
    }

    public void setUseManagementServer(boolean isUse)
    {
        // Stores null when the choice equals the schema default, so only real overrides persist;
        // with a default of true, passing true clears the override and passing false stores FALSE.
        Boolean use = sourceInfo.getDefUseManagementServer().booleanValue() == isUse ? null : Boolean.valueOf(isUse);
        sourceInfo.setOptUseManagementServer(use);
    }

    public void setUseLiveUpdateServer(boolean isUse)
    {
        Boolean use = sourceInfo.getDefUseLiveUpdateServer().booleanValue() == isUse ? null : Boolean.valueOf(isUse);
        sourceInfo.setOptUseLiveUpdateServer(use);
    }

    public void setUseMasterClient(boolean isUse)
    {
        Boolean use = sourceInfo.getDefUseMasterClient().booleanValue() == isUse ? null : Boolean.valueOf(isUse);
        sourceInfo.setOptUseMasterClient(use);
    }

    public void setMasterClientHost(String host)
    {
        // host must not be null; because the comparison uses getMasterClientHost, an empty string
        // is not written while no host is stored.
        if ( !host.equals(getMasterClientHost()))
            sourceInfo.setOptMasterClientHost(host);
    }

    public void setEnabled3rdPartyManagement(boolean enable)
    {
    	// Stored as given even when it matches the default, unlike the setUse methods.
    	sourceInfo.setOptEnabled3rdPartyManagement(enable);
    }
    
    public boolean getEnabled3rdPartyManagement()
    {
    	return Utility.getBooleanValue(sourceInfo.getOptEnabled3rdPartyManagement(), sourceInfo.getDefEnabled3rdPartyManagement());
    }

    public void setMasterClientPort(String port)
    {
        if ( !port.equals(sourceInfo.getOptMasterClientPort()) )
            sourceInfo.setOptMasterClientPort(port);
    }
    
    public boolean getOptStaticGupSelected()
    {
    	Boolean selected = sourceInfo.getOptStaticGupSelected();
        if ( selected == null )
        	selected = sourceInfo.getDefStaticGupSelected();
        // Returns the override if set, otherwise the schema default, unboxed to boolean.
        return selected;
    }
    
    public void setOptStaticGupSelected(boolean selected)
    {
    	// Written unconditionally, so a value equal to the default is still kept as an override.
    	sourceInfo.setOptStaticGupSelected(selected);
    }
    
    public boolean getOptDynamicGupSelected()
    {
    	Boolean selected = sourceInfo.getOptDynamicGupSelected();
        if ( selected == null )
        	selected = sourceInfo.getDefDynamicGupSelected();
        return selected;
    }
    
    public void setOptDymanicGupSelected(boolean selected)
    {
    	sourceInfo.setOptDynamicGupSelected(selected);
    }
    
    public boolean getOptExplicitGupSelected()
    {
    	Boolean selected = sourceInfo.getOptExplicitGupSelected();
        if ( selected == null )
        	selected = sourceInfo.getDefExplicitGupSelected();
        return selected;
    }
    
    public void setOptExplicitGupSelected(boolean selected)
    {
    	sourceInfo.setOptExplicitGupSelected(selected);
    }
    
    public int getMasterClientBypassTime()
    {
    	Long bypassTime = sourceInfo.getOptMasterClientBypassTime();
        if ( bypassTime == null )
        	bypassTime = sourceInfo.getDefMasterClientBypassTime();
        // The stored value is a Long, but it is returned narrowed to int by intValue.
        return bypassTime.intValue();
    }
    
    public void setMasterClientBypassTime(long bypassTime)
    {
        // Skips the write only when the value equals the current override; with no override
        // stored, any value is written, even one equal to the default.
        if ( !new Long(bypassTime).equals(sourceInfo.getOptMasterClientBypassTime()) )
            sourceInfo.setOptMasterClientBypassTime(bypassTime);
    }
    
    public int getDefMasterClientBypassTime()
    {
        return sourceInfo.getDefMasterClientBypassTime().intValue();
    }
    
    public int getMasterClientThrottling()
    {
    	Integer throttling = sourceInfo.getOptMasterClientThrottling();
        if ( throttling == null )
        	throttling = sourceInfo.getDefMasterClientThrottling();
        return throttling.intValue();
    }
    
    public void setMasterClientThrottling(int throttling)
    {
        // Same rule as the bypass time setter: unchanged overrides are not rewritten, but a
        // missing override is always filled.
        if ( !new Integer(throttling).equals(sourceInfo.getOptMasterClientThrottling()) )
            sourceInfo.setOptMasterClientThrottling(throttling);
    }

    public int getDefMasterClientThrottling()
    {
        return sourceInfo.getDefMasterClientThrottling().intValue();
    }
    
    public int getClientThrottling()
    {
    	Integer throttling = sourceInfo.getOptClientThrottling();
        if ( throttling == null )
        	throttling = sourceInfo.getDefClientThrottling();
        return throttling.intValue();
    }

    public void setClientThrottling(int throttling)
    {
        if ( !new Integer(throttling).equals(sourceInfo.getOptClientThrottling()) )
            sourceInfo.setOptClientThrottling(throttling);
    }

    public int getDefClientThrottling()
    {
        return sourceInfo.getDefClientThrottling().intValue();
    }
        
    public int getMasterClientMaxDiskCache()
    {
    	Integer maxDiskCache = sourceInfo.getOptMasterClientMaxDiskCache();
        if ( maxDiskCache == null )
        	maxDiskCache = sourceInfo.getDefMasterClientMaxDiskCache();
        return maxDiskCache.intValue();
    }
    
    public void setMasterClientMaxDiskCache(int maxDiskCache)
    {
        if ( !new Integer(maxDiskCache).equals(sourceInfo.getOptMasterClientMaxDiskCache()) )
            sourceInfo.setOptMasterClientMaxDiskCache(maxDiskCache);
    }
    
    /**
     * Unlike the bypass time, this Long setting is returned as a long without narrowing.
     */
    public long getMasterClientDeleteUnusedContentsTime()
    {
    	Long unUsedContentsTime = sourceInfo.getOptMasterClientDeleteUnusedContentsTime();
        if ( unUsedContentsTime == null )
        	unUsedContentsTime = sourceInfo.getDefMasterClientDeleteUnusedContentsTime();
        return unUsedContentsTime.longValue();
    }

    public void setMasterClientDeleteUnusedContentsTime(long unUsedContentsTime)
    {
        if ( !new Long(unUsedContentsTime).equals(sourceInfo.getOptMasterClientDeleteUnusedContentsTime()) )
            sourceInfo.setOptMasterClientDeleteUnusedContentsTime(unUsedContentsTime);
    }

    public int getMasterClientThreadCount()
    {
    	Integer threadCount = sourceInfo.getOptMasterClientThreadCount();
        if ( threadCount == null )
        	threadCount = sourceInfo.getDefMasterClientThreadCount();
        return threadCount.intValue();
    }

    public void setMasterClientThreadCount(int threadCount)
    {
        if ( !new Integer(threadCount).equals(sourceInfo.getOptMasterClientThreadCount()) )
            sourceInfo.setOptMasterClientThreadCount(threadCount);
    }

    public void setLiveUpdateServerType(Integer type)
    {
        // Stored as given; passing null clears the override, and the getters then fall back to the
        // default type.
        sourceInfo.setOptLiveUpdateServerType(type);
    }


    public void setCentralLuServers(Vector<CentralLuServerObject> luServers)
    {
        // Pass one walks the existing servers from the end so that removing one does not shift the
        // indices still to be visited; servers absent from luServers are dropped and the rest take
        // the edited fields in place.
        for ( int index = sourceInfo.getCentralLuServerCount(); --index >= 0; )
        {
            CentralLuServer oldServer = sourceInfo.getCentralLuServer(index);
            CentralLuServer newServer = getCentralLuServer(luServers, oldServer);
            if ( newServer == null )
                sourceInfo.removeCentralLuServer(oldServer);
            else
                mergeCentralLuServer(oldServer, newServer);
        }
       
        // Pass two empties the schema list, keeping the surviving instances in oldServers and
        // removing the obsolete item built from each server's getI() value.
        List<CentralLuServer> oldServers = new ArrayList<CentralLuServer>();
        for ( int index = sourceInfo.getCentralLuServerCount(); --index >= 0; )
        {
            CentralLuServer oldServer = sourceInfo.getCentralLuServer(index);
            oldServers.add(oldServer);
            sourceInfo.removeCentralLuServer(oldServer);
            sourceInfo.removeObsoleteItem(new ObsoleteItem(oldServer.getI()));
        }
        
        // Pass three re-adds servers in luServers order, reusing a merged existing instance where
        // one matches and otherwise the new schema object; existing [A, B] edited to [B2, C], with
        // B2 matching B, ends as [B merged from B2, C].
        for ( int index = 0; index < luServers.size(); index++ )
        {
            CentralLuServer newServer = luServers.get(index).getSchemaObject();
            CentralLuServer oldServer = getCentralLuServer(oldServers, newServer);
            sourceInfo.addCentralLuServer(oldServer != null ? oldServer : newServer);
        }
    }

    /**
     * Copies name, description, protocol, URL, user name and password from newServer onto
     * oldServer, setting each field only when it differs; the protocol check calls equals on
     * oldServer's protocol, so that value must not be null.
     */
    private void mergeCentralLuServer(CentralLuServer oldServer, CentralLuServer newServer)
    {
        if ( !StringUtilities.isEqual(oldServer.getName(), newServer.getName()) )
            oldServer.setName(newServer.getName());
        if ( !StringUtilities.isEqual(oldServer.getOptDescription(), newServer.getOptDescription()) )
            oldServer.setOptDescription(newServer.getOptDescription());
        if ( !oldServer.getProtocol().equals(newServer.getProtocol()) )
            oldServer.setProtocol(newServer.getProtocol());
        if ( !StringUtilities.isEqual(oldServer.getURL(), newServer.getURL()) )
            oldServer.setURL(newServer.getURL());
        if ( !StringUtilities.isEqual(oldServer.getOptUserName(), newServer.getOptUserName()) )
            oldServer.setOptUserName(newServer.getOptUserName());
        if ( !StringUtilities.isEqual(oldServer.getOptPassword(), newServer.getOptPassword()) )
            oldServer.setOptPassword(newServer.getOptPassword());
    }

    /**
     * Linear search that returns the first entry whose getI() equals that of cls, or null; wrapper
     * items are unwrapped through getSchemaObject, and any other item is cast to CentralLuServer.
     */
    private CentralLuServer getCentralLuServer(List<? extends Object> luServers, CentralLuServer cls)
    {
        String _i = cls.getI();
        for ( int index = 0; index < luServers.size(); index++ )
        {
        	Object item = luServers.get(index);
        	CentralLuServer server = null;
        	if ( item instanceof CentralLuServerObject )
        		server = ((CentralLuServerObject)luServers.get(index)).getSchemaObject();
        	else
        		server = (CentralLuServer)item;
            if ( _i.equals(server.getI()) )
                return server;
        }
        return null;
    }
    
    public Boolean getLegacySupport()
    {
    	// May return null when neither an override nor a default is set.
    	return sourceInfo.getOptLegacyLuaSupport() != null ? sourceInfo.getOptLegacyLuaSupport() : sourceInfo.getDefLegacyLuaSupport();
    }
    
    public void setLegacySupport(Boolean legacySupport)
    {
    	sourceInfo.setOptLegacyLuaSupport(legacySupport);
    }
        
    public int getFTPMode()
    {
    	// The chosen Integer is unboxed to int on return.
    	return sourceInfo.getOptFTPMode() != null ? sourceInfo.getOptFTPMode() : sourceInfo.getDefFTPMode();
    }
    
    public boolean getHttpsTrusted()
    {
    	Boolean trusted = sourceInfo.getOptHttpsTrusted();
        if ( trusted == null )
        	trusted = sourceInfo.getDefHttpsTrusted();
        return trusted.booleanValue();
    }
    
    public void setFTPMode(int ftpMode)
    {
    	// Written unconditionally, like setHttpsTrusted.
    	sourceInfo.setOptFTPMode(ftpMode);
    }
    
    public void setHttpsTrusted(boolean trusted)
    {
    	sourceInfo.setOptHttpsTrusted(trusted);
    }
}
