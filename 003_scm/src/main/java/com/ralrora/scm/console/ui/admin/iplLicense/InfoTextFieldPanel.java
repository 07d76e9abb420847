package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.console.util.ConsoleLogger;
import com.lanretro.slic.ipl.CityError;
import com.lanretro.slic.ipl.CompanyNameError;
import com.lanretro.slic.ipl.ContactNameError;
import com.lanretro.slic.ipl.EmailAddressError;
import com.lanretro.slic.ipl.InputValidator;
import com.lanretro.slic.ipl.PhoneNumberError;
import com.lanretro.slic.ipl.PostalCodeError;
import com.lanretro.slic.ipl.StateOrProvinceError;
import com.lanretro.slic.ipl.StreetAddressError;

import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * An information input panel backed by a JTextField. Depending on the
 * validation rule, a focus listener is attached that validates the entered
 * text when the field loses focus and shows an error message if needed.
 */
public class InfoTextFieldPanel extends InfoInputPanel {
	
	private static final long serialVersionUID = 1L;
	private INPUT_FIELD_VALIDATION validationRule = INPUT_FIELD_VALIDATION.NO_VALIDATION;
	private IPLInformationPanel iPLInformationPanel = null;
	
	/**
	 * The constructor of InfoTextFieldPanel
	 * 
	 * @param desc The description shown for the field
	 * @param inValidationRule The validation rule for the field
	 */		
	public InfoTextFieldPanel(String desc, INPUT_FIELD_VALIDATION inValidationRule) {
		// The validation rule is assigned only after the superclass constructor returns, so
		// setValidationRule runs here rather than from the superclass; until then the field holds
		// NO_VALIDATION.
		super(desc, new JTextField());
		
		validationRule = inValidationRule;
		setValidationRule();
	}
	
	/**
	 * The constructor of InfoTextFieldPanel
	 * 
	 * @param desc The description shown for the field
	 * @param inValidationRule The validation rule for the field
	 * @param parent The information panel containing this field
	 */		
	public InfoTextFieldPanel(String desc, INPUT_FIELD_VALIDATION inValidationRule, IPLInformationPanel parent) {
		super(desc, new JTextField());
		
		// The parent must be set before setValidationRule so the state listener can read the
		// current country code; this constructor is the only way to give it one.
		iPLInformationPanel = parent;
		validationRule = inValidationRule;
		setValidationRule();
	}
	
	/**
	 * Getter - get the trimmed text input displayed in this window.
	 * @return The value of <code>inputJComponent</code> field.
	 */
	@Override
	protected String getInputText( ) {
		// Validation and callers always see the text with leading and trailing whitespace removed,
		// so a field of only spaces is validated as empty.
		return ((JTextField) this.inputJComponent).getText().trim();
	}
	
	/**
	 * Setter - set the text input displayed in this window. This is used to 
	 * make setting the input easier when this method is subclassed.
	 * @param text The value for the <code>inputJComponent</code> field.
	 */
	@Override
	protected void setInputText(String text) {
		((JTextField) this.inputJComponent).setText(text);
	}
	
	/**
	 * Getter - get the JComponent displayed in this window. This is used to 
	 * make setting the input easier when this method is subclassed.
	 * @return The value of <code>inputJComponent</code> field.
	 */	
	@Override
	protected JTextField getJComponent( ) {
		return (JTextField) this.inputJComponent;
	}
	
	/*
	 * Attaches the focus listener matching the validation rule.
	 */
	protected final void setValidationRule() {
		// At most one listener is attached per call; NO_VALIDATION and any unlisted rule attach
		// none. Calling this again would add a second listener of the same kind, and each focus
		// loss would then validate twice.
		switch (this.validationRule) {
		case ADDRESS_FILED_LINE1_VALIDATION: 
			getJComponent().addFocusListener(new AdressLine1InputBoxFocusListener());
			break;
		case ADDRESS_FILED_LINE2_VALIDATION: 
			getJComponent().addFocusListener(new AdressLine2InputBoxFocusListener());
			break;
		case ADDRESS_FILED_LINE3_VALIDATION: 
			getJComponent().addFocusListener(new AdressLine3InputBoxFocusListener());
			break;
		case CITY_FILED_VALIDATION: 
			getJComponent().addFocusListener(new CityInputBoxFocusListener());
			break;
		case COMPANY_NAME_FILED_VALIDATION: 
			getJComponent().addFocusListener(new CompanyNameInputBoxFocusListener());
			break;
		case POSTAL_CODE_FILED_VALIDATION: 
			getJComponent().addFocusListener(new PostalCodeInputBoxFocusListener());
			break;
		case STATE_FILED_VALIDATION: 
			getJComponent().addFocusListener(new StateOrProvinceInputBoxFocusListener());
			break;
		case EMAIL_FILED_VALIDATION: 
			getJComponent().addFocusListener(new EmailInputBoxFocusListener());
			break;
		case FIRST_NAME_FILED_VALIDATION: 
			getJComponent().addFocusListener(new FirstNameInputBoxFocusListener());
			break;
		case LAST_NAME_FILED_VALIDATION: 
			getJComponent().addFocusListener(new LastNameInputBoxFocusListener());
			break;
		case PHONE_NUMBER_FILED_VALIDATION: 
			getJComponent().addFocusListener(new PhoneNumberInputBoxFocusListener());
			break;
		default: break;
		}
		
	}
	
