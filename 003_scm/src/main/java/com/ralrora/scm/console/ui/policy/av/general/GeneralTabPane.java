/*
 * Hosts the antivirus policy's general settings as a set of tabs for one platform type.
 * setGeneralObject wraps the sections of an AvGeneral in logic objects, builds fresh child panes,
 * binds them and adds tabs; a single GeneralInfoObject is shared by four of the panes. save has
 * each pane write into the logic objects, then stores their schema objects back into the same
 * AvGeneral. setPolicyIsNonShared has to come before setGeneralObject, and setReadOnly, save and
 * valuesValid need setGeneralObject to have run, since the panes are null until then.
 */
package com.ralrora.scm.console.ui.policy.av.general;

import com.ralrora.scm.common.configobject.schema.AvGeneral;
import com.ralrora.scm.common.configobject.schema.AvVirusDefOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.logicobject.GeneralInfoObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.LogHandlingObject;
import com.ralrora.scm.console.ui.util.UIUtilities;

import javax.swing.JTabbedPane;

public class GeneralTabPane extends JTabbedPane implements
        ContentSensitiveHelpPage
{

    private static final long serialVersionUID = 1L;

    private GeneralInfoPane generalInfoPane;

    private LogHandlingPane logHandlingPane;

    private AvGeneral avGeneral;

    private GeneralInfoObject generalInfoObj;

    private LogHandlingObject logHandlingObj;
    
    private NotificationPane notificationPane;
    
    private CommonImagePane commonImagePane;
    
    private SharedInsightCachePane sharedInsightCachePane;
    
    /**
     * Taken from avGeneral, or newly created when absent. The same instance goes to
     * notificationPane and back into avGeneral on save.
     */
    AvVirusDefOptions avVirusDefOptions;
    
    private boolean isPolicyNonShared;
    
    /**
     * Stays 1 unless the constructor sets it. updateValues compares it with 1 and 3 to choose the
     * tabs, and LogHandlingPane receives it.
     */
    private int platformType = 1;
    
    /**
     * The ui tab for showing the general settings of the given platform type
     * @param p platform type
     */
    public GeneralTabPane(int p){
        platformType = p;
    }

    /**
     * The flag is only read in updateValues, so a call made after setGeneralObject does not reach
     * the notification pane already built.
     */
    public void setPolicyIsNonShared(boolean nonShared){
        isPolicyNonShared = nonShared;
    }
    
    public void setReadOnly(){
        logHandlingPane.setReadOnly();
    }
    
    /**
     * A null input becomes a new AvGeneral, so save still has a target to write into.
     */
    public void setGeneralObject(AvGeneral avGeneral)
    {
        if (avGeneral == null)
            avGeneral = new AvGeneral();
        this.avGeneral = avGeneral;
        updateValues();
    }

    /**
     * The panes save first because they write into the logic objects whose getSchemaObject results
     * are stored next. All five pane saves run for every platform, including panes that have no
     * tab.
     */
    public void save()
    {
        generalInfoPane.save();
        logHandlingPane.save();
        notificationPane.save();
        commonImagePane.save();
        sharedInsightCachePane.save();
        avGeneral.setGeneralInfo(generalInfoObj.getSchemaObject());
        avGeneral.setLogHandling(logHandlingObj.getSchemaObject());
        avGeneral.setAvVirusDefOptions(avVirusDefOptions);
    }

    public String getContentSensitiveHelpToken()
    {
        // The token is derived from whichever tab is selected, so help follows the visible tab.
        return HelpUtil.getContentSensitiveHelpToken(getSelectedComponent());
    }

    /**
     * Creates new panes and logic objects on each call, then appends tabs to this pane.
     */
    private void updateValues()
    {
        generalInfoPane = new GeneralInfoPane();
        logHandlingPane = new LogHandlingPane(platformType);
        notificationPane = new NotificationPane();
        commonImagePane = new CommonImagePane();
        sharedInsightCachePane = new SharedInsightCachePane();
        
        generalInfoObj = new GeneralInfoObject(avGeneral.getGeneralInfo());
        generalInfoPane.setObject(generalInfoObj);
        
        logHandlingObj = new LogHandlingObject(avGeneral.getLogHandling());
        logHandlingPane.setObject(logHandlingObj);
        
        avVirusDefOptions = avGeneral.getAvVirusDefOptions();
        if(avVirusDefOptions == null){
            avVirusDefOptions = new AvVirusDefOptions();
        }
        
        notificationPane.setPolicyIsNonShared(isPolicyNonShared);
        notificationPane.setObject(generalInfoObj, avVirusDefOptions);
        commonImagePane.setObject(generalInfoObj);
        sharedInsightCachePane.setObject(generalInfoObj);
        // Platform 1 gets all five tabs and platform 3 only the log handling tab; any other value
        // adds no tab.
        if(1 == platformType){
          addTab(MessageResources.getInstance().getString(
                  	  "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                  	  "GeneralTab.title.general"), 
                  	   UIUtilities.createScrollPaneWithoutBoard(generalInfoPane));
          addTab(MessageResources.getInstance().getString(
                  	  "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                      "GeneralTab.title.logHandling"), UIUtilities
                      .createScrollPaneWithoutBoard(logHandlingPane));
          addTab(MessageResources.getInstance().getString(
                      "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                      "GeneralTab.title.notification"), UIUtilities
                      .createScrollPaneWithoutBoard(notificationPane));
          addTab(MessageResources.getInstance().getString(
                      "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                      "GeneralTab.title.commonImage"), UIUtilities
                      .createScrollPaneWithoutBoard(commonImagePane));         
          addTab(MessageResources.getInstance().getString(
                      "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                      "GeneralTab.title.sharedInsightCache"), UIUtilities
                      .createScrollPaneWithoutBoard(sharedInsightCachePane));
        }else if(3 == platformType){
            addTab(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.general.avgeneral", 
                    "GeneralTab.title.logHandling"), UIUtilities
                    .createScrollPaneWithoutBoard(logHandlingPane));
        }
    }
    
    /**
     * Checks notificationPane first and stops at the first failure; the other panes are not
     * consulted.
     */
    public boolean valuesValid(){
        if(!notificationPane.valuesValid())
            return false;
        if(!sharedInsightCachePane.valuesValid())
            return false;
        return true;
    }

}
