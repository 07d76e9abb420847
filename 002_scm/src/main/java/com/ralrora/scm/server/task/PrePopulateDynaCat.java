/*
 * Seeds the VIRUSCATEGORY table from the dynacat resource bundle. Bundle keys have four
 * underscore-separated parts: three numbers, then name or desc. Each numeric triple becomes one
 * row carrying both texts, unless the triple is already in the table or already batched in this
 * run. All new rows share one USN and are sent in a single executeBatch. Most problems are printed
 * to standard output instead of thrown.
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

  public static void insertDynacatInDB(Connection con) throws SQLException {
    // This runs before the try block, so an SQLException from this query reaches the caller, while
    // later failures are only printed.
    ArrayList<String> existingDynacatList = getExistingDynacatInDB(con);
    boolean addDynaCat = false;
    Set<String> dynSubCat = new HashSet<String>();
    String sqlStr = "INSERT INTO VIRUSCATEGORY"
        + " (DYNAUBER,DYNACAT,LOCALE,TRANSLATION,CATEGORY_DESC,TIME_STAMP,USN) VALUES (?,?,?,?,?,?,?)";
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement(sqlStr);

      ResourceBundle resourceBundle = MessageResources
          .getResourceBundle("com.ralrora.scm.server.task.dynacat");

      // One USN is taken up front and written to every row of the batch.
      long usn = DatabaseUtilities.getNextUsnBySystemProperty(con);
      Enumeration<String> enuKeys = resourceBundle.getKeys();
      while (enuKeys.hasMoreElements()) {
        String key = enuKeys.nextElement();
        String value = resourceBundle.getString(key);
        // Example: key 1_2_3_name splits into 1, 2, 3 and name; keys with any other number of
        // parts are printed and skipped.
        String[] keys = key.split("_");
        if (keys.length != 4) {
          System.out.println("Invalid Resouce key :" + key);
          continue;
        }
        // check the key existing in the db
        key = concatinateKey(keys[0], keys[1], keys[2]);
        // The match is textual against values rebuilt from integers, so a bundle part written as
        // 01 does not match a stored 1.
        if (existingDynacatList.size() != 0
            && (existingDynacatList.size() > 0 && existingDynacatList
                .contains(key))) {
          System.out
              .println("PrePopulateDynaCat.insertDynacatInDB(). Key " + key
                  + " found in DB. Skipping");
          continue;
        }
        // Whichever of the name or desc key comes first adds the row; the second finds the triple
        // in dynSubCat and is ignored.
        if (!dynSubCat.contains(key)) {
          addDynaCat = true;
          // Integer.valueOf throws NumberFormatException on a non-numeric part; it is caught
          // outside the loop, so no row of the batch is inserted.
          VirusCategory virusCategory = new VirusCategory(Integer
              .valueOf(keys[0]), Integer.valueOf(keys[1]), Integer
              .valueOf(keys[2]));
          if (keys[3].equals("name")) {
            try {
              // Both keys must exist; a missing sibling throws MissingResourceException, which
              // only prints a message and leaves the triple without a row.
              String desc = resourceBundle.getString(key + "_desc");
              virusCategory.setDesc(desc);
              virusCategory.setName(value);
              setPreparedStatemntDynacat(pstmt, virusCategory, usn);
              dynSubCat.add(key);
            } catch (MissingResourceException mSE) {
              System.out.println("Invalid Resouce key :" + mSE.getMessage());
            }
          } else if (keys[3].equals("desc")) {
            try {
              virusCategory.setDesc(value);
              virusCategory.setName(resourceBundle.getString(key + "_name"));
              setPreparedStatemntDynacat(pstmt, virusCategory, usn);
              dynSubCat.add(key);
            } catch (MissingResourceException mSE) {
              System.out.println("Invalid Resouce key :" + mSE.getMessage());
            }
          } else {
            System.out.println("Invalid Resouce key :" + key + "_" + keys[3]);
            continue;
          }
        }

      }

      // addDynaCat turns true as soon as a new triple is seen, before its texts are looked up.
      if (addDynaCat) {
        int[] updateCount = pstmt.executeBatch();
        // Each count goes to checkUpdateCounts, which only prints failures; the printed total is
        // the batch size, not the number of rows that succeeded.
        if (updateCount != null) {
          checkUpdateCounts(updateCount);
          System.out
              .println("PrePopulateDynaCat.insertDynacatInDB(). Added "
                  + updateCount.length + " rows");
        }

      }

    } catch (RuntimeException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      DatabaseUtilities.closeStatement(pstmt);
    }
  }

  /**
   * Returns every stored triple in the same DYNAUBER_DYNACAT_LOCALE form that concatinateKey
   * builds from bundle keys, so the two can be compared with contains.
   */
  private static ArrayList<String> getExistingDynacatInDB(Connection conn) throws SQLException {
    ArrayList<String> retList = new ArrayList<String>();
    /* define database statement and result set */
    ResultSet rs = null;
    Statement stmt = null;
    try {
      stmt = conn.createStatement();
      /* retrieve all virus categories */
      rs = stmt
          .executeQuery("SELECT DYNAUBER, DYNACAT, LOCALE from VIRUSCATEGORY");

      while (rs.next()) {
        String formatValue = concatinateKey(Integer.toString(rs.getInt(1)),
            Integer.toString(rs.getInt(2)), Integer.toString(rs.getInt(3)));
        retList.add(formatValue);
      }
    } finally {
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(stmt);
    }
    return retList;
  }

  /**
   *
   * @param dynaUber
   * @param dynaCat
   * @param locale
   * @return dynaUber+"_"+dynaCat+"_"+locale
   */
  private static String concatinateKey(String dynaUber, String dynaCat,
      String locale) {
    return dynaUber + "_" + dynaCat + "_" + locale;
  }

  /**
   * Binds one row and appends it to the batch; nothing reaches the database until executeBatch.
   */
  private static void setPreparedStatemntDynacat(PreparedStatement pstmt,
      VirusCategory virusCategory, long usn) throws SQLException {
    // The Integer fields are unboxed here; the constructor always fills them from Integer.valueOf,
    // so they are non-null.
    pstmt.setInt(1, virusCategory.getDynauber());
    pstmt.setInt(2, virusCategory.getDynacat());
    pstmt.setInt(3, virusCategory.getLocale());
    pstmt.setString(4, virusCategory.getName());
    pstmt.setString(5, virusCategory.getDesc());
    // Each row gets the server time at the moment it is batched.
    pstmt.setLong(6, TimeUtil.getServerTime());
    pstmt.setLong(7,usn);
    pstmt.addBatch();
  }

  /**
   * Only prints a line for each EXECUTE_FAILED entry and never throws, so a partial batch failure
   * does not reach the caller.
   */
  public static void checkUpdateCounts(int[] updateCounts) {
    for (int i = 0; i < updateCounts.length; i++) {
      if (updateCounts[i] == java.sql.Statement.EXECUTE_FAILED) {
        System.out
            .println("Failed to execute; updateCount=Statement.EXECUTE_FAILED");
      }
    }
  }

  /**
   * Row holder for one category; its getters are read by setPreparedStatemntDynacat to bind the
   * insert.
   */
  static class VirusCategory {
    Integer dynauber;
    Integer dynacat;
    Integer locale;
    String name;
    String desc;

    VirusCategory(Integer dynauber, Integer dynacat, Integer locale) {
      this.dynauber = dynauber;
      this.dynacat = dynacat;
      this.locale = locale;
    }

    @SuppressWarnings("unused")
    public String getDesc() {
      return desc;
    }

    public void setDesc(String desc) {
      this.desc = desc;
    }

    @SuppressWarnings("unused")
    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    @SuppressWarnings("unused")
    public Integer getDynacat() {
      return dynacat;
    }

    public void setDynacat(Integer dynacat) {
      this.dynacat = dynacat;
    }

    @SuppressWarnings("unused")
    public Integer getDynauber() {
      return dynauber;
    }

    @SuppressWarnings("unused")
    public void setDynauber(Integer dynauber) {
      this.dynauber = dynauber;
    }

    @SuppressWarnings("unused")
    public Integer getLocale() {
      return locale;
    }

    @SuppressWarnings("unused")
    public void setLocale(Integer locale) {
      this.locale = locale;
    }

  }

}
