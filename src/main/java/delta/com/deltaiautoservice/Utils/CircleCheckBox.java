/*
 * Draws a circle whose paint style follows one boolean, and flips that boolean on every click.
 * performClick() toggles the state, asks for a redraw and calls the listener, and onDraw() reads
 * the state back; there is no setter.
 */
package delta.com.deltaiautoservice.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A round check box: a ring that fills when checked. A tap toggles it and tells its listener.
 */
public class CircleCheckBox extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CircleCheckBox checkBox, boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleCheckBox(Context context) {
        super(context);
        // Without this, taps would not reach performClick().
        setClickable(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public boolean performClick() {
        checked = !checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
        // The listener has already seen the new state; super then runs any OnClickListener and
        // returns whether one was called.
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke lies outside the circle's path, so subtracting the whole stroke keeps
        // the ring inside the view. For example, a 40 px side with a 4 px stroke (2 dp at density
        // 2) gives radius 18, which reaches 20 px from the centre.
        float radius = (Math.min(getWidth(), getHeight()) - paint.getStrokeWidth()) / 2;
        paint.setStyle(checked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
