/*
 * Shows a modal dialog listing the known security risks from PolicyHandler, minus the names passed
 * to setList, as table rows with a checkbox column and a log-only option. Construction builds the
 * layout once. setList must be called before setData, which fills and sorts the shared riskModel;
 * the table, its mouse listener, the sorter and commit all read that model. Releasing the mouse
 * over a cell under the security-risk heading opens that row's help page through HelpUtil. The
 * commit override copies the checked rows and the checkbox state into fields that
 * getSelectedKnowRisks and getLog return afterwards.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJTable;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.override.logicobject.KnownSecurityUIObject;
import com.ralrora.scm.console.ui.util.CustomTableModel;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxEditor;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class KnownSecurityRiskDlg extends DialogBase
{
    private static final long serialVersionUID = 1L;

    /**
     * Singleton used for every localized string here; it is read while the static TABLE_TITLE
     * array is built, so it must be declared above that array or it would still be null there.
     */
    private static final MessageResources MSGRES = MessageResources
            .getInstance();

    /**
     * First argument of every MSGRES.getString lookup in this dialog.
     */
    private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override";

    HtmlEnabledJTable gehRiskTable = null;

    JCheckBox gehLogCheckBox = null;

    /**
     * Headings for the nine columns in model order; index 0 is empty because that column only
     * holds checkboxes, and index 1 is also how the mouse listener recognizes the security-risk
     * column.
     */
    private static final String[] TABLE_TITLE = { "",
            MSGRES.getString(KnownSecurityRiskDlg.GEH,
                    "KnownSecurityRiskDlg.table.securityRisk"),
            MSGRES.getString(KnownSecurityRiskDlg.GEH,
                    "KnownSecurityRiskDlg.table.riskCategory"),
            MSGRES.getString(KnownSecurityRiskDlg.GEH,
                    "KnownSecurityRiskDlg.table.overallRating"),
            MSGRES.getString(KnownSecurityRiskDlg.GEH,
                    "KnownSecurityRiskDlg.table.privacyImpact"),
            MSGRES.getString(KnownSecurityRiskDlg.GEH,
                    "KnownSecurityRiskDlg.table.performance"),
            MSGRES.getString(KnownSecurityRiskDlg.GEH,
                    "KnownSecurityRiskDlg.table.stealth"),
            MSGRES.getString(KnownSecurityRiskDlg.GEH,
                    "KnownSecurityRiskDlg.table.removal"),
            MSGRES.getString(KnownSecurityRiskDlg.GEH,
                    "KnownSecurityRiskDlg.table.dependency") };

    /**
     * Defaults to false and is changed only by setLog or by commit.
     */
    private boolean gehLogOnly = false;

    /**
     * Null until commit stores an array; afterwards it holds exactly the checked rows, possibly
     * none.
     */
    private KnownSecurityUIObject[] selectedKnowRisks;

    /**
     * Names already present; setData skips any fetched risk whose name is in this list and throws
     * NullPointerException if setList was never called.
     */
    ArrayList<String> gehKnownRiskList;

    /**
     * Created in getTablePanel during initialize, so it is non-null once either constructor
     * returns.
     */
    SortableTableModel riskModel = null;

    /**
     * Creates dialog for adding known security risks in GEH.
     */
    public KnownSecurityRiskDlg()
        {
            // Modal dialog owned by the console frame; initialize runs first so the dialog already
            // has its packed size when it is centered.
            super(
                    Manager.getFrame(),
                    KnownSecurityRiskDlg.MSGRES
                            .getString(
                                    KnownSecurityRiskDlg.GEH,
                                    "KnownSecurityRiskDlg.title"),
                    true);
            initialize();
            UiUtilities.centerComponent(this);
        }

    public KnownSecurityRiskDlg(final String securityRiskName)
        {
            // Builds the same layout as the no-argument constructor and differs only in the title
            // key.
            super(
                    Manager.getFrame(),
                    KnownSecurityRiskDlg.MSGRES
                            .getString(
                                    KnownSecurityRiskDlg.GEH,
                                    "KnownSecurityRiskDlg.title.edit"),
                    true);
            initialize();
            UiUtilities.centerComponent(this);
        }

    /**
     * setList.
     * 
     * @param knownRiskList
     *            -list of existing known security risks of GEH to display
     */
    public void setList(final ArrayList<String> knownRiskList)
        {
            // Keeps the caller's list itself, not a copy, so later changes to it affect the next
            // setData call.
            gehKnownRiskList = knownRiskList;
        }

    /**
     * setData.
     * 
     * @throws ConsoleException
     *             console exceptions
     */
    void setData() throws ConsoleException
        {
            // If fetching the risks throws ConsoleException, it propagates before any row is
            // added.
            final ArrayList<KnownSecurityUIObject> knownRisks = PolicyHandler
                    .getKnownSecurityRisks();
            for (int i = 0; i < knownRisks.size(); i++)
                {
                    final KnownSecurityUIObject kObj = knownRisks.get(i);
                    // Filters by exact name match through contains; with a list of A and B and
                    // fetched risks A and C, only C becomes a row.
                    if (!gehKnownRiskList.contains(kObj.getSecurityRisk()))
                        {
                            riskModel.addRow(kObj);
                        }
                }
            // select first row
            if (gehRiskTable.getRowCount() > 0)
                {
                    gehRiskTable.setRowSelectionInterval(0, 0);
                }
            // Sorts ascending by view column 1, the security-risk name, which uses the plain-text
            // branch of HTMLSortableTableModel.sortTable while that column sits at its original
            // position.
            riskModel.sortTable(1, true);
        }

    private void initialize()
        {
            final Container cont = getContentPane();
            cont.setLayout(new BorderLayout());
            final JPanel newPanel = new JPanel();
            // Stacks heading, table and checkbox panel vertically with 10-pixel struts between
            // them; the button panel goes below in the SOUTH slot.
            final BoxLayout layout = new BoxLayout(newPanel, BoxLayout.Y_AXIS);
            newPanel.setLayout(layout);
            newPanel.add(new AvTemplatePane(
                    KnownSecurityRiskDlg.MSGRES
                            .getString(
                                    KnownSecurityRiskDlg.GEH,
                                    "KnownSecurityRiskDlg.heading.label"),
                    KnownSecurityRiskDlg.MSGRES
                            .getString(
                                    KnownSecurityRiskDlg.GEH,
                                    "KnownSecurityRiskDlg.heading.desc")));
            newPanel.add(Box.createVerticalStrut(10));
            newPanel.add(getTablePanel());
            newPanel.add(Box.createVerticalStrut(10));
            newPanel.add(getCheckBoxPanel());
            newPanel.add(Box.createVerticalStrut(10));
            cont.add(newPanel, BorderLayout.CENTER);
            cont.add(getButtonPanel(), BorderLayout.SOUTH);
            // Sizes the dialog from the preferred sizes, including the table viewport set in
            // getTablePanel.
            pack();
        }

    /**
     * getContentSensitiveHelpToken.
     * 
     * @return helpToken
     */
    @Override
    public String getContentSensitiveHelpToken()
        {
            // Fixed token naming this dialog's context help topic.
            return "sesm_policies_dialog_geh_override_add_sro_kr";
        }

    JPanel getTablePanel()
    {
        final JPanel groupPanel = new JPanel();
        // Column 0 is forced editable so its checkbox editor can run; every other column keeps the
        // base model's answer.
        riskModel = new HTMLSortableTableModel()
        { 
                private static final long serialVersionUID = 1L;

                @Override
                public boolean isCellEditable(final int row, final int col)
                    { 
                        if (col == 0)
                          {
                           return true;
                          }
                        return super.isCellEditable(row, col);
                    }
            };
        riskModel.setColumnNames(KnownSecurityRiskDlg.TABLE_TITLE);
        riskModel.setEditMode(false); 
        gehRiskTable = new HtmlEnabledJTable(riskModel);
        riskModel.addMouseListenerToHeaderInTable(gehRiskTable);

        gehRiskTable.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(final MouseEvent e)
                {
                    // Works from the click point, not the selection, because row selection is
                    // switched off below; -1 means the release was outside any row.
                    final int selRow = gehRiskTable.rowAtPoint(e.getPoint()); 
                    if (selRow != -1)
                      { 
                        final int column = gehRiskTable.columnAtPoint(
                                e.getPoint());
                        // Matches the column by heading text instead of index, so the link still
                        // opens from the security-risk column after the user drags columns into a
                        // new order.
                        if (column != -1
                                && KnownSecurityRiskDlg.TABLE_TITLE[1]
                                        .equals(gehRiskTable
                         .getColumnName(column)))
                           {
                            showURL(selRow);
                           } 
                      } 
                } 
            }); 
        TableColumn column = gehRiskTable.getColumnModel().getColumn(0); 
        final CheckBoxRenderer renderer = new CheckBoxRenderer(true);
        column.setCellRenderer(renderer);
        // The editor's updateModel hook is overridden to do nothing, so this editor makes no model
        // update through that hook; commit reads each row's isSelected value instead.
        column.setCellEditor(new CheckBoxEditor(gehRiskTable)
        {
                private static final long serialVersionUID = 1L;

                @Override
                protected void updateModel(final TableModel tableModel,
                        final int selIndex)
                  {
                  } 
            }); 
        // Caps the checkbox column at the renderer's preferred width so it never stretches.
        column.setMaxWidth(renderer.getPreferredSize().width);
        // name
        column = gehRiskTable.getColumnModel().getColumn(1);
        final JNameCellRenderer nameRenderer = new JNameCellRenderer();
        column.setCellRenderer(nameRenderer); 
        JLabel testLabel = new JLabel(KnownSecurityRiskDlg.TABLE_TITLE[1]);
        // The name column gets at least twice its heading width; a 90-pixel heading gives a
        // 180-pixel minimum.
        column.setMinWidth(testLabel.getPreferredSize().width * 2); 
        // Each test label is built just before its column is fetched, so label and column index
        // always match.
        testLabel = new JLabel(KnownSecurityRiskDlg.TABLE_TITLE[2]);
        // risk category
        column = gehRiskTable.getColumnModel().getColumn(2);
        // Columns 2 to 7 each get 1.4 times their heading width, truncated by the int cast: a
        // 61-pixel heading gives 85 from 85.4. The dependency column, index 8, keeps the default
        // minimum.
        column.setMinWidth(
                    (int) (testLabel.getPreferredSize().width * 1.4));
        testLabel = new JLabel(KnownSecurityRiskDlg.TABLE_TITLE[3]);
        // overall rating
        column = gehRiskTable.getColumnModel().getColumn(3);
        column.setMinWidth((int) (testLabel.getPreferredSize().width
                    * 1.4)); 
        testLabel = new JLabel(KnownSecurityRiskDlg.TABLE_TITLE[4]);
        // privacy impact 
        column = gehRiskTable.getColumnModel().getColumn(4);
        column.setMinWidth((int) (testLabel.getPreferredSize().width
                    * 1.4)); 
        testLabel = new JLabel(KnownSecurityRiskDlg.TABLE_TITLE[5]);
        column = gehRiskTable.getColumnModel().getColumn(5);
        column.setMinWidth((int) (testLabel.getPreferredSize().width
                    * 1.4)); 
        testLabel = new JLabel(KnownSecurityRiskDlg.TABLE_TITLE[6]);
        column = gehRiskTable.getColumnModel().getColumn(6);
        column.setMinWidth((int) (testLabel.getPreferredSize().width
                    * 1.4)); 
        testLabel = new JLabel(KnownSecurityRiskDlg.TABLE_TITLE[7]);
        // removal
        column = gehRiskTable.getColumnModel().getColumn(7);
        column.setMinWidth((int) (testLabel.getPreferredSize().width
                    * 1.4));

        ((DefaultTableCellRenderer) gehRiskTable.getTableHeader()
                .getDefaultRenderer())
                .setHorizontalAlignment(SwingConstants.CENTER);

        ((JLabel) gehRiskTable
                .getDefaultRenderer(gehRiskTable
                        .getColumnClass(2)))
                .setHorizontalAlignment(SwingConstants.CENTER);

        // setMinWidth has already widened any narrower column, so this total includes the minimums
        // set above.
        final int width = gehRiskTable.getColumnModel()
                .getTotalColumnWidth();
        // The viewport shows about 47 percent of the total column width and ten rows: a total of
        // 1000 pixels, row height 16 and margin 1 give 470 by 170.
        final Dimension size = new Dimension((int) (width * .47),
                    (gehRiskTable.getRowHeight()
                        + gehRiskTable.getRowMargin())
                    * 10);
        gehRiskTable.setPreferredScrollableViewportSize(size); 
        // With auto-resize off the columns keep their widths, and the scroll pane adds a
        // horizontal scrollbar when they exceed the viewport.
        gehRiskTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        gehRiskTable.setRowSelectionAllowed(false); 
        gehRiskTable.putClientProperty(
                "disableEditableTableScrolling", "false"); 
        // The 20-pixel side margins match the checkbox panel, so the table and checkbox line up.
        groupPanel.setBorder(BorderFactory
                    .createEmptyBorder(0, 20, 0, 20));
        groupPanel.setLayout(new BorderLayout());
        final JScrollPane pane = new JScrollPane(gehRiskTable);
        groupPanel.add(pane, BorderLayout.CENTER);
        return groupPanel;
    }

    private void showURL(final int selRow)
        {
            final KnownSecurityUIObject rowObject =
                    (KnownSecurityUIObject) riskModel
                        .getRow(selRow);
            try
                {
                    HelpUtil.showKnownSecurityUIObject(rowObject);
                }
            catch (final URISyntaxException e)
                {
                    // A malformed link is only logged, so the dialog stays open and unchanged.
                    LoggerUtilities.logException(e);
                }
        }

    JPanel getCheckBoxPanel()
        {
            final JPanel newPanel = new JPanel();
            final BoxLayout layout = new BoxLayout(
                    newPanel, BoxLayout.X_AXIS);
            newPanel.setLayout(layout);
            // Created only once, so repeated calls reuse the same checkbox, and setLog, commit and
            // the panel all see one component.
            if (gehLogCheckBox == null)
                {
                    gehLogCheckBox = new JCheckBox(
                            KnownSecurityRiskDlg.MSGRES
                                    .getString(
                                            KnownSecurityRiskDlg.GEH,
                                            "KnownSecurityRiskDlg.checkbox"));
                }
            newPanel.add(gehLogCheckBox);
            final JPanel bPanel = new JPanel(
                    new BorderLayout());
            // Placing the row in WEST keeps the checkbox at its preferred width, aligned to the
            // left.
            bPanel.add(newPanel, BorderLayout.WEST);
            bPanel.setBorder(BorderFactory
                        .createEmptyBorder(0, 20, 0, 20));
            return bPanel;
        }

    /**
     * getSelectedKnowRisks.
     * 
     * @return new array collection of selected SecurityRisks
     */
    public KnownSecurityUIObject[] getSelectedKnowRisks()
        {
            // Returns a shallow copy: callers can replace entries without touching the stored
            // array, but the risk objects themselves are shared. Null means commit has not stored
            // an array yet.
            return selectedKnowRisks == null ? null
                    : selectedKnowRisks.clone();
        }

    /**
     * getLog.
     * 
     * @return log only state.
     */
    public boolean getLog()
        {
            return gehLogOnly;
        }

    /**
     * setLog.
     * 
     * @param log
     *            -log only
     */
    public void setLog(final boolean log)
        {
            gehLogOnly = log;
            // The checkbox exists from construction on, because initialize builds it.
            gehLogCheckBox.setSelected(log);
        }

    /**
     * Stores the checked rows of the table and the log only state.
     */
    @Override
    protected void commit()
        {
            // Without a table, nothing is stored and both results keep their previous values.
            if (gehRiskTable == null)
                {
                    return;
                }
            // Two passes: the first counts checked rows so the array can be sized exactly, and the
            // second fills it in row order. Rows checked, unchecked, checked give an array of rows
            // 0 and 2.
            int count = 0;
            for (int index = 0; index < riskModel.getRowCount(); index++)
                {
                    final KnownSecurityUIObject risk = (KnownSecurityUIObject) riskModel
                            .getRow(index);
                    if (risk.isSelected())
                    {
                     count++;
                    } 
                } 
            selectedKnowRisks = new KnownSecurityUIObject[count];
            // With no row checked, the stored array is empty rather than null.
            if (count <= 0)
              { 
               return; 
               } 
            int selectedIndex = 0;
            // Stops as soon as count entries are filled, so the loop never writes past the array.
            for (int index = 0; index < riskModel.getRowCount()
                        && selectedIndex < count; index++)
                  {
                    final KnownSecurityUIObject risk = (KnownSecurityUIObject) riskModel
                            .getRow(index);                 
                    if (risk.isSelected())
                    {
                               selectedKnowRisks[selectedIndex] = risk;
                               selectedIndex++;
                    }
                  }
            // The log-only flag is taken from the checkbox only when at least one risk is checked.
            // setLog also updates the checkbox.
            gehLogOnly = gehLogCheckBox.isSelected();
    }

    /**
     * Renders the name column with one JLabel reused for every cell; it ignores the selection and
     * focus flags, so cells get no highlight. A value that is neither a String nor null throws
     * ClassCastException.
     */
    public static class JNameCellRenderer extends JLabel
                implements TableCellRenderer
    { 
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(final JTable table,
                    final Object value, final boolean isSelected,
                    final boolean hasFocus, final int row,
                    final int column)
            {
                setText((String) value);
                return this;
            }
             
        }

    /**
     * Model whose name-column sort compares each row's plain-text value instead of the displayed
     * HTML; every other column uses the base sort.
     */
    private class HTMLSortableTableModel extends SortableTableModel
      { 
        private static final long serialVersionUID = 1L;
        HTMLSortableTableModel() 
        { 
         super(false);
        } 

        /**
         * Sorts the table according to the given view column index
         * 
         * @param columnViewIndex
         *            The view column index to sort this table on.
         * @param isAscending
         *            true if sort ascending, false if sort descending
         */
        @Override
        public void sortTable(final int columnViewIndex,
                    final boolean isAscending)
          { 
            // Translates the view column to its model index, so a moved name column is still
            // recognized as column 1.
            final int column = gehRiskTable
                    .convertColumnIndexToModel(columnViewIndex);
            if (column != 1)
              {
                super.sortTable(column, isAscending);
              }
            else
              { 
                // With no row data or an out-of-range column, the model is left untouched.
                if (getDataVector() == null
                        || column > getColumnCount())
                  {
                    return;
                  }
                // Updates the inherited sort-state fields before reordering the rows.
                this.isAscending = isAscending;
                sortedColumn = column;
                final Vector<TableRow> data = getDataVector();
                Collections.sort(data, new HTMLRowComparator(this,
                        column, isAscending));
                // Stores the sorted vector back and fires a full data-change event so the table
                // repaints every row.
                setDataVector(data);
                fireTableDataChanged();
              }
          } 
              } 

    /**
     * Orders rows, which must be KnownSecurityUIObject instances, by their non-HTML value; of the
     * constructor arguments only the direction is kept.
     */
    class HTMLRowComparator implements Comparator<TableRow>
      { 
        private boolean ascending;
        public HTMLRowComparator(final CustomTableModel model,
                    final int column,
                    final boolean ascending) 
        {
            this.ascending = ascending; 
               }
        @Override
        public int compare(final TableRow row1, final TableRow row2)
            { 
                // Descending order negates the result, which also moves null rows and null values
                // from first to last.
                int ret = compareInternal(row1, row2); 
                if (!ascending)
                    {
                      ret = -ret;
                    }  
                return ret;   
            } 

            public int compareInternal(final TableRow row1,
                    final TableRow row2)
                { 
                    // Null rows, and then null values, sort before non-null ones.
                    if (row1 == null && row2 == null)
                      {
                      return 0;              
                      }   
                    if (row1 == null)
                      {
                         return -1;
                      }  
                    if (row2 == null)
                      {
                         return 1;
                      } 
                    final Object o1 =
                            ((KnownSecurityUIObject) row1)
                                    .getNonHTMLValueAt();
                    final Object o2 =
                            ((KnownSecurityUIObject) row2)
                                    .getNonHTMLValueAt();
                    if (o1 == null && o2 == null)
                      {
                       return 0;
                      } 
                    if (o1 == null)
                      {
                       return -1;
                      } 
                    if (o2 == null)
                      {
                       return 1;
                      } 
                    int result = 0;  
                    // Case-insensitive compare clamped to -1, 0 or 1. In an English locale "beta"
                    // against "Alpha" gives a positive result, so Alpha sorts first when
                    // ascending. A non-String value throws ClassCastException.
                    result = stringCompare((String) o1, (String) o2, false);
                    if (result < 0)
                      {
                       return -1;
                      } 
                    if (result > 0)
                      {
                       return 1;
                      } 
                    return 0;
                } 
    }
    private int stringCompare(final String source, final String target,
            final boolean isCaseSensitive) {
        final Locale locale = Locale.getDefault();
        final String language = locale.getLanguage();
        // For any English-language locale, order follows UTF-16 character codes, so an accented
        // letter such as é sorts after z.
        if ("en".equalsIgnoreCase(language)) {
            // USE ASCII ORDER FOR ENGLISH LOCALE
            if (isCaseSensitive) {
                return (source.compareTo(target));
            }
            return (source.compareToIgnoreCase(target));
        }
        // A Collator for the default locale handles every non-English language.
        final Collator collator = Collator.getInstance();
        if (isCaseSensitive) {
            collator.setStrength(Collator.TERTIARY);
        } else {
            // SECONDARY ignores case but not accents: in a German locale "apfel" and "Apfel"
            // compare equal while "Apfel" and "Äpfel" do not. TERTIARY also separates case.
            collator.setStrength(Collator.SECONDARY);
        }
        return (collator.compare(source, target));
    }
}
