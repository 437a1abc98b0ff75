/*
 * Percent-escapes space, <, >, /, - and : in a string, and copies every other character unchanged.
 */
package com.android.sdk.mobgold;

public class UrlEncoder {

	/**
	 * For example, "a b:c" becomes "a%20b%3Ac". An empty string yields "", and a null argument
	 * throws when length() is called.
	 */
	public static String urlEncode(String sUrl) {

		StringBuffer urlOK = new StringBuffer();
	 
		    for ( int i=0; i < sUrl.length(); i ++ ) {
		      char ch = sUrl.charAt ( i );
		      switch ( ch ) {
		        case ' ':
		          urlOK.append ( "%20" );
		          break;
		        case '<':
		          urlOK.append ( "%3C" );
		          break;
		        case '>':
		          urlOK.append ( "%3E" );
		          break;
		        case '/':
		          urlOK.append ( "%2F" );
		          break;
		        case '-':
		          urlOK.append ( "%2D" );
		          break; 
		        case ':':
		          urlOK.append ( "%3A" );
		          break;
		        default:
		          urlOK.append ( ch );
		          break;      
		      }
		    }
		return urlOK.toString();
	}
}
