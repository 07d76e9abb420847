/*
 * Builds a dialog that shows, as read-only HTML, where and what the current site's LU
 * configuration downloads: the current server and site, the LU servers, the client platforms, the
 * content categories and the languages. The constructor runs initialize, which stacks a
 * description pane, a central scroll pane and the inherited button row, then packs and centers the
 * dialog. Each section comes from a list method that fetches the current SemSite through
 * DataobjectManager and reads its LuConfig. getHTMLList then turns each list into indented table
 * rows, or into a single fallback line. A ConsoleException during construction is logged and may
 * send the user back to the login panel.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.CentralLuServer;
import com.ralrora.scm.common.configobject.schema.LocalizedStrings;
import com.ralrora.scm.common.configobject.schema.LuCategories;
import com.ralrora.scm.common.configobject.schema.LuCategory;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuSupportLanguage;
import com.ralrora.scm.common.configobject.schema.LuSupportedClientPlatform;
import com.ralrora.scm.common.configobject.schema.LuSupportedClientPlatforms;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LuSupportLanguageObj;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.PlatformTree;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

/**
 * This class is a dialog for executing LiveUpdate.
 */
public class LuDownloadNowDlg extends DialogBase {
	private static final long serialVersionUID = -6421286572941404796L;
	
	/**
	 * Shared by all instances for the title, headings, platform labels and fallback texts.
	 */
	static MessageResourcesFile myRes = new MessageResourcesFile(
	"com.ralrora.scm.console.ui.policy.lu.lu");
	
	private AvTemplatePane topPanel = null;
	private JPanel centralPanel = null;
	
	private JEditorPane editorPane = null;
	
