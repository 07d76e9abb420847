/*
 * Shows a modal notice with an information icon, a heading and two bulleted links, one to command
 * status and one to scan logs. Each link is an HTMLEditorPane whose listener reacts only to
 * activation. Clicking opens the matching view on the main frame and disposes this dialog. The
 * overrides below remove the Cancel and Help buttons from the button panel. Every label text comes
 * from the clientdialog resource bundle through getI18nString.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.HTMLEditorPane;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class PowerEraserScanProgressLinkDlg extends DialogBase
{
    /**
     * Images are loaded once per class from resources located relative to ConsoleMain.
     */
    private final static Image InfoImage = Toolkit.getDefaultToolkit()
            .getImage
            (
                    ConsoleMain.class.getResource("Inform.png"));
    private final static ImageIcon infoIcon = new ImageIcon(InfoImage);
    private static ImageIcon ICON_BULLET = new ImageIcon(
            Toolkit.getDefaultToolkit().getImage(
                    ConsoleMain.class.getResource("bullet.png")));
    private static final long serialVersionUID = 1L;

    /**
     * This is the constructor of class.
     */
    public PowerEraserScanProgressLinkDlg()
    {
        super(Manager.frame, getI18nString("PowerEraserScanProgressLinkDlg.title"), true);
        // The dialog is filled, then packed, then centered, so its final size is known when it is
        // placed.
        init();
        pack();

        // center this dialog
        UiUtilities.centerComponent(this);
    }

    protected void init()
    {
        // contentPanel keeps JPanel's default FlowLayout, which ignores the BorderLayout.WEST
        // constraints, so the icon panel and the text panel sit side by side in the order they are
        // added.
        JPanel contentPanel = new JPanel();
        JPanel leftPanel = new JPanel();
        leftPanel.add(new JLabel(infoIcon));
        contentPanel.add(leftPanel, BorderLayout.WEST);
        JPanel rightPanel = new JPanel(new GridBagLayout());
        contentPanel.add(rightPanel, BorderLayout.WEST);
        JLabel icon = new JLabel();
        icon.setIcon(ICON_BULLET);
        // Row 0 holds the heading across three columns; rows 1 and 2 each hold a bullet in column
        // 0, indented 25 pixels, and a link in column 1.
        rightPanel.add(
                new JLabel(getI18nString("PowerEraserScanProgressLinkDlg.powerEraseInfoTitle")),
                new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        rightPanel.add(icon, new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 25, 0, 0), 0, 0));
        rightPanel.add(createCommandStatusLinkPane(), new GridBagConstraints(1, 1,
                1, 1, 0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // This empty filler spans rows 1 and 2 in column 2 and takes all extra weight, so the
        // bullets and links stay packed to the left.
        rightPanel.add(new JPanel(),
                new GridBagConstraints(2, 1, 1, 2, 1, 1, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

        // A fresh label is needed for the second bullet, since a component can sit in only one
        // container.
        icon = new JLabel();
        icon.setIcon(ICON_BULLET);
        rightPanel.add(icon, new GridBagConstraints(0, 2, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 25, 0, 0), 0, 0));
        rightPanel.add(createScanLogsLinkPane(), new GridBagConstraints(1, 2, 1, 1,
                0, 0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(0, 0, true), BorderLayout.SOUTH);
    }

    private HTMLEditorPane createCommandStatusLinkPane()
    {
        HTMLEditorPane pane = new HTMLEditorPane(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e)
            {
                // Hover events (ENTERED, EXITED) are ignored; only activating the link opens the
                // view.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                {
                    showCommandStatus();
                }
            }
        });

        pane.setText(wrapHtml(getI18nString("PowerEraserScanProgressLinkDlg.powerEraseInfoCommandStatusLinkLabel")));

        return pane;
    }

    private void showCommandStatus()
    {
        // Opens command status on the main frame with a null argument, then closes this notice.
        Manager.getFrame().showCommandStatus(null);
        this.dispose();
    }

    private HTMLEditorPane createScanLogsLinkPane()
    {
        HTMLEditorPane pane = new HTMLEditorPane(new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e)
            {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                {
                    showScanLogs();
                }
            }
        });

        pane.setText(wrapHtml(getI18nString("PowerEraserScanProgressLinkDlg.powerEraseInfoScanLogLinkLabel")));

        return pane;
    }

    private void showScanLogs()
    {
        // Same pattern as showCommandStatus, for the scan logs view.
        Manager.getFrame().showScanLogs(null);
        this.dispose();
    }

    @Override
    protected boolean isCancelButtonShown()
    {
        // With Cancel and Help hidden, the notice is dismissed by its remaining button or by
        // following one of the links.
        return false;
    }

    @Override
    protected boolean isHelpButtonShown()
    {
        return false;
    }

    private static String getI18nString(String key)
    {
        return MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog", key);
    }

    private static String wrapHtml(String text)
    {
        // The resource text is inserted unescaped, so its markup is rendered and the listeners
        // fire only for links it contains. The CSS gives a transparent background, black text and
        // zero margins so the pane blends into the dialog.
        String htmlText = "<HTML>"
                + "<HEAD>"
                + "<style type=\"text/css\">"
                + "BODY {background-color:transparent; color: #000; margin:0px 0px 0px 0px}"
                + "</style>"
                + "</HEAD>" + "<BODY>" + text + "</BODY></HTML>";

        return htmlText;
    }
}
