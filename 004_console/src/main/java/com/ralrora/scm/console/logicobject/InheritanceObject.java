package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.Inheritance;

public class InheritanceObject {
	/**
	 * Marker strings for following the parent's setting or keeping a local one.
	 */
	public final static String USE_PARENT = "USE_PARENT";
	public final static String USE_LOCAL = "USE_LOCAL"; 

	/** The wrapped inheritance */
	private Inheritance inheritance= null;

    /**
     * Constructor.
     * @param inheritance the inheritance to wrap
     */
	public InheritanceObject(Inheritance inheritance) {
		// Holds the given reference as is; null is accepted.
		this.inheritance= inheritance;
	}

    /**
     * Get the inheritance
     * @return the inheritance 
     */
	public Inheritance getInheritance() {
		return inheritance;
	}
}
