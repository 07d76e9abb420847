package com.ralrora.scm.server.util.launch;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The semlaunchsrv reply states, handled one reply at a time as SemLaunchService.sendCommand does. */
class SemLaunchServiceStateTest {

	@Test
	void replySequenceSendsInputKeepsConsoleAndCollectsReturnMessage(@TempDir Path dir) throws Exception {
		// Each byte holds i mod 256, so the last byte sent can be checked against its position.
		byte[] input = new byte[20000];
		for (int i = 0; i < input.length; i++) input[i] = (byte) i;
		ByteArrayInputStream in = new ByteArrayInputStream(input);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuffer console = new StringBuffer();
		StringBuffer ret = new StringBuffer();
		Path pipeFile = dir.resolve("pipe");
		// Replies as the test uses them: i sends input, c payloads go to the console and the pipe,
		// r and d payloads add to the return message, and d is the last.
		String[][] replies = { { "semState=i", "" }, { "semState=c", "line 1\n" }, { "semState=r", "abc" },
				{ "semState=c", "line 2\n" }, { "semState=d", "def" } };
		boolean more = true;
		try (RandomAccessFile pipe = new RandomAccessFile(pipeFile.toFile(), "rw")) {
			for (String[] reply : replies) {
				assertTrue(more, "no reply is read after the last part");
				// The announced size is 4 less than the stream holds, so the extra bytes must not
				// be sent.
				more = SemLaunchServiceState.getInstance(reply[0]).processData(in, input.length - 4, out, reply[1],
						console, ret, pipe);
			}
		}
		assertFalse(more);
		byte[] sent = out.toByteArray();
		assertEquals(input.length - 4, sent.length); // no more than the announced size
		// Index length - 5 is the last byte within the announced size.
		assertEquals(input[input.length - 5], sent[sent.length - 1]);
		assertEquals("line 1\nline 2\n", console.toString());
		assertEquals("abcdef", ret.toString());
		// Console text is also written to the pipe file, in UTF-8.
		assertEquals("line 1\nline 2\n", new String(Files.readAllBytes(pipeFile), StandardCharsets.UTF_8));
	}

	@Test
	void unknownStatesAreRefused() throws Exception {
		// Only "semState=" followed by exactly one known letter is accepted. Null and empty input
		// also fail with IOException.
		for (String state : new String[] { "semState=x", "semState=", "semState=rr", "state=r", "", null }) {
			assertThrows(IOException.class, () -> SemLaunchServiceState.getInstance(state), String.valueOf(state));
		}
		// a request for input without any input sends nothing and goes on reading
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null stream with size 0 is allowed here.
		assertTrue(SemLaunchServiceState.getInstance("semState=i").processData(null, 0, out, "", new StringBuffer(),
				new StringBuffer(), null));
		assertEquals(0, out.size());
	}
}
