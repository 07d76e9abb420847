package com.ralrora.scm.server.db.util;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ImpersonateSQLLogin;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.db.JDBCDriverHelper;
import com.ralrora.scm.util.db.JDBCDriverNotConfiguredException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;

/**
 * Class used to establish a database connection.  There are two methods to establish the database 
 * connection: 
 *
 *  1. through the datasource (using the pool)
 *  2. through the JDBC driver manager
 *  
 *  Additionally, both methods may need to perform NT impersonation when SQL Server is used
 *  with Windows authentication.
 *
 */
public class DBConnectionProxy {
	/**
	 * Resource bundle for the user-facing login and logout error messages thrown below.
	 */
	private static final MessageResourcesFile res = new MessageResourcesFile(
			"com.ralrora.scm.util.util");

	/**
	 * System.loadLibrary maps this base name to the platform's native library file name and
	 * searches java.library.path for it.
	 */
	private static final String IMPERSONATE_LIB = "SetSQLLogin";

	// how long a requester waits for the impersonation thread to hand back a connection
	private static final long SUBMIT_REQUEST_TIMEOUT = 2*60*1000; // 2 minutes

	/**
	 * Kept in a static field so the OFF level set below is not lost, because java.util.logging
	 * holds loggers only weakly.
	 */
	private static final Logger logger = Logger.getLogger("com.microsoft.sqlserver.jdbc");

	protected static final boolean isRetryUntilDBUp = false;

	// basic data source - end-point for connection through data-source.
	private static volatile DataSource ds = null;


	// Setup JRE to load impersonate_lib DLL
	static {
		System.out.println("initializing DBConnectionProxy");
		try {
			System.out.println("loading impersonate library");
			// If loading fails, the catch below swallows the error and getInstance is not reached,
			// so ntImpersonateThread stays null and useNTImpersonation stays false until a
			// driver-manager request calls getInstance.
			System.loadLibrary(IMPERSONATE_LIB);
			System.out.println("successfully loaded impersonate library");
			// Silences the SQL Server JDBC driver's logger, and only when the native library
			// loaded.
			logger.setLevel(Level.OFF);
			ntImpersonateThread = getInstance();
		} catch (Throwable e) {
			System.out.println("Exception loading SQLSetLogin dll");
			System.err.println(e);
		}
	}

	/**
	 * method: resetNTImpersonateThreadInstance. Resets the DBConnectionProxy by just resetting the
	 * singleton ntImpersonateThread instance variable, so that a new ntImpersonateThread is created.
	 */
	public static synchronized void resetNtImpersonateThreadInstance() {
		ServerLogger.debugThreadInfo("Resetting NTImpersonationThread.");
		// Clearing first forces getInstance to build a new instance, which re-reads the driver
		// settings and starts a new thread when impersonation is needed.
		ntImpersonateThread = null;
		ntImpersonateThread = getInstance();
		ServerLogger.debugThreadInfo("Done resetting NTImpersonationThread.");
	}

	private static synchronized NTImpersonateThread getInstance() {
		// The thread is started only when impersonation is required; otherwise the instance is
		// kept just for its jdbcDriver settings.
		if (ntImpersonateThread == null) {
			ntImpersonateThread = new NTImpersonateThread();
			useNTImpersonation = ntImpersonateThread.isNTImpersonationRequired();
			if (useNTImpersonation) {
				Thread t = new Thread(ntImpersonateThread);
				t.setName("DBConnectionProxy");
				// Daemon, so the endless wait loop never keeps the JVM alive.
				t.setDaemon(true);
				t.start();
			}
		}
		return ntImpersonateThread;
	}
	
	/**
	 * Called from the impersonation thread after an unrecoverable error. Clearing the reference
	 * lets the next request's null check start a fresh thread.
	 */
	private static synchronized void resetDBConnectionProxyInstance() {
		ntImpersonateThread = null;
		try {
			doEndImpersonate();
		} catch (Throwable e) {
			ServerLogger.debugThreadWarning("Exception doing END Impersonate while dbConnectionProxy thread exit. no action needed as the thread is exiting");
			ServerLogger.debugThread(e);
		}
	}

