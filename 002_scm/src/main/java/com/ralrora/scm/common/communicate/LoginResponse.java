package com.ralrora.scm.common.communicate;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Convenience class for interpreting a login response.
 * 
 * 
 */
public class LoginResponse {

	private SemLoginInfo info;

	List<TopLevelObject> topLevelObjects = new ArrayList<TopLevelObject>();
	
	/**
	 * Class constructor.
	 * 
	 * @param response
	 * @throws CommunicationException
	 */
	public LoginResponse(ResponseObject response) throws CommunicationException {
		// The content is assumed to parse to a SchemaContainer. Absent content gives a
		// NullPointerException at getChildren, and another schema type gives a ClassCastException.
		SchemaContainer container = (SchemaContainer) response.getConfigObjectForElement();

		Vector<AbstractSchema> children = container.getChildren();

		Iterator<AbstractSchema> iter = children.iterator();
		while (iter.hasNext()) {
			AbstractSchema obj = iter.next();

			// If several SemLoginInfo children appear, the last one wins. Children of any other
			// type are ignored.
			if (obj instanceof SemLoginInfo) {
				info = (SemLoginInfo) obj;
			} else if (obj instanceof TopLevelObject) {
				TopLevelObject topLevelObject = (TopLevelObject) obj;
				topLevelObjects.add(topLevelObject);
			}
		}

	}

	/**
	 * Get the SemLoginInfo associated with this response.
	 * 
	 * @return the SemLoginInfo instance
	 */
	public SemLoginInfo getSemLoginInfo() {
		return info;
	}

	/**
	 * Get the TopLevelObjects associated with this response.
	 * 
	 * @return the list of TopLevelObject instances associated with the
	 *         response.
	 */
	public List<TopLevelObject> getTopLevelObjects() {
		// This returns the live list, so changes made by callers show up here.
		return topLevelObjects;
	}
}
