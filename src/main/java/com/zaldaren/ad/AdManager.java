/*
 * Fetches one ad over HTTP GET and turns it into a small HTML page for the layout's WebView. getAd
 * formats the request URL, cleans the reply with HtmlCleaner into a DOM, checks whether the first
 * link wraps an image (banner) and trims text after that image, then serializes the body back to
 * markup and wraps it in a page whose CSS uses the stored colors. The static isResponseNull flag
 * is set on every getAd exit and read by the caller afterwards; setUserAgent, setFontColor and
 * setBGColor should run before getAd, since the request header and the page style read those
 * fields.
 */
package com.zaldaren.ad;

import android.graphics.Color;
import android.util.Log;

import com.zaldaren.ad.obj.AdParams;
import com.zaldaren.ad.utils.AdUtils;
import com.zaldaren.ad.utils.ParamsParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.DomSerializer;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdManager {
	/**
	 * mStringColor holds six hex digits without '#'; mBgColor holds '#' plus six hex digits, or
	 * the literal text "null".
	 */
	private String mUserID, mAppID, mVersion, mStringColor, mBgColor;
	/**
	 * Static, so once any instance gets params, later managers in the process skip the params
	 * request and keep mTimeCycle at -1.
	 */
	private static boolean paramsFetched = false;
	private int mWidth, mHeight;
	private int mOrder;
	private boolean mTestMode;
	private String userAgent;
	public String mDeviceID;
	/**
	 * Stays -1 until params arrive; the layout then uses this as its delay in seconds.
	 */
	public int mTimeCycle = -1;
	private static TagNode mNode;
	/**
	 * Static and overwritten by each getAd; true when the request failed or the body had no
	 * "href".
	 */
	public static boolean isResponseNull = false;

	public AdManager(String mDeviceID, String mUserID, String mAppID,
			int mWidth, int mHeight, String mVersion, int mStringColor,
			int mOrder, boolean mTestMode) {
		super();

		this.mUserID = mUserID;
		this.mAppID = mAppID;
		this.mVersion = mVersion;
		this.mWidth = mWidth;
		this.mHeight = mHeight;
		// Only the text color is set here; the background string stays null until setBGColor runs.
		this.mStringColor = colorToString(mStringColor);
		this.mDeviceID = mDeviceID;
		this.mOrder = mOrder;
		this.mTestMode = mTestMode;
	}

	/**
	 * Appends "\n" after every line, so a last line without one gains it; the stream is closed in
	 * every case, and null is returned if reading or closing fails.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),
				8192);
		StringBuilder sb = new StringBuilder();

		String line = null;

		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			Log.e("s", "Caught IOException in convertStreamToString()", e);
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Log.e("s", "Caught IOException in convertStreamToString()", e);
				return null;
			}
		}

		return sb.toString();
	}

	/**
	 * Returns the wrapped ad page, "" when there is no ad or any exception occurs, or null when
	 * closing the stream fails, because the return in finally overrides the earlier result.
	 */
	public String getAd(int age, String gender, String lat, String lon) {
		InputStream bis = null;
		HttpClient client = new DefaultHttpClient();

		// Thirteen arguments, whose order must match the placeholders of the URL template.
		String compiledUrl = String.format(AdUtils.server(AdUtils.adURL), mWidth, mHeight,
				mOrder, mUserID, mAppID, mVersion, mDeviceID, age, gender, lat,
				lon, AdUtils.LIB_VERSION, mTestMode);
		HttpGet getRequest = new HttpGet(compiledUrl);
		getRequest.setHeader("User-Agent", userAgent);
		HtmlCleaner mHtmlCleaner = new HtmlCleaner();
		CleanerProperties prop = mHtmlCleaner.getProperties();
		prop.setAllowHtmlInsideAttributes(true);
		prop.setAllowMultiWordAttributes(true);
		prop.setRecognizeUnicodeChars(true);

		Document zaldarenDoc = null;
		Log.d("zaldaren", "Compiled url " + compiledUrl);
		String response = "";

		try {
			HttpResponse httpResponse = client.execute(getRequest);
			HttpEntity entity = httpResponse.getEntity();

			if (entity != null) {
				bis = entity.getContent();
				// The cleaner reads straight from the response stream, so the body is consumed
				// here and not buffered.
				mNode = mHtmlCleaner.clean(new InputStreamReader(bis));
				zaldarenDoc = new DomSerializer(prop, true).createDOM(mNode);

				// The params request runs only inside a reply that has an entity; a null result
				// leaves the flag false, so the next call tries again.
				if (!paramsFetched) {
					String url = String.format(AdUtils.server(AdUtils.paramsURL), mAppID,
							mVersion, AdUtils.LIB_VERSION);
					ParamsParser parser = new ParamsParser(url, userAgent);
					AdParams params = parser.fetchParams();
					if (params != null) {
						paramsFetched = true;
						mTimeCycle = params.getRefreshRate();
					}
				}
				Log.d("zaldaren", "Parsing Response");
				// Checked before removeTextInLink changes the first anchor's children.
				boolean isBanner = isBannerAd(zaldarenDoc);
				zaldarenDoc = removeTextInLink(zaldarenDoc);
				NodeList bodyItem = zaldarenDoc.getElementsByTagName("body");
				String tmpString = "";
				if (bodyItem != null) {
					tmpString = elementToString(bodyItem.item(0));

				} else {
					tmpString = elementToString(zaldarenDoc);
				}

				// The flag reflects the serialized body, before parseResponse's own edits.
				isResponseNull = isNoAd(tmpString);
				response = parseResponse(tmpString, isBanner);

			} else {
				isResponseNull = true;
				return "";
			}
		} catch (ClientProtocolException e) {
			Log.e("zaldaren", "Caught ClientProtocolException in getAd()", e);
			isResponseNull = true;
			return "";
		} catch (IOException e) {
			Log.e("zaldaren", "Caught IOException in getAd()", e);
			isResponseNull = true;
			return "";
		} catch (IllegalStateException e) {
			Log.e("zaldaren", "Caught IllegalStateException in getAd()", e);
			isResponseNull = true;
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("zaldaren", "CaughtException in getAd() see stack trace");
			isResponseNull = true;
			return "";
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					Log.e("zaldaren", "Caught IOException while closing input stream", e);
					return null;
				}
			}
		}

		return response;
	}

	/**
	 * Example: "<a href=x>A</a><a href=y>B</a>" finds the first "<a" at 0 and searches again from
	 * 3, so the second starts at 15 and its "</a>" at 29; deleting 15 through 33 keeps only the
	 * first link. With a single anchor the second search gives -1 and nothing is cut. The first
	 * "<br/>" (5 chars) is also removed before wrapping.
	 */
	private String parseResponse(String response, boolean isBanner) {
		String strTmp;
		if (isNoAd(response))
			return "";
		String tmpString = response;
		StringBuffer str = new StringBuffer(tmpString);
		int posStartLink = tmpString.indexOf("<a",
				(tmpString.indexOf("<a") + 3));
		int posEndLink = tmpString.indexOf("</a>", posStartLink);
		// Requiring start below end rules out a missing "</a>" (-1) as well as a close tag that
		// precedes the second anchor.
		if (posStartLink != -1 && posStartLink < posEndLink
				&& posStartLink < str.length())
			str.delete(posStartLink, posEndLink + 4);
		posStartLink = str.indexOf("<br/>");
		if (posStartLink != -1 && posStartLink < str.length())
			str.delete(posStartLink, posStartLink + 5);
		tmpString = str.toString();
		strTmp = "<html><head>";

		// Banner pages get vertical centering and no link colors; text pages get link colors and a
		// top padding on links.
		if (isBanner) {
			strTmp += "<style type=\"text/css\">body {-webkit-tap-highlight-color: rgba(0, 0, 0, 0); margin:0px;padding:0px; text-align: center; vertical-align:middle; background-color:"
					+ mBgColor + ";} p{margin:0px;padding:0px; width:100%; text-align:center; }</style></head>";

		} else {
			strTmp += "<style type=\"text/css\">body {-webkit-tap-highlight-color: rgba(0, 0, 0, 0); margin:0px;padding:0px; text-align: center; background-color:"
					+ mBgColor
					+ "} p{margin:0px;padding:0px; width:100%; text-align:center;} a:link{color:#"
					+ mStringColor
					+ "; padding-top:15px; display:block} a:visited{color:#"
					+ mStringColor
					+ "; padding-top:15px; display:block}</style></head>";

		}
		strTmp += tmpString;
		strTmp += "</html>";
		return strTmp;
	}

	/**
	 * Within the first anchor, index ends just after the last img child that has a following
	 * sibling; text nodes from there on are removed, leaving the image.
	 */
	private Document removeTextInLink(Document document) {

		NodeList itemAnchor = document.getElementsByTagName("a");
		int index = -1;
		if (itemAnchor != null && itemAnchor.getLength() > 0) {
			NodeList childItem = itemAnchor.item(0).getChildNodes();
			for (int i = 0; i < childItem.getLength(); i++) {
				if (childItem.item(i).getNodeName().toLowerCase().equals("img")
						&& childItem.getLength() > i + 1)
					index = i + 1;
			}
			if (index != -1) {
				for (int j = index; j < childItem.getLength(); j++) {
					if (childItem.item(j).getNodeType() == Node.TEXT_NODE)
						itemAnchor.item(0).removeChild(childItem.item(j));
				}
			}
		}

		return document;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;

	}

	/**
	 * True only when the first anchor has a direct child named img, in any letter case.
	 */
	protected boolean isBannerAd(Document document) {
		if (document != null) {
			NodeList itemAnchor = document.getElementsByTagName("a");
			if (itemAnchor != null && itemAnchor.item(0) != null) {
				NodeList childItem = itemAnchor.item(0).getChildNodes();
				if (childItem != null) {
					for (int i = 0; i < childItem.getLength(); i++) {
						if (childItem.item(i).getNodeName().toLowerCase()
								.equals("img"))
							return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * A plain substring test: any "href" anywhere counts as an ad.
	 */
	protected boolean isNoAd(String responseContent) {
		if (responseContent.indexOf("href") == -1) {
			return true;
		}
		return false;
	}

	public boolean sendImageRequest(String url) {
		if (url == null || url.trim().equals("") || url.indexOf("zaldaren") != -1
				|| url.indexOf("market://") != -1)
			return false;
		boolean success = false;
		HttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url);
		getRequest.setHeader("User-Agent", userAgent);

		try {
			HttpResponse httpResponse = client.execute(getRequest);
			HttpEntity entity = httpResponse.getEntity();

			if (entity != null)
				success = true;

		} catch (ClientProtocolException e) {
			Log.e("zaldaren", "Caught ClientProtocolException in sendImageRequest()", e);
			return success;
		} catch (IOException e) {
			Log.e("zaldaren", "Caught IOException in sendImageRequest()", e);
			return success;
		} catch (IllegalStateException e) {
			Log.e("zaldaren", "Caught IllegalStateException in sendImageRequest()", e);
			return success;
		}

		return success;

	}

	/**
	 * Alpha is dropped and each channel padded to two digits: red 255, green 8, blue 0 gives "ff",
	 * "8", "0", then "ff0800".
	 */
	private String colorToString(int color) {
		String strColor = "";
		String red = Integer.toHexString(Color.red(color));
		String green = Integer.toHexString(Color.green(color));
		String blue = Integer.toHexString(Color.blue(color));
		if (red.length() == 1)
			strColor += "0";
		strColor += red;
		if (green.length() == 1)
			strColor += "0";
		strColor += green;
		if (blue.length() == 1)
			strColor += "0";
		strColor += blue;

		return strColor;
	}

	/**
	 * Recursive serializer: a document node is written as a span, and text and comments are
	 * emitted as-is; attribute values are copied between quotes as they stand.
	 */
	public static String elementToString(Node n) {
		String name = n.getNodeName();
		short type = n.getNodeType();
		if (Node.CDATA_SECTION_NODE == type) {
			return "<![CDATA[" + n.getNodeValue() + "]]&gt;";
		}
		if (Node.DOCUMENT_NODE == type) {
			name = "span";
		}
		if (Node.COMMENT_NODE == type) {
			return "<!--" + n.getNodeValue() + "-->";
		}
		if (Node.TEXT_NODE == type) {
			return n.getNodeValue();
		}

		StringBuffer sb = new StringBuffer();
		sb.append('<').append(name);
		NamedNodeMap attributes = n.getAttributes();
		if (attributes != null) {
			for (int i = 0; i < attributes.getLength(); i++) {
				Node att = attributes.item(i);
				sb.append(' ').append(att.getNodeName()).append("=\"")
						.append(att.getNodeValue()).append("\"");
			}
		}
		NodeList children = n.getChildNodes();
		// A childless node with no value becomes self-closing "<name .../>" followed by a newline.
		if (children.getLength() == 0) {
			String childValue = n.getNodeValue();
			if (childValue == null || "".equals(childValue)) {
				sb.append("/>").append('\n');
			} else {
				sb.append(childValue).append("</").append(name).append('>');
			}
		} else {
			sb.append('>').append('\n');
			// The node's own value is appended only if every child serialized to an empty string.
			boolean displayNodeValue = false;
			for (int i = 0; i < children.getLength(); i++) {
				String result = elementToString(children.item(i));
				if (!"".equals(result)) {
					sb.append(result);
					displayNodeValue = true;
				}
			}
			if (!displayNodeValue) {
				String childValue = n.getNodeValue();
				if (childValue != null) {
					sb.append(childValue);
				}
			}

			sb.append("</").append(name).append('>');
		}
		return sb.toString();
	}

	public void setFontColor(int textColor) {
		mStringColor = colorToString(textColor);
	}

	/**
	 * -1 is Color.WHITE (0xFFFFFFFF as an int), so opaque white yields background-color "null" in
	 * the CSS.
	 */
	public void setBGColor(int bgColor) {
		if (bgColor == -1) {
			mBgColor = "null";
		} else
			mBgColor = "#" + colorToString(bgColor);
	}

	public String getmAppID() {
		return mAppID;
	}

	public void setmAppID(String mAppID) {
		this.mAppID = mAppID;

	}

	public String getmUserID() {
		return mUserID;
	}

	public void setmUserID(String mUserID) {
		this.mUserID = mUserID;

	}

}
