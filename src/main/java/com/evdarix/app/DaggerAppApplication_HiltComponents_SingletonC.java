/*
 * Wires the application's object graph as a tree of nested scopes: a singleton scope built once
 * through Builder, then activity-retained, activity, fragment, view, view-model and service
 * scopes. Each child scope is created by a small builder that takes its parent scope objects and
 * one or two required arguments. Singleton bindings are created lazily by a numbered
 * SwitchingProvider wrapped in DoubleCheck, so each is built once and shared by every descendant
 * scope through its singletonComponentImpl field. The offers view model is assembled anew on each
 * request from those shared singletons plus newly built use-case objects.
 */
package com.evdarix.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWrapper_WorkerFactoryModule;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.evdarix.app.generated.BaseActivity;
import com.evdarix.dependencyinjection.CommonModule;
import com.evdarix.dependencyinjection.CommonModule_ProvideKCContextFactory;
import com.evdarix.dependencyinjection.CommonModule_ProvideKCFactory;
import com.evdarix.dependencyinjection.CommonModule_ProvideRealmFactory;
import com.evdarix.dependencyinjection.OperationModule;
import com.evdarix.letsencrypt.CertificateTrustedStoreModule;
import com.evdarix.letsencrypt.CertificateTrustedStoreModule_LetsEncryptCertificateProviderFactory;
import com.evdarix.letsencrypt.LetsEncryptCertificateProvider;
import com.evdarix.letsencrypt.rootstore.TrustedCertificateStore;
import com.evdarix.lib.mlkc.KC;
import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.dependencies.stores.member.IMemberStore;
import com.evdarix.lib.mlkc.utilities.purchase.backend.googleplay.MyBillingImpl;
import com.evdarix.mlks.ApplicationModule;
import com.evdarix.mlks.ApplicationModule_ProvideApplicationFactory;
import com.evdarix.mlks.ApplicationModule_ProvideBillingFactory;
import com.evdarix.mlks.ApplicationModule_ProvideMemberStoreFactory;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.KSApplication;
import com.evdarix.mlks.core.KSApplication_MembersInjector;
import com.evdarix.mlks.core.KSRootActivity;
import com.evdarix.mlks.module.base.KSBaseWebViewDialogFragment;
import com.evdarix.mlks.module.base.KSBaseWebViewDialogFragment_MembersInjector;
import com.evdarix.mlks.module.offers.KSOffersFragment;
import com.evdarix.mlks.module.offers.KSOffersViewModel;
import com.evdarix.mlks.module.offers.KSOffersViewModel_HiltModules_KeyModule_ProvideFactory;
import com.evdarix.mlks.module.offers.usecase.FetchMemberUseCaseImpl;
import com.evdarix.mlks.module.offers.usecase.FetchTermsUseCaseImpl;
import com.evdarix.mlks.module.offers.usecase.SubscribeUseCaseImpl;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.realm.Realm;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Exposes only the static builder() entry point; every component and builder type is a private
 * nested class, so outside code reaches the graph through the AppApplication_HiltComponents types
 * these classes extend.
 */
@DaggerGenerated
public final class DaggerAppApplication_HiltComponents_SingletonC {
  /**
   * Returns a new Builder on every call; builders share no state, so two calls can yield two
   * independent singleton graphs, each with its own cached instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects module instances before build(); only the context module and the certificate
   * trust-store module are kept, since those are the only modules whose instances the bindings
   * below call into.
   */
  public static final class Builder {
    /**
     * Required: build() throws when this is still null, and every binding that needs the
     * application Context reads it from this module.
     */
    private ApplicationContextModule applicationContextModule;

