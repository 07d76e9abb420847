/*
 * Provides the Swing tab for an enforcer group's basic settings: a read-only name, a description,
 * a listen port shown only in mode 0, and a choice of server list with a preview button. The
 * constructor stores the mode and builds the layout, which also loads all server lists into the
 * combo box and into a map that flags each list as a package default (TRUE) or a site list
 * (FALSE). setData fills the fields from the group and policy objects, and isValidate checks the
 * description length and the port. updateData writes the description, the port in mode 0, and the
 * chosen list with its flag back to those objects. The mode also decides which help token is
 * returned.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.LanEnforcementObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.client.dlg.ServerListDlg;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.ServerListComboBox;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Every mode-dependent branch tests only policyMode, so the mode fixed at construction governs
 * layout, validation, loading and saving alike.
 */
public class EnforcerBasicSettinglPanel extends JPanel implements EnforcerPanel, ContentSensitiveHelpPage {
    private final int MIN_NAME_LENGTH = 1;
    private final int MAX_NAME_LENGTH = 63;
    /**
     * These description bounds drive three places: the document length cap and tooltip in jbInit,
     * and the length check in isValidate.
     */
    private final int MIN_DESCRIPTION_LENGTH = 0;
    private final int MAX_DESCRIPTION_LENGTH = 255;
    private final int PREFERRED_WIDTH = 500;
    private final int PREFERRED_HEIGHT = 400;
    /**
     * The accepted listen-port range for the check in isValidate and the port tooltip; MAX_PORT
     * also sizes the port field's number document.
     */
    private final int MIN_PORT = 1;
    private final int MAX_PORT = 65535;
    private final int DEF_PORT = 1812;
    private JPanel panel = new JPanel();
    private JPanel commPanel = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private BorderLayout borderLayout1 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout(20, 5);
    private JLabel labelName = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.label.name"/* NOI18N */));
    private JLabel labelPort = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.label.listenPort"/* NOI18N */));
    private JLabel labelDesc = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.label.description"/* NOI18N */));
    private JLabel labelServerList = new JLabel();
    private JScrollPane scrollPane = new JScrollPane();
    private JTextField jTFName = new JTextField();
    private JTextArea jTADescription = new JTextArea(5, 40);
    /**
     * The field starts with the text 1812, which stays in place when setData finds no LAN object.
     */
    private JTextField jTFPort = new JTextField(new NumberPlainDocument(MAX_PORT), "1812", 40);
    private ServerListComboBox serverListCombo = new ServerListComboBox();
    private JButton browseBtn = new JButton();
    /**
     * Keys are SemServerList objects and values say whether the list came from the package
     * defaults (TRUE) or the site (FALSE). Site lists are put second, so a site list equal to a
     * package list overwrites its flag with FALSE.
     */
    private HashMap serverListMap = new HashMap();
    /**
     * Mode 0 adds the port row, its validation and its saving; modes 0, 1 and 2 each select their
     * own help token.
     */
    private int policyMode;

    /**
     * The mode must be stored before jbInit runs, because jbInit reads it to decide whether the
     * port row is laid out.
     */
    public EnforcerBasicSettinglPanel(int mode) {
        policyMode = mode;
        jbInit();
    }

