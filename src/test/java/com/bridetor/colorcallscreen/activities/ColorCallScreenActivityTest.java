package com.bridetor.colorcallscreen.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.selvaren.smartkitapp.R;
import com.selvaren.smartkitapp.activities.MainActivity;
import com.selvaren.smartkitapp.activities.Splash1Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorCallScreenActivityTest {

    private static ColorCallScreenActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_color_call_screen).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ColorCallScreenActivity.class, intent).setup().get();
    }

    private static int previewColor(Activity screen) {
        return ((ColorDrawable) screen.findViewById(R.id.image_call).getBackground()).getColor();
    }

    @Test
    public void pickedThemeIsStoredAndShownAgain() {
        ColorCallScreenActivity screen = open();
        // The first and third themes of screens_call_themes.
        int first = 0xFF1565C0;
        int third = 0xFFAD1457;
        assertEquals(first, previewColor(screen));

        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(third, previewColor(screen));
        // Picking alone stores nothing.
        assertEquals(false, RuntimeEnvironment.getApplication()
                .getSharedPreferences("color_call_screen", Context.MODE_PRIVATE).contains("theme_color"));

        screen.findViewById(R.id.set_as_call).performClick();
        assertEquals(third, RuntimeEnvironment.getApplication()
                .getSharedPreferences("color_call_screen", Context.MODE_PRIVATE).getInt("theme_color", 0));

        ColorCallScreenActivity again = open();
        assertEquals(third, previewColor(again));
        RecyclerView againList = again.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, againList.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.ivSelectedCheck).getVisibility());
        assertEquals(View.GONE, againList.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ivSelectedCheck).getVisibility());
    }

    @Test
    public void moduleMenuOpensItsEntries() {
        ColorCallScreenActivity screen = open();
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        assertEquals(3, menu.size());
        assertEquals(screen.getString(R.string.tools_measure), menu.getItem(0).getTitle().toString());

        menu.performItemAction(menu.getItem(1), 0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Splash1Activity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("menu_id", 0));
    }
}
