// Stand-in for Facebook Audience Network's AdSettings: no ad service is reached here, so the
// options are not used.
package com.facebook.ads;

public class AdSettings {

    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] dataProcessingOptions) {
    }
}
