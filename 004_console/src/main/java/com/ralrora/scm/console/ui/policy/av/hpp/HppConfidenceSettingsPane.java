/*
 * Edits how high- and low-confidence detections are handled: each row has a lock checkbox and a
 * combo box of actions, and both rows sit inside a titled template pane. setObject stores a
 * confidence model and copies it into the controls through updateControls, which turns stored
 * action codes into combo indexes. saveObject works the other way, writing lock states and action
 * codes back into the same model object, which getModelObject then returns. Item listeners on the
 * two combos keep their choices consistent while the user edits and while updateControls fills
 * them in.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.BASHConfidenceObject;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.common.CloudLockPanel;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.BooleanWrapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This dialog class represents the HPP Confidence Settings Pane.
 * </p>
 * This class encapsulates the UI that controls the HPP Engine confidence
 * settings.
 */
public class HppConfidenceSettingsPane extends JPanel {
    
    private static final long serialVersionUID = 1L;

    private static final MessageResources MSGRES = MessageResources.getInstance();

    private static final String HPP = "com.ralrora.scm.console.ui.policy.av.hpp.hpp"; 

    /**
     * HPP Confidence panel.
     * @serial
     */
    private AvTemplatePane confidenceSettingsPane;

    /**
     * Combo box for high confidence subpane action list.
     * @serial
     */
    private JComboBox<String> jCmbHighConfidenceActionList;

    /**
     * Combo box for low confidence subpane list.
     * @serial
     */
    private JComboBox<String> jCmbLowConfidenceActionList;

    /**
     * Checkbox lock for high confidence subpanel.
     * @serial
     */
    private LockCheckBox highConfidenceLock;

    /**
     * Checkbox lock for low confidence subpanel.
     * @serial
     */
    private LockCheckBox lowConfidenceLock;

    /**
     * HPP Confidence Object.
     * @serial
     */
    private transient BASHConfidenceObject objConfidenceSettings;

    /**
     * Combo positions, not stored action codes; the high list holds only the first two entries,
     * the low list all three, so these values must match the item order built in createControls.
     */
    protected static final int LOG_INDEX = 0;

    protected static final int QUARANTINE_INDEX = 1;

    protected static final int DISABLED_INDEX = 2;

    /**
     * Constructor for the class
     * <code>HppConfidenceSettingsPane</code>.
     */
    public HppConfidenceSettingsPane() {
        super();

        init();
    }

    private void init() {
        // A default model lets updateControls and saveObject work even if setObject is never
        // called with a non-null value.
        objConfidenceSettings = new BASHConfidenceObject();

        // Controls must exist before getHppConfidenceSettingsPane places them in the grid.
        createControls();

        String title = MSGRES.getString(HPP, "HppConfidenceSettingsPane.confidenceTitle"); // NON-NLS-NLS
        String desc = MSGRES.getString(HPP, "HppConfidenceSettingsPane.confidenceDesc"); // NON-NLS-NLS
        confidenceSettingsPane = new AvTemplatePane(title, desc);

        confidenceSettingsPane.add(getHppConfidenceSettingsPane());

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(confidenceSettingsPane);
    }

    /**
     * Set the object with the specified model object.
     * @param confidenceSettings model object to be set
     * @throws ConsoleException if an error occurs
     */
    public void setObject(BASHConfidenceObject confidenceSettings) throws ConsoleException {
        // A null argument keeps the previous model and leaves the controls unchanged.
        if (confidenceSettings == null) {
            return;
        }

        objConfidenceSettings = confidenceSettings;
        // Runs after the field is replaced so the controls show the new model rather than the old
        // one.
        updateControls();
    }

    /**
     * This method initializes hppConfidenceSettingsPane panel
     * @return javax.swing.JPanel
     */
    private JPanel getHppConfidenceSettingsPane() {
        // create components
        JLabel jLblHighConfidence = new JLabel(MSGRES.getString(HPP,
            "HppConfidenceSettingsPane.highConfidence")); // NON-NLS-NLS
        JLabel jLblLowConfidence = new JLabel(MSGRES.getString(HPP,
            "HppConfidenceSettingsPane.lowConfidence")); // NON-NLS-NLS

        JPanel hppConfidenceSettingsPane = new JPanel();
        // setup pane layout
        hppConfidenceSettingsPane.setLayout(new BorderLayout());

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbConstraint = new GridBagConstraints();
        gbConstraint.anchor = GridBagConstraints.FIRST_LINE_START;

        // The grid starts at row 1 with the lock in column 0, the label spanning columns 1 and 2,
        // and the combo in column 3; after the high row x is 4 and y is 2.
        int x = 0;
        int y = 1;
        addComponent(panel, new CloudLockPanel(highConfidenceLock), gbConstraint, x, y, 1, 0.0, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0));
        
