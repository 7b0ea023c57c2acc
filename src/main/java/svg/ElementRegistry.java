/*
 * Shared lookup for one parsed tree. Each node registers itself here by id while it is being
 * constructed, and the root and style nodes store themselves in the public fields, so any node can
 * resolve id references such as shaders and clip paths.
 */
package svg;

import java.util.HashMap;
import java.util.Map;

public class ElementRegistry {

    // <style> element
    public SvgElement styleElement;
    // <style> sheet rules
    public CssStyles styles;
    // <svg> root
    public SvgElement rootElement;

    private boolean renderingActive = false;

    // <* id="..." /> string Id
    private Map elementsById = new HashMap();

    public SvgElement getElementById(String id) {
        // An unknown id gives null.
        return (SvgElement) elementsById.get(id);
    }

    public void setRenderingActive(boolean whether) {
        this.renderingActive = whether;
    }

    public void removeElement(String elementId) {
        if (elementsById.containsKey(elementId)) {
            elementsById.remove(elementId);
        }
    }

    public void addElement(String elementId, SvgElement value) {
        // A later element with the same id replaces the earlier entry.
        elementsById.put(elementId, value);
    }
}
