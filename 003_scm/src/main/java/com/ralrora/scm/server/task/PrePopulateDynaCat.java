/*
 * Fills VIRUSCATEGORY from the dynacat resource bundle. Each bundle key has the form
 * dynauber_dynacat_locale_name or ..._desc; the three numbers identify a row, and the matching
 * name and desc keys supply its TRANSLATION and CATEGORY_DESC. insertDynacatInDB first loads the
 * triples already in the table. It then batches one insert per new triple and runs the batch once
 * at the end.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.db.util.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

public class PrePopulateDynaCat {
	
	
	/**
	 * The caller owns conn and it is left open; only the prepared statement is closed. Every row
	 * inserted by one call shares a single USN, while TIME_STAMP is read per row.
	 */
	public static void insertDynacatInDB(Connection conn) throws SQLException
	{
		ArrayList<String> existingDynacatList = getExistingDynacatInDB(conn);
		boolean addDynaCat = false;
		// Triples already batched in this call; a bundle holds both a name and a desc key for a
		// triple, so this stops the second key from adding a duplicate row.
		Set<String> dynSubCat = new HashSet<String>();
		String sqlStr = "INSERT INTO VIRUSCATEGORY (DYNAUBER,DYNACAT,LOCALE,TRANSLATION,CATEGORY_DESC,TIME_STAMP,USN) VALUES (?,?,?,?,?,?,?)";
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sqlStr);
			ResourceBundle resourceBundle = MessageResources.getResourceBundle("com.ralrora.scm.server.task.dynacat");
			long usn = DatabaseUtilities.getNextUsnBySystemProperty(conn);
			Enumeration<String> enuKeys = resourceBundle.getKeys();
			while (enuKeys.hasMoreElements()) {
				String key = enuKeys.nextElement();
				String value = resourceBundle.getString(key);
				
				// E.g. 1_2_3_name splits into four parts and yields the triple 1_2_3; keys with
				// more or fewer underscores are skipped.
				String keys[] = key.split("_");
				if(keys.length != 4){
					System.out.println("Invalid Resouce key :" + key);
					continue;
				}
	
				key = concatinateKey(keys[0],keys[1],keys[2]);
				if(existingDynacatList.size() != 0) {
					if(existingDynacatList.size() > 0) {
						if(existingDynacatList.contains(key)) {
							System.out.println("PrePopulateDynaCat.insertDynacatInDB(). Key " + key + " found in DB. Skipping");
							continue;
						}
					}
				}
				if (dynSubCat.contains(key)) {
					continue;
				}
				addDynaCat = true;
				
				// A non-numeric part makes Integer.valueOf throw; the outer catch prints it and
				// leaves the loop before executeBatch, so no row from this call is inserted.
				VirusCategory virusCategory = new VirusCategory(Integer.valueOf(keys[0]),Integer.valueOf(keys[1]),Integer.valueOf(keys[2]));
				if(keys[3].equals("name")){
					try {
						// For 1_2_3_name the partner 1_2_3_desc is looked up; if it is missing,
						// the triple is skipped and gets no row.
						String desc = resourceBundle.getString(key+"_desc");
						virusCategory.setDesc(desc);
						virusCategory.setName(value);
						setPreparedStatemntDynacat(pstmt,virusCategory,usn);
						dynSubCat.add(key);
					} catch (MissingResourceException mSE) {
						System.out.println("Invalid Resouce key :" + mSE.getMessage()); 
						continue;
					}
					
				} 
				else if(keys[3].equals("desc")) {
					try {
						virusCategory.setDesc(value);
						virusCategory.setName(resourceBundle.getString(key+"_name"));
						setPreparedStatemntDynacat(pstmt,virusCategory,usn);
						dynSubCat.add(key);
					} catch (MissingResourceException mSE) {
						System.out.println("Invalid Resouce key :" + mSE.getMessage()); 
						continue;
					}     
				} 
				else {
					// A fourth part other than name or desc is reported and ignored.
					System.out.println("Invalid Resouce key :" + key + "_"+ keys[3]);
				}
			}
			if (addDynaCat) {
				// All batched inserts run in one executeBatch, and the returned counts are then
				// scanned for failures.
				int[] updateCount = pstmt.executeBatch();
				if (updateCount != null) {
					checkUpdateCounts(updateCount);
					System.out.println("PrePopulateDynaCat.insertDynacatInDB(). Added " + updateCount.length + " rows");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DatabaseUtilities.closeStatement(pstmt);
		}
	}
	private static ArrayList<String> getExistingDynacatInDB(Connection conn)
			throws SQLException {
		ArrayList<String> retList = new ArrayList<String>();
		ResultSet rs = null;
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			// Each row is turned into the same underscore-joined form used for bundle keys so the
			// two can be compared with contains.
			rs = stmt.executeQuery("SELECT DYNAUBER, DYNACAT, LOCALE from VIRUSCATEGORY");
			while (rs.next()) {
				String formatValue = concatinateKey(Integer.toString(rs.getInt(1)), 
									Integer.toString(rs.getInt(2)),
									Integer.toString(rs.getInt(3)));			

				retList.add(formatValue);
			}
		} finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
		return retList;
	}

	/**
	 * Joins the three parts with underscores, e.g. 1, 2, 3 gives 1_2_3.
	 */
	private static String concatinateKey(String dynaUber, String dynaCat,
			String locale) {
		return dynaUber + "_" + dynaCat + "_" + locale;
	}
	private static void setPreparedStatemntDynacat(PreparedStatement pstmt,VirusCategory virusCategory, long usn) throws SQLException
	{
		pstmt.setInt(1, virusCategory.getDynauber());
		pstmt.setInt(2, virusCategory.getDynacat());
		pstmt.setInt(3, virusCategory.getLocale());
		pstmt.setString(4, virusCategory.getName());
		pstmt.setString(5, virusCategory.getDesc());
		pstmt.setLong(6, TimeUtil.getServerTime());
		pstmt.setLong(7, usn);
		pstmt.addBatch();
	}
	
	/**
	 * Only entries equal to Statement.EXECUTE_FAILED are reported; row counts and SUCCESS_NO_INFO
	 * pass silently.
	 */
	public static void checkUpdateCounts(int[] updateCounts) {
		   for (int i = 0; i < updateCounts.length; i++) {
		      if (updateCounts[i] == Statement.EXECUTE_FAILED)
		         System.out.println("Failed to execute; updateCount=Statement.EXECUTE_FAILED");
		   }
		}
	/**
	 * Row values for one VIRUSCATEGORY insert; name and desc stay null until set.
	 */
	static class VirusCategory
	{
		Integer dynauber;
		Integer dynacat;
		Integer locale;
		String name;
		String desc;

		VirusCategory(Integer dynauber, Integer dynacat, Integer locale){
			this.dynauber = dynauber;
			this.dynacat = dynacat;
			this.locale = locale;
		}
		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		
		public Integer getDynacat() {
			return dynacat;
		}
		
		public void setDynacat(Integer dynacat) {
			this.dynacat = dynacat;
		}
		public Integer getDynauber() {
			return dynauber;
		}
		public void setDynauber(Integer dynauber) {
			this.dynauber = dynauber;
		}
		public Integer getLocale() {
			return locale;
		}
		public void setLocale(Integer locale) {
			this.locale = locale;
		}
		
	}
}
