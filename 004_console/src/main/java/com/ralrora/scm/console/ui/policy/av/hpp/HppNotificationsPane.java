/*
 * Shows and edits three notification settings of an HppNotifications object, each as a row with a
 * lock toggle beside a labelled checkbox. The constructor builds the widgets and layout once.
 * setObject swaps in the object to edit and pushes its values into the checkboxes through
 * updateControls, and saveObject writes the checkbox states back into that same object. Reading
 * prefers each optional (Opt) value and falls back to its default (Def) value, while saving writes
 * only the Opt values and the display-alert flag.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.configobject.schema.HppNotifications;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class HppNotificationsPane extends JPanel implements ContentSensitiveHelpPage{

    /**
     * Object that updateControls reads from and saveObject writes into; setObject replaces it and
     * may leave it null, in which case both methods return without effect.
     */
    private HppNotifications hppNotifications;
    /**
     * Each lock toggle is a checkbox drawn with the unlock icon, which switches to the lock icon
     * when selected (see createControls).
     */
    private JCheckBox displayResultsLock;
    private JCheckBox displayResultsChk;
    private JCheckBox terminateProcessLock;
    private JCheckBox terminateProcessChk;
    private JCheckBox stopServiceLock;
    private JCheckBox stopServiceChk;
    /**
     * Outer template pane holding the title and description; init puts the checkbox grid inside
     * it.
     */
    AvTemplatePane notificationsPanel;
    public HppNotificationsPane(String title,String description)
    {
        notificationsPanel=new AvTemplatePane(title,description);

        // notification settings
        hppNotifications = new HppNotifications();

        // Initialize UI
        init();
    }

    public void setObject(HppNotifications hppNotif) throws ConsoleException
    {
        // The field is assigned before the null check, so passing null clears the edited object
        // and leaves the checkboxes showing their last values.
        hppNotifications = hppNotif;
        if(hppNotifications==null)
        {
            return;
        }
        
        hppNotifications = hppNotif;

        updateControls();
    }

    public void init()
    {
        // The controls must exist before the grid is built, since the grid adds these fields.
        createControls();
        // Create main sub panels
        JPanel myPanel=getDisplayNotificationsControls();
        JPanel jPanel=new JPanel();
        jPanel.setLayout(new BorderLayout());
        // Placing the grid in the WEST slot of a BorderLayout keeps it at its preferred width on
        // the left instead of stretching it across the pane.
        jPanel.add(myPanel,BorderLayout.WEST);
        notificationsPanel.add(jPanel);
        // Empty border pads 20 pixels above and on the left, and nothing below or on the right.
        notificationsPanel.setBorder(BorderFactory.createEmptyBorder(20,20,0,0));
        setLayout(new BorderLayout());
        add(notificationsPanel,BorderLayout.CENTER);

    }

    public void updateControls()
    {
        HppNotifications hppNoti = hppNotifications;
        if(hppNoti == null)
            return ;

        // Display-alert has no Def fallback: when getDisplayAlert is null, the checkbox starts
        // selected.
        boolean selected = true;

        if(hppNoti.getDisplayAlert() != null)
            selected = hppNoti.getDisplayAlert().booleanValue();

        displayResultsChk.setSelected(new Boolean(selected).booleanValue());

        Boolean locked = null;

        // Lock state takes the Opt value when it is set and otherwise the Def value, so with Opt
        // null and Def TRUE the lock shows selected.
        if(hppNoti.getOptLockDisplayAlert() != null)
            locked = hppNoti.getOptLockDisplayAlert();
        else
            locked = hppNoti.getDefLockDisplayAlert();

        displayResultsLock.setSelected(locked.booleanValue());


        //Terminate process..
        if(hppNoti.getOptPromptTerminateProcess() != null)
            selected = hppNoti.getOptPromptTerminateProcess().booleanValue();
        else
            selected = hppNoti.getDefPromptTerminateProcess().booleanValue();
        
        terminateProcessChk.setSelected(new Boolean(selected).booleanValue());

        if(hppNoti.getOptLockPromptTerminateProcess() != null)
            locked = hppNoti.getOptLockPromptTerminateProcess();
        else
            locked = hppNoti.getDefLockPromptTerminateProcess();

        terminateProcessLock.setSelected(locked.booleanValue());


        //Stop service...
        if(hppNoti.getOptPromptStopService() != null)
            selected = hppNoti.getOptPromptStopService().booleanValue();
        else
            selected = hppNoti.getDefPromptStopService().booleanValue();

        stopServiceChk.setSelected(new Boolean(selected).booleanValue());

        if(hppNoti.getOptLockPromptStopService() != null)
            locked = hppNoti.getOptLockPromptStopService();
        else
            locked = hppNoti.getDefLockPromptStopService();

        stopServiceLock.setSelected(locked.booleanValue());

    }

    public String getContentSensitiveHelpToken()
    {
        return "sesm_policies_dialog_av_hpp_notifications";
    }

    private void createControls()
    {
        // Selecting swaps the unlock icon for the lock icon, so the checkbox's own selected state
        // is the lock flag that saveObject stores.
        displayResultsLock = new JCheckBox(AvConstants.unlockIcon);
        displayResultsLock.setSelectedIcon(AvConstants.lockIcon);

        terminateProcessLock = new JCheckBox(AvConstants.unlockIcon);
        terminateProcessLock.setSelectedIcon(AvConstants.lockIcon);

        stopServiceLock = new JCheckBox(AvConstants.unlockIcon);
        stopServiceLock.setSelectedIcon(AvConstants.lockIcon);

        // Labels come from the message bundle named by the first argument, looked up by the key in
        // the second.
        displayResultsChk=new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp","HppNotificationsPane.checkbox.displayResults"));
        terminateProcessChk=new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp","HppNotificationsPane.checkbox.promptTerminateProcess"));
        stopServiceChk=new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.hpp.hpp","HppNotificationsPane.checkbox.promptStopService"));
    }

    private JPanel getDisplayNotificationsControls()
    {
     JPanel displayNotificationsPanel=new JPanel(new GridBagLayout());
     GridBagConstraints constraints=new GridBagConstraints();
     // Each row puts its lock in column 0 with a 20-pixel left inset and its checkbox in column 1
     // with 5 pixels. The one constraints object is reused, so gridx, gridy and insets are set
     // again before every add.
     constraints.anchor=GridBagConstraints.FIRST_LINE_START;
     constraints.insets=new Insets(0,20,0,0);
     constraints.gridx=0;
     constraints.gridy=0;
     displayNotificationsPanel.add(displayResultsLock,constraints);
     constraints.gridx=1;
     constraints.gridy=0;
     constraints.insets=new Insets(0,5,0,0);
     displayNotificationsPanel.add(displayResultsChk,constraints);
     constraints.gridx=0;
     constraints.gridy=1;
     constraints.insets=new Insets(0,20,0,0);
     displayNotificationsPanel.add(terminateProcessLock,constraints);
     constraints.gridx=1;
     constraints.gridy=1;
     constraints.insets=new Insets(0,5,0,0);
     displayNotificationsPanel.add(terminateProcessChk,constraints);
     constraints.gridx=0;
     constraints.gridy=2;
     constraints.insets=new Insets(0,20,0,0);
     displayNotificationsPanel.add(stopServiceLock,constraints);
     constraints.gridx=1;
     constraints.gridy=2;
     constraints.insets=new Insets(0,5,0,0);
     displayNotificationsPanel.add(stopServiceChk,constraints);
     return displayNotificationsPanel;
   }

    public void saveObject()
    {
        // Each control state is boxed into a new Boolean, so after a save every Opt field written
        // here is non-null and updateControls no longer falls back to the Def values for this
        // object.
        HppNotifications hppNotif = hppNotifications;

        if(hppNotif == null)
            return;

        hppNotif.setOptLockDisplayAlert(new Boolean(displayResultsLock.isSelected()));
        hppNotif.setDisplayAlert(new Boolean(displayResultsChk.isSelected()));
        hppNotif.setOptLockPromptTerminateProcess(new Boolean(terminateProcessLock.isSelected()));
        hppNotif.setOptPromptTerminateProcess(new Boolean(terminateProcessChk.isSelected()));
        hppNotif.setOptLockPromptStopService(new Boolean(stopServiceLock.isSelected()));
        hppNotif.setOptPromptStopService(new Boolean(stopServiceChk.isSelected()));
    }
}
