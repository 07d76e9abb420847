package com.ralrora.scm.util.validator.enforcer.gateway;

import com.ralrora.scm.util.validator.network.EthernetProtocol;
import com.ralrora.scm.util.validator.network.IpValidationException;
import com.ralrora.scm.util.validator.network.MulticastIP4NetworkAddress;
import com.ralrora.scm.util.validator.network.MulticastIp4Address;
import com.ralrora.scm.util.validator.network.Netmask;
import com.ralrora.scm.util.validator.network.UnsupportedEthernetProtocolException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * One allow or block statement of the Allow Other Protocols filter, with its
 * protocols, protocol ranges, multicast addresses, multicast address ranges
 * and multicast networks.
 * 
 */
public class FilterStatement {
	/** Message Id of the invalid statement. */
	public static final String MISSING_PARAMETER = "EnforcerAdvancedPanel.msg.InvalidStatementParameter.missingParameter";
	
	/** Message Id of the multicast setting. */
	public static final String MULTICAST_RANGE_LOWER_BORDER_MISSING = "EnforcerAdvancedPanel.msg.InvalidStatementParameter.multicastAddressRange.lowerBorderMissing";
	/** Message Id of the multicast setting. */
	public static final String MULTICAST_RANGE_UPPER_BORDER_MISSING = "EnforcerAdvancedPanel.msg.InvalidStatementParameter.multicastAddressRange.upperBorderMissing";
	/** Message Id of the multicast setting. */
	public static final String MULTICAST_RANGE_BORDER_INCORRECT = "EnforcerAdvancedPanel.msg.InvalidStatementParameter.multicastAddressRange.incorrectBorders";
	/** Message Id of the multicast setting. */
	public static final String MULTICAST_RANGE_MISSING = "EnforcerAdvancedPanel.msg.InvalidStatementParameter.multicastAddressRange.rangeMissing";
	/** Message Id of the multicast setting. */
	public static final String MULTICAST_RANGE_NUMBER_OF_PARTS = "EnforcerAdvancedPanel.msg.InvalidStatementParameter.multicastAddressRange.numberOfParts";
	
	/** Message Id of the protocol range setting. */
	public static final String PROTOCOL_RANGE_LOWER_BORDER_MISSING = "EnforcerAdvancedPanel.msg.InvalidStatementParameter.protocolRange.lowerBorderMissing";
	/** Message Id of the protocol range setting. */
	public static final String PROTOCOL_RANGE_UPPER_BORDER_MISSING = "EnforcerAdvancedPanel.msg.InvalidStatementParameter.protocolRange.upperBorderMissing";
	/** Message Id of the protocol range setting. */
	public static final String PROTOCOL_RANGE_BORDER_INCORRECT = "EnforcerAdvancedPanel.msg.InvalidStatementParameter.protocolRange.incorrectBorders";
	/** Message Id of the protocol range setting. */
	public static final String PROTOCOL_RANGE_MISSING = "EnforcerAdvancedPanel.msg.InvalidStatementParameter.protocolRange.rangeMissing";
	/** Message Id of the protocol range setting. */
	public static final String PROTOCOL_RANGE_NUMBER_OF_PARTS = "EnforcerAdvancedPanel.msg.InvalidStatementParameter.protocolRange.numberOfParts";
	
	/** allowed statement constant. */
	public static final String ALLOW = "allow";
	
	/** blocked statement constant. */
	public static final String BLOCK = "block";
	
	/** either allowed or blocked. */
	private String type;
	
	/**
	 * protocol statement list.
	 */
	private List<EthernetProtocol> protocols = new ArrayList<EthernetProtocol>();
	
	/**
	 * protocol range list.
	 */
	private List<ProtocolRange> protocolRanges = new ArrayList<ProtocolRange>();
	
	/**
	 * multicast list.
	 */
	private List<MulticastIp4Address> multicasts = new ArrayList<MulticastIp4Address>();
	
	/**
	 * multicast range list.
	 */
	private List<MulticastAddressRange> addressRanges  = new ArrayList<MulticastAddressRange>();
	
	/**
	 * multicast network list.
	 */
	private List<MulticastIP4NetworkAddress> networks  = new ArrayList<MulticastIP4NetworkAddress>();

