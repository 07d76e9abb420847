package com.ralrora.scm.common.configobject;

/**
 * Defines an object manager to help get the object by name, and get the
 * object type by name.
 */

public interface ObjectManager {
	/**
	 * Gets a type by given name.
	 * @param name
	 * @return object type.
	 */
	int getObjectTypeByName(String name);

	/**
	 * Gets a object by name.
	 * @param name
	 * @param cache
	 * @return AbstractSchema instance.
	 */
	AbstractSchema getObjectByName(String name, boolean cache);
}
