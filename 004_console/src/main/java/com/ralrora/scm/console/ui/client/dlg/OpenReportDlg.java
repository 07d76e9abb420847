/*
 * Shows a reporting page in a Swing dialog by embedding a JavaFX WebView. init builds the page
 * URL, then creates the WebView and loads the URL on the JavaFX thread. It then hands the finished
 * Scene to the Swing event thread, which places it in a JFXPanel. The dialog closes itself when
 * the page reports a visibility change.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.GUIManagerReportingHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebEvent;
import javafx.scene.web.WebView;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** 
 * The Dialog to load JavaFX inside a Swing JDialog
 * 
 */
public class OpenReportDlg extends DialogBase
{
    private static final long serialVersionUID = 1L;
    private WebEngine webEngine = null;

    /**
     * Constructor
     *
     * @param parent    parent Frame  
     * @param title     dialog title
     * @param modal     is modal or not
     * @param paremeter addtional paramter to open the report
     */
    public OpenReportDlg(JFrame parent, String title, boolean modal,
            String paremeter)
    {
        super(parent, title, modal);
        init(paremeter);
    }

    protected void init(final String paremeter)
    {
        setMinimumSize(new Dimension(900, 700));
        // The parameter is appended right after "/Reporting", so it must carry its own separator;
        // e.g. "?id=7" gives the reporting server followed by "/Reporting?id=7".
        final String url = GUIManagerReportingHelper.getReportingServer()
                + "/Reporting"
                + paremeter;
        
        // JavaFX nodes such as WebView must be created on the JavaFX application thread.
        Platform.runLater(new Runnable() {
            @Override
            public void run()
            {
                WebView webView = new WebView();
                webEngine = webView.getEngine();

                // close the dialog when the page changes its visibility
                webEngine.setOnVisibilityChanged(new EventHandler<WebEvent<Boolean>>()
                {
                    @Override
                    public void handle(WebEvent<Boolean> event)
                    {
                        // Hiding the dialog and then dispatching WINDOW_CLOSING lets the dialog's
                        // window listeners run their normal close handling.
                        setVisible(false);
                        dispatchEvent(new WindowEvent(OpenReportDlg.this,
                                WindowEvent.WINDOW_CLOSING));
                    }
                });

                webEngine.load(url);
                final Scene scene = new Scene(webView);
                // The Scene is built on the JavaFX thread, but adding the JFXPanel to the content
                // pane is Swing work, so it is queued on the event dispatch thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run()
                    {
                        JFXPanel jfxPanel = new JFXPanel();
                        jfxPanel.setScene(scene);
                        getContentPane().add(jfxPanel, BorderLayout.CENTER);
                        getContentPane().revalidate();
                        getContentPane().repaint();
                    }
                });
            }
        });
        // Runs at once, before either queued task has added the web content.
        UiUtilities.centerComponent(this);
    }

}
