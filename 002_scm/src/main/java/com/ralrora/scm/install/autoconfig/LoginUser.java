/*
 * Login name and password holder that gives LoginUserVO the ConfigurableXMLObject type; both
 * constructors only forward to the superclass.
 */
package com.ralrora.scm.install.autoconfig;

import com.ralrora.scm.common.valueobject.LoginUserVO;

public class LoginUser extends LoginUserVO implements ConfigurableXMLObject {
    
    /**
     * Serial ID
     */
    private static final long serialVersionUID = 3798989763844097111L;

    /**
	 * Empty Constructor
	 *
	 */
	public LoginUser() {
		super();
	}
	
	/**
	 * Constructor
	 * @param username
	 * @param password
	 *
	 */
	public LoginUser(String username, String password) {
		super(username, password);
	}

}
