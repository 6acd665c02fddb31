package com.talmedor.notbag.editor.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.talmedor.notbag.R;
import com.talmedor.notbag.bz.BZLog;
import com.talmedor.notbag.facebook.FacebookImagePickerActivity;
import com.talmedor.notbag.instagram.InstagramImagePickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Starts the four ways of picking the editor's image, each for a result the editor fragment
 * receives in onActivityResult as an image Uri in the result data, and shrinks a picked image
 * that is too large.
 */
public class ImagePickerHelper {

    /**
     * Request codes returned to the fragment's onActivityResult; they differ so each source's
     * result can be told apart.
     */
    public static final int REQUEST_CODE_CAMERA = 1001;
    public static final int REQUEST_CODE_GALLERY = 1002;
    public static final int REQUEST_CODE_FACEBOOK = 1003;
    public static final int REQUEST_CODE_INSTAGRAM = 1004;

    /**
     * The longest side, in pixels, a picked image is kept at.
     */
    public static final int MAX_IMAGE_SIZE = 2048;

    /**
     * The picking methods in the order the image panel lists them.
     */
    public static final Integer[] IMAGE_PICKER_METHOD_RES_ARRAY = {
            R.string.editor_select_image_method_camera,
            R.string.editor_select_image_method_gallery,
            R.string.editor_select_image_method_facebook,
            R.string.editor_select_image_method_instagram
    };

    /**
     * No output file is given, so the camera app stores the photo itself and returns its Uri as
     * the result data, which is where the editor reads it.
     */
    public static void startCamera(Fragment fragment) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fragment.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Picks from the media store, whose content Uris carry the "_data" column the editor reads
     * the file path from.
     */
    public static void startImagePicker(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        fragment.startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    public static void startFacebookImagePicker(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), FacebookImagePickerActivity.class);
        fragment.startActivityForResult(intent, REQUEST_CODE_FACEBOOK);
    }

    public static void startInstagramImagePicker(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), InstagramImagePickerActivity.class);
        fragment.startActivityForResult(intent, REQUEST_CODE_INSTAGRAM);
    }

    /**
     * Returns the Uri of a copy scaled so its longest side is MAX_IMAGE_SIZE, or the Uri given when
     * the image is already that small or can't be read.
     */
    public static Uri resizeBitmapIfNeeded(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // The bounds-only pass reads the size without decoding the pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream inputStream = contentResolver.openInputStream(uri);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // Example: a 4000x3000 photo has longest side 4000, above 2048, so it is shrunk.
            int longestSide = Math.max(options.outWidth, options.outHeight);
            if (longestSide <= MAX_IMAGE_SIZE) {
                return uri;
            }

            // Decode at the largest power-of-two reduction that stays at or above the limit, then
            // scale the rest of the way.
            options.inJustDecodeBounds = false;
            // Starts at full size; the loop only doubles it.
            options.inSampleSize = 1;
            // Doubles while the next halving still leaves at least MAX_IMAGE_SIZE, e.g. 9000:
            // 9000/4 = 2250 keeps 4, 9000/8 = 1125 stops; for 4000 it stays 1.
            while (longestSide / (options.inSampleSize * 2) >= MAX_IMAGE_SIZE) {
                options.inSampleSize *= 2;
            }
            inputStream = contentResolver.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // Brings the decoded longest side to exactly MAX_IMAGE_SIZE, e.g. a 2250x1500 decode
            // gets scale 0.91 and becomes 2048x1365.
            float scale = (float) MAX_IMAGE_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                    Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);

            // Written to a new temp file so the picked original stays as it is.
            File file = FileHelper.getTempImageFile(FileHelper.generateFileName("png", "resized"));
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect.
            scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return Uri.fromFile(file);
        } catch (IOException e) {
            // On any read or write failure the caller carries on with the original Uri.
            BZLog.e("Resize failed = %s", e.toString());
            return uri;
        }
    }
}
