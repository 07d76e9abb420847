/*
 * Wizard page that asks for a new package's name, a source directory and an optional description,
 * and stores them in the wizard's shared CurrentPackageObject. jbInit builds a fixed, absolutely
 * positioned dialog with a header, a form and a navigation bar, and wires each button to its
 * handler. Next runs checkInput, which stops at the first failing rule and explains it in an error
 * dialog. Only when every check passes are the field values written into the data object, before
 * the dialog closes and setNext is called. Back and Cancel close the dialog and report setPrevious
 * or setCancel without touching the data. The inherited data field must hold a
 * CurrentPackageObject by the time Next is pressed, because both checkInput and the Next handler
 * cast it.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * Fields are package-private widgets created when the object is built; jbInit configures and
 * places them, and only txtName, txtSrcDir and txtDescription are read back after the user acts.
 */
public class ImportPackageDlg extends BaseWizardDlg {
    JPanel contentPanel = new JPanel();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JPanel jPanel1 = new JPanel();
    JTextField txtSrcDir = new JTextField();
    JButton btnBrowse = new JButton();
    JTextField txtName = new JTextField();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JTextArea txtDescription = new JTextArea();
    /**
     * Left null until jbInit wraps txtDescription in it, after the description field's document
     * has been replaced.
     */
    JScrollPane jScrollPane1 = null;
    JLabel jLabel7 = new JLabel();
    JButton btnCancel = new JButton();
    JButton btnBack = new JButton();
    JButton btnNext = new JButton();
    JPanel navBtnPanel = new JPanel();
    JPanel jPanel3 = new JPanel();
    JTextPane txtTitle = new JTextPane();
    JLabel imageLabel = new JLabel();
    JPanel headPanel = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    GridBagLayout gridBagLayout2 = new GridBagLayout();

