package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.schema.CentralLuServer;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.TableRow;

/**
 * CentralLuServerObject class.
 */
public class CentralLuServerObject extends AbstractUIObject
	implements TableRow
{
	private CentralLuServer luServer;

	// construct an empty one, need to set name/protocol/url in the dialog
	public CentralLuServerObject()
	{
		// The new schema object starts with an empty name and URL and HTTP as the protocol, so the
		// getters never return null for those fields before the dialog fills them in.
		luServer = createCentralLuServer();
	}

	// for an existed one
	public CentralLuServerObject(CentralLuServer luServer)
	{
		this.luServer = luServer;
	}

	public CentralLuServer getSchemaObject()
	{
		return luServer;
	}

	// start implementation for TableRow interface
	// return the value for each field
	public Object getValueAt( int index )
	{
		// Column 0 shows the name and any other index falls through to the URL, so the table has
		// two columns here.
		switch (index) {
            case 0: return luServer.getName();
            default: return luServer.getURL();
        }
	}

	public Class<String> getValueTypeAt( int index )
	{
		 switch (index) {
            case 0: return String.class;
            default: return String.class;
        }
	}

	// editing through the table is not supported
	public void setValueAt( Object obj, int index )
	{
	}
	
	// end TableRow interface

	

	public String getName()
	{
		return luServer.getName();
	}

	public String getDescription()
	{
		return luServer.getOptDescription();
	}

	public String getURL()
	{
		return luServer.getURL();
	}

	public String getUserName()
	{
		return luServer.getOptUserName();
	}

	public String getPassword()
	{
		return luServer.getOptPassword();
	}

	public Integer getProtocol()
	{
		return luServer.getProtocol();
	}

	public void setName( String name )
	{
		// The setter writes only when the value differs; a null argument throws here because
		// equals is called on it.
		if (!name.equals(getName())) {
			luServer.setName(name);
		}
	}

	public void setDescription( String desc )
	{
		luServer.setOptDescription(desc);
	}

	public void setURL( String url )
	{
		if (!url.equals(getURL())) {
			luServer.setURL(url);
		}
	}

	public void setUserName( String userName )
	{
		// A null user name throws, and so does a stored null optional value when a non-null name
		// is compared against it only on the argument side.
		if (!userName.equals(getUserName())) {
			luServer.setOptUserName(userName);
		}
	}

	public void setPassword( String passwd )
	{
		if (!passwd.equals(getPassword())) {
			luServer.setOptPassword(passwd);
		}
	}

	public void setProtocol( Integer protocol )
	{
		luServer.setProtocol(protocol);
	}

	// create an empty luServer . all data need to be filled in from Dialog
	private CentralLuServer createCentralLuServer()
	{
		CentralLuServer server = new CentralLuServer();
        server.setName("");
        server.setProtocol(CentralLuServer.HTTP);
        server.setURL("");
		return server;
	}
}
