/*
 * Declares the app's dependency-injection component tree as nested Dagger types: SingletonC at the
 * root, ServiceC and ActivityRetainedC under it, ViewModelC and ActivityC under ActivityRetainedC,
 * FragmentC and ViewC under ActivityC, and ViewWithFragmentC under FragmentC. Each parent-child
 * link comes from a builder module. Its subcomponents attribute names the child, and its @Binds
 * method maps a Hilt builder interface to the child's Builder, so a component can create only the
 * children whose builder modules it installs. The injector interfaces a component implements
 * decide which classes it injects, and its modules list decides which bindings it holds.
 */
package com.braronia.photo.editor;

import androidx.hilt.lifecycle.ViewModelFactoryModules;

import com.braronia.photo.editor.di.DataModule;
import com.braronia.photo.editor.di.NetworkModule;
import com.braronia.photo.editor.ui.error.ErrorDialog_GeneratedInjector;
import com.braronia.photo.editor.ui.main.AllowFileAccessDialog_GeneratedInjector;
import com.braronia.photo.editor.ui.main.MainActivity_GeneratedInjector;
import com.braronia.photo.editor.ui.main.MainViewModel_HiltModules;
import com.braronia.photo.editor.ui.photo.PhotoActivity_GeneratedInjector;
import com.braronia.photo.editor.ui.photo.PhotoViewModel_HiltModules;
import com.braronia.photo.editor.ui.photo.save.SavePhotoDialog_GeneratedInjector;
import com.braronia.photo.editor.ui.purchase.InAppPurchaseActivity_GeneratedInjector;
import com.braronia.photo.editor.ui.purchase.InAppPurchaseViewModel_HiltModules;
import com.braronia.photo.editor.ui.settings.SettingsActivity_GeneratedInjector;
import com.braronia.photo.editor.ui.share.ShareActivity_GeneratedInjector;
import com.braronia.photo.editor.ui.splash.SplashActivity_GeneratedInjector;
import com.braronia.photo.editor.ui.splash.SplashViewModel_HiltModules;
import com.braronia.photo.editor.ui.start.StartActivity_GeneratedInjector;
import com.braronia.photo.editor.ui.start.intro.IntroFragment_GeneratedInjector;
import com.braronia.photo.editor.ui.start.intro.IntroViewModel_HiltModules;
import com.braronia.photo.editor.ui.start.subscription.SubscriptionFragment_GeneratedInjector;
import com.braronia.photo.editor.ui.start.subscription.SubscriptionViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Contains the Dagger components used in the application. The hierarchy is defined by the
 * builder modules that register each subcomponent with its parent.
 */
public final class App_HiltComponents {
  /**
   * Private and empty so the class is never instantiated; it only groups the nested component and
   * module types.
   */
  private App_HiltComponents() {
  }

