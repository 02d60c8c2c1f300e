package com.evdarix.mlks.module.kiosk.title.usecases;

import androidx.annotation.NonNull;

import com.evdarix.mlks.repository.IssuesRepository;

/**
 * Base class for {@link UseCase}s that depend on a {@link IssuesRepository}
 */

public abstract class IssuesRepositoryUseCase<R extends UseCase.RequestValues, A extends UseCase.ResponseValues> extends UseCase<R, A> {

    @NonNull
    protected final IssuesRepository mIssuesRepository;

    /**
     * The repository is fixed at construction and shared by every execute call of the subclass.
     */
    public IssuesRepositoryUseCase(@NonNull IssuesRepository repository) {
        this.mIssuesRepository = repository;
    }

}
