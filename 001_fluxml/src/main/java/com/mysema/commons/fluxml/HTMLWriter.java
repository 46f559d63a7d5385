package com.mysema.commons.fluxml;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Simple HTMLWriter implementation
 */
public class HTMLWriter extends AbstractMarkupWriter<HTMLWriter>{

    public HTMLWriter(Writer writer) {
        super(writer);
    }

    @Override
    protected void escapeMarkup(Writer writer, String value) throws IOException {
        StringEscapeUtils.escapeHtml(writer, value);
    }

    /**
     * Empty elements end without an end tag, so element("br") writes "<br>".
     */
    @Override
    protected void closeEmptyTag(Writer writer) throws IOException {
        writer.write(">");
    }

}
