/*
 * Edits a LiveUpdate policy through schedule, server and advanced settings panels for each of
 * Windows, Mac and Linux, alongside the inherited overview panel. A policy enters through one of
 * the createNewPolicy overloads, which wrap it in a LiveUpdateObject kept in luObj and then load
 * its sub-objects into every panel. commit reads the edited name and description back and asks
 * each panel to save, and isValidate checks the name and the three server panels. Panels are built
 * lazily and then reused. A nested tab panel builds the navigation buttons and drops several
 * entries when the license reports an SB product.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ButtonEntry;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuContentSourceInfoObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.MacLuContentSourceInfoObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.GUIDGenerator;

import java.awt.Container;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This is GUI for LU policy.
 *
 */
public class LuPolicyDialog extends BasePolicyDialog {

  private static final long serialVersionUID = 9005037623775135210L;

  private static final MessageResources MSGRES = MessageResources.getInstance();

  private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";

  private SchedulePanel schedulePanel;

  private ServerPanel serverPanel;

  private AdvancePanel advancePanel;

  private MacSchedulePanel macSchedulePanel;

  private MacServerPanel macServerPanel;

  private MacAdvancePanel macAdvancePanel;

  private SchedulePanel linuxSchedulePanel;

  private ServerPanel linuxServerPanel;

  private AdvancePanel linuxAdvancePanel;

  private LiveUpdateObject luObj;

  /**
   * Passed to PolicyHandler.getDefaultLiveUpdatePolicy. Its entries are then handed to the new
   * LiveUpdateObject, and the map is cleared so the next new policy starts with an empty map.
   */
  private Map<String, TopLevelObject> newObjList = new HashMap<String, TopLevelObject>();

  /**
   * Kept once built, so repeated createNewPolicy calls on the same dialog return the same LuPolicy
   * instance rather than building another.
   */
  private LuPolicy luPolicy;

  /**
   * Constructor for the LuPolicyDialog
   *
   * @param name The policy name
   */
  public LuPolicyDialog(String name, GroupPolicyObject gpObj, Boolean... isLocal) {
    super(144, name, gpObj, MSGRES.getString(LU, "LuPolicyDialog.title"), false, isLocal);

    pack();
  }

  /**
   * Delegates with policy-enforcement checking turned off.
   */
  public LuPolicyDialog(AbstractUIObject pool) {
    this(pool, false);

    pack();
  }
  
  public LuPolicyDialog(AbstractUIObject pool, boolean isCheckPolicyEnforcement){
    super(144, pool, MSGRES.getString(LU, "LuPolicyDialog.title"), isCheckPolicyEnforcement, false);
    
    pack();
  }  

  @Override
  public PolicyInt createNewPolicy(AppliablePolicyPool pool) {
    setNewPolicy(true);

    LuPolicy policy = createLiveUpdatePolicy();
    luObj = new LiveUpdateObject(policy);
    // The default name is passed together with every name already in the pool and a limit of 255.
    // A non-null result replaces the name, while null keeps the original.
    if (luObj.getName() != null) {
      String newName = PolicyHandler.adjustName(luObj.getName(), pool.getAllName(), 255);
      if (newName != null) {
        luObj.setName(newName);
      }
    }
    // Registers the policy itself with the wrapper, then the extra objects gathered in newObjList.
    // The map is cleared afterwards so those entries are not registered again on a later call.
    luObj.addNewObj(policy);
    luObj.addNewObj(newObjList);
    newObjList.clear();

    // Panels are loaded only after luObj points at the new wrapper, because updatePanel reads
    // everything from it.
    updatePanel();
    return luObj;
  }

  @Override
  public PolicyInt createNewPolicy(TopLevelObject schema) {
    // Wraps an existing schema object without renaming it or registering new objects, then loads
    // it into the panels.
    luObj = new LiveUpdateObject(schema);
    updatePanel();
    return luObj;
  }

  @Override
  protected void commit() {
    // The name and description come from the overview panel first. Each of the nine platform
    // panels is then asked to save, and the cursor shows busy until all have run.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    luObj.setName(getOverviewPanel().getPolicyName());
    luObj.setDescription(getOverviewPanel().getPolicyDesc());
    getSchedulePanel().save();
    getServerPanel().save();
    getAdvancePanel().save();
    getMacSchedulePanel().save();
    getMacServerPanel().save();
    getMacAdvancePanel().save();
    getLinuxSchedulePanel().save();
    getLinuxServerPanel().save();
    getLinuxAdvancePanel().save();

    setCursor(Cursor.getDefaultCursor());
    // Only SB products refresh the serial number after saving.
    if (LicenseObject.getInstance().isSBProduct()) {
      PolicyHelper.refreshSerialNumber();
    }
  }

