/*
 * Stand-in for the Cert-J class of a commercial crypto kit, which cannot be had here.
 */
package com.rsa.certj.cert.extensions;

import java.util.Vector;

public class GeneralNames
{
    private final Vector<GeneralName> names = new Vector<GeneralName>();

    public void addGeneralName(GeneralName name)
    {
        names.add(name);
    }

    public Vector<GeneralName> getGeneralNames()
    {
        return names;
    }
}
