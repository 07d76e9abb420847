/*
 * Shows a modal-style configuration form for the monitor, edits the `ConfigurationProperties`
 * object passed in, and writes the changes back to that same object. The constructor stores the
 * properties first. `initialize` then builds every control through `getInnerPanel`, adds the base
 * class's button panel, and only then calls `setDataToUI` to copy the current property values into
 * the controls. `commit` does the reverse, reading each control and calling the matching setter,
 * so the two methods must stay in step field by field. An item listener on the auto-refresh
 * buttons keeps the interval controls enabled only while "Yes" is selected.
 */
package com.ralrora.scm.tools.monitor;

import com.ralrora.scm.common.ui.PopUpDialogBase;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;

public class ConfigureDialog extends PopUpDialogBase {

    private static final long serialVersionUID = 1L;

    /**
     * Only the "Yes" button is read in `commit`; the "No" button exists so the `ButtonGroup` has a
     * complement to select, and its state is implied by the other.
     */
    private JRadioButton autoRefreshYesRadioButton;
    private JRadioButton autoRefreshNoRadioButton;

    private JLabel refreshIntervalLabel;
    /**
     * The spinner value is read back with an `(Integer)` cast in `commit`, so whatever
     * `setDataToUI` stores here must be an `Integer`.
     */
    private JSpinner refreshIntervalField;
    private JLabel refreshIntervalUnitLabel;

    /**
     * The four content threshold spinners are bounded 1 to 100 by their models and are shown with
     * a "%" label.
     */
    private JSpinner gupsAvAsContentThresholdField;
    private JSpinner gupsIpsContentThresholdField;
    private JSpinner clientsAvAsContentThresholdField;
    private JSpinner clientsIpsContentThresholdField;

    /**
     * Both limit spinners share the 1 to `maxMegaBytes` range built in `getInnerPanel` and are
     * labelled in MB.
     */
    private JSpinner lowDiskSpaceLimitField;
    private JSpinner lowMemoryLimitField;

    /**
     * Each Network/Group pair sits in its own `ButtonGroup`; `commit` stores only whether the
     * Network button is selected.
     */
    private JRadioButton clientViewAvAsByNetworkRadioButton;
    private JRadioButton clientViewAvAsByGroupRadioButton;
    private JRadioButton clientViewIpsByNetworkRadioButton;
    private JRadioButton clientViewIpsByGroupRadioButton;
    private JSpinner maxRecordsLimitField;

    private JRadioButton showAllGupsRadioButton;
    private JRadioButton showOnlyAbnormalRadioButton;

    /**
     * Free text, saved verbatim by `commit`; no splitting on the semicolons the label asks for is
     * done here.
     */
    private JTextArea serverLogPaths;

    /**
     * The object given to the constructor is both the source in `setDataToUI` and the target of
     * `commit`; it is not copied, so `commit` mutates the caller's instance.
     */
    private ConfigurationProperties configProperties;

    public ConfigureDialog(JFrame parentFrame, ConfigurationProperties configProperties) {

        super(parentFrame, "Configuration", true);

        // Must be assigned before `initialize`, because `initialize` ends with `setDataToUI`,
        // which reads every getter of this object.
        this.configProperties = configProperties;

        initialize();
    }

    /**
     * Returns true unconditionally, so no cross-field checks run here; the only limits on numeric
     * input are the ranges given to each `SpinnerNumberModel`.
     */
    @Override
    protected boolean isValidate() {
        return true;
    }

