/*
 * Shows and edits the submission and reputation settings of an ExternalCommunicationObject as a
 * column of check boxes, with lock boxes beside the two top-level toggles. Most boxes write their
 * new value into the object as soon as the user clicks. save copies the lock boxes and the five
 * option boxes in one pass. setObject loads the object into the boxes. After the no-argument
 * constructor it must run before any click, since every listener dereferences extCommObj. The
 * submission toggle enables or disables the option boxes beneath it, and the SONAR detection box
 * drives the SONAR heuristic box.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ExternalCommunicationObject;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.LockCheckBox;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The submission panel provide the UI to set submission setting.
 */
public class SubmissionPanel extends AvTemplatePane implements
        ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;

    /**
     * Read and written by the listeners, setObject, save and setReadOnly. After the no-argument
     * constructor it stays null until setObject binds one.
     */
    private ExternalCommunicationObject extCommObj;

    /**
     * The top-level submission toggle has an ItemListener, which also fires on setSelected calls
     * that change its state. The other boxes use ActionListeners, which fire only on user clicks.
     */
    private JCheckBox enableSubmissionEnabledChk;
    /**
     * Lock boxes have no listeners, so their state reaches the object only through save.
     */
    private JCheckBox lockEnableSubmissionChk;
    private JCheckBox enableReputationEnabledChk;
    private JCheckBox lockEnableReputationChk;
    private JCheckBox enableMrCleanSubmissionChk;
    private JCheckBox enableAvDetectionSubmissionChk;
    private JCheckBox enableAvHeuristicSubmissionChk;
    private JCheckBox enableAvSonarHeuristicSubmissionChk;
    private JCheckBox enableAvSonarDetectionSubmissionChk;
    private JLabel    additionalInfoLabel;
    /**
     * Loaded per instance from a resource resolved relative to ConsoleMain's package. Both info
     * labels in this panel share it.
     */
    private final ImageIcon infoIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("IconAlert.gif")));

    /**
     * Static constants call the static getString, so they are resolved once when the class is
     * initialised.
     */
    private static final String 
        TITLE = getString("SubmissionPanel.submissionTitle");

    private static final String 
        DESC = getString("SubmissionPanel.submissionDesc");

    /**
     * Construction the policy page without an ExternalCommunicationObject;
     * one is bound later through setObject.
     *
     */
    public SubmissionPanel() {
        // Leaves extCommObj null, so setObject must bind an object before any box is clicked or
        // setReadOnly is called.
        super(TITLE, DESC);
        initialize();
    }

    /**
     * Construction the policy page with binding ExternalCommunicationObject to
     * the summary panel
     *
     * @param commObj
     */
    public SubmissionPanel(ExternalCommunicationObject commObj) {
        super(TITLE, DESC);
        // initialize does not read the object, so the boxes show their unselected defaults until
        // setObject loads real values.
        this.extCommObj = commObj;
        initialize();
    }

    /**
     * Initializes the window and component.
     */
    private void initialize() {

        // create check box for the panel
        enableSubmissionEnabledChk = new JCheckBox(
            getString("SubmissionPanel.submissionsSettings"));
        // Each state change writes the submissions flag, then reloads the five option boxes from
        // the object and enables or disables them. Because setSelected also triggers this,
        // setObject reaches it too.
        enableSubmissionEnabledChk.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) 
                {
                    extCommObj.setSubmissionsSetting(true);
                    enableSubmissionsOptions(true);
                } else {
                    extCommObj.setSubmissionsSetting(false);
                    // Turning submissions off does not clear the options. They are reloaded with
                    // their stored values and only greyed out, and save later writes those same
                    // values back.
                    enableSubmissionsOptions(false);

                }
            }
        });

        enableAvDetectionSubmissionChk = new JCheckBox(
            getString("SubmissionPanel.avDetectionSubmission"));
        // An ActionListener does not fire on the setSelected calls in enableSubmissionsOptions, so
        // loading values into this box never writes them back to the object.
        enableAvDetectionSubmissionChk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (enableAvDetectionSubmissionChk.isSelected()) {
                    extCommObj.setAvSubmissionSetting(true);
                } else {
                    extCommObj.setAvSubmissionSetting(false);
                }
            }
        });

        enableAvHeuristicSubmissionChk = new JCheckBox(
            getString("SubmissionPanel.avHeuristicSubmission"));
        enableAvHeuristicSubmissionChk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (enableAvHeuristicSubmissionChk.isSelected()) {
                    extCommObj.setAvSilentSubmissionSetting(true);
                } else {
                    extCommObj.setAvSilentSubmissionSetting(false);
                }
            }
        });

        enableAvSonarHeuristicSubmissionChk = new JCheckBox(
            getString("SubmissionPanel.avSonarHeuristicSubmission"));
        enableAvSonarHeuristicSubmissionChk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (enableAvSonarHeuristicSubmissionChk.isSelected()) {
                    extCommObj.setEnableSONARGoodSubmissions(true);
                } else {
                    extCommObj.setEnableSONARGoodSubmissions(false);
                }
            }
        });

        enableAvSonarDetectionSubmissionChk = new JCheckBox(
            getString("SubmissionPanel.avSonarDetectionSubmission"));
        enableAvSonarDetectionSubmissionChk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Checking sets both SONAR flags true, selects the heuristic box and makes it
                // editable. Unchecking clears both flags, deselects the heuristic box and disables
                // it. setSelected does not fire the heuristic box's ActionListener, so its flag is
                // written here directly.
                if (enableAvSonarDetectionSubmissionChk.isSelected()) {
                    enableAvSonarHeuristicSubmissionChk.setSelected(true);
                    extCommObj.setEnableSONARBadSubmissions(true);
                    extCommObj.setEnableSONARGoodSubmissions(true);
                    enableAvSonarHeuristicSubmissionChk.setEnabled(true);
                } else {
                    enableAvSonarHeuristicSubmissionChk.setSelected(false);
                    extCommObj.setEnableSONARBadSubmissions(false);
                    extCommObj.setEnableSONARGoodSubmissions(false);
                    enableAvSonarHeuristicSubmissionChk.setEnabled(false);
                }
            }
        });

        additionalInfoLabel = new JLabel(
            getString("SubmissionPanel.additionalInfoLabel"));
        lockEnableSubmissionChk = new LockCheckBox(Boolean.FALSE);

        // With the shared lock icon as the selected icon, a checked lock box shows a lock instead
        // of a tick.
        lockEnableSubmissionChk.setSelectedIcon(AvConstants.lockIcon);
        enableMrCleanSubmissionChk = new JCheckBox(
            getString("SubmissionPanel.mrCleanSubmission"));
        enableMrCleanSubmissionChk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (enableMrCleanSubmissionChk.isSelected()) {
                    extCommObj.setMrCleanSubmissionSetting(true);
                } else {
                    extCommObj.setMrCleanSubmissionSetting(false);
                }
            }
        });

        enableReputationEnabledChk = new JCheckBox(
            getString("SubmissionPanel.reputation"));

        enableReputationEnabledChk.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (enableReputationEnabledChk.isSelected()) {
                    extCommObj.setReputationSetting(true);
                } else {
                    // Turning reputation off needs confirmation, turning it on does not.
                    // showConfirmDialog returns 0 for Yes, 1 for No and -1 when the dialog is
                    // closed. Anything but Yes keeps reputation on: pressing No gives 1, so the
                    // box is re-checked and setReputationSetting(true) runs.
                    int option = JOptionPane.showConfirmDialog(Manager
                            .getFrame(), getString("SubmissionPanel.reputation.warningMessage"),
                            getString("SubmissionPanel.reputation.warningTitleText"), JOptionPane.YES_NO_OPTION);
                    if (option != 0) {
                        enableReputationEnabledChk.setSelected(true);
                        extCommObj.setReputationSetting(true);
                    } else {
                        enableReputationEnabledChk.setSelected(false);
                        extCommObj.setReputationSetting(false);
                    }
                }
            }
        });

        lockEnableReputationChk = new LockCheckBox(Boolean.FALSE);
        lockEnableReputationChk.setSelectedIcon(AvConstants.lockIcon);

        // Add a main panel
        JPanel mainPanel = new JPanel();
        // Lock boxes go in column 0 and options in column 1. Left insets indent the option boxes
        // by 32, or by 50 for the SONAR heuristic box so it sits under its detection box.
        GridBagLayout gridbag = new GridBagLayout();
        mainPanel.setLayout(gridbag);

        mainPanel.add(
            lockEnableSubmissionChk,
            new GridBagConstraints(
                0, 
                0, 
                1, 
                1, 
                0.0, 
                0.0, 
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, 
                new Insets(4, 0, 0, 0), 
                0, 
                0));
        mainPanel.add(
            enableSubmissionEnabledChk, 
            new GridBagConstraints(
                1, 
                0, 
                1, 
                1, 
                0.0, 
                0.0, 
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, 
                new Insets(5, 0, 5, 10), 
                0, 
                0));
        // Row 1 places the info label under the submission toggle with a 21-pixel indent.
        mainPanel.add(
                additionalInfoLabel, 
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, 
                         new Insets(
                        		 0, 21, 5,
                                5), 0, 0));
        mainPanel.add(
                enableMrCleanSubmissionChk, 
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, 
                        new Insets(
                        		7, 32, 0,
                                5), 0, 0));
        mainPanel.add(
            enableAvDetectionSubmissionChk, 
            new GridBagConstraints(
                1, 
                3, 
                1, 
                1, 
                0.0, 
                0.0, 
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, 
                new Insets(3, 32, 0, 0), 0, 0));
        mainPanel.add(
                enableAvHeuristicSubmissionChk,
                new GridBagConstraints(
                    1, 
                    4, 
                    1, 
                    1, 
                    0.0, 
                    0.0, 
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, 
                    new Insets(3, 32, 0, 0), 0, 0));
        mainPanel.add(
                enableAvSonarDetectionSubmissionChk,
                new GridBagConstraints(
                    1, 
                    5, 
                    1, 
                    1, 
                    0.0, 
                    0.0, 
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, 
                    new Insets(3, 32, 0, 0), 0, 0));
        mainPanel.add(
                enableAvSonarHeuristicSubmissionChk,
                new GridBagConstraints(
                    1, 
                    6, 
                    3, 
                    1, 
                    0.0, 
                    0.0, 
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, 
                    new Insets(3, 50, 0, 0), 0, 0));
        
        HtmlEnabledJLabel submissionDesc = new HtmlEnabledJLabel(
            getString("SubmissionPanel.submission.help"));
        
        //Submission Icon
        JLabel iconLabel = new JLabel("");
        iconLabel.setIcon(infoIcon);
        // The icon and the help text share cell (1, 8). Their left insets of 32 and 62 place the
        // text 30 pixels right of the icon. Row 7 is empty, and GridBagLayout gives empty rows no
        // height.
        mainPanel.add(
            iconLabel, 
            new GridBagConstraints(
                1, 
                8, 
                1, 
                1, 
                0.0, 
                0.0, 
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, 
                new Insets(13, 32, 0, 0), 0, 0));
        
        mainPanel.add(
            submissionDesc,
            new GridBagConstraints(
                1, 
                8, 
                1, 
                1, 
                0.0, 
                0.0, 
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, 
                new Insets(10, 62, 0, 0), 0, 0));

        // Reputation lock and toggle share row 9, with a 15-pixel top gap separating them from the
        // submission block.
        mainPanel.add(
            lockEnableReputationChk, 
            new GridBagConstraints(
                0, 
                9, 
                1, 
                1, 
                0.0, 
                0.0, 
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, 
                new Insets(15, 0, 0, 0), 0, 0));
        mainPanel.add(
            enableReputationEnabledChk, 
            new GridBagConstraints(
                1, 
                9, 
                1, 
                1, 
                0.0, 
                0.0, 
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, 
                new Insets(15, 0, 0, 5), 0, 0));

        // Add reputation description
        StringBuffer reputationTextbuffer = new StringBuffer(50);

        // Wrapping the text in html and body tags makes the label render it as HTML. The
        // submission help text is passed on unwrapped.
        reputationTextbuffer.append("<html><body>");
        reputationTextbuffer.append(getString("SubmissionPanel.reputationDesc"));
        reputationTextbuffer.append("</body></html>");
        HtmlEnabledJLabel submissionTextLabel = new HtmlEnabledJLabel(
            reputationTextbuffer.toString());
        JLabel submissionTextIcon = new JLabel();
        submissionTextIcon.setIcon(infoIcon);
        // Row 20 only has to come after row 9, because the empty rows between them take no space.
        // The icon and text share one cell spanning both columns, offset by left insets of 55 and
        // 85.
        mainPanel.add(
            submissionTextIcon, 
            new GridBagConstraints(
                0, 
                20, 
                2, 
                1, 
                0.0, 
                0.0, 
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, 
                new Insets(5, 55, 10, 5), 0, 0));

        mainPanel.add(submissionTextLabel,
            new GridBagConstraints(
                0, 
                20, 
                2, 
                1, 
                0.0, 
                0.0, 
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, 
                new Insets(5, 85, 10, 5), 0, 0));

        // Now we have to add a border layout for the main panel
        JPanel temp = new JPanel(new BorderLayout());
        // BEFORE_LINE_BEGINS is the same as LINE_START. It keeps mainPanel at its preferred width
        // on the leading side instead of stretching it across the page.
        temp.add(mainPanel, BorderLayout.BEFORE_LINE_BEGINS);

        this.add(temp);
    }

    /**
     * Load the submission items from the object and enable or disable
     * them depending on val
     *
     * @param val
     */
    private void enableSubmissionsOptions(boolean val) {

       //mrClean 
        enableMrCleanSubmissionChk.setSelected(extCommObj.isMrCleanSubmissionsEnabled());
        
        // AV
        enableAvDetectionSubmissionChk.setSelected(extCommObj.isAvSubmissionsEnabled());
        
        // These setSelected calls fire no ActionEvent, so reloading the boxes from extCommObj
        // changes only the view.
        enableAvHeuristicSubmissionChk.setSelected(extCommObj.isAvSilentSubmissionsEnabled());
        
        enableAvSonarHeuristicSubmissionChk.setSelected(extCommObj.isSONARGoodSubmissionsEnable());
        enableAvSonarDetectionSubmissionChk.setSelected(extCommObj.isSONARBadSubmissionsEnable());
        
        // Enabled state comes only from val. When val is true, the SONAR heuristic box is enabled
        // whether or not SONAR detection is checked.
        enableMrCleanSubmissionChk.setEnabled(val);
        enableAvDetectionSubmissionChk.setEnabled(val);
        enableAvHeuristicSubmissionChk.setEnabled(val);
        enableAvSonarDetectionSubmissionChk.setEnabled(val);
        enableAvSonarHeuristicSubmissionChk.setEnabled(val);
    }

    /**
     * Bind the external communication object and show its settings.
     *
     * @param extComObj
     */
    public void setObject(ExternalCommunicationObject extComObj) {
        // Assign before touching the boxes, because setSelected on the submission toggle can fire
        // its ItemListener, which writes to extCommObj. For example, an unchecked toggle bound to
        // an object with submissions on fires SELECTED, writes true back and enables the options.
        this.extCommObj = extComObj;
        
        enableSubmissionEnabledChk.setSelected(extCommObj.isSubmissionsEnabled());
        enableReputationEnabledChk.setSelected(extCommObj.isReputationEnabled());
        // Called explicitly because the ItemListener does not fire when the toggle already matches
        // the loaded value.
        enableSubmissionsOptions(extCommObj.isSubmissionsEnabled());
        
        // Lock boxes have no listeners, so setting them here only updates the view.
        lockEnableSubmissionChk.setSelected(extCommObj.getLockEnableSubmissions());
        lockEnableReputationChk.setSelected(extCommObj.getLockEnableReputation());
    }

    /**
     * Save the object to external communication object
     */
    public void save() {

        // For lock setting
        extCommObj.setLockEnableSubmissions(lockEnableSubmissionChk.isSelected());

        // save writes the two lock boxes and the five option boxes. The submission and reputation
        // toggles are not written here; their listeners stored each change when it happened.
        extCommObj.setLockEnableReputation(lockEnableReputationChk.isSelected());

        // MR Clean Submission
        extCommObj.setMrCleanSubmissionSetting(enableMrCleanSubmissionChk.isSelected());

        // Av 
        extCommObj.setAvSubmissionSetting(enableAvDetectionSubmissionChk.isSelected());
        
        extCommObj.setAvSilentSubmissionSetting(enableAvHeuristicSubmissionChk.isSelected());
        
        // Both SONAR flags are copied from their own boxes. This overwrites whatever the detection
        // listener wrote with the boxes' final states.
        extCommObj.setEnableSONARGoodSubmissions(enableAvSonarHeuristicSubmissionChk.isSelected());
        
        extCommObj.setEnableSONARBadSubmissions(enableAvSonarDetectionSubmissionChk.isSelected());

    }

    /**
     * @param propertyKey
     * @return the localized text for the key
     */
    private static String getString(String propertyKey) {
        // Every key is looked up in the same policydialog bundle that SelectDlg uses. The method
        // is static so the TITLE and DESC initialisers can call it.
        return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog", 
            propertyKey);
    }

    // help token for this page
    @Override
    public String getContentSensitiveHelpToken() {
        // Fixed token that identifies this page to the context-sensitive help.
        return "sesm_policies_dialog_av_submission"; 
    }

    /**
     * This will set the UI to be read-only
     */
    public void setReadOnly() {
        // Reloads the option values from extCommObj before disabling them, so a bound object is
        // required.
        enableSubmissionsOptions(false);
        enableSubmissionEnabledChk.setEnabled(false);
        enableReputationEnabledChk.setEnabled(false);
    }
}
