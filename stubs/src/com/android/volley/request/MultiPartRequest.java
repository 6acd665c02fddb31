// Stand-in for the Volley fork library the app imports (com.android.volley), written from the app's callers.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Volley fork's MultiPartRequest, written from its callers
 * (BagDesignPostRequest, UpdateProfilePicRequest). The body is multipart/form-data with one part
 * per added param and file, in the order they were added; subclasses parse the response.
 */
public abstract class MultiPartRequest<T> extends Request<T> {
    private static final String CRLF = "\r\n";

    private final Response.Listener<T> mListener;
    private final String mBoundary = "volley-" + System.currentTimeMillis();
    // {name, content type line, value} and {name, file path}; names may repeat.
    private final List<String[]> mMultipartParams = new ArrayList<String[]>();
    private final List<String[]> mFiles = new ArrayList<String[]>();

    public MultiPartRequest(int method, String url, Response.Listener<T> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * The callers pass the whole header line as contentType ("Content-Type: text/plain").
     */
    public MultiPartRequest<T> addMultipartParam(String name, String contentType, String value) {
        mMultipartParams.add(new String[]{name, contentType, value});
        return this;
    }

    public MultiPartRequest<T> addFile(String name, String filePath) {
        mFiles.add(new String[]{name, filePath});
        return this;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    /**
     * Runs on the worker thread, where the files are read.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (String[] param : mMultipartParams) {
                String head = "--" + mBoundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + param[0] + "\"" + CRLF
                        + param[1] + "; charset=UTF-8" + CRLF + CRLF;
                body.write(head.getBytes("UTF-8"));
                body.write(param[2].getBytes("UTF-8"));
                body.write(CRLF.getBytes("UTF-8"));
            }
            for (String[] file : mFiles) {
                File source = new File(file[1]);
                String type = URLConnection.guessContentTypeFromName(source.getName());
                String head = "--" + mBoundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + file[0]
                        + "\"; filename=\"" + source.getName() + "\"" + CRLF
                        + "Content-Type: " + (type != null ? type : "application/octet-stream")
                        + CRLF + CRLF;
                body.write(head.getBytes("UTF-8"));
                body.write(Files.readAllBytes(source.toPath()));
                body.write(CRLF.getBytes("UTF-8"));
            }
            body.write(("--" + mBoundary + "--" + CRLF).getBytes("UTF-8"));
        } catch (IOException e) {
            // RequestQueue reports an unreadable file like a lost connection.
            throw new UncheckedIOException(e);
        }
        return body.toByteArray();
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