	/**
	 * Constructs the statement by string value.
	 * 
	 * @param statement
	 * 		statement in string format
	 * @throws InvalidAllowOtherProtocolsFilterException 
	 * 		invalid statement parameter or unknown statement
	 * @throws UnsupportedEthernetProtocolException 
	 * 		unsupported statement
	 * @throws IpValidationException 
	 * 		IP validation exception
	 */
	public FilterStatement(String statement) throws InvalidAllowOtherProtocolsFilterException, UnsupportedEthernetProtocolException, IpValidationException {
		if (statement == null) {
			// A null statement is reported as "Statement is null!" with an empty statement string.
			throw new UknownStatementException("Statement is null!", "");
		}
		
		// make all the statement into lowercase
		statement = statement.trim().toLowerCase();
		
		// Lowercasing first lets "ALLOW" and "Block" match, and keeps hex digits lowercase. Runs
		// of spaces give empty parts, which add nothing when joined in populate.
		String[] parts = statement.split(" ");
		// A keyword with no parameters, such as "allow", fails here. So does an empty statement
		// produced by ";;".
		if (parts.length < 2) {
			throw new InvalidStatementParameterException(MISSING_PARAMETER);
		}

		if ("allow".equals(parts[0])) {
			this.type = ALLOW;
		} else if ("block".equals(parts[0])) {
			this.type = BLOCK;
		} else {
			// An unknown keyword such as "deny" is passed, lowercased, as both the message and the
			// statement.
			throw new UknownStatementException(parts[0], parts[0]);
		}
		
		populate(statement, parts);
	}
	
	/**
	 * Populate the parameters of the statement to the parameter lists of
	 * this statement.
	 * 
	 * @param statement
	 * 		user's statement
	 * @param parts
	 * 		part of the statement after the split operation
	 * @throws InvalidAllowOtherProtocolsFilterException 
	 * 		invalid statement parameter exception
	 * @throws UnsupportedEthernetProtocolException 
	 * 		unsupported ethernet protocol excepiton
	 * @throws IpValidationException 
	 * 		IP validation exception
	 */
	private void populate(String statement, String[] parts)
			throws InvalidAllowOtherProtocolsFilterException,
			UnsupportedEthernetProtocolException, IpValidationException {
		StringBuffer buffer = new StringBuffer();

		// Starts at 1 to skip the keyword. Parts are joined with no separator, so "0x0800 -
		// 0x0811" becomes "0x0800-0x0811" and all spaces vanish.
		for (int i = 1; i < parts.length; i++) {
			buffer.append(parts[i]);
		}
		
		// Split drops trailing empty strings, so a final comma adds no parameter.
		String[] parameters = buffer.toString().split("\\,");
		for (int i = 0; i < parameters.length; i++) {
			String parameter = parameters[i].trim();
			// The order of these tests matters. A hyphen marks a range before any dot is looked
			// at, and a dot marks an address before "/" is.
			if ( parameter.indexOf("-") < 0 ) {
				if ( parameter.indexOf(".") < 0 ) {
					protocols.add(new EthernetProtocol(parameter));
				} else {
					String[] rangeparts = parameter.split("\\/");
					if ( rangeparts.length != 2 ) {
						// Protocol 802.3 is unique and look like IP 
						if ( "802.3".equals(parameter.trim()) ) {
							// "802.3" is the only dotted value kept as a protocol rather than
							// parsed as an address.
							protocols.add(new EthernetProtocol(parameter, true));
						} else {
							multicasts.add(new MulticastIp4Address(parameter));
						}
					} else {
						networks.add(new MulticastIP4NetworkAddress(
								new MulticastIp4Address(rangeparts[0]),
								new Netmask(rangeparts[1])));
					}
				}
			} else {
				if ( parameter.indexOf(".") < 0 ) {
					protocolRanges.add(new ProtocolRange(parameter));
				} else {
					addressRanges.add(new MulticastAddressRange(parameter));
				}
			}
		}
	}
	
	/**
	 * Validates the statement.
	 * 
	 * @param statement
	 * 		user's statement
	 * @return
	 * 		FilterStatement
	 * @throws InvalidAllowOtherProtocolsFilterException 
	 * 		invalid statement parameter or unknown statement
	 * @throws UnsupportedEthernetProtocolException 
	 * 		unsupported ethernet protocol
	 * @throws IpValidationException 
	 * 		IP validation
	 */
	public static FilterStatement validate(String statement) throws InvalidAllowOtherProtocolsFilterException, UnsupportedEthernetProtocolException, IpValidationException {
		// Parses the statement and throws on the first invalid parameter. The returned object
		// holds the parsed parts.
		return new FilterStatement(statement);
	}
	
