package com.bratenor.ui.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bratenor.ui.main.R;

/**
 * This class represents a Horizontal meter View.<br/>
 * User can set a value and a max value to the meter and it will be drawn corresponding to those numbers.<br/>
 * <p/>
 * User can also set the value percentage, and if needed max value can be omitted in that case 100 will be taken instead.<br/>
 * Color can be set and defaulted to class default color
 */
public class MeterView extends View {
    // Variables For View Drawing
    private int m_meterColor;
    /**
     * Bar thickness in pixels; the bar is centred vertically on the view.
     */
    private int m_meterWidth = 20;
    private int m_meterTextSize = 30;
    private Paint m_meterPaint;
    private RectF m_meterRect;
    private String m_meterValueText;
    private int m_meterTextCoordinateX, m_meterTextCoordinateY;

    // Values To Decide Meter Drawing
    private int m_meterPercentage;
    /**
     * -1 means "not set", both when read from XML in init and in setPercentage.
     */
    private double m_meterValue;
    private double m_meterMaxValue;

    /**
     * Constructor for creating Meter View
     * @param context - The Context The View is running in, through which it can access the current theme, resources, etc.
     */
    public MeterView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Constructor for creating Meter View (from xml)
     * @param context - The Context The View is running in, through which it can access the current theme, resources, etc.
     * @param attrs - The attributes of the XML tag that is inflating the view.
     */
    public MeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Constructor for creating Meter View with a default style
     * @param context - The Context The View is running in, through which it can access the current theme, resources, etc.
     * @param attrs - The attributes of the XML tag that is inflating the view.
     * @param defStyle - The attribute within the passed context's theme that contains a reference to a style resource that supplies default
     *                 values for the view. Can be 0 to not look for defaults.
     */
    public MeterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Both dimensions default to 40px unless the parent fixes the size; AT_MOST caps the 40 at the
     * parent's limit.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Make Room For Meter View (Since we extend a View we can take any size we want, but the minimum is needed)

        int minimumDesiredSize = 40;    // Minimum we want the view to show

        int desiredWidth = minimumDesiredSize;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int desiredHeight = minimumDesiredSize;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // General Values
        int width;
        int height;

        // Take Exact Size Needed
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(desiredWidth, widthSize);
        } else {
            width = desiredWidth;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, heightSize);
        } else {
            height = desiredHeight;
        }
        // Set The Dimensions Of The View
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    // Drawn Based on Specifications and Set Values
    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are recomputed on every draw because they depend on the current size, padding and
        // value text.
        super.onDraw(canvas);

        // Calculate the Meter Dimensions
        calculateDimensions();

        // Draw the View Text
        canvas.drawText(m_meterValueText, m_meterTextCoordinateX, m_meterTextCoordinateY, m_meterPaint);
        // Draw The Meter Progress Bar - Rounded Coordinates Enhances the View
        canvas.drawRoundRect(m_meterRect, 10, 10, m_meterPaint);
    }

    /**
     * Set a value for the meter
     * @param value - value of the meter
     */
    public void setValue(double value) {
        m_meterValue = value;
        m_meterValueText = String.valueOf(value);
        if (m_meterMaxValue < 0) {
            m_meterMaxValue = 100;
        }
        // Truncates toward zero: value 3 with max 8 gives 37.5, stored as 37.
        m_meterPercentage = (int) ((m_meterValue * 100) / m_meterMaxValue);
        // Update Per Change
        invalidate();
        // invalidate redraws; requestLayout also re-runs measurement.
        requestLayout();
    }
    /**
     * Set a max value for the meter
     *
     * @param maxValue - max value for the meter
     */
    public void setMaxValue(double maxValue) {
        m_meterMaxValue = maxValue;
        m_meterPercentage = (int) ((m_meterValue * 100) / m_meterMaxValue);
        // Update Per Change
        invalidate();
        requestLayout();
    }
    /**
     * Set a percentage of the Meter over all the Meter View
     * @param percentage - Percentage of the meter
     */
    public void setPercentage(int percentage) {
        m_meterPercentage = percentage;

        // If special percentage was set, but max wasn't
        if (m_meterMaxValue < 0) {
            // A max still at the -1 "not set" marker is replaced by 100, so percentage 25 yields
            // value 25.
            m_meterMaxValue = 100;
        }

        // Calculate The Meter Value Based On Percentage And Max Value
        double temp = (m_meterPercentage/100.0);
        // Percentage 25 with max 200 gives value 50.
        m_meterValue = temp * m_meterMaxValue;
        m_meterValueText = String.valueOf(m_meterValue);
        // Update Per Change
        invalidate();
    }

    // Initialize The Meter View
    private void init(Context context, AttributeSet attrs) {
        // Get Color And Value From XML If Exists
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                        attrs, R.styleable.MeterView, 0, 0
        );
        // Styleable indices: 0 = color, 1 = value, 2 = max value, 3 = percentage
        m_meterValue = styledAttributes.getFloat(1, -1.0f);
        m_meterMaxValue = styledAttributes.getFloat(2, -1.0f);

        // Percentage is derived only when both value and max came from XML; otherwise the
        // percentage attribute is used, defaulting to 50.
        if (m_meterValue != -1 && m_meterMaxValue != -1) {
            // Both Values Exist
            m_meterPercentage = (int) (m_meterValue / m_meterMaxValue * 100);
        }
        else
        {
            m_meterPercentage = styledAttributes.getInteger(3, 50);
        }
        // Falls back to the wefiGreen color resource when no color attribute is given.
        m_meterColor = styledAttributes.getColor(0, context.getResources().getColor(R.color.wefiGreen));
        styledAttributes.recycle();

        // Set Default Values
        m_meterValueText = String.valueOf(m_meterValue);
        // Anti-aliasing smooths both the text and the rounded bar corners.
        m_meterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        m_meterPaint.setStyle(Paint.Style.FILL);
        m_meterPaint.setColor(m_meterColor);
        m_meterPaint.setTextSize(m_meterTextSize);
    }

    // Calculate the Dimensions of the Progress Bar
    private void calculateDimensions() {
        Rect meterTextBounds = new Rect();
        m_meterPaint.getTextBounds(m_meterValueText, 0, m_meterValueText.length(), meterTextBounds);

        m_meterTextCoordinateX = getPaddingLeft();
        // Baseline is pushed a third of the text height below centre: height 40 with text height
        // 21 gives 20 + 7 = 27.
        m_meterTextCoordinateY = getHeight()/2 + meterTextBounds.height()/3;

        double percentage = (m_meterPercentage/100.0);

        // The bar starts 20px to the right of the end of the value text.
        int meterRectLeft = (int) m_meterPaint.measureText(m_meterValueText) + m_meterTextCoordinateX + 20;
        int meterRectTop = getHeight()/2 - m_meterWidth/2;
        // The bar fills the given fraction of the width right of its start: width 300, left 100,
        // 50% gives right 200 minus right padding.
        int meterRectRight = (int)((getWidth() - meterRectLeft)*percentage) + meterRectLeft - getPaddingRight();
        int meterRectBottom = meterRectTop + m_meterWidth;
        m_meterRect = new RectF(meterRectLeft, meterRectTop, meterRectRight, meterRectBottom);
    }
}
