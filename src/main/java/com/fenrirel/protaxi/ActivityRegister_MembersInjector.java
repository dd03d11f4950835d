/*
 * Assigns a Gate and a SharedPreferences to an ActivityRegister's api and prefer fields, using the
 * providers supplied to create. Argument order is Gate, then preferences; because the two Provider
 * parameters have different type arguments, swapping them fails to compile rather than assigning
 * the wrong values.
 */
package com.fenrirel.protaxi;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import service.Gate;

public final class ActivityRegister_MembersInjector implements MembersInjector<ActivityRegister> {
  private final Provider<Gate> apiProvider;
  private final Provider<SharedPreferences> preferProvider;

  public ActivityRegister_MembersInjector(Provider<Gate> apiProvider, Provider<SharedPreferences> preferProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert preferProvider != null;
    this.preferProvider = preferProvider;
  }

  public static MembersInjector<ActivityRegister> create(Provider<Gate> apiProvider, Provider<SharedPreferences> preferProvider) {
      return new ActivityRegister_MembersInjector(apiProvider, preferProvider);
  }

  @Override
  public void injectMembers(ActivityRegister instance) {
    // Passing null throws NullPointerException before any provider's get runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
    instance.prefer = preferProvider.get();
  }
}
