/*
 * Fixed set of host ID kinds, each pairing a name with the integer that NativeLSP.getHostId passes
 * to native code.
 */
package com.lanretro.slic;

public class HostIdType
{
    private final    int   val;
    private final String sval;

    /**
     * The constructor is private, so the six constants below are the only instances and can be
     * compared with ==.
     */
    private HostIdType(int val, String sval)
    {
        this.val  =  val;
        this.sval = sval;
    }

    public String toString() { return sval; }

    public int getValue() { return val; }

    public static final HostIdType DEFAULT = new HostIdType( 0 , "DEFAULT"    );
    public static final HostIdType ETHERNET= new HostIdType( 1 , "ETHERNET"   );
    public static final HostIdType INTERNET= new HostIdType( 2 , "INTERNET"   );
    public static final HostIdType SUN     = new HostIdType( 3 , "SUN"        );
    public static final HostIdType APPLIANCE=new HostIdType( 4,  "APPLIANCE"  );
    public static final HostIdType VOLID    =new HostIdType( 5,  "VOLID"      );
}
