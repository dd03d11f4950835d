/*
 * Sets the api and prefer fields of the nested Track.TrackerService from Gate and
 * SharedPreferences providers kept since construction. The component calls injectMembers for each
 * service it is given, and both fields are reassigned on every call, each from a fresh get on its
 * provider.
 */
package com.fenrirel.protaxi;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import service.Gate;

public final class Track_TrackerService_MembersInjector implements MembersInjector<Track.TrackerService> {
  private final Provider<Gate> apiProvider;
  private final Provider<SharedPreferences> preferProvider;

  public Track_TrackerService_MembersInjector(Provider<Gate> apiProvider, Provider<SharedPreferences> preferProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider surfaces later
    // as a NullPointerException in injectMembers.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert preferProvider != null;
    this.preferProvider = preferProvider;
  }

  public static MembersInjector<Track.TrackerService> create(Provider<Gate> apiProvider, Provider<SharedPreferences> preferProvider) {
      return new Track_TrackerService_MembersInjector(apiProvider, preferProvider);
  }

  @Override
  public void injectMembers(Track.TrackerService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
    instance.prefer = preferProvider.get();
  }
}