  @Override
  protected boolean isValidate() {
    // Checks run left to right and stop at the first failure. The name is checked first, with a
    // separate resource message for each of its three failure cases, followed by the Windows, Mac
    // and Linux server panels.
    return  isValidName(luObj.getSchemaObj(),
        MSGRES.getString(LU, "LuPolicyDialog.nameIsARequirementFiled"),
        MSGRES.getString(LU, "LuPolicyDialog.theNameHasBeenUsed"),
        MSGRES.getString(LU, "LuPolicyDialog.invalidName")) &&
        getServerPanel().isValidate() &&
        getMacServerPanel().isValidate()&&
        getLinuxServerPanel().isValidate();
  }

  protected String getCurrentHelpContentId() {
    return HelpConstants.NO_TOKEN;
  }

  @Override
  protected PolicyTabPanel createTabPanel() {
    return new LuPolicyTabPanel(this, "<html>" + MSGRES.getString("com.ralrora.scm.console.ui.policy.lu.lu", "LuPolicyDialog.LiveUpdatePolicy") + "</html>", "lu_policy_32.png");
  }

  @Override
  protected void addPolicyEditorPanels(JPanel jp) {
    super.addPolicyEditorPanels(jp);
    // Each panel is wrapped in a scroll pane and added under a fixed string. The same strings
    // appear as the third argument of the button entries in LuPolicyTabPanel.
    jp.add(UIUtilities.createScrollPaneWithoutBoard(getSchedulePanel()), "Windows LU Schedule Settings");
    jp.add(UIUtilities.createScrollPaneWithoutBoard(getServerPanel()), "Windows LU Server Settings");
    jp.add(UIUtilities.createScrollPaneWithoutBoard(getAdvancePanel()), "Windows LU Advanced Settings");
    jp.add(UIUtilities.createScrollPaneWithoutBoard(getMacServerPanel()), "Macintosh LU Server Settings");
    jp.add(UIUtilities.createScrollPaneWithoutBoard(getMacSchedulePanel()), "Macintosh LU Schedule Settings");
    jp.add(UIUtilities.createScrollPaneWithoutBoard(getMacAdvancePanel()), "Macintosh LU Advanced Settings");
    jp.add(UIUtilities.createScrollPaneWithoutBoard(getLinuxSchedulePanel()), "Linux LU Schedule Settings");
    jp.add(UIUtilities.createScrollPaneWithoutBoard(getLinuxServerPanel()), "Linux LU Server Settings");
    jp.add(UIUtilities.createScrollPaneWithoutBoard(getLinuxAdvancePanel()), "Linux LU Advanced Settings");
  }

  @Override
  protected Container[] readOnlyContainers() {
    // Lists the overview panel and all nine platform panels.
    return new Container[] {
        getOverviewPanel(),
        getSchedulePanel(),
        getServerPanel(),
        getAdvancePanel(),
        getMacSchedulePanel(),
        getMacServerPanel(),
        getMacAdvancePanel(),
        getLinuxSchedulePanel(),
        getLinuxServerPanel(),
        getLinuxAdvancePanel()};
  }

  /**
   * Each getter builds its panel on the first request and caches it in its field, so every caller
   * shares one instance.
   */
  private SchedulePanel getSchedulePanel() {
    if (schedulePanel == null) {
      schedulePanel = new SchedulePanel(1);
    }
    return schedulePanel;
  }

  private ServerPanel getServerPanel() {
    if (serverPanel == null) {
      // The server panel is given the Windows schedule and advanced panels, building them first if
      // needed, so it holds the same instances the dialog uses elsewhere. The trailing 1 is also
      // the value passed to the Windows SchedulePanel.
      serverPanel = new ServerPanel(getSchedulePanel(), getAdvancePanel(), 1);
    }
    return serverPanel;
  }

  private AdvancePanel getAdvancePanel() {
    if (advancePanel == null) {
      advancePanel = new AdvancePanel();
    }
    return advancePanel;
  }

  private AdvancePanel getLinuxAdvancePanel() {
    if (linuxAdvancePanel == null) {
      linuxAdvancePanel = new AdvancePanel();
    }
    return linuxAdvancePanel;
  }

