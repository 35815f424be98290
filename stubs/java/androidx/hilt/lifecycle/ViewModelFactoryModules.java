// Stand-in for androidx.hilt:hilt-lifecycle-viewmodel's ViewModelFactoryModules: empty modules.
package androidx.hilt.lifecycle;

import dagger.Module;

/**
 * Both modules are empty here and bind no ViewModel factory, unlike the library's modules.
 */
public final class ViewModelFactoryModules {
    private ViewModelFactoryModules() {
    }

    @Module
    public abstract static class ActivityModule {
    }

    @Module
    public abstract static class FragmentModule {
    }
}
