/*
 * Shows a modal editor that copies an IdsSignatureObject's name, description, severity, log
 * direction, traffic condition, log flag and pass/drop action into Swing controls. It writes them
 * back when the user confirms. The constructor stores the object, the system-library flag and the
 * list of names already taken. It then calls init, which builds the form lazily through the
 * get...Panel methods, loads the values with setValues and shows the dialog; because the dialog is
 * modal, that call blocks until the dialog is disposed. Name and content are checked in two
 * places, the inherited isValidate hook and the OK button's own listener, and both the OK listener
 * and commit write back through updateValues. Severity and direction are stored as combo positions
 * mapped through the SEVERITIES and LOG_VALUE arrays, so the order of those arrays is part of the
 * stored data.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.configobject.schema.IdsSignature;
import com.ralrora.scm.common.configobject.schema.PacketProcess;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.ids.logicobject.ApplicationContainerObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsSignatureObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.BooleanWrapper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The dialog used to add or modify a given signature for IDS
 * Policy...
 */
public class IdsSignatureDialog extends DialogBase {

    private static final long serialVersionUID = 2833884900325516177L;
    /**
     * Labels for the severity combo, where a label's position is the severity number stored on the
     * signature. Index 0 is the first Critical key and index 15 the last Info key, so reordering
     * or inserting entries changes the meaning of severities already saved. The 16 entries limit
     * the severities this dialog can show to 0 through 15.
     */
    private static final String[] SEVERITIES = {
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.severity.Critical.0"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.severity.Critical.1"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.severity.Critical.2"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.severity.Critical.3"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.severity.Major.4"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.severity.Major.5"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.severity.Major.6"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.severity.Major.7"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.severity.Minor.8"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.severity.Minor.9"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.severity.Minor.10"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.severity.Minor.11"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.severity.Info.12"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.severity.Info.13"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.severity.Info.14"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.severity.Info.15") };

    /**
     * Direction labels kept parallel to LOG_VALUE: label i is shown for value LOG_VALUE[i], so
     * both arrays must keep the same length and order.
     */
    private static final String[] LOG_EVENTS = {
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.Incoming"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.Outgoing"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                    "IdsSignatureDialog.combo.Both") };

    /**
     * Stored value for each direction label. The third entry, IdsSignature.UNKNOWN, pairs with the
     * Both label key, and index 2 is also the fallback that setValues uses.
     */
    private static final Integer[] LOG_VALUE = { IdsSignature.PASSIVE, IdsSignature.ACTIVE,
            IdsSignature.UNKNOWN };

    // name
    private JTextField nameTextField;

    // description
    private JTextArea descArea;

    // severity combo
    private JComboBox<String> severityCombo;

    // log event as
    private JComboBox<String> logEventCombo;

    // signature content
    private JTextArea contentArea;

    // allow action
    private JRadioButton allowButton;

    // drop action
    private JRadioButton dropButton;

    // write to log check
    private JCheckBox writeLogCheck;

    /**
     * Created lazily by getOkButton and made the root pane's default button in init, so pressing
     * Enter fires its listener.
     */
    private JButton okButton;

    private JPanel mainPanel;

    /**
     * Built by getContentPanel, which is also the only place contentArea is created, so
     * contentArea stays null until this panel exists.
     */
    private JPanel contentPanel;

    /**
     * Built by getActionPanel together with allowButton, dropButton and writeLogCheck, which stay
     * null until then.
     */
    private JPanel actionPanel;

    private JPanel applicationsPanel;

    // kept for the set,get operations
    private IdsSignatureObject idsSignatureObject;

    /**
     * Read from the signature object in the constructor and handed to IdsApplicationsPanel when
     * that panel is first built.
     */
    private ApplicationContainerObject appContainerObject;

    /**
     * This field and the next three are copies read from the signature in setValues and only drive
     * the initial selection; updateValues reads the controls instead of these fields.
     */
    private Integer action;

    private BooleanWrapper track;

    private Long severity;

    private Integer logEventAs;

    /**
     * When true, init makes the name, description and content fields read-only, and the name
     * document gets no validator character set.
     */
    private boolean isSystemLibrary;

    /**
     * Names that count as taken: a trimmed name found in this list is rejected. When the list is
     * null, the duplicate check is skipped.
     */
    private List<String> allNames;

    /**
     * Basic constructor. Most variables will be initialized on init().
     *
     * @param title
     *            the title
     * @param idsSignatureObject
     *            the signature object
     */
    public IdsSignatureDialog(String title, IdsSignatureObject idsSignatureObject, boolean isSystemLibrary,
            List<String> allNames) {
        // Passes true for modal, so the setVisible call at the end of init blocks until the dialog
        // is disposed, and the constructor returns only after the user is done.
        super(Manager.getFrame(), title, true);
        this.idsSignatureObject = idsSignatureObject;
        this.isSystemLibrary = isSystemLibrary;
        this.allNames = allNames;
        // Must be read before init, because getApplicationsPanel, reached from init through
        // getMainPanel, builds its panel from this field.
        appContainerObject = idsSignatureObject.getApplicationContainer();
        init();
    }

    /**
     * Idea is that user should type a name and content is a mandatory field. If any empty values show them
     * an alert and fail...
     */
    @Override
    protected boolean isValidate() {

        // The name is trimmed before both checks, so surrounding spaces neither make a blank name
        // pass nor hide a duplicate; for example, ' sig1 ' is compared as 'sig1'.
        String name = getNameTextField().getText().trim();
        String content = contentArea.getText();
        boolean badName = false;

        if ((name == null) || (name.trim().length() == 0)) {
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                                    "IdsSignatureDialog.error.NameRequired"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                                "IdsSignatureDialog.title.InvalidName"),
                            JOptionPane.ERROR_MESSAGE);

            badName = true;
        } else {
            // contains compares with equals, so the check is case-sensitive: 'Sig1' does not count
            // as a duplicate of 'sig1'.
            if (allNames != null && allNames.contains(name)) {
                JOptionPane
                        .showMessageDialog(
                                Manager.getFrame(),
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.policy.ids.ids",
                                                "IdsSignatureDialog.error.NameExists"),
                                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                                    "IdsSignatureDialog.title.InvalidName"),
                                JOptionPane.ERROR_MESSAGE);
                badName = true;
            }
        }
        if (badName) {
            // Defers the focus request to a later event on the Swing queue, so it runs after the
            // current event, including the error box, has finished.
            SwingUtilities.invokeLater(new Runnable() {
                /**
                 * Sends focus to the name field
                 */
                @Override
                public void run() {
                    getNameTextField().requestFocus();
                }
            });
            // Returning false leaves the dialog open, and the content check is not reached, so at
            // most one error box appears per attempt.
            return false;
        }

        // Content is checked only for being blank: whitespace-only text such as '  ' fails, but
        // text that passes is later stored with its original spacing.
        if ((content == null) || (content.trim().length() == 0)) {
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.policy.ids.ids",
                                            "IdsSignatureDialog.error.ContentRequired"),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.policy.ids.ids",
                                            "IdsSignatureDialog.title.InvalidContent"),
                            JOptionPane.ERROR_MESSAGE);
            SwingUtilities.invokeLater(new Runnable() {
                /**
                 * Sends focus to the content area
                 */
                @Override
                public void run() {
                    contentArea.requestFocus();
                }
            });
            return false;
        }

        return true;
    }

    /**
     * Apply modified values
     */
    @Override
    protected void commit() {
        // Writes the controls back without checking them again; the checks live in isValidate and
        // in the OK listener.
        updateValues();
    }

    @Override
    protected String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_ids_custom_signature_add";
    }

    /**
     * Initialize all variables/views, etc.
     */
    private void init() {

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Building the main panel creates contentArea and the action controls, which the lines
        // below and setValues use directly; calling setValues before this line would hit null
        // fields.
        getContentPane().add(getMainPanel(), BorderLayout.CENTER);
        // System-library signatures can still have their severity, direction, action, log flag and
        // applications changed; only the three text fields are locked.
        if (isSystemLibrary) {
            getNameTextField().setEditable(false);
            getDescTextArea().setEditable(false);
            contentArea.setEditable(false);
        }
        setValues();
        pack();

        // Enter in any field then triggers the OK listener and its checks.
        getRootPane().setDefaultButton(getOkButton());

        // Selecting the loaded name lets the first keystroke replace it.
        getNameTextField().selectAll();
        UiUtilities.centerComponent(this);
        // Blocks here until dispose is called, because the dialog is modal.
        setVisible(true);
    }

    /**
     * Set the values on the view
     */
    private void setValues() {

        getNameTextField().setText(idsSignatureObject.getName());
        getDescTextArea().setText(idsSignatureObject.getDesc());
        contentArea.setText(idsSignatureObject.getTrafficCondition());
        severity = idsSignatureObject.getSeverity();
        if (severity != null) {
            // the severity value is used directly as the combo index
            int severityInt = severity.intValue();
            // setSelectedIndex throws IllegalArgumentException for values outside -1 to 15, so a
            // stored severity must fit the 16 SEVERITIES entries; for example, severity 5 selects
            // the sixth label, a Major key.
            getSeverityCombo().setSelectedIndex(severityInt);
        }
        logEventAs = idsSignatureObject.getLogEventAs();
        if (logEventAs != null) {
            // find its display index by cycling through the array
            // and then set it onto the combo
            int logEvent = 2;
            for (int i = 0; i < LOG_VALUE.length; i++) {
                if (LOG_VALUE[i].equals(logEventAs)) {
                    logEvent = i;
                    break;
                }
            }
            getLogeventCombo().setSelectedIndex(logEvent);
        } else {
            // default is both
            getLogeventCombo().setSelectedIndex(2);
        }
        // irrespective of Active/Passive flag, we use the track flag to see if this
        // is to be logged
        track = idsSignatureObject.getTrack();
        // A missing wrapper, or one holding no value, checks the box, so writing to the log is on
        // by default.
        if ((track == null) || track.isNull()) {
            writeLogCheck.setSelected(true);
        } else {
            writeLogCheck.setSelected(track.booleanValue());
        }
        action = idsSignatureObject.getAction();
        // Any non-negative action other than PacketProcess.DROP shows as Allow, and negative
        // values fall back to Drop. On save, Allow becomes PacketProcess.PASS, so a non-negative
        // value other than DROP or PASS is rewritten as PASS.
        if (action.intValue() >= 0) {
            if (PacketProcess.DROP.equals(action)) {
                dropButton.setSelected(true);
            } else {
                allowButton.setSelected(true);
            }
        } else {
            /*
             * no valid action, default to drop
             */
            dropButton.setSelected(true);
        }
    }

    /**
     * Get the main panel, that is what goes on the content pane
     */
    private JPanel getMainPanel() {

        // Built once and cached; later calls return the same panel.
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());

            // name label
            JLabel nameLabel = new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.label.Name"));

            // desc label
            JLabel descLabel = new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.label.Desc"));

            // severity label
            JLabel sevLabel = new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.label.Severity"));

            // log event as
            JLabel logLabel = new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.label.Direction"));

            // The grid has four columns: labels go in column 0 and inputs span columns 1 to 3,
            // except row 2, which holds the severity combo, the direction label and the direction
            // combo side by side.
            mainPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

            mainPanel.add(getNameTextField(), new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 0, 5), 0, 0));

            // add desc label

            mainPanel.add(descLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

            // The description sits in a scroll pane with vertical weight 1.0, so it shares extra
            // height with the content and applications panels.
            mainPanel.add(new JScrollPane(getDescTextArea()), new GridBagConstraints(1, 1, 3, 1,
                    1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0,
                            5), 0, 0));

            // add severity label and combo

            mainPanel.add(sevLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

            mainPanel.add(getSeverityCombo(), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 0, 0), 0, 0));

            mainPanel.add(logLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

            mainPanel.add(getLogeventCombo(), new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 0, 5), 0, 0));

            // add the content panel

            mainPanel.add(getContentPanel(), new GridBagConstraints(0, 3, 4, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0,  5), 0, 100));

            // add app panel

            mainPanel.add(getApplicationsPanel(), new GridBagConstraints(0, 4, 4, 1, 1.0, 1.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

            // add action panel

            mainPanel.add(getActionPanel(), new GridBagConstraints(0, 5, 4, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

            // add button panel

            mainPanel.add(getButtonPanel(), new GridBagConstraints(0, 6, 4, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        }

        // Rows 3 and 4, the content and applications panels, also get weight 1.0. The content
        // panel's ipady of 100 adds 100 pixels to its minimum height, so the signature text area
        // stays the tallest input.
        return mainPanel;
    }

    /**
     * Text field for name of signature
     */
    private JTextField getNameTextField() {

        // Created on first call; init, setValues, isValidate, the OK listener and updateValues all
        // reach the field through this getter.
        if (nameTextField == null) {
            nameTextField = new JTextField();
            // The document's size argument, and for editable names the validator character set,
            // are fixed here before the document is attached to the field.
            RestrictedPlainDocument doc = new RestrictedPlainDocument(255);
            if (!isSystemLibrary) {
                // Skipped for system-library signatures, whose name field init makes read-only.
                doc.setValidator("/\\*?<>|\":", false);
            }
            nameTextField.setDocument(doc);
            nameTextField.setBounds(85, 10, 250, 20);
        }

        return nameTextField;
    }

    /**
     * Description text area goes here
     */
    private JTextArea getDescTextArea() {
        if (descArea == null) {
            // The description document is built with 1023 as its argument and is attached after
            // the wrapping options are set.
            RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
            descArea = new JTextArea();
            descArea.setWrapStyleWord(true);
            descArea.setLineWrap(true);
            // Shows two wrapped rows before its scroll pane starts scrolling.
            descArea.setRows(2);
            descArea.setDocument(doc);
        }
        return descArea;
    }

    /**
     * Returns the combo box for displaying the severity.... the ordering is important for us here...
     */
    private JComboBox<String> getSeverityCombo() {
        if (severityCombo == null) {
            severityCombo = new JComboBox<String>();
            // The model wraps the SEVERITIES array, so the combo index equals the array index,
            // which is also the stored severity.
            severityCombo.setModel(new DefaultComboBoxModel<String>(SEVERITIES));
        }

        return severityCombo;
    }

    /**
     * Returns the combo box for displaying the log event as
     */
    private JComboBox<String> getLogeventCombo() {
        if (logEventCombo == null) {
            logEventCombo = new JComboBox<String>();
            // Uses the same index pairing as LOG_EVENTS, and updateValues maps the selected index
            // through LOG_VALUE.
            logEventCombo.setModel(new DefaultComboBoxModel<String>(LOG_EVENTS));
        }

        return logEventCombo;
    }

    private JPanel getContentPanel() {

        if (contentPanel == null) {
            contentPanel = new JPanel();
            contentPanel.setLayout(new BorderLayout());
            contentPanel.setBorder(BorderFactory.createTitledBorder(MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                            "IdsSignatureDialog.title.Content")));

            // contentArea has no getter of its own. It exists only after this method runs, and
            // init, setValues, both checks and updateValues use it directly.
            contentArea = new JTextArea();
            // The content document is built with 7234 as its argument.
            RestrictedPlainDocument doc = new RestrictedPlainDocument(7234);
            contentArea.setDocument(doc);
            contentArea.setWrapStyleWord(true);
            contentArea.setLineWrap(true);

            JScrollPane scroll = new JScrollPane(contentArea);

            contentPanel.add(scroll, BorderLayout.CENTER);
        }
        return contentPanel;
    }

    /**
     * Returns the action panel
     */
    private JPanel getActionPanel() {

        if (actionPanel == null) {
            actionPanel = new JPanel();
            actionPanel.setLayout(new GridBagLayout());

            actionPanel.setBorder(BorderFactory.createTitledBorder(MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                            "IdsSignatureDialog.title.Action")));

            allowButton = new JRadioButton(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.radio.Allow"));

            dropButton = new JRadioButton(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.radio.Drop"));

            // Put the radio buttons in a button group.
            ButtonGroup group = new ButtonGroup();
            // Grouping makes Allow and Drop mutually exclusive. setValues always selects one of
            // them, so updateValues sees either Allow or, failing that, Drop.
            group.add(dropButton);
            group.add(allowButton);

            writeLogCheck = new JCheckBox(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.checkbox.WriteToPacketLog"));

            // Drop is placed at row 0, column 0 with the log check beside it, and Allow goes on
            // row 1 below Drop.
            actionPanel.add(allowButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

            actionPanel
                    .add(writeLogCheck, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
                                    0, 5, 5), 0, 0));

            actionPanel.add(dropButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        }

        return actionPanel;
    }

    /**
     * Returns the panel listing the applications the signature applies to
     */
    private JPanel getApplicationsPanel() {

        if (applicationsPanel == null) {
            // Built from the container read in the constructor, so appContainerObject must be set
            // before the main panel is built.
            applicationsPanel = new IdsApplicationsPanel(appContainerObject);
            applicationsPanel.setBorder(BorderFactory.createTitledBorder(MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                            "IdsSignatureDialog.title.Applications")));
            // Fixes the preferred size at 400 by 150, which pack uses when sizing the dialog.
            applicationsPanel.setPreferredSize(new Dimension(400, 150));
        }

        return applicationsPanel;
    }

    private JButton getOkButton() {

        if (okButton == null) {
            okButton = new JButton(UIText.get(3584));
            // The listener repeats isValidate's checks inline. Only if both pass does it write the
            // values and dispose the dialog, which releases the modal setVisible call in init.
            okButton.addActionListener(new ActionListener() {

                /**
                 * Validates the input, then applies the values and closes the dialog
                 */
                @Override
                public void actionPerformed(ActionEvent e) {

                    // Trimmed the same way as in isValidate, so both paths accept and reject
                    // exactly the same names.
                    String name = getNameTextField().getText().trim();
                    String content = contentArea.getText();
                    boolean badName = false;

                    if ((name == null) || (name.trim().length() == 0)) {
                        JOptionPane
                                .showMessageDialog(
                                        Manager.getFrame(),
                                        MessageResources
                                                .getInstance()
                                                .getString(
                                                        "com.ralrora.scm.console.ui.policy.ids.ids",
                                                        "IdsSignatureDialog.error.NameRequired"),
                                        MessageResources
                                                .getInstance()
                                                .getString(
                                                        "com.ralrora.scm.console.ui.policy.ids.ids",
                                                        "IdsSignatureDialog.title.InvalidName"),
                                        JOptionPane.ERROR_MESSAGE);

                        badName = true;
                    } else {
                        if (allNames != null && allNames.contains(name)) {
                            JOptionPane.showMessageDialog(Manager.getFrame(),
                                    MessageResources.getInstance()
                                            .getString(
                                                    "com.ralrora.scm.console.ui.policy.ids.ids",
                                                    "IdsSignatureDialog.error.NameExists"),
                                    MessageResources.getInstance()
                                            .getString(
                                                    "com.ralrora.scm.console.ui.policy.ids.ids",
                                                    "IdsSignatureDialog.title.InvalidName"),
                                    JOptionPane.ERROR_MESSAGE);
                            badName = true;
                        }
                    }
                    if (badName) {
                        SwingUtilities.invokeLater(new Runnable() {
                            /**
                             * Sends focus to the name field
                             */
                            @Override
                            public void run() {
                                getNameTextField().requestFocus();
                            }
                        });
                        // Returning here leaves the dialog open so the user can correct the name.
                        return;
                    }
                    if ((content == null) || (content.trim().length() == 0)) {
                        JOptionPane
                                .showMessageDialog(
                                        Manager.getFrame(),
                                        MessageResources
                                                .getInstance()
                                                .getString(
                                                        "com.ralrora.scm.console.ui.policy.ids.ids",
                                                        "IdsSignatureDialog.error.ContentRequired"),
                                        MessageResources
                                                .getInstance()
                                                .getString(
                                                        "com.ralrora.scm.console.ui.policy.ids.ids",
                                                        "IdsSignatureDialog.title.InvalidContent"),
                                        JOptionPane.ERROR_MESSAGE);
                        SwingUtilities.invokeLater(new Runnable() {
                            /**
                             * Sends focus to the content area
                             */
                            @Override
                            public void run() {
                                contentArea.requestFocus();
                            }
                        });
                    } else {
                        // Values are written back only after both checks pass, and dispose then
                        // ends the modal wait in init.
                        updateValues();
                        dispose();
                    }

                }
            });

        }
        return okButton;
    }

    /**
     * Blindly updates all values to the object
     */
    private void updateValues() {

        // Trimmed as in the checks, so the stored name is the one that was compared against
        // allNames.
        idsSignatureObject.setName(getNameTextField().getText().trim());
        // Description and content are stored untrimmed, exactly as typed.
        idsSignatureObject.setDesc(getDescTextArea().getText());

        // Only Allow maps to PacketProcess.PASS; in every other case the signature is saved with
        // PacketProcess.DROP.
        if (allowButton.isSelected()) {
            idsSignatureObject.setAction(PacketProcess.PASS);
        } else {
            idsSignatureObject.setAction(PacketProcess.DROP);
        }

        // A selected index i is stored as severity i; for example, the fifth entry, index 4, which
        // is the first Major key, saves 4L.
        int severityIndex = getSeverityCombo().getSelectedIndex();
        // the selected index is stored as the severity
        idsSignatureObject.setSeverty((long) severityIndex);

        idsSignatureObject.setTrafficCondition(contentArea.getText());
        // The checkbox state is always written as a plain boolean, even when the loaded wrapper
        // held no value.
        idsSignatureObject.setTrack(writeLogCheck.isSelected());
        idsSignatureObject.setApplicationContainer();
        // Maps the selected direction back through LOG_VALUE; for example, index 2, the Both
        // label, stores IdsSignature.UNKNOWN.
        idsSignatureObject.setLogEventAs(LOG_VALUE[logEventCombo.getSelectedIndex()]);
    }

    /**
     * Tells whether the dialog was closed without OK.
     *
     * @return <code>true</code> if the user cancelled the dialog, otherwise <code>false</code>
     */
    public boolean isCancelled() {
        // Reads the isOk flag inherited from DialogBase.
        return !isOk;
    }
}
