/*
 * Dropdown item carrying one operating-system string, used both as the displayed name and as the
 * value matched in SQL criteria. prepareSqlQueryCriteria turns it into a single parameterized
 * condition and appends the matching parameter to the caller's list.
 */
package com.ralrora.scm.util.query;

import com.ralrora.scm.common.configobject.rpc.SqlParameter;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.Utility;

import java.util.List;

/**
 * AgentOperatingSystemTypeItem represents the item of the combobox which is used
 * to select the operating system of the agent.
 * 
 * 
 */
public class AgentOperatingSystemTypeItem extends DropdownItem {

	private static final String COL = "SEM_COMPUTER.OPERATION_SYSTEM";
	private static final String COL1 = "COMPUTER.OPERATION_SYSTEM";

	private String operation_system_value;

	/**
	 * Uses the same string for the display name and the value.
	 */
	public static AgentOperatingSystemTypeItem getAgentOperatingSystemTypeItem(
			String operation_system_value) {
		return new AgentOperatingSystemTypeItem(operation_system_value,
				operation_system_value);
	}

	/**
	 * Construct a AgentOperatingSystemTypeItem with given name and operating
	 * system value
	 * 
	 */
	public AgentOperatingSystemTypeItem(String name,
			String operation_system_value) {
		super(name, operation_system_value);
		this.operation_system_value = operation_system_value;
	}

	public String getOsString() {
		return operation_system_value;
	}

	public String prepareSqlQueryCriteria(String operator,
			List<SqlParameter> parameters, int queryType)
			throws BadFormatException {
		// Only the exact, case-sensitive strings =, != and LIKE pass; null or anything else
		// throws.
		if (operator == null
				|| (!operator.equals("=") && !operator.equals("!=") && !operator
						.equals("LIKE"))) {
			throw new BadFormatException(
					"Operating System column does not support the operator:"
							+ operator);
		}

		StringBuffer query = new StringBuffer(64);

		operator = operator.trim();

		SqlParameter para = null;

		String p_sql_statement = null;

		String col = "";

		// Query types 800, 900 and 1000 use the SEM_COMPUTER column; any other type uses COMPUTER.
		if ((queryType == 800)
				|| (queryType == 900)
				|| (queryType == 1000)) {
			col = COL;
		} else {
			col = COL1;
		}

		// For example, value Windows with LIKE and type 900 gives "SEM_COMPUTER.OPERATION_SYSTEM
		// LIKE ?" with parameter %Windows%. Value Windows with = and type 1 gives
		// "rtrim(ltrim(COMPUTER.OPERATION_SYSTEM)) = ?" with parameter Windows.
		if (operator.equals("LIKE")) {
			p_sql_statement = "%" + operation_system_value + "%";
		} else {
			p_sql_statement = operation_system_value;

			col = "rtrim(ltrim(" + col + "))";
		}

		para = Utility.createSqlParameter(COL,
				Integer.valueOf(24), operator,
				p_sql_statement);

		query.append(col).append(" ").append(operator).append(" ?");

		// One ? is emitted and one parameter appended, so the caller's list order must follow the
		// order in which the returned fragments are joined.
		parameters.add(para);

		return query.toString();
	}

	public String getQueryName() {
		return COL;
	}
}
