/*
 * Declares two top-level string constants in the di package for shared use.
 */
package id.co.melmeria.user.commons.di

const val DEFAULT_INTERCEPT_WEBVIEW_RESOURCE_RESPONSE = "diwrr"
const val IS_B2B = "is_b2b"
