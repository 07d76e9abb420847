package com.ralrora.scm.util;

/**
 * Jdbc Url util to make the url difference available for different environment
 */

public class JdbcUrlUtil {
	

	public static final String STRING_LOB_BUFFER = "lobBuffer=";
	public static final int MS_JDBC_LOB_BUFFER_SIZE = 150000000;		

	/**
	 * Re-format the jdbc url string buffer
	 * @param jdbcUrl- the input of the jdbc url
	 * @return true- if the lobBuffer property exist and the updates are done 
	 */
	public static boolean updateLobBufferParam(StringBuffer jdbcUrl){
		if (jdbcUrl.indexOf(STRING_LOB_BUFFER) > 0) {
			int pos = jdbcUrl.indexOf(STRING_LOB_BUFFER);
			// The deleted span runs to endPos + 1 so the following ";" goes too. Without a ";" it
			// passes the end, which StringBuffer.delete clamps to the length.
			int endPos = jdbcUrl.indexOf(";", pos); 
			if (endPos < 0)
				endPos = jdbcUrl.length();
			
			/* delete the lobBuffer parameter from the URL */
			jdbcUrl.delete(pos, endPos+1);	
			return true;
		}		
		return false;
	}			
}
