/*
 * Builds a vertically split Swing view of one appliable policy. The top half holds a title bar
 * over a bottom-tabbed pane containing a subclass-supplied policy panel and a location panel, and
 * the bottom half holds a history pane. Subclasses supply the panel, tab names, icon and HTML
 * pieces through abstract hooks, and must assign locationPanel and a policy before initialize
 * runs. setObject stores the policy, hands its id list to the history pane, then refreshes the
 * title, policy panel, location panel and history in that order.
 */
package com.ralrora.scm.console.ui.policy.explorer.common;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.policy.HistoryPane;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.util.MessageListener;
import com.ralrora.scm.console.util.TopicEvent;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Panel that displays details for an appliable Policy
 */
public abstract class AppliablePolicyPanelBase extends JSplitPane
implements HyperlinkListener, ExplorerConstants, MessageListener {

    /**
     * These URLs are copied from ConsoleMain's static fields when the instance is created, so
     * later changes there are not seen here.
     */
    protected URL actionURL = ConsoleMain.actionURL;
    private URL logoURL = ConsoleMain.logoURL;
    private URL blueLine = ConsoleMain.blueLineURL;
    /**
     * This is never assigned in this class; a subclass must set it before initialize adds it as a
     * tab or refreshComponents calls setObject on it.
     */
    protected LocationPanel locationPanel;
    private HistoryPane historyPanel = new HistoryPane();
    /**
     * getTitlePanel styles this label and places it in the title bar, while refreshComponents
     * later rewrites only its text.
     */
    private JLabel jLTitle = new JLabel();
    /**
     * This stays null until setObject, yet initialize and refreshComponents both read its name.
     */
    protected AppliablePolicy policyObj;

    /**
     * Construct the AppliablePolicyPanelBase object.
     */
    protected AppliablePolicyPanelBase() {
        // Because it is called from the constructor, a subclass override runs before that
        // subclass's own field initializers.
        addListeners();
    }

    /**
     * Set the policy shown by this panel.
     * @param policyObject The policy to show.
     */
    public void setObject(AppliablePolicy policyObject) {
        policyObj = policyObject;
        // History ids are set before refreshComponents so that its updateHistory call reloads the
        // pane for the new policy.
        setChangeHistoryObject(getHistoryObjects(policyObj));
        refreshComponents();
    }

    //
    // Implementation of HyperlinkListener interface
    //

    public void hyperlinkUpdate(HyperlinkEvent e) {
    }

    /**
     * The base ignores every topic; message handling is left to subclasses.
     */
    public void handleMessage(TopicEvent message) {
    }

    /**
     * initialize calls this twice, to add the tab and to select it, so it must return the same
     * instance or setSelectedComponent throws.
     */
    protected abstract JComponent getPolicyPanel();
    protected abstract int getPolicyType();
    protected abstract String getPolicyPaneName();
    protected abstract String getLocationPaneName();
    protected abstract String getTitleIconName();
    /**
     * The result is spliced raw into the single table cell built by getHtmlText.
     */
    protected abstract String getHtmlContent();
    /**
     * The result is spliced inside a TABLE by getHyperlinkText, so it should be rows such as those
     * built by getHyperlink.
     */
    protected abstract String getHyperlinks();
    protected abstract void updatePolicyPanel(AppliablePolicy policyObject);

    protected void initialize() {
        JTabbedPane tabPane = new JTabbedPane();
        tabPane.setTabPlacement(JTabbedPane.BOTTOM);
        tabPane.setBackground(Color.WHITE);
        tabPane.add(getPolicyPanel(), getPolicyPaneName());
        tabPane.add(locationPanel, getLocationPaneName());
        tabPane.setSelectedComponent(getPolicyPanel());

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBackground(Color.WHITE);

        //add title panel and tabbed pane
        panel.add(getTitlePanel(policyObj.getName()), BorderLayout.NORTH);
        panel.add(tabPane, BorderLayout.CENTER);

        JPanel policyPanel = new JPanel(new BorderLayout());
        policyPanel.setBackground(Color.WHITE);
        policyPanel.add(panel, BorderLayout.CENTER);

        //set policyPanel and history panel to the splitter
        setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
        setOrientation(JSplitPane.VERTICAL_SPLIT);
        // With vertical orientation, the TOP and BOTTOM constraints put the policy view above the
        // history pane.
        add(policyPanel, JSplitPane.TOP);
        add(historyPanel, JSplitPane.BOTTOM);

        // A 30-pixel minimum height lets the divider squeeze either side to a strip while each
        // keeps its current minimum width.
        policyPanel.setMinimumSize(new Dimension(policyPanel.getMinimumSize().width, 30));
        historyPanel.setMinimumSize(new Dimension(historyPanel.getMinimumSize().width, 30));
        // The top side gets 85% of any extra height, so growing the pane by 100 pixels adds 85 to
        // the policy view and 15 to history.
        setResizeWeight(0.85);
    }

    /**
     * Returns a one-element list holding the policy id; an override can return more ids to widen
     * the history shown.
     */
    protected List getHistoryObjects(AppliablePolicy policyObj) {
        List objIdList = new ArrayList(1);
        objIdList.add(policyObj.getId());
        return objIdList;
    }

    protected void refreshComponents() {
        //update title
        String policyName = policyObj.getName();
        // Names over 30 characters keep their first 30 plus "...", so a 42-character name shows as
        // 33 characters; getTitlePanel sets the untruncated name.
        if (policyName.length() > 30)
            policyName = policyName.substring(0, 30) + "...";
        jLTitle.setText(policyName);
        //update policy panel
        updatePolicyPanel(policyObj);
        //update location panel
        locationPanel.setObject(policyObj);
        //update the history panel
        updateHistory();
    }

    /**
     * Builds one table row with a 16x16 icon and a link; the anchor follows '#', so it becomes the
     * reference part of the link URL. Text and anchor are inserted without escaping.
     */
    protected String getHyperlink(URL image, String anchor, String text) {
                return
                        "<TR><TD>"
                        + "<img src='"
                        + image
                        + "' align='middle' hspace='2' height='16' width='16'>"
                        + "<a href=\"" + "http://abc.html#" + anchor + "\">"
                        + text
                        + "</a>"
                        + "</TD></TR>";
            }

    protected void addListeners() {
    }

    protected void setChangeHistoryObject(List idList) {
        historyPanel.setObject(idList);
    }

    protected void updateHistory() {
        historyPanel.updatePanel();
    }

    /**
     * Each call adds 10 to the label's current font size, so a 12-point font becomes 22 points,
     * and 32 on a second call.
     */
    private JPanel getTitlePanel(String title) {
        // The icon is loaded as a resource relative to ConsoleMain's class, using the path
        // returned by getTitleIconName.
        Image image =
                Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource(getTitleIconName()));
        int fontSize = jLTitle.getFont().getSize();
        jLTitle.setFont(jLTitle.getFont().deriveFont((float) (fontSize + 10)));
        jLTitle.setHorizontalAlignment(SwingConstants.LEADING);
        jLTitle.setIcon(new ImageIcon(image));
        jLTitle.setText(title);
        JPanel tempPanel = new JPanel(new BorderLayout());
        tempPanel.setBackground(new Color(255, 248, 217));
        tempPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        tempPanel.add(jLTitle);
        JPanel checkInTitlePanel = new JPanel(new BorderLayout());
        checkInTitlePanel.add(tempPanel, BorderLayout.NORTH);
        // The separator sits under the shaded title strip, which is pinned to NORTH.
        checkInTitlePanel.add(new JSeparator(), BorderLayout.CENTER);

        return checkInTitlePanel;
    }

    /**
     * Equal minimum, maximum and preferred sizes fix the pane at 190x200. Registering this object
     * as listener routes link clicks to hyperlinkUpdate.
     */
    private JEditorPane getHyperlinkPane() {
        JEditorPane hyperlinkPane = new JEditorPane();
        hyperlinkPane.setContentType("text/html");
        hyperlinkPane.setEditable(false);
        hyperlinkPane.setBackground(Color.WHITE);
        hyperlinkPane.setCaretPosition(0);
        hyperlinkPane.setMaximumSize(new Dimension(190, 200));
        hyperlinkPane.setMinimumSize(new Dimension(190, 200));
        hyperlinkPane.setPreferredSize(new Dimension(190, 200));
        hyperlinkPane.setText(getHyperlinkText(getHyperlinks()));
        hyperlinkPane.addHyperlinkListener(this);
        return hyperlinkPane;
    }

    /**
     * Wraps msg as a headline paragraph above getHtmlContent, placed in a single-cell table; msg
     * is inserted raw.
     */
    private String getHtmlText(String msg) {
        return "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">"
                + HTMLUtilities.HTML_DOCUMENT_BEGIN
                + "<P class=\"headline\">"
                + msg
                + "</P>"
                + "<TABLE width=100% border='0' cellspacing='1' align='left' valign='top'>"
                + "<TR>"
                + "<TD>"
                + getHtmlContent()
                + "</TD>"
                + "</TR>"
                + "</TABLE>"
                + "</BODY></HTML>";
    }

    /**
     * Lays out a 180-wide sidebar column holding the logo, a blank row and contents. Beside it, a
     * 1-pixel column stretches the blueLine image to 500 pixels high as a divider.
     */
    protected String getHyperlinkText(String contents) {
        return HTMLUtilities.HTML_DOCUMENT_BEGIN
                        + "<TABLE width=100% border='0' valign='top'>"
                        + "<TR>"
                        + "<TD width='180'>"
                        + "<TABLE width='100%' valign='top'>"
                        + "<TR><TD><img src='" + logoURL + "'></TD></TR>"
                        + "<TR><TD>&nbsp;</TD></TR>"
                        +contents
                        + "<TR></TR></TABLE>"
                        + "<TD width='1'><IMG SRC='" + blueLine + "' width='1' height='500'></TD>"
                        + "</TR>"
                        + "</TABLE>"
                        + "</BODY></HTML>";
    }

    /**
     * Shows how many groups or locations an applied policy changed.
     * @return true if the topic matched and at least one entry changed.
     */
    private boolean handlePolicyApplied(TopicEvent message, String topic, String topicName, String key, String title ) {
        // When the topic does not match, no dialog is shown and the method returns false.
        if (topic.equals(topicName)) {
            // The payload is cast to ApplyMessageObject, so any other payload type throws
            // ClassCastException.
            ApplyMessageObject msgObj = (ApplyMessageObject) message.getMessage();
            java.util.List appliedList = msgObj.getUpdateLocationsList();
            // A title equal to exactly "IPS Library" selects the groups label; any other title
            // selects the locations label.
            String typeLabel = title.equals
                    ("IPS Library") ? MessageResources.getInstance().getString
                    ("com.ralrora.scm.console.ui.policy.explorer.explorer",
                    "AppliablePolicyPanelBase.groups") : MessageResources.getInstance
                            ().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "AppliablePolicyPanelBase.locations");

            // The label and the locale-formatted count fill arguments 0 and 1 of the totalNumberOf
            // pattern; 1234 becomes "1,234" in a US locale.
            Object[] typeArg = {typeLabel, NumberFormat.getInstance().format(appliedList.size
                    ())};
            String resultMessage = MessageFormat.format(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                            "AppliablePolicyPanelBase.totalNumberOf"), typeArg);

            Object[] idArg = {title};
            // showMessageDialog is modal, so the method returns only after the user dismisses the
            // dialog.
            JOptionPane.showMessageDialog(this, resultMessage, MessageFormat.format
                    (MessageResources.getInstance().
                            getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                                    "AppliablePolicyPanelBase.appliedChanges"), idArg),
                    JOptionPane.PLAIN_MESSAGE);

            String action = msgObj.getApplyType();

        String oldPolicyName = msgObj.getOldname();
            int numApplied = appliedList.size();
        // An empty list still shows a dialog reporting 0 but returns false.
        return (numApplied > 0);
        }
        return false;
    }
}
