/*
 * Maps one row of a rules query into public fields. Unlike the neighbouring holders it runs no
 * query itself, so the caller owns the ResultSet, must position it on a row first, and must close
 * it.
 */
package com.ralrora.scm.migration.convertor.Policy.logicobject;

import java.sql.ResultSet;

public class HIRulesObj {
	
	public String ruleId;
	public int appSetId;
	public String name;
	public String description;
	public int enabled;
	public int ruleType;
	public String osSet;
	public int ignoreResult;
	public int waitBeforeCheck;
	public long waitTime;
	
	public HIRulesObj(ResultSet rs) throws Throwable {
		
		ruleId = rs.getString("ID");
		appSetId = rs.getInt("AppSetID");
		name = rs.getString("Name");
		description = rs.getString("Description");
		enabled = rs.getInt("Enabled");
		ruleType = rs.getInt("RuleType");
		osSet = rs.getString("OSSet");
		ignoreResult = rs.getInt("IgnoreResult");		
		waitBeforeCheck = rs.getInt("WaitBeforeCheck");
		// waitTime is filled from the ReservedInt1 column, read as a long.
		waitTime = rs.getLong("ReservedInt1");
	}
}
