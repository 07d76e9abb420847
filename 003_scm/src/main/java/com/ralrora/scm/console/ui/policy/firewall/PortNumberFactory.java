/*
 * Supplies the firewall editor's choice lists and input checks. The five loaders each read a
 * properties resource next to ConsoleMain and make a Port from every entry, using the key as its
 * number and a localized label built by formatPortName. They sort the Ports through a TreeSet
 * before copying them into a Vector. getPortsForString turns a comma list typed by the user into
 * Ports with a user-defined label. The protocol and port validators split input on commas and
 * store each token in the caller's ValueHolder before checking it, so after a failure the holder
 * shows the token that failed.
 */
package com.ralrora.scm.console.ui.policy.firewall;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.Port;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ValueHolder;
import com.ralrora.scm.util.BadFormatException;
import com.ralrora.scm.util.IntegerRange;

import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Pattern;

public class PortNumberFactory {
	/**
	 * These are the accepted protocol token shapes, tried in this order: a 1 to 3 digit number,
	 * the same in double quotes, a dash range, a quoted dash range, and a comma pair.
	 */
	static Pattern PROTOCOL_PATTERN1 = Pattern.compile("(\\d{1,3})");
	static Pattern PROTOCOL_PATTERN2 = Pattern.compile("\\\"(\\d{1,3})\\\"");
	static Pattern PROTOCOL_PATTERN3 = Pattern.compile("(\\d{1,3})\\-(\\d{1,3})");
	static Pattern PROTOCOL_PATTERN4 = Pattern.compile("\\\"(\\d{1,3})\\-(\\d{1,3})\\\"");
	static Pattern PROTOCOL_PATTERN5 = Pattern.compile("(\\d{1,3})\\,(\\d{1,3})");

	/**
	 * These are the same five shapes, allowing up to 100 digits per number.
	 */
	static Pattern PORT_NUMBER_PATTERN1 = Pattern.compile("(\\d{1,100})");
	static Pattern PORT_NUMBER_PATTERN2 = Pattern.compile("\\\"(\\d{1,100})\\\"");
	static Pattern PORT_NUMBER_PATTERN3 = Pattern.compile("(\\d{1,100})\\-(\\d{1,100})");
	static Pattern PORT_NUMBER_PATTERN4 = Pattern.compile("\\\"(\\d{1,100})\\-(\\d{1,100})\\\"");
	static Pattern PORT_NUMBER_PATTERN5 = Pattern.compile("(\\d{1,100})\\,(\\d{1,100})");

