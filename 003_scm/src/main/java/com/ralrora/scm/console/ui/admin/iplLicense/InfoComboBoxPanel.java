/*
 * A labeled combo-box input whose validation rule decides which focus listener, if any, checks the
 * selection when the box loses focus. Both checks run InputValidator on the trimmed selected text
 * and turn the result into a message through IPLLicenseHandler with local validation on. They then
 * show or clear the inherited error label, so a missing mandatory value shows no error here.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.console.util.ConsoleLogger;
import com.lanretro.slic.ipl.CountryError;
import com.lanretro.slic.ipl.InputValidator;
import com.lanretro.slic.ipl.StateOrProvinceError;

import java.awt.event.FocusEvent;

import javax.swing.JComboBox;

public class InfoComboBoxPanel extends InfoInputPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The constructor always replaces this default with the rule it is given.
	 */
	private INPUT_FIELD_VALIDATION validationRule = INPUT_FIELD_VALIDATION.NO_VALIDATION;
	/**
	 * Supplies the current country code for the state or province check; it may be null.
	 */
	private IPLInformationPanel iPLInformationPanel = null;

	public InfoComboBoxPanel(String desc, String[] itemsStr,
			INPUT_FIELD_VALIDATION inValidationRule,
			IPLInformationPanel parent) {
		super(desc, new JComboBox<Object>(itemsStr));
		this.validationRule = inValidationRule;
		this.iPLInformationPanel = parent;
		// Only the country and state-or-province rules attach a listener; any other rule leaves
		// the box unchecked.
		switch (validationRule) {
            case COUNTRY_FILED_VALIDATION:
                getJComponent().addFocusListener(new CountryComboBoxFocusListener());
                break;

            case STATEORPROVINCE_FILED_VALIDATION:
                getJComponent().addFocusListener(new StateorprovinceComboBoxFocusListener());
                break;

            default:
                break;
		}
	}

	protected String getInputText() {
		// The selected item's text is trimmed, so leading and trailing spaces do not affect
		// validation.
		return ((JComboBox<?>) inputJComponent).getSelectedItem().toString().trim();
	}

	protected void setInputText(String str) {
		((JComboBox<?>) inputJComponent).setSelectedItem(str);
	}

	protected JComboBox<?> getJComponent() {
		return (JComboBox<?>) inputJComponent;
	}
	
	protected class CountryComboBoxFocusListener implements IPLInfoFocusListener {
        public void focusLost(FocusEvent evt) {
        	final String countryStr = getInputText();
        	CountryError countryError = InputValidator.validateCountry(countryStr);
        	String msg = IPLLicenseHandler.processCountryError(countryError, true);
            if(msg == null) {
                setInputBoxErrorLabelInfo(false, null);
            } else {
               	setInputBoxErrorLabelInfo(true, msg);
               	ConsoleLogger.log(msg);
            }
        }
        public void focusGained(FocusEvent e) {
     	}
    };
    
    protected class StateorprovinceComboBoxFocusListener implements IPLInfoFocusListener {
        public void focusLost(FocusEvent evt) {
        	final String stateorprovinceStr = getInputText();
        	String countryCodeStr = null;
        	// Without a parent panel, the state or province is checked against "US".
        	if (iPLInformationPanel == null) {
        		countryCodeStr = "US";
        	} else {
        		countryCodeStr = iPLInformationPanel.getCurrentCountryCode();
        	}
        	StateOrProvinceError stateorprovinceError = InputValidator.validateStateOrProvince(stateorprovinceStr, countryCodeStr);
        	String msg = IPLLicenseHandler.processStateOrProvinceError(stateorprovinceError, true);
            if(msg == null) {
                setInputBoxErrorLabelInfo(false, null);                
            } else {
               	setInputBoxErrorLabelInfo(true, msg);
               	ConsoleLogger.log(msg);
            }
        }
        /**
         * Empty because only focus loss triggers validation; the interface requires this method.
         */
        public void focusGained(FocusEvent e) {
     	}
    };
    
}
