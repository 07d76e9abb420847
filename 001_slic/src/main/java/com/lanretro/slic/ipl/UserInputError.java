package com.lanretro.slic.ipl;

/**
 * A field of the user's input that the validator or the fulfillment server rejected. Each
 * subclass names the field and gives the reason.
 */
public abstract class UserInputError
{
    /**
     * Protected, so only subclasses create one; it carries no data itself.
     */
    protected UserInputError()
    {
    }
}
