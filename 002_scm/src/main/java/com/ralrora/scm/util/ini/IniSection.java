/*
 * Section header node that parents the property, comment and separator nodes that follow it. It
 * prints the begin sign, the name and the end sign, then a space and its comment if there is one,
 * so "db" gives "[db]". It is valid only with a non-empty name.
 */
package com.ralrora.scm.util.ini;

public class IniSection extends IniElement
{
	 @Override
	 public final boolean validate()
	 {
	  if( m_name == null || m_name.length() <= 0 )
	  {
	   return false;
	  }
	  else
	  {
			   return true;
		  }
	 }
	 
	 @Override
	 public String toString()
	 {
	  StringBuffer buf = new StringBuffer();
	  buf.append(m_document.getSetting().getSectionBeginningSign()); //"["
	  buf.append(m_name);
	  buf.append(m_document.getSetting().getSectionEndingSign()); //"]"
	  if(myComment != null)
	  {
	   buf.append( " " + myComment.toString() );
	  }
	  return buf.toString();
	 }

	 protected IniSection()
	 {
	  //EMPTY
	 }

	 protected IniSection(String name, IniComment comNode)
	 {
	  m_name = name;
	  this.myComment = comNode;
	 }
	 
	 private IniComment myComment = null; //有的Section 有注释
}
