// Stand-in for AppLovin's AppLovinSdkConfiguration: the (never delivered) result of initialize.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
