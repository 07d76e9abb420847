/*
 * Supplies the conditions an auto-location rule can test, each shown in a combo box by a localized
 * label. Every entry carries an IPv4 condition type and an IPv6 one. The IP range, subnet, DNS
 * server and DNS resolve entries each pair with their IPv6 constant, while the rest use one type
 * for both. The fixed array's order is the list's order, and getSelectedItem returns the entry
 * already typed.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;

import javax.swing.DefaultComboBoxModel;

public class AutoLocationUsageTypeComboBoxModel
    extends DefaultComboBoxModel < AutoLocationUsageTypeComboBoxModel.UsageComboBoxItem > {

	private static final long serialVersionUID = 1L;
	/**
	 * Labels are resolved once when the class initializes, so all model instances share that text.
	 */
	private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String POLICYDIALOG = "com.ralrora.scm.console.ui.policy.dialog.policydialog";

    /**
     * IPv6Range, IPv6SubNetwork, IPv6DNSServer and IPv6DNSResolve never appear as entries of their
     * own; they are reached only through ipV6Type of their IPv4 counterparts.
     */
    public enum UsageTypeEnum {
        NoSpecificCondition, IPRange, SubNetwork, DNSServer, DNSResolve, PolicyManagerConnection, NetworkConnectionType, ICMPRequest,
        IPv6Range, IPv6SubNetwork, IPv6DNSServer, IPv6DNSResolve, LocalHostName, UserName, FileExists, OSVersion,
    }


    static public class UsageComboBoxItem {
        private UsageTypeEnum usageType;
        private UsageTypeEnum ipV6UsageType;
        private String desc;
        /**
         * Single-type form: ipV6Type returns the same constant as type.
         */
        public UsageComboBoxItem(UsageTypeEnum usageType, String desc) {
            this.usageType = usageType;
            this.ipV6UsageType = usageType;
            this.desc = desc;
        }
        public UsageComboBoxItem(UsageTypeEnum ipV4UsageType, UsageTypeEnum ipV6UsageType, String desc) {
            this.usageType = ipV4UsageType;
            this.ipV6UsageType = ipV6UsageType;
            this.desc = desc;
        }
        /**
         * The combo box renders entries through toString, so the localized label is what the user
         * sees.
         */
        @Override
        public String toString() {
            return desc;
        }
        public UsageTypeEnum type() {
            return usageType;
        }
        public UsageTypeEnum ipV6Type() {
            return ipV6UsageType;
        }
    }

    private static final UsageComboBoxItem[] USAGE = {
        new UsageComboBoxItem(UsageTypeEnum.NoSpecificCondition,
                              MSGRES.getString(POLICYDIALOG, "AutoLocationPanel.noSpecificCondition")),
        new UsageComboBoxItem(UsageTypeEnum.IPRange, UsageTypeEnum.IPv6Range, MSGRES.getString(POLICYDIALOG, "AutoLocationPanel.IPRangeIs")),
        new UsageComboBoxItem(UsageTypeEnum.SubNetwork, UsageTypeEnum.IPv6SubNetwork,
                              MSGRES.getString(POLICYDIALOG, "AutoLocationPanel.subnetAddressIs")),
        new UsageComboBoxItem(UsageTypeEnum.DNSServer, UsageTypeEnum.IPv6DNSServer,
                              MSGRES.getString(POLICYDIALOG, "AutoLocationPanel.DNSServerIs")),
        new UsageComboBoxItem(UsageTypeEnum.DNSResolve, UsageTypeEnum.IPv6DNSResolve,
                              MSGRES.getString(POLICYDIALOG, "AutoLocationPanel.agentCanResolveDomainName")),
        new UsageComboBoxItem(UsageTypeEnum.PolicyManagerConnection,
                              MSGRES.getString(POLICYDIALOG, "AutoLocationPanel.policyManagerIsConnectedOrNot")),
        new UsageComboBoxItem(UsageTypeEnum.NetworkConnectionType,
                              MSGRES.getString(POLICYDIALOG, "AutoLocationPanel.networkConnectionTypeIs")),
        new UsageComboBoxItem(UsageTypeEnum.ICMPRequest, MSGRES.getString(POLICYDIALOG, "AutoLocationPanel.icmpRequestType")),
        new UsageComboBoxItem(UsageTypeEnum.LocalHostName, MSGRES.getString(POLICYDIALOG, "AutoLocationPanel.localHostNameType")),
        new UsageComboBoxItem(UsageTypeEnum.UserName, MSGRES.getString(POLICYDIALOG, "AutoLocationPanel.userNameType")),
        new UsageComboBoxItem(UsageTypeEnum.FileExists, MSGRES.getString(POLICYDIALOG, "AutoLocationPanel.fileExistsType")),
        new UsageComboBoxItem(UsageTypeEnum.OSVersion, MSGRES.getString(POLICYDIALOG, "AutoLocationPanel.osVersionType")),
    };

    /**
     * The array is non-empty, so the base model starts with its first entry, no specific
     * condition, selected.
     */
    public AutoLocationUsageTypeComboBoxModel() {
        super(USAGE);

    }

    @Override
    public UsageComboBoxItem getSelectedItem() {
        // The cast only narrows the base result; it yields null if the selection has been cleared.
        return (UsageComboBoxItem) super.getSelectedItem();
    }
}
