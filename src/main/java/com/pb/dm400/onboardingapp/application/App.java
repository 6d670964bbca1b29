/*
 * Application subclass whose onCreate only runs the superclass setup.
 */
package com.pb.dm400.onboardingapp.application;

import android.app.Application;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }

}
