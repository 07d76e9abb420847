/*
 * Shows installer progress as two stacked status items, install and configuration, and forwards
 * step updates to the item marked current. initialize lays out the panel and builds both items.
 * Only the configuration item receives progress icons, bullet and check icons, the four status
 * messages and a step count. Items are kept by name, so adding one whose name is already present
 * does nothing. When the panel is not for a new install, both items are built but hidden, and
 * updateStatus still reaches the configuration item.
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

    private static final long serialVersionUID = 1L;

    private static final MessageResourcesFile RES = new MessageResourcesFile("com.ralrora.scm.install.install");

    /**
     * Lies outside the ProgressDots0 to ProgressDots7 range loaded in initItems, so the completed
     * image is loaded separately.
     */
    static final String PROGRESS_COMPLETED_IMAGE = "ProgressDots10.png";

    private GridBagLayout layoutMgr = new GridBagLayout();

    private Map<String, StatusComponent> itemList = new HashMap<String, StatusComponent>();
    /**
     * addItem sets this to the grid row of the last added item, and the int constructor overwrites
     * it afterwards.
     */
    private int total_steps = -1;
    private StatusComponent current_item = null;

    /**
     * MAX_ICON_COUNT is how many ProgressDots images are loaded. MAX_STEP_COUNT is the
     * configuration item's step count and equals the four entries of STATUS_MSGS_EE.
     */
    private static final int MAX_ICON_COUNT = 8;
    private static final int MAX_STEP_COUNT = 4;

    /**
     * Resolved once, when the class loads, from the install resource bundle.
     */
    private static final String[] ITEM_NAMES = new String[] { RES.getString("MainFrame.StatusUpdatePanel.itemInstall"),
            RES.getString("MainFrame.StatusUpdatePanel.itemConfiguration") };

    private static final String[] STATUS_MSGS_EE = new String[] { RES.getString("FirstUseWizard.welcomePanelTitle"),
            RES.getString("FirstUseWizard.statusMigrate"), RES.getString("FirstUseWizard.statusParentServer"),
            RES.getString("FirstUseWizard.statusPolicies") };

    private List<Object> progressIconList = new ArrayList<Object>();
    private List<Object> itemIconList = new ArrayList<Object>();
    private List<Object> messageList = new ArrayList<Object>();

    private boolean isNewInstall = false;

    public DMStatusPanel(final boolean newSite) {
        // Must precede initialize, since initItems reads this flag to decide whether to hide the
        // items.
        setNewInstall(newSite);
        initialize();
    }

    /**
     * This constructor also runs initialize, so the layout and items are set and current_item is
     * the configuration item.
     */
    public DMStatusPanel(final int pLength) {
        // isNewInstall keeps its default of false here, so initItems hides both items.
        initialize();
        // Assigned after initialize so that pLength replaces the row index addItem left in this
        // field.
        this.total_steps = pLength;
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
        for (int i = 0; i < STATUS_MSGS_EE.length; i++) {
            messageList.add(STATUS_MSGS_EE[i]);
        }

        try {
            // A missing image becomes an empty icon, so the list keeps one entry per index, eight
            // in all. An exception ends the loop and leaves fewer entries.
            for (int i = 0; i < MAX_ICON_COUNT; i++) {
                Image img = UiUtilities.loadImage(Main.class, "ProgressDots" + i + ".png");
                if (img == null) {
                    progressIconList.add(new ImageIcon());
                } else {
                    final ImageIcon imageIcon = new ImageIcon(img);
                    progressIconList.add(imageIcon);
                }
            }
        } catch (final Exception ex) {
            System.out.println("Error loading images...");
        }
        ImageIcon bulletIcon = new ImageIcon(UiUtilities.loadImage(Main.class, "bullet.png"));
        ImageIcon checkIcon = new ImageIcon(UiUtilities.loadImage(Main.class, "check.png"));
        ImageIcon progressCompletedIcon = new ImageIcon(UiUtilities.loadImage(Main.class, PROGRESS_COMPLETED_IMAGE));

        // Both items use the check icon and the completed image. install is added first, so it
        // takes grid row 0 and configuration takes row 1.
        StatusComponent installItem = new StatusComponent(ITEM_NAMES[0], checkIcon, progressCompletedIcon);
        StatusComponent configurationItem = new StatusComponent(ITEM_NAMES[1], checkIcon, progressCompletedIcon);
        addItem(installItem);
        addItem(configurationItem);

        itemIconList.add(bulletIcon);
        itemIconList.add(checkIcon);
        configurationItem.setItemIcons(itemIconList);
        configurationItem.setProgressIcons(progressIconList);
        configurationItem.setMessageList(messageList);
        configurationItem.setTotalSteps(MAX_STEP_COUNT);
        // addItem already made configurationItem current as the last item added; this call states
        // it explicitly.
        setCurrentItem(configurationItem);
        // The items are still built when this is not a new install, but they are hidden.
        // current_item is still configurationItem, so updateStatus keeps working.
        if (!isNewInstall()) {
            installItem.setVisible(false);
            configurationItem.setVisible(false);
        }
    }

    private void setCurrentItem(final StatusComponent comp) {
        current_item = comp;
    }

    public void addItem(final StatusComponent comp) {
        // A duplicate name returns before any change, so the grid, the map and the current item
        // stay as they were.
        if (hasKeyElement(comp.getItemName())) {
            return;
        }
        // The row index equals the number of items already present: size minus one, then
        // pre-incremented. With one item stored, the new item goes to row 1 and total_steps ends
        // at 1.
        total_steps = itemList.size() - 1;
        add(comp, new GridBagConstraints(0, ++total_steps, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(50, 10, 10, 0), 0, 0));
        itemList.put(comp.getItemName(), comp);
        // The newest item becomes the target of updateStatus.
        current_item = comp;
        revalidate();
    }

    public boolean hasKeyElement(final String pKey) {
        return itemList.containsKey(pKey);
    }

    public Object getItem(final String pKey) {
        return itemList.get(pKey);
    }

    public void updateStatus(final int step, final boolean isFinished) {
        // Both constructors run initialize, which sets current_item, so a constructed panel has a
        // target here.
        current_item.updateStatus(step, isFinished);
    }

    public void setNewInstall(final boolean newInstall) {
        isNewInstall = newInstall;
    }

    public boolean isNewInstall() {
        return isNewInstall;
    }
}
