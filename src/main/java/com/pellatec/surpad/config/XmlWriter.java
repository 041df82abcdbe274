/*
 * Wraps an XmlSerializer, without namespaces, so that the document start, every start tag, every
 * end tag and every text element is followed by a "\n" text node, putting each element on its own
 * line. SystemConfig.loadConfig expects those newline nodes to be exactly "\n".
 */
package com.pellatec.surpad.config;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class XmlWriter {

    XmlSerializer serializer;

    private String newline = String.valueOf('\n');

    public XmlWriter(XmlSerializer serizlizer) {
        this.serializer = serizlizer;
    }

    public void writeStartDocument(String encoding) throws IOException {
        serializer.startDocument(encoding, null);
        serializer.text(newline);
    }

    /**
     * A null value gives an empty element instead of the text "null".
     */
    public void writeTextTag(String tag, String value) throws IOException {
        serializer.startTag(null, tag);
        if (value != null)
            serializer.text(value);
        serializer.endTag(null, tag);
        serializer.text(newline);
    }

    public void startTag(String tag) throws IOException {
        serializer.startTag(null, tag);
        serializer.text(newline);
    }


    public void endTag(String tag) throws IOException {
        serializer.endTag(null, tag);
        serializer.text(newline);
    }
}
