package com.ralrora.scm.common.logicalobject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class AutoUpgradePFLTest
{
    @Test
    void packagesDifferingOnlyInCaseAreOneKey()
    {
        // All three fields are compared regardless of case in both equals and hashCode, so the set
        // keeps one entry.
        Set<AutoUpgradePFL> pfls = new HashSet<AutoUpgradePFL>();
        pfls.add(new AutoUpgradePFL("SEPWIN64", "x64", "English"));
        assertTrue(pfls.contains(new AutoUpgradePFL("sepwin64", "X64", "ENGLISH")));
        pfls.add(new AutoUpgradePFL("SepWin64", "X64", "english"));
        assertEquals(1, pfls.size());
    }
}
