/*
 * Tells the connected database type apart by comparing the product name from the login
 * information. It also turns strings into quoted SQL literals.
 */
package com.ralrora.scm.console.util;

/**
 * Database tool class
 */
public class DbTool
{
    public static boolean isSQLServer()
    {
        return "Microsoft SQL Server".equals(DbTool.getDatabaseProductName());
    }

    public static boolean isOracle()
    {
        return "Oracle".equals(DbTool.getDatabaseProductName());
    }

    public static boolean isEmbedded()
    {
        return "Adaptive Server Anywhere".equals(DbTool.getDatabaseProductName());
    }

    /**
     * Doubles embedded quotes and wraps the string in quotes, adding an N prefix on SQL Server.
     * For example, O'Hara becomes 'O''Hara', or N'O''Hara' on SQL Server. Null stays null.
     */
    public static String encode(String str)
    {
        String s = str;
        if (s != null)
        {
            s = s.replaceAll("'", "''");
            s = "'" + s + "'";

            if (DbTool.isSQLServer())
            {
                s = "N" + s;
            }
            return s;
        }
        else
        {
            return null;
        }
    }

    private static String getDatabaseProductName()
    {
        String s =
            DataobjectManager.getInstance().getLoginInformation().getOptDatabaseProductName();
        if (s == null)
        {
            // An unknown product name makes every isX check return false.
            return ""; // NOI18N
        }
        else
        {
            return s;
        }
    }

}
