/*
 * Provides one step of a firewall-rule wizard where the user chooses whether a rule applies to any
 * host or to a list of hosts they build. The constructor lays out the widgets. It then creates a
 * FwHostTrigger that holds a RemoteHostTrigger with one empty FwHostContainer, and wraps that same
 * container in a HostContainerObject. Added hosts go to both the table model and that wrapper, and
 * after a delete the table is rebuilt from the wrapper. refresh sets the prompt from the rule
 * action held by FirewallRuleHandler, isValidData stops an empty selected list, and addData copies
 * the choice, the table rows and the trigger into that handler.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.schema.FwHostContainer;
import com.ralrora.scm.common.configobject.schema.FwHostTrigger;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.RemoteHostTrigger;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostContainerObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostEnableObject;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class SelectRuleHostPanel extends JPanel implements WizardPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Header text for the table's only column; it is given to the model together with COL_MAPPING
     * in initialize.
     */
    private static final String[] COL_NAMES = { MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "SelectRuleHostPanel.column.Host") };

    private static final int[] COL_MAPPING = { 1 };

    private WizardPanel previousPanel = null;

    private WizardPanel nextPanel = null;

    /**
     * Read once per instance from the license singleton; it picks between the plain and the .SBE
     * message keys in both initialize and refresh.
     */
    private boolean isSBE = LicenseObject.getInstance().isSBProduct();

    private JLabel label = new JLabel();

    private ButtonGroup buttonGroup = new ButtonGroup();

    private JRadioButton anyHost = null;

    private JRadioButton selectedHosts = null;

    private JButton addBtn = new JButton(UIText.get(5));

    private JButton removeBtn = new JButton(UIText.get(4354));

    private JTable resultTable = new StripesTable();

    private JScrollPane resultScrollPane = new JScrollPane();

    private SortableTableModel resultModel = new SortableTableModel();

    /**
     * Wraps the FwHostContainer built in the constructor; refreshTable rebuilds the table from it,
     * so addHost adds each host here as well as to resultModel.
     */
    private HostContainerObject containerObject = null;

    /**
     * Built in the constructor and handed to FirewallRuleHandler by addData, but only while the
     * selected-hosts option is on.
     */
    private FwHostTrigger hostTrigger = null;

    /**
     * Given to the next panel when initialize creates it, and read by addHost to choose dialog
     * type 3 instead of 0.
     */
    private boolean isMacOsRulePanel = false;

    /**
     * Same as passing false, so addHost opens its dialog with type 0.
     */
    public SelectRuleHostPanel() {
        this(false);
    }

    public SelectRuleHostPanel(boolean isMacPanel) {
        super();

        // Must be set before initialize runs, because initialize passes it to the
        // SelectRuleNetworkServicePanel it creates.
        isMacOsRulePanel = isMacPanel;
        initialize();
        containerObject = null;

        // The one FwHostContainer instance is put into the remote trigger and also wrapped by
        // containerObject below, so both hold a reference to the same container.
        RemoteHostTrigger remoteTrigger = new RemoteHostTrigger();
        FwHostContainer remoteContainer = new FwHostContainer();
        remoteTrigger.addFwHostContainer(remoteContainer);
        this.hostTrigger = new FwHostTrigger();
        this.hostTrigger.setOptRemoteHostTrigger(remoteTrigger);

        // The 3 is the same direction value that addHost passes to getDirectionDesc for each new
        // host.
        containerObject = new HostContainerObject(remoteContainer, 3);
    }

    /**
     * Reads the rule action from the handler on every call, so each call reflects the handler's
     * current action. Action 1 picks the Allow key, 2 picks the Block key, and any other value,
     * including 0 or a negative number, picks the Ask key, each in its SBE or plain form.
     */
    public void refresh() {
        FirewallRuleHandler rHandler = FirewallRuleHandler.getInstance();

        if (isSBE) {
            if (rHandler.getRuleAction() == 1) {
                label
                    .setText(MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "SelectRuleHostPanel.label.DoYouWantToAllowToAllOrSelected.SBE"));
            }
            else if (rHandler.getRuleAction() == 2) {
                label
                    .setText(MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "SelectRuleHostPanel.label.DoYouWantToBlockToAllOrSelected.SBE"));
            }
            else {
                label
                    .setText(MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "SelectRuleHostPanel.label.DoYouWantToAskToAllOrSelected.SBE"));
            }
        }
        else {
            if (rHandler.getRuleAction() == 1) {
                label.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "SelectRuleHostPanel.label.DoYouWantToAllowToAllOrSelected"));
            }
            else if (rHandler.getRuleAction() == 2) {
                label.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "SelectRuleHostPanel.label.DoYouWantToBlockToAllOrSelected"));
            }
            else {
                label.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                    "SelectRuleHostPanel.label.DoYouWantToAskToAllOrSelected"));
            }
        }
    }

    /**
     * Always records whether the selected-hosts option is on. Only when it is on does it replace
     * the handler's host list with the table rows and hand over hostTrigger; with any host chosen,
     * the handler's earlier host objects and trigger are left as they were.
     */
    public void addData() {
        FirewallRuleHandler rHandler = FirewallRuleHandler.getInstance();
        rHandler.setApplyToSelectedHosts(selectedHosts.isSelected());

        if (selectedHosts.isSelected()) {
            rHandler.removeAllHostObjects();
            // Cast.cast turns the model's data vector, which holds the HostObject rows from
            // addHost or refreshTable, into the raw Collection that addAllHostObjects takes.
            rHandler.addAllHostObjects((Collection) Cast.cast(resultModel.getDataVector()));
            rHandler.setHostTrigger(hostTrigger);
        }
    }

    /**
     * Registration is ignored; the panel keeps no listeners.
     */
    public void addListener(WizardListener listener) {
    }

    public void removeListener(WizardListener listener) {
    }

    /**
     * Places the banner at grid row 0 and the body panel at row 1 of this panel's GridBagLayout.
     * The body puts the prompt label, the two radio buttons, the host table and the add/remove
     * buttons in rows 0 to 4 of its own grid, spaced by getGridBagConstaint.
     */
    private void initialize() {
        String title = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "SelectRuleHostPanel.title.HostInformation");
        String content = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "SelectRuleHostPanel.description.HostInformation");

        if (isSBE) {
            anyHost = new JRadioButton(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "SelectRuleHostPanel.radio.AnyHost.SBE"));
            selectedHosts = new JRadioButton(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                "SelectRuleHostPanel.radio.SelectedHosts.SBE"));
        }
        else {
            anyHost = new JRadioButton(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "SelectRuleHostPanel.radio.AnyHost"));
            selectedHosts = new JRadioButton(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "SelectRuleHostPanel.radio.SelectedHosts"));
        }

        JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);

        setLayout(new GridBagLayout());
        add(headPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        resultModel.setColumnNames(COL_NAMES);
        resultModel.setColumnMapping(COL_MAPPING);
        resultModel.setEditMode(false);

        resultTable.setModel(resultModel);
        resultModel.addMouseListenerToHeaderInTable(resultTable);
        resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        resultTable.setShowGrid(true);
        UiUtilities.setupScrollPane(resultScrollPane, resultTable);
        JPanel pane = new JPanel();
        pane.setLayout(new BorderLayout());

        resultScrollPane.setPreferredSize(new Dimension(180, 150));
        resultScrollPane.setMinimumSize(new Dimension(180, 150));
        // One entry with the whole fraction, so the single column takes all of the given width.
        float[] colSizes = { 1f };

        int width = resultScrollPane.getWidth();

        if (width == 0) {
            // Not laid out yet; use 445 as a default width.
            width = 445;
        }

        // With the 445 fallback the column is sized against 445 - 8 = 437 pixels.
        UIUtilities.resizeColumns(resultTable, colSizes, width - 8);

        pane.add(resultScrollPane, BorderLayout.CENTER);

        ActionListener radioButtonActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                SelectRuleHostPanel.this.radioSelectionChanged();
            }
        };

        anyHost.addActionListener(radioButtonActionListener);
        selectedHosts.addActionListener(radioButtonActionListener);
        addBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ev) {
                SelectRuleHostPanel.this.addHost();
            }
        });

        removeBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent ev) {
                SelectRuleHostPanel.this.deleteHost();
            }
        });

        // anyHost starts selected, and putting both buttons in one ButtonGroup makes the choice
        // exclusive.
        anyHost.setSelected(true);

        buttonGroup.add(anyHost);
        buttonGroup.add(selectedHosts);

        panel.add(label, getGridBagConstaint(0, 0));
        panel.add(anyHost, getGridBagConstaint(0, 1));
        panel.add(selectedHosts, getGridBagConstaint(0, 2));
        panel.add(resultScrollPane, getGridBagConstaint(0, 3));

        JPanel buttonPanel = UIUtilities
            .getButtonPanel(new JButton[] { addBtn, removeBtn }, 0, 4, true);

        panel.add(buttonPanel, getGridBagConstaint(0, 4));

        add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(40, 40, 0, 40), 0, 0));

        // setSelected fires no ActionEvent, so the listener never ran for the initial selection;
        // this call disables the table and buttons to match anyHost being selected.
        radioSelectionChanged();

        // The next panel is built only once, here, and linked back to this panel, so getNextPanel
        // returns this same instance on every call.
        nextPanel = new SelectRuleNetworkServicePanel(isMacOsRulePanel);
        nextPanel.setPreviousPanel(this);
    }

    /**
     * Enables the table and both buttons only while selectedHosts is chosen. It runs from the
     * shared radio-button listener and once at the end of initialize.
     */
    private void radioSelectionChanged() {
        if (selectedHosts.isSelected()) {
            resultTable.setEnabled(true);
            addBtn.setEnabled(true);
            removeBtn.setEnabled(true);
        }
        else {
            resultTable.setEnabled(false);
            addBtn.setEnabled(false);
            removeBtn.setEnabled(false);
        }
    }

    /**
     * Seeds a HostDialog with an empty IpAddress, the IP-address type label and the description
     * for direction 3. The dialog type is 3 when isMacOsRulePanel is set and 0 otherwise.
     */
    private void addHost() {
        int direction = 3;
        HostObject newObject = new HostObject(new IpAddress(),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject",
                "HostObject.type.IPAddress"), HostEnableObject.getDirectionDesc(direction));

        int hostDialogType = 0;

        if (isMacOsRulePanel)
            hostDialogType = 3;

        HostDialog dialog = new HostDialog(newObject, hostDialogType);
        // Only when the dialog reports OK is the returned object added, to both the table model
        // and containerObject, so the two stay in step until refreshTable rebuilds the table from
        // the container.
        if (dialog.isOk())
        {
            containerObject.getAllAddress();
            HostObject hostObject = dialog.getObject();
            resultModel.addRow(hostObject);
            containerObject.addHostObject(hostObject);
        }
    }

    /**
     * With no selection it shows a notice and returns without asking. Otherwise it asks for
     * confirmation with the single-host message for one row or the multi-host message for several.
     * It removes rows only by deleting their HostObjects from containerObject and then rebuilding
     * the table.
     */
    private void deleteHost() {
        int[] rows = resultTable.getSelectedRows();

        if ((rows == null) || (rows.length == 0)) {
            JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                "SelectRuleHostPanel.SelectOneLineBeforeDeleteHost"));

            return;
        }

        String message = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostContainerPanel.ConfirmDeleteHost");

        if (rows.length > 1) {
            message = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                "SelectRuleHostPanel.ConfirmDeleteMultiHosts");
        }

        int result = UIUtilities
            .confirmYesNoOptionDialog(message, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostContainerPanel.title.DeleteHost"));

        if (result == JOptionPane.YES_OPTION) {

            // The model is left untouched during this loop and rebuilt only afterwards, so each
            // index from getSelectedRows still points to the same row while objects are removed.
            for (int index = 0; index < rows.length; index++) {
                HostObject hostObj = (HostObject)resultModel.getRow(rows[index]);
                containerObject.deleteHostObject(hostObj);
            }

            refreshTable();
        }
    }

    /**
     * Clears the model from the last row down. For example, with 3 rows it removes index 2, then
     * 1, then 0, so no removal shifts a row into an index the loop has not yet reached.
     */
    private void refreshTable() {
        int len = resultModel.getRowCount();

        for (int i = len - 1; i >= 0; i--)
            resultModel.removeRow(i);

        ArrayList<HostObject> hosts = containerObject.getAllAddress();

        // If getAllAddress returns null, the table stays empty after the clear above.
        if (hosts != null) {
            List<HostObject> hostObjects = new ArrayList<HostObject>();

            for (HostObject hostObject : hosts) {
                hostObjects.add(hostObject);
            }

            resultModel.setDataVector(new Vector<>((Collection) Cast.cast(hostObjects)));
        }

        resultModel.sortTable(-1);

        // Selects the first row whenever any rows are left, so the next delete already has a
        // selection.
        if (resultTable.getRowCount() > 0)
            resultTable.setRowSelectionInterval(0, 0);
    }

    /**
     * Each cell starts with 2-pixel insets, west anchor, horizontal fill and horizontal weight 1.
     * gridY then adjusts it: row 0 gets a 10-pixel bottom gap, rows 1 and 2 a left inset of 12,
     * row 3 a left inset of 32 with fill BOTH and vertical weight 1 so the table takes the spare
     * height, and row 4 a left inset of 22. Any other row keeps the defaults.
     */
    private GridBagConstraints getGridBagConstaint(int gridX, int gridY) {
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = gridX;
        cons.gridy = gridY;

        int left = 2;
        int right = 2;
        int top = 2;
        int bottom = 2;
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.weightx = 1.0;

        switch (gridY) {
            case 0:
                bottom = 10;
                break;

            case 1:
            case 2:
                left = left + 10;
                break;

            case 3:
                cons.weighty = 1.0;
                cons.fill = GridBagConstraints.BOTH;
                left = left + 30;
                break;

            case 4:
                left = left + 20;
                break;
        }

        cons.insets = new Insets(top, left, bottom, right);

        return cons;
    }

    /**
     * Fails only when the selected-hosts option is on and the table has no rows, and then shows an
     * information dialog over the main frame. With any host chosen, an empty table is accepted.
     */
    public boolean isValidData() {

        if (selectedHosts.isSelected() && (resultModel.getDataVector().size() == 0)) {
            String message = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "SelectRuleHostPanel.message.AddAtLeastOne");

            String title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "SelectRuleHostPanel.message.title.Information");

            JOptionPane.showMessageDialog(Manager.getFrame(), message, title,
                JOptionPane.INFORMATION_MESSAGE);
            return false;
        }

        return true;
    }

    public WizardPanel getNextPanel() {
        return nextPanel;
    }

    public WizardPanel getPreviousPanel() {
        return previousPanel;
    }

    public void setPreviousPanel(WizardPanel panel) {
        this.previousPanel = panel;
    }

    /**
     * Returns the Swing preferred size computed from this panel's layout.
     */
    public Dimension getWizardPreferredSize() {
        return getPreferredSize();
    }
}
