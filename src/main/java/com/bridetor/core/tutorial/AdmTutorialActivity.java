/*
 * A base activity for tutorials; subclasses supply the pages, the ads builder and, optionally, the
 * config and the ad slots. onCreate reads the config before the pages, then adds one dot per page
 * and sets up the pager. Page changes recolour the dots and switch the button text. On the last
 * page the button builds and shows the ads manager from createAds instead of moving on. color()
 * turns the config's resource ids into colours, with 0 meaning none.
 */
package com.bridetor.core.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvaren.smartkitapp.R;

import java.util.ArrayList;
import java.util.List;

import lib.ads.core.AdsManagerBuilder;
import lib.ads.core.tutorial.TutorialConfig;

/**
 * Tutorial pages with a dot indicator and a next / finish button, a banner slot and a native slot.
 * Finish runs the ads manager that createAds() builds; its finish listener decides what comes next.
 */
public abstract class AdmTutorialActivity extends AppCompatActivity {

    /**
     * Each entry holds the string id of the title, the string id of the content and the drawable
     * id of the image, in that order.
     */
    private final List<int[]> pages = new ArrayList<>();
    private TutorialConfig config;
    private ViewPager pager;
    private LinearLayout dots;
    private Button next;

    /**
     * Called again on every finish tap, so each tap builds a new manager.
     */
    public abstract AdsManagerBuilder createAds();

    public abstract void addPages();

    /**
     * An empty hook by default; subclasses load into the slot that onCreate passes.
     */
    public void loadBanner(LinearLayout adLayout) {}

    public void loadNative(LinearLayout adLayout) {}

    public TutorialConfig createConfig() {
        return new TutorialConfig(this);
    }

    /**
     * Meant to be called from addPages, before onCreate counts the pages for the dots and the
     * adapter.
     */
    protected void addPage(int title, int content, int image) {
        pages.add(new int[]{title, content, image});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        config = createConfig();
        addPages();
        // A colour field left at 0 gives a transparent background through color().
        findViewById(R.id.rootLayout).setBackgroundColor(color(config.backgroundColor));
        pager = findViewById(R.id.view_pager);
        dots = findViewById(R.id.worm_dots_indicator);
        next = findViewById(R.id.btn_next);
        next.setTextColor(color(config.buttonTextColor));
        next.setBackgroundColor(color(config.selectedIndicatorColor));
        next.setTextSize(config.buttonTextSize);
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(this);
            // The sizes and margins are raw pixels, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(24, 24);
            params.setMargins(8, 0, 8, 0);
            dots.addView(dot, params);
        }
        pager.setAdapter(new PagesAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
        next.setOnClickListener(v -> {
            int position = pager.getCurrentItem();
            // Below the last page the button moves on; on the last page it runs the ads manager.
            if (position < pages.size() - 1) pager.setCurrentItem(position + 1);
            else createAds().build().show();
        });
        // The page listener only fires on a change, so the first page is styled here.
        showPosition(0);
        loadBanner(findViewById(R.id.topBanner));
        loadNative(findViewById(R.id.native_container));
    }

    private void showPosition(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            dots.getChildAt(i).setBackgroundColor(
                    color(i == position ? config.selectedIndicatorColor : config.indicatorColor));
        }
        // With no pages, position 0 never equals -1, so the button shows the next text.
        next.setText(position == pages.size() - 1 ? config.finishText : config.nextText);
    }

    private int color(int colorRes) {
        // 0 stands for no colour and skips the resource lookup.
        return colorRes == 0 ? 0 : ContextCompat.getColor(this, colorRes);
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the view is its own key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.tutorial_page, container, false);
            // p[0], p[1] and p[2] follow the order that addPage stores.
            int[] p = pages.get(position);
            TextView title = page.findViewById(R.id.title);
            title.setText(p[0]);
            title.setTextColor(color(config.titleColor));
            title.setTextSize(config.titleSize);
            TextView content = page.findViewById(R.id.content);
            content.setText(p[1]);
            content.setTextSize(config.contentSize);
            ((ImageView) page.findViewById(R.id.image)).setImageResource(p[2]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view that instantiateItem returned.
            container.removeView((View) object);
        }
    }
}
