package com.ralrora.scm.console.ui.util;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.common.configobject.schema.ReplicationState;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.common.ui.DescriptionHTMLLabel;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.util.CommonUtilities;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.common.util.ErrorCodeException;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.logicobject.Partner;
import com.ralrora.scm.console.ui.dlg.SimpleProgressDlg;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.TableColumn;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * UIUtilities supplies common helpers for building and maintaining the user
 * interface: tables (JTable), trees (JTree), component naming, dialogs
 * (JOptionPane), button layout and other functions.
 */

public class UIUtilities {

    public static final int TABLE_VIEWABLE_ROW_COUNT = 5;

    /** Console colours, under the names the console panels use. */
    public static final Color TABLE_EDITABLE_CELL_BG_COLOR = UIColorUtilities.TABLE_EDITABLE_CELL_BG_COLOR;
    public static final Color TABLE_ERROR_CELL_SELECT_COLOR = UIColorUtilities.TABLE_ERROR_CELL_SELECT_COLOR;
    public static final Color TABLE_ERROR_CELL_BG_COLOR = UIColorUtilities.TABLE_ERROR_CELL_BG_COLOR;
    public static final Color DIALOG_CONTENT_PANE_BACKGROUND = UIColorUtilities.CONTENT_PANE_BACKGROUND;
    public static final Color SPLIT_PANE_CONTROL_BACKGROUND = UIColorUtilities.CONTROL_BACKGROUND;
    public static final Color BUTTON_BAR_BACKGROUND_LIGHT = UIColorUtilities.ENABLED_BACKGROUND_LIGHT;
    public static final Color BUTTON_BAR_BACKGROUND_DARK = UIColorUtilities.CONTROL_BACKGROUND;

    /**
     * Centres the dialog on the screen.
     */
    public static void centerDlg(Window dlg) {
        CommonUtilities.centerDlg(dlg);
    }
    public static final int DEFAULT_TEXTFIELD_WIDTH = 120;
    /**
     * Measured once from a fresh text field when the class loads, so it reflects the look and feel
     * active at that time.
     */
    public static final int PREFERRED_TEXTFIELD_HEIGHT =
            new JTextField().getPreferredSize().height;
    public static final int DEFAULT_TITLE_LENGTH = 64;

    public static final String HTML_START_TAG = "<html>";

    //Ajaxswing
    public enum ComponentType {
        BUTTON("button"), TEXTAREA("textarea"), TEXTFIELD("textfield"), PASSWORDFIELD(
                "passwordfield"), COMBOBOX("combobox"), CHECKBOX("checkbox"), TEXTPANE(
                "textpane"), TREENODE("treenode"), JPANEL("jpanel"), JTREE(
                        "jtree"), JLABEL("jlabel"), JLIST("jlist"), JMENUITEM(
                                "jmenuitem"), JTABLE("jtable"), JRADIOBUTTON(
        "jradiobutton");

        private String value;

