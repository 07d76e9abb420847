/*
 * Builds one wizard page where the user picks the target group for a client installation and
 * chooses between a typical and a custom feature package. The constructors record the launch
 * context, let initPanel lay out either a side image or a top banner around a central grid, and
 * then store the starting group in groupObject. The group name label is the value that matters
 * later: browse writes it, and validatePanel reads it back, finds or creates the matching group
 * and stores that in groupObject. Callers read the chosen features through the wrapped
 * ClientInstallationSAVFeaturesPanel, via getFeatures, getEnabledFeatures and saveFeatures.
 */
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
import com.ralrora.scm.console.util.UIText;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

@SuppressWarnings("serial")
public class GroupFeaturePackagePanel extends JPanel {
    private static final long serialVersionUID = 1L;
    
    private static Logger logger = Logger.getLogger(GroupFeaturePackagePanel.class.getName());
    private static final MessageResources MSGRES = MessageResources.getInstance();
    /**
     * Each resource key read through MessageResources in this class is looked up in this bundle.
     */
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

    /**
     * Read by initPanel and getCenterPanel to choose the layout, so it has to be set before
     * initPanel runs; only the first constructor sets it, the second leaves it false.
     */
    private boolean isLaunchedFromSCA = false;
    
    // Group object
    private GroupObject groupObject = null;
    