  private SchedulePanel getLinuxSchedulePanel() {
    if (linuxSchedulePanel == null) {
      // Linux panels pass 3 where the Windows panels pass 1, both for the schedule panel and for
      // the server panel.
      linuxSchedulePanel = new SchedulePanel(3);
    }
    return linuxSchedulePanel;
  }

  private ServerPanel getLinuxServerPanel() {
    if (linuxServerPanel == null) {
      linuxServerPanel = new ServerPanel(getLinuxSchedulePanel(), getLinuxAdvancePanel(), 3);
    }
    return linuxServerPanel;
  }

  private MacSchedulePanel getMacSchedulePanel() {
    if (macSchedulePanel == null) {
      macSchedulePanel = new MacSchedulePanel();
    }
    return macSchedulePanel;
  }

  private MacServerPanel getMacServerPanel() {
    if (macServerPanel == null) {
      // The Mac server panel likewise receives the shared Mac schedule and advanced panel
      // instances.
      macServerPanel = new MacServerPanel(getMacSchedulePanel(), getMacAdvancePanel());
    }
    return macServerPanel;
  }

  private MacAdvancePanel getMacAdvancePanel() {
    if (macAdvancePanel == null) {
      macAdvancePanel = new MacAdvancePanel();
    }
    return macAdvancePanel;
  }

  /**
   * Loads the current Live Update policy object into all panels.
   */
  private void updatePanel() {
    getOverviewPanel().setObject(luObj);

    //for Windows download schedule
    SchedulePanel schedulePanel = getSchedulePanel();
    schedulePanel.setObject(luObj.getLuDownloadScheduleObject());
    LuContentSourceInfoObject cntSource = luObj.getLuContentSourceInfoObject();
    // Each schedule panel is enabled according to its content source's isUseLiveUpdateServer flag.
    // The same rule is applied to Mac and Linux below.
    schedulePanel.setEnableSchedule(cntSource.isUseLiveUpdateServer());

    getServerPanel().setObject(luObj.getLuContentSourceInfoObject());
    getAdvancePanel().setObject(luObj.getLuGeneralConfigObject());    

    //for mac 
    MacSchedulePanel macSchedulePanel = getMacSchedulePanel();
    macSchedulePanel.setObject(luObj.getMacLuDownloadScheduleObject());
    MacLuContentSourceInfoObject macCntSource = luObj.getMacLuContentSourceInfoObject();
    macSchedulePanel.setEnableSchedule(macCntSource.isUseLiveUpdateServer());
    getMacServerPanel().setObject(luObj.getMacLuContentSourceInfoObject());
    getMacAdvancePanel().setObject(luObj.getMacLuGeneralConfigObject());
    
    //for Linux download schedule
    SchedulePanel linuxSchedulePanel = getLinuxSchedulePanel();
    linuxSchedulePanel.setObject(luObj.getLinuxLuDownloadScheduleObject());
    LuContentSourceInfoObject linuxCntSource = luObj.getLinuxLuContentSourceInfoObject();
    linuxSchedulePanel.setEnableSchedule(linuxCntSource.isUseLiveUpdateServer());

    getLinuxServerPanel().setObject(luObj.getLinuxLuContentSourceInfoObject());
    getLinuxAdvancePanel().setObject(luObj.getLinuxLuGeneralConfigObject());
  }

  /**
   * Constructs policy object for the schema level policy object
   *
   * @return  the policy object created
   */
  private LuPolicy createLiveUpdatePolicy() {

    try {
      // A default policy is requested only while none is cached. If none comes back, a minimal
      // policy is built with a fresh GUID, the localized default name, the enabled flag set, empty
      // metadata and the current administrator as creator.
      if (luPolicy == null) {
        luPolicy = PolicyHandler.getDefaultLiveUpdatePolicy(newObjList);
      }
      if (luPolicy == null) {
        luPolicy = new LuPolicy();
        String GUIDString = new GUIDGenerator().getGUIDString();
        luPolicy.setId(GUIDString);
        luPolicy.setName(MSGRES.getString("com.ralrora.scm.console.ui.policy.lu.lu", "LuPolicyDialog.luName"));
        luPolicy.setOptEnable(Boolean.TRUE);
        MetadataAttributes mAttr = new MetadataAttributes();
        luPolicy.setMetadataAttributes(mAttr);
        luPolicy.setOptCreator(AdminObject.retrieveCurrentAdminObject().getName());
      }
    } catch (Exception e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(Manager.getFrame(),e.getMessage(), MSGRES.getString(LU, "LuPolicyDialog.error"), JOptionPane.ERROR_MESSAGE);
      Manager.getFrame().showLoginPanel();
    }
    return luPolicy;
  }

