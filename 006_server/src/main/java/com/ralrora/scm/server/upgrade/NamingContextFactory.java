/*
 * Hands out one shared NamingContext, created once in a static field, as the initial context for
 * every request, whatever environment table is passed.
 */
package com.ralrora.scm.server.upgrade;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class NamingContextFactory implements InitialContextFactory
{
	private static NamingContext context = new NamingContext();

	/**
	 * Creates an initial context.
	 */
	public Context getInitialContext(Hashtable hash)
	  throws NamingException
	{
	  return context;
	}
}
