/*
 * Swing panel for choosing where LiveUpdate content comes from: the management server, a
 * LiveUpdate server (configured in a nested LuServerPanel), a group update provider, or
 * third-party management, plus a proxy-settings button. The constructor builds sections by
 * platform type, setObject copies a LuContentSourceInfoObject into the checkboxes and nested
 * panel, isValidate enforces selection rules with error dialogs, and save writes the checkbox
 * states back. sourceInfoObj is null until setObject runs, so setObject must come before save or
 * any button click. Toggling the LiveUpdate server checkbox runs serverStateChanged, which enables
 * dependent controls and notifies registered UseLiveUpdateServerListeners.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuContentSourceInfoObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LiveUpdateServerPanel extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = -530134930668792620L;

    private static final MessageResources MSGRES = MessageResources.getInstance();
    /**
     * Bundle name passed with every message key looked up through MSGRES.
     */
    private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";
    /**
     * The four checkboxes mirror the four boolean flags of sourceInfoObj; updatePanel loads them
     * and save writes them back.
     */
    private JCheckBox jChkManagementServer = new JCheckBox(MSGRES.getString(LU, "LiveUpdateServerPanel.checkbox.default"));
    private JCheckBox jChkLiveUpdateServer = new JCheckBox(MSGRES.getString(LU, "LiveUpdateServerPanel.checkbox.alternate"));
    private JCheckBox jChkGroupUpdateProvider = new JCheckBox(MSGRES.getString(LU, "LiveUpdateServerPanel.checkbox.local"));
    private JCheckBox jChk3rdParty = new JCheckBox(MSGRES.getString(LU, "LiveUpdateServerPanel.checkbox.3rdParty"));

    /**
     * Created lazily; always reach it through getServerPanel so the same instance is laid out,
     * loaded, validated, disabled and saved.
     */
    private LuServerPanel serverPanel = null;
    private JButton jBtnGroupUpdate = new JButton(MSGRES.getString(LU, "LiveUpdateServerPanel.button.groupUpdateProvider"));
    private JButton jBtnConfigProxy = new JButton(MSGRES.getString(LU, "LiveUpdateServerPanel.button.configProxy"));
    /**
     * Null until setObject; save, updatePanel, updateProviderInfo and both button listeners
     * dereference it.
     */
    private LuContentSourceInfoObject sourceInfoObj;
    private DescriptionTextArea additionTxtLbl = new DescriptionTextArea(MSGRES.getString(LU, "LiveUpdateServerPanel.textarea.assignedProvider"));

    /**
     * Called both on real clicks of the LiveUpdate server checkbox and with a synthetic event from
     * updatePanel.
     */
    private ActionListener advancePanelListener;

    /**
     * Listeners are appended with no duplicate check, so one added twice is notified twice.
     */
    private ArrayList<UseLiveUpdateServerListener> useLiveUpdateServerListenerList = new ArrayList();

    /**
     * Set only by setReadOnly and never cleared; handed to the group update and proxy dialogs.
     */
    private boolean isReadonly;

    // 1 = Windows, 3 = Linux
    private int platformType = 1;

    /**
     * Both fields are assigned before initialize because the layout branch reads platformType and
     * the checkbox listener setup registers advancePanelListener.
     */
    public LiveUpdateServerPanel(ActionListener advancePanelListener, int platformType) {
        this.platformType = platformType;
        this.advancePanelListener = advancePanelListener;
        initialize();
    }

    public LuServerPanel getServerPanel() {
        if (serverPanel == null) {
            serverPanel = new LuServerPanel(platformType);
        }
        return serverPanel;
    }

    public void setObject(LuContentSourceInfoObject sourceInfoObj) {
        this.sourceInfoObj = sourceInfoObj;
        updatePanel();
    }

    /**
     * Writes without validating; isValidate is a separate call. On Linux the group update and
     * third-party checkboxes are never shown, so their stored values are written back unchanged.
     */
    public void save() {
        sourceInfoObj.setUseManagementServer(jChkManagementServer.isSelected());
        sourceInfoObj.setUseLiveUpdateServer(jChkLiveUpdateServer.isSelected());
        sourceInfoObj.setUseMasterClient(jChkGroupUpdateProvider.isSelected());
        sourceInfoObj.setEnabled3rdPartyManagement(jChk3rdParty.isSelected());
        getServerPanel().save();
    }

    /**
     * Checks run in order and the first failure shows a modal error and returns false. Example: on
     * Windows with group update provider checked and management server unchecked, the first check
     * fails. Linux skips that check since its group update checkbox is not displayed. If all four
     * checkboxes are unchecked the second check fails. The nested panel is validated only when the
     * LiveUpdate server is selected.
     */
    public boolean isValidate() {
        if ((3 != platformType) && jChkGroupUpdateProvider.isSelected() && !jChkManagementServer.isSelected()) {
            JOptionPane.showMessageDialog(Manager.getFrame()
                    , MSGRES.getString(LU, "LiveUpdateServerPanel.error.noDefaultManagementServer")
                    , MSGRES.getString(LU, "LiveUpdateServerPanel.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (!jChkManagementServer.isSelected()
                && !jChkLiveUpdateServer.isSelected()
                && !jChkGroupUpdateProvider.isSelected()
                && !jChk3rdParty.isSelected()) {
            JOptionPane.showMessageDialog(Manager.getFrame()
                     , MSGRES.getString(LU, "LiveUpdateServerPanel.error.noContentSource")
                     , MSGRES.getString(LU, "LiveUpdateServerPanel.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (jChkLiveUpdateServer.isSelected() && !getServerPanel().isValidate()) {
            return false;
        }

        return true;
    }

    /**
     * Buttons stay enabled so dialogs can still be opened, passing isReadonly. Because
     * serverStateChanged reads the checkbox's enabled state, a later setObject keeps the server
     * panel and proxy button disabled.
     */
    public void setReadOnly() {
        isReadonly = true;
        jChkManagementServer.setEnabled(false);
        jChkLiveUpdateServer.setEnabled(false);
        jChkGroupUpdateProvider.setEnabled(false);
        jChk3rdParty.setEnabled(false);
        getServerPanel().setEnabled(false);
    }

    /**
     * Help topic differs only between Linux (3) and every other platform.
     */
    public String getContentSensitiveHelpToken() {
        if(3 == platformType) {
            return "linux_sesm_policies_dialog_lu_server_settings_live_update";
        }
        else {
            return "sesm_policies_dialog_lu_server_settings_live_update";
        }
    }

    /**
     * The section builders register listeners on shared fields, so each must run once; this is
     * their only caller.
     */
    private void initialize() {
        setLayout(new VerticalFlowLayout(0, 0));

        if (1 == platformType) 
        {
            add(getSourceServerPanel());
            add(getNetworkServerPanel());
            add(get3rdPartyManagementPanel());            
        }
        else if (3 == platformType)
        {
            add(getSourceLinuxServerPanel());
        }

        add(getConfigProxyPanel());
    }

    /**
     * Runs serverStateChanged first from its own listener, then forwards the click to
     * advancePanelListener.
     */
    private JPanel getSourceServerPanel() {
        jChkLiveUpdateServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                serverStateChanged();
            }
        });
        jChkLiveUpdateServer.addActionListener(advancePanelListener);
        // Empty-titled border frames the nested server panel.
        getServerPanel().setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("")
                , BorderFactory.createEmptyBorder(10, 20, 5, 20)));

        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(jChkManagementServer, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 20), 0, 0));
        panel.add(jChkLiveUpdateServer, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
        // Shares grid cell (0,1) with the LiveUpdate checkbox; the checkbox is anchored north-west
        // without fill while this panel fills the cell, so the checkbox sits on the border's
        // top-left edge.
        panel.add(getServerPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));

        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 5, 20));
        wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU, "LiveUpdateServerPanel.label.sourceServer")
                , MSGRES.getString(LU, "LiveUpdateServerPanel.label.sourceServerDesc"), false), BorderLayout.NORTH);
        wrapPanel.add(panel, BorderLayout.CENTER);
        return wrapPanel;
    }

     /**
      * No LiveUpdate server checkbox is shown on Linux, yet its listeners are still registered
      * because updatePanel forces it selected and serverStateChanged reads it.
      */
     private JPanel getSourceLinuxServerPanel() {
        jChkLiveUpdateServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                serverStateChanged();
            }
        });
        jChkLiveUpdateServer.addActionListener(advancePanelListener);

        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(getServerPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));

        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 5, 20));
        wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU, "LiveUpdateServerPanel.label.sourceServer"),
                     MSGRES.getString(LU, "LinuxLiveUpdateServerPanel.label.sourceServerDesc"), false), BorderLayout.NORTH);
        wrapPanel.add(panel, BorderLayout.CENTER);
        return wrapPanel;
    }

    private JPanel getNetworkServerPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // Keeps the provider button usable only while the group update provider is checked.
        jChkGroupUpdateProvider.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jBtnGroupUpdate.setEnabled(jChkGroupUpdateProvider.isSelected());
            }
        });
        jBtnGroupUpdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // On OK the dialog's object replaces sourceInfoObj, so later saves write into it;
                // the provider text is refreshed either way.
                GroupUpdateDlg groupUpdateDlg = new GroupUpdateDlg(sourceInfoObj, isReadonly);
                if (groupUpdateDlg.isOk()) {
                    sourceInfoObj = groupUpdateDlg.getObject();
                }
                updateProviderInfo();
                groupUpdateDlg.dispose();
            }
        });
        additionTxtLbl.setWrapStyleWord(true);
        additionTxtLbl.setLineWrap(true);

        panel.add(jChkGroupUpdateProvider, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
        panel.add(jBtnGroupUpdate, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 80, 0, 0), 0, 0));
        // Spans both columns under the checkbox and button, stretching horizontally so wrapped
        // text fits.
        panel.add(additionTxtLbl, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 50, 0, 0), 0, 0));

        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 5, 20));
        wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU, "LiveUpdateServerPanel.label.networkServer")
                , MSGRES.getString(LU, "LiveUpdateServerPanel.label.networkServerDesc"), false), BorderLayout.NORTH);
        wrapPanel.add(panel, BorderLayout.WEST);
        return wrapPanel;
    }

    private JPanel get3rdPartyManagementPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(jChk3rdParty, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));

        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 5, 20));
        wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU, "LiveUpdateServerPanel.label.3rdPartyTitle")
                , MSGRES.getString(LU, "LiveUpdateServerPanel.label.3rdPartyDesc"), false), BorderLayout.NORTH);
        wrapPanel.add(panel, BorderLayout.WEST);
        return wrapPanel;

    }

    private JPanel getConfigProxyPanel() {
        String title = MSGRES.getString(LU, "LiveUpdateServerPanel.label.configProxyTitle");
        String desc = MSGRES.getString(LU, "LiveUpdateServerPanel.label.configProxyDesc");
        
        // Linux gets the HTTP-only proxy description.
        if (3 == platformType)
            desc = MSGRES.getString(LU, "LiveUpdateServerPanel.label.configProxyDescHttpOnly");

        jBtnConfigProxy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // No result is read back here; the dialog receives the shared sourceInfoObj,
                // read-only flag and platform.
                LuConfigProxyDlg dlg = new LuConfigProxyDlg(sourceInfoObj, isReadonly, platformType);
                dlg.dispose();
            }
        });

        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(jBtnConfigProxy, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));

        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 5, 20));
        wrapPanel.add(new AvTemplatePane(title, desc, false), BorderLayout.NORTH);
        wrapPanel.add(panel, BorderLayout.WEST);
        return wrapPanel;
    }

    /**
     * Controls are enabled only when the checkbox is both enabled and selected: selected but
     * disabled (read-only) leaves the server panel and proxy button off. Listeners get both flags
     * separately so they can tell disabled from unchecked.
     */
    private void serverStateChanged() {
        boolean enableLiveUpdateServer = jChkLiveUpdateServer.isEnabled();
        boolean useLiveUpdateServer = jChkLiveUpdateServer.isSelected();
        boolean enableAndUseLiveUpdateServer = enableLiveUpdateServer && useLiveUpdateServer;

        getServerPanel().setEnabled(enableAndUseLiveUpdateServer);
        fireUseLiveUpdateServerChange(enableLiveUpdateServer, useLiveUpdateServer);

        jBtnConfigProxy.setEnabled(enableAndUseLiveUpdateServer);
    }

    public void addUseLiveUpdateServerListener(UseLiveUpdateServerListener listener) {
        useLiveUpdateServerListenerList.add(listener);
    }

    /**
     * Notifies listeners in the order they were added.
     */
    private void fireUseLiveUpdateServerChange(boolean enableLiveUpdateServer, boolean useLiveUpdateServer) {
        Iterator i = useLiveUpdateServerListenerList.iterator();
        while (i.hasNext()) {
            UseLiveUpdateServerListener listener = (UseLiveUpdateServerListener) i.next();
            listener.enableAndUseLiveUpdateServerChanged(enableLiveUpdateServer, useLiveUpdateServer);
        }
    }

    /**
     * setSelected fires no ActionEvent, so this method sends advancePanelListener a synthetic
     * event and calls serverStateChanged itself after the checkboxes are loaded.
     */
    private void updatePanel() {        
        jChkManagementServer.setSelected(sourceInfoObj.isUseManagementServer());
        jChkLiveUpdateServer.setSelected(sourceInfoObj.isUseLiveUpdateServer());
        if (3 == platformType) {
            // Linux always uses the LiveUpdate server whatever the stored flag, and save then
            // writes true back.
            jChkLiveUpdateServer.setSelected(true);
        }
        advancePanelListener.actionPerformed(new ActionEvent(jChkLiveUpdateServer,0,""));
        jChkGroupUpdateProvider.setSelected(sourceInfoObj.isUseMasterClient());
        jChk3rdParty.setSelected(sourceInfoObj.getEnabled3rdPartyManagement());
        // The nested panel is loaded before serverStateChanged decides whether it is enabled.
        getServerPanel().setObject(sourceInfoObj);
        serverStateChanged();

        updateProviderInfo();
        // Repeats the group update checkbox listener's rule because setSelected did not trigger
        // it.
        jBtnGroupUpdate.setEnabled(jChkGroupUpdateProvider.isSelected());
    }

    /**
     * Shows "assigned" when the master client host is non-empty or the schema object has group
     * update rule sets. Example: host "" and rule sets null gives the unassigned text.
     * getSchemaObject must not return null here.
     */
    private void updateProviderInfo() {
        String msg = "";
        if ((sourceInfoObj.getMasterClientHost() != null && sourceInfoObj.getMasterClientHost().length() > 0)||(sourceInfoObj.getSchemaObject().getOptGupRuleSets() !=null)){
            msg = MSGRES.getString(LU, "LiveUpdateServerPanel.textarea.assignedProvider");
        } else {
            msg = MSGRES.getString(LU, "LiveUpdateServerPanel.textarea.unassignedProvider");
        }
        additionTxtLbl.setText(msg);
    }
}
