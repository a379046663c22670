/*
 * Keeps one process-wide ServiceLocator that carries an AdsProvider. Builder holds the application
 * context through a weak reference, and attach optionally sets the provider. build supplies the
 * default provider when none was given and installs the result as the static instance. backend is
 * public and not final, so it can be replaced on the installed instance after build.
 */
package app.init;

import android.app.Application;
import android.content.Context;

import com.toolkit.ads.AdsProvider;
import app.core.DefaultConfigProvider;

import java.lang.ref.WeakReference;

public class ServiceLocator {

    public static ServiceLocator instance;

    public AdsProvider backend;

    /**
     * Replaces any previously installed locator and returns the same value.
     */
    public static ServiceLocator setInstance(ServiceLocator value) {
        instance = value;
        return value;
    }

    public static ServiceLocator install(ServiceLocator locator) {
        return setInstance(locator);
    }

    public static ServiceLocator getInstance() {
        return instance;
    }

    /**
     * Only the provider is kept; the Application argument is not stored.
     */
    public ServiceLocator(Application applicationContext, AdsProvider backend) {
        this.backend = backend;
    }

    public static class Builder {
        public final WeakReference<Context> contextRef;
        public AdsProvider backend;

        public Builder(Application applicationContext) {
            // Stores the application context rather than the given object, so the reference refers
            // to the process-wide context.
            this.contextRef = new WeakReference<>(applicationContext.getApplicationContext());
        }

        public Builder attach(AdsProvider backend) {
            this.backend = backend;
            return this;
        }

        /**
         * Falls back to DefaultConfigProvider when attach was never called or was passed null.
         */
        public void build() {
            if (this.backend == null) {
                this.backend = new DefaultConfigProvider();
            }
            // contextRef must still resolve or this throws a NullPointerException; build returns
            // nothing, so callers reach the result through getInstance.
            ServiceLocator.install(new ServiceLocator((Application) this.contextRef.get().getApplicationContext(),
                    this.backend));
        }
    }
}
