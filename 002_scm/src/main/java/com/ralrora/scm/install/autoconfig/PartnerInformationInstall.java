package com.ralrora.scm.install.autoconfig;

import org.w3c.dom.Element;

/**
 * Partner details for the install. All three fields start empty in the no-argument constructor;
 * the other constructor stores values as given, nulls included.
 */
public class PartnerInformationInstall implements ConfigurableXMLObject {

	private String partnerEmailAddress;
	private String customerId;
	private String partnerWebsite;
	
	/**
	 * Empty Constructor
	 *
	 */
	public PartnerInformationInstall() {
		super();
		this.partnerEmailAddress = "";
		this.customerId = "";
		this.partnerWebsite = "";
	}

	public PartnerInformationInstall(String partnerEmailAddress, String customerId, String partnerWebsite) {
		super();
		this.partnerEmailAddress = partnerEmailAddress;
		this.customerId = customerId;
		this.partnerWebsite = partnerWebsite;		
	}

	/**
	 * Ignores the element and returns false, so XML never sets these fields.
	 */
	public boolean configure(Element el){
		return false;
	}

	/**
	 * @return Returns the partnerEmailAddress field.
	 */
	public String getpartnerEmailAddress() {
		return partnerEmailAddress;
	}

	/**
	 * @param partnerEmailAddress The partnerEmailAddress field to set.
	 */
	public void setpartnerEmailAddress(String partnerEmailAddress) {
		this.partnerEmailAddress = partnerEmailAddress;
	}
	
	/**
	 * @return Returns the customerId field.
	 */
	public String getcustomerId() {
		return customerId;
	}

	/**
	 * @param customerId The customerId field to set.
	 */
	public void setcustomerId(String customerId) {
		this.customerId = customerId;
	}

	/**
	 * @return Returns the partnerWebsite field.
	 */
	public String getpartnerWebsite() {
		return partnerWebsite;
	}

	/**
	 * @param partnerWebsite The partnerWebsite field to set.
	 */
	public void setpartnerWebsite(String partnerWebsite) {
		this.partnerWebsite = partnerWebsite;
	}

}
