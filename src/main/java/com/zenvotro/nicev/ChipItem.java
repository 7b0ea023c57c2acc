/*
 * Measures and positions one text chip with an optional icon: layout computes the chip's bounds at
 * a given x and the icon's square bounds inside it, and getBounds and getIconBounds return those
 * results until the next layout call.
 */
package com.zenvotro.nicev;

import svg.SvgUtils;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Size;

public class ChipItem {
    private RectF bounds = new RectF();
    private RectF iconBounds = new RectF();
    public String text = "";
    public Bitmap icon = null;
    public ChipItem(String text, Bitmap icon) {
        this.text = text;
        this.icon = icon;
    }
    public RectF layout(Paint paint, float x, int y, int iconHeight, int margin, int iconMargin) {
        Size size = SvgUtils.measureText(text, paint);
        // Example: iconHeight 40, iconMargin 5, margin 8 and text 50 wide give an icon 30 wide and
        // a width of 60+16+50+8 = 134; the icon box is measured from the chip's left edge, not
        // from x.
        int iconWidth = hasIcon()? iconHeight - iconMargin * 2 : 0;
        int width =   iconWidth * 2 + 2 * margin + size.getWidth();
        if (iconWidth > 0){
            width += margin;
            iconBounds = new RectF(margin, iconMargin, margin + iconWidth, iconMargin + iconWidth);
        }
        else {
            iconBounds = new RectF();
        }
        bounds = new RectF(x, 0, x + width, iconHeight );
        return bounds;
    }
    public RectF getBounds() {
        return  bounds;
    }
    public RectF getIconBounds() {
        return iconBounds;
    }
    public boolean hasIcon() { return (icon != null); }
}
