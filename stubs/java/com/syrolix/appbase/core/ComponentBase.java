// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.appbase.core;

public class ComponentBase {

    /** Set when the component is added to the App. */
    protected String componentName;

    public void startup(App app) {
    }
}
