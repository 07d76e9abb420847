package com.ralrora.scm.server.publisher.compiler.logicaobject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrora.scm.common.configobject.schema.HiCALL;
import com.ralrora.scm.common.configobject.schema.HiCONDITION;
import com.ralrora.scm.common.configobject.schema.HiConditionBlock;
import com.ralrora.scm.common.configobject.schema.HiIF;
import com.ralrora.scm.common.configobject.schema.HiRETURN;
import com.ralrora.scm.common.configobject.schema.HiReqSetting;
import com.ralrora.scm.common.configobject.schema.HiRequirement;
import com.ralrora.scm.common.configobject.schema.HiScript;
import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.common.configobject.schema.HiTHEN;
import com.ralrora.scm.common.configobject.schema.HiTRUE;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.server.publisher.compiler.logicaobject.hi.HiFunction;
import com.ralrora.scm.server.util.TestServerHome;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Compiling a requirement into agent script text and its check line.
 */
class HiScriptTemplateObjectTest {

    /** The compiler reads the shipped agent script template, HiScriptTemplate.tmpl beside util.template.Template. */
    @BeforeAll
    static void serverHome() throws Exception {
        // The server logger reads <catalina.home>/etc/conf.properties; "installation" keeps it off disk.
        TestServerHome.lay();
    }

    /**
     * These are attributes each parameter element carries. call adds them before every "/>".
     */
    private static final String META = " _i=\"0A1B2C3D4E5F60718293A4B5C6D7E8F9\" _t=\"1700000000000\" _d=\"false\" _v=\"3\"";

    private static HiCALL call(String func, String xml) {
        HiCALL call = new HiCALL();
        call.setFuncName(func);
        UnknownContent content = new UnknownContent();
        // The content is the UTF-8 bytes of the element with META added.
        content.setConent(xml.replace("/>", META + "/>").getBytes(StandardCharsets.UTF_8));
        call.setUnknownContent(content);
        return call;
    }

    private static HiScriptBlock block(HiCALL call) {
        HiScriptBlock block = new HiScriptBlock();
        block.setOptHiCALL(call);
        return block;
    }

    @Test
    void compilesRequirementFunctionsWithTheirArguments() {
        HiScript script = new HiScript();
        // Time 3000 passes through as WScript.Sleep(3000).
        script.addHiScriptBlock(block(call("Sleep", "<HiParm_Sleep NameSpace=\"hi\" Time=\"3000\"/>")));
        script.addHiScriptBlock(block(call("FileChecksumEqualTo",
                "<HiParm_FileChecksumEqualTo NameSpace=\"hi\" FileName=\"C:\\app\\a.exe\" FileChecksum=\"ABCD\"/>")));
        // if (RegistryValue(...) == HI_PASS) { return pass }
        HiConditionBlock cond = new HiConditionBlock();
        // The path compiles to separate arguments for the hive, the upper-cased key and the value
        // name, as the RegistryValueIs assertion shows.
        cond.setOptHiCALL(call("RegistryValue", "<HiParm_RegistryValue NameSpace=\"hi\""
                + " ValueFullPathName=\"HKEY_LOCAL_MACHINE\\SOFTWARE\\Acme@@##``$$&amp;&amp;!!~~**%%##Version\""
                + " ValueType=\"DWORD\" Operator=\"GREATER_THAN\" Data=\"5\"/>"));
        HiCONDITION condition = new HiCONDITION();
        condition.setHiConditionBlock(cond);
        HiRETURN ret = new HiRETURN();
        ret.setOptHiTRUE(new HiTRUE());
        HiScriptBlock retBlock = new HiScriptBlock();
        retBlock.setOptHiRETURN(ret);
        HiTHEN then = new HiTHEN();
        then.addHiScriptBlock(retBlock);
        HiIF hiIf = new HiIF();
        hiIf.setHiCONDITION(condition);
        hiIf.setHiTHEN(then);
        HiScriptBlock ifBlock = new HiScriptBlock();
        ifBlock.setOptHiIF(hiIf);
        script.addHiScriptBlock(ifBlock);
        // Name, LESS_THAN and 86400 become "LastScan", HI_CHECK_L and 86400.
        script.addHiScriptBlock(block(call("SavedTimePeriodCompare",
                "<HiParm_SavedTimePeriodCompare NameSpace=\"hi\" Name=\"LastScan\" Operator=\"LESS_THAN\" Value=\"86400\"/>")));
        // A function the compiler does not know compiles to a passing call.
        script.addHiScriptBlock(block(call("NoSuchFunction", "<HiParm_Sleep NameSpace=\"hi\" Time=\"1\"/>")));

        HiRequirement req = new HiRequirement();
        req.setId("REQ-1");
        req.setName("Acme check");
        req.setHiReqSetting(new HiReqSetting());
        req.setHiScript(script);

        HiScriptTemplateObject template = new HiScriptTemplateObject();
        // Number 3 names the function Requirement_3 and is used again in its check line.
        String out = template.compileRequirement(req, 3);

        // The header declares the name and id as script variables and sets the normal check mode.
        assertTrue(out.startsWith("function Requirement_3()\n{\nvar item_name = \"Acme check\";\nvar item_id = \"REQ-1\";\n"
                + "var mode = HI_CHECK_NORMAL;\n"), out);
        assertTrue(out.contains("WScript.Sleep(3000);\n"), out);
        // Backslashes are doubled inside the script string literal.
        assertTrue(out.contains("CheckHiItemFileChecksum(\"C:\\\\app\\\\a.exe\",\"ABCD\",g_ObjRet);\n"), out);
        // DWORD becomes HI_REGISTRY_TYPE_DWORD and GREATER_THAN becomes HI_CHECK_G. The return in
        // the THEN block logs a pass.
        assertTrue(out.contains("if (RegistryValueIs(g_SafeCookie,HI_REGISTRY_TYPE_DWORD,HKEY_LOCAL_MACHINE,"
                + "\"SOFTWARE\\\\ACME\",\"Version\",5,HI_CHECK_G,0,false,g_ObjRet) == HI_PASS)\n"
                + "{\nreturn AddRuleItemLogging(HI_PASS,item_name,mode,g_ObjRet);\n}\n"), out);
        assertTrue(out.contains("SavedTimePeriodCompare(g_SafeCookie,\"LastScan\",86400,HI_CHECK_L,g_ObjRet);\n"), out);
        // The unknown function leaves a bare " HI_PASS ;" statement, and the body ends by logging
        // a pass.
        assertTrue(out.endsWith("g_ObjRet);\n HI_PASS ;\n\nreturn AddRuleItemLogging(HI_PASS,item_name,mode,g_ObjRet);\n}\n"), out);
        // A failing requirement sets g_Result to failure and breaks unless g_ContinueCheck is set.
        assertEquals("if (Requirement_3() != HI_PASS) { g_Result = HI_FAILURE; if (!g_ContinueCheck) break; }\n",
                template.getOneCheckLine(req, 3));
    }

    /** The schema's comparison codes (0..3) map to the script checks; any other code is LESS_THAN. */
    @Test
    void operatorCodesMapToScriptChecks() {
        assertEquals("HI_CHECK_E", HiFunction.checkOperator(0));
        assertEquals("HI_CHECK_NE", HiFunction.checkOperator(1));
        assertEquals("HI_CHECK_L", HiFunction.checkOperator(2));
        assertEquals("HI_CHECK_G", HiFunction.checkOperator(3));
        assertEquals("HI_CHECK_L", HiFunction.checkOperator(7));
        // A null code falls back as well instead of throwing.
        assertEquals("HI_CHECK_L", HiFunction.checkOperator(null));
    }
}
