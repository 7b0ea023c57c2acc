/*
 * Builds a JobWorker from a context, a name and an int limit, each read from its own ValueProvider
 * at the moment get is called, so every call yields a new worker and no instance is cached.
 */
package app.events;

import android.content.Context;

import app.factory.Factory;
import app.inject.ValueProvider;

public final class JobFactory implements Factory<JobWorker> {
  private final ValueProvider<Context> contextProvider;

  private final ValueProvider<String> nameProvider;

  private final ValueProvider<Integer> limitProvider;

  public JobFactory(
      ValueProvider<Context> contextProvider,
      ValueProvider<String> nameProvider,
      ValueProvider<Integer> limitProvider) {
    this.contextProvider = contextProvider;
    this.nameProvider = nameProvider;
    this.limitProvider = limitProvider;
  }

  public static JobFactory create(
      ValueProvider<Context> contextProvider,
      ValueProvider<String> nameProvider,
      ValueProvider<Integer> limitProvider) {
    return new JobFactory(contextProvider, nameProvider, limitProvider);
  }

  public static JobWorker newJob(Context context, String name, int limit) {
    return new JobWorker(context, name, limit);
  }

  @Override
  public JobWorker get() {
    // The limit is unboxed here, so a provider that yields null throws NullPointerException.
    return newJob(
        contextProvider.get(), nameProvider.get(), limitProvider.get().intValue());
  }
}
