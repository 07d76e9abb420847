package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.SemServer;

import java.util.HashMap;
import java.util.Map;

/**
 * The servers and enforcer groups of one site, each keyed by id, as read for the site privilege
 * dialog. Both maps are empty until set.
 */
public class SiteMetaDataVO {

	private Map<String, SemServer> semServers = new HashMap<String, SemServer>();

	private Map<String, EnforcerGroup> semEnforcers = new HashMap<String, EnforcerGroup>();

	public Map<String, SemServer> getSemServers() {
		// The map itself is returned, so a caller's puts and removes change this object.
		return semServers;
	}

	public void setSemServers(Map<String, SemServer> semServers) {
		// The given map is kept, not copied; passing null makes the getter return null.
		this.semServers = semServers;
	}

	public Map<String, EnforcerGroup> getSemEnforcers() {
		return semEnforcers;
	}

	public void setSemEnforcers(Map<String, EnforcerGroup> semEnforcers) {
		this.semEnforcers = semEnforcers;
	}
}
