/*
 * Tests PrefixIndex on its own. Lookup ignores case, and labels are split into words at spaces,
 * commas and hyphens. A prefix shorter than three letters finds nothing, and a lookup blocks while
 * another thread holds the update lock.
 */
package com.syrolix.epr.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;

public class PrefixIndexTest {

    @Test
    public void looksUpWordsByPrefix() {
        PrefixIndex index = new PrefixIndex();
        index.addLabel("A Big River");
        index.addLabel("Rival Rivers, big-river");

        assertEquals(List.of("big"), index.lookup("BIG"));
        // Compared as sets because the order of the words returned is not fixed.
        assertEquals(new TreeSet<>(List.of("river", "rival", "rivers")), new TreeSet<>(index.lookup("riv")));
        assertEquals(new TreeSet<>(List.of("river", "rivers")), new TreeSet<>(index.lookup("Rive")));
        // "ri" finds nothing even though three words start with it, because the prefix has only
        // two letters.
        assertEquals(List.of(), index.lookup("ri"));
        assertEquals(List.of(), index.lookup("a"));
        assertEquals(List.of(), index.lookup("cat"));
    }

    @Test
    public void lookupWaitsForAnUpdateInProgress() throws Exception {
        PrefixIndex index = new PrefixIndex();
        // Passing false takes the Jena lock for writing, as an update would.
        index.updateLock.enterCriticalSection(false);
        FutureTask<List<String>> lookup = new FutureTask<>(() -> index.lookup("rive"));
        Thread thread = new Thread(lookup);
        thread.start();
        // Waits until the lookup thread blocks on the lock, or has already finished.
        while (thread.getState() != Thread.State.WAITING && thread.getState() != Thread.State.TERMINATED) {
            Thread.sleep(1);
        }
        // The word is added only while the lock is held, so the lookup can return it only if it
        // waited.
        index.index.put("riv", new HashSet<>(List.of("river")));
        index.updateLock.leaveCriticalSection();
        assertEquals(List.of("river"), lookup.get());
    }
}
