package algebra.expr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepRecorder {
    private Printable renderer = null;
    private boolean latex = false;
    private List steps = new ArrayList();
    private String prefix = "";
    private String suffix = "";
    private int maxDepth = -1;//超过该层级的步骤不记录

    /**
     * Only the last recorded step is compared, so non-adjacent repeats are still kept.
     */
    private boolean isDuplicate(String content){
        if(steps.isEmpty()) return false;
        Map last = (Map)steps.get(steps.size() - 1);
        String lastStr = (String) (last.get("content"));
        return lastStr.equals(content);
    }
    //i 递归深度
    public void record(int i){
        // A negative depth is always recorded. With maxDepth at -1, every non-negative depth is
        // skipped.
        if(i >= 0 && i > this.maxDepth){
            return;
        }
        if(renderer == null) return;
        String tag = latex ? "latex" : "string";
        //第一步，获取步骤
        String step = latex? LatexUtil.toLatex(renderer.render()) : renderer.toString();
        step = prefix + step + suffix;
        if(isDuplicate(step)) return;//重复步骤不记录
        // Each step is a map with "tag" set to "latex" or "string" and the text under "content".
        Map item = new HashMap();
        item.put("tag",tag);
        item.put("content",step);
        steps.add(item);
    }
}
