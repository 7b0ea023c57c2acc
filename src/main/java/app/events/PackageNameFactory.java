package app.events;

import android.content.Context;

import app.factory.Factory;
import app.factory.Preconditions;
import app.inject.ValueProvider;

public final class PackageNameFactory implements Factory<String> {
  private final ValueProvider<Context> contextProvider;

  public PackageNameFactory(ValueProvider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static PackageNameFactory create(ValueProvider<Context> contextProvider) {
    return new PackageNameFactory(contextProvider);
  }

  /**
   * A null package name throws here with this message instead of reaching consumers of the
   * provider.
   */
  public static String providePackageName(Context context) {
    return Preconditions.checkNotNull(
        PackageNames.getPackageName(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    return providePackageName(contextProvider.get());
  }
}
