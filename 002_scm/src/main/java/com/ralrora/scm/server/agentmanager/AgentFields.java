/*
 * Holds agent-related string values keyed by the Fields enum in a HashMap; a field never set reads
 * back as null.
 */
package com.ralrora.scm.server.agentmanager;

import java.util.HashMap;

public class AgentFields {

	private HashMap<Fields, String> m_hashMap = new HashMap<Fields, String>();

	public String getData(Fields field) {
		return m_hashMap.get(field);
	}

	public void setData(Fields key, String value) {
		m_hashMap.put(key, value);
	}

	public enum Fields { AGENT_ID, GROUP_ID, LAST_SERVER_ID, LAST_SITE_ID, CURRENT_CLIENT_ID };
}
