/*
 * Sets the widgetUpdater field of an already constructed WidgetProvider, taking the value from the
 * injected provider each time injectMembers runs.
 */
package pl.k2.droidoaudioteka.domain.feature.widget;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WidgetProvider_MembersInjector implements MembersInjector<WidgetProvider> {
  private final Provider<WidgetUpdater> widgetUpdaterProvider;

  public WidgetProvider_MembersInjector(Provider<WidgetUpdater> widgetUpdaterProvider) {
    this.widgetUpdaterProvider = widgetUpdaterProvider;
  }

  public static MembersInjector<WidgetProvider> create(Provider<WidgetUpdater> widgetUpdaterProvider) {
    return new WidgetProvider_MembersInjector(widgetUpdaterProvider);
  }

  @Override
  public void injectMembers(WidgetProvider instance) {
    // A null target is rejected up front with an explicit message instead of failing on the field
    // write below.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.widgetUpdater = widgetUpdaterProvider.get();
  }
}
