package com.fenrirel.protaxi;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<SharedPreferences> preferProvider;

  public HomeFragment_MembersInjector(Provider<SharedPreferences> preferProvider) {
    assert preferProvider != null;
    this.preferProvider = preferProvider;
  }

  public static MembersInjector<HomeFragment> create(Provider<SharedPreferences> preferProvider) {
      return new HomeFragment_MembersInjector(preferProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.prefer = preferProvider.get();
  }
}
