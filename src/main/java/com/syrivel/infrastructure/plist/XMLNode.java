package com.syrivel.infrastructure.plist;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** A node of the app's XML page description: the attributes of the parser's first element. */
public class XMLNode {

    private final Map<String, String> attributes = new HashMap<String, String>();

    public XMLNode(XmlPullParser parser) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }
}
