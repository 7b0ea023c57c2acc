/*
 * Supplies the package name of the Context from its Provider, looked up each time get runs, and
 * refuses to return null.
 */
package app.events;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PackageNameFactory implements Factory<String> {
  private final Provider<Context> contextProvider;

  public PackageNameFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static PackageNameFactory create(Provider<Context> contextProvider) {
    return new PackageNameFactory(contextProvider);
  }

  public static String providePackageName(Context context) {
    // checkNotNull throws NullPointerException with this message when PackageNames returns null,
    // so callers never receive a null name.
    return Preconditions.checkNotNull(
        PackageNames.getPackageName(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    return providePackageName(contextProvider.get());
  }
}
