/*
 * Loads the DATA_HANDLER table on first use into parallel lists of log-handler entries (inbox
 * path, file extensions, sort flag, class name) and a map from upper-cased technology ID to
 * state-handler class name. State handlers are looked up by technology ID. Log handlers are walked
 * with one reusable iterator whose cursor m_index is shared with one reusable RegisteredHandler
 * view, so each next() call moves that view to the next entry. Handler classes are loaded by
 * reflection through a public constructor taking a Connection, and instances are cached by class
 * name in m_ht_classes. The close methods close the cached instances by interface type.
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

/**
 * This class holds registered log/state handlers.
 *
 * The iterators returned by this class are read only; their "remove" method
 * is not supported.
 */
public final class RegisteredHandlers
{
  /**
   * Prefix of each log-handler inbox; doQuery appends '/' and the technology ID, so TECH_ID "AV"
   * gives "/inbox/log/tex/AV".
   */
  private static final String INBOX_SECURITY = "/inbox/log/tex";
  /**
   * doQuery reads these columns by position 1 to 5, so their order here must stay as it is.
   */
  private static final String SQL_QUERY = "select TECH_ID, LF_HANDLER, STATE_HANDLER, LF_EXT, LF_SORT from DATA_HANDLER";

  private Connection m_conn = null;
  /**
   * Both kinds of handler share this cache, so a class named in several rows gets one shared
   * instance.
   */
  private final Hashtable<String, Object> m_ht_classes = new Hashtable<>(); // key: class name; value: handler instance
  /**
   * This list and the three below are parallel: entry i in each describes the same row, and rows
   * are added only when their log-handler column is non-blank.
   */
  private final ArrayList<String> m_inboxes = new ArrayList<>();
  private final ArrayList<String> m_loghandler_names = new ArrayList<>();
  /**
   * Keys are upper-cased by doQuery; if the same TECH_ID appears twice, the later row wins.
   */
  private final Hashtable<String, String> m_ht_statehandler_names = new Hashtable<>(); // key: TECH_ID; value: class name
  private final ArrayList<String> m_extensions = new ArrayList<>();
  private final ArrayList<Integer> m_sortorders = new ArrayList<>();
  /**
   * Cursor shared by m_it and m_rh; -1 means no entry has been returned by next() yet.
   */
  private int m_index = -1;
  /**
   * Single view whose getters read the entry at m_index, so a value taken from it reflects the
   * current cursor, not the entry current when next() returned it.
   */
  private final RegisteredHandler m_rh = new RegisteredHandler();
  private final MyIterator m_it = new MyIterator();

  /**
   * Set only after the whole result set has been read, so a query that throws is run again on the
   * next lookup.
   */
  private boolean m_bQueried = false;

	/**
	 * Constructor takes a default database connection.
	 *
	 */
  public RegisteredHandlers(Connection conn)
  {
    m_conn = conn;
  }

	/**
	 * Get a state handler with a specified technology id.
	 *
	 * @param techID IN technology category id.
	 *
	 * @return the registered/loaded handler or null if there is no state handler assigned
	 * for the specified technology ID.
	 *
	 * @exception IllegalArgumentException is thrown if techID is null or follow up
	 * exception occurs
	 * @exception SQLException if a database error occurs
	 */
  public IStateHandler findStateHandler(String techID)
    throws IllegalArgumentException, SQLException
  {
    String class_name;
    IStateHandler sh;

    if (techID == null || techID.length() == 0) {
      throw new IllegalArgumentException("Technology ID is empty or null.");
    }
    if (m_conn == null) {
      throw new IllegalArgumentException("Database connection is null.");
    }

    // The first lookup loads the table; a failure is passed to the caller.
    if (!m_bQueried) {
      try {
        doQuery();
      }
      catch (SQLException sqle) {
        throw sqle;
      }
    }

    // Upper-casing matches the keys stored by doQuery, so "av" and "AV" find the same handler.
    class_name = m_ht_statehandler_names.get(techID.toUpperCase());
    if (class_name == null || class_name.length() == 0) {
      return null;
    }
    sh = (IStateHandler) m_ht_classes.get(class_name);
    if (sh == null) {
      try {
        // Any failure here (class not found, no Connection constructor, constructor throws, wrong
        // type) becomes IllegalArgumentException, and nothing is cached, so the next call tries
        // again.
        Class<?> cls = Class.forName(class_name);
        Constructor<?> c = cls.getConstructor(Class.forName("java.sql.Connection"));
        if (c == null) {
          throw new IllegalArgumentException();
        }
        sh = (IStateHandler) c.newInstance(m_conn);
        m_ht_classes.put(class_name, sh);
      }
      catch (Exception ex) {
        throw new IllegalArgumentException("Cannot load handler " + class_name);
      }
    }
    return sh;
  }

	/**
	 * Close all state handlers registered.
	 *
	 */
  public void closeStateHandlers()
  {
    // Closes each cached instance that implements IStateHandler; the cache is not cleared, so
    // closed instances are still returned by later lookups.
    Iterator<String> it = m_ht_classes.keySet().iterator();
    Object obj = null;

    while (it.hasNext()) {
      obj = m_ht_classes.get(it.next());
      if (obj instanceof IStateHandler) {
        ((IStateHandler) obj).close();
      }
    }
  }

