/*
 * A plain holder for a server's ix and name. StatReporter files each Server in its map under the
 * ix value.
 */
package com.ralrora.scm.server.statping.beans;

public class Server
{
    private String ix;
    private String name;

    public final String getIx()
    {
        return ix;
    }

    public final void setIx(String ix)
    {
        this.ix = ix;
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

}