	// no initializers here: the static block above assigns these before this point is reached
	private static NTImpersonateThread ntImpersonateThread;

	private static boolean useNTImpersonation;

	/* impersonate as another user
	 * 
	 * this method specifies the Windows {@code user}, the 
	 * {@code domain}, and the {@code password}.  This method sets up a 
	 * context within which database connections operate.  To remove
	 * the implied context authorization, access the {@code endImpersonateInfo()}
	 * method.
	 *
	 * @param user Windows identity
	 * @param domain Windows domain or workstation name
	 * @param password Windows user's password
	 * @throws SQLException windows authentication exception
	 */
	private static synchronized void doImpersonate(String user, String domain, String password) throws SQLException { 
		ServerLogger.debugThreadInfo("Begin NT impersonation for user: " + domain + "/" + user);
		// The SQLException thrown for a non-zero result is caught below as well, so every failure
		// reaches the caller as the same loginError message with the domain filled in.
		try {

			int result = ImpersonateSQLLogin.setImpersonateInfo(user, domain, password);

			if (result != 0)
			{
				ServerLogger.debugThreadSevere("error during NT impersonation: " + result);
				throw new SQLException(MessageFormat.format(res.getString("DBConnectionProxy.loginError"), domain));
			}

		} catch (Throwable t) {
			ServerLogger.debugThreadSevere("Get connection failed by impersonation. SEPM need be configured with windows account by format \"DomainName\\WindowsAccountName\"!. If domain name is not explicitly specified, SEPM will use server name as domain name. You can update the Windows user name to include appropriate domain name during server re-configuration. Run Management Server Configuration Wizard to make this change." + t.getMessage());
			ServerLogger.dbConnectionLog(t);
			throw new SQLException(MessageFormat.format(res.getString("DBConnectionProxy.loginError"), domain));
		}
	}

	/*
	 * endImpersonateInfo terminates an impersonation context that was set up with the SetImpersonateInfo method.
	 */
	private static synchronized void doEndImpersonate() throws SQLException {
		// Here a zero result counts as failure. As in doImpersonate, the exception thrown inside
		// the try is caught below, so callers always see the generic logout error.
		try {
			ServerLogger.debugThreadInfo("End NT impersonation ");
			int result = ImpersonateSQLLogin.endImpersonateInfo();
			if (result == 0) {
				ServerLogger.debugThreadSevere("error during END NT impersonation: " + result);
				throw new SQLException(res.getString("DBConnectionProxy.SQLServerLogoutError"));
			} 
		} catch (Throwable t) {
			ServerLogger.debugThreadSevere("exception during logout nt impersonation: " + t.getMessage());
			ServerLogger.dbConnectionLog(t);
			throw new SQLException(res.getString("DBConnectionProxy.SQLServerLogoutError"));
		}
	}

	/**
	 *  
	 * method - getDataSource
	 * 
	 * lookup and return the DataSource bound to "jdbc/metadatabase" in the
	 * "java:/comp/env" naming context
	 * 
	 * return DataSource - The datasource resolved by lookup
	 * 
	 * @throws NamingException
	 */
	private static synchronized DataSource getDataSource() throws NamingException{

		// A new InitialContext is created on each call; the caller caches the result in ds.
		Context initContext = new InitialContext();
		Context envContext = (Context)initContext.lookup("java:/comp/env");
		return (DataSource)envContext.lookup("jdbc/metadatabase");
	}

	private static Connection getConnectionBasedOnDataSource() throws NamingException, SQLException {
		Connection conn = null;

		// ds must be set before the impersonation branch, because the impersonation thread reads
		// it for pool requests.
		if (ds == null) {
			ds = getDataSource();
		}

		if (useNTImpersonation) {
			ServerLogger.debugThreadFine("Requesting impersonate thread to get connection from datasource.");	
			// Null after the impersonation thread reset itself following an unrecoverable error;
			// getInstance starts a replacement.
			if (ntImpersonateThread == null) {
				getInstance();
			}
			// Pool request; the cursor flag applies only to driver-manager connections.
			conn = ntImpersonateThread.submitConnectionRequest(true, false);
		} else {
			conn = ds.getConnection();
		}
		return conn;
	}

