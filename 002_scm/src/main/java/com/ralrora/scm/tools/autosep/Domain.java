/*
 * Wraps AdminHandler domain calls, printing any ConsoleException and returning null or false in
 * its place. The methods work on DomainObject values obtained from add_domain or get_domain.
 */
package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.logicobject.DomainObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.Iterator;
import java.util.List;

public class Domain {
	   /**
	    * Passes null as the first handler argument; null comes back on failure.
	    */
	   public DomainObject add_domain(String domain_name, String company_name, String contact_list) {
		    try {
				return AdminHandler.addDomain(null, domain_name, company_name, contact_list);
			} catch (ConsoleException e) {
				e.printStackTrace();
			}
			return null;
	       }

	       public DomainObject get_domain(String domain_name) {
	           try {
				return AdminHandler.getDomainObjByName(domain_name);
			} catch (ConsoleException e) {
				e.printStackTrace();
			}
			return null;
	       }

	       public boolean delete_domain(DomainObject admindomain_object) {
	           try {
			AdminHandler.delDomain(admindomain_object);
		} catch (ConsoleException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	       }

	       /**
	        * The flag is set on the object before the update. If the update fails, the local
	        * object already holds the new state and the method returns false.
	        */
	       public boolean set_domain_state(DomainObject admindomain_object,boolean admindomain_state) {
	           try {
			admindomain_object.setEnabled(admindomain_state);
			AdminHandler.updateDomain(admindomain_object);
		} catch (ConsoleException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	       }

	       /**
	        * Switches the session to the domain by its name alone.
	        */
	       public boolean administer_domain(DomainObject admindomain_object) {
	           try {
			AdminHandler.switchToDomain(admindomain_object.getName());
		} catch (ConsoleException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	       }

	       /**
	        * A semicolon goes only between names, so three domains give "a;b;c". An empty list
	        * gives an empty string and a failure gives null.
	        */
	       public String list_domains() {
	           StringBuilder sb = new StringBuilder();
	           try {
		       List<DomainObject> vec = (List<DomainObject>)AdminHandler.getDomainList();
		       Iterator<DomainObject> iter = vec.iterator();
		       while (iter.hasNext()) {
			   DomainObject o = iter.next();
			   if (sb.length() != 0) {
			       sb.append(";");
			   }
			   sb.append(o.getName());
		       }
	           } catch (ConsoleException e) {
		       e.printStackTrace();
		       return null;
	           }
	           return sb.toString();
	       }
	
	   }