    /**
     * Optional: when left unset, build() creates a default instance, so callers set it only to
     * substitute their own module object.
     */
    private CertificateTrustedStoreModule certificateTrustedStoreModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // Rejects null at once through Preconditions.checkNotNull, so a null module fails here with
      // NullPointerException rather than later in build().
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component.
     */
    @Deprecated
    public Builder applicationModule(ApplicationModule applicationModule) {
      // The value is null-checked and then dropped, so callers must pass a real instance or skip
      // the call entirely; passing one changes no binding.
      Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder certificateTrustedStoreModule(
        CertificateTrustedStoreModule certificateTrustedStoreModule) {
      // Replaces the module build() would otherwise create; this object is later called by the
      // trusted-store and certificate-provider bindings.
      this.certificateTrustedStoreModule = Preconditions.checkNotNull(certificateTrustedStoreModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component.
     */
    @Deprecated
    public Builder commonModule(CommonModule commonModule) {
      Preconditions.checkNotNull(commonModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component.
     */
    @Deprecated
    public Builder configurationModule(ConfigurationModule configurationModule) {
      Preconditions.checkNotNull(configurationModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component.
     */
    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
      Preconditions.checkNotNull(hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component.
     */
    @Deprecated
    public Builder hiltWrapper_WorkerFactoryModule(
        HiltWrapper_WorkerFactoryModule hiltWrapper_WorkerFactoryModule) {
      Preconditions.checkNotNull(hiltWrapper_WorkerFactoryModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component.
     */
    @Deprecated
    public Builder operationModule(OperationModule operationModule) {
      Preconditions.checkNotNull(operationModule);
      return this;
    }

    public AppApplication_HiltComponents.SingletonC build() {
      // Throws IllegalStateException naming ApplicationContextModule when
      // applicationContextModule() was never called, so building only proceeds with a context
      // available.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      // Defaulting here keeps the module field non-null, which cases 3 and 4 of the singleton
      // SwitchingProvider rely on when they call methods on it.
      if (certificateTrustedStoreModule == null) {
        this.certificateTrustedStoreModule = new CertificateTrustedStoreModule();
      }
      // One singleton component per build() call; only the two kept modules are handed on.
      return new SingletonComponentImpl(applicationContextModule, certificateTrustedStoreModule);
    }
  }

  /**
   * Builds the scope that sits between the singleton component and activity or view-model scopes;
   * it needs the shared singleton component plus a SavedStateHandleHolder before build() may be
   * called.
   */
  private static final class ActivityRetainedComponentBuilderImpl implements ActivityRetainedComponentBuilder {
    private final SingletonComponentImpl singletonComponentImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedComponentBuilderImpl(SingletonComponentImpl singletonComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
    }

    @Override
    public ActivityRetainedComponentBuilderImpl savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public AppApplication_HiltComponents.ActivityRetainedC build() {
      // Fails with IllegalStateException if savedStateHandleHolder() was never called; the holder
      // then goes to the component constructor, which passes it only to initialize().
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedComponentImpl(singletonComponentImpl, savedStateHandleHolder);
    }
  }

  /**
   * Creates per-activity scopes under one retained scope; the Activity is required, but
   * ActivityComponentImpl keeps only its parent references.
   */
  private static final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private Activity activity;

    private ActivityComponentBuilderImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityComponentBuilderImpl activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public AppApplication_HiltComponents.ActivityC build() {
      // Enforces that activity() ran first; otherwise build() throws IllegalStateException.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, activity);
    }
  }

  /**
   * Fragment scopes take all three ancestors so injections and the view-with-fragment builder can
   * reach singleton, retained and activity bindings.
   */
  private static final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private Fragment fragment;

    private FragmentComponentBuilderImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public FragmentComponentBuilderImpl fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public AppApplication_HiltComponents.FragmentC build() {
      // Without a prior fragment() call this throws IllegalStateException instead of building a
      // scope.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }
  }

  /**
   * Child of a fragment scope taking all four ancestors; build() requires the View, yet the
   * resulting component stores only the ancestors.
   */
  private static final class ViewWithFragmentComponentBuilderImpl implements ViewWithFragmentComponentBuilder {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    private View view;

    private ViewWithFragmentComponentBuilderImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
    }

    @Override
    public ViewWithFragmentComponentBuilderImpl view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public AppApplication_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl, view);
    }
  }

  /**
   * Same shape as the view-with-fragment builder but hangs directly off the activity scope, so it
   * has no fragment ancestor.
   */
  private static final class ViewComponentBuilderImpl implements ViewComponentBuilder {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private View view;

    private ViewComponentBuilderImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public ViewComponentBuilderImpl view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public AppApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, view);
    }
  }

  /**
   * View-model scopes are parented on the retained scope rather than on an activity scope, so
   * every view model built here shares that retained parent.
   */
  private static final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelComponentBuilderImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelComponentBuilderImpl savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelComponentBuilderImpl viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public AppApplication_HiltComponents.ViewModelC build() {
      // Both setters must have run; the SavedStateHandle check comes first, so when both are
      // missing the error names SavedStateHandle.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelComponentImpl(singletonComponentImpl, activityRetainedComponentImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Service scopes attach straight to the singleton component; they have no activity-related
   * parent.
   */
  private static final class ServiceComponentBuilderImpl implements ServiceComponentBuilder {
    private final SingletonComponentImpl singletonComponentImpl;

    private Service service;

    private ServiceComponentBuilderImpl(SingletonComponentImpl singletonComponentImpl) {
      this.singletonComponentImpl = singletonComponentImpl;
    }

    @Override
    public ServiceComponentBuilderImpl service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public AppApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(singletonComponentImpl, service);
    }
  }

  /**
   * Keeps references to its four ancestors and declares no bindings of its own; the View passed to
   * the constructor is not stored.
   */
  private static final class ViewWithFragmentComponentImpl extends AppApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    /**
     * Self reference kept so builders and providers can be handed this scope through a field, the
     * same pattern every component class here follows.
     */
    private final ViewWithFragmentComponentImpl viewWithFragmentComponentImpl = this;

    private ViewWithFragmentComponentImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl,
        View viewParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;


    }
  }

  /**
   * Injects fragments within an activity scope and creates view-with-fragment child scopes;
   * singleton values reach fragments through singletonComponentImpl.
   */
  private static final class FragmentComponentImpl extends AppApplication_HiltComponents.FragmentC {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl = this;

    private FragmentComponentImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;


    }

    /**
     * Injecting a KSOffersFragment sets no fields; the call returns with the fragment unchanged.
     */
    @Override
    public void injectKSOffersFragment(KSOffersFragment kSOffersFragment) {
    }

    @Override
    public void injectKSBaseWebViewDialogFragment(KSBaseWebViewDialogFragment kSBaseWebViewDialogFragment) {
      // Delegates to the private helper that performs the field assignment.
      injectKSBaseWebViewDialogFragment2(kSBaseWebViewDialogFragment);
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Hands over this fragment scope with all its ancestors, so views created under the fragment
      // can reach every enclosing scope.
      return new ViewWithFragmentComponentBuilderImpl(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the activity scope so a fragment and its host activity get factories built
      // from the same view-model key set and the same retained parent.
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }

    private KSBaseWebViewDialogFragment injectKSBaseWebViewDialogFragment2(
        KSBaseWebViewDialogFragment instance) {
      // Reads the singleton TrustedCertificateStore; through DoubleCheck every dialog fragment
      // receives the same store, and the first request also builds the
      // LetsEncryptCertificateProvider it depends on.
      KSBaseWebViewDialogFragment_MembersInjector.injectTrustedCertificateStore(instance, singletonComponentImpl.trustedCertificateStoreProvider.get());
      return instance;
    }
  }

  /**
   * Scope for views attached directly to an activity; it keeps only its ancestors and defines no
   * bindings.
   */
  private static final class ViewComponentImpl extends AppApplication_HiltComponents.ViewC {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final ViewComponentImpl viewComponentImpl = this;

    private ViewComponentImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, View viewParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;


    }
  }