	/**
	 * Returns the type of the statement: allow or block.
	 * 
	 * @return statement type
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * Converts the statement to String.
	 * 
	 * @return
	 * 		String representation of the statement.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// The output uses the stored lowercase type, not the input's spelling.
		buffer.append(this.type).append(" ");
		buffer.append(this.toStringWithoutType());
		return buffer.toString();
	}

	/**
	 * Convert the filter statement without the type.
	 * 
	 * @return	String
	 * 		filter String without type
	 */
	public String toStringWithoutType() {
		StringBuffer buffer = new StringBuffer();
		// true once any parameter has been appended
		boolean hasPrevious = protocols.size() > 0;
		for (Iterator<EthernetProtocol> iter = protocols.iterator(); iter.hasNext();) {
			EthernetProtocol element = iter.next();
			buffer.append(element.toString());
			if ( iter.hasNext() ) {
				buffer.append(", ");
			}
		}
		
		// A separator goes between groups only when something precedes it and the next group is
		// non-empty, so there is never a leading or doubled ", ".
		if (hasPrevious && protocolRanges.size() > 0) {
			buffer.append(", ");
		}
		hasPrevious = hasPrevious || protocolRanges.size() > 0;
		for (Iterator<ProtocolRange> iter = protocolRanges.iterator(); iter.hasNext();) {
			ProtocolRange element = iter.next();
			buffer.append(element.toString());
			if ( iter.hasNext() ) {
				buffer.append(", ");
			}
		}
		
		if (hasPrevious && multicasts.size() > 0) {
			buffer.append(", ");
		}
		hasPrevious = hasPrevious || multicasts.size() > 0;
		for (Iterator<MulticastIp4Address> iter = multicasts.iterator(); iter.hasNext();) {
			MulticastIp4Address element = iter.next();
			buffer.append(element.toString());
			if ( iter.hasNext() ) {
				buffer.append(", ");
			}
		}
		
		if (hasPrevious && addressRanges.size() > 0) {
			buffer.append(", ");
		}
		hasPrevious = hasPrevious || addressRanges.size() > 0;
		for (Iterator<MulticastAddressRange> iter = addressRanges.iterator(); iter.hasNext();) {
			MulticastAddressRange element = iter.next();
			buffer.append(element.toString());
			if ( iter.hasNext() ) {
				buffer.append(", ");
			}
		}
		
		// Networks are the last group, so hasPrevious needs no update after this check.
		if (hasPrevious && networks.size() > 0) {
			buffer.append(", ");
		}
		for (Iterator<MulticastIP4NetworkAddress> iter = networks.iterator(); iter.hasNext();) {
			MulticastIP4NetworkAddress element = iter.next();
			buffer.append(element.toString());
			if ( iter.hasNext() ) {
				buffer.append(", ");
			}
		}
		return buffer.toString();
	}
	
	/**
	 * This class represent protocol range part of the statement string.
	 * 
	 */
	static class ProtocolRange {
		/** lower value of the protocol range. */
		private EthernetProtocol lower;
		/** upper value of the protocol range. */
		private EthernetProtocol upper;
		
		/**
		 * Constructs the protocol range by string value.
		 * 
		 * @param range 
		 * 		the protocol range
		 * @throws InvalidStatementParameterException 
		 * 		invalid statement parameter
		 * @throws UnsupportedEthernetProtocolException 
		 * 		unsupported ethernet protocol
		 */
		public ProtocolRange(String range) throws InvalidStatementParameterException, UnsupportedEthernetProtocolException {
			if (range == null) {
				throw new InvalidStatementParameterException(PROTOCOL_RANGE_MISSING);
			}
			
			// Split drops trailing empty strings. "0x0800-" gives one part and fails below, and
			// "0x0800-0x0806-0x0811" gives three parts and fails too.
			String[] rangeParts = range.split("\\-");
			
			if (rangeParts.length != 2) {
				throw new InvalidStatementParameterException(PROTOCOL_RANGE_NUMBER_OF_PARTS);
			}
			
			this.lower = new EthernetProtocol(rangeParts[0]);
			this.upper = new EthernetProtocol(rangeParts[1]);
			
			// Equal borders are allowed, so "0x0800-0x0800" is a range of one protocol.
			if (this.lower.getProtocol() > this.upper.getProtocol()) {
				throw new InvalidStatementParameterException(PROTOCOL_RANGE_BORDER_INCORRECT);
			}			
		}
		
