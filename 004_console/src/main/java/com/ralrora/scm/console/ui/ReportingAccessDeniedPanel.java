/*
 * Shows a panel that wraps an HtmlPanel built from the reporting access-denied HTML template.
 * Construction only lays the panel out. The first successful call to load fills the template's
 * URL-base, heading and no-privilege placeholders from the console's message resources and
 * refreshes the displayed HTML. The loaded flag makes later calls do nothing.
 */
package com.ralrora.scm.console.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.client.ClientRightPanel;
import com.ralrora.scm.console.ui.client.HtmlPanel;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.SimpleTemplateParser;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class ReportingAccessDeniedPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private HtmlPanel pane = new HtmlPanel("template_reportingaccessdenied.htm");
    /**
     * Set to true only after every placeholder is filled and the text is updated. An exception
     * leaves it false, so the next load call tries again.
     */
    private boolean loaded;

    /**
     * This is the default constructor
     */
    public ReportingAccessDeniedPanel() {
        super();
        loaded = false;
        initialize();
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize() {
        final Component contentPanel = getContentPanel();
        final JPanel panel = new JPanel(new BorderLayout());
        // The HtmlPanel sits inside an inner container that carries the cssClass client property;
        // the outer panel has no border.
        panel.putClientProperty("cssClass", "taskPanelBaseContainerPanel");
        panel.add(contentPanel, BorderLayout.CENTER);
        this.setLayout(new BorderLayout());
        this.setBorder(null);
        this.add(panel, BorderLayout.CENTER);
    }

    /**
     * Fills the template once with the access denied texts.
     */
    public void load() {
        if (!loaded) {
            final SimpleTemplateParser templateParser = pane.getTemplateParser();
            try {
                // Placeholder keys include their percent signs, so the template must contain
                // exactly "%URL_BASE%", "%ACCESS_DENIED%" and "%NO_PRIVILEGE%".
                templateParser.setProperty("%URL_BASE%", ClientRightPanel.getUrlOfConsoleMainDir());

                templateParser.setProperty("%ACCESS_DENIED%", MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.ui", "ReportingAccessDeniedPanel.accessDenied"));

                final String message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.ui",
                        "ReportingAccessDeniedPanel.noPrivilege");
                templateParser.setProperty("%NO_PRIVILEGE%", message);
                // The displayed HTML is refreshed only after all three properties are set; without
                // this call, the values set above are not shown.
                pane.updateText();
                loaded = true;
            } catch (final Exception ex) {
                LoggerUtilities.logException(ex);
            }
        }
    }

    /**
     * Returns the content panel
     *
     * @return Component
     */
    private Component getContentPanel() {
        return pane;
    }

}
