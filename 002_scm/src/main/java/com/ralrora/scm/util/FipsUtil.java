package com.ralrora.scm.util;

import java.security.Provider;
import java.security.Security;
import java.util.stream.Stream;

import org.bouncycastle.crypto.CryptoServicesRegistrar;
import org.bouncycastle.jcajce.provider.BouncyCastleFipsProvider;

/**
 * This Utility class will be used for FIPS operations.
 */
public class FipsUtil {

    public static final String BOUNCY_CASTLE_PROVIDER = "BCFIPS";

    /**
     * This is a utility class which has only static methods.
     * A private constructor is made so that the class cannot be instantiated.
     */
    private FipsUtil() {
        // Thrown even when reflection reaches the private constructor.
        throw new IllegalStateException("FipsUtil class");
    }

    /**
     * Check for the bouncy castle provider and add it to the provider list if it is not already present.
     */
    public static void loadBouncyCastleProvider() {
        // The lookup by name makes the call idempotent, so repeat calls add no second provider.
        final Provider bcFipsProvider = Security.getProvider(BOUNCY_CASTLE_PROVIDER);
        //check if provider is already loaded
        if (bcFipsProvider == null) {
            LoggerUtilities.log("FipsUtil loadBouncyCastleProvider, adding BouncyCastle provider dynamically");
            // Provider positions start at 1, and 1 is the most preferred slot, so this provider is
            // consulted before the existing ones.
            final int pos = 1;
            Security.insertProviderAt(new BouncyCastleFipsProvider(), pos);
            // Providers and algorithms are logged only when the provider was just added.
            Stream.of(Security.getProviders())
                    .forEach(provider -> LoggerUtilities.log("Loaded Providers: " + provider));
            Security.getAlgorithms("Cipher")
                    .forEach(algorithm -> LoggerUtilities.log("Supported Cipher Algorithms: " + algorithm));
            Security.getAlgorithms("MessageDigest")
                    .forEach(algorithm -> LoggerUtilities.log("Supported MessageDigest Algorithms: " + algorithm));
        }
    }

    /**
     * Check whether the bouncy castle provider is in approved only mode or not.
     *
     * @return true if the BouncyCastle crypto services are in approved only mode.
     */
    public static boolean getApprovedOnlyMode() {
        // Reads the BouncyCastle registrar's current mode; nothing is changed.
        final boolean bcApprovedOnlyMode = CryptoServicesRegistrar.isInApprovedOnlyMode();
        LoggerUtilities.log("FipsUtil approved_only mode for BouncyCastle provider: " + bcApprovedOnlyMode);
        return bcApprovedOnlyMode;
    }

}