		/**
		 * Constructs the protocol range by the lower and upper border values. 
		 * 
		 * @param lower
		 * 		the lower border of the protocol
		 * @param upper
		 * 		the upper border of the portocol
		 * @throws InvalidStatementParameterException 
		 * 		invalid statement parameter
		 */
		public ProtocolRange(EthernetProtocol lower, EthernetProtocol upper) throws InvalidStatementParameterException {
			// Both borders are checked before the order test, which would otherwise dereference
			// null.
			if (lower == null) {
				throw new InvalidStatementParameterException(PROTOCOL_RANGE_LOWER_BORDER_MISSING);
			}
			
			if (upper == null) {
				throw new InvalidStatementParameterException(PROTOCOL_RANGE_UPPER_BORDER_MISSING);
			}
			
			if (lower.getProtocol() > upper.getProtocol()) {
				throw new InvalidStatementParameterException(PROTOCOL_RANGE_BORDER_INCORRECT);
			}
			
			this.lower = lower;
			this.upper = upper;
		}

		/**
		 * Returns the lower border of the protocol range.
		 * 
		 * @return EthernetProtocol
		 * 		the lower border of the protocol range
		 */
		public EthernetProtocol getLower() {
			return lower;
		}

		/**
		 * Returns the upper border of the protocol range.
		 * 
		 * @return EthernetProtocol
		 * 		the upper border of the protocol range
		 */
		public EthernetProtocol getUpper() {
			return upper;
		}
		
		/**
		 * Converts the protocol range to string value.
		 * 
		 * @return protocol range in string type
		 */
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			
			// Written in hex with no "0x" prefix and no padding, so 0x0800 to 0x0811 prints
			// "800-811".
			buffer.append(Integer.toHexString(lower.getProtocol()));
			buffer.append("-");
			buffer.append(Integer.toHexString(upper.getProtocol()));
			
			return buffer.toString();
		}
	}

	/**
	 * This class represent multicast address range part of the statement string.
	 * 
	 */
	static class MulticastAddressRange {
		/** lower value of the multicast range. */
		private MulticastIp4Address lower;
		/** upper value of the multicast range. */
		private MulticastIp4Address upper;
		
		/**
		 * Constructs the multicast address range by string value.
		 * 
		 * @param range 
		 * 		the multicast address range.
		 * @throws InvalidStatementParameterException 
		 * 		invalid statement parameter
		 * @throws IpValidationException 
		 * 		IP validation exception
		 */
		public MulticastAddressRange(String range) throws InvalidStatementParameterException, IpValidationException {
			if (range == null) {
				throw new InvalidStatementParameterException(MULTICAST_RANGE_MISSING);
			}
			
			String[] rangeParts = range.split("\\-");
			
			if (rangeParts.length != 2) {
				throw new InvalidStatementParameterException(MULTICAST_RANGE_NUMBER_OF_PARTS);
			}
			
			this.lower = new MulticastIp4Address(rangeParts[0]);
			this.upper = new MulticastIp4Address(rangeParts[1]);
			
			// Equal borders are allowed, giving a range of one address.
			if (this.lower.intValue() > this.upper.intValue()) {
				throw new InvalidStatementParameterException(MULTICAST_RANGE_BORDER_INCORRECT);
			}			
		}
		
		/**
		 * Constructs the multicast address range by the lower and upper border values. 
		 * 
		 * @param lower
		 * 		the lower border of the multicast address
		 * @param upper
		 * 		the upper border of the multicast address
		 * @throws InvalidStatementParameterException 
		 * 		invalid statement parameter
		 */
		public MulticastAddressRange(MulticastIp4Address lower, MulticastIp4Address upper) throws InvalidStatementParameterException {
			if (lower == null) {
				throw new InvalidStatementParameterException(MULTICAST_RANGE_LOWER_BORDER_MISSING);
			}
			
			if (upper == null) {
				throw new InvalidStatementParameterException(MULTICAST_RANGE_UPPER_BORDER_MISSING);
			}
			
			if (lower.intValue() > upper.intValue()) {
				throw new InvalidStatementParameterException(MULTICAST_RANGE_BORDER_INCORRECT);
			}
			
			this.lower = lower;
			this.upper = upper;
		}

		/**
		 * Returns the lower border of the multicast address range.
		 * 
		 * @return
		 * 		lower border of the multicast address range
		 */
		public MulticastIp4Address getLower() {
			return lower;
		}

		/**
		 * Returns the upper border of the multicast address range.
		 * 
		 * @return
		 * 		upper border of the multicast address range
		 */
		public MulticastIp4Address getUpper() {
			return upper;
		}
		
		/**
		 * Converts the multicast address range to string value.
		 * 
		 * @return the multicast address range in string type
		 */
		public String toString() {
			StringBuffer buffer = new StringBuffer();

			// The borders are joined with a bare "-" and no spaces.
			buffer.append(lower.toString());
			buffer.append("-");
			buffer.append(upper.toString());
			
			return buffer.toString();
		}
	}
}
