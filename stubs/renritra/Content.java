package renritra;

import java.util.List;

/** Stands in for Lottie's Content: one named piece of a shape layer, told which pieces come before and after it. */
public interface Content {
    String getName();

    void setContents(List<Content> contentsBefore, List<Content> contentsAfter);
}