	public static Vector<Port> getUDPPorts() throws IOException {
		Properties udpPorts = new Properties();
		Vector<Port> list = new Vector<Port>();
		URL fileURL = ConsoleMain.class.getResource("UDPPorts.txt");
		// If the resource is missing, getResource returns null, so openStream then throws
		// NullPointerException rather than IOException.
		udpPorts.load(fileURL.openStream());
		Enumeration<Object> keys = udpPorts.keys();
		// Properties keys come out in hash order; the TreeSet sorts them by Port's natural
		// ordering and keeps only one of any Ports that compare equal.
		Set<Port> set = new TreeSet<Port>();

		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = (String) udpPorts.getProperty(key);
			// The key becomes the port number and the value becomes the name, and formatPortName
			// combines the two into the label.
			Port port = new Port(key, formatPortName(value, key));
			set.add(port);
		}
		list.addAll(set);
		return list;
	}
	
	/**
	 * Same steps as getUDPPorts, reading TCPPorts.txt.
	 */
	public static Vector<Port> getTCPPorts() throws IOException {
		Properties tcpPorts = new Properties();
		Vector<Port> list = new Vector<Port>();
		URL fileURL = ConsoleMain.class.getResource("TCPPorts.txt");
		tcpPorts.load(fileURL.openStream());
		Enumeration<Object> keys = tcpPorts.keys();
		Set<Port> set = new TreeSet<Port>();

		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = (String) tcpPorts.getProperty(key);
			Port port = new Port(key, formatPortName(value, key));
			set.add(port);
		}
		list.addAll(set);
		return list;
	}

	/**
	 * Same steps, reading IPPorts.txt.
	 */
	public static Vector<Port> getIPPorts() throws IOException {
		Properties ipPorts = new Properties();
		Vector<Port> list = new Vector<Port>();
		URL fileURL = ConsoleMain.class.getResource("IPPorts.txt");
		ipPorts.load(fileURL.openStream());
		Enumeration<Object> keys = ipPorts.keys();
		Set<Port> set = new TreeSet<Port>();

		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = (String) ipPorts.getProperty(key);
			Port port = new Port(key, formatPortName(value, key));
			set.add(port);
		}
		list.addAll(set);
		return list;
	}
	
	/**
	 * Same steps, reading EthernetPorts.txt.
	 */
	public static Vector<Port> getEthernetPorts() throws IOException {
		Properties ipPorts = new Properties();
		Vector<Port> list = new Vector<Port>();
		URL fileURL = ConsoleMain.class.getResource("EthernetPorts.txt");
		ipPorts.load(fileURL.openStream());
		Enumeration<Object> keys = ipPorts.keys();
		Set<Port> set = new TreeSet<Port>();

		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = (String) ipPorts.getProperty(key);
			Port port = new Port(key, formatPortName(value, key));
			set.add(port);
		}
		list.addAll(set);
		return list;
	}
	
	/**
	 * Same steps, reading ICMPTypes.txt into Port objects.
	 */
	public static Vector<Port> getICMPTypes() throws IOException {
		Properties icmpTypes = new Properties();
		Vector<Port> list = new Vector<Port>();
		URL fileURL = ConsoleMain.class.getResource("ICMPTypes.txt");
		icmpTypes.load(fileURL.openStream());
		Enumeration<Object> keys = icmpTypes.keys();
		Set<Port> set = new TreeSet<Port>();

		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = (String) icmpTypes.getProperty(key);
			Port port = new Port(key, formatPortName(value, key));
			set.add(port);
		}
		list.addAll(set);
		return list;
	}

	/**
	 * Prints each distinct port number in sorted order to standard output and returns null.
	 */
	public static String getPortSelectionString(Vector<Port> ports) {
		Set<Port> set = new TreeSet<Port>();
		for (int i=0;i<ports.size();i++) {
			set.add(ports.get(i));
		}
		for (Port port : set) {
			System.out.println(port.getNumber());
		}
		return null;
	}

	/**
	 * A null string gives an empty vector. Tokens are neither trimmed nor checked, so "80, 443"
	 * yields Ports numbered "80" and " 443", both labeled with the user-defined prefix.
	 */
	public static Vector<Port> getPortsForString(String portsString) {
		Vector<Port> ports = new Vector<Port>();
		if (portsString == null) {
			return ports;
		}
		StringTokenizer st = new StringTokenizer(portsString, ",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			Port port = new Port(token, formatPortName(MessageResources
					.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.firewall.firewall",
							"PortNumberFactory.NamePrefixForUserDefinedCustomPort"),
					token));
			ports.add(port);
		}
		return ports;
	}

	/**
	 * Parses the string for valid ip protocol string
	 * @param ipProtocol
	 * @param valueHolder
	 * @param maxValue
	 * @return
	 */
	public static boolean isValidProtocolString(String ipProtocol,
			ValueHolder valueHolder,
			int maxValue) {
		// Null or blank input counts as valid.
		if (ipProtocol == null || ipProtocol.trim().length() == 0) {
			return true;
		}
		StringTokenizer st = new StringTokenizer(ipProtocol, ",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			// Checking stops at the first failing token, which the ValueHolder then still holds.
			if (!isValidProtocolToken(token, valueHolder, maxValue)) {
				return false;
			}
		}
		return true;
	}

	private static boolean isValidProtocolToken(String token,
			ValueHolder valueHolder,
			int maxValue) {
		valueHolder.setValue(token);
		// Example with maxValue 255: a quoted "6-17" fails patterns 1 to 3 and matches pattern 4.
		// Its quotes are stripped, and 6 and 17 are then checked separately, so it passes; because
		// each end is checked alone, their order is not compared.
		if (PROTOCOL_PATTERN1.matcher(token).matches()) {
			// The token has at most three digits, so new Integer cannot overflow here.
			return isValidToken(new Integer(token), maxValue);
		} else if (PROTOCOL_PATTERN2.matcher(token).matches()) {
			String newToken = token.replaceAll("\"", "");
			return isValidToken(new Integer(newToken),
					maxValue);
		} else if (PROTOCOL_PATTERN3.matcher(token).matches()) {
			return isValidMultiToken(token, "-", maxValue);
		} else if (PROTOCOL_PATTERN4.matcher(token).matches()) {
			String newToken = token.replaceAll("\"", "");
			return isValidMultiToken(newToken, "-", maxValue);
		} else if (PROTOCOL_PATTERN5.matcher(token).matches()) {
			return isValidMultiToken(token, ",", maxValue);
		} else {
			return false;
		}
	}

	private static boolean isValidMultiToken(String protocol, String delimiter,
			int maxValue) {
		StringTokenizer st = new StringTokenizer(protocol, delimiter);
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (!isValidToken(new Integer(token), maxValue)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Bounds are inclusive: with maxValue 255, both 0 and 255 pass and 256 fails.
	 */
	private static boolean isValidToken(int tokenValue,
			int maxValue) {
		return tokenValue >= 0 && tokenValue <= maxValue;
	}

	public static boolean isValidPortString(String portString,
			ValueHolder valueHolder) throws BadFormatException {
		// portString must be non-null. The method either returns true or throws, and a bad token
		// ends validation with BadFormatException.
		StringTokenizer st = new StringTokenizer(portString, ",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			// The result is ignored because isValidPortToken either returns true or throws.
			isValidPortToken(token, valueHolder);
		}
		return true;
	}
	
	private static boolean isValidPortToken(String token,
			ValueHolder valueHolder) throws BadFormatException {
		valueHolder.setValue(token);

		IntegerRange item = IntegerRange.parseRange(token, 10);
		// A null parse result, a bound above 65535 (0xFFFF) or a negative maximum raises the
		// invalid-port message.
		if ((item == null) || (item.getMin() > 0xFFFF) ||
			(item.getMax() > 0xFFFF) || (item.getMax() < 0)) {
			throw new BadFormatException(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.firewall",
									"PortNumberFactory.ErrorUserChoseInvalidPortNumber"));
		}
		
		if (item.getMin() != item.getMax()) {
			// It must be a range.
			// Split the range at the first "-".
			int index = token.indexOf("-");
			// The ends are re-read from the typed text so their written order can be checked:
			// "2000-1000" gives iMin 2000 above iMax 1000 and throws the invalid-range message.
			String min = token.substring(0, index).trim();
			String max = token.substring(index + "-".length()).trim();
			try {
				int iMin = Integer.parseInt(min);
				int iMax = Integer.parseInt(max);
				
				if (iMin > iMax) {
					// The lower port number of a range must come first.
					throw new BadFormatException(
							MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.firewall",
									"PortNumberFactory.PortNameFormat.ErrorUserInputInvalidPortRange"));
				}
			} catch (NumberFormatException e) { 
            	// If either end fails to parse, the stack trace is printed and the token still
            	// counts as valid.
            	e.printStackTrace();
            }
		} 
		return true;
	}

	/**
	 * Fills the NameAndNumber message pattern with value as argument 0 and key as argument 1. If
	 * the lookup or the formatting throws, it logs to standard output and falls back to "value
	 * (key)", e.g. "http (80)".
	 */
	private static String formatPortName(String value, String key) {
		String name = null;

		try {

			name = MessageFormat
					.format(MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.firewall",
									"PortNumberFactory.PortNameFormat.NameAndNumber"),
							value, key);
		} catch (Exception ex) {
			System.out.println("Error creating port name: " + ex.getMessage());
			name = value + " (" + key + ")";
		}

		return name;
	}
}
