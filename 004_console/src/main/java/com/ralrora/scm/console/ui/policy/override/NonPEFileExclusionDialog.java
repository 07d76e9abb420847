/*
 * A modal Swing dialog for adding or editing one non-PE file exclusion. It collects a required
 * checksum, a description and an action, plus an optional file size, file name and actor. Each
 * constructor calls initialize and createMainPanel to build the form. A new dialog then calls
 * setDefaults; an edit dialog first stores the passed object and calls updateData to copy it into
 * the fields. The isValidate and commit overrides check the fields and build a fresh
 * NonPEFileExclusionUIObject, which getSelectedFile returns. Checkbox and radio listeners keep
 * field enablement and the actor field's input rules in step with the user's choices.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.configobject.schema.NonPEFileOverride;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.override.logicobject.NonPEFileExclusionUIObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.commons.io.FilenameUtils;

/**
 * This class is used to create Generic Exploit prevention exclude non pe file
 * dialog. It can be used for create new file or update existing file.
 */

public class NonPEFileExclusionDialog extends DialogBase
{

    private static final long serialVersionUID = -4258588702767497095L;

    /**
     * Shared lookup for every label, title and error text in the dialog; each lookup passes the
     * GEH bundle name with a key.
     */
    private static final MessageResources MSGRES = MessageResources.getInstance();

    private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override";
    // Matches text made up only of wildcard characters (or nothing at all)
    private static final Pattern MATCH_ALL_PATTERN = java.util.regex.Pattern.compile("[*\\?]*");

    /**
     * 64 and 32 are the hex-text lengths of SHA-256 and MD5 digests; isValidCheckSum accepts only
     * these two lengths, and SHA256_LENGTH also caps what the checksum fields accept.
     */
    private static final int SHA256_LENGTH = 64;
    private static final int MD5_LENGTH = 32;

    private JPanel mainPanel;
    private JRadioButton gehActorTypeNameRadioButton;
    private JRadioButton gehActorTypeFingerPrintRadioButton;
    private JCheckBox gehActorCheckBox;
    private JTextField gehActorTextBox;
    private JLabel gehFileDescriptionLabel;
    private JTextField gehFileDescriptionTextBox;
    private JCheckBox gehFileNameCheckBox;
    private JTextField gehFileNameTextBox;
    private JLabel gehFileCheckSumLabel;
    private JTextField gehFileCheckSumTextBox;
    private JCheckBox gehFileSizeCheckBox;
    private JTextField gehFileSizeTextBox;
    private JLabel gehActionLabel;
    private JLabel gehActionNoteLabel;
    /**
     * Holds the supportedActions entries in the order given; updateData selects by fixed index, so
     * that order must match the mapping there.
     */
    private JComboBox<OverrideActionCheckboxItem> gehActionComboBox;
    private JLabel gehWildCardSupportedLabel;

    /**
     * Null in a new dialog until commit runs; in an edit dialog it starts as the caller's object,
     * and commit replaces it with a new instance rather than modifying the caller's one.
     */
    private NonPEFileExclusionUIObject uiObject;

    /**
     * Non PE File Exclusion dialog constructor without non pe file override to
     * create new non pe file override.
     * 
     * @param supportedActions
     *            list of supports action for Generic Exploit Prevention feature
     * 
     */
    public NonPEFileExclusionDialog(OverrideActionCheckboxItem[] supportedActions)
    {
        // Create mode: setDefaults must run after initialize because it selects a radio button
        // that createMainPanel builds.
        super(Manager.getFrame(),
                MSGRES.getString(GEH, "NonPEFileExclusionDialog.title.nonPE"), true);
        this.initialize(false, supportedActions);
        this.setDefaults();
        UiUtilities.centerComponent(this);
    }

