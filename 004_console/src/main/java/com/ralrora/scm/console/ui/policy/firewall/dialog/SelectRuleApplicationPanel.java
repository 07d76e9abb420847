/*
 * Builds the wizard step that decides whether a new firewall rule covers every application or only
 * a listed set, and collects that list. The radio buttons switch the table and its add and remove
 * buttons on or off. Adding goes through an application dialog and a duplicate check against the
 * executables in an SoApplicationContainer, which is attached to an FwApplicationTrigger when the
 * panel is built. The container is the list of record: an add puts the entry into both the table
 * and the container, and a delete removes it from the container and then rebuilds the table from
 * it. isValidData rejects an empty selected list, and addData copies the choice, the rows and the
 * trigger into the shared FirewallRuleHandler singleton.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.FwApplicationTrigger;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.dialog.WizardListener;
import com.ralrora.scm.console.ui.policy.dialog.WizardPanel;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ApplicationObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Select rule application panel
 */
public class SelectRuleApplicationPanel extends JPanel implements
        WizardPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Set by whichever panel comes before this one, through setPreviousPanel, so the wizard can
     * step back.
     */
    private WizardPanel previousPanel = null;
    /**
     * Always a SelectRuleHostPanel, created at the end of initialize, which links its own previous
     * panel back to this one.
     */
    private WizardPanel nextPanel = null;

    private JLabel label = new JLabel(
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "SelectRuleApplicationPanel.label.DoYouWantToApplyToAllOrSelected"));
    private ButtonGroup buttonGroup = new ButtonGroup();
    private JRadioButton allApplications = new JRadioButton(
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "SelectRuleApplicationPanel.radio.AllApplications"));
    private JRadioButton selectedApplications = new JRadioButton(
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "SelectRuleApplicationPanel.radio.SelectedApplications"));

    /**
     * Built in initialize from addBtn and removeBtn. It is placed in grid row 4, below the table.
     */
    private JPanel buttonPanel = null;
    private JButton addBtn = new JButton(UIText.get(5));

    private JButton removeBtn = new JButton(UIText.get(4354));

    /**
     * Created in the constructor after initialize and bound to applicationContainer. addData
     * passes it to the handler only when selected applications apply.
     */
    private FwApplicationTrigger applicationTrigger = null;
    /**
     * Holds the executables chosen so far. addApplication checks for duplicates here, and
     * refreshTable rebuilds the table rows from this container rather than from the model.
     */
    private SoApplicationContainer applicationContainer = null;

    private static final String[] COL_NAMES = {
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "SelectRuleApplicationPanel.column.FileName"),
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "SelectRuleApplicationPanel.column.Description") };

    private static final int[] COL_MAPPING = { 1, 2 };

    private JTable resultTable = new StripesTable();

    private JScrollPane resultScrollPane = new JScrollPane();

    /**
     * Its data vector holds ApplicationObject rows. addData hands that vector straight to the
     * handler, and isValidData uses its size to catch an empty list.
     */
    private SortableTableModel resultModel = new SortableTableModel();

    public SelectRuleApplicationPanel() {
        initialize();

        // These two are assigned after initialize returns, which works because nothing in
        // initialize touches them. The add and remove listeners use them only once the user
        // clicks, after construction is done.
        applicationTrigger = new FwApplicationTrigger();
        applicationContainer = new SoApplicationContainer();
        applicationTrigger.setSoApplicationContainer(applicationContainer);
    }

    private void initialize() {
        String title = MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "SelectRuleApplicationPanel.title.ApplicationInformation"); //$NON-NLS-1$
        String content = MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "SelectRuleApplicationPanel.description.ApplicationInformation"); //$NON-NLS-1$
        // this is for top panel, it contains image Icon and description of
        // action.
        JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);
        setLayout(new GridBagLayout());
        // add the headPanel into this JPanel
        add(
                headPanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                        0, 0));

        // add the description of application to the panel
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
        resultScrollPane.setPreferredSize(new Dimension(300, 150));
        resultScrollPane.setMinimumSize(new Dimension(300, 150));

        // Fractions of the table width for the file name and description columns. Together they
        // take 0.98 of the width.
        float[] colSizes = { 0.6f, 0.38f };
        // The scroll pane has not been laid out yet while the panel is being built, so its width
        // is normally 0. In that case 445 is used as the width for sizing the columns.
        int width = resultScrollPane.getWidth();
        if (width == 0) {
            width = 445;
        }
        UIUtilities.resizeColumns(resultTable, colSizes, width);

        // One listener serves both radio buttons, because either click only needs the enabled
        // state refreshed from whichever button is now selected.
        ActionListener radioButtonActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                radioSelectionChanged();
            }
        };

        allApplications.addActionListener(radioButtonActionListener);
        selectedApplications.addActionListener(radioButtonActionListener);

        addBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addApplication();
            }
        });
        removeBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                deleteApplication();
            }
        });

        buttonPanel = UIUtilities.getButtonPanel(new JButton[] { addBtn,
                removeBtn }, 0, 4, true);

        // "All applications" starts selected. The radioSelectionChanged call further down then
        // disables the table and its buttons to match this default.
        allApplications.setSelected(true);

        buttonGroup.add(allApplications);
        buttonGroup.add(selectedApplications);

        // add the label
        panel.add(label, getGridBagConstaint(0, 0));
        // add the buttons
        panel.add(allApplications, getGridBagConstaint(0, 1));
        panel.add(selectedApplications, getGridBagConstaint(0, 2));
        // Row 3 gets weighty 1.0 in getGridBagConstaint, so the table absorbs any extra vertical
        // space.
        panel.add(resultScrollPane, getGridBagConstaint(0, 3));
        panel.add(buttonPanel, getGridBagConstaint(0, 4));
        // add the options panel into this panel
        this.add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(40, 40, 0, 40), 0, 0));

        // Brings the enabled state in line with the initial selection, because setSelected does
        // not fire the action listeners.
        radioSelectionChanged();

        nextPanel = new SelectRuleHostPanel();

        nextPanel.setPreviousPanel(this);
    }

    /**
     * Writes the flag every time. The handler's application list and trigger are replaced only in
     * selected mode, so in "all" mode whatever the handler already held stays untouched.
     */
    public void addData() {
        // Add the selected values to firewall rule handler
        boolean applyToSelectedApplications = selectedApplications.isSelected();

        FirewallRuleHandler.getInstance().setApplyToSelectedApplications(
                applyToSelectedApplications);

        if (applyToSelectedApplications) {
            // Clears the handler's list before adding the rows, so that running addData again does
            // not leave duplicates from an earlier pass.
            FirewallRuleHandler.getInstance().removeAllApplicationObjects();
            FirewallRuleHandler.getInstance().addAllApplicationObjects(
                    (Collection) Cast.cast(resultModel.getDataVector()));
            FirewallRuleHandler.getInstance().setApplicationTrigger(
                    applicationTrigger);
        }
    }

    /**
     * Fails only when selected mode is on with zero rows. In that case it shows a message on the
     * main frame and returns false. "All applications" always passes.
     */
    public boolean isValidData() {
        if (selectedApplications.isSelected()
                && resultModel.getDataVector().size() == 0) {
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                            "SelectRuleApplicationPanel.message.AddAtLeastOne")); //$NON-NLS-1$
            return false;
        }
        return true;
    }

    /**
     * The table and both buttons are enabled only in selected mode. Toggling back to "all" greys
     * them out but keeps the rows already listed.
     */
    private void radioSelectionChanged() {
        if (selectedApplications.isSelected()) {
            resultTable.setEnabled(true);
            addBtn.setEnabled(true);
            removeBtn.setEnabled(true);
        } else {
            resultTable.setEnabled(false);
            addBtn.setEnabled(false);
            removeBtn.setEnabled(false);
        }
    }

    /**
     * Fills a fresh ApplicationObject through the dialog. On OK, if no equal executable is already
     * in the container, the object is added as a table row and its executable is added to the
     * container, which keeps the two lists parallel.
     */
    private void addApplication() {

        ApplicationDialog dialog = new ApplicationDialog(
                Manager.getFrame(),
                MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                "ApplicationListDialog.addApplicationDlgTitle"),
                true,
                null,
                false);

        ApplicationObject newObject = new ApplicationObject();

        dialog.setObject(newObject);
        dialog.setVisible(true);

        if (dialog.isOk()) { // if "Ok" is pressed
            // On a duplicate, applicationExists has already shown the error, so this method just
            // returns and adds nothing.
            if (applicationExists(newObject, applicationContainer)) {
                return;
            } else {
                resultModel.addRow(newObject);
                Executable newExecutable = newObject.getExecutable();
                applicationContainer.addExecutable(newExecutable);
            }
        }
    }

    /**
     * Compares the new object's executable with each one in the container, using
     * PolicyHandler.compareTwoExecutableObj. At the first match it shows an error dialog naming
     * the application and returns true. It returns false when nothing matches, including when the
     * container is empty.
     */
    public boolean applicationExists(ApplicationObject obj,
            SoApplicationContainer appContainer) {
        Executable exe = obj.getExecutable();

        Iterator it = appContainer.getExecutable().iterator();
        while (it.hasNext()) {
            Executable exe2 = (Executable) it.next();
            if (PolicyHandler.compareTwoExecutableObj(exe2, exe)) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                MessageFormat
                                        .format(
                                                MessageResources
                                                        .getInstance()
                                                        .getString(
                                                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                                "ApplicationListDialog.error.AppAlreadyExists"),
                                                obj.getName()),
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                                "ApplicationListDialog.title.Error"),
                                JOptionPane.ERROR_MESSAGE);
                return true;
            }
        }
        return false;
    }

    /**
     * With no rows selected, it only shows a hint. Otherwise it asks for confirmation, using the
     * plural wording when more than one row is selected. On yes, it removes each selected row's
     * executable from the container and then rebuilds the table.
     */
    private void deleteApplication() {
        int[] rows = resultTable.getSelectedRows();

        if (rows == null || rows.length == 0) {

            JOptionPane
                    .showMessageDialog(
                            this,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                            "SelectRuleApplicationPanel.SelectOneLineBeforeDeleteApplication"));
        } else {
            String message = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                            "ApplicationListDialog.ConfirmDeleteAppTrigger");

            if (rows.length > 1) {
                message = MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                "ApplicationListDialog.ConfirmDeleteMultiAppTrigger");
            }

            int result = UIUtilities
                    .confirmYesNoOptionDialog(
                            message,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                            "ApplicationListDialog.title.DeleteApp"));
            if (result == JOptionPane.YES_OPTION) {
                // The model is not changed inside this loop, so every selected row index still
                // points at the same row until refreshTable runs.
                for (int index = 0; index < rows.length; index++) {
                    ApplicationObject appObj = (ApplicationObject) resultModel
                            .getRow(rows[index]);
                    Executable exec = appObj.getExecutable();

                    applicationContainer.removeExecutable(exec);
                }
                refreshTable();

            }
        }
    }

    /**
     * Empties the model and refills it with new ApplicationObject wrappers built from the
     * container's executables, then selects the first row if any remain. If the container returns
     * null, the table is simply left empty.
     */
    private void refreshTable() {
        int len = resultModel.getRowCount();
        // Removes from the last index down, so each removeRow does not shift the rows still
        // waiting to be removed.
        for (int i = len - 1; i >= 0; i--) {
            resultModel.removeRow(i);
        }

        Vector apps = applicationContainer.getExecutable();
        if (apps != null) {
            ArrayList applicationObjects = new ArrayList();
            for (int i = 0; i < apps.size(); i++) {
                Executable exec = (Executable) apps.get(i);
                applicationObjects.add(new ApplicationObject(exec));
            }
            // The rows are replaced in one call rather than added one at a time.
            resultModel.setDataVector(new Vector((Collection) Cast
                    .cast(applicationObjects)));
        }

        resultModel.sortTable(-1);
        if (resultTable.getRowCount() > 0) {
            resultTable.setRowSelectionInterval(0, 0);
        }
    }

    /**
     * Every cell is anchored west, fills horizontally and has weightx 1.0 with 2-pixel insets. The
     * row number then adjusts these: row 0 gets bottom 10, rows 1 and 2 get left 12, row 3 fills
     * both ways with weighty 1.0 and left 32, and row 4 gets left 22. For example, y=3 gives
     * Insets(2, 32, 2, 2).
     */
    private GridBagConstraints getGridBagConstaint(int x, int y) {
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = x;
        cons.gridy = y;

        int left = 2, right = 2, top = 2, bottom = 2;
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.weightx = 1.0;

        switch (y) {
        case 0: // the title
            bottom = 10;
            break;
        case 1: // radio buttons
        case 2:
            left += 10;
            break;
        case 3: // application table
            cons.weighty = 1.0;
            cons.fill = GridBagConstraints.BOTH;
            left += 30;
            break;
        case 4: // button
            left += 20;
            break;
        default:
            break;
        }

        cons.insets = new Insets(top, left, bottom, right);
        return cons;
    }

    /**
     * Override the getNextPanel() of WizardPanel
     */
    @Override
    public WizardPanel getNextPanel() {

        return nextPanel;
    }

    /**
     * Override the getPreviousPanel of WizardPanel
     */
    @Override
    public WizardPanel getPreviousPanel() {

        return previousPanel;
    }

    /**
     * Override the setPreviousPanel
     */
    @Override
    public void setPreviousPanel(WizardPanel panel) {

        this.previousPanel = panel;
    }

    /**
     * Override the addListener
     */
    @Override
    public void addListener(WizardListener listener) {

    }

    /**
     * Override removeListener
     */
    @Override
    public void removeListener(WizardListener listener) {

    }

    /**
     * Override getWizardPreferredSize
     */
    @Override
    public Dimension getWizardPreferredSize() {
        // Reports only this panel's own preferred size and does not include the size of the host
        // panel that follows.
        return getPreferredSize();
    }

}
