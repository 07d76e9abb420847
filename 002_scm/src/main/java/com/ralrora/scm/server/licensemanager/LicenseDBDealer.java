/*
 * Stores license chains and their licenses in the LICENSE_CHAIN and LICENSE tables over JDBC, with
 * connections from DatabaseUtilities. Protected entry points such as newLicense,
 * newUpgradeLicense, renewLicense and the deleteLicenseChain overloads pick private add and update
 * helpers by license type. Those helpers first check whether a row with the same id exists, then
 * insert a new row or rewrite the stored one. The delete methods do not remove rows; they set a
 * DELETED flag and stamp most writes with a fresh USN and time stamp, and the purge, clean and
 * overdeployed paths do the physical deletes. Each method opens and closes its own connection, so
 * a multi-step operation is atomic only where a single method commits its statements together.
 */
package com.ralrora.scm.server.licensemanager;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.common.configobject.schema.OverdeployedLicense;
import com.ralrora.scm.common.configobject.schema.TrialwareLicense;
import com.ralrora.scm.common.configobject.schema.UpgradeLicense;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.rmmutil.EventLoggerUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Has no instance fields; the only shared state is the static message bundle and the constants,
 * and each method works through a connection it opens and closes itself.
 */
public class LicenseDBDealer {
    /**
     * Message bundle that logInstallUpgradeEvent reads for the text of the upgrade-installed
     * event.
     */
    private static MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.server.util.serverutil");

    /**
     * Log level handed to EventLoggerUtil when the upgrade event is recorded.
     */
    private static final int LOG_LEVEL_INFO = 0;

    /**
     * Codes written to the LICENSE.TYPE column. getActiveLicenseCount, suspendeLicenseRows and the
     * day-count queries filter on these same strings, so changing a value breaks matching against
     * rows already stored.
     */
    public static final String TYPE_OVERDEPLOYED_LICENSE = "O";

    public static final String TYPE_TRIALWARE_LICENSE_UNACTIVE = "T";
    
    public static final String TYPE_TRIALWARE_LICENSE_ACTIVE = "A";

    public static final String TYPE_UPGRADE_LICENSE = "U";
    
	/**
	 * Type given to licenses that arrive inside a LicenseChain. The expired-license queries and
	 * getNonPaidLicenseChainIds spell the same code as the SQL literal 'I'.
	 */
	public static final String TYPE_REAL_LICENSE = "I"; 

    /**
     * Values of the DELETED column in both tables: 0 marks a live row and 1 a soft-deleted one.
     * Several queries below write these as the literals 0 and 1 instead of using these constants.
     */
    private static final int ACTIVE = 0;

    private static final int DELETED = 1;

    /**
     * Takes ten parameters in column order, with the id first and the DELETED flag last. The three
     * addLicenseChain overloads bind them by position.
     */
    private static final String INSERT_LICENSE_CHAIN = "INSERT INTO LICENSE_CHAIN(ID,CHECKSUM,"
            + "TIME_STAMP,USN,EXPIRE_DATE,METER_COUNT,GRACE_COUNT,WARN_DATE,CLIENT_PRODUCT_TYPE,DELETED) VALUES "
            + "(?,?,?,?,?,?,?,?,?,?)";

    /**
     * Takes nine SET values followed by the id in position ten. CONVERT(CHAR(32),?) compares the
     * bound id as a CHAR(32) value.
     */
    private static final String UPDATE_FLEX_LICENSE_CHAIN = "update LICENSE_CHAIN "
            + "set CHECKSUM=?,TIME_STAMP=?,USN=?,EXPIRE_DATE=?,METER_COUNT=?,"
            + "GRACE_COUNT=?,WARN_DATE=?,CLIENT_PRODUCT_TYPE=?,DELETED=? where id =CONVERT(CHAR(32),?)";

    /**
     * Takes twenty-one parameters. The add helpers bind ID at 1, CHAINID at 3 and TYPE at 5, and
     * the derived EXPIRE_DATE, WARN_DATE and GRACE_COUNT at 18 to 20.
     */
    private static final String INSERT_LICENSE = "INSERT INTO LICENSE"
            + "(ID,DELETED,CHAINID,TIME_STAMP,TYPE,SERIAL_NUM,"
            + "FULFILLMENT_ID,SERIAL_ID,USN,START_DATE,"
            + "END_DATE,METER_COUNT,GRACE_COUNT_PCT,WARN_POLICY,"
            + "GRACE_POLICY,PRODUCT_ID,PRODUCT_NAME,EXPIRE_DATE,WARN_DATE,GRACE_COUNT,PRODUCT_TYPE)"
            + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Has the same columns as INSERT_LICENSE minus ID and TYPE, so the positions shift: DELETED is
     * 1, USN is 7, PRODUCT_TYPE is 19 and the id to match is last at 20. TYPE is never rewritten
     * by this statement.
     */
    private static final String UPDATE_FLEX_LICENSE = "UPDATE LICENSE"
            + " SET DELETED=?, CHAINID=?, TIME_STAMP=?, SERIAL_NUM=?, "
            + "FULFILLMENT_ID=?,SERIAL_ID=?,USN=?, START_DATE=?, END_DATE=?," +
            "METER_COUNT=?, GRACE_COUNT_PCT=?,WARN_POLICY=?,GRACE_POLICY=?, " +
            " PRODUCT_ID=?, PRODUCT_NAME=?, EXPIRE_DATE=?,WARN_DATE=?,GRACE_COUNT=?, PRODUCT_TYPE=? " +
            "WHERE ID =CONVERT(CHAR(32),?)";

    /**
     * Stores a trial license or a license chain. The chain row is written first, then the license
     * rows that point to it, and each step inserts or updates depending on whether the id already
     * exists. Objects of any other type are ignored, and null does nothing.
     */
    protected void newLicense(ConfigObject license) throws Exception
    {
        if (license == null)
        {
            return;
        }

        // A trial license acts as its own chain. The same id is written as the LICENSE_CHAIN id
        // and as both ID and CHAINID of the license row.
        if (license instanceof TrialwareLicense)
        {
            //for trial ware license, we directly add license chain
            addLicenseChain((TrialwareLicense) license);

            //then save the trial ware as a license (or update the existing record)
            addLicense((TrialwareLicense) license);
        }
        
        // For a chain, every contained license is written with the chain's id as CHAINID. Its
        // expire date, warn date and grace count are taken from the chain.
        if (license instanceof LicenseChain) {
        	addLicenseChain((LicenseChain) license);
			// then add or update the licenses of the chain
        	addLicense((LicenseChain) license);
        }
    }
           
    /**
     * Replaces any stored overdeployed row with a single placeholder row for this license; null
     * does nothing.
     */
    protected void newOverdeployedLicense(OverdeployedLicense license) throws Exception
    {
    	if (license == null) {return;}
    	
    	addLicense(license);
    }
    
    /**
     * Writes the upgrade license first as a LICENSE row whose CHAINID is its own id, then as a
     * LICENSE_CHAIN row with the same id. The two writes run on separate connections, so a failure
     * in the chain write leaves the license row in place.
     */
    protected void newUpgradeLicense(UpgradeLicense license) throws Exception
    {
        if (license == null)
        {
            return;
        }
        addLicense(license);
        addLicenseChain(license);

    }

    /**
     * If the chain already exists, newLicense has already set its expire date through
     * addLicenseChain. The following call writes the same value again with a new USN and marks the
     * chain live. getOptExpireDate must not be null, because it is unboxed.
     */
    protected void renewLicense(LicenseChain chain) throws Exception
    {
        newLicense(chain);
        // this method also updates expire date
        updateLicenseChain(chain.getId(), chain.getOptExpireDate().longValue());

    }

    /**
     * The three protected overloads differ only in where they take the id from. Each soft-deletes
     * the chain with that id together with its licenses.
     */
    protected void deleteLicenseChain(LicenseChain chain) throws Exception
    {
    	deleteLicenseChain(chain.getId());
    }  

    protected void deleteLicenseChain(TrialwareLicense license) throws Exception
    {
    	deleteLicenseChain(license.getId());
    }
    
