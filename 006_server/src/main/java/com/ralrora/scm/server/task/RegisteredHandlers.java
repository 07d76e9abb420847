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
 * The <code>RegisteredHandlers</code> object stores all information
 * regarding state and log handlers registered in the data_handler table in the database.
 */
public final class RegisteredHandlers {
    // base path of the inboxes, one per technology id
    private static final String INBOX_SECURITY = "/inbox/log/tex";
    /**
     * Column order matters: doQuery reads these by position 1 to 5 as tech id, log handler, state
     * handler, extensions and sort order.
     */
    private static final String SQL_QUERY = "select TECH_ID, LF_HANDLER, STATE_HANDLER, LF_EXT, LF_SORT from DATA_HANDLER";
    private Connection m_conn = null;
    // m_ht_classes stores the registered log handler objects, the key being
    // the fully qualified name of the class
    // m_ht_classes also stores the state handler objects, the key being
    // the fully qualified name of the state handler class
    private final Hashtable m_ht_classes = new Hashtable();
    /**
     * m_inboxes, m_extensions, m_sortorders and m_handler_names are parallel lists. They get one
     * entry each per row with a non-blank LF_HANDLER, so they always have equal length and a
     * shared index.
     */
    private final ArrayList m_inboxes = new ArrayList();
    // m_handler_names stores the fully qualified name of every log handler
    // class registered in the data_handler table
    private final ArrayList m_handler_names = new ArrayList();
    // m_ht_statehandler_names stores the fully qualified name of each
    // state handler class, the key being the technology id
    private final Hashtable m_ht_statehandler_names = new Hashtable();
    private final ArrayList m_extensions = new ArrayList();
    private final ArrayList m_sortorders = new ArrayList();
    /**
     * This is the shared cursor into the parallel lists. It is -1 before the first next(), and
     * iterator() resets it to -1.
     */
    private int m_index = -1;
    /**
     * This single object reads whatever row m_index points at, so a value fetched from it changes
     * meaning after the next call to next().
     */
    private final RegisteredHandler m_rh = new RegisteredHandler();
    private final MyIterator m_it = new MyIterator();
    /**
     * This is set only after every row has been read, so a failed query is run again on the next
     * lookup.
     */
    private boolean m_bQueried = false;
    /**
     * Constructs a <code>RegisteredHandlers</code> object with the connection provided.
     *
     * @param conn sql connection
     */
    public RegisteredHandlers(Connection conn) {
        m_conn = conn;
    }