    /**
     * Returns false after showing one error dialog for the first failed check; the port is not
     * examined once the description has failed.
     */
    public boolean isValidate() {
        boolean ret = true;
        if (jTADescription.getText().length() < MIN_DESCRIPTION_LENGTH || jTADescription.getText().length() > MAX_DESCRIPTION_LENGTH) {
            Object[] args = {new Integer(MIN_DESCRIPTION_LENGTH), new Integer(MAX_DESCRIPTION_LENGTH)};
            String msg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.msg.theDescriptionFieldLengthShouldBeBetween"), args);
            JOptionPane.showMessageDialog(Manager.frame, msg, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.msg.erro"), JOptionPane.ERROR_MESSAGE);
            ret = false;
        }

        // the listen port only exists in LAN mode (0)
        if (ret && policyMode == 0) {
            String port = jTFPort.getText().trim();
            // Empty text is rejected before parseInt is reached; otherwise the number is compared
            // to both bounds, so 70000 fails the upper bound and 1812 passes.
            if (port == null || port.length() == 0 || Integer.parseInt(port) < MIN_PORT || Integer.parseInt(port) > MAX_PORT) {
                Object[] args = {new Integer(MIN_PORT), new Integer(MAX_PORT)};
                String msg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.msg.theListenPortFiledShouldBe"), args);
                JOptionPane.showMessageDialog(Manager.frame, msg, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.msg.error"), JOptionPane.ERROR_MESSAGE);
                ret = false;
            }
        }

        return ret;
    }


    /**
     * The name is only displayed here and updateData never writes it back, because the name field
     * is made read-only in jbInit.
     */
    public void setData(EnforcerGroupObject group, EnforcerPolicyObject policyObject, SiteObject siteObject) {
        jTFName.setText(group.getName());
        jTADescription.setText(group.getDescription());

        // Only LAN mode (0) has a listen port. setData asks for the LAN object with false; with
        // none the port keeps its default, and the server list is still selected below.
        if (policyMode == 0) {
            // Passing false here, where updateData passes true, lets this method handle a null LAN
            // object by simply leaving the port text as it is.
            LanEnforcementObject lanPolicyObj = policyObject.getLanEnforcementObject(false);
            if (lanPolicyObj != null)
                jTFPort.setText(lanPolicyObj.getLanNetworkSettingObject().getListenPort());
        }

        String listId = policyObject.getServerListId();
        // A policy with no server list id falls back to the id of the group's site, so the combo
        // still gets an id to select.
        if (listId == null) listId = group.getSiteObject().getSemSite().getId();
        serverListCombo.setSelectedServerListId(listId);
    }

    /**
     * Nothing is validated here, so the written values are whatever the fields hold at the moment
     * of the call.
     */
    public void updateData(EnforcerGroupObject group, EnforcerPolicyObject policyObject, SiteObject siteObject) {
        group.setDescription(jTADescription.getText());

        // Only the LAN object reached with true gets the port, and the port text is stored as a
        // string without parsing.
        if (policyMode == 0)
            policyObject.getLanEnforcementObject(true).getLanNetworkSettingObject().setListenPort(jTFPort.getText());

        SemServerList list = serverListCombo.getSelectedSemServerList();
        // The flag comes from serverListMap; for a list that is not a key, including a null
        // selection, HashMap.get returns null and that null is passed on.
        policyObject.setServerList(list, (Boolean) serverListMap.get(list));
    }

    /**
     * The fixed 500 by 400 size is returned whatever the content needs.
     */
    public Dimension getPreferredSize() {
        return new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);
    }

    public String getContentSensitiveHelpToken() {
        // Any mode other than 0, 1 or 2 falls through to the integrated help token.
        switch (policyMode) {
            case 0:
                return "sesm_admin_servers_dialog_enforcement_properties_basic_lan";
            case 1:
                return "sesm_admin_servers_dialog_enforcement_properties_basic_gateway";
            case 2:
                return "sesm_admin_servers_dialog_enforcement_properties_basic_dhcp";
            default:
                return "sesm_admin_servers_dialog_enforcement_properties_basic_integrated";
        }
    }

    private void jbInit() {
        jTFName.setEditable(false);

        // The description document caps input at MAX_DESCRIPTION_LENGTH characters and gets a
        // character validator, so input beyond the limit is stopped during typing as well as in
        // isValidate.
        RestrictedPlainDocument document_1 = new RestrictedPlainDocument(MAX_DESCRIPTION_LENGTH);
        document_1.setValidator("\"/\\*?<>|:", false);
        jTADescription.setDocument(document_1);
        Object[] args = {new Integer(MIN_DESCRIPTION_LENGTH), new Integer(MAX_DESCRIPTION_LENGTH)};
        String msg = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.msg.length"/* NOI18N */), args);
        jTADescription.setToolTipText(msg);

        jTADescription.setWrapStyleWord(true);
        jTADescription.setLineWrap(true);

        Object[] args2 = {new Integer(MIN_PORT), new Integer(MAX_PORT)};
        String msg2 = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.msg.range"/* NOI18N */), args2);
        jTFPort.setToolTipText(msg2);

        labelServerList.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.label.pleaseSelectPolicyManagerList"/* NOI18N */));
        browseBtn.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.label.preview"/* NOI18N */));
        // The button opens a preview of the list that is currently selected, without changing any
        // data.
        browseBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                previewServerList();
            }
        });

        scrollPane.getViewport().add(jTADescription);

        // Grid rows are name (0), port (1, mode 0 only), description (2) and the communication box
        // (3); in other modes row 1 stays empty, so the description sits directly below the name.
        panel.setLayout(gridBagLayout1);
        panel.add(labelName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(jTFName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        if (policyMode == 0) {
            panel.add(labelPort, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            panel.add(jTFPort, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        }
        panel.add(labelDesc, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        // Only the description scroll pane has a vertical weight, so it is the one component that
        // grows in height.
        panel.add(scrollPane, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0));

        commPanel.setLayout(new GridBagLayout());
        commPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.label.communication"/* NOI18N */))
                , BorderFactory.createEmptyBorder(5, 10, 10, 10)));
        commPanel.add(labelServerList, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        commPanel.add(serverListCombo, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        commPanel.add(browseBtn, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        // REMAINDER lets the communication box span both grid columns under the label and field
        // pairs.
        panel.add(commPanel, new GridBagConstraints(0, 3, GridBagConstraints.REMAINDER, 1, 1, 0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));

        setLayout(borderLayout1);
        add(panel, BorderLayout.NORTH);

        // If loading fails, the exception is only logged and the combo box and map may stay empty
        // or partly filled, so the panel still opens.
        try {
            // default lists are marked TRUE, site lists FALSE
            ArrayList listsFromPackage = SoftwarePackageHandler.getAllDefaultServerLists();
            ArrayList listsFromSite = SoftwarePackageHandler.getServerList(false);
            for (int i = 0; i < listsFromPackage.size(); i++)
                serverListMap.put(listsFromPackage.get(i), Boolean.TRUE);
            for (int i = 0; i < listsFromSite.size(); i++)
                serverListMap.put(listsFromSite.get(i), Boolean.FALSE);

            // addAll changes the package list in place, so the combo shows the default lists first
            // and then the site lists.
            listsFromPackage.addAll(listsFromSite);
            serverListCombo.init(listsFromPackage, false);
        } catch (Exception ex) {
            ConsoleLogger.log(ex);
        }
    }

    private void previewServerList() {
        SemServerList list = serverListCombo.getSelectedSemServerList();
        // With nothing selected, an error is shown and no preview dialog is created.
        if (list == null) {
            JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.msg.pleaseSelectAPolicyManagerList"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.msg.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The dialog is built with the selected list, and the panel keeps no reference to it.
        new ServerListDlg(list);
    }
}
