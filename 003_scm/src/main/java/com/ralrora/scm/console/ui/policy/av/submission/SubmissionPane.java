/*
 * Builds a Swing panel for the submission settings of an AV template policy, with a process
 * section, a rates section and a quarantine section. The constructor builds every widget once
 * through the lazy pane getters. setObject then wraps an AvSubmission in an AvSubmissionObject and
 * copies its values into the widgets, after which the three check box handlers enable or disable
 * the fields that depend on them. A caller runs valuesValid, which checks only the quarantine
 * server fields and reports the first problem in an error dialog, and then save, which writes the
 * widget state back into the same AvSubmissionObject. save reads submissionObj, so setObject has
 * to run before it.
 */
package com.ralrora.scm.console.ui.policy.av.submission;

import com.ralrora.scm.common.configobject.schema.AvSubmission;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvSubmissionObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * This is a pane for the submission settings of the AV Template policy dialog.
 *
 */

public class SubmissionPane 
    extends JPanel
        implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;

    /**
     * Shared message source. Every label, title, dialog text and protocol name below is looked up
     * from it under the SUBMISSION bundle name with a SubmissionPane.* key.
     */
    private static final MessageResources MSGRES = 
            MessageResources.getInstance();

    /**
     * Bundle name passed as the first argument of every MSGRES.getString call in this class.
     */
    private static final String SUBMISSION =
        "com.ralrora.scm.console.ui.policy.av.submission.avsubmission";
    
    /**
     * Combo box entries for the quarantine protocol, looked up once when the class loads. Only the
     * index is stored: save passes getSelectedIndex and updatePanel selects getQServerProtocol.
     * Index 0 and 1 must therefore keep matching the stored protocol values, and reordering these
     * entries would swap the saved setting.
     */
    private static final String[] PROTOCOLS = 
    	new String[] {
    		MSGRES.getString(SUBMISSION,
	                         "SubmissionPane.combobox.ip"),
	        MSGRES.getString(SUBMISSION,
	                         "SubmissionPane.combobox.spx")
        };

    // Panes    
 
    private AvTemplatePane processPane;
    /**
     * Like processPane and quarantinePane, this stays null until its getter first runs from
     * initialize.
     */
    private AvTemplatePane ratesPane;
    private AvTemplatePane quarantinePane;
    
    /**
     * Process group: a lock box, an enable box, and a label and percentage spinner that
     * processSubmitChanged enables only while jCbxProcess is checked. All of them feed
     * setSumitProcess in save.
     */
    private LockCheckBox jCbxProcessLock;
    private JCheckBox jCbxProcess;
    private JLabel jLProcess;
    private JSpinner jSpnProcess;

    /**
     * Same four-part group for rates, kept in step by ratesSubmitChanged and saved through
     * setSumitRates.
     */
    private LockCheckBox jCbxRatesLock;
    private JCheckBox jCbxRates;
    private JLabel jLRates;
    private JSpinner jSpnRates;
    
    /**
     * Has no listener and controls no other field; its state is copied straight to
     * setSubmitToSRServer in save.
     */
    private JCheckBox jCbxSPServer;
    
    /**
     * When checked, enables the server, port, retry and protocol fields and their labels.
     * valuesValid checks those fields only while this box is checked.
     */
    private JCheckBox jCbxQServer;
    private JTextField jTFServer;
    private JTextField jTFPort;
    private JSpinner jSpnRetry;
    private JComboBox<String> jCmbProtocol;

    private JLabel jLServer;
    private JLabel jLPort;
    private JLabel jLRetry;
    private JLabel jLSecond;
    private JLabel jLProtocol;
    
    /**
     * Wrapper around the AvSubmission given to setObject. It is null until then and is replaced by
     * a new wrapper on every setObject call.
     */
    private AvSubmissionObject submissionObj;
    
    /**
     * Default constructor. Initializes the screen.
     */
    public SubmissionPane() {
        // Builds all widgets now, so every field used by save, updatePanel and the handlers is
        // non-null once construction ends.
        initialize();
    }
    
    /**
     * Saves all the changes in the panel to the submission object.
     */
    public void save() {

        // Passes the lock box, the enable box and the spinner value in that order. The spinner
        // models hold Integer values, so the cast holds. The percentage is saved even while the
        // enable box is unchecked and the spinner is greyed out.
        submissionObj.setSumitProcess(jCbxProcessLock.isSelected(),
                                      jCbxProcess.isSelected(),
                                      ((Integer)(jSpnProcess.getValue())).intValue());
        // Same pattern for rates; a disabled rates spinner still contributes its value.
        submissionObj.setSumitRates(jCbxRatesLock.isSelected(),
                                    jCbxRates.isSelected(),
                                    ((Integer)(jSpnRates.getValue())).intValue());
        submissionObj.setSubmitToSRServer(jCbxSPServer.isSelected());
        // Reads the port with Integer.parseInt, so the port field must hold digits here. The
        // document on jTFPort limits typed input to numbers up to 65535, and valuesValid rejects a
        // blank port while the quarantine server box is checked, so valuesValid should run before
        // save. A blank port with the box unchecked keeps the stored port.
        submissionObj.setSubmitToQServer(jCbxQServer.isSelected(),
                                         jTFServer.getText(),
                                         jTFPort.getText().trim().length() == 0
                                             ? Integer.parseInt(submissionObj.getQServerPort())
                                             : Integer.parseInt(jTFPort.getText().trim()),
                                         ((Integer)(jSpnRetry.getValue())).intValue(),
                                         jCmbProtocol.getSelectedIndex());
    }
    
    /**
     * Lays out the process, rates and quarantine sections.
     * 
     */
    private void initialize() {
    
        setLayout(new VerticalFlowLayout());
        
        // Fixed preferred size of 650 by 530 pixels, so the sections' own sizes do not decide the
        // pane's preferred size.
        this.setPreferredSize(new Dimension(650,530));
        
        // Besides adding the sections in order, these getter calls create every widget of each
        // section, which the handlers, updatePanel and save depend on.
        add(getProcessPane());
        add(getRatesPane());
        add(getQuarantinePane());                        
    }
    
    /**
     * This method initializes the processPane    
     *  
     * @return JPanel   
     */
    private JPanel getProcessPane() {

        // Builds the section only on the first call; later calls return the same pane. initialize
        // is the only caller, so this runs once.
        if (processPane == null) {

            // Shown with AvConstants.lockIcon while selected. Its selection is loaded from
            // isSubmitProcessLocked and saved as the first argument of setSumitProcess.
            jCbxProcessLock = new LockCheckBox(Boolean.FALSE.booleanValue());
            jCbxProcessLock.setSelectedIcon(AvConstants.lockIcon);
            jCbxProcess = new JCheckBox(MSGRES.getString(SUBMISSION,
                                                         "SubmissionPane.checkbox.process"));

            // A user click fires this listener and refreshes the label and spinner state.
            // Programmatic setSelected in updatePanel does not fire ActionListeners, which is why
            // updatePanel calls processSubmitChanged itself.
            jCbxProcess.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    processSubmitChanged();
                }
            });
            
            // Percentage spinner that starts at 100 and allows 1 to 100 in steps of 1. From 100,
            // the down arrow gives 99 and the up arrow leaves the value at 100.
            jSpnProcess = new JSpinner(new SpinnerNumberModel(100, 1, 100, 1));
            UIUtilities.enableOnlyValidEdits(jSpnProcess);
            jLProcess = new JLabel(MSGRES.getString(SUBMISSION,
                                                    "SubmissionPane.label.process"));
            
            JPanel panel = new JPanel(new GridBagLayout());

            // Row 0 has the lock box in column 0 and the enable box spanning columns 1 and 2. Row
            // 1 has the label in column 1, indented by a 25 pixel left inset, and the spinner in
            // column 2 with a 10 pixel gap.
            panel.add(jCbxProcessLock,
                      new GridBagConstraints(0,0,1,1,0,0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5,0,0,0),0,0));
            panel.add(jCbxProcess,
                      new GridBagConstraints(1,0,2,1,0,0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5,0,0,0),0,0));
            panel.add(jLProcess,
                      new GridBagConstraints(1,1,1,1,0,0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5,25,0,0),0,0));
            panel.add(jSpnProcess,
                      new GridBagConstraints(2,1,1,1,0,0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5,10,0,0),0,0));
            
            // BEFORE_LINE_BEGINS is BorderLayout's leading-edge region. The grid keeps its
            // preferred width at the left in left-to-right orientation instead of being stretched
            // across the pane.
            JPanel p = new JPanel(new BorderLayout());
            p.add(panel, BorderLayout.BEFORE_LINE_BEGINS);
            
            String title = MSGRES.getString(SUBMISSION,
                                            "SubmissionPane.label.processTitle");
            String desc = MSGRES.getString(SUBMISSION,
                                           "SubmissionPane.label.processDesc"); 

            // AvTemplatePane frames the section with the localized title and description, and the
            // aligned panel p goes inside it.
            processPane = new AvTemplatePane(title,desc);
            processPane.add(p);
        }
        return processPane;
    }    

    /**
     * This method initializes the ratesPane    
     *  
     * @return JPanel   
     */
    private JPanel getRatesPane() {

        if (ratesPane == null) {

            // Built the same way as the process section, with the same grid positions, insets and
            // 1 to 100 spinner, and ratesSubmitChanged as the enable handler.
            jCbxRatesLock = new LockCheckBox(Boolean.FALSE.booleanValue());
            jCbxRatesLock.setSelectedIcon(AvConstants.lockIcon);
            jCbxRates = new JCheckBox(MSGRES.getString(SUBMISSION,
                                                       "SubmissionPane.checkbox.rates"));
            jCbxRates.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ratesSubmitChanged();
                }
            });
            jSpnRates = new JSpinner(new SpinnerNumberModel(100, 1, 100, 1));
            UIUtilities.enableOnlyValidEdits(jSpnRates);
            jLRates = new JLabel(MSGRES.getString(SUBMISSION,
                                                  "SubmissionPane.label.rates"));
            

            JPanel panel = new JPanel(new GridBagLayout());

            panel.add(jCbxRatesLock,
                      new GridBagConstraints(0,0,1,1,0,0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5,0,0,0),0,0));
            panel.add(jCbxRates,
                      new GridBagConstraints(1,0,2,1,0,0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5,0,0,0),0,0));
            panel.add(jLRates,
                      new GridBagConstraints(1,1,1,1,0,0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5,25,0,0),0,0));
            panel.add(jSpnRates,
                      new GridBagConstraints(2,1,1,1,0,0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5,10,0,0),0,0));

            JPanel p = new JPanel(new BorderLayout());
            p.add(panel, BorderLayout.BEFORE_LINE_BEGINS);
                        
            String title = MSGRES.getString(SUBMISSION,
                                            "SubmissionPane.label.ratesTitle");
            String desc = MSGRES.getString(SUBMISSION,
                                           "SubmissionPane.label.ratesDesc");

            ratesPane = new AvTemplatePane(title,desc);
            ratesPane.add(p);
        }
        return ratesPane;
    }

    /**
     * This method initializes the quarantinePane    
     *  
     * @return JPanel   
     */
    private JPanel getQuarantinePane() {

        if (quarantinePane == null) {

            jCbxSPServer = new JCheckBox(MSGRES.getString(SUBMISSION,
                                                          "SubmissionPane.checkbox.sp"));
            
            jCbxQServer = new JCheckBox(MSGRES.getString(SUBMISSION,
                                                         "SubmissionPane.checkbox.qserver"));

            // User clicks refresh the dependent fields here; when loading, updatePanel calls
            // quarantineServerChanged directly, for the same reason as in the process section.
            jCbxQServer.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    quarantineServerChanged();
                }
            });

            jLServer = new JLabel(MSGRES.getString(SUBMISSION,
                                                   "SubmissionPane.label.server"));
            jLPort = new JLabel(MSGRES.getString(SUBMISSION,
                                                 "SubmissionPane.label.port"));
            jLRetry = new JLabel(MSGRES.getString(SUBMISSION,
                                                  "SubmissionPane.label.retry"));
            
            jLSecond = new JLabel(MSGRES.getString(SUBMISSION,
                                                   "SubmissionPane.label.seconds"));

            jLProtocol = new JLabel(MSGRES.getString(SUBMISSION,
                                                   "SubmissionPane.label.protocol"));

            jTFServer = new JTextField(40);
            
            // Six columns wide. setDocument replaces the field's default document, so text typed
            // or set through setText passes through NumberPlainDocument.
            jTFPort = new JTextField(6);
            jTFPort.setDocument(new NumberPlainDocument(65535L, true));

            // Retry spinner, shown beside the seconds label, that starts at 600 and allows 100 to
            // 600 in steps of 10. One down arrow from 600 gives 590, and the lowest reachable
            // value is 100.
            jSpnRetry = new JSpinner(new SpinnerNumberModel(600, 100, 600, 10));
            UIUtilities.enableOnlyValidEdits(jSpnRetry);

            jCmbProtocol = new JComboBox<String>(new DefaultComboBoxModel(PROTOCOLS));
            // Widens the combo box by 20 pixels over its computed preferred width; for example, a
            // computed 80 by 24 becomes 100 by 24.
            Dimension size = jCmbProtocol.getPreferredSize();
            jCmbProtocol.setPreferredSize(new Dimension(size.width + 20, 
            											size.height));
            JPanel panel = new JPanel(new GridBagLayout());

            // Rows 0 and 1 hold the two server check boxes across all three columns. Rows 2 to 4
            // hold server, port and retry, with labels in column 0 indented 25 pixels, inputs from
            // column 1, and the seconds label in column 2 of row 4.
            panel.add(jCbxSPServer,
                      new GridBagConstraints(0,0,3,1,0,0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5,0,0,0),0,0));
            panel.add(jCbxQServer,
                      new GridBagConstraints(0,1,3,1,0,0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5,0,0,0),0,0));
            panel.add(jLServer,
                      new GridBagConstraints(0,2,1,1,0,0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5,25,0,0),0,0));            
            panel.add(jTFServer,
                      new GridBagConstraints(1,2,2,1,0,0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5,10,0,0),0,0));
            panel.add(jLPort,
                      new GridBagConstraints(0,3,1,1,0,0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5,25,0,0),0,0));
            panel.add(jTFPort,
                      new GridBagConstraints(1,3,2,1,0,0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5,10,0,0),0,0));
            panel.add(jLRetry,
                      new GridBagConstraints(0,4,1,1,0,0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5,25,0,0),0,0));
            panel.add(jSpnRetry,
                      new GridBagConstraints(1,4,1,1,0,0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5,10,0,0),0,0));
            panel.add(jLSecond,
                      new GridBagConstraints(2,4,1,1,0,0,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5,10,0,0),0,0));

            // Same leading-edge placement as in the other two sections.
            JPanel p = new JPanel();
            p.setLayout(new BorderLayout());
            p.add(panel, BorderLayout.BEFORE_LINE_BEGINS);
            
            String title = MSGRES.getString(SUBMISSION,
                                            "SubmissionPane.label.quarantineTitle");
            String desc = MSGRES.getString(SUBMISSION,
                                           "SubmissionPane.label.quarantineDesc");

            quarantinePane = new AvTemplatePane(title,desc);
            quarantinePane.add(p);
        }
        return quarantinePane;
    }    
    
    /**
     * Handler for changes to the quarantine server check box.  When it
     * is checked, the server information fields are enabled.  When
     * unchecked, they are disabled.
     */
    private void quarantineServerChanged() {

        // Called from the check box listener and at the end of updatePanel. One flag drives all
        // nine components, so the fields and their labels are enabled or disabled together.
        boolean enable = jCbxQServer.isSelected();
        jTFServer.setEnabled(enable);
        jTFPort.setEnabled(enable);
        jSpnRetry.setEnabled(enable);
        jCmbProtocol.setEnabled(enable);
        
        jLServer.setEnabled(enable);
        jLPort.setEnabled(enable);
        jLRetry.setEnabled(enable);
        jLSecond.setEnabled(enable);
        jLProtocol.setEnabled(enable);
    }
    
    /**
     * Handler for changes to the process submission check box.
     */
    private void processSubmitChanged() {
        // Disabling only greys out the label and spinner; their value is still read and saved by
        // save.
        boolean enable = jCbxProcess.isSelected();
        jLProcess.setEnabled(enable);
        jSpnProcess.setEnabled(enable);
    }
    
    /**
     * Handler for changes to the rates submission check box.
     */
    private void ratesSubmitChanged() {
        // Same as processSubmitChanged, applied to the rates label and spinner.
        boolean enable = jCbxRates.isSelected();
        jLRates.setEnabled(enable);
        jSpnRates.setEnabled(enable);
    }
    
    /**
     * Loads the panel from the submissionObj object.
     */
    private void updatePanel() {

        // Each widget is set from the matching getter. The check boxes are set before their
        // handlers run below, so the enabled state follows the loaded values.
        jCbxProcessLock.setSelected(submissionObj.isSubmitProcessLocked());
        jCbxProcess.setSelected(submissionObj.isSubmitProcess());
        jSpnProcess.setValue(Integer.valueOf(submissionObj.getProcessPercentage()));
        
        jCbxRatesLock.setSelected(submissionObj.isSubmitRatesLocked());
        jCbxRates.setSelected(submissionObj.isSubmitRates());
        jSpnRates.setValue(Integer.valueOf(submissionObj.getRatesPercentage()));
        
        jCbxSPServer.setSelected(submissionObj.isSubmitToSRServer());
        jCbxQServer.setSelected(submissionObj.isSubmitToQServer());
        jTFServer.setText(submissionObj.getQServerAddress());
        // The port comes back as a String and goes into the field through its NumberPlainDocument.
        jTFPort.setText(submissionObj.getQServerPort());
        jSpnRetry.setValue(Integer.valueOf(submissionObj.getQServerRetry()));
        // The saved protocol is selected, so save keeps it unless another one is chosen.
        jCmbProtocol.setSelectedIndex(submissionObj.getQServerProtocol());

        // setSelected above does not fire the check boxes' ActionListeners. These explicit calls
        // bring the dependent labels and fields into line; without them, the enabled state would
        // stay as it was for the previous object.
        processSubmitChanged();
        ratesSubmitChanged();
        quarantineServerChanged();
    }   
    
    /**
     * Replaces submissionObj with a fresh wrapper and reloads every widget, discarding unsaved
     * edits in the panel. It must be called before save.
     */
    public void setObject(AvSubmission submission) {
        submissionObj = new AvSubmissionObject(submission);
        updatePanel();
    }
    
    /**
     * Checks that what the user entered in the panel is valid.  In
     * particular, the server name cannot be blank when the quarantine
     * server check box is checked.
     * 
     * @return a boolean indicating the result of the validation.
     */
    public boolean valuesValid() {
        // With the quarantine box unchecked, nothing is checked and the method returns true, even
        // if the server and port fields are blank.
        if (jCbxQServer.isSelected()) {
            if (jTFServer.getText().trim().length() == 0) {
                // Each failed check shows a modal error dialog over Manager.getFrame() and returns
                // at once, so the user sees at most one message per call.
                JOptionPane.showMessageDialog(Manager.getFrame(),
                                              MSGRES.getString(SUBMISSION,
                                                               "SubmissionPane.dialog.error.serverName.msg"),
                                              MSGRES.getString(SUBMISSION,
                                                               "SubmissionPane.dialog.error.title"),
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (jTFServer.getText().indexOf("\\n") > -1 || jTFServer.getText().indexOf("\\r") > -1 ) { 
                JOptionPane.showMessageDialog(Manager.getFrame(),
                                              MSGRES.getString(SUBMISSION,
                                                               "SubmissionPane.dialog.error.serverName.invalid"),
                                              MSGRES.getString(SUBMISSION,
                                                               "SubmissionPane.dialog.error.title"),
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // The text is trimmed, so a port made only of spaces counts as blank. Only blankness
            // is tested here.
            String port = jTFPort.getText().trim(); 
            if (port.length() == 0) {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                                              MSGRES.getString(SUBMISSION,
                                                               "SubmissionPane.dialog.error.port.msg"),
                                              MSGRES.getString(SUBMISSION,
                                                               "SubmissionPane.dialog.error.title"),
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
        } 
        return true;
    }
    
    /**
     * Fixed token returned for ContentSensitiveHelpPage, the same for every instance and every
     * state of the pane.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_submission";
    }        
}
