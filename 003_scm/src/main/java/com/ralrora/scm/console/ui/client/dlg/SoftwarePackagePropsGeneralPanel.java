/*
 * Shows and edits the general properties of a software package: an editable name field, an
 * editable description area, and read-only labels for platform, type, version, language, size, and
 * creation and modification times. The constructor builds the layout and applies the read-only
 * flag. init then copies values from the package object into the widgets and remembers the loaded
 * name in oldName. Callers read the edited values through getPackageName and getDescription.
 * isValidate compares the trimmed name against oldName, so only a changed name triggers the
 * server-side existence check.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SoftwarePackagePropsGeneralPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * One limit serves three uses: the description document's size, the length check in
     * isValidate, and the number shown in that check's error message.
     */
    private static final int MAX_LEN_DESCRIPTION = 1024;

    /**
     * Set by init and may be null, in which case init leaves every widget untouched.
     */
    private CurrentPackageObject currentPackageObject = null;

    /**
     * The document given here is replaced in getPackageNamePanel by a new 128-character document
     * that also carries a validator.
     */
    private JTextField jTFName = new JTextField(new RestrictedPlainDocument(128), "", 40);
    JLabel jLPlatform = new JLabel();
    JLabel jLType = new JLabel();
    JLabel jLVersion = new JLabel();
    JLabel jLLanguage = new JLabel();
    JLabel jLSize = new JLabel();
    JLabel jLCreated = new JLabel();
    JLabel jLModified = new JLabel();

    JTextArea jTADesc = new JTextArea(new RestrictedPlainDocument(MAX_LEN_DESCRIPTION), "", 4, 40);

    /**
     * Name as loaded by init. It stays null if init never received a package, and then
     * isPackageNameChanged reports true for any name, because a non-null string never equals null.
     */
    String oldName = null;
    /**
     * Applied only once, by setReadOnly in the constructor, so later changes would not reach the
     * widgets.
     */
    private boolean readOnly;

    /**
     * The layout is built once here; init can be called afterwards, any number of times, to fill
     * the same widgets.
     */
    public SoftwarePackagePropsGeneralPanel(boolean readOnly) {
        this.readOnly = readOnly;
        initialize();
        setReadOnly();
    }

    /**
     * Nothing is cleared when cpo or its package is null, so the widgets keep whatever they showed
     * before.
     */
    public void init(CurrentPackageObject cpo) {
        currentPackageObject = cpo;
        if (currentPackageObject != null && currentPackageObject.getSoftwarePackage() != null) {
            SoftwarePackageObject spo = currentPackageObject.getSoftwarePackageObject();
            oldName = spo.getName();
            jTFName.setText(oldName);

            // Text and icon are copied onto this panel's own label, so the label instance already
            // placed in the layout stays where it is.
            JLabel tempLabel = currentPackageObject.getPlatformLabelForSwPackage();
            jLPlatform.setText(tempLabel.getText());
            jLPlatform.setIcon(tempLabel.getIcon());

            jLVersion.setText(spo.getVersion());
            jLType.setText(spo.getTypeDisplayString());
            jLLanguage.setText(spo.getLanguageDisplayString());
            jLSize.setText(spo.getSizeDisplayString());
            jLCreated.setText(spo.getCreationTimeDisplayString());
            jLModified.setText(spo.getLastModifiedTimeDisplayString());
            jTADesc.setText(spo.getDescription());
        }
    }

    /**
     * Returned untrimmed, unlike getPackageName, so the length check in isValidate counts leading
     * and trailing whitespace.
     */
    public String getDescription() {
        return jTADesc.getText();
    }

    private void initialize() {
        this.setLayout(new BorderLayout());
        this.add(getPackageNamePanel(), BorderLayout.NORTH);
        this.add(getPackagePropertiesPanel(), BorderLayout.CENTER);
    }

    /**
     * Row 0 puts the caption in column 0 and the name field in column 2. The field spans two
     * columns and has weightx 1.0, so it takes all extra width.
     */
    private JPanel getPackageNamePanel() {
        RestrictedPlainDocument doc = new RestrictedPlainDocument(128);
        // Input is restricted by the character set handed to setValidator, in addition to the
        // 128-character limit.
        doc.setValidator("\"/\\*?<>|:", false);
        jTFName.setDocument(doc);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.packageNameLabel")),
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));

        panel.add(jTFName,
            new GridBagConstraints(2, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));

        return panel;
    }

    /**
     * Captions go in column 0 and values in column 1, on rows 0 to 6. The description sits on row
     * 7.
     */
    private JPanel getPackagePropertiesPanel() {
        RestrictedPlainDocument descDoc = new RestrictedPlainDocument(MAX_LEN_DESCRIPTION);
        jTADesc.setDocument(descDoc);
        // Word-boundary wrapping keeps long descriptions inside the fixed 40-column width instead
        // of scrolling sideways.
        jTADesc.setWrapStyleWord(true);
        jTADesc.setLineWrap(true);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.platformLabel")),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(
                jLPlatform,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

        panel.add(
                new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.packageTypeLabel")),
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(
                jLType,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));

        panel.add(
                new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.versionLabel")),
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(jLVersion,
            new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));

        panel.add(
                new JLabel(
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.laguageLabel")),
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(
                jLLanguage,
                new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));

        panel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.sizeLabel")),
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(
                jLSize,
                new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));

        panel.add(
                new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.createdLabel")),
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(
                jLCreated,
                new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

        panel.add(
                new JLabel(
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.modifiedLabel")),
                new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        panel.add(
                jLModified,
                new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));


        panel.add(
                new JLabel(
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.descriptionLabel")),
                        new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        // This is the only cell with weighty 1.0 and BOTH fill, so the scroll pane absorbs all
        // extra height and width when the dialog grows.
        panel.add(
                new JScrollPane(jTADesc),
                new GridBagConstraints(1, 7, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(5, 0, 5, 5), 0, 0));


        return panel;
    }

    /**
     * Surrounding whitespace is dropped, so "  pkg " yields "pkg". A name made only of spaces
     * therefore becomes empty.
     */
    public String getPackageName() {
        return jTFName.getText().trim();
    }

    /**
     * Compares the trimmed text against the untrimmed loaded name. With oldName "pkg", a field
     * holding "pkg " counts as unchanged.
     */
    public boolean isPackageNameChanged() {
        String packageName = getPackageName();
        return !packageName.equals(oldName);
    }

    /**
     * Checks run in order: empty name, then unchanged name, then the server-side name lookup, then
     * description length. Each failure shows an error dialog and returns false at once.
     */
    protected boolean isValidate() {
        try {
            String packageName = getPackageName();
            if (packageName.length() == 0) {
                JOptionPane.showMessageDialog(
                        this,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                        "SoftwarePackagePropsGeneralPanel.packageNameCanntBeEmptyMsg"),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            } else if (packageName.equals(oldName)) {
                System.out.println("SoftwarePackage Name no change: " + oldName);
            } else if (SoftwarePackageHandler.isPackageNameExisting(packageName)) {
                JOptionPane.showMessageDialog(
                        this,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.packageNameExistsInServer"),
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SoftwarePackagePropsGeneralPanel.error"),
                    JOptionPane.ERROR_MESSAGE);
            if (ex.needRelogin())
                Manager.getFrame().showLoginPanel();
            return false;
        }

        // This check also runs when the name is unchanged, so editing only the description is
        // still validated.
        String description = getDescription();
        if (description.length() > MAX_LEN_DESCRIPTION) {
            Object obj[] = new Object[1];

            // The limit is passed as a string, so MessageFormat prints "1024" as-is rather than
            // applying locale number grouping such as "1,024".
            obj[0] = Integer.toString(MAX_LEN_DESCRIPTION);
            String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "SoftwarePackagePropsGeneralPanel.descriptionIsLongerMsg");
            String fm = MessageFormat.format(str, obj);
            JOptionPane.showMessageDialog(this, fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                    "SoftwarePackagePropsGeneralPanel.packagePropertiesMsg"), JOptionPane.ERROR_MESSAGE);
            // Focus moves back to the description so the user can shorten it right away.
            jTADesc.requestFocus();

            return false;
        }
        return true;
    }

    /**
     * Only the name and the description can be edited; the property labels are display-only in
     * both modes.
     */
    private void setReadOnly() {
        jTFName.setEditable(!readOnly);
        jTADesc.setEditable(!readOnly);
    }

}
