/*
 * Builds the last page of the installer and configuration wizard, with one of two layouts chosen
 * by isSbProduct, which is fixed at construction. Each constructor stores the frame it is given,
 * leaving the other frame field null, and then calls jbInit to create the components. Before the
 * page is shown, enableAppropriate refreshes label visibility and the Windows policy alert from
 * the policy review result, then reapplies the default selections. getNextStage either routes to
 * stage 7 or runs onFinished, which does the final cleanup, hides the frames, may queue a console
 * launch, waits for a background task and returns -99.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.MultiLineMsgBox;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.common.ui.SupportLink;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.common.util.CommonUtilities;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.ui.smb.WizardFrame;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.server.util.platform.PlatformToolsConstants;
import com.ralrora.scm.server.util.platform.WindowsPolicyReviewResult;
import com.ralrora.scm.server.util.platform.WindowsPolicyUtil;
import com.ralrora.scm.util.ServerVersion;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
 * Finish Panel for SCM installer and configuration wizard.
 */
public class FinishPanel extends JPanel implements WizardInterface
{
  /**
   * Instantiates a new FinishPanel
   * @param main the parent JFrame
   */
  public FinishPanel(MainFrame main)
  {
    // isSbProduct must be set before jbInit, because jbInit branches on it throughout. Any
    // exception from jbInit is only printed, so a partly built panel can still be returned to the
    // caller.
    try
    {
      mainFrame = main;
      isSbProduct = MainFrame.isSBProduct();
      jbInit();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Instantiates a new FinishPanel
   * @param frame the parent WizardFrame
   */
  public FinishPanel(WizardFrame frame)
  {
    // With wizardFrame set, getCurrentStage returns 5 and getNextStage can route to stage 7
    // instead of finishing here.
    try
    {
      wizardFrame = frame;
      isSbProduct = WizardFrame.isSBProduct();
      jbInit();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /** Sets the install error message for the GUI install */
  public void updateInstallError()
  {
    // The text area and the panel holding it both follow the main frame's import-package error
    // flag. jbInit hides both, so the error only appears after this call reports one.
    installErrorArea.setVisible(mainFrame.getErrorImportPackage());
    errorPanel.setVisible(mainFrame.getErrorImportPackage());
  }

  /**
   * Returns true if they choose to run the configuration wizard on exit
   * @return true if they choose to run the configuration wizard on exit
   */
  public boolean getStartWizard()
  {
    // The default comes from jbInit: Yes is selected for the non-SB product and No for the SB
    // product.
    return yesButton.isSelected();
  }

  /**
   * Interface Implementation
   * Returns the stage that this panel represents
   * @return 5 when shown in the wizard frame, otherwise 99
   */
  public int getCurrentStage()
  {
    // The stage number depends only on which frame hosts the panel: 5 inside a WizardFrame, 99
    // under MainFrame.
    if(wizardFrame != null)
    {
      return 5;
    }
    return 99;
  }

  /**
   * Interface Implementation
   * Returns the panel in the history to return to, from this panel;
   * the previous panel
   * @return -1
   */
  public int getBackStage()
  {
    // Always -1. setBackStage ignores its argument, so this value never changes.
    return -1;
  }

  public void setBackStage(int stage)
  {
    return;
  }

  /**
   * Interface Implementation
   * Returns the next panel to be displayed
   * @return 7 for the SB product in the wizard frame, otherwise the result of onFinished()
   */
  public int getNextStage()
  {
    // For the SB product inside a WizardFrame, this returns 7 without running any finishing work.
    // Otherwise onFinished runs synchronously here and its -99 is returned.
    if(isSbProduct && wizardFrame != null)
    {
      return 7;
    }
    return onFinished();
  }


  /**
   * The steps run in a fixed order: set the registry value, wait for package caching to end,
   * delete the packages, hide the frames, optionally queue the console launch, and finally join
   * the background task. Whatever fails, the method still returns -99. On failure it prints the
   * stack trace, shows the frames again and displays a warning dialog.
   */
  public int onFinished()
  {
    try
    {
      ServerUtil.setRegistryValueForSymQual();
      MainFrame.waitingPackageCachingFinished();
      MainFrame.deletePackages();

      if(mainFrame != null)
      {
        mainFrame.setVisible(false);
      }
      if(wizardFrame != null)
      {
        wizardFrame.setVisible(false);
      }
      // The launch is queued with invokeLater, so it runs on the event thread after the current
      // event has been handled. IOException and InterruptedException from the launch are dropped
      // without notice.
      if(runConsoleCheckbox.isSelected())
      {
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            try
            {
              Main.launchConsole();
            }
            catch (IOException e)
            {
            }
            catch (InterruptedException e)
            {
            }
          }
        });
      }

      // If the background update task is still running, wait for it to finish.
      // Do this last, as it could take a while to finish.
      Thread luTask = (mainFrame != null) ? mainFrame.getBackgroundLiveUpdateTask() : null;
      // Only MainFrame supplies a task, so under a WizardFrame luTask is null and nothing waits.
      // join blocks the calling thread until the task ends, and an interruption lands in the catch
      // below.
      if (luTask != null)
      {
        luTask.join();
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      if(mainFrame!=null)
      {
        mainFrame.setVisible(true);
      }
      if (wizardFrame!=null)
      {
        wizardFrame.setVisible(true);
      }
      // Under a WizardFrame, mainFrame is null, so the dialog gets Swing's default parent frame.
      // The dialog body is the exception's message, which may be null.
      JOptionPane.showMessageDialog(mainFrame,
          ex.getMessage(),
          MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.installServiceError"),
          JOptionPane.WARNING_MESSAGE);
    }
    // all the work is done
    return -99;
  }



  /**
   * Focus moves to No only for the SB product. The non-SB layout leaves focus wherever it already
   * is.
   */
  public void setFocus()
  {
    if(isSbProduct)
    {
      noButton.requestFocus();
    }
  }

  /**
   * Enables or disables the components on this property panel based on
   * certain criteria
   */
  public void enableAppropriate()
  {
    // All of the visibility and policy logic runs only for the non-SB product; the SB product just
    // has its defaults reapplied at the end. For a new site, getLicenseData is called only for its
    // side effects: its result is discarded and exceptions are printed.
    if (!isSbProduct)
    {
      if (mainFrame.isNewSite())
      {
        descriptionLabel.setVisible(true);
        try
        {
          ConfigUtil.getLicenseData();
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
      }
      else
      {
        descriptionLabel.setVisible(false);
      }
		
	  // When an alert is due, the title switches to the warning text and the body is chosen by
	  // status. Status 0 means the policies could not be read, and the details link is hidden.
	  // Status 2 lists the missing accounts. Any other status leaves the text areas as they were,
	  // which is empty the first time.
	  WindowsPolicyReviewResult windowsPolicyResult = MainFrame.getWindowsPolicyReviewResult();
	  if (windowsPolicyResult.getDisplayUserAlert())
	  {
		// show the alert panel
		getPolicyAlertAreaPane().setVisible(true);
		finishLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.labelConfigFinishedWithWarning"));
		int policyStatus = windowsPolicyResult.getWindowsPolicyStatus();
				
		if(policyStatus == 0)
		{
		  windowsPoliciesWarningProblemDetectedTextArea.setText(MessageResources.getInstance().getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil."+PlatformToolsConstants.ProductType.SEP_SEPM.getTypeName()+".policiesNotRead"));
		  moreDetailsPane.setVisible(false);
		  // The leading CR-LF puts a blank line above the suggestion, but only in the status-0
		  // case, where the details link is hidden.
		  windowsPoliciesWarningKbSuggestionTextArea.setText("\r\n"+MessageResources.getInstance().getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.suggestedActionForPostCheck"));
		}
		else if(policyStatus == 2)
		{
		  windowsPoliciesWarningProblemDetectedTextArea.setText(MessageResources.getInstance().getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil."+PlatformToolsConstants.ProductType.SEP_SEPM.getTypeName()+".problemsDetected"));
		    
		  // Messages are joined with a blank line between them, and a separator is added only once
		  // the buffer is non-empty. For example, ["A","B"] becomes "A\r\n\r\nB", and an empty
		  // list gives "".
		  StringBuffer missingAccounts = new StringBuffer();
		  List<String> missingAccountsMessages = new ArrayList<String>();
		  // populate the missing list
		  WindowsPolicyUtil.populateMissingAccountMessages(windowsPolicyResult.getMissingAccountsMap(),missingAccountsMessages);
		  System.out.println(missingAccountsMessages.toString());
			  
		  // prepare the missing list for the "more details" pane
		  for(String msg: missingAccountsMessages)
		  {
		    if(missingAccounts.length()>0)
		    {
		      missingAccounts.append("\r\n\r\n");
		    }
		    missingAccounts.append(msg);
		  }
		  // keep the missing accounts in a field, for later use
		  moreDetailsText = missingAccounts.toString();
		  windowsPoliciesWarningKbSuggestionTextArea.setText(MessageResources.getInstance().getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.suggestedActionForPostCheck"));
		}
	  }
	  else
	  {
		// hide the alert panel
		getPolicyAlertAreaPane().setVisible(false);
	  }
    }
    // Runs on every call, so choices the user made earlier are reset each time the panel is
    // refreshed.
    loadDefaultSettings();
  }

  /**
   * For the SB product this selects No. For the non-SB product it checks the console checkbox and
   * leaves the radio buttons alone.
   */
  private void loadDefaultSettings()
  {
    if (isSbProduct)
    {
      noButton.setSelected(true);
    }
    else
    {
      runConsoleCheckbox.setSelected(true);
    }
  }
  
  /**
   * Initializes panel components
   * @throws Exception if initialization fails
   */
  private void jbInit() throws Exception
  {
    // During construction policyAlertPanel is still null, so the getPolicyAlertAreaPane call below
    // creates it hidden. The non-SB title therefore starts as labelConfigFinished, and
    // enableAppropriate swaps it to the warning text when an alert is shown.
    finishLabel = new ReadOnlyTextArea(this);
    if (isSbProduct)
    {
      finishLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.labelConfigFinishedSB"));
    }
    else
    {
	  if(getPolicyAlertAreaPane().isVisible())
	  {
        finishLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.labelConfigFinishedWithWarning"));
	  }
	  else
	  {
	    finishLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.labelConfigFinished"));
	  }
    }

    warningLabel = new ReadOnlyTextArea(this);
    warningLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.labelWarningNoSAV"));

    descriptionLabel = new ReadOnlyTextArea(this);
    descriptionLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.runLater"));

    runLabel = new ReadOnlyTextArea(this);
    if (isSbProduct)
    {
      runLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.runWizardSB"));
    }
    else
    {
      runLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.runWizard"));
    }

    installErrorArea = new ReadOnlyTextArea(this);
    installErrorArea.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "MainFrame.errmsgCouldNotImportAgentPackages"));
    installErrorArea.setVisible(false);

    // Mnemonics come from the resource bundle, with 'N' and 'Y' as fallbacks.
    noButton.setMnemonic(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install", "FinishPanel.no", 'N'));
    noButton.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.no"));
    yesButton.setMnemonic(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install", "FinishPanel.yes", 'Y'));
    yesButton.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.yes"));
    // Disable input methods on the radio buttons.
    noButton.enableInputMethods(false);
    yesButton.enableInputMethods(false);
    // The ButtonGroup makes Yes and No mutually exclusive, and the initial choice differs by
    // product.
    ButtonGroup group = new ButtonGroup();
    group.add(noButton);
    group.add(yesButton);

    if (isSbProduct)
    {
      noButton.setSelected(true);
    }
    else
    {
      yesButton.setSelected(true);
    }

    finishLabel.setFont(UIFontUtilities.TITLE_FONT);

    // runLaterText is placed only in the SB layout. The non-SB layout shows the same resource text
    // through descriptionLabel.
    ReadOnlyTextArea runLaterText = new ReadOnlyTextArea(this);
    runLaterText.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.runLater"));

    // The SB layout is stacked with BorderLayout. The top block holds the title and the run
    // prompt, followed by the Yes/No buttons in a single column indented 25 pixels. The bottom
    // block holds the run-later text and the support link. The inner panels are non-opaque so this
    // panel's background shows through.
    if(isSbProduct)
    {
      setLayout(new BorderLayout(15, 15));
      setBorder(BorderFactory.createEmptyBorder(25, 25, 25, 25));

      JPanel northPanel = new JPanel(new BorderLayout(15, 15));
      add(northPanel, BorderLayout.NORTH);
      northPanel.setOpaque(false);

      JPanel header = new JPanel(new BorderLayout(10, 10));
      northPanel.add(header, BorderLayout.NORTH);
      header.setOpaque(false);
  
      header.add(finishLabel, BorderLayout.NORTH);
      header.add(runLabel, BorderLayout.SOUTH);
      
      JPanel buttons = new JPanel(new BorderLayout());
      northPanel.add(buttons, BorderLayout.SOUTH);
      buttons.setBorder(BorderFactory.createEmptyBorder(0, 25, 0, 0));
      buttons.setOpaque(false);
      
      JPanel buttonGrid = new JPanel(new GridLayout(0, 1, 5, 5));
      buttons.add(buttonGrid, BorderLayout.WEST);
      buttonGrid.setOpaque(false);
  
      buttonGrid.add(yesButton);
      buttonGrid.add(noButton);
  
      JPanel southPanel = new JPanel(new BorderLayout(15, 15));
      add(southPanel, BorderLayout.SOUTH);
      southPanel.setOpaque(false);
  
      southPanel.add(runLaterText, BorderLayout.NORTH);
  
      
      JPanel supportPanel = new JPanel(new BorderLayout());
      southPanel.add(supportPanel, BorderLayout.SOUTH);
      supportPanel.setOpaque(false);
    
      supportPanel.add(new SupportLink(), BorderLayout.WEST);
    }
    else
    {
      // The non-SB layout uses GridBag rows 0, 2, 3, 4 and 5, and row 1 is unused. Row 4 nests the
      // description, the console checkbox and the policy alert. emptyPanel has weighty 1.0, so it
      // takes the spare height and the content stays at the top. The radio buttons and runLabel
      // appear only in the SB layout.
      setLayout(new GridBagLayout());
      add(finishLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
      add(warningLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
      add(getInstallErrorAreaPane(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
      getInstallErrorAreaPane().setVisible(false);

      wizardPanel = new JPanel(new GridBagLayout());
      wizardPanel.add(descriptionLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 20), 0, 0));
      wizardPanel.add(runConsoleCheckbox, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 10), 0, 0));
      
      
      wizardPanel.add(getPolicyAlertAreaPane(), new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
      getPolicyAlertAreaPane().setVisible(false);

      add(wizardPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 20), 0, 0));
      JPanel emptyPanel = new JPanel(new GridBagLayout());
      add(emptyPanel, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 10, 10), 0, 0));
    }
  }

  /**
   * Built once on first call and cached in errorPanel. If the alert image fails to load, a message
   * is printed, alertIcon stays null and the icon label is skipped. The panel still holds the
   * error text.
   */
  private JPanel getInstallErrorAreaPane()
  {
    if (errorPanel == null)
    {
      errorPanel = new JPanel(new GridBagLayout());

      try
      {
        alertImg = ConfigUtil.loadImage(Main.class, "Alert.gif");
        alertIcon = new ImageIcon(alertImg);
      }
      catch (Exception ex)
      {
        System.out.println("Error loading alert.gif.");
      }

      errorPanel.add(installErrorArea, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
      if(alertIcon != null)
      {
        errorPanel.add(new JLabel("", alertIcon, SwingConstants.LEADING), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
      }
    }
    return errorPanel;
  }

  /**
   * Built once and created hidden. Its rows are the problem text with an error icon, the details
   * link, the suggestion text, and a knowledge-base link pane with weighty 1.0. The listener
   * reacts only to ACTIVATED events, not hover events. It shows moreDetailsText, which stays null
   * until enableAppropriate handles status 2.
   */
  private JPanel getPolicyAlertAreaPane()
  {
    if(policyAlertPanel==null)
    {
      policyAlertPanel = new JPanel(new GridBagLayout());
	  policyAlertPanel.setVisible(false);
	  windowsPoliciesWarningProblemDetectedTextArea = createMultilineTextArea();
	  windowsPoliciesWarningKbSuggestionTextArea = createMultilineTextArea();
	  moreDetailsPane = CommonUtilities.getMoreDetailsPane(MessageResources.getInstance().getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.moreDetails"));
	  moreDetailsPane.addHyperlinkListener(new HyperlinkListener()
	                                       {
	    public void hyperlinkUpdate(HyperlinkEvent event)
	    {
	      if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
	      {
	        System.out.println("More details clicked");
	        MultiLineMsgBox.show(policyAlertPanel, 
		      MessageResources.getInstance().getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.missingUserRightsDetails"),
		      moreDetailsText, 50, JOptionPane.OK_OPTION, JOptionPane.PLAIN_MESSAGE);
	      }
	    }
	  });

	  Image errorImg = ConfigUtil.loadImage(Main.class, "icon_error.gif");
	  policyAlertIcon = new ImageIcon(errorImg);
     
	  policyAlertPanel.add(windowsPoliciesWarningProblemDetectedTextArea,new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0)) ;
	  policyAlertPanel.add(new JLabel("", policyAlertIcon, SwingConstants.LEADING), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
 	  policyAlertPanel.add(moreDetailsPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
	  policyAlertPanel.add(windowsPoliciesWarningKbSuggestionTextArea,new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
 	  
	  // The knowledge-base URL fills {0} with the current version constant and {1} with the
	  // default locale's lowercase language code. Both the display text and the link text are
	  // resource patterns that receive that URL as {0}.
	  Locale defaultLocale = Locale.getDefault();
	  String language = defaultLocale.getLanguage().toLowerCase();
	  
	  Object[] urlArgs = {ServerVersion.CURRENT_CED_VERSION, language};
	  String strTokenUrl= MessageFormat.format("http://kb.vendor.example/entt?product=sep&version={0}&language={1}&module=console&error=mscw_cannot_read_user_rights&build=vendor_ent", urlArgs);
	  
	  String strDisplayText = MessageFormat.format(
		  MessageResources.getInstance().getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.policyConfigAlertLabelNotFavorableKBURL"),
		  strTokenUrl);
	  
	  String strKbUrl = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.server.util.platform.windowspolicyresult", "WindowsPolicyUtil.policyConfigAlertLabelNotFavorableKBLink"),strTokenUrl);
	  
 	  policyAlertPanel.add(CommonUtilities.getKBLinkPane(strDisplayText, strKbUrl),new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0, 0, 0), 0, 0));
	}
    return policyAlertPanel;
  }
  
  /**
   * Produces a read-only, word-wrapping, non-focusable, transparent text area. Its selection
   * colors match the panel's background and foreground, so any selection is invisible. The font is
   * copied from this panel at the time of the call.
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
    multilineTextArea.setSelectionColor(this.getBackground());
    multilineTextArea.setSelectedTextColor(this.getForeground());
    return multilineTextArea;
  }

  private static final long serialVersionUID = 1L;
  private ImageIcon alertIcon = null;
  /**
   * Null in the SB layout, where getInstallErrorAreaPane is never called.
   */
  private JPanel errorPanel;
  private JPanel wizardPanel;
  private MainFrame mainFrame;

  private ReadOnlyTextArea finishLabel;
  private ReadOnlyTextArea warningLabel;
  private ReadOnlyTextArea installErrorArea;
  private ReadOnlyTextArea descriptionLabel;
  private ReadOnlyTextArea runLabel;
  private JPanel policyAlertPanel = null;
  private JTextArea windowsPoliciesWarningProblemDetectedTextArea = null;
  private JTextArea windowsPoliciesWarningKbSuggestionTextArea = null;
  /**
   * Holds the status-2 missing-account messages joined by blank lines, for the details dialog.
   */
  private String moreDetailsText = null;
  private JEditorPane moreDetailsPane = null;
  private Image alertImg;
  private ImageIcon policyAlertIcon = null;
  private JRadioButton noButton = new JRadioButton();
  private JRadioButton yesButton = new JRadioButton();
  /**
   * Starts checked. onFinished reads this checkbox to decide whether to queue the console launch.
   */
  private JCheckBox runConsoleCheckbox = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "FinishPanel.checkboxRunConsole"), true);

  /**
   * Set only by the WizardFrame constructor; a non-null value selects stage 5 and allows routing
   * to stage 7.
   */
  private WizardFrame wizardFrame;
  /**
   * Copied from the host frame's static check at construction and never changed afterwards.
   */
  private boolean isSbProduct;
}
