/*
 * Shows a vertical list of two status items, an install step and a configuration step, and
 * forwards progress updates to the configuration step. initialize builds both items. It gives the
 * configuration item its bullet and check icons, progress-dot images and four stage messages, and
 * makes it the current item that updateStatus calls. Both items are hidden unless the panel was
 * marked as a new install before initialize ran.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.ui.wizard.StatusComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class DMStatusPanel extends JPanel {
	
	static final String PROGRESS_COMPLETED_IMAGE = "ProgressDots10.png";
	private static final int MAX_ICON_COUNT = 8;
	private static final int MAX_STEP_COUNT = 4;
	private static final long serialVersionUID = 1L;		
	private static final MessageResourcesFile RES = new MessageResourcesFile("com.ralrora.scm.install.install");
	private GridBagLayout layoutMgr = new GridBagLayout();
	private Map<String, StatusComponent> itemList = new HashMap<String, StatusComponent>();
	/**
	 * addItem recomputes this from the item count to choose a grid row; the int constructor then
	 * overwrites it with the given length.
	 */
	private int total_steps = -1;
	private StatusComponent currentItem = null;

	private static final String[] ITEM_NAMES = {
		RES.getString("MainFrame.StatusUpdatePanel.itemInstall"),
		RES.getString("MainFrame.StatusUpdatePanel.itemConfiguration"), 	
														};
	
	private static final String[] STATUS_MSGS_EE = {	
													RES.getString("FirstUseWizard.welcomePanelTitle"),		
													RES.getString("FirstUseWizard.statusMigrate"),
													RES.getString("FirstUseWizard.statusParentServer"),
													RES.getString("FirstUseWizard.statusPolicies")
												};	
	
	private List<Object> progressIconList = new ArrayList<Object>();
	private List<Object> itemIconList = new ArrayList<Object>();
	private List<Object> messageList = new ArrayList<Object>();
	private boolean isNewInstall = false;
	
	public DMStatusPanel (boolean newSite)
	{	
		// Must come before initialize, because initItems reads the new-install flag to decide
		// whether the items are visible.
		setNewInstall(newSite);
		initialize();
	}
	
	/**
	 * This constructor also runs initialize, so the layout and items are set up and the current
	 * item is the configuration item.
	 */
	public DMStatusPanel(int length) {
		// The new-install flag stays false here, so initItems hides both items.
		initialize();
		total_steps = length;
	}
	
	private void initialize()
	{
		setLayout(layoutMgr);
		setOpaque(false);
		
		initItems();

		revalidate();
	}
	
	protected void initItems() 
	{
		progressIconList.clear();
		messageList.clear();
		

		for (int i = 0; i < STATUS_MSGS_EE.length; i++) {
			messageList.add(STATUS_MSGS_EE[i]);
		}

		try {

			// Icons are stored in dot-number order. A missing image adds an empty icon, so index i
			// still matches ProgressDots i. An exception stops the loop and leaves the list
			// shorter.
			for (int i = 0; i < MAX_ICON_COUNT; i++) {
				Image img = UiUtilities.loadImage(Main.class, "ProgressDots" + i + ".png");
				if (img == null) {
					progressIconList.add(new ImageIcon());
				} else {
					progressIconList.add(new ImageIcon(img));
				}
			}
			
		} catch (Exception ex) {
			System.out.println("Error loading images...");
		}
		
		ImageIcon ic1 = new ImageIcon(UiUtilities.loadImage(Main.class, "bullet.png"));
		ImageIcon ic2 = new ImageIcon(UiUtilities.loadImage(Main.class, "check.png"));		
		ImageIcon progressCompletedIcon = new ImageIcon(UiUtilities.loadImage(Main.class, PROGRESS_COMPLETED_IMAGE));
		StatusComponent c1 = new StatusComponent(ITEM_NAMES[0], ic2, progressCompletedIcon );		
		StatusComponent c2 = new StatusComponent(ITEM_NAMES[1], ic2, progressCompletedIcon);				
		
		addItem(c1);	
		addItem(c2);		
		
		itemIconList.add(ic1);
		itemIconList.add(ic2);
		
		c2.setItemIcons(itemIconList);
		c2.setProgressIcons(progressIconList);
		c2.setMessageList(messageList);
		// Total steps equals the four stage messages.
		c2.setTotalSteps( STATUS_MSGS_EE.length );
		
		setCurrentItem( c2 );
		
		if (!isNewInstall())
		{ 
			c1.setVisible(false);
			c2.setVisible(false);
		}		
		
	}
	
	private void setCurrentItem(StatusComponent c) 
	{
		this.currentItem = c;
	}

	public void addItem(StatusComponent c) 
	{
		// Items are keyed by name; an item whose name is already present is ignored, takes no row
		// and does not become current.
		if (hasKeyElement(c.getItemName()))
			return;

		// The row equals the item count before insertion: the first item goes to row 0 and the
		// second to row 1.
		total_steps = itemList.size() - 1;
		add(c, new GridBagConstraints(0, ++total_steps, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(50, 10, 10, 0), 0, 0)); //top, left, bottom, right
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

	public void updateStatus(int step, boolean fin)
	{
		// Delegates to the current item. After construction this is the configuration item, since
		// every constructor runs initItems.
		currentItem.updateStatus(step, fin);
	}
	
	public void setNewInstall(boolean isNewInstall) {
		this.isNewInstall = isNewInstall;
	}

	public boolean isNewInstall() {
		return isNewInstall;
	}
	
}
