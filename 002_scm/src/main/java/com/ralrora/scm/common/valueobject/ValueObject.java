/*
 * Gives every subclass a toString that lists the subclass's own declared fields by reflection:
 * class name, then name=value pairs separated by semicolons between ==> and <==. The field list is
 * gathered once in the constructor and kept in a transient array.
 */
package com.ralrora.scm.common.valueobject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Base class for value objects.
 */
public abstract class ValueObject implements Serializable {
	private static final String NULL = "null";
	private static final long serialVersionUID = -2457941879510795923L;
	/**
	 * Java deserialization does not run this class's constructor, so after readObject the array is
	 * null and toString prints only the class name and the markers.
	 */
	private transient Field[] classFields = null;

	protected ValueObject() {
		init();
	}

	/**
	 * Returns a String object representing this object.
	 * 
	 * @return a String representation of this object.
	 */
	@Override
	public String toString() {
		return dumpFields();
	}

	private void init() {
		// getDeclaredFields covers only the runtime class, so fields of ValueObject and of any
		// intermediate superclass are left out, while static and transient fields, such as
		// serialVersionUID and passwords, are listed.
		classFields = this.getClass().getDeclaredFields();
		if (classFields != null)
			for (Field field : classFields)
				field.setAccessible(true);
	}

	private String dumpFields() {
		StringBuffer buffer = new StringBuffer(this.getClass().getName());
		Object tempObj = null;
		buffer.append("==> ");
		if (classFields != null)
			for (int i = 0; i < classFields.length; i++) {
				if (i > 0)
					buffer.append("; ");
				buffer.append(classFields[i].getName());
				buffer.append("=");
				try {
					tempObj = classFields[i].get(this);
				} catch (IllegalAccessException e) {
					buffer.append("not accessable");
				}
				if (tempObj == null)
					buffer.append(NULL);
				else {
					if (tempObj.getClass().isArray()) {
						try {
							// A primitive array fails the cast; its stack trace is printed and
							// nothing follows the equals sign.
							buffer.append(getArrayDescription((Object[]) tempObj));
						} catch (ClassCastException cce) {
							// must be a primitive array, not a big issue.
							cce.printStackTrace();
						}
					} else
						buffer.append(tempObj);
				}
			}
		buffer.append(" <==");
		return buffer.toString();
	}

	private static String getArrayDescription(Object[] objArray) {
		StringBuffer buffer = new StringBuffer(1024);
		// Elements are joined by commas, with null shown as "null"; nested object arrays are
		// expanded recursively into the same list, so {1,{2,null}} gives 1,2,null.
		for (Object obj : objArray) {
			if (buffer.length() > 0)
				buffer.append(",");
			if (obj == null)
				buffer.append(NULL);
			else if (obj.getClass().isArray())
				buffer.append(getArrayDescription((Object[]) obj));
			else
				buffer.append(obj);
		}
		return buffer.toString();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
	}
}
