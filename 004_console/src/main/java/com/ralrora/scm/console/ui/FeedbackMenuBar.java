/*
 * Shows a borderless, right-to-left menu bar that holds a single HTML hyperlink label for sending
 * feedback. When the link is activated, the label builds a feedback URL from the
 * "FeedbackLabel.url" resource pattern. It fills the pattern with whether the AjaxSwing web
 * console is running, the dialog context, the help page's content-sensitive token and the console
 * version. It then opens the URL in a new web-console tab, or through Utility.showURL on the
 * desktop. A null context, a null help page or a null token each becomes "none", so the pattern
 * never receives null.
 */
package com.ralrora.scm.console.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.util.HyperlinkPane;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.util.Utility;

import java.awt.ComponentOrientation;
import java.text.MessageFormat;

import javax.swing.JMenuBar;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class FeedbackMenuBar extends JMenuBar {

    private static final long serialVersionUID = 1L;
    private FeedbackLabel feedbackLabel;

    public FeedbackMenuBar(final String context, final ContentSensitiveHelpPage helpPage) {
        feedbackLabel = new FeedbackLabel(context, helpPage);

        // Right-to-left orientation lays the bar's items out from the right edge, so the only
        // item, the label, sits at the right end of the bar.
        setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        setBorderPainted(false);

        feedbackLabel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);

        add(feedbackLabel);
    }

    public static class FeedbackLabel extends HyperlinkPane implements HyperlinkListener {

        private static final long serialVersionUID = 1L;
        /**
         * Never null after construction; the constructor replaces a null context with
         * NULL_CONTEXT.
         */
        private String context = null;
        private ContentSensitiveHelpPage helpPage;

        private static final String NULL_CONTEXT = "none";
        private static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.ui.ui");

        public FeedbackLabel(final String context, final ContentSensitiveHelpPage helpPage) {
            // for any feedback that is generated from a dialog with a null context, we'll just
            // set the context to "none".
            this.context = null == context ? NULL_CONTEXT : context;
            this.helpPage = helpPage;

            setText(MSGRES.getString("FeedbackLabel.text"));
            setToolTipText(MSGRES.getString("FeedbackLabel.tooltip"));

            setOpaque(false);
            setContentType("text/html");

            // The href is only a target that makes the text render as a link: hyperlinkUpdate
            // never reads the event's URL and builds its own. The nowrap style keeps the link text
            // on one line inside the menu bar.
            final String str = "<html><div style=\"white-space:nowrap\"><a href='http://localhost/a.html#dummy'>"
                    + MSGRES.getString("FeedbackLabel.text") + "</a></div></html>";
            setText(str);

            setEditable(false);
            addHyperlinkListener(this);
        }

        @Override
        public void hyperlinkUpdate(final HyperlinkEvent e) {
            // Only clicks (ACTIVATED) act; ENTERED and EXITED hover events fall through and do
            // nothing.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                final boolean isAjaxSwingRunning = AjaxSwingCommonUtil.isAjaxSwingRunning();
                // Two separate fallbacks are needed: there may be no help page, or the page may
                // return a null token. Both end up as "none".
                String subcontext = null == helpPage ? NULL_CONTEXT : helpPage.getContentSensitiveHelpToken();
                if (null == subcontext) {
                    subcontext = NULL_CONTEXT;
                }
                // Pattern arguments are {0} the running flag (formatted as "true" or "false"), {1}
                // context, {2} subcontext and {3} version. For example, a desktop session with
                // context "none" fills {0} with "false".
                final String url = MessageFormat.format(MSGRES.getString("FeedbackLabel.url"), Boolean.valueOf(isAjaxSwingRunning),
                        context, subcontext, Env.getSemVersion());

                if (isAjaxSwingRunning) {
                    AjaxSwingManager.openInNewTab(url);
                } else {
                    Utility.showURL(url);
                }
            }
        }

    }
}
