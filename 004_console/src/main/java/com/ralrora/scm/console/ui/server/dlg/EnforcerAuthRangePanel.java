/*
 * Shows and edits three lists of address entries for the authentication section of a policy's
 * gateway enforcement settings. The first list holds client addresses and has an on/off checkbox.
 * The other two are trusted internal and trusted external ranges, and they share one table whose
 * model is swapped when the combo box changes. setData copies the bean lists into three table
 * models. The user then edits rows through the add dialog, a bulk text dialog checked by
 * AuthRangeValidator, the remove button or the enable checkboxes. updateData writes all three
 * models back, whichever trusted list is on screen.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerAuthSectionObject;
import com.ralrora.scm.console.logicobject.EnforcerExternalIpRangeObject;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerInternalIpRangeObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.EnforcerSpecifiedClientOnlyObject;
import com.ralrora.scm.console.logicobject.GatewayEnforcementObject;
import com.ralrora.scm.console.logicobject.IpAddressRangeSubNetObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.TextValidator;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxRenderer;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class EnforcerAuthRangePanel
    extends JPanel
    implements EnforcerPanel, ContentSensitiveHelpPage
{
    /**
     * Starting state of the client checkbox; setData overwrites it only when the policy has a
     * specified-client object.
     */
    private final boolean ONLY_AUTH_CLIENT_WITH_THESE_IP = true;
    
    /**
     * One of either 'Trusted Internal IP Range' (index 0) or 'Trusted external
     * IP Range' in drop down box.
     */
    private Object[] selRengeItems =
    {
        MessageResources
            .getInstance()
            .getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "EnforcerAuthRangePanel.label.trustedInternalIPRange"),

        MessageResources
            .getInstance()
            .getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "EnforcerAuthRangePanel.label.trustedExternalIPRange")
    };
    // client ip address range componentes
    private JCheckBox jCbxClient =
        new JCheckBox(
            MessageResources
                .getInstance()
                .getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "EnforcerAuthRangePanel.ckbox.onlyAuthenticateClients"),
            ONLY_AUTH_CLIENT_WITH_THESE_IP);
    /**
     * Backs the client table; its rows are IpAddressRangeSubNetObject entries, as getValueAt casts
     * them.
     */
    private AuthRangeTableModel clientModel = new AuthRangeTableModel();
    private JTable jTClient = new JTable(clientModel);

    private JButton jBClientAdd = new JButton(UIText.get(5));
    private JButton jBClientEdit = new JButton(UIText.get(1025));
    private JButton jBClientRemove = new JButton(UIText.get(4354));

    // trusted ip address range componentes
    private JComboBox jCmbSelRange = new JComboBox(selRengeItems);
    /**
     * The two trusted models live apart from the table, so edits to the hidden list survive while
     * the other list is shown.
     */
    private AuthRangeTableModel trustedInternalModel =
        new AuthRangeTableModel();
    private AuthRangeTableModel trustedExternalModel =
        new AuthRangeTableModel();
    /**
     * Starts on the internal model to match the combo box, which selects its first item (index 0,
     * internal) by default.
     */
    private JTable jTTrusted = new JTable(trustedInternalModel);
    /**
     * The trusted buttons look up jTTrusted.getModel() at click time, so they act on whichever
     * trusted list is on screen.
     */
    private JButton jBTrustedAdd = new JButton(UIText.get(5));
    private JButton jBTrustedEdit = new JButton(UIText.get(1025));
    private JButton jBTrustedRemove = new JButton(UIText.get(4354));

    public EnforcerAuthRangePanel()
    {
        // Only builds and wires the components; the tables stay empty until setData is called.
        initialize();
    }

    /** Implementation of EnforcerPanel */
    public boolean isValidate()
    {
        // Accepts unconditionally; typed text is checked in AuthRangeValidator before it can reach
        // any model.
        return (true);
    }

    /** Implementation of EnforcerPanel */
    public void setData(
        EnforcerGroupObject groupObject,
        EnforcerPolicyObject policyObject,
        SiteObject siteObject)
    {
        // Get the gateway enforcement data bean object first.
        GatewayEnforcementObject bean =
            policyObject.getGatewayEnforcementObject(false);

        // Without gateway enforcement data, leave all the display
        // components as default and return.
        if (bean == null)
        {
            // Nothing is changed here, so a panel that has not been loaded keeps empty models and
            // a checked client checkbox.
            return;
        }

        // The auth section is used without a null check, so a gateway enforcement object reaching
        // this point must carry one.
        EnforcerAuthSectionObject authBean = bean.getAuthSectionObject();

        EnforcerSpecifiedClientOnlyObject specClientBean =
            authBean.getSpecifiedClientOnlyObject();
        // Each of the three sub-objects is optional; a missing one leaves its model, and for the
        // client list the checkbox, as they were.
        if (specClientBean != null)
        {
            jCbxClient.setSelected(specClientBean.isEnabled());
            // reset replaces the model's rows with the bean's addresses instead of appending to
            // them.
            clientModel.reset(specClientBean.getAllAddresses());
        }

        EnforcerInternalIpRangeObject internalIpBean =
            authBean.getInternalIpRangeObject();
        if (internalIpBean != null)
        {
            trustedInternalModel.reset(internalIpBean.getAllAddresses());
        }

        EnforcerExternalIpRangeObject externalIpBean =
            authBean.getExternalIpRangeObject();
        if (externalIpBean != null)
        {
            trustedExternalModel.reset(externalIpBean.getAllAddresses());
        }
    }

    /** Implementation of EnforcerPanel */
    public void updateData(
        EnforcerGroupObject groupBean,
        EnforcerPolicyObject policyBean,
        SiteObject siteBean)
    {
        // Set gateway enforcement auth section object
        EnforcerAuthSectionObject authBean =
            policyBean.getGatewayEnforcementObject(true).getAuthSectionObject();
        // Set specified client object
        authBean.setSpecifiedClientOnlyObject(
            jCbxClient.isSelected(),
            clientModel.getModelData());
        // Set trusted internal Ip range object
        authBean.setInternalIpRangeObject(trustedInternalModel.getModelData());
        // Set trusted external Ip range object
        authBean.setExternalIpRangeObject(trustedExternalModel.getModelData());
    }

    /** Implementation of ContentSensitiveHelpPage */
    public String getContentSensitiveHelpToken()
    {
        // Key used by the help system to open the page for this panel.
        return "sesm_admin_servers_dialog_enforcement_properties_auth_range";
    }

    private void initialize()
    {
        // The two titled sections are stacked in one column, each with weight 1.0, so they split
        // extra height equally.
        this.setLayout(new GridBagLayout());

        add(
            getClientPanel(),
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(5, 5, 0, 5),
                0,
                0));

        add(
            getTrustedPanel(),
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 5),
                0,
                0));

        // Runs after both panels are built so the tables exist with their models and the column
        // settings apply to the final columns.
        initTable(jTClient);
        initTable(jTTrusted);

        // Sets the remove buttons' first state before any selection event has fired; the selection
        // listeners keep them current after this.
        EnforcerTableModelBase.updateButton(jTClient, jBClientRemove);
        EnforcerTableModelBase.updateButton(jTTrusted, jBTrustedRemove);
    }

    private JPanel getClientPanel()
    {
        // Narrows the default viewport to two thirds of its width and sizes it to five rows, e.g.
        // row height 16 plus margin 1 gives 85 pixels.
        Dimension dim = jTClient.getPreferredScrollableViewportSize();
        jTClient.setPreferredScrollableViewportSize(
            new Dimension(
                dim.width * 2 / 3,
                (jTClient.getRowHeight() + jTClient.getRowMargin()) * 5));
        // With single selection, getSelectedRow in removeIPAddress names the one row the user
        // picked.
        jTClient.getSelectionModel().setSelectionMode(
            DefaultListSelectionModel.SINGLE_SELECTION);

        jTClient.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e)
                {
                    // Re-evaluates the remove button on every selection change of the client
                    // table.
                    EnforcerTableModelBase.updateButton(
                        jTClient,
                        jBClientRemove);
                }
            });

        jBClientAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // addIPAddress takes its direction from the trusted-range combo box, so the client
                // list's dialog also gets that combo's current index.
                addIPAddress(clientModel);
            }
        });
        jBClientEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Opens the whole-list text editor bound to the client model.
                editAllIPAddress(clientModel);
            }
        });
        jBClientRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Removes the row selected in the client table from whatever model that table
                // currently shows.
                removeIPAddress(jTClient);
            }
        });

        JPanel buttonPanel = new JPanel();
        UIUtilities.layoutButtonPanel(
            buttonPanel,
            new JButton[] { jBClientAdd, jBClientEdit, jBClientRemove },
            1,
            3,
            true);

        JPanel topPanel = new JPanel(new GridBagLayout());
        Border border =
            BorderFactory.createTitledBorder(
                MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "EnforcerAuthRangePanel.label.authenticateClientIPRange"));
        topPanel.setBorder(border);
        // The checkbox spans the top row, the table fills row 1 across columns 0 and 1 with all
        // extra space, and the buttons sit in column 2 anchored to the bottom.
        topPanel.add(
            jCbxClient,
            new GridBagConstraints(
                0,
                0,
                5,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 5),
                0,
                0));

        topPanel.add(
            new JScrollPane(jTClient),
            new GridBagConstraints(
                0,
                1,
                2,
                1,
                1.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 0),
                0,
                0));

        topPanel.add(
            buttonPanel,
            new GridBagConstraints(
                2,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.SOUTH,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,
                0));

        return topPanel;
    }

    private JPanel getTrustedPanel()
    {
        // JComboBox fires a DESELECTED event for the old item and a SELECTED event for the new
        // one; reacting only to SELECTED swaps the model once per change.
        jCmbSelRange.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e)
            {
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    // Index 0 picks the internal model and every other index picks the external
                    // one.
                    AuthRangeTableModel model =
                        jCmbSelRange.getSelectedIndex() == 0
                            ? trustedInternalModel
                            : trustedExternalModel;
                    // Skips the swap when the chosen model is already shown, e.g. when the same
                    // item is picked again.
                    if (jTTrusted.getModel() != model)
                    {
                        jTTrusted.setModel(model);
                        // setModel rebuilds the table's columns from the new model by default,
                        // which drops the widths, renderer and editor, so they are applied again
                        // here.
                        initTable(jTTrusted);
                    }
                }
            }
        });

        // Same sizing as the client table: two thirds of the default width and five rows high.
        Dimension dim = jTTrusted.getPreferredScrollableViewportSize();
        jTTrusted.setPreferredScrollableViewportSize(
            new Dimension(
                dim.width * 2 / 3,
                (jTTrusted.getRowHeight() + jTTrusted.getRowMargin()) * 5));
        jTTrusted.getSelectionModel().setSelectionMode(
            DefaultListSelectionModel.SINGLE_SELECTION);

        jTTrusted.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e)
                {
                    EnforcerTableModelBase.updateButton(
                        jTTrusted,
                        jBTrustedRemove);
                }
            });

        jBTrustedAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Resolved at click time so a new entry goes to the internal or external list,
                // whichever is shown.
                addIPAddress((EnforcerTableModelBase) jTTrusted.getModel());
            }
        });
        jBTrustedEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                editAllIPAddress(
                    (EnforcerTableModelBase) jTTrusted.getModel());
            }
        });
        jBTrustedRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                removeIPAddress(jTTrusted);
            }
        });

        JPanel buttonPanel = new JPanel();
        UIUtilities.layoutButtonPanel(
            buttonPanel,
            new JButton[] { jBTrustedAdd, jBTrustedEdit, jBTrustedRemove },
            1,
            3,
            true);

        JPanel topPanel = new JPanel(new GridBagLayout());
        Border border =
            BorderFactory.createTitledBorder(
                MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "EnforcerAuthRangePanel.label.trustedIPRange"));
        topPanel.setBorder(border);
        // Row 0 holds the label and the combo box side by side; the table and buttons below use
        // the same grid as the client section.
        topPanel.add(
            new JLabel(
                MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "EnforcerAuthRangePanel.label.selectIPRange")),
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 8, 0, 0),
                0,
                0));

        topPanel.add(
            jCmbSelRange,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,
                0));

        topPanel.add(
            new JScrollPane(jTTrusted),
            new GridBagConstraints(
                0,
                1,
                2,
                1,
                1.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(5, 5, 5, 0),
                0,
                0));

        topPanel.add(
            buttonPanel,
            new GridBagConstraints(
                2,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.SOUTH,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,
                0));

        return topPanel;

    }

    /**
     * Passes the combo index (0 internal, otherwise external) to the dialog and adds its address
     * object only when the dialog reports OK; the dialog is disposed either way.
     */
    private void addIPAddress(EnforcerTableModelBase model)
    {
        int direction = jCmbSelRange.getSelectedIndex();
        AddIPRangeDlg dlg = new AddIPRangeDlg(false, null, direction);
        if (dlg.isOk())
        {
            model.add(dlg.getAddressObject());
        }
        dlg.dispose();
    }

    /**
     * Builds the help text by joining four resource strings: the format description, then the
     * single address, range and subnet forms.
     */
    private void editAllIPAddress(EnforcerTableModelBase model)
    {
        String prompt =
            MessageResources
                .getInstance()
                .getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "EnforcerAuthRangePanel.html.theFormatOfTheText")
                + MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "EnforcerAuthRangePanel.html.singleIPAddress")
                + MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "EnforcerAuthRangePanel.html.IPRange")
                + MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "EnforcerAuthRangePanel.html.subnet");

        // The validator holds the target model; entries it parses in isValidate are what its
        // exportContent later writes into that model.
        AuthRangeValidator val = new AuthRangeValidator(model);
        IpEditAllDlg dlg = new IpEditAllDlg(prompt, val);
        if (dlg.isOk())
        {
            dlg.exportContent();
        }
        // Disposed whether or not the user confirmed; the model changes only when the dialog
        // reports OK.
        dlg.dispose();
    }

    /**
     * Removes the currently selected row; with nothing selected, getSelectedRow returns -1, and
     * that value is passed on unchanged.
     */
    private void removeIPAddress(JTable jTable)
    {
        EnforcerTableModelBase model =
            (EnforcerTableModelBase) jTable.getModel();
        model.remove(jTable.getSelectedRow());
    }

    private void initTable(JTable jTable)
    {
        // Gives the enable column 10% and the address column 90% of the width.
        UIUtilities.resizeColumns(jTable, new float[] { 0.1F, 0.9F }, 100.0F, false);
        TableColumn column = jTable.getColumnModel().getColumn(0);
        // Column 0 shows the Boolean from getValueAt as a checkbox, and the editor is bound to
        // this table so toggles reach its current model.
        column.setCellRenderer(new CheckBoxRenderer(true));
        column.setCellEditor(new EnforcerTableCheckBoxEditor(jTable));
    }

    /**
     * Two-column view over IpAddressRangeSubNetObject rows kept in the inherited list: an enable
     * flag and the address text.
     */
    private class AuthRangeTableModel extends EnforcerTableModelBase
    {
        public int getColumnCount()
        {
            return (2);
        }

        public String getColumnName(int column)
        {
            switch (column)
            {
                case 0 :
                    return (
                        MessageResources
                            .getInstance()
                            .getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "EnforcerAuthRangePanel.label.enable"));
                // Any column index other than 0 gets the address heading.
                default : // 1
                    return (
                        MessageResources
                            .getInstance()
                            .getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "EnforcerAuthRangePanel.label.ipAddressRange"));
            }
        }

        public boolean isCellEditable(int row, int column)
        {
            // Only the enable flag is edited in place; addresses change through the add, bulk edit
            // and remove actions.
            return (column == 0);
        }

        public Object getValueAt(int row, int column)
        {
            IpAddressRangeSubNetObject subNet =
                (IpAddressRangeSubNetObject) list.get(row);
            switch (column)
            {
                case 0 :
                    // Returned as a Boolean so the checkbox renderer in column 0 can draw it.
                    return (new Boolean(subNet.isEnabled()));
                default :
                    return (subNet.getAddressString());
            }
        }
    }

    /**
     * Turns a model into editable text and parses edited text back into entries. isValidate must
     * run before exportContent, because exportContent applies only the entries gathered by the
     * last validation.
     */
    private class AuthRangeValidator implements TextValidator
    {
        /**
         * Entries parsed by isValidate, in line order, waiting for exportContent; they are cleared
         * when a line fails.
         */
        private ArrayList validateAddress = new ArrayList();
        /**
         * Counts the lines checked so far so the error message can name the line that failed.
         */
        private int lineNumber;
        private EnforcerTableModelBase model;

        public AuthRangeValidator(EnforcerTableModelBase model)
        {
            this.model = model;
        }

        /** Implementation of TextValidator */
        public String importContent()
        {
            StringBuffer sb = new StringBuffer();
            Iterator iterator = model.getModelData().iterator();

            IpAddressRangeSubNetObject subNet;
            while (iterator.hasNext())
            {
                subNet = (IpAddressRangeSubNetObject) iterator.next();
                sb
                    .append(
                        subNet.isEnabled()
                            + "\t"
                            + subNet.getAddressString()
                            + "\n");
            }

            return (sb.toString());
        }

        /** Implementation of TextValidator */
        public Collection exportContent(String str)
        {
            // The text argument is ignored; the model is replaced by the entries the last
            // isValidate call collected. The method returns null.
            model.reset(validateAddress);
            return (null);
        }

        /** Implementation of TextValidator */
        public boolean isValidate(String str)
        {
            // Null or empty text passes without parsing and adds no entries.
            if ((str == null) || (str.length() == 0))
            {
                return (true);
            }

            // StringTokenizer returns no empty tokens, so blank lines are skipped and lineNumber
            // counts only non-blank lines.
            StringTokenizer token = new StringTokenizer(str, "\n");
            lineNumber = 0;

            while (token.hasMoreTokens())
            {
                ++lineNumber;
                // Checking stops at the first bad line, so later lines are neither parsed nor
                // reported.
                if (!isLineOk(token.nextToken()))
                {
                    // The one-based line count fills the placeholder of the localized error
                    // message.
                    Object[] arg = { new Integer(lineNumber)};
                    String message =
                        MessageFormat.format(
                            MessageResources
                                .getInstance()
                                .getString(
                                    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                    "EnforcerAuthRangePanel.msg.theIPAddressInLineIsNotValid"),
                            arg);
                    JOptionPane.showMessageDialog(
                        Manager.frame,
                        message,
                        MessageResources
                            .getInstance()
                            .getString(
                                "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "EnforcerAuthRangePanel.msg.error"),
                        JOptionPane.ERROR_MESSAGE);
                    // Drops the entries parsed so far, so a partly valid text never reaches the
                    // model.
                    validateAddress.clear();
                    return (false);
                }
            }

            return (true);
        }

        private boolean isLineOk(String line)
        {
            // Lines starting with "#" are treated as comments and add no entry.
            if ((line.length() == 0) || line.startsWith("#"))
            {
                return (true);
            }

            StringTokenizer token = new StringTokenizer(line);
            if (token.countTokens() != 2)
            {
                return (false);
            }

            String enableStr = token.nextToken();
            // Only lowercase "true" or "false" is accepted, so "TRUE" is rejected even though
            // Boolean would read it.
            if (!enableStr.equals("true") && !enableStr.equals("false"))
            {
                return (false);
            }

            boolean enable = new Boolean(enableStr).booleanValue();
            String ipRangeStr = token.nextToken().trim();

            // A dash is looked for before a slash, so a dash anywhere after the first character
            // makes the line a range.
            int index1 = ipRangeStr.indexOf('-');
            int index2 = ipRangeStr.indexOf('/');
            String fromIP = ipRangeStr;
            String toIP = ipRangeStr;
            // 0: single address, 1: start-end range, 2: subnet
            int rangeType = 0;

            if (index1 > 0)
            {
                rangeType = 1;
                fromIP = ipRangeStr.substring(0, index1).trim();
                toIP = ipRangeStr.substring(index1 + 1).trim();
            }
            else if (index2 > 0)
            {
                rangeType = 2;
                fromIP = ipRangeStr.substring(0, index2).trim();
                toIP = ipRangeStr.substring(index2 + 1).trim();
            }

            // Both ends are checked even for a single address, where from and to are the same
            // string.
            if (Utility.isValidIPAddress(fromIP)
                && Utility.isValidIPAddress(toIP))
            {
                if ((rangeType == 1)
                    && (Utility.getIpLong(fromIP) > Utility.getIpLong(toIP)))
                {
                    return (false);
                }
            }
            else
            {
                return (false);
            }

            // for a single IP address, to is the same as from.
            IpAddressRangeSubNetObject subNet =
                IpAddressRangeSubNetObject.newInstance(
                    rangeType,
                    enable,
                    "",
                    fromIP,
                    toIP);
            // Appended in line order; a line that fails later clears this list.
            validateAddress.add(subNet);

            return (true);
        }
    }
}
