/*
 * Builds a Swing panel for the cloud scan settings of an admin-defined scan. The panel has a
 * checkbox that turns cloud scanning on, a vertical slider that picks a threshold level from 1 to
 * 9 with matching description text, and a MalwareActionPanel for download actions. The constructor
 * builds every component, and setObject must then load a SecurityTechnologyObject before
 * saveObject is called, because both paths dereference it. The stored threshold is the slider
 * level times 100 and is divided by 100 when loaded. The cloud scan checkbox decides whether the
 * slider, the description label and the action components are enabled.
 */
package com.ralrora.scm.console.ui.policy.av.admindefinedscan;

import com.ralrora.scm.common.configobject.schema.ApAction;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.DaSliderUI;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.SecurityTechnologyObject;
import com.ralrora.scm.console.ui.policy.av.ap.MalwareActionPanel;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SecurityTechnologyPanel extends JPanel implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1L;

	/**
	 * Lowest slider level; it is also the first key of both level maps.
	 */
	private static final int LOW_REPUTATION_THRESHOLD_LEVEL = 1;

	/**
	 * Highest slider level; levels 1 to 9 are the only keys put in both level maps.
	 */
	private static final int MAX_REPUTATION_THRESHOLD_LEVEL = 9;

	private JCheckBox cloudScanChk;

	private JCheckBox lockScanLessChk;

	private JCheckBox scanlessChk;

	private JComboBox<String> trustedAuthority;

	private JSlider thresholdSlider;

	/**
	 * Icon loaded from the resource "help16.gif" beside ConsoleMain and shown on the cloud scan
	 * help link.
	 */
	private ImageIcon helpIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("help16.gif")));
	
	private HtmlEnabledJLabel confidenceDescriptionTextLabel;
	
	/**
	 * Description text per slider level, keyed 1 to 9 and filled by loadConfidanceDescMap.
	 */
	private Map<Integer, String> confidanceDescMap;
	
	private JLabel sensitivityLabel;

	/**
	 * A Hashtable because JSlider.setLabelTable takes a Dictionary; the same labels are bolded or
	 * unbolded to mark the selected level.
	 */
	private Hashtable<Integer, JLabel> sensitivityLabelMap = new Hashtable<Integer, JLabel>();
	
	private SecurityTechnologyObject securityTechObj;
	
	private MalwareActionPanel downloadsActionPanel;
	
	private ApAction downloadAction;

	/**
	 * Builds all components, but securityTechObj and downloadAction stay null until setObject is
	 * called.
	 */
	public SecurityTechnologyPanel() {
		setupPanel();
	}
	
	public void saveObject(ApActions avConfig) {
		// Throws NullPointerException if setObject has not been called yet, because
		// securityTechObj is still null.
		securityTechObj.setEnabledCloudScan(cloudScanChk.isSelected());
		// The level is stored scaled by 100, so slider level 3 is saved as 300.
		securityTechObj.setCloudScanThresholdLevel(((JSlider)thresholdSlider).getValue()*100);
		
		// The action panel saves its own state first, and avConfig is updated only when that panel
		// reports changed actions.
		downloadsActionPanel.save();
		if (downloadsActionPanel.isActionsChanged())
			downloadsActionPanel.updateApActions(avConfig);
	}

	public JPanel getMainPanel() {

		cloudScanChk = new JCheckBox(AdminScanDialog.getRes("checkbox.cloudScan"));
		// The listener uses thresholdSlider, confidenceDescriptionTextLabel and
		// downloadsActionPanel, which setupPanel creates after this method returns, so it must not
		// fire before setupPanel finishes.
		cloudScanChk.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED){
					thresholdSlider.setEnabled(true);
					confidenceDescriptionTextLabel.setEnabled(true);
					downloadsActionPanel.enableAppropriateActionComponents(true);
				}
					
				else{
					thresholdSlider.setEnabled(false);
					confidenceDescriptionTextLabel.setEnabled(false);
					downloadsActionPanel.enableAppropriateActionComponents(false);
				}
			}
		});

		scanlessChk = new JCheckBox(AdminScanDialog.getRes("checkbox.scanLess"));
		// Ties trustedAuthority's enabled state to whether scanlessChk is selected.
		scanlessChk.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED)
					trustedAuthority.setEnabled(true);
				else
					trustedAuthority.setEnabled(false);
			}
		});
		lockScanLessChk = new JCheckBox(AvConstants.unlockIcon);
		lockScanLessChk.setSelectedIcon(AvConstants.lockIcon);

		trustedAuthority = new JComboBox<String>(new String[] {
				AdminScanDialog.getRes("box.symantecAndCommunityTrusted"),
				AdminScanDialog.getRes("box.symantecTrustedOnly") });

		AvTemplatePane result = new AvTemplatePane(
				AdminScanDialog.getRes("label.scanTechnologyTitle"),
				AdminScanDialog.getRes("label.scanTechnologyDesc"));

		JPanel techPanel = new JPanel();

		techPanel.setLayout(new GridBagLayout());

		// The checkbox sits at grid cell (1,1) and the help link at (2,1), 10 pixels to its right.
		techPanel.add(cloudScanChk, new GridBagConstraints(1, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0));

		techPanel
				.add(getCloudScanHelpLinkLabel(AdminScanDialog.getRes("label.helplink")), new GridBagConstraints(2,
						1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
						GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

		JPanel temp = new JPanel(new BorderLayout());
		// LINE_START in a BorderLayout keeps techPanel at its preferred width and against the
		// leading edge instead of stretching it.
		temp.add(techPanel, BorderLayout.LINE_START);
		result.add(temp);

		return result;
	}

	
	/**
	 * Sets the description text corresponding to the confidence level.
	 * 
	 * @param confidenceLevel
	 */
	public void setDescriptionText(int confidenceLevel) {		
		 // Precondition: the level must be one of the keys 1 to 9 in sensitivityLabelMap; any
		 // other value leaves label null, and label.getText() then throws.
		 int newValue = (int)confidenceLevel;
		 JLabel label = (JLabel) sensitivityLabelMap.get(Integer.valueOf(newValue));
		 // For level 3 this builds the localized level prefix, a space, level 3's label text and a
		 // colon.
		 String levelText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.label.confidanceLevelText")+" "+ label.getText() + ":"; 
		 ConsoleLogger.log( "Slider confidence level " + confidenceLevel);
		 String confLevelDesc = (String)confidanceDescMap.get(confidenceLevel);
		 
		 // When no description exists for the level, the label keeps its previous text, but the
		 // slider label is still highlighted below.
		 if (confLevelDesc != null) {
		 confidenceDescriptionTextLabel.setText( "<html><body><br><br><b>"+ levelText +"</b><br><br>"+ 
				 confLevelDesc + "</font></body></html>");
		 }
		 
		highLightSelectedLevel(confidenceLevel);
	}

	
	/**
	 * Highlight the label of the selected level on the threshold slider 
	 * @param confidenceLevel
	 */
	public void highLightSelectedLevel(int confidenceLevel) {
		// Visits all nine labels, bolding the matching one and setting every other to plain, so
		// only one stays bold; a level with no entry leaves all of them plain.
		Collection keys =  sensitivityLabelMap.keySet();
		for (Object key : keys) {
			Integer intKey = (Integer)key;
			JLabel label = (JLabel)sensitivityLabelMap.get(intKey);
			if (intKey.intValue() == confidenceLevel) {
				label.setFont(label.getFont().deriveFont(Font.BOLD));
			} else {
				label.setFont(label.getFont().deriveFont(Font.PLAIN));
			}
		}
	}

	
	/**
	 * Creates the threshold Panel with slider settings and other configurations
	 */
	private JPanel getThresholdPanel() {
		// Lays out an inner bordered panel: the heading label in row 1, the slider and description
		// in row 2, and three status labels in row 3 under the description columns.
		JPanel thresholdPanel = new JPanel();
		GridBagLayout gridBag = new GridBagLayout();
		
		thresholdPanel.setLayout(gridBag);
		
		JPanel panel = new JPanel();
		GridBagLayout gridBag1 = new GridBagLayout();
		
		panel.setLayout(gridBag1);

		sensitivityLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.label.thresholdTitle"));
		thresholdPanel.add(sensitivityLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(0,35, 0,0), 0, 0));
		
		HtmlEnabledJLabel goodReputationLabel = new HtmlEnabledJLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.label.sliderLavel"));

		
		panel.add(goodReputationLabel, new GridBagConstraints(0, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.NORTHWEST, new Insets(0, 5, 0, 0), 0, 0));
		
		// Both maps and the slider must exist before setDescriptionText runs, because it reads the
		// label map and the description map.
		loadConfidanceDescMap();
		setSliderAttibutes();
		
		confidenceDescriptionTextLabel = new HtmlEnabledJLabel("");
		confidenceDescriptionTextLabel.setPreferredSize(new Dimension(220, 180));	

		// Shows the text for the slider's starting level (3) before any change event has fired.
		setDescriptionText(this.thresholdSlider.getValue());

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.add(thresholdSlider);
		buttonPane.add(Box.createHorizontalStrut(20));
		buttonPane.add(new JSeparator(SwingConstants.VERTICAL));
		buttonPane.add(Box.createHorizontalStrut(5));
		panel.setBorder(BorderFactory.createTitledBorder(""));
		panel.add(buttonPane, new GridBagConstraints(0,2,1,1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(0,5,0,0), 0, 0));

		// The description spans grid columns 1 to 3, the same columns the three status labels use
		// in the row below.
		panel.add(confidenceDescriptionTextLabel, new GridBagConstraints(1,2,3,1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8,0,0,0), 0, 0));
				
		JLabel maliciousLabel =  new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.status.maliciousLabel"));
		maliciousLabel.setIcon(ConsoleMain.maliciousFileIcon);
		JLabel unProvenLabel =  new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.status.unprovenLabel"));
		unProvenLabel.setIcon(ConsoleMain.unprovenFilesIcon);
		JLabel goodLabel =  new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.status.goodLabel"));
		goodLabel.setIcon(ConsoleMain.goodFileIcon);
		
		panel.add(maliciousLabel, new GridBagConstraints(1,3,1,1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,15,0,0), 0, 0));
		panel.add(unProvenLabel, new GridBagConstraints(2,3,1,1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,15,0,0), 0, 0));
		panel.add(goodLabel, new GridBagConstraints(3,3,1,1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,15,0,0), 0, 0));

		panel.setBorder(BorderFactory.createTitledBorder(""));		
		
		thresholdPanel.add(panel, new GridBagConstraints(0, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.NORTHWEST, new Insets(10, 35, 0, 0), 0, 0));
		
		JPanel panel2 = new JPanel();
		panel2.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel2.add(thresholdPanel);
		return panel2;
	}
	
	
	/**
	 * Gives a slider label a fixed preferred size of 120 by 10; levels 1, 2, 5, 6 and 9 use this,
	 * while the other levels keep the default JLabel size.
	 */
	private JLabel getLabel(String title) {
		JLabel sliderLabel = new JLabel(title);
		sliderLabel.setPreferredSize(new Dimension(120, 10));
		return sliderLabel;
	}

	/**
	 * Order matters: getMainPanel and getThresholdPanel create the checkboxes, slider and
	 * description label, and the action panel is created next, so enableAppropriate can then read
	 * and set all of them.
	 */
	private void setupPanel() {
		setLayout(new VerticalFlowLayout());

		// Add the description
		add(getMainPanel());
		JPanel panel = new JPanel();		
		panel.setLayout(new FlowLayout(FlowLayout.LEFT));
		panel.add(getThresholdPanel());
		add(panel);

		downloadsActionPanel = new MalwareActionPanel(true);
		add(downloadsActionPanel);
		
		// Both checkboxes start unselected, so the trusted authority box, slider, description and
		// action components start disabled.
		enableAppropriate();
	}
	
	private void updatePanel() {		
		// If the selection changes, the checkbox listener updates the enabled state of the slider,
		// description and action components; a changed slider value likewise reaches the slider's
		// change listener.
		cloudScanChk.setSelected(securityTechObj.getEnabledCloudScan());
		// Integer division turns the stored value back into a level, for example 300 into 3 and
		// 350 into 3 as well.
		thresholdSlider.setValue(securityTechObj.getCloudScanThresholdLevel()/100);
		downloadsActionPanel.setObject(downloadAction);
	}

	
	/**
	 * Applies the same enabled rules as the two checkbox listeners, without needing an item event.
	 */
	private void enableAppropriate() {
		boolean isChecked = scanlessChk.isSelected();
		trustedAuthority.setEnabled(isChecked);
		isChecked = cloudScanChk.isSelected();
		thresholdSlider.setEnabled(isChecked);
		confidenceDescriptionTextLabel.setEnabled(isChecked);	
		downloadsActionPanel.enableAppropriateActionComponents(isChecked);
	}

	
	private JLabel getCloudScanHelpLinkLabel(String securityText) {
		StringBuffer buffer = new StringBuffer(50);
		// HTML anchor markup only gives the text a link look; the href is not followed, and the
		// mouse listener below opens the help topic instead.
		buffer.append("<html><body><a href=\"#\">");
		buffer.append(securityText);
		buffer.append("</a></body></html>");
		HtmlEnabledJLabel cloudScanHelpLinkLabel = new HtmlEnabledJLabel(buffer.toString());
		cloudScanHelpLinkLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		cloudScanHelpLinkLabel.setIcon(helpIcon);
		cloudScanHelpLinkLabel.addMouseListener(new MouseAdapter() {
		    public void mouseClicked(MouseEvent e) {
		    	showFeaturePanelHelp("Admin", "sesm_policies_dialog_av_admin_defined_whatis_cloudscan", true);
            }
		});
		return cloudScanHelpLinkLabel;
	}	
	
	/**
	 * Any exception while opening help is caught and shown as a localized error dialog, so a help
	 * failure never reaches the caller.
	 */
	private void showFeaturePanelHelp(String context, String topic,  boolean single){
    	try
        {
    		HelpUtil.showWhatIsThis(context,topic, single);
        }
        catch ( Exception ex )
        {
        	JOptionPane.showMessageDialog(null, AdminScanDialog.getRes("errorURL"), AdminScanDialog.getRes("error"), JOptionPane.ERROR_MESSAGE);
        }
	}
	
	private void setSliderAttibutes(){
		// A vertical slider from 1 to 9 that starts at level 3; snapping to ticks spaced 1 apart
		// allows only whole levels.
		thresholdSlider = new JSlider(JSlider.VERTICAL, LOW_REPUTATION_THRESHOLD_LEVEL, MAX_REPUTATION_THRESHOLD_LEVEL, 3);
		thresholdSlider.setMajorTickSpacing(1);
		thresholdSlider.setMinorTickSpacing(1);
		thresholdSlider.setPaintTicks(true);
		thresholdSlider.setPaintLabels(true);
		thresholdSlider.setSnapToTicks(true);
		thresholdSlider.setPaintTrack(true);
		
		// Make transparent
		thresholdSlider.setOpaque(false);
		// These puts change the application-wide UIManager defaults, not only this slider, and the
		// second put leaves the vertical thumb icon key holding ConsoleMain.thumbIcon before the
		// custom slider UI is installed.
		UIDefaults defaults = UIManager.getDefaults();
		defaults.put( "Slider.verticalThumbIcon" , new ImageIcon( "./carrot.png") );
		defaults.put( "Slider.verticalThumbIcon" , ConsoleMain.thumbIcon );
		thresholdSlider.setUI(new DaSliderUI());
		sensitivityLabelMap.put(LOW_REPUTATION_THRESHOLD_LEVEL, getLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.basic"))); 
		sensitivityLabelMap.put(2, getLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.typical")));
		sensitivityLabelMap.put(3, new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.level3")));
		sensitivityLabelMap.put(4, new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.level4")));
		sensitivityLabelMap.put(5, getLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.high")));
		sensitivityLabelMap.put(6, getLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.level6"))); 
		sensitivityLabelMap.put(7, new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.level7")));
		sensitivityLabelMap.put(8, new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.level8")));
		sensitivityLabelMap.put(MAX_REPUTATION_THRESHOLD_LEVEL, getLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ApDownloadAdvisorPanel.confidanceLevel.altrahigh")));

		// The slider paints the labels from this map at levels 1 to 9.
		thresholdSlider.setLabelTable(sensitivityLabelMap);
		thresholdSlider.addChangeListener(new ChangeListener() {
		      public void stateChanged(ChangeEvent e) {
		        JSlider source = (JSlider)e.getSource();
		        // Events fired while the thumb is still being dragged are skipped, so the
		        // description and highlight update once, when the value settles.
		        if (!source.getValueIsAdjusting()) {
		           int confidenceValue = (int)source.getValue();	
		           SecurityTechnologyPanel.this.setDescriptionText(confidenceValue);
		        }
		      }
		    });
	}
	
	private void loadConfidanceDescMap() {
		// Holds the nine descriptions, loaded from resource keys that end in level1 to level9.
		confidanceDescMap =  new HashMap<Integer, String>(14);
		for (int level = LOW_REPUTATION_THRESHOLD_LEVEL;level <= MAX_REPUTATION_THRESHOLD_LEVEL; level++ ) {
			confidanceDescMap.put(level, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", 
					                    "ApDownloadAdvisorPanel.confidanceLevel.desc.level"+level));
		}
	}

	
	/**
	 * The help topic token for this page as a whole, separate from the topic the cloud scan link
	 * opens.
	 */
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_av_ads_scans_security_technology_details";
	}

	/**
	 * Must be called before saveObject; it stores both objects and then copies their values into
	 * the controls through updatePanel.
	 */
	public void setObject(SecurityTechnologyObject securityTechObject, ApAction downloadAction) {
		this.securityTechObj = securityTechObject;
		this.downloadAction = downloadAction;
		updatePanel();
	}
}
