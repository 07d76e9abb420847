/*
 * Shows read-only HTML on a transparent background. When the pointer enters a link, the anchor's
 * attribute set gets the class "highlight", which matches a style-sheet rule added in init. That
 * change turns the link text to the hover color and underlines it. highlightedElement remembers
 * the highlighted element so that leaving the link, or leaving the pane, can remove the class
 * again. Anchors marked noHover="true" are never highlighted. The no-argument constructor also
 * opens activated links itself, while the other constructor passes link events to the caller's
 * listener instead.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.util.URLUtility;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

public class HTMLEditorPane extends JEditorPane {
    private final static MessageResources MSGRES = MessageResources.getInstance();
    /**
     * Shared by the mouse listener and both hyperlink listeners. It is null whenever no link is
     * highlighted.
     */
    private Element highlightedElement = null;
    private static final long serialVersionUID = 1L;

    public HTMLEditorPane() {
        init();
        attachHighlightListener();
        attachClickListener();
    }

    public HTMLEditorPane(HyperlinkListener hyperlinkListener) {
        init();
        attachHighlightListener();
        addHyperlinkListener(hyperlinkListener);
    }

    private void init() {
        setEditable(false);
        setOpaque(false);
        setContentType("text/html");
        // Set up the initial style
        HTMLDocument doc = (HTMLDocument) getDocument();
        StyleSheet styleSheet = doc.getStyleSheet();
        // Defines the class that the hover listener puts on an anchor. The color comes from
        // UIColorUtilities as a string.
        styleSheet.addRule(".highlight {color: "
                + UIColorUtilities.colorToString(UIColorUtilities.LINK_HOVER_FOREGROUND)
                + "; text-decoration: underline; cursor: hand;}");
        setDocument(doc);
    }

    /**
     * Clears a highlight only when the anchor has a class attribute and is not marked noHover. Any
     * class attribute is removed, not just "highlight". Afterwards highlightedElement is reset.
     */
    private void removeHighlightForElement(Element el) {
    if (null != el) {
        AttributeSet attrs = el.getAttributes();
        if (null != attrs) {
        // In an HTMLDocument, text inside an a tag carries the anchor's attributes under the
        // HTML.Tag.A key. Text outside a link has no such key, so nothing changes for it.
        Object tagAttr = attrs.getAttribute(HTML.Tag.A);
        if (null != tagAttr && (tagAttr instanceof MutableAttributeSet)) {
            MutableAttributeSet muAttrSet = (MutableAttributeSet)tagAttr;
            if (muAttrSet.getAttribute(HTML.Attribute.CLASS) != null) {
            // no highlight
            if (muAttrSet.containsAttribute("noHover", "true")) {
                return;
            }
            // remove the highlight
            muAttrSet.removeAttribute(HTML.Attribute.CLASS);
            // Refreshes the pane so that the changed class is rendered again.
            updateUI();

            // Forget the highlighted element
            highlightedElement = null;
            }
        }
        }
    }
    }
    
    private void attachHighlightListener() {
        /*
         * Remove the highlight when the mouse exits.
         */
        MouseAdapter adapter = new MouseAdapter() {
            // Handles the pointer leaving the whole pane. noHover is not checked here because
            // noHover links are never stored in highlightedElement.
            public void mouseExited(MouseEvent me) {
            // un-hover the last element
            if (null != highlightedElement) {
                // Programmatically remove the highlight when the mouse moves off
                AttributeSet attrs = highlightedElement.getAttributes();
                if (null != attrs) {
                    Object tagAttr = attrs.getAttribute(HTML.Tag.A);
                    if (null != tagAttr && (tagAttr instanceof MutableAttributeSet)) {
                    MutableAttributeSet muAttrSet = (MutableAttributeSet)tagAttr;
                    if (muAttrSet.getAttribute(HTML.Attribute.CLASS) != null) {
                        muAttrSet.removeAttribute(HTML.Attribute.CLASS);
                        updateUI();
                        highlightedElement = null;
                    }
                    }
                }
            }
            }
        };
        addMouseListener(adapter);

        /*
         * Hilight link when the mouse is over.
         */
        addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {

            // ENTERED adds the highlight. Every other event type, such as EXITED or ACTIVATED,
            // goes to removeHighlightForElement.
            if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                // Get the element that the mouse is currently over
                Element el = e.getSourceElement();
                if (null != el) {
                    // Programmatically highlight the text as the mouse moves over
                    AttributeSet attrs = el.getAttributes();
                    if (null != attrs) {
                        Object tagAttr = attrs.getAttribute(HTML.Tag.A);
                        if (null != tagAttr && (tagAttr instanceof MutableAttributeSet)) {
                            MutableAttributeSet muAttrSet = (MutableAttributeSet)tagAttr;
                            // no highlight
                            if (muAttrSet.containsAttribute("noHover", "true")) {
                                return;
                            }

                            // highlight
                            muAttrSet.addAttribute(HTML.Attribute.CLASS, "highlight");
                            updateUI();

                            // Store the highlighted element
                            highlightedElement = el;
                        }
                    }
                }
            } else {
                removeHighlightForElement(e.getSourceElement());
            }
            }
        });
    }

    /**
     * Installed only by the no-argument constructor.
     */
    private void attachClickListener() {
        /*
         * open url in a browser when a link is clicked.
         */
        addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {

                    // First clear the highlighting of the clicked link
                    removeHighlightForElement(e.getSourceElement());

                    String strURL = null;
                    // An event without a URL stops here, after its highlight has been cleared.
                    if (e.getURL() == null) {
                        return;
                    }
                    strURL = e.getURL().toString();
                    // Under the AjaxSwing web runtime, the link opens in a new tab of the client
                    // and the local browser is not used.
                    if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                        ClientAgent.getCurrentInstance()
                            .openInNewTab(strURL);
                        return;
                    } 
                    
                    int urlRet = URLUtility.browseURI(strURL);
                    String msg = null;
                    // Return codes 1, 2 and 3 each show an error dialog with a message from the
                    // uiutil bundle. Any other code shows nothing.
                    switch (urlRet) {
                    case 1:
                        msg =
                            MSGRES.getString("com.ralrora.scm.console.ui.util.uiutil",
                                "BrowseURI.error.ErrorURL");
                        UIUtilities.showErrorDialog(msg);
                        break;
                    case 2:
                        msg =
                            MSGRES.getString("com.ralrora.scm.console.ui.util.uiutil",
                                "BrowseURI.error.OSCannotSupport");
                        UIUtilities.showErrorDialog(msg);
                        break;
                    case 3:
                        msg =
                            MSGRES.getString("com.ralrora.scm.console.ui.util.uiutil",
                                "BrowseURI.error.NeedDefaultBrowser");
                        UIUtilities.showErrorDialog(msg);
                        break;
                    default:
                        break;
                    }
                    // Cleared even when removeHighlightForElement returned early, so that a
                    // noHover link or a link without a class leaves no stale reference.
                    highlightedElement = null;
                }
            }
        });
    }
}
