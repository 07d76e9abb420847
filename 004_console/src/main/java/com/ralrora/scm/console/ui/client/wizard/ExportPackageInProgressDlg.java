/*
 * Shows the progress of a package export that runs on a SwingWorker passed in by the caller. The
 * worker's side updates the source, target, transfer-rate and time-left labels and the progress
 * bar through the public setters. All instances share one static animation strip, which is set up
 * only once and started each time a dialog is built. Cancel sets a flag, interrupts the worker,
 * stops the animation and disposes the dialog. The worker side ends a normal run with stopNormally
 * and can poll isCancelled to tell the two endings apart.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.util.AniStripPanel;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

/**
 * The dialog owns no export logic; all its state is the cancel flag, the worker reference and what
 * the setters last displayed.
 */
public class ExportPackageInProgressDlg extends JDialog {

  VerticalFlowLayout verticalFlowLayout = new VerticalFlowLayout();

  FlowLayout flowLayout = new FlowLayout();
  JTextPane txtTitle = new JTextPane();
  TitledBorder titledBorder1;
  JLabel imageLabel = new JLabel();
  JPanel navBtnPanel = new JPanel();
  JPanel navPanel = new JPanel();
  VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
  JPanel headPanel = new JPanel();
  JComboBox jComboBox1 = new JComboBox();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    private BorderLayout borderLayout1 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JButton btCancel = new JButton();
    private JPanel jPanel1 = new JPanel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JLabel lbDownloadSource = new JLabel();
    /**
     * Its range is set to 0 to 10 in jbInit, so setProgress values are on that scale.
     */
    private JProgressBar pbProress = new JProgressBar();
    private JLabel lbEstimatedTimeLeft = new JLabel();
    private JLabel lbDownloadTarget = new JLabel();
    private JLabel lbTransferRate = new JLabel();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();

    /**
     * Because this field is static, every dialog shows the same strip, and stopping it from one
     * dialog also stops it for any other dialog that is open.
     */
    private static AniStripPanel panelAnimation = new AniStripPanel();
    /**
     * Only the cancel button sets this flag to true; stopNormally resets it to false.
     */
    private boolean isCancel = false;
    
    /**
     * Must not be null, because the cancel button calls interrupt on it.
     */
    private SwingWorker worker = null;

