package com.ralrora.scm.common.i18n;

import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class ImageResource {

    /**
     * A single mutable key reused for lookups so a get does not create a new object; it must only
     * be touched while holding the cache lock.
     */
    private static final ResourceCacheKey cacheKey = new ResourceCacheKey();

    /**
     * Maps a name plus locale to the resolved resource path; only hits are stored, so misses are
     * searched again on every call.
     */
    private static HashMap cache = new HashMap();
    
    
    public static URL getLocalResource(String name) {
        
        return getLocalResource(name, Locale.getDefault());        
    }

    public static URL getLocalResource(String name, Locale pLocale) {
        
        return MessageResources.getClassLoader().getResource(
                getLocalFileName(name, pLocale));        
    }    
    
    /*
     * try to calculate the local file name, if cannot be found, just return the
     * given file name
     */
    private static String getLocalFileName(String fileName, Locale pLocale) {
        
        if (fileName == null)
            return null;

        // the shared cacheKey object is only used while holding the cache lock
        synchronized (cache) {
            
            cacheKey.setKeyValues(fileName, pLocale);

            // look for the value from the cache
            Object value = cache.get(cacheKey);
            
            // if the value is found, return it
            if (value != null) {
                cacheKey.clear();
                return (String) value;
            }
        
            // if the value is not found, try to load from resource
            String baseFileName;
            String suffix = "";
            int slashPos;
            // Splits at the last dot, so "a.b.gif" gives base "a.b" and suffix ".gif"; without a
            // dot the suffix is empty.
            if ((slashPos = fileName.lastIndexOf('.')) != -1) {
                baseFileName = fileName.substring(0, slashPos);
                suffix = fileName.substring(slashPos);
                
            } else  baseFileName = fileName;
            
            Vector lBundleNames = calculateBundleNames(baseFileName, pLocale);
           
            int index;
            
            // try to use the base name as the candidate
            for (index = lBundleNames.size()-1; index >= 0; index --) {
                
                String candidate = (String) lBundleNames.elementAt(index);

                // the local resource is found
                if (findResource(candidate+suffix) != null) {
                    String lResourceName = candidate + suffix;
                    putResourceNameIntoCache(fileName, pLocale, lResourceName);
                    
                    return lResourceName;
                }
            }
            
            // if the resource is not found from current locale, and the defaul locale
            // is not the same as current locale search within default locale
            Vector lDefaultLocaleBundleNames = calculateBundleNames(baseFileName, Locale.getDefault());
            
            for (index = lDefaultLocaleBundleNames.size()-1; index >= 0; index --) {
                
                String candidate = (String) lDefaultLocaleBundleNames.elementAt(index);
                // Stops once the default locale's chain reaches a name already tried for the
                // requested locale, avoiding a second search of the same names.
                if(lBundleNames.contains(candidate)){
                    break;
                }
                // the local resource is found
                if (findResource(candidate+suffix) != null) {
                    String lResourceName = candidate + suffix;
                    putResourceNameIntoCache(fileName, pLocale, lResourceName);
                    
                    return lResourceName;
                }
            }
            
            // since no resouce is found, return the origin file name
            return fileName;
        }
    }

    private static void putResourceNameIntoCache(String pKeyName, Locale pLocale,
            String pCacheValue) {
        
        // add key and cache value into cache
        synchronized (cache) {
            cacheKey.setKeyValues(pKeyName, pLocale);
            // A clone is stored because the shared cacheKey is cleared and reused right after this
            // call.
            cache.put(cacheKey.clone(), pCacheValue);
            cacheKey.clear();
            // wake up any threads waiting on the cache
            cache.notifyAll();
        }
    }
    
    private static Object findResource(String name) {
        return ImageResource.class.getClassLoader().getResource(name);
    }
    
    /*
     * Calculate the local variant for input fileName and locale
     */
    
    private static Vector calculateBundleNames(String baseFileName, Locale locale) {
        
        // Holds at most three candidates: language, then plus country, then plus variant.
        Vector result = new Vector(3);
        
        String language = locale.getLanguage();
        int languageLength = language.length();
        String country = locale.getCountry();
        int countryLength = country.length();
        String variant = locale.getVariant();
        int variantLength = variant.length();
        
        // data can only exist by starting at the upper (langusge) level.
        // if there is no language, there can be no data
        if (languageLength + countryLength + variantLength == 0)
            //The locale is "", "", "".  
            return result;  // so return empty 'result' object
            
        // build a StringBuffer to hold the extensions for the file name,
        // it will be used as the base extension of file name variant
        StringBuffer sb = new StringBuffer(baseFileName);
        // The underscore is appended even when language is empty, so "en" with no language but
        // country "US" gives "base__US".
        sb.append('_');
        sb.append(language);
            
        if (languageLength > 0)
            result.addElement(sb.toString());
            
        if (countryLength + variantLength == 0)
            // The locale was "xx", "", ""
            return result;	    		   
            
        // Now add the country
        sb.append('_');
        sb.append(country);
        if (countryLength > 0)
            result.addElement(sb.toString());
            
        if (variantLength == 0)
            // The locale was "xx", "xx", ""
            return result;
            
        // Add the variant
        sb.append('_');
        sb.append(variant);
        result.addElement(sb.toString());
        return result;
    }
    
    private static final class ResourceCacheKey implements Cloneable {
        
        private String searchName;
        
        private Locale defaultLocale;

        /**
         * Computed in setKeyValues so that hashCode and the quick check in equals cost nothing; it
         * must be refreshed whenever the fields change.
         */
        private int hashCodeCache;
        
        public boolean equals(Object other) {
            
            if (this == other)
                return true;

            // A non-key argument raises ClassCastException and a null one NullPointerException,
            // both read as not equal.
            try {
                ResourceCacheKey newOther = (ResourceCacheKey) other;

                // quick check on the hash code which may differ
                if (this.hashCodeCache != newOther.hashCodeCache) {
                    return false;
                }

                // check for the name being different
                if (!this.searchName.equals(newOther.searchName)) {
                    return false;
                }

                // the locale may be null
                if (this.defaultLocale == null) {
                    if (newOther.defaultLocale != null) {
                        return false;
                    }
                } else {
                    if (!this.defaultLocale.equals(newOther.defaultLocale)) {
                        return false;
                    }
                }

                return true;
            } catch (NullPointerException e) {
                return false;
            } catch (ClassCastException e) {
                return false;
            }
        }
        
        public int hashCode() {
            return hashCodeCache;
        }
        
        public Object clone() {
            
            try {
                // A shallow copy is enough because String and Locale are not changed through the
                // key.
                return (ResourceCacheKey) super.clone();
            } catch (CloneNotSupportedException ex) {
                throw new InternalError();  // this should not happen
            }
        }
        
        public void setKeyValues(String name, Locale locale) {
            
            searchName = name;
            hashCodeCache = searchName.hashCode();
            defaultLocale = locale;
            if (locale != null)
                hashCodeCache ^= locale.hashCode();
        }

        public void clear() {
            // Resetting to an empty name with no locale stops the shared key from holding the last
            // looked-up name.
            setKeyValues("", null);
        }
    }

}
