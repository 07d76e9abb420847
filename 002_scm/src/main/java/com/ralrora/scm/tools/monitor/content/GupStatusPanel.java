/*
 * Builds a Swing panel that lists GUP machines read from the database and flags each one that is
 * offline, lacks or lags the latest virus/spyware or IPS content, or is low on free memory or disk
 * space; it can also export the listed rows to a CSV file. getCenterPanel creates the shared row
 * vector, its table model and the renderers, and getTopPanel creates the title label and the
 * filter and export buttons. Both must run before refresh, which uses all of these. refresh runs
 * one SQL query, turns each result row into a GupData, updates four counters, and keeps a row only
 * when show-all is on or the row is abnormal. Model columns, header names and export order must
 * stay in step, because the renderer picks its display by header text.
 */
package com.ralrora.scm.tools.monitor.content;

import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.tools.monitor.CategoryPanel;
import com.ralrora.scm.tools.monitor.SepmMonitor;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class GupStatusPanel extends CategoryPanel {
	private static final long serialVersionUID = 1L;
	private ContentPanel contentPanel;
	private GupTableModel gupTableModel;
	/**
	 * Header texts, created in getCenterPanel; the model, the export and the renderer's header
	 * matching all read this array.
	 */
	private String tableColumnNames[];
	/**
	 * Rows currently shown; the same Vector instance is handed to GupTableModel, so refresh only
	 * has to clear it, refill it and fire a change event.
	 */
	private Vector<GupData> gupData;
	private JLabel titleLabel;
	/**
	 * True shows every GUP, false only abnormal ones; loaded from the config properties and saved
	 * back whenever the filter button toggles it.
	 */
	private boolean showAllGups;
	private JButton filterButton;
	private JButton exportButton;
	/**
	 * These four counters are reset and recomputed on each refresh and count every queried row,
	 * including rows the filter hides.
	 */
	private int totalGUPs;
	private int gupsNotOnline;
	private int totalGupsOnlineAvAsLatest;
	private int totalGupsOnlineIpsLatest;	

	/**
	 * The content panel supplies the latest virus/spyware and IPS versions that each GUP is
	 * compared against.
	 */
	public GupStatusPanel(ContentPanel contentPanel) {
		super("");
		this.contentPanel = contentPanel;
	}

	/**
	 * Re-reads the show-all setting first, so a value just saved by the filter button is the one
	 * used, then updates the button and title to match before querying.
	 */
	public void refresh() {
		this.showAllGups = SepmMonitor.getConfigProperties().isShowAllGups();
		updateViewControls();
		
		totalGUPs = 0;
		gupsNotOnline = 0;
		totalGupsOnlineAvAsLatest = 0;
		totalGupsOnlineIpsLatest = 0;
		gupData.clear();	
		
		long lowMemoryLimt = SepmMonitor.getConfigProperties().getLowMemoryLimitInBytes();
		long lowDiskSpaceLimt = SepmMonitor.getConfigProperties().getLowDiskSpaceLimitInBytes();
		// The inner subquery keeps only agents that have a non-deleted gup_list entry.
		// MAX(pat.VERSION) with the GROUP BY collapses an agent's several sem_content rows into
		// one row holding its highest IPS version. last_update_time is in milliseconds: 86400000
		// becomes 86400 seconds after 1970-01-01 and, with SQL Server style 120, reads '1970-01-02
		// 00:00:00'.
		String sql = 
				new StringBuffer()
				.append(" SELECT DISTINCT comp.computer_name,comp.ip_addr1_text, ")
				.append(" CONVERT(VARCHAR, Dateadd(SECOND, last_update_time/1000, '19700101'), 120) ")
				.append(" AS lastheartbeat, agent.port,agent.status, agent.CIDS_DRV_ONOFF,")
				.append(" agent.hi_status,agent.agent_version, pattern.VERSION AS avas,")
				.append(" pattern.SEQUENCE AS seq, MAX(pat.VERSION) AS ips, id_map.name AS sepmgroup,")
				.append(" comp.computer_domain_name, v_domains.name AS sepmdomain,")
				.append(" agent.free_disk AS freedisk , comp.disk_drive, agent.free_mem AS freemem,")
				.append(" comp.memory AS totalmem, comp.operation_system, comp.processor_type,")
				.append(" comp.processor_clock AS cpumhz ")
				.append(" FROM (SELECT DISTINCT agent.*,gup.port FROM sem_agent AS agent,gup_list AS gup ")
				.append(" WHERE gup.computer_id = agent.computer_id AND gup.deleted = 0 AND  ")
				.append(" agent.deleted = 0) AS agent ")
				.append(" LEFT OUTER JOIN v_sem_computer AS comp ON agent.computer_id = comp.computer_id ")
				.append(" LEFT OUTER JOIN v_groups AS id_map ON id_map.id = agent.group_id ")
				.append(" LEFT OUTER JOIN v_domains ON v_domains.id = agent.domain_id ")
				.append(" LEFT OUTER JOIN pattern ON pattern.pattern_idx = agent.pattern_idx ")
				.append(" LEFT OUTER JOIN sem_content sc ON sc.agent_id = agent.agent_id  AND sc.deleted=0 ")
				.append(" LEFT OUTER JOIN v_ips AS pat ON sc.pattern_idx = pat.pattern_idx ")
				.append(" GROUP BY comp.computer_name,comp.ip_addr1_text,  ")
				.append(" CONVERT(VARCHAR, Dateadd(SECOND, last_update_time/1000, '19700101'), 120),agent.port, ")
				.append(" agent.status, agent.CIDS_DRV_ONOFF, agent.hi_status, agent.agent_version, ")
				.append(" pattern.VERSION,pattern.SEQUENCE, id_map.name, comp.computer_domain_name, ")
				.append(" v_domains.name, agent.free_disk , comp.disk_drive, agent.free_mem, comp.memory, ")
				.append(" comp.operation_system, comp.processor_type, comp.processor_clock ")
				.append(" ORDER BY agent.status ASC,agent.hi_status ASC ").toString();	
		// Declared outside the try block so the finally block can close whatever was opened, even
		// when a later step throws.
		Connection connection = null;
		Statement statement = null;
		ResultSet resultSet = null;

		try {
			connection = MetadataManager.getMetadataManager().getConnection(null);
			statement = connection.createStatement();
			resultSet = statement.executeQuery(sql);
			// JDBC matches column labels without regard to case, so the upper-case names used
			// below match the lower-case aliases in the SQL.
			while (resultSet.next()) {
				// Starts each row as normal; any failed check below sets it, and it decides
				// whether the row is kept when show-all is off.
				boolean abnormal = false;
				// get relevant info
				GupData gupStatus = new GupData();
				// Counted before filtering, so the total includes hidden normal rows.
				totalGUPs++;
				
				// check virus and spayware
				String avAS = resultSet.getString("AVAS");
				// A missing virus/spyware version is shown as blank and marks the row abnormal;
				// the blank value still takes part in the latest-version comparison further down.
				if(null==avAS) {
					avAS = "";
					abnormal=true;
				}
				gupStatus.setCurrentAVAS(avAS);
	
				// check IPS definition
				int ipsOnOff = resultSet.getInt("CIDS_DRV_ONOFF");
				String ips = resultSet.getString("IPS");
				if(null==ips) {
					ips = "";
					abnormal=true;
				}
				// A CIDS_DRV_ONOFF value of 2 shows "not installed" instead of the version and
				// marks the row abnormal; the ips string is still used in the comparison below.
				if (2 == ipsOnOff) {
					gupStatus.setCurrentIPS("not installed");
					abnormal=true;
				} else {
					gupStatus.setCurrentIPS(ips);
				}
				
				// Get free memory
				long freeMemory = resultSet.getLong("FreeMem");	// free memory in bytes.
				gupStatus.setFreeMem(freeMemory);
				
				// Get free disk space
				long freeDisk = resultSet.getLong("FreeDisk");	// free disk in bytes.
				gupStatus.setFreeDisk(freeDisk);
				
				// Get SEPM group
				String sepmGroup = resultSet.getString("SEPMgroup");
				gupStatus.setGroup(sepmGroup);
				
				// Get Online status
				boolean online = (1 == resultSet.getInt("STATUS"));
				gupStatus.setOnline(online);
				if(!online) {
					gupsNotOnline++;
					abnormal=true;
				}
				
				// Get OS
				String operatingSystem = resultSet.getString("OPERATION_SYSTEM");			
				gupStatus.setOs(null==operatingSystem?"":getOsName(operatingSystem));
				
				// Get Processor
				String processorType = resultSet.getString("PROCESSOR_TYPE");
				gupStatus.setCpu(null==processorType?"":getProcessorType(processorType));
				
				// Versions are compared as strings, character by character and ignoring case; a
				// value equal to or after the latest counts as current. Only online GUPs add to
				// the two "latest" counters.
				if(online) {
					if(avAS.compareToIgnoreCase(contentPanel.getLatestVirusSpyware())>=0) {
						totalGupsOnlineAvAsLatest++;
					} else {
						abnormal=true;
					}
					if(ips.compareToIgnoreCase(contentPanel.getLatestIPS())>=0) {
						totalGupsOnlineIpsLatest++;
					} else {
						abnormal=true;
					}
				} else {
					abnormal=true;
				}
				
				// Get GUP hostname
				gupStatus.setHostName(resultSet.getString("COMPUTER_NAME"));
				gupStatus.setIpAddress(Utility.shortenIfIpv6Address(resultSet.getString("IP_ADDR1_TEXT")));
				gupStatus.setLastHeartBeat(resultSet.getString("LastHeartbeat"));
				gupStatus.setWindowsDomain(resultSet.getString("COMPUTER_DOMAIN_NAME"));
				gupStatus.setClientVersion(resultSet.getString("AGENT_VERSION"));
				
				// check low disk and free memory
				if(!abnormal && (freeMemory < lowMemoryLimt || freeDisk < lowDiskSpaceLimt)) {
					abnormal=true;
				}
				
				// With show-all off, only flagged rows reach the table and the CSV export.
				if(showAllGups || abnormal) {
					gupData.add(gupStatus);
				}				
			}
			
			// Sent only after the whole loop so the table repaints once with the full new data.
			gupTableModel.fireTableDataChanged();
		} catch (Exception e) {
			SepmMonitor.log(e);
		} finally {
			DatabaseUtilities.closeResultSet(resultSet);
			DatabaseUtilities.closeStatement(statement);
			DatabaseUtilities.closeConnection(connection);
		}		
	}

	
	/**
	 * Returns the count from the most recent refresh, or 0 before the first one.
	 */
	public int getGupsNotOnline() {
		return gupsNotOnline;
	}

	public int getTotalGUPs() {
		return totalGUPs;
	}

	public int getTotalGupsOnlineAvAsLatest() {
		return totalGupsOnlineAvAsLatest;
	}

	public int getTotalGupsOnlineIpsLatest() {
		return totalGupsOnlineIpsLatest;
	}
	
	/**
	 * Must be called before refresh, since it creates gupData and gupTableModel.
	 */
	public JPanel getCenterPanel() {
		JPanel centerPanel = new JPanel(new BorderLayout());
		// This order must match the switch in GupTableModel.getValueAt and the field order in
		// exportData.
		tableColumnNames = new String[] {
				"Online", "Hostname", "IP Address" , "Group", "Virus/Spyware", "IPS", "Last HeartBeat(GMT)", "Windows Domain", "Client Version", 
				"Free Disk", "Free Memory", "OS", "CPU" };
		
		gupData = new Vector<GupData>();
		gupTableModel = new GupTableModel(gupData);
		JTable gupTable = new StripesTable(gupTableModel);
		gupTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		TableColumn col = gupTable.getColumnModel().getColumn(0);
		col.setPreferredWidth(50);
		
		col = gupTable.getColumnModel().getColumn(3);
		col.setMinWidth(150);
		
		// AbstractTableModel reports Object.class for every column, so this renderer handles every
		// column that has no column-specific renderer.
		gupTable.setDefaultRenderer(Object.class, new GupStatusRenderer());
		
		// Set text renderer for the Group column
		TableColumn sepmVersionColumn = gupTable.getColumnModel().getColumn(3);
		// Column 3 gets its own renderer, which takes precedence over the default set above.
		sepmVersionColumn.setCellRenderer(new TextDisplayTableCellRenderer());
		
		centerPanel.add(new JScrollPane(gupTable));
		
		return centerPanel;
	}

	/**
	 * Creates titleLabel and filterButton, which updateViewControls needs, so it must run before
	 * refresh as well.
	 */
	public JPanel getTopPanel() {
		JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		titleLabel = new JLabel(getTitle());
		titleLabel.setFont(UIFontUtilities.BOLD_FONT);
		leftPanel.add(titleLabel);

		JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		showAllGups = SepmMonitor.getConfigProperties().isShowAllGups();
		filterButton = new JButton();
		filterButton.setBorder(null);
		filterButton.setBorderPainted(false);
		filterButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev) {
				// The toggled setting is saved before refresh, because refresh reads it back from
				// the config properties.
				showAllGups = !showAllGups;
				SepmMonitor.getConfigProperties().setShowAllGups(showAllGups);
				SepmMonitor.getConfigProperties().saveData();
				refresh();
			}
		});		
		updateViewControls();
		rightPanel.add(filterButton);
		
		exportButton = new JButton(SepmMonitor.getEXPORT_IMAGE());
		exportButton.setBorder(null);
		exportButton.setToolTipText("Export GUPs data");
		exportButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev) {
				JFileChooser fileChooser = SepmMonitor.getFileChooser();
				fileChooser.setSelectedFile(new File("GupStatus.csv"));
				// Suggests GupStatus.csv as the file name. On approval, ".csv" is added to the
				// chosen path unless the name already ends in it, ignoring case: "report" becomes
				// "report.csv", while "Report.CSV" is kept as is.
				if(JFileChooser.APPROVE_OPTION == fileChooser.showDialog(GupStatusPanel.this, null)) {
					File selectedFile = fileChooser.getSelectedFile();
					boolean exportFileHasPostfix = false;
					String exportFileName = selectedFile.getName().toLowerCase();
					exportFileHasPostfix = exportFileName.endsWith(".csv");			
					if(!exportFileHasPostfix) {
						exportFileName = exportFileName + ".csv";
					}						
					exportData(exportFileHasPostfix? selectedFile : new File(selectedFile.getPath() + ".csv"));
				}
			}
		});		
		rightPanel.add(exportButton);
		
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(leftPanel, BorderLayout.WEST);
		// With BorderLayout, add without a constraint places this empty label in the center,
		// between the left and right groups.
		topPanel.add(new JLabel());
		topPanel.add(rightPanel, BorderLayout.EAST);
		
		return topPanel;
	}
	
	/**
	 * Writes a header line from tableColumnNames, then one line per row currently in gupData, so
	 * with show-all off only abnormal GUPs are exported. The platform default charset is used.
	 */
	private void exportData(File exportFile) {
		BufferedWriter bufferedWriter = null;
		try {
			SepmMonitor.log("Exporting GUPs data to "+exportFile.getAbsolutePath());
			bufferedWriter = new BufferedWriter(
					new OutputStreamWriter(
					new FileOutputStream(exportFile), Charset.defaultCharset()));
			StringBuffer rowData = new StringBuffer();
			// Joins headers with commas and no quoting.
			for(int i=0; i<tableColumnNames.length; i++) {
				if(i!=0) {
					rowData.append(",");
				}
				rowData.append(tableColumnNames[i]);
			}
			bufferedWriter.write(rowData.toString());
			
			int count = gupData.size();
			for(int i=0; i<count; i++) {
				// The line break is written before each data row, so the file ends without a
				// trailing newline and has no blank first line.
				bufferedWriter.newLine();
				GupData data = gupData.get(i);
				rowData = new StringBuffer();
				// Values are written as they are: online as true or false, free disk and memory as
				// raw byte counts, and null strings as "null".
				rowData.
					append(data.isOnline()).append(",").					
					append(data.getHostName()).append(",").
					append(data.getIpAddress()).append(",").
					append(data.getGroup()).append(",").
					append(data.getCurrentAVAS()).append(",").
					append(data.getCurrentIPS()).append(",").
					append(data.getLastHeartBeat()).append(",").
					append(data.getWindowsDomain()).append(",").
					append(data.getClientVersion()).append(",").
					append(data.getFreeDisk()).append(",").
					append(data.getFreeMem()).append(",").
					append(data.getOs()).append(",").
					append(data.getCpu());
				bufferedWriter.write(rowData.toString());
			}
			SepmMonitor.log("Exporting of GUPs data is done");
		} catch (RuntimeException e) {
			SepmMonitor.log(e);			
		} catch (Exception e) {
			SepmMonitor.log(e);			
		} finally {
			// Closes the writer whether or not writing failed, also covering the case where the
			// stream could not be opened.
			IOUtilities.closeWriter(bufferedWriter);
		}
		
	}

	/**
	 * Returns a short label for the first pattern found anywhere in the upper-cased name, or the
	 * original string unchanged when none match; e.g. "Microsoft Windows XP Professional" yields
	 * "XP".
	 */
	private String getOsName(String originalOsName) {
		String shortOsName = originalOsName;
		originalOsName = originalOsName.toUpperCase();

		if (originalOsName.indexOf("WINDOWS SERVER 2003") > -1) {
			shortOsName = "2003";
		} else if (originalOsName.indexOf("WINDOWS XP") > -1) {
			shortOsName = "XP";
		} else if (originalOsName.indexOf("WINDOWS 2000 ADVANCED SERVER") > -1) {
			shortOsName = "2000 Server";
		} else if (originalOsName.indexOf("WINDOWS 2000 SERVER") > -1) {
			shortOsName = "2000 Server";
		} else if (originalOsName.indexOf("WINDOWS VISTA") > -1) {
			shortOsName = "Vista";
		} else if (originalOsName.indexOf("WINDOWS SERVER 2008") > -1) {
			shortOsName = "2008";
		}

		return shortOsName;
	}

	/**
	 * The first matching pattern wins, so order matters: "STEPPING 11" must be tested before
	 * "STEPPING 1", because the text "STEPPING 1" also occurs inside "STEPPING 11". Input that
	 * matches nothing is returned unchanged.
	 */
	private String getProcessorType(String originalProcessorType) {
		String shortCpuType = originalProcessorType;
		originalProcessorType = originalProcessorType.toUpperCase();
		if (originalProcessorType.indexOf("X86 FAMILY 6 MODEL 15 STEPPING 11") > -1) {
			shortCpuType = "Core2";
		} else if (originalProcessorType.indexOf("X86 FAMILY 6 MODEL 15 STEPPING 6") > -1) {
			shortCpuType = "Core2";
		} else if (originalProcessorType.indexOf("X86 FAMILY 6 MODEL 15 STEPPING 2") > -1) {
			shortCpuType = "Pentium D";
		} else if (originalProcessorType.indexOf("X86 FAMILY 6 MODEL 15 STEPPING 1") > -1) {
			shortCpuType = "Core2 Quad";
		} else if (originalProcessorType.indexOf("X86 FAMILY 6 MODEL 15 STEPPING 7") > -1) {
			shortCpuType = "Core2 Quad";
		} else if (originalProcessorType.indexOf("X86 FAMILY 6 MODEL 8") > -1) {
			shortCpuType = "Pentium 3";
		} else if (originalProcessorType.indexOf("X86 FAMILY 6 MODEL 9") > -1) {
			shortCpuType = "Pentium M";
		} else if (originalProcessorType.indexOf("X86 FAMILY 15") > -1) {
			shortCpuType = "Pentium 4";
		} else if (originalProcessorType.indexOf("X86 FAMILY 6 MODEL 23") > -1) {
			shortCpuType = "Core2";
		} else if (originalProcessorType.indexOf("X86 FAMILY 16 MODEL 4") > -1) {
			shortCpuType = "AMD Phenom";
		} else if (originalProcessorType.indexOf("X86 FAMILY 16 MODEL 2") > -1) {
			shortCpuType = "AMD Phenom";
		} else if (originalProcessorType.indexOf("X86 FAMILY 6 MODEL 14") > -1) {
			shortCpuType = "Core Duo";
		} else if (originalProcessorType.indexOf("FAMILY 6 MODEL 15") > -1) {
			shortCpuType = "Core2 Quad";
		} else if (originalProcessorType.indexOf("FAMILY 6 MODEL 26") > -1) {
			shortCpuType = "Xeon";
		} else if (originalProcessorType.indexOf("X86 FAMILY 6 MODEL 10") > -1) {
			shortCpuType = "AMD Athlon";
		} else if (originalProcessorType.indexOf("FAMILY 6 MODEL 26 STEPPING 5") > -1) {
			shortCpuType = "Core i7";
		} else if (originalProcessorType.indexOf("EM64T") > -1) {
			shortCpuType = "Pentium4";
		} 
		return shortCpuType;
	}
	
	/**
	 * The icon and tooltip describe what the next click will do, while the title describes the
	 * current mode; filterButton and titleLabel must already exist.
	 */
	private void updateViewControls() {
		ImageIcon icon = showAllGups? 
				SepmMonitor.getADD_FILTER_IMAGE():
				SepmMonitor.getCANCEL_FILTER_IMAGE();
		filterButton.setIcon(icon);
		
		filterButton.setToolTipText("Click to "+
				(showAllGups?"show only abnormal(not online, not having latest Virus/Spyware or IPS content, low free disk space, low free memory)":"all")+
				" GUPs");
		
		titleLabel.setText("Operational status of "+(showAllGups?"all ":"abnormal ")+"GUPs");		
	}

	
	/**
	 * Columns are read from the shared gupData vector.
	 */
	private class GupTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private Vector<GupData> tableData;

		public GupTableModel(Vector<GupData> data) {
			tableData = data;
		}

		public int getRowCount() {
			return tableData.size();
		}

		public int getColumnCount() {
			// Tied to the header array, so adding a column means adding a header, a case below and
			// an export field.
			return tableColumnNames.length;
		}

		public Object getValueAt(int row, int column) {
			GupData status = tableData.get(row);
			Object object = null;
			switch (column) {
			case 0:
				// Stored as a string because the renderer parses it with Boolean.parseBoolean when
				// picking the online or offline icon.
				object = String.valueOf(status.isOnline());
				break;
			case 1:
				object = status.getHostName();
				break;
			case 2:
				object = status.getIpAddress();
				break;
			case 3:
				object = status.getGroup();
				break;
			case 4:
				object = status.getCurrentAVAS();
				break;
			case 5:
				object = status.getCurrentIPS();
				break;
			case 6:
				object = status.getLastHeartBeat();
				break;
			case 7:
				object = status.getWindowsDomain();
				break;
			case 8:
				object = status.getClientVersion();
				break;				
			case 9:
				// Boxed as Long because the renderer casts the free disk and free memory values
				// back to Long.
				object = new Long((status.getFreeDisk()));
				break;
			case 10:
				object = new Long((status.getFreeMem()));
				break;
			case 11:
				object = status.getOs();
				break;
			case 12:
				object = status.getCpu();
				break;
			// An unknown column index yields null.
			default:
				break;
			}
			return object;
		}

		public String getColumnName(int column) {
			return tableColumnNames[column];
		}
	}

	/**
	 * Picks the display by header text, so renaming a header in tableColumnNames changes how that
	 * column is rendered.
	 */
	private class GupStatusRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		/**
		 * One label per column kind is reused for every cell, which works because JTable paints
		 * each returned component before asking for the next one.
		 */
		private JLabel onlineLabel, offlineLabel, avLabel, ipsLabel,
				freeMemLabel, freeDiskLabel;

		GupStatusRenderer() {
			super();
			this.onlineLabel = new JLabel(SepmMonitor.getONLINE_IMAGE());
			// Labels are opaque so the background copied from the default component, such as a
			// selection colour, actually gets painted.
			onlineLabel.setOpaque(true);
			this.offlineLabel = new JLabel(SepmMonitor.getOFFLINE_IMAGE());
			offlineLabel.setOpaque(true);
			this.avLabel = new JLabel();
			avLabel.setOpaque(true);
			this.ipsLabel = new JLabel();
			ipsLabel.setOpaque(true);
			this.freeMemLabel = new JLabel();
			freeMemLabel.setOpaque(true);
			this.freeDiskLabel = new JLabel();
			freeDiskLabel.setOpaque(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The default component is still built first so its background, which reflects
			// selection, can be copied onto the replacement label.
			Component component = super.getTableCellRendererComponent(table,
					value, isSelected, hasFocus, row, column);
			String columnHeader = table.getColumnName(column);
			if (columnHeader.equals("Online")) {
				String data = (String) value;
				JLabel label = Boolean.parseBoolean(data) ? onlineLabel : offlineLabel;
				label.setBackground(component.getBackground());
				component = label;
			} else if (columnHeader.equals("Virus/Spyware")) {
				avLabel.setText((String) value);
				// Shows the old colour only when the latest version sorts after the cell value,
				// ignoring case, and the latest colour when they are equal or the cell sorts
				// after.
				avLabel.setForeground(contentPanel.getLatestVirusSpyware()
						.compareToIgnoreCase((String) value) > 0 ? 
						UIColorUtilities.OLD_COLOR
						: UIColorUtilities.LATEST_COLOR);
				avLabel.setBackground(component.getBackground());
				avLabel.setToolTipText((String) value);
				component = avLabel;
			} else if (columnHeader.equals("IPS")) {
				ipsLabel.setText((String) value);
				ipsLabel.setForeground(contentPanel.getLatestIPS()
						.compareToIgnoreCase((String) value) > 0 ? 
						UIColorUtilities.OLD_COLOR
						: UIColorUtilities.LATEST_COLOR);
				ipsLabel.setBackground(component.getBackground());
				ipsLabel.setToolTipText((String) value);
				component = ipsLabel;
			} else if (columnHeader.equals("Free Disk")) {
				// Shown as a readable size with the exact byte count in the tooltip; coloured as
				// old when below the configured low-disk limit, the same test refresh uses.
				long freeDisk = (Long) value;
				freeDiskLabel.setText(SepmMonitor.getSizeDisplayString(freeDisk));
				freeDiskLabel.setForeground(
						freeDisk < 
						SepmMonitor.getConfigProperties().getLowDiskSpaceLimitInBytes()?
								UIColorUtilities.OLD_COLOR : UIColorUtilities.LATEST_COLOR);
				freeDiskLabel.setBackground(component.getBackground());
				freeDiskLabel.setToolTipText(freeDisk+" bytes");
				component = freeDiskLabel;
			} else if (columnHeader.equals("Free Memory")) {
				// Uses the low-memory limit the same way refresh does, so the colour agrees with
				// whether low memory was counted as abnormal.
				long freeMem = (Long) value;
				freeMemLabel.setText(SepmMonitor.getSizeDisplayString(freeMem));
				freeMemLabel.setForeground(freeMem < 
						SepmMonitor.getConfigProperties().getLowMemoryLimitInBytes() ? 
										UIColorUtilities.OLD_COLOR : UIColorUtilities.LATEST_COLOR);
				freeMemLabel.setBackground(component.getBackground());
				freeMemLabel.setToolTipText(freeMem+" bytes");
				component = freeMemLabel;
			}

			return component;
		}
	}	
	
	/**
	 * Holds one query row as shown in the table and written to the export; refresh fills it and it
	 * is not changed afterwards.
	 */
	private static class GupData {
		private boolean isOnline;
		private String hostName;
		private String ipAddress;
		private String group;
		private String currentAVAS;
		private String currentIPS;
		private String lastHeartBeat;
		private String windowsDomain;
		private String clientVersion;
		private long freeDisk;
		private long freeMem;
		private String os;
		private String cpu;

		public String getClientVersion() {
			return clientVersion;
		}

		public void setClientVersion(String clientVersion) {
			this.clientVersion = clientVersion;
		}

		public String getCpu() {
			return cpu;
		}

		public void setCpu(String cpu) {
			this.cpu = cpu;
		}

		public String getCurrentAVAS() {
			return currentAVAS;
		}

		public void setCurrentAVAS(String currentAVAS) {
			this.currentAVAS = currentAVAS;
		}

		public String getCurrentIPS() {
			return currentIPS;
		}

		public void setCurrentIPS(String currentIPS) {
			this.currentIPS = currentIPS;
		}

		public long getFreeDisk() {
			return freeDisk;
		}

		public void setFreeDisk(long freeDisk) {
			this.freeDisk = freeDisk;
		}

		public long getFreeMem() {
			return freeMem;
		}

		public void setFreeMem(long freeMem) {
			this.freeMem = freeMem;
		}

		public String getGroup() {
			return group;
		}

		public void setGroup(String group) {
			this.group = group;
		}

		public String getHostName() {
			return hostName;
		}

		public void setHostName(String hostName) {
			this.hostName = hostName;
		}

		public String getIpAddress() {
			return ipAddress;
		}

		public void setIpAddress(String ipAddress) {
			this.ipAddress = ipAddress;
		}

		public boolean isOnline() {
			return isOnline;
		}

		public void setOnline(boolean isOnline) {
			this.isOnline = isOnline;
		}

		public String getLastHeartBeat() {
			return lastHeartBeat;
		}

		public void setLastHeartBeat(String lastHeartBeat) {
			this.lastHeartBeat = lastHeartBeat;
		}

		public String getOs() {
			return os;
		}

		public void setOs(String os) {
			this.os = os;
		}

		public String getWindowsDomain() {
			return windowsDomain;
		}

		public void setWindowsDomain(String windowsDomain) {
			this.windowsDomain = windowsDomain;
		}
	}	
}