  private static class LuPolicyTabPanel extends PolicyTabPanel {

    private static final long serialVersionUID = 1685567117638325233L;

    public LuPolicyTabPanel(BasePolicyDialog policyDialog, String tabTitle, String iconFile) {
      super(policyDialog, tabTitle, iconFile);
    }

    @Override
    protected ArrayList<ButtonEntry> getButtonList() {
      // Each platform gets its own sub-list. The fourth ButtonEntry argument is a resource string
      // for Mac and Linux entries and null for Windows entries.
      ArrayList<ButtonEntry> winSubButtonList = new ArrayList<ButtonEntry>();
      ArrayList<ButtonEntry> macSubButtonList = new ArrayList<ButtonEntry>();
      ArrayList<ButtonEntry> linuxSubButtonList = new ArrayList<ButtonEntry>();
      ArrayList<ButtonEntry> buttonList = new ArrayList<ButtonEntry>();

      // For SB products the Windows group keeps only its schedule entry and the Mac group keeps
      // schedule and advanced, while the whole Linux group is left out further down.
      if (!LicenseObject.getInstance().isSBProduct()) {
        winSubButtonList.add(new ButtonEntry(
                MessageResources.getInstance().getString(LU, "LuPolicyDialog.tab.server"),
                null, "Windows LU Server Settings", null));
      }

      winSubButtonList.add(new ButtonEntry(
              MessageResources.getInstance().getString(LU, "LuPolicyDialog.tab.schedule"),
              null, "Windows LU Schedule Settings", null));

      if (!LicenseObject.getInstance().isSBProduct()) {
        winSubButtonList.add(new ButtonEntry(
                MessageResources.getInstance().getString(LU, "LuPolicyDialog.tab.advanceSettings"), 
            null, "Windows LU Advanced Settings", null));
      }

      if (!LicenseObject.getInstance().isSBProduct()) {
        macSubButtonList.add(new ButtonEntry(
                MessageResources.getInstance().getString(LU, "LuPolicyDialog.tab.server"),
                null, "Macintosh LU Server Settings",
                MessageResources.getInstance().getString(LU, "LuPolicyDialog.mac.tab.server.title")));
      }

      macSubButtonList.add(new ButtonEntry(
              MessageResources.getInstance().getString(LU, "LuPolicyDialog.tab.schedule"),
              null, "Macintosh LU Schedule Settings",
              MessageResources.getInstance().getString(LU, "LuPolicyDialog.mac.tab.schedule.title")));

      macSubButtonList.add(new ButtonEntry(
              MessageResources.getInstance().getString(LU, "LuPolicyDialog.tab.advanceSettings"), null,
              "Macintosh LU Advanced Settings",
              MessageResources.getInstance().getString(LU, "LuPolicyDialog.mac.tab.advanceSettings.title")));

      if (!LicenseObject.getInstance().isSBProduct()) {
        linuxSubButtonList.add(new ButtonEntry(
            MessageResources.getInstance().getString(LU, "LuPolicyDialog.tab.server"),
            null, "Linux LU Server Settings",
            MessageResources.getInstance().getString(LU, "LuPolicyDialog.linux.tab.server.title")));

        linuxSubButtonList.add(new ButtonEntry(
                MessageResources.getInstance().getString(LU, "LuPolicyDialog.tab.schedule"),
                null, "Linux LU Schedule Settings",
                MessageResources.getInstance().getString(LU, "LuPolicyDialog.linux.tab.schedule.title")));
      }

      // The top-level order is overview, Windows, Mac and then Linux for products other than SB.
      // The platform labels come from the AV resource bundle rather than the LiveUpdate one.
      buttonList.add(new ButtonEntry(
              MessageResources.getInstance().getString(LU, "LuPolicyDialog.tab.overview"),
              null, true));

      buttonList.add(new ButtonEntry(
              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.av", "AvPolicyTabPanel.Windows"),
              null, winSubButtonList, false, true));

      buttonList.add(new ButtonEntry(
              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.av", "AvPolicyTabPanel.Mac"),
              null, macSubButtonList, false, true));

      if (!LicenseObject.getInstance().isSBProduct()) {
        buttonList.add(new ButtonEntry(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.av", "AvPolicyTabPanel.Linux"),
                null, linuxSubButtonList, false, true));
      }

      return buttonList;
    }
  }

}
