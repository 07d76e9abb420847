package com.ralrora.scm.install.util;

import java.util.Properties;

public interface DBConfigTask
{
	/**
	 * Creates the database described by the given properties.
	 * @throws Exception if the database could not be created
	 */
	public void createDB(Properties props) throws Exception;
}