    /**
     * Non PE File Exclusion dialog constructor with non pe file exclusion to
     * update existing non pe file override.
     * 
     * @param attr
     *            NonPEFileExclusionUIObject object to update non pe file
     *            override
     * @param supportedActions
     *            list of supports action for Generic Exploit Prevention feature
     * @param readOnly
     *            parameter to enable/disable edit mode
     * 
     */
    public NonPEFileExclusionDialog(NonPEFileExclusionUIObject attr,
                                    OverrideActionCheckboxItem[] supportedActions, boolean readOnly)
    {
        // Edit mode: uiObject must be assigned before updateData, which reads it without a null
        // check, so attr must not be null.
        super(Manager.getFrame(),
                MSGRES.getString(GEH, "NonPEFileExclusionDialog.title.nonPE.edit"), true);
        this.initialize(readOnly, supportedActions);
        uiObject = attr;
        this.updateData();
        UiUtilities.centerComponent(this);
    }

    /**
     * Key the help system uses to pick the help page for this dialog.
     */
    @Override
    public String getContentSensitiveHelpToken()
    {
        return "sesm_policies_dialog_geh_override_add_non_pe";
    }

    /**
     * Puts the heading pane and the form in a vertical box at the centre and the inherited button
     * panel at the bottom. It then sizes the dialog to fit.
     */
    private void initialize(boolean readOnly, OverrideActionCheckboxItem[] supportedActions)
    {
        final Container cont = this.getContentPane();
        cont.setLayout(new BorderLayout());

        final JPanel newPanel = new JPanel();
        newPanel.setLayout(new BoxLayout(newPanel, BoxLayout.Y_AXIS));
        newPanel.add(new AvTemplatePane(
                MSGRES.getString(GEH, "NonPEFileExclusionDialog.heading.label"), MSGRES.getString(
                        GEH, "NonPEFileExclusionDialog.heading.desc")));

        newPanel.add(Box.createVerticalStrut(10));
        newPanel.add(createMainPanel(supportedActions));
        newPanel.add(Box.createVerticalStrut(10));

        cont.add(newPanel, BorderLayout.CENTER);
        cont.add(this.getButtonPanel(), BorderLayout.SOUTH);

        // The button panel sits outside newPanel, so disabling newPanel's contents leaves it
        // untouched; the OK button is handled on its own through resetOKButton.
        if (readOnly)
        {
            UIUtilities.setContainerStatus(newPanel, false);
            resetOKButton(false);
        }
        // pack must come after every component is added, because it sizes the window from their
        // preferred sizes.
        this.pack();
    }

