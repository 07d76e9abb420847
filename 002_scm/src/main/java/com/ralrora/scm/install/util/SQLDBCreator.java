package com.ralrora.scm.install.util;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.db.util.MSSQLDriver;
import com.ralrora.scm.server.util.ServerException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Creates a SQL Server DB
 */
public class SQLDBCreator
{

  // Defeat instantiation.
  private SQLDBCreator()
  {
  }


  /**
   * Creates the database through DbUtil.
   *
   * @param prop The properties specifying how to find the jdbc connection and also used to get
   *      the db name to be created.
   * @param dbProp Properties contains the database properties.
   * @param isEmbeddedSQLExpressDB True if embedded SQLExpress DB should be created; otherwise false.
   * @exception SQLException Thrown if any error occurs while trying to create the database.
   */
  public static void createDB(Properties prop, Properties dbProp, boolean isEmbeddedSQLExpressDB)
      throws ServerException, SQLException
  {
    String dbName = prop.getProperty("dbName");
    String dbUserName = prop.getProperty("user");
    String dbPassword = prop.getProperty("password");
    String dbDataRoot = prop.getProperty("dbDataRoot");
    String jdbcURL = prop.getProperty("jdbcURL");

    Connection conn = null;

    try
    {
      // If this call throws, conn stays null and the rollback and close below receive null.
      conn = DatabaseUtilities.getDatabaseConnectionWithNTLMv2Retry(jdbcURL, dbProp);

      // The authentication mode is read from the URL, not from the properties.
      boolean isWindowsAuthentication
          = MSSQLDriver.isSQLDbWithWinAuth(jdbcURL);
      // The default log size depends on the company-size property in dbProp, not in prop.
      String maxLogSize = DbUtil.getDefaultTransactionLogSize(dbProp.getProperty("scm.companysize"));

      // Let DbUtil deal with it.
      DbUtil.createDB(conn, dbDataRoot, dbName, dbUserName, dbPassword,
                      isWindowsAuthentication, isEmbeddedSQLExpressDB,
                      maxLogSize);

    }
    catch (SQLException ex)
    {
      // A failure inside DbUtil.createDB is rolled back before rethrowing; other exception types
      // skip the rollback.
      DatabaseUtilities.rollbackConnection(conn);
      throw ex;
    }
    finally
    {
      // The connection is closed on every path, including success.
      DatabaseUtilities.closeConnection(conn);
    }
  }
}
