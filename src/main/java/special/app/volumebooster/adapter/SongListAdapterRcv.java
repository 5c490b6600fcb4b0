/*
 * Binds a RecyclerView of songs. Each SongStruct becomes a row with its name, artist and formatted
 * duration, and a tap passes the row's position to the listener given through setListener. The row
 * whose song id matches the entry at Constant.positionInAlbum in Constant.mListSongPlaylist is
 * drawn with the playing color, white text and a running equalizer, and the other rows show their
 * duration instead. getItemViewType returns NORMAL_ITEM for every position, so onCreateViewHolder
 * always inflates item_song and onBindViewHolder always takes the MyHolder branch.
 */
package special.app.volumebooster.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import special.app.volumebooster.R;
import special.app.volumebooster.constant.Constant;
import special.app.volumebooster.equilizer.SongStruct;
import special.app.volumebooster.equilizer.Utilities;
import es.claucookie.miniequalizerlibrary.EqualizerView;

public class SongListAdapterRcv extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<SongStruct> arrSong;
    private final int NORMAL_ITEM = 0;
    private final int ADS_ITEM = 1;
    /**
     * Called by every row's click handler, so it must be set before the user taps a row.
     */
    CommucationListSong listener;
    private boolean hasAds;
    private Context mContext;
    /**
     * Used by MyHolder to read the screen size.
     */
    private Activity mActivity;

    public SongListAdapterRcv(Context context, ArrayList<SongStruct> arrSong, Activity mActivity) {
        this.arrSong = arrSong;
        this.mContext = context;
        this.mActivity = mActivity;
        if (isNetworkAvailable(context)) {
            hasAds = true;
        } else {
            hasAds = false;
        }
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        TextView nameSongText, artistText;
        TextView textTime;
        ImageView coverSong;
        RelativeLayout contentView;
        EqualizerView equalizerView;

        public MyHolder(View view) {
            super(view);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            equalizerView = (EqualizerView) view.findViewById(R.id.equalizer_view);
            coverSong = view.findViewById(R.id.cover_song);
            textTime = view.findViewById(R.id.text_time);
            nameSongText = view.findViewById(R.id.txt_name_song);
            artistText = view.findViewById(R.id.txt_name_artist);
            contentView = view.findViewById(R.id.content_item_view);
            // The equalizer is sized to one twelfth of the screen width and one twenty-fourth of
            // its height, using integer division. For example, a 1080x1920 display gives 90x80
            // pixels.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width / 12, height / 24);
            equalizerView.setLayoutParams(layoutParams);
        }
    }

    public class MyAds extends RecyclerView.ViewHolder {
        public MyAds(View view) {
            super(view);
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo gives null and the method returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        return false;
    }


    @Override
    public int getItemCount() {
        return arrSong.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 2) {
            Log.e("test_ads", "return normal item in list nhac");
        }
        // Every position gets NORMAL_ITEM. The check on position 2 only writes a log line.
        return NORMAL_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own type, which matches what getItemViewType returned, so the
        // cast to MyHolder holds.
        switch (holder.getItemViewType()) {
            case NORMAL_ITEM:
                final MyHolder myHolder = (MyHolder) holder;
                myHolder.nameSongText.setText(arrSong.get(position).getNameSong());
                myHolder.textTime.setText(Utilities.milliSecondsToTimer(arrSong.get(position).getDurationSong()));
                myHolder.nameSongText.setText(arrSong.get(position).getNameSong());
                myHolder.artistText.setText(arrSong.get(position).getNameArtist());
                // Bars start animating on every bound row. The branch below stops them again on
                // any row that is not playing.
                myHolder.equalizerView.animateBars();

                // The position is fixed when the row is bound. The list must be rebound after
                // items move, so that taps report the current position.
                final int clickPosition = position;

                myHolder.contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.clickSong(clickPosition);
                    }
                });

                // highlight the song that is currently playing
                if (arrSong.get(position).getIdSong().toString().equalsIgnoreCase
                        (Constant.mListSongPlaylist.get(Constant.positionInAlbum).getIdSong().toString())) {
                    // Requires Constant.positionInAlbum to be a valid index into
                    // Constant.mListSongPlaylist, or get throws. Ids are compared as strings
                    // ignoring case. Both branches set the equalizer and time visibility, the
                    // background and both text colors, so a recycled holder never keeps another
                    // row's look.
                    myHolder.textTime.setVisibility(View.INVISIBLE);
                    myHolder.equalizerView.setVisibility(View.VISIBLE);
                    myHolder.equalizerView.animateBars();
                    myHolder.contentView.setBackgroundColor(mContext.getResources().getColor(R.color.color_song_playing));
                    myHolder.artistText.setTextColor(Color.WHITE);
                    myHolder.nameSongText.setTextColor(Color.WHITE);
                } else {
                    myHolder.equalizerView.setVisibility(View.INVISIBLE);
                    myHolder.textTime.setVisibility(View.VISIBLE);
                    myHolder.equalizerView.stopBars();
                    myHolder.contentView.setBackgroundColor(mContext.getResources().getColor(R.color.color_song_normal));
                    myHolder.artistText.setTextColor(mContext.getResources().getColor(R.color.grey_color));
                    myHolder.nameSongText.setTextColor(mContext.getResources().getColor(R.color.grey_color));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        Log.d("TAG", "onCreateViewHolder: " + viewType);
        switch (viewType) {
            case ADS_ITEM:
                break;
            case NORMAL_ITEM:
                View view = inflater.inflate(R.layout.item_song, parent, false);
                viewHolder = new MyHolder(view);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    public void setListener(CommucationListSong listener) {
        this.listener = listener;
    }

    /**
     * Row-tap callback. It receives the adapter position that was captured when the row was bound.
     */
    public interface CommucationListSong {
        public void clickSong(int position);
    }
}
