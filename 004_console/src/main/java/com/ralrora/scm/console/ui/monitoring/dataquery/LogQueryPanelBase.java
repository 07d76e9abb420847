/*
 * Builds a log query screen with a log type selector, placed under an optional subclass criteria
 * panel, and a result table. Searching loads a LogTreeItem built from the chosen type and the
 * search criteria into that table while a wait cursor is shown. Subclasses supply the log types
 * and the search fields. A type change refills those fields and resets the search model.
 * initialize() must create the combo box before the inherited initialization runs.
 */
package com.ralrora.scm.console.ui.monitoring.dataquery;

import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LogTreeItem;
import com.ralrora.scm.console.ui.monitoring.logviewer.LogViewPanel;
import com.ralrora.scm.console.ui.util.QueryPanelBase;
import com.ralrora.scm.console.ui.util.ResultTablePanel;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.UIText;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The LogQueryPanelBase.java is the base panel for log query ui
 * This panel extends QueryPanelBase and overrides some methods to show
 * an extra combox for the log type selection
 * It uses LogTreeItem to get the log data from the server and then uses
 * LogViewPanel to show the data in tables.
 */
public abstract class LogQueryPanelBase extends QueryPanelBase {
  private JLabel jLLogType = new JLabel(DataqueryMessages.getString("LogQueryPanelBase.SelectLogType")); //$NON-NLS-1$

  // log type selection; sub-classes supply it through initialLogTypeComboBox()
  protected JComboBox jCmbLogType;

  protected JButton jBExport = new JButton(UIText.get(1031));
  protected JButton jBClear = new JButton(UIText.get(515));

  protected LogQueryPanelBase(String name) {
    super(name);
  }

  /**
   * The combo box comes from the subclass hook before super.initialize(), because
   * getCriteriaPanel, createLogTreeItem and searchCriteriaChanged all dereference jCmbLogType and
   * would throw NullPointerException while it is still null.
   */
  protected void initialize() {
    // initial here to make sure the subclass is ready
    jCmbLogType = initialLogTypeComboBox();
    super.initialize();
  }

  protected JPanel getCriteriaPanel() {
    initialCriteriaLabelAndSearchButton();
    //initial search criteria panel
    JPanel searchCriteriaPanel = initialSearchCriteriaPanel();
    jLLogType.setFont(jLLogType.getFont().deriveFont(Font.BOLD, 12f));
    Dimension dim = jCmbLogType.getPreferredSize();
    // Capping the maximum at the preferred size keeps the horizontal BoxLayout from stretching the
    // combo box across the row; the glue added after it takes the spare width instead.
    jCmbLogType.setMaximumSize(dim);
    // Each selection change goes through searchCriteriaChanged, so the search field list always
    // matches the log type now selected.
    jCmbLogType.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        searchCriteriaChanged();
      }
    });

    JPanel jLogTypePanel = new JPanel();
    jLogTypePanel.setLayout(new BoxLayout(jLogTypePanel, BoxLayout.X_AXIS));
    jLogTypePanel.add(jLLogType);
    jLogTypePanel.add(jCmbLogType);
    jLogTypePanel.add(Box.createGlue());

    JPanel jSearchComps = new JPanel(new VerticalFlowLayout());
    // initialSearchCriteriaPanel returns null unless a subclass overrides it, and then only the
    // log type row is shown.
    if (searchCriteriaPanel != null) {
      jSearchComps.add(searchCriteriaPanel);
    }
    jSearchComps.add(jLogTypePanel);

    jLLogType.setBackground(Color.WHITE);
    jCmbLogType.setBackground(Color.WHITE);
    jLogTypePanel.setBackground(Color.WHITE);
    jSearchComps.setBackground(Color.WHITE);

    return jSearchComps;
  }

  protected ResultTablePanel getResultTablePanel() {
    return new LogResultPanel();
  }

  protected void search() {
    super.search();

    SwingWorker worker = new SwingWorker() {
      private boolean isValidSql = false;

      public Object construct() {
        // The wait cursor set here stays until finished() restores it; the cast below needs
        // resultPanel to be a LogResultPanel, as getResultTablePanel returns, or it throws
        // ClassCastException.
        Manager.frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ((LogResultPanel) resultPanel).setLogTreeItem(createLogTreeItem());
        return null;
      }

      public void finished() {
        Manager.frame.setCursor(Cursor.getDefaultCursor());
      }
    };
    worker.start();
  }

  private class LogResultPanel extends LogViewPanel {
    public LogResultPanel() {
      super(false);
      initialize();
      // Both buttons start disabled, and setControls enables them only when the table model
      // reports at least one page; with 0 pages, export and clear stay off.
      jBClear.setEnabled(false);
      jBExport.setEnabled(false);
    }

    protected void setControls() {
      super.setControls();
      int totalPages = getTableModel().getTotalPages();
      jBClear.setEnabled(totalPages > 0);
      jBExport.setEnabled(totalPages > 0);
    }

    protected void setWestSide(JPanel pnlControls) {
      // The export button goes before the inherited west-side controls, with a 10-pixel strut
      // between them.
      jBExport.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          export();
        }
      });
      pnlControls.add(jBExport);
      pnlControls.add(Box.createHorizontalStrut(10));
      super.setWestSide(pnlControls);
    }
  }

  protected JPanel initialSearchCriteriaPanel() {
//  some sub-classes may want to implement this method
    return null;
  }

  /**
   * The query is built from the currently selected log type and the criteria held by jTSearch, and
   * search() hands it to the result panel.
   */
  protected LogTreeItem createLogTreeItem() {
    return new LogTreeItem("", (String) jCmbLogType.getSelectedItem(),
        "", jTSearch.getCriteria(), true);
  }

  abstract protected JComboBox initialLogTypeComboBox();

  protected void searchCriteriaChanged() {
    // combox changed
    setSearchTable();
    // setSearchTable, supplied by the subclass, rebuilds the field list for the new type before
    // the model is reset.
    searchModel.reset();
  }
}
