package app.core;

import java.util.ArrayList;
import java.util.Set;

/** Set-to-list conversion for the map quiz: SpeechUtils.toArrayList. */
public abstract class Page {

    public static ArrayList toArrayList(Set set) {
        return SpeechUtils.toArrayList(set);
    }
}