	private static Connection getConnectionFromDriverMgr(boolean isUseCursor) throws SQLException {
		Connection conn = null;

		if (useNTImpersonation) {
			ServerLogger.debugThreadFine("Requesting impersonate thread to get connection from driver manager.");
			if (ntImpersonateThread == null) {
				getInstance();
			}
			conn = ntImpersonateThread.submitConnectionRequest(false, isUseCursor);
		} else {
			String jdbcUrl = ntImpersonateThread.jdbcDriver.getJdbcUrl();

			if (isUseCursor) {
				jdbcUrl = jdbcUrl + (ntImpersonateThread.jdbcDriver).getUseCursorString();
				ServerLogger.debugThreadFine("get connection with use cursor enabled : " + (ntImpersonateThread.jdbcDriver).getUseCursorString());
			}
			conn = DriverManager.getConnection(jdbcUrl, 
					ntImpersonateThread.jdbcDriver.getUserName(), ntImpersonateThread.jdbcDriver.getPassword());
		}
		return conn;
	}

	protected static Connection getConnectionFromDataSource (int maxRetryCount) 
			throws NamingException, SQLException {

		Connection dbConnection = null;

		int retryCount = 0;
		boolean retryUntilDbUp = false;
		if (maxRetryCount == DatabaseUtilities.indefiniteRetry) {
			retryUntilDbUp = true;
		}
		// retryCount counts attempts, so the first attempt is 1. A NamingException is not caught
		// and ends the loop at once. With maxRetryCount 3 and handleSQLException not throwing,
		// attempts 1 to 3 are made, then the last SQLException is thrown. With
		// indefinite retry it ends only on success or on an error handleSQLException refuses to
		// retry.
		while (true) {
			try {
				retryCount++;
				// log all connection attempts - as we are proceeding with retries, but knowing how many times we tried is important
				ServerLogger.debugThreadFine("getConnectionFromDataSource: attempt:  " + retryCount);
				dbConnection = getConnectionBasedOnDataSource();
			} catch (SQLException ex) {
				handleSQLException(ex, retryCount, "getDataSourceDBConnection", retryUntilDbUp);
				if (retryCount < maxRetryCount || retryUntilDbUp) {
					continue;
				}
				throw ex;
			}
			break;
		}

		return dbConnection;
	}
	
	/**
	 * One attempt with no retries or waits; exceptions go straight to the caller.
	 */
	public static Connection getConnectionFromDataSource() 
			throws NamingException, SQLException {

		Connection dbConnection = null;
		dbConnection = getConnectionBasedOnDataSource();

		return dbConnection;
	}

	protected static Connection getConnectionFromDriverManager (int maxRetryCount, boolean isUseCursor) 
			throws SQLException	{

		Connection dbConnection = null;

		// Null when the impersonation library did not load, or after a reset; getInstance reads the
		// driver settings.
		if (ntImpersonateThread == null) {
			getInstance();
		}

		// check to see that the JDBC driver is loading

		if (!("sybase.jdbc4.sqlanywhere.IDriver").equals(ntImpersonateThread.jdbcDriver.getJdbcDriverClass())) {

			try {
				Class.forName(ntImpersonateThread.jdbcDriver.getJdbcDriverClass());
			}
			catch(ClassNotFoundException ex) {
				throw new JDBCDriverNotConfiguredException ("Error loading JDBC Driver: " + ntImpersonateThread.jdbcDriver.getJdbcDriverClass());
			}
		}
		int retryCount = 0;
		boolean retryUntilDbUp = false;
		if (maxRetryCount == DatabaseUtilities.indefiniteRetry) {
			retryUntilDbUp = true;
		}
		// Same retry rules as getConnectionFromDataSource(int).
		while (true) {
			try {
				retryCount++;
				// log all connection attempts - as we are proceeding with retries, but knowing how many times we tried is important
				ServerLogger.debugThreadFine("getConnectionFromDriverManager: attempt:  " + retryCount);
				dbConnection = getConnectionFromDriverMgr(isUseCursor);
				
			} catch (SQLException ex) {
				handleSQLException(ex, retryCount, "getDriverManagerDBConnection", retryUntilDbUp);
				if (retryCount < maxRetryCount || retryUntilDbUp) {
					continue;
				}
				throw ex;
			}
			break;
		}
		
		// Only add the connection to ConnectionMonitor if this is not a system installation
		if (!Utility.isSystemInstallation()) {
			ConnectionMonitor.addConnection(dbConnection);
		}

		return dbConnection;
	}

