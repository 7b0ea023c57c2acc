package svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgDocumentTest {

    private static final String SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"200\" height=\"200\" viewBox=\"0 0 100 100\">"
            + "<style>.blue { fill: #0000ff; }</style>"
            + "<defs><linearGradient id=\"grad\" x1=\"0%\" y1=\"0%\" x2=\"100%\" y2=\"0%\" spreadMethod=\"pad\">"
            + "<stop offset=\"0%\" stop-color=\"#ff0000\"/><stop offset=\"100%\" stop-color=\"lime\"/></linearGradient></defs>"
            + "<rect id=\"bg\" x=\"0\" y=\"0\" width=\"100\" height=\"50\" fill=\"url(#grad)\"/>"
            + "<path id=\"tri\" d=\"M0 60 L40 60 L0 100 Z\" fill=\"black\"/>"
            + "<circle id=\"dot\" class=\"blue\" cx=\"75\" cy=\"80\" r=\"15\"/>"
            + "<text id=\"label\" x=\"45\" y=\"98\" font-size=\"12\" fill=\"#ff00ff\">Hi</text>"
            + "</svg>";

    @Test
    public void documentRendersAndFindsElementsByIdAndHitTest() {
        SvgDocument doc = new SvgDocument(SVG);
        // The viewBox (100 units) is drawn into 200 pixels, so every probe is at twice its unit.
        Bitmap bmp = doc.renderBitmap(200, 200);
        int left = bmp.getPixel(4, 50), right = bmp.getPixel(196, 50);
        assertTrue(Color.red(left) > 200 && Color.green(left) < 40);
        assertTrue(Color.green(right) > 200 && Color.red(right) < 40);
        assertEquals(Color.BLACK, bmp.getPixel(10, 130));
        assertEquals(Color.BLUE, bmp.getPixel(150, 160));
        assertEquals(0, bmp.getPixel(60, 190));

        TextElement label = (TextElement) doc.findElement("label");
        assertEquals("Hi", label.text);
        RectF box = label.getBoundingBox();
        int magenta = 0;
        for (int x = (int) box.left * 2; x < box.right * 2; x++)
            for (int y = (int) box.top * 2; y < Math.min(200, box.bottom * 2); y++)
                if (bmp.getPixel(x, y) == Color.MAGENTA) magenta++;
        assertTrue(magenta > 10);

        assertSame(doc.findElement("dot"), doc.hitTest(150, 160, 200, 200, Alignment.TopLeft, null, true, true));
        assertSame(doc.findElement("tri"), doc.hitTest(10, 130, 200, 200, Alignment.TopLeft, null, true, true));
        assertSame(doc.findElement("bg"), doc.hitTest(100, 20, 200, 200, Alignment.TopLeft, null, true, true));
        assertEquals(null, doc.hitTest(150, 110, 200, 200, Alignment.TopLeft, null, true, true));
    }
}
