/*
 * Shows a modal choice between a normal and a rootkit power-eraser scan and turns that choice into
 * a scan name and, for the rootkit case only, a set of reboot options. The constructor builds the
 * whole window through init. The two radio buttons switch the restart-options button on or off,
 * and that button stores options picked in another dialog in rop. commit maps the selected radio
 * button to name. getRebootOptions then reads name and rop together. getShowDialog wraps the
 * sequence of build, show modally and check OK, and returns the dialog only when the user
 * confirmed.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.DashLine;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.UIManager;

public class ScanSelectPowerEraserDlg extends DialogBase {

    private static final long serialVersionUID = 1L;
    /**
     * Starts as the normal-scan name, so getScanName reports a normal scan unless commit runs
     * while the rootkit button is selected.
     */
    private String name = "ScanNow_PowerEraser";
    private JRadioButton normalScan;
    private JRadioButton rootKitScan;

    /**
     * Enabled only while rootKitScan is selected, because reboot options matter only for the
     * rootkit scan.
     */
    private JButton jBRestartOptions;

    /**
     * Stays null until the restart-options button is used; getRebootOptions falls back to the
     * shared SMRRebootSelectDlg instance while it is null.
     */
    private RebootOptions rop;


    public ScanSelectPowerEraserDlg(JFrame owner, String title, boolean modal) {
        super(owner, title, modal);
        // init must run here because commit, enableButtons and getRebootOptions all dereference
        // the widgets it creates.
        init();
    }

    /**
     * Get the scan name.
     * @return  the name of scan
     */
    public String getScanName() {
        return name;
    }

    /**
     * Get the reboot options.
     * @return  the reboot options
     */
    public RebootOptions getRebootOptions() {
        // Example: if the user picks options via the button but then commits a normal scan, name
        // is "ScanNow_PowerEraser" and this returns null, so the stored rop is ignored.
        if ("ScanNow_PowerEraserRootkit".equals(name)) {
            return ((rop == null) ? SMRRebootSelectDlg.getInstance().getRebootOptions() : rop);
        } else {
            return null;
        }
    }

    /**
     * Store the selected scan name when the user confirms.
     */
    protected void commit() {
        // The two buttons share one ButtonGroup, so any state other than normalScan selected is
        // taken as the rootkit scan.
        if (normalScan.isSelected()) {
            name="ScanNow_PowerEraser";
        } else {
            name="ScanNow_PowerEraserRootkit";
        }
    }

    /**
    * Initialize the dialog
    */
    protected void init() {
        String normalScanStr = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectPowerEraserDlg.normalScan");
        String rootKitScanStr = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectPowerEraserDlg.rootKitScan");
        String normalScanDescStr = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectPowerEraserDlg.normalScanDesc");
        String rootKitScanDescStr = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectPowerEraserDlg.rootKitScanDesc");
        String internetScanNoteStr = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectPowerEraserDlg.internetScanNote");
        String usageWarningStr = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectPowerEraserDlg.usageWarning");
        String kbLinkStr = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectPowerEraserDlg.kbLink");
        String questionStr = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectPowerEraserDlg.selectScanText");

        // Widget initialization
        normalScan = new JRadioButton(normalScanStr);
        // Both radio listeners call enableButtons, so every change of selection re-evaluates the
        // restart button.
        normalScan.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                enableButtons();
            }
        });
        // Tooltip colours are read from UIManager so the tooltip set when the privilege is missing
        // matches the look and feel.
        rootKitScan = new JRadioButton(rootKitScanStr) {
            @Override
            public JToolTip createToolTip() {
                JToolTip tip = super.createToolTip();
                tip.setForeground(UIManager.getColor("ToolTip.foreground"));
                tip.setBackground(UIManager.getColor("ToolTip.background"));
                return tip;
            };
        };
        rootKitScan.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                enableButtons();
            }
        });
        normalScan.setSelected(true);

        // The group makes the two scans mutually exclusive, which the two-way branch in commit
        // relies on.
        ButtonGroup group = new ButtonGroup();
        normalScan.setSelected(true);
        group.add(normalScan);
        group.add(rootKitScan);
        
        JPanel selectPanel = new JPanel();
        selectPanel.setLayout(new GridBagLayout());
        
        JLabel normalScanDescLabel = new JLabel(normalScanDescStr);
        JLabel rootKitScanDescLabel = new JLabel(rootKitScanDescStr);
        // One column is only a minimum; the real width comes from the HORIZONTAL fill in the
        // layout, and word wrapping flows the text over the rows.
        JTextArea usageWarningLabel = new JTextArea(usageWarningStr, 5, 1);
        usageWarningLabel.setEditable(false);
        usageWarningLabel.setWrapStyleWord(true);
        usageWarningLabel.setLineWrap(true);
        // Transparent, read-only and given the label font so the text area reads like the
        // surrounding labels.
        usageWarningLabel.setOpaque(false);
        usageWarningLabel.setFont(normalScanDescLabel.getFont());
        
        JTextArea internetScanNoteLabel = new JTextArea(internetScanNoteStr, 3, 1);
        internetScanNoteLabel.setEditable(false);
        internetScanNoteLabel.setWrapStyleWord(true);
        internetScanNoteLabel.setLineWrap(true);
        internetScanNoteLabel.setOpaque(false);
        internetScanNoteLabel.setFont(normalScanDescLabel.getFont());
        
        HtmlEnabledJLabel kbLinkLabel = new HtmlEnabledJLabel(kbLinkStr);
        kbLinkLabel.setFont(normalScanDescLabel.getFont());
        kbLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));     
        // A click opens the help topic; any failure is reported inside showFeaturePanelHelp rather
        // than escaping this listener.
        kbLinkLabel.addMouseListener(new MouseAdapter() { 
            public void mouseClicked(MouseEvent e) { 
        	showFeaturePanelHelp("Admin", "sesm_powereraser_whatyoushouldknow", true);
            } 
        });
         
        JLabel question = new JLabel(questionStr);
        question.putClientProperty("cssClass", "avTemplatePanelTitleLabel");
        Font font= question.getFont();
        int style= font.getStyle();
        float size= font.getSize();
        // OR-ing keeps any existing italic; example: a plain 12pt font becomes bold 13pt.
        Font titleFont= font.deriveFont(style | Font.BOLD, size+1.0f);
        question.setFont(titleFont);
        question.setForeground(Color.BLACK);
        DashLine dashLine = new DashLine(AvConstants.GRAY, 550);        
        dashLine.putClientProperty("cssClass", "avTemplatePaneldashLine");
        
        jBRestartOptions = new JButton(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectPowerEraserDlg.btnRestartOptions"));
        jBRestartOptions.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                restartOptionsBtnActionPerformed();
            }
        });
        // Disabled at start because normalScan is the default selection.
        jBRestartOptions.setEnabled(false);
        
        // Disable rootkit scan if the administrator lacks the rootkit scan command privilege
        if (!AdminPrivilegeObject.hasCommandPrivilege("0xF4")) {
            // With the rootkit choice disabled, only the normal scan can be committed, so
            // getRebootOptions always returns null for this administrator.
            rootKitScan.setEnabled(false);
            rootKitScanDescLabel.setEnabled(false);
            rootKitScan.setToolTipText(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectPowerEraserDlg.tooltipNoRestartPrivilege"));            
        }
        
        // Layout
        GridBagConstraints c = new GridBagConstraints();

        // The icon spans rows 0 to 6 of column 0 with zero weight, so it keeps its natural size
        // beside the text block.
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 7;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(12, 12, 12, 16);
        c.anchor = GridBagConstraints.NORTHEAST;
        ImageIcon img = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
                 ConsoleMain.class.getResource("yellow_alert.gif")));
        selectPanel.add(new JLabel(img), c);

        // gridwidth 2 lets the text rows span both column 1 and the restart-button column 2; these
        // settings carry over to later rows until they are reassigned.
        c.gridx = 1;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.insets = new Insets(5, 0, 0, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        selectPanel.add(usageWarningLabel, c);

        // The single constraints object is reused, so gridwidth, weightx and anchor are still
        // those set for the row above.
        c.gridx = 1;
        c.gridy = 1;        
        c.insets = new Insets(10, 0, 0, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        selectPanel.add(internetScanNoteLabel, c);
        
        c.gridx = 1;
        c.gridy = 2;        
        c.insets = new Insets(10, 0, 25, 0);
        selectPanel.add(kbLinkLabel, c);

        c.gridx = 1;
        c.gridy = 3;
        c.insets = new Insets(10, 0, 0, 0);
        selectPanel.add(question, c);
 
        c.gridx = 1;
        c.gridy = 4;
        c.insets = new Insets(0, 0, 10, 0);
        selectPanel.add(dashLine, c);
        
        c.gridx = 1;
        c.gridy = 5;
        // Narrowing to one column here lets row 7 hold rootKitScan in column 1 and
        // jBRestartOptions in column 2.
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0, 0, 0, 0);
        selectPanel.add(normalScan, c);

        c.gridx = 1;
        c.gridy = 6;
        // The 22-pixel left inset indents each description under its radio button.
        c.insets = new Insets(0, 22, 0, 0);
        selectPanel.add(normalScanDescLabel, c);

        c.gridx = 1;
        c.gridy = 7;
        c.insets = new Insets(5, 0, 0, 0);
        selectPanel.add(rootKitScan, c);
        
        // The restart button sits on the same row as the rootkit radio button it belongs to.
        c.gridx = 2;
        c.gridy = 7;
        c.insets = new Insets(5, 0, 0, 0);
        selectPanel.add(jBRestartOptions, c);
        
        c.gridx = 1;
        c.gridy = 8;
        c.insets = new Insets(0, 22, 0, 0);
        selectPanel.add(rootKitScanDescLabel, c);
        
        // An empty filler panel with weighty 1 takes up extra height so the rows above stay packed
        // at the top.
        c.gridx = 1;
        c.gridy = 9;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        selectPanel.add(new JPanel(), c);

        // The selection panel gets 37-pixel side margins and all vertical weight; the DialogBase
        // button panel below it gets none, so it stays at the bottom.
        GridBagConstraints gbc1 = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
            new Insets(0, 37, 22, 37), 0, 0);
        GridBagConstraints gbc2 = new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0);

        Container ct = this.getContentPane();
        ct.setLayout(new GridBagLayout());
        ct.add(selectPanel, gbc1);
        ct.add(getButtonPanel(), gbc2);

        // pack runs before centering so the dialog's final size is known when its position is
        // computed.
        this.pack();
        // Center the dialog
        UiUtilities.centerComponent(this);
    }

    /**
     * Get a ScanSelectPowerEraserDlg instance and show to modal.
     * @return  the scan select dialog instance or null when cancelled
     */
    public static ScanSelectPowerEraserDlg getShowDialog() {
        String dlgTitle = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectPowerEraserDlg.selectScanTypeDlgTitle");
        // Because it is modal, setVisible blocks until the dialog closes, so isOk can be checked
        // straight afterwards.
        ScanSelectPowerEraserDlg dlg = new ScanSelectPowerEraserDlg(Manager.frame, dlgTitle, true);

        dlg.setVisible(true);

        // A cancelled dialog returns null, so callers must null-check before reading the scan
        // name.
        if (!dlg.isOk()) {
            return null;
        }
        return dlg;
    }

    /**
     * Implement DialogBase.getContentSensitiveHelpToken()
     * @return  the content sensitive help token for this dialog.
     */
    public String getContentSensitiveHelpToken() {
        // This token differs from the topic opened by the help link in init, so the dialog's own
        // help and the link lead to different pages.
        return "sesm_monitors_logs_powereraser_type";
    }
    
    /**
     * Show the reboot options dialog.
     */
    private void restartOptionsBtnActionPerformed() {
        // Each use replaces the earlier choice; if the call yields null, getRebootOptions falls
        // back to the shared instance's options.
        rop = (SMRRebootSelectDlg.getInstance()).getRebootOptionsFromDialog();
    }

    /**
     * Enable buttons under different situations.
     */
    private void enableButtons() {                    
        // Called from both radio listeners, so the button follows the current selection.
        jBRestartOptions.setEnabled(rootKitScan.isSelected());
    }
    
    /**
     * Show the help page corresponding to the context and topic.
     * @param context - the context, e.g. Admin
     * @param topic - the what is this topic string
     * @param single - set true if only show single frame
     */
    private void showFeaturePanelHelp(String context, String topic, boolean single) {
        // Any exception from the help system is caught and shown as an error dialog with no parent
        // component, so a help failure never breaks this dialog.
        try {
            HelpUtil.showWhatIsThis(context, topic, single);        
         } catch (Exception ex) {
             JOptionPane.showMessageDialog(null,
                     MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                     "ScanSelectPowerEraserDlg.errorURL"),
                     MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "ScanSelectPowerEraserDlg.error"),
                     JOptionPane.ERROR_MESSAGE);
         }
    }    
}
