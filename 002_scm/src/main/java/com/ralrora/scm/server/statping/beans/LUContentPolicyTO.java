package com.ralrora.scm.server.statping.beans;

import com.ralrora.scm.common.configobject.schema.LuAppliedContent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 *  Transfer object for client's Ping event data (log changes in content download policy).
 */
public class LUContentPolicyTO extends PingTO {

    private static final long serialVersionUID = -5091411558575481582L;

    public enum DefinitionCategory {
        /**
         * The first argument is the URL parameter name and must stay unique across constants. The
         * second argument is the type string that getInstance matches.
         */
        VIRUS_AND_SPYWARE("A", "AV_DEFS"),
        SONAR("B", "PTS"),
        TRUSCAN("C", "SYN_APPS"),
        IPS("D", "IPS"),
        SUBMISSION_CONTROL("E", "SUBMISSION_CONTROL"),
        REPUTATION("F", "IRON");
        
        private final String parameterName;
		private final String type;

        /**
         * Matching is an exact, case-sensitive equals on the type. An unknown or null type returns
         * null, so callers must check the result.
         */
        public static DefinitionCategory getInstance(final String type) {
            for (final DefinitionCategory config : DefinitionCategory.values()) {
                if (config.getType().equals(type)) {
                    return config;
                }
            }
            return null;
        }

        private DefinitionCategory(final String parameterName, final String type) {
			this.parameterName = parameterName;
			this.type = type;
		}

        public String getParameterName() {
            return parameterName;
        }

        public String getType() {
			return type;
		}
    }

    public enum DefinitionConfig {
    	USE_LATEST(LuAppliedContent.LATEST),
        USE_NAMEDVERSION(LuAppliedContent.NAMEDVERSION);

    	private final int value;

        /**
         * The null check avoids unboxing null. With an int on one side, == unboxes the Integer and
         * compares values, not references.
         */
        public static DefinitionConfig getInstance(final Integer value) {
            if (value != null) {
	            for (final DefinitionConfig config : DefinitionConfig.values()) {
	                if (config.getValue() == value) {
	                    return config;
	                }
	            }
            }
            return null;
        }

        private DefinitionConfig(final int value) {
        	this.value = value;
        }

        public int getValue( )
        {
        	return value;
        }
    }

    private final Map<DefinitionCategory, DefinitionConfig> configMap;

    /**
     * Constructs a new instance.
     */
    public LUContentPolicyTO() {
        configMap = new HashMap<DefinitionCategory, DefinitionConfig>();
    }

    /**
     * Returns the configured value of a category.
     *
     * @param category The category
     * @return the configured value, <code>USE_LATEST</code> for a <code>null</code> category,
     *         or <code>null</code> if the category was not set up
     */
    public DefinitionConfig getConfig( final DefinitionCategory category ) {
        // A null category gives USE_LATEST. A non-null category that was never set gives null, so
        // the two cases differ.
        if( category == null ) {
            return DefinitionConfig.USE_LATEST;
        }
        return configMap.get( category );
    }

    /**
     * Set the configured value. Ignored if the category or the value is <code>null</code>.
     *
     * @param category The category
     * @param value The value
     */
    public void setConfig( final DefinitionCategory category, final DefinitionConfig value ) {
        // Because nulls are skipped, the map never holds null keys or values. Setting the same
        // category again replaces its earlier value.
        if( category == null || value == null) {
            return;
        }
        configMap.put( category, value );
    }

    /**
     * Returns an unmodifiable view of the configured categories and their values.
     *
     * @return A not <code>null</code> map.
     */
    public Map<DefinitionCategory, DefinitionConfig> getConfigMap() {
        // The view reflects later setConfig calls but rejects changes made through it.
        return Collections.unmodifiableMap( configMap );
    }
}
