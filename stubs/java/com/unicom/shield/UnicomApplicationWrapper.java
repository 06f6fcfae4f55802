/*
 * Stand-in for the China Unicom pay SDK's application wrapper; without the SDK there is nothing
 * to set up, so it is a plain Application.
 */
package com.unicom.shield;

import android.app.Application;

public class UnicomApplicationWrapper extends Application {
}
