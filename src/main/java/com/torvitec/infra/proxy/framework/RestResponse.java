package com.torvitec.infra.proxy.framework;

/**
 * Base of the objects a REST answer is parsed into; each subclass reads its JSON in its constructor.
 */
public abstract class RestResponse {
}
