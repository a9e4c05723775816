// Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult): the stand-in client never fails to connect, so this carries nothing.
package com.google.android.gms.common;

public class ConnectionResult {
}
