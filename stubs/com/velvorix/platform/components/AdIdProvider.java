// Stand-in for the advertising id service: the service can't be had here, so a random id is made once per process.
package com.velvorix.platform.components;

import android.content.Context;

import java.util.UUID;

public class AdIdProvider {

    // Made when the class loads, so every call in this process gets the same id
    private static final AdIdResult adIdResult = new AdIdResult(UUID.randomUUID().toString());

    public static AdIdResult getAdIdResult(Context context) {
        return adIdResult;
    }

    public static class AdIdResult {

        private final String adid;

        private AdIdResult(String adid) {
            this.adid = adid;
        }

        public String getAdid() {
            return adid;
        }
    }
}
