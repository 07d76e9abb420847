/*
 * Builds the license-activation wizard page that collects company, primary contact and technical
 * contact details, with the sections shown picked by the INFO_REQUIRED value given to the
 * constructor. The constructor creates the description texts and labels for the chosen sections.
 * initPanel then lays those sections out inside a scroll pane, prefills the fields from
 * LicenseHandler and the IPLLicenseHandler, and applies fonts and field widths. Every input panel
 * it creates is registered in infoInputPanelList, which drives font setting, width fitting and the
 * error count in isValidated. isValidated gates on the legal checkbox and the mandatory fields
 * before storing and saving the entered data, while setInputBoxError routes each reported
 * IPLUserInputError to the matching field, using currentCountryCode to find the visible state or
 * province input.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.configobject.rpc.IPLUserInputError;
import com.ralrora.scm.common.configobject.schema.IPLCompanyContactInfo;
import com.ralrora.scm.common.configobject.schema.IPLTechContactInfo;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.handler.LicenseHandler;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * A wizard page whose layout is fixed once, at construction, by the INFO_REQUIRED value.
 * COMPANY_INFO_REQUIRED shows the company and primary contact sections,
 * TECHNICAL_CONTACT_INFO_REQUIRED shows the technical contact section, and BOTH_INFO_REQUIRED
 * shows all three plus a checkbox that reuses the primary contact as technical contact. Any other
 * value builds only the top banner.
 */
