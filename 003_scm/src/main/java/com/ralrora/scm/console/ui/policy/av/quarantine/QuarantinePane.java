/*
 * Edits two quarantine settings of an AvQuarantine: the action taken when new virus definitions
 * arrive, chosen among four radio buttons, and whether to use the default quarantine directory or
 * a local one that is typed in or picked with a file chooser. The constructor builds both sections
 * once. setQuarantineObject wraps the given object and copies its values into the controls, and
 * save copies them back, so save must run only after setQuarantineObject. valuesValid rejects a
 * local directory left blank. The submission item panel is created here inside the directory
 * section but is loaded and saved by its caller.
 */
package com.ralrora.scm.console.ui.policy.av.quarantine;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.configobject.schema.AvQuarantine;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.FolderFilter;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvQuarantineObject;
import com.ralrora.scm.console.ui.policy.av.submission.QuarantineItemSubmissionPanel;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * <p>
 * <b>Quarantine Pane </b>
 * </p>
 * 
 */
public class QuarantinePane extends JPanel implements ContentSensitiveHelpPage
{
  private static final long serialVersionUID = 1L;

  /**
   * Shared message lookup; every label here is read from the bundle named by QUARANTINE.
   */
  private static final MessageResources MSGRES = MessageResources.getInstance();

  private static final String QUARANTINE = "com.ralrora.scm.console.ui.policy.av.quarantine.avquarantine";

  /**
   * Built lazily by getOptionsPane and getDirectoryPane. initGUI calls each of them once, which
   * also creates every control those methods own.
   */
  private AvTemplatePane optionsPane;

  private AvTemplatePane directoryPane;

  private JRadioButton autoRepairRBtn;

  private JRadioButton repairWithoutRestoreRBtn;

  private JRadioButton promptRBtn;

  private JRadioButton doNothingRBtn;

  private JRadioButton jRBDefaultDirectory;

  private JRadioButton jRBLocalDirectory;

  private JTextField jTFDirectory;

  private JButton jBBrowse;

  /**
   * Null until setQuarantineObject runs; updatePanel and save both dereference it.
   */
  private AvQuarantineObject avQuarantineObj;

  private QuarantineItemSubmissionPanel qurantineItemPanel;

  public QuarantinePane()
  {
    super();
    initGUI();
  }

  public QuarantineItemSubmissionPanel getQuarantineItemPanel()
  {
    return qurantineItemPanel;
  }

  public void setQuarantineObject(AvQuarantine avQ)
  {
    this.avQuarantineObj = new AvQuarantineObject(avQ);
    updatePanel();
  }

  public String getContentSensitiveHelpToken()
  {
    return "sesm_policies_dialog_av_quarantine";
  }

