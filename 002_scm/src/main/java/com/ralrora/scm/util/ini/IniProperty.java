/*
 * One name-value line of the tree, with an optional trailing comment. Its text form follows the
 * section setting: with sections on it writes name, separator and value, and with sections off it
 * uses the node's full path as the name.
 */
package com.ralrora.scm.util.ini;

// IniProperty 是配置文件中的配置项节点。
public class IniProperty extends IniNode
{
	 public void setValue( String value)
	 {
	  m_value = value;
	 }
	 
	 public void setValue( String value, String defValue)
	 {
	  // A null or empty value falls back to defValue, and to "" if that is empty too, so
	  // setValue("", "8080") stores "8080".
	  if( value == null || value.length() == 0 )
	  {
	   if( defValue == null || defValue.length() < 1 )
	   {
	    m_value = "";
	   }
	   else
	   {
	    m_value = defValue;
	   }
	  }
	  else
	  {
	   m_value = value;
	  }
	 }
	 
	 public String getValue()
	 {
	  return m_value;
	 }

	 @Override
	 public String toString()
	 {
	  String name = "";
	  if( m_document.getSetting().isSectionEnabled())
	  {
	   name = m_name;
	  }
	  else
	  {
	   name = getPath();
	  }
	 
	  // For example, name "port", value "80" and a comment give "port=80 " followed by the
	  // comment's text.
	  String wholeString = name + m_document.getSetting().getNameValueSeparator() + m_value;
	  if(myComment != null)
	  {
	   wholeString += " " + myComment.toString();
	  }
	  return wholeString;
	 }
	 
	 @Override
	 public final boolean validate()
	 {
	  if( m_name == null || m_name.length() < 1 )
	  {
	   return false;
	  }
	  return true;
	 }
	 
	 public void setComment(IniComment commentNode)
	 {
	  myComment = commentNode;
	 }

	 protected IniProperty()
	 {
	  //EMPTY
	 }

	 protected IniProperty(String name, String value)
	 {
	  m_name = name;
	  m_value = value;
	 }
	 
	 private String m_value = ""; //属性值
	 private IniComment myComment; //有的属性有注释
}
