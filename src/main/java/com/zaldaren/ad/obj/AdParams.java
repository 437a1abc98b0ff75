package com.zaldaren.ad.obj;

/**
 * Holds library parameters obtained from the params server.
 */
public class AdParams {
	// Refresh rate
	private int refreshRate = 0;

	public void setRefreshRate(int refreshRate) {
		this.refreshRate = refreshRate;
	}

	/**
	 * Returns 0 until a value is set, including when the params server omitted refresh_rate.
	 */
	public int getRefreshRate() {
		return refreshRate;
	}	
}
