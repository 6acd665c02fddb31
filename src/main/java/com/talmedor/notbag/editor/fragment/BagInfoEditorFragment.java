/*
 * Collects a bag's title and caption. When the upload button is tapped, it hands them to the
 * activity's listener together with the Prefs given at creation; the back button defers to the
 * activity's back handling. newInstance stores the Prefs in the argument Bundle under "prefs", and
 * onCreate reads them back, so they return when the fragment is recreated. onCreateView wires both
 * buttons and finds the two text fields.
 */
package com.talmedor.notbag.editor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.talmedor.notbag.R;
import com.talmedor.notbag.editor.activity.BagEditorActivity;
import com.talmedor.notbag.editor.model.Prefs;

public class BagInfoEditorFragment extends Fragment {

    /**
     * Not kept in the arguments or saved state, so it is null after recreation until
     * setOnFragmentActionListener is called again; an upload tap reads it directly.
     */
    private BagEditorActivity.OnFragmentActionListener mOnFragmentActionListener;

    /**
     * Stays null when the fragment was made without arguments.
     */
    private Prefs mPrefs;

    private EditText mTitleEditText;
    private EditText mCaptionEditText;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the two header buttons get this listener, so any other id does nothing.
            switch (v.getId()) {
                case R.id.editor_header_back_button:
                    getActivity().onBackPressed();
                    break;
                case R.id.editor_header_upload_button: {
                    // Read at tap time with no check, so either string may be empty.
                    String title = mTitleEditText.getText().toString();
                    String caption = mCaptionEditText.getText().toString();
                    mOnFragmentActionListener.onBagInfoEditFinish(title, caption, mPrefs);
                    break;
                }
            }
        }
    };

    /**
     * Use this instead of the constructor so the Prefs travel in the arguments. The key must match
     * the one read in onCreate.
     */
    public static BagInfoEditorFragment newInstance(Prefs prefs) {
        Bundle args = new Bundle();
        args.putParcelable("prefs", prefs);

        BagInfoEditorFragment fragment = new BagInfoEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPrefs = args.getParcelable("prefs");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bag_info_editor, container, false);
        ImageButton upload = (ImageButton) view.findViewById(R.id.editor_header_upload_button);
        ImageButton back = (ImageButton) view.findViewById(R.id.editor_header_back_button);

        upload.setOnClickListener(mOnClickListener);
        back.setOnClickListener(mOnClickListener);

        // These fields are set here, before any click can happen, because the listeners are
        // attached in the same method.
        mTitleEditText = (EditText) view.findViewById(R.id.editor_info_title);
        mCaptionEditText = (EditText) view.findViewById(R.id.editor_info_caption);

        return view;
    }

    public void setOnFragmentActionListener(BagEditorActivity.OnFragmentActionListener onFragmentActionListener) {
        mOnFragmentActionListener = onFragmentActionListener;
    }
}
