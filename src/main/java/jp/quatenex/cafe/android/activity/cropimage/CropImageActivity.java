/*
 * Does the whole job in onCreate and always ends with finish(). read and write turn I/O or decode
 * failures into null or false rather than throwing, so onCreate can answer with RESULT_CANCELED.
 * close does the stream cleanup for both of them.
 */
package jp.quatenex.cafe.android.activity.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture given as the intent's data to the aspectX:aspectY ratio around its centre,
 * scales it to outputX x outputY when "scale" is set, and writes it as JPEG to the "output" Uri.
 * The result carries the written Uri as its intent action; a picture that cannot be read or
 * written cancels.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent request = getIntent();
        Uri source = request.getData();
        Uri output = (Uri) request.getParcelableExtra("output");
        // Both Uris are checked before decoding, so a missing data or output Uri cancels just as
        // an undecodable picture does.
        Bitmap picture = source == null || output == null ? null : read(source);
        if (picture == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Without aspect extras the ratio defaults to the picture's own size, so the crop keeps
        // the whole picture.
        int aspectX = request.getIntExtra("aspectX", picture.getWidth());
        int aspectY = request.getIntExtra("aspectY", picture.getHeight());
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // Cross-multiplying in long compares the two ratios without division or int overflow.
            // For example, a 400x300 picture with aspect 1:1 gives 400 > 300, so width becomes
            // 300*1/1 = 300 and the centred 300x300 square starts at x 50.
            if ((long) width * aspectY > (long) height * aspectX) {
                width = (int) ((long) height * aspectX / aspectY);
            } else {
                height = (int) ((long) width * aspectY / aspectX);
            }
        }
        // The halved leftover centres the crop. Math.max lifts a size rounded down to 0 up to 1
        // pixel, since createBitmap rejects empty sizes.
        Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                (picture.getHeight() - height) / 2, Math.max(width, 1), Math.max(height, 1));

        int outputX = request.getIntExtra("outputX", 0);
        int outputY = request.getIntExtra("outputY", 0);
        // Scaling needs the flag and both sizes positive. It stretches to exactly outputX x
        // outputY even when that ratio differs from the crop's.
        if (request.getBooleanExtra("scale", false) && outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }

        if (write(cropped, output)) {
            setResult(RESULT_OK, new Intent(output.toString()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap read(Uri source) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(source);
            // decodeStream returns null for unreadable data, and onCreate cancels on that the same
            // way as on an IOException.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    private boolean write(Bitmap picture, Uri output) {
        OutputStream out = null;
        try {
            out = getContentResolver().openOutputStream(output);
            // A null stream and a failed compress both give false; the finally block closes the
            // stream on every path.
            return out != null && picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * A close failure is only printed, so it never replaces the result that read or write returns.
     */
    private static void close(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
