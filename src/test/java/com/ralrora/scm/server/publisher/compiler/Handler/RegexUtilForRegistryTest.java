package com.ralrora.scm.server.publisher.compiler.Handler;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The regex a registry search string gives. */
class RegexUtilForRegistryTest {

    /** A key named by a GUID in braces matches itself literally. */
    @Test
    void keyWithBracesMatchesItself() {
        String key = "Software\\{0A1B2C3D-0000-0000-0000-000000000000}";
        // Braces are regex quantifier syntax, so they must come out escaped for the key to match
        // itself.
        String regex = RegexUtilForRegistry.convertToRegex(key, false);
        assertTrue(Pattern.compile(regex).matcher(key).matches());
    }
}
