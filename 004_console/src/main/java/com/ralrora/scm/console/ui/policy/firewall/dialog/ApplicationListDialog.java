/*
 * Shows a modal Swing dialog that lists and edits the executables attached to a firewall
 * application trigger. The constructor stores the trigger, and init builds the panels and shows
 * the dialog. Building the table also builds the model, which calls getApplications; that call
 * sets appContainer before any action can run. Each table row is an ApplicationObject that wraps
 * one Executable of appContainer. Add, add-from-learned, edit and delete change both the table
 * model and that container, so the changes land in the trigger itself. The bottom buttons and the
 * right-click popup share the same four Action objects.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.FwApplicationTrigger;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;
import com.ralrora.scm.common.configobject.table.SemApplication;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.common.LearnedAppTakerInt;
import com.ralrora.scm.console.ui.policy.dialog.FindApplicationDlg;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ApplicationObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.io.File;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

public class ApplicationListDialog extends DialogBase implements LearnedAppTakerInt {
	private static final long serialVersionUID = 1L;

	/**
	 * Five column headers, read once when the class loads, in the order Name, Description, Size,
	 * Last modified, Fingerprint. The date renderer finds its column by its position in this
	 * order.
	 */
	private static final String[] columnNames = {
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
			"ApplicationListDialog.column.Name"), //$NON-NLS-1$
			
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
			"ApplicationListDialog.columnDescription"), //$NON-NLS-1$
			
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
			"ApplicationListDialog.column.Size"), //$NON-NLS-1$
			
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
			"ApplicationListDialog.column.LastModified"), //$NON-NLS-1$
			
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
			"ApplicationListDialog.column.Fingerprint") }; //$NON-NLS-1$
	
	/**
	 * Label prefixes used only by localizeTimeMatchAllFormat when a date holds wildcards.
	 */
	private String strYear = MessageResources.getInstance().getString( //$NON-NLS-1$
			"com.ralrora.scm.console.ui.policy.common.common", //$NON-NLS-1$
			"FileLastModifiedPanel.Label.year"); //$NON-NLS-1$
	
	private String strMonth = MessageResources.getInstance().getString( //$NON-NLS-1$
			"com.ralrora.scm.console.ui.policy.common.common", //$NON-NLS-1$
			"FileLastModifiedPanel.Label.month"); //$NON-NLS-1$
	
	private String strDay = MessageResources.getInstance().getString( //$NON-NLS-1$
			"com.ralrora.scm.console.ui.policy.common.common", //$NON-NLS-1$
			"FileLastModifiedPanel.Label.day"); //$NON-NLS-1$
	
	/**
	 * Passed to the model through setColumnMapping, with one entry for each header.
	 */
	private static final int[] columnMappings = { 1, 2, 3, 4, 5 };
	
	private JTable applicationTable;
	private SortableTableModel model;
	
	private transient ListSelectionListener tableSelectionListener;
	private transient MouseListener tableMouseListener;
	
	private javax.swing.JPopupMenu applicationPopup;
	private JScrollPane scrollPane;
	private Action addAction, addFromAction, deleteAction, editAction;
	
	private JButton addButton;
	private JButton addFromButton;
	private JButton deleteButton;
	private JButton editButton;
	
	private JPanel appButtonPanel;
	private JPanel applicationListPanel;
	
	/**
	 * Row cache filled on the first call to getApplications and rebuilt by refreshTable from the
	 * container's current contents.
	 */
	private Vector<TableRow> applicationObjects;
	
	// application trigger linked to the dialog.
	private FwApplicationTrigger applicationTrigger;
	/**
	 * Every add, edit and delete writes into this container, so its state and the table must
	 * change together.
	 */
	private SoApplicationContainer appContainer;

	/**
	 * init calls setVisible(true) on this modal dialog, so the constructor returns only after the
	 * user closes it.
	 */
	public ApplicationListDialog(FwApplicationTrigger appTrigger) {
		super(Manager.getFrame(), 			// Parent frame
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
				"ApplicationListDialog.title.AppList"), // Dialog title //$NON-NLS-1$
				true			// Modal
				);
		applicationTrigger = appTrigger;
		init();
	}

	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_fw_rules_rules_application"; //$NON-NLS-1$
	}
	
	private void init( ) {
		getContentPane( ).setLayout( new BorderLayout( ) );
		getContentPane( ).add( getApplicationListPanel(), BorderLayout.CENTER );
		getContentPane( ).add( getButtonPanel(), BorderLayout.SOUTH );
		setSize( new Dimension( 720, 300 ) );
		setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE );
		UiUtilities.centerComponent( this );
		setVisible( true );
	}
	
	/**
	 * Builds the cache only once. A trigger with no container gets a new, empty one attached, so
	 * later edits have somewhere to go. If getExecutable returns null, the cache stays null and
	 * null is returned.
	 */
	private Vector<ApplicationObject> getApplications( ) {
		
		if(applicationObjects == null ) {
			appContainer = applicationTrigger.getSoApplicationContainer( );
			if(appContainer == null ) {
				appContainer = new SoApplicationContainer( );
				applicationTrigger.setSoApplicationContainer( appContainer );
			}
			Vector<Executable> apps = appContainer.getExecutable( );
			if(apps != null) {
				applicationObjects = new Vector<TableRow>( );
				for(Executable exec : apps) {
					applicationObjects.add( new ApplicationObject( exec ) );
				}
			}
		}
		// Each element added above is an ApplicationObject, which is what makes this unchecked
		// cast hold.
		return (Vector<ApplicationObject>)Cast.cast( applicationObjects );
	}
	
	private JPanel getApplicationListPanel( ) {
		if(applicationListPanel == null ) {
			applicationListPanel = new JPanel( );
			applicationListPanel.setLayout( new BorderLayout( ) );
			applicationListPanel.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );

			JLabel label = new JLabel( MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
					"ApplicationListDialog.label.AppsThatTriggerRule"), SwingConstants.LEFT ); //$NON-NLS-1$
			label.setBorder( BorderFactory.createEmptyBorder( 10, 1, 0, 0 ) );
			
			applicationListPanel.add(label, BorderLayout.NORTH );
			applicationListPanel.add( getScrollPane( ), BorderLayout.CENTER );
			applicationListPanel.add( getApplicationButtonPanel( ), BorderLayout.SOUTH );
			applicationListPanel.setBorder( BorderFactory.createLineBorder( Color.GRAY ) );
		}
		return applicationListPanel;
	}
	
	/**
	 * The field is assigned before getApplicationTable runs. That call re-enters this method to
	 * read the width, and it gets this same pane instead of recursing.
	 */
	private JScrollPane getScrollPane( ) {
		if(scrollPane == null ) {
			scrollPane = new JScrollPane( );
			scrollPane.getViewport( ).add( getApplicationTable( ) );
			// The listener also sits on the viewport, so a right click on empty space below the
			// rows still opens the popup.
			scrollPane.getViewport( ).addMouseListener( getTableMouseListener( ) );
		}
		return scrollPane;
	}
	
	private JTable getApplicationTable( ) {
		if(applicationTable == null ) {
			applicationTable = new StripesTable( );
			applicationTable.setAutoResizeMode( JTable.AUTO_RESIZE_ALL_COLUMNS );
			applicationTable.setModel( getTableModel( ) );
			// Multiple selection lets delete act on several rows at once, while edit needs exactly
			// one.
			applicationTable.getSelectionModel( ).setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
			applicationTable.getSelectionModel( ).addListSelectionListener( getTableSelectionListener( ) );
			getTableModel( ).addMouseListenerToHeaderInTable( applicationTable );
			applicationTable.addMouseListener( getTableMouseListener( ) );

			float colSizes[] = { .2f, .2f, .2f, .2f, .2f };
			// The pane has not been laid out yet while init runs, so its width is usually 0 and
			// the fixed 485 is used. Each of the five columns then gets a 0.2 share of that width.
			int width = getScrollPane( ).getWidth( );	
			if(width == 0)
				width = 485;
			
			// Column index 3 is the Last modified header. Non-empty cell text is rewritten into
			// the local date format; empty text is shown as it is.
			applicationTable.getColumn( applicationTable.getColumnName( 3 ) ).setCellRenderer( new DefaultTableCellRenderer()
			{
				private static final long serialVersionUID = 1853199725422977849L;
				
				public Component getTableCellRendererComponent(JTable table, Object value,
						boolean isSelected, boolean hasFocus, int row, int column) {
					Component comp = super.getTableCellRendererComponent(table, value,
							isSelected, hasFocus, row, column);
					if (comp instanceof JLabel) {
						if(value != null && !value.equals("")) //$NON-NLS-1$
							((JLabel)comp).setText(localizeTimeFormat(value.toString()));
					}
					return comp;
				}
				
			});
			
			UIUtilities.resizeColumns( applicationTable, colSizes, width );
		}
		return applicationTable;
	}
	
	/*
	 * change the time format to local format
	 */
	private String localizeTimeFormat(String timeStr) {
		// Returned unchanged when the text does not look like month/day/year, so the cell then
		// shows blank.
		String localStr = ""; //$NON-NLS-1$
		
		if(timeStr.contains("*")) { //$NON-NLS-1$
			return localizeTimeMatchAllFormat(timeStr);
		}
		
		// Expects month/day/year with 1–2, 1–2 and 2–4 digits. For example "3/7/2021" matches, but
		// "2021-03-07" does not.
		String REGEX = "\\d{1,2}/\\d{1,2}/\\d{2,4}"; //$NON-NLS-1$
		Pattern p = Pattern.compile(REGEX);
		Matcher m = p.matcher(timeStr);
		if(!m.matches()) {
			return localStr;	
		}
		int year = 0;
		int month = 0;
		int day = 0;
		// The tokens are read in month, day, year order. For "3/7/2021" this gives month 3, day 7
		// and year 2021.
		StringTokenizer st = new StringTokenizer(timeStr, "/"); //$NON-NLS-1$
		if(st.hasMoreTokens())  
			month = Integer.parseInt(st.nextToken());
		if(st.hasMoreTokens()) 
			day = Integer.parseInt(st.nextToken());
		if(st.hasMoreTokens()) 
			year = Integer.parseInt(st.nextToken());

		DateFormat defaultFormat = DateFormat.getDateInstance(
				DateFormat.LONG, Locale.getDefault());

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// Calendar months start at zero, so month 3 is set as 2. The year is used exactly as
		// parsed, with no two-digit expansion.
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, day);
		
		// Only the date fields were set, and the LONG date style of the default locale leaves out
		// the time of day still held from getInstance.
		localStr = UIUtilities.formatDate(cal.getTime(), defaultFormat);	
		
		return localStr;
	}
	
	/**
	 * change the time format to local format when the time contains "*" wildcards
	 */
	private String localizeTimeMatchAllFormat(String timeStr) {
		StringBuffer yearStrBuf = new StringBuffer();
		StringBuffer monthStrBuf = new StringBuffer();
		StringBuffer dayStrBuf = new StringBuffer();	
		StringTokenizer st = new StringTokenizer(timeStr, "/"); //$NON-NLS-1$
		if(st.hasMoreTokens()) {
			monthStrBuf.append(strMonth).append(st.nextToken()).append("  "); //$NON-NLS-1$
		}
		if(st.hasMoreTokens()) {
			dayStrBuf.append(strDay).append(st.nextToken());
		}
		if(st.hasMoreTokens()) {
			yearStrBuf.append(strYear).append(st.nextToken()).append("  "); //$NON-NLS-1$
		}

		return yearStrBuf.append(monthStrBuf.toString()).append(dayStrBuf.toString()).toString();
	}

	private SortableTableModel getTableModel() {
		if (model == null) {
			model = new SortableTableModel();
			model.setColumnNames(columnNames);
			model.setColumnMapping(columnMappings);
			// The model's rows come from getApplications, so this is where appContainer is first
			// set up.
			model.setDataVector((Vector<ApplicationObject>)Cast.cast( getApplications( ) ) );
		}
		return model;
	}
	
	private ListSelectionListener getTableSelectionListener() {
		if (tableSelectionListener == null) {
			tableSelectionListener = new ListSelectionListener() {
				// Holds the last selected row seen, so repeated events for the same row can be
				// skipped.
				int m_curSelectedRow = -1;
				public void valueChanged(ListSelectionEvent e) {
					// Edit is disabled while the selection is still changing. It is enabled again
					// only when the final count is exactly one.
					if (e.getValueIsAdjusting()) {
						editButton.setEnabled( false );
					}

					// Outside AjaxSwing, an event whose first selected row has not changed returns
					// early and leaves the button states as they are.
					if (!AjaxSwingCommonUtil.isAjaxSwingRunning()
							&& applicationTable.getSelectedRow() == m_curSelectedRow) {
						return;
					}
					m_curSelectedRow = applicationTable.getSelectedRow();
					int count=applicationTable.getSelectedRowCount();
					// Delete needs at least one selected row, and edit needs exactly one.
					deleteButton.setEnabled(count>0);
					editButton.setEnabled(count ==1);
				}
			};
		}
		return tableSelectionListener;
	}
	
	private MouseListener getTableMouseListener() {
		if (tableMouseListener == null) {
			tableMouseListener = new java.awt.event.MouseAdapter( ) {
				// The buttons were built from these Action objects, so enabling or disabling the
				// actions here also changes the matching buttons.
				private void ShowPopup(java.awt.event.MouseEvent e) {
					int count = applicationTable.getSelectedRowCount( );
					deleteAction.setEnabled( count > 0 );
					editAction.setEnabled( count == 1 );
					getApplicationPopup().show(e.getComponent(), e.getX(), e.getY());
				}
				
				public void mouseClicked(java.awt.event.MouseEvent e) {
					// A modifier value of 0x4 is the right mouse button alone, with no modifier
					// keys held.
					if (e.getModifiers() == 0x4) {
						ShowPopup( e );
					} else if (( e.getSource( ) instanceof JTable ) && (e.getClickCount( ) == 2)) {
						editApplication();
					}
				}
			};
		}
		return tableMouseListener;
	}
	
	/**
	 * Reads the action fields, so getApplicationButtonPanel must already have run. init makes sure
	 * of that.
	 */
	private javax.swing.JPopupMenu getApplicationPopup() {
		if (applicationPopup == null) {
			applicationPopup = new javax.swing.JPopupMenu();
			applicationPopup.add( addAction );
			// Add From is left out of the popup for the SB product, matching the button set there.
			if(!LicenseObject.getInstance().isSBProduct())
				applicationPopup.add( addFromAction );
			applicationPopup.add( deleteAction );
			applicationPopup.add( editAction  );
		}
		return applicationPopup;
	}
	
	private void addApplication() {
		ApplicationDialog dialog = new ApplicationDialog( Manager.getFrame(),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
				"ApplicationListDialog.addApplicationDlgTitle"), true, null, false); //$NON-NLS-1$
		// The dialog fills this new object. It reaches the model and the container only after OK,
		// and only if no equal executable is already there.
		ApplicationObject newObject = new ApplicationObject( );
		dialog.setObject(newObject);
		dialog.setVisible(true);
		if (dialog.isOk( )) {
			if(appExists(newObject, appContainer))
				return;
			getTableModel( ).addRow( newObject );
			Executable newExecutable = newObject.getExecutable( );
			appContainer.addExecutable( newExecutable );
		}
	}

	/**
	 * Compares obj against each executable in the container using
	 * PolicyHandler.compareTwoExecutableObj. On the first match it shows an error naming obj and
	 * returns true.
	 */
	public boolean appExists( ApplicationObject obj, SoApplicationContainer appContainer ) {
		Executable exe = obj.getExecutable();
		for (Executable exe2 : appContainer.getExecutable()) {
			if (PolicyHandler.compareTwoExecutableObj(exe2, exe)) {
				String errMsg = MessageFormat.format(
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
						"ApplicationListDialog.error.AppAlreadyExists"), //$NON-NLS-1$
						obj.getName( ) );
				JOptionPane.showMessageDialog( this, errMsg,
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
						"ApplicationListDialog.title.Error"), //$NON-NLS-1$
						JOptionPane.ERROR_MESSAGE);
				return true;
			}
		}
		
		return false;
	}

	/**
	 * The search dialog calls back into addLearnedApplication through LearnedAppTakerInt for the
	 * applications the user picks.
	 */
	private void addApplicationFrom() {
		FindApplicationDlg dialog = new FindApplicationDlg(Manager.getFrame(),
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
				"ApplicationListDialog.title.LearnedAppList"), true); //$NON-NLS-1$
		dialog.setLearnedAppTaker(this);
		dialog.setVisible(true);
	}
	
	private void deleteApplication() {
		int[] rows=applicationTable.getSelectedRows();
		if (rows == null || rows.length==0) {
			JOptionPane.showMessageDialog(this, 
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
					"ApplicationListDialog.SelectOneLineBeforeEditApp")); //$NON-NLS-1$
			return;
		}
		String message=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
				"ApplicationListDialog.ConfirmDeleteAppTrigger"); //$NON-NLS-1$
		
		if (rows.length >1)
			message=MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
					"ApplicationListDialog.ConfirmDeleteMultiAppTrigger"); //$NON-NLS-1$
		
		int result = UIUtilities.confirmYesNoOptionDialog(message, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
				"ApplicationListDialog.title.DeleteApp")); //$NON-NLS-1$
		if (result == JOptionPane.YES_OPTION) {
			// Executables are removed from the container only. refreshTable then rebuilds every
			// row from the container, so row indices never shift during this loop.
			for (int row:rows) {
				ApplicationObject appObj = (ApplicationObject) getTableModel().getRow(row);
				Executable exec = appObj.getExecutable();
				appContainer.removeExecutable( exec );
			} 
			refreshTable();
			// After the refresh the first row is selected, so edit is enabled again when exactly
			// one row remains selected.
			editButton.setEnabled(applicationTable.getSelectedRowCount()==1);
		}	
	}

	private void refreshTable() {
		int len = model.getRowCount( );
		// Rows are removed from last to first so the remaining indices stay valid during removal.
		for(int i = len - 1; i >= 0; -- i) {
			model.removeRow( i );
		}
		Vector<Executable> apps = appContainer.getExecutable( );
		if(apps != null) {
			applicationObjects = new Vector<TableRow>( );
			for(Executable exec : apps) {
				applicationObjects.add( new ApplicationObject( exec ) );
			}
			model.setDataVector( new Vector<TableRow>(applicationObjects) );
		}
		model.sortTable( -1 );
		// Selecting the first row fires the selection listener, which updates the delete and edit
		// buttons.
		if(applicationTable.getRowCount( ) > 0) {
			applicationTable.setRowSelectionInterval( 0, 0 );
		}
	}

	private void editApplication() {
		int index = getApplicationTable( ).getSelectedRow( );
		if (index == -1) {
			JOptionPane.showMessageDialog(this, 
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
					"ApplicationListDialog.SelectOneLineBeforeEditApp")); //$NON-NLS-1$
			return;
		}
		ApplicationObject appObj = (ApplicationObject)getTableModel().getRow(index);
		try {
			// The dialog edits a clone, so cancelling leaves the original row and its executable
			// untouched.
			ApplicationObject appObjCopy = appObj.getClone( );
			ApplicationDialog dialog = new ApplicationDialog( appObj, true );
			dialog.setObject( appObjCopy );
			dialog.setVisible( true );
			if(!dialog.isOk( ) ) {
				return ;
			}
			
			// An unchanged executable returns here. Without this check, appExists would match the
			// row against itself and report a false duplicate.
			if (PolicyHandler.compareTwoExecutableObj(appObjCopy.getExecutable(), appObj.getExecutable())) {
				return;
			}
			if(appExists(appObjCopy, appContainer))
				return;
			
			Executable exec = appObjCopy.getExecutable( );
			// indexOf finds the original executable in the container, and the edited copy replaces
			// it at that same position. The table row at index gets the copy too.
			int tempIndex = appContainer.getExecutable( ).indexOf( appObj.getExecutable( ) );
			appContainer.setExecutable( tempIndex, exec );
			getTableModel( ).setRow( index, appObjCopy );
			
		}
		catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					ex.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", //$NON-NLS-1$
							"ApplicationListDialog.title.ConsoleError"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
			
			// When the ConsoleException says the session needs a new login, the login panel is
			// shown after the error message.
			if (ex.needRelogin( )) {
				Manager.getFrame().showLoginPanel();
			}
		}
	}

		/**
		 * Creates the four shared actions and their buttons. Delete and edit start disabled until
		 * the user selects something. The SB product gets a button set without Add From.
		 */
		private JPanel getApplicationButtonPanel() {
		if (appButtonPanel == null) {
			addAction=new AbstractAction(UIText.get(5)){
				private static final long serialVersionUID = 1L;

				public void actionPerformed(java.awt.event.ActionEvent e){
					addApplication();
				}
			};
			
			addFromAction=new AbstractAction(UIText.get(6)){
				private static final long serialVersionUID = 1L;

				public void actionPerformed(java.awt.event.ActionEvent e){
					addApplicationFrom();
				}
			};
			
			deleteAction=new AbstractAction(UIText.get(769)){
				private static final long serialVersionUID = 1L;

				public void actionPerformed(java.awt.event.ActionEvent e){
					deleteApplication();
				}
			};
			
			editAction=new AbstractAction(UIText.get(1024)){
				private static final long serialVersionUID = 1L;

				public void actionPerformed(java.awt.event.ActionEvent e){
					editApplication();
				}
			};
			
			addButton=new JButton(addAction);
			addFromButton=new JButton(addFromAction);
			deleteButton=new JButton(deleteAction);
			deleteButton.setEnabled(false);
			editButton=new JButton(editAction);
			editButton.setEnabled(false);
			JButton[] buttons = new JButton[] {addButton, addFromButton, editButton, deleteButton};
			JButton[] sbbuttons = new JButton[] {addButton, editButton, deleteButton};
			appButtonPanel = new ButtonPane(LicenseObject.getInstance().isSBProduct()?sbbuttons:buttons, 4);
		}
		return appButtonPanel;
		}

	/**
	 * Inverse of the isOk flag inherited from DialogBase.
	 */
	public boolean isCancel() {
		return !isOk;
	}
	/**
	 * Returns a new list holding the current rows, or null when the table is empty.
	 */
	public ArrayList<ApplicationObject> getNewApplications() {
		if (getTableModel().getDataVector().size()>0) 
			return new ArrayList<ApplicationObject>((java.util.Collection<? extends ApplicationObject>) Cast.cast(getTableModel().getDataVector()));
		return null;
	}

	@Override
	public int addLearnedApplication(LearnedApplicationObject[] allApps) {
		int addedApps = 0;
		System.out.println("Inside add Learned app");
		for(LearnedApplicationObject lappObject : allApps) {

			SemApplication semApp = lappObject.getSemApplication();
			Executable executable = new Executable( );
			String name = semApp.getApplicationName();
			String path = semApp.getOptApplicationPath();
			// '/' becomes the platform separator and a trailing separator is added before the
			// name. For example, with path "C:/Tools" and name "a.exe" on Windows the result is
			// "C:\Tools\a.exe". A null or empty path keeps just the name.
			if(path != null)
				path = path.replace('/', File.separatorChar);
			if(path != null && path.length() > 0) {
				if(!path.endsWith( Character.toString( File.separatorChar ) ))
					path += File.separatorChar;
				executable.setOptFileName( path + name );
			}
			else
				executable.setOptFileName( name );
			String checksum = semApp.getChecksum( );
			executable.setOptFileMd5Checksum( checksum );
			//	SHA256checksum
			String checksumSha256 =   semApp.getOptSHA2();
			executable.setOptFileSHA256Checksum(checksumSha256);
			
			String desc = semApp.getOptAppDescription( );
			executable.setOptFileDescription( desc );
			executable.setOptFileSize(semApp.getOptFileSize());
			executable.setOptVersion(semApp.getOptVersion());
			if(semApp.getOptLastModifyTime() != null) {
				// Writes the time in milliseconds as MM/dd/yyyy in GMT. This is the month/day/year
				// form that localizeTimeFormat parses for display.
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy"); //$NON-NLS-1$
				dateFormat.setTimeZone(java.util.TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
				executable.setOptFileLastModifiedDate(UIUtilities.formatDate(semApp.getOptLastModifyTime().longValue(), dateFormat));
			}

			ApplicationObject appObject = new ApplicationObject( executable );
			// Uses the same duplicate check as manual adds. Only new executables raise the
			// returned count.
			if(!appExists(appObject, appContainer)) {
				getTableModel( ).addRow( appObject );
				appContainer.addExecutable( executable );
				addedApps++;
			}
		}
		return addedApps;
	}
}
