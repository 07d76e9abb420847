package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.BASHNotificationsObject;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class implements the HPP Notifications Pane.
 * </p>
 * This class encapsulates the UI for the HPP detection notification options:
 * displaying results and prompting to terminate processes or stop services.
 */
public class HppBASHNotificationsPane extends JPanel {
    
    
    private static final long serialVersionUID = 1L;

    /**
     * Checkbox lock for display results notification status.
     * @serial
     */
    private LockCheckBox displayResultsLock;

    /**
     * Checkbox for display results notification status.
     * @serial
     */
    private JCheckBox displayResultsChk;

    /**
     * Checkbox lock for prompt terminate process notification status.
     * @serial
     */
    private LockCheckBox terminateProcessLock;

    /**
     * Checkbox for prompt terminate process notification status.
     * @serial
     */
    private JCheckBox terminateProcessChk;
    
    
    /**
     * Checkbox lock for prompt stop service notification status.
     * @serial
     */
    private LockCheckBox stopServiceLock;

    /**
     * Checkbox for prompt stop service notification status.
     * @serial
     */
    private JCheckBox stopServiceChk;


    /**
     * HPP Notifications Object.
     * @serial
     */
    private BASHNotificationsObject hppNotifications;

   /**
    * Constructor for the class <code>HppBASHNotificationsPane</code>.
    */
    public HppBASHNotificationsPane() {
        super();
        init();
    }

    /**
     * Set the object with the specified model object.
     * 
     * @param holder model object to be set
     * @throws ConsoleException if an error occurs
     */
    public void setObject(BASHNotificationsObject holder) throws ConsoleException {
        // A null holder keeps the previous model and leaves the checkboxes showing its values.
        if (holder == null) {
            return;
        }

        hppNotifications = holder;
        updateControls();
    }

    /**
     * Initialize the objects within the class.
     */
    private void init() {
        // A default model here keeps saveObject working before setObject has been called.
        hppNotifications = new BASHNotificationsObject();
        
        // Initialize the controls
        createControls();

        // Construct the panel
        setLayout(new BorderLayout());
        add(getHppBASHNotificationsPane(), BorderLayout.CENTER);
    }

    /**
     * Update the controls when the underlying model is changed.
     */
    public void updateControls() {

        // After init this field is never null, since setObject ignores null; the check only guards
        // updateControls when it is called from outside.
        if (hppNotifications == null)
        {
            return;
        }
        // The getters return Boolean, which is unboxed for setSelected, so a null value from the
        // model throws NullPointerException here.
        Boolean enableDisplayResults = hppNotifications.getDisplayAlert();
        displayResultsChk.setSelected(enableDisplayResults);

        Boolean enableDisplayResultsLock = hppNotifications.getLockDisplayAlert();
        displayResultsLock.setSelected(enableDisplayResultsLock);

        Boolean enableTerminateProc = hppNotifications.getPromptTerminateProcess();
        terminateProcessChk.setSelected(enableTerminateProc);

        Boolean enableTerminateProcLock = hppNotifications.getLockPromptTerminateProcess();
        terminateProcessLock.setSelected(enableTerminateProcLock);
        
        
        Boolean enableStopService = hppNotifications.getPromptStopService();
        stopServiceChk.setSelected(enableStopService);

        Boolean enableStopServiceLock = hppNotifications.getLockPromptStopService();
        stopServiceLock.setSelected(enableStopServiceLock);
    }

    /**
     * @return topic help token for this dialog
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_hpp_notifications";
    }

    /**
     * Create the controls.
     */
    private void createControls() {
        // Every lock box starts unselected until a model is loaded.
        displayResultsLock = new LockCheckBox(Boolean.FALSE.booleanValue());
        displayResultsLock.setSelectedIcon(AvConstants.lockIcon);
        terminateProcessLock = new LockCheckBox(Boolean.FALSE.booleanValue());
        terminateProcessLock.setSelectedIcon(AvConstants.lockIcon);
        stopServiceLock = new LockCheckBox(Boolean.FALSE.booleanValue());
        stopServiceLock.setSelectedIcon(AvConstants.lockIcon);
        
        displayResultsChk = new JCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.av.hpp.hpp",   "HppBASHNotificationsPane.displayResults")); // NON-NLS-NLS

        terminateProcessChk = new JCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.av.hpp.hpp",   "HppBASHNotificationsPane.promptTerminateProcess")); // NON-NLS-NLS

        stopServiceChk = new JCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.av.hpp.hpp",   "HppBASHNotificationsPane.promptStopService")); // NON-NLS-NLS
        
    }

