/*
 * Edits the unregulated hosts of a firewall policy in a dialog that holds one HostTriggerPanel,
 * then writes the panel's contents back into the FwUnregulatedHosts object that was passed in. The
 * constructors store that object and call init, which builds the content pane (host panel in the
 * centre, the inherited button panel at the bottom), packs, centres and locks the panel when the
 * dialog is read-only. getUnregulatedHosts merges the panel's state in two passes: group
 * references keyed by target id, then the address children of the host container, dispatched by
 * runtime type to add, update or delete helpers. It changes and returns the same instance it was
 * given rather than a new one.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.DnsDomain;
import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwNetworkHostGroup;
import com.ralrora.scm.common.configobject.schema.FwUnregulatedHosts;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.Ipv6Address;
import com.ralrora.scm.common.configobject.schema.Ipv6Range;
import com.ralrora.scm.common.configobject.schema.Ipv6SubNet;
import com.ralrora.scm.common.configobject.schema.LocalSubnet;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostEnableObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

public class HostGroupDialog extends DialogBase {

    private static final long serialVersionUID = 1L;

    private javax.swing.JPanel jPanel = null;

    private HostTriggerPanel hostPanel;

    private FwUnregulatedHosts _unregulatedHosts;

    HashMap<String, ObjReference> objRefMap = new HashMap();

    /**
     * Direction code handed to HostTriggerPanel when the panel is built; the five-argument
     * constructor replaces it. getHostPanel reads it only once, so changing it after init has no
     * effect.
     */
    private int direction = 4;

    public HostGroupDialog(JFrame parent, String title, boolean modal, FwUnregulatedHosts hostContainerObject) {
        super(parent, title, modal);
        _unregulatedHosts = hostContainerObject;
        // init must run after _unregulatedHosts is set, because building the host panel reads its
        // children.
        init();
    }

    public HostGroupDialog(JFrame parent, String title, boolean modal, FwUnregulatedHosts hostContainerObject, int direction) {
        super(parent, title, modal);
        _unregulatedHosts = hostContainerObject;
        // Assigned before init because the panel is created inside init with this value.
        this.direction = direction;
        init();
    }

    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_fw_rules_intrusion_prevention_excluded_hosts";
    }

    private void init() {
        setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        setContentPane(getJPanel());
        pack();
        UiUtilities.centerComponent(this);

        // hostPanel is non-null here because getJPanel has just built it; read-only mode disables
        // every component inside it and the OK button.
        if (isReadOnly()) {
            UIUtilities.setContainerStatus(hostPanel, false);
            resetOKButton(false);
        }
    }

    private javax.swing.JPanel getJPanel() {
        if (jPanel == null) {
            jPanel = new javax.swing.JPanel();
            jPanel.setLayout(new java.awt.BorderLayout());
            jPanel.add(getHostPanel(), java.awt.BorderLayout.CENTER);
            jPanel.add(getButtonPanel(), java.awt.BorderLayout.SOUTH);
            jPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        return jPanel;
    }

    private javax.swing.JPanel getHostPanel() {
        if (hostPanel == null) {
            // The constraint None puts no limit on mixing IPv4 and IPv6 hosts in this list.
            hostPanel = new HostTriggerPanel(_unregulatedHosts.getChildren(), direction, HostIPAddressTypeHelper.HostIPAddressConstraintEnum.None);
            hostPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostGroupDialog.title.HostList")));
            // Clears HostTriggerPanel's static host cache each time this dialog builds its panel,
            // so entries left by an earlier dialog do not carry over.
            HostTriggerPanel.resetHostWithIPAddressCache();
        }
        return hostPanel;
    }

    /**
     * Reads the panel's current group references and addresses and merges them into
     * _unregulatedHosts. References are matched by target id; addresses are matched with equals
     * against the container's children.
     */
    public FwUnregulatedHosts getUnregulatedHosts() {
        //first handle the ObjReference.
        FwHostContainer container = _unregulatedHosts.getOptFwHostContainer();

        // Snapshot of the existing references keyed by target id. If two references share a target
        // id, the later one replaces the earlier in the map and only that one is updated or
        // removed below.
        HashMap<String, ObjReference> oldObjRefMap = new HashMap();
        for (int i = 0; i < _unregulatedHosts.getObjReferenceCount(); i++) {
            oldObjRefMap.put(_unregulatedHosts.getObjReference(i).getTargetId(), _unregulatedHosts.getObjReference(i));
        }

        HashMap<String, HostEnableObject> newObjRefMap = hostPanel.getAllObjRefs();
        // A reference is added only for a group id not already present; references that exist take
        // the enable flag from the panel.
        for (HostEnableObject eObj : newObjRefMap.values()) {
            FwNetworkHostGroup hostGroup = eObj.getNetworkHostGroup();
            if (hostGroup != null && !oldObjRefMap.containsKey(hostGroup.getId())) {
                ObjReference ref = new ObjReference();
                ref.setName(hostGroup.getName());
                ref.setTargetId(hostGroup.getId());
                ref.setTargetType(hostGroup.getObjectTypeName());
                ref.setOptEnable(eObj.getEnable());
                _unregulatedHosts.addObjReference(ref);
            } else if (hostGroup != null) {
                oldObjRefMap.get(hostGroup.getId()).setOptEnable(eObj.getEnable());
            }
        }

        // Removes each existing reference whose target id is no longer a key in the panel's map.
        // For example, old references to groups A and B plus panel groups A and C end as A (enable
        // flag refreshed), C (added) and no B.
        Iterator iter = oldObjRefMap.values().iterator();
        ObjReference refObj = null;
        while (iter.hasNext()) {
            refObj = (ObjReference) iter.next();
            if (!newObjRefMap.containsKey(refObj.getTargetId())) {
                _unregulatedHosts.removeObjReference(refObj);
            }
        }


        // Second pass, over addresses. Each panel entry equal to an existing child is written back
        // in place, and each new entry is added. Afterwards, each child that is no longer in the
        // panel list is deleted. For example, children {x, y} and panel list {y, z} lead to
        // updating y, adding z and deleting x.
        ArrayList<Object> newObjList = hostPanel.getAllObjs();
        Vector<AbstractSchema> v = container.getChildren();
        Object address = null;

        for (int i = 0; i < newObjList.size(); i++) {
            address = newObjList.get(i);
            // updateAddress has no LocalSubnet branch, so a LocalSubnet that is already present is
            // left unchanged by this step.
            if (v.contains(address)) {
                updateAddress(container, address);
            } else {
                addAddress(container, address);
            }
        }
        for (int i = 0; i < v.size(); i++) {
            address = (Object) v.get(i);
            if (!newObjList.contains(address)) {
                deleteAddress(container, address);
            }
        }
        // Stores the container back on the unregulated hosts object after its children have been
        // changed.
        _unregulatedHosts.setOptFwHostContainer(container);
        return _unregulatedHosts;
    }

    /**
     * A LocalSubnet is removed by clearing the container's optional value; unknown types are
     * ignored.
     */
    private void deleteAddress(FwHostContainer container, Object address) {
        // Each branch calls the container's remover for that type; the order of the instanceof
        // checks decides which branch a value takes.
        if (address instanceof IpAddress) {
            container.removeIpAddress((IpAddress) address);
        } else if (address instanceof IpRange) {
            container.removeIpRange((IpRange) address);
        } else if (address instanceof MacAddress) {
            container.removeMacAddress((MacAddress) address);
        } else if (address instanceof SubNet) {
            container.removeSubNet((SubNet) address);
        } else if (address instanceof DnsDomain) {
            container.removeDnsDomain((DnsDomain) address);
        } else if (address instanceof DnsHost) {
            container.removeDnsHost((DnsHost) address);
        } else if (address instanceof LocalSubnet) {
            container.setOptLocalSubnet(null);
        } else if (address instanceof Ipv6Address) {
            container.removeIpv6Address((Ipv6Address) address);
        } else if (address instanceof Ipv6Range) {
            container.removeIpv6Range((Ipv6Range) address);
        } else if (address instanceof Ipv6SubNet) {
            container.removeIpv6SubNet((Ipv6SubNet) address);
        }
    }

    /**
     * Replaces a child in place. The index comes from indexOf on the typed list (for example
     * getIpAddress()), not from the combined children vector, and it is passed to setChild with
     * the typed value. Callers call it only for values that getChildren already contains.
     */
    private void updateAddress(FwHostContainer container, Object address) {
        int index = 0;
        if (address instanceof IpAddress) {
            index = container.getIpAddress().indexOf(address);
            container.setChild(index, (IpAddress) address);
        } else if (address instanceof IpRange) {
            index = container.getIpRange().indexOf(address);
            container.setChild(index, (IpRange) address);
        } else if (address instanceof MacAddress) {
            index = container.getMacAddress().indexOf(address);
            container.setChild(index, (MacAddress) address);
        } else if (address instanceof SubNet) {
            index = container.getSubNet().indexOf(address);
            container.setChild(index, (SubNet) address);
        } else if (address instanceof DnsDomain) {
            index = container.getDnsDomain().indexOf(address);
            container.setChild(index, (DnsDomain) address);
        } else if (address instanceof DnsHost) {
            index = container.getDnsHost().indexOf(address);
            container.setChild(index, (DnsHost) address);
        } else if (address instanceof Ipv6Address) {
            index = container.getIpv6Address().indexOf(address);
            container.setChild(index, (Ipv6Address) address);
        } else if (address instanceof Ipv6Range) {
            index = container.getIpv6Range().indexOf(address);
            container.setChild(index, (Ipv6Range) address);
        } else if (address instanceof Ipv6SubNet) {
            index = container.getIpv6SubNet().indexOf(address);
            container.setChild(index, (Ipv6SubNet) address);
        }
    }

    /**
     * Adds the value through the container's typed adder. A LocalSubnet occupies a single optional
     * slot, so adding one replaces any LocalSubnet already set.
     */
    private void addAddress(FwHostContainer container, Object address) {
        if (address instanceof IpAddress) {
            container.addIpAddress((IpAddress) address);
        } else if (address instanceof IpRange) {
            container.addIpRange((IpRange) address);
        } else if (address instanceof MacAddress) {
            container.addMacAddress((MacAddress) address);
        } else if (address instanceof SubNet) {
            container.addSubNet((SubNet) address);
        } else if (address instanceof DnsDomain) {
            container.addDnsDomain((DnsDomain) address);
        } else if (address instanceof DnsHost) {
            container.addDnsHost((DnsHost) address);
        } else if (address instanceof LocalSubnet) {
            container.setOptLocalSubnet((LocalSubnet) address);
        } else if (address instanceof Ipv6Address) {
            container.addIpv6Address((Ipv6Address) address);
        } else if (address instanceof Ipv6Range) {
            container.addIpv6Range((Ipv6Range) address);
        } else if (address instanceof Ipv6SubNet) {
            container.addIpv6SubNet((Ipv6SubNet) address);
        }
    }

}
