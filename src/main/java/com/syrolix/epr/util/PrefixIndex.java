package com.syrolix.epr.util;

import com.syrolix.appbase.core.App;
import com.syrolix.appbase.core.ComponentBase;
import com.syrolix.appbase.core.Startup;
import com.syrolix.appbase.core.TimerManager;
import com.syrolix.appbase.data.ClosableResultSet;
import com.syrolix.appbase.data.SparqlSource;
import com.syrolix.util.NameUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.jena.shared.LockMRSW;
import org.apache.jena.vocabulary.RDFS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maintain a simple index of text found in the data model
 * to support prefix matching.
 * The index is built once at startup by a background
 * task and can be extended later through addLabel.
 * <p>
 * N.B. not very scalable at the moment
 * </p>
 */
public class PrefixIndex extends ComponentBase implements Startup {

    static Logger log = LoggerFactory.getLogger( PrefixIndex.class );

    protected SparqlSource source;

    /** Optional type to select on */
    protected String type = null;

    /** Property to index */
    protected String property = RDFS.label.getURI();

    /** Length of lookup prefix to index */
    protected long length = 3;

    /** Used to guard updates to the map */
    protected LockMRSW updateLock = new LockMRSW();

    /** Flags whether the index has been built */
    protected boolean indexed = false;

    /** Map from short prefixes to longer tokens */
    protected Map<String, Set<String>> index = new HashMap<>();

    public void setSource(SparqlSource source) {
        this.source = source;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /**
     * Takes the write lock, so concurrent lookups wait until this label's words are in the index.
     */
    public void addLabel(String label) {
        updateLock.enterCriticalSection(false);
        try {
            doAddLabel(label);
        } finally {
            updateLock.leaveCriticalSection();
        }
    }

    /**
     * Add into the index, tokens from the given label.
     * Currently we tokenize at the word level.
     * @return the number of new words added to the index (ignoring duplicates)
     */
    private int doAddLabel(String label) {
        // Callers must hold the write lock on updateLock.
        int count = 0;
        // Lowercases the label and splits it on non-word characters. Fragments shorter than length
        // are dropped, including empty ones from adjacent separators. With length 3, "A Big River"
        // drops "a", files "big" under "big" and files "river" under "riv".
        for (String word : label.toLowerCase().split("\\W")) {
            if (word.length() >= length) {
                String prefix = word.substring(0, (int)length);
                Set<String> entry = index.get(prefix);
                if (entry == null) {
                    entry = new HashSet<>();
                    index.put(prefix, entry);
                }
                if (entry.add(word)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Search the index for tokens with the given prefix
     * @param prefixIn the prefix to search for
     * @return the matching tokens
     */
    public List<String> lookup(String prefixIn) {
        // Prefixes shorter than the indexed length cannot select a bucket, so they give an empty
        // list.
        if (prefixIn.length() < length) {
            return Collections.emptyList();
        }
        String prefix = prefixIn.toLowerCase();
        // Only the first length characters pick the bucket, and the full prefix then filters it.
        // With length 3, "Rive" reads bucket "riv" and keeps "river" but not "rival".
        String pre = prefix.substring(0, (int)length);
        updateLock.enterCriticalSection( true );
        try {
            if (index.get(pre) == null) {
                return Collections.emptyList();
            } else {
                // A new list is built on each call, so callers may sort or change it.
                List<String> matches = new ArrayList<>();
                for ( String word : index.get(pre) ) {
                    if ( word.startsWith(prefix) ) {
                        matches.add(word);
                    }
                }
                return matches;
            }
        } finally {
            updateLock.leaveCriticalSection();
        }
    }

    /**
     * Build an index of labels found in the current data
     */
    public void buildIndex() {
        log.info( "Starting index of " + componentName );
        long start = System.currentTimeMillis();
        long count = 0;
        String query = null;
        if (type == null) {
            query = String.format("SELECT ?label WHERE {[] <%s> ?label}", property);
        } else {
            query = String.format("SELECT ?label WHERE {[] a <%s>; <%s> ?label}", type, property);
        }
        // The write lock is held for the whole result stream, so lookups block until the build
        // finishes.
        updateLock.enterCriticalSection( false );
        try {
            try (ClosableResultSet results = source.streamableSelect(query)) {
                while (results.hasNext()) {
                    // count adds up newly added distinct words, not result rows.
                    count += doAddLabel( results.next().getLiteral("label").getLexicalForm() ) ;
                }
            }
        } finally {
            updateLock.leaveCriticalSection();
        }
        long finish = System.currentTimeMillis();
        log.info("Finished index of " + count +  " labels in " + componentName + " in " + NameUtils.formatDuration( finish-start ));
    }

    @Override
    public void startup(App app) {
        super.startup(app);
        // The build runs on a timer thread so startup is not held up. Until it runs, lookups find
        // no bucket and return empty lists.
        TimerManager.get().execute( new Runnable() {
            @Override
            public void run() {
                buildIndex();
            }
        } );
    }
}
