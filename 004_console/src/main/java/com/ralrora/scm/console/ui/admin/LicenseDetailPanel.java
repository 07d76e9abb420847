package com.ralrora.scm.console.ui.admin;

import com.ralrora.scm.common.configobject.rpc.LicenseStatusInfo;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.LicenseHandler;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.logicobject.LicenseChainObject;
import com.ralrora.scm.console.logicobject.TrialwareLicenseObject;
import com.ralrora.scm.console.logicobject.UpgradeLicenseObject;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

/**
 * A panel displaying details of a license.
 * The particular details presented depends on what type of license
 * is set into this panel.
 */
public class LicenseDetailPanel extends JPanel
{


	private static final long serialVersionUID = 1L;

	protected JTable	table;
	
	protected DefaultTableModel	tableModel;
	

	/**
	 * The icon is loaded once and shared by every panel instance.
	 */
	private static final ImageIcon licenseWarningIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("licenseExpiring16.png")));
	
	//Per row: TRUE if the license's warning date has passed, FALSE otherwise.
	private ArrayList<Boolean> expiryStates = new ArrayList<Boolean>();
	
	//License chain set by the setLicense method with LicenseChainObject; only kept while renewal is allowed
	private LicenseChainObject licenses = null;

	//Text of the renewal link
	private String licenseRenewalURL_text = null;
	
	//String to hold column name (localized)
	private static String ACTION_COLUMN_NAME = MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.admin.admin", "LicenseStatusPanel.licenseAction");

	
	/**
	 *  Constructor for a new instance to visually display
	 *  details of the particular license set into it via
	 *  one of the 'set' methods.
	 */
	public LicenseDetailPanel ()
	{
		initialize();
	}


	/**
	 * Set up the Java UI to display a "place-holder" for where the
	 * particular details of the license are presented.  Display
	 * content will depend on license set into the object.
	 */
	protected void initialize ()
	{
		setLayout(new BorderLayout());
			
		// All cells are read-only; the action column acts only through its mouse handlers.
		table = new StripesTable(true, true)
				{
					private static final long serialVersionUID = 1L;

					public boolean isCellEditable (int row, int col) { return (false); }
				};
		
		licenseRenewalURL_text = getResourceString("LicenseStatusPanel.licenseRenew");
			
		setModel();
		
		table.setDefaultRenderer(Object.class, new LicenseTableCellRenderer(table));

		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		table.setShowGrid(false);

		TableColumnModel columnModel = table.getColumnModel();
		for (int i = 0; i < columnModel.getColumnCount(); i++)
		{
			// Every column gets the same small preferred width, so the columns start out equal and
			// the table's resizing spreads the space among them.
			columnModel.getColumn(i).setPreferredWidth(10);
		}
		
		MouseInputAdapter mouseAdapter = new MouseInputAdapter()
		{
			public void mouseClicked(MouseEvent event) 
			{
				try
				{
					Point p = new Point(event.getX(), event.getY());
					int col = table.columnAtPoint(p);
					int row = table.rowAtPoint(p);
					String colName = table.getColumnName(col);							
					if (colName.equalsIgnoreCase(ACTION_COLUMN_NAME))
					{
						String value = (String) table.getValueAt(row, col);							
						// An empty or null action cell means renewal is not offered for this
						// chain, so nothing happens.
						if (value == null || value.trim().length() <= 0)
							return;
						Rectangle rec = table.getCellRect(row, col, false);
						Component comp = table.getComponentAt(p);
						// A click counts as a link click only when it falls between the cell's
						// left edge and the measured width of the link text. Clicks in the blank
						// space to the right of the text are ignored.
						int x = rec.x + comp.getFontMetrics(comp.getFont()).stringWidth(value);
						if (event.getPoint().x <= x)
							HelpUtil.showLicenseRenewal(licenses);
					}
				}
				catch (Exception ex)
				{
					LoggerUtilities.logException(ex);
					ConsoleLogger.log(ex.getMessage());
				}
				
			}
		};
		table.addMouseListener(mouseAdapter);
		
		table.putClientProperty("cssClass", "licDetailPaneltable");//$NON-NLS-1$
		

		
		add(table.getTableHeader(), BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}
	
	private void setModel() {
		// A new model drops all previous rows and columns.
		tableModel = new DefaultTableModel();
		table.setModel(tableModel);
			
		//Setting columns of table with their labels.
		tableModel.addColumn(getResourceString("LicenseStatusPanel.licenseSerialNum"));
		tableModel.addColumn(getResourceString("LicenseStatusPanel.licenseType"));
		tableModel.addColumn(getResourceString("LicenseStatusPanel.licenseCount"));
		tableModel.addColumn(getResourceString("LicenseStatusPanel.licenseStart"));
		tableModel.addColumn(getResourceString("LicenseStatusPanel.licenseExpire"));
		
		//The license state of SAV, else SNAC, if present, overrides the login license state
		String licenseState = DataobjectManager.getInstance().getLoginInformation().getOptLicenseState();
		// SAV status is tried first, then SNAC. If neither returns anything, or the lookup throws,
		// the state from the login information stays in effect.
		try {
			LicenseStatusInfo licenseStatusInfo= LicenseHandler.getLicenseStatusForSAV();
			if (licenseStatusInfo==null) {
				  licenseStatusInfo= LicenseHandler.getLicenseStatusForSNAC();
			}
			if (licenseStatusInfo!=null) {
	            licenseState = licenseStatusInfo.getlicenseState();
			}
		} catch (ConsoleException e1) {
			LoggerUtilities.logException(e1);
		}
		
		//Associated licenses column only when the license state contains PAID
		if (licenseState != null && licenseState.indexOf("PAID") > -1) {
			tableModel.addColumn(getResourceString("LicenseStatusPanel.associatedLicenses"));
		}
		
		//Column holding the renewal link.
		tableModel.addColumn(ACTION_COLUMN_NAME);	
		
	}

	/**
	 * Set into this panel the data of the given license.
	 * 
	 * @param license  the particular license whose detailed
	 *                  data is to be displayed.
	 */
	public void setLicense (ElsLicenseObject license)
	{
		// Rows and expiry flags are cleared together so that flag indexes stay aligned with rows.
		tableModel.setRowCount(0);

		expiryStates.clear();

		String licenseTypeTemplate = getResourceString("LicenseStatusPanel.chainInitialLicense");

		tableModel.addRow(getRow(license, licenseTypeTemplate));

		// The flag is TRUE once the current time has reached or passed the license's warning date.
		expiryStates.add(Boolean.valueOf(license.getWarnDate() <= new Date().getTime()));
	}
	
	/**
	 * Set into this panel the data of the given license chain object.
	 * 
	 * @param licenses  the particular chain whose detailed
	 *                  data is to be displayed.
	 */
	public void setLicense (LicenseChainObject licenses)
	{
		// The model and its columns are rebuilt for every chain, so the associated-licenses column
		// follows the license state at the time of this call. The table gets a new model object
		// each time.
		setModel();
		tableModel.setRowCount(0);

		expiryStates.clear();

		String licenseTypeTemplate = getResourceString("LicenseStatusPanel.chainInitialLicense");
		String licenseType = null;
		int row = -1;
		
		//Renewal is offered from the start of the day before the warning date.
		Calendar cal = Utility.getCalendarInstance();
		// Renewal opens one second past midnight on the day before the warning date. For example,
		// a warning date of day 10 at 15:00 gives day 9 at 00:00:01, and any later current time
		// allows renewal.
		cal.setTimeInMillis(licenses.getWarnDate());
		
		cal.add(Calendar.DAY_OF_YEAR, -1);
		
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 1);
		
		//Compare this to the current time
		if (System.currentTimeMillis() > cal.getTimeInMillis()) {
			//Allow Renewal of Licenses in this details panel
			this.licenses = licenses;
		} else {
			this.licenses = null;
		}

		
		for (ElsLicenseObject license : licenses.getLicenses())
		{
			// The counter starts at -1, so the first license (row 0) uses the initial-license
			// template. Every later license uses the renewal template, formatted with its row
			// index, so renewals are numbered 1, 2, and so on.
			if (++row == 1)
			{
				//Used for renewal licenses, numbered from 1
				licenseTypeTemplate = getResourceString("LicenseStatusPanel.chainRenewalLicense");
			}
			licenseType = MessageFormat.format(licenseTypeTemplate, row);
			tableModel.addRow(getRow(license,licenseType));
			// Flags are added in the same order as the rows so that the renderer can index them by
			// row number.
			expiryStates.add(Boolean.valueOf(license.getWarnDate() <= new Date().getTime()));
		}					
		
		
	}
	
	/**
	 * Set into this panel the data of the given license.
	 * 
	 * @param license  the particular license whose detailed
	 *                  data is to be displayed.
	 */
	public void setLicense (TrialwareLicenseObject license)
	{		
		tableModel.setRowCount(0);

		expiryStates.clear();

		tableModel.addRow(getRow(license));

		expiryStates.add(Boolean.valueOf(license.getWarnDate() <= new Date().getTime()));

	}

	/**
	 * Set into this panel the data of the given license.
	 *  
	 * @param license  the particular license whose detailed
	 *                  data is to be displayed.
	 */
	
	public void setLicense (UpgradeLicenseObject license)
	{		
		tableModel.setRowCount(0);

		expiryStates.clear();

		tableModel.addRow(getRow(license));

		expiryStates.add(Boolean.valueOf(license.getWarnDate() <= new Date().getTime()));

	}

	/**
	 * Clear any previous data from this panel.
	 */
	public void setEmpty ()
	{
		
		// Only the rows are cleared here; the expiry flags and the kept chain stay as they were.
		tableModel.setRowCount(0);
	}


	/**
	 * Given the license including a prefix string for the type to display
	 * tied to the license, return an array of strings appropriate for
	 * the data of the license.
	 * 
	 * @param license  object whose data is to be extracted.
	 * @param type     string of the license type as information to display.
	 * 
	 * @return an array of strings representing the license data.
	 */
	protected String[] getRow (ElsLicenseObject license, String type)
	{
		// The link text appears only while this panel holds a chain that is within its renewal
		// window.
		String actionText = null;
		
		//Show the renewal link only while renewal is allowed
		if (this.licenses != null) {
			actionText = licenseRenewalURL_text;
		}
		
		
		return (new String[] { 
								license.getSerialNumber(),    
								type,
								Integer.toString(license.getCount()), 
								getDateStr(license.getStartDate()), 
								getDateStr(license.getExpireDate()),
								license.getElsLicense().getOptAssociatedLicenses(),
								actionText
					      });
	}
	
	
	/**
	 * Given the license, return an array of strings appropriate
	 * for the data of the license.
	 * 
	 * @param license  object whose data is to be extracted.
	 * 
	 * @return an array of strings representing the license data.
	 */
	protected String[] getRow (TrialwareLicenseObject license)
	{
		String actionText = null;
		
		return (new String[] { 
								license.getSerialNumber(),    
								getResourceString("LicenseStatusPanel.trialwareLicense"),
								getResourceString("LicenseStatusPanel.licenseType.na"), 
								getDateStr(license.getStartDate()), 
								getDateStr(license.getExpireDate()),
								actionText
					         });
	}
	

	/**
	 * Given the license, return an array of strings appropriate
	 * for the data of the license.
	 * 
	 * @param license  object whose data is to be extracted.
	 * 
	 * @return an array of strings representing the license data.
	 */
	protected String[] getRow (UpgradeLicenseObject license)
	{
		String actionText = null;
		
		return (new String[] { 
								license.getSerialNumber(),    
								getResourceString("LicenseStatusPanel.upgradeLicense"),
								getResourceString("LicenseStatusPanel.licenseType.na"), 
								getDateStr(license.getStartDate()), 
								getDateStr(license.getExpireDate()),
								actionText
					         });
	}
	
		
	private String getDateStr (long date)
	{
		// Dates are formatted in the console machine's default time zone.
		return LicenseUtils.getDateStrInyyyy(date, TimeZone.getDefault());
	}
	
	private static String getResourceString (String key)
	{
		return (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.admin", key));
	}

	
	public class LicenseTableCellRenderer extends DefaultTableCellRenderer
											implements MouseInputListener
	{
		private static final long serialVersionUID = 1L;

		private HtmlEnabledJLabel	label;
		private int                 highlightC = -1;
		private int                 highlightR = -1;
		
		
		public LicenseTableCellRenderer (JTable table)
		{
			label = new HtmlEnabledJLabel();
			label.setOpaque(true);
			label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			label.putClientProperty("cssClass", "licDetailPanelContainer2");//$NON-NLS-1$
			
			// The renderer listens to the table's mouse events itself to track which action cell
			// is under the pointer.
			table.addMouseMotionListener(this);
			table.addMouseListener(this);
		}
		
		public Component getTableCellRendererComponent (JTable table, Object value, 
														boolean isSelected, 
														boolean hasFocus, 
														int row, int column)
		{
			JLabel original = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			original.putClientProperty("cssClass", "licenseDetailPanelOriginal");
			
			
			// The shared HTML label copies the default renderer's text, colors and font, so
			// selection and striping look the same as in plain cells.
			label.setText(original.getText());
			label.setForeground(original.getForeground());
			label.setLink(false);
			label.setFont(original.getFont());
	
			String colName = table.getColumnName(column);
			// The warning icon is drawn only in the expiration-date column (index 4) of the last
			// row, and only when that row has an expiry flag; the size check keeps a repaint from
			// reading past a list that has not been refilled yet.
			if (column == 4 && row == table.getRowCount() - 1 && LicenseDetailPanel.this.expiryStates.size() > row && LicenseDetailPanel.this.expiryStates.get(row))
			{
				label.setIcon(licenseWarningIcon);
			}
			else if (colName.equalsIgnoreCase(ACTION_COLUMN_NAME))
			{
				//This is hyper link. Format the cell for hyper link display
				if (table instanceof StripesTable) {
					// Action cells are rendered as links without an icon. The hovered cell gets
					// the highlighted link style.
					label.setIcon(null);
					label.setLink(true);
					if (highlightC == column && highlightR == row) {
						HTMLUtilities.highlightHyperLink(label);
					}
					else if (highlightC != column && highlightR != row) {
						HTMLUtilities.enableHyperLink(label);
					}
				}
			}
			else
			{
				label.setIcon(null);
			}

			label.setBorder(original.getBorder());
			label.setBackground(original.getBackground());
			// The tooltip shows the full cell text, which helps when a narrow column cuts it off.
			label.setToolTipText((String)table.getValueAt(row, column));
			
			return (label);
		}
		


		public void mouseClicked (MouseEvent event) { }

		public void mousePressed (MouseEvent event) { }

		public void mouseReleased (MouseEvent event) { }

		public void mouseEntered (MouseEvent event) { }
	
		/**
		 * When the pointer leaves the table, the highlight is cleared so that no cell stays
		 * highlighted.
		 */
		public void mouseExited (MouseEvent event) 
		{
			highlightR = -1;
			highlightC = -1;
			table.repaint();
		}
	
		public void mouseDragged (MouseEvent event) { }
	
		public void mouseMoved (MouseEvent event) 
		{
			Point p = new Point(event.getX(), event.getY());
			int col = table.columnAtPoint(p);
			int row = table.rowAtPoint(p);
			String colName = table.getColumnName(col);			
			// The cursor is reset on every move and switched back to a hand only while over the
			// link text.
			table.setCursor(Cursor.getDefaultCursor());
			if (colName.equalsIgnoreCase(ACTION_COLUMN_NAME))
			{
				String value = (String) table.getValueAt(row, col);							
				if (value != null && value.trim().length() > 0)
				{
					Rectangle rec = table.getCellRect(row, col, false);
					Component comp = table.getComponentAt(p);
					// This uses the same hit rule as the click handler, so the hand cursor and the
					// highlight match the area that actually opens the renewal.
					int x = rec.x + comp.getFontMetrics(comp.getFont()).stringWidth(value);
					if (event.getPoint().x <= x)
					{
						table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						highlightC = col;
						highlightR = row;
					}
				}
				table.repaint();
			}
			else if (highlightR != -1 || highlightC != -1)
			{
				highlightC = -1;
				highlightR = -1;
				table.repaint();
			}
		}
		
	} // End class.
}
