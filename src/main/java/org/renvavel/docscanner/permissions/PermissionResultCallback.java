/*
 * Receives the result of a permission request. The request code identifies the request, and the
 * partial case lists the permissions that were granted.
 */
package org.renvavel.docscanner.permissions;

import java.util.ArrayList;

public interface PermissionResultCallback {

    void PermissionGranted(int request_code);

    void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);

    void PermissionDenied(int request_code);

    void NeverAskAgain(int request_code);

}
