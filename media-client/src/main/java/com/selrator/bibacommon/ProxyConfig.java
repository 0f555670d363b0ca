package com.selrator.bibacommon;

/**
 * Proxy settings handed to the native layer with a session.
 */
public class ProxyConfig {
}
