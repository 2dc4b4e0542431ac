package renritra;

import com.airbnb.lottie.LottieDrawable;

/** Stands in for Lottie's ContentModel: a shape model that makes its drawing content for a layer. */
public interface ContentFactory {
    Content createContent(LottieDrawable host, ContentLayer layer);
}
