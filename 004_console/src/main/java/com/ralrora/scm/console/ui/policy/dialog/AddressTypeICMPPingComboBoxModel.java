/*
 * Combo box model holding three localized labels, IP address, host name and host group, in that
 * order, which AddressDlg installs for its ICMP ping mode and maps by position to address codes 0,
 * 6 and 5. A parallel array pairs each label with an enum constant so that getSelectedPingType can
 * turn the selected string back into a typed value.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;

import javax.swing.DefaultComboBoxModel;

/**
 * Combobox model listing the address types for ICMP ping.
 */
public class AddressTypeICMPPingComboBoxModel extends DefaultComboBoxModel<String> {
    private static final long serialVersionUID = 1L;

    /**
     * Pairs an enum value with its display text; toString returns the text so the item shows as
     * its label.
     */
    public static class ICMPPingComboBoxItem {
        private AddressTypeICMPPingEnum pingType;
        private String desc;

        public ICMPPingComboBoxItem(
                AddressTypeICMPPingEnum pingType, String desc) {
            super();
            this.pingType = pingType;
            this.desc = desc;
        }

        @Override
        public String toString() {
            return desc;
        }

        public AddressTypeICMPPingEnum type() {
            return pingType;
        }
    }

    public static enum AddressTypeICMPPingEnum {
        IPAddress,
        HostName,
        HostGroup,
        IPAddressV6
    };

    /**
     * Package-visible so AddressDlg can key its host name card by entry 1; the string order fixes
     * the combo positions the dialog relies on.
     */
    static final String[] addressType_ICMP_PING = new String[]{
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "AddressDlg.IPAddress"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "AddressDlg.hostNmae"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "AddressDlg.HostGroup"),};

    /**
     * Must stay in the same order as addressType_ICMP_PING, because getSelectedPingType indexes
     * this array by the selected string's position.
     */
    private static final ICMPPingComboBoxItem[] addressType_ICMP_PING_items = {
            new ICMPPingComboBoxItem(
                    AddressTypeICMPPingEnum.IPAddress,
                    AddressTypeICMPPingComboBoxModel.addressType_ICMP_PING[0]),
            new ICMPPingComboBoxItem(
                    AddressTypeICMPPingEnum.HostName,
                    AddressTypeICMPPingComboBoxModel.addressType_ICMP_PING[1]),
            new ICMPPingComboBoxItem(
                    AddressTypeICMPPingEnum.HostGroup,
                    AddressTypeICMPPingComboBoxModel.addressType_ICMP_PING[2]),};

    public AddressTypeICMPPingComboBoxModel() {
        super(AddressTypeICMPPingComboBoxModel.addressType_ICMP_PING);
    }

    /**
     * Finds the position of the selected label in the model and returns the enum at that position;
     * for example, selecting the host group label gives position 2 and HostGroup.
     */
    public AddressTypeICMPPingEnum getSelectedPingType() {
        ICMPPingComboBoxItem selectedItem = AddressTypeICMPPingComboBoxModel.addressType_ICMP_PING_items[this
                .getIndexOf(this.getSelectedItem())];
        return selectedItem.type();
    }

}
