package com.ralrora.scm.console.ui.admin;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.ImageButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A panel that contains help text when adding licenses.
 * 
 * The panel can be collapsed down to a short prompt with a link to show
 * the full instructions, which then gets expanded to a detailed help panel
 * with a header, the steps to follow and a footer with a purchase link.
 */
public class LicenseHelpPanel extends JPanel implements MouseListener {

    private static final long serialVersionUID = 1L;
    
    /**
     * The images load lazily through the AWT toolkit, so a width or height read before loading
     * completes can be -1.
     */
    protected static final Image BUTTON_IMAGE_NORMAL = 
            Toolkit.getDefaultToolkit().getImage(
                    ConsoleMain.class.getResource("yellowButtonNormal.png"));
    protected static final Image BUTTON_IMAGE_PRESSED = 
            Toolkit.getDefaultToolkit().getImage(
                    ConsoleMain.class.getResource("yellowButtonPressed.png"));
    protected static final Image BUTTON_IMAGE_ROLLOVER = 
            Toolkit.getDefaultToolkit().getImage(
                    ConsoleMain.class.getResource("yellowButtonOver.png"));

    /**
     * Only TYPE_TRIALWARE selects the trialware panel; TYPE_NORMAL, TYPE_UPGRADE and any other
     * value all show mLargeNormalPanel.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_TRIALWARE = 1;
    public static final int TYPE_UPGRADE = 2;

    /** The TYPE_* value used to show which part of the help 
     * panel to show */
    protected int mType = TYPE_NORMAL;
    /** True iff this panel is expanded */
    protected boolean mExpanded = false;
    /** The LicenseStatusPanel which owns this panel */
    protected LicenseStatusPanel mStatusPanel;

    /** The small (collapsed) panel */
    protected JPanel mSmallPanel;
    /** The large (expanded) panel */
    protected JPanel mLargePanel;
    /** The panel to display for normal (enterprise) licenses */
    protected JPanel mLargeNormalPanel;
    /** The panel to display for trialware licenses */
    protected JPanel mLargeTrialwarePanel;
    
    /** The expander link on the small panel */
    protected HtmlEnabledJLabel mExpand;    
    /** The collapser link on the large trialware panel */
    protected HtmlEnabledJLabel mCollapseTrialware;
    /** The link to purchase trialware */
    protected HtmlEnabledJLabel mTrialwarePurchaseLink;
    
    
    /**
     * Create a new LicenseHelpPanel
     */
    public LicenseHelpPanel() {
        // Without an owner, mStatusPanel stays null.
        init();
    }
    
    /**
     * Create a new LicenseHelpPanel.
     * 
     * @param statusPanel the LicenseStatusPanel which owns this panel
     */
    public LicenseHelpPanel(LicenseStatusPanel statusPanel) {
        mStatusPanel = statusPanel;
        init();
    }
    
    /**
     * Initialize the panel
     */
    protected void init() {
        // BorderLayout with a single CENTER child lets updateExpanded swap the small and large
        // panels by clearing and re-adding.
        setLayout(new BorderLayout());
        setOpaque(true);
        setBorder(BorderFactory.createLineBorder(
                UIColorUtilities.CONTROL_BACKGROUND));
        // Both panels must exist before updateType and updateExpanded run, because those methods
        // add them unconditionally.
        initSmallPanel();
        initLargePanel();

        // Type comes before expansion so mLargePanel already holds the right child whenever it is
        // shown.
        updateType();
        updateExpanded();
    }
    
    /**
     * initialize the small (collapsed) panel.
     */
    protected void initSmallPanel() {
        mSmallPanel = new JPanel(new FlowLayout());
        mSmallPanel.setOpaque(false);
        mSmallPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
       
        JLabel prompt = new JLabel(
                getResourceString("LicenseHelpPanel.smallText"));
        mSmallPanel.add(prompt);
        
        mExpand = createLinkLabel(getResourceString("LicenseHelpPanel.expand"));
        mSmallPanel.add(mExpand);
        mExpand.addMouseListener(this);
        mSmallPanel.putClientProperty("cssClass", "licHelpPanelmSmallPanel");
    }

    /**
     * Initialize the large (expanded) panels.
     */
    protected void initLargePanel() {
        mLargePanel = new JPanel(new BorderLayout());
        mLargePanel.setOpaque(false);
       
        // The trialware panel must be built before the normal panel, because initNormalPanel
        // reuses mLargeTrialwarePanel.
        initTrialwarePanel();
        initNormalPanel();
        mLargePanel.putClientProperty("cssClass", "licHelpPanelmLargePanel");
    }

