/*
 * Loads the track catalogue into AppState. It tries a remote JSON config first, then the copy last
 * saved in preferences, then a config bundled as an asset. The attempts run on an io thread, and
 * the callback receives the outcome on the main thread. applyConfig parses a config into tab names
 * and track lists and skips the work when the same JSON was applied last. It also records where
 * the remembered current track sits, so the player service can find it.
 */
package com.brirerex.workout.fitradio.support;

import com.brirerex.workout.fitradio.Application;
import com.brirerex.workout.fitradio.Track;
import com.brirerex.workout.fitradio.network.JsonFetcher;
import com.brirerex.workout.fitradio.service.MediaPlayerService;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {

    /**
     * Serialized text of the last applied config, compared in applyConfig to skip reparsing.
     */
    private static String lastConfig = "";

    public static void init(ConfigCallback callback) {
        // Must come before the fetch so applyConfig can match the stored track id; the value is -1
        // when nothing was stored.
        AppState.curAudioId = (Integer) Prefs.get("curAudioID", -1);
        fetchRemoteConfig(callback);
    }

    public static boolean loadLocalConfig() {
        try {
            InputStream is = Application.getAppContext().getAssets().open("config.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            JSONObject obj = new JSONObject(json);
            // Returns applyConfig's result; a missing asset or bad JSON is caught and gives false.
            return applyConfig(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void fetchRemoteConfig(final ConfigCallback callback) {
        Observable.just("https://config-host.example/config_running_v1.json")
                .flatMap(new Function<String, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(String url) {
                        try {
                            // Waits at most 3 seconds; a timeout or network error lands in the
                            // catch below.
                            JSONObject obj = JsonFetcher.fetchJsonSync(url, 3000);
                            if (ConfigLoader.applyConfig(obj)) {
                                // Only a config that applied successfully is saved, so the cached
                                // copy is one that has parsed before.
                                Prefs.put("audioList2", obj.toString());
                                AnalyticsTracker.logConfig("remote", null);
                                Logger.logInfo("load cfg remote");
                                return Observable.just(true);
                            }
                        } catch (Exception ex) {
                            Logger.logError(ex.toString());
                        }
                        // fall back to the cached config
                        String str = (String) Prefs.get("audioList2", "{}");
                        try {
                            JSONObject obj = new JSONObject(str);
                            if (ConfigLoader.applyConfig(obj)) {
                                Logger.logInfo("load cfg cached");
                                AnalyticsTracker.logConfig("cached", null);
                                return Observable.just(true);
                            }
                        } catch (JSONException e1) {
                            Logger.logError(e1.toString());
                        }
                        // fall back to the bundled config
                        boolean succ = ConfigLoader.loadLocalConfig();
                        Logger.logInfo("load cfg default " + succ);
                        AnalyticsTracker.logConfig("default", ""+succ);
                        // The result of this last resort is passed on as is: false if even the
                        // bundled config fails.
                        return Observable.just(succ);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) {
                        callback.onConfigLoaded(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.logError("configUtil: " + throwable);
                        AnalyticsTracker.logError("configUtil", "exception:" + throwable);
                        // Any error that escapes the chain is reported to the callback as a failed
                        // load.
                        callback.onConfigLoaded(false);
                    }
                });
    }

    private static boolean applyConfig(JSONObject obj) {

        // Equal text means the same catalogue is already in AppState, so success is reported
        // without rebuilding.
        if (obj.toString().equals(lastConfig)) {
            Logger.logInfo("use cached cfg");
            return true;
        } else {
            lastConfig = obj.toString();
        }

        // The lists are cleared before parsing, so a parse error leaves them partly filled.
        AppState.tabNames.clear();
        AppState.audioLists.clear();

        try {
            JSONArray tabArr = obj.getJSONArray("audio_list");
            for (int i = 0; i < tabArr.length(); ++i) {
                JSONObject tabObj = tabArr.getJSONObject(i);
                String name = tabObj.getString("tab");
                AppState.tabNames.add(name);

                ArrayList<Track> audioList = new ArrayList<>();
                JSONArray listArr = tabObj.getJSONArray("list");
                for (int j = 0; j < listArr.length(); ++j) {
                    JSONObject listObj = listArr.getJSONObject(j);
                    int id = listObj.getInt("id");
                    // Each flag is true only for the integer 1; any other number gives false.
                    audioList.add(new Track(id,
                            listObj.getString("title"),
                            listObj.getString("img"),
                            listObj.getString("audio"),
                            listObj.getInt("local")==1,
                            listObj.getInt("locked")==1,
                            listObj.getInt("new")==1));
                    if (id == AppState.curAudioId) {
                        // Points the player at the latest match. For example, an id found as the
                        // third track of the second tab gives tabIndex 1 and audioIndex 2.
                        MediaPlayerService.tabIndex = AppState.tabNames.size() - 1;
                        MediaPlayerService.audioIndex = audioList.size() - 1;
                    }
                }

                AppState.audioLists.add(audioList);
            }
            // A config with zero tabs counts as a failure.
            if (AppState.audioLists.size() > 0) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Forgets the failed text so the same input is parsed again next time instead of being
        // reported as a success.
        lastConfig = "";
        return false;
    }

    public interface ConfigCallback {
        void onConfigLoaded(boolean success);
    }
}
