package com.ralrora.scm.server.db.util;

import com.ralrora.scm.util.StringUtilities;

/**
 * Utility class to concatenate query strings, etc
 * 
 *
 */
public final class QueryUtil
 {
  private static final String QUERY_VALUE_ALL = "%";

  /**
   * Same as the three-argument form with no IS NULL clause.
   */
  public static String csvToLikeQuery(String csvText, String column) {
    return csvToLikeQuery(csvText, column, false);
  }
  
   /**
    * Convert the given CSV text into an appropriate SQL query string
    * 
    * @param csvText a comma-separated string of values
    * @param column the column to query for these values
    * @param bCheckNull a flag indicating whether to include the possibility that the column could be null
    * @return a valid SQL query string for the given CSV text
    */
   public static String csvToLikeQuery(String csvText, String column, boolean bCheckNull)
   {
    //if we have no filter string, no need to query on it
    if (csvText == null || csvText.trim().length() == 0)
      return "";

	StringBuffer filter = new StringBuffer();
    String [] values = StringUtilities.parse(csvText, ",");
    
    filter.append("(");
    int i=0;
    // A lone "%" anywhere in the list drops the whole filter and returns "", even after earlier
    // values were appended.
    for (i=0; i < values.length; i++)
    {
		//if we are the % (all values) just get out
		if (QUERY_VALUE_ALL.equals(values[i]))
			return "";
		else if (i != 0)
			filter.append(" OR ");

      //every regular value needs to be a LIKE statement
      filter.append(column.toUpperCase());
      filter.append(" LIKE '");
      //double single quotes so the value stays inside the literal
      filter.append(values[i] == null ? null : values[i].replace("'", "''"));
      filter.append("'");
    }
    
    // Example: csvText "a,b", column "name", bCheckNull true gives "(NAME LIKE 'a' OR NAME LIKE
    // 'b' OR NAME IS NULL)".
    if( bCheckNull ) {
      filter.append(" OR ");
      filter.append(column.toUpperCase());
      filter.append(" IS NULL");
    }
    filter.append(")");

    return filter.toString();
   }

   /**
    * Convert the given String array into an appropriate SQL query string
    * 
    * @param values the values to query for
    * @param column the column to query for these values
    * @return a valid SQL query string for the given CSV text
    */
   public static String csvToLikeQuery(String[]  values, String column)
   {
    //if we have no filter string, no need to query on it
    if (values == null || values.length == 0)
      return "";

	StringBuffer filter = new StringBuffer();
    
    filter.append("(");
    int i=0;
    for (i=0; i < values.length; i++)
    {
		//if we are the % (all values) just get out
		if (QUERY_VALUE_ALL.equals(values[i]))
			return "";
		else if (i != 0)
			filter.append(" OR ");

      //every regular value needs to be a LIKE statement
      filter.append(column.toUpperCase());
      // The caller binds one parameter per value, in array order. When "%" makes the result "",
      // nothing is bound.
      filter.append(" LIKE ?");
    }
    
    filter.append(")");

    return filter.toString();
   }
   
   /**
    * Returns x alone when y is null or empty, and "" when both are.
    */
   public static String doAND(String x, String y) {
     StringBuffer sb = new StringBuffer();

     if( x != null && x.length() != 0 )
       sb.append(x);
     
     if( y != null && y.length() != 0 ) {
       if( sb.length() != 0 )
         sb.append(" and ");
       sb.append(y);
     }
       
     return sb.toString();
   }

}
