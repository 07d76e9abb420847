/*
 * Runs the last page of the add-package wizard, where the user can also export the new package to
 * a directory with a chosen server list. The constructor builds a fixed-size dialog whose panels
 * are placed by absolute bounds, and init must then be called to fill the server combo box. The
 * export checkbox switches the directory field, the browse and preview buttons and the combo box
 * on and off together. Back, Finish and Cancel each dispose the dialog and then call the inherited
 * navigation method. Finish first checks the export directory against the package's source size,
 * but only when export is selected. The getters let the wizard read the chosen directory, the
 * export flag and the server list afterwards.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.ui.client.PackageWorker;
import com.ralrora.scm.console.ui.client.dlg.ServerListDlg;
import com.ralrora.scm.console.ui.util.ServerListComboBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * Relies on the inherited data field holding a CurrentPackageObject when Finish is pressed with
 * export selected, and on the inherited setPrevious, setFinish and setCancel to move the wizard
 * on.
 */
public class CompleteNewPackageDlg extends BaseWizardDlg
{
    VerticalFlowLayout verticalFlowLayout = new VerticalFlowLayout();
    FlowLayout flowLayout = new FlowLayout();
    JPanel rootPanel = new JPanel();
    JButton btnBack = new JButton();
    JButton btnFinish = new JButton();
    JButton btnCancel = new JButton();
    JTextPane txtTitle = new JTextPane();
    JPanel exportPanel = new JPanel();
    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();    
    TitledBorder titledBorder1;
    JCheckBox chkExport = new JCheckBox();
    JTextPane jTextPane1 = new JTextPane();
    JTextPane jTextPane2 = new JTextPane();
    JLabel jLabel1 = new JLabel();
    JPanel jPanel1 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    JTextField txtDir = new JTextField();
    JButton btnBrowse = new JButton();
    JLabel jLabel2 = new JLabel();
    JPanel jPanel2 = new JPanel();
    FlowLayout flowLayout2 = new FlowLayout();
    JButton btnPreview = new JButton();
    JPanel jPanel3 = new JPanel();
    JLabel imageLabel = new JLabel();
    JPanel navBtnPanel = new JPanel();
    JPanel navPanel = new JPanel();
    VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
    JPanel headPanel = new JPanel();
    JComboBox jComboBox1 = new JComboBox();
    /**
     * Lists the server lists offered for export: it is filled by init and read by the preview
     * button and getSelectedServerList.
     */
    ServerListComboBox cbServer = new ServerListComboBox();
    GridBagLayout gridBagLayout1 = new GridBagLayout();

