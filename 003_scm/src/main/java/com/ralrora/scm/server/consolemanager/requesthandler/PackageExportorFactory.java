/*
 * Hands out one shared exporter per target platform. "Mac" gets the Mac exporter, names accepted
 * by ConstantValue.isLinuxPlatform get the Linux one, and anything else gets the Windows one. All
 * exporters are created once when the class loads, and the same instances go to every caller, so
 * any state they hold is shared.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.StringUtilities;

public final class PackageExportorFactory {
    private static PackageExportorFactory singleton = new PackageExportorFactory();
    private static MacPackageExportor macExportor = new MacPackageExportor();
    private static WindowsPackageExportor winExportor = new WindowsPackageExportor();
    private static LinuxPackageExportor linuxExportor=new LinuxPackageExportor();
    private static SepCommunicationPackageExportor sepComExportor = new SepCommunicationPackageExportor();

    private PackageExportorFactory() {
    }

    public static PackageExportorFactory getInstance() {
        return singleton;
    }

    public PackageExportor getPackageExportorByPlatform(String platform) {
        if(!StringUtilities.isEmpty(platform)) {
            // The match is exact and case-sensitive, so "mac" falls through to the later checks.
            if("Mac".equals(platform)) {
                return macExportor;
            } else if(ConstantValue.isLinuxPlatform(platform)) {
                return linuxExportor;
            }
        }

        // Null, empty and unrecognised platform names all end up here.
        return winExportor;
    }

    public PackageExportor getSepCommunicationPackageExportor() {
        return sepComExportor;
    }

}
