/*
 * Implementations return the serialized object holding one key and its string value.
 */
package com.torvitec.infra.platformservices;

/**
 * Builds a one-field JSON object as text.
 */
public interface IJSONEncoder {
    String encode(String key, String value);
}
