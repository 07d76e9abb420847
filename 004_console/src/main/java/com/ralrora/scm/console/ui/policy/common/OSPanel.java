/*
 * Builds a three-row form for an operating system name, a numeric build number and a processor
 * architecture, and converts between that form and an OS value object. setOS pushes an OS into the
 * widgets, showing OS.ALL and an empty build field when those values are absent, and getOS reads
 * the widgets back into a new OS. The name list is loaded from OSInfoDropdownItemLoader when the
 * panel is created, so setOS can only select names already in that list.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.common.configobject.schema.OS;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.OSInfoDropdownItemLoader;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.SearchableComboBox;
import com.ralrora.scm.util.query.DropdownItem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OSPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String POLICYDIALOG = "com.ralrora.scm.console.ui.policy.dialog.policydialog";

    /**
     * Combo model over a fixed list of three architecture choices labelled from the policy dialog
     * resources. The array-based base constructor selects the first entry, OS.ALL, so
     * getSelectedArch has a selection to read before any setSelectedArch call.
     */
    private static class ArchTypeComboBoxModel extends DefaultComboBoxModel<
            ArchTypeComboBoxModel.ArchTypeComboBoxItem> {
        private static final long serialVersionUID = 1L;

        public static class ArchTypeComboBoxItem {
            private Integer archType;
            private String desc;

            public ArchTypeComboBoxItem(Integer usageType, String desc) {
                this.archType = usageType;
                this.desc = desc;
            }

            @Override
            public String toString() {
                return desc;
            }

            public Integer type() {
                return archType;
            }
        }

        /**
         * Shared by every model instance; its order sets both the drop-down order and the default
         * first entry.
         */
        private static final ArchTypeComboBoxItem[] USAGE = {
                new ArchTypeComboBoxItem(OS.ALL,
                MSGRES.getString(POLICYDIALOG, "OsVersionPane.Arch.All")),
                new ArchTypeComboBoxItem(OS.X86,
                MSGRES.getString(POLICYDIALOG, "OsVersionPane.Arch.X86")),
                new ArchTypeComboBoxItem(OS.X64,
                MSGRES.getString(POLICYDIALOG, "OsVersionPane.Arch.X64"))
            };

        public ArchTypeComboBoxModel() {
            super(USAGE);
        }

        /**
         * Returns the OS constant stored with the selected item, not its label.
         */
        public Integer getSelectedArch() {
            return ((ArchTypeComboBoxItem) super.getSelectedItem()).type();
        }

        /**
         * Each stored constant is compared with equals. A value that matches none, null included,
         * leaves the current selection unchanged.
         */
        public void setSelectedArch(Integer arch) {
            for (ArchTypeComboBoxItem item : USAGE) {
                if (item.archType.equals(arch)) {
                    setSelectedItem(item);
                    break;
                }
            }
        }
    }

    JLabel nameLabelBuildNumber;
    JTextField buildNumberField = new JTextField(20);
    JTextField versionFilterField = new JTextField(20);
    SearchableComboBox<DropdownItem> osTypeField = new SearchableComboBox<DropdownItem>(
            new Vector(Arrays.asList(OSInfoDropdownItemLoader.getInstance().loadValues())), false, true);
    ArchTypeComboBoxModel archComboModel = new ArchTypeComboBoxModel();
    JComboBox<?> archField = new JComboBox<>(archComboModel);

    /**
    * Component initialization.
    */
    public OSPanel() {
        jbInit();
    }

    /**
    * Component initialization.
    */
    void jbInit() {
        // The build-number document is created with 255 and given the ten digit characters as its
        // validator set; getNumber still parses the text defensively.
        RestrictedPlainDocument numberDoc = new RestrictedPlainDocument(255);
        numberDoc.setValidator("0123456789", true);
        buildNumberField.setDocument(numberDoc);
        GridBagLayout gbLayout = new GridBagLayout();
        this.setLayout(gbLayout);
        // rowIndex is pre-incremented at each label, so the label and field of a row share one
        // gridy: name at 0, build number at 1, architecture at 2.
        int rowIndex = 0;
        JLabel nameLabel;
        nameLabel = new JLabel(
            MSGRES.getString(POLICYDIALOG, "OsVersionPane.label.OSName"));
        this.add(nameLabel,
            new GridBagConstraints(0, rowIndex, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));
        // Fields sit in column 1, span two columns and have weightx 1.0, so they take all extra
        // width while labels keep their natural size; ipadx 22 widens each field's minimum size.
        this.add(osTypeField,
            new GridBagConstraints(1, rowIndex, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 0), 22, 0));
        nameLabelBuildNumber = new JLabel(
                MSGRES.getString(POLICYDIALOG, "OsVersionPane.label.BuildNumber"));
        this.add(nameLabelBuildNumber,
            new GridBagConstraints(0, ++rowIndex, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));
        this.add(buildNumberField,
            new GridBagConstraints(1, rowIndex, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(5, 10, 0, 0), 22, 0));
        nameLabel = new JLabel(
                MSGRES.getString(POLICYDIALOG, "OsVersionPane.label.Arch"));
        this.add(nameLabel,
            new GridBagConstraints(0, ++rowIndex, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 0, 0, 0), 0, 0));
        this.add(archField,
            new GridBagConstraints(1, rowIndex, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 0), 22, 0));
    }

    /** Gets the UI values */
    public OS getOS() {
        // A fresh OS is built on every call. The architecture is always set, but the build number
        // only when the text parses.
        OS os = new OS();
        os.setOptArch(archComboModel.getSelectedArch());
        Integer buildNumber = getNumber(buildNumberField.getText());

        if (buildNumber != null) {
            os.setOptBuildNumber(buildNumber);
        }

        // With no DropdownItem selected, the partly filled OS is dropped and null is returned, so
        // callers must treat null as an incomplete form.
        if (osTypeField.getSelectedItem() instanceof DropdownItem) {
            DropdownItem selectedOS = (DropdownItem) osTypeField.getSelectedItem();
            os.setOptName((String) selectedOS.getValue());
        } else {
            return null;
        }
        return os;
    }

    /**
     * Returns null for null or empty text and for anything Integer.valueOf rejects. For example,
     * "2147483648" is one past Integer.MAX_VALUE, throws NumberFormatException and comes back as
     * null.
     */
    private Integer getNumber(String text) {
        if (text == null || text.length() < 1) {
            return null;
        }

        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /** Sets the UI values */
    public void setOS(OS os) {
        Integer arch = os.getOptArch();

        if (arch != null) {
            archComboModel.setSelectedArch(arch);
        } else {
            archComboModel.setSelectedArch(OS.ALL);
        }

        Integer buildNumber = os.getOptBuildNumber();

        // Clearing the field when there is no build number stops a value from a previously shown
        // OS from lingering.
        if (buildNumber != null) {
            buildNumberField.setText(buildNumber.toString());
        } else {
            buildNumberField.setText("");
        }

        updateOSName(os);
    }

    private void updateOSName(OS os) {
        String selectedOS = os.getOptName();

        // resetFilter runs before the scan so the loop walks the box's items after the reset, and
        // the first item whose value equals the name is selected. A null or unmatched name leaves
        // the selection as it was.
        if (selectedOS != null) {
            osTypeField.resetFilter();

            for (int i = 0, count = osTypeField.getItemCount(); i < count; i++) {
                DropdownItem item = osTypeField.getItemAt(i);
                if (selectedOS.equals(item.getValue())) {
                    osTypeField.setSelectedIndex(i);
                    return;
                }
            }
        }
    }
}
