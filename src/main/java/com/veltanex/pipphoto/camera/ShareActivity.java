/*
 * onCreate keeps the "imagePath" extra in a field and decodes that file into the share_image view.
 * share later reads the same field to send the file as image/png through a chooser.
 */
package com.veltanex.pipphoto.camera;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved picture named by the "imagePath" extra and shares it.
 */
public class ShareActivity extends AppCompatActivity {
    /**
     * Null when the intent carries no "imagePath" extra.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        imagePath = getIntent().getStringExtra("imagePath");
        ImageView imageView = (ImageView) findViewById(R.id.share_image);
        // decodeFile yields null for a missing or undecodable file, which leaves the view empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }

    /**
     * The Share button's click handler.
     */
    public void share(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        startActivity(Intent.createChooser(intent, "Share"));
    }
}
