/*
 * Caches dropdown option lists, each a label/value list built from a SPARQL query against the
 * configured source and keyed by a name. getDropdown derives a query from a property that selects
 * its distinct values with an optional skos:prefLabel, and keys the cache by the property string.
 * Every method that reads or writes the map or lastUpdate is synchronized on the manager. The
 * whole cache is dropped once twelve hours have passed since the most recent fetch.
 */
package com.syrolix.epr.webapi;

import com.syrolix.appbase.core.ComponentBase;
import com.syrolix.appbase.data.SparqlSource;
import com.syrolix.rdfutil.RDFUtil;
import com.syrolix.simpleAPI.core.API;
import com.syrolix.util.PrefixUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.jena.query.QuerySolution;
import org.apache.jena.query.ResultSet;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.RDFNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DropdownManager extends ComponentBase {

    static final Logger log = LoggerFactory.getLogger(DropdownManager.class);

    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms, which is twelve hours.
     */
    protected static final long CACHE_LIFETIME = 1000 * 60 * 60 * 12;

    Map<String, List<DropdownEntry>> dropdowns = new HashMap<>();

    SparqlSource source;

    /**
     * Zero means nothing has been fetched yet, so the staleness check is skipped.
     */
    long lastUpdate = 0;

    public void setSource(SparqlSource source) {
        this.source = source;
    }

    public synchronized List<DropdownEntry> getDropdown(String prop) {
        // The property text is inserted verbatim, so it may be a prefixed name or a bracketed IRI;
        // prefixes are expanded later from the app's prefix table.
        String query = String.format("SELECT DISTINCT ?label ?value WHERE { [] %s ?value. OPTIONAL{?value skos:prefLabel ?label}} ORDER BY ?value", prop);
        return getDropdownByQuery(prop, query);
    }

    public synchronized void checkForStaleCache() {
        // Every cache miss resets lastUpdate, so one new fetch extends the life of all cached
        // lists: a list cached at hour 0 and another at hour 11 both stay until hour 23.
        if (lastUpdate != 0 && System.currentTimeMillis() > (lastUpdate + CACHE_LIFETIME)) {
            log.info("Clearing dropdown cache");
            dropdowns.clear();
        }
    }

    public synchronized List<DropdownEntry> getDropdownByQuery(String name, String query) {
        checkForStaleCache();
        List<DropdownEntry> dropdown = dropdowns.get(name);
        if (dropdown == null) {
            lastUpdate = System.currentTimeMillis();
            query = PrefixUtils.expandQuery(query, API.get().getApp().getPrefixes());
            ResultSet results = source.select(query);
            dropdown = new ArrayList<>();
            while (results.hasNext()) {
                QuerySolution row = results.next();
                RDFNode value = row.get("value");
                // An unbound value means the query bound only a label, which then serves as both
                // label and value.
                if (value == null) {
                    Literal label = row.getLiteral("label");
                    String labelStr = label.getLexicalForm();
                    dropdown.add(new DropdownEntry(labelStr, labelStr));
                } else if (value.isLiteral()) {
                    // A literal value is used as its own label.
                    dropdown.add(new DropdownEntry(value.asLiteral().getLexicalForm()));
                } else {
                    String v = value.asResource().getURI();
                    Literal label = row.getLiteral("label");
                    if (label != null) {
                        dropdown.add(new DropdownEntry(label.getLexicalForm(), v));
                    } else {
                        // An IRI without a prefLabel is labelled by its local name.
                        dropdown.add(new DropdownEntry(RDFUtil.getLocalname(v), v));
                    }
                }
            }
            // Sorted by label through DropdownEntry.compareTo.
            Collections.sort(dropdown);
            dropdowns.put(name, dropdown);
        }
        return dropdown;

    }

    /**
     * Leaves lastUpdate as it was.
     */
    public synchronized void clear() {
        dropdowns.clear();
    }

    /**
     * equals compares label and value while hashCode uses only value, which stays consistent
     * because equal entries share a value; compareTo looks only at label, so entries with the same
     * label and different values compare as 0 without being equal.
     */
    public class DropdownEntry implements Comparable<DropdownEntry> {
        String label;

        String value;

        public DropdownEntry(String value) {
            this.label = value;
            this.value = value;
        }

        public DropdownEntry(String label, String value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof DropdownEntry) {
                return this.label.equals(((DropdownEntry) o).getLabel()) && this.value.equals(((DropdownEntry) o).getValue());
            } else return false;
        }

        @Override
        public int hashCode() {
            return this.value.hashCode();
        }

        @Override
        public int compareTo(DropdownEntry o) {
            return this.label.compareTo(o.getLabel());
        }

        @Override
        public String toString() {
            return label + "=" + value;
        }
    }
}
