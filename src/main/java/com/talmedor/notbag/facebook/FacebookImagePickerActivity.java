/*
 * Lets the user pick a Facebook photo and returns it to the calling activity as a file Uri. On
 * creation it starts a login when there is no access token. A successful login is posted as a
 * FacebookLoginEvent on the event bus, and onEvent saves the token and shows the photos-of-me
 * fragment. Two tab buttons switch between that fragment and the album list, and picking an album
 * opens its content fragment. Picking a photo on either photo screen downloads its largest image,
 * writes it as a PNG temp file and finishes with RESULT_OK and that file's Uri. Header back
 * clicks, also delivered as events, go to onBackPressed.
 */
package com.talmedor.notbag.facebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.volley.Response;
import com.android.volley.cache.plus.ImageRequest;
import com.android.volley.error.VolleyError;
import com.talmedor.notbag.MessageDialogFragment;
import com.talmedor.notbag.NotBagActivity;
import com.talmedor.notbag.R;
import com.talmedor.notbag.ToastManager;
import com.talmedor.notbag.editor.helper.FileHelper;
import com.talmedor.notbag.event.FacebookLoginEvent;
import com.talmedor.notbag.event.HeaderClickEvent;
import com.talmedor.notbag.facebook.model.Album;
import com.talmedor.notbag.facebook.model.Photo;
import com.talmedor.notbag.main.AppManager;
import com.talmedor.notbag.network.NetworkManager;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class FacebookImagePickerActivity extends NotBagActivity {
    public final static String KEY_FACEBOOK_PHOTO = "fb_photo";
    /**
     * Holds one of the Mode values. It stays 0, which matches neither mode, when onCreate goes to
     * login, so after login the first tap on either tab always shows its fragment.
     */
    private int mCurrentMode;
    private Button mPhotosOfMeButton;
    private Button mAlbumButton;

    /**
     * Created only in facebookLogin, before the login screen opens.
     */
    private CallbackManager mFacebookCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_image_picker);

        mPhotosOfMeButton = (Button) findViewById(R.id.photos_of_me);
        mAlbumButton = (Button) findViewById(R.id.album);

        mPhotosOfMeButton.setOnClickListener(mOnModeButtonClick);
        mAlbumButton.setOnClickListener(mOnModeButtonClick);

        initializeFacebookSdk();

        if (AccessToken.getCurrentAccessToken() == null) {
            facebookLogin();
        } else {
            // With a token already present, the photos-of-me tab is shown straight away and marked
            // as the current mode.
            showPhotosOfMeFragment();
            mCurrentMode = Mode.PHOTOS_OF_ME;
        }
    }

    private void showPhotosOfMeFragment() {
        FacebookPhotosOfMeFragment fragment = FacebookPhotosOfMeFragment.newInstance(mOnPhotoSelectListener);
        replaceContentFragment(fragment, true);
        // The selected colour marks the active tab; the other button gets the unselected colour.
        mPhotosOfMeButton.setBackgroundColor(getResources().getColor(R.color.facebook_tab_button_selected));
        mAlbumButton.setBackgroundColor(getResources().getColor(R.color.facebook_tab_button_unselected));
    }

    private void showAlbumFragment() {
        FacebookAlbumFragment fragment = FacebookAlbumFragment.newInstance(mOnAlbumSelectListener);
        replaceContentFragment(fragment, true);
        mAlbumButton.setBackgroundColor(getResources().getColor(R.color.facebook_tab_button_selected));
        mPhotosOfMeButton.setBackgroundColor(getResources().getColor(R.color.facebook_tab_button_unselected));
    }

    private void showAlbumContentFragment(String albumId) {
        FacebookAlbumContentFragment fragment = FacebookAlbumContentFragment.newInstance(albumId, mOnPhotoSelectListener);
        replaceContentFragment(fragment, true);
        // Album content belongs to the album tab, so the album button stays highlighted.
        // mCurrentMode is left at ALBUM, so a tap on the album tab while album content is showing
        // does nothing.
        mAlbumButton.setBackgroundColor(getResources().getColor(R.color.facebook_tab_button_selected));
        mPhotosOfMeButton.setBackgroundColor(getResources().getColor(R.color.facebook_tab_button_unselected));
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
     * The two values are only compared with each other and with mCurrentMode.
     */
    private class Mode {
        public static final int PHOTOS_OF_ME = 77;
        public static final int ALBUM = 88;
    }

    private View.OnClickListener mOnModeButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.photos_of_me:
                    switchToPhotosOfMeMode();
                    break;
                case R.id.album:
                    switchToAlbumMode();
                    break;
            }
        }
    };

    private void switchToPhotosOfMeMode() {
        // Tapping the tab that is already active does nothing, which keeps its fragment and the
        // pages it has loaded.
        if (mCurrentMode != Mode.PHOTOS_OF_ME) {
            mCurrentMode = Mode.PHOTOS_OF_ME;
            showPhotosOfMeFragment();
        }
    }

    private void switchToAlbumMode() {
        if (mCurrentMode != Mode.ALBUM) {
            mCurrentMode = Mode.ALBUM;
            showAlbumFragment();
        }
    }

    private void initializeFacebookSdk() {
        // The SDK is initialised only once; later calls skip it.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
    }

    private void facebookLogin() {
        // The result of the login screen is forwarded to this manager in onActivityResult, and
        // that forward is what leads to onSuccess, onCancel or onError.
        mFacebookCallbackManager = CallbackManager.Factory.create();

        // Callback registration
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The result is posted rather than handled here; onEvent(FacebookLoginEvent)
                // receives it.
                EventBus.getDefault().post(new FacebookLoginEvent(loginResult));
            }

            @Override
            public void onCancel() {
                ToastManager.showToast(FacebookImagePickerActivity.this, getString(R.string.login_canceled));
            }

            @Override
            public void onError(FacebookException exception) {
                MessageDialogFragment fragment = new MessageDialogFragment();
                fragment.setMessage("Error");
                fragment.show(getSupportFragmentManager(), "facebook");
            }
        });

        // user_photos is the permission that lets the Graph requests of the fragments read the
        // user's photos and albums.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_photos"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void downloadImage(Photo photo) {
        // The largest image gives both the URL and the size bounds, so the image is decoded at
        // that image's own width and height.
        String url = photo.getLargestImage().getSource();

        int maxWidth = photo.getLargestImage().getWidth();
        int maxHeight = photo.getLargestImage().getHeight();

        ImageRequest request = new ImageRequest(url, getResources(), getContentResolver(),
                new Response.Listener<BitmapDrawable>() {
                    @Override
                    public void onResponse(BitmapDrawable response) {
                        Bitmap bitmap = response.getBitmap();
                        String filename = "temp.png";
                        File file = FileHelper.getTempImageFile(filename);
                        // The write runs inside the response listener, before the existence check
                        // below.
                        saveBitmapToFileDir(bitmap, file.getAbsolutePath());

                        // A file is returned only if it exists, so a failed write, which leaves no
                        // file, returns nothing.
                        if (file.exists()) {
                            returnWithImageUri(Uri.fromFile(file));
                        }
                    }
                }, maxWidth, maxHeight, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a download error the activity stays open and only shows a toast.
                ToastManager.showToast(FacebookImagePickerActivity.this, getString(R.string.common_error));
            }
        });

        NetworkManager.getInstance(this).startRequest(request);
    }

    private void returnWithImageUri(Uri uri) {
        Intent intent = new Intent();
        // The caller reads the picked image's Uri from the result intent's data.
        intent.setData(uri);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    private void saveBitmapToFileDir(Bitmap image, String saveFilePath) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFilePath);
            // PNG is lossless, so the quality value has no effect. A false result is turned into
            // an exception so that the catch deletes the file.
            if (!image.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("Bitmap not written");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write leaves no file, so no stale or partial image is returned.
            new File(saveFilePath).delete();
        } finally {
            // The stream is closed in every case, including after the file has been deleted in the
            // catch.
            if (fos != null) {
                try {
                    fos.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }


    }

    //=================================================
    // OnPhotoSelectListener
    //=================================================
    private OnPhotoSelectListener mOnPhotoSelectListener = new OnPhotoSelectListener() {
        @Override
        public void onFacebookPhotoSelected(Photo photo) {
            // The download runs asynchronously; the activity finishes only when the image arrives
            // and its file exists.
            downloadImage(photo);
        }
    };

    private FacebookAlbumFragment.OnAlbumSelectListener mOnAlbumSelectListener = new FacebookAlbumFragment.OnAlbumSelectListener() {
        @Override
        public void onAlbumSelected(Album album) {
            // Only the album id is passed on, and the content fragment keeps it in its arguments.
            showAlbumContentFragment(album.getId());
        }
    };

    //===================================
    // Listener
    //===================================
    public interface OnPhotoSelectListener {
        public void onFacebookPhotoSelected(Photo photo);
    }

    //===================================
    // event
    //===================================
    public void onEvent(FacebookLoginEvent event) {
        LoginResult result = event.loginResult;
        AccessToken token = result.getAccessToken();
        // save access token and show photos in next step
        AppManager.getInstance(this).setFacebookAccessToken(token);
        // mCurrentMode is not set here, so it keeps whatever value it held before the login.
        showPhotosOfMeFragment();
    }

    public void onEvent(HeaderClickEvent event) {
        // Any other header event type is ignored.
        switch (event.getType()) {
            // Only the header's back button triggers the back action.
            case HeaderClickEvent.TYPE_BACK:
                onBackPressed();
                break;
        }
    }
}
