// Stand-in for AppLovin MAX's MaxError: the reason an ad could not be had.
package com.applovin.mediation;

public interface MaxError {

    String getMessage();

    String getMediatedNetworkErrorMessage();
}