    //Construct the dialog
    public CompleteNewPackageDlg (Frame frame, String title, boolean modal)
    {
        // Layout errors from jbInit are only printed, so a failure there still returns a dialog,
        // possibly only partly built.
        super(frame, title, modal);
        try
        {
            jbInit();            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    //Component initialization
    private void jbInit() throws Exception
    {
        //set the border and title for export panel
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard", "CompleteNewPackageDlg.exportPackageTitle"));            
        
        
        rootPanel.setDebugGraphicsOptions(0);
        rootPanel.setMaximumSize(new Dimension(32767, 32767));
        rootPanel.setMinimumSize(new Dimension(500, 500));
        rootPanel.setOpaque(true);
        rootPanel.setPreferredSize(new Dimension(700, 500));
        rootPanel.setBounds(new Rectangle(6, 57, 700, 279));
        // With a null layout on the content pane, each child is placed only by its setBounds
        // rectangle: the header at y 0 to 55, rootPanel from y 57, and the navigation panel from y
        // 348.
        getContentPane().setLayout(null);        
        exportPanel.setBorder(titledBorder1);
        exportPanel.setMinimumSize(new Dimension(360, 270));
        exportPanel.setOpaque(true);
        exportPanel.setPreferredSize(new Dimension(672, 270));
        exportPanel.setBounds(new Rectangle(2, 69, 397, 207));
        exportPanel.setLayout(verticalFlowLayout1);                
        // The visible caption of the checkbox is the literal text shown, and its 19-pixel-wide
        // bounds leave little room to draw it.
        chkExport.setText("jCheckBox3");
        chkExport.setBounds(new Rectangle(10, 62, 19, 26));
        // The checkbox listener is the only place that enables or disables the export controls
        // after construction.
        chkExport.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                chkExport_actionPerformed(e);
            }

        });
        // Both text panes are read-only and transparent on the label background, so they read as
        // wrapped labels rather than input fields.
        jTextPane1.setBackground(UIManager.getColor("Label.background"));
        jTextPane1.setOpaque(false);
        jTextPane1.setEditable(false);
        jTextPane1.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard", "CompleteNewPackageDlg.exportedPackageIncludeListOfPolicyManagerTxt"));
        jTextPane2.setBounds(new Rectangle(0, 27, 395, 35));
        jTextPane2.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard", "CompleteNewPackageDlg.clickFinishPackageSaved"));
        jTextPane2.setBackground(UIManager.getColor("Label.background"));
        jTextPane2.setOpaque(false);
        jTextPane2.setEditable(false);        
        jLabel1.setRequestFocusEnabled(true);        
        jLabel1.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard", "CompleteNewPackageDlg.specifyPathTxt"));
        jPanel1.setLayout(flowLayout1);
        // Button captions come from UIText by numeric key, while the other texts come from the
        // wizard's message bundle.
        btnBrowse.setText(UIText.get(257));
        btnBrowse.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                btnBrowse_actionPerformed(e);
            }

        });        
        txtDir.setMinimumSize(new Dimension(250, 21));
        txtDir.setPreferredSize(new Dimension(250, 21));
        txtDir.setText("");
        jLabel2.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard", "CompleteNewPackageDlg.specifyPolicyManager"));
        jLabel2.setRequestFocusEnabled(true);
        jPanel2.setLayout(flowLayout2);
        btnPreview.setText(UIText.get(3843));
        btnPreview.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                btnPreview_actionPerformed(e);
            }

        });
        jPanel3.setAlignmentY((float) 0.5);
        jPanel3.setBorder(BorderFactory.createEtchedBorder());
        jPanel3.setMinimumSize(new Dimension(450, 2));
        jPanel3.setOpaque(true);
        jPanel3.setPreferredSize(new Dimension(450, 2));
        jPanel3.setRequestFocusEnabled(true);
        imageLabel.setBackground(SystemColor.activeCaptionText);
        imageLabel.setIcon(ConsoleMain.ralroraLogoIcon);
        navPanel.setLayout(verticalFlowLayout2);
        headPanel.setLayout(gridBagLayout1);
        headPanel.setBackground(SystemColor.activeCaptionText);
        headPanel.setBounds(new Rectangle(-1, 0, 435, 55));
        navPanel.setMinimumSize(new Dimension(450, 52));
        navPanel.setPreferredSize(new Dimension(450, 52));
        navPanel.setBounds(new Rectangle(-3, 348, 450, 62));
        navBtnPanel.setMinimumSize(new Dimension(450, 35));
        navBtnPanel.setPreferredSize(new Dimension(450, 40));
        cbServer.setPreferredSize(new Dimension(250, 21));
        cbServer.setPreferredSize(new Dimension(250, 21));
        cbServer.setActionCommand("comboBoxChanged");
        btnBack.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                btnBackActionPerformed(e);
            }

        });
        btnFinish.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                btnFinishActionPerformed(e);
            }

        });
        btnCancel.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                btnCancelActionPerformed(e);
            }

        });
        txtTitle.setEditable(false);
        txtTitle.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard", "CompleteNewPackageDlg.completingAddPackageWizard"));

        jPanel2.add(cbServer, null);
        jPanel2.add(cbServer, null);
        jPanel2.add(btnPreview, null);
        getContentPane().add(navPanel, null);
        navPanel.add(navBtnPanel, null);
        navBtnPanel.add(jPanel3, null);
        navBtnPanel.add(btnBack, null);
        navBtnPanel.add(btnFinish, null);
        navBtnPanel.add(btnCancel, null);
        getContentPane().add(headPanel, null);
        // The title sits in column 0 with weight 1.0, so it takes up any spare width; the logo
        // sits in column 1 with weight 0, so it keeps its icon size plus 64 by 39 of padding.
        headPanel.add(txtTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1, 9, 10, 0), 99, 19));
        headPanel.add(imageLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 19, 0, 17), 64, 39));
        getContentPane().add(rootPanel, null);
        rootPanel.add(jTextPane2, null);        
        rootPanel.add(chkExport, null);
        rootPanel.add(exportPanel, null);
        exportPanel.add(jTextPane1, null);
        exportPanel.add(jLabel1, null);
        exportPanel.add(jPanel1, null);
        jPanel1.add(txtDir, null);
        jPanel1.add(btnBrowse, null);
        exportPanel.add(jLabel2, null);
        exportPanel.add(jPanel2, null);
        // Inside rootPanel, children are also positioned by their own bounds: the finish text at
        // (0,27), the checkbox at (10,62) and the export panel at (2,69), just below the checkbox.
        rootPanel.setLayout(null);
        btnBack.setActionCommand("jButton4");
        btnBack.setText(UIText.get(256));
        btnFinish.setText(UIText.get(1281));
        btnCancel.setText(UIText.get(512));
        txtTitle.setFont(new Font("SansSerif", 1, 16));
        txtTitle.setPreferredSize(new java.awt.Dimension(173, 21));
        // The size is fixed at 430 by 420 and resizing is turned off, so the absolute rectangles
        // above keep their places.
        this.setSize(new Dimension(430, 420));
        this.setResizable(false);
        UIUtilities.fitJComponent(new JButton[]{btnCancel, btnBack, btnFinish});
        UIUtilities.centerDlg(this);

        //Browse and preview stay disabled until export is checked
        btnBrowse.setEnabled(false);
        // The combo box is left alone here; init sets its enabled state from the checkbox.
        btnPreview.setEnabled(false);
        
    }

    //setup the GUI for initial screen
    public void init() throws Exception
    {
        // Clearing the items first means calling init again rebuilds the list instead of appending
        // to it; the combo box is enabled only if export is already checked.
        cbServer.removeAllItems();
        cbServer.initWithDefaultSL();
        cbServer.setEnabled(isExport());
    }
    void ckExport_actionPerformed(ActionEvent e)
    {
        if (chkExport.isSelected())
        {
            txtDir.setEnabled(true);
            btnBrowse.setEnabled(true);
            btnPreview.setEnabled(true);
            
            cbServer.setEnabled(true);
        }
        else
        {
            txtDir.setEnabled(false);
            btnBrowse.setEnabled(false);
            btnPreview.setEnabled(false);
            
            cbServer.setEnabled(false);
        }
    }

    /**
     * The dialog is disposed before setPrevious, so the previous page is shown after this one is
     * gone; Finish and Cancel use the same order.
     */
    void btnBackActionPerformed(ActionEvent e)
    {
        dispose();
        setPrevious();
    }

    void btnFinishActionPerformed(ActionEvent e)
    {
        // Without export, no directory is needed, so Finish goes straight on.
        if (isExport())
        {
            if (!checkValidation())
            {
                // A failed check returns with the dialog still open, so the user can correct the
                // directory and press Finish again.
                return;
            }
        }

        dispose();
        setFinish();
    }
    
    /**
     * check the specified export directory against the size of the package
     * @return true if the export directory is valid, otherwise false.
     */
    private boolean checkValidation()
    {
        //get the size of the original package.
        CurrentPackageObject pkg = (CurrentPackageObject)this.data;
        // The size of the package's source directory is measured so the export target can be
        // checked against it.
        long srcSize = Utility.getDirectorySize(pkg.getSrcDirectory());
        boolean ret =  
        PackageWorker.validateExportDir(
            this.getExportDir(),
            srcSize,
            pkg.getSoftwarePackageObject(),
            null);
            
        return ret;    
    }

    void btnCancelActionPerformed(ActionEvent e)
    {
        dispose();
        setCancel();
    }

    /**
     * All four export controls follow the checkbox together. For example, unchecking after a
     * directory was typed disables the field but keeps its text, and getExportDir still returns
     * it.
     */
    void chkExport_actionPerformed(ActionEvent e)
    {
        if (chkExport.isSelected())
        {
            btnBrowse.setEnabled(true);
            btnPreview.setEnabled(true);
            
            cbServer.setEnabled(true);
            txtDir.setEnabled(true);
        }
        else
        {
            btnBrowse.setEnabled(false);
            btnPreview.setEnabled(false);
            cbServer.setEnabled(false);
            txtDir.setEnabled(false);
        }
    }
    void btnBrowse_actionPerformed(ActionEvent e)
    {
        //bring up a filechooser
        //and set the txtDir with the String of the selected file
        JFileChooser fileChooser = new JFileChooser();
        // Only directories can be chosen. If the user cancels, or no file comes back, txtDir is
        // left as it was.
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int result = fileChooser.showOpenDialog(Manager.frame);
        if (JFileChooser.APPROVE_OPTION != result)
        {
            return;
        }
        File selectedFile = fileChooser.getSelectedFile();
        if (null == selectedFile)
        {
            return;
        }
        // The absolute path is written into the field, and the user can still edit it by hand
        // afterwards.
        txtDir.setText(fileChooser.getSelectedFile().getAbsolutePath());

    }
    void btnPreview_actionPerformed(ActionEvent e)
    {
                   
        // Preview needs a selected server list: with none, an error box is shown and nothing else
        // happens.
        SemServerList serverList = cbServer.getSelectedSemServerList();
        if(serverList == null)
        {
            JOptionPane.showMessageDialog(Manager.frame,
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard", "CompleteNewPackageDlg.selectPolicyManagerListMsg"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard", "CompleteNewPackageDlg.error"),
                                    JOptionPane.OK_OPTION);
                                    
            return;
        }
        // The dialog is only constructed with the selected list; no reference to it is kept and
        // nothing is read back from it.
        ServerListDlg dlg = new ServerListDlg(serverList);
    }
        
    public String getExportDir()
    {
        // Whitespace is trimmed from both ends, so " /tmp/out " is returned as "/tmp/out" and a
        // blank field gives an empty string.
        return txtDir.getText().trim();
    }

    /**
     * Check if it need to export agent after add package
     * @return true if export package
     */
    public boolean isExport()
    {
        return chkExport.isSelected();
    }    

    public SemServerList getSelectedServerList()
    {
        // Can return null when nothing is selected, which is the case the preview button checks
        // for.
        return cbServer.getSelectedSemServerList();
    }
}