    /**
     * The whole UI is built through jbInit; an exception there is printed and swallowed, so the
     * dialog object still exists but may be only partly laid out.
     */
    public ImportPackageDlg(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The content pane uses a null layout, so each of the three top-level panels is placed by its
     * setBounds: the header spans y 0 to 55, the form y 57 to 398 (57 + 341), and the button bar y
     * 416 to 456, inside a 460 by 480 dialog.
     */
    private void jbInit() throws Exception {
        // The name field is backed by a RestrictedPlainDocument built with 128, and the
        // description field by one built with 1024; both are installed before any text is set on
        // their fields.
        RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(128);
        txtName.setDocument(nameDoc);
        getContentPane().setLayout(null);
        contentPanel.setMinimumSize(new Dimension(348, 232));
        contentPanel.setPreferredSize(new Dimension(433, 300));
        contentPanel.setBounds(new Rectangle(0, 57, 453, 341));
        contentPanel.setLayout(verticalFlowLayout1);
        jLabel1.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                 "ImportPackageDlg.specifyNameLabel"));
        // An empty label fixed at 1 by 21 pixels; placed in grid row 3 of jPanel1, it works as a
        // blank spacer row between the example text and the description label.
        jLabel2.setMaximumSize(new Dimension(1, 21));
        jLabel2.setMinimumSize(new Dimension(1, 21));
        jLabel2.setPreferredSize(new Dimension(1, 21));
        jLabel2.setText("");
        jLabel3.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                 "ImportPackageDlg.specifySourceDirectory"));
        jPanel1.setLayout(gridBagLayout2);
        txtSrcDir.setMinimumSize(new Dimension(250, 21));
        txtSrcDir.setPreferredSize(new Dimension(250, 21));
        txtSrcDir.setRequestFocusEnabled(true);
        txtSrcDir.setText("");
        btnBrowse.setText(UIText.get(257));
        btnBrowse.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnBrowseActionPerformed(e);
                }
            });
        jLabel4.setAlignmentX((float)0.0);
        jLabel4.setAlignmentY((float)0.0);
        jLabel4.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                 "ImportPackageDlg.forExampleLabel"));
        jLabel5.setText("");
        jLabel5.setPreferredSize(new Dimension(1, 21));
        jLabel5.setMinimumSize(new Dimension(1, 21));
        jLabel5.setMaximumSize(new Dimension(1, 21));
        jLabel6.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                 "ImportPackageDlg.descriptionLabel"));
        txtDescription.setText("");
        txtDescription.setWrapStyleWord(true);
        txtDescription.setLineWrap(true);
        RestrictedPlainDocument descriptionDoc = new RestrictedPlainDocument(1024);
        txtDescription.setDocument(descriptionDoc);
        jScrollPane1 = new JScrollPane(txtDescription);
        jScrollPane1.setMinimumSize(new Dimension(24, 24));
        jScrollPane1.setPreferredSize(new Dimension(457, 76));
        jPanel1.setAlignmentX((float)0.5);
        jLabel7.setText("");
        jLabel7.setPreferredSize(new Dimension(1, 21));
        jLabel7.setMinimumSize(new Dimension(1, 21));
        jLabel7.setMaximumSize(new Dimension(1, 21));
        txtName.setPreferredSize(new Dimension(6, 21));
        txtName.setText("");
        btnCancel.setText(UIText.get(512));
        btnCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnCancelActionPerformed(e);
                }
            });
        btnBack.setActionCommand("jButton4");
        btnBack.setText(UIText.get(256));
        btnBack.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnBackActionPerformed(e);
                }
            });
        btnNext.setText(UIText.get(3328));
        btnNext.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnNextActionPerformed(e);
                }
            });
        navBtnPanel.setMinimumSize(new Dimension(450, 35));
        navBtnPanel.setPreferredSize(new Dimension(450, 40));
        navBtnPanel.setBounds(new Rectangle(4, 416, 440, 40));
        jPanel3.setAlignmentY((float)0.5);
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setMinimumSize(new Dimension(450, 2));
        jPanel3.setOpaque(true);
        jPanel3.setPreferredSize(new Dimension(450, 2));
        jPanel3.setRequestFocusEnabled(true);
        txtTitle.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                  "ImportPackageDlg.copyAgentPackageTitle"));
        txtTitle.setPreferredSize(new Dimension(173, 21));
        txtTitle.setEditable(false);
        txtTitle.setEnabled(true);
        txtTitle.setFont(new Font("SansSerif", Font.BOLD, 16));
        imageLabel.setIcon(ConsoleMain.ralroraLogoIcon);
        imageLabel.setBackground(SystemColor.activeCaptionText);
        headPanel.setBackground(SystemColor.activeCaptionText);
        headPanel.setBounds(new Rectangle( -1, 0, 462, 55));
        headPanel.setLayout(gridBagLayout1);
        getContentPane().add(contentPanel, null);
        // Grid of jPanel1: row 0 holds the source-directory prompt across two columns, row 1 the
        // directory field, row 2 the example text, row 3 the spacer, row 4 the description label,
        // and rows 5 to 8 the description scroll pane across three columns. Only the directory
        // field has horizontal weight, so it takes any spare width. The browse button sits in
        // column 1, spans rows 1 to 4 and is anchored to the top, with a right inset of 116.
        jPanel1.add(txtSrcDir, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, -1, 0, 0), 0, 0));
        // GridBagLayout adds ipadx 424 and ipady 107 to the scroll pane's size, so even its 24 by
        // 24 minimum grows to 448 by 131.
        jPanel1.add(jScrollPane1, new GridBagConstraints(0, 5, 3, 4, 0.0, 0.0
                                                         ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 424, 107));
        jPanel1.add(jLabel4, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jLabel2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        jPanel1.add(jLabel6, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, -1, 0, 1), 0, 0));
        jPanel1.add(btnBrowse, new GridBagConstraints(1, 1, 1, 4, 0.0, 0.0
                                                      ,GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(1, 5, 3, 116), 0, 0));
        jPanel1.add(jLabel3, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        navBtnPanel.add(jPanel3, null);
        navBtnPanel.add(btnBack, null);
        navBtnPanel.add(btnNext, null);
        navBtnPanel.add(btnCancel, null);
        getContentPane().add(headPanel, null);
        headPanel.add(txtTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                       ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 9, 10, 0), 99, 19));
        headPanel.add(imageLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 19, 0, 37), 64, 39));
        getContentPane().add(navBtnPanel, null);
        // The order of adding sets the order in contentPanel: name prompt, name field, then the
        // directory and description grid.
        contentPanel.add(jLabel1, null);
        contentPanel.add(txtName, null);
        contentPanel.add(jPanel1, null);
        this.setSize(new Dimension(460, 480));

        this.setResizable(false);
        // centerDlg comes after setSize and setResizable, so the dialog's final size is already
        // set when it is positioned.
        UIUtilities.fitJComponent(new JButton[] { btnCancel, btnBack, btnNext });
        UIUtilities.centerDlg(this);
    }


    /**
     * Validates in a fixed order and stops at the first failure, showing a localized error and
     * returning false: empty name, forbidden character, name already taken, invalid source
     * directory, then package contents. The local string checks run before the calls into
     * SoftwarePackageHandler and SoftwarePackageObject, and any ConsoleException those calls throw
     * passes to btnNextActionPerformed. For example, a name of two spaces trims to empty and fails
     * the first check, while "a:b" fails the second.
     */
    private boolean checkInput() throws ConsoleException {
        String name = txtName.getText();
        name = (name == null) ? "" : name.trim();
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(Manager.frame,
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                    "ImportPackageDlg.packageNameCannotBeEmptyMsg"),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                    "ImportPackageDlg.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // These are the nine characters that Windows disallows in file names; any one of them
        // anywhere in the trimmed name rejects it.
        if (name.indexOf("\"") >= 0 || name.indexOf("/") >= 0 || name.indexOf("\\") >= 0 || name.indexOf("*") >= 0 || name.indexOf("?") >= 0 ||
            name.indexOf("<") >= 0 || name.indexOf(">") >= 0 || name.indexOf("|") >= 0 || name.indexOf(":") >= 0) {
            JOptionPane.showMessageDialog(Manager.frame,
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                    "ImportPackageDlg.packageNameCannotMsg"),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                    "ImportPackageDlg.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // The existence check receives the trimmed name, not the raw field text.
        if (SoftwarePackageHandler.isPackageNameExisting(name)) {
            JOptionPane.showMessageDialog(Manager.frame,
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                    "ImportPackageDlg.packageNameAlreadyExistingMsg"),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                    "ImportPackageDlg.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // getSourceDir trims the field, and the same trimmed path feeds both the directory check
        // and the package check.
        String srcDir = getSourceDir();
        if ( ! SoftwarePackageObject.isValidDirectory(srcDir, true)) {
            JOptionPane.showMessageDialog(Manager.frame,
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                    "ImportPackageDlg.packageNotExistInSourceDirectoryMsg"),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                    "ImportPackageDlg.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Checks the directory against the current package's SoftwarePackageObject; a false result
        // ends validation without any message from this dialog, unlike the checks above.
        if ( ! SoftwarePackageObject.isValidPackage(srcDir,
                                                    ( (CurrentPackageObject) data).getSoftwarePackageObject(), null)) {
            return false;
        }
        return true;
    }


    void txtName_actionPerformed(ActionEvent e) {
    }

    /**
     * Closes the dialog before reporting the step back and leaves data untouched, so values typed
     * on this page are not stored.
     */
    void btnBackActionPerformed(ActionEvent e) {
        dispose();
        setPrevious();
    }

    /**
     * Nothing is written to data unless checkInput returns true.
     */
    void btnNextActionPerformed(ActionEvent e) {
        try {
            if ( ! checkInput()) return;
        }
        catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.frame, ex.getMessage(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                    "ImportPackageDlg.error"), JOptionPane.ERROR_MESSAGE);
            // The wizard does not advance; when the session needs a re-login, the login panel is
            // shown.
            if (ex.needRelogin()) {
                Manager.frame.showLoginPanel();
            }
            return;
        }
        // The values are read again after validation; the description is trimmed, and a null from
        // getText becomes an empty string.
        String name = txtName.getText();
        String srcDir = getSourceDir();
        String desc = txtDescription.getText();
        desc = (desc == null) ? "" : desc.trim();
        // Name and description go into the object's software package, while the source directory
        // is set on the object itself.
        CurrentPackageObject curPkgObj = (CurrentPackageObject) data;
        curPkgObj.getSoftwarePackage().setName(name);
        curPkgObj.getSoftwarePackage().setOptDescription(desc);
        curPkgObj.setSrcDirectory(srcDir);

        // Closes first and then reports, the same order that Back and Cancel use.
        dispose();
        setNext();
    }

    void btnCancelActionPerformed(ActionEvent e) {
        dispose();
        setCancel();
    }

    /**
     * Opens a directories-only chooser over Manager.frame. Cancelling, closing it or getting a
     * null selection leaves txtSrcDir unchanged; an approved choice replaces the field text with
     * the absolute path.
     */
    void btnBrowseActionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        if(JFileChooser.APPROVE_OPTION !=
           chooser.showOpenDialog(Manager.frame)) return;
        if(chooser.getSelectedFile() == null) return;

        txtSrcDir.setText(chooser.getSelectedFile().getAbsolutePath());
    }

    /**
     * Trimmed text of the directory field; checkInput and the Next handler both call it, so both
     * use the same value.
     */
    public String getSourceDir() {
        return txtSrcDir.getText().trim();
    }
}
