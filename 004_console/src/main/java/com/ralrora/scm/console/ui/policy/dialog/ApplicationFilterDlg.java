/*
 * Builds a fixed-size Swing dialog for entering application search criteria and showing matches in
 * a table. The dialog has a criteria panel with labelled text fields, two combo boxes and Search
 * and Reset buttons, and a result panel with a count label, a sortable seven-column table and a
 * View button. Each component comes from a lazy getter that creates it once, stores it in a field
 * and returns that same instance afterwards. The constructor calls initialize, which reaches every
 * getter through getJPanel, so the whole tree exists before the dialog is shown. All placement
 * uses absolute pixel bounds inside null-layout panels.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.DateTextField;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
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

/**
 * This dialog used to search application
 */
public class ApplicationFilterDlg extends DialogBase
{
    /**
     * Column headers for the result table, read once from the policy dialog resource bundle when
     * the class loads, so a later change of locale does not affect them. Their order is file name,
     * path, description, version, size, last modified and fingerprint, which follows the order of
     * the search fields; getAppTable passes this array to the model as the column names.
     */
    private static final String[] tableTitle =
    {
        MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "ApplicationFilterDlg.fileName"), // Columns Header
        MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "ApplicationFilterDlg.path"),
        MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "ApplicationFilterDlg.description"),
        MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "ApplicationFilterDlg.version"),
        MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "ApplicationFilterDlg.size"),
        MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "ApplicationFilterDlg.lastModified"),
        MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "ApplicationFilterDlg.fingerprint")
    };

    private JPanel jContentPane = null;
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
     * Created with the dialog rather than lazily, so it already exists when getAppTable gives it
     * the column names and attaches it to the table.
     */
    private SortableTableModel appModel = new SortableTableModel();

    private JButton viewBtn = null;
    private JLabel jLabel8 = null;
    private JComboBox groupxCmbBox = null;
    private JComboBox locCmbBox = null;

    /**
     * @param owner
     * @param title
     */
    public ApplicationFilterDlg(JFrame owner, String title, boolean modal)
    {
        // The superclass constructor runs first so that the dialog's owner, title and modality are
        // set before initialize adds content and sizes the window.
        super(owner, title, modal);
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize()
    {
        // The size is set before centering, so UIUtilities.centerDlg sees the final 560 by 612
        // size; every child bound below is chosen to fit inside it.
        this.setSize(560, 612);
        // Calling getJPanel builds the whole component tree, because it calls getJPanel1 and
        // getJPanel2, which call every other getter. It is added with no constraint, which a
        // BorderLayout content pane treats as the center.
        this.getContentPane().add(getJPanel());
        // The button panel comes from DialogBase and sits along the bottom edge, below the result
        // panel, which ends at y 537 (352 + 185).
        this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        UIUtilities.centerDlg(this);
        // Resizing is turned off because the null layouts below use fixed bounds and would not
        // move or stretch components if the window changed size.
        this.setResizable(false);
    }

    /**
     * This method initializes jPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel()
    {
        // Lazy pattern used by every getter here: build and configure on the first call, then
        // return the cached instance, so repeated calls never add a second copy to a parent.
        if (jPanel == null)
        {
            jPanel = new JPanel();
            // A null layout means each child's setBounds alone decides its place and size; a child
            // without bounds would have zero size and not show.
            jPanel.setLayout(null);
            // The criteria panel sits above the result panel; their bounds do not overlap (the
            // first ends at y 343, the second starts at y 352).
            jPanel.add(getJPanel1(), null);
            jPanel.add(getJPanel2(), null);
        }
        return jPanel;
    }

    /**
     * This method initializes jPanel1
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel1()
    {
        if (jPanel1 == null)
        {
            jPanel1 = new JPanel();
            jPanel1.setLayout(null);
            // Labels, fields, buttons and combo boxes are all added here; each getter sets its own
            // bounds, so the order of these add calls does not change where things appear.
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

            // At x 18 with width 523 the panel ends at x 541, inside the 560 pixel dialog width;
            // its height of 326 holds the lowest row, the location combo box, which ends at y 317
            // (293 + 24).
            jPanel1.setBounds(18, 17, 523, 326);
            // Titled etched border whose font family name is also read from the resource bundle,
            // under the key ApplicationFilterDlg.dialog, drawn bold at 12 points in black, so each
            // locale can pick a font that can show its title text.
            jPanel1.setBorder(BorderFactory
                    .createTitledBorder(
                            BorderFactory
                                    .createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                            "ApplicationFilterDlg.searchCriteria"),
                            javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION,
                            new Font(
                                    MessageResources
                                            .getInstance()
                                            .getString(
                                                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                    "ApplicationFilterDlg.dialog"),
                                    Font.BOLD, 12), Color.black));
        }
        return jPanel1;
    }

    /**
     * This method initializes jPanel2
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel2()
    {
        if (jPanel2 == null)
        {
            jPanel2 = new JPanel();
            jPanel2.setLayout(null);
            jPanel2.add(getResultLbl(), null);
            jPanel2.add(getJScrollPane(), null);
            jPanel2.add(getViewBtn(), null);
            // The result panel holds the count label at the top, the scrolling table below it and
            // the View button under the table.
            jPanel2.setBounds(12, 352, 527, 185);
            jPanel2.setBorder(BorderFactory
                    .createTitledBorder(
                            BorderFactory
                                    .createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                            "ApplicationFilterDlg.result"),
                            javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION,
                            new Font(
                                    MessageResources
                                            .getInstance()
                                            .getString(
                                                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                                    "ApplicationFilterDlg.dialog"),
                                    Font.BOLD, 12), Color.black));
        }
        return jPanel2;
    }

    /**
     * This method initializes jLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel()
    {
        if (jLabel == null)
        {
            jLabel = new JLabel();
            // Labels share x 17 and width 96, so right-aligned text ends at x 113, just left of
            // the fields, which start at x 129.
            jLabel.setBounds(17, 22, 96, 24);
            jLabel.setText(MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "ApplicationFilterDlg.fileName_"));
            // Right alignment keeps each label's text next to its field whatever the length of the
            // localized string.
            jLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel;
    }

    /**
     * This method initializes jLabel1
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel1()
    {
        if (jLabel1 == null)
        {
            jLabel1 = new JLabel();
            jLabel1.setBounds(17, 55, 96, 24);
            jLabel1.setText(MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "ApplicationFilterDlg.filePath_"));
            jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel1;
    }

    /**
     * This method initializes jLabel2
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel2()
    {
        if (jLabel2 == null)
        {
            jLabel2 = new JLabel();
            jLabel2.setBounds(17, 84, 96, 24);
            jLabel2.setText(MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "ApplicationFilterDlg.description_"));
            jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel2;
    }

    /**
     * This method initializes jLabel3
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel3()
    {
        if (jLabel3 == null)
        {
            jLabel3 = new JLabel();
            jLabel3.setBounds(17, 120, 96, 24);
            jLabel3.setText(MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "ApplicationFilterDlg.version_"));
            jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel3;
    }

    /**
     * This method initializes jLabel4
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel4()
    {
        if (jLabel4 == null)
        {
            jLabel4 = new JLabel();
            jLabel4.setBounds(17, 156, 96, 24);
            jLabel4.setText(MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "ApplicationFilterDlg.size_"));
            jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel4;
    }

    /**
     * This method initializes jLabel5
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel5()
    {
        if (jLabel5 == null)
        {
            jLabel5 = new JLabel();
            jLabel5.setBounds(17, 192, 96, 24);
            jLabel5.setText(MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "ApplicationFilterDlg.lastModified_"));
            jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel5;
    }

    /**
     * This method initializes jLabel6
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel6()
    {
        if (jLabel6 == null)
        {
            jLabel6 = new JLabel();
            jLabel6.setBounds(17, 228, 96, 24);
            jLabel6.setText(MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "ApplicationFilterDlg.fringerprint_"));
            jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel6;
    }

    /**
     * This method initializes jLabel7
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel7()
    {
        if (jLabel7 == null)
        {
            jLabel7 = new JLabel();
            // This label belongs to the location combo box on the last row at y 293, below the
            // group row at y 261, although it is the seventh label added.
            jLabel7.setBounds(16, 293, 96, 24);
            jLabel7.setText(MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "ApplicationFilterDlg.location_"));
            jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel7;
    }

    /**
     * This method initializes nameField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getNameField()
    {
        if (nameField == null)
        {
            nameField = new JTextField();
            // Every text field uses x 129 and width 261, ending at x 390, which leaves room for
            // the buttons that start at x 400.
            nameField.setBounds(129, 22, 261, 24);
            // The field gets a RestrictedPlainDocument built with 256; the path, description,
            // version and fingerprint fields pass 2048, 1024, 1024 and 32 to the same constructor.
            RestrictedPlainDocument document = new RestrictedPlainDocument(
                    256);
            // setDocument swaps out the field's default document, so any checks the custom
            // document makes apply to every edit, typed or pasted, from then on.
            nameField.setDocument(document);
        }
        return nameField;
    }

    /**
     * This method initializes pathField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getPathField()
    {
        if (pathField == null)
        {
            pathField = new JTextField();
            pathField.setBounds(129, 55, 261, 24);
            RestrictedPlainDocument document = new RestrictedPlainDocument(
                    2048);
            pathField.setDocument(document);
        }
        return pathField;
    }

    /**
     * This method initializes descriptionField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getDescriptionField()
    {
        if (descriptionField == null)
        {
            descriptionField = new JTextField();
            descriptionField.setBounds(129, 84, 261, 24);
            RestrictedPlainDocument document = new RestrictedPlainDocument(
                    1024);
            descriptionField.setDocument(document);
        }
        return descriptionField;
    }

    /**
     * This method initializes versionField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getVersionField()
    {
        if (versionField == null)
        {
            versionField = new JTextField();
            versionField.setBounds(129, 120, 261, 24);
            RestrictedPlainDocument document = new RestrictedPlainDocument(
                    1024);
            versionField.setDocument(document);
        }
        return versionField;
    }

    /**
     * This method initializes sizeField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getSizeField()
    {
        if (sizeField == null)
        {
            sizeField = new JTextField();
            sizeField.setBounds(129, 156, 261, 24);
            // The size field uses a NumberPlainDocument instead of a restricted text document,
            // unlike the other text fields.
            NumberPlainDocument document = new NumberPlainDocument();
            sizeField.setDocument(document);
        }
        return sizeField;
    }

    /**
     * This method initializes lastModifyField
     *
     * @return DateTextField
     */
    private DateTextField getLastModifyField()
    {
        if (lastModifyField == null)
        {
            // DateTextField is placed like the other fields but gets no custom document here;
            // resetSearchCriteria clears it through setText like the plain fields.
            lastModifyField = new DateTextField();
            lastModifyField.setBounds(129, 192, 261, 24);
        }
        return lastModifyField;
    }

    /**
     * This method initializes checksumField
     *
     * @return javax.swing.JTextField
     */
    private JTextField getChecksumField()
    {
        if (checksumField == null)
        {
            checksumField = new JTextField();
            checksumField.setBounds(129, 228, 261, 24);
            // The fingerprint field gets 32 as the document's constructor value, the smallest of
            // the text fields.
            RestrictedPlainDocument document = new RestrictedPlainDocument(
                    32);
            // The validator characters are the digits plus the letters A to F in both cases, so
            // both upper- and lower-case hexadecimal text is covered.
            document.setValidator("1234567890ABCDEFabcdef", true); // hexadecimal
            checksumField.setDocument(document);
        }
        return checksumField;
    }

    /**
     * This method initializes searchBtn
     *
     * @return javax.swing.JButton
     */
    private JButton getSearchBtn()
    {
        if (searchBtn == null)
        {
            searchBtn = new JButton();
            // The search button shares x 400 with the reset button; at width 117 both end at x
            // 517, inside the panel's 523 pixel width.
            searchBtn.setBounds(400, 24, 117, 24);
            searchBtn.setName("");
            // The button text comes from UIText by numeric key, unlike the labels, which use
            // MessageResources keys.
            searchBtn.setText(UIText.get(4610));
            // Each button's listener only forwards to a private method of this dialog, so the
            // click behaviour lives in those methods, not in the getter.
            searchBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    searchApplication();
                }
            });
        }
        return searchBtn;
    }

    /**
     * This method initializes resetBtn
     *
     * @return javax.swing.JButton
     */
    private JButton getResetBtn()
    {
        if (resetBtn == null)
        {
            resetBtn = new JButton();
            resetBtn.setBounds(400, 66, 117, 24);
            resetBtn.setText(UIText.get(4358));
            resetBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    resetSearchCriteria();
                }
            });
        }
        return resetBtn;
    }

    /**
     * This method initializes resultLbl
     *
     * @return javax.swing.JLabel
     */
    private JLabel getResultLbl()
    {
        if (resultLbl == null)
        {
            resultLbl = new JLabel();
            // The text is a fixed resource string set once when the label is built; nothing in
            // this class changes it later.
            resultLbl.setBounds(15, 21, 494, 20);
            resultLbl.setText(MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "ApplicationFilterDlg.youHave0ItemsFound"));
        }
        return resultLbl;
    }

    private JTable getAppTable()
    {
        if (appTable == null)
        {
            appTable = new JTable();

            // The column names are given to the model before it is attached to the table, so the
            // table builds its seven columns from the headers when setModel is called.
            appModel.setColumnNames(tableTitle);
            appTable.setModel(appModel);
            // Called after setModel, so the listener is added to the header of the table that
            // already shows this model.
            appModel.addMouseListenerToHeaderInTable(appTable);
        }
        return appTable;
    }

    /**
     * This method initializes jScrollPane
     *
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getJScrollPane()
    {
        if (jScrollPane == null)
        {
            jScrollPane = new JScrollPane();
            // The scroll pane spans y 45 to 149, so it starts just under the result label, which
            // ends at y 41 (21 + 20), and ends just above the View button at y 151.
            jScrollPane.setBounds(14, 45, 497, 104);
            // The table is wrapped as the viewport view, so its column header shows at the top of
            // the scroll pane and rows past 104 pixels can be scrolled.
            jScrollPane.setViewportView(getAppTable());
        }
        return jScrollPane;
    }

    /**
     * Returns the online help token for this dialog.
     *
     * @return String
     */
    @Override
    public String getContentSensitiveHelpToken()
    {
        // Fixed token returned for this dialog's context-sensitive help; it overrides the
        // DialogBase method of the same name.
        return "sesm_computersnusers_policies_application_authentication_add_from";
    }

    /**
     * Uses the fields directly instead of their getters, so it relies on initialize having built
     * them all; the reset button that calls it is created in the same getJPanel1 pass, after every
     * text field.
     */
    private void resetSearchCriteria()
    {
        nameField.setText("");
        pathField.setText("");
        descriptionField.setText("");
        versionField.setText("");
        sizeField.setText("");
        // The date field is cleared through setText like the plain text fields.
        lastModifyField.setText("");
        checksumField.setText("");

        // Focus goes back to the file name field, the top row, so the user can start a new search
        // at once.
        nameField.requestFocus();
    }

    /**
     * This method initializes viewBtn
     *
     * @return javax.swing.JButton
     */
    private JButton getViewBtn()
    {
        if (viewBtn == null)
        {
            viewBtn = new JButton();
            // At x 405 with width 106 the button ends at x 511, lined up with the right edge of
            // the scroll pane (14 + 497).
            viewBtn.setBounds(405, 151, 106, 23);
            viewBtn.setText(UIText.get(5376));
            viewBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    viewApplication();
                }
            });
        }
        return viewBtn;
    }

    private void searchApplication()
    {
        JOptionPane.showMessageDialog(
                this,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                        "ApplicationFilterDlg.notImplementYet"));
    }

    private void viewApplication()
    {
        JOptionPane
                .showMessageDialog(
                        this,
                        MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                        "ApplicationFilterDlg.notImplementedYet"));
    }

    /**
     * This method initializes jLabel8
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabel8()
    {
        if (jLabel8 == null)
        {
            jLabel8 = new JLabel();
            // The group label sits at y 261, between the fingerprint row at 228 and the location
            // row at 293, and like the location label it uses x 16 rather than 17.
            jLabel8.setBounds(16, 261, 96, 24);
            jLabel8.setText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "ApplicationFilterDlg.group"));
            jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return jLabel8;
    }

    /**
     * This method initializes groupxCmbBox
     *
     * @return javax.swing.JComboBox
     */
    private JComboBox getGroupxCmbBox()
    {
        if (groupxCmbBox == null)
        {
            groupxCmbBox = new JComboBox();
            // The combo boxes start at x 128, one pixel left of the text fields, with the same 261
            // pixel width; this one is created with no items.
            groupxCmbBox.setBounds(128, 261, 261, 24);
        }
        return groupxCmbBox;
    }

    /**
     * This method initializes locCmbBox
     *
     * @return javax.swing.JComboBox
     */
    private JComboBox getLocCmbBox()
    {
        if (locCmbBox == null)
        {
            locCmbBox = new JComboBox();
            // Same width and height as the group combo box, one row lower at y 293.
            locCmbBox.setBounds(128, 293, 261, 24);
        }
        return locCmbBox;
    }

}
