/*
 * Builds a labeled one-line text field whose contents are checked when the field loses focus,
 * using one of several per-field validators chosen by a rule given at construction. Each
 * constructor hands a new JTextField to InfoInputPanel, stores the rule and, optionally, a parent
 * IPLInformationPanel, then attaches at most one focus listener. On focus loss the listener reads
 * the trimmed text, passes it to an InputValidator method, and turns the resulting error object
 * into a message through IPLLicenseHandler. A null message clears the error display below the
 * field; any other message shows it there and writes it to ConsoleLogger.
 */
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
import java.awt.event.FocusListener;

import javax.swing.JTextField;

/**
 * InfoTextFieldPanel, the input Panel that contains JTextField
 */
public class InfoTextFieldPanel extends InfoInputPanel {
    private static final long serialVersionUID = 1L;

    /** validationRule */
    private INPUT_FIELD_VALIDATION validationRule = INPUT_FIELD_VALIDATION.NO_VALIDATION;

    /**
     * Optional owning panel, read only by the state-or-province listener to get the current
     * country code; it stays null when the two-argument constructor is used.
     */
    private IPLInformationPanel iPLInformationPanel = null;

    /**
     * The rule is assigned only after super returns, because the field initializer that sets
     * NO_VALIDATION runs after the superclass constructor. setValidationRule must follow the
     * assignment, or it would always see that initial value. Without a parent panel,
     * state-or-province checks fall back to the country code US.
     */
    public InfoTextFieldPanel(final String desc, final INPUT_FIELD_VALIDATION inValidationRule) {
        super(desc, new JTextField());
        validationRule = inValidationRule;

        setValidationRule();
    }


    /**
     * The parent is stored before the listener is attached, but the listener reads its country
     * code only at each focus loss, so a country changed later in the parent is picked up.
     */
    public InfoTextFieldPanel(final String desc, final INPUT_FIELD_VALIDATION inValidationRule, final IPLInformationPanel parent) {
        super(desc, new JTextField());
        this.iPLInformationPanel = parent;
        validationRule = inValidationRule;

        setValidationRule();
    }

    /**
     * Trimming means leading and trailing spaces never reach the validators, and a field holding
     * only spaces is validated as an empty string; for example "  Boston " is checked as "Boston".
     */
    protected String getInputText() {
        return ((JTextField) inputJComponent).getText().trim();
    }

    /**
     * Writes the given text unchanged, without trimming.
     */
    protected void setInputText(final String str) {
        ((JTextField) inputJComponent).setText(str);
    }

    /**
     * The superclass constructor calls this through initialize to capture the field's default
     * border; that works because setInputJComponent has already stored the JTextField by then.
     */
    protected JTextField getJComponent() {
        return (JTextField) inputJComponent;
    }

    /**
     * set different validation rules
     */
    protected final void setValidationRule() {
        // Each call adds one more listener, so calling this again with the same rule would
        // validate twice per focus loss. A null rule makes the switch throw NullPointerException.
        switch (validationRule) {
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

        // STATE_FILED_VALIDATION maps to the state-or-province listener, the only listener that
        // also depends on a country code.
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

        // NO_VALIDATION, COUNTRY_FILED_VALIDATION and STATEORPROVINCE_FILED_VALIDATION land here
        // and leave the field without a listener, so it never shows an error of its own.
        default:
            break;
        }
    }

    /**
     * Interface to mark all listeners
     * @see FocusListener
     */
    interface IPLInfoFocusListener extends FocusListener {
    }


    /**
     * Shared base for the three address-line listeners; only lineNo differs between them. Its
     * focusGained is empty, so validation happens solely when focus leaves the field.
     */
    private class AdressInputBoxFocusListener implements IPLInfoFocusListener {
        /**
         * Address line number handed to both the validator and the message builder; subclasses
         * overwrite it in their constructors after this initializer has set 1.
         */
        protected int lineNo = 1;
        public void focusLost(final FocusEvent evt) {
            String streetAddressStr = getInputText();
            // For a line-2 listener this calls validateAddressLine(text, 2), and the same 2 goes
            // to processStreetAddressError so the message can refer to that line.
            StreetAddressError streetAddressError = InputValidator.validateAddressLine(streetAddressStr, lineNo);

            String msg = IPLLicenseHandler.processStreetAddressError(streetAddressError, true, lineNo);

            // Clearing on success hides the pane, empties its text, restores the default border
            // and resets hasError to 0. A message instead gives the field a red border, sizes and
            // shows the pane, and sets hasError to 1.
            if (msg == null) {
                setInputBoxErrorLabelInfo(false, null);
            } else {
                setInputBoxErrorLabelInfo(true, msg);
                // Only failures are logged; a valid value produces no log entry.
                ConsoleLogger.log(msg);
            }
        }

        /**
         * @see FocusListener#focusGained(FocusEvent)
         * @param e
         */
        public void focusGained(final FocusEvent e) { }

    }

    private class AdressLine1InputBoxFocusListener extends AdressInputBoxFocusListener {
        public AdressLine1InputBoxFocusListener() {
            super();
            this.lineNo = 1;
        }
    }

