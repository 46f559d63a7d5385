package com.mysema.commons.fluxml;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Simple HTMLWriter implementation
 */
public class HTMLWriter extends AbstractMarkupWriter<HTMLWriter>{

    private static final Set<String> VOID_ELEMENTS = new HashSet<String>(Arrays.asList("area",
            "base", "br", "col", "embed", "hr", "img", "input", "link", "meta", "param", "source",
            "track", "wbr"));

    public HTMLWriter(Writer writer) {
        super(writer);
    }

    @Override
    protected void escapeMarkup(Writer writer, String value) throws IOException {
        StringEscapeUtils.escapeHtml(writer, value);
    }

    /**
     * Empty void elements end without an end tag, so element("br") writes "<br>"; other empty
     * elements get one, so element("ul") writes "<ul></ul>".
     */
    @Override
    protected void closeEmptyTag(Writer writer, String name) throws IOException {
        writer.write(VOID_ELEMENTS.contains(name) ? ">" : "></" + name + ">");
    }

}
