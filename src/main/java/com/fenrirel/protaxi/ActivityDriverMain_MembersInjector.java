/*
 * Fills the prefer and api fields of an ActivityDriverMain from two Provider instances kept since
 * construction. The component builds one injector for this type and calls injectMembers on each
 * instance it is handed, and every call asks both providers for a value.
 */
package com.fenrirel.protaxi;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import service.Gate;

public final class ActivityDriverMain_MembersInjector implements MembersInjector<ActivityDriverMain> {
  private final Provider<SharedPreferences> preferProvider;
  private final Provider<Gate> apiProvider;

  public ActivityDriverMain_MembersInjector(Provider<SharedPreferences> preferProvider, Provider<Gate> apiProvider) {
    assert preferProvider != null;
    this.preferProvider = preferProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<ActivityDriverMain> create(Provider<SharedPreferences> preferProvider, Provider<Gate> apiProvider) {
      return new ActivityDriverMain_MembersInjector(preferProvider, apiProvider);
  }

  @Override
  public void injectMembers(ActivityDriverMain instance) {
    // A null target fails here with a NullPointerException before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether repeated get calls return the same object depends on the provider passed in;
    // DaggerAppComponent passes DoubleCheck providers, which cache one value.
    instance.prefer = preferProvider.get();
    instance.api = apiProvider.get();
  }
}
