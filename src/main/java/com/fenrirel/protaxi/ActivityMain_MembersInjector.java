/*
 * Injects SharedPreferences and Gate values into the prefer and api fields of an ActivityMain
 * through providers kept as final fields. The constructor and create take the preferences provider
 * first; the asserts check for non-null arguments only when assertions are enabled.
 */
package com.fenrirel.protaxi;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import service.Gate;

public final class ActivityMain_MembersInjector implements MembersInjector<ActivityMain> {
  private final Provider<SharedPreferences> preferProvider;
  private final Provider<Gate> apiProvider;

  public ActivityMain_MembersInjector(Provider<SharedPreferences> preferProvider, Provider<Gate> apiProvider) {
    assert preferProvider != null;
    this.preferProvider = preferProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<ActivityMain> create(Provider<SharedPreferences> preferProvider, Provider<Gate> apiProvider) {
      return new ActivityMain_MembersInjector(preferProvider, apiProvider);
  }

  @Override
  public void injectMembers(ActivityMain instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injectMembers call asks both providers again, so a second injection overwrites both
    // fields.
    instance.prefer = preferProvider.get();
    instance.api = apiProvider.get();
  }
}
