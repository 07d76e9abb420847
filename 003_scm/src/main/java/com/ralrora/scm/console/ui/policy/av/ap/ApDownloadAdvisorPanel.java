/*
 * Builds a Swing policy panel for a download reputation feature and moves its settings between the
 * controls and an ApFileDownloadAdvisorObject. The constructor lays out the sections top to bottom
 * and creates each inner panel once. setObject loads a DownloadAdvisorOptions into that wrapper,
 * copies it into the controls and applies the auto-protect file scan state; save validates the
 * days field before writing the controls back. A vertical slider of levels 1 to 9 drives a
 * description label and bold highlighting of the matching tick label. A master checkbox enables or
 * disables the dependent controls, and an optional AutoProtectStateManager listener mirrors
 * auto-protect enable and lock changes onto that checkbox and its lock.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.DownloadAdvisorOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.DaSliderUI;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.ap.interop.AutoProtectStateChangedListener;
import com.ralrora.scm.console.ui.policy.av.ap.interop.AutoProtectStateManager;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApFileDownloadAdvisorObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApFileScanDetailsObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * DownloadAdvisor Panel
 **/
public class ApDownloadAdvisorPanel extends JPanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;

    //Lowest and highest threshold levels
    private static final int LOW_REPUTATION_THRESHOLD_LEVEL = 1;
    /**
     * Bounds of the slider, inclusive; sensitivityLabelMap and confidanceDescMap are filled for
     * exactly these levels, 1 through 9, and the stored threshold is the level times 100.
     */
    private static final int MAX_REPUTATION_THRESHOLD_LEVEL = 9;

    /* panels and GUI components */
    private JPanel enablePane;
    private JPanel thresholdSettingPanel;
    private JPanel reputationAttributesPanel;
    private JCheckBox enableChk;
    private JPanel trustedIntranetPanel;

    private LockCheckBox lockEnableChk;
    private LockCheckBox lockThresholdSettingEnableChk;
    private JLabel sensitivityLabel;
    private HtmlEnabledJLabel confidenceDescriptionTextLabel; //description
    private JSlider downloadAdvisorThresholdSlider; //slider component  for settings Thresold

    /**
     * Wrapper that holds the edited settings; the master and lock checkbox listeners write to it
     * at once, while the other controls reach it only through save().
     */
    private ApFileDownloadAdvisorObject fileDAObject;
    /**
     * Auto-protect file scan state, read by updatePanel to decide whether the master checkbox may
     * be enabled; it must be set (by setObject) before updatePanel runs.
     */
    private ApFileScanDetailsObject apFileScanDetails;

    /**
     * Level to description text, filled by loadConfidanceDescMap for levels 1 to 9 and read by
     * setDescriptionText.
     */
    private Map<Integer, String> confidanceDescMap;

    private ImageIcon helpIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("help16.gif"))); //NOPMD

    private AutoProtectStateManager autoProtectManager;
    /**
     * Held so the listener registered with autoProtectManager stays reachable from this panel.
     */
    private DaAutoProtectHandler daAutoProtectHandler;

    private JCheckBox prevalenceChk;
    private JCheckBox firstSeenTimeChk;
    private JCheckBox trustedIntranetSiteChk;
    private JCheckBox lockTrustedIntranetSiteChk;
    private JComboBox<String> prevalenceCombo;
    private JTextField firstSeenTimeTxt;
    private JLabel reputationActionLabel;

    /**
     * A Hashtable because JSlider.setLabelTable takes a Dictionary; keys are slider levels 1 to 9
     * and the same JLabel objects are bolded by highLightSelectedLevel.
     */
    private Hashtable<Integer, JLabel> sensitivityLabelMap = new Hashtable<Integer, JLabel>();


    /**
     * Builds the whole UI with a fresh wrapper object; the controls keep their built-in defaults
     * (level 3, days "5") until setObject loads real settings.
     */
    public ApDownloadAdvisorPanel(DownloadProtectionPane parentPane) {
        fileDAObject = new ApFileDownloadAdvisorObject();
        initialize();
    }

    /**
     * Validation runs first, so on empty, non-numeric or out-of-range days input the
     * NumberFormatException propagates and nothing is written to fileDAObject.
     */
    public void save() throws ConsoleException {
        ConsoleLogger.log("DownloadAdvisor settings are getting stored");
        isValidate();
        // The slider level is scaled by 100 for storage, so level 3 is saved as 300; updatePanel
        // divides by 100 to reverse it.
        fileDAObject.setDAThreshold(downloadAdvisorThresholdSlider.getValue() * 100);
        fileDAObject.setDALockThreshold(lockThresholdSettingEnableChk.isSelected());
        fileDAObject.setDAPrevalenceThresholdEnable(prevalenceChk.isSelected());
        // The combo index itself is stored, 0 to 8 for its nine entries, and updatePanel selects
        // that same index when loading.
        fileDAObject.setDAPrevalenceThreshold(prevalenceCombo.getSelectedIndex());
        fileDAObject.setDAFirstSeenThresholdEnable(firstSeenTimeChk.isSelected());
        // isValidate has already proved the text parses to 1..999, so this conversion does not
        // fail here.
        fileDAObject.setDAFirstSeenDaysThreshold(new Integer(firstSeenTimeTxt.getText()));
        fileDAObject.setDATrustIntranet(trustedIntranetSiteChk.isSelected());
        fileDAObject.setLockDATrustIntranet(lockTrustedIntranetSiteChk.isSelected());
    }


    /**
     * Creates the inner panel only on first call; every call returns a new FlowLayout wrapper
     * around it, and since Swing moves a component to its newest parent, calling this twice would
     * leave the first wrapper empty.
     */
    private JPanel getEnablePane() {
        if (enablePane == null) {
            enablePane = new JPanel();
            GridBagLayout gridbag = new GridBagLayout();
            enablePane.setLayout(gridbag);

            //lock check box
            lockEnableChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockEnableChk.setSelectedIcon(AvConstants.lockIcon);
            // The lock state is pushed to the model on each click rather than waiting for save().
            lockEnableChk.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    fileDAObject.setDALockEnabled(lockEnableChk.isSelected());
                }
            });
            enablePane.add(lockEnableChk, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

            //enable check box
            enableChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.checkbox.downloadAdvisor"));
            // Clicking writes the enable state to the model and then cascades enablement to the
            // slider and attribute controls.
            enableChk.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    fileDAObject.setDAEnabled(enableChk.isSelected());
                    enableAppropriate();
                }
            });
            enablePane.add(enableChk, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 0), 0, 0));

            //Html enabled label
            StringBuffer buffer = new StringBuffer(50);
            buffer.append("<html><body><a href=\"#\">");
            buffer.append(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.descFileReputation.linkText"));
            buffer.append("</a></body></html>");
            HtmlEnabledJLabel reputationLinkLabel = new HtmlEnabledJLabel(buffer.toString());
            reputationLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            reputationLinkLabel.setIcon(helpIcon);
            // Opens the reputation help topic; failures are shown as a dialog by
            // showFeaturePanelHelp.
            reputationLinkLabel.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    showFeaturePanelHelp("Admin", "sesm_policies_dialog_av_auto_protect_files_download_advisor_whatis_filereputation", true);
                }
            });
            enablePane.add(reputationLinkLabel, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(0, 18, 0, 0), 0, 0));

        }
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.add(enablePane);
        return panel;
    }

    /**
     * Same lazy pattern as getEnablePane; these two checkboxes have no listeners and reach the
     * model only in save().
     */
    private JPanel getIntranetTrustedPane() {
        if (trustedIntranetPanel == null) {
            trustedIntranetPanel = new JPanel();
            GridBagLayout gridbag = new GridBagLayout();
            trustedIntranetPanel.setLayout(gridbag);
            //lock check box
            lockTrustedIntranetSiteChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockTrustedIntranetSiteChk.setSelectedIcon(AvConstants.lockIcon);
            trustedIntranetPanel.add(lockTrustedIntranetSiteChk, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 0, 0), 0, 0));

            //trusted intranet check box
            trustedIntranetSiteChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.checkbox.trustedIntranetSight"));
            trustedIntranetPanel.add(trustedIntranetSiteChk, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 0), 0, 0));

        }
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.add(trustedIntranetPanel);
        return panel;
    }


    /**
     * When auto-protect is off but its lock is on, the lock box is forced on (aplockLockEnabled is
     * true in that branch); in any other case it shows the model's stored lock. Example: (false,
     * true) selects it, (true, true) falls back to getDALockEnabled().
     */
    private void setDaLock(boolean apEnabled, boolean aplockLockEnabled) {
        if (!apEnabled && aplockLockEnabled) {
            lockEnableChk.setSelected(aplockLockEnabled);
        } else {
            lockEnableChk.setSelected(fileDAObject.getDALockEnabled());
        }
    }

    /**
     * Programmatic setSelected fires no ActionEvent, so clearing enableChk here leaves
     * fileDAObject's enable value unchanged; re-enabling later restores the box from that value.
     * enableAppropriate then cascades the new state to the dependent controls.
     */
    private void setDAEnabled(boolean enable) {
        enableChk.setEnabled(enable);
        lockEnableChk.setEnabled(enable);
        if (!enable) {
            enableChk.setSelected(enable);
        } else {
            enableChk.setSelected(fileDAObject.getDAEnabled());
            lockEnableChk.setSelected(fileDAObject.getDALockEnabled());
        }
        enableAppropriate();
    }


    /**
     * Any exception from the help system is swallowed and reported as an error dialog with no
     * parent window.
     */
    private void showFeaturePanelHelp(String context, String topic, boolean single) {
        try {
            HelpUtil.showWhatIsThis(context, topic, single);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.errorURL"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.error"), JOptionPane.ERROR_MESSAGE);
        }
    }


    //Threshold Panel
    private JPanel getThresholdPanel() {
        // Order matters inside this block: the slider and description map must exist, and
        // confidenceDescriptionTextLabel must be created, before setDescriptionText runs further
        // down.
        if (thresholdSettingPanel == null) {
            thresholdSettingPanel = new JPanel();
            GridBagLayout gridbag = new GridBagLayout();
            thresholdSettingPanel.setLayout(gridbag);

            //lock check box
            lockThresholdSettingEnableChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockThresholdSettingEnableChk.setSelectedIcon(AvConstants.lockIcon);
            thresholdSettingPanel.add(lockThresholdSettingEnableChk, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(5, 25, 0, 0), 0, 0));

            JPanel panel1 = new JPanel();
            GridBagLayout gridBag1 = new GridBagLayout();
            panel1.setLayout(gridBag1);

            sensitivityLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.label.thresholdTitle"));
            thresholdSettingPanel.add(sensitivityLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(7, 0, 0, 0), 0, 0));

            //set Slider Attriutes
            setSliderAttibutes();
            loadConfidanceDescMap();

            HtmlEnabledJLabel goodReputationLabel = new HtmlEnabledJLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.label.sliderLavel"));

            panel1.add(goodReputationLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, GridBagConstraints.NORTHWEST, new Insets(0, 5, 0, 0), 0, 0));

            JPanel daThresholdPanel = new JPanel();
            daThresholdPanel.setLayout(new BoxLayout(daThresholdPanel, BoxLayout.LINE_AXIS));

            daThresholdPanel.add(downloadAdvisorThresholdSlider);
            daThresholdPanel.add(Box.createHorizontalStrut(20));
            daThresholdPanel.add(new JSeparator(SwingConstants.VERTICAL));
            daThresholdPanel.add(Box.createHorizontalStrut(5));

            panel1.add(daThresholdPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(0, 5, 0, 0), 0, 0));

            confidenceDescriptionTextLabel = new HtmlEnabledJLabel("");
            confidenceDescriptionTextLabel.setPreferredSize(new Dimension(220, 180));

            panel1.add(confidenceDescriptionTextLabel, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 0, 0, 0), 0, 0));
            panel1.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

            // Fills the description for the slider's starting level (3) so the label is not blank
            // before any settings load.
            setDescriptionText(downloadAdvisorThresholdSlider.getValue());

            JLabel maliciousLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.status.maliciousLabel"));
            maliciousLabel.setIcon(ConsoleMain.maliciousFileIcon);
            JLabel unProvenLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.status.unprovenLabel"));
            unProvenLabel.setIcon(ConsoleMain.unprovenFilesIcon);
            JLabel goodLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.status.goodLabel"));
            goodLabel.setIcon(ConsoleMain.goodFileIcon);


            // Legend row below the slider, placed in columns 1 to 3 of the same grid as the
            // description label.
            panel1.add(maliciousLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
            panel1.add(unProvenLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
            panel1.add(goodLabel, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));

            thresholdSettingPanel.add(panel1, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(0, 10, 0, 0), 0, 0));

        }

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.add(thresholdSettingPanel);
        return panel;
    }

    /**
     * Walks all nine tick labels, bolding the one whose key equals the level and setting the rest
     * plain; a level outside 1..9 leaves every label plain.
     */
    public void highLightSelectedLevel(int confidenceLevel) {
        Collection<?> keys = sensitivityLabelMap.keySet();
        for (Object key : keys) {
            Integer intKey = (Integer) key;
            JLabel label = sensitivityLabelMap.get(intKey);
            if (intKey.intValue() == confidenceLevel) {
                label.setFont(label.getFont().deriveFont(Font.BOLD));
            } else {
                label.setFont(label.getFont().deriveFont(Font.PLAIN));
            }
        }
    }


    //Additional Attributes
    private JPanel getAdditionalReputationAttributePanel() {

        // Lazily built like the other sections; only the master checkbox listener and these
        // checkboxes' own listeners toggle the combo and text field.
        if (reputationAttributesPanel == null) {
            reputationAttributesPanel = new JPanel();
            GridBagLayout gridbag = new GridBagLayout();
            reputationAttributesPanel.setLayout(gridbag);

            reputationActionLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.label.additionalReputationAction"));

            reputationAttributesPanel.add(reputationActionLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(5, 50, 0, 0), 0, 0));

            prevalenceChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.reputationPrevelance.userLabel"));
            reputationAttributesPanel.add(prevalenceChk, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(5, 60, 0, 0), 0, 0));

            // Nine entries in a fixed order; the selected index, not the text, is what gets saved,
            // so reordering these would change the meaning of stored values.
            prevalenceCombo = new JComboBox<String>(
                    new String[]{
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.reputationPrevelance.unknown"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.reputationPrevelance.5users"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.reputationPrevelance.50users"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.reputationPrevelance.100users"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.reputationPrevelance.100susers"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.reputationPrevelance.1000users"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.reputationPrevelance.10000users"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.reputationPrevelance.100000users"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.reputationPrevelance.1000000users")
                    }
            );

            // Enables the combo only while its checkbox is ticked; enableAppropriate applies the
            // same rule when the master checkbox changes.
            prevalenceChk.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    prevalenceCombo.setEnabled(prevalenceChk.isSelected());
                }
            });


            reputationAttributesPanel.add(prevalenceCombo, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(5, 10, 0, 0), 0, 0));
            reputationAttributesPanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.reputationPrevelance.usersLabel")), new GridBagConstraints(2, 1, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(5, 10, 0, 0), 0, 0));


            firstSeenTimeChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.reputationPrevelance.timeLabel"));
            reputationAttributesPanel.add(firstSeenTimeChk, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(7, 60, 0, 0), 0, 0));

            firstSeenTimeTxt = new JTextField(17);
            // Default shown until updatePanel overwrites it with the stored days value.
            firstSeenTimeTxt.setText("5");

            // Mirrors the prevalence pairing: the days field is editable only while its checkbox
            // is ticked.
            firstSeenTimeChk.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    firstSeenTimeTxt.setEnabled(firstSeenTimeChk.isSelected());
                }
            });

            //Restrict the days input through a custom document
            firstSeenTimeTxt.setDocument(new RestrictedPlainDocument(3, true));

            reputationAttributesPanel.add(firstSeenTimeTxt, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(7, 12, 0, 0), 0, 0));

            reputationAttributesPanel.add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.reputationPrevelance.daysLabel")), new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(7, 12, 0, 0), 0, 0));

        }

        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.add(reputationAttributesPanel);
        return panel;
    }


    //Slider Attributes are set here . Inner labels are created here

    private void setSliderAttibutes() {
        //Create a slider component with the following parameters
        // int orientation, int min = 1, int max = 9, int value = 3 (default value)
        downloadAdvisorThresholdSlider = new JSlider(SwingConstants.VERTICAL,
                LOW_REPUTATION_THRESHOLD_LEVEL,
                MAX_REPUTATION_THRESHOLD_LEVEL,
                (MAX_REPUTATION_THRESHOLD_LEVEL / 3));

        downloadAdvisorThresholdSlider.setMinorTickSpacing(1);
        downloadAdvisorThresholdSlider.setMajorTickSpacing(1);
        downloadAdvisorThresholdSlider.setPaintTicks(true);
        // With spacing 1 and snap to ticks, the value always lands on a whole level from 1 to 9.
        downloadAdvisorThresholdSlider.setSnapToTicks(true);
        downloadAdvisorThresholdSlider.setPaintTrack(true);
        downloadAdvisorThresholdSlider.setPaintLabels(true);
        downloadAdvisorThresholdSlider.setOpaque(false);
        UIDefaults defaults = UIManager.getDefaults();
        defaults.put("Slider.verticalThumbIcon", new ImageIcon("./carrot.png"));

        // UIManager defaults are global to the application, so this icon applies to later
        // components that read this key, not only to this slider.
        defaults.put("Slider.verticalThumbIcon", ConsoleMain.thumbIcon);
        downloadAdvisorThresholdSlider.setUI(new DaSliderUI());


        // Levels 1, 5, 6 and 9 go through getLabel, which fixes a preferred size; the other levels
        // use plain JLabels.
        sensitivityLabelMap.put(Integer.valueOf(1), getLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.basic")));
        sensitivityLabelMap.put(Integer.valueOf(2), new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.typical")));
        sensitivityLabelMap.put(Integer.valueOf(3), new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.level3")));
        sensitivityLabelMap.put(Integer.valueOf(4), new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.level4")));
        sensitivityLabelMap.put(Integer.valueOf(5), getLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.high")));
        sensitivityLabelMap.put(Integer.valueOf(6), getLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.level6")));
        sensitivityLabelMap.put(Integer.valueOf(7), new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.level7")));
        sensitivityLabelMap.put(Integer.valueOf(8), new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.level8")));
        sensitivityLabelMap.put(Integer.valueOf(9), getLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.altrahigh")));

        downloadAdvisorThresholdSlider.setLabelTable(sensitivityLabelMap);
        // Acts only once the drag ends, when getValueIsAdjusting() is false; programmatic setValue
        // calls such as updatePanel's also pass this check and refresh the description.
        downloadAdvisorThresholdSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JSlider source = (JSlider) e.getSource();
                if (!source.getValueIsAdjusting()) {
                    int confidenceValue = (int) source.getValue();
                    setDescriptionText(confidenceValue);
                }
            }
        });
    }


    /**
     * Gives a tick label a fixed preferred size of 115 by 10 pixels.
     */
    private JLabel getLabel(String title) {
        JLabel sliderLabel = new JLabel(title);
        sliderLabel.setPreferredSize(new Dimension(115, 10));
        return sliderLabel;
    }


    /**
     * Looks up one message key per level by appending the level number, so level 4 reads the key
     * ending in "desc.level4".
     */
    private void loadConfidanceDescMap() {
        confidanceDescMap = new HashMap<Integer, String>(14);

        for (int level = LOW_REPUTATION_THRESHOLD_LEVEL; level <= MAX_REPUTATION_THRESHOLD_LEVEL; level++) {
            confidanceDescMap.put(level, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.desc.level" + level));
        }
    }

    private void enableAppropriate() {

        boolean isEnabled = enableChk.isSelected();

        downloadAdvisorThresholdSlider.setEnabled(isEnabled);
        lockThresholdSettingEnableChk.setEnabled(isEnabled);
        confidenceDescriptionTextLabel.setEnabled(isEnabled);
        firstSeenTimeChk.setEnabled(isEnabled);
        firstSeenTimeTxt.setEnabled(isEnabled);
        prevalenceChk.setEnabled(isEnabled);
        prevalenceCombo.setEnabled(isEnabled);

        if (prevalenceChk.isSelected()) {
            prevalenceCombo.setEnabled(isEnabled);
        } else {
            prevalenceCombo.setEnabled(false);
        }
        if (firstSeenTimeChk.isSelected()) {
            firstSeenTimeTxt.setEnabled(isEnabled);
        } else {
            firstSeenTimeTxt.setEnabled(false);
        }
    }

    /**
     * Adds the sections in display order under the vertical layout; each getter builds its section
     * on first use, so all controls exist when the constructor returns.
     */
    private void initialize() {
        VerticalFlowLayout thisLayout = new VerticalFlowLayout();
        this.setLayout(thisLayout);
        HtmlEnabledJLabel descriptionLabel = new HtmlEnabledJLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.downloadprotection.description"));
        this.add(descriptionLabel);
        this.add(getEnablePane());
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        this.add(getThresholdPanel());
        this.add(getAdditionalReputationAttributePanel());
        this.add(getIntranetTrustedPane());
        this.add(panel);
    }

    /**
     * Copies every model value into the controls and then overrides the enable and lock boxes from
     * the auto-protect state; apFileScanDetails must be non-null. A stored threshold of 300 puts
     * the slider at 3, and 350 would also give 3 through integer division.
     */
    private void updatePanel() {
        ConsoleLogger.log("APdownloadAdvisor updatePanel method gets called ");
        enableChk.setSelected(fileDAObject.getDAEnabled());
        lockEnableChk.setSelected(fileDAObject.getDALockEnabled());
        lockThresholdSettingEnableChk.setSelected(fileDAObject.getDALockThreshold());
        downloadAdvisorThresholdSlider.setValue(fileDAObject.getDAThreshold() / 100);
        prevalenceChk.setSelected(fileDAObject.getDAPrevalenceThresholdEnable());
        // JComboBox throws IllegalArgumentException for an index past its nine entries, so the
        // stored value must be -1 to 8.
        prevalenceCombo.setSelectedIndex(fileDAObject.getDAPrevalenceThreshold());
        firstSeenTimeChk.setSelected(fileDAObject.getDAFirstSeenThresholdEnable());
        firstSeenTimeTxt.setText(fileDAObject.getDAFirstSeenDaysThreshold() + "");
        trustedIntranetSiteChk.setSelected(fileDAObject.getDATrustIntranet());
        lockTrustedIntranetSiteChk.setSelected(fileDAObject.getLockDATrustIntranet());
        boolean apEnableState = apFileScanDetails.isApFileEnabled();
        setDAEnabled(apEnableState);
        setDaLock(apEnableState, apFileScanDetails.isEnableApFileLocked());
    }

    /**
     * Accepts only days text that parses to 1 through 999. Empty or blank text shows one message,
     * while non-numeric or out-of-range text shows the out-of-bound message. Each failure throws
     * NumberFormatException to the caller after the dialog closes.
     */
    private void isValidate() throws NumberFormatException {
        //Validate the first seen days input
        if (firstSeenTimeTxt.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.message"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.error"), JOptionPane.ERROR_MESSAGE);
            firstSeenTimeTxt.setFocusable(true);
            throw new NumberFormatException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.message"));
        } else {
            try {
                int count = Integer.parseInt(firstSeenTimeTxt.getText());
                // Out-of-range values are turned into a NumberFormatException so the catch below
                // reports them the same way as unparsable text; "0" and "1000" both fail.
                if (count <= 0 || count > 999) {
                    throw new NumberFormatException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.error"));
                }
            } catch (NumberFormatException nfe) {
                JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.outofbound.message"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.error"), JOptionPane.ERROR_MESSAGE);
                firstSeenTimeTxt.setFocusable(true);
                throw nfe;
            }
        }
    }


    /**
     * This method will update the label text of the Select Option Description Label
     */
    public void setDescriptionText(int confidenceLevel) {
        JLabel label = sensitivityLabelMap.get(confidenceLevel);

        String levelText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.label.confidanceLevelText") + " " + label.getText() + ":";

        ConsoleLogger.log("Slider confidence level " + confidenceLevel);

        String confLevelDesc = confidanceDescMap.get(confidenceLevel);

        if (confLevelDesc != null) {
            confidenceDescriptionTextLabel.setText("<html><body><br><br><b>" + levelText + "</b><br><br>" + confLevelDesc + "</font></body></html>");
        }

        highLightSelectedLevel(confidenceLevel);
    }


    /**
     * Fixed token returned to the content-sensitive help system for this page.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_auto_protect_files_download_protection_da";
    }


    /**
     * This is the entry point for the ui to call to set the settings
     *
     * @param fileDownloadAdvisorObj
     */
    public void setObject(DownloadAdvisorOptions fileDownloadAdvisorObj, ApFileScanDetailsObject apFileScanDetails) {
        ConsoleLogger.log("APdownloadAdvisorPanel Setting object");
        this.apFileScanDetails = apFileScanDetails;
        fileDAObject.setObject(fileDownloadAdvisorObj);
        updatePanel();
        enableAppropriate();
    }

    /**
     * Replaces only the scan details reference; no controls are refreshed until updatePanel runs
     * through setObject.
     */
    public void setApObject(ApFileScanDetailsObject apFileScan) {
        this.apFileScanDetails = apFileScan;
    }

    /**
     * A null manager registers nothing; each non-null call registers a new handler with the given
     * manager.
     */
    public void setApStateManager(AutoProtectStateManager apStatemanager) {
        this.autoProtectManager = apStatemanager;

        if (autoProtectManager != null) {
            daAutoProtectHandler = new DaAutoProtectHandler();
            autoProtectManager.registerAutoProtectHandler(daAutoProtectHandler);
        }
    }

    /**
     * Applies enablement before the lock because setDAEnabled restores lockEnableChk from the
     * model, and setDaLock may then force it on.
     */
    private class DaAutoProtectHandler implements AutoProtectStateChangedListener {
        public void autoProtectStateChanged(boolean apEnabled, boolean aplockLockEnabled) {
            setDAEnabled(apEnabled);
            setDaLock(apEnabled, aplockLockEnabled);
        }
    }
}
