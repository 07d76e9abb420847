/*
 * Holds the syntax switches that parsing and printing read through the document: comment signs,
 * section begin and end signs, the name-value separator, the path separator, the separator text, a
 * comment indent, and whether sections are used. The defaults give ';' and '#' comments, '[' and
 * ']' sections, '=' between name and value, and '.' in paths.
 */
package com.ralrora.scm.util.ini;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IniSetting
{
	 //Separator predefines
	 public static final String INISEPARATOR_VALUE = ""; //默认分隔文字

	 //Comment predefines
	 public static final String COMMENT_SIGN_SEMICOLON=";";
	 public static final String COMMENT_SIGN_POUNDSIGN="#";

	 //Section predefines
	 public static final String DEFAULT_SECTION_SIGN_BEGIN = "[";
	 public static final String DEFAULT_SECTION_SIGN_END = "]";

	 //Name-vaule predefines
	 public static final String DEFAULT_NAME_VALUE_SEPARATOR = "=";
	 
	 //path separator
	 public static final String DEFAULT_PATH_SEPARATOR = ".";
	 public void setPathSeparator(String separator)
	 {
	  m_pathSparator = separator;
	 }
	 public String getPathSeparator()
	 {
	  return m_pathSparator;
	 }
	 /**
	  * Used by IniNode.getPath to join ancestor names.
	  */
	 private String m_pathSparator = DEFAULT_PATH_SEPARATOR;
	 
	 //Separator
	 public void setDefaultIniSeparator(String separator)
	 {
	  m_defaultIniSeparator = separator;
	 }
	 public String getDefaultIniSeparator()
	 {
	  return m_defaultIniSeparator;
	 }
	 private String m_defaultIniSeparator = INISEPARATOR_VALUE;
	 
	 //Comment
	 public List<String> getCommentSign()
	 {
	  // Returns the list itself, so changes made through it take effect on the next parse.
	  return m_strCommentSign;
	 }
	 /**
	  * Duplicates are ignored. A new sign goes to the end of the list, so it is tried after the
	  * existing ones when a property line is split.
	  */
	 public void addCommentSign(String sign)
	 {
	  if(!m_strCommentSign.contains(sign))
	  {
	   m_strCommentSign.add(sign);
	  }
	 }
	 private List<String> m_strCommentSign = new ArrayList<String>(Arrays.asList(COMMENT_SIGN_SEMICOLON, COMMENT_SIGN_POUNDSIGN));

	 public int getCommentIndent(){
	  return m_iCommentIndent;
	 }
	 public void setCommentIndent(int indent)
	 {
	  // Negative indents are ignored and the previous value is kept.
	  if(indent > -1)
	  {
	   m_iCommentIndent = indent;
	  }
	 }
	 private int m_iCommentIndent = 1;
	 
	 //Section
	 public boolean isSectionEnabled()
	 {
	  return m_sectionEnabled;
	 }
	 /**
	  * When false, save skips section lines and properties print their full path instead of their
	  * bare name.
	  */
	 public void setSectionEnabled(boolean enabled)
	 {
	  m_sectionEnabled = enabled;
	 }
	 private boolean m_sectionEnabled = true;

	 /**
	  * Parsing and IniSection.toString both use these signs, so read and write a file with the
	  * same pair.
	  */
	 public void setSectionSigns(String begin,String end)
	 {
	  m_strSectionBeginningSign = begin;
	  m_strSectionEndingSign = end;
	 }
	 public String getSectionBeginningSign()
	 {
	  return m_strSectionBeginningSign;
	 }
	 public String getSectionEndingSign()
	 {
	  return m_strSectionEndingSign;
	 }
	 private String m_strSectionBeginningSign = DEFAULT_SECTION_SIGN_BEGIN;
	 private String m_strSectionEndingSign = DEFAULT_SECTION_SIGN_END;

	 //Name-value
	 public String getNameValueSeparator()
	 {
	  return m_strNameValueSeparator;
	 }
	 public void setNameValueSeparator(String separator)
	 {
	  // Parsing splits at the first occurrence of this string, and IniProperty places it between
	  // name and value when printing.
	  m_strNameValueSeparator = separator;
	 }
	 private String m_strNameValueSeparator = DEFAULT_NAME_VALUE_SEPARATOR;
}
