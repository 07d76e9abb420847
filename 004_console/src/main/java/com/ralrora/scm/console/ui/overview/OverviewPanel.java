/*
 * Home tab page that lays out a Browser in the center and, when the cloud tab is enabled, a
 * CloudBanner at the top. initPanel creates the browser lazily and only once. switchIn, switchOut,
 * doRefresh and doLogout check the current admin's report privilege on every call: privileged
 * admins get browser auto-refresh and banner refreshes, while others get an access-denied panel in
 * the center slot.
 */
package com.ralrora.scm.console.ui.overview;

import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.ui.MainPanel;
import com.ralrora.scm.console.ui.ReportingAccessDeniedPanel;
import com.ralrora.scm.console.ui.monitoring.Browser;
import com.ralrora.scm.console.ui.util.PagePanel;

import java.awt.BorderLayout;
import java.awt.Component;

public class OverviewPanel extends PagePanel implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;

    private Browser browser = null;

    /**
     * Ensures the access-denied panel is created and added only once, however often switchIn runs.
     */
    private boolean isAccessDeniedPanelInitialized;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean isNeedPanelRefresh = false;

    private CloudBanner cloudBanner = null;

    public OverviewPanel(String tabName, MainPanel mainPanel) {
        setName(tabName);

        setLayout(new BorderLayout());

        // The banner exists only when the cloud tab is enabled, so every later use checks
        // cloudBanner for null.
        if (mainPanel.isCloudTabEnabled()) {
            cloudBanner = new CloudBanner(mainPanel);
            add(cloudBanner, BorderLayout.NORTH);
        }
    }

    public void initPanel() {
        // Returns early if already initialized, so repeated calls do not add a second browser.
        if (hasInitialized()) {
            return;
        }

        browser = new Browser(1);
        add(browser, BorderLayout.CENTER);
        isInitialized = true;
    }

    public void checkIfInitiated() {
        if (!isInitialized) {
            initPanel();
        }
    }

    /**
     * In the privileged branch, browser is used without a null check, so initPanel must have run
     * before switchIn.
     */
    public void switchIn() {
        if (AdminPrivilegeObject.isCurrentAdminHasReportPrivilege()) {
            browser.startAutoRefresh();
            if (cloudBanner != null) {
                cloudBanner.doRefresh();
            }
        } else {
            // Adding the access-denied panel to CENTER after the browser makes it replace the
            // browser as the component BorderLayout places in that region.
            checkIfInitiated();
            if (!isAccessDeniedPanelInitialized) {
                ReportingAccessDeniedPanel accessDeniedPanel = new ReportingAccessDeniedPanel();
                accessDeniedPanel.load();
                add(accessDeniedPanel, BorderLayout.CENTER);
                isAccessDeniedPanelInitialized = true;
            }
        }

    }

    /**
     * Privilege is checked again here, so auto-refresh is stopped only if the admin still has
     * report privilege at switch-out time.
     */
    public void switchOut() {
        if (AdminPrivilegeObject.isCurrentAdminHasReportPrivilege()) {
            if (browser != null) {
                browser.stopAutoRefresh();
            }
        }
    }

    public void doRefresh() {
        if (AdminPrivilegeObject.isCurrentAdminHasReportPrivilege()) {
            if (browser != null) {
                browser.doRefresh();
            }
            if (cloudBanner != null) {
                cloudBanner.doRefresh();
            }
        } else {
            checkIfInitiated();
        }
    }

    /**
     * Returns false when the admin lacks report privilege or no browser has been created;
     * otherwise it returns the browser's own result.
     */
    public boolean doLogout() {
        boolean ret = false;
        if (AdminPrivilegeObject.isCurrentAdminHasReportPrivilege()) {
            if (browser != null) {
                ret = browser.doLogout();
            }
        }
        return ret;
    }

    public void disposeBrowser() {
        if (browser != null) {
            browser.dispose();
        }
    }

    public void refreshTaskBarViews() {

    }

    public int getContextHelpId() {
        return 1000;
    }

    public void selectItemIndex(int listIndex) {

    }

    public boolean isNeedPanelRefresh() {
        return isNeedPanelRefresh;
    }

    public void setNeedPanelRefresh(boolean isNeedPanelRefresh) {
        this.isNeedPanelRefresh = isNeedPanelRefresh;
    }

	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_home_dashboard";
	}

	@Override
	public Component getCurrentTaskPanel() {
		// not using task panel
		return this;
	}

}
