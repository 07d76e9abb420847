/*
 * Shows a read-only summary of what a live update download for the current site will use, before
 * the user confirms with the download button. The constructor lays out a description pane, a
 * central HTML pane and the button panel. The central pane's text is built once by
 * getLiveUpdateStatus, which calls one helper per section; each helper reads the current site's
 * SemSite through DataobjectManager. The list sections share getHTMLList, which turns a list of
 * names into indented table rows, or into a single placeholder row when the list is empty.
 * LicenseObject decides which description text appears and whether the HTML summary is added at
 * all.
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
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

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

public class LuDownloadNowDlg extends DialogBase {

	private static final long serialVersionUID = -6421286572941404796L;

	/**
	 * Resource bundle for every label and message in this dialog, shared by all instances.
	 */
	static MessageResourcesFile myRes = new MessageResourcesFile(
			"com.ralrora.scm.console.ui.policy.lu.lu");

	private AvTemplatePane topPanel = null;

	private JPanel centralPanel = null;

	private JEditorPane editorPane = null;

	public LuDownloadNowDlg(JFrame parent, String title, boolean modal) {
		super(parent, title, modal);
		// A ConsoleException while building the content is printed, and the main frame switches to
		// the login panel when the exception asks for a new login; the dialog is then left partly
		// built and is neither packed nor centred.
		try {
			initialize();
			pack();
			UiUtilities.centerComponent(this);
		} catch (ConsoleException e) {

			e.printStackTrace();

			if (e.needRelogin()) {

				Manager.getFrame().showLoginPanel();
			}
		}

	}

	@Override
	protected String getOkButtonText() {
		// Relabels the OK button with the download-now text from the bundle.
		return myRes.getString("LuDownloadNowDlg.DownloadNow");
	}

	/**
	 * This method initializes this
	 * 
	 * @throws ConsoleException
	 */
	private void initialize() throws ConsoleException {

		this.setTitle(myRes.getString("LuDownloadNowDlg.title"));

		// The description goes north, the summary in the centre and DialogBase's buttons south;
		// getCentralPanel relies on getTopPanel having already built the cached pane.
		this.getContentPane().add(getTopPanel(), BorderLayout.NORTH);

		this.getContentPane().add(getCentralPanel(), BorderLayout.CENTER);

		this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * This method initializes topPanel
	 * 
	 * @return com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane
	 */
	private AvTemplatePane getTopPanel() {
		// The license is read on every call, but the pane is built only on the first call, so its
		// text follows the license state at that moment. SB products get their own description and
		// second line.
		boolean isSBProduct = LicenseObject.getInstance().isSBProduct();
		if (isSBProduct == false) {
			if (topPanel == null) {

				topPanel = new AvTemplatePane(myRes
						.getString("LuDownloadNowDlg.subtitle"), myRes
						.getString("LuDownloadNowDlg.desc"));

				topPanel
						.addParagraph(myRes.getString("LuDownloadNowDlg.secondParagraph"));
			}
		} else {
			if (topPanel == null) {

				topPanel = new AvTemplatePane(myRes
						.getString("LuDownloadNowDlg.subtitle"), myRes
						.getString("LuDownloadNowDlg.desc.sepsb"));

				topPanel
						.addParagraph(myRes.getString("LuDownloadNowDlg.desc.sepsb.secondLine"));
			}

		}
		return topPanel;
	}

	private JPanel getCentralPanel() throws ConsoleException {
		boolean isSBProduct = LicenseObject.getInstance().isSBProduct();
		if (centralPanel == null) {

			centralPanel = new JPanel();

			centralPanel.setLayout(new BorderLayout());

			// The summary HTML is assembled here for every product, because getEditPane runs
			// before the license check below.
			JScrollPane sPane = new JScrollPane(getEditPane());
			// For SB products the scroll pane is not added, which leaves an empty panel that only
			// carries the border.
			if (isSBProduct == false) {
				centralPanel.add(sPane);
			}
			// Reuses the description pane's border so both panels line up; getTopPanel returns its
			// cached pane here.
			Border topBorder = getTopPanel().getBorder();

			centralPanel.setBorder(topBorder);
		}
		return centralPanel;
	}

	private JEditorPane getEditPane() throws ConsoleException {
		if (editorPane == null) {

			// Built once, so the HTML reflects the configuration at that moment and is not
			// refreshed later in this class.
			editorPane = new JEditorPane();

			editorPane.setContentType("text/html");

			editorPane.setText(getLiveUpdateStatus());

			editorPane.setEditable(false);
		}
		return editorPane;
	}

	private String getLiveUpdateStatus() throws ConsoleException {
		// All sections sit in one two-column table in a fixed order: download server, LU servers,
		// platforms, contents, languages. Each section has a bold heading row, and every section
		// except the last is followed by a blank spacer row.
		String strStylePadding = "style='margin-left:25px'";

		String buff = "<html>"
				+ "<body><table border=\"0\" cellspacing=0 cellpadding=0>"

				// Download server
				+ "<tr><td nowrap colspan=\"2\"><b>"
				+ myRes.getString("LuDownloadNowDlg.DownloadServer") + "</b></td>"
				+ "</tr><tr><td nowrap colspan=\"2\" " + strStylePadding
				+ ">"
				+ getServerName() + "</td></tr>" + "<tr><td nowrap colspan=\"2\">&nbsp;</td></tr>"

				// LU Server list
				+ "<tr>"
				+ "<td nowrap colspan=\"2\"><b>"
				+ myRes.getString("LuDownloadNowDlg.LuServer") + "</b></td>" + "</tr>"
				+ getLuServerListString() + "<tr><td nowrap colspan=\"2\">&nbsp;</td></tr>"
				// Live Update Platforms
				+ "<tr>" + "<td nowrap colspan=\"2\"><b>"
				+ myRes.getString("LuDownloadNowDlg.DownloadPlatform") + "</b></td>"
				+ "</tr>" + getLuDownloadPlatforms()
				+ "<tr><td nowrap colspan=\"2\">&nbsp;</td></tr>"
				// Live Update Content List
				+ "<tr>" + "<td nowrap colspan=\"2\"><b>"
				+ myRes.getString("LuDownloadNowDlg.DownloadContents") + "</b></td>"
				+ "</tr>" + getLuDownloadContents()
				+ "<tr><td nowrap colspan=\"2\">&nbsp;</td></tr>"
				// Live Update Content Language List
				+ "<tr>"
				+ "<td nowrap colspan=\"2\"><b>"
				+ myRes.getString("LuDownloadNowDlg.DownloadContentsLanguage")
				+ "</b></td>"
				+ "</tr>"
				+ getLuDownloadLanguage()
				+ "</table></body>"
				+ "</html>";
		return buff;
	}

	private String getLuDownloadLanguage() throws ConsoleException{
		List<String> downloadedContentList = getSupportedLanguageList();
		String noContents = myRes.getString("LuDownloadNowDlg.NoLanguage");
		return getHTMLList(downloadedContentList, noContents);
	}

	private List<String> getSupportedLanguageList()throws ConsoleException {
		 // Languages are kept in config order. An entry whose text form is already in the list is
		 // skipped, so two entries that render the same appear once. Without a LuConfig the list
		 // is empty and the no-language text is shown.
		 List<String> contentList = new ArrayList<String>();
		 String siteId = Manager.getCurrentSiteId();
		 SemSite site = DataobjectManager.getInstance().getSemSite(siteId);
		 LuConfig luConfig = site.getOptLuConfig();

		 if(luConfig != null){
			 for(LuSupportLanguage lan : luConfig.getLuSupportLanguage()){
				LuSupportLanguageObj lanObj = new LuSupportLanguageObj(lan);
				if(!contentList.contains(lanObj.toString())){
					contentList.add(lanObj.toString());
				}
			 }
		 }
		return contentList;
	}
	
	/**
	 * Each name becomes one indented, non-wrapping row, inserted into the HTML as-is. An empty
	 * list yields a single row carrying noContentExplain instead. For example, ["A","B"] produces
	 * two rows, and [] produces one row with the explanation.
	 */
	private String getHTMLList(List<String> content, String noContentExplain){
		StringBuffer sb = new StringBuffer();
		String strStylePadding = " style='margin-left:25px'";

		int cnt = 0;

		for(String contentName : content){
 			sb.append("</tr><tr><td nowrap colspan=\"2\" "+strStylePadding+">");
 			sb.append(contentName);
 			sb.append("</td></tr>");
 			cnt++;
 		}

 		// cnt is still 0 only when the loop body never ran.
 		if(cnt <= 0){
 			sb.append("</tr><tr><td nowrap colspan=\"2\" "+strStylePadding+">");
 			sb.append(noContentExplain);
 			sb.append("</td></tr>");
 		}

		return sb.toString();
	}

	private String getLuDownloadContents() throws ConsoleException {
		List<String> downloadedContentList = getDownloadedContentList();

		String noContents = myRes.getString("LuDownloadNowDlg.NoContents");

		return getHTMLList(downloadedContentList, noContents);
	}

	private String getLuDownloadPlatforms() throws ConsoleException {		
		List<String> downloadedPlatformList = getDownloadedPlatformList();

		String noContents = myRes.getString("LuDownloadNowDlg.NoPlatforms");

		return getHTMLList(downloadedPlatformList, noContents);
	}

	private List<String> getDownloadedPlatformList() throws ConsoleException {
		List<String> platformList = new ArrayList<String>();
		String siteId = Manager.getCurrentSiteId();
		SemSite site = DataobjectManager.getInstance().getSemSite(siteId);

		LuConfig luConfig = site.getOptLuConfig();
		if (luConfig != null) {
			LuSupportedClientPlatforms platforms = luConfig
					.getOptLuSupportedClientPlatforms();
			if (platforms != null) {
				Vector<LuSupportedClientPlatform> vplatform = platforms
						.getLuSupportedClientPlatform();
				
		        
		        // Entries are sorted with PlatformTree.PlatformComparator before filtering, so the
		        // order shown follows that comparator, not the config order.
		        Collections.sort(vplatform, new PlatformTree.PlatformComparator());
		        Iterator<LuSupportedClientPlatform> it = vplatform.iterator();
				LicenseObject lObj = LicenseObject.getInstance();
				// Mac entries are hidden unless the license is the ALL product or a SNAC-only
				// product.
				boolean needToMaskMac = !lObj.isALLProduct() && !lObj.isSNACOnlyProduct();


				while (it.hasNext()) {
					LuSupportedClientPlatform platform = it.next();

					if(needToMaskMac && "Mac".equalsIgnoreCase(platform.getContent())){
						continue;
					}
					// The text shown comes from a key built from the platform content; content
					// "Mac" reads "LuDownloadNowDlg.Mac". Every platform content therefore needs a
					// matching bundle entry.
					platformList.add(myRes.getString("LuDownloadNowDlg." + platform.getContent()));
				}
			}
		}
		return platformList;

	}
	
	/**
	 * Each configured category is resolved through LuUtility to its site definition. Duplicates
	 * are not removed here, unlike in the language list. The method is protected, so a subclass
	 * can supply its own list.
	 */
	protected List<String> getDownloadedContentList() throws ConsoleException {

		List<String> contentList = new ArrayList<String>();
		String siteId = Manager.getCurrentSiteId();
		SemSite site = DataobjectManager.getInstance()
				.getSemSite(siteId);

		LuConfig luConfig = site.getOptLuConfig();

		if (luConfig != null) {

			LuCategories luCategories = luConfig.getOptLuCategories();

			if (luCategories != null) {
				for (LuCategory categoryName : luCategories.getLuCategory()) {
					LuContentCategory category = LuUtility
							.getLuCategoryForSite(categoryName
									.getCategoryName());

					// These three category names are always left out of the shown contents.
					if (category.getName().equals("DEC_ABI")
							|| category.getName().equals(
									"SESM_CONTENT_CATALOG")
							|| category.getName().equals(
									"SEPM_LIVEUPDATE_DATABASE")) {
						continue;
					}

					Vector<LocalizedStrings> localStrings = category
							.getLocalizedStrings();

					String displayName = LuUtility.getLocalizedString(
							localStrings).getOptDisplayName();
					// Without a localized display name, the configured category name is shown
					// instead.
					if (displayName == null) {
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
		String noContents = myRes.getString("LuDownloadNowDlg.UserSymantecDefaultLUServer");

		return getHTMLList(serverList, noContents);

	}

	/**
	 * Central LU server names are listed only when a content source exists and its server type
	 * equals INTERNAL. For any other type, or with no LuConfig, the list is empty and the
	 * default-server message is shown instead.
	 */
	private List<String> getLuServerList() throws ConsoleException {
		 List<String> contentList = new ArrayList<String>();
		 String siteId = Manager.getCurrentSiteId();
		 SemSite site = DataobjectManager.getInstance().getSemSite(siteId);
		 LuConfig luConfig = site.getOptLuConfig();
		 if(luConfig != null){
			 LuContentSourceInfo sourceInfo = luConfig.getOptLuContentSourceInfo();
			 if(sourceInfo != null && LuContentSourceInfo.INTERNAL.equals(sourceInfo.getOptLiveUpdateServerType())){
				 for(CentralLuServer server : sourceInfo.getCentralLuServer()){
					 contentList.add(server.getName());
				 }
			 }
		 }
		 return contentList;
	}

	/**
	 * Looks up the name of the current server in the current site's server array. It then formats
	 * that name with the site name using the ServerOnSite pattern, where {0} is the server and {1}
	 * the site.
	 */
	private String getServerName() throws ConsoleException {
		String siteId = Manager.getCurrentSiteId();
		SemSite site = DataobjectManager.getInstance().getSemSite(siteId);
		String siteName = site.getName();

		String serverId = Manager.getCurrentServerId();
		ServerArray serverArray = site.getServerArray();

		String serverName = "";
		// The loop does not stop at a match, so if several servers share the id the last one wins;
		// with no match the name stays empty.
		for (SemServer server : serverArray.getSemServer()) {
			if (server.getId().equals(serverId)) {
				serverName = server.getName();
			}
		}

		String format = myRes
				.getString("LuDownloadNowDlg.ServerOnSite");

		Object[] data = new Object[] { serverName, siteName };

		return MessageFormat.format(format, data);
	}

	@Override
	protected String getContentSensitiveHelpToken() {
		// Token for this dialog's context-sensitive help.
		return "sesm_policies_dialog_lu_downloadnow";
	}

}
