/*
 * One attachment card of a library book: its URL and local name, and the views of the card that
 * DigitalLibraryAdapter stores on it to update the card later.
 */
package com.dalbenia.rahul.model;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Holds a card's data and, through the setters, references to that card's widgets; while an
 * instance is kept, those views and their Context are kept too, and each view getter returns null
 * until its setter has run.
 */
public class FilePathModelClass {

    /**
     * The local name, as distinct from displayFileName, which is the text shown on the card and
     * can differ from it.
     */
    private String fileName;
    /**
     * The attachment's URL; Filename.extension on it gives, e.g., "pdf" for one ending in
     * /notes.pdf.
     */
    private String filePath;
    private String displayFileName;
    private boolean downloaded;
    private ProgressBar pBar;
    private ImageView downloadImage;
    private ImageView image;
    /**
     * Both a VideoView and an ExoPlayer PlayerView can be stored here; either stays null unless
     * its setter is called.
     */
    private VideoView videoView;
    private PlayerView playerView;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDisplayFileName() {
        return displayFileName;
    }

    public void setDisplayFileName(String displayFileName) {
        this.displayFileName = displayFileName;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public ProgressBar getpBar() {
        return pBar;
    }

    public void setpBar(ProgressBar pBar) {
        this.pBar = pBar;
    }

    public ImageView getDownloadImage() {
        return downloadImage;
    }

    public void setDownloadImage(ImageView downloadImage) {
        this.downloadImage = downloadImage;
    }

    public ImageView getImage() {
        return image;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void setVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    public void setPlayerView(PlayerView playerView) {
        this.playerView = playerView;
    }
}
