/*
 * Holds one HTML ad. prepare stores its markup after two changes: it rewrites any embedded _mm4rm_
 * click script so the click variable becomes "#mm4rm=click", keeping the original click and source
 * values in fields, and it adds a noscript notice to script ads that lack one. getLayout later
 * builds the view from that stored markup once and caches it. The expandable view supplies the
 * size and switcher before the layout is built, and the static hex helpers convert colors between
 * ints and "#RRGGBB" text.
 */
package com.torroza.android;

import android.app.Activity;
import android.view.ViewGroup;

import com.torroza.android.reports2.AdNetRequest;
import com.torroza.android.reports2.AdService2;
import com.torroza.android.rules.AdTag;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrmmaAd extends Ad {
	private TorrozaAdSwitcher m_Switcher;
	private AdLayout m_Layout;
	private int m_Width;
	private int m_Height;
	private static final String c_HexDigits = "0123456789ABCDEF";
	
	private TorrozaExpandableListener expandableListener;
	private TorrozaExpandableAdView expandableAdView;
        
        protected OrmmaAd(TorrozaContext context, AdService2 service) {
            super(context, service);
        }

    public TorrozaExpandableListener getExpandableListener() {
        return expandableListener;
    }

    public void setExpandableListener(TorrozaExpandableListener expandableListener) {
        this.expandableListener = expandableListener;
    }

    public TorrozaExpandableAdView getExpandableAdView() {
        return expandableAdView;
    }

    public void setExpandableAdView(TorrozaExpandableAdView expandableAdView) {
        this.expandableAdView = expandableAdView;
    }

    /**
     * Returns null and records nothing when no report service was given; otherwise the request
     * carries this ad's timestamp and the tag id, and the service is also told that this ad is the
     * mm4rm source.
     */
    protected AdNetRequest addRequestToReport(int status, AdTag tag) {
            AdNetRequest req = null;
            if(m_Service != null) {
                req = new AdNetRequest(status, m_Timestamp, tag.tagId);
                m_Service.addAdNetRequest(req);
                m_Service.setMM4RMSource(this);
            }
            return req;
        }

	public String getHtml() {
		return m_AdHtml;
	}

	/**
	 * True once prepare has seen the _mm4rm_ marker, since prepare then sets the click URL to at
	 * least an empty string.
	 */
	boolean isMM4RM() { return m_ClickURL != null; }
	String getMM4RMClick() { return m_ClickURL; }
    public String getMM4RMSource() { return m_MM4RMSource; }

    protected String m_AdHtml;
        private String m_ClickURL;

	/**
	 * Returns -1 for null or empty HTML and 1 otherwise; the marker and script checks use > 0, so
	 * a match at index 0 is not counted. Example: markup holding _mm4rm_source = "s" and var
	 * _mm4rm_click = "u"; yields source s and click u, and the script now sets _mm4rm_click to
	 * "#mm4rm=click".
	 */
	public int prepare( String html ) {
		if (html == null || html.length() == 0) {
			return -1;
		}
		if (html.indexOf("_mm4rm_") > 0) {
			Pattern clickPattern = Pattern.compile("(^.*_mm4rm_source\\s+=\\s+\")([^\"]*)(\".*var\\s+_mm4rm_click\\s+=\\s+\")([^\"]*)(\"\\s*;.*$)", Pattern.DOTALL);
			Matcher m = clickPattern.matcher(html);

			if (m.find()) {
				try {
					String start = m.group(1);
					m_MM4RMSource = m.group(2);
					String middle = m.group(3);
					m_ClickURL = m.group(4);
					String end = m.group(5);
					start += m_MM4RMSource + middle + "#mm4rm=click" + end;
					html = start;
				} catch (Exception me) {}
			}
			
			// A marker without a matching script still flags the ad as mm4rm, with an empty click
			// URL.
			if (m_ClickURL == null) {
				m_ClickURL = "";
			}
		}
		String suffix = "";
		if (html.indexOf("type=\"text/javascript\"") > 0 && html.indexOf("<noscript>") < 0) {
			String noscript = "No JavaScript support, or turned off.";
			suffix = "<noscript><p>" + noscript + "</p></noscript>";
		}
		
		m_AdHtml = html + suffix;
		return 1;
	}

	public AdLayout getLayout(Activity activityContext) {
		if (m_Layout == null) {
			OrmmaAdLayout adView = new OrmmaAdLayout(this, activityContext);
			m_Layout = adView.getLayout();
		}
		return m_Layout;
	}

	void setAttributes(Integer bgColor, Integer textColor, String alignment) {
		// Attributes are not applied to this ad type
	}

	private static void append(StringBuffer buf, String tag, Integer val) {
		if (val != null) {
			buf.append(tag);
			buf.append("#");
			char[] hex = new char[2];
			int num = val.intValue();
			buf.append(byteToHex((num & 0x00ff0000) >> 16, hex));
			buf.append(byteToHex((num & 0x0000ff00) >> 8, hex));
			buf.append(byteToHex((num & 0x000000ff), hex));
		}
	}

	int getWidth() {
		// FullScreen
        return m_TorrozaContext.interstitialLayout() != null ? ViewGroup.LayoutParams.MATCH_PARENT : m_Width;
	}
	int getHeight() {
        return m_TorrozaContext.interstitialLayout() != null ? ViewGroup.LayoutParams.MATCH_PARENT : m_Height;
	}

	/*
	 * Convert a byte to it's hex representation for use in HTML colors.
	 */
	static char[] byteToHex(int byteVal, char[] hex) {
		// Example: 0xA5 gives 'A' then '5'; the caller's array is reused across calls, which works
		// because StringBuffer.append copies its chars.
		hex[0] = c_HexDigits.charAt((byteVal & 0xf0) >> 4);
		hex[1] = c_HexDigits.charAt(byteVal & 0xf);
		return hex;
	}

	/**
	 * Skips the first character, the '#', and reads uppercase digits only: "#FF0000" gives
	 * 0xFF0000.
	 */
	static int hexToInt(String hexString) {
		int length = hexString.length();
		int ret = 0;
		for(int j = 1; j < length; j++)
			ret = ret << 4 | c_HexDigits.indexOf(hexString.charAt(j));
		return ret;
	}

	@Override
	void setSize(int width, int height) {
		m_Width = width;
		m_Height = height;		
	}

	@Override
	void setSwitcher(TorrozaAdSwitcher switcher) {
		m_Switcher = switcher;		
	}

	@Override
	public TorrozaAdSwitcher getSwitcher() {
		return m_Switcher;
	}

}
