package com.ralrora.scm.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DatabaseUtilities is to add and encapsulate some database public utility functions.
 */

public class DatabaseUtilities {
    /**
     * Generate multiple In clauses in Member List with all the input string values.
     *
     * @param columnName column name
     * @param ids input member list collection
     * @return Multiple Sets of In clauses in "OR". Each set holds at most 200 values.
     */
    public static String getInClauses(String columnName, Collection<String> ids) {
        // The first group starts with " IN (" and no column name, so the caller writes the column
        // in front of it; later groups repeat the column. 450 ids give " IN (200 values) OR col IN
        // (200 values) OR col IN (50 values) ". An empty collection gives an empty string, and a
        // null id becomes 'null'.
        StringBuffer buffer = new StringBuffer();
        ArrayList<String> list = new ArrayList<String>();
        list.addAll(ids);
        final int size = list.size();
        int subCount = 0;
        int groupCount = 0;
        for (int i = 0; i < size; i++) {
            if (subCount == 0) {
                if (groupCount == 0) buffer.append(" IN (");
                else buffer.append(" OR ").append(columnName).append(" IN (");
            }
            if (subCount > 0) buffer.append(",");
            // quotes inside a value are doubled so the literal stays closed
            buffer.append("'" + String.valueOf(list.get(i)).replace("'", "''") + "'");
            // The 200th value, at count 199, closes the group.
            if (subCount == 199) {
                buffer.append(") ");
                subCount = 0;
                groupCount++;
            } else subCount++;
        }
        // Closes a partly filled last group. With an exact multiple of 200 ids, the last group is
        // already closed.
        if (subCount != 0) buffer.append(") ");
        return buffer.toString();
    }

    /**
     * Translate SQL to HSQL
     *
     * @param sqlStr Source Sql String
     * @return HSQL String
     */
    public static String translateSQLToHSQL(String sqlStr) {
		// The whole text is upper-cased first, string literals included, so every later pattern is
		// matched in upper case. A CREATE VIEW statement translates to an empty string.
		if (StringUtilities.isEmpty(sqlStr)) return "";
		sqlStr = sqlStr.toUpperCase();
		if (!sqlStr.startsWith("CREATE VIEW")) {
			sqlStr = sqlStr.replaceAll(" IMAGE ", " BINARY ");
			//Use VARCHAR instead of NVARCHAR.
			Matcher matcher = Pattern.compile("(\\s+)(NVARCHAR)(\\s*)(\\()(\\d+)(\\s*)(\\))" , 
					                          Pattern.MULTILINE | Pattern.CASE_INSENSITIVE).matcher(sqlStr);
			// Keeps the original spacing and length, so " NVARCHAR (50)" becomes " VARCHAR (50)".
			sqlStr = matcher.replaceAll("$1VARCHAR"+"$3$4$5$6$7");
			//Remove NONCLUSTERED and CLUSTERED
			sqlStr = sqlStr.replaceAll(" NONCLUSTERED ", " ");
			sqlStr = sqlStr.replaceAll(" CLUSTERED ", " ");
			//Remove 0x prefix for binary value.
			sqlStr = sqlStr.replaceAll("0X", "");
			//Remove NOT keyword
			sqlStr = sqlStr.replaceAll(" NOT ", " ");
			
			//Remove CONSTRAINT and name in one line, only in CREATE statements,
			//e.g. CONSTRAINT [IX_IPADDRMAP_ADDRTYP_ID_MAPID_ADDR] UNIQUE NONCLUSTERED 
			boolean removeConstraint = true;
			// A true flag makes removeUnsopportedKeyword return the text unchanged, so CONSTRAINT
			// is stripped only from CREATE statements.
			if (sqlStr.startsWith("CREATE")) removeConstraint = false;
			sqlStr = removeUnsopportedKeyword(sqlStr, " CONSTRAINT ", removeConstraint);
			//Remove DEFAULT clauses
			sqlStr = removeUnsopportedKeyword(sqlStr, " DEFAULT ", false);
			//Remove ON GROUPNAME in table definition, e.g. ON FG_IPCFG
			sqlStr = removeUnsopportedKeyword(sqlStr, "ON FG_", false);
			
			//Remove substring from "ON " to end if ")" is found, e.g. ) ON [PRIMARY]
			matcher = Pattern.compile("(\\)\\s*ON\\s+)(?!\\s*(?:DELETE|UPDATE)\\b)", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE).matcher(sqlStr);
			// Cuts everything after the ")" that comes before ON, so ") ON [PRIMARY]" becomes ")".
			// The index+1 keeps the bracket.
			if (matcher.find()) {
				int index = matcher.start(1); 
				sqlStr = sqlStr.substring(0, index+1);
			}
		} else sqlStr = ""; 
		return sqlStr;
}
    
    /*
     * Method: removeUnsopportedKeyword 
     * Do: Remove unsupported keyword in current SQL script
     * Parameters:	sqlStr
     * 	            Keyword,
     *              removeKeyword
     * Returned: sting of new SQL statement
     */
    public static String removeUnsopportedKeyword(String sqlStr, String Keyword, boolean removeKeyword) {
        // A true flag returns the text unchanged. Otherwise each keyword is cut up to the next
        // comma outside brackets, so "A INT DEFAULT (0), B INT" becomes "A INT, B INT".
        if (removeKeyword) {
            return sqlStr;
        }

        // Searches from the start on every pass. The loop ends because every pass cuts the keyword
        // out.
        for (int defaultIndex = sqlStr.indexOf(Keyword); defaultIndex != -1; defaultIndex = sqlStr.indexOf(Keyword)) {
            int seperator = sqlStr.indexOf(",", defaultIndex);
            if (seperator != -1) {
                while (true) {
                    String temp = sqlStr.substring(defaultIndex, seperator);
                    Pattern pattern = null;
                    Matcher matcher = null;
                    pattern = Pattern.compile("\\(");
                    matcher = pattern.matcher(temp);
                    int leftBracket = 0;
                    int rightBracket = 0;
                    while (matcher.find()) {
                        leftBracket ++;
                    }
                    pattern = Pattern.compile("\\)");
                    matcher = pattern.matcher(temp);
                    while (matcher.find()) {
                        rightBracket ++;
                    }

                    if (leftBracket == rightBracket) {
                        break;
                    } else {
                        // When brackets are unbalanced, extend to the next comma, or to the next
                        // ")" when no comma is left.
                        int position = seperator + 1;
                        seperator = sqlStr.indexOf(",", position);
                        if (seperator == -1) seperator = sqlStr.indexOf(")", position);
                    }
                }
            } else seperator = sqlStr.indexOf(")", defaultIndex);
            //delete comma on the line end, e.g. col1 int,
            String preString = sqlStr.substring(0, defaultIndex);
            if (preString.trim().endsWith(",")) {
                preString = preString.substring(0, preString.lastIndexOf(","));
            }
            // When no end is found, everything from the keyword on is dropped.
            if (seperator != -1) sqlStr = preString + sqlStr.substring(seperator);
            else sqlStr = preString;
        }
        return sqlStr;
    }
}
