/*
 * Modal dialog with five check boxes, each mirroring one submission switch on an
 * ExternalCommunicationObject. The constructor stores the object before building the content,
 * because getOptionsPanel reads it to preset the boxes. commit writes each box's state back
 * through the matching setter. With a null object the boxes start unselected and commit changes
 * nothing. All visible text comes from the policydialog message bundle through getString.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.ExternalCommunicationObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for editing the additional submission options.
 */
public class SubmissionOptionsDialog extends DialogBase {

    /**
     * Source of the initial check box states and target of commit; may be null.
     */
    private ExternalCommunicationObject extCommObj;
    private JPanel jPanel; // A wrapper panel for options pane and button panel
    private JPanel jOptionsPanel; // This is the panel that holds the actual options
    private static final long serialVersionUID = 1L;

    private JCheckBox enableMrCleanSubmissionChk;
    private JCheckBox enableAvSonarAdvancedHeuristicSubmissionChk;
    private JCheckBox enableIntrusionPreventionSubmissionChk;
    private JCheckBox enableStatPingsSubmissionChk;
    private JCheckBox enableFileSubmissionChk;

    /**
     * getString is static because it is evaluated in the super(...) arguments here and in the
     * dialog constructor, where instance methods cannot yet be called.
     */
    private static class MainPanel extends AvTemplatePane {
        /**
         * serial version uid.
         */
        private static final long serialVersionUID = 1L;

        public MainPanel() {
            super(getString("SubmissionPanel.moreOptionsTitle"), getString("SubmissionPanel.moreOptionsDesc"));

        }
    }

    public SubmissionOptionsDialog(ExternalCommunicationObject commObj) {
        super(Manager.getFrame(), getString("SubmissionPanel.moreOptionsDialogTitle"), true, false);
        // Must be set before getJPanel below, since building the options panel reads it to preset
        // the check boxes.
        extCommObj = commObj;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setContentPane(getJPanel());
        pack();
        UiUtilities.centerComponent(this);
    }

    @Override
    protected void commit() {
        // The check boxes used below exist because the constructor has already built the options
        // panel through getJPanel.
        if (extCommObj == null)
            return;
        extCommObj.setMrCleanSubmissionSetting(enableMrCleanSubmissionChk.isSelected());
        extCommObj.setEnableSONARAdvGoodSubmissions(enableAvSonarAdvancedHeuristicSubmissionChk.isSelected());
        extCommObj.setEnableIntrusionPrevSubmissions(enableIntrusionPreventionSubmissionChk.isSelected());
        extCommObj.setEnableStatPingsSubmission(enableStatPingsSubmissionChk.isSelected());
        extCommObj.setEnableFileSubmissions(enableFileSubmissionChk.isSelected());
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
        if (jPanel == null) {
            jPanel = new JPanel();
            jPanel.setLayout(new BorderLayout());
            // In the NORTH slot the options panel keeps its preferred height, and the buttons stay
            // at the bottom.
            jPanel.add(getOptionsPanel(), BorderLayout.NORTH);
            jPanel.add(getButtonPanel(), BorderLayout.SOUTH);
        }
        return jPanel;
    }

    private JPanel getOptionsPanel() {
        if (jOptionsPanel == null) {
            jOptionsPanel = new MainPanel();

            // Stacks the check boxes vertically in the order they are added, indented 20 pixels on
            // the left and 10 on the right.
            JPanel jInnerPanel = new JPanel();
            jInnerPanel.setLayout(new VerticalFlowLayout());
            jInnerPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 10));

            JLabel label = new JLabel(getString("SubmissionPanel.moreOptionsLabel"));
            label.setBorder(BorderFactory.createEmptyBorder(20, 10, 0, 10));

            enableMrCleanSubmissionChk = new JCheckBox(getString("SubmissionPanel.mrCleanSubmission"));
            enableAvSonarAdvancedHeuristicSubmissionChk = new JCheckBox(getString("SubmissionPanel.avSonarAdvancedHeuristicSubmission"));
            enableIntrusionPreventionSubmissionChk = new JCheckBox(getString("SubmissionPanel.intrusionPreventionSubmission"));
            enableStatPingsSubmissionChk = new JCheckBox(getString("SubmissionPanel.statpingsSubmission"));
            enableFileSubmissionChk = new JCheckBox(getString("SubmissionPanel.fileSubmission"));

            jInnerPanel.add(enableMrCleanSubmissionChk);
            jInnerPanel.add(enableAvSonarAdvancedHeuristicSubmissionChk);
            jInnerPanel.add(enableIntrusionPreventionSubmissionChk);
            jInnerPanel.add(enableStatPingsSubmissionChk);
            jInnerPanel.add(enableFileSubmissionChk);

            jOptionsPanel.add(label);
            jOptionsPanel.add(jInnerPanel);

            // Presetting happens only on the first call, because later calls skip this block once
            // jOptionsPanel is set; with a null object every box keeps its default unselected
            // state.
            if (extCommObj != null) {
                enableMrCleanSubmissionChk.setSelected(extCommObj.isMrCleanSubmissionsEnabled());
                enableAvSonarAdvancedHeuristicSubmissionChk.setSelected(extCommObj.isSONARAdvGoodSubmissionsEnable());
                enableIntrusionPreventionSubmissionChk.setSelected(extCommObj.isIntrusionPrevSubmissionsEnable());
                enableStatPingsSubmissionChk.setSelected(extCommObj.isStatPingsSubmissionsEnable());
                enableFileSubmissionChk.setSelected(extCommObj.isEnableFileSubmissions());
            }
        }
        return jOptionsPanel;
    }

    /**
     * Looks up a key in the policydialog bundle shared by the dialog title, the panel texts and
     * the check box labels.
     */
    private static String getString(String propertyKey) {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", propertyKey);
    }
}
