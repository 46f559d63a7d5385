/*
 * Drives HTMLWriter's fluent calls into a StringWriter and compares the whole output, covering
 * escaping, attribute handling and nesting. It also checks that closing an element other than the
 * innermost open one is refused.
 */
package com.mysema.commons.fluxml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class HTMLWriterTest {

    private final StringWriter out = new StringWriter();

    private final HTMLWriter writer = new HTMLWriter(out);

    @Test
    public void writesNestedEscapedMarkup() throws Exception {
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        attributes.put("class", "a&b");
        attributes.put("lang", "en");
        // Per the expected string, the null id and empty dir attributes are left out, br gets no
        // end tag while the empty i still gets one, and printRaw text is not escaped.
        writer.begin("div").attribute("title", "<x>").attribute("id", null).attribute("dir", "")
                .begin("p").attributes(attributes).print("1 < 2").printRaw("<b>raw</b>").end("p")
                .element("br").element("i").element("span", "\"q\"").end("div");
        assertEquals("<div title=\"&lt;x&gt;\"><p class=\"a&amp;b\" lang=\"en\">1 &lt; 2<b>raw</b></p>"
                + "<br><i></i><span>&quot;q&quot;</span></div>", out.toString());
    }

    @Test
    public void endOfAnotherElementThrows() throws Exception {
        writer.begin("div").begin("p");
        // p is still open inside div, so ending div here is an out-of-order close.
        assertThrows(IllegalArgumentException.class, () -> writer.end("div"));
    }

}