  /**
   * Per-activity scope that creates fragment and view child scopes and assembles the view-model
   * factory; its two activity inject methods set no fields.
   */
  private static final class ActivityComponentImpl extends AppApplication_HiltComponents.ActivityC {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl = this;

    private ActivityComponentImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Pairs the set of known view-model keys with a new view-model scope builder; each call
      // creates a new factory and builder, nothing is cached here.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilderImpl(singletonComponentImpl, activityRetainedComponentImpl));
    }

    @Override
    public Set<String> getViewModelKeys() {
      // A single-element set, so KSOffersViewModel is the only registered view model; its key
      // string comes from the offers key module.
      return ImmutableSet.<String>of(KSOffersViewModel_HiltModules_KeyModule_ProvideFactory.provide());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Same builder type as the one given to the factory above, parented on the retained scope
      // rather than on this activity scope.
      return new ViewModelComponentBuilderImpl(singletonComponentImpl, activityRetainedComponentImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentComponentBuilderImpl(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewComponentBuilderImpl(singletonComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    /**
     * BaseActivity and KSRootActivity receive no injected members here; both methods return
     * without touching the activity.
     */
    @Override
    public void injectBaseActivity(BaseActivity baseActivity) {
    }

    @Override
    public void injectKSRootActivity(KSRootActivity kSRootActivity) {
    }
  }

  /**
   * One instance per view-model scope; it owns a provider for KSOffersViewModel and helpers that
   * build the three use cases from singleton bindings.
   */
  private static final class ViewModelComponentImpl extends AppApplication_HiltComponents.ViewModelC {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ViewModelComponentImpl viewModelComponentImpl = this;

    /**
     * Not wrapped in DoubleCheck, so each get() constructs a new KSOffersViewModel with new
     * use-case objects; only the singleton dependencies inside them are shared.
     */
    private Provider<KSOffersViewModel> kSOffersViewModelProvider;

    private ViewModelComponentImpl(SingletonComponentImpl singletonComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonComponentImpl = singletonComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;

      // Runs after both parent fields are set, because the SwitchingProvider created in
      // initialize() is handed singletonComponentImpl and would otherwise receive null.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * A new use-case object per call, backed by the shared singleton member store.
     */
    private FetchMemberUseCaseImpl fetchMemberUseCaseImpl() {
      return new FetchMemberUseCaseImpl(singletonComponentImpl.provideMemberStoreProvider.get());
    }

    /**
     * Takes the application Context plus the singleton Realm; since the Realm provider is cached,
     * every terms use case built in this graph gets the same Realm.
     */
    private FetchTermsUseCaseImpl fetchTermsUseCaseImpl() {
      return new FetchTermsUseCaseImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.applicationContextModule), singletonComponentImpl.provideRealmProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Id 0 selects the KSOffersViewModel branch of this class's SwitchingProvider.
      this.kSOffersViewModelProvider = new SwitchingProvider<>(singletonComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 0);
    }

    private SubscribeUseCaseImpl subscribeUseCaseImpl() {
      // Combines three singletons, billing, the KC context and the KSApplication binding; each is
      // created on first use, and billing in turn pulls in the configuration singleton.
      return new SubscribeUseCaseImpl(singletonComponentImpl.provideBillingProvider.get(), singletonComponentImpl.provideKCContextProvider.get(), singletonComponentImpl.provideApplicationProvider.get());
    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // Keyed by the view model's fully qualified class name; the raw Provider cast widens
      // Provider<KSOffersViewModel> to Provider<ViewModel>, which Java generics do not allow
      // directly.
      return ImmutableMap.<String, Provider<ViewModel>>of("com.evdarix.mlks.module.offers.KSOffersViewModel", ((Provider) kSOffersViewModelProvider));
    }

    @Override
    public Map<String, Object> getHiltViewModelAssistedMap() {
      // No assisted view models are registered, so this map is always empty.
      return ImmutableMap.<String, Object>of();
    }

    /**
     * Maps an integer id to a binding; only id 0 exists here, and any other id fails fast with
     * AssertionError.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponentImpl singletonComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ViewModelComponentImpl viewModelComponentImpl;

      private final int id;

      SwitchingProvider(SingletonComponentImpl singletonComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelComponentImpl viewModelComponentImpl, int id) {
        this.singletonComponentImpl = singletonComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.evdarix.mlks.module.offers.KSOffersViewModel 
          // Builds the view model from the application Context, the cached KSConfiguration and
          // three use cases; the use-case helpers run inside get(), so they are created only when
          // a view model is actually requested.
          return (T) new KSOffersViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.applicationContextModule), singletonComponentImpl.provideConfigurationProvider.get(), viewModelComponentImpl.fetchMemberUseCaseImpl(), viewModelComponentImpl.fetchTermsUseCaseImpl(), viewModelComponentImpl.subscribeUseCaseImpl());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Parent of activity and view-model scopes; holds one cached ActivityRetainedLifecycle per
   * instance of this component.
   */
  private static final class ActivityRetainedComponentImpl extends AppApplication_HiltComponents.ActivityRetainedC {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    private Provider<ActivityRetainedLifecycle> activityRetainedLifecycleProvider;

    private ActivityRetainedComponentImpl(SingletonComponentImpl singletonComponentImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonComponentImpl = singletonComponentImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck caches the first lifecycle object, so repeated getActivityRetainedLifecycle()
      // calls on this component return the same instance.
      this.activityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonComponentImpl, activityRetainedComponentImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity scope built here shares this retained component and therefore its lifecycle
      // object.
      return new ActivityComponentBuilderImpl(singletonComponentImpl, activityRetainedComponentImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return activityRetainedLifecycleProvider.get();
    }

    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponentImpl singletonComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final int id;

      SwitchingProvider(SingletonComponentImpl singletonComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.singletonComponentImpl = singletonComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // The lifecycle comes from a static factory call with no inputs; caching is done by the
          // DoubleCheck wrapper, not here.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service scope keeping only the singleton parent; the Service argument is not stored and no
   * bindings are declared.
   */
  private static final class ServiceComponentImpl extends AppApplication_HiltComponents.ServiceC {
    private final SingletonComponentImpl singletonComponentImpl;

    private final ServiceComponentImpl serviceComponentImpl = this;

    private ServiceComponentImpl(SingletonComponentImpl singletonComponentImpl,
        Service serviceParam) {
      this.singletonComponentImpl = singletonComponentImpl;


    }
  }

  /**
   * Root scope created once per Builder.build(); stores the two module instances and one cached
   * provider per singleton binding, which descendant scopes read through their
   * singletonComponentImpl field.
   */
  private static final class SingletonComponentImpl extends AppApplication_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    private final CertificateTrustedStoreModule certificateTrustedStoreModule;

    private final SingletonComponentImpl singletonComponentImpl = this;

    /**
     * Each provider field below is assigned once in initialize(); the id given to its
     * SwitchingProvider decides which case of get() builds the value.
     */
    private Provider<KSConfiguration> provideConfigurationProvider;

    private Provider<KCContext> provideKCContextProvider;

    private Provider<KC> provideKCProvider;

    private Provider<LetsEncryptCertificateProvider> letsEncryptCertificateProviderProvider;

    private Provider<TrustedCertificateStore> trustedCertificateStoreProvider;

    private Provider<IMemberStore> provideMemberStoreProvider;

    private Provider<Realm> provideRealmProvider;

    private Provider<MyBillingImpl> provideBillingProvider;

    private Provider<KSApplication> provideApplicationProvider;

    private SingletonComponentImpl(ApplicationContextModule applicationContextModuleParam,
        CertificateTrustedStoreModule certificateTrustedStoreModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      this.certificateTrustedStoreModule = certificateTrustedStoreModuleParam;
      // Providers are only created in initialize(), not invoked, so no singleton is built until
      // something first calls get().
      initialize(applicationContextModuleParam, certificateTrustedStoreModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam,
        final CertificateTrustedStoreModule certificateTrustedStoreModuleParam) {
      // Ids do not follow field order: KC (1) is assigned after KCContext (2), and the certificate
      // store (3) after its provider (4). Because SwitchingProvider reaches dependencies through
      // these fields at get() time, assignment order matters only in that all of them are set
      // before the first get().
      this.provideConfigurationProvider = DoubleCheck.provider(new SwitchingProvider<KSConfiguration>(singletonComponentImpl, 0));
      this.provideKCContextProvider = DoubleCheck.provider(new SwitchingProvider<KCContext>(singletonComponentImpl, 2));
      this.provideKCProvider = DoubleCheck.provider(new SwitchingProvider<KC>(singletonComponentImpl, 1));
      this.letsEncryptCertificateProviderProvider = DoubleCheck.provider(new SwitchingProvider<LetsEncryptCertificateProvider>(singletonComponentImpl, 4));
      this.trustedCertificateStoreProvider = DoubleCheck.provider(new SwitchingProvider<TrustedCertificateStore>(singletonComponentImpl, 3));
      this.provideMemberStoreProvider = DoubleCheck.provider(new SwitchingProvider<IMemberStore>(singletonComponentImpl, 5));
      this.provideRealmProvider = DoubleCheck.provider(new SwitchingProvider<Realm>(singletonComponentImpl, 6));
      this.provideBillingProvider = DoubleCheck.provider(new SwitchingProvider<MyBillingImpl>(singletonComponentImpl, 7));
      this.provideApplicationProvider = DoubleCheck.provider(new SwitchingProvider<KSApplication>(singletonComponentImpl, 8));
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // An empty set means no module contributes a value for this flag.
      return ImmutableSet.<Boolean>of();
    }

    @Override
    public void injectAppApplication(AppApplication appApplication) {
      // Delegates to the helper that assigns the configuration and KC fields.
      injectAppApplication2(appApplication);
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Every retained scope created here shares this one singleton component.
      return new ActivityRetainedComponentBuilderImpl(singletonComponentImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceComponentBuilderImpl(singletonComponentImpl);
    }

    private AppApplication injectAppApplication2(AppApplication instance) {
      // Configuration is injected before KC; fetching KC for the first time also builds KCContext
      // from the application Context.
      KSApplication_MembersInjector.injectMConfiguration(instance, provideConfigurationProvider.get());
      KSApplication_MembersInjector.injectMKC(instance, provideKCProvider.get());
      return instance;
    }

    /**
     * A single provider class for all nine singleton bindings, chosen by id; each instance is
     * wrapped by DoubleCheck in initialize(), so a case's result is cached after its first
     * successful run, while a case that throws runs again on the next request.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonComponentImpl singletonComponentImpl;

      private final int id;

      SwitchingProvider(SingletonComponentImpl singletonComponentImpl, int id) {
        this.singletonComponentImpl = singletonComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.evdarix.mlks.config.KSConfiguration 
          // Takes no arguments, so the configuration depends on nothing in this graph; billing
          // (case 7) and the offers view model reuse the cached result.
          return (T) ConfigurationModule_ProvideConfigurationFactory.provideConfiguration();

          case 1: // com.evdarix.lib.mlkc.KC 
          // Depends on case 2 through the provideKCContextProvider field, so requesting KC first
          // also builds and caches KCContext.
          return (T) CommonModule_ProvideKCFactory.provideKC(singletonComponentImpl.provideKCContextProvider.get());

          case 2: // com.evdarix.lib.mlkc.context.KCContext 
          return (T) CommonModule_ProvideKCContextFactory.provideKCContext(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.applicationContextModule));

          case 3: // com.evdarix.letsencrypt.rootstore.TrustedCertificateStore 
          // Calls the module instance kept by Builder.build() with the cached certificate provider
          // from case 4, so requesting the store builds that provider first.
          return (T) singletonComponentImpl.certificateTrustedStoreModule.trustedCertificateStore(singletonComponentImpl.letsEncryptCertificateProviderProvider.get());

          case 4: // com.evdarix.letsencrypt.LetsEncryptCertificateProvider 
          // Uses the same module instance as case 3, together with the application Context.
          return (T) CertificateTrustedStoreModule_LetsEncryptCertificateProviderFactory.letsEncryptCertificateProvider(singletonComponentImpl.certificateTrustedStoreModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.applicationContextModule));

          case 5: // com.evdarix.lib.mlkc.dependencies.stores.member.IMemberStore 
          // Its only input is the application Context; every fetch-member use case receives this
          // cached store.
          return (T) ApplicationModule_ProvideMemberStoreFactory.provideMemberStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.applicationContextModule));

          case 6: // io.realm.Realm 
          // No inputs; the single Realm produced here is shared by every terms use case.
          return (T) CommonModule_ProvideRealmFactory.provideRealm();

          case 7: // com.evdarix.lib.mlkc.utilities.purchase.backend.googleplay.MyBillingImpl 
          // Needs the configuration from case 0, so the first billing request also builds the
          // configuration if it does not exist yet.
          return (T) ApplicationModule_ProvideBillingFactory.provideBilling(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.applicationContextModule), singletonComponentImpl.provideConfigurationProvider.get());

          case 8: // com.evdarix.mlks.core.KSApplication 
          // Derived from the application Context alone; subscribe use cases receive this cached
          // value.
          return (T) ApplicationModule_ProvideApplicationFactory.provideApplication(ApplicationContextModule_ProvideContextFactory.provideContext(singletonComponentImpl.applicationContextModule));

          // Reached only for an id outside 0 to 8; initialize() passes none, and the
          // AssertionError carries the offending id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