    protected void deleteLicenseChain(UpgradeLicense license) throws Exception
    {
    	deleteLicenseChain(license.getId());
    }
    
    /**
     * Runs both updates on one connection with auto-commit off. The licenses and the chain are
     * flagged deleted together, or on any exception not at all, and the exception is then
     * rethrown.
     */
    private void deleteLicenseChain(String id) throws Exception
	{
		Connection conn = null;
	    PreparedStatement stm1 = null;
	    PreparedStatement stm2 = null;    
	    // Drawn before the connection opens. The license rows and the chain row get separate USNs,
	    // and the second is drawn after the first update.
	    long nUsn = DatabaseUtilities.getNextUSN();
	        
	    try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			conn.setAutoCommit(false);
				    
			// Besides flagging the licenses, sets their CHAINID to '0'. Afterwards, queries that
			// join LICENSE.CHAINID to LICENSE_CHAIN.ID, such as getActiveLicenseCount and
			// suspendeLicenseRows, no longer link them to this chain.
			String sql1 = "UPDATE LICENSE SET DELETED=?, USN = ?, TIME_STAMP=?, CHAINID='0' WHERE CHAINID=CONVERT(CHAR(32),?)";
			
			// firstly mark all licenses under this license chain as deleted.
		    stm1 = conn.prepareStatement(sql1);
		    stm1.setInt(1,  DELETED);
	        stm1.setLong(2, nUsn);
	        stm1.setLong(3, System.currentTimeMillis());
		    stm1.setString(4,  id);
		    stm1.executeUpdate();
		    
		    // secondly mark the chain as deleted
			nUsn = DatabaseUtilities.getNextUSN();
			String sql2 = "UPDATE LICENSE_CHAIN SET DELETED=?, USN=?, TIME_STAMP=? WHERE ID=CONVERT(CHAR(32),?)";
			
		    stm2 = conn.prepareStatement(sql2);
		    stm2.setInt(1, DELETED);
		    stm2.setLong(2, nUsn);
		    stm2.setLong(3, System.currentTimeMillis());
		    stm2.setString(4, id);
		    stm2.executeUpdate();
		    
		    conn.commit();
		}
		catch (Exception e) {
			if (conn != null) {
				conn.rollback();
			}
			throw e;
		}
		finally {
		    DatabaseUtilities.closeStatement(stm1);
		    DatabaseUtilities.closeStatement(stm2);
		    DatabaseUtilities.closeConnection(conn);
		}
		
	}

    
   /**
    * Soft-deletes one license row by id and leaves its chain row untouched.
    */
   protected void deleteLicense(ElsLicense lic) throws Exception
    {
	   deleteLicense(lic.getId());
    }
    
    protected void deleteLicense(OverdeployedLicense lic) throws Exception
    {    	
    	deleteLicense(lic.getId());
    }
    
    /**
     * Marks only the license row with this id as deleted, stamping it with a fresh USN and the
     * current time.
     */
    private void deleteLicense(String licId) throws Exception
	{
	    Connection conn = null;
	    PreparedStatement stm = null;
	    long nUsn = DatabaseUtilities.getNextUSN();
	    
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();		
			
			String sql2 = "UPDATE LICENSE SET DELETED=?, USN=?, TIME_STAMP=? WHERE ID=CONVERT(CHAR(32),?)";

			stm = conn.prepareStatement(sql2);
			stm.setInt(1, DELETED);
			stm.setLong(2, nUsn);
			stm.setLong(3, System.currentTimeMillis());
			stm.setString(4, licId);
			stm.executeUpdate();
			
		}
		catch (SQLException e) {
			if (conn != null) {
				conn.rollback();
			}
		}
		finally {
		    DatabaseUtilities.closeStatement(stm);
		    DatabaseUtilities.closeConnection(conn);
		}
		
		return;
		
	}

   
   /**
    * Writes the renewal URL of each chain in one JDBC batch on a single statement. A chain without
    * a URL gets SQL NULL here, unlike the single-row methods below. An empty list sends an empty
    * batch.
    */
   protected void updateRenewalURLs(List<LicenseChain> chains) throws Exception
   {
       ServerLogger.log(Level.FINE, "Updating renewal URLs");

       Connection conn;
       PreparedStatement stm;

       conn = null;
       stm = null;

       try {
           conn = DatabaseUtilities.getDefaultDatabaseConnection();

           stm = conn.prepareStatement("UPDATE LICENSE_CHAIN SET RENEWAL_URL=? WHERE ID=CONVERT(CHAR(32),?)");

           for (LicenseChain chain : chains) {
               String URL = chain.getOptRenewalURL();
               // Single quotes in the URL are doubled by escapeString before binding, so a'b is
               // stored as a''b.
               stm.setString(1, URL == null ? null : escapeString(URL));
               stm.setString(2, escapeString(chain.getId()));
               stm.addBatch();
           }

           stm.executeBatch();
       }
       catch (Exception e) {
           if (conn != null) {
               conn.rollback();
           }
           throw e;
       }
       finally {
           DatabaseUtilities.closeStatement(stm);
           DatabaseUtilities.closeConnection(conn);
       }
   }

   /**
    * Sets RENEWAL_URL on the LICENSE row whose id matches; the license id is bound as given.
    */
   protected void updateLicenseRenewalURL(String licenseId, String URL) throws Exception
   {
       String url;
	   // A null URL becomes the four-character text NULL and is bound with setString, so the
	   // column then holds that text rather than SQL NULL.
	   if(URL == null) { url = "NULL"; }
	   else { url = escapeString(URL); }

       ServerLogger.log(Level.FINER, "Update renewal URL: " + url); 
    
       Connection conn = null;
       PreparedStatement stm = null;

       try {
           conn = DatabaseUtilities.getDefaultDatabaseConnection();

           stm = conn.prepareStatement("UPDATE LICENSE SET RENEWAL_URL=? "
                   + "WHERE ID =CONVERT(CHAR(32),?)");

           stm.setString(1, url);
           stm.setString(2, licenseId);

           stm.executeUpdate();
       }
       catch (Exception e) {
           if (conn != null) {
               conn.rollback();
           }
           throw e;
       }
       finally {
           DatabaseUtilities.closeStatement(stm);
           DatabaseUtilities.closeConnection(conn);
       }
   }

	/**
	 * Does the same as updateLicenseRenewalURL but on LICENSE_CHAIN. The URL follows the same
	 * rules: null is stored as the text NULL, and quotes are doubled.
	 */
	protected void updateLicenseChainRenewalURL(String chainId, String URL)
			throws Exception {
		String url;
		if (URL == null) {
			url = "NULL";
		} else {
			url = escapeString(URL);
		}
		ServerLogger.log(Level.FINE, "Update renewal URL: " + url);

		Connection conn = null;
		PreparedStatement stm = null;

		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			stm = conn.prepareStatement("UPDATE LICENSE_CHAIN SET RENEWAL_URL=? WHERE ID=CONVERT(CHAR(32),?)");

			stm.setString(1, url);
			stm.setString(2, chainId);
			stm.executeUpdate();
		} catch (Exception e) {
			if (conn != null) {
				conn.rollback();
			}
			throw e;
		} finally {
			DatabaseUtilities.closeStatement(stm);
			DatabaseUtilities.closeConnection(conn);
		}
	}

    /**
     * Returns the id of the live chain of this client product type with the greatest expire date,
     * or null when no live chain of that type exists.
     */
    protected String getLongestLicenseId(Integer licenseType) throws Exception {
    	// id of the active chain of the given type with the latest expire date
    	String statement = "Select id from license_chain where deleted=0 " +
    			"and CLIENT_PRODUCT_TYPE = "  + licenseType + 
    			" and expire_date = (select max(expire_date) from license_chain where deleted=0 " +
    			"and CLIENT_PRODUCT_TYPE = " + licenseType + ") ";
    	
    	Connection conn = null;
    	Statement stm = null;
    	ResultSet rs = null;
    	
    	try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
    	    stm = conn.createStatement();
    	    
    	    // licenseType is concatenated into the SQL text, so a null Integer becomes the word
    	    // null and matches nothing. When several chains share the maximum expire date, only
    	    // the first row returned is used, and the query sets no order.
    	    rs = stm.executeQuery(statement);
    	    
    	    String maxId = null;
    	    if (rs.next()) {
    	        maxId = rs.getString(1);
    	    }

    	    return maxId;
    	    
    	} catch (Exception e) {
    		if(conn != null){conn.rollback();}
    		throw e;
    	} finally {
    		DatabaseUtilities.closeStatement(stm);
    		DatabaseUtilities.closeConnection(conn);
    		DatabaseUtilities.closeResultSet(rs);
    	}
    }

    
    /*
     * Returns the highest USN stored in BASIC_METADATA for SemClientGroupTree objects,
     * or -1 if there is none.
     */
    protected long getLatestSemClientGroupTreeUsn() throws Exception{
    	Connection conn = null;
    	Statement stm = null;
    	ResultSet rs = null;
    	long retVal = -1;
    
    	try {
    		conn = DatabaseUtilities.getDefaultDatabaseConnection();
    		stm = conn.createStatement();
   		   		
    		rs = stm.executeQuery("SELECT max(USN) FROM BASIC_METADATA " +
    				"WHERE type='SemClientGroupTree'");
    		
    		
    		// MAX always yields one row. When nothing matches, its value is SQL NULL, which
    		// getLong reads as 0, so the method then returns 0; the -1 default is kept only if no
    		// row comes back at all.
    		if (rs.next()) {
    			retVal = rs.getLong(1);		
    		}
    		
    	} catch (Exception e){
    		throw e;
    	} finally {	
    		DatabaseUtilities.closeResultSet(rs);
    		DatabaseUtilities.closeStatement(stm);
    		DatabaseUtilities.closeConnection(conn);
    	}
    	return retVal;    
    }
    
    protected int getActiveLicenseCount(String type) throws Exception {
    	
    	int retVal = 0;
    	
    	Connection conn = null;
    	PreparedStatement stm1 = null;
    	PreparedStatement stm2 = null;
    	ResultSet rs = null;
    	
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            stm1 = conn.prepareStatement("SELECT COUNT(*) FROM LICENSE WHERE DELETED=0 and TYPE=?");
            stm1.setString(1, type);
            
            rs = stm1.executeQuery();
            
    		if (rs.next())
    			retVal += rs.getInt(1);
    		
    		// Closed here because rs is reassigned to the second query's result; the finally block
    		// closes only the last one.
    		DatabaseUtilities.closeResultSet(rs);
    		
            stm2 = conn.prepareStatement("SELECT COUNT(*) FROM LICENSE_CHAIN WHERE DELETED=0 and ID in " +
            		"(SELECT CHAINID FROM LICENSE WHERE TYPE=?)");
            stm2.setString(1, type);
            
            rs = stm2.executeQuery();
            
    		if (rs.next())
    			retVal += rs.getInt(1);
    		
    		return retVal;
    		
        } finally {
    		DatabaseUtilities.closeResultSet(rs);
    		DatabaseUtilities.closeStatement(stm1);
    		DatabaseUtilities.closeStatement(stm2);
    		DatabaseUtilities.closeConnection(conn);
        }
	}
    
    /**
     * Sets the "DELETED" flag of all rows in "LICENSE" and "LICENSE CHAIN" relative to a license type to "TRUE"
     */
	protected void suspendeLicenseRows(String type) throws Exception {
		Connection conn = null;
		PreparedStatement stm1 = null;
		PreparedStatement stm2 = null;

		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();

			// Licenses are flagged first. The chain update still finds their chains afterwards,
			// because its subquery selects CHAINID by TYPE alone, without a DELETED filter.
			stm1 = conn.prepareStatement("UPDATE LICENSE set DELETED=1 WHERE DELETED=0 and TYPE=?");
			stm1.setString(1, type);
			stm1.executeUpdate();

			stm2 = conn.prepareStatement("UPDATE LICENSE_CHAIN set DELETED=1 WHERE DELETED=0 and ID in " +
		    		"(SELECT CHAINID FROM LICENSE WHERE TYPE=?)");
			stm2.setString(1, type);
			stm2.executeUpdate();
			
			conn.commit();
			
		} catch (SQLException e) {
			if(conn != null) conn.rollback();
			return;
		} finally {
			DatabaseUtilities.closeStatement(stm1);
			DatabaseUtilities.closeStatement(stm2);
			DatabaseUtilities.closeConnection(conn);
		}
	}


    /**
     * Tells whether a LICENSE_CHAIN row with this id exists, whatever its DELETED flag.
     * Soft-deleted chains therefore count as present, and callers update them instead of inserting
     * them again.
     */
    private boolean existLicenseChain(String chainId) throws Exception
    {
        Connection conn = null;
        PreparedStatement stm = null;
        ResultSet rs = null;
        
    	try {
    	    conn = DatabaseUtilities.getDefaultDatabaseConnection();
    	    
    	    stm = conn.prepareStatement("SELECT ID FROM LICENSE_CHAIN WHERE ID=CONVERT(CHAR(32),?)");
    	    stm.setString(1, chainId);
    	    
    	    rs = stm.executeQuery();
    	    
    	    if (rs.next()) {
    	        return true;
    	    }
    	    else  {
    	        return false;
    	    }
    	}
    	catch (Exception e) {
    		throw e;
    	}
    	finally {
    		DatabaseUtilities.closeResultSet(rs);
    		DatabaseUtilities.closeStatement(stm);
    		DatabaseUtilities.closeConnection(conn);
    	}
    }
    
    /**
     * An existing chain with this id is rewritten in full by updateLicenseChain, which also clears
     * DELETED; otherwise a new row is inserted. The existence check and the write run on separate
     * connections.
     */
    private void addLicenseChain(TrialwareLicense chain) throws Exception
    {
        //if the chain has been added before
        if (existLicenseChain(chain.getId())) {
            updateLicenseChain(chain);
        }
        else{
            Connection conn = null;
            PreparedStatement pstm = null;
            long nUsn = DatabaseUtilities.getNextUSN();
            
            try {
                conn = DatabaseUtilities.getDefaultDatabaseConnection();
                pstm = conn.prepareStatement(INSERT_LICENSE_CHAIN);

                pstm.setString(1, chain.getId());
                pstm.setString(2, chain.getOptChecksum());
                pstm.setLong(3, System.currentTimeMillis());
                pstm.setLong(4, nUsn); //update the USN
                // The expire date, grace count and warn date are derived by LicenseUtils from the
                // trial license, and the client product type is fixed to LicenseChain.SEP.
                pstm.setLong(5, LicenseUtils.getExpireDate(chain));
                pstm.setInt(6, chain.getOptMeterCount());
                pstm.setInt(7, LicenseUtils.getGraceCount(chain));
                pstm.setLong(8, LicenseUtils.getWarnDate(chain));
                pstm.setInt(9, LicenseChain.SEP);
                pstm.setInt(10, ACTIVE);

                pstm.executeUpdate();
            }
            catch (Exception e) {
                throw e;
            }
            finally {
                DatabaseUtilities.closeStatement(pstm);
                DatabaseUtilities.closeConnection(conn);
            }
         }
    }
    
    /**
     * Uses the same insert-or-update logic as the trial overload, with every value derived from
     * the upgrade license.
     */
    private void addLicenseChain(UpgradeLicense chain) throws Exception
    {
        //if the chain has been added before
        if (existLicenseChain(chain.getId())) {
           updateLicenseChain(chain);
           return;
        }
                
        Connection conn = null;
        PreparedStatement pstm = null;
        
        long nUsn = DatabaseUtilities.getNextUSN();
        
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            pstm = conn.prepareStatement(INSERT_LICENSE_CHAIN);

            pstm.setString(1, chain.getId());
            pstm.setString(2, chain.getOptChecksum());
            pstm.setLong(3, System.currentTimeMillis());
            pstm.setLong(4, nUsn); //update the USN
            pstm.setLong(5, LicenseUtils.getExpireDate(chain));
            pstm.setInt(6, chain.getOptMeterCount());
            pstm.setInt(7, LicenseUtils.getGraceCount(chain));
            pstm.setLong(8, LicenseUtils.getWarnDate(chain));
            pstm.setInt(9, LicenseChain.SEP);
            pstm.setInt(10, ACTIVE);

            pstm.executeUpdate();
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            DatabaseUtilities.closeStatement(pstm);
            DatabaseUtilities.closeConnection(conn);
        }
     }
    
    /**
     * For an existing chain, updateLicenseChain(String, long) changes only the expire date and
     * reactivates the row; checksum, counts and product type keep their stored values. A new chain
     * is inserted with every value read from the chain object, whose expire date must not be null.
     */
    private void addLicenseChain(LicenseChain chain) throws Exception
    {
        Connection conn = null;
        PreparedStatement pstm = null;
        long nUsn = DatabaseUtilities.getNextUSN();
        
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            
            //if the chain has been added before
            if (existLicenseChain(chain.getId())) {        
            	//update the expire date
            	updateLicenseChain(chain.getId(), chain.getOptExpireDate().longValue());
            	
            }
            else{      
                pstm = conn.prepareStatement(INSERT_LICENSE_CHAIN);

                pstm.setString(1, chain.getId());
                pstm.setString(2, chain.getOptChecksum());
                pstm.setLong(3, System.currentTimeMillis());
                pstm.setLong(4, nUsn); //update the USN
                pstm.setLong(5, chain.getOptExpireDate().longValue());
                pstm.setInt(6, chain.getOptMeterCount());
                pstm.setInt(7, chain.getOptGraceCount());
                pstm.setLong(8, chain.getOptWarnDate());
                pstm.setInt(9, chain.getOptClientProductType());
                pstm.setInt(10, ACTIVE);
                pstm.executeUpdate();
            }
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            DatabaseUtilities.closeStatement(pstm);
            DatabaseUtilities.closeConnection(conn);
        }
     }

    /**
     * Does nothing when no chain has this id. Otherwise it sets EXPIRE_DATE, clears DELETED and
     * stamps a fresh USN and time in one committed statement, so a chain that was soft-deleted
     * becomes live again.
     */
    private void updateLicenseChain(String chainId, long expiryDate) throws Exception
    {
    	if(!existLicenseChain(chainId)) {return;}

		Connection conn = null;
		long nUsn = DatabaseUtilities.getNextUSN();
		PreparedStatement stm = null;

		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			conn.setAutoCommit(false);

			String sql = "UPDATE LICENSE_CHAIN SET DELETED=?, EXPIRE_DATE=?, USN=?, TIME_STAMP=? WHERE ID=CONVERT(CHAR(32),?)";
			stm = conn.prepareStatement(sql);

			stm.setInt(1, ACTIVE);
			stm.setLong(2, expiryDate);
			stm.setLong(3, nUsn);
	        stm.setLong(4, System.currentTimeMillis());
			stm.setString(5, chainId);

			stm.executeUpdate();
			
			conn.commit();

		} catch (Exception e) {
			if (conn != null)
				conn.rollback();
			throw e;
		} finally {
			DatabaseUtilities.closeStatement(stm);
			DatabaseUtilities.closeConnection(conn);
		}
    }
    
    /**
     * Re-links the license row to chainId and replaces its start, end and expire dates. It also
     * clears DELETED and stamps a new USN and time; serial, product and count columns stay as
     * stored.
     */
    private void updateLicense(String licenseId, String chainId, long startDate, long endDate, long expireDate) throws Exception
    {
		Connection conn = null;
		long nUsn = DatabaseUtilities.getNextUSN();
		PreparedStatement stm = null;

		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			conn.setAutoCommit(false);

			String sql = "UPDATE LICENSE SET DELETED=?, USN = ?, TIME_STAMP=?, CHAINID =?, START_DATE=?, END_DATE=?, EXPIRE_DATE=? WHERE ID=CONVERT(CHAR(32),?)";

			stm = conn.prepareStatement(sql);

			stm.setInt(1, ACTIVE);
			stm.setLong(2, nUsn);
	        stm.setLong(3, System.currentTimeMillis());			
			stm.setString(4, chainId);
			stm.setLong(5, startDate);
			stm.setLong(6, endDate);
			stm.setLong(7, expireDate);
			stm.setString(8,  licenseId);

			stm.executeUpdate();
			
			conn.commit();

		} catch (Exception e) {
			if (conn != null)
				conn.rollback();
			throw e;
		} finally {
			DatabaseUtilities.closeStatement(stm);
			DatabaseUtilities.closeConnection(conn);
		}
		
    }
    
    /**
     * If getLicenses finds a LICENSE row whose ID equals the trial id, that row is rewritten by
     * updateLicense(TrialwareLicense). Otherwise a row is inserted with the trial id as both ID
     * and CHAINID.
     */
    private void addLicense(TrialwareLicense trial) throws Exception
    {

    	Vector<String> lics = getLicenses(trial.getId());
    	if(lics.size() > 0){
    	    updateLicense(trial);
            return;
    	}
        
        Connection conn = null;
        PreparedStatement pstm = null;
        long nUsn = DatabaseUtilities.getNextUSN();
        
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            pstm = conn.prepareStatement(INSERT_LICENSE);
            
            //NOTE: the TYPE here is different from original TrialwareLicense
            //the trial ware license is stored directly with the active type,
            //not in the "unactive" state
            pstm.setString(1, trial.getId());
            pstm.setShort(2, (short) ACTIVE);
            pstm.setString(3, trial.getId());
            pstm.setLong(4, System.currentTimeMillis());
            pstm.setString(5, TYPE_TRIALWARE_LICENSE_ACTIVE);
            pstm.setString(6, trial.getOptSerialNumber());
            pstm.setString(7, trial.getOptFulfillmentID());
            pstm.setString(8, trial.getOptSerialID());
            pstm.setLong(9, nUsn); //update the USN here!
            pstm.setLong(10, trial.getOptStartDate());
            pstm.setLong(11, trial.getOptEndDate());
            pstm.setInt(12, trial.getOptMeterCount());
            pstm.setInt(13, trial.getOptGraceCountPct());
            pstm.setLong(14, trial.getOptWarmPolicy());
            pstm.setLong(15, trial.getOptGracePoicy());
            pstm.setString(16, trial.getOptProductID());
            pstm.setString(17, trial.getOptProductName());
            // As for the chain row, LicenseUtils supplies the expire date, warn date and grace
            // count. When newLicense writes both rows from the same object, the license and its
            // chain row hold the same derived values.
            pstm.setLong(18, LicenseUtils.getExpireDate(trial));
            pstm.setLong(19, LicenseUtils.getWarnDate(trial));
            pstm.setInt(20, LicenseUtils.getGraceCount(trial));
            pstm.setString(21, trial.getOptProductType());

            pstm.executeUpdate();
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            DatabaseUtilities.closeStatement(pstm);
            DatabaseUtilities.closeConnection(conn);
        }
    }
    
    /**
     * Inserts the upgrade license as a type U LICENSE row whose CHAINID is its own id. The event
     * in the finally block is logged after every insert attempt, including a failed one. It is not
     * logged on the update path, which returns before the try.
     */
    private void addLicense(UpgradeLicense upgLic) throws Exception
    {

        //if the upgrade license is already stored, only its dates are updated
    	Vector<String> lics = getLicenses(upgLic.getId());
    	if(lics.size() > 0){
    	    // The start and end dates are unboxed, so both must be non-null; the expire date is
    	    // derived by LicenseUtils.
    	    updateLicense(upgLic.getId(), upgLic.getId(), upgLic.getOptStartDate().longValue(), 
    	    		upgLic.getOptEndDate().longValue(), LicenseUtils.getExpireDate(upgLic));
            return;
    	}
    	
        Connection conn = null;
        PreparedStatement pstm = null;
        
        long nUsn = DatabaseUtilities.getNextUSN();
        
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            pstm = conn.prepareStatement(INSERT_LICENSE);
            
            pstm.setString(1, upgLic.getId());
            pstm.setShort(2, (short) ACTIVE);
            pstm.setString(3, upgLic.getId());
            pstm.setLong(4, System.currentTimeMillis());
            
            pstm.setString(5, TYPE_UPGRADE_LICENSE);
            pstm.setString(6, upgLic.getOptSerialNumber());
            pstm.setString(7, upgLic.getOptFulfillmentID());
            pstm.setString(8, upgLic.getOptSerialID());
            pstm.setLong(9, nUsn); //update the USN here!
            pstm.setLong(10, upgLic.getOptStartDate());
            pstm.setLong(11, upgLic.getOptEndDate());
            pstm.setInt(12, upgLic.getOptMeterCount());
            pstm.setInt(13, upgLic.getOptGraceCountPct());
            pstm.setLong(14, upgLic.getOptWarnPolicy());
            pstm.setLong(15, upgLic.getOptGracePolicy());
            pstm.setString(16, upgLic.getOptProductID());
            pstm.setString(17, upgLic.getOptProductName());
            
            pstm.setLong(18, LicenseUtils.getExpireDate(upgLic));
            pstm.setLong(19, LicenseUtils.getWarnDate(upgLic));
            pstm.setInt(20, LicenseUtils.getGraceCount(upgLic));
            pstm.setString(21, upgLic.getOptProductType());

            pstm.executeUpdate();
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            DatabaseUtilities.closeStatement(pstm);
            DatabaseUtilities.closeConnection(conn);
            logInstallUpgradeEvent();

        }
    }
    
    /**
     * Reads the event text from the message bundle and passes it to EventLoggerUtil, together with
     * LOG_LEVEL_INFO, event id 7105, the ElsLicense.SEP kind and true.
     */
    public void logInstallUpgradeEvent() throws Exception{
        int logLevel=LOG_LEVEL_INFO;
        int eventId=7105;
        String eventDescription = res.getString("EventLoggerUtil.sepUpgradeLicenseInstalled");
        EventLoggerUtil.getInstance().collectLicenseDetailsAndLog(logLevel,eventId,eventDescription,ElsLicense.SEP,true);
    }

    
    private void addLicense(LicenseChain chain) throws Exception
    {
    	// Read once before the loop, and each license is checked against this list with a linear
    	// contains.
    	Vector<String> lics = getAllLicenses();
    	
        Connection conn = null;
        PreparedStatement pstm = null;
        
        long nUsn = DatabaseUtilities.getNextUSN();
        
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            conn.setAutoCommit(false);
            
            pstm = conn.prepareStatement(INSERT_LICENSE);

            for(int i=0; i<chain.getElsLicenseCount(); i++) {
                ElsLicense licTmp = chain.getElsLicense(i);
                
            	if(lics.contains(licTmp.getId()))
            	{
        			// For an existing license the end date comes from the chain, while an inserted
        			// one takes its end date from the license itself.
        			updateLicense(licTmp.getId(), chain.getId(), licTmp.getOptStartDate().longValue(), 
        				chain.getOptEndDate().longValue(), chain.getOptExpireDate().longValue());
        			
            	}
            	else
            	{
	                pstm.setString(1, licTmp.getId());
	                pstm.setShort(2, (short) ACTIVE);
	                pstm.setString(3, chain.getId());
	                pstm.setLong(4, System.currentTimeMillis());
	                
		            pstm.setString(5, TYPE_REAL_LICENSE);
		            pstm.setString(6, licTmp.getOptSerialNumber());
		            pstm.setString(7, licTmp.getOptFulfillmentID());
		            pstm.setString(8, licTmp.getOptSerialID());
		            pstm.setLong(9, nUsn); //update the USN here! 
		            pstm.setLong(10, licTmp.getOptStartDate());
		            pstm.setLong(11, licTmp.getOptEndDate());
		            pstm.setInt(12, licTmp.getOptMeterCount());
		            pstm.setInt(13, licTmp.getOptGraceCountPct());
		            pstm.setLong(14, licTmp.getOptWarmPolicy());
		            pstm.setLong(15, licTmp.getOptGracePoicy());
		            pstm.setString(16, licTmp.getOptProductID());
	                pstm.setString(17, licTmp.getOptProductName());
	                
				    // The expire date, warn date and grace count are copied from the chain, so
				    // every license inserted from one chain shares them. All rows inserted in one
				    // call also share a single USN.
				    pstm.setLong(18, chain.getOptExpireDate());
				    pstm.setLong(19, chain.getOptWarnDate());
				    pstm.setInt(20, chain.getOptGraceCount());
				    pstm.setString(21, licTmp.getOptProductType());
				
				    pstm.executeUpdate();
                
            	}
         }   
           
          // A failure in any insert rolls back every insert of this call, but updates already
          // committed through updateLicense stay.
          conn.commit();
        }
        catch (Exception e) {
			if(conn != null) conn.rollback();
            throw e;
        }
        finally {
            DatabaseUtilities.closeStatement(pstm);
            DatabaseUtilities.closeConnection(conn);
        }


    }
    
    /**
     * Deletes every type O LICENSE row, whatever its DELETED flag, then inserts one row for this
     * license, all in one transaction, so after a commit exactly one such row exists. Only an
     * SQLException triggers the rollback.
     */
    private void addLicense(OverdeployedLicense license) throws Exception
    {
    	Connection conn = null;
    	PreparedStatement stm = null;
    	long nUsn = DatabaseUtilities.getNextUSN();
    	
    	try {
    		conn = DatabaseUtilities.getDefaultDatabaseConnection();
    		conn.setAutoCommit(false);

    		//first delete the current:
    		String deleteSql = "DELETE FROM LICENSE WHERE TYPE=?";
    		stm = conn.prepareStatement(deleteSql);
    		stm.setString(1, TYPE_OVERDEPLOYED_LICENSE);
    		stm.executeUpdate();
    		
    		String insertSql = "INSERT INTO LICENSE (ID,DELETED,CHAINID,TIME_STAMP,TYPE,SERIAL_NUM,FULFILLMENT_ID,SERIAL_ID,";
    		insertSql += "USN,START_DATE,END_DATE,METER_COUNT,GRACE_COUNT_PCT,WARN_POLICY,GRACE_POLICY,";
    		insertSql += "PRODUCT_ID,PRODUCT_NAME,EXPIRE_DATE,WARN_DATE,GRACE_COUNT,PRODUCT_TYPE) ";
    		insertSql += "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    		
    		// The delete statement is closed before stm is reused for the insert, because the
    		// finally block can close only the last one.
    		DatabaseUtilities.closeStatement(stm);
    		stm = conn.prepareStatement(insertSql);
    		
    		// we put just some default values here. 
            stm.setString(1, license.getId());
            stm.setInt(2, ACTIVE);
            stm.setString(3, license.getId());
            stm.setLong(4, System.currentTimeMillis());
            
            stm.setString(5, TYPE_OVERDEPLOYED_LICENSE);
            stm.setString(6, "NONE");
            stm.setString(7, "NONE");
            stm.setString(8, "NONE");
            stm.setLong(9, nUsn); 
            stm.setInt(10, 0);
            stm.setInt(11, 0);
            // METER_COUNT is set to 1. Apart from USN, every other numeric column is 0, and every
            // text column except ID, CHAINID and TYPE holds NONE.
            stm.setInt(12, 1);
            stm.setInt(13, 0);
            stm.setInt(14, 0);
            
            stm.setInt(15, 0);
            stm.setString(16, "NONE");
            stm.setString(17, "NONE");
            stm.setInt(18, 0);
            stm.setInt(19, 0);
            stm.setInt(20, 0);
            stm.setString(21, "NONE");
    		
    		stm.executeUpdate();

    		conn.commit();
    	}
    	catch (SQLException e) {
    	    if(conn != null) conn.rollback();
    	    throw e;
    	}
    	finally {
    	    DatabaseUtilities.closeStatement(stm);
    	    DatabaseUtilities.closeConnection(conn);
    	}
    }
    
    /**
     * Matches the argument against LICENSE.ID rather than CHAINID. It returns the ids of license
     * rows with exactly this id, deleted or not, and the callers use only whether the result is
     * empty.
     */
    private Vector<String> getLicenses(String chainId) throws Exception
    {
    	Vector<String> licRe = new Vector<String>();
        Connection conn = null;
        PreparedStatement stm =null;
        ResultSet rs = null;
        
    	try{

    		conn = DatabaseUtilities.getDefaultDatabaseConnection();
    	    stm =conn.prepareStatement("SELECT ID FROM LICENSE where ID = CONVERT(CHAR(32),?)");
    	    stm.setString(1, chainId);
    	    rs =stm.executeQuery();
    	    while(rs.next())
        	{
        		licRe.add(rs.getString("ID"));
        	}
        	
    	}catch(Exception e)
    	{
    		throw e;
    	}finally {
    		DatabaseUtilities.closeResultSet(rs);
    	    DatabaseUtilities.closeStatement(stm);
    	    DatabaseUtilities.closeConnection(conn);
    	}	        
    	
    	return licRe;
    }
    
    /**
     * Returns every LICENSE id, including soft-deleted rows. addLicense(LicenseChain) uses the
     * result to choose between insert and update.
     */
    private Vector<String> getAllLicenses() throws Exception
    {
    	Vector<String> licRe = new Vector<String>();
        Connection conn = null;
        Statement stm =null;
        ResultSet rs = null;
        
    	try{

    		conn = DatabaseUtilities.getDefaultDatabaseConnection();
    	    stm=conn.createStatement();
    	    rs =stm.executeQuery("SELECT ID FROM LICENSE");
        	while(rs.next())
        	{
        		licRe.add(rs.getString("ID"));
        	}
        	
    	}catch(Exception e)
    	{
    		throw e;
    	}finally {
    		DatabaseUtilities.closeResultSet(rs);
    	    DatabaseUtilities.closeStatement(stm);
    	    DatabaseUtilities.closeConnection(conn);
    	}	        
    	
    	return licRe;
    }
    
    /**
     * Returns the CHAINID of every LICENSE row whose TYPE is not I, deleted or not. A chain with
     * several such licenses appears once per license, and rows with a NULL TYPE are left out by
     * SQL comparison rules.
     */
    protected Vector<String> getNonPaidLicenseChainIds() throws Exception
    {
    	Vector<String> licRe = new Vector<String>();
        Connection conn = null;
        Statement stm =null;
        ResultSet rs = null;
        
    	try{

    		conn = DatabaseUtilities.getDefaultDatabaseConnection();
    	    stm=conn.createStatement();
    	    rs =stm.executeQuery("SELECT CHAINID FROM LICENSE WHERE TYPE !='I'");
        	while(rs.next())
        	{
        		licRe.add(rs.getString("CHAINID"));
        	}
        	
    	}catch(Exception e)
    	{
    		throw e;
    	}finally {
    		DatabaseUtilities.closeResultSet(rs);
    	    DatabaseUtilities.closeStatement(stm);
    	    DatabaseUtilities.closeConnection(conn);
    	}	        
    	
    	return licRe;
    }
    
    /**
     * Returns every LICENSE_CHAIN id, with no filter on type or on the DELETED flag.
     */
    protected Vector<String> getAllPaidLicenseChainIds() throws Exception
    {
    	Vector<String> licRe = new Vector<String>();
        Connection conn = null;
        Statement stm =null;
        ResultSet rs = null;
        
    	try{

    		conn = DatabaseUtilities.getDefaultDatabaseConnection();
    	    stm=conn.createStatement();
    	    rs =stm.executeQuery("SELECT ID FROM LICENSE_CHAIN");
        	while(rs.next())
        	{
        		licRe.add(rs.getString("ID"));
        	}
        	
    	}catch(Exception e)
    	{
    		throw e;
    	}finally {
    		DatabaseUtilities.closeResultSet(rs);
    	    DatabaseUtilities.closeStatement(stm);
    	    DatabaseUtilities.closeConnection(conn);
    	}	        
    	
    	return licRe;
    }

    
    //rewrites all fields of the stored trial ware license row
    private void updateLicense(TrialwareLicense trial) throws Exception
    {
        Connection conn = null;
        PreparedStatement pstm = null;
        long nUsn = DatabaseUtilities.getNextUSN();
        
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            pstm = conn.prepareStatement(UPDATE_FLEX_LICENSE);
                        
            // Binds by UPDATE_FLEX_LICENSE's positions. CHAINID is set to the trial id, the row is
            // reactivated, and the id to match is the last parameter.
            pstm.setShort(1, (short) ACTIVE);
            pstm.setString(2, trial.getId());
            pstm.setLong(3, System.currentTimeMillis());
            pstm.setString(4, trial.getOptSerialNumber());
            pstm.setString(5, trial.getOptFulfillmentID());
            pstm.setString(6, trial.getOptSerialID());
            pstm.setLong(7, nUsn); //update the USN
            pstm.setLong(8, trial.getOptStartDate());
            pstm.setLong(9, trial.getOptEndDate());
            pstm.setInt(10, trial.getOptMeterCount());
            pstm.setInt(11, trial.getOptGraceCountPct());
            pstm.setLong(12, trial.getOptWarmPolicy());
            pstm.setLong(13, trial.getOptGracePoicy());
            pstm.setString(14, trial.getOptProductID());
            pstm.setString(15, trial.getOptProductName());
            pstm.setLong(16, LicenseUtils.getExpireDate(trial));
            pstm.setLong(17, LicenseUtils.getWarnDate(trial));
            pstm.setInt(18, LicenseUtils.getGraceCount(trial));
            pstm.setString(19, trial.getOptProductType());
            pstm.setString(20, trial.getId());

            pstm.executeUpdate();
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            DatabaseUtilities.closeStatement(pstm);
            DatabaseUtilities.closeConnection(conn);
        }
    }
    
    /**
     * Rewrites the chain row's checksum, time stamp, USN, dates, counts and product type from the
     * trial license and clears DELETED. RENEWAL_URL is left untouched.
     */
    private void updateLicenseChain(TrialwareLicense chain) throws Exception
    {
        Connection conn = null;
        PreparedStatement pstm = null;
        
        long nUsn = DatabaseUtilities.getNextUSN();
        
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            pstm = conn.prepareStatement(UPDATE_FLEX_LICENSE_CHAIN);
            
            pstm.setString(1, chain.getOptChecksum());
            pstm.setLong(2, System.currentTimeMillis());
            pstm.setLong(3, nUsn); //update the USN
            pstm.setLong(4, LicenseUtils.getExpireDate(chain));
            pstm.setInt(5, chain.getOptMeterCount());
            pstm.setInt(6, LicenseUtils.getGraceCount(chain));
            pstm.setLong(7, LicenseUtils.getWarnDate(chain));
            pstm.setInt(8, LicenseChain.SEP);
            pstm.setInt(9, ACTIVE);
            pstm.setString(10, chain.getId());

            pstm.executeUpdate();
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            DatabaseUtilities.closeStatement(pstm);
            DatabaseUtilities.closeConnection(conn);
        }
    }
    
    /**
     * Does the same rewrite as the trial overload, with every value derived from the upgrade
     * license.
     */
    private void updateLicenseChain(UpgradeLicense chain) throws Exception
    {
        Connection conn = null;
        PreparedStatement pstm = null;
        
        long nUsn = DatabaseUtilities.getNextUSN();
        
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            pstm = conn.prepareStatement(UPDATE_FLEX_LICENSE_CHAIN);

            pstm.setString(1, chain.getOptChecksum());
            pstm.setLong(2, System.currentTimeMillis());
            pstm.setLong(3, nUsn); //update the USN
            pstm.setLong(4, LicenseUtils.getExpireDate(chain));
            pstm.setInt(5, chain.getOptMeterCount());
            pstm.setInt(6, LicenseUtils.getGraceCount(chain));
            pstm.setLong(7, LicenseUtils.getWarnDate(chain));
            pstm.setInt(8,  LicenseChain.SEP);
            pstm.setInt(9, ACTIVE);
            pstm.setString(10, chain.getId());

            pstm.executeUpdate();

            
        }
        catch (Exception e) {
            throw e;
        }
        finally {
            DatabaseUtilities.closeStatement(pstm);
            DatabaseUtilities.closeConnection(conn);
        }
    }
    
    /**
     * Doubles every single quote, so a'b becomes a''b. A null argument throws
     * NullPointerException.
     */
    private String escapeString(String original) 
    {
        return original.replace("'", "''");
    }
    
    /**
     * Reads LICENSE_CHAIN, not LICENSE, and returns the id of every chain with DELETED=1, whatever
     * its time stamp.
     */
    protected ArrayList<String> getDeletedLicenseIds() throws Exception {
		
		ArrayList<String> licIds = new ArrayList<String>();
		Connection conn = null;
		Statement stm = null;
		ResultSet rs = null;

		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			stm = conn.createStatement();
			rs = stm.executeQuery("SELECT ID FROM LICENSE_CHAIN WHERE DELETED=1");
			while (rs.next()) {
				licIds.add(rs.getString("ID"));
			}
		} catch (Exception e) {
			throw e;
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stm);
			DatabaseUtilities.closeConnection(conn);
		}
      
        return licIds;
    }
    
    /**
     * Sums METER_COUNT over the live chains of the given client product type. With no matching
     * chain, SUM yields SQL NULL, getString returns null and parseInt throws
     * NumberFormatException, so the result is 0. featureType must not be null, because setInt
     * unboxes it.
     */
    protected int getConsolidatedSeatsCount(Integer featureType)
    {
        Connection conn = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        int licensedClients = 0;
        
        final String QUERY = "select sum(METER_COUNT) from LICENSE_CHAIN where DELETED=? and CLIENT_PRODUCT_TYPE=?";
        
    	try {
    	    conn = DatabaseUtilities.getDefaultDatabaseConnection();
    	    pstm = conn.prepareStatement(QUERY);
    	    pstm.setInt(1, ACTIVE);
    	    pstm.setInt(2, featureType);
    	    
    	    rs = pstm.executeQuery();
    	    
    	    if (rs.next()) {
    	        licensedClients += Integer.parseInt(rs.getString(1));
    	    }    
    	}
    	catch (SQLException | NumberFormatException e) {
    		// no seats could be read; report what was counted so far
    	}
    	finally {
    		DatabaseUtilities.closeStatement(pstm);
    	    DatabaseUtilities.closeConnection(conn);
    	    DatabaseUtilities.closeResultSet(rs);
    	}

    	return licensedClients;
    }
    
    protected ArrayList<String> getAllExpiredLicenses(){
    	
    	// EXPIRE_DATE holds milliseconds since the epoch. Dividing by 1000 gives seconds, which
    	// DATEADD adds to the epoch start. datediff in days from getdate() then gives 3 for a
    	// license expiring three days ahead, 0 on the day itself and a negative number once it has
    	// passed, so <= 0 selects every expired license.
    	String sql = "select SERIAL_NUM from license ls where " +
    			"datediff (day,getdate(),DATEADD(second, ls.expire_date/1000, '19700101')) <= 0 " +
    			"and ls.deleted = '0' and ls.type='I'"; 
    	
    	return getExpiredLicenses(sql);
    }

    /**
     * Works like getAllExpiredLicenses but with = 0, so only licenses whose expire date falls on
     * the current day are returned.
     */
    protected ArrayList<String> getCurrentExpiredLicenses(){
    	
    	String sql = "select SERIAL_NUM from license ls where " +
    			"datediff (day,getdate(),DATEADD(second, ls.expire_date/1000, '19700101')) = 0 " +
    			"and ls.deleted = '0' and ls.type='I'"; 
    	
    	return getExpiredLicenses(sql);
    }

    
    /**
     * Returns the days from now until the latest EXPIRE_DATE among live licenses of this type,
     * using the same millisecond-to-date conversion. The result is null when no live license of
     * the type exists, and negative once that date has passed.
     */
    public Integer getDaysToExpiration(String type) throws Exception {
    	
    	Connection conn = null;
    	PreparedStatement stm = null;
    	ResultSet rs = null;
    	Integer retVal = null;
    	
        try {
        	
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			String sql = "SELECT datediff (day,getdate(),DATEADD(second, expire_date/1000, '19700101')) " +
					"FROM LICENSE WHERE DELETED = 0 and TYPE=?  and EXPIRE_DATE = " +
					"(SELECT MAX(EXPIRE_DATE) FROM LICENSE WHERE DELETED = 0 and TYPE=?)";

			stm = conn.prepareStatement(sql);
			stm.setString(1, type);
			stm.setString(2, type);
			rs = stm.executeQuery();
			
			if (rs.next()) {
				retVal = rs.getInt(1);
			}
			
            return retVal;
            
	    } finally {
	    	DatabaseUtilities.closeStatement(stm);
	    	DatabaseUtilities.closeConnection(conn);
	    	DatabaseUtilities.closeResultSet(rs);    	
        }
    }

    /**
     * Works like getDaysToExpiration but measures up to the latest END_DATE instead.
     */
    protected Integer getDaysToLicenseEnd(String type) throws Exception {
    	
    	Connection conn = null;
    	PreparedStatement stm = null;
    	ResultSet rs = null;
    	Integer retVal = null;
    	
        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            stm = conn.prepareStatement(
            		"SELECT datediff (day,getdate(),DATEADD(second, end_date/1000, '19700101')) "
            		+ "FROM LICENSE  WHERE DELETED = 0 and TYPE=? " +
            				"and END_DATE= (SELECT MAX(END_DATE) FROM LICENSE WHERE DELETED=0 and TYPE=?)");
            stm.setString(1, type);
            stm.setString(2, type);
            rs = stm.executeQuery();
           
        	if (rs.next()) {
    			retVal = rs.getInt(1);
    		}
        
            return retVal;
            
        } finally {
        	DatabaseUtilities.closeStatement(stm);
        	DatabaseUtilities.closeConnection(conn);
        	DatabaseUtilities.closeResultSet(rs);  

        }   
    }
    
    /**
     * Changes only the chain's client product type, leaving USN and time stamp as they were.
     * clientProductType must not be null, because setInt unboxes it.
     */
    protected void updateClientProductType(String chainId, Integer clientProductType) throws Exception {
        Connection conn = null;
        PreparedStatement stm = null;
    		
        try {
        	conn = DatabaseUtilities.getDefaultDatabaseConnection();

        	String QUERY = "UPDATE LICENSE_CHAIN set CLIENT_PRODUCT_TYPE=? WHERE ID=CONVERT(CHAR(32),?)"; 

     	    stm = conn.prepareStatement(QUERY);

     	    stm.setInt(1, clientProductType);
     	    stm.setString(2, chainId);
     	    
     	    stm.executeUpdate();

        } finally {
        	DatabaseUtilities.closeStatement(stm);
        	DatabaseUtilities.closeConnection(conn);
        }
        
    }

    /**
     * Returns the ids of chains flagged deleted whose TIME_STAMP, in milliseconds, is below the
     * given value. purgeLicenses takes this list as input.
     */
    protected ArrayList<String> getPurgableLicenses(long purgableTimeStamp) throws Exception {
    	
        Connection conn = null;
        PreparedStatement pstmt = null;    
        ResultSet rs = null;
    	ArrayList<String> purgableLicenses = new ArrayList<String>();
        try{
	    	conn = DatabaseUtilities.getDefaultDatabaseConnection();
	    	pstmt = conn.prepareStatement("select id from license_chain where deleted = 1 and time_stamp < ? ");
	    	pstmt.setLong(1, purgableTimeStamp);
	    	rs = pstmt.executeQuery(); 
	    	while(rs.next()){
	    		purgableLicenses.add(rs.getString(1));
	    	}
	    	return purgableLicenses;
        }finally{
        	if (pstmt != null) pstmt.close();
        	DatabaseUtilities.closeResultSet(rs);
        	DatabaseUtilities.closeConnection(conn);
        }
    }
    
    /**
     * Deletes the given license chains and all licenses that belong to them.
     * 
     * @param licenseChainNotInLicenseSchema
     * @throws Exception
     */
    protected void cleanLicenseChainRowNotInLicenseSchema(Vector<String> licenseChainNotInLicenseSchema) throws Exception {
    	if (licenseChainNotInLicenseSchema == null) {return;};
    	Connection conn = null;
    	PreparedStatement pStmt = null;
    	try{
    		// An empty vector opens no connection. Otherwise the chains are deleted first, then
    		// every LICENSE row that points to them, as two batches on the same connection in its
    		// default commit mode.
    		if(licenseChainNotInLicenseSchema.size() > 0){
    			conn = DatabaseUtilities.getDefaultDatabaseConnection();
    			pStmt = conn.prepareStatement(
    					"delete from LICENSE_CHAIN where ID=CONVERT(CHAR(32),?)");
    			for(int i = 0; i < licenseChainNotInLicenseSchema.size(); i++){
    			    ServerLogger.log(Level.WARNING,"clearLicenseChainRowNotInLicenseSchema: " +
    				    		                "license chain is cleaned from DB, " +
    				    		                "chainID="+licenseChainNotInLicenseSchema.get(i));
    				pStmt.setString(1, licenseChainNotInLicenseSchema.get(i));
    				pStmt.addBatch();
    			}
    			pStmt.executeBatch();
    			// The first statement is closed before pStmt is reassigned, because the finally
    			// block closes only the second one.
    			DatabaseUtilities.closeStatement(pStmt);
    			
    			pStmt = conn.prepareStatement(
    			        "delete from LICENSE where CHAINID=CONVERT(CHAR(32),?)");
    			for(int i = 0; i < licenseChainNotInLicenseSchema.size(); i++){
    				pStmt.setString(1, licenseChainNotInLicenseSchema.get(i));
    				pStmt.addBatch();
    			}
    			pStmt.executeBatch();
    		}
    	}finally{
    		DatabaseUtilities.closeStatement(pStmt);
    		DatabaseUtilities.closeConnection(conn);
    	}
    }

    /**
     * Deletes the given license chains and all licenses marked deleted with a time stamp older than the margin
     * 
     * @param purgableLicenses
     * @throws Exception
     */
    protected void purgeLicenses(ArrayList<String> purgableLicenses, long margin) throws Exception {
        if (purgableLicenses == null) {return;};
        Connection conn = null;
        PreparedStatement pStmt = null;
        Statement stmt = null;
        try{
            // An empty list does nothing, not even the license purge. Otherwise the listed chains
            // are deleted in a batch, and then every LICENSE row flagged deleted with a TIME_STAMP
            // below margin, whether or not it belonged to one of those chains.
            if(purgableLicenses.size() > 0){
                conn = DatabaseUtilities.getDefaultDatabaseConnection();
                pStmt = conn.prepareStatement(
                    "delete from LICENSE_CHAIN where ID=CONVERT(CHAR(32),?)");
                for(int i = 0; i < purgableLicenses.size(); i++){
                    pStmt.setString(1, purgableLicenses.get(i));
                    pStmt.addBatch();
                }
                pStmt.executeBatch();
                //Now delete all licenses marked deleted before the margin
                stmt = conn.createStatement();
                stmt.executeUpdate("delete from license where deleted = 1 and time_stamp < " + margin);
            }
        }finally{
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
            if (pStmt != null) pStmt.close();
        }
    }
     
    /**
     * Runs the given query and collects the first column of each row. On SQLException, the serial
     * numbers gathered so far are returned.
     */
    private ArrayList<String> getExpiredLicenses(String sql){
        
        ArrayList<String> expiredLicenses = new ArrayList<String>();
        Connection conn = null;
        Statement stm = null;
        ResultSet rs = null;
        
        try {
        	conn = DatabaseUtilities.getDefaultDatabaseConnection();
        	stm = conn.createStatement();
        	rs = stm.executeQuery(sql);
        	
        	while (rs.next()) {
        		expiredLicenses.add(rs.getString(1));
        	}
        	
        } catch (SQLException e) {
        	return expiredLicenses;
        	
        } finally {
	    	DatabaseUtilities.closeStatement(stm);
	    	DatabaseUtilities.closeConnection(conn);
	    	DatabaseUtilities.closeResultSet(rs);
        }
        
        return expiredLicenses;
    }
    
    /**
     * Renames a chain: one license is moved to the new id, then the chain row's id changes from
     * chainOldId to lc.getId(). Both updates run in one transaction, and each gets its own new
     * USN.
     */
    protected void updateLicenseChainID(String chainOldId, LicenseChain lc) throws Exception {
    	
        Connection conn = null;
        PreparedStatement stm = null;
        PreparedStatement stmChain = null;
      
        try {
        	conn = DatabaseUtilities.getDefaultDatabaseConnection();
        	conn.setAutoCommit(false);

        	String updateSQLLicense = "UPDATE LICENSE SET CHAINID=CONVERT(CHAR(32),?), USN=?, TIME_STAMP=? WHERE ID=CONVERT(CHAR(32),?)";
			String updateSQLChain = "UPDATE LICENSE_CHAIN SET ID=CONVERT(CHAR(32),?), USN=?, TIME_STAMP=? WHERE ID=CONVERT(CHAR(32),?)";

        	// A chain with no children skips the license update and only renames the chain row.
        	if(lc.getChildren().size() > 0) {
        		stm = conn.prepareStatement(updateSQLLicense);
    			// Only the license at the last index is re-pointed; with three children, the
    			// license at index 2 is updated, and the other rows keep chainOldId as CHAINID.
    			String licenseID = lc.getElsLicense(lc.getChildren().size() - 1).getId();
    			// point the last license of the chain to the new chain id
    			stm.setString(1, lc.getId());
    			stm.setLong(2, DatabaseUtilities.getNextUSN());
    			stm.setLong(3, TimeUtil.getServerTime());
    			stm.setString(4, licenseID);
    			stm.executeUpdate();

        	}

			stmChain = conn.prepareStatement(updateSQLChain);

			// set all values of LICENSE_CHAIN TABLES!
			
			stmChain.setString(1, lc.getId());
			// The chain row's USN is drawn after the license's. Its time comes from
			// TimeUtil.getServerTime, while the insert and update helpers above use
			// System.currentTimeMillis.
			stmChain.setLong(2, DatabaseUtilities.getNextUSN());
			stmChain.setLong(3, TimeUtil.getServerTime());
			stmChain.setString(4, chainOldId);
			
			stmChain.executeUpdate();

			conn.commit();

		} catch (Exception e) {
			if (conn != null)
				conn.rollback();
			throw e;
		} finally {
			DatabaseUtilities.closeStatement(stm);
			DatabaseUtilities.closeStatement(stmChain);
			DatabaseUtilities.closeConnection(conn);
		}    	
    }
    
    /**
     * Changes a license row's id from licenseOldId to lic.getId() with a fresh USN and the server
     * time, in one committed transaction. CHAINID is unchanged, and the new id is bound without
     * the CHAR(32) conversion used for the match.
     */
    protected void updateLicenseID(String licenseOldId, ElsLicense lic) throws Exception{
        Connection conn = null;
        PreparedStatement stm = null;
      
        try {
        	conn = DatabaseUtilities.getDefaultDatabaseConnection();
        	conn.setAutoCommit(false);

        	// Update the license id
        	String updateSQLLicense = "UPDATE LICENSE SET ID=?, USN=?, TIME_STAMP=? WHERE ID=CONVERT(CHAR(32),?)";
        		stm = conn.prepareStatement(updateSQLLicense);
        			
    			stm.setString(1, lic.getId());
    			stm.setLong(2, DatabaseUtilities.getNextUSN());
    			stm.setLong(3, TimeUtil.getServerTime());
    			stm.setString(4, licenseOldId);
    			stm.executeUpdate();

			conn.commit();

		} catch (Exception e) {
			if (conn != null)
				conn.rollback();
			throw e;
		} finally {
			DatabaseUtilities.closeStatement(stm);
			DatabaseUtilities.closeConnection(conn);
		}    
    }
    
}
