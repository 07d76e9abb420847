/*
 * Wizard page that lets the user pick an existing software package as the target from a drop-down
 * list. While the dialog is being built, jbInit lays it out and then calls setupPackage, which
 * fetches the current packages once from SoftwarePackageHandler. setupPackage keeps that list in
 * listCurrentSoftwarePackages and fills cbPackage with the package names in the same order.
 * getSelectedSoftwarePackageObject maps the chosen name back to a SoftwarePackageObject by
 * searching that list, and Next refuses to continue while it returns null. Back and Cancel close
 * the dialog and report setPrevious or setCancel.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;

import java.awt.Cursor;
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
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.UIManager;

public class SelectTargetPackageDlg extends BaseWizardDlg {
    JTextPane txtTitle = new JTextPane();
    JLabel imageLabel = new JLabel();
    JTextPane txtTitle1 = new JTextPane();
    JPanel headPanel = new JPanel();
    JButton btnCancel = new JButton();
    JButton btnBack = new JButton();
    JPanel navBtnPanel = new JPanel();
    JButton btnNext = new JButton();
    JPanel jPanel3 = new JPanel();
    JPanel jPanel1 = new JPanel();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
    JTextPane jTextPane1 = new JTextPane();
    JComboBox cbPackage = new JComboBox();
    JTextPane jTextPane2 = new JTextPane();
    JLabel jLabel1 = new JLabel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Raw list of CurrentPackageObject entries as returned by getCurrentSoftwarePackages; it stays
     * null if that call throws, and getSelectedSoftwarePackageObject treats null as no selection.
     */
    ArrayList listCurrentSoftwarePackages = null;
    String packageId = null;

    /**
     * setupPackage runs inside jbInit, so the package fetch, and any error dialog it raises,
     * happen while this constructor runs.
     */
    public SelectTargetPackageDlg(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The content pane uses a null layout: the header spans y 0 to 55, the list panel y 57 to 337
     * (57 + 280), and the button bar starts at y 342, in a 450 by 430 dialog.
     */
    private void jbInit() throws Exception {
        headPanel.setLayout(gridBagLayout1);
        headPanel.setBackground(SystemColor.activeCaptionText);
        headPanel.setBounds(new Rectangle( -1, 0, 455, 55));
        txtTitle1.setFont(new Font("SansSerif", Font.BOLD, 16));
        txtTitle1.setPreferredSize(new Dimension(173, 21));
        txtTitle1.setEditable(false);
        txtTitle1.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                   "SelectTargetPackageDlg.selectTargetPackageTitle"));
        imageLabel.setBackground(SystemColor.activeCaptionText);
        imageLabel.setIcon(ConsoleMain.ralroraLogoIcon);
        txtTitle.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                  "SelectTargetPackageDlg.completingCreatePackageTitle"));
        txtTitle.setPreferredSize(new Dimension(173, 21));
        txtTitle.setFont(new Font("SansSerif", Font.BOLD, 16));
        getContentPane().setLayout(null);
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
        navBtnPanel.setMinimumSize(new Dimension(450, 35));
        navBtnPanel.setPreferredSize(new Dimension(450, 40));
        navBtnPanel.setBounds(new Rectangle(1, 342, 440, 40));
        btnNext.setText(UIText.get(3328));
        btnNext.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnNextActionPerformed(e);
                }
            });
        jPanel3.setAlignmentY((float)0.5);
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setMinimumSize(new Dimension(450, 2));
        jPanel3.setOpaque(true);
        jPanel3.setPreferredSize(new Dimension(450, 2));
        jPanel3.setRequestFocusEnabled(true);
        jPanel1.setLayout(verticalFlowLayout1);
        jTextPane1.setBackground(UIManager.getColor("Label.background"));
        jTextPane1.setOpaque(false);
        jTextPane1.setEditable(false);
        jTextPane1.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                    "SelectTargetPackageDlg.youCanAddNewPackageByEitherTxt"));
        jTextPane2.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                                                                    "SelectTargetPackageDlg.selectPackageTxt"));
        jTextPane2.setBackground(UIManager.getColor("Label.background"));
        jTextPane2.setOpaque(false);
        jTextPane2.setEditable(false);
        jLabel1.setMaximumSize(new Dimension(1, 21));
        jLabel1.setMinimumSize(new Dimension(1, 21));
        jLabel1.setPreferredSize(new Dimension(0, 21));
        jLabel1.setText("");
        jPanel1.setBounds(new Rectangle(0, 57, 440, 280));
        // jPanel1 holds, in the order added, the select prompt, the combo box, an empty spacer
        // label 21 pixels high, and the explanatory text.
        jPanel1.add(jTextPane2, null);
        headPanel.add(txtTitle1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                       ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 2, 0, 0), 99, 39));
        headPanel.add(imageLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 26, 0, 40), 64, 39));
        getContentPane().add(
            jPanel1, null);
        jPanel1.add(cbPackage, null);
        getContentPane().add(navBtnPanel, null);
        navBtnPanel.add(jPanel3, null);
        navBtnPanel.add(btnBack, null);
        navBtnPanel.add(btnNext, null);
        navBtnPanel.add(btnCancel, null);
        getContentPane().add(headPanel, null);
        jPanel1.add(jLabel1, null);
        jPanel1.add(jTextPane1, null);
        this.setSize(new Dimension(450, 430));
        setResizable(false);
        UIUtilities.fitJComponent(new JButton[] { btnCancel, btnBack, btnNext });
        UIUtilities.centerDlg(this);
        // Runs last, so the combo box already exists and sits in its panel when the names are
        // added.
        setupPackage();
    }

    /**
     * The combo box receives name strings, not the package objects, so a selection has to be
     * mapped back by name in getSelectedSoftwarePackageObject. A null list counts as size 0 and
     * leaves the combo empty. On a ConsoleException the cursor is reset to the default before the
     * error dialog appears, the login panel is shown if the exception asks for a re-login, and the
     * combo keeps any names added before the failure.
     */
    void setupPackage() {
        try {
            listCurrentSoftwarePackages = SoftwarePackageHandler.
                getCurrentSoftwarePackages();
            int size = (listCurrentSoftwarePackages == null) ? 0 :
                listCurrentSoftwarePackages.size();
            for (int i = 0; i < size; i++) {
                CurrentPackageObject pkgObj = (CurrentPackageObject)
                    listCurrentSoftwarePackages.get(i);
                cbPackage.addItem(pkgObj.getPackageName());
            }
        }
        catch (ConsoleException ex) {
            setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(Manager.frame, ex.getMessage(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                    "SelectTargetPackageDlg.error"),
                                          JOptionPane.ERROR_MESSAGE);
            if (ex.needRelogin()) {
                Manager.frame.showLoginPanel();
            }
        }
    }

    /**
     * Closes first and then reports; the selection is not stored.
     */
    void btnBackActionPerformed(ActionEvent e) {
        dispose();
        setPrevious();
    }

    /**
     * Blocks the step until the selected name resolves to a package, which fails when the list
     * could not be fetched or the combo is empty. This handler does not store the selection; it
     * stays available through the public getSelectedSoftwarePackageObject.
     */
    void btnNextActionPerformed(ActionEvent e) {
        if (getSelectedSoftwarePackageObject() == null) {
            JOptionPane.showMessageDialog(Manager.frame,
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                    "SelectTargetPackageDlg.selectTargetPackage"),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
                    "SelectTargetPackageDlg.error"),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        dispose();
        setNext();
    }

    void btnCancelActionPerformed(ActionEvent e) {
        dispose();
        setCancel();
    }

    /**
     * Returns null when the list was never loaded, nothing is selected, or the item is not a
     * String. Otherwise it scans the list in order and returns the SoftwarePackageObject of the
     * first entry whose name equals the selection. With names A, B and A, choosing either A gives
     * the first entry's object.
     */
    public SoftwarePackageObject getSelectedSoftwarePackageObject() {
        if (listCurrentSoftwarePackages == null) {
            return null;
        }
        Object obj = cbPackage.getSelectedItem();
        if ((obj == null) || ! (obj instanceof String)) {
            return null;
        }
        String name = (String) obj;
        int size = listCurrentSoftwarePackages.size();
        for (int i = 0; i < size; i++) {
            CurrentPackageObject pkgObj = (CurrentPackageObject)
                listCurrentSoftwarePackages.get(i);
            if (obj.equals(pkgObj.getPackageName())) {
                return pkgObj.getSoftwarePackageObject();
            }
        }
        return null;
    }
}