    /**
     * Initialize the trial panel.
     */
    protected void initTrialwarePanel() {
        mLargeTrialwarePanel = new JPanel(new BorderLayout());
        mLargeTrialwarePanel.setOpaque(false);
        mLargeTrialwarePanel.putClientProperty("cssClass",
                "licenseHelpmLargeTrialware");
        
        // Collapser
        JPanel collapsePanel = new JPanel(new BorderLayout());
        // The collapser sits in NORTH with the link at EAST, so it appears at the top-right of the
        // expanded help.
        mLargeTrialwarePanel.add(collapsePanel, BorderLayout.NORTH);
        collapsePanel.setOpaque(false);
        collapsePanel.putClientProperty("cssClass", "licenseHelpCollapsePanel");
        mCollapseTrialware = createLinkLabel(
                getResourceString("LicenseHelpPanel.collapse"));
        collapsePanel.add(mCollapseTrialware, BorderLayout.EAST);
        mCollapseTrialware.addMouseListener(this);
        
        // Body
        JPanel bodyPanel = new JPanel(new BorderLayout(5,5));
        mLargeTrialwarePanel.add(bodyPanel, BorderLayout.CENTER);
        bodyPanel.setOpaque(false);
        // Wide left and right insets indent the body from the panel edge.
        bodyPanel.setBorder(BorderFactory.createEmptyBorder(5,25,10,25));
        bodyPanel.putClientProperty("cssClass", "licenseHelpBodyPanel");

        // Body header
        JPanel headerPanel = new JPanel(new BorderLayout());
        headerPanel.putClientProperty("cssClass", "licenseHelpPanelheaderPanel");
        bodyPanel.add(headerPanel, BorderLayout.NORTH);
        headerPanel.setOpaque(false);
        
        JLabel headerLabel = new JLabel(
                getResourceString("LicenseHelpPanel.trial.header"));
        headerPanel.add(headerLabel, BorderLayout.WEST);
        // deriveFont keeps the label's family and size and only adds bold.
        headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));
        headerLabel.putClientProperty("cssClass", "licenseHelpHeaderLabel");
        
        // Body steps
        JPanel stepsPanel = new JPanel();
        bodyPanel.add(stepsPanel, BorderLayout.CENTER);
        stepsPanel.setOpaque(false);
        stepsPanel.setLayout(new BoxLayout(stepsPanel, BoxLayout.Y_AXIS));
        stepsPanel.setBorder(BorderFactory.createEmptyBorder(10,0,10,0));
        stepsPanel.putClientProperty("cssClass", "licenseHelpStepsPanel");

        // Step 1
        JPanel step1Panel = new JPanel(new BorderLayout(10,10));
        stepsPanel.add(step1Panel);
        step1Panel.setOpaque(false);
        step1Panel.putClientProperty("cssClass", "licenseHelpStep1Panel");
        
        JPanel step1Center = new JPanel(new BorderLayout(2,2));
        step1Panel.add(step1Center, BorderLayout.CENTER);
        step1Center.setOpaque(false);
        step1Center.putClientProperty("cssClass", "licenseHelpStep1Center");

        JPanel step1CenterNorth = new JPanel(new BorderLayout());
        step1Center.add(step1CenterNorth, BorderLayout.NORTH);
        step1CenterNorth.setOpaque(false);
        step1CenterNorth.putClientProperty("cssClass",
                "licenseHelpStep1CenterNorth");
        JLabel registerSerialNoLabel1 = new JLabel(
                getResourceString("LicenseHelpPanel.step1"));
        step1CenterNorth.add(registerSerialNoLabel1, BorderLayout.WEST);
        registerSerialNoLabel1.setFont(
                registerSerialNoLabel1.getFont().deriveFont(Font.BOLD));
        registerSerialNoLabel1.putClientProperty("cssClass",
                "licenseHelpPanelregisterSerialNoLabel1");
        
        JTextArea step1Text = createBodyArea(
                getResourceString("LicenseHelpPanel.trial.step1Text"));
        step1Center.add(step1Text, BorderLayout.CENTER);
        step1Text.putClientProperty("cssClass", "licenseHelpStep1Text");
        // The strut separates step 1 from step 2; no strut follows step 2 because the footer lives
        // in bodyPanel SOUTH.
        stepsPanel.add(Box.createVerticalStrut(15));

        // Step 2
        JPanel step2Panel = new JPanel(new BorderLayout(10,10));
        stepsPanel.add(step2Panel);
        step2Panel.setOpaque(false);
        step2Panel.putClientProperty("cssClass", "licenseHelpStep2Panel");
        
        JPanel step2Center = new JPanel(new BorderLayout(2,2));
        step2Panel.add(step2Center, BorderLayout.CENTER);
        step2Center.setOpaque(false);
        step2Center.putClientProperty("cssClass", "licenseHelpStep2Center");

        JPanel step2CenterNorth = new JPanel(new BorderLayout());
        step2Center.add(step2CenterNorth, BorderLayout.NORTH);
        step2CenterNorth.setOpaque(false);
        step2CenterNorth.putClientProperty("cssClass",
                "licenseHelpStep2CenterNorth");
        JLabel slfLabel1 = new JLabel(
                getResourceString("LicenseHelpPanel.step2"));
        step2CenterNorth.add(slfLabel1, BorderLayout.WEST);
        slfLabel1.setFont(slfLabel1.getFont().deriveFont(Font.BOLD));
        slfLabel1.putClientProperty("cssClass",
                "licenseHelpSlfLabel1");
        
        JTextArea step2Text = createBodyArea(
                getResourceString("LicenseHelpPanel.trial.step2Text"));
        step2Center.add(step2Text, BorderLayout.CENTER);
        step2Text.putClientProperty("cssClass", "licenseHelpStep2Text");
        
        // footer
        JPanel footerPanel = new JPanel(new BorderLayout(5,5));
        bodyPanel.add(footerPanel, BorderLayout.SOUTH);
        footerPanel.setOpaque(false);
        footerPanel.putClientProperty("cssClass", "licenseHelpFooterPanel");
        
        JPanel footerSouth = new JPanel(new BorderLayout(5,5));
        footerPanel.add(footerSouth, BorderLayout.SOUTH);
        footerSouth.setOpaque(false);
        footerSouth.putClientProperty("cssClass", "licenseHelpFooterSouth");

        JLabel lab = new JLabel(
                getResourceString("LicenseHelpPanel.trial.footer1"));
        footerSouth.add(lab, BorderLayout.WEST);
        
        JPanel footerSouthCenter = new JPanel(new BorderLayout(5,5));
        footerSouth.add(footerSouthCenter, BorderLayout.CENTER);
        footerSouthCenter.setOpaque(false);
        
        footerSouthCenter.putClientProperty("cssClass",
                "licenseHelpFooterSouthCenter");
        
        // The EE link text is the default; the other key replaces it only when isSBProduct()
        // reports true.
        String link = getResourceString("LicenseHelpPanel.trial.footer1LinkEE");
        if (LicenseObject.getInstance().isSBProduct()) {
            link = getResourceString("LicenseHelpPanel.trial.footer1Link");
        }
        mTrialwarePurchaseLink = createLinkLabel(link);
        footerSouthCenter.add(mTrialwarePurchaseLink, BorderLayout.WEST);
        // The 2-pixel left gap keeps the link text from touching the footer label to its west.
        mTrialwarePurchaseLink.setBorder(
                BorderFactory.createEmptyBorder(0, 2, 0, 0));
        mTrialwarePurchaseLink.addMouseListener(this);
    }
    
    /**
     * Initialize the "normal" panel.
     */
    protected void initNormalPanel() {
        // The normal type shows the same component as the trialware type, so both types display
        // identical help. A Swing component has a single parent, and updateType removes it before
        // re-adding it, so sharing it is allowed.
        mLargeNormalPanel = mLargeTrialwarePanel;
        // A fallback empty panel keeps updateType from adding null if this runs before
        // initTrialwarePanel.
        if (mLargeNormalPanel == null) {
            mLargeNormalPanel = new JPanel();
        }
    }
    
    /**
     * Create a new link label. The link will be highlighted when moused over.
     * The label will have the CSS class "licenseHelpPanelLink".
     * 
     * @param text The link text.
     * @return The new label
     */
    protected HtmlEnabledJLabel createLinkLabel(String text) {
        HtmlEnabledJLabel link = new HtmlEnabledJLabel(text, true);
        link.putClientProperty("cssClass", "licenseHelpPanelLink");
        // The client properties tag the label for external styling and click handling; the
        // behaviour they trigger is defined outside this class.
        link.putClientProperty("mouseEventListener", "onClick");
        return link;
    }
    
    /**
     * Create a new read-only, word-wrapping body area.
     * 
     * @param text The body text to add to the text area.
     * @return The new JTextArea
     */
    protected JTextArea createBodyArea(String text) {
        JTextArea textArea = new JTextArea(text);
        textArea.setEditable(false);
        // With no border, no opacity and line wrap on, the text area blends into the parent and
        // wraps at word boundaries to the width the layout gives it.
        textArea.setBorder(null);
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        textArea.setOpaque(false);
        return textArea;
    }
    
    /**
     * Create a new ImageButton for the action button.
     * 
     * @param text The text to display on the button
     * @return the new ImageButton
     */
    protected ImageButton createActionButton(String text) {
        ImageButton button = new ImageButton(text);
        button.setNormalImage(BUTTON_IMAGE_NORMAL,
                new Insets(0, 0, 3, 0));
        button.setRolloverImage(BUTTON_IMAGE_ROLLOVER, 
                new Insets(0, 0, 3, 0));
        button.setPressedImage(BUTTON_IMAGE_PRESSED,
                new Insets(1, 0, 2, 0));
        // If the image has not loaded yet, getWidth and getHeight return -1, and the minimum size
        // becomes (-1, -1).
        button.setMinimumSize(
                new Dimension(
                        BUTTON_IMAGE_NORMAL.getWidth(null),
                        BUTTON_IMAGE_NORMAL.getHeight(null)));
        return button;
    }
    
    /**
     * Set the preferred width of one or more components to the widest
     * preferred width of all the components.
     * 
     * @param components the list of components to resize.
     */
    protected void sharePreferredWidths(List<Component> components) {
        // Share preferred widths of action buttons
        int maxWidth = 0;
        // Two passes are required: the maximum must be known before any width is set. For example,
        // widths 80, 120 and 95 all become 120, and each component keeps its own height. An empty
        // list changes nothing.
        for (Component c : components) {
            maxWidth = Math.max(maxWidth, c.getPreferredSize().width);
        };
        for (Component c : components) {
            c.setPreferredSize(new Dimension(maxWidth, 
                    c.getPreferredSize().height));
        }
    }
    
    /**
     * @param type the TYPE_* value that indicates the help
     *        information type.
     */
    public void setType(int type) {
        // Skipping an unchanged type avoids a needless removeAll and relayout.
        if (type == mType) {
            return;
        }
        mType = type;
        updateType();
    }
    
    /**
     * Update which panel to display according to the current type.
     */
    protected void updateType() {
        // removeAll then add keeps exactly one child in mLargePanel. revalidate and repaint are
        // needed because the component tree changed after the panel may already be on screen.
        mLargePanel.removeAll();
        if (mType == TYPE_TRIALWARE) {
            mLargePanel.add(mLargeTrialwarePanel, BorderLayout.CENTER);
        } else {
            mLargePanel.add(mLargeNormalPanel, BorderLayout.CENTER);
        }
        mLargePanel.invalidate();
        mLargePanel.revalidate();
        mLargePanel.repaint();
    }
    
    /**
     * @param expanded True to show the large (expanded) panel.
     */
    public void setExpanded(boolean expanded) {
        // Skipping an unchanged state avoids a needless relayout.
        if (mExpanded == expanded) {
            return;
        }
        mExpanded = expanded;
        updateExpanded();
    }
    
    /**
     * Update which panel to display according to the current expanded flag.
     */
    protected void updateExpanded() {
        // Exactly one of the small or large panels is ever a child of this panel.
        removeAll();
        if (mExpanded) {
            add(mLargePanel, BorderLayout.CENTER);
        } else {
            add(mSmallPanel, BorderLayout.CENTER);
        }
        invalidate();
        revalidate();
        repaint();
    }
    
    /**
     * Go to the URL for purchasing Trialware licenses.
     */
    protected void doPurchaseAction() {
        HelpUtil.showPurchaseAction();
    }
    
    /**
     * Event Handler.
     */
    public void mouseClicked(MouseEvent e) {
        // This class listens to three labels; the event source decides the action. Clearing the
        // highlight after the swap stops the link from staying lit, since the swapped-out label
        // gets no mouse-exit event.
        if (e.getSource().equals(mExpand)) {
            setExpanded(true);
            mExpand.unhighlightLink();
        } else if (e.getSource().equals(mCollapseTrialware)) {
            setExpanded(false);
            mCollapseTrialware.unhighlightLink();
        } else if (e.getSource().equals(mTrialwarePurchaseLink)) {
            doPurchaseAction();
        }
    }
    
    public void mouseEntered(MouseEvent e) {
        // Do nothing
    }
    
    public void mouseExited(MouseEvent e) {
        // Do nothing
    }
    
    public void mousePressed(MouseEvent e) {
        // Do nothing
    }

    public void mouseReleased(MouseEvent e) {
        // Do nothing
    }

    /**
     * @param key the message key.
     * @return The corresponding resource string.
     */
    protected static String getResourceString(String key) {
        // Every string comes from the shared admin resource bundle.
        return MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.admin.admin", key);
    }
    
}
