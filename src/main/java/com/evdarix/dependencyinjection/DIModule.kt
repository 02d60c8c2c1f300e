/*
 * Hand-wired object graph for the kiosk library: the constructor takes app, API, auth and refresh
 * configuration, and each property builds a store, repository, manager or REST client from the
 * others. Plain vals run in declaration order while DIModule is constructed, while `by lazy` ones
 * run on first read and are then cached, which lets them use properties declared further down. The
 * auth login method decides whether member and rights data go through the V5 REST services or the
 * V4 classes. Two PublishSubjects are shared: logoutSubject goes to the login and credentials
 * repositories, and operationStatusSubject goes to RightsV5Repository.
 */
package com.evdarix.dependencyinjection

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.evdarix.dependencyinjection.manager.KCArticlesManager
import com.evdarix.dependencyinjection.manager.KCFeedsManager
import com.evdarix.dependencyinjection.model.EventOperation
import com.evdarix.dependencyinjection.repository.LoginRepository
import com.evdarix.dependencyinjection.repository.catalog.CatalogRepository
import com.evdarix.dependencyinjection.repository.member.MemberV4Repository
import com.evdarix.dependencyinjection.repository.member.MemberV5Repository
import com.evdarix.dependencyinjection.repository.refresh.RefreshRepository
import com.evdarix.dependencyinjection.repository.remoteV4.RemoteV4Repository
import com.evdarix.dependencyinjection.repository.rights.RightsV4Repository
import com.evdarix.dependencyinjection.repository.rights.RightsV5Repository
import com.evdarix.dependencyinjection.repository.stats.StatsRepository
import com.evdarix.dependencyinjection.repository.token.PushRepository
import com.evdarix.lib.mlkc.config.IAppInfoConfiguration
import com.evdarix.lib.mlkc.config.RefreshConfiguration
import com.evdarix.lib.mlkc.context.KCContext
import com.evdarix.lib.mlkc.dependencies.managers.IArticlesManager
import com.evdarix.lib.mlkc.dependencies.managers.IFeedsManager
import com.evdarix.lib.mlkc.dependencies.managers.PreferencesManager
import com.evdarix.lib.mlkc.dependencies.managers.device.DateManager
import com.evdarix.lib.mlkc.dependencies.managers.device.IDateManager
import com.evdarix.lib.mlkc.dependencies.managers.tracking.ITrackingManager
import com.evdarix.lib.mlkc.dependencies.managers.tracking.KCTrackingManager
import com.evdarix.lib.mlkc.dependencies.repository.ILoginRepository
import com.evdarix.lib.mlkc.dependencies.repository.catalog.ICatalogRepository
import com.evdarix.lib.mlkc.dependencies.repository.member.IMemberRepository
import com.evdarix.lib.mlkc.dependencies.repository.rights.IRightsRepository
import com.evdarix.lib.mlkc.dependencies.repository.stats.IStatsRepository
import com.evdarix.lib.mlkc.dependencies.repository.token.IPushRepository
import com.evdarix.lib.mlkc.dependencies.stores.IArticlesStore
import com.evdarix.lib.mlkc.dependencies.stores.IFeedsStore
import com.evdarix.lib.mlkc.dependencies.stores.KCArticlesStore
import com.evdarix.lib.mlkc.dependencies.stores.KCFeedsStore
import com.evdarix.lib.mlkc.dependencies.stores.KCSharedPreferencesManager
import com.evdarix.lib.mlkc.dependencies.stores.member.IMemberStore
import com.evdarix.lib.mlkc.dependencies.stores.member.MemberStore
import com.evdarix.lib.mlkc.dependencies.stores.rights.IRightsStore
import com.evdarix.lib.mlkc.dependencies.stores.rights.RightsStore
import com.evdarix.lib.mlkc.model.authentication.IAuthConfiguration
import com.evdarix.lib.mlkc.model.authentication.LoginMethod
import com.evdarix.networking.IApiConfiguration
import com.evdarix.networking.v5.api.client.ApiV5RestClient
import com.evdarix.networking.v5.api.client.AuthV5RestClient
import com.evdarix.networking.v5.api.service.AuthService
import com.evdarix.networking.v5.api.service.MemberService
import com.evdarix.networking.v5.api.service.RightsService
import com.evdarix.networking.v5.repository.CredentialsV5Repository
import com.evdarix.networking.v5.repository.ICredentialsRepository
import com.evdarix.networking.v5.store.CredentialsStore
import com.evdarix.networking.v5.store.ICredentialsStore

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Dependency Injection Module for the kiosk SDK for Android.
 * Contains all the lib dependencies
 *
 * @property kcContext Library context.
 * @property authConfiguration Configuration containing data for authentication module.
 */
