/*
 * Declares the Dagger component tree, with one nested class per Hilt scope: singleton, service,
 * activity-retained, activity, fragment, view, view-with-fragment and view model. Each component
 * lists the modules whose bindings it owns. It also implements the injector and entry-point
 * interfaces through which the matching Android classes obtain it. Parents reach their children
 * through builder entry points: singleton builds activity-retained and service components,
 * activity-retained builds activity components, activity builds fragment and view components, and
 * fragment builds view-with-fragment components. A subcomponent sees every binding of its
 * ancestors, so the scope where a module is listed decides how long its objects live and who can
 * inject them.
 */
package com.evdarix.app;

import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;

import com.evdarix.app.generated.BaseActivity_GeneratedInjector;
import com.evdarix.dependencyinjection.CommonModule;
import com.evdarix.dependencyinjection.OperationModule;
import com.evdarix.letsencrypt.CertificateTrustedStoreModule;
import com.evdarix.mlks.ApplicationModule;
import com.evdarix.mlks.core.KSRootActivity_GeneratedInjector;
import com.evdarix.mlks.module.base.KSBaseWebViewDialogFragment_GeneratedInjector;
import com.evdarix.mlks.module.offers.KSOffersFragment_GeneratedInjector;
import com.evdarix.mlks.module.offers.KSOffersViewModel_HiltModules;
import com.evdarix.mlks.module.offers.usecase.UseCaseModule;

import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Set;

import javax.inject.Singleton;

public final class AppApplication_HiltComponents {
  @Component(
      modules = {
          SingletonModule.class,
          SingletonSubcomponentModule.class,
          ApplicationContextModule.class,
          ApplicationModule.class,
          CertificateTrustedStoreModule.class,
          CommonModule.class,
          ConfigurationModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          HiltWrapper_WorkerFactoryModule.class,
          OperationModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements AppApplication_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Service scope; it has no modules of its own, so services see only the singleton bindings.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
  }

  /**
   * Lives across configuration changes of a single activity.
   * KSOffersViewModel_HiltModules.KeyModule registers the offers view model's key here, and
   * ActivityC reports that key through getViewModelKeys.
   */
  @Subcomponent(
      modules = {
          ActivityRetainedModule.class,
          ActivityRetainedSubcomponentModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          KSOffersViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
  }

  /**
   * Activity scope. It injects BaseActivity, and therefore AppActivity through inheritance, as
   * well as KSRootActivity. It also supplies the view-model factory pieces that Hilt's activity
   * integration asks for.
   */
  @Subcomponent(
      modules = {
          ActivityModule.class,
          ActivitySubcomponentModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements BaseActivity_GeneratedInjector,
      KSRootActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Used by Hilt's view-model factory to create a ViewModelC for each Hilt view model that an
    // activity or fragment requests.
    @Override
    public abstract ViewModelComponentBuilder getViewModelComponentBuilder();

    // Keys of the view models that Hilt may create; a requested view model whose key is missing
    // from this set is not built by Hilt's factory.
    @Override
    @HiltViewModelMap.KeySet
    public abstract Set getViewModelKeys();
  }

  /**
   * Fragment scope, used to inject KSBaseWebViewDialogFragment and KSOffersFragment. It also
   * exposes the builder for views created with a fragment context.
   */
  @Subcomponent(
      modules = FragmentModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements KSBaseWebViewDialogFragment_GeneratedInjector,
      KSOffersFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
  }

  /**
   * Component for views built with a fragment context; a FragmentC creates it.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
  }

  /**
   * Component for views attached directly to an activity; an ActivityC creates it.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
  }

  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          KSOffersViewModel_HiltModules.BindsModule.class,
          UseCaseModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
  }

  /**
   * Empty module interfaces named in the component annotations above. They add no bindings; a
   * binding placed in one of them lands in the matching scope.
   */
  public interface FragmentModule {
  }

  public interface ActivityModule {
  }

  public interface ActivitySubcomponentModule {
  }

  public interface ActivityRetainedSubcomponentModule {
  }

  public interface ActivityRetainedModule {
  }

  public interface SingletonModule {
  }

  public interface SingletonSubcomponentModule {
  }
}
