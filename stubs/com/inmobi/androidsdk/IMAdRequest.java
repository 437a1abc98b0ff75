/* Stand-in for the InMobi SDK: no network of its own; a view with a site id gets an ad, one without fails. */
package com.inmobi.androidsdk;

public class IMAdRequest {
    public enum ErrorCode { INVALID_REQUEST, NO_FILL }

    public enum GenderType { NONE }

    public enum EducationType { Edu_None }

    public enum EthnicityType { Eth_None }
}
