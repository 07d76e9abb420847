package com.ralrora.scm.util.ini;

/**
 * IniComment
 */
public class IniComment extends IniNode {
	/**
	 * Comment content
	 */
	private String m_value;

	/**
	 * Protected. Use IniDocument.createComment, which also sets the document and the name.
	 */
	protected IniComment() {
		super();
		m_value = "";
	}

	protected IniComment(String comment) {
		super();
		m_value = comment;
	}

	/**
	 * Set value for a comment
	 * @param value New value
	 */
	public void setValue(String value) {
		m_value = value;
	}

	/**
	 * Get Value for comment
	 * @return comment content
	 */
	public String getValue() {
		return m_value;
	}

	/**
	 * Validate
	 * @return always true, a comment is always valid
	 */
	public final boolean validate() {
		return true;
	}

	/**
	 * toString()
	 * @return toString
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// Uses only the first comment sign of the document's setting. The comment must have its
		// document set, or this throws NullPointerException.
		buf.append(m_document.getSetting().getCommentSign().get(0));
		buf.append(m_value);
		return buf.toString();
	}
}

/* EOF */
