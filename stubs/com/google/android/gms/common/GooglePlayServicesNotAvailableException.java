// Stand-in for Play services' exception for missing Play services.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
