/*
 * Lists categories by name and marks one as selected. The selected category is kept in normalized
 * form and compared with each category's normalized name, so a display name and its dashed form
 * match the same row. A tap hands the category to the listener.
 */
package com.bridetor.gifs.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bridetor.gifs.R;
import com.giphy.sdk.core.models.Category;

/**
 * A row of category names; the selected one is highlighted.
 */
public class CategoryAdapter extends LoadingAdapter<Category> {

    public interface OnCategoryClickListener {
        void onCategoryClick(Category category);
    }

    private final OnCategoryClickListener listener;
    private String selectedCategory;

    public CategoryAdapter(Activity activity, OnCategoryClickListener listener) {
        super(activity, R.layout.gifs_row_category);
        this.listener = listener;
    }

    /**
     * Takes a display name ("Food & Drink") or its normalized form ("Food-Drink").
     */
    public void setSelectedCategory(String name) {
        // Setting null clears the highlight, since isSelected then returns false for every row.
        selectedCategory = normalize(name);
        notifyDataSetChanged();
    }

    public static String normalize(String name) {
        // For example, "Food & Drink" becomes "Food - Drink" and then "Food-Drink"; a null name
        // stays null.
        return name == null ? null : name.replace("&", "-").replace(" ", "");
    }

    public boolean isSelected(Category category) {
        // A category with a null name never matches, because equals(null) returns false.
        return selectedCategory != null && selectedCategory.equals(normalize(category.getName()));
    }

    @Override
    public void bind(View view, Category item, int position) {
        TextView name = view.findViewById(R.id.title);
        name.setText(item.getName());
        view.setSelected(isSelected(item));
        // The listener is set again on each bind, so a recycled row reports its current category.
        view.setOnClickListener(v -> listener.onCategoryClick(item));
    }
}
