package com.brirerex.workout.fitradio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brirerex.workout.fitradio.network.JsonFetcher;
import com.brirerex.workout.fitradio.service.MediaPlayerService;
import com.brirerex.workout.fitradio.support.AppState;
import com.brirerex.workout.fitradio.support.ConfigLoader;
import com.brirerex.workout.fitradio.support.RewardedAdManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the Robolectric tests. Robolectric keeps the app's classes, and so their static state,
 * from one test to the next: it is put back after each test, as a new process would have it.
 */
public abstract class AppTest {

    private HttpServer server;

    /** The URL that JsonFetcher last asked for, before it was pointed at loopback. */
    protected static volatile String requested;

    /** Glide fails an image from a URL at once: no test reaches outside this machine. */
    @Before
    public void noImageNetwork() {
        Glide.get(RuntimeEnvironment.getApplication()).register(GlideUrl.class, InputStream.class,
                new ModelLoaderFactory<GlideUrl, InputStream>() {
                    public ModelLoader<GlideUrl, InputStream> build(Context c, GenericLoaderFactory f) {
                        return (url, width, height) -> null;
                    }

                    public void teardown() {
                    }
                });
    }

    @After
    public void resetStaticState() throws Exception {
        if (server != null) {
            server.stop(0);
        }
        if (JsonFetcher.queue != null) {
            JsonFetcher.queue.stop();
            JsonFetcher.queue = null;
        }
        AppState.playing = false;
        AppState.curAudioId = 1;
        AppState.autoPlay = true;
        AppState.tabNames.clear();
        AppState.audioLists.clear();
        MediaPlayerService.isPlaying = false;
        MediaPlayerService.tabIndex = 0;
        MediaPlayerService.audioIndex = 0;
        ((List<?>) field(MediaPlayerService.class, "listeners").get(null)).clear();
        field(ConfigLoader.class, "lastConfig").set(null, "");
        field(RewardedAdManager.class, "rewardedAd").set(null, null);
        field(RewardedAdManager.class, "adIndex").set(null, 0);
        field(RewardedAdManager.class, "loading").set(null, false);
        field(RewardedAdManager.class, "listener").set(null, null);
        ((Set<?>) field(RewardedAdManager.class, "callbacks").get(null)).clear();
    }

    protected static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Serves the remote config from this machine: a server on loopback answers every request of
     * JsonFetcher with the given status and body.
     */
    protected void serveConfig(final int status, String body) throws Exception {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
        JsonFetcher.queue.stop();
        JsonFetcher.queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(),
                new HurlStack(original -> {
                    requested = original;
                    return url;
                }));
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
