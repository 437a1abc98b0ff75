/*
 * Parses a raw Android resource as XML, feeding a namespace-aware SAX reader that reports every
 * event to the caller's handler. It returns that same handler on success and null on any
 * exception, after logging it, and it closes the stream in every case.
 */
package com.zaldaren.braincube.parser;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ParserHelper {

	private static final String TAG = "ParserHelper";

	/**
	 * Returns the handler passed in, so callers cast it back to their type and must check for
	 * null.
	 */
	public static DefaultHandler readFileFromLocal(Context context,
			DefaultHandler handler, int resource) {

		InputStream istream = null;

		try {
			istream = context.getResources().openRawResource(resource);

			/* Get a SAXParser from the SAXParserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness makes the reader fill in localName, which handlers such as
			// MapHandler match on.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();

			/* Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();

			// attach the given handler to the reader
			xr.setContentHandler(handler);

			// Blocks until the whole document has been read, running the handler callbacks on this
			// thread.
			xr.parse(new InputSource(istream));
		} catch (Resources.NotFoundException e) {
			Log.e(TAG, e.getMessage());
			handler = null;
		} catch (ParserConfigurationException e) {
			Log.e(TAG, e.getMessage());
			handler = null;
		} catch (SAXException e) {
			Log.e(TAG, e.getMessage());
			handler = null;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
			handler = null;
		} catch (Exception e) {
			// Catches runtime errors thrown from the handler, such as NumberFormatException;
			// String.valueOf turns a null message into "null".
			Log.v(TAG, String.valueOf(e.getMessage()));
			handler = null;
		} finally {
			// Runs after both success and failure; a failed close is only logged and does not
			// change the return value.
			try {
				if (istream != null) {
					istream.close();
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return handler;
	}

}
