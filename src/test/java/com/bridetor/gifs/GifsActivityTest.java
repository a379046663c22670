/*
 * Robolectric tests for the GIF screen against a GiphyTestServer on the loopback address, seeded
 * with two categories, their subcategories and three tagged GIFs. setUp points GifsConfig's
 * session at that server before building GifsActivity, then waits until two GIFs are loaded, so
 * each test starts on Food & Drink, Pizza, p1 and p2. tearDown stops the server. Loading completes
 * outside the main looper, so waitFor alternates sleeping with idling the main looper until a
 * condition holds.
 */
package com.bridetor.gifs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.gifs.activities.GifsActivity;
import com.bridetor.gifs.adapters.LoadingAdapter;
import com.bridetor.gifs.dialogs.GifDialog;
import com.giphy.sdk.core.models.Category;
import com.giphy.sdk.core.models.Media;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GifsActivityTest {

    private GiphyTestServer server;
    private GifsActivity activity;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the folders of the first test that shared; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        server = new GiphyTestServer();
        server.categories.put("Food & Drink", new String[]{"Pizza", "Soup"});
        server.categories.put("Animals", new String[]{"Cats", "Dogs"});
        server.gifs.put("p1", "Pizza");
        server.gifs.put("p2", "Pizza");
        server.gifs.put("c1", "Cats");
        // The app builds GifsConfig at start; the test points its server setting at the loopback server.
        GifsConfig.getInstance().session = new GifsConfig.ServerSession(server.url());
        activity = Robolectric.buildActivity(GifsActivity.class).setup().get();
        // Two GIFs means Pizza's search has answered. isLoading being false means the adapter has
        // also left its loading state.
        waitFor(() -> ids(activity.gifAdapter).size() == 2 && !activity.gifAdapter.isLoading());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void categoriesThenSubcategoriesThenGifsLoad() {
        assertEquals(List.of("Food & Drink", "Animals"), names(activity.categoryAdapter));
        // The first category is selected although the screen marks it by its normalized name.
        assertTrue(activity.categoryAdapter.isSelected(activity.categoryAdapter.items.get(0)));
        assertEquals(List.of("Pizza", "Soup"), names(activity.subCategoryAdapter));
        assertEquals(List.of("p1", "p2"), ids(activity.gifAdapter));
        // The subcategory request uses Food-Drink, the form GiphyTestServer matches after turning
        // & into - and dropping spaces.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/v1/gifs/categories/Food-Drink?")));

        // Clicking Animals loads Cats and Dogs, and the grid switches to the single GIF tagged
        // Cats.
        click(activity.categoryList, 1);
        waitFor(() -> ids(activity.gifAdapter).equals(List.of("c1")));
        assertEquals(List.of("Cats", "Dogs"), names(activity.subCategoryAdapter));
        assertTrue(activity.categoryAdapter.isSelected(activity.categoryAdapter.items.get(1)));
    }

    @Test
    public void searchWithNoResultsKeepsTheGrid() {
        // Soup has no tagged GIFs, so its search returns an empty list. The wait needs both that
        // request to reach the server and loading to end before the grid is checked.
        click(activity.subCategoryList, 1);
        waitFor(() -> !activity.gifAdapter.isLoading()
                && server.requests.stream().anyMatch(r -> r.startsWith("/v1/gifs/search?") && r.contains("q=Soup")));
        assertEquals(List.of("p1", "p2"), ids(activity.gifAdapter));
    }

    @Test
    public void openedGifIsSharedAndSaved() throws Exception {
        // The first GIF opens a GifDialog holding that media.
        click(activity.gifList, 0);
        GifDialog dialog = (GifDialog) ShadowDialog.getLatestDialog();
        assertEquals("p1", dialog.media.getId());

        dialog.findViewById(R.id.txt_share).performClick();
        // Sharing completes after a wait. The started intent carries the ACTION_SEND intent in
        // EXTRA_INTENT, with a stream Uri ending in p1.gif.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("p1.gif"));

        // Downloading writes p1.gif into the public Pictures folder with exactly the bytes the
        // server sent, then shows the gifs_saved toast.
        dialog.findViewById(R.id.txt_download).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.gifs_saved), ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "p1.gif");
        assertArrayEquals(GiphyTestServer.GIF, Files.readAllBytes(saved.toPath()));
    }

    /**
     * Measures and lays the list out at 1080 by 1920 so a view holder exists for the position,
     * then idles so work posted by the click runs.
     */
    private static void click(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 500 checks 10 ms apart, about five seconds, idling the main looper after each sleep so
     * results posted from other threads are delivered. The final assertTrue fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Both helpers read the adapter's items as they stand, without waiting for loading.
     */
    private static List<String> names(LoadingAdapter<Category> adapter) {
        List<String> names = new ArrayList<>();
        for (Category category : adapter.items) {
            names.add(category.getName());
        }
        return names;
    }

    private static List<String> ids(LoadingAdapter<Media> adapter) {
        List<String> ids = new ArrayList<>();
        for (Media media : adapter.items) {
            ids.add(media.getId());
        }
        return ids;
    }
}
