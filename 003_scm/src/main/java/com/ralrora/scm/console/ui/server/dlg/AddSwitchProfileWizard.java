/*
 * Runs a six-stage wizard that collects a new switch profile: a welcome page, basic switch
 * information, the associated switches, VLANs, actions and a completion page. The constructor
 * loads the given groups into the information and switch-list pages, registers each page at its
 * stage index and shows the wizard. Between stages, prepareNext carries state forward: the
 * information page's Aruba-model flag goes to the VLAN and action pages, and the VLANs defined on
 * the VLAN page feed the action page. updateData then gathers the four data pages into one group
 * object.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerVlanObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.ui.util.WizardBase;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.JPanel;

public class AddSwitchProfileWizard extends WizardBase
{
   private static final long serialVersionUID = 1L;
   
   /**
    * Vertical gap passed to the constructor of each embedded switch panel.
    */
   private static final int V_GAP = 10;
   
   /**
    * Must equal the number of stages registered in the constructor, whose indices run from 0 to 5.
    */
   private static final int STAGE_COUNT = 6;

   private static final int STAGE_WELCOME = 0;

   private static final int STAGE_INFO = 1;

   private static final int STAGE_PROFILE = 2;

   private static final int STAGE_VLAN = 3;

   private static final int STAGE_ACTION = 4;

   private static final int STAGE_COMPLETE = 5;

   private static final String WELCOME_HEADING = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                     "AddSwitchProfileWizard.heading.addSwitchProfileWelcome");
   
   private static final String COMPLETE_HEADING = MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                     "AddSwitchProfileWizard.heading.addSwitchProfileComplete");

   private static final String WELCOME_INSTRUCTION = MessageResources
            .getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                     "AddSwitchProfileWizard.welcomeInstruction");

   private static final String COMPLETE_INSTRUCTION = MessageResources
            .getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                     "AddSwitchProfileWizard.completeInstruction");

   private WelcomeAndFinishPanel welcomePanel = new WelcomeAndFinishPanel(
            0, WELCOME_HEADING, WELCOME_INSTRUCTION);

   private InfoPanel infoPanel = new InfoPanel();

   private ProfilePanel profilePanel = new ProfilePanel();

   private VLANPanel vLANPanel = new VLANPanel();

   private ActionPanel actionPanel = new ActionPanel();

   private WelcomeAndFinishPanel completePanel = new WelcomeAndFinishPanel(
            1, COMPLETE_HEADING, COMPLETE_INSTRUCTION);
   
   public AddSwitchProfileWizard(Collection<Object> rsGroups, Collection<Object> switchGroupsObj)
   {
      super(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
         "AddSwitchProfileWizard.title.switchProfileConfigurationWizard"), true);
      // Data is loaded before the stages are added, so each page already holds its choices when it
      // is first shown.
      setData(rsGroups, switchGroupsObj);
      
      // Each page is registered under its stage constant; getStageCount reports STAGE_COUNT to
      // match these six calls.
      addStage(welcomePanel, STAGE_WELCOME);
      addStage(infoPanel, STAGE_INFO);
      addStage(profilePanel, STAGE_PROFILE);
      addStage(vLANPanel, STAGE_VLAN);
      addStage(actionPanel, STAGE_ACTION);
      addStage(completePanel, STAGE_COMPLETE);
      
      // Narrows the welcome and completion pages to three quarters of the welcome page's preferred
      // width, multiplying before dividing; for example, 601 becomes 1803 / 4 = 450. Both pages
      // use the welcome page's height, and pack then sizes the wizard before it is centered and
      // shown.
      Dimension size = welcomePanel.getPreferredSize();
      welcomePanel.setPreferredSize(new Dimension(size.width * 3 / 4, size.height));
      completePanel.setPreferredSize(new Dimension(size.width * 3 / 4, size.height));
      pack();
      UiUtilities.centerComponent(this);
      setVisible(true);
   }
   
   /**
    * Fills groupObj, or a new instance when it is null, from the information, switch-list, VLAN
    * and action pages in that order, and returns it.
    */
   public EnforcerSwitchGroupObject updateData(EnforcerSwitchGroupObject groupObj)
   {
      if (groupObj == null) {
         groupObj = EnforcerSwitchGroupObject.newInstance();
      }
      
      infoPanel.updateData(groupObj);
      profilePanel.updateData(groupObj);
      vLANPanel.updateData(groupObj);
      actionPanel.updateData(groupObj);
     
      return groupObj;
   }
   
   public boolean isResizable()
   {
      return true;
   }
   
   protected int getStageCount()
   {
      return STAGE_COUNT;
   }
   
   /**
    * Only the basic-information stage can block moving on; every other stage passes.
    */
   protected boolean validatePanel(int stage)
   {
      if (stage == STAGE_INFO) {
         return infoPanel.validatePanel();
      }
      
      return true;
   }
   
   /**
    * At STAGE_VLAN the VLAN page learns whether the information page reports an Aruba model. At
    * STAGE_ACTION the action page gets the same flag plus the current VLAN list, so its choices
    * include the VLANs defined on the VLAN page.
    */
   protected void prepareNext(int stage)
   {
      if (stage == STAGE_VLAN) {
         vLANPanel.setArubaModel(infoPanel.isArubaModel());
      } else if (stage == STAGE_ACTION) {
         actionPanel.setArubaModel(infoPanel.isArubaModel());
         actionPanel.setVlans(vLANPanel.getVlans());
      }
   }
   
   /**
    * The information page gets a null group object together with rsGroups, and the switch-list
    * page gets the switch groups to choose from.
    */
   private void setData(Collection<Object> rsGroups, Collection<Object> switchGroupsObj)
   {
      infoPanel.setData(null, rsGroups);
      profilePanel.setData(switchGroupsObj);
   }
   
   
   
   /*******************************************************************************
    * 
    * Info Panel
    * 
    * 
    */
   private static class InfoPanel extends JPanel 
   {
      private static final long serialVersionUID = 1L;

      /**
       * Holds the actual fields; this page adds a heading with the logo and forwards every call to
       * it.
       */
      private SwitchInfoPanel panel = new SwitchInfoPanel(V_GAP);
      
      public InfoPanel()
      {
         initialize();
      }
      
      public boolean validatePanel()
      {
         return panel.validatePanel();
      }
      
      public void setData(EnforcerSwitchGroupObject groupObj,
            Collection<Object> rsGroups)
      {
         panel.setData(groupObj, rsGroups);
      }
      
      public void updateData(EnforcerSwitchGroupObject groupObj)
      {
         panel.updateData(groupObj);
      }
      
      public boolean isArubaModel()
      {
         return panel.isArubaModel();
      }
      
      private void initialize()
      {
         String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddSwitchProfileWizard.title.basicInformation");
         String content = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddSwitchProfileWizard.msg.specifyBasicInformationOfProfile");
         JPanel headPanel = UIUtilities.getPanelWithRalroraLogo(title, content);
         setLayout(new VerticalFlowLayout(0, 0));
         add(headPanel);
         add(panel);
      }
   }

   
   private static class ProfilePanel extends JPanel
   {
      private static final long serialVersionUID = 1L;

      /**
       * Gets the BorderLayout center region, so it takes all the space below the heading; setData
       * passes it a null group object.
       */
      private SwitchProfilePanel panel = new SwitchProfilePanel(V_GAP);
      
      public ProfilePanel()
      {
         initialize();
      }
      
      public void setData(Collection<Object> switchGroupsObj)
      {
         panel.setData(null, switchGroupsObj);
      }
      
      public void updateData(EnforcerSwitchGroupObject groupObj)
      {
         panel.updateData(groupObj);
      }
      
      private void initialize()
      {
         String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddSwitchProfileWizard.title.switchList");
         String content = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddSwitchProfileWizard.msg.associateThisProfileWithTheFollowingSwitches");
         JPanel headPanel = UIUtilities.getPanelWithRalroraLogo(title, content);
         setLayout(new BorderLayout());
         add(headPanel, BorderLayout.NORTH);
         add(panel, BorderLayout.CENTER);
      }
   }
   
   
   private static class VLANPanel extends JPanel 
   {
      private static final long serialVersionUID = 1L;

      /**
       * prepareNext reads this panel's VLAN list for the action page, so VLAN changes made here
       * affect the choices offered at the action stage.
       */
      private SwitchVlanPanel panel = new SwitchVlanPanel(V_GAP);

      public VLANPanel()
      {
         initialize();
      }
      
      public void updateData(EnforcerSwitchGroupObject groupObj)
      {
         panel.updateData(groupObj);
      }
      
      public Collection<EnforcerVlanObject> getVlans()
      {
         return panel.getVlans();
      }
      
      public void setArubaModel(boolean isArubaModel)
      {
         panel.setArubaModel(isArubaModel);
      }
      
      private void initialize()
      {
         String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddSwitchProfileWizard.title.switchVLANConfiguration");
         String content = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddSwitchProfileWizard.msg.specifySwitchVLANInformation");
         JPanel headPanel = UIUtilities.getPanelWithRalroraLogo(title, content);
         setLayout(new BorderLayout());
         add(headPanel, BorderLayout.NORTH);
         add(panel, BorderLayout.CENTER);
      }
   }

   
   private static class ActionPanel extends JPanel 
   {
      private static final long serialVersionUID = 1L;

      /**
       * Receives the VLAN list and the Aruba flag from prepareNext before its stage is reached;
       * updateData then writes the chosen actions into the group.
       */
      private SwitchActionPanel panel = new SwitchActionPanel(V_GAP);
      
      public ActionPanel()
      {
         initialize();
      }
      
      public void updateData(EnforcerSwitchGroupObject groupObj)
      {
         panel.updateData(groupObj);
      }
      
      public void setVlans(Collection<EnforcerVlanObject> vlans)
      {
         panel.setVlans(vlans);
      }
      
      public void setArubaModel(boolean isArubaModel)
      {
         panel.setArubaModel(isArubaModel);
      }
      
      private void initialize()
      {
         String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddSwitchProfileWizard.title.switchActionConfiguration");
         String content = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddSwitchProfileWizard.msg.specifyActionsTheEnforcerShould");
         JPanel headPanel = UIUtilities.getPanelWithRalroraLogo(title, content);
         setLayout(new BorderLayout());
         add(headPanel, BorderLayout.NORTH);
         add(panel, BorderLayout.CENTER);
      }
   }

	/**
	 * Help token that links this wizard to its context-sensitive help topic.
	 */
	@Override
	protected String getDefaultContentSensitiveHelpToken() {
		return "sesm_admin_pane_servers_lan_enforcer_add_switch_profile";
	}
   
}
