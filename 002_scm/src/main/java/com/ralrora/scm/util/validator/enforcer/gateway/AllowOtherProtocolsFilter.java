package com.ralrora.scm.util.validator.enforcer.gateway;

import com.ralrora.scm.util.validator.network.IpValidationException;
import com.ralrora.scm.util.validator.network.UnsupportedEthernetProtocolException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Allow Other Protocols Filter:
 * 
 * The filter string consists of statements separated by semicolons. Each
 * statement starts with {allow} or {block}, followed by parameters separated
 * by commas. A parameter is one of: <br>
 * an Ethernet protocol, e.g. 0x0800 or 802.3 <br>
 * a protocol range, e.g. 0x0800 - 0x0811 <br>
 * a Multicast IP address <br>
 * a Multicast IP address range, e.g. 232.0.1.1 - 232.0.1.255 <br>
 * a Multicast network with netmask, e.g. 232.1.1.0/255.255.255.0 <br>
 * 
 * The consolidated filter string must not be longer than
 * {@link #MAXIMAL_LENGTH} characters.
 * 
 */
public class AllowOtherProtocolsFilter {
	/**
	 * The maximal length of the filter.
	 */
	public static final int MAXIMAL_LENGTH = 511;
	/**
	 * The statements of this filter.
	 */
	private List<FilterStatement> statements = new ArrayList<FilterStatement>();
	
	/**
	 * Construct the AllowOtherProtocolsFilter by the filter string.
	 * 
	 * @param filter
	 *     the filter string.
	 * @throws InvalidAllowOtherProtocolsFilterException 
	 *     the filter is invalid or too long
	 * @throws UnsupportedEthernetProtocolException 
	 * 	   unsupported Ethernet Protocol
	 * @throws IpValidationException 
	 * 	   IP validation error
	 */
	public AllowOtherProtocolsFilter(String filter) throws InvalidAllowOtherProtocolsFilterException, IpValidationException, UnsupportedEthernetProtocolException {
		// A null filter leaves the statement list empty and skips the length check. A blank one
		// skips parsing but is still measured, as the empty string.
		if (filter == null) {
			return;
		} else if (!"".equals(filter.trim())) {
		    parse(filter);
		}
		
		// The length is measured after toString() merges all allow statements into one and all
		// block statements into another, so the input's own spacing does not count. Exactly 511
		// characters passes.
		String consolidateFiltar = toString();
		if (consolidateFiltar.trim().length() > MAXIMAL_LENGTH) {
			throw new MaximalFilterSizeExcitedException("Filter size is " + consolidateFiltar.trim().length() + ", which is more" +
					" than maximum of " + MAXIMAL_LENGTH + " characters.");
		}
	}
	
	/**
	 * Parses the Allow Other Protocols filter string as a list of Filter statements.
	 * @param filter
	 * 		Allow Other Protocols filter string with statements separated
	 * 		by semicolons.
	 * @throws InvalidAllowOtherProtocolsFilterException 
	 *      a statement is invalid
	 * @throws UnsupportedEthernetProtocolException 
	 * 	    unsupported Ethernet Protocol
	 * @throws IpValidationException 
	 * 	    IP validation error
	 */
	private void parse(String filter) throws InvalidAllowOtherProtocolsFilterException, IpValidationException, UnsupportedEthernetProtocolException {
		// Split drops trailing empty strings, so a final ";" is ignored. ";;" yields an empty
		// statement that FilterStatement rejects with MISSING_PARAMETER. Any invalid statement
		// aborts the whole constructor.
		String[] statementStrings = filter.split("\\;");
		for (int i= 0; i < statementStrings.length; i++) {
			statements.add(new FilterStatement(statementStrings[i]));
		}
	}
	
	/**
	 * Returns the list of the statements of this filter.
	 *
	 * @return list of statements
	 */
	public List<FilterStatement> getStatements() {
		// This is a new list, but the FilterStatement objects in it are shared.
		List<FilterStatement> clones = new ArrayList<FilterStatement>();
		clones.addAll(statements);
		return clones;
	}
	
	/**
	 * Removes the statement at the given order number.
	 * 
	 * @param order	position of the statement
	 * @return	true if delete successful, false otherwise
	 */
	public boolean removeStatement(int order) {
		// List.remove(int) throws IndexOutOfBoundsException for a bad index instead of returning
		// false.
		Object obj = statements.remove(order);
		if (obj != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Removes the statement of the filter.
	 * 
	 * @param statement	statement to be removed
	 * @return	true if delete successful, false otherwise
	 */
	public boolean removeStatement(FilterStatement statement) {
		if (statement == null) {
			return false;
		}
		
		// FilterStatement does not override equals, so only the same instance is removed.
		return statements.remove(statement);
	}
	
	/**
	 * Adds the statement in String format to the filter.
	 * String should have correct format.
	 * 
	 * @param statement the statement to be added
	 * @throws InvalidAllowOtherProtocolsFilterException 
	 * 			the statement is invalid
	 * @throws UnsupportedEthernetProtocolException 
	 * 			Unsupported Ethernet Protocol
	 * @throws IpValidationException 
	 * 			IP validation error
	 */
	public void addStatement(String statement) throws InvalidAllowOtherProtocolsFilterException, IpValidationException, UnsupportedEthernetProtocolException {
		// validate throws for an invalid statement before the list is touched. A second
		// FilterStatement is then parsed for storage.
		if (statements.contains(FilterStatement.validate(statement))) {
			return;
		}
		statements.add(new FilterStatement(statement));
	}
	
	/**
	 * Adds the statement in Object format to the filter.
	 * 
	 * @param statement the statement to be added
	 * @throws InvalidAllowOtherProtocolsFilterException 
	 * 			the statement is invalid
	 */
	public void addStatement(FilterStatement statement) throws InvalidAllowOtherProtocolsFilterException {
		// This is an identity check, since FilterStatement has no equals of its own.
		if (statements.contains(statement)) {
			return;
		}
		statements.add(statement);
	}

	/**
	 * Returns the filter string: all allow statements joined into one allow
	 * statement, followed by "; " and all block statements joined into one
	 * block statement.
	 * 
	 * @return    the string representing this filter
	 */
	public String toString() {
		// Allow statements come first, and "; " appears only when both kinds exist. Statement
		// order within each kind is kept.
		StringBuffer buffer = new StringBuffer();

		List<FilterStatement> allows = getStatementsByType(FilterStatement.ALLOW);
		List<FilterStatement> blocks = getStatementsByType(FilterStatement.BLOCK);

		if (allows.size() > 0) {
			buffer.append(FilterStatement.ALLOW).append(" "); 
			buffer.append(buildStatement(allows));
		}
		
		if (blocks.size() > 0) {
			if (allows.size() > 0) {
				buffer.append("; ");
			}
			buffer.append(FilterStatement.BLOCK).append(" ");
			buffer.append(buildStatement(blocks));
		}
		
		return buffer.toString();
	}
	
	/**
	 * Builds String representaion of the list of statements of same type.
	 * 
	 * @param statements
	 * 		list of statements
	 * @return
	 * 		String representaion of the list of statements.
	 */
	private String buildStatement(List<FilterStatement> statements) {
		StringBuffer buffer = new StringBuffer();
		// Joins with ", " and adds no trailing separator. An empty list gives "".
		for (Iterator<FilterStatement> iter = statements.iterator(); iter.hasNext();) {
			FilterStatement element = iter.next();
			buffer.append(element.toStringWithoutType());
			if (iter.hasNext()) {
				buffer.append(", ");
			}
		}
			
		return buffer.toString();
	}
	
	/**
	 * Selects the list of the statements of the certain type.
	 * 
	 * @param type	type of the statements to be selected: ALLOW or BLOCK
	 * @return list of the statements of the certain type
	 */
	private List<FilterStatement> getStatementsByType(String type) {		
		List<FilterStatement> statementsByType = new ArrayList<FilterStatement>();
		for (Iterator<FilterStatement> iter = statements.iterator(); iter.hasNext();) {
			FilterStatement element = iter.next();
			// Every stored statement has type ALLOW or BLOCK, because the constructor throws
			// otherwise.
			if (type.equals(element.getType())) {
				statementsByType.add(element);
			}
		} 
		return statementsByType;
	}
}
