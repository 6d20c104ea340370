/*
 * Signals that the adapter reports the distance or VIN query as unsupported; the Feature value
 * tells callers which one, apart from other IOExceptions.
 */
package com.ralveto.triplog.module.obd;

import java.io.IOException;

/**
 * Thrown if a feature is not supported.
 */
public class OBDUnsupportedFeatureException extends IOException {

    private static final long serialVersionUID = 1L;

    private final Feature unsupportedFeature;

    public OBDUnsupportedFeatureException(Feature unsupportedFeature) {
        this.unsupportedFeature = unsupportedFeature;
    }

    public Feature getUnsupportedFeature() {
        return unsupportedFeature;
    }

    enum Feature {DISTANCE, VIN}
}
