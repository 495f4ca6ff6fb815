/*
 * Checks that two param-config requests made while a fetch is still running both receive its
 * result. The user implementation is swapped through reflection for a proxy whose getParamConfig
 * blocks on a latch, so the second request arrives mid-fetch.
 */
package com.games.gp.sdks.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkTestBase;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.utils.GlobalHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ParamUtilsTest extends SdkTestBase {

    @Test
    public void aCallerArrivingDuringTheFetchGetsItsResult() throws Exception {
        Field user = GlobalHelper.class.getDeclaredField("mUserImpl");
        Field data = ParamUtils.class.getDeclaredField("mPackListData");
        user.setAccessible(true);
        data.setAccessible(true);
        Object program = user.get(null);
        CountDownLatch gate = new CountDownLatch(1);
        // The proxy waits up to ten seconds on the gate before answering status 1. On timeout, and
        // for every other method, it returns null.
        user.set(null, Proxy.newProxyInstance(IUser.class.getClassLoader(), new Class<?>[] {IUser.class},
                (p, m, a) -> "getParamConfig".equals(m.getName()) && gate.await(10, TimeUnit.SECONDS) ? "{\"status\":1}" : null));
        // The cached value is emptied before and after, so neither this test nor later ones start
        // from a cached list.
        data.set(null, "");
        List<String> got = new CopyOnWriteArrayList<>();
        try {
            ParamUtils.requestParamConfig(got::add);
            ParamUtils.requestParamConfig(got::add);
            gate.countDown();
            assertTrue(waitFor(() -> got.size() == 2, 10000));
            assertEquals(Arrays.asList("{\"status\":1}", "{\"status\":1}"), got);
        } finally {
            user.set(null, program);
            data.set(null, "");
        }
    }
}