	/*
	 * This method returns the connection based on the given credentials
	 */
	public static Connection getConnectionFromDriverManager(String url, String userName, String password,
			String domain) throws SQLException {

		Connection conn = null;
		boolean isImpersonateAttempted = false;

		try {
			// The plain connection is tried first; for an integrated SQL Server login it is closed
			// and replaced by one made under impersonation.
			conn = DriverManager.getConnection(url, userName, password);
			// incase MSSQL & windows login - we still need to do impersonate
			if (MSJDBCDriver.isIntegratedLogin(url, domain)) { 
				isImpersonateAttempted = true;
				ServerLogger.debugThreadWarning(" MS SQL Win login - impersonate required with custom user id, password.");
				DatabaseUtilities.closeConnection(conn);
				conn = getConFromDriverMgrUsingImpersonate(url, userName, password, domain);
			}
		} catch (Exception e) {
			ServerLogger.debugThreadSevere("exception retrieving connection");
			// isImpersonateAttempted keeps a failed impersonated attempt from being tried a second
			// time; that failure is rethrown instead.
			if (MSJDBCDriver.isIntegratedLogin(url, domain)
					&& !isImpersonateAttempted) {
				ServerLogger.debugThreadWarning(" MS SQL Win login - impersonate required, hence doing the same");
				conn = getConFromDriverMgrUsingImpersonate(url, userName, password, domain);
			} else {
				ServerLogger.debugThreadSevere("exception retrieving connection" );
				throw e;
			}
		}

		return conn;
	}

	private static Connection getConFromDriverMgrUsingImpersonate(String url,
			String userName, String password, String domain) throws SQLException {
		Connection conn = null;
		try {
			// A null or empty domain falls back to the domain parameter of the URL.
			if (StringUtils.isEmpty(domain)){
				domain = JDBCDriverHelper.getValueForParam(url, "domain");
			}
			//doing Impersonate
			doImpersonate(userName, domain, password);
			conn = DriverManager.getConnection(url, userName, password);
		} catch (SQLException ex) {
			ServerLogger.debugThreadSevere("Exception logging into SQL Server using custom credentials: ");
			ServerLogger.dbConnectionLog(ex);
			throw ex;
		} finally {
			// Runs even when doImpersonate failed. An exception from it replaces any exception
			// from the try block, and the connection is then not returned.
			doEndImpersonate();
		}
		return conn;
	}

	// returns the class name of the datasource
	protected static String getDataSourceClassName () {

		// Returns a message instead of null until getConnectionBasedOnDataSource has looked up ds.
		return ds == null ? " Error: datasource not initialized. " 
				: ds.getClass().getName();
	}


