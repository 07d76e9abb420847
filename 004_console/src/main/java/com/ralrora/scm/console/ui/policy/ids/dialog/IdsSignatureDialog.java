/*
 * Implements a modal Swing dialog that edits one IDS signature object in place. The constructor
 * stores the object, the names already in use and a system-library flag, then init builds the
 * lazily created panels, loads the object's values into the widgets with setValues, packs, centers
 * and shows the dialog. The isValidate and commit overrides plug into the base dialog: isValidate
 * checks the name and content fields, and commit writes every widget back through updateValues.
 * The severity combo index is the stored severity number itself. The direction combo index is
 * mapped through LOG_VALUE.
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
import com.ralrora.scm.util.BooleanWrapper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Because init ends with setVisible(true), constructing the dialog also displays it. Callers read
 * the outcome from isCancelled and from the edited IdsSignatureObject.
 */
public class IdsSignatureDialog extends DialogBase {

    private static final long serialVersionUID = 2833884900325516177L;
    /**
     * Sixteen localized labels whose array position is the severity value: setValues selects index
     * severity, and updateValues stores the selected index. For example, a stored severity of 5
     * selects the label under key Major.5, so setValues expects stored severities from 0 to 15.
     */
    private static final String SEVERITIES[] = {
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.severity.Critical.0"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.severity.Critical.1"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.severity.Critical.2"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.severity.Critical.3"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.severity.Major.4"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.severity.Major.5"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.severity.Major.6"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.severity.Major.7"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.severity.Minor.8"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.severity.Minor.9"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.severity.Minor.10"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.severity.Minor.11"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.severity.Info.12"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.severity.Info.13"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.severity.Info.14"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.severity.Info.15") };
    /**
     * Parallel to LOG_VALUE: the label at index i stands for LOG_VALUE[i], so both arrays must
     * keep the same length and order.
     */
    private static final String LOG_EVENTS[] = {
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.Incoming"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.Outgoing"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.combo.Both") };
    /**
     * Direction values written to the signature. Index 2 (UNKNOWN, shown as the third label) is
     * also the fallback selection in setValues.
     */
    private static final Integer LOG_VALUE[] = { IdsSignature.PASSIVE, IdsSignature.ACTIVE, IdsSignature.UNKNOWN };

    private JTextField nameTextField;
    private JTextArea descArea;
    private JComboBox<String> severityCombo;
    private JComboBox<String> logEventCombo;
    private JTextArea contentArea;
    private JRadioButton allowButton;
    private JRadioButton dropButton;
    private JCheckBox writeLogCheck;
    private JPanel mainPanel;
    private JPanel contentPanel;
    private JPanel actionPanel;
    private JPanel applicationsPanel;

    private IdsSignatureObject idsSignatureObject;
    private ApplicationContainerObject appContainerObject;
    /**
     * action, track, severity and logEventAs are cached by setValues while loading. updateValues
     * reads the widgets instead of these fields.
     */
    private Integer action;
    private BooleanWrapper track;
    private Long severity;
    private Integer logEventAs;
    private boolean isSystemLibrary;
    /**
     * Names that the edited signature may not take. A trimmed name equal to any entry is rejected
     * by isValidate, and a null list skips the check.
     */
    private java.util.List<String> allNames;

    public IdsSignatureDialog(String title, IdsSignatureObject idsSignatureObject, boolean isSystemLibrary,
            java.util.List<String> allNames) {
        super(Manager.getFrame(), title, true);
        this.idsSignatureObject = idsSignatureObject;
        this.isSystemLibrary = isSystemLibrary;
        this.allNames = allNames;
        // This container must be read before init runs, because getApplicationsPanel, called while
        // the main panel is built, passes it to IdsApplicationsPanel.
        this.appContainerObject = idsSignatureObject.getApplicationContainer();
        init();
    }

    /**
     * This method overrides method in the base class.
     *
     * @return the validation status.
     */
    @Override
    protected boolean isValidate() {
        // The name is trimmed before both checks, so a name of only spaces counts as empty, and
        // duplicates are compared without surrounding blanks. This matches the trimmed value that
        // updateValues stores.
        final String name = getNameTextField().getText().trim();
        final String content = contentArea.getText();
        boolean badName = false;

        if (name == null || name.trim().length() == 0) {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.error.NameRequired"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                            "IdsSignatureDialog.title.InvalidName"),
                    JOptionPane.ERROR_MESSAGE);
            badName = true;
        } else if (allNames != null && allNames.contains(name)) {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.error.NameExists"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                            "IdsSignatureDialog.title.InvalidName"),
                    JOptionPane.ERROR_MESSAGE);
            badName = true;
        }

        if (badName) {
            // The focus request is queued on the event thread instead of made directly, so it runs
            // after the message box has returned and the current event handling has finished.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    getNameTextField().requestFocus();
                }
            });
            return false;
        }

        // Content is checked only once the name has passed, so at most one error message appears
        // per attempt. Whitespace-only content is rejected, but accepted content is stored
        // untrimmed, and the description is not validated at all.
        if (content == null || content.trim().length() == 0) {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.error.ContentRequired"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids",
                            "IdsSignatureDialog.title.InvalidContent"),
                    JOptionPane.ERROR_MESSAGE);
            SwingUtilities.invokeLater(new Runnable() {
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
     * This method overrides method in the base class. It updates the referenced object.
     */
    @Override
    protected void commit() {
        // Every widget value is copied into the signature object here, including the action,
        // severity, direction and tracking flag.
        updateValues();
    }

    @Override
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_ids_custom_signature_add";
    }

    private void init() {
        // getMainPanel must run before the read-only block and setValues, because it creates
        // contentArea, the radio buttons and writeLogCheck, which those steps use directly rather
        // than through getters.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        getContentPane().add(getMainPanel(), BorderLayout.CENTER);

        // For system-library signatures only the name, description and content become read-only.
        // Severity, direction, action, logging and the applications panel stay editable.
        if (isSystemLibrary) {
            getNameTextField().setEditable(false);
            getDescTextArea().setEditable(false);
            contentArea.setEditable(false);
        }

        setValues();
        pack();
        // The selection is made after setValues loads the name, so the existing text is
        // highlighted, ready to be overwritten.
        getNameTextField().selectAll();
        // center the dialog on screen
        UiUtilities.centerComponent(this);
        this.setVisible(true);
    }

    /**
     * Loading defaults: a null severity leaves the combo at its model's initial first item, so
     * that entry is saved on commit. A null or unmatched direction selects index 2. A null or
     * null-valued track checks the log box. action is unboxed with intValue, so it must be
     * non-null.
     */
    private void setValues() {
        getNameTextField().setText(idsSignatureObject.getName());
        getDescTextArea().setText(idsSignatureObject.getDesc());
        contentArea.setText(idsSignatureObject.getTrafficCondition());
        severity = idsSignatureObject.getSeverity();
        if (severity != null) {
            int severityInt = severity.intValue();
            getSeverityCombo().setSelectedIndex(severityInt);
        }
        logEventAs = idsSignatureObject.getLogEventAs();
        if (logEventAs != null) {
            // Worked example: if logEventAs equals IdsSignature.ACTIVE, the loop stops at i = 1
            // and the Outgoing label is selected. A value matching no entry keeps the default of
            // 2.
            int logEvent = 2;
            for (int i = 0; i < LOG_VALUE.length; i++) {
                if (LOG_VALUE[i].equals(logEventAs)) {
                    logEvent = i;
                    break;
                }
            }
            getLogeventCombo().setSelectedIndex(logEvent);
        } else {
            getLogeventCombo().setSelectedIndex(2);
        }
        track = idsSignatureObject.getTrack();
        if (track == null || track.isNull()) {
            writeLogCheck.setSelected(true);
        } else {
            writeLogCheck.setSelected(track.booleanValue());
        }
        action = idsSignatureObject.getAction();
        // A negative action (for example -1) selects drop, and so does DROP. Any other
        // non-negative value selects allow.
        if (action.intValue() >= 0) {
            if (PacketProcess.DROP.equals(action)) {
                dropButton.setSelected(true);
            } else {
                allowButton.setSelected(true);
            }
        } else {
            dropButton.setSelected(true);
        }
    }

    private JPanel getMainPanel() {
        if (mainPanel == null) {
            mainPanel = new JPanel();
            mainPanel.setLayout(new GridBagLayout());
            JLabel nameLabel = new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.label.Name"));
            JLabel descLabel = new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.label.Desc"));
            JLabel sevLabel = new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.label.Severity"));
            JLabel logLabel = new JLabel(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.label.Direction"));
            // The grid has four columns. The name and description span columns 1 to 3. Row 2 holds
            // the severity combo in column 1 and the direction label and combo in columns 2 and 3.
            // Rows 3 to 6 span all four columns.
            mainPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            mainPanel.add(getNameTextField(), new GridBagConstraints(1, 0, 3, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
            mainPanel.add(descLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            JScrollPane scroll = new JScrollPane();
            UiUtilities.setupScrollPane(scroll, getDescTextArea());
            mainPanel.add(scroll, new GridBagConstraints(1, 1, 3, 1, 1, 1, GridBagConstraints.WEST,
                    GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
            mainPanel.add(sevLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            mainPanel.add(getSeverityCombo(), new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
            mainPanel.add(logLabel, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
            mainPanel.add(getLogeventCombo(), new GridBagConstraints(3, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
            // The ipady of 100 adds height to the content panel beyond its preferred size. Its
            // weighty of 1, shared with the description and applications rows, lets it grow when
            // the dialog is resized.
            mainPanel.add(getContentPanel(), new GridBagConstraints(0, 3, 4, 1, 1, 1, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 100));
            mainPanel.add(getApplicationsPanel(), new GridBagConstraints(0, 4, 4, 1, 1, 1, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
            mainPanel.add(getActionPanel(), new GridBagConstraints(0, 5, 4, 1, 1, 0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
            mainPanel.add(getButtonPanel(), new GridBagConstraints(0, 6, 4, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        }
        return mainPanel;
    }

    private JTextField getNameTextField() {
        if (nameTextField == null) {
            nameTextField = new JTextField();
            // Names are capped at 255 characters. The character validator is installed only for
            // editable names, so a system-library name may contain any of the listed characters.
            RestrictedPlainDocument doc = new RestrictedPlainDocument(255);
            if (!isSystemLibrary) {
                // disallow the characters /\*?<>|": in names
                doc.setValidator("/\\*?<>|\":", false);
            }
            nameTextField.setDocument(doc);
            nameTextField.setBounds(85, 10, 250, 20);
        }
        return nameTextField;
    }

    private JTextArea getDescTextArea() {
        if (descArea == null) {
            // Descriptions are capped at 1023 characters and wrap at word boundaries in a two-row
            // area.
            RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
            descArea = new JTextArea();
            descArea.setWrapStyleWord(true);
            descArea.setLineWrap(true);
            descArea.setRows(2);
            descArea.setDocument(doc);
        }
        return descArea;
    }

    private JComboBox<String> getSeverityCombo() {
        if (severityCombo == null) {
            severityCombo = new JComboBox<String>();
            // The model is built from the shared static label array, so the combo index lines up
            // with the SEVERITIES positions.
            severityCombo.setModel(new javax.swing.DefaultComboBoxModel<String>(SEVERITIES));
        }
        return severityCombo;
    }

    private JComboBox<String> getLogeventCombo() {
        if (logEventCombo == null) {
            logEventCombo = new JComboBox<String>();
            logEventCombo.setModel(new javax.swing.DefaultComboBoxModel<String>(LOG_EVENTS));
        }
        return logEventCombo;
    }

    private JPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = new JPanel();
            contentPanel.setLayout(new BorderLayout());
            contentPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.title.Content")));
            contentArea = new JTextArea();
            // The content text is capped at 7234 characters. This area is created here, not in a
            // getter, so it exists only after getContentPanel has run.
            RestrictedPlainDocument doc = new RestrictedPlainDocument(7234);
            contentArea.setDocument(doc);
            contentArea.setWrapStyleWord(true);
            contentArea.setLineWrap(true);
            JScrollPane scroll = new JScrollPane(contentArea);
            contentPanel.add(scroll, BorderLayout.CENTER);
        }
        return contentPanel;
    }

    private JPanel getActionPanel() {
        if (actionPanel == null) {
            actionPanel = new JPanel();
            actionPanel.setLayout(new GridBagLayout());
            actionPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.title.Action")));

            allowButton = new JRadioButton(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.radio.Allow"));
            dropButton = new JRadioButton(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.radio.Drop"));
            // Putting both buttons in one group keeps exactly one of allow and drop selected once
            // setValues has chosen one. updateValues treats anything other than allow as drop.
            ButtonGroup group = new ButtonGroup();
            group.add(dropButton);
            group.add(allowButton);
            writeLogCheck = new JCheckBox(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.checkbox.WriteToPacketLog"));
            // The components are added out of visual order: drop sits at row 0, column 0, the log
            // checkbox at row 0, column 1, and allow at row 1, column 0.
            actionPanel.add(allowButton, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            actionPanel.add(writeLogCheck, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
            actionPanel.add(dropButton, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        }
        return actionPanel;
    }

    private JPanel getApplicationsPanel() {
        if (applicationsPanel == null) {
            // The panel receives the container object taken from the signature in the constructor.
            // updateValues later calls setApplicationContainer() with no argument.
            applicationsPanel = new IdsApplicationsPanel(appContainerObject);
            applicationsPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureDialog.title.Applications")));
            // The fixed preferred size gives the applications list a starting area of 400 by 150
            // pixels before pack sizes the dialog.
            applicationsPanel.setPreferredSize(new Dimension(400, 150));
        }
        return applicationsPanel;
    }

    private void updateValues() {
        // The name is trimmed again here, so the stored name is the same string that isValidate
        // compared against allNames.
        idsSignatureObject.setName(getNameTextField().getText().trim());
        idsSignatureObject.setDesc(getDescTextArea().getText());
        // Only two actions are ever written: PASS when allow is selected, otherwise DROP.
        if (allowButton.isSelected()) {
            idsSignatureObject.setAction(PacketProcess.PASS);
        } else {
            idsSignatureObject.setAction(PacketProcess.DROP);
        }
        int severityIndex = getSeverityCombo().getSelectedIndex();
        // The selected index is widened to long and saved as the severity. For example, the sixth
        // label gives 5L.
        idsSignatureObject.setSeverty((long) severityIndex);
        idsSignatureObject.setTrafficCondition(contentArea.getText());
        idsSignatureObject.setTrack(writeLogCheck.isSelected());
        idsSignatureObject.setApplicationContainer();
        // setValues always selects one direction entry, so the index here lies from 0 to 2 and
        // maps to PASSIVE, ACTIVE or UNKNOWN.
        idsSignatureObject.setLogEventAs(LOG_VALUE[logEventCombo.getSelectedIndex()]);
    }

    /**
     * This is true whenever the isOk flag inherited from the base dialog is false.
     */
    public boolean isCancelled() {
        return !isOk;
    }
}
