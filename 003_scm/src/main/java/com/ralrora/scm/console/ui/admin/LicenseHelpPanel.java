/*
 * Builds a help panel that swaps between a one-line prompt with an expand link and a larger view
 * of activation steps, footers and a purchase link. Construction builds both views once, then
 * updateType and updateExpanded choose which prebuilt child is attached. After that, setType and
 * setExpanded store a new value and re-run the matching update only when the value differs. The
 * panel is the mouse listener of its own link labels, so mouseClicked turns the expand link into
 * setExpanded(true), the collapse links into setExpanded(false) and the purchase link into
 * doPurchaseAction.
 */
package com.ralrora.scm.console.ui.admin;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.ImageButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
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
 * The panel explaining how to install an activation token. The panel defaults to a smaller size to be
 * displayed at the base of other panels, but can expand to a larger panel that explains the activation
 * token concept in more detail.
 */
public class LicenseHelpPanel extends JPanel implements MouseListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Loaded through the default toolkit from resources beside ConsoleMain; the toolkit loads
	 * images lazily, so their width and height read -1 until loading has finished.
	 */
	protected static final Image BUTTON_IMAGE_NORMAL = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("yellowButtonNormal.png"));
	protected static final Image BUTTON_IMAGE_PRESSED = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("yellowButtonPressed.png"));
	protected static final Image BUTTON_IMAGE_ROLLOVER = Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("yellowButtonOver.png"));

	/**
	 * Type codes for setType; updateType gives only TYPE_TRIALWARE its own view, and every other
	 * value, TYPE_UPGRADE included, shows mLargeNormalPanel.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_TRIALWARE = 1;
	public static final int TYPE_UPGRADE = 2;

	/**
	 * Current state, starting collapsed and normal; the setters compare against these so a
	 * repeated value does not rebuild the layout.
	 */
	protected int mType = TYPE_NORMAL;
	protected boolean mExpanded = false;
	protected LicenseStatusPanel mStatusPanel;

	/**
	 * Each view is built once in init and kept; the update methods only detach and re-attach these
	 * instances.
	 */
	protected JPanel mSmallPanel;
	protected JPanel mLargePanel;
	protected JPanel mLargeNormalPanel;
	protected JPanel mLargeTrialwarePanel;

	protected HtmlEnabledJLabel mExpand;
	protected HtmlEnabledJLabel mCollapseNormal;
	protected HtmlEnabledJLabel mCollapseTrialware;

	/**
	 * Compared with the event source in mouseClicked to start doPurchaseAction.
	 */
	protected HtmlEnabledJLabel mTrialwarePurchaseLink;

	/**
	 * Create the activation key help panel without a parent panel. This panel will default to collapsed.
	 */
	public LicenseHelpPanel()
	{
		super();
		init();
	}

	/**
	 * Create the activation key help panel with a parent panel. This panel will default to collapsed.
	 * 
	 * @param licenseStatusPanel the owning license status panel
	 */
	public LicenseHelpPanel(LicenseStatusPanel licenseStatusPanel)
	{
		super();
		// The owner is stored before init runs; the help panel is built the same way by both
		// constructors.
		mStatusPanel = licenseStatusPanel;
		init();
	}

	/**
	 * Order matters: both views must exist before updateType and updateExpanded add them to
	 * containers, because adding a null component to a Swing container throws.
	 */
	protected void init()
	{
		setLayout(new BorderLayout());
		setOpaque(true);
		// Pale yellow background; the child panels are made non-opaque so this colour shows
		// through them.
		setBackground(new Color(0xFF, 0xFB, 0xDE));

		initSmallPanel();
		initLargePanel();

		updateType();
		updateExpanded();
	}

	/**
	 * Collapsed view: a prompt label followed by the expand link, with this panel registered as
	 * the link's mouse listener.
	 */
	protected void initSmallPanel()
	{
		mSmallPanel = new JPanel(new FlowLayout());
		mSmallPanel.setOpaque(false);
		mSmallPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JLabel prompt = new JLabel(getResourceString("LicenseHelpPanel.smallText"));
		mSmallPanel.add(prompt);

		mExpand = createLinkLabel(getResourceString("LicenseHelpPanel.expand"));
		mSmallPanel.add(mExpand);
		mExpand.addMouseListener(this);
		// Swing does not act on the cssClass client property; it only stores the tag on the
		// component.
		mSmallPanel.putClientProperty("cssClass","licHelpPanelmSmallPanel");
	}

	protected void initLargePanel()
	{
		mLargePanel = new JPanel(new BorderLayout());
		mLargePanel.setOpaque(false);

		// Trialware must be built first, because initNormalPanel reuses mLargeTrialwarePanel and
		// creates an empty panel only while that field is still null.
		initTrialwarePanel();
		initNormalPanel();
		mLargePanel.putClientProperty("cssClass","licHelpPanelmLargePanel");
	}

	/**
	 * Expanded trialware view: a collapse link at the top right, then a body with a bold header,
	 * two steps (each a bold label over a wrapping text area) split by a 15-pixel strut, and a
	 * footer whose last line ends in the purchase link.
	 */
	protected void initTrialwarePanel()
	{
		mLargeTrialwarePanel = new JPanel(new BorderLayout());
		mLargeTrialwarePanel.setOpaque(false);
		mLargeTrialwarePanel.putClientProperty("cssClass","licenseHelpmLargeTrialware");
		JPanel collapsePanel = new JPanel(new BorderLayout());
		mLargeTrialwarePanel.add(collapsePanel, BorderLayout.NORTH);
		collapsePanel.setOpaque(false);
		collapsePanel.putClientProperty("cssClass","licenseHelpCollapsePanel");
		mCollapseTrialware = createLinkLabel(getResourceString("LicenseHelpPanel.collapse"));
		collapsePanel.add(mCollapseTrialware, BorderLayout.EAST);
		mCollapseTrialware.addMouseListener(this);

		JPanel bodyPanel = new JPanel(new BorderLayout(5, 5));
		mLargeTrialwarePanel.add(bodyPanel, BorderLayout.CENTER);
		bodyPanel.setOpaque(false);
		// Body inset of 5 top, 25 left, 10 bottom and 25 right pixels.
		bodyPanel.setBorder(BorderFactory.createEmptyBorder(5, 25, 10, 25));

		bodyPanel.putClientProperty("cssClass","licenseHelpBodyPanel");
		JPanel headerPanel = new JPanel(new BorderLayout());
		headerPanel.putClientProperty("cssClass","licenseHelpPanelheaderPanel");
		bodyPanel.add(headerPanel, BorderLayout.NORTH);
		headerPanel.setOpaque(false);
		JLabel headerLabel = new JLabel(getResourceString("LicenseHelpPanel.trial.header"));
		headerPanel.add(headerLabel, BorderLayout.WEST);
		headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));
		headerLabel.putClientProperty("cssClass","licenseHelpHeaderLabel");
		JPanel stepsPanel = new JPanel();
		bodyPanel.add(stepsPanel, BorderLayout.CENTER);
		stepsPanel.setOpaque(false);
		stepsPanel.setLayout(new BoxLayout(stepsPanel, BoxLayout.Y_AXIS));
		stepsPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		stepsPanel.putClientProperty("cssClass","licenseHelpStepsPanel");
		JPanel step1Panel = new JPanel(new BorderLayout(10, 10));
		stepsPanel.add(step1Panel);
		step1Panel.setOpaque(false);
		step1Panel.putClientProperty("cssClass","licenseHelpStep1Panel");
		JPanel step1Center = new JPanel(new BorderLayout(2, 2));
		step1Panel.add(step1Center, BorderLayout.CENTER);
		step1Center.setOpaque(false);
		step1Center.putClientProperty("cssClass","licenseHelpStep1Center");
		JPanel step1CenterNorth = new JPanel(new BorderLayout());
		step1Center.add(step1CenterNorth, BorderLayout.NORTH);
		step1CenterNorth.setOpaque(false);
		step1CenterNorth.putClientProperty("cssClass","licenseHelpStep1CenterNorth");
		JLabel registerSerialNoLabel1 = new JLabel(getResourceString("LicenseHelpPanel.step1"));
		step1CenterNorth.add(registerSerialNoLabel1, BorderLayout.WEST);
		registerSerialNoLabel1.setFont(registerSerialNoLabel1.getFont().deriveFont(Font.BOLD));
		registerSerialNoLabel1.putClientProperty("cssClass","licenseHelpPanelregisterSerialNoLabel1");
		JTextArea step1Text = createBodyArea(getResourceString("LicenseHelpPanel.trial.step1Text"));
		step1Center.add(step1Text, BorderLayout.CENTER);
		step1Text.putClientProperty("cssClass","licenseHelpStep1Text");
		// Fixed 15-pixel vertical gap between step 1 and step 2 in the Y_AXIS box.
		stepsPanel.add(Box.createVerticalStrut(15));
		JPanel step2Panel = new JPanel(new BorderLayout(10, 10));
		stepsPanel.add(step2Panel);
		step2Panel.setOpaque(false);
		step2Panel.putClientProperty("cssClass","licenseHelpStep2Panel");
		JPanel step2Center = new JPanel(new BorderLayout(2, 2));
		step2Panel.add(step2Center, BorderLayout.CENTER);
		step2Center.setOpaque(false);
		step2Center.putClientProperty("cssClass","licenseHelpStep2Center");
		JPanel step2CenterNorth = new JPanel(new BorderLayout());
		step2Center.add(step2CenterNorth, BorderLayout.NORTH);
		step2CenterNorth.setOpaque(false);
		step2CenterNorth.putClientProperty("cssClass","licenseHelpStep2CenterNorth");
		JLabel slfLabel1 = new JLabel(getResourceString("LicenseHelpPanel.step2"));
		step2CenterNorth.add(slfLabel1, BorderLayout.WEST);
		slfLabel1.setFont(slfLabel1.getFont().deriveFont(Font.BOLD));
		slfLabel1.putClientProperty("cssClass","licenseHelpSlfLabel1");
		JTextArea step2Text = createBodyArea(getResourceString("LicenseHelpPanel.trial.step2Text"));
		step2Center.add(step2Text, BorderLayout.CENTER);
		step2Text.putClientProperty("cssClass","licenseHelpStep2Text");
		JPanel footerPanel = new JPanel(new BorderLayout(5, 5));
		bodyPanel.add(footerPanel, BorderLayout.SOUTH);
		footerPanel.setOpaque(false);
		footerPanel.putClientProperty("cssClass","licenseHelpFooterPanel");
		footerPanel.add(new JLabel(getResourceString("LicenseHelpPanel.trial.footer1")), BorderLayout.NORTH);
		JPanel footerSouth = new JPanel(new BorderLayout());
		footerPanel.add(footerSouth, BorderLayout.SOUTH);
		footerSouth.setOpaque(false);
		footerSouth.putClientProperty("cssClass","licenseHelpFooterSouth");
		footerSouth.add(new JLabel(getResourceString("LicenseHelpPanel.trial.footer2")), BorderLayout.NORTH);
		footerSouth.add(new JLabel(getResourceString("LicenseHelpPanel.trial.footer3")), BorderLayout.WEST);
		JPanel footerSouthCenter = new JPanel(new BorderLayout());
		footerSouth.add(footerSouthCenter, BorderLayout.CENTER);
		footerSouthCenter.setOpaque(false);
		footerSouthCenter.putClientProperty("cssClass","licenseHelpFooterSouthCenter");
		// Starts with the footer3LinkEE text and switches to footer3Link when LicenseObject
		// reports isSBProduct.
		String link = getResourceString("LicenseHelpPanel.trial.footer3LinkEE");
		if(LicenseObject.getInstance().isSBProduct()) {
			link = getResourceString("LicenseHelpPanel.trial.footer3Link");
		}
		mTrialwarePurchaseLink = createLinkLabel(link);
		footerSouthCenter.add(mTrialwarePurchaseLink, BorderLayout.WEST);
		// A 2-pixel left gap keeps the link apart from the footer3 label placed WEST of it.
		mTrialwarePurchaseLink.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
		mTrialwarePurchaseLink.addMouseListener(this);
	}

	protected void initNormalPanel()
	{
		// The normal view is the same panel object as the trialware view, so both types show the
		// trialware layout; a fresh empty panel is made only when the trialware panel does not
		// exist yet.
		mLargeNormalPanel = mLargeTrialwarePanel;
		if(mLargeNormalPanel == null) {
			mLargeNormalPanel = new JPanel();
		}
	}

	/**
	 * The text is put unescaped into HTML, so markup in resource strings is rendered. The trailing
	 * &nbsp; keeps the underline off the label's right edge.
	 */
	protected HtmlEnabledJLabel createLinkLabel(String text)
	{
		HtmlEnabledJLabel link = new HtmlEnabledJLabel("<html><body><u>" + text + "</u> &nbsp;</body></html>");
		link.setForeground(Color.BLUE);
		link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		link.putClientProperty("cssClass", "licenseHelpPanelLink");
		link.putClientProperty("mouseEventListener", "onClick");
		return link;
	}

	/**
	 * Read-only, borderless, transparent text area that wraps at word boundaries, so long step
	 * text flows within the available width.
	 */
	protected JTextArea createBodyArea(String text)
	{
		JTextArea textArea = new JTextArea(text);
		textArea.setEditable(false);
		textArea.setBorder(null);
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setOpaque(false);
		return textArea;
	}

	/**
	 * Skins an ImageButton with the three yellow images; normal and rollover use insets 0 top and
	 * 3 bottom, pressed uses 1 and 2, so the content moves down one pixel while pressed. The
	 * minimum size is read from the normal image and is -1 by -1 if the image has not loaded yet.
	 */
	protected ImageButton createActionButton(String text)
	{
		ImageButton button = new ImageButton(text);
		button.setNormalImage(BUTTON_IMAGE_NORMAL, new Insets(0, 0, 3, 0));
		button.setRolloverImage(BUTTON_IMAGE_ROLLOVER, new Insets(0, 0, 3, 0));
		button.setPressedImage(BUTTON_IMAGE_PRESSED, new Insets(1, 0, 2, 0));
		button.setMinimumSize(new Dimension(BUTTON_IMAGE_NORMAL.getWidth(null), BUTTON_IMAGE_NORMAL.getHeight(null)));
		return button;
	}

	/**
	 * Two passes: find the widest preferred width, then give every component that width while
	 * keeping its own preferred height; widths 80 and 120 both become 120. An empty list changes
	 * nothing.
	 */
	protected void sharePreferredWidths(List<Component> components)
	{
		int maxWidth = 0;
		for(Component c : components) {
			maxWidth = Math.max(maxWidth, c.getPreferredSize().width);
		}
		for(Component c : components) {
			c.setPreferredSize(new Dimension(maxWidth, c.getPreferredSize().height));
		}
	}

	/**
	 * Returns early for an unchanged type, so no remove and re-add happens.
	 */
	public void setType(int type)
	{
		if(type == mType) {
			return;
		}
		mType = type;
		updateType();
	}

	protected void updateType()
	{
		// Clearing first leaves a single child in CENTER; revalidate then lays out the new child
		// and repaint clears what the old one drew.
		mLargePanel.removeAll();
		if(mType == TYPE_TRIALWARE) {
			mLargePanel.add(mLargeTrialwarePanel, BorderLayout.CENTER);
		} else {
			mLargePanel.add(mLargeNormalPanel, BorderLayout.CENTER);
		}
		mLargePanel.invalidate();
		mLargePanel.revalidate();
		mLargePanel.repaint();
	}

	/**
	 * Returns early for an unchanged state; otherwise it swaps the view through updateExpanded.
	 */
	public void setExpanded(boolean expanded)
	{
		if(mExpanded == expanded) {
			return;
		}
		mExpanded = expanded;
		updateExpanded();
	}

	/**
	 * The same swap as updateType one level up: this panel holds either mLargePanel or mSmallPanel
	 * in CENTER, and revalidate passes the size change on to the parent's layout.
	 */
	protected void updateExpanded()
	{
		removeAll();
		if(mExpanded) {
			add(mLargePanel, BorderLayout.CENTER);
		} else {
			add(mSmallPanel, BorderLayout.CENTER);
		}
		invalidate();
		revalidate();
		repaint();
	}

	/**
	 * Delegates to HelpUtil.showPurchaseAction; being protected, a subclass may override it.
	 */
	protected void doPurchaseAction()
	{
		HelpUtil.showPurchaseAction();
	}

	/**
	 * Dispatches by comparing the event source with each link label; a source that matches none of
	 * them is ignored.
	 */
	public void mouseClicked(MouseEvent e)
	{
		if(e.getSource().equals(mExpand)) {
			setExpanded(true);
		} else if(e.getSource().equals(mCollapseNormal) || e.getSource().equals(mCollapseTrialware)) {
			setExpanded(false);
		} else if(e.getSource().equals(mTrialwarePurchaseLink)) {
			doPurchaseAction();
		}
	}

	/**
	 * The other MouseListener methods are required by the interface and do nothing.
	 */
	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	/**
	 * All text comes from the "com.ralrora.scm.console.ui.admin.admin" bundle.
	 */
	protected static String getResourceString(String key)
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", key);
	}
}