	/**
	 * Close all log handlers registered.
	 *
	 */
  public void closeLogHandlers()
  {
    Iterator<String> it = m_ht_classes.keySet().iterator();
    Object obj = null;

    while (it.hasNext()) {
      obj = m_ht_classes.get(it.next());
      if (obj instanceof ILogHandler) {
        ((ILogHandler) obj).close();
      }
    }
  }

	/**
	 * Return a iterator of registered handlers that handle agent generated log data.
	 * Closing the log handlers can be done through invoking its getHandler() method.
	 *
	 * @exception IllegalArgumentException is thrown if the database connection is null
	 */
  public Iterator<IRegisteredLogHandler> iterator() throws IllegalArgumentException
  {
    // Unlike findStateHandler, a query failure is only logged here, and the iterator then yields
    // whatever entries were loaded, possibly none.
    if (m_conn == null) {
      throw new IllegalArgumentException("Database connection is null.");
    }

    if (!m_bQueried) {
      try {
        doQuery();
      }
      catch (SQLException sqle) {
        ServerLogger.log(Level.WARNING, sqle.toString());
      }
    }
    // The same iterator object is returned on every call, so resetting the cursor restarts any
    // iteration already in progress.
    m_index = -1;
    return m_it;
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    closeStateHandlers();
    closeLogHandlers();
  }

  private void doQuery() throws SQLException
  {
    Statement stmt = m_conn.createStatement();
    ResultSet rs = null;
    String state_handler = null;
    String log_handler = null;
    String techID = null;

    try {
      rs = stmt.executeQuery(SQL_QUERY);
      while (rs.next()) {
        techID = rs.getString(1);
        log_handler = rs.getString(2);
        state_handler = rs.getString(3);

        // An SQL NULL in LF_SORT reads as 0 through getInt, which isSortDesc treats as ascending.
        if (log_handler != null && log_handler.trim().length() != 0) {
          m_inboxes.add(INBOX_SECURITY + '/' + techID);
          m_extensions.add(rs.getString(4));
          m_sortorders.add(Integer.valueOf(rs.getInt(5)));
          m_loghandler_names.add(log_handler);
        }

        if (state_handler != null && state_handler.trim().length() != 0) {
          m_ht_statehandler_names.put(techID.toUpperCase(), state_handler);
        }
      }

      m_bQueried = true; // query flag
    }
    finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(stmt);
    }
  }

  private class MyIterator implements Iterator<IRegisteredLogHandler>
  {
    @Override
    public IRegisteredLogHandler next() throws NoSuchElementException
    {
      // next() only advances the shared cursor; the caller reads the entry through the returned
      // shared view.
      if (m_index + 1 >= m_loghandler_names.size()) {
        throw new NoSuchElementException();
      }
      else {
        m_index++;
        return m_rh;
      }
    }

    @Override
    public void remove() throws UnsupportedOperationException
    {
      throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasNext()
    {
      return (m_index + 1 < m_loghandler_names.size());
    }
  }

	private class RegisteredHandler implements IRegisteredLogHandler
	{
    @Override
    public String getInbox()
    {
      // Only valid after next(); while m_index is -1, the list access throws
      // IndexOutOfBoundsException.
      return (m_inboxes.get(m_index));
    }

    @Override
    public ILogHandler getHandler() throws IllegalArgumentException
    {
      String class_name = m_loghandler_names.get(m_index);
      ILogHandler lh;

      if (class_name == null || class_name.length() == 0) {
        throw new IllegalArgumentException("No handler registered for inbox " + m_inboxes.get(m_index));
      }
      // A successfully built handler is cached under its class name, so later calls and
      // closeLogHandlers see the same instance.
      lh = (ILogHandler) m_ht_classes.get(class_name);
      if (lh == null) {
        try {
          Class<?> cls = Class.forName(class_name);
          Constructor<?> c = cls.getConstructor(Class.forName("java.sql.Connection"));
          if (c == null) {
            throw new IllegalArgumentException();
          }
          lh = (ILogHandler) c.newInstance(m_conn);
        }
        catch (Exception ex) {
          throw new IllegalArgumentException("Cannot load handler " + class_name + " for inbox " + m_inboxes.get(m_index));
        }
        m_ht_classes.put(class_name, lh);
      }
      return lh;
    }

    @Override
    public String[] getFileExtensions()
    {
      // LF_EXT holds a comma-separated list such as "log,txt", parsed into its parts; null or
      // empty gives null, not an empty array.
      String csv = m_extensions.get(m_index);
      if (csv == null || csv.length() == 0) {
        return null;
      }
      return StringUtilities.parse(csv, ",");
    }

    @Override
    public boolean isSortDesc()
    {
      Integer sortDesc = m_sortorders.get(m_index);
      if (sortDesc == null) {
        return false; /* default sort is ascending */
      }
      // Only the value 1 means descending; 0 and every other value sort ascending.
      return (sortDesc.intValue() == 1);
    }
	}
}
