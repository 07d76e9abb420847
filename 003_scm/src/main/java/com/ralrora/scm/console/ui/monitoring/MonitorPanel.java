/*
 * Wraps a Browser for a given monitoring type and creates it lazily in initPanel. A URL requested
 * through setNextURL before that point is stored and handed to the Browser's constructor;
 * afterwards it goes straight to the Browser. Both methods are synchronized, so a request cannot
 * slip between the initialised check and the creation. switchIn and switchOut start and stop auto
 * refresh, and switchIn shows an access-denied panel instead when the current admin lacks report
 * privilege.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.ui.ReportingAccessDeniedPanel;
import com.ralrora.scm.console.ui.util.PagePanel;

import java.awt.BorderLayout;

public class MonitorPanel extends PagePanel {

	private static final long serialVersionUID = 1L;
	private Browser browser = null;
    public static final String MONITOR_TITLE_FOREGROUND = "ff6600";
    public static final int DETAIL_REPORT_NODE_INDEX = 1;
    private int panelType;
    /**
     * 0 means no pending URL, which is why initPanel then uses the plain Browser constructor.
     */
    private int m_nNextURL = 0;
    private String m_strNextURLParams = null;

    public MonitorPanel(int monType) {
        // the view is built on demand in initPanel()
        this.panelType = monType;
    }

    
    public synchronized void setNextURL(int nURL, String strParams) {
    	if(isInitialized)
    		browser.setNextURL(nURL, strParams);
    	else {
    		m_nNextURL = nURL;
    		m_strNextURLParams = strParams;
    	}
    }
    public synchronized void initPanel() {
        // Repeated calls return early once initialised, so only the first one builds a Browser.
        if (this.hasInitialized())
            return;
        if (m_nNextURL == 0)
        	browser = new Browser(this.panelType);
        else
        	browser = new Browser(this.panelType, m_nNextURL, m_strNextURLParams);
        m_nNextURL = 0;	// Reset
        m_strNextURLParams = null;
        setLayout(new BorderLayout());
        add(browser, BorderLayout.CENTER);
        isInitialized = true;
    }

    public void doRefresh() {
        if (browser != null) {
            browser.doRefresh();
        }
    }
    
    public void doKeepAliveRefresh() {
        if (this.browser != null) {
            this.browser.doKeepAliveRefresh();
        }
    }

    public void doLogout() {
        if (browser != null) {
            browser.doNothing();
        }
    }
    
    public void disposeBrowser() {
        if (browser != null) {
            browser.dispose();
        }
    }

    public void refreshTaskBarViews() {
        // intentionally do nothing here.
    }

    public int getContextHelpId() {
    	return 1000;
    }

    public void selectItemIndex(int i) {
    }

    public int getItemIndex(int id) {
        return -1;
    }

    protected void initialize() {
        setLayout(new BorderLayout());
        add(this.rightComponent, BorderLayout.CENTER);
    }

    public void switchOut() {
        if (browser != null)
            browser.stopAutoRefresh();
        // The MonitorUtil refresh timer is stopped even when no browser exists yet.
        MonitorUtil.stopRefreshTimer();
    }

    public void switchIn() {
        if (AdminPrivilegeObject.isCurrentAdminHasReportPrivilege()) {
        	// browser is dereferenced without a check, so initPanel must have run before switchIn.
        	browser.startAutoRefresh();
        } else {
        	// Each call without privilege builds, loads and adds a new denied panel.
        	ReportingAccessDeniedPanel accessDeniedPanel = new ReportingAccessDeniedPanel();
        	accessDeniedPanel.load();
        	add(accessDeniedPanel, BorderLayout.CENTER);
        }
    }
}
