package com.ralrora.scm.util.ini;

import java.util.ArrayList;

/**
 * IniElement
 */
public abstract class IniElement extends IniNode
{
	/**
	 * array of IniNode
	 */
	protected ArrayList<IniNode> m_children = null;

	/**
	 * Constructor
	 */
	protected IniElement() {
		super();
	}

	/**
	 * Get all child elements
	 * @return arraylist of IniNode objects
	 */
	public ArrayList<IniNode> getChildren() {
		// Returns the live list, or null if no child was ever added.
		return m_children;
	}

	/**
	 * Get count of child nodes
	 * @return count of child nodes
	 */
	public int getChildrenCount() {
		return m_children != null ? m_children.size() : 0;
	}

	/**
	 * Get child node at index
	 * @param index     Node index
	 * @return          Node
	 */
	public IniNode getChild(int index) {
		int count = this.getChildrenCount();
		// The index must be non-negative. Only index >= count is turned into null.
		if (index >= count)
			return null;

		return m_children.get(index);
	}

	/**
	 * Get first node
	 * @return first node
	 */
	public IniNode getFirstChild() {
		if (this.getChildrenCount() == 0)
			return null;

		return m_children.get(0);
	}

	/**
	 * Get last node
	 * @return last node
	 */
	public IniNode getLastChild(){
		int count = this.getChildrenCount();
		if (count == 0)
			return null;

		return m_children.get(count-1);
	}

	/**
	 * Add a child nodes
	 * @param child IniNode object
	 * @return true successfully otherwise false
	 */
	public boolean addChild(IniNode child) {
		if (child == null)
			return false;

		if (m_children == null)
			m_children = new java.util.ArrayList<IniNode>();

		int count = m_children.size();
		if (count == 0) {
			m_children.add(child);
		} else {
			IniNode lastChild = m_children.get(count - 1);
			// Links the new child behind the current last child before it joins the list.
			lastChild.m_nextSibling = child;
			child.m_prevSibling = lastChild;
			m_children.add(child);
		}

		child.setParent(this);

		return true;
	}

	/**
	 * Insert a node to specific position
	 * @param index    Indexed position
	 * @param child    new node
	 * @return         whether or insert successfully
	 */
	public boolean insertChild(int index, IniNode child)
	{
		if (child == null)
			return false;

		if (index < 0)
			return false;

		if (m_children == null) {
			if (index > 0)
				return false;

			m_children = new ArrayList<IniNode>();
			m_children.add(child);
			child.setParent(this);
			return true;
		}

		int count = m_children.size();
		if (index == count) {
			return addChild(child);
		}
		else if (index > count)
			return false;

		// For example, with children [A,B,C], inserting X at 1 sets A.next=X, X.prev=A, X.next=B
		// and B.prev=X, giving [A,X,B,C].
		IniNode node = m_children.get(index);
		if (null != node.m_prevSibling)
			node.m_prevSibling.m_nextSibling = child;
		child.m_prevSibling = node.m_prevSibling;
		node.m_prevSibling = child;
		child.m_nextSibling = node;
		m_children.add(index, child);

		child.setParent(this);

		return true;
	}

	/**
	 * Remove a node with specific index
	 * @param i         Node index
	 * @return         removed node
	 */
	public IniNode removeChild(int i)
	{
		if (m_children == null)
			return null;

		int count = m_children.size();
		if (i >= count)
			return null;

		IniNode node = m_children.remove(i);
		if (node == null)
			return null;

		// Neighbours are joined across the gap. The removed node's links and parent are then
		// cleared, so it can be added to another element.
		if (null != node.m_prevSibling)
			node.m_prevSibling.m_nextSibling = node.m_nextSibling;
		if (null != node.m_nextSibling)
			node.m_nextSibling.m_prevSibling = node.m_prevSibling;
		node.setParent(null);
		node.m_prevSibling = null;
		node.m_nextSibling = null;

		return node;
	}

	/**
	 * Remove a node with specific node
	 * @param node        Remove node
	 * @return            whether or remove successfully
	 */
	public boolean removeChild(IniNode node)
	{
		if (m_children == null)
			return false;

		if (node == null)
			return false;

		// ArrayList.remove(Object) uses equals and removes only the first match.
		boolean ret = m_children.remove(node);
		if (ret)
		{
		    if(null != node.m_prevSibling)
		        node.m_prevSibling.m_nextSibling = node.m_nextSibling;
		    if(null != node.m_nextSibling)
		        node.m_nextSibling.m_prevSibling = node.m_prevSibling;
		    node.setParent(null);
		    node.m_prevSibling = null;
		    node.m_nextSibling = null;
		}

		return ret;
	}

	/**
	 * Add a property
	 * @param name		Property name
	 * @param value			Property value
	 * @param aboveSeparator true if add before the last separator item
	 * @return property object
	 */
	public IniProperty addProperty(String name, String value, boolean aboveSeparator) {
		IniProperty prop = this.getDocument().createProperty();
		prop.setName(name);
		prop.setValue(value);

		boolean result = false;
		// Inserts right after the last non-separator child, so trailing separators stay at the
		// end. For example, [P1,P2,Sep,Sep] becomes [P1,P2,New,Sep,Sep], and an empty element
		// inserts at 0.
		if (aboveSeparator) {
			int index = getIndexOfLastProperty();
			result = insertChild(index + 1, prop);
		} else {
			result = addChild(prop);
		}

		return result ? prop : null;
	}

