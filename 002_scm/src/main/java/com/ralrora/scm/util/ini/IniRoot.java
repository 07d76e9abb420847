/*
 * Top node of the tree: it is always valid, prints as an empty string, and marks itself as root so
 * save skips its own line.
 */
package com.ralrora.scm.util.ini;

// IniRoot 是配置文件的根节点。
public class IniRoot extends IniElement
{
	 @Override
	 public boolean validate()
	 {
	  return true;
	 }

	 @Override
	 public String toString()
	 {
	  return "";
	 }
	 
	 protected IniRoot()
	 {
	  m_isRoot = true;
	 }
}
