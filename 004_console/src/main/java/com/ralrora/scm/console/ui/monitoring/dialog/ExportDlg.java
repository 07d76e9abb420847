/*
 * Abstract modal dialog that exports a range of result pages to a UTF-8 CSV file, with subclasses
 * supplying the data through initExportData, getExportColumnLength, exportLogColumnNames and
 * exportLogData. A subclass calls initialize with the page count before showing the dialog; the
 * Export button then runs ok, which validates the pages and path and calls commit. commit turns
 * pages into row bounds, runs export on a SwingWorker behind a progress dialog, and reports the
 * outcome when the worker finishes. Under the web console no path is asked up front: export writes
 * a temp file whose path is kept in tempExportFilePath, and downloadSingleFile later moves it to a
 * location the user picks.
 */
package com.ralrora.scm.console.ui.monitoring.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.client.dlg.ExportFolderChooser;
import com.ralrora.scm.console.ui.dlg.SimpleProgressDlg;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.KeepAlive;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.SwingWorker;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class ExportDlg extends DialogBase
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Localized messages are looked up once when the class loads and are shared by every dialog.
	 */
	private static final String DOWNLOAD_MESSAGE = MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.monitoring.monitoring",
					"ExportDlg.msgExportingPleaseWait");

	private static final String NO_FILE_SELECTED = MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.monitoring.monitoring",
					"ExportDlg.msgPleaseSelectAFileToExport");

	private static final String NO_VALID_FILE_EXT = MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.monitoring.monitoring",
					"ExportDlg.msgFileExtensionIsNotCorrect");

	private static final String NO_VALID_PAGE_NUMBER = MessageResources
			.getInstance()
			.getString(
					"com.ralrora.scm.console.ui.monitoring.monitoring",
					"ExportDlg.msgFromPageNumberCantBeBiggerThanToPageNumber");

	private static final String NO_DATA = MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.monitoring.monitoring",
					"ExportDlg.msgNoDataToExport");

	private static final String FAILED_EXPORT = MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.monitoring.monitoring",
					"ExportDlg.msgFailedToExport");

	private static final String OVERWRITE_FILE = MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.monitoring.monitoring",
					"ExportDlg.msgWouldYouLikeToOverwriteTheFile");

	private static final String CANT_WRITE_FILE = MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.monitoring.monitoring",
					"ExportDlg.msgFileNotWritable");
	/** GUI objects for file name panel */
	private JTextField jTFFile = new JTextField();

	private JButton jBExport = new JButton(UIText.get(1030));

	private JButton jBCancel = new JButton(UIText.get(512));

	private JButton jBBrowse = new JButton(UIText
			.get(257));

	/** GUI objects for page select panel */
	private JSpinner jSFrom = new JSpinner();

	private JSpinner jSTo = new JSpinner();

	private JPanel jPagePanel = null;

	/**
	 * Serves both as the temp file prefix and as the default download name; it is fixed per dialog
	 * instance and carries the creation time in milliseconds.
	 */
	private String tempExportFilename = MessageResources
			.getInstance()
			.getString("com.ralrora.scm.console.ui.monitoring.monitoring",
					"ExportDlg.defaultExportClientSearchResultFileNamePrefix")
			+ System.currentTimeMillis();

	private static final String CSV = ".csv";

	/**
	 * Set by export only when AjaxSwing is running and read by downloadSingleFile, so a download
	 * must follow a successful export.
	 */
	private String tempExportFilePath = null;

	/** file extension of the file to be exported */
	private String[] extList;

	/**
	 * When false the page panel is hidden, but the spinners keep their defaults of 1 and
	 * maxPageCount, so every page is exported.
	 */
	protected boolean selectPages;
	
	public ExportDlg(String title, String[] extList)
	{
		this(title, extList, true);
	}
	
    public ExportDlg(String title, String[] extList, boolean selectPages)
    {
        super(Manager.getFrame(), title, true);
        // The array is copied so that later changes by the caller do not alter the accepted
        // extensions; null means any extension is accepted.
        this.extList = extList == null ? null : extList.clone();
        this.selectPages = selectPages;
    }

    @Override
    protected boolean ok()
    {
        if(!isValidate())
        {
            return false;
        }
        // isOk is set before commit because commit only starts the background export and returns
        // at once; the dialog then closes while the export is still running.
        isOk = true;
        commit();
        
        dispose();
        return true;
    }
	
    @Override
    protected void cancel()
    {
        super.cancel();
        dispose();
    }

    @Override
    protected void commit()
    {
        final int startPage = ((Number)jSFrom.getValue()).intValue();
        final int toPage = ((Number)jSTo.getValue()).intValue();
        // Each page counts as 30 rows: pages 2 to 3 give startRow 30 and toRow 90, and pages 1 to
        // 1 give 0 and 30.
        final int startRow = (startPage - 1) * 30;
        final int toRow = toPage * 30;

        SwingWorker worker = new SwingWorker()
        {
        	private SimpleProgressDlg dlg = new SimpleProgressDlg(Manager
					.getFrame(), MessageResources
					.getInstance()
					.getString("com.ralrora.scm.console.ui.monitoring.monitoring",
							"ExportDlg.dlgtitleExporting"), DOWNLOAD_MESSAGE, true);
        	private String errorMsg;

            // Runs on a background thread.
            public Object construct()
            {

                // Swing components must be touched on the event thread and construct runs off it,
                // so the progress dialog is shown through invokeLater.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
						dlg.setCursor(Cursor
								.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        dlg.setVisible(true);
                    }
                });

				// errorMsg is null on success and otherwise holds the text that finished shows in
				// the failure dialog.
				errorMsg = export(startRow, toRow);
                return null;
            }

            public void finished()
            {
				AjaxSwingCommonUtil.endOperation();

                dlg.dispose();
				if (errorMsg == null)
				{
					// In the web console the download prompt is shown once the export has finished.
					AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> downloadSingleFile());
					AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning(() -> 
					{
						// The success message names the absolute form of the path typed in the
						// file field.
						Object[] obj = { new File(jTFFile.getText().trim()).getAbsolutePath() };
						String msg = MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.monitoring.monitoring",
								"ExportDlg.msgDataHasBeenSavedIn");
						String fm = MessageFormat.format(msg, obj);
						JOptionPane
								.showMessageDialog(
										Manager.getFrame(),
										fm,
										MessageResources
												.getInstance()
												.getString(
														"com.ralrora.scm.console.ui.monitoring.monitoring",
														"ExportDlg.titleExportSucceed"),
										JOptionPane.INFORMATION_MESSAGE);
					});
				}

				else
				{
					JOptionPane
							.showMessageDialog(
									Manager.getFrame(),
									errorMsg,
									MessageResources
											.getInstance()
											.getString(
													"com.ralrora.scm.console.ui.monitoring.monitoring",
													"ExportDlg.titleExportFailed"),
									JOptionPane.ERROR_MESSAGE);
				}
            }
        };

		// Paired with endOperation in finished, which is called on both the success and the
		// failure path.
		AjaxSwingCommonUtil.beginOperation();
		worker.start();
    }

    @Override
    protected boolean isValidate()
    {
        int startPage = ((Number)jSFrom.getValue()).intValue();
        int toPage = ((Number)jSTo.getValue()).intValue();

        // Example: From 5 with To 3 is rejected here, before any file check is made.
        if (startPage > toPage)
        {
            JOptionPane
					.showMessageDialog(
							this,
							NO_VALID_PAGE_NUMBER,
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.monitoring.monitoring",
											"ExportDlg.titleError"),
							JOptionPane.ERROR_MESSAGE);

            return false;
        }

		String filePath = null;
		// Under AjaxSwing the export goes to a temp file, so all path checks below are skipped.
		if (AjaxSwingCommonUtil.isAjaxSwingRunning())
		{
			return true;
		}

		filePath = jTFFile.getText().trim();
		if (filePath.length() == 0)
		{
			JOptionPane
					.showMessageDialog(
							this,
							NO_FILE_SELECTED,
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.monitoring.monitoring",
											"ExportDlg.titleError"),
							JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else
		{
            // The error text lists the accepted extensions after the base message.
            if (!isValidFileExtension(filePath))
            {
                JOptionPane
						.showMessageDialog(
								this,
								NO_VALID_FILE_EXT
										+ getAllFileExtensionString(),
								MessageResources
										.getInstance()
										.getString(
												"com.ralrora.scm.console.ui.monitoring.monitoring",
												"ExportDlg.titleError"),
								JOptionPane.ERROR_MESSAGE);
                return false;
            }
            else
            {
                File file = new File(filePath);
                // An existing file needs both an explicit Yes and write permission; a file that
                // does not exist yet is accepted without a writability check.
                if (file.exists())
                {
                    int retCode = JOptionPane
							.showConfirmDialog(
									this,
									OVERWRITE_FILE,
									MessageResources
											.getInstance()
											.getString(
													"com.ralrora.scm.console.ui.monitoring.monitoring",
													"ExportDlg.titleOverwriteFile"),
									JOptionPane.YES_NO_OPTION);

                    if (retCode != JOptionPane.YES_OPTION)
                    {
                        return false;
                    }

                    if (!file.canWrite())
                    {
                        JOptionPane
								.showMessageDialog(
										this,
										CANT_WRITE_FILE,
										MessageResources
												.getInstance()
												.getString(
														"com.ralrora.scm.console.ui.monitoring.monitoring",
														"ExportDlg.titleFilePermissionError"),
										JOptionPane.ERROR_MESSAGE);

                        return false;
                    }
                }
            }
		}
        return true;
    }

    protected void initialize(int maxPageCount)
    {
        // Both spinners are bounded to 1..maxPageCount, so maxPageCount must be at least 1, since
        // SpinnerNumberModel throws IllegalArgumentException when its initial value lies outside
        // its bounds.
        jSFrom.setModel(new SpinnerNumberModel(1, 1, maxPageCount, 1));
        UIUtilities.enableOnlyValidEdits(jSFrom);

        jSTo.setModel(new SpinnerNumberModel(maxPageCount, 1, maxPageCount, 1));
        UIUtilities.enableOnlyValidEdits(jSTo);

        // keep the tooltip in sync with the file path
        jTFFile.getDocument().addDocumentListener(new DocumentListener()
        {
            public void changedUpdate(DocumentEvent ex)
            {
                jTFFile.setToolTipText(jTFFile.getText());
            }

            public void insertUpdate(DocumentEvent ex)
            {
                jTFFile.setToolTipText(jTFFile.getText());
            }

            public void removeUpdate(DocumentEvent ex)
            {
                jTFFile.setToolTipText(jTFFile.getText());
            }
        });

        jBBrowse.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ex)
            {
                JFileChooser chooser = new JFileChooser();
                LogFileFilter logFileFilter = new LogFileFilter();

                if (extList != null)
                {
                    for (int i = 0; i < extList.length; i++)
                    {
                        logFileFilter.addExtension(extList[i]);
                    }
                }

				String chooserDesc = MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.monitoring.monitoring",
								"ExportDlg.FileType.text");
                logFileFilter.setDescription(chooserDesc);

				chooser
						.setDialogTitle(MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.monitoring.monitoring",
										"ExportDlg.titleSelectFileNameForExporting"));
                chooser.setFileFilter(logFileFilter);

				int returnVal = chooser.showDialog(Manager.getFrame(),
						UIText.get(3584));

                if (returnVal == JFileChooser.APPROVE_OPTION)
                {
                    // getFilePath appends the first listed extension when the chosen name carries
                    // none of the accepted ones.
                    String path = getFilePath(chooser.getSelectedFile());
                    jTFFile.setText(path);
                    jTFFile.setToolTipText(path);
                }
            }
        });

        jBExport.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ex)
            {
				// The button's current label selects the action: the Export label it was created
				// with goes through ok(), while the label with id 773 downloads the temp file and
				// closes the dialog.
				if (jBExport.getText().equalsIgnoreCase(
						UIText.get(1030))) {
					ok();
				} else if (jBExport.getText().equalsIgnoreCase(
						UIText.get(773))) {
					downloadSingleFile();
					dispose();
				}
			}
        });

        jBCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ex)
            {
                cancel();
            }
        });

        // page panel
        jPagePanel = new JPanel(new GridBagLayout());
        jPagePanel.setBorder(BorderFactory.createTitledBorder(""));
		jPagePanel
				.add(new JLabel(
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.monitoring.monitoring",
										"ExportDlg.lblFromPage")), new GridBagConstraints(0,
						0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
						GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0,
						0));
        jPagePanel.add(jSFrom, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 10, 10), 0, 0));
		jPagePanel
				.add(new JLabel(
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.monitoring.monitoring",
										"ExportDlg.lblToPage")), new GridBagConstraints(2, 0,
						1, 1, 0.0, 0.0, GridBagConstraints.EAST,
						GridBagConstraints.NONE, new Insets(10, 50, 10, 0), 0,
						0));
        jPagePanel.add(jSTo, new GridBagConstraints(3, 0, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 10, 10), 0, 0));

        // file panel
        JPanel jFilePanel = new JPanel(new GridBagLayout());
        jFilePanel.setBorder(BorderFactory.createTitledBorder(""));
		jFilePanel
				.add(new JLabel(
						MessageResources
								.getInstance()
								.getString(
										"com.ralrora.scm.console.ui.monitoring.monitoring",
										"ExportDlg.lblFilePath")), new GridBagConstraints(0,
						0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
						GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0,
						0));
        jFilePanel.add(jTFFile, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 10), 0, 0));
        jFilePanel.add(jBBrowse, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
                        10, 10, 10), 0, 0));

        // button panel
        JPanel jButtonPanel = new JPanel();
        UIUtilities.layoutButtonPanel(jButtonPanel, new JButton[] { jBExport,
                jBCancel }, 0, 0, true);

        // main panel
        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(jPagePanel, new GridBagConstraints(0, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(20, 10, 0, 10), 0, 0));
        getContentPane().add(jFilePanel, new GridBagConstraints(0, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(30, 10, 0, 10), 0, 0));
        getContentPane().add(jButtonPanel,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(20, 0, 0, 0), 0, 0));

        if (!selectPages)
        {
        	jPagePanel.setVisible(false);
        }
		
		// In the web console the file path panel is hidden, because the destination is only chosen
		// after the export has finished.
		AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> 
		 jFilePanel.setVisible(false)
		 );
			
        pack();
        Dimension size = getPreferredSize();
        // The packed dialog is widened by 20 percent, so a preferred width of 400 becomes 480, and
        // the packed height is kept.
        setSize((int)(size.width * 1.2), size.height);
        UiUtilities.setDefaultButton(this, jBExport);
    }

	/**
	 * Sub-class initialize the data needed for export.
	 * 
	 * @param startRow
	 *            the start row to export
	 * @param toRow
	 *            the end row to export
	 * @return whether or not to continue the export.
	 */
    protected abstract boolean initExportData(int startRow, int toRow);

    // get total number of columns to export
    protected abstract int getExportColumnLength();

    protected abstract void exportLogColumnNames(Writer out) throws Exception;

    protected abstract void exportLogData(Writer out) throws Exception;

    /**
     * Joins the first getExportColumnLength values with commas and ends the line with CRLF; input
     * must hold at least that many values or the indexing throws, and null or empty input gives an
     * empty string with no line break.
     */
    protected String getExportExpression(Object[] input)
    {
        if ((input == null) || (input.length == 0))
        {
            return "";
        }

        StringBuffer logExp = new StringBuffer();

		for (int i = 0; i < getExportColumnLength(); i++) {
			if (i > 0) {
				logExp.append(",");
			}

			logExp.append(getObjectExpression(input[i]));
		}

		logExp.append("\r\n");

        return logExp.toString();
    }

    private String export(int startRow, int toRow)
    {
        // When the subclass reports no data, no file is created or touched and NO_DATA is
        // returned.
        if (!initExportData(startRow, toRow))
        {
            return NO_DATA;
        }

        BufferedWriter out = null;

        try
        {

            // KeepAlive stays suspended while the file is written and is resumed in finally on
            // every outcome.
            KeepAlive.suspend();

            // the web console writes to a temp file that is downloaded afterwards
            File file = null;
			if (AjaxSwingCommonUtil.isAjaxSwingRunning())
			{
				// createTempFile places the file in the system temp directory and inserts its own
				// characters between the prefix and the .csv suffix.
				file = File.createTempFile(tempExportFilename, CSV);
				tempExportFilePath = file.getAbsolutePath();
			}
			else
			{
            file = new File(jTFFile.getText().trim());
			}
			// FileOutputStream truncates an existing file, which matches the overwrite the user
			// confirmed in isValidate.
			FileOutputStream fos = new FileOutputStream(file);
			out = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));

			// utf-8 file header
			out.write("\uFEFF");
            // Column names are written first and data second, both by the subclass through the
            // same buffered writer after the byte order mark.
            exportLogColumnNames(out);
            exportLogData(out);
        }
        catch (Exception ex)
        {
            // Returned as errorMsg for the failure dialog; finally still resumes KeepAlive and
            // closes the writer.
            String msg = FAILED_EXPORT + "\n\n" + ex.getMessage();

            return msg;
        }
        finally
        {
            KeepAlive.resume();
            try
            {
                if (out != null)
                {
                    out.close();
                }
            }
            catch (Exception ex)
            {
                // A failure while closing is only printed and does not change the value returned.
                System.err.println("Export Error: " + ex.getMessage());
            }
        }

        // null tells the worker that the export succeeded.
        return null;
    }

	private void downloadSingleFile() {
		String targetPath = null;
		// The default name offered is tempExportFilename plus .csv, not the name that
		// createTempFile produced.
		targetPath = getClientExportFilePath(tempExportFilename + CSV);
		if (targetPath != null)
		{
			File src = new File(tempExportFilePath); 
			File dest = new File(targetPath);
			// renameTo moves the temp file to the chosen path and returns false instead of
			// throwing, and that case is reported with the generic failure message.
			if (!src.renameTo(dest)) {
				JOptionPane.showMessageDialog(Manager.getFrame(), FAILED_EXPORT,
						MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.monitoring.monitoring",
								"ExportDlg.titleExportFailed"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private String getClientExportFilePath(String fileName) {

		ExportFolderChooser fc = new ExportFolderChooser();
		// Under AjaxSwing a save dialog preselects the default name; otherwise an open dialog is
		// shown without one.
		if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {

			fc
					.setDialogType(ExportFolderChooser.SAVE_DIALOG);
			fc.setSelectedFile(new File(fileName));
			fc.updateUI();
			if (ExportFolderChooser.APPROVE_OPTION != fc.showSaveDialog(Manager
					.getFrame())) {
				return null;
			}
		} else {
			if (ExportFolderChooser.APPROVE_OPTION != fc
					.showOpenDialog(Manager.getFrame())) {
				return null;
			}
		}

		// Cancel, a missing selection and a blank path all return null, which makes
		// downloadSingleFile skip the move.
		if (fc.getSelectedFile() == null)
			return null;

		String path = fc.getSelectedFile().getAbsolutePath();

		if (path == null || path.trim().length() == 0) {
			return null;
		}

		return path;
	}

	/**
	 * Get the object converted to expression.
	 * 
	 * @param obj
	 *            Object to be converted
	 * @return Object expression.
	 */
    private String getObjectExpression(Object obj)
    {
        if (obj == null)
        {
            return "";
        }
        
        String rv;
        if (obj instanceof String)
        {
        	boolean escapeTime = false;
			// Cells beginning with = - + @ would be treated by Excel as a
			// formula, so such values get a leading single quote.
			String objStr = obj.toString();
			escapeTime |= objStr.startsWith("=");
			escapeTime |= objStr.startsWith("-");
			escapeTime |= objStr.startsWith("+");
			escapeTime |= objStr.startsWith("@");
			// Example: -5 "x" becomes "'-5 ""x""", wrapped in double quotes with inner quotes
			// doubled and a leading single quote because of the minus.
			rv = (escapeTime?"\"'":"\"") + obj.toString().replace("\"", "\"\"") + "\"";
        }
        else 
        {
        	// Non-string values are written unquoted through toString, so they get neither quoting
        	// nor the formula guard.
        	rv = obj.toString();
        }
        return rv;
    }

    private String getFilePath(File file)
    {
        String filePath = file.getPath();

        if (!isValidFileExtension(filePath))
        {
            // Only reached with a non-empty list, since isValidFileExtension accepts every name
            // when the list is null or empty; report becomes report.csv and report.txt becomes
            // report.txt.csv for a list holding csv.
            filePath += "." + extList[0];
        }

        return filePath;
    }

    /**
     * check if the file name extension identical to the file extension string
     * that have been passed.
     * 
     * @param fileName
     *            File name
     * @return true if it is a valid file extension, otherwise false.
     */
    private boolean isValidFileExtension(String fileName)
    {
        if ((extList == null) || (extList.length == 0))
        {
            return true;
        }

        String fileExt = getFileExtension(fileName);

        for (int i = 0; i < extList.length; i++)
        {
            // The file's extension is lowercased but list entries are not, so entries must be
            // lowercase and without a dot to match; Data.CSV matches csv.
            if (fileExt.toLowerCase().equals(extList[i]))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Get the extension from a file name. If no extension is on a file name,
     * then returns an empty string.
     * 
     * @param fileName
     *            The file name.
     * @return The file extension from the file name.
     */
    private String getFileExtension(String fileName)
    {
        int index = fileName.lastIndexOf(".");

        // Takes the text after the last dot: archive.tar.gz gives gz and notes gives an empty
        // string.
        return index == -1 ? "" : fileName.substring(index + 1);
    }

    /**
     * Helper to get the string for all supported file extension.
     * 
     * @return String for all supported file extension. All supported extension
     *         begins with 4 spaces and ends with "\n"
     */
    private String getAllFileExtensionString()
    {
        StringBuffer buf = new StringBuffer();

        // Empty when no list is set, so the error text then shows only the base message.
        if ((extList != null) && (extList.length > 0))
        {
			buf.append(MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.monitoring.monitoring",
							"ExportDlg.msgItOnlySupportTheFollowingFileExtension"));

            for (int i = 0; i < extList.length; i++)
            {
                buf.append("    " + extList[i].toString() + "\n");
            }

            buf.append("\n\n");
        }

        return buf.toString();
    }
}
