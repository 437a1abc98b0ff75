/*
 * Holds global ad settings with defaults; ZaldarenAdapter reads testMode to request test ads.
 */
package com.zaldaren.adhandler.obj;

public class Extra {

    public int toaster = 0;
    public int refreshRate = 30;
    public int adsFreeRate = 0;
    public boolean rotation = false;
    public boolean testMode = false;
    public String optional;
}
