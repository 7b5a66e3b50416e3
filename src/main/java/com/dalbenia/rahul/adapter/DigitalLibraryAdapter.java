/*
 * Shows a RecyclerView list of library books, each with its cover, name, language and description,
 * and lets the user play, view or download the book's attachments. onBindViewHolder normalizes
 * each attachment URL, sorts the attachments by extension into a media list and a file list, and
 * inflates one child card per entry through displayListItem. displayListItem stores the card's
 * views on the FilePathModelClass entry and tags each clickable view with the entry's index. The
 * click handlers, downloadFiles, DownloadFileAsync and showPdf use that index and those views to
 * find the entry again and update its card. An attachment counts as downloaded when its file
 * exists in the HandBook folder under Utility.getStorageDir; downloadFiles then opens it, and
 * otherwise starts a background copy from its URL.
 */
package com.dalbenia.rahul.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.folioreader.FolioReader;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.dalbenia.rahul.R;
import com.dalbenia.rahul.activity.WebViewActivity;
import com.dalbenia.rahul.model.DigitalDocumentFileModel;
import com.dalbenia.rahul.model.DigitalDocumentModel;
import com.dalbenia.rahul.model.FilePathModelClass;
import com.dalbenia.rahul.utils.Constants;
import com.dalbenia.rahul.utils.Filename;
import com.dalbenia.rahul.utils.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DigitalLibraryAdapter extends RecyclerView.Adapter<DigitalLibraryAdapter.ViewHolder> {

    /**
     * The only constructor always replaces this empty list with the caller's list, so the initial
     * value is never read.
     */
    public ArrayList<DigitalDocumentModel> mDigitalLibraryList = new ArrayList();
    /**
     * Used to inflate child cards, load images with Glide, build storage paths and start
     * activities. Every activity start adds FLAG_ACTIVITY_NEW_TASK, so this need not be an
     * Activity context.
     */
    public Context mContext;

    /**
     * Keeps the caller's list itself, not a copy, so getItemCount and onBindViewHolder always read
     * that same list.
     */
    public DigitalLibraryAdapter(Context context, Activity activity, ArrayList<DigitalDocumentModel> digitalLibraryList) {
        this.mContext = context;
        this.mDigitalLibraryList = digitalLibraryList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's root layout params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.digital_library_items, parent, false);
        return new ViewHolder(view);

    }

    /**
     * Binds one book row. It sets the cover and text fields, rebuilds both attachment containers
     * from scratch, and stores the model on the View Book link for that link's click handler.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        DigitalDocumentModel digitalDocumentModel = mDigitalLibraryList.get(position);
        String coverPage = digitalDocumentModel.getBookCoverPage();
        // The literal text "null" is treated like a missing cover, so the image view is hidden
        // instead of Glide being given that string.
        if (coverPage != null&&coverPage.length()>0&&!coverPage.equalsIgnoreCase("null")) {
            holder.mCoverImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(coverPage).into(holder.mCoverImage);
        } else {
            holder.mCoverImage.setVisibility(View.GONE);
        }
        holder.mBookName.setText(digitalDocumentModel.getBookName());
        holder.mBookLang.setText(digitalDocumentModel.getBookLanguage());
        holder.mDescription.setText(digitalDocumentModel.getDescription());
        ArrayList<DigitalDocumentFileModel> lstAttachments = digitalDocumentModel.getAttachments();
        // A recycled holder still holds the child cards of the book it showed before. Both
        // containers are cleared first so the old cards do not pile up with the new ones.
        holder.mListViewFilePath.removeAllViews();
        holder.mVideoOrImgListView.removeAllViews();
        if (lstAttachments != null && lstAttachments.size() > 0) {
            ArrayList<FilePathModelClass> lstFilePath = new ArrayList<>();
            ArrayList<FilePathModelClass> lstVideoFilePath = new ArrayList<>();
            for (DigitalDocumentFileModel digitalDocumentFileModel : lstAttachments) {
                String fileUrl = digitalDocumentFileModel.getFilePath();
                // An attachment without a file path has nothing to show or download.
                if (fileUrl == null) {
                    continue;
                }
                fileUrl = fileUrl.trim();
                // Backslashes become slashes and spaces become %20. For example, docs\My Book.pdf
                // turns into docs/My%20Book.pdf.
                fileUrl = fileUrl.replace("\\", "/");
                fileUrl = fileUrl.replace(" ", "%20");
                // Takes the text after the last slash, here My%20Book.pdf, still encoded; it
                // becomes the entry's file name and so the local file name. With no slash,
                // lastIndexOf gives -1 and the whole string is used.
                String name_of_file = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
                String displayFileName = digitalDocumentFileModel.getFileName();
                FilePathModelClass filePathModelClass = new FilePathModelClass();
                filePathModelClass.setFileName(name_of_file);
                filePathModelClass.setFilePath(fileUrl);
                filePathModelClass.setDisplayFileName(displayFileName);
                // Filename splits the normalized URL on '/' and '.'. Its extension decides which
                // container the entry goes into.
                Filename filename = new Filename(fileUrl, '/', '.');
                String extension = filename.extension();
                // videos and images go to the media list, everything else to the file list
                if (extension.equalsIgnoreCase("AVI")
                        || extension.equalsIgnoreCase("MP4")
                        || extension.equalsIgnoreCase("M4P")
                        || extension.equalsIgnoreCase("M4V")
                        || extension.equalsIgnoreCase("WMV")
                        || extension.equalsIgnoreCase("MOV")
                        || extension.equalsIgnoreCase("WEBM")
                        || extension.equalsIgnoreCase("MPG")
                        || extension.equalsIgnoreCase("MP2")
                        || extension.equalsIgnoreCase("MPEG")
                        || extension.equalsIgnoreCase("MPE")
                        || extension.equalsIgnoreCase("MPV")
                        || extension.equalsIgnoreCase("OGG")
                        || extension.equalsIgnoreCase("FLV")
                        || extension.equalsIgnoreCase("MKV")
                        || extension.equalsIgnoreCase("png")
                        || extension.equalsIgnoreCase("jpg")
                        || extension.equalsIgnoreCase("jpeg")
                        || extension.equalsIgnoreCase("heic")
                        || extension.equalsIgnoreCase("heif")) {
                    // Each list keeps the attachment order, and an entry's position in its own
                    // list is the index later used as the view tags.
                    lstVideoFilePath.add(filePathModelClass);
                } else {
                    lstFilePath.add(filePathModelClass);
                }
            }
            if (lstFilePath.size() > 0) {
                holder.mListViewFilePath.setVisibility(View.VISIBLE);
                for (int i = 0; i < lstFilePath.size(); i++) {
                    // Inflated with no parent, so the layout_ attributes on the XML root are
                    // ignored and the LinearLayout's default child params apply.
                    final View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_detail_diary, null);
                    View childView = displayListItem(view, lstFilePath, i);
                    // displayListItem receives the whole list plus the index, so it can tag the
                    // card's views with i and register them on entry i.
                    holder.mListViewFilePath.addView(childView);
                }
            } else {
                holder.mListViewFilePath.setVisibility(View.GONE);
            }
            if (lstVideoFilePath.size() > 0) {
                holder.mVideoOrImgListView.setVisibility(View.VISIBLE);
                for (int i = 0; i < lstVideoFilePath.size(); i++) {
                    final View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_detail_diary, null);
                    View childView = displayListItem(view, lstVideoFilePath, i);
                    holder.mVideoOrImgListView.addView(childView);
                }
            } else {
                holder.mVideoOrImgListView.setVisibility(View.GONE);
            }
        } else {
            holder.mListViewFilePath.setVisibility(View.GONE);
            holder.mVideoOrImgListView.setVisibility(View.GONE);
        }
        // The View Book handler in ViewHolder reads this tag back as the model. It is set on every
        // bind so a recycled row never opens the book it showed before.
        holder.mViewBook.setTag(digitalDocumentModel);
    }

    @Override
    public int getItemCount() {
        return mDigitalLibraryList.size();
    }

    /**
     * Fills one inflated card for filepathList.get(i) and returns the same view. Exactly one of
     * the three cards (video, image, file) is made visible, chosen by extension. The card's views
     * are stored on the entry and every clickable view is tagged with i, so later handlers can
     * reach both. AVI, M4P and FLV sit in the media list but do not match the video test here;
     * they reach the file card, which shows the video icon for them once downloaded.
     */
    public final View displayListItem(View view, final ArrayList<FilePathModelClass> filepathList, int i) {
        final CardView cvFiles = view.findViewById(R.id.cv_files);
        final CardView cvImages = view.findViewById(R.id.cv_images);
        final CardView cvVideos = view.findViewById(R.id.cv_videos);
        final ImageView imgFileIcon = view.findViewById(R.id.img_file_icon);
        final ImageView imgFileDownload = view.findViewById(R.id.img_file_download);
        final ImageView img = view.findViewById(R.id.img);
        final ImageView imgDownload = view.findViewById(R.id.img_download);
        ImageView imgVideosIcon = view.findViewById(R.id.img_video);
        ImageView imgPlay = view.findViewById(R.id.img_play);
        final ProgressBar pbFile = view.findViewById(R.id.pb_file);
        final ProgressBar pbImg = view.findViewById(R.id.pb_img);
        TextView txvFileName = view.findViewById(R.id.txv_file_name);
        VideoView videoView = view.findViewById(R.id.vv);
        PlayerView playerView = view.findViewById(R.id.exoplayer);


        // Before starting, every entry in this list that already has a PlayerView has its player
        // released and is returned to its thumbnail state, so at most one video in the list plays
        // at a time. Only the video branch below sets a PlayerView, so image and file entries are
        // skipped.
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                for (FilePathModelClass fpmc : filepathList) {
                    if (fpmc.getPlayerView() != null) {
                        if (fpmc.getPlayerView().getPlayer() != null) {
                            fpmc.getPlayerView().getPlayer().release();
                            fpmc.getPlayerView().setPlayer(null);
                        }
                        fpmc.getDownloadImage().setVisibility(View.VISIBLE);
                        fpmc.getImage().setVisibility(View.VISIBLE);
                        fpmc.getVideoView().setVisibility(View.GONE);
                        fpmc.getPlayerView().setVisibility(View.GONE);
                    }
                }
                // The tag is the index set by imgPlay.setTag(i) below. It indexes this attachment
                // list, not the adapter position.
                final int position = Integer.parseInt(v.getTag().toString().trim());
                FilePathModelClass fpmc = filepathList.get(position);
                String filePath = fpmc.getFilePath();
                fpmc.getDownloadImage().setVisibility(View.GONE);
                fpmc.getImage().setVisibility(View.GONE);
                fpmc.getVideoView().setVisibility(View.GONE);
                fpmc.getPlayerView().setVisibility(View.VISIBLE);

                // A new ExoPlayer is built on every tap and plays straight from the remote URL.
                // Nothing is saved to the HandBook folder for videos.
                Player player = new ExoPlayer.Builder(mContext).build();
                if (filePath != null) {
                    player.setMediaItem(MediaItem.fromUri(Uri.parse(filePath)));
                    fpmc.getPlayerView().setPlayer(player);
                    player.prepare();
                    player.play();
                    // Playback stops at the end instead of looping.
                    player.setRepeatMode(Player.REPEAT_MODE_OFF);
                }
            }
        });
        // The image card, both download icons and the file card all go through downloadFiles. That
        // method opens the local copy if it exists and downloads it otherwise.
        cvImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFiles(v, filepathList);
            }
        });
        imgFileDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFiles(v, filepathList);
            }
        });
        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFiles(v, filepathList);
            }
        });

        cvFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFiles(v, filepathList);
            }
        });

        // Every handler above turns v.getTag() into the entry index with Integer.parseInt, so
        // these tags must be set on every clickable view.
        cvImages.setTag(i);
        imgFileDownload.setTag(i);
        imgDownload.setTag(i);
        cvFiles.setTag(i);
        imgPlay.setTag(i);
        videoView.setTag(i);
        cvVideos.setTag(i);

        // downloadFiles and showPdf build the same local path. They take the entry's file name and
        // append "." plus the extension only when the name has no dot, so notes with extension pdf
        // becomes notes.pdf.
        FilePathModelClass fpmc = filepathList.get(i);
        String filePath = fpmc.getFilePath();
        Filename filename = new Filename(filePath, '/', '.');
        String extension = filename.extension();
        String local_file = fpmc.getFileName();
        if (!local_file.contains(".")) {
            local_file = local_file + "." + extension;
        }
        // Whether this file exists is the only sign of "downloaded" used when drawing the card.
        File file = new File(Utility.getStorageDir(mContext) + "/MyClassBoard/HandBook/" + local_file);

        // Clears both image views and hides all three cards, so only the branch below decides what
        // is shown.
        img.setImageResource(android.R.color.transparent);
        imgFileIcon.setImageResource(android.R.color.transparent);


        cvFiles.setVisibility(View.GONE);
        cvImages.setVisibility(View.GONE);
        cvVideos.setVisibility(View.GONE);
        // Video extensions for this card are MP4, M4V, WMV, MOV, WEBM, MPG, MP2, MPEG, MPE, MPV,
        // OGG and MKV.
        if (extension.equalsIgnoreCase("MP4")
                || extension.equalsIgnoreCase("M4V")
                || extension.equalsIgnoreCase("WMV")
                || extension.equalsIgnoreCase("MOV")
                || extension.equalsIgnoreCase("WEBM")
                || extension.equalsIgnoreCase("MPG")
                || extension.equalsIgnoreCase("MP2")
                || extension.equalsIgnoreCase("MPEG")
                || extension.equalsIgnoreCase("MPE")
                || extension.equalsIgnoreCase("MPV")
                || extension.equalsIgnoreCase("OGG")
                || extension.equalsIgnoreCase("MKV")) {
            cvVideos.setVisibility(View.VISIBLE);
            // The play button and the thumbnail are stored as the entry's download image and
            // image. The play handler toggles exactly these when it stops another video.
            fpmc.setDownloadImage(imgPlay);
            fpmc.setImage(imgVideosIcon);
            fpmc.setVideoView(videoView);
            fpmc.setPlayerView(playerView);
            imgVideosIcon.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            playerView.setVisibility(View.GONE);
            imgPlay.setVisibility(View.VISIBLE);
            try {
                // Glide's frame option takes microseconds, so 5000000 shows the frame five seconds
                // into the video as the thumbnail.
                RequestOptions requestOptions = new RequestOptions().frame(5000000);

                Glide.with(mContext)
                        .load(filePath)
                        .apply(requestOptions)
                        .into(imgVideosIcon);

            } catch (Throwable t) {
                // An exception thrown while starting the load is only printed, and the card is
                // still returned.
                t.printStackTrace();
            }
            return view;
        } else if (extension.equalsIgnoreCase("png")
                || extension.equalsIgnoreCase("jpg")
                || extension.equalsIgnoreCase("jpeg")
                || extension.equalsIgnoreCase("heic")
                || extension.equalsIgnoreCase("heif")) {
            cvImages.setVisibility(View.VISIBLE);
            // Image cards register the image progress bar and download icon. downloadFiles swaps
            // these when a download starts, and DownloadFileAsync updates them.
            fpmc.setpBar(pbImg);
            fpmc.setDownloadImage(imgDownload);
            fpmc.setImage(img);
            // Even when a local copy exists, the preview loads from the remote filePath. The local
            // file only decides whether the download icon is hidden.
            if (file.exists()) {

                pbImg.setVisibility(View.GONE);
                imgDownload.setVisibility(View.GONE);
                Glide.with(mContext).load(filePath).into(img);
                return view;
            } else {
                pbImg.setVisibility(View.GONE);
                imgDownload.setVisibility(View.VISIBLE);

                // The listener shows the download icon again once the preview has loaded. Both
                // callbacks return false, so Glide still places the drawable or error into img
                // itself.
                Glide.with(mContext).load(filePath).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        imgDownload.setVisibility(View.VISIBLE);
                        return false;
                    }
                }).into(img);
                return view;

            }

        } else {
            cvFiles.setVisibility(View.VISIBLE);
            // File cards register the file progress bar and download icon, which downloadFiles and
            // DownloadFileAsync later update.
            fpmc.setpBar(pbFile);
            fpmc.setDownloadImage(imgFileDownload);
            fpmc.setImage(imgFileIcon);
            String displayFileName = fpmc.getDisplayFileName();
            // Falls back to the local file name, which may still contain %20 from URL
            // normalization, when the display name is null, empty or the text "null".
            if(displayFileName!=null&&displayFileName.length()>0&&!displayFileName.equalsIgnoreCase("null")) {
                txvFileName.setText(displayFileName);
            }else{
                txvFileName.setText(local_file);
            }
            // Downloaded files show a type icon as the view's background. Extensions not listed,
            // such as txt, leave the icon transparent.
            if (file.exists()) {
                pbFile.setVisibility(View.GONE);
                imgFileDownload.setVisibility(View.GONE);
                if (extension.equalsIgnoreCase("pdf")) {
                    imgFileIcon.setBackgroundResource(R.drawable.pdf);
                } else if (extension.equalsIgnoreCase("epub")) {
                    imgFileIcon.setBackgroundResource(R.drawable.epub);
                } else if (extension.equalsIgnoreCase("xls") ||
                        extension.equalsIgnoreCase("xlsx")) {
                    imgFileIcon.setBackgroundResource(R.drawable.excel);
                } else if (extension.equalsIgnoreCase("doc")
                        || extension.equalsIgnoreCase("docx")) {
                    imgFileIcon.setBackgroundResource(R.drawable.doc);
                } else if (extension.equalsIgnoreCase("ppt")
                        || extension.equalsIgnoreCase("pptx")) {
                    imgFileIcon.setBackgroundResource(R.drawable.ppt);
                } else if (extension.equalsIgnoreCase("AVI")
                        || extension.equalsIgnoreCase("M4P")
                        || extension.equalsIgnoreCase("FLV")
                        || extension.equalsIgnoreCase("3G2")) {
                    imgFileIcon.setBackgroundResource(R.drawable.video);
                }
                return view;

            } else {
                pbFile.setVisibility(View.GONE);
                imgFileDownload.setVisibility(View.VISIBLE);

                // Files not yet downloaded get the same type icon, decoded as a Bitmap and passed
                // through Constants.applyGaussianBlur before display. Unknown types decode
                // nothing, so backgroundIcon stays null and the icon stays transparent.
                Bitmap backgroundIcon = null;
                if (extension.equalsIgnoreCase("pdf")) {
                    backgroundIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.pdf);
                } else if (extension.equalsIgnoreCase("epub")) {
                    backgroundIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.epub);
                } else if (extension.equalsIgnoreCase("xls") ||
                        extension.equalsIgnoreCase("xlsx")) {
                    backgroundIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.excel);
                } else if (extension.equalsIgnoreCase("doc")
                        || extension.equalsIgnoreCase("docx")) {
                    backgroundIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.doc);
                } else if (extension.equalsIgnoreCase("ppt")
                        || extension.equalsIgnoreCase("pptx")) {
                    backgroundIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ppt);
                } else if (extension.equalsIgnoreCase("AVI")
                        || extension.equalsIgnoreCase("M4P")
                        || extension.equalsIgnoreCase("FLV")
                        || extension.equalsIgnoreCase("3G2")) {
                    backgroundIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.video);
                }
                if (backgroundIcon != null) {
                    backgroundIcon = Constants.applyGaussianBlur(backgroundIcon);
                    imgFileIcon.setImageBitmap(backgroundIcon);
                }

            }
        }
        return view;
    }

    /**
     * Handles a tap on an image card, a file card or a download icon; the tag on v gives the entry
     * index. If the local copy exists it is opened, EPUB through FolioReader and every other type
     * through showPdf. Otherwise, when a network is connected, the entry's download icon is replaced
     * by its progress bar and a DownloadFileAsync starts for that entry. displayListItem must
     * already have stored pBar and downloadImage on the entry.
     */
    public final void downloadFiles(View v, ArrayList<FilePathModelClass> filepathList) {
        int position = Integer.parseInt(v.getTag().toString().trim());
        FilePathModelClass fpmc = filepathList.get(position);
        String local_file = fpmc.getFileName();
        String filePath = fpmc.getFilePath();

        Filename filename = new Filename(filePath, '/', '.');
        String extension = filename.extension();

        if (!local_file.contains(".")) {
            local_file = local_file + "." + extension;
        }
        File file = new File(Utility.getStorageDir(mContext) + "/MyClassBoard/HandBook/" + local_file);
        if (file.exists()) {
            if (extension.equalsIgnoreCase("epub")) {
                FolioReader.get().openBook(file.getAbsolutePath());
            } else {
                showPdf(fpmc);
            }

        } else {
            ProgressBar pBar = fpmc.getpBar();
            ImageView imgV = fpmc.getDownloadImage();
            imgV.setVisibility(View.GONE);
            pBar.setVisibility(View.VISIBLE);
            // A download starts only when there is an active network that reports both available
            // and connected; otherwise a toast is shown.
            ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isAvailable() && connMgr.getActiveNetworkInfo().isConnected()) {
                // A new task object is created on each tap because an AsyncTask instance can be
                // executed only once.
                DownloadFileAsync downloadFileAsync = new DownloadFileAsync(fpmc);
                downloadFileAsync.execute();

            } else {
                pBar.setVisibility(View.GONE);
                imgV.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, "Check your Network Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies one entry's remote file into the HandBook folder on a background thread, then updates
     * that entry's card on the main thread. It reads the URL, file name, progress bar and image
     * view from fileModel, which displayListItem filled in.
     */
    public class DownloadFileAsync extends AsyncTask<String, String, String> {

        /**
         * The entry whose file is copied. It also supplies the views that onPostExecute updates.
         */
        public FilePathModelClass fileModel;

        public DownloadFileAsync(FilePathModelClass fileModel) {
            this.fileModel = fileModel;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... aurl) {
            int count;
            InputStream inputStream = null;
            OutputStream output = null;
            File saved = null;
            try {
                try {
                    String local_file = fileModel.getFileName();
                    String filePath = fileModel.getFilePath();
                    // The same local name that downloadFiles and showPdf look for.
                    if (!local_file.contains(".")) {
                        local_file = local_file + "." + new Filename(filePath, '/', '.').extension();
                    }
                    // The first connection is used only to read the content length. The bytes come
                    // from a second stream opened by url.openStream().
                    URL url = new URL(filePath);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    int lengthOfFile = connection.getContentLength();

                    // Creates the HandBook folder, with any missing parents, the first time a file
                    // is saved.
                    File dir = new File(Utility.getStorageDir(mContext) + "/MyClassBoard/HandBook/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    inputStream = new BufferedInputStream(url.openStream());


                    // The file is written under the entry's file name as stored, for example
                    // My%20Book.pdf, with the extension added as above when the name has no dot.
                    output = new FileOutputStream(saved = new File(dir + "/" + local_file));

                    // Copies in 1024-byte chunks. Progress is total * 100 / length, so 512 of 2048
                    // bytes gives 25, and the secondary progress is set 5 points ahead, here 30.
                    byte data[] = new byte[1024];

                    long total = 0;
                    ProgressBar pb = fileModel.getpBar();

                    while ((count = inputStream.read(data)) != -1) {
                        total += count;

                        int progress = (int) (total * 100 / lengthOfFile);

                        pb.setProgress(progress);
                        pb.setSecondaryProgress(progress + 5);

                        output.write(data, 0, count);

                    }
                    output.flush();
                    output.close();
                    inputStream.close();
                    return null;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Exceptions in the copy are printed by the catches above. The streams are closed and
            // the partial file is deleted, so it is not taken for a download, and the failure is
            // returned to onPostExecute.
            try {
                if (output != null) {
                    output.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (saved != null) {
                saved.delete();
            }
            return "failed";
        }

        @Override
        public void onProgressUpdate(String... strings) {

        }

        /**
         * Runs on the main thread after doInBackground. It hides the progress bar; after a failed
         * copy it shows the download icon again. Otherwise it marks the entry downloaded, then
         * clears the image before drawing the plain type icon, or reloads an image preview from
         * the remote URL with Glide. The download icon stays hidden, since downloadFiles hid it.
         */
        @Override
        public void onPostExecute(String failure) {

            fileModel.getpBar().setVisibility(View.GONE);
            if (failure != null) {
                fileModel.getDownloadImage().setVisibility(View.VISIBLE);
                return;
            }
            fileModel.setDownloaded(true);

            String filePath = fileModel.getFilePath();

            Filename filename = new Filename(filePath, '/', '.');
            String extension = filename.extension();
            if (filePath != null) {
                fileModel.getImage().setImageResource(android.R.color.transparent);
                // This is the unblurred drawable, set as the image rather than the background,
                // unlike the blurred icon shown before the download.
                if (extension.equalsIgnoreCase("pdf")) {
                    fileModel.getImage().setImageResource(R.drawable.pdf);
                } else if (extension.equalsIgnoreCase("epub")) {
                    fileModel.getImage().setImageResource(R.drawable.epub);
                } else if (extension.equalsIgnoreCase("xls") ||
                        extension.equalsIgnoreCase("xlsx")) {
                    fileModel.getImage().setImageResource(R.drawable.excel);
                } else if (extension.equalsIgnoreCase("doc")
                        || extension.equalsIgnoreCase("docx")) {
                    fileModel.getImage().setImageResource(R.drawable.doc);
                } else if (extension.equalsIgnoreCase("ppt")
                        || extension.equalsIgnoreCase("pptx")) {
                    fileModel.getImage().setImageResource(R.drawable.ppt);
                } else if (extension.equalsIgnoreCase("AVI")
                        || extension.equalsIgnoreCase("MP4")
                        || extension.equalsIgnoreCase("M4P")
                        || extension.equalsIgnoreCase("M4V")
                        || extension.equalsIgnoreCase("WMV")
                        || extension.equalsIgnoreCase("MOV")
                        || extension.equalsIgnoreCase("WEBM")
                        || extension.equalsIgnoreCase("MPG")
                        || extension.equalsIgnoreCase("MP2")
                        || extension.equalsIgnoreCase("MPEG")
                        || extension.equalsIgnoreCase("MPE")
                        || extension.equalsIgnoreCase("MPV")
                        || extension.equalsIgnoreCase("OGG")
                        || extension.equalsIgnoreCase("FLV")
                        || extension.equalsIgnoreCase("3G2")) {
                    fileModel.getImage().setImageResource(R.drawable.video);
                } else if (extension.equalsIgnoreCase("png")
                        || extension.equalsIgnoreCase("jpg")
                        || extension.equalsIgnoreCase("jpeg")
                        || extension.equalsIgnoreCase("heic")
                        || extension.equalsIgnoreCase("heif"))
                {
                    Glide.with(mContext).load(filePath).into(fileModel.getImage());

                }
            }

        }
    }

    public void showPdf(FilePathModelClass fpmc) {
        try {
            String filePath = fpmc.getFilePath();

            Filename filename = new Filename(filePath, '/', '.');
            String extension = filename.extension();
            String local_file = fpmc.getFileName();
            if (!local_file.contains(".")) {
                local_file = local_file + "." + extension;
            }
            File file = new File(Utility.getStorageDir(mContext) + "/MyClassBoard/HandBook/" + local_file);

            if (extension.equalsIgnoreCase("AVI")
                    || extension.equalsIgnoreCase("MP4")
                    || extension.equalsIgnoreCase("M4P")
                    || extension.equalsIgnoreCase("M4V")
                    || extension.equalsIgnoreCase("WMV")
                    || extension.equalsIgnoreCase("MOV")
                    || extension.equalsIgnoreCase("WEBM")
                    || extension.equalsIgnoreCase("MPG")
                    || extension.equalsIgnoreCase("MP2")
                    || extension.equalsIgnoreCase("MPEG")
                    || extension.equalsIgnoreCase("MPE")
                    || extension.equalsIgnoreCase("MPV")
                    || extension.equalsIgnoreCase("OGG")
                    || extension.equalsIgnoreCase("FLV")
                    || extension.equalsIgnoreCase("3G2")) {

                // The data here is the plain absolute path parsed as a Uri, not a content URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(file.getAbsolutePath()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse(file.getAbsolutePath()), "video/*");
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }

            } else {
                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String mimeType = myMime.getMimeTypeFromExtension(extension);

                // The authority is the package name plus ".fileprovider" and must match a provider
                // declared for the app. getUriForFile throws when the file lies outside that
                // provider's configured paths, and the outer catch turns this into a toast.
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
                mContext.grantUriPermission(mContext.getPackageName() + ".fileprovider", uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // Only read permission is granted to the receiving app through the intent.
                // NEW_TASK is set because mContext may not be an Activity.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, mimeType);
                try {
                    // startActivity throws when no app handles the data and MIME type; both toasts
                    // are then shown.
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(mContext, "No handler for this type of file./ No file has found", Toast.LENGTH_SHORT).show();
                    Toast.makeText(mContext, "Please download the file support App from Play store to view the file", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(mContext, "Please download the file support App from Play store to view the file./ No file has found", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Looks up the row's views once and owns the View Book link listener. That listener reads the
     * book model from the tag onBindViewHolder sets.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mCoverImage;
        public TextView mBookName;
        public TextView mBookLang;
        public TextView mDescription;
        public LinearLayout mListViewFilePath;

        public LinearLayout mVideoOrImgListView;

        public TextView mViewBook;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mCoverImage = itemView.findViewById(R.id.img);
            mBookName = itemView.findViewById(R.id.txv_book_name);
            mBookLang = itemView.findViewById(R.id.txv_book_language);
            mDescription = itemView.findViewById(R.id.txv_digital_descr);
            mListViewFilePath = itemView.findViewById(R.id.lst_attachments);
            mVideoOrImgListView = itemView.findViewById(R.id.lst_video_attachments);

            mViewBook = itemView.findViewById(R.id.txv_view_book);
            // Underlines the View Book text so it reads as a link.
            mViewBook.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            mViewBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DigitalDocumentModel digitalDocumentModel = (DigitalDocumentModel) view.getTag();
                    String webUrl = digitalDocumentModel.getWebUrl();
                    if(webUrl!=null&&webUrl.length()>0&&!webUrl.equalsIgnoreCase("null")) {
                        // URLs ending, in any case, with .png, .jpg, .jpeg, .gif, .heic or .heif
                        // open in WebViewActivity, with the book name as "Title" and the URL as
                        // "URL". Any other URL goes to whichever app handles ACTION_VIEW for it.
                        if(webUrl.toLowerCase().endsWith(".png") || webUrl.toLowerCase().endsWith(".jpg") || webUrl.toLowerCase().endsWith(".jpeg") || webUrl.toLowerCase().endsWith(".gif") || webUrl.toLowerCase().endsWith(".heic") || webUrl.toLowerCase().endsWith(".heif"))
                        {
                            Intent i = new Intent(mContext, WebViewActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.putExtra("Title",digitalDocumentModel.getBookName());
                            i.putExtra("URL",webUrl);
                            mContext.startActivity(i);
                        }else {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(i);

                        }
                    }else{
                        // A web URL that is null, empty or the text "null" counts as missing.
                        Toast.makeText(mContext, "No Docs Found!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
