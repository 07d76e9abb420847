/*
 * A read-only, transparent HTML pane that opens hyperlinks when they are activated. Under
 * AjaxSwing the link opens in a new tab of the client browser. Otherwise URLUtility.browseURI is
 * asked to open it, and result codes 1, 2 and 3 each print a localized message and show it in an
 * error dialog over the parent component. The static helpers build that dialog around a
 * DescriptionTextArea, so long messages wrap instead of stretching the dialog.
 */
package com.ralrora.scm.common.ui;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.URLUtility;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HTMLEditorPane
    extends JEditorPane
{
    private static final long serialVersionUID = 1L;

    private static final ResourceBundle resourceBundle = MessageResources.getResourceBundle("com.ralrora.scm.common.ui.ui");

    public HTMLEditorPane(final Component parent)
    {
        setContentType("text/html");
        setFocusable(false);
        setOpaque(false);
        setEditable(false);
        addHyperlinkListener(new HyperlinkListener()
        {
            public void hyperlinkUpdate(HyperlinkEvent e)
            {
                // Only activation is handled; entered and exited link events fall through with no
                // effect.
                if (e.getEventType() ==
                    HyperlinkEvent.EventType.ACTIVATED)
                {
                    String strURL =  e.getURL().toString();
                    if (AjaxSwingManager.isAjaxSwingRunning()){
                        ClientAgent.getCurrentInstance().openInNewTab(strURL);
                    } else {
                        int urlRet = URLUtility.browseURI(strURL);
                        String msg = null;
    
                        // Any code other than 1 to 3 shows nothing, so the click then gives no
                        // visible feedback from this pane.
                        switch(urlRet){
                            case 1:
                                msg = resourceBundle.getString("BrowseURI.error.ErrorURL");
                                System.out.println(msg);
                                showErrorDialog(parent, msg);
                                break;
                            case 2:
                                msg = resourceBundle.getString("BrowseURI.error.OSCannotSupport");
                                System.out.println(msg);
                                showErrorDialog(parent, msg);
                                break;
                            case 3:
                                msg = resourceBundle.getString("BrowseURI.error.NeedDefaultBrowser");
                                System.out.println(msg);
                                showErrorDialog(parent, msg);
                                break;
                        }
                    }
                }
            }
        });
    }

    private static void showErrorDialog(Component parent, String message) {
        // The title comes from the same bundle as the messages.
        String title = resourceBundle.getString("ErrorDialog.title");
        showMessageDialog(parent, message, title);
    }

    private static void showMessageDialog(Component parent,String message, String title) {
        int msgLength = 0;
        int columnSize = 40;
        // A null message keeps length 0 and therefore the 40-column default.
        if (message != null) {
            msgLength = message.length();
        }

        // Messages over 120 characters get a 60-column area instead of 40, so a 150-character
        // message wraps into about three lines rather than four.
        if (msgLength > 120) {
            columnSize = 60;
        }
        JOptionPane.showMessageDialog(parent, new DescriptionTextArea(message, columnSize), title, JOptionPane.ERROR_MESSAGE);
    }
}
