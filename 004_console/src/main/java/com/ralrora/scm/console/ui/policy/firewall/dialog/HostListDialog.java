/*
 * Edits the host lists of a firewall rule's FwHostTrigger in a dialog with two HostTriggerPanels,
 * stacked source-side over destination-side. A pair of radio buttons switches the panels between
 * source/destination and local/remote meaning. The constructor stores the trigger, clears
 * HostTriggerPanel's static cache, and calls init, which builds, fills and shows the dialog with
 * the modal flag set. The lazy trigger getters attach an empty sub-trigger to hostTrigger for each
 * one that is missing, so building the panels guarantees that all four exist. After the dialog
 * closes, callers read isCancel and getNewHostObjects.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.DestinationHostTrigger;
import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwHostTrigger;
import com.ralrora.scm.common.configobject.schema.LocalHostTrigger;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.RemoteHostTrigger;
import com.ralrora.scm.common.configobject.schema.SourceHostTrigger;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostObject;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.util.ArrayList;
import java.util.Vector;

public class HostListDialog extends DialogBase {

    private static final long serialVersionUID = 1L;

    private javax.swing.JPanel hostListPanel;

    private javax.swing.JPanel typePanel;

    private HostTriggerPanel sourceContainerPanel;

    private HostTriggerPanel destContainerPanel;

    private javax.swing.JRadioButton sourceDestButton;

    private javax.swing.JRadioButton localRemoteButton;

    private FwHostTrigger hostTrigger;

    private LocalHostTrigger localTrigger;

    private RemoteHostTrigger remoteTrigger;

    private SourceHostTrigger sourceTrigger;

    private DestinationHostTrigger destinationTrigger;

    /**
     * Passed on to both panels as their last constructor argument.
     */
    private boolean isMacOsRulePanel = false;

    public HostListDialog(FwHostTrigger hostTrigger, boolean isMacPanel) {
        super(Manager.getFrame(),
        	  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostListDialog.title.HostList"),
              true);
        this.hostTrigger = hostTrigger;
        isMacOsRulePanel = isMacPanel;
        HostTriggerPanel.resetHostWithIPAddressCache();
        init();
    }

    public String getContentSensitiveHelpToken() {
         return "sesm_policies_dialog_fw_rules_rules_host";
    }


    /**
     * Counts the hosts in a trigger's children: each ObjReference counts as one, and each
     * FwHostContainer counts as its number of children. Any other type is ignored. For example,
     * one reference plus a container with three addresses gives 4.
     */
    int getSizeOfHosts(Vector<AbstractSchema> hostV) {
        int size = 0;
        for (int i = 0; i < hostV.size(); i++) {
            Object obj = hostV.get(i);
            if (obj instanceof ObjReference) {
                size++;
            } else if (obj instanceof FwHostContainer) {
                size += ((FwHostContainer)obj).getChildren().size();
            }
        }
        return size;
    }

    /**
     * Cached after the first call. If the trigger has no local sub-trigger, an empty one is
     * created and attached, so opening the dialog can add empty sub-triggers to hostTrigger even
     * if nothing is edited.
     */
    LocalHostTrigger getLocalTrigger() {
        if (localTrigger == null) {
            localTrigger = hostTrigger.getOptLocalHostTrigger();
            if (localTrigger == null) {
                localTrigger = new LocalHostTrigger();
                hostTrigger.setOptLocalHostTrigger(localTrigger);
            }
        }
        return localTrigger;
    }

    RemoteHostTrigger getRemoteTrigger() {
        if (remoteTrigger == null) {
            remoteTrigger = hostTrigger.getOptRemoteHostTrigger();
            if (remoteTrigger == null) {
                remoteTrigger = new RemoteHostTrigger();
                hostTrigger.setOptRemoteHostTrigger(remoteTrigger);
            }
        }
        return remoteTrigger;
    }

    SourceHostTrigger getSourceTrigger() {
        if (sourceTrigger == null) {
            sourceTrigger = hostTrigger.getOptSourceHostTrigger();
            if (sourceTrigger == null) {
                sourceTrigger = new SourceHostTrigger();
                hostTrigger.setOptSourceHostTrigger(sourceTrigger);
            }
        }
        return sourceTrigger;
    }

    DestinationHostTrigger getDestinationTrigger() {
        if (destinationTrigger == null) {
            destinationTrigger = hostTrigger.getOptDestinationHostTrigger();
            if (destinationTrigger == null) {
                destinationTrigger = new DestinationHostTrigger();
                hostTrigger.setOptDestinationHostTrigger(destinationTrigger);
            }
        }
        return destinationTrigger;
    }

    private void init() {
        setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new java.awt.BorderLayout());
        getContentPane().add(getTopPanel(), java.awt.BorderLayout.NORTH);
        // The panels are built here, before setValues. Building them calls all four trigger
        // getters, which is what makes the getOpt* calls in setValues non-null.
        getContentPane().add(getHostListPanel(), java.awt.BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), java.awt.BorderLayout.SOUTH);
        setSize(new java.awt.Dimension(550, 500));
        // Selecting a radio button in setValues fires its change listener, which runs setPanels on
        // panels that are already in the layout.
        setValues();
        pack();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    /**
     * Chooses the mode from existing data. If the source or destination lists hold any hosts, the
     * source/destination pair is shown with direction codes 0 and 1. Otherwise the local/remote
     * pair is shown with codes 2 and 3. These are the same codes that setPanels uses.
     */
    private void setValues() {
        int sourceHosts = 0, destHosts = 0;
        if (hostTrigger == null) {
            getLocalRemoteButton().setSelected(true);
            return;
        }

        if (hostTrigger.getOptSourceHostTrigger() != null) {
            sourceHosts = getSizeOfHosts(hostTrigger.getOptSourceHostTrigger().getChildren());
        }
        if (hostTrigger.getOptDestinationHostTrigger() != null) {
            destHosts = getSizeOfHosts(hostTrigger.getOptDestinationHostTrigger().getChildren());
        }
        // For example, a trigger with no source hosts and two destination hosts still opens in
        // source/destination mode, because only one side needs to be non-empty.
        if ((sourceHosts > 0) || (destHosts > 0)) {
            getSourceDestButton().setSelected(true);
            getSourceContainerPanel().set(hostTrigger.getOptSourceHostTrigger().getChildren(), 0);
            getDestContainerPanel().set(hostTrigger.getOptDestinationHostTrigger().getChildren(), 1);
        }
        else {
            getLocalRemoteButton().setSelected(true);
            getSourceContainerPanel().set(hostTrigger.getOptLocalHostTrigger().getChildren(), 2);
            getDestContainerPanel().set(hostTrigger.getOptRemoteHostTrigger().getChildren(), 3);
        }
    }

    private javax.swing.JPanel getTopPanel() {
        if (typePanel == null) {
            typePanel = new javax.swing.JPanel();
            javax.swing.JPanel radioPanel = new javax.swing.JPanel();

            // The button group makes the two radio buttons mutually exclusive, so at most one mode
            // is selected at a time.
            javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();
            group.add(getSourceDestButton());
            group.add(getLocalRemoteButton());

            radioPanel.setLayout(new javax.swing.BoxLayout(radioPanel, javax.swing.BoxLayout.X_AXIS));
            radioPanel.add(javax.swing.Box.createHorizontalGlue());
            radioPanel.add(getSourceDestButton());
            radioPanel.add(getLocalRemoteButton());
            radioPanel.setPreferredSize(new java.awt.Dimension(500, 25));

            typePanel.setLayout(new javax.swing.BoxLayout(typePanel, javax.swing.BoxLayout.Y_AXIS));
            javax.swing.JPanel panel = new javax.swing.JPanel();
            panel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
            javax.swing.JLabel label = new javax.swing.JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostListDialog.label.ListHostsThatTriggerRule"));
            label.setHorizontalAlignment(javax.swing.JLabel.LEFT);
            panel.add(label);
            typePanel.add(panel);
            typePanel.add(radioPanel);
        }
        return typePanel;
    }

    private javax.swing.JRadioButton getSourceDestButton() {
        if (sourceDestButton == null) {
            sourceDestButton = new javax.swing.JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostListDialog.radio.SourceDestination"));
            sourceDestButton.setPreferredSize(new java.awt.Dimension(250, 25));
            // A ChangeListener also fires on press and rollover changes. setPanels only re-reads
            // which button is selected, so repeated calls set the same codes.
            sourceDestButton.addChangeListener(new javax.swing.event.ChangeListener () {
                public void stateChanged(javax.swing.event.ChangeEvent ev) {
                    setPanels();
                }
            });
        }
        return sourceDestButton;
    }

    private javax.swing.JRadioButton getLocalRemoteButton() {
        if (localRemoteButton == null) {
            localRemoteButton = new javax.swing.JRadioButton(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostListDialog.radio.LocalRemote"));
            localRemoteButton.setPreferredSize(new java.awt.Dimension(250, 25));
            localRemoteButton.addChangeListener(new javax.swing.event.ChangeListener () {
                public void stateChanged(javax.swing.event.ChangeEvent ev) {
                    setPanels();
                }
            });
        }
        return localRemoteButton;
    }

    private javax.swing.JPanel getHostListPanel() {
        if (hostListPanel == null) {
            hostListPanel = new javax.swing.JPanel();
            hostListPanel.setLayout(new javax.swing.BoxLayout(hostListPanel, javax.swing.BoxLayout.Y_AXIS));
            hostListPanel.add(getSourceContainerPanel());
            hostListPanel.add(getDestContainerPanel());
        }
        return hostListPanel;
    }

    private HostTriggerPanel getSourceContainerPanel() {
        if (sourceContainerPanel == null) {
            // The upper panel is created with the source trigger and direction 0, and
            // setLocalSource gives it both the local and the source trigger so it can switch
            // between them.
            sourceContainerPanel = new LocalSourceHostListTriggerPanel(getSourceTrigger(), 0, this.isMacOsRulePanel);
            sourceContainerPanel.setLocalSource(getLocalTrigger(), getSourceTrigger());

            sourceContainerPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostListDialog.title.Source")));
            sourceContainerPanel.setPreferredSize(new java.awt.Dimension(500, 200));
        }
        return sourceContainerPanel;
    }

    private HostTriggerPanel getDestContainerPanel() {
        if (destContainerPanel == null) {
            // The lower panel mirrors the upper one: destination trigger and direction 1, plus the
            // remote and destination triggers via setRemoteDestination.
            destContainerPanel = new RemoteDestinationHostListTriggerPanel(getDestinationTrigger(), 1, this.isMacOsRulePanel);
            destContainerPanel.setRemoteDestination(getRemoteTrigger(), getDestinationTrigger());
            destContainerPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostListDialog.title.Destination")));
            destContainerPanel.setPreferredSize(new java.awt.Dimension(500, 200));
        }
        return destContainerPanel;
    }

    /**
     * Applies the selected mode to both panels (local/remote gives 2 and 3, source/destination
     * gives 0 and 1). If neither button is selected, the directions are left as they were. The
     * dialog is then revalidated and repainted so the panels redraw.
     */
    private void setPanels() {
        if (getLocalRemoteButton().isSelected()) {
            getSourceContainerPanel().setDirection(2);
            getDestContainerPanel().setDirection(3);
        } else if (getSourceDestButton().isSelected()) {
            getSourceContainerPanel().setDirection(0);
            getDestContainerPanel().setDirection(1);
        }
        invalidate();
        validate();
        repaint();
    }

    /**
     * Collects the host objects of the source and destination panels.
     */
    public ArrayList<HostObject> getNewHostObjects() {
        ArrayList<HostObject> list = new ArrayList<HostObject>();
        // Source-side objects come first in the list, followed by destination-side objects.
        list.addAll(getSourceContainerPanel().getAllHostObjects());
        list.addAll(getDestContainerPanel().getAllHostObjects());
        return list;
    }

    /**
     * The negation of the isOk flag inherited from DialogBase.
     */
    public boolean isCancel() {
        return !isOk;
    }
   
}
