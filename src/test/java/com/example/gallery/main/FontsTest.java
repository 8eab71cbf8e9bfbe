/*
 * Checks that the regular typeface from MyApplication reaches text on MainActivity, the photo tab
 * header, a drawer menu title and a settings row. It also checks that LoadingDialog shows each of
 * its twelve drawable frames. Frames are compared by hashing their rendered pixels, so only what a
 * drawable draws matters, not which object it is.
 */
package com.example.gallery.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gallery.MyApplication;
import com.example.gallery.R;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.activity.SettingsActivity;
import com.example.gallery.fragment.PhotoFragment;
import com.example.gallery.utils.CustomTypefaceSpan;
import com.example.gallery.view.LoadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

/** The app's regular face on its screens, and the loading animation. */
public class FontsTest extends MainScreen {

    @Test
    public void screensSetTheirTextInTheRegularFace() throws Exception {
        // One picture gives the photo tab a header to inspect.
        picture("Camera", "IMG_a.jpg", at(5, 10));
        MainActivity main = main();
        Typeface regular = MyApplication.getInstance().getTypeFace(MyApplication.Constants.REGULAR);
        // If the regular face were the default face, every assertSame below could pass without any
        // face being set.
        assertNotSame(Typeface.DEFAULT, regular);

        assertSame(regular, ((TextView) main.findViewById(R.id.txtTitle)).getTypeface());
        assertSame(regular, ((TextView) main.findViewById(R.id.txtTotalPhotos)).getTypeface());
        assertSame(regular, ((TextView) tab(main, PhotoFragment.class).findViewById(R.id.tv_header)).getTypeface());
        CharSequence title = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.menu_settingd).getTitle();
        TextPaint paint = new TextPaint();
        ((Spanned) title).getSpans(0, title.length(), CustomTypefaceSpan.class)[0].updateDrawState(paint);
        assertSame(regular, paint.getTypeface());

        SettingsActivity settings = start(SettingsActivity.class);
        LinearLayout row = settings.findViewById(R.id.btnSlideShow);
        // The row's first child is its label.
        assertSame(regular, ((TextView) row.getChildAt(0)).getTypeface());
    }

    /** What the frame draws: each frame is a dot of its own colour and place. */
    private static int drawn(Drawable drawable) {
        // Renders into a fixed 32 by 32 bitmap and hashes the pixel array, so equal drawings give
        // equal numbers. Two different frames with the same hash would shrink the sets below.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 32, 32);
        drawable.draw(new Canvas(bitmap));
        int[] pixels = new int[32 * 32];
        bitmap.getPixels(pixels, 0, 32, 0, 0, 32, 32);
        return java.util.Arrays.hashCode(pixels);
    }

    @Test
    public void loadingDialogCyclesThroughItsTwelveFrames() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Set<Integer> frames = new HashSet<>();
        for (int i = 1; i <= 12; i++) {
            // Resources test1 to test12 are found by name. getIdentifier returns 0 for a missing
            // name, and getDrawable then throws.
            frames.add(drawn(activity.getDrawable(activity.getResources()
                    .getIdentifier("test" + i, "drawable", activity.getPackageName()))));
        }
        // Twelve distinct hashes prove the frames differ pairwise, which the set comparison below
        // depends on.
        assertEquals(12, frames.size());

        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        ImageView frame = dialog.findViewById(R.id.iv_test);
        Set<Integer> shown = new HashSet<>();
        // Polls up to 150 times, 10 ms apart. Each pass lets the frame thread advance in real
        // time, then runs the main looper so updates posted to it take effect. The loop stops
        // early once all twelve frames have been seen.
        for (int i = 0; i < 150 && shown.size() < 12; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            if (frame.getDrawable() != null) shown.add(drawn(frame.getDrawable()));
        }
        assertTrue(dialog.isShowing());
        // Equal sets mean every frame was shown and nothing else was.
        assertEquals(frames, shown);
        // Its frame thread never ends by itself; stop it so it leaves the next tests alone.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : thread.getStackTrace()) {
                // Any thread with a LoadingDialog class in its current stack matches, including
                // nested and anonymous classes, whose names contain it.
                if (e.getClassName().contains("LoadingDialog")) thread.stop();
            }
        }
    }
}
