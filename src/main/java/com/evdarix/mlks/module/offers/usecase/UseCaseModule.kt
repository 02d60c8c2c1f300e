/*
 * Hilt module installed in the ViewModel component. It binds FetchTermsUseCase, FetchMemberUseCase
 * and SubscribeUseCase to their Impl classes, so ViewModels that inject these interfaces get those
 * implementations.
 */
package com.evdarix.mlks.module.offers.usecase

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ViewModelComponent

@InstallIn(ViewModelComponent::class)
@Module
abstract class UseCaseModule {
    @Binds
    abstract fun bindFetchTermsUseCase(fetchTermsUseCase: FetchTermsUseCaseImpl): FetchTermsUseCase

    @Binds
    abstract fun bindFetchMemberUseCase(fetchMemberUseCase: FetchMemberUseCaseImpl): FetchMemberUseCase

    @Binds
    abstract fun bindSubscribeUseCase(subscribeUseCase: SubscribeUseCaseImpl): SubscribeUseCase
}
