/*
 * Edits a SitePrivilegeSet in a Swing dialog. A list of sites sits at the top, and three radio
 * buttons choose no, full or custom rights for the selected site. For custom rights there is a
 * database privilege combo, plus a server table and an enforcer group table, each with a "same for
 * all" check box and combo. The constructor builds the widgets lazily through the getters, loads
 * the set into the site list, then applies the domain-admin and read-only states. When the user
 * picks another site, the widget state is first written back into the SitePrivilege shown before,
 * then the tables are reloaded for the new site; commit does the same write-back for the last site
 * shown. Server and group names come from the SemSite fetched through DataobjectManager, and maps
 * keyed by id and by row index link table rows back to ids.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.DatabasePrivilege;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupPrivilege;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupPrivilegeSet;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.PrivilegeValue;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerPrivilege;
import com.ralrora.scm.common.configobject.schema.ServerPrivilegeSet;
import com.ralrora.scm.common.configobject.schema.SitePrivilege;
import com.ralrora.scm.common.configobject.schema.SitePrivilegeSet;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.common.ui.GenericPrivilegeDropDownList;
import com.ralrora.scm.common.ui.GenericRadioButton;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.HtmlEnabledJList;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.query.DropdownItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The SitePrivilege objects taken from privilegeSet are edited in place. The caller's set
 * therefore changes as soon as a radio button is clicked or the user moves to another site, not
 * only on commit.
 */
public class SitePrivilegeDlg extends DialogBase {
    private static final long   serialVersionUID    = 1L;

    private MessageResources    RES                 = MessageResources.getInstance();
    /**
     * Resource bundle name that is passed with every key to RES; every label, title and column
     * name in the dialog is looked up under it.
     */
    private String              DLG                 = "com.ralrora.scm.console.ui.admin.dlg.admindialog";

    /**
     * Column 0 of both tables holds the display name and column 1 holds the privilege
     * DropdownItem, which the update methods read back by the fixed column index 1.
     */
    private final String[] enforcerColumnNames = { RES.getString(DLG, "SitePrivilegeDlg.enforcerGroupName"), RES.getString(DLG, "SitePrivilegeDlg.enforcerGroupPrivilege") };
    private final String[] serverColumnNames   = { RES.getString(DLG, "SitePrivilegeDlg.serverGroupName"), RES.getString(DLG, "SitePrivilegeDlg.serverGroupPrivilege") };

    private JPanel              privilegePanel          = null;
    private JPanel              siteListPanel           = null;
    private JPanel              authorizeTypaPanel      = null;
    private JPanel              layoutedPanel           = null;
    private JPanel              selectedPanel           = null;
    private JPanel              serverPrivilegePanel    = null;
    private JPanel              databasePrivilegePanel  = null;
    private JPanel              enforcerPrivilegePanel  = null;
    private GenericRadioButton  notAuthorized           = null;
    private GenericRadioButton  fullAuthorized          = null;
    private GenericRadioButton  customAuthorized        = null;
    /**
     * getRadio adds each of the three radio buttons to this group, so choosing one deselects the
     * others.
     */
    private ButtonGroup         siteLevelButtonGroup    = new ButtonGroup();
    private HtmlEnabledJList    siteList                = null;
    private JTable              serverList              = null;
    private JTable              enforcerList            = null;
    private DefaultListModel<Object>    siteModel               = null;
    private DefaultTableModel   serversModel            = null;
    private DefaultTableModel   enforcersModel          = null;
    private JComboBox<DropdownItem>       databasePrivilegeBox    = null;
    private JComboBox<DropdownItem>       serverPrivilegeBox      = null;
    private JComboBox<DropdownItem>       enforcerPrivilegeBox    = null;
    private GenericCheckBox     serverCheckBox          = null;
    private GenericCheckBox     enforcerCheckBox        = null;
    private JLabel              dbPrivilegeLabel        = null;
    private HtmlEnabledJLabel   selectedSite            = null;
    private SitePrivilegeSet    privilegeSet            = null;
    private SemSite             currentSite             = null;
    /**
     * Server id to server name for the site on screen, filled by fetchServersFromSemSite and
     * cleared on each site switch. Its key order decides the table's row order, so serverIndexMap
     * records row number to id in order to map a table row back to its server.
     */
    private HashMap<String, String>  serverMap               = new HashMap<String,String>();
    private HashMap<Integer, String> serverIndexMap          = new HashMap<Integer, String>();
    /**
     * Enforcer group id to name for the site on screen, paired with enforcerIndexMap from row
     * number to id, in the same way as the two server maps above.
     */
    private HashMap<String, String> enforcerMap              = new HashMap<String,String>();
    private HashMap<Integer, String> enforcerIndexMap        = new HashMap<Integer, String>();
    /**
     * List row number to SitePrivilege. Only rows actually added to the site list get a key, so
     * skipped entries never shift the mapping between rows and privileges.
     */
    private HashMap<Integer, SitePrivilege> siteMap          = new HashMap<Integer, SitePrivilege>();
    /**
     * The entry the widgets show and the radio listener edits. currentSiteIndex is its row, and
     * stays -1 until initalSiteModelWithSites sets it to 0.
     */
    private SitePrivilege       currentSitePrivilege= null;
    private int                 currentSiteIndex    = -1;
    /**
     * When true, the custom radio button and the whole detail privilege panel are hidden, leaving
     * only the not-authorized and full-authorized choices.
     */
    private boolean             isDomainAdmin       = true;

    public SitePrivilegeDlg(JFrame parent, String title, boolean modal, SitePrivilegeSet privilegeSet, boolean isDomainAdmin) {
        // Convenience form that opens the dialog editable, with the read-only flag false.
        this(parent, title, modal, privilegeSet, isDomainAdmin, false);
    }

    public SitePrivilegeDlg(JFrame parent, String title, boolean modal, SitePrivilegeSet privilegeSet, boolean isDomainAdmin, boolean readonly) {
        super(parent, title, modal);        
        // Both flags must be set before jbInit, because the lazy getters it triggers read
        // isDomainAdmin, and setReadOnlyStatus later reads readOnly.
        this.readOnly = readonly;
        this.isDomainAdmin = isDomainAdmin;        
        // jbInit must run first. changeStautsForDomainAdmin, setSiteRights and setReadOnlyStatus
        // all use fields such as customAuthorized and databasePrivilegeBox directly, and those
        // fields are only created by the getters that jbInit reaches.
        jbInit();
        changeStautsForDomainAdmin(isDomainAdmin);
        setSiteRights(privilegeSet);
        // Runs after loading so that it sees the enabled states chosen by changeRadioButtonStatus;
        // it can only switch those states off, never on.
        setReadOnlyStatus();
        pack();
        UiUtilities.centerComponent(this);
        // The dialog packs, centres and shows itself at the end of construction, so callers do not
        // call setVisible.
        setVisible(true);
    }

    private JPanel getAuthorizeTypePanel() {
        if (authorizeTypaPanel == null) {
            authorizeTypaPanel = new JPanel();
            authorizeTypaPanel.setLayout(new BorderLayout());
            // The buttons are stacked as not-authorized, then full-authorized, then custom.
            // getRadio numbers them differently: 0 is full, 1 is not-authorized and 2 is custom.
            authorizeTypaPanel.add(getRadio(1), BorderLayout.NORTH);
            authorizeTypaPanel.add(getRadio(0), BorderLayout.CENTER);
            authorizeTypaPanel.add(getRadio(2), BorderLayout.SOUTH);
        }
        return authorizeTypaPanel;
    }

