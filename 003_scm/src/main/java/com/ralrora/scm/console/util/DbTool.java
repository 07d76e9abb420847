/*
 * Reports which database product the current login uses and quotes strings as SQL literals for it.
 * Each call reads the product name again from the login information, and a null name counts as
 * empty, so no product check matches.
 */
package com.ralrora.scm.console.util;

/**
 * Database tools, deal with Database information, SQL code, etc.
 */
public class DbTool {
    
    public static boolean isSQLServer(){
        return "Microsoft SQL Server".equals(getDatabaseProductName());   
    }
    
    public static boolean isOracle(){
        return "Oracle".equals(getDatabaseProductName());   
    }
    
    public static boolean isEmbedded(){
        return "SQL Anywhere".equals(getDatabaseProductName());   
    }
    
    /**
     * Example: O'Neil becomes 'O''Neil'; on SQL Server it becomes N'O''Neil', a Unicode literal. A
     * null input returns null.
     */
    public static String encode(String str){
        if (str == null) {
            return null;
        }
        str = str.replaceAll("'", "''");
        str = "'" + str + "'";
        if (isSQLServer()) {
            str = "N"+str;
        }
        return str;
    }
    
    private static String getDatabaseProductName(){
        String dbproduct = DataobjectManager.getInstance().getLoginInformation().getOptDatabaseProductName();
        return dbproduct == null ? "" : dbproduct;
    }
}
