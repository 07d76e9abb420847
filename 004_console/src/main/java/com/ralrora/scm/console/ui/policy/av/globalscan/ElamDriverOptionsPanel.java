/*
 * A Swing panel that edits an antivirus policy object's early-launch driver settings through an
 * enable checkbox, a lock checkbox and two mutually exclusive radio buttons that choose how driver
 * results are altered. The constructor builds both sub-panes once through lazy getters, and those
 * getters create every control. setObject must be called before save, because updatePanel and
 * saveData both use the stored policy object. Loading copies policy values into the controls,
 * saving copies them back, and the enable checkbox keeps the radio buttons enabled only while it
 * is selected.
 */
package com.ralrora.scm.console.ui.policy.av.globalscan;

import com.ralrora.scm.common.configobject.schema.ElamDriverOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ElamDriverOptionsPanel extends JPanel implements ContentSensitiveHelpPage

{
	private static final long serialVersionUID = 1L;


	 /**
	  * Built lazily by getElamDriverOptionsPanel, which is also where elamChk and lockElamChk are
	  * created.
	  */
	 private AvTemplatePane elamDriverSettingPane;
	 /**
	  * Built lazily by getdriverSelectionPane, which also creates both radio buttons, so none of
	  * these controls exist until initGUI has run.
	  */
	 private AvTemplatePane alterDriverResultsPane;

	 private JRadioButton unknownRBtn;
	 private JRadioButton knownBadRBtn;
	 private JCheckBox elamChk;
	 private LockCheckBox lockElamChk;
	 /**
	  * Stays null until setObject is called; updatePanel and saveData dereference it without a
	  * check.
	  */
	 AvPolicyObject avPolicyObj = null;

        public ElamDriverOptionsPanel()
	{
	        initGUI();
	}

	/**
	 * Help key for the page as a whole; the what's-this label in the options pane opens a separate
	 * topic of its own.
	 */
	public String getContentSensitiveHelpToken()
	{
		return "sesm_policies_dialog_av_elam_options"; //$NON-NLS-1$
	}

	 /**
	  * The options pane is added before the radio pane so it sits above it in the vertical flow.
	  * Both getters must run before updatePanel, since they create the controls it reads.
	  */
	 public void initGUI()
	{
		JPanel panel = new JPanel();
		VerticalFlowLayout layout = new VerticalFlowLayout();
		panel.setLayout(layout);
		this.setLayout(new BorderLayout());
		
		panel.add(getElamDriverOptionsPanel());

		panel.add(getdriverSelectionPane());
		this.add(panel, BorderLayout.NORTH);
	}

	 public void setObject(AvPolicyObject obj)
	{
		  // Storing and then refreshing makes the controls show the last object passed in; a null
		  // argument fails inside updatePanel.
		  avPolicyObj = obj;
		  updatePanel();
	}

	 private void updatePanel()
	 {
	        // setSelected fires the item listener only when the state actually changes, so the
	        // radio enablement is also set explicitly further down.
	        elamChk.setSelected(avPolicyObj.getEnableElamDriver());
	        lockElamChk.setSelected(avPolicyObj.getLockEnableElamDriver());
		  int alterElamResults = avPolicyObj.getAlterElamDriverResult();
		 // If the stored value matches neither constant, neither radio button is touched and any
		 // earlier selection stays.
		 if(alterElamResults == ElamDriverOptions.UNKNOWN.intValue())
			unknownRBtn.setSelected(true);
		else if(alterElamResults == ElamDriverOptions.KNOWNBAD.intValue())
			knownBadRBtn.setSelected(true);
			 // This check runs whatever the result value was. It mirrors the listener, because a
			 // load that leaves the checkbox state unchanged fires no item event.
			 if(elamChk.isSelected())
			 {
			     unknownRBtn.setEnabled(true);
			     knownBadRBtn.setEnabled(true);
			 }
			 else
			 {
                        unknownRBtn.setEnabled(false);
        			 	knownBadRBtn.setEnabled(false);
			 }
	 }

	 public void save()
	{
	        saveData();
	}
	 private void saveData()
	{
        avPolicyObj.setEnableElamDriver(elamChk.isSelected());       
        avPolicyObj.setLockEnableElamDriver(lockElamChk.isSelected());
        // KNOWNBAD is written when neither radio is selected, for example when the loaded policy
        // value matched neither constant.
        int alterElamResults = ElamDriverOptions.KNOWNBAD.intValue(); 
		if(unknownRBtn.isSelected())
			alterElamResults = ElamDriverOptions.UNKNOWN.intValue();
		else if (knownBadRBtn.isSelected()) 
			alterElamResults = ElamDriverOptions.KNOWNBAD.intValue();
		avPolicyObj.setAlterElamDriverResult(alterElamResults);
	}

       private JPanel getElamDriverOptionsPanel() 
	{
		if (elamDriverSettingPane == null)
		{
			// Every label and description here comes from the same resource bundle, and the
			// lookups happen only once because the pane is cached.
			String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", //$NON-NLS-1$
					"ElamDriverDetailsPane.elam.title"); //$NON-NLS-1$
			String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", //$NON-NLS-1$
					"ElamDriverDetailsPane.elam.desc"); //$NON-NLS-1$
                     String optiondesc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", //$NON-NLS-1$
					"ElamDriverOptionsPane.elam.moredesc"); //$NON-NLS-1$

			elamChk = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", //$NON-NLS-1$
					"ElamDriverDetailsPane.checkbox.elamdriver")); //$NON-NLS-1$
			// Keeps radio enablement in step with the checkbox when the user clicks it;
			// updatePanel repeats the same rule for loads from the policy.
			elamChk.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                	if(e.getStateChange() == ItemEvent.SELECTED)
                	{
                		unknownRBtn.setEnabled(true);
    			 		knownBadRBtn.setEnabled(true);
                	}
                	else
                	{
                		unknownRBtn.setEnabled(false);
    			 		knownBadRBtn.setEnabled(false);
                	}
                }
            });
            // The lock box starts unselected and shows the lock icon only while it is selected.
            lockElamChk = new LockCheckBox(Boolean.FALSE.booleanValue());
			lockElamChk.setSelectedIcon(AvConstants.lockIcon);
			String strTruScanHelpText = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", //$NON-NLS-1$
					"ElamDriverDetailsPane.elamHelpText"); //$NON-NLS-1$
			
			HtmlEnabledJLabel jLblTruScanHelp = new HtmlEnabledJLabel(strTruScanHelpText, true);
			jLblTruScanHelp.setIcon(ConsoleMain.whatsThisIcon);
			// A click opens a dedicated help topic for the driver rather than the page token.
			jLblTruScanHelp.addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					HelpUtil.showHelpOrErrDlg("sesm_policies_dialog_av_elam_whatis_elam"); //$NON-NLS-1$
				}
			});
			
		     DescriptionTextArea descLabel = new DescriptionTextArea(optiondesc, 60);

			JPanel techPanel = new JPanel();
			GridBagLayout gridBag = new GridBagLayout();
			techPanel.setLayout(gridBag);
			

			// Row 0 holds the lock box, the enable box and the help label in columns 0 to 2. The
			// help label takes all the extra horizontal weight.
			techPanel.add(lockElamChk, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			

			techPanel.add(elamChk, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
					GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			
			
			techPanel.add(jLblTruScanHelp, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_END,
					GridBagConstraints.WEST, new Insets(5, 0, 5, 0), 0, 0));

			// The description spans all three columns in row 1 and takes the remaining weight in
			// both directions.
			techPanel.add(descLabel, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
					GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

			
			elamDriverSettingPane = new AvTemplatePane(title, desc);
			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			// BEFORE_LINE_BEGINS keeps techPanel at its preferred width on the leading edge
			// instead of stretching it across the pane.
			p.add(techPanel, BorderLayout.BEFORE_LINE_BEGINS);
			
			elamDriverSettingPane.add(p);
		}
		return elamDriverSettingPane;
	}

        private JPanel getdriverSelectionPane() 
	 {
		if (alterDriverResultsPane == null) 
		{
			String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", //$NON-NLS-1$
					"ElamDriverOptionsPane.action.optionsTitle"); //$NON-NLS-1$
			String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", //$NON-NLS-1$
					"ElamDriverOptionsPane.action.optionsDesc"); //$NON-NLS-1$
			alterDriverResultsPane = new AvTemplatePane(title, desc);

			unknownRBtn = new JRadioButton(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.av.ap.avap", "ElamDriverOptionsPane.radio.unknown")); //$NON-NLS-1$ //$NON-NLS-2$
			knownBadRBtn = new JRadioButton(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.av.ap.avap", "ElamDriverOptionsPane.radio.knownBad")); //$NON-NLS-1$ //$NON-NLS-2$

			// The group makes the two radio buttons mutually exclusive; neither is selected until
			// updatePanel picks one.
			ButtonGroup group = new ButtonGroup();
			group.add(unknownRBtn);
			group.add(knownBadRBtn);
			JPanel pane = new JPanel();
			pane.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.anchor = GridBagConstraints.LINE_START;
			c.fill = GridBagConstraints.HORIZONTAL;

			// The left inset of 27 indents the radio buttons. The same constraints object is
			// reused and only gridy changes, so both buttons share these insets.
			c.insets = new Insets(5, 27, 0, 0);
			c.gridx = 0;
			c.gridy = 0;
			pane.add(unknownRBtn, c);
			

			
			c.gridx = 0;
			c.gridy = 1;
			pane.add(knownBadRBtn, c);
			
			
                    pane.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
			JPanel p = new JPanel();
			p.setLayout(new BorderLayout());
			p.add(pane, BorderLayout.BEFORE_LINE_BEGINS);
			alterDriverResultsPane.add(p);
		}
		return alterDriverResultsPane;
	 }


	/**
	 * Always reports valid; no field is checked.
	 */
	public boolean valuesValid() 
	{
		return true;
	}
}
