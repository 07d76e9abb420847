/*
 * A page panel that hosts a Browser, which initPanel creates lazily from a fixed URL, or else from
 * the panel type plus any pending "next URL" choice. setNextURL forwards to the live browser once
 * the panel is initialised; before that it stores the choice, which initPanel uses and then
 * clears. switchIn and switchOut start and stop the browser's auto refresh. selectItemIndex maps
 * the two cloud tab indices to page names. The pending URL state is read and written only in
 * synchronized methods.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.ui.ReportingAccessDeniedPanel;
import com.ralrora.scm.console.ui.util.PagePanel;

import java.awt.BorderLayout;

public class MonitorPanel extends PagePanel {
    private static final long serialVersionUID = 1L;
    /**
     * Stays null until initPanel runs, which is why the refresh and switch methods check it.
     */
    private Browser browser = null;
    public static final int DETAIL_REPORT_NODE_INDEX = 1;
    public static final int SELECT_CLOUD_WELCOME = 0;
    public static final int SELECT_CLOUD_STATUS = 1;
    public static final String SELECT_CLOUD_WELCOME_NAME = "WelcomeTab";
    public static final String SELECT_CLOUD_STATUS_NAME = "StatusTab";
    private int panelType;
    private String panelURL = null;
    /**
     * 0 means no pending URL choice.
     */
    private int m_nNextURL = 0;
    private String m_strNextURLParams = null;

    public MonitorPanel(int monType) {
    	this(monType, null);
    }
    public MonitorPanel(int monType, String monURL) {
    	panelType = monType;
    	panelURL = monURL;
    }
    public synchronized void setNextURL(int urlChoice, String strParams) {
    	if (this.isInitialized) {
        	browser.setNextURL(urlChoice, strParams);
    	} else {
    		m_nNextURL = urlChoice;
    		m_strNextURLParams = strParams;
    	}
    }
    /**
     * Returns a snapshot of the pending choice; after initPanel has run it reads 0 and null.
     */
    public synchronized Object[] getNextURL() {
    	Object[] array = new Object[2];
    	array[0] = m_nNextURL;
		array[1] = m_strNextURLParams;
		return array;
    }

    @Override
    public synchronized void initPanel() {
        if (hasInitialized()) {
            return;
        }
    	// A fixed panel URL takes precedence, and any pending choice is then ignored but still
    	// cleared below.
    	if (panelURL != null) {
            browser = new Browser(panelURL);
        } else {
        	if (m_nNextURL != 0) {
                browser = new Browser(panelType, m_nNextURL, m_strNextURLParams);
        	} else {
                browser  = new Browser(panelType);
        	}
        }
    	// reset for next time
    	m_nNextURL = 0;
    	m_strNextURLParams = null;
        this.setLayout(new BorderLayout());
        this.add(browser, BorderLayout.CENTER);
        // This inherited flag is what setNextURL checks to decide between forwarding and storing.
        isInitialized = true;
    }

    public void doRefresh() {
        if (null != this.browser) {
            this.browser.doRefresh();
        }
    }

    public void disposeBrowser() {
        if (this.browser != null) {
            this.browser.dispose();
        }
    }

    @Override
    public void refreshTaskBarViews() {
    }

    public int getContextHelpId() {
        return 1000;
    }

    @Override
	public void selectItemIndex(int index) {
    	// Indices other than the two cloud constants do nothing.
    	if (browser == null) return; // browser not created yet
    	if (SELECT_CLOUD_WELCOME == index) {
    		browser.switchToCloudPage(SELECT_CLOUD_WELCOME_NAME);
    	}
    	else if (SELECT_CLOUD_STATUS == index) {
    		browser.switchToCloudPage(SELECT_CLOUD_STATUS_NAME);
    	}
	}

	@Override
	public int getItemIndex(int id) {
		// Ids 0 and 1 map to themselves; any other id gives -1.
		int index = -1;
		switch (id) {
		case SELECT_CLOUD_WELCOME:
			index = SELECT_CLOUD_WELCOME;
			break;
		case SELECT_CLOUD_STATUS:
			index = SELECT_CLOUD_STATUS;
			break;
		}
		return index;
	}

    @Override
    protected void initialize() {
        this.setLayout(new BorderLayout());
        this.add(rightComponent, BorderLayout.CENTER);
    }

    @Override
    public void switchOut() {
        // Stopping auto refresh when the panel is switched out keeps the hidden page from
        // reloading.
        if (null != this.browser) {
            browser.stopAutoRefresh();
        }
    }

    @Override
    public void switchIn() {
        // Auto refresh starts only for an admin with report privilege; otherwise an access-denied
        // panel is loaded and placed in the centre.
        if (AdminPrivilegeObject.isCurrentAdminHasReportPrivilege()) {
            browser.startAutoRefresh();
        } else {
            final ReportingAccessDeniedPanel accessDeniedPanel = new ReportingAccessDeniedPanel();
            accessDeniedPanel.load();
            this.add(accessDeniedPanel, BorderLayout.CENTER);
        }
    }
}