	/**
	 * Both constants feed UIUtilities.setName, giving components names built from the page and a
	 * label.
	 */
	private static final String PAGE_NAME = "LuDownloadNowDlg";
	private static final String TITLE = "LuDownloadNowDlgTitle";
	
	
	/**
	 * Create the LuDownloadNowDlg with the given title
	 */
	public LuDownloadNowDlg(JFrame parent, String title, boolean modal) {
		super(parent, title, modal);
		
		// If initialize throws, the dialog exists but is only partly built and is neither packed
		// nor centered; an exception that needs a new login also opens the main frame's login
		// panel.
		try {
			// Initialization
			initialize();
			
			pack();
			// Centralize component on the Screen
			UiUtilities.centerComponent(this);			
		} 
		catch (ConsoleException cex) {
			LoggerUtilities.logException(cex);
			if (cex.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
		}
	}

	@Override
	protected String getOkButtonText() {
		// Relabels the inherited OK button with the download-now text.
		return myRes.getString("LuDownloadNowDlg.DownloadNow");
	}
	
	/**
	 * Initialize this dialog.
	 */
	private void initialize() throws ConsoleException {

		// set the Title from a resource file
		this.setTitle(myRes.getString("LuDownloadNowDlg.title"));
		// The upper panel contains the title, description, and additional
		// paragraph
		this.getContentPane().add(getTopPanel(), BorderLayout.NORTH);

		// This is the central panel
		this.getContentPane().add(getCentralPanel(), BorderLayout.CENTER);

		// This is the panel including the OK/CANCEL/HELP buttons
		this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		
		// Set name
		UIUtilities.setName(jBOk, PAGE_NAME,
				UIUtilities.ComponentType.BUTTON, "OK");
		// Each inherited button gets a name built from PAGE_NAME, the component type and a fixed
		// label.
		UIUtilities.setName(jBCancel, PAGE_NAME,
				UIUtilities.ComponentType.BUTTON, "CANCEL");
		UIUtilities.setName(jBHelp, PAGE_NAME,
				UIUtilities.ComponentType.BUTTON, "HELP");
	}

	/**
	 * This method initializes topPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private AvTemplatePane getTopPanel() {
		// The license decides which description and second paragraph appear; the pane is built
		// once and cached, so later calls return the same pane whichever branch runs.
		boolean isSBProduct = LicenseObject.getInstance().isSBProduct();
		if (!isSBProduct) {
			if (topPanel == null) {
				topPanel = new AvTemplatePane(myRes
						.getString("LuDownloadNowDlg.subtitle"), myRes
						.getString("LuDownloadNowDlg.desc"));
				topPanel.addParagraph(myRes
						.getString("LuDownloadNowDlg.secondParagraph"));
			}
		} else {
			if (topPanel == null) {
				topPanel = new AvTemplatePane(myRes
						.getString("LuDownloadNowDlg.subtitle"), myRes
						.getString("LuDownloadNowDlg.desc.sepsb"));
				topPanel.addParagraph(myRes
						.getString("LuDownloadNowDlg.desc.sepsb.secondLine"));
			}
		}
		
		UIUtilities.setName(topPanel, PAGE_NAME, UIUtilities.ComponentType.JPANEL, TITLE);

		return topPanel;
	}

	/**
	 * Get the central panel
	 */
	private JPanel getCentralPanel() throws ConsoleException {
		boolean isSBProduct = LicenseObject.getInstance().isSBProduct();

		// Built once. The scroll pane, its HTML and every site lookup behind it are created even
		// when the license check leaves the pane out, so a ConsoleException can still come from
		// this path.
		if (centralPanel == null) {
			centralPanel = new JPanel();
			centralPanel.setLayout(new BorderLayout());
			
			JScrollPane sPane = new JScrollPane(getEditPane());
			
			if (!isSBProduct) {
				centralPanel.add(sPane);
			}
			
			// getTopPanel returns the cached top pane here, so the central panel reuses that
			// pane's border object.
			Border topBorder = getTopPanel().getBorder();

			centralPanel.setBorder(topBorder);
		}

		return centralPanel;
	}
	
	
	
	/**
	 * @throws ConsoleException
	 */
	private JEditorPane getEditPane() throws ConsoleException {
		// setText runs only on first creation, so the summary reflects the site data at that
		// moment and is not refreshed while the dialog is open.
		if (editorPane == null) {
			editorPane = new JEditorPane();
			// The content type must be set before setText so that the string is parsed as HTML
			// rather than shown as plain text.
			editorPane.setContentType("text/html");
			UiUtilities.setEditorPaneHonorUIDefaults(editorPane, Boolean.TRUE);

			editorPane.setText(getLiveUpdateStatus());

			editorPane.setEditable(false);
		}
		return editorPane;
	}
	
	private String getLiveUpdateStatus() throws ConsoleException {
		
		String strStylePadding = "style='margin-left:25px'";
		
		// Each heading is a bold full-width row followed by its entries, whose rows from
		// getHTMLList carry their own 25px left margin; blank rows separate the sections, in
		// order: server on site, LU servers, platforms, contents, languages.
		String buff = "<html><body><table border=\"0\" cellspacing=0 cellpadding=0>"
								+ "<tr><td nowrap colspan=\"2\"><b>" +  myRes.getString("LuDownloadNowDlg.DownloadServer") + "</b></td></tr>"
								  + "<tr><td nowrap colspan=\"2\" " + strStylePadding + ">" + (getServerName()) + "</td></tr>"
		                 + "<tr><td nowrap colspan=\"2\">&nbsp;</td></tr>"
		                 + "<tr><td nowrap colspan=\"2\"><b>" + myRes.getString("LuDownloadNowDlg.LuServer") + "</b></td></tr>"
		                 	                  + getLuServerListString() 
		                 + "<tr><td nowrap colspan=\"2\">&nbsp;</td></tr>"
		            	 + "<tr><td nowrap colspan=\"2\"><b>" +  myRes.getString("LuDownloadNowDlg.DownloadPlatform") +"</b></td></tr>"
		                     + getLuDownloadPlatforms() 
		     	         + "<tr><td nowrap colspan=\"2\">&nbsp;</td></tr>"
		            	 + "<tr><td nowrap colspan=\"2\"><b>" +  myRes.getString("LuDownloadNowDlg.DownloadContents") +"</b></td></tr>"
		                     + getLuDownloadContents() 
		    		     + "<tr><td nowrap colspan=\"2\">&nbsp;</td></tr>"
		        		 + "<tr><td nowrap colspan=\"2\"><b>" +  myRes.getString("LuDownloadNowDlg.DownloadContentsLanguage") +"</b></td></tr>"
		        			 + getLuDownloadLanguage()
		    			+ "</table></body></html>";

		return buff;
	}
	
	private String getLuDownloadLanguage() throws ConsoleException {
		
		
		List<String> downloadedContentList = getSupportedLanguageList();
		String noContents = myRes.getString("LuDownloadNowDlg.NoLanguage");
		
		return getHTMLList(downloadedContentList, 
				           noContents); 
	
	}
	
	
    private List<String> getSupportedLanguageList() throws ConsoleException {
		
    	//store list of supported language
    	List<String> contentList = new ArrayList<String>();
    	
    	/* fetch site id from manager  */
    	String siteId = Manager.getCurrentSiteId();
		/* Fetch the site object from manager */
    	SemSite site = DataobjectManager.getInstance().getSemSite(siteId);
    	// With no LuConfig the list stays empty and getHTMLList shows the no-language text.
    	LuConfig luConfig = site.getOptLuConfig();
		if(luConfig != null)
    	{
			Vector<LuSupportLanguage> lanList = luConfig.getLuSupportLanguage();
    		for(LuSupportLanguage lan : lanList)
    		{
    			LuSupportLanguageObj lanObj = new LuSupportLanguageObj(lan);
    			// Deduplicates by display text and keeps first-seen order: languages shown as A,
    			// B, A give A, B.
    			if(!contentList.contains(lanObj.toString())) {
    				contentList.add(lanObj.toString());
    			}
    		}
    	}
		return contentList;
    }
	
	/**
	 * Each entry becomes one indented row, and an empty list produces exactly one row holding
	 * noContentExplain, so every section shows at least one line. For example, [x, y] yields two
	 * rows and [] yields one fallback row.
	 */
	private String getHTMLList(List<String> content, 
			                   String  noContentExplain) 
	{
		StringBuffer sb = new StringBuffer();
		String strStylePadding = " style='margin-left:25px'";
		int cnt = 0;
		for(String contentName : content)
		{
			sb.append("</tr><tr><td nowrap colspan=\"2\" " + strStylePadding + ">");
			sb.append(contentName);
			sb.append("</td></tr>");
			cnt++;
		}
	
		// cnt ends equal to the list size, so the fallback row appears only for an empty list.
		if(cnt <= 0)
		{
			sb.append("</tr><tr><td nowrap colspan=\"2\" " + strStylePadding + ">");
			sb.append(noContentExplain);
			sb.append("</td></tr>");
		}
		
		return sb.toString();		
	}
	
	private String getLuDownloadContents() throws ConsoleException {
		
		
		List<String> downloadedContentList = getDownloadedContentList();
		String noContents = myRes.getString("LuDownloadNowDlg.NoContents");
		
		return getHTMLList(downloadedContentList, 
				           noContents); 
	
	}
	
	private String getLuDownloadPlatforms()  throws ConsoleException {
		List<String> downloadedPlatformList = getDownloadedPlatformList();
		String noContents = myRes.getString("LuDownloadNowDlg.NoPlatforms");
		
		return getHTMLList(downloadedPlatformList, 
				noContents); 
	}
	
    private List<String> getDownloadedPlatformList() throws ConsoleException {
		
    	//store list of platforms to download
    	List<String> platformList = new ArrayList<String>();
    	
    	/* fetch site id from manager  */
    	String siteId = Manager.getCurrentSiteId();
		/* Fetch the site object from manager */
    	SemSite site = DataobjectManager.getInstance().getSemSite(siteId);
    	LuConfig luConfig = site.getOptLuConfig();

    	if(luConfig != null)
    	{
    		LuSupportedClientPlatforms platforms = luConfig.getOptLuSupportedClientPlatforms();
    		if(platforms != null)
    		{
    			Vector<LuSupportedClientPlatform> vplatform = platforms.getLuSupportedClientPlatform();

    			// Sorts the LuConfig's own vector in place with PlatformComparator, so the
    			// displayed order follows that comparator and the SemSite's vector itself is
    			// reordered.
    			Collections.sort(vplatform, new PlatformTree.PlatformComparator());
	    		Iterator<LuSupportedClientPlatform> it = vplatform.iterator();

	    		while (it.hasNext()) {
	    			LuSupportedClientPlatform platform = it.next();
	    			// Linux-ARM64 is left out of the list, matched without regard to case.
	    			if ("Linux-ARM64".equalsIgnoreCase(platform.getContent())) {
	    				continue;
	    			}
	    			// The label comes from a key built from the platform content: content X looks
	    			// up LuDownloadNowDlg.X.
	    			platformList.add(myRes.getString("LuDownloadNowDlg." + platform.getContent()));
	    		}
    		}    		
    	}
		
		return platformList;
    }
	
	/**
     * This method fetches downloaded content based on policy definition
     * 
     * @return List list of content available
     * @exception ConsoleException
     */
    protected List<String> getDownloadedContentList() throws ConsoleException {

    	//store list of content available
    	List<String> contentList = new ArrayList<String>();
    	
    	/* fetch site id from manager  */
    	String siteId = Manager.getCurrentSiteId();
		/* Fetch the site object from manager */
    	SemSite site = DataobjectManager.getInstance().getSemSite(siteId);
    	// As in the other list methods, a missing LuConfig or LuCategories gives an empty list,
    	// which is shown as the no-contents text.
    	LuConfig luConfig = site.getOptLuConfig();
    	if(luConfig != null)
    	{
    		LuCategories luCategories = luConfig.getOptLuCategories();
    		if(luCategories != null)
    		{    	
    			for(LuCategory categoryName:luCategories.getLuCategory()) 
    			{
    				// Each configured category name is resolved to its site category definition;
    				// that definition's name drives the exclusion check and its localized strings
    				// supply the label.
    				LuContentCategory category = LuUtility.getLuCategoryForSite(categoryName.getCategoryName());

    				// these categories are not listed as downloaded content
    				if(category.getName().equals("DEC_ABI") || 
    						category.getName().equals("SYN_APPS") ||
    						category.getName().equals("SESM_CONTENT_CATALOG") ||
    						category.getName().equals("SEPM_LIVEUPDATE_DATABASE") ||
    						category.getName().equals("SEPM_API"))
    				{
    					continue;
    				}
    				
    				Vector<LocalizedStrings> localStrings = category.getLocalizedStrings();
    				// Falls back to the raw configured category name when no localized display
    				// name exists.
    				String displayName = LuUtility.getLocalizedString(localStrings).getOptDisplayName();
    				if(displayName == null) {
    					displayName = categoryName.getCategoryName();
    				}
    				contentList.add(displayName);
    			}
    		}
    	}
		
		return contentList;
    }
	
	private String getLuServerListString() throws ConsoleException {
		List<String> serverList = getLuServerList();
		
		// An empty server list is displayed as the default-server text. The list is empty when
		// there is no source info or when the server type is neither INTERNAL nor EAS.
		String noContents = myRes.getString("LuDownloadNowDlg.UserSymantecDefaultLUServer");
		
		return getHTMLList(serverList, 
				noContents); 
	}
		
	/**
     * This method fetches lu server list from policies.
     * 
     * @return List list of lu server names
     * @exception ConsoleException
     */
    private List<String> getLuServerList() throws ConsoleException {

    	/* store list of download server available */
    	List<String> contentList = new ArrayList<String>();
    	/* fetch site id from manager  */
    	String siteId = Manager.getCurrentSiteId();
    	/* Fetch the site object from manager */
    	SemSite site = DataobjectManager.getInstance().getSemSite(siteId);
    	LuConfig luConfig = site.getOptLuConfig();
    	
    	if(luConfig != null) {
    		LuContentSourceInfo sourceInfo =  luConfig.getOptLuContentSourceInfo();
			
    		if(sourceInfo != null) {
    			// INTERNAL lists every central server by name in configured order, while EAS adds
    			// one fixed label instead.
    			if(LuContentSourceInfo.INTERNAL.equals(sourceInfo.getOptLiveUpdateServerType())) {

    				for (CentralLuServer server:sourceInfo.getCentralLuServer()) {
    					contentList.add(server.getName());
    				}
    			} else if(LuContentSourceInfo.EAS.equals(sourceInfo.getOptLiveUpdateServerType())) {
    				contentList.add(myRes.getString("LuDownloadNowDlg.UserSymantecEASLUServer"));
    			}
    		}
    	}
		
		return contentList;
	}
	private String getServerName() throws ConsoleException {
		 // fetch the site id from manager
        String siteId = Manager.getCurrentSiteId();
        // Fetch the site object from manager
        SemSite site = DataobjectManager.getInstance().getSemSite(siteId);
        String siteName = site.getName();
		
        // find the name of the current server in the site
        String serverId = Manager.getCurrentServerId();
        ServerArray serverArray = site.getServerArray();        
        String serverName = "";
        
        // Every server is checked, and a later match overwrites an earlier one; with no match the
        // server name stays empty while the site name is still shown.
        for (SemServer server:serverArray.getSemServer()) {
            if (server.getId().equals(serverId)) {
            	serverName = server.getName();
            }
        }
        
        String format = myRes.getString("LuDownloadNowDlg.ServerOnSite");        
        // The server name fills argument 0 and the site name fills argument 1 of the resource
        // pattern.
        Object[] data = new Object[] {serverName, siteName};
        
        return MessageFormat.format(format, data);		
	}
		
	
	  
	/**
	 * Fixed help token used for this dialog's context help.
	 */
	public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_lu_downloadnow";
    }
	
}
