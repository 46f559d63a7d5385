package com.mysema.commons.fluxml;

import java.io.IOException;
import java.util.Map;

/**
 * MarkupWriter defines a streaming markup generation API
 */
public interface MarkupWriter<A extends MarkupWriter<A>> {

    /**
     * Write the given attribute
     * 
     * @param name
     * @param value
     * @return
     * @throws IOException
     */
    A attribute(String name, String value) throws IOException;

    /**
     * Write the given attributes
     * 
     * @param attributes
     * @return
     * @throws IOException
     */
    A attributes(Map<String,String> attributes) throws IOException;

    /**
     * Begin the given element
     * 
     * @param name
     * @return
     * @throws IOException
     */
    A begin(String name) throws IOException;

    /**
     * Write the given element
     * 
     * @param name
     * @return
     * @throws IOException
     */
    A element(String name) throws IOException;

    /**
     * Write the given element with text content
     * 
     * @param name
     * @param text
     * @return
     * @throws IOException
     */
    A element(String name, String text) throws IOException;

    /**
     * End the given element
     * 
     * @param name
     * @return
     * @throws IOException
     */
    A end(String name) throws IOException;

    /**
     * Print the given text content
     * 
     * @param text
     * @return
     * @throws IOException
     */
    A print(String text) throws IOException;

    /**
     * Print the given text content raw (without escaping)
     * 
     * @param text
     * @return
     * @throws IOException
     */
    A printRaw(String text) throws IOException;

}
