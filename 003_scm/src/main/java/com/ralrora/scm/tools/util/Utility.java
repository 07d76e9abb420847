package com.ralrora.scm.tools.util;

import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.ImagePanel;
import com.ralrora.scm.common.util.CommonUtilities;
import com.ralrora.scm.server.db.util.DatabaseUtilities;

import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JPanel;

/**
 * Helpers shared by the database tools (database frame, time tools): a connection from the data
 * source that the tool set up with DatabaseUtilities.initDataSource, quiet closing of JDBC
 * objects, and the common window layout pieces.
 */
public class Utility {
    /**
     * Returns a connection from the default data source. initDataSource must have run first.
     */
    public static Connection getConnection() throws SQLException {
        return DatabaseUtilities.getDefaultDatabaseConnection();
    }

    public static void closeResultSet(ResultSet rset) {
        DatabaseUtilities.closeResultSet(rset);
    }

    public static void closeStatement(Statement stmt) {
        DatabaseUtilities.closeStatement(stmt);
    }

    public static void closeConnection(Connection con) {
        DatabaseUtilities.closeConnection(con);
    }

    /**
     * Centers the window on the screen.
     */
    public static void centerDlg(Window dlg) {
        CommonUtilities.centerDlg(dlg);
    }

    /**
     * The logo strip shown at the top of the tool windows.
     */
    public static JPanel getImagePanel() {
        ImagePanel imagePanel = new ImagePanel(CustomLookAndFeel.TITLE_LOGO_IMAGE, true);
        imagePanel.setMinimumSize(imagePanel.getPreferredSize());
        return imagePanel;
    }
}
