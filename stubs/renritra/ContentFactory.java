package renritra;

/** Stands in for Lottie's ContentModel: a shape model that makes its drawing content for a layer. */
public interface ContentFactory {
    Content createContent(AnimationHost host, ContentLayer layer);
}
