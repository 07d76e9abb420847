package com.ralrora.scm.util.ini;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * IniDocument
 */
public class IniDocument {
	/**
	 * Setting
	 */
	protected IniSetting m_setting = null;

	/**
	 * Get settings for ini document
	 * @return setting
	 */
	public IniSetting getSetting(){
		return m_setting;
	}

	/**
	 * Set setting for ini document
	 * @param setting Ini document's settings
	 */
	public void setSetting(IniSetting setting){
		m_setting   = setting;
	}

	/**
	 * Constructor
	 */
	public IniDocument(){
		m_setting = new IniSetting();
	}

	/**
	 * Create a separator
	 * @return IniSeparator
	 */
	public IniSeparator createSeparator(){
		// The separator gets this document, a hash-based name and the default separator value, but
		// no parent. The caller must add it to an element.
		IniSeparator node = new IniSeparator();
		node.setDocument(this);
		node.setName(generateNameForSeparator(node));
		node.setValue(m_setting.getDefaultIniSeparator());

		return node;
	}

	/**
	 * Generate node name
	 * @param separator Separator as parameter of function
	 * @return Separator sign
	 */
	public String generateNameForSeparator(IniSeparator separator){
		// For example "Separator" + 12345. Hash codes need not be unique, so two separators can
		// share a name, and name lookups return the first.
		return "Separator" + String.valueOf(separator.hashCode());
	}

	/**
	 * Create a comment
	 * @return IniComment
	 */
	public IniComment createComment(){
		IniComment node = new IniComment();
		node.setDocument(this);
		node.setName(generateNameForComment(node));

		return node;
	}

	/**
	 * Create a comment
	 * @param comment value of comment
	 * @return IniComment
	 */
	public IniComment createComment(String comment){
		IniComment node = new IniComment(comment);
		node.setDocument(this);
		node.setName(generateNameForComment(node));

		return node;
	}

	/**
	 * Generate node name
	 * @param comment Comment as parameter of function
	 * @return Comment sign
	 */
	public String generateNameForComment(IniComment comment){
		return "Comment" + String.valueOf(comment.hashCode());
	}

	/**
	 * Create an empty section
	 * @param name name of section
	 * @return IniSection object
	 */
	public IniSection createSection(String name) {
		return createSection(name, null);
	}

	/**
	 * Create an empty section
	 * @param name name of section
	 * @param comNode comment node
	 * @return IniSection object
	 */
	public IniSection createSection(String name, IniComment comNode) {
		// The section is created detached. The caller must add it, as IniElement.addSection does.
		IniSection node = new IniSection(name, comNode);
		node.setDocument(this);

		return node;
	}

	/**
	 * Create an empty property
	 * @return property object
	 */
	public IniProperty createProperty(){
		IniProperty node = new IniProperty();
		node.setDocument(this);

		return node;
	}

	/**
	 * Create a property
	 * @param name     Name of property
	 * @param value    Value of property
	 * @param commentNode comment node
	 * @return property object
	 */
	public IniProperty createProperty(String name, String value, IniComment commentNode){
		IniProperty node = new IniProperty();
		node.setName(name);
		node.setValue(value);
		node.setComment(commentNode);
		node.setDocument(this);

		return node;
	}
		
	/**
	 * Create a root
	 * @return IniRoot an instance
	 */
	public IniRoot createRoot() {
		IniRoot root = new IniRoot();
		root.setDocument(this);
		return root;
	}
	
	/**
	 * Split path into a list
	 * @param path path to split
	 * @param pathSeparator path token sign
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> pathToList(String path, String pathSeparator) {
		// Returns null, not an empty list, for a null or empty path. StringTokenizer skips empty
		// tokens and treats every character of pathSeparator as a delimiter, so "a//b" with "/"
		// gives [a, b].
		if ((path == null) || (path.length() < 1))
			return null;
		
		ArrayList<String> list = new ArrayList<String>();
		
		StringTokenizer st = new StringTokenizer(path, pathSeparator);
		while (st.hasMoreElements()) {
			String s = (String)st.nextElement();
			list.add(s);
		}
		
		return list;
	}
}

/* EOF */
