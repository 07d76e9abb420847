/*
 * Swing panel for the basic settings of an enforcer group: a name shown but not editable, a
 * description, a listen port (only when policyMode is 0) and a choice of management and
 * authentication server lists. The constructor builds the layout in jbInit, loads default and
 * custom server lists into both combos and records which are defaults in serverListMap, then
 * applies the read-only state. setData copies values from the group and policy objects into the
 * controls, isValidate checks description length and port range, and updateData writes the edited
 * values back. updateData relies on serverListMap having been filled by jbInit. Each preview
 * button opens a server-list dialog for its combo's current selection.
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
import com.ralrora.scm.console.util.UIText;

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
 * Enforcer settings page whose layout, saved fields and help token all depend on the policyMode
 * given at construction.
 */
public class EnforcerBasicSettinglPanel extends JPanel implements EnforcerPanel, ContentSensitiveHelpPage
{
    private static final long serialVersionUID = -8478265861651869471L;

    /**
     * Shared by the description tooltip and isValidate; because a string length is never negative,
     * only the upper bound can make that check fail.
     */
    private static final int MIN_DESCRIPTION_LENGTH = 0;

    /**
     * Also caps input through the description's RestrictedPlainDocument, so typed text cannot
     * exceed 255 characters.
     */
    private static final int MAX_DESCRIPTION_LENGTH = 255;

    private static final int PREFERRED_WIDTH = 500;

    private static final int PREFERRED_HEIGHT = 400;

    /**
     * Valid listen port range 1 to 65535, used in the port tooltip and in isValidate.
     */
    private static final int MIN_PORT = 1;

    private static final int MAX_PORT = 65535;

    private static final int DEF_PORT = 1812;

    private JPanel panel = new JPanel();

    private JPanel commPanel = new JPanel();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private BorderLayout borderLayout1 = new BorderLayout();

