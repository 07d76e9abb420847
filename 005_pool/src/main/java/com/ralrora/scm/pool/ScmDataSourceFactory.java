package com.ralrora.scm.pool;

import com.ralrora.scm.util.Utility;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

/**
 * Factory of the container's jdbc/metadatabase resource, as the installer, the database
 * properties tool and the upgrade write it into the container's configuration (driverClassName,
 * url, username, and the password in the program's encrypted form): decrypts the password and
 * hands the resource on to the container's own connection pool factory.
 */
public class ScmDataSourceFactory implements ObjectFactory {

	/** The pool factories of the containers, newest first. */
	private static final String[] POOL_FACTORIES = {
		"org.apache.tomcat.dbcp.dbcp2.BasicDataSourceFactory",
		"org.apache.tomcat.dbcp.dbcp.BasicDataSourceFactory",
		"org.apache.commons.dbcp.BasicDataSourceFactory"};

	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment)
			throws Exception {
		// Returning null tells JNDI that this factory cannot build the object, so other factories
		// may be tried.
		if (!(obj instanceof Reference)) {
			return null;
		}
		Reference ref = (Reference) obj;
		// The copy gets the decrypted password, and the reference passed in keeps its stored
		// value.
		Reference plain = new Reference(ref.getClassName(), ref.getFactoryClassName(), ref.getFactoryClassLocation());
		for (Enumeration<RefAddr> e = ref.getAll(); e.hasMoreElements();) {
			RefAddr addr = e.nextElement();
			// The password address type is matched in any case. An address with null content is
			// copied unchanged.
			if ("password".equalsIgnoreCase(addr.getType()) && addr.getContent() != null) {
				// a value in none of the program's encrypted forms is taken as it is
				String password = Utility.decryptDBPassword(addr.getContent().toString());
				if (password != null) {
					addr = new StringRefAddr(addr.getType(), password);
				}
			}
			plain.add(addr);
		}
		// The container's pool reads the driver, url and username from the copied reference as
		// they were written.
		return poolFactory().getObjectInstance(plain, name, nameCtx, environment);
	}

	private static ObjectFactory poolFactory() throws NamingException {
		// The first factory class that loads and instantiates wins, so the order of the array
		// decides which pool is used.
		for (String className : POOL_FACTORIES) {
			try {
				return (ObjectFactory) Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				// not this container's pool
			}
		}
		// None of the listed pool factories could be loaded or created.
		throw new NamingException("No connection pool factory of the container found");
	}
}
