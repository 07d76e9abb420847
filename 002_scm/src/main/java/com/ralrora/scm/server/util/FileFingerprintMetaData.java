package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

/**
 * Metadata of one fingerprint file. The first line holds backtick-separated domain ID, hardware
 * key and optional command ID, and the second line decides the format. The constructor reads the
 * file and queries the database.
 */
public class FileFingerprintMetaData {
	private String domainID;
    private String hardwareKey;
    private String commandID;
    private String computerName;
    private String ipv4;
    private String ipv6;
    private String os;
    private String creator;
    private String commandName;

    /**
     * Possible options for the underlying fingerprint format
     */
    public enum FingerprintFormat {
        /**
         * LEGACY, CSV and UNKNOWN hold the values 0, 1 and 2.
         */
        LEGACY(0), CSV(1), UNKNOWN(2);
        private int value;

		private FingerprintFormat(int value) {
			this.value = value;
		}

    	public int getValue() {
    		return value;
    	}
    }

    /**
     * Field index for the metadata fields in the first line of the file
     */
    private enum SecarsFields {
    	/**
    	 * Positions in the first line. They are iterated in declaration order, so the order must
    	 * match the file.
    	 */
    	DOMAIN_ID(0),
    	HARDWARE_KEY(1),
    	COMMAND_ID(2);

    	private int value;

    	private SecarsFields(int value) {
    		this.value = value;
    	}

    	public int getValue() {
    		return value;
    	}
    }

    private String filePath = null;
    private String fileFingerprintPath = null;
    private FingerprintFormat fingerprintFormat = FingerprintFormat.UNKNOWN;

    private static final int MD5_HEX_LENGTH = 32;

    /**
     * NOLOCK reads without shared locks on SQL Server, so the row may reflect uncommitted data.
     */
    private static final String SQL_SELECT_COMPUTER =
            "select COMPUTER_NAME, IP_ADDR1_TEXT, OPERATION_SYSTEM from V_SEM_COMPUTER with (NOLOCK) " +
            "where HARDWARE_KEY = Convert(CHAR(32),?)";
    private static final String SQL_SELECT_ADMIN =
            "select SOURCE_ADMIN_ID, COMMAND_NAME from SEM_JOB " +
            "where COMMAND_ID = Convert(CHAR(32),?)";

    /**
     * Constructor. Parse the first line of the fingerprint file to get
     * all the topology info (hardwarekey, domain id, computer name, OS, IP)
     * and command id. Using the command id to query the DB on the source
     * admin name and command name.
     *
     * @param filePath
     */
    public FileFingerprintMetaData(String filePath) {
        this.filePath = filePath;

        // A fresh GUID per instance gives each file a distinct path. Nothing is written here.
        fileFingerprintPath = WhitelistUtility.INTERNAL_PICKLIST_PATH + new GUIDGenerator().getGUIDString();
        // Errors are logged, not thrown. Callers should check getFileFormat() for UNKNOWN.
        getMetaData();
    }

