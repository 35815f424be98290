/*
 * Dagger module that builds one ApiProvider and then asks it to create BraroNiaService, so the
 * service always comes from that single provider.
 */
package com.braronia.photo.editor.di

import com.braronia.photo.editor.BuildConfig
import com.braronia.photo.editor.data.api.ApiProvider
import com.braronia.photo.editor.data.service.BraroNiaService
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
object NetworkModule {

    @Provides
    @Singleton
    fun provideApiProvider() = ApiProvider(BuildConfig.BUILD_TYPE != "release")

    @Provides
    @Singleton
    fun provideBraroNiaService(apiProvider: ApiProvider): BraroNiaService =
        apiProvider.create(BraroNiaService::class.java)
}
