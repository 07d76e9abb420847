/*
 * Loads every trigger row linked to a rule id from HITriggers into a list of holders. The static
 * loader runs a parameterised query, builds one holder per row in result order, and closes its
 * JDBC resources before returning the list. The int constants name the trigger type codes that
 * triggerType can be compared against.
 */
package com.ralrora.scm.migration.convertor.Policy.logicobject;

import com.ralrora.scm.server.db.util.DatabaseUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class HITriggersObj
{
	public static final int REGISTRY = 1;
	public static final int APPLICATION = 2;
	public static final int FILE_AGE = 3;
	public static final int FILE_SIZE = 4;
	public static final int FILE = 5;
	public static final int FILE_CHECKSUM = 6;
	public static final int FILE_VERSION = 7;

	public int triggerType;
	public String keyName;
	public long intValue;
	public String stringValue;
	public int intValue2;

	private HITriggersObj(ResultSet rs) throws Throwable {
		triggerType = rs.getInt("TriggerType");
		keyName = rs.getString("KeyName");
		intValue = rs.getLong("IntValue");
		stringValue = rs.getString("StringValue");
		intValue2 = rs.getInt("IntValue2");
	}

	public static List<HITriggersObj> getHiTriggersObj(Connection source, String ruleId) throws Throwable {
		List<HITriggersObj> triggers = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sql = "SELECT TriggerType,KeyName,IntValue,StringValue,IntValue2 FROM HITriggers WHERE RuleID=?";

			stmt = source.prepareStatement(sql);
			stmt.setString(1, ruleId);
			rs = stmt.executeQuery();
			// Looping until next() returns false collects every match, so a rule with no triggers
			// yields an empty list, not null.
			while (rs.next()) {
				HITriggersObj triggerObj = new HITriggersObj(rs);
				triggers.add(triggerObj);
			}
		}
		finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}

		return triggers;
	}
}