    // UI components for Group panel
    private ImagePanel imageLogo = new ImagePanel();
    private JEditorPane jEPDescTour = new JEditorPane();
    private DescriptionTextArea desc =
        new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG,
                "SelectGroupPackagePanel.description"));
    private HtmlEnabledJLabel jLblTitle = new HtmlEnabledJLabel();
    private JLabel jLblGroup = new JLabel(MSGRES.getString(CLIENTDIALOG,
            "SelectGroupPackagePanel.lblGroup"));
    private JLabel jLblProtection = new JLabel(MSGRES.getString(CLIENTDIALOG,
    "SelectGroupPackagePanel.lblProtection"));    
    private HtmlEnabledJLabel jLblContinue = new HtmlEnabledJLabel();

    
    /**
     * Built once by getGroupPanel; holds the group name label next to the Browse button.
     */
    private JPanel groupPanel = null;
    /**
     * Shows the full path of the chosen group; validatePanel takes its text, not groupObject, as
     * the user's choice.
     */
    private JLabel groupNameField = new JLabel();
    private JButton jBBrowse = new JButton(UIText.get(257));
    // is SMB or Consumer?
    private boolean isSMBProduct = true;
    
    // UI Components for feature set panel
    private JRadioButton jRBTypical = new JRadioButton(MSGRES.getString(CLIENTDIALOG,
            "SelectGroupPackagePanel.typical"), true);
    private JRadioButton jRBAdvanced = new JRadioButton(MSGRES.getString(CLIENTDIALOG,
            "SelectGroupPackagePanel.custom"));   
    
    /**
     * Makes the two package radio buttons mutually exclusive.
     */
    private ButtonGroup bGroupFeatures = new ButtonGroup();
    
    /**
     * Created in getCenterPanel, so it is null until initPanel has run; the feature getters and
     * saveFeatures all delegate to it.
     */
    private ClientInstallationSAVFeaturesPanel featurePanel = null;
    
    /**
     * Created in initPanel before getCenterPanel runs, which matters because setWizardFont, called
     * at the end of getCenterPanel, sets its font.
     */
    private HtmlEnabledJLabel jLblHelpLink = null;
    
    private ImageIcon helpIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(
            ConsoleMain.class.getResource("help16.gif")));

    
    /** This is to use default group instead of the current selected group
     * presented in Group View window */
    public GroupFeaturePackagePanel(boolean isSCAContext, boolean isSMB) {
        // The flag is set before initPanel because the layout chosen there depends on it.
        isLaunchedFromSCA = isSCAContext;
        isSMBProduct = isSMB;
        try {
            initPanel();
        }catch (ConsoleException e) {
            // Wrapped unchecked because this constructor declares no exceptions; a failed layout
            // aborts construction.
            throw new IllegalStateException(e);
        }
        
        // The default group is used regardless of any selection; if it is null the name label
        // stays empty, and validatePanel then rejects the page until a group is browsed.
        setGroup(GroupHandler.getDefaultGroupObject());
        
        groupNameField.setText(groupObject == null ? "" : groupObject.getFullGroupPath());
     
    }
    
     /** Creates the group panel showing the given group, or the default
     * group when no group is given. */
    public GroupFeaturePackagePanel(GroupObject groupObject, boolean isSMB)
        throws ConsoleException {
        // isLaunchedFromSCA keeps its false default here, so initPanel puts the side image on the
        // left instead of the banner.
        isSMBProduct = isSMB;
        initPanel();
        // A null argument falls back to the default group; if that is also null the name label
        // stays empty.
        if (groupObject == null)
            groupObject = GroupHandler.getDefaultGroupObject();
        setGroup(groupObject);
        
        groupNameField.setText(groupObject == null ? "" : groupObject.getFullGroupPath());
    }    
    
    /**
     * 
     * @param strContent - content of the link
     * @return a html format string
     */
    private String getFeaturePanelLinkText(String strContent){
        // Wraps the text in a styled anchor with an empty href; the click is handled by the mouse
        // listener added in initPanel, not by the link target.
        StringBuffer strBuffDesc = new StringBuffer();
        strBuffDesc.append("<HTML><BODY><SPAN "+HTMLUtilities.WIZARD_CONTENT_STYLE_STD+"\"><a href=''>");
        strBuffDesc.append(strContent);
        strBuffDesc.append("</a></SPAN>");
        strBuffDesc.append("</BODY></HTML>");
        return strBuffDesc.toString();
    }
    
    /**
     * help text link action listener
     *
     */
    private void showFeaturePanelHelp(){
        // The tour type, derived from the license object's isSBProduct flag, is substituted as
        // argument {0} into the SupportLink.url pattern to build the help address.
        String fmtString = Utility.getCDWTourType(LicenseObject.getInstance().isSBProduct());
        Object[] obj = {fmtString};
        String strURL = MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "SupportLink.url"),obj);
        int urlRet = 0;			
        String msg = null;			
        // Under AjaxSwing the page opens in a new tab of the client's browser; otherwise the local
        // desktop browser is asked and its result code is checked.
        if (AjaxSwingManager.isAjaxSwingRunning()){
            ClientAgent.getCurrentInstance().openInNewTab(strURL);					
        }else{
            urlRet = URLUtility.browseURI(strURL);
            // Codes 1 to 3 each log the cause named in their message and show a matching error
            // dialog; any other code, including the initial 0, passes silently.
            switch (urlRet){
            case 1:
                logger.log(Level.INFO, ">>> showFeaturePanelHelp() browseURI : "+strURL+"  URL is in wrong format or can't convert to URL"); 			
                msg = MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.ErrorURL");				
                UIUtilities.showErrorDialog(msg);
                break;
            case 2:
                logger.log(Level.INFO, ">>> showFeaturePanelHelp() browseURI : "+strURL+"  Current OS doesn't support Desktop or BROWSE action"); 
                msg = MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.OSCannotSupport");				
                UIUtilities.showErrorDialog(msg);
                break;
            case 3:	
                logger.log(Level.INFO, ">>> showFeaturePanelHelp() browseURI : "+strURL+"  Can't launch default web browser");	
                msg = MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.NeedDefaultBrowser");				
                UIUtilities.showErrorDialog(msg);
                break;
            default: break;
            }
        }
    }

    /**
     * Builds the whole page: the help link label first, then the outer BorderLayout with either
     * the side image or, when isLaunchedFromSCA is set, a banner, then the center grid. The help
     * label must exist before getCenterPanel, which places it and sets its font.
     */
    private void initPanel() throws ConsoleException {
        // set the white pane image
        imageLogo.init(ConsoleMain.class, "side.jpg", true);
        
        //add link to group feature 
        String strURL = Utility.getCDWTourType(LicenseObject.getInstance().isSBProduct());
        // The same tour type used for the help URL fills argument {0} of the link text.
        Object[] obj = {strURL};
        String fmtString = MessageFormat.format(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.descTour.linkText"), obj);
        
        jLblHelpLink = new HtmlEnabledJLabel(getFeaturePanelLinkText(fmtString));
        jLblHelpLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jLblHelpLink.setIcon(helpIcon);

        // Clicking anywhere on the label opens the help page, since the label's anchor has no
        // target of its own.
        jLblHelpLink.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent e){
                showFeaturePanelHelp();
            }
        });
        
        setLayout(new BorderLayout());
 
        // left image panel
        if (!isLaunchedFromSCA) {
            add(imageLogo, BorderLayout.WEST);
        } else {
            //Ralrora Logo
            String title = MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.title2");
            JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, "");
            add(headPanel, BorderLayout.NORTH);
        }

        add(getCenterPanel(), BorderLayout.CENTER);
    }
    
    /**
     * Lays out the center grid row by row, counting rows in y. Outside the isLaunchedFromSCA
     * context the title, help link and tour text come first, so the description lands on row 2;
     * inside it, the description is row 0. The feature panel and group panel are built before they
     * are added, and setWizardFont runs last because it touches components created earlier.
     */
    private JPanel getCenterPanel() throws ConsoleException {
        JPanel panel = new JPanel(new GridBagLayout());
        
        jEPDescTour.setContentType("text/html");
        jEPDescTour.setEditable(false);
        jEPDescTour.setOpaque(false);
        // Read-only, transparent HTML makes the pane look like a label while its links stay
        // clickable.
        jEPDescTour.setText(getTourDescText());
        
        jEPDescTour.addHyperlinkListener(new HyperlinkListener(){
			public void hyperlinkUpdate(HyperlinkEvent e) {
		        // Only ACTIVATED events, that is clicks, open a page; hover enter and exit events
		        // are ignored.
		        if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
		        	int urlRet = 0;
		       		String msg = null;
	       			String strURL = e.getURL().toString();
		       		// Opens the clicked link's URL the same way showFeaturePanelHelp opens the
		       		// help page, with the same three error codes.
		       		if (AjaxSwingManager.isAjaxSwingRunning()){
			       		ClientAgent.getCurrentInstance().openInNewTab(strURL);
			       	}else{
			       		urlRet = URLUtility.browseURI(strURL);
			       		switch (urlRet){
			       		case 1:
			       			logger.log(Level.INFO, ">>> getCenterPanel() browseURI : "+strURL+"  URL is in wrong format or can't convert to URL");
	                        msg = MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.ErrorURL");				
	                        UIUtilities.showErrorDialog(msg);
			                break;
			            case 2:
			            	logger.log(Level.INFO, ">>> getCenterPanel() browseURI : "+strURL+"  Current OS doesn't support Desktop or BROWSE action");
			       			msg = MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.OSCannotSupport");				
			       			UIUtilities.showErrorDialog(msg);
			                break;
			            case 3:	
			            	logger.log(Level.INFO, ">>> getCenterPanel() browseURI : "+strURL+"  Can't launch default web browser");	
			            	msg = MSGRES.getString(CLIENTDIALOG, "BrowseURI.error.NeedDefaultBrowser");				
		                    UIUtilities.showErrorDialog(msg); 
			                break;
			       		default: break;
			       		}
		            	
			      	}
		       	}
			}
        });
  
        // The subclass only adds a reaction to the Outlook checkbox: checking it shows a warning
        // dialog over the main frame, unchecking shows nothing.
        this.featurePanel = new ClientInstallationSAVFeaturesPanel(isSMBProduct, true, true) {
            private static final long serialVersionUID = 1L;

			protected void onOutlookChkBoxChange(boolean selected) {
            	if (selected) {
                	String title = MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.OutlookInfoDlgTitle");
                	String msg = MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.OutlookInfoDlgMsg");
                	JOptionPane.showMessageDialog(Manager.getFrame(), msg, title, JOptionPane.WARNING_MESSAGE);
            	}
            }
        };
        
        // The feature panel starts with package 6, the same typical package that switching back to
        // the typical choice restores.
        featurePanel.setFeaturePackage(6);
        
        featurePanel.setVisible(true);
        bGroupFeatures.add(jRBTypical);
        bGroupFeatures.add(jRBAdvanced);
                
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // One listener serves both radio buttons, so it reads the current selection rather
                // than the event source; choosing custom only shows the feature controls, keeping
                // whatever was set, while choosing typical hides them after the reset below.
                boolean isAdvance = jRBAdvanced.isSelected();                
                if(!isAdvance){
                	// reset to the typical package so it can't stay edited
                	featurePanel.setFeaturePackage(6);
                }
                
                featurePanel.setVisible(isAdvance);
            }
        };
        jRBTypical.addActionListener(listener);
        jRBAdvanced.addActionListener(listener);
               
        // groupPanel is still null here, so getGroupPanel creates and fills it, and the same
        // instance stays in the field.
        groupPanel = getGroupPanel();
        

        int x = 0, y = 0;
        
        // Top inset of the description row: 30 pixels with the banner layout, 25 with the
        // side-image layout.
        int descTopInset = isLaunchedFromSCA ? 30 : 25;
        
        if(!isLaunchedFromSCA){
             // Add Title
            panel.add(getTitle(), new GridBagConstraints(x, y, 2, 1, 1,
                    0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(10, 22, 0, 0), 0, 0));
            
            //add tour link
            panel.add(jLblHelpLink, new GridBagConstraints(x, y++, 0, 0, 0,
                    0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(62, 108, 0, 50), 0, 0));

            // The help link above was added on row 0 together with the title, shifted down and
            // right by its 62 and 108 pixel insets; the tour text takes row 1.
            panel.add(jEPDescTour, new GridBagConstraints(x, y++, 2, 1, 1,
                    0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(10, 22, 0, 50), 0, 0));
        
        }
        
        // add desc
        panel.add(desc, new GridBagConstraints(x, y++, 2, 1, 1,
                0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(descTopInset, 25, 0, 50), 0, 0));
        
        // add group
        panel.add(jLblGroup, new GridBagConstraints(x, y, 1, 1, 0,
                0, GridBagConstraints.WEST,
                GridBagConstraints.CENTER, new Insets(2, 25, 0, 0), 0, 0));       
        // Group label and group panel share one row, label in column 0 and panel in column 1, so y
        // advances only after the second.
        panel.add(groupPanel, new GridBagConstraints(x + 1, y++, 1, 1, 0, 0, 
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
        
        // add protection
        panel.add(jLblProtection, new GridBagConstraints(x, y++, 2, 1, 1,
                0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 25, 0, 0), 0, 0));
        
        // add Client Features
        panel.add(getFeaturePanel(), new GridBagConstraints(x, y++, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 35, 0, 0), 0, 0));
        
        // The continue hint gets vertical weight 1 and a SOUTHWEST anchor, so it absorbs the spare
        // height and sits at the bottom of the page.
        panel.add(getContinueLabel(),
                new GridBagConstraints(x, y++, 2, 1, 1, 1,
                        GridBagConstraints.SOUTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 25, 5, 0), 0, 0));

        // Applies the font defined by InstallClientWizardDialog to the page's labels and radio
        // buttons.
        setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);
        
        return panel;
    }
  
    
    /**
     * Builds the row of name label plus Browse button; the label fills horizontally and the button
     * keeps its natural size. It is called only from getCenterPanel.
     */
    private JPanel getGroupPanel(){
        // Group Panel
        if (groupPanel == null)
            groupPanel = new JPanel();

        // Browse action
        jBBrowse.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                browse();
            }
        });

        groupPanel.setLayout(new GridBagLayout());
        groupPanel.add(groupNameField, new GridBagConstraints(0, 0, 1, 1,
                0.5, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
        groupPanel.add(jBBrowse, new GridBagConstraints(1, 0, 1, 1,
                1, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 20), 0, 0));

        return groupPanel;
    }
    
    
    /**
     * Wraps the feature panel in its own grid panel with a 20 pixel left inset and fill NONE, so
     * the block keeps its preferred size in the center grid.
     */
    private JPanel getFeaturePanel(){
        JPanel panel = new JPanel(new GridBagLayout()); 
        
        panel.add(featurePanel, new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST,
				
				  GridBagConstraints.NONE, new Insets(0, 20, 5, 0), 0, 0));
       
        return panel;
    }
    
    
    /**
     * Wraps the tour description in a styled DIV; links inside it are handled by the hyperlink
     * listener in getCenterPanel.
     */
    private String getTourDescText() {
        StringBuffer strBuffDesc = new StringBuffer();
        strBuffDesc.append("<HTML><BODY><DIV "+HTMLUtilities.WIZARD_CONTENT_STYLE_STD+"\">");
        strBuffDesc.append(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.descTour"));
        strBuffDesc.append("</DIV>");
        strBuffDesc.append("</BODY></HTML>");
        return strBuffDesc.toString();
    }

    /**
     * Fills the shared title label with the styled title and returns it; only the side-image
     * layout shows it.
     */
    private HtmlEnabledJLabel getTitle() {
        StringBuffer strBuff = new StringBuffer("<HTML><BODY><FONT ");
        strBuff.append(HTMLUtilities.WIZARD_TITLE_STYLE);
        strBuff.append("\">");
        strBuff.append(MSGRES.getString(CLIENTDIALOG,
                "SelectGroupPackagePanel.title"));
        strBuff.append("</FONT>");
        strBuff.append("</BODY></HTML>");
        jLblTitle.setText(strBuff.toString());
        jLblTitle.setOpaque(false);
        return jLblTitle;
    }
    
    /**
     * Fills the shared continue label with the styled hint text and returns it; getCenterPanel
     * places it on the last grid row.
     */
    private HtmlEnabledJLabel getContinueLabel(){
        StringBuffer strBuff=new StringBuffer("<HTML><BODY><SPAN ");
        strBuff.append(HTMLUtilities.WIZARD_CONTENT_STYLE_STD);
        strBuff.append("\">");
        strBuff.append(MSGRES.getString(CLIENTDIALOG,
                "SelectGroupPackagePanel.lblContinue"));
        strBuff.append("</SPAN>");
        strBuff.append("</BODY></HTML>");
        jLblContinue.setText(strBuff.toString());
        jLblContinue.setOpaque(false);
        return jLblContinue;
    }

    /** Get group in use */
    public GroupObject getGroup(){
        return groupObject;
    }
    
    public ClientInstallationFeatures getFeatures(){
        // Delegates to the feature panel, which exists once construction has finished.
        return featurePanel.getObject();
    }
    
    public EnabledClientFeatures getEnabledFeatures(){
    	// Returns only the first entry of the enabled-features list, so that list must hold at
    	// least one entry.
    	return featurePanel.getObject().getEnabledClientFeatures().get(0);
    }
    
    public void saveFeatures(){
        featurePanel.save();
    }
    
    /**
     * Checks in order: the feature selection, then a non-empty group name, then the group itself.
     * Validation has a side effect: when the typed path names no existing group but its parent
     * exists, a new group is created and added through GroupHandler and groupObject is set to it;
     * otherwise groupObject is set to the found group. Returns true or throws GUICheckException
     * carrying the message to show.
     */
    public boolean validatePanel() throws GUICheckException{
        
        String groupName = groupNameField.getText();
        if (!featurePanel.isValidate())
            throw new GUICheckException(MSGRES.getString(CLIENTDIALOG,"SelectGroupPackagePanel.errorFeatures"));
        
        if (groupName.length() < 1) 
            throw new GUICheckException(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.errorGroup"));
        else{
            try{
                GroupObject obj = GroupHandler.getGroupByFullPath(groupName);
                if (obj == null){
                    // the group doesn't exist yet: create it under its parent
                    String parentName = groupName.substring(0, groupName.lastIndexOf(File.separator));
                    // With File.separator "/" and the name "Root/Sales/East", the last separator
                    // is at index 10, so the parent path is "Root/Sales" and the new group name,
                    // from index 11, is "East".
                    GroupObject parentGroup = GroupHandler.getGroupByFullPath(parentName);
                                             
                    String newGroupName =  groupName.substring(groupName.lastIndexOf(File.separator)+1);                    
                    // A missing parent means the path cannot be created, so it is reported as an
                    // invalid group.
                    if (parentGroup == null) 
                        throw new GUICheckException(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.errorInvalidGroup"));
                    
                    // newGroupName is passed for both name arguments, and the current admin id is
                    // recorded with the new group.
                    GroupObject theGroup = new GroupObject(parentGroup, newGroupName, newGroupName, Manager.getCurrentAdminId());                                      
                                        
                    GroupHandler.addGroup(theGroup);
                    
                    setGroup(theGroup);
                }
                else 
                    setGroup(obj);
                
            }
            catch (ConsoleException e){
                // Lookup or creation failures are printed and reported to the user as an invalid
                // group.
                e.printStackTrace();
                throw new GUICheckException(MSGRES.getString(CLIENTDIALOG, "SelectGroupPackagePanel.errorInvalidGroup"));
            }
            catch (GUICheckException ee) {
                // Rethrown as is; only ConsoleException is translated into a new message.
                throw ee;
            }
        }
        return true;
    }
    
    private void setGroup(GroupObject groupObject) {
        // Single write point for groupObject, used by both constructors, browse and validatePanel.
        this.groupObject = groupObject;
    }
    
    /**
     * jLblHelpLink must already exist here, which initPanel ensures by creating it before
     * getCenterPanel.
     */
    private void setWizardFont(Font font) {
        desc.setFont(font);
        jLblGroup.setFont(font);
        jLblProtection.setFont(font);
        jLblTitle.setFont(font);
        jRBTypical.setFont(font);
        jRBAdvanced.setFont(font);
        jLblHelpLink.setFont(font);
    }
    
    private void browse() {
        try {
            // GroupHandler.getGroups is called before the dialog opens; its result is not kept
            // here.
            GroupHandler.getGroups();
            SelectGroupDlg dlg = new SelectGroupDlg(MessageResources
                    .getInstance().getString(
                            CLIENTDIALOG, "FindObjectDlg.browseGroupTitle"), 0);
            dlg.setVisible(true);
            // The selection is applied only on OK; when no exception occurs the dialog is disposed
            // either way.
            if (dlg.isOk()) {
                ArrayList<GroupObject> newParentGroups = dlg.getListGroupObjs();
    
                // Each selected group overwrites the previous one, so with several selections the
                // last becomes groupObject and fills the name label; an empty list changes
                // nothing.
                for (GroupObject group : newParentGroups) {
                    
                    setGroup(group);          
                    
                    String fullPath = GroupHandler.getGroupFullPath(group);
                    groupNameField.setText(fullPath);
                    
                }
            }
            dlg.dispose();
        } catch (ConsoleException ex) {
            // A ConsoleException from loading or showing groups is shown as an error dialog over
            // the main frame.
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString(
                            CLIENTDIALOG, "FindObjectDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
