/*
 * Writes markup as a stream to a Writer and returns itself from every call so calls can be
 * chained. begin writes "<name" and leaves the start tag open, so attribute calls can append to
 * it. The next begin, print or end closes that tag, either with ">" or, for an element with no
 * content, through the subclass's closeEmptyTag. A stack of open element names makes each end
 * match the innermost open element. Attributes belong right after begin, before any content or
 * child element.
 */
package com.mysema.commons.fluxml;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractMarkupWriter<SubType extends AbstractMarkupWriter<SubType>>
        implements MarkupWriter<SubType> {

    /**
     * True while the last start tag still lacks its ">", which is the only time attributes can be
     * added.
     */
    private boolean open = false;
    private Writer writer;
    /**
     * Subclasses must name themselves as SubType, as in HTMLWriter, so this unchecked cast makes
     * chained calls return the concrete type.
     */
    private SubType self = (SubType) this;
    private Stack<String> openElements = new Stack<String>();

    public AbstractMarkupWriter(Writer writer) {
        this.writer = writer;
    }

    @Override
    public SubType attribute(String name, String value) throws IOException{
        // A null or empty value writes nothing, so attribute("class", "") leaves the tag
        // unchanged.
        if (!StringUtils.isEmpty(value)) {
            writer.write(" " + name + "=\"");
            escapeMarkup(writer, value);
            writer.write("\"");
        }
        return self;
    }

    @Override
    public SubType attributes(Map<String,String> attributes) throws IOException{
        for (Map.Entry<String,String> entry : attributes.entrySet()) {
            attribute(entry.getKey(), entry.getValue());
        }
        return self;
    }

    @Override
    public SubType begin(String name) throws IOException{
        // Closes the parent's pending start tag first: begin("ul").begin("li") writes "<ul><li".
        if (open) writer.write(">");
        writer.write("<" + name);
        openElements.push(name);
        open = true;
        return self;
    }

    protected abstract void closeEmptyTag(Writer writer, String name) throws IOException ;

    @Override
    public SubType element(String name) throws IOException{
        return begin(name).end(name);
    }

    @Override
    public SubType element(String name, String content) throws IOException{
        return begin(name).print(content).end(name);
    }

    @Override
    public SubType end(String name) throws IOException{
        // Mismatched names throw before anything is written. With no element open, Stack.peek
        // throws EmptyStackException.
        if (!openElements.peek().equals(name)) {
            throw new IllegalArgumentException("Element " + openElements.peek()
                    + " not closed");
        }
        // Still open means no content or child was written, so the subclass chooses the empty
        // form.
        if (open) {
            closeEmptyTag(writer, name);
            open = false;
        } else {
            writer.write("</" + name + ">");
        }
        openElements.pop();
        return self;
    }

    protected abstract void escapeMarkup(Writer writer, String value)
            throws IOException;

    @Override
    public SubType print(String text) throws IOException{
        return printInternal(text, true);
    }

    private SubType printInternal(String text, boolean escape)
            throws IOException {
        // Text content closes the pending start tag first.
        if (open) {
            writer.write(">");
            open = false;
        }
        if (escape) {
            escapeMarkup(writer, text);
        } else {
            writer.write(text);
        }
        return self;
    }

    @Override
    public SubType printRaw(String text) throws IOException{
        return printInternal(text, false);
    }

}
