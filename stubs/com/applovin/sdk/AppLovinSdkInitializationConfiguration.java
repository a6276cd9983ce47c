// Stand-in for AppLovin's AppLovinSdkInitializationConfiguration: holds nothing, as no SDK is
// started here.
package com.applovin.sdk;

import android.content.Context;

/**
 * Holds no settings in this stub, unlike AppLovin's, which keeps the SDK key and provider.
 */
public class AppLovinSdkInitializationConfiguration {

    private AppLovinSdkInitializationConfiguration() {
    }

    public static Builder builder(String sdkKey, Context context) {
        return new Builder();
    }

    public static class Builder {

        private Builder() {
        }

        public Builder setMediationProvider(String mediationProvider) {
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration();
        }
    }
}
