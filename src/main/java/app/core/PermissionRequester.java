/*
 * Asks the user for a set of runtime permissions from an Activity and reports the outcome through
 * a callback. requestPermissions() records the requester in a static list and starts the system
 * request with the fixed code 721. The hosting Activity must forward its
 * onRequestPermissionsResult call to the requester. That method removes the requester from the
 * list, collects the granted permissions and calls the callback.
 */
package app.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {

    /**
     * Keeps a reference to each requester from the moment it asks until its result is handled.
     */
    static List pendingRequests = new ArrayList();

    Context context;
    String[] permissions;
    PermissionCallback callback;
    List grantedPermissions = new ArrayList();

    public PermissionRequester(Context context, String[] permissions, PermissionCallback callback) {
        this.context = context;
        this.permissions = permissions;
        this.callback = callback;
    }

    public void requestPermissions() {
        pendingRequests.add(this);
        // The context must be an Activity, because of this cast.
        ActivityCompat.requestPermissions((Activity) context, this.permissions, 721);
    }

    /**
     * Uses the permissions array passed in with the result, not the field, to name the granted
     * entries.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode != 721) {
            return;
        }
        pendingRequests.remove(this);
        // An empty result array, which the system delivers when the request is interrupted, leads
        // to onPermissionsDenied.
        if (grantResults.length > 0) {
            for(int reqindex = 0; reqindex < grantResults.length; reqindex++) {
                // The index check keeps a longer grant array from reading past the permissions
                // array, and the contains check drops duplicate names.
                if(grantResults[reqindex] == PackageManager.PERMISSION_GRANTED && reqindex < permissions.length) {
                    String perm = permissions[reqindex];
                    if(!grantedPermissions.contains(perm))
                        grantedPermissions.add(perm);
                }
            }
            // This is called even when nothing was granted, in which case the list is empty.
            callback.onPermissionsGranted(grantedPermissions);
        } else {
            callback.onPermissionsDenied();
        }
    }

    public interface PermissionCallback {
        void onPermissionsGranted(List grantedPermissions);
        void onPermissionsDenied();
    }

}
