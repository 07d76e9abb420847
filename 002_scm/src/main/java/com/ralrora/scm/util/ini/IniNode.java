/*
 * Base of every node in the ini tree. It holds the links all kinds share: parent, document,
 * previous and next sibling, plus a name and a root flag. Position and path are worked out by
 * walking these links rather than stored, and each subclass supplies its own validate and text
 * form.
 */
package com.ralrora.scm.util.ini;

// IniNode 是与具体配置文件格式无关的节点抽象类。
public abstract class IniNode
{
	
	 public boolean isRoot()
	 {
	  return m_isRoot;
	 }
	 
	 public IniElement getParent()
	 {
	  return m_parent;
	 }
	 protected void setParent(IniElement parent)
	 {
	  m_parent = parent;
	 }
	 
	 public IniDocument getDocument()
	 {
	  return m_document;
	 }
	 protected void setDocument(IniDocument document)
	 {
	  m_document = document;
	 }
	 
	 public IniNode getNextSibling()
	 {
	  return m_nextSibling;
	 }
	 
	 public IniNode getPrevSibling()
	 {
	  return m_prevSibling;
	 }
	 
	 public String getName()
	 {
	  return m_name;
	 }
	 protected void setName( String name )
	 {
	  m_name = name;
	 }
	 
	 //获得在兄弟节点中的位置
	 public int getIndex()
	 {
	  // Counts the previous siblings, so the first child is 0; the cost grows with the position.
	  int index = 0;
	  IniNode prev = m_prevSibling;
	  while( prev != null )
	  {
	   index++;
	   prev = prev.m_prevSibling;
	  }
	  return index;
	 }
	 
	 public String getPath()
	 {
	  String path = getName();
	  IniElement parent = getParent();
	  // Prefixes every ancestor's name, the root included, using the setting's path separator. Key
	  // "port" in section "db" gives the root's name, ".", "db", ".", "port".
	  while( parent != null )
	  {
	   path = parent.getName() + m_document.getSetting().getPathSeparator() + path;
	   parent = parent.getParent();
	  }
	  return path;
	 }
	 
	 //每个节点一定要重载实现此方法
	 public abstract boolean validate();
	 public abstract String toString();
			
	 protected IniNode()
	 {
	  //EMPTY
	 }

	 protected boolean m_isRoot = false; //节点是否为 Root
	 protected IniDocument m_document = null;
	 protected IniElement m_parent = null;
	 protected IniNode m_nextSibling = null;
	 protected IniNode m_prevSibling = null;
	 protected String m_name = ""; //类似于属性的名字
}
