package com.bridetor.wastickers.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.selvaren.smartkitapp.R;
import com.selvaren.smartkitapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WAStickersActivityTest {

    @Test
    public void showsBothListsAndHandsPickToWhatsApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.emoji_layout).performClick();
        WAStickersActivity emojis = Robolectric.buildActivity(WAStickersActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView emojiList = emojis.findViewById(R.id.recyclerView);
        String[] allEmojis = emojis.getResources().getStringArray(R.array.screens_emojis);
        assertEquals(allEmojis.length, emojiList.getAdapter().getItemCount());
        TextView firstEmoji = (TextView) emojiList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(allEmojis[0], firstEmoji.getText().toString());
        firstEmoji.performClick();
        Intent send = shadowOf(emojis).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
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
        second.findViewById(R.id.add_to_wa).performClick();
        Intent add = shadowOf(stickers).getNextStartedActivity();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("1", add.getStringExtra("sticker_pack_id"));
        assertEquals(packs[1], add.getStringExtra("sticker_pack_name"));
    }
}
