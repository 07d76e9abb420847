/*
 * Combo-box input field that validates its selection when focus leaves, for the country and
 * state-or-province rules, and sets or clears the panel's error label. State validation uses the
 * country code of the owning IPLInformationPanel, or "US" when there is no parent.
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

	private InfoInputPanel.INPUT_FIELD_VALIDATION validationRule = InfoInputPanel.INPUT_FIELD_VALIDATION.NO_VALIDATION;

	private IPLInformationPanel iPLInformationPanel = null;
	
	/**
	 * Only the two validating rules get a focus listener; any other rule leaves the combo box
	 * unchecked.
	 */
	public InfoComboBoxPanel(String desc, String[] itemsStr, InfoInputPanel.INPUT_FIELD_VALIDATION inValidationRule, IPLInformationPanel parent) {
		super(desc, new JComboBox(itemsStr));
		validationRule = inValidationRule;
		iPLInformationPanel = parent;
		switch (validationRule) {
		case COUNTRY_FILED_VALIDATION:
			this.getJComponent().addFocusListener(new CountryComboBoxFocusListener());
			break;
		case STATEORPROVINCE_FILED_VALIDATION:
			this.getJComponent().addFocusListener(new StateorprovinceComboBoxFocusListener());
			break;
		default:
		}
	}

	protected String getInputText() {

		// Expects an item to be selected, since the selected item is converted to a trimmed
		// string.
		return ((JComboBox) inputJComponent).getSelectedItem().toString().trim();
	}

	protected void setInputText(String str) {
		((JComboBox) inputJComponent).setSelectedItem(str);
	}

	protected JComboBox<?> getJComponent() {
		return (JComboBox<?>) inputJComponent;
	}
	
	private class StateorprovinceComboBoxFocusListener implements InfoTextFieldPanel.IPLInfoFocusListener {
		public void focusGained(FocusEvent e) {
		}

		/**
		 * Local validation drops the mandatory-field reason, so a null message clears the error
		 * label and anything else is shown and logged.
		 */
		public void focusLost(FocusEvent evt) {
			String stateorprovinceStr = getInputText();
			
			String countryCodeStr = null;
			// With no parent panel, states are checked against "US".
			if(iPLInformationPanel == null)
			    countryCodeStr = "US"; //default "US"
			else
			    countryCodeStr = iPLInformationPanel.getCurrentCountryCode();
			
			StateOrProvinceError stateorprovinceError = InputValidator.validateStateOrProvince(stateorprovinceStr, countryCodeStr);
			String msg = IPLLicenseHandler.processStateOrProvinceError(stateorprovinceError, true);
			if (msg == null) {
			    setInputBoxErrorLabelInfo(false, null);
			} else {
			    setInputBoxErrorLabelInfo(true, msg);
				ConsoleLogger.log(msg);
			}
		}
	}
	
	private class CountryComboBoxFocusListener implements InfoTextFieldPanel.IPLInfoFocusListener {
		public void focusGained(FocusEvent e) {
		}

		/**
		 * The country is checked on its own, without reference to any other field.
		 */
		public void focusLost(FocusEvent evt) {
			String countryStr = getInputText();
			CountryError countryError = InputValidator.validateCountry(countryStr);
			String msg = IPLLicenseHandler.processCountryError(countryError, true);
			if (msg == null) {
			    setInputBoxErrorLabelInfo(false, null);
			} else {
			    setInputBoxErrorLabelInfo(true, msg);
				ConsoleLogger.log(msg);
			}
		}
	}
}