    private class AdressLine2InputBoxFocusListener extends AdressInputBoxFocusListener {
        public AdressLine2InputBoxFocusListener() {
            super();
            this.lineNo = 2;
        }
    }

    private class AdressLine3InputBoxFocusListener extends AdressInputBoxFocusListener {
        public AdressLine3InputBoxFocusListener() {
            super();
            this.lineNo = 3;
        }
    }

    private class CityInputBoxFocusListener implements IPLInfoFocusListener {
        public void focusLost(final FocusEvent evt) {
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

        /**
         * @see FocusListener#focusGained(FocusEvent)
         * @param e
         */
        public void focusGained(final FocusEvent e) { }
    }

    private class EmailInputBoxFocusListener implements IPLInfoFocusListener {
        public void focusLost(final FocusEvent evt) {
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
        /**
         * @see FocusListener#focusGained(FocusEvent)
         * @param e
         */
        public void focusGained(final FocusEvent e) { }
    }

    /**
     * verify state or province
     */
    private class StateOrProvinceInputBoxFocusListener
    implements IPLInfoFocusListener {
        public void focusLost(final FocusEvent evt) {
            String stateOrProvinceStr = getInputText();

            // When no parent panel was supplied, US is used; otherwise the parent's current
            // country code is read at this moment, so the same text can pass or fail depending on
            // the selected country.
            String countryCodeStr = null;
            if (iPLInformationPanel == null) {
                countryCodeStr = "US";
            } else {
                countryCodeStr = iPLInformationPanel.getCurrentCountryCode();
            }

            // Unlike the other listeners, this validator takes two inputs: the entered text and
            // the country code.
            StateOrProvinceError stateOrProvinceError =
                InputValidator.validateStateOrProvince(stateOrProvinceStr, countryCodeStr);

            String msg = IPLLicenseHandler.processStateOrProvinceError(stateOrProvinceError, true);
            if (msg == null) {
                setInputBoxErrorLabelInfo(false, null);
            } else {
                setInputBoxErrorLabelInfo(true, msg);
                ConsoleLogger.log(msg);
            }
        }

        /**
         * @see FocusListener#focusGained(FocusEvent)
         * @param e
         */
        public void focusGained(final FocusEvent e) { }

    }



    /**
     * verify postal code
     */
    private class PostalCodeInputBoxFocusListener implements IPLInfoFocusListener {
        public void focusLost(final FocusEvent evt) {
            String postalCodeStr = getInputText();
            // The postal code is checked on its own text only; no country code is passed here,
            // unlike the state-or-province check.
            PostalCodeError postalCodeError = InputValidator.validatePostalCode(postalCodeStr);

            String msg = IPLLicenseHandler.processPostalCodeError(postalCodeError, true);

            if (msg == null) {
                setInputBoxErrorLabelInfo(false, null);
            } else {
                setInputBoxErrorLabelInfo(true, msg);
                ConsoleLogger.log(msg);
            }
        }
        /**
         * @see FocusListener#focusGained(FocusEvent)
         * @param e
         */
        public void focusGained(final FocusEvent e) { }
    }

    /**
     * verify first name
     */
    private class FirstNameInputBoxFocusListener
        implements IPLInfoFocusListener {
        public void focusLost(final FocusEvent evt) {
            String contactNameStr = getInputText();
            // First and last names go through the same validateName check; they differ only in
            // which IPLLicenseHandler method builds the message text.
            ContactNameError contactNameError = InputValidator.validateName(contactNameStr);

            String msg = IPLLicenseHandler.processContactFirstNameError(contactNameError, true);

            if (msg == null) {
                setInputBoxErrorLabelInfo(false, null);
            } else {
                setInputBoxErrorLabelInfo(true, msg);
                ConsoleLogger.log(msg);
            }
        }
        /**
         * @see FocusListener#focusGained(FocusEvent)
         * @param e
         */
        public void focusGained(final FocusEvent e) { }
    }

    private class LastNameInputBoxFocusListener implements IPLInfoFocusListener {
        public void focusLost(final FocusEvent evt) {
            String contactNameStr = getInputText();
            ContactNameError contactNameError = InputValidator.validateName(contactNameStr);

            // Same validation result as the first-name listener, but the message comes from the
            // last-name variant.
            String msg = IPLLicenseHandler.processContactLastNameError(contactNameError, true);

            if (msg == null) {
                setInputBoxErrorLabelInfo(false, null);
            } else {
                setInputBoxErrorLabelInfo(true, msg);
                ConsoleLogger.log(msg);
            }
        }
        /**
         * @see FocusListener#focusGained(FocusEvent)
         * @param e
         */
        public void focusGained(final FocusEvent e) { }
    }

    private class CompanyNameInputBoxFocusListener implements IPLInfoFocusListener {
        public void focusLost(final FocusEvent evt) {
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
        /**
         * @see FocusListener#focusGained(FocusEvent)
         * @param e
         */
        public void focusGained(final FocusEvent e) { }
    }


    private class PhoneNumberInputBoxFocusListener implements IPLInfoFocusListener {
        public void focusLost(final FocusEvent evt) {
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
        /**
         * @see FocusListener#focusGained(FocusEvent)
         * @param e
         */
        public void focusGained(final FocusEvent e) { }
    }
}