	/**
	 * Get all child nodes' name
	 * @return Node's name 
	 */
	public String[] getChildrenNames() {
		int count = this.getChildrenCount();
		String[] names = new String[count];

		for (int i=0; i<count; i++) {
			IniNode node = m_children.get(i);
			names[i] = node.getName();
		}

		return names;
	}

	/**
	 * Get child node by name
	 * @param name nodes' name
	 * @return node
	 */
	public IniNode getChildByName(String name){
		int count = this.getChildrenCount();
		if (count < 1)
			return null;

		for (int i=0; i<count; i++) {
			IniNode node = m_children.get(i);
			// The comparison is case-sensitive and the first match wins. A child with a null name
			// throws here.
			if (node.getName().equals(name))
				return node;
		}

		return null;
	}

	/**
	 * Get Child node by path
	 * @param path nodes' path
	 * @return node
	 */
	public IniNode getChildByPath(String path){
		// Each path segment is looked up by name. Every segment except the last must name an
		// IniElement, and the last may be any node. For example, "a/b/c" with separator "/".
		ArrayList<String> listPath = IniDocument.pathToList(path, this.getDocument().getSetting().getPathSeparator());
		if ((listPath == null) || (listPath.size() < 1))
			return null;

		IniElement parent = this;
		for (int i=0; i<listPath.size(); i++) {
			String name = listPath.get(i);
			IniNode node = parent.getChildByName(name);
			if (node == null)
				return null;

			if (i == listPath.size()-1)
				return node;

			if (node instanceof IniElement == false)
				return null;

			parent = (IniElement)node;
		}

		return null;
	}

	/**
	 * Get section by name
	 * @param name Node's name
	 * @return node
	 */
	public IniSection getSectionByName(String name){
		IniNode node = this.getChildByName(name);
		if (node != null && node instanceof IniSection) {
			return (IniSection)node;
		}

		return null;
	}

	/**
	 * Get section by path
	 * @param path Node's path
	 * @return node
	 */
	public IniSection getSectionByPath(String path){
		IniNode node = this.getChildByPath(path);
		if (node != null && node instanceof IniSection) {
			return (IniSection)node;
		}

		return null;
	}

	/**
	 * Get property by name
	 * @param name Node's name
	 * @return node
	 */
	public IniProperty getPropertyByName(String name){
		IniNode node = this.getChildByName(name);
		if (node != null && node instanceof IniProperty) {
			return (IniProperty)node;
		}

		return null;
	}

	/**
	 * Get property by path
	 * @param path Property's path
	 * @return node
	 */
	public IniProperty getPropertyByPath(String path){
		IniNode node = this.getChildByPath(path);
		if (node != null && node instanceof IniProperty) {
			return (IniProperty)node;
		}

		return null;
	}

	/**
	 * Add section
	 * @param path      path for section
	 * @return           sections along the path
	 */
	public ArrayList<IniSection> addSection(String path){
		// Creates missing sections along the path and reuses existing ones. It returns every
		// section on the path in order, or a partial list if an add fails. Null is returned only
		// for an empty path.
		ArrayList<String> listPath = IniDocument.pathToList(path, this.getDocument().getSetting().getPathSeparator());
		if ((listPath == null) || (listPath.size() < 1))
			return null;
		
		ArrayList<IniSection> result = new ArrayList<IniSection>();
		
		IniElement parent = this;
		for (int i=0; i<listPath.size(); i++) {
			String name = listPath.get(i);
			// A non-section child with this name gives null here, so a second child with the same
			// name is added. Name lookups still return the first.
			IniSection section = parent.getSectionByName(name);
			if (section == null) {
				section = this.getDocument().createSection(name);
				if (parent.addChild(section) == false) {
					return result;
				}
			}
			
			parent = section;
			result.add(section);
		}

		return result;
	}

	/**
	 * Add a single section
	 * @param name		Section name
	 * @return			New added node
	 */
	public IniSection addSingleSection(String name) {
		// Existing names are not checked, so repeated calls add sections with the same name.
		IniSection section = this.getDocument().createSection(name);
		
		if (this.addChild(section) == false)
			return null;
		return section;
	}

	/**
	 * Add property
	 * @param sectionPath		Section path to add property
	 * @param name		Property name
	 * @param value			Property value
	 * @param aboveSeparator true if add before the last separator item
	 * @return property object
	 */
	public IniProperty addProperty(String sectionPath, String name, String value, boolean aboveSeparator) {
		IniElement section = this;
		// A null or empty path means this element itself.
		if (sectionPath != null && sectionPath.length()>0) {
			section = getSectionByPath(sectionPath);
			if (section == null)
				return null;
		}

		return section.addProperty(name, value, aboveSeparator);
	}

	/**
	 * Add comment
	 * @param comment Comment
	 * @return new node
	 */
	public IniComment addComment(String comment) {
		IniComment node = this.getDocument().createComment(comment);
		if (this.addChild(node) == false)
			return null;

		return node;
	}

	/**
	 * Add separator
	 * @return new node
	 */
	public IniSeparator addSeparator() {
		IniSeparator node = this.getDocument().createSeparator();
		if (this.addChild(node) == false)
			return null;

		return node;
	}

	/**
	 * Get index of last property
	 * @return Node index
	 */
	public int getIndexOfLastProperty() {
		int count = this.getChildrenCount();
		if (count < 1)
			return -1;

		// Returns the last child that is not a separator, whatever its type, or -1 if there is
		// none.
		for (int i=count-1; i>=0; i--) {
			IniNode child = m_children.get(i);
			if (child instanceof IniSeparator == false)
				return i;
		}

		return -1;
	}
}

/* EOF */
