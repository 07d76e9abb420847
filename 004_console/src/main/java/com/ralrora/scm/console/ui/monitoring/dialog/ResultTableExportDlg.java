/*
 * Dialog that exports a ResultTableModel to a csv or txt file and shows itself as soon as it is
 * built, set up for the model's page count. initExportData records the row range.
 * exportLogColumnNames writes the header line. exportLogData then reads that range from the model
 * in batches of EXPORT_QUERY_BATCH_NUM rows, formats each row through getExportExpression and
 * flushes after every line.
 */
package com.ralrora.scm.console.ui.monitoring.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.util.ResultTableModel;

import java.io.Writer;
import java.util.Vector;

public class ResultTableExportDlg extends ExportDlg {

    private static final long serialVersionUID = 1767254351286539796L;

    private ResultTableModel resultTableModel;
    
    // how many rows are fetched per query.
    public static final int EXPORT_QUERY_BATCH_NUM = 5000;

    
    /**
     * Holds only the current batch; each pass of exportLogData replaces it before exportData walks
     * it.
     */
    private Vector<TableRow> modelData;
    
    /**
     * Advanced by each batch, so initExportData has to set it again before another export.
     */
    protected int expStart = 0;
    protected int expCount = 0;
	
	public ResultTableExportDlg(ResultTableModel resultTableModel) {
        super(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", //$NON-NLS-1$
            "ResultTableExportDlg.titleExportResult"), new String[] { "csv", "txt" });
        this.resultTableModel = resultTableModel;
        // With no model the dialog is set up for a single page.
        int totalPage = resultTableModel == null ? 1 : resultTableModel.getTotalPages();
        initialize(totalPage);
		UiUtilities.centerComponent(this);
        setVisible(true);
	}
	
	
	protected boolean initExportData(int startRow, int toRow) {
		expStart = startRow;
		// toRow is exclusive: 100 and 350 give 250 rows starting at row 100, and an empty or
		// reversed range returns false.
		expCount = toRow - startRow;
        if (expCount > 0)
            return true;
        else
            return false;
	}

	protected int getExportColumnLength() {
		return resultTableModel != null ? resultTableModel.getColumnCount() : 0;
	}


    protected void exportLogColumnNames(Writer writer) throws Exception {
        if (resultTableModel != null) {
            String[] tempColumn = resultTableModel.getColumnNames();
            writer.write(getExportExpression(tempColumn));
            writer.flush();
        }
    }


    protected void exportLogData(Writer writer) throws Exception {
            
        // Ceiling division: 12000 rows give 2 full batches plus 1 for the remainder, so 3.
        int bnum = expCount / EXPORT_QUERY_BATCH_NUM + ((expCount % EXPORT_QUERY_BATCH_NUM == 0) ? 0 : 1);
        for (int i = 0; i < bnum; i++) {
            // Only the last batch takes the remainder: 12000 rows are read as 5000, 5000 and 2000.
            int count = (i == bnum - 1) ? (expCount - i * EXPORT_QUERY_BATCH_NUM) : EXPORT_QUERY_BATCH_NUM;
            modelData = resultTableModel.getData(expStart, count, true);
            expStart += count;
            exportData(writer);
        }


    }


    private void exportData(Writer writer) throws Exception {
        // One buffer serves every row; each column is overwritten before the write, so no value
        // carries over from the row before.
        Object[] data = new Object[getExportColumnLength()];
        for (int i = 0; i < modelData.size(); i++) {
            for (int k = 0; k < getExportColumnLength(); k++) {
                data[k] = resultTableModel.getValueAt(modelData, i , k);
            }
            writer.write(getExportExpression(data));
            writer.flush();
        }
    }
	
}
