/*
 * Plain mutable record of one song: title, album, artist, duration, file path, display text, album
 * and song ids, and an int type, each set through its setter. The two ids are boxed Long, so their
 * getters return null until set. The duration is a primitive long and reads 0 until set.
 */
package special.app.volumebooster.equilizer;

/**
 * One song read from MediaStore.
 */
public class SongStruct {
    private String nameSong;
    private String album;
    private String nameArtist;
    /**
     * Unit is whatever the caller stores; this class never converts it.
     */
    private long durationSong;
    private String songpath;
    private String display;
    private Long idAbum;
    private Long idSong;
    private int type;

    public String getNameSong() {
        return nameSong;
    }

    public void setNameSong(String nameSong) {
        this.nameSong = nameSong;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getNameArtist() {
        return nameArtist;
    }

    public void setNameArtist(String nameArtist) {
        this.nameArtist = nameArtist;
    }

    public long getDurationSong() {
        return durationSong;
    }

    public void setDurationSong(long durationSong) {
        this.durationSong = durationSong;
    }

    public String getSongpath() {
        return songpath;
    }

    public void setSongpath(String songpath) {
        this.songpath = songpath;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public Long getIdAbum() {
        return idAbum;
    }

    public void setIdAbum(Long idAbum) {
        this.idAbum = idAbum;
    }

    public Long getIdSong() {
        return idSong;
    }

    public void setIdSong(Long idSong) {
        this.idSong = idSong;
    }

    public void setType(int type) {
        this.type = type;
    }
}
