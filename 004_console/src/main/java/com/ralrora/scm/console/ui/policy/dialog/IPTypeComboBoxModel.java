/*
 * Combo box model offering IPv4 and IPv6. Each entry pairs an IPTypeEnum with a localized label
 * that the box shows through toString, and callers read and set the selection by enum rather than
 * by item.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;

import javax.swing.DefaultComboBoxModel;

/**
 * IPTypeComboBoxModel class
 */
public class IPTypeComboBoxModel extends DefaultComboBoxModel<IPTypeComboBoxModel.IPTypeComboBoxItem>
{
    private static final long serialVersionUID = 1L;

    private static final String POLICYDIALOG = "com.ralrora.scm.console.ui.policy.dialog.policydialog";//$NON-NLS-1$

    public enum IPTypeEnum
    {
        V4,
        V6
    }

    public static class IPTypeComboBoxItem
    {
        private IPTypeEnum ipType;
        private String desc;

        public IPTypeComboBoxItem(IPTypeEnum ipType, String desc)
        {
            this.ipType = ipType;
            this.desc = desc;
        }

        public String toString()
        {
            return desc;
        }

        public IPTypeEnum type()
        {
            return ipType;
        }
    }

    /**
     * Shared by every instance. setSelectedType relies on V4 being at index 0 and V6 at index 1,
     * and the labels are looked up once, when the class loads.
     */
    private static final IPTypeComboBoxItem[] IP_VERSIONS = new IPTypeComboBoxItem[]
    {
        new IPTypeComboBoxItem(IPTypeEnum.V4,
                               MessageResources.getInstance().getString(POLICYDIALOG, "IPv.four")), //$NON-NLS-1$
        new IPTypeComboBoxItem(IPTypeEnum.V6,
                               MessageResources.getInstance().getString(POLICYDIALOG, "IPv.six")), //$NON-NLS-1$
    };

    public IPTypeComboBoxModel()
    {
        // DefaultComboBoxModel's array constructor selects the first entry, so a new model starts
        // on IPv4.
        super(IP_VERSIONS);
    }

    @Override
    public IPTypeComboBoxItem getSelectedItem()
    {
        return (IPTypeComboBoxItem) super.getSelectedItem();
    }

    public IPTypeEnum getSelectedType()
    {
        return getSelectedItem().type();
    }

    public void setSelectedType(IPTypeEnum type)
    {
        // A null type throws NullPointerException at this switch.
        switch(type)
        {
            case V4:
                setSelectedItem(IP_VERSIONS[0]);
                break;
            case V6:
                setSelectedItem(IP_VERSIONS[1]);
                break;
            default:
                setSelectedItem(IP_VERSIONS[0]);
                break;
        }
    }
}
