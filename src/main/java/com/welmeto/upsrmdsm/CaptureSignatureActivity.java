package com.welmeto.upsrmdsm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

/**
 * Signature pad with the signer's name. Returns RESULT_OK with extra "status": "done" with
 * "ImageEncoded" (the PNG, Base64 URL_SAFE|NO_WRAP) and "SignName", or "cancel". The callers read
 * the extras of every result, so even Back returns the "cancel" Intent.
 */
public class CaptureSignatureActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_signature);
    }

    public void onClickSave(View view) {
        SignatureView signatureView = (SignatureView) findViewById(R.id.signatureView);
        if (!signatureView.signed) {
            Toast.makeText(this, "Please sign before saving", Toast.LENGTH_SHORT).show();
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        signatureView.bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);

        Intent result = new Intent();
        result.putExtra("status", "done");
        result.putExtra("ImageEncoded", Base64.encodeToString(png.toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP));
        result.putExtra("SignName", ((EditText) findViewById(R.id.txtSignName)).getText().toString().trim());
        setResult(RESULT_OK, result);
        finish();
    }

    public void onClickCancel(View view) {
        setResult(RESULT_OK, new Intent().putExtra("status", "cancel"));
        finish();
    }

    @Override
    public void onBackPressed() {
        onClickCancel(null);
    }

    /**
     * Draws the finger's path in black on a white bitmap of the view's size.
     */
    public static class SignatureView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private Canvas canvas;
        Bitmap bitmap;
        boolean signed;

        public SignatureView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(5f);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            canvas = new Canvas(bitmap);
            signed = false;
        }

        @Override
        protected void onDraw(Canvas c) {
            c.drawBitmap(bitmap, 0, 0, null);
            c.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    path.lineTo(x, y);
                    canvas.drawPath(path, paint);
                    path.reset();
                    signed = true;
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }
    }
}