    /**
     * Copies every control back into `configProperties`. The numeric spinners are read with an
     * `(Integer)` cast that holds only while their models contain `Integer` values, as they do
     * when built from int arguments.
     */
    @Override
    protected void commit() {
        // The No button is not consulted: in the `ButtonGroup` it is selected exactly when Yes is
        // not, once `setDataToUI` has selected one of them.
        configProperties.setAutoRefresh(this.autoRefreshYesRadioButton
                .isSelected());
        // The interval is saved even when auto-refresh is off and the spinner is disabled, so the
        // last value survives toggling auto-refresh.
        configProperties
                .setRefreshInterval((Integer) this
                                    .refreshIntervalField.getValue());

        configProperties
                .setGupsAvAsContentThreshold((Integer) this
                                             .gupsAvAsContentThresholdField
                                             .getValue());
        configProperties
                .setGupsIpsContentThreshold((Integer) this
                                            .gupsIpsContentThresholdField
                                            .getValue());
        configProperties
                .setClientsAvAsContentThreshold((Integer) this
                                                .clientsAvAsContentThresholdField
                                                .getValue());
        configProperties
                .setClientsIpsContentThreshold((Integer) this
                                               .clientsIpsContentThresholdField
                                               .getValue());

        configProperties
                .setLowDiskSpaceLimit((Integer) this
                                      .lowDiskSpaceLimitField.getValue());

        configProperties
                .setLowMemoryLimit((Integer) this
                                   .lowMemoryLimitField.getValue());

        // True means "by network"; false covers the Group button, since the two are exclusive
        // within `avAsGroup`.
        configProperties
                .setShowOutOfDateAvAsClientViewByNetwork(this
                        .clientViewAvAsByNetworkRadioButton.isSelected());
        configProperties
                .setShowOutOfDateIpsClientViewByNetwork(this
                        .clientViewIpsByNetworkRadioButton.isSelected());
        // The value lies in 1..50000 only if it arrived through the spinner's editor or arrows;
        // `commit` itself does not check it.
        configProperties
                .setMaxClientViewRecords((Integer) this
                                         .maxRecordsLimitField.getValue());

        // False here stands for the "Abnormal" button.
        configProperties
                .setShowAllGups(this.showAllGupsRadioButton.isSelected());

        // The raw text, including any whitespace or empty segments between semicolons, is passed
        // through unchanged.
        configProperties
                .setApacheLogPaths(this.serverLogPaths.getText());
    }

    /**
     * Builds the content pane and loads data; the order matters because `setDataToUI` dereferences
     * fields that only exist after `getInnerPanel` has run.
     */
    private void initialize() {
        Container container = getContentPane();
        container.setLayout(new BorderLayout());

        // The inner panel goes in CENTER so it takes any extra space, while the button panel from
        // the base class stays at its preferred height in SOUTH.
        container.add(getInnerPanel(), BorderLayout.CENTER);
        container.add(getButtonPanel(), BorderLayout.SOUTH);

        // Runs after the item listener is registered inside `getInnerPanel`, so selecting the
        // loaded auto-refresh button fires it and enables or disables the interval controls to
        // match.
        setDataToUI();

        // Sets a minimum size of 400 by 650 pixels so the seven stacked sections are not squeezed
        // below that.
        this.setMinimumSize(new Dimension(400, 650));
    }

