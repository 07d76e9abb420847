/*
 * Shows the rules of an adaptive policy in a paged, sortable Swing table, with combo-box filters,
 * quick tuning, and event counts that load in the background. setObject stores the policy object,
 * loads its rule list into the AdaptiveRuleModel, fills each filter combo from the policy's pick
 * lists and, for a non-empty list, sizes the table and starts EventDataWorker. Filter changes
 * reset the model to page 0 and replace its rows with the policy object's filtered list. Event
 * filters re-sort the existing rows once bEventsUpdated is set. A table model listener refreshes
 * the behavior count label and the pagination buttons after every model change, and the custom
 * renderers and editors read per-row state back through the model.
 */
package com.ralrora.scm.console.ui.policy.adaptive;

import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptivePolicyObject;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptiveTableRow;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.SwingWorkerExecutor;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.ui.util.renderer.TableHeaderRenderer;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.query.DropdownItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Optional;
import java.util.Vector;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * The table, model and pagination bar are built by the constructor, while the filter, event, count
 * and quick tune panels are built only when their getters are called. setObject must run before
 * anything that touches adaptivePolicyObject, because it starts out null and updateBehaviorCount,
 * filterTable and the quick tune action all dereference it.
 */
public class AdaptiveRulePanel extends JPanel {
	private static final long serialVersionUID = 8873135024022966639L;

	
	private static final int DEFAULT_WIDTH = 750;
	private static final int DEFAULT_HEIGHT = 350;
	/**
	 * These column indexes come from AdaptiveTableRow.ColumnIndex ordinals. Renderers and editors
	 * are attached by them in createRuleTable, so they must keep matching the order of
	 * TABLE_COLUMN_NAME.
	 */
	private static final int MITRE_COLUMN = AdaptiveTableRow.ColumnIndex.COL_MITRE.ordinal();
	private static final int ACTION_COLUMN = AdaptiveTableRow.ColumnIndex.COL_ACTION.ordinal();
	private static final int PREVALENCE_COLUMN = AdaptiveTableRow.ColumnIndex.COL_PREVALENCE.ordinal();
	private static final int EVENT_COUNT_COLUMN = AdaptiveTableRow.ColumnIndex.COL_EVENT_COUNT.ordinal();

	/**
	 * Values stored in the action column; ActionCellEditor selects the radio button whose action
	 * command equals the cell value and writes the chosen command back as the edited value.
	 */
	private static final String ACTION_COMMAND_LOG = "LOG";
	private static final String ACTION_COMMAND_BLOCK = "BLOCK";
	private static final String ACTION_COMMAND_ALLOW = "ALLOW";
	/**
	 * DARK_GREEN also fills the background of the Tuned label in the action cells.
	 */
	private static final Color DARK_RED = new Color(204, 0, 0);
	private static final Color DARK_GREEN = new Color(0, 153, 0);
	/**
	 * MessageFormat pattern that updateBehaviorCount fills with four numbers: first row shown,
	 * last row shown, matched rows, and total behaviors.
	 */
	private static final String BEHAVIOR_COUNT = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.BehaviorCount");
	private static final String NO_BEHAVIORS_MATCHED = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.NoBehaviorsMatched");
	private static final String NO_BEHAVIORS_LOADED = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.NoBehaviorsLoaded");
	private static final String QUICK_TUNE = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.QuickTune");
	private static final String TITLE_CONFIRM = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.title.Confirm");
	/**
	 * Formatted in getConfirmation with a single argument, the number of rows quick tune would
	 * change.
	 */
	private static final String QUICK_TUNE_CONFIRM = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.QuickTuneConfirm");
	private static final String QUICK_TUNE_NONE = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.NothingToTune");
	private static final String TUNED = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.Tuned");
	private static final String BLOCK = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.Block");
	private static final String ALLOW = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.Allow");
	private static final String LOG = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.Log");