  public ExportPackageInProgressDlg(
      Frame frame, SwingWorker worker, String title, boolean modal) {
          
    super(frame, title, modal);
    // The worker is stored before jbInit runs, so the cancel listener added there always has it
    // available.
    this.worker = worker;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  private void jbInit() throws Exception 
  {  
    titledBorder1 = new TitledBorder(
        BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)),
        MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.client.wizard.clientwizard", 
            "ExportPackageInProgressDlg.exportPackageInThisMachineMsg"));

    // The header goes north, the detail grid in the centre and the cancel button south.
    getContentPane().setLayout(borderLayout1);
    this.setTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
            "ExportPackageInProgressDlg.exportAgentPackage"));
    imageLabel.setBackground(SystemColor.activeCaptionText);
    imageLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
            "ExportPackageInProgressDlg.imageLabel"));
    navPanel.setLayout(verticalFlowLayout2);
    headPanel.setLayout(gridBagLayout1);
    headPanel.setBackground(SystemColor.activeCaptionText);
    headPanel.setAlignmentX((float) 0.0);
    headPanel.setAlignmentY((float) 0.0);
    btCancel.setText(UIText.get(512));
    // Preferred, minimum and maximum are all set to 80 by 15, which pins the cancel button to that
    // size in its BorderLayout slot.
    btCancel.setPreferredSize(new java.awt.Dimension(80, 15));
    btCancel.setMaximumSize(new java.awt.Dimension(80, 15));
    btCancel.setMinimumSize(new java.awt.Dimension(80, 15));
    btCancel.addActionListener(new ActionListener()
    {

        public void actionPerformed(ActionEvent e)
        {
            btCancel_actionPerformed(e);
        }
    });
    jPanel1.setLayout(gridBagLayout2);    
    // The "..." placeholders stay until the matching setter is first called.
    lbDownloadSource.setText("...");
    pbProress.setBorder(BorderFactory.createEtchedBorder(BevelBorder.RAISED));
    pbProress.setPreferredSize(new java.awt.Dimension(500, 25));
    lbEstimatedTimeLeft.setText("...");
    lbDownloadTarget.setText("...");
    lbTransferRate.setText("...");
    panelAnimation.setMinimumSize(new java.awt.Dimension(10, 80));
    panelAnimation.setPreferredSize(new java.awt.Dimension(10, 80));
    jLabel1.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
            "ExportPackageInProgressDlg.estimatedTimeLeftLabel"));
    jLabel2.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
            "ExportPackageInProgressDlg.downloadingToLabel"));
    jLabel3.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
            "ExportPackageInProgressDlg.transferRateLabel"));
    jLabel4.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
            "ExportPackageInProgressDlg.downloadingFromLabel"));
    navPanel.setMinimumSize(new java.awt.Dimension(450, 52));
    navPanel.setPreferredSize(new java.awt.Dimension(450, 52));
    navBtnPanel.setMinimumSize(new java.awt.Dimension(450, 35));
    navBtnPanel.setPreferredSize(new java.awt.Dimension(450, 40));
    navBtnPanel.setLayout(borderLayout2);
    txtTitle.setEditable(false);
    txtTitle.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.wizard.clientwizard",
            "ExportPackageInProgressDlg.downloadPackageInProgressTitle"));
    getContentPane().add(headPanel, BorderLayout.NORTH);
    navBtnPanel.add(btCancel, BorderLayout.EAST);
    navPanel.add(navBtnPanel, null);
    getContentPane().add(navPanel, BorderLayout.SOUTH);
    // The grid uses two columns. Row 0 holds the animation across both columns and row 1 the
    // source; row 2 holds the progress bar across both columns; rows 3 to 5 hold a caption in
    // column 0 and its value in column 1 (time left, target, transfer rate).
    jPanel1.add(lbDownloadSource, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
    jPanel1.add(pbProress, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 400, 10));
    jPanel1.add(lbEstimatedTimeLeft, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    jPanel1.add(lbDownloadTarget, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    jPanel1.add(lbTransferRate, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    jPanel1.add(panelAnimation, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 102, 0));
    jPanel1.add(jLabel1, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jLabel2, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jLabel3, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel1.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
    getContentPane().add(jPanel1, BorderLayout.CENTER);
    headPanel.add(txtTitle,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 9, 10, 0), 142, 19));
    headPanel.add(imageLabel,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 19, 0, 0), 64, 39));
    txtTitle.setFont(new Font("SansSerif", Font.BOLD, 14));
    txtTitle.setPreferredSize(new Dimension(173, 21));
    this.setSize(new Dimension(487, 332));
    this.setResizable(false);
    // The animation is set up only the first time any instance is built, loading the named image
    // relative to ConsoleMain with the arguments as given; later dialogs reuse it.
    if (!panelAnimation.isInit())
    {
        System.out.println("** AniStripPanel init **");
        panelAnimation.init(ConsoleMain.class, "copyani.gif", 26, false);
    }
    // It is started on every construction, so a strip stopped by an earlier dialog runs again
    // here.
    panelAnimation.start();
    pbProress.setMinimum(0);
    pbProress.setMaximum(10);
    // Starting at 1 of 10 shows a little progress as soon as the dialog appears. The default Swing
    // model clamps values, so setProgress(15) shows a full bar and -1 shows an empty one.
    pbProress.setValue(1);
    UIUtilities.centerDlg(this);
  }

    /**
     * Cancel the progress
     */
    private void btCancel_actionPerformed(ActionEvent e)
    {
        // The flag is set before the interrupt, so a worker that checks isCancelled after being
        // interrupted already sees true.
        isCancel = true;
        //interrupt the worker thread
        worker.interrupt();
        //stop animation
        panelAnimation.stop();
        // Disposing only closes the window; whether the export stops is up to how the worker
        // handles the interrupt.
        dispose();
    }

    /**
     * Set the agent package source file name, then you can see which source file
     * is exporting
     */
    public void setDownloadSource(String name)
    {
        // The text is shown exactly as given; any formatting of names, rates or times is up to the
        // caller, and the same holds for the other label setters.
        lbDownloadSource.setText(name);        
    }        
    
    /**
     * Set the agent package target file name, then you can see which target file
     * is exported.
     */
    public void setDownloadTarget(String name)
    {
        lbDownloadTarget.setText(name);        
    }        

    /**
     * Set the agent package transfer rate
     */    
    public void setTransferRate(String name)
    {
        lbTransferRate.setText(name);        
    }        

    /**
     * Set the agent package estimated time left
     */    
    public void setEstimatedTimeLeft(String name)
    {
        lbEstimatedTimeLeft.setText(name);        
    }      

    
    /**
     * Call when export is finished, stop animation, and destroy the dialog
     */
    public void stopNormally()
    {
        // Clearing the flag makes isCancelled return false after a normal finish, even if it was
        // read earlier.
        isCancel = false;
        panelAnimation.stop();
        dispose();
    }
    
    public boolean isCancelled()
    {
        // Lets the worker's side tell a user cancel apart from a normal finish once the dialog is
        // gone.
        return isCancel;
    }        
    /**
     * Set the progress of export
     */
    public void setProgress(int value)
    {
        // The value is on the 0 to 10 scale set in jbInit; values outside it are clamped by the
        // bar's model.
        pbProress.setValue(value);
    }

}
