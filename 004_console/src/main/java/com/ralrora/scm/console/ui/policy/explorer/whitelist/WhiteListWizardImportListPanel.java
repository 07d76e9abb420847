/*
 * Shows the fingerprint lists held in the pool as a check-box list so the user can pick several to
 * combine. setData loads the rows from the pool and leaves out the wizard's base list. A click
 * inside a row's check-box strip flips that item's own selected flag, which lives on the
 * WhiteListObject and not in the JList selection model. updateData copies the flagged items back
 * into the wizard data, and validatePanel refuses to continue while none is flagged. One renderer
 * component paints every row, so its automation names are reset for each row it paints.
 */
package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.WhiteListHandler;
import com.ralrora.scm.console.logicobject.WhiteListObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public class WhiteListWizardImportListPanel extends JPanel {
    private static final long serialVersionUID = 1;

    private static final String PAGE_NAME = "whitelistwizardimportlistpanel";
    private static final String AUTOMATION_ID_LIST_FILES = "ListFiles";
    private static final String AUTOMATION_ID_LIST_FILES_CHECKBOX = "ListFilesCheckBox_";
    private static final String AUTOMATION_ID_LIST_FILES_TEXT = "ListFilesText_";

    /**
     * The same list instance is kept for the panel's life; initialize and updateHeadPanel each
     * wrap it in a fresh JScrollPane, and setData and updateData read and write its model.
     */
    private final WhiteListCheckBoxList listFiles = new WhiteListCheckBoxList();

    public WhiteListWizardImportListPanel() {
        initialize();
    }

    /**
     * Rebuilds the rows from the pool on every call, so calling it again discards check marks the
     * user set earlier.
     */
    public void setData(WhiteListWizardData data) {
        this.listFiles.init(data.getBaseWhiteList());
    }

    public void updateData(WhiteListWizardData data) {
        // Stores a newly built list of the flagged items; an empty pool or no check marks gives an
        // empty list rather than null.
        data.setWhiteList(this.listFiles.getSelection());
    }

    public void updateHeadPanel(String title, String content) {
        JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);
        // Clears every child and rebuilds the layout with a new banner built from the caller's
        // title and content; the existing list moves into a new scroll pane.
        removeAll();
        setLayout(new BorderLayout());
        add(headPanel, BorderLayout.NORTH);
        add(new JScrollPane(this.listFiles), BorderLayout.CENTER);
    }

    public boolean validatePanel() {
        // Reads the check flags, not the JList's highlighted rows, so a row that is only
        // highlighted does not count; with nothing flagged it shows an error dialog over the main
        // frame and returns false.
        ArrayList<WhiteListObject> list = this.listFiles.getSelection();
        if (list == null || list.size() == 0) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
            MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWizardImportListPanel.pleaseSelectAtLeastOneItem"),
            MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWizardImportListPanel.error"),
            JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    private void initialize() {
        String title = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWizardImportListPanel.combineFingerprintLists");
        String content = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.explorer.explorer",
            "WhiteListWizardImportListPanel.selectFingerprintListsToCombine");

        // Gives the list an automation name built from the page name, the list component type and
        // the ListFiles id.
        UIUtilities.setName(this.listFiles, PAGE_NAME,
            UIUtilities.ComponentType.JLIST, AUTOMATION_ID_LIST_FILES);

        JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);
        setLayout(new BorderLayout());
        add(headPanel, BorderLayout.NORTH);
        add(new JScrollPane(this.listFiles), BorderLayout.CENTER);
    }

    /**
     * A single instance paints every row: Swing asks it for a component per cell and stamps the
     * returned panel, so each call must set every visible property from that row's item.
     */
    private static class WhiteListCheckBoxRenderer extends JPanel
            implements ListCellRenderer<WhiteListObject> {
        private static final long serialVersionUID = 1;

        JCheckBox check;
        JLabel    label;

        public WhiteListCheckBoxRenderer(JList<WhiteListObject> list) {
            add(this.check = new JCheckBox());
            add(this.label = new JLabel());
        }

        @Override
        public Component getListCellRendererComponent(
                JList<? extends WhiteListObject> list,
                WhiteListObject value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {

            // Pins the label to 500 pixels wide while keeping its natural height, so every row has
            // the same width whatever the name length.
            this.label.setPreferredSize(
                new Dimension(500, this.label.getPreferredSize().height));

            WhiteListObject item = value;
            // A row is greyed out when either the whole list is disabled or the item is not
            // GUI-enabled; the same flag then drives the panel, the check box and the label.
            boolean enabled = (list.isEnabled() && item.isGuiEnabled());
            setEnabled(enabled);

            this.check.setSelected(item.isSelected());
            this.check.setEnabled(enabled);

            this.label.setText(item.getName());
            this.label.setEnabled(enabled);

            // The names carry the row index, e.g. row 3 gets ListFilesCheckBox_3 and
            // ListFilesText_3; because the components are shared, they hold the name of the last
            // row painted.
            UIUtilities.setName(this.check, PAGE_NAME,
                UIUtilities.ComponentType.JLIST,
                AUTOMATION_ID_LIST_FILES_CHECKBOX + index);
            UIUtilities.setName(this.label, PAGE_NAME,
                UIUtilities.ComponentType.JLIST,
                AUTOMATION_ID_LIST_FILES_TEXT + index);
            return this;
        }

        /**
         * Returns the width the check box got from its last layout, which the mouse handler treats
         * as the clickable strip; it is 0 before the renderer has been laid out.
         */
        public int getCheckBoxWidth() {
            return this.check.getWidth();
        }

        // <editor-fold defaultstate="collapsed" desc="Overridden Methods">
        @Override
        public Dimension getPreferredSize() {
            Dimension d_check = this.check.getPreferredSize();
            Dimension d_label = this.label.getPreferredSize();
            // Width is check plus label and height is the taller of the two, e.g. a 21x20 check
            // and a 500x16 label give 521x20.
            return new Dimension(d_check.width + d_label.width,
                (d_check.height < d_label.height)
                ? d_label.height : d_check.height);
        }

        @Override
        public void doLayout() {
            Dimension d_check = this.check.getPreferredSize();
            Dimension d_label = getPreferredSize();
            int y_check = 0;
            int y_label = 0;
            if (d_check.height < d_label.height) {
                y_check = (d_label.height - d_check.height) / 2;
            } else {
                y_label = (d_check.height - d_label.height) / 2;
            }
            this.check.setLocation(0, y_check);
            this.check.setBounds(0, y_check, d_check.width, d_check.height);
            this.label.setLocation(d_check.width, y_label);
            this.label.setBounds(d_check.width, y_label,
                d_label.width, d_label.height);
        }
        // </editor-fold>
    }

    private static class WhiteListCheckBoxList
            extends JList<WhiteListObject> {

        private static final long serialVersionUID = 1;

        public WhiteListCheckBoxList() {
            initialize();
        }

        private void initialize() {
            // <editor-fold defaultstate="uncollapsed" desc="Initialize the list">
            setModel(new DefaultListModel<WhiteListObject>());
            setCellRenderer(new WhiteListCheckBoxRenderer(this));

            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // If the list is disabled, do nothing.
                    if(!isEnabled()) return;

                    // Find the index of the item that was clicked.
                    int index = locationToIndex(e.getPoint());
                    // locationToIndex returns -1 only when the list has no rows; otherwise it
                    // gives the nearest row, so the x test below decides whether the click counts.
                    if(index < 0) return;

                    // If the check box is not under the mouse cursor,
                    // do nothing.
                    WhiteListCheckBoxRenderer renderer =
                        (WhiteListCheckBoxRenderer)getCellRenderer();
                    // Only the horizontal position is tested: with a row starting at x=0 and a
                    // 21-pixel check box, a click at x=15 toggles and a click at x=30 is ignored.
                    int checkWidth = renderer.getCheckBoxWidth();
                    int startX = indexToLocation(index).x;
                    int eventX = e.getPoint().x;
                    if(eventX < startX || eventX > startX + checkWidth) return;

                    // Flip the selection on the item the user clicked on.
                    WhiteListObject item = getModel().getElementAt(index);
                    // Items that are not GUI-enabled are always set to unselected instead of being
                    // toggled.
                    item.setSelected(item.isGuiEnabled() && !item.isSelected());

                    // Repaint the item that was clicked.
                    Rectangle rect = getCellBounds(index, index);
                    // The flag changes on the item itself rather than through the model, so the
                    // clicked row is repainted explicitly.
                    repaint(rect);
                }
            });
            // </editor-fold>
        }

        /**
         * Walks the model in row order and collects the items whose flag is set, returning a new
         * list on each call.
         */
        public ArrayList<WhiteListObject> getSelection() {
            ArrayList<WhiteListObject>     list = new ArrayList<WhiteListObject>();
            ListModel<WhiteListObject> listModel = getModel();


            int size = listModel.getSize();
            for(int i=0; i<size; i++) {
                WhiteListObject item = listModel.getElementAt(i);
                if(item.isSelected()) list.add(item);
            }

            return list;
        }

        public void init(WhiteListObject whitelistBase) {
            // The cast holds because initialize installs a DefaultListModel.
            DefaultListModel<WhiteListObject> listModel = (DefaultListModel<WhiteListObject>)getModel();
            listModel.removeAllElements();

            try {
                ArrayList<ComputerImage> list =
                    WhiteListHandler.getComputerImagesFromPool();
                for(ComputerImage image : list) {
                    WhiteListObject whiteListObject = new WhiteListObject(image);
                    // The base list is skipped by id so it is not offered for combining; with a
                    // null base every pool image is listed.
                    if(whitelistBase != null
                            && whitelistBase.getId().equals(whiteListObject.getId()))
                    {
                        continue;
                    }
                    listModel.addElement(whiteListObject);
                }
            } catch (Exception ex) {
                // Any failure while fetching or wrapping images is logged and swallowed; rows
                // added before the failure stay in the model, so the list may be partial or empty.
                System.out.println("WhiteListCheckBoxList>> init: Exception...");
                LoggerUtilities.logException(ex);
            }
        }
    }
}
