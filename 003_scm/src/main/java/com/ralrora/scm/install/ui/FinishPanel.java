/*
 * Builds the last page of the installer, hosted by either a MainFrame or a WizardFrame; the
 * constructor used decides which frame field is set and whether the SB layout is used. jbInit
 * builds one of two layouts: for SB products a Yes/No radio choice with a support link, otherwise
 * a GridBag column with a warning, an install error area, a run-console checkbox and a lazily
 * built Windows policy alert pane. enableAppropriate should run before the page is shown so the
 * alert text and run-later description match the MainFrame's state. Leaving the page through
 * getNextStage or onFinished deletes the packages, hides the frame, starts the service and may
 * launch the console.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.MultiLineMsgBox;
import com.ralrora.scm.common.ui.SupportLink;
import com.ralrora.scm.common.util.CommonUtilities;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.ui.smb.WizardFrame;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.platform.WindowsPolicyReviewResult;
import com.ralrora.scm.server.util.platform.WindowsPolicyUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The panel that shows the finished message
 *
 */
public class FinishPanel extends JPanel implements WizardInterface
{
	private static final long serialVersionUID = 1L;
	private ReadOnlyTextArea finishLabel;
	private ReadOnlyTextArea installErrorArea;
	private Image alertImg;
	/**
	 * Stays null if Alert.gif cannot be loaded, in which case getInstallErrorAreaPane adds no icon
	 * label.
	 */
	private ImageIcon alertIcon = null;
	private JPanel errorPanel;
	private JPanel wizardPanel;
	private MainFrame mainFrame;
	private ReadOnlyTextArea warningLabel;
	private ReadOnlyTextArea descriptionLabel;
	private ReadOnlyTextArea runLabel;
	/**
	 * Created on first call to getPolicyAlertAreaPane; the two text areas, moreDetailsPane and
	 * policyAlertIcon below are also assigned only by that call.
	 */
	private JPanel policyAlertPanel = null;
	private JTextArea windowsPoliciesWarningProblemDetectedTextArea = null;
	private JTextArea windowsPoliciesWarningKBSuggestionTextArea = null;
	/**
	 * Filled by enableAppropriate only when the policy status is 2, and read by the More details
	 * link each time it is clicked; null until then.
	 */
	private String moreDetailsText = null;
	private JEditorPane moreDetailsPane = null;
	private ImageIcon policyAlertIcon = null;
	/**
	 * Both buttons join one ButtonGroup in jbInit, so selecting one clears the other.
	 */
	private JRadioButton noButton = new JRadioButton();
	private JRadioButton yesButton = new JRadioButton();
	/**
	 * Starts checked; in the non-SB layout its state decides whether onFinished launches the
	 * console.
	 */
	private JCheckBox runConsoleCheckbox = new JCheckBox(
		MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.checkboxRunConsole"), true);
	private WizardFrame wizardFrame;	// otherwise it is mainFrame

    private boolean isSBProduct; // true: SB product; false: non-SB product

    /**
     * The frame and product flag are stored before jbInit because jbInit branches on isSBProduct;
     * any exception from jbInit is only printed, so construction itself never throws.
     */
    public FinishPanel(MainFrame mainFrame)
    {
        try
        {
            this.mainFrame = mainFrame;
            this.isSBProduct = MainFrame.isSBProduct();

            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same as the MainFrame constructor, but the product flag comes from WizardFrame and mainFrame
     * is left null.
     */
    public FinishPanel(WizardFrame wizardFrame)
    {
        try
        {
            this.wizardFrame = wizardFrame;
            this.isSBProduct = WizardFrame.isSBProduct();

            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
	 * Update the install error msg
	 */
	public void updateInstallError()
	{
		// Both the text and its container follow the frame's import-package error flag; the
		// container must be shown too, since jbInit hides it separately from the text.
		installErrorArea.setVisible(mainFrame.getErrorImportPackage());			
		errorPanel.setVisible(mainFrame.getErrorImportPackage());
	}

	/**
	 * Test the Run Wizard selection
	 * @return true for user selected 'Yes'
	 */
	public boolean getStartWizard()
	{
		// Reads the radio group; in the non-SB layout the buttons are never added to the panel and
		// jbInit selects Yes, so this returns true there unless changed elsewhere.
		return yesButton.isSelected() ? true : false;
	}

	/**
	 * Get the current stage for console
	 * @see WizardInterface#getCurrentStage()
	 */
	public int getCurrentStage()
	{
		// Returns 5 when hosted by a WizardFrame and 99 otherwise.
		if (wizardFrame != null)
			return 5;
		else
			return 99;		
	}

	/**
	 * @see WizardInterface#getBackStage()
	 * @return the previous panel ID
	 */
	public int getBackStage()
	{
		// Always -1, and setBackStage ignores its argument, so this page never offers a back
		// stage.
		return -1;
	}
	
	public void setBackStage(int backStage)
	{
		
	}
	
	/**
	 * @see WizardInterface#getNextStage()
	 * @return the next panel ID
	 */
	public int getNextStage()
	{
	    // for SB product, if wizardFrame is active then display Turn on SAV panel
	    if (isSBProduct && wizardFrame != null)
	           return 7;  
	                                 
	    // for non-SB product, or SB product without wizard,     
	    // finish set up will happen immediately after #onFinished() method of this class
	    return onFinished();
	}
	
    /**
	 * Actions taken for Finish button
     * @return -99
     */
    public int onFinished()
    {
        // Any exception thrown anywhere in these steps, including from startSemSrv, sends control
        // to the catch block below.
        try
        {
        	// Wait for package caching to finish before deleting the packages.
        	MainFrame.waitingPackageCachingFinished();
        	//Delete the agent packages.
            MainFrame.deletePackages();
			
			// Whichever frame hosts the panel is hidden before the service starts; only one of the
			// two fields is non-null.
			if (mainFrame != null)
            	mainFrame.setVisible(false);

			if (wizardFrame != null)
				wizardFrame.setVisible(false);

            // Start the service.
            SemServiceManager.startSemSrv();
			
			// The console launch is queued on the event thread, so it runs after this handler
			// returns; IOException and InterruptedException from launchConsole are dropped there.
			if (runConsoleCheckbox.isSelected())
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						try{							
							Main.launchConsole();
						}catch(IOException ie){
						}catch(InterruptedException ie){}
					}
				});
			}
        }
        catch(Exception e)
        {
            // The hosting frame is shown again so the user can see the warning; the dialog's
            // parent is mainFrame, which is null under a WizardFrame, so JOptionPane then uses its
            // default frame.
            e.printStackTrace();

            if (mainFrame != null)
            	mainFrame.setVisible(true);
			
            if (wizardFrame != null)
            	wizardFrame.setVisible(true);
            
            JOptionPane.showMessageDialog(mainFrame, e.getMessage(),
            	MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.installServiceError"),
                JOptionPane.WARNING_MESSAGE);
        }
		
        // -99 is returned after both success and failure, so callers cannot tell the two apart
        // from the value.
        return -99;
    }

    /**
	 * Set focus for the panel
	 */
	public void setFocus()
	{
		// Only the SB layout has visible radio buttons, so only it moves focus to No; the non-SB
		// layout leaves focus unchanged.
		if (isSBProduct)
			noButton.requestFocus();
	}

	/**
	 * Enable/disable components appropriately
	 */
	public void enableAppropriate()
	{
		// Description and policy alert handling apply only to non-SB products; for SB products
		// this method only resets the defaults.
		if (! isSBProduct)
	    {
    		// Show/hide the wiazrd panel depending if new site or existing site
    		if(mainFrame.isNewSite())
    		{
    			// A new site shows the run-later text and loads license data; a failure to load is
    			// printed and the page still continues.
    			descriptionLabel.setVisible(true);
				
				try
				{
					ConfigUtil.getLicenseData();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
    		else
    		{
				descriptionLabel.setVisible(false);
			}
			
			// show the alert if there were missing account/privileges during config
			WindowsPolicyReviewResult windowsPolicyResult = MainFrame.getWindowsPolicyReviewResult();
			
			// When the review result asks for a user alert, the alert pane is shown and the
			// headline switched to the finished-with-warning text that jbInit could not pick.
			if(windowsPolicyResult.getDisplayUserAlert())
			{
				this.getPolicyAlertAreaPane().setVisible(true);
				finishLabel.setText(MessageResources.getInstance().getString(
						"com.ralrora.scm.install.install", "FinishPanel.labelConfigFinishedWithWarning"));
				
                int policyStatus = windowsPolicyResult.getWindowsPolicyStatus();
                
                // Status 0 means the policies could not be read, so there is no account list and
                // the More details link is hidden; statuses other than 0 and 2 leave the alert
                // texts unchanged.
                if(policyStatus == 0)
                {
                    windowsPoliciesWarningProblemDetectedTextArea.setText(
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.server.util.platform.windowspolicyresult",
                                    "WindowsPolicyUtil.policiesNotRead"));
                    moreDetailsPane.setVisible(false);
                    // The suggestion text here is prefixed with a line break, unlike the status 2
                    // branch.
                    windowsPoliciesWarningKBSuggestionTextArea.setText(
                            "\r\n" + MessageResources.getInstance().getString(
                                "com.ralrora.scm.server.util.platform.windowspolicyresult",
                                "WindowsPolicyUtil.suggestedActionForPostCheck"));
                }
                else if(policyStatus == 2)
                {
                    // Status 2 lists the missing accounts: the messages gathered by
                    // populateMissingAccountMessages become the text of the More details dialog.
                    windowsPoliciesWarningProblemDetectedTextArea.setText(
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.server.util.platform.windowspolicyresult",
                                    "WindowsPolicyUtil.problemsDetected"));
                    StringBuffer missingAccounts = new StringBuffer();
                    List<String> missingAccountsMessages = new ArrayList<String>();
                    WindowsPolicyUtil.populateMissingAccountMessages(
                            windowsPolicyResult.getMissingAccountsMap(), 
                            missingAccountsMessages);
                    System.out.println(missingAccountsMessages.toString());
                    for(String msg : missingAccountsMessages)
                    {
                        // The separator is added only between messages, so two messages A and B
                        // give "A\r\n\r\nB" and an empty list gives an empty string.
                        if(missingAccounts.length() > 0)
                            missingAccounts.append("\r\n\r\n");
                        missingAccounts.append(msg);
                    }
                    moreDetailsText = missingAccounts.toString();
                    windowsPoliciesWarningKBSuggestionTextArea.setText(
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.server.util.platform.windowspolicyresult",
                                    "WindowsPolicyUtil.suggestedActionForPostCheck"));
                }
			}
			else
				this.getPolicyAlertAreaPane().setVisible(false);
		}
		
		// Runs on every call, so the radio or checkbox selection is reset each time the page is
		// prepared.
		loadDefaultSettings();
	}

