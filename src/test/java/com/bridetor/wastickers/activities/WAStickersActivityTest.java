/*
 * Drives the sticker screen through Robolectric in two tests. The first test opens it twice from
 * the home screen: the emoji tile gives the emoji list, and the drawer's stickers item gives the
 * pack list. It checks that a tapped row hands its choice to WhatsApp by intent. The second test
 * starts the pack list directly and taps a pack's add button. It then reads that pack back, as
 * WhatsApp would, through the content provider named in the intent: its metadata row, its sticker
 * list and the first sticker's image bytes.
 */
package com.bridetor.wastickers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.selvaren.smartkitapp.R;
import com.selvaren.smartkitapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class WAStickersActivityTest {

    @Test
    public void showsBothListsAndHandsPickToWhatsApp() {
        // setup() runs the activity through create, start and resume, so its views and click
        // listeners exist before the tiles are tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.emoji_layout).performClick();
        // The emoji tile starts the screen through an intent that Robolectric only records, so the
        // screen is built by hand from that intent; its extras decide which list it shows.
        WAStickersActivity emojis = Robolectric.buildActivity(WAStickersActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView emojiList = emojis.findViewById(R.id.recyclerView);
        String[] allEmojis = emojis.getResources().getStringArray(R.array.screens_emojis);
        // Expects one row per entry of the emoji string array, so adding an entry to the array
        // adds a row.
        assertEquals(allEmojis.length, emojiList.getAdapter().getItemCount());
        TextView firstEmoji = (TextView) emojiList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(allEmojis[0], firstEmoji.getText().toString());
        // Tapping an emoji row starts a send intent instead of a new screen of this app.
        firstEmoji.performClick();
        Intent send = shadowOf(emojis).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The intent is bound to the WhatsApp package, so no chooser appears and only that app can
        // receive it.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(allEmojis[0], send.getStringExtra(Intent.EXTRA_TEXT));

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_fragment_stickers, 0);
        WAStickersActivity stickers = Robolectric.buildActivity(WAStickersActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView packList = stickers.findViewById(R.id.recyclerView);
        String[] packs = stickers.getResources().getStringArray(R.array.screens_sticker_packs);
        assertEquals(packs.length, packList.getAdapter().getItemCount());
        android.view.View second = packList.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(packs[1], ((TextView) second.findViewById(R.id.name)).getText().toString());
        // Tapping the add button on the second row starts WhatsApp's enable-sticker-pack action
        // for that pack.
        second.findViewById(R.id.add_to_wa).performClick();
        Intent add = shadowOf(stickers).getNextStartedActivity();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        // The pack id expected for position 1 is the string "1", so ids follow row positions.
        assertEquals("1", add.getStringExtra("sticker_pack_id"));
        assertEquals(packs[1], add.getStringExtra("sticker_pack_name"));
    }

    @Test
    public void whatsAppReadsTheAddedPackFromTheProvider() throws Exception {
        // Starts the pack list directly, with the extra the home screen would have set, and skips
        // the home screen.
        WAStickersActivity stickers = Robolectric.buildActivity(WAStickersActivity.class,
                new Intent().putExtra(WAStickersActivity.EXTRA_LIST, WAStickersActivity.LIST_STICKERS)).setup().get();
        RecyclerView packList = stickers.findViewById(R.id.recyclerView);
        packList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.add_to_wa).performClick();
        Intent add = shadowOf(stickers).getNextStartedActivity();
        String authority = add.getStringExtra("sticker_pack_authority");
        String id = add.getStringExtra("sticker_pack_id");
        // The authority passed to WhatsApp must name a content provider that this app declares, or
        // WhatsApp could not read the pack.
        assertNotNull(stickers.getPackageManager().resolveContentProvider(authority, 0));
        ContentResolver resolver = stickers.getContentResolver();
        Uri base = new Uri.Builder().scheme("content").authority(authority).build();

        // Queries metadata/<id>. Exactly one row is expected, and its tray icon file is tray.png.
        try (Cursor pack = resolver.query(base.buildUpon().appendPath("metadata").appendPath(id).build(), null, null, null, null)) {
            assertEquals(1, pack.getCount());
            pack.moveToFirst();
            assertEquals(id, pack.getString(pack.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals(add.getStringExtra("sticker_pack_name"), pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("tray.png", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        String file;
        // Queries stickers/<id>. Three stickers are expected, and the first one's file name is
        // kept so its bytes can be opened next.
        try (Cursor list = resolver.query(base.buildUpon().appendPath("stickers").appendPath(id).build(), null, null, null, null)) {
            assertEquals(3, list.getCount());
            list.moveToFirst();
            file = list.getString(list.getColumnIndexOrThrow("sticker_file_name"));
            assertEquals("🎉", list.getString(list.getColumnIndexOrThrow("sticker_emoji")));
        }
        byte[] bytes;
        try (InputStream in = resolver.openInputStream(base.buildUpon().appendPath("stickers_asset").appendPath(id).appendPath(file).build())) {
            bytes = in.readAllBytes();
        }
        // A 512x512 WebP under 100 KB: RIFF....WEBP, then the VP8L header's 14-bit width-1 and height-1.
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        assertEquals("WEBP", new String(bytes, 8, 4, "US-ASCII"));
        assertTrue(bytes.length < 100 * 1024);
        // Reads bytes 21..24 as a little-endian int. The low 14 bits hold width minus 1 and the
        // next 14 bits hold height minus 1, so 511 in each means 512.
        int size = (bytes[21] & 0xFF) | (bytes[22] & 0xFF) << 8 | (bytes[23] & 0xFF) << 16 | (bytes[24] & 0xFF) << 24;
        assertEquals(511, size & 0x3FFF);
        assertEquals(511, (size >> 14) & 0x3FFF);
    }
}
