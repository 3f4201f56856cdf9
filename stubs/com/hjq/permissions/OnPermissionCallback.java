// Replacement for the XXPermissions library's callback (the library is not served by any registry
// reachable here). Same package and method names as the library calls in the SDK use.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean allGranted);

    void onDenied(List<String> permissions, boolean doNotAskAgain);
}
