/*
 * Holds editable copies of the fields of one switch enforcement rule and writes them back only
 * when asked. Unset check values are shown as IGNORE_CHECK, and unset VLAN values are shown as "".
 * getSwitchRule writes a field back only when its copy differs from the value currently in the
 * rule.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.SwitchEnforcementRule;

public class EnforcerSwitchRuleObject extends AbstractUIObject
{
	/**
	 * This check value stands for "not set". getSwitchRule writes it back as null.
	 */
	public static final int IGNORE_CHECK = 3 ;

	private SwitchEnforcementRule rule ;
	private int checkEap ;
	private int checkHi ;
	private int checkProfile ;
	private Integer action ;
	private String vlanId ;
	private String vlanGuid ;

	/**
	 * The working copies are read from the rule once, here. Edits made to the rule afterwards are
	 * not seen by the getters.
	 */
	public EnforcerSwitchRuleObject( SwitchEnforcementRule rule )
	{
		this.rule = rule ;
		checkEap = initializeCheckEap() ;
		checkHi = initializeCheckHi() ;
		checkProfile = initializeCheckProfile() ;
		action = initializeAction() ;
		vlanId = initializeVlanId() ;
		vlanGuid = initializeVlanGuid() ;
	}

	public static EnforcerSwitchRuleObject newInstance()
	{
		return new EnforcerSwitchRuleObject( new SwitchEnforcementRule() ) ;
	}

	/**
	 * Each field is compared with what the rule holds now and written only when it differs, so
	 * fields left unchanged keep their null or stored value. For example, with checkEap set to
	 * IGNORE_CHECK while the rule holds 1, checkEap is cleared to null.
	 */
	protected SwitchEnforcementRule getSwitchRule()
	{
		if ( checkEap != initializeCheckEap() )
		{
			Integer result = ( checkEap == IGNORE_CHECK ) ? null : Integer.valueOf( checkEap ) ;
			rule.setOptCheckEap( result ) ;
		}

		if ( checkHi != initializeCheckHi() )
		{
			Integer result = ( checkHi == IGNORE_CHECK ) ? null : Integer.valueOf( checkHi ) ;
			rule.setOptCheckHi( result ) ;
		}

		if ( checkProfile != initializeCheckProfile() )
		{
			Integer result = ( checkProfile == IGNORE_CHECK ) ? null : Integer.valueOf( checkProfile ) ;
			rule.setOptCheckProfile( result ) ;
		}

		if ( !action.equals( initializeAction() ) )
		{
			rule.setAction(action) ;
		}

		// An empty VLAN id clears the field. Any other text must parse as an int, or
		// Integer.valueOf throws NumberFormatException.
		if ( !vlanId.equals( initializeVlanId() ) )
		{
			Integer id = vlanId.length() == 0
						 ? null : Integer.valueOf( vlanId ) ;
			rule.setOptVlanId( id ) ;
		}

		if ( !vlanGuid.equals( initializeVlanGuid() ) )
		{
			rule.setOptVlanGuid( vlanGuid ) ;
		}

		return rule ;
	}

	private int initializeCheckEap()
	{
		Integer check = rule.getOptCheckEap() ;
		if ( check == null )
		{
			return IGNORE_CHECK ;
		}

		return check.intValue() ;
	}

	private int initializeCheckHi()
	{
		Integer check = rule.getOptCheckHi() ;
		if ( check == null )
		{
			return IGNORE_CHECK ;
		}

		return check.intValue() ;
	}

	private int initializeCheckProfile()
	{
		Integer check = rule.getOptCheckProfile() ;
		if ( check == null )
		{
			return IGNORE_CHECK ;
		}

		return check.intValue() ;
	}

	private Integer initializeAction()
	{
		return rule.getAction() ;
	}

	private String initializeVlanId()
	{
		Integer vlanId = rule.getOptVlanId() ;
		return ( vlanId == null ) ? "" : vlanId.toString() ;
	}

	private String initializeVlanGuid()
	{
		String vlanGuid = rule.getOptVlanGuid() ;
		return ( vlanGuid == null ) ? "" : vlanGuid ;
	}

	public int getCheckEap()
	{
		return checkEap ;
	}

	public int getCheckHi()
	{
		return checkHi ;
	}

	public int getCheckProfile()
	{
		return checkProfile ;
	}

	public Integer getAction()
	{
		return action;
	}

	public String getVlanId()
	{
		return vlanId ;
	}

	public String getVlanGuid()
	{
		return vlanGuid ;
	}

	public void setCheckEap( int check )
	{
		checkEap = check ;
	}

	public void setCheckHi( int check )
	{
		checkHi = check ;
	}

	public void setCheckProfile( int check )
	{
		checkProfile = check ;
	}

	public void setAction( Integer action )
	{
		this.action = action ;
	}

	public void setVlanId( String vlanId )
	{
		this.vlanId = vlanId ;
	}

	public void setVlanGuid( String guid )
	{
		this.vlanGuid = guid ;
	}

	/**
	 * Compares only the working copies, so it reflects edits that getSwitchRule has not yet
	 * written back.
	 */
	public boolean isSameCheckSetting( int checkEap, int checkHi, int checkProfile )
	{
		return ( this.checkEap == checkEap )
			   && ( this.checkHi == checkHi )
			   && ( this.checkProfile == checkProfile ) ;
	}
}
