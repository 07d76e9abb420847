package com.lanretro.slic.ipl;

/**
 * An error in the mailing address. The subclasses name the part of the address; an error of this
 * class itself concerns the address as a whole.
 */
public class MailingAddressError extends UserInputError
{
    /**
     * Protected, so only subclasses and this package create one.
     */
    protected MailingAddressError()
    {
    }
}