    private JLabel labelName = new JLabel(MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.label.name"));

    private JLabel labelPort = new JLabel(MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.label.listenPort"));

    private JLabel labelDesc = new JLabel(MessageResources.getInstance().getString(
    		"com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.label.description"));

    private JScrollPane scrollPane = new JScrollPane();

    private JTextField jTFName = new JTextField();

    private JTextArea jTADescription = new JTextArea(5, 40);

    /**
     * Starts out showing DEF_PORT and keeps it when setData finds no LAN object; its document is
     * built from MAX_PORT.
     */
    private JTextField jTFPort = new JTextField(new NumberPlainDocument((long) MAX_PORT), String.valueOf(DEF_PORT), 40);

    private JLabel labelMgrServerList = new JLabel();

    private JLabel labelAuthServerList = new JLabel();

    private ServerListComboBox mgrServerListCombo = new ServerListComboBox();

    private ServerListComboBox authServerListCombo = new ServerListComboBox();

    private JButton mgrBrowseBtn = new JButton();

    private JButton authBrowseBtn = new JButton();

    // Maps each server list to whether it is a default server list
    private HashMap<SemServerList, Boolean> serverListMap = new HashMap<SemServerList, Boolean>();

    /**
     * 0 adds the port row and makes setData, updateData and isValidate handle the port; 1, 2 and
     * any other value change only the help token.
     */
    private int policyMode;

    /**
     * Fixed at construction; setReadOnlyStatus applies it once.
     */
    private boolean readOnly;

    /**
     * The components exist as field initializers, so jbInit lays them out and fills the combos,
     * and setReadOnlyStatus then disables them if needed.
     */
    public EnforcerBasicSettinglPanel(int policyMode, boolean isReadOnly)
    {
        this.policyMode = policyMode;

        readOnly = isReadOnly;
        jbInit();

        setReadOnlyStatus();
    }

    /**
     * Builds an editable panel.
     */
    public EnforcerBasicSettinglPanel(int policyMode)
    {
        this(policyMode, false);
    }

    /**
     * Copies the panel state into the model. In mode 0 the LAN object is requested with true,
     * whereas setData passes false and checks for null; the port is stored as raw text and is not
     * parsed here. Each selected server list must be a key in serverListMap. If the selection is
     * null or is a list that was not loaded, get returns null and booleanValue throws
     * NullPointerException.
     */
    public void updateData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj)
    {
        groupObj.setDescription(jTADescription.getText());

        if (policyMode == 0)
        {
            LanEnforcementObject lanObj = policyObj.getLanEnforcementObject(true);

            lanObj.getLanNetworkSettingObject().setListenPort(jTFPort.getText());
        }

        // The flag passed with each list tells the policy whether it came from the default set
        // (TRUE) or the custom set (FALSE).
        SemServerList authServerList = authServerListCombo.getSelectedSemServerList();

        boolean isDefServerList = serverListMap.get(authServerList).booleanValue();

        policyObj.setAuthServerList(authServerList, isDefServerList);

        SemServerList mgrServerList = mgrServerListCombo.getSelectedSemServerList();

        isDefServerList = serverListMap.get(mgrServerList).booleanValue();
        policyObj.setMgrServerList(mgrServerList, isDefServerList);

    }

    /**
     * Sets up the texts, tooltips and listeners, lays out the rows, and then loads the server
     * lists. The list loading comes last, so if it fails the layout is still complete.
     */
    private void jbInit()
    {
        jTFName.setEditable(false);

        RestrictedPlainDocument jTFDescriptionDoc = new RestrictedPlainDocument(MAX_DESCRIPTION_LENGTH);

        jTFDescriptionDoc.setValidator("\"/\\*?<>|:", false);
        jTADescription.setDocument(jTFDescriptionDoc);
        // With the bounds 0 and 255 the pattern's placeholders {0} and {1} become 0 and 255 in the
        // tooltip.
        Object[] lengthArgs = { new Integer(MIN_DESCRIPTION_LENGTH), new Integer(MAX_DESCRIPTION_LENGTH) };

        String pattern = MessageResources.getInstance().getString(
        		"com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.msg.length");
        String formatted = MessageFormat.format(pattern, lengthArgs);
        jTADescription.setToolTipText(formatted);
        jTADescription.setWrapStyleWord(true);
        jTADescription.setLineWrap(true);

        Object[] rangeArgs = { new Integer(MIN_PORT), new Integer(MAX_PORT) };
        pattern = MessageResources.getInstance().getString(
        		"com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.msg.range");
        formatted = MessageFormat.format(pattern, rangeArgs);
        jTFPort.setToolTipText(formatted);
        labelMgrServerList.setText(MessageResources.getInstance().getString(
        		"com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.label.pleaseSelectPolicyManagerList"));
        labelAuthServerList.setText(MessageResources.getInstance().getString(
        		"com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.label.pleaseSelectAuthServerList"));
        mgrBrowseBtn.setText(MessageResources.getInstance().getString(
        		"com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.label.preview"));
        authBrowseBtn.setText(MessageResources.getInstance().getString(
        		"com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.label.preview"));

        // Both preview buttons go through private methods that check for an empty selection before
        // opening a dialog.
        authBrowseBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                previewAuthServerList();
            }
        });

        mgrBrowseBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                previewMgrServerList();
            }
        });
        // The description area is placed in the viewport so that long text scrolls instead of
        // growing the panel.
        scrollPane.getViewport().add(jTADescription);
        panel.setLayout(gridBagLayout1);
        panel.add(labelName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(jTFName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        // Outside mode 0, grid row 1 gets no components, and GridBagLayout gives an empty row zero
        // height, so the description sits right under the name.
        if (policyMode == 0)
        {
            panel.add(labelPort, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            panel.add(jTFPort, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        }
        panel.add(labelDesc, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));

        panel.add(scrollPane, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0));

        commPanel.setLayout(new GridBagLayout());
        commPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
        		"com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.label.communication")), BorderFactory.createEmptyBorder(5,
                10, 10, 10)));
        // Each label spans two columns so that the combo (column 0, takes the extra width) and its
        // preview button (column 1) fit on the row below.
        commPanel.add(labelMgrServerList, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        commPanel.add(mgrServerListCombo, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        commPanel.add(mgrBrowseBtn, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        commPanel.add(labelAuthServerList, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        commPanel.add(authServerListCombo, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        commPanel.add(authBrowseBtn, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the communication box spans
        // every column of row 3.
        panel.add(commPanel, new GridBagConstraints(0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
        setLayout(borderLayout1);
        // In NORTH the form keeps its preferred height and stays at the top; any spare vertical
        // space is left blank.
        add(panel, BorderLayout.NORTH);

        try
        {
            // Defaults are mapped first and custom lists second, so a list found in both ends up
            // mapped to FALSE. Both combos get the same combined list, defaults first and then
            // custom.
            ArrayList<SemServerList> defServerList = SoftwarePackageHandler.getAllDefaultServerLists();
            ArrayList<SemServerList> customServerList = SoftwarePackageHandler.getServerList(false);

            for (int i = 0; i < defServerList.size(); i++)
            {
                serverListMap.put(defServerList.get(i), Boolean.TRUE);
            }

            for (int i = 0; i < customServerList.size(); i++)
            {
                serverListMap.put(customServerList.get(i), Boolean.FALSE);
            }

            // defServerList now holds defaults followed by custom lists and is the single source
            // for both combos.
            defServerList.addAll(customServerList);

            mgrServerListCombo.init(defServerList, false);
            authServerListCombo.init(defServerList, false);

        }
        catch (Exception e)
        {
            ConsoleLogger.log(e);
        }

    }

    /**
     * An empty selection shows an error dialog over this panel and returns; otherwise a
     * ManagementServerListDlg is constructed for the selected list.
     */
    private void previewAuthServerList()
    {
        SemServerList semServerList = authServerListCombo.getSelectedSemServerList();
        if (semServerList == null)
        {
            JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
            		"com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.msg.pleaseSelectAPolicyManagerList"), MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.msg.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        new ManagementServerListDlg(semServerList);
    }

    /**
     * Same flow as previewAuthServerList, but for the management server list combo.
     */
    private void previewMgrServerList()
    {
        SemServerList semServerList = mgrServerListCombo.getSelectedSemServerList();
        if (semServerList == null)
        {
            JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
            		"com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.msg.pleaseSelectAPolicyManagerList"), MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.msg.error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        new ManagementServerListDlg(semServerList);
    }

    /**
     * Disables every input control, including the name field that jbInit already made
     * non-editable; labels are left unchanged.
     */
    private void setReadOnlyStatus()
    {
        jTFName.setEnabled(!readOnly);
        jTADescription.setEnabled(!readOnly);
        jTFPort.setEnabled(!readOnly);
        mgrBrowseBtn.setEnabled(!readOnly);
        authBrowseBtn.setEnabled(!readOnly);
        mgrServerListCombo.setEnabled(!readOnly);
        authServerListCombo.setEnabled(!readOnly);
    }

    /**
     * Returns false after showing an error dialog over Manager.getFrame(). The port is checked
     * only if the description passed, so at most one message appears per call.
     */
    public boolean isValidate()
    {
        boolean isValid = true;

        if ((jTADescription.getText().length() < MIN_DESCRIPTION_LENGTH)
                || (jTADescription.getText().length() > MAX_DESCRIPTION_LENGTH))
        {
            Object[] lengthArgs = { new Integer(MIN_DESCRIPTION_LENGTH), new Integer(MAX_DESCRIPTION_LENGTH) };
            String pattern = MessageResources.getInstance().getString(
            		"com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.msg.theDescriptionFieldLengthShouldBeBetween");
            String formatted = MessageFormat.format(pattern, lengthArgs);
            JOptionPane.showMessageDialog(Manager.getFrame(), formatted, MessageResources.getInstance().getString(
            		"com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.msg.erro"), JOptionPane.ERROR_MESSAGE);
            isValid = false;
        }
        if (isValid)
        {
            if (policyMode == 0)
            {
                // After trimming, empty text fails; for example "0" is below 1 and "70000" is
                // above 65535, so both fail, while "1812" passes. Text that parseInt cannot read,
                // such as digits beyond the int range, makes it throw NumberFormatException, which
                // is not caught here.
                String port = jTFPort.getText().trim();
                if ((port == null) || (port.length() == 0) || (Integer.parseInt(port) < MIN_PORT)
                        || (Integer.parseInt(port) > MAX_PORT))
                {
                    Object[] rangeArgs = { new Integer(MIN_PORT), new Integer(MAX_PORT) };
                    String pattern = MessageResources.getInstance().getString(
                    		"com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.msg.theListenPortFiledShouldBe");
                    String formatted = MessageFormat.format(pattern, rangeArgs);
                    JOptionPane.showMessageDialog(Manager.getFrame(), formatted, MessageResources.getInstance()
                            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerBasicSettinglPanel.msg.error"),
                            JOptionPane.ERROR_MESSAGE);
                    isValid = false;
                }
            }
        }

        return isValid;
    }

    /**
     * Loads the model into the controls. Each combo is selected by id rather than by object. Which
     * entry becomes selected for an id that was not loaded depends on
     * ServerListComboBox.setSelectedServerListId.
     */
    public void setData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj)
    {

        jTFName.setText(groupObj.getName());
        jTADescription.setText(groupObj.getDescription());
        if (policyMode == 0)
        {
            LanEnforcementObject lanObj = policyObj.getLanEnforcementObject(false);
            // With no LAN object the port field keeps its default value; the server list combos
            // are still set from the policy below.
            if (lanObj != null)
            {
                jTFPort.setText(lanObj.getLanNetworkSettingObject().getListenPort());
            }
        }

        // If the policy has no management list id, the id of the group's site's SemSite is used in
        // its place; the authentication list below falls back the same way.
        String mgrServerListId = policyObj.getMgrServerListId();
        if (mgrServerListId == null)
        {
            mgrServerListId = groupObj.getSiteObject().getSemSite().getId();
        }

        mgrServerListCombo.setSelectedServerListId(mgrServerListId);

        String serverListId = policyObj.getAuthServerListId();
        if (serverListId == null)
            serverListId = groupObj.getSiteObject().getSemSite().getId();

        authServerListCombo.setSelectedServerListId(serverListId);

    }

    /**
     * Always reports 500 by 400, whatever the contents and mode.
     */
    public Dimension getPreferredSize()
    {
        return new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);
    }

    /**
     * Maps the mode to a help token; for example mode 2 returns the DHCP token, and any value
     * other than 0, 1 or 2 falls to the integrated token.
     */
    public String getContentSensitiveHelpToken()
    {
        switch (policyMode)
        {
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

    /**
     * Dialog opened by both preview buttons; it is static, so it holds no reference to this panel,
     * and it only replaces the OK button text with UIText entry 3584.
     */
    private static class ManagementServerListDlg extends ServerListDlg
    {
        private static final long serialVersionUID = -7528555769502060200L;

        public ManagementServerListDlg(SemServerList semServerList)
        {
            super(semServerList);
        }

        protected String getOkButtonText()
        {
            return UIText.get(3584);
        }
    }
}
