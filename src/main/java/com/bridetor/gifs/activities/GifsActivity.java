/*
 * Shows a screen for browsing GIFs from the Giphy API in three tiers: a horizontal category row, a
 * horizontal subcategory row and a two-column GIF grid. onCreate sets up views, the API client,
 * ads and theming from the GifsConfig singleton, then starts a chain: loading categories selects
 * the first one, which loads its subcategories, which selects the first subcategory and searches
 * GIFs for it. A tap on a category or subcategory re-enters that chain at the matching step, and a
 * tap on a GIF opens a GifDialog after a permission request.
 */
package com.bridetor.gifs.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.gifs.GifsConfig;
import com.bridetor.gifs.R;
import com.bridetor.gifs.adapters.CategoryAdapter;
import com.bridetor.gifs.adapters.GifAdapter;
import com.bridetor.gifs.dialogs.GifDialog;
import com.bridetor.listeners.OnItemClickListener;
import com.giphy.sdk.core.models.Category;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.response.ListCategoryResponse;
import com.giphy.sdk.core.network.response.ListMediaResponse;
import com.toolkit.ads.AdsProvider;

import lib.core.permission.PermissionRequester;
import shared.core.util.Connectivity;

import java.util.List;

public class GifsActivity extends AppCompatActivity implements OnItemClickListener<Media> {

    public RecyclerView gifList;
    public RecyclerView subCategoryList;
    public RecyclerView categoryList;
    public GPHApiClient apiClient;
    public GifAdapter gifAdapter;
    public CategoryAdapter categoryAdapter;
    public CategoryAdapter subCategoryAdapter;

    public View rootView;

