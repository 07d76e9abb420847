/*
 * Contract for reloading a table's rows from files under a backup folder through an open
 * connection.
 */
package com.ralrora.scm.server.metadata;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

public interface DatabaseRestore {
	
	public void restore (Connection conn, String folderName) throws SQLException, IOException, FileNotFoundException;

}