    /**
     * Get the metadata defined from the first line of the
     * fingerprint file
     */
	private void getMetaData() {

		ServerLogger.debugThreadFine("getMetaData");
		String line;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath),"UTF-8"));

			line = reader.readLine();
			if (null == line) {
				ServerLogger.log(Level.SEVERE, "FileFingerprintMetaData: Missing topology data in the first line of the fingerprint file.");
				return;
			}

			ServerLogger.debugThreadFine("First line: " + line);

			// Split the line into the domain ID, hardware key and command ID fields
			String[] rTopologyItems = StringUtilities.parse(line, "`");
			// Domain ID and hardware key are required, and the command ID may be absent. The
			// NumberFormatException is caught below and only logged.
			if (rTopologyItems.length < 2) {
				throw new NumberFormatException("No domain GUID or hardware GUID found:  unable to continue.");
			}

			for (SecarsFields field : SecarsFields.values()) {
				// Stops at the first missing field, so a two-item line leaves commandID null.
				if (field.getValue() >= rTopologyItems.length) {
					break;
				}

				switch(field) {
				case DOMAIN_ID:
					GUID guid = new GUID(rTopologyItems[field.getValue()]);
					setDomainID(guid.getStringRepresentation());
					ServerLogger.debugThreadFine("Domain ID found: " + guid.getStringRepresentation());
					break;
				case HARDWARE_KEY:
					guid = new GUID(rTopologyItems[field.getValue()]);
					setHardwareKey(guid.getStringRepresentation());
					ServerLogger.debugThreadFine("HardwareKey found: " + guid.getStringRepresentation());
					break;
				case COMMAND_ID:
					guid = new GUID(rTopologyItems[field.getValue()]);
					setCommandID(guid.getStringRepresentation());
					ServerLogger.debugThreadFine("Command ID found: " + guid.getStringRepresentation());
					break;
				default:	// do nothing
					break;
				}
			}

			/* Try to collect retrieve the computer attributes from the GUID.  failure to load shouldn't
			 * affect generation of the pick list.
			 */
			try {
				// Must run after the IDs are parsed, because it needs hardwareKey. A lookup
				// failure does not stop the format check.
				load();
			} catch (Exception e) {
				ServerLogger.debugThreadWarning("Unable to collect computer attributes: " + e.toString());
			}

			// Check the next line of the file to determine the fingerprint format
			line = reader.readLine();
			// A file with only the topology line stays UNKNOWN.
			if (null == line) {
				ServerLogger.log(Level.SEVERE, "FileFingerprintMetaData: unrecognized checksum file format.");
				return;
			}

			// Both formats need more than 32 characters, and they differ only by a leading double
			// quote. A line of 32 characters or fewer is UNKNOWN.
			if (isLegacyFormat(line)) {
				fingerprintFormat = FingerprintFormat.LEGACY;
				return;
			} else if (isCSVFormat(line)) {
				fingerprintFormat = FingerprintFormat.CSV;
				return;
			} else {
				fingerprintFormat = FingerprintFormat.UNKNOWN;
				ServerLogger.log(Level.SEVERE, "FileFingerprintMetaData: unrecognized checksum file format.");
				return;
			}

        } catch (IOException io) {
        	ServerLogger.debugThreadWarning(io.toString());
        	ServerLogger.log(this, io);
        } catch (NumberFormatException nfe) {
        	// The format stays UNKNOWN, because it is only set after the first line parses.
        	ServerLogger.log(Level.SEVERE, "FileFingerprintMetaData: Error while getting fingerprint metadata.");
        } finally {
        	IOUtilities.closeReader(reader);
        	reader = null;
        }
	}

	/*
	 * Method to check the fingerprint file's format type, legacy format is where
	 * the line is longer than an md5 and does not start with a double quote
	 *
	 * @param strAppData
	 * @return
	 */
	private boolean isLegacyFormat(String strAppData) {
		// For example, a bare 32-hex MD5 followed by a separator and a path is legacy.
		// "\"<md5>\",..." is CSV.
		if (strAppData.length() > MD5_HEX_LENGTH && '"' != strAppData.charAt(0)) {
			return true;
		}

		return false;
	}

	/*
	 * Method to check the fingerprint file's format type, CSV format is where
	 * the line is a CSV and the first value is an md5 - the CSV format uses
	 * the double quote as the text qualifier
	 *
	 * @param strAppData
	 * @return
	 */
	private boolean isCSVFormat(String strAppData) {
		if (strAppData.length() > MD5_HEX_LENGTH && '"' == strAppData.charAt(0)) {
			return true;
		}

		return false;
	}

	public FingerprintFormat getFileFormat() {
		return fingerprintFormat;
	}

    /**
     * Load in the data from the SEM DB based on the hardwareKey provided
     * to extract the computer name, OS, and IP info
     *
     * @throws IllegalStateException
     * @throws SQLException
     */
    private void load() throws IllegalStateException, SQLException {

        // Thrown before any connection is opened. getMetaData catches it.
        if (hardwareKey == null) throw new IllegalStateException("Hardware key is required");

        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement pstmt_SQL_SELECT_COMPUTER = null;
        PreparedStatement pstmt_SQL_SELECT_ADMIN = null;

        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();

            // The admin lookup needs both IDs. Without them, creator and commandName stay null.
            if (!StringUtilities.isEmpty(commandID) && !StringUtilities.isEmpty(domainID)) {
	            // First get the admin info
	            pstmt_SQL_SELECT_ADMIN = conn.prepareStatement(SQL_SELECT_ADMIN);
	            pstmt_SQL_SELECT_ADMIN.setString(1, commandID);
	            rs = pstmt_SQL_SELECT_ADMIN.executeQuery();
	            if (rs != null && rs.next()) {
	                ServerLogger.debugThreadFine("Found job record");

	                // Now try to get the admin name
	                try {
	                    // commandName is set even when no admin is found. Only creator depends on
	                    // the admin.
	                    SemAdministrator admin = AdminUtil.getSemAdministrator(rs.getString("SOURCE_ADMIN_ID"),
	                            new GUID(domainID));
	                    if (admin != null) {
	                        ServerLogger.debugThreadFine("Found admin");
	                        setCreator(admin.getName());
	                    }
	                    commandName = rs.getString("COMMAND_NAME");
	                } catch (ServerException se) {
	                    ServerLogger.debugThreadWarning("Unable to retrieve admin from ID.");
	                }
	            }
            }

            /* Skip looking up the computer information for the following commands:
             * Collect_ATPBaselineList
            */
            if ("Collect_ATPBaselineList".equalsIgnoreCase(commandName)) return;
			// Closes the job result set before rs is reused. The early return above still closes
			// it in finally.
			DatabaseUtilities.closeResultSet(rs);

	        // Now get the computer info
           	pstmt_SQL_SELECT_COMPUTER = conn.prepareStatement(SQL_SELECT_COMPUTER);
            // The key is converted to CHAR(32) in SQL to match the column type.
            pstmt_SQL_SELECT_COMPUTER.setString(1, hardwareKey);
            rs = pstmt_SQL_SELECT_COMPUTER.executeQuery();
            if (rs != null && rs.next()) {
            	ServerLogger.debugThreadFine("Found machine");
                setComputerName(rs.getString("COMPUTER_NAME"));
                setIpv4(rs.getString("IP_ADDR1_TEXT"));
                setOs(rs.getString("OPERATION_SYSTEM"));
            } else {
            	ServerLogger.debugThreadWarning("Machine does not exist.");
            }

        } finally {
        	// rs holds whichever result set was opened last. Connection and statements are closed
        	// on every path, including the early return.
        	DatabaseUtilities.closeResultSet(rs);
        	DatabaseUtilities.closeStatement(pstmt_SQL_SELECT_COMPUTER);
        	DatabaseUtilities.closeStatement(pstmt_SQL_SELECT_ADMIN);
        	pstmt_SQL_SELECT_COMPUTER = null;
        	pstmt_SQL_SELECT_ADMIN = null;
            DatabaseUtilities.closeConnection(conn);
        }
    }

    /**
     * Return the domain ID
     *
     * @return
     */
    public String getDomainID() {
        return domainID;
    }

    /**
     * Set the domain ID
     */
    private void setDomainID(String value) {
    	domainID = value;
    }

    /**
     * Return the hardware key
     *
     * @return
     */
    public String getHardwareKey() {
        return hardwareKey;
    }

    private void setHardwareKey(String value) {
        hardwareKey = value;
    }

    /**
     * Return the commmand id
     *
     * @return
     */
    public String getCommandID() {
        return commandID;
    }

    private void setCommandID(String value) {
        commandID = value;
    }

    /**
     * Return the computer name with the database or shall be empty
     *
     * @return
     */
    public String getComputerName() {
        return computerName;
    }

    private void setComputerName(String value) {
        computerName = value;
    }

    /**
     * Return the computer IP v4 address from the database or shall be empty
     *
     * @return
     */
    public String getIpv4() {
        return ipv4;
    }

    private void setIpv4(String value) {
        ipv4 = value;
    }

    /**
     * Return the computer IP v6 address from the database if any
     *
     * @return
     */
    public String getIpv6() {
        return ipv6;
    }

    private void setIpv6(String value) {
        ipv6 = value;
    }

    /**
     * Return the computer OS from the database if any
     *
     * @return
     */
    public String getOs() {
        return os;
    }

    private void setOs(String value) {
        os = value;
    }

    /**
     * Return the admin name from the database or shall be empty
     *
     * @return
     */
    public String getCreator() {
        return creator;
    }

    private void setCreator(String value) {
        creator = value;
    }

    /**
     * Return the command name from the database or shall be empty
     *
     * @return
     */
    public String getCommandName() {
        return commandName;
    }

    private void setCommandName(String value) {
        commandName = value;
    }

    public String getFileFingerprintPath() {
        return fileFingerprintPath;
    }

    @Override
    public String toString() {

        StringBuffer buffer = new StringBuffer();
        // Lists every declared field, including the static SQL constants.
        for( Field field : this.getClass().getDeclaredFields() ) {
            try {
                buffer.append(field.getName());
                buffer.append("=");
                buffer.append(field.get(this));
                buffer.append(" ");
            }
            catch( IllegalAccessException e ) {

            }
        }

        return buffer.toString();
    }
}
