/*
 * Builds a six-page wizard that collects a new switch profile: a welcome page, then basic
 * information, the switch list, VLAN settings, switch actions and a completion page. The
 * constructor loads the group IDs and candidate switches into the pages, registers each page with
 * WizardBase under its stage index, sizes and centers the dialog, then shows it. When prepareNext
 * is called for the VLAN or action stage, it pushes the Aruba-model flag from the information
 * page, and the VLAN list, forward into the later pages. updateData then gathers every data page
 * into one EnforcerSwitchGroupObject.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.ui.util.WizardBase;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.JPanel;

public class AddSwitchProfileWizard extends WizardBase{

  /**
   * Spacing value handed to the constructor of every embedded switch sub-panel, so all four data
   * pages are spaced alike.
   */
  private final static int V_GAP = 10;

  /**
   * Must equal the number of stage indexes below (0 to 5), because getStageCount reports it to
   * WizardBase.
   */
  private final static int STAGE_COUNT = 6;
  private final static int STAGE_WELCOME = 0;
  private final static int STAGE_INFO = 1;
  private final static int STAGE_PROFILE = 2;
  private final static int STAGE_VLAN = 3;
  private final static int STAGE_ACTION = 4;
  private final static int STAGE_COMPLETE = 5;

  private final static String WELCOME_HEADING = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                        "AddSwitchProfileWizard.heading.addSwitchProfileWelcome");

  private final static String COMPLETE_HEADING = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                          "AddSwitchProfileWizard.heading.addSwitchProfileComplete");

  private final static String WELCOME_INSTRUCTION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                             "AddSwitchProfileWizard.welcomeInstruction");

  private final static String COMPLETE_INSTRUCTION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                                                                              "AddSwitchProfileWizard.completeInstruction");

  private WelcomeAndFinishPanel welcomePanel = new WelcomeAndFinishPanel(0, WELCOME_HEADING, WELCOME_INSTRUCTION);

  private InfoPanel infoPanel = new InfoPanel();

  private ProfilePanel profilePanel = new ProfilePanel();

  private VLANPanel vLANPanel = new VLANPanel();

  private ActionPanel actionPanel = new ActionPanel();

  private WelcomeAndFinishPanel completePanel = new WelcomeAndFinishPanel(1, COMPLETE_HEADING, COMPLETE_INSTRUCTION);

  /**
   * Information page: a banner above a SwitchInfoPanel, with validation, loading, saving and the
   * model query all delegated to that sub-panel.
   */
  private class InfoPanel
      extends JPanel {

    private SwitchInfoPanel panel = new SwitchInfoPanel(V_GAP);

    public InfoPanel(){
      initialize();
    }

    public boolean validatePanel() {
      return panel.validatePanel();
    }

    public void setData(EnforcerSwitchGroupObject data, Collection groupIds) {
      panel.setData(data, groupIds);
    }

    public void updateData(EnforcerSwitchGroupObject data) {
      panel.updateData(data);
    }
    
    /**
     * Read by prepareNext so that the VLAN and action pages can adapt to the model chosen on this
     * page.
     */
    public boolean isArubaModel() {
    	return panel.isArubaModel();
    }

    private void initialize(){
      JPanel header = UIUtilities.getTopBannerWithLogo(
          MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddSwitchProfileWizard.title.basicInformation"),
          MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddSwitchProfileWizard.msg.specifyBasicInformationOfProfile")
          );
      // Stacks the banner above the form at their preferred heights; the other pages use
      // BorderLayout so that their content fills the remaining space.
      setLayout(new VerticalFlowLayout(0, 0));
      add(header);
      add(panel);
    }
  }

  private class ProfilePanel
      extends JPanel{

    private SwitchProfilePanel panel = new SwitchProfilePanel(V_GAP);

    public ProfilePanel(){
      initialize();
    }

    /**
     * Passes null as the group object, so only the collection of candidate switches is loaded into
     * the list.
     */
    public void setData(Collection switches) {
      panel.setData(null, switches);
    }
    public void updateData(EnforcerSwitchGroupObject data){
      panel.updateData(data);
    }

    private void initialize(){
      JPanel header = UIUtilities.getTopBannerWithLogo(
          MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddSwitchProfileWizard.title.switchList"),
          MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddSwitchProfileWizard.msg.associateThisProfileWithTheFollowingSwitches")
          );
      setLayout(new BorderLayout());
      add(header, BorderLayout.NORTH);
      add(panel, BorderLayout.CENTER);
    }
  }

  private class VLANPanel
      extends JPanel{

    private SwitchVlanPanel panel = new SwitchVlanPanel(V_GAP);

    public VLANPanel(){
      initialize();
    }

    public void updateData(EnforcerSwitchGroupObject data) {
      panel.updateData(data);
    }
    
    public Collection getVlans() {
      return panel.getVlans();
    }
    
    public void setArubaModel(boolean isArubaModel) {
    	panel.setArubaModel(isArubaModel);
    }

    private void initialize(){
      JPanel header = UIUtilities.getTopBannerWithLogo(
          MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddSwitchProfileWizard.title.switchVLANConfiguration"),
          MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddSwitchProfileWizard.msg.specifySwitchVLANInformation")
          );
      setLayout(new BorderLayout());
      add(header, BorderLayout.NORTH);
      add(panel, BorderLayout.CENTER);
    }
  }

  private class ActionPanel
      extends JPanel{

    private SwitchActionPanel panel = new SwitchActionPanel(V_GAP);

    public ActionPanel(){
      initialize();
    }

    public void updateData(EnforcerSwitchGroupObject data) {
      panel.updateData(data);
    }
    
    public void setVlans(Collection vlans) {
      panel.setVlans(vlans);
    }
    
    public void setArubaModel(boolean isArubaModel) {
    	panel.setArubaModel(isArubaModel);
    }

    private void initialize(){
      JPanel header = UIUtilities.getTopBannerWithLogo(
          MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddSwitchProfileWizard.title.switchActionConfiguration"),
          MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddSwitchProfileWizard.msg.specifyActionsTheEnforcerShould")
          );
      setLayout(new BorderLayout());
      add(header, BorderLayout.NORTH);
      add(panel, BorderLayout.CENTER);
    }
  }

  /**
   * The pages are filled before they are registered and the dialog is packed, so pack sizes the
   * dialog with the real data present; showing the dialog is the last step.
   */
  public AddSwitchProfileWizard(Collection groupIds, Collection profiles){
    super(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog",
        "AddSwitchProfileWizard.title.switchProfileConfigurationWizard"), true);
    setData(groupIds, profiles);
    addStage(welcomePanel, STAGE_WELCOME);
    addStage(infoPanel, STAGE_INFO);
    addStage(profilePanel, STAGE_PROFILE);
    addStage(vLANPanel, STAGE_VLAN);
    addStage(actionPanel, STAGE_ACTION);
    addStage(completePanel, STAGE_COMPLETE);
    // Narrows the welcome and completion pages to three quarters of the welcome page's preferred
    // width while keeping its height; for example, 400 wide becomes 300. Integer division
    // truncates, and both pages use the welcome page's size.
    Dimension size = welcomePanel.getPreferredSize();
    welcomePanel.setPreferredSize(new Dimension(size.width * 3 / 4, size.height));
    completePanel.setPreferredSize(new Dimension(size.width * 3 / 4, size.height));
    pack();
    UIUtilities.centerDlg(this);
    setVisible(true);
  }

  /**
   * Creates a new group object when given null, then lets each data page write its fields into
   * that same object, in the order information, switches, VLAN and actions. The welcome and
   * completion pages hold no data. The object that was filled is returned.
   */
  public EnforcerSwitchGroupObject updateData(EnforcerSwitchGroupObject data) {
    if (data == null) {
      data = EnforcerSwitchGroupObject.newInstance();
    }
    infoPanel.updateData(data);
    profilePanel.updateData(data);
    vLANPanel.updateData(data);
    actionPanel.updateData(data);
    return data;
  }

  /**
   * Always allows resizing; the BorderLayout pages let their centre content grow with the dialog.
   */
  public boolean isResizable() {
    return true;
  }

  /**
   * Null tells the information page there is no existing profile, so it starts empty apart from
   * the available group IDs.
   */
  private void setData(Collection groupIds, Collection profiles) {
    infoPanel.setData(null, groupIds);
    profilePanel.setData(profiles);
  }
  
  /**
   * The VLAN page gets the model flag when the current stage is the VLAN stage. The action page
   * gets both the flag and the VLANs currently entered on the VLAN page, so any VLAN edits are
   * reflected each time this runs for the action stage.
   */
  protected void prepareNext(int currentStage){
    if (currentStage == STAGE_VLAN) {
      vLANPanel.setArubaModel(infoPanel.isArubaModel());
    } else if (currentStage == STAGE_ACTION) {
      actionPanel.setArubaModel(infoPanel.isArubaModel());
      actionPanel.setVlans(vLANPanel.getVlans());
    }
  }

  /**
   * Only the information page is checked; every other stage always passes.
   */
  protected boolean validatePanel(int currentStage){
    if (currentStage == STAGE_INFO) {
      return infoPanel.validatePanel();
    } else {
      return true;
    }
  }

  protected int getStageCount(){
    return STAGE_COUNT;
  }
}