    /**
     * Builds every input control and attaches its listener, then lays them out on a GridBagLayout
     * one row per y value. The rows run description, action, checksum, a sub-heading, size, file
     * name, actor checkbox, the two actor-type radios, the note, the actor text and the wildcard
     * hint.
     */
    private JPanel createMainPanel(OverrideActionCheckboxItem[] supportedActions)
    {
        // Column count, not pixels; it sets each text field's preferred width.
        int textFieldWidth = 42;
        // A single listener serves both radio buttons, because handleActorTypeChange reads which
        // one is selected rather than relying on the event source.
        ActionListener actorTypeActionListener = new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent actionEvent)
            {
                NonPEFileExclusionDialog.this.handleActorTypeChange();
            }
        };

        gehActorTypeNameRadioButton = new JRadioButton(MSGRES.getString(GEH,
                "NonPEFileExclusionDialog.label.actor.type.name"));
        gehActorTypeNameRadioButton.addActionListener(actorTypeActionListener);

        gehActorTypeFingerPrintRadioButton = new JRadioButton(MSGRES.getString(GEH,
                "NonPEFileExclusionDialog.label.actor.type.checksum"));
        gehActorTypeFingerPrintRadioButton.addActionListener(actorTypeActionListener);

        // The group makes the two actor types mutually exclusive. Neither is selected here;
        // setDefaults or updateData picks one.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(gehActorTypeNameRadioButton);
        buttonGroup.add(gehActorTypeFingerPrintRadioButton);

        gehActorCheckBox = new JCheckBox(MSGRES.getString(GEH,
                "NonPEFileExclusionDialog.label.actor.description"), false);
        gehActorCheckBox.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                NonPEFileExclusionDialog.this.handleActorCheckBoxChange();
            }

        });

        gehActionNoteLabel = new JLabel(MSGRES.getString(GEH,
                "NonPEFileExclusionDialog.label.actor.note"));

        // This field gets no document here; handleActorTypeChange installs one that matches the
        // chosen actor type.
        gehActorTextBox = new JTextField(textFieldWidth);

        gehFileNameCheckBox = new JCheckBox(MSGRES.getString(GEH,
                "NonPEFileExclusionDialog.label.file.name"), false);
        gehFileNameCheckBox.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                NonPEFileExclusionDialog.this.handleFileNameCheckBoxChange();
            }

        });

        gehFileNameTextBox = new JTextField(textFieldWidth);
        // File names are limited to 1023 characters. handleActorTypeChange uses the same character
        // set and flag for actor names, so both name fields follow the same input rule.
        RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
        doc.setValidator("\"<>|", false);
        gehFileNameTextBox.setDocument(doc);

        gehFileCheckSumLabel = new JLabel(MSGRES.getString(GEH,
                "NonPEFileExclusionDialog.label.file.checksum"));

        gehFileCheckSumTextBox = new JTextField(textFieldWidth);

        // Caps checksum input at 64 characters. A 32-character MD5 value still fits, and the exact
        // length is checked in isValidCheckSum.
        RestrictedPlainDocument checkSumDoc = new RestrictedPlainDocument(SHA256_LENGTH);
        gehFileCheckSumTextBox.setDocument(checkSumDoc);

        // File size is the only optional criterion that starts checked, so its field starts
        // enabled.
        gehFileSizeCheckBox = new JCheckBox(MSGRES.getString(GEH,
                "NonPEFileExclusionDialog.label.file.filesize"), true);
        gehFileSizeCheckBox.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                NonPEFileExclusionDialog.this.handleFileSizeCheckBoxChange();
            }

        });

        gehFileSizeTextBox = new JTextField(20);
        // Digits only, at most 16 of them. Any 16-digit value is below Long.MAX_VALUE (19 digits),
        // so Long.parseLong in commit cannot overflow on text this document accepts.
        RestrictedPlainDocument fileSizeDocumentValidator = new RestrictedPlainDocument(16);
        fileSizeDocumentValidator.setValidator("0123456789", true);
        gehFileSizeTextBox.setDocument(fileSizeDocumentValidator);

        gehFileDescriptionLabel = new JLabel(MSGRES.getString(GEH,
                "NonPEFileExclusionDialog.label.file.description"));
        gehFileDescriptionTextBox = new JTextField(textFieldWidth);

        gehActionLabel = new JLabel(MSGRES.getString(GEH, "NonPEFileExclusionDialog.label.action"));
        // Selecting index 0 requires supportedActions to have at least one entry. In edit mode
        // updateData can select up to index 3, so four entries are needed there.
        gehActionComboBox = new JComboBox<>(supportedActions);
        gehActionComboBox.setSelectedIndex(0);

        // A sub-heading with an empty title and only a description. It spans all three columns and
        // is placed with zero left inset (leftPadding - 10) so it lines up with the pane edge.
        JPanel otherAttributePanel = new AvTemplatePane(
                "",
                MSGRES.getString(GEH,
                        "NonPEFileExclusionDialog.label.other.file.attributes.description"),
                false, 70);

        gehWildCardSupportedLabel = new JLabel(MSGRES.getString(GEH,
                "NonPEFileExclusionDialog.error.wildcard.support"));

        // Column 0 holds labels and checkboxes, and columns 1–2 hold the fields. Full-width rows
        // span 3 columns; the radios get 10 extra pixels of indent, and the note and actor text
        // get 30.
        mainPanel = new JPanel(new GridBagLayout());
        int y = 0;
        int leftPadding = 10;
        int topPadding = 10;
        int rightPadding = leftPadding;

        mainPanel.add(gehFileDescriptionLabel, new GridBagConstraints(0, y, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding,
                        leftPadding, 0, 0), 0, 0));
        mainPanel.add(gehFileDescriptionTextBox, new GridBagConstraints(1, y, 2, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding,
                        leftPadding, 0, 0), 0, 0));

        y++;
        mainPanel.add(gehActionLabel, new GridBagConstraints(0, y, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding,
                        leftPadding, 0, 0), 0, 0));
        mainPanel.add(gehActionComboBox, new GridBagConstraints(1, y, 2, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding,
                        leftPadding, 0, 0), 0, 0));

        y++;
        mainPanel.add(gehFileCheckSumLabel, new GridBagConstraints(0, y, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding,
                        leftPadding, 0, 0), 0, 0));
        mainPanel.add(gehFileCheckSumTextBox, new GridBagConstraints(1, y, 2, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding,
                        leftPadding, 0, 0), 0, 0));

        y++;
        mainPanel.add(otherAttributePanel, new GridBagConstraints(0, y, 3, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding,
                        leftPadding - 10, 0, 0), 0, 0));

        y++;
        mainPanel.add(gehFileSizeCheckBox, new GridBagConstraints(0, y, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding,
                        leftPadding, 0, 0), 0, 0));
        mainPanel.add(gehFileSizeTextBox, new GridBagConstraints(1, y, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding,
                        leftPadding, 0, 0), 0, 0));

        y++;
        mainPanel.add(gehFileNameCheckBox, new GridBagConstraints(0, y, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding,
                        leftPadding, 0, 0), 0, 0));
        mainPanel.add(gehFileNameTextBox, new GridBagConstraints(1, y, 2, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding,
                        leftPadding, 0, rightPadding), 0, 0));

        y++;
        mainPanel.add(gehActorCheckBox, new GridBagConstraints(0, y, 3, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding,
                        leftPadding, 0, 0), 0, 0));

        y++;
        mainPanel.add(gehActorTypeNameRadioButton, new GridBagConstraints(0, y, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding,
                        leftPadding + 10, 0, 0), 0, 0));

        y++;
        mainPanel.add(gehActorTypeFingerPrintRadioButton, new GridBagConstraints(0, y, 1, 1, 0.0D,
                0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding,
                        leftPadding + 10, 0, 0), 0, 0));

        y++;
        mainPanel.add(gehActionNoteLabel, new GridBagConstraints(0, y, 2, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding,
                        leftPadding + 30, 0, 0), 0, 0));

        y++;
        mainPanel.add(gehActorTextBox, new GridBagConstraints(0, y, 2, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding,
                        leftPadding + 30, 0, 0), 0, 0));

        y++;
        mainPanel.add(gehWildCardSupportedLabel, new GridBagConstraints(0, y, 3, 1, 0.0D, 0.0D,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topPadding,
                        leftPadding, 0, 0), 0, 0));

        // Syncs enablement with the initial checkbox states: the size field is enabled, while the
        // file name and actor controls start disabled because their boxes start unchecked.
        this.handleFileSizeCheckBoxChange();
        this.handleFileNameCheckBoxChange();
        this.handleActorCheckBoxChange();

        return mainPanel;
    }

    /**
     * Clearing the actor text when the box is unchecked matters: isValidate and commit decide from
     * the text alone, so a hidden stale value would otherwise be validated and saved.
     */
    private void handleActorCheckBoxChange()
    {
        if (gehActorCheckBox.isSelected())
        {
            gehActorTypeFingerPrintRadioButton.setEnabled(true);
            gehActorTypeNameRadioButton.setEnabled(true);
            gehActorTextBox.setEnabled(true);
            gehActionNoteLabel.setEnabled(true);
        }
        else
        {
            gehActorTypeFingerPrintRadioButton.setEnabled(false);
            gehActorTypeNameRadioButton.setEnabled(false);
            gehActorTextBox.setEnabled(false);
            gehActorTextBox.setText("");
            gehActionNoteLabel.setEnabled(false);
        }
    }

    /**
     * Clearing on uncheck makes commit see empty text and store a null file size.
     */
    private void handleFileSizeCheckBoxChange()
    {
        if (gehFileSizeCheckBox.isSelected())
        {
            gehFileSizeTextBox.setEnabled(true);
        }
        else
        {
            gehFileSizeTextBox.setEnabled(false);
            gehFileSizeTextBox.setText("");
        }
    }

    /**
     * Clearing on uncheck leaves an empty file name, which isValidate treats as "not given".
     */
    private void handleFileNameCheckBoxChange()
    {
        if (gehFileNameCheckBox.isSelected())
        {
            gehFileNameTextBox.setEnabled(true);
        }
        else
        {
            gehFileNameTextBox.setEnabled(false);
            gehFileNameTextBox.setText("");
        }
    }

    /**
     * Swaps the actor field's document to match the actor type. Name mode allows up to 1023
     * characters with the same character rule as the file name; fingerprint mode caps input at 64
     * characters. Installing a new, empty document also drops any text already typed, so switching
     * type clears the actor. If neither radio is selected, nothing changes.
     */
    private void handleActorTypeChange()
    {
        if (gehActorTypeNameRadioButton.isSelected())
        {
            RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
            doc.setValidator("\"<>|", false);
            gehActorTextBox.setDocument(doc);
        }
        else if (gehActorTypeFingerPrintRadioButton.isSelected())
        {
            RestrictedPlainDocument doc = new RestrictedPlainDocument(SHA256_LENGTH);
            gehActorTextBox.setDocument(doc);
        }
    }

    /**
     * setSelected does not fire ActionListeners, so handleActorTypeChange is called explicitly to
     * install the fingerprint document.
     */
    private void setDefaults()
    {
        gehActorTypeFingerPrintRadioButton.setSelected(true);
        this.handleActorTypeChange();
        gehFileCheckSumTextBox.requestFocus();

    }

    /**
     * Copies the stored exclusion into the form. setSelected on the checkboxes fires no
     * ActionListeners, so the three handlers run at the end to sync enablement; a box left
     * unchecked there also clears its field.
     */
    private void updateData()
    {
        if (!StringUtilities.isEmpty(uiObject.getFileName()))
        {
            gehFileNameTextBox.setText(uiObject.getFileName());
            gehFileNameCheckBox.setSelected(true);
        }
        else
        {
            gehFileNameCheckBox.setSelected(false);
        }
        if (!StringUtilities.isEmpty(uiObject.getFileFingerPrint()))
        {
            gehFileCheckSumTextBox.setText(uiObject.getFileFingerPrint());
        }
        if (!StringUtilities.isEmpty(uiObject.getFileDescription()))
        {
            gehFileDescriptionTextBox.setText(uiObject.getFileDescription());
        }
        if (uiObject.getFileSize() != null)
        {
            gehFileSizeTextBox.setText(Long.toString(uiObject.getFileSize().longValue()));
            gehFileSizeCheckBox.setSelected(true);
        }
        else
        {
            gehFileSizeCheckBox.setSelected(false);
        }
        // Any actor type other than NAME, including null, selects the fingerprint radio.
        if (NonPEFileOverride.NAME.equals(uiObject.getActorType()))
        {
            gehActorTypeNameRadioButton.setSelected(true);
        }
        else
        {
            gehActorTypeFingerPrintRadioButton.setSelected(true);
        }
        // Must run before the actor text is set, because installing a new document would wipe that
        // text.
        this.handleActorTypeChange();
        if (!StringUtilities.isEmpty(uiObject.getActor()))
        {
            gehActorCheckBox.setSelected(true);
            gehActorTextBox.setText(uiObject.getActor());
        }
        else
        {
            gehActorCheckBox.setSelected(false);
        }

        // A missing action is treated as 0, which falls to the default case.
        Integer action = uiObject.getAction();
        if (action == null)
        {
            action = 0;
        }
        // Maps the stored action value to its position in the action combo box
        switch (action.intValue())
        {
        // Example: a stored action of 3 selects the third entry (index 2), while 0, null or any
        // unlisted value selects the fourth (index 3).
        case 1:
            gehActionComboBox.setSelectedIndex(1);
            break;
        case 2:
            gehActionComboBox.setSelectedIndex(0);
            break;
        case 3:
            gehActionComboBox.setSelectedIndex(2);
            break;
        default:
            gehActionComboBox.setSelectedIndex(3);
            break;
        }
        gehFileCheckSumTextBox.requestFocus();
        this.handleFileSizeCheckBoxChange();
        this.handleFileNameCheckBoxChange();
        this.handleActorCheckBoxChange();
    }

    /**
     * Returns null for a new dialog until commit runs; otherwise returns the committed object, or
     * the original one if nothing was committed.
     */
    public NonPEFileExclusionUIObject getSelectedFile()
    {
        return uiObject;
    }

    /**
     * Checks run in a fixed order, and the first failure shows an error, moves focus to the
     * offending field and returns false. A checksum is required and must be valid. At least one of
     * actor, file name or size must be given. A fingerprint actor must be a valid checksum. A file
     * name must have a real extension. A name actor needs both a real extension and a real base
     * name.
     */
    @Override
    protected boolean isValidate()
    {
        boolean isFileCheckSumEmpty = StringUtilities.isEmpty(gehFileCheckSumTextBox.getText());
        boolean isFileNameEmpty = StringUtilities.isEmpty(gehFileNameTextBox.getText());
        boolean isActorEmpty = StringUtilities.isEmpty(gehActorTextBox.getText());
        boolean isFileSizeEmpty = StringUtilities.isEmpty(gehFileSizeTextBox.getText());
        if (isFileCheckSumEmpty)
        {
            JOptionPane.showMessageDialog(this,
                    MSGRES.getString(GEH, "NonPEFileExclusionDialog.error.file.checksum.required"),
                    MSGRES.getString(GEH, "OverridePolicySelectDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            gehFileCheckSumTextBox.requestFocus();
            return false;
        }
        else if (!isValidCheckSum(gehFileCheckSumTextBox))
        {
            return false;
        }
        else if (isActorEmpty && isFileNameEmpty && isFileSizeEmpty)
        {
            JOptionPane.showMessageDialog(this,
                    MSGRES.getString(GEH, "NonPEFileExclusionDialog.error.atleast.one"),
                    MSGRES.getString(GEH, "OverridePolicySelectDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            gehFileNameTextBox.requestFocus();
            return false;
        }
        else if (gehActorTypeFingerPrintRadioButton.isSelected() && !isActorEmpty
                && !isValidCheckSum(gehActorTextBox))
        {
            return false;
        }
        // The extension is taken after trimming. "report" has an empty extension and "report.*"
        // has "*"; both fully match the wildcard-only pattern and are rejected, while "*.pdf"
        // passes.
        if (!isFileNameEmpty)
        {
            String fileName = gehFileNameTextBox.getText().trim();
            String extension = FilenameUtils.getExtension(fileName);
            Matcher matcher = MATCH_ALL_PATTERN.matcher(extension);
            if (matcher.matches())
            {
                JOptionPane.showMessageDialog(this,
                        MSGRES.getString(GEH, "NonPEFileExclusionDialog.error.no.file.extention"),
                        MSGRES.getString(GEH, "OverridePolicySelectDlg.error"),
                        JOptionPane.ERROR_MESSAGE);
                gehFileNameTextBox.requestFocus();
                return false;
            }
        }
        // Only the extension check applies to file names, but actor names also need a base name
        // that is not just wildcards. For example, "*.docx" passes the extension check but fails
        // here because its base name is "*".
        if (gehActorTypeNameRadioButton.isSelected() && !isActorEmpty)
        {
            String actorName = gehActorTextBox.getText().trim();
            String extension = FilenameUtils.getExtension(actorName);
            Matcher extensionMatcher = MATCH_ALL_PATTERN.matcher(extension);
            if (extensionMatcher.matches())
            {
                JOptionPane.showMessageDialog(this,
                        MSGRES.getString(GEH, "NonPEFileExclusionDialog.error.no.actor.extention"),
                        MSGRES.getString(GEH, "OverridePolicySelectDlg.error"),
                        JOptionPane.ERROR_MESSAGE);
                gehActorTextBox.requestFocus();
                return false;
            }
            String baseName = FilenameUtils.getBaseName(actorName);
            Matcher nameMatcher = MATCH_ALL_PATTERN.matcher(baseName);
            if (nameMatcher.matches())
            {
                JOptionPane.showMessageDialog(this,
                        MSGRES.getString(GEH, "NonPEFileExclusionDialog.error.moredetails.application"),
                        MSGRES.getString(GEH, "OverridePolicySelectDlg.error"),
                        JOptionPane.ERROR_MESSAGE);
                gehActorTextBox.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Accepts only text exactly 32 or 64 characters long that Utility.toByteArray converts without
     * throwing; any exception counts as invalid and is logged. For example, 40 characters are
     * rejected without attempting conversion. The error dialog is shown here, so callers only need
     * to return false. The text is not trimmed, so spaces count toward the length.
     */
    private boolean isValidCheckSum(JTextField textField)
    {
        boolean isValidCheckSum = false;
        if (textField.getText().length() != SHA256_LENGTH
                && textField.getText().length() != MD5_LENGTH)
        {
            isValidCheckSum = false;
        }
        else
        {
            try
            {
                Utility.toByteArray(textField.getText());
                isValidCheckSum = true;
            }
            catch (Exception ex)
            {
                LoggerUtilities.logException(ex);
                isValidCheckSum = false;
            }
        }
        if (!isValidCheckSum)
        {
            JOptionPane.showMessageDialog(this,
                    MSGRES.getString(GEH, "NonPEFileExclusionDialog.error.invalid.checksum"),
                    MSGRES.getString(GEH, "OverridePolicySelectDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            textField.requestFocusInWindow();
        }
        return isValidCheckSum;
    }

    /**
     * Builds a fresh NonPEFileExclusionUIObject from the current field text. Unchecked fields
     * arrive here as empty text because the handlers cleared them.
     */
    @Override
    protected void commit()
    {
        boolean isActorEmpty = StringUtilities.isEmpty(gehActorTextBox.getText());
        int actorType = 0;
        // HASH is stored only when the name radio is off and an actor was entered. An empty actor
        // is therefore always saved with type NAME, even if the fingerprint radio was selected.
        if (!gehActorTypeNameRadioButton.isSelected() && !isActorEmpty)
        {
            actorType = NonPEFileOverride.HASH;
        }
        else
        {
            actorType = NonPEFileOverride.NAME;
        }

        Long fileSize = null;
        if (!StringUtilities.isEmpty(gehFileSizeTextBox.getText()))
        {
            // Safe only because the size field's document restricts its input, as set up in
            // createMainPanel.
            fileSize = Long.parseLong(gehFileSizeTextBox.getText());
        }
        OverrideActionCheckboxItem selectedItem = (OverrideActionCheckboxItem) gehActionComboBox.getSelectedItem();

        this.uiObject = new NonPEFileExclusionUIObject();
        uiObject.setActorType(actorType);
        uiObject.setActor(gehActorTextBox.getText());
        uiObject.setFileName(gehFileNameTextBox.getText());
        uiObject.setFileFingerPrint(gehFileCheckSumTextBox.getText());
        uiObject.setFileSize(fileSize);
        uiObject.setFileDescription(gehFileDescriptionTextBox.getText());
        // Stores the numeric action derived from the selected item's value. This is independent of
        // the index mapping updateData uses when loading.
        uiObject.setAction(OverridePanel.convertActionStringtoInt(selectedItem
                .getValue()));

    }
}
