/*
 * Stand-in for the Android support library's MultiDexApplication, which no registry serves.
 * The host loads every class from one class path, so there is nothing to install.
 */
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