    /**
     * Opens this screen with a plain explicit intent; GifsConfig must already be set up, or
     * onCreate logs an error and finishes at once.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, GifsActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifs);

        subCategoryList = findViewById(R.id.rvSubCategory);
        categoryList = findViewById(R.id.rvCategory);
        gifList = findViewById(R.id.rvGifs);
        rootView = findViewById(R.id.root);

        ImageView giphyImage = findViewById(R.id.giphy_image);

        ImageView backArrow = findViewById(R.id.toolbarBackArrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Without a GifsConfig instance there is no API client, so the early return is required:
        // falling through would build the adapters and call loadCategories, which uses apiClient.
        GifsConfig config = GifsConfig.getInstance();
        if (config != null) {
            apiClient = new GPHApiClient(config.apiKey, config.session);

            AdsProvider adHelper = config.adHelper;
            if (adHelper != null) {
                adHelper.loadTop(this, findViewById(R.id.top));
                adHelper.loadBottom(this, findViewById(R.id.bottom));
            }

            // backgroundColor is used as a color resource id, so 0 means no override and the
            // layout's own background stays.
            if (config.backgroundColor != 0) {
                rootView.setBackgroundColor(ContextCompat.getColor(this, config.backgroundColor));
            }

            // alternativeIcons switches both the branding image and the back arrow to their second
            // drawable variants.
            giphyImage.setImageResource(config.alternativeIcons ? R.drawable.powered_by_gifs2 : R.drawable.powered_by_gifs);
            backArrow.setImageResource(config.alternativeIcons ? R.drawable.adm_gifs_back_arrow2 : R.drawable.adm_gifs_back_arrow);
        } else {
            Log.e("ADM", "init Gif module in Application class");
            finish();
            return;
        }

        gifList.setLayoutManager(new GridLayoutManager(this, 2));
        gifAdapter = new GifAdapter(this);
        gifAdapter.setOnItemClickListener(this);
        gifList.setAdapter(gifAdapter);

        subCategoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A subcategory tap goes straight to a search by that subcategory's name, while a category
        // tap below starts one level higher by loading subcategories.
        subCategoryAdapter = new CategoryAdapter(this, new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(Category category) {
                searchGifs(category.getName());
            }
        });
        subCategoryList.setAdapter(subCategoryAdapter);

        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new CategoryAdapter(this, new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(Category category) {
                loadSubCategories(category.getName());
            }
        });
        categoryList.setAdapter(categoryAdapter);

        loadCategories();
    }

    @Override
    public void onItemClick(final Media item, int index) {
        if (item == null) {
            return;
        }
        // Taps made while offline are dropped without any message.
        if (Connectivity.isOffline(this)) {
            return;
        }
        // Below API 33 the storage permissions are requested; from API 33 an empty array is
        // passed. Either way the dialog for the tapped item is opened from the runnable.
        PermissionRequester.request(this, Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? PERMISSIONS : new String[0], new Runnable() {
            @Override
            public void run() {
                new GifDialog(GifsActivity.this, item).show();
            }
        });
    }

    public final void loadCategories() {
        categoryAdapter.showLoading();
        apiClient.categoriesForGifs(null, null, null, new CompletionHandler<ListCategoryResponse>() {
            @Override
            public void onComplete(ListCategoryResponse response, Throwable e) {
                // The offline check comes before hideLoading, so a response that arrives while
                // offline leaves the category row in its loading state.
                if (Connectivity.isOffline(GifsActivity.this)) {
                    return;
                }
                categoryAdapter.hideLoading();
                // An error, a null response or an empty list each end quietly, with the loading
                // indicator hidden and any earlier data left as it was.
                if (e != null) {
                    return;
                }
                if (response == null) {
                    return;
                }
                List<Category> categories = response.getData();
                if (categories == null || categories.size() == 0) {
                    return;
                }
                categoryAdapter.setData(categories);
                // Selecting the first category automatically keeps the chain going, so the screen
                // opens with subcategories and GIFs already requested.
                loadSubCategories(categories.get(0).getName());
            }
        });
    }


    public final void loadSubCategories(final String categoryName) {

        // Category names are normalized before querying their subcategories
        String category = categoryName
                .replace("&", "-")
                .replace(" ", "");
        // Example: "Arts & Entertainment" becomes "Arts - Entertainment" and then
        // "Arts-Entertainment". That normalized form, not the display name, is what the category
        // row marks as selected and what the subcategory request uses. categoryName must not be
        // null.
        categoryAdapter.setSelectedCategory(category);

        subCategoryAdapter.showLoading();
        apiClient.subCategoriesForGifs(category, null, null, null, new CompletionHandler<ListCategoryResponse>() {
            @Override
            public void onComplete(ListCategoryResponse response, Throwable e) {
                if (Connectivity.isOffline(GifsActivity.this)) {
                    return;
                }
                subCategoryAdapter.hideLoading();
                if (e != null) {
                    return;
                }
                if (response == null) {
                    return;
                }
                List<Category> categories = response.getData();
                if (categories == null || categories.size() == 0) {
                    return;
                }
                subCategoryAdapter.setData(categories);
                // The first subcategory's name drives the search, and searchGifs marks it as
                // selected in the subcategory row.
                searchGifs(categories.get(0).getName());
            }
        });
    }

    public final void searchGifs(String query) {

        // The selection is set before the request is sent, so the row updates even if the search
        // later fails.
        subCategoryAdapter.setSelectedCategory(query);

        gifAdapter.showLoading();
        // Requests up to 100 GIFs with the g rating. Unlike the category loaders, this callback
        // has no offline check, so the grid's loading indicator is hidden on every callback.
        apiClient.search(query, MediaType.gif, 100, null, RatingType.g, null, new CompletionHandler<ListMediaResponse>() {
            @Override
            public void onComplete(ListMediaResponse result, Throwable e) {
                gifAdapter.hideLoading();
                if (e != null) {
                    return;
                }
                if (result == null) {
                    return;
                }
                List<Media> data = result.getData();
                // An empty result keeps the GIFs already shown instead of clearing the grid.
                if (data == null || data.size() == 0) {
                    return;
                }
                gifAdapter.setData(data);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item closes the screen; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Storage permissions requested before a GifDialog is opened, below Android 13 (which grants neither).
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

}