	/**
	 * Load default settings
	 */
	private void loadDefaultSettings()
	{
		// SB products default to No; other products re-check the run-console checkbox.
		if(isSBProduct)
			noButton.setSelected(true);
        else
            runConsoleCheckbox.setSelected(true);
	}

    /**
     * Component initialization
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        // Create components
        finishLabel = new ReadOnlyTextArea(this);
        
		if (isSBProduct)
		{
            finishLabel
               .setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.labelConfigFinishedSB"));
		}
		else
		{
		    // The alert pane is built hidden, so at construction this always picks the plain
		    // finished text; enableAppropriate sets the warning text later when needed.
		    if (this.getPolicyAlertAreaPane().isVisible())
		    {
		        finishLabel
                   .setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.labelConfigFinishedWithWarning"));
		    }
		    else
		    {
		        finishLabel
                   .setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.labelConfigFinished"));
		    }
		}

        warningLabel = new ReadOnlyTextArea(this);
        warningLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.labelWarningNoSAV"));

        descriptionLabel = new ReadOnlyTextArea(this);
        descriptionLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.runLater"));
		
        runLabel = new ReadOnlyTextArea(this);
        
        if (isSBProduct)
        	runLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.runWizardSB"));
        else
        	runLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.runWizard"));
		
		// The import error text stays hidden until updateInstallError shows it.
		installErrorArea = new ReadOnlyTextArea(this);
		installErrorArea.setText(MessageResources.getInstance().getString(
			"com.ralrora.scm.install.install", "MainFrame.errmsgCouldNotImportAgentPackages"));
		
		installErrorArea.setVisible(false);

        noButton.setMnemonic(MessageResources.getInstance().getHotKey(
            "com.ralrora.scm.install.install", "FinishPanel.no", KeyEvent.VK_N));
        
        noButton.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.no"));
        
        yesButton.setMnemonic(MessageResources.getInstance().getHotKey(
            "com.ralrora.scm.install.install", "FinishPanel.yes", KeyEvent.VK_Y));
            
		yesButton.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.yes"));
        
		noButton.enableInputMethods(false);
		yesButton.enableInputMethods(false);
        
        // The group makes Yes and No mutually exclusive for getStartWizard.
        ButtonGroup group = new ButtonGroup();
        group.add(noButton);
        group.add(yesButton);

		// Initial choice: No for SB products, Yes otherwise.
		if(isSBProduct)
			noButton.setSelected(true);
		else
			yesButton.setSelected(true);
			        
        //Custom configuration.
		finishLabel.setFont(finishLabel.getFont().deriveFont(
							Font.BOLD, finishLabel.getFont().getSize() + 3.0f));

        // Same text as descriptionLabel, but a separate component because it is placed only in the
        // SB layout.
        ReadOnlyTextArea runLaterText = new ReadOnlyTextArea(this);
        runLaterText.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.runLater"));
        
        // The SB layout stacks the headline, run prompt and radio buttons at the top and the
        // run-later text and support link at the bottom; warningLabel, installErrorArea and the
        // checkbox are not added in this branch.
        if (isSBProduct)
        {
            // set layout, background & border
            this.setLayout(new BorderLayout(15, 15));
            this.setBackground(MainFrame.CONFIG_BG_COLOR);
            this.setBorder(BorderFactory.createEmptyBorder(25, 25, 25, 25));
            
            // create north panel for buttons
            JPanel northPanel = new JPanel(new BorderLayout(15, 15));
            this.add(northPanel, BorderLayout.NORTH);
            northPanel.setOpaque(false);
            
            // create header panel for title and description 
            JPanel header = new JPanel(new BorderLayout(10, 10));
            northPanel.add(header, BorderLayout.NORTH);
            header.setOpaque(false);
            header.add(finishLabel, BorderLayout.NORTH);
            header.add(runLabel, BorderLayout.SOUTH);
            
            // create panel for radio buttons
            JPanel buttons = new JPanel(new BorderLayout());
            northPanel.add(buttons, BorderLayout.SOUTH);
            buttons.setBorder(BorderFactory.createEmptyBorder(0, 25, 0, 0));
            buttons.setOpaque(false);
            
            // create grid panel for radio buttons alignment - has extra gap between the buttons
            JPanel buttonGrid = new JPanel(new GridLayout(0, 1, 5, 5));
            buttons.add(buttonGrid, BorderLayout.WEST);
            buttonGrid.setOpaque(false);
            // Yes is placed above No in the one-column grid.
            buttonGrid.add(yesButton);
            buttonGrid.add(noButton);
            
            // create south panel
            JPanel southPanel = new JPanel(new BorderLayout(15, 15));
            this.add(southPanel, BorderLayout.SOUTH);
            southPanel.setOpaque(false);
            southPanel.add(runLaterText, BorderLayout.NORTH);
            
			// create panel for support link area
			JPanel supportPanel = new JPanel(new BorderLayout());
			southPanel.add(supportPanel, BorderLayout.SOUTH);
			supportPanel.setOpaque(false);
			supportPanel.add(new SupportLink(), BorderLayout.WEST);
        }
        else
        {
            //Default layout
            this.setLayout(new GridBagLayout());
            // The non-SB GridBag uses rows 0, 2, 3, 4 and 5 of a single column, each row filling
            // the width.
            this.add(finishLabel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    
            this.add(warningLabel,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    
    		this.add(getInstallErrorAreaPane(),
            	new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
			
			// The error pane is added hidden and shown only by updateInstallError.
			getInstallErrorAreaPane().setVisible(false);
    
            // The nested panel holds the run-later description, the run-console checkbox and the
            // policy alert pane in rows 1, 3 and 4.
            wizardPanel = new JPanel(new GridBagLayout());
            wizardPanel.setBackground(MainFrame.CONFIG_BG_COLOR);
            wizardPanel.add(descriptionLabel,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 20), 0, 0));
                
            wizardPanel.add(runConsoleCheckbox,
                new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 10), 0, 0));
            
            wizardPanel.add(getPolicyAlertAreaPane(), 
                new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
            getPolicyAlertAreaPane().setVisible(false);
    
			this.add(wizardPanel,
                new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 20), 0, 0));
    
            // Create empty panel to keep everything up
            JPanel emptyPanel = new JPanel(new GridBagLayout());
            emptyPanel.setBackground(MainFrame.CONFIG_BG_COLOR);
            // This is the only cell with vertical weight 1.0, so it takes all spare height and
            // keeps the rows above packed at the top.
            this.add(emptyPanel,
                new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(10, 0, 10, 10), 0, 0));
        }
    }
    
	/**
	 * Builds the pane once and returns the same instance afterwards; installErrorArea must already
	 * exist, which jbInit ensures by creating it first.
	 */
	private JPanel getInstallErrorAreaPane()
	{
		if(errorPanel == null)
    	{
    		errorPanel = new JPanel(new GridBagLayout());
        	
			// A failure to load the image is only printed, leaving alertIcon null and the pane
			// with text only.
			try
			{
				alertImg = ConfigUtil.loadImage(Main.class, "Alert.gif");
				alertIcon = new ImageIcon(alertImg);
			}catch (Exception e)
			{
				System.out.println("Error loading alert.gif.");
			}

			errorPanel.add(installErrorArea,new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 0, 10), 0, 0));

