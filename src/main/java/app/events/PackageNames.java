package app.events;

import android.content.Context;

/**
 * Gives the package name under which the event store is provided.
 */
final class PackageNames {
  static String getPackageName(Context context) {
    return context.getPackageName();
  }
}
