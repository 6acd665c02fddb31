/*
 * Lets the user pick one of their Instagram photos and returns it to the caller as a file Uri.
 * onCreate shows the picker fragment with a listener, and a selection starts downloadImage, which
 * fetches the standard-resolution image through NetworkManager. On success the bitmap is written
 * as a PNG to a temp file, and returnWithImageUri sets RESULT_OK with that Uri and finishes. A
 * download error shows a toast and leaves the picker open for another try. The header back button
 * goes through onBackPressed.
 */
package com.talmedor.notbag.instagram;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.cache.plus.ImageRequest;
import com.android.volley.error.VolleyError;
import com.talmedor.notbag.NotBagActivity;
import com.talmedor.notbag.R;
import com.talmedor.notbag.ToastManager;
import com.talmedor.notbag.editor.helper.FileHelper;
import com.talmedor.notbag.event.HeaderClickEvent;
import com.talmedor.notbag.instagram.model.Media;
import com.talmedor.notbag.network.NetworkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class InstagramImagePickerActivity extends NotBagActivity {
    public static final String KEY_INSTAGRAM_MEDIA = "ig_media";

    /**
     * Handed to the picker fragment; each selection starts a download.
     */
    private InstagramImagePickerFragment.OnMediaSelectListener mOnMediaSelectListener = new InstagramImagePickerFragment.OnMediaSelectListener() {
        @Override
        public void onInstagramMediaSelected(Media media) {
            downloadImage(media);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showInstagramImagePickerFragment();
    }

    private void showInstagramImagePickerFragment() {
        InstagramImagePickerFragment instagramImagePickerFragment = InstagramImagePickerFragment.newInstance(mOnMediaSelectListener);

        replaceContentFragment(instagramImagePickerFragment, true);
    }

    @Override
    protected boolean getShouldShowHeaderFragment() {
        return true;
    }

    @Override
    protected boolean getShouldShowFooterFragment() {
        return false;
    }

    @Override
    protected boolean getShouldRegisterEventBus() {
        return true;
    }

    /**
     * Header types other than back are ignored here.
     */
    public void onEvent(HeaderClickEvent event) {
        switch (event.getType()) {
            // Header back does what the system back does.
            case HeaderClickEvent.TYPE_BACK:
                onBackPressed();
                break;
        }
    }

    private void downloadImage(Media media) {
        String url = media.getStandardResolutionImage().getUrl();
        // The image's own width and height are passed as the decode limits, so the bitmap is not
        // asked to shrink below the source size.
        int maxWidth = media.getStandardResolutionImage().getWidth();
        int maxHeight = media.getStandardResolutionImage().getHeight();
        ImageRequest imageRequest = new ImageRequest(url, getResources(), getContentResolver(), new Response.Listener<BitmapDrawable>() {
            @Override
            public void onResponse(BitmapDrawable response) {
                Bitmap bitmap = response.getBitmap();
                // A fixed name means each pick overwrites the previous temp image.
                String filename = "temp.png";
                File tempImageFile = FileHelper.getTempImageFile(filename);
                saveBitmapToFileDir(bitmap, tempImageFile.getAbsolutePath());

                // If the file was not written, the activity stays open and sets no result.
                if (tempImageFile.exists()) {
                    returnWithImageUri(Uri.fromFile(tempImageFile));
                }
            }
        }, maxWidth, maxHeight, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastManager.showToast(InstagramImagePickerActivity.this, getString(R.string.common_error));
            }
        });
        NetworkManager.getInstance(this).startRequest(imageRequest);
    }

    private void returnWithImageUri(Uri imageUri) {
        Intent data = new Intent();
        // The caller reads the picked image from the result Intent's data Uri.
        data.setData(imageUri);

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Any exception while writing, including compress returning false (turned into an
     * IOException), deletes the file; the stream is closed in finally whether or not the write
     * worked.
     */
    private void saveBitmapToFileDir(Bitmap bitmap, String saveFilePath) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(saveFilePath);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Bitmap not written");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write leaves no file, so no stale or partial image is returned.
            new File(saveFilePath).delete();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
