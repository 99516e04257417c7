// Stand-in for Play services' exception for Play services that need repair.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