    /**
     * This method initializes notification panel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getHppBASHNotificationsPane() {
     
        JLabel jLblNotifications = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.av.hpp.hpp",   "HppBASHNotificationsPane.whenDetectionFound")); // NON-NLS-NLS

        JPanel contentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbConstraint = new GridBagConstraints();
        
        gbConstraint.anchor = GridBagConstraints.FIRST_LINE_START;
        // Column 0 holds the heading in row 0 only; rows 1 and 2 leave it empty, so the boxes
        // indent below it.
        addComponent(contentPanel, jLblNotifications, gbConstraint, 0, 0, GridBagConstraints.NONE, 0, new Insets(0, 50, 0, 0));

        // Lock boxes sit in column 1 and their checkboxes in column 2; only column 2 has weight 1
        // and takes the extra width.
        addComponent(contentPanel, displayResultsLock, gbConstraint, 1, 0, GridBagConstraints.NONE, 0, new Insets(0, 30, 0, 0));

        addComponent(contentPanel, displayResultsChk, gbConstraint, 2, 0, GridBagConstraints.HORIZONTAL, 1, new Insets(0, 5, 0, 0));

        addComponent(contentPanel, terminateProcessLock, gbConstraint, 1, 1, GridBagConstraints.NONE, 0, new Insets(0, 30,0, 0));

        addComponent(contentPanel, terminateProcessChk, gbConstraint, 2, 1, GridBagConstraints.HORIZONTAL, 1, new Insets(0, 5,0, 0));

        addComponent(contentPanel, stopServiceLock, gbConstraint, 1, 2, GridBagConstraints.NONE, 0, new Insets(0, 30, 0, 0));

        addComponent(contentPanel, stopServiceChk, gbConstraint, 2, 2, GridBagConstraints.HORIZONTAL, 1, new Insets(0, 5,0, 0));


        return contentPanel;
    }

    /**
     * Add the specified component to the representative container.
     * 
     * @param container the container to add to
     * @param comp the GridBag component to be added
     * @param gbConstraint the grid bag constraints
     * @param xPos x position in container
     * @param yPos y position in container
     * @param fill the fill mode
     * @param weightX the weight in the x axis
     * @param inset the insets
     */
    private void addComponent(Container container, JComponent comp, GridBagConstraints gbConstraint, int xPos, int yPos,
            int fill, double weightX, Insets inset) {
        // The same constraints object is reused and changed on every call, which is safe only
        // because add copies the constraints.
        if (gbConstraint == null)
            gbConstraint = new GridBagConstraints();

        // The anchor is reset on every call, so any anchor the caller set is overwritten.
        gbConstraint.anchor = GridBagConstraints.FIRST_LINE_START;
        gbConstraint.gridx = xPos;
        gbConstraint.gridy = yPos;
        gbConstraint.weightx = weightX;
        gbConstraint.fill = fill;
        if (inset == null)
            gbConstraint.insets = new Insets(0, 0, 0, 0);
        else
            gbConstraint.insets = inset;

        container.add(comp, gbConstraint);
    }

    /**
     * Get the object from this controller.
     * 
     * @return model object
     */
    public BASHNotificationsObject getModelObject() {
        return hppNotifications;
    }

    /**
     * Save the correct data on the object.
     */
    public void saveObject() {
        // Does nothing when there is no model, so none of the checkbox states are written.
        if (hppNotifications == null)
            return;

        // Each lock flag is stored next to its value, so the pair always comes from one read of
        // the controls.
        hppNotifications.setLockDisplayAlert(displayResultsLock.isSelected());
        hppNotifications.setDisplayAlert(displayResultsChk.isSelected());


        hppNotifications.setLockPromptTerminateProcess(terminateProcessLock.isSelected());
        hppNotifications.setPromptTerminateProcess(terminateProcessChk.isSelected());
        
        hppNotifications.setLockPromptStopService(stopServiceLock.isSelected());
        hppNotifications.setPromptStopService(stopServiceChk.isSelected());
    }

    /**
     * Set the enabled property of the panel.
     * 
     * @param enabled enabled state
     */
    public void setPanelEnabled(boolean enabled) {
        // Locks and checkboxes are toggled together, so a lock can never be changed while its
        // checkbox is disabled, or the other way round.
        displayResultsLock.setEnabled(enabled);
        displayResultsChk.setEnabled(enabled);
        terminateProcessLock.setEnabled(enabled);
        terminateProcessChk.setEnabled(enabled);
        

        stopServiceLock.setEnabled(enabled);
        stopServiceChk.setEnabled(enabled);        
    }
}