    private String getContent(String key) {
        return RES.getString(DLG, key);
    }

    protected String getContentSensitiveHelpToken() {
        // Help key handed to the base dialog for context-sensitive help on this page.
        return "sesm_admin_admin_dialog_properties_access_rights_site_rights";
    }

    private JComboBox<DropdownItem> getDatabasePrivilegeComboBox() {
        if (databasePrivilegeBox == null) {
            databasePrivilegeBox = getRightComboBox();
            databasePrivilegeBox.setEditable(false);
            // Setting the preferred size to its current value fixes it, so later changes to the
            // selected item do not make the combo resize.
            databasePrivilegeBox.setPreferredSize(databasePrivilegeBox.getPreferredSize());
        }
        return databasePrivilegeBox;
    }

    private JPanel getDatabasePrivilegePanel() {
        if (databasePrivilegePanel == null) {
            databasePrivilegePanel = new JPanel();
            databasePrivilegePanel.setBorder(new TitledBorder(RES.getString(DLG, "SitePrivilegeDlg.databasePrivilegeTitle")));
            databasePrivilegePanel.setLayout(new BorderLayout());
            databasePrivilegePanel.add(getDbPrivilegeLabel(), BorderLayout.WEST);
            databasePrivilegePanel.add(getDatabasePrivilegeComboBox(), BorderLayout.EAST);
        }
        return databasePrivilegePanel;
    }

    private JLabel getDbPrivilegeLabel() {
        if (dbPrivilegeLabel == null) {
            // Built through getLabel, so a missing resource text gives an empty label instead of
            // the text "null".
            dbPrivilegeLabel = getLabel("SitePrivilegeDlg.databasePrivilege");
        }
        return dbPrivilegeLabel;
    }

    private GenericCheckBox getEnforcerCheckBox() {
        if (enforcerCheckBox == null) {
            enforcerCheckBox = new GenericCheckBox(getContent("SitePrivilegeDlg.enforcerPrivilegeCheckBox"));
        }
        return enforcerCheckBox;
    }

    private DefaultTableModel getEnforcerListModel() {
        if (enforcersModel == null) {
            enforcersModel = new DefaultTableModel();
            enforcersModel.setColumnIdentifiers(enforcerColumnNames);
        }
        return enforcersModel;
    }

    /**
     * Rebuilds the enforcer table for the site on screen. Each group in enforcerMap gets a row
     * number in enforcerIndexMap and a row built from its existing entry in currentSitePrivilege.
     * When a group has no entry, a temporary EnforcerGroupPrivilege is made with the value
     * AdminACLUtils derives from privilegeSet; it only feeds the row and is not added to the set.
     * After the rows, the set-level shared value, if any, decides the state of the check box and
     * the combo.
     */
    private void initalEnforcerModelWithEnforcersPrivilege(EnforcerGroupPrivilegeSet enforcersPrivilege, SiteMetaDataVO siteVO) {
        EnforcerGroupPrivilege enforcerPrivilege = null;
        // Rows are removed straight from the data vector, which sends no model event; the updateUI
        // call after the loop makes the table redraw.
        getEnforcerListModel().getDataVector().clear();
        Set<String> enforcers = enforcerMap.keySet();
        Iterator<String> iterate = enforcers.iterator();
        int index = 0;
        while (iterate.hasNext()) {
            String enforcerId = iterate.next();
            // index counts every key, so row i of the model always belongs to the id stored under
            // key i here, which updateEnforcerGroupsPrivilegeToCurrentSite relies on.
            enforcerIndexMap.put(index++, enforcerId);
            enforcerPrivilege = null;
            enforcerPrivilege = fetchEnforcersPrivilegeFromSitePrivilege(currentSitePrivilege, enforcerId);
            if (enforcerPrivilege == null) {
                enforcerPrivilege = new EnforcerGroupPrivilege();
                enforcerPrivilege.setRefEnforcerGroupId(enforcerId);
                // siteVO.getSemEnforcers() is only set when the site has an enforcer group tree,
                // and enforcerMap is only non-empty in that same case, so this lookup always has a
                // map to read.
                enforcerPrivilege.setOptPrivilegeValue(AdminACLUtils.getPrivilegeValue(privilegeSet, (EnforcerGroup) siteVO.getSemEnforcers().get(enforcerId)));
            }
            getEnforcerListModel().addRow(makeupTableRow(enforcerPrivilege));
        }
        getEnforcerListTable().updateUI();
        PrivilegeValue value = null;
        if (enforcersPrivilege != null) {
            value = enforcersPrivilege.getOptPrivilegeValue();
        }

        if (value != null) {
            // Ticking the box fires the item listener from setListener, which enables the shared
            // combo and disables the table. The box is not unticked here, because
            // initalAllServerModelWithSiteIndex already unticks it before calling this method.
            enforcerCheckBox.setSelected(true);
            enforcerPrivilegeBox.setSelectedIndex(value.getOptPrivilege());
            getEnforcerListTable().setEnabled(false);
        } else {
            enforcerPrivilegeBox.setEnabled(false);
            // With no shared value the combo is shown greyed at index 1, the same default that
            // initalDatabasePrivilege uses.
            enforcerPrivilegeBox.setSelectedIndex(1);
        }
    }

    private JTable getEnforcerListTable() {
        if (enforcerList == null) {
            enforcerList = new PrivilegeTable();
            Dimension size = enforcerList.getPreferredScrollableViewportSize();
            // The viewport is ten rows tall: (rowHeight + rowMargin) * 5 * 2. With JTable's
            // default row height of 16 and margin of 1 this gives 17 * 10 = 170 pixels.
            enforcerList.setPreferredScrollableViewportSize(new Dimension(size.width, (enforcerList.getRowHeight() + enforcerList.getRowMargin()) * 5 * 2));
            // This replaces the AUTO_RESIZE_OFF that the PrivilegeTable constructor sets.
            enforcerList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            enforcerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            enforcerList.setModel(getEnforcerListModel());
            enforcerList.setVisible(true);
        }
        return enforcerList;
    }

    private JScrollPane getScrollEnforcerListTablePane() {
        // A new scroll pane is built on every call; it is only called from the lazy block of
        // getEnforcerPrivilegePanel, so the table is wrapped once.
        JScrollPane scrollPane = new JScrollPane(getEnforcerListTable());
        scrollPane.setPreferredSize(scrollPane.getPreferredSize());
        scrollPane.setOpaque(false);
        return scrollPane;
    }

    private JComboBox<DropdownItem> getEnforcerPrivilegeComboBox() {
        if (enforcerPrivilegeBox == null) {
            enforcerPrivilegeBox = getRightComboBox();
            enforcerPrivilegeBox.setPreferredSize(enforcerPrivilegeBox.getPreferredSize());
        }
        return enforcerPrivilegeBox;
    }

