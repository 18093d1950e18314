/*
 * Stand-in for Google Play services (not served): a service a GoogleApiClient connects to.
 */
package com.google.android.gms.common.api;

public final class Api {
}
