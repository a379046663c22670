/*
 * Answers read-only requests by URI kind. onCreate builds the UriMatcher under an authority
 * derived from the package name, and query, openAssetFile and getType all switch on its match
 * codes. Pack rows are built fresh on each query from the screens_sticker_packs array. Sticker
 * rows come from a listing of the pack's asset folder, paired with code points of the matching
 * emoji string. packIndex guards both the sticker listing and file opening, so only a decimal
 * index below the pack count reaches the asset manager, and insert, delete and update all throw.
 */
package com.bridetor.wastickers.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.selvaren.smartkitapp.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * The sticker packs that WhatsApp reads after WAStickersActivity.addPack, by WhatsApp's sticker-pack
 * contract: metadata (all packs), metadata/ID (one pack), stickers/ID (its stickers) and
 * stickers_asset/ID/FILE (a sticker or the tray icon). A pack's id is its index in
 * screens_sticker_packs; its files are the assets under stickers/ID, its stickers the .webp ones,
 * each with the pack's emoji of the same place.
 */
public class StickerContentProvider extends ContentProvider {

    public static final String METADATA = "metadata";
    public static final String STICKERS = "stickers";
    public static final String STICKERS_ASSET = "stickers_asset";
    public static final String TRAY = "tray.png";
    public static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy",
            "sticker_pack_license_agreement", "image_data_version", "whatsapp_will_not_cache_stickers",
            "animated_sticker_pack"};
    public static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji", "sticker_accessibility_text"};
    public static final int PACKS = 1;
    public static final int PACK = 2;
    public static final int PACK_STICKERS = 3;
    public static final int ASSET = 4;

    public String authority;
    public UriMatcher matcher;

    @Override
    public boolean onCreate() {
        // The matcher and getType both build on this authority, so query, openAssetFile and
        // getType depend on onCreate having run first, which the system does before dispatching
        // calls to a provider.
        authority = getContext().getPackageName() + ".stickercontentprovider";
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, METADATA, PACKS);
        matcher.addURI(authority, METADATA + "/*", PACK);
        matcher.addURI(authority, STICKERS + "/*", PACK_STICKERS);
        // Each star takes exactly one segment, so a match guarantees three path segments: the
        // prefix, the pack id and the file name, which openAssetFile reads as segments 1 and 2.
        matcher.addURI(authority, STICKERS_ASSET + "/*/*", ASSET);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] packs = getContext().getResources().getStringArray(R.array.screens_sticker_packs);
        int match = matcher.match(uri);
        if (match == PACKS || match == PACK) {
            MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
            // For a PACK request with an unknown id, only is -1 and no index equals it, so the
            // result is an empty cursor rather than an error.
            int only = match == PACK ? packIndex(uri.getLastPathSegment(), packs.length) : -1;
            for (int i = 0; i < packs.length; i++) {
                if (match == PACKS || i == only) {
                    // Values follow PACK_COLUMNS in order: the identifier is the index as text,
                    // the publisher is the app name, the icon is tray.png (fetched later through
                    // stickers_asset/ID/tray.png), the links are empty, image_data_version is "1"
                    // and both flags are 0.
                    cursor.addRow(new Object[]{String.valueOf(i), packs[i], getContext().getString(R.string.app_name),
                            TRAY, "", "", "", "", "", "", "1", 0, 0});
                }
            }
            return cursor;
        }
        // Everything else, ASSET URIs included, is rejected here; files are served only through
        // openAssetFile.
        if (match != PACK_STICKERS) throw new IllegalArgumentException("Unknown URI: " + uri);
        MatrixCursor cursor = new MatrixCursor(STICKER_COLUMNS);
        int pack = packIndex(uri.getLastPathSegment(), packs.length);
        // An identifier that is not a valid index yields an empty sticker list instead of an
        // exception.
        if (pack < 0) return cursor;
        // The emoji array needs an entry at every pack index, or this lookup throws
        // ArrayIndexOutOfBoundsException.
        String emojis = getContext().getResources().getStringArray(R.array.screens_sticker_pack_emojis)[pack];
        try {
            // Files come in the order the asset listing returns them; tray.png and any other
            // non-.webp file are skipped and take no emoji.
            for (String file : getContext().getAssets().list(STICKERS + "/" + pack)) {
                if (!file.endsWith(".webp")) continue;
                // getCount() is the number of stickers already added, so the n-th .webp file takes
                // the n-th code point. Working in code points keeps a two-char emoji whole: for
                // "😀😎", the second sticker gets at = 2 and substring(2, 4). The string needs at
                // least one code point per .webp file, or offsetByCodePoints throws
                // IndexOutOfBoundsException.
                int at = emojis.offsetByCodePoints(0, cursor.getCount());
                // The accessibility text is the file name without its extension, so "cat.webp"
                // gives "cat".
                cursor.addRow(new Object[]{file, emojis.substring(at, emojis.offsetByCodePoints(at, 1)),
                        file.substring(0, file.length() - ".webp".length())});
            }
        } catch (IOException e) {
            // A failed asset listing reaches the caller as an unchecked exception, not an empty
            // cursor.
            throw new IllegalStateException(e);
        }
        return cursor;
    }

    /** The pack's index for its identifier, or -1. */
    public static int packIndex(String identifier, int count) {
        // Matching is by exact decimal text, so with count 3, "2" gives 2, while "3", "02" and
        // null all give -1.
        for (int i = 0; i < count; i++) {
            if (String.valueOf(i).equals(identifier)) return i;
        }
        return -1;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> path = uri.getPathSegments();
        int count = getContext().getResources().getStringArray(R.array.screens_sticker_packs).length;
        // The || short-circuits, so path.get(1) is only read once the match has guaranteed three
        // segments; any URI that is not an ASSET URI, or that names an unknown pack, is reported
        // as not found.
        if (matcher.match(uri) != ASSET || packIndex(path.get(1), count) < 0) throw new FileNotFoundException(uri.toString());
        try {
            // Any file in the pack's folder can be opened, including tray.png; an IOException from
            // openFd, for example for a missing file, is rethrown as FileNotFoundException.
            return getContext().getAssets().openFd(STICKERS + "/" + path.get(1) + "/" + path.get(2));
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (matcher.match(uri)) {
            case PACKS:
                return "vnd.android.cursor.dir/vnd." + authority + "." + METADATA;
            case PACK:
                return "vnd.android.cursor.item/vnd." + authority + "." + METADATA;
            case PACK_STICKERS:
                return "vnd.android.cursor.dir/vnd." + authority + "." + STICKERS;
            case ASSET:
                // The type is chosen only by the extension: "tray.png" gives image/png, and every
                // other name gives image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
