package com.ralrora.scm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RunCommandHandlerTest {

    /** A bare tool name is left as is, so exec finds it on the PATH. */
    @Test
    void bareCommandNameIsNotResolvedAgainstTheWorkingDirectory() {
        // Both constructor arguments may be null for this call.
        assertEquals("sometool", new RunCommandHandler(null, null).adjustLaunchCommand("sometool"));
    }
}