	/**
	 * method - handleSQLException
	 * 
	 * rethrows the SQLException when no further retry should be made,
	 * otherwise waits before the next retry
	 * 
	 * @parm SQLExexption Exception thrown from DB 
	 * @parm int Number of connection attempts made so far
	 * @parm String Sometimes helpful to indicate who is calling handleSQLException 
	 * @throws SQLException when no further retry should be made
	 */
	private static void handleSQLException (SQLException ex, int retryCount, String callerName, boolean retryUntilDbUp) throws SQLException {

		int errorCode = ex.getErrorCode ();
		String sqlState = ex.getSQLState ();

		ServerLogger.dbConnectionLog("DatabaseUtilities> handleSQLException>> retryCount: " + retryCount);
		ServerLogger.dbConnectionLog("DatabaseUtilities> handleSQLException>> errorCode: " + errorCode);
		ServerLogger.dbConnectionLog("DatabaseUtilities> handleSQLException>> sqlState: " + sqlState);
		ServerLogger.dbConnectionLog("DatabaseUtilities> handleSQLException>> cause: " + ex.getCause());
		ServerLogger.dbConnectionLog("DatabaseUtilities> handleSQLException>> message: " + ex.getMessage());

		boolean sqlStateNotNullOrEmpty = (sqlState != null) && !(sqlState.trim().equals(""));

		// The count check uses defaultConnectionMaxRetry, not the caller's maxRetryCount, so a
		// larger limit still stops at that attempt. The listed login failures are thrown at once,
		// even in indefinite mode.
		if (   (retryCount == DatabaseUtilities.defaultConnectionMaxRetry && !retryUntilDbUp)
				|| errorCode == 18452  /*SQL Server login failure*/
				|| (sqlStateNotNullOrEmpty						
						&& sqlState.equalsIgnoreCase("28000")	/*logging failure*/
						&& (   errorCode == 18456				/*SQL Server login failure*/
								|| errorCode == -1044
								|| errorCode == -104
								|| errorCode == -103)))
		{
			// setNextException appends to the end of the chain, so the original error stays first
			// and the attempt count follows it.
			ex.setNextException(new SQLException("Could not connect to the database, number of times tried: " + retryCount));
			throw ex;
		}
		else {
			System.out.println("Could not connect to the database, wait for 1 second to retry... caller: " + callerName);
			ServerLogger.dbConnectionLog ("Could not connect to the database, wait for 1 second to retry... caller: " + callerName);
			try {
				// Indefinite mode waits 60 seconds between attempts, otherwise 1 second; an
				// interrupted wait ends early and the retry goes ahead.
				if (retryUntilDbUp) {
					Thread.sleep(60000);
					ServerLogger.log(Level.SEVERE, "Trying to connect database...");
				} else
					Thread.sleep(1000);
			} 
			catch (Exception inExc)
			{
			}
		}
	}

	/**
	 * A single daemon thread that makes every connection while impersonating the configured
	 * Windows user. Requests arrive on tokenQueue. Replies go back on one queue per request type,
	 * so a waiting requester of that type may take any reply.
	 */
	private static class NTImpersonateThread implements Runnable {
		private SynchronousQueue<RequestToken> tokenQueue;
		private ArrayBlockingQueue<RequestToken> connPoolQueue;
		private ArrayBlockingQueue<RequestToken> connDriverMgrQueue;
		private JDBCDriver jdbcDriver;
		private static final int CONNECTION_POOL_SIZE = 500;

		private NTImpersonateThread() {
			String serverHome = System.getProperty("catalina.home");
			ServerLogger.debugThreadFine("server home retrieved: " + serverHome);
			jdbcDriver = JDBCDriver.getInstance(serverHome);
			// The queues exist only under Windows authentication, the same condition
			// isNTImpersonationRequired checks, so they are non-null whenever the thread is
			// started.
			if (jdbcDriver instanceof MSJDBCDriver && ((MSJDBCDriver) jdbcDriver).isWindowsAuthentication) {
				ServerLogger.debugThreadFine("Windows Login for SQL server detected..");
				tokenQueue = new SynchronousQueue<RequestToken>();
				connPoolQueue = new ArrayBlockingQueue<RequestToken>(CONNECTION_POOL_SIZE);
				connDriverMgrQueue = new ArrayBlockingQueue<RequestToken>(CONNECTION_POOL_SIZE);
			}
		}

