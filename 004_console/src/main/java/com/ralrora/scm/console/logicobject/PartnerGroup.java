package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.i18n.MessageResources;

import java.text.MessageFormat;

/**
 * A tree item that groups the enabled replication partners of a single site.
 */
public class PartnerGroup extends AbstractUIObject implements TreeItem {

    /**
     * Partners whose enable flag is null count as enabled, both in the count and in the lookup.
     */
    private ReplicationPartnerArray partnerArray;

    private String siteId;

    public PartnerGroup(ReplicationPartnerArray team, String siteId) {
        this.partnerArray = team;
        this.siteId = siteId;
    }

    /**
     * @return The siteId which this Partner Group is part of
     */
    public String getSiteId() {
        return siteId;
    }

    /**
     * @return The number of enabled partners in this group
     */
    public int getPartnerCount() {
        // Goes through all partnerships on every call, so the cost grows linearly with the array
        // size.
        int totalCount = partnerArray.getReplicationPartnershipCount();
        int enabledCount = 0;

        for (int i = 0; i < totalCount; i++) {
            ReplicationPartnership thisPartnership = partnerArray
                    .getReplicationPartnership(i);
            if ((thisPartnership.getOptEnable() == null)
                    || thisPartnership.getOptEnable().booleanValue()) {
                enabledCount++;
            }
        }

        return enabledCount;
    }

    /**
     * Get a partner object for a specific index among the enabled partners.
     *
     * @param index the index of the partner to get
     * @return The specified partner.
     */
    public Partner getPartner(int index) {
        // index counts only enabled partners; for example, with partners [on, off, on], index 1
        // returns the third one.
        int totalCount = partnerArray.getReplicationPartnershipCount();
        int enabledCount = 0;

        for (int i = 0; i < totalCount; i++) {
            ReplicationPartnership thisPartnership = partnerArray
                    .getReplicationPartnership(i);
            if ((thisPartnership.getOptEnable() == null)
                    || thisPartnership.getOptEnable().booleanValue()) {
                if (enabledCount == index) {
                    return new Partner(thisPartnership, siteId);
                }
                enabledCount++;
            }
        }

        // Returned when index is negative or not less than getPartnerCount().
        return null;
    }

    @Override
    public String getName() {
        MessageResources msgResources = MessageResources.getInstance();
        return msgResources.getString(
                "com.ralrora.scm.console.logicobject.logicobject",
                "PartnerGroup.ReplicationPartners");
    }

    @Override
    public int getItemType() {
        // Tree item type code for a partner group.
        return 17;
    }

    @Override
    public String getId() {
        // The site id is placed into a localized pattern, so the id depends on the locale.
        return MessageFormat.format(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.logicobject.logicobject",
                "PartnerGroup.SiteDashReplicationPartners"), new Object[] { siteId });
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
          return getName();
    }
}
