/*
 * Handles a console request that asks the licensing library to download entitlements for a set of
 * serial numbers, and returns the outcome as an IPLResponse XML string inside the response
 * document. handleRequest checks the request attributes, picks product IDs, parses the content
 * into an IPLRequest, then calls processRequestData, getIPLContactInfo and downloadEntitlements in
 * that order, each reading fields the one before it filled. downloadEntitlements sets the
 * library's download URL and a process-wide HTTP proxy and authenticator, calls the overload that
 * matches the required contact info, and clears the proxy afterwards. The library's result is
 * turned into iPLRPCResponse by processIPLEntitlements, processFulfillmentError or
 * processGeneralErrorException, and the per-type helpers add reason values, message tokens, error
 * codes and the affected serial numbers. Instance fields are filled during a request and never
 * cleared.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.action.ObjectTypes;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.IPLCityError;
import com.ralrora.scm.common.configobject.rpc.IPLCompanyNameError;
import com.ralrora.scm.common.configobject.rpc.IPLContactNameError;
import com.ralrora.scm.common.configobject.rpc.IPLCountryError;
import com.ralrora.scm.common.configobject.rpc.IPLEmailAddressError;
import com.ralrora.scm.common.configobject.rpc.IPLEntitlement;
import com.ralrora.scm.common.configobject.rpc.IPLFulfillmentError;
import com.ralrora.scm.common.configobject.rpc.IPLGeneralError;
import com.ralrora.scm.common.configobject.rpc.IPLMailingAddressError;
import com.ralrora.scm.common.configobject.rpc.IPLPhoneNumberError;
import com.ralrora.scm.common.configobject.rpc.IPLPostalCodeError;
import com.ralrora.scm.common.configobject.rpc.IPLRequest;
import com.ralrora.scm.common.configobject.rpc.IPLResponse;
import com.ralrora.scm.common.configobject.rpc.IPLSerialNumber;
import com.ralrora.scm.common.configobject.rpc.IPLSerialNumberError;
import com.ralrora.scm.common.configobject.rpc.IPLSerialNumbersWithError;
import com.ralrora.scm.common.configobject.rpc.IPLStateOrProvinceError;
import com.ralrora.scm.common.configobject.rpc.IPLStreetAddressError;
import com.ralrora.scm.common.configobject.rpc.IPLUserInputError;
import com.ralrora.scm.common.configobject.schema.IPLCompanyContactInfo;
import com.ralrora.scm.common.configobject.schema.IPLTechContactInfo;
import com.ralrora.scm.common.configobject.schema.License;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ProxyAuthenticator;
import com.ralrora.scm.server.util.ProxyServerConfigManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.lanretro.slic.SlicException;
import com.lanretro.slic.ipl.CityError;
import com.lanretro.slic.ipl.CompanyInfo;
import com.lanretro.slic.ipl.CompanyNameError;
import com.lanretro.slic.ipl.ContactNameError;
import com.lanretro.slic.ipl.CountryError;
import com.lanretro.slic.ipl.EmailAddressError;
import com.lanretro.slic.ipl.Entitlement;
import com.lanretro.slic.ipl.FulfillmentError;
import com.lanretro.slic.ipl.GeneralError;
import com.lanretro.slic.ipl.MailingAddressError;
import com.lanretro.slic.ipl.MultiInfoTypeError;
import com.lanretro.slic.ipl.PhoneNumberError;
import com.lanretro.slic.ipl.PostalCodeError;
import com.lanretro.slic.ipl.Request;
import com.lanretro.slic.ipl.RequestSourceType;
import com.lanretro.slic.ipl.Response;
import com.lanretro.slic.ipl.SerialNumberError;
import com.lanretro.slic.ipl.StateOrProvinceError;
import com.lanretro.slic.ipl.StreetAddressError;
import com.lanretro.slic.ipl.TechnicalContactInfo;
import com.lanretro.slic.ipl.UserInputError;
import com.lanretro.slic.ipl.UserInputFulfillmentError;

import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class IPLDownloadEntitlementsHandler implements Handler {
	/**
	 * Serial numbers taken from the request. It is a set, so repeated serial numbers collapse to
	 * one, and a null serial number can be stored too.
	 */
	private Set<String> serialNumbers;
	/**
	 * Product IDs sent with the download request, filled in handleRequest according to the product
	 * type. Adding to a set means a repeated add of the same ID has no effect.
	 */
	private Set<String> productIDs;
	/**
	 * Starts empty and is replaced by the library's error set after a successful download call, so
	 * the getter returns the library's own set from then on.
	 */
	private Set<FulfillmentError> fulfillmentError;
	/**
	 * Same lifecycle as fulfillmentError: an empty set until downloadEntitlements stores the set
	 * the library returned.
	 */
	private Set<Entitlement> licenseEntitlement;
	/**
	 * Which contact info the download must carry. It defaults to none and is overwritten by
	 * processRequestData whenever the request supplies a value.
	 */
	private LicenseUtils.INFO_REQUIRED	infoRequired;
	/**
	 * Built by getIPLContactInfo only when every company field in the stored license is present;
	 * it stays null otherwise.
	 */
	private CompanyInfo					slicCompanyInfo;
	private TechnicalContactInfo		slicTechnicalContactInfo;
	/**
	 * Accumulates the reply for the console. Every process* method writes into this one object,
	 * and handleRequest serializes it once at the end.
	 */
	private IPLResponse					iPLRPCResponse;
	
	/**
	 * Sets up empty collections and a blank response. Because nothing is reset later, a handler
	 * instance carries its serial numbers, product IDs and response from one handleRequest call
	 * into the next.
	 */
	public IPLDownloadEntitlementsHandler( ) {
		this.serialNumbers = new HashSet< String >( );
		this.productIDs    = new HashSet< String >( );		
		this.fulfillmentError = new HashSet<FulfillmentError>( );
		this.licenseEntitlement = new HashSet<Entitlement>( );
		this.infoRequired = LicenseUtils.INFO_REQUIRED.NO_INFO_REQUIRED;
		this.slicCompanyInfo = null;
		this.slicTechnicalContactInfo = null;
		this.iPLRPCResponse = new IPLResponse();
	}

	/**
	 * Writes its result into the Response element of doc: a ResponseCode attribute in every case,
	 * and a Content child only on success. Each early return leaves a distinct nonzero code, and
	 * any Throwable thrown by the parsing or download steps is logged and becomes one general code
	 * instead of escaping.
	 */
	public void handleRequest( final RequestData requestData, final ConsoleSession cs, final Document doc ) {
		// <Response>
		final NodeList list = doc.getElementsByTagName("Response");
		// Assumes the document already holds at least one Response element; the first one is the
		// element that gets the result.
		final Element  root = (Element)list.item(0);

		// <Data ObjectType="t" Content=""/>
		String objectType = (String)requestData.get("ObjectType");
		// A missing ObjectType stops the request before any other work, with its own response
		// code.
		if (objectType == null) { root.setAttribute( "ResponseCode", String.valueOf(302579743) ); return; }
		// Besides the registered object types, the literal "IPLRequest" is accepted, because the
		// content is parsed as an IPLRequest below whatever type was named.
		if (!ObjectTypes.isValidObjectType(objectType)&& !objectType.equals("IPLRequest")) { root.setAttribute( "ResponseCode", String.valueOf(302645280) ); return; }

		// sanity check
		final byte[] contentString = (byte[]) requestData.get("Content");
		// The content must be a byte array; it is the XML that AbstractSchema.readXML parses
		// further down.
		if (contentString == null) { root.setAttribute("ResponseCode", String.valueOf(302710817)); return; }

		// choose the IPL product IDs for this product type
		try {
			// If the product-type check succeeds the set holds just "A103" or just "A101" and
			// "A102".
			if (LicenseManager.getInstance().isSBProduct()){
				this.productIDs.add("A103");
			}else{
				this.productIDs.add("A101");
				this.productIDs.add("A102");
			}
		} catch (final Exception e) {
			// fall back to the default product IDs
			this.productIDs.clear();
			this.productIDs.add("A101");
			this.productIDs.add("A102");
			ServerLogger.log(e);
		}
		
		{
			try {
				// A content document that is not an IPLRequest throws ClassCastException here,
				// which the Throwable handler below turns into the general error code.
				final IPLRequest schema = (IPLRequest) AbstractSchema.readXML(contentString);					
				// The && short-circuits: contact info is read from the configuration only when the
				// request carried an info-required value, and the download runs only when both
				// steps returned true.
				if ( processRequestData(schema) && getIPLContactInfo() ) {
					// The fields are passed in explicitly, so downloadEntitlements reads only what
					// processRequestData and getIPLContactInfo left in them.
					if ( !this.downloadEntitlements( this.serialNumbers, this.productIDs, this.infoRequired, this.slicCompanyInfo, this.slicTechnicalContactInfo ) ){
						// A false result means no download was attempted or the proxy host could
						// not be resolved. Library general errors do not land here, because
						// downloadEntitlements records them in the response and returns true.
						root.setAttribute( "ResponseCode", String.valueOf(302710817) );
						return;
					}
				} else {
					// Reached when the request lacks an info-required value or the configured
					// contact info does not satisfy it, and shares the failure code used for a
					// refused download.
					root.setAttribute( "ResponseCode", String.valueOf(302710817) );
					return;
				}

				// pack the response
				final Element contentEle = doc.createElement("Content");
				// Whatever the download produced (entitlements, fulfillment errors, a general
				// error, or an empty response when the library returned neither) is serialized as
				// one text node.
				final Text textNode = doc.createTextNode( this.iPLRPCResponse.getString() );
				contentEle.appendChild(textNode);
				root.appendChild(contentEle);
				
				// Zero only means the exchange completed; the library's own outcome travels in the
				// Content text.
				root.setAttribute("ResponseCode", "0");
			} catch (final Throwable ex) {
				ServerLogger.log(ex);
				root.setAttribute("ResponseCode", String.valueOf(268500993));
			}
		}
	}

	/**
	 * Copies each serial number of the request into the serialNumbers field and reports whether
	 * the request said which contact info is required. For example, serial numbers "S1", "S1",
	 * "S2" leave two entries in the set. The serial numbers are stored even when the method
	 * returns false.
	 */
	private boolean processRequestData(IPLRequest schema){
		Vector<IPLSerialNumber> iplSerialNumberVector = schema.getIPLSerialNumber();
		IPLSerialNumber tmpIPLSerialNumber;
		String					tmpSerialNumber;
		for (Iterator<IPLSerialNumber> it = iplSerialNumberVector.iterator(); it.hasNext(); ) {
			tmpIPLSerialNumber = it.next();
			tmpSerialNumber = tmpIPLSerialNumber.getOptIPLSerialNumber();
			this.serialNumbers.add(tmpSerialNumber);
		}
		
		if ( schema.getOptInfoRequired() != null ) {
			// The request's raw value is mapped through LicenseUtils.INFO_REQUIRED.fromValue,
			// replacing the NO_INFO_REQUIRED default set in the constructor.
			this.infoRequired = LicenseUtils.INFO_REQUIRED.fromValue( schema.getOptInfoRequired() );
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds the library's company and technical contact objects from the license section of the
	 * read-only configuration, as far as infoRequired asks for them. It returns false when a
	 * needed section or field is missing, and true when nothing is needed or all needed objects
	 * were built.
	 */
	private boolean getIPLContactInfo(){
		if (this.infoRequired == LicenseUtils.INFO_REQUIRED.NO_INFO_REQUIRED){
			return true;
		}
		
		// Only read here; nothing in this method writes back to the configuration.
		final ConfigManager data = ConfigManager.getReadonlyConfigManager();
		License schemaLicense = null;
		try {
			final SemConfigRoot root = data.getSemConfigRootObject();
			if (root.getLicense() != null){
				schemaLicense = root.getLicense();
			} else {
				// No license section at all means no contact info can be supplied for any required
				// kind.
				return false;
			}

			// BOTH_INFO_REQUIRED passes this test and the technical test below, so both objects
			// must be built for the method to return true.
			if (this.infoRequired == LicenseUtils.INFO_REQUIRED.COMPANY_INFO_REQUIRED || this.infoRequired == LicenseUtils.INFO_REQUIRED.BOTH_INFO_REQUIRED){
				if (schemaLicense.getOptIPLCompanyContactInfo() == null){
					return false;
				} else {
					final IPLCompanyContactInfo companyContactInfo = schemaLicense.getOptIPLCompanyContactInfo();
					// Every one of the twelve company fields must be non-null; if any is missing
					// the empty branch builds nothing and the slicCompanyInfo check below returns
					// false.
					if (companyContactInfo == null || companyContactInfo.getOptContactFirstName() == null || 
								companyContactInfo.getOptContactLastName() == null || companyContactInfo.getOptCompanyInfoAddress1() == null || 
								companyContactInfo.getOptCompanyInfoAddress2() == null || companyContactInfo.getOptCompanyInfoAddress3() == null || 
								companyContactInfo.getOptCompanyInfoCity() == null || companyContactInfo.getOptCompanyInfoCountry() == null ||
								companyContactInfo.getOptCompanyInfoPostalCode() == null || companyContactInfo.getOptCompanyInfoState() == null ||
								companyContactInfo.getOptCompanyName() == null || companyContactInfo.getOptContactPhoneNumber() == null ||
								companyContactInfo.getOptContactEmailAddress() == null){
					} else {
						this.slicCompanyInfo = LicenseUtils.createCompanyInfo(companyContactInfo.getOptContactFirstName(), companyContactInfo.getOptContactLastName(), companyContactInfo.getOptCompanyInfoAddress1(), companyContactInfo.getOptCompanyInfoAddress2(),
								companyContactInfo.getOptCompanyInfoAddress3(), companyContactInfo.getOptCompanyInfoCity(), companyContactInfo.getOptCompanyInfoCountry(), companyContactInfo.getOptCompanyInfoPostalCode(), 
								companyContactInfo.getOptCompanyInfoState(), companyContactInfo.getOptCompanyName(), companyContactInfo.getOptContactPhoneNumber(), companyContactInfo.getOptContactEmailAddress());
					}
					// This also returns false when LicenseUtils.createCompanyInfo itself returned
					// null.
					if (this.slicCompanyInfo == null){
						return false;
					}
				}
			}
			if (this.infoRequired == LicenseUtils.INFO_REQUIRED.TECHNICAL_CONTACT_INFO_REQUIRED || this.infoRequired == LicenseUtils.INFO_REQUIRED.BOTH_INFO_REQUIRED){
				if (schemaLicense.getOptIPLTechContactInfo() == null){
					return false;
				} else {
					final IPLTechContactInfo techContactInfo = schemaLicense.getOptIPLTechContactInfo();
					// The technical contact needs four fields: first name, last name, email
					// address and phone number. A missing one leaves slicTechnicalContactInfo
					// null, which the check below turns into false.
					if (techContactInfo == null || techContactInfo.getOptTechContactFirstName() == null || 
							techContactInfo.getOptTechContactLastName()== null || techContactInfo.getOptTechContactEmailAddress() == null || 
							techContactInfo.getOptTechContactPhoneNumber() == null){
					} else {
						this.slicTechnicalContactInfo = LicenseUtils.createTechnicalContactInfo(techContactInfo.getOptTechContactFirstName(), techContactInfo.getOptTechContactLastName(), techContactInfo.getOptTechContactEmailAddress(), techContactInfo.getOptTechContactPhoneNumber());
					}
					if (this.slicTechnicalContactInfo == null){
						return false;
					}
				}
			}
		} catch (final ServerException ex){
			ServerLogger.log(ex);
			return true;
		}
		
		return true;
	}

	/**
	 * Asks the licensing library for entitlements and records the outcome in iPLRPCResponse and in
	 * the two result fields read by the getters. It returns false only when no serial numbers or
	 * product IDs were given, the library manager cannot be created, or the proxy host cannot be
	 * resolved; library general errors and fulfillment errors still return true.
	 */
	public boolean downloadEntitlements( final Set<String> serialNumberSet, final Set<String> prdID, final LicenseUtils.INFO_REQUIRED iplInfoRequired, final CompanyInfo iplCompanyInfo, final TechnicalContactInfo iplTechnicalContactInfo ) {
		final Set<FulfillmentError>	fulfillmentErrorSet;
		final Set<Entitlement> entitlementSet;
		com.lanretro.slic.LicenseManager iplManager;
		
		// The JVM default locale is what the library receives with the request.
		final Locale	locale = Locale.getDefault();
		
		// Both sets must have entries; with either one empty the method fails before any library
		// object is created or the network is touched.
		if ( serialNumberSet.isEmpty() || prdID.isEmpty() ) {
			return false;
		}
		
		iplManager = null;
		try {
			iplManager = new com.lanretro.slic.LicenseManager();
		} catch ( final SlicException slicException ) {
			ServerLogger.log(slicException);
			return false;
		}

		
		//set up url of IPL server right before executing downloadEntitlement.
		try{
			// The URL comes from ScmProperties and is set only when that property is present;
			// without it the library keeps its own URL.
			setLicenseIPLServerUrl();
		} catch (final MalformedURLException ex){
			ServerLogger.log(ex);
			//invalid url, will use default url from ipl lib
		} catch (final GeneralError generalError) {
			// A general error raised while setting the URL is written into the response, and true
			// is returned, so the console receives it inside a successful reply.
			processGeneralErrorException(generalError);
			return true;
		}
		
		final Request iplRequest;
		Response iplResponse;
		iplRequest = new Request( serialNumberSet, prdID, locale, RequestSourceType.MANAGER );
		iplResponse = null;
		//set the IPL proxy server information to start with IPL calls
		final ProxyServerConfigManager proxy = new ProxyServerConfigManager();
		final String proxyServerAddress = proxy.getServerAddress();
		final int proxyServerPort = proxy.getServerPort();
		final ProxyAuthenticator proxyAuthenticator = new ProxyAuthenticator(proxy);
				
		
		// The proxy is used only for a non-empty address and a port of zero or more. A port above
		// 65535 makes InetSocketAddress throw IllegalArgumentException, which is not caught in
		// this method and reaches handleRequest's Throwable handler.
		if (proxyServerAddress != null && proxyServerAddress.length() >= 1 && proxyServerPort >= 0) {
			try {
				// The host name is resolved here, so a name that does not resolve fails the whole
				// download instead of being passed on to the library.
				final InetAddress proxyServerInetAddress = InetAddress.getByName(proxyServerAddress);
				final InetSocketAddress socketaddress = new InetSocketAddress(
					proxyServerInetAddress, proxyServerPort);
				final Proxy iplProxy = new Proxy(Proxy.Type.HTTP, socketaddress);				
				com.lanretro.slic.LicenseManager.setLicensingDownloadProxy(iplProxy);				
				
				// Authenticator.setDefault is JVM-wide, so the proxy credentials apply to every
				// authenticated connection in the process until they are cleared again.
				Authenticator.setDefault(proxyAuthenticator);
			}catch (final UnknownHostException ex){
				ServerLogger.log(ex);
				// Both process-wide settings are reset before returning false, since the finally
				// block below is not reached on this path.
				com.lanretro.slic.LicenseManager.setLicensingDownloadProxy(Proxy.NO_PROXY);
				Authenticator.setDefault(null);
				return false;
			}
		}
		
		try {
			// Automatic acknowledgements are switched off on the manager before each download
			// call.
			iplManager.setLicensingDownloadAutoAcknowledgements(false);
			// The overload is chosen by the required kind and by which objects exist. For example,
			// BOTH_INFO_REQUIRED with a null technical contact matches none of the three specific
			// branches and falls through to the request-only overload.
			if ((iplCompanyInfo != null) && (iplTechnicalContactInfo != null) && (LicenseUtils.INFO_REQUIRED.BOTH_INFO_REQUIRED == iplInfoRequired)){
				iplResponse = iplManager.downloadEntitlements( iplRequest, iplCompanyInfo, iplTechnicalContactInfo );
			}else if((iplTechnicalContactInfo != null) && (LicenseUtils.INFO_REQUIRED.TECHNICAL_CONTACT_INFO_REQUIRED == iplInfoRequired)){
				iplResponse = iplManager.downloadEntitlements( iplRequest, iplTechnicalContactInfo );
			}else if((iplCompanyInfo != null) && (LicenseUtils.INFO_REQUIRED.COMPANY_INFO_REQUIRED == iplInfoRequired)){
				iplResponse = iplManager.downloadEntitlements( iplRequest, iplCompanyInfo );
			}else{
				iplResponse = iplManager.downloadEntitlements( iplRequest );
			}
		} catch (final GeneralError generalError) {
			processGeneralErrorException(generalError);
			// As with the URL step, a general error becomes the response content and the method
			// returns true.
			return true;
		} finally{
			//unset the proxy
			com.lanretro.slic.LicenseManager.setLicensingDownloadProxy(Proxy.NO_PROXY);
			Authenticator.setDefault(null);	
		}
		// Both sets are kept in fields so callers can read them through the getters after the
		// method returns.
		fulfillmentErrorSet = iplResponse.getErrors();
		this.fulfillmentError = fulfillmentErrorSet;
		entitlementSet = iplResponse.getEntitlements();
		this.licenseEntitlement = entitlementSet;
		// Entitlements take precedence: errors are turned into the response only when no
		// entitlement came back. When both sets are empty the response stays without a type.
		if (!entitlementSet.isEmpty()){
			processIPLEntitlements(this.licenseEntitlement);
		} else if (!fulfillmentErrorSet.isEmpty()){
			processFulfillmentError(fulfillmentErrorSet);
		}
		return true;
	}
	
	/**
	 * Returns the set stored by the last download, or the constructor's empty set if no download
	 * has completed.
	 */
	public Set<Entitlement> getLicenseEntitlement(){
		return this.licenseEntitlement;
	}
	
	public Set<FulfillmentError> getFulfillmentError(){
		return this.fulfillmentError;
	}
	
	/**
	 * Reads the server URL from the properties and hands it to the library. A malformed string
	 * throws MalformedURLException before the library is called.
	 */
	private void setLicenseIPLServerUrl() throws GeneralError, MalformedURLException{
		final String iplServerURLStr = ScmProperties.getLicenseIPLServerUrl();
		if (iplServerURLStr != null) {
			ServerLogger.log(Level.INFO, "Trying to set the URL for IPL server...");
			final URL iplServerUrl = new URL(iplServerURLStr);
			com.lanretro.slic.LicenseManager.setLicensingDownloadURL(iplServerUrl);
			ServerLogger.log(Level.INFO, "Set the URL for IPL server");
		}
	}
	
	/**
	 * Turns one user-input fulfillment error into an IPLUserInputError and appends it to the
	 * response. The caller checks the type before calling, which the cast below relies on. The
	 * first branch whose instanceof test matches picks the error type and the detail object. When
	 * none matches, the entry is still added with only the affected serial numbers.
	 */
	private void processUserInputError(FulfillmentError error){
		if (error == null){
			return;
		}
		// Each call sets the response type, so when user-input and other fulfillment errors are
		// mixed, the error handled last decides it.
		this.iPLRPCResponse.setOptResponseType(LicenseUtils.IPL_RESPONSE_TYPE.IPL_USERINPUTERROR.getValue());
		final IPLUserInputError iPLUserInputError = new IPLUserInputError();
		UserInputError inputError = ((UserInputFulfillmentError)error).getUserInputError();
		// A null inputError fails every instanceof test, so none of the detail helpers below is
		// ever called with null from here.
		if(inputError instanceof SerialNumberError){
			iPLUserInputError.setIPLUserInputErrorType(LicenseUtils.IPL_USERINPUTERROR_TYPE.SERIALNUMBER_ERROR.getValue());
			IPLSerialNumberError iPLSerialNumberError = this.processSerialNumberError((SerialNumberError)inputError);
			// The error code sits on the outer fulfillment error, not on the detail, so each
			// branch copies it over when present.
			if (error.getErrorCode() != null){
				iPLSerialNumberError.setOptErrorCode(error.getErrorCode());
			}
			iPLUserInputError.setOptIPLSerialNumberError(iPLSerialNumberError);
		} else if (inputError instanceof ContactNameError){
			iPLUserInputError.setIPLUserInputErrorType(LicenseUtils.IPL_USERINPUTERROR_TYPE.CONTACT_NAME_ERROR.getValue());
			// The name type is read once and used both to pick the reason in
			// processContactNameError and to set the name type field.
			final ContactNameError.NameType nameType = ((ContactNameError)inputError).getNameType();
			IPLContactNameError iPLContactNameError = this.processContactNameError((ContactNameError)inputError, nameType);
			// FIRST and LAST map to their own constants; any other value is reported as UNKNOWN.
			switch(nameType){
			case FIRST:
				iPLContactNameError.setOptNameType(LicenseUtils.IPL_NAME_TYPE.FIRST.getValue());
				break;
			case LAST:
				iPLContactNameError.setOptNameType(LicenseUtils.IPL_NAME_TYPE.LAST.getValue());
				break;
			default:
				iPLContactNameError.setOptNameType(LicenseUtils.IPL_NAME_TYPE.UNKNOWN.getValue());
				break;
			}
			final MultiInfoTypeError.InfoType infoType = ((ContactNameError)inputError).getInfoType();
			// The same mapping is used in the email and phone branches: technical contact,
			// company, else UNKNOWN.
			switch(infoType){
			case TECHNICAL_CONTACT:
				iPLContactNameError.setOptInfoType(LicenseUtils.IPL_INFO_TYPE.TECHNICAL_CONTACT.getValue());
				break;
			case COMPANY:
				iPLContactNameError.setOptInfoType(LicenseUtils.IPL_INFO_TYPE.COMPANY.getValue());
				break;
			default:
				iPLContactNameError.setOptInfoType(LicenseUtils.IPL_INFO_TYPE.UNKNOWN.getValue());
				break;
			}
			
			if (error.getErrorCode() != null){
				iPLContactNameError.setOptErrorCode(error.getErrorCode());
			}
			iPLUserInputError.setOptIPLContactNameError(iPLContactNameError);
		} else if (inputError instanceof CityError){
			iPLUserInputError.setIPLUserInputErrorType(LicenseUtils.IPL_USERINPUTERROR_TYPE.CITY_ERROR.getValue());
			IPLCityError iPLCityError = this.processCityError((CityError)inputError);
			if (error.getErrorCode() != null){
				iPLCityError.setOptErrorCode(error.getErrorCode());
			}
			iPLUserInputError.setOptIPLCityError(iPLCityError);
		} else if (inputError instanceof PostalCodeError){
			iPLUserInputError.setIPLUserInputErrorType(LicenseUtils.IPL_USERINPUTERROR_TYPE.POSTAL_CODE_ERROR.getValue());
			IPLPostalCodeError iPLPostalCodeError = this.processPostalCodeError((PostalCodeError)inputError);
			if (error.getErrorCode() != null){
				iPLPostalCodeError.setOptErrorCode(error.getErrorCode());
			}
			iPLUserInputError.setOptIPLPostalCodeError(iPLPostalCodeError);
		} else if (inputError instanceof CountryError){
			iPLUserInputError.setIPLUserInputErrorType(LicenseUtils.IPL_USERINPUTERROR_TYPE.COUNTRY_ERROR.getValue());
			IPLCountryError iPLCountryError = this.processCountryError((CountryError)inputError);
			if (error.getErrorCode() != null){
				iPLCountryError.setOptErrorCode(error.getErrorCode());
			}
			iPLUserInputError.setOptIPLCountryError(iPLCountryError);
		} else if (inputError instanceof CompanyNameError){
			iPLUserInputError.setIPLUserInputErrorType(LicenseUtils.IPL_USERINPUTERROR_TYPE.COMPANY_NAME_ERROR.getValue());
			IPLCompanyNameError iPLCompanyNameError = this.processCompanyNameError((CompanyNameError)inputError);
			if (error.getErrorCode() != null){
				iPLCompanyNameError.setOptErrorCode(error.getErrorCode());
			}			
			iPLUserInputError.setOptIPLCompanyNameError(iPLCompanyNameError);
		} else if (inputError instanceof StreetAddressError){
			iPLUserInputError.setIPLUserInputErrorType(LicenseUtils.IPL_USERINPUTERROR_TYPE.STREET_ADDRESS_ERROR.getValue());
			// The address line number is passed to LicenseUtils when the reason is worked out, and
			// is also stored on the detail so the console can tell which line was rejected.
			int lineNo = ((StreetAddressError)inputError).getLineNumber();
			IPLStreetAddressError iPLStreetAddressError = this.processStreetAddressError((StreetAddressError)inputError, lineNo);
			iPLStreetAddressError.setOptLineNumber(lineNo);
			if (error.getErrorCode() != null){
				iPLStreetAddressError.setOptErrorCode(error.getErrorCode());
			}
			iPLUserInputError.setOptIPLStreetAddressError(iPLStreetAddressError);
		} else if (inputError instanceof EmailAddressError){
			iPLUserInputError.setIPLUserInputErrorType(LicenseUtils.IPL_USERINPUTERROR_TYPE.EMAIL_ADDRESS_ERROR.getValue());
			IPLEmailAddressError iPLEmailAddressError = this.processEmailAddressError((EmailAddressError)inputError);
			final MultiInfoTypeError.InfoType infoType = ((EmailAddressError)inputError).getInfoType();
			switch(infoType){
			case TECHNICAL_CONTACT:
				iPLEmailAddressError.setOptInfoType(LicenseUtils.IPL_INFO_TYPE.TECHNICAL_CONTACT.getValue());
				break;
			case COMPANY:
				iPLEmailAddressError.setOptInfoType(LicenseUtils.IPL_INFO_TYPE.COMPANY.getValue());
				break;
			default:
				iPLEmailAddressError.setOptInfoType(LicenseUtils.IPL_INFO_TYPE.UNKNOWN.getValue());
				break;
			}
			if (error.getErrorCode() != null){
				iPLEmailAddressError.setOptErrorCode(error.getErrorCode());
			}			
			iPLUserInputError.setOptIPLEmailAddressError(iPLEmailAddressError);
		} else if (inputError instanceof PhoneNumberError){
			iPLUserInputError.setIPLUserInputErrorType(LicenseUtils.IPL_USERINPUTERROR_TYPE.PHONE_NUMBER_ERROR.getValue());
			IPLPhoneNumberError iPLPhoneNumberError = this.processPhoneNumberError((PhoneNumberError)inputError);
			final MultiInfoTypeError.InfoType infoType = ((PhoneNumberError)inputError).getInfoType();
			switch(infoType){
			case TECHNICAL_CONTACT:
				iPLPhoneNumberError.setOptInfoType(LicenseUtils.IPL_INFO_TYPE.TECHNICAL_CONTACT.getValue());
				break;
			case COMPANY:
				iPLPhoneNumberError.setOptInfoType(LicenseUtils.IPL_INFO_TYPE.COMPANY.getValue());
				break;
			default:
				iPLPhoneNumberError.setOptInfoType(LicenseUtils.IPL_INFO_TYPE.UNKNOWN.getValue());
				break;
			}
			if (error.getErrorCode() != null){
				iPLPhoneNumberError.setOptErrorCode(error.getErrorCode());
			}			
			iPLUserInputError.setOptIPLPhoneNumberError(iPLPhoneNumberError);
		} else if (inputError instanceof StateOrProvinceError){
			iPLUserInputError.setIPLUserInputErrorType(LicenseUtils.IPL_USERINPUTERROR_TYPE.STATEORPROVINCE_ERROR.getValue());
			IPLStateOrProvinceError iPLStateOrProvinceError = this.processStateOrProvinceError((StateOrProvinceError)inputError);
			if (error.getErrorCode() != null){
				iPLStateOrProvinceError.setOptErrorCode(error.getErrorCode());
			}
			iPLUserInputError.setOptIPLStateOrProvinceError(iPLStateOrProvinceError);
		} else if (inputError instanceof MailingAddressError){
			// The generic mailing-address branch runs only when inputError is none of the city,
			// country, postal code, state or street types; otherwise no detail object is attached.
			if( !(inputError instanceof CityError) && !(inputError instanceof CountryError) && !(inputError instanceof PostalCodeError) && !(inputError instanceof StateOrProvinceError) && !(inputError instanceof StreetAddressError) ){
				iPLUserInputError.setIPLUserInputErrorType(LicenseUtils.IPL_USERINPUTERROR_TYPE.MAILING_ADDRESS_ERROR.getValue());
				IPLMailingAddressError iPLMailingAddressError = this.processMailingAddressError((MailingAddressError)inputError);
				if (error.getErrorCode() != null){
					iPLMailingAddressError.setOptErrorCode(error.getErrorCode());
				}				
				iPLUserInputError.setOptIPLMailingAddressError(iPLMailingAddressError);
			}
		}
		
		//set iplserialnumberswitherror values
		IPLSerialNumbersWithError tmpIPLSerialNumbersWithError;
		String tmpSerialNumber;
		// Each affected serial number gets its own IPLSerialNumbersWithError wrapper, in the set's
		// iteration order.
		for ( Iterator<String> it = error.getSerialNumbers().iterator(); it.hasNext();) {
			tmpSerialNumber = it.next();
			tmpIPLSerialNumbersWithError = new IPLSerialNumbersWithError();
			tmpIPLSerialNumbersWithError.setOptIPLSerialNumbersWithError(tmpSerialNumber);
			iPLUserInputError.addIPLSerialNumbersWithError(tmpIPLSerialNumbersWithError);
		}
		
		iPLRPCResponse.addIPLUserInputError(iPLUserInputError);
	}
	
	/**
	 * Like the other detail helpers below, it returns null for null input, otherwise a new detail
	 * object carrying the reason value from LicenseUtils and the text of the reason's error
	 * message as a token.
	 */
	private IPLStateOrProvinceError processStateOrProvinceError(StateOrProvinceError error){
		if (error == null){
			return null;
		}
		IPLStateOrProvinceError iPLStateOrProvinceError = new IPLStateOrProvinceError();
		LicenseUtils.IPL_STATEORPROVINCE_ERROR_REASON reason = LicenseUtils.processStateOrProvinceError(error);
		iPLStateOrProvinceError.setOptReason(reason.getValue());
		iPLStateOrProvinceError.setOptErrorMessageToken(reason.getErrorMessage().toString());
		return iPLStateOrProvinceError;
	}
	
	private IPLPhoneNumberError processPhoneNumberError(PhoneNumberError error){
		if (error == null){
			return null;
		}
		IPLPhoneNumberError iPLPhoneNumberError = new IPLPhoneNumberError();
		LicenseUtils.IPL_PHONENUMBER_ERROR_REASON reason = LicenseUtils.processPhoneNumberError(error);
		iPLPhoneNumberError.setOptReason(reason.getValue());
		iPLPhoneNumberError.setOptErrorMessageToken(reason.getErrorMessage().toString());
		return iPLPhoneNumberError;
	}
	
	private IPLEmailAddressError processEmailAddressError(EmailAddressError error){
		if (error == null){
			return null;
		}
		
		IPLEmailAddressError iPLEmailAddressError = new IPLEmailAddressError();
		LicenseUtils.IPL_EMAILADDRESS_ERROR_REASON reason = LicenseUtils.processEmailAddressError(error);
		iPLEmailAddressError.setOptReason(reason.getValue());
		iPLEmailAddressError.setOptErrorMessageToken(reason.getErrorMessage().toString());
		return iPLEmailAddressError;
	}
	
	/**
	 * lineNo is given to LicenseUtils separately from the error because the reason may depend on
	 * which address line failed.
	 */
	private IPLStreetAddressError processStreetAddressError(StreetAddressError error, int lineNo){
		if (error == null){
			return null;
		}
		
		IPLStreetAddressError iPLStreetAddressError = new IPLStreetAddressError();
		LicenseUtils.IPL_STREETADDRESS_ERROR_REASON reason = LicenseUtils.processStreetAddressError(error, lineNo);
		iPLStreetAddressError.setOptReason(reason.getValue());
		iPLStreetAddressError.setOptErrorMessageToken(reason.getErrorMessage().toString());
		return iPLStreetAddressError;
	}
	
	private IPLCompanyNameError processCompanyNameError(CompanyNameError error){
		if (error == null){
			return null;
		}
		
		IPLCompanyNameError iPLCompanyNameError = new IPLCompanyNameError();
		LicenseUtils.IPL_COMPANYNAME_ERROR_REASON reason = LicenseUtils.processCompanyNameError(error);
		iPLCompanyNameError.setOptReason(reason.getValue());
		iPLCompanyNameError.setOptErrorMessageToken(reason.getErrorMessage().toString());
		return iPLCompanyNameError;
	}
	
	private IPLCountryError processCountryError(CountryError error){
		if (error == null){
			return null;
		}
		
		IPLCountryError iPLCountryError = new IPLCountryError();
		LicenseUtils.IPL_COUNTRY_ERROR_REASON reason = LicenseUtils.processCountryError(error);
		iPLCountryError.setOptReason(reason.getValue());
		iPLCountryError.setOptErrorMessageToken(reason.getErrorMessage().toString());
		return iPLCountryError;
	}
	
	private IPLPostalCodeError processPostalCodeError(PostalCodeError error){
		if (error == null){
			return null;
		}
		
		IPLPostalCodeError iPLPostalCodeError = new IPLPostalCodeError();
		LicenseUtils.IPL_POSTALCODE_ERROR_REASON reason = LicenseUtils.processPostalCodeError(error);
		iPLPostalCodeError.setOptReason(reason.getValue());
		iPLPostalCodeError.setOptErrorMessageToken(reason.getErrorMessage().toString());
		return iPLPostalCodeError;
	}
	
	/**
	 * Used only for mailing-address errors that are none of the more specific address types.
	 */
	private IPLMailingAddressError processMailingAddressError(MailingAddressError inputError){
		if (inputError == null){
			return null;
		}
		IPLMailingAddressError iPLMailingAddressError = new IPLMailingAddressError();
		LicenseUtils.IPL_MAILINGADDRESS_ERROR_REASON reason = LicenseUtils.processMailingAddressError(inputError);
		iPLMailingAddressError.setOptReason(reason.getValue());
		iPLMailingAddressError.setOptErrorMessageToken(reason.getErrorMessage().toString());
		return iPLMailingAddressError;
	}
	
	private IPLCityError processCityError(CityError error){
		if (error == null){
			return null;
		}
		
		IPLCityError iPLCityError = new IPLCityError();
		LicenseUtils.IPL_CITY_ERROR_REASON reason = LicenseUtils.processCityError(error);
		iPLCityError.setOptReason(reason.getValue());
		iPLCityError.setOptErrorMessageToken(reason.getErrorMessage().toString());
		return iPLCityError;
	}
	
	/**
	 * Only LAST uses the last-name reason table; FIRST and every other name type use the
	 * first-name table.
	 */
	private IPLContactNameError processContactNameError(ContactNameError error, ContactNameError.NameType nameType){
		if (error == null){
			return null;
		}
		
		IPLContactNameError iPLContactNameError = new IPLContactNameError();
		LicenseUtils.IPL_FIRST_CONTACTNAME_ERROR_REASON reasonFirstName = null;
		LicenseUtils.IPL_LAST_CONTACTNAME_ERROR_REASON reasonLastName = null;
		switch(nameType){
		case LAST:
			reasonLastName = LicenseUtils.processLastContactNameError(error);
			iPLContactNameError.setOptReason(reasonLastName.getValue());
			iPLContactNameError.setOptErrorMessageToken(reasonLastName.getErrorMessage().toString());
			break;
		default:
			reasonFirstName = LicenseUtils.processFirstContactNameError(error);
			iPLContactNameError.setOptReason(reasonFirstName.getValue());
			iPLContactNameError.setOptErrorMessageToken(reasonFirstName.getErrorMessage().toString());
			break;//we treat UNKNOWN the same way as first.
		}
		
		return iPLContactNameError;
	}
	
	private IPLSerialNumberError processSerialNumberError(SerialNumberError error){
		if (error == null){
			return null;
		}
		
		IPLSerialNumberError iPLSerialNumberError = new IPLSerialNumberError();
		LicenseUtils.IPL_SERIALNUMBER_ERROR_REASON reason = LicenseUtils.processSerialNumberError(error);
		iPLSerialNumberError.setOptReason(reason.getValue());
		iPLSerialNumberError.setOptErrorMessageToken(reason.getErrorMessage().toString());
		return iPLSerialNumberError;
	}
	
	/**
	 * Walks every fulfillment error from the library: user-input errors go to
	 * processUserInputError, and each other error becomes one IPLFulfillmentError with a reason,
	 * message token, optional error code and its serial numbers. A null set adds nothing.
	 */
	private void processFulfillmentError(Set<FulfillmentError> fulfillmentError){
		if (fulfillmentError == null){
			return;
		}		
		
		// Declared outside the loop, but every switch branch, default included, sets both reason
		// and msg, so no value carries over from the error before.
		LicenseUtils.IPL_FULFILLMENT_ERROR_REASON reason = null;
		String msg = null;
		for(FulfillmentError error : fulfillmentError){
			if(error instanceof UserInputFulfillmentError){
				this.processUserInputError(error);
			}else{
				this.iPLRPCResponse.setOptResponseType(LicenseUtils.IPL_RESPONSE_TYPE.IPL_FULFILLMENTERROR.getValue());
				final IPLFulfillmentError iPLFulfillmentError = new IPLFulfillmentError();
				
				// The library reasons map one to one onto the LicenseUtils reasons; any reason not
				// listed becomes UNKNOWN with the no-message token.
				switch(error.getReason()){
				case WRONG_PRODUCT_ID:
					reason = LicenseUtils.IPL_FULFILLMENT_ERROR_REASON.WRONG_PRODUCT_ID;
					msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_WRONG_PRODUCT_ID.toString();
					break;
				case INACTIVE_SERIAL_NUMBER:
					reason = LicenseUtils.IPL_FULFILLMENT_ERROR_REASON.INACTIVE_SERIAL_NUMBER;
					msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_INACTIVE_SERIAL_NUMBER.toString();
					break;
				case REG_COUNT_EXCEEDED:
					reason = LicenseUtils.IPL_FULFILLMENT_ERROR_REASON.REG_COUNT_EXCEEDED;
					msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_REG_COUNT_EXCEEDED.toString();
					break;
				case SERIAL_NUMBER_IS_NON_IPL:
					reason = LicenseUtils.IPL_FULFILLMENT_ERROR_REASON.SERIAL_NUMBER_IS_NON_IPL;
					msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_SERIAL_NUMBER_IS_NON_IPL.toString();
					break;
				case SERIAL_NUMBER_NOT_RECOGNIZED:
					reason = LicenseUtils.IPL_FULFILLMENT_ERROR_REASON.SERIAL_NUMBER_NOT_RECOGNIZED;
					msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_SERIAL_NUMBER_NOT_RECOGNIZED.toString();
					break;
				case SERVER_INTERNAL_ERROR:
					reason = LicenseUtils.IPL_FULFILLMENT_ERROR_REASON.SERVER_INTERNAL_ERROR;
					msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_INTERNAL_ERROR.toString();
					break;
				case BLOCKED_BY_TRADE_COMPLIANCE:
					reason = LicenseUtils.IPL_FULFILLMENT_ERROR_REASON.BLOCKED_BY_TRADE_COMPLIANCE;
					msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_SERIAL_NUMBER_BLOCKED_BY_TRADE_COMPLIANCE.toString();
					break;
				case TECHNICAL_CONTACT_INFO_REQUIRED:
					reason = LicenseUtils.IPL_FULFILLMENT_ERROR_REASON.TECHNICAL_CONTACT_INFO_REQUIRED;
					msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_TECHNICAL_CONTACT_INFO_REQUIRED.toString();					
					break;
				case COMPANY_INFO_REQUIRED:
					reason = LicenseUtils.IPL_FULFILLMENT_ERROR_REASON.COMPANY_INFO_REQUIRED;
					msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_COMPANY_INFO_REQUIRED.toString();										
					break;					
				case IPL_SPECIFIC_SERVER_INTERNAL_ERROR :
					reason = LicenseUtils.IPL_FULFILLMENT_ERROR_REASON.IPL_SPECIFIC_SERVER_INTERNAL_ERROR;
					msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_IPL_SPECIFIC_SERVER_INTERNAL_ERROR.toString();
					break;
				case TEMPORARY_SERVER_INTERNAL_ERROR :
					reason = LicenseUtils.IPL_FULFILLMENT_ERROR_REASON.TEMPORARY_SERVER_INTERNAL_ERROR;
					msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_TEMPORARY_SERVER_INTERNAL_ERROR.toString();
					break;
				default:
					reason = LicenseUtils.IPL_FULFILLMENT_ERROR_REASON.UNKNOWN;
					msg = LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_NO_MESSAGE.toString();
					break;
				}
				
				if (error.getErrorCode() != null){
					iPLFulfillmentError.setOptErrorCode(error.getErrorCode());
				}
	
				IPLSerialNumbersWithError tmpIPLSerialNumbersWithError;
				String tmpSerialNumber;
				for ( Iterator<String> it = error.getSerialNumbers().iterator(); it.hasNext(); ) {
					tmpSerialNumber = it.next();
					tmpIPLSerialNumbersWithError = new IPLSerialNumbersWithError();
					tmpIPLSerialNumbersWithError.setOptIPLSerialNumbersWithError(tmpSerialNumber);
					iPLFulfillmentError.addIPLSerialNumbersWithError(tmpIPLSerialNumbersWithError);
				}
				
				iPLFulfillmentError.setOptReason(reason.getValue());
				iPLFulfillmentError.setOptErrorMessageToken(msg);
				this.iPLRPCResponse.addIPLFulfillmentError(iPLFulfillmentError);
			}
		}
	}
	
	/**
	 * Sets the entitlement response type once and adds one IPLEntitlement per library entitlement.
	 * The entitlement's toString() text becomes the content and its serial number is stored next
	 * to it.
	 */
	private void processIPLEntitlements(Set<Entitlement> licenseEntitlement){
		//create response xml
		IPLEntitlement iPLEntitlement;
		this.iPLRPCResponse.setOptResponseType(LicenseUtils.IPL_RESPONSE_TYPE.IPL_ENTITLEMENT.getValue());
		for(Entitlement em : licenseEntitlement){
			iPLEntitlement = new  IPLEntitlement();
			iPLEntitlement.setOptContent(em.toString());
			iPLEntitlement.setOptIPLSerialNumber(em.getSerialNumber());
			this.iPLRPCResponse.addIPLEntitlement(iPLEntitlement);
		}
	}
	
	/**
	 * Records a library GeneralError as the response's single general-error entry with the reason
	 * and, if present, the error code. No message token is set here, unlike the fulfillment and
	 * user-input entries. A later call replaces the earlier entry.
	 */
	private void processGeneralErrorException(GeneralError exception){
		if (exception == null){
			return;
		}
		
		this.iPLRPCResponse.setOptResponseType(LicenseUtils.IPL_RESPONSE_TYPE.IPL_GENERALERROR.getValue());
		IPLGeneralError iPLGeneralError = new IPLGeneralError();

		LicenseUtils.IPL_GENERAL_ERROR_REASON reason = null;
		// Reasons map one to one by name; anything not listed is reported as UNKNOWN.
		switch (exception.getReason()) {
		case INTERNAL_ERROR:
			reason = LicenseUtils.IPL_GENERAL_ERROR_REASON.INTERNAL_ERROR;
			break;
		case SERVER_COMMUNICATION_FAILURE:
			reason = LicenseUtils.IPL_GENERAL_ERROR_REASON.SERVER_COMMUNICATION_FAILURE;
			break;
		case SERVER_CONNECTION_FAILURE:
			reason = LicenseUtils.IPL_GENERAL_ERROR_REASON.SERVER_CONNECTION_FAILURE;
			break;
		case SERVER_DECLARED_REQUEST_INVALID:
			reason = LicenseUtils.IPL_GENERAL_ERROR_REASON.SERVER_DECLARED_REQUEST_INVALID;
			break;
		case SERVER_DETECTED_TAMPERING:
			reason = LicenseUtils.IPL_GENERAL_ERROR_REASON.SERVER_DETECTED_TAMPERING;
			break;
		case SERVER_RESPONSE_INVALID:
			reason = LicenseUtils.IPL_GENERAL_ERROR_REASON.SERVER_RESPONSE_INVALID;
			break;
		case TOO_MANY_REQUESTS_FROM_IP:
			reason = LicenseUtils.IPL_GENERAL_ERROR_REASON.TOO_MANY_REQUESTS_FROM_IP;
			break;
		case TRADE_COMPLIANCE_IP_CHECK_FAILED:
			reason = LicenseUtils.IPL_GENERAL_ERROR_REASON.TRADE_COMPLIANCE_IP_CHECK_FAILED;
			break;
		case INVALID_REQUEST:
			reason = LicenseUtils.IPL_GENERAL_ERROR_REASON.INVALID_REQUEST;
			break;
		default:
			reason = LicenseUtils.IPL_GENERAL_ERROR_REASON.UNKNOWN;
			break;
		}
		
		if (exception.getErrorCode() != null){
			iPLGeneralError.setOptErrorCode(exception.getErrorCode());
		}
		iPLGeneralError.setOptReason(reason.getValue());
		this.iPLRPCResponse.setOptIPLGeneralError(iPLGeneralError);
	}
}
