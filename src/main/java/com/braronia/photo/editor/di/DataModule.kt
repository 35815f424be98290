/*
 * Dagger module that builds Prefs from the Application once per singleton-scoped component, so
 * every class injecting Prefs shares that same instance.
 */
package com.braronia.photo.editor.di

import android.app.Application
import com.braronia.photo.editor.data.cache.Prefs
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
object DataModule {

    /*
    ======================================================================================
    Cache
    ======================================================================================
     */

    @Provides
    @Singleton
    fun providePrefs(application: Application): Prefs = Prefs(application)

}
