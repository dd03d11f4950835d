/*
 * Supplies a Gate by calling openGate on the AppModule given at creation, and turns a null result
 * into an error. DaggerAppComponent wraps this factory in DoubleCheck, so openGate runs at most
 * once per component.
 */
package com.fenrirel.protaxi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import service.Gate;

public final class AppModule_OpenGateFactory implements Factory<Gate> {
  private final AppModule module;

  public AppModule_OpenGateFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override 
  public Gate get() {  
    return Preconditions.checkNotNull(
        module.openGate(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gate> create(AppModule module) {  
    return new AppModule_OpenGateFactory(module);
  }
}
