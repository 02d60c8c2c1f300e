/*
 * Implements the issue source on top of the local Realm database and a remote fetch operation
 * library. getIssues wraps an IssuesOnSubscribe in a Single. That subscriber and the listener
 * classes reach back into this class through the static accessors to read configuration and
 * context, run fetchIssuesIfNeeded and run queryIssues. fetchIssuesIfNeeded uses the time since
 * the version's last fetch to decide whether a remote fetch is needed. createFetchCallback turns
 * that outcome into the Realm query result or an error.
 */
package com.evdarix.mlks.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdarix.lib.mlkc.context.KCContext;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.operations.base.KCBaseOperation;
import com.evdarix.lib.mlkc.operations.standard.KCFetchRemoteIssuesForVersionOperation;
import com.evdarix.lib.mlkc.operations.standard.KCRetrieveProductsOperation;
import com.evdarix.lib.mlkc.utilities.Utils;
import com.evdarix.mlks.config.KSConfiguration;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.BiConsumer;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;

/**
 * Loads issues from the local Realm database, fetching them remotely first when needed.
 */
public class IssuesRepository implements IssuesDataSource {

  /**
   * Shared through getInstance; it is created on the first call and is not replaced anywhere here.
   */
  public static IssuesRepository instance;

  public final KSConfiguration configuration;
  public final KCContext context;

  public IssuesRepository(KSConfiguration configuration, KCContext context) {
    this.configuration = configuration;
    this.context = context;
  }

  // Static accessors used by the subscriber and listener classes.
  public static KSConfiguration getConfiguration(IssuesRepository repository) {
    return repository.configuration;
  }

  public static KCContext getContext(IssuesRepository repository) {
    return repository.context;
  }

  public static BiConsumer createFetchCallbackFor(IssuesRepository repository, SingleEmitter emitter,
                                                  IssuesDataSource.Params params) {
    return repository.createFetchCallback(emitter, params);
  }

  public static Single fetchVersionIssues(IssuesRepository repository, KCVersion version) {
    return repository.fetchIssuesIfNeeded(version);
  }

  public static RealmResults<KCIssue> loadIssues(IssuesRepository repository, IssuesDataSource.Params params) {
    return repository.queryIssues(params);
  }

  /**
   * Double-checked creation: the first call's arguments fix the configuration and context, and
   * later calls return that same instance whatever they pass.
   */
  public static IssuesRepository getInstance(@NonNull KSConfiguration configuration, @NonNull KCContext context) {
    if (instance == null) {
      synchronized (IssuesRepository.class) {
        if (instance == null) {
          instance = new IssuesRepository(configuration, context);
        }
      }
    }
    return instance;
  }

  @Override
  public Single<RealmResults<KCIssue>> getIssues(@NonNull Params params) {
    // Nothing is queried or fetched until the returned Single is subscribed, and each subscription
    // runs IssuesOnSubscribe.subscribe again.
    return Single.create(new IssuesOnSubscribe(this, params));
  }

  /**
   * Picks the query by the runtime type of params. IssuesParams gives the version's issues with
   * the given catalog flag, minus the excluded issue id, sorted by the chosen field. AddinsParams
   * gives the selected issue's add-ins, newest date first. Any other Params subtype gives null.
   */
  public final RealmResults<KCIssue> queryIssues(Params params) {
    final RealmQuery<KCIssue> query = Utils.getRealmInstance().where(KCIssue.class);
    if (params instanceof IssuesDataSource.IssuesParams) {
      final IssuesDataSource.IssuesParams issuesParams = (IssuesDataSource.IssuesParams) params;
      return query.equalTo("parentVersion.objectId", issuesParams.getVersionObjectId())
          .equalTo("inCatalog", issuesParams.isInCatalog())
          .notEqualTo("objectId", issuesParams.getIssueObjectIdException())
          .findAll()
          .sort(issuesParams.getSortField(), issuesParams.getSort());
    } else if (params instanceof IssuesDataSource.AddinsParams) {
      final IssuesDataSource.AddinsParams issuesParams = (IssuesDataSource.AddinsParams) params;
      return query.equalTo("addInParentIssue.objectId", issuesParams.getSelectedIssue().getObjectId())
          .findAll()
          .sort("date", Sort.DESCENDING);
    }
    return null;
  }

  /**
   * @param version The KCVersion to fetch the issues of
   * @return Single that emits true once issues have been fetched from the remote endpoint,
   * false if no fetch was needed
   */
  public final Single fetchIssuesIfNeeded(final KCVersion version) {
    return Single.create(new SingleOnSubscribe<Boolean>() {
      @Override
      public void subscribe(final SingleEmitter<Boolean> emitter) throws Exception {
        // Fetches only when more time than the configured interval has passed since the last
        // fetch, both in Date.getTime milliseconds. For example, with an interval of 3600000 and a
        // last fetch 7200000 ago, 3600000 < 7200000, so it fetches; a last fetch 1800000 ago emits
        // false instead.
        if (configuration.kioskAutoRefreshTimeInterval() < (new Date().getTime() - KCVersion.getLastFetchTime(context, version))) {
          // autoRefreshLimit over
          KCVersion.fetchIssues(context, version, new KCBaseOperation.Listener() {
            @Override
            public void onSuccess(KCBaseOperation operation, Object response) {
              // The cast treats the reported operation as the remote issue fetch that
              // KCVersion.fetchIssues started.
              final KCFetchRemoteIssuesForVersionOperation fetchRemoteIssuesForVersionOperation = (KCFetchRemoteIssuesForVersionOperation) operation;

              final KCRetrieveProductsOperation inAppOperation = fetchRemoteIssuesForVersionOperation.getRetrieveProductOperation();
              // A product retrieval that is still running delays the emission until it ends; a
              // finished or absent one lets true go out now.
              if (inAppOperation != null && !inAppOperation.isFinished()) {
                inAppOperation.setPrivateListener(new KCBaseOperation.Listener() {
                  @Override
                  public void onFailure(KCBaseOperation operation, KCBaseOperation.Error error) {
                    emitter.onError(new Exception("Product retrieve failure."));
                  }

                  @Override
                  public void onSuccess(KCBaseOperation retrieveProductOperation,
                                        Object retrieveProductResponse) {
                    emitter.onSuccess(true);
                  }
                });
              } else {
                // no pending product retrieval, send
                emitter.onSuccess(true);
              }
            }

            @Override
            public void onFailure(KCBaseOperation operation, KCBaseOperation.Error error) {
              emitter.onError(new Exception("fetchIssues failed"));
            }
          });
        } else {
          emitter.onSuccess(false);
        }
      }
    });
  }

  public final BiConsumer createFetchCallback(final SingleEmitter emitter,
                                              final Params params) {
    return new BiConsumer<Boolean, Throwable>() {
      @Override
      public void accept(@Nullable Boolean isFetching, @Nullable Throwable throwable) {
        // On success the Single from fetchIssuesIfNeeded gives a non-null value, true or false,
        // and both lead to a fresh Realm query. A null value means it failed, and its throwable is
        // replaced by a generic exception.
        if (isFetching != null) {
          emitter.onSuccess(loadIssues(IssuesRepository.this, params));
        } else {
          emitter.onError(new Exception("fetchIssuesIfNeeded failure."));
        }
      }
    };
  }

}
