/*
 * Builds the installer's status area from two StatusComponent rows, an install row and a
 * configuration row, and forwards progress calls to whichever row is current. initItems loads
 * eleven dot images, nine localized messages and the bullet and check icons. It gives the
 * configuration row those lists with eleven steps and makes that row current. The install row
 * starts with the check icon and the last dots icon, and it is hidden unless the panel was built
 * for a new install. setStepsForSimple later switches the current row between five and eleven
 * steps.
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
     * Number of ProgressDots images loaded, numbered 0 to 10, and also the default step count,
     * which gives one icon per step.
     */
    private static final int MAX_ICON_COUNT = 11;
    /**
     * Five steps over eleven icons advance 2.2 icons per step.
     */
    private static final int MAX_STEP_SIMPLE = 5;
    private static final int MAX_STEP_CUSTOM = 11;

    private static final long serialVersionUID = 1L;

    private static final MessageResourcesFile RES = new MessageResourcesFile(
            "com.ralrora.scm.install.install");

    private GridBagLayout layoutMgr = new GridBagLayout();

    /**
     * Keyed by item name; addItem ignores a second component with the same name.
     */
    private Map<String, StatusComponent> itemList = new HashMap<String, StatusComponent>();

    private int total_items = -1;

    private StatusComponent currentItem = null;

    private static final String ITEM_NAMES[] = {
            RES.getString("MainFrame.StatusUpdatePanel.itemInstall"),
            RES.getString("MainFrame.StatusUpdatePanel.itemConfiguration") };

    /**
     * Indexed by the configuration row's step counter; the last entry is what that row shows when
     * it finishes.
     */
    private static final String STATUS_MSGS_EE[] = {
            RES.getString("MainFrame.StatusUpdatePanel.msgEEDefault0"),
            RES.getString("MainFrame.StatusUpdatePanel.msgEEDefault1"),
            RES.getString("MainFrame.StatusUpdatePanel.msgEEDefault2"),
            RES.getString("MainFrame.StatusUpdatePanel.msgEEDefault3"),
            RES.getString("MainFrame.StatusUpdatePanel.msgEEDefault4"),
            RES.getString("MainFrame.StatusUpdatePanel.msgEEDefault5"),
            RES.getString("MainFrame.StatusUpdatePanel.msgEEDefault6"),
            RES.getString("MainFrame.StatusUpdatePanel.msgEEDefault7"),
            RES.getString("MainFrame.StatusUpdatePanel.msgEEFinish") };

    private List<Object> progressIconList = new ArrayList<Object>();
    private List<Object> itemIconList = new ArrayList<Object>();
    private List<Object> messageList = new ArrayList<Object>();

    private boolean isNewInstall = false;
    private boolean isDefaultInstall = false;

    public StatusUpdatePanel(boolean newSite) {
        super();
        // Must come before initialize, because initItems reads this flag to decide whether the
        // install row is hidden.
        this.setNewInstall(newSite);
        initialize();
    }

    /**
     * Only records the length: no layout, rows or current item are set up.
     */
    public StatusUpdatePanel(int length) {

        total_items = length;

    }

    private void initialize() {
        this.setLayout(layoutMgr);

        this.setOpaque(false);

        initItems();
        this.revalidate();
    }

    /**
     * Only configurationItem gets the lists and the step count, so only it can move forward.
     * installItem keeps the check icon and the last dots icon it was given.
     */
    protected void initItems() {
        progressIconList.clear();
        messageList.clear();

        // load message list
        for (int i = 0; i < STATUS_MSGS_EE.length; i++) {
            messageList.add(STATUS_MSGS_EE[i]);
        }

        // load progress images
        try {
            for (int j = 0; j < MAX_ICON_COUNT; j++) {
                Image img = loadImage(Main.class, "ProgressDots" + j + ".png");
                // A placeholder keeps each image at the position of its file number when loadImage
                // returns null.
                if (img == null) {
                    progressIconList.add(new ImageIcon());
                } else {
                    progressIconList.add(new ImageIcon(img));
                }
            }
        } catch (Exception ex) {
            System.out.println("Error loading images...");
        }

        ImageIcon bulletIcon = new ImageIcon(loadImage(Main.class, "bullet.png"));
        ImageIcon checkIcon = new ImageIcon(loadImage(Main.class, "check.png"));
        ImageIcon firstDotsIcon = new ImageIcon(loadImage(Main.class,
                "ProgressDots0.png"));
        ImageIcon lastDotsIcon = new ImageIcon(loadImage(Main.class,
                "ProgressDots10.png"));

        StatusComponent installItem = new StatusComponent(ITEM_NAMES[0], checkIcon, lastDotsIcon);
        StatusComponent configurationItem = new StatusComponent(ITEM_NAMES[1], bulletIcon, firstDotsIcon);

        // addItem also makes each added item the current one, and setCurrentItem below puts
        // configurationItem back as the current item.
        this.addItem(installItem);
        this.addItem(configurationItem);

        // Order matters: the row shows the first icon while progressing and the last one when
        // finished.
        itemIconList.add(bulletIcon);
        itemIconList.add(checkIcon);

        configurationItem.setItemIcons(itemIconList);
        configurationItem.setProgressIcons(progressIconList);
        configurationItem.setMessageList(messageList);

        // Eleven steps over eleven icons gives a gap of 1.0.
        configurationItem.setTotalSteps(MAX_ICON_COUNT);
        this.setCurrentItem(configurationItem);

        // The row is hidden rather than removed, so the configuration row keeps grid row 1.
        if (!this.isNewInstall())
            installItem.setVisible(false);
    }

    private void setCurrentItem(StatusComponent c) {
        currentItem = c;
    }

    public void addItem(StatusComponent c) {

        if (hasKeyElement(c.getItemName()))
            return;

        // The first item gets row 0 (size 0, minus 1, then pre-incremented), and the second gets
        // row 1.
        total_items = itemList.size() - 1;
        this.add(c, new GridBagConstraints(0, ++total_items, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(50, 3, 10, 0), 0, 0));

        itemList.put(c.getItemName(), c);

        currentItem = c;
        this.revalidate();
    }

    public boolean hasKeyElement(String key) {
        return itemList.containsKey(key);
    }

    public Object getItem(String key) {
        return itemList.get(key);
    }

    private Image loadImage(Class<?> resLoader, String fileName) {
        Image m_image = null;
        if (fileName == null || fileName.length() < 1)
            return null;

        // With no class, the name is read as a file path; otherwise it is resolved through the
        // class's getResource, relative to its package.
        if (resLoader == null)
            m_image = Toolkit.getDefaultToolkit().getImage(fileName);
        else
            m_image = Toolkit.getDefaultToolkit().getImage(
                    resLoader.getResource(fileName));

        return m_image;
    }

    public void updateStatus(int step, boolean fin) {
        // After initItems, the current row is the configuration row.
        currentItem.updateStatus(step, fin);
    }

    public void setNewInstall(boolean isNewInstall) {
        this.isNewInstall = isNewInstall;
    }

    public boolean isNewInstall() {
        return isNewInstall;
    }

    public void setStepsForSimple(boolean tf) {
        // isDefaultInstall starts false, so a first call with false changes nothing and the eleven
        // steps set in initItems remain. Passing true sets five steps, and the gap is recomputed
        // as 2.2.
        if (tf == isDefaultInstall) return;
        
        isDefaultInstall = tf;
        if (tf == true) {
            currentItem.setTotalSteps(MAX_STEP_SIMPLE);
        } else {
            currentItem.setTotalSteps(MAX_STEP_CUSTOM);
        }
    }

}
