/*
 * Provides the Swing settings panel for the file download advisor under file auto-protect. The
 * panel is built once in `initialize`. `setObject` loads a `DownloadAdvisorOptions` into the
 * wrapped `ApFileDownloadAdvisorObject` and copies its values into the controls. `save` validates
 * the first-seen days field and writes the controls back. The enable and lock checkboxes write
 * straight to the object when clicked, and `save` does not write them. Auto-protect state reaches
 * the panel through `setObject` and through a listener registered by `setApStateManager`, which
 * both call `setDaEnabled` and `setDaLock` to grey out or force the download-advisor controls
 * whenever file auto-protect is off.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.DownloadAdvisorOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.ap.interop.AutoProtectStateChangedListener;
import com.ralrora.scm.console.ui.policy.av.ap.interop.AutoProtectStateManager;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.CloudLockPanel;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApFileDownloadAdvisorObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApFileScanDetailsObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ApDownloadAdvisorPanel extends JPanel implements ContentSensitiveHelpPage
	{
		private static final long serialVersionUID = 1L;
		private static final int LOW_REPUTATION_THRESHOLD_LEVEL = 1;
		private static final int MAX_REPUTATION_THRESHOLD_LEVEL = 9;
		/**
		 * Width shared by the threshold slider and the confidence description label, so the text
		 * under the slider lines up with it.
		 */
		private static final int SLIDER_WIDTH = 420;
		/**
		 * Extra pixels added to the slider's own preferred height in `getThresholdPanel`, giving
		 * room for the two-line HTML labels at levels 1, 5 and 9.
		 */
		private static final int ADDITIONAL_SLIDER_HEIGHT = 20;
		private static final int CONFIDENCE_DESCRIPTION_HEIGHT = 120;
		private JPanel enablePane;
		private JPanel thresholdSettingPanel;
		private JPanel reputationAttributesPanel;
		private JCheckBox enableChk;
		private JPanel trustedIntranetPanel;
		private LockCheckBox lockEnableChk;
		private LockCheckBox lockThresholdSettingEnableChk;
		private JLabel sensitivityLabel;
		/**
		 * Shows the bold heading and the long description for the slider's current level. It is
		 * rewritten by `setDescriptionText` whenever the slider settles on a value.
		 */
		private HtmlEnabledJLabel confidenceDescriptionTextLabel;
		/**
		 * Runs from 1 to 9 and starts at 3. Its value is the stored threshold divided by 100:
		 * `save` multiplies by 100 and `updatePanel` divides by 100.
		 */
		private JSlider downloadAdvisorThresholdSlider;
		/**
		 * Wraps the options passed to `setObject`. Listeners and `save` write into it, and
		 * `updatePanel` reads from it.
		 */
		private ApFileDownloadAdvisorObject fileDaObject;
		/**
		 * Auto-protect file scan details, set through `setObject` or `setApObject`. It must be
		 * non-null before `updatePanel` runs, because `updatePanel` asks it whether auto-protect
		 * is enabled and locked.
		 */
		private ApFileScanDetailsObject apFileScanDetails;
		/**
		 * Maps levels 1 to 9 to their description text. It is filled by `loadConfidanceDescMap`
		 * and read by `setDescriptionText`.
		 */
		private Map<Integer, String> confidanceDescMap;
		private AutoProtectStateManager autoProtectManager;
		private DaAutoProtectHandler daAutoProtectHandler;
		private JCheckBox prevalenceChk;
		private JCheckBox firstSeenTimeChk;
		private JCheckBox trustedIntranetSiteChk;
		private JCheckBox lockTrustedIntranetSiteChk;
		private JComboBox<String> prevalenceCombo;
		private JTextField firstSeenTimeTxt;
		private JLabel reputationActionLabel;
		/**
		 * Label table handed to the slider, keyed by level 1 to 9. `JSlider.setLabelTable` takes a
		 * `Dictionary`, which is why this is a `Hashtable` rather than a `HashMap`.
		 */
		private Hashtable<Integer,JLabel> sensitivityLabelMap=new Hashtable<Integer,JLabel>();
		
		
		/**
		 * Builds every control eagerly. `fileDaObject` is created first because the listeners
		 * attached during `initialize` write into it. The controls hold no real settings until
		 * `setObject` is called.
		 */
		public ApDownloadAdvisorPanel(DownloadProtectionPane parentPane)				
			{
				super();
				fileDaObject = new ApFileDownloadAdvisorObject();
				initialize();
			}
		
		/**
		 * Validation runs first. On bad input, `isValidate` shows a dialog and throws an unchecked
		 * `NumberFormatException`, which leaves `save` before any setter runs, so the object keeps
		 * its previous values. The enable and lock-enable flags are not written here, because
		 * their checkbox listeners already store them on each click.
		 */
		public void save() throws ConsoleException
			{
				ConsoleLogger.log("DownloadAdvisor settings are getting stored");
				isValidate();
			    // Slider levels are stored scaled by 100: level 3 is saved as 300 and level 9 as
			    // 900.
			    fileDaObject.setDAThreshold((downloadAdvisorThresholdSlider.getValue() * 100));
			    fileDaObject.setDALockThreshold(lockThresholdSettingEnableChk.isSelected());
			    
			    fileDaObject.setDAPrevalenceThresholdEnable(prevalenceChk.isSelected());
			    // Stores the combo box position from 0 to 8, not the displayed text, so the order
			    // of the nine strings in `prevalenceComboValues` defines what each stored number
			    // means.
			    fileDaObject.setDAPrevalenceThreshold(prevalenceCombo.getSelectedIndex());
			    fileDaObject.setDAFirstSeenThresholdEnable(firstSeenTimeChk.isSelected());
			    // Cannot fail here, because `isValidate` has already parsed this same text and
			    // checked that it lies between 1 and 999.
			    fileDaObject.setDAFirstSeenDaysThreshold(Integer.parseInt(firstSeenTimeTxt.getText()));
			    fileDaObject.setDATrustIntranet(trustedIntranetSiteChk.isSelected());
			    fileDaObject.setLockDATrustIntranet(lockTrustedIntranetSiteChk.isSelected());
			    
			}
		
		/**
		 * Lazily builds the cached row holding the lock checkbox, the enable checkbox and the
		 * "what is file reputation" link. Each call wraps that cached row in a new left-aligned
		 * `FlowLayout` panel. A Swing component has only one parent, so a second call would move
		 * the row out of the first wrapper.
		 */
		private JPanel getEnablePane()
			{
			
				if (enablePane == null)
					{
						enablePane = new JPanel();
						
						GridBagLayout gridbag = new GridBagLayout();
						enablePane.setLayout(gridbag);
						
						// Lock checkbox for the enable setting. It sits in grid column 0 beside
						// the enable checkbox, and its selected state shows the shared lock icon.
						lockEnableChk = new LockCheckBox(Boolean.FALSE.booleanValue());
						lockEnableChk.setSelectedIcon(AvConstants.lockIcon);
						// Clicks store the lock state immediately in the object. A programmatic
						// `setSelected` call from `updatePanel` or `setDaLock` does not fire an
						// `ActionEvent`, so only user clicks reach the object.
						lockEnableChk.addActionListener(new ActionListener()
						{
							
							public void actionPerformed(ActionEvent event)
								{
									fileDaObject.setDALockEnabled(lockEnableChk.isSelected());
								}
						});
						enablePane.add (lockEnableChk,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
						
						
						enableChk = new JCheckBox
							(MessageResources.getInstance().getString(
			                        "com.ralrora.scm.console.ui.policy.av.ap.avap",
			                        "ApDownloadAdvisorPanel.checkbox.downloadAdvisor"));
						
						enableChk.addActionListener(new ActionListener()
						{
							
							public void actionPerformed(ActionEvent event)
							{
								// The flag is written to the object on each click, which is why
								// `save` never reads `enableChk`. When `setDaEnabled(false)`
								// unticks the box in code, no `ActionEvent` fires, so the stored
								// flag keeps its earlier value.
								fileDaObject.setDAEnabled(enableChk.isSelected());
								
								// Greys out or restores every dependent control so that it matches
								// the new checkbox state.
								enableAppropriate();
							}
						});
						enablePane.add (enableChk,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 0), 0, 0));
						
						HtmlEnabledJLabel reputationLinkLabel = new HtmlEnabledJLabel(
			                    MessageResources.getInstance().getString(
			                            "com.ralrora.scm.console.ui.policy.av.ap.avap",
			                            "ApDownloadAdvisorPanel.descFileReputation.linkText"),true);
						reputationLinkLabel.setIcon(ConsoleMain.whatsThisIcon);
						// Clicking the label, which carries the "what's this" icon, opens the help
						// topic on file reputation, or an error dialog if the help cannot be
						// shown.
						reputationLinkLabel.addMouseListener(new MouseAdapter()
			                {
			                    public void mouseClicked(MouseEvent e)
			                    {
			                    	//show file reputation help screen
			                        HelpUtil.showHelpOrErrDlg("sesm_policies_dialog_av_auto_protect_files_download_advisor_whatis_filereputation");
			                    }
			                });
						
						// Placed under the enable checkbox in column 1. The 18-pixel left inset
						// sets the link in beneath the checkbox text.
						enablePane.add(reputationLinkLabel,   new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
			                    ,GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(0, 18, 0, 0), 0, 0));
						
					}
				 JPanel panel = new JPanel();
			     panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			     panel.add(enablePane);
			     
				return panel;
			}
		
		//private ui component to get trusted Intranet  
		private JPanel getIntranetTrustedPane()
			{
				// The intranet row is built once and then cached. The cloud-enrolled tooltip below
				// sits outside this guard, so it is applied again on every call to this method.
				if(trustedIntranetPanel == null)
					{
						trustedIntranetPanel = new JPanel();
						GridBagLayout gridbag = new GridBagLayout();
						trustedIntranetPanel.setLayout(gridbag);
						
						// The intranet lock checkbox is wrapped in a `CloudLockPanel`, unlike the
						// enable lock, which is added to its panel directly.
						lockTrustedIntranetSiteChk = new LockCheckBox(Boolean.FALSE.booleanValue());
						lockTrustedIntranetSiteChk.setSelectedIcon(AvConstants.lockIcon);

						trustedIntranetPanel.add(new CloudLockPanel(lockTrustedIntranetSiteChk), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 25, 0, 0), 0, 0));

						trustedIntranetSiteChk =  new JCheckBox
							(MessageResources.getInstance().getString(
			                        "com.ralrora.scm.console.ui.policy.av.ap.avap",
			                        "ApDownloadAdvisorPanel.checkbox.trustedIntranetSight"));
						
						trustedIntranetPanel.add(trustedIntranetSiteChk,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			              ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 0), 0, 0));
						
				    }
				// `isCloudEnrolled` queries the current domain on each call, so the tooltip
				// reflects enrolment at the time this method runs.
				if (isCloudEnrolled())
					{
						trustedIntranetSiteChk.setToolTipText(MessageResources.getInstance().getString(
		                        "com.ralrora.scm.console.ui.policy.av.ap.avap","GeneralHID.label.cloudEnrolled"));
					}
				JPanel panel = new JPanel();
				panel.setLayout(new FlowLayout(FlowLayout.LEFT));
				panel.add(trustedIntranetPanel);
				
				return panel;
				
			}
		
		/**
		 * Decides the lock-enable checkbox state. When auto-protect is off and its own lock is on,
		 * the lock is forced on, for example with `apEnabled` false and `aplockLockEnabled` true.
		 * In every other case the stored lock flag is shown. Only the checkbox changes, and the
		 * object is left as it is.
		 */
		private void setDaLock(boolean apEnabled, boolean aplockLockEnabled)
			{
				if (!apEnabled && aplockLockEnabled)
					lockEnableChk.setSelected(aplockLockEnabled);
				else
					lockEnableChk.setSelected(fileDaObject.getDALockEnabled());
				
			}
		/**
		 * Ties the download-advisor enable and lock checkboxes to the auto-protect state. When
		 * auto-protect is off, both are disabled and enable is unticked. When it is on, both are
		 * enabled and show the stored flags again. The object is not changed in either case.
		 */
		private void setDaEnabled(boolean enable)
			{
				//if AP files are disabled then file DA is also disabled
				enableChk.setEnabled(enable);
				lockEnableChk.setEnabled(enable);
				if(!enable)
					enableChk.setSelected(enable);
				else
					{
						enableChk.setSelected(fileDaObject.getDAEnabled());
						lockEnableChk.setSelected(fileDaObject.getDALockEnabled());
					}
				// The dependent controls follow `enableChk`, so they must be refreshed after its
				// selection changes here.
				enableAppropriate();
			}
		//get Additional reputationAttribute panel
		private JPanel getAdditionalReputationAttributePanel()
			{
				// Lazily builds the cached block for the extra reputation conditions: a prevalence
				// checkbox with its combo box and label, and a first-seen checkbox with its day
				// count field and label. Like the other getters, it returns a new left-aligned
				// wrapper on each call.
				if (reputationAttributesPanel == null)
					{
						reputationAttributesPanel = new JPanel();
						GridBagLayout gridbag = new GridBagLayout();
						reputationAttributesPanel.setLayout(gridbag);
						
						reputationActionLabel = new JLabel(MessageResources.getInstance().getString(
		                        "com.ralrora.scm.console.ui.policy.av.ap.avap","ApDownloadAdvisorPanel.label.additionalReputationAction"));
						reputationAttributesPanel.add(reputationActionLabel,   new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
			              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(5, 50, 0, 0), 0, 0));
						
						prevalenceChk =  new JCheckBox
						(MessageResources.getInstance().getString(
		                        "com.ralrora.scm.console.ui.policy.av.ap.avap",
		                        "ApDownloadAdvisorPanel.reputationPrevelance.userLabel"));
						
						reputationAttributesPanel.add(prevalenceChk,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(5, 60, 0, 0), 0, 0));
						
						//this string array holds the combo box values
						String prevalenceComboValues[] = {
															MessageResources.getInstance().getString(
							                                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
							                                    "ApDownloadAdvisorPanel.reputationPrevelance.unknown"),
															MessageResources.getInstance().getString(
								                                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
								                                    "ApDownloadAdvisorPanel.reputationPrevelance.5users"),
															MessageResources.getInstance().getString(
								                                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
								                                    "ApDownloadAdvisorPanel.reputationPrevelance.50users"),
															MessageResources.getInstance().getString(
								                                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
								                                    "ApDownloadAdvisorPanel.reputationPrevelance.100users"),
															MessageResources.getInstance().getString(
								                                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
								                                    "ApDownloadAdvisorPanel.reputationPrevelance.100susers"),
															MessageResources.getInstance().getString(
								                                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
								                                    "ApDownloadAdvisorPanel.reputationPrevelance.1000users"),
															MessageResources.getInstance().getString(
								                                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
								                                    "ApDownloadAdvisorPanel.reputationPrevelance.10000users"),
															MessageResources.getInstance().getString(
								                                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
								                                    "ApDownloadAdvisorPanel.reputationPrevelance.100000users"),
															MessageResources.getInstance().getString(
								                                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
								                                    "ApDownloadAdvisorPanel.reputationPrevelance.1000000users")
													    };
						prevalenceCombo = new JComboBox<String>(prevalenceComboValues);
						
						// The combo box is usable only while its checkbox is ticked.
						// `enableAppropriate` applies the same rule, and there the overall enable
						// flag also applies.
						prevalenceChk.addActionListener(new ActionListener()
						{
							
							public void actionPerformed(ActionEvent event)
							{
								prevalenceCombo.setEnabled(prevalenceChk.isSelected());
							}
						});
						
						JLabel prevalenceLabel = new JLabel(MessageResources.getInstance().getString(
		                        "com.ralrora.scm.console.ui.policy.av.ap.avap","ApDownloadAdvisorPanel.reputationPrevelance.usersLabel"));
						
						if (isCloudEnrolled())
							{
								prevalenceLabel.setToolTipText(MessageResources.getInstance().getString(
				                        "com.ralrora.scm.console.ui.policy.av.ap.avap","GeneralHID.label.cloudEnrolled"));
								prevalenceChk.setToolTipText(MessageResources.getInstance().getString(
				                        "com.ralrora.scm.console.ui.policy.av.ap.avap","GeneralHID.label.cloudEnrolled"));
								prevalenceCombo.setToolTipText(MessageResources.getInstance().getString(
				                        "com.ralrora.scm.console.ui.policy.av.ap.avap","GeneralHID.label.cloudEnrolled"));
							}
						reputationAttributesPanel.add(prevalenceCombo,   new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
			              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(5, 10, 0, 0), 0, 0));
						
						reputationAttributesPanel.add(prevalenceLabel,   new GridBagConstraints(2, 1, 3, 1, 0.0, 0.0
			              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(5, 10, 0, 0), 0, 0));
						
						firstSeenTimeChk =  new JCheckBox
						(MessageResources.getInstance().getString(
		                        "com.ralrora.scm.console.ui.policy.av.ap.avap",
		                        "ApDownloadAdvisorPanel.reputationPrevelance.timeLabel"));
						reputationAttributesPanel.add(firstSeenTimeChk,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(7, 60, 0, 0), 0, 0));
						
						
						// The 17 sets only the field's preferred column width. The allowed content
						// comes from the `RestrictedPlainDocument` installed below, with
						// parameters 3 and true.
						firstSeenTimeTxt = new JTextField(17);
						firstSeenTimeTxt.setText("5");
						// Mirrors the prevalence rule: the day count field is editable only while
						// its checkbox is ticked.
						firstSeenTimeChk.addActionListener(new ActionListener()
						{
							
							public void actionPerformed(ActionEvent event)
							{
								firstSeenTimeTxt.setEnabled(firstSeenTimeChk.isSelected());
							}
						});
						// Installing a new document replaces the field's model. From here on, the
						// field shows whatever `updatePanel` later writes into it.
						firstSeenTimeTxt.setDocument(new RestrictedPlainDocument(3,true));

						JLabel firstSeenLabel = new JLabel(MessageResources.getInstance().getString(
		                        "com.ralrora.scm.console.ui.policy.av.ap.avap","ApDownloadAdvisorPanel.reputationPrevelance.daysLabel"));
						
						if (isCloudEnrolled())
							{
								firstSeenLabel.setToolTipText(MessageResources.getInstance().getString(
				                        "com.ralrora.scm.console.ui.policy.av.ap.avap","GeneralHID.label.cloudEnrolled"));
								firstSeenTimeChk.setToolTipText(MessageResources.getInstance().getString(
				                        "com.ralrora.scm.console.ui.policy.av.ap.avap","GeneralHID.label.cloudEnrolled"));
								firstSeenTimeTxt.setToolTipText(MessageResources.getInstance().getString(
				                        "com.ralrora.scm.console.ui.policy.av.ap.avap","GeneralHID.label.cloudEnrolled"));
							}
						reputationAttributesPanel.add(firstSeenTimeTxt,   new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
			              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(7, 12, 0, 0), 0, 0));
						
						reputationAttributesPanel.add(firstSeenLabel,   new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
			              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(7, 12, 0, 0), 0, 0));
						
					}
				JPanel panel = new JPanel();
			    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			    panel.add(reputationAttributesPanel);
			    
				
				return panel;
				
			}
		
		/**
		 * Creates the threshold slider and its labels. It must run before `enableAppropriate`,
		 * `updatePanel` or `setDescriptionText` touch the slider, which is why `getThresholdPanel`
		 * calls it while building the threshold panel.
		 */
		@SuppressWarnings("serial")
		private void setSliderAttibutes()
			{
				// Overriding `getUIClassID` makes Swing look up the slider's UI delegate under the
				// "DASliderUI" key in the `UIManager` defaults instead of the standard slider key.
				downloadAdvisorThresholdSlider = new JSlider(JSlider.HORIZONTAL, 1
	                ,9, 3)
				{
					public String getUIClassID()
					{
						return "DASliderUI";
					}
				};
				// Tick spacing of 1 matches the nine integer levels. Ticks are not painted and
				// snapping is off, so only the labels mark the positions.
				downloadAdvisorThresholdSlider.setMinorTickSpacing(1);
				downloadAdvisorThresholdSlider.setMajorTickSpacing(1);
				downloadAdvisorThresholdSlider.setPaintTicks(false);
				downloadAdvisorThresholdSlider.setSnapToTicks(false);
	
				downloadAdvisorThresholdSlider.setPaintTrack(true);
	
				downloadAdvisorThresholdSlider.setPaintLabels(true);
				downloadAdvisorThresholdSlider.setOpaque(false);					
					
					
				// Levels 1, 5 and 9 get two-line HTML labels with a subtitle from `getHtmlLabel`.
				// Levels 2 to 4 and 6 to 8 get plain title labels from `getLabel`.
				for(int index=1;index<=9;index++)
					{
						if(1==index || 5==index || 9==index)
							sensitivityLabelMap.put(index, getHtmlLabel(index));
						else
							sensitivityLabelMap.put(index, getLabel(index));
						
					}
					downloadAdvisorThresholdSlider.setLabelTable(sensitivityLabelMap);
					// Refreshes the description only once the slider value is final. While a drag
					// is in progress, `getValueIsAdjusting` is true and the text is left
					// unchanged.
					downloadAdvisorThresholdSlider.addChangeListener(new ChangeListener()
					{
	
						
						public void stateChanged(ChangeEvent event)
						{
							JSlider source = (JSlider)event.getSource();
							// A programmatic `setValue`, such as the one in `updatePanel`, does
							// not set the adjusting flag, so loading settings also refreshes the
							// description text.
							if (!source.getValueIsAdjusting()) 
								{
	
									int confidenceValue = source.getValue();
										setDescriptionText(confidenceValue);
								}
						}
					});
			}
		//this  method loads the description text in to map.
		private void loadConfidanceDescMap()
			{
				confidanceDescMap=new HashMap<Integer,String>(14);
				for(int level=1;level<=9;level++)
					{
						confidanceDescMap.put(level,MessageResources.getInstance().getString(
	                            "com.ralrora.scm.console.ui.policy.av.ap.avap","ApDownloadAdvisorPanel.confidanceLevel.desc.level"+level));
					}
			}
		/**
		 * Enables the slider, the threshold lock, the description and the reputation conditions
		 * only when `enableChk` is ticked. After that, the combo box and the day count field are
		 * enabled only if their own checkbox is also ticked. For example, with enable ticked and
		 * prevalence unticked, the combo box ends up disabled.
		 */
		private void enableAppropriate()
			{	
				boolean isEnabled = enableChk.isSelected();
				downloadAdvisorThresholdSlider.setEnabled(isEnabled);
				lockThresholdSettingEnableChk.setEnabled(isEnabled);
				confidenceDescriptionTextLabel.setEnabled(isEnabled);
				firstSeenTimeChk.setEnabled(isEnabled);
				firstSeenTimeTxt.setEnabled(isEnabled);
				prevalenceChk.setEnabled(isEnabled);
				prevalenceCombo.setEnabled(isEnabled);
				
				// These checks override the blanket enabling just above. The combo box and the
				// text field end enabled only when both the overall flag and their own checkbox
				// are set.
				if(prevalenceChk.isSelected())
					prevalenceCombo.setEnabled(isEnabled);
				else
					prevalenceCombo.setEnabled(false);
				if(firstSeenTimeChk.isSelected())
					firstSeenTimeTxt.setEnabled(isEnabled);
				else
					firstSeenTimeTxt.setEnabled(false);
				
				
			}
		/**
		 * This method initializes this
		 */
		private void initialize()
			{
				// Stacks the sections top to bottom with `VerticalFlowLayout` in this order:
				// description, enable row, threshold slider, reputation conditions, trusted
				// intranet row, and an empty left-aligned panel. Building the threshold panel here
				// also creates the slider, the description label and the description map that
				// later methods use.
				VerticalFlowLayout thisLayout = new VerticalFlowLayout();
				
				setLayout(thisLayout);
				HtmlEnabledJLabel descriptionLabel = new HtmlEnabledJLabel(
	                    MessageResources.getInstance().getString(
	                            "com.ralrora.scm.console.ui.policy.av.ap.avap","ApDownloadAdvisorPanel.downloadprotection.description"));
		        add(descriptionLabel);
		        add(getEnablePane());
		        add(getThresholdPanel());
				add(getAdditionalReputationAttributePanel());
				// This empty `FlowLayout` panel is added last, after the intranet row.
				JPanel panel = new JPanel();
				panel.setLayout(new FlowLayout(FlowLayout.LEFT));
				add(getIntranetTrustedPane());
				add(panel);
				
			}
		
		/**
		 * Loads the download advisor settings into the controls.
		 */
		private void updatePanel()
			{
				ConsoleLogger.log("APdownloadAdvisor updatePanel method gets called ");
				
				
				enableChk.setSelected(fileDaObject.getDAEnabled());
				lockEnableChk.setSelected(fileDaObject.getDALockEnabled());
				
				lockThresholdSettingEnableChk.setSelected(fileDaObject.getDALockThreshold());
				// The stored threshold is divided by 100 with integer division: 300 becomes level
				// 3 and 450 becomes level 4. `JSlider` keeps any result outside 1 to 9 within its
				// range.
				downloadAdvisorThresholdSlider.setValue(fileDaObject.getDAThreshold() / 100);
				

				prevalenceChk.setSelected(fileDaObject.getDAPrevalenceThresholdEnable());
				// The stored value is used as a combo box index. A value outside 0 to 8 makes
				// `JComboBox.setSelectedIndex` throw `IllegalArgumentException`.
				prevalenceCombo.setSelectedIndex(fileDaObject.getDAPrevalenceThreshold());
				firstSeenTimeChk.setSelected(fileDaObject.getDAFirstSeenThresholdEnable());
				firstSeenTimeTxt.setText(""+fileDaObject.getDAFirstSeenDaysThreshold()); 
				trustedIntranetSiteChk.setSelected(fileDaObject.getDATrustIntranet());	
				lockTrustedIntranetSiteChk.setSelected(fileDaObject.getLockDATrustIntranet());
				
				// Auto-protect is applied last, so that when file auto-protect is off it overrides
				// the enable and lock values loaded from the object just above.
				boolean apEnableState=apFileScanDetails.isApFileEnabled();
				setDaEnabled(apEnableState);
				setDaLock(apEnableState,apFileScanDetails.isEnableApFileLocked());				
				
			}

		/**
		 *  method to validate the reputation data
		 */
		private void isValidate() throws NumberFormatException
			{
				// An empty or blank field gets its own message. Its exception is thrown outside
				// the try block below, so only this one dialog appears.
				if (firstSeenTimeTxt.getText().trim().length()==0)
					{
						JOptionPane.showMessageDialog(this,MessageResources.getInstance().getString(
					                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
					                    "ApDownloadAdvisorPanel.message"), 
					                    
					                    MessageResources.getInstance().getString(
							                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
							                    "ApDownloadAdvisorPanel.error"), JOptionPane.ERROR_MESSAGE);
						
						firstSeenTimeTxt.setFocusable(true);
						
						throw new NumberFormatException(MessageResources.getInstance().getString(
			                    "com.ralrora.scm.console.ui.policy.av.ap.avap","ApDownloadAdvisorPanel.message"));
						
					}
				// Parsing uses the untrimmed text, so " 5" fails just as "abc" does. Both
				// failures, and an in-range check failure such as "0", land in the catch block,
				// which shows the out-of-bound message and rethrows the same exception.
				try 
					{
						int count=Integer.parseInt(firstSeenTimeTxt.getText());
						// The bounds are 1 to 999: "0" and "1000" are rejected, while "1" and
						// "999" pass.
						if(count <=0 || count >999)
							throw new NumberFormatException(MessageResources.getInstance().getString(
				                    "com.ralrora.scm.console.ui.policy.av.ap.avap","ApDownloadAdvisorPanel.error"));
						
						
							
					}catch(NumberFormatException nfe)
					{
						JOptionPane.showMessageDialog(this,MessageResources.getInstance().getString(
			                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
			                    "ApDownloadAdvisorPanel.outofbound.message"), 
			                    
			                    MessageResources.getInstance().getString(
					                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
					                    "ApDownloadAdvisorPanel.error"), JOptionPane.ERROR_MESSAGE);
				
						firstSeenTimeTxt.setFocusable(true);
						throw nfe;
					}
			}
	
		/**
		 * Builds the level name used in the description heading. Levels 1, 5 and 9 have a subtitle
		 * appended after a space, matching the HTML slider labels for those levels.
		 */
		private String getConfidenceLevelText(int confidenceLevel)
	    {
	        String title = MessageResources.getInstance().getString(
	                                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
	                                    "ApDownloadAdvisorPanel.confidanceLevel.level"+confidenceLevel);
	        if(1==confidenceLevel || 5==confidenceLevel || 9==confidenceLevel )
	        {
	            title=title+" "+MessageResources.getInstance().getString(
	                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
	                    "ApDownloadAdvisorPanel.confidanceLevel.level"+confidenceLevel+".subtitle");
	        }
	        return title;
	    }

		//this set the confidence desc in description label
		public void setDescriptionText(int confidenceLevel)
			{
				String levelText=MessageResources.getInstance().getString(
	                        "com.ralrora.scm.console.ui.policy.av.ap.avap","ApDownloadAdvisorPanel.label.confidanceLevelText")+" "
					             + getConfidenceLevelText(confidenceLevel)+":";
				ConsoleLogger.log("Slider confidence level "+confidenceLevel);
				// The map is filled by `loadConfidanceDescMap`. Before that runs, or for a level
				// outside 1 to 9, this lookup returns null.
				String confLevelDesc=confidanceDescMap.get(confidenceLevel);
				if(confLevelDesc !=null)
					{
						confidenceDescriptionTextLabel.setText
							("<html><body><b>"+levelText+"</b><br><br>"+
									confLevelDesc+"</body></html>");
					}
			}
		
		/**
		 * Help topic that the surrounding help system opens for this page through
		 * `ContentSensitiveHelpPage`.
		 */
		public String getContentSensitiveHelpToken()
			{
				return "sesm_policies_dialog_av_auto_protect_files_download_protection_da";
			}
		
		/**
		 * Asks `CloudUtil` whether the domain currently selected in `Manager` is cloud enrolled.
		 * It is evaluated fresh on each call, and callers use it only to decide whether to add the
		 * cloud-enrolled tooltip.
		 */
		private boolean isCloudEnrolled()
			{
				return CloudUtil.isCloudEnrolled(Manager.getCurrentDomainId());
			}
		
		/**
		 * Lazily builds the threshold section: a lock checkbox in a `CloudLockPanel`, a title, and
		 * a nested panel stacking a reputation caption, the slider and the description label.
		 * Inside the guard, the slider must be created and the description map loaded before the
		 * first `setDescriptionText` call at the end.
		 */
		private JPanel getThresholdPanel()
			{
				if(thresholdSettingPanel == null)
					{
						thresholdSettingPanel = new JPanel();
						GridBagLayout gridbag = new GridBagLayout();
						thresholdSettingPanel.setLayout(gridbag);
						
						lockThresholdSettingEnableChk = new LockCheckBox(Boolean.FALSE.booleanValue());
						lockThresholdSettingEnableChk.setSelectedIcon(AvConstants.lockIcon);
						thresholdSettingPanel.add (new CloudLockPanel(lockThresholdSettingEnableChk),   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(5, 25, 0, 0), 0, 0));
						
						if (isCloudEnrolled())
							{
								lockThresholdSettingEnableChk.setToolTipText(MessageResources.getInstance().getString(
				                        "com.ralrora.scm.console.ui.policy.av.ap.avap","GeneralHID.label.cloudEnrolled"));
							}
						
						
						JPanel sliderPanel= new JPanel();
						GridBagLayout sliderGridBag=new GridBagLayout();
						sliderPanel.setLayout(sliderGridBag);
						
						sensitivityLabel = new JLabel(MessageResources.getInstance().getString(
				                        "com.ralrora.scm.console.ui.policy.av.ap.avap","ApDownloadAdvisorPanel.label.thresholdTitle"));
						thresholdSettingPanel.add(sensitivityLabel,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(7, 2, 0, 0), 0, 0));
						
						
						if (isCloudEnrolled())
							{
								sensitivityLabel.setToolTipText(MessageResources.getInstance().getString(
				                        "com.ralrora.scm.console.ui.policy.av.ap.avap","GeneralHID.label.cloudEnrolled"));
							}
						
						// Order matters here. The slider must exist before it is sized and added
						// below, and the map must be loaded before `setDescriptionText` runs.
						setSliderAttibutes();
						loadConfidanceDescMap();
						
						
						
						HtmlEnabledJLabel goodReputationLabel = new HtmlEnabledJLabel(
		                        MessageResources.getInstance().getString(
		                                "com.ralrora.scm.console.ui.policy.av.ap.avap","ApDownloadAdvisorPanel.label.sliderLavel"));
						
						if (isCloudEnrolled())
							{
								goodReputationLabel.setToolTipText(MessageResources.getInstance().getString(
				                        "com.ralrora.scm.console.ui.policy.av.ap.avap","GeneralHID.label.cloudEnrolled"));
							}
						sliderPanel.add(goodReputationLabel,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			              ,GridBagConstraints.LINE_START, GridBagConstraints.NORTHWEST, new Insets(5, 5, 0, 5), 0, 0));

						// Only the width is fixed, at 420. The height is the slider's natural
						// preferred height plus 20, so the label rows fit.
						downloadAdvisorThresholdSlider.setPreferredSize
					     	(new Dimension(SLIDER_WIDTH, downloadAdvisorThresholdSlider.getPreferredSize().height+ADDITIONAL_SLIDER_HEIGHT));
						
						sliderPanel.add(downloadAdvisorThresholdSlider,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(0, 0, 0, 0), 0, 0 ));
						
						if (isCloudEnrolled())
							{
								downloadAdvisorThresholdSlider.setToolTipText(MessageResources.getInstance().getString(
				                        "com.ralrora.scm.console.ui.policy.av.ap.avap","GeneralHID.label.cloudEnrolled"));
							}
						// The fixed 420 by 120 size, together with `GridBagConstraints.NONE`,
						// keeps the slider area from resizing when descriptions of different
						// lengths are shown.
						confidenceDescriptionTextLabel = new HtmlEnabledJLabel("");
					
						confidenceDescriptionTextLabel.setPreferredSize
					     	(new Dimension(SLIDER_WIDTH, CONFIDENCE_DESCRIPTION_HEIGHT));
						
						
						sliderPanel.add(confidenceDescriptionTextLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
						
						if (isCloudEnrolled())
							{
								confidenceDescriptionTextLabel.setToolTipText(MessageResources.getInstance().getString(
				                        "com.ralrora.scm.console.ui.policy.av.ap.avap","GeneralHID.label.cloudEnrolled"));
							}
						// Fills the description for the slider's starting level of 3, so the label
						// is not blank before any settings are loaded.
						setDescriptionText(downloadAdvisorThresholdSlider.getValue());
						
						thresholdSettingPanel.add(sliderPanel, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0
			              ,GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST, new Insets(0, 10, 0, 0), 0, 0));
					
			       }
				JPanel panel = new JPanel();
			    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			    panel.add(thresholdSettingPanel);
			    
				
				return panel;	
			}
		
		/**
		 * Plain slider label for the levels without a subtitle. It carries the cloud-enrolled
		 * tooltip when the current domain is enrolled.
		 */
		private JLabel  getLabel(int confidenceLevel)
	    {
	        String title = MessageResources.getInstance().getString(
	                                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
	                                    "ApDownloadAdvisorPanel.confidanceLevel.level"+confidenceLevel);
	            JLabel label= new JLabel(title);
	            if (isCloudEnrolled())
					{
	            		label.setToolTipText(MessageResources.getInstance().getString(
		                        "com.ralrora.scm.console.ui.policy.av.ap.avap","GeneralHID.label.cloudEnrolled"));
					}
	            return label;
	        
	    }
		
		/**
		 * Two-line slider label used for levels 1, 5 and 9. The title and subtitle are centred on
		 * separate lines inside HTML, and the result is shown through an `HtmlEnabledJLabel`.
		 */
		private HtmlEnabledJLabel getHtmlLabel(int confidenceLevel)
	    {
	        String title = MessageResources.getInstance().getString(
	                                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
	                                    "ApDownloadAdvisorPanel.confidanceLevel.level"+confidenceLevel);
	        String subtitle = MessageResources.getInstance().getString(
	                "com.ralrora.scm.console.ui.policy.av.ap.avap",
	                "ApDownloadAdvisorPanel.confidanceLevel.level"+confidenceLevel+".subtitle");
	        
	        String text="<html><body><center>"+title+"</center>"+"<br>"+"<center>"+subtitle+"</center>"+"</body></html>";
	        
	            HtmlEnabledJLabel label= new HtmlEnabledJLabel(text);
	            if (isCloudEnrolled())
				{
	            	label.setToolTipText(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.av.ap.avap","GeneralHID.label.cloudEnrolled"));
				}
	            return label;
	        
	        
	    }
		
		/**
		 * Entry point for loading settings. The details must be stored first because `updatePanel`
		 * reads them. `fileDownloadAdvisorObj` replaces what the wrapper holds before the controls
		 * are refreshed.
		 */
		public void setObject(DownloadAdvisorOptions fileDownloadAdvisorObj,ApFileScanDetailsObject apFileScanDetails)
			{
				ConsoleLogger.log("APdownloadAdvisorPanel Setting object");
				this.apFileScanDetails=apFileScanDetails;
				fileDaObject.setObject(fileDownloadAdvisorObj);
				
				updatePanel();
				// Runs after `updatePanel`, so dependent controls match the final `enableChk`
				// state.
				enableAppropriate();
			}
		/**
		 * Replaces the auto-protect details without refreshing any control. The new values take
		 * effect at the next `setObject` call.
		 */
		public void setApObject(ApFileScanDetailsObject apFileScan)
			{
				this.apFileScanDetails=apFileScan;
			}

		/**
		 * Registers a fresh `DaAutoProtectHandler` with the manager each time a non-null manager
		 * is passed. A null manager is stored without registering anything.
		 */
		public void setApStateManager(AutoProtectStateManager apStatemanager)
			{
				autoProtectManager=apStatemanager;
				if(apStatemanager!=null)
					{
						daAutoProtectHandler=new DaAutoProtectHandler();
						autoProtectManager.registerAutoProtectHandler(daAutoProtectHandler);
					}
			}
		
		/**
		 * Listener through which auto-protect state changes reach this panel. As an inner class,
		 * it updates the outer panel's checkboxes directly.
		 */
		private class DaAutoProtectHandler implements AutoProtectStateChangedListener
			{

				
				/**
				 * `setDaEnabled` runs first and resets both checkboxes from the object.
				 * `setDaLock` then runs, so when auto-protect is off its forced lock wins. For
				 * example, with `apEnabled` false and `aplockLockEnabled` true, enable ends
				 * unticked and disabled while the lock ends ticked.
				 */
				public void autoProtectStateChanged(boolean apEnabled,boolean aplockLockEnabled)
					{
						setDaEnabled(apEnabled);
						setDaLock(apEnabled,aplockLockEnabled);
					}
				
			}
	}
