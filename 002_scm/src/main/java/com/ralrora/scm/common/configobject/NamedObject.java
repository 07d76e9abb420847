package com.ralrora.scm.common.configobject;

/**
 * ObjReferenceAdapter takes a name from a TopLevelObject only when it implements this interface.
 */
public interface NamedObject {
	/**
	 * Gets current object name.
	 * @return current object name.
	 */
	String getName();

	/**
	 * Sets the name of current object.
	 * @param name
	 */
	void setName(String name);

	/*
	 * Gets optional description of current object.
	 */
	String getOptDescription();

	/**
	 * Gets the object reference Id which can help us map the possible
	 * predefined object.
	 * @return
	 */
	String getOptRefId();
}
