/*
 * Turns a server's configuration record (SemServer) and its runtime state snapshot
 * (SemServerState) into display strings for the console's server tree item. The state-based
 * getters read the current snapshot on each call. When the snapshot, or the field being read, is
 * missing or blank, they return the localized "not available" text from MessageResources. Times
 * are shown in Utility.getLocalTimeZone(), using either a fixed pattern or the default locale's
 * long styles. Identity, name, description, creation time and the block-full-contents option come
 * from the SemServer record instead.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.FullContentsDistributionConfig;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerHealth;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Logic object of Server maintaining a SemServer instance
 */
public class ServerObject
        extends AbstractUIObject
        implements TreeItem {

	/**
	 * Leaves semServer and serverState null. Of the semServer-based methods, only getName checks
	 * for null, so semServer must be assigned through the package-visible field before getId,
	 * getDescription, getCreationTime, getParentSite or getBlockFullContentsOption is called.
	 */
	public ServerObject() {
		
	}
	
    /**
     * aSemServerState may be null, for example when SiteObject cannot fetch it. The state getters
     * then return the "not available" text.
     */
    public ServerObject(SemServer aSemServer, SemServerState aSemServerState) {
        semServer = aSemServer;
        setServerState(aSemServerState);
    }

    public String getServerOS() {
        String theServerOS = null;
        if (getServerState() != null) {
            theServerOS = getServerState().getOptOS();
        }
        // The trim check treats a whitespace-only value such as "  " the same as a missing one.
        // getProductVersion and getProductName apply the same rule.
        if ((theServerOS == null) || (theServerOS.trim().length() == 0)) {
            theServerOS = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ServerObject.NotAvailable");
        }
        return theServerOS;
    }

    public String getProductVersion() {
        String theServerProductVersion = null;
        if (getServerState() != null) {
            theServerProductVersion = getServerState().getOptSemServerProductVersion();
        }
        if ((theServerProductVersion == null) || (theServerProductVersion.trim().length() == 0)) {
            theServerProductVersion = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ServerObject.NotAvailable");
        }
        return theServerProductVersion;
    }

    public String getProductName() {
        String theProductName = null;
        if (getServerState() != null) {
            theProductName = getServerState().getOptSemServerProductName();
        }
        if ((theProductName == null) || (theProductName.trim().length() == 0)) {
            theProductName = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ServerObject.NotAvailable");
        }
        return theProductName;
    }

    public String getServerStartTime() {
        if ((getServerState() != null)
                && (getServerState().getOptServerStartTime() != null)) {
            long startTime = getServerState().getOptServerStartTime().longValue();
            // Zero or a negative epoch value counts as unset, as does a null Long.
            if (startTime > 0) {
                // The fixed pattern gives abbreviated weekday, day, abbreviated month, four-digit
                // year and 24-hour time. The names come from the default locale because no locale
                // is passed.
                SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
                TimeZone zone = Utility.getLocalTimeZone();
                format.setTimeZone(zone);
                return format.format(new Date(startTime));
            } else {
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ServerObject.NotAvailable");
            }
        } else {
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ServerObject.NotAvailable");
        }
    }

    public String getDisplayServerStartTime() {
        if ((getServerState() != null)
                && (getServerState().getOptServerStartTime() != null)) {
            long startTime = getServerState().getOptServerStartTime().longValue();
            if (startTime > 0) {
                // The default locale's FULL date style and LONG time style are used here, unlike
                // the fixed pattern in getServerStartTime. Both methods apply the same time zone.
                DateFormat format = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG, Locale.getDefault());
                TimeZone zone = Utility.getLocalTimeZone();
                format.setTimeZone(zone);
                return format.format(new Date(startTime));
            } else {
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ServerObject.NotAvailable");
            }
        } else {
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ServerObject.NotAvailable");
        }
    }

    public String getServerAddressString() {
        if (getServerState() == null) {
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ServerObject.NotAvailable");
        }
        // Joins the non-blank addresses with "<BR>" for HTML display. For address contents "a", "
        // ", "b" the result is "a<BR>b". Skipping blanks before the separator is added keeps empty
        // entries from producing doubled separators.
        StringBuffer theBuf = new StringBuffer();
        boolean theFirstEntry = true;
        IpAddress thisAddress = null;
        for (int i = 0; i < getServerState().getIpAddressCount(); i++) {
            thisAddress = getServerState().getIpAddress(i);
            String theContent = thisAddress.getContent();
            if ((theContent != null) && (theContent.trim().length() > 0)) {
                if (!theFirstEntry) {
                    theBuf.append("<BR>");
                }
                theBuf.append(theContent);
                theFirstEntry = false;
            }
        }
        // Zero addresses, or only blank ones, leave the buffer empty and give the "not available"
        // text.
        if (theBuf.toString().trim().length() == 0) {
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ServerObject.NotAvailable");
        } else {
            return theBuf.toString();
        }
    }

    public String getServerHealth() {
        Integer theHealthStatus = null;
        if (getServerState() != null) {
            ServerHealth theServerHealth = getServerState().getOptServerHealth();
            if (theServerHealth != null) {
                theHealthStatus = theServerHealth.getHealthStatus();
            }
        }
        if (theHealthStatus != null) {
            // The raw health integer is returned as decimal text, not as a localized label.
            return theHealthStatus.toString();
        }
        return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ServerObject.NotAvailable");
    }

    public String getStatus() {
        Integer theHealthStatus = null;
        if (getServerState() != null) {
            theHealthStatus = getServerState().getOptStatus();
        }
        if (theHealthStatus != null) {
            // Only codes equal to SemServerState.ONLINE or OFFLINE get a label. Any other code
            // falls through to "not available".
            if (theHealthStatus.intValue() == SemServerState.ONLINE.intValue()) {
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ServerObject.StatusOnline");
            } else if (theHealthStatus.intValue() == SemServerState.OFFLINE.intValue()) {
                return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ServerObject.StatusOffline");
            }
        }
        return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ServerObject.NotAvailable");
    }

    public SemServer getSemServer() {
        return semServer;
    }

    public SemSite getParentSite() {
        // The SemSite is taken to sit two parent levels above the server record. Any other object
        // there makes the cast throw ClassCastException.
        return (SemSite) semServer.getParent().getParent();
    }

    @Override
    public int getItemType() {
        // A fixed item-type constant for tree items; SiteObject returns 13.
        return 14;
    }

    @Override
    public String getId() {
        return semServer.getId();
    }

    @Override
    public String getName() {
        // This is the only semServer accessor that tolerates a null semServer; it returns "" in
        // that case.
        return (semServer != null) ? semServer.getName() : "";
    }

    public String getDescription() {
        String ret = semServer.getOptDescription();
        if (ret == null) {
            ret = "";
        }
        return ret.trim();
    }

    public String getCreationTime() {
        // Requires a non-null creation time, because longValue() is called on it without a check.
        // A zero value is formatted as the epoch, not treated as unset.
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss");
        TimeZone zone = Utility.getLocalTimeZone();
        format.setTimeZone(zone);

        return format.format(new Date(semServer.getCreationTime().
                                      longValue()));
    }

    public String getDisplayCreationTime() {
        Long theCreationTime = semServer.getCreationTime();
        if ((theCreationTime == null) || (theCreationTime.longValue() == 0L)) {
            // A missing or zero creation time gives an empty string, not the "not available" text
            // that the state getters use.
            return "";
        }
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG, Locale.getDefault());
        TimeZone zone = Utility.getLocalTimeZone();
        format.setTimeZone(zone);
        return format.format(new Date(theCreationTime.longValue()));
    }

    @Override
    public String toString() {
        return getName();
    }

    public String getHttpPort() {
        Integer theHttpPort = null;
        if (getServerState() != null) {
            theHttpPort = getServerState().getOptHttpPort();
        }
        if (theHttpPort != null) {
            return theHttpPort.toString();
        }
        return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ServerObject.NotAvailable");
    }

    /**
     * @param aSemServerState The serverState to set.
     */
    public void setServerState(SemServerState aSemServerState) {
        // Replaces the snapshot. Every state getter reads it again on its next call, so nothing
        // cached has to be refreshed.
        this.serverState = aSemServerState;
    }

    public SemServerState getServerState() {
        return serverState;
    }

    /**
     * Get the final BlockFullContents option of the server
     *
     * @return The final value.
     */
    public boolean getBlockFullContentsOption() {
    	
    	//Get the default value
        boolean bEnableFullContentsDistribution = new FullContentsDistributionConfig().getDefBlockFullContents().booleanValue();
        
        //Get server final value
        if (semServer.getOptFullContentsDistributionConfig() != null) {
            FullContentsDistributionConfig fullContentsDistributionConfig = semServer.getOptFullContentsDistributionConfig();
            Boolean enable = fullContentsDistributionConfig.getOptBlockFullContents();
            
            // An explicit optBlockFullContents on the server's config wins. If it is null, that
            // config object's own default is used. Example: config present with opt FALSE gives
            // false. Config present with opt null gives its getDefBlockFullContents(). No config
            // at all keeps the default from a fresh FullContentsDistributionConfig.
            bEnableFullContentsDistribution =
                    (enable == null) ? fullContentsDistributionConfig.getDefBlockFullContents().booleanValue() : enable.
                    booleanValue();
            
        }
        return bEnableFullContentsDistribution;
    }

    /**
     * Package-private, so classes in this package can set it directly, for example after the
     * no-argument constructor.
     */
    SemServer semServer;

    private SemServerState serverState;


}