    /**
     * Gets the state handler for a given technology id. This method will
     * reuse the state handler object created before, so there will be only
     * one state handler object for every state handler class.
     *
     * @param strTechId technology id
     * @return a state handler associated with the technology id stored in the DATA_HANDLER table,
     *         null if there is no state handler associated with this technology id
     */
    public IStateHandler findStateHandler(final String strTechId) throws
            IllegalArgumentException {
        if (strTechId == null || strTechId.length() == 0) {
            throw new IllegalArgumentException("Technology ID is empty or null.");
        }
        if (m_conn == null) {
            throw new IllegalArgumentException("Database connection is null.");
        }
        if (!m_bQueried) {
            try {
                doQuery();
            } catch (SQLException sqle) {
                ServerLogger.log(Level.WARNING, sqle.toString());
            }
        }
        // The key is upper-cased here and in doQuery, so the tech id match ignores case.
        String strHandlerClass =
                (String) m_ht_statehandler_names.get(strTechId.toUpperCase());
        if (strHandlerClass == null ||
                strHandlerClass.length() == 0) {
            return null;
        }
        // The cache is keyed by class name and shared with log handlers, so a class registered for
        // both roles gets one instance.
        Object objHandler = m_ht_classes.get(strHandlerClass);
        if (objHandler == null) {
            try {
                // A handler class must have a public constructor taking a java.sql.Connection.
                Constructor cons =
                        Class.forName(strHandlerClass).getConstructor(Class.
                        forName("java.sql.Connection"));
                if (cons == null) {
                    throw new IllegalArgumentException();
                }
                // The cast happens before caching, so a class that is not an IStateHandler throws
                // and is never cached.
                objHandler =
                        (IStateHandler) cons.newInstance(new Object[] {m_conn});
                m_ht_classes.put(strHandlerClass, objHandler);
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot load handler " +
                        strHandlerClass);
            }
        }
        return (IStateHandler) objHandler;
    }

    /**
     * Closes all state handlers.
     */
    public void closeStateHandlers() {
        // This walks every cached handler and picks state handlers by type. An object implementing
        // both interfaces is closed by both close methods.
        Iterator it = m_ht_classes.keySet().iterator();
        Object objHandler = null;
        String strHandlerClass = null;
        while (it.hasNext()) {
            strHandlerClass = (String) it.next();
            objHandler = m_ht_classes.get(strHandlerClass);
            if (objHandler instanceof IStateHandler) {
                ((IStateHandler) objHandler).close();
            }
        }
    }

    /**
     * Closes all log handlers.
     */
    public void closeInboxHandlers() {
        Iterator it = m_ht_classes.keySet().iterator();
        Object objHandler = null;
        String strHandlerClass = null;
        while (it.hasNext()) {
            strHandlerClass = (String) it.next();
            objHandler = m_ht_classes.get(strHandlerClass);
            if (objHandler instanceof ILogHandler) {
                ((ILogHandler) objHandler).close();
            }
        }
    }

    /**
     * Creates an object representing a log handler with the information to
     * handle the log files that reside in the inbox for which this log handler
     * is registered.
     * <p> It will use the java reflection API to instantiate a log handler
     * object, using the fully qualified name of the handler class stored in
     * the LF_HANDLER field in the DATA_HANDLER table as registered.
     */
    private class RegisteredHandler implements IRegisteredLogHandler {
        /*
         * @see com.ralrora.scm.server.task.IRegisteredLogHandler#getInbox()
         */
        public String getInbox() {
            // This is valid only after next(). At index -1 the list access throws.
            return (String) m_inboxes.get(m_index);
        }

        /*
         * @see com.ralrora.scm.server.task.IRegisteredLogHandler#getHandler()
         */
        public ILogHandler getHandler() throws IllegalArgumentException {
            String strHandlerClass = (String) m_handler_names.get(m_index);
            if (strHandlerClass == null || strHandlerClass.length() == 0) {
                throw new IllegalArgumentException("No handler registered for inbox " +
                        m_inboxes.
                        get(m_index));
            }
            Object objHandler = m_ht_classes.get(strHandlerClass);
            if (objHandler == null) {
                try {
                    Constructor cons =
                            Class.forName(strHandlerClass).getConstructor(Class.
                            forName("java.sql.Connection"));
                    if (cons == null) {
                        throw new IllegalArgumentException();
                    }
                    // The cast makes a class that is not an ILogHandler fail here, so it never
                    // reaches the cache.
                    objHandler = (ILogHandler) cons.newInstance(new Object[] {m_conn});
                } catch (Exception e) {
                    throw new IllegalArgumentException("Cannot load handler " +
                            strHandlerClass + " for inbox " +
                            m_inboxes.get(m_index));
                }
                m_ht_classes.put(strHandlerClass, objHandler);
            }
            return (ILogHandler) objHandler;
        }

        /*
         * @see com.ralrora.scm.server.task.IRegisteredLogHandler#getFileExtensions()
         */
        public String[] getFileExtensions() {
            // LF_EXT holds a comma-separated list. A null or empty value gives null, not an empty
            // array.
            String strFileExt = (String) m_extensions.get(m_index);
            if (strFileExt == null ||
                    strFileExt.length() == 0) {
                return null;
            }
            return StringUtilities.parse(strFileExt, ",");
        }

        /*
         * @see com.ralrora.scm.server.task.IRegisteredLogHandler#isSortDesc()
         */
        public boolean isSortDesc() {
            // getInt returns 0 for SQL NULL, so only a stored 1 means descending order.
            Integer i = (Integer) m_sortorders.get(m_index);
            if (i == null) {
                return false;
            }
            return i.intValue() == 1;
        }
    }

    /**
     * Implements <code>Iterator</code> to iterator over the list of
     * registered inbox handlers.
     */
    private class MyIterator implements Iterator {
        /*
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext() {
            // m_handler_names bounds the iteration, and the other parallel lists have the same
            // size.
            return m_index + 1 < m_handler_names.size();
        }

        /*
         * @see java.util.Iterator#next()
         */
        public Object next() throws NoSuchElementException {
            if (m_index + 1 >= m_handler_names.size()) {
                throw new NoSuchElementException();
            }
            m_index++;
            return m_rh;
        }

        /*
         * @see java.util.Iterator#remove()
         */
        public void remove() throws UnsupportedOperationException {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns an <code>Iterator</code> to iterate over the list of
     * registered log handlers.
     *
     * @return an <code>Iterator</code> implemented by <code>RegisteredHandler<code>s
     */
    public Iterator iterator() throws IllegalArgumentException {
        if (m_conn == null) {
            throw new IllegalArgumentException("Database connection is null.");
        }
        if (!m_bQueried) {
            try {
                doQuery();
            } catch (SQLException sqle) {
                ServerLogger.log(Level.WARNING, sqle.toString());
            }
        }
        // Each call restarts from the first handler and hands back the same iterator, so an
        // earlier loop still in progress is restarted too.
        m_index = -1;
        return m_it;
    }

    /*
     * @see java.lang.Object#finalize()
     */
    protected void finalize() throws Throwable {
        // When this object is collected, every cached handler gets closed.
        super.finalize();
        closeStateHandlers();
        closeInboxHandlers();
    }

    /**
     * This fills the lists and the state handler map from DATA_HANDLER. A row may register a log
     * handler, a state handler, both or neither.
     */
    private void doQuery() throws SQLException {
        Statement stmt = m_conn.createStatement();
        ResultSet rs = null;
        try {
            rs = stmt.executeQuery(SQL_QUERY);
            String strTechId = null;
            String strHandler = null;
            String strStateHandler = null;
            while (rs.next()) {
                strTechId = rs.getString(1);
                strHandler = rs.getString(2);
                strStateHandler = rs.getString(3);
                if (strHandler != null &&
                        (strHandler.trim().length() != 0)) {
                    // Tech id ABC gives inbox /inbox/log/tex/ABC. Unlike the state map key, the
                    // tech id is not upper-cased here.
                    m_inboxes.add(INBOX_SECURITY + "/" + strTechId);
                    m_extensions.add(rs.getString(4));
                    m_sortorders.add(new Integer(rs.getInt(5)));
                    m_handler_names.add(strHandler);
                }
                // note there may be no log handler associated with a technology id,
                // shown as empty strHandler
                if (strStateHandler == null ||
                        strStateHandler.trim().length() == 0) {
                    continue;
                }
                // For a duplicate tech id, the last row read wins.
                m_ht_statehandler_names.put(strTechId.toUpperCase(),
                                            strStateHandler);
            } // end of while cursor.next()
            m_bQueried = true;
        } finally {
            // The result set and statement are closed even when the query or a read fails.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
    }
}
