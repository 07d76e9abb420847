package com.ralrora.scm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SwingWorkerTest {

    @Test
    void runsTheWorkOnItsOwnNamedThreadAndHandsBackTheResult() {
        final String[] threadName = new String[1];
        SwingWorker worker = new SwingWorker("export-worker") {
            @Override
            public Object construct() {
                threadName[0] = Thread.currentThread().getName();
                return "done";
            }
        };
        worker.start();

        assertEquals("done", worker.get());
        assertEquals("export-worker", threadName[0]);
        assertFalse(worker.isCanceled());
    }

    @Test
    void interruptedWorkerCountsAsCanceledAndHasNoResult() {
        SwingWorker worker = new SwingWorker() {
            @Override
            public Object construct() {
                return "never";
            }
        };
        worker.interrupt();
        worker.start();

        assertTrue(worker.isCanceled());
        assertNull(worker.get());
    }
}
