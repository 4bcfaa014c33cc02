/*
 * Paints a vertical gradient from beigincolor at the top to endcolor at the bottom into a bitmap
 * with 4dp rounded corners and passes it to the inherited setImageBitmap. onMeasure does all the
 * drawing. The three setters only store values. When gaosi is set, the bitmap goes through
 * FastBlur.blur before it is shown.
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

import com.pelnemex.lifehelper.utils.FastBlur;
import com.pelnemex.lifehelper.utils.Tools;

public class CardImageView extends RoundImageView {
    /**
     * Default gradient colours for the top and the bottom of the card; both are fully opaque, with
     * alpha byte 0xFF.
     */
    private int beigincolor = 0xFFEB5372;
    private int endcolor = 0xFFD32275;

    boolean gaosi = false;

    /**
     * Holds the bitmap last given to setImageBitmap; each measure pass with non-zero sizes
     * replaces it with a newly created one.
     */
    Bitmap dest = null;

    public CardImageView(Context context) {
        super(context);
    }

    public CardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {

        Log.d("aaa", "getWidth()" + getWidth() + " getHeight()" + getHeight());
        super.onDraw(canvas);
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Log.d("aaa", "widthSize()" + widthSize + " heightSize()" + heightSize);
        // The bitmap is rebuilt on every measure pass, so colour and gaosi changes show only after
        // the next measure. A spec size of zero (an unspecified pass) draws nothing, because
        // createBitmap rejects a zero dimension.
        if (widthSize == 0 || heightSize == 0) {
            return;
        }
        // Uses the spec sizes, not the measured size, so under an AT_MOST spec the bitmap fills
        // the whole offered space; a 1080 by 600 spec makes a 1080x600 ARGB_8888 bitmap of
        // 2,592,000 bytes.
        Bitmap dest = Bitmap.createBitmap(widthSize, heightSize, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(dest);
        RectF rect = new RectF();
        rect.left = 0;
        rect.right = widthSize;
        rect.top = 0;
        rect.bottom = heightSize;
        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        // Null positions spread the two colours evenly from y 0 to the full height; REPEAT would
        // only matter outside that range, which the rect never reaches.
        fillPaint.setShader(new LinearGradient(0, 0, 0, rect.bottom, new int[]{beigincolor, endcolor}, null, Shader.TileMode.REPEAT));
        fillPaint.setStyle(Paint.Style.FILL);
        c.drawRoundRect(rect, Tools.dp2px(getContext(), 4F), Tools.dp2px(getContext(), 4F), fillPaint);
        if (gaosi) {
            this.dest = FastBlur.blur(dest);
        } else {
            this.dest = dest;
        }
        setImageBitmap(this.dest);

        Log.d("aaa", "dest widthSize()" + this.dest.getWidth() + " dest heightSize()" + this.dest.getHeight());

    }
}
