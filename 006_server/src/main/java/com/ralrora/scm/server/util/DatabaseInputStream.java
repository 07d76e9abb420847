package com.ralrora.scm.server.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The content stream of a stored binary file. The result set, statement and connection that the
 * stream reads from stay open while the caller reads, and are closed together with the stream.
 */
public class DatabaseInputStream extends FilterInputStream {

    private final ResultSet resultSet;
    private final Statement statement;
    private final Connection connection;
    private boolean closed = false;

    public DatabaseInputStream(InputStream in, ResultSet resultSet, Statement statement, Connection connection) {
        super(in);
        this.resultSet = resultSet;
        this.statement = statement;
        this.connection = connection;
    }

    /**
     * A second close does nothing. The stream is closed first and then the result set, statement
     * and connection, each in its own try. An SQLException is logged and does not stop the rest.
     * An IOException from the stream is thrown after all three are closed.
     */
    public void close() throws IOException {
        if (closed) {
            return;
        }
        closed = true;
        try {
            super.close();
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
            } catch (SQLException e) {
                ServerLogger.debugThread(e);
            }
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e) {
                ServerLogger.debugThread(e);
            }
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException e) {
                ServerLogger.debugThread(e);
            }
        }
    }
}