class DIModule(
		val context: Context,
		val kcContext: KCContext,
		val appInfoConfiguration: IAppInfoConfiguration,
		val apiConfiguration: IApiConfiguration,
		val authConfiguration: IAuthConfiguration,
		val refreshConfiguration: RefreshConfiguration
) {
	// model event operations
	val operationStatusSubject: PublishSubject<EventOperation> = PublishSubject.create()

	// other
	val gson = Gson()
	/**
	 * memberStore, rightsStore, pushRepository, credentialsStore and refreshRepository all unwrap
	 * this with !!, so they read and write the same default preferences file.
	 */
	val sharedPreferences: SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(context)

	// management
	val logoutSubject: Subject<Boolean> = PublishSubject.create()

	// stores
	val memberStore: IMemberStore by lazy { MemberStore(sharedPreferences!!, dateManager) }
	/**
	 * Like memberStore, this is lazy because dateManager is declared below; an eager initializer
	 * here would run before dateManager's delegate exists.
	 */
	val rightsStore: IRightsStore by lazy { RightsStore(sharedPreferences!!, dateManager) }
	/**
	 * Reassigning this later does not reach feedsManager, which keeps the instance it received
	 * during construction.
	 */
	var feedStore: IFeedsStore = KCFeedsStore()
	/**
	 * articlesManager reads this on its first access, so a replacement assigned before then is
	 * used and one assigned after is not.
	 */
	var articlesStore: IArticlesStore = KCArticlesStore()

	// repositories
	val catalogRepository: ICatalogRepository = CatalogRepository(apiConfiguration, kcContext)
	/**
	 * Built eagerly, so this !! runs while DIModule is being constructed rather than on first use.
	 */
	val pushRepository: IPushRepository = PushRepository(apiConfiguration, kcContext, sharedPreferences!!)
	val statsRepository: IStatsRepository = StatsRepository(apiConfiguration, kcContext)

	// managers
	val preferencesManager: PreferencesManager = KCSharedPreferencesManager(context)
	val trackingManager: ITrackingManager = KCTrackingManager(context.applicationContext)
	/**
	 * At construction feedStore still holds the KCFeedsStore created above, so that instance is
	 * the one wired in here.
	 */
	var feedsManager: IFeedsManager = KCFeedsManager(feedStore, refreshConfiguration.rssToExecuteOnRSSDisplay)
	/**
	 * Pairs whatever articlesStore and feedsManager hold at first read; later reassignments of
	 * either var are not seen.
	 */
	val articlesManager: IArticlesManager by lazy { KCArticlesManager(articlesStore, feedsManager) }

	// displays
	val dateManager: IDateManager by lazy { DateManager() }

	// repositories
	val loginRepository: ILoginRepository by lazy {
		// A first read builds credentialsStore, memberStore, memberRepository and rightsRepository
		// in turn if they do not exist yet.
		LoginRepository(logoutSubject, authConfiguration, credentialsStore, memberStore, RemoteV4Repository, memberRepository, rightsRepository)
	}

	// credentialsV5 module variables

	val credentialsStore: ICredentialsStore by lazy { CredentialsStore(gson, sharedPreferences!!) }
	/**
	 * Needs authService, so a first read also creates AuthV5RestClient; it shares logoutSubject
	 * with loginRepository.
	 */
	val credentialsRepository: ICredentialsRepository by lazy {
		CredentialsV5Repository(
				apiConfiguration,
                authService,
                credentialsStore,
                dateManager,
                logoutSubject,
                kcContext
		)
	}
	val authV5Service: AuthV5RestClient by lazy { AuthV5RestClient(gson, appInfoConfiguration, apiConfiguration) }
	val authService: AuthService by lazy { authV5Service.authenticateService }
	/**
	 * The lazy chain has no cycle because credentialsRepository does not depend on this client:
	 * reading memberService builds apiV5RestClient, then credentialsRepository, then authV5Service
	 * and authService.
	 */
	val apiV5RestClient: ApiV5RestClient by lazy { ApiV5RestClient(gson, appInfoConfiguration, apiConfiguration, credentialsRepository) }
	val memberService: MemberService by lazy { apiV5RestClient.memberService }
	/**
	 * Within this module only RightsV5Repository reads this, just as only MemberV5Repository reads
	 * memberService, so with a V4 login method these lazies are not triggered from here.
	 */
	val rightsService: RightsService by lazy { apiV5RestClient.rightsService }
	// credentialsV5 end

	val memberRepository: IMemberRepository by lazy {
		// Example: LOGIN_PASSWORD_V5 selects MemberV5Repository backed by the REST memberService;
		// any other login method falls to the V4 branch.
		if (authConfiguration.loginMethod == LoginMethod.OAUTH2_V5 || authConfiguration.loginMethod == LoginMethod.LOGIN_PASSWORD_V5) {
			MemberV5Repository(dateManager, memberService, memberStore)
		} else {
			// Receives this module itself rather than individual dependencies.
			MemberV4Repository(apiConfiguration, this, kcContext, memberStore, dateManager)
		}
	}
	val rightsRepository: IRightsRepository by lazy {
		// Same condition as in memberRepository, so member and rights data come from the same API
		// version.
		if (authConfiguration.loginMethod == LoginMethod.OAUTH2_V5 || authConfiguration.loginMethod == LoginMethod.LOGIN_PASSWORD_V5) {
			// Only the V5 variant gets operationStatusSubject and memberStore; the V4 variant
			// below gets neither.
			RightsV5Repository(kcContext, apiConfiguration, rightsService, rightsStore, memberStore, dateManager, operationStatusSubject)
		} else {
			RightsV4Repository(kcContext, apiConfiguration, rightsStore, dateManager)
		}
	}

	/**
	 * A first read resolves memberRepository and rightsRepository, which fixes the login-method
	 * choice, and takes the feedsManager current at that moment.
	 */
	val refreshRepository: RefreshRepository by lazy {
		RefreshRepository(
				memberRepository,
				rightsRepository,
				kcContext,
				refreshConfiguration,
				catalogRepository,
				sharedPreferences!!,
				feedsManager,
				credentialsStore
		)
	}
}
