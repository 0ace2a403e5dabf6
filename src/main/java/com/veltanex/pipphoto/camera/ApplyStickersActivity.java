/*
 * Lets the user place stickers and one styled line of text over a square image named by the
 * "imagePath" extra, then captures the result and saves it as a PNG. onCreate must set up the
 * sticker container before the text view, because setupTextView reads the screenSize that the
 * container step computes. The clicked handler switches between the sticker grid and the text
 * panel and opens the dialogs that change the shared textView. The done action captures
 * stickerViewContainer on the UI thread and hands the bitmap to SaveImageTask, whose background
 * saveBitmap sets savedPath. Its onPostExecute then opens ShareActivity with that path.
 */
package com.veltanex.pipphoto.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.veltanex.pipphoto.camera.adapter.PicassoImageAdapter;
import com.veltanex.pipphoto.camera.adapter.StickerGalleryAdapter;
import com.veltanex.pipphoto.camera.colorpicker.ColorPickerDialog;
import com.veltanex.pipphoto.camera.customviews.StickerView;
import com.veltanex.pipphoto.camera.text.TextAligner;
import com.veltanex.pipphoto.camera.listeners.ColorPickerListener;
import com.veltanex.pipphoto.camera.utils.ViewCapture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ApplyStickersActivity extends AppCompatActivity {

    private StickerView stickerView;
    private ProgressDialog progressDialog;
    RelativeLayout stickerViewContainer;
    private RelativeLayout textLayout;
    private TextView textView;
    private ImageButton shadowButton, sizeButton, fontButton, colorButton, editButton;
    private Button stickerButton;
    private ImageView shareImageView;
    private Toolbar toolbar;
    private Paint paint;
    private String savedPath;
    /**
     * textSize starts at 30 and is passed to TextView.setTextSize, so it is in sp; the size dialog
     * keeps it between 20 and 55 and reads it back to place its seek bar.
     */
    private int screenSize, textSize = 30;
    private RelativeLayout shutterTextContainer;
    private RelativeLayout shutterTextView;
    private Bitmap bitmap;
    /**
     * Holds the asset name of the last font picked in showFontDialog; it stays null until the user
     * picks one.
     */
    String fontFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_stickers);
        // Order matters here: setupStickerContainer sets screenSize, which setupTextView uses for
        // the aligner and the square text layout, and initProgressDialog must run before the done
        // action can show the dialog.
        findBasicViews();
        setupToolbar();
        setupStickerContainer();
        findStickerView();
        setupTextView();
        initProgressDialog();
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }

    private void findBasicViews() {
        textView = (TextView) findViewById(R.id.text_view);
        stickerButton = (Button) findViewById(R.id.sticker_button);
        shutterTextView = (RelativeLayout) findViewById(R.id.shutter_text);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void findStickerView() {
        stickerView = (StickerView) findViewById(R.id.sticker_view);
    }

    private void setupStickerContainer() {
        // Only the screen width is read, and it is used for both sides, so the container, the
        // image and the text layout are all square.
        screenSize = ViewCapture.getScreenWidth(this);
        stickerViewContainer = (RelativeLayout) findViewById(R.id.sticker_view_container);
        ViewGroup.LayoutParams params = stickerViewContainer.getLayoutParams();
        params.width = screenSize;
        params.height = screenSize;
        stickerViewContainer.setLayoutParams(params);
        // With no "imagePath" extra nothing is loaded, and shareImageView is never looked up.
        String path = getIntent().getStringExtra(
                "imagePath");
        if (path != null) {
            Uri uri = Uri.fromFile(new File(path));
            ImageLoader imageLoader = ImageLoader.getInstance();
            ImageSize targetSize = new ImageSize(screenSize, screenSize);
            // Decodes the file synchronously during onCreate, scaled toward a screenSize by
            // screenSize target so the bitmap roughly matches the container.
            bitmap= imageLoader.loadImageSync(uri.toString(),targetSize);
            shareImageView = (ImageView) findViewById(R.id.share_imageView);
            shareImageView.setImageBitmap(bitmap);
        }

        clearTempFiles();
    }

    private void clearTempFiles() {
        // The path is the external storage root plus the directory string resource plus ".jpg".
        // Files inside are removed only when that path is a directory; otherwise nothing happens,
        // and File.delete does not remove non-empty subfolders.
        File dir = new File(Environment.getExternalStorageDirectory() + this.getResources().getString(R.string.directory) + ".jpg");
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_activity_apply_stickers, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the done item the progress dialog is shown at most once, and its message is set each
        // time.
        if (item.getItemId() == R.id.action_done) {
            if (!progressDialog.isShowing())
                progressDialog.show();
            progressDialog.setMessage("Saving Image...");
            // The menu callback already runs on the UI thread, so runOnUiThread runs the capture
            // at once. The view is captured here, on the UI thread, and only the PNG encoding and
            // file write go to the background task.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = ViewCapture.captureView(stickerViewContainer);
                    new SaveImageTask(bitmap).execute();
                }
            });
            return true;
        }
        // Any other item, including the toolbar's up arrow, closes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from SaveImageTask.doInBackground, so it runs off the UI thread. It returns true only
     * if the output file exists after the write; any exception is logged and yields false.
     */
    private boolean saveBitmap(Bitmap bitmap) {
        boolean savedImage = false;
        try {
            boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (isSDPresent) {
                // The output folder sits directly under the external storage root; if mkdir fails,
                // the FileOutputStream below throws and the catch returns false.
                File sd = new File(Environment.getExternalStorageDirectory() + File.separator + "UltimateCollage");
                if (!sd.exists()) {
                    sd.mkdir();
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // A running counter "fno" in the default shared preferences names the files
                // collage_0.png, collage_1.png and so on. It is incremented and committed before
                // the write, so a failed write still uses up a number.
                int fno = prefs.getInt("fno", 0);

                String fnamew = "collage_" + fno + ".png";
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("fno", fno + 1);
                editor.commit();

                File f = new File(sd.toString(), fnamew);
                // Set before writing so that onPostExecute can pass the path to ShareActivity;
                // after a failed write it still holds the attempted path.
                savedPath = f.getAbsolutePath();
                FileOutputStream fo = new FileOutputStream(f);
                try {
                    fo.write(bytes.toByteArray());
                    fo.flush();
                } finally {
                    // Closing in finally releases the file handle even when write or flush throws.
                    fo.close();
                }
                savedImage = f.exists();
                // Tells the media scanner about the new file so that gallery apps can list it.
                scanMediaFile(savedPath);
            } else {
                // This runs on the task's background thread, where a toast cannot be made.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ApplyStickersActivity.this, "You Dont have SD card!!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedImage;
    }

    private void scanMediaFile(String path) {
        // The broadcast carries a file Uri of the saved PNG as its data.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(path));
        scanIntent.setData(contentUri);
        sendBroadcast(scanIntent);
    }

    public void clicked(View view) {
        LinearLayout stickerGallery = (LinearLayout) findViewById(R.id.sticker_gallery);
        // Dispatches on the id of the tapped view; ids not listed below do nothing.
        switch (view.getId()) {
            case R.id.text_button:
                showAddTextDialog();

                // shutterTextContainer and shutterTextView both point at R.id.shutter_text, so
                // this shows the same panel that the sticker branch hides.
                shutterTextContainer.setVisibility(View.VISIBLE);
                stickerGallery.setVisibility(View.GONE);
                findViewById(R.id.grid).setVisibility(View.GONE);
                break;
            case R.id.sticker_button:
                if (stickerGallery.isShown()) {
                    stickerGallery.setVisibility(View.GONE);
                    findViewById(R.id.grid).setVisibility(View.GONE);
                } else {
                    stickerGallery.setVisibility(View.VISIBLE);
                }
                shutterTextView.setVisibility(View.GONE);
                // Whatever the gallery toggle did, the grid is then made visible and
                // showStickerGrid builds a new adapter on every press.
                findViewById(R.id.grid).setVisibility(View.VISIBLE);
                int[] stickerResArray = Stickers.resourceIds;
                showStickerGrid(stickerResArray);
                break;
            case R.id.edit:
                showAddTextDialog();
                break;
            case R.id.font:
                // Font, size and shadow hide the text style layout before opening their dialog;
                // edit hides it inside showAddTextDialog, and color leaves it as it is.
                textLayout.setVisibility(View.GONE);
                showFontDialog();
                break;
            case R.id.size:
                textLayout.setVisibility(View.GONE);
                showTextSizeDialog();
                break;
            case R.id.shadow:
                textLayout.setVisibility(View.GONE);
                showShadowColorDialog();
                break;
            case R.id.color:
                showTextColorPicker();
                break;
        }
    }

    private void showFontDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_txt_font);
        final ListView listView = (ListView) dialog.findViewById(R.id.list_style);

        // fontName and imgArray are parallel: the list position picks both the thumbnail and the
        // asset file, so they must stay the same length and order.
        final String fontName[] = {
                "font_abc_1.ttf",
                "font_abc_2.ttf",
                "font_abc_3.otf",
                "font_abc_4.otf",
                "font_abc_5.ttf",
                "font_abc_6.ttf",
                "font_abc_7.ttf",
                "font_abc_8.ttf"
        };
        Integer[] imgArray = {R.drawable.font_abc_thumb_1,
                R.drawable.font_abc_thumb_2,
                R.drawable.font_abc_thumb_3,
                R.drawable.font_abc_thumb_4,
                R.drawable.font_abc_thumb_5,
                R.drawable.font_abc_thumb_6,
                R.drawable.font_abc_thumb_7,
                R.drawable.font_abc_thumb_8};

        PicassoImageAdapter picassoImageAdapter = new PicassoImageAdapter(this, imgArray);
        listView.setAdapter(picassoImageAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
                fontFile = fontName[position];
                // The font file must exist under assets; Typeface.createFromAsset throws at
                // runtime for a missing name.
                Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(), fontName[position]);
                textView.setTypeface(tf, Typeface.NORMAL);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void showTextColorPicker() {
        TextView textView = (TextView) findViewById(R.id.text_view);
        // Both the listener and the dialog start from red; the TextView passed is the same view as
        // the textView field.
        ColorPickerListener colorPickerListener = new ColorPickerListener(textView, Color.RED);
        ColorPickerDialog colorPickerDialog = new ColorPickerDialog(ApplyStickersActivity.this, Color.RED, colorPickerListener);
        colorPickerDialog.show();
    }

    private void showShadowColorDialog() {
        final AppCompatDialog dialog = new AppCompatDialog(
                this, R.style.AppCompatAlertDialogStyle);
        dialog.setContentView(R.layout.choose_color_dialog);
        // Set dialog title
        dialog.setTitle("Choose Color");

        final ColorPicker picker = (ColorPicker) dialog.findViewById(R.id.picker);
        final SVBar svBar = (SVBar) dialog.findViewById(R.id.svbar);
        final OpacityBar opacityBar = (OpacityBar) dialog.findViewById(R.id.opacitybar);

        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_dialog_button);
        Button okButton = (Button) dialog.findViewById(R.id.ok_dialog_button);

        // Linking the bars means picker.getColor() includes the saturation, value and alpha picked
        // on them.
        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sets a shadow with radius 1.5 and an offset of 5 pixels right and down in the
                // picked color; Cancel leaves the current shadow unchanged.
                textView.setShadowLayer(1.5f, 5.0f, 5.0f, picker.getColor());
                // Stores the applied color as the picker's old center color.
                picker.setOldCenterColor(picker.getColor());
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    private void showTextSizeDialog() {
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialog.setTitle("Adjust Text Size");
        SeekBar seekbar = new SeekBar(this);
        // Progress runs from 0 to 35 with an offset of 20, so sizes span 20 to 55. For example,
        // textSize 30 starts the bar at 10, and dragging it to 35 gives 55.
        seekbar.setMax(35);
        seekbar.setProgress(textSize - 20);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int textSizeValue, boolean fromUser) {
                final TextView textView = (TextView) findViewById(R.id.text_view);
                // The size is applied live while dragging; OK only closes the dialog, so nothing
                // is reverted and the field keeps the last value for the next time.
                textSize = textSizeValue + 20;
                textView.setTextSize(textSize);
                textView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        alertDialog.setView(seekbar);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create();
        alertDialog.show();

    }

    public void showAddTextDialog() {
        LayoutInflater li = LayoutInflater.from(this);
        View dialogView = li.inflate(R.layout.dialog_add_text, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setTitle("Add text");
        final EditText addTxt = (EditText) dialogView.findViewById(R.id.add_txt);
        // Pre-fills the field with the current text and puts the cursor at its end so that the
        // user edits rather than retypes.
        addTxt.setText(textView.getText());
        addTxt.setSelection(addTxt.getText().length());
        // Not cancelable, so only OK or Cancel closes the dialog; Cancel leaves the text
        // unchanged.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                textView.setText(addTxt.getText().toString());
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
        // R.id.text_layout is the same view held in the textLayout field.
        RelativeLayout textStyle = (RelativeLayout) findViewById(R.id.text_layout);
        textStyle.setVisibility(View.GONE);

    }

    private void setupTextView() {
        paint = new Paint();
        PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        paint.setXfermode(mode);
        textView = (TextView) findViewById(R.id.text_view);
        textView.setTextSize(textSize);
        textView.setTextColor(Color.WHITE);
        // Alpha 100 of 255 gives a semi-transparent black default shadow under the white text.
        int color = Color.argb(100, 0, 0, 0);
        textView.setShadowLayer(0.01f, 3, 3, color);
        TextAligner textAligner = new TextAligner(textView, 0, screenSize);
        textAligner.align();
        textLayout = (RelativeLayout) findViewById(R.id.text_layout);
        // Sizes the text layout to the same screenSize square as the image container and centers
        // it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenSize
                , screenSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textLayout.setLayoutParams(layoutParams);
        textView.setVisibility(View.VISIBLE);
        textView.invalidate();

        // Looks up the same R.id.shutter_text view that findBasicViews stored in shutterTextView.
        shutterTextContainer = (RelativeLayout) findViewById(R.id.shutter_text);
        shadowButton = (ImageButton) findViewById(R.id.shadow);
        editButton = (ImageButton) findViewById(R.id.edit);
        fontButton = (ImageButton) findViewById(R.id.font);
        sizeButton = (ImageButton) findViewById(R.id.size);
        colorButton = (ImageButton) findViewById(R.id.color);
    }

    public void showStickerGrid(final int[] stickerResArray) {
        GridView stickerGrid = (GridView) findViewById(R.id.grid);
        stickerGrid.setVisibility(View.VISIBLE);
        StickerGalleryAdapter gridAdapter = new StickerGalleryAdapter(
                getApplicationContext(), stickerResArray);
        stickerGrid.setAdapter(gridAdapter);
        // A tap hides the grid and adds the sticker at the tapped position, so stickerResArray
        // must be the array the adapter was built from.
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                findViewById(R.id.grid).setVisibility(View.GONE);
                int drawableId = stickerResArray[position];
                addSticker(drawableId);

            }
        });
    }

    private void addSticker(int id) {
        // Decodes the full drawable resource at the device density before handing it to the
        // sticker view.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
        stickerView.addSticker(bitmap, null);
    }

    /**
     * Holds the bitmap captured on the UI thread so that only the PNG encoding and file write run
     * in the background.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Boolean> {

        private Bitmap bitmap;

        public SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Boolean doInBackground(Void... params) {
            boolean saved = false;
            try {
                // Any exception turns into false, so onPostExecute always runs and dismisses the
                // progress dialog.
                saved = saveBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return saved;
        }

        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On success, ShareActivity gets the saved path under the same "imagePath" key
                // that this activity reads, and this screen closes; on failure, the user stays
                // here with the edits intact.
                if (saved) {
                    Intent intent = new Intent(ApplyStickersActivity.this, ShareActivity.class);
                    intent.putExtra("imagePath", savedPath);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
