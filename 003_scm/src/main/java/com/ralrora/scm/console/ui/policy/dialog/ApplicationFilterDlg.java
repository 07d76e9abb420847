/*
 * Builds a fixed-size dialog with application search criteria at the top and a results table
 * below. Each control is created lazily by its own getter, and initialize pulls the whole tree
 * together through getJPanel, so every field is non-null once the constructor returns. Every inner
 * panel uses a null layout, so each child's setBounds gives its pixel position within its parent
 * panel. The search, reset and view buttons each send their click to one private method. Reset
 * clears the seven text criteria and moves focus back to the name field.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.util.DateTextField;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ApplicationFilterDlg extends DialogBase {

    private static final long serialVersionUID = 1L;

    /**
     * The seven column titles, in table order: file name, path, description, version, size, last
     * modified and fingerprint. Being static final, they are read from the policy dialog bundle
     * once, when the class loads, and are shared by every dialog instance.
     */
    private final static String[] tableTitle = {
            com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "ApplicationFilterDlg.fileName"),
            com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog", "ApplicationFilterDlg.path"),
            com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "ApplicationFilterDlg.description"),
            com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog", "ApplicationFilterDlg.version"),
            com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog", "ApplicationFilterDlg.size"),
            com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "ApplicationFilterDlg.lastModified"),
            com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "ApplicationFilterDlg.fingerprint") };

    private JPanel jPanel = null;

    private JPanel jPanel1 = null;

    private JPanel jPanel2 = null;

    private JLabel jLabel = null;

    private JLabel jLabel1 = null;

    private JLabel jLabel2 = null;

    private JLabel jLabel3 = null;

    private JLabel jLabel4 = null;

    private JLabel jLabel5 = null;

    private JLabel jLabel6 = null;

    private JLabel jLabel7 = null;

    private JTextField nameField = null;

    private JTextField pathField = null;

    private JTextField descriptionField = null;

    private JTextField versionField = null;

    private JTextField sizeField = null;

    private DateTextField lastModifyField = null;

    private JTextField checksumField = null;

    private JButton searchBtn = null;

    private JButton resetBtn = null;

    private JLabel resultLbl = null;

    private JScrollPane jScrollPane = null;

    private JTable appTable = null;

    /**
     * Built together with the dialog. getAppTable later gives it the column titles and attaches it
     * to the table.
     */
    private SortableTableModel appModel = new SortableTableModel();

    private JButton viewBtn = null;

    private JLabel jLabel8 = null;

    /**
     * Selectors for the group and location rows of the criteria panel, at y 261 and y 293.
     */
    private JComboBox<Object> groupxCmbBox = null;

    private JComboBox<Object> locCmbBox = null;

    public ApplicationFilterDlg(JFrame parent, String title, boolean modal)
    {
        super(parent, title, modal);
        // initialize runs after super, so the inherited dialog exists before its content pane is
        // filled.
        initialize();
    }

    /**
     * The size is fixed at 560 by 612 and the dialog cannot be resized, because every inner
     * component has absolute bounds that would not follow a resize. The main panel is added with
     * no constraint, and the inherited button panel goes to the south. setSize comes before
     * centerComponent, so centering works from the final size.
     */
    private void initialize() {
        this.setSize(560, 612);
        this.getContentPane().add(getJPanel());
        this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        UiUtilities.centerComponent(this);
        setResizable(false);
    }

    /**
     * With a null layout, the two child panels sit by their own bounds. The criteria panel is at
     * (18,17), size 523x326, and the result panel is below it at (12,352), size 527x185, leaving a
     * 9-pixel gap.
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
            jPanel = new JPanel();
            jPanel.setLayout(null);
            jPanel.add(getJPanel1(), null);
            jPanel.add(getJPanel2(), null);
        }
        return jPanel;
    }

    /**
     * The criteria panel has three columns. Labels sit at x 16 to 17, width 96. Fields and combo
     * boxes sit at x 128 to 129, width 261, ending at 390. Buttons sit at x 400. Rows run at y 22,
     * 55, 84, 120, 156, 192, 228, 261 and 293. Under a null layout the adding order does not
     * decide position, so the location label, added seventh, still ends up below the group row
     * that is added later.
     */
    private JPanel getJPanel1() {
        if (jPanel1 == null) {
            jPanel1 = new JPanel();
            jPanel1.setLayout(null);
            jPanel1.add(getJLabel(), null);
            jPanel1.add(getJLabel1(), null);
            jPanel1.add(getJLabel2(), null);
            jPanel1.add(getJLabel3(), null);
            jPanel1.add(getJLabel4(), null);
            jPanel1.add(getJLabel5(), null);
            jPanel1.add(getJLabel6(), null);
            jPanel1.add(getJLabel7(), null);
            jPanel1.add(getNameField(), null);
            jPanel1.add(getPathField(), null);
            jPanel1.add(getDescriptionField(), null);
            jPanel1.add(getVersionField(), null);
            jPanel1.add(getSizeField(), null);
            jPanel1.add(getLastModifyField(), null);
            jPanel1.add(getChecksumField(), null);
            jPanel1.add(getSearchBtn(), null);
            jPanel1.add(getResetBtn(), null);
            jPanel1.add(getJLabel8(), null);
            jPanel1.add(getGroupxCmbBox(), null);
            jPanel1.add(getLocCmbBox(), null);
            jPanel1.setBounds(18, 17, 523, 326);
            // The titled border uses the look and feel's dialog font, in bold at its bold size,
            // with black title text.
            jPanel1
                    .setBorder(BorderFactory
                            .createTitledBorder(
                                    BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                                    com.ralrora.scm.common.i18n.MessageResources.getInstance()
                                            .getString(
                                                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                    "ApplicationFilterDlg.searchCriteria"),
                                    TitledBorder.DEFAULT_JUSTIFICATION,
                                    TitledBorder.DEFAULT_POSITION, new java.awt.Font(
                                            CustomLookAndFeel.getDialogFontName(), java.awt.Font.BOLD,
                                            CustomLookAndFeel.getDialogBoldFontSize()),
                                    java.awt.Color.black));
        }
        return jPanel1;
    }

    /**
     * The result panel stacks three things: the count label at y 21, the table's scroll pane from
     * y 45 to 149, and the view button just below at y 151.
     */
    private JPanel getJPanel2() {
        if (jPanel2 == null) {
            jPanel2 = new JPanel();
            jPanel2.setLayout(null);
            jPanel2.add(getResultLbl(), null);
            jPanel2.add(getJScrollPane(), null);
            jPanel2.add(getViewBtn(), null);
            jPanel2.setBounds(12, 352, 527, 185);
            jPanel2.setBorder(BorderFactory.createTitledBorder(BorderFactory
                    .createEtchedBorder(EtchedBorder.LOWERED), com.ralrora.scm.common.i18n.MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "ApplicationFilterDlg.result"), TitledBorder.DEFAULT_JUSTIFICATION,
                    TitledBorder.DEFAULT_POSITION, new java.awt.Font(CustomLookAndFeel
                            .getDialogFontName(), java.awt.Font.BOLD, CustomLookAndFeel
                            .getDialogBoldFontSize()), java.awt.Color.black));
        }
        return jPanel2;
    }

    /**
     * Every label getter follows the same pattern: fixed bounds, a bundle string and right
     * alignment. The text therefore ends at x 113 (17 + 96), 16 pixels before its field begins at
     * x 129.
     */
    private JLabel getJLabel() {
        if (jLabel == null) {
            jLabel = new JLabel();
            jLabel.setBounds(17, 22, 96, 24);
            jLabel.setText(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "ApplicationFilterDlg.fileName_"));
            jLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel;
    }

    private JLabel getJLabel1() {
        if (jLabel1 == null) {
            jLabel1 = new JLabel();
            jLabel1.setBounds(17, 55, 96, 24);
            jLabel1.setText(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "ApplicationFilterDlg.filePath_"));
            jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel1;
    }

    private JLabel getJLabel2() {
        if (jLabel2 == null) {
            jLabel2 = new JLabel();
            jLabel2.setBounds(17, 84, 96, 24);
            jLabel2.setText(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "ApplicationFilterDlg.description_"));
            jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel2;
    }

    private JLabel getJLabel3() {
        if (jLabel3 == null) {
            jLabel3 = new JLabel();
            jLabel3.setBounds(17, 120, 96, 24);
            jLabel3.setText(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "ApplicationFilterDlg.version_"));
            jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel3;
    }

    private JLabel getJLabel4() {
        if (jLabel4 == null) {
            jLabel4 = new JLabel();
            jLabel4.setBounds(17, 156, 96, 24);
            jLabel4.setText(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "ApplicationFilterDlg.size_"));
            jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel4;
    }

    private JLabel getJLabel5() {
        if (jLabel5 == null) {
            jLabel5 = new JLabel();
            jLabel5.setBounds(17, 192, 96, 24);
            jLabel5.setText(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "ApplicationFilterDlg.lastModified_"));
            jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel5;
    }

    private JLabel getJLabel6() {
        if (jLabel6 == null) {
            jLabel6 = new JLabel();
            jLabel6.setBounds(17, 228, 96, 24);
            jLabel6.setText(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "ApplicationFilterDlg.fringerprint_"));
            jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel6;
    }

    private JLabel getJLabel7() {
        if (jLabel7 == null) {
            jLabel7 = new JLabel();
            // The location label sits one pixel further left than the others, at x 16, in the
            // lowest row, y 293.
            jLabel7.setBounds(16, 293, 96, 24);
            jLabel7.setText(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "ApplicationFilterDlg.location_"));
            jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel7;
    }

    /**
     * The name text goes into a RestrictedPlainDocument built with 256. The path, description and
     * version fields use the same class with 2048, 1024 and 1024, and the checksum field uses it
     * with 32.
     */
    private JTextField getNameField() {
        if (nameField == null) {
            nameField = new JTextField();
            nameField.setBounds(129, 22, 261, 24);
            RestrictedPlainDocument doc = new RestrictedPlainDocument(256);
            nameField.setDocument(doc);
        }
        return nameField;
    }

    private JTextField getPathField() {
        if (pathField == null) {
            pathField = new JTextField();
            pathField.setBounds(129, 55, 261, 24);
            RestrictedPlainDocument doc = new RestrictedPlainDocument(2048);
            pathField.setDocument(doc);
        }
        return pathField;
    }

    private JTextField getDescriptionField() {
        if (descriptionField == null) {
            descriptionField = new JTextField();
            descriptionField.setBounds(129, 84, 261, 24);
            RestrictedPlainDocument doc = new RestrictedPlainDocument(1024);
            descriptionField.setDocument(doc);
        }
        return descriptionField;
    }

    private JTextField getVersionField() {
        if (versionField == null) {
            versionField = new JTextField();
            versionField.setBounds(129, 120, 261, 24);
            RestrictedPlainDocument doc = new RestrictedPlainDocument(1024);
            versionField.setDocument(doc);
        }
        return versionField;
    }

    private JTextField getSizeField() {
        if (sizeField == null) {
            sizeField = new JTextField();
            sizeField.setBounds(129, 156, 261, 24);
            // Size is the only criterion that uses NumberPlainDocument in place of a default
            // document.
            NumberPlainDocument doc = new NumberPlainDocument();
            sizeField.setDocument(doc);
        }
        return sizeField;
    }

    private DateTextField getLastModifyField() {
        if (lastModifyField == null) {
            // DateTextField is used as it is, with no document set here. Reset still clears it
            // through setText("").
            lastModifyField = new DateTextField();
            lastModifyField.setBounds(129, 192, 261, 24);
        }
        return lastModifyField;
    }

    private JTextField getChecksumField() {
        if (checksumField == null) {
            checksumField = new JTextField();
            checksumField.setBounds(129, 228, 261, 24);
            // Built with 32, plus a validator listing the hexadecimal digit characters in both
            // upper and lower case.
            RestrictedPlainDocument doc = new RestrictedPlainDocument(32);
            doc.setValidator("1234567890ABCDEFabcdef", true);
            checksumField.setDocument(doc);
        }
        return checksumField;
    }

    /**
     * The search button sits to the right of the name row. Its listener only calls
     * searchApplication.
     */
    private JButton getSearchBtn() {
        if (searchBtn == null) {
            searchBtn = new JButton();
            searchBtn.setBounds(400, 24, 117, 24);
            searchBtn.setName("");
            searchBtn.setText(UIText.get(4610));
            searchBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    searchApplication();
                }
            });
        }
        return searchBtn;
    }

    /**
     * The reset button sits in the same column at y 66, below search. Its click runs
     * resetSearchCriteria.
     */
    private JButton getResetBtn() {
        if (resetBtn == null) {
            resetBtn = new JButton();
            resetBtn.setBounds(400, 66, 117, 24);
            resetBtn.setText(UIText.get(4358));
            resetBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    resetSearchCriteria();
                }
            });
        }
        return resetBtn;
    }

    /**
     * Starts with the bundle's zero-items text, across the top of the result panel.
     */
    private JLabel getResultLbl() {
        if (resultLbl == null) {
            resultLbl = new JLabel();
            resultLbl.setBounds(15, 21, 494, 20);
            resultLbl.setText(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "ApplicationFilterDlg.youHave0ItemsFound"));
        }
        return resultLbl;
    }

    /**
     * The column names are set on the model before the model is attached, so the table builds its
     * header from the seven titles. The header mouse listener is registered only after setModel,
     * because the table must exist and hold the model first.
     */
    private JTable getAppTable() {
        if (appTable == null) {
            appTable = new JTable();
            appModel.setColumnNames(tableTitle);
            appTable.setModel(appModel);
            appModel.addMouseListenerToHeaderInTable(appTable);
        }
        return appTable;
    }

    /**
     * The scroll pane wraps the table so its header shows and its rows scroll within the 104-pixel
     * height.
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setBounds(14, 45, 497, 104);
            jScrollPane.setViewportView(getAppTable());
        }
        return jScrollPane;
    }

    /**
     * Accessor for the help identifiers used for this dialog.
     *
     * @return String - the id used for context sensitive help.
     */
    protected String getContentSensitiveHelpToken() {
        return "sesm_computersnusers_policies_application_authentication_add_from";
    }

    /*
     * Reset all of the search criteria to their default state - i.e. clear the
     * text from all of the item fields.
     */

    private void resetSearchCriteria() {
        nameField.setText("");
        pathField.setText("");
        descriptionField.setText("");
        versionField.setText("");
        sizeField.setText("");
        lastModifyField.setText("");
        checksumField.setText("");
        // Focus returns to the first field, so new criteria can be typed right away.
        nameField.requestFocus();
    }

    /**
     * The view button sits at the right edge below the table, since 151 is just past the scroll
     * pane's bottom at 149. Its click runs viewApplication.
     */
    private JButton getViewBtn() {
        if (viewBtn == null) {
            viewBtn = new JButton();
            viewBtn.setBounds(405, 151, 106, 23);
            viewBtn.setText(UIText.get(5376));
            viewBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    viewApplication();
                }
            });
        }
        return viewBtn;
    }

    private void searchApplication() {
        JOptionPane.showMessageDialog(this,
                com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "ApplicationFilterDlg.notImplementYet"));
    }

    private void viewApplication() {
        JOptionPane.showMessageDialog(this,
                com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "ApplicationFilterDlg.notImplementedYet"));
    }

    /**
     * The group label fills the row between fingerprint (y 228) and location (y 293), at x 16 like
     * the location label.
     */
    private JLabel getJLabel8() {
        if (jLabel8 == null) {
            jLabel8 = new JLabel();
            jLabel8.setBounds(16, 261, 96, 24);
            jLabel8.setText(com.ralrora.scm.common.i18n.MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "ApplicationFilterDlg.group"));
            jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel8;
    }

    private JComboBox<Object> getGroupxCmbBox() {
        if (groupxCmbBox == null) {
            groupxCmbBox = new JComboBox<>();
            groupxCmbBox.setBounds(128, 261, 261, 24);
        }
        return groupxCmbBox;
    }

    private JComboBox<Object> getLocCmbBox() {
        if (locCmbBox == null) {
            locCmbBox = new JComboBox<>();
            locCmbBox.setBounds(128, 293, 261, 24);
        }
        return locCmbBox;
    }

}
