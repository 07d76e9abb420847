/*
 * Lays out the install status view: two StatusComponents stacked in a GridBagLayout, one for
 * install and one for configuration. The install item is built already done, with the check icon
 * and the last dots image. The configuration item receives the item icon, progress image and
 * message lists and becomes the current item. updateStatus always forwards to that current item.
 * The install item is hidden unless the panel was created for a new install. setStepsForSimple
 * switches the current item's step count between a simple and a custom install.
 */
package com.ralrora.scm.install.ui.wizard;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.install.Main;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class StatusUpdatePanel extends JPanel {
	/**
	 * Number of progress images loaded, named ProgressDots0.png to ProgressDots10.png.
	 */
	private static final int MAX_ICON_COUNT = 11;
	private static final int MAX_STEP_SIMPLE = 5;
	private static final int MAX_STEP_CUSTOM = 11;
	private static final long serialVersionUID = 1L;
	private static final MessageResourcesFile RES = new MessageResourcesFile(
	"com.ralrora.scm.install.install");
	private GridBagLayout layoutMgr = new GridBagLayout();
	private Map<String, StatusComponent> itemList = new HashMap<String, StatusComponent>();
	/**
	 * Starts at -1; addItem recomputes it from the map size before each insert.
	 */
	private int total_items = -1;
	private StatusComponent currentItem = null;
	/**
	 * Both array initializers run once, when the class loads, through the shared RES bundle.
	 */
	private static final String[] ITEM_NAMES =
	{
		StatusUpdatePanel.RES.getString("MainFrame.StatusUpdatePanel.itemInstall"),
		StatusUpdatePanel.RES.getString("MainFrame.StatusUpdatePanel.itemConfiguration")
	};

	private static final String[] STATUS_MSGS_EE =
	{
		StatusUpdatePanel.RES.getString("MainFrame.StatusUpdatePanel.msgEEDefault0"),
		StatusUpdatePanel.RES.getString("MainFrame.StatusUpdatePanel.msgEEDefault1"),
		StatusUpdatePanel.RES.getString("MainFrame.StatusUpdatePanel.msgEEDefault2"),
		StatusUpdatePanel.RES.getString("MainFrame.StatusUpdatePanel.msgEEDefault3"),
		StatusUpdatePanel.RES.getString("MainFrame.StatusUpdatePanel.msgEEDefault4"),
		StatusUpdatePanel.RES.getString("MainFrame.StatusUpdatePanel.msgEEDefault5"),
		StatusUpdatePanel.RES.getString("MainFrame.StatusUpdatePanel.msgEEDefault6"),
		StatusUpdatePanel.RES.getString("MainFrame.StatusUpdatePanel.msgEEDefault7"),
		StatusUpdatePanel.RES.getString("MainFrame.StatusUpdatePanel.msgEEFinish"),
	};

	private List<Object> progressIconList = new ArrayList<Object>();
	private List<Object> itemIconList = new ArrayList<Object>();
	private List<Object> messageList = new ArrayList<Object>();
	private boolean isNewInstall = false;
	private boolean isDefaultInstall = false;

	public StatusUpdatePanel(boolean newSite) {
		super();
		setNewInstall(newSite);
		initialize();
	}

	/**
	 * This constructor sets no layout and adds no items, so currentItem stays null until addItem
	 * is called. Only after that can updateStatus and setStepsForSimple be used.
	 */
	public StatusUpdatePanel(int length) {
		total_items = length;
	}

	private void initialize() {
		setLayout(layoutMgr);
		setOpaque(false);
		initItems();
		revalidate();
	}

	protected void initItems() {
		progressIconList.clear();
		messageList.clear();
		// The message order is kept, with the finish message last, so StatusComponent.updateStatus
		// shows it when fin is true.
		for(int i=0; i<STATUS_MSGS_EE.length; i++) {
			messageList.add(STATUS_MSGS_EE[i]);
		}

		try {
			Image img;
			for(int j = 0; j < MAX_ICON_COUNT; j++) {
				img = loadImage(Main.class, "ProgressDots" + j + ".png");
				// A null image still adds an empty ImageIcon, so the list keeps one entry per
				// index and the step-to-image mapping stays aligned.
				if(img == null)
					progressIconList.add(new ImageIcon());
				else
					progressIconList.add(new ImageIcon(img));
			}
		} catch (Exception ex) {
			System.out.println("Error loading images...");
		}
		ImageIcon ic1 =  new ImageIcon(loadImage(Main.class, "bullet.png"));
		ImageIcon ic2 =  new ImageIcon(loadImage(Main.class, "check.png"));
		ImageIcon ic3 = new ImageIcon(loadImage(Main.class, "ProgressDots0.png"));
		ImageIcon ic4 = new ImageIcon(loadImage(Main.class, "ProgressDots10.png"));
		// c1 gets the check icon and the full dots image so it shows as complete; c2 starts with
		// the bullet icon and the first dots image.
		StatusComponent c1 = new StatusComponent(ITEM_NAMES[0], ic2, ic4);
		StatusComponent c2 = new StatusComponent(ITEM_NAMES[1], ic1, ic3);

		addItem(c1);
		addItem(c2);
		// Bullet goes first and check last, because StatusComponent uses index 0 while running and
		// the last entry on finish.
		itemIconList.add(ic1);
		itemIconList.add(ic2);
		c2.setItemIcons(itemIconList);
		c2.setProgressIcons(progressIconList);
		c2.setMessageList(messageList);
		// 11 steps over 11 images gives a gap of 1.0, one image per step.
		c2.setTotalSteps(MAX_ICON_COUNT);
		setCurrentItem(c2);
		if(!isNewInstall()) {
			c1.setVisible(false);
		}
	}

	private void setCurrentItem(StatusComponent c) {
		currentItem = c;
	}

	public void addItem(StatusComponent c) {
		if(hasKeyElement(c.getItemName())) {
			return;
		}
		// The grid row equals the map size before the insert. The first item lands in row 0 and
		// the second in row 1. An item whose name is already present was rejected above, and each
		// added item becomes current.
		total_items = itemList.size()-1;
		add(c, new GridBagConstraints(0, ++total_items, 1, 1, 1.0,1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(50, 10, 10, 0), 0, 0));
		itemList.put(c.getItemName(), c);
		currentItem = c;
		revalidate();
	}

	public boolean hasKeyElement(String key) {
		return itemList.containsKey(key);
	}

	public Object getItem(String key) {
		return itemList.get(key);
	}

	private Image loadImage(Class<?> resLoader, String fileName) {
		Image m_image = null;
		// A null or empty name yields null. Without a class the name is treated as a file path;
		// with one it is resolved as a classpath resource relative to that class.
		if ((fileName == null) || (fileName.length() < 1))
			return null;
		if(resLoader == null) {
			m_image = Toolkit.getDefaultToolkit().getImage(fileName);
		} else {
			m_image = Toolkit.getDefaultToolkit().getImage(resLoader.getResource(fileName));
		}
		return m_image;
	}

	public void updateStatus(int step, boolean fin) {
		currentItem.updateStatus(step, fin);
	}

	/**
	 * @param isNewInstall the isNewInstall to set
	 */
	public void setNewInstall(boolean isNewInstall) {
		this.isNewInstall = isNewInstall;
	}

	/**
	 * @return the isNewInstall
	 */
	public boolean isNewInstall() {
		return isNewInstall;
	}

	public void setStepsForSimple(boolean tf) {
		// Acts only when the value changes. isDefaultInstall starts false, so a first call with
		// false keeps the 11 steps set in initItems. Switching to simple sets 5 steps, giving a
		// gap of 11/5 = 2.2.
		if(tf != isDefaultInstall) {
			isDefaultInstall = tf;
			if(tf) {
				currentItem.setTotalSteps(MAX_STEP_SIMPLE);
			} else {
				currentItem.setTotalSteps(MAX_STEP_CUSTOM);
			}
		}
	}
}
