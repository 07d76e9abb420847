/*
 * Serves as the base for dialogs that pick one policy for a group and location from a combo box,
 * and maps target name strings to the concrete subclass for each policy type. The constructor
 * builds the content panel with group, location and old-policy rows, packs and centres it, and
 * then calls setData. setData asks the subclass for its policy pool and fills the combo. On OK,
 * commit copies the chosen entry into selectedServerList. The wizard methods are empty or return
 * null, so the dialog can act as a one-page wizard panel with no neighbours or listeners.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.av.AvPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.av.QuarantineAvPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.hi.HostIntegritySelectDlg;
import com.ralrora.scm.console.ui.policy.ids.dialog.IdsPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.ids.dialog.QuarantineIdsPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.lu.LuPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.lu.QuarantineLuPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.OSProtectPolicySelectDlg;
import com.ralrora.scm.console.ui.policy.override.OverridePolicySelectDlg;
import com.ralrora.scm.console.ui.policy.override.QuarantineCeSelectDlg;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public abstract class PolicySelectDlg extends SelectDlg implements WizardPanel
{
  private static final long serialVersionUID = 1L;
  /**
   * Set by setData from the subclass's getPolicyPool; null until then.
   */
  protected AppliablePolicyPool pool;

  /**
   * Order matters: the content pane must be in place before pack sizes the window, and setData
   * needs the combo that getPolicyPanel creates. Because setData runs inside this constructor, a
   * subclass's getPolicyPool is called before that subclass's own field initializers and
   * constructor body have run.
   */
  protected PolicySelectDlg(String groupName, String locationName, String oldPolicyName)
  {
    super("");
    setContentPane(getPolicyPanel(groupName, locationName, oldPolicyName));
    pack();
    UiUtilities.centerComponent(this);
    setData();
  }

  /**
   * Matches the target name exactly and case-sensitively; for example, "QuarantineFWPolicyApplied"
   * gives a QuarantinePolicySelectDlg. An unknown name returns null, and a null name throws
   * NullPointerException. Each call builds a new dialog, which loads its policy pool at once.
   */
  public static SelectDlg getSelectDlg(String policyTargetName, String groupName, String locationName,
      String oldPolicyName)
  {
    if (policyTargetName.equals("AvPolicyApplied"))
    {
      return new AvPolicySelectDlg(groupName, locationName, oldPolicyName);
    }
    else if (policyTargetName.equals("FirewallPolicyApplied"))
    {
      return new FirewallPolicySelectDlg(groupName, locationName, oldPolicyName);
    }
    else if (policyTargetName.equals("HostIntegrityApplied"))
    {
      return new HostIntegritySelectDlg(groupName, locationName, oldPolicyName);
    }
    else if (policyTargetName.equals("OpAppProtectionPolicyApplied"))
    {
      return new OSProtectPolicySelectDlg(groupName, locationName, oldPolicyName);
    }
    else if (policyTargetName.equals("PolicyOverrideApplied"))
    {
      return new OverridePolicySelectDlg(groupName, locationName, oldPolicyName);
    }
    else if (policyTargetName.equals("LuPolicyApplied"))
    {
      return new LuPolicySelectDlg(groupName, locationName, oldPolicyName);
    }
    else if (policyTargetName.equals("IdsPolicyApplied"))
    {
      return new IdsPolicySelectDlg(groupName, locationName, oldPolicyName);
    }
    else if (policyTargetName.equals("QuarantineAvPolicyApplied"))
    {
      return new QuarantineAvPolicySelectDlg(groupName, locationName, oldPolicyName);
    }
    else if (policyTargetName.equals("QuarantineFWPolicyApplied"))
    {
      return new QuarantinePolicySelectDlg(groupName, locationName, oldPolicyName);
    }
    else if (policyTargetName.equals("QuarantineOSPPolicyApplied"))
    {
      return new QuarantineOSPSelectDlg(groupName, locationName, oldPolicyName);
    }
    else if (policyTargetName.equals("QuarantineCePolicyApplied"))
    {
      return new QuarantineCeSelectDlg(groupName, locationName, oldPolicyName);
    }
    else if (policyTargetName.equals("QuarantineLuPolicyApplied"))
    {
      return new QuarantineLuPolicySelectDlg(groupName, locationName, oldPolicyName);
    }
    else if (policyTargetName.equals("QuarantineIdsPolicyApplied"))
    {
      return new QuarantineIdsPolicySelectDlg(groupName, locationName, oldPolicyName);
    }
    return null;
  }

  /**
   * There is no next or previous page, so this panel is always the only step; setPreviousPanel and
   * the listener methods below ignore their arguments.
   */
  @Override
  public WizardPanel getNextPanel()
  {
    return null;
  }

  @Override
  public WizardPanel getPreviousPanel()
  {
    return null;
  }

  @Override
  public void setPreviousPanel(WizardPanel panel)
  {
  }

  @Override
  public void addListener(WizardListener listener)
  {
  }

  @Override
  public void removeListener(WizardListener listener)
  {
  }

  @Override
  public Dimension getWizardPreferredSize()
  {
    // Uses the dialog's own preferred size as the wizard page size.
    return getPreferredSize();
  }

  /**
   * Subclasses return the pool for their policy type; a ConsoleException thrown here is handled in
   * setData.
   */
  protected abstract AppliablePolicyPool getPolicyPool() throws ConsoleException;

  protected abstract BasePolicyDialog getPolicyEditor();

  /**
   * borderTitle always goes to the panel title. Only when title is null are the default window
   * title and the add-new description applied; otherwise the description is left as it was.
   */
  protected void setTitles(String title, String borderTitle)
  {
    setTitleName(borderTitle);
    if (title == null)
    {
      title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "PolicySelectDlg.title");
      setDescription(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
          "PolicySelectDlg.addNewPolicyDesc"));
    }
    setTitle(title);
  }

  /**
   * Fill the policy list.
   */
  @Override
  protected void setData()
  {
    // Adds pool entries to policyModel without clearing it first. Only entries whose target type
    // is null or "IdsPolicy" are kept, and all others are skipped.
    try
    {
      pool = getPolicyPool();
      ObjInfoObject[] infoObj = pool.getInfoObjectList();
      for (int i = 0; i < infoObj.length; i++)
      {
        String type = infoObj[i].getTargetType();
        if (type == null || type.equals("IdsPolicy"))
        {
          policyModel.addElement(infoObj[i]);
        }
      }
    }
    catch (ConsoleException ex)
    {
      // A failed pool load shows the message under the AV dialog's error title and then sends the
      // main frame back to the login panel.
      JOptionPane.showMessageDialog(this, ex.getMessage(),
          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.av", "AvPolicySelectDlg.error"),
          JOptionPane.ERROR_MESSAGE);
      Manager.getFrame().showLoginPanel();
    }
  }

  @Override
  protected boolean isValidate()
  {
    return true;
  }

  @Override
  protected AbstractUIObject getUIObject() throws ConsoleException
  {
    // The selection is read through the combo's selected index into policyModel, not through the
    // combo's selected item.
    return (AbstractUIObject) policyModel.getElementAt(policyList.getSelectedIndex());
  }

  @Override
  protected void commit()
  {
    try
    {
      // The chosen policy is stored in selectedServerList, the field inherited from SelectDlg; for
      // an SB product the serial number is then refreshed.
      selectedServerList = getUIObject();
      if (LicenseObject.getInstance().isSBProduct())
      {
        PolicyHelper.refreshSerialNumber();
      }
    }
    catch (HeadlessException e1)
    {
      // Both failure types are handled alike: the exception is printed, an error is shown, and the
      // frame returns to the login panel.
      e1.printStackTrace();
      JOptionPane.showMessageDialog(Manager.getFrame(), e1.getMessage(),
          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "SelectDlg.error"),
          JOptionPane.ERROR_MESSAGE);
      Manager.getFrame().showLoginPanel();
    }
    catch (ConsoleException e1)
    {
      e1.printStackTrace();
      JOptionPane.showMessageDialog(Manager.getFrame(), e1.getMessage(),
          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "SelectDlg.error"),
          JOptionPane.ERROR_MESSAGE);
      Manager.getFrame().showLoginPanel();
    }
  }

  /**
   * The inner panel is built once and reused when jPanel is already set, while a new wrapper
   * holding it and the button panel is made on every call. A null old policy name means a new
   * policy is being added, which changes the label of the combo row.
   */
  private JPanel getPolicyPanel(String groupName, String locationName, String oldPolicyName)
  {
    boolean isAddNewPolicy = (oldPolicyName == null);
    if (jPanel == null)
    {
      jPanel = new JPanel();

      MessageResources mRes = MessageResources.getInstance();
      String resFile = "com.ralrora.scm.console.ui.policy.dialog.policydialog";
      JLabel groupLbl = new JLabel(mRes.getString(resFile, "SelectDlg.group"));
      JLabel locLbl = new JLabel(mRes.getString(resFile, "SelectDlg.location"));
      DescriptionTextArea groupNameLbl = new DescriptionTextArea("");
      // Group names over 50 characters are cut to the first 50 plus "...", so a 60-character name
      // shows 53 characters; a null name is passed to setText unchanged.
      if (groupName != null && groupName.length() > 50)
      {
        groupNameLbl.setText(groupName.substring(0, 50) + "...");
      }
      else
      {
        groupNameLbl.setText(groupName);
      }
      String newPolicyStr = mRes.getString(resFile, "SelectDlg.newPolicy");
      if (isAddNewPolicy)
      {
        newPolicyStr = mRes.getString(resFile, "SelectDlg.addPolicy");
      }
      JLabel newPolicy = new JLabel(newPolicyStr);
      JLabel oPolicyLbl = new JLabel(mRes.getString(resFile, "SelectDlg.oldPolicy"));
      JLabel locNameLbl = new JLabel(locationName);

      jPanel.setLayout(new GridBagLayout());
      // Forty-five columns set the preferred width of the description text area, which spans both
      // grid columns.
      getJTextArea().setColumns(45);

      jPanel.add(getJTextArea(), new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
          GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 0, 0));
      jPanel.add(groupLbl, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(5, 10, 2, 10), 0, 0));
      jPanel.add(groupNameLbl, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(5, 10, 2, 10), 0, 0));
      // Only non-SB products show the location row at grid row 2; otherwise that row stays empty.
      if (!LicenseObject.getInstance().isSBProduct())
      {
        jPanel.add(locLbl, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 2, 10), 0, 0));
        jPanel.add(locNameLbl, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 2, 10), 0, 0));
      }

      // The optional old-policy row takes row 3 and pushes the combo row to row 4; without it the
      // combo sits at row 3.
      int gridY = 3;
      if (oldPolicyName != null)
      {
        JLabel oPolicyNameLbl = new JLabel(oldPolicyName);
        jPanel.add(oPolicyLbl, new GridBagConstraints(0, gridY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 2, 10), 0, 0));
        jPanel.add(oPolicyNameLbl, new GridBagConstraints(1, gridY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 2, 10), 0, 0));
        gridY++;
      }
      jPanel.add(newPolicy, new GridBagConstraints(0, gridY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(5, 10, 15, 10), 0, 0));
      // Only the combo has horizontal weight, so it takes any extra width.
      jPanel.add(getPolicyList(), new GridBagConstraints(1, gridY, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(5, 10, 15, 10), 0, 0));

      jPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
          mRes.getString(resFile, "SelectDlg.policyManagerLists"), TitledBorder.DEFAULT_JUSTIFICATION,
          TitledBorder.DEFAULT_POSITION, null, null));
    }
    JPanel wrapPanel = new JPanel(new BorderLayout());
    wrapPanel.add(jPanel, BorderLayout.CENTER);
    wrapPanel.add(getButtonPanel(), BorderLayout.SOUTH);

    return wrapPanel;
  }

  /**
   * Created on first use and bound to policyModel, so entries that setData adds appear in it;
   * later calls return the same combo.
   */
  public JComboBox getPolicyList()
  {
    if (policyList == null)
    {
      policyList = new JComboBox();
      policyList.setModel(policyModel);
    }
    return policyList;
  }
}