		public void run() {
			ServerLogger.debugThreadFine("SQL Server impersonation thread started...");
			System.out.println("SQL Server impersonation thread started...");
			RequestToken connToken = null;
			boolean resetClassInstanceOnError = false;

			try {
				// A failure here is only logged; the first failing request triggers another
				// impersonation attempt in the catch below.
				doImpersonate(jdbcDriver.getUserName(), ((MSSQLDriver)jdbcDriver).getDomainName(),  jdbcDriver.getPassword());
			} catch (Exception ex) {
				// log the error 
				ServerLogger.debugThreadSevere("Error during NT impersonation");
				ServerLogger.dbConnectionLog(ex);
			}

			while (true) {
				try {
					ServerLogger.debugThreadFine("Wait for connection request..");
					// Wait for requester to submit the connection. This thread should never die unless
					// bridge breaks due to impersonation issue.
					connToken = tokenQueue.take();
					ServerLogger.debugThreadFine("received connection request, get connection. ");
					connToken = getConnectionToken(connToken);
					ServerLogger.debugThreadFine("connection received  ");
				} catch (Exception e) {
					ServerLogger.debugThreadWarning("NT impersonation expired or not done");
					try {
						doImpersonate(jdbcDriver.getUserName(), ((MSSQLDriver)jdbcDriver).getDomainName(), jdbcDriver.getPassword());
						// possibly impersonation expired - recover and retry
						ServerLogger.debugThreadFine("get connection 2nd attempt");
						connToken = getConnectionToken(connToken);

					} catch (Exception e2) {
						// log the error 
						ServerLogger.debugThreadSevere("Error during NT impersonation or retrieve connection");
						if (connToken != null) {
							// The requester rethrows this when it is an SQLException.
							connToken.ex = e2;
						}
						ServerLogger.dbConnectionLog(e2);
					}
				} catch (Throwable t) {
					ServerLogger.debugThreadSevere("A Java (unrecoverable) error occurred in DBConnectionProxy thread. exiting the thread.");
					ServerLogger.debugThread(t);
					resetClassInstanceOnError = true;			
					throw t;
				} finally {
					// ensure that in all cases non-null token is returned to the requester, so that process waiting
					// will not (indefinitely) block
					if (connToken == null) {
						// exception case - token not created, create one, so that the blocked wait does not happen
						connToken = new RequestToken();
					}

					try {
						ServerLogger.debugThreadFine("add received connection to connection queue");
						addTokenToAppropriateQueue(connToken);
					} catch (Exception e2) {
						ServerLogger.debugThreadSevere("This should not ideally happen unless the threads submitting connection request has died abruptly. release connection back to the connection pool");
						connToken.closeConnection();
					}
					// Cleared so the next iteration cannot resend this token.
					connToken = null;
					if (resetClassInstanceOnError) {
						ServerLogger.debugThreadSevere("Reset DB connection proxy, so that a new instance gets created on next DB connection request");
						resetDBConnectionProxyInstance();
					}
				}
			}
		}

		/*
		 * method: isNTImpersonationRequired, returns true/false depending on both of the below conditions satisfy
		 * 		   else returns false.
		 * 
		 * 1. if SQL Server is used
		 * 2. if Windows authentication in SQL server is used. 
		 */
		private boolean isNTImpersonationRequired () {
			boolean result = false;
			if (jdbcDriver !=null && jdbcDriver instanceof MSJDBCDriver && 
					((MSJDBCDriver) jdbcDriver).isWindowsAuthentication) {
				result = true;
			}
			return result;
		}

		/**
		 * A null token becomes a default pool request.
		 */
		private RequestToken getConnectionToken(RequestToken connToken) throws SQLException {
			if (connToken == null) {
				connToken = new RequestToken();
			}

			if (connToken.useConnectionPool) {
				// Uses the shared ds, which getConnectionBasedOnDataSource sets before submitting.
				connToken.conn = ds.getConnection();
			} else {
				String jdbcUrl = jdbcDriver.getJdbcUrl();

				if (connToken.isUseCursor) {
					if (StringUtils.isEmpty(jdbcDriver.getUseCursorString())) {
						ServerLogger.debugThreadWarning("The request is for connection with useCursor on, but corresponding JDBCDriver.getUseCursorString() is not overridden. ignore isUseCursor flag.");
					} else {
						jdbcUrl = jdbcUrl + jdbcDriver.getUseCursorString();
						ServerLogger.debugThreadFine("get connection with useCursor ON ");
					}
				}
				connToken.conn = DriverManager.getConnection(jdbcUrl, 
						jdbcDriver.getUserName(), jdbcDriver.getPassword());
			}
			return connToken;
		}

