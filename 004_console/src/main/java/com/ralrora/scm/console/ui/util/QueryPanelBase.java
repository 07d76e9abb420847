/*
 * Builds a Swing query screen as a vertical split: the top holds a title, a criteria label over an
 * editable three-column criteria table, and Search and Stop buttons, and the bottom holds a result
 * panel. Nothing is laid out until initialize runs; it builds the query panel first and then asks
 * getResultTablePanel for the lower half. A Search click ends any edit in progress and has the
 * table validate its rows. It then either shows an error for the first incomplete cell or calls
 * search. setSearchTable, getResultTablePanel, search, stop, getSQLString and
 * updateResultTableModel are hooks whose base bodies do little or nothing.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class QueryPanelBase extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Header texts are read from the resource bundle once, when the class loads, and every
	 * SearchTableModel uses the same three strings.
	 */
	public final static String SEARCH_COLUMN_NAME = MessageResources
			.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil",
					"QueryPanelBase.7");

	public final static String COMPARISON_COLUMN_NAME = MessageResources
			.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil",
					"QueryPanelBase.column.comparisonOperator");

	public final static String VALUE_COLUMN_NAME = MessageResources
			.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil",
					"QueryPanelBase.column.value");

	protected JLabel jLTitle = new JLabel();

	protected JLabel jLCriteria = new JLabel(MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.util.uiutil",
					"QueryPanelBase.label.searchCriteria"));

	protected JButton jBSearch = new JButton(UIText.get(4610));

	protected JButton jBStop = new JButton(UIText.get(4621));

	protected SearchTableModel searchModel = new SearchTableModel();

	/**
	 * The scroll pane wraps whatever table this field holds when the search panel is first built,
	 * so a replacement given to setSearchTable must be set before then.
	 */
	protected SearchTable jTSearch = new SearchTable(this.searchModel);

	protected JPanel titlePanel;

	protected JPanel searchPanel;

	protected JPanel queryPanel;

	protected JPanel buttonPanel;

	/**
	 * Only getQueryPane assigns this, so stop needs initialize to have run and
	 * setResultTableMouseListener does nothing before it.
	 */
	protected ResultTablePanel resultPanel;

	/**
	 * Only stores the title text; no component is added until initialize.
	 */
	protected QueryPanelBase(String title) {
		this.jLTitle.setText(title);
	}

	protected void initialize() {
		this.jLTitle.setHorizontalAlignment(SwingConstants.LEFT);
		setLayout(new BorderLayout());

		add(getQueryPane(), "Center");
	}

	protected void setSearchTable(SearchTable searchTable) {
		this.jTSearch = searchTable;
	}

	/**
	 * Each call adds jLTitle again, so a panel handed to setTitlePanel also receives the title
	 * label here, because AWT moves an added component out of its previous parent.
	 */
	protected JPanel getTitlePanel() {
		if (this.titlePanel == null)
			this.titlePanel = new JPanel();
		this.titlePanel.add(this.jLTitle);
		return this.titlePanel;
	}

	/**
	 * Works after initialize because initialQueryPanel refills the same queryPanel object that the
	 * split pane already shows.
	 */
	protected void setTitlePanel(JPanel panel) {
		// The field is replaced before the query panel is rebuilt, so the supplied panel is the
		// one placed in the North slot by this call.
		this.titlePanel = panel;
		initialQueryPanel();
		updateUI();
	}

	protected JPanel initialQueryPanel() {
		// Hook that runs before the search panel is built, which is where a subclass can swap
		// jTSearch through setSearchTable(SearchTable).
		setSearchTable();

		this.titlePanel = getTitlePanel();

		this.titlePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		this.searchPanel = getSearchPanel();

		// The existing query panel is reused when this runs again, but emptied first: BorderLayout
		// lays out only the latest component in each slot, and a replaced one left in the panel
		// would still be painted over it and take its clicks.
		if (this.queryPanel == null)
			this.queryPanel = new JPanel(new BorderLayout());
		else
			this.queryPanel.removeAll();
		this.queryPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 5, 5, 5),
				BorderFactory.createTitledBorder(MessageResources.getInstance()
						.getString("com.ralrora.scm.console.ui.util.uiutil",
								"QueryPanelBase.title.query"))));
		this.queryPanel.add(this.titlePanel, "North");
		this.queryPanel.add(this.searchPanel, "Center");

		// A new button panel is made on every rebuild, while the two buttons and their listeners
		// are kept.
		this.buttonPanel = new JPanel();
		this.buttonPanel.setLayout(new GridBagLayout());
		// Search is anchored east and Stop west, so the two buttons meet in the middle.
		this.buttonPanel.add(this.jBSearch,
				new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 2, 10, 2), 0, 0));
		this.buttonPanel.add(this.jBStop, new GridBagConstraints(1, 0, 1, 1,
				0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 10, 2), 0, 0));

		UIUtilities.fitJComponent(new JButton[] { this.jBSearch, this.jBStop });

		this.queryPanel.add(this.buttonPanel, "South");

		return this.queryPanel;
	}

	/**
	 * Built only once, so rebuilds through setTitlePanel return the same panel. In this class
	 * getCriteriaPanel is called only from here, so the Search and Stop listeners are attached
	 * once; calling it again would add a second listener to each button.
	 */
	protected JPanel getSearchPanel() {
		if (this.searchPanel == null) {
			this.searchPanel = new JPanel(new BorderLayout());
			JPanel criteriaPanel = getCriteriaPanel();
			this.searchPanel.add(criteriaPanel, "North");

			JScrollPane scrollPane = new JScrollPane();
			UiUtilities.setupScrollPane(scrollPane, this.jTSearch);
			this.searchPanel.add(scrollPane, "Center");
		}
		return this.searchPanel;
	}

	protected void setSearchTable() {
	}

	protected JPanel getCriteriaPanel() {
		initialCriteriaLabelAndSearchButton();
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(this.jLCriteria, "West");
		return panel;
	}

	protected void initialCriteriaLabelAndSearchButton() {
		this.jLCriteria.setFont(UIFontUtilities.SUBTITLE_FONT);
		this.jBSearch.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Moving the edit to the first column of the last row makes JTable stop any edit
				// in progress, so the typed value reaches the model before validation. If that
				// edit can't be stopped or the cell can't be edited, the click does nothing.
				if (QueryPanelBase.this.jTSearch.editCellAt(
						QueryPanelBase.this.jTSearch.getRowCount() - 1,
						QueryPanelBase.this.jTSearch.convertColumnIndexToView(0))) {
					// As read here, element 0 is -1 when every row is complete. Otherwise it is
					// the column of the first gap (0 field, 1 operator, 2 value), and element 1 is
					// that gap's row.
					int[] validateResult = QueryPanelBase.this.jTSearch
							.validateRows();

					if (validateResult[0] != -1) {
						String title = MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.util.uiutil",
										"QueryPanelBase.title.IncompleteCriteria");
						// The missing-field text is the default, and it stays for any column code
						// other than 1 or 2.
						String msg = MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.util.uiutil",
										"QueryPanelBase.message.MissingSearchField");
						if (validateResult[0] == 0)
							msg = MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.util.uiutil",
											"QueryPanelBase.message.MissingSearchField");
						else if (validateResult[0] == 1)
							msg = MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.util.uiutil",
											"QueryPanelBase.message.MissingComparisonOperator");
						else if (validateResult[0] == 2) {
							msg = MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.util.uiutil",
											"QueryPanelBase.message.MissingValue");
						}
						// Opens the incomplete cell for editing so the user is placed on it; the
						// column code is used directly as a view column index.
						QueryPanelBase.this.jTSearch.editCellAt(
								validateResult[1], validateResult[0]);
						JOptionPane.showMessageDialog(QueryPanelBase.this, msg,
								title, JOptionPane.ERROR_MESSAGE);
					} else {
						QueryPanelBase.this.search();
					}
				}
			}
		});
		this.jBStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				QueryPanelBase.this.stop();
			}
		});
		this.jLCriteria.setBackground(Color.WHITE);
	}

	protected ResultTablePanel getResultTablePanel() {
		return new SearchResultPanel();
	}

	/**
	 * The base version only commits a pending cell edit, so overrides that call super get the
	 * latest criteria into the model first.
	 */
	protected void search() {
		if (this.jTSearch.isEditing())
			this.jTSearch.getCellEditor().stopCellEditing();
	}

	/**
	 * Hides the result panel's progress display.
	 */
	protected void stop() {
		this.resultPanel.disableProgressPanel();
	}

	/**
	 * Hook for subclasses; the base query text is empty.
	 */
	protected String getSQLString() {
		return "";
	}

	protected void updateResultTableModel(String[] columnNames, Vector<TableRow> data) {
	}

	/**
	 * Builds the query half before the result half, so setSearchTable and getSearchPanel run
	 * before getResultTablePanel.
	 */
	private JSplitPane getQueryPane() {
		this.queryPanel = initialQueryPanel();

		this.resultPanel = getResultTablePanel();
		this.resultPanel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createEmptyBorder(0, 5, 5, 5),
				BorderFactory.createTitledBorder(MessageResources.getInstance()
						.getString("com.ralrora.scm.console.ui.util.uiutil",
								"QueryPanelBase.title.queryResult"))));

		JSplitPane pane = new JSplitPane();
		// A resize weight of 0.3 gives the query half 30% of any extra height.
		pane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		pane.setResizeWeight(0.3D);
		pane.setTopComponent(this.queryPanel);
		pane.setBottomComponent(this.resultPanel);
		return pane;
	}

	public void setResultTableMouseListener(MouseListener mouseListener) {
		if (this.resultPanel != null)
			this.resultPanel.setTableMouseListener(mouseListener);
	}

	/**
	 * Holds the criteria rows. DefaultTableModel rebuilds its vectors from the arrays on each
	 * reset, so edits never reach ROWS and a reset always gives one blank row under the three
	 * headers.
	 */
	protected static class SearchTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;
		private String[] COL_NAMES = { QueryPanelBase.SEARCH_COLUMN_NAME,
				QueryPanelBase.COMPARISON_COLUMN_NAME,
				QueryPanelBase.VALUE_COLUMN_NAME };

		private String[][] ROWS = { { "", "", "" } };

		public SearchTableModel() {
			reset();
		}

		public void reset() {
			setDataVector(this.ROWS, this.COL_NAMES);
		}
	}
}