    private JPanel getEnforcerPrivilegePanel() {
        if (enforcerPrivilegePanel == null) {
            enforcerPrivilegePanel = new JPanel();
            enforcerPrivilegePanel.setBorder(new TitledBorder(RES.getString(DLG, "SitePrivilegeDlg.EnforcerPrivilegeTitle")));
            BorderLayout borderLayout = new BorderLayout();
            // The vertical gap of 3 pixels separates the check box row from the table below it.
            borderLayout.setVgap(3);
            enforcerPrivilegePanel.setLayout(borderLayout);
            JPanel top = new JPanel();
            top.setLayout(new BorderLayout());
            top.add(getEnforcerCheckBox(), BorderLayout.WEST);
            top.add(getEnforcerPrivilegeComboBox(), BorderLayout.EAST);
            enforcerPrivilegePanel.add(top, BorderLayout.NORTH);
            enforcerPrivilegePanel.add(getScrollEnforcerListTablePane(), BorderLayout.CENTER);
        }
        return enforcerPrivilegePanel;
    }

    private JLabel getLabel(String key) {
        String content = getContent(key);
        JLabel label = new JLabel();
        // If the resource lookup returns null, the label keeps empty text.
        if (content != null) {
            label.setText(content);
        }
        return label;
    }

    private JPanel getLayoutedPanel() {
        if (layoutedPanel == null) {
            layoutedPanel = new JPanel();
            layoutedPanel.setLayout(new BorderLayout());
            JPanel north = new JPanel();
            north.setLayout(new BorderLayout());
            north.add(getSiteListPanel(), BorderLayout.NORTH);
            north.add(getAuthorizeTypePanel(), BorderLayout.SOUTH);
            layoutedPanel.add(north, BorderLayout.NORTH);
            layoutedPanel.add(getPrivilegePanel(), BorderLayout.CENTER);
            // Domain admins get only the not-authorized and full radio buttons, so the detail
            // panel is hidden for them.
            getPrivilegePanel().setVisible(!isDomainAdmin);
            // Called inside the lazy block so the shared item listener is attached exactly once,
            // after getPrivilegePanel has created both check boxes.
            setListener();
        }

        return layoutedPanel;
    }

    private JPanel getPrivilegePanel() {
        if (privilegePanel == null) {
            privilegePanel = new JPanel();
            privilegePanel.setLayout(new BorderLayout());
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.add(getServerPrivilegePanel());
            panel.add(getEnforcerPrivilegePanel());

            // With this license flag set the enforcer section is hidden.
            // updateEnforcerGroupsPrivilegeToCurrentSite checks the same visibility and then
            // leaves the enforcer data untouched.
            if (LicenseObject.getInstance().isSAVOnlyProduct()) {
                getEnforcerPrivilegePanel().setVisible(false);
            }
            privilegePanel.add(getDatabasePrivilegePanel(), BorderLayout.NORTH);
            privilegePanel.add(panel, BorderLayout.CENTER);
        }
        return privilegePanel;
    }

    /**
     * Maps 0 to full, 1 to not-authorized and 2 to custom; any other number gives a fresh unnamed
     * button. Every call adds another listener and another group entry, so it runs once per type,
     * through the lazy block of getAuthorizeTypePanel.
     */
    private GenericRadioButton getRadio(int type) {
        GenericRadioButton radio = null;
        switch (type) {
        case 0:
            if (fullAuthorized == null) {
                fullAuthorized = new GenericRadioButton(getContent("SitePrivilegeDlg.fullAuthorizedRadioButton"));
            }
            radio = fullAuthorized;
            break;
        case 1:
            if (notAuthorized == null) {
                notAuthorized = new GenericRadioButton(getContent("SitePrivilegeDlg.notAuthorizedRadioButton"));
            }
            radio = notAuthorized;
            break;
        case 2:
            if (customAuthorized == null) {
                customAuthorized = new GenericRadioButton(getContent("SitePrivilegeDlg.customAuthorizedRadioButton"));
                // Hidden for domain admins, so only the two fixed choices are visible to them.
                customAuthorized.setVisible(!isDomainAdmin);
            }
            radio = customAuthorized;
            break;
        }

        if (radio == null) {
            radio = new GenericRadioButton();
        }

        ActionListener radioListener = new ActionListener() {

            // Writes the chosen code straight into currentSitePrivilege, creating its
            // PrivilegeValue if absent: 1 for not-authorized, 0 for full and 2 for custom. Only
            // custom enables the detail panel. For example, clicking custom on a site with no
            // value stores a new value with code 2 and enables the panel, and refreshSelectedSite
            // then redraws the selected-site label with the custom icon.
            public void actionPerformed(ActionEvent event) {
                Object source = event.getSource();
                if (currentSitePrivilege.getOptPrivilegeValue() == null) {
                    currentSitePrivilege.setOptPrivilegeValue(new PrivilegeValue());
                }
                if (source == notAuthorized) {
                    currentSitePrivilege.getOptPrivilegeValue().setOptPrivilege(1);
                    enablePrivilegePanel(false);
                } else if (source == fullAuthorized) {
                    currentSitePrivilege.getOptPrivilegeValue().setOptPrivilege(0);
                    enablePrivilegePanel(false);
                } else if (source == customAuthorized) {
                    currentSitePrivilege.getOptPrivilegeValue().setOptPrivilege(2);
                    enablePrivilegePanel(true);
                }
                refreshSelectedSite();
            }
        };
        radio.addActionListener(radioListener);
        siteLevelButtonGroup.add(radio);
        return radio;
    }

    /**
     * Disabling turns every detail widget off. Enabling turns the database combo and both check
     * boxes on, and each check box then decides its section: ticked enables the shared combo and
     * disables the table, unticked does the reverse. The widget fields are used directly, so this
     * only works after jbInit has built them.
     */
    private void enablePrivilegePanel(boolean enabled) {
        databasePrivilegeBox.setEnabled(enabled);
        serverCheckBox.setEnabled(enabled);
        enforcerCheckBox.setEnabled(enabled);
        if (enabled == false) {
            getServerListTable().setEnabled(false);
            serverPrivilegeBox.setEnabled(false);
            getEnforcerListTable().setEnabled(false);
            enforcerPrivilegeBox.setEnabled(false);
        } else {
            if (serverCheckBox.isSelected()) {
                getServerListTable().setEnabled(false);
                serverPrivilegeBox.setEnabled(true);
            } else {
                serverPrivilegeBox.setEnabled(false);
                getServerListTable().setEnabled(true);
            }

            if (enforcerCheckBox.isSelected()) {
                getEnforcerListTable().setEnabled(false);
                enforcerPrivilegeBox.setEnabled(true);
            } else {
                enforcerPrivilegeBox.setEnabled(false);
                getEnforcerListTable().setEnabled(true);
            }
        }
        dbPrivilegeLabel.setEnabled(enabled);
    }

    private JPanel getSelectedSitePanel() {
        if (selectedPanel == null) {
            selectedPanel = new JPanel();
            selectedPanel.add(getSelectedSiteLabel());
        }
        return selectedPanel;
    }

    private HtmlEnabledJLabel getSelectedSiteLabel() {
        if (selectedSite == null) {
            selectedSite = new HtmlEnabledJLabel();
        }
        return selectedSite;
    }

