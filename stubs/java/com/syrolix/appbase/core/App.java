// Stand-in for the web framework the project was written against: only the members the project calls.
package com.syrolix.appbase.core;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.jena.shared.PrefixMapping;

/** Holds the named components of the application and its prefixes. */
public class App {

    protected PrefixMapping prefixes;

    protected Map<String, ComponentBase> components = new LinkedHashMap<>();

    public App(PrefixMapping prefixes) {
        this.prefixes = prefixes;
    }

    public PrefixMapping getPrefixes() {
        return prefixes;
    }

    public void addComponent(String name, ComponentBase component) {
        component.componentName = name;
        components.put(name, component);
    }

    /** The named component, or null when there is none of that type. */
    public <T> T getComponentAs(String name, Class<T> type) {
        Object component = components.get(name);
        return type.isInstance(component) ? type.cast(component) : null;
    }

    public void startup() {
        for (ComponentBase component : components.values()) {
            if (component instanceof Startup) {
                ((Startup)component).startup(this);
            }
        }
    }
}
