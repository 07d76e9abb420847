/*
 * Groups the mail auto-protect settings of a WebMailAp into tabs for scan details, actions,
 * notifications and, unless the license reports an SB product, advanced options. setMailApObject
 * must run first: it wraps each section of the model in a logic object, or hands it straight to
 * its pane. save then has each pane write back, and copies the results into the same WebMailAp.
 * valuesValid is the check to make before saving.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.ApWebMailAdvancedOptions;
import com.ralrora.scm.common.configobject.schema.WebMailAp;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApActionsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApMailScanDetailsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MailNotificationObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.JTabbedPane;

public class ApWebMailPane
  extends JTabbedPane
  implements ContentSensitiveHelpPage
{
  private static final long serialVersionUID = 1L;
  /**
   * Model being edited; null until setMailApObject, which substitutes a new WebMailAp for null.
   */
  private WebMailAp mailAp;
  private MailScanDetailsPane scanDetailsPane;
  private ApMailScanDetailsObject scanDetailsObj;
  private ApActionsObject apActionsObj;
  private MailNotificationObject notificationObj;
  private ApWebMailAdvancedOptions advOptions;
  private ApWebMailAdvancedPanel advancedPanel;
  private ActionsPane actionsPane;
  private WebMailNotificationPane notificationPane;
  
  public ApWebMailPane()
  {
    init();
  }
  
  /**
   * Requires setMailApObject to have run, since saveData reads the model and the logic objects it
   * built.
   */
  public void save()
    throws ConsoleException
  {
    saveData();
  }
  
  private void init()
  {
    this.scanDetailsPane = new MailScanDetailsPane(1);
    addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApWebMailPane.label.scanDetails"), UIUtilities.createScrollPaneWithoutBoard(this.scanDetailsPane));
    this.actionsPane = new ActionsPane(false);
    addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApFilePane.title.action"), UIUtilities.createScrollPaneWithoutBoard(this.actionsPane));
    this.notificationPane = new WebMailNotificationPane();
    addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApFilePane.title.notification"), UIUtilities.createScrollPaneWithoutBoard(this.notificationPane));
    
    // Always built and later loaded, even when its tab is not added, so saveData can call it in
    // both cases.
    this.advancedPanel = new ApWebMailAdvancedPanel();
    if (!LicenseObject.getInstance().isSBProduct()) {
      addTab(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApFilePane.title.advance"), UIUtilities.createScrollPaneWithoutBoard(this.advancedPanel));
    }
  }
  
  private void updateValues()
    throws ConsoleException
  {
    // The enable flag and its lock start from their defaults and are replaced by stored values
    // when present. They then reach the scan-details pane inside its logic object.
    boolean isLocked = this.mailAp.getDefLockEnableEmailAp();
    boolean isEnabled = this.mailAp.getDefEnable();
    if (this.mailAp.getOptLockEnableEmailAp() != null) {
      isLocked = this.mailAp.getOptLockEnableEmailAp().booleanValue();
    }
    if (this.mailAp.getOptEnable() != null) {
      isEnabled = this.mailAp.getOptEnable().booleanValue();
    }
    this.scanDetailsObj = new ApMailScanDetailsObject(this.mailAp.getOptApMailScanDetails(), isLocked, isEnabled);
    this.scanDetailsPane.setObject(this.scanDetailsObj);
    
    ApActions apActions = this.mailAp.getOptApActions();
    this.apActionsObj = new ApActionsObject(apActions);
    this.actionsPane.setObject(this.apActionsObj);
    
    this.notificationObj = new MailNotificationObject(this.mailAp.getOptApMailNotifications());
    this.notificationPane.setObject(this.notificationObj);
    
    // A missing advanced-options object is replaced, so the advanced panel always has a model;
    // saveData stores this same instance back.
    this.advOptions = this.mailAp.getOptApWebMailAdvancedOptions();
    if (this.advOptions == null) {
      this.advOptions = new ApWebMailAdvancedOptions();
    }
    this.advancedPanel.setObject(this.advOptions);
  }
  
  /**
   * Each pane saves into its logic object before that object's schema form is copied into mailAp,
   * so the two steps of each pair must stay in this order.
   */
  private void saveData()
    throws ConsoleException
  {
    this.scanDetailsPane.save();
    this.mailAp.setOptApMailScanDetails(this.scanDetailsObj.getSchemaObject());
    
    this.actionsPane.save();
    this.mailAp.setOptApActions(this.apActionsObj.getSchemaObject());
    
    this.notificationPane.save();
    this.mailAp.setOptApMailNotifications(this.notificationObj.getSchemaObject());
    
    // The enable flag and its lock are edited through the scan-details object and are copied out
    // of it after its save.
    this.mailAp.setOptLockEnableEmailAp(Boolean.valueOf(this.scanDetailsObj.isEnableEmailApLocked()));
    this.mailAp.setOptEnable(Boolean.valueOf(this.scanDetailsObj.isEmailApEnabled()));
    
    // The advanced panel writes straight into advOptions, which is then attached to mailAp. This
    // also runs when the advanced tab is not shown, storing the values it loaded, defaults
    // included, as explicit settings.
    this.advancedPanel.saveObject();
    this.mailAp.setOptApWebMailAdvancedOptions(this.advOptions);
  }
  
  public void setMailApObject(WebMailAp mailAp)
    throws ConsoleException
  {
    if (mailAp == null) {
      mailAp = new WebMailAp();
    }
    this.mailAp = mailAp;
    updateValues();
  }
  
  @Override
  public String getContentSensitiveHelpToken()
  {
    // The token comes from whichever tab is selected.
    return HelpUtil.getContentSensitiveHelpToken(getSelectedComponent());
  }
  
  /**
   * Checks the notification pane, then the advanced panel, and stops at the first failure, so at
   * most one error is shown. Scan details and actions are not checked here.
   */
  public boolean valuesValid()
  {
    if (!this.notificationPane.valuesValid()) {
      return false;
    }
    if (!this.advancedPanel.valuesValid()) {
      return false;
    }
    return true;
  }
}
