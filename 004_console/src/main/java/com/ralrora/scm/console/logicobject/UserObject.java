/*
 * Represents a user entry as a console table row backed by the SemClient record inherited from
 * ClientObject. The two building constructors fill a new record with a fresh GUID and the current
 * domain. They use server time for both creation time and timestamp, set policy mode 0, and zero
 * the creator, USN and deleted flag. importMode chooses the column layout. MODE_NORMAL defers to
 * ClientObject, while any other mode shows name, domain name and full name in columns 0 to 2.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.util.GUIDGenerator;

import javax.swing.Icon;

public class UserObject extends ClientObject
{
	// this class is for both domain user and local user.
	public static final int POLICY_MODE_INT = 0;
	/**
	 * Boxed form of POLICY_MODE_INT, passed by the constructors to setOptPolicyMode.
	 */
	public static final Integer POLICY_MODE = POLICY_MODE_INT;
	
	public static final int MODE_NORMAL = 0;
	public static final int MODE_IMPORT_FROM_DOMAIN = 1;
	public static final int MODE_IMPORT_FROM_LDAP = 2;
	
	public static final int IMPORT_LDAP_LOGON_NAME = 0;
	public static final int IMPORT_LDAP_DOMAIN_NAME = 1;
	public static final int IMPORT_LDAP_FULL_NAME = 2;
	
	/**
	 * Any value other than MODE_NORMAL switches setValueAt, getValueAt and getValueTypeAt to the
	 * three-column import layout.
	 */
	private int importMode = MODE_NORMAL;

	public UserObject()
	{
		super();
		client = new SemClient();
		client.setClientId(new GUIDGenerator().getGUIDString());
		client.setOptDomainId(Manager.getCurrentDomainId());
		client.setOptCreationTime(TimeUtil.getServerTime());
		client.setOptCreator(0);
		client.setOptPolicyMode(POLICY_MODE);
		client.setTimeStamp(TimeUtil.getServerTime());
		client.setUSN(0L);
		client.setDeleted(0);
	}
	
	public UserObject(String groupId, String userName, String fullName, String domainName)
	{
		super();
		client = new SemClient();
		client.setClientId(new GUIDGenerator().getGUIDString());
		client.setOptDomainId(Manager.getCurrentDomainId());
		client.setOptGroupId(groupId);
		client.setOptUserName(userName);
		client.setOptFullName(fullName);
		client.setOptUserDomainName(domainName);
		client.setOptCreationTime(TimeUtil.getServerTime());
		client.setOptCreator(0);
		client.setOptPolicyMode(POLICY_MODE);
		client.setTimeStamp(TimeUtil.getServerTime());
		client.setUSN(0L);
		client.setDeleted(0);
	}

	/**
	 * Wraps an existing record as it is, without the defaults the other constructors write;
	 * importMode stays MODE_NORMAL.
	 */
	public UserObject(SemClient client)
	{
		super();
		this.client = client;
	}
	
	public int getImportMode() {
		return importMode;
	}
	
	/**
	 * Replaces the backing record without touching importMode.
	 */
	public void setSemClient(SemClient client) {
		this.client = client;
	}
	public void setImportMode(int mode) {
		this.importMode = mode;
	}

	public String getName()
	{
		return getUserName();
	}
	
	public void setName(String string)
	{
		setUserName(string);
	}
	
	public String getDomainName()
	{
		return getUserDomainName();
	}
	
	public void setDomainName(String value)
	{
		setUserDomainName(value);
	}
	
	/**
	 * The login name is stored in the record's computer name field.
	 */
	public String getLoginName()
	{
		return getComputerName();
	}
	
	public void setLoginName(String value)
	{
		setComputerName(value);
	}

	// 0 - user
	// 1 - machine
	public int getMode()
	{
		return 0;	
	}
	
	/**
	 * The local and remote-server online states share userOnIcon; only the remote-site state has
	 * its own icon.
	 */
	public Icon getOnlineIconForLocal()
		{ return ConsoleMain.userOnIcon; }
	
	public Icon getOnlineIconForRemoteServer()
		{ return ConsoleMain.userOnIcon; }
	
	public Icon getOnlineIconForRemoteSite()
		{ return ConsoleMain.userOnRemoteIcon; }
	
	public Icon getOfflineIcon()
		{ return ConsoleMain.userIcon; }
	
	public Icon getInstallErrorIcon()
		{ return ConsoleMain.installErrorIcon; }
	
	/**
	 * In the import layout each value is cast. Column 0 must be a JLabelData, whose text becomes
	 * the name, and columns 1 and 2 must be Strings; other columns are ignored.
	 */
	public void setValueAt(Object aValue, int columnIndex)
	{
		if (importMode == MODE_NORMAL) {
			super.setValueAt(aValue, columnIndex);
		} else {
			switch (columnIndex)
			{
				case 0:
					this.setName(((JLabelData)aValue).getText());
					break;
				case 1:
					this.setDomainName((String)aValue);
				break;
				case 2:
					this.setFullName((String)aValue);
					break;
			}
		}
	}
	
	public Object getValueAt(int i)
	{
		if (importMode == MODE_NORMAL) {
			return super.getValueAt(i);
		} else {
			switch (i)
			{
				case 0:
					// The import layout always pairs the name with the offline icon, whatever the
					// online state.
					return new JLabelData(this.getName(), this.getOfflineIcon());
				case 1:
					return this.getDomainName();
				case 2:
					return this.getFullName();
				default:
					return null;
			}
		}
	}
	
	/**
	 * Matches what getValueAt returns in the import layout, with null for columns outside 0 to 2.
	 */
	public Class<?> getValueTypeAt(int i)
	{
		if (importMode == MODE_NORMAL) {
			return super.getValueTypeAt(i);
		} else {
			switch (i)
			{
				case 0:
					return JLabelData.class;
				case 1:
					return String.class;
				case 2:
					return String.class;
				default:
					return null;
			}
		}
	}
}
