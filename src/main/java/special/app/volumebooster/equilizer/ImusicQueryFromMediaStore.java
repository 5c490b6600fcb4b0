/*
 * Reads the device's audio library from the media store into song records and checks album art and
 * network state. getAllListSong queries every external audio row sorted by title, keeps only rows
 * whose file path is an existing regular file, and appends each kept song to the shared static
 * listOfSongs as well as to its own returned list. getDataWithoutAds hands back that shared list,
 * so it stays empty until getAllListSong has run.
 */
package special.app.volumebooster.equilizer;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class ImusicQueryFromMediaStore {
    /**
     * Shared by all callers and never cleared here, so each call to getAllListSong appends the
     * same songs again.
     */
    public static ArrayList<SongStruct> listOfSongs = new ArrayList<SongStruct>();

    /**
     * Returns the art URI only when a bitmap can actually be decoded from it, otherwise null.
     */
    public static Uri getAlbumartURI(Context context, Long albumid) {
        Uri uri = null;
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            uri = ContentUris.withAppendedId(
                    Uri.parse("content://media/external/audio/albumart"), albumid);
            ParcelFileDescriptor parcelFileDescriptor = context
                    .getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(
                        parcelFileDescriptor.getFileDescriptor(), null, options);
                parcelFileDescriptor.close();
            }

        } catch (Error e) {
            bitmap = null;
        } catch (Exception e) {
            bitmap = null;
        }
        if (bitmap != null)
            return uri;
        else
            return null;
    }

    /**
     * Builds the same URI without opening it, so the result may point to art that does not exist.
     */
    public static Uri getAlbumartURI(Long albumid) {
        return ContentUris.withAppendedId(
                Uri.parse("content://media/external/audio/albumart"), albumid);

    }

    public static ArrayList<SongStruct> getDataWithoutAds() {
        // Returns the live shared list itself, so changes by the caller affect later reads.
        return listOfSongs;
    }

    public static ArrayList<SongStruct> getAllListSong(Context context) {
        ArrayList<SongStruct> songs = new ArrayList<SongStruct>();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Audio.Media.TITLE + " ASC");
        // No media provider gives no cursor; the caller shows the library as empty.
        if (cursor == null) {
            return null;
        }
        String[] projection = {"_data", "_id", "title", "_display_name", "mime_type"};
        while (cursor.moveToNext()) {
            String songTitle = cursor
                    .getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
            String name_artist = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.ARTIST));
            String name_album = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.ALBUM));
            long duration_song = cursor.getLong(cursor
                    .getColumnIndex(MediaStore.Audio.Media.DURATION)); //track duration
            String file_path = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Audio.Media.DATA));
            long album_id_from_media =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));

            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
            SongStruct song = new SongStruct();
            song.setNameSong(songTitle);
            song.setAlbum(name_album);
            song.setNameArtist(name_artist);
            song.setDurationSong(duration_song);
            song.setSongpath(file_path);
            song.setDisplay(displayName);
            song.setIdAbum(album_id_from_media);
            song.setIdSong(Long.valueOf(id));
            song.setType(0);
            // Media store rows can outlive their files; a song is kept only if its path still
            // names an existing regular file.
            File f = new File(file_path);
            if (f.exists() && f.isFile()) {
                songs.add(song);
                listOfSongs.add(song);
                // Logs each kept path under the "audioId" tag.
                Log.e("audioId", "    " + file_path);
            }

        }
        cursor.close();
        Log.e("SIZE123", "SIZE: " + songs.size());
        return songs;
    }


    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a non-null active network and a connected state are required; with no active
        // network this returns false.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

}
