package com.ralrora.scm.common.i18n;

import java.util.Locale;

/**
 * Maps a Locale to fixed numeric and string identifiers; both methods test the same locales in the
 * same order, so a locale added to one belongs in the other too.
 */
public class LocaleManipulationUtility {


	/**
	 * Returns the localeCultureID corresponding to the Locale object passed.
	 * Uses US English if Locale is null
	 * NOTE - Currently this method only handles few supported locales
	 *
	 * @param Locale locale
	 * @return int localeCultureID
	 */
	public static int getLocaleCultureID(Locale locale){

		// A null Locale gives the same value as the final en-US fallback.
		if(locale == null){
			return 1033;
		}

		//toggle between locales based on language-country variants
		String language = locale.getLanguage();
		String country = locale.getCountry();

		// Matching ignores case. cs, hu, ja, ko, pl, ru and es match any country; the rest need
		// the exact country, so de-AT, fr-CA or zh-HK fall through to the en-US default.
		if(("zh".equalsIgnoreCase(language) &&
				"TW".equalsIgnoreCase(country))){

			return 1028;
		}else if("cs".equalsIgnoreCase(language)){

			return 1029;
		}else if(("de".equalsIgnoreCase(language) &&
				"DE".equalsIgnoreCase(country))){

			return 1031;
		}else if(("en".equalsIgnoreCase(language) &&
				"US".equalsIgnoreCase(country))){

			return 1033;
		}else if(("fr".equalsIgnoreCase(language) &&
				"FR".equalsIgnoreCase(country))){

			return 1036;
		}else if("hu".equalsIgnoreCase(language)){

			return 1038;
		}else if("it".equalsIgnoreCase(language) &&
				"IT".equalsIgnoreCase(country)){

			return 1040;
		}else if("ja".equalsIgnoreCase(language)){

			return 1041;
		}else if("ko".equalsIgnoreCase(language)){

			return 1042;
		}else if("pl".equalsIgnoreCase(language)){

			return 1045;
		}else if(("pt".equalsIgnoreCase(language) &&
				"BR".equalsIgnoreCase(country))){

			return 1046;
		}else if("ru".equalsIgnoreCase(language)){

			return 1049;
		}else if(("zh".equalsIgnoreCase(language) &&
				"CN".equalsIgnoreCase(country))){

			return 2052;
		}else if("es".equalsIgnoreCase(language)){

			return 3082;
		}else{

			//return US English by default
			return 1033;
		}
	}//getLocaleCultureID method ends

	/**
	 * Convenience method to return the default locale culture ID when no Locale object is passed in
	 *
	 * @return the culture ID corresponding to the default Locale value
	 */
	public static int getDefaultLocalCultureID(){
		// Always 1033, through the null branch.
		return getLocaleCultureID(null);
	}

	/**
	 * Returns the Windows language ID string corresponding to the Locale passed
	 * Uses US English if Locale is null
	 * NOTE - Currently this method only handles few supported locales
	 *
	 * @param Locale locale
	 * @return String windowsLanguageIDString
	 */
	public static String getWindowsLanguageIdentifierID(Locale locale){

		if(locale == null){
			return "09.01";
		}

		//toggle between locales based on language-country variants
		String language = locale.getLanguage();
		String country = locale.getCountry();

		// Same branches and order as getLocaleCultureID; zh is split into TW and CN, and any other
		// zh region gets the default.
		if(("zh".equalsIgnoreCase(language) &&
				"TW".equalsIgnoreCase(country))){

			return "04.01";
		}else if("cs".equalsIgnoreCase(language)){

			return "05.01";
		}else if(("de".equalsIgnoreCase(language) &&
				"DE".equalsIgnoreCase(country))){

			return "07.01";
		}else if(("en".equalsIgnoreCase(language) &&
				"US".equalsIgnoreCase(country))){

			return "09.01";
		}else if(("fr".equalsIgnoreCase(language) &&
				"FR".equalsIgnoreCase(country))){

			return "0C.01";
		}else if("hu".equalsIgnoreCase(language)){

			return "0E.01";
		}else if("it".equalsIgnoreCase(language) &&
				"IT".equalsIgnoreCase(country)){

			return "10.01";
		}else if("ja".equalsIgnoreCase(language)){

			return "11.01";
		}else if("ko".equalsIgnoreCase(language)){

			return "12.01";
		}else if("pl".equalsIgnoreCase(language)){

			return "15.01";
		}else if(("pt".equalsIgnoreCase(language) &&
				"BR".equalsIgnoreCase(country))){

			return "16.01";
		}else if("ru".equalsIgnoreCase(language)){

			return "19.01";
		}else if(("zh".equalsIgnoreCase(language) &&
				"CN".equalsIgnoreCase(country))){

			return "04.02";
		}else if("es".equalsIgnoreCase(language)){

			return "0A.01";
		}else{

			//return US English by default
			return "09.01";
		}
	}//getWindowsLanguageIdentifierID method ends
}//LocaleManipulationUtility class ends
