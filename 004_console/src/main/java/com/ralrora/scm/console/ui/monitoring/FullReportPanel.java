/*
 * Builds a static panel split into two equal halves. The first half is an HTML pane listing five
 * localized report links, and the second is a blue title label above an empty, always-scrolling
 * editor pane. Every label comes from MessageResources and is resolved when the fields are
 * initialized. The link list is generated once into htmlText, which draws its labels from strs. A
 * link click only prints a line to standard output; nothing in this panel loads a report or
 * changes what it shows.
 */
package com.ralrora.scm.console.ui.monitoring;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The FullReportPanel displays the list of full reports, which can be run on
 * a software agent and can be displayed from the console.
 * It contains content, as a Label and HtmlEditorPanel|LeftPanel.
 */
public class FullReportPanel extends JPanel {

    /**
     * Holds both halves; the GridLayout set in the constructor gives them equal width.
     */
    JPanel mainPanel = new JPanel();

    JEditorPane htmlEditorPane = new JEditorPane();
    /**
     * Despite its name, this panel is added to mainPanel second, so it takes the right-hand half.
     */
    JPanel leftPanel = new JPanel();
    JEditorPane fullreportPane = new JEditorPane();
    JScrollPane spane = new JScrollPane();
    public static final String VIEW = "view";

    // *---------- Label
    JLabel fLabel = new JLabel(
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.monitoring.monitoring",
                            "FullReportPanel.fullReportLabel"));

    BorderLayout lpanelLayout = new BorderLayout();

    /**
     * Five link labels whose indexes 0 to 4 correspond, in order, to the five rows of htmlText.
     */
    String[] strs = {
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.monitoring.monitoring",
                            "FullReportPanel.viewClientManagementReportHTML"),
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.monitoring.monitoring",
                            "FullReportPanel.viewNetworkComputerHTML"),
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.monitoring.monitoring",
                            "FullReportPanel.viewPolicyUsageMapHTML"),
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.monitoring.monitoring",
                            "FullReportPanel.viewServerManagementReportHTML"),
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.monitoring.monitoring",
                            "FullReportPanel.viewSecurityReportHTML") };
    
    /**
     * This initializer can read strs because instance field initializers run in declaration order,
     * and strs is declared above. The first link's fragment is VIEW.
     */
    private final String htmlText = "<html><head><title></title></head><body><br><br>"
            + "<table><tr><td><a href=\"http://abc.html#VIEW\">"
            + strs[0] + "</a></td></tr><tr><td><a href=\"http://abc.html#"
            + " " + "\">" + strs[1]
            + "</a></td></tr><tr><td><a href=\"http://abc.html#" + " " + "\">"
            + strs[2]
            + "</a></td></tr><tr><td><a href=\"http://abc.html#"
            + " "
            + "\">"
            + strs[3]
            + "</a></td></tr><tr><td><a href=\"http://abc.html#"
            + " "
            + "\">"
            + strs[4] + "</a></td></tr></td></tr></table><br></body></html>";

    public FullReportPanel() {
        // Runs first so the link list is configured and filled before it goes into mainPanel.
        setupHtmlEditorPane();

        //setting up the mainPanel to hold html & fullreport
        mainPanel.setOpaque(false);
        // One row with any number of columns, so each added component gets an equal share of the
        // width.
        GridLayout layout = new GridLayout(1, 0);
        mainPanel.setLayout(layout);
        mainPanel.add(htmlEditorPane);

        // for full report  ---- styling the label
        Font font = fLabel.getFont().deriveFont(Font.BOLD, 14f);
        // The label becomes blue and bold at 14 points, derived from its default font so the
        // family stays the same.
        fLabel.setForeground(Color.blue);
        fLabel.setFont(font);

        spane.getViewport().add(fullreportPane);
        // The vertical scroll bar is always shown, even while fullreportPane has no content.
        spane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        leftPanel.setLayout(lpanelLayout);
        leftPanel.setBackground(Color.WHITE);

        // The label sits at the top, and the scroll pane fills all the space below it.
        leftPanel.add(fLabel, BorderLayout.NORTH);
        leftPanel.add(spane, BorderLayout.CENTER);

        mainPanel.add(leftPanel);

        //this set the final panel to a layout that can be filled
        setLayout(new BorderLayout());
        // mainPanel goes in the BorderLayout center and so fills the whole panel.
        add(mainPanel, BorderLayout.CENTER);
        setBackground(Color.WHITE);

    }

    // another encapsulation method - set up the htmlEditorPane
    // loading text into EditorPane
    private void setupHtmlEditorPane() {
        // Setting the content type before setText makes htmlText render as HTML.
        htmlEditorPane.setContentType("text/html");
        htmlEditorPane.setEditable(false);
        htmlEditorPane.setBackground(Color.WHITE);
        htmlEditorPane.setCaretPosition(0);
        htmlEditorPane.setText(htmlText);

        // The listener receives every event type, including hover events, since it does not
        // filter. Its only effect is a line printed to the console.
        htmlEditorPane.addHyperlinkListener((new HyperlinkListener() {

            public void hyperlinkUpdate(HyperlinkEvent hle) {
                System.out.println("Link clicked");

            }

        }));
    }

}
