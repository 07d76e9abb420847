/*
 * Abstract base for admin console pages, built from one inner task pane that holds a read-only
 * HTML editor in a scroll pane. Selecting an item makes setSelectedItem build an HTML page around
 * the rows from getRightTableContent and set a title and subtitle chosen by the item's type. Every
 * hyperlink event from the editor goes to the subclass's linkActivated. The editor and scroll pane
 * are created lazily on first request and reused afterwards.
 */
package com.ralrora.scm.console.ui.admin;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.logicobject.LicenseChainObject;
import com.ralrora.scm.console.logicobject.TrialwareLicenseObject;
import com.ralrora.scm.console.logicobject.UpgradeLicenseObject;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.ui.admin.iplLicense.LicenseDisplayStringHelper;
import com.ralrora.scm.console.ui.util.TabbedPageModel;
import com.ralrora.scm.console.ui.util.TaskObject;
import com.ralrora.scm.console.ui.util.TaskPanel;
import com.ralrora.scm.console.ui.util.TaskPanelBase;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public abstract class AdminBasePanel extends JPanel implements TabbedPageModel, TaskPanel, TaskList, ContentSensitiveHelpPage {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Resolved relative to ConsoleMain's package; getResource returns null when the named file is
	 * not on the classpath.
	 */
	protected static final URL URL_ACTION = ConsoleMain.class.getResource("run_command.png");
	protected static final URL URL_RENAME_ACTION = ConsoleMain.class.getResource("rename.png");
	protected static final URL URL_PWD_ACTION = ConsoleMain.class.getResource("setPassword.png");
	protected static final URL URL_CONFIGURE = ConsoleMain.class.getResource("config.png");
	/**
	 * Each icon field loads its own ImageIcon even where images repeat: add.png, edit.png,
	 * delete.png and importLicenseIcon.png each back two fields.
	 */
	Icon renameIcon = new ImageIcon( Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("rename.png")));

	Icon pwdIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("setPassword.png")));

	Icon addDomainIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("add.png")));

	Icon editDomainIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png")));

	Icon deleteDomainIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("delete.png")));

	Icon disableDomainIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("disable.png")));

	Icon switchDomainIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("switchDomain.png")));

	Icon addAdminIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("add.png")));

	Icon editAdminIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("edit.png")));

	Icon deleteIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("delete.png")));

	Icon unlockIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("unlock_admin.gif")));

	Icon resetReminderIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("resetCPreminder.png")));

	Icon addLicenseIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("importLicenseIcon.png")));

	Icon addLicenseRenewalIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("importLicenseIcon.png")));
	
	Icon purchaseLicenseLicenseIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("purchaseLicenseIcon.png")));

	Icon downloadLicenseIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("downloadLicenseIcon.gif")));

	Icon importAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("import.png")));

	Icon exportAction = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("export.png")));

	/**
	 * Unlike the other icon fields, this one is transient and so is skipped by Java serialization.
	 */
	transient Icon configIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("config.png")));
	private JEditorPane statusEditor = null;
	private int pageId;
	private JScrollPane sPane;
	private AdminTaskPane rightPanel;
	protected List<List<TaskObject>> taskList;
	MessageResources msgRes = MessageResources.getInstance();

	public AdminBasePanel() {
		initialize();
	}

	/**
	 * Runs from the constructor, so the task pane exists before any subclass constructor body
	 * runs.
	 */
	private void initialize() {
		this.setLayout(new BorderLayout());
		rightPanel = new AdminTaskPane();
		rightPanel.putClientProperty("cssClass", "adminBasePanelrightPanel");
		this.add(rightPanel, BorderLayout.CENTER);
	}

	@Override
	public void refresh() {

	}

	/**
	 * Created once; the cssClass client property is reapplied on every call, not only at creation.
	 */
	protected JScrollPane getScrollPane() {
		if (sPane == null) {
			sPane = new JScrollPane(getStatusEditor());
			sPane.setBorder(null);
		}
        sPane.putClientProperty("cssClass", "adminBasePanelsPane");
		return sPane;
	}

	protected Component getContentPanel() {
		return getScrollPane();
	}

	/**
	 * Produces the HTML document prefix, then an outer table whose single cell holds the inner
	 * table from getRightTable, then the closing tags. With empty subclass rows the inner table is
	 * just its opening and closing TABLE tags.
	 */
	protected String getContentText(Object item) {
		StringBuffer text = new StringBuffer(HTMLUtilities.HTML_DOCUMENT_BEGIN);
        text.append("<TABLE class='adminBasePanelcontentText' width=100% border='0' valign='top'><TD>");
		text.append(getRightTable(item));
		text.append("</TD></TR>");
		text.append("</TABLE></BODY></HTML>");

		return text.toString();
	}

	/**
	 * Only ACTIVATED events yield a panel; ENTERED and EXITED (hover) events give null, so callers
	 * can use null to ignore them. The cast fails if the current panel is not an AdminPanel.
	 */
	protected AdminPanel getAdminPanel(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			return (AdminPanel) MainPanel.getCurrentPanel();
		}
		return null;
	}

	protected AdminPanel getAdminPanel() {
		return (AdminPanel) MainPanel.getCurrentPanel();
	}

	/**
	 * Opening row tag with the table stripe colour, for subclasses that build striped rows.
	 */
	protected String trWithBackground() {
		return new String(" <TR bgcolor='" + UIColorUtilities.colorToString(UIColorUtilities.TABLE_STRIPE) + "'>");
	}

	/**
	 * Expects a decimal long in text form. An empty string gives "", and non-numeric text such as
	 * "abc" is logged and also gives "". A null argument is not accepted, since length() is called
	 * first.
	 */
	protected String getTimeString(String time) {
		if( time.length() == 0) return "";
		try{
			return Utility.getFullDateLongTimeString( Long.parseLong(time), null);
		} catch ( NumberFormatException ex ) {
			LoggerUtilities.logException( ex );
			return "";
		}
	}

	/**
	 * 
	 * @param item	Object being selected
	 * @return	panel name used to specify the panel when switching is done
	 */
	protected abstract String getPanelName(Object item);

	/**
	 * Get html text describing of item with links
	 * 
	 * @param item
	 *            Object being described
	 * @return String
	 */
	protected abstract String getLeftTableContent(Object item);

	/**
	 * Get html rows for the right table describing the item
	 * 
	 * @param item
	 *            Object being described
	 * @return String
	 */
	protected abstract String getRightTableContent(Object item);

	protected abstract void linkActivated(HyperlinkEvent event);

	/**
	 * The listener passes every hyperlink event type, hover included, to linkActivated, so
	 * subclasses must filter, for example with getAdminPanel(e).
	 */
	private JEditorPane getStatusEditor() {
		if (statusEditor == null) {
			statusEditor = new JEditorPane();
			statusEditor.setContentType("text/html");
			statusEditor.setEditable(false);
			statusEditor.addHyperlinkListener(new HyperlinkListener() {
				@Override
				public void hyperlinkUpdate(HyperlinkEvent e) {
					linkActivated(e);
				}
			});
		}
        statusEditor.putClientProperty("cssClass", "adminBasePanelStatusEditor");
		return statusEditor;
	}

	/**
	 * Wraps the subclass's rows in a full-width table with no border.
	 */
	private String getRightTable(Object item) {
		StringBuffer rightTable = new StringBuffer();
		rightTable.append("<TABLE width=100% border='0' valign='middle'>");
		rightTable.append(getRightTableContent(item));
		rightTable.append("</TABLE>");
		return rightTable.toString();
	}

	/**
	 * The editor text is replaced first, and the caret is then set to 0 so the view scrolls back
	 * to the top. The first matching instanceof branch decides the title. Null and unmatched types
	 * fall through to the final branch.
	 */
	@Override
	public void setSelectedItem(Object item) {
		getStatusEditor().setText(getContentText(item));
		getStatusEditor().setCaretPosition(0);
		if (item != null && item instanceof AdminObject) {
			AdminObject admin = (AdminObject) item;
			// The admin name is passed as argument 0 of the chosen localized pattern. The pattern
			// is chosen in this order: system admin, then domain admin, then limited admin.
			Object[] args = { admin.getName() };
			String message = null;
			if (admin.isSysAdmin()) {
				message = msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminBasePanel.system_admin_title");
			} else if (admin.isDomainSysAdmin()) {
				message = msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminBasePanel.domain_admin_title");
			} else {
				message = msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminBasePanel.limit_admin_title");
			}
			String description = MessageFormat.format(message, args);
			rightPanel.setTitle(description);
			rightPanel.setSubTitle(null);
		} else if (item != null && item instanceof DomainObject) {
			DomainObject domain = (DomainObject) item;
			String description = null;
			String currentDomainId = Manager.getCurrentDomainId();
			// Only the domain matching Manager's current domain id gets the formatted title; other
			// domains show their bare name.
			if (domain.getId().equals(currentDomainId)) {
				Object[] args = { domain.getName() };
				String message = msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminBasePanel.domain_title");
				description = MessageFormat.format(message, args);
			} else {
				description = domain.getName();
			}
			rightPanel.setTitle(description);
			rightPanel.setSubTitle(null);
		} else if (item != null && (item instanceof ElsLicenseObject || item instanceof LicenseChainObject)) {
			rightPanel.setTitle(msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminBasePanel.license_title"));
			// Stays "" for an ElsLicenseObject-free chain with zero licenses, so the subtitle
			// becomes an empty string rather than null.
			String productName = "";
			if( item instanceof ElsLicenseObject){
				productName = LicenseDisplayStringHelper.getLicenseDisplayString((ElsLicenseObject)item);
			}
			// Not an else-if, so an item that is both types ends with the chain's display string.
			if( item instanceof LicenseChainObject){
				if(((LicenseChainObject) item).getLicenseCount() > 0){
					productName = LicenseDisplayStringHelper.getLicenseDisplayString((LicenseChainObject)item);							
				}
			}
			rightPanel.setSubTitle(productName);
		} else if (item != null && item instanceof TrialwareLicenseObject) {
			rightPanel.setTitle(msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminBasePanel.trialwarelicense_title"));
			rightPanel.setSubTitle(LicenseDisplayStringHelper.getLicenseDisplayString((TrialwareLicenseObject)item));			
		} else if (item != null && item instanceof UpgradeLicenseObject) {
			rightPanel.setTitle(msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminBasePanel.upgradelicense_title"));
			rightPanel.setSubTitle(LicenseDisplayStringHelper.getLicenseDisplayString((UpgradeLicenseObject)item));
		} else {
			// Four spaces instead of an empty title, with no subtitle.
			rightPanel.setTitle("    ");
			rightPanel.setSubTitle(null);
		}
	}

	public int getPageId() {
		return pageId;
	}

	/**
	 * Non-static inner class, so its content panel is whatever the enclosing panel's
	 * getContentPanel returns, including any subclass override.
	 */
	class AdminTaskPane extends TaskPanelBase {
		
		private static final long serialVersionUID = -6480933299424276091L;

		public AdminTaskPane() {
			// Runs the base pane's setup as soon as AdminTaskPane is constructed, which happens
			// inside AdminBasePanel.initialize.
			super.initialize();
		}

		@Override
		protected Component getContentPanel() {
			return AdminBasePanel.this.getContentPanel();
		}

		/**
		 * Fixed icon and label for the title area; localized titles come from setTitle in
		 * setSelectedItem.
		 */
		protected String getTitleIconName() {
			return "global.gif";
		}

		@Override
		protected String getTitleName() {
			return "Admin";
		}
	}
}
