/*
 * Maps technology IDs to log-handler and state-handler classes read from the DATA_HANDLER table
 * and creates those handlers on demand. The table is read once per JVM into static lists shared by
 * every instance. Each instance builds handlers by reflection through a constructor taking its own
 * Connection and caches them by class name. iterator walks the log-handler rows with a single
 * reusable RegisteredHandler view. That view reads the parallel lists at the shared m_index, so
 * its accessors are valid only after next has been called.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.ILogHandler;
import com.ralrora.scm.server.statereader.IStateHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.logging.Level;

public final class RegisteredHandlers {
	/**
	 * Prefix of every log inbox path; the technology ID is appended after a slash.
	 */
	private static final String INBOX_SECURITY = "/inbox/log/tex";
	private static final String SQL_QUERY = "select TECH_ID, LF_HANDLER, STATE_HANDLER, LF_EXT, LF_SORT from DATA_HANDLER";	
	/**
	 * The static lists below are filled once by doQuery and shared by all instances; this object
	 * guards that one-time fill.
	 */
	private static Object LOCK_TO_INITIALIZE = new Object();	
	/**
	 * m_inboxes, m_loghandler_names, m_extensions and m_sortorders are parallel: index i in each
	 * describes the same table row.
	 */
	private static ArrayList<String> m_inboxes = new ArrayList<String>();
	private static ArrayList<String> m_loghandler_names = new ArrayList<String>();
	private static Hashtable<String,String> m_ht_statehandler_names = new Hashtable<String,String>();
	private static ArrayList<String> m_extensions = new ArrayList<String>();
	private static ArrayList<Integer> m_sortorders = new ArrayList<Integer>();
	private static boolean m_bQueried = false;
		
	private Connection m_conn = null;
	/**
	 * Per-instance cache from class name to handler object, so each handler class is created at
	 * most once per instance and shares this instance's connection.
	 */
	private final Hashtable<String,Object> m_ht_classes = new Hashtable<String,Object>();
	/**
	 * Shared cursor between MyIterator and RegisteredHandler; -1 means next has not yet been
	 * called.
	 */
	private int m_index = -1;
	/**
	 * One view object is returned by every next call, so a caller must read its values before
	 * advancing.
	 */
	private final RegisteredHandler m_rh = new RegisteredHandler();
	private final MyIterator m_it = new MyIterator();
		
	public RegisteredHandlers(Connection conn){
		m_conn = conn;
	}

	public IStateHandler findStateHandler(String techID)
	throws IllegalArgumentException, SQLException{
		if (techID == null || techID.length() == 0) throw new IllegalArgumentException("Technology ID is empty or null.");
		if (m_conn == null) throw new IllegalArgumentException("Database connection is null.");
		
		initializeHandlers();	
		
		// Keys are stored upper-cased in doQuery, so a lookup of "abc" finds a row whose ID is
		// "ABC".
		String class_name = m_ht_statehandler_names.get(techID.toUpperCase());
		if (class_name == null || class_name.length() == 0){
			return null;
		}
		
		IStateHandler sh = (IStateHandler)(m_ht_classes.get(class_name));
		if (sh == null){
			try{
				// A handler class must have a public constructor taking a java.sql.Connection,
				// which receives this instance's connection.
				Class<?> cls = Class.forName(class_name);
				Constructor<?> c = cls.getConstructor(Class.forName("java.sql.Connection"));
				if (c == null) throw new IllegalArgumentException();
				sh = (IStateHandler)(c.newInstance(m_conn));
				m_ht_classes.put(class_name, sh);
			}catch (RuntimeException ex){
				throw new IllegalArgumentException("Cannot load handler " + class_name);			
			}catch (Exception ex){
				throw new IllegalArgumentException("Cannot load handler " + class_name);			
			}
		}
		return sh;
	}
	
	public void closeStateHandlers(){
		// Closes each cached object that is a state handler; the objects stay in the cache
		// afterwards.
		Iterator<String> it = m_ht_classes.keySet().iterator();
		Object obj = null;
		while (it.hasNext()){
			obj = m_ht_classes.get(it.next());
			if (obj instanceof IStateHandler){
				((IStateHandler)obj).close();
			}
		}
	}
	
	public void closeLogHandlers(){
		Iterator<String> it = m_ht_classes.keySet().iterator();
		Object obj = null;
		while (it.hasNext()){
			obj = m_ht_classes.get(it.next());
			if (obj instanceof ILogHandler){
				((ILogHandler)obj).close();
			}
		}
	}
	
	public Iterator<IRegisteredLogHandler> iterator()
	throws IllegalArgumentException {
		if (m_conn == null) throw new IllegalArgumentException("Database connection is null.");
		try{
			initializeHandlers();	
		}catch (SQLException sqle){
			ServerLogger.log(Level.WARNING, sqle.toString());
		}
		// The same iterator object is returned each time, so calling iterator again restarts any
		// earlier iteration on this instance.
		m_index = -1;
		return m_it;
	} 
	
	protected void finalize() throws Throwable
	{
		// When the instance is garbage collected, the handlers it created are closed.
		super.finalize();
		closeStateHandlers();
		closeLogHandlers();
	}	
	
	private static void initializeHandlers() throws SQLException{
		if (!m_bQueried){
			synchronized (LOCK_TO_INITIALIZE){
				// Checked again inside the lock so that a thread that waited does not run the
				// query a second time.
				if (m_bQueried) return;
				try{
					doQuery();
					// The flag is set only after the query succeeds, so a failed query is
					// attempted again on the next call.
					m_bQueried = true;
				}catch (SQLException sqle){
					throw sqle;
				}
			}// end synchronized
		}// end if m_bQueried
	}

	private static void doQuery() throws SQLException{
		Connection conn = null;
		Statement stmt = null;
        ResultSet rs = null;
        
        try{
        	// Uses its own default connection rather than any instance's, since the results are
        	// shared statically.
        	conn = DatabaseUtilities.getDefaultDatabaseConnection();
        	stmt = conn.createStatement();
        	rs = stmt.executeQuery(SQL_QUERY);
        	String state_handler = null;
    		String log_handler = null;
    		String techID = null;
        	while(rs.next()){
    			techID			= rs.getString(1);
    			log_handler		= rs.getString(2);
    			state_handler	= rs.getString(3);
    			// A row with a blank log handler adds nothing to the four lists, which keeps their
    			// indexes aligned.
    			if (log_handler != null && log_handler.trim().length() != 0){
	        		// For example, technology ID "ABC" gives the inbox "/inbox/log/tex/ABC".
	        		m_inboxes.add(INBOX_SECURITY + '/' + techID);
	        		m_extensions.add(rs.getString(4));
	        		// JDBC getInt returns 0 for SQL NULL, so an empty sort column is stored as 0.
	        		m_sortorders.add(rs.getInt(5));
	        		m_loghandler_names.add(log_handler);
    			}
    			if (state_handler != null && state_handler.trim().length() != 0){
    				m_ht_statehandler_names.put(techID.toUpperCase(), state_handler);
    			}
        	}
        }finally{
        	DatabaseUtilities.closeResultSet(rs);
        	DatabaseUtilities.closeStatement(stmt);
        	DatabaseUtilities.closeConnection(conn);			
        }		
	}
	
	private class MyIterator implements Iterator<IRegisteredLogHandler>{
		public IRegisteredLogHandler next() throws NoSuchElementException {
			// Advances the shared cursor; once it has passed the last log-handler row this throws
			// instead of returning the view.
			if (m_index + 1 >= m_loghandler_names.size()) throw new NoSuchElementException();
			m_index++;
			return m_rh;
		}
		public void remove() throws UnsupportedOperationException {throw new UnsupportedOperationException();}
		public boolean hasNext() {return (m_index + 1 < m_loghandler_names.size());}
	}
		
	private class RegisteredHandler implements IRegisteredLogHandler {
		public String getInbox() {return m_inboxes.get(m_index);}
		public ILogHandler getHandler()  throws IllegalArgumentException{
			String class_name = m_loghandler_names.get(m_index);
			if (class_name == null || class_name.length() == 0) {throw new IllegalArgumentException("No handler registered for inbox " + m_inboxes.get(m_index));}
	
			ILogHandler lh = (ILogHandler)(m_ht_classes.get(class_name));
			if (lh == null){
				try{
					Class<?> cls = Class.forName(class_name);
					Constructor<?> c = cls.getConstructor(Class.forName("java.sql.Connection"));
					if (c == null) throw new IllegalArgumentException();
					lh = (ILogHandler)(c.newInstance(m_conn));
				}catch (RuntimeException ex){
					throw new IllegalArgumentException("Cannot load handler " + class_name + " for inbox " + m_inboxes.get(m_index));
				}catch (Exception ex){
					throw new IllegalArgumentException("Cannot load handler " + class_name + " for inbox " + m_inboxes.get(m_index));
				}
				m_ht_classes.put(class_name, lh);
			}
			return lh;
		}
		public String[] getFileExtensions(){
			String csv = m_extensions.get(m_index);
			// A null or empty column gives null rather than an empty array.
			if (csv == null || csv.length() == 0) return null;
			return StringUtilities.parse(csv, ",");
		}
		public boolean isSortDesc(){
			Integer sortDesc = m_sortorders.get(m_index);
			if (sortDesc == null){
				return false;
			}
			// Only the value 1 means descending; 0, 2 or any other value gives false.
			return (sortDesc.intValue() == 1);
		}
	}	//End class RegisteredHandler
}