			if (alertIcon != null)
				errorPanel.add(new JLabel("", alertIcon, SwingConstants.LEADING),
					new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(10, 0, 0, 10), 0, 0));       		
    	}
    	
    	return errorPanel;
	}
	
	 /**
	  * Builds the alert pane once and returns the same instance afterwards; enableAppropriate
	  * depends on the text areas and moreDetailsPane assigned here, so it calls this method before
	  * setting their text.
	  */
	 private JPanel getPolicyAlertAreaPane()
	    {
	        
	        if(policyAlertPanel == null)
	        {
	            policyAlertPanel = new JPanel(new GridBagLayout());
	            policyAlertPanel.setVisible(false);
	                
	            windowsPoliciesWarningProblemDetectedTextArea = this.createMultilineTextArea();
	            windowsPoliciesWarningKBSuggestionTextArea = this.createMultilineTextArea();
	            
	            moreDetailsPane = CommonUtilities.getMoreDetailsPane(MessageResources.getInstance().getString(
	                    "com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.moreDetails"));
	            
	            // Only ACTIVATED events open the dialog, and moreDetailsText is read at click
	            // time, so it shows whatever enableAppropriate last stored.
	            moreDetailsPane.addHyperlinkListener(new HyperlinkListener()
	                {
	                    public void hyperlinkUpdate(HyperlinkEvent e)
	                    {
	                        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) 
	                        {
	                            System.out.println("More details clicked");
	                            MultiLineMsgBox.show(policyAlertPanel, 
	                                    MessageResources.getInstance().getString(
	                                            "com.ralrora.scm.server.util.platform.windowspolicyresult", 
	                                            "WindowsPolicyUtil.missingUserRightsDetails"), 
	                                            moreDetailsText, 
	                                            1000 / 20, 0, JOptionPane.PLAIN_MESSAGE);
	                        }
	                    }
	                });
	            
	            // Unlike Alert.gif, this image load is not wrapped in a try, so a failure
	            // propagates to the caller, such as jbInit and then the constructor's catch.
	            Image errorImg = ConfigUtil.loadImage(Main.class,"icon_error.gif");
	            policyAlertIcon = new ImageIcon(errorImg);
	            
	            policyAlertPanel.add(windowsPoliciesWarningProblemDetectedTextArea, 
	                                 new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
	                                                        GridBagConstraints.WEST, 
	                                                        GridBagConstraints.HORIZONTAL,
	                                                        new Insets(10, 0, 0, 10), 0, 0));
	            
	            policyAlertPanel.add(new JLabel("", policyAlertIcon, SwingConstants.LEADING),                                
	                                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
	                                                        GridBagConstraints.WEST, 
	                                                        GridBagConstraints.NONE,
	                                                        new Insets(10, 0, 0, 10), 0, 0));
	            
	            policyAlertPanel.add(moreDetailsPane, 
	                                 new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
	                                                        GridBagConstraints.WEST, 
	                                                        GridBagConstraints.HORIZONTAL,
	                                                        new Insets(10, 0, 0, 10), 0, 0));
	            
                policyAlertPanel.add(windowsPoliciesWarningKBSuggestionTextArea, 
                        new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST, 
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(10, 0, 0, 10), 0, 0));
                
                // The knowledge-base pane gets a label and link text, each formatted with the same
                // address; its vertical weight of 1.0 pushes spare height to the bottom of the
                // alert pane.
                policyAlertPanel.add(CommonUtilities.getKBLinkPane(
                        MessageFormat.format(MessageResources.getInstance().getString(
                                "com.ralrora.scm.server.util.platform.windowspolicyresult",
                                "WindowsPolicyUtil.policyConfigAlertLabelNotFavorableKBURL"),
                                "http://kb.example/article?module=console" +
                                        "&error=mscw_cannot_read_user_rights"),
                        MessageFormat.format(
                                MessageResources.getInstance().getString(
                                        "com.ralrora.scm.server.util.platform.windowspolicyresult", 
                                        "WindowsPolicyUtil.policyConfigAlertLabelNotFavorableKBLink"),
                                "http://kb.example/article?module=console" +
                                        "&error=mscw_cannot_read_user_rights")),
                        new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
                                                GridBagConstraints.WEST, 
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(0, 0, 0, 0), 0, 0));
	        }
	        
	        return policyAlertPanel;
	    }
	 
	 /**
	  * Returns a wrapped, read-only, non-focusable, transparent text area that uses the panel's
	  * font.
	  */
	 private JTextArea createMultilineTextArea()
	 {
	     JTextArea multilineTextArea = new JTextArea();
         multilineTextArea.setFocusable(false);
         multilineTextArea.setWrapStyleWord(true);
         multilineTextArea.setLineWrap(true);
         multilineTextArea.setFont(this.getFont());
         multilineTextArea.setOpaque(false);
         multilineTextArea.setEditable(false);
         // Selection colours match the panel's background and foreground, so any selected text
         // looks unselected; these values are copied from the panel when this method runs.
         multilineTextArea.setSelectionColor(this.getBackground());
         multilineTextArea.setSelectedTextColor(this.getForeground());
         
         return multilineTextArea;
	 }
}
