package com.quararex.svca.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the image at the given URL off the UI thread and shows it in the image view. A failed
 * download leaves the view as it is. Each task runs once.
 */
public class AsyncImageUtils extends AsyncTask<String, Void, Bitmap> {

    private ImageView _imageView;

    public void setImageView(ImageView imageView) {
        _imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            InputStream in = new URL(urls[0]).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && _imageView != null) {
            _imageView.setImageBitmap(bitmap);
        }
    }
}
