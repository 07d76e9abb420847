/*
 * Turns a service-pack comparison parameter into CheckServicePack(<operator token>, <value>). The
 * stored operator constant is mapped to one of four HI_CHECK tokens, and the value is written
 * after it as a bare number. Parse, I/O and validation failures are logged and make compile return
 * null.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject.hi;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.hi.library.HiParm_CheckServicePack;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiCheckServicePack implements HiFunction {
	static final String SCRIPT_FUNCNAME = "CheckServicePack";

	public HiCheckServicePack() {
		super();
	}

	public String compile(UnknownContent param) {
		try {
			HiParm_CheckServicePack paramObj = (HiParm_CheckServicePack) AbstractSchema
					.readXML(param.getContent());
			StringBuffer buf = new StringBuffer();

			buf.append(SCRIPT_FUNCNAME);
			buf.append("(");

			// Any operator other than EQUAL, NOT_EQUAL or GREATER_THAN falls through to
			// HI_CHECK_L, so an unrecognised code is emitted as less-than. A null operator throws
			// NullPointerException at equals, which is not caught here.
			Integer operator = paramObj.getOperator();
			if (operator.equals(HiParm_CheckServicePack.EQUAL)) {
				buf.append("HI_CHECK_E");
			} else if (operator.equals(HiParm_CheckServicePack.NOT_EQUAL)) {
				buf.append("HI_CHECK_NE");
			} else if (operator.equals(HiParm_CheckServicePack.GREATER_THAN)) {
				buf.append("HI_CHECK_G");
			} else {
				buf.append("HI_CHECK_L");
			}
			buf.append(", ");
			// The value is appended through its toString, with no quoting. For example,
			// GREATER_THAN with 3 gives CheckServicePack(HI_CHECK_G, 3).
			buf.append(paramObj.getValue());
			buf.append(")");
			
			return buf.toString();
		} catch (SAXException e) {
			ServerLogger.log(e);
		} catch (IOException e) {
			ServerLogger.log(e);
		} catch (ValidationException e) {
			ServerLogger.log(e);
		}
		return null;
	}
}
