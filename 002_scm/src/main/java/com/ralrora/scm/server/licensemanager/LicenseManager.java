package com.ralrora.scm.server.licensemanager;

public class LicenseManager {
    public static LicenseManager getInstance() { return null; }
}
