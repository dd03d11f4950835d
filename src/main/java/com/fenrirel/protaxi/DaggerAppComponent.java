/*
 * Wires the app's dependency graph: a Builder collects the required AppModule, build creates the
 * component, and initialize turns the module into two cached providers, one for SharedPreferences
 * and one for Gate. Each inject overload hands its target to the matching injector, which sets
 * fields from those shared providers. As a result, every object injected by one component receives
 * the same preferences and Gate instances.
 */
package com.fenrirel.protaxi;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import service.Gate;

public final class DaggerAppComponent implements AppComponent {
  private Provider<SharedPreferences> providePreferenceProvider;

  private MembersInjector<HomeFragment> homeFragmentMembersInjector;

  private Provider<Gate> openGateProvider;

  private MembersInjector<ActivityLogin> activityLoginMembersInjector;

  private MembersInjector<Track.TrackerService> trackerServiceMembersInjector;

  private MembersInjector<ActivityMain> activityMainMembersInjector;

  private MembersInjector<ActivityDriverMain> activityDriverMainMembersInjector;

  private MembersInjector<ActivityRegister> activityRegisterMembersInjector;

  private DaggerAppComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  

    // DoubleCheck caches the first value, so the module's preference factory runs at most once per
    // component; this provider must exist before the injectors below capture it.
    this.providePreferenceProvider = 
        DoubleCheck.provider(AppModule_ProvidePreferenceFactory.create(builder.appModule));
  
    this.homeFragmentMembersInjector = 
        HomeFragment_MembersInjector.create(providePreferenceProvider);
  
    // Created after homeFragmentMembersInjector because that injector needs only preferences; it
    // must come before the four injectors that take a Gate provider.
    this.openGateProvider = DoubleCheck.provider(AppModule_OpenGateFactory.create(builder.appModule));
  
    this.activityLoginMembersInjector = 
        ActivityLogin_MembersInjector.create(openGateProvider, providePreferenceProvider);
  
    // Argument order follows each create signature: Gate first for the login, tracker and register
    // injectors, preferences first for the two main-activity injectors.
    this.trackerServiceMembersInjector = 
        Track_TrackerService_MembersInjector.create(openGateProvider, providePreferenceProvider);
  
    this.activityMainMembersInjector = 
        ActivityMain_MembersInjector.create(providePreferenceProvider, openGateProvider);
  
    this.activityDriverMainMembersInjector = 
        ActivityDriverMain_MembersInjector.create(providePreferenceProvider, openGateProvider);
  
    this.activityRegisterMembersInjector = 
        ActivityRegister_MembersInjector.create(openGateProvider, providePreferenceProvider);
  }

  @Override
  public void inject(HomeFragment frag) {
    homeFragmentMembersInjector.injectMembers(frag);
  }

  @Override
  public void inject(ActivityLogin activity) {
    activityLoginMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(Track.TrackerService trackerService) {
    trackerServiceMembersInjector.injectMembers(trackerService);
  }

  @Override
  public void inject(ActivityMain activity) {
    activityMainMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ActivityDriverMain activity) {
    activityDriverMainMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ActivityRegister register) {
    activityRegisterMembersInjector.injectMembers(register);
  }

  /**
   * Holds the AppModule until build; appModule rejects null at once, and build fails if appModule
   * was never called.
   */
  public static final class Builder {    private AppModule appModule;
  
    private Builder() {  
    }
  
    public AppComponent build() {  
      if(appModule == null) {  
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }
  
    public Builder appModule(AppModule appModule) {  
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
