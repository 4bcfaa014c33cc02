/*
 * An image view that paints a plain vertical gradient from beigincolor to endcolor into a bitmap
 * of its own size and shows it, but only while useProgramBitmap is set. The bitmap is blurred
 * first when gaosi is set. Drawing happens on every measure pass with the spec sizes, and on
 * computebitmap with the laid-out size. The setters only store values, so a change shows after one
 * of these runs. With the flag off, the view acts as an ordinary AppCompatImageView.
 */
package com.pelnemex.lifehelper.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelnemex.lifehelper.utils.FastBlur;

public class PagerImageView extends AppCompatImageView {
    private int beigincolor = 0xFFEB5372;
    private int endcolor = 0xFFD32275;

    boolean gaosi = false;
    boolean useProgramBitmap = false;

    Bitmap dest = null;

    public PagerImageView(Context context) {
        super(context);
    }

    public PagerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBeigincolor(int beigincolor) {
        this.beigincolor = beigincolor;
    }

    public void setEndcolor(int endcolor) {
        this.endcolor = endcolor;
    }

    public void setGaosi(boolean gaosi) {
        this.gaosi = gaosi;
    }

    public void setUseProgramBitmap(boolean useProgramBitmap) {
        this.useProgramBitmap = useProgramBitmap;
    }

    /**
     * Uses the laid-out size. Before layout both values are 0 and nothing is drawn; the next
     * measure draws the gradient.
     */
    public void computebitmap() {
        int widthSize = getWidth();
        int heightSize = getHeight();
        computebitmapinternal(widthSize, heightSize);
    }

    private void computebitmapinternal(int widthSize, int heightSize) {
        // While the flag is off, neither measuring nor computebitmap replaces an image set from
        // outside. A zero size (before layout, or an unspecified measure) draws nothing, because
        // createBitmap rejects a zero dimension.
        if (!useProgramBitmap || widthSize == 0 || heightSize == 0) {
            return;
        }
        // A 720 by 400 size gives a 720x400 ARGB_8888 bitmap of 1,152,000 bytes, created afresh on
        // each run.
        Bitmap dest = Bitmap.createBitmap(widthSize, heightSize, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(dest);
        RectF rect = new RectF();
        rect.left = 0;
        rect.right = widthSize;
        rect.top = 0;
        rect.bottom = heightSize;
        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        fillPaint.setShader(new LinearGradient(0, 0, 0, rect.bottom, new int[]{beigincolor, endcolor}, null, Shader.TileMode.REPEAT));
        fillPaint.setStyle(Paint.Style.FILL);
        // Unlike CardImageView, the fill is a plain rectangle with no rounded corners.
        c.drawRect(rect, fillPaint);
        if (gaosi) {
            // The unblurred source is recycled right after this, so the code relies on
            // FastBlur.blur returning a separate bitmap; the blurred one is what this.dest and the
            // view keep.
            this.dest = FastBlur.blur(dest);
            if (dest != null) {
                dest.recycle();
            }
        } else {
            this.dest = dest;
        }
        setImageBitmap(this.dest);

        Log.d("aaa", "dest widthSize()" + this.dest.getWidth() + " dest heightSize()" + this.dest.getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spec sizes, not measured ones: under AT_MOST the gradient bitmap covers the whole
        // offered space.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        computebitmapinternal(widthSize, heightSize);
    }
}