public class IPLInformationPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Shared MessageResources instance used for every label, title and error text on this page.
     */
    private static final MessageResources MSGRES = MessageResources.getInstance();
    /**
     * Bundle name for the page's own texts. Messages carried by IPLUserInputError are looked up in
     * a different bundle inside setInputBoxError.
     */
    private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";
    /**
     * Colon-separated country codes. Position i is paired with position i of countryStrings in
     * initializeCountryMap, so this list and the localized names must stay in the same order and
     * have matching lengths.
     */
    private static final String COUNTRYCODE = "US:AL:DZ:AS:AD:AO:AI:AG:AR:AM:AW:AU:AT:AZ:BS:BH:BB:BY:BE:BZ:BJ:BM:BT:BO:BA:BW:BV:BR:IO:BN:BG:BF:BI:KH:CM:CA:CV:KY:CF:TD:CL:CN:CX:CC:CO:KM:CG:CD:CK:CR:CI:HR:CY:CS:DK:DJ:DM:DO:TP:EC:EG:SV:GQ:ER:EE:ET:FK:FO:FJ:FI:FR:GF:PF:TF:GA:GM:GE:DE:GH:GI:GR:GL:GD:GP:GU:GT:GN:GW:GY:HT:HM:VA:HN:HK:HU:IS:IN:ID:IE:IL:IT:JM:JP:JO:KZ:KE:KI:KR:KW:KG:LA:LV:LB:LS:LR:LY:LI:LT:LX:LU:MO:MK:MG:MW:MY:MV:ML:MT:MH:MQ:MR:MU:YT:MX:FM:MD:MC:MN:MS:MA:MZ:MM:NA:NR:NP:NL:AN:NC:NZ:NI:NE:NG:NU:NF:MP:NO:ZR:FX:OM:PK:PW:PS:PA:PG:PY:BD:PE:PH:PN:PL:PT:PR:QA:RE:RO:RU:RW:SH:KN:LC:PM:VC:WS:SM:ST:SA:SN:CS:SC:SL:SG:SK:SI:SB:SO:ZA:GS:ES:LK:SR:SJ:SZ:SE:CH:TW:TJ:TZ:TH:TG:TK:TO:TT:TN:TR:TM:TC:TV:UG:UA:AE:UK:UM:UY:UZ:VU:VE:VN:VG:VI:WF:EH:YE:YU:ZM:ZW";
    /**
     * Owning wizard dialog. It is the parent of every error dialog, and the legal checkbox
     * listener uses it to turn the next button on or off.
     */
    private LicenseActivationWizardDialog parent = null;
    /**
     * Localized country display names, split on colons. They are both the country combo box items
     * and the values of countryMap, so the name chosen in the combo is turned back into a code by
     * reverse lookup in that map.
     */
    private String[] countryStrings = MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.countryStrings").split(":");
    /**
     * Codes split from COUNTRYCODE, read by index against countryStrings.
     */
    private String[] countryISOCode = COUNTRYCODE.split(":");
    /**
     * Maps country code to display name. It stays empty in technical-contact-only mode, because
     * only the company modes call initializeCountryMap. The US and Canada entries also name the
     * matching state cards.
     */
    private HashMap<String, String> countryMap = new HashMap<String, String>();
    /**
     * Localized US state names offered by the US state combo card.
     */
    private String[] usStateStrings = MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.usStateStrings").split(":");
    /**
     * Localized Canadian province names offered by the Canada state combo card.
     */
    private String[] canadaStateStrings = MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.canadaStateStrings").split(":");

    
    /**
     * Section description areas. Each one is created only when its section is shown and stays null
     * otherwise, which is why the font methods branch on infoRequired before touching them.
     */
    private DescriptionTextArea descTechContact;
    private DescriptionTextArea descCompany;
    private DescriptionTextArea descPrimaryContact;
    
    /**
     * Plain labels under each description. They get the standard font, while the description areas
     * above them get the bold font.
     */
    private JLabel descCompanyLabel;
    private JLabel descPrimaryContactLabel;
    private JLabel descTechnicalContactLabel;
    
    /**
     * HTML-wrapped "all fields required" notes, one per section. The technical one is hidden along
     * with its section when the same-info box is checked.
     */
    private JLabel allFieldsRequiredCompLabel;
    private JLabel allFieldsRequiredTechLabel;
    private JLabel allFieldsRequiredPrimLabel;
   
    /**
     * Banner text picked by the constructor for the active mode and used by initPanel when it
     * builds the header.
     */
    private String title;

    /**
     * Starts as NO_INFO_REQUIRED and is replaced in the constructor before any layout work runs.
     * validation and the font methods read it.
     */
    private LicenseUtils.INFO_REQUIRED infoRequired = LicenseUtils.INFO_REQUIRED.NO_INFO_REQUIRED;
    /**
     * Scroll pane around the whole form body, created in initPanel for each of the three layouts.
     */
    private JScrollPane infoPane = null;
    /**
     * Holds the company and technical contact info objects that prefill fills from and that
     * isValidated writes to.
     */
    private IPLLicenseHandler iplLicenseHandler = null;

    /**
     * Primary contact inputs, created in getPrimaryContactPanel. They are null in
     * technical-contact-only mode.
     */
    private InfoTextFieldPanel primaryFirstNamePanel = null;
    private InfoTextFieldPanel primaryLastNamePanel = null;
    private InfoTextFieldPanel primaryContactPhonePanel = null; 
    private InfoTextFieldPanel primaryEmailPanel = null;
    
    /**
     * Technical contact inputs, created in getTechnicalContactPanel. They are null in company-only
     * mode.
     */
    private InfoTextFieldPanel techFirstNamePanel = null;
    private InfoTextFieldPanel techLastNamePanel = null;
    private InfoTextFieldPanel techContactPhonePanel = null; 
    private InfoTextFieldPanel techEmailPanel = null;
    
    /**
     * Company name and mailing address inputs, created in getCompanyInfoPanel.
     */
    private InfoTextFieldPanel companyNamePanel = null;
    private InfoTextFieldPanel mailingAddressPanel = null; 
    private InfoTextFieldPanel addressSecondPanel = null;
    private InfoTextFieldPanel addressThirdPanel = null; 
    private InfoComboBoxPanel addressCountryPanel = null; 
    private InfoTextFieldPanel addressCityPanel = null; 
    private InfoTextFieldPanel addressPostalCodePanel = null; 
    /**
     * Three alternative state or province inputs. Only the card that fits the selected country is
     * visible, and validation and error routing pick among them by country code.
     */
    private InfoComboBoxPanel usAddressStateOrProvincePanel = null; 
    private InfoComboBoxPanel canadaAddressStateOrProvincePanel = null; 
    private InfoTextFieldPanel otherAddressStateOrProvincePanel = null; 
    /**
     * CardLayout host for the three state or province inputs.
     */
    private JPanel stateOrProvinceCardsPanel = null; 
    
    /**
     * Codes that get their own state or province combo card. Every other code uses the free-text
     * card.
     */
    public final static String COUNTRY_CODE_US = "US";
    public final static String COUNTRY_CODE_CANADA = "CA";
    /**
     * Card name of the free-text state or province input. It is not a country code.
     */
    public final static String COUNTRY_STRING_OTHER = "Other";
    /**
     * Starts at US, matching the default combo selection made in getCompanyInfoPanel. The country
     * combo listener and prefill update it, and setInputBoxError reads it to route state errors.
     */
    private String currentCountryCode = COUNTRY_CODE_US;
    
    /**
     * Registry of every input panel on the page, in the order the builder methods add them. Fonts,
     * widths and the error sum in isValidated all walk this list. The technical panels leave it
     * while the same-info box is checked.
     */
    private List<InfoInputPanel> infoInputPanelList = new LinkedList<InfoInputPanel>(); 
    
    /**
     * Legal acceptance checkbox. It must be selected before isValidated looks at any field, and
     * its listener drives the parent's next button.
     */
    private JCheckBox legalDisclaimerChkButton = new JCheckBox(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.legalStatementChkBoxStr"));  
    /**
     * Heading text for the legal block. It gets the bold font in setWizardBigFont.
     */
    private DescriptionTextArea legalDisclaimerDes = new DescriptionTextArea(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.legalStatement"));
    
    /**
     * Same-info checkbox. It appears on the page only in BOTH_INFO_REQUIRED mode, although
     * setWizardFont sets its font in every mode.
     */
    private JCheckBox sameinfoChkButton = new JCheckBox(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.sameinfoChkBoxStr"));
    
    /**
     * NOTE: countryMap is only filled when infoRequired is COMPANY_INFO_REQUIRED or BOTH_INFO_REQUIRED
     */
    public IPLInformationPanel(final LicenseUtils.INFO_REQUIRED infoRequired, final LicenseActivationWizardDialog parent, final IPLLicenseHandler inIPLLicenseHandler)
    {      
        // parent must be set before initPanel, because the legal checkbox listener created there
        // calls into it.
        this.parent = parent;
        // infoRequired is stored before initPanel because setWizardFont and setWizardBigFont read
        // the field rather than the parameter.
        setInfoRequired(infoRequired);
        iplLicenseHandler = inIPLLicenseHandler;
        // Company mode fills countryMap first, because getCompanyInfoPanel reads it for the
        // default country and for the state card names.
        if (LicenseUtils.INFO_REQUIRED.COMPANY_INFO_REQUIRED == infoRequired) 
        {
            initializeCountryMap();
            descCompany = new DescriptionTextArea(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.companydescription"));       
            descPrimaryContact = new DescriptionTextArea(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.companycontactdescription"));
            
            title = MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.companytitle");
            descCompanyLabel = new JLabel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.companydescriptionContent"));
            descPrimaryContactLabel = new JLabel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.primarycontactdescriptionContent"));
            allFieldsRequiredCompLabel = new HtmlEnabledJLabel(IPLLicenseHandler.getHTMLText(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.allfieldsrequired")));
            allFieldsRequiredPrimLabel = new HtmlEnabledJLabel(IPLLicenseHandler.getHTMLText(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.allfieldsrequired")));
        } 
        else if(LicenseUtils.INFO_REQUIRED.TECHNICAL_CONTACT_INFO_REQUIRED == infoRequired)
        { 
            descTechContact = new DescriptionTextArea(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.technicalcontactdescription"));   
            
            title = MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.technicalcontacttitle");
            descTechnicalContactLabel = new JLabel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.technicalcontactdescriptionContent"));
            allFieldsRequiredTechLabel = new HtmlEnabledJLabel(IPLLicenseHandler.getHTMLText(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.allfieldsrequired")));
        }
        else if (LicenseUtils.INFO_REQUIRED.BOTH_INFO_REQUIRED == infoRequired)
        {
            // Must run before initPanel, for the same reason as in company mode.
            initializeCountryMap(); 
            descCompany = new DescriptionTextArea(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.companydescription")); 
            descTechContact = new DescriptionTextArea(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.technicalcontactdescription"));   
            descPrimaryContact = new DescriptionTextArea(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.companycontactdescription"));
            
            title = MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.bothinfotitle");
            descCompanyLabel = new JLabel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.companydescriptionContent"));
            descPrimaryContactLabel = new JLabel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.primarycontactdescriptionContent"));
            
            descTechnicalContactLabel = new JLabel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.technicalcontactdescriptionContent"));            
            
            allFieldsRequiredTechLabel = new HtmlEnabledJLabel(IPLLicenseHandler.getHTMLText(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.allfieldsrequired")));
            allFieldsRequiredCompLabel = new HtmlEnabledJLabel(IPLLicenseHandler.getHTMLText(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.allfieldsrequired")));
            allFieldsRequiredPrimLabel = new HtmlEnabledJLabel(IPLLicenseHandler.getHTMLText(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.allfieldsrequired")));
            
        }
        
        // Builds the layout now that the mode-specific texts exist. initPanel adds these
        // components directly, so a mode branch here must create everything that initPanel's
        // matching branch uses.
        initPanel(infoRequired);
    }
    
    private void initPanel(final LicenseUtils.INFO_REQUIRED infoRequired)
    {
        // Banner built from the mode title.
        final JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, ""); // desc is
        // put in
        // upper description text area.
      
        setLayout(new GridBagLayout());
        // The banner sits in row 0 with no vertical weight. The scroll pane added later goes in
        // row 1 with weighty 1.0 and takes all remaining height.
        add(headPanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0)); 
        
        // Company layout rows: description, label, required note and company fields in rows 0 to
        // 3, then the same three texts plus the contact fields in rows 4 to 7, the legal block in
        // row 8 and filler in row 9.
        if (LicenseUtils.INFO_REQUIRED.COMPANY_INFO_REQUIRED == infoRequired) 
        {           
            final JPanel infoPanel = new JPanel(new GridBagLayout());        
            
            infoPanel.add(descCompany,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 25, 10, 25), 0,
                            0));
            infoPanel.add(descCompanyLabel,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, new Insets(0, 25, 10,25), 0,
                            0));
            
            infoPanel.add(allFieldsRequiredCompLabel,
                    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, new Insets(0, 25, 10,25), 0,
                            0));
            
            // getCompanyInfoPanel runs before getPrimaryContactPanel, so the company inputs come
            // first in infoInputPanelList.
            infoPanel.add(getCompanyInfoPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 10, 25), 0, 0));
            
            infoPanel.add(descPrimaryContact,
                    new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 25, 10, 25), 0,
                            0));
            infoPanel.add(descPrimaryContactLabel,
                    new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, new Insets(0, 25, 10,25), 0,
                            0));
            infoPanel.add(allFieldsRequiredPrimLabel,
                    new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, new Insets(0, 25, 10,25), 0,
                            0));
            
            infoPanel.add(getPrimaryContactPanel(), new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 10, 25), 0, 0));
            infoPanel.add(getLagalDisclaimerPanel(), new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 10, 25), 0, 0));
            // Glue with weighty 1.0 in the last row soaks up spare height, keeping the form pinned
            // to the top of the scroll view.
            infoPanel.add(Box.createGlue(), new GridBagConstraints(0, 9, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            
            // Scrollbars appear only when the form is larger than the fixed viewport size set
            // below.
            infoPane = new JScrollPane(infoPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            
            infoPane.setPreferredSize(LicenseActivationWizardDialog.SCROLL_PANE_DIMENSION);
            infoPane.setMinimumSize(LicenseActivationWizardDialog.SCROLL_PANE_DIMENSION);
            // The border is removed so the scroll pane blends into the page.
            infoPane.setBorder(null);
            add(infoPane,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)); 
            
            // Company info is prefilled first. prepopulateCompanyName then fills the name only if
            // that left it empty, so a complete stored record is never overwritten by
            // LicenseHandler.getCompanyName.
            prepopulateCompanyInfo();
            prepopulateCompanyName();
        }
        else if (LicenseUtils.INFO_REQUIRED.TECHNICAL_CONTACT_INFO_REQUIRED == infoRequired)
        {                  
             final JPanel infoPanel = new JPanel(new GridBagLayout());        
            
            infoPanel.add(descTechContact,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 25, 10, 25), 0,
                            0));
            infoPanel.add(descTechnicalContactLabel,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 10,25), 0,
                            0));
            infoPanel.add(allFieldsRequiredTechLabel,
                    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, new Insets(0, 25, 10,25), 0,
                            0));
            
            infoPanel.add(getTechnicalContactPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 10, 25), 0, 0));
            infoPanel.add(getLagalDisclaimerPanel(), new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 10, 25), 0, 0));
            infoPanel.add(Box.createGlue(), new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            
            infoPane = new JScrollPane(infoPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            
            infoPane.setPreferredSize(LicenseActivationWizardDialog.SCROLL_PANE_DIMENSION);
            infoPane.setMinimumSize(LicenseActivationWizardDialog.SCROLL_PANE_DIMENSION);
            infoPane.setBorder(null);
            add(infoPane,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)); 
            
            // No country map exists in this mode, so only the technical fields are prefilled.
            prepopulateTechInfo();
        } 
        else if (LicenseUtils.INFO_REQUIRED.BOTH_INFO_REQUIRED == infoRequired)
        {
            final JPanel infoPanel = new JPanel(new GridBagLayout());        
            
            infoPanel.add(descCompany,
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 25, 10, 25), 0,
                            0));
            infoPanel.add(descCompanyLabel,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, new Insets(0, 25, 10,25), 0,
                            0));
            
            infoPanel.add(allFieldsRequiredCompLabel,
                    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, new Insets(0, 25, 10,25), 0,
                            0));
            
            infoPanel.add(getCompanyInfoPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 10, 25), 0, 0));
            
            infoPanel.add(descPrimaryContact,
                    new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 10, 25), 0,
                            0));
            infoPanel.add(descPrimaryContactLabel,
                    new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, new Insets(0, 25, 10,25), 0,
                            0));
            infoPanel.add(allFieldsRequiredPrimLabel,
                    new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, new Insets(0, 25, 10,25), 0,
                            0));
            
            infoPanel.add(getPrimaryContactPanel(), new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 10, 25), 0, 0));
            
            // The checkbox sits between the primary contact fields and the technical section it
            // can hide.
            infoPanel.add(sameinfoChkButton,
                    new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE,
                            new Insets(0, 25, 10, 25), 0, 0));
            infoPanel.add(descTechContact,
                    new GridBagConstraints(0, 9, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 10, 25), 0,
                            0));
            infoPanel.add(descTechnicalContactLabel,
                    new GridBagConstraints(0, 10, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 10,25), 0,
                            0));
            infoPanel.add(allFieldsRequiredTechLabel,
                    new GridBagConstraints(0, 11, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,  GridBagConstraints.NONE, new Insets(0, 25, 10,25), 0,
                            0));
            
            infoPanel.add(getTechnicalContactPanel(), new GridBagConstraints(0, 12, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 10, 25), 0, 0));
            
            infoPanel.add(getLagalDisclaimerPanel(), new GridBagConstraints(0, 13, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 10, 25), 0, 0));
            
            infoPanel.add(Box.createGlue(), new GridBagConstraints(0, 14, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            
            infoPane = new JScrollPane(infoPanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            
            infoPane.setPreferredSize(LicenseActivationWizardDialog.SCROLL_PANE_DIMENSION);
            infoPane.setMinimumSize(LicenseActivationWizardDialog.SCROLL_PANE_DIMENSION);
            infoPane.setBorder(null);
            add(infoPane,
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)); 
            
            // Prefill order is technical info, then company info, then company name as a fallback.
            prepopulateTechInfo();
            prepopulateCompanyInfo();
            prepopulateCompanyName();
         
            // The page starts with the box unchecked and the technical section shown. The panels
            // are already in infoInputPanelList, so this call only confirms visibility and adds no
            // duplicates.
            sameinfoChkButton.setSelected(false);
            setTechnicalContactPanelVisible(true);
            // Toggling the box shows or hides the technical section. Hiding also removes those
            // panels from infoInputPanelList, so they drop out of the error sum in isValidated.
            ItemListener sameinfoChkButtonItemListener = new ItemListener()
            {
                @Override public void itemStateChanged(ItemEvent e){
                    if( IPLInformationPanel.this.isSameinfoChkButtonSelected())
                    {
                        setTechnicalContactPanelVisible(false);
                    }
                    else
                    {
                        setTechnicalContactPanelVisible(true);
                    }
                }
            };
            sameinfoChkButton.addItemListener(sameinfoChkButtonItemListener);
        }
        // Fonts are applied after every builder has run so that each registered panel receives
        // them.
        setWizardFont(UIFontUtilities.STANDARD_FONT);
        setWizardBigFont(UIFontUtilities.BOLD_FONT);
        // Widths are fitted last because they depend on the fully populated infoInputPanelList and
        // on the first-name field's preferred height.
        setWidth(infoRequired);
    }
    
    /**
     * Scrolls the form back to its top-left corner. infoPane exists only after one of the three
     * layouts has been built.
     */
    public void setInfoPaneViewPosition()
    {
        infoPane.getViewport().setViewPosition(new Point(0,0));
    }
    
    /**
     * Shows or hides every technical section component and keeps infoInputPanelList in step. The
     * contains checks prevent duplicates, and re-added panels go to the end of the list. In both
     * mode the list holds 10 company, 4 primary and 4 technical panels, 18 in all. Checking the
     * box drops it to 14, and unchecking brings it back to 18.
     */
    private void setTechnicalContactPanelVisible(final boolean isVisible){
        
        descTechContact.setVisible(isVisible);
        descTechnicalContactLabel.setVisible(isVisible);
        allFieldsRequiredTechLabel.setVisible(isVisible);
        
        techFirstNamePanel.setVisible(isVisible);
        techLastNamePanel.setVisible(isVisible);
        techContactPhonePanel.setVisible(isVisible);
        techEmailPanel.setVisible(isVisible);
        
        // Visible panels are registered so that isValidated counts their errors.
        if(isVisible){
            if(!infoInputPanelList.contains(techFirstNamePanel)){
                infoInputPanelList.add(techFirstNamePanel);
            }
            
            if(!infoInputPanelList.contains(techLastNamePanel)){
                infoInputPanelList.add(techLastNamePanel);
            }
            
            if(!infoInputPanelList.contains(techContactPhonePanel)){
                infoInputPanelList.add(techContactPhonePanel);
            }
            
            if(!infoInputPanelList.contains(techEmailPanel)){
                infoInputPanelList.add(techEmailPanel);
            }
        }else{
            if(infoInputPanelList.contains(techFirstNamePanel)){
                infoInputPanelList.remove(techFirstNamePanel);
            }
            
            if(infoInputPanelList.contains(techLastNamePanel)){
                infoInputPanelList.remove(techLastNamePanel);
            }
            
            if(infoInputPanelList.contains(techContactPhonePanel)){
                infoInputPanelList.remove(techContactPhonePanel);
            }
            
            if(infoInputPanelList.contains(techEmailPanel)){
                infoInputPanelList.remove(techEmailPanel);
            }
        }
        // Logs the new list size, for example 14 after hiding the technical panels in both mode.
        ConsoleLogger.log(String.valueOf(infoInputPanelList.size()));
        
    }
    
    /**
     * Gives every registered input component the same 250-pixel width, with the height taken from
     * a first-name field's preferred height, then passes all their labels together to
     * UIUtilities.fitJComponent. For any other mode dimension stays null.
     */
    private void setWidth(final LicenseUtils.INFO_REQUIRED infoRequired)
    {
        Dimension dimension = null;

        if (LicenseUtils.INFO_REQUIRED.COMPANY_INFO_REQUIRED == infoRequired) 
        {  
            // Company mode measures the primary first-name field, which exists only in the company
            // modes.
            dimension = new Dimension(250, primaryFirstNamePanel.getJComponent().getPreferredSize().height);

        } 
        else if(LicenseUtils.INFO_REQUIRED.TECHNICAL_CONTACT_INFO_REQUIRED == infoRequired)
        {

            // Technical mode has no primary fields, so it measures the technical first-name field.
            dimension = new Dimension(250, techFirstNamePanel.getJComponent().getPreferredSize().height);
        }
        else if (LicenseUtils.INFO_REQUIRED.BOTH_INFO_REQUIRED == infoRequired)
        { 

            dimension = new Dimension(250, primaryFirstNamePanel.getJComponent().getPreferredSize().height);
        
        }
        
        // The label array is sized to the list, one slot per registered panel in list order. This
        // includes the three state cards, even though only one of them is visible.
        JLabel[] tempLabel = new JLabel[infoInputPanelList.size()];
        int i = 0;
        for (final InfoInputPanel tempPanel : infoInputPanelList)
        {
            // Panels with no component skip the sizing, but their labels are still collected.
            if(tempPanel.getJComponent() != null){
            tempPanel.getJComponent().setPreferredSize(dimension);
            tempPanel.getJComponent().setMaximumSize(dimension);
            }
            tempLabel[i] = tempPanel.getInputBoxLabel();
            i++;
        }
        UIUtilities.fitJComponent(tempLabel);
    }
    
    /**
     * Helper method to prepopulate company name
     */
    private void prepopulateCompanyName(){
    	if(companyNamePanel.getInputText() == null || companyNamePanel.getInputText().isEmpty()){
    		companyNamePanel.setInputText(LicenseHandler.getCompanyName());
    	}
    }
    
    /**
     * Helper method to prepopulate technical contact
     */
    private void prepopulateTechInfo(){
    	// Builds technical contact info from LicenseHandler's record only when all four parts are
    	// non-null. Otherwise any info already on iplLicenseHandler is left as it is. The fields
    	// are then copied from whatever the handler holds.
    	IPLTechContactInfo techContactInfo = LicenseHandler.prepopulateTechContactInfo();
    	
    	// A partial record, such as one with no phone number, is ignored as a whole instead of
    	// prefilling some of the fields.
    	if(techContactInfo != null && techContactInfo.getOptTechContactFirstName() != null && techContactInfo.getOptTechContactLastName() != null && 
    			techContactInfo.getOptTechContactEmailAddress() != null && techContactInfo.getOptTechContactPhoneNumber() != null){
    		iplLicenseHandler.setTechnicalContactInfo(LicenseUtils.createTechnicalContactInfo(techContactInfo.getOptTechContactFirstName(), 
    				techContactInfo.getOptTechContactLastName(), techContactInfo.getOptTechContactEmailAddress(), techContactInfo.getOptTechContactPhoneNumber()));
    	
    	}
    	
    	//prepopulate the fields
		if(iplLicenseHandler.getTechnicalContactInfo() != null){
			techFirstNamePanel.setInputText(iplLicenseHandler.getTechnicalContactInfo().getContactName().getFirstName());
			techLastNamePanel.setInputText(iplLicenseHandler.getTechnicalContactInfo().getContactName().getLastName());
			techContactPhonePanel.setInputText(iplLicenseHandler.getTechnicalContactInfo().getPhoneNumber());
			techEmailPanel.setInputText(iplLicenseHandler.getTechnicalContactInfo().getEmailAddress());
		}
    }
    
    /**
     * Helper method to prepopulate company info
     */
    private void prepopulateCompanyInfo(){
    	// countryMap is passed to LicenseHandler along with the request. All twelve parts must be
    	// non-null, including the second and third address lines, before the record replaces the
    	// handler's company info.
    	IPLCompanyContactInfo companyContactInfo = LicenseHandler.prepopulateCompanyContactInfo(countryMap);
    	
    	if(companyContactInfo != null && companyContactInfo.getOptContactFirstName() != null && companyContactInfo.getOptContactLastName() != null &&
    			companyContactInfo.getOptCompanyInfoAddress1() != null && companyContactInfo.getOptCompanyInfoAddress2() != null &&
    			companyContactInfo.getOptCompanyInfoAddress3() != null && companyContactInfo.getOptCompanyInfoCity() != null &&
    			companyContactInfo.getOptCompanyInfoCountry() != null && companyContactInfo.getOptCompanyInfoPostalCode() != null &&
    			companyContactInfo.getOptCompanyInfoState() != null && companyContactInfo.getOptCompanyName() != null &&
    			companyContactInfo.getOptContactPhoneNumber() != null && companyContactInfo.getOptContactEmailAddress() != null){
    		
    		iplLicenseHandler.setCompanyInfo(LicenseUtils.createCompanyInfo(companyContactInfo.getOptContactFirstName(), companyContactInfo.getOptContactLastName(), 
    				companyContactInfo.getOptCompanyInfoAddress1(), companyContactInfo.getOptCompanyInfoAddress2(), companyContactInfo.getOptCompanyInfoAddress3(), 
    				companyContactInfo.getOptCompanyInfoCity(), companyContactInfo.getOptCompanyInfoCountry(), companyContactInfo.getOptCompanyInfoPostalCode(),
    				companyContactInfo.getOptCompanyInfoState(), companyContactInfo.getOptCompanyName(), companyContactInfo.getOptContactPhoneNumber(),
    				companyContactInfo.getOptContactEmailAddress()));
    	}
    	
    	//prepopulate fields
		if(iplLicenseHandler.getCompanyInfo() != null){
			// Each field is set from the handler's stored company info, whether it came from this
			// prefill or from an earlier step.
			primaryFirstNamePanel.setInputText(iplLicenseHandler.getCompanyInfo().getContactName().getFirstName());
			primaryLastNamePanel.setInputText(iplLicenseHandler.getCompanyInfo().getContactName().getLastName());
			primaryContactPhonePanel.setInputText(iplLicenseHandler.getCompanyInfo().getPhoneNumber());
			primaryEmailPanel.setInputText(iplLicenseHandler.getCompanyInfo().getEmailAddress());
			companyNamePanel.setInputText(iplLicenseHandler.getCompanyInfo().getCompanyName());
			
			mailingAddressPanel.setInputText(iplLicenseHandler.getCompanyInfo().getMailingAddress().getStreetAddress().getFirstLine());
			addressSecondPanel.setInputText(iplLicenseHandler.getCompanyInfo().getMailingAddress().getStreetAddress().getSecondLine());
			addressThirdPanel.setInputText(iplLicenseHandler.getCompanyInfo().getMailingAddress().getStreetAddress().getThirdLine());
			
			addressCityPanel.setInputText(iplLicenseHandler.getCompanyInfo().getMailingAddress().getCity());
			addressPostalCodePanel.setInputText(iplLicenseHandler.getCompanyInfo().getMailingAddress().getPostalCode());
	
			// The stored value is a country code, not a display name, so it is mapped through
			// countryMap for the combo box.
			final String countryCode = iplLicenseHandler.getCompanyInfo().getMailingAddress().getCountry();
			final String stateStr = iplLicenseHandler.getCompanyInfo().getMailingAddress().getStateOrProvince();

			// An unknown code shows the US display name in the country combo. The state value and
			// currentCountryCode below still use the raw code, so for an unknown code the state
			// goes into the free-text card.
			if(countryMap.containsKey(countryCode)){
				addressCountryPanel.setInputText(countryMap.get(countryCode));
			}else{
				addressCountryPanel.setInputText(countryMap.get(COUNTRY_CODE_US));
			}
			
			// The state value goes to the card that matches the code: US and Canada get their
			// combo cards, and every other code gets the free-text field.
			if (countryCode.equals(COUNTRY_CODE_US)) {
				usAddressStateOrProvincePanel.setInputText(stateStr);
			} else if (countryCode.equals(COUNTRY_CODE_CANADA)) {
				canadaAddressStateOrProvincePanel.setInputText(stateStr);
			} else {
				otherAddressStateOrProvincePanel.setInputText(stateStr);
			}
			// Records the prefilled country so that later state or province errors are routed to
			// the matching card.
			setCurrentCountryCode(countryCode);
		}
    }
     
    /**
     * Pairs display names and codes by index. The loop is bounded by countryStrings, so each name
     * needs a code at the same position. A code listed twice keeps the name at its later position,
     * because HashMap.put replaces the earlier entry.
     */
    private void initializeCountryMap()
    {
        for (int i = 0; i < countryStrings.length; i++)
            countryMap.put(countryISOCode[i], countryStrings[i]);
    } 
    
    /**
     * Creates the four primary contact inputs in a single-column grid and registers them. The
     * on-screen order is first name, last name, email, phone, while the list order is first, last,
     * phone, email. The phone panel also receives this page.
     */
    private JPanel getPrimaryContactPanel(){
        final JPanel companyinfopanel = new JPanel(new GridBagLayout());
        
        primaryFirstNamePanel = new InfoTextFieldPanel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.contactFirstName") +":", InfoInputPanel.INPUT_FIELD_VALIDATION.FIRST_NAME_FILED_VALIDATION);
        primaryLastNamePanel = new InfoTextFieldPanel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.contactLastName")+":", InfoInputPanel.INPUT_FIELD_VALIDATION.LAST_NAME_FILED_VALIDATION);
        primaryContactPhonePanel = new InfoTextFieldPanel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.phoneNumber")+":",InfoInputPanel.INPUT_FIELD_VALIDATION.PHONE_NUMBER_FILED_VALIDATION, this); 
        primaryEmailPanel = new InfoTextFieldPanel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.emailAddress")+":", InfoInputPanel.INPUT_FIELD_VALIDATION.EMAIL_FILED_VALIDATION);
        
        // Row counter. The post-increment puts each field in the next row.
        int y = 0;      
       
        companyinfopanel.add(primaryFirstNamePanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        companyinfopanel.add(primaryLastNamePanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        companyinfopanel.add(primaryEmailPanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        companyinfopanel.add(primaryContactPhonePanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));

        // Registering the fields here is what makes fonts, widths and the error count in
        // isValidated include them.
        infoInputPanelList.add(primaryFirstNamePanel);
        infoInputPanelList.add(primaryLastNamePanel);
        infoInputPanelList.add(primaryContactPhonePanel);
        infoInputPanelList.add(primaryEmailPanel);
        
        return companyinfopanel;
    }
    
    /**
     * Creates the company name, address, country and state or province inputs, wires the country
     * combo to the state cards, and registers all ten input panels. The state cards and the
     * default selection depend on countryMap being filled.
     */
    private JPanel getCompanyInfoPanel(){
        final JPanel companyinfopanel = new JPanel(new GridBagLayout());
        
        companyNamePanel = new InfoTextFieldPanel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.companyName")+":", InfoInputPanel.INPUT_FIELD_VALIDATION.COMPANY_NAME_FILED_VALIDATION);  
        mailingAddressPanel = new InfoTextFieldPanel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.addressFirstLine")+":", InfoInputPanel.INPUT_FIELD_VALIDATION.ADDRESS_FILED_LINE1_VALIDATION);  
        addressSecondPanel = new InfoTextFieldPanel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.addressSecondLine")+":", InfoInputPanel.INPUT_FIELD_VALIDATION.ADDRESS_FILED_LINE2_VALIDATION);  
        addressThirdPanel = new InfoTextFieldPanel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.addressThirdLine")+":", InfoInputPanel.INPUT_FIELD_VALIDATION.ADDRESS_FILED_LINE3_VALIDATION);  
        addressCityPanel = new InfoTextFieldPanel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.addressCity")+":", InfoInputPanel.INPUT_FIELD_VALIDATION.CITY_FILED_VALIDATION);  
        addressPostalCodePanel = new InfoTextFieldPanel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.addressPostalCode")+":", InfoInputPanel.INPUT_FIELD_VALIDATION.POSTAL_CODE_FILED_VALIDATION);  
        
         
        // The country combo lists countryStrings in their localized order and receives this page
        // as an extra argument.
        addressCountryPanel = new InfoComboBoxPanel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.addressCountry")+":", countryStrings, InfoInputPanel.INPUT_FIELD_VALIDATION.COUNTRY_FILED_VALIDATION, this);
        // Selects the US display name by default, to match currentCountryCode's initial value.
        addressCountryPanel.setInputText(countryMap.get(COUNTRY_CODE_US));

        // The US and Canada state inputs are combo boxes built from the localized lists, and both
        // share the STATEORPROVINCE validation type.
        usAddressStateOrProvincePanel = new InfoComboBoxPanel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.addressStateOrProvince")+":", usStateStrings, InfoInputPanel.INPUT_FIELD_VALIDATION.STATEORPROVINCE_FILED_VALIDATION, this);
        
        canadaAddressStateOrProvincePanel = new InfoComboBoxPanel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.addressStateOrProvince")+":", canadaStateStrings, InfoInputPanel.INPUT_FIELD_VALIDATION.STATEORPROVINCE_FILED_VALIDATION, this);
        
        // Countries other than US and Canada use a free-text field with the STATE validation type.
        otherAddressStateOrProvincePanel = new InfoTextFieldPanel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.addressStateOrProvince")+":", InfoInputPanel.INPUT_FIELD_VALIDATION.STATE_FILED_VALIDATION); 
        
        // CardLayout with zero gaps. Its first card, US, shows first, matching the default
        // country.
        stateOrProvinceCardsPanel = new JPanel(new CardLayout(0, 0));
        // US and Canada cards are keyed by their display names, so the combo's selected text can
        // be used directly as the card name.
        stateOrProvinceCardsPanel.add(usAddressStateOrProvincePanel, countryMap.get(COUNTRY_CODE_US));
        stateOrProvinceCardsPanel.add(canadaAddressStateOrProvincePanel, countryMap.get(COUNTRY_CODE_CANADA));
        stateOrProvinceCardsPanel.add(otherAddressStateOrProvincePanel, COUNTRY_STRING_OTHER);
 
       
        // JComboBox sends an item event for the deselected item and another for the newly selected
        // one, so this runs twice on each change. The second run leaves the card and
        // currentCountryCode matching the new choice. Switching from the US to Canada first shows
        // the US card again, then the Canada card.
        addressCountryPanel.getJComponent().addItemListener(new ItemListener(){
            public void itemStateChanged(ItemEvent evt){
                 

                final CardLayout cl = (CardLayout) (stateOrProvinceCardsPanel.getLayout());                 
                final String countryStr = (String) evt.getItem(); 
                // Reverse lookup from display name to code through the handler.
                final String countryCode = iplLicenseHandler.getKeyFromValue(countryMap , countryStr);
                setCurrentCountryCode(countryCode);
                
                
                // For US and Canada the display name is the card name.
                if(countryCode.equals(COUNTRY_CODE_US)){
                    cl.show(stateOrProvinceCardsPanel, countryStr);

                }else if(countryCode.equals(COUNTRY_CODE_CANADA)){
                    cl.show(stateOrProvinceCardsPanel, countryStr);

                }else{
                    // All other countries share the free-text card, named by COUNTRY_STRING_OTHER.
                    cl.show(stateOrProvinceCardsPanel, COUNTRY_STRING_OTHER);

                  }
                // Re-evaluates which state card may show its error text after the card switch.
                processCardErrorMessage(countryCode);
            }
        });


        // Rows run company name, three address lines, country, the state or province cards, city
        // and postal code.
        int y = 0;       
        
        companyinfopanel.add(companyNamePanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        companyinfopanel.add(mailingAddressPanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        companyinfopanel.add(addressSecondPanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        companyinfopanel.add(addressThirdPanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        
        companyinfopanel.add(addressCountryPanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        
        // The cards panel takes one grid row, and only its visible card is shown there.
        companyinfopanel.add(stateOrProvinceCardsPanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        
        companyinfopanel.add(addressCityPanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        companyinfopanel.add(addressPostalCodePanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        
        
        // All three state cards are registered. isValidated filters by isVisible, so hidden cards
        // do not count toward the error sum.
        infoInputPanelList.add(companyNamePanel);   
        infoInputPanelList.add(mailingAddressPanel);  
        infoInputPanelList.add(addressSecondPanel);
        infoInputPanelList.add(addressThirdPanel);
        infoInputPanelList.add(addressCityPanel);
        infoInputPanelList.add(addressPostalCodePanel);
        infoInputPanelList.add(addressCountryPanel);
        infoInputPanelList.add(usAddressStateOrProvincePanel);
        infoInputPanelList.add(canadaAddressStateOrProvincePanel);
        infoInputPanelList.add(otherAddressStateOrProvincePanel);
        return companyinfopanel;
    }
    
    /**
     * For each state input whose hasError is exactly 1, the error pane is shown only if that
     * input's card matches the country, and hidden otherwise. This keeps an error raised under one
     * card from showing after the user switches to another. Inputs without that flag are left
     * untouched.
     */
    private void processCardErrorMessage(final String countryCode){
        if(usAddressStateOrProvincePanel.hasError == 1){
            usAddressStateOrProvincePanel.getInputBoxErrorEditorPane().setVisible(countryCode.equals(COUNTRY_CODE_US));
        }
            
        if(canadaAddressStateOrProvincePanel.hasError == 1){
            canadaAddressStateOrProvincePanel.getInputBoxErrorEditorPane().setVisible(countryCode.equals(COUNTRY_CODE_CANADA));
        }
        
        if(otherAddressStateOrProvincePanel.hasError == 1){
            // The free-text card counts as active for any code other than US or Canada.
            otherAddressStateOrProvincePanel.getInputBoxErrorEditorPane().setVisible(!countryCode.equals(COUNTRY_CODE_US) && !countryCode.equals(COUNTRY_CODE_CANADA));
        }

    }
      
    /**
     * Creates and registers the four technical contact inputs, in the same row and list order as
     * the primary contact inputs.
     */
    private JPanel getTechnicalContactPanel(){
        final JPanel technicalContactPanel = new JPanel(new GridBagLayout());
        
        techFirstNamePanel = new InfoTextFieldPanel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.contactFirstName") +":", InfoInputPanel.INPUT_FIELD_VALIDATION.FIRST_NAME_FILED_VALIDATION);
        techLastNamePanel = new InfoTextFieldPanel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.contactLastName")+":", InfoInputPanel.INPUT_FIELD_VALIDATION.LAST_NAME_FILED_VALIDATION);
        techContactPhonePanel = new InfoTextFieldPanel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.phoneNumber")+":",InfoInputPanel.INPUT_FIELD_VALIDATION.PHONE_NUMBER_FILED_VALIDATION, this); 
        techEmailPanel = new InfoTextFieldPanel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.emailAddress")+":", InfoInputPanel.INPUT_FIELD_VALIDATION.EMAIL_FILED_VALIDATION);
                
        int y = 0;
        
        technicalContactPanel.add(techFirstNamePanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        technicalContactPanel.add(techLastNamePanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        technicalContactPanel.add(techEmailPanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        technicalContactPanel.add(techContactPhonePanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
        
        infoInputPanelList.add(techFirstNamePanel);
        infoInputPanelList.add(techLastNamePanel);
        infoInputPanelList.add(techContactPhonePanel);
        infoInputPanelList.add(techEmailPanel);
        
        return technicalContactPanel;
    }
    
    /**
     * Builds the legal block: heading, the statement in a read-only wrapped text area, a print
     * link, and the acceptance checkbox wired to the parent's next button. It is called once per
     * layout, so the shared checkbox gets one listener.
     */
    private JPanel getLagalDisclaimerPanel(){
        final JPanel legalDisclaimerPanel = new JPanel(new GridBagLayout());
        
        final String legalDisclaimerStr = MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.legalStatementText");
        final JTextArea legalDisclaimerTextDes = new JTextArea(legalDisclaimerStr);
        final HtmlEnabledJLabel printButton = new HtmlEnabledJLabel(MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.printButtonText"), true);
        // Clicking the print label calls JTextArea.print. A PrinterException is only logged and is
        // not shown to the user.
        final MouseAdapter printButtonListener= new MouseAdapter()
        {
            public void mouseClicked(final MouseEvent ae){
                try
                {
                     legalDisclaimerTextDes.print();
                }
                catch (final PrinterException e)
                {
                   ConsoleLogger.log(e);
                }  
            }
        };
        printButton.addMouseListener(printButtonListener);
        printButton.setBorder(BorderFactory.createEmptyBorder());
            
        // Starts unaccepted. The listener then sets the next button's state on each change of the
        // checkbox.
        legalDisclaimerChkButton.setSelected(false);
        final ItemListener legalDisclaimerChkButtonItemListener = new ItemListener()
        {
            @Override  public void itemStateChanged(ItemEvent e)
            {
                // Mirrors the checkbox into the parent's next button: enabled only while the box
                // is checked.
                if( IPLInformationPanel.this.isLegalDisclaimerChkButtonSelected())
                {
                   parent.enableNetxButton(true);
                   
                }
                else
                {
                    parent.enableNetxButton(false);                                            
                }
            }
         };
         legalDisclaimerChkButton.addItemListener(legalDisclaimerChkButtonItemListener);
         
        
        legalDisclaimerTextDes.setEditable(false);
        legalDisclaimerTextDes.setLineWrap(true);
        legalDisclaimerTextDes.setWrapStyleWord(true);
        
        // The text area's preferred size is computed from the HTML form of the statement at a
        // width of 450, so the whole text fits without scrolling.
        legalDisclaimerTextDes.setPreferredSize(IPLLicenseHandler.getPreferredSize(new JLabel() , IPLLicenseHandler.getHTMLText(legalDisclaimerStr), true, 450));
        
        final JScrollPane legalDisclaimerPane = new JScrollPane(legalDisclaimerTextDes);
        // Both scrollbars are turned off. The computed preferred size alone decides how much of
        // the text is visible.
        legalDisclaimerPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        legalDisclaimerPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        legalDisclaimerPanel.add(legalDisclaimerDes, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        legalDisclaimerPanel.add(legalDisclaimerPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        // The print label is added through AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning,
        // which decides whether the add runs.
        AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning(()-> legalDisclaimerPanel.add(printButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0)));
        legalDisclaimerPanel.add(legalDisclaimerChkButton, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        
        return legalDisclaimerPanel;
    }
    
    /**
     * Read by the legal checkbox listener and as the first gate in isValidated.
     */
    public boolean isLegalDisclaimerChkButtonSelected()
    {
        return legalDisclaimerChkButton.isSelected();
    }
    
    /**
     * Read by the same-info listener and by isValidated to decide whether the technical fields are
     * validated or copied from the primary contact.
     */
    public boolean isSameinfoChkButtonSelected()
    {
        return sameinfoChkButton.isSelected();
    }
    
    /**
     * Runs the checks in a fixed order and returns at the first failing stage. First the legal box
     * must be checked. Next, per-field errors across the visible registered panels must sum to
     * zero. Last, the mode's mandatory fields must be non-empty. Only if all pass is the data
     * built, stored on iplLicenseHandler and saved through LicenseHandler.
     */
    public boolean isValidated()
    {
        boolean isValid = true;
        int hasError = 0;
        
        // An unaccepted statement shows an error dialog and returns false before any field is
        // touched.
        if (!isLegalDisclaimerChkButtonSelected())
        {
            final String msg = MSGRES.getString(ADMINDIALOG, "IPLInformationPanel.legalStatementUnselected");
            JOptionPane.showMessageDialog(parent,
                                          IPLLicenseHandler.getHyperLinkEditorPane(msg, "", true, 290), 
                                          MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.errorTitle"), JOptionPane.ERROR_MESSAGE);
           ConsoleLogger.log(msg);

            return false;
        }
        
        
        // Re-runs each visible field's IPLInfoFocusListener with a null event to refresh its
        // hasError flag, then adds the flags up. Two visible fields flagged 1 give a total of 2,
        // which fails the next check.
        for (final InfoInputPanel tempPanel : infoInputPanelList)
        {
            if(tempPanel.isVisible()){
            FocusListener[] f = tempPanel.getJComponent().getFocusListeners();
            for(FocusListener listener : f) {

                if(listener instanceof InfoTextFieldPanel.IPLInfoFocusListener){
                    listener.focusLost(null);
                }
            }
            
            hasError += tempPanel.hasError;
            }
        }
        
        // Any positive total shows the generic error dialog and returns false without reaching the
        // mandatory-field checks.
        if (hasError > 0)
        {
            final String msg = MSGRES.getString(ADMINDIALOG, "IPLInformationPanel.hasError");
            JOptionPane.showMessageDialog(parent,
                                          IPLLicenseHandler.getHyperLinkEditorPane(msg, "", true, 290), 
                                          MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.errorTitle"), JOptionPane.ERROR_MESSAGE);
           ConsoleLogger.log(msg);

            return false;
        }

        
        // Company mode reads every company and primary contact field, then checks the mandatory
        // ones one by one so that each empty field is flagged.
        if (LicenseUtils.INFO_REQUIRED.COMPANY_INFO_REQUIRED == infoRequired) 
        {
            final String countryCode;
            final String primaryContactEmailAddress = primaryEmailPanel.getInputText();
            final String primaryFirstName = primaryFirstNamePanel.getInputText();
            final String primaryLastName = primaryLastNamePanel.getInputText();
            final String primaryTelephoneNumber = primaryContactPhonePanel.getInputText();
            String stateOrProvince = null;

            
            final String country = addressCountryPanel.getInputText();
            final String firstLine = mailingAddressPanel.getInputText();
            final String secondLine = addressSecondPanel.getInputText();
            final String thirdLine = addressThirdPanel.getInputText();
            final String city = addressCityPanel.getInputText();
            final String postalCode = addressPostalCodePanel.getInputText();
            final String name = companyNamePanel.getInputText();
            
            // Turns the selected display name back into the code that is stored and used to choose
            // a state input.
            countryCode = iplLicenseHandler.getKeyFromValue( countryMap , country);            
  
            // Each isStrEmpty call either flags or clears its panel. All of them run even after
            // one fails, so every empty field is marked in a single pass.
            if(isStrEmpty(primaryFirstName, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_FIRST_NAME_FIELD_IS_MANDATORY.toErrorMessage(), primaryFirstNamePanel))
            {
                isValid=false;
            }
            if(isStrEmpty(primaryLastName, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_LAST_NAME_FIELD_IS_MANDATORY.toErrorMessage(), primaryLastNamePanel))
            {
                isValid=false;
            }
            if(isStrEmpty(primaryTelephoneNumber, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_PHONE_NUMBER_FIELD_IS_MANDATORY.toErrorMessage(), primaryContactPhonePanel))
            {
                isValid=false;
            }
            if(isStrEmpty(primaryContactEmailAddress, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_EMAIL_FIELD_IS_MANDATORY.toErrorMessage(), primaryEmailPanel))
            {
                isValid=false;
            }
            if(isStrEmpty(name, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_COMPANY_NAME_FIELD_IS_MANDATORY.toErrorMessage(), companyNamePanel))
            {
                isValid=false;
            }
            if(isStrEmpty(firstLine, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_STREET_ADDRESS_FIELD_IS_MANDATORY.toErrorMessage(), mailingAddressPanel))
            {
                isValid=false;
            }
            if(isStrEmpty(city, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_CITY_FIELD_IS_MANDATORY.toErrorMessage(), addressCityPanel))
            {
                isValid=false;
            }
            // Values from the US and Canada combos are taken without an emptiness check, while the
            // free-text state for any other country is mandatory.
            if(countryCode.equals(COUNTRY_CODE_US)){
                stateOrProvince = usAddressStateOrProvincePanel.getInputText();
                
            }else if(countryCode.equals(COUNTRY_CODE_CANADA)){
                stateOrProvince = canadaAddressStateOrProvincePanel.getInputText();

            }else{
                stateOrProvince = otherAddressStateOrProvincePanel.getInputText();
                if (isStrEmpty(stateOrProvince, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_STATE_PROVINCE_FIELD_IS_MANDATORY.toErrorMessage(), otherAddressStateOrProvincePanel))
                  {
                      isValid = false;
                  }
            }
            // Only a fully valid form is built into company info, stored on the handler and saved
            // along with countryMap.
            if(isValid){
                iplLicenseHandler.setCompanyInfo(LicenseUtils.createCompanyInfo(primaryFirstName, primaryLastName, firstLine, secondLine,
                    thirdLine, city, countryCode, postalCode, stateOrProvince,
                    name, primaryTelephoneNumber, primaryContactEmailAddress));
                LicenseHandler.saveCompanyContactInfo(iplLicenseHandler.getCompanyInfo(), countryMap);
            }
        } 
        else if(LicenseUtils.INFO_REQUIRED.TECHNICAL_CONTACT_INFO_REQUIRED == infoRequired)
        { 
            final String techContactEmailAddress = techEmailPanel.getInputText();
            final String techFirstName = techFirstNamePanel.getInputText();
            final String techLastName = techLastNamePanel.getInputText();
            final String techTelephoneNumber = techContactPhonePanel.getInputText();
            
            if(isStrEmpty(techFirstName, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_FIRST_NAME_FIELD_IS_MANDATORY.toErrorMessage(), techFirstNamePanel))
            {
                isValid=false;
            }
            if(isStrEmpty(techLastName, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_LAST_NAME_FIELD_IS_MANDATORY.toErrorMessage(), techLastNamePanel))
            {
                isValid=false;
            }
            if(isStrEmpty(techTelephoneNumber, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_PHONE_NUMBER_FIELD_IS_MANDATORY.toErrorMessage(), techContactPhonePanel))
            {
                isValid=false;
            }
            if(isStrEmpty(techContactEmailAddress, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_EMAIL_FIELD_IS_MANDATORY.toErrorMessage(), techEmailPanel))
            {
                isValid=false;
            }
            
            // Note the argument order for createTechnicalContactInfo: first name, last name,
            // email, then phone.
            if(isValid){
                iplLicenseHandler.setTechnicalContactInfo(LicenseUtils.createTechnicalContactInfo(techFirstName, techLastName, techContactEmailAddress,
                        techTelephoneNumber));
                LicenseHandler.saveTechContactInfo(iplLicenseHandler.getTechnicalContactInfo());
            }
        } 
        else if (LicenseUtils.INFO_REQUIRED.BOTH_INFO_REQUIRED == infoRequired)
        {
            final String countryCode;
            final String primaryContactEmailAddress = primaryEmailPanel.getInputText();
            final String primaryFirstName = primaryFirstNamePanel.getInputText();
            final String primaryLastName = primaryLastNamePanel.getInputText();
            final String primaryTelephoneNumber = primaryContactPhonePanel.getInputText();
            String stateOrProvince = null;

            
            final String country = addressCountryPanel.getInputText();
            final String firstLine = mailingAddressPanel.getInputText();
            final String secondLine = addressSecondPanel.getInputText();
            final String thirdLine = addressThirdPanel.getInputText();
            final String city = addressCityPanel.getInputText();
            final String postalCode = addressPostalCodePanel.getInputText();
            final String name = companyNamePanel.getInputText();
            countryCode = iplLicenseHandler.getKeyFromValue( countryMap , country);            
            
            if(isStrEmpty(primaryFirstName, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_FIRST_NAME_FIELD_IS_MANDATORY.toErrorMessage(), primaryFirstNamePanel))
            {
                isValid=false;
            }
            if(isStrEmpty(primaryLastName, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_LAST_NAME_FIELD_IS_MANDATORY.toErrorMessage(), primaryLastNamePanel))
            {
                isValid=false;
            }
            if(isStrEmpty(primaryTelephoneNumber, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_PHONE_NUMBER_FIELD_IS_MANDATORY.toErrorMessage(), primaryContactPhonePanel))
            {
                isValid=false;
            }
            if(isStrEmpty(primaryContactEmailAddress, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_EMAIL_FIELD_IS_MANDATORY.toErrorMessage(), primaryEmailPanel))
            {
                isValid=false;
            }
            if(isStrEmpty(name, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_COMPANY_NAME_FIELD_IS_MANDATORY.toErrorMessage(), companyNamePanel))
            {
                isValid=false;
            }
            if(isStrEmpty(firstLine, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_STREET_ADDRESS_FIELD_IS_MANDATORY.toErrorMessage(), mailingAddressPanel))
            {
                isValid=false;
            }
            if(isStrEmpty(city, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_CITY_FIELD_IS_MANDATORY.toErrorMessage(), addressCityPanel))
            {
                isValid=false;
            }
            // The state or province input is chosen by country code, as in company mode.
            if(countryCode.equals(COUNTRY_CODE_US)){
                stateOrProvince = usAddressStateOrProvincePanel.getInputText();
                
            }else if(countryCode.equals(COUNTRY_CODE_CANADA)){
                stateOrProvince = canadaAddressStateOrProvincePanel.getInputText();
            }else{
                stateOrProvince = otherAddressStateOrProvincePanel.getInputText();
                if (isStrEmpty(stateOrProvince, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_STATE_PROVINCE_FIELD_IS_MANDATORY.toErrorMessage(), otherAddressStateOrProvincePanel))
                {
                    isValid = false;
                }
            }
            
            // isValid here reflects only the company and primary contact checks.
            if(isValid){
                iplLicenseHandler.setCompanyInfo(LicenseUtils.createCompanyInfo(primaryFirstName, primaryLastName, firstLine, secondLine,
                    thirdLine, city, countryCode, postalCode, stateOrProvince,
                    name, primaryTelephoneNumber, primaryContactEmailAddress));
                LicenseHandler.saveCompanyContactInfo(iplLicenseHandler.getCompanyInfo(), countryMap);
            }
            
            // With the box unchecked, the technical fields are checked and saved only if they and
            // the company part are all valid.
            if(!isSameinfoChkButtonSelected()){
                final String techContactEmailAddress = techEmailPanel.getInputText();
                final String techFirstName = techFirstNamePanel.getInputText();
                final String techLastName = techLastNamePanel.getInputText();
                final String techTelephoneNumber = techContactPhonePanel.getInputText();
                
                if(isStrEmpty(techFirstName, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_FIRST_NAME_FIELD_IS_MANDATORY.toErrorMessage(), techFirstNamePanel))
                {
                    isValid=false;
                }
                if(isStrEmpty(techLastName, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_LAST_NAME_FIELD_IS_MANDATORY.toErrorMessage(), techLastNamePanel))
                {
                    isValid=false;
                }
                if(isStrEmpty(techTelephoneNumber, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_PHONE_NUMBER_FIELD_IS_MANDATORY.toErrorMessage(), techContactPhonePanel))
                {
                    isValid=false;
                }
                if(isStrEmpty(techContactEmailAddress, LicenseUtils.ERROR_MESSAGE.ERROR_MESSAGE_EMAIL_FIELD_IS_MANDATORY.toErrorMessage(), techEmailPanel))
                {
                    isValid=false;
                }
                
                if(isValid){
                    iplLicenseHandler.setTechnicalContactInfo(LicenseUtils.createTechnicalContactInfo(techFirstName, techLastName, techContactEmailAddress,
                            techTelephoneNumber));
                    LicenseHandler.saveTechContactInfo(iplLicenseHandler.getTechnicalContactInfo());
                }
            }
            else{
                if(isValid){
                    iplLicenseHandler.setTechnicalContactInfo(LicenseUtils.createTechnicalContactInfo(primaryFirstName, primaryLastName, primaryContactEmailAddress,
                            primaryTelephoneNumber));
                    LicenseHandler.saveTechContactInfo(iplLicenseHandler.getTechnicalContactInfo());
                }
            }
            
        } 
        // True only when every check for the active mode passed.
        return isValid;
    }
    
  
    /**
     * Shows a reported input error on the field it concerns. The message text comes from the
     * adminIPLdialog bundle, keyed by the error's message token. errorCode stays null unless the
     * error supplies one. An error type that fromValue cannot map gives null and is ignored.
     */
    protected void setInputBoxError(final IPLUserInputError iPLUserInputError)
    {
        String msg = null;
        String errorCode = null;
    
        LicenseUtils.IPL_USERINPUTERROR_TYPE reason = LicenseUtils.IPL_USERINPUTERROR_TYPE.fromValue(iPLUserInputError.getIPLUserInputErrorType());

        // A null reason skips everything, so no field is marked and no dialog appears.
        if(reason != null)
        {
            switch (reason)
            {
                    // Mailing address errors are shown on the first address line and are also
                    // logged.
                    case MAILING_ADDRESS_ERROR:
                        
                    msg = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog",
                            iPLUserInputError.getOptIPLMailingAddressError().getOptErrorMessageToken());
                    
                    if(iPLUserInputError.getOptIPLMailingAddressError().getOptErrorCode() != null){
                        errorCode = iPLUserInputError.getOptIPLMailingAddressError().getOptErrorCode();
                    }
                    mailingAddressPanel.setInputBoxErrorLabelInfo(true, msg, errorCode);
                    ConsoleLogger.log(msg);
                    
                    break;
                    
                    case STREET_ADDRESS_ERROR:
                        
                    msg = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog",
                        iPLUserInputError.getOptIPLStreetAddressError().getOptErrorMessageToken());
                    
                    if(iPLUserInputError.getOptIPLStreetAddressError().getOptErrorCode() != null){
                        errorCode = iPLUserInputError.getOptIPLStreetAddressError().getOptErrorCode();
                    }
                    
                    // Street address errors go to the line they name: 2 goes to the second line, 3
                    // to the third, and any other number to the first line.
                    if(iPLUserInputError.getOptIPLStreetAddressError().getOptLineNumber() == 2)
                    {
                        addressSecondPanel.setInputBoxErrorLabelInfo(true, msg, errorCode);

                    }
                    else if(iPLUserInputError.getOptIPLStreetAddressError().getOptLineNumber() == 3)
                    {
                        addressThirdPanel.setInputBoxErrorLabelInfo(true, msg, errorCode);

                    }
                    else
                    {
                        mailingAddressPanel.setInputBoxErrorLabelInfo(true, msg, errorCode);

                    }                                   
                    
                    break;
                
                    // City errors are shown on the city field.
                    case CITY_ERROR:
                        
                    msg = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog",
                        iPLUserInputError.getOptIPLCityError().getOptErrorMessageToken());
                    
                    if(iPLUserInputError.getOptIPLCityError().getOptErrorCode() != null){
                        errorCode = iPLUserInputError.getOptIPLCityError().getOptErrorCode();
                    }
                    addressCityPanel.setInputBoxErrorLabelInfo(true, msg, errorCode);
                    
                    break;
                    
                    // Company name errors are shown on the company name field.
                    case COMPANY_NAME_ERROR:
                        
                    msg = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog",
                        iPLUserInputError.getOptIPLCompanyNameError().getOptErrorMessageToken());
                    
                    if(iPLUserInputError.getOptIPLCompanyNameError().getOptErrorCode() != null){
                        errorCode = iPLUserInputError.getOptIPLCompanyNameError().getOptErrorCode();
                    }
                    
                    companyNamePanel.setInputBoxErrorLabelInfo(true, msg, errorCode);

                    break;

                    // Country errors are shown on the country combo.
                    case COUNTRY_ERROR:
                        
                    msg = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog",
                        iPLUserInputError.getOptIPLCountryError().getOptErrorMessageToken());
                    
                    if(iPLUserInputError.getOptIPLCountryError().getOptErrorCode() != null){
                        errorCode = iPLUserInputError.getOptIPLCountryError().getOptErrorCode();
                    }
                    
                    addressCountryPanel.setInputBoxErrorLabelInfo(true, msg, errorCode);
                    
                    break;
                    
                    // Contact name errors are routed by two numbers. nameType picks the first or
                    // last name, and infoType picks the technical or company contact. Any pair
                    // that matches no field logs the original message, swaps in a generic message
                    // for that case and shows it in an error dialog together with errorCode.
                    case CONTACT_NAME_ERROR:
                        
                        final int nameType = iPLUserInputError.getOptIPLContactNameError().getOptNameType();
                        final int infoType = iPLUserInputError.getOptIPLContactNameError().getOptInfoType();
                        
                        msg = MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog",
                              iPLUserInputError.getOptIPLContactNameError().getOptErrorMessageToken());
                        
                        if(iPLUserInputError.getOptIPLContactNameError().getOptErrorCode() != null){
                            errorCode = iPLUserInputError.getOptIPLContactNameError().getOptErrorCode();
                        }
                        
                        // First-name errors go to the technical or primary first-name field,
                        // according to infoType.
                        if (nameType == LicenseUtils.IPL_NAME_TYPE.FIRST.getValue())
                        {
                            if (infoType == LicenseUtils.IPL_INFO_TYPE.TECHNICAL_CONTACT.getValue())
                            {
                                techFirstNamePanel.setInputBoxErrorLabelInfo(true, msg, errorCode);
                            }
                            else if (infoType == LicenseUtils.IPL_INFO_TYPE.COMPANY.getValue())
                            {
                                primaryFirstNamePanel.setInputBoxErrorLabelInfo(true, msg, errorCode);
                            }
                            else
                            {
                                ConsoleLogger.log("IPL ContactNameError INFO_TYPE condition: UNKNOWN");
                                ConsoleLogger.log(msg);
                                
                                msg = MessageResources.getInstance().getString(ADMINDIALOG,"IPLInformationPanel.firstnameFieldInfoTypeUnknown");
                                
                                JOptionPane.showMessageDialog(parent,
                                                              IPLLicenseHandler.getHyperLinkEditorPane(msg, errorCode, true, 290), 
                                                              MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.errorTitle"), JOptionPane.ERROR_MESSAGE);
                               ConsoleLogger.log(msg);
                            }
                        }
                        else if(nameType == LicenseUtils.IPL_NAME_TYPE.LAST.getValue())
                        {
                            if (infoType == LicenseUtils.IPL_INFO_TYPE.TECHNICAL_CONTACT.getValue())
                            {
                                techLastNamePanel.setInputBoxErrorLabelInfo(true, msg, errorCode);
                            }
                            else if (infoType == LicenseUtils.IPL_INFO_TYPE.COMPANY.getValue())
                            {
                                primaryLastNamePanel.setInputBoxErrorLabelInfo(true, msg, errorCode);
                            }
                            else
                            {
                                ConsoleLogger.log("IPL ContactNameError INFO_TYPE condition: UNKNOWN");
                                ConsoleLogger.log(msg);
                                
                                msg = MessageResources.getInstance().getString(ADMINDIALOG,"IPLInformationPanel.lastnameFieldInfoTypeUnknown");
                                
                                JOptionPane.showMessageDialog(parent,
                                                              IPLLicenseHandler.getHyperLinkEditorPane(msg, errorCode, true, 290), 
                                                              MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.errorTitle"), JOptionPane.ERROR_MESSAGE); 
                               ConsoleLogger.log(msg);
                            }
                        }
                        else
                        {
                            if (infoType == LicenseUtils.IPL_INFO_TYPE.TECHNICAL_CONTACT.getValue())
                            {
                                ConsoleLogger.log("IPL ContactNameError NAME_TYPE condition: UNKNOWN");
                                ConsoleLogger.log(msg);

                                
                                msg = MessageResources.getInstance().getString(ADMINDIALOG,"IPLInformationPanel.technicalcontactnameFieldNameTypeUnknown");
                                                                
                                JOptionPane.showMessageDialog(parent,
                                                              IPLLicenseHandler.getHyperLinkEditorPane(msg, errorCode, true, 290), 
                                                              MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.errorTitle"), JOptionPane.ERROR_MESSAGE);
                               ConsoleLogger.log(msg);
                            }
                            else if (infoType == LicenseUtils.IPL_INFO_TYPE.COMPANY.getValue())
                            {
                                ConsoleLogger.log("IPL ContactNameError NAME_TYPE condition: UNKNOWN");
                                ConsoleLogger.log(msg);
                                 
                                msg = MessageResources.getInstance().getString(ADMINDIALOG,"IPLInformationPanel.primarycontactnameFieldNameTypeUnknown");
                                
                                JOptionPane.showMessageDialog(parent,
                                                              IPLLicenseHandler.getHyperLinkEditorPane(msg, errorCode, true, 290), 
                                                              MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.errorTitle"), JOptionPane.ERROR_MESSAGE);
                               ConsoleLogger.log(msg);
                            }
                            else
                            {
                                ConsoleLogger.log("IPL ContactNameError INFO_TYPE condition: UNKNOWN");
                                ConsoleLogger.log("IPL ContactNameError NAME_TYPE condition: UNKNOWN");
                                ConsoleLogger.log(msg);
                                
                                msg = MessageResources.getInstance().getString(ADMINDIALOG,"IPLInformationPanel.contactnameFieldNameTypeUnknown");
                                
                                JOptionPane.showMessageDialog(parent,
                                                              IPLLicenseHandler.getHyperLinkEditorPane(msg, errorCode, true, 290), 
                                                              MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.errorTitle"), JOptionPane.ERROR_MESSAGE);
                               ConsoleLogger.log(msg);
                            }
                        }
                        
                        break;
                    
                    // Phone errors use infoType alone: technical contact, company contact, or a
                    // logged dialog when the type is unknown.
                    case PHONE_NUMBER_ERROR:
                        
                        msg = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog",
                            iPLUserInputError.getOptIPLPhoneNumberError().getOptErrorMessageToken());
                        
                        if(iPLUserInputError.getOptIPLPhoneNumberError().getOptErrorCode() != null){
                            errorCode = iPLUserInputError.getOptIPLPhoneNumberError().getOptErrorCode();
                        }
                        
                        final int infoType2 = iPLUserInputError.getOptIPLPhoneNumberError().getOptInfoType();
                        
                        if (infoType2 == LicenseUtils.IPL_INFO_TYPE.TECHNICAL_CONTACT.getValue())
                        {
                            techContactPhonePanel.setInputBoxErrorLabelInfo(true, msg, errorCode);
                        }
                        else if (infoType2 == LicenseUtils.IPL_INFO_TYPE.COMPANY.getValue())
                        {
                            primaryContactPhonePanel.setInputBoxErrorLabelInfo(true, msg, errorCode);

                        }
                        else
                        {
                            ConsoleLogger.log("IPL PhoneNumberError INFO_TYPE condition: UNKNOWN");
                            ConsoleLogger.log(msg);
                            
                            msg = MessageResources.getInstance().getString(ADMINDIALOG,"IPLInformationPanel.phonenumberFieldInfoTypeUnknown");
                            
                            JOptionPane.showMessageDialog(parent,
                                                          IPLLicenseHandler.getHyperLinkEditorPane(msg, errorCode, true, 290), 
                                                          MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.errorTitle"), JOptionPane.ERROR_MESSAGE);
                           ConsoleLogger.log(msg);
                        }
                        
                        break;
                    
                    // The payload does not say which state input is meant, so the error goes to
                    // the card that matches currentCountryCode, the most recently selected or
                    // prefilled country.
                    case STATEORPROVINCE_ERROR:
                        
                        msg = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog",
                            iPLUserInputError.getOptIPLStateOrProvinceError().getOptErrorMessageToken());
                        
                        if(iPLUserInputError.getOptIPLStateOrProvinceError().getOptErrorCode() != null){
                            errorCode = iPLUserInputError.getOptIPLStateOrProvinceError().getOptErrorCode();
                        }
                        
                        if(IPLInformationPanel.this.getCurrentCountryCode().equals(COUNTRY_CODE_US))
                        {
                            usAddressStateOrProvincePanel.setInputBoxErrorLabelInfo(true, msg, errorCode);
                        }
                        else if(IPLInformationPanel.this.getCurrentCountryCode().equals(COUNTRY_CODE_CANADA))
                        {
                            canadaAddressStateOrProvincePanel.setInputBoxErrorLabelInfo(true, msg, errorCode);
                        }
                        else
                        {
                            otherAddressStateOrProvincePanel.setInputBoxErrorLabelInfo(true, msg, errorCode);
                        }
                        
                        break;
                    
                    // Email errors use the same infoType routing as phone errors.
                    case EMAIL_ADDRESS_ERROR:
                        
                        msg = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog",
                            iPLUserInputError.getOptIPLEmailAddressError().getOptErrorMessageToken());
                        
                        if(iPLUserInputError.getOptIPLEmailAddressError().getOptErrorCode() != null){
                            errorCode = iPLUserInputError.getOptIPLEmailAddressError().getOptErrorCode();
                        }
                        
                        final int infoType3 = iPLUserInputError.getOptIPLEmailAddressError().getOptInfoType();
                        
                        if (infoType3 == LicenseUtils.IPL_INFO_TYPE.TECHNICAL_CONTACT.getValue())
                        {
                            techEmailPanel.setInputBoxErrorLabelInfo(true, msg, errorCode);

                        }
                        else if (infoType3 == LicenseUtils.IPL_INFO_TYPE.COMPANY.getValue())
                        {
                            primaryEmailPanel.setInputBoxErrorLabelInfo(true, msg, errorCode);

                        }
                        else
                        {
                            ConsoleLogger.log("IPL EmailAddressError INFO_TYPE condition: UNKNOWN");
                            ConsoleLogger.log(msg);
                            
                            msg = MessageResources.getInstance().getString(ADMINDIALOG,"IPLInformationPanel.emailaddressFieldInfoTypeUnknown");
                            
                            JOptionPane.showMessageDialog(parent,
                                                          IPLLicenseHandler.getHyperLinkEditorPane(msg, errorCode, true, 290), 
                                                          MSGRES.getString(ADMINDIALOG,"IPLInformationPanel.errorTitle"), JOptionPane.ERROR_MESSAGE);
                           ConsoleLogger.log(msg);
                        }
                        
                        break;
        
                    // Postal code errors are shown on the postal code field.
                    case POSTAL_CODE_ERROR:
                        
                        msg = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog",
                            iPLUserInputError.getOptIPLPostalCodeError().getOptErrorMessageToken());
                        
                        if(iPLUserInputError.getOptIPLPostalCodeError().getOptErrorCode() != null){
                            errorCode = iPLUserInputError.getOptIPLPostalCodeError().getOptErrorCode();
                        }
                        
                        addressPostalCodePanel.setInputBoxErrorLabelInfo(true, msg, errorCode);
                        break;

                    // Any other known error type changes nothing on the page.
                    default:
                        break;
                }
        }
        
    }
    
    /**
     * Returns true for null or zero-length text, and then flags the panel with the HTML-wrapped
     * message and logs it. Otherwise it clears the panel's error and returns false. A string of
     * spaces counts as filled. A null panel skips the marking but still gives the same result.
     */
    private boolean isStrEmpty(final String str, final String errorMessage, final InfoInputPanel panel){
        if(str == null || str.length() == 0){
            if(panel != null){
                final String msg = IPLLicenseHandler.getHTMLText(errorMessage);
                panel.setInputBoxErrorLabelInfo(true, msg, null);
                ConsoleLogger.log(msg);
            }
            return true;
        }
        if(panel != null){
            panel.setInputBoxErrorLabelInfo(false, null, null);
        }
        return false;
    }
 
    public void disposeUI()
    {       
      
    }
    
    /**
     * Applies the standard font to every registered input panel, the same-info checkbox, and only
     * those description labels that exist in the active mode. Labels from other modes are null,
     * hence the branching.
     */
    private void setWizardFont(final Font font)
    {
        for (final InfoInputPanel tempPanel : infoInputPanelList)
        {
            tempPanel.setPanelFont(font);
        }
        
        sameinfoChkButton.setFont(font);
        
        if(LicenseUtils.INFO_REQUIRED.TECHNICAL_CONTACT_INFO_REQUIRED == infoRequired)
        {
            descTechnicalContactLabel.setFont(font);
        } 
        else if (LicenseUtils.INFO_REQUIRED.COMPANY_INFO_REQUIRED == infoRequired)
        {
            descCompanyLabel.setFont(font);
            descPrimaryContactLabel.setFont(font);
        }
        else if (LicenseUtils.INFO_REQUIRED.BOTH_INFO_REQUIRED == infoRequired)
        {
            descCompanyLabel.setFont(font);
            descPrimaryContactLabel.setFont(font);
            descTechnicalContactLabel.setFont(font);
        }
    }
  
    /**
     * Applies the bold font to the legal heading and to the section description areas that exist
     * in the active mode.
     */
    private void setWizardBigFont(final Font font){
        legalDisclaimerDes.setFont(font);
        if(LicenseUtils.INFO_REQUIRED.TECHNICAL_CONTACT_INFO_REQUIRED == infoRequired)
        {
            descTechContact.setFont(font); 
        } 
        else if (LicenseUtils.INFO_REQUIRED.COMPANY_INFO_REQUIRED == infoRequired)
        {
            descCompany.setFont(font); 
            descPrimaryContact.setFont(font);
        }
        else if (LicenseUtils.INFO_REQUIRED.BOTH_INFO_REQUIRED == infoRequired)
        {
            descCompany.setFont(font); 
            descPrimaryContact.setFont(font);
            descTechContact.setFont(font);
        }
    }

    /**
     * Package-visible so that other classes in this package can read the country last selected or
     * prefilled.
     */
    String getCurrentCountryCode() {
        return currentCountryCode;
    }

    /**
     * Set by the country combo listener and by company prefill. Every code that is not US or
     * Canada is treated as using the free-text state input.
     */
    private void setCurrentCountryCode(final String currentCountryCode) {
        this.currentCountryCode = currentCountryCode;
    }

    /**
     * Package-visible accessor for the mode fixed at construction.
     */
    LicenseUtils.INFO_REQUIRED getInfoRequired() {
        return infoRequired;
    }

    /**
     * Called only from the constructor, so the mode does not change for the life of the panel.
     */
    private void setInfoRequired(final LicenseUtils.INFO_REQUIRED infoRequired) {
        this.infoRequired = infoRequired;
    }

}
