/*
 * Collects the outcome of one send as nine string lists, splitting addresses into invalid, sent
 * and unsent, each for To, Cc and Bcc. The three addXAddresses methods take the Address array for
 * one outcome plus the message's To and Cc strings and sort each address into the matching list.
 * clear empties all nine so the object can be reused.
 */
package com.ralrora.scm.util.mail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Address;

class EmailSentResult implements Serializable {
	private static final long serialVersionUID = 444536757508241591L;

	// To addresses
	private List<String> invalidToAddresses = new ArrayList<String>();
	/**
	 * Each list keeps addresses in insertion order and allows duplicates, so reporting the same
	 * address twice records it twice.
	 */
	private List<String> validSentToAddresses = new ArrayList<String>();
	private List<String> validUnsentToAddresses = new ArrayList<String>();
	
	// CC addresses
	private List<String> invalidCcAddresses = new ArrayList<String>();
	private List<String> validSentCcAddresses = new ArrayList<String>();
	private List<String> validUnsentCcAddresses = new ArrayList<String>();
	
	// BCC addresses
	private List<String> invalidBccAddresses = new ArrayList<String>();
	private List<String> validSentBccAddresses = new ArrayList<String>();
	private List<String> validUnsentBccAddresses = new ArrayList<String>();
	

	void clear() {
		invalidToAddresses.clear();
		validSentToAddresses.clear();
		validUnsentToAddresses.clear();

		invalidCcAddresses.clear();
		validSentCcAddresses.clear();
		validUnsentCcAddresses.clear();

		invalidBccAddresses.clear();
		validSentBccAddresses.clear();
		validUnsentBccAddresses.clear();
	}
	
	
	/**
	 * Each address's toString text is matched exactly against to, then cc; one found in neither is
	 * treated as Bcc, and one present in both goes only to To. The to and cc lists must be
	 * non-null whenever the array holds a non-null address.
	 */
	void addInvalidAddresses(
			Address[] addresses,
			List<String> to,
			List<String> cc) {
		List<String> emailAddresses = addressToString(addresses);

		for (String address : emailAddresses) {
			if (to.contains(address)) {
				addInvalidToAddress(address.toString());
			}
			else if (cc.contains(address)) {
				addInvalidCcAddress(address.toString());
			}
			else {
				addInvalidBccAddress(address.toString());
			}
		}
	}
	
	/**
	 * Uses the same To, Cc, Bcc precedence as addInvalidAddresses, with results landing in the
	 * sent lists.
	 */
	void addValidSentAddresses(
			Address[] addresses,
			List<String> to,
			List<String> cc) {
		List<String> emailAddresses = addressToString(addresses);

		for (String address : emailAddresses) {
			if (to.contains(address)) {
				addValidSentToAddress(address.toString());
			}
			else if (cc.contains(address)) {
				addValidSentCcAddress(address.toString());
			}
			else {
				addValidSentBccAddress(address.toString());
			}
		}
	}
	
	/**
	 * Uses the same precedence again, filling the unsent lists.
	 */
	void addValidUnsentAddresses(
			Address[] addresses,
			List<String> to,
			List<String> cc) {
		List<String> emailAddresses = addressToString(addresses);

		for (String address : emailAddresses) {
			if (to.contains(address)) {
				addValidUnsentToAddress(address.toString());
			}
			else if (cc.contains(address)) {
				addValidUnsentCcAddress(address.toString());
			}
			else {
				addValidUnsentBccAddress(address.toString());
			}
		}
	}
	
	
	/**
	 * A null array or a null element is skipped, so a null array adds nothing.
	 */
	private static List<String> addressToString(Address[] addresses) {
		List<String> result = new ArrayList<String>();
		
		if (addresses != null) {
			for (Address address : addresses) {
				if (address != null) {
					result.add(address.toString());
				}
			}
		}
		return result;
	}
	
	
	/**
	 * The getters return the lists themselves, so later adds or a clear show through a list a
	 * caller already holds.
	 */
	List<String> getInvalidToAddresses() {
		return invalidToAddresses;
	}
	
	void addInvalidToAddress(String address) {
		invalidToAddresses.add(address);
	}
	
	List<String> getValidSentToAddresses() {
		return validSentToAddresses;
	}
	
	void addValidSentToAddress(String address) {
		validSentToAddresses.add(address);
	}
	
	List<String> getValidUnsentToAddresses() {
		return validUnsentToAddresses;
	}
	
	void addValidUnsentToAddress(String address) {
		validUnsentToAddresses.add(address);
	}
	
	
	List<String> getInvalidCcAddresses() {
		return invalidCcAddresses;
	}
	
	void addInvalidCcAddress(String address) {
		invalidCcAddresses.add(address);
	}
	
	List<String> getValidSentCcAddresses() {
		return validSentCcAddresses;
	}
	
	void addValidSentCcAddress(String address) {
		validSentCcAddresses.add(address);
	}
	
	List<String> getValidUnsentCcAddresses() {
		return validUnsentCcAddresses;
	}
	
	void addValidUnsentCcAddress(String address) {
		validUnsentCcAddresses.add(address);
	}
	
	
	List<String> getInvalidBccAddresses() {
		return invalidBccAddresses;
	}
	
	void addInvalidBccAddress(String address) {
		invalidBccAddresses.add(address);
	}
	
	List<String> getValidSentBccAddresses() {
		return validSentBccAddresses;
	}
	
	void addValidSentBccAddress(String address) {
		validSentBccAddresses.add(address);
	}
	
	List<String> getValidUnsentBccAddresses() {
		return validUnsentBccAddresses;
	}
	
	void addValidUnsentBccAddress(String address) {
		validUnsentBccAddresses.add(address);
	}
	
	
}
