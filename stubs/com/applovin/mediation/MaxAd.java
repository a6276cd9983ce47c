// Stand-in for AppLovin MAX's MaxAd: no ad is ever loaded here, so no instance is ever made.
package com.applovin.mediation;

public interface MaxAd {
}
