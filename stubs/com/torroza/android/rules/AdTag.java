/* Stand-in for the Torroza SDK: no network of its own; the classes its bundled parts use. */
package com.torroza.android.rules;

/** One ad network entry of a position's rules. */
public class AdTag {
    public String tagId;
    public String networkId;
    public String siteId;
    public String adSpaceId;
}
