package com.torvitec.infra.proxy.profile;

/**
 * A feature granted by the user's profiles (read by the capabilities; FeatureResponse fills it).
 */
public class Feature {
}
