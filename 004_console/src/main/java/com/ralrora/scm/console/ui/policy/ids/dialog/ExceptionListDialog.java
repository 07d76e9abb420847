/*
 * Modal dialog that lists IDS signature events in a sortable, striped table, lets the user select
 * rows, and then uses a follow-up action dialog to turn each selected row into an IdsEventObject.
 * The constructor builds the layout lazily through the get* methods, loads the data with IDs 61000
 * to 61999 removed, and then sizes and centers the window. Subclasses supply the filter controls,
 * the filtering logic, the link panel and the test for browser-protection rows. The severity and
 * category combo boxes call fiterTable on every change. Pressing OK runs commit, and callers read
 * the result from getEventList after the dialog closes.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsCategoryHandler;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsCategoryHelper;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsSeverityHandler;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsEventObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsMetadataEvent;
import com.ralrora.scm.console.ui.policy.ids.logicobject.MetadataEventFilter;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

abstract public class ExceptionListDialog extends DialogBase implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1772891474189238856L;
	/**
	 * Localized headers for the six table columns, in display order; the model created in
	 * getExceptionModel takes its column count from this array.
	 */
	private static String [] TABLE_COLUMN_NAME = {
		Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsExceptionPanel.EventId"),
		Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsExceptionPanel.EventName"),
		Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsExceptionPanel.Severity"),
		Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsExceptionPanel.Categories"),
		Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsExceptionPanel.Action"),
		Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsExceptionPanel.Log"),
	};
	/**
	 * Opening HTML anchor tag, meant to pair with ids_url2 around link text; a target attribute
	 * that opens a new window is added only when AjaxSwing is running.
	 */
	protected static final String ids_url1= "<html><body><a href=\"https://www.lanretro.com/avcenter/attack_sigs/index.html\""+ 
			(AjaxSwingCommonUtil.isAjaxSwingRunning()?" target=\"_blank\"":"")+">";
	protected static final String ids_url2="</a></body></html>";
	
	JPanel topPanel;
	JPanel centerPanel;
	JPanel bottomPanel;
	protected JPanel filterPanel;
	private  JComboBox<Object> categoryList;
	private JComboBox<IdsSeverityHandler.IdsSeverityFilter> severityComBox;
	private JTable exceptionTable;
	private JPanel buttonPanel;
	private JButton selectAllButton;
	private JButton unselectAllButton;
	private JPanel southPanel;
	private SortableTableModel exceptionModel;
	/**
	 * Result of the last confirmed commit, returned by getEventList; it stays empty if the user
	 * never confirms the follow-up dialog.
	 */
	private List<IdsEventObject> retList =new ArrayList<IdsEventObject>();
	protected MetadataEventFilter curFilter1;
	protected MetadataEventFilter curFilter2;
	private JPanel statusPanel;
	private JLabel numberLbl;
	
	/**
	 * Layout must be built before initializeData, because initializeData fills the model and the
	 * count label that initialized creates. The extra 180 pixels widen the packed size to fit the
	 * wide columns.
	 */
	public ExceptionListDialog(JFrame owner, String title, List<IdsMetadataEvent> data) throws HeadlessException {
		super(owner ,title, true);
		initialized();
		initializeData(data);
		pack();
        setSize(this.getPreferredSize().width + 180, this.getPreferredSize().height);
		UiUtilities.centerComponent(this);
	}

	/**
	 * Validation is skipped under unit tests. commit may reset isOk to false when the follow-up
	 * dialog is cancelled; the dialog then stays open, but the method still returns true once
	 * validation has passed.
	 */
	protected boolean ok() {
		if (!Env.isUnitTest() && !isValidate())
			return false;
		isOk = true;
		commit();
		if(isOk) dispose();
		return true;
	}

	/**
	 * The selected row indices are read before the follow-up dialog opens. If any selected row is
	 * a browser-protection event, the no-action dialog is shown and no block or log choice is
	 * read. Otherwise the action dialog supplies isBlock and isLog for every row.
	 */
	protected void commit() {
		boolean isBlock = false;
		boolean isLog = false;
		Boolean browswerProtectionExceptionSeclected = false;
		int [] indexList = getExceptionTable().getSelectedRows();
		browswerProtectionExceptionSeclected = isBrowserIPSExceptionSelected(indexList);
		DialogBase dlg = null;	
		if (browswerProtectionExceptionSeclected) {
			dlg = new EventNoActionDialog(Manager.getFrame(),
						                             Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "ExceptionListDialog.EventDlgTitle"));
			dlg.setVisible(true);		
			isOk = !(((EventNoActionDialog)dlg).isCancelled());		                                             
	    } else {
	    	dlg = new EventActionDialog(Manager.getFrame(),
						                             Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "ExceptionListDialog.EventDlgTitle"));
			dlg.setVisible(true);			
			isOk = !(((EventActionDialog)dlg).isCancelled());		 
	    } 

		if (isOk) {
			if (!browswerProtectionExceptionSeclected) {
				isBlock = (((EventActionDialog)dlg).isBlock());
				isLog = (((EventActionDialog)dlg).isLog());
			}

			// retList is replaced only on confirmation, so a cancel keeps the previous result.
			this.retList = new ArrayList<IdsEventObject>();
			for (int i=0; i< indexList.length; i++) {
				IdsMetadataEvent event = (IdsMetadataEvent)getExceptionModel().getRow(indexList[i]);
				IdsEventObject  eventObj = null;
				
				// Browser-protection events always get block and log set to false, whichever
				// dialog was shown.
				if(!isBrowserProtectionIDS(event)) {
					eventObj = new IdsEventObject(event, browswerProtectionExceptionSeclected ? event.isBlocked() : isBlock,
							 browswerProtectionExceptionSeclected ? event.isLog() : isLog);
				} else {
					eventObj = new IdsEventObject(event, false,
							false);
				}

				retList.add(eventObj);
			}		
		}	
	}
	
	
	/**
	 * The event ID must be numeric: Integer.valueOf throws NumberFormatException otherwise.
	 */
	protected boolean isBrowserProtectionIDS(IdsMetadataEvent event) {
		Integer eventId = Integer.valueOf(event.getId());
		if (IdsCategoryHelper.isBrowserProtectionSignature(eventId.intValue())) {		
			return true;	
		}	
		return false;
	}

	abstract protected boolean isBrowserIPSExceptionSelected(int [] selectedRows);
	protected String getOkButtonText() {
		return Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "ExceptionListDialog.Next");
	}
	/**
	 * The total label shows the row count after stripping, so the excluded IDs are not counted.
	 */
	private void initializeData(List<IdsMetadataEvent> data) {
		Vector<TableRow> v = new Vector<TableRow>();
		v.addAll(stripGEMSignatures(data));
		getExceptionModel().setDataVector(v);
		getNumberLbl().setText(String.valueOf(v.size()));		
	}
	
	/**
	 * Drops every event whose numeric ID falls in the inclusive range 61000 to 61999. For example,
	 * "61500" is removed, while "60999" and "62000" are kept. A non-numeric ID makes parseInt
	 * throw.
	 */
	protected List<IdsMetadataEvent> stripGEMSignatures(List<IdsMetadataEvent> data) {
		List<IdsMetadataEvent> modifiedList = new ArrayList<IdsMetadataEvent>();
		for (IdsMetadataEvent event : data)  {
			if(!(Integer.parseInt(event.getId()) >= 61000 && Integer.parseInt(event.getId()) <= 61999)) {
				modifiedList.add(event);
			}
		}
		return modifiedList;
	}	
	
	/**
	 * The button panel comes from the base class; this class only places it in the SOUTH area
	 * under the top and center panels.
	 */
	private void initialized() {
		getContentPane().add(getTopPanel(), BorderLayout.NORTH);
		getContentPane().add(getCenterPanel(), BorderLayout.CENTER);
	    getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
	}

	private JPanel getCenterPanel() {
		if(centerPanel == null) {
			centerPanel = new JPanel(new BorderLayout());
			Border border = BorderFactory.createEmptyBorder(5, 40, 5, 40);
			centerPanel.setBorder(border);
			centerPanel.add(getFilterPanel(), BorderLayout.NORTH);
			JScrollPane sPane = new JScrollPane(getExceptionTable());
			centerPanel.add(sPane, BorderLayout.CENTER);
			centerPanel.add(getSouthPanel(), BorderLayout.SOUTH);
		}
		return centerPanel;
	}
	
	/**
	 * Stacks the status/button row above the subclass link panel with no gaps.
	 */
	private JPanel getSouthPanel() {
		if(southPanel == null) {
			southPanel = new JPanel();
			southPanel.setLayout(new VerticalFlowLayout(0, 0));
			southPanel.add(getStatusAndButtonPanel());
			southPanel.add(getLinkPanel());
		}	
		return southPanel;
	}
	private JPanel getStatusPanel() {
		if (statusPanel == null) {
			statusPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			JLabel label = new JLabel(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "ExceptionListDialog.total"));
			statusPanel.add(label);
			statusPanel.add(getNumberLbl());
		}
		return statusPanel;
	}
	protected JLabel getNumberLbl() {
		if (this.numberLbl == null) {
			this.numberLbl = new JLabel();
		}
		return this.numberLbl;
	}
	/**
	 * The ButtonPane is wrapped so the count sits on the left and the buttons on the right. The
	 * field is then pointed at the wrapper, so later calls return the combined row.
	 */
	private JPanel getStatusAndButtonPanel() {
		if (buttonPanel == null) {
			JButton [] buttons = new JButton[2];
			buttons[0] = getSelectAllButton();
			buttons[1] = getUnselectAllButton();
			buttonPanel = new ButtonPane(buttons, FlowLayout.TRAILING);
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 10));
			JPanel wrap = new JPanel(new BorderLayout());
			wrap.add(buttonPanel, BorderLayout.EAST);
			wrap.add(getStatusPanel(), BorderLayout.WEST);
			buttonPanel = wrap;
		}
		return buttonPanel;
	}
	private JButton getUnselectAllButton() {
		if (unselectAllButton == null) {
			unselectAllButton = new JButton(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "ExceptionListDialog.UnselectAll"));
			unselectAllButton.addActionListener(new AbstractAction() {
			    private static final long		serialVersionUID	= 1L;
	
			    public void actionPerformed(ActionEvent e) {
					getExceptionTable().clearSelection();
			    }
			});
		}
		return unselectAllButton;
	}
	private JButton getSelectAllButton() {
		if (selectAllButton == null) {
			selectAllButton = new JButton(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "ExceptionListDialog.SelectAll"));
			selectAllButton.addActionListener(new AbstractAction() {
			    private static final long		serialVersionUID	= 1L;
	
			    public void actionPerformed(ActionEvent e) {
					getExceptionTable().selectAll();
			    }
			});
		}
		return selectAllButton;
	}
	/**
	 * Column minimum widths are scaled from column 0's preferred width. The factor is 0.8 by
	 * default, 3 for column 1 and 2.5 for column 3. For a preferred width of 75, column 0 gets 60,
	 * column 1 gets 225 and column 3 gets 187 (187.5 truncated).
	 */
	private JTable getExceptionTable() {
		if(exceptionTable == null) {
			exceptionTable = new ExceptionTable(getExceptionModel());
			exceptionModel.addMouseListenerToHeaderInTable(exceptionTable);
			TableColumn column = exceptionTable.getColumnModel().getColumn(0);
			int col = exceptionTable.getColumnCount();
			int colWidth = column.getPreferredWidth();
			for (int i = 0; i < col; i++) {
				double f = 1 / 1.25;
				// Make the second column wide as it tends to have longer string
				//
				if (i == 1)
					f = 3;
				else if (i == 3)
					f = 2.5;
				column = exceptionTable.getColumnModel().getColumn(i);
				column.setMinWidth((int) (colWidth * f));
			}
			((DefaultTableCellRenderer) exceptionTable.getTableHeader()
				.getDefaultRenderer())
				.setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
		}
		return exceptionTable;
	}
	
	/**
	 * Re-evaluates the OK button on every selection change, so OK is enabled only while at least
	 * one row is selected.
	 */
	class ExceptionTable extends StripesTable {
		private static final long serialVersionUID = 1L;
		
	    public ExceptionTable(SortableTableModel model) {
	    	super(model);
	    }

	    public void valueChanged(ListSelectionEvent e) {
	    	super.valueChanged(e);
	    	jBOk.setEnabled(isOkButtonActive());
	    }
	}
	protected SortableTableModel getExceptionModel() {
		if(exceptionModel == null) {
			exceptionModel = new SortableTableModel();
			exceptionModel.setColumnNames(TABLE_COLUMN_NAME);
		}
		return exceptionModel;
	}
	/**
	 * getFilterComponents runs while filterPanel still refers to the bordered GridBag panel, so
	 * subclasses add their controls there. Only afterwards is the field replaced by the wrapper
	 * that adds a 5-pixel gap below.
	 */
	private JPanel getFilterPanel() {
		if(filterPanel == null) {
			filterPanel = new JPanel(new GridBagLayout());
			getFilterComponents();
			Color background = UIManager.getColor("TableHeader.background");
			filterPanel.setBackground(background);
			filterPanel.setBorder(BorderFactory.createCompoundBorder(
				    BorderFactory.createLineBorder(background.darker()),
				    BorderFactory.createEmptyBorder(5,5,5,5))
			);
			JPanel wrapper = new JPanel();
			wrapper.setLayout(new BoxLayout(wrapper, BoxLayout.Y_AXIS));
			wrapper.add(filterPanel);
			wrapper.add(Box.createVerticalStrut(5));
			filterPanel = wrapper;
		}
		return filterPanel;
	}
	abstract protected void getFilterComponents();

	abstract protected void fiterTable();
	
	/**
	 * The severity list comes from IdsSeverityHandler. Each selection change refilters the table
	 * at once.
	 */
	protected JComboBox<IdsSeverityHandler.IdsSeverityFilter> getSeverityList() {
		if (severityComBox == null) {
			severityComBox = new JComboBox<IdsSeverityHandler.IdsSeverityFilter>(
					IdsSeverityHandler.getSeverityList());
			severityComBox.addActionListener(new AbstractAction() {
		    private static final long		serialVersionUID	= 1L;

		    public void actionPerformed(ActionEvent e) {
					fiterTable();
		    }
				});
		}
		return severityComBox;
	}
	/**
	 * The custom renderer indents items by category level. Because it casts every value, this
	 * model must contain only IdsCategoryFilter objects.
	 */
	protected JComboBox<Object> getCategoryList() {
		if (categoryList == null) {
			categoryList = new JComboBox<Object>();
			categoryList.setModel(getCategoryListModel());
			categoryList.setRenderer(new CategoryListRenderer());
			categoryList.addActionListener(new AbstractAction() {
		    private static final long		serialVersionUID	= 1L;

		    public void actionPerformed(ActionEvent e) {
					fiterTable();
		    }
				});
		}
		return categoryList;
	}
	/**
	 * If loading the categories throws ConsoleException, the error is logged and shown to the
	 * user, and the default list is used instead. The default list is also used if the handler
	 * returns null.
	 */
	private ComboBoxModel<Object> getCategoryListModel() {
		List<IdsCategoryHandler.IdsCategoryFilter> categoryList = null;
		try {
			categoryList = IdsCategoryHandler.getCategoryList();
		} catch (ConsoleException e) {
			LoggerUtilities.logException(e);
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					Utilities
					.getLocalizedString(
							"com.ralrora.scm.console.ui.policy.ids.ids",
					"ExceptionListDialog.CannotGetCategoryList"));
		}
		if (categoryList == null) {
			categoryList = IdsCategoryHandler.getDefaultList();
		}
		return new DefaultComboBoxModel<Object>(categoryList.toArray());
	}

	private JPanel getTopPanel() {
		if(topPanel == null) {
			topPanel = new AvTemplatePane( Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "ExceptionListDialog.title"),
					                            Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "ExceptionListDialog.desc"));
		}
		return topPanel;
	}
	
	/**
	 * Holds meaningful content only after OK was pressed and the follow-up dialog confirmed;
	 * otherwise it returns the empty initial list or an earlier result.
	 */
	public List<IdsEventObject> getEventList() {
		return this.retList;
	}
	
	protected abstract JPanel getLinkPanel();
	
	/**
	 * OK is active only when the table has rows and a selection. If this check throws, the
	 * exception is logged and the method returns true, which leaves the button enabled.
	 */
	protected boolean isOkButtonActive() {
		boolean allOK = true;
		boolean retVal = true;
		try {
			if(exceptionTable.getRowCount() >= 1 && exceptionTable.getSelectedRow() >= 0) {
				retVal =  true;
			} 
			else {
				retVal = false;
			}
		} catch (Exception e) {
			allOK = false;
			LoggerUtilities.logException(e);
		}
		if (allOK) {
			return retVal;
		}
		return true;
	}
	/**
	 * Renders category entries with three spaces of indent per level; a level-2 category, for
	 * example, gets six leading spaces.
	 */
	static class CategoryListRenderer extends JLabel implements ListCellRenderer<Object> {
	    private static final long		serialVersionUID	= -799143426008496120L;
	    JTextField textField = new JTextField();
	    
	    public CategoryListRenderer() {
	    	textField.setEditable(false);
	    }

	    @Override
	    public Component getListCellRendererComponent(JList<?> list, Object value, int index,
		  boolean isSelected, boolean cellHasFocus) {

			IdsCategoryHandler.IdsCategoryFilter categoryFilter = (IdsCategoryHandler.IdsCategoryFilter)value;
			
			// Swing passes index -1 when painting the closed combo box's current value. That value
			// is shown without indentation in a read-only text field.
			if(index == -1) {
				textField.setText(categoryFilter.getName());
				return textField;
			}
			
			int level = categoryFilter.getLevel();
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < level; i++) {
				sb.append("   ");
			}
			sb.append(categoryFilter.getName());
			setText(sb.toString());
		
			// Selection colors are copied from the list because a JLabel does not paint list
			// selection on its own; setOpaque(true) is needed for the background to show.
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setOpaque(true);
			return this;
		}
	}  

	/**
	 * Fixed token that the help system uses to open the page for this dialog.
	 */
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_ids_exceptions_add";
	}
}
