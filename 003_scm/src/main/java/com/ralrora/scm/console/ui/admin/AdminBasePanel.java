package com.ralrora.scm.console.ui.admin;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.common.i18n.MessageResources;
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

/**
 * This class provides basic admin panel interface/functions.
 */
public abstract class AdminBasePanel extends JPanel implements
		TabbedPageModel,TaskPanel,TaskList,ContentSensitiveHelpPage  {

	private static final long serialVersionUID = 1L;

	protected static final String TABLE_TITLE_BACKGROUND = "99ccff";
	protected static final String TABLE_ROW_BACKGROUND   = "d6ebff";
	
	protected static final URL URL_ACTION = 
	                   ConsoleMain.class.getResource("action.gif");
	protected static final URL URL_RENAME_ACTION = 
	                   ConsoleMain.class.getResource("rename.gif");
	protected static final URL URL_PWD_ACTION = 
	                   ConsoleMain.class.getResource("setPassword.gif");
	
    Icon renameIcon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource ("rename.gif")));
    Icon pwdIcon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource ("setPassword.gif")));
    Icon addDomainIcon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource ("add.png")));
    Icon editDomainIcon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource ("edit.png")));
    Icon deleteDomainIcon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource ("delete.gif")));
    Icon disableDomainIcon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource ("disableDomain.gif")));
    Icon switchDomainIcon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource ("switchDomain.gif")));
    Icon addAdminIcon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource ("add.png")));
    Icon editAdminIcon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource ("edit.png")));
    Icon deleteIcon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource ("delete.gif")));
    Icon unlockIcon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource ("unlock_admin.gif")));
    Icon resetReminderIcon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource ("resetCPreminder.gif")));
    Icon addLicenseIcon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource ("importLicenseIcon.gif")));
    Icon addLicenseRenewalIcon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource ("importLicenseIcon.gif")));
    Icon purchaseLicenseLicenseIcon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource ("purchaseLicenseIcon.gif")));
    Icon downloadLicenseIcon = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource ("downloadLicenseIcon.gif")));
    Icon importAction = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource ("import.png")));
    Icon exportAction = new ImageIcon(Toolkit.getDefaultToolkit()
            .getImage(ConsoleMain.class.getResource ("export.png")));

    
	// HTML view component.
	private JEditorPane statusEditor = null;
	// The html page id.
	private int pageId;
	// The scroll pane which contains the html component.
	private JScrollPane sPane;
	
    /** The panel containg task cards. */
    private AdminTaskPane rightPanel;
    
    protected List<List<TaskObject>> taskList;
    
    /**
     * Message resource for internalization
     */
    MessageResources msgRes = MessageResources.getInstance();
    
    /**
     * AdminBasePanel constructor.
     */
    public AdminBasePanel() {
        // Runs during construction, so the task pane exists before any subclass field initializer
        // or constructor body runs; subclass overrides reached from here see their own fields
        // still unset.
        initialize();
    }

    /**
     * Initialize the panel.
     */
    private void initialize() {
        setLayout(new BorderLayout());
        rightPanel = new AdminTaskPane();
        rightPanel.putClientProperty("cssClass", "adminBasePanelrightPanel");
        add(rightPanel, BorderLayout.CENTER);
    }
    
   
    
    public void refresh() {
        // The default implementation for refresh.
        // Sub-classes should overwrite this method to provide proper refresh
        // function.
    }

    /**
     * This method derives a scroll pane if not already initialized, and wraps
     * the text pane around that.
     * 
     * @return the scroll pane object
     */
    protected JScrollPane getScrollPane() {
        // The scroll pane is created once and reused; the css class is reapplied on every call.
        if (sPane == null) {
            sPane = new JScrollPane(getStatusEditor());
            sPane.setBorder(null);
        }
        // The css class property is set on every call, not only on first creation.
        sPane.putClientProperty("cssClass", "adminBasePanelsPane");
        return sPane;
    }

    protected Component getContentPanel() {
        return getScrollPane();
    }

    /**
     * This method creates the content string according to the selected domain
     * or admin.
     * 
     * @param item
     *            the domain or admin object that is selected on navigation tree
     * @return the content text
     */
    protected String getContentText(Object item) {
        // Starts with HTMLUtilities.HTML_DOCUMENT_BEGIN and closes a TR that is opened only by
        // that prefix or by the markup around it, so both must stay paired.
        String text = HTMLUtilities.HTML_DOCUMENT_BEGIN
                + "<TABLE class='adminBasePanelcontentText' width=100% border='0' valign='top'>"
                + "<TD>" + getRightTable(item) + "</TD>" + "</TR>" + "</TABLE>"
                + "</BODY></HTML>";
        return text;
    }

    /**
     * Get the admin panel which contains the HTML user interface.
     * 
     * @param e
     *            the hyperlink event
     * @return the admin panel, or null if the link was not activated
     */
    protected AdminPanel getAdminPanel(HyperlinkEvent e) {
    	// Returns the current panel only for ACTIVATED events; ENTERED and EXITED events yield
    	// null, so callers must check for null. The cast fails if the current panel is not an
    	// AdminPanel.
    	if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED ){
    		return ((AdminPanel) MainPanel.getCurrentPanel());
    	}else{
    		return null;
    	}
    }
	
	protected AdminPanel getAdminPanel(){
		// No event check here; this throws ClassCastException if the current main panel is not an
		// AdminPanel.
		return (AdminPanel) MainPanel.getCurrentPanel();
	}

	
    /**
     * Get the tr string with background
     * 
     * @return the tr string with background
     */
    protected String trWithBackground() {
        return " <TR bgcolor='#" + TABLE_ROW_BACKGROUND + "'>";
    }

    protected String titleBackground() {
        return "bgcolor='#" + TABLE_TITLE_BACKGROUND + "'";
    }

    /**
     * Formats a millisecond time string as a full date/time string.
     * 
     * @param time
     *            the time in milliseconds as a string
     * @return the formatted time, or an empty string if the input is empty or
     *         not a number
     */
    protected String getTimeString(String time) {
        // An empty string returns "" without parsing. A null time throws NullPointerException
        // because it is not checked.
        if (time.length() == 0) {
            return "";
        }
        try {
            // The string must be a decimal count of milliseconds, for example "0" is the epoch;
            // anything unparsable is logged and shown as "".
            return Utility.getFullDateLongTimeString(Long.parseLong(time), null);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            return "";
        }
    }

	/**
	 * Gets the name for the admin panel.
	 * 
	 * @param item
	 *            the item whose name we process.
	 * @return the name for the panel.
	 */
	protected abstract String getPanelName(Object item);
    /**
     * Get the left table's content
     * 
     * @param item
     *            the domain or admin that is currently selected
     * @return the left table's content string
     */
	protected abstract String getLeftTableContent(Object item);

	/**
	 * Get the right table's content
	 * 
	 * @param ug
	 *            the domain or admin that is currently selected
	 * @return the right table's content string
	 */
	protected abstract String getRightTableContent(Object ug);

	/**
	 * This method should be overriden by the sub class to process the hyper
	 * link events
	 * 
	 * @param e
	 *            the hyper link event
	 */
	protected abstract void linkActivated(HyperlinkEvent e);

	/**
	 * This method derives a text pane if not already initialized.
	 * 
	 * @return the text pane as the status editor.
	 */
	private JEditorPane getStatusEditor() {
		// The editor is created lazily once; the hyperlink listener is added only at creation, so
		// each event is delivered to linkActivated exactly once.
		if (statusEditor == null) {
			statusEditor = new JEditorPane();
			statusEditor.setContentType("text/html");
			statusEditor.setEditable(false);
			statusEditor.addHyperlinkListener(new HyperlinkListener() {
				public void hyperlinkUpdate(HyperlinkEvent e) {
					// Every hyperlink event type is passed on, so subclasses must filter out
					// anything other than ACTIVATED themselves, for example through
					// getAdminPanel(e).
					linkActivated(e);
				}
			});
		}
        statusEditor.putClientProperty("cssClass", "adminBasePanelStatusEditor");
		return statusEditor;
	}

    /**
     * This method builds the right table for the given item.
     * 
     * @param item
     *            the selected item
     * @return the HTML table string.
     */
	private String getRightTable(Object item) {
        // The leading row with a blank cell spanning 3 columns assumes the subclass rows use three
        // columns.
        return 	"<TABLE width=100% border='0' valign='top'> <TR>"
                + "   <TD colspan='3'>&nbsp;</TD>"
				+ " </TR>" + getRightTableContent(item) + "</TABLE>";
	}

	public void setSelectedItem(Object item) {
		// The editor text is rebuilt from getContentText, which calls the abstract
		// getRightTableContent, so the subclass decides the HTML body for every selection,
		// including a null item.
		getStatusEditor().setText(getContentText(item));
		// Moves the caret back to the start so the scroll pane shows the top of the new page
		// instead of keeping the old scroll offset after setText.
		getStatusEditor().setCaretPosition(0);

        Icon icon = null;
        // The header branches are checked in this order, and only the first matching type sets
        // icon, title and subtitle; an item that is none of these types falls through to the blank
        // header below.
        if (item != null && item instanceof AdminObject) {
            AdminObject admin = (AdminObject) item;
            int adminType = admin.getItemType ();
            switch (adminType) {
            // Item type 20 maps to the system admin icon, 140 to the domain admin icon and 141 to
            // the limited admin icon; any other type leaves icon null, so the header shows no
            // icon.
            case 20:
                // Use the system admin icon
                icon = new ImageIcon(Toolkit.getDefaultToolkit()
                        .getImage(ConsoleMain.class.getResource ("systemAdmin_24.gif")));
                break;
            case 140:
                // Domain admin
                icon = new ImageIcon(Toolkit.getDefaultToolkit()
                        .getImage(ConsoleMain.class.getResource ("admin_24.gif")));
                break;
            case 141:
                // Limited admin
                icon = new ImageIcon(Toolkit.getDefaultToolkit()
                        .getImage(ConsoleMain.class.getResource ("limitedAdmin_32.gif")));
                break;
            default:
            }
            
            rightPanel.setIcon(icon);
            Object obj1[] = { admin.getName() };
            String msg1 = null;
            // The title is chosen from isSysAdmin and isDomainSysAdmin, not from the item type
            // used for the icon, so the icon and the title can disagree if those values do not
            // match.
            if (admin.isSysAdmin()) {
            	msg1 = msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminBasePanel.system_admin_title");
            } else if (admin.isDomainSysAdmin()) {
            	msg1 = msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminBasePanel.domain_admin_title");
            } else {
            	msg1 = msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminBasePanel.limit_admin_title");
            }
            // The message pattern takes the admin name as argument {0}.
            String description1 = MessageFormat.format(msg1, obj1);
            rightPanel.setTitle(description1);
            rightPanel.setSubTitle(null);
        } else if (item != null && item instanceof DomainObject) {
            DomainObject domain = (DomainObject)item;
            ImageIcon tIcon = new ImageIcon(Toolkit.getDefaultToolkit()
                  .getImage(ConsoleMain.class.getResource ("domain_24.gif")));
            rightPanel.setIcon(tIcon);
            String currentDomainId = Manager.getCurrentDomainId();
            
            String description1;
            // Only the domain whose id equals Manager.getCurrentDomainId gets the formatted domain
            // title; any other domain shows just its plain name. domain.getId() must not be null
            // here.
            if (domain.getId().equals(currentDomainId)) { 
                //the current domain
                Object obj1[] = { domain.getName() };
	            String msg1 = msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminBasePanel.domain_title");
	            description1 = MessageFormat.format(msg1, obj1);
            } else {
                description1 = domain.getName();
            }
            rightPanel.setTitle(description1);
            rightPanel.setSubTitle(null);
        } else if (item != null && (item instanceof ElsLicenseObject || item instanceof LicenseChainObject))  {
            ImageIcon tIcon = new ImageIcon(Toolkit.getDefaultToolkit()
                  .getImage(ConsoleMain.class.getResource ("license_manager.gif")));
            rightPanel.setIcon(tIcon);
            rightPanel.setTitle(msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminBasePanel.license_title"));
            
            String productName = "";
            // Both instanceof checks run; if an item were both types, the chain display string is
            // the one that is kept.
            if (item instanceof ElsLicenseObject) {
            	productName = LicenseDisplayStringHelper.getLicenseDisplayString((ElsLicenseObject)item);
            }
            if (item instanceof LicenseChainObject) {
            	LicenseChainObject chain = (LicenseChainObject)item;
            	// An empty chain keeps the empty product name, so the subtitle is blank rather
            	// than built from a chain with no licenses.
            	if (chain.getLicenseCount() > 0) {
	            	productName = LicenseDisplayStringHelper.getLicenseDisplayString((LicenseChainObject)item);
            	}
            }
            rightPanel.setSubTitle(productName);
        } else if (item != null && item instanceof TrialwareLicenseObject)  {
            ImageIcon tIcon = new ImageIcon(Toolkit.getDefaultToolkit()
                    .getImage(ConsoleMain.class.getResource ("license_manager.gif")));
              rightPanel.setIcon(tIcon);
              rightPanel.setTitle(msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminBasePanel.trialwarelicense_title"));
              rightPanel.setSubTitle(LicenseDisplayStringHelper.getLicenseDisplayString((TrialwareLicenseObject)item));
        } else if (item != null && item instanceof UpgradeLicenseObject)  {
          ImageIcon tIcon = new ImageIcon(Toolkit.getDefaultToolkit()
                  .getImage(ConsoleMain.class.getResource ("license_manager.gif")));
            rightPanel.setIcon(tIcon);
            rightPanel.setTitle(msgRes.getString("com.ralrora.scm.console.ui.admin.admin", "AdminBasePanel.upgradelicense_title"));
            rightPanel.setSubTitle(LicenseDisplayStringHelper.getLicenseDisplayString((UpgradeLicenseObject)item));
        } else {
            // Blank spaces rather than null keep the title line present while nothing known is
            // selected.
            rightPanel.setTitle("    ");
            rightPanel.setIcon(null);
            rightPanel.setSubTitle(null);
        }
	}
	
	public int getPageId() {
		return pageId;
	}
	
    class AdminTaskPane extends TaskPanelBase {
        
		private static final long serialVersionUID = -6480933299424276091L;

		public AdminTaskPane() {
            // Builds the task card layout through the base class; getContentPanel below is called
            // from that code, which reaches the outer panel's scroll pane.
            super.initialize();
        }

        // The panel which contains the admin information
        protected Component getContentPanel() {
            // Delegates to the outer panel so that subclasses overriding getContentPanel change
            // what this task pane shows.
            return AdminBasePanel.this.getContentPanel();
        }

        protected String getTitleIconName() {
            return ("global.gif");
        }

        protected String getTitleName() {
            return ("Admin");
        }
    }
}
