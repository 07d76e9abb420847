package com.ralrora.scm.server.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralrora.scm.server.util.TestServerHome;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.XMLReader;

import sun.reflect.ReflectionFactory;

class StateHandlerTest {

    @BeforeAll
    static void serverHome() throws Exception {
        TestServerHome.lay();
    }

    /**
     * A handler in test mode, made without its constructor, whose dispatcher reads the server
     * configuration; its reader is set up as the constructor does.
     */
    private static StateHandler testHandler() throws Exception {
        StateHandler handler = (StateHandler) ReflectionFactory.getReflectionFactory()
            .newConstructorForSerialization(StateHandler.class, Object.class.getDeclaredConstructor()).newInstance();
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.setErrorHandler(handler);
        Field field = StateHandler.class.getDeclaredField("m_reader");
        field.setAccessible(true);
        field.set(handler, reader);
        handler.setAsTest();
        return handler;
    }

    /** A state file re-read for a character XML does not allow passes each element on once. */
    @Test
    void elementsBeforeAnInvalidCharacterArePassedOnOnce(@TempDir File dir) throws Exception {
        File file = new File(dir, "state.xml");
        Files.write(file.toPath(), ("<SESAgentOpStateConcat>"
            + "<SESAgentOpState AgentID=\"A1\"><Data>first</Data></SESAgentOpState>"
            + "<SESAgentOpState AgentID=\"A2\"><Data>sec\u0001ond</Data></SESAgentOpState>"
            + "</SESAgentOpStateConcat>").getBytes(StandardCharsets.UTF_8));
        StateHandlerTestHelper.clear();
        StateHandler handler = testHandler();
        try (InputStream in = new FileInputStream(file)) {
            handler.parse(in, file);
        }
        List<String> data = new ArrayList<String>();
        for (StateHandlerTestHelper.Entry entry : StateHandlerTestHelper.getEntries()) {
            data.add(entry.getAgentId() + ":" + entry.getData());
        }
        assertEquals(List.of("A1:first", "A2:second"), data);
    }
}