		private void addTokenToAppropriateQueue (RequestToken token) {
			if (token.useConnectionPool) {
				ServerLogger.debugThreadFine("adding connection token to connectionPoolQueue");
				// add() does not block. With 500 unclaimed replies it throws
				// IllegalStateException, and run() then closes that connection.
				connPoolQueue.add(token);
			} else {
				ServerLogger.debugThreadFine("adding connection token to DriverManager queue");
				connDriverMgrQueue.add(token);
			}
		}

		private Connection submitConnectionRequest(boolean useConnectionPool, boolean isUseCursor) throws SQLException {
			try {
				RequestToken token = null;
				int retryCount = 0;
				boolean retryRequired = false;
				do {
					token = new RequestToken();
					token.useConnectionPool = useConnectionPool;
					if (isUseCursor && !useConnectionPool) {
						ServerLogger.debugThreadFine("Using connection with use cursor enabled ");
						token.isUseCursor = isUseCursor;
					}

					ServerLogger.debugThreadFine("Submitting connection request to DBConnectionProxy: retryCount: " + retryCount);
					// put() blocks with no timeout until the impersonation thread takes the
					// request; only the reply wait below is bounded, by SUBMIT_REQUEST_TIMEOUT.
					tokenQueue.put(token);

					// wait for the answered token on the queue matching the request type
					if (useConnectionPool) {
						ServerLogger.debugThreadFine("Waiting for connection on ConnectionPool Queue");
						// A reply that arrives after this wait stays queued and goes to the next
						// requester of the same type.
						token = connPoolQueue.poll(SUBMIT_REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
					} else {
						ServerLogger.debugThreadFine("Waiting for connection on DriverManager Queue");
						token = connDriverMgrQueue.poll(SUBMIT_REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
					}

					// a null token means the wait timed out
					if (token == null || token.conn == null) {
						ServerLogger.debugThreadSevere("received null connection in token.");
						// Only an SQLException from the thread is rethrown as is; any other
						// exception, and a timeout, becomes the generic login error.
						if (token != null && token.ex != null && (token.ex instanceof SQLException)) {
							throw (SQLException) token.ex;
						} else {
							throw new JDBCDriverNotConfiguredException(res.getString("DBConnectionProxy.SQLServerLoginError"));
						}
					}
					retryRequired = false;
					
					// isValid waits at most 1 second. An invalid connection is closed and
					// requested again; at most two requests are made, since the loop stops when
					// retryCount reaches 2.
					if (!token.conn.isValid(1)){
						ServerLogger.debugThreadWarning("Connection received from Connection pool is no longer valid. retry if required: retryCount: " + retryCount);
						retryRequired = true;
						retryCount++;
						token.closeConnection();
					}
				} while (retryRequired && retryCount < 2);
				return token.conn;
			} catch (InterruptedException e) {
				ServerLogger.debugThreadSevere("Exception occurred while submitting connection request. see db connection log");
				ServerLogger.dbConnectionLog(e);
				throw new JDBCDriverNotConfiguredException(res.getString("DBConnectionProxy.SQLServerLoginError"));
			}
		}

	}

	/**
	 * Hand-off object between a requester and the impersonation thread. Passing it through a
	 * BlockingQueue makes fields written before put or add visible to the taking thread, so they
	 * need no volatile.
	 */
	private static class RequestToken {
		Connection conn;
		boolean useConnectionPool = true; // default to connection pool
		Exception ex = null; // exception occurred while getting connection.
		boolean isUseCursor = false;

		/**
		 * No-op when conn is null; close failures are only logged.
		 */
		public void closeConnection() {
			if (conn != null) {
				// release the connection back to the connection pool
				try {
					ServerLogger.debugThreadFine("Closing connection inside request token");
					DatabaseUtilities.closeConnection(conn);
				} catch (Exception e) {
					// eat - we tried anyways.
					ServerLogger.debugThreadFine("exception closing connection inside request token");
					ServerLogger.debugThread(e);
				}
			}
		}
	}
}
