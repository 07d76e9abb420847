/*
 * Classifies a customer integration token as CTCV1, CTCV2 or BAD using two regular expressions.
 * The token comes either as a string or from an NtrPolicy. The CTCV1 pattern is checked first, and
 * only strings it rejects are tried against the CTCV2 pattern. The policy-level helpers wrap this
 * classifier and log the result.
 */
package com.ralrora.scm.util;

import com.ralrora.scm.common.configobject.schema.NtrPolicy;

import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NTRPolicyUtility {

    private static final String OPTIONAL_TOKEN_PREFIX_RE = "(?:[a-z0-9A-Z\\.]{1,50}:)?";
    /**
     * Two 32-character runs without '-', joined by dashes, then one to ten digits. Those digits
     * are captured as group 1, the only capturing group in the combined expression.
     */
    private static final String FULL_CIA_TOKEN_RE = "[^-]{32}-[^-]{32}-(\\d{1,10})";
    /**
     * After an optional prefix, the token must be the full three-part form, a bare number of up to
     * ten digits, or a single 32-character dash-free run.
     */
    private static final String TUNNEL_TOKEN_RE =
            OPTIONAL_TOKEN_PREFIX_RE + "(?:(?:" + FULL_CIA_TOKEN_RE + ")|(?:\\d{1,10})|(?:[^-]{32})"
                    + ")";
    private static final Pattern TUNNEL_TOKEN_PATTERN = Pattern.compile(TUNNEL_TOKEN_RE);

    /*
     * CTCv2 token: an optional prefix ending with ':', up to ten digits
     * followed by a period, then 64 characters of [A-Za-z0-9-_].
     */
    private static final Pattern TUNNEL_TOKEN_CTCv2_PATTERN =
            Pattern.compile("^([a-z0-9A-Z.]{1,15}:)?(\\d{1,10}\\.)([A-Za-z0-9-_]{64})$");

    public enum TokenFormat {
        BAD,
        CTCV1,
        CTCV2
    }

    private static Logger logger = Logger.getLogger(NTRPolicyUtility.class.getName());

    public static boolean isValidCiaIntegrationTokenFormat(NtrPolicy ntrPolicy) {
        String ciaToken = ntrPolicy.getOptCiaCustomerToken();
        return getCiaIntegrationTokenFormat(ciaToken) != TokenFormat.BAD;
    }

    /*
     * Returns the format of given token string.
     */
    public static TokenFormat getCiaIntegrationTokenFormat(String token) {
        if (StringUtilities.isEmpty(token)) {
            return TokenFormat.BAD;
        }

        Matcher matcher = TUNNEL_TOKEN_PATTERN.matcher(token);
        boolean isValid = matcher.matches();
        // Group 1 is non-null only when the three-part form matched. A trailing number below 1,
        // such as "-0", is rejected, as is one beyond int range, such as 9999999999.
        if (isValid && matcher.group(1) != null) {
            final String version = matcher.group(1);
            try {
                if (Integer.parseInt(version) < 1) {
                    isValid = false;
                }
            } catch (NumberFormatException ex) {
                isValid = false;
            }
        }

        if (isValid) {
            return TokenFormat.CTCV1;
        } else {
            // The CTCV2 pattern is tried only after the CTCV1 check fails, so CTCV1 wins if a
            // string fits both patterns.
            isValid = TUNNEL_TOKEN_CTCv2_PATTERN.matcher(token).matches();
        }
        return isValid ? TokenFormat.CTCV2 : TokenFormat.BAD;
    }

    /*
     * Takes the NtrPolicy object and returns true if its token is valid and of
     * format CTCv2; an empty token returns false.
     */
    public static boolean isTokenValidAndFormatCTCV2(NtrPolicy ntrPolicy) {

        String tokenString = ntrPolicy.getOptCiaCustomerToken();

        if (StringUtilities.isEmpty(tokenString)) {
            logger.log(Level.INFO, "Found empty token");
            return false;
        }
        logger.log(Level.INFO, "Found non empty token, validating it");

        TokenFormat tokenFormatValue = getCiaIntegrationTokenFormat(tokenString);
        boolean isValid = tokenFormatValue != TokenFormat.BAD;
        logger.log(Level.INFO,
                "Token is Valid? : " + isValid + "  Token format: " + tokenFormatValue.toString());

        // A CTCV1 token is valid but still returns false here.
        if (isValid && tokenFormatValue == TokenFormat.CTCV2) {
            logger.log(Level.INFO, "Token is valid and of format CTCV2 ");
            return true;
        }

        return false;
    }

}
