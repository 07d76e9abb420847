/*
 * Holds the shared table model behind the log adapters. Subclasses supply initData, which formats
 * one record into a row, and getLog, which rebuilds a record from text fields. Built from a
 * Vector, the adapter fills data at once through viewTypeChanged and resetData, and rebuilds it
 * each time the view type changes. Built from an InputStream, data stays empty. Rows are instead
 * pulled one at a time through getExportLogData from a CSVReader, which is closed once no more
 * rows can be produced.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.util.CSVReader;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class LogAdapterBase<T> implements LogAdapter, LogTableColumnName
{

    /**
     * Starts at LOCAL_REMOTE_VIEW, so construction from a Vector builds rows with the local/remote
     * column names.
     */
    protected int                    viewType = LOCAL_REMOTE_VIEW;

    private Vector<T>                logRows;
    private String[]                 columnNames;
    private String[]                 lrViewColumnNames;
    private String[]                 sdViewColumnNames;
    /**
     * One list of cell values per displayed row, in the same order as logRows; getValueAt and
     * getRowCount read it.
     */
    private List<List<Object>>       data = new ArrayList<List<Object>>();

    /**
     * Set only by the InputStream constructor. It stays null for Vector-built adapters, or when
     * opening the reader fails, and getExportLogData then returns null.
     */
    private CSVReader csvReader;

    protected LogAdapterBase(final String[] columnNames, final Vector<T> logRows)
    {
		this(columnNames, columnNames, logRows);
    }

    protected LogAdapterBase(final String[] lrViewColumnNames, 
							 final String[] sdViewColumnNames, 
							 final Vector<T> logRows)
    {
        initialize(lrViewColumnNames, sdViewColumnNames, logRows);
    }

    /**
     * Only columnNames is set here, and logRows is left empty, so no rows are built up front.
     * Export rows come from getExportLogData.
     */
    protected LogAdapterBase(final String[] lrViewColumnNames,
							 final String[] sdViewColumnNames,
							 final InputStream inputStream)
    {
        try {
            // If the reader cannot be opened, the exception is logged and csvReader stays null
            // rather than the constructor failing.
            this.csvReader = new CSVReader(inputStream, "", '`', false, null, true);
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }

        this.columnNames = lrViewColumnNames;
        this.logRows = new Vector<T>();
    }

    @Override
    public String[] getColumnNames()
    {

        // A copy is returned so callers cannot change the adapter's column array.
        return this.columnNames == null ? null : this.columnNames.clone();
    }

    @Override
    public int getRowCount()
    {

        return this.data.size();
    }

    @Override
    public Object getValueAt(final int row, final int column)
    {

        // Both lookups are List.get calls, so an out-of-range row or column throws
        // IndexOutOfBoundsException.
        List<Object> rowData = this.data.get(row);
        return rowData.get(column);
    }

	@Override
    public List<List<Object>> getLogData()
    {
        // The live list is returned, so it changes when the view type changes.
        return this.data;
    }

	@Override
    public void setViewType(final int viewType)
    {
		// Asking for the current view type does nothing, which avoids rebuilding every row.
		if (this.viewType != viewType) {
			viewTypeChanged(viewType);
		}
    }

    protected String getValueForID(final String ID)
    {

        return LogUtilities.getValueForID(ID);
    }

    protected void viewTypeChanged(final int viewType)
    {

		// Column names are switched before the rows are rebuilt, so names and rows always belong
		// to the same view.
		this.viewType = viewType;

		resetColumnNames(viewType);

		resetData();
	}

	/**
	 * Each call returns one export row and advances the reader. A call with isColumnNames returns
	 * the header names. A call with isFirstRow parses the reader's column-name row as a record.
	 * Later calls return the next parsable line, or null once the stream ends or an error is
	 * caught.
	 */
	@Override
    public Object[] getExportLogData(boolean isColumnNames, boolean isFirstRow)
	{
		if (this.csvReader == null) {
			return null;
		}

		if (isColumnNames) {
			return getColumnNames();
		}

		if (isFirstRow) {
			// The reader's column-name row is treated as the first data record and parsed with
			// getLog.
			T log = getLog(this.csvReader.getColumnNames());

            return this.initData(log).toArray();
		}

		try {
            // If a line fails to parse, the next line is tried alone. If that also fails, the two
            // lines are joined: the last field of the first line and the first field of the second
            // become one value. For example, ["1","a","b x"] and ["y","2"] become ["1","a","b
            // xy","2"].
            while (this.csvReader.next()) {
				List<String> input = getLine();

				try {
					T log = getLog(toStringArray(input));

					return this.initData(log).toArray();
				} catch (Exception e) {
					// the record may be split over two lines: try the next line alone, then both joined
					this.csvReader.next();

					List<String> new_input = getLine();
					try {
						T log = getLog(toStringArray(new_input));

						return this.initData(log).toArray();
					} catch (Exception e1) {
						try {
							String strTmp = input.remove(input.size() - 1) +
								            new_input.remove(0);
                            input.add(strTmp);
							input.addAll(new_input);

							T log = getLog(toStringArray(input));

							return this.initData(log).toArray();
						} catch (Exception e2) {
							// parsing error
						}
					}
				}
			}
        } catch (SQLException ex) {
            LoggerUtilities.logException(ex);
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }

		// Reached only when no row could be returned, either because the stream ended or after a
		// logged exception; the reader is closed then.
		this.csvReader.close();

		return null;
	}

	private List<String> getLine() {

		List<String>  input = new ArrayList<String>();
		String        str   = null;

        int index = 0;
        // Reads fields by index until the reader returns null, so a line's field count is whatever
        // the current record holds.
        while ((str = this.csvReader.getValueByColumnIndex(index++)) != null) {
			input.add(str);
        }

		return input;
	}

	private String[] toStringArray(List<String> list) {

		String[] array = new String[list.size()];

		list.toArray(array);

		return array;
	}

    private void initialize(final String[] lrViewColumnNames, 
							final String[] sdViewColumnNames, 
							final Vector<T> logRows) {

        this.lrViewColumnNames = lrViewColumnNames;
        this.sdViewColumnNames = sdViewColumnNames;
        this.logRows = logRows;

        // This runs during the superclass constructor, so subclass initData is called before the
        // subclass constructor body runs; the adapters here use only the row and static members.
        viewTypeChanged(this.viewType);
    }

    private void resetColumnNames(final int viewType)
    {

		// Any value other than LOCAL_REMOTE_VIEW selects the source/destination names.
		if (viewType == LOCAL_REMOTE_VIEW) {
			this.columnNames = this.lrViewColumnNames;
		} else {
			this.columnNames = this.sdViewColumnNames;
		}
	}

    private void resetData()
    {

        this.data.clear();

        // Every stored record is formatted again, so initData must be safe to call repeatedly on
        // the same record.
        for (int i = 0; i < this.logRows.size(); i++) {
            this.data.add(initData(this.logRows.get(i)));
        }
    }

    abstract protected List<Object> initData(final T logRow);

    protected abstract T getLog(final String[] input);
}
