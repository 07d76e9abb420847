/*
 * Builds a Swing form for editing password rules: character-class checkboxes, minimum and maximum
 * length, and an optional reuse limit with history and span fields. The constructor loads the
 * stored settings from the DataobjectManager config root, using each stored value or else its
 * default. The caller checks the form with isValidate and then writes it back with
 * updatePasswordSettingsData, which merges the edited settings into the same root. Blank or
 * non-numeric text becomes 0 through parseInt. The reuse fields are enabled only while the
 * limit-reuse box is checked.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.configobject.schema.PasswordSettings;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * This class defines the Configure Password Requirements panel.
 */
public class ConfigurePasswordRequirementsPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Picks one of the fixed GridBag templates in getGridBagConstraint; the templates differ
     * mainly in left inset, which indents reuse sub-labels deeper than plain labels, and in column
     * span for the separator.
     */
    private enum ConstraintType {
        CHECKBOX, LABEL, SEPARATOR, SUB_LABEL, TEXT_FIELD
    }

    private JCheckBox jCbxUppercase = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ConfigPwdRequirementsPanel.checkbox.uppercase"));
    private JCheckBox jCbxLowercase = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ConfigPwdRequirementsPanel.checkbox.lowercase"));
    private JCheckBox jCbxDigits = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ConfigPwdRequirementsPanel.checkbox.digits"));
    private JCheckBox jCbxSpecial = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ConfigPwdRequirementsPanel.checkbox.special"));
    private JCheckBox jCbxLimitReuse = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ConfigPwdRequirementsPanel.checkbox.limitreuse"));

    /**
     * Each numeric field gets a NumberPlainDocument built from 1 and the same ceiling constant
     * that validatePasswordSettings checks against, and is five columns wide.
     */
    private JTextField jTFMinCharacters = new JTextField(new NumberPlainDocument(1, ConstantValue.MAX_CHARACTERS_CEILING, true), "", 5);
    private JTextField jTFMaxCharacters = new JTextField(new NumberPlainDocument(1, ConstantValue.MAX_CHARACTERS_CEILING, true), "", 5);
    /**
     * The reuse fields use their own history count and span ceilings rather than the character
     * ceiling.
     */
    private JTextField jTFReuseHistory = new JTextField(new NumberPlainDocument(1, ConstantValue.HISTORY_COUNT_CEILING, true), "", 5);
    private JTextField jTFReuseSpan = new JTextField(new NumberPlainDocument(1, ConstantValue.HISTORY_SPAN_CEILING, true), "", 5);

    /**
     * This creates an instance of this class.
     */
    public ConfigurePasswordRequirementsPanel() {
        super();
        // Layout, data loading and the initial enable state all happen here, so the fields already
        // hold the stored or default values when the constructor returns.
        initialize();
    }

    /**
     * This validates the values on this panel.
     * 
     * @return true if values are valid.
     */
    public boolean isValidate() {
        // Returns false after showing an error dialog that lists every failed check, so the caller
        // only needs to stop on false.
        return validatePasswordSettings();
    }

    /**
     * This updates the password settings data based on form's value
     */
    public void updatePasswordSettingsData() {
        try {
            // If fetching the root throws ConsoleException, control jumps to the catch and nothing
            // is stored or logged as an admin event.
            SemConfigRoot semConfigRoot = DataobjectManager.getInstance().getSemConfigRoot();
            PasswordSettings passwordSettings = semConfigRoot.getOptPasswordSettings();
            // A null result means no settings were stored yet; the new object is attached to the
            // root further down, which is why the setter call after the field copies is required.
            if (passwordSettings == null) {
                // Create a new password settings object.
                passwordSettings = new PasswordSettings();
            }

            // Always store optional value
            passwordSettings.setOptUppercase(jCbxUppercase.isSelected());
            passwordSettings.setOptLowercase(jCbxLowercase.isSelected());
            passwordSettings.setOptDigits(jCbxDigits.isSelected());
            passwordSettings.setOptSpecial(jCbxSpecial.isSelected());
            passwordSettings.setOptLimitReuse(jCbxLimitReuse.isSelected());
            
            // Blank or unparsable text is stored as 0 here with no range check, so isValidate
            // should run first to keep stored values inside their floors and ceilings.
            passwordSettings.setOptMinCharacters(parseInt(jTFMinCharacters));
            passwordSettings.setOptMaxCharacters(parseInt(jTFMaxCharacters));
            // Reuse history and span are written even when limit reuse is unchecked; the disabled
            // fields keep whatever values were loaded.
            passwordSettings.setOptReuseHistory(parseInt(jTFReuseHistory));
            passwordSettings.setOptReuseSpan(parseInt(jTFReuseSpan));

            // Needed for the freshly created object; for an existing one it sets the same
            // reference again.
            semConfigRoot.setOptPasswordSettings(passwordSettings);

            // On a ConsoleException the failure is logged and reported to the user in an error
            // dialog.
            DataobjectManager.getInstance().updateSemConfigRoot("Merge", semConfigRoot);

            // Reached only when the merge returned without throwing, so the admin event is logged
            // only for a stored change.
            ConsoleLogger.logAdminEvent(4135);
        } catch (ConsoleException ex) {
            // The exception is not rethrown, so the caller sees a normal return and the user
            // learns of the failure only from the dialog.
            LoggerUtilities.log("ConfigurePasswordRequirementsPanel >> updatePasswordSettingsData");
            LoggerUtilities.logException(ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ConfigPwdRequirementsPanel.title.error"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * This methods initializes the layout
     */
    private void initialize() {
        // BoxLayout stacks children top to bottom and ignores the BorderLayout constraints passed
        // to add below, so the order of the add calls alone puts the notice above the settings
        // panel.
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));// top, left, bottom, right

        JPanel notificationPanel = createNotificationPanel();
        UiUtilities.centerComponent(notificationPanel, this);

        add(createNotificationPanel(), BorderLayout.CENTER);
        add(createPasswordSettingsPanel(), BorderLayout.NORTH);

        // Loading must come before toggleComponents so the enable state follows the loaded
        // limit-reuse value rather than the unchecked default.
        loadPasswordSettingsData();
        toggleComponents();

        // Keeps the reuse fields in step with later user clicks on the limit-reuse box.
        jCbxLimitReuse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                toggleComponents();
            }
        });
    }

    /**
     * Enables or disables the text boxes for password reuse constraints.
     */
    private void toggleComponents() {
        // Sets enabled and editable together so a disabled field cannot take input and looks
        // inactive.
        if (jCbxLimitReuse.isSelected()) {
            jTFReuseHistory.setEnabled(true);
            jTFReuseSpan.setEnabled(true);
            jTFReuseHistory.setEditable(true);
            jTFReuseSpan.setEditable(true);
        } else {
            jTFReuseHistory.setEnabled(false);
            jTFReuseSpan.setEnabled(false);
            jTFReuseHistory.setEditable(false);
            jTFReuseSpan.setEditable(false);
        }
    }

    /**
     * This creates and returns the Password Requirements Panel
     *
     * @return JPanel
     */
    private JPanel createPasswordSettingsPanel() {
        // Grid rows run from 1 to 10; column 0 holds checkboxes and labels and column 1 holds the
        // matching text fields on the same row.
        JPanel tempPanel = new JPanel(new GridBagLayout());

        // Add upper case checkbox
        tempPanel.add(jCbxUppercase,
                getGridBagConstraint(ConstraintType.CHECKBOX, 0, 1));

        // Add lower case checkbox
        tempPanel.add(jCbxLowercase,
                getGridBagConstraint(ConstraintType.CHECKBOX, 0, 2));

        // Add 0-9 digits checkbox
        tempPanel.add(jCbxDigits,
                getGridBagConstraint(ConstraintType.CHECKBOX, 0, 3));

        // Add special characters checkbox
        tempPanel.add(jCbxSpecial,
                getGridBagConstraint(ConstraintType.CHECKBOX, 0, 4));

        // Add minimum characters label + textfield
        tempPanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ConfigPwdRequirementsPanel.mincharacters.label")),
                getGridBagConstraint(ConstraintType.LABEL, 0, 5));
        tempPanel.add(jTFMinCharacters,
                getGridBagConstraint(ConstraintType.TEXT_FIELD, 1, 5));

        // Add maximum characters label + textfield
        tempPanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ConfigPwdRequirementsPanel.maxcharacters.label")),
                getGridBagConstraint(ConstraintType.LABEL, 0, 6));
        tempPanel.add(jTFMaxCharacters,
                getGridBagConstraint(ConstraintType.TEXT_FIELD, 1, 6));

        // Add line
        tempPanel.add(new JSeparator(),
                getGridBagConstraint(ConstraintType.SEPARATOR, 0, 7));

        // Add limit reuse checkbox
        tempPanel.add(jCbxLimitReuse,
                getGridBagConstraint(ConstraintType.CHECKBOX, 0, 8));

        // Add reuse history label + textfield
        tempPanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ConfigPwdRequirementsPanel.reusehistory.label")),
                getGridBagConstraint(ConstraintType.SUB_LABEL, 0, 9));
        tempPanel.add(jTFReuseHistory,
                getGridBagConstraint(ConstraintType.TEXT_FIELD, 1, 9));

        // Add reuse span label + textfield
        tempPanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ConfigPwdRequirementsPanel.reusespan.label")),
                getGridBagConstraint(ConstraintType.SUB_LABEL, 0, 10));
        tempPanel.add(jTFReuseSpan,
                getGridBagConstraint(ConstraintType.TEXT_FIELD, 1, 10));

        // The grid is wrapped in a BorderLayout panel so the titled border frames the whole
        // settings block.
        JPanel passwordSettingsPanel = new JPanel(new BorderLayout());

        passwordSettingsPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ConfigPwdRequirementsPanel.border.title")));

        passwordSettingsPanel.add(tempPanel);

        return passwordSettingsPanel;
    }

    /**
     * This creates and returns the notification panel
     *
     * @return JPanel
     */
    private JPanel createNotificationPanel() {
        // FlowLayout centers the single notice label across the panel width.
        JPanel notificationPanel = new JPanel(new FlowLayout());

        // Add notification label
        notificationPanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ConfigPwdRequirementsPanel.label.notice")));

        return notificationPanel;
    }

    /**
     * This creates and return the gridbagconstraint for the specified component
     * type and specified x,y coordinates
     *
     * @param constraintType The type of constraint to generate
     * @param x The x coordinate (0 base)
     * @param y The y coordinate (0 base)
     * @return GridBagConstraints
     */
    private GridBagConstraints getGridBagConstraint(ConstraintType constraintType, int x, int y) {
        // All templates anchor WEST with weighty 1.0; left insets are 13 for checkboxes, 18 for
        // labels, 33 for sub-labels and 3 for text fields, so each text field sits just right of
        // its label.
        switch (constraintType) {
            case CHECKBOX:
                return new GridBagConstraints(x, y, 1, 1, .1, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 13, 3, 3), 0, 0);
            case LABEL:
                return new GridBagConstraints(x, y, 1, 1, .1, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 18, 3, 3), 0, 0);
            case SUB_LABEL:
                return new GridBagConstraints(x, y, 1, 1, .1, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 33, 3, 3), 0, 0);
            case TEXT_FIELD:
                return new GridBagConstraints(x, y, 1, 1, .1, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 3, 3, 3), 0, 0);
            case SEPARATOR:
                // The separator spans both columns with weightx 1.0 and fill BOTH, so the line
                // stretches across the full grid width between the length fields and the reuse
                // section.
                return new GridBagConstraints(x, y, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 5, 5, 10), 0, 0);
            default:
                return new GridBagConstraints();
        }
    }

    
    /**
     * This parses the given text field to an integer
     *
     * @param textField JTextField
     * @return int
     */
    public static int parseInt (JTextField textField) {
        try {
            // Surrounding spaces are trimmed first, so " 12 " gives 12; empty text, letters or a
            // number outside int range throw NumberFormatException and give 0.
            return Integer.parseInt(textField.getText().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    
    
    /**
     * This is the boolean helper method that validates the content in the
     * password requirements panel.
     *
     * @return true - if valid false - if not valid
     */
    private boolean validatePasswordSettings() {
        // Collects every failure instead of stopping at the first, so one dialog reports all
        // problems at once.
        ArrayList<String> errorMessages = new ArrayList<>();

        // Each field is parsed again per comparison; a blank field becomes 0 and is judged against
        // the floor like any other number.
        if (parseInt(jTFMinCharacters) < ConstantValue.MIN_CHARACTERS_FLOOR
                || parseInt(jTFMinCharacters) > ConstantValue.MAX_CHARACTERS_CEILING) {
            errorMessages.add(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ConfigPwdRequirementsPanel.mincharacters.error"));
        }

        if (parseInt(jTFMaxCharacters) < ConstantValue.MIN_CHARACTERS_FLOOR
                || parseInt(jTFMaxCharacters) > ConstantValue.MAX_CHARACTERS_CEILING) {
            errorMessages.add(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ConfigPwdRequirementsPanel.maxcharacters.error"));
        }

        // Checked separately from the range tests: with min 12 and max 8, both inside their
        // ranges, only this message is added.
        if (parseInt(jTFMaxCharacters) < parseInt(jTFMinCharacters)) {
            errorMessages.add(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ConfigPwdRequirementsPanel.numcharacters.error"));
        }

        // The reuse checks run only when limit reuse is selected, matching the fields being
        // disabled otherwise, so out-of-range reuse values pass when the box is unchecked.
        if (jCbxLimitReuse.isSelected()) {
            
            if (parseInt(jTFReuseHistory) < ConstantValue.HISTORY_COUNT_FLOOR
                    || parseInt(jTFReuseHistory) > ConstantValue.HISTORY_COUNT_CEILING) {
                errorMessages.add(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ConfigPwdRequirementsPanel.reusehistory.error"));
            }
            
            if (parseInt(jTFReuseSpan) < ConstantValue.HISTORY_SPAN_FLOOR
                    || parseInt(jTFReuseSpan) > ConstantValue.HISTORY_SPAN_CEILING) {
                errorMessages.add(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ConfigPwdRequirementsPanel.reusespan.error"));
            }
        }

        if (!errorMessages.isEmpty()) {
            StringBuilder message = new StringBuilder();
            for (String errorMessage : errorMessages) {
                // Each message ends with the platform line separator, so the dialog shows one
                // message per line.
                message.append(errorMessage).append(System.getProperty("line.separator"));
            }

            JOptionPane.showMessageDialog(this, message.toString(),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "ConfigPwdRequirementsPanel.title.error"),
                    JOptionPane.ERROR_MESSAGE);
        }

        // Re-tests emptiness of the list, which is true exactly when no dialog was shown.
        return errorMessages.isEmpty();
    }

    /**
     * This loads the password settings data to the form's input objects.
     */
    private void loadPasswordSettingsData() {
        try {
            // Reads the same config root that updatePasswordSettingsData later merges into, so the
            // form starts from the stored state.
            SemConfigRoot configRoot = DataobjectManager.getInstance().getSemConfigRoot();
            PasswordSettings passwordSettings = configRoot.getOptPasswordSettings();

            if (passwordSettings == null) {
                passwordSettings = new PasswordSettings();
            }

            // A stored value wins; when getOptUppercase returns null the box takes getDefUppercase
            // instead, for example a null stored value and a true default give a checked box.
            jCbxUppercase.setSelected(Optional.ofNullable(passwordSettings.getOptUppercase()).orElse(passwordSettings.getDefUppercase()));
            jCbxLowercase.setSelected(Optional.ofNullable(passwordSettings.getOptLowercase()).orElse(passwordSettings.getDefLowercase()));
            jCbxDigits.setSelected(Optional.ofNullable(passwordSettings.getOptDigits()).orElse(passwordSettings.getDefDigits()));
            jCbxSpecial.setSelected(Optional.ofNullable(passwordSettings.getOptSpecial()).orElse(passwordSettings.getDefSpecial()));
            jCbxLimitReuse.setSelected(Optional.ofNullable(passwordSettings.getOptLimitReuse()).orElse(passwordSettings.getDefLimitReuse()));

            // The integer from the stored value or its default is shown as decimal text, so a
            // stored 8 appears as "8".
            jTFMinCharacters.setText(Integer.toString(Optional.ofNullable(passwordSettings.getOptMinCharacters()).orElse(passwordSettings.getDefMinCharacters())));
            jTFMaxCharacters.setText(Integer.toString(Optional.ofNullable(passwordSettings.getOptMaxCharacters()).orElse(passwordSettings.getDefMaxCharacters())));

            jTFReuseHistory.setText(Integer.toString(Optional.ofNullable(passwordSettings.getOptReuseHistory()).orElse(passwordSettings.getDefReuseHistory())));
            jTFReuseSpan.setText(Integer.toString(Optional.ofNullable(passwordSettings.getOptReuseSpan()).orElse(passwordSettings.getDefReuseSpan())));
        } catch (ConsoleException ex) {
            LoggerUtilities.log("ConfigurePasswordRequirementsPanel >> loadPasswordSettingsData");
            LoggerUtilities.logException(ex);
        }
    }
}