        x++;
        // The label spans two columns
        addComponent(panel, jLblHighConfidence, gbConstraint, x, y, 2, 1.0, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
                        0, 40));
        x += 2;
        // Tooltips are added only when the current domain is cloud enrolled; the check is made
        // again for each of the four controls.
        if (isCloudEnrolled()) {
            jLblHighConfidence.setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "GeneralHID.label.cloudEnrolled"));
        }
        addComponent(panel, jCmbHighConfidenceActionList, gbConstraint, x++, y++, 1, 0.0, GridBagConstraints.NONE, new Insets(5, 5,
                        0, 0));
        if (isCloudEnrolled()) {
            jCmbHighConfidenceActionList.setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "GeneralHID.label.cloudEnrolled"));
        }
        // Only x is reset here, because the y++ when adding the high combo already moved the next
        // row down to 2.
        x = 0;
        addComponent(panel, new CloudLockPanel(lowConfidenceLock), gbConstraint, x, y, 1, 0.0, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0));
        
        x++;
        addComponent(panel, jLblLowConfidence, gbConstraint, x, y, 2, 1.0, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0,
                        40));
        x += 2;
        if (isCloudEnrolled()) {
            jLblLowConfidence.setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "GeneralHID.label.cloudEnrolled"));
        }
        addComponent(panel, jCmbLowConfidenceActionList, gbConstraint, x++, y, 1, 0.0, GridBagConstraints.NONE, new Insets(5, 5, 0,
                        0));
        if (isCloudEnrolled()) {
            jCmbLowConfidenceActionList.setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "GeneralHID.label.cloudEnrolled"));
        }
        // Placed at WEST so the grid keeps its preferred width instead of stretching across the
        // pane.
        hppConfidenceSettingsPane.add(panel, BorderLayout.WEST);
        return hppConfidenceSettingsPane;
    }
    
    private boolean isCloudEnrolled() {
        return CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId());
    }

    /**
     * Add the specified component to the representative container.
     * @param container the container to add to
     * @param comp the GridBag component to be added
     * @param gbConstraint the grid bag constraints
     * @param xPos x position in container
     * @param yPos y position in container
     * @param width the number of columns spanned
     * @param weightX the weight in the x axis
     * @param fill the fill mode
     * @param inset the insets
     */
    private void addComponent(Container container, Component comp, GridBagConstraints gbConstraint, int xPos, int yPos,
            int width, double weightX, int fill, Insets inset) {
        // The caller's constraints object is reused and changed on every call, so each field that
        // varies between components is set again here; anchor is set once by the caller and
        // carries over.
        if (gbConstraint == null)
            gbConstraint = new GridBagConstraints();

        gbConstraint.gridx = xPos;
        gbConstraint.gridy = yPos;
        gbConstraint.gridwidth = width;
        gbConstraint.weightx = weightX;
        gbConstraint.fill = fill;
        if (inset == null)
            gbConstraint.insets = new Insets(0, 0, 0, 0);
        else
            gbConstraint.insets = inset;

        container.add(comp, gbConstraint);
    }

    /**
     * Save the object.
     * @throws ConsoleException
     */
    public void saveObject() throws ConsoleException {
        // Lock states come straight from the checkboxes; the actions go through the index-to-code
        // helpers below.
        objConfidenceSettings.setLockedHighConfidenceAction(highConfidenceLock.isSelected());
        objConfidenceSettings.setLockedLowConfidenceAction(lowConfidenceLock.isSelected());

        objConfidenceSettings.setHighConfidenceAction(getHighActionFromIndex(jCmbHighConfidenceActionList.getSelectedIndex()));
        objConfidenceSettings.setLowConfidenceAction(getLowActionFromIndex(jCmbLowConfidenceActionList.getSelectedIndex()));
        
    }

    /**
     * @return the confidence settings model object
     */
    public BASHConfidenceObject getModelObject() {
        return objConfidenceSettings;
    }

    /**
     * Create the controls.
     */
    private void createControls() {
        highConfidenceLock = new LockCheckBox(false);
        highConfidenceLock.setSelectedIcon(AvConstants.lockIcon);

        lowConfidenceLock = new LockCheckBox(false);
        lowConfidenceLock.setSelectedIcon(AvConstants.lockIcon);

        String strLogAction = MSGRES.getString(HPP, "HppConfidenceSettingsPane.list.action.logAction"); // NON-NLS-NLS
        String strQuarantineAction = MSGRES.getString(HPP, "HppConfidenceSettingsPane.list.action.quarantineAction"); // NON-NLS-NLS
        String strDisabledAction = MSGRES.getString(HPP, "HppConfidenceSettingsPane.list.action.disabledAction"); // NON-NLS-NLS


        // Item order here fixes the meaning of the index constants above.
        jCmbHighConfidenceActionList = new JComboBox<>(new String[] {strLogAction, strQuarantineAction});
        jCmbLowConfidenceActionList = new JComboBox<>(new String[] {strLogAction, strQuarantineAction, strDisabledAction});

        // Choosing Log for high forces Log for low; picking Quarantine for high leaves low alone.
        jCmbHighConfidenceActionList.addItemListener(event -> {
            // If the high confidence is disabled then so should the low.
            if (jCmbHighConfidenceActionList.getSelectedIndex() == DISABLED_INDEX) {
                jCmbLowConfidenceActionList.setSelectedIndex(DISABLED_INDEX);
            }
            // If the high confidence only logs then so should the low.
            else if (jCmbHighConfidenceActionList.getSelectedIndex() == LOG_INDEX) {
                jCmbLowConfidenceActionList.setSelectedIndex(LOG_INDEX);
            }
        });

        // Choosing Quarantine for low forces Quarantine for high; that change fires the high
        // listener, which does nothing for index 1, so the two listeners do not trigger each other
        // endlessly.
        jCmbLowConfidenceActionList.addItemListener(event -> {
            // If the low confidence is quarantine then so should high.
            if (jCmbLowConfidenceActionList.getSelectedIndex() == QUARANTINE_INDEX) {
                jCmbHighConfidenceActionList.setSelectedIndex(QUARANTINE_INDEX);
            }
        });
    }

    /**
     * Update the controls when the underlying model is changed.
     */
    private void updateControls() {
        // The checkbox is changed only when the wrapper exists and holds a value; otherwise it
        // keeps its current state.
        BooleanWrapper lockHighConfidence = objConfidenceSettings.getLockedHighConfidenceAction();
        if (lockHighConfidence != null && !lockHighConfidence.isNull()) {
            highConfidenceLock.setSelected(lockHighConfidence.booleanValue());
        }
        Integer highConfidenceAction = objConfidenceSettings.getHighConfidenceAction();
        // Setting the index fires the item listeners, so the low value, applied second, can change
        // the high one: a stored pair of high 0 and low 1 first sets both combos to Log, then low
        // to Quarantine, which pushes high to Quarantine as well.
        jCmbHighConfidenceActionList.setSelectedIndex(getIndexFromHighAction(highConfidenceAction));

        BooleanWrapper lockLowConfidence = objConfidenceSettings.getLockedLowConfidenceAction();
        if (lockLowConfidence != null && !lockLowConfidence.isNull()) {
            lowConfidenceLock.setSelected(lockLowConfidence.booleanValue());
        }
        Integer lowConfidenceAction = objConfidenceSettings.getLowConfidenceAction();
        jCmbLowConfidenceActionList.setSelectedIndex(getIndexFromLowAction(lowConfidenceAction));
    }

    /**
     * Index 0 maps to code 0 and index 1 to code 1; any other index, such as -1 when nothing is
     * selected, yields null.
     */
    private Integer getHighActionFromIndex(int actionIndex) {
        Integer actionInt = null;
        switch (actionIndex) {
            case LOG_INDEX:
                actionInt = 0;
                break;
            case QUARANTINE_INDEX:
                actionInt = 1;
                break;
        }

        return actionInt;
    }

    /**
     * Only code 0 selects Log; null or any other code, for example 1 or 3, selects Quarantine.
     */
    private int getIndexFromHighAction(Integer actionInt) {
        int actionIndex = QUARANTINE_INDEX;
        if (actionInt != null) {
            if (actionInt.equals(0)) {
                actionIndex = LOG_INDEX;
            } 
        }

        return actionIndex;
    }

    /**
     * Disabled is stored as code 3, not as its index 2, so the index and the code differ for that
     * entry.
     */
    private Integer getLowActionFromIndex(int actionIndex) {
        Integer intAction = null;

        switch (actionIndex) {
            case LOG_INDEX:
                intAction = 0;
                break;
            case QUARANTINE_INDEX:
                intAction = 1;
                break;
            case DISABLED_INDEX:
                intAction = 3;
                break;
        }

        return intAction;
    }

    /**
     * Null and any code other than 0 or 3, including 1 and 2, map to Quarantine; 0 maps to Log and
     * 3 to Disabled.
     */
    private int getIndexFromLowAction(Integer actionInt) {
        if(actionInt == null)
          return QUARANTINE_INDEX;
        
        int actionIndex = QUARANTINE_INDEX;   
        if (actionInt.equals(0)) {
            actionIndex = LOG_INDEX;
        } else if (actionInt.equals(3)) {
            actionIndex = DISABLED_INDEX;
        } 

        return actionIndex;
    }

    /**
     * Changes only whether the locks and combos can be edited; selections and the model stay as
     * they are.
     */
    public void setPanelEnabled(boolean enabled) {
        highConfidenceLock.setEnabled(enabled);
        jCmbHighConfidenceActionList.setEnabled(enabled);

        lowConfidenceLock.setEnabled(enabled);
        jCmbLowConfidenceActionList.setEnabled(enabled);
    }
}
