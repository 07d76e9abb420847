/*
 * Works out the sender address for an outgoing mail. A specified address is used when it contains
 * an @ and parses; otherwise a fixed user name is joined to a domain taken from the recipient
 * list, then from caller-suggested addresses, then from the local host name. getAddressString
 * turns the result into text, falling back to the fixed default address string when no
 * InternetAddress could be built.
 */
package com.ralrora.scm.util.mail;

import com.ralrora.scm.util.StringUtilities;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

class EmailFromAddress implements Serializable{
	private static final long serialVersionUID = -3455129872016796547L;
	public static final String DEFAULT_FROM_USER = "SEPM_Server";
	public static final String AT = "@";
	public static final String DEFAULT_SERVER_DOMAIN = "localhost.com";
	public static final String DEFAULT_FROM_ADDRESS = DEFAULT_FROM_USER + AT + DEFAULT_SERVER_DOMAIN;
	private static final String EMPTY_STRING = "";

	private String specifiedAddress;
	private List<String> toList;
	
	EmailFromAddress(
			String specifiedAddress,
			List<String> toList) {
		this.specifiedAddress = specifiedAddress;
		this.toList = toList;
	}
	
	
	void setSpecifiedAddress(String specifiedAddress){
		this.specifiedAddress = specifiedAddress;
	}
	
	String getAddressString() {
		return getAddressString(null);
	}
	
	String getAddressString(List<String> suggestedEmailAddresses) {
		InternetAddress address = getAddress(suggestedEmailAddresses);
		// A null from getAddress, which happens only if even the default address fails to parse,
		// yields DEFAULT_FROM_ADDRESS.
		return address == null? DEFAULT_FROM_ADDRESS : address.toString();
	}
	
	InternetAddress getAddress() {
		return getAddress(null);
	}
	
	InternetAddress getAddress(List<String> suggestedEmailAddresses) {
		InternetAddress from = null;

		// An address without @ or one that fails to parse is ignored silently, and the domain
		// search below takes over.
		if (!StringUtilities.isEmpty(specifiedAddress) &&
				specifiedAddress.indexOf(AT) > -1) {
			try{
				from = new InternetAddress(specifiedAddress);
			}
			catch (AddressException ae){
			}
		}

		if (from == null) {
			String domainName = null;
			
			domainName = getSuggestedAddressDomain(toList);
			
			if (domainName == null) {
				domainName = getSuggestedAddressDomain(suggestedEmailAddresses);
			}
			
			if (domainName == null) {
				domainName = getLocalhostDomain();
			}
			
			try {
				from = new InternetAddress(DEFAULT_FROM_USER + AT + domainName);
			}
			catch ( AddressException ae ){}
			
			if (from == null) {
				try{
					from = new InternetAddress(DEFAULT_FROM_ADDRESS);
				}
				catch ( AddressException ae ){}
			}
		}
		return from;
	}

	
	private String getSuggestedAddressDomain(List<String> suggestedEmailAddresses) {
		if (suggestedEmailAddresses != null) {
			// The first address with a non-empty domain wins; a null list or one with no usable
			// domain gives null, so the caller tries the next source.
			for (String address : suggestedEmailAddresses) {
				String domainName = extractDomainName(address);
				if (!StringUtilities.isEmpty(domainName)) {
					return domainName;
				}
			}
		}
		return null;
	}
	
	static String extractDomainName(String address) {
		if (!StringUtilities.isEmpty(address)) {
			int startIndex = address.indexOf(AT)+1;
			if (startIndex > 0) {
				return address.substring(startIndex);
			}
		}
		return EMPTY_STRING;
	}
	
	
	static String getLocalhostDomain() {
		String domainName = null;
		try {
			// A host named srv1 gives srv1.com, and any failure of the lookup gives
			// DEFAULT_SERVER_DOMAIN.
			domainName = InetAddress.getLocalHost().getHostName() + ".com";
		}
		catch (Throwable t) {
			domainName = DEFAULT_SERVER_DOMAIN;
		}
		return domainName;
	}
}
