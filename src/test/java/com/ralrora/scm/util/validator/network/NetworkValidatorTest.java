package com.ralrora.scm.util.validator.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NetworkValidatorTest {

    @Test
    void addressIsPackedAndCheckedAgainstItsNetmask() throws Exception {
        IP4Address address = new IP4Address("192.168.1.10");
        assertEquals("192.168.1.10", address.toString());
        assertTrue(address.matchesNetmask(new Netmask("255.255.255.0")));
        assertFalse(new IP4Address("192.168.1.0").matchesNetmask(new Netmask("255.255.255.0")));
        assertFalse(new IP4Address("192.168.1.255").matchesNetmask(new Netmask("255.255.255.0")));
    }

    @Test
    void addressRangesDifferForHostsAndNetworks() throws Exception {
        // 256 is outside 0..255, so it fails as an octet rather than as an address.
        assertThrows(InvalidOctetException.class, () -> new IP4Address("10.0.0.256"));
        assertThrows(BadIP4AddressExseption.class, () -> new IP4Address("0.1.2.3"));
        assertThrows(BadIP4AddressExseption.class, () -> new IP4Address("224.0.0.1"));
        assertEquals("224.0.0.0", new IP4Address("224.0.0.0", true).toString());
        assertThrows(BadIP4AddressExseption.class, () -> new IP4Address("240.0.0.0", true));
    }

    @Test
    void netmaskMustBeAContinuousPrefix() throws Exception {
        assertEquals("255.255.240.0", new Netmask("255.255.240.0").toString());
        assertThrows(BadNetmaskException.class, () -> new Netmask("255.0.255.0"));
        assertThrows(BadNetmaskException.class, () -> new Netmask("255.255.255.129"));
        assertThrows(BadNetmaskException.class, () -> new Netmask("255.255.255.255"));
        assertThrows(BadNetmaskException.class, () -> new Netmask("0.0.0.0"));
    }

    @Test
    void extraOrEmptyOctetIsRefusedAsAnInvalidOctet() {
        // Five octets and an empty octet both give InvalidOctetException, not
        // BadIP4AddressExseption.
        assertThrows(InvalidOctetException.class, () -> new IP4Address("10.0.0.1.5"));
        assertThrows(InvalidOctetException.class, () -> new IP4Address("10.0..1"));
    }
}