	private static final String FILTER_ALL = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "Filter.type.all");
	private static final String FILTER_ACTOR = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "Filter.type.actor");
	private static final String FILTER_TARGET = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "Filter.type.behavior");
	private static final String FILTER_PREVALENCE = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "Filter.type.prevalence");
	private static final String FILTER_MITRE = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "Filter.type.mitre");
	private static final String FILTER_ACTION = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "Filter.type.action");
	private static final String FILTER_EVENTS = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "Filter.type.events");
	/**
	 * Labels for the two event combos; getEventFilterPanel pairs the day labels with DayFilter
	 * values and the last two with EventFilter values.
	 */
	private static final String FILTER_EVENT_30 = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "EventFilter.type.thirty");
	private static final String FILTER_EVENT_60 = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "EventFilter.type.sixty");
	private static final String FILTER_EVENT_90 = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "EventFilter.type.ninety");
	private static final String FILTER_EVENT_ALL = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "EventFilter.type.all");
	private static final String FILTER_EVENT_DISTINCT = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "EventFilter.type.distinct");
	private static final String BUTTON_PREVIOUS = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.Button.Previous");
	private static final String BUTTON_NEXT = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.Button.Next");
	private static final String BUTTON_FIRST = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.Button.First");
	private static final String BUTTON_LAST = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.Button.Last");
	/**
	 * Pattern formatted with the row's prevalence percent and appended to the prevalence text by
	 * PrevalenceRenderer.
	 */
	private static final String PREVALENCE_PERCENT = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "Prevalence.Percent");

	/**
	 * Relative widths, one per column in TABLE_COLUMN_NAME order and summing to 1.00, handed with
	 * DEFAULT_WIDTH to UIUtilities.resizeColumns once rules are loaded.
	 */
	private static final float TABLE_COLUMN_WIDTH[] = {0.55f, 0.10f, 0.14f, 0.01f, 0.20f};
	/**
	 * Row height rule for the MITRE column: 18 pixels per link with a 36-pixel floor, so one or
	 * two links give 36 and three give 54.
	 */
	private static final int TABLE_COLUMN_HEIGHTS_PER_MITRE = 18;
	private static final int TABLE_COLUMN_HEIGHTS_MIN = 36;
	/**
	 * Header texts in AdaptiveTableRow.ColumnIndex order: behavior, MITRE, prevalence, event
	 * count, action.
	 */
	private static final String [] TABLE_COLUMN_NAME = {
			Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.Behavior"),
			Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.Mitre"),
			Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.Prevalence"),
			Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.EventCount"),
			Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.Action")
	};

	private final JScrollPane scroll = new JScrollPane();
	private final JPanel paginationPanel= new JPanel();
	private final JButton previousButton = new JButton(BUTTON_PREVIOUS);
	private final JButton nextButton = new JButton(BUTTON_NEXT);
	private final JButton firstButton = new JButton(BUTTON_FIRST);
	private final JButton lastButton = new JButton(BUTTON_LAST);
	private final JLabel jlBehaviorCount = new JLabel();
	private final JLabel jlPrevalenceAge = new JLabel();
	private JPanel filterPanel;
	/**
	 * Both are assigned during construction by createRuleTable, through createRuleModel, and are
	 * never null afterwards.
	 */
	private JTable ruleTable;
	private AdaptiveRuleModel ruleModel;
	private final JButton quickTuneButton = new JButton(QUICK_TUNE);

	/**
	 * Each model is shared by a combo built in getFilterPanel and by filterTable, which reads the
	 * current selections. initFilter refills them whenever a policy object is set.
	 */
	private final DefaultComboBoxModel<String> filterActorModel = new DefaultComboBoxModel<>();
	private final DefaultComboBoxModel<String> filterTargetModel = new DefaultComboBoxModel<>();
	private final DefaultComboBoxModel<String> filterPrevalenceModel = new DefaultComboBoxModel<>();
	private final DefaultComboBoxModel<String> filterMitreModel = new DefaultComboBoxModel<>();
	private final DefaultComboBoxModel<String> filterActionModel = new DefaultComboBoxModel<>();
	/**
	 * Created empty and filled by getEventFilterPanel. cbEvents is also read by
	 * EventColumnHeaderRenderer, which copes with it still being empty.
	 */
	private final JComboBox<DropdownItem> cbEventDays = new JComboBox<>();
	private final JComboBox<DropdownItem> cbEvents = new JComboBox<>();
	private final JLabel jlEventCountInProgress = new JLabel(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.EventCountLoading"));

	private AdaptivePolicyObject adaptivePolicyObject = null;
	/**
	 * Set to true on the event thread, either when the rule list is empty or when EventDataWorker
	 * finishes. filterEvents does nothing until then.
	 */
	private volatile boolean bEventsUpdated = false;
	/**
	 * One worker per panel. windowClosed cancels it if it is still running.
	 */
	private final EventDataWorker eventDataWorker = new EventDataWorker();

	public AdaptiveRulePanel() {
		initialize();
	}

	private void initialize()
	{
		this.setLayout(new BorderLayout());
		UiUtilities.setupScrollPane(scroll, createRuleTable());
		scroll.setOpaque(false);
		add(scroll, BorderLayout.CENTER);

		setupPaginationPanel();
		add(paginationPanel, BorderLayout.SOUTH);
	}

	private void setupPaginationPanel() {

		// Page numbers are computed when a button is clicked. updatePaginationButtons disables
		// first and previous on page 0, and next and last on the final page, which keeps these
		// targets in range.
		firstButton.addActionListener(e -> onModelPageChange(0));
		previousButton.addActionListener(e -> onModelPageChange(ruleModel.getCurrentPage() - 1));
		nextButton.addActionListener(e -> onModelPageChange(ruleModel.getCurrentPage() + 1));
		lastButton.addActionListener(e-> onModelPageChange(getLastPageNum()));

		paginationPanel.setLayout(new BoxLayout(paginationPanel, BoxLayout.X_AXIS));
		paginationPanel.setBorder(new EmptyBorder(10, 0, 0, 0));
		paginationPanel.add(firstButton);
		paginationPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		paginationPanel.add(previousButton);
		paginationPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		paginationPanel.add(nextButton);
		paginationPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		paginationPanel.add(lastButton);
	}

	/**
	 * Works in pages of 25 rows, the same size updateBehaviorCount and updatePaginationButtons
	 * assume. For example, 51 rows give ceil(2.04) - 1 = 2, so pages 0 to 2; 50 rows give 1; no
	 * rows gives page 0.
	 */
	protected int getLastPageNum() {
		if (ruleModel.getDataVector().isEmpty()) {
			return 0;
		} else {
			// 25 rows per page
			return (int) Math.ceil(ruleModel.getDataVector().size() / 25.0) - 1;
		}
	}

	/**
	 * Firing a data change after setting the page makes the model listener from createRuleTable
	 * refresh the count label and the buttons. Resetting the scroll bar shows the new page from
	 * its first row.
	 */
	void onModelPageChange(int currentPage) {
		ruleModel.setCurrentPage(currentPage);
		ruleModel.fireTableDataChanged();
		scroll.getVerticalScrollBar().setValue(0);
		ruleTable.repaint();
	}


	/**
	 * cancel(true) interrupts the thread running loadEvents. done() still runs, but it skips
	 * enabling the event combos when cancelled.
	 */
	protected void windowClosed() {
		if (!(eventDataWorker.isDone() || eventDataWorker.isCancelled())) {
			ConsoleLogger.log("Cancelling the event data worker...");
			eventDataWorker.cancel(true);
		}
	}

	/**
	 * The policy object is stored first because initFilter returns early when it is null and takes
	 * its pick lists from it. For an empty rule list, events count as loaded, the progress label
	 * is cleared, a warning is shown and no worker is started.
	 */
	protected void setObject(AdaptivePolicyObject adaptivePolicyObject) throws ValidationException {
		this.adaptivePolicyObject = adaptivePolicyObject;
		getRuleModel().setDataVector(adaptivePolicyObject.getRuleList());
		initFilter(filterActorModel, AdaptivePolicyObject.RowFilter.ACTOR);
		initFilter(filterTargetModel, AdaptivePolicyObject.RowFilter.TARGET);
		initFilter(filterPrevalenceModel, AdaptivePolicyObject.RowFilter.PREVALENCE);
		initFilter(filterMitreModel, AdaptivePolicyObject.RowFilter.MITRE);
		initFilter(filterActionModel, AdaptivePolicyObject.RowFilter.ACTION);

		if (adaptivePolicyObject.getRuleList().isEmpty()) {
			bEventsUpdated = true;
			jlEventCountInProgress.setText("");
			jlEventCountInProgress.setIcon(null);

			UIUtilities.showWarningDialog(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.RuleListEmpty"));
		} else {
			// Only a non-empty list gets sizing: the viewport keeps its preferred width with its
			// height fixed at 350, and the columns are spread over 750 pixels using
			// TABLE_COLUMN_WIDTH.
			Dimension size = ruleTable.getPreferredScrollableViewportSize();
			size.height = DEFAULT_HEIGHT;
			scroll.setPreferredSize(size);
			UIUtilities.resizeColumns(ruleTable, TABLE_COLUMN_WIDTH, DEFAULT_WIDTH, false);
			jlPrevalenceAge.setText(adaptivePolicyObject.getPrevalenceAgeLabel());
			updateBehaviorCount();
			updatePaginationButtons();
			// doInBackground runs off the event thread through the shared executor. done() then
			// enables the event combos and applies their default selection.
			SwingWorkerExecutor.getInstance().execute(eventDataWorker);
		}
	}

	/**
	 * Initialize all the values for the combo box
	 * @param cbModel the combo box model to fill
	 * @param filterType the filter whose values are loaded
	 */
	protected void initFilter(DefaultComboBoxModel<String> cbModel, AdaptivePolicyObject.RowFilter filterType) {
		// The model is emptied before the policy check, so a missing policy object leaves an empty
		// combo rather than stale items.
		if (cbModel == null) return;
		cbModel.removeAllElements();
		if (null == adaptivePolicyObject) return;
		String[] items = null;
		switch (filterType) {
		case ACTOR:
			items = adaptivePolicyObject.getActorPickList();
			break;
		case TARGET:
			items = adaptivePolicyObject.getTargetPickList();
			break;
		case PREVALENCE:
			items = adaptivePolicyObject.getPrevalencePickList();
			// Reloading the prevalence list is also when the quick tune button's enabled state is
			// refreshed from hasQuickTune.
			quickTuneButton.setEnabled(adaptivePolicyObject.hasQuickTune());
			break;
		case MITRE:
			items = adaptivePolicyObject.getMitrePickList();
			break;
		case ACTION:
			// The action filter offers the localized labels rather than the LOG, BLOCK and ALLOW
			// commands, and filterTable passes the chosen label on unchanged.
			items = new String[]{BLOCK, ALLOW, LOG};
			break;
		default:
			break;
		}
		// A null pick list leaves the combo empty, without the All entry.
		if(items == null) return;
		// Arrays.sort sorts the returned array in place.
		Arrays.sort(items, String.CASE_INSENSITIVE_ORDER);
		cbModel.addAll(Arrays.asList(items).stream().map(String.class::cast).collect(Collectors.toList()));
		// All goes first and is selected. If a combo from getFilterPanel already shows this model,
		// the selection change can reach its ItemChangeListener and refilter the table.
		cbModel.insertElementAt(FILTER_ALL, 0);
		cbModel.setSelectedItem(FILTER_ALL);
	}

	protected JPanel getFilterPanel() {

		// Built once and cached, so later calls return the same panel and do not add more
		// listeners.
		if (filterPanel != null) return filterPanel;
		filterPanel = new JPanel();
		filterPanel.setLayout(new BorderLayout());

		Box hBox = Box.createHorizontalBox();

		JLabel jlActor = new JLabel(FILTER_ACTOR);
		JLabel jlTarget = new JLabel(FILTER_TARGET);
		JLabel jlPrevalence = new JLabel(FILTER_PREVALENCE);
		JLabel jlMitre = new JLabel(FILTER_MITRE);
		JLabel jlAction = new JLabel(FILTER_ACTION);

		JComboBox<String> cbActor = new JComboBox<>(filterActorModel);
		JComboBox<String> cbTarget = new JComboBox<>(filterTargetModel);
		JComboBox<String> cbPrevalence = new JComboBox<>(filterPrevalenceModel);
		JComboBox<String> cbMitre = new JComboBox<>(filterMitreModel);
		JComboBox<String> cbAction = new JComboBox<>(filterActionModel);

		// Each combo gets its own ItemChangeListener, which acts only on SELECTED events and so
		// refilters once per change.
		cbActor.addItemListener(new ItemChangeListener());
		cbTarget.addItemListener(new ItemChangeListener());
		// Covers closing the behavior dropdown on the same entry. The supplier fires a
		// rows-updated event for model row 1, which the model listener turns into a count and
		// pagination refresh, and it returns true.
		handleTableRepaintForBehaviorComboBoxDropdown(cbTarget, () -> {ruleModel.fireTableRowsUpdated(1, 1); return true;});
		cbPrevalence.addItemListener(new ItemChangeListener());
		cbMitre.addItemListener(new ItemChangeListener());
		cbAction.addItemListener(new ItemChangeListener());

		addToHBox(hBox, jlActor, cbActor);
		addToHBox(hBox, jlTarget, cbTarget);
		addToHBox(hBox, jlPrevalence, cbPrevalence);
		addToHBox(hBox, jlMitre, cbMitre);
		addToHBox(hBox, jlAction, cbAction);

		filterPanel.add(hBox, BorderLayout.WEST);
		return filterPanel;
	}

	/**
	 * Handles the case when the behavior combobox dropdown is closed without changing the selection.
	 * Since no value changed on the combobox, no item event is fired and the information in the table
	 * would not be refreshed.
	 * So the table is marked as dirty when the dropdown closes with the same selection as before
	 * and the combobox has more than one item.
	 */
	protected boolean handleTableRepaintForBehaviorComboBoxDropdown(JComboBox<String> cbBehavior, Supplier<Boolean> refreshHandler) {
		// Always returns true once the listener is attached.
		cbBehavior.addPopupMenuListener(getBehaviorFilterPopupMenuListener(cbBehavior, refreshHandler));
		return true;
	}

	/**
	 * Get the PopupMenuListener to handle the case when the selection remains the same
	 * @param cbBehavior the behavior combobox to handle
	 * @param refreshHandler function to execute when the combobox triggers the refresh
	 * @return the PopupMenuListener
	 */
	protected PopupMenuListener getBehaviorFilterPopupMenuListener(JComboBox<String> cbBehavior, Supplier<Boolean> refreshHandler) {

		// The listener object keeps its own last-seen index, starting at 0, the position of All
		// after initFilter. For example, if the user opens and closes the list still on index 0
		// with more than one item, the refresh runs. If the user picks index 3, the indexes
		// differ, so no refresh runs here because the item event handles it, and 3 becomes the new
		// last-seen index.
		return new PopupMenuListener() {
			// if the number of items in the behavior combobox's model is one, and the combobox is
			// clicked then no action is made in the table
			private int cbBehaviorPreviousSelection = 0;

		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			// do nothing
		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			final int currentSelection = cbBehavior.getSelectedIndex();
			if ((cbBehaviorPreviousSelection == currentSelection) && (cbBehavior.getItemCount() > 1)) {
				refreshHandler.get();
			}
			cbBehaviorPreviousSelection = currentSelection;
			cbBehavior.hidePopup();
		}

		@Override
		public void popupMenuCanceled(PopupMenuEvent e) {
			cbBehavior.hidePopup();
		}
		};
	}
	/**
	 * Provides combo boxes for user to select events based on the number of days and on all or distinct events
	 * @return The panel to display this filter
	 */
	protected JPanel getEventFilterPanel() {
		JPanel eventFilterPanel = new JPanel();
		eventFilterPanel.setBorder(new EmptyBorder(10, 0, 0, 0));
		eventFilterPanel.setLayout(new BorderLayout());

		// The day items carry DayFilter values and the event items carry EventFilter values.
		// filterEvents and EventColumnHeaderRenderer cast getValue() back to these types.
		DropdownItem dropdownItem30Days = new DropdownItem(FILTER_EVENT_30, AdaptivePolicyObject.DayFilter.THIRTY);
		DropdownItem dropdownItem60Days = new DropdownItem(FILTER_EVENT_60, AdaptivePolicyObject.DayFilter.SIXTY);
		DropdownItem dropdownItem90Days = new DropdownItem(FILTER_EVENT_90, AdaptivePolicyObject.DayFilter.NINETY);
		DropdownItem dropdownItemAll = new DropdownItem(FILTER_EVENT_ALL, AdaptivePolicyObject.EventFilter.ALL_EVENTS);
		DropdownItem dropdownItemDistinct = new DropdownItem(FILTER_EVENT_DISTINCT, AdaptivePolicyObject.EventFilter.BY_MACHINE) ;

		// The first item added to an empty combo becomes its selection, so 30 days and all events
		// are the defaults.
		cbEventDays.addItem(dropdownItem30Days); // default
		cbEventDays.addItem(dropdownItem60Days);
		cbEventDays.addItem(dropdownItem90Days);
		cbEvents.addItem(dropdownItemAll);
		cbEvents.addItem(dropdownItemDistinct);

		// Both combos stay disabled until EventDataWorker.done enables them after a load that was
		// not cancelled.
		cbEventDays.setEnabled(false);
		cbEvents.setEnabled(false);

		// The listeners are added after the items, so filling the combos and selecting their
		// defaults does not trigger filterEvents.
		cbEventDays.addItemListener(new EventItemChangeListener());
		cbEvents.addItemListener(new EventItemChangeListener());
		Box hBox = Box.createHorizontalBox();
		JLabel jlEvents = new JLabel(FILTER_EVENTS);
		addToHBox(hBox, jlEvents, cbEventDays);
		// An empty label keeps the label, combo and gap pattern of addToHBox for the second combo.
		addToHBox(hBox, new JLabel(""), cbEvents);

		eventFilterPanel.add(hBox, BorderLayout.WEST);

		return eventFilterPanel;
	}

	/**
	 * Lays out one filter as label, 5-pixel gap, control, 20-pixel gap, then glue that shares
	 * spare width between the filters.
	 */
	private void addToHBox(Box hBox, Component label, Component cb) {
		hBox.add(label);
		hBox.add(Box.createHorizontalStrut(5));
		hBox.add(cb);
		hBox.add(Box.createHorizontalStrut(20));
		hBox.add(Box.createHorizontalGlue());
	}

	/**
	 * Show stats: the range of behaviors shown on the current page and the prevalence age
	 */
	protected JPanel getBehaviorCountPanel() {
		// The labels are fields, so setObject and updateBehaviorCount can update them whether or
		// not this panel has been added yet.
		JPanel behaviorCountPanel = new JPanel(new BorderLayout());
		behaviorCountPanel.add(jlBehaviorCount, BorderLayout.WEST);
		behaviorCountPanel.add(jlPrevalenceAge, BorderLayout.EAST);
		jlBehaviorCount.setBorder(new EmptyBorder(5, 0, 5, 0));
		jlBehaviorCount.setFont(jlBehaviorCount.getFont().deriveFont(Font.BOLD));

		return behaviorCountPanel;
	}

	/**
	 * Shows event information in progress like, "Event count in progress..."
	 * @return the panel holding the progress label
	 */
	protected JPanel getEventCountPanel() {
		JPanel eventCountPanel = new JPanel(new BorderLayout());
		eventCountPanel.add(jlEventCountInProgress, BorderLayout.WEST);
		jlEventCountInProgress.setBorder(new EmptyBorder(10, 0, 5, 0));
		jlEventCountInProgress.setFont(jlEventCountInProgress.getFont().deriveFont(Font.ITALIC));
		// The icon and text stay until a load finishes or setObject sees an empty rule list, which
		// clears both.
		jlEventCountInProgress.setIcon(ConsoleMain.activeTimeIcon);
		return eventCountPanel;
	}

	/**
	 * Show the Quick Tune button and Quick Tune information display
	 */
	protected JPanel getQuickTunePanel() {
		JPanel quickTunePanel = new JPanel(new BorderLayout());
		quickTunePanel.setBorder(new EmptyBorder(0, 0, 4, 0));

		Box hBox = Box.createHorizontalBox();
		hBox.add(quickTuneButton);
		hBox.add(Box.createHorizontalGlue());

		// The rows to tune are read from the policy object at click time. Tuning happens only when
		// the user confirms, and the data change then repaints the table and refreshes the count.
		quickTuneButton.addActionListener(e -> {
			Vector<TableRow> rowsToTune = adaptivePolicyObject.getQuickTuneRows();
			int ok =  getConfirmation(rowsToTune.size());
			if(ok == JOptionPane.OK_OPTION) {
				adaptivePolicyObject.tuneRules(rowsToTune);
				ruleModel.fireTableDataChanged();
			}
		});
		quickTunePanel.add(hBox, BorderLayout.WEST);
		return quickTunePanel;
	}

	/**
	 * With nothing to tune, the user gets an information message and NO_OPTION is returned, so the
	 * caller skips tuning. Otherwise the YES_NO dialog is shown; YES_OPTION has the same value as
	 * OK_OPTION, which is what the caller tests.
	 */
	protected int getConfirmation(int count) {
		if(count == 0) {
			JOptionPane.showMessageDialog(Manager.getFrame(), QUICK_TUNE_NONE, TITLE_CONFIRM, JOptionPane.INFORMATION_MESSAGE);
			return JOptionPane.NO_OPTION;
		}
		Object[] obj = {count};
		String confirm = MessageFormat.format(QUICK_TUNE_CONFIRM, obj);
		return JOptionPane.showConfirmDialog(Manager.getFrame(), confirm, TITLE_CONFIRM, JOptionPane.YES_NO_OPTION);
	}

	/**
	 * Normally returns the model built by the constructor; the lazy branch only runs if none was
	 * created.
	 */
	protected AdaptiveRuleModel getRuleModel() {
		if (ruleModel == null) {
			ruleModel = createRuleModel();
		}
		return ruleModel;
	}

	private JTable createRuleTable() {
		// createRuleModel also assigns the ruleModel field, which the next lines rely on.
		ruleTable = new StripesTable(createRuleModel(), true,true);
		ruleTable.getTableHeader().setReorderingAllowed(false);
		ruleTable.setRowHeight(TABLE_COLUMN_HEIGHTS_MIN);
		ruleModel.addMouseListenerToHeaderInTable(ruleTable);
		// Ends an open edit, such as the action radio buttons, when the table loses focus.
		ruleTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		// set the Prevalence column render
		TableColumn prevCol = ruleTable.getColumnModel().getColumn(PREVALENCE_COLUMN);
		TableCellRenderer prevRenderer = new PrevalenceRenderer();
		prevCol.setCellRenderer(prevRenderer);

		TableColumn actionCol = ruleTable.getColumnModel().getColumn(ACTION_COLUMN);
		TableCellEditor actionEditor = new ActionCellEditor();
		// One ActionCellEditor serves as both renderer and editor; it keeps separate panels for
		// each role.
		actionCol.setCellRenderer((TableCellRenderer)actionEditor);
		actionCol.setCellEditor(actionEditor);
		actionCol.setHeaderRenderer(new TableHeaderRendererWithCentralizedText());

		TableColumn mitreCol = ruleTable.getColumnModel().getColumn(MITRE_COLUMN);
		// The same object renders and edits the MITRE column; while rendering it also sets each
		// row's height from its link count.
		MitreCellEditorRenderer mitreCellRenderer = new MitreCellEditorRenderer(ruleTable);
        mitreCol.setCellRenderer(mitreCellRenderer);
        mitreCol.setCellEditor(mitreCellRenderer);

        TableColumn eventCountCol = ruleTable.getColumnModel().getColumn(EVENT_COUNT_COLUMN);
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        eventCountCol.setCellRenderer(centerRenderer);
        // The header renderer reads cbEvents each time it paints, so its text follows the selected
        // event filter.
        eventCountCol.setHeaderRenderer(new EventColumnHeaderRenderer(cbEvents));

		ruleTable.setRowSelectionAllowed(false);

		ruleTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// Runs on every model change, including page moves, filtering, sorting and quick tune. It
		// needs adaptivePolicyObject to be set, because updateBehaviorCount reads its total.
		ruleTable.getModel().addTableModelListener(e -> {
			updateBehaviorCount();
			updatePaginationButtons();
		});
		ruleTable.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The repaint is queued after other handlers for the click, such as the model's
				// header listener, have run, so the header shows their result.
				SwingUtilities.invokeLater(() -> ruleTable.getTableHeader().repaint());
			}
		});

		return ruleTable;
	}

	/**
	 * Works from the total behaviors, the matched rows and the rows on the current page. For
	 * example, on page 2 with 10 rows shown, 60 matched and 200 total, iInitIndex is 2 * 25 = 50,
	 * so the label gets 51, 60, 60 and 200. No loaded behaviors and no matches each get their own
	 * message instead.
	 */
	protected void updateBehaviorCount() {
		if (adaptivePolicyObject.getTotalBehaviorCount() == 0) {
			jlBehaviorCount.setText(NO_BEHAVIORS_LOADED);
			return;
		}
		if (ruleModel.getDataVector().isEmpty()) {
			jlBehaviorCount.setText(NO_BEHAVIORS_MATCHED);
			return;
		}

		int displayFrom = 0;
		int iInitIndex = ruleModel.getCurrentPage() * 25;
		if (ruleTable.getModel().getRowCount() > 0) {
			displayFrom = iInitIndex + 1;
		}
		Object[] obj = {displayFrom, iInitIndex + ruleTable.getModel().getRowCount(), ruleModel.getDataVector().size(), adaptivePolicyObject.getTotalBehaviorCount()};
		String behaviorCountMessage = MessageFormat.format(BEHAVIOR_COUNT, obj);
		jlBehaviorCount.setText(behaviorCountMessage);
	}

	/**
	 * For example, with 60 matched rows, page 1 gives (1 + 1) * 25 = 50, which is below 60, so
	 * next and last are enabled. Page 2 gives 75, which is not below 60, so both are disabled.
	 */
	protected void updatePaginationButtons() {
		firstButton.setEnabled(ruleModel.getCurrentPage() > 0);
		previousButton.setEnabled(ruleModel.getCurrentPage() > 0);
		nextButton.setEnabled((ruleModel.getCurrentPage() + 1) * 25 < ruleModel.getDataVector().size());
		lastButton.setEnabled((ruleModel.getCurrentPage() + 1) * 25 < ruleModel.getDataVector().size());
	}

	protected void setReadOnly(boolean readOnly) {
		ruleModel.setReadOnly(readOnly);
	}

	/**
	 * Assigns the field as well as returning the model, which both createRuleTable and
	 * getRuleModel rely on.
	 */
	private AdaptiveRuleModel createRuleModel() {
		ruleModel = new AdaptiveRuleModel();
		ruleModel.setColumnNames(TABLE_COLUMN_NAME);
		return ruleModel;
	}

    /**
     * One component paints every prevalence cell in turn, so the image field is set for each cell
     * in getTableCellRendererComponent just before it paints. The text is shifted right by the
     * HTML prefix, and the square or diamond is drawn into that space afterwards.
     */
    static class PrevalenceRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1;

        private static final int IMAGE_SIZE = 16;
        private static final int IMAGE_SHIFT = 7;
        /**
         * The eight non-breaking spaces leave room for the 16-pixel icon drawn at x = 7, and
         * nowrap keeps the label on one line.
         */
        private static final String HTML_START="<html><span style=\"white-space: nowrap;\">&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
		private static final String HTML_END="</span></html>";

		/**
		 * A gray square is used until the first cell sets the image.
		 */
		private Pair<Color, AdaptivePolicyObject.PrevalenceIcon> image = new ImmutablePair<>(Color.GRAY, AdaptivePolicyObject.PrevalenceIcon.ICON_SQUARE);

		private static final String LEARNING_DIAMOND = "learning_diamond.png";
		/**
		 * Loaded once per renderer from resources next to ConsoleMain. It is null when loading
		 * fails, and then diamond() draws nothing.
		 */
		private transient BufferedImage diamondImage = getDiamondImage(LEARNING_DIAMOND);

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The percent is looked up for every row. A null percent means no suffix, and a
			// non-String value renders empty text with no percent.
			Integer prevalencePercent = getPrevalencePercent(table, row);
			if(value instanceof String)
				setText((String)value, prevalencePercent);
            else
            	setText("", null);
			setBackground(row % 2 > 0 ? UIColorUtilities.TABLE_STRIPE : UIColorUtilities.DEFAULT_BACKGROUND);
            return this;
        }

		/**
		 * Every text change, including the one from the two-argument overload, goes through this
		 * wrapper.
		 */
		@Override
		public void setText(String text) {
			super.setText(HTML_START + text + HTML_END);
		}

		/**
		 * The HTML text is painted first, then the icon is drawn over its left margin.
		 */
		@Override
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			if(image.getRight() == AdaptivePolicyObject.PrevalenceIcon.ICON_DIAMOND)
				diamond(g);
			else
				square(g, image.getLeft());
		}

		protected void setText(String text, Integer prevalencePercent) {
			image = AdaptivePolicyObject.getPrevalenceImage(text);
			// The icon is chosen from the plain text before the percent is added. With a percent
			// of 42, the shown text is the prevalence text, a space, then PREVALENCE_PERCENT
			// formatted with 42.
			final String textWithPercent = prevalencePercent == null ? text : (text + " " + (MessageFormat.format(PREVALENCE_PERCENT, prevalencePercent)));
			setText(textWithPercent);
		}

		/**
		 * The view row is converted to a model index before getAdaptiveTableRow is asked for the
		 * row on the current page.
		 */
		private Integer getPrevalencePercent(JTable table, int tableRow) {
			int rowIndexInPagedModel = table.convertRowIndexToModel(tableRow);
			AdaptiveTableRow adaptiveTableRow =((AdaptiveRuleModel )table.getModel()).getAdaptiveTableRow(rowIndexInPagedModel);
			return adaptiveTableRow.getPrevalencePercent();
		}

		/**
		 * Centered vertically; in a 36-pixel row, y = (36 - 16) / 2 = 10.
		 */
		private void square(Graphics g, Color color) {
			int y = (getHeight() - IMAGE_SIZE)/2;
			Graphics2D g2 = (Graphics2D) g;
			g2.setColor(color);
			g2.drawRect(IMAGE_SHIFT, y, IMAGE_SIZE, IMAGE_SIZE);
			g2.fillRect(IMAGE_SHIFT, y, IMAGE_SIZE, IMAGE_SIZE);
		}

		private void diamond(Graphics g) {
			int y = (getHeight() - IMAGE_SIZE)/2;
			if(diamondImage != null) {
				g.drawImage(diamondImage, IMAGE_SHIFT, y, IMAGE_SIZE, IMAGE_SIZE, null);
			}

		}

		/**
		 * A missing resource makes getResource return null, and ImageIO.read then throws
		 * IllegalArgumentException. Both failure kinds are logged and produce null.
		 */
		BufferedImage getDiamondImage(String resourceName) {
			try {
				return ImageIO.read(ConsoleMain.class.getResource(resourceName));
			} catch (IOException | IllegalArgumentException e) {
				ConsoleLogger.log(e);
			}
			return null;
		}
    }

    /**
     * Shows a cell's String[] of HTML link texts as a one-column stack of labels and grows the row
     * to fit. As an editor it is only opened briefly, so that a click can be routed to the label
     * under the mouse and its URL opened.
     */
    static class MitreCellEditorRenderer extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {

    	private static final long serialVersionUID = 1;

        /**
         * Keeps the value the editor was opened with, so finishing an edit hands the same array
         * back and leaves the cell unchanged.
         */
        private Object currentValue = null;

        // Used by shouldSelectCell to forward a single click to the mitre link under the mouse
        JTable table = null;

        /**
         * Stored for shouldSelectCell, whose deferred click handling needs the table.
         */
        public MitreCellEditorRenderer(JTable table) {
        	if(table != null) {
				this.table = table;
			}
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Only the MITRE column with an array value gets a panel; other input returns null.
            if(!isMitreColumn(column, value)) {
				return null;
			}
            return setupMitrePanel(table, row, value, getBackgroundColor(row));
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            this.currentValue = value;
            if(!isMitreColumn(column, value)) {
				return null;
			}
			return setupMitrePanel(table, row, value, getBackgroundColor(row));
        }

        @Override
        public Object getCellEditorValue() {
            return this.currentValue;
        }

        /**
         * Returns false and handles the click on a later event-thread turn, once the current
         * editing request has finished.
         */
        @Override
        public boolean shouldSelectCell(EventObject anEvent) {
			// For links like, <a href=\"https://attack.mitre.org/techniques/T1548/002/\" target=\"_blank\">T1548.002</a>
			if (anEvent instanceof MouseEvent) {
				SwingUtilities.invokeLater(() -> sendMouseEventOverToJLabel((MouseEvent) anEvent, table));
			}
			return false;
		}

        boolean isMitreColumn(int column, Object value) {
        	return (column == AdaptiveTableRow.ColumnIndex.COL_MITRE.ordinal()) && (value instanceof String[]);
        }

        Color getBackgroundColor(int row) {
        	return row % 2 > 0 ? UIColorUtilities.TABLE_STRIPE : UIColorUtilities.DEFAULT_BACKGROUND;
        }

        /**
         * Takes the text between the first and the last double quote, so for a label such as <a
         * href="X">T1</a> it opens X. Null, text with one quote or with none opens nothing.
         */
        void openMitreHelpLink(String mitreLink) {
			String mitreLinkInput = Optional.ofNullable(mitreLink).orElse("");
			final int urlStart = mitreLinkInput.indexOf("\"");
			final int urlEnd = mitreLinkInput.lastIndexOf("\"");
			if(	(urlStart != -1) &&
				(urlEnd != -1) &&
				(urlStart != urlEnd))
			{
				final String strURL = mitreLinkInput.substring(urlStart + 1, urlEnd);
				ConsoleLogger.log("Mitre >> mouseClicked, URL: " + strURL);
				URLUtility.showURL(strURL);
			}
        }

        /**
         * Builds one opaque label per link with the row's stripe color. The height is max(count *
         * 18, 36), so three links give 54. The row height is changed only when it differs, so
         * repeated renders of the same row do not keep resizing the table. The web console is then
         * told, later on the event thread, that the table needs redrawing.
         */
        JPanel setupMitrePanel(JTable table, int row, Object value, Color backgroundColor) {

			String[] mitreLinks = (String[]) value;
			JPanel jPanelMitre = new JPanel(new GridLayout(0, 1));
			jPanelMitre.setBackground(backgroundColor);
			JLabel jLabelMitre;  // temporary reference to a label within jPanelMitre
			for (String mitreLink : mitreLinks) {
				jLabelMitre = new JLabel(mitreLink);
				jLabelMitre.setOpaque(true);
				jLabelMitre.setBackground(backgroundColor);
				jPanelMitre.add(jLabelMitre);
			}
			int newHeight = Math.max(mitreLinks.length * TABLE_COLUMN_HEIGHTS_PER_MITRE, TABLE_COLUMN_HEIGHTS_MIN);
			Dimension dim = jPanelMitre.getPreferredSize();
			dim.setSize(dim.getWidth(), newHeight);
			jPanelMitre.setPreferredSize(dim);

			if (newHeight != table.getRowHeight(row)) {
				table.setRowHeight(row, newHeight);
			}
			SwingUtilities.invokeLater(() -> AjaxSwingCommonUtil.executeIfWebConsoleIsRunning( () -> ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(table, true)));
            return jPanelMitre;
        }

		//For links like, <a href=\"https://attack.mitre.org/techniques/T1548/002/\" target=\"_blank\">T1548.002</a>
		void sendMouseEventOverToJLabel(MouseEvent e, JTable table) {
			try {
				Point point = e.getPoint();
				int row = table.rowAtPoint(point);
				int column = table.columnAtPoint(point);

				if (row < 0 || column < 0 || column >= table.getColumnCount() || row >= table.getRowCount()) {
					return;
				}
				table.editCellAt(row, column);
				Component editor = table.getEditorComponent();
				if (editor instanceof JPanel) {
					JPanel editorPanel = (JPanel) editor;
					Component clickedComponent = SwingUtilities.getDeepestComponentAt(editorPanel, e.getX() - editorPanel.getX(), e.getY() - editorPanel.getY());
					if (clickedComponent instanceof JLabel) {
						JLabel clickedLabel = (JLabel) clickedComponent;
						ConsoleLogger.log("sendMouseEventOverToJLabel >> The clickedComponent is JLabel: " + clickedLabel.getText());
						openMitreHelpLink(clickedLabel.getText());
					}
				}
			} finally {
				stopCellEditing();
			}
		}

	}

    /**
     * Shows Allow, Log and Block radio buttons plus a Tuned badge. Separate renderer and editor
     * panels mean that painting other rows does not disturb the row being edited. Clicking a
     * button ends editing at once, and the table stores the selected button's action command as
     * the cell's new value.
     */
    static class ActionCellEditor extends AbstractCellEditor implements TableCellRenderer, TableCellEditor, ActionListener {

    	private static final long serialVersionUID = 1;
        private final JLabel quickTunedLabelEd = new JLabel(TUNED);
        private final JLabel quickTunedLabelRend = new JLabel(TUNED);
        private JPanel panelRenderer = new JPanel();
        private JPanel panelEditor = new JPanel();
        private ButtonGroup bgRenderer = null;
        private ButtonGroup bgEditor = null;


        public ActionCellEditor() {

        	// Both panels share this constraint at cell 0,0; the reassignment of gridx and gridy
        	// leaves it unchanged.
        	GridBagConstraints gbcTunedBox = new GridBagConstraints(0, 0,
        			1,1,
        			0.0D,0.0D,
					GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL,
        			new Insets(0, 0, 0, 0),
					0,0);

            Box hBox1 = Box.createHorizontalBox();
            // A Swing component can sit in only one container, so the renderer and the editor each
            // get their own button group and their own Tuned label.
            bgRenderer = getActionSelector(null, hBox1);
            this.panelRenderer.setLayout(new GridBagLayout());
            this.panelRenderer.add(hBox1, gbcTunedBox);
            gbcTunedBox.gridx = 0; gbcTunedBox.gridy = 0;

            Box hBox2 = Box.createHorizontalBox();
            bgEditor = getActionSelector(this, hBox2);
			this.panelEditor.setLayout(new GridBagLayout());
			this.panelEditor.add(hBox2, gbcTunedBox);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if(!(value instanceof String)) return null;
            // The cell value must be one of the action commands; any other type renders nothing.
            setButtonGroup((String)value, bgRenderer.getElements());
            quickTunedLabelRend.setVisible(isTuned(table, row));
            AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(table, true));
            return this.panelRenderer;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object o, boolean isSelected, int row, int column) {
            if(!(o instanceof String)) return null;
            setButtonGroup((String)o, bgEditor.getElements());
			quickTunedLabelEd.setVisible(isTuned(table, row));
			// The editor panel follows the row stripe color so an open edit blends in with the
			// renderer's striping.
			if (row % 2 > 0) {
				this.panelEditor.setBackground(UIColorUtilities.TABLE_STRIPE);
			} else {
				this.panelEditor.setBackground(UIColorUtilities.DEFAULT_BACKGROUND);
			}
            AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(table, true));
            return this.panelEditor;
        }

        private boolean isTuned(JTable table, int tableRow) {
            int rowIndexInPagedModel = table.convertRowIndexToModel(tableRow);
            AdaptiveTableRow adaptiveTableRow = ((AdaptiveRuleModel) table.getModel()).getAdaptiveTableRow(rowIndexInPagedModel);
            return adaptiveTableRow.isTuned();
        }

        @Override
        public Object getCellEditorValue() {
            // Returns the action command of the selected editor button, for example BLOCK, which
            // becomes the new cell value.
            return this.bgEditor.getSelection().getActionCommand();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            fireEditingStopped();
        }

        /**
         * Adds the buttons in the order Allow, Log, Block. A listener is given only for the editor
         * set, and that also decides which Tuned label is appended.
         */
        private ButtonGroup getActionSelector(
				ActionListener listener, Box hbox) {

			JRadioButton rb1 = new JRadioButton(ALLOW);
			rb1.setOpaque(false);
			rb1.setActionCommand(ACTION_COMMAND_ALLOW);

			JRadioButton rb2 = new JRadioButton(LOG);
			rb2.setOpaque(false);
			rb2.setActionCommand(ACTION_COMMAND_LOG);

			JRadioButton rb3 = new JRadioButton(BLOCK);
			rb3.setOpaque(false);
			rb3.setActionCommand(ACTION_COMMAND_BLOCK);

			hbox.add(rb1);
			hbox.add(rb2);
			hbox.add(rb3);

			ButtonGroup bg = new ButtonGroup();
			bg.add(rb1);
			bg.add(rb2);
			bg.add(rb3);

			hbox.add(Box.createHorizontalStrut(5));

			if(listener != null) {
				rb1.addActionListener(listener);
				rb2.addActionListener(listener);
				rb3.addActionListener(listener);

				setTunedLabelEsthetics(quickTunedLabelEd);

				hbox.add(quickTunedLabelEd);
			}
			else {
				setTunedLabelEsthetics(quickTunedLabelRend);
				hbox.add(quickTunedLabelRend);
			}
			return bg;
        }

		/**
		 * Both Tuned labels get a green background and white text. Under the web console they also
		 * get a font one point smaller and a border with a negative bottom inset.
		 */
		private void setTunedLabelEsthetics(JLabel quickTunedCaption) {
			quickTunedCaption.setBackground(DARK_GREEN);
			quickTunedCaption.setForeground(Color.WHITE);
			quickTunedCaption.setOpaque(true);
			AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(
					() -> {
						Font font = quickTunedCaption.getFont();
						quickTunedCaption.setFont(font.deriveFont(font.getSize() - 1.0f));
						quickTunedCaption.setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createEmptyBorder(0, 1, 0, 1),
								BorderFactory.createEmptyBorder(0, 0, -2, 0)));
					}
			);
		}

		/**
		 * Selecting the matching button makes the ButtonGroup deselect the others, and only that
		 * button keeps a colored icon. A value matching no command clears every icon and leaves
		 * the previous selection in place.
		 */
		private void setButtonGroup(String value, Enumeration<AbstractButton> elements) {
            while(elements.hasMoreElements()) {
                AbstractButton button = elements.nextElement();
                if(button.getActionCommand().equals(value)) {
                	button.setSelected(true);
                  	setButtonIcon(button);
                }
                else {
                    button.setIcon(null);
                }
            }
        }

        /**
         * ALLOW gets a DARK_RED dot, BLOCK a DARK_GREEN dot and LOG an orange dot; any other
         * command gets no icon.
         */
        private void setButtonIcon(AbstractButton button) {
            String actionCommand = button.getActionCommand();
            switch(actionCommand) {
            case ACTION_COMMAND_ALLOW:
                button.setIcon(new ColorIcon(DARK_RED));
                break;
            case ACTION_COMMAND_BLOCK:
                button.setIcon(new ColorIcon(DARK_GREEN));
                break;
            case ACTION_COMMAND_LOG:
                button.setIcon(new ColorIcon(Color.ORANGE));
                break;
            default:
                button.setIcon(null);
            }
        }
    }

    /**
     * Paints a filled 10 by 10 circle in its color at the given position.
     */
    static class ColorIcon implements Icon {
        Color color;
        public ColorIcon(Color c) {
            this.color = c;
        }
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(color);
            g.fillOval(x, y, getIconWidth(), getIconHeight());
        }
        @Override
        public int getIconWidth() {
            return 10;
        }
        @Override
        public int getIconHeight() {
            return 10;
        }
    }

	/**
	 * A selection change delivers both DESELECTED and SELECTED events; acting only on SELECTED
	 * refilters once. The page is reset first so the filtered rows are shown from page 0.
	 */
	class ItemChangeListener implements ItemListener{
		@Override
		public void itemStateChanged(ItemEvent event) {
			if (event.getStateChange() == ItemEvent.SELECTED) {
				resetCurrentPage();
				filterTable();
			}
		}
	 }

	/**
	 * Like ItemChangeListener, but it re-applies the event filters to the current rows instead of
	 * replacing them.
	 */
	class EventItemChangeListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent event) {
			if(event.getStateChange() == ItemEvent.SELECTED) {
				resetCurrentPage();
				filterEvents();
			}
		}
	}

	/**
	 * Any filter left on All is passed to filter as an empty string. The model's rows are replaced
	 * with the result, and the data change refreshes the count and the buttons.
	 */
	void filterTable() {
		String filterActor = (String) filterActorModel.getSelectedItem();
		String filterTarget = (String) filterTargetModel.getSelectedItem();
		String filterPrevalence = (String) filterPrevalenceModel.getSelectedItem();
		String filterMitre = (String) filterMitreModel.getSelectedItem();
		String filterAction = (String) filterActionModel.getSelectedItem();
		if ( FILTER_ALL.equals(filterActor)) filterActor = "";
		if ( FILTER_ALL.equals(filterTarget)) filterTarget = "";
		if ( FILTER_ALL.equals(filterPrevalence)) filterPrevalence = "";
		if ( FILTER_ALL.equals(filterMitre)) filterMitre = "";
		if(FILTER_ALL.equals(filterAction)) filterAction = "";
		getRuleModel().setDataVector(adaptivePolicyObject.filter(filterActor, filterTarget, filterPrevalence, filterMitre, filterAction));
		ruleModel.fireTableDataChanged();
	}

	void resetCurrentPage() {
		ruleModel.setCurrentPage(0);
	}

	/**
	 * Does nothing until events have loaded. The policy object recomputes counts for the selected
	 * days and event type, and the model is re-sorted on its current column and direction, because
	 * changed counts can change the order.
	 */
	void filterEvents() {
		if (!bEventsUpdated) return;
		DropdownItem itemDays = (DropdownItem)cbEventDays.getSelectedItem();
		DropdownItem itemEvents = (DropdownItem) cbEvents.getSelectedItem();
		final AdaptivePolicyObject.DayFilter dayFilter = (AdaptivePolicyObject.DayFilter) itemDays.getValue();
		final AdaptivePolicyObject.EventFilter eventFilter = (AdaptivePolicyObject.EventFilter) itemEvents.getValue();
		adaptivePolicyObject.filterEvents(dayFilter, eventFilter);
		int curSortedColumn = ruleModel.getSortedColumn();
		boolean curSortAscending = ruleModel.getIsAscending();
		ruleModel.sortTable(curSortedColumn, curSortAscending);
		ruleModel.fireTableDataChanged();
	}

	/**
	 * doInBackground loads events off the event thread; done runs on the event thread.
	 */
	protected class EventDataWorker extends SwingWorker<Void, Void> {
		@Override
		protected Void doInBackground() throws Exception {
			adaptivePolicyObject.loadEvents();
			return null;
		}

		@Override
		protected void done() {
			ConsoleLogger.log("Done loading events. Is Cancelled: " + isCancelled());
			// A cancelled load, as after windowClosed, leaves the event combos disabled and the
			// progress label showing.
			if (!isCancelled()) {
				bEventsUpdated = true;
				jlEventCountInProgress.setText("");
				jlEventCountInProgress.setIcon(null);
				cbEventDays.setEnabled(true);
				cbEvents.setEnabled(true);
	            filterEvents();
			}
		}
	}

	/**
	 * A table header renderer which has its text horizontally centralized
	 */
	static class TableHeaderRendererWithCentralizedText extends TableHeaderRenderer {
		/**
		 * Same as TableHeaderRenderer apart from centering; it is used for the action column.
		 */
		private static final long serialVersionUID = 1;

		@Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component header = super.getTableCellRendererComponent (
                table, value, isSelected, hasFocus, row, column);
            ((JLabel)header).setHorizontalAlignment(SwingConstants.CENTER);
            return (header);
    	}
	}

	/**
	 * Centers the event column header and, once cbEvents has items, switches its text to the
	 * computer count for BY_MACHINE or the event count otherwise. While cbEvents is still empty,
	 * before getEventFilterPanel fills it, the header keeps the text it was given.
	 */
	static class EventColumnHeaderRenderer extends TableHeaderRenderer {
		private static final long serialVersionUID = 1;
		JComboBox<DropdownItem> comboBoxEvents;
		EventColumnHeaderRenderer(JComboBox<DropdownItem> comboBoxEvents) {
			this.comboBoxEvents = comboBoxEvents;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component header = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			((JLabel)header).setHorizontalAlignment(SwingConstants.CENTER);
			if (comboBoxEvents.getItemCount() > 0) {
				final DropdownItem itemEvents = (DropdownItem) comboBoxEvents.getSelectedItem();
				AdaptivePolicyObject.EventFilter eventFilter = (AdaptivePolicyObject.EventFilter) itemEvents.getValue();
				if(eventFilter == AdaptivePolicyObject.EventFilter.BY_MACHINE) {
					((JLabel)header).setText(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.ComputerCount"));
				}
				else {
					((JLabel)header).setText(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.adaptive.adaptivePolicy", "AdaptiveRulePanel.EventCount"));
				}
			}
			return header;
		}
	}

}