  /**
   * Blank text counts as empty after trimming. With the local radio selected and the field holding
   * three spaces, the length is 0, an error dialog is shown and false is returned. The
   * default-directory choice accepts whatever the field holds.
   */
  public boolean valuesValid()
  {
    if (jRBLocalDirectory.isSelected()
        && jTFDirectory.getText().trim().length() == 0)
    {
      JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES
          .getString(QUARANTINE, "QuarantineTab.dialog.error.msg"), MSGRES
          .getString(QUARANTINE, "QuarantineTab.dialog.error.title"),
          JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  private void initGUI()
  {
    VerticalFlowLayout layout = new VerticalFlowLayout();
    setLayout(layout);
    add(getOptionsPane());
    add(getDirectoryPane());

  }

  private JPanel getOptionsPane()
  {
    if (optionsPane == null)
    {
      String title = MSGRES.getString(QUARANTINE, "QuarantineTab.label.options");
      String desc = MSGRES
          .getString(QUARANTINE, "QuarantineTab.label.optionsDesc");
      optionsPane = new AvTemplatePane(title, desc);

      autoRepairRBtn = new JRadioButton(MSGRES.getString(QUARANTINE,
          "QuarantineTab.radio.autoRepairSilently"));
      repairWithoutRestoreRBtn = new JRadioButton(MSGRES.getString(QUARANTINE,
          "QuarantineTab.radio.repairWithoutRestore"));
      promptRBtn = new JRadioButton(MSGRES.getString(QUARANTINE,
          "QuarantineTab.radio.promptUser"));
      doNothingRBtn = new JRadioButton(MSGRES.getString(QUARANTINE,
          "QuarantineTab.radio.doNothing"));
      // The group keeps at most one of the four actions selected; none is selected until
      // updatePanel runs.
      ButtonGroup group = new ButtonGroup();
      group.add(autoRepairRBtn);
      group.add(repairWithoutRestoreRBtn);
      group.add(promptRBtn);
      group.add(doNothingRBtn);

      JPanel pane = new JPanel();
      pane.setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.LINE_START;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(5, 0, 0, 0);
      c.gridx = 0;
      c.gridy = 0;
      pane.add(autoRepairRBtn, c);

      c.gridx = 0;
      c.gridy = 1;
      pane.add(repairWithoutRestoreRBtn, c);

      c.gridx = 0;
      c.gridy = 2;
      pane.add(promptRBtn, c);

      c.gridx = 0;
      c.gridy = 3;
      pane.add(doNothingRBtn, c);

      
      // Placing the grid at BorderLayout.BEFORE_LINE_BEGINS keeps it at its preferred width on the
      // leading edge instead of stretching it across the section.
      pane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      JPanel p = new JPanel();
      p.setLayout(new BorderLayout());
      p.add(pane, BorderLayout.BEFORE_LINE_BEGINS);
      optionsPane.add(p);
    }
    return optionsPane;
  }

  private JPanel getDirectoryPane()
  {
    if (directoryPane == null)
    {
      String title = MSGRES
          .getString(QUARANTINE, "QuarantineTab.label.directory");
      String desc = MSGRES.getString(QUARANTINE,
          "QuarantineTab.label.directoryDesc");
      directoryPane = new AvTemplatePane(title, desc);

      jRBDefaultDirectory = new JRadioButton(MSGRES.getString(QUARANTINE,
          "QuarantineTab.radio.defaultDirectory"));
      jRBLocalDirectory = new JRadioButton(MSGRES.getString(QUARANTINE,
          "QuarantineTab.radio.localDirectory"));
      // Enables the directory field and browse button only while the local radio is selected. The
      // listener uses fields assigned below, which works because it runs only on later selection
      // changes.
      jRBLocalDirectory.addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          if (e.getStateChange() == ItemEvent.DESELECTED)
          {
            jBBrowse.setEnabled(false);
            jTFDirectory.setEnabled(false);
          }
          if (e.getStateChange() == ItemEvent.SELECTED)
          {
            jBBrowse.setEnabled(true);
            jTFDirectory.setEnabled(true);
          }
        }
      });

      jTFDirectory = new JTextField(40);

      jBBrowse = new JButton(UIText.get(257));
      jBBrowse.addActionListener(new ActionListener()
      {

        public void actionPerformed(ActionEvent e)
        {
          JFileChooser fc = new JFileChooser();
          fc.putClientProperty("ajaxswing.browseClient", false);
          fc.setApproveButtonText(UIText.get(3584));
          fc.setDialogTitle(MSGRES.getString(
              "com.ralrora.scm.console.ui.policy.av.quarantine.avquarantine",
              "QuarantineTab.selectDirectory"));
          fc.setFileFilter(new FolderFilter());
          fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
          ((BasicFileChooserUI) fc.getUI()).setFileName(fc
              .getCurrentDirectory().getAbsolutePath());
          fc.setAcceptAllFileFilterUsed(false);

          // showOpenDialog returns 0 (APPROVE_OPTION) only on approval; cancel or error leaves the
          // field unchanged.
          if (0 != fc.showOpenDialog(Manager.getFrame()))
          {
            return;
          }

          if (fc.getSelectedFile() == null)
          {
            return;
          }
          
          jTFDirectory.setText(fc.getSelectedFile().getAbsolutePath());
        }
      });
      // Under AjaxSwing the browse button is hidden, so the path can only be typed into the field.
      if(AjaxSwingManager.isAjaxSwingRunning())
      {
        jBBrowse.setVisible(false);
      }
      
      ButtonGroup group = new ButtonGroup();
      group.add(jRBDefaultDirectory);
      group.add(jRBLocalDirectory);
      JPanel panel = new JPanel(new GridBagLayout());
      panel.add(jRBDefaultDirectory, new GridBagConstraints(0, 0, 1, 1, 0, 0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0,
              0), 0, 0));
      panel.add(jRBLocalDirectory, new GridBagConstraints(0, 1, 2, 1, 0, 0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0,
              0), 0, 0));
      JPanel browsePanel = new JPanel();
      browsePanel.add(jTFDirectory);
      browsePanel.add(jBBrowse);
      // The left inset of 20 indents the path row under the local-directory radio, and weightx 1
      // gives this row the extra horizontal space.
      panel.add(browsePanel, new GridBagConstraints(0, 2, 1, 1, 1, 0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20,
              0, 0), 0, 0));
      
      // Placed in row 3 of the directory section. QuarantineInfoPane reaches it through
      // getQuarantineItemPanel to load, validate and save it.
      qurantineItemPanel = new QuarantineItemSubmissionPanel();
      panel.add(qurantineItemPanel, new GridBagConstraints(0, 3, 1, 1, 0, 0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
              0), 0, 0));
      
      JPanel p = new JPanel();
      p.setLayout(new BorderLayout());
      p.add(panel, BorderLayout.BEFORE_LINE_BEGINS);
      directoryPane.add(p);
    }
    return directoryPane;
  }

  private void updatePanel()
  {
    // Any value other than the three matched constants, including REPAIR_AND_RESTORE, selects the
    // auto-repair button, matching the default used in save.
    int arriveAction = avQuarantineObj.getNewVirusDefArriveAction();
    if (arriveAction == AvQuarantine.REPAIR_WITHOUT_RESTORE.intValue())
    {
      repairWithoutRestoreRBtn.setSelected(true);
    }
    else if (arriveAction == AvQuarantine.PROMPT.intValue())
    {
      promptRBtn.setSelected(true);
    }
    else if (arriveAction == AvQuarantine.DO_NOTHING.intValue())
    {
      doNothingRBtn.setSelected(true);
    }
    else
    {
      autoRepairRBtn.setSelected(true);
    }

    // Enabled state is also set directly, because setSelected fires no item event when the local
    // radio already has the requested state. On the first load, for example, the local radio is
    // unselected and setSelected(false) leaves the listener silent.
    boolean isUseDefaultDir = avQuarantineObj.isUseDefaultDirectory();
    jRBDefaultDirectory.setSelected(isUseDefaultDir);
    jRBLocalDirectory.setSelected(!isUseDefaultDir);
    jTFDirectory.setText(avQuarantineObj.getQuarantineDirectory());
    jTFDirectory.setEnabled(!isUseDefaultDir);
    jBBrowse.setEnabled(!isUseDefaultDir);
  }

  /**
   * save values on UI to object
   */
  public void save()
  {
    // Starts from REPAIR_AND_RESTORE, which also covers the auto-repair button or no button being
    // selected.
    int newDefAction = AvQuarantine.REPAIR_AND_RESTORE;
    if (repairWithoutRestoreRBtn.isSelected())
    {
      newDefAction = AvQuarantine.REPAIR_WITHOUT_RESTORE;
    }
    else if (promptRBtn.isSelected())
    {
      newDefAction = AvQuarantine.PROMPT;
    }
    else if (doNothingRBtn.isSelected())
    {
      newDefAction = AvQuarantine.DO_NOTHING;
    }
    avQuarantineObj.setNewVirusDefArriveAction(newDefAction);
    avQuarantineObj.setUseDefaultDirectory(jRBDefaultDirectory.isSelected());
    // The path is trimmed and stored even when the default directory is selected.
    avQuarantineObj.setQuarantineDirectory(jTFDirectory.getText().trim());
  }
}
