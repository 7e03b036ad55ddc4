/*
 * Exercises the file browser and report screens under Robolectric. The tests drive them with menu
 * clicks, taps, typing and back presses, then check the rows, titles, toasts, dialogs, intents and
 * requests that result. Activities are opened through Folders, which turns JSON into Folder
 * objects and reads the row labels. Downloads and reports go to small HTTP servers started inside
 * the tests on the loopback address, so the fetched bytes and the posted form bodies can be
 * checked.
 */
package com.syvora.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syvora.app.databinding.ActivityFileBrowserBinding;
import com.syvora.app.fragment.SettingsFragment;
import com.syvora.app.models.Folder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserActivityTest {

    @After
    public void close() {
        Folders.closeAll();
    }

    private static FileBrowserActivity openSample() throws Exception {
        return Folders.open(Folders.read(Folders.SAMPLE));
    }

    private static int itemCount(FileBrowserActivity activity) {
        // This counts the adapter's items, meaning the rows loaded so far, not only those on
        // screen.
        return activity.binding.rvFiles.getAdapter().getItemCount();
    }

    private static void tapRow(FileBrowserActivity activity, int position) {
        // Rows are read before clicking, as every check here does. getChildAt counts attached
        // views, so position matches the adapter position only while the list is scrolled to its
        // top.
        Folders.rows(activity);
        activity.binding.rvFiles.getChildAt(position).performClick();
    }

    @Test
    public void opensFolderFoldersFirstFiveAtATimeMoreAtTheEnd() throws Exception {
        FileBrowserActivity activity = openSample();
        assertEquals("Media tools", activity.getSupportActionBar().getTitle());
        // The sample holds 1 sub-folder and 7 files. The first page has five rows: the folder
        // first, then files in the folder's own order.
        assertEquals(List.of("Players/", "kappa.apk", "Alpha.apk", "delta.apk", "beta.apk"), Folders.rows(activity));

        // Five rows fit on screen, so a one-pixel scroll reaches the end and loads the last three,
        // giving 8.
        activity.binding.rvFiles.scrollBy(0, 1);
        Folders.rows(activity);
        assertEquals(8, itemCount(activity));
        // Recreating must not finish the screen, so the folder survives recreation.
        assertFalse(Folders.recreate().isFinishing());
    }

    @Test
    public void emptyFolderShowsEmptyDataAndMissingFolderClosesScreen() {
        // A folder with "files":[] shows the empty text and hides the list, and opening with no
        // folder at all finishes the screen.
        FileBrowserActivity activity = Folders.open(Folders.parse("{\"name\":\"Empty\",\"code\":\"E1\",\"files\":[]}"));
        assertEquals(View.VISIBLE, activity.binding.emptyData.getVisibility());
        assertEquals(View.GONE, activity.binding.rvFiles.getVisibility());

        assertTrue(Folders.open(null).isFinishing());
    }

    @Test
    public void searchFiltersAsYouTypeAndEmptyQueryResets() throws Exception {
        FileBrowserActivity activity = openSample();
        TextView query = activity.findViewById(R.id.search_src_text);
        // search_src_text is the SearchView's text field. Matching ignores case, so "TA" keeps
        // delta.apk, beta.apk and zeta.apk.
        query.setText("TA");
        assertEquals(List.of("delta.apk", "beta.apk", "zeta.apk"), Folders.rows(activity));

        query.setText("");
        // An empty query shows all 8 rows again, including those loaded by scrolling.
        assertEquals(8, itemCount(activity));

        // clearing the query keeps the sorted, paged list
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        query.setText("TA");
        query.setText("");
        // After a sort, typing and then clearing a query keeps the sorted order, with Alpha.apk
        // still first.
        assertEquals("Alpha.apk", Folders.rows(activity).get(0));
    }

    @Test
    public void sortSwitchesOrderAndTitleNamesTheNext() throws Exception {
        FileBrowserActivity activity = openSample();
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        // The A-Z order ignores case and does not put folders first. Alpha.apk leads, and Players/
        // falls between kappa.apk and zeta.apk, beyond the first five.
        assertEquals(List.of("Alpha.apk", "beta.apk", "delta.apk", "epsilon.apk", "gamma.apk"), Folders.rows(activity));
        // The menu title names the order the next click will give.
        assertEquals("Sort Z-A", activity.sortMenu.getTitle());

        shadowOf(activity).clickMenuItem(R.id.action_sort);
        // Z-A reverses the name order: zeta.apk, then Players/, because "p" sorts after "k" when
        // case is ignored.
        assertEquals(List.of("zeta.apk", "Players/", "kappa.apk", "gamma.apk", "epsilon.apk"), Folders.rows(activity));
        assertEquals("Sort A-Z", activity.sortMenu.getTitle());
    }

    /**
     * The h240dp qualifier gives a short screen, so only part of the list fits and loading more
     * depends on scrolling.
     */
    @Test
    @Config(qualifiers = "h240dp")
    public void sortStartsPagingAgainWhereTheListScrolls() throws Exception {
        FileBrowserActivity activity = openSample();
        // Scrolling 1000 pixels reaches the end and loads all 8 rows.
        activity.binding.rvFiles.scrollBy(0, 1000);
        Folders.rows(activity);
        assertEquals(8, itemCount(activity));

        // The main looper first runs the work queued for the next 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        activity.binding.rvFiles.scrollBy(0, -1000);
        activity.binding.rvFiles.scrollBy(0, 1000);
        Folders.rows(activity);
        // After the sort, scrolling up and then back to the end must still give 8 rows, not a
        // second copy of the loaded pages.
        assertEquals(8, itemCount(activity));
    }

    @Test
    public void backLeavesSubFolderFirstThenClosesScreen() throws Exception {
        FileBrowserActivity activity = openSample();
        // Row 0 is Players/, whose two files are then shown.
        tapRow(activity, 0);
        assertEquals(List.of("vplayer.apk", "aplayer.apk"), Folders.rows(activity));

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Back returns to the parent list with the folder first again.
        assertEquals("Players/", Folders.rows(activity).get(0));

        activity.onBackPressed();
        // At the folder's top level, back finishes the screen.
        assertTrue(activity.isFinishing());

        // a page loaded while a sub-folder is shown goes to the folder's own list
        String json = "{\"name\":\"Many\",\"code\":\"M1\",\"files\":[{\"name\":\"Sub\",\"files\":[{\"name\":\"s.apk\"}]}";
        // Builds 1 sub-folder plus f1.apk to f13.apk: 14 entries, more than one page of five.
        for (int i = 1; i < 14; i++) {
            json += ",{\"name\":\"f" + i + ".apk\"}";
        }
        FileBrowserActivity many = Folders.open(Folders.parse(json + "]}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tapRow(many, 0);
        assertEquals(List.of("s.apk"), Folders.rows(many));
        many.onBackPressed();
        // After going back, all 14 entries (1 sub-folder and 13 files) are in the top list.
        assertEquals(14, itemCount(many));
    }

    @Test
    public void favouriteIsKeptWhenReopenedAndRemovedAgainButHiddenForSubFolder() throws Exception {
        Folder folder = Folders.read(Folders.SAMPLE);
        FileBrowserActivity activity = Folders.open(folder);
        shadowOf(activity).clickMenuItem(R.id.action_favourite);
        assertEquals("Added to favourite", ShadowToast.getTextOfLatestToast());

        FileBrowserActivity reopened = Folders.open(folder);
        // Reopening the same folder finds the stored favourite by its code, so the menu offers
        // removal.
        assertEquals("Remove from favourite", reopened.favMenu.getTitle());
        shadowOf(reopened).clickMenuItem(R.id.action_favourite);
        assertEquals("Removed from favourite", ShadowToast.getTextOfLatestToast());
        // A third opening finds no row for the code.
        assertFalse(Folders.open(folder).isFavouriteCode);

        // A folder marked as a sub-folder has its favourite item hidden.
        FileBrowserActivity sub = Folders.open(Folders.parse("{\"name\":\"Sub\",\"code\":\"S1\",\"subFolder\":true}"));
        assertFalse(sub.favMenu.isVisible());
    }

    @Test
    public void folderInfoShowsDetails() throws Exception {
        FileBrowserActivity activity = openSample();
        shadowOf(activity).clickMenuItem(R.id.action_folder_info);
        Folders.rows(activity);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // Only direct entries are counted. Players/ counts as one sub-folder and its two files are
        // not part of the 7.
        assertEquals("Code: MT2048\nVerified user: yes\nFiles: 7\nSub-folders: 1", message.getText().toString());
    }

    @Test
    public void tappedFileIsDownloadedThenInstalledOrOffered() throws Exception {
        // Port 0 lets the system choose a free port. The handler echoes the request path as the
        // body, so a saved file's content shows which URL was fetched.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://localhost:" + server.getAddress().getPort();
        FileBrowserActivity activity = Folders.open(Folders.parse("{\"name\":\"Apps\",\"code\":\"AP1\",\"files\":["
                + "{\"name\":\"one.apk\",\"url\":\"" + url + "/one.apk\"},{\"name\":\"two.apk\",\"url\":\"" + url + "/two.apk\"}]}"));
        Application app = RuntimeEnvironment.getApplication();
        try {
            tapRow(activity, 0);
            // Auto-install defaults to true, so a finished download starts the installer at once.
            // The lambda gives null until an activity has been started.
            Intent install = Folders.waitFor(() -> shadowOf(app).getNextStartedActivity());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // AP1 is the folder code, so the file sits at filesDir/AP1/one.apk behind the app's
            // FileProvider.
            assertEquals("content://com.syvora.app.provider/files/AP1/one.apk", install.getData().toString());
            // The content "/one.apk" shows that one.apk's own URL was fetched and saved under the
            // folder code's directory.
            assertEquals("/one.apk", Files.readString(new File(app.getFilesDir(), "AP1/one.apk").toPath()));

            // commit writes synchronously, so the next download already sees auto-install turned
            // off.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SettingsFragment.AUTO_INSTALL, false).commit();
            tapRow(activity, 1);
            TextView snackbar = Folders.waitFor(() -> activity.findViewById(R.id.snackbar_text));
            assertEquals("two.apk downloaded", snackbar.getText().toString());
            // With auto-install off, a snackbar offers the install instead and no installer
            // activity is started.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }

    /**
     * The television qualifier sets the device type to TV, which selects the layout holding the
     * header, the labelled menu and the search bar.
     */
    @Test
    @Config(qualifiers = "television")
    public void tvFaceShowsHeaderMenuLabelsOnFocusAndSearchBar() throws Exception {
        FileBrowserActivity activity = openSample();
        ActivityFileBrowserBinding binding = activity.binding;
        assertEquals("Media tools", binding.folderName.getText().toString());
        assertEquals("MT2048", binding.folderCode.getText().toString());
        // Index 0 of the compound drawables is the one on the left or start side.
        assertNotNull(binding.folderCode.getCompoundDrawables()[0]);
        assertNotNull(binding.folderIcon.getDrawable());

        TextView sort = activity.findViewById(R.id.action_sort);
        sort.requestFocus();
        // A focused menu label shows its text and has a focus background.
        assertEquals("Sort A-Z", sort.getText().toString());
        assertNotNull(sort.getBackground());
        binding.searchBar.requestFocus();
        shadowOf(activity).setCurrentFocus(binding.searchBar);
        // When focus moves to the search bar, the label's text is cleared and its background
        // removed.
        assertEquals("", sort.getText().toString());
        assertNull(sort.getBackground());

        binding.searchBar.setText("ta");
        // The clear button appears once the search bar holds text.
        assertEquals(View.VISIBLE, binding.btnClear.getVisibility());
        // The search action applies the filter. "ta" gives the same three matches as "TA" because
        // case is ignored.
        binding.searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("delta.apk", "beta.apk", "zeta.apk"), Folders.rows(activity));

        binding.btnClear.performClick();
        // Clearing empties the bar, hides the button while keeping its space (INVISIBLE), and
        // shows all 8 rows again.
        assertEquals(View.INVISIBLE, binding.btnClear.getVisibility());
        assertEquals(8, itemCount(activity));

        // clearing keeps the sorted, paged list
        sort.performClick();
        binding.searchBar.setText("ta");
        binding.searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        binding.btnClear.performClick();
        // The sorted order is kept after a search is cleared, so Alpha.apk stays first.
        assertEquals("Alpha.apk", Folders.rows(activity).get(0));

        // an empty folder has no list to filter
        FileBrowserActivity empty = Folders.open(Folders.parse("{\"name\":\"Empty\",\"code\":\"E1\",\"files\":[]}"));
        shadowOf(empty).setCurrentFocus(empty.binding.searchBar);
        empty.binding.searchBar.setText("ta");
        empty.binding.searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching an empty folder leaves the empty text showing.
        assertEquals(View.VISIBLE, empty.binding.emptyData.getVisibility());
    }

    @Test
    public void reportItemOpensReportScreenWhichSendsReasonToServer() throws Exception {
        FileBrowserActivity browser = openSample();
        shadowOf(browser).clickMenuItem(R.id.action_report);
        // The report item starts ReportActivity, and this same intent, carrying the folder's code
        // and pin, starts both report screens below.
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());

        // the app's server_url points at this port on this machine
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
        // The handler runs on the server's own thread while the test thread reads the list, so a
        // CopyOnWriteArrayList is used to make each added body visible.
        List<String> received = new CopyOnWriteArrayList<>();
        server.createContext("/report", exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes()));
            // A length of -1 sends no body. The 200 status is what sendReport counts as success.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            ReportActivity empty = Folders.start(ReportActivity.class, intent);
            empty.findViewById(R.id.btn_send).performClick();
            // An empty reason only sets an error on the field, and no request reaches the server.
            assertNotNull(((EditText) empty.findViewById(R.id.report_reason)).getError());

            ReportActivity report = Folders.start(ReportActivity.class, intent);
            assertEquals("MT2048", ((TextView) report.findViewById(R.id.report_code)).getText().toString());
            ((EditText) report.findViewById(R.id.report_reason)).setText("Broken files");
            report.findViewById(R.id.btn_send).performClick();
            // The screen finishes only after the server answers 200. The lambda gives null until
            // then.
            Folders.waitFor(() -> report.isFinishing() ? true : null);
            // Exactly one request arrives, and the space in "Broken files" is form-encoded as "+".
            assertEquals(List.of("code=MT2048&pin=&reason=Broken+files"), received);
        } finally {
            server.stop(0);
        }
    }
}