  /**
   * Installed in SingletonC, this module makes ActivityRetainedC a child of the root, so retained
   * components inherit every binding the root holds.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    /**
     * Binds the generic ActivityRetainedComponentBuilder to ActivityRetainedC's own Builder, so a
     * request for the generic type yields a builder for this child.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(
        App_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Root of the tree. It installs the two builder modules that create its children, plus
   * ApplicationContextModule, DataModule and NetworkModule, whose bindings every descendant
   * component inherits. The Singleton scope keeps one instance of each singleton-scoped binding
   * per SingletonC instance. App_GeneratedInjector adds injectApp, and the two entry-point
   * interfaces expose the builders for retained and service components.
   */
  @Component(
      modules = {
          App_HiltComponents.ActivityRetainedCBuilderModule.class,
          App_HiltComponents.ServiceCBuilderModule.class,
          ApplicationContextModule.class,
          DataModule.class,
          NetworkModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements App_GeneratedInjector,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Installed only in SingletonC, so service components hang directly off the root and never see
   * bindings from the activity branch.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    /**
     * Maps the generic ServiceComponentBuilder to ServiceC.Builder.
     */
    @Binds
    ServiceComponentBuilder bind(App_HiltComponents.ServiceC.Builder builder);
  }

  /**
   * Installs no modules of its own, so a service component holds only what it inherits from
   * SingletonC.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    /**
     * Takes its builder methods from ServiceComponentBuilder; Dagger implements it to create
     * ServiceC instances.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Installed in ActivityRetainedC rather than the root, so each activity component is a child of
   * a retained component and can use retained-scoped bindings.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    /**
     * Binds the generic ActivityComponentBuilder to ActivityC.Builder, so requests for the generic
     * type create an ActivityC.
     */
    @Binds
    ActivityComponentBuilder bind(App_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Sits between the root and the activity level as the parent of both ActivityC and ViewModelC,
   * so activities and view models built under the same retained component share its
   * retained-scoped objects. Each of the six view models listed here contributes a KeyModule, and
   * the same six contribute a BindsModule to ViewModelC, so the two lists stay paired by name.
   */
  @Subcomponent(
      modules = {
          App_HiltComponents.ActivityCBuilderModule.class,
          App_HiltComponents.ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          InAppPurchaseViewModel_HiltModules.KeyModule.class,
          IntroViewModel_HiltModules.KeyModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          PhotoViewModel_HiltModules.KeyModule.class,
          SplashViewModel_HiltModules.KeyModule.class,
          SubscriptionViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Builder for the retained component, reached through the generic builder bound in
    // ActivityRetainedCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Installed in ActivityRetainedC, so view-model components are siblings of activity components
   * and cannot reach activity-level bindings.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    /**
     * Binds ViewModelComponentBuilder to ViewModelC.Builder.
     */
    @Binds
    ViewModelComponentBuilder bind(App_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Holds the BindsModule of each view model together with the HiltViewModelFactory module. It
   * implements HiltViewModelFactory.ViewModelFactoriesEntryPoint, which exposes those bindings to
   * code holding a ViewModelC. It installs no builder modules, so it has no child components.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          InAppPurchaseViewModel_HiltModules.BindsModule.class,
          IntroViewModel_HiltModules.BindsModule.class,
          MainViewModel_HiltModules.BindsModule.class,
          PhotoViewModel_HiltModules.BindsModule.class,
          SplashViewModel_HiltModules.BindsModule.class,
          SubscriptionViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Creates ViewModelC instances through the generic ViewModelComponentBuilder methods.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Installed in ActivityC, so plain view components hang off the activity component and inherit
   * its bindings, not any fragment's.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.ViewC.class
  )
  abstract interface ViewCBuilderModule {
    /**
     * Binds ViewComponentBuilder to ViewC.Builder.
     */
    @Binds
    ViewComponentBuilder bind(App_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Declares no modules; everything it provides comes from ActivityC and the components above it.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Creates ViewC instances through the generic ViewComponentBuilder methods.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Installed in ActivityC, so fragment components are children of the activity component and
   * inherit its bindings.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    /**
     * Binds FragmentComponentBuilder to FragmentC.Builder.
     */
    @Binds
    FragmentComponentBuilder bind(App_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Implements seven activity injector interfaces, so each listed activity is injected from this
   * component and sees activity, retained and singleton bindings. It installs the builder modules
   * for FragmentC and ViewC, plus activity modules for default view-model factories. Its
   * entry-point interfaces expose those factories and the fragment and view builders.
   */
  @Subcomponent(
      modules = {
          App_HiltComponents.FragmentCBuilderModule.class,
          App_HiltComponents.ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          ViewModelFactoryModules.ActivityModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      PhotoActivity_GeneratedInjector,
      InAppPurchaseActivity_GeneratedInjector,
      SettingsActivity_GeneratedInjector,
      ShareActivity_GeneratedInjector,
      SplashActivity_GeneratedInjector,
      StartActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Creates ActivityC instances and is reached through the binding in ActivityCBuilderModule.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Injects the five listed fragments and dialogs, adding fragment-level view-model factory
   * bindings on top of those inherited from ActivityC. Installing ViewWithFragmentCBuilderModule
   * makes ViewWithFragmentC its child.
   */
  @Subcomponent(
      modules = {
          App_HiltComponents.ViewWithFragmentCBuilderModule.class,
          ViewModelFactoryModules.FragmentModule.class
      }
  )
  public abstract static class FragmentC implements ErrorDialog_GeneratedInjector,
      AllowFileAccessDialog_GeneratedInjector,
      SavePhotoDialog_GeneratedInjector,
      IntroFragment_GeneratedInjector,
      SubscriptionFragment_GeneratedInjector,
      FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    // Creates FragmentC instances through the generic FragmentComponentBuilder methods.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Installed in FragmentC, so views tied to a fragment get a component that inherits fragment
   * bindings, unlike ViewC, which sits directly under ActivityC.
   */
  @dagger.Module(
      subcomponents = App_HiltComponents.ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    /**
     * Binds ViewWithFragmentComponentBuilder to ViewWithFragmentC.Builder.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(App_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  /**
   * Leaf of the tree: it has no modules and no builder modules, so it creates no further
   * components.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Creates ViewWithFragmentC instances through ViewWithFragmentComponentBuilder.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}