        private ComponentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return getValue();
        }
    }

    public static final String PAGE_NAME_MAIN = "mainPage";
    public static final String PAGE_NAME_CLIENT = "clientPage";
    public static final String PAGE_NAME_PACKAGE_MANAGEMENT = "packageManagement";
    public static final String PAGE_NAME_POLICY = "policyPage";

    /** Height of the top banner panel. */
    private static final int headerHeight = 52;

    public static void setName(JComponent component, String name) {
        component.setName(name);
        // Sets both the Swing name and the "ajaxswing.name" client property so the same identifier
        // is used in both contexts.
        component.putClientProperty("ajaxswing.name", name);
    }

    public static void setName(JComponent component, String page,
            ComponentType componentType, String name) {
        setName(component, getName(page, componentType, name));
    }

    public static String getName(String page, ComponentType componentType,
            String name) {
        // Builds names of the form "page.type.name", e.g. "mainPage.button.ok".
        return page + "." + componentType + "." + name;
    }

    /**
     * Used to resize the columns of a table, which is controlled by a
     * JScrollPane.
     *
     * @param table
     *            The table to be resized.
     * @param colSizes
     *            If <code>null</code> is passed, then resize the table so that
     *            all columns are equals. Otherwise each column gets its given
     *            fraction of the width.
     * @param width
     *            The total width of the table columns.
     */
    public static void resizeColumns(JTable table, float[] colSizes,
            float width) {
        resizeColumns(table, colSizes, width, false);
    }

    /**
     * Used to resize the columns of a table, which is controlled by a
     * JScrollPane.
     *
     * @param table
     *            The table to be resized.
     * @param colSizes
     *            If <code>null</code> is passed, then resize the table so that
     *            all columns are equals. Otherwise each column gets its given
     *            fraction of the width.
     * @param width
     *            The total width of the table columns.
     * @param isAutoResizeOff
     *            Specify whether all columns should be set to
     *            <code>JTable.AUTO_RESIZE_OFF</code>.
     */
    public static void resizeColumns(JTable table, float[] colSizes,
            float width, boolean isAutoResizeOff) {
        if (isAutoResizeOff) {
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        int colCount = table.getColumnCount();
        int cnt = colCount;
        if (colSizes != null) {
            // Only as many columns as both the table and colSizes cover are set; extra fractions
            // are ignored and extra columns keep their width.
            cnt = Math.min(colCount, colSizes.length);
        }
        // A width below 1 (it truncates to 0) means "use the table's preferred viewport width"
        // instead.
        if ((int) width == 0) {
            width = (float) (table.getPreferredScrollableViewportSize().getWidth());
        }
        // Fit the columns to the given width.
        for (int i = 0; i < cnt; i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            float percent = 0;
            if (colSizes == null) {
                // With a null colSizes every column gets an equal share, e.g. width 300 over 3
                // columns gives 100 each.
                percent = width / colCount;
            } else {
                // colSizes holds fractions of the total, e.g. 0.25 of 400 gives a preferred width
                // of 100; the result is truncated to an int.
                percent = width * colSizes[i];
            }
            column.setPreferredWidth((int) percent);
        }
    }

    /**
     * The default <code>DateFormat</code> used by the
     * <code>UIUtilities#formatDate(long)</code> and
     * <code>UIUtilities#formatDate(Date)</code> methods. The format is long
     * date and time format.
     */
    private static DateFormat defaultFormat =
            DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG,
                    Locale.getDefault());

    /**
     * Converts a given date represented as milliseconds to a formatted string
     * using the <code>UIUtilities#defaultFormat</code>.
     *
     * @param time
     *            a long number representing the date and time as the number of
     *            milliseconds.
     * @return a formatted string representing the input date.
     */

    public static String formatDate(long time) {
        return formatDate(time, defaultFormat);
    }

    /**
     * Converts a given date represented as milliseconds to a formatted string
     * using the given format.
     *
     * @param time
     *            a long number representing the date and time as the number of
     *            milliseconds.
     * @param format
     *            the date format to be used.
     * @return the formatted string representing the input date.
     */

    public static String formatDate(long time, Format format) {
        // Zero milliseconds is treated as "no date" and shows as an empty string, not as the
        // epoch.
        if (time == 0) {
            return "";
        }
        Date d = new Date(time);
        return formatDate(d, format);
    }

    /**
     * Converts a given date represented by <code>Date</code> object to a
     * formatted string using the <code>UIUtilities#defaultFormat</code>.
     *
     * @param date
     *            a <code>Date</code> object representing the date and time
     *            value.
     * @return the formatted string representing the input date.
     */

    public static String formatDate(Date date) {
        return formatDate(date, defaultFormat);
    }

    /**
     * Converts a given date represented by <code>Date</code> object to a
     * formatted string using the given format.
     *
     * @param date
     *            a <code>Date</code> object representing the date and time
     *            value.
     * @param format
     *            the date format to be used.
     * @return the formatted string representing the input date.
     */

    public static String formatDate(Date date, Format format) {
        if (date == null) {
            return "";
        }
        return format.format(date);
    }

    /**
     * Converts a date string to a <code>Date</code> object using the
     * <code>UIUtilities#defaultFormat</code>.
     *
     * @param strDate
     *            the date string
     * @return the converted <code>Date</code> object
     * @throws ParseException
     *             if the string is invalid date format
     */
    public synchronized static Date parseDate(String strDate)
            throws ParseException {
        return defaultFormat.parse(strDate);
    }

    /**
     * Sets the <code>TimeZone</code> used to format dates and times. This
     * <code>TimeZone</code> is to be used only when the current local time zone
     * is not to be used.
     *
     * @param tz
     *            The new <code>TimeZone</code> to be used by the date format
     */
    public synchronized static void setLocalTimeZone(TimeZone tz) {
        defaultFormat.setTimeZone(tz);
    }

    /**
     * Sets sizes for jComponents. The maximum of the whole components'
     * preferredSize will be achieved. Then set each component by the maximum
     * preferredSize.
     *
     * @param components
     *            an array of the jcomponents to be set sizes.
     */
    public static void fitJComponent(JComponent[] components) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < components.length; i++) {
            Dimension d = components[i].getPreferredSize();
            // Each dimension is maximized separately. For example, 80x20 and 60x30 make every
            // component 80x30, and the maximum size is pinned too so BoxLayout does not stretch
            // them.
            width = (int) Math.max(d.getWidth(), width);
            height = (int) Math.max(d.getHeight(), height);
        }
        for (int i = 0; i < components.length; i++) {
            components[i].setPreferredSize(new Dimension(width, height));
            components[i].setMaximumSize(new Dimension(width, height));
        }
    }

    /**
     * Expands the tree JTree by a specified depth.
     *
     * @param tree
     *            A JTree to be expaned by depth.
     * @param startNode
     *            Which node it expands from
     * @param depth
     *            Specify which depth it expanded to.
     */
    public static void expandTreeByDepth(JTree tree,
            DefaultMutableTreeNode startNode, int depth) {
        if (tree != null && startNode != null) {
            // Depth 1 expands startNode itself; a leaf cannot expand, so its parent is expanded
            // instead. Greater depths recurse into children with depth minus one, so the expansion
            // happens at the nodes that reach depth 1.
            if (depth <= 0) {
                return;
            } else if (depth == 1) {
                if (startNode.isLeaf()) { // Expand parent node
                    DefaultMutableTreeNode parentNode =
                            (DefaultMutableTreeNode) startNode.getParent();
                    if (parentNode != null) {
                        TreePath path = new TreePath(parentNode.getPath());
                        if (!tree.isExpanded(path)) {
                            tree.expandPath(path);
                        }
                    }
                } else {
                    TreePath path = new TreePath(startNode.getPath());
                    tree.expandPath(path);
                }
            } else {
                if (startNode.isLeaf()) {
                    DefaultMutableTreeNode parentNode =
                            (DefaultMutableTreeNode) startNode.getParent();
                    if (parentNode != null) {
                        TreePath path = new TreePath(parentNode.getPath());
                        if (!tree.isExpanded(path)) {
                            tree.expandPath(path);
                        }
                    }
                } else {
                    Enumeration<DefaultMutableTreeNode> en = Cast
                            .cast(startNode.children());
                    while (en.hasMoreElements()) {
                        DefaultMutableTreeNode childNode = en.nextElement();
                        expandTreeByDepth(tree, childNode, depth - 1);
                    }
                }
            }
        }
    }

    public static void disableAllComponents(Container... containers) {
        ReadOnlyUtils.disableAllComponents(containers);
    }

    public static List<Component> getAllComponents(final Container container) {
        List<Component> result = new ArrayList<Component>();
        if (container == null) {
            return result;
        }
        // Depth-first listing: each component comes just before its descendants. A null container
        // gives an empty list.
        for (Component c : container.getComponents()) {
            result.add(c);
            if (c instanceof Container) {
                result.addAll(getAllComponents((Container) c));
            }
        }
        return result;
    }

    /**
     * Expands all nodes of a tree, starting from its root.
     */
    public static void expandAllNodesInTree(JTree tree) {
        DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) tree.getModel().getRoot();
        expandNodeAndChildrenInTree(tree, node);
    }

    /**
     * Expands a particular node of a tree and all its descendants.
     */
    public static void expandNodeAndChildrenInTree(JTree tree,
            DefaultMutableTreeNode node) {
        TreePath path = new TreePath(node.getPath());
        tree.expandPath(path);
        // A leaf needs no further walk; its path was still passed to expandPath above.
        if (node.getChildCount() == 0) {
            return;
        }
        DefaultMutableTreeNode nodeChild =
                (DefaultMutableTreeNode) node.getFirstChild();
        while (nodeChild != null) {
            expandNodeAndChildrenInTree(tree, nodeChild);
            nodeChild = nodeChild.getNextSibling();
        }
    }

    /**
     * Removes a treenode from a tree.
     *
     * @param tree
     *            A JTree to remove treenode from.
     * @param node
     *            The node to be removed.
     * @param selectNextSibling
     *            Specify whether to selecte the next sibling node.
     */
    public static void removeTreeNode(JTree tree, DefaultMutableTreeNode node,
            boolean selectNextSibling) {
        if (tree != null && node != null) {
            DefaultMutableTreeNode selectionNode = null;
            // The replacement selection is chosen before removal because the siblings and parent
            // are no longer reachable from the node afterwards. The order tried is next sibling,
            // then previous sibling, then parent.
            if (selectNextSibling) {
                selectionNode = node.getNextSibling();
                if (selectionNode == null) {
                    selectionNode = node.getPreviousSibling();
                    if (selectionNode == null) {
                        selectionNode = (DefaultMutableTreeNode) node
                                .getParent();
                    }
                }
            }
            DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
            treeModel.removeNodeFromParent(node);
            if (selectionNode != null) {
                tree.setSelectionPath(new TreePath(selectionNode.getPath()));
            }
        }
    }

    /**
     * Displays a dialog for asking whether to delete the object.
     *
     * @param message
     *            Prompt information for deleting this object.
     * @param title
     *            The dialog title.
     */
    public static int deleteOptionDialog(String message, String title) {
        String[] choice = new String[2];
        choice[0] = UIText.get(769);
        choice[1] = UIText.get(512);
        // Ends the running operation first so the progress indicator and busy cursor do not stay
        // over a modal dialog.
        AjaxSwingManager.endOperation(true);
        return JOptionPane.showOptionDialog(Manager.getFrame(),
                new DescriptionTextArea(message), title,
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                choice, choice[1]);
    }

    /**
     * Display a dialog with "YES" and "NO" for asking whether to continue.
     *
     * @param message
     *            Prompt information for asking.
     * @param title
     *            The dialog title.
     */
    public static int confirmYesNoOptionDialog(String message, String title) {
        AjaxSwingManager.endOperation(true);
        String[] choice = new String[2];
        choice[0] = UIText.get(6144);
        choice[1] = UIText.get(3329);
        int msgLength = message != null ? message.length() : 0;
        // Messages longer than 120 characters get a wider 60-column text area; shorter ones use 40
        // columns.
        int columnSize = msgLength > 120 ? 60 : 40;
        return JOptionPane.showOptionDialog(Manager.getFrame(),
                new DescriptionTextArea(message, columnSize), title,
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                choice, choice[1]);
    }

    public static int showWarningYesNoOptionDialog(String message) {
        AjaxSwingManager.endOperation(true);
        String[] choice = new String[2];
        choice[0] = UIText.get(6144);
        choice[1] = UIText.get(3329);
        int msgLength = message != null ? message.length() : 0;
        int columnSize = msgLength > 120 ? 60 : 40;
        return JOptionPane.showOptionDialog(Manager.getFrame(),
                new DescriptionTextArea(message, columnSize),
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.util.uiutil",
                        "UIUtilities.warning"),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
                choice, choice[1]);
    }

    /**
     * Displays an information dialog with the exception's message without its
     * error code.
     *
     * @param parentComponent
     * @param exception
     * @param title
     */
    public static void showInfoMessageDialog(Component parentComponent,
            ErrorCodeException exception, String title) {
        JOptionPane.showMessageDialog(parentComponent,
                exception.getMessageWithoutErrorCode(), title,
                JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showInfoMessageDialog(Component parentComponent,
            ErrorCodeException exception, String resourceFile,
            String resourceKey) {
        String title = MessageResources.getInstance().getString(resourceFile,
                resourceKey);
        showInfoMessageDialog(parentComponent, exception, title);
    }

    /**
     * Displays an error dialog with the exception's message including its
     * error code.
     *
     * @param parentComponent
     * @param exception
     * @param title
     */
    public static void showErrorMessageDialog(Component parentComponent,
            ErrorCodeException exception, String title) {
        JOptionPane.showMessageDialog(parentComponent,
                exception.getMessageWithErrorCode(), title,
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Displays an error dialog with the exception's message including its
     * error code, using a title read from the resources.
     *
     * @param parentComponent
     * @param exception
     * @param resourceFile
     * @param resourceKey
     */
    public static void showErrorMessageDialog(Component parentComponent,
            ErrorCodeException exception, String resourceFile,
            String resourceKey) {
        String title = MessageResources.getInstance().getString(resourceFile,
                resourceKey);
        showErrorMessageDialog(parentComponent, exception, title);
    }

    /**
     * Pops up an information dialog.
     *
     * @param message
     *            Information prompt string.
     */
    public static void showInfoDialog(String message) {
        int msgLength = 0;
        int columnSize = 40;
        if (message != null) {
            msgLength = message.length();
        }

        if (msgLength > 120) {
            columnSize = 60;
        }
        JOptionPane.showMessageDialog(Manager.getFrame(),
                new DescriptionTextArea(message, columnSize),
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.util.uiutil",
                        "UIUtilities.information"),
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Pops up an error dialog.
     *
     * @param message
     *            Error prompt string.
     */
    public static void showErrorDialog(String message) {
        String title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.util.uiutil", "UIUtilities.error");
        showErrorDialog(message, title);
    }

    /**
     * Pops up an error dialog with the given title.
     *
     * @param message
     *            Error prompt string.
     */
    public static void showErrorDialog(String message, String title) {
        AjaxSwingManager.endOperation(true); // Close progress bar and reset
        // busy cursor
        String messageTmp = Optional.ofNullable(message).orElse("");
        JTextComponent messageCom;
        // A message containing the HTML start tag is rendered as HTML; anything else is shown as
        // wrapped plain text. A null message is treated as empty for this test.
        if (messageTmp.contains(HTML_START_TAG)) {
            HTMLEditorPane paneMsg = new HTMLEditorPane();
            paneMsg.setText(messageTmp);
            messageCom = paneMsg;
        } else {
            int columnSize = messageTmp.length() > 120 ? 60 : 40;
            messageCom = new DescriptionTextArea(message, columnSize);
        }
        JOptionPane.showMessageDialog(Manager.getFrame(),
                messageCom, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Pops up a warning dialog.
     *
     * @param message
     *            Warning prompt string displayed by the box.
     */
    public static void showWarningDialog(String message) {
        AjaxSwingManager.endOperation(true); // Close progress bar and reset
        // busy cursor
        JOptionPane.showMessageDialog(Manager.getFrame(),
                new DescriptionTextArea(message),
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.util.uiutil",
                        "UIUtilities.warning"),
                JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Creates a HTML editor pane. Set the contentTye to 'text/html' and editable to false;
     *
     * @return A JEditorPane modeled to be a HTML label.
     */
    public static JEditorPane createHTMLLabel() {
        JEditorPane editPane = new JEditorPane();
        editPane.setContentType("text/html");
        editPane.setEditable(false);
        return editPane;
    }

    /**
     * Pops up an error dialog to display the message which is in HTML format.
     *
     * @param parent
     *            The parent component for this message box.
     * @param message
     *            Error prompt string.
     */
    public static void showHTMLErrorDialog(Component parent, String message) {
        JEditorPane editPane = createHTMLLabel();
        // The message is wrapped in html tags, so callers pass only the body content.
        editPane.setText(HTML_START_TAG + message + "</html>");
        JOptionPane optionPane = new JOptionPane();
        optionPane.setMessageType(JOptionPane.ERROR_MESSAGE);
        optionPane.setOptionType(JOptionPane.DEFAULT_OPTION);
        // Matches the option pane background so the editor pane looks like a label.
        editPane.setBackground(optionPane.getBackground());
        optionPane.setMessage(editPane);
        JDialog dlg = optionPane.createDialog(parent, MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.util.uiutil",
                        "UIUtilities.error"));
        dlg.setVisible(true);
    }

    /**
     * Adds all buttons to a specified panel.
     *
     * @param jButtonPanel
     *            The JPanel to be added buttons to.
     * @param jButtons
     *            Buttons to be added to jButtonPanel.
     * @param directory
     *            Specify how to layout all the buttons. One of
     *            BoxLayout.X_AXIS or BoxLayout.Y_AXIS.
     * @param alignment
     *            Specify how to align all the buttons. One of
     *            SwingConstants.TOP, RIGHT, BOTTOM, LEFT.
     * @param isFitButtons
     *            Specify whether all buttons should have the same size.
     * @param hasBorder
     *            Specify whether the panel has empty border.
     * @param strutSize
     *            Specify the space between two components. It can be either
     *            vertical or horizontal strut depending on the value of
     *            directory.
     */
    public static void layoutButtonPanel(JPanel jButtonPanel,
            JButton[] jButtons, int directory, int alignment,
            boolean isFitButtons, boolean hasBorder, int strutSize) {
        if (isFitButtons) {
            fitJComponent(jButtons); // All command buttons should have the same
            // size.
        }
        jButtonPanel.setOpaque(false);
        jButtonPanel.setLayout(new BoxLayout(jButtonPanel, directory));
        if (hasBorder) {
            jButtonPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 5));
        }
        // Leading glue pushes the buttons away from the start edge unless they are aligned to LEFT
        // or TOP. The trailing glue below does the same for the end edge, so CENTER-like values
        // get glue on both sides.
        if ((directory == BoxLayout.X_AXIS && alignment != SwingConstants.LEFT)
                || (directory == BoxLayout.Y_AXIS
                        && alignment != SwingConstants.TOP)) {
            jButtonPanel.add(Box.createGlue());
        }
        Component strut;
        for (int i = 0; i < jButtons.length; i++) {
            // Struts go only between buttons, never before the first one or after the last.
            if (i != 0) {
                strut = (directory == BoxLayout.X_AXIS)
                        ? Box.createHorizontalStrut(strutSize)
                        : Box.createVerticalStrut(strutSize);
                jButtonPanel.add(strut);
            }
            // Aligns the buttons by their bottom edge, which matters when they differ in height
            // and isFitButtons is false.
            jButtons[i].setAlignmentY(1.0f);
            jButtonPanel.add(jButtons[i]);
        }

        if ((directory == BoxLayout.X_AXIS && alignment != SwingConstants.RIGHT)
                || (directory == BoxLayout.Y_AXIS
                        && alignment != SwingConstants.BOTTOM)) {
            jButtonPanel.add(Box.createGlue());
        }
    }

    /**
     * Adds all buttons to a specified panel.
     *
     * @param jButtonPanel
     *            The JPanel to be added buttons to.
     * @param jButtons
     *            Buttons to be added to jButtonPanel.
     * @param directory
     *            Specify how to layout all the buttons. One of
     *            BoxLayout.X_AXIS or BoxLayout.Y_AXIS.
     * @param alignment
     *            Specify how to align all the buttons. One of
     *            SwingConstants.TOP, RIGHT, BOTTOM, LEFT.
     * @param isFitButtons
     *            Specify whether all buttons should have the same size.
     * @param hasBorder
     *            Specify whether the panel has empty border.
     */
    public static void layoutButtonPanel(JPanel jButtonPanel,
            JButton[] jButtons, int directory, int alignment,
            boolean isFitButtons, boolean hasBorder) {
        layoutButtonPanel(jButtonPanel, jButtons, directory, alignment,
                isFitButtons, hasBorder, 3);
    }

    /**
     * Adds all buttons to a specified panel.
     *
     * @param jButtonPanel
     *            The JPanel to be added buttons to.
     * @param jButtons
     *            Buttons to be added to jButtonPanel.
     * @param directory
     *            Specify how to layout all the buttons. One of
     *            BoxLayout.X_AXIS or BoxLayout.Y_AXIS.
     * @param alignment
     *            Specify how to align all the buttons. One of
     *            SwingConstants.TOP, RIGHT, BOTTOM, LEFT.
     * @param isFitButtons
     *            Specify whether all buttons should have the same size.
     */
    public static void layoutButtonPanel(JPanel jButtonPanel,
            JButton[] jButtons, int directory, int alignment,
            boolean isFitButtons) {
        layoutButtonPanel(jButtonPanel, jButtons, directory, alignment,
                isFitButtons, true, 3);
    }

    /**
     * Creates a scrollpane without border.
     *
     * @param view
     *            The JComponent to be veiwed by the scrollpane.
     */
    public static JScrollPane createScrollPaneWithoutBoard(JComponent view) {
        // Suppresses the border by overriding paintBorder instead of setting a null border.
        JScrollPane pane = new JScrollPane(view) {
            private static final long serialVersionUID = 1L;

            @Override
            public void paintBorder(Graphics g) {
                // Do nothing
            }
        };
        // Reuses the view's name so naming-based lookups also find the scroll pane.
        if (view != null && view.getName() != null) {
            pane.setName(view.getName());
        }
        pane.setOpaque(false);
        return pane;
    }

    /**
     * Groups up to eight buttons; <code>null</code> buttons are skipped.
     */
    public static ButtonGroup groupButtons(AbstractButton button1,
            AbstractButton button2) {
        return groupButtons(button1, button2, null, null, null, null, null,
                null);
    }

    public static ButtonGroup groupButtons(AbstractButton button1,
            AbstractButton button2, AbstractButton button3) {
        return groupButtons(button1, button2, button3, null, null, null, null,
                null);
    }

    public static ButtonGroup groupButtons(AbstractButton button1,
            AbstractButton button2, AbstractButton button3,
            AbstractButton button4) {
        return groupButtons(button1, button2, button3, button4, null, null,
                null, null);
    }

    public static ButtonGroup groupButtons(AbstractButton button1,
            AbstractButton button2, AbstractButton button3,
            AbstractButton button4, AbstractButton button5) {
        return groupButtons(button1, button2, button3, button4, button5, null,
                null, null);
    }

    public static ButtonGroup groupButtons(AbstractButton button1,
            AbstractButton button2, AbstractButton button3,
            AbstractButton button4, AbstractButton button5,
            AbstractButton button6) {
        return groupButtons(button1, button2, button3, button4, button5, button6,
                null, null);
    }

    public static ButtonGroup groupButtons(AbstractButton button1,
            AbstractButton button2, AbstractButton button3,
            AbstractButton button4, AbstractButton button5,
            AbstractButton button6, AbstractButton button7) {
        return groupButtons(button1, button2, button3, button4, button5, button6,
                button7, null);
    }

    public static ButtonGroup groupButtons(AbstractButton button1,
            AbstractButton button2, AbstractButton button3,
            AbstractButton button4, AbstractButton button5,
            AbstractButton button6, AbstractButton button7,
            AbstractButton button8) {
        ButtonGroup buttonGroup = new ButtonGroup();
        if (button1 != null) {
            buttonGroup.add(button1);
        }
        if (button2 != null) {
            buttonGroup.add(button2);
        }
        if (button3 != null) {
            buttonGroup.add(button3);
        }
        if (button4 != null) {
            buttonGroup.add(button4);
        }
        if (button5 != null) {
            buttonGroup.add(button5);
        }
        if (button6 != null) {
            buttonGroup.add(button6);
        }
        if (button7 != null) {
            buttonGroup.add(button7);
        }
        if (button8 != null) {
            buttonGroup.add(button8);
        }

        return buttonGroup;
    }

    /**
     * Prohibit invalid numeric spinner editors.
     *
     * @param spinnerConrol
     *            the spinner to be reset
     */
    public static void enableOnlyValidEdits(JSpinner spinnerConrol) {
        JSpinner.DefaultEditor editor =
                (JSpinner.DefaultEditor) spinnerConrol.getEditor();
        JFormattedTextField ftf = editor.getTextField();
        JFormattedTextField.AbstractFormatter formatter = ftf.getFormatter();
        // Assumes the spinner uses a DefaultEditor whose formatter is a DefaultFormatter; any
        // other editor causes a ClassCastException. After this, edits that do not parse are
        // rejected as they are typed.
        DefaultFormatter df = (DefaultFormatter) formatter;
        df.setAllowsInvalid(false);
    }

    public static String takeOutMeta(String htmlString) {
        // Only the first case-sensitive "<META" is renamed to "<META2"; later occurrences and
        // lowercase tags are left unchanged.
        int pos = htmlString.indexOf("<META");

        if (pos != -1) {
            StringBuffer newStr = new StringBuffer(htmlString);
            newStr.replace(pos, pos + "<META".length(), "<META2");
            return newStr.toString();
        } else {
            return htmlString;
        }
    }

    /**
     * Wrap line under specified length.
     */

    public static String wrapString(int maxLen, String s) {
        StringBuilder temp = new StringBuilder();
        String inString = s;

        // Cuts every maxLen characters regardless of word boundaries. For example, maxLen 3 turns
        // "abcdefg" into "abc\ndef\ng". maxLen must be positive, or the loop never terminates.
        while (inString.length() > maxLen) {
            temp.append(inString.substring(0, maxLen));
            temp.append("\n");
            inString = inString.substring(maxLen);
        }
        temp.append(inString.substring(0, inString.length()));

        return temp.toString();
    }

    /**
     * Bind Escape key event to specified JComponent using given action.
     *
     * @param component
     *            the JComponent whose ESCAPE key should be bond.
     * @param action
     *            the action to respond to ESCAPE key
     */
    public static void setEscapeKey(JComponent component, Action action) {
        String keyName = (String) action.getValue(Action.NAME);
        // Falls back to "Escape" when the action has no name or an empty name. The name is the
        // action-map key, so two actions sharing a name overwrite each other.
        keyName = keyName == null ? "Escape" : keyName;
        keyName = keyName.length() == 0 ? "Escape" : keyName;
        // WHEN_IN_FOCUSED_WINDOW fires Escape wherever focus is inside the window, not only on
        // this component.
        component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), keyName);
        component.getActionMap().put(keyName, action);
    }

    public static void setContainerStatus(Container container, boolean on) {
        ReadOnlyUtils.setEnabled(container, on);
    }

    public static void setTableColumnWidth(JTable table, float[] widthRate,
            int totalWidth) {
        UiTableUtils.setTableColumnWidth(table, widthRate, totalWidth);
    }

    /**
     * Sets the enabled state of all components in a container, recursively.
     *
     * @param container
     *            container to set all components as disabled
     * @param enabled
     *            set to true to make all components in container to be
     *            enabled, otherwise disabled.
     */
    public static void setEnabledForAllComponentsInContainer(
            Container container, boolean enabled) {
        if (container == null) {
            return;
        }
        int count = container.getComponentCount();
        for (int i = 0; i < count; ++i) {
            Component comp = container.getComponent(i);
            comp.setEnabled(enabled);
            if (comp instanceof Container) {
                Container contain = (Container) comp;
                setEnabledForAllComponentsInContainer(contain, enabled);
            }
        }
    }

    public static final ImageIcon DEPRECATED_LINUX_ICON = new ImageIcon(
            Toolkit.getDefaultToolkit()
                    .getImage(ConsoleMain.class.getResource("deprecated_linux.png")));

    public static final String NOT_SUPPORTED_ON_NEW_LINUX_TIP = MessageResources
            .getInstance().getString("com.ralrora.scm.console.ui.util.uiutil",
                    "newLinux.tooltip.deprecatedMessage");

    public static final String SETTING_NOT_REQUIRED_STARTING_14_3_RU3_TIP = MessageResources
            .getInstance().getString("com.ralrora.scm.console.ui.util.uiutil",
                    "NotificationPane.tooltip.settingNotRequired.starting_14_3_RU3");

    public static final String CUSTOMIZATION_NOT_SUPPORT_ON_NEW_LINUX_TIP = MessageResources
            .getInstance().getString("com.ralrora.scm.console.ui.util.uiutil",
                    "newLinux.tooltip.deprecatedMessage");

    public static final String ALWAYS_ENABLED_ON_NEW_LINUX_TIP = MessageResources
            .getInstance().getString("com.ralrora.scm.console.ui.util.uiutil",
                    "newLinux.tooltip.deprecatedMessage");

    public static final String NEW_LINUX_RUNS_FULL_SCAN = MessageResources
            .getInstance().getString("com.ralrora.scm.console.ui.util.uiutil",
                    "newLinux.tooltip.deprecatedMessage");

    public static JPanel getTopBannerWithLogo(final String title,
            final String content) {
        JPanel panel = new JPanel();
        panel.setBackground(UIColorUtilities.BANNER_BACKGROUND);
        panel.setPreferredSize(new Dimension(
                panel.getPreferredSize().width, headerHeight));

        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(UIFontUtilities.TITLE_FONT);
        JLabel contentLabel = new JLabel(content);

        JPanel pane = new JPanel(new GridBagLayout());
        pane.add(titleLabel, new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 0), 0, 0));
        pane.add(contentLabel, new GridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 0), 0, 0));
        pane.add(new JLabel(ConsoleMain.ralroraLogoIcon),
                UiUtilities.getGridBagConstraints(1, 0, 1, 2, 1.0, 1.0,
                        GridBagConstraints.EAST, 0, 0, 0, 0,
                        15, 0, 0));
        pane.setOpaque(false);

        panel.setLayout(new GridBagLayout());
        panel.add(pane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        panel.add(new JSeparator(), new GridBagConstraints(0, 1,
                GridBagConstraints.REMAINDER, 0, 1.0, 0.0, GridBagConstraints.SOUTH,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        return panel;
    }

    /**
     * Gets the label
     * 
     * @param tip
     *            the tip of the label
     * @return the deprecated label on Linux platform
     */
    public static JLabel getDeprecatedOnLinuxLabel(String tip) {
        JLabel deprecatedLinuxOptionJLabel = new JLabel(DEPRECATED_LINUX_ICON,
                JLabel.RIGHT);
        deprecatedLinuxOptionJLabel.setToolTipText(tip);
        return deprecatedLinuxOptionJLabel;
    }
    
    /**
     * Gets the panel for deprecatation option on Linux platform
     * 
     * @param title
     *            the title for the option
     * @param tip
     *            the tip of the label
     * @return the deprecated panel on Linux platform
     */
    public static JPanel getDeprecatedOnLinuxPanel(String title, String tip) {
        final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.setOpaque(false);
        JLabel label = new JLabel(title);
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        Font font = label.getFont();
        // XOR toggles the bold bit, so a font that is already bold becomes plain rather than
        // staying bold.
        label.setFont(font.deriveFont(font.getStyle() ^ Font.BOLD));
        panel.add(label);
        panel.add(getDeprecatedOnLinuxLabel(tip));
        return panel;
    }
    
    /**
     * Sets the top level window's cursor to default.
     *
     * @param comp
     *            the component from which we try to get the top level window
     */
    public static void setDefaultCursor(JComponent comp) {
        JRootPane rootPane = SwingUtilities.getRootPane(comp);
        if (rootPane != null) {
            // Hides the glass pane and removes all of its motion listeners, including ones not
            // added by setWaitCursor.
            Component glassPane = rootPane.getGlassPane();
            glassPane.setVisible(false);
            MouseMotionListener[] mouseListeners =
                    glassPane.getMouseMotionListeners();
            if (mouseListeners != null) {
                for (int i = 0; i < mouseListeners.length; i++) {
                    glassPane.removeMouseMotionListener(mouseListeners[i]);
                }
            }
        }
        Component root = SwingUtilities.getRoot(comp);
        if (root != null) {
            root.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Sets the top level window's cursor to wait cursor.
     *
     * @param comp
     *            the component from which we try to get the top level window
     */
    public static void setWaitCursor(JComponent comp) {

        JRootPane rootPane = SwingUtilities.getRootPane(comp);
        if (rootPane != null) {
            Component glassPane = rootPane.getGlassPane();
            // A visible glass pane with a listener that does nothing captures mouse events, so the
            // window ignores the mouse while waiting. Each call adds another listener, and
            // setDefaultCursor removes them all.
            glassPane.setVisible(true);
            MouseMotionAdapter mouseMotionAdapter =
                    new MouseMotionAdapter() { //NOPMD
                    };
            glassPane.addMouseMotionListener(mouseMotionAdapter);
        }
        Component root = SwingUtilities.getRoot(comp);
        if (root != null) {
            root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public static JPanel getBottomPaneWithHelpButton(JButton[] buttons) {
        // Expects at least three buttons. Index 0 sits on the left as the help button, and buttons
        // 1 and 2 are right-aligned with equal sizes.
        fitJComponent(new JButton[] {
                buttons[1], buttons[2]
        });
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(buttons[0]);
        panel.add(Box.createHorizontalGlue());
        panel.add(buttons[1]);
        panel.add(Box.createHorizontalStrut(3));
        panel.add(buttons[2]);
        return panel;
    }

    public static Dimension getMaxDimension(Dimension d1, Dimension d2) {
        if (d1 == null) {
            // A null argument is ignored. Both null gives 0x0. Otherwise the result takes the
            // larger width and the larger height separately, e.g. 10x50 and 30x20 give 30x50.
            return d2 == null ? new Dimension(0, 0) : d2;
        } else if (d2 == null) {
            return d1;
        } else {
            return new Dimension(Math.max(d1.width, d2.width),
                    Math.max(d1.height, d2.height));
        }
    }
    
    public static boolean isReplicating(Partner partner) {
        ReplicationState replicationState = null;
        // Any exception from the lookup is logged and treated as "not replicating" instead of
        // reaching the caller.
        try {
            replicationState = ServerHandler.getLocalReplicationState(partner);
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
        if (replicationState == null) {
            return false;
        }
        String clientIp =
                replicationState.getReplicatorClientSourceSiteServerIp();
        if (clientIp == null || clientIp.length() < 1) {
            return false;
        }
        Integer status = replicationState.getOptReplicatorClientStatus();
        // Only a non-null status other than IDLE or CANCELED counts as replicating; a missing
        // state, a failed lookup or an empty source IP all yield false.
        return status != null && !status.equals(ReplicationState.IDLE)
                && !status.equals(ReplicationState.CANCELED);
    }

    public static JPanel getButtonPanel(JButton[] buttons, int axis,
            int alignment, boolean isFitButtons) {
        JPanel buttonPanel = new JPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            public void paintComponent(Graphics g) {
                // Paints only when not opaque, filling with the background color. Both gradient
                // ends use the same color, so the fill is solid.
                if (!this.isOpaque()) {
                    Graphics2D g2d = (Graphics2D) g;
                    Paint oldPaint = g2d.getPaint();
                    g2d.setPaint(new GradientPaint(0, 0, this.getBackground(),
                            0, this.getHeight(), this.getBackground()));
                    g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
                    g2d.setPaint(oldPaint);
                }
            }
        };
        UIUtilities.layoutButtonPanel(buttonPanel, buttons, axis, alignment,
                isFitButtons, false);
        return buttonPanel;
    }
    
    public static JPanel getPanel(JComponent[] components, int axis) {
        JPanel parentPanel = new JPanel();
        parentPanel.setLayout(new BoxLayout(parentPanel, axis));
        for (int i = 0; i < components.length; i++) {
            parentPanel.add(components[i]);
        }
        return parentPanel;
    }
    
    public static File getUsersMyDocumentsDir() {
        // Creates a JFileChooser just to reach the platform file system view.
        FileSystemView fileSystemView = new JFileChooser().getFileSystemView();
        return fileSystemView.getDefaultDirectory();
    }
    
    public static boolean isValidServer(String server) {
        boolean ret = false;
        // Accepts either "host:port" with a numeric port, or a bare host with no colon at all.
        // "a:80" and "a" match; "a:" and "a:b" do not, and an IPv6 literal such as "::1" fails
        // because it has colons but no trailing digit-only port.
        String serverPattern = ".+:\\d+|[^:]+";
        Pattern p = Pattern.compile(serverPattern);
        Matcher m = p.matcher(server);
        ret = m.matches();
        return ret;
    }
    
    public static JPanel appendOSIcon(Component component, boolean appendWinIcon,
            boolean appendMacIcon) {
        JPanel panelWithOsIcon = new JPanel();
        panelWithOsIcon.setBackground(component.getBackground());        
        FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
        panelWithOsIcon.setLayout(flowLayout);
        flowLayout.setVgap(0);
        panelWithOsIcon.add(component);
        if (appendWinIcon) {
            panelWithOsIcon.add(CreateOSLabelUtil.createWinLabel());
        } 
        if (appendMacIcon) {
            panelWithOsIcon.add(CreateOSLabelUtil.createMacLabel());
        }
        return panelWithOsIcon;
    }

    public static void showHTMLMessageDialog(JFrame owner, String prefix,
            String urlText, String suffix, String url, String title,
            int type, boolean hide) {
        if (hide) {
            // When hide is true nothing is shown; the text goes to standard output instead.
            System.out.println(prefix + "(" + url + ")" + suffix);
        } else {
            JOptionPane.showMessageDialog(owner, new DescriptionHTMLLabel(
                    prefix, urlText, suffix, url), title, type);
        }
    }
    
    /**
    * Answers whether the given param String does not contain a potential script injection
    * @param val
    *      the String to validate
    */
   public static boolean validateNoScriptParams(String val) {
       if (val != null) {
           // Matching is case-insensitive on the input only, so the filter entries must be
           // lowercase to match. A null value passes.
           val = val.toLowerCase();
           // Returns false on the first filter entry found anywhere in the value, so a match
           // inside a longer word also fails validation.
           for (int i = 0; i < ConstantValue.INPUT_VALIDATION_SCRIPT_FILTER_PARAMS.length; i++) {
               if (val.indexOf(ConstantValue.INPUT_VALIDATION_SCRIPT_FILTER_PARAMS[i]) > -1) {
                   return false;
               }
           }
       }

       return true;
   }

   /**
    * Answers whether the given param String does not contain a potential html injection
    * @param val
    *      the String to validate
    */
   public static boolean validateNoHtmlParams(String val) {
       if (val != null) {
           val = val.toLowerCase();
           for (int i = 0; i < ConstantValue.INPUT_VALIDATION_HTML_FILTER_PARAMS.length; i++) {
               if (val.indexOf(ConstantValue.INPUT_VALIDATION_HTML_FILTER_PARAMS[i]) > -1) {
                   return false;
               }
           }
       }

       return true;
   }
   
   public static boolean isLocalHostAddress(String hostAddress) {
       boolean isLocalIP = false;
       try {
           Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
           while (interfaces.hasMoreElements()) {
               NetworkInterface networkInterface = interfaces.nextElement();
               if (networkInterface != null) {
                   Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                   while (addresses.hasMoreElements()) {
                       InetAddress address = addresses.nextElement();
                       // Exact textual match against each interface address. Host names and
                       // differently written forms of the same IP do not match. On SocketException
                       // the result is false.
                       if (address.getHostAddress().equals(hostAddress)) {
                           isLocalIP = true;
                       }
                   }
               }
           }
       } catch (SocketException ex) {
           LoggerUtilities.logException(ex);
       }
       return isLocalIP;
   }
   
   public static void updateProgressStatus(final SimpleProgressDlg dlg, final int progress) {
       System.out.println("UIUtilities >> updateProgressStatus, isEventDispatchThread: " + SwingUtilities.isEventDispatchThread());
       // Dialog updates must run on the event thread, so calls from other threads are queued.
       // Unlike disposeProgressStatus, this does not wait.
       if (SwingUtilities.isEventDispatchThread()) {
           if (dlg != null) {
               dlg.updateProgress(progress);
           }
       } else {
           SwingUtilities.invokeLater(new Runnable() {
               @Override
               public void run() {
                   if (dlg != null) {
                       dlg.updateProgress(progress);
                   }
               }
           });
       }
   }
   
   public static void initProgressStatus(final SimpleProgressDlg dlg, final boolean skipForWebConsole) {
       // The dialog is not shown when skipForWebConsole is set and AjaxSwing
       // (web console) is running.
       LoggerUtilities.log("UIUtilities >> initProgressStatus, skipForWebConsole: " + skipForWebConsole);
       if (!skipForWebConsole || !AjaxSwingCommonUtil.isAjaxSwingRunning()) {
           // Always queued, even on the event thread, so the dialog shows after the current event
           // completes. dlg must be non-null here.
           SwingUtilities.invokeLater(() -> {
               dlg.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
               dlg.setVisible(true);
           });
       }
   }
   
   public static void disposeProgressStatus(final SimpleProgressDlg dlg) {
       System.out.println("UIUtilities >> disposeProgressStatus, isEventDispatchThread: " + SwingUtilities.isEventDispatchThread());
       
       if (SwingUtilities.isEventDispatchThread()) {
           if (dlg != null) {
               dlg.dispose();
           }
       } else {
           try {
               // Waits until disposal has actually happened, so callers can rely on the dialog
               // being gone when this returns. An interruption or failure is only logged.
               SwingUtilities.invokeAndWait(new Runnable() {
                   @Override
                   public void run() {
                       if (dlg != null) {
                           dlg.dispose();
                       }
                   }
               });
           } catch (InvocationTargetException | InterruptedException exc) {
               ConsoleLogger.log(exc);
           }
       }
   }
}
