/*
 * Sets the api and prefer fields of an ActivityLogin, taking each value from a Provider stored
 * when the injector is created. The constructor takes the Gate provider first, the reverse of the
 * ActivityMain and ActivityDriverMain injectors, so callers must pass arguments in this order.
 */
package com.fenrirel.protaxi;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import service.Gate;

public final class ActivityLogin_MembersInjector implements MembersInjector<ActivityLogin> {
  private final Provider<Gate> apiProvider;
  private final Provider<SharedPreferences> preferProvider;

  public ActivityLogin_MembersInjector(Provider<Gate> apiProvider, Provider<SharedPreferences> preferProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert preferProvider != null;
    this.preferProvider = preferProvider;
  }

  public static MembersInjector<ActivityLogin> create(Provider<Gate> apiProvider, Provider<SharedPreferences> preferProvider) {
      return new ActivityLogin_MembersInjector(apiProvider, preferProvider);
  }

  @Override
  public void injectMembers(ActivityLogin instance) {
    // Null targets are rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
    instance.prefer = preferProvider.get();
  }
}
