/*
 * Exercises the digital library screen that NavigationActivity shows for "digitallibrary", plus
 * one other destination. setUp launches it against the signed-in school stub and waits for the
 * RecyclerView adapter. book() then creates and binds a ViewHolder directly, so each call returns
 * a freshly bound row. Tests cover row text and the nested file and media lists, downloads into
 * the HandBook folder under the app's external files directory and opening them, attachments left
 * out or failing to download, video playback, the view-book button, and the blur helper in
 * Constants.
 */
package com.dalbenia.rahul.activity;

import static com.dalbenia.rahul.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenia.rahul.R;
import com.dalbenia.rahul.adapter.DigitalLibraryAdapter;
import com.dalbenia.rahul.model.DigitalDocumentFileModel;
import com.dalbenia.rahul.utils.Constants;
import com.folioreader.FolioReader;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    @Rule
    public final TestRule school = signedInSchool();
    DigitalLibraryAdapter adapter;
    NavigationActivity activity;

    @Before
    public void setUp() {
        Intent intent = new Intent(app(), NavigationActivity.class).putExtra("ToActivity", "digitallibrary").putExtra("MenuTitle", "Digital Library");
        activity = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        waitFor(() -> activity.mDigitalLibrary.getAdapter() != null);
        adapter = (DigitalLibraryAdapter) activity.mDigitalLibrary.getAdapter();
    }

    /**
     * Binding through the adapter avoids RecyclerView layout, and a new holder each call means
     * clicks on an earlier row do not carry over.
     */
    DigitalLibraryAdapter.ViewHolder book(int position) {
        DigitalLibraryAdapter.ViewHolder holder = adapter.onCreateViewHolder(activity.mDigitalLibrary, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /**
     * The HandBook path where downloads are saved, so tests can check the file on disk as well as
     * the UI.
     */
    File handBook(String name) {
        return new File(app().getExternalFilesDir(null), "MyClassBoard/HandBook/" + name);
    }

    @Test
    public void listsTheClasssBooksWithMediaAndFiles() {
        assertEquals("Digital Library", activity.getTitle().toString());
        assertEquals(3, adapter.getItemCount());
        DigitalLibraryAdapter.ViewHolder science = book(0);
        assertEquals("Science Grade 5", science.mBookName.getText().toString());
        assertEquals("English", science.mBookLang.getText().toString());
        assertEquals("Textbook with worksheets.", science.mDescription.getText().toString());
        // The first book has two file rows and one video-or-image row.
        assertEquals(2, science.mListViewFilePath.getChildCount());
        assertEquals(1, science.mVideoOrImgListView.getChildCount());
        assertEquals("Science Notes", ((TextView) science.mListViewFilePath.getChildAt(0).findViewById(R.id.txv_file_name)).getText().toString());
        assertEquals(View.GONE, book(2).mListViewFilePath.getVisibility());
    }

    @Test
    public void fileDownloadsIntoHandBookAndOpens() {
        View pdf = book(0).mListViewFilePath.getChildAt(0);
        ImageView icon = pdf.findViewById(R.id.img_file_icon);
        // Before the download the icon is a plain bitmap; once the file exists it must switch to
        // the R.drawable.pdf resource.
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.img_file_download).getVisibility());

        pdf.findViewById(R.id.img_file_download).performClick();
        waitFor(() -> pdf.findViewById(R.id.pb_file).getVisibility() == View.GONE);
        // The saved name keeps the URL's percent-encoding: the file on disk is literally
        // "science%20notes.pdf".
        assertTrue(handBook("science%20notes.pdf").length() > 0);
        assertEquals(R.drawable.pdf, shadowOf(icon.getDrawable()).getCreatedFromResId());

        pdf.findViewById(R.id.cv_files).performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The content URI escapes the literal '%' in that file name as %25, so "%20" becomes
        // "%2520".
        assertEquals("content://com.dalbenia.rahul.fileprovider/handbook/science%2520notes.pdf", open.getDataString());

        View epub = book(0).mListViewFilePath.getChildAt(1);
        epub.findViewById(R.id.img_file_download).performClick();
        // Comparing against the stub's source file length, as well as the progress bar, makes sure
        // the EPUB is fully written before it is opened.
        waitFor(() -> handBook("stories.epub").length() == new File("stubs/data/files/stories.epub").length()
                && epub.findViewById(R.id.pb_file).getVisibility() == View.GONE);
        epub.findViewById(R.id.cv_files).performClick();
        // EPUBs open in FolioReader rather than through an intent, and openedBook records the path
        // it was given.
        assertEquals(handBook("stories.epub").getAbsolutePath(), FolioReader.get().openedBook);
    }

    @Test
    public void attachmentsWithoutAPathADotOrAServedFile() {
        // Adding to the adapter's own list lets one test bind made-up attachments without another
        // server response.
        ArrayList<DigitalDocumentFileModel> attachments = adapter.mDigitalLibraryList.get(2).getAttachments();
        for (String json : new String[]{"{fileName: 'Not uploaded'}", "{filePath: 'http://127.0.0.1:8089/files/timetable', fileName: 'Time Table'}",
                "{filePath: 'http://127.0.0.1:8089/files/missing.pdf', fileName: 'Missing'}"}) {
            // Gson parses leniently by default, so the unquoted keys and single-quoted strings are
            // accepted.
            attachments.add(new Gson().fromJson(json, DigitalDocumentFileModel.class));
        }
        ViewGroup files = book(2).mListViewFilePath;
        // Of the three added, only the one with no filePath is left out: child 0 is the timetable
        // and child 1 the missing file.
        assertEquals(2, files.getChildCount());

        View timetable = files.getChildAt(0);
        timetable.findViewById(R.id.img_file_download).performClick();
        waitFor(() -> timetable.findViewById(R.id.pb_file).getVisibility() == View.GONE);
        // A URL with no extension is still saved, with a trailing dot: "timetable.".
        assertTrue(handBook("timetable.").exists());
        timetable.findViewById(R.id.cv_files).performClick();
        // Opening the extension-less file must not leave the progress bar showing.
        assertEquals(View.GONE, timetable.findViewById(R.id.pb_file).getVisibility());

        View missing = files.getChildAt(1);
        missing.findViewById(R.id.img_file_download).performClick();
        waitFor(() -> missing.findViewById(R.id.pb_file).getVisibility() == View.GONE);
        // missing.pdf is not served, so the failed download brings the download button back and
        // writes no file.
        assertEquals(View.VISIBLE, missing.findViewById(R.id.img_file_download).getVisibility());
        assertFalse(handBook("missing.pdf").exists());
    }

    @Test
    public void playButtonGivesThePlayerViewAPlayer() {
        View video = book(0).mVideoOrImgListView.getChildAt(0);
        PlayerView player = video.findViewById(R.id.exoplayer);
        // The player view starts hidden. Pressing play gives it a player, shows it and hides the
        // play button.
        assertEquals(View.GONE, player.getVisibility());
        video.findViewById(R.id.img_play).performClick();
        assertNotNull(player.getPlayer());
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.img_play).getVisibility());
        // Releases the player the click created.
        player.getPlayer().release();
    }

    @Test
    public void viewBookOpensImagesInAppOtherPagesOutsideAndWarnsWithoutOne() {
        // The first book's link is an image, opened in WebViewActivity with the book name as
        // title. The second is a page sent out with ACTION_VIEW. The third has no link, so it gets
        // a toast and no intent.
        book(0).mViewBook.performClick();
        Intent image = nextStarted();
        assertEquals(WebViewActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("Science Grade 5", image.getStringExtra("Title"));
        assertEquals("http://127.0.0.1:8089/files/annual-day.png", image.getStringExtra("URL"));
        book(1).mViewBook.performClick();
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://books.example/hindi-reader", page.getDataString());
        book(2).mViewBook.performClick();
        assertEquals("No Docs Found!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void blurMixesNeighbouringPixels() {
        // An 8×1 bitmap with x 0–3 black and x 4–7 white gives a sharp edge between pixels 3 and
        // 4.
        Bitmap halves = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 8; x++) {
            halves.setPixel(x, 0, x < 4 ? Color.BLACK : Color.WHITE);
        }
        Bitmap blurred = Constants.applyGaussianBlur(halves);
        // Pixel 0 is far from the edge and stays pure black. Pixel 3 borders white, so its red
        // channel must be mixed (above 0) but still under 128.
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));
        int edge = Color.red(blurred.getPixel(3, 0));
        assertTrue(edge > 0 && edge < 128);
        // The input bitmap is unchanged, so the blur writes its result into another bitmap.
        assertEquals(Color.BLACK, halves.getPixel(3, 0));
    }

    @Test
    public void otherScreensOpenTitledAlone() {
        // Any other destination still takes its title from MenuTitle, but no library list is
        // created and the content view stays empty.
        Intent intent = new Intent(app(), NavigationActivity.class).putExtra("ToActivity", "classdiary").putExtra("MenuTitle", "Class Diary");
        NavigationActivity other = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        assertEquals("Class Diary", other.getTitle().toString());
        assertNull(other.mDigitalLibrary);
        assertEquals(0, ((ViewGroup) other.findViewById(android.R.id.content)).getChildCount());
    }
}
