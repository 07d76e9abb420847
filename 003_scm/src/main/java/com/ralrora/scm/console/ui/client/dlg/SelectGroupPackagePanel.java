package com.ralrora.scm.console.ui.client.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.EnabledClientFeatures;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.ClientInstallationSAVFeaturesPanel;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.ImagePanel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class SelectGroupPackagePanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private static final MessageResources MSGRES = MessageResources.getInstance();
    private final static String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

    /**
     * Flag to indicate if UI is launched from single agent console.
     */
    private boolean isLaunchedFromSCA = false;
     
    /**
     * This contains the Group Object selected in the combo box.
     */
    private GroupObject groupObject = null;

    /**
     * This contains image panel which represents left logo
     */
    private final ImagePanel imageLogo = new ImagePanel();

    /**
     * This contains the text editor pane corresponds to the TOUR description
     */
    private final JEditorPane jEPDescTour = new JEditorPane();

    /**
     * This contains the text area for description
     */
    private final DescriptionTextArea desc = new DescriptionTextArea( 
                                                MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.description"));

    /**
     * This contains the {@link HtmlEnabledJLabel} for Title
     */
    private final HtmlEnabledJLabel jLblTitle = new HtmlEnabledJLabel();

    /**
     * This label contains the Group label
     */
    private final JLabel jLblGroup = new JLabel(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.lblGroup"));

    /**
     * This label contains the select protection Level label
     */
    private final JLabel jLblProtection = new JLabel(MSGRES.getString(CLIENTDIALOG, 
                                                                     "SelectGroupPackagePanel.lblProtection"));

    /**
     * This label contains the text asking the user to continue.
     */
    private final JLabel jLblContinue = new JLabel();

    /**
     * This contains the combo box with the list of available Groups
     */
    private final JComboBox<GroupObject> jCbGroup = new JComboBox<GroupObject>(getGroupList());

    /**
     * This contains Typical Menu item radio button
     */
    private final JRadioButton jRBTypical = new JRadioButton(MSGRES.getString(CLIENTDIALOG, 
                                                                              "SelectGroupPackagePanel.typical"), true);

    /**
     * This contains Advanced menu item radio button
     */
    private final JRadioButton jRBAdvanced = new JRadioButton(MSGRES.getString(CLIENTDIALOG, 
                                                                               "SelectGroupPackagePanel.custom"));

    /**
     * This contains ButtonGroup consisting of Typical & Advanced radio buttons
     */
    private final ButtonGroup bGroupFeatures = new ButtonGroup();

    /**
     * SAV client featured panel comes here.
     */
    private ClientInstallationSAVFeaturesPanel featurePanel = null;

    /**
     *  Contains link to access help.
     */
    private HtmlEnabledJLabel jLblHelpLink = null; 

    /**
     * Holds help icon.
     */
    private final ImageIcon helpIcon =  new ImageIcon((Toolkit.getDefaultToolkit().getImage( ConsoleMain.class.getResource("help16.gif"))));  //$NON-NLS-1$

    /**
     * Stores the group's autoupgrade setting.
     */
    private boolean isAutoUpgradeDisabled = false;
    
    /**
     * isLaunchedFromSCA must be assigned before initPanel() runs, because initPanel() and
     * getCenterPanel() read it to choose the header and the layout. Field initializers, including
     * the group list query for jCbGroup, have already run by this point. That query is why both
     * constructors declare ConsoleException.
     */
    public SelectGroupPackagePanel(boolean isLaunchedFromSCA) throws ConsoleException
    {
        this.isLaunchedFromSCA = isLaunchedFromSCA;
        initPanel();
        // The item listener on jCbGroup is registered inside initPanel(), before this call. So if
        // setGroup() changes the selection, groupSelectionChanged() refreshes
        // isAutoUpgradeDisabled. If the default group is already the selected entry, no event
        // fires, so the flag is read from the current selection here.
        setGroup(GroupHandler.getDefaultGroupObject());
        if (jCbGroup.getSelectedItem() != null)
        {
            groupSelectionChanged();
        }
    }

    /**
     * This constructor never sets isLaunchedFromSCA, so the panel always uses the wizard layout
     * with the side logo, title and tour text.
     */
    public SelectGroupPackagePanel(GroupObject groupObject) throws ConsoleException
    {
        initPanel();
        // A null argument falls back to the default group, so the auto-upgrade flag below is read
        // from whichever group was actually applied.
        if(groupObject == null){
            groupObject = GroupHandler.getDefaultGroupObject();  
        }
        setGroup(groupObject);
        isAutoUpgradeDisabled = groupObject.isAutoUpgradeDisabled();
    }

    /**
     * @return Descriptive link text for feature panel.
     */
    private String getFeaturePanelLinkText(String strContent)
    {
        StringBuffer strBuffDesc = new StringBuffer();
        // The style constant is followed by a closing quote, so it must end inside an open
        // attribute value. The same holds in getTourDescText, getTitle and getContinueLabel.
        strBuffDesc.append("<HTML><BODY><SPAN " + HTMLUtilities.WIZARD_CONTENT_STYLE_STD+"\"><a href=''>");
        strBuffDesc.append(strContent);
        strBuffDesc.append("</a></SPAN>");
        strBuffDesc.append("</BODY></HTML>");
        return strBuffDesc.toString();
    }

    /**
     * Shows the support help page in a browser.
     */
    private void showFeaturePanelHelp()
    {                
        // The URL template from the resource bundle receives the tour type as argument {0}, chosen
        // by whether the license is the SB product.
        String fmtString = Utility.getCDWTourType(LicenseObject.getInstance().isSBProduct());
        Object[] obj = {fmtString};
        String strURL = MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "SupportLink.url"), obj);
        // Under AjaxSwing the page opens in a new tab of the web client's browser. Otherwise it
        // opens locally. Any failure is reported with an error dialog instead of being propagated.
        try
        {
            // Open specified URL in the java default browser
            if (AjaxSwingManager.isAjaxSwingRunning())
            {
                ClientAgent.getCurrentInstance().openInNewTab(strURL);
            }
            else
            {
                URLUtility.showURL(strURL);                
            }
        }
        catch (Exception ex)
        {
            JOptionPane.showMessageDialog(null, MSGRES.getString(CLIENTDIALOG, "InstallMethodsPanel.errorURL"), 
                                          MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.error"), 
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    private void initPanel() throws ConsoleException
    {
        imageLogo.init(ConsoleMain.class, "side.jpg", true);        
        String strURL = Utility.getCDWTourType(LicenseObject.getInstance().isSBProduct());
        Object[] obj = { strURL };
        String fmtString = MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.descTour.linkText"), obj);        
        
        // Objects related to feature panel help are initialized here.
        jLblHelpLink = new HtmlEnabledJLabel(getFeaturePanelLinkText(fmtString));
        jLblHelpLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jLblHelpLink.setIcon(helpIcon);
        jLblHelpLink.addMouseListener(new MouseAdapter() 
        {
            public void mouseClicked(MouseEvent e) 
            {   
                showFeaturePanelHelp();
            }
        });
        setLayout(new BorderLayout());
        
        // The single agent console gets a logo header on top. The wizard gets the side image on
        // the left, plus a title, tour text and help link in the center panel.
        if (!isLaunchedFromSCA)
        {
            add(imageLogo, BorderLayout.WEST);
        }
        else
        {
            String title = MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.title2");
            JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, ""); //$NON-NLS-1$
            add(headPanel, BorderLayout.NORTH);
        }        
        add(getCenterPanel(), BorderLayout.CENTER);
    }

    private JPanel getCenterPanel() throws ConsoleException
    {
        JPanel panel = new JPanel(new GridBagLayout());

        // Set the content type as HTML
        jEPDescTour.setContentType("text/html"); //$NON-NLS-1$
        jEPDescTour.setEditable(false);
        jEPDescTour.setOpaque(false);

        // Set the text for the JEditorPane including link
        jEPDescTour.setText(getTourDescText());

        // Add hyper link listener
        jEPDescTour.addHyperlinkListener(new HyperlinkListener() 
        {
            public void hyperlinkUpdate(HyperlinkEvent e) 
            {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) 
                {
                    try 
                    {
                        // Open specified URL in the java default browser
                        String strURL = e.getURL().toString();
                        // The URL comes from the activated link in the tour HTML. Where it opens
                        // depends on whether AjaxSwing is running, as in showFeaturePanelHelp().
                        if (!AjaxSwingManager.isAjaxSwingRunning())
                        {
                            URLUtility.showURL(strURL);
                        }
                        else
                        {
                            ClientAgent.getCurrentInstance().openInNewTab(strURL);                        
                        }                      
                    } 
                    catch (Exception ex) 
                    {
                        JOptionPane.showMessageDialog(null, 
                                                      MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.errorURL"), 
                                                      MSGRES.getString(CLIENTDIALOG, "InstallClientWizardDialog.error"), 
                                                      JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });

        jCbGroup.addItemListener(new ItemListener()
        {           
            // Swing sends one event for the deselected item and one for the selected item. Both
            // calls read the current selection, so the second call simply leaves the same value.
            public void itemStateChanged(ItemEvent e)
            {
                // Update auto-upgrade flag based on selected group
                groupSelectionChanged();
            }
        });
        
        featurePanel = new ClientInstallationSAVFeaturesPanel(false, false) 
        {
            private static final long serialVersionUID = 1L;

            protected void onOutlookChkBoxChange(boolean selected)
            {
                if (selected)
                {
                    String title = MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.OutlookInfoDlgTitle");
                    String msg = MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.OutlookInfoDlgMsg");
                    JOptionPane.showMessageDialog(Manager.getFrame(), msg, title, JOptionPane.WARNING_MESSAGE);
                }
            }
        };
        
        // Set the default feature package
        featurePanel.setFeaturePackage(6);
        
        featurePanel.setVisible(true);

        bGroupFeatures.add(jRBTypical);
        bGroupFeatures.add(jRBAdvanced);
        
        ActionListener listener = new ActionListener() 
        {
            public void actionPerformed(ActionEvent ae) 
            {  
                // Switching back to Typical discards any custom feature choices by resetting to
                // the default package. The feature panel is shown only while Custom is selected.
                boolean isAdvance = jRBAdvanced.isSelected();
                
                if (!isAdvance)
                {
                    // User has changed from the Custom to Typical
                    // then reset to the default feature     
                    featurePanel.setFeaturePackage(6);
                }
                
                featurePanel.setVisible(isAdvance);
            }
        };

        jRBTypical.addActionListener(listener);
        jRBAdvanced.addActionListener(listener);
        
        
        // y is advanced after each full-width row. The group label and combo share one row, so y
        // is incremented only when the combo is added.
        int x = 0, y = 0;
        int descTopInset = 35;
        
        if (!isLaunchedFromSCA)
        {
            panel.add(getTitle(), 
                      new GridBagConstraints(x, y++, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 22, 0, 0), 0, 0));
        
            // Add Tour description text & link
            panel.add(jEPDescTour, 
                      new GridBagConstraints(x, y++, 2, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 22, 0, 50), 0, 0));
        
            //Add link for user's help
            panel.add(jLblHelpLink, 
                      new GridBagConstraints(x, y++, 2, 0, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 24, 0, 50), 0, 0));
        }
        else
        {
            // Without the title, tour and help rows above it, the description needs a slightly
            // smaller top gap: 30 instead of 35.
            descTopInset = 30;
        }
        
        // Add select group description
        panel.add(desc,  
                  new GridBagConstraints(x, y++, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(descTopInset, 25, 0, 50), 0, 0));

        // Add Select group label
        panel.add(jLblGroup, 
                  new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.CENTER, new Insets(10, 25, 0, 0), 0, 0));       

        // Add Select group combo box
        panel.add(jCbGroup, 
                  new GridBagConstraints(x + 1, y++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, isLaunchedFromSCA ? 400 : 225), 0, 0));

        // Add Select protection label
        panel.add(jLblProtection, 
                  new GridBagConstraints(x, y++, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 25, 0, 0), 0, 0));

        //Add protection details panel
        panel.add(getFeaturePanel(), 
                  new GridBagConstraints(x, y++, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 35, 0, 0), 0, 0));

        // Add continue label
        panel.add(getContinueLabel(), 
                  new GridBagConstraints(x, y++ , 2, 1, 1, 1, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 5, 0), 0, 0));

        // The wizard font is applied to plain labels and buttons only. The tour pane and the
        // continue label take their look from the inline HTML style.
        setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);

        return panel;
    }

    private JPanel getFeaturePanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        // The wrapper holds only featurePanel, so the starting row index has no effect on
        // placement.
        int x = 0;
        int y = 2;

        // Feature panel will be shown only if "Custom" is selected by the user.
        // (Otherwise the featured selections are taken as the default minumum)
        panel.add(featurePanel, 
                  new GridBagConstraints(x, y++, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 5, 0), 0, 0));

        return panel;
    }

    private String getTourDescText()
    {
        StringBuffer strBuffDesc = new StringBuffer();

        // HTML body
        strBuffDesc.append("<HTML><BODY><DIV " 
                           + HTMLUtilities.WIZARD_CONTENT_STYLE_STD+"\">"); 

        // Add tour description from the resource bundle
        strBuffDesc.append(MSGRES.getString(CLIENTDIALOG, 
                                            "SelectGroupPackagePanel.descTour"));

        strBuffDesc.append("</DIV>"); 

        strBuffDesc.append("</BODY></HTML>");

        return strBuffDesc.toString();
    }

    private HtmlEnabledJLabel getTitle()
    {
        StringBuffer strBuff = new StringBuffer("<HTML><BODY><FONT "); //$NON-NLS-1$
        strBuff.append(HTMLUtilities.WIZARD_TITLE_STYLE);
        strBuff.append("\">");//$NON-NLS-1$
        strBuff.append(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.title"));
        strBuff.append("</FONT>");//$NON-NLS-1$
        strBuff.append("</BODY></HTML>");//$NON-NLS-1$

        jLblTitle.setText(strBuff.toString());
        jLblTitle.setOpaque(false);

        return jLblTitle;
    }

    private JLabel getContinueLabel()
    {
        StringBuffer strBuff = new StringBuffer("<HTML><BODY><DIV "); //$NON-NLS-1$
        strBuff.append(HTMLUtilities.WIZARD_CONTENT_STYLE_STD);
        strBuff.append("\">");//$NON-NLS-1$
        strBuff.append(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.lblContinue"));
        strBuff.append("</DIV>");//$NON-NLS-1$
        strBuff.append("</BODY></HTML>");//$NON-NLS-1$

        jLblContinue.setText(strBuff.toString());
        jLblContinue.setOpaque(false);
        return jLblContinue;
    }

    /**
     * @return list of groups available in the Organization tree.
     */
    private GroupObject[] getGroupList() throws ConsoleException
    {       
        GroupObject rootGroup = null;

        rootGroup = GroupHandler.getRootGroupObject();
        
        // Get all groups in the tree 
        ArrayList<GroupObject> arrListGroups = GroupHandler.getAllowedChildGroups(rootGroup, true, 0);

        int i = 0;
        int size = arrListGroups.size();
        GroupObject[] arrGroups = new GroupObject[size];

        for(GroupObject group : arrListGroups)
        {
            arrGroups[i++] = group;
        }
        return arrGroups;
    }

    /**
     * @return Group object selected in the combo box.
     */
    public GroupObject getGroup()
    {
        // Besides returning the selection, this overwrites the cached groupObject field, so after
        // this call the field follows the combo rather than the constructor argument.
        groupObject = (GroupObject) jCbGroup.getSelectedItem();
        
        return groupObject;
    }

    /**
     * @return Client installation feature object.
     */
    public ClientInstallationFeatures getFeatures()
    {
        return featurePanel.getObject();
    }

    /**
     * Only the first entry of the enabled-features list is returned. Any later entries are
     * ignored.
     */
    public EnabledClientFeatures getEnabledFeatures()
    {
        return featurePanel.getObject().getEnabledClientFeatures().get(0);
    }

    /**
     * Saves the client installation feature object chosen by user.
     */
    public void saveFeatures()
    {
        featurePanel.save();        
    }

    /**
     * @return true if valid feature object is selected
     */
    public boolean validatePanel() throws GUICheckException
    {
        if (!featurePanel.isValidate())
        {
            throw new GUICheckException(MSGRES.getString(CLIENTDIALOG, 
                                                         "SelectGroupPackagePanel.errorFeatures"));
        }
        
        return true;
    }

    /**
     * Sets the Group and selects the matching entry in the combo box.
     */
    private void setGroup(GroupObject groupObject)
    {
        this.groupObject = groupObject;

        for (int cnt = 0; cnt < jCbGroup.getItemCount(); cnt++)
        {
            GroupObject group = jCbGroup.getItemAt(cnt);

            if (groupObject != null)
            {
                String id1 = groupObject.getId();
                String id2 = group.getId();
                if (id1.equalsIgnoreCase(id2))
                {
                    jCbGroup.setSelectedIndex(cnt);
                    break;
                }
            }
        }
    }

    private void setWizardFont(Font font)
    {
        desc.setFont(font);
        jLblGroup.setFont(font);
        jLblProtection.setFont(font);
        jLblTitle.setFont(font);
        jRBTypical.setFont(font);
        jRBAdvanced.setFont(font);
        jLblHelpLink.setFont(font);
    }

    /**
     * The flag is taken from the combo's current selection rather than from the event item, so
     * DESELECTED events cannot leave a stale value.
     */
    private void groupSelectionChanged()
    {
        GroupObject group = (GroupObject) jCbGroup.getSelectedItem();
        isAutoUpgradeDisabled = group.isAutoUpgradeDisabled();
    }
    
    /**
     * @return true if local AutoUpgrade has been disabled by settings in the selected group.
     */
    public boolean isAutoUpgradeDisabled()
    {
        return isAutoUpgradeDisabled;
    }
}
