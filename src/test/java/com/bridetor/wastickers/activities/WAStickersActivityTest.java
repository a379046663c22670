package com.bridetor.wastickers.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.smartkitapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WAStickersActivityTest {

    @Test
    public void showsBothListsAndHandsPickToWhatsApp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        WAStickersActivity.startEmojis(host);
        WAStickersActivity emojis = Robolectric.buildActivity(WAStickersActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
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

        WAStickersActivity.startStickers(host);
        WAStickersActivity stickers = Robolectric.buildActivity(WAStickersActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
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
