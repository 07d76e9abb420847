/*
 * Converts "/" and "%" in a string to percent escapes and back, using one shared two-row table.
 */
package com.ralrora.scm.server.util.ldap;

class SpecialCharEncoder
{
	/**
	 * Row 0 holds the raw characters and row 1 their escapes at the same index.
	 */
	private static final String[][] CODEC_TBL = new String[][]
	{
		new String[]
		{ "/", "%" },
		new String[]
		{
			"%2F", "%25" }
	};

	public static String encode(String orgStr)
	{
		if (orgStr == null || orgStr.length() == 0)
			return orgStr;
		int len = orgStr.length();
		StringBuffer sb = new StringBuffer(len);
		boolean change = false;
		for (int i = 0; i < len; i++)
		{
			change = false;
			char c = orgStr.charAt(i);
			for (int k = 0; k < CODEC_TBL.length; k++)
			{
				// Example: "a/b%" becomes "a%2Fb%25".
				if (c == CODEC_TBL[0][k].charAt(0))
				{
					change = true;
					sb.append(CODEC_TBL[1][k]);
					break;
				}
			}
			if (!change)
			{
				sb.append(orgStr.charAt(i));
			}
		}
		return sb.toString();
	}

	public static String decode(String codecStr)
	{

		if (codecStr == null || codecStr.length() == 0)
			return codecStr;
		for (int i = 0; i < CODEC_TBL.length; i++)
		{
			// "%2F" is replaced before "%25", so "a%2Fb%25" gives back "a/b%".
			codecStr = codecStr.replaceAll(CODEC_TBL[1][i], CODEC_TBL[0][i]);
		}
		return codecStr;

	}
}