    private GenericCheckBox getServerCheckBox() {
        if (serverCheckBox == null) {
            serverCheckBox = new GenericCheckBox(getContent("SitePrivilegeDlg.serverPrivilegeCheckBox"));
        }
        return serverCheckBox;
    }

    private DefaultTableModel getServersModel() {
        if (serversModel == null) {
            serversModel = new DefaultTableModel();
            serversModel.setColumnIdentifiers(serverColumnNames);
        }
        return serversModel;
    }

    /**
     * One listener serves both check boxes and applies the same combo-or-table rule as
     * enablePrivilegePanel. It also fires when code calls setSelected, for example when
     * initalAllServerModelWithSiteIndex unticks the boxes.
     */
    private void setListener() {
        ItemListener listener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getItem() == serverCheckBox) {
                    boolean selected = serverCheckBox.isSelected();
                    serverPrivilegeBox.setEnabled(selected);
                    getServerListTable().setEnabled(!selected);
                } else if (e.getItem() == enforcerCheckBox) {
                    boolean selected = enforcerCheckBox.isSelected();
                    enforcerPrivilegeBox.setEnabled(selected);
                    getEnforcerListTable().setEnabled(!selected);
                }
            }
        };
        getServerCheckBox().addItemListener(listener);
        getEnforcerCheckBox().addItemListener(listener);
    }

    /**
     * Reloads all detail widgets for the site at the given list row; an index at or past the end
     * of the list, such as 0 on an empty list, returns at once. The boxes are unticked first, so a
     * set without a shared value leaves its table enabled. fetchServersFromSemSite refills the id
     * maps that both table loaders iterate, so it must run before them.
     */
    private void initalAllServerModelWithSiteIndex(int index) {
        int size = getSiteModel().getSize();
        if (index >= size) {
            return;
        }
        serverCheckBox.setSelected(false);
        enforcerCheckBox.setSelected(false);
        SitePrivilege site = siteMap.get(index);
        // currentSite is also the fast path in fetchSiteNameById, so after this call name lookups
        // for this site skip the data manager.
        currentSite = fetchSemSiteById(site.getRefSiteId());
        SiteMetaDataVO siteVO = fetchServersFromSemSite(currentSite);
        // The database combo is read from currentSitePrivilege, while the tables use the siteMap
        // entry. When called from the list listener, refreshSelectedSite has already bound both to
        // the same row; from initalSiteModelWithSites both are the first added entry.
        initalDatabasePrivilege(currentSitePrivilege);
        initalServerModelWithServersPrivilege(site.getOptServerPrivilegeSet(), siteVO);
        initalEnforcerModelWithEnforcersPrivilege(site.getOptEnforcerGroupPrivilegeSet(), siteVO);
    }

    /**
     * Server counterpart of initalEnforcerModelWithEnforcersPrivilege. Rows follow serverMap, and
     * missing entries get a temporary ServerPrivilege valued by AdminACLUtils that only feeds the
     * row. A set-level shared value ticks the check box, selects that code in the combo and
     * disables the table; otherwise the combo is greyed at index 1.
     */
    private void initalServerModelWithServersPrivilege(ServerPrivilegeSet serversPrivilege, SiteMetaDataVO siteVO) {
        ServerPrivilege serverPrivilege = null;
        getServersModel().getDataVector().clear();
        Set<String> servers = serverMap.keySet();
        Iterator<String> iterate = servers.iterator();
        int index = 0;
        while (iterate.hasNext()) {
            String serverId = iterate.next();
            serverIndexMap.put(index++, serverId);
            serverPrivilege = null;
            serverPrivilege = fetchServerPrivilegeFromSitePrivilege(currentSitePrivilege, serverId);
            if (serverPrivilege == null) {
                serverPrivilege = new ServerPrivilege();
                serverPrivilege.setRefServerId(serverId);
                serverPrivilege.setOptPrivilegeValue(AdminACLUtils.getPrivilegeValue(privilegeSet, (SemServer) siteVO.getSemServers().get(serverId)));
            }
            getServersModel().addRow(makeupTableRow(serverPrivilege));
        }
        getServerListTable().updateUI();
        PrivilegeValue value = null;
        if (serversPrivilege != null) {
            value = serversPrivilege.getOptPrivilegeValue();
        }

        if (value != null) {
            serverCheckBox.setSelected(true);
            serverPrivilegeBox.setSelectedIndex(value.getOptPrivilege());
            getServerListTable().setEnabled(false);
        } else {
            serverPrivilegeBox.setEnabled(false);
            serverPrivilegeBox.setSelectedIndex(1);
        }
    }

    private JTable getServerListTable() {
        if (serverList == null) {
            serverList = new PrivilegeTable();
            Dimension size = serverList.getPreferredScrollableViewportSize();

            // Same ten-row height as the enforcer table: 17 * 10 = 170 pixels with the JTable
            // defaults.
            serverList.setPreferredScrollableViewportSize(new Dimension(size.width, (serverList.getRowHeight() + serverList.getRowMargin()) * 5 * 2));
            serverList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            serverList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            serverList.setModel(getServersModel());
            serverList.setVisible(true);
        }
        return serverList;
    }

    private JScrollPane getScrollServerListTablePane() {
        JScrollPane scrollPane = new JScrollPane(getServerListTable());
        // serverList is the field assigned by the getServerListTable call on the previous line, so
        // it is not null here.
        scrollPane.setPreferredSize(serverList.getPreferredScrollableViewportSize());
        return scrollPane;
    }

    private JComboBox<DropdownItem> getServerPrivilegeComboBox() {
        if (serverPrivilegeBox == null) {
            serverPrivilegeBox = getRightComboBox();
            serverPrivilegeBox.setPreferredSize(serverPrivilegeBox.getPreferredSize());
        }
        return serverPrivilegeBox;
    }

    private JPanel getServerPrivilegePanel() {
        if (serverPrivilegePanel == null) {
            serverPrivilegePanel = new JPanel();
            serverPrivilegePanel.setBorder(new TitledBorder(RES.getString(DLG, "SitePrivilegeDlg.serverPrivilegeTitle")));
            serverPrivilegePanel.setLayout(new BorderLayout());
            JPanel top = new JPanel();
            top.setLayout(new BorderLayout());
            top.add(getServerCheckBox(), BorderLayout.WEST);
            top.add(getServerPrivilegeComboBox(), BorderLayout.EAST);
            serverPrivilegePanel.add(top, BorderLayout.NORTH);
            serverPrivilegePanel.add(getScrollServerListTablePane(), BorderLayout.CENTER);
        }

        return serverPrivilegePanel;
    }

    private JScrollPane getScrollSiteListPane() {
        JScrollPane scrollPane = new JScrollPane(getSiteList());
        Dimension dimension = scrollPane.getPreferredSize();
        // Fixes the pane at the size it has when the dialog is built, before setSiteRights fills
        // the list.
        scrollPane.setPreferredSize(dimension);
        return scrollPane;
    }

    private HtmlEnabledJList getSiteList() {
        if (siteList == null) {
            siteList = new HtmlEnabledJList();
            siteList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            siteList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Acts only on the final selection event and only when a row is selected. The
                    // steps first save state for the old site and only then switch to the new one.
                    if (!e.getValueIsAdjusting() && siteList.getSelectedIndex() >= 0) {
                        int index = siteList.getSelectedIndex();
                        String status = (String) getSiteModel().get(currentSiteIndex);
                        String currentStatus = getSelectedSiteLabel().getText();
                        // Copies the selected-site label, which may show a new icon after a radio
                        // change, into the old row of the list. An empty label, as before the
                        // first selection, is ignored.
                        if (!status.equals(currentStatus) && !StringUtilities.isEmpty(currentStatus)) {
                            getSiteModel().set(currentSiteIndex, getSelectedSiteLabel().getText());
                        }
                        // Must run while currentSitePrivilege still refers to the old site,
                        // because refreshSelectedSite on the next lines rebinds it to the new
                        // selection.
                        updateCurrentSitePrivilege();
                        currentSiteIndex = index;                        
                        refreshSelectedSite();
                        initalAllServerModelWithSiteIndex(index);
                        changeRadioButtonStatus();                        
                    }
                }
            });
        }
        return siteList;
    }

    /**
     * This copies the on-screen state for the current site into currentSitePrivilege and stores it
     * back into privilegeSet at its own position. It must run before the widgets are reloaded for
     * another site, and again in commit, or the last edits are lost.
     */
    private void updateCurrentSitePrivilege() {
        updateDataBasePrivilegeToCurrentSite();
        updateServersPrivilegeToCurrentSite();
        updateEnforcerGroupsPrivilegeToCurrentSite();
        // indexOf returns -1 when no entry equals currentSitePrivilege. Then nothing is stored,
        // although the fields set above have already changed the object itself.
        int position = privilegeSet.getSitePrivilege().indexOf(currentSitePrivilege);
        if (position >= 0) {
            privilegeSet.setSitePrivilege(position, currentSitePrivilege);
        }
    }

    /**
     * A site counts as custom when its code is 2, or when it has no code but does carry a database
     * privilege. chooseSiteRightIcon and changeRadioButtonStatus apply the same rule.
     */
    private boolean isCustomSite() {
        PrivilegeValue value = currentSitePrivilege.getOptPrivilegeValue();
        if (value == null) {
            return currentSitePrivilege.getOptDatabasePrivilege() != null;
        }
        return value.getOptPrivilege().intValue() == 2;
    }

    /**
     * For a custom site, makes sure a DatabasePrivilege and its PrivilegeValue exist and stores
     * the combo's selected index as the code; for example, index 0 stores code 0. Any other site
     * loses its database privilege, so a site switched to full or not-authorized drops it.
     */
    private void updateDataBasePrivilegeToCurrentSite() {
        if (isCustomSite()) {
            DatabasePrivilege databasePrivilege = currentSitePrivilege.getOptDatabasePrivilege();
            if (databasePrivilege == null) {
                databasePrivilege = new DatabasePrivilege();
                currentSitePrivilege.setOptDatabasePrivilege(databasePrivilege);
            }
            
            PrivilegeValue value = databasePrivilege.getOptPrivilegeValue();
            if (value == null) {
                value = new PrivilegeValue();                    
                databasePrivilege.setOptPrivilegeValue(value);
            }
            // The index round-trips, because initalDatabasePrivilege selects the same index from
            // the stored code.
            value.setOptPrivilege(databasePrivilegeBox.getSelectedIndex());
        } else {
            currentSitePrivilege.setOptDatabasePrivilege(null);
        }
    }

    /**
     * For a custom site, this syncs the shared value with the check box and then writes every
     * table row into the ServerPrivilegeSet. Any other site has its server set removed entirely.
     */
    private void updateServersPrivilegeToCurrentSite() {
        if (isCustomSite()) {
            ServerPrivilegeSet serverSet =  currentSitePrivilege.getOptServerPrivilegeSet();
            PrivilegeValue allSamePrivilege = null;
            if (serverSet == null) {
                serverSet = new ServerPrivilegeSet();
                currentSitePrivilege.setOptServerPrivilegeSet(serverSet);
            }
            // When the "same for all" box is ticked, one shared PrivilegeValue is set on the set
            // and its code is also written to every server row below, so each per-server entry mirrors the
            // global choice.
            if (serverCheckBox.isSelected()) {
                allSamePrivilege = serverSet.getOptPrivilegeValue();
                if (allSamePrivilege == null) {
                    allSamePrivilege = new PrivilegeValue();
                    serverSet.setOptPrivilegeValue(allSamePrivilege);
                }
                allSamePrivilege.setOptPrivilege(serverPrivilegeBox.getSelectedIndex());
            } else {
                // Unticking the box removes the shared value, so on the next load the table is
                // used instead of the combo.
                serverSet.setOptPrivilegeValue(null);                
            }

            int count = getServersModel().getRowCount();
            
            for (int i =0; i < count; i++) {
                String serverId = serverIndexMap.get(i);                    
                PrivilegeValue value = new PrivilegeValue();
                DropdownItem item = (DropdownItem)getServersModel().getValueAt(i, 1);
                // Column 1 always holds a DropdownItem, set either by makeupTableRow or by the
                // combo editor of PrivilegeTable, and its value is the Integer code.
                value.setOptPrivilege((Integer)item.getValue());
                
                // When a shared value is in use, its code is copied into a fresh value for each
                // server. updateServerPrivilege only adopts that value when a server has no value
                // yet, and otherwise copies the code.
                if (allSamePrivilege != null) {
                    value.setOptPrivilege(allSamePrivilege.getOptPrivilege());
                }
                updateServerPrivilege(serverSet, serverId, value);
            }
            
        } else {
            currentSitePrivilege.setOptServerPrivilegeSet(null);
        }
    }

    /**
     * Finds the first entry with the same server id. An entry that has a value gets the new code
     * copied into its existing object; an entry without a value adopts the given object. If no
     * entry has that id, a new ServerPrivilege is appended. A null set does nothing.
     */
    private void updateServerPrivilege(ServerPrivilegeSet serverSet, String serverId, PrivilegeValue value) {
        if (serverSet == null) {
            return;
        }

        boolean exist = false;
        int i = 0;
        int size = serverSet.getServerPrivilegeCount();
        
        for (; i < size; i++) {
            ServerPrivilege server = serverSet.getServerPrivilege(i);
            if (server.getRefServerId().equals(serverId)){
                PrivilegeValue privilege = server.getOptPrivilegeValue();
                if (privilege == null) {
                    server.setOptPrivilegeValue(value);
                } else {
                    privilege.setOptPrivilege(value.getOptPrivilege());                    
                }
                exist=true;
                break;
            }
        }
        if (!exist) {
            ServerPrivilege server = new ServerPrivilege();
            server.setRefServerId(serverId);
            server.setOptPrivilegeValue(value);
            serverSet.addServerPrivilege(server);
        }        
    }
    
    /**
     * Enforcer counterpart of updateServersPrivilegeToCurrentSite. When the enforcer panel is
     * hidden, it returns before the custom check, so even a site that is not custom keeps its
     * existing enforcer group set.
     */
    private void updateEnforcerGroupsPrivilegeToCurrentSite() {
        if (!getEnforcerPrivilegePanel().isVisible()) {
            return;
        }
        
        if (isCustomSite()) {
            EnforcerGroupPrivilegeSet enforcerSet =  currentSitePrivilege.getOptEnforcerGroupPrivilegeSet();
            PrivilegeValue allSamePrivilege = null;
            if (enforcerSet == null) {
                enforcerSet = new EnforcerGroupPrivilegeSet();
                currentSitePrivilege.setOptEnforcerGroupPrivilegeSet(enforcerSet);
            }
            
            if (enforcerCheckBox.isSelected()) {
                allSamePrivilege = enforcerSet.getOptPrivilegeValue();
                if (allSamePrivilege == null) {
                    allSamePrivilege = new PrivilegeValue();
                    enforcerSet.setOptPrivilegeValue(allSamePrivilege);
                }
                allSamePrivilege.setOptPrivilege(enforcerPrivilegeBox.getSelectedIndex());
            } else {
                enforcerSet.setOptPrivilegeValue(null);
            }

            int count = getEnforcerListModel().getRowCount();
            
            for (int i =0; i < count; i++) {
                String enforcerId = enforcerIndexMap.get(i);                    
                PrivilegeValue value = new PrivilegeValue();
                DropdownItem item = (DropdownItem)getEnforcerListModel().getValueAt(i,1);
                value.setOptPrivilege((Integer)item.getValue());
                // When the shared value is in use, its code replaces every row's own choice, as in
                // the server loop.
                if (allSamePrivilege != null) {
                    value.setOptPrivilege(allSamePrivilege.getOptPrivilege());
                }
                updateEnforcerGroupPrivilege(enforcerSet, enforcerId, value);
            }
            
        } else {
            currentSitePrivilege.setOptEnforcerGroupPrivilegeSet(null);
        }
    }
    
    /**
     * Updates the first group entry with the same id, or appends a new one. An existing value
     * object keeps its identity and only takes the code; a null set does nothing.
     */
    private void updateEnforcerGroupPrivilege(EnforcerGroupPrivilegeSet enforcerSet, String enforcerId, PrivilegeValue value) {
        if (enforcerSet == null) {
            return;
        }

        boolean exist = false;
        int i = 0;
        int size = enforcerSet.getEnforcerGroupPrivilegeCount();
        
        for (; i < size; i++) {
            EnforcerGroupPrivilege enforcerGroup = enforcerSet.getEnforcerGroupPrivilege(i);
            if (enforcerGroup.getRefEnforcerGroupId().equals(enforcerId)){
                PrivilegeValue privilege = enforcerGroup.getOptPrivilegeValue();
                if (privilege == null) {
                    enforcerGroup.setOptPrivilegeValue(value);
                } else {
                    privilege.setOptPrivilege(value.getOptPrivilege());                    
                }
                exist = true;
                break;
            }
        }
        if (!exist) {
            EnforcerGroupPrivilege enforcerGroup = new EnforcerGroupPrivilege();
            enforcerGroup.setRefEnforcerGroupId(enforcerId);
            enforcerGroup.setOptPrivilegeValue(value);
            enforcerSet.addEnforcerGroupPrivilege(enforcerGroup);
        }        
    }

    private JPanel getSiteListPanel() {
        if (siteListPanel == null) {
            siteListPanel = new JPanel();
            siteListPanel.setLayout(new BorderLayout());
            siteListPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            JPanel panel = new JPanel();
            panel.setLayout(new GridBagLayout());
            GridBagConstraints constraint = new GridBagConstraints();
            constraint.gridx = 0;
            constraint.gridy = 0;
            // The prompt label spans rows 0 to 2 and is anchored north, beside the site list in
            // column 1, with 10 pixels below that row. Row 4 then holds the "manage" label and the
            // selected-site panel, anchored west, with the bottom inset reset to 0.
            constraint.gridheight = 3;
            constraint.anchor = GridBagConstraints.NORTH;
            constraint.insets.bottom = 10;
            panel.add(getLabel("SitePrivilegeDlg.selectASite"), constraint);
            constraint.gridx = 1;
            panel.add(getScrollSiteListPane(), constraint);
            constraint.insets.bottom = 0;
            constraint.gridx = 0;
            constraint.gridy = 4;
            constraint.gridheight = 1;
            constraint.anchor = GridBagConstraints.WEST;
            panel.add(getLabel("SitePrivilegeDlg.manageSite"), constraint);
            constraint.gridx = 1;
            panel.add(getSelectedSitePanel(), constraint);
            siteListPanel.add(panel, BorderLayout.WEST);
        }
        return siteListPanel;
    }

    private DefaultListModel<Object> getSiteModel() {
        if (siteModel == null) {
            siteModel = new DefaultListModel<Object>();
        }
        return siteModel;
    }

    /**
     * Builds one list row per usable entry in privilegeSet, in the set's own order. It then
     * selects row 0, which drives the list listener to load that site. For an empty set, row 0
     * does not exist, so nothing is selected, currentSitePrivilege stays null and
     * changeRadioButtonStatus only applies the read-only state.
     */
    private void initalSiteModelWithSites() {
        siteMap.clear();        
        int j = 0;
        Iterator<SitePrivilege> iterate = privilegeSet.getSitePrivilege().iterator();
        while (iterate.hasNext()) {
            SitePrivilege sitePrivilege = iterate.next();
            // Null entries, sites whose name cannot be fetched, and rows with no icon are all
            // skipped. Because j only counts added rows, the siteMap keys stay equal to list row
            // numbers.
            if (sitePrivilege == null) continue;
            String siteId = sitePrivilege.getRefSiteId();
            String siteName = fetchSiteNameById(siteId);
            if (siteName == null) continue;

            String rightIcon = chooseSiteRightIcon(sitePrivilege);
            String row = makeupSiteRow(rightIcon, siteName, Manager.isLocalSite(siteId));
            if (row == null) continue;
            getSiteModel().addElement(row);
            siteMap.put(j++, sitePrivilege);
            if (currentSitePrivilege == null) {
                // The first entry that is added becomes current, matching the row 0 chosen below.
                currentSitePrivilege = sitePrivilege;
            }
        }
        siteList.setModel(getSiteModel());
        currentSiteIndex = 0;
        // Domain admins never see the detail panel, so its tables are only loaded for other
        // admins.
        if (!isDomainAdmin) {
            initalAllServerModelWithSiteIndex(currentSiteIndex);
        }
        if (siteList.isSelectionEmpty()) {
            // Selecting row 0 fires the list listener, which saves, refreshes the label, reloads
            // the tables and sets the radio buttons again for that row.
            siteList.setSelectedIndex(currentSiteIndex);
        }
        changeRadioButtonStatus();
    }

    private void initalDatabasePrivilege(SitePrivilege sitePrivilege) {
        // Index 1 is the default whenever the entry, its database privilege or that privilege's
        // value is missing.
        databasePrivilegeBox.setSelectedIndex(1);

        if (sitePrivilege == null) {
            return;
        }

        DatabasePrivilege privilege = sitePrivilege.getOptDatabasePrivilege();
        if (privilege == null) {
            return;
        }
        PrivilegeValue value = privilege.getOptPrivilegeValue(); 

        if (value == null) {
            return;
        }
        
        databasePrivilegeBox.setSelectedIndex(value.getOptPrivilege());
    }

    /**
     * Linear search for the first entry whose server id matches. Null arguments or a missing set
     * give null. Any exception during the search, such as a null id inside an entry, is printed,
     * and null is returned.
     */
    private ServerPrivilege fetchServerPrivilegeFromSitePrivilege(SitePrivilege sitePrivilege, String serverId) {
        ServerPrivilege target = null;
        if (sitePrivilege == null || serverId == null) {
            return target;
        }
        try {
            ServerPrivilegeSet serverSet = sitePrivilege.getOptServerPrivilegeSet();
            if (serverSet == null) {
                return target;
            }
            Iterator<?> iterator = serverSet.getServerPrivilege().iterator();
            while (iterator.hasNext()) {
                ServerPrivilege server = (ServerPrivilege) iterator.next();
                if (server.getRefServerId().equals(serverId)) {
                    target = server;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return target;
    }

    /**
     * Same search as fetchServerPrivilegeFromSitePrivilege, over the enforcer group entries,
     * walked by index.
     */
    private EnforcerGroupPrivilege fetchEnforcersPrivilegeFromSitePrivilege(SitePrivilege sitePrivilege, String groupId) {
        EnforcerGroupPrivilege target = null;
        EnforcerGroupPrivilege enforcer = null;
        if (sitePrivilege == null || groupId == null) {
            return target;
        }
        try {
            EnforcerGroupPrivilegeSet enforcerSet = sitePrivilege.getOptEnforcerGroupPrivilegeSet();
            if (enforcerSet == null) {
                return target;
            }
            Vector<?> serversPrivilege = enforcerSet.getEnforcerGroupPrivilege();
            int size = serversPrivilege.size();
            for (int i = 0; i < size; i++) {                
                enforcer = (EnforcerGroupPrivilege) serversPrivilege.get(i);
                if (enforcer.getRefEnforcerGroupId().equals(groupId)) {
                    target = enforcer;
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return target;
    }

    private void jbInit() {
        // The main layout is wrapped in a borderless scroll pane, and the button panel from the
        // base dialog is placed below it.
        getContentPane().add(UIUtilities.createScrollPaneWithoutBoard(getLayoutedPanel()), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    }

    private void refreshSelectedSite() {
        int index = getSiteList().getSelectedIndex();
        // With no selection, get(-1) yields null, and that null is stored in currentSitePrivilege
        // before the method returns with the label unchanged.
        currentSitePrivilege = siteMap.get(index);
        if (currentSitePrivilege == null) {
            return;
        }        
        String icon = chooseSiteRightIcon(currentSitePrivilege);
        String siteId = currentSitePrivilege.getRefSiteId();
        String siteName = fetchSiteNameById(siteId);
        String content = makeupSiteRow(icon, siteName, Manager.isLocalSite(siteId));
        getSelectedSiteLabel().setText(content);
    }

    /**
     * A null set is ignored and the dialog keeps its previous content. Otherwise the set is
     * stored, the site list is built and the selected-site label is drawn.
     */
    public void setSiteRights(SitePrivilegeSet privilegeSet) {
        if (privilegeSet == null) {
            return;
        }
        this.privilegeSet = privilegeSet;
        initalSiteModelWithSites();
        refreshSelectedSite();
    }

    /**
     * Table used for both the server list and the enforcer list. Column 1 is edited with a
     * privilege combo, and the text is shown grey while the table is disabled.
     */
    protected class PrivilegeTable extends JTable {
        private static final long serialVersionUID    = 1L;
        
        PrivilegeTable() {
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }

        public TableCellEditor getCellEditor(int row, int column) {
            // Selects the row being edited, so the single selection always follows the cell under
            // edit.
            setRowSelectionInterval(row, row);
            TableCellEditor editor = null;
            switch (column) {
            case 1:
                // A new combo and editor are built for every edit, so no editor state carries over
                // from one row to the next.
                editor = new DefaultCellEditor(getRightComboBox());
                break;
            default:
                editor = getDefaultEditor(getColumnClass(column));
            }
            return editor;
        }

        public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
            Component comp = super.prepareRenderer(renderer, row, column);
            if (!isEnabled()) {
                comp.setForeground(Color.gray);
            } else {
                // Renderer components are shared between cells, so the foreground is reset to the
                // default after grey has been set for a disabled table.
                comp.setForeground(null);
            }
            comp.setEnabled(isEnabled());
            return comp;
        }
    }

    private  JComboBox<DropdownItem> getRightComboBox() {
        // Each call returns a new, non-editable privilege combo. The three shared combos and every
        // cell edit each get their own instance.
        JComboBox<DropdownItem> box = new GenericPrivilegeDropDownList();
        box.setEditable(false);
        return box;
    }

    private void changeStautsForDomainAdmin(boolean doaminAdmin) {
        // customAuthorized was built by jbInit, which is why the constructor calls this method
        // only after jbInit.
        customAuthorized.setEnabled(!doaminAdmin);
    }

    private void changeRadioButtonStatus() {
        if (currentSitePrivilege != null) {            
            PrivilegeValue value =  currentSitePrivilege.getOptPrivilegeValue();
            
            // All three buttons are cleared first, then exactly one is ticked from the stored
            // code, and the detail panel is enabled only for custom.
            notAuthorized.setSelected(false);
            fullAuthorized.setSelected(false);
            customAuthorized.setSelected(false);
            
            if (value != null) { 
                int privilege = value.getOptPrivilege();
                switch (privilege) {
                    case 1:
                        notAuthorized.setSelected(true);
                        enablePrivilegePanel(false);
                        break;
                    case 0:
                        fullAuthorized.setSelected(true);
                        enablePrivilegePanel(false);
                        break;
                    case 2:
                        customAuthorized.setSelected(true);
                        enablePrivilegePanel(true);
                        break;
                    // Any code other than 0, 1 or 2 is shown as not-authorized, with the detail
                    // panel disabled.
                    default:
                        notAuthorized.setSelected(true);
                        enablePrivilegePanel(false);
                }                    
            } else {
                // With no code at all, the presence of a database privilege means custom, matching
                // isCustomSite.
                if (currentSitePrivilege.getOptDatabasePrivilege() != null) {
                    customAuthorized.setSelected(true);
                    enablePrivilegePanel(true);
                } else {
                    notAuthorized.setSelected(true);
                    enablePrivilegePanel(false);                        
                }
            }
        } 
        // Runs again because enablePrivilegePanel may have just enabled widgets that a read-only
        // dialog must keep disabled.
        setReadOnlyStatus();
    }
    
    public void invalidate() {
        super.invalidate();        
    }

    protected void commit() {
        super.commit();
        //make sure save to the data object
        updateCurrentSitePrivilege();
    }

    /**
     * No code: a database privilege gives the custom icon, otherwise the disabled icon. Code 1
     * gives the disabled icon, 0 the enabled icon and 2 the custom icon. Any other code, or a null
     * code, gives null, which makes makeupSiteRow return null, so initalSiteModelWithSites drops
     * that site from the list.
     */
    private String chooseSiteRightIcon(SitePrivilege sitePrivilege) {
        PrivilegeValue privilegeValue = sitePrivilege.getOptPrivilegeValue();
        if (privilegeValue == null) {
            DatabasePrivilege dbPrivilege = sitePrivilege.getOptDatabasePrivilege();
            if (dbPrivilege == null) {
                return getImageURL("disabledSite.gif");
            } else {
                return getImageURL("customSite.gif");
            }
        }

        Integer value = privilegeValue.getOptPrivilege(); 
        
        if (value == null) {
            return null;
        }
        if (value.intValue() == 1) {
            return getImageURL("disabledSite.gif");
        } else if (value.intValue() == 0) {
            return getImageURL("enabledSite.gif");
        } else if (value.intValue() == 2) {
            return getImageURL("customSite.gif");
        }
        return null;
    }

    private String getImageURL(String iamgeName) {
        URL url = null;
        if (iamgeName != null && iamgeName.trim().length() > 0) {
            // Class.getResource resolves the name relative to the package of ConsoleMain; a
            // missing image gives null.
            url = ConsoleMain.class.getResource(iamgeName);
        }
        if (url != null) {
            return url.toString();
        }

        return null;
    }

    /**
     * Builds the HTML table row shown in the site list and in the selected-site label: an icon
     * cell, a name cell and, for the local site, a bold marker cell. A null icon or name gives
     * null. For example, icon U and name Alpha give <html><table><tr><td><image
     * src="U"/></td><td>Alpha</td></tr></table></html>.
     */
    private String makeupSiteRow(String siteRightIcon, String siteName, boolean localSite) {
        if (siteRightIcon == null || siteName == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("<html><table><tr><td><image src=\"");
        buffer.append(siteRightIcon);
        buffer.append("\"/></td><td>");
        buffer.append(siteName);
        buffer.append("</td>");
        if (localSite) {
            buffer.append("<td><b>");
            buffer.append(RES.getString(DLG, "SitePrivilegeDlg.localSite"));
            buffer.append("</b></td>");            
        }
        buffer.append("</tr></table></html>");
        return buffer.toString();
    }

    /**
     * Turns a ServerPrivilege or EnforcerGroupPrivilege into a table row of display name and
     * privilege DropdownItem. Other types, or ids that are missing from the matching name map,
     * give null. A missing value uses index 0. For example, id s1 with code 2 and serverMap s1 to
     * Alpha gives {Alpha, item at index 2}.
     */
    public Object[] makeupTableRow(ConfigObject obj) {
        String serverId = "";
        PrivilegeValue value = null;
        int privilegeIndex = 0;
        String serverName = null;
        if (obj instanceof  ServerPrivilege) {
            serverId = ((ServerPrivilege)obj).getRefServerId();
            value = ((ServerPrivilege)obj).getOptPrivilegeValue();
            serverName = serverMap.get(serverId);
        } else if (obj instanceof EnforcerGroupPrivilege) {
            serverId = ((EnforcerGroupPrivilege)obj).getRefEnforcerGroupId();
            value = ((EnforcerGroupPrivilege)obj).getOptPrivilegeValue();
            serverName = enforcerMap.get(serverId);
        } 
        
        if (serverName == null) {
            return null;
        }
        if (value != null) {
            privilegeIndex = value.getOptPrivilege();
        }

        Object[] row = { serverName, GenericPrivilegeDropDownList.getItemByIndex(privilegeIndex)};
        return row;
    }  

    private String fetchSiteNameById(String id) {
        String name = null;
        // The site already loaded as currentSite is answered without another lookup.
        if (currentSite != null && currentSite.getId().equals(id)) {
            return currentSite.getName();
        }
        // Lookup failures are printed, and the method returns null, which makes
        // initalSiteModelWithSites skip that site.
        try {
            SemSite site = fetchSemSiteById(id);
            if (site != null) {
                name = site.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;        
    }

    /**
     * Refills serverMap and enforcerMap from the site and returns a SiteMetaDataVO with id to
     * object maps for the AdminACLUtils lookups. Both index maps are cleared here and refilled by
     * the table loaders. A null site returns an empty VO and leaves all four maps as they were.
     */
    private SiteMetaDataVO fetchServersFromSemSite(SemSite site) {
        SiteMetaDataVO siteVo = new SiteMetaDataVO();
        if (site == null) {
            return  siteVo;
        }
        String enforcerId = null;
        String serverId = null;
        
        serverMap.clear();
        enforcerMap.clear();
        serverIndexMap.clear();
        enforcerIndexMap.clear();
        
        SemServer server = null;
        Map<String, SemServer> semServers = new HashMap<String, SemServer>();
        Iterator<SemServer> iterate = null;
        for (iterate = site.getServerArray().getSemServer().iterator(); iterate.hasNext();) {
            server = iterate.next();
            serverId = server.getId();
            serverMap.put(serverId, server.getName());            
            semServers.put(serverId, server);
        }
        siteVo.setSemServers(semServers);
        // Without a group tree, or without its top EnforcerGroup, semEnforcers is never set,
        // enforcerMap stays empty and the enforcer table ends with no rows.
        EnforcerGroupTree enforcerTree = site.getOptEnforcerGroupTree();
        if (enforcerTree == null) {
            return siteVo;
        }

        EnforcerGroup enforcerGroups = enforcerTree.getEnforcerGroup();
        if (enforcerGroups == null) {
            return siteVo;
        }
        EnforcerGroup enforcer = null;
        Map<String, EnforcerGroup> enforcers = new HashMap<String, EnforcerGroup>();
        Iterator<EnforcerGroup> enforcerIterate = null;
        // Only the groups listed directly under the tree's top EnforcerGroup are read.
        for (enforcerIterate = enforcerGroups.getEnforcerGroup().iterator(); enforcerIterate.hasNext();) {
            enforcer = enforcerIterate.next();
            enforcerId = enforcer.getId();
            enforcerMap.put(enforcerId, enforcer.getName());
            enforcers.put(enforcerId, enforcer);
        }
        siteVo.setSemEnforcers(enforcers);
        return siteVo;
    }

    private SemSite fetchSemSiteById(String siteId) {
        SemSite site = null;
        try {
            site = DataobjectManager.getInstance().getSemSite(siteId);
        } catch (ConsoleException ex) {
            ex.printStackTrace();
            // If the exception reports that a new login is needed, the main frame shows its login
            // panel; in every failure case null is returned.
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
        return site;
    }

    @Override
    protected void setReadOnlyStatus() {
        // Radio buttons and check boxes take the flag directly through setReadOnly.
        customAuthorized.setReadOnly(readOnly);
        notAuthorized.setReadOnly(readOnly);
        fullAuthorized.setReadOnly(readOnly);
        // Combos and tables are only changed when they are currently enabled, so this step can
        // disable them for read-only but never enables a widget that enablePrivilegePanel or the
        // loaders have disabled.
        if (databasePrivilegeBox.isEnabled()) {
            databasePrivilegeBox.setEnabled(!readOnly);
        }
        if (serverPrivilegeBox.isEnabled()) {
            serverPrivilegeBox.setEnabled(!readOnly);
        }
        if (enforcerPrivilegeBox.isEnabled()) {
            enforcerPrivilegeBox.setEnabled(!readOnly);
        }
        serverCheckBox.setReadOnly(readOnly);
        enforcerCheckBox.setReadOnly(readOnly);        
        if (getServerListTable().isEnabled()) {
            getServerListTable().setEnabled(!readOnly);
        }
        if (getEnforcerListTable().isEnabled()) {
            getEnforcerListTable().setEnabled(!readOnly);
        }   
    }
}
