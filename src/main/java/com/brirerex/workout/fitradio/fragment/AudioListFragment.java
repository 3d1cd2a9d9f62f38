/*
 * Shows one tab's track list. The tab index comes from the "type" argument and selects that tab's
 * tracks from AppState.audioLists, and a footer row shows the days since install. Tapping a row
 * calls playItem, which stops current playback, may make the interstitial calls for favorite
 * tracks when AppState.playing is false, then asks MediaPlayerService to play that tab and
 * position. While its view exists, the fragment listens to MediaPlayerService and redraws on time
 * and stop events from its own tab; each row is drawn from its Track's state, time and isNew
 * fields. Each instance is kept in a static list from onCreate until onDestroy.
 */
package com.brirerex.workout.fitradio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralveren.adsdk.c_2;
import com.ralveren.adsdk.e.b_2;
import com.brirerex.workout.fitradio.R;
import com.brirerex.workout.fitradio.Track;
import com.brirerex.workout.fitradio.service.MediaPlayerService;
import com.brirerex.workout.fitradio.support.AnalyticsTracker;
import com.brirerex.workout.fitradio.support.AppAge;
import com.brirerex.workout.fitradio.support.AppState;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class AudioListFragment extends Fragment implements MediaPlayerService.Listener {

    private static List<AudioListFragment> instances = new ArrayList<>();

    private AudioAdapter adapter;

    private ListView listView;

    private List<Track> items;

    /**
     * The tab index: it selects the list in AppState.audioLists and is compared with
     * MediaPlayerService.tabIndex.
     */
    private int type;

    /**
     * Computed once in onCreate and shown in the footer row.
     */
    private int dayCount;



    private void playItem(int position) {
        // A position equal to items.size() is the footer row, which has no track to play.
        if (position >= items.size())
            return;

        if (MediaPlayerService.isPlaying) {
            // Any playing track is stopped first. If the tap was on that same tab and position,
            // the tap ends here, so tapping the playing row toggles it off.
            MediaPlayerService.requestStop(getActivity());
            // Tapping the item that is already playing only stops it
            if (MediaPlayerService.tabIndex == type && MediaPlayerService.audioIndex == position) {
                return;
            }
        }

        // For a favorite track, a("interstitial") returning true leads to an immediate
        // c("interstitial"). Otherwise a b_2 callback is passed whose c method makes that same
        // call later.
        if (items.get(position).favorite && !AppState.playing) {
            if (c_2.a(getContext()).a("interstitial")) {
                com.ralveren.adsdk.c_2.a(getContext()).c("interstitial");
            } else {
                c_2.a(getContext()).a("interstitial", new b_2() {

                    @Override
                    public void c(String adId, String adUnitId, String adCodeId) {
                        com.ralveren.adsdk.c_2.a(AudioListFragment.this.getContext()).c("interstitial");
                    }
                });
            }
        }
        // The play request is sent at once on both branches, without waiting for the callback
        // above.
        MediaPlayerService.requestPlay(getActivity(), type, position);

        AnalyticsTracker.logViewShow("play", "");
        AnalyticsTracker.logViewShow("playDetail", items.get(position).title);


    }

    @Override
    public void onEvent(MediaPlayerService.Event event) {

        // Events for other tabs are ignored. Only UPDATE_TIME and STOP redraw the rows; other
        // events have no effect here.
        if (type != MediaPlayerService.tabIndex)
            return;

        if (event == MediaPlayerService.Event.UPDATE_TIME || event == MediaPlayerService.Event.STOP) {
            adapter.notifyDataSetChanged();
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        instances.add(this);
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type", 0);
        // items is the same List object held in AppState, so rows reflect changes made to that
        // list.
        items = AppState.audioLists.get(type);

        if (items.size() == 0) {
            AnalyticsTracker.logError("ALFC", "al:" + AppState.audioLists.size() + ", " + type);
        }

        // Uses the activity as context, so it runs only while the fragment is attached.
        dayCount = AppAge.daysSinceInstall(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_list, container, false);
        listView = view.findViewById(R.id.list);
        adapter = new AudioAdapter(getContext());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playItem(position);
            }
        });

        // Registered here and removed in onDestroyView, so events arrive only while the list and
        // adapter exist.
        MediaPlayerService.addListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        instances.remove(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        MediaPlayerService.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Logs the tab index each time this tab becomes visible to the user.
            AnalyticsTracker.logViewShow("labelShow", "" + type);
        }
    }

    public class AudioAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public AudioAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list gives no rows. Otherwise there is one row per track plus the footer:
            // eight tracks give nine rows, with the footer at position 8.
            if (items == null) {
                return 0;
            }
            // One extra row for the day count footer
            return items.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == items.size()) {

                convertView = inflater.inflate(R.layout.audio_item_bottom, null);

                TextView numberView = convertView.findViewById(R.id.day_num);
                ImageView tagView = convertView.findViewById(R.id.day_end);

                tagView.setImageResource(dayCount == 1 ? R.drawable.day_end : R.drawable.days_end);
                numberView.setText(dayCount + " ");
            } else {
                convertView = inflater.inflate(R.layout.audio_item, null);

                ImageView bgView = convertView.findViewById(R.id.audio_bg);
                Track item = items.get(position);
                String url = item.image;

                // Local tracks load their image from the app's assets under img/.
                if (item.local) {
                    url = "file:///android_asset/img/" + item.image;
                }

                if (!url.equals(convertView.getTag())) {
                    // Glide caches both source and resized images on disk, crops to fill, and
                    // shows audio_bg until loading finishes.
                    Glide.with(AudioListFragment.this)
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .placeholder(R.drawable.audio_bg)
                            .into(bgView);
                    
                    convertView.setTag(url);
                }

                TextView timeView = convertView.findViewById(R.id.ai_time);
                TextView titleView = convertView.findViewById(R.id.ai_title);
                titleView.setText(item.title);

                GifImageView stateView = convertView.findViewById(R.id.ai_state);
                ProgressBar loadingView = convertView.findViewById(R.id.ai_loading);

                // PLAYING swaps the title for the elapsed time and an animated icon; LOADING shows
                // the progress bar; any other state shows the stop icon with the title.
                if (item.state == Track.PlaybackState.PLAYING) {
                    timeView.setText(item.time);
                    timeView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.INVISIBLE);
                    stateView.setVisibility(View.VISIBLE);
                    stateView.setImageResource(R.drawable.audio_playing);
                    loadingView.setVisibility(View.GONE);
                } else if (item.state == Track.PlaybackState.LOADING) {
                    timeView.setVisibility(View.INVISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    stateView.setVisibility(View.INVISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    timeView.setVisibility(View.INVISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                    stateView.setImageResource(R.drawable.audio_stop);
                    stateView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
                
                View lockView = convertView.findViewById(R.id.ai_locked);
                // The lock marker is hidden for every track.
                lockView.setVisibility(View.GONE);

                View newView = convertView.findViewById(R.id.ai_new);
                if (item.isNew) {
                    newView.setVisibility(View.VISIBLE);
                } else {
                    newView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }

}
