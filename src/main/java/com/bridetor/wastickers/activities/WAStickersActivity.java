/*
 * Shows one of two lists, picked by the "list" extra: a five-column grid of emoji strings or a
 * one-column list of sticker pack names, each read from a string array resource. Row holders are
 * inner classes, so their click listeners call the activity's own methods. sendEmoji and addPack
 * each build an intent for the WhatsApp package and pass it to startWhatsApp, which turns a
 * missing handler into a short toast.
 */
package com.bridetor.wastickers.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.smartkitapp.R;
import com.toolkit.ads.AdsProvider;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.BaseHolder;

import java.util.Arrays;

/**
 * Two lists for WhatsApp: single emojis, sent to WhatsApp as text, and sticker packs, handed to
 * WhatsApp to add. WhatsApp does the sending and the adding.
 */
public class WAStickersActivity extends AppCompatActivity {

    public static final String EXTRA_LIST = "list";
    public static final String LIST_EMOJIS = "emojis";
    public static final String LIST_STICKERS = "stickers";
    public static final String WHATSAPP = "com.whatsapp";

    /**
     * Callers open the emoji list with this helper and the sticker list with startStickers, rather
     * than setting the extra themselves.
     */
    public static void startEmojis(Context context) {
        context.startActivity(new Intent(context, WAStickersActivity.class).putExtra(EXTRA_LIST, LIST_EMOJIS));
    }

    public static void startStickers(Context context) {
        context.startActivity(new Intent(context, WAStickersActivity.class).putExtra(EXTRA_LIST, LIST_STICKERS));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_activity_wastickers);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Banners load only when the Application implements AdsProvider; otherwise the top and
        // bottom views stay as the layout left them.
        if (getApplication() instanceof AdsProvider) {
            ((AdsProvider) getApplication()).loadTopBanner(this, findViewById(R.id.top));
            ((AdsProvider) getApplication()).loadBottomBanner(this, findViewById(R.id.bottom));
        }

        RecyclerView list = findViewById(R.id.recyclerView);
        // Any other value, including a missing extra, falls through to the sticker pack list.
        if (LIST_EMOJIS.equals(getIntent().getStringExtra(EXTRA_LIST))) {
            setTitle(R.string.screens_emojis);
            list.setLayoutManager(new GridLayoutManager(this, 5));
            list.setAdapter(new EmojiAdapter(this));
        } else {
            setTitle(R.string.screens_stickers);
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setAdapter(new PackAdapter(this));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the screen and reports the item as handled; every other item goes to the
        // superclass, whose answer is returned.
        if (item.getItemId() == android.R.id.home) finish();
        else return super.onOptionsItemSelected(item);
        return true;
    }

    public void sendEmoji(String emoji) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, emoji);
        // Limiting the intent to the WhatsApp package sends the text straight there instead of
        // offering other apps that accept plain text.
        intent.setPackage(WHATSAPP);
        startWhatsApp(intent);
    }

    /** Asks WhatsApp, by intent, to add the pack; WhatsApp reads it from the provider named here, StickerContentProvider. */
    public void addPack(int position, String name) {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        // The pack id is the row position as a string (the third row sends "2"), so ids follow the
        // order of the screens_sticker_packs array.
        intent.putExtra("sticker_pack_id", String.valueOf(position));
        // The authority is the package name plus a fixed suffix; for package "a.b" it is
        // "a.b.stickercontentprovider".
        intent.putExtra("sticker_pack_authority", getPackageName() + ".stickercontentprovider");
        intent.putExtra("sticker_pack_name", name);
        startWhatsApp(intent);
    }

    public void startWhatsApp(Intent intent) {
        // Without this catch, a device with no handler for the intent would raise
        // ActivityNotFoundException out of the click listener.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.screens_no_whatsapp, Toast.LENGTH_SHORT).show();
        }
    }

    public class EmojiAdapter extends BaseRecyclerAdapter<String, EmojiHolder> {

        public EmojiAdapter(Activity activity) {
            super(activity, R.layout.screens_row_emoji, Arrays.asList(activity.getResources().getStringArray(R.array.screens_emojis)));
        }

        @Override
        public EmojiHolder createHolder(View item) {
            return new EmojiHolder(item);
        }
    }

    public class EmojiHolder extends BaseHolder<String> {

        public EmojiHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Activity activity, String item, int position) {
            ((TextView) itemView.findViewById(R.id.text)).setText(item);
            // The listener is set again on each bind because holders are recycled, so it must
            // capture the emoji of the row now shown.
            itemView.setOnClickListener(v -> sendEmoji(item));
        }
    }

    public class PackAdapter extends BaseRecyclerAdapter<String, PackHolder> {

        public PackAdapter(Activity activity) {
            super(activity, R.layout.screens_row_sticker_pack, Arrays.asList(activity.getResources().getStringArray(R.array.screens_sticker_packs)));
        }

        @Override
        public PackHolder createHolder(View item) {
            return new PackHolder(item);
        }
    }

    public class PackHolder extends BaseHolder<String> {

        public PackHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Activity activity, String item, int position) {
            ((TextView) itemView.findViewById(R.id.name)).setText(item);
            ((TextView) itemView.findViewById(R.id.text)).setText(getResources().getStringArray(R.array.screens_sticker_pack_emojis)[position]);
            // A second array is read by the same position, so screens_sticker_pack_emojis needs at
            // least as many entries as screens_sticker_packs, or binding a later row throws
            // ArrayIndexOutOfBoundsException.
            itemView.findViewById(R.id.add_to_wa).setOnClickListener(v -> addPack(position, item));
        }
    }
}
