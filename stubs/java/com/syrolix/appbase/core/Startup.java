// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.appbase.core;

/** A component that App.startup() starts. */
public interface Startup {
    void startup(App app);
}
