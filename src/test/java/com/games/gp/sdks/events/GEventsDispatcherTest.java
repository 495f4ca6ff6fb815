/*
 * Checks that when a listener unregisters itself during dispatch, GEventsDispatcher still calls
 * the listener registered after it.
 */
package com.games.gp.sdks.events;

import static org.junit.Assert.assertEquals;

import com.games.gp.sdks.SdkTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class GEventsDispatcherTest extends SdkTestBase {

    @Test
    public void aListenerRemovingItselfDuringDispatchDoesNotSkipTheNext() {
        List<String> calls = new ArrayList<>();
        int[] id = new int[1];
        // registerEvents returns the id used by removeEvents. The one-slot array lets the lambda
        // read an id that is only assigned after the lambda is created.
        id[0] = GEventsDispatcher.registerEvents("dispatchTest", (event, data) -> {
            calls.add("first");
            GEventsDispatcher.removeEvents("dispatchTest", id[0]);
        });
        GEventsDispatcher.registerEvents("dispatchTest", (event, data) -> calls.add("second"));
        GEventsDispatcher.dispatherEvent("dispatchTest", new JSONObject());
        assertEquals(Arrays.asList("first", "second"), calls);
    }
}
