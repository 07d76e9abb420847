package com.lanretro.slic.ipl;

import java.util.Set;

/**
 * A fulfillment error caused by a field of the user's input.
 */
public class UserInputFulfillmentError extends FulfillmentError
{
    private final UserInputError userInputError;

    /**
     * The reason is always INPUT_VALIDATION_ERROR; the field and its own reason are in
     * userInputError.
     */
    UserInputFulfillmentError(UserInputError userInputError, String errorCode, Set<String> serialNumbers)
    {
        super(Reason.INPUT_VALIDATION_ERROR, errorCode, serialNumbers);
        this.userInputError = userInputError;
    }

    public UserInputError getUserInputError()
    {
        return userInputError;
    }
}
