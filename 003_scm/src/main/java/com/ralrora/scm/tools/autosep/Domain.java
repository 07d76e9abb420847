/*
 * Wraps AdminHandler's domain calls for scripted use: each method catches ConsoleException, prints
 * it and reports failure as null or false. The DomainObject returned by add_domain or get_domain
 * is what the delete, state and administer methods take.
 */
package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.Iterator;
import java.util.List;

public class Domain {
	public DomainObject add_domain(String domain_name, String company_name,
			String contact_list) {
		try {
			return AdminHandler.addDomain(null, domain_name, company_name,
					contact_list);
		} catch (ConsoleException e) {
			e.printStackTrace();
			return null;
		}
	}

	public DomainObject get_domain(String domain_name) {
		try {
			return AdminHandler.getDomainObjByName(domain_name);
		} catch (ConsoleException e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean delete_domain(DomainObject domainobj) {
		try {
			AdminHandler.delDomain(domainobj);
			return true;
		} catch (ConsoleException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The flag is set on the object before the update, so it stays changed locally even if the
	 * update fails.
	 */
	public boolean set_domain_state(DomainObject domainobj, boolean enabled) {
		try {
			domainobj.setEnabled(enabled);
			AdminHandler.updateDomain(domainobj);
			return true;
		} catch (ConsoleException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean administer_domain(DomainObject domainobj) {
		try {
			AdminHandler.switchToDomain(domainobj.getName());
			return true;
		} catch (ConsoleException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Joins names with semicolons and no trailing separator, e.g. domains A and B give "A;B"; an
	 * empty list gives an empty string, not null.
	 */
	public String list_domains() {
		try {
			StringBuilder sb = new StringBuilder();
			List<DomainObject> list = null;
			list = (List<DomainObject>) AdminHandler.getDomainList();
			Iterator<DomainObject> iter = (Iterator<DomainObject>) list
					.iterator();

			while (iter.hasNext()) {
				DomainObject selectedDomain = (DomainObject) iter.next();
				if (sb.length() != 0) {
					sb.append(";");
				}
				sb.append(selectedDomain.getName());
			}
			return sb.toString();
		} catch (ConsoleException e) {
			e.printStackTrace();
			return null;
		}
	}
}
