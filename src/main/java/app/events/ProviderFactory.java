/*
 * Builds a Scheduler from two SourceProvider values plus a config and a sink, all fetched from
 * their providers on every get call. The config and sink arrive untyped and are cast to
 * EventSource and JobWorker inside newInstance, while the clock provider itself is handed on
 * rather than a value read from it.
 */
package app.events;

import app.factory.Factory;
import app.inject.ValueProvider;
import app.source.SourceProvider;

public final class ProviderFactory implements Factory<Scheduler> {
  private final ValueProvider<SourceProvider> contextProvider;

  private final ValueProvider<SourceProvider> nameProvider;

  private final ValueProvider<Object> configProvider;

  private final ValueProvider<Object> sinkProvider;

  private final ValueProvider<ValueProvider> clockProvider;

  public ProviderFactory(
      ValueProvider<SourceProvider> contextProvider,
      ValueProvider<SourceProvider> nameProvider,
      ValueProvider<Object> configProvider,
      ValueProvider<Object> sinkProvider,
      ValueProvider<ValueProvider> clockProvider) {
    this.contextProvider = contextProvider;
    this.nameProvider = nameProvider;
    this.configProvider = configProvider;
    this.sinkProvider = sinkProvider;
    this.clockProvider = clockProvider;
  }

  public static ProviderFactory create(
      ValueProvider<SourceProvider> contextProvider,
      ValueProvider<SourceProvider> nameProvider,
      ValueProvider<Object> configProvider,
      ValueProvider<Object> sinkProvider,
      ValueProvider<ValueProvider> clockProvider) {
    return new ProviderFactory(
        contextProvider, nameProvider, configProvider, sinkProvider, clockProvider);
  }

  public static Scheduler newInstance(
        SourceProvider context,
        SourceProvider name,
        Object config,
        Object sink,
        ValueProvider clock) {
    // A config that is not an EventSource or a sink that is not a JobWorker throws
    // ClassCastException here, before the Scheduler is built.
    return new Scheduler(context, name, (EventSource)config, (JobWorker)sink, clock);
  }

  @Override
  public Scheduler get() {
    return newInstance(
        contextProvider.get(),
        nameProvider.get(),
        configProvider.get(),
        sinkProvider.get(),
        clockProvider);
  }
}
