/*
 * Orders firewall rules by the RuleOrder values from SecurityRuleOrder, looking up each rule's old
 * id from its current id. putFwId and putNewFwId fill that mapping and must run before any sort;
 * rules with a known order come first, ascending.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.migration.Log.MigrationLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class FwRuleComparator implements Comparator<FirewallRule> {

	private static FwRuleComparator ruleComparator = null;
	
	private Map<String, Integer> orderTable = new HashMap<String, Integer>();
	private Map<String, String> fwRuleIdMap = new HashMap<String, String>();
	private Map<String, String> oldFwRuleIdMap = new HashMap<String, String>();
	
	public static FwRuleComparator getInstance(Connection scConnection) {
		if (ruleComparator == null) {
			ruleComparator = new FwRuleComparator(scConnection);
		}
		
		return ruleComparator;
	}
	public FwRuleComparator(Connection scConnection) {
		try {
			Statement stmt = scConnection.createStatement();
			
			ResultSet rs = stmt.executeQuery("select RuleID, RuleOrder from SecurityRuleOrder");
			while (rs.next()) {
				String ruleId = rs.getString(1);
				int order = rs.getInt(2);
				// Only the first order seen for a RuleID is kept.
				if (orderTable.get(ruleId) == null) {
					orderTable.put(ruleId, Integer.valueOf(order));
				}
			}
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			MigrationLog.logAndAbort(e);
		}
	}
	
	/**
	 * Records the pairing in both directions, so getNewRuleId can map an old id back.
	 */
	public void putFwId(String newId, String oldId) {
		if (newId == null || oldId == null)
			return;
		
		fwRuleIdMap.put(newId, oldId);
		oldFwRuleIdMap.put(oldId, newId);
	}
	
	public void putNewFwId(String newFwRuleId, String oldFwRuleId) {
		if (newFwRuleId == null || oldFwRuleId == null)
			return;
		
		// Chains a newer id to the old id of an earlier new id: after putFwId("n1","o1"),
		// putNewFwId("n2","n1") maps n2 to o1.
		String oldId = fwRuleIdMap.get(oldFwRuleId);
		fwRuleIdMap.put(newFwRuleId, oldId);
	}
	
	@Override
	public int compare(FirewallRule rule1, FirewallRule rule2) {
		String oldRuleId1 = fwRuleIdMap.get(rule1.getId());
		String oldRuleId2 = fwRuleIdMap.get(rule2.getId());
		Integer order1 = orderTable.get(oldRuleId1);
		Integer order2 = orderTable.get(oldRuleId2);
		// Rules without an order sort after ordered ones and tie among themselves; orders 5 and 2
		// give a positive result, so the rule with 2 comes first.
		if (order1 == null) {
			if (order2 == null)
				return 0;
			else
				return 1;
		}
		
		if (order2 == null)
			return - 1;
		
		return order1.compareTo(order2);
	}

	public String getNewRuleId(String oldId) {
		return oldFwRuleIdMap.get(oldId);
	}
}
