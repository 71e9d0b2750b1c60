/*
 * Holds one catalogue entry together with the app's state about it. The constructor sets the nine
 * catalogue fields, and after that they are only read. The launcher fills in fileName and exist
 * after construction. The remaining flags, the position and the download id start at false or 0
 * until something sets them.
 */
package com.velvatec.ikoon.model;

/**
 * One ringtone of the catalogue. The catalogue gives id to audioExtention; fileName and exist say
 * where the download is kept and whether it is there; the other flags are the app's state.
 */
public class Ringtone {
    private int id;
    private String title;
    private String description;
    private String keyword;
    private String tag;
    private String image;
    private String streamUrl;
    private String audioName;
    private String audioExtention;
    /**
     * Absolute path of the downloaded file; null until the launcher sets it.
     */
    private String fileName;
    /**
     * Whether that file was on disk when last checked, not a live check.
     */
    private boolean exist;
    private boolean favorite;
    private boolean history;
    /**
     * Chooses the row's stop or play label in the adapter.
     */
    private boolean playing;
    /**
     * When true the adapter shows the row's option buttons, and delete as well if the file exists.
     */
    private boolean showOption;
    private int position;
    /**
     * The DownloadManager id while a download is pending, 0 otherwise.
     */
    private long downloadId;

    /**
     * Takes the fields in the order of the catalogue keys, matching the call in
     * SplashActivity.loadRingtones.
     */
    public Ringtone(int id, String title, String description, String keyword, String tag, String image,
                    String streamUrl, String audioName, String audioExtention) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.keyword = keyword;
        this.tag = tag;
        this.image = image;
        this.streamUrl = streamUrl;
        this.audioName = audioName;
        this.audioExtention = audioExtention;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getTag() {
        return tag;
    }

    public String getImage() {
        return image;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getAudioName() {
        return audioName;
    }

    public String getAudioExtention() {
        return audioExtention;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isShowOption() {
        return showOption;
    }

    public void setShowOption(boolean showOption) {
        this.showOption = showOption;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }
}
