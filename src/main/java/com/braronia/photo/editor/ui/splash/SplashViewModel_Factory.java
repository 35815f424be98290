/*
 * Builds SplashViewModel instances. On each call, get asks the provider for a SplashRepository and
 * passes it to newInstance, which only calls the constructor.
 */
package com.braronia.photo.editor.ui.splash;

import com.braronia.photo.editor.repository.SplashRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<SplashRepository> splashRepositoryProvider;

  public SplashViewModel_Factory(Provider<SplashRepository> splashRepositoryProvider) {
    this.splashRepositoryProvider = splashRepositoryProvider;
  }

  @Override
  public SplashViewModel get() {
    return newInstance(splashRepositoryProvider.get());
  }

  /**
   * Wraps the provider without calling it, so no repository is fetched until get runs.
   */
  public static SplashViewModel_Factory create(
      Provider<SplashRepository> splashRepositoryProvider) {
    return new SplashViewModel_Factory(splashRepositoryProvider);
  }

  /**
   * Lets a caller that already holds a repository build the view model without a factory.
   */
  public static SplashViewModel newInstance(SplashRepository splashRepository) {
    return new SplashViewModel(splashRepository);
  }
}
