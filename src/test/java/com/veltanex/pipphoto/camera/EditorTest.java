/*
 * Drives ApplyStickersActivity under Robolectric with native graphics, opened on a 40×40 PNG of
 * one solid colour written to the cache directory. Each test presses editor controls through the
 * activity's clicked method or the toolbar menu, then inspects the label, the dialog that opened,
 * pixels of the rendered container or the saved file. Image loading and saving finish on other
 * threads, so helpers sleep in real time and idle the main looper in bounded loops. The
 * ImageLoader singleton is destroyed after each test, so each init check reflects that test's own
 * app start.
 */
package com.veltanex.pipphoto.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltanex.pipphoto.camera.colorpicker.ColorWheelView;
import com.veltanex.pipphoto.camera.utils.ViewCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** What the editor does, from ApplyStickersActivity started with an imagePath. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * One colour fills the whole test picture; finding it at a pixel proves the picture, not a
     * sticker or blank space, is drawn there.
     */
    private static final int PICTURE_COLOR = Color.rgb(10, 200, 30);
    private ApplyStickersActivity activity;
    /**
     * The R.id.text_view label that the text, font, size, shadow and colour dialogs change.
     */
    private TextView label;

    @Before
    public void startEditor() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PICTURE_COLOR);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyStickersActivity.class)
                .putExtra("imagePath", picture.getAbsolutePath());
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and the toolbar is set up.
        activity = Robolectric.buildActivity(ApplyStickersActivity.class, intent).setup().get();
        // Runs work posted during setup, such as layout, before views are looked up.
        idle();
        label = activity.findViewById(R.id.text_view);
    }

    @After
    public void resetImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    private static void idle() {
        // Runs every task now due on the main looper; callbacks posted from other threads wait
        // there until this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        // Calls the activity's clicked handler with the control's view, then idles so any dialog
        // or posted change is in place before assertions.
        activity.clicked(activity.findViewById(id));
        idle();
    }

    /** Waits for an image loaded on a background thread; Picasso delivers in 200 ms batches. */
    private static Drawable awaitDrawable(ImageView image) throws InterruptedException {
        // At most 400 rounds: 25 ms of real sleep lets the loader thread work, and 250 ms of
        // looper time passes each batch delay. That is about 10 s of wall time before null is
        // returned and the caller's assertNotNull fails.
        for (int i = 0; i < 400 && image.getDrawable() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return image.getDrawable();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, checking the root before its children, so the first match in layout order
        // wins; null when nothing matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void appStartSetsUpImageLoadingAndScreen() {
        // Global must be the manifest's application class. Its start initialises the image loader
        // and fills the shared context, main-thread handler, screen size and density.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Global);
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(RuntimeEnvironment.getApplication(), Global.appContext);
        assertEquals(Looper.getMainLooper(), Global.mainHandler.getLooper());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, Global.screenSize.x);
        assertEquals(activity.getResources().getDisplayMetrics().density, Global.density, 0f);
    }

    @Test
    public void opensPictureInScreenWideSquareWithToolbar() {
        // The picture container is a square whose side is the screen width.
        int width = ViewCapture.getScreenWidth(activity);
        View container = activity.findViewById(R.id.sticker_view_container);
        assertEquals(width, container.getWidth());
        assertEquals(width, container.getHeight());
        ImageView image = activity.findViewById(R.id.share_imageView);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The centre of the 40×40 picture must show its fill colour.
        assertEquals(PICTURE_COLOR, shown.getPixel(20, 20));
        ActionBar bar = activity.getSupportActionBar();
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        android.support.v7.widget.Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        assertEquals("Done", toolbar.getMenu().findItem(R.id.action_done).getTitle().toString());

        // Started with no imagePath extra, the editor still sets up and just leaves the image view
        // without a drawable.
        ApplyStickersActivity noPicture = Robolectric.buildActivity(ApplyStickersActivity.class).setup().get();
        assertNull(((ImageView) noPicture.findViewById(R.id.share_imageView)).getDrawable());
    }

    @Test
    public void addTextDialogSetsLabelOnOkOnly() {
        // Preset text checks that the dialog's input starts with the label's current text.
        label.setText("Old");
        click(R.id.text_button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.add_txt);
        assertEquals("Old", input.getText().toString());
        input.setText("Hello");
        // Cancel must leave the label unchanged even though the input was edited.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Old", label.getText().toString());

        // The edit control opens a dialog with the same input; OK copies it to the label and makes
        // the label visible.
        click(R.id.edit);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_txt)).setText("Hello");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Hello", label.getText().toString());
        assertTrue(label.isShown());
    }

    @Test
    public void fontDialogListsThumbnailsAndSetsTypeface() throws Exception {
        label.setText("Hello");
        click(R.id.font);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_style);
        // Eight font entries; the first row's thumbnail loads in the background, so it is awaited.
        assertEquals(8, list.getAdapter().getCount());
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.text_item);
        assertNotNull(awaitDrawable(thumbnail));

        // Choosing position 3 applies the font_abc_4.otf asset.
        list.performItemClick(list.getChildAt(3), 3, 3);
        idle();
        // Typefaces are compared through text width: a copy of the label's paint given the asset's
        // face must measure the same string identically.
        Paint expected = new Paint(label.getPaint());
        expected.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font_abc_4.otf"));
        assertEquals(expected.measureText("Hello Wide"), label.getPaint().measureText("Hello Wide"), 0.01f);
        assertFalse(dialog.isShowing());
        assertTrue(label.isShown());
    }

    /**
     * Opens the size dialog and returns the first SeekBar in its window, found by type rather than
     * id.
     */
    private SeekBar openSizeDialog() {
        click(R.id.size);
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SeekBar.class);
    }

    @Test
    public void sizeDialogMapsSeekBarToSizeAndReopensAtIt() {
        SeekBar seekBar = openSizeDialog();
        // Range 0 to 35, starting at 10.
        assertEquals(35, seekBar.getMax());
        assertEquals(10, seekBar.getProgress());
        // The label changes right after setProgress, with no idle. Progress 35 gives a 55 sp
        // label, converted to pixels with scaledDensity.
        seekBar.setProgress(35);
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(55 * density, label.getTextSize(), 0.01f);
        ShadowDialog.getLatestDialog().dismiss();
        // Reopening starts at the last chosen progress, not at 10.
        assertEquals(35, openSizeDialog().getProgress());
    }

    @Test
    public void shadowDialogSetsShadowColorOnOkOnly() {
        int before = label.getShadowColor();
        click(R.id.shadow);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ColorPicker picker = dialog.findViewById(R.id.picker);
        picker.setColor(Color.BLUE);
        // Cancel must not apply the picker's blue.
        dialog.findViewById(R.id.cancel_dialog_button).performClick();
        assertEquals(before, label.getShadowColor());

        click(R.id.shadow);
        dialog = ShadowDialog.getLatestDialog();
        picker = dialog.findViewById(R.id.picker);
        picker.setColor(Color.BLUE);
        // OK applies the picker's colour as the shadow, with an x offset of 5, and dismisses the
        // dialog.
        dialog.findViewById(R.id.ok_dialog_button).performClick();
        assertEquals(picker.getColor(), label.getShadowColor());
        assertNotEquals(before, label.getShadowColor());
        assertEquals(5f, label.getShadowDx(), 0f);
        assertFalse(dialog.isShowing());
    }

    private static void touch(View view, float x, float y) {
        // Sends only an ACTION_DOWN through dispatchTouchEvent, so the view's own touch handling
        // sees a fresh press at (x, y).
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void textColorPickerStartsRedAndSetsColorOnOkOnly() {
        click(R.id.color);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorWheelView wheel = find(dialog.getWindow().getDecorView(), ColorWheelView.class);
        // The text colour wheel opens on red.
        assertEquals(Color.RED, wheel.getColor());
        // A press below the centre by a tenth of the width changes the colour away from red.
        touch(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f + wheel.getWidth() / 10f);
        int picked = wheel.getColor();
        assertNotEquals(Color.RED, picked);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel keeps the label's text colour, white here.
        assertEquals(Color.WHITE, label.getCurrentTextColor());

        click(R.id.color);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        wheel = find(dialog.getWindow().getDecorView(), ColorWheelView.class);
        // The same point picks the same colour again, so the first dialog's result is the expected
        // value after OK.
        touch(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f + wheel.getWidth() / 10f);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(picked, label.getCurrentTextColor());
    }

    @Test
    public void stickerGridAddsPickedStickerAndToggles() throws InterruptedException {
        // The sticker button shows the grid with one item per Stickers entry.
        click(R.id.sticker_button);
        View gallery = activity.findViewById(R.id.sticker_gallery);
        GridView grid = activity.findViewById(R.id.grid);
        assertTrue(grid.isShown());
        assertEquals(Stickers.resourceIds.length, grid.getAdapter().getCount());
        // Previews load in the background, so item 1's is awaited.
        ImageView preview = grid.getChildAt(1).findViewById(R.id.gallery_image_preview_item1);
        assertNotNull(awaitDrawable(preview));

        // Picking item 1 hides the grid and draws Stickers.resourceIds[1] onto the container.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idle();
        assertEquals(View.GONE, grid.getVisibility());
        View container = activity.findViewById(R.id.sticker_view_container);
        Bitmap capture = ViewCapture.captureView(container);
        // Pixel (48, 48) of the sticker bitmap is expected at the container's centre, while the
        // corner at (5, 5) still shows the picture.
        int stickerColor = BitmapFactory.decodeResource(activity.getResources(), Stickers.resourceIds[1])
                .getPixel(48, 48);
        assertEquals(stickerColor, capture.getPixel(container.getWidth() / 2, container.getHeight() / 2));
        assertEquals(PICTURE_COLOR, capture.getPixel(5, 5));

        // A second press of the sticker button hides the whole gallery.
        click(R.id.sticker_button);
        assertEquals(View.GONE, gallery.getVisibility());
    }

    private void saveAndWait() throws InterruptedException {
        // Done may finish its work after the click returns. This polls up to 500 times, 20 ms
        // each, until the activity finishes or a toast appears.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        for (int i = 0; i < 500 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    @Test
    public void doneSavesContainerAsNumberedPngAndOpensShareScreen() throws InterruptedException {
        // Robolectric's external storage is marked mounted so saving can go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The "fno" preference numbers the file: 3 gives collage_3.png and is then raised to 4.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("fno", 3).commit();
        saveAndWait();
        File saved = new File(Environment.getExternalStorageDirectory(), "UltimateCollage/collage_3.png");
        assertTrue(saved.exists());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The saved PNG is the container capture, as wide as the screen.
        assertEquals(ViewCapture.getScreenWidth(activity), png.getWidth());
        assertEquals(PICTURE_COLOR, png.getPixel(5, 5));
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(activity).getInt("fno", 0));
        // The first broadcast asks the media scanner to index the new file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // Then the share screen opens on that path and the editor finishes.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(saved.getAbsolutePath(), share.getStringExtra("imagePath"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneWithoutStorageToastsAndStays() throws InterruptedException {
        // Storage keeps its unmounted default here, so Done only shows a toast: no folder is made,
        // no new screen opens and the editor stays open.
        saveAndWait();
        assertEquals("You Dont have SD card!!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "UltimateCollage").exists());
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void upArrowClosesEditor() {
        // The toolbar's home (up) item finishes the editor.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