    /**
     * Stacks seven titled sections vertically, at grid rows 0 to 6, using one shared constraints
     * object. `GridBagLayout` clones the constraints on each `add`, so raising `gridy` after
     * adding a panel does not move the panels already placed.
     */
    private JPanel getInnerPanel() {

        // Every section fills horizontally with `weightx` 1, so all the titled borders have the
        // same width.
        JPanel innerPanel = new JPanel(new GridBagLayout());
        GridBagConstraints innnerPanelConstraints = new GridBagConstraints();
        innnerPanelConstraints.anchor = GridBagConstraints.WEST;
        innnerPanelConstraints.weightx = 1.0;
        innnerPanelConstraints.fill = GridBagConstraints.HORIZONTAL;

        // Upper bound shared by the disk space and memory spinners.
        int maxMegaBytes = 9999999;

        JPanel autoRefreshPanel = new JPanel(new GridBagLayout());
        autoRefreshPanel.setBorder(BorderFactory
                .createTitledBorder("Auto-Refresh"));

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.WEST;
        autoRefreshPanel.add(new JLabel("Auto-Refresh:"),
                             constraints);

        this.autoRefreshYesRadioButton = new JRadioButton(
                "Yes");// YES
        this.autoRefreshNoRadioButton = new JRadioButton("No");// No

        // Grouping makes the two buttons mutually exclusive, which `commit` relies on when it
        // reads only the Yes button.
        ButtonGroup refreshGroup = new ButtonGroup();
        refreshGroup.add(this.autoRefreshYesRadioButton);
        refreshGroup.add(this.autoRefreshNoRadioButton);

        constraints.gridx = 1;
        autoRefreshPanel.add(this.autoRefreshYesRadioButton, constraints);

        constraints.gridx = 2;
        autoRefreshPanel.add(this.autoRefreshNoRadioButton, constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;

        // Initial value 1, minimum 1, maximum 44640, step 1, in minutes per the unit label.
        this.refreshIntervalField = new JSpinner(new SpinnerNumberModel(1, 1,
                44640, 1));
        SepmMonitor.enableOnlyValidEdits(this.refreshIntervalField);

        this.refreshIntervalLabel = new JLabel(
                "Interval:");
        autoRefreshPanel.add(this.refreshIntervalLabel, constraints);

        this.refreshIntervalUnitLabel = new JLabel("Minutes");

        // The spinner and its unit label share a plain `JPanel`, which uses its default flow
        // layout, so they stay side by side as one grid cell.
        JPanel panel = new JPanel();
        panel.add(this.refreshIntervalField);
        panel.add(this.refreshIntervalUnitLabel);

        // The 130-pixel left inset pushes the spinner right of the label; `gridwidth` 2 lets the
        // cell span the Yes and No columns.
        constraints.insets.left = 130;
        constraints.weightx = 1.0;
        constraints.gridx = 1;
        constraints.gridwidth = 2;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.WEST;
        autoRefreshPanel.add(panel, constraints);

        innerPanel.add(autoRefreshPanel, innnerPanelConstraints);

        JPanel contentThresholdPanel = new JPanel(new GridBagLayout());
        contentThresholdPanel.setBorder(BorderFactory
                .createTitledBorder("Content thresholds"));

        // Each section starts from fresh constraints so the insets and `gridwidth` set in the
        // previous section do not carry over.
        constraints = new GridBagConstraints();

        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.WEST;
        contentThresholdPanel.add(new JLabel("GUP Virus/Spyware:"),
                                  constraints);

        this.gupsAvAsContentThresholdField = new JSpinner(
                new SpinnerNumberModel(1, 1, 100, 1));
        SepmMonitor.enableOnlyValidEdits(this.gupsAvAsContentThresholdField);

        constraints.gridx = 1;
        constraints.anchor = GridBagConstraints.EAST;
        contentThresholdPanel.add(this.gupsAvAsContentThresholdField,
                                  constraints);

        constraints.gridx = 2;
        constraints.anchor = GridBagConstraints.WEST;
        // Insets are mutated on the shared constraints object, so each later row resets
        // `insets.left` to 0 before adding its label in column 0.
        constraints.insets.left = 5;
        contentThresholdPanel.add(new JLabel("%"), constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        // This 3-pixel top gap is never reset, so it also applies to the rows at `gridy` 2 and 3
        // below.
        constraints.insets.top = 3;
        constraints.insets.left = 0;
        contentThresholdPanel.add(new JLabel("GUP IPS:"),
                                  constraints);

        this.gupsIpsContentThresholdField = new JSpinner(new SpinnerNumberModel(
                1, 1, 100, 1));
        SepmMonitor.enableOnlyValidEdits(this.gupsIpsContentThresholdField);

        constraints.gridx = 1;
        constraints.anchor = GridBagConstraints.EAST;
        contentThresholdPanel.add(this.gupsIpsContentThresholdField,
                                  constraints);

        constraints.gridx = 2;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.left = 5;
        contentThresholdPanel.add(new JLabel("%"), constraints);

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.insets.left = 0;
        contentThresholdPanel.add(new JLabel("Client Virus/Spyware:"), constraints);

        this.clientsAvAsContentThresholdField = new JSpinner(
                new SpinnerNumberModel(1, 1, 100, 1));
        SepmMonitor.enableOnlyValidEdits(this.clientsAvAsContentThresholdField);

        constraints.gridx = 1;
        constraints.anchor = GridBagConstraints.EAST;
        contentThresholdPanel.add(this.clientsAvAsContentThresholdField,
                                  constraints);
        constraints.gridx = 2;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.left = 5;
        contentThresholdPanel.add(new JLabel("%"), constraints);

        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.insets.left = 0;
        contentThresholdPanel.add(new JLabel("Client IPS:"), constraints);

        this.clientsIpsContentThresholdField = new JSpinner(
                new SpinnerNumberModel(1, 1, 100, 1));
        SepmMonitor.enableOnlyValidEdits(this.clientsIpsContentThresholdField);

        constraints.gridx = 1;
        constraints.anchor = GridBagConstraints.EAST;
        contentThresholdPanel.add(this.clientsIpsContentThresholdField,
                                  constraints);
        constraints.gridx = 2;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.left = 5;
        contentThresholdPanel.add(new JLabel("%"), constraints);

        // Content thresholds become section row 1, below the auto-refresh section.
        innnerPanelConstraints.gridy = 1;
        innerPanel.add(contentThresholdPanel, innnerPanelConstraints);

        JPanel lowDiskSpacePanel = new JPanel(new GridBagLayout());
        lowDiskSpacePanel.setBorder(BorderFactory
                .createTitledBorder("Low disk space limit"));

        constraints = new GridBagConstraints();

        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.WEST;
        lowDiskSpacePanel.add(new JLabel("Limit:"),
                              constraints);

        constraints.gridx = 1;
        this.lowDiskSpaceLimitField = new JSpinner(new SpinnerNumberModel(1, 1,
                maxMegaBytes, 1));
        SepmMonitor.enableOnlyValidEdits(this.lowDiskSpaceLimitField);
        constraints.anchor = GridBagConstraints.EAST;
        // The 40-pixel inset separates the spinner from the "Limit:" label; the memory section
        // below repeats the same layout.
        constraints.insets.left = 40;
        lowDiskSpacePanel.add(this.lowDiskSpaceLimitField, constraints);

        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 2;
        constraints.insets.left = 5;
        lowDiskSpacePanel.add(new JLabel("MB"), constraints);

        innnerPanelConstraints.gridy = 2;
        innerPanel.add(lowDiskSpacePanel, innnerPanelConstraints);

        JPanel lowMemoryPanel = new JPanel(new GridBagLayout());
        lowMemoryPanel.setBorder(BorderFactory
                .createTitledBorder("Low memory limit"));

        constraints = new GridBagConstraints();

        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.WEST;
        lowMemoryPanel.add(new JLabel("Limit:"),
                           constraints);

        constraints.gridx = 1;
        this.lowMemoryLimitField = new JSpinner(new SpinnerNumberModel(1, 1,
                maxMegaBytes, 1));
        SepmMonitor.enableOnlyValidEdits(this.lowMemoryLimitField);
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets.left = 40;
        lowMemoryPanel.add(this.lowMemoryLimitField, constraints);

        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 2;
        constraints.insets.left = 5;
        lowMemoryPanel.add(new JLabel("MB"), constraints);

        innnerPanelConstraints.gridy = 3;
        innerPanel.add(lowMemoryPanel, innnerPanelConstraints);

        JPanel outOfDateClientViewPanel = new JPanel(new GridBagLayout());
        outOfDateClientViewPanel.setBorder(BorderFactory
                .createTitledBorder("Out of date client view"));

        // This section does not set `fill`, unlike the others, so its components keep their
        // preferred sizes within their cells.
        constraints = new GridBagConstraints();

        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.WEST;
        outOfDateClientViewPanel.add(new JLabel(
                "Virus/Spyware:"), constraints);

        this.clientViewAvAsByNetworkRadioButton = new JRadioButton(
                "Network");
        this.clientViewAvAsByGroupRadioButton = new JRadioButton(
                "Group");

        ButtonGroup avAsGroup = new ButtonGroup();
        avAsGroup.add(this.clientViewAvAsByNetworkRadioButton);
        avAsGroup.add(this.clientViewAvAsByGroupRadioButton);

        constraints.gridx = 1;
        outOfDateClientViewPanel.add(this.clientViewAvAsByNetworkRadioButton,
                                     constraints);

        constraints.gridx = 2;
        outOfDateClientViewPanel.add(this.clientViewAvAsByGroupRadioButton,
                                     constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        outOfDateClientViewPanel.add(
                new JLabel("IPS:"), constraints);

        this.clientViewIpsByNetworkRadioButton = new JRadioButton(
                "Network");
        this.clientViewIpsByGroupRadioButton = new JRadioButton(
                "Group");

        ButtonGroup ipsGroup = new ButtonGroup();
        ipsGroup.add(this.clientViewIpsByNetworkRadioButton);
        ipsGroup.add(this.clientViewIpsByGroupRadioButton);

        constraints.gridx = 1;
        outOfDateClientViewPanel.add(this.clientViewIpsByNetworkRadioButton,
                                     constraints);

        constraints.gridx = 2;
        outOfDateClientViewPanel.add(this.clientViewIpsByGroupRadioButton,
                                     constraints);

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 1;
        outOfDateClientViewPanel.add(new JLabel(
                "Maximum records:"), constraints);

        // Caps the record count between 1 and 50000.
        this.maxRecordsLimitField = new JSpinner(new SpinnerNumberModel(1, 1,
                50000, 1));
        SepmMonitor.enableOnlyValidEdits(this.maxRecordsLimitField);
        constraints.gridx = 1;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 2;
        // The 85-pixel left inset and `gridwidth` 2 place the spinner under the Network and Group
        // columns.
        constraints.insets.left = 85;
        outOfDateClientViewPanel.add(this.maxRecordsLimitField, constraints);

        innnerPanelConstraints.gridy = 4;
        innerPanel.add(outOfDateClientViewPanel, innnerPanelConstraints);

        JPanel gupsPanel = new JPanel(new GridBagLayout());
        gupsPanel
                .setBorder(BorderFactory.createTitledBorder("Show GUPs"));

        // The "Show GUPs" section has no label in column 0; its buttons are placed at columns 1
        // and 2 directly.
        constraints = new GridBagConstraints();

        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.WEST;

        this.showAllGupsRadioButton = new JRadioButton("All");
        this.showOnlyAbnormalRadioButton = new JRadioButton(
                "Abnormal");

        ButtonGroup gupsGroup = new ButtonGroup();
        gupsGroup.add(this.showAllGupsRadioButton);
        gupsGroup.add(this.showOnlyAbnormalRadioButton);

        constraints.gridx = 1;
        gupsPanel.add(this.showAllGupsRadioButton, constraints);

        constraints.gridx = 2;
        gupsPanel.add(this.showOnlyAbnormalRadioButton, constraints);

        innnerPanelConstraints.gridy = 5;
        innerPanel.add(gupsPanel, innnerPanelConstraints);

        JPanel serverLogPathsPanel = new JPanel(new GridBagLayout());
        serverLogPathsPanel.setBorder(BorderFactory
                .createTitledBorder("Apache log path"));

        constraints = new GridBagConstraints();

        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.WEST;
        serverLogPathsPanel
                .add(new JLabel("Enter paths seperated by semi-colons"),
                     constraints);

        // The text area row gets `weighty` 1 and `fill` BOTH so it grows vertically inside its
        // section.
        constraints.gridy = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        // `ipady` 50 adds 50 pixels to the scroll pane's minimum height, so the area shows several
        // lines even before the dialog grows.
        constraints.ipady = 50;

        this.serverLogPaths = new JTextArea();
        serverLogPathsPanel.add(new JScrollPane(this.serverLogPaths),
                                constraints);

        // Only this last section gets `weighty` 1 and `fill` BOTH; these are set after the earlier
        // panels were added, so those keep `weighty` 0 and any extra height goes to the log path
        // area.
        innnerPanelConstraints.gridy = 6;
        innnerPanelConstraints.weighty = 1;
        innnerPanelConstraints.fill = GridBagConstraints.BOTH;
        innerPanel.add(serverLogPathsPanel, innnerPanelConstraints);

        // Interval controls are only editable while auto-refresh is on
        ItemListener listener = new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {

                // Reads the Yes button rather than the event's item. A switch fires events on both
                // buttons (one deselected, one selected), and both events then compute the same
                // enabled state whichever arrives first.
                boolean isSelected = autoRefreshYesRadioButton
                        .isSelected();

                refreshIntervalLabel.setEnabled(isSelected);
                refreshIntervalField.setEnabled(isSelected);
                refreshIntervalUnitLabel.setEnabled(isSelected);
            }
        };

        // The listener is registered on both buttons; since it always reads the Yes button, a
        // duplicate event leaves the same result.
        this.autoRefreshYesRadioButton.addItemListener(listener);
        this.autoRefreshNoRadioButton.addItemListener(listener);

        return innerPanel;
    }

    /**
     * Copies each property into its control, mirroring `commit`; a property added to one method
     * needs a counterpart in the other.
     */
    private void setDataToUI() {
        // Both buttons are set explicitly. For example, with auto-refresh off, Yes stays
        // unselected and the No selection fires the listener, disabling the interval controls;
        // with it on, selecting Yes fires it and enables them.
        this.autoRefreshYesRadioButton
                .setSelected(configProperties.isAutoRefresh());
        this.autoRefreshNoRadioButton
                .setSelected(!configProperties.isAutoRefresh());

        // The value stored here is what `commit` later casts to `Integer`.
        this.refreshIntervalField.setValue(configProperties
                .getRefreshInterval());

        this.gupsAvAsContentThresholdField.setValue(configProperties
                .getGupsAvAsContentThreshold());
        this.gupsIpsContentThresholdField
                .setValue(configProperties.getGupsIpsContentThreshold());
        this.clientsAvAsContentThresholdField.setValue(configProperties
                .getClientsAvAsContentThreshold());
        this.clientsIpsContentThresholdField
                .setValue(configProperties
                        .getClientsIpsContentThreshold());

        this.lowDiskSpaceLimitField
                .setValue(configProperties.getLowDiskSpaceLimit());

        this.lowMemoryLimitField.setValue(configProperties.getLowMemoryLimit());

        // Exactly one button of each pair ends up selected, so `commit` can read the Network
        // button alone.
        this.clientViewAvAsByNetworkRadioButton
                .setSelected(configProperties
                        .isShowOutOfDateAvAsClientViewByNetwork());
        this.clientViewAvAsByGroupRadioButton
                .setSelected(!configProperties
                        .isShowOutOfDateAvAsClientViewByNetwork());
        this.clientViewIpsByNetworkRadioButton
                .setSelected(configProperties
                        .isShowOutOfDateIpsClientViewByNetwork());
        this.clientViewIpsByGroupRadioButton
                .setSelected(!configProperties
                        .isShowOutOfDateIpsClientViewByNetwork());

        this.maxRecordsLimitField.setValue(configProperties
                .getMaxClientViewRecords());

        this.showAllGupsRadioButton.setSelected(configProperties.isShowAllGups());
        this.showOnlyAbnormalRadioButton.setSelected(!configProperties
                .isShowAllGups());

        // Whatever string the properties hold is shown as-is, including its semicolon separators.
        this.serverLogPaths.setText(configProperties.getApacheLogPaths());
    }
}