	/*
   	 * Adress Box Focus Listener
   	 */
    protected class AdressInputBoxFocusListener implements IPLInfoFocusListener {
    	/**
    	 * Line number passed to both the validator and the message builder; subclasses overwrite
    	 * it in their constructors, and 1 is used when the base class is instantiated directly.
    	 */
    	protected int lineNo = 1;
    	@Override
        public void focusLost(FocusEvent evt) {
    		String streetAddressStr = getInputText();
    		StreetAddressError streetAddressError = InputValidator.validateAddressLine(streetAddressStr, lineNo);
    		// A null message means the address line passed; any other value is shown under the
    		// field and logged.
    		String msg = IPLLicenseHandler.processStreetAddressError(streetAddressError, true, lineNo);
    		if (msg == null) {
    			// Clearing the error label here removes a message left from an earlier focus loss
    			// once the input becomes valid.
    			setInputBoxErrorLabelInfo(false, null);
    		 } else {
    			 setInputBoxErrorLabelInfo(true, msg);
    			 ConsoleLogger.log(msg);
             }
    	}

        @Override
		public void focusGained(FocusEvent e) {
		}
    }
    
    /*
   	 * AdressLine1 Box Focus Listener
   	 */
    protected class AdressLine1InputBoxFocusListener extends AdressInputBoxFocusListener {
    	public AdressLine1InputBoxFocusListener() {
    		super();
    		// Set after super() so it replaces the default of 1; the same pattern applies to lines
    		// 2 and 3.
    		this.lineNo = 1;
    	}
    }
    
    /*
   	 * AdressLine2 Box Focus Listener
   	 */
    protected class AdressLine2InputBoxFocusListener extends AdressInputBoxFocusListener {
    	public AdressLine2InputBoxFocusListener() {
    		super();
    		this.lineNo = 2;
    	}
    }
    
    /*
   	 * AdressLine3 Box Focus Listener
   	 */
    protected class AdressLine3InputBoxFocusListener extends AdressInputBoxFocusListener {
    	public AdressLine3InputBoxFocusListener() {
    		super();
    		this.lineNo = 3;
    	}
    }
    
    /*
   	 * City Box Focus Listener
   	 */
    private class CityInputBoxFocusListener implements IPLInfoFocusListener {
    	/**
    	 * Validates on every focus loss, including when the field is left empty, so an empty city
    	 * gets whatever result the validator gives for it.
    	 */
    	@Override
        public void focusLost(FocusEvent evt) {
    		String cityStr = getInputText();
    		CityError cityError = InputValidator.validateCity(cityStr);
    		String msg = IPLLicenseHandler.processCityError(cityError, true);
    		if (msg == null) {
    			setInputBoxErrorLabelInfo(false, null);
    		 } else {
    			 setInputBoxErrorLabelInfo(true, msg);
    			 ConsoleLogger.log(msg);
             }
    	}

	    @Override
		public void focusGained(FocusEvent e) {
		}
    }
    
    /*
   	 * Email Box Focus Listener
   	 */
    protected class EmailInputBoxFocusListener implements IPLInfoFocusListener {
    	@Override
        public void focusLost(FocusEvent evt) {
    		String emailAddressStr = getInputText();
    		EmailAddressError emailAddressError = InputValidator.validateEmailAddress(emailAddressStr);   		
    		String msg = IPLLicenseHandler.processEmailAddressError(emailAddressError, true);
    		if (msg == null) {
    			setInputBoxErrorLabelInfo(false, null);
    		 } else {
    			 setInputBoxErrorLabelInfo(true, msg);
    			 ConsoleLogger.log(msg);
             }
    	}

   	    @Override
		public void focusGained(FocusEvent e) {
		}
   }
    
