/*
 * Dagger factory for the Realm binding, which takes no inputs. create returns one shared factory
 * kept in InstanceHolder, and each get calls CommonModule.provideRealm and rejects a null result.
 */
package com.evdarix.dependencyinjection;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.realm.Realm;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class CommonModule_ProvideRealmFactory implements Factory<Realm> {
  @Override
  public Realm get() {
    return provideRealm();
  }

  public static CommonModule_ProvideRealmFactory create() {
    return InstanceHolder.getInstance();
  }

  public static Realm provideRealm() {
    return Preconditions.checkNotNullFromProvides(CommonModule.INSTANCE.provideRealm());
  }

  /**
   * The shared factory is built when this nested class is first initialized, which happens on its
   * first use through create.
   */
  public abstract static class InstanceHolder {
    public static final CommonModule_ProvideRealmFactory INSTANCE = new CommonModule_ProvideRealmFactory();

    public static CommonModule_ProvideRealmFactory getInstance() {
      return INSTANCE;
    }
  }
}
