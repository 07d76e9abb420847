package com.ralrora.scm.console.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syveza.ajaxswing.core.HttpResponseData;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

class AjaxSwingCookieImplTest {

    @Test
    void expiresIsAnEnglishDateWhateverTheServersLocale() throws Exception {
        final List<String> cookies = new ArrayList<String>();
        // Stub response that records each header value passed to addHeader; every other call
        // returns null.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { HttpServletResponse.class }, (proxy, method, args) -> {
                    if ("addHeader".equals(method.getName())) {
                        cookies.add((String) args[1]);
                    }
                    return null;
                });
        HttpResponseData responseData = new HttpResponseData();
        responseData.getParams().put("cookie.userId", "admin");

        Locale locale = Locale.getDefault();
        // French as the default would give French month names if the date followed the JVM locale;
        // finally restores it for other tests.
        Locale.setDefault(Locale.FRANCE);
        try {
            new AjaxSwingCookieImpl().processResponse(null, response, null, null, null, responseData);
        } finally {
            Locale.setDefault(locale);
        }

        assertEquals(1, cookies.size());
        // Expects day, English month, four-digit year and 24-hour GMT time, then the HttpOnly and
        // Secure flags.
        assertTrue(cookies.get(0).matches("userId=\"admin\"; Expires=\\d\\d "
                + "(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec) \\d{4} ([01]\\d|2[0-3]):\\d\\d:\\d\\d GMT; HttpOnly; Secure"),
                cookies.get(0));
    }
}