    /*
   	 * State Box Focus Listener
   	 */
    protected class StateOrProvinceInputBoxFocusListener implements IPLInfoFocusListener {
    	@Override
        public void focusLost(FocusEvent evt) {
    		String stateOrProvinceStr = getInputText();
    		// State or province rules depend on the country: with no parent panel the check always
    		// uses "US", otherwise it uses the country selected in the parent at the moment focus
    		// is lost.
    		String countryCodeStr = null;
    		if (iPLInformationPanel == null) {
    			countryCodeStr = "US"; 
    		} else {
    			countryCodeStr = iPLInformationPanel.getCurrentCountryCode();
    		}	
    		// Changing the country after leaving this field does not revalidate it; the shown
    		// error reflects the country current at that focus loss.
    		StateOrProvinceError stateOrProvinceError = InputValidator.validateStateOrProvince(stateOrProvinceStr, countryCodeStr);
    		String msg = IPLLicenseHandler.processStateOrProvinceError(stateOrProvinceError, true);
    		if (msg == null) {
    			setInputBoxErrorLabelInfo(false, null);
    		 } else {
    			 setInputBoxErrorLabelInfo(true, msg);
    			 ConsoleLogger.log(msg);
             }
    	}

 	    @Override
		public void focusGained(FocusEvent e) {
		}
    }
    
    /*
   	 * PostalCode Box Focus Listener
   	 */
    protected class PostalCodeInputBoxFocusListener implements IPLInfoFocusListener {
    	@Override
        public void focusLost(FocusEvent evt) {
    		String postalCodeStr = getInputText();
    		PostalCodeError postalCodeError = InputValidator.validatePostalCode(postalCodeStr);
    		String msg = IPLLicenseHandler.processPostalCodeError(postalCodeError, true);
    		if (msg == null) {
    			setInputBoxErrorLabelInfo(false, null);
    		 } else {
    			 setInputBoxErrorLabelInfo(true, msg);
    			 ConsoleLogger.log(msg);
             }
    	}

	    @Override
		public void focusGained(FocusEvent e) {
		}
    }
    
    /*
   	 * First Name Box Focus Listener
   	 */
    protected class FirstNameInputBoxFocusListener implements IPLInfoFocusListener {
    	@Override
        public void focusLost(FocusEvent evt) {
    		String contactNameStr = getInputText();
    		// First and last name use the same validator and differ only in how the error message
    		// is worded.
    		ContactNameError contactNameError = InputValidator.validateName(contactNameStr);
    		String msg = IPLLicenseHandler.processContactFirstNameError(contactNameError, true);
    		if (msg == null) {
    			setInputBoxErrorLabelInfo(false, null);
    		 } else {
    			 setInputBoxErrorLabelInfo(true, msg);
    			 ConsoleLogger.log(msg);
             }
    	}
	    @Override
		public void focusGained(FocusEvent e) {
		}
    }
    
    /*
   	 * Last Name Box Focus Listener
   	 */
    protected class LastNameInputBoxFocusListener implements IPLInfoFocusListener {
    	@Override
        public void focusLost(FocusEvent evt) {
    		String contactNameStr = getInputText();
    		ContactNameError contactNameError = InputValidator.validateName(contactNameStr);
    		String msg = IPLLicenseHandler.processContactLastNameError(contactNameError, true);
    		if (msg == null) {
    			setInputBoxErrorLabelInfo(false, null);
    		 } else {
    			 setInputBoxErrorLabelInfo(true, msg);
    			 ConsoleLogger.log(msg);
             }
    	}
	    @Override
		public void focusGained(FocusEvent e) {
		}
    }
    
    /*
   	 * Company Name Box Focus Listener
   	 */
    protected class CompanyNameInputBoxFocusListener implements IPLInfoFocusListener {
    	@Override
        public void focusLost(FocusEvent evt) {
    		String companyNameStr = getInputText();
    		CompanyNameError companyNameError = InputValidator.validateCompanyName(companyNameStr);
    		String msg = IPLLicenseHandler.processCompanyNameError(companyNameError, true);
    		if (msg == null) {
    			setInputBoxErrorLabelInfo(false, null);
    		 } else {
    			 setInputBoxErrorLabelInfo(true, msg);
    			 ConsoleLogger.log(msg);
             }
    	}
    	
	    @Override
		public void focusGained(FocusEvent e) {
		}
    }

    /*
   	 * Phone Number Box Focus Listener
   	 */
    protected class PhoneNumberInputBoxFocusListener implements IPLInfoFocusListener {
    	/**
    	 * Each listener follows the same pattern: validate the trimmed text, turn the error into a
    	 * message, then show and log it, or clear the label when the message is null.
    	 */
    	@Override
        public void focusLost(FocusEvent evt) {
    		String phoneNumberStr = getInputText();
    		PhoneNumberError phoneNumberError = InputValidator.validatePhoneNumber(phoneNumberStr);
    		String msg = IPLLicenseHandler.processPhoneNumberError(phoneNumberError, true);
    		if (msg == null) {
    			setInputBoxErrorLabelInfo(false, null);
    		 } else {
    			 setInputBoxErrorLabelInfo(true, msg);
    			 ConsoleLogger.log(msg);
             }
    	}

	    @Override
		public void focusGained(FocusEvent e) {
		}
    }
}
