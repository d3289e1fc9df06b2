package com.welsalia.plugin.util;

import android.util.Xml;

import com.welsalia.plugin.model.PayResponse;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the merchant's XML messages.
 */
public class XmlParser {

	/**
	 * Each element that holds text becomes a field of the response; a malformed message throws.
	 */
	public static PayResponse parsePayResponse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		PayResponse response = new PayResponse();
		String name = null;
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				name = parser.getName();
			} else if (event == XmlPullParser.TEXT && name != null && !parser.isWhitespace()) {
				response.put(name, parser.getText().trim());
			} else if (event == XmlPullParser.END_TAG) {
				name = null;
			}
		}
		return response;
	}
}
