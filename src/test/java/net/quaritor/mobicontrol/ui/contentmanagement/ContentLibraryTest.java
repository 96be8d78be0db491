package net.quaritor.mobicontrol.ui.contentmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.R;
import net.quaritor.mobicontrol.contentlibrary.ContentDownloadManager;
import net.quaritor.mobicontrol.contentlibrary.ContentFileHandler;
import net.quaritor.mobicontrol.contentlibrary.ContentInfoItem;
import net.quaritor.mobicontrol.contentlibrary.ContentLibraryService;
import net.quaritor.mobicontrol.contentlibrary.ContentStorage;
import net.quaritor.mobicontrol.contentlibrary.SortOrder;
import net.quaritor.mobicontrol.settings.MapSettingsStore;
import net.quaritor.mobicontrol.toggle.ToggleRouter;
import net.quaritor.mobicontrol.ui.SashText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentLibraryTest {

    private static final int FOLDER = 7;

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentStorage storage = new ContentStorage(new MapSettingsStore());
    private final ContentDownloadManager downloads = new ContentDownloadManager();
    private final ContentLibraryService service =
            new ContentLibraryService(storage, downloads, new ContentFileHandler(context, downloads));

    @Before
    public void setUp() {
        new ToggleRouter();
        storage.saveItem(file(1, 1, "Guide", 0, false));
        storage.saveItem(file(1, 2, "Guide", 0, false));
        storage.saveItem(file(2, 1, "Price list", FOLDER, false));
        storage.saveItem(new ContentInfoItem.Builder().setFolder(FOLDER, true).setTitle("Manuals").build());
    }

    private static ContentInfoItem file(final int id, final int version, final String title, final int folder,
                                        final boolean onDemand) {
        return new ContentInfoItem.Builder().setFile(id, version).setTitle(title).setFileName(title + ".pdf")
                .setFolder(folder, false).setSizes(100, 100).setOnDemand(onDemand).build();
    }

    @Test
    public void listShowsFoldersAndTheLatestVersionOfEachFile() {
        final List<ContentInfoItem> top = storage.getLibraryItems(ContentStorage.ROOT_FOLDER);
        final ContentLibraryAdapter adapter =
                new ContentLibraryAdapter(context, new ArrayList<>(top), downloads, storage, new SashText(context), null);
        final FrameLayout parent = new FrameLayout(context);

        assertEquals(2, adapter.getCount());
        final View guide = adapter.getView(0, null, parent);
        assertEquals("Guide", ((TextView) guide.findViewById(R.id.cm_file_name)).getText().toString());
        assertEquals(2, adapter.getItem(0).getVersion());
        final View manuals = adapter.getView(1, null, parent);
        assertEquals("Manuals", ((TextView) manuals.findViewById(R.id.cm_folder_name)).getText().toString());
        assertEquals(context.getResources().getQuantityString(R.plurals.cm_files_in_folder, 1, 1),
                ((TextView) manuals.findViewById(R.id.cm_folder_total_files)).getText().toString());

        assertEquals("Price list", storage.getLibraryItems(FOLDER).get(0).getTitle());
        storage.setSortFlag(SortOrder.SIZE.getID());
        assertEquals(SortOrder.SIZE, storage.getSortOrder());
    }

    @Test
    public void withTheNewLayoutAFolderRowHasAViewTypeTheListCanHold() {
        new ToggleRouter(() -> Set.of("MC-55736"));
        try {
            final ContentLibraryAdapter adapter = new ContentLibraryAdapter(context,
                    new ArrayList<>(storage.getLibraryItems(ContentStorage.ROOT_FOLDER)), downloads, storage,
                    new SashText(context), null);
            assertTrue(adapter.getItem(1).isFolder());
            assertTrue(adapter.getItemViewType(1) < adapter.getViewTypeCount());
        } finally {
            new ToggleRouter();
        }
    }

    @Test
    public void onlyOlderVersionsOfPushedFilesMayBeDeleted() {
        assertFalse(service.canDelete(storage.getItem(1, 2)));
        assertTrue(service.canDelete(storage.getItem(1, 1)));
        storage.saveItem(file(3, 1, "Leaflet", 0, true));
        assertTrue(service.canDelete(storage.getItem(3, 1)));

        service.deleteItem(storage.getItem(1, 1));
        assertNull(storage.getItem(1, 1));
        assertEquals(1, storage.getVersions(1).size());
    }
}
